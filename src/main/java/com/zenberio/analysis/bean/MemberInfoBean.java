/*
 * Carries a person's detailed profile: text fields, counters and four lists of photos, skills and
 * requirements.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 个人信息详情
 * 
 * 
 */
public class MemberInfoBean {
	public String nickname;
	public String gender;
	public String signature;
	public String avatarl;
	public String cityname;
	public String verifystate;
	/**
	 * This list and the three lists below start empty rather than null, so readers can iterate
	 * them without a null check even when nothing was filled in.
	 */
	public ArrayList<String> verifyname = new ArrayList<String>(0);
	public float creditPoint;
    public int orderNum;
	public String fans;
	public String attention;
	public String uservoice;
	public int cityid;
	public String age;
	public String jod;
	public int dynamicCount;//动态笔数
	public int point;
	public int talk;
	public ArrayList<String> photos = new ArrayList<String>(0);
	public ArrayList<String> bigPhotos = new ArrayList<String>(0);
	public ArrayList<SkillPartBean> skills = new ArrayList<SkillPartBean>(0);
	public ArrayList<RequiresBean> requires = new ArrayList<RequiresBean>(0);
}
