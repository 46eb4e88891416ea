package com.dramevio.drawmajor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramevio.drawmajor.entity.Aidateentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The local record of my works (SQLite): one row per task openuid, keyed to the phone number that
 * was logged in and the task's type. Values always go in as parameters.
 */
public class MyDataBase extends SQLiteOpenHelper {

    private static MyDataBase instance;
    private static Context instanceContext;

    private MyDataBase(Context context) {
        super(context, "drawmajor.db", null, 1);
    }

    /**
     * The shared database of the app's context (SharedUtil's); a new one when the app context has
     * changed.
     */
    public static synchronized MyDataBase getInstance() {
        Context context = SharedUtil.context();
        if (instance == null || instanceContext != context) {
            instance = new MyDataBase(context);
            instanceContext = context;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE aidate (openuid TEXT PRIMARY KEY, phone TEXT, time TEXT, text TEXT, url TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a work; a work with the same openuid is replaced. */
    public static void adddate(Aidateentity aidateentity) {
        ContentValues values = new ContentValues();
        values.put("openuid", aidateentity.getOpenuid());
        values.put("phone", aidateentity.getPhone());
        values.put("time", aidateentity.getTime());
        values.put("text", aidateentity.getText());
        values.put("url", aidateentity.getUrl());
        values.put("type", aidateentity.getType());
        getInstance().getWritableDatabase().insertWithOnConflict("aidate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the work with this openuid. */
    public void delete(String openuid) {
        getWritableDatabase().delete("aidate", "openuid = ?", new String[]{openuid});
    }

    /** The works of this phone number (null: those saved without one) and type, newest first. */
    public List<Aidateentity> getdbcachelist(String phone, String type) {
        List<Aidateentity> list = new ArrayList<>();
        Cursor cursor;
        if (phone == null) {
            cursor = getReadableDatabase().rawQuery("SELECT phone, openuid, time, text, url, type FROM aidate WHERE phone IS NULL AND type = ? ORDER BY time DESC, rowid DESC", new String[]{type});
        } else {
            cursor = getReadableDatabase().rawQuery("SELECT phone, openuid, time, text, url, type FROM aidate WHERE phone = ? AND type = ? ORDER BY time DESC, rowid DESC", new String[]{phone, type});
        }
        while (cursor.moveToNext()) {
            list.add(new Aidateentity(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
}
