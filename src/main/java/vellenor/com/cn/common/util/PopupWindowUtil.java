/*
 * Shows the industry list from R.array.industry_names and industry_ids in a bottom popup, reusing
 * BottomView.bindList for the tick, the save request and the target update. type picks bindList's
 * save branch, and layout must contain pop_title and pop_list.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import vellenor.com.cn.R;

/**
 * 行业选择弹窗：点选即保存公司行业（callingId）
 */
public class PopupWindowUtil {

    private Activity activity;
    private int layout;
    private int type;

    public PopupWindowUtil(Activity activity, int layout, int type) {
        this.activity = activity;
        this.layout = layout;
        this.type = type;
    }

    public void show(TextView target, String title) {
        // Inflates a fresh view and popup on each call, so nothing carries over between shows.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        BottomView.bindList(activity, view, title, activity.getResources().getStringArray(R.array.industry_names),
                activity.getResources().getStringArray(R.array.industry_ids), target.getText().toString(),
                target, "callingId", type, new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
