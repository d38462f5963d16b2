/*
 * Filter state for a listing: a city id and name plus four int codes for place, order, want and
 * category, each defaulting to the Constant value shown.
 */
package com.zenberio.bean;

import com.zenberio.base.Constant;

public class FilterControl {
	
	private int cityId = 0;
	private String cityName = "全国";
	private int by_palce = Constant.REQUIRE_BY_DEFAULT; // 默认 排序
	private int by_array = Constant.REQUIRE_BY_DISTANCE; // 默认距离 条件
	private int by_want = Constant.REQUIRE_BY_ALL; // 默认全部 分类
	private int by_cate = Constant.REQUIRE_BY_ALL; // 默认全部方式
	
	/**
	 * Restores the four codes only; cityId and cityName keep their current values across a reset.
	 */
	public void reset(){
		by_palce = Constant.REQUIRE_BY_DEFAULT;
		by_array = Constant.REQUIRE_BY_DISTANCE;
		by_want = Constant.REQUIRE_BY_ALL;
		by_cate = Constant.REQUIRE_BY_ALL;
	}
	
	public void setCityId(int id){
		cityId = id;
	}
	
	public int getCityId(){
		return cityId;
	}
	
	public void setCityName(String name){
		cityName = name;
	}
	
	public String getCityName(){
		return cityName;
	}
	
	/**
	 * Setters store any int without checking it against Constant.
	 */
	public void setPlaceBy(int place){
		by_palce = place;
	}
	
	public int getPlaceBy(){
		return by_palce;
	}
	
	public void setArrayBy(int order){
		by_array = order;
	}
	
	public int getArrayBy(){
		return by_array;
	}
	
	public void setWantBy(int want){
		by_want = want;
	}
	
	public int getWantBy(){
		return by_want;
	}
	
	public void setCateBy(int cate){
		by_cate = cate;
	}
	
	public int getCateBy(){
		return by_cate;
	}

}
