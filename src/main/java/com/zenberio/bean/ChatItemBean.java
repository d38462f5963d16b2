package com.zenberio.bean;

/**
 * 聊天消息
 *
 */

public class ChatItemBean {
	
	/**
	 * 消息类型
	 */
	public int type;
	/**
	 * Time as a long. Its unit depends on how the value is filled in.
	 */
	public long date;// 消息时间
	public int readState;// 消息读取状态
	public String text;//消息文本 如果是文本消息就有效
	public String content;
	public String name;//消息昵称
	public String head;//消息头像
	/**
	 * Zero until a head image time is set.
	 */
	public long headDate = 0;
	public int id;//服务器消息ID
	public int fromUserId;
	public int count;//消息数
	/**
	 * Both coordinates default to 0 until they are filled in.
	 */
	public double longitude = 0;// 当前用户经度
	public double lantitude = 0;// 当前用户纬度
	public boolean isNew = false;
	public int point;
}
