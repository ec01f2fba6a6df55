/*
 * Adds nothing to LinearLayout; its two-argument constructor lets XML layouts inflate it.
 */
package com.fenvarix.soleusmassage.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Screen footer. No screen here shows it.
 */
public class Footer extends LinearLayout {
    public Footer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
