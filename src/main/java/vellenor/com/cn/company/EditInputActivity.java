/*
 * Edits one text value passed in by the caller and either hands it back or saves it to the server.
 * The type extra picks the single-line field resume_name (0, 1) or the multi-line field
 * resume_name2 (2, 3), both capped at the max extra. Types 0 and 2 return the trimmed text as the
 * "name" result, while types 1 and 3 post it under the key extra to the company update endpoint.
 * After a successful save, flag selects which CompanyConfig field, and for some flags which
 * preference slot, receives the new value before the same "name" result is returned.
 */
package vellenor.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.dao.CommonGetDataDao;
import vellenor.com.cn.user.entity.CompanyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInputActivity extends BaseActivity implements View.OnClickListener {
    private Button save;// 保存
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn;
    private EditText resume_name;// 输入框
    private EditText resume_name2;// 输入框
    private TextView text_num;// 字数
    private TextView max;// 字数
    /**
     * Read once in initData; onClick switches on it again, so the field checked on save is the one
     * that was made visible.
     */
    private int type = 0;
    private Context context;
    /**
     * Request parameter name for the saved text; only set for types 1 and 3, otherwise it stays
     * empty.
     */
    private String key = "";
    /**
     * The starting text; types 1 and 3 compare the edited text with it to skip a save when nothing
     * changed.
     */
    private String value = "";
    private String mid_txt = "";
    /**
     * Chooses which CompanyConfig setter and preference slot a successful save updates; 9 also
     * makes type 1 require an @ in the text.
     */
    private int flag = 0;
    private CompanyConfig config;
    /**
     * Only read for type 2; any nonzero value swaps in the position-description hint.
     */
    private int hint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_resume_name_ui);
        config = CompanyConfig.getInstance();
        context = this;
        initView();
        initData();
    }

    private void initView() {
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);

        comm_top_bar_left_btn.setOnClickListener(this);
        resume_name = (EditText) findViewById(R.id.resume_name);
        resume_name2 = (EditText) findViewById(R.id.resume_name2);
        text_num = (TextView) findViewById(R.id.text_num);
        max = (TextView) findViewById(R.id.max);
        // Both watchers write into the shared text_num counter, so it shows the length of
        // whichever field last changed; the LengthFilter set in initData keeps that length at or
        // below max.
        resume_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text_num.setText(""
                        + resume_name.getText().toString().length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        resume_name2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text_num.setText(""
                        + resume_name2.getText().toString().length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * 初始化动态字段值
     */
    private void initData() {
        // Any exception here, such as a missing value extra making value.length() throw, ends
        // setup early: the switch is skipped and both fields stay as the layout defines them.
        try {
            type = getIntent().getIntExtra("type", 0);
            mid_txt = getIntent().getStringExtra("mid_txt");
            comm_top_bar_mid_text.setText(mid_txt);
            int max_num = getIntent().getIntExtra("max", 0);
            value = getIntent().getStringExtra("value");
            // Example: value "abc" and max 20 show "3" and "/20"; the setText below then fires the
            // watcher, which rewrites the count after the length filter has applied.
            text_num.setText("" + value.length());
            max.setText("/" + max_num);
            switch (type) {
                case 0:
                    // 0：单行输入 1：带key标示的单行输入 2：多行输入 3.带key标示的多行输入
                    resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            max_num)});
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);
                    break;
                case 1:
                    resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            max_num)});
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);
                    // Only the key modes read key and flag; for types 0 and 2 they stay "" and 0.
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                case 2:
                    resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            max_num)});
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);
                    hint = getIntent().getIntExtra("hint", 0);
                    if (hint != 0)
                        resume_name2.setHint(getResources().getString(
                                R.string.pos_desc_hint));
                    break;
                case 3:
                    resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            max_num)});
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // 动态更改，需要执行的是更新的方法类型，以及键值对参数
        switch (v.getId()) {
            case R.id.save:
                // 0：单行输入 1：带key标示的单行输入 2：多行输入 3.带key标示的多行输入
                switch (type) {
                    case 0:
                        // Blank or whitespace-only input is refused with a toast naming the field;
                        // otherwise the trimmed text goes back as "name" with RESULT_OK.
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", resume_name.getText()
                                    .toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 1:
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            // flag 9 为邮箱
                            if (flag == 9 && !resume_name.getText().toString().contains("@")) {
                                showToastMsg("邮箱格式不正确");
                            } else if (value.equals(resume_name.getText()
                                    .toString().trim())) {
                                finish();
                            } else {
                                saveCompanyData(resume_name.getText().toString()
                                        .trim());
                            }
                        }
                        break;
                    case 2:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", resume_name2.getText()
                                    .toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 3:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            // Same as type 1 but on the multi-line field and with no @ check, even
                            // when flag is 9.
                            if (value.equals(resume_name2.getText().toString()
                                    .trim())) {
                                finish();
                            } else {
                                saveCompanyData(resume_name2.getText().toString()
                                        .trim());
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 更新公司信息
     *
     * @param content 内容
     */
    private void saveCompanyData(final String content) {
        // The request carries the user id from preference slot 2 and the edited text under the key
        // extra, so which server field changes depends on the caller's key.
        String url = "https://api.jobsite.example/company/updateMyCompany.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId",
                SharedPreferencesKeeper.readInfomation(context, 2));
        param.put(key, content);
        CommonGetDataDao.saveDataInfo(1, url, param,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        String result = data.toString();
                        // A raw "0" response is treated as a busy network and not parsed; anything
                        // else must be JSON with a code field, where "0" means saved.
                        if (!"0".equals(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // 成功标志 0 成功
                                String code = obj.getString("code");
                                if (code.equals("0")) {
                                    // flag copies the saved text into the CompanyConfig singleton;
                                    // flags 6, 7 and 8 also write preference slots 17, 19 and 10,
                                    // and flag 6 stores "true" there rather than the text.
                                    switch (flag) {
                                        case 1:
                                            config.setCom_simple_name(content);
                                            break;
                                        case 2:
                                            config.setHold_post(content);
                                            break;
                                        case 3:
                                            config.setCom_web(content);
                                            break;
                                        case 4:
                                            config.setCom_full_name(content);
                                            break;
                                        case 5:
                                            config.setCom_address(content);
                                            break;
                                        case 6:
                                            config.setCom_shortIntro(content);
                                            SharedPreferencesKeeper
                                                    .writeInfomation(
                                                            context,
                                                            17,
                                                            "true");
                                            break;
                                        case 7:
                                            config.setWechat(content);
                                            SharedPreferencesKeeper
                                                    .writeInfomation(
                                                            context,
                                                            19,
                                                            content);
                                            break;
                                        case 8:
                                            config.setUser_name(content);
                                            SharedPreferencesKeeper
                                                    .writeInfomation(
                                                            context,
                                                            10,
                                                            content);
                                            break;
                                        case 9:
                                            config.setEmail(content);
                                            break;
                                        // An unknown flag still counts as a save; only the local
                                        // copies are left as they were.
                                        default:
                                            break;
                                    }
                                    // The result matches types 0 and 2: the saved text in "name"
                                    // with RESULT_OK.
                                    showToastMsg("修改成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("name", content);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // A nonzero code shows the server's msg and keeps the screen
                                    // open for another try.
                                    showToastMsg(obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToastMsg(getString(R.string.xml_parser_failed));
                            }
                        } else {
                            ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
                        }

                    }

                    @Override
                    public void failed(Object data) {
                        // A failed request keeps the screen open with the edited text intact.
                        ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
                    }
                });
    }

}
