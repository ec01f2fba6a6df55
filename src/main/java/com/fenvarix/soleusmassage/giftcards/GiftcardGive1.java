/*
 * Static fields with no owner: any screen can read or overwrite them, and they live as long as the
 * process. The names start empty.
 */
package com.fenvarix.soleusmassage.giftcards;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift card's picture choice, shared between the screens: a catalog image name or a custom
 * photo (Base64 PNG), and the catalog's image names.
 */
public class GiftcardGive1 {
    public static String selectedImageName = "";
    public static String userselectedImageName = "";
    public static List<String> imagesList = new ArrayList<String>();
}
