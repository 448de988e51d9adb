package com.velvera.ipmi.util;

/**
 * String helpers of the text output.
 */
public class StringUtil {

    /**
     * The string padded with spaces on both sides to the given width (the odd space goes to the right);
     * a string as wide or wider comes back as it is, null counts as "".
     */
    public static String center(String str, int size) {
        if (str == null) {
            str = "";
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        int left = pads / 2;
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < left; i++) {
            sb.append(' ');
        }
        sb.append(str);
        for (int i = left; i < pads; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Whether the string is null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
