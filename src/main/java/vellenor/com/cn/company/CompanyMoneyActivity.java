/*
 * Shows the company user's coin balance and sends each tap on the screen to a related screen, a
 * share dialog or the phone dialer. The balance is fetched through ChatActivityDao.loadDataInfo
 * each time the activity resumes, and the JSON reply is written into text_money. One onClick
 * handler serves every clickable view and picks its branch by view id. The share branch builds its
 * texts from the CompanyConfig singleton and the stored user entries, then passes them to
 * ShareUtil, which shows a chooser dialog.
 */
package vellenor.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.ShareUtil;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.company.pay.RechargeActivity;
import vellenor.com.cn.dao.ChatActivityDao;
import vellenor.com.cn.user.activity.CommonWebActivity;
import vellenor.com.cn.user.entity.CompanyConfig;

import org.json.JSONObject;

public class CompanyMoneyActivity extends BaseActivity implements View.OnClickListener {

    private Button btRight;
    private TextView text_money, txt_tq1, txt_tq2, txt_tq3;
    private Context context;
    /**
     * Set only in the share branch of onClick, just before ShareUtil is built.
     */
    private String img_url;
    /**
     * Singleton taken once in onCreate and read later by the share-text builders, so they use
     * whatever post list it holds at the moment the share button is tapped.
     */
    private CompanyConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_money);
        // Kept so the click code can pass the activity as a Context without qualifying this.
        this.context = this;
        config = CompanyConfig.getInstance();
        initView();
    }

    /**
     * Every clickable view is routed to this activity's single onClick. The three labels get fixed
     * HTML text with the figure in its own colour, for example 1 coin per person for the first two
     * and 50 per person as income for the third.
     */
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        btRight = (Button) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.VISIBLE);
        btRight.setText("购买记录");
        btRight.setOnClickListener(this);
        text_money = (TextView) findViewById(R.id.text_money);
        findViewById(R.id.money_detail).setOnClickListener(this);
        findViewById(R.id.goto_buy).setOnClickListener(this);
        findViewById(R.id.btn_tq1).setOnClickListener(this);
        findViewById(R.id.btn_tq2).setOnClickListener(this);
        findViewById(R.id.btn_tq3).setOnClickListener(this);
        findViewById(R.id.tv_call_kefu).setOnClickListener(this);
        txt_tq1 = (TextView) findViewById(R.id.txt_tq1);
        txt_tq2 = (TextView) findViewById(R.id.txt_tq2);
        txt_tq3 = (TextView) findViewById(R.id.txt_tq3);
        txt_tq1.setText(Html.fromHtml("消耗：<font color='#f94a4a'>1</font>直币/人"));
        txt_tq2.setText(Html.fromHtml("消耗：<font color='#f94a4a'>1</font>直币/人"));
        txt_tq3.setText(Html.fromHtml("收入：<font color='#f94a4a'>50</font>直币/人"));
    }

    /**
     * Sends the value stored under key 2 as userId. A reply with integer code 0 and a data object
     * sets text_money to the balance plus a suffix, so balance 30 shows "30个". A JSON null in data
     * reads back as the string "null" through getString, which skips the update and keeps the old
     * text. A non-zero code and a transport failure both show a toast. Parse exceptions only print
     * a stack trace.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        String url = "http://api.jobsite.example/rights/getMemberRightsByUserId.do";
        ChatActivityDao.loadDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    if (obj.getInt("code") == 0) {
                        if (!"null".equals(obj.getString("data"))) {
                            JSONObject json = obj.getJSONObject("data");
                            text_money.setText(json.getString("balance") + "个");
                        }
                    } else {
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg(getString(R.string.app_get_fail));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the balance whenever the screen comes back
        // to the front, for example after the recharge screen closes.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_detail:
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("title", "直币说明");
                intent.putExtra("url", "http://api.jobsite.example/pay/paydesJR.html");
                startActivity(intent);
                break;
            case R.id.goto_buy:
                startActivity(new Intent(context, RechargeActivity.class));
                break;

            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(context, MoneyDetailActivity.class));
                break;

            case R.id.btn_tq1:
                startActivity(new Intent(context, CompanyMainActivity.class));
                // After starting the main screen, AppManager is asked to finish every activity
                // except CompanyMainActivity.
                AppManager.getAppManager().finishAllBesides(CompanyMainActivity.class);
                break;
            case R.id.btn_tq3:
                // An empty entry under key 13 falls back to a default logo image, so ShareUtil
                // always receives an image URL.
                if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
                    img_url = "http://static.jobsite.example/upload/userHead/2015/12/31/default_logo.png";
                } else {
                    img_url = SharedPreferencesKeeper.readInfomation(context, 13);
                }
                // Writes "company" under key 28 before the share dialog opens.
                SharedPreferencesKeeper.writeInfomation(context, 28, "company");
                /*1.设置title
                 * 2.设置share_content  分享的文字
                 * 3.设置sina_content
                 * 4.设置share_url
                 * 5.设置share_pic_url
                 * 6.设置type（1为公司，0为人才）*/
                ShareUtil shareUtil = new ShareUtil(this, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img_url,1);
                shareUtil.showChooseDialog();

                break;
            case R.id.tv_call_kefu:
                Uri uri = Uri.parse("tel: 0000 00000000");
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
        }
    }

    /**
     * Builds the same sentence as setShareContent with the share URL added at the end. When the
     * post list is null or empty, the position name is left out and the text goes straight on
     * after "正在".
     */
    private String setSinaContent() {
        String shareContent;
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareContent = "【金融直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在" + config.getPublishPostList().get(0).getPosName() + "等职位，来金融直聘，我们直接聊。更多详情点击：" + getShareUrl();
        } else {
            shareContent = "【金融直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在，来金融直聘，我们直接聊。更多详情点击：" + getShareUrl();
        }
        return shareContent;
    }

    private String setShareContent() {
        String shareContent;
        // Only the first post's position name is used, for example "…正在<first post name>等职位…". The
        // null and size checks keep get(0) from failing on an empty list.
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareContent = "【金融直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在" + config.getPublishPostList().get(0).getPosName() + "等职位，来金融直聘，我们直接聊";
        } else {
            shareContent = "【金融直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在，来金融直聘，我们直接聊";
        }
        return shareContent;
    }

    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来金融直聘，我们直接聊！";
    }

    /**
     * The stored user id fills both the userId and the shareId query parameters.
     */
    private String getShareUrl() {
        return "http://api.jobsite.example/company/getMyCompanyDetail.do?userId=" + SharedPreferencesKeeper.readInfomation(context, 2) +
                "&shareId=" + SharedPreferencesKeeper.readInfomation(context, 2)+ "&appType=JR";
    }

    /**
     * Scans all installed packages and ignores those with FLAG_SYSTEM set. It returns true if any
     * remaining package has exactly the name checked inside the loop.
     */
    private boolean hasInstallWechat() {
        List<PackageInfo> pklist = this.getPackageManager().getInstalledPackages(0);
        boolean hasWx = false;
        for (int i = 0; i < pklist.size(); i++) {
            PackageInfo pak = pklist.get(i);

            // 判断是否为非系统预装的应用程序
            // if()里的值如果<=0则为自己装的程序，否则为系统工程自带
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
                    hasWx = true;
                }
            }
        }
        return hasWx;
    }

}
