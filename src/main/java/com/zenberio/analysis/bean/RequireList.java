/*
 * Carries a page count and two requirement lists; both lists start null until assigned.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 需求列表
 * 
 */
public class RequireList {
	public int countpage;
	public ArrayList<RequiresBean> requireList = null;
	public ArrayList<ReqnearBean> requireNearList =null;
}
