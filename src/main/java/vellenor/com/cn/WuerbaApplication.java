/*
 * Holds the running Application in a static field set in onCreate, and reads the signed-in user's
 * id from preferences slot 2.
 */
package vellenor.com.cn;

import android.app.Application;

import vellenor.com.cn.common.util.SharedPreferencesKeeper;

public class WuerbaApplication extends Application {

    private static WuerbaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static WuerbaApplication getInstance() {
        return instance;
    }

    /** 当前登录用户的聊天账号，即保存的用户id */
    public String getUserName() {
        // Gives "" when slot 2 was never written.
        return SharedPreferencesKeeper.readInfomation(this, 2);
    }
}
