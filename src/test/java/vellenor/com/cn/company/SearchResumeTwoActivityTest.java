/*
 * Tests the second job-sort screen, opened at root position 0, which checks the job-sort version
 * with the server before it shows the tree. When the version differs from the saved one, the tree
 * is downloaded, listed, and its version kept in preference slot 25. With the same version, the
 * saved tree is read back without a download. Each failure of the version check or the download
 * falls back to the saved tree, with a toast and with the progress dialog closed. The wel group
 * shows the leaves of the chosen middle category, and tapping one opens the resume list for it.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.screen;
import static vellenor.com.cn.company.SearchResumeOneActivityTest.RESUMES;
import static vellenor.com.cn.company.SearchResumeOneActivityTest.TREE;
import static vellenor.com.cn.company.SearchResumeOneActivityTest.TREE_PATH;

public class SearchResumeTwoActivityTest extends AppTestBase {
    static final String VERSION = "/dic/getVersionSet.do";

    private static SearchResumeTwoActivity open() {
        return Robolectric.buildActivity(SearchResumeTwoActivity.class, new Intent().putExtra("position", 0)).setup().get();
    }

    private static String tags(Activity a) {
        // Joins the title of each tag view in wel, each followed by a space, so one tag reads as
        // its name plus a space.
        StringBuilder sb = new StringBuilder();
        ViewGroup wel = a.findViewById(R.id.wel);
        for (int i = 0; i < wel.getChildCount(); i++) {
            sb.append(((TextView) wel.getChildAt(i).findViewById(R.id.text_left_title)).getText()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void newVersionDownloadsAndSavesSameVersionReadsDatabaseTagOpensResumes() throws Exception {
        answer(VERSION, "{\"code\":0,\"data\":{\"jobSortVer\":\"v2\"}}");
        answer(TREE_PATH, TREE);
        final SearchResumeTwoActivity a = open();
        final ListView rows = a.findViewById(R.id.listview);
        // The fresh download lists three rows: 101 and 102 under root 10 and 201 under root 20.
        waitUntil(() -> rows.getCount() == 3); // the middle categories of every root
        // The first middle category's leaf is shown as the first tags.
        assertEquals("柜员 ", tags(a));
        // The version is stored after the download, so the second screen below finds it unchanged.
        waitUntil(() -> "v2".equals(SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 25)));

        // same version: the saved tree (under top "10") is read back, nothing downloaded
        final SearchResumeTwoActivity again = open();
        final ListView saved = again.findViewById(R.id.listview);
        // Read back from storage, only root 10's two middle categories are listed.
        waitUntil(() -> saved.getCount() == 2);
        // Three requests in all: the version and the tree for the first screen, then the version
        // alone for the second.
        assertEquals(3, server.getRequestCount());
        // Tapping the second middle category replaces the tags with its leaf.
        saved.performItemClick(null, 1, 1);
        assertEquals("分析师 ", tags(again));

        ((ViewGroup) again.findViewById(R.id.wel)).getChildAt(0).findViewById(R.id.text_left_title).performClick();
        Intent list = shadowOf(again).getNextStartedActivity();
        assertEquals(ResumeListActivity.class.getName(), screen(list));
        // The tag's sort id is passed on as postTypeId.
        assertEquals("1021", list.getStringExtra("postTypeId"));

        // the results screen asks for that category and shows its name
        answer(RESUMES, ContactListActivityTest.page(1, 3, null));
        Activity results = Robolectric.buildActivity(ResumeListActivity.class, list).setup().get();
        final ListView found = results.findViewById(R.id.lv_list);
        waitUntil(() -> found.getCount() == 3);
        assertEquals("分析师", ((TextView) results.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        // The three earlier requests are skipped, so the fourth is the results search.
        for (int i = 0; i < 3; i++) server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("postTypeId=1021"));
    }

    @Test
    public void versionRefusedTimedOutMalformedOrFailedOrDownloadFailedShowsTheSavedTree() throws Exception {
        answer(VERSION, "{\"code\":0,\"data\":{\"jobSortVer\":\"v2\"}}");
        answer(TREE_PATH, TREE);
        open();
        waitUntil(() -> "v2".equals(SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 25)));
        // Each case pairs a version answer with the toast it must raise: the server msg, a bare 0,
        // non-JSON, a 500, and a new version whose tree download then fails.
        Object[][] cases = {{new MockResponse().setBody("{\"code\":3,\"msg\":\"版本服务维护\"}"), "版本服务维护"},
                {new MockResponse().setBody("0"), "获取数据失败，请稍后再试"},
                {new MockResponse().setBody("<html>"), "数据解析失败"},
                {new MockResponse().setResponseCode(500), "网络请求错误"},
                {new MockResponse().setBody("{\"code\":0,\"data\":{\"jobSortVer\":\"v3\"}}"), "网络请求错误"}};
        // Set once before the loop, so only the v3 case, which reaches the download, meets this
        // 500.
        answers.put(TREE_PATH, new MockResponse().setResponseCode(500)); // the last case's download fails
        for (final Object[] c : cases) {
            ShadowToast.reset();
            answers.put(VERSION, (MockResponse) c[0]);
            final ListView rows = open().findViewById(R.id.listview);
            // showedToast looks at every toast since the reset, not just the latest, and the saved
            // tree must still give two rows.
            waitUntil(() -> rows.getCount() == 2 && ShadowToast.showedToast((String) c[1]));
            // The progress dialog is closed in every failure case.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
