/*
 * Carries one city's id and name, plus a proId field of the same kind ProvinceBean holds.
 */
package com.zenberio.analysis.bean;

/**
 * 城市数据
 *
 */
public class CityBean {
   public int proId;
   public int cityId;
   public String cityName;
}
