package vellenor.com.cn.user.activity;

import vellenor.com.cn.PlainActivity;

/**
 * The liveness ranking: its content is not in these files; the top bar only.
 */
public class LivenessActivity extends PlainActivity {
    @Override
    protected String title() {
        // Fixed top-bar text; nothing else is shown on this screen.
        return "活跃度";
    }
}
