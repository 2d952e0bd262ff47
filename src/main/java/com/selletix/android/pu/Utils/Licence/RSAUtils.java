/*
 * Creates an RSA key pair, saves its X.509 public key and PKCS#8 private key as Base64 text in the
 * two files named by Resource, and encrypts or decrypts data in blocks with those saved keys. The
 * cipher methods take no key argument and reread the files on every call, so generateRSAKeyPair
 * must have written the files before either is used. Encryption cuts plaintext into 117-byte
 * chunks and joins the cipher blocks into one Base64 string. Decryption Base64-decodes its input
 * and cuts it into 128-byte blocks, the block size of a 1024-bit key.
 */
package com.selletix.android.pu.Utils.Licence;

import android.util.Base64;

import com.selletix.android.pu.Utility.Resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static final String KEY_ALGORITHM = "RSA";

    /**
     * Largest plaintext slice given to one doFinal call; 117 is 11 bytes less than the 128-byte
     * block of a 1024-bit key.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Cipher text is cut at this size, so decryption lines up only when every encrypted block is
     * 128 bytes long, that is, when the key is 1024 bits.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * keySize goes straight to KeyPairGenerator.initialize; given the block sizes above, only a
     * 1024-bit pair round-trips through encryptByPublicKey and decryptByPrivateKey.
     */
    public static KeyPair generateRSAKeyPair(int keySize ) {
        KeyPair keyPair = null;
        String strPublicKey;
        String strPrivateKey;

        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(keySize);
            keyPair = kpg.generateKeyPair();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        strPublicKey = Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
        strPrivateKey = Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);

        // Once the public key file exists, the new pair is returned but not saved, so the files
        // keep the earlier pair and the returned keys differ from those the cipher methods load.
        if (new File(Resource.getRSAPublicFile()).exists()) {
            return keyPair;
        }

        try {

            OutputStream os = new FileOutputStream(Resource.getRSAPublicFile());
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(strPublicKey);
            osw.close();
            os.flush();
            os.close();

            os = new FileOutputStream(Resource.getRSAPrivateFile());
            osw = new OutputStreamWriter(os);
            osw.write(strPrivateKey);
            osw.close();
            os.flush();
            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        return keyPair;
    }


    /**
     * Loads the saved public key and encrypts data chunk by chunk; for example, 300 bytes become
     * chunks of 117, 117 and 66, each giving one full cipher block, so a 1024-bit key yields 384
     * bytes before Base64 encoding.
     */
    public static String encryptByPublicKey(byte[] data) throws Exception {
        String strPublicKey = new String();
        byte[] buffer = new byte[4096];

        /// load from file
        try {

            // The key text must fit in one read of up to 4096 bytes; a read failure is only
            // logged, leaving an empty string to decode.
            InputStream is = new FileInputStream(Resource.getRSAPublicFile());
            is.read(buffer);
            strPublicKey = new String(buffer);
            is.close();

        } catch ( IOException e ) {
            e.printStackTrace();
        }


        byte[] keyBytes = Base64.decode(strPublicKey, Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        String base64Encrypted = new String();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }

            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count instead of being advanced by the chunk
            // length; both give the same value because every chunk but the last is exactly
            // MAX_ENCRYPT_BLOCK long.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        base64Encrypted = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        return base64Encrypted;
    }

    /**
     * Expects the Base64 text made by encryptByPublicKey, as bytes; it is decoded, decrypted in
     * 128-byte blocks with the saved private key, and the joined plaintext becomes a String in the
     * platform default charset.
     */
    public static String decryptByPrivateKey(byte[] base64CryptedData) throws Exception {

        String strPrivateKey = new String();
        byte[] buffer = new byte[4096];

        /// load from file
        try {

            InputStream is = new FileInputStream(Resource.getRSAPrivateFile());
            is.read(buffer);
            strPrivateKey = new String(buffer);
            is.close();

        } catch ( IOException e ) {
            e.printStackTrace();
        }


        byte[] keyBytes = Base64.decode(strPrivateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] data = Base64.decode(base64CryptedData, Base64.DEFAULT);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        String decrypted = new String();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }

            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }

        byte[] total_decrypted = out.toByteArray();
        out.close();

        decrypted = new String(total_decrypted);

        return decrypted;
    }
}
