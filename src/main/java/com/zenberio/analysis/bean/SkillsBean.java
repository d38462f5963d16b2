/*
 * Carries one skill listing with owner, status and location data. Its only method, copy,
 * overwrites every field of this object with the values of another SkillsBean, so one instance can
 * be refreshed in place rather than replaced.
 */
package com.zenberio.analysis.bean;

/**
 * 技能列表
 * 
 * 
 */
public class SkillsBean {
	public long id;
	public String name;
	public String style;
	public String price;//服务报价(元/时)
	public String photoUrl;//头像
	public String nickname;//昵称
	public String detail;//描述内容
	public   String astrict;
	public long cityID;
	public long cateGory;
	public int gender;
	public long skillType;
	public long selectType;
	public long currentPage;
	public int online;//是否在线
	public int talk;//是否支持语音
	public int signupnum;//参接单人数
	public int verifystate;//0:未实名认证;1: 待认证;2已实名认证
	public int identity;//网络 所属标签：1 娱乐爱好；2 运动户外；3 教育分享；4 天南海北或1：PUBG；2：DOTA2；3：英雄联盟；4：CF; 5：坦克世界
	public int vip;//1:VIP用户 0:普通用户
	public int commentCount;
	public double longitude,latitude;//经纬度
	/**
	 * Shallow copy: strings are shared references, which String immutability makes harmless.
	 * Throws NullPointerException when skillsBean is null. A new field must be added here too, or
	 * a copy keeps this object's old value for it; for example, copying a bean with vip 1 onto one
	 * with vip 0 leaves this one at vip 1.
	 */
	public void copy(SkillsBean skillsBean){
		this.id = skillsBean.id;
		this.name = skillsBean.name;
		this.style = skillsBean.style;
		this.price = skillsBean.price;
		this.photoUrl = skillsBean.photoUrl;
		this.nickname = skillsBean.nickname;
		this.detail = skillsBean.detail;
		this.astrict = skillsBean.astrict;
		this.cityID = skillsBean.cityID;
		this.cateGory = skillsBean.cateGory;
		this.gender = skillsBean.gender;
		this.skillType = skillsBean.skillType;
		this.selectType = skillsBean.selectType;
		this.currentPage = skillsBean.currentPage;
		this.online = skillsBean.online;
		this.talk = skillsBean.talk;
		this.signupnum = skillsBean.signupnum;
		this.verifystate = skillsBean.verifystate;
		this.identity = skillsBean.identity;
		this.longitude = skillsBean.longitude;
		this.latitude = skillsBean.latitude;
		this.commentCount = skillsBean.commentCount;
		this.vip=skillsBean.vip;
	}
}
