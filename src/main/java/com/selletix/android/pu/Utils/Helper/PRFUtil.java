/*
 * Formats a PRF value in hertz as a short label in MHz, KHz or Hz.
 */
package com.selletix.android.pu.Utils.Helper;

import java.util.Locale;

public final class PRFUtil {
    public static String showValueOfPRF(int PRF_IN_HZ) {
        // 9999 prints 9999Hz, 12500 prints 12.5KHz and 2000000 prints 2.0MHz; the English locale
        // keeps the decimal point a dot.
        return  PRF_IN_HZ >= 1000000 ? String.format(Locale.ENGLISH,"%.1fMHz", PRF_IN_HZ * 1.0f / 1000000) :
                (PRF_IN_HZ >= 10000 ? String.format(Locale.ENGLISH,"%.1fKHz", PRF_IN_HZ * 1.0f / 1000) :
                String.format(Locale.ENGLISH,"%dHz", PRF_IN_HZ));
    }
}
