package com.zenberio.bean;

import com.zenberio.analysis.bean.CommentBean;

import java.util.ArrayList;

/**
 * 技能详细信息
 * 
 */

public class DBSkillInfoBeen {

	public String category;// 技能种类（3技能）
	
	public String style;//子类
	
	public String notes;//标签
	
	public String name;// 名称
	
	public String detail;// 技能描述
	
	public String price;// 单位
	
	/**
	 * A string code: "0" is the trade place and "1" is the user's location.
	 */
	public String addresstype;// 地址类型0=交易地点1=用户位置
	
	public String location;// 交易地址
	
	/**
	 * Gender is given as "M" or "F", matching Constant.MEN and Constant.WOMEN.
	 */
	public String gender;// 性别要求 M=男F=女
	
	public String age;// 年龄要求  --    0任意 1--22-50最高50岁
	
	public String x;// 经度
	
	public String y;// 纬度 
	
	public String contactway;// 联系方式描述
	
	public String swap;// 是否以物易物
	
	public String astrict;// 限购
	
	/**
	 * Starts at 1, so chat is allowed by default, matching Constant.SKILLS_CHAT_ALLOW.
	 */
	public int isTalk = 1;// 是否聊天
	
	public String shield;// 屏蔽134
	
	public String saleTime;// 预售时间
	
	public String share;// 是否分享 0no1yes
	
	public String jod;// 试用期
	
	public String answerTime;// 响应时间（分钟）
	
	public String orderRate;// 下单率
	
	public String refundRate;// 退款率
	
	public String requirements;// 技能要求（最多550字符）
	
	/**
	 * Values 2 or 5 mean verified.
	 */
	public int verifyState;// 是否认证（sta2或者5 = 已认证）
	
	public String verifyNum;// 认证号码
	
	public String bigurl;
	
	public String nickname;
	
	public int ordernum;
	
	public int orderdeline;//对订单有要求的时候值为1
	
	public String userId;// 用户UD
	
	public long id;
	
	// 评论内容
	public int commentNum;
	/**
	 * Starts empty, unlike applyList, which stays null until it is assigned.
	 */
	public ArrayList<CommentBean> comment = new ArrayList<CommentBean>();
	
	/**
	 * Null until it is filled, so check for null before iterating.
	 */
	public ArrayList<ApplyBean> applyList = null;
}
