/*
 * Shows a full-screen popup in which a left list of job groups drives a right-hand wrapping layout
 * of the positions in the selected group. Tapping a position either fills the linked TextView or
 * saves it to the resume over the network, depending on `type`. Data comes from the local database
 * when offline. When online, a version check compares the server's job-sort version with the
 * stored one: a new version downloads the tree, shows it and saves it in the background, while a
 * matching version falls back to the database. `showPop` must run before any loading, because
 * loading fills `posList`, `adapter` and `wel`, which it creates.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.R;
import vellenor.com.cn.common.db.DatabaseService;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.http.OkHttpManager;
import vellenor.com.cn.common.view.AutomaticWrapLayout;
import vellenor.com.cn.dao.PostCateDao;
import vellenor.com.cn.dao.SearchResumeActivityDao;
import vellenor.com.cn.user.entity.PostEntity;
import vellenor.com.cn.user.entity.SearchPosEntity;
import vellenor.com.cn.user.entity.UserConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCatePopupWindow {
	private MyAdapter adapter;
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private PopupWindow popupWindow;
	private AutomaticWrapLayout wel;
	private TextView textView, textView2;
	private Activity activity;
	/**
	 * Read by the tag click handler in initWel and by savePosition2TaskNew to decide what a picked
	 * position changes.
	 */
	private int type;// type==0是选择职位，1是修改意向岗位，2、3是修改第二、三意向岗位，4是搜索简历
	private UserConfig user;
	/**
	 * False while a version request is outstanding and set back to true only when its success
	 * callback arrives, so after a failed request the next showPop cancels by tag before asking
	 * again.
	 */
	private boolean flag = true;
	/**
	 * Tag the version request is sent with, so OkHttpManager can cancel it.
	 */
	private String tag = "GetVersionTask";

	/**
	 * For types 0 to 3, where the picked name goes into textView with its id as the view's tag.
	 */
	public PostCatePopupWindow(TextView textView, Activity activity, int type) {
		this.textView = textView;
		user = UserConfig.getInstance();
		this.activity = activity;
		this.type = type;
	}

	/**
	 * For type 4, where textView2 also receives the picked name when it is still blank.
	 */
	public PostCatePopupWindow(TextView textView, TextView textView2,
							   Activity activity, int type) {
		this.textView = textView;
		this.textView2 = textView2;
		this.activity = activity;
		this.type = type;
	}

	/**
	 * 初始化职位数据
	 */
	private void initData() {
		// Any failure here leaves the list empty and the popup blank, and says that no data could be had.
		try {
			posList.clear();
			DatabaseService db = new DatabaseService(activity);
			// Builds a two-level tree: each child of "10" becomes a left-hand group, and that
			// child's own children become the group's position list.
			ArrayList<PostEntity> fatherList = db.getChildJobList("10");
			for (int i = 0; i < fatherList.size(); i++) {
				SearchPosEntity posEntity = new SearchPosEntity();
				posEntity.setName(fatherList.get(i).getSortName());
				posEntity.setList(db.getChildJobList(fatherList.get(i)
						.getSortId()));
				posList.add(posEntity);
			}
			db.closeDatabase("vellenor.db");
			// Shows the first group's positions and highlights row 0, so the two panes agree after
			// loading.
			initWel(0);
			adapter.setIndex(0);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastDialog.showToast(activity, activity.getString(R.string.app_get_fail));
		}
	}

	/**
	 * 弹出pop
	 */
	public void showPop() {
		// The popup height is the screen height minus the top of the visible frame, so it fills
		// everything below the status bar; for example 1920 - 72 = 1848.
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Rect rect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		View popView = View.inflate(activity, R.layout.pop_post_listview, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height - rect.top, true);
		popupWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
		ListView listView = (ListView) popView.findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) popView.findViewById(R.id.wel);
		// The adapter is set before the loading calls, which the offline initData uses at once.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// 没有数据，去获取数据
		if (posList.size() == 0) {
			boolean isConn = AppManager.isNetworkConnected(activity);
			if (isConn) {
				// An unanswered earlier version request is cancelled so that two responses cannot
				// both append groups.
				if (!flag) {
					// 取消之前的
					OkHttpManager.getInstance().cancle(tag);
				}
				// 查询数据
				getVersionTask();
			} else {
				// 网络不好，初始化本地数据
				initData();
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Moves the highlight to the tapped group and redraws the right pane with that
				// group's positions.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				initWel(position);
			}
		});
		popView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	/**
	 * 销毁pop
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 判断是否显示
	 */
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * 初始化流式布局
	 *
	 * @param position 左侧列表选中的位置
	 */
	private void initWel(int position) {
		// Clears the previous group's tags so that switching groups replaces them rather than
		// adding to them.
		wel.removeAllViews();
		final List<PostEntity> list = posList.get(position).getList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				View view = View.inflate(activity, R.layout.item_wels_item,
						null);
				TextView tetView = (TextView) view
						.findViewById(R.id.text_left_title);
				final PostEntity entity = list.get(i);
				tetView.setText(entity.getSortName());
				// The position id is kept on the tag view, although the click handler reads it
				// from the captured entity.
				tetView.setTag(entity.getSortId());
				tetView.setBackgroundResource(R.drawable.item_tag_white_gray);
				tetView.setTextColor(Color.BLACK);
				tetView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes the popup before acting, so a save's result toast appears over
						// the calling screen.
						if (isShowing()) {
							dismiss();
						}
						switch (type) {
							case 0:// 关联控件
								textView.setText(entity.getSortName());
								textView.setTag(entity.getSortId());
								break;
							case 1:// 第一意向岗位
								saveTaskNew("jobIntentionId",
										entity.getSortName(),
										entity.getSortId());
								break;
							case 2:// 第2意向岗位
								savePosition2TaskNew(
										"secondJobIntentionId",
										"secondJobIntentionName",
										entity.getSortName(),
										entity.getSortId());
								break;
							case 3:// 第3意向岗位
								savePosition2TaskNew(
										"thirdJobIntentionId",
										"thirdJobIntentionName",
										entity.getSortName(),
										entity.getSortId());
								break;
							case 4:// 简历搜索
								textView.setText(entity.getSortName());
								textView.setTag(entity.getSortId());
								// Only fills the second field when it is empty or holds the
								// literal text "null", so a value the user already entered is
								// kept.
								if ("".equals(textView2.getText().toString())
										|| "null".equals(textView2.getText()
										.toString())) {
									textView2.setText(entity.getSortName());
								}
								break;
							default:
								break;
						}
					}
				});
				wel.addView(view);
			}
		}
	}

	/**
	 * 修改第一意向岗位
	 *
	 * @param key  参数名
	 * @param text 岗位名称
	 * @param tag  岗位id
	 */
	private void saveTaskNew(String key, final String text, final String tag) {
		// Sends the user id from stored info slot 2 and the chosen id under `key`. On code 0 it
		// updates the user config, stores "true" in slot 17 and shows the choice in textView.
		String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		paraMap.put(key, tag);
		PostCateDao.saveTaskNew(1, url, paraMap, new BaseCallBack() {

			@Override
			public void success(Object result) {
				// A result of "0" is handled as a failed fetch rather than being parsed as JSON.
				if (!"0".equals(result.toString())) {
					try {
						JSONObject json = new JSONObject(result.toString());
						int code = json.getInt("code");
						if (code == 0) {
							user.wish_position = text;
							user.wish_position_id = tag;
							SharedPreferencesKeeper.writeInfomation(activity,
									17, "true");
							textView.setText(text);
							textView.setTag(tag);
							ToastDialog.showToast(activity, "保存成功");
						} else {
							ToastDialog.showToast(activity, "上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity, activity
								.getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(activity,
							activity.getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(activity, "网络请求错误");
			}
		});
	}

	/**
	 * 保存第2、3意向岗位
	 */
	private void savePosition2TaskNew(String key1, String key2,
									  final String text, final String tag) {
		String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		paraMap.put(key1, tag);
		// Unlike saveTaskNew, both the id and the name are sent, each under its own key.
		paraMap.put(key2, text);
		PostCateDao.saveTaskNew(1, url, paraMap, new BaseCallBack() {

			@Override
			public void success(Object result) {
				if (!"0".equals(result.toString())) {
					try {
						JSONObject json = new JSONObject(result.toString());
						int code = json.getInt("code");
						if (code == 0) {
							// Only types 2 and 3 update user config fields; any other type changes
							// just the text view and slot 17.
							switch (type) {
								case 2:
									user.wish_position2 = text;
									user.wish_position2_id = tag;
									break;
								case 3:
									user.wish_position3 = text;
									user.wish_position3_id = tag;
									break;
							}
							textView.setText(text);
							textView.setTag(tag);
							SharedPreferencesKeeper.writeInfomation(activity,
									17, "true");
							ToastDialog.showToast(activity, "保存成功");
						} else {
							ToastDialog.showToast(activity, "上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity, activity
								.getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(activity,
							activity.getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(activity, "网络请求错误");
			}
		});
	}

	/**
	 * 获取版本信息
	 */
	public void getVersionTask() {
		HashMap<String, String> paraMap = new HashMap<String, String>();
		// Marks the request as in flight before it is sent, so a later showPop knows to cancel it.
		flag = false;
		SearchResumeActivityDao.getVersionInfo(1, "http://api.example/dic/getVersionSet.do", paraMap, tag,
				new BaseCallBack() {

					@Override
					public void success(Object result) {
						flag = true;
						if (!"0".equals(result.toString())) {
							try {
								JSONObject obj = new JSONObject(result
										.toString());
								if (obj.getInt("code") == 0) {
									// The server may send the string "null" for data, which would
									// make getJSONObject fail.
									if (!"null".equals(obj.getString("data"))) {
										JSONObject json = obj
												.getJSONObject("data");
										String jobSortVer = json
												.getString("jobSortVer");
										// An empty or "null" version cannot be compared, so the
										// local database is used instead.
										if (!"".equals(jobSortVer)
												&& !"null".equals(jobSortVer)) {
											// Compares against the version stored in slot 25. For
											// example, if "5" is stored and "6" is received, the
											// list is downloaded; if both are "5", the database
											// copy is used.
											if (!SharedPreferencesKeeper
													.readInfomation(activity,
															25).equals(
													jobSortVer)) {
												upDatePosDataTask(activity,
														jobSortVer);
											} else {
												initData();
											}
										} else {
											initData();
										}
									} else {
										ToastDialog.showToast(activity,
												"获取版本信息失败");
									}
								} else {
									ToastDialog.showToast(activity,
											obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(activity, activity
										.getString(R.string.xml_parser_failed));
							}
						} else {
							ToastDialog.showToast(activity,
									activity.getString(R.string.app_get_fail));
						}
					}

					@Override
					public void failed(Object data) {
						ToastDialog.showToast(activity, "网络请求错误");
					}
				});
	}


	/**
	 * 获取最新职位列表
	 *
	 * @param context
	 * @param jobSortVer <p>职位版本信息</p>
	 */
	public void upDatePosDataTask(final Context context, final String jobSortVer) {
		HashMap<String, String> paraMap = new HashMap<String, String>();
		// Parses a three-level category tree from the response into two shapes: a flat list for
		// storage and the two-level posList that is displayed.
		SearchResumeActivityDao.upDatePostDataInfo(
				1,
				"http://api.example/dic/getDicJobSortNewListByCustomII.do",
				paraMap, new BaseCallBack() {

					@Override
					public void success(Object result) {
						try {
							// Compares the raw result object with the string "0", the marker for a
							// failed fetch.
							if (!result.equals("0")) {
								JSONObject obj = new JSONObject(result
										.toString());
								if (obj.getString("code").equals("0")) {
									if (!obj.getString("data")
											.equals("null")) {
										// Collects every level so the database keeps the whole
										// tree, each entry linked to its parent through its super
										// code.
										final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
										JSONArray array = obj
												.getJSONArray("data");
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array
													.getJSONObject(i);
											PostEntity bi = new PostEntity();
											bi.setSortId(json
													.getString("id"));
											bi.setSortName(json
													.getString("sortName"));
											// Top-level entries have no parent, so they get an
											// empty super code and grade 0.
											bi.setSuperCode("");
											bi.setiGrade(0);
											bis.add(bi);
											JSONArray array2 = json
													.getJSONArray("superList");
											for (int j = 0; j < array2
													.length(); j++) {
												SearchPosEntity posEntity = new SearchPosEntity();
												JSONObject json2 = array2
														.getJSONObject(j);
												PostEntity bi2 = new PostEntity();
												bi2.setSortId(json2
														.getString("sortId"));
												// A second-level entry's super code is the top-level
												// id, and a third-level entry's is its second-level
												// sortId.
												bi2.setSuperCode(json
														.getString("id"));
												bi2.setSortName(json2
														.getString("sortName"));
												bi2.setiGrade(json2
														.getInt("iGrade"));
												posEntity.setName(json2
														.getString("sortName"));
												bis.add(bi2);
												JSONArray array3 = json2
														.getJSONArray("superList");
												List<PostEntity> list = new ArrayList<PostEntity>();
												for (int k = 0; k < array3
														.length(); k++) {
													JSONObject json3 = array3
															.getJSONObject(k);
													PostEntity bi3 = new PostEntity();
													bi3.setSortId(json3
															.getString("sortId"));
													bi3.setSuperCode(json2
															.getString("sortId"));
													bi3.setSortName(json3
															.getString("sortName"));
													bi3.setiGrade(json3
															.getInt("iGrade"));
													bis.add(bi3);
													list.add(bi3);
												}
												posEntity.setList(list);
												// Groups from all top-level entries are appended to
												// one left list; for example, two top-level entries
												// with 3 and 4 children give 7 rows.
												posList.add(posEntity);
											}
										}
										// Throws if the response held no categories; the outer
										// catch says the data could not be read.
										initWel(0);
										adapter.setIndex(0);
										adapter.notifyDataSetChanged();
										// Saving on a background thread together with jobSortVer
										// lets the next version check match and load from the
										// database.
										if (bis.size() > 0) {
											final DatabaseService dbs = new DatabaseService(
													context);
											new Thread() {
												public void run() {
													dbs.savePos(bis, jobSortVer);
												}

												;
											}.start();

										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastDialog.showToast(activity, activity
									.getString(R.string.xml_parser_failed));
						}
					}

					@Override
					public void failed(Object data) {
						ToastDialog.showToast(activity, "网络请求错误");
						// A failed download falls back to whatever positions the database already
						// holds.
						initData();
					}
				});
	}

	/**
	 * Backs the left list with one row per group name in posList, and paints the row at `index` as
	 * selected.
	 */
	class MyAdapter extends BaseAdapter {
		private int index = 0;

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
			// A new row is created only when there is no view to recycle; the TextView stores
			// itself as its own tag, so reuse is a plain cast.
			if (convertView == null) {
				textView = new TextView(activity);
				textView.setPadding(15, 30, 15, 30);
				textView.setTextColor(activity.getResources()
						.getColor(R.color.text_black));
				textView.setTextSize(15f);
				textView.setBackgroundResource(R.color.item_bg_press);
				convertView = textView;
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(posList.get(position).getName());
			// Every row's background is reset, because recycled views may still carry the
			// highlight from another position.
			if (index == position) {
				textView.setBackgroundResource(R.color.item_bg);
			} else {
				textView.setBackgroundResource(R.color.item_bg_press);
			}
			return convertView;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
