/*
 * Parses the detail reply for one skill into skillsBean. The skills value is read as text and
 * parsed again, and its scalar fields are copied across. Six nested lists are then filled in turn:
 * comments, leave messages, praise users, friends, game entries and extra services. Each of the
 * first five is skipped when its raw text is exactly "[]", and the extra services are skipped when
 * their key is absent or null. A missing key throws JSONException and stops the parse, leaving
 * skillsBean filled only up to that point.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.AdditionalServicesInfo;
import com.zenberio.analysis.bean.TradeCommentBean;
import com.zenberio.analysis.bean.SkillsInfoBean;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.FriendlistBeen;
import com.zenberio.bean.GameTalkBean;
import com.zenberio.bean.LeaveBeen;
import com.zenberio.bean.PraiselistBeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能详细页解析类
 */
public class SkillsinfoAnalysis extends DefaultHandler {

	/**
	 * Filled in place by parseJson, so callers read it after a call that returned normally.
	 */
	public SkillsInfoBean skillsBean = new SkillsInfoBean();

	@Override
	public void parseJson(String json) throws JSONException {
		// The base handler's parseJson runs on the same text before any field here is read, so
		// anything it throws stops this parse first.
		super.parseJson(json);
		JSONObject jsonObject = new JSONObject(json);
		// The skills value is taken as text and parsed as its own object. Every read below comes
		// from skillsObject, not from the top level.
		String skillsObj = jsonObject.getString("skills");
		JSONObject skillsObject = new JSONObject(skillsObj);
		skillsBean.id = skillsObject.getLong("id");
		skillsBean.name = skillsObject.getString("name");
		skillsBean.category = skillsObject.getString("category");
		skillsBean.style = skillsObject.getString("style");
		skillsBean.details = skillsObject.getString("details");
		skillsBean.notes = skillsObject.getString("notes");
		skillsBean.price = skillsObject.getString("price");
		skillsBean.swap = skillsObject.getString("swap");
		skillsBean.share = skillsObject.getString("share");
		skillsBean.refundRate = skillsObject.getString("refundrate");
		skillsBean.orderrate = skillsObject.getString("orderrate");
		skillsBean.ordernum = skillsObject.getInt("ordernum");
		skillsBean.orderdeline = skillsObject.getInt("orderdeline");
		skillsBean.identity = skillsObject.getString("identity");
		skillsBean.skillurl = skillsObject.getString("skillurl");
		
		skillsBean.bigurl = skillsObject.getString("bigurl");
		skillsBean.userId = skillsObject.getString("userid");
		skillsBean.nickname = skillsObject.getString("nickname");
		skillsBean.gender = skillsObject.getString("gender");
		// creditpoint and the three scores below are read as double and narrowed to float, so
		// values with more than about seven significant digits lose precision.
		skillsBean.creditpoint = (float) skillsObject.getDouble("creditpoint");
		skillsBean.reputation = skillsObject.getInt("reputation");
		skillsBean.verifyNum = skillsObject.getString("verifynum");
		skillsBean.uservoice = skillsObject.getString("uservoice");
		skillsBean.intro = skillsObject.getString("intro");
		skillsBean.x = skillsObject.getString("x");
		skillsBean.y = skillsObject.getString("y");
		skillsBean.age = skillsObject.getString("age");
		skillsBean.astrict = skillsObject.getString("astrict");
		skillsBean.shield = skillsObject.getString("shield");
		// talk, signupnum and verifystate must be numeric. Neighbouring fields such as x, y, age
		// and gender are kept as strings.
		skillsBean.isTalk = skillsObject.getInt("talk");
		skillsBean.signupNum = skillsObject.getInt("signupnum");
		skillsBean.verifyState = skillsObject.getInt("verifystate");
		skillsBean.describe = skillsObject.getString("describe");
		skillsBean.leave_boll = skillsObject.getString("leave_boll");
		
		skillsBean.comment_score = (float) skillsObject.getDouble("comment_score");
		skillsBean.serve_score = (float) skillsObject.getDouble("serve_score");
		skillsBean.speed_score = (float) skillsObject.getDouble("speed_score");
		skillsBean.praise = skillsObject.getString("praise");
		skillsBean.comment_num = skillsObject.getString("comment_num");
		skillsBean.leave_num = skillsObject.getString("leave_num");
		skillsBean.friend_num = skillsObject.getString("friend_num");
		skillsBean.business_type = skillsObject.getString("business_type");
		skillsBean.vip = skillsObject.getInt("vip");
		
		skillsBean.discount_state = skillsObject.getInt("discount_state");
		//评论解析
		String arrayJson = skillsObject.getString("comment");
		// Only the exact text "[]" counts as empty. "[ ]" with a space fails this test but parses
		// to an empty array, so no comment is added and comment stays non-null.
		if (!("[]".equals(arrayJson))) {
			JSONArray arrays = new JSONArray(arrayJson);
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject arrayObject = arrays.getJSONObject(i);
				TradeCommentBean commentBean = new TradeCommentBean();
				commentBean.username = arrayObject.getString("user_name");
				commentBean.commentmess = arrayObject.getString("commentmess");
				commentBean.user_id = arrayObject.getString("user_id");
				commentBean.avatar = arrayObject.getString("avatar");
				commentBean.score = arrayObject.getString("score");
				skillsBean.comment.add(commentBean);
			}
		} else {
			// An empty comment array sets comment to null rather than leaving it empty, as the
			// lists below do. Readers of skillsBean.comment must check for null.
			skillsBean.comment = null;
		}

//	 "leave": {
//         "leave_id": "0",     
//         "leave_mess": "留言"
//     }
		String leaveJson = skillsObject.getString("leave");
		// An empty leave array leaves skillsBean.leave as it was, with no null assignment.
		if (!("[]".equals(leaveJson))) {
			JSONArray Marrays = new JSONArray(leaveJson);
			for (int i = 0; i < Marrays.length(); i++) {
				JSONObject arrayObject = Marrays.getJSONObject(i);
				LeaveBeen leaveBeen = new LeaveBeen();
				leaveBeen.leave_id = arrayObject.getString("leave_id");
				leaveBeen.leave_mess = arrayObject.getString("leave_mess");
				skillsBean.leave.add(leaveBeen);
			}
		}
		
//	       "praise": "0",  
//                 "praiselist": {
//                     "user_id": "264",
//                 },
		String praiselistJson = skillsObject.getString("praiselist");
		// Each praise element needs both user_id and avatar. If avatar is missing, that element is
		// not added, but earlier ones already are.
		if (!("[]".equals(praiselistJson))) {
			JSONArray praiseArray = new JSONArray(praiselistJson);
			for (int i = 0; i < praiseArray.length(); i++) {
				JSONObject arrayObject = praiseArray.getJSONObject(i);
				PraiselistBeen praiselistBeen = new PraiselistBeen();
				praiselistBeen.user_id = arrayObject.getString("user_id");
				praiselistBeen.avatar = arrayObject.getString("avatar");
				skillsBean.praiselist.add(praiselistBeen);
			}
		} 
		
//	        "friendlist": {
//                    "user_id": "465"
//                }
		String friendslistJson = skillsObject.getString("friendlist");
		// Friends follow the same rule as praise: exact "[]" skips the list, and each element
		// needs user_id and avatar.
		if (!("[]".equals(friendslistJson))) {
			JSONArray friendsArray = new JSONArray(friendslistJson);
			for (int i = 0; i < friendsArray.length(); i++) {
				JSONObject arrayObject = friendsArray.getJSONObject(i);
				FriendlistBeen friendsBeen = new FriendlistBeen();
				friendsBeen.user_id = arrayObject.getString("user_id");
				friendsBeen.avatar = arrayObject.getString("avatar");
				skillsBean.friendlist.add(friendsBeen);
			}
		}
		
//		 "game_mess": {
//	        "gambit": "游戏", 
//	        "grade": "高级",
//	        "time_num": "2",
//	        "title_num": "2",
//	        "way": "1",
//	        "right": "对阿萨德"
//      }
//				    "game_mess":[]
		String gamelistJson = skillsObject.getString("game_mess");
		// The text must be a JSON array, because an object value makes the JSONArray constructor
		// throw JSONException.
		if (!("[]".equals(gamelistJson))) {
			JSONArray gamesArray = new JSONArray(gamelistJson);
			for (int i = 0; i < gamesArray.length(); i++) {
				JSONObject object = gamesArray.getJSONObject(i);
				GameTalkBean bean = new GameTalkBean();
				bean.gambit = object.getString("gambit");
				bean.grade = object.getString("grade");
				// time_num and title_num are stored in time_type and title_type.
				bean.time_type = object.getString("time_num");
				bean.title_type = object.getString("title_num");
				bean.way = object.getString("way");
				bean.right = object.getString("right");

				skillsBean.gamelist.add(bean);
			}
		}
		
		// isNull is true both for an absent key and for a JSON null, so addextra is the one
		// optional key in this method. A value that is present must be a real array, because
		// getJSONArray does not parse text.
		if (!skillsObject.isNull("addextra")) {
			JSONArray array = skillsObject.getJSONArray("addextra");
			int lenght = array.length();
			for (int i = 0; i < lenght; i++) {
				AdditionalServicesInfo info = new AdditionalServicesInfo();
				JSONObject object = array.getJSONObject(i);
				// id and extraprice are kept as strings. extratype goes into method and extraname
				// into name.
				info.id = object.getString("id");
				info.method = object.getString("extratype");
				info.name = object.getString("extraname");
				info.price = object.getString("extraprice");
				skillsBean.additonalServicesList.add(info);
			}
		}
	}
}
