/*
 * Fetches purchase records and converts the JSON data array into BuyRecordsEnity items, each with
 * a name, a time and a price. The inner callback parses the reply, then posts a List to
 * callBack.success, or a fixed message string when the body is "0", so callers must check the
 * type. Parse errors and non-zero codes reach failed as a JSONException; transport failures are
 * forwarded as given.
 */
package vellenor.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;
import vellenor.com.cn.user.entity.BuyRecordsEnity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for one static request method.
 */
public class MoneyDetailDao {
    public static void getListInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                final List<BuyRecordsEnity> temp = new ArrayList<BuyRecordsEnity>();
                // A body of exactly "0" is reported through success as a timeout string.
                if (!"0".equals(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array still posts an empty list.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BuyRecordsEnity entity = new BuyRecordsEnity();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Each record needs packageItemName, orderTime and
                                    // packageItemPrice; one missing key fails the whole list.
                                    entity.setRecordsName(obj.getString("packageItemName"));
                                    entity.setRecordsTime(obj.getString("orderTime"));
                                    // The price is read as a double. Non-numeric text throws
                                    // JSONException, which ends in failed.
                                    entity.setPrice(obj.getDouble("packageItemPrice"));
                                    temp.add(entity);
                                }
                            }
                            // Posted once, after every record is built.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            // Another code ends in failed, with the server's msg.
                            throw new JSONException(jsonObject.getString("msg"));
                        }
                    } catch (final JSONException e) {
                        // Only JSONException is caught here, which covers both malformed JSON and
                        // the thrown server msg.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                } else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object o) {
                // Transport failure objects are forwarded unchanged.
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
