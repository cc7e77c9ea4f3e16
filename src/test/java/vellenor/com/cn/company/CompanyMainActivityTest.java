/*
 * Drives the resume list on CompanyMainActivity, held by HomeUserFragment, against the mock
 * server. It covers the first page, load-more paging shown in the list footer, retries after a
 * timeout or a server error, pull-to-refresh, an offline refresh and opening a row. Each step
 * queues a reply for the resume path and triggers a load by scroll, pull or onRefresh. It then
 * waits for the row count or the footer text and checks the pageNo the request sent. The page,
 * footer, scrollToEnd, pull and rowName helpers come from ContactListActivityTest, and RESUMES
 * comes from SearchResumeOneActivityTest.
 */
package vellenor.com.cn.company;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.fragment.HomeUserFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.ContactListActivityTest.*;
import static vellenor.com.cn.company.SearchResumeOneActivityTest.RESUMES;

public class CompanyMainActivityTest extends AppTestBase {

    private CompanyMainActivity open() {
        return Robolectric.buildActivity(CompanyMainActivity.class).setup().get();
    }

    /**
     * The fragment serves as the scroll listener handed to scrollToEnd, and onRefresh is called on
     * it directly.
     */
    private static HomeUserFragment home(CompanyMainActivity a) {
        return (HomeUserFragment) a.getFragmentManager().findFragmentById(R.id.home_user_fragment);
    }

    @Test
    public void resumesPagedRefreshedAndOpened() throws Exception {
        answer(RESUMES, page(1, 10, null));
        final CompanyMainActivity a = open();
        final ListView lv = a.findViewById(R.id.lv_user);
        // page(1, 10, null) gives 人1 to 人10, and the footer row makes the count 11.
        waitUntil(() -> lv.getCount() == 11);
        assertEquals("加载更多", footer(a));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("pageNo=1"));

        answer(RESUMES, "0"); // the transport's timeout marker
        scrollToEnd(lv, home(a));
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
        // A short page of four, 人11 to 人14, gives 10 + 4 + 1 footer = 15, and the footer is then
        // expected to read "已全部加载".
        answer(RESUMES, page(11, 4, null));
        scrollToEnd(lv, home(a));
        waitUntil(() -> lv.getCount() == 15);
        assertEquals("已全部加载", footer(a));
        // Indexes 0 to 9 hold the first page, so index 13 is the fourth row of the second page,
        // 人14.
        assertEquals("人14", rowName(lv, 13));
        assertTrue(lastForm().contains("pageNo=2")); // the timed-out page is asked for again

        // A refresh replaces the rows rather than appending them: 人21 to 人30 plus the footer is 11
        // again.
        answer(RESUMES, page(21, 10, null));
        pull(a.findViewById(R.id.srl_user), lv);
        waitUntil(() -> lv.getCount() == 11);
        assertEquals("人21", rowName(lv, 0));

        // Position 3 is the fourth row, 人24, so the detail screen gets userId id24; the clicked
        // view may be null here.
        lv.performItemClick(null, 3, 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("id24", detail.getStringExtra("userId"));
    }

    @Test
    public void emptyFirstPageFailureAndEmptyLaterPage() throws Exception {
        answer(RESUMES, EMPTY);
        final CompanyMainActivity a = open();
        final ListView lv = a.findViewById(R.id.lv_user);
        waitUntil(() -> "暂无数据".equals(footer(a)));

        // A 500 status is an HTTP failure, distinct from the "0" timeout body used above.
        answers.put(RESUMES, new MockResponse().setResponseCode(500));
        home(a).onRefresh();
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));

        answer(RESUMES, page(1, 10, null));
        home(a).onRefresh();
        waitUntil(() -> lv.getCount() == 11);
        answers.put(RESUMES, new MockResponse().setResponseCode(500)); // a failed page leaves load more open
        scrollToEnd(lv, home(a));
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
        answer(RESUMES, EMPTY);
        scrollToEnd(lv, home(a));
        waitUntil(() -> "已全部加载".equals(footer(a)));
        // The empty later page adds nothing, so 10 rows plus the footer stay at 11.
        assertEquals(11, lv.getCount());
        assertTrue(lastForm().contains("pageNo=2")); // the failed page is asked for again
    }

    @Test
    public void anOfflineRefreshKeepsThePagesItShows() throws Exception {
        answer(RESUMES, page(1, 10, null));
        final CompanyMainActivity a = open();
        final ListView lv = a.findViewById(R.id.lv_user);
        waitUntil(() -> lv.getCount() == 11);
        answer(RESUMES, page(11, 10, null));
        scrollToEnd(lv, home(a));
        waitUntil(() -> lv.getCount() == 21);

        // Offline, the refresh must set the "网络无连接" footer at once, with no wait, and keep the 20
        // rows already loaded.
        online(false);
        home(a).onRefresh();
        assertEquals("网络无连接", footer(a));
        online(true);
        answer(RESUMES, page(21, 3, null));
        scrollToEnd(lv, home(a));
        // The 20 kept rows plus 3 new rows plus the footer give 24.
        waitUntil(() -> lv.getCount() == 24);
        assertTrue(lastForm().contains("pageNo=3")); // not page 2 again
    }
}
