package com.selletix.android.pu.Utils.Helper;

/**
 * @ClassName TypeCastUtil
 * @Description 数据类型转换
 */
public class TypeCastUtil {
    /**
     * @param b 要转换的字节数组
     * @param l 要转换的字节长度
     * @return 转换好的字符串，十六进制显示
     * @Title byte2HexStr
     * @Description byte[] 转换为十六进制显示的字符串
     */
    public static String byte2HexStr(byte[] b, int l) {
        // Masking with 0xFF maps a negative byte to 0..255, so 0xFF prints as "FF", not a
        // sign-extended "ffffffff". A single hex digit gets a leading zero, so 0x0A becomes "0A".
        String stmp = "";

        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < l; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }

            sb.append(stmp);
            sb.append(" ");
        }
        // trim removes only the space after the last byte, so {0x0A, 0xFF} gives "0A FF". An l of
        // 0 gives an empty string.
        return sb.toString().toUpperCase().trim();
    }

    /**
     * @param b 要转换的字节数组
     * @param l 要转换的字节长度
     * @return 转换好的字符串，十六进制显示
     * @Title byte2HexStrNospace
     * @Description byte[] 转换为十六进制显示的字符串：无空格
     */
    public static String byte2HexStrNospace(byte[] b, int l) {
        String stmp = "";

        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < l; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }

            sb.append(stmp);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * @param b 要转换的字节数组
     * @param o 偏移量
     * @param l 要转换的字节长度
     * @return 转换好的字符串，十六进制显示
     * @Title byte2HexStr
     * @Description byte[] 转换为十六进制显示的字符串
     */
    public static String byte2HexStr(byte[] b, int o, int l) {
        String stmp = "";

        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < l; n++) {
            // Reads b[o] through b[o+l-1]. If o + l is greater than b.length,
            // ArrayIndexOutOfBoundsException is thrown.
            stmp = Integer.toHexString(b[o + n] & 0xFF);
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }

            sb.append(stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * @param n 要转换的数字
     * @param o 偏移量
     * @param l 要转换的字节长度
     * @return 转换好的字符串
     * @Title Int2Str
     * @Description int[] 转换为字符串
     */
    public static String Int2Str(int[] n, int o, int l) {
        String stmp = "";

        StringBuilder sb = new StringBuilder("");
        for (int m = 0; m < l; m++) {
            stmp = Integer.toString(n[o + m]);
            if (stmp.length() == 1) {
                // Only single-character results are padded, so 5 becomes "05" but -5 stays "-5".
                stmp = "0" + stmp;
            }

            sb.append(stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * @param n        要转换的数字
     * @param o        偏移量
     * @param l        要转换的字节长度
     * @param s        步长
     * @param IsNeedInt 是否需要转换为Int
     * @return 结果
     * @Title Float2Str
     * @Description float[] 转换为字符串
     */
    public static String Float2Str(float[] n, int o, int l, int s, boolean IsNeedInt) {
        String stmp = "";

        StringBuilder sb = new StringBuilder("");
        for (int k = 0; k < l; k++) {
            if (IsNeedInt) {
                // Element k is read at index k*s + o, so s=3 and o=1 pick indices 1, 4, 7.
                // Math.round returns an int, so 2.5 gives "03".
                stmp = Integer.toString(Math.round(n[k * s + o]));
                if (stmp.length() == 1) {
                    stmp = "0" + stmp;
                }

                sb.append(stmp);
                sb.append(" ");
            } else {
                stmp = Float.toString(n[k * s + o]);
                if (stmp.length() == 1) {
                    stmp = "0" + stmp;
                }

                sb.append(stmp);
                sb.append(" ");
            }
        }
        return sb.toString().toUpperCase().trim();
    }
}
