/*
 * Reads the detail of one skill from the "skills" object of a response into skillsBean, then fills
 * its comment, leave, praise and friend lists. The inherited parseJson runs first on the same
 * text. Most fields are copied as strings, while counts such as ordernum and signupnum and the
 * scores are read as numbers, so a non-numeric value there throws JSONException. Each list is
 * parsed only when its raw text is not exactly "[]", and an empty comment list is represented by
 * null, unlike the other three.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.TradeCommentBean;
import com.zenberio.analysis.bean.MySkillsInfoBean;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.FriendlistBeen;
import com.zenberio.bean.LeaveBeen;
import com.zenberio.bean.PraiselistBeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSkillsinfoAnalysis extends DefaultHandler {


    public MySkillsInfoBean skillsBean = new MySkillsInfoBean();

    @Override
    public  void parseJson(String json) throws JSONException {
        // The inherited parseJson is given the raw text before any field below is read.
        super.parseJson(json);
        JSONObject jsonObject = new JSONObject(json);

          // The skill data is nested as an object under "skills" and re-parsed from its string
          // form.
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
          // Rates and prices stay strings as sent; only ordernum and orderdeline are converted to
          // ints here.
          skillsBean.orderrate = skillsObject.getString("orderrate");
          skillsBean.ordernum = skillsObject.getInt("ordernum");
          skillsBean.orderdeline = skillsObject.getInt("orderdeline");
          skillsBean.identity = skillsObject.getString("identity");

          skillsBean.skillurl = skillsObject.getString("skillurl");
          skillsBean.bigurl = skillsObject.getString("bigurl");

          skillsBean.userId = skillsObject.getString("userid");
          skillsBean.nickname = skillsObject.getString("nickname");
         skillsBean.gender = skillsObject.getString("gender");


          // Scores arrive as doubles and are narrowed to float, keeping about seven significant
          // digits.
          skillsBean.creditpoint = (float) skillsObject.getDouble("creditpoint");
          skillsBean.verifyNum = skillsObject.getString("verifynum");
          skillsBean.uservoice = skillsObject.getString("uservoice");
          skillsBean.intro = skillsObject.getString("intro");

          // Coordinates are kept as strings here, whereas MyRequiresAnalysis reads its x and y as
          // doubles.
          skillsBean.x = skillsObject.getString("x");
          skillsBean.y = skillsObject.getString("y");

          skillsBean.age = skillsObject.getString("age");
          skillsBean.astrict = skillsObject.getString("astrict");
          skillsBean.shield = skillsObject.getString("shield");
          skillsBean.isTalk = skillsObject.getInt("talk");

          skillsBean.signupNum = skillsObject.getInt("signupnum");
          skillsBean.verifyState = skillsObject.getInt("verifystate");

            skillsBean.describe = skillsObject.getString("describe");
           skillsBean.leave_boll= skillsObject.getString("leave_boll");
         skillsBean.comment_score= (float) skillsObject.getDouble("comment_score");
         skillsBean.serve_score = (float) skillsObject.getDouble("serve_score");
         skillsBean.speed_score = (float) skillsObject.getDouble("speed_score");
         skillsBean.praise = skillsObject.getString("praise");
            skillsBean.comment_num = skillsObject.getString("comment_num");
         skillsBean.leave_num = skillsObject.getString("leave_num");
         skillsBean.friend_num = skillsObject.getString("friend_num");

          //获取评论
        String arrayJson = skillsObject.getString("comment");
        // An exact "[]" sets comment to null, so readers of skillsBean.comment must check for
        // null; any other text is parsed and appended to the existing list.
        if(!"[]".equals(arrayJson)){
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
        }else{
            skillsBean.comment = null;
        }




        //获取留言列表
        String leaveJson = skillsObject.getString("leave");
        // Unlike comments, an empty leave list leaves skillsBean.leave as it was rather than null,
        // and the same holds for praiselist and friendlist below.
        if(!"[]".equals(leaveJson)){
            JSONArray Marrays = new JSONArray(leaveJson);
            for (int i = 0; i < Marrays.length(); i++) {
                JSONObject arrayObject = Marrays.getJSONObject(i);
                LeaveBeen leaveBeen = new LeaveBeen();
                leaveBeen.leave_id = arrayObject.getString("leave_id");
                leaveBeen.leave_mess = arrayObject.getString("leave_mess");
                skillsBean.leave.add(leaveBeen);
            }
        }


        //赞列表
        String praiselistJson = skillsObject.getString("praiselist");
        // Praise entries keep only user id and avatar, as do the friend entries below.
        if(!"[]".equals(praiselistJson)){
            JSONArray praiseArray = new JSONArray(praiselistJson);
            for (int i = 0; i < praiseArray.length(); i++) {
                JSONObject arrayObject = praiseArray.getJSONObject(i);
                PraiselistBeen praiselistBeen = new PraiselistBeen();
                praiselistBeen.user_id = arrayObject.getString("user_id");
                praiselistBeen.avatar = arrayObject.getString("avatar");
                skillsBean.praiselist.add(praiselistBeen);
            }
        }


        //获取好友列表
        String friendslistJson = skillsObject.getString("friendlist");
        if(!"[]".equals(friendslistJson)){
            JSONArray friendsArray =  new JSONArray(friendslistJson);
            for (int i= 0;i < friendsArray.length();i++){
                JSONObject arrayObject = friendsArray.getJSONObject(i);
                FriendlistBeen friendsBeen = new FriendlistBeen();
                friendsBeen.user_id = arrayObject.getString("user_id");
                friendsBeen.avatar = arrayObject.getString("avatar");
                skillsBean.friendlist.add(friendsBeen);
            }
        }
    }
}
