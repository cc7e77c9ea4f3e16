package vellenor.com.cn.user.activity;

import vellenor.com.cn.PlainActivity;

/**
 * A chat with one user, titled with their chat name (extra userid); the top bar only.
 */
public class ChatActivity extends PlainActivity {
    @Override
    protected String title() {
        // The userid extra is both whom the chat is with and the title; null if the caller set
        // none.
        return getIntent().getStringExtra("userid");
    }
}
