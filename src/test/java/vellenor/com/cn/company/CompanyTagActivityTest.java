/*
 * Tests choosing company highlight tags, shown as chips inside wel, with a last "+" chip for
 * adding a custom tag. Tags are fetched from the server when CompanyConfig holds no cached list,
 * and taken from the cache otherwise. The first test saves through the server and checks the
 * stored tag string and a stored preference. The second, with type 1, checks the limit of eight
 * and that the choice goes back as an activity result with no request at all.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.activity.AddTagActivity;
import vellenor.com.cn.user.entity.CompanyConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTagActivityTest extends AppTestBase {
    static final String TAGS = "/dic/getCompanyDicHighLightsList.do";
    static final String SAVE = "/company/updateMyCompany.do";

    private static CompanyTagActivity open(String tag, int type) {
        return Robolectric.buildActivity(CompanyTagActivity.class, new Intent()
                .putExtra("tag", tag).putExtra("type", type)).setup().get();
    }

    /**
     * Each child of wel is expected to be a ViewGroup holding a text_left_title view.
     */
    private static TextView chip(Activity a, int i) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.wel)).getChildAt(i)).findViewById(R.id.text_left_title);
    }

    /**
     * Renders each chip as its text plus "* " when chosen, judged by white text, or " " otherwise.
     * So "a* b + " means a is chosen and b is not.
     */
    private static String chips(Activity a) {
        StringBuilder sb = new StringBuilder();
        ViewGroup wel = a.findViewById(R.id.wel);
        int chosen = a.getResources().getColor(R.color.white); // a chosen chip's text colour
        for (int i = 0; i < wel.getChildCount(); i++) {
            TextView c = chip(a, i);
            sb.append(c.getText()).append(c.getCurrentTextColor() == chosen ? "* " : " ");
        }
        return sb.toString();
    }

    @Test
    public void loadsMarksAddsCustomTagAndSaves() throws Exception {
        // Clearing the cached list makes the screen fetch its tags from TAGS.
        CompanyConfig.getInstance().setTagList(null);
        answer(TAGS, "{\"code\":0,\"data\":[{\"highLightsValue\":\"五险一金\"},{\"highLightsValue\":\"双休\"},"
                + "{\"highLightsValue\":\"年终奖\"}]}");
        final CompanyTagActivity a = open("双休", 0);
        // Three fetched tags plus the "+" chip give four children.
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.wel)).getChildCount() == 4);
        // 双休, the tag passed in, comes after the other two and is marked chosen, with "+" last.
        assertEquals("五险一金 年终奖 双休* + ", chips(a));
        // Chips toggle: clicking 0 chooses 五险一金, and clicking 2 unchooses 双休.
        chip(a, 0).performClick();
        chip(a, 2).performClick();
        assertEquals("五险一金* 年终奖 双休 + ", chips(a));

        chip(a, 3).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTagActivity.class.getName(), add.getComponent().getClassName());
        Activity adder = Robolectric.buildActivity(AddTagActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.resume_name)).setText(" 弹性工作 ");
        // The text was entered with spaces round it, yet the chip reads "弹性工作", so it is trimmed
        // on the way back.
        adder.findViewById(R.id.save).performClick();
        // The result is delivered by hand, with the code and data AddTagActivity set, to reach the
        // tag screen's result handling.
        shadowOf(a).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        // The custom tag is inserted before "+" and already chosen.
        assertEquals("五险一金* 年终奖 双休 弹性工作* + ", chips(a));

        answer(SAVE, "{\"code\":\"1\",\"msg\":\"标签有误\"}");
        a.findViewById(R.id.save).performClick();
        // A refusing code shows the server's msg and leaves the screen open, so save can be
        // pressed again.
        waitUntil(() -> "标签有误".equals(ShadowToast.getTextOfLatestToast()));
        answer(SAVE, "{\"code\":\"0\"}");
        a.findViewById(R.id.save).performClick();
        waitUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only the chosen tags are kept, joined by commas in chip order.
        assertEquals("五险一金,弹性工作", CompanyConfig.getInstance().getTag());
        assertEquals("true", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 17));
        // Skips the tag fetch, so the form read next is that of the first save attempt.
        server.takeRequest();
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form, form.contains("userId=u1") && form.contains("companyLables=%E4%BA%94"));
    }

    @Test
    public void cachedListNoneChosenEightAtMostAndType1HandsBack() throws Exception {
        // Nine cached tags mean nothing is fetched, which the request count of 0 at the end
        // confirms.
        CompanyConfig.getInstance().setTagList(Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8"));
        // With type 1, the choice is handed back to the caller rather than saved to the server.
        CompanyTagActivity a = open(null, 1); // no tags chosen before
        a.findViewById(R.id.save).performClick();
        // Saving with nothing chosen is refused with a toast.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        // The first eight clicks choose t0 to t7, and the ninth is refused with the limit toast.
        for (int i = 0; i < 9; i++) chip(a, i).performClick();
        assertEquals("最多可选8个标签", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assertion prove that the "+" click raised the toast anew.
        ShadowToast.reset();
        chip(a, 9).performClick(); // "+"
        assertEquals("最多可选8个标签", ShadowToast.getTextOfLatestToast());
        // At the limit, no add-tag screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("t0* t1* t2* t3* t4* t5* t6* t7* t8 + ", chips(a));

        a.findViewById(R.id.save).performClick();
        assertTrue(a.isFinishing());
        Intent back = shadowOf(a).getResultIntent();
        // num is the chosen count as a string, and tag joins the eight chosen tags in order.
        assertEquals("8", back.getStringExtra("num"));
        assertEquals("t0,t1,t2,t3,t4,t5,t6,t7", back.getStringExtra("tag"));
        assertEquals(0, server.getRequestCount());
    }
}
