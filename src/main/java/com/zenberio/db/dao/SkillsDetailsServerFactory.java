/*
 * Caches skill details and their comments in two SQLite tables, skillsdetails and skillscomment,
 * linked by the skill id written as text. Saving writes the details row and then one row per
 * comment through one writable connection, reading loads the details row and then its comments,
 * and deleting clears both tables for an id. Each public data method opens its own database from
 * the helper and closes it in finally, and exceptions are logged and swallowed rather than thrown.
 */
package com.zenberio.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.util.DLog;
import com.zenberio.analysis.bean.CommentBean;
import com.zenberio.bean.DBSkillInfoBeen;
import com.zenberio.db.SQLiteDBHelper;

import java.util.ArrayList;

public class SkillsDetailsServerFactory {
	private SQLiteDBHelper mDbHelper = null;
	
	/**
	 * Each instance owns its own helper, built from the given Context.
	 */
	public SkillsDetailsServerFactory(Context context) {
		mDbHelper = new SQLiteDBHelper(context);
	}
	
	/**
	 * Both inserts share one connection without a transaction, so if the comment loop throws, the
	 * details row already written stays and the error is only logged.
	 */
	public void addSkillsDetails(DBSkillInfoBeen skillsInfoBean) {
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			addSkillDetails(skillsInfoBean, db);
			// Comments are keyed by String.valueOf(id), the same text stored in skillid, e.g. id
			// 42 becomes "42" in both tables; a null comment list throws here and is caught below.
			addComments(String.valueOf(skillsInfoBean.id), skillsInfoBean.comment, db);
		} catch (Exception e) {
			DLog.v("table occur", "SkillsDetailsServerFactory addSkillsDetails method error");
			e.printStackTrace();
		}finally{
			if (db!=null) db.close();
		}
        
	}
	
	/**
	 * Copies bean fields into columns of the same name, apart from id to skillid, name to
	 * skillname and category to categroy; the row id returned by insert is discarded.
	 */
	private void addSkillDetails(DBSkillInfoBeen skillsInfoBean,SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("skillid", String.valueOf(skillsInfoBean.id));
		values.put("skillname", skillsInfoBean.name);
		values.put("categroy", skillsInfoBean.category);
		values.put("style", skillsInfoBean.style);
		values.put("location", skillsInfoBean.location);
		values.put("detail", skillsInfoBean.detail);
		values.put("notes", skillsInfoBean.notes);
		values.put("saleTime", skillsInfoBean.saleTime);
		values.put("price", skillsInfoBean.price);
		values.put("swap", skillsInfoBean.swap);
		values.put("share", skillsInfoBean.share);
		values.put("refundRate", skillsInfoBean.refundRate);
		values.put("contactway", skillsInfoBean.contactway);
		values.put("requirements", skillsInfoBean.requirements);
		values.put("orderRate", skillsInfoBean.orderRate);
		values.put("answerTime", skillsInfoBean.answerTime);
		values.put("bigurl", skillsInfoBean.bigurl);
		values.put("userId", skillsInfoBean.userId);
		values.put("nickname", skillsInfoBean.nickname);
		values.put("gender", skillsInfoBean.gender);
		values.put("verifyNum", skillsInfoBean.verifyNum);
		values.put("jod", skillsInfoBean.jod);
		values.put("x", skillsInfoBean.x);
		values.put("y", skillsInfoBean.y);
		values.put("age",skillsInfoBean.age);
		db.insert("skillsdetails", null, values);	
	}
	
	private void addComments(String id,ArrayList<CommentBean> comment,SQLiteDatabase db) {
		
         // Each comment becomes its own row carrying the skill id, so all comments of a skill are
         // found by that id alone.
         for (CommentBean commentBean : comment) {
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("username", commentBean.username);
                values.put("commentmess", commentBean.commentmess);
                db.insert("skillscomment", null, values);
        }
	}
	
	/**
	 * Returns null when no row matches or the database cannot be opened; comments are attached
	 * only to a non-null result.
	 */
	public DBSkillInfoBeen selectSkillsDetails(long skillId) {
		SQLiteDatabase db = null;
		DBSkillInfoBeen skillsInfoBean = null;
    	try {
    		db= mDbHelper.getWritableDatabase();
    		String condition="select * from skillsdetails where skillid=?";
			Cursor cursor = db.rawQuery(condition, new String[]{String.valueOf(skillId)});
			// If several rows share the skillid, each pass replaces the bean, so the last row read
			// is the one returned.
			while (cursor.moveToNext()) {
				skillsInfoBean=new DBSkillInfoBeen();
				// The id is read back as text and parsed; a non-numeric value throws, is logged,
				// and the bean already created is returned with its remaining fields unset.
				skillsInfoBean.id=Long.valueOf(cursor.getString(cursor.getColumnIndex("skillid")));
				skillsInfoBean.name=cursor.getString(cursor.getColumnIndex("skillname"));
				skillsInfoBean.category=cursor.getString(cursor.getColumnIndex("categroy"));
				skillsInfoBean.style=cursor.getString(cursor.getColumnIndex("style"));
				skillsInfoBean.location=cursor.getString(cursor.getColumnIndex("location"));
				skillsInfoBean.detail=cursor.getString(cursor.getColumnIndex("detail"));
				skillsInfoBean.notes=cursor.getString(cursor.getColumnIndex("notes"));
				skillsInfoBean.saleTime=cursor.getString(cursor.getColumnIndex("saleTime"));
				skillsInfoBean.price=cursor.getString(cursor.getColumnIndex("price"));
				skillsInfoBean.swap=cursor.getString(cursor.getColumnIndex("swap"));
				skillsInfoBean.share=cursor.getString(cursor.getColumnIndex("share"));
				skillsInfoBean.refundRate=cursor.getString(cursor.getColumnIndex("refundRate"));
				skillsInfoBean.contactway=cursor.getString(cursor.getColumnIndex("contactway"));
				skillsInfoBean.requirements=cursor.getString(cursor.getColumnIndex("requirements"));
				skillsInfoBean.orderRate=cursor.getString(cursor.getColumnIndex("orderRate"));
				skillsInfoBean.answerTime=cursor.getString(cursor.getColumnIndex("answerTime"));
				skillsInfoBean.bigurl=cursor.getString(cursor.getColumnIndex("bigurl"));
				skillsInfoBean.userId=cursor.getString(cursor.getColumnIndex("userId"));
				skillsInfoBean.nickname=cursor.getString(cursor.getColumnIndex("nickname"));
				skillsInfoBean.gender=cursor.getString(cursor.getColumnIndex("gender"));
				skillsInfoBean.verifyNum=cursor.getString(cursor.getColumnIndex("verifyNum"));
				skillsInfoBean.jod=cursor.getString(cursor.getColumnIndex("jod"));
				skillsInfoBean.x=cursor.getString(cursor.getColumnIndex("x"));
				skillsInfoBean.y=cursor.getString(cursor.getColumnIndex("y"));
				skillsInfoBean.age=cursor.getString(cursor.getColumnIndex("age"));

				// shield is not a stored column; every bean read from the table gets this fixed
				// value.
				skillsInfoBean.shield="1";
			}
		} catch (Exception e) {
			DLog.v("table occur", "SkillsDetailsServerFactory selectSkillsDetails method error");
			e.printStackTrace();			
		}finally{
			if (db!=null) db.close();
		}
		// getCommentBean opens and closes the database itself, so comments are read after this
		// cursor's database is closed.
		if (skillsInfoBean!=null) skillsInfoBean.comment=getCommentBean(String.valueOf(skillId));
		return skillsInfoBean;
	}
	
	/**
	 * Matches the id column against the given text as-is, so it must be in the same form
	 * addComments wrote; returns an empty list, never null, when nothing matches or the query
	 * fails.
	 */
	public ArrayList<CommentBean> getCommentBean(String skillId){
		SQLiteDatabase db = null;
		ArrayList<CommentBean> commentBean = new ArrayList<CommentBean>();
		try {
			db = mDbHelper.getReadableDatabase();
			String condition = "select * from skillscomment where id=?";
			Cursor cursor = db.rawQuery(condition, new String[]{skillId});
			while (cursor.moveToNext()) {
				CommentBean comment = new CommentBean();
				comment.username = cursor.getString(cursor.getColumnIndex("username"));
				comment.commentmess = cursor.getString(cursor.getColumnIndex("commentmess"));
				commentBean.add(comment);
			}
		} catch (Exception e) {
			DLog.v("table occur", "SkillsDetailsServerFactory getCommentBean method error");
			e.printStackTrace();
		}finally{
			if (db!=null) db.close();
		}
		return commentBean;
	}
    
	/**
	 * Removes the details row and its comments by the same id text; the two deletes are separate
	 * statements, so a failure on the second leaves the first done.
	 */
	public void deleteSkillsDetails(long skillId) {
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			db.delete("skillsdetails", "skillid=?", new String[]{String.valueOf(skillId)});
			db.delete("skillscomment", "id=?", new String[]{String.valueOf(skillId)});
		} catch (Exception e) {
			DLog.v("table occur", "SkillsDetailsServerFactory deleteSkillsDetails method error");
			e.printStackTrace();
		}finally{
			if (db!=null) db.close();
		}
	}

}
