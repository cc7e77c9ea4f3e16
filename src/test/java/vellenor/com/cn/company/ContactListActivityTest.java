/*
 * Tests the paged list of people linked to a position in ContactListActivity. Type 0 lists chats,
 * type 1 viewers and type 2 favourites, each from its own path. The file also holds list helpers
 * shared by the company tests. page builds the reply JSON, scrollTo, scrollToEnd and pull drive
 * the list and its refresh layout, and footer and rowName read what is shown. Each scenario queues
 * a reply, triggers a load, waits for the count or footer, then checks the pageNo sent. A retry
 * after a timeout, a 500 or an offline attempt asks for the same page, and a refresh asks for page
 * 1.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ContactListActivityTest extends AppTestBase {
    static final String CHAT = "/resumeFav/getResumeChatListByPage.do";
    static final String VIEWED = "/boss/getResumeViewedListByPage.do";
    static final String FAV = "/favorite/getPositionFavViewedListByPage.do";
    /**
     * A successful reply with no records; on a first page it gives the "暂无数据" footer.
     */
    static final String EMPTY = "{\"code\":0,\"data\":[]}";

    /** A page of n people 人first..; flat records, plus the nested resume under nest when given. */
    static String page(int first, int n, String nest) {
        StringBuilder sb = new StringBuilder("{\"code\":0,\"data\":[");
        // People are numbered first to first + n - 1, so page(11, 3, ...) gives 人11 to 人13 with
        // ids id11 to id13.
        for (int i = first; i < first + n; i++) {
            String flat = "\"userId\":\"id" + i + "\",\"userName\":\"人" + i + "\",\"posId\":\"7\",\"postName\":\"分析师\","
                    + "\"resId\":\"r\",\"cityName\":\"上海\",\"jobIntentionName\":\"分析师\",\"jobIntentionTypeName\":\"分析师\","
                    + "\"degreeName\":\"本科\",\"userSexId\":1,\"expectSalary\":\"10k\",\"highLightDes\":\"h\","
                    + "\"userWorkYear\":\"3\",\"userPhoto\":\"p.png\",\"hotFlag\":0";
            // A comma goes before every record but the first, so the array stays valid JSON.
            sb.append(i > first ? "," : "").append("{").append(flat);
            // With nest set to, say, "myResumeDTO", each record also holds the same fields under
            // that key, and again inside it under "myUsers".
            if (nest != null) sb.append(",\"").append(nest).append("\":{").append(flat).append(",\"myUsers\":{").append(flat).append("}}");
            sb.append("}");
        }
        return sb.append("]}").toString();
    }

    /** Shows the list from the row at pos: selects it and lays the list out again. */
    static void scrollTo(ListView lv, int pos) {
        lv.setSelection(pos);
        // Measures at the list's current width and height, so the new layout pass keeps the size
        // and only changes which rows are shown.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
    }

    /** Pull to refresh: a downward drag on the refresh layout with the list at its top. */
    static void pull(View srl, ListView lv) {
        // The list is put at its top first, the position from which a downward drag is a pull.
        scrollTo(lv, 0);
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The drag goes from y 10 to y 400, 390 pixels down, and no ACTION_UP is sent.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
    }

    /** Scrolls the list to its footer and ends the scroll there. */
    static void scrollToEnd(ListView lv, AbsListView.OnScrollListener screen) {
        // The footer is the last position, so count - 1 selects it.
        scrollTo(lv, lv.getCount() - 1);
        // The idle state is handed straight to the listener, as at the end of a real scroll.
        screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String footer(Activity a) {
        return ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString();
    }

    static String rowName(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.user_name)).getText().toString();
    }

    /**
     * posId 7 goes into the Intent, and the first test checks it is sent as posId=7.
     */
    private ContactListActivity open(int type) {
        return Robolectric.buildActivity(ContactListActivity.class, new Intent()
                .putExtra("type", type).putExtra("posId", "7")).setup().get();
    }

    @Test
    public void chattedPeoplePagedRefreshedAndOpened() throws Exception {
        answer(CHAT, page(1, 10, "myResumeDTO"));
        final ContactListActivity a = open(0);
        final ListView lv = a.findViewById(R.id.lv_contact);
        // Ten rows plus the footer give 11, with 人1 first.
        waitUntil(() -> lv.getCount() == 11);
        assertEquals("加载更多", footer(a));
        assertEquals("人1", rowName(lv, 0));
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form, form.contains("userId=u1") && form.contains("pageNo=1") && form.contains("posId=7"));

        answer(CHAT, page(11, 3, "myResumeDTO"));
        // The activity itself is the scroll listener.
        scrollToEnd(lv, a);
        // Three more rows: 10 + 3 + 1 = 14.
        waitUntil(() -> lv.getCount() == 14);
        assertEquals("已全部加载", footer(a));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("pageNo=2"));

        answer(CHAT, page(21, 10, "myResumeDTO"));
        pull(a.findViewById(R.id.srl_contact), lv);
        waitUntil(() -> lv.getCount() == 11);
        assertEquals("人21", rowName(lv, 0));
        // The pull asks for page 1 again and replaces the rows.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("pageNo=1"));

        // After the refresh, position 2 is 人23, whose name is passed to the detail screen.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("人23", next.getStringExtra("userName"));
    }

    @Test
    public void viewersAndFavouritesListedFromFlatRecords() throws Exception {
        answer(VIEWED, page(1, 2, null));
        // Favourites nest the person under "myResume" while viewers are flat, and both are read by
        // name below.
        answer(FAV, page(1, 3, "myResume"));
        ListView viewers = open(1).findViewById(R.id.lv_contact);
        // Two rows plus the footer give 3.
        waitUntil(() -> viewers.getCount() == 3);
        RecordedRequest viewed = server.takeRequest();
        assertEquals(VIEWED, viewed.getPath());
        // The viewers request sends the user as bossId, not userId.
        assertTrue(viewed.getBody().readUtf8().contains("bossId=u1"));
        ListView favs = open(2).findViewById(R.id.lv_contact);
        waitUntil(() -> favs.getCount() == 4);
        assertEquals("人2", rowName(viewers, 1));
        assertEquals("人3", rowName(favs, 2));
    }

    @Test
    public void emptyFirstPageThenFullPageThenEmptyLaterPageThenTimeout() throws Exception {
        answer(CHAT, EMPTY);
        final ContactListActivity a = open(0);
        final ListView lv = a.findViewById(R.id.lv_contact);
        waitUntil(() -> "暂无数据".equals(footer(a)));

        answer(CHAT, page(1, 10, "myResumeDTO"));
        a.onRefresh();
        waitUntil(() -> "加载更多".equals(footer(a)));

        answer(CHAT, EMPTY);
        scrollToEnd(lv, a);
        // An empty later page gives a footer different from the first-page empty case and adds no
        // rows.
        waitUntil(() -> "加载完毕".equals(footer(a)));
        assertEquals(11, lv.getCount());

        answer(CHAT, "0");
        a.onRefresh();
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
    }

    @Test
    public void timedOutFailedOrOfflinePageLeavesLoadMoreAndRefreshOpen() throws Exception {
        answer(CHAT, page(1, 10, "myResumeDTO"));
        final ContactListActivity a = open(0);
        final ListView lv = a.findViewById(R.id.lv_contact);
        // The footer spinner, which must be hidden after a load ends offline or with an error.
        final View progress = a.findViewById(R.id.listview_foot_progress);
        waitUntil(() -> lv.getCount() == 11);
        answer(CHAT, "0");
        scrollToEnd(lv, a);
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
        answer(CHAT, page(11, 10, "myResumeDTO"));
        scrollToEnd(lv, a);
        waitUntil(() -> lv.getCount() == 21);
        // The retry after the timeout asks for page 2 again.
        assertTrue(lastForm().contains("pageNo=2"));

        online(false);
        // Offline, load-more sets the footer at once, with no wait, and no progress is shown.
        scrollToEnd(lv, a);
        assertEquals("网络无连接", footer(a));
        assertEquals(View.GONE, progress.getVisibility());
        online(true);
        // A 500 status is a failure distinct from the "0" body.
        answers.put(CHAT, new MockResponse().setResponseCode(500));
        scrollToEnd(lv, a);
        waitUntil(() -> a.getString(R.string.http_exception_error).equals(footer(a)));
        assertEquals(View.GONE, progress.getVisibility());
        answer(CHAT, page(21, 3, "myResumeDTO"));
        scrollToEnd(lv, a);
        waitUntil(() -> lv.getCount() == 24);
        // Neither the offline attempt nor the 500 moved the page on: with 20 rows loaded, the next
        // request is for page 3.
        assertTrue(lastForm().contains("pageNo=3"));

        online(false);
        pull(a.findViewById(R.id.srl_contact), lv);
        assertEquals("网络无连接", footer(a));
        online(true);
        answer(CHAT, page(31, 10, "myResumeDTO"));
        pull(a.findViewById(R.id.srl_contact), lv); // the offline pull's spinner has stopped
        // The online pull replaces all 23 rows with 人31 to 人40, so the count is 11.
        waitUntil(() -> lv.getCount() == 11);
    }
}
