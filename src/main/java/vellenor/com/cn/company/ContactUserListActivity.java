/*
 * Lists the chat conversations tied to one position: a conversation is kept when its last message
 * has a bossPosId attribute equal to the posId extra, and the kept ones are ordered newest first,
 * with the admin and 528kefu accounts left out. onCreate reads the extras and builds the adapter
 * over conversationList. onResume then calls refresh, which clears and refills that same list and
 * notifies the adapter. Tapping a row resets its unread log in the local database when messages
 * are unread, then opens ChatActivity for that user.
 */
package vellenor.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.WuerbaApplication;
import vellenor.com.cn.common.db.DatabaseService;
import vellenor.com.cn.user.activity.ChatActivity;
import vellenor.com.cn.user.adapter.PersonAdapter;

public class ContactUserListActivity extends BaseActivity {
    private Activity activity;
    private TextView mid_txt;
    private TextView left_btn;
    private ListView mlv_contact;
    private PersonAdapter adapter;
    /**
     * refresh clears and refills this same list instead of assigning a new one, then notifies the
     * adapter that was built over it.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private EMConversation emConversation;
    private String posId = "";
    private String posName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_user_list);
        activity = this;
        initView();
        initData();
    }

    private void initView() {
        left_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);// 返回按钮
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // 标题
        mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
    }

    private void initData() {
        try {
            // posId is the filter value that loadConversationsWithRecentChat compares against each
            // last message's bossPosId.
            posId = getIntent().getStringExtra("posId");
            posName = getIntent().getStringExtra("posName");
        } catch (Exception e) {
        }
        mid_txt.setText(posName);
        // This first fill runs before onResume, whose refresh clears and reloads the list, so it
        // is built twice on first show.
        conversationList.addAll(loadConversationsWithRecentChat());

        adapter = new PersonAdapter(activity, 1, conversationList, 1);

        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String st2 = "不能和自己聊天";
                // The cast relies on the adapter's items being the EMConversation objects from
                // conversationList.
                EMConversation conversation = (EMConversation) adapter.getItem(position);
                String username = conversation.getUserName();
                // Tapping one's own conversation only shows a toast and opens nothing.
                if (username.equals(WuerbaApplication.getInstance().getUserName()))
                    Toast.makeText(activity, st2, Toast.LENGTH_SHORT).show();
                else {
                    EMMessage message = conversation.getLastMessage();
                    try {
                        DatabaseService db = new DatabaseService(activity);
                        // The log is touched only when messages are unread; the position id comes
                        // from the last message's bossPosId, as in the list filter, and the row is
                        // set to "0" only if a record for that position and user exists.
                        if (conversation.getUnreadMsgCount() > 0) {
                            String posId = message.getIntAttribute("bossPosId") + "";
                            if (db.isExit(posId, username)) {

                                db.updateUserLog("0", posId, username);
                            }
                        }
                        // An exception from the attribute lookup or the database skips this close,
                        // is caught, and the chat screen still opens.
                        db.closeDatabase("vellenor.db");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 进入聊天页面
                    Intent intent = new Intent(activity, ChatActivity.class);
                    // it is singe chat
                    intent.putExtra("userid", username);
                    intent.putExtra("type", "");

                    startActivity(intent);
                }
            }
        });
        mlv_contact.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up conversations and unread counts that changed while
        // the chat screen was on top.
        refresh();
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        // The null check lets refresh run before initData has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取所有会话
     *
     * @return
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation，并记下最后一条消息的时间用于排序
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterating the Hashtable's values under its own lock keeps other threads using its
        // synchronized methods from changing it mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are dropped because they have no last message to filter or
                // sort by.
                if (conversation.getAllMessages().size() != 0) {
                    try {
                        EMMessage message = conversation.getLastMessage();

                        // A conversation whose attribute lookup or comparison throws is logged and
                        // skipped, not added.
                        String posId = message.getIntAttribute("bossPosId")
                                + "";
                        if (this.posId.equals(posId)) {
                            sortList.add(new Pair<Long, EMConversation>(
                                    conversation.getLastMessage().getMsgTime(),
                                    conversation));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            // Removing the two service accounts after sorting leaves the order of the rest
            // unchanged.
            if (!"admin".equals(sortItem.second.getUserName()) && !"528kefu".equals(sortItem.second.getUserName()))
                list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(
            List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList,
                new Comparator<Pair<Long, EMConversation>>() {
                    @Override
                    public int compare(final Pair<Long, EMConversation> con1,
                                       final Pair<Long, EMConversation> con2) {

                        // Newest first: for times 100 and 200, con2 being later returns 1, so the
                        // 200 entry goes first; equal times return 0 and keep their order because
                        // Collections.sort is stable.
                        if (con1.first.equals(con2.first)) {
                            return 0;
                        } else if (con2.first > con1.first) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }

                });
    }

}
