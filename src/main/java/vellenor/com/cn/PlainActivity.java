package vellenor.com.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A screen that shows only the shared top bar: its title, and a back button that finishes it.
 */
public abstract class PlainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_plain must contain the comm_top_bar views, or initTopBar fails on a null view.
        setContentView(R.layout.activity_plain);
        // Runs after setContentView because initTopBar looks the views up in the content.
        initTopBar(this, title());
    }

    /**
     * Read once, during onCreate.
     */
    protected abstract String title();

    /**
     * Shows the title in the screen's comm_top_bar and makes its back button finish the screen.
     */
    public static void initTopBar(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.comm_top_bar_mid_text)).setText(title);
        // The caller's layout must already hold comm_top_bar_left_btn.
        activity.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
