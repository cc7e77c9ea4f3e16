/*
 * Waiting dialog whose message is fixed at construction; dialog_progress must contain
 * progress_msg, which shows it.
 */
package vellenor.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import vellenor.com.cn.R;

/**
 * 等待框：转圈加提示文字
 */
public class CustomProgressDlg extends Dialog {

    public CustomProgressDlg(Context context, int theme, String msg) {
        super(context, theme);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.progress_msg)).setText(msg);
    }
}
