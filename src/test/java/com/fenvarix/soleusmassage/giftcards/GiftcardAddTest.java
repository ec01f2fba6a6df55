/*
 * Tests GiftcardAdd: the local check of code length, the server check against the stub server, the
 * GiftcardGlobals storage rules, and the scan button's permission flow into ScannerActivity. The
 * server test needs TestSupport's server at Globals.BASE_URL.
 */
package com.fenvarix.soleusmassage.giftcards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.ScannerActivity;
import com.fenvarix.soleusmassage.TestSupport;
import com.fenvarix.soleusmassage.constants.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GiftcardAddTest {
    GiftcardAdd activity = Robolectric.buildActivity(GiftcardAdd.class).setup().get();

    private String submit(String code) throws InterruptedException {
        // The submit helper types a code, taps add, and waits for a new alert to return its
        // message. It remembers the latest alert so that waiting ends only on a new one.
        // ProgressDialog is an AlertDialog, so it is excluded, and the progress shown during a
        // request does not end the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        activity.findViewById(R.id.addlayout).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void shortCodeIsRejectedWithoutARequest() throws Exception {
        assertEquals("Please enter a valid giftcertificate number", submit("GC-1"));
        // Only one dialog was ever shown: no progress dialog, so no request was made.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void codesAreCheckedWithTheServerAndStored() throws Exception {
        TestSupport.startSalonServer();
        assertEquals("Congratulations. The card has been added to your gift cards.", submit("GC-10001"));
        assertEquals(Collections.singletonList("GC-10001"), GiftcardGlobals.getGiftcards(activity));
        // OK on the success alert finishes the screen; idle runs the work that the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A new activity is needed because the old one finished; the stored list lives in
        // preferences, so it carries over.
        activity = Robolectric.buildActivity(GiftcardAdd.class).setup().get();
        assertEquals("This giftcard has already been added.", submit("GC-10001"));
        assertEquals("Invalid voucher", submit("GC-99999"));
        assertEquals("This voucher is redeemed.", submit("GC-20001"));
        String url = Globals.URL_CHECK_GIFTCARD;
        // Port 1 refuses the connection, so the request fails. The static field is restored in
        // finally because later tests share it.
        Globals.URL_CHECK_GIFTCARD = "http://localhost:1/check-giftcard";
        try {
            assertEquals("Error connecting to the server. Please try again later.", submit("GC-10002"));
        } finally {
            Globals.URL_CHECK_GIFTCARD = url;
        }
        // None of the failed checks stored anything.
        assertEquals(Collections.singletonList("GC-10001"), GiftcardGlobals.getGiftcards(activity));
    }

    @Test
    public void storedCodesKeepTheirRules() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(GiftcardGlobals.getGiftcards(context).isEmpty());
        // addGiftcard returns 1 when it adds a code and 0 for a duplicate, and the list keeps the
        // order of adding.
        assertEquals(1, GiftcardGlobals.addGiftcard(context, "A"));
        assertEquals(Collections.singletonList("A"), GiftcardGlobals.getGiftcards(context));
        assertEquals(0, GiftcardGlobals.addGiftcard(context, "A"));
        assertEquals(1, GiftcardGlobals.addGiftcard(context, "B"));
        assertEquals(Arrays.asList("A", "B"), GiftcardGlobals.getGiftcards(context));

        // Empty entries are dropped, and the rest are stored comma-joined under GIFTCARD_VOUCHERS.
        GiftcardGlobals.saveVouchersToGlobals(context, Arrays.asList("A", "", "C"));
        assertEquals("A,C", Globals.loadPreferences(context, "GIFTCARD_VOUCHERS"));
        GiftcardGlobals.removeGiftcard(context, "A");
        assertEquals(Collections.singletonList("C"), GiftcardGlobals.getGiftcards(context));
    }

    @Test
    public void scanAsksForMissingPermissionsThenFillsTheScannedCode() {
        ShadowActivity shadow = shadowOf(activity);
        // CAMERA is already held, so the request must list only WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.scan).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadow.clearNextStartedActivities();
        // A denied answer starts nothing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // The permission is granted before the answer, so the second tap below finds everything
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's "code" extra is written into the code field.
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", "GC-10002"));
        assertEquals("GC-10002", ((EditText) activity.findViewById(R.id.code)).getText().toString());

        // With both permissions held, the scanner starts at once and no request is made.
        activity.findViewById(R.id.scan).performClick();
        assertEquals(ScannerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
