/*
 * One page of nearby users plus the total page count.
 */
package com.zenberio.bean;

import java.util.List;

/**
 * 返回的内容bean
 *
 */

public class NearbyBean {
	public int pagecount;
	public List<NearbyUsersBean> usrList;
}
