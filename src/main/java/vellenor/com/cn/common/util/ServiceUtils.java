/*
 * Reports whether a service whose class name equals `serviceName` appears among the running
 * services the ActivityManager lists.
 */
package vellenor.com.cn.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {
	
	/**
	 * 判断一个Service是否正在运行
	 */
    public static boolean isServiceRunning(Context context,String serviceName) { 
        boolean isWorked = false; 
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        // At most 100 running services are returned, so a service beyond that count is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100); 
        for (ActivityManager.RunningServiceInfo ss : runningService) { 
            // Matches the full class name, so `serviceName` must be fully qualified for a match.
            if (serviceName.equals(ss.service.getClassName())) { 
                isWorked = true; 
                break; 
            } 
        } 
        return isWorked; 
    } 
}
