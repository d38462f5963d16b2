/*
 * Carries one nearby requirement with a whole-number price, sign-up count and coordinates x and y.
 */
package com.zenberio.analysis.bean;

/**
 * 附近需求数据接收
 * 
 * 
 */
public class ReqnearBean {
public long id;
public long useId;
public String name;
public String phoneUrl;
public int price;
public int sigeupnum;
public double x;
public double y;
}
