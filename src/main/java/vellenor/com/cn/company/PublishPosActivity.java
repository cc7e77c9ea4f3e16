package vellenor.com.cn.company;

import vellenor.com.cn.PlainActivity;

/**
 * 发布职位: its content is not in these files; the top bar only.
 */
public class PublishPosActivity extends PlainActivity {
    /**
     * The fixed text PlainActivity shows in the top bar for this screen.
     */
    @Override
    protected String title() {
        return "发布职位";
    }
}
