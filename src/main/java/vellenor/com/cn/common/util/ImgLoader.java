/*
 * Loads an image URL into an ImageView through Picasso, falling back to a given drawable.
 */
package vellenor.com.cn.common.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImgLoader {

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final ImgLoader instance = new ImgLoader();

    public static ImgLoader getInstance() {
        return instance;
    }

    /** 地址为空时显示默认图，否则用Picasso加载，失败时显示默认图 */
    public void displayImg(String uri, ImageView view, int defaultRes) {
        if (uri == null || uri.equals("")) {
            view.setImageResource(defaultRes);
        } else {
            Picasso.with(view.getContext()).load(uri).error(defaultRes).into(view);
        }
    }
}
