/*
 * Stores province and city rows in an SQLite database opened through SQLiteDBHelper, and reads
 * them back. The two bulk add methods open one writable connection and pass it to a private add
 * overload for each bean. That overload builds ContentValues and inserts one row, and the
 * connection is closed in finally. Cities point to their province through the provinceid column,
 * which queryByProID filters on to list one province's cities. Each public method opens and closes
 * its own connection, so no open state is kept between calls.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.db.SQLiteDBHelper;
import com.zenberio.db.dao.ProviceDaoServer;

import java.util.ArrayList;
import java.util.Iterator;

public class ProviceDaoImpl implements ProviceDaoServer {
	/**
	 * Created once per instance; each method gets a database from it and closes that database
	 * before returning.
	 */
	private SQLiteDBHelper mDbHelper;

	public ProviceDaoImpl(Context context) {
		mDbHelper = new SQLiteDBHelper(context);
	}

	@Override
	public boolean addProvince(ArrayList<ProvinceBean> lists) {
		boolean isSuccess = false;
		// A null list returns false at once, but an empty list opens the database, inserts nothing
		// and returns true.
		if (lists == null) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			Iterator<ProvinceBean> iterator = lists.iterator();
			while (iterator.hasNext()) {
				ProvinceBean bean = iterator.next();
				// The insert result is not checked, so a row SQLite rejects still leaves isSuccess
				// true; only a thrown exception makes it false.
				add(bean, db);
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Closing in finally releases the connection whether the loop finished or threw.
				db.close();
			}
		}
		return isSuccess;
	}

	private void add(ProvinceBean bean, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("provinceid", bean.proId);
		values.put("provincename", bean.proName);
		// SQLite insert reports an error by returning -1 rather than throwing, and that value is
		// dropped here.
		db.insert("province", null, values);
	}

	@Override
	public boolean addCity(ArrayList<CityBean> lists) {
		boolean isSuccess = false;
		if (lists == null) {
			return isSuccess;
		}
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			Iterator<CityBean> iterator = lists.iterator();
			while (iterator.hasNext()) {
				CityBean bean = iterator.next();
				add(bean, db);
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	private void add(CityBean bean, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("cityid", bean.cityId);
		values.put("cityname", bean.cityName);
		// Each city keeps its province id so that queryByProID can find it later.
		values.put("provinceid", bean.proId);
		db.insert("city", null, values);
	}

	@Override
	public ArrayList<ProvinceBean> queryAllProvinces() {
		ArrayList<ProvinceBean> lists = new ArrayList<ProvinceBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// No selection or ordering, so this reads every stored province in whatever order
			// SQLite returns them.
			cursor = db.query("province", null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {
				ProvinceBean bean = new ProvinceBean();
				int provinceId = cursor
						.getInt(cursor
								.getColumnIndex("provinceid"));
				String provinceName = cursor
						.getString(cursor
								.getColumnIndex("provincename"));
				bean.proId = provinceId;
				bean.proName = provinceName;
				lists.add(bean);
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
		// Never null: on an exception the list holds the rows read before the failure, possibly
		// none.
		return lists;
	}

	@Override
	public ArrayList<CityBean> queryByProID(int proid) {
		ArrayList<CityBean> lists = new ArrayList<CityBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbHelper.getWritableDatabase();
			// proid is bound through the ? placeholder in string form, e.g. 5 is passed as "5".
			cursor = db.query("city", null,
					"provinceid = ?",
					new String[] { String.valueOf(proid) }, null, null, null);
			while (cursor.moveToNext()) {
				CityBean bean = new CityBean();
				int cityId = cursor.getInt(cursor
						.getColumnIndex("cityid"));
				String cityName = cursor.getString(cursor
						.getColumnIndex("cityname"));
				bean.cityId = cityId;
				bean.cityName = cityName;
				// The province id comes from the argument rather than the row, since the WHERE
				// clause has already fixed it.
				bean.proId = proid;
				lists.add(bean);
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
		return lists;
	}

}
