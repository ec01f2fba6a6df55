/*
 * Static, so the last bitmap stays referenced until it is overwritten or the process ends.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.graphics.Bitmap;

/**
 * The picture the gift card is previewed with, and which kind it is (1: a custom photo).
 */
public class GiftcardPreview {
    public static Bitmap bmp;
    public static int whichImage;
}
