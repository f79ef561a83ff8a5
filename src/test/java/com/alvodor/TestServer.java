/*
 * Wraps a MockWebServer on the fixed port 18089. Its dispatcher looks up canned responses by exact
 * request path and counts every path it is asked for. Both maps are concurrent because the
 * dispatcher runs on the server's threads while the tests read and write them. The constructor
 * sets the api.base_url system property to BASE before it starts the server. waitUntil and
 * goOffline are static helpers that pump the Robolectric main looper and remove the active
 * network.
 */
package com.alvodor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The media server for tests, on 127.0.0.1 at the base URL that RetrofitClient is pointed at:
 * each path (with its query) answers as set, anything else gets 404.
 */
public class TestServer {
    /**
     * The port and path prefix must agree with server.start(18089) and with the /master/api/
     * prefix that answer and timesAsked add.
     */
    public static final String BASE = "http://127.0.0.1:18089/master/api/";

    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();

    public TestServer() throws IOException {
        System.setProperty("api.base_url", BASE);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Counts every request, answered or not, keyed by its path including the query.
                asked.merge(request.getPath(), 1, Integer::sum);
                MockResponse answer = answers.get(request.getPath());
                // The same MockResponse object answers every request for that path.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // Because the port is fixed, only one TestServer can run at a time, and each test's
        // shutdown must free the port for the next test.
        server.start(18089);
    }

    public void answer(String path, MockResponse response) {
        // Paths are given relative to the API root. The stored key is the full path the server
        // sees; for example, files/tiny.mp4 is stored as /master/api/files/tiny.mp4.
        answers.put("/master/api/" + path, response);
    }

    public void answer(String path, String json) {
        answer(path, new MockResponse().setBody(json));
    }

    public int timesAsked(String path) {
        // Returns 0 for a path that was never requested.
        return asked.getOrDefault("/master/api/" + path, 0);
    }

    /** Runs the main thread until done holds, while the server and other threads work. */
    public static void waitUntil(BooleanSupplier done) {
        // Runs at most 500 rounds of idling plus a 20 ms sleep, about 10 s of wall time. The
        // condition is checked before each round, so a condition that is already true returns
        // without idling.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure, since the helper declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition that became true during the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the active network, so getActiveNetworkInfo() returns null for the rest of the
        // test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }
}
