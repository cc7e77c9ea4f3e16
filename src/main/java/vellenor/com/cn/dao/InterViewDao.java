/*
 * Sends a request through HttpNet and hands the raw reply, unparsed, to the caller's callback.
 * Success and failure are both re-posted through HttpNet.handler, so neither runs inside the
 * request callback.
 */
package vellenor.com.cn.dao;

import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;

public class InterViewDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // The reply object is passed on as is; any parsing is up to the caller.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
            @Override
            public void failed(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(o);
                    }
                });
            }

        });
    }
}
