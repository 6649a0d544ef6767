/*
 * Decides whether ad SDK initialisation should be skipped: it returns true when
 * ThinkingDataUtil.isSimulator() returns true or when the device's build fields contain any of a
 * fixed set of model strings.
 */
package com.dralatec.gamesdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.dralatec.gamesdk.guanggao.ThinkingDataUtil;

import java.util.Locale;

public final class AppLovinInitBlockUtil {

    private AppLovinInitBlockUtil() {
    }

    public static boolean shouldSkipAppLovinInit() {
        return ThinkingDataUtil.isSimulator() || isOnePlus8Pro();
    }

    public static boolean isOnePlus8Pro() {
        // Joins five lowercased Build fields with "|", with null fields as "". A pattern found in
        // any one field is a match, and no pattern contains "|", so none can span two fields.
        String value = safeLower(Build.MANUFACTURER) + "|"
                + safeLower(Build.BRAND) + "|"
                + safeLower(Build.MODEL) + "|"
                + safeLower(Build.DEVICE) + "|"
                + safeLower(Build.PRODUCT);
        return value.contains("oneplus8pro")
                || value.contains("oneplus 8 pro")
                || value.contains("in2020")
                || value.contains("in2021")
                || value.contains("in2023")
                || value.contains("in2025");
    }

    private static String safeLower(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT);
    }
}
