/*
 * Carries an integer online value and a state string.
 */
package com.zenberio.analysis.bean;

/**
 * 是否接单信息
 *
 */
public class OnlineBean {
  public int online;
  public String state;
}
