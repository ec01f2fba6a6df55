/*
 * Checks that the gift-card FAQ screen shows the title "FAQ" and the text read from stubs/faq.txt
 * when the salon server is running, and that an unreachable dropdown address leads to a "No Data
 * Found." alert whose confirmation finishes the screen. Globals.URL_GIFTCARD_DROPDOWN is static
 * and shared by every test in the run, so the second test puts the old address back in a finally
 * block even when an assertion fails.
 */
package com.fenvarix.soleusmassage.giftcards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.TestSupport;
import com.fenvarix.soleusmassage.constants.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GiftcardFAQTest {

    @Test
    public void faqTextComesFromTheServer() throws Exception {
        TestSupport.startSalonServer();
        GiftcardFAQ faq = Robolectric.buildActivity(GiftcardFAQ.class).setup().get();
        final TextView content = faq.findViewById(R.id.textView2);
        // The FAQ text arrives after setup returns, so the test waits on this condition before
        // reading either view.
        TestSupport.waitFor(() -> content.length() > 0);
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.textView1)).getText().toString());
        // The expected text is read, relative to the working directory, from the same faq.txt file
        // that the server quotes into its reply, and is decoded as UTF-8 on both sides.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/faq.txt")), "UTF-8"), content.getText().toString());
    }

    @Test
    public void noServerShowsNoDataAndGoesBack() throws Exception {
        String url = Globals.URL_GIFTCARD_DROPDOWN;
        // Port 1 on localhost is expected to have no listener, so the dropdown request fails.
        Globals.URL_GIFTCARD_DROPDOWN = "http://localhost:1/giftcard-dropdown";
        try {
            GiftcardFAQ faq = Robolectric.buildActivity(GiftcardFAQ.class).setup().get();
            // ProgressDialog extends AlertDialog, so while loading is in progress the latest alert
            // dialog is the progress one; the wait ends once a different dialog has become the
            // latest.
            TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Data Found.", shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the tasks posted to the main looper lets the finish started by the button
            // click take effect before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(faq.isFinishing());
        } finally {
            Globals.URL_GIFTCARD_DROPDOWN = url;
        }
    }
}
