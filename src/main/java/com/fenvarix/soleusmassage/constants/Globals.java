/*
 * Static state and helpers shared by the screens: a fixed salon name, server URL strings, dialogs
 * and string preferences. Each URL_* value is joined with BASE_URL once, when the class loads.
 * Assigning BASE_URL later therefore changes none of them, and each must be reassigned on its own,
 * as the tests do with URL_CHECK_GIFTCARD.
 */
package com.fenvarix.soleusmassage.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * App-wide settings: the salon's name, the salon server's addresses (all under BASE_URL, which
 * points at this machine) and the shared alert and preference helpers.
 */
public class Globals {
    public static final String SALON_NAME = "Soleus Massage";

    /**
     * TestSupport parses this value's host and port to reach the server.
     */
    public static String BASE_URL = "http://localhost:8086/";
    public static String URL_CHECK_GIFTCARD = BASE_URL + "check-giftcard";
    public static String URL_GIFTCARD_DROPDOWN = BASE_URL + "giftcard-dropdown";
    public static String URL_GIFTCARD_IMAGES = BASE_URL + "images/";

    /**
     * OK only dismisses the dialog, and show() needs a context that can open windows, such as an
     * activity.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * The alert can only be closed with OK, which also closes the activity.
     */
    public static void showAlertAndGoBack(final Activity activity, String title, String message) {
        // Not cancelable, so the back key and outside touches cannot dismiss it, and OK is the
        // only way out, always through activity.finish().
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String loadPreferences(Context context, String key) {
        // Reads the default shared preferences, which every caller of these two helpers shares.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void savePreferences(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadPreferences already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
