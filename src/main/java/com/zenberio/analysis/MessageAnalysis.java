/*
 * Converts chat messages between the app's beans and the JSON envelope {"message": {...}}
 * exchanged with the server, and decodes push payloads taken from an "aps" object. Message2Json
 * builds the envelope for sending, json2Message and json2ChatMessage read it back from a bean's
 * content, and json2PushMessage builds a PushNews. Gifts travel as image file names in x, and
 * transGiftName and transGiftID translate between those names and the indexes 0 to 4. JSON errors
 * are printed and swallowed, leaving results partly filled or null.
 */
package com.zenberio.analysis;

import android.text.TextUtils;

import com.android.util.DLog;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.PushMessage;
import com.zenberio.bean.PushNews;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息解析类
 *
 */
public class MessageAnalysis {

	public static final int SEND_SUCCESS = 0;
	public static final int SEND_SENDING = 1;
	public static final int SEND_FAIL = 2;
	public static final int MESSAGE_COME = 0;
	public static final int MESSAGE_SEND = 1;


	/**
	 * Message kinds stored in the envelope's type field; json2Message gives special handling only
	 * to MSG_POSITION, MSG_VOICE and MSG_GIFT.
	 */
	public static final int MSG_TEXT = 0;
	public static final int MSG_PIC = 1;
	public static final int MSG_POSITION = 2;
	public static final int MSG_VOICE = 3;
	public static final int MSG_GIFT = 4;
	public static final int MSG_VIDEO = 5;
	public static final int MSG_PUSH_TEXT = 6;
	public static final int MSG_DICE = 7;
	public static final int MSG_MORRA = 8;

