/*
 * Keeps the user's gift card codes in one preference, GIFTCARD_VOUCHERS, as a comma-separated
 * string. getGiftcards parses it into a list and saveVouchersToGlobals joins a list back into it.
 * addGiftcard and removeGiftcard both read through the first and write through the second.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.content.Context;

import com.fenvarix.soleusmassage.constants.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftcardGlobals {
    public static String paypalEmail;
    public static String BLUEFIN_ACCOUNT_ID = "";
    public static String BLUEFIN_API_KEY = "";
    public static String STRIPE_SECRET_KEY = "";
    public static String STRIPE_PUBLISH_KEY = "";
    public static String clientId;

    /**
     * Copies into an ArrayList because getGiftcards can return a fixed-size list. With "A,B"
     * stored, adding "B" returns 0 and saves nothing, while adding "C" saves "A,B,C" and returns
     * 1.
     */
    public static int addGiftcard(Context context, String voucher) {
        List<String> vouchers = new ArrayList<String>();
        List<String> giftcards = getGiftcards(context);
        for (String card : giftcards) {
            vouchers.add(card);
        }

        if (vouchers.contains(voucher))
            return 0;
        else {
            vouchers.add(voucher);
        }

        saveVouchersToGlobals(context, vouchers);
        return 1;
    }

    /**
     * An empty string gives an empty list and a string with no comma gives a single element.
     * Otherwise split yields a fixed-size Arrays.asList, and trailing empty pieces are dropped.
     */
    public static List<String> getGiftcards(Context context) {
        List<String> vouchers = new ArrayList<String>();
        String str = Globals.loadPreferences(context, "GIFTCARD_VOUCHERS");
        if (str.length() == 0) return vouchers;
        if (str.length() > 0 && !str.contains(",")) {
            vouchers.add(str);
            return vouchers;
        }
        vouchers = Arrays.asList(str.split(","));
        return vouchers;
    }

    public static void removeGiftcard(Context context, String voucher) {
        // Copy into a modifiable list; getGiftcards may return a fixed-size list
        List<String> vouchers = new ArrayList<String>(getGiftcards(context));
        if (vouchers.contains(voucher))
            vouchers.remove(voucher);
        saveVouchersToGlobals(context, vouchers);
    }

    /**
     * Skips empty entries and puts commas only between the rest, so ["A", "", "B"] saves as "A,B"
     * and an empty list saves "".
     */
    public static void saveVouchersToGlobals(Context context, List<String> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).length() > 0) {
                if (str.length() == 0)
                str = list.get(i);
                else
                    str += "," + list.get(i);
            }
        }
        Globals.savePreferences(context, "GIFTCARD_VOUCHERS", str);
    }
}
