/*
 * Holds the barcode rule constants: the integer codes for each human and animal field, the regex
 * each field's content must match, and the file and directory names for rule storage. The static
 * block fills regExMap from field code to pattern when the class loads. The editing screen uses
 * the codes as map keys and uses the punctuation class regEx to decide which scanned fragments can
 * be dragged.
 */
package com.selletix.android.pu.View.Setting.barcode;

import java.util.HashMap;
import java.util.Map;

public final class BarCodeConstants {
    /**
     * The day, month and year patterns are anchored only at the end ($), not at the start, so they
     * test how a string ends.
     */
    public static final String DAYRegEx = "\\d{1,2}$";
    public static final String MonthRegEx = "\\d{1,2}$";
    public static final String YEARRegEx = "\\d{4}$";
    /**
     * Allows 1 to 16 characters, each an ASCII letter, a digit or a CJK ideograph in
     * U+4E00–U+9FA5.
     */
    public static final String OperatorRegEx = "[0-9A-Za-z\\u4E00-\\u9FA5]{1,16}";
    public static final String NameRegEx = "[A-Za-z\\u4E00-\\u9FA5]+";
    public static final String MRNRegEx = "^[0-9A-Za-z]{1,20}$";
    public static final String BERTHRegEx = "[0-9A-Za-z]+";
    /**
     * A mutable static map from field code to pattern, filled only by the static block below;
     * EmptyType and HumanTypeRange have no entry, so looking them up gives null.
     */
    public static Map<Integer, String> regExMap = new HashMap<>();

    public static final int EmptyType = 0;
    public static final int MRNType = 1;
    public static final int FNameType = 2;
    public static final int LNameType = 3;
    public static final int MNameType = 4;
    public static final int OperatorType = 5;
    public static final int BerthType = 6;
    public static final int YearType = 7;
    public static final int MonthType = 8;
    public static final int DayType = 9;

    /**
     * Every animal field code (101–105) is above this value, while the human codes run from 0 to
     * 9.
     */
    public static final int HumanTypeRange = 100;
    public static final int AMasterType = 101;
    public static final int ANameType = 102;
    public static final int AYearType = 103;
    public static final int AMonthType = 104;
    public static final int ADayType = 105;
    public static final  String fileName = "barcode_rules.json";
    public static final  String humanDir = "/barcode/1/";
    public static final String animalDir = "/barcode/2/";

    /**
     * A single-character class of newline, space, ASCII punctuation and a set of escaped non-ASCII
     * punctuation characters; one match anywhere in a string is enough for find() to succeed.
     */
    public final static String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*()\u2014" +
            "\u2014+|{}\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f]";

    static {
        // Several codes share one pattern: all name fields, human and animal, use NameRegEx, and
        // each animal date part reuses its human pattern.
        regExMap.put(MRNType, MRNRegEx);
        regExMap.put(FNameType, NameRegEx);
        regExMap.put(LNameType, NameRegEx);
        regExMap.put(MNameType, NameRegEx);
        regExMap.put(OperatorType, OperatorRegEx);
        regExMap.put(BerthType, BERTHRegEx);
        regExMap.put(AMasterType, NameRegEx);
        regExMap.put(ANameType, NameRegEx);
        regExMap.put(YearType, YEARRegEx);
        regExMap.put(MonthType, MonthRegEx);
        regExMap.put(DayType, DAYRegEx);
        regExMap.put(AYearType, YEARRegEx);
        regExMap.put(AMonthType, MonthRegEx);
        regExMap.put(ADayType, DAYRegEx);

    }
}
