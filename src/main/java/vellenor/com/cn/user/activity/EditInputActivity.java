/*
 * A single-field text editor that the caller configures through intent extras. The "type" extra
 * chooses the box: 0 and 1 use resume_name, and 2 and 3 use resume_name2. It also chooses the save
 * path: types 0 and 2 return the trimmed text at once, while types 1 and 3 post it to the server
 * under the parameter named by "key". After a successful server save, "flag" picks which
 * UserConfig field and preference to update. Every successful path finishes with RESULT_OK and the
 * text in the "name" extra.
 */
package vellenor.com.cn.user.activity;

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
import vellenor.com.cn.common.util.CheckUtil;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.dao.EditInputActivityDao;
import vellenor.com.cn.user.entity.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑简历之名字等输入
 * 
 */
public class EditInputActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText resume_name,resume_name2;
	/**
	 * Takes values 0 to 3 from the intent; any other value leaves both boxes in their layout
	 * defaults and makes save do nothing.
	 */
	private int type = 0;
	/**
	 * Read only for types 1 and 3; saveUserData uses it as the name of the parameter being
	 * updated.
	 */
	private String key = "";
	/**
	 * The text the caller passed in. Types 1 and 3 compare against it to skip saving unchanged
	 * text.
	 */
	private String value = "";
	private String mid_txt = "";
	/**
	 * flag picks the local update after a server save; input == 1 turns on the name-format check.
	 */
	private int flag = 0,input=0;
	private Button save,comm_top_bar_left_btn;
	private TextView text_num,max,comm_top_bar_mid_text;
	private UserConfig user;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		user=UserConfig.getInstance();
		context=this;
		initView();
		 initData();
	}

	private void initView() {
		
		comm_top_bar_mid_text =(TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_left_btn =(Button)findViewById(R.id.comm_top_bar_left_btn);
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		resume_name = (EditText)findViewById(R.id.resume_name);
		resume_name2 = (EditText)findViewById(R.id.resume_name2);
		text_num = (TextView)findViewById(R.id.text_num);
		max = (TextView)findViewById(R.id.max);
		
		// Both watchers write to the same counter; only the visible box is edited, so the counter
		// follows that one.
		resume_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				text_num.setText(resume_name.getText().toString().length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		resume_name2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				text_num.setText(resume_name2.getText().toString().length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
	private void initData()
	{
		try
		{
			// All setup sits in a try with an empty catch, so any exception stops the rest
			// silently. For example, a missing "value" extra leaves value null, and value.length()
			// throws.
			type = getIntent().getIntExtra("type", 0);
			mid_txt = getIntent().getStringExtra("mid_txt");
			comm_top_bar_mid_text.setText(mid_txt);
			int max_num = getIntent().getIntExtra("max", 0);
			input = getIntent().getIntExtra("input",0);
			value = getIntent().getStringExtra("value");
			text_num.setText(value.length()+"");
			max.setText("/"+max_num);
			switch (type)
			{
				
				case 0:
					// The filter is set before setText, so a longer initial value is also cut to
					// max_num characters. A missing "max" extra gives a limit of 0.
					resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name.setText(value);
					resume_name.setVisibility(View.VISIBLE);
					resume_name2.setVisibility(View.GONE);
					break;
				case 1:
					resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name.setText(value);
					resume_name.setVisibility(View.VISIBLE);
					resume_name2.setVisibility(View.GONE);
					key = getIntent().getStringExtra("key");
					flag = getIntent().getIntExtra("flag", 0);
					break;
				case 2:
					resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name2.setText(value);
					resume_name.setVisibility(View.GONE);
					resume_name2.setVisibility(View.VISIBLE);
					break;
				case 3:
					resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name2.setText(value);
					resume_name.setVisibility(View.GONE);
					resume_name2.setVisibility(View.VISIBLE);
					key = getIntent().getStringExtra("key");
					flag = getIntent().getIntExtra("flag", 0);
					break;
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			if(input==1)
			{
				// The check always reads resume_name, whatever the type. On failure, break leaves
				// the outer switch and the screen stays open.
				if(!CheckUtil.isUserName(resume_name.getText().toString().trim()))
				{
					showToastMsg("对不起，您输入的姓名格式有误");
					break;
				}
			}
			switch (type)
			{
				case 0:
					if("".equals(resume_name.getText().toString().trim()))// 判断输入框是否为空
					{
						showToastMsg(mid_txt+ "不能为空");
					}
					else {
						Intent intent2 = new Intent();
						intent2.putExtra("name", resume_name.getText().toString().trim());
						setResult(RESULT_OK, intent2);
						finish();
					}
					break;
				case 1:
					if("".equals(resume_name.getText().toString().trim()))// 判断输入框是否为空
					{
						showToastMsg(mid_txt+ "不能为空");
					}
					else 
					{
						// Unchanged text finishes without calling setResult, so the caller gets
						// the default RESULT_CANCELED and keeps its label.
						if(value.equals(resume_name.getText().toString().trim())){
							finish();   //没修改，不提交，直接退出
						}
						else{
							saveUserData(resume_name.getText().toString().trim());
						}
					}
					break;
				case 2:
					if("".equals(resume_name2.getText().toString().trim()))// 判断输入框是否为空
					{
						showToastMsg(mid_txt+ "不能为空");
					}
					else {
						Intent intent2 = new Intent();
						intent2.putExtra("name", resume_name2.getText().toString().trim());
						setResult(RESULT_OK, intent2);
						finish();
					}
					break;
				case 3:
					if("".equals(resume_name2.getText().toString().trim()))// 判断输入框是否为空
					{
						showToastMsg(mid_txt+ "不能为空");
					}
					else 
					{
						if(value.equals(resume_name2.getText().toString().trim())){
							finish();   //没修改，不提交，直接退出
						}
						else{
							saveUserData(resume_name2.getText().toString().trim());
						}
					}
					break;
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}
	/**
	 * 保存用户信息
	 */
	private void saveUserData(final String content) {
		// Sends the user id from preference key 2 plus one key/content pair. For example, the name
		// editor in EditBasicDataActivity sends userName=<text>.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put(key, content);
		EditInputActivityDao.saveUserDataInfo(1, "http://app.example/resume/updateMyResume.do", params,new BaseCallBack() {
					@Override
					public void success(Object o) {
						// A raw "0" response shows the busy toast; otherwise code "0" in the JSON
						// means success, and any other code shows the server's msg.
						if (!"0".equals(o.toString())) {
							try {
								JSONObject obj = new JSONObject(o.toString());
								if (obj.getString("code").equals("0")) {
									
									// Flag 2 only updates the singleton, flag 3 also stores the
									// name in preference 10, and flag 4 also stores the WeChat ID
									// in preference 19. Other flags skip the local update but
									// still return the text.
									switch (flag) {
										case 2:
											user.highLightDes=content;
											break;
										case 3:
											user.name=content;
											SharedPreferencesKeeper.writeInfomation(context, 10,content);//姓名
											break;
										case 4:
											user.weixin=content;
											SharedPreferencesKeeper.writeInfomation(context, 19,content);//微信号
											break;
									}
									showToastMsg("修改成功");
									Intent intent2 = new Intent();
									intent2.putExtra("name", content);
									setResult(RESULT_OK, intent2);
									finish();
								} else {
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
					public void failed(Object o) {
						// Network failure only shows a toast; the screen stays open so the user
						// can retry.
						ToastDialog.showToast(context, "网络访问错误");
					}
				});
	}
}
