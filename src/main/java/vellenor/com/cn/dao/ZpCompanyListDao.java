/*
 * Fetches a list of company records over HTTP and hands the outcome to a caller's BaseCallBack.
 * loadNetData passes the request to HttpNet.doHttpRequestWithType with its own callback, which
 * turns the raw response text into ZpCompanyEntity objects and posts the result to the caller
 * through HttpNet.handler. The caller's success may receive either a list or a message String, so
 * it has to check the type; failed receives the caught exception or whatever the HTTP layer
 * reported.
 */
package vellenor.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;
import vellenor.com.cn.user.entity.ZpCompanyEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业列表
 */

public class ZpCompanyListDao {

    /**
     * method, url and params go to the HTTP layer unchanged; callBack is final because the
     * Runnables posted below capture it.
     */
    public static void loadNetData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(
                method,
                url,
                params, new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        String data = obj.toString();
                        // temp is final so the posted Runnables can capture it; it stays empty
                        // when the data array has no items.
                        final ArrayList<ZpCompanyEntity> temp = new ArrayList<>();

                        // A response of exactly "0" takes the timeout branch at the end; any other
                        // text is parsed as a JSON object.
                        if (!data.equals("0")) {
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                // Only a code of 0 yields a list; a missing code key or text that
                                // is not JSON throws and ends in the catch block, which reports
                                // failed with the exception.
                                if (jsonObject.getInt("code") == 0) {
                                    // Every item must hold each key read below with a fitting
                                    // type, otherwise getString or getInt throws and no partial
                                    // list is delivered.
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    // An empty array is still a success: both branches post temp,
                                    // so the caller receives an empty list.
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject json = array.getJSONObject(i);
                                            ZpCompanyEntity entity = new ZpCompanyEntity();
                                            entity.setUserId(json.getString("userId"));
                                            // A photo path is kept only when it is neither empty
                                            // nor the text null, and is then prefixed with the
                                            // image host; otherwise the entity's photo stays
                                            // unset.
                                            if (!"".equals(json.getString("headPhoto")) && !"null".equals(json.getString("headPhoto")))
                                                entity.setHeadPhoto("http://img.jobsite.example/" + json.getString("headPhoto"));
                                            if (!"".equals(json.getString("userPhoto")) && !"null".equals(json.getString("userPhoto")))
                                                entity.setUserPhoto("http://img.jobsite.example/" + json.getString("userPhoto"));
                                            entity.setCompanyShortName(json.getString("companyShortName"));
                                            entity.setCompanyLongName(json.getString("companyLongName"));
                                            entity.setCallingName(json.getString("callingName"));
                                            entity.setHotPosName(json.getString("hotPosName"));
                                            entity.setUserName(json.getString("userName"));
                                            entity.setHotPosCount(json.getInt("hotPosCount"));
                                            json.getString("companyScale");
                                            entity.setHotFlag(json.getInt("hotFlag"));
                                            temp.add(entity);
                                        }
                                        // The list reaches the caller through HttpNet.handler, not
                                        // on the thread running this callback.
                                        HttpNet.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callBack.success(temp);
                                            }
                                        });
                                    } else {
                                        //加载完毕
                                        HttpNet.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callBack.success(temp);
                                            }
                                        });

                                    }
                                } else {
                                    // A non-zero code sends the server's msg text through success,
                                    // not failed; if msg is missing the exception is only printed
                                    // and the caller gets no callback.
                                    HttpNet.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                callBack.success(jsonObject.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (final Exception e) {
                                e.printStackTrace();

                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.failed(e);

                                    }
                                });
                            }
                        } else {
                            // 网络连接超时
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The timeout is reported through success as a message String,
                                    // so a caller expecting a list must test for it first.
                                    callBack.success("网络异常，请求超时");
                                }
                            });

                        }
                    }

                    @Override
                    public void failed(final Object obj) {
                        // Failures from the HTTP layer are forwarded unchanged, also through
                        // HttpNet.handler.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(obj);
                            }
                        });
                    }
                });

    }
}
