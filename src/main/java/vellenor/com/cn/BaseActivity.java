/*
 * Base screen that registers itself with AppManager on create and unregisters on destroy, and
 * offers a toast helper and one reusable waiting dialog. showProgressDialog builds the dialog only
 * when none is kept, and hideProgressDialog dismisses and drops it, so the next show after a hide
 * takes its message afresh.
 */
package vellenor.com.cn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import vellenor.com.cn.common.util.ToastDialog;
import vellenor.com.cn.common.view.CustomProgressDlg;

/**
 * 所有页面的基类：登记到AppManager，提供提示和等待框
 */
public class BaseActivity extends Activity {

    protected CustomProgressDlg dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        dialog = null;
        AppManager.getAppManager().finishActivity(this);
    }

    public void showToastMsg(String msg) {
        ToastDialog.showToast(this, msg);
    }

    //显示等待的VIEW
    protected void showProgressDialog(Context context, String msg) {
        // The message is only applied when the dialog is built; while an undismissed dialog is
        // kept, a new msg is ignored.
        if (dialog == null) {
            dialog = new CustomProgressDlg(context, R.style.MyDialog, msg);
        }
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //隐藏
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
