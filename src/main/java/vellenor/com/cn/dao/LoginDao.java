/*
 * Performs the login request through HttpNet and forwards the unparsed reply or failure to the
 * caller's callback, posting each one through HttpNet.handler.
 */
package vellenor.com.cn.dao;

import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;

public class LoginDao {
    public static void login(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object o) {
                // The reply is handed over untouched, so the caller decodes the login result
                // itself.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(o);
                    }
                });
            }
            @Override
            public void failed(final Object o) {
                // Failure objects from HttpNet are passed on unchanged.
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
