/*
 * Tests the favourites list for one position, opened with posId and posName extras, using the page
 * builders and list helpers imported from ContactListActivityTest. A full page of 10 shows a
 * load-more footer and a shorter page ends loading. A pull refresh replaces the rows, and a tap
 * opens UserDetailActivity. The second test shows that a failed page is asked for again and that
 * an empty refresh clears the list.
 */
package vellenor.com.cn.company;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.ContactListActivityTest.*;

public class FavoriteActivityTest extends AppTestBase {

    private FavoriteActivity open() {
        return Robolectric.buildActivity(FavoriteActivity.class, new Intent()
                .putExtra("posId", "7").putExtra("posName", "分析师")).setup().get();
    }

    @Test
    public void favouritesPagedRefreshedAndOpened() throws Exception {
        answer(FAV, page(1, 10, "myResume"));
        final FavoriteActivity a = open();
        final ListView lv = a.findViewById(R.id.lv_contact);
        // Ten items plus the footer row make 11.
        waitUntil(() -> lv.getCount() == 11);
        assertEquals("加载更多", footer(a));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("posId=7"));

        // a favourite whose resume is null is listed too
        answer(FAV, page(11, 2, null).replace("\"hotFlag\":0}", "\"hotFlag\":0,\"myResume\":null}"));
        scrollToEnd(lv, a);
        // Two items, fewer than a page, mark the last page: 12 items plus the footer.
        waitUntil(() -> lv.getCount() == 13);
        assertEquals("已全部加载", footer(a));
        // Row 11 is the twelfth item, the second of the page that starts at 11.
        assertEquals("人12", rowName(lv, 11));

        answer(FAV, page(31, 4, "myResume"));
        pull(a.findViewById(R.id.srl_contact), lv);
        // The refresh drops the 12 rows, leaving 4 new ones plus the footer.
        waitUntil(() -> lv.getCount() == 5);
        assertEquals("人31", rowName(lv, 0));

        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 is the second item of the page that starts at 31, hence 人32.
        assertEquals("人32", next.getStringExtra("userName"));
        assertEquals("分析师", next.getStringExtra("posName"));
    }

    @Test
    public void timedOutOrFailedPageLeavesLoadMoreOpenAndAnEmptyRefreshClearsTheList() throws Exception {
        answer(FAV, page(1, 10, "myResume"));
        final FavoriteActivity a = open();
        final ListView lv = a.findViewById(R.id.lv_contact);
        waitUntil(() -> lv.getCount() == 11);
        MockResponse[] misses = {new MockResponse().setBody("0"), new MockResponse().setResponseCode(500)};
        for (int i = 0; i < misses.length; i++) {
            answers.put(FAV, misses[i]);
            scrollToEnd(lv, a);
            waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
            assertEquals(View.GONE, a.findViewById(R.id.listview_foot_progress).getVisibility());
            answer(FAV, page(11 + 10 * i, 10, "myResume"));
            scrollToEnd(lv, a);
            // Round 0 reaches 20 items plus the footer, and round 1 reaches 30 plus the footer.
            final int rows = 21 + 10 * i;
            waitUntil(() -> lv.getCount() == rows);
            assertTrue(lastForm().contains("pageNo=" + (i + 2))); // the missed page is asked for again
        }
        answer(FAV, EMPTY);
        a.onRefresh();
        waitUntil(() -> "暂无数据".equals(footer(a)));
        // Only the footer row is left.
        assertEquals(1, lv.getCount());
    }
}
