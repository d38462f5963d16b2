/*
 * Builds the form for adding or editing a chat skill. The user switches between type 1 and type 2,
 * picks a grade, contact ways, topics and a price, then submits the form as one request. With no
 * extras, the price list and topics load at once. With isSend "updateSkills", the existing skill
 * is fetched first; prices and topics load only after that fetch succeeds, and the form is filled
 * from the returned bean. Topics come from the SkillTalkAdapter dialog through topicList, or else
 * from isChoose flags on talk_list, and are joined with "、". One mOnClickListener routes every
 * form button by view id.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.SkillTalkAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BackUpSkillTalkActivity extends BaseActivity {
	
	/*组件申明*/
	private HDialog mHDialog;/*提示对话框*/
	private Button talk_as_sale=null,talk_as_change=null;/*上架   下架部位*/
	private Button talk_qingxi=null,talk_center=null,talk_top=null;/*清晰   中立   大胆*/
	private Button talk_as_add_btn=null;/*提交技能按钮*/
	private Button talk_character=null,talk_voice=null,talk_picture=null,talk_video=null;/*文字：语音：图片： 视频*/
	private Button talk_select_topic=null;
	private Spinner talk_pricestyle_sp=null;/*价格风格*/
	private EditText talk_as_name=null;/*名称 */
	private EditText talk_as_detail=null;/*简述*/
	private EditText talk_as_note=null;/*注意事项*/
	private HDialog  mTalkDialog=null;/*话题选择对话框*/
	private ImageView left_iv=null;/*左上角返回按钮*/
	private TextView  title=null;/*中上角标题*/
	private String[] topic_number=null;/*储存价格风格数字数组*/
	private ArrayAdapter<String> topicAdapter=null;
	/**
	 * 1 shows phone_ll and the price row; 2 shows other_game_way and sends the price as "0".
	 * initView switches the form to 2 before any input.
	 */
	private int currentSkillsType=1;/*记录当前游戏技能是上架还是下架*/
	/**
	 * Set only in onCreate; it picks UpdateSkills over addSkills and makes loaded prices and
	 * topics preselect from skillBean.
	 */
	private boolean IsUpdateSkills=false;/*记录当前操作是修改还是添加，true代表修改技能*/
	private String categoryid=Constant.SKILL_CHAT;/*议价游戏类型*/
	/**
	 * Sent unchanged with every submit; nothing in this class reassigns it.
	 */
	private String time_type="1分钟";/*时间单位*/
	/**
	 * Null until getTalkDate succeeds; setTalkSelectDialog treats null as "not loaded yet" and
	 * starts a reload.
	 */
	private ArrayList<SkillTalkBean> talk_list=null;/*随便聊话题数据*/
	private ChangGameSkillBean skillBean=null;/*修改游戏技能数据*/
	/**
	 * Read from extras in edit mode and reused by getChangeSkillsInfo when it refetches after a
	 * failure.
	 */
	private int skillsID;/*需要修改技能的id号*/
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.talk_as_sale:/*点击上架*/
				// The guard skips re-laying out the form when type 1 is already active.
				if(currentSkillsType!=1){
					phoneLayout.setVisibility(View.VISIBLE);
					otherGameWayLayout.setVisibility(View.GONE);
					currentSkillsType=1;
					changeSkillTypeState(true);
					findViewById(R.id.skills_talk_time_price).setVisibility(View.VISIBLE);/*定价*/
					findViewById(R.id.skills_talk_ll).setVisibility(View.VISIBLE);/*下架*/
				}
				break;
			case R.id.talk_as_change:/*点击下架*/
				if(currentSkillsType!=2){
					currentSkillsType=2;
					phoneLayout.setVisibility(View.GONE);
					otherGameWayLayout.setVisibility(View.VISIBLE);
					changeSkillTypeState(false);
					findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);/*定价*/
					findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);/*下架*/
					
				}
				break;
			case R.id.talk_qingxi:/*点击清晰*/
				changTiMuState(true, false, false);
				break;
			case R.id.talk_center:/*点击中立*/
				changTiMuState(false, true, false);
				break;
			case R.id.talk_top:/*点击大胆*/
				changTiMuState(false, false, true);
				break;
			case R.id.talk_character:/*文字*/
				changTalkStyle(talk_character);
				break;
			case R.id.talk_voice:/*语音*/
				changTalkStyle(talk_voice);
				break;
			case R.id.talk_picture:/*图片*/
				changTalkStyle(talk_picture);
				break;
			case R.id.talk_video:/*视频*/
				changTalkStyle(talk_video);
				break;
			case R.id.talk_select_topic:/*话题选择*/
				// The lists are cleared, not nulled, so topicList stays non-null but empty until
				// the dialog's confirm button replaces it; getTalkInfo then ignores the isChoose
				// flags.
				if(mAdapter!=null){
					/*清空Dialog中的数据*/
					mAdapter.clear();
					if(select_list!=null){
						select_list.clear();
					}
					if(topicList!=null){
						topicList.clear();
					}
				}
				setTalkSelectDialog(talk_list);
				break;
			case R.id.talk_as_add_btn:/*提交技能*/
				if(IsUpdateSkills){
					UpdateSkills();
				}else{
					addSkills();
				}
				break;
			case R.id.left_top_bt:/*点击返回*/
				exitOption();
				break;
			default:
				break;
			}
		}
	};
	private SkillTalkAdapter mAdapter=null;
	private ImageView talk_back_btn=null;
	private Button skill_talk_select_bt=null;
	private WrapGridView skill_talk_select_gv=null;
	private ArrayList<Boolean> topicList=null;/*话题的选中状态*/
	private ArrayList<String> select_list=null;
	private LinearLayout phoneLayout;
	private LinearLayout otherGameWayLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.talk_skills_layout);
	    initView();
	    // In edit mode the spinner and topic list are set up inside getChangeSkillsInfo's success
	    // path, because they read skillBean, which is only set there.
	    Bundle extras = getIntent().getExtras();
        if(extras!=null){
        	String isSend = extras.getString("isSend");
        	// Only the value "updateSkills" enters edit mode; any other extras skip both this
        	// branch and the price and topic loading below.
        	if(isSend.equals("updateSkills")){
        		IsUpdateSkills=true;
        		skillsID = extras.getInt("skillsID");
        		getChangeSkillsInfo(skillsID);
        		talk_as_add_btn.setText("修改技能");
        	}
        }else{
        	setTopicNumberSpinner();
        	getTalkDate();
        }
	}
	
	/**
	 * 添加游戏技能
	 */
	private void addSkills(){
		// The profile-completeness check applies only to type 1; type 2 submits whatever
		// USER_INFO_INTERGRITY holds.
		if(currentSkillsType==1&&ApplicationEx.USER_INFO_INTERGRITY!=1){
			mHDialog = HDialogHelper.creatSimpleHDialog(BackUpSkillTalkActivity.this, "", "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, 
					new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// sdialog_getdetail opens MyInfoActivity; any other dialog button only closes
					// the dialog.
					if(v.getId()==R.id.sdialog_getdetail){
						Intent intent = new Intent();
						intent.setClass(BackUpSkillTalkActivity.this, MyInfoActivity.class);
						BackUpSkillTalkActivity.this.startActivity(intent);
						mHDialog.cancel();
					}else{
						mHDialog.cancel();
					}
				}
			});
			mHDialog.show();
		}else{
			String talkSkillName = talk_as_name.getText().toString();/*名称*/
			String talkSkillDetail=talk_as_detail.getText().toString();/*简述*/
			String talkSkillNote=talk_as_note.getText().toString();/*注意事项*/
			// The spinner shows the entries of topic_number, so the chosen entry text is sent as
			// the price.
			String talkSkillPrice=talk_pricestyle_sp.getSelectedItem().toString();/*选择的价格*/
			String type="1";/*上架类型*/
			if(currentSkillsType==2){/*下架*/
				type="2";
				talkSkillPrice="0";
			}
			// Clear gives "1", neutral gives "2", and anything else gives "3", so with no style
			// selected the grade is "3".
			String grade="";/*题目等级*/
			if(talk_qingxi.isSelected()){/*简单*/
				grade=new String("1");
			}
			else if(talk_center.isSelected()){/*中等*/
				grade=new String("2");
			}else{/*大胆*/
				grade=new String("3");
			}
			// Selected ways are joined in a fixed order with "、"; for example, text and picture
			// selected gives "1、3".
			String way="";/*标记技能方式*/
			if(talk_character.isSelected()){/*文字*/
				way+="1";
			}
			if(talk_voice.isSelected()){/*语音*/
				if(!"".equals(way)){
					way+="、2";
				}else{
					way+="2";
				}
			}
			if(talk_picture.isSelected()){/*图片*/
				if(!"".equals(way)){
					way+="、3";
				}else{
					way+="3";
				}
			}
			if(talk_video.isSelected()){/*视频*/
				if(!"".equals(way)){
					way+="、4";
				}else{
					way+="4";
				}
			}
			// For type 1 the joined value is replaced by "2" whatever is toggled, so only type 2
			// sends the user's ways.
			if(currentSkillsType!=2){/*非下架时技能方式固定为2*/
				way="2";
			}
			
			// An empty topic string stops here with a toast and sends no request.
			String gambit = setTalkInfo();/*获取选择的话题项*/
			if(TextUtils.isEmpty(gambit)){
				Toast.makeText(this, "您还没有选择话题", Toast.LENGTH_SHORT).show();
			}else{
				// The ten varargs map by position to doAddSkillsTalk: type, grade, way, name,
				// detail, note, categoryid, price, time_type, gambit; reordering them changes what
				// is sent.
				new CancelFrameworkService<String, Void, StatusBean>(){
					
					private Indicator dialog;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if(dialog==null)
							dialog = new Indicator(BackUpSkillTalkActivity.this);
						dialog.show();
					}

					@Override
					protected StatusBean doInBackground(String... params) {
						StatusBean result=null;
						// Any exception leaves result null, and onPostExecute then only dismisses
						// the indicator without any message.
						try {
							createSeckeyPlatformService();
							result = mSeckeyPlatformService.doAddSkillsTalk(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9]);
						} catch (Exception e) {
							e.printStackTrace();
						} 
						return result;
					}

					@Override
					protected void onPostExecute(StatusBean result) {
						super.onPostExecute(result);
						dialog.dismiss();
						if(result!=null){
							// A statuscode of "1", compared case-insensitively, counts as success
							// and closes the screen; any other code shows the message and keeps
							// the form open.
							if(result.statuscode.equalsIgnoreCase("1")){
								Toast.makeText(BackUpSkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(BackUpSkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					protected void onCancelled(StatusBean result) {
						super.onCancelled(result);
					}
					
				}.executeOnExecutor(getSerialExecutor(), type,grade,way,talkSkillName,talkSkillDetail,talkSkillNote,categoryid,talkSkillPrice,time_type,gambit);
				DLog.e("addSkills", "[type:"+type+",grade:"+grade+",way:"+way+",skillname:"+talkSkillName+",details:"+talkSkillDetail+",notice:"+talkSkillNote+",categoryid:"+categoryid+",price:"+talkSkillPrice+",time_type:"+time_type+",gambit:"+gambit+"]");
			}
		}
	}
	/**
	 * 修改游戏技能
	 */
	private void UpdateSkills(){
		// Builds the same values as addSkills; it differs in sending skillsID first, calling
		// doChangeSkillsInfo and raising Constant.refreshMySkill on success.
		if(currentSkillsType==1&&ApplicationEx.USER_INFO_INTERGRITY!=1){
			mHDialog = HDialogHelper.creatSimpleHDialog(BackUpSkillTalkActivity.this, "", "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, 
					new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getId()==R.id.sdialog_getdetail){
						Intent intent = new Intent();
						intent.setClass(BackUpSkillTalkActivity.this, MyInfoActivity.class);
						BackUpSkillTalkActivity.this.startActivity(intent);
						mHDialog.cancel();
					}else{
						mHDialog.cancel();
					}
				}
			});
			mHDialog.show();
		}else{
			String talkSkillName = talk_as_name.getText().toString();/*名称*/
			String talkSkillDetail=talk_as_detail.getText().toString();/*简述*/
			String talkSkillNote=talk_as_note.getText().toString();/*注意事项*/
			String talkSkillPrice=talk_pricestyle_sp.getSelectedItem().toString();/*选择的价格*/
			String type="1";/*上架类型*/
			if(currentSkillsType==2){/*下架*/
				type="2";
				talkSkillPrice="0";
			}
			String grade="";/*题目等级*/
			if(talk_qingxi.isSelected()){/*简单*/
				grade=new String("1");
			}
			else if(talk_center.isSelected()){/*中等*/
				grade=new String("2");
			}else{/*大胆*/
				grade=new String("3");
			}
			String way="";/*标记技能方式*/
			if(talk_character.isSelected()){/*文字*/
				way+="1";
			}
			if(talk_voice.isSelected()){/*语音*/
				if(!"".equals(way)){
					way+="、2";
				}else{
					way+="2";
				}
			}
			if(talk_picture.isSelected()){/*图片*/
				if(!"".equals(way)){
					way+="、3";
				}else{
					way+="3";
				}
			}
			if(talk_video.isSelected()){/*视频*/
				if(!"".equals(way)){
					way+="、4";
				}else{
					way+="4";
				}
			}
			if(currentSkillsType!=2){/*非下架时技能方式固定为2*/
				way="2";
			}
			
			String gambit = setTalkInfo();/*获取选择的话题项*/
			if(TextUtils.isEmpty(gambit)){
				Toast.makeText(this, "您还没有选择话题", Toast.LENGTH_SHORT).show();
			}else{
				new CancelFrameworkService<String, Void, StatusBean>(){
					
					private Indicator dialog;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if(dialog==null)
							dialog = new Indicator(BackUpSkillTalkActivity.this);
						dialog.show();
					}

					@Override
					protected StatusBean doInBackground(String... params) {
						StatusBean result=null;
						try {
							createSeckeyPlatformService();
							// params[0] is skillsID as text, so every other argument sits one
							// position later than in addSkills.
							result = mSeckeyPlatformService.doChangeSkillsTalk(params[0],params[1],params[2],params[3],params[4],params[5],params[6], params[7], params[8], params[9], params[10]);
						} catch (Exception e) {
							e.printStackTrace();
						} 
						return result;
					}

					@Override
					protected void onPostExecute(StatusBean result) {
						super.onPostExecute(result);
						dialog.dismiss();
						if(result!=null){
							if(result.statuscode.equalsIgnoreCase("1")){
								Toast.makeText(BackUpSkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
								// Sets this static flag before finish so that code reading
								// Constant.refreshMySkill can tell the skill changed.
								Constant.refreshMySkill = true;
								finish();
							}else{
								Toast.makeText(BackUpSkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					protected void onCancelled(StatusBean result) {
						super.onCancelled(result);
					}
					
				}.executeOnExecutor(getSerialExecutor(),skillsID+"",type,grade,way,talkSkillName,talkSkillDetail,talkSkillNote,categoryid,talkSkillPrice,time_type,gambit);
				DLog.e("addSkills", "[type:"+type+"skillsID:"+skillsID+",grade:"+grade+",way:"+way+",skillname:"+talkSkillName+",details:"+talkSkillDetail+",notice:"+talkSkillNote+",categoryid:"+categoryid+",price:"+talkSkillPrice+",time_type:"+time_type+",gambit:"+gambit+"]");
			}
		}
	}
	
	/**
	 * 获取需要修改的游戏技能的相关信息
	 */
	public void getChangeSkillsInfo(final int skillID){
		
		// Runs on getNetworkExecutor, while submits and topic loading use getSerialExecutor.
		new CancelFrameworkService<Integer, Void, ChangGameSkillBean>(){
            
			private Indicator indicator;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(indicator==null){
					indicator = new Indicator(BackUpSkillTalkActivity.this);
				}
				indicator.show();
			}

			@Override
			protected ChangGameSkillBean doInBackground(
					Integer... params) {
				ChangGameSkillBean result=null;
				// Each listed exception leaves result null, which onPostExecute treats as a failed
				// fetch.
				try {
					createSeckeyPlatformService();
					result = mSeckeyPlatformService.getSkillsGameInfo(params[0]);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(
					ChangGameSkillBean result) {
				if(indicator!=null){
					indicator.dismiss();
				}
				if(result!=null){
					// skillBean must be stored before the next calls: setTopicNumberSpinner reads
					// it now, and getTalkDate reads it when its own result arrives.
					skillBean=result;
					setTopicNumberSpinner();
					getTalkDate();
					// Runs after setTopicNumberSpinner has installed the adapter, so its
					// price-based selection replaces the one chosen by time_type.
					setChangeSkillsInfo(result);
				}else{
					// On a null result the fetch starts again with skillsID; no retry count is
					// kept, so it repeats as long as the request keeps failing.
					getChangeSkillsInfo(skillsID);
					Toast.makeText(getApplicationContext(), "获取信息失败,重新获取中...", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if(indicator!=null){
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), skillID);
	}

	private void setChangeSkillsInfo(ChangGameSkillBean result) {
		// Type "1" gives state 1; any other value gives state 2.
		if("1".equals(result.type)){/*是在线出售技能*/
			currentSkillsType=1;
			phoneLayout.setVisibility(View.VISIBLE);
			otherGameWayLayout.setVisibility(View.GONE);
			changeSkillTypeState(true);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.VISIBLE);/*定价*/
			findViewById(R.id.skills_talk_ll).setVisibility(View.VISIBLE);/*下架*/
		}else{
			phoneLayout.setVisibility(View.GONE);
			otherGameWayLayout.setVisibility(View.VISIBLE);
			currentSkillsType=2;
			changeSkillTypeState(false);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);/*定价*/
			findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);/*下架*/
		}
		
		if("1".equals(result.grade)){/*设置题目风格*/
			changTiMuState(true, false, false);
		}else if("2".equals(result.grade)){
			changTiMuState(false, true, false);
		}else{
			changTiMuState(false, false, true);
		}
		
		// Matching uses contains, so "1、3" turns on text and picture. Buttons are only switched on
		// here, so the text button selected by initView stays on.
		String way = result.way;
		/*设置技能方式*/
		if(way.contains("1")){
			talk_character.setSelected(true);
		}
		if(way.contains("2")){
			talk_voice.setSelected(true);
		}
		if(way.contains("3")){
			talk_picture.setSelected(true);
		}
		if(way.contains("4")){
			talk_video.setSelected(true);
		}
		/*设置技能信息*/
		talk_as_name.setText(result.skillname);
		talk_as_detail.setText(result.details);
		talk_as_note.setText(result.notice);
		/*设置定价时间*/
		talk_pricestyle_sp.setSelection(getPriceIndex(result.price));
	}
	
	/**
	 * 获取到的实际价格在价格列表中的索引
	 * @param price 价格
	 * @return 价格在数组中的索引
	 */
	private int getPriceIndex(long price) {
		// Returns the first entry whose text equals the number exactly; a price with no matching
		// entry selects index 0.
		int index=0;
		for(int i=0;i<topic_number.length;i++){
			if(topic_number[i].equals(String.valueOf(price))){
				index=i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * 获得价格数量数据
	 */
	private void setTopicNumberSpinner() {
		// topic_number is loaded at the end of initView, which must run before this method.
		topicAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item_text,topic_number);
		topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		talk_pricestyle_sp.setAdapter(topicAdapter);
		if(IsUpdateSkills){
			if(skillBean!=null&&topic_number!=null){
				for (int i = 0; i < topic_number.length; i++) {
					// The loop does not break, so the last entry containing time_type is the one
					// left selected.
					if(topic_number[i].contains(skillBean.time_type)){
						talk_pricestyle_sp.setSelection(i);
					}
				}
			}
		}
	}

	/**
	 * 获取话题信息
	 */
	private void getTalkDate() {
		// Loads topics without an indicator; in edit mode it then marks the saved topics on the
		// new list.
		new CancelFrameworkService<Void,Void,ArrayList<SkillTalkBean>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<SkillTalkBean> doInBackground(Void... params) {
				ArrayList<SkillTalkBean> result=null;
				createPublicPlatformService();
				try {
					result = mPublicPlatformService.getSkillTalk();
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<SkillTalkBean> result) {
				super.onPostExecute(result);
				// A null result keeps the previous talk_list and only shows a toast.
				if(result!=null){
					talk_list = result;
					if(IsUpdateSkills){
						setTalkIsChooseItem(skillBean);
					}
				}else{
					Toast.makeText(getApplicationContext(), "获取话题失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(ArrayList<SkillTalkBean> result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	/**
	 * 将服务器的话题数据进行解析
	 * @return 返回服务器的话题数据
	 */
	private String[] setTalkGambit(ChangGameSkillBean result) {
		String [] gamListName = null;
		// An empty gambit returns null; otherwise it is split on "、", so "A、B" gives ["A","B"].
		if("".equals(result.gambit)){
		}else{
			gamListName = result.gambit.split("、");
		}
		return gamListName;
	}
	
	/**
	 * 设置话题被选中状态
	 */
	private void setTalkIsChooseItem(ChangGameSkillBean result) {
		String[] gamList = setTalkGambit(result);
		if(gamList!=null){
			for (int i = 0; i < talk_list.size(); i++) {
				for (int j = 0; j < gamList.length; j++) {
					// Substring matching marks a topic when its name contains any saved piece;
					// flags already set are never cleared here.
					if(talk_list.get(i).name.contains(gamList[j])){
						talk_list.get(i).isChoose=true;
					}
				}
			}
		}
	}

	/**
	 * 获取话题选择对话框中的数据
	 */
	private void getTalkInfo(){
		// Choices confirmed in the dialog win over isChoose flags. Index i in topicList pairs with
		// index i in talk_list, so both must share order, and topicList must not be longer than
		// talk_list.
		if(topicList!=null){
			select_list = new ArrayList<String>();
			for (int i = 0; i < topicList.size(); i++) {
				if(topicList.get(i))
					select_list.add(talk_list.get(i).name);
			}
		}else if(talk_list!=null){/*未打开对话框时使用已标记的话题*/
			select_list = new ArrayList<String>();
			for (int i = 0; i < talk_list.size(); i++) {
				if(talk_list.get(i).isChoose)
					select_list.add(talk_list.get(i).name);
			}
		}
	}
	
	/**
	 * 获得话题信息，并将其转换为String字符串
	 */
	private String setTalkInfo(){
		// Joins select_list with "、" and no trailing separator; for example, ["A","B","C"] gives
		// "A、B、C". A null or empty list gives "".
		String gambit="";
		getTalkInfo();
		if(select_list!=null){
			for(int i=0;i<select_list.size();i++){
				if(i==select_list.size()-1){
					gambit+=select_list.get(i);
				}else{
					gambit+=select_list.get(i)+"、";
				}
			}
			return gambit;
		}else{
			return "";
		}
	}
	
	/**
	 * 话题选择对话框
	 */
	private void setTalkSelectDialog(ArrayList<SkillTalkBean> list) {
		// This tap only starts a reload; the user must tap again once talk_list is set.
		if(list==null){//数据还没获取到
			getTalkDate();
			Toast.makeText(getApplicationContext(),"话题获取中,请稍后...",Toast.LENGTH_SHORT).show();
		}else{
			// Every opening inflates a new view and builds a new adapter from the given list.
			View mDialog = getLayoutInflater().inflate(R.layout.skill_talk_select_layout,null);
			skill_talk_select_bt = (Button)mDialog.findViewById(R.id.skill_talk_select_bt);
			skill_talk_select_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mAdapter!=null){
						// Copies the adapter's choice list into topicList, which getTalkInfo then
						// prefers over isChoose flags.
						topicList=mAdapter.getChooseTalkList();
						/*将话题选择的Dialog隐藏*/
						if(mTalkDialog!=null){
							mTalkDialog.dismiss();
							mTalkDialog = null;
						}
					}
				}
			});
			talk_back_btn = (ImageView)mDialog.findViewById(R.id.talk_back_btn);
			talk_back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing with the back icon drops the adapter without reading its choices, so
					// topicList keeps whatever it held before.
					if(mAdapter!=null){
						mAdapter.clear();
						mAdapter = null;
						skill_talk_select_gv = null;
					}
					if(mTalkDialog!=null){
						mTalkDialog.dismiss();
						mTalkDialog = null;
					}
				}
			});
			
			skill_talk_select_gv = (WrapGridView)mDialog.findViewById(R.id.skill_talk_select_gv);
			
			setDialogAdapter(skill_talk_select_gv,list);
			mTalkDialog=new HDialog(this, R.style.detail_dialog);
			mTalkDialog.setContentView(mDialog, -1, -1, 0, 0);
			if(mTalkDialog.isShowing()){
				mTalkDialog.dismiss();
			}else{
				mTalkDialog.show();
			}
		}
	}

	/**
	 * 设置gridView的适配器
	 */
	private void setDialogAdapter(WrapGridView mGridView,ArrayList<SkillTalkBean> list) {
		mAdapter = new SkillTalkAdapter(list,this);
		mGridView.setAdapter(mAdapter);						
	}

	/**
	 * 设置话题方式状态
	 * @param bt 话题方式按钮
	 */
	private void changTalkStyle(Button bt) {
		// Toggles one way without touching the others, so several ways can be selected at once.
		if(bt.isSelected()){/*取消选择*/
			bt.setSelected(false);
		}else{/*添加选择*/
			bt.setSelected(true);
		}
	}
	
	/**
	 * 更改游戏技能的上架和下架状态
	 * @param isOnline 控件来判断是否选择上架
	 */
	private void changeSkillTypeState(boolean isOnline) {
		// Keeps the sale and change buttons mutually exclusive.
		talk_as_sale.setSelected(isOnline);
		talk_as_change.setSelected(!isOnline);
	}
	
	/**
	 * 设置题目风格按钮状态
	 */
	private void changTiMuState(boolean isLeft,boolean isCenter,boolean isRight){
		// Every call in this class passes exactly one true, so one style button is selected at a
		// time.
		talk_qingxi.setSelected(isLeft);
		talk_center.setSelected(isCenter);
		talk_top.setSelected(isRight);
	}
	
	private void initView(){
		/*游戏技能方式*/
		talk_character = (Button)findViewById(R.id.talk_character);/*文字*/
		talk_voice = (Button)findViewById(R.id.talk_voice);/*语音*/
		talk_video = (Button)findViewById(R.id.talk_video);/*视频*/
		talk_picture = (Button)findViewById(R.id.talk_picture);/*图片*/
		/*话题*/
		talk_select_topic = (Button)findViewById(R.id.talk_select_topic);/*话题选择*/
		phoneLayout = (LinearLayout) findViewById(R.id.phone_ll);
		otherGameWayLayout = (LinearLayout) findViewById(R.id.other_game_way);
		
		// This starting layout matches state 2, which the block below switches to.
		phoneLayout.setVisibility(View.GONE);
		otherGameWayLayout.setVisibility(View.VISIBLE);
		
		/*获取左上边返回按钮*/
		left_iv = (ImageView)findViewById(R.id.left_top_bt);
		/*设置中上角标题*/
		title = (TextView)findViewById(R.id.center_top_name_tv);
		title.setText("随便聊");
		
		/*初始化游戏技能基本设置*/
		talk_as_name = (EditText)findViewById(R.id.talk_as_name);
		talk_as_detail = (EditText)findViewById(R.id.talk_as_detail);
		talk_as_note = (EditText)findViewById(R.id.talk_as_note);
		/*是否上架*/
		talk_as_sale = (Button)findViewById(R.id.talk_as_sale);/*上架按钮*/
		talk_as_change = (Button)findViewById(R.id.talk_as_change);/*下架按钮*/
		/*题目风格*/
		talk_qingxi = (Button)findViewById(R.id.talk_qingxi);/*清晰*/
		talk_center = (Button)findViewById(R.id.talk_center);/*中立*/
		talk_top = (Button)findViewById(R.id.talk_top);/*大胆*/
		
		talk_as_add_btn = (Button)findViewById(R.id.talk_as_add_btn);
		/*价格风格*/
		talk_pricestyle_sp = (Spinner)findViewById(R.id.talk_pricestyle_sp);
		
		// currentSkillsType starts at 1, so this block runs on every creation and hides the price
		// row.
		if(currentSkillsType!=2){
			currentSkillsType=2;
			changeSkillTypeState(false);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);/*定价*/
			findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);/*下架*/
		}
		changeSkillTypeState(false);
		// The defaults are: clear style selected and the text way selected.
		changTiMuState(true, false, false);
		changTalkStyle(talk_character);
		
		talk_select_topic.setOnClickListener(mOnClickListener);/*话题选择*/
		talk_character.setOnClickListener(mOnClickListener);/*文字*/
		talk_voice.setOnClickListener(mOnClickListener);/*语音*/
		talk_video.setOnClickListener(mOnClickListener);/*视频*/
		talk_picture.setOnClickListener(mOnClickListener);/*图片*/
		left_iv.setOnClickListener(mOnClickListener);/*左上角返回按钮*/
		/*游戏技能上下架按钮*/
		talk_as_sale.setOnClickListener(mOnClickListener);/*上架*/
		talk_as_change.setOnClickListener(mOnClickListener);/*下架*/
		/*难度风格*/
		talk_qingxi.setOnClickListener(mOnClickListener);
		talk_qingxi.setOnClickListener(mOnClickListener);
		talk_center.setOnClickListener(mOnClickListener);
		talk_top.setOnClickListener(mOnClickListener);
		
		talk_as_add_btn.setOnClickListener(mOnClickListener);/*提交技能*/
	
		talk_as_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This only warns once the name is longer than 9 characters; it neither trims the
				// text nor blocks submitting.
				if(talk_as_name.getText().length()>9){
					Toast.makeText(getApplicationContext(),"技能名称已超出9个字长度",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// Must load before setTopicNumberSpinner and getPriceIndex run, since both read this
		// array.
		topic_number = getResources().getStringArray(R.array.skill_talk_price_list);/*话题价格数组*/
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the dialog and selection state when the screen stops. The form data is
		// released in onDestroy.
		if(mAdapter!=null){
			// Because topicList is nulled here, returning to the screen makes getTalkInfo fall
			// back to the isChoose flags in talk_list.
			mAdapter.clearTalkList();
			mAdapter.clear();
			mAdapter = null;
			skill_talk_select_gv = null;
		}
		if(mTalkDialog!=null){
			mTalkDialog.dismiss();
			mTalkDialog = null;
		}
		if(select_list!=null){
			select_list.clear();
			select_list = null;
		}
		if(topicList!=null){
			topicList.clear();
			topicList = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the same dialog state as onStop, and also the spinner data, the topics and the
		// loaded skill.
		super.onDestroy();
		if(mAdapter!=null){
			mAdapter.clearTalkList();
			mAdapter.clear();
			mAdapter = null;
			skill_talk_select_gv = null;
		}
		if(mTalkDialog!=null){
			mTalkDialog.dismiss();
			mTalkDialog = null;
		}
		if(select_list!=null){
			select_list.clear();
			select_list = null;
		}
		if(topicList!=null){
			topicList.clear();
			topicList = null;
		}
		topic_number = null;
		if(topicAdapter!=null){
			topicAdapter = null;
		}
		talk_list = null;/*随便聊话题数据*/
		talk_pricestyle_sp = null;
		skillBean=null;/*修改游戏技能数据*/
	}
	
	/**
	 * 退出时的选择
	 */
	private void exitOption(){
		// sdialog_getdetail finishes the screen without saving; any other button only closes the
		// dialog.
		mHDialog = HDialogHelper.creatSimpleHDialog(BackUpSkillTalkActivity.this, "", "退出将不保存技能，是否退出？", -1, 
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.sdialog_getdetail){
					BackUpSkillTalkActivity.this.finish();
					mHDialog.cancel();
				}else{
					mHDialog.cancel();
				}
			}
		});
		mHDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The adapter is dropped in both cases. An open topic dialog is closed, and otherwise the
		// exit confirmation is shown; super is not called for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
			if(mAdapter!=null){
				mAdapter.clear();
				mAdapter = null;
				skill_talk_select_gv = null;
			}
			if (mTalkDialog != null && mTalkDialog.isShowing()) {
				mTalkDialog.dismiss();
				mTalkDialog = null;
			} else {
				exitOption();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
