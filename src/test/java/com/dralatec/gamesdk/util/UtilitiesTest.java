/*
 * Robolectric tests for the SDK's helpers: AES and MD5, NetworkUtil's encryption and signing,
 * TextViewUtils spans, GameSharedPreferencesUtil, the startup loading overlay and
 * StringUtilsNew.stringToDouble. Each test calls a helper directly with fixed inputs and checks
 * the output, and tearDown resets process state.
 */
package com.dralatec.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatec.game.common.startup.StartupLoadingOverlay;
import com.dralatec.gamesdk.config.YKConfig;
import com.dralatec.gamesdk.net.NetworkUtil;
import com.elvavia.game.R;
import com.xy.fusiontsjl.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Each is sixteen characters long, so it is used as given; keys of other lengths are derived
     * first.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";
    private static final String DATA = "level=5&coins=100";

    @After
    public void tearDown() throws Exception {
        TestSupport.resetProcessState();
    }

    @Test
    public void aesUtilRoundTripsAndDerivesOtherKeyLengthsFromTheMd5() throws Exception {
        String encrypted = AesUtil.Encrypt(DATA, KEY, IV);
        assertEquals(DATA, AesUtil.Decrypt(encrypted, KEY, IV));
        // Decrypting with the wrong key yields null rather than throwing.
        assertNull(AesUtil.Decrypt(encrypted, IV, IV));

        // A key that is not 16 characters long is replaced by characters 8 to 23 of its MD5 hex,
        // so encrypting with game-secret gives the same result as encrypting with that derived
        // key.
        String derived = Md5Util.MD5("game-secret").substring(8, 24);
        String withShortKey = AesUtil.Encrypt(DATA, "game-secret", IV);
        assertEquals(AesUtil.Encrypt(DATA, derived, IV), withShortKey);
        assertEquals(DATA, AesUtil.Decrypt(withShortKey, "game-secret", IV));
    }

    @Test
    public void md5GivesTheStandardLowerCaseHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.MD5("abc"));
    }

    @Test
    public void networkUtilRoundTripsAesAndSignsTheSortedNonEmptyParameters() {
        String algorithm = YKConfig.AES_algorithm;
        String encrypted = NetworkUtil.encryptAes(algorithm, KEY, IV, DATA);
        assertEquals(DATA, NetworkUtil.decryptAes(algorithm, KEY, IV, encrypted));
        // Accented Latin and CJK text must come back unchanged after the round trip.
        String text = "caf\u00e9 \u4e16\u754c";
        assertEquals(text, NetworkUtil.decryptAes(algorithm, KEY, IV, NetworkUtil.encryptAes(algorithm, KEY, IV, text)));
        // Unlike AesUtil, this helper returns an empty string for an unusable key; short key has 9
        // characters.
        assertEquals("", NetworkUtil.encryptAes(algorithm, "short key", IV, DATA));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        // Keys are sorted, entries with empty values are dropped, and each key is joined to its
        // value, so b=2, a=1, c='' gives [a1, b2].
        List<String> sorted = NetworkUtil.SortArray(params);
        assertEquals(Arrays.asList("a1", "b2"), sorted);
        // The signature joins the entries with & and appends YKConfig.AES_ext.
        assertEquals("a1&b2" + YKConfig.AES_ext, NetworkUtil.getSignature(sorted));
    }

    @Test
    public void textViewUtilsMakesTheRangeClickableAndBoldOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        TextView textView = new TextView(context);
        List<View> clicks = new ArrayList<>();
        // Characters 9 to 14 of Agree to Terms are the word Terms; the last argument receives the
        // clicked view.
        TextViewUtils.setSpan(context, textView, "Agree to Terms", true, "#3366FF", 9, 14, 0,
                false, 0, 0, clicks::add);
        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(9, text.getSpanStart(links[0]));
        assertEquals(14, text.getSpanEnd(links[0]));
        // A ClickableSpan responds to taps only when the TextView uses LinkMovementMethod.
        assertTrue(textView.getMovementMethod() instanceof LinkMovementMethod);
        links[0].onClick(textView);
        assertEquals(Arrays.asList((View) textView), clicks);

        // Here the bold range is 0 to 5, the word Agree; the link span over 9 to 14 is still
        // applied even with an empty color string.
        TextViewUtils.setSpanNew(context, textView, "Agree to Terms", true, "", 9, 14, 0, true, 0, 5, null);
        text = (Spanned) textView.getText();
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(5, text.getSpanEnd(bold[0]));
        assertEquals(1, text.getSpans(9, 14, ClickableSpan.class).length);
        // With the bold flag false the same call adds no StyleSpan, and the earlier span is gone
        // because the text is replaced.
        TextViewUtils.setSpanNew(context, textView, "Agree to Terms", true, "", 9, 14, 0, false, 0, 5, null);
        text = (Spanned) textView.getText();
        assertEquals(0, text.getSpans(0, text.length(), StyleSpan.class).length);
    }

    @Test
    public void sharedPreferencesKeepEachSupportedTypeUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row holds a key, a stored value and a default of the same type, covering String,
        // Integer, Boolean, Float and Long.
        Object[][] values = {{"name", "Ann", ""}, {"level", 7, 0}, {"vip", true, false},
                {"ratio", 1.5f, 0f}, {"time", 1700000000000L, 0L}};
        for (Object[] value : values) {
            GameSharedPreferencesUtil.setParam(context, (String) value[0], value[1]);
        }
        for (Object[] value : values) {
            assertEquals(value[1], GameSharedPreferencesUtil.getParam(context, (String) value[0], value[2]));
        }
        GameSharedPreferencesUtil.removeKey(context, "level");
        // A removed key reads back as the default, while other keys are left untouched.
        assertEquals(0, GameSharedPreferencesUtil.getParam(context, "level", 0));
        assertEquals("Ann", GameSharedPreferencesUtil.getParam(context, "name", ""));
    }

    @Test
    public void startupOverlayCoversTheContentAndIsRemovedAfterTheFade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // 300 is passed along with the drawable; the one second of looper time below is enough for
        // the overlay's fade to end.
        StartupLoadingOverlay overlay = StartupLoadingOverlay.show(activity,
                R.drawable.bg_fssdk_privacy_agreement_dialog, 300);
        assertEquals(before + 1, content.getChildCount());
        View view = content.getChildAt(before);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertTrue(overlay.isShowing());

        // hide turns isShowing off at once but keeps the view attached until the fade ends, and
        // only then removes it from content.
        overlay.hide();
        assertFalse(overlay.isShowing());
        assertSame(content, view.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(view.getParent());
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void stringToDoubleDropsThousandsSeparatorsAndFallsBackOnBadInput() {
        // Whitespace is trimmed and commas are removed, so ' 1,234.5 ' parses as 1234.5; 12a, a
        // blank string and null all return the given default.
        assertEquals(1234.5, StringUtilsNew.stringToDouble(" 1,234.5 ", -1), 0);
        assertEquals(-1, StringUtilsNew.stringToDouble("12a", -1), 0);
        assertEquals(-1, StringUtilsNew.stringToDouble("  ", -1), 0);
        assertEquals(-1, StringUtilsNew.stringToDouble(null, -1), 0);
    }
}
