/*
 * Runs RequestManager against a JDK HttpServer bound to the loopback interface on a free port, one
 * per test, whose single handler answers by path and records the last request's method, raw query
 * and body. Each test builds a TextRequest, starts it through the singleton and polls until one of
 * its three callbacks has filled a field, then checks that field and the recorded request. setUp
 * recreates the singleton after the server starts, and tearDown stops the server and clears the
 * singleton again, so no test sees another's manager. The last test checks
 * SharedPreferencesManager's defaults, saving and removal instead.
 */
package com.ixvoza.vis.mcare.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvoza.vis.mcare.network.Error.MCareError;
import com.ixvoza.vis.mcare.network.Error.MCareNoConnectionError;
import com.ixvoza.vis.mcare.network.Error.MCareServerError;
import com.ixvoza.vis.mcare.network.Error.MCareTimeoutError;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * RequestManager sending BaseRequests to a server on this machine, and the framework's
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    /**
     * Written by the handler before it answers, so once a request has ended they describe the
     * exchange it caused.
     */
    private String lastMethod;
    private String lastQuery;
    private String lastBody;

    /** A request whose answer is the body as text; a body starting with "ERR" is a business error. */
    static class TextRequest extends BaseRequest<String, String> {
        final int port;
        /**
         * Each callback stores its argument in one of these fields; done() reads them to tell that
         * the request has ended.
         */
        String success;
        String businessError;
        MCareError error;

        /**
         * Sets BaseRequest's resource and method fields, which the getters below hand back.
         */
        TextRequest(int port, String resource, HttpMethod method) {
            this.port = port;
            this.resource = resource;
            this.httpMethod = method;
        }

        boolean done() {
            return success != null || businessError != null || error != null;
        }

        @Override public String getBaseURL() { return "127.0.0.1:" + port; }
        @Override public String getResource() { return resource; }
        @Override public HttpMethod getHttpMethod() { return httpMethod; }
        @Override public HttpProtocol getHttpProtocol() { return HttpProtocol.HTTP; }
        @Override public EncodingMethod getEncodingMethod() { return EncodingMethod.UTF8; }
        @Override public Class<String> getModelClass() { return String.class; }
        @Override public void onSuccess(String response) { success = response; }
        @Override protected void onBusinessError(String error) { businessError = error; }
        @Override protected void onError(MCareError error) { this.error = error; }
        @Override public String parseResponse(String response) { return response; }
        @Override public void handleSecureConnection() { }
        /**
         * A non-null result marks the answer as a business error, as the /business path's "ERR 21"
         * does; other answers pass on as success.
         */
        @Override public String detectError(String response) { return response.startsWith("ERR") ? response : null; }
        @Override public void handleRequestCookies() { }
        @Override public void handleResponseCookies() { }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes its default; tests read the
        // port back from getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastMethod = exchange.getRequestMethod();
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastBody = readAll(exchange.getRequestBody());
            // Routes by path: /fail answers 500 "broken", /business 200 "ERR 21", /slow waits 70 s
            // first, and any other path echoes itself, e.g. /balance gives "ok:/balance".
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String answer = "ok:" + path;
            if (path.equals("/fail")) {
                status = 500;
                answer = "broken";
            } else if (path.equals("/business")) {
                answer = "ERR 21";
            } else if (path.equals("/slow")) {
                try {
                    // 70 s outlasts both timed attempts; if the thread is interrupted, the
                    // exchange is left without an answer.
                    Thread.sleep(70000);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // A thread per exchange keeps a sleeping /slow handler from holding up other exchanges,
        // which the default executor would run one at a time.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // Dropping any earlier instance first lets the initialization below set up a new one for
        // this test.
        RequestManager.clearInstance();
        RequestManager.initializeRequestManager(RuntimeEnvironment.getApplication(), false, 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
        RequestManager.clearInstance();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the body, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void await(TextRequest request, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!request.done() && System.currentTimeMillis() < end) {
            // Idling the main looper runs what has been posted to it, so callbacks delivered there
            // can fire between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if millis of real time pass with no callback.
        assertTrue("request ended", request.done());
    }

    private TextRequest send(String resource, HttpMethod method, long millis) throws InterruptedException {
        return send(new TextRequest(server.getAddress().getPort(), resource, method), millis);
    }

    private TextRequest send(TextRequest request, long millis) throws InterruptedException {
        RequestManager.getInstance().start(request);
        await(request, millis);
        return request;
    }

    @Test
    public void getSendsUrlParametersAndDeliversTheParsedAnswer() throws Exception {
        // A resource without a leading slash still reaches path /balance, as the answer shows.
        TextRequest request = new TextRequest(server.getAddress().getPort(), "balance", HttpMethod.GET);
        request.addUrlParameter("msisdn", "0172 1234567");
        send(request, 10000);

        assertEquals("ok:/balance", request.success);
        assertEquals("GET", lastMethod);
        // The space in the value is percent-encoded: "0172 1234567" arrives as 0172%201234567.
        assertEquals("msisdn=0172%201234567", lastQuery);
    }

    @Test
    public void postSendsTheBodyParametersOrTheRawBody() throws Exception {
        TextRequest form = new TextRequest(server.getAddress().getPort(), "/book", HttpMethod.POST);
        form.addBodyParameter("option", "15");
        send(form, 10000);
        assertEquals("POST", lastMethod);
        // Volley ends the form body with "&".
        assertEquals("option=15&", lastBody);
        assertEquals("ok:/book", form.success);

        TextRequest raw = new TextRequest(server.getAddress().getPort(), "/rpc", HttpMethod.POST);
        // A raw body arrives exactly as set, with no trailing "&".
        raw.setBody("{\"method\":\"auth.login\"}");
        send(raw, 10000);
        assertEquals("{\"method\":\"auth.login\"}", lastBody);
    }

    @Test
    public void aDetectedErrorIsReportedAsBusinessError() throws Exception {
        TextRequest request = send("/business", HttpMethod.GET, 10000);
        assertEquals("ERR 21", request.businessError);
        assertNull(request.success);
    }

    @Test
    public void httpAndTransportFailuresMapToTheirErrors() throws Exception {
        TextRequest failed = send("/fail", HttpMethod.GET, 10000);
        // A 500 answer carries its status as the error code and its body as the server response.
        assertTrue(failed.error instanceof MCareServerError);
        assertEquals(500, failed.error.getErrorCode());
        assertEquals("broken", failed.error.getServerResponse());

        int closedPort;
        // Opening and closing a socket yields a port that nothing listens on, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        TextRequest refused = send(new TextRequest(closedPort, "/x", HttpMethod.GET), 10000);
        assertTrue(refused.error instanceof MCareNoConnectionError);
        // With no answer there is no status, and the error code is 0.
        assertEquals(0, refused.error.getErrorCode());
    }

    @Test
    public void anUnansweredRequestTimesOutAfterItsRetry() throws Exception {
        // 20 s, then a retry whose timeout the policy's multiplier doubles to 40 s.
        TextRequest slow = send("/slow", HttpMethod.GET, 75000);
        assertTrue(slow.error instanceof MCareTimeoutError);
    }

    @Test
    public void preferencesAnswerTheirDefaultsUntilSaved() {
        SharedPreferencesManager preferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        // Absent keys answer false, null or the passed default, and contains stays false until a
        // save.
        assertEquals(false, preferences.getBoolean("net_perform_learned"));
        assertNull(preferences.getString("last_method"));
        assertEquals(3, preferences.getInt("app_starts", 3));
        assertEquals(false, preferences.contains("app_starts"));

        preferences.saveInt("app_starts", 4);
        preferences.saveBoolean("net_perform_learned", true);
        // A second instance sees the saved 4, so values live in the app's storage, not in the
        // object.
        assertEquals(4, new SharedPreferencesManager(RuntimeEnvironment.getApplication()).getInt("app_starts", 3));
        assertTrue(preferences.getBoolean("net_perform_learned"));
        preferences.removeEntry("app_starts");
        // After removeEntry the key is absent again.
        assertEquals(false, preferences.contains("app_starts"));
    }
}
