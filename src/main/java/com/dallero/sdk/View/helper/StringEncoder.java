package com.dallero.sdk.View.helper;

import android.content.Context;

/** Digits between the forms stored or sent (Latin) and shown (Persian), and the screen's shape. */
public class StringEncoder {

    private static final char PERSIAN_ZERO = '\u06F0';
    private static final char ARABIC_ZERO = '\u0660';

    /** Persian and Arabic-Indic digits to Latin ones, so that the text reads back as a number. */
    public static String encode(String text) {
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9) {
                builder.setCharAt(i, (char) ('0' + c - PERSIAN_ZERO));
            } else if (c >= ARABIC_ZERO && c <= ARABIC_ZERO + 9) {
                builder.setCharAt(i, (char) ('0' + c - ARABIC_ZERO));
            }
        }
        return builder.toString();
    }

    /** Latin digits to Persian ones, for display. */
    public static String toDisplayText(String text) {
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.setCharAt(i, (char) (PERSIAN_ZERO + c - '0'));
            }
        }
        return builder.toString();
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
