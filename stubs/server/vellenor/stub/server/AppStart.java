// The start command: runs the launcher (MainActivity with HomePosFragment) against the server stand-in and
// prints the positions it lists. mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package vellenor.stub.server;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vellenor.com.cn.MainActivity;
import vellenor.com.cn.R;
import vellenor.com.cn.user.entity.PostEntity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("vellenor.api", server.start());
        ListView list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv_pos);
        // The answer comes on okhttp's thread and is posted to the main looper; the footer is the one row until then.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            PostEntity post = (PostEntity) list.getAdapter().getItem(i);
            System.out.println(post.getPosName() + "  " + post.getLatestSalary() + "-" + post.getHighestSalary() + "  " + post.getCompanyName());
        }
        server.shutdown();
    }
}
