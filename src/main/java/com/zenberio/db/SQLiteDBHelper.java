package com.zenberio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenberio.db.table.ALLSkillsTable;
import com.zenberio.db.table.CityTable;
import com.zenberio.db.table.CommentTable;
import com.zenberio.db.table.MembersTable;
import com.zenberio.db.table.ProvinceTable;
import com.zenberio.db.table.ReqCateTable;
import com.zenberio.db.table.SkillContentTable;
import com.zenberio.db.table.SkillsCateTable;
import com.zenberio.db.table.SkillsDetailsTable;
import com.zenberio.db.table.TraceTable;

/**
 * 本地缓存数据库：技能列表、类目、达人、省市、技能详情及评论、足迹
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

	private static final String	DB_NAME		= "zenberio.db";
	/**
	 * Raising the version drops all ten tables listed in onUpgrade and recreates them empty.
	 */
	private static final int	DB_VERSION	= 1;

	public SQLiteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 技能列表缓存
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ALLSkillsTable.TABLE_NAME + " ("
				+ ALLSkillsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ALLSkillsTable.skillID + " INTEGER, "
				+ ALLSkillsTable.SKILNAME + " TEXT, "
				+ ALLSkillsTable.PHOTHURL + " TEXT, "
				+ ALLSkillsTable.PRICE + " TEXT, "
				+ ALLSkillsTable.STYLE + " TEXT, "
				+ ALLSkillsTable.DETAIL + " TEXT, "
				+ ALLSkillsTable.CURRENTPAGE + " INTEGER, "
				+ ALLSkillsTable.SELECTTYPE + " INTEGER, "
				+ ALLSkillsTable.CITYID + " INTEGER, "
				+ ALLSkillsTable.SKILLTYPE + " INTEGER)");

		// 技能类目，一级类目的Subid为"null"
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SkillsCateTable.TABLE_NAME + " ("
				+ SkillsCateTable.ID + " TEXT, "
				+ SkillsCateTable.TYPE + " TEXT, "
				+ SkillsCateTable.subID + " TEXT)");

		// 需求类目
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ReqCateTable.TABLE_NAME + " ("
				+ ReqCateTable.ID + " TEXT, "
				+ ReqCateTable.TYPE + " TEXT)");

		// 达人
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MembersTable.TABLE_NAME + " ("
				+ MembersTable.id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MembersTable.memberID + " INTEGER, "
				+ MembersTable.avatar + " TEXT, "
				+ MembersTable.currentPage + " INTEGER, "
				+ MembersTable.x + " TEXT, "
				+ MembersTable.y + " TEXT)");

		// 达人的技能标签，SKILL_ID中存的是达人ID
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SkillContentTable.TABLE_NAME + " ("
				+ SkillContentTable.SKILL_ID + " INTEGER, "
				+ SkillContentTable.SKILL_CONTENT_ID + " INTEGER, "
				+ SkillContentTable.SKILL_CONTENT + " TEXT)");

		// 省份
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProvinceTable.TABLE_NAME + " ("
				+ ProvinceTable.PROVINCEID + " INTEGER, "
				+ ProvinceTable.PROVINCENAME + " TEXT)");

		// 城市
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CityTable.TABLE_NAME + " ("
				+ CityTable.CITYID + " INTEGER, "
				+ CityTable.CITYNAME + " TEXT, "
				+ CityTable.PROVINCEID + " INTEGER)");

		// 技能详情，skillid以文本存放
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SkillsDetailsTable.TableName + " ("
				+ SkillsDetailsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SkillsDetailsTable.skillID + " TEXT, "
				+ SkillsDetailsTable.category + " TEXT, "
				+ SkillsDetailsTable.skillName + " TEXT, "
				+ SkillsDetailsTable.price + " TEXT, "
				+ SkillsDetailsTable.detail + " TEXT, "
				+ SkillsDetailsTable.style + " TEXT, "
				+ SkillsDetailsTable.location + " TEXT, "
				+ SkillsDetailsTable.x + " TEXT, "
				+ SkillsDetailsTable.y + " TEXT, "
				+ SkillsDetailsTable.nickname + " TEXT, "
				+ SkillsDetailsTable.age + " TEXT, "
				+ SkillsDetailsTable.jod + " TEXT, "
				+ SkillsDetailsTable.gender + " TEXT, "
				+ SkillsDetailsTable.userId + " TEXT, "
				+ SkillsDetailsTable.bigurl + " TEXT, "
				+ SkillsDetailsTable.contactway + " TEXT, "
				+ SkillsDetailsTable.verifyNum + " TEXT, "
				+ SkillsDetailsTable.saleTime + " TEXT, "
				+ SkillsDetailsTable.refundRate + " TEXT, "
				+ SkillsDetailsTable.answerTime + " TEXT, "
				+ SkillsDetailsTable.orderRate + " TEXT, "
				+ SkillsDetailsTable.share + " TEXT, "
				+ SkillsDetailsTable.swap + " TEXT, "
				+ SkillsDetailsTable.requirements + " TEXT, "
				+ SkillsDetailsTable.notes + " TEXT)");

		// 技能评论，id为所属技能的ID，一个技能有多条评论
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CommentTable.TableName + " ("
				+ CommentTable.ID + " TEXT, "
				+ CommentTable.username + " TEXT, "
				+ CommentTable.commentmess + " TEXT)");

		// 足迹，id为当前用户的ID，一个用户有多条足迹
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TraceTable.TABLE_NAME + " ("
				+ TraceTable.ID + " INTEGER, "
				+ TraceTable.USERID + " INTEGER, "
				+ TraceTable.NAME + " TEXT, "
				+ TraceTable.HEAD + " TEXT, "
				+ TraceTable.LANTITUDE + " REAL, "
				+ TraceTable.LONGITUDE + " REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 缓存数据，升级时重建
		db.execSQL("DROP TABLE IF EXISTS " + ALLSkillsTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SkillsCateTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ReqCateTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MembersTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SkillContentTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProvinceTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + CityTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SkillsDetailsTable.TableName);
		db.execSQL("DROP TABLE IF EXISTS " + CommentTable.TableName);
		db.execSQL("DROP TABLE IF EXISTS " + TraceTable.TABLE_NAME);
		// onCreate after the drops brings back the same ten tables, all empty.
		onCreate(db);
	}
}
