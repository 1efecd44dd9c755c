/*
 * Keeps chat users' nicknames in a SQLite table on the application's context. selectUsername never
 * returns null (an unknown id gets an empty nickname); updateUsername inserts or replaces.
 */
package com.green.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.green.database.table.IMUser;
import com.green.nethospitaldoctor.APP;

public class MyIMUserDao {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MyIMUserDao instance;
    private final SQLiteOpenHelper helper;

    private MyIMUserDao() {
        // The application context lets the helper outlive any screen; APP.getInstance() must
        // already be set, so APP.onCreate has to have run.
        helper = new SQLiteOpenHelper(APP.getInstance(), "im_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, which lets INSERT OR REPLACE overwrite an existing row
                // for that user.
                db.execSQL("CREATE TABLE im_user (id TEXT PRIMARY KEY, nickname TEXT)");
            }

            // onUpgrade runs only when the version passed above rises, and that version is 1.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
    }

    public static synchronized MyIMUserDao getInstance() {
        if (instance == null) {
            instance = new MyIMUserDao();
        }
        return instance;
    }

    /**
     * Returns a new IMUser on each call; try-with-resources closes the cursor even when reading
     * fails.
     */
    public IMUser selectUsername(String id) {
        IMUser user = new IMUser(id, "");
        try (Cursor cursor = helper.getReadableDatabase()
                .rawQuery("SELECT nickname FROM im_user WHERE id = ?", new String[]{id})) {
            // At most one row can match, because id is the primary key.
            if (cursor.moveToFirst()) {
                user.nickname = cursor.getString(0);
            }
        }
        return user;
    }

    /**
     * Replaces the whole row, so the given nickname wins over any stored one.
     */
    public void updateUsername(String id, String name) {
        helper.getWritableDatabase()
                .execSQL("INSERT OR REPLACE INTO im_user (id, nickname) VALUES (?, ?)", new Object[]{id, name});
    }
}
