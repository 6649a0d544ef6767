/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries ciphertext as Base64. A key
 * or IV whose length is not 16 characters is replaced by characters 8 to 23 of its Md5Util.MD5
 * value. Encrypt lets its exceptions propagate, while Decrypt returns null on any failure. Two
 * helpers convert digit strings to decimal.
 */
package com.dralatec.gamesdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String Encrypt(String data, String key, String iv) throws Exception {
        // A null key returns null. A null iv throws NullPointerException at iv.length().
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        String secondKey = key;
        if (key.length() != 16) {
            // The length check counts characters, and substring(8, 24) always takes 16 of them.
            secondKey = Md5Util.MD5(key).substring(8, 24);
        }
        byte[] keyBytes = secondKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (iv.length() != 16) {
            iv = Md5Util.MD5(iv).substring(8, 24);
        }
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        byte[] encrypted = cipher.doFinal(data.getBytes());
        // Returns the ciphertext as Base64. Exceptions from cipher setup or doFinal reach the
        // caller.
        return Base64.encode(encrypted);
    }

    /**
     * 解密
     *
     * @param data 解密字符串
     * @param key  秘钥
     * @param iv   加密向量
     * @throws Exception
     */
    public static String Decrypt(String data, String key, String iv) throws Exception {
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            String secondKey = key;
            if (key.length() != 16) {
                secondKey = Md5Util.MD5(key).substring(8, 24);
            }
            byte[] raw = secondKey.getBytes("ASCII");
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (iv.length() != 16) {
                iv = Md5Util.MD5(iv).substring(8, 24);
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = Base64.decode(data);//先Base64解密
            // A wrong key, IV or padding makes doFinal throw, and this returns null.
            try {
                byte[] original = cipher.doFinal(encrypted);
                return new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

    // Converts a base-n digit string to its decimal representation
    public static String toDecimal(String digits, int radix) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Each step adds digit × radix^(position from right) and casts back to int. Example:
            // toDecimal("1f", 16) gives 1×16 + 15×1 = 31.
            sum = (int) (sum + (hexDigitValue(digits.substring(i, i + 1)) * Math.pow(radix, digits.length() - i - 1)));
        }
        return String.valueOf(sum);
    }

    // Value of a single lowercase hex digit; unknown characters give 0
    public static int hexDigitValue(String digit) {
        int value = 0;
        // Digits 0 to 9 are matched by string comparison. Anything else, uppercase "A" included,
        // stays 0 unless it is a lowercase a to f.
        for (int i = 0; i < 10; i++) {
            if (digit.equals(String.valueOf(i))) {
                value = i;
            }
        }
        if (digit.equals("a")) {
            value = 10;
        }
        if (digit.equals("b")) {
            value = 11;
        }
        if (digit.equals("c")) {
            value = 12;
        }
        if (digit.equals("d")) {
            value = 13;
        }
        if (digit.equals("e")) {
            value = 14;
        }
        if (digit.equals("f")) {
            value = 15;
        }
        return value;
    }
}
