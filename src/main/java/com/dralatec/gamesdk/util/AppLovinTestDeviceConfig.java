/*
 * Supplies the advertising IDs registered as ad test devices. These are a fixed list plus, only in
 * the test environment, the current YKConfig.GOOGLE_ADID. Duplicates are removed while keeping
 * first-seen order.
 */
package com.dralatec.gamesdk.util;

import android.text.TextUtils;

import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.config.YKConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class AppLovinTestDeviceConfig {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on this constant throws. Callers get
     * a copy from getTestDeviceAdvertisingIds instead.
     */
    public static final List<String> TEST_DEVICE_ADVERTISING_IDS = Arrays.asList(
            "e36c732e-517f-4a44-8759-620f0f8eca85",
            "32339ca9-c83d-4a65-b045-4898152fa2ba",
            "47f3d71e-e304-4731-833a-c7ae69339ee3",
            "d1177520-31e3-46f6-9182-183147aa1c8c",
            "0591e9d9-1e52-4d70-8d81-70403d7d4fdd",
            "f2e409d4-49e3-44df-91ba-743d4479a896",
            "c57a0bbf-438a-457d-9177-ab3a82d39db9",
            "30a1bac5-6522-43f7-bc64-6b5daa4c405c",
            "48eab037-6254-4f05-84ad-2cc787d67319",
            "0de91c59-fdcf-4f7d-b94f-fc1c0a577674",
            "db452d2c-057b-439c-909d-e2e79f4f500f",
            "f756235f-834a-4481-a55b-800fe26b5d32",
            "0d60bd10-b8be-40fb-a27e-218b0f29db98",
            "0a6373db-5c5a-4863-a596-6f3646c88153",
            "f1eb004c-4384-47d7-aca5-c24434866af7",
            "37bfa532-0a97-40d4-954d-670913e642aa",
            "76a94f73-a7b4-4170-9288-05a2e8d8a15a",
            "f22aa567-42dc-46e8-92ba-2590a9996d7c"
    );

    private AppLovinTestDeviceConfig() {
    }

    public static List<String> getTestDeviceAdvertisingIds() {
        // Copying through a LinkedHashSet removes repeats, keeps order, and leaves the constant
        // untouched by the add below.
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(TEST_DEVICE_ADVERTISING_IDS));
        String googleAdId = YKConfig.GOOGLE_ADID;
        if (SdkEnvironment.isTestEnvironment() && !TextUtils.isEmpty(googleAdId)) {
            // The ID is trimmed before it is added.
            ids.add(googleAdId.trim());
        }
        // The second pass drops the device's ID if it already appears in the fixed list.
        return new ArrayList<>(new LinkedHashSet<>(ids));
    }
}
