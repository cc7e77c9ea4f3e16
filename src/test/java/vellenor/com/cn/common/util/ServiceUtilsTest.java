/*
 * Checks that ServiceUtils.isServiceRunning reports a service only when the activity manager's
 * running list holds a component with exactly that class name. The list is faked through the
 * Robolectric shadow. A bare class name or an absent class counts as not running.
 */
package vellenor.com.cn.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import vellenor.com.cn.AppTestBase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceUtilsTest extends AppTestBase {
    /**
     * Builds a running-service entry in the app's package with the given class; only its service
     * field is filled.
     */
    private static ActivityManager.RunningServiceInfo running(String className) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName("vellenor.com.cn", className);
        return info;
    }

    @Test
    public void aServiceRunsOnlyWhenItsFullClassNameIsAmongTheRunningOnes() {
        Context app = RuntimeEnvironment.getApplication();
        // No services have been set on the shadow yet, so even the exact name is expected to
        // report false.
        assertFalse(ServiceUtils.isServiceRunning(app, "vellenor.com.cn.PushService"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(
                running("vellenor.com.cn.ChatService"), running("vellenor.com.cn.PushService")));
        assertTrue(ServiceUtils.isServiceRunning(app, "vellenor.com.cn.PushService"));
        // The class name without its package does not match, so the comparison is on the full
        // name.
        assertFalse(ServiceUtils.isServiceRunning(app, "PushService"));
        assertFalse(ServiceUtils.isServiceRunning(app, "vellenor.com.cn.OtherService"));
    }
}
