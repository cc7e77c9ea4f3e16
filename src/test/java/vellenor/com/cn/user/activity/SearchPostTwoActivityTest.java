/*
 * Robolectric tests for SearchPostTwoActivity. It asks for the job-sort version and downloads the
 * category tree when the saved version (slot 25) differs. The top-level sorts go in the listview,
 * and the selected row's children become tags in the wel group. Tapping a tag or searching by
 * keyword starts PosListActivity. The second test shows that a matching version skips the
 * download, and that every version or tree failure still shows the saved categories, with the
 * dialog closed, after its toast.
 */
package vellenor.com.cn.user.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.SeekerJson;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchPostTwoActivityTest extends AppTestBase {
    private static final String VERSION = "/dic/getVersionSet.do", TREE = "/dic/getDicJobSortNewListByCustomII.do";

    private static ListView rows(SearchPostTwoActivity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /**
     * The title text of the i-th tag view under wel.
     */
    private static TextView tag(SearchPostTwoActivity activity, int i) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.wel)).getChildAt(i).findViewById(R.id.text_left_title);
    }

    @Test
    public void aNewVersionDownloadsTheTreeAndATagOrKeywordOpensPosList() throws Exception {
        answer(VERSION, SeekerJson.version("v2"));
        answer(TREE, SeekerJson.TREE);
        final SearchPostTwoActivity activity = Robolectric.buildActivity(SearchPostTwoActivity.class).setup().get();
        waitUntil(() -> rows(activity).getAdapter().getCount() == 2);
        assertEquals("技术", ((TextView) rows(activity).getAdapter().getView(0, null, rows(activity))).getText().toString());
        // The first row starts out selected, and its two children are the tags.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.wel)).getChildCount());
        assertEquals("Java", tag(activity, 0).getText().toString());
        waitUntil(() -> "v2".equals(SharedPreferencesKeeper.readInfomation(activity, 25))); // saved with its version

        // Selecting the second row replaces the tags with its single child, which carries id 121
        // and name 产品经理.
        rows(activity).performItemClick(null, 1, 1);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.wel)).getChildCount());
        tag(activity, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("121", next.getStringExtra("postTypeId"));
        assertEquals("产品经理", next.getStringExtra("posTypeName"));
        assertEquals("", next.getStringExtra("keyword"));

        EditText keyword = (EditText) activity.findViewById(R.id.keyword_txt);
        // A keyword of only spaces is refused with a toast and starts nothing.
        keyword.setText("  ");
        activity.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // The keyword is trimmed before being handed on, so " java " arrives as "java".
        keyword.setText(" java ");
        activity.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("java", shadowOf(activity).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void theSameVersionReadsTheDatabaseAndVersionOrTreeErrorsShowItToo() throws Exception {
        answer(VERSION, SeekerJson.version("v2"));
        answer(TREE, SeekerJson.TREE);
        final SearchPostTwoActivity first = Robolectric.buildActivity(SearchPostTwoActivity.class).setup().get();
        // Waiting for the saved version makes the second activity find v2 already stored.
        waitUntil(() -> "v2".equals(SharedPreferencesKeeper.readInfomation(first, 25)));

        final SearchPostTwoActivity second = Robolectric.buildActivity(SearchPostTwoActivity.class).setup().get();
        waitUntil(() -> rows(second).getAdapter().getCount() == 2);
        assertEquals("Android", tag(second, 1).getText().toString());
        // The three requests are the first activity's version and tree and the second activity's
        // version only.
        assertEquals(3, server.getRequestCount()); // the tree was downloaded once

        // Six version outcomes: an error code with its msg, code 0 with null data, the body "0",
        // HTML, an HTTP 500, and a new version v3. Each is paired by index with the toast below.
        MockResponse[] replies = {new MockResponse().setBody("{\"code\":3,\"msg\":\"版本服务维护中\"}"),
                new MockResponse().setBody("{\"code\":0,\"data\":null}"), new MockResponse().setBody("0"),
                new MockResponse().setBody("<html>"), new MockResponse().setResponseCode(500),
                new MockResponse().setBody(SeekerJson.version("v3"))};
        final String[] toasts = {"版本服务维护中", "获取版本信息失败", second.getString(R.string.app_get_fail),
                second.getString(R.string.xml_parser_failed), "网络请求错误", "网络请求错误"};
        answers.put(TREE, new MockResponse().setResponseCode(500)); // the last one's download fails
        // Each pass builds a fresh activity against the next version reply.
        for (int i = 0; i < replies.length; i++) {
            final String toast = toasts[i];
            answers.put(VERSION, replies[i]);
            final SearchPostTwoActivity s = Robolectric.buildActivity(SearchPostTwoActivity.class).setup().get();
            // the dialog closes and the saved categories are shown
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && rows(s).getAdapter().getCount() == 2);
            // In every case the progress dialog ends up dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
