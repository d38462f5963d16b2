/*
 * Stores, looks up, updates and deletes chat messages in the SQLite table "msg" through the
 * MessageDBHelper given to setHelper, which must be set before any other call. Each public method
 * opens its own database handle, does its work and closes the handle in a finally block, so no
 * connection is held between calls. Every insert goes through the two-argument addMessage, which
 * takes a handle that is already open and leaves it open. Most methods catch exceptions, print the
 * stack trace and report failure through their return value: false, null, a partly filled result
 * or an unchanged id.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenberio.bean.MessageBean;
import com.zenberio.db.MessageDBHelper;
import com.zenberio.db.dao.MsgDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据层操作：增删改查 Msg
 */
public class MsgDaoImpl implements MsgDao{

	/**
	 * Supplies every database handle this class opens; it stays null until setHelper is called.
	 */
	private MessageDBHelper messageHelper;
	
	/**
	 * Must run before any other method, since each of them calls getWritableDatabase or
	 * getReadableDatabase on this helper.
	 */
	public void setHelper(MessageDBHelper messageHelper){
		this.messageHelper = messageHelper;
	}
	
	/**
	 * Inserts one message through the shared insert helper and reports success only when SQLite
	 * returned a positive row id.
	 */
	@Override
	public boolean addMessage(MessageBean newMessage) {

		SQLiteDatabase database = null;
		long id = 0;
		boolean isSuccessed = false;
		
		try	{
			database = messageHelper.getWritableDatabase();	
			id = addMessage(newMessage,database);
			// SQLiteDatabase.insert returns -1 on failure, so -1, like the starting 0, leaves the
			// result false.
			if(id>0)
				isSuccessed = true;
			
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {

			// Null when getWritableDatabase threw, so the handle is closed only if it was actually
			// opened.
			if (database != null) 
				database.close();
			

		}
		
		return isSuccessed;
	}
	
	/**
	 * Builds the same row values as the shared insert helper but inline, then hands back the
	 * caller's own bean so the caller can read the new row id from it.
	 */
	@Override
	public MessageBean addMessageforResult(MessageBean newMessage){
		SQLiteDatabase database = null;
		
		try {
			database = messageHelper.getWritableDatabase();
			ContentValues msgValues = new ContentValues();
			msgValues.put("msgid",		newMessage.msgID);
			msgValues.put("userId",		newMessage.userID);
			msgValues.put("fromuserId", newMessage.fromUserID);
			msgValues.put("content", 	newMessage.content);
			msgValues.put("date", 		newMessage.dateTime);
			msgValues.put("issend",		newMessage.isSend);
			msgValues.put("type",		newMessage.type);
			msgValues.put("isSuccess", 	newMessage.isSuccess);
			msgValues.put("isRead", 	0);
			long msgID = database.insert("msg", null, msgValues);
			// A failed insert returns -1; the bean's id is then left as it was, which is how a
			// caller can tell that nothing was stored.
			if (msgID != -1)
				newMessage.id = msgID;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
		return newMessage;
	}
	/**
	 * Inserts a received message only if no row already has its msgid, and returns true when it
	 * was a duplicate and was skipped. A failed insert or a query error still returns false, so
	 * false means "not already present", not "stored".
	 */
	@Override
	public boolean addReceiveMessage(MessageBean newMessage) {
		boolean isExist = false;

		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = messageHelper.getWritableDatabase();
			// 先查询数据库中是否有数据
			String sql = "msgid = ? ";
			cursor = database.query("msg", null, sql,
					new String[] { String.valueOf(newMessage.msgID) }, null,
					null, null);
			// An empty cursor means this msgid is new. The insert reuses the same open handle, so
			// it closes only once in the finally block.
			if (!cursor.moveToFirst()) {
				addMessage(newMessage,database);
			} else {
				isExist = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return isExist;
	}
	/**
	 * Single place that maps a MessageBean onto the table's columns and inserts it. The caller
	 * owns the handle and must open it before the call and close it afterwards. New rows always
	 * start unread (isRead 0), whatever the bean holds. Returns the new row id, or -1 on failure.
	 */
	public long addMessage(MessageBean newMessage,SQLiteDatabase database){
		ContentValues msgValues = new ContentValues();
		msgValues.put("msgid", newMessage.msgID);
		msgValues.put("userId", newMessage.userID);
		msgValues.put("fromuserId", newMessage.fromUserID);
		msgValues.put("content", newMessage.content);
		msgValues.put("date", newMessage.dateTime);
		msgValues.put("issend", newMessage.isSend);
		msgValues.put("type", newMessage.type);
		msgValues.put("isSuccess", newMessage.isSuccess);
		msgValues.put("isRead", 0);
		return database.insert("msg", // table name
				null, // nullColumnHack
				msgValues // ContentValues to insert
				);
	}
	
	/**
	 * Inserts every message in the list over one shared handle. A null list returns false at once,
	 * without opening the database.
	 */
	@Override
	public boolean addMessage(List<MessageBean> newMessage) {
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		if (newMessage == null) {
			return false;
		}
		
		try {
			database = messageHelper.getWritableDatabase();	
			if (!newMessage.isEmpty()) {
				for (MessageBean m : newMessage) {
					// The id returned for each insert is ignored, so a row that fails to insert
					// without throwing does not change the result.
					addMessage(m,database);
				}
				// Reached only for a non-empty list. An empty list opens and closes the database
				// and returns false.
				isSuccessed = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (database != null) 
				database.close();
		}
		
		return isSuccessed;
	}

	/**
	 * Deletes every row of the table by passing a null where clause.
	 */
	@Override
	public boolean deleteAll() {
		
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();
			database.delete("msg", // table name
					null, // selections
					null // selections args
					);
			// Set whenever delete did not throw, even when the table was already empty. The same
			// holds for the other delete and update methods below.
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null) 
				database.close();
			
		}
		return isSuccessed;
	}
	/**
	 * Deletes the single row whose primary key "id" equals ID. It does not match the server-side
	 * msgid.
	 */
	@Override
	public boolean deleteMessageFromId(long ID) {

		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();
			database.delete("msg", // table name
					"id = ? ", 		// selections
					new String[]{ String.valueOf(ID)} // selections args
					);
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null)
				database.close();

		}
		return isSuccessed;
	
	};
	/**
	 * Deletes only rows stored with exactly this userId and fromuserId. Rows saved with the two
	 * values swapped are kept. For example, deleteMessage(1, 2) leaves a row with userId 2 and
	 * fromuserId 1.
	 */
	@Override
	public boolean deleteMessage(int userID, int fromUserID) {
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();
			String where = "userId = ? AND fromuserId= ?";
			database.delete("msg", // table name
					where, 		// selections
					new String[]{ String.valueOf(userID), String.valueOf(fromUserID)} // selections args
					);
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null)
				database.close();

		}
		return isSuccessed;
	}
	
	/**
	 * Deletes every message whose date is at or before the given value, inside an explicit
	 * transaction.
	 */
	@Override
	public boolean deleteMessageFromDate(long date) {
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();
			String where = "date<= ?";
			database.beginTransaction();
			database.delete("msg", 			// table name
					where, 					// selections
					new String[]{String.valueOf(date)} 	// selections args
					);
			// Marks the transaction for commit. If delete throws first, this line is skipped and
			// endTransaction in finally rolls the delete back.
			database.setTransactionSuccessful();
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				// Called before close so the transaction begun above is committed or rolled back
				// while the handle is still open.
				database.endTransaction();
				database.close();
			}
		}
		return isSuccessed;
	}
	
	/**
	 * 更新消息
	 */
	@Override
	public boolean updateMessage(MessageBean newMessage) {

		// Rewrites every stored column of the row whose id equals newMessage.id with the bean's
		// current values.
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();

			ContentValues msgValues = new ContentValues();
			msgValues.put("msgid", newMessage.msgID);
			msgValues.put("userId", newMessage.userID);
			msgValues.put("fromuserId", newMessage.fromUserID);
			msgValues.put("content", newMessage.content);
			msgValues.put("date", newMessage.dateTime);
			msgValues.put("issend", newMessage.isSend);
			msgValues.put("type", newMessage.type);
			msgValues.put("isSuccess", newMessage.isSuccess);
			// Unlike an insert, an update always marks the row as read, whatever newMessage.isRead
			// holds.
			msgValues.put("isRead", 1);

			String where = "id= ?";

			database.update("msg", // table name
					msgValues, 	// ContentValues containing row data
					where, 		// where clause
					new String[]{ String.valueOf(newMessage.id)} // values for ?'s in WHERE clause
					);
			isSuccessed=true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null)
				database.close();
		}
		
		return isSuccessed;
	}

	/**
	 * 当且仅当发送消息时，更新消息的发送状态并标记为已读
	 * @param date 消息在数据库中的id
	 * @param state 发送状态
	 * @return 是否更新成功
	 */
	@Override
	public boolean updateSendMessage(long date,int state) {
		// Changes only the send state and the read flag. The date parameter is used as the row's
		// primary key id, as the where clause below shows.
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();

			ContentValues msgValues = new ContentValues();
			msgValues.put("isSuccess", state);
			msgValues.put("isRead", 1);

			String where = "id= ?";

			database.update("msg", // table name
					msgValues, 	// ContentValues containing row data
					where, 		// where clause
					new String[]{ String.valueOf(date)} // values for ?'s in WHERE clause
					);
			isSuccessed=true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null)
				database.close();
		}
		
		return isSuccessed;
	}
	/**
	 * Looks up one message by its msgid and returns null when no row matches or the query fails.
	 */
	@Override
	public MessageBean queryMessage(int ID) {

		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			String selection = "msgid = ? ";
			String[] selectionArgs = { String.valueOf(ID) };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			resultCursor = database.query("msg", // a. table
					columns, // b. column names
					selection, // c. selections
					selectionArgs, // d. selections args
					groupBy, // e. group by
					having, // f. having
					orderBy // g. order by
					);

			// If several rows share a msgid, each pass replaces msgBean, so the last row read is
			// returned. The bean's row id is not read here.
			while (resultCursor.moveToNext()) {

				msgBean = new MessageBean();
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
						.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
							.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor!=null) 
				resultCursor.close();

			if (database != null)
				database.close();
			
		}
		
		return msgBean;
	}

	/**
	 * 查询msg，倒序返回，倒序存入list
	 * @param userID
	 * @param fromUserID
	 * @param num
	 * @return
	 */
	@Override
	public List<MessageBean> queryMsgList(int userID, int fromUserID, int num) {

		// Stays null if the query throws, because the list is created only after the query
		// succeeds. Callers can therefore get null instead of an empty list.
		List<MessageBean> listMsg = null;
		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			String selection = "userId = ? AND fromuserId=?";
			String[] selectionArgs = { String.valueOf(userID),
					String.valueOf(fromUserID) };
			String groupBy = null;
			String having = null;
			String orderBy2 ="id desc";
			// Means offset 0 with a limit of num rows. Combined with "id desc", it picks the num
			// newest rows of this conversation.
			String limit = "0," + Integer.toString(num);
			resultCursor = database.query("msg", // a. table
					columns, // b. column names
					selection, // c. selections
					selectionArgs, // d. selections args
					groupBy, // e. group by
					having, // f. having
					orderBy2, // g. order by
					limit// h. limit
					);
			
			listMsg = new ArrayList<MessageBean>(0);

			// Walking the cursor from its last row back to its first reverses the newest-first
			// order. For example, with ids 1 to 10 and num 3, the query yields 10, 9, 8 and the
			// list becomes 8, 9, 10, oldest first. When there are no rows, moveToLast returns
			// false and the empty list is returned.
			if (resultCursor.moveToLast()) {
			do {
				msgBean = new MessageBean();
				msgBean.id = resultCursor.getLong(resultCursor.getColumnIndex("id"));
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
										.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
							.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
				listMsg.add(msgBean);
			} while (resultCursor.moveToPrevious());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor != null)
				resultCursor.close();

			if (database != null)
				database.close();
		}
		
		return listMsg;
	
	}

	/**
	 * 查询所有Msg record,按orderBy排列
	 */
	@Override
	public List<MessageBean> queryMsgList(int userID, int fromUserID, String orderBy) {
		
		// Returns all rows of the conversation in the order given by orderBy, which goes into the
		// ORDER BY clause as raw SQL. A null orderBy leaves the order unspecified. On a query
		// error it returns null.
		List<MessageBean> listMsg = null;
		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			String selection = "userId = ? AND fromuserId=?";
			String[] selectionArgs = { String.valueOf(userID),
					String.valueOf(fromUserID) };
			String groupBy = null;
			String having = null;
			String orderBy2 = orderBy;
			resultCursor = database.query("msg", // a. table
					columns, // b. column names
					selection, // c. selections
					selectionArgs, // d. selections args
					groupBy, // e. group by
					having, // f. having
					orderBy2 // g. order by
					);

			listMsg = new ArrayList<MessageBean>(0);

		while (resultCursor.moveToNext()) {

				// The primary key id is not read into these beans, so they keep their default id.
				msgBean = new MessageBean();
				
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
						.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
						.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
				listMsg.add(msgBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor != null)
				resultCursor.close();

			if (database != null)
				database.close();
		}

		return listMsg;
		
	}

	/**
	 * Returns the largest msgid stored in any row, or 0 when the table is empty or the query
	 * fails.
	 */
	@Override
	public long queryMaxMessageId() {
		long id = 0;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;
		
		try {
			database = messageHelper.getWritableDatabase();
			
			String[] columns = new String[]{"msgid"};
			String orderBy = "msgid DESC";
			resultCursor = database.query(
					"msg",					//table
					columns, 	//colums
					null,		//selection
					null,	 	//selectionArgs
					null,		//groupBy
					null,		//having
					orderBy		//order by
					);
			// The result of moveToFirst is not checked. On an empty table the getLong below
			// throws, and the catch returns the starting 0.
			resultCursor.moveToFirst();
			id = resultCursor.getLong(resultCursor.getColumnIndex("msgid"));
		} catch (Exception e) {
			// 表为空或查询失败时返回当前的id
			return id;
		}finally{
			if (resultCursor!= null)
				resultCursor.close();
			if (database != null){
				database.close();
			}
		}
		
		return id;
	}

	
	
	/**
	 * 获取userID与fromUserID最新的一条聊天记录
	 */
	@Override
	public MessageBean queryLastedMessage(int userID, int fromUserID) {

		// Returns the newest row of the conversation by primary key. On a query error it returns
		// null.
		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			String selection = "userId = ? AND fromuserId=?";
			String[] selectionArgs = { String.valueOf(userID),
					String.valueOf(fromUserID) };
			String groupBy = null;
			String having = null;
			String orderBy2 ="id DESC";
			resultCursor = database.query("msg", // a. table
					columns, 		// b. column names
					selection, 		// c. selections
					selectionArgs, 	// d. selections args
					groupBy, 		// e. group by
					having, 		// f. having
					orderBy2 		// g. order by
					);

			// The return value is ignored. When no row matches, the reads that follow throw after
			// the bean was created, so the caller gets a bean holding only default values rather
			// than null.
			resultCursor.moveToFirst();
				msgBean = new MessageBean();
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
						.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
							.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor!= null) 
				resultCursor.close();

			if (database != null)
				database.close();
			
		}
		
		return msgBean;
	}

	/**
	 * 与服务器同步消息
	 * @return 服务器消息的msgID
	 */
	@Override
	public long addMessage(List<MessageBean> msgs, long maxMsgID) {
		
		// Stores a batch of messages from the server and returns the largest msgid among them and
		// maxMsgID. A null list returns maxMsgID unchanged, while an empty list returns 0.
		SQLiteDatabase database = null;
		long maxid = 0;

		if (msgs == null) {
			return maxMsgID;
		}
		try {
			database = messageHelper.getWritableDatabase();	
			if (!msgs.isEmpty()) {
				// Seeding with the caller's value means a batch of older messages cannot lower it.
				// For example, with maxMsgID 50 and msgIDs 48, 53 and 51, the result is 53.
				maxid = maxMsgID;
				for (MessageBean m : msgs) {
					addMessage(m,database);
					// The running maximum counts each message even when its insert returns -1. If
					// an insert throws, the loop stops and the maximum of the messages already
					// processed is returned.
					if (m.msgID>maxid) {
						maxid= m.msgID;
					}
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (database != null) 
				database.close();
		}
		return maxid;
	}

	/**
	 * 查询id大于给定id的Msg record,id升序排列
	 */
	@Override
	public List<MessageBean> queryMsgList(int userID, int fromUserID, long id) {
		
		// Returns the conversation's rows whose primary key is above the given id, oldest first.
		// It fits fetching messages newer than one already shown. On a query error it returns
		// null.
		List<MessageBean> listMsg = null;
		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			// The id compared here is the local primary key, not the server msgid.
			String selection = "userId=? AND fromuserId=? AND id>? ";
			String[] selectionArgs = { String.valueOf(userID),
					String.valueOf(fromUserID),String.valueOf(id)};
			String groupBy = null;
			String having = null;
			String orderBy = "id ASC";
			resultCursor = database.query("msg", // a. table
					columns, // b. column names
					selection, // c. selections
					selectionArgs, // d. selections args
					groupBy, // e. group by
					having, // f. having
					orderBy // g. order by
					);

			listMsg = new ArrayList<MessageBean>(0);

			while (resultCursor.moveToNext()) {
				msgBean = new MessageBean();
				msgBean.id = resultCursor.getLong(resultCursor.getColumnIndex("id"));
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
						.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
							.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
				listMsg.add(msgBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor != null)
				resultCursor.close();

			if (database != null)
				database.close();
		}

		return listMsg;
		
	}

	@Override
	public List<MessageBean> queryMsgList(int userID, int fromUserID, int num,
			long id) {
		
		// Pages backwards through history. It returns up to num rows with a primary key below the
		// given id, newest first, with no reversal. For example, with ids 1 to 10, an id of 8 and
		// num 3, the list is 7, 6, 5.
		List<MessageBean> listMsg = null;
		MessageBean msgBean = null;
		SQLiteDatabase database = null;
		Cursor resultCursor = null;

		try {
			database = messageHelper.getReadableDatabase();

			String[] columns = null;
			String selection = "userId=? AND fromuserId=? AND id<? ";
			String[] selectionArgs = { String.valueOf(userID),
					String.valueOf(fromUserID), Long.toString(id)};
			String groupBy = null;
			String having = null;
			String orderBy2 ="id desc";
			// Offset 0 with a count of num. A num of 0 yields an empty list, and in SQLite a
			// negative count removes the limit.
			String limit = "0," + Integer.toString(num);
			resultCursor = database.query("msg", // a. table
					columns, // b. column names
					selection, // c. selections
					selectionArgs, // d. selections args
					groupBy, // e. group by
					having, // f. having
					orderBy2, // g. order by
					limit// h. limit
					);

			listMsg = new ArrayList<MessageBean>(0);

			while (resultCursor.moveToNext()) {
				msgBean = new MessageBean();
				msgBean.id = resultCursor.getLong(resultCursor.getColumnIndex("id"));
				msgBean.userID = resultCursor.getInt(resultCursor.getColumnIndex("userId"));
				msgBean.fromUserID = resultCursor.getInt(resultCursor
						.getColumnIndex("fromuserId"));
				msgBean.content = resultCursor.getString(resultCursor
						.getColumnIndex("content"));
				msgBean.dateTime = resultCursor.getLong(resultCursor
						.getColumnIndex("date"));
				msgBean.isSend = resultCursor.getInt(resultCursor
						.getColumnIndex("issend"));
				msgBean.msgLenght = resultCursor.getInt(resultCursor
						.getColumnIndex("length"));
				msgBean.msgID = resultCursor.getLong(resultCursor
						.getColumnIndex("msgid"));
				msgBean.type = resultCursor.getInt(resultCursor
							.getColumnIndex("type"));
				msgBean.isSuccess = resultCursor.getInt(resultCursor
						.getColumnIndex("isSuccess"));
				msgBean.isRead = resultCursor.getInt(resultCursor
						.getColumnIndex("isRead"));
				listMsg.add(msgBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor != null)
				resultCursor.close();

			if (database != null)
				database.close();
		}

		return listMsg;
	}

	/**
	 * Sets only the read flag of the row with this primary key and leaves its other columns
	 * unchanged.
	 */
	@Override
	public boolean updateMessageIsRead(long id, int isRead) {
		
		SQLiteDatabase database = null;
		boolean isSuccessed = false;
		
		try {
			database = messageHelper.getWritableDatabase();

			ContentValues msgValues = new ContentValues();
			msgValues.put("isRead", isRead);

			String where = "id= ?";

			database.update("msg", // table name
					msgValues, 	// ContentValues containing row data
					where, 		// where clause
					new String[]{ String.valueOf(id)} // values for ?'s in WHERE clause
					);
			isSuccessed=true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (database != null)
				database.close();
		}
		
		return isSuccessed;
	
	}



}
