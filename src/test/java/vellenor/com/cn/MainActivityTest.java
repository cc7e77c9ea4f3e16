package vellenor.com.cn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import vellenor.com.cn.user.activity.PostDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's HomePosFragment: pages of 10, load more at the end, pull to refresh, a tap opens a position. */
public class MainActivityTest extends AppTestBase {
    private static final String SEARCH = "/search/searchPosition.do";
    private MainActivity activity;
    private ListView list;
    private TextView footer;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_pos);
        footer = (TextView) activity.findViewById(R.id.listview_foot_more);
    }

    /** Flings the list to its end as a finger would; the idle state at the end asks for the next page. */
    private void flingToEnd() {
        // A large velocity so the fling reaches the last row from any position.
        list.fling(20000);
        // Three seconds of looper time let the fling finish and the list report its idle scroll
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A downward drag on the list at its top. */
    private void pullToRefresh() {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.srl_pos);
        // A press near the top at y 20, then a move to y 300, makes a 280-pixel downward drag.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    private String sentForm() throws Exception {
        // Takes the oldest request and blocks until one arrives.
        return server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void homeListsPositionsOpensOneAndLoadsTheNextPageAtTheEnd() throws Exception {
        answer(SEARCH, SeekerJson.posPage(1, 10));
        start();
        waitUntil(() -> list.getAdapter().getCount() == 11); // 10 rows + footer
        assertTrue(sentForm().contains("pageNo=1"));
        assertEquals("加载更多", footer.getText().toString());

        // Position 2 is the third row, which holds pos(3), so the expected extras are p3 and b3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p3", next.getStringExtra("posId"));
        assertEquals("b3", next.getStringExtra("userId"));

        answers.put(SEARCH, new MockResponse().setResponseCode(500)); // a failed page leaves load more open
        flingToEnd();
        waitUntil(() -> activity.getString(R.string.http_exception_error).equals(footer.getText().toString()));
        // p11 to p13 arrive: 10 + 3 rows + the footer make 14. A page shorter than 10 marks the
        // end.
        answer(SEARCH, SeekerJson.posPage(11, 3));
        flingToEnd();
        waitUntil(() -> list.getAdapter().getCount() == 14);
        assertTrue(lastForm().contains("pageNo=2")); // the retry asks for the failed page again
        assertEquals("已全部加载", footer.getText().toString());
    }

    @Test
    public void emptyFirstPageTimeoutRefreshAndEmptyLaterPage() throws Exception {
        answer(SEARCH, SeekerJson.posPage(1, 0));
        start();
        // An empty first page shows the no-data footer instead of load more.
        waitUntil(() -> "暂无数据".equals(footer.getText().toString()));

        answer(SEARCH, "0"); // the transport's timeout marker
        pullToRefresh();
        waitUntil(() -> activity.getString(R.string.http_exception_error).equals(footer.getText().toString()));

        answer(SEARCH, SeekerJson.posPage(1, 10));
        pullToRefresh();
        waitUntil(() -> list.getAdapter().getCount() == 11);
        // One request each for the first load, the timed-out refresh and the good refresh.
        assertEquals(3, server.getRequestCount());

        answer(SEARCH, "0");
        flingToEnd();
        waitUntil(() -> activity.getString(R.string.http_exception_error).equals(footer.getText().toString()));
        // An empty later page adds no rows, so the count stays at 10 + the footer, and the footer
        // marks the end.
        answer(SEARCH, SeekerJson.posPage(11, 0));
        flingToEnd();
        waitUntil(() -> "已全部加载".equals(footer.getText().toString()));
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(lastForm().contains("pageNo=2")); // the timed-out page is asked for again
    }
}
