/*
 * Lets the user pick one to eight company tags and then either posts them to the server or hands
 * them back to the calling screen. onCreate wires the views, then initBrightList reads the "tag"
 * and "type" extras. It builds the chips from the tag list cached in CompanyConfig, or fetches
 * that list first through GetTagTask. Each chip keeps its selected state as a Boolean view tag,
 * and onClick keeps checkList in step with it. The trailing "+" chip opens AddTagActivity, and
 * onActivityResult turns that chip into a selected custom tag and appends a fresh "+" chip.
 */
package vellenor.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.AutomaticWrapLayout;
import vellenor.com.cn.dao.CompanyTagDao;
import vellenor.com.cn.user.activity.AddTagActivity;
import vellenor.com.cn.user.entity.CompanyConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：企业简介标签添加页
 */

public class CompanyTagActivity extends BaseActivity implements View.OnClickListener {
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn, save;
    private TextView comm_top_bar_mid_text;
    private AutomaticWrapLayout wel;
    private View wel_item;
    /**
     * Request code that onActivityResult matches to recognise the AddTagActivity result.
     */
    private final int REQUEST_ADD_TAG = 0;
    private String addTagString;
    private Context mContext;
    /**
     * The "+" chip that launched AddTagActivity, kept so the returned text can be written onto
     * that same view.
     */
    private TextView clickTextView;
    private CompanyConfig company;
    /**
     * Comma-separated selection: read from the intent at start and rebuilt from checkList on save.
     */
    private String tag = "";
    /**
     * Chip texts in display order: unselected server tags, then selected ones, then "+".
     */
    private List<String> allList = new ArrayList<>();
    /**
     * Texts currently selected; its size is what the one-to-eight limit is checked against.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * 0 posts the selection to the server; any other value returns it to the caller as a result.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bright_tag);
        mContext = this;
        // Shared singleton that caches the server tag list and the saved tag string across visits
        // to this screen.
        company = CompanyConfig.getInstance();
        initView();
        initBrightList();
    }

    /**
     * Runs after initView because initWelData adds chips into wel, which initView looks up.
     */
    private void initBrightList() {
        try {
            tag = getIntent().getStringExtra("tag");
            if (tag == null) tag = "";// started with no tags chosen before
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null cached list means the tags were never fetched, so the chips are built from the
        // request callback; otherwise they are built at once.
        if (company.getTagList() == null) {
            showProgressDialog(mContext, "加载中。。");
            GetTagTask();
        } else {
            initWelData();
        }
    }


    private void initView() {
        wel = (AutomaticWrapLayout) findViewById(R.id.wel);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.bright_tag);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        // The top-bar save button stays hidden; saving goes through the separate save button wired
        // below.
        comm_top_bar_right_btn.setVisibility(View.GONE);
        comm_top_bar_right_btn.setText(getString(R.string.save));
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
    }


    /**
     * Appends to allList and checkList without clearing them, so it relies on running once per
     * screen. Example: tag "A,B" and server list [A, C] give checkList [A, B], and allList goes
     * [A, C] to [C] to [C, A, B] to [C, A, B, +]. The preselected B appears even though the server
     * list lacks it.
     */
    private void initWelData() {
        if (!tag.equals("")) {
            // A string with no comma is one tag taken whole; an empty string selects nothing.
            if (tag.contains(",")) {
                String tags[] = tag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    checkList.add(tags[i]);
                }
            } else {
                checkList.add(tag);
            }
        }
        allList.addAll(company.getTagList());
        // Removing and then re-adding the selected texts moves them to the end and avoids showing
        // a server tag twice.
        allList.removeAll(checkList);
        allList.addAll(checkList);
        allList.add("+");

