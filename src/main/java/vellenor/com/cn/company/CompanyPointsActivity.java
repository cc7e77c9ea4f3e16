/*
 * Runs the points screen, which has two tabs, tasks and exchange, that onClick switches by
 * swapping the visibility of two panels, their underline views and the tab text colours. Two
 * requests go through CompanyPointsDao, a sign-in and a data load, and each carries its own tag.
 * The flag and flag2 fields are false while their request is pending, so a pending request can be
 * cancelled through OkHttpManager before a new one is sent. The pending load is also cancelled on
 * destroy and on the back key. The preview buttons open ImagePopupUtil with indices 0 to 2, and
 * the other buttons start related activities.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.OkHttpManager;
import vellenor.com.cn.common.util.ImagePopupUtil;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.dao.CompanyPointsDao;
import vellenor.com.cn.user.activity.CommPOSListActivity;
import vellenor.com.cn.user.activity.CommonWebActivity;
import vellenor.com.cn.user.activity.LivenessActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*我的积分*/

public class CompanyPointsActivity extends BaseActivity implements View.OnClickListener {

    private Activity context;
    private Button comm_top_bar_left_btn;// 返回
    private ImageView comm_top_bar_right_btn;// 规则

    private TextView active_rank;// 活跃度排名
    private ImageView user_img;
    private TextView points_txt;// 积分
    private TextView points_toast;// 提示文字
    private LinearLayout points_view;// 积分任务view
    private LinearLayout exchange_view;// 积分兑换view
    private View active_rank_view, points_task_line, points_exchange_line;
    private TextView points_task_btn, points_exchange_btn;// 积分任务/积分兑换按钮
    /**
     * True when no sign-in request is pending. signInTask clears it before sending and both
     * callbacks set it back, so onClick cancels a still-pending sign-in by tag before sending
     * another.
     */
    private boolean flag = true;
    /**
     * Same rule as flag, but for the data-load request. It is checked in initData, in onDestroy
     * and in onKeyDown.
     */
    private boolean flag2 = true;
    /**
     * Tag handed to CompanyPointsDao with the request, so OkHttpManager.cancle can find that
     * request by name.
     */
    private static final String tag = "signInTask";
    private static final String tag2 = "loadDataTask";

    private TextView sign_in_content;// 签到描述
    private TextView sign_in_desc;// 连续签到
    private TextView btn_sign_in;// 去签到

    private TextView share_in_content;
    private TextView share_in_desc;
    private TextView btn_share_in;

    private TextView talk_new_content;
    private TextView talk_new_desc;
    private TextView btn_talk_new;

    // 积分兑换
    private TextView preview_btn_one, preview_btn_two, preview_btn_three;// 预览
    private TextView exchang_one_btn, exchang_two_btn;// 兑换
    private TextView exchang_one_desc, exchang_two_desc, exchang_three_desc;// 描述

    /**
     * A new instance is built on every preview tap, and the field keeps only the most recent one.
     */
    private ImagePopupUtil popupUtil;

