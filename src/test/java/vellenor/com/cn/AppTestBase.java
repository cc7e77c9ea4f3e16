package vellenor.com.cn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a server on this machine (reached through the vellenor.api setting)
 * that answers each path with the body a test puts in answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A concurrent map because the dispatcher reads it on the server's thread while a test writes
     * it on its own thread.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected MockWebServer server;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                // An unanswered path gets 404, so a missing answer fails the call instead of
                // leaving it hanging.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The base ends in "/", and the app puts every request path under it.
        System.setProperty("vellenor.api", server.url("/").toString());
        // Key 2 holds the user id the app sends. The popup tests expect userId=u1 in their forms.
        SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 2, "u1");
    }

    @After
    public void stopServer() throws Exception {
        // Cleared so that no later test reaches a server that has already been shut down.
        System.clearProperty("vellenor.api");
        server.shutdown();
    }

    protected void answer(String path, String body) {
        answers.put(path, new MockResponse().setBody(body));
    }

    /** The form of the last request that the server got; the ones before it are dropped. */
    protected String lastForm() throws Exception {
        RecordedRequest last = null;
        // A zero timeout returns null as soon as the queue is empty, so the loop drains every
        // request without blocking.
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) last = r;
        // Throws NullPointerException if the server got no request at all.
        return last.getBody().readUtf8();
    }

    /** Takes the app's network away, or gives it back. */
    protected void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved on the first call so that online(true) can restore the network that online(false)
        // removed.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Lets the main looper run the posted callbacks until the condition holds (5 s at most). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms make about 5 s. The looper is idled before each check because the
        // app delivers its results on the main thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }
}
