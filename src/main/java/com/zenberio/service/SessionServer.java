package com.zenberio.service;

import com.zenberio.bean.Session;

/**
 * 
 * ClassName: SessionServer<br/>
 * Function: 保存当前登录用户的会话（sessionkey等）<br/>
 */
public class SessionServer {

	/**
	 * Created when the class loads, so get never returns null.
	 */
	private static SessionServer sessionServer = new SessionServer();

	public static SessionServer get() {
		return sessionServer;
	}

	private Session session;// 当前会话，未登录为null

	public Session getSession() {
		return session;
	}

	/**
	 * 
	 * setSession: 设置当前会话，null表示退出登录. <br/>
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * 
	 * release: 释放当前会话. <br/>
	 */
	public void release() {
		// Same effect as setSession(null).
		session = null;
	}
}
