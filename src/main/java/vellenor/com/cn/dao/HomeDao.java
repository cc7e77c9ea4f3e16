/*
 * Fetches two home-screen lists over HttpNet and turns each JSON reply into entity lists:
 * getHomePosInfo builds PostEntity job posts and getHomeInfo builds PersonEntity candidates. Both
 * wrap the caller's BaseCallBack in an inner one, parse the reply body, and re-post every outcome
 * through HttpNet.handler, so the caller's callback never runs inside the request callback. The
 * caller's success can receive either an ArrayList or a fixed String, the String when the body is
 * exactly "0", so it must check the type. Parse errors and non-zero codes reach failed as an
 * exception, and transport failures reach failed with HttpNet's own object.
 */
package vellenor.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;
import vellenor.com.cn.common.util.BottomView;
import vellenor.com.cn.user.entity.PersonEntity;
import vellenor.com.cn.user.entity.PostEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; both methods are static and share only HttpNet and its handler.
 */
public class HomeDao {
    /**
     * Requests job posts and delivers an ArrayList of PostEntity, in reply order, to
     * callBack.success; callBack is final because the posted Runnables capture it.
     */
    public static void getHomePosInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String result = o.toString();
                final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                // A body of exactly "0" is taken as a timed-out request and is answered with a
                // message string, not a list.
                if (!result.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 0 is parsed; the reply must hold an int code, or the
                        // JSONException lands in the catch below.
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // An empty data array skips the loop and still posts an empty list.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    PostEntity entity = new PostEntity();
                                    // Every key read here is required: one missing key throws
                                    // JSONException, which drops the whole page rather than just
                                    // this item and ends in failed.
                                    entity.setPosId(obj.getString("posId"));
                                    // The reply key is postName while the setter is setPosName.
                                    entity.setPosName(obj.getString("postName"));
                                    entity.setHighestSalary(obj.getString("highestSalary"));
                                    entity.setLatestSalary(obj.getString("latestSalary"));
                                    entity.setCityName(obj.getString("cityName"));
                                    // The work-year id is passed through BottomView.IdToName
                                    // before it is stored.
                                    entity.setWorkYear(BottomView.IdToName(obj.getString("workYear")));
                                    entity.setDegreeName(obj.getString("degreeName"));
                                    entity.setPublisherName(obj.getString("userName"));
                                    // The image-host prefix is added unconditionally, so an empty
                                    // or "null" userPhoto still yields a prefixed path;
                                    // getHomeInfo checks for those values first.
                                    entity.setPublisherPhoto("http://img.recruit.example/" + obj.getString("userPhoto"));
                                    entity.setPublisherPost(obj.getString("companyUserPosition"));
                                    entity.setUserId(obj.getString("userId"));
                                    entity.setCompanyName(obj.getString("companyShortName"));
                                    entity.setBossStatus(obj.getInt("bossStatus"));
                                    entity.setDateDiffVal(obj.getString("dateDiffVal"));
                                    entity.setHotFlag(obj.getInt("hotFlag"));
                                    temp.add(entity);
                                }
                            }
                            // Posted only after the loop finishes, so the callback sees the
                            // complete list.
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
                    } catch (final Exception e) {
                        // Because the catch takes Exception, both JSON errors and the thrown
                        // server msg arrive here as the exception object.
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
                // Transport failures from HttpNet are forwarded unchanged, so failed may get an
                // exception or whatever object HttpNet passes.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(o);
                    }
                });
            }
        });
    }
    /**
     * Follows the same flow as getHomePosInfo but builds PersonEntity candidates from the data
     * array.
     */
    public static void getHomeInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String result = o.toString();
                final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
                if (!result.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(obj.getString("userId"));
                                    // userSexId "1" and "2" map to two fixed labels; any other
                                    // text, for example "0" or "null", gets the third.
                                    if (obj.getString("userSexId").equals("1")) {
                                        entity.setSex("男");
                                    } else {
                                        if (obj.getString("userSexId").equals("2")) {
                                            entity.setSex("女");
                                        } else {
                                            entity.setSex("保密");
                                        }
                                    }
                                    entity.setUserName(obj.getString("userName"));
                                    entity.setDegree(obj.getString("degreeName"));
                                    // The photo URL is set only when userPhoto is neither empty
                                    // nor the text "null"; otherwise the entity keeps its default
                                    // photo value.
                                    if(!"null".equals(obj.getString("userPhoto"))&&!"".equals(obj.getString("userPhoto")))
                                    entity.setUserPhoto("http://img.recruit.example/" + obj.getString("userPhoto"));
                                    entity.setUserWantJob(obj.getString("jobIntentionName"));
                                    entity.setCityName(obj.getString("cityName"));
                                    entity.setSalary(obj.getString("expectSalary"));
                                    // Here the work year comes from userWorkYear, still through
                                    // BottomView.IdToName.
                                    entity.setWork_year(BottomView.IdToName(obj.getString("userWorkYear")));
                                    entity.setSelf_desc(obj.getString("highLightDes"));
                                    entity.setHotFlag(obj.getInt("hotFlag"));
                                    temp.add(entity);
                                }


                            }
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
                    } catch (final Exception e) {
                        // As in getHomePosInfo, a missing field anywhere in the page fails the
                        // whole request with the JSONException.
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
                            // This is the same timeout string that getHomePosInfo sends for a "0"
                            // body.
                            callBack.success("网络请求超时");
                        }
                    });
                }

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
