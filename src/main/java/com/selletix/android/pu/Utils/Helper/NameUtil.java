/*
 * Joins optional name parts in first, last, nick order, using spaces in showName and underscores
 * in getFullName, and skips null or empty parts; also changes the case of a string's first letter.
 */
package com.selletix.android.pu.Utils.Helper;

public final class NameUtil {
    private static String name_seperator = " ";
    private static String name_seperator2 = "_";

    public static String showName(String firstname, String lastname, String nickname) {
        StringBuffer sub = new StringBuffer();
        if (firstname != null && firstname.length() > 0) {
            sub.append(firstname);
        }
        if (lastname != null && lastname.length() > 0) {
            // The separator is added before last and nick even when firstname is absent, so ("",
            // "B", "C") gives " B C".
            sub.append(name_seperator).append(lastname);
        }
        if (nickname != null && nickname.length() > 0) {
            sub.append(name_seperator).append(nickname);
        }
        return sub.toString();
    }

    public static String getFullName(String firstname, String lastname, String nickname) {
        StringBuffer sub = new StringBuffer();
        if (firstname != null && firstname.length() > 0) {
            sub.append(firstname);
        }
        if (lastname != null && lastname.length() > 0) {
            sub.append(name_seperator2).append(lastname);
        }
        if (nickname != null && nickname.length() > 0) {
            sub.append(name_seperator2).append(nickname);
        }
        return sub.toString();
    }

    /**
     * 把一个字符串的第一个字母大写
     */
    public static String captureName(String str) {
        // Only ASCII a-z changes: subtracting 32 maps 'a' (97) to 'A' (65). str must be non-null
        // and non-empty.
        char[] cs = str.toCharArray();
        if (cs[0] >= 'a' && cs[0] <= 'z')
            cs[0] -= 32;
        return String.valueOf(cs);
    }

    public static String uncaptureName(String str) {
        char[] cs = str.toCharArray();
        // Adding 32 maps 'A'-'Z' to 'a'-'z'; any other first character is left as it is.
        if (cs[0] >= 'A' && cs[0] <= 'Z')
            cs[0] += 32;
        return String.valueOf(cs);
    }
}
