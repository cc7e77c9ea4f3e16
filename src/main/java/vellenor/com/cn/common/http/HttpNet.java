package vellenor.com.cn.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests through OkHttpManager. The body text goes to success on the network thread; a
 * timeout reports "0" through success; any other failure, an HTTP error status included, goes to
 * failed; a cancelled call reports nothing.
 */
public class HttpNet {
    /**
     * Runs posted work on the main thread. Responses from send arrive on OkHttp threads instead.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * method 1 posts the params as a form, 0 sends them as a GET query; null values go as "".
     */
    public static void doHttpRequestWithType(int method, String url, HashMap<String, String> params, BaseCallBack callBack) {
        doHttpRequestWithType(method, url, params, null, callBack);
    }

    /**
     * The same, tagged so OkHttpManager.cancle(tag) can cancel it.
     */
    public static void doHttpRequestWithType(int method, String url, HashMap<String, String> params, String tag, BaseCallBack callBack) {
        Request.Builder builder = new Request.Builder().tag(tag);
        // Any method other than 1 is sent as a GET.
        if (method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become "" so the field is still sent.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a malformed url, on the caller's
            // thread. Query parameters already in url are kept and the new ones are appended.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.url(query.build());
        }
        send(builder.build(), callBack);
    }

    /**
     * Multipart upload: params as form fields, each file as a part under its key.
     */
    public static void doHttpUpload(String url, HashMap<String, Object> params, Map<String, File> files, BaseCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null".
            body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // The part's file name is File.getName. Every file goes as octet-stream, whatever its
            // type.
            body.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    private static void send(Request request, final BaseCallBack callBack) {
        OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped by OkHttpManager.cancle reports to neither method.
                if (call.isCanceled()) return;
                // Read timeouts arrive as SocketTimeoutException and whole-call timeouts as
                // InterruptedIOException("timeout"). Both become success("0"), so success must not
                // treat "0" as a body.
                if (e instanceof SocketTimeoutException
                        || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()))) {
                    callBack.success("0");
                } else {
                    callBack.failed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reading the whole body also closes the response. This happens even for error
                    // statuses.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        callBack.success(body);
                    } else {
                        // failed gets the Integer status, e.g. 404, not the body.
                        callBack.failed(response.code());
                    }
                } catch (IOException e) {
                    // An I/O error while reading the body follows the same timeout and cancel
                    // rules.
                    onFailure(call, e);
                }
            }
        });
    }
}
