/*
 * Caches trace entries in the trace table, each holding a person's id, name, avatar and
 * coordinates. Entries are grouped by the id of the user they were saved for. initDBHelper must
 * run before any read or write. release closes the helper and clears it, so initDBHelper is needed
 * again afterwards. Writes and deletes use a writable connection and reads a readable one, each
 * closed in finally; addTraceList inserts all entries over one connection through addTraceItem.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenberio.bean.ChangeBean;
import com.zenberio.db.SQLiteDBHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class TraceDBImpl {

	private SQLiteDBHelper mDbHelper = null;

	public TraceDBImpl() {
	}

	public void initDBHelper(Context context) {
		mDbHelper = new SQLiteDBHelper(context);
	}

	public void release() {
		if (mDbHelper != null) {
			mDbHelper.close();
			// Clearing the field means later calls fail until initDBHelper creates a new helper.
			mDbHelper = null;
		}
	}

	public boolean addTraceList(ArrayList<ChangeBean> data, long userid) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// data must not be null; a null list throws NullPointerException, which the
			// SQLiteException catch does not handle.
			Iterator<ChangeBean> iterator = data.iterator();
			while (iterator.hasNext()) {
				ChangeBean bean = iterator.next();
				addTraceItem(db, bean, userid);
			}
			isSuccess = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	private void addTraceItem(SQLiteDatabase db, ChangeBean item, long userid) {
		ContentValues values = new ContentValues();
		// Two ids are stored: the entry's own user in userId and the owning user in id, which
		// queryTraceList and deleteTraceCate filter on.
		values.put("userId", item.userId);
		values.put("id", userid);
		values.put("name", item.name);
		values.put("head", item.avatar);
		// Latitude goes to the lan column and longitude to lon, and queryTraceList reads them back
		// from the same columns.
		values.put("lan", item.latitude);
		values.put("lon", item.longitude);
		db.insert("trace", null, values);
	}

	public ArrayList<ChangeBean> queryTraceList(long userid) {
		ArrayList<ChangeBean> lists = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getReadableDatabase();
			cursor = db.query("trace", null,
					"id=?",
					new String[] { Long.toString(userid) }, null, null, null);
			// Created only after the query succeeds, so an SQLiteException before this point
			// returns null instead of an empty list.
			lists = new ArrayList<ChangeBean>(0);
			while (cursor.moveToNext()) {
				ChangeBean bean = new ChangeBean();
				bean.userId = cursor.getInt(cursor
						.getColumnIndex("userId"));
				bean.name = cursor.getString(cursor
						.getColumnIndex("name"));
				bean.avatar = cursor.getString(cursor
						.getColumnIndex("head"));
				bean.latitude = cursor.getDouble(cursor
						.getColumnIndex("lan"));
				bean.longitude = cursor.getDouble(cursor
						.getColumnIndex("lon"));
				lists.add(bean);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return lists;
	}

	public boolean deleteTraceCate(long userid) {
		boolean bool = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// Removes all entries saved for userid and returns true even when none existed.
			db.delete("trace", "id=?", new String[] { Long.toString(userid) });
			bool = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return bool;
	}
}
