/*
 * Checks the launcher screen GiftCardV2: its header, its five options and its back control. It
 * also checks that the email option starts EmailGiftCardV2 and that the code option toggles a row
 * and its highlight. The activity is started with the package's real launch intent, so if the
 * manifest's launcher moves elsewhere, the first test fails.
 */
package com.fenvarix.soleusmassage.giftcard2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.soleusmassage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftCardV2Test {
    /**
     * Robolectric reads the manifest, so this resolves to the activity declared as the
     * MAIN/LAUNCHER entry.
     */
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.fenvarix.soleusmassage");
    GiftCardV2 activity = Robolectric.buildActivity(GiftCardV2.class, launcher).setup().get();

    @Test
    public void launcherShowsHeaderAndOptionsAndBackClosesIt() {
        assertEquals(GiftCardV2.class.getName(), launcher.getComponent().getClassName());
        assertEquals("INSTANT GIFT CARD", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        for (int option : new int[]{R.id.email_lyt, R.id.pickup_lyt, R.id.mail_lyt, R.id.qrscan_lyt, R.id.code_lyt})
            assertTrue(((TextView) ((ViewGroup) activity.findViewById(option)).getChildAt(0)).length() > 0);
        // The back control belongs to Header, which finishes the activity passed to it.
        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailOptionOpensEmailScreen() {
        activity.findViewById(R.id.email_lyt).performClick();
        assertEquals(EmailGiftCardV2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeOptionShowsAndHidesRowWithItsHighlight() {
        View row = activity.findViewById(R.id.code_number_lyt);
        View code = activity.findViewById(R.id.code_lyt);
        GradientDrawable background = (GradientDrawable) code.getBackground();
        // The state is checked before each click: collapsed, then expanded with the highlight
        // after one click, then collapsed again after a second. The third click is never checked.
        for (String color : new String[]{"#13fafafa", "#d60a7d", "#13fafafa"}) {
            assertEquals(color.equals("#d60a7d") ? View.VISIBLE : View.GONE, row.getVisibility());
            // getColor returns a ColorStateList, whose default color is the one the code sets.
            assertEquals(Color.parseColor(color), background.getColor().getDefaultColor());
            code.performClick();
        }
    }
}
