/*
 * Loads a list of companies and converts the JSON data array into ZpCompanyEntity objects for
 * callBack.success. The inner callback parses the body, maps each company's scale code to a label
 * through the paired BottomView arrays, and re-posts every result through HttpNet.handler. Unlike
 * the other parsed lists, a non-zero code reaches success with the server's msg string, so success
 * may receive a list or a String.
 */
package vellenor.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;
import vellenor.com.cn.common.util.BottomView;
import vellenor.com.cn.user.entity.ZpCompanyEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless; the single static method is the only entry point.
 */
public class HotCompanyListDao {
    /**
     * 访问网络数据
     */
    public static void loadNetData(int method, String url, HashMap<String, String> paramsMap, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, paramsMap, new BaseCallBack() {
            @Override
            public void success(Object o) {
                final String result = o.toString();
                final ArrayList<ZpCompanyEntity> temp = new ArrayList<ZpCompanyEntity>();
                // A body of "0" is treated as a timeout and is answered through success with a
                // fixed message rather than through failed.
                if (!result.equals("0")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 0) {

                            JSONArray array = jsonObject.getJSONArray("data");
                            // An empty data array takes the else branch, which still posts the
                            // empty list.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    ZpCompanyEntity entity = new ZpCompanyEntity();
                                    entity.setUserId(json.getString("userId"));
                                    // Empty text and the text "null" are both treated as no
                                    // picture.
                                    if(!"".equals(json.getString("headPhoto"))&&!"null".equals(json.getString("headPhoto"))){
                                        entity.setHeadPhoto("http://img.recruit.example/"+json.getString("headPhoto"));
                                    }
                                    // comLogo also writes to headPhoto, so when both values are
                                    // present the logo replaces the head photo.
                                    if(!"".equals(json.getString("comLogo"))&&!"null".equals(json.getString("comLogo"))){
                                        entity.setHeadPhoto("http://img.recruit.example/"+json.getString("comLogo"));
                                    }
                                    entity.setCompanyShortName(json.getString("companyShortName"));
                                    entity.setCompanyLongName(json.getString("companyLongName"));
                                    entity.setCallingName(json.getString("callingName"));
                                    entity.setHotPosName(json.getString("hotPosName"));
                                    // hotPosCount must be an int; a missing or non-numeric value
                                    // throws and fails the whole page.
                                    entity.setHotPosCount(json.getInt("hotPosCount"));
                                    String companyScale = json.getString("companyScale");
                                    // A scale of "0", empty text or "null" leaves companyScale
                                    // unset.
                                    if(!"".equals(companyScale)&&!"null".equals(companyScale)&&!"0".equals(companyScale)){
                                        // com_scale_value and com_scale are read as parallel
                                        // arrays, so the index of the matching code picks the
                                        // label: a match at j = 2 stores com_scale[2]. If nothing
                                        // matches, the scale stays unset.
                                        for(int j=0;j<BottomView.com_scale_value.length;j++){
                                            if(companyScale.equals(BottomView.com_scale_value[j])){
                                                entity.setCompanyScale(BottomView.com_scale[j]);
                                                break;
                                            }
                                        }
                                    }

                                    entity.setHotFlag(json.getInt("hotFlag"));
                                    temp.add(entity);
                                }

                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });

                            } else {
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                            }
                        } else {
                            // A non-zero code is reported through success with the server's msg
                            // text, not through failed.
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

                    } catch (Exception e) {
                        // Any exception in parsing, including a missing key, is printed and then
                        // handed to failed.
                        e.printStackTrace();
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
                            // This timeout message differs from the one the other classes send.
                            callBack.success("网络异常，请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object o) {
                // Transport failures are forwarded unchanged.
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
