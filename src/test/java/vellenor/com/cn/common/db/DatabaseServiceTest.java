/*
 * Checks DatabaseService's job-sort store and chat-log table in the vellenor.db file. One test
 * saves a small sort tree and reads the children of two nodes. It then saves again to show that
 * the new tree replaces the old one and that the version kept in preference slot 25 changes with
 * it. The other test seeds chat_log rows directly, then checks the row lookup and a flag update.
 * Each test closes vellenor.db through the service when done.
 */
package vellenor.com.cn.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import vellenor.com.cn.AppTestBase;
import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.entity.PostEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DatabaseServiceTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a sort node with only the three fields used for parent lookup set; all other fields
     * stay null.
     */
    private static PostEntity sort(String id, String name, String superCode) {
        PostEntity entity = new PostEntity();
        entity.setSortId(id);
        entity.setSortName(name);
        entity.setSuperCode(superCode);
        return entity;
    }

    /**
     * Joins id and name for each entry with spaces, e.g. "12产品 11技术", so order and content are
     * checked in one string; an empty list gives "".
     */
    private static String names(ArrayList<PostEntity> list) {
        StringBuilder s = new StringBuilder();
        for (PostEntity e : list) s.append(e.getSortId()).append(e.getSortName()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void aSavedTreeReadsBackInSavedOrderAndASecondSaveReplacesIt() {
        DatabaseService db = new DatabaseService(app);
        // Listing 12 before 11 lets the assert show that saved order, not id order, comes back.
        db.savePos(new ArrayList<>(Arrays.asList(sort("10", "全部", ""), sort("12", "产品", "10"),
                sort("11", "技术", "10"), sort("111", "Java", "11"))), "v3");
        assertEquals("12产品 11技术", names(db.getChildJobList("10")));
        assertEquals("111Java", names(db.getChildJobList("11")));
        assertEquals("v3", SharedPreferencesKeeper.readInfomation(app, 25));

        // The second save holds only 13, so the earlier children of 10 and 11 must be gone, not
        // merged.
        db.savePos(new ArrayList<>(Arrays.asList(sort("13", "设计", "10"))), "v4");
        assertEquals("13设计", names(db.getChildJobList("10")));
        assertEquals("", names(db.getChildJobList("11")));
        assertEquals("v4", SharedPreferencesKeeper.readInfomation(app, 25));
        db.closeDatabase("vellenor.db");
    }

    @Test
    public void aChatLogRowIsFoundAndOnlyItsFlagIsUpdated() {
        DatabaseService db = new DatabaseService(app);
        SQLiteDatabase raw = app.openOrCreateDatabase("vellenor.db", Context.MODE_PRIVATE, null);
        // The rows go in through a raw connection to the same file, so the checks below cover only
        // isExit and updateUserLog.
        raw.execSQL("INSERT INTO chat_log (posId, userName, flag) VALUES ('p1', 'u2', '0'), ('p2', 'u2', '0')");
        assertTrue(db.isExit("p1", "u2"));
        assertFalse(db.isExit("p1", "u3"));
        assertFalse(db.isExit("p3", "u2"));

        db.updateUserLog("1", "p1", "u2");
        Cursor flags = raw.rawQuery("SELECT flag FROM chat_log ORDER BY posId", null);
        StringBuilder s = new StringBuilder();
        while (flags.moveToNext()) s.append(flags.getString(0));
        flags.close();
        // Rows are ordered by posId, so "10" means p1 changed to 1 and p2 kept 0, showing that the
        // update matched both posId and userName.
        assertEquals("10", s.toString());
        raw.close();
        db.closeDatabase("vellenor.db");
    }
}
