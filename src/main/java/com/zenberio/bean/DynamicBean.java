/*
 * Serializable post: id, timestamp, text, two image URLs and counters; voice length, praise and
 * comment counts start at 0, isShowDate false and isSuccess true.
 */
package com.zenberio.bean;

import java.io.Serializable;

/**
 * 动态信息
 */

public class DynamicBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int id; // 动态ID
	public long date;// 动态时间
	public String content;// 动态文字
	public String smallImagerl;
	public String bigImageUrl;
	public int type;// 0图片1文字
	public int voiceLenght = 0;// 语音长度
	public boolean isShowDate = false;
	public boolean isSuccess = true;
	public int praiseCount = 0;
	public int commentCount = 0;
}
