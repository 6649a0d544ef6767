package cn.thinkingdata.analytics;

import android.content.Context;

/** Stand-in for the ThinkingData SDK's TDConfig: holds the context, app id and server URL handed to TDAnalytics.init. */
public class TDConfig {

    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
