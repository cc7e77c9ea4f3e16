/*
 * Tests the company balance screen and its purchase-records screen against the mock server. The
 * balance reply becomes the count text, and the records reply fills the list on
 * MoneyDetailActivity. Each button is checked by the Intent it starts, read off the Robolectric
 * shadow. The second test covers a refused balance reply, an empty records list and a timed-out
 * records request. The click and screen helpers are shared with CompanyPointsActivityTest.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.company.pay.RechargeActivity;
import vellenor.com.cn.user.activity.CommonWebActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CompanyMoneyActivityTest extends AppTestBase {
    static final String BALANCE = "/rights/getMemberRightsByUserId.do";
    static final String RECORDS = "/rights/getBuyRecordsByUserId.do";

    /** Clicks the view and gives the Intent the screen then started. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Works only for Intents with a component; action-only ones such as dial or share have none,
     * and would throw here.
     */
    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void balanceRecordsAndButtons() throws Exception {
        answer(BALANCE, "{\"code\":0,\"data\":{\"balance\":\"12\"}}");
        answer(RECORDS, "{\"code\":0,\"data\":[{\"packageItemName\":\"套餐A\",\"orderTime\":\"2026-01-01\","
                + "\"packageItemPrice\":30.5},{\"packageItemName\":\"套餐B\",\"orderTime\":\"2026-02-01\",\"packageItemPrice\":8}]}");
        final CompanyMoneyActivity a = Robolectric.buildActivity(CompanyMoneyActivity.class).setup().get();
        final TextView money = a.findViewById(R.id.text_money);
        // The balance "12" is expected with a suffix, as "12个". The test polls because the value
        // arrives after setup returns.
        waitUntil(() -> "12个".equals(money.getText().toString()));
        // The records screen has not been opened yet, so the first recorded request is the balance
        // call, carrying userId=u1.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("userId=u1"));

        Intent records = click(a, R.id.comm_top_bar_right_btn);
        assertEquals(MoneyDetailActivity.class.getName(), screen(records));
        // The records screen is built from the very Intent the button started, so any extras on it
        // reach the screen.
        Activity detail = Robolectric.buildActivity(MoneyDetailActivity.class, records).setup().get();
        final ListView lv = detail.findViewById(R.id.lv_list);
        waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("套餐A", ((TextView) row.findViewById(R.id.money_detail_name)).getText().toString());
        // The price 30.5 is shown with a "￥" prefix; only the first record's row is checked.
        assertEquals("￥30.5", ((TextView) row.findViewById(R.id.money_detail_price)).getText().toString());

        Intent web = click(a, R.id.money_detail);
        assertEquals(CommonWebActivity.class.getName(), screen(web));
        assertEquals("http://api.jobsite.example/pay/paydesJR.html", web.getStringExtra("url"));
        assertEquals(RechargeActivity.class.getName(), screen(click(a, R.id.goto_buy)));
        assertEquals(Intent.ACTION_DIAL, click(a, R.id.tv_call_kefu).getAction());
        Intent share = click(a, R.id.btn_tq3);
        // Sharing goes through a chooser whose EXTRA_INTENT wraps the ACTION_SEND Intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // btn_tq1 returns to CompanyMainActivity and is expected to finish both this screen and
        // the records screen built earlier.
        assertEquals(CompanyMainActivity.class.getName(), screen(click(a, R.id.btn_tq1)));
        assertTrue(a.isFinishing() && detail.isFinishing());
    }

    @Test
    public void balanceErrorAndEmptyOrTimedOutRecords() throws Exception {
        answer(BALANCE, "{\"code\":1,\"msg\":\"x\"}");
        final CompanyMoneyActivity a = Robolectric.buildActivity(CompanyMoneyActivity.class).setup().get();
        // A non-zero code shows the app_get_fail toast, not the server's msg "x".
        waitUntil(() -> a.getString(R.string.app_get_fail).equals(ShadowToast.getTextOfLatestToast()));

        answer(RECORDS, "{\"code\":0,\"data\":[]}");
        final Activity empty = Robolectric.buildActivity(MoneyDetailActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // The "0" body on the records path must give the timeout toast. The activity is not kept
        // because only the toast is checked.
        answer(RECORDS, "0");
        Robolectric.buildActivity(MoneyDetailActivity.class).setup();
        waitUntil(() -> "网络请求超时".equals(ShadowToast.getTextOfLatestToast()));
    }
}
