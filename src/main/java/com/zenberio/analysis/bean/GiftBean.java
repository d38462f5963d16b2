/*
 * Carries one gift's name, decimal price, URL, index and two ids.
 */
package com.zenberio.analysis.bean;

public class GiftBean {
public String name;
public double price;
public String url;
public int index;
public String giveID;
public int id;
}
