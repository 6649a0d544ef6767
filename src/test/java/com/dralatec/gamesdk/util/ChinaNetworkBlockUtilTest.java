/*
 * Robolectric tests for ChinaNetworkBlockUtil's region check, with its IP lookup endpoints pointed
 * at a local HTTP server. setUp starts the server and rewrites the util's IP_API_URLS entries so
 * that provider i is served at path /i. Each test stores the reply for a path in answers and reads
 * how often each path was requested from hits, while the telephony shadow supplies SIM and carrier
 * data. tearDown restores the URLs, stops the server and resets process state.
 */
package com.dralatec.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.xy.fusiontsjl.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChinaNetworkBlockUtilTest {

    private static final String CN = "{\"countryCode\":\"CN\"}";

    /**
     * Holds the reply for each path: a string of digits is sent as that HTTP status, anything else
     * is sent as a 200 body, and a path with no entry answers 500.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private String[] urls;
    private String[] original;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below when the URLs are
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            String answer = answers.getOrDefault(path, "500");
            int status = answer.matches("\\d+") ? Integer.parseInt(answer) : 200;
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The array is edited in place rather than replaced, so the util's own array sees the
        // local URLs; original keeps a copy for tearDown.
        Field field = ChinaNetworkBlockUtil.class.getDeclaredField("IP_API_URLS");
        field.setAccessible(true);
        urls = (String[]) field.get(null);
        original = urls.clone();
        int port = server.getAddress().getPort();
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "http://127.0.0.1:" + port + "/" + i;
        }
    }

    @After
    public void tearDown() throws Exception {
        System.arraycopy(original, 0, urls, 0, urls.length);
        server.stop(0);
        TestSupport.resetProcessState();
    }

    @Test
    public void startOnAChinaIpWithAChinaSimShowsTheBlockingDialog() throws Exception {
        answers.put("/0", CN);
        telephony().setSimCountryIso("cn");
        TestSupport.startMain();
        // The verdict is reached on a background thread, so the dialog appears only after waitFor
        // has idled the main looper.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Service unavailable", shadowOf(dialog).getTitle().toString());
        assertEquals("This game is not available in your region.", shadowOf(dialog).getMessage().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void blockNeedsAMainlandIpAndAChinaCarrierAndOnlyFailuresFallThrough() throws Exception {
        ShadowTelephonyManager phone = telephony();
        answers.put("/0", CN);
        // With a US SIM operator and a US carrier name, a CN IP alone does not block.
        phone.setSimCountryIso("us");
        phone.setSimOperator("310260");
        phone.setNetworkOperatorName("T-Mobile");
        assertFalse(check());
        // Together with a CN IP, either a China SIM operator code or a China carrier name is
        // enough to block.
        phone.setSimOperator("46001");
        assertTrue(check());
        phone.setSimOperator("310260");
        phone.setNetworkOperatorName("China Mobile");
        assertTrue(check());

        // A country_name of Hong Kong SAR overrides the CN code; because that is a definite
        // answer, the next provider is never asked.
        answers.put("/0", "{\"countryCode\":\"CN\",\"country_name\":\"Hong Kong SAR\"}");
        answers.put("/1", CN);
        assertFalse(check());
        assertNull(hits.get("/1"));

        // A 500 status or a body that cannot be parsed counts as a failure and falls through to
        // /1, which answers CN; both checks reach /1, so its count is 2.
        answers.put("/0", "500");
        assertTrue(check());
        answers.put("/0", "not json");
        assertTrue(check());
        assertEquals(2, hits.get("/1").get());

        // When every provider fails, the check returns false, and /2 is asked exactly once, so
        // failures are not retried.
        answers.clear();
        hits.clear();
        assertFalse(check());
        assertEquals(1, hits.get("/2").get());
    }

    private static ShadowTelephonyManager telephony() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(TelephonyManager.class));
    }

    private static boolean check() throws InterruptedException {
        // Holds null until the callback fires, which tells waitFor that the answer has arrived.
        AtomicReference<Boolean> result = new AtomicReference<>();
        ChinaNetworkBlockUtil.checkChinaIpAndCarrierAsync(RuntimeEnvironment.getApplication(), result::set);
        waitFor(() -> result.get() != null);
        assertNotNull("no answer within 5 s", result.get());
        return result.get();
    }

    /** The answer comes from a background thread and is then posted to the paused main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            TestSupport.idle();
        }
    }
}
