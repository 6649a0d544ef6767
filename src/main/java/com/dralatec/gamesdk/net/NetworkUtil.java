/*
 * Builds the signed request parameters for network calls and decrypts response bodies. A caller
 * first uses addMapExt to add the fixed identity fields from YKConfig to its map. SortArray then
 * turns the non-empty entries into sorted key+value strings, and addSignData joins them through
 * getSignature, prefixes the caller's value, takes an MD5 of the result and AES-encrypts it with
 * the YKConfig signing key and IV. addHttpParms copies the same map into HttpParams in key order.
 * decryptData uses a separate key and IV pair.
 */
package com.dralatec.gamesdk.net;

import android.text.TextUtils;

import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.util.Base64;
import com.dralatec.gamesdk.util.LogUtil;
import com.dralatec.gamesdk.util.Md5Util;
import com.ys.soul.model.HttpParams;

import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtil {

    /**
     * Writes into the caller's map and returns that same map, so any existing entries under these
     * five keys are overwritten. The values are read from YKConfig at call time.
     */
    public static Map<String, String> addMapExt(Map<String, String> mapParms){
        mapParms.put("app_key",YKConfig.gameKey);
        mapParms.put("appid",YKConfig.gameId);
        mapParms.put("channel",YKConfig.channle);
        mapParms.put("device-id",YKConfig.androidId);
        mapParms.put("oaid",YKConfig.oaid);
        return mapParms;
    }
    public static List<String> SortArray(Map<String,String> mapParms){
        List<String> arrayList = new ArrayList<>();
        for (Map.Entry<String, String> entry : mapParms.entrySet()) {
            String key = entry.getKey();
            String value=entry.getValue();
            // Null or empty values are dropped and take no part in the signature. Key and value
            // are joined with no separator, so appid=12 becomes "appid12".
            if (!TextUtils.isEmpty(value)) {
                arrayList.add(key + value);
            }
        }
        // Sorting works on the whole joined string, not on the key alone, using natural String
        // order.
        Collections.sort(arrayList);
        LogUtil.e("SortArray end :"+arrayList);
        return arrayList;
    }
    public static String addSignData(List<String> arrayList, String signValue) {
        // Example: signValue "t" and entries ["a1","b2"] give "t&a1&b2" followed by the AES_ext
        // suffix.
        String unsign = signValue + "&" + getSignature(arrayList);
        String myMd5 = Md5Util.calculateMD5s(unsign);
        // The result is "" if encryption fails, because encryptAes catches its own exceptions.
        return encryptAes(YKConfig.AES_algorithm, YKConfig.AES_KEY, YKConfig.AES_IV, myMd5);
    }

    public static HttpParams addHttpParms(Map<String, String> mapParms){
        HttpParams httpParms = new HttpParams();
        // Unlike SortArray, this keeps entries with null or empty values, and puts keys in
        // ascending order.
        List<String> keysList = new ArrayList<>(mapParms.keySet());
        Collections.sort(keysList);
        LogUtil.e("addHttpParms keysList:" + keysList);
        // 遍历 List 中的每个键值对
        for (int i = 0; i < keysList.size(); i++) {
            String key = keysList.get(i);
            httpParms.put(key,mapParms.get( key ));
        }
        return httpParms;
    }
    // Joins the sorted entries with "&" and appends the signing suffix
    public static String getSignature(List<String> arrayList) {
        StringBuffer signStr = new StringBuffer();

        // Sorts the caller's list in place. A list from SortArray is already in order, so this
        // changes nothing for it.
        Collections.sort(arrayList);
        for (int i = 0; i < arrayList.size(); i++) {
            // The last element gets no trailing "&". An empty list yields only the suffix.
            if (i == arrayList.size() - 1) {
                signStr.append(arrayList.get(i));
            } else {
                signStr.append(arrayList.get(i)).append("&");
            }
        }
        LogUtil.e("soul genSignature() " + signStr.toString());
        // The suffix is appended after the log call, so it never appears in the logged text.
        signStr.append(YKConfig.AES_ext);
        return signStr.toString();
    }

    public static String encryptAes(String algorithm, String key, String iv, String data)  {
        try {
            // Key and IV bytes come from US-ASCII. If their lengths don't suit AES, init throws,
            // the exception is caught and "" is returned.
            SecretKey secretKey = new SecretKeySpec( key.getBytes(StandardCharsets.US_ASCII), "AES");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII));
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // The plaintext is encoded as UTF-8 and the ciphertext is returned as Base64.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decryptData(String resData){
        try {
            // Uses the _CONFIG key and IV, not the pair used for signing. The result is "" if
            // decryption fails.
            return decryptAes(YKConfig.AES_algorithm, YKConfig.AES_KEY_CONFIG, YKConfig.AES_IV_CONFIG, resData);
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    public static String decryptAes(String algorithm, String key, String iv, String encrypted)  {
        try {
            SecretKey secretKey = new SecretKeySpec( key.getBytes(StandardCharsets.US_ASCII), "AES");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII));
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The input is Base64-decoded before decryption, and the plaintext is read back as
            // UTF-8.
            byte[] decoded = cipher.doFinal( Base64.decode(encrypted));
            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
