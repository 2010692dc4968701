package com.cd.GovermentApp.support.core.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * A mobile number (1[3-9] and 9 more digits) or a landline number (area code 0xx or 0xxx, an
     * optional dash, 7 or 8 digits).
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    /**
     * Only null and "" are empty; blanks and the text "null" are not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean checkPhoneNo(String phone) {
        // matches() requires the whole string to match. Spaces, a country prefix or extra digits
        // make it fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Half-width to full-width: the space becomes U+3000, the other ASCII characters '!'..'~'
     * move to U+FF01..U+FF5E, so mixed text lines up with CJK characters.
     */
    public static String ToSBC(String input) {
        // A null input throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < 127) {
                // 65248 is 0xFEE0. For example, 'A' (0x41) becomes U+FF21. Characters outside this
                // ASCII range are unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
