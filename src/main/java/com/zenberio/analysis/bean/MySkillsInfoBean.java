/*
 * Carries the full detail of one skill: owner profile, scores, settings, counters and lists of
 * comments, messages, praise and friends. Scores and the credit point are floats, while most
 * counts and the coordinates are kept as strings, so numeric use needs parsing. Every list except
 * applyList starts empty.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.ApplyBean;
import com.zenberio.bean.FriendlistBeen;
import com.zenberio.bean.LeaveBeen;
import com.zenberio.bean.PraiselistBeen;

import java.util.ArrayList;

/**
 * 我的技能详情
 * 
 * 
 */
public class MySkillsInfoBean {
	public long id;
	public String skillurl;
	public String name;
	public String nickname;
	public String details;
	public String age;
	public String gender;
	public float creditpoint;
	public String refundRate;
	public String share;
	public float comment_score;//评论总分
	public float speed_score;//速度评分
	public float serve_score;//服务评分
	public String style;
	public String price;
	/**
	 * Coordinates are text; Double.parseDouble on them throws NullPointerException when null and
	 * NumberFormatException when the text is not a number.
	 */
	public String x;// 维度 Double
	public String y;// 经度 Double
	public String userId;
	public String notes; // 随手记
	public String swap;
	public int signupNum;
	public String shield;
	public String astrict;
	/**
	 * 0.未认证 1.认证中 2. 锁定 3.非法
	 */
	public int verifyState;
	/**
	 * 待审核数量
	 */
	public String verifyNum;
	/**
	 * 0:电信 1:移动 2:协议
	 */
	public int isTalk = 1;
	/**
	 * 评论数量
	 */
	public String comment_num;
	/**
	 * 好友数量
	 */
	public String friend_num;
	/**
	 * 订单速率
	 */
	public String orderrate;// 订单响应速率
	/**
	 * 超出多长时间无响应改变状态的时间间隔
	 */
	public int orderdeline;
	/**
	 * 订单数量
	 */
	public int ordernum;
	/**
	 * 留言板数目
	 */
	public String leave_num;
	/**
	 * 标签
	 */
	public String identity;
	
	public String leave_boll;
	/**
	 * 点赞数目
	 */
	public String praise;
	public String uservoice; // 语音介绍的URL
	public String bigurl; // 详细图片链接
	/**
	 * Starts empty, unlike applyList, which starts null and must be checked before iterating.
	 */
	public ArrayList<TradeCommentBean> comment = new ArrayList<TradeCommentBean>();
	public String intro;// 详情
	public String category;
	public String describe;
	/**
	 * 我的接单
	 */
	public ArrayList<ApplyBean> applyList=null;
	public boolean isAttention=false;
	/**
	 * 留言板list
	 */
	public  ArrayList<LeaveBeen> leave=new ArrayList<LeaveBeen>();
	/**
	 * 点赞
	 */
	public  ArrayList<PraiselistBeen> praiselist=new ArrayList<PraiselistBeen>();
	/**
	 * 好友列表
	 */
	public  ArrayList<FriendlistBeen> friendlist=new ArrayList<FriendlistBeen>();
}
