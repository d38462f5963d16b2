package com.zenberio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the DynamicBean items in the list must stay serializable too.
 */
public class DynamicListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int viewCount;// 访问总数
	public int userId;// 用户ID
	public String headPortraitUrl;// 用户头像
	public String nickName;// 用户昵称
	public String province;// 省份
    public String city;// 城市
    public int gender;// 性别标识
    public int age;// 年龄
	public int followerState;// 关注状态
	public String signature;// 签名
	public List<DynamicBean> dynamicList;// 用户动态列表
	/**
	 * Total page count of this user's dynamics, used for paging.
	 */
	public int countPage;// 用户全部动态总页数
}
