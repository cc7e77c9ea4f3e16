package vellenor.com.cn;

import android.os.Bundle;

/**
 * The job seeker's home (the launcher): the layout holds HomePosFragment.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with AppManager already happened in BaseActivity.onCreate.
        setContentView(R.layout.activity_main);
    }
}
