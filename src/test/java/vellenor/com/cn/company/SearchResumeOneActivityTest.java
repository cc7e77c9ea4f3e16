/*
 * Tests the first job-sort search screen and the results screen that its search opens, and
 * provides the sort tree and row helper that SearchResumeTwoActivityTest reuses. clearTree empties
 * the three UserConfig lists that hold the tree before the screen loads it from TREE. The roots
 * are listed with their middle categories. A blank keyword is refused, and a trimmed keyword
 * reaches ResumeListActivity and its search request.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.user.entity.UserConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.click;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.screen;

public class SearchResumeOneActivityTest extends AppTestBase {
    static final String TREE_PATH = "/dic/getDicJobSortNewListByCustomII.do";
    static final String RESUMES = "/search/searchResume.do";

    /** A job-sort node in both shapes the screens read: list/supCode and superList/id. */
    static String node(String id, String name, String sup, String... kids) {
        // The same kids array fills both list and superList, and id is repeated as sortId.
        String k = "[" + String.join(",", kids) + "]";
        return "{\"id\":\"" + id + "\",\"sortId\":\"" + id + "\",\"sortName\":\"" + name + "\",\"iGrade\":1,"
                + "\"supCode\":\"" + sup + "\",\"list\":" + k + ",\"superList\":" + k + "}";
    }

    /**
     * Two roots: 10 with middle categories 101 and 102, each holding one leaf, and 20 with middle
     * category 201 and no leaves.
     */
    static final String TREE = "{\"code\":\"0\",\"data\":["
            + node("10", "金融", "", node("101", "银行", "10", node("1011", "柜员", "101")),
            node("102", "证券", "10", node("1021", "分析师", "102"))) + ","
            + node("20", "互联网", "", node("201", "产品", "20")) + "]}";

    static String row(ListView lv, int i, int id) {
        // Builds the row view from the adapter, so it works for rows that are not laid out on
        // screen.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static void clearTree() {
        UserConfig u = UserConfig.getInstance();
        u.rootList.clear();
        u.fatherList.clear();
        u.postList.clear();
    }

    @Test
    public void rootsWithMiddleCategoriesKeywordAndRow() throws Exception {
        clearTree();
        answer(TREE_PATH, TREE);
        final SearchResumeOneActivity a = Robolectric.buildActivity(SearchResumeOneActivity.class).setup().get();
        final ListView lv = a.findViewById(R.id.hot_search_view);
        // One row per root.
        waitUntil(() -> lv.getCount() == 2);
        assertEquals("金融", row(lv, 0, R.id.root_text));
        // The middle category names are joined with spaces around a bar.
        assertEquals("银行   |   证券", row(lv, 0, R.id.father_text));
        assertEquals("产品", row(lv, 1, R.id.father_text));

        EditText keyword = a.findViewById(R.id.keyword_txt);
        keyword.setText("  ");
        // A blank keyword starts no activity, so click gives null.
        assertNull(click(a, R.id.comm_top_bar_right_btn));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        keyword.setText(" 张 ");
        Intent search = click(a, R.id.comm_top_bar_right_btn);
        assertEquals(ResumeListActivity.class.getName(), screen(search));

        // the results screen it opens lists what the server found
        answer(RESUMES, ContactListActivityTest.page(1, 2, null));
        Activity results = Robolectric.buildActivity(ResumeListActivity.class, search).setup().get();
        final ListView found = results.findViewById(R.id.lv_list);
        waitUntil(() -> found.getCount() == 2);
        assertEquals("张", ((TextView) results.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        assertEquals("人2", row(found, 1, R.id.user_name));
        // The first recorded request is skipped; the search is the second one.
        server.takeRequest();
        // The keyword arrives trimmed and percent-encoded.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("keyword=%E5%BC%A0"));
        found.performItemClick(null, 1, 1);
        assertEquals("id2", shadowOf(results).getNextStartedActivity().getStringExtra("userId"));

        lv.performItemClick(null, 1, 1);
        Intent two = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResumeTwoActivity.class.getName(), screen(two));
        // The tapped root's index, 1, is passed on as position.
        assertEquals(1, two.getIntExtra("position", -1));
    }
}
