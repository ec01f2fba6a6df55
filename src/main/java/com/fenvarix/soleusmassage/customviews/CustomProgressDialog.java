/*
 * Adds nothing to ProgressDialog; the constructor only passes the context on.
 */
package com.fenvarix.soleusmassage.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog, shown while a server request runs.
 */
public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }
}
