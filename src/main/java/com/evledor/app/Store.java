/*
 * Stores bookmarked articles in one SQLite table with one row per article id, through a single
 * shared SQLiteOpenHelper. save() writes an Api.Detail and replaces any row with the same id.
 * get() and all() map rows back with read(), and all() lists them newest-saved first by saved_at.
 * On a schema version change the table is dropped and created again, so saved bookmarks are lost.
 */
package com.evledor.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** 本地书签收藏库（SQLite），按收藏时间倒序列出。 */
public final class Store extends SQLiteOpenHelper {

    private static final String DB = "ooow_news.db";
    /**
     * One instance per process, so every caller shares the same helper and database connection.
     */
    private static Store instance;

    private Store(Context c) {
        // The application context keeps the long-lived singleton from holding on to an Activity.
        super(c.getApplicationContext(), DB, null, 1);
    }

    /**
     * synchronized so two threads calling at the same time cannot create two helpers.
     */
    public static synchronized Store get(Context c) {
        if (instance == null) instance = new Store(c);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id as primary key allows one row per article; saved_at holds epoch milliseconds and sets
        // the order used by all().
        db.execSQL("CREATE TABLE bookmarks("
                + "id INTEGER PRIMARY KEY,"
                + "classid INTEGER,"
                + "classname TEXT,"
                + "title TEXT,"
                + "time TEXT,"
                + "source TEXT,"
                + "content TEXT,"
                + "url TEXT,"
                + "saved_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Any version change discards all bookmarks, because the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS bookmarks");
        onCreate(db);
    }

    /** 收藏一篇文章（已收藏则覆盖）。 */
    public void save(Api.Detail d) {
        ContentValues v = new ContentValues();
        v.put("id", d.id);
        v.put("classid", d.classid);
        v.put("classname", d.classname);
        v.put("title", d.title);
        v.put("time", d.time);
        v.put("source", d.source);
        v.put("content", d.content);
        v.put("url", d.url);
        // Saving again refreshes this timestamp, which moves the article to the top of all().
        v.put("saved_at", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the existing row with the same id before inserting, so saving
        // again overwrites rather than fails.
        getWritableDatabase().insertWithOnConflict(
                "bookmarks", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 取消收藏。 */
    public void remove(int id) {
        // Deleting an id that is not stored affects zero rows and raises no error.
        getWritableDatabase().delete("bookmarks", "id=?",
                new String[]{String.valueOf(id)});
    }

    /** 是否已收藏。 */
    public boolean isSaved(int id) {
        Cursor c = getReadableDatabase().query("bookmarks", new String[]{"id"},
                "id=?", new String[]{String.valueOf(id)}, null, null, null);
        boolean saved = c.moveToFirst();
        c.close();
        return saved;
    }

    /** 读取一篇本地收藏，不存在时返回 null。 */
    public Api.Detail get(int id) {
        // A null column list selects every column, which read() needs.
        Cursor c = getReadableDatabase().query("bookmarks", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        Api.Detail d = null;
        if (c.moveToFirst()) d = read(c);
        c.close();
        return d;
    }

    /** 列出全部收藏（按收藏时间倒序）。 */
    public List<Api.Detail> all() {
        List<Api.Detail> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("bookmarks", null, null, null,
                null, null, "saved_at DESC");
        while (c.moveToNext()) list.add(read(c));
        c.close();
        return list;
    }

    /**
     * Needs a cursor that has all eight columns, or getColumnIndexOrThrow throws; saved_at is not
     * copied back into the Detail.
     */
    private Api.Detail read(Cursor c) {
        Api.Detail d = new Api.Detail();
        d.id = c.getInt(c.getColumnIndexOrThrow("id"));
        d.classid = c.getInt(c.getColumnIndexOrThrow("classid"));
        d.classname = c.getString(c.getColumnIndexOrThrow("classname"));
        d.title = c.getString(c.getColumnIndexOrThrow("title"));
        d.time = c.getString(c.getColumnIndexOrThrow("time"));
        d.source = c.getString(c.getColumnIndexOrThrow("source"));
        d.content = c.getString(c.getColumnIndexOrThrow("content"));
        d.url = c.getString(c.getColumnIndexOrThrow("url"));
        return d;
    }
}
