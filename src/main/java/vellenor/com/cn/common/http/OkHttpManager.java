package vellenor.com.cn.common.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient. When the system property vellenor.api is set (e.g.
 * http://127.0.0.1:8089), every request goes to that base, keeping its path and query.
 */
public class OkHttpManager {
    private static OkHttpManager instance;
    private OkHttpClient client;

    private OkHttpManager() {
        // A single client, so every request shares one dispatcher and cancle can see all calls.
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read on every request, so setting or clearing the property takes effect on the
                // next call.
                String api = System.getProperty("vellenor.api");
                if (api != null) {
                    HttpUrl base = HttpUrl.get(api);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
                }
                return chain.proceed(request);
            }
        }).build();
    }

    /**
     * Built lazily under the class lock.
     */
    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public void cancle(String tag) {
        // Checks queued calls too, since a call may still be waiting for a dispatcher slot. tag
        // must not be null.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
