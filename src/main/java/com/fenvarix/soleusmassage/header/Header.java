/*
 * Construction inflates the header layout into this view. setActivityAndTitle must then be called
 * by the owning activity to set the title and make the back control finish that activity.
 */
package com.fenvarix.soleusmassage.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.soleusmassage.R;

/**
 * Screen header: a title and a back control that closes the screen.
 */
public class Header extends LinearLayout {
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's views as children, which the findViewById
        // calls below depend on.
        inflate(context, R.layout.header, this);
    }

    public void setActivityAndTitle(final Activity activity, String title) {
        ((TextView) findViewById(R.id.header_title)).setText(title);
        findViewById(R.id.header_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
