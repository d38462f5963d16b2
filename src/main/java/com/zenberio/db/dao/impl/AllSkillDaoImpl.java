/*
 * Caches skill listings in the local "allskill" table, keyed by city, skill type and page number.
 * addSkills writes a list of beans as rows, querySkills reads one city/type/page back into a
 * SkillsList, and deleteSkills clears every page for a city and type. Each public method opens its
 * own database handle from the shared helper and closes it in a finally block, so no handle
 * outlives a call. The two-argument addSkills reuses the handle its caller opened.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.android.util.DLog;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.db.SQLiteDBHelper;
import com.zenberio.db.dao.AllSkillDAOServer;

import java.util.ArrayList;

public class AllSkillDaoImpl implements AllSkillDAOServer {

	/**
	 * Created once per DAO; every call takes a fresh database handle from it and closes that
	 * handle before returning.
	 */
	private SQLiteDBHelper mDbHelper = null;

	public AllSkillDaoImpl(Context context) {
		mDbHelper = new SQLiteDBHelper(context);
	}

	/**
	 * Returns null if any exception occurs while reading, and an empty list when no row matches;
	 * rows come back in whatever order the query yields, since none is requested.
	 */
	@Override
	public SkillsList querySkills(String cityID, String cateGory, String skillType, String currentPage) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DLog.i("AllSkillDaoImpl", "Now try querySkills");
			SkillsList skillsList = new SkillsList();
			try {
				DLog.i("AllSkillDaoImpl", "Now try getReadableDatabase");
				db = mDbHelper.getReadableDatabase();
				DLog.i("AllSkillDaoImpl", "  getReadableDatabase OK!");
				cursor = db.query("allskill", 
						null, 
						"cityID = ? and skillType = ? and currentPage = ? ",
						new String[] { cityID, skillType, currentPage },
						null, null, null);
				DLog.i("AllSkillDaoImpl", cityID + ">>" + skillType + ">>" +currentPage+">>:" + cursor);
				// countpage stays at -1 for every result built here; the rows themselves carry no
				// page count.
				skillsList.countpage = -1;
				while (cursor.moveToNext()) {
					SkillsBean skillsBean = new SkillsBean();
					// skillid is written as a long but read back as a string and parsed to int, so
					// a value that does not fit in an int throws, and the catch below turns the
					// whole query into null.
					skillsBean.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("skillid")));
					skillsBean.name = cursor.getString(cursor.getColumnIndex("name"));
					skillsBean.price = cursor.getString(cursor.getColumnIndex("price"));
					skillsBean.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
					skillsBean.detail = cursor.getString(cursor.getColumnIndex("detail"));
					skillsBean.style = cursor.getString(cursor.getColumnIndex("style"));
					skillsList.skillsList.add(skillsBean);
				}
				DLog.d("skillslist.countpage = ", ""+skillsList.countpage);
				return skillsList;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} finally {
			// Runs after either return, so the cursor and handle are already closed when the
			// caller gets the list.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Removes every cached page for the city and type in one statement; returns true even when no
	 * row matched, false only when an SQLiteException is thrown.
	 */
	@Override
	public boolean deleteSkills(String cityId, String skillsType) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getReadableDatabase();
			db.delete("allskill", "cityID= ? and skillType= ?", new String[] { cityId, skillsType });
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

	/**
	 * Returns false for a null or empty list. SQLiteDatabase.insert reports a rejected row by
	 * returning -1 rather than throwing, so such a row still leaves the result true.
	 */
	@Override
	public boolean addSkills(ArrayList<SkillsBean> allSkillGroup) {
		boolean isSuccess = false;
		if (allSkillGroup == null) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			if (allSkillGroup.isEmpty() == false) {
				for (SkillsBean skillsBean : allSkillGroup) {
					addSkills(skillsBean, db);
				}
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * The caller owns db and closes it. The three key columns are stored through Long.valueOf, so
	 * querySkills must pass the same values as text, e.g. currentPage 2 is matched by the argument
	 * "2".
	 */
	public void addSkills(SkillsBean skillsBean, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("skillid", Long.valueOf(skillsBean.id));
		values.put("name", skillsBean.name);
		values.put("price", skillsBean.price);
		values.put("photoUrl", skillsBean.photoUrl);
		values.put("detail", skillsBean.detail);
		values.put("style", skillsBean.style);
		values.put("cityID", Long.valueOf(skillsBean.cityID));
		values.put("skillType", Long.valueOf(skillsBean.skillType));
		values.put("currentPage", Long.valueOf(skillsBean.currentPage));
		db.insert("allskill", null, values);
	}

}
