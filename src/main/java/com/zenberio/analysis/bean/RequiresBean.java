/*
 * Carries one requirement with ids, category and page as longs, text price and detail,
 * coordinates, and the user's name and gender.
 */
package com.zenberio.analysis.bean;

/**
 * 需求数据
 * 
 * 
 */
public class RequiresBean {
public long id;
public long cityID;
public long currentPage;
public long reqType;
public long cateGory;
public String name;
public String price;
public String detail;
public String phoneUrl;
public double x;
public double y;
public int sigeupnum;
public int userGender;
public String userName;
}
