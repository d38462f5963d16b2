/*
 * Declares saving lists of provinces and cities and looking them up, with cities fetched by the id
 * of their province.
 */
package com.zenberio.db.dao;

import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;

import java.util.ArrayList;

public interface ProviceDaoServer {
	boolean addProvince(ArrayList<ProvinceBean> listData);//添加省份
	boolean addCity(ArrayList<CityBean> cityData);//添加城市
	ArrayList<ProvinceBean> queryAllProvinces();//查询所有省份的信息
	ArrayList<CityBean> queryByProID(int proid);//按照省份的ID来查询城市
}
