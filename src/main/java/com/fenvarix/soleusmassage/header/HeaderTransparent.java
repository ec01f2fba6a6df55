/*
 * Adds no behaviour to Header. connectThisActivityAndTitle only forwards to setActivityAndTitle,
 * so both names set the title and wire the back control the same way.
 */
package com.fenvarix.soleusmassage.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The header without a background of its own, over the screen's background.
 */
public class HeaderTransparent extends Header {
    public HeaderTransparent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void connectThisActivityAndTitle(Activity activity, String title) {
        setActivityAndTitle(activity, title);
    }
}
