/*
 * Sends a multipart upload through HttpNet.doHttpUpload, passing form fields and named files. The
 * wrapper posts both outcomes to HttpNet.handler, where the caller's callback receives HttpNet's
 * object unchanged.
 */
package vellenor.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;

/**
 * Gives the caller the raw picture upload responses, without parsing them. Success and failure are both
 * re-posted on HttpNet.handler.
 */
public class EditBasicDataActivityDao {
    /**
     * The params values are Object, unlike the String maps of the other request helpers, because
     * doHttpUpload takes them that way. The files map pairs each form field name with a file.
     */
    public static void upLoadAndSaveCuttedPicInfo(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
        HttpNet.doHttpUpload(url, params, files, new BaseCallBack() {
            @Override
            public void success(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Whatever the server sent comes through unparsed, so the caller reads any
                        // result code itself.
                        callBack.success(o);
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
