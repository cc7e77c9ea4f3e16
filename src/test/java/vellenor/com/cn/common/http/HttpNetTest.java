/*
 * Exercises HttpNet.doHttpRequestWithType against the local test server that the base class sets
 * as the API base. The first test shows that the passed URL's scheme, host and port give way to
 * that base, while its path and query are kept. It also shows that GET puts params in the query,
 * POST puts them in the form body, and a null value is sent as empty. The second test shortens the
 * client's read timeout by reflection. It checks that a timeout reports success with "0", that an
 * error status fails with its code, and that a cancelled tagged call reports nothing.
 */
package vellenor.com.cn.common.http;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import vellenor.com.cn.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpNetTest extends AppTestBase {

    /** Sends a request; the outcome lands in the returned reference ("failed:" + what failed got). */
    private static AtomicReference<Object> send(int method, String url, HashMap<String, String> params, String tag) {
        // The reference stays null until a callback fires, which is what the tests poll for; the
        // "failed:" prefix keeps a failure from being mistaken for a success body.
        final AtomicReference<Object> got = new AtomicReference<>();
        HttpNet.doHttpRequestWithType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(Object o) {
                got.set(o);
            }

            @Override
            public void failed(Object o) {
                got.set("failed:" + o);
            }
        });
        return got;
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v 1");
        // The null value shows how a missing param is encoded: both GET and POST send it as an
        // empty string.
        params.put("n", null);
        return params;
    }

    @Test
    public void requestsReachTheApiBaseWithTheirParamsNullAsEmpty() throws Exception {
        answer("/a/b.do", "hello");
        final AtomicReference<Object> get = send(0, "https://nowhere.example:8443/a/b.do?x=1", params(), null);
        waitUntil(() -> get.get() != null);
        assertEquals("hello", get.get());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("1", request.getRequestUrl().queryParameter("x"));
        assertEquals("v 1", request.getRequestUrl().queryParameter("k"));
        assertEquals("", request.getRequestUrl().queryParameter("n"));

        final AtomicReference<Object> post = send(1, "http://other.example/a/b.do", params(), null);
        waitUntil(() -> post.get() != null);
        request = server.takeRequest();
        assertEquals("POST /a/b.do HTTP/1.1", request.getRequestLine());
        // Wrapping the decoded form in & lets each pair be matched whole, so "k=v 1" cannot match
        // inside a longer pair.
        String form = "&" + URLDecoder.decode(request.getBody().readUtf8(), "UTF-8") + "&";
        assertTrue(form, form.contains("&k=v 1&") && form.contains("&n=&"));
    }

    @Test
    public void timeoutIsZeroErrorStatusFailsAndACancelledCallReportsNothing() throws Exception {
        Field field = OkHttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = OkHttpManager.getInstance().getClient();
        // Swaps in a copy of the client with a 300 ms read timeout so that NO_RESPONSE requests
        // time out quickly; the finally block puts the original client back.
        field.set(OkHttpManager.getInstance(), client.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build());
        try {
            answers.put("/slow.do", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            answers.put("/err.do", new MockResponse().setResponseCode(500).setBody("boom"));
            final AtomicReference<Object> slow = send(1, "http://x.example/slow.do", params(), null);
            final AtomicReference<Object> err = send(1, "http://x.example/err.do", params(), null);
            waitUntil(() -> slow.get() != null && err.get() != null);
            assertEquals("0", slow.get());
            assertEquals("failed:500", err.get());

            AtomicReference<Object> cancelled = send(1, "http://x.example/slow.do", params(), "T");
            // Waits for the third request to reach the server, so the cancel hits a call that is
            // already in flight.
            waitUntil(() -> server.getRequestCount() == 3);
            OkHttpManager.getInstance().cancle("T");
            // A later untagged call times out; the cancelled one, started earlier, would have done so first.
            final AtomicReference<Object> later = send(1, "http://x.example/slow.do", params(), null);
            waitUntil(() -> later.get() != null);
            assertEquals("0", later.get());
            // Null means neither callback ran, since failed would have stored a prefixed string
            // and success would have stored "0".
            assertNull(cancelled.get());
        } finally {
            field.set(OkHttpManager.getInstance(), client);
        }
    }
}
