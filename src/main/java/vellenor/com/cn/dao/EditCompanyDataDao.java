package vellenor.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a company picture and hands the caller a message: "上传成功" for code 0, the server's msg
 * for another code, "数据解析异常" for a body that isn't JSON, "当前网络繁忙，请稍后再试" on a timeout.
 */
public class EditCompanyDataDao {
    /**
     * Uploads through HttpNet.doHttpUpload, then turns a success payload into a single message
     * string before posting it to HttpNet.handler. A failure is posted on with no change.
     */
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
        HttpNet.doHttpUpload(url, params, files, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String msg;
                // The string "0" is checked before any JSON parsing, so it never reaches
                // JSONObject.
                if ("0".equals(o.toString())) {
                    msg = "当前网络繁忙，请稍后再试";
                } else {
                    try {
                        JSONObject obj = new JSONObject(o.toString());
                        // For {"code":0} the message is 上传成功. For {"code":3,"msg":"x"} it is "x".
                        // A body without a code, or with code other than 0 but no msg, throws
                        // JSONException and becomes 数据解析异常.
                        msg = obj.getInt("code") == 0 ? "上传成功" : obj.getString("msg");
                    } catch (JSONException e) {
                        msg = "数据解析异常";
                    }
                }
                // msg is assigned in several branches, so it is not effectively final; this final
                // copy is what the Runnable can capture.
                final String result = msg;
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
                        // Unlike success, a failure is not mapped to a message, so the caller gets
                        // HttpNet's raw object.
                        callBack.failed(o);
                    }
                });
            }
        });
    }
}
