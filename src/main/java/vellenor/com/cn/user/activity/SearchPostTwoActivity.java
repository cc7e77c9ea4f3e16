/*
 * Shows a two-pane job category picker. The left ListView lists category rows and the right
 * AutomaticWrapLayout holds the child categories of the selected row as tappable tags. Tapping a
 * tag, or searching with a typed keyword, opens PosListActivity. On creation, with a network
 * connection, the server's category version is compared with the stored one. A changed version
 * downloads the full category tree, shows it and saves it to the database on a background thread;
 * otherwise rows come from the local database. posList is the shared state that both the adapter
 * and initWel read.
 */
package vellenor.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.common.db.DatabaseService;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.OkHttpManager;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.AutomaticWrapLayout;
import vellenor.com.cn.dao.SearchResumeActivityDao;
import vellenor.com.cn.user.entity.PostEntity;
import vellenor.com.cn.user.entity.SearchPosEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：找工作二级搜索页
 */
public class SearchPostTwoActivity extends BaseActivity implements View.OnClickListener {
	private EditText keyword_txt;
	private Button comm_top_bar_right_btn;
	private ListView listView;
	private AutomaticWrapLayout wel;
	private Context mContext;
	private ArrayList<PostEntity> fatherList = new ArrayList<>();
	/**
	 * Rows of the left list, each holding a display name and the child categories shown as tags;
	 * getCount, getView and initWel all index into it.
	 */
	private List<SearchPosEntity> posList = new ArrayList<>();
	private MyAdapter adapter;
	/**
	 * True when no version request is pending; getVersionTask sets it false and only its success
	 * callback sets it back.
	 */
	private boolean flag = true;
	/**
	 * Tag passed with the version request so that OkHttpManager can cancel it by the same name.
	 */
	private String tag = "GetVersionTask";
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_two);
		mContext = this;
		activity = this;
		initView();
	}

	private void initData() {

		try {
			//本地数据
			posList.clear();
			// Reads second-level categories under sort id "10" from the local database; each
			// becomes one left-hand row with its children as tags. Any exception leaves posList
			// partly filled and the screen unchanged, and says that no data could be had.
			DatabaseService db = new DatabaseService(mContext);
			ArrayList<PostEntity> fatherList = db.getChildJobList("10");
			for (int i = 0; i < fatherList.size(); i++) {
				SearchPosEntity posEntity = new SearchPosEntity();
				posEntity.setName(fatherList.get(i).getSortName());
				posEntity.setList(db.getChildJobList(fatherList.get(i).getSortId()));
				posList.add(posEntity);
			}
			db.closeDatabase("vellenor.db");
			// Selects the first row: its children fill the tag area and the adapter highlights row
			// 0.
			initWel(0);
			adapter.setIndex(0);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastDialog.showToast(activity, getString(R.string.app_get_fail));
		}

	}

	/**
	 * 初始化可选择文字
	 */
	private void initWel(int position) {
		// Clears the previous row's tags so they do not pile up; position must be a valid posList
		// index, and an empty posList makes get throw.
		wel.removeAllViews();
		List<PostEntity> list = posList.get(position).getList();
		for (int i = 0; i < list.size(); i++) {
			View wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
			final TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			// The sort id rides on the view's tag so the click handler can read it back without
			// another lookup.
			textView.setTag(list.get(i).getSortId());
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			textView.setTextColor(Color.BLACK);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tag click sends an empty keyword plus the tag's displayed name and sort
					// id.
					Intent intent = new Intent(mContext, PosListActivity.class);
					intent.putExtra("keyword", "");
					intent.putExtra("posTypeName", textView.getText().toString());
					intent.putExtra("postTypeId", textView.getTag().toString());
					startActivity(intent);
				}
			});
			wel.addView(wel_item);
		}
	}


	private void initView() {
		this.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		keyword_txt = (EditText) this.findViewById(R.id.keyword_txt);
		keyword_txt.setHint(R.string.search_post_hint);
		comm_top_bar_right_btn = (Button) this.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) this.findViewById(R.id.wel);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before notifyDataSetChanged so the redraw moves the
				// highlight, and then the tags are rebuilt for the same row.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				initWel(position);
			}
		});
		if (AppManager.isNetworkConnected(this)) {//当前有网络
			// flag is false only while an earlier version request is pending or after one failed,
			// and then that request is cancelled before a new one starts.
			if (!flag) {
				OkHttpManager.getInstance().cancle(tag);
			}
			getVersionTask();
		} else {
			initData();
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn: finish(); break;
			case R.id.comm_top_bar_right_btn:

				// A blank or whitespace-only keyword shows a prompt instead; otherwise the trimmed
				// text is the only extra sent, with no category name or id.
				if (keyword_txt.getText().toString().trim().equals("")) {
					showToastMsg("请输入关键字");
				} else {
					Intent intent = new Intent(mContext, PosListActivity.class);
					intent.putExtra("keyword", keyword_txt.getText().toString().trim());
					startActivity(intent);
				}

				break;
		}
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Position of the highlighted row; it starts at 0.
		 */
		private int index = 0;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			return posList.size();
		}

		@Override
		public Object getItem(int position) {
			return posList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// The new TextView is both the row view and its own tag, so a recycled row is cast
			// straight back from getTag.
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setPadding(30, 30, 30, 30);
				textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setTextSize(15);
				textView.setBackgroundResource(R.color.item_bg_press);
				convertView = textView;
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(posList.get(position).getName());
			// Both branches set the background because recycled rows may still carry the highlight
			// from another position.
			if (index == position) {
				textView.setBackgroundResource(R.color.item_bg);
			} else {
				textView.setBackgroundResource(R.color.item_bg_press);
			}
			return convertView;
		}
	}


	public void getVersionTask() {
		// The dialog stays open until a callback branch, or upDatePosDataTask, hides it.
		showProgressDialog(activity, "加载中..");
		HashMap<String, String> params = new HashMap<>();
		//是否正在请求数据
		flag = false;
		SearchResumeActivityDao.getVersionInfo(1, "http://api.example/dic/getVersionSet.do", params, tag, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// The flag is set back to true only on success, so after a failure it stays false.
				// Unless the categories are downloaded, the dialog closes and the local data is shown.
				flag = true;
				// A bare "0" body is handled like a failed fetch: toast, then local data.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject xmparsing = new JSONObject(data.toString());
						if (xmparsing.getInt("code") == 0) {
							if (!"null".equals(xmparsing.getString("data"))) {
								JSONObject jsonObject = xmparsing.getJSONObject("data");
								// The version is compared with the value stored under key 25; an
								// empty or "null" version takes the local branch.
								String versionCode = jsonObject.getString("jobSortVer");
								if (!"".equals(versionCode) && !"null".equals(versionCode) && !SharedPreferencesKeeper.readInfomation(activity, 25).equals(versionCode)) {//服务器版本信息不一致,更新本地数据
									// The progress dialog stays open here; upDatePosDataTask hides
									// it when its response arrives. A failed download shows the
									// local categories.
									upDatePosDataTask(activity, versionCode);//版本不一致,重新获取数据
								} else {//版本信息一致,直接获取本地数据
									hideProgressDialog();
									initData();
								}
							} else {
								ToastDialog.showToast(activity, "获取版本信息失败");
								hideProgressDialog();
								initData();
							}
						} else {
							ToastDialog.showToast(activity, xmparsing.getString("msg"));
							hideProgressDialog();
							initData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
						hideProgressDialog();
						initData();
					}
				} else {
					ToastDialog.showToast(activity, getString(R.string.app_get_fail));
					hideProgressDialog();
					initData();
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(activity, "网络请求错误");
				hideProgressDialog();
				initData();
			}
		});
	}

	public void upDatePosDataTask(final Context context, final String jobSortVer) {
		HashMap<String, String> params = new HashMap<>();
		SearchResumeActivityDao.upDatePostDataInfo(1, "http://api.example/dic/getDicJobSortNewListByCustomII.do", params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				try {
					// The dialog is closed first, so every branch below, including a parse
					// exception, leaves it hidden.
					hideProgressDialog();
					if (!data.equals("0")) {
						JSONObject obj = new JSONObject(data.toString()); // 取出json数据
						// When code is not "0" or data is "null", nothing is shown and posList is
						// left as it was.
						if (obj.getString("code").equals("0")) {
							if (!obj.getString("data").equals("null")) {
								// bis collects every node of all three levels as a flat list,
								// linked by superCode to its parent id. For example, one
								// first-level entry with two second-level entries of three
								// children each gives 1+2+6 = 9 records.
								final ArrayList<PostEntity> bis = new ArrayList<>();
								//一级类别
								JSONArray array = obj.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									PostEntity bi = new PostEntity();
									bi.setSortId(json.getString("id"));
									bi.setSortName(json.getString("sortName"));
									bi.setSuperCode("");
									bi.setiGrade(0);
									bis.add(bi);
									//二级
									JSONArray array2 = json.getJSONArray("superList");
									for (int j = 0; j < array2.length(); j++) {
										SearchPosEntity posEntity = new SearchPosEntity();
										JSONObject json2 = array2.getJSONObject(j);
										PostEntity bi2 = new PostEntity();
										bi2.setSortId(json2.getString("sortId"));
										bi2.setSuperCode(json.getString("id"));
										bi2.setSortName(json2.getString("sortName"));
										bi2.setiGrade(json2.getInt("iGrade"));
										// Each second-level entry becomes a row of the left list,
										// with its third-level entries as its tags; first-level
										// entries only go into bis.
										posEntity.setName(json2.getString("sortName"));
										bis.add(bi2);
										//三级
										JSONArray array3 = json2.getJSONArray("superList");
										List<PostEntity> list = new ArrayList<>();
										for (int k = 0; k < array3.length(); k++) {
											JSONObject json3 = array3.getJSONObject(k);
											PostEntity bi3 = new PostEntity();
											bi3.setSortId(json3.getString("sortId"));
											bi3.setSuperCode(json2.getString("sortId"));
											bi3.setSortName(json3.getString("sortName"));
											bi3.setiGrade(json3.getInt("iGrade"));
											bis.add(bi3);
											list.add(bi3);
										}
										posEntity.setList(list);
										// Rows are appended to posList, which is not cleared
										// first.
										posList.add(posEntity);
									}
								}
								//显示更新内容
								initWel(0);
								adapter.setIndex(0);
								adapter.notifyDataSetChanged();

								// The save runs on its own thread with the new version, while the
								// screen already shows the parsed rows.
								if (bis.size() > 0) {
									final DatabaseService dbs = new DatabaseService(context);
									new Thread() {
										@Override
										public void run() {
											dbs.savePos(bis, jobSortVer);//保存数据库
										}
									}.start();
								}
							}
						}
					}
				} catch (Exception e) {
					// Any error in parsing, building rows or initWel ends here with a
					// parse-failure toast and no local fallback.
					e.printStackTrace();
					ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				ToastDialog.showToast(activity, "网络请求错误");
				// A failed download falls back to the categories already in the local database.
				initData();
			}
		});
	}

}
