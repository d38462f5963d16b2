/*
 * A page of DynamicUserBean entries and the total page count.
 */
package com.zenberio.bean;

import java.util.List;

public class DynamicUserListBean {

	public List<DynamicUserBean> mUserList;

	public int countPage;
}
