/*
 * Keeps a per-user blacklist in the black table, reached through MessageDBHelper. Each row pairs
 * userId, the owner, with fromUserid, the blocked user. setHelper must be called first, because
 * every method uses messageHelper without a null check. Public methods open their own connection
 * and close it in finally. The three-argument addblack instead writes through a connection it is
 * given, which lets addblacks insert a whole list over one connection. Lookups report absence or
 * failure with -1, an empty list or null instead of throwing.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenberio.db.MessageDBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PullBlackDaoImpl {

	/**
	 * Null until setHelper runs; this class closes the databases it opens but never the helper
	 * itself.
	 */
	private MessageDBHelper messageHelper;

	public void setHelper(MessageDBHelper helper) {
		messageHelper = helper;
	}

	/**
	 * 添加一个黑名单
	 * 
	 * @return 是否成功
	 */
	public boolean addblack(Integer userID, Integer fromUserID) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = messageHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userID);
			values.put("fromUserid", fromUserID);
			long i = db.insert("black", null, values);
			// insert returns the new row id, or -1 when SQLite rejects the row, so only a positive
			// id counts as success.
			if (i > 0) {
				isSuccess = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 添加一个黑名单
	 * 
	 * @param userID
	 *            用户的id
	 * @param fromUserID
	 *            黑名单用户的id
	 * @param db
	 *            数据库
	 */
	public void addblack(Integer userID, Integer fromUserID, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("userId", userID);
		values.put("fromUserid", fromUserID);
		// Writes through the caller's open connection and leaves closing it to the caller; the
		// insert result is discarded.
		db.insert("black", null, values);
	}

	/**
	 * 加入多个，参数是一个列表
	 * 
	 * @param userIDList
	 *            黑名单用户的id
	 * @return 是否成功，列表为空时为false
	 */
	public boolean addblacks(Integer userID, List<Integer> userIDList) {
		boolean isSuccess = false;
		if (userIDList == null) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			db = messageHelper.getWritableDatabase();
			// An empty list still opens and closes the database but returns false.
			if (!userIDList.isEmpty()) {
				Iterator<Integer> iterator = userIDList.iterator();
				while (iterator.hasNext()) {
					Integer fromUserID = iterator.next();
					addblack(userID, fromUserID, db);
				}
				isSuccess = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 删除一个黑名单，参数是fromid,userid
	 * 
	 * @return 是否成功,true为成功，false为失败
	 */
	public boolean deleteblackFromId(Integer userID, Integer fromUserID) {
		boolean isSuccessed = false;
		SQLiteDatabase db = null;
		try {
			db = messageHelper.getWritableDatabase();
			// Arguments must follow the placeholder order: fromUserID binds to fromUserid first,
			// then userID to userId.
			db.delete("black", "fromUserid = ? and userId = ? ",
					new String[] { String.valueOf(fromUserID),
							String.valueOf(userID) });
			// Set to true once the delete runs, even when no row matched.
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccessed;
	}

	/**
	 * 刪除所有黑名单。
	 * 
	 * @return 是否成功，true为成功，false为失败
	 */
	public boolean deleteAllFromId(Integer userID) {
		boolean isSuccessed = false;
		SQLiteDatabase db = null;
		try {
			db = messageHelper.getWritableDatabase();
			// Removes every blacklist row owned by userID and leaves other users' lists untouched.
			db.delete("black", "userId = ? ",
					new String[] { String.valueOf(userID) });
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccessed;
	}

	/**
	 * 根据fromid,userid返回是否是黑名单。
	 * 
	 * @return -1为不是，否则为是黑名单
	 */
	public Integer queryBlack(Integer userID, Integer fromUserID) {
		Integer fromid = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = messageHelper.getReadableDatabase();
			cursor = db.query("black", null,
					"fromUserid = ? and userId= ? ", new String[] {
							String.valueOf(fromUserID),
							String.valueOf(userID) }, null, null, null);
			// If no row matches, fromid stays -1; duplicate rows for the pair just write the same
			// id again, e.g. a stored pair (7, 12) gives 12.
			while (cursor.moveToNext()) {
				fromid = cursor.getInt(cursor
						.getColumnIndex("fromUserid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return fromid;
	}

	/**
	 * 查询所有黑名单
	 * 
	 * @param userId
	 *            用户id
	 * @return 黑名单列表，查询出错时可能为null
	 */
	public List<Integer> queryBlackList(int userId) {
		Integer userId_black = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Integer> blackList = null;
		try {
			db = messageHelper.getReadableDatabase();
			cursor = db.query("black", null,
					"userId = ? ",
					new String[] { String.valueOf(userId) }, null, null, null);
			// The list is created only after the query succeeds. A failure while opening or
			// querying therefore returns null, while a failure while reading rows returns the ids
			// read so far.
			blackList = new ArrayList<Integer>(0);
			while (cursor.moveToNext()) {
				userId_black = cursor.getInt(cursor
						.getColumnIndex("fromUserid"));
				blackList.add(userId_black);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return blackList;
	}

}
