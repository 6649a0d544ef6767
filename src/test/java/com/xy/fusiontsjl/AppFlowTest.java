/*
 * Robolectric tests that run the splash screen and MainActivity the way the app does, then check
 * what the Unity game, the analytics and the system received. Most tests start with startMain,
 * which builds MainActivity and idles the main looper so that answers SDKInit posts have already
 * arrived. They read results back from log lines through TestSupport (Unity answers as
 * "code|json", ThinkingData records as JSON). tearDown clears the static SDK state after every
 * test, so each test starts like a new process whatever order they run in.
 */
package com.xy.fusiontsjl;

import static com.xy.fusiontsjl.TestSupport.analytics;
import static com.xy.fusiontsjl.TestSupport.answerCount;
import static com.xy.fusiontsjl.TestSupport.lastAnswer;
import static com.xy.fusiontsjl.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.guanggao.AdjustUtil;
import com.dralatec.gamesdk.guanggao.AppLovinUtil;
import com.dralatec.gamesdk.guanggao.ThinkingDataUtil;
import com.elvavia.game.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * Full role payload used by the role tests; its roleLevel "5" is the value level_up is
     * expected to report as "level".
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":\"5\",\"roleCreateTime\":\"1700000000\"}";

    /**
     * Without this reset, static fields such as the ThinkingData account id,
     * YKConfig.ADID/GOOGLE_ADID and the billing test state would leak from one test into the next.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetProcessState();
    }

    @Test
    public void startLoadsTheConfigIntoTheSdk() {
        // No activity is built in this test, so these values must already be in place once
        // Robolectric has created the application, before any activity starts.
        assertEquals("YOUR_GAME_ID", YKConfig.gameId);
        assertEquals("zshx", YKConfig.channle);
        assertEquals("1.0.4", YKConfig.appVersionName);
        assertEquals(4, YKConfig.appVersion);
        assertEquals("localadjust1", AdjustUtil.ADJUST_APP_TOKEN);
        assertEquals("local-td-app", ThinkingDataUtil.TD_APP_ID);
        assertEquals("local-applovin-sdk-key", AppLovinUtil.APPLOVIN_SDK_KEY);
        assertEquals("reward0000000001", AppLovinUtil.REWARDED_AD_UNIT_ID);
    }

    @Test
    public void privacyAgreementIsShownOnceAndAcceptingOpensTheGame() {
        // setup() drives the splash through create, start and resume, so the privacy dialog is
        // already showing when getLatestDialog is read.
        Activity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_fssdk_privacy_content);
        String text = content.getText().toString();
        assertTrue(text, text.contains("Unity Game") && text.contains("Privacy Policy"));

        // The policy text must be a Spanned with exactly one ClickableSpan; clicking it must start
        // an ACTION_VIEW intent for the policy URL rather than close the dialog.
        Spanned spanned = (Spanned) content.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(content);
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://studio.example/privacy.html", browser.getDataString());

        // Only the browser intent was started so far, so the MainActivity start checked next can
        // come only from pressing accept.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.tv_fssdk_privacy_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash in the same test goes straight to MainActivity because the acceptance
        // was stored; the latest dialog is still the first one, which proves no new dialog was
        // shown.
        Activity again = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sdkInitAsksForNotificationsAndAnswersWithBothIds() throws Exception {
        MainActivity activity = startMain();
        // Init must request POST_NOTIFICATIONS; getLastRequestedPermission records that request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Both ids in the init answer must be non-empty and equal to the YKConfig statics, which
        // tearDown sets back to "" between tests.
        JSONObject init = lastAnswer(SDKHelper.CALLBACK_INIT);
        assertNotNull(init);
        assertEquals(YKConfig.GOOGLE_ADID, init.getString("googleAdid"));
        assertEquals(YKConfig.ADID, init.getString("androidAdid"));
        assertFalse(init.getString("googleAdid").isEmpty());
        assertFalse(init.getString("androidAdid").isEmpty());
        assertTrue(TestSupport.logged("Firebase", "Analytics event: active"));
    }

    @Test
    public void loginAnswersWithTheAdjustIdAndLogoutAnswersThroughTheLoginListener() throws Exception {
        MainActivity activity = startMain();
        // Login answers with the Adjust id (YKConfig.ADID) as userid plus the fixed token "222"
        // and time "3333", shows a toast and stores the same id in activity.uid.
        activity.SDKLogin();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        JSONObject login = lastAnswer(SDKHelper.CALLBACK_LOGIN);
        assertEquals(YKConfig.ADID, login.getString("userid"));
        assertEquals("222", login.getString("token"));
        assertEquals("3333", login.getString("time"));
        assertEquals(YKConfig.ADID, activity.uid);

        // Login must also have set the ThinkingData account id; logout must clear it to null,
        // answer exactly once on the logout code and reset the Firebase user id.
        assertFalse(ThinkingDataUtil.getAccountId() == null || ThinkingDataUtil.getAccountId().isEmpty());
        activity.SDKLogout();
        assertEquals(1, answerCount(SDKHelper.CALLBACK_LOGOUT));
        assertNull(ThinkingDataUtil.getAccountId());
        assertTrue(TestSupport.logged("Firebase", "userId=null"));
    }

    @Test
    public void roleReportsCarryTheRolesNameIdAndLevel() throws Exception {
        MainActivity activity = startMain();
        activity.SDKLoginGame(ROLE);
        activity.SDKCreateRole(ROLE);
        activity.SDKPlayerInfo(ROLE);
        // analytics matches records by #event_name or #type, so create_role and level_up are read
        // here from the ThinkingAnalytics log lines.
        JSONObject created = analytics("create_role").get(0).getJSONObject("properties");
        assertEquals("r1", created.getString("role_id"));
        assertEquals("Ann", created.getString("role_name"));
        JSONObject levelUp = analytics("level_up").get(0).getJSONObject("properties");
        assertEquals("r1", levelUp.getString("role_id"));
        assertEquals("Ann", levelUp.getString("role_name"));
        assertEquals("5", levelUp.getString("level"));

        // missingLevel has no roleLevel and no roleCreateTime; each of the three calls must throw,
        // and the create_role count stays at 1, so a failed SDKCreateRole records nothing.
        String missingLevel = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\"}";
        assertThrows(RuntimeException.class, () -> activity.SDKLoginGame(missingLevel));
        assertThrows(RuntimeException.class, () -> activity.SDKCreateRole(missingLevel));
        assertThrows(RuntimeException.class, () -> activity.SDKPlayerInfo(missingLevel));
        assertEquals(1, analytics("create_role").size());
    }

    @Test
    public void customEventReachesThinkingDataAndAnEmptyNameIsIgnored() throws Exception {
        MainActivity activity = startMain();
        // A named event is forwarded with its properties, an empty name is dropped without a
        // record, and text that is not JSON throws.
        activity.SDKCustomEvent("level_clear", "{\"stage\":3}");
        activity.SDKCustomEvent("", "{\"stage\":4}");
        List<JSONObject> events = analytics("level_clear");
        assertEquals(1, events.size());
        assertEquals(3, events.get(0).getJSONObject("properties").getInt("stage"));
        assertEquals(0, analytics("").size());
        assertThrows(RuntimeException.class, () -> activity.SDKCustomEvent("bad", "not json"));
    }

    @Test
    public void supportEmailPrefersGmailElseAChooserWithTheDefaults() throws Exception {
        MainActivity activity = startMain();
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws, so the chooser is registered first; clearNextStartedActivities discards intents
        // started during startup.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        addActivity("android", "com.android.internal.app.ChooserActivity", new IntentFilter(Intent.ACTION_CHOOSER));

        // With "" and no Gmail installed, the mailto intent is wrapped in a chooser. The defaults
        // come from YKConfig: subject "Unity Game - 1.0.4 - (4) - YOUR_GAME_ID - Android -
        // USERID:" plus the Google ad id.
        activity.SDKOpenSupportEmail("");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Unity Game - 1.0.4 - (4) - YOUR_GAME_ID - Android - USERID:" + YKConfig.GOOGLE_ADID,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi there!. My account is " + YKConfig.GOOGLE_ADID, mail.getStringExtra(Intent.EXTRA_TEXT));

        // Once a Gmail compose activity handles SENDTO mailto, the intent goes directly to that
        // package. toEmail sets EXTRA_EMAIL, subjectPrefix is put before the default subject,
        // bodyPrefix replaces the default greeting, and extraContent follows a blank line.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        addActivity("com.google.android.gm", "com.google.android.gm.Compose", mailto);
        activity.SDKOpenSupportEmail("{\"toEmail\":\"help@mail.example\",\"subjectPrefix\":\"[VIP] \","
                + "\"bodyPrefix\":\"Player \",\"extraContent\":\"Lost my coins\"}");
        Intent gmail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", gmail.getPackage());
        assertEquals("help@mail.example", gmail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(gmail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[VIP] Unity Game - "));
        assertEquals("Player " + YKConfig.GOOGLE_ADID + "\n\nLost my coins", gmail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void addActivity(String packageName, String className, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        // CATEGORY_DEFAULT is added because implicit startActivity intents only resolve to
        // activities whose filters declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void backKeyIsConsumedAndPermissionResultsReachTheSdk() {
        MainActivity activity = startMain();
        // Back must be consumed (true) without finishing the activity; other keys such as
        // volume-up return false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // A denied notification result for request code 7861 must reach the SDK, which counts the
        // denial in the "fssdk_firebase_push" preferences.
        activity.onRequestPermissionsResult(7861, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, activity.getSharedPreferences("fssdk_firebase_push", 0)
                .getInt("notification_denied_count", 0));
    }
}
