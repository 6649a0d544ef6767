package com.dralatec.gamesdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String Encrypt(String data, String key, String iv) throws Exception {
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        String secondKey = key;
        if (key.length() != 16) {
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
    public static String toD(String x, int n) {
        int sum = 0;
        for (int i = 0; i < x.length(); i++) {
            sum = (int) (sum + (formatting(x.substring(i, i + 1)) * Math.pow(n, x.length() - i - 1)));
        }
        return String.valueOf(sum);
    }

    // Value of a single lowercase hex digit; unknown characters give 0
    public static int formatting(String m) {
        int a = 0;
        for (int i = 0; i < 10; i++) {
            if (m.equals(String.valueOf(i))) {
                a = i;
            }
        }
        if (m.equals("a")) {
            a = 10;
        }
        if (m.equals("b")) {
            a = 11;
        }
        if (m.equals("c")) {
            a = 12;
        }
        if (m.equals("d")) {
            a = 13;
        }
        if (m.equals("e")) {
            a = 14;
        }
        if (m.equals("f")) {
            a = 15;
        }
        return a;
    }
}
