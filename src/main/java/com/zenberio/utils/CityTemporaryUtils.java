/*
 * Caches city lists in memory under a letter key through one shared instance, created when the
 * class loads.
 */
package com.zenberio.utils;

import com.zenberio.analysis.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityTemporaryUtils {
	
	private static CityTemporaryUtils cityTemporaryUtils = new CityTemporaryUtils();
	public static CityTemporaryUtils get(){
		return cityTemporaryUtils;
	}
	/**
	 * Built on the first put; until then get returns null and contains returns false for every
	 * letter, and put with an existing letter replaces its list.
	 */
	private Map<String, ArrayList<CityBean>> mCityMaps = null;
	public void put(String letter , ArrayList<CityBean> cityLists){
		if(mCityMaps == null)
			mCityMaps = new HashMap<String, ArrayList<CityBean>>();
		mCityMaps.put(letter, cityLists);
	}
	public ArrayList<CityBean> get(String letter){
		return mCityMaps == null ? null :mCityMaps.get(letter) ;
	}
	
	public boolean contains(String letter){
		return mCityMaps == null ? false: mCityMaps.containsKey(letter);
	}
}
