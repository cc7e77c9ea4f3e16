/*
 * Loads three kinds of contact lists and turns each JSON reply into an ArrayList of PersonEntity
 * for callBack.success. getDataInfo reads applications whose candidate details sit in a nested
 * myResumeDTO, getViewData reads flat records, and getFavoriteData reads flat records with an
 * optional nested myResume. Each method parses inside the request callback and posts the outcome
 * through HttpNet.handler; a body of "0" is delivered through success as a fixed message string,
 * and JSON errors go to failed. They differ on non-zero codes: getDataInfo fails with the server
 * msg, while the other two still post an empty list.
 */
package vellenor.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.HttpNet;
import vellenor.com.cn.common.util.CommonUtils;
import vellenor.com.cn.user.entity.PersonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless; each static method issues its own request and relies only on HttpNet and CommonUtils.
 */
public class MyContactDao {
    /**
     * Builds one PersonEntity for each application that carries a resume; entries without one are
     * left out of the list.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params,final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A body of "0" is treated as a timeout and is answered with a string instead of a
                // list.
                if(!"0".equals(result.toString())){
                    try {
                        final JSONObject object = new JSONObject(result.toString());
                        final ArrayList<PersonEntity> list = new ArrayList<>();
                        if(object.getInt("code")==0){
                            JSONArray data = object.getJSONArray("data");
                            for(int i=0;i<data.length();i++){
                                JSONObject obj = data.getJSONObject(i);
                                // An application whose myResumeDTO reads as the text "null" is
                                // skipped, so the list can be shorter than data: 5 entries with 2
                                // null resumes give 3 people.
                                if(!"null".equals(obj.getString("myResumeDTO"))){
                                    JSONObject resume = obj.getJSONObject("myResumeDTO");
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(resume.getString("userId"));
                                    // The post and application ids come from the outer application
                                    // object, while the person fields come from the nested resume.
                                    entity.setPostId(obj.getString("posId"));
                                    entity.setPostName(obj.getString("postName"));
                                    entity.setResId(obj.getString("resId"));
                                    entity.setCityName(resume.getString("cityName"));
                                    entity.setUserWantJob(resume.getString("jobIntentionTypeName"));
                                    entity.setDegree(resume.getString("degreeName"));
                                    // userSexId is read as an int here: 1 and 2 map to two fixed
                                    // labels and any other number to the third; a non-numeric
                                    // value throws and fails the call.
                                    if(resume.getInt("userSexId")==1){
                                        entity.setSex("男");
                                    }else{
                                        if (resume.getInt("userSexId")==2){
                                            entity.setSex("女");
                                        }else{
                                            entity.setSex("保密");
                                        }
                                    }
                                    entity.setSalary(resume.getString("expectSalary"));
                                    entity.setSelf_desc(resume.getString("highLightDes"));
                                    // Work years go through CommonUtils.initWorkYearByUser rather
                                    // than BottomView.
                                    entity.setWork_year(CommonUtils.initWorkYearByUser(resume.getString("userWorkYear")));
                                    // The name and photo come from the nested myUsers object,
                                    // which must exist or the page fails; the image-host prefix is
                                    // added even when userPhoto is empty.
                                    entity.setUserPhoto("http://img.recruit.example/"+resume.getJSONObject("myUsers").getString("userPhoto"));
                                    entity.setUserName(resume.getJSONObject("myUsers").getString("userName"));
                                    list.add(entity);
                                }
                            }

                            // Posted once the loop ends, holding only the entries that had a
                            // resume.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(list);
                                }
                            });
                        } else {
                            // Another code ends in failed, with the server's msg.
                            throw new JSONException(object.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // JSON errors and the thrown server msg both reach failed as the
                        // JSONException.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                // Transport failures are forwarded unchanged.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }

        });
    }

    /**
     * Reads a flat list of people, one PersonEntity per data entry, with every field taken from
     * the entry itself.
     */
    public static void getViewData(int method, String url, HashMap<String, String> params,final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if(!"0".equals(result.toString())){
                    try {
                        final JSONObject object = new JSONObject(result.toString());
                        final ArrayList<PersonEntity> list = new ArrayList<>();
                        // Only code 0 fills the list; any other code skips this block.
                        if(object.getInt("code")==0){
                            JSONArray data = object.getJSONArray("data");
                            for(int i=0;i<data.length();i++){
                                JSONObject obj = data.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();
                                // Every key read in this loop is required; one missing key throws
                                // and fails the whole list.
                                entity.setUserId(obj.getString("userId"));
                                entity.setPostId(obj.getString("posId"));
                                entity.setResId(obj.getString("resId"));
                                entity.setCityName(obj.getString("cityName"));
                                // The wanted job comes from jobIntentionName here, not from
                                // jobIntentionTypeName as in the other two methods.
                                entity.setUserWantJob(obj.getString("jobIntentionName"));
                                entity.setDegree(obj.getString("degreeName"));
                                // Uses the same mapping as getDataInfo: 1 and 2 pick two labels,
                                // and any other int gets the third.
                                if(obj.getInt("userSexId")==1){
                                    entity.setSex("男");
                                }else{
                                    if (obj.getInt("userSexId") == 2) {
                                        entity.setSex("女");
                                    }else{
                                        entity.setSex("保密");
                                    }
                                }
                                entity.setSalary(obj.getString("expectSalary"));
                                entity.setSelf_desc(obj.getString("highLightDes"));
                                // Work years go through CommonUtils.initWorkYearByUser, as in
                                // getDataInfo.
                                entity.setWork_year(CommonUtils.initWorkYearByUser(obj.getString("userWorkYear")));
                                // The prefix is added without an empty or "null" check.
                                entity.setUserPhoto("http://img.recruit.example/"+obj.getString("userPhoto"));
                                entity.setUserName(obj.getString("userName"));
                                list.add(entity);
                            }
                        }
                        // Runs for code 0 and for any other code alike; for a non-zero code the
                        // list is empty.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(list);
                            }
                        });

                    } catch (JSONException e) {
                        // Only JSONException is caught, which covers malformed bodies and missing
                        // keys.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This is the same timeout string the other methods in this class
                            // send.
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(result);
                    }
                });
            }
        });
    }

    /**
     * Reads favourites: every entry yields a PersonEntity, and resume details are added only when
     * myResume is present.
     */
    public static void getFavoriteData(int method, String url, HashMap<String, String> params,final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if(!"0".equals(result.toString())){
                    try {
                        final JSONObject object = new JSONObject(result.toString());
                        final ArrayList<PersonEntity> list = new ArrayList<>();
                        if(object.getInt("code")==0){
                            JSONArray data = object.getJSONArray("data");
                            for(int i=0;i<data.length();i++){
                                JSONObject obj = data.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();
                                // The id, wanted job, photo and name come from the entry itself
                                // and are required even when there is no resume.
                                entity.setUserId(obj.getString("userId"));
                                entity.setPostId(obj.getString("posId"));
                                entity.setUserWantJob(obj.getString("jobIntentionTypeName"));
                                entity.setUserPhoto("http://img.recruit.example/"+obj.getString("userPhoto"));
                                entity.setUserName(obj.getString("userName"));
                                // When myResume reads as the text "null", the entity is still
                                // added but gets no application id, city, degree, sex, salary,
                                // description or work year.
                                if(!"null".equals(obj.getString("myResume"))){
                                    JSONObject resume = obj.getJSONObject("myResume");
                                    entity.setResId(resume.getString("resId"));
                                    entity.setCityName(resume.getString("cityName"));
                                    entity.setDegree(resume.getString("degreeName"));
                                    // userSexId comes from the resume: 1 and 2 map to two labels,
                                    // and other ints get the third.
                                    if(resume.getInt("userSexId")==1){
                                        entity.setSex("男");
                                    }else{
                                        if (resume.getInt("userSexId") == 2) {
                                            entity.setSex("女");
                                        }else{
                                            entity.setSex("保密");
                                        }
                                    }
                                    entity.setSalary(resume.getString("expectSalary"));
                                    entity.setSelf_desc(resume.getString("highLightDes"));
                                    entity.setWork_year(CommonUtils.initWorkYearByUser(resume.getString("userWorkYear")));
                                }
                                // Added whether or not the resume block ran, so when parsing
                                // succeeds the list length matches the data array.
                                list.add(entity);
                            }
                        }
                        // As in getViewData, a non-zero code also lands here with an empty list.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(list);
                            }
                        });

                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object result) {
                // Transport failures pass through as received.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(result);
                    }
                });
            }
        });
    }
}
