/*
 * Carries an order's money amount and number, both as strings.
 */
package com.zenberio.analysis.bean;

public class MyOrder {
public String money;
public String no;
}
