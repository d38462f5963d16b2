/*
 * Combines the MsgDao and ChatMsgDao contracts into one type, implemented by MessageDBControl.
 */
package com.zenberio.service.message;

import com.zenberio.db.dao.ChatMsgDao;
import com.zenberio.db.dao.MsgDao;

public interface ImessageDBControl extends MsgDao, ChatMsgDao{
	
}