    /*************************
     * life cycle start
     *********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_points_ui);
        context = this;
        initView();
    }

    private void initData() {
        // Does nothing without a network connection. Otherwise any load still pending is cancelled
        // first, so a new load does not run next to an older one.
        if (AppManager.isNetworkConnected(context)) {
            if (!flag2) {
                OkHttpManager.getInstance().cancle(tag2);
            }
            loadDataTask();
        }
    }

    /**
     * Looks up each view and registers this activity as the click listener for every button,
     * including both tab buttons and the preview and exchange buttons.
     */
    private void initView() {
        // 返回
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        // 规则
        comm_top_bar_right_btn = (ImageView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);
        // 积分数据
        active_rank = (TextView) findViewById(R.id.active_rank);
        user_img = (ImageView) findViewById(R.id.user_img);
        points_txt = (TextView) findViewById(R.id.points_txt);
        points_toast = (TextView) findViewById(R.id.points_toast);
        active_rank_view = findViewById(R.id.active_rank_view);
        active_rank_view.setOnClickListener(this);

        // 积分任务按钮
        points_task_btn = (TextView) findViewById(R.id.points_task_btn);
        points_task_btn.setOnClickListener(this);
        points_task_line = findViewById(R.id.points_task_line);

        // 积分兑换按钮
        points_exchange_btn = (TextView) findViewById(R.id.points_exchange_btn);
        points_exchange_btn.setOnClickListener(this);
        points_exchange_line = findViewById(R.id.points_exchange_line);

        points_view = (LinearLayout) findViewById(R.id.points_view);// 积分任务
        exchange_view = (LinearLayout) findViewById(R.id.exchange_view);// 积分兑换

        // 每日签到
        sign_in_content = (TextView) findViewById(R.id.sign_in_content);
        sign_in_desc = (TextView) findViewById(R.id.sign_in_desc);
        btn_sign_in = (TextView) findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(this);

        // 每日分享
        share_in_content = (TextView) findViewById(R.id.share_in_content);
        share_in_desc = (TextView) findViewById(R.id.share_in_desc);
        btn_share_in = (TextView) findViewById(R.id.btn_share_in);
        btn_share_in.setOnClickListener(this);

        // 招聘新人
        talk_new_content = (TextView) findViewById(R.id.talk_new_content);
        talk_new_desc = (TextView) findViewById(R.id.talk_new_desc);
        btn_talk_new = (TextView) findViewById(R.id.btn_talk_new);
        btn_talk_new.setOnClickListener(this);

        preview_btn_one = (TextView) findViewById(R.id.preview_btn_one);
        preview_btn_one.setOnClickListener(this);
        preview_btn_two = (TextView) findViewById(R.id.preview_btn_two);
        preview_btn_two.setOnClickListener(this);
        preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);
        preview_btn_three.setOnClickListener(this);

