package vellenor.com.cn.user.activity;

import vellenor.com.cn.PlainActivity;

/**
 * The list of positions to recruit for: its content is not in these files; the top bar only.
 */
public class CommPOSListActivity extends PlainActivity {
    /**
     * Fixed top-bar text; nothing else is shown on this screen.
     */
    @Override
    protected String title() {
        return "职位列表";
    }
}
