/*
 * Groups a point value, a change count and three lists; each list starts null until assigned, so
 * check before iterating.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.ChangeBean;

import java.util.ArrayList;

/**
 * 订单信息数据
 *
 */
public class MessageUserList {
public  int userPoint;
public  int changeNum;
public  ArrayList<ChangeBean> changerLists;
public  ArrayList<ChatUserBean> userLists;
public  ArrayList<Integer> orderUsers;
}
