/*
 * Tracks the app's activities in one process-wide stack so screens can be closed together.
 * BaseActivity pushes each screen when it is created and removes it when it is destroyed, and
 * finishAllBesides closes every screen but one class. A static helper also reports whether the
 * device has a connected network.
 */
package vellenor.com.cn;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps a stack of the live activities.
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Created on first call; the class-level lock keeps two threads from building two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every kept activity that is not of this class.
     */
    public void finishAllBesides(Class<?> cls) {
        // The loop runs over a copy because finishActivity removes from the stack while it is
        // being walked; only an exact class match is kept, so subclasses of cls are finished too.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
