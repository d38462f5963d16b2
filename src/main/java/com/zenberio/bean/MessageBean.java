package com.zenberio.bean;

/**
 * 聊天消息（msg表的一行）
 *
 */

public class MessageBean {

	/**
	 * These are separate ids: id is the autoincrement key of the local msg table, and msgID comes
	 * from the server.
	 */
	public long id;// 本地消息ID
	public long msgID;// 服务器消息ID
	/**
	 * The time is in seconds, not milliseconds. For example, 1,700,000,000 seconds must be
	 * multiplied by 1000 before it is used as a java.util.Date value.
	 */
	public long dateTime;// 消息时间（秒）
	public long headDate;// 头像缓存时间
	public int userID;// 当前用户ID
	public int fromUserID;// 对方用户ID
	public int type;// 消息类型
	public int isSend;// 是否为发出的消息
	public int isSuccess;// 发送状态
	public int isRead;// 读取状态
	public int msgLenght;// 消息内容长度
	public int progress;// 上传/下载进度
	public String text;// 消息文本
	public String content;// 消息内容
	public String name;// 昵称
	public String head;// 头像
	public boolean isNew;
	public double x;
	public double y;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public void setFromUserID(int fromUserID) {
		this.fromUserID = fromUserID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setMsgID(long msgID) {
		this.msgID = msgID;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
