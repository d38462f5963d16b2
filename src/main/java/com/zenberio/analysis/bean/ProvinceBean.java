/*
 * Carries one province's id and name; CityBean holds the same proId field.
 */
package com.zenberio.analysis.bean;

/**
 * 省份数据
 * 
 */
public class ProvinceBean {
   public int proId;
   public String proName;
}