        exchang_one_btn = (TextView) findViewById(R.id.exchang_one_btn);
        exchang_one_btn.setOnClickListener(this);
        exchang_two_btn = (TextView) findViewById(R.id.exchang_two_btn);
        exchang_two_btn.setOnClickListener(this);
        preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);
        preview_btn_three.setOnClickListener(this);

        exchang_one_desc = (TextView) findViewById(R.id.exchang_one_desc);
        exchang_two_desc = (TextView) findViewById(R.id.exchang_two_desc);
        exchang_three_desc = (TextView) findViewById(R.id.exchang_three_desc);

        // The avatar stored under key 13 is loaded only when that entry is not empty. If loading
        // fails, Picasso shows user_default instead.
        if (!"".equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
            Picasso.with(context).load(SharedPreferencesKeeper.readInfomation(context, 13))
                    .error(R.mipmap.user_default).into(user_img);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still-pending load request by its tag when the activity is destroyed.
        if (!flag2) {
            OkHttpManager.getInstance().cancle(tag2);
        }
    }

    /*************************
     * life cycle end
     *********************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is handled here: it returns true and finishes the activity, cancelling
        // a pending load first. Other keys fall through to the default handling. The local
        // variable flag hides the field of the same name inside this method.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!flag2) {
                OkHttpManager.getInstance().cancle(tag2);
                finish();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn://返回
                finish();
                break;
            case R.id.comm_top_bar_right_btn://规则
                Intent intent = new Intent(context, CommonWebActivity.class);
                // Sends only the integer extra "flag" set to 1, with no title or url extras like
                // the other screens that open CommonWebActivity.
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.active_rank_view://活跃度
                startActivity(new Intent(context, LivenessActivity.class));
                break;
            case R.id.points_task_btn:// 积分任务
                // Switching tabs changes four visibilities and two text colours together, and the
                // exchange branch below applies the exact mirror image, so the two must be kept in
                // step.
                points_exchange_line.setVisibility(View.GONE);
                points_task_line.setVisibility(View.VISIBLE);
                exchange_view.setVisibility(View.GONE);
                points_view.setVisibility(View.VISIBLE);
                points_task_btn.setTextColor(getResources().getColor(R.color.top_bg));// 顶部颜色
                points_exchange_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
                break;
            case R.id.points_exchange_btn:// 积分兑换
                points_exchange_line.setVisibility(View.VISIBLE);
                points_task_line.setVisibility(View.GONE);
                exchange_view.setVisibility(View.VISIBLE);
                points_view.setVisibility(View.GONE);
                points_task_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
                points_exchange_btn.setTextColor(getResources().getColor(R.color.top_bg));// 顶部颜色
                break;
            case R.id.btn_sign_in:// 签到
                // Without a connection the tap does nothing and shows no message. Otherwise any
                // pending sign-in is cancelled, the progress dialog is shown and the request is
                // sent.
                if (AppManager.isNetworkConnected(context)) {
                    if (!flag) {
                        OkHttpManager.getInstance().cancle(tag);
                    }
                    showProgressDialog(context, "加载中..");
                    signInTask();
                }
                break;
            case R.id.btn_share_in:// 分享资料
                startActivity(new Intent(context, PublishPosActivity.class));
                break;
            case R.id.btn_talk_new:// 招聘新人
                startActivity(new Intent(context, CommPOSListActivity.class));
                break;
            case R.id.preview_btn_one:// 预览
                // Index 0, 1 or 2 chooses which picture ImagePopupUtil shows. show() is called
                // only when isShow() reports false.
                popupUtil = new ImagePopupUtil(context, 0);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
            case R.id.preview_btn_two:
                popupUtil = new ImagePopupUtil(context, 1);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
            case R.id.preview_btn_three:
                popupUtil = new ImagePopupUtil(context, 2);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 签到
     */
    private void signInTask() {
        // Sends the stored user id with taskType "2". A reply body that is exactly "0" counts as
        // failure. Otherwise "code" is read as a string, and because getString turns numbers into
        // text, both {"code":"0"} and {"code":0} count as success. Success greys the button and
        // changes its text to "已签到". Any other code shows the server's "msg" text in a toast.
        String url = "http://api.jobsite.example/task/signOnTaskOptions.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put("taskType", "2");
        flag = false;
        CompanyPointsDao.signInTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                flag = true;
                String result = data.toString();
                // The dialog is hidden before parsing, so it closes even when the JSON parse
                // throws. The failed callback hides it as well.
                hideProgressDialog();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {// 签到成功
                            btn_sign_in.setBackgroundResource(R.drawable.btn_dark_gray_selector);
                            btn_sign_in.setTextColor(getResources().getColor(R.color.sign_in_press));
                            btn_sign_in.setText("已签到");
                        } else {// 签到失败
                            ToastDialog.showToast(context, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                flag = true;
                hideProgressDialog();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadDataTask() {
        // Uses the same pattern as signInTask but with tag2 and flag2. A "0" code with a data
        // object fills the rank, the points and the summary text, then sets fixed descriptions for
        // the tasks and empties the three exchange descriptions. Any other code leaves the views
        // unchanged and shows no message. A body of exactly "0" shows the fetch-failure toast, and
        // a JSON error shows the parse-failure toast.
        String url = "http://api.jobsite.example";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        flag2 = false;
        CompanyPointsDao.loadDataTask(1, url, param, tag2, new BaseCallBack() {
            @Override
            public void success(Object data) {
                flag2 = true;
                String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            JSONObject obj = object.getJSONObject("data");
                            active_rank.setText(obj.getString(""));
                            points_txt.setText(obj.getString(""));
                            points_toast.setText("今日已获得" + obj.getString("") + "积分，完成全部任务还可获得"
                                    + obj.getString("") + "积分");
                            sign_in_content.setText("每日签到可获得积分" + obj.getString(""));
                            // These task descriptions are fixed text and do not come from the
                            // reply.
                            sign_in_desc.setText("连续7日签到可额外+5");
                            share_in_desc.setText("积分+5，每日上限+20");
                            talk_new_desc.setText("积分+5，每日上限+20");
                            exchang_two_desc.setText("");
                            exchang_one_desc.setText("");
                            exchang_three_desc.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                // A failed load only clears the pending state. Unlike sign-in there is no dialog
                // to hide and no message is shown.
                flag2 = true;
            }
        });
    }

}
