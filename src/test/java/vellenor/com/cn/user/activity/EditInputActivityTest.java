/*
 * Robolectric tests for EditInputActivity, each built from an intent that carries the same extras
 * a caller passes for the name or WeChat field. A test types into resume_name and clicks save,
 * then checks the toast, the decoded form sent to the server, the UserConfig singleton, the
 * matching SharedPreferences slot and the result handed back. Server replies are set with the
 * inherited answer(path, body) before the save is pressed. Because the reply arrives
 * asynchronously, waitUntil polls for the outcome.
 */
package vellenor.com.cn.user.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.SeekerJson;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.entity.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resume field editor, started as EditBasicDataActivity starts it for the name and the WeChat id. */
public class EditInputActivityTest extends AppTestBase {
    private static final String SAVE = "/resume/updateMyResume.do";

    /**
     * The name editor's extras: a title, the current value, a limit of 24, the form key userName,
     * and flag 3, input 1 and type 1.
     */
    private static Intent nameEditor(String value) {
        return new Intent(RuntimeEnvironment.getApplication(), EditInputActivity.class).putExtra("mid_txt", "姓名")
                .putExtra("value", value).putExtra("max", 24).putExtra("key", "userName")
                .putExtra("flag", 3).putExtra("input", 1).putExtra("type", 1);
    }

    /**
     * Unlike the name editor, this one sets no input extra and uses a limit of 16, the key wechat
     * and flag 4.
     */
    private static Intent wechatEditor(String value) {
        return new Intent(RuntimeEnvironment.getApplication(), EditInputActivity.class).putExtra("mid_txt", "微信号")
                .putExtra("value", value).putExtra("max", 16).putExtra("key", "wechat")
                .putExtra("flag", 4).putExtra("type", 1);
    }

    /**
     * Validation runs on the click, not on setText. The activity is returned so a call can be
     * chained.
     */
    private static EditInputActivity save(EditInputActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.resume_name)).setText(text);
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    @Test
    public void aChangedNameIsSavedAndHandedBack() throws Exception {
        answer(SAVE, SeekerJson.OK);
        final EditInputActivity activity = Robolectric.buildActivity(EditInputActivity.class, nameEditor("张三")).setup().get();
        assertEquals("张三", ((EditText) activity.findViewById(R.id.resume_name)).getText().toString());
        // The expected saved value is "李 四": the outer spaces are trimmed and the single inner
        // space is kept.
        save(activity, " 李 四 ");
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The body is URL-encoded, so it is decoded before matching. The user id u1 goes along
        // with the edited field.
        String form = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(form.contains("userName=李 四") && form.contains("userId=u1"));
        assertEquals("李 四", UserConfig.getInstance().name);
        // Preference slot 10 holds the name, just as slot 19 holds the WeChat id further down.
        assertEquals("李 四", SharedPreferencesKeeper.readInfomation(activity, 10));
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals("李 四", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void badEmptyUnchangedOrRefusedInput() throws Exception {
        EditInputActivity name = Robolectric.buildActivity(EditInputActivity.class, nameEditor("张三")).setup().get();
        // A digit, a double inner space, Latin letters with an underscore, and empty input all get
        // the same format toast. Resetting first makes sure the toast checked comes from this
        // attempt.
        for (String bad : new String[]{"张三3", "张  三", "Tom_Li", ""}) {
            ShadowToast.reset();
            save(name, bad);
            // The input itself is the assertion message, so a failure names the case.
            assertEquals(bad, "对不起，您输入的姓名格式有误", ShadowToast.getTextOfLatestToast());
        }
        // A reply with code 1 shows its msg as the toast and leaves the editor open.
        answer(SAVE, "{\"code\":1,\"msg\":\"姓名含敏感词\"}");
        save(name, "李四");
        waitUntil(() -> "姓名含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());
        // Only the refused save reached the server; none of the four invalid inputs sent a
        // request.
        assertEquals(1, server.getRequestCount());

        // Slot 19 is preset to match the editor's starting value, so an unchanged save can be
        // recognised.
        SharedPreferencesKeeper.writeInfomation(name, 19, "wx1");
        EditInputActivity wechat = Robolectric.buildActivity(EditInputActivity.class, wechatEditor("wx1")).setup().get();
        // Input of only spaces counts as empty for this field and gets its own message, not the
        // format error.
        save(wechat, "  ");
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        save(wechat, "wx1");
        assertTrue(wechat.isFinishing()); // unchanged: closes without saving
        // The count is still 1, so closing on an unchanged value sent nothing.
        assertEquals(1, server.getRequestCount());

        answer(SAVE, SeekerJson.OK);
        final EditInputActivity wechat2 = Robolectric.buildActivity(EditInputActivity.class, wechatEditor("wx1")).setup().get();
        // The underscore is accepted here, although it was refused in a name.
        save(wechat2, "wx_2");
        waitUntil(wechat2::isFinishing);
        assertEquals("wx_2", SharedPreferencesKeeper.readInfomation(wechat2, 19));
        assertEquals("wx_2", UserConfig.getInstance().weixin);
    }
}
