/*
 * Stores chat messages in one SQLite table and reads them back as MessageItem or ReplyItem
 * objects. save inserts a row and writes the new row id back into the item. get fetches one row by
 * id, and before pages backwards from an id. Both readers go through query, which asks for the
 * newest rows first and then reverses them, so callers always receive ascending id order.
 */
package com.ixbevan.star.wars.ui.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.common.MessageItem;
import app.common.ReplyItem;

public class MessageDb extends SQLiteOpenHelper {
    public MessageDb(Context context) {
        super(context, "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and are never reused, so id 0 never matches a row and id
        // order is save order.
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, ref_id INTEGER, req_type INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("ref_id", item.info.refMsgId);
        values.put("req_type", item.info.reqType);
        values.put("content", item.info.content);
        // insert returns -1 when the row can't be written, and that value is then stored as the
        // item's id.
        item.info.id = getWritableDatabase().insert("message", null, values);
    }

    public MessageItem get(long id) {
        List<MessageItem> items = query("id = ?", String.valueOf(id), "1");
        return items.isEmpty() ? null : items.get(0);
    }

    /** Up to count messages saved before id, oldest first. */
    public List<MessageItem> before(long id, int count) {
        return query("id < ?", String.valueOf(id), String.valueOf(count));
    }

    /**
     * The single arg binds the one ? in where. Example: before(21, 20) fetches rows 20, 19, ... 1
     * in that order, and inserting each at index 0 turns them into 1..20.
     */
    private List<MessageItem> query(String where, String arg, String limit) {
        List<MessageItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("message", new String[]{"id", "ref_id", "req_type", "content"},
                where, new String[]{arg}, null, null, "id DESC", limit)) {
            while (cursor.moveToNext()) {
                // req_type 1 rebuilds a plain MessageItem; every other value, including 0,
                // rebuilds a ReplyItem.
                MessageItem item = cursor.getInt(2) == 1 ? new MessageItem() : new ReplyItem();
                item.info.id = cursor.getLong(0);
                item.info.refMsgId = cursor.getLong(1);
                item.info.reqType = cursor.getInt(2);
                item.info.content = cursor.getString(3);
                items.add(0, item);
            }
        }
        return items;
    }
}
