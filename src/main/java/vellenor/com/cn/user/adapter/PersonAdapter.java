/*
 * Turns a list of chat conversations into ListView rows, each showing the user name, the unread
 * count and the time of the last message. The list is kept by reference, so the owning screen
 * changes it and notifies the adapter. Rows are inflated through the given activity's layout
 * inflater.
 */
package vellenor.com.cn.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vellenor.com.cn.R;

/**
 * 会话列表：用户名、未读数（为0时隐藏）、最后一条消息的时间
 */
public class PersonAdapter extends BaseAdapter {

    private Activity activity;
    private List<EMConversation> list;

    public PersonAdapter(Activity activity, int resource, List<EMConversation> list, int type) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_person, parent, false);
        }
        // The time shown comes from getMsgTime, read as epoch milliseconds by new Date. It is
        // formatted in the device's default time zone; Locale.CHINA sets only the formatting
        // locale.
        EMConversation conversation = list.get(position);
        ((TextView) convertView.findViewById(R.id.person_name)).setText(conversation.getUserName());
        TextView unread = (TextView) convertView.findViewById(R.id.person_unread);
        // The count text is set even when it is hidden, so a reused row never keeps an older
        // number.
        unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
        // A count of 3 shows "3"; a count of 0 hides the badge with GONE, so it takes no space in
        // the row.
        unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.person_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(conversation.getLastMessage().getMsgTime())));
        return convertView;
    }
}
