/*
 * Follows the gallery path from the V2 email gift-card screen. Tapping select_from_gallery must
 * start GiftcardImageList, and by then GiftcardGive1.imagesList must hold the server's image names
 * in sorted order. The list screen is built from that same intent, loads each row's image through
 * Picasso, and a tapped row stores its name in GiftcardGive1.selectedImageName, clears
 * userselectedImageName and finishes. With an empty static list the screen instead shows an
 * "Images" alert, and confirming it finishes the screen.
 */
package com.fenvarix.soleusmassage.giftcards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.TestSupport;
import com.fenvarix.soleusmassage.giftcard2.EmailGiftCardV2;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftcardImageListTest {

    @Test
    public void catalogFromTheServerIsListedAndTheTappedImageChosen() throws Exception {
        TestSupport.startSalonServer();
        EmailGiftCardV2 email = Robolectric.buildActivity(EmailGiftCardV2.class).setup().get();
        email.findViewById(R.id.select_from_gallery).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array for the assertions and for building the list screen.
        TestSupport.waitFor(() -> (started[0] = shadowOf(email).getNextStartedActivity()) != null);
        assertEquals(GiftcardImageList.class.getName(), started[0].getComponent().getClassName());
        List<String> names = Arrays.asList(new File("stubs/images").list());
        // File.list gives no fixed order, so the names are sorted into natural String order, the
        // same order that the server's Arrays.sort produces.
        names.sort(null);
        assertEquals(names, GiftcardGive1.imagesList);

        // Robolectric does not start content providers by itself, and Picasso gets its context
        // from this provider, so it must be set up before the rows load their images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A non-empty value here makes the later check for "" show that the item click cleared the
        // field.
        GiftcardGive1.userselectedImageName = "custom photo";
        GiftcardImageList list = Robolectric.buildActivity(GiftcardImageList.class, started[0]).setup().get();
        ListView listView = list.findViewById(R.id.lv_reviews);
        // The ListView gets no layout pass here, so populateItems creates its row views; without
        // it getChildAt would return nothing.
        shadowOf(listView).populateItems();
        // Waiting for the last row's drawable gives the loads time to finish, and then every row
        // is checked.
        TestSupport.waitFor(() -> ((ImageView) listView.getChildAt(names.size() - 1)).getDrawable() != null);
        for (int i = 0; i < names.size(); i++)
            assertNotNull(((ImageView) listView.getChildAt(i)).getDrawable());

        // Position 1 is the second sorted name; with names a.png, b.png and c.png, the selection
        // must be b.png.
        shadowOf(listView).performItemClick(1);
        assertEquals(names.get(1), GiftcardGive1.selectedImageName);
        assertEquals("", GiftcardGive1.userselectedImageName);
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyCatalogShowsTheAlertAndGoesBack() {
        // Replacing the static list means this screen is built with no images, and neither a
        // server nor a starting intent is needed.
        GiftcardGive1.imagesList = new ArrayList<String>();
        GiftcardImageList list = Robolectric.buildActivity(GiftcardImageList.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Images", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }
}
