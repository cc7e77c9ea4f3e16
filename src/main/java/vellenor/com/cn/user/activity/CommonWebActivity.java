package vellenor.com.cn.user.activity;

import android.os.Bundle;
import android.webkit.WebView;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.PlainActivity;
import vellenor.com.cn.R;

/**
 * A web page (extra url) under its title (extra title); int extra flag 1 is the points rules page.
 */
public class CommonWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // flag 1 replaces both the title and url extras, so whatever the caller passed is ignored
        // for the rules page.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            title = "积分规则";
            url = "http://api.jobsite.example/task/taskRuleJR.html";
        }
        PlainActivity.initTopBar(this, title);
        ((WebView) findViewById(R.id.web_view)).loadUrl(url);
    }
}
