/*
 * Tests the points screen. It covers daily sign-in through the sign path, switching between the
 * task and exchange panels, the three preview popups, and the buttons that open other screens. The
 * second test answers sign-in with a refusal, the "0" timeout body and a non-JSON body. Each time
 * it waits for the matching toast and finally checks that the button never turned to its signed-in
 * text.
 */
package vellenor.com.cn.company;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.user.activity.CommPOSListActivity;
import vellenor.com.cn.user.activity.CommonWebActivity;
import vellenor.com.cn.user.activity.LivenessActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.click;
import static vellenor.com.cn.company.CompanyMoneyActivityTest.screen;

public class CompanyPointsActivityTest extends AppTestBase {
    static final String SIGN = "/task/signOnTaskOptions.do";

    private CompanyPointsActivity open() {
        return Robolectric.buildActivity(CompanyPointsActivity.class).setup().get();
    }

    @Test
    public void signInTabsPreviewsAndButtons() throws Exception {
        // The code here is the string "0", not a number.
        answer(SIGN, "{\"code\":\"0\"}");
        final CompanyPointsActivity a = open();
        final TextView sign = a.findViewById(R.id.btn_sign_in);
        sign.performClick();
        waitUntil(() -> "已签到".equals(sign.getText().toString()));
        String form = server.takeRequest().getBody().readUtf8();
        // Passing form as the assertion message prints the whole form if userId=u1 or taskType=2
        // is missing.
        assertTrue(form, form.contains("userId=u1") && form.contains("taskType=2"));

        // The two tab buttons swap exchange_view and points_view, so that exactly one of them is
        // visible.
        a.findViewById(R.id.points_exchange_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.exchange_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.points_view).getVisibility());
        a.findViewById(R.id.points_task_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.exchange_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.points_view).getVisibility());

        // Each preview button opens a popup, read back as the application's latest one; clicking
        // its content view must dismiss it.
        for (int id : new int[]{R.id.preview_btn_one, R.id.preview_btn_two, R.id.preview_btn_three}) {
            a.findViewById(id).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().performClick();
            assertTrue(!popup.isShowing());
        }

        Intent rules = click(a, R.id.comm_top_bar_right_btn);
        assertEquals(CommonWebActivity.class.getName(), screen(rules));
        // The rules page must get flag 1; the 0 is only the default for a missing extra.
        assertEquals(1, rules.getIntExtra("flag", 0));
        assertEquals(LivenessActivity.class.getName(), screen(click(a, R.id.active_rank_view)));
        assertEquals(PublishPosActivity.class.getName(), screen(click(a, R.id.btn_share_in)));
        assertEquals(CommPOSListActivity.class.getName(), screen(click(a, R.id.btn_talk_new)));
    }

    @Test
    public void signInRefusedTimedOutOrMalformed() throws Exception {
        final CompanyPointsActivity a = open();
        final TextView sign = a.findViewById(R.id.btn_sign_in);
        // Each pair is a reply body and the toast it must give. A refusal shows the server's msg,
        // "0" gives app_get_fail, and HTML gives xml_parser_failed.
        String[][] cases = {{"{\"code\":\"1\",\"msg\":\"今日已签到\"}", "今日已签到"},
                {"0", a.getString(R.string.app_get_fail)}, {"<html>", a.getString(R.string.xml_parser_failed)}};
        for (final String[] c : cases) {
            answer(SIGN, c[0]);
            sign.performClick();
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After three failed replies, the button must not show "已签到".
        assertTrue(!"已签到".equals(sign.getText().toString()));
    }
}
