/*
 * Saves and reads the user-agreement flag as a boolean under key "isUserAgreem", defaulting to
 * false.
 */
package com.dralatec.gamesdk.util;

import android.content.Context;

public class GamePreferenceUtil {

    public static void setShowUserAgreement(Context context, boolean isShow) {
        GameSharedPreferencesUtil.setParam(context, "isUserAgreem", isShow);
    }

    public static boolean isShowUserAgreement(Context context) {
        return (boolean) GameSharedPreferencesUtil.getParam(context,"isUserAgreem",false);
    }


}
