/*
 * Helpers that check and format millisecond timestamps in local time, parse numbers leniently,
 * load SDK init settings from a JSON asset and extract product id lists from JSON.
 * loadInitDataFromAssets reads fields through optString and optEnvironmentString.
 * optEnvironmentString depends on the environment that loadInitDataFromAssets sets first from
 * SDK_ENV. parseGooglePayProductIds passes the array it picks to addProductIds, which also accepts
 * a caller's list that may already hold ids.
 */
package com.dralatec.gamesdk.util;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.data.InitData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtilsNew {
    private static final String SDK_CONFIG_FILE_NAME = "funsmith_config.json";

    /**
     * 判断时间戳在设备本地时区下是否处于 20:00 至 21:00 之间
     *
     * @param timestamp 毫秒时间戳
     * @return 是否处于该时段
     */
    public static boolean isBetweenEightAndNine(long timestamp) {
        // Both branches use the device's default time zone, and only hour 20 matches: 20:59:59
        // gives true, 21:00:00 gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant instant = Instant.ofEpochMilli(timestamp);
            int hour = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).getHour();
            LogUtil.e("isBetweenEightAndNine :" + hour);
            return hour >= 20 && hour < 21;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            LogUtil.e("isBetweenEightAndNine :" + hour);
            return hour >= 20 && hour < 21; // between 20:00 and 21:00
        }
    }

    public static String convertTimestampToDateTime(long timestamp) {
        // The output shape depends on API level. Here LocalDateTime.toString drops zero seconds
        // and shows fractions, so 20:05:00.000 ends in T20:05 and 20:05:07.250 ends in
        // T20:05:07.250. The older branch always prints yyyy-MM-dd HH:mm:ss with a space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant instant = Instant.ofEpochMilli(timestamp);
            LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
            LogUtil.e("convertTimestampToDateTime :" + isBetweenEightAndNine(timestamp));
            return localDateTime.toString();  // 返回 ISO-8601 格式
        } else {
            // 获取年、月、日、时、分、秒等字段
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1; // 月份从0开始，+1修正
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            LogUtil.e("isBetweenEightAndNine33:" + isBetweenEightAndNine(1741955348789L));
            return String.format("%d-%02d-%02d %02d:%02d:%02d",
                    year, month, day, hour, minute, second);
        }

    }

    /**
     * 字符串转换为Double，转换失败时返回默认值
     *
     * @param value        待转换的字符串
     * @param defaultValue 转换失败时的默认值
     * @return 转换后的Double值或默认值
     */
    public static double stringToDouble(String value, double defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            // Commas are stripped as grouping separators, so "1,234.5" gives 1234.5 but "1,5"
            // gives 15.0; any other unparsable text yields the default.
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 从 assets/funsmith_config.json 读取 SDK 初始化参数。
     */
    public static InitData loadInitDataFromAssets(Application app) {
        // Created up front and always returned, so callers never get null; after an error, fields
        // set before it stay filled and the rest keep their defaults.
        InitData initData = new InitData();
        if (app == null) {
            LogUtil.e("FunSmithSDK loadInitDataFromAssets failed, application is null");
            return initData;
        }
        try {
            InputStream inputStream = app.getAssets().open(SDK_CONFIG_FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON because a
                // newline is only whitespace between tokens.
                builder.append(line);
            }
            reader.close();
            inputStream.close();

            JSONObject config = new JSONObject(builder.toString());
            // Must run before the optEnvironmentString calls below, because they read the suffix
            // of the environment set here.
            SdkEnvironment.applyConfigEnvironment(optString(config, "SDK_ENV"));
            initData.gameId = optString(config, "gameId");
            initData.gameKey = optString(config, "gameKey");
            // Falls back to appChannel only when the channle key is absent from the file.
            initData.channle = optString(config, "channle", optString(config, "appChannel"));
            initData.ADJUST_APP_TOKEN = optEnvironmentString(config, "ADJUST_APP_TOKEN");
            initData.ADJUST_APP_ACTIIVE_TOKEN = optEnvironmentString(config, "ADJUST_APP_ACTIIVE_TOKEN");
            initData.ADJUST_APP_PAY_TOKEN = optEnvironmentString(config, "ADJUST_APP_PAY_TOKEN");
            initData.TD_APP_ID = optEnvironmentString(config, "TD_APP_ID");
            initData.TD_SERVER_URL = optEnvironmentString(config, "TD_SERVER_URL");
            initData.APPLOVIN_SDK_KEY = optEnvironmentString(config, "APPLOVIN_SDK_KEY");
            initData.BANNER_AD_UNIT_ID = optEnvironmentString(config, "BANNER_AD_UNIT_ID");
            initData.INTERSTITIAL_AD_UNIT_ID = optEnvironmentString(config, "INTERSTITIAL_AD_UNIT_ID");
            initData.REWARDED_AD_UNIT_ID = optEnvironmentString(config, "REWARDED_AD_UNIT_ID");

            LogUtil.e("FunSmithSDK loadInitDataFromAssets success, file:" + SDK_CONFIG_FILE_NAME
                    + "||environment:" + SdkEnvironment.getEnvironmentName());
        } catch (Exception e) {
            LogUtil.e("FunSmithSDK loadInitDataFromAssets error:" + e.getMessage());
        }
        return initData;
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        // The has check makes a missing key return the caller's default; a present number comes
        // back as its text, e.g. 123 as "123".
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * 优先读取带当前环境后缀的字段，为空时回退到原字段。
     */
    private static String optEnvironmentString(JSONObject json, String key) {
        // With suffix S, key TD_APP_ID first looks up TD_APP_ID+S. An empty or missing suffixed
        // value falls back to the plain key, and if both are missing the result is an empty
        // string.
        String environmentValue = optString(json, key + SdkEnvironment.getConfigSuffix());
        if (!environmentValue.isEmpty()) {
            return environmentValue;
        }
        return optString(json, key);
    }

    public static List<String> parseGooglePayProductIds(String jsonText) {
        List<String> productIds = new ArrayList<>();
        if (TextUtils.isEmpty(jsonText)) {
            return productIds;
        }
        try {
            String text = jsonText.trim();
            // A bare top-level array is taken directly as the product list.
            if (text.startsWith("[")) {
                addProductIds(productIds, new JSONArray(text));
                return productIds;
            }
            JSONObject root = new JSONObject(text);
            // The first of the three keys holding an array wins, even if that array is empty: an
            // empty google_pay_products array stops the search and yields no ids.
            JSONArray array = root.optJSONArray("google_pay_products");
            if (array == null) {
                array = root.optJSONArray("product_ids");
            }
            if (array == null) {
                array = root.optJSONArray("products");
            }
            addProductIds(productIds, array);
        } catch (Exception e) {
            // Malformed JSON is logged and returns the list as built so far.
            LogUtil.e("FunSmithSDK parseGooglePayProductIds error:" + e.getMessage());
        }
        return productIds;
    }

    /**
     * 兼容字符串数组，或含 product_id / productId / id 字段的对象数组，重复项只保留一次。
     */
    public static void addProductIds(List<String> productIds, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Object items are skipped here so that their JSON text is not taken as an id; they
            // are read by field below.
            String productId = array.optJSONObject(i) != null ? "" : array.optString(i, "");
            if (TextUtils.isEmpty(productId)) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // product_id takes precedence, then productId, then id; each fallback applies
                    // only when the earlier key is missing.
                    productId = item.optString("product_id", item.optString("productId", item.optString("id", "")));
                }
            }
            // contains keeps the first occurrence and the order. It also skips ids already in the
            // caller's list from earlier calls, and each check is a linear scan.
            if (!TextUtils.isEmpty(productId) && !productIds.contains(productId)) {
                productIds.add(productId);
            }
        }
    }

}
