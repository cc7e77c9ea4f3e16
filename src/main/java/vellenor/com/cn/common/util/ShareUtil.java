/*
 * Shares a title, text and link through the system share sheet. The constructor stores what
 * showChooseDialog needs, and the chooser lets the user pick the receiving app.
 */
package vellenor.com.cn.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：通过系统分享面板发送文字和链接（社交平台SDK不在本工程中）
 */
public class ShareUtil {

    private Activity activity;
    private String title;
    private String content;
    private String url;

    public ShareUtil(Activity activity, String title, String content, String sinaContent, String url, String picUrl, int type) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public void showChooseDialog() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is the title, content and url on separate lines; the subject repeats the title
        // for apps that use one.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
