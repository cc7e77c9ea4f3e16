package vellenor.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import vellenor.com.cn.AppManager;
import vellenor.com.cn.R;
import vellenor.com.cn.common.http.BaseCallBack;
import vellenor.com.cn.common.util.BottomView;
import vellenor.com.cn.common.util.ImgLoader;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.CircleImageView;
import vellenor.com.cn.common.view.CustomProgressDlg;
import vellenor.com.cn.dao.EditBasicDataActivityDao;
import vellenor.com.cn.user.entity.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑基本信息
 */
public class EditBasicDataActivity extends TakePhotoActivity implements View.OnClickListener {

	private LinearLayout headpic_lay, name_lay, sex_lay,weixin_lay;
	private ImageView headPic;
	private Activity activity;
	private BottomView bottomView;
	private TextView comm_top_bar_mid_text, name, sex;
	private Button comm_top_bar_left_btn;
	/**
	 * Shared UserConfig singleton: initData reads the labels from it, and a successful avatar
	 * upload writes headPic back into it.
	 */
	private UserConfig user;
	private TextView weixin;
	//头像路径
	private String protraitPath;
	/**
	 * Assigned in sendUserImg before the camera and album listeners that use it can be clicked.
	 */
	TakePhoto takePhoto;

	/**
	 * Created lazily by showProgressDialog and set to null by hideProgressDialog after dismissing,
	 * so the next show builds a fresh dialog with its own message.
	 */
	protected CustomProgressDlg dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_basic_data);
		AppManager.getAppManager().addActivity(this);
		this.activity = this;
		PushAgent.getInstance(this.activity).onAppStart();
		user = UserConfig.getInstance();
		initView();
		initData();
	}

	/**
	 * The WeChat label comes from preference key 19 rather than from user; EditInputActivity
	 * writes that key after a successful WeChat save. The sex id is stored as the view's tag
	 * beside the visible label.
	 */
	private void initData() {
		name.setText(user.name);
		sex.setText(user.sex);
		sex.setTag(user.sexId);
		weixin.setText(SharedPreferencesKeeper.readInfomation(activity, 19));
		// Loads the remote avatar only for a non-null, non-empty headPic; otherwise the image set
		// in initView stays.
		if (user.headPic!=null&&!user.headPic.equals("")) {
			Picasso.with(EditBasicDataActivity.this).load(user.headPic).error(R.mipmap.user_default).into(headPic);
		}
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.basic_data);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		name = (TextView) findViewById(R.id.name);
		name_lay = (LinearLayout) findViewById(R.id.name_lay);
		sex_lay = (LinearLayout) findViewById(R.id.sex_lay);
		sex = (TextView) findViewById(R.id.sex);
		headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
		headPic = (ImageView) findViewById(R.id.headpic);
		ImgLoader.getInstance().displayImg(protraitPath, headPic,R.mipmap.user_default);
		weixin_lay=(LinearLayout)findViewById(R.id.weixin_lay);
		weixin=(TextView)findViewById(R.id.weixin);

		comm_top_bar_left_btn.setOnClickListener(this);
		name_lay.setOnClickListener(this);
		sex_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
		weixin_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headpic_lay:
				sendUserImg();
				break;
			case R.id.name_lay://姓名
			{
				// Extras read by EditInputActivity: type 1 gives a single-line box saved to the
				// server, key "userName" becomes the request parameter name, flag 3 updates
				// user.name and preference 10, input 1 turns on the name-format check, and max 24
				// becomes the length filter.
				Intent intent = new Intent(activity, EditInputActivity.class);
				intent.putExtra("mid_txt", "姓名");
				intent.putExtra("value", name.getText().toString());
				intent.putExtra("max", 24);
				intent.putExtra("key", "userName");
				intent.putExtra("flag", 3);
				intent.putExtra("input", 1);
				intent.putExtra("type", 1);
				// Request code 100 is routed to the name label in onActivityResult.
				startActivityForResult(intent, 100);
			}
			break;
			case R.id.sex_lay://性别
				// Passes the sex options and their values, the current label, the target view and
				// the request key "userSexId" to the picker. It overwrites the shared bottomView
				// field.
				bottomView = new BottomView(EditBasicDataActivity.this,
						BottomView.sex, BottomView.sex_value, "更改性别",
						sex.getText().toString(), sex, "userSexId", 1);
				bottomView.show();
				break;
			case R.id.weixin_lay://微信
			{
				// Same editor as for the name, but without an "input" extra, so the name-format
				// check is skipped. Flag 4 makes the editor update user.weixin and preference 19.
				Intent intent = new Intent(activity, EditInputActivity.class);
				intent.putExtra("mid_txt", "微信号");
				intent.putExtra("value", weixin.getText().toString());
				intent.putExtra("max", 16);
				intent.putExtra("key", "wechat");
				intent.putExtra("flag", 4);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 101);
			}
			break;
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			default:
				break;
		}
	}

	// 发送用户头像
	private void sendUserImg() {
		// Builds the avatar sheet that holds three pickers: camera, album and default images.
		bottomView = new BottomView(this,
				R.style.BottomViewTheme_Defalut,
				R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		// The millisecond timestamp gives each opening of the sheet its own target file under
		// /temp on external storage. Missing parent folders are created first, and the camera and
		// album listeners share the same imageUri.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		final Uri imageUri = Uri.fromFile(file);
		takePhoto = getTakePhoto();
		takePhoto.onEnableCompress(null,false);
		Button from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
		from_camera_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
				bottomView.dismiss();
			}
		});
		Button from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
		from_album_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
				bottomView.dismiss();
			}
		});
		// Must run after bottomView is assigned above, because it looks up its views inside the
		// same sheet.
		initDefaultHeadPic();
	}

	/**
	 * 设置裁剪参数
	 */
	private CropOptions getCropOptions(){
		int height= 300;
		int width=300;
		CropOptions.Builder builder=new CropOptions.Builder();
		builder.setOutputX(width).setOutputY(height);
		//true:用takePhoto自带的裁剪工具,false:调用系统自带裁剪工具
		builder.setWithOwnCrop(true);
		return builder.create();
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		if (result != null && result.getImages() != null && result.getImages().size() > 0) {
			TImage tImage = result.getImages().get(0);
			uploadAndSaveCuttedPic(tImage.getPath());
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
		ToastDialog.showToast(activity, "图片选择失败，请重试");
	}

	/**
	 * The sheet has two panels. "Default" hides main_lay and shows default_headpic_lay, and cancel
	 * goes back to the main panel from there or dismisses the sheet from the main panel.
	 */
	private void initDefaultHeadPic() {
		Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
		final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
		default_headpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});
		TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (main_lay.getVisibility() == View.GONE) {
					main_lay.setVisibility(View.VISIBLE);
					default_headpic_lay.setVisibility(View.GONE);
				} else
					bottomView.dismiss();
			}
		});
		// The index i counts every child, not only the image views. For example, children
		// [TextView, CircleImageView, CircleImageView] give user_default1.png and
		// user_default2.png.
		for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
			if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
				final String path = "/data/data/vellenor.com.cn/user_default" + i + ".png";
				CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
				final File file = new File(path);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the chosen default path, then uploads that file exactly as a
						// cropped photo would be.
						protraitPath = path;
						uploadAndSaveCuttedPic(path);
					}
				});
				// On first use, each default image's bitmap is written out as a PNG at quality
				// 100, so the upload has a real file. Files that already exist are reused. The
				// cast requires the view's drawable to be a BitmapDrawable.
				if (!file.exists()) {
					Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
							.getBitmap();
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any visible progress dialog and drops the reference before the activity is
		// removed from AppManager.
		super.onDestroy();
		hideProgressDialog();
		dialog = null;
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unchanged edits leave the labels as they are. Both request codes read the
		// "name" extra, because EditInputActivity always returns its text under that key.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 100:
					//姓名
					name.setText(data.getStringExtra("name"));
					break;
				case 101:
					//微信
					weixin.setText(data.getStringExtra("name"));
					break;
			}
		}
	}

	//显示等待的VIEW
	protected void showProgressDialog(Context context, String msg) {
		// An existing dialog is reused, so msg only takes effect when the dialog is created.
		// Exceptions from show are only printed.
		if (dialog == null) {
			dialog = new CustomProgressDlg(context, R.style.MyDialog, msg);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//隐藏
	public void hideProgressDialog() {
		// The reference is cleared only when the dialog was showing; a hidden dialog is kept.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 执行更新操作
	private void uploadAndSaveCuttedPic(final String path) {
		// The dialog is closed in both callbacks, whether the request succeeds or fails.
		showProgressDialog(this.activity, "图片上传中..");

		String url = "http://app.example/pic/androidUpload.do";
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Request parameters are the user id from preference key 2 and type "userHead". The single
		// file goes under the part name "file0".
		map.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		map.put("type", "userHead");
		Map<String, File> files = new HashMap<String, File>();
		if (files.size() == 0) {
			files.put("file0", new File(path));
		} else {
			files.clear();
			files.put("file0", new File(path));
		}
		EditBasicDataActivityDao.upLoadAndSaveCuttedPicInfo(url, map, files, new BaseCallBack() {
			@Override
			public void success(Object o) {
				hideProgressDialog();
				// A raw "0" response counts as a fetch failure. Anything else is parsed as JSON,
				// and code "0" means success.
				if (!"0".equals(o.toString())) {
					try {
						JSONObject obj = new JSONObject(o.toString());
						String code=obj.getString("code");
						if ("0".equals(code)) {
							SharedPreferencesKeeper.writeInfomation(activity, 13,"file://" + path);
							ImgLoader.getInstance().displayImg("file://" + path,headPic, R.mipmap.user_default);
							ToastDialog.showToast(activity, "上传成功");
							user.headPic="file://" + path;
							SharedPreferencesKeeper.writeInfomation(activity, 17,"true");
							bottomView.dismiss();
						} else {
							ToastDialog.showToast(activity, obj.getString("msg"));
						}
					} catch (JSONException e) {
						ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
					}
				}else {
					ToastDialog.showToast(activity, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object o) {
				hideProgressDialog();
				ToastDialog.showToast(activity, "网络连接错误");
			}
		});
	}

	/**
	 * Returns true for null and for strings made only of spaces, tabs, CR or LF; the empty string
	 * also falls through to true. For example, "\t\n" gives true and " a" gives false.
	 */
	private boolean isEmpty(String str) {
		if (str == null || str.equals(" "))
			return true;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
				return false;
		}
		return true;
	}

}
