package com.zenberio.analysis.bean;

/**
 * 用户信息数据
 * 
 * 
 */
public class UserLogin {
	/**
	 * 是否发送图片
	 */
	public int isSendimg;
	/**
	 * 是否发送视频
	 */
	public int isSendvideo;
	/**
	 * 用户名
	 */
	public String usernick;
	/**
	 * 用户id
	 */
	public String userid;
	/**
	 * 用户钱包数
	 */
	public String balance;
	/**
	 * 头像地址
	 */
	public String headphotourl;
	/**
	 * 会话key 密钥
	 */
	public String sessionkey;
	/**
	 * 查看订单人数
	 */
	public String vieworderman;
	/**
	 * 1 可以挂断 0 不可以
	 */
	public String keepalive;
	/**
	 * 0 不可以同意 1 可以同意
	 */
	public String opentalk;
	/**
	 * 0 是否通过手机号码验证
	 */
	public String phoneverify;
	/**
	 * 0 需 1 不需 是否完善个人资料
	 */
	public String needstate;
	/**
	 * 0 需 1 不需 是否有完善个人技能资料
	 */
	public String skillstate;
	/**
	 * gender 性别
	 */
	public int gender;
	/**
	 * 城市id
	 */
	public String cityid;

	/**
	 * Only 1 and 0 are defined.
	 */
	public int vipState;//1:VIP用户 0:普通用户
	
	/**
	 * 0 means offline and 1 means online.
	 */
	public int onlineState;//0:离线 1:上线

}
