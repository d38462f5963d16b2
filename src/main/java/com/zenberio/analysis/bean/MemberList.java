/*
 * Pairs a page count with a list of MemberBean; members starts null.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 成员列表
 * 
 */
public class MemberList {
	public int countpage;
	public ArrayList<MemberBean> members ;
}