	/**
	 * Push categories read from aps.type in json2PushMessage; only PUSH_NEWS carries a nested chat
	 * message.
	 */
	public static final int PUSH_ORDER = 0;//订单
	public static final int PUSH_NEWS = 1;// 消息
	public static final int PUSH_ONE_SKILLS = 2;//详细技能
	public static final int PUSH_DAY_SKILLS = 3;//每日技能
	public static final int PUSH_NORMAL = 4;//普通推送
	public static final int PUSH_ORDER_DETAILS = 5;//订单详细
	/**
	 * 创建与服务器通信的消息结构
	 */
	public static String Message2Json(int type ,String text, double x, double y){
		JSONObject messageObj = new JSONObject();

		try {

			JSONObject paramss = new JSONObject();
			
				// Every value is written as a string, including type and the coordinates, which is
				// why json2Message parses them back with Integer.valueOf and Double.parseDouble.
				paramss.put("type", String.valueOf(type));
				// A null or empty text is sent as "" so the text key is always present.
				if(TextUtils.isEmpty(text)){
					
					paramss.put("text", "");
				}else{
					paramss.put("text", text);
				}

				// 如果是礼物消息
				if(type == 4){

					paramss.put("x", transGiftName((int)x));
				}else{
					paramss.put("x", String.valueOf(x));
				}

				paramss.put("y", String.valueOf(y));
				
			
		
			messageObj.put("message", paramss);
			DLog.d("message2json", messageObj.toString());
			return messageObj.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only when building the JSON fails, so callers must handle a null result.
		return null;
	}
	
	/**
	 * 解析数据
	 */
	public static void json2Message(MessageBean msg){
		// A null bean or empty content is left untouched.
		if(msg == null||TextUtils.isEmpty(msg.content)){
			return;
		}
		try {

			JSONObject json=  new JSONObject(msg.content);
			String messageStr = json.getString("message");
			JSONObject msgObj = new JSONObject(messageStr);
			// type is stored as a string, so a non-numeric value throws NumberFormatException,
			// which the JSONException handler does not catch.
			msg.setType(Integer.valueOf(msgObj.getString("type")));
			msg.setText(msgObj.getString("text")); 
			
			// Only positions keep both coordinates; voice keeps x only, a gift turns its file name
			// back into an index ("gif_5.png" gives 3), and every other kind resets both to 0.
			if(msg.getType() == MSG_POSITION){
				msg.setX(Double.parseDouble(msgObj.getString("x")));
				msg.setY(Double.parseDouble(msgObj.getString("y")));
				
			}else if(msg.getType() == MSG_VOICE){
				msg.setX(Double.parseDouble(msgObj.getString("x")));
				msg.setY(0);
			}else if(msg.getType() == MSG_GIFT){
				
				
				msg.setX(transGiftID(msgObj.getString("x")));
				msg.setY(0);
				
				
			}else{
				msg.setX(0);
				msg.setY(0);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lighter variant for chat list items that reads only type, here as an int, and text.
	 */
	public static void json2ChatMessage(ChatItemBean chatMsg){
		if(chatMsg == null||TextUtils.isEmpty(chatMsg.content)){
			return;
		}
		
		try {
			JSONObject json=  new JSONObject(chatMsg.content);
			String messageStr = json.getString("message");
			JSONObject msgObj = new JSONObject(messageStr);
			chatMsg.type = msgObj.getInt("type");
			chatMsg.text = msgObj.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns null for empty data; otherwise a PushNews that, if parsing fails midway, keeps
	 * whatever fields were set before the failure.
	 */
	public static PushNews json2PushMessage(String data){
		

		PushNews news = null;
		
		if(TextUtils.isEmpty(data)){
			return  null;
		}
		
		news = new PushNews();
		
		try {
			JSONObject json=  new JSONObject(data);
			String contentStr = json.getString("aps");
			 
			JSONObject dataObj = new JSONObject(contentStr);
	
			news.type = dataObj.getInt("type");
			news.alert = dataObj.getString("alert");
			

			
			// Chat pushes use short keys: f sender, u receiver, t time and m message id, plus msg
			// holding p type, x, y and c text.
			if(news.type == PUSH_NEWS){
				
			    news.fromuserid = dataObj.getLong("f"); 
			    news.userid = dataObj.getLong("u"); 
			    news.time = dataObj.getLong("t"); 
			    news.msgid = dataObj.getLong("m"); 
			    
			
				String content = dataObj.getString("msg");
				JSONObject messageObj = new JSONObject(content);
				news.message = new PushMessage();
				news.message.type = messageObj.getInt("p");
				
				// A gift's x is a file name here too, while other kinds read x as a number.
				if(news.message.type == MSG_GIFT){
					
	
					news.message.x = transGiftID(messageObj.getString("x"));
					
					
				}else{
					news.message.x = messageObj.getDouble("x");
				}
				
				
				
				news.message.y = messageObj.getDouble("y");
				news.message.text = messageObj.getString("c");
				
			}else{
				
				// Every non-chat push reads title; one-skill pushes also read id, and daily-skill
				// pushes also read date.
				if(news.type == PUSH_ONE_SKILLS){
					news.id = dataObj.getLong("id");
					
					news.title = dataObj.getString("title");
					
				}else if(news.type == PUSH_DAY_SKILLS){
					news.date = dataObj.getString("date");
					news.title = dataObj.getString("title");
				}else if(news.type == PUSH_NORMAL){
					news.title = dataObj.getString("title");
				}else{
					news.title = dataObj.getString("title");
				}
				
			      
			}
			
		  } catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return news;
		
	}
	
	/**
	 * Indexes run 0 to 4 but the file names skip numbers, so index 2 maps to gif_3.png and 4 to
	 * gif_6.png; any other index gives an empty string.
	 */
	public static String transGiftName(int index){
		String gName = "";
		switch (index) {
		case 0:
			gName = "gif_0.png";
			
			break;
		case 1:
			
			gName = "gif_1.png";
			break;

		
		case 2:
			
			gName = "gif_3.png";
			break;
		case 3:
			
			gName = "gif_5.png";
			break;
		case 4:
			gName = "gif_6.png";
			break;
		default:
			break;
		}
		
		return gName;
		
	}
	
	/**
	 * Inverse of transGiftName: an unknown name yields 0, the same as gif_0.png, and a null name
	 * throws NullPointerException.
	 */
	public static int transGiftID(String name){
		
		int id = 0;
		if(name.equals("gif_0.png")){
			
			id = 0;
		}else if(name.equals("gif_1.png")){
			
			id = 1;
			
		}else if(name.equals("gif_3.png")){
			
			id = 2;
		}else if(name.equals("gif_5.png")){
			
			id = 3;
		}else if(name.equals("gif_6.png")){
			
			id = 4;
		}
		
		return id;
	}
}
