package vellenor.com.cn.company;

import vellenor.com.cn.PlainActivity;

/**
 * A person's details under their name (extra userName); the top bar only.
 */
public class UserDetailActivity extends PlainActivity {
    @Override
    protected String title() {
        // The userName extra set by the resume list; null if the caller set none.
        return getIntent().getStringExtra("userName");
    }
}
