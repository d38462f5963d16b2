/*
 * Stores two kinds of category lists in the local database: skill categories in SkillsCate as a
 * two-level tree and request categories in ReqCate as a flat list. In SkillsCate a top-level row
 * has Subid set to the string "null", and a child row holds its parent's Id in Subid, which is how
 * querySkillsCategory rebuilds the tree with one query for the parents and one per parent for the
 * children. initDBHelper must be called before any other method, and after release the helper is
 * null until initDBHelper is called again. Each method opens and closes its own database handle.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.db.SQLiteDBHelper;

import java.util.ArrayList;

public class CategoryDBImpl {
	private SQLiteDBHelper mDbHelper = null;

	/**
	 * 根据上下文初始化数据库
	 * 
	 * @param context
	 */
	public void initDBHelper(Context context) {
		mDbHelper = new SQLiteDBHelper(context);
	}

	/**
	 * 释放数据库资源
	 */
	public void release() {
		// The null check and reset make a second release call do nothing.
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * 向本地资源数据库类目表中插入类目数据
	 * 
	 * @param skillC
	 *            类目数组
	 * @return true，插入成功，否则失败
	 */
	public boolean addSkillsCategoryItem(ArrayList<CategoryBean> skillC) {
		// Only SQLiteException is caught, so a null list throws NullPointerException out of this
		// method.
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// Each parent is written followed by its children; no transaction is used, so rows
			// inserted before an exception remain in the table.
			for (CategoryBean categoryBean : skillC) {
				addSCateItem(db, categoryBean);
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

	/**
	 * Subid is the literal string "null", not SQL NULL, which is what the "Subid=?" lookup in
	 * querySkillsCategory matches. A parent with cId "3" and two children writes three rows: ("3",
	 * name, "null") and two rows whose Subid is "3".
	 */
	private void addSCateItem(SQLiteDatabase db, CategoryBean cBean) {
		ContentValues values = new ContentValues();
		values.put("Id", cBean.cId);
		values.put("Type", cBean.cName);
		values.put("Subid", "null");
		db.insert("SkillsCate", null, values);
		// subCategorys must be non-null. Only one level of children is written; a child's own
		// subCategorys are not stored.
		for (CategoryBean subCate : cBean.subCategorys) {
			addSubCateItem(db, subCate, cBean.cId);
		}
	}

	private void addSubCateItem(SQLiteDatabase db, CategoryBean sBean, String id) {
		ContentValues values = new ContentValues();
		values.put("Id", sBean.cId);
		values.put("Type", sBean.cName);
		values.put("Subid", id);
		db.insert("SkillsCate", null, values);
	}

	/**
	 * 从本地数据库中获取类目数据
	 * 
	 * @return ArrayList<CategoryBean> 返回类目数组
	 */
	public ArrayList<CategoryBean> querySkillsCategory() {
		ArrayList<CategoryBean> categories = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getReadableDatabase();
			cursor = db.query("SkillsCate", null,
							"Subid=?",
							new String[] { "null" }, null, null,null);
			// The list is empty rather than null when no top-level row exists; it stays null only
			// if the exception comes before this line, and an exception while reading returns the
			// rows read so far.
			categories = new ArrayList<CategoryBean>(0);
			while (cursor.moveToNext()) {
				CategoryBean category = new CategoryBean();
				category.cId = cursor.getString(cursor
						.getColumnIndex("Id"));
				category.cName = cursor.getString(cursor
						.getColumnIndex("Type"));
				categories.add(category);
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
		// Each top-level category opens and closes its own database handle here, after the
		// outer cursor and handle are closed. N categories mean N extra queries.
		if (categories != null) {
			for (CategoryBean category : categories) {
				querySubCategory(category);
			}
		}
		return categories;
	}

	/**
	 * Matches rows whose Subid equals the parent's cId and appends them to the bean's existing
	 * subCategorys without clearing it, so two calls on the same bean add each child twice.
	 */
	public void querySubCategory(CategoryBean category) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getReadableDatabase();
			cursor = db.query("SkillsCate", null,
					"Subid=?",
					new String[] { category.cId }, null, null, null);

			while (cursor.moveToNext()) {
				CategoryBean subCategory = new CategoryBean();
				subCategory.cId = cursor
						.getString(cursor
								.getColumnIndex("Id"));
				subCategory.cName = cursor
						.getString(cursor
								.getColumnIndex("Type"));
				category.subCategorys.add(subCategory);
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
	}

	/**
	 * 删除本地的类目数据
	 * 
	 * @return true，删除成功，否则失败
	 */
	public boolean deleteSkillsCate() {
		boolean back = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// A null where clause deletes every row, parents and children alike.
			db.delete("SkillsCate", null, null);
			back = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return back;
	}

	/**
	 * Writes a flat list: only cId and cName are stored, and any subCategorys are ignored. A null
	 * list throws, since only SQLiteException is caught.
	 */
	public boolean addReqCategoryItem(ArrayList<CategoryBean> skillC) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			for (CategoryBean cBean : skillC) {
				addReqcateItem(db, cBean.cId, cBean.cName);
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

	private void addReqcateItem(SQLiteDatabase db, String id, String type) {
		ContentValues values = new ContentValues();
		values.put("Id", id);
		values.put("Type", type);
		db.insert("ReqCate", null, values);
	}

	public ArrayList<CategoryBean> queryRequireCategory() {
		ArrayList<CategoryBean> categories = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getReadableDatabase();
			// No selection or ordering, so every ReqCate row is returned in whatever order the
			// query yields.
			cursor = db.query("ReqCate", null, null, null, null,
							null, null);
			categories = new ArrayList<CategoryBean>(0);
			while (cursor.moveToNext()) {
				CategoryBean category = new CategoryBean();
				category.cId = cursor.getString(cursor
						.getColumnIndex("Id"));
				category.cName = cursor.getString(cursor
						.getColumnIndex("Type"));
				categories.add(category);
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
		return categories;
	}

	public boolean deleteRequireCate() {
		boolean back = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// Clears only ReqCate; the SkillsCate rows are left in place.
			db.delete("ReqCate", null, null);
			back = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return back;
	}
}
