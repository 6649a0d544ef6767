/*
 * Shows a one-time, non-dismissable privacy consent dialog and remembers acceptance in a
 * SharedPreferences flag. showIfNeeded returns for an unusable activity, calls the listener at
 * once if the flag is already set, and otherwise builds the dialog. The dialog text is put
 * together from string resources, the app's label and a clickable span that opens the policy URL
 * in a browser. The accept button is the only way to close the dialog: it saves the flag,
 * dismisses the dialog, then notifies the listener.
 */
package com.dralatec.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvavia.game.R;
import com.dralatec.gamesdk.util.LogUtil;

public final class PrivacyAgreementDialog {

    /**
     * Preference file and key for the consent flag. Renaming either would make every install ask
     * again.
     */
    private static final String PREF_NAME = "fssdk_privacy_agreement";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String PRIVACY_POLICY_URL = "https://studio.example/privacy.html";
    private static final int LINK_COLOR = Color.rgb(32, 32, 42);

    public interface OnAcceptedListener {
        void onAccepted();
    }

    private PrivacyAgreementDialog() {
    }

    public static void showIfNeeded(final Activity activity, final OnAcceptedListener listener) {
        // For a null, finishing or destroyed activity nothing happens, and the listener is not
        // called either.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // When consent is already stored, the listener runs synchronously on the caller's thread
        // and no dialog is built.
        if (isAccepted(activity)) {
            notifyAccepted(listener);
            return;
        }
        show(activity, listener);
    }

    public static boolean isAccepted(Context context) {
        if (context == null) {
            // A null context counts as not accepted.
            return false;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ACCEPTED, false);
    }

    private static void show(final Activity activity, final OnAcceptedListener listener) {
        final Dialog dialog = new Dialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fssdk_dialog_privacy_agreement, null);
        TextView contentText = contentView.findViewById(R.id.tv_fssdk_privacy_content);
        TextView acceptButton = contentView.findViewById(R.id.tv_fssdk_privacy_accept);

        contentText.setText(buildContent(activity));
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight hides the colour shown when the link is pressed.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes before notifying. Since apply() updates the in-memory preferences
                // at once, a listener that calls isAccepted already sees true.
                saveAccepted(activity);
                dialog.dismiss();
                notifyAccepted(listener);
            }
        });

        dialog.setContentView(contentView);
        // Back presses and outside touches are disabled, so the accept button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnShowListener(dialogInterface -> {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // The width is set once the dialog is shown, at 84% of the screen width: 1080 px
                // gives (int) 907.2 = 907 px.
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.84f);
                dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
        dialog.show();
    }

    private static SpannableStringBuilder buildContent(final Activity activity) {
        final String privacyPolicy = activity.getString(R.string.fssdk_privacy_policy);
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // Text order: the before-app text, the app label, the before-policy text, the policy link,
        // then the after-policy text.
        builder.append(activity.getString(R.string.fssdk_privacy_content_before_app));
        builder.append(getAppName(activity));
        builder.append(activity.getString(R.string.fssdk_privacy_content_before_policy));
        appendLink(builder, privacyPolicy, activity);
        builder.append(activity.getString(R.string.fssdk_privacy_content_after_policy));
        return builder;
    }

    private static void appendLink(SpannableStringBuilder builder, String text, final Activity activity) {
        // The span covers exactly the text just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps the text
        // appended later out of the link.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser(activity, PRIVACY_POLICY_URL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link colour with LINK_COLOR and forces an underline.
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(true);
            }
        }, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            PackageManager packageManager = context.getPackageManager();
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            // An empty label or any exception yields "", so the content is still built without a
            // name.
            return TextUtils.isEmpty(label) ? "" : label.toString();
        } catch (Exception e) {
            LogUtil.e("PrivacyAgreementDialog getAppName error:" + e.getMessage());
            return "";
        }
    }

    private static void openBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtil.e("PrivacyAgreementDialog openBrowser ignored, url is empty");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no activity can handle the URL, the exception is only logged.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("PrivacyAgreementDialog openBrowser error:" + e.getMessage());
        }
    }

    private static void saveAccepted(Context context) {
        // apply() writes to disk asynchronously and does not report failure.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_ACCEPTED, true)
                .apply();
    }

    private static void notifyAccepted(OnAcceptedListener listener) {
        if (listener != null) {
            listener.onAccepted();
        }
    }
}
