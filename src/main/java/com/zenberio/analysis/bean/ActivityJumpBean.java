/*
 * Plain holder of four public string fields with no behaviour; each starts null.
 */
package com.zenberio.analysis.bean;

/**
 * 活动跳转数据
 *
 */
public class ActivityJumpBean {
public   String type;
public   String extra;
public   String title;
public   String img;
}
