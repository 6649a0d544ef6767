/*
 * Reads this app's own package data and shows the exit confirmation. The two version getters share
 * getPackageInfo, which logs and returns null on failure, so callers get 0 or an empty string
 * instead of an exception. The exit dialog takes its title from getAppName.
 */
package com.dralatec.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dralatec.gamesdk.interfaces.YKExitCallback;

public class AppUtil {

    /**
     * Asks the player to confirm leaving the game; OK reports onExitSuccess, Cancel onExitCancel.
     */
    public static void exit(Activity activity, final YKExitCallback callback) {
        // Not cancelable, so back or an outside tap cannot close it without calling one of the two
        // callback methods.
        new AlertDialog.Builder(activity)
                .setTitle(getAppName(activity))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onExitSuccess())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also becomes an empty string, so this never returns null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e("AppUtil getPackageInfo error:" + e.getMessage());
            return null;
        }
    }
}
