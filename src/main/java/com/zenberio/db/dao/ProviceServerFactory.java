/*
 * Exposes one shared instance that forwards province and city saves and lookups to a
 * ProviceDaoServer built by initProviceServer, which must run before any other call. Each
 * forwarding method is synchronized on that shared instance, so concurrent callers reach the DAO
 * one at a time.
 */
package com.zenberio.db.dao;

import android.content.Context;

import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.db.dao.impl.ProviceDaoImpl;

import java.util.ArrayList;

public class ProviceServerFactory {
	private static ProviceServerFactory proviceServerFactory = new ProviceServerFactory();
	private ProviceDaoServer mProviceDaoServer;
	public static ProviceServerFactory get()
	{
		return proviceServerFactory;
	}
	/**
	 * 创建一个实例化对象
	 * @param con
	 */
	public void initProviceServer(Context con)
	{
		// A second init call keeps the first DAO and ignores its Context.
		if(mProviceDaoServer == null)
		{
			mProviceDaoServer = new ProviceDaoImpl(con);
		}
	}
	/**
	 * 添加省份的信息
	 * @param listData
	 * @return
	 */
	synchronized public boolean addProvince(ArrayList<ProvinceBean> listData)
	{
		return mProviceDaoServer.addProvince(listData);
	}
	/**
	 * 添加区的信息
	 * @param cityData
	 * @return
	 */
	synchronized public boolean addCity(ArrayList<CityBean> cityData)
	{
		return mProviceDaoServer.addCity(cityData);
	}
	/**
	 * 查询所有的省份列表信息
	 * @return
	 */
	synchronized public ArrayList<ProvinceBean> queryAllProvinces()
	{
		return mProviceDaoServer.queryAllProvinces();
	}
	/**
	 * 查询区列表的信息
	 * @param proid
	 * @return
	 */
	synchronized public ArrayList<CityBean> queryByProID(int proid)
	{
		return mProviceDaoServer.queryByProID(proid);
	}
}
