package com.zenberio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenberio.db.table.ChatTable;
import com.zenberio.db.table.MsgTable;
import com.zenberio.db.table.PullBlackTable;

/**
 * 消息数据库：聊天消息(msg)、会话列表(chat)、黑名单(black)
 */
public class MessageDBHelper extends SQLiteOpenHelper {

	private static final String	DB_NAME		= "message.db";
	/**
	 * Raising the version runs onUpgrade, which drops all three tables and loses the stored
	 * messages, conversations and blacklist.
	 */
	private static final int	DB_VERSION	= 1;

	public MessageDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 聊天消息
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MsgTable.TABLE_NAME + " ("
				+ MsgTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MsgTable.MSGID + " INTEGER, "
				+ MsgTable.TYPE + " INTEGER, "
				+ MsgTable.USERID + " INTEGER, "
				+ MsgTable.FROMUSERID + " INTEGER, "
				+ MsgTable.CONTENT + " TEXT, "
				+ MsgTable.LENGTH + " INTEGER, "
				+ MsgTable.DATE + " INTEGER, "
				+ MsgTable.ISSEND + " INTEGER, "
				+ MsgTable.ISREAD + " INTEGER, "
				+ MsgTable.ISSUCCESS + " INTEGER)");

		// 会话列表，每个会话一行
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatTable.TABLE_NAME + " ("
				+ ChatTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ChatTable.USERID + " INTEGER, "
				+ ChatTable.FROMUSERID + " INTEGER, "
				+ ChatTable.NAME + " TEXT, "
				+ ChatTable.HEAD + " TEXT, "
				+ ChatTable.HEAD_DATE + " INTEGER, "
				+ ChatTable.LANTITUDE + " REAL, "
				+ ChatTable.LONGITUDE + " REAL, "
				+ ChatTable.DATE + " INTEGER, "
				+ ChatTable.UNREADCOUNT + " INTEGER, "
				+ ChatTable.LASTCONTENT + " TEXT, "
				+ ChatTable.ISNEW + " INTEGER, "
				+ ChatTable.POINT + " INTEGER)");

		// 黑名单
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PullBlackTable.TABLE_NAME + " ("
				+ PullBlackTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PullBlackTable.USERID + " INTEGER, "
				+ PullBlackTable.FROMUSERID + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MsgTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ChatTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PullBlackTable.TABLE_NAME);
		// After the drops, onCreate rebuilds the tables empty. IF NOT EXISTS there only matters on
		// a first create.
		onCreate(db);
	}
}
