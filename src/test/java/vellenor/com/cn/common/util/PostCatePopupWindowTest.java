/*
 * Checks PostCatePopupWindow over a bare activity with two text fields, while the test server
 * answers the version check and the job-sort tree. A pick writes the sort name into the field and
 * its id into the field's tag, then closes the popup. For resume types 1 to 3, a pick also posts
 * the choice to updateMyResume and stores it in UserConfig. The first popup downloads the tree and
 * leaves version "v2" in preference slot 25. Later popups read the saved tree and send only the
 * version check.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.SeekerJson;
import vellenor.com.cn.user.entity.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job-category popup, shown over a screen's field as the screens that own it do. */
public class PostCatePopupWindowTest extends AppTestBase {
    private Activity activity;
    private TextView field, field2;

    /**
     * Both answers are registered before any popup is shown, so every popup in each test finds its
     * version and tree requests answered.
     */
    @Before
    public void screen() {
        answer("/dic/getVersionSet.do", SeekerJson.version("v2"));
        answer("/dic/getDicJobSortNewListByCustomII.do", SeekerJson.TREE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        field = new TextView(activity);
        field2 = new TextView(activity);
        content.addView(field);
        content.addView(field2);
        activity.setContentView(content);
    }

    /** Shows the popup and waits until it lists the tags of its first category. */
    private View show(PostCatePopupWindow window) throws Exception {
        window.showPop();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tags appear only after the tree has loaded, so a nonzero count means the popup is ready
        // to pick from.
        waitUntil(() -> tags(popup.getContentView()).getChildCount() > 0);
        return popup.getContentView();
    }

    private static ViewGroup tags(View popup) {
        return (ViewGroup) popup.findViewById(R.id.wel);
    }

    /**
     * Index i counts the tags of the category currently selected; e.g. 1 under 技术 is Android.
     */
    private static void pick(View popup, int i) {
        tags(popup).getChildAt(i).findViewById(R.id.text_left_title).performClick();
    }

    private void waitForSavedTree() throws Exception {
        // DatabaseService.savePos writes the version to slot 25, so seeing "v2" there means the
        // tree is stored before the next popup reads it.
        waitUntil(() -> "v2".equals(SharedPreferencesKeeper.readInfomation(activity, 25)));
    }

    @Test
    public void listsCategoriesAndPostsAndAPickFillsTheFields() throws Exception {
        View popup = show(new PostCatePopupWindow(field, activity, 0));
        ListView categories = (ListView) popup.findViewById(R.id.listview);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(2, tags(popup).getChildCount()); // Java, Android under 技术
        // Position 1 is 产品, whose single child 产品经理 replaces the two tags shown under 技术.
        categories.performItemClick(null, 1, 1);
        assertEquals(1, tags(popup).getChildCount());
        pick(popup, 0);
        assertEquals("产品经理", field.getText().toString());
        assertEquals("121", field.getTag());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        waitForSavedTree();

        // Type 4 (resume search), now from the database: fills the second field only while it is blank.
        pick(show(new PostCatePopupWindow(field, field2, activity, 4)), 1);
        assertEquals("Android", field.getText().toString());
        assertEquals("Android", field2.getText().toString());
        pick(show(new PostCatePopupWindow(field, field2, activity, 4)), 0);
        assertEquals("Java", field.getText().toString());
        assertEquals("Android", field2.getText().toString());
        assertEquals(4, server.getRequestCount()); // three version checks, one tree download
    }

    @Test
    public void resumeTypesSaveThePickedIntention() throws Exception {
        // The form pairs each type's update must carry: type 1 sends only the id, while types 2
        // and 3 send id and name under their own prefixes.
        String[][] sent = {{"jobIntentionId=111"}, {"secondJobIntentionId=111", "secondJobIntentionName=Java"},
                {"thirdJobIntentionId=111", "thirdJobIntentionName=Java"}};
        answer("/resume/updateMyResume.do", SeekerJson.OK);
        for (int type = 1; type <= 3; type++) {
            // Clearing the field first makes the wait below see this round's pick rather than the
            // previous round's Java.
            field.setText("");
            pick(show(new PostCatePopupWindow(field, activity, type)), 0);
            waitUntil(() -> "Java".equals(field.getText().toString()));
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            if (type == 1) waitForSavedTree();
            // Requests are taken in arrival order: a version check every round, the tree only in
            // the first round, then the resume update.
            server.takeRequest(); // version
            if (type == 1) server.takeRequest(); // tree
            String form = "&" + URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8") + "&";
            assertTrue(form, form.contains("&userId=u1&"));
            for (String param : sent[type - 1]) assertTrue(form, form.contains("&" + param + "&"));
        }
        UserConfig user = UserConfig.getInstance();
        assertEquals("111", user.wish_position_id);
        assertEquals("Java", user.wish_position2);
        assertEquals("111", user.wish_position3_id);
        assertEquals("true", SharedPreferencesKeeper.readInfomation(activity, 17));

        // With code 1 the update is refused, so the popup shows 上传失败 and leaves the field at the
        // earlier Java instead of Android.
        answer("/resume/updateMyResume.do", "{\"code\":1,\"msg\":\"x\"}");
        pick(show(new PostCatePopupWindow(field, activity, 2)), 1);
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Java", field.getText().toString());
    }
}
