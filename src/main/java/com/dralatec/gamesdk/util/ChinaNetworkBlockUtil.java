/*
 * Decides whether the device is both on a mainland-China network and using a mainland-China SIM or
 * operator, and if so shows a blocking dialog that closes the app.
 * showChinaRegionBlockDialogAndExit calls checkChinaIpAndCarrierAsync. That method runs on a
 * background thread: it asks the IP-geolocation services in order, stopping at the first usable
 * answer, and reads telephony data through isChinaCarrier. The combined result returns to the main
 * thread through the callback. Hong Kong, Macau and Taiwan answers from the IP services never
 * count as China, and no state is kept between calls.
 */
package com.dralatec.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elvavia.game.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class ChinaNetworkBlockUtil {

    /**
     * Tried in array order, and a later service is queried only when an earlier one fails or
     * answers with a non-200 status. Reordering changes which answer wins.
     */
    private static final String[] IP_API_URLS = {
            "https://ipapi.co/json/",
            "https://ipinfo.io/json",
            "https://ipwho.is/"
    };
    /**
     * Compared against the upper-cased country code taken from the IP response; the three codes
     * after it mark regions that override a China match.
     */
    private static final String COUNTRY_CODE_CN = "CN";
    private static final String COUNTRY_CODE_HK = "HK";
    private static final String COUNTRY_CODE_MO = "MO";
    private static final String COUNTRY_CODE_TW = "TW";

    private ChinaNetworkBlockUtil() {

    }

    public interface ChinaNetworkCheckCallback {
        void onResult(boolean inChina);
    }

    /**
     * 判断是否为中国运营商（静态兜底判断）
     */
    public static boolean isChinaCarrier(Context context) {
        if (context == null) {
            return false;
        }
        // Empty defaults keep the checks below free of nulls when there is no telephony service or
        // reading it throws; in that case every check fails and the result is false.
        String simCountryIso = "";
        String simOperator = "";
        String simOperatorName = "";
        String networkOperator = "";
        String networkOperatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                simCountryIso = safeLower(telephonyManager.getSimCountryIso());
                simOperator = safeLower(telephonyManager.getSimOperator());
                simOperatorName = safeLower(telephonyManager.getSimOperatorName());
                networkOperator = safeLower(telephonyManager.getNetworkOperator());
                networkOperatorName = safeLower(telephonyManager.getNetworkOperatorName());
            }
        } catch (Exception e) {
            LogUtil.e("ChinaNetworkBlockUtil isChinaCarrier telephony error:" + e.getMessage());
        }
        // Any single signal is enough: SIM country "cn", a SIM or network operator code starting
        // with 460, or a known carrier name in either operator name. For example, simOperator
        // "46001" alone gives true.
        boolean isCarrier = "cn".equals(simCountryIso)
                || simOperator.startsWith("460")
                || networkOperator.startsWith("460")
                || containsChinaCarrier(simOperatorName)
                || containsChinaCarrier(networkOperatorName);
        LogUtil.e("ChinaNetworkBlockUtil isChinaCarrier||simCountryIso:" + simCountryIso
                + "||simOperator:" + simOperator
                + "||simOperatorName:" + simOperatorName
                + "||networkOperator:" + networkOperator
                + "||networkOperatorName:" + networkOperatorName
                + "||result:" + isCarrier);
        return isCarrier;
    }

    /**
     * 检查当前网络与SIM卡是否同时满足中国特征（异步）
     * 同时满足：IP中国 + SIM卡中国 -> true
     */
    public static void checkChinaIpAndCarrierAsync(Context context, ChinaNetworkCheckCallback callback) {
        // With no callback nothing runs; with no context the caller gets false synchronously on
        // its own thread, not posted to the main thread.
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onResult(false);
            return;
        }
        // Only the application context is captured by the worker thread for the telephony lookup.
        final Context applicationContext = context.getApplicationContext();
        new Thread(() -> {
            // Blocks for up to 5 s connect plus 5 s read per service, up to three services, so it
            // must stay off the main thread.
            boolean isCurrentNetworkInChina = isCurrentNetworkInChina();
            boolean isCurrentCarrierInChina = isChinaCarrier(applicationContext);
            // Both must hold, so a China IP with a foreign SIM, or a China SIM on a network
            // abroad, gives false.
            boolean result = isCurrentNetworkInChina && isCurrentCarrierInChina;
            LogUtil.e("ChinaNetworkBlockUtil checkChinaIpAndCarrierAsync||isChinaIp:" + isCurrentNetworkInChina
                    + "||isChinaCarrier:" + isCurrentCarrierInChina
                    + "||result:" + result);
            // Posting to the main looper makes the callback run on the UI thread, which the dialog
            // code in showChinaRegionBlockDialogAndExit depends on.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }).start();
    }

    /**
     * Starts the check and returns at once. If the result is true, it shows a non-cancelable
     * dialog whose only button finishes the task's activities and terminates the process.
     */
    public static void showChinaRegionBlockDialogAndExit(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        checkChinaIpAndCarrierAsync(activity, isChina -> {
            // The activity may have started finishing during the background check, so it is tested
            // again before any UI is built.
            if (!isChina || activity.isFinishing()) {
                return;
            }
            try {
                AlertDialog dialog = new AlertDialog.Builder(activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setTitle(activity.getString(R.string.fssdk_china_network_block_title))
                        .setMessage(activity.getString(R.string.fssdk_china_network_block_message))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.fssdk_china_network_block_confirm),
                                (dialogInterface, which) -> {
                                    // Each close step is guarded on its own, so a failure in
                                    // finishAffinity still lets finish and System.exit run.
                                    try {
                                        activity.finishAffinity();
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        activity.finish();
                                    } catch (Exception ignored) {
                                    }
                                    System.exit(0);
                                })
                        .show();
                if (dialog.getWindow() != null) {
                    // Dialog width is 84% of screen width, truncated to an int; for example, 1080
                    // px gives 907 px. It is applied after show(), once the dialog window exists.
                    int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.84f);
                    dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_fssdk_privacy_agreement_dialog);
                }
            } catch (Exception e) {
                // If the dialog cannot be built or shown, the app is closed anyway, so a China
                // result never leaves it running.
                LogUtil.e("ChinaNetworkBlockUtil showChinaRegionBlockDialogAndExit error:" + e.getMessage());
                try {
                    activity.finishAffinity();
                } catch (Exception ignored) {
                }
                try {
                    activity.finish();
                } catch (Exception ignored) {
                }
                System.exit(0);
            }
        });
    }

    /**
     * The first non-null answer decides, even when it is false. If every service fails, the
     * network counts as outside China and the overall check returns false.
     */
    private static boolean isCurrentNetworkInChina() {
        for (String apiUrl : IP_API_URLS) {
            Boolean result = requestChinaIpResult(apiUrl);
            if (result != null) {
                return result;
            }
        }
        LogUtil.e("ChinaNetworkBlockUtil isCurrentNetworkInChina all api failed");
        return false;
    }

    /**
     * Returns null for any failure, such as a non-200 status, an I/O error or a JSON parse error,
     * so the caller moves on to the next service. True or false comes back only after a body was
     * parsed.
     */
    private static Boolean requestChinaIpResult(String apiUrl) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Timeouts are in milliseconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "ELVAVIA/1.0");

            int httpCode = connection.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                LogUtil.e("ChinaNetworkBlockUtil requestChinaIpResult||apiUrl:" + apiUrl + "||httpCode:" + httpCode);
                return null;
            }

            inputStream = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder responseBuilder = new StringBuilder();
            String lineInfo;
            // Lines are joined without separators before JSON parsing.
            while ((lineInfo = bufferedReader.readLine()) != null) {
                responseBuilder.append(lineInfo);
            }
            JSONObject jsonObject = new JSONObject(responseBuilder.toString());
            // optString yields an empty string for a missing key, so firstNonEmpty takes the first
            // key present. For example, a body holding only "country":"CN" gives both code "CN"
            // and name "CN".
            String countryCode = safeUpper(firstNonEmpty(
                    jsonObject.optString("country_code"),
                    jsonObject.optString("countryCode"),
                    jsonObject.optString("country")
            ));
            String countryName = safeUpper(firstNonEmpty(
                    jsonObject.optString("country_name"),
                    jsonObject.optString("country")
            ));

            // Evaluated before the China test so these regions are excluded whatever else matches;
            // for example, code "HK" gives false even if the name is "CHINA".
            boolean isWhitelisted = COUNTRY_CODE_HK.equals(countryCode)
                    || COUNTRY_CODE_MO.equals(countryCode)
                    || COUNTRY_CODE_TW.equals(countryCode)
                    || countryName.contains("HONG KONG")
                    || countryName.contains("MACAU")
                    || countryName.contains("TAIWAN");

            // Name tests here are exact matches on the upper-cased value, while the exclusion
            // above uses contains.
            boolean isChinaIp = !isWhitelisted
                    && (COUNTRY_CODE_CN.equals(countryCode)
                    || "CHINA".equals(countryName)
                    || "CHINA MAINLAND".equals(countryName)
                    || "MAINLAND CHINA".equals(countryName));

            LogUtil.e("ChinaNetworkBlockUtil requestChinaIpResult||apiUrl:" + apiUrl
                    + "||countryCode:" + countryCode
                    + "||country:" + countryName
                    + "||isWhitelistedRegion:" + isWhitelisted
                    + "||result:" + isChinaIp);
            return isChinaIp;
        } catch (Exception e) {
            LogUtil.e("ChinaNetworkBlockUtil requestChinaIpResult||apiUrl:" + apiUrl + "||error:" + e.getMessage());
            return null;
        } finally {
            // Closes the reader, then the stream, then disconnects; each close swallows its own
            // error so cleanup always reaches disconnect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Expects lower-cased input, as isChinaCarrier passes it. Matches carrier names in Chinese,
     * their English forms and three-letter abbreviations.
     */
    private static boolean containsChinaCarrier(String operatorName) {
        if (TextUtils.isEmpty(operatorName)) {
            return false;
        }
        return operatorName.contains("中国移动")
                || operatorName.contains("中国联通")
                || operatorName.contains("中国电信")
                || operatorName.contains("china mobile")
                || operatorName.contains("china unicom")
                || operatorName.contains("china telecom")
                || operatorName.contains("cmcc")
                || operatorName.contains("cucc")
                || operatorName.contains("ctcc");
    }

    /**
     * Maps null or empty to "" so callers can chain string methods; toLowerCase uses the default
     * locale.
     */
    private static String safeLower(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.toLowerCase();
    }

    private static String safeUpper(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.toUpperCase();
    }

    /**
     * Returns the first non-null, non-empty argument, or "" if none; for example, ("", null, "CN")
     * gives "CN".
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
