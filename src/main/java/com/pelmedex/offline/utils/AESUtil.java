package com.pelmedex.offline.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts and decrypts strings with AES-GCM under a key that PBKDF2 derives from a seed. encrypt
 * draws a random 16-byte salt and a random 12-byte IV, derives the key from the seed and that
 * salt, and writes salt, IV, ciphertext and tag into one array before Base64-encoding it. decrypt
 * reverses this: it reads the salt and IV back from the first 28 bytes, derives the same key and
 * lets GCM verify the tag, returning null on any failure. toHex renders bytes as uppercase hex,
 * and main runs a timed round trip on a sample JSON object.
 */
public class AESUtil {
	//加密秘钥，不外泄
    public static final String SECRETKEY = "YOUR_SECRET_KEY";

    /**
     * AES加密算法
     */
    private static final String AES = "AES";

    /**
     * 加密方式：GCM 带认证，每次随机的盐(16字节)和IV(12字节)放在密文前面
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Header layout shared by encrypt and decrypt: bytes 0 to 15 are salt and bytes 16 to 27 are
     * the IV. Changing either length makes earlier ciphertext unreadable.
     */
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    /**
     * 加密算法
     *
     * @param seed      密钥种子
     * @param cleartext 加密数据
     * @return 加密内容（盐+IV+密文），base64编码
     */
    public static String encrypt(final String seed, final String cleartext) {
        // 加密字符串为空时原样返回
        if (cleartext == null || cleartext.length() == 0) {
            // Null and "" are returned unencrypted, so callers cannot tell them apart from a
            // result.
            return cleartext;
        }
        String result = null;
        try {
            // getBytes uses the platform default charset, and decrypt rebuilds the string with the
            // same default, so the round trip holds only where both sides share it.
            byte[] enctyptBytes = encrypt(seed, cleartext.getBytes());
            // Android's Base64.DEFAULT wraps lines and ends with a newline, so the output contains
            // line breaks; decrypt's Base64.decode accepts them.
            result = Base64.encodeToString(enctyptBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // On failure the exception is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] encrypt(String seed, byte[] clear) throws Exception {
        // 随机的盐和IV
        byte[] saltIv = new byte[SALT_LENGTH + IV_LENGTH];
        // A fresh salt and IV on every call means the same text encrypts to different output each
        // time, and a key and IV pair is not reused.
        new SecureRandom().nextBytes(saltIv);

        // 获取密钥原始数据
        byte[] rawKey = getRawKey(seed, saltIv);

        // 根据密钥原始数据，构建密钥
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);

        // 创建密码器
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        // 初始化密码器，第一个参数为加密(ENCRYPT_MODE)或者解密解密(DECRYPT_MODE)操作，第二个参数为使用的KEY，第三个为IV
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, saltIv, SALT_LENGTH, IV_LENGTH));
        // GCM appends a 128-bit tag, so the ciphertext is the input length plus 16 bytes; 100
        // bytes of text give 28 + 100 + 16 = 144 bytes before Base64.
        byte[] encrypted = cipher.doFinal(clear);
        byte[] out = new byte[saltIv.length + encrypted.length];
        System.arraycopy(saltIv, 0, out, 0, saltIv.length);
        System.arraycopy(encrypted, 0, out, saltIv.length, encrypted.length);
        return out;
    }

    /**
     * 解密算法
     *
     * @param seed      密钥种子
     * @param encrypted 解密数据（盐+IV+密文）,base64编码
     * @return 解密内容，数据被改动或密钥不对时为null
     */
    public static String decrypt(final String seed, final String encrypted) {
        // 解密字符串为空时原样返回
        if (encrypted == null || encrypted.length() == 0) {
            return encrypted;
        }
        String result = null;
        try {
            byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);

            result = new String(decrypt(seed, enc));
        } catch (Exception e) {
            // Any failure yields null: bad Base64, input shorter than the header, a wrong seed or
            // altered data that fails the tag check.
            result=null;
        }
        return result;
    }

    private static byte[] decrypt(String seed, byte[] encrypted) throws Exception {
        // getRawKey reads only the first SALT_LENGTH bytes, so the whole buffer can be passed as
        // the salt.
        byte[] rawKey = getRawKey(seed, encrypted);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, encrypted, SALT_LENGTH, IV_LENGTH));
        // Decrypts only the bytes after the 28-byte header; a payload under 28 + 16 bytes cannot
        // carry a tag and fails.
        return cipher.doFinal(encrypted, SALT_LENGTH + IV_LENGTH, encrypted.length - SALT_LENGTH - IV_LENGTH);
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        // Capacity is two characters per byte, which is exactly the output length.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The high nibble is written first; masking with 0x0f strips sign extension, e.g. byte -85
        // gives (-85 >> 4) & 0x0f = 10 and -85 & 0x0f = 11, which print as "AB".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


    //获取生成key的方法：由种子和数据前SALT_LENGTH字节的盐经PBKDF2导出，各平台结果一致
    private static byte[] getRawKey(String seed, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 10000 iterations producing a 128-bit key select AES-128; the same seed and salt always
        // give the same key, which is what lets decrypt rebuild it.
        PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), Arrays.copyOf(salt, SALT_LENGTH), 10000, 128); //256 bits or 128 bits,192bits
        return factory.generateSecret(spec).getEncoded();
    }

    public static void main(String[] args) {
        String cEMMCID = "cEMMCID";
        String cModel = "A55";
        String cChip = "8S61";
        String MAC = "bcec234e832e";
        String cBarcode = "42E780E-S000060-Z120830-1142A";
        String cScreenSize = "cScreenSize";
        String Resolution = "1920x1080";
        String cDevOwn = "cDevOwn";
        String cSystemStatus = "cSystemStatus";
        String cSoftwareID = "cSoftwareID";
        String cDevice = "cDevice";
        JSONObject json = new JSONObject();
        try {
            json.put("cEMMCID", cEMMCID);
            json.put("cModel", cModel);
            json.put("cChip", cChip);
            json.put("MAC", MAC);
            json.put("cBarcode", cBarcode);
            json.put("cScreenSize", cScreenSize);
            json.put("Resolution", Resolution);
            json.put("cDevOwn", cDevOwn);
            json.put("cSystemStatus", cSystemStatus);
            json.put("cSoftwareID", cSoftwareID);
            json.put("cDevice", cDevice);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String jsonData = json.toString();
        System.out.println("AES加密前json数据 ---->" + jsonData);
        System.out.println("AES加密前json数据长度 ---->" + jsonData.length());
        //AES加密
        //获取毫秒时间，用来计算加密时间
        long start = System.currentTimeMillis();
        // Uses SECRETKEY as the seed; decrypt below must receive the same seed to recover
        // jsonData.
        String encryStr = encrypt(SECRETKEY, jsonData);
        long end = System.currentTimeMillis();
        System.out.println("AES加密耗时 cost time---->" + (end - start));

        System.out.println("AES加密后json数据 ---->" + encryStr);
        System.out.println("AES加密后json数据长度 ---->" + encryStr.length());

        start = System.currentTimeMillis();
        //AES解密
        String decryStr = decrypt(SECRETKEY, encryStr);

        end = System.currentTimeMillis();
        System.out.println("AES解密耗时 cost time---->" + (end - start));

        System.out.println("AES解密后json数据 ---->" + decryStr);

    }

}
