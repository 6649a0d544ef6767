/*
 * Robolectric tests that drive the SDK's public calls and check their effects through analytics
 * records, log lines, dialogs and shared preferences. Most tests start MainActivity through
 * TestSupport.startMain, act on the FunSmithSDK or GamePresenter singletons, and then read back
 * what TestSupport captured. tearDown resets process-wide state after each test, so singletons,
 * flags and captured output do not carry over into the next test.
 */
package com.dralatec.gamesdk;

import static com.xy.fusiontsjl.TestSupport.analytics;
import static com.xy.fusiontsjl.TestSupport.idle;
import static com.xy.fusiontsjl.TestSupport.logged;
import static com.xy.fusiontsjl.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dralatec.gamesdk.config.SdkEnvironment;
import com.dralatec.gamesdk.data.InitData;
import com.dralatec.gamesdk.guanggao.FirebaseMessagingService;
import com.dralatec.gamesdk.guanggao.FirebaseUtil;
import com.dralatec.gamesdk.guanggao.ThinkingDataUtil;
import com.dralatec.gamesdk.interfaces.FangChenMiCallback;
import com.dralatec.gamesdk.interfaces.YKExitCallback;
import com.dralatec.gamesdk.module.GamePresenter;
import com.dralatec.gamesdk.util.StringUtilsNew;
import com.google.firebase.messaging.RemoteMessage;
import com.xy.fusiontsjl.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetProcessState();
    }

    @Test
    public void gameCallsReachAnalyticsAdsAndBilling() throws Exception {
        Activity activity = startMain();
        FunSmithSDK sdk = FunSmithSDK.getInstance();

        // The game's JSON properties are passed through, and the test expects the SDK to add
        // googleAdid to the same user_set record.
        sdk.userSet("{\"vip\":2}");
        JSONObject userSet = analytics("user_set").get(0).getJSONObject("properties");
        assertEquals(2, userSet.getInt("vip"));
        assertTrue(userSet.has("googleAdid"));
        // List values arrive as a JSON array in the user_append properties with their order kept,
        // so index 1 is b.
        ThinkingDataUtil.userAppend("tags", List.of("a", "b"));
        assertEquals("b", analytics("user_append").get(0).getJSONObject("properties").getJSONArray("tags").get(1));

        // Login is expected to pass the open id to AppLovin as the user identifier and to leave
        // the analytics account id equal to the device id.
        sdk.Login("open-1");
        assertTrue(logged("ELVAVIA", "AppLovinUtil setUserIdentifier uid:open-1"));
        assertEquals(ThinkingDataUtil.getDeviceId(), ThinkingDataUtil.getAccountId());

        // The test expects ad types 2 and 3 to count as ready here and type 4 not to.
        assertTrue(sdk.isAdReady("2"));
        assertTrue(sdk.isAdReady("3"));
        assertFalse(sdk.isAdReady("4"));

        // The expected log shows the rule: keys are in alphabetical order, and each key is joined
        // directly to its value.
        GamePresenter.getInstance().initConfig();
        assertTrue(logged("ELVAVIA", "SortArray end :[app_keyYOUR_GAME_KEY, appidYOUR_GAME_ID, channelzshx]"));
    }

    @Test
    public void exitConfirmsOrCancels() {
        Activity activity = startMain();
        List<String> outcomes = new ArrayList<>();
        YKExitCallback callback = new YKExitCallback() {
            @Override
            public void onExitSuccess() {
                outcomes.add("exit");
            }

            @Override
            public void onExitCancel() {
                outcomes.add("cancel");
            }
        };
        FunSmithSDK.getInstance().exit(activity, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is the application label read by AppUtil.getAppName.
        assertEquals("Unity Game", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second dialog is opened because an AlertDialog closes itself after one of its buttons
        // is clicked.
        FunSmithSDK.getInstance().exit(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything still posted before the order of outcomes is
        // compared.
        idle();
        assertEquals(List.of("exit", "cancel"), outcomes);
    }

    @Test
    public void environmentRulesAndConfigFallBacks() {
        // The name is expected to be trimmed and matched regardless of case, so ' Sandbox '
        // selects the test environment with the suffix _TEST.
        SdkEnvironment.applyConfigEnvironment(" Sandbox ");
        assertTrue(SdkEnvironment.isTestEnvironment());
        assertEquals("_TEST", SdkEnvironment.getConfigSuffix());
        // An unknown name also falls back to the test environment.
        SdkEnvironment.applyConfigEnvironment("weird");
        assertTrue(SdkEnvironment.isTestEnvironment());
        SdkEnvironment.applyConfigEnvironment("release");
        assertEquals("production", SdkEnvironment.getAdjustEnvironment());

        // Once setTestEnvironment(true) has been called it takes priority over the config name, so
        // prod still yields sandbox.
        FunSmithSDK.setTestEnvironment(true);
        SdkEnvironment.applyConfigEnvironment("prod");
        assertEquals("sandbox", SdkEnvironment.getAdjustEnvironment());
        // With the test flag set, the values read from the app's assets are expected to be these.
        InitData data = StringUtilsNew.loadInitDataFromAssets(RuntimeEnvironment.getApplication());
        assertEquals("localadjust1", data.ADJUST_APP_TOKEN);
        assertEquals("inter00000000001", data.INTERSTITIAL_AD_UNIT_ID);
    }

    @Test
    public void antiAddictionAgeRulesAndHeartbeat() {
        Activity activity = startMain();
        List<String> calls = new ArrayList<>();
        FangChenMiCallback callback = new FangChenMiCallback() {
            @Override
            public void unRealName() {
                calls.add("unRealName");
            }

            @Override
            public void adultAlready() {
                calls.add("adult");
            }

            @Override
            public void isHolidayTime() {
                calls.add("holiday");
            }
        };
        GamePresenter presenter = GamePresenter.getInstance();
        // Case by case the test expects age 0 to report unRealName and 18 to report adult, while
        // 11 and 15 report nothing; none of these four calls sends a heartbeat.
        presenter.fangchengmi(0, 1, 0L, "s1", activity, callback);
        presenter.fangchengmi(18, 1, 0L, "s1", activity, callback);
        presenter.fangchengmi(11, 1, 0L, "s1", activity, callback);
        presenter.fangchengmi(15, 0, 0L, "s1", activity, callback);
        assertEquals(List.of("unRealName", "adult"), calls);
        assertFalse(logged("ELVAVIA", "Sending heartbeat request"));

        // Age 17 with the flag 1 reports holiday, sets isShiEr and starts the heartbeat; 61
        // seconds of looper time give 2 heartbeats.
        presenter.fangchengmi(17, 1, 0L, "s1", activity, callback);
        assertEquals("holiday", calls.get(2));
        assertTrue(GamePresenter.isShiEr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, heartbeats());
        // After logout, another 120 seconds add no heartbeat, so logout must cancel the scheduled
        // one.
        presenter.logout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(2, heartbeats());
    }

    private static int heartbeats() {
        // Counts the heartbeat log lines written so far in this test.
        return TestSupport.logCount("ELVAVIA", "Sending heartbeat request...");
    }

    @Test
    public void notificationPromptIsThrottledAfterDenials() throws Exception {
        // The throttle lives in this preference file, which survives resetProcessState, so each
        // reset acts as a new launch that keeps the stored denials.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fssdk_firebase_push", 0);
        String[] permission = {Manifest.permission.POST_NOTIFICATIONS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Eight days is past the seven-day wait that the test expects between prompts.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;

        assertTrue(promptShown());
        assertFalse("asked twice in one launch", promptShown());
        // Only the result for request code 7861 is counted; the result for code 1 leaves the count
        // at 1.
        FirebaseUtil.onRequestPermissionsResult(7861, permission, denied);
        FirebaseUtil.onRequestPermissionsResult(1, permission, denied);
        assertEquals(1, prefs.getInt("notification_denied_count", 0));

        TestSupport.resetProcessState();
        assertFalse("asked again within 7 days", promptShown());
        prefs.edit().putLong("notification_last_denied_time", eightDaysAgo).commit();
        assertTrue(promptShown());
        // An empty result array is also counted as a denial, which raises the count to 2.
        FirebaseUtil.onRequestPermissionsResult(7861, permission, new int[0]);
        assertEquals(2, prefs.getInt("notification_denied_count", 0));

        TestSupport.resetProcessState();
        prefs.edit().putLong("notification_last_denied_time", eightDaysAgo).commit();
        // After two denials the prompt stays off, even past the seven-day wait.
        assertFalse("asked after two denials", promptShown());

        // Once the permission is granted, nothing is requested and the stored denial count is
        // removed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(promptShown());
        assertFalse(prefs.contains("notification_denied_count"));
    }

    private static boolean promptShown() {
        // Uses a new bare Activity each time, so getLastRequestedPermission reflects only this
        // call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseUtil.requestNotificationPermission(activity);
        return shadowOf(activity).getLastRequestedPermission() != null;
    }

    @Test
    public void pushMessagesAreLoggedAndTheInstallationIdTagged() {
        startMain();
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The message carries a sender, one data entry, and a notification title and body; each is
        // checked in the log below.
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("gift", "gems"), "Hello", "A gift"));
        // onRegistered with an installation id is expected to set the fcm_installation_id
        // Crashlytics key.
        service.onRegistered("install-7");
        assertTrue(logged("ELVAVIA", "onMessageReceived from:sender-1"));
        assertTrue(logged("ELVAVIA", "onMessageReceived data:{gift=gems}"));
        assertTrue(logged("ELVAVIA", "onMessageReceived title:Hello||body:A gift"));
        assertTrue(logged("ELVAVIA", "setCrashlyticsCustomKey key:fcm_installation_id"));
    }
}
