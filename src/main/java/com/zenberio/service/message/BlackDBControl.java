/*
 * Eager singleton that routes blacklist storage calls to one PullBlackDaoImpl. initDB must run
 * before any other method, because it builds the MessageDBHelper and hands it to the DAO. Adding
 * and deleting are synchronized on the singleton so they run one at a time; the two queries are
 * not.
 */
package com.zenberio.service.message;

import android.content.Context;

import com.zenberio.db.MessageDBHelper;
import com.zenberio.db.dao.impl.PullBlackDaoImpl;

import java.util.List;

public class BlackDBControl {
	private static final BlackDBControl blackDBControl = new BlackDBControl();
	private MessageDBHelper messageHelper = null;
	private PullBlackDaoImpl blackimpl = new PullBlackDaoImpl();

	public static BlackDBControl get() {
		return blackDBControl;
	}
	
	/**
	 * Each call builds a new helper and replaces the DAO's previous one; MessageManager's
	 * constructor calls this every time an instance is built.
	 */
	public void initDB(Context context) {
		messageHelper = new MessageDBHelper(context);
		blackimpl.setHelper(messageHelper);
	}
	
	public synchronized boolean addblack(Integer userID, Integer fromUserID) {
		return blackimpl.addblack(userID, fromUserID);
	}

	public synchronized boolean addblacks(Integer userID, List<Integer> toBlockUsers) {
		return blackimpl.addblacks(userID,toBlockUsers);
	}
	
	public synchronized boolean deleteblackFromId(Integer userID, Integer fromUserID) {
		return blackimpl.deleteblackFromId(userID, fromUserID);
	}
	
	public synchronized boolean deleteAllFromId(Integer id) {
		return blackimpl.deleteAllFromId(id);
	}
	
	/**
	 * 查找一条记录
	 */
	public Integer queryBlack(Integer userID, Integer fromUserID) {
		return blackimpl.queryBlack(userID, fromUserID);
	}
	
	/**
	 * 返回黑名单
	 */
	public List<Integer> queryBlackList(int id){
		return blackimpl.queryBlackList(id);
	}
}
