/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding, using the key and IV constants as
 * UTF-8 bytes, and returns the ciphertext as Base64; decrypt reverses these steps. Both methods
 * catch every exception, print its stack trace and return null, so callers must check for null.
 */
package com.selletix.android.pu.Utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {

    // 用于加密解密的密钥(注意必须大于或等于8位)
    private static final String KEY = "<DESKEY>";
    // 初始化向量
    private static final String IV = "<DES_IV>";

    /**
     * 字符串加密方法，密文以Base64编码返回
     * @param plainText 待加密的数据
     * @return 返回加密后的数据
     */
    public static String encrypt(String plainText) {
        try {
            byte[] rawKey = KEY.getBytes("UTF-8");
            byte[] rawIv = IV.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(rawKey, "DES");
            // In CBC mode the IV must be exactly one 8-byte DES block; any other length makes init
            // throw, and the method returns null.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(rawIv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams );
            byte[] encryptedData = cipher.doFinal(plainText.getBytes("UTF-8"));
            // NO_WRAP produces a single line with no line breaks, which the basic java.util.Base64
            // decoder used in decrypt does not accept.
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 数据先进行Base64解码，再解密的方法
     * @param encryptedText 加密过的数据
     * @return 解密后的数据
     */
    public static String decrypt(String encryptedText) {
        try {
            byte[] rawKey = KEY.getBytes("UTF-8");
            byte[] rawIv = IV.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(rawKey, "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(rawIv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
            //此处使用java.util.Base64解码
            byte[] decryptedData = cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedText));
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            // Reached on malformed Base64, a wrong key or damaged ciphertext that fails the
            // padding check, or a null argument; the caller sees only null.
            e.printStackTrace();
            return null;
        }
    }
}
