/*
 * Plain holder pairing an app's intent with the icon and title shown for it.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public Intent appIntent;
    public Drawable icon;
    public CharSequence title;
}
