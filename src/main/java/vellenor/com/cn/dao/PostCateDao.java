/*
 * Hands method, url and params to HttpNet.doHttpRequestWithType unchanged. The result is delivered
 * to the caller's callback through a Runnable posted to HttpNet.handler, for success and for
 * failure alike.
 */
package vellenor.com.cn.dao;

import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;

/**
 * Gives the caller the raw job intention update responses, without parsing them. Success and failure are both
 * re-posted on HttpNet.handler.
 */
public class PostCateDao {
    /**
     * callBack is final so both posted Runnables can capture it; no parsing is done on either
     * path.
     */
    public static void saveTaskNew(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(o);
                    }
                });
            }
            @Override
            public void failed(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure reaches the caller untouched, so any error message must come
                        // from the caller.
                        callBack.failed(o);
                    }
                });
            }
        });
    }
}
