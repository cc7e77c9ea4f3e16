package vellenor.com.cn.user.activity;

import vellenor.com.cn.PlainActivity;

/**
 * A position's details: their content is not in these files; the top bar only.
 */
public class PostDetailActivity extends PlainActivity {
    @Override
    protected String title() {
        // Fixed top-bar text; nothing else is shown on this screen.
        return "职位详情";
    }
}
