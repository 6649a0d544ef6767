/*
 * Holds the process-wide choice between production and test in static fields and derives
 * environment-dependent strings from it. There are two ways to write it: the app's setEnvironment
 * or setTestEnvironment, which also set the sIsSetByApplication latch, and applyConfigEnvironment
 * with a config string, which is ignored once that latch is set. Both end in the private
 * setEnvironment, which rejects any value other than 0 or 1. Production is the default until
 * either path changes it.
 */
package com.dralatec.gamesdk.config;

import android.text.TextUtils;

import com.dralatec.gamesdk.util.LogUtil;

/**
 * SDK 统一环境配置。
 */
public final class SdkEnvironment {

    public static final int ENV_PRODUCTION = 0;
    public static final int ENV_TEST = 1;

    private static int sEnvironment = ENV_PRODUCTION;
    /**
     * Once true it is never reset here, so an explicit app choice always wins over config strings.
     */
    private static boolean sIsSetByApplication = false;

    private SdkEnvironment() {
    }

    public static void setEnvironment(int environment) {
        setEnvironment(environment, true);
    }

    private static void setEnvironment(int environment, boolean setByApplication) {
        // An int such as 2 is logged and ignored; the previous environment stays and the latch is
        // not touched.
        if (environment != ENV_TEST && environment != ENV_PRODUCTION) {
            LogUtil.e("SdkEnvironment invalid environment:" + environment);
            return;
        }
        sEnvironment = environment;
        // Only the app path sets the latch; config-driven calls pass false and leave it as is.
        if (setByApplication) {
            sIsSetByApplication = true;
        }
        LogUtil.e("SdkEnvironment setEnvironment:" + getEnvironmentName());
    }

    public static int getEnvironment() {
        return sEnvironment;
    }

    public static void setTestEnvironment(boolean isTest) {
        setEnvironment(isTest ? ENV_TEST : ENV_PRODUCTION);
    }

    public static boolean isTestEnvironment() {
        return sEnvironment == ENV_TEST;
    }

    public static String getEnvironmentName() {
        return isTestEnvironment() ? "test" : "production";
    }

    /**
     * Returns _TEST or _PROD for building environment-specific config names.
     */
    public static String getConfigSuffix() {
        return isTestEnvironment() ? "_TEST" : "_PROD";
    }

    /**
     * Returns sandbox or production as the Adjust environment string.
     */
    public static String getAdjustEnvironment() {
        return isTestEnvironment() ? "sandbox" : "production";
    }

    /**
     * 按配置中的环境字符串切换环境；应用已显式设置环境时忽略。
     */
    public static void applyConfigEnvironment(String environment) {
        // Null or empty strings change nothing, as does any call after the app has set the
        // environment.
        if (sIsSetByApplication || TextUtils.isEmpty(environment)) {
            return;
        }
        // Trimming and lowercasing let values like " Test " or "TRUE" match.
        String value = environment.trim().toLowerCase();
        if ("test".equals(value) || "sandbox".equals(value) || "debug".equals(value)
                || "1".equals(value) || "true".equals(value)) {
            setEnvironment(ENV_TEST, false);
        } else if ("prod".equals(value) || "production".equals(value)
                || "release".equals(value) || "0".equals(value) || "false".equals(value)) {
            setEnvironment(ENV_PRODUCTION, false);
        } else {
            // Unrecognized strings such as "staging" leave the current environment unchanged.
            LogUtil.e("SdkEnvironment unknown config environment:" + environment);
        }
    }
}
