/*
 * Shows and edits a company profile screen. onCreate binds the views once, and onResume fills them
 * again each time from the shared CompanyConfig singleton and a few preference slots. Each row tap
 * does one of three things: it opens an input screen for a result with its own request code, it
 * shows a popup or bottom-sheet picker, or it starts the image flow. The image flow sets img_flag
 * before sendUserImg opens its sheet; a taken photo or a tapped default avatar then reaches
 * uploadAndSaveCuttedPic, which reads img_flag to pick the upload type and the view to refresh.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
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
import vellenor.com.cn.common.util.PopupWindowUtil;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.CircleImageView;
import vellenor.com.cn.common.view.CustomProgressDlg;
import vellenor.com.cn.dao.EditCompanyDataDao;
import vellenor.com.cn.user.entity.CompanyConfig;

/**
 * Extends the photo-picking base activity so the takeSuccess, takeFail and takeCancel callbacks
 * arrive here after a camera or gallery pick started in sendUserImg.
 */
public class EditCompanyDataActivty extends TakePhotoActivity implements OnClickListener {
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private Activity activity;
    private LinearLayout company_for_short_lay;
    private LinearLayout company_position_lay;
    private LinearLayout company_scale_lay;
    private LinearLayout company_website_lay;
    private LinearLayout company_full_name_lay;
    private LinearLayout company_address_lay;
    private LinearLayout com_desc_lay;
    private LinearLayout company_bright_lay;
    private LinearLayout company_profession_lay;
    private TextView company_for_short;
    private TextView company_position;
    private TextView company_scale;
    private TextView company_website;
    private TextView company_full_name;
    private TextView company_address;
    private TextView com_desc;
    private TextView company_bright;
    private TextView company_email;
    private TextView company_profession;
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so each
     * upload gets a fresh dialog built with its own message.
     */
    protected CustomProgressDlg dialog;
    private CircleImageView headpic;
    private LinearLayout headpic_lay;
    private CircleImageView logo;
    private LinearLayout logo_lay;
    private LinearLayout weixin_lay;
    private LinearLayout name_lay;
    private LinearLayout companymein_lay;
    private TextView weixin, name;
    /**
     * Comma-separated tag string copied from config in initData; it is passed to the tag screen
     * and used to count tags for the row text.
     */
    private String tag = "";
    private ImageView imgRed;
    /**
     * Assigned in sendUserImg from getTakePhoto and then used by that sheet's camera and gallery
     * buttons.
     */
    TakePhoto takePhoto;
    /**
     * Holds whichever sheet was opened last, either the scale picker or the image sheet; a
     * successful upload dismisses the one held here.
     */
    private BottomView bottomView;
    /**
     * Shared between the crop size choice in sendUserImg and the upload type and target view in
     * uploadAndSaveCuttedPic, so it must be set before sendUserImg runs.
     */
    private int img_flag = 1;//1:用户头像 2:公司logo
    private CompanyConfig config;
    private TextView company_mein;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_basic_data);
        // Registers with AppManager here; onDestroy unregisters through finishActivity, so the two
        // calls stay paired.
        AppManager.getAppManager().addActivity(this);
        this.activity = this;
        PushAgent.getInstance(activity).onAppStart();
        // Fetched once, but initData reads its getters again on every resume, so changes to the
        // singleton made while another screen was open show up when this one returns.
        config = CompanyConfig.getInstance();
        // Must run before initData, which writes into these views; the lifecycle calls onResume
        // only after onCreate, which keeps that order.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preference slot 44 drives the red dot on the logo row; tapping the logo row writes
        // "false" there and hides the dot at once.
        if ("true".equals(SharedPreferencesKeeper.readInfomation(activity, 44))) {
            imgRed.setVisibility(View.VISIBLE);
        } else {
            imgRed.setVisibility(View.INVISIBLE);
        }
        // Screens started without a result (tags, images) can only reach this screen's views
        // through this refresh.
        initData();
    }


    private void initData() {
        try {
            // The empty check avoids passing an empty path to Picasso, which rejects it; the try
            // keeps any load exception from stopping the rest of initData.
            if (!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))) {
                Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headpic);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The logo has only the empty check and no try, unlike the avatar above.
        if (!"".equals(config.getLogo_img())) {
            Picasso.with(activity).load(config.getLogo_img()).error(R.mipmap.logo_default).into(logo);
        }
        name.setText(config.getUser_name());
        weixin.setText(SharedPreferencesKeeper.readInfomation(activity, 19));
        company_position.setText(config.getHold_post());
        tag = config.getTag();
        company_bright.setTag(tag);
        // Leaves the row text unchanged when the tag is empty or the literal "null". Otherwise the
        // count comes from the split: "a,b,c" gives 3, a single value with no comma gives 1, and
        // because split drops trailing empties, "a,b," gives 2.
        if (!"".equals(tag) && !"null".equals(tag)) {
            if (tag.contains(",")) {
                company_bright.setText(tag.split(",").length + "个标签");
            } else {
                company_bright.setText("1个标签");
            }
        }

        // The full intro lives in the view's tag, not its text; a green tick drawable and a
        // cleared hint mark it as filled. The else branch stores "" so
        // com_desc.getTag().toString() in onClick never meets a null tag.
        if (!"".equals(config.getCom_shortIntro()) && config.getCom_shortIntro() != null) {
            com_desc.setTag(config.getCom_shortIntro());
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.green_gou);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            com_desc.setCompoundDrawables(drawableLeft, null, null, null);
            com_desc.setHint("");
        } else {
            com_desc.setTag("");
        }
        company_for_short.setText(config.getCom_simple_name());
        company_profession.setText(config.getCallings());
        // The tag carries the id that goes with the displayed name; the scale row below stores its
        // id the same way.
        company_profession.setTag(config.getCallings_id());
        company_scale.setText(config.getCom_size());
        company_scale.setTag(config.getCom_size_id());
        company_full_name.setText(config.getCom_full_name());
        company_website.setText(config.getCom_web());
        company_address.setText(config.getCom_address());
        // The image count is written only when the list is non-null and non-empty; otherwise the
        // layout's default text stays.
        if(config.getmImageDetailList()!=null&&config.getmImageDetailList().size()>0){
            company_mein.setText(config.getmImageDetailList().size()+"张图片");
        }
        // Only the literal "null" is skipped here; any other value, including empty, is written
        // as-is.
        if (!"null".equals(config.getEmail())) {
            company_email.setText(config.getEmail());
        }
    }

    private void initView() {
        imgRed = (ImageView) findViewById(R.id.img_red);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.company_data);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        company_for_short_lay = (LinearLayout) findViewById(R.id.company_for_short_lay);
        company_for_short = (TextView) findViewById(R.id.company_for_short);
        company_position_lay = (LinearLayout) findViewById(R.id.company_position_lay);
        company_position = (TextView) findViewById(R.id.company_position);
        company_scale_lay = (LinearLayout) findViewById(R.id.company_scale_lay);
        company_scale = (TextView) findViewById(R.id.company_scale);
        company_website_lay = (LinearLayout) findViewById(R.id.company_website_lay);
        company_website = (TextView) findViewById(R.id.company_website);
        company_full_name_lay = (LinearLayout) findViewById(R.id.company_full_name_lay);
        company_full_name = (TextView) findViewById(R.id.company_full_name);
        company_address_lay = (LinearLayout) findViewById(R.id.company_address_lay);
        company_address = (TextView) findViewById(R.id.company_address);
        com_desc_lay = (LinearLayout) findViewById(R.id.com_desc_lay);
        company_bright_lay = (LinearLayout) findViewById(R.id.company_bright_lay);
        com_desc = (TextView) findViewById(R.id.com_desc);
        company_bright = (TextView) findViewById(R.id.company_bright);
        headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
        headpic = (CircleImageView) findViewById(R.id.headpic);
        logo_lay = (LinearLayout) findViewById(R.id.logo_lay);
        logo = (CircleImageView) findViewById(R.id.logo);
        weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
        weixin = (TextView) findViewById(R.id.weixin);
        name = (TextView) findViewById(R.id.name);
        name_lay = (LinearLayout) findViewById(R.id.name_lay);
        company_profession = (TextView) findViewById(R.id.company_profession);
        company_profession_lay = (LinearLayout) findViewById(R.id.company_profession_lay);
        companymein_lay = (LinearLayout) findViewById(R.id.companymein_lay);
        company_mein = (TextView) findViewById(R.id.company_mein);

        // Every row, including the email row found below without a field, routes to onClick, which
        // dispatches on the view id.
        company_profession_lay.setOnClickListener(this);
        company_for_short_lay.setOnClickListener(this);
        company_position_lay.setOnClickListener(this);
        company_scale_lay.setOnClickListener(this);
        company_website_lay.setOnClickListener(this);
        company_full_name_lay.setOnClickListener(this);
        company_address_lay.setOnClickListener(this);
        company_bright_lay.setOnClickListener(this);
        com_desc_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        logo_lay.setOnClickListener(this);
        weixin_lay.setOnClickListener(this);
        name_lay.setOnClickListener(this);
        companymein_lay.setOnClickListener(this);
        findViewById(R.id.email_lay).setOnClickListener(this);
        company_email = (TextView) findViewById(R.id.email);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // Each input-screen launch sends a title, the current value, a max length, a type, a
            // flag, a key and a request code from 100 to 108. onActivityResult uses that request
            // code to decide which view receives the returned "name" extra. The position row, for
            // example, uses max 20 with code 101.
            case R.id.company_position_lay:
                Intent intent1 = new Intent(activity, EditInputActivity.class);
                intent1.putExtra("mid_txt", getString(R.string.company_position));
                intent1.putExtra("value", company_position.getText().toString());
                intent1.putExtra("max", 20);
                intent1.putExtra("type", 3);
                intent1.putExtra("flag", 2);
                intent1.putExtra("key", "companyUserPosition");
                startActivityForResult(intent1, 101);
                break;
            case R.id.email_lay:
                Intent intent0 = new Intent(activity, EditInputActivity.class);
                intent0.putExtra("mid_txt", getString(R.string.email));
                intent0.putExtra("value", company_email.getText().toString());
                intent0.putExtra("max", 30);
                intent0.putExtra("type", 1);
                intent0.putExtra("flag", 9);
                intent0.putExtra("key", "email");
                startActivityForResult(intent0, 108);
                break;
            case R.id.company_for_short_lay:
                Intent intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_for_short));
                intent.putExtra("value", company_for_short.getText().toString());
                intent.putExtra("max", 45);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 1);
                intent.putExtra("key", "companyShortName");
                startActivityForResult(intent, 100);
                break;
            case R.id.company_website_lay:
                Intent intent2 = new Intent(activity, EditInputActivity.class);
                intent2.putExtra("mid_txt", getString(R.string.company_website));
                intent2.putExtra("value", company_website.getText().toString());
                intent2.putExtra("max", 45);
                intent2.putExtra("type", 3);
                intent2.putExtra("flag", 3);
                intent2.putExtra("key", "companyWebPage");
                startActivityForResult(intent2, 102);
                break;
            case R.id.company_full_name_lay:
                Intent intent3 = new Intent(activity, EditInputActivity.class);
                intent3.putExtra("mid_txt", getString(R.string.company_full_name));
                intent3.putExtra("value", company_full_name.getText().toString());
                intent3.putExtra("max", 45);
                intent3.putExtra("type", 3);
                intent3.putExtra("flag", 4);
                intent3.putExtra("key", "companyLongName");
                startActivityForResult(intent3, 103);
                break;
            case R.id.company_address_lay:
                Intent intent4 = new Intent(activity, EditInputActivity.class);
                intent4.putExtra("mid_txt", getString(R.string.company_address));
                intent4.putExtra("value", company_address.getText().toString());
                intent4.putExtra("max", 100);
                intent4.putExtra("type", 3);
                intent4.putExtra("flag", 5);
                intent4.putExtra("key", "companyAddress");
                startActivityForResult(intent4, 104);
                break;
            case R.id.company_bright_lay:
                // Started without a result, so this screen picks up any tag change only through
                // initData on resume.
                Intent intent5 = new Intent(activity, CompanyTagActivity.class);
                intent5.putExtra("tag", tag);
                intent5.putExtra("type", 0);
                startActivity(intent5);
                break;
            case R.id.com_desc_lay:
                Intent intent6 = new Intent(activity, EditInputActivity.class);
                intent6.putExtra("mid_txt", getString(R.string.com_desc));
                // Sends the full intro stored in the tag, since the view shows only a tick and no
                // text.
                intent6.putExtra("value", com_desc.getTag().toString());
                intent6.putExtra("max", 5000);
                intent6.putExtra("type", 3);
                intent6.putExtra("flag", 6);
                intent6.putExtra("key", "companyIntroduce");
                startActivityForResult(intent6, 105);
                break;
            case R.id.weixin_lay:
                Intent intent7 = new Intent(activity, EditInputActivity.class);
                intent7.putExtra("mid_txt", getString(R.string.weixin));//微信
                intent7.putExtra("value", weixin.getText().toString());
                intent7.putExtra("max", 16);
                intent7.putExtra("type", 1);
                intent7.putExtra("flag", 7);
                intent7.putExtra("key", "wechat");
                startActivityForResult(intent7, 106);
                break;
            case R.id.name_lay:
                Intent intent8 = new Intent(activity, EditInputActivity.class);
                // This is the only launch that also sends an "input" extra.
                intent8.putExtra("mid_txt", "姓名");
                intent8.putExtra("value", name.getText().toString());
                intent8.putExtra("max", 24);
                intent8.putExtra("type", 1);
                intent8.putExtra("flag", 8);
                intent8.putExtra("input", 1);
                intent8.putExtra("key", "userName");
                startActivityForResult(intent8, 107);
                break;
            case R.id.headpic_lay:
                // Must be set before sendUserImg, because both the crop size and the later upload
                // type read it.
                img_flag = 1;//用户头像
                sendUserImg();
                break;
            case R.id.logo_lay:
                //修改logo
                SharedPreferencesKeeper.writeInfomation(activity, 44, "false");
                imgRed.setVisibility(View.INVISIBLE);
                img_flag = 2;
                sendUserImg();
                break;
            case R.id.company_profession_lay:
                // The popup is given the profession view as its anchor.
                PopupWindowUtil popupWindowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview, 2);
                popupWindowUtil.show(company_profession, "选择行业");
                break;
            case R.id.company_scale_lay:
                // The scale sheet is given the scale view and the key "companyScale", and
                // showAtBottom also gets the current text along with the option arrays.
                bottomView = new BottomView(activity, R.style.BottomViewTheme_Defalut, company_scale, "companyScale");
                bottomView.showAtBottom(BottomView.com_scale, BottomView.com_scale_value, getString(R.string.company_scale), company_scale.getText().toString());
                break;

            case R.id.companymein_lay:
                startActivity(new Intent(activity, CompanyMeinActivity.class));
                break;
        }
    }

    private void sendUserImg() {
        // A new sheet is built on every call and replaces the field, so the button listeners below
        // always belong to the sheet being shown.
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        //调用照相机
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // The same Uri is the output target for both the camera and the gallery branch.
        final Uri imageUri = Uri.fromFile(file);
        takePhoto = getTakePhoto();
        // Compression is switched off by passing false, so the cropped file goes straight to
        // takeSuccess.
        takePhoto.onEnableCompress(null, false);
        Button from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logo (flag 2) is cropped to 200x200, and any other flag, the avatar, to
                // 300x300; the album button below follows the same rule.
                if (img_flag == 2) {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions(200, 200));
                } else {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions(300, 300));
                }
                bottomView.dismiss();
            }
        });
        Button from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        from_album_btn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (img_flag == 2) {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions(200, 200));
                } else {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions(300, 300));
                }

                bottomView.dismiss();
            }
        });
        // Wires the default-avatar panel of the same sheet after the camera and album buttons are
        // set up.
        initDefaultHeadPic();
    }

    /**
     * Builds crop options with a fixed output size in pixels and the own-crop flag set; the caller
     * passes 200 or 300 for both sides.
     */
    private CropOptions getCropOptions(int width, int height) {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }


    @Override
    public void takeCancel() {
        // Cancelling needs no handling here beyond the base class.
        super.takeCancel();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first returned image is uploaded; a null result, a null list or an empty list
        // is ignored without a message.
        if (result != null && result.getImages() != null && result.getImages().size() > 0) {
            uploadAndSaveCuttedPic(result.getImages().get(0).getPath());
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Any pick or crop failure ends with a toast asking to retry; the sheet has already been
        // dismissed by the button listener.
        ToastDialog.showToast(activity, "图片选择失败，请重试");
    }

    /**
     * The sheet has two panels. The default-avatar button hides the main panel and shows the
     * avatar grid. Cancel returns from the grid to the main panel, or closes the sheet when the
     * main panel is already showing.
     */
    private void initDefaultHeadPic() {
        Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (main_lay.getVisibility() == View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                } else {
                    bottomView.dismiss();
                }

            }
        });
        // Save each default avatar drawable to the app data directory once
        for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
            // Only CircleImageView children are used, but i counts every child, so file names
            // follow child position: if child 0 is a label and children 1 to 3 are images, the
            // files are user_default1 to user_default3.
            if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
                String path = "/data/data/vellenor.com.cn/user_default" + i + ".png";
                File file = new File(path);
                final CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uploads the saved PNG for this child; because the file is written in
                        // this same pass, before the sheet can be tapped, the path exists by the
                        // time of a tap unless the write failed.
                        uploadAndSaveCuttedPic(path);
                    }
                });
                // Existing files are not written again, so later calls only attach listeners.
                if (!file.exists()) {
                    // The cast requires each avatar child to hold a BitmapDrawable; any other
                    // drawable type would throw ClassCastException here.
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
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

    /**
     * The message is used only when a new dialog is created; if one already exists, it is shown
     * again with its old message.
     */
    protected void showProgressDialog(Context context, String mes) {
        if (dialog == null) {
            dialog = new CustomProgressDlg(context, R.style.MyDialog, mes);
        }
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissing also clears the field, so the next showProgressDialog builds a new dialog with
     * the new text; exceptions from dismiss are caught and printed.
     */
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing from an upload whose callback has not arrived, then
        // unregisters from AppManager.
        hideProgressDialog();
        dialog = null;
        AppManager.getAppManager().finishActivity(this);
    }

    private void uploadAndSaveCuttedPic(final String path) {
        String url = "http://upload.example/pic/androidUpload.do";
        HashMap<String, Object> map = new HashMap<>();
        // The user id comes from preference slot 2, and img_flag picks "userHead" for 1 and
        // "comLogo" for any other value.
        map.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        if (img_flag == 1) {
            map.put("type", "userHead");
        } else {
            map.put("type", "comLogo");
        }
        Map<String, File> files = new HashMap<>();
        if (files.size() == 0) {
            // The upload always carries exactly one file, under the part name "file0".
            files.put("file0", new File(path));
        } else {
            files.clear();
            files.put("file0", new File(path));
        }
        // Shown before the request starts; both callbacks hide it first thing.
        showProgressDialog(activity, "图片上传中..");
        EditCompanyDataDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack() {
            @Override
            public void success(Object data) {
                hideProgressDialog();
                // The reply is matched against fixed message strings. The two known error texts
                // are replaced with localized resource strings, the success text updates the
                // image, and any other text is shown as the toast unchanged.
                if (data.toString().equals("数据解析异常")) {
                    ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                } else if (data.toString().equals("当前网络繁忙，请稍后再试")) {
                    ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                } else if (data.toString().equals("上传成功")) {
                    if (img_flag == 1) {
                        Picasso.with(activity).load("file://" + path).error(R.mipmap.user_default).into(headpic);
                        SharedPreferencesKeeper.writeInfomation(activity, 13,"file://" + path);
                    } else {
                        Picasso.with(activity).load("file://" + path).error(R.mipmap.user_default).into(logo);
                        config.setLogo_img("file://" + path);
                    }
                    ToastDialog.showToast(activity, "上传成功");
                    // Closes the image sheet, which covers both the camera or gallery path and the
                    // default-avatar path.
                    bottomView.dismiss();
                } else {
                    ToastDialog.showToast(activity, data.toString());
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                // The failure payload's text is shown directly as the toast.
                ToastDialog.showToast(activity, data.toString());
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits are ignored. Every handled code reads the "name" extra; no
        // request code outside 100 to 108 changes anything. Android calls this before onResume,
        // and initData then rewrites these views from config and preferences, so the text that
        // stays is whatever those sources hold once the edit screen returns.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://公司简称
                    company_for_short.setText(data.getStringExtra("name"));
                    break;
                case 101://职位
                    company_position.setText(data.getStringExtra("name"));
                    break;
                case 102://公司网址
                    company_website.setText(data.getStringExtra("name"));
                    break;
                case 103://公司全称
                    company_full_name.setText(data.getStringExtra("name"));
                    break;
                case 104://公司地址
                    company_address.setText(data.getStringExtra("name"));
                    break;
                case 105://公司介绍
                    // Unlike initData, this branch adds the right arrow drawable next to the tick.
                    // The new intro is kept only in the tag, which is what the next com_desc_lay
                    // tap sends back as the current value.
                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.green_gou);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    Drawable drawableRight = getResources().getDrawable(R.mipmap.item_right_img);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    com_desc.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    com_desc.setHint("");
                    com_desc.setTag(data.getStringExtra("name"));
                    break;
                case 106://微信
                    weixin.setText(data.getStringExtra("name"));
                    break;
                case 107://姓名
                    name.setText(data.getStringExtra("name"));
                    break;
                case 108://邮箱
                    company_email.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }

    }
}
