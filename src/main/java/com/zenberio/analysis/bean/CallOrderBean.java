/*
 * Carries a command, its content and a selection flag that starts false.
 */
package com.zenberio.analysis.bean;

/**
 * 呼叫接单数据
 *
 */
public class CallOrderBean {
public 	String command;
public 	boolean isSelected;
public  String content;
}
