/*
 * Unlike the Adjust SDK, this stub contacts no server. The adid is a random id kept in
 * SharedPreferences, attribution is always organic, and trackEvent and trackAdRevenue only write
 * to the log.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK's Adjust entry point: ids are made once and kept in
 * SharedPreferences, every install is organic, and events are written to the log instead of sent.
 * Answers go to the main thread; calls made before initSdk are held until it runs.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_stand_in";
    private static final String KEY_ADID = "adid";
    private static final String KEY_GOOGLE_AD_ID = "google_ad_id";

    private static final List<Runnable> sHeld = new ArrayList<>();
    private static volatile AdjustConfig sConfig;
    private static volatile String sAdid;
    private static volatile AdjustAttribution sAttribution;

    private Adjust() {
    }

    public static synchronized void initSdk(AdjustConfig config) {
        sAdid = storedId(config.context, KEY_ADID, UUID.randomUUID().toString().replace("-", ""));
        sAttribution = AdjustAttribution.organic(config.appToken, sAdid);
        sConfig = config;
        verbose("initSdk appToken=" + config.appToken + " environment=" + config.environment
                + " adid=" + sAdid);

        OnAttributionChangedListener listener = config.attributionChangedListener;
        AdjustAttribution attribution = sAttribution;
        if (listener != null) {
            post(() -> listener.onAttributionChanged(attribution));
        }
        for (Runnable reply : sHeld) {
            post(reply);
        }
        sHeld.clear();
    }

    public static void getAdid(OnAdidReadListener listener) {
        answer("getAdid", () -> listener.onAdidRead(sAdid));
    }

    /**
     * The real call reads the device's advertising id from Google Play services; here it is a
     * random UUID, stored on first use and then reused.
     */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        answer("getGoogleAdId", () -> listener.onGoogleAdIdRead(
                storedId(context, KEY_GOOGLE_AD_ID, UUID.randomUUID().toString())));
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        answer("getAttribution", () -> listener.onAttributionRead(sAttribution));
    }

    public static void trackEvent(AdjustEvent event) {
        if (sConfig == null) {
            Log.w(TAG, "trackEvent dropped, initSdk not called: token=" + event.eventToken);
            return;
        }
        Log.i(TAG, "trackEvent token=" + event.eventToken
                + " callbackParams=" + event.callbackParameters
                + " partnerParams=" + event.partnerParameters
                + " revenue=" + event.revenue + " currency=" + event.currency);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (sConfig == null) {
            Log.w(TAG, "trackAdRevenue dropped, initSdk not called: source=" + adRevenue.source);
            return;
        }
        Log.i(TAG, "trackAdRevenue source=" + adRevenue.source
                + " revenue=" + adRevenue.revenue + " currency=" + adRevenue.currency
                + " network=" + adRevenue.adRevenueNetwork + " unit=" + adRevenue.adRevenueUnit);
    }

    /** Posts the reply now if initSdk has run, otherwise holds it for initSdk. */
    private static synchronized void answer(String what, Runnable reply) {
        if (sConfig == null) {
            verbose(what + " held until initSdk");
            sHeld.add(reply);
        } else {
            post(reply);
        }
    }

    /** The id kept under key in this app's preferences, storing fresh the first time. */
    private static String storedId(Context context, String key, String fresh) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = fresh;
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static void post(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }

    private static void verbose(String message) {
        AdjustConfig config = sConfig;
        if (config == null || config.logLevel != LogLevel.SUPPRESS) {
            Log.d(TAG, message);
        }
    }
}