        // Clears any existing chips before the list is redrawn.
        wel.removeAllViews();
        for (int i = 0; i < allList.size(); i++) {
            wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
            TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
            textView.setClickable(true);
            textView.setOnClickListener(this);
            textView.setText(allList.get(i));
            textView.setBackgroundResource(R.drawable.item_tag_white);
            textView.setTextColor(getResources().getColor(R.color.top_bg));
            // The Boolean view tag is the selection flag that onClick reads and flips; every chip
            // starts unselected.
            textView.setTag(false);
            // A chip counts as selected when its text equals any entry of checkList.
            for (int j = 0; j < checkList.size(); j++) {
                if (allList.get(i).equals(checkList.get(j))) {
                    textView.setBackgroundResource(R.drawable.item_tag_bg);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTag(true);
                    break;
                }
            }
            // The "+" chip gets its fixed width and is forced back to unselected.
            if ("+".equals(allList.get(i))) {
                setAdd(textView);
            }
            wel.addView(wel_item);
        }
    }

    /**
     * Gives the "+" chip a fixed width of one seventh of the display width, for example 1080 px
     * wide gives 154 px.
     */
    private void setAdd(TextView textView) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.width = width / 7;
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.item_tag_white);
        textView.setTag(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Saving needs between one and eight selected tags; either limit stops here with a
                // toast.
                if (checkList.size() == 0) {
                    showToastMsg("请至少选择一个标签");
                    return;
                } else if (checkList.size() > 8) {
                    showToastMsg("最多可选8个标签");
                    return;
                }
                // Joins the selection with a leading comma that replaceFirst then strips, for
                // example [A, B] gives ",A,B" and then "A,B".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < checkList.size(); i++) {
                    buffer.append(",").append(checkList.get(i));
                }
                tag = buffer.toString().replaceFirst(",", "");
                if (type == 0) {
                    saveData();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The count goes back as a string extra next to the joined tags.
                    bundle.putString("num", checkList.size() + "");
                    bundle.putString("tag", tag);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.text_left_title:
                // The flag is flipped before anything else, and the branches below read the new
                // value.
                TextView textView = (TextView) v;
                Boolean isChecked = (Boolean) textView.getTag();
                textView.setTag(!isChecked);
                if ("+".equals(textView.getText().toString())) {
                    // More than seven selected means eight are already chosen, so no custom tag
                    // can be added.
                    if (checkList.size() > 7) {
                        showToastMsg("最多可选8个标签");
                        return;
                    }
                    Intent intent = new Intent(mContext, AddTagActivity.class);
                    clickTextView = textView;
                    startActivityForResult(intent, REQUEST_ADD_TAG);
                    return;
                }
                // True now means the chip was unselected before this tap and is being selected.
                isChecked = (Boolean) textView.getTag();
                if (isChecked) {
                    //选中
                    if (checkList.size() > 7) {
                        showToastMsg("最多可选8个标签");
                        // the tag stays unselected, so undo the toggle
                        textView.setTag(false);
                        return;
                    }
                    textView.setBackgroundResource(R.drawable.item_tag_bg);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    // Selection order is kept, which sets the order of the saved comma-joined
                    // string.
                    checkList.add(textView.getText().toString());
                } else {
                    textView.setBackgroundResource(R.drawable.item_tag_white);
                    textView.setTextColor(getResources().getColor(R.color.tag_text));
                    // Removes the first entry equal to the chip text.
                    checkList.remove(textView.getText().toString());
                }

                break;
        }
    }

    /**
     * Posts the user id from preference key 2 and the joined tags. On success it updates the
     * cached tag in CompanyConfig and closes the screen.
     */
    private void saveDataInner() {
        String url = "https://api.recruit.example/company/updateMyCompany.do";
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        param.put("companyLables", tag);
        CompanyTagDao.saveDataInner(1, url, param, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                // A raw result of "0" is handled as a busy network instead of a server reply.
                if (!"0".equals(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Success is a string comparison of "code" with "0"; any other code shows
                        // the server's "msg".
                        if (obj.getString("code").equals("0")) {
                            company.setTag(tag);
                            showToastMsg("保存成功");
                            SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
                            finish();
                        } else {
                            showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, so the screen stays open with no
                        // toast.
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                }
            }

            // Failure does nothing, so the screen and its selection stay as they were.
            @Override
            public void failed(Object data) {

            }
        });
    }

    private void saveData() {
        saveDataInner();
    }

    /**
     * 获取标签列表
     */
    private void GetTagTask() {
        // Fetches the selectable tags with no parameters, caches them in CompanyConfig so later
        // visits skip this request, and then builds the chips.
        String url = "https://api.recruit.example/dic/getCompanyDicHighLightsList.do";
        HashMap<String, String> param = new HashMap<>();
        CompanyTagDao.GetTagTask(1, url, param, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                // The loading dialog shown by initBrightList is closed before the reply is
                // examined.
                hideProgressDialog();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Here "code" is read as an int, unlike the string comparison in
                        // saveDataInner.
                        if (object.getInt("code") == 0) {
                            JSONArray dataArray = object.getJSONArray("data");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each array entry contributes only its "highLightsValue" text.
                                list.add(dataArray.getJSONObject(i).getString("highLightsValue"));
                            }
                            company.setTagList(list);
                            initWelData();
                        } else {
                            ToastDialog.showToast(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Reuses the "+" chip that was tapped as the new custom tag, selects it, and appends a new "+"
     * chip at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TAG && resultCode == RESULT_OK) {
            addTagString = data.getExtras().getString("addTagString");
            clickTextView.setText(addTagString);
            // Wrap-content undoes the fixed width that setAdd gave the "+" chip, so the custom
            // text fits.
            ViewGroup.LayoutParams layoutParams = clickTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            clickTextView.setLayoutParams(layoutParams);
            clickTextView.setTag(true);
            clickTextView.setBackgroundResource(R.drawable.item_tag_bg);
            clickTextView.setTextColor(getResources().getColor(R.color.white));
            // The custom text joins checkList; onClick checked before launching that the selection
            // still had room.
            checkList.add(addTagString);

            // The replacement "+" chip gets the same click listener and setAdd sizing as the
            // original.
            View view = View.inflate(mContext, R.layout.item_wels_item, null);
            TextView textView = (TextView) view.findViewById(R.id.text_left_title);
            textView.setText("+");
            textView.setTextColor(getResources().getColor(R.color.tag_text));
            textView.setClickable(true);
            textView.setOnClickListener(this);
            setAdd(textView);
            wel.addView(view);

        }
    }
}
