/*
 * Opens an email to support. The recipient, subject and body come from optional keys in a JSON
 * string, and config values fill the gaps. openSupportEmail parses the JSON, picks a user id, and
 * builds the subject and body through helpers that share getJsonString. A missing or empty key
 * falls back to its default. It first targets the Gmail app, and if that launch throws, it opens a
 * system chooser for any mail client. Failures are logged, never thrown.
 */
package com.dralatec.gamesdk.module.email;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.util.AppUtil;
import com.dralatec.gamesdk.util.LogUtil;

import org.json.JSONObject;

public final class EmailSupportUtil {
    private static final String SUPPORT_EMAIL = "support@mail.example";
    private static final String GMAIL_PACKAGE_NAME = "com.google.android.gm";

    private EmailSupportUtil() {
    }

    public static void openSupportEmail(Activity activity, String emailJson) {
        // With no activity, nothing is parsed or launched.
        if (activity == null) {
            return;
        }

        JSONObject emailJsonObject = parseEmailJson(emailJson);
        String userId = resolveUserId();

        String toEmail = getJsonString(emailJsonObject, "toEmail", SUPPORT_EMAIL);
        String subject = buildSubject(activity, emailJsonObject, userId);
        String body = buildBody(emailJsonObject, userId);

        // The Gmail attempt puts the recipient in EXTRA_EMAIL behind a bare "mailto:" URI, and
        // setPackage limits the intent to the Gmail app.
        Intent gmailIntent = new Intent(Intent.ACTION_SENDTO);
        gmailIntent.setData(Uri.parse("mailto:"));
        gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        gmailIntent.putExtra(Intent.EXTRA_TEXT, body);
        gmailIntent.setPackage(GMAIL_PACKAGE_NAME);

        try {
            activity.startActivity(gmailIntent);
            LogUtil.e("EmailSupportUtil open gmail success subject:" + subject + "||body:" + body);
            return;
        } catch (ActivityNotFoundException activityNotFoundException) {
            LogUtil.e("EmailSupportUtil gmail not found, fallback mail client");
        } catch (Exception exception) {
            LogUtil.e("EmailSupportUtil open gmail exception:" + exception.getMessage());
        }

        Intent fallbackIntent = new Intent(Intent.ACTION_SENDTO);
        // The fallback puts the recipient in the mailto URI instead, and the chooser lets the user
        // pick any mail app.
        fallbackIntent.setData(Uri.parse("mailto:" + toEmail));
        fallbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        fallbackIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            activity.startActivity(Intent.createChooser(fallbackIntent, "Send Email"));
            LogUtil.e("EmailSupportUtil open mail chooser success subject:" + subject + "||body:" + body);
        } catch (Exception exception) {
            LogUtil.e("EmailSupportUtil open mail chooser exception:" + exception.getMessage());
        }
    }

    /**
     * Example with no JSON overrides and appName "Demo", versionName "1.2", versionCode 12, gameId
     * "g1", user "u": "Demo - 1.2 - (12) - g1 - Android - USERID:u". subjectPrefix and
     * subjectSuffix are added with no separator.
     */
    private static String buildSubject(Activity activity, JSONObject emailJsonObject, String userId) {
        String appName = getJsonString(emailJsonObject, "appName", safeValue(AppUtil.getAppName(activity)));
        String versionName = getJsonString(emailJsonObject, "versionName", safeValue(YKConfig.appVersionName));
        String versionCode = getJsonString(emailJsonObject, "versionCode", String.valueOf(YKConfig.appVersion));
        String gameId = getJsonString(emailJsonObject, "gameId", safeValue(YKConfig.gameId));
        String platform = getJsonString(emailJsonObject, "platform", "Android");
        String subjectPrefix = getJsonString(emailJsonObject, "subjectPrefix", "");
        String subjectSuffix = getJsonString(emailJsonObject, "subjectSuffix", "");

        StringBuilder subjectBuilder = new StringBuilder();
        subjectBuilder.append(appName)
                .append(" - ").append(versionName)
                .append(" - (").append(versionCode)
                .append(") - ").append(gameId)
                .append(" - ").append(platform)
                .append(" - USERID:").append(safeValue(userId));

        String subject = subjectBuilder.toString();
        if (!TextUtils.isEmpty(subjectPrefix)) {
            subject = subjectPrefix + subject;
        }
        if (!TextUtils.isEmpty(subjectSuffix)) {
            subject = subject + subjectSuffix;
        }
        return subject;
    }

    /**
     * Example: user "u", bodySuffix "." and extraContent "log" give "Hi there!. My account is u."
     * followed by a blank line and "log". An empty suffix or extra is left out, along with its
     * line breaks.
     */
    private static String buildBody(JSONObject emailJsonObject, String userId) {
        String bodyPrefix = getJsonString(emailJsonObject, "bodyPrefix", "Hi there!. My account is ");
        String bodySuffix = getJsonString(emailJsonObject, "bodySuffix", "");
        String extraContent = getJsonString(emailJsonObject, "extraContent", "");
        String body = bodyPrefix + safeValue(userId);
        if (!TextUtils.isEmpty(bodySuffix)) {
            body = body + bodySuffix;
        }
        if (!TextUtils.isEmpty(extraContent)) {
            body = body + "\n\n" + extraContent;
        }
        return body;
    }

    /**
     * Empty, null or unparseable input becomes an empty object, so every key falls back to its
     * default.
     */
    private static JSONObject parseEmailJson(String emailJson) {
        if (TextUtils.isEmpty(emailJson)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(emailJson);
        } catch (Exception exception) {
            LogUtil.e("EmailSupportUtil parseEmailJson exception:" + exception.getMessage());
            return new JSONObject();
        }
    }

    private static String getJsonString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        // optString already returns the default for a missing key; the isEmpty check also maps a
        // key present with "" to the default.
        String value = jsonObject.optString(key, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The Google advertising id is preferred, then ADID, else an empty string, which buildSubject
     * and buildBody print as nothing after the label.
     */
    private static String resolveUserId() {
        if (!TextUtils.isEmpty(YKConfig.GOOGLE_ADID)) {
            return YKConfig.GOOGLE_ADID;
        }
        if (!TextUtils.isEmpty(YKConfig.ADID)) {
            return YKConfig.ADID;
        }
        return "";
    }

    /**
     * Turns null into "" so string concatenation never prints "null".
     */
    private static String safeValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
