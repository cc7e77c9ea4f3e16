/*
 * Shows one of three preview images full screen in a popup over a dimmed background, closed by
 * tapping the image. The constructor builds the popup once, show places it, and isShow reports its
 * state.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import vellenor.com.cn.R;

/**
 * 兑换物品的预览大图，点击关闭
 */
public class ImagePopupUtil {

    private static final int[] PREVIEWS = {R.mipmap.exchange_preview_0, R.mipmap.exchange_preview_1, R.mipmap.exchange_preview_2};
    private Activity activity;
    private PopupWindow popupWindow;

    public ImagePopupUtil(Activity activity, int index) {
        this.activity = activity;
        ImageView image = new ImageView(activity);
        // index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        image.setImageResource(PREVIEWS[index]);
        popupWindow = new PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0x99000000 is black at partial alpha, dimming the screen behind; setting a background on
        // this focusable popup also lets the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }
}
