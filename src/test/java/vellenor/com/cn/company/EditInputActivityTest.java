/*
 * Tests the one-line field editor, built directly from intent extras. save types into resume_name
 * and taps save. A blank value or a malformed email is refused without a request, and an unchanged
 * value just closes. A saved change updates CompanyConfig and a preference slot and is handed back
 * in the result intent. A server refusal, a bare 0 body and a 500 each keep the screen open with a
 * toast.
 */
package vellenor.com.cn.company;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.entity.CompanyConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditInputActivityTest extends AppTestBase {
    static final String SAVE = "/company/updateMyCompany.do";

    /** The editor as EditCompanyDataActivty opens it for a one-line field. */
    private static EditInputActivity open(String title, String value, int flag, String key) {
        return Robolectric.buildActivity(EditInputActivity.class, new Intent().putExtra("mid_txt", title)
                .putExtra("value", value).putExtra("max", 30).putExtra("type", 1).putExtra("flag", flag)
                .putExtra("key", key)).setup().get();
    }

    private static void save(EditInputActivity a, String text) {
        ((EditText) a.findViewById(R.id.resume_name)).setText(text);
        a.findViewById(R.id.save).performClick();
    }

    @Test
    public void emptyRefusedChangeSavedAndHandedBack() throws Exception {
        final EditInputActivity a = open("微信", "wx1", 7, "wechat");
        // Whitespace alone counts as empty, and the toast names the field from mid_txt.
        save(a, "  ");
        assertEquals("微信不能为空", ShadowToast.getTextOfLatestToast());
        answer(SAVE, "{\"code\":\"0\"}");
        // The surrounding spaces are trimmed before the value is sent, stored and handed back.
        save(a, " wx2 ");
        waitUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx2", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("wx2", CompanyConfig.getInstance().getWechat());
        // With flag 7, preference slot 19 receives the saved value.
        assertEquals("wx2", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 19));
        String form = server.takeRequest().getBody().readUtf8();
        // The form carries userId=u1 next to the value under the key from the intent.
        assertTrue(form, form.contains("userId=u1") && form.contains("wechat=wx2"));
    }

    @Test
    public void badEmailRefusedUnchangedClosesAndServerRefusals() throws Exception {
        final EditInputActivity email = open("邮箱", "a@b.c", 9, "email");
        save(email, "ab.c");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // Saving the unchanged value finishes at once; with no requests recorded, neither email
        // save reached the server.
        save(email, "a@b.c");
        assertTrue(email.isFinishing());
        assertEquals(0, server.getRequestCount());

        final EditInputActivity name = open("姓名", "张三", 8, "userName");
        Object[][] cases = {{new MockResponse().setBody("{\"code\":\"2\",\"msg\":\"姓名过长\"}"), "姓名过长"},
                {new MockResponse().setBody("0"), "当前网络繁忙，请稍后再试"},
                {new MockResponse().setResponseCode(500), "当前网络繁忙，请稍后再试"}};
        for (final Object[] c : cases) {
            // Two cases share one message, so the last toast is cleared each round or the wait
            // would pass on the previous one.
            ShadowToast.reset();
            answers.put(SAVE, (MockResponse) c[0]);
            save(name, "李四");
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(name.isFinishing());
        // Slot 10 stays empty because no save of the name succeeded.
        assertEquals("", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 10));
    }
}
