/*
 * Two helpers for a SwipeRefreshLayout: one sets the spinner colour to top_bg, the other ends the
 * refresh animation.
 */
package vellenor.com.cn.common.util;

import android.support.v4.widget.SwipeRefreshLayout;

import vellenor.com.cn.R;

public class SwipeRefUtils {

    /** 设置刷新滚动的颜色 */
    public static void srlSetting(SwipeRefreshLayout srl) {
        srl.setColorSchemeResources(R.color.top_bg);
    }

    /** 停止刷新 */
    public static void setStopRefreshing(SwipeRefreshLayout srl) {
        srl.setRefreshing(false);
    }
}
