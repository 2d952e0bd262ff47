/*
 * Checks text for a mix of letters and digits, and shortens strings for display with an ellipsis,
 * keeping half as many characters when any Chinese ideograph is present.
 */
package com.selletix.android.pu.Utils.Helper;

public class StringUtil {

    private static final int  leftLength = 8;

    /**
     * Needs at least one digit and one letter anywhere in the text. Character.isLetter also
     * accepts non-Latin letters, so "a1" and "中1" pass while "abc" fails; a null str throws.
     */
    public static boolean isLetterDigit(String str)
    {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //for循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        return isDigit && isLetter;
    }


    /**
     * Keeps the first 8 chars if any Chinese char occurs, otherwise 16, and appends "..." only
     * when the text is longer. A 20-char Latin string gives its first 16 chars plus "...", while a
     * string of exactly 16 comes back unchanged; null or empty is returned as is.
     */
    public static String formatStringForSpace(String str){
        if (str == null || str.isEmpty())
            return str;
        StringBuilder builder = new StringBuilder();
        char[] chars = str.toCharArray();
        boolean haveChinese = false;
        for (char ch : chars) {
            if (isChineseChar(ch)) {
                haveChinese = true;
                break;
            }
        }

        int length = 0;
        for (char ch : chars){
            if (haveChinese && length < leftLength) {
                builder.append(ch);
                length++;
            } else if (!haveChinese && length < leftLength*2) {
                builder.append(ch);
                length++;
            }
            if ((haveChinese && length == leftLength) || (!haveChinese && length == leftLength*2))
                break;
        }

        if ((haveChinese && str.length() > leftLength) || (!haveChinese && str.length() > leftLength*2)) {
            builder.append("...");
        }
        return builder.toString();
    }

    private static boolean isChineseChar(char ch) {
        // Covers only U+4E00 to U+9FA5 of the CJK Unified Ideographs; Chinese punctuation does not
        // count.
        return ch >= '\u4E00' && ch <= '\u9FA5';
    }
}
