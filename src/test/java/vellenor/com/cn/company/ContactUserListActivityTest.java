/*
 * Tests the chat list for one position, built from the conversations EMChatManager holds and the
 * chat_log table in vellenor.db. Conversations whose latest message carries the position's
 * bossPosId are listed, newest first. Admin, the 528kefu account, a conversation without the
 * attribute and an empty one are left out. Clicking oneself is refused with a toast. Clicking
 * another person opens ChatActivity and sets that person's chat_log flag to "0".
 */
package vellenor.com.cn.company;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.R;
import vellenor.com.cn.common.db.DatabaseService;
import vellenor.com.cn.user.activity.ChatActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ContactUserListActivityTest extends AppTestBase {

    /** A conversation whose messages carry these bossPosIds (null: no attribute), the last one at time. */
    private static void chat(String name, long time, boolean unread, Integer... posIds) {
        EMConversation conv = new EMConversation(name);
        for (Integer posId : posIds) {
            EMMessage m = new EMMessage(time);
            if (posId != null) m.setAttribute("bossPosId", posId);
            conv.addMessage(m, unread);
        }
        // The conversation goes into the shared map, which clearChats empties after each test.
        EMChatManager.getInstance().getAllConversations().put(name, conv);
    }

    @After
    public void clearChats() {
        EMChatManager.getInstance().getAllConversations().clear();
    }

    @Test
    public void chatsOfThePositionNewestFirstAndOpened() throws Exception {
        chat("a", 100, true, 7);
        chat("b", 300, false, 8, 7);
        chat("u1", 200, false, 7);      // oneself
        chat("c", 400, false, 7, 8);    // last message is about another position
        chat("admin", 500, false, 7);
        chat("528kefu", 600, false, 7);
        // The cast makes the varargs one null element, a message without bossPosId. A bare null
        // would be passed as the whole array instead.
        chat("d", 700, false, (Integer) null);
        // A conversation with no messages at all.
        EMChatManager.getInstance().getAllConversations().put("e", new EMConversation("e"));
        // The test then opens the file itself to insert a row. chat_log must already exist with
        // three columns, the last being flag.
        new DatabaseService(RuntimeEnvironment.getApplication()).closeDatabase("vellenor.db");
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("vellenor.db", 0, null);
        // Person a starts with flag "1" for position 7.
        db.execSQL("INSERT INTO chat_log VALUES ('7', 'a', '1')");

        ContactUserListActivity a = Robolectric.buildActivity(ContactUserListActivity.class,
                new Intent().putExtra("posId", "7").putExtra("posName", "分析师")).setup().get();
        assertEquals("分析师", ((TextView) a.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        ListView lv = a.findViewById(R.id.lv_contact);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            names.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.person_name)).getText()).append(' ');
        }
        // b, u1 and a come in order of their times, 300, 200 and 100. c's latest message is about
        // position 8, so c is dropped.
        assertEquals("b u1 a ", names.toString());

        // Row 1 is u1, the user's own id.
        lv.performItemClick(null, 1, 1);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        lv.performItemClick(null, 2, 2);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("a", chat.getStringExtra("userid"));
        // Opening the chat changes a's flag from "1" to "0".
        Cursor flag = db.rawQuery("SELECT flag FROM chat_log WHERE userName = 'a'", null);
        flag.moveToFirst();
        assertEquals("0", flag.getString(0));
        flag.close();
        db.close();
    }
}
