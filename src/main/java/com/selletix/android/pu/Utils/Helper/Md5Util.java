/*
 * Hashes a string with the JDK MD5 MessageDigest and returns the digest as 32 lowercase hex
 * characters, or an empty string on any failure.
 */
package com.selletix.android.pu.Utils.Helper;

import java.security.MessageDigest;

/**
 * MD5工具
 */
public class Md5Util {

    /**
     * 对字符串md5签名
     *
     * @param info 要计算摘要的数据
     * @return md5签名，出错时返回空字符串
     */
    public static String md5(String info) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes alike only
            // where that charset is the same.
            byte[] digest = md.digest(info.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // 将每个字节与0xFF进行与运算得到无符号值, 再借助于Integer转化为16进制
                String hexString = Integer.toHexString(b & 0xFF);
                // 每个字节对应2个16进制位, 不足时补0
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including one from a null info, is caught and reported as an empty
            // string.
            return "";
        }
    }
}
