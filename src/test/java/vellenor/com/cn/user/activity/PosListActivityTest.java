/*
 * Robolectric test for PosListActivity opened by category. It checks the title, the search form
 * sent, the three rows filled in from the reply, and that tapping a row starts PostDetailActivity
 * with that position's id. It also checks that a reply of "0" gives a timeout toast.
 */
package vellenor.com.cn.user.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.SeekerJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PosListActivityTest extends AppTestBase {
    private static final String SEARCH = "/search/searchPosition.do";

    /**
     * An empty keyword with a category name and id; the name becomes the top bar title.
     */
    private static Intent byCategory() {
        return new Intent(RuntimeEnvironment.getApplication(), PosListActivity.class)
                .putExtra("keyword", "").putExtra("posTypeName", "产品经理").putExtra("postTypeId", "121");
    }

    @Test
    public void listsThePositionsFoundAndATapOpensOne() throws Exception {
        answer(SEARCH, SeekerJson.posPage(1, 3));
        PosListActivity activity = Robolectric.buildActivity(PosListActivity.class, byCategory()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals("产品经理", ((TextView) activity.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        // The search reply arrives asynchronously, so the test waits for the adapter to reach
        // three rows.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Wrapping the form in "&" makes each contains check match a whole field: "&keyword=&"
        // matches only an empty keyword, not keyword=java.
        String form = "&" + URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8") + "&";
        assertTrue(form, form.contains("&postTypeId=121&") && form.contains("&pageNo=1&") && form.contains("&keyword=&"));

        // The second row; the test expects its posId to be p2.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("posId"));

        // A fresh activity gets the non-JSON body "0", which the test expects to be reported as a
        // timeout.
        answer(SEARCH, "0");
        Robolectric.buildActivity(PosListActivity.class, byCategory()).setup();
        waitUntil(() -> "网络请求超时".equals(ShadowToast.getTextOfLatestToast()));
    }
}
