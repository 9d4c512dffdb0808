/*
 * Reads and writes rows of the message table through the shared DataBaseHelper and maps them to
 * Message objects. read_state encodes unread as 2 and read as 1: insert always stores 2,
 * getUnreadCount counts the rows holding 2, and updateStateToRead turns every 2 into 1. Deletion
 * matches rows by the id that queryAll fills in.
 */
package com.evsazo.iplay.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evsazo.iplay.database.DataBaseHelper;
import com.evsazo.iplay.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDAO {
	private DataBaseHelper dbHelper;

	public MessageDAO(DataBaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public void insert(Message msg) {
		ContentValues values = new ContentValues();
		values.put("title", msg.getTitle());
		values.put("content", msg.getContent());
		values.put("type", msg.getType());
		values.put("time", msg.getTime());
		values.put("icon", msg.getIconUrl());
		values.put("read_state", 2);
		values.put("play_time", msg.getPlayTime());
		dbHelper.getWritableDatabase().insert("message", null,
				values);
	}

	/** 删除多条消息,返回被删除的条数 */
	public int delete(List<Message> data) {
		// Builds a clause such as _id in(3,7,9) for ids 3, 7 and 9; the closing parenthesis is
		// added only after the last id.
		StringBuilder in = new StringBuilder("_id in(");
		for (int i = 0; i < data.size(); i++) {
			in.append(data.get(i).id);
			if (i != data.size() - 1)
				in.append(",");
			else
				in.append(")");
		}
		return dbHelper.getWritableDatabase().delete("message",
				in.toString(), null);
	}
	
	/** 查询所有数据 */
	public ArrayList<Message> queryAll() {
		ArrayList<Message> msgList = new ArrayList<Message>();
		// Newest first by the time column; that column is TEXT, so rows sort by string comparison.
		Cursor cursor = dbHelper.getReadableDatabase().query(
				"message", null, null, null, null, null, "time DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					msgList.add(cursor2Msg(cursor));
				}
			} finally {
				// Closing in finally releases the cursor even if mapping a row throws.
				cursor.close();
			}
		}
		return msgList;
	}
	
	/** 获取未读的消息数 */
	public int getUnreadCount() {
		int count = 0;
		String selection = "read_state=2";
		Cursor cursor = dbHelper.getReadableDatabase().query(
				"message", null, selection, null, null, null,
				null);
		if (cursor != null) {
			try {
				// Counts the matching rows through the cursor rather than with a COUNT query.
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return count;
	}
	
	/** 将所有未读消息标记为已读 */
	public int updateStateToRead() {
		ContentValues values = new ContentValues();
		values.put("read_state", 1);
		
		String whereClause = "read_state=2";
		
		return dbHelper.getWritableDatabase().update("message",
				values, whereClause, null);
	}
	
	private Message cursor2Msg(Cursor cursor) {
		Message msg = new Message();
		// Column 0 is _id because a null projection returns the columns in table order.
		msg.id = cursor.getInt(0);
		msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
		msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
		msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
		msg.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
		msg.setPlayTime(cursor.getString(cursor.getColumnIndex("play_time")));
		return msg;
	}
}
