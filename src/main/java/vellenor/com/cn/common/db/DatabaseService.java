/*
 * Wraps the private SQLite database vellenor.db with two tables: job_sort, a tree of job
 * categories linked by superCode, and chat_log, a flag per position and user. savePos replaces the
 * whole tree and records its version in preferences, and getChildJobList reads one level of it
 * back. isExit and updateUserLog check and change chat_log rows through the same handle.
 */
package vellenor.com.cn.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import vellenor.com.cn.common.util.SharedPreferencesKeeper;
import vellenor.com.cn.user.entity.PostEntity;

/**
 * The local database vellenor.db: the job-sort tree and the chat log.
 */
public class DatabaseService {
    private Context context;
    private SQLiteDatabase db;

    public DatabaseService(Context context) {
        this.context = context;
        // Each instance opens its own handle; CREATE TABLE IF NOT EXISTS makes repeated
        // construction harmless and keeps existing rows.
        db = context.openOrCreateDatabase("vellenor.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS job_sort (sortId TEXT, sortName TEXT, superCode TEXT, iGrade INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_log (posId TEXT, userName TEXT, flag TEXT)");
    }

    /**
     * The job sorts under this parent, in saved order.
     */
    public ArrayList<PostEntity> getChildJobList(String superCode) {
        ArrayList<PostEntity> list = new ArrayList<PostEntity>();
        // ORDER BY rowid returns rows in the order savePos inserted them; an unknown superCode
        // yields an empty list.
        Cursor cursor = db.rawQuery("SELECT sortId, sortName FROM job_sort WHERE superCode = ? ORDER BY rowid",
                new String[]{superCode});
        while (cursor.moveToNext()) {
            PostEntity entity = new PostEntity();
            entity.setSortId(cursor.getString(0));
            entity.setSortName(cursor.getString(1));
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    /**
     * Replaces all job sorts in one transaction, then stores the version in slot 25.
     */
    public void savePos(ArrayList<PostEntity> list, String jobSortVer) {
        db.beginTransaction();
        try {
            // Deleting and inserting inside one transaction means a failed insert rolls back to
            // the old tree; the exception then propagates, so slot 25 is not updated either.
            db.delete("job_sort", null, null);
            for (PostEntity entity : list) {
                db.execSQL("INSERT INTO job_sort (sortId, sortName, superCode, iGrade) VALUES (?, ?, ?, ?)",
                        new Object[]{entity.getSortId(), entity.getSortName(), entity.getSuperCode(), entity.getiGrade()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        SharedPreferencesKeeper.writeInfomation(context, 25, jobSortVer);
    }

    public boolean isExit(String posId, String userName) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM chat_log WHERE posId = ? AND userName = ?",
                new String[]{posId, userName});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void updateUserLog(String flag, String posId, String userName) {
        // Only changes rows that already exist; with no matching row nothing is written and no row
        // is added.
        db.execSQL("UPDATE chat_log SET flag = ? WHERE posId = ? AND userName = ?", new Object[]{flag, posId, userName});
    }

    public void closeDatabase(String name) {
        db.close();
    }
}
