/*
 * Tests the basic data screen. The name and WeChat rows hand off to EditInputActivity and show
 * what it returns, the sex dialog saves to the resume, and a head picture from the album, the
 * camera or the default set is uploaded. start fills UserConfig and preference slot 19 before
 * building the activity, and writes a three-byte album file in the cache folder for gallery picks.
 * After a successful upload, preference slot 13 holds the picture's file URI; a failed upload
 * leaves it empty and toasts a message.
 */
package vellenor.com.cn.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.SeekerJson;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.entity.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditBasicDataActivityTest extends AppTestBase {
    private static final String UPLOAD = "/pic/androidUpload.do";
    private EditBasicDataActivity activity;
    private File album;

    @Before
    public void start() throws Exception {
        UserConfig user = UserConfig.getInstance();
        user.name = "张三";
        user.sex = "男";
        user.sexId = "1";
        user.headPic = "";
        SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 19, "wx1");
        new File("/data/data/vellenor.com.cn").mkdirs(); // where the default pictures are written
        activity = Robolectric.buildActivity(EditBasicDataActivity.class).setup().get();
        album = new File(activity.getCacheDir(), "album.jpg");
        // Three bytes are enough, since only the part's filename and field are checked.
        Files.write(album.toPath(), new byte[]{1, 2, 3});
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog openPictureChooser() {
        activity.findViewById(R.id.headpic_lay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the album file in the system gallery that the album button opens. */
    private void pickFromAlbum() {
        openPictureChooser().findViewById(R.id.from_album_btn).performClick();
        // getNextStartedActivityForResult removes the latest started-for-result record, so its
        // intent is the one receiveResult matches to the request code.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
    }

    private String uploaded() throws Exception {
        // With a timeout, takeRequest gives null if nothing arrives within five seconds, so the
        // path assert cannot pass on a missing upload.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(UPLOAD, request.getPath());
        return request.getBody().readUtf8();
    }

    @Test
    public void nameAndWechatRowsOpenTheEditorAndShowWhatItHandsBack() {
        assertEquals("张三", text(R.id.name));
        assertEquals("wx1", text(R.id.weixin));
        activity.findViewById(R.id.name_lay).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditInputActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("userName", edit.getStringExtra("key"));
        assertEquals("张三", edit.getStringExtra("value"));
        // The name row uses flag 3; the WeChat row below uses 4.
        assertEquals(3, edit.getIntExtra("flag", 0));
        assertEquals(1, edit.getIntExtra("input", 0));
        assertEquals(1, edit.getIntExtra("type", 0));
        // The returned name extra replaces the shown name at once.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("name", "李四"));
        assertEquals("李四", text(R.id.name));

        activity.findViewById(R.id.weixin_lay).performClick();
        edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("wechat", edit.getStringExtra("key"));
        assertEquals("wx1", edit.getStringExtra("value"));
        assertEquals(4, edit.getIntExtra("flag", 0));
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("name", "wx2"));
        assertEquals("wx2", text(R.id.weixin));
    }

    @Test
    public void aTappedSexIsSavedToTheResumeAndShown() throws Exception {
        activity.findViewById(R.id.sex_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.pop_list);
        // Two rows, and row 1 saves sex id 2.
        assertEquals(2, rows.getAdapter().getCount());

        answer("/resume/updateMyResume.do", "{\"code\":1,\"msg\":\"简历不存在\"}");
        // A refusal toasts the server msg and leaves the shown sex unchanged.
        rows.performItemClick(null, 1, 1);
        waitUntil(() -> "简历不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", text(R.id.sex));

        answer("/resume/updateMyResume.do", SeekerJson.OK);
        rows.performItemClick(null, 1, 1);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", text(R.id.sex));
        assertEquals("2", UserConfig.getInstance().sexId);
        // The same rows are tapped twice, so after the refusal the dialog was still open; it
        // closes only on a successful save.
        assertFalse(dialog.isShowing());
        // The first request is the refused save, and the second carries the new sex id.
        server.takeRequest();
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form.contains("userSexId=2") && form.contains("userId=u1"));
    }

    @Test
    public void headPictureFromAlbumCameraOrDefaultIsUploaded() throws Exception {
        answer(UPLOAD, SeekerJson.OK);
        pickFromAlbum();
        String body = uploaded();
        // The album picture is sent as file0 under its own file name, along with userHead.
        assertTrue(body.contains("name=\"file0\"; filename=\"album.jpg\"") && body.contains("userHead"));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Slot 13 keeps the album file's URI after the upload succeeds.
        assertEquals("file://" + album.getPath(), SharedPreferencesKeeper.readInfomation(activity, 13));

        // The camera hands back its picture as the "data" Bitmap.
        openPictureChooser().findViewById(R.id.from_camera_btn).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The camera bitmap is saved as a numbered jpg before it is uploaded.
        assertTrue(uploaded().matches("(?s).*name=\"file0\"; filename=\"\\d+\\.jpg\".*"));
        // The stored URI points into a temp folder, under the same numbered name.
        waitUntil(() -> SharedPreferencesKeeper.readInfomation(activity, 13).matches("file://.*/temp/\\d+\\.jpg"));

        Dialog chooser = openPictureChooser();
        chooser.findViewById(R.id.default_headpic).performClick();
        LinearLayout defaults = (LinearLayout) chooser.findViewById(R.id.default_headpic_lay);
        assertEquals(View.VISIBLE, defaults.getVisibility());
        // Child 1 uploads user_default1.png, written into the data folder made in start.
        defaults.getChildAt(1).performClick();
        assertTrue(uploaded().contains("filename=\"user_default1.png\""));
        waitUntil(() -> "file:///data/data/vellenor.com.cn/user_default1.png"
                .equals(SharedPreferencesKeeper.readInfomation(activity, 13)));
    }

    @Test
    public void uploadOutcomesOtherThanSuccessAreToasted() throws Exception {
        // Each pair is an upload answer and the toast it must raise: a refusal toasts the msg, a
        // bare 0 the fetch failure string, and non-JSON the parse failure string.
        String[][] cases = {
                {"{\"code\":2,\"msg\":\"图片太大\"}", "图片太大"},
                {"0", activity.getString(R.string.app_get_fail)},
                {"<html>", activity.getString(R.string.xml_parser_failed)},
        };
        for (final String[] c : cases) {
            answer(UPLOAD, c[0]);
            pickFromAlbum();
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A 500 toasts a connection error.
        answers.put(UPLOAD, new MockResponse().setResponseCode(500));
        pickFromAlbum();
        waitUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        // Slot 13 is still empty after four failed uploads.
        assertEquals("", SharedPreferencesKeeper.readInfomation(activity, 13));
    }
}
