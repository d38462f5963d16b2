/*
 * Carries the full detail of one skill: owner profile, scores, settings, counters and lists of
 * comments, messages, praise, friends, extra services and game skills. Scores are floats, while
 * coordinates and most counts are strings, so numeric use needs parsing. Every list except
 * applyList starts empty.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.ApplyBean;
import com.zenberio.bean.FriendlistBeen;
import com.zenberio.bean.GameTalkBean;
import com.zenberio.bean.LeaveBeen;
import com.zenberio.bean.PraiselistBeen;

import java.util.ArrayList;

/**
 * 技能详情数据
 * 
 * 
 */
public class SkillsInfoBean {
	public long id;
	public String skillurl;
	public String name;
	public String nickname;
	public String details;
	public String age;
	public String gender;
	public float creditpoint;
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
	public String notes;
	public String swap;// 是否技能成功下线
	public int vip;
	public String shield;
	public String astrict;
	public int discount_state;//0：不允许打折 1：允许打折
	//0.未认证，1.认证中，2.锁定，3.非法
	public int verifyState;
	public String verifyNum;
	//0:电信,1:移动
	public int isTalk=1;
	public String comment_num;
	public String friend_num;
	public String orderrate;
	public int orderdeline;
	public int ordernum;
	public String leave_num;
	public String identity;//所属标签：（例1.娱乐爱好2.运动户外3.教育分享4.PUBG）
	public String leave_boll;
	public String praise;
	public String business_type;//0那网络游戏
	public String uservoice;
	public String bigurl;
	/**
	 * Starts null, unlike the lists below, which start empty; check it before iterating.
	 */
	public  ArrayList<ApplyBean> applyList=null;
	public  boolean isAttention=false;
	public   ArrayList<TradeCommentBean> comment=new ArrayList<TradeCommentBean>();
	public String intro;
	public String refundRate;
	public String category;
	public String share;
	public String describe;
	public ArrayList<LeaveBeen> leave=new ArrayList<LeaveBeen>();
	public ArrayList<PraiselistBeen> praiselist=new ArrayList<PraiselistBeen>();
	public ArrayList<FriendlistBeen> friendlist=new ArrayList<FriendlistBeen>();
	//增值服务
	public ArrayList<AdditionalServicesInfo> additonalServicesList=new ArrayList<AdditionalServicesInfo>();
	//游戏技能
	public  ArrayList<GameTalkBean> gamelist=new ArrayList<GameTalkBean>();
//	业绩
	public int reputation;
//	签约人数
	public int signupNum;
}
