/*
 * Carries a state string, an error message and a decimal balance.
 */
package com.zenberio.analysis.bean;

/**
 * 赠送礼物数据
 *
 */
public class GivegiftBean {
public String errormess;
public String state;
public double balance;
}
