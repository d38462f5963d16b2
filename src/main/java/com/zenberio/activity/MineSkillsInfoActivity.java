/*
 * Shows the detail screen for one skill listing and lets the viewer like, comment on and share it.
 * onCreate first sets up the image loader and the share controller. It then binds views and
 * listeners in initView and reads the skill id, which getSkillsinfo sends to the server on the
 * network executor. On success the returned SkillsInfoBean is stored in userInfo and spread over
 * the views by initSkillsInfo, and most click handlers later read it. Sending a comment runs from
 * the send button through showLeaveMsgDialog and signupRequires, updates the count locally, and
 * may share through doShare. An emoji grid built from reflected smiley drawables inserts tagged
 * image spans into the comment field.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.AdditionalServicesInfo;
import com.zenberio.analysis.bean.SkillsInfoBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.TagView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.UserLevel;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Screen for one skill listing; views are bound once in initView and refilled by initSkillsInfo
 * each time a fetch of the skill succeeds.
 */
public class MineSkillsInfoActivity extends BaseActivity {
	private ImageView skillIconIv; // 游戏、唱歌等技能分类图标

	private ImageView skill_user_photo = null;// 技能照片，高度为屏幕宽度的3/4
	private ImageView sil_photo = null;
	private ImageView left_top_bt = null;
	private ImageView sil_gender = null;
	private ImageView sil_userinfo_iv = null;
	private ImageView sil_vioce_iv = null;
	private ImageView mbody_icon = null;
	private ImageView skills_comment_biaoqing_iv = null;

	private TextView sil_detail = null;
	private TextView skills_top_distance_tv = null;
	private TextView skills_user_name_tv = null;
	private TextView sil_jod = null;
	private TextView sil_price = null;
	private TextView sil_pricetype = null;
	private TextView sil_username = null;
	private TextView sil_age = null;
	private TextView skill_user_hear_tv = null;
	private TextView Skill_match_bg_tv = null;
	private TextView service_match_bg_tv = null;
	private TextView response_speed_bg_tv = null;
	private TextView skill_zan_tv = null;
	private TextView skill_pinglun_tv = null;
	private TextView skill_liaotian_tv = null;
	private TextView skill_commentTV = null;
	private TextView skill_body_name_tv = null;
	private TextView skill_diamonds_tv = null;
	private TextView skill_body_diary = null;
	private TextView skills_comment_success_tv;
	private TextView skills_comment_prompt_tv;
	private TextView skills_comment_tuikuanlv_tv;
	private TextView skills_comment_judanlv_tv;
	private TextView skills_comment_judanlv_num_tv;
	private TextView skills_comment_guanzhu_tv;
	private TextView center_top_name_tv;
	private TextView skills_comment_top_zan_num;
	private TextView skills_comment_top_pinglun_num;
	private TextView skills_comment_jiedanlv_tv;
	private TextView skills_comment_jiedanlv_num_tv;
	private TextView Skill_match_bg_num;
	private TextView response_speed_bg_num;
	private TextView service_match_bg_num;

	private ImageView right_top_bt = null;
	private RelativeLayout skill_trade_ll = null;
	private RelativeLayout skills_comment_credit_rl;
	private LinearLayout skills_comment_zan_rl;
	private LinearLayout skills_comment_liaotian_rl;
	private LinearLayout skills_comment_dianping_rl;
	private LinearLayout skills_comments_potint_rl;
	private LinearLayout skills_info_ll = null;
	private LinearLayout sinfo_up1 = null;
	private LinearLayout skill_trade_rl = null;
	private LinearLayout sinfo_comment_buttom = null;
	private LinearLayout serviceLayout, priceLayout;
	private LinearLayout serviceTitleLayout;
	private TagView mTagView;

	private Button skills_comment_send_bt = null;
	private EditText skills_comment_input_et = null;

	private GridView faceGridView = null;

	private ScrollView mScrollView = null;
	/**
	 * Filled from the bean's y and x strings by initSkillsInfo; Double.valueOf throws
	 * NumberFormatException if either is not a number.
	 */
	private double serverLatitude = 0.0;
	private double serverLontitude = 0.0;
	/**
	 * Created on the first voice tap and stopped in onPause, so playback does not continue while
	 * the screen is hidden.
	 */
	private AudPlayer maudplay = null;
	private ImageLoadFactoryProcess mLoadFactoryProcess; // 加载图片
	/**
	 * Umeng share controller keyed by this class name; it is configured and opened only in the
	 * share-button branch of mOnClickListener.
	 */
	private UMSocialService mController = null;
	private Animation animation = null;
	private Animation mAlpha_animation = null;
	private Animation mScale_animation = null;
	private AnimationSet mAnimainSet = null;
	/**
	 * Bean from the last successful fetch, null before it. Except for the share button, the click
	 * handlers read it without a null check.
	 */
	private SkillsInfoBean userInfo;
	/**
	 * Passed as the first argument of signupRequires by showLeaveMsgDialog; the value "1" is also
	 * the type extra sent to the praise and comment lists.
	 */
	private String type = "1";
	/**
	 * Skill id from the "id" extra, 0 when the extra is absent; reused for the reload after a
	 * like, as the comment target and in the share link.
	 */
	private long skillsId;
	private CheckBox mShareCB = null;
	/**
	 * Sent as the second request argument to getSkillsInfo, next to the id.
	 */
	private boolean isMySkills = false;
	private int index = -1;// 选中的附加服务项位置，-1表示未选中
	/**
	 * Copied from the bean's name and bigurl; doShare uses them as the share text subject and
	 * image URL.
	 */
	private String mSkillName,mSkillUrl;		
	private double mDistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The loader and controller must exist before initData, because the fetch result is drawn
		// with mLoadFactoryProcess; initView must run first so the callbacks find bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myskills_detail_layout);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(getSerialExecutor());
		mController = UMServiceFactory.getUMSocialService(getClass().getName(), RequestType.SOCIAL);
		initView();
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields id 0, which is still sent to the server.
		skillsId = intent.getLongExtra("id", 0);
		getSkillsinfo(skillsId);
	}
	
	// 请求网络数据
		private void getSkillsinfo(long skillId) {
			// Shows a blocking Indicator while the request runs on the network executor and
			// dismisses it on both completion and cancel.
			autoCancel(new CancelFrameworkService<Object, Void, SkillsInfoBean>() {
				private Indicator dialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = new Indicator(MineSkillsInfoActivity.this);
					dialog.show();
				}
	
				@Override
				protected SkillsInfoBean doInBackground(Object... ids) {
					SkillsInfoBean resultBean = null;
					try {
						createSeckeyPlatformService();
						// ids[0] is the skill id and ids[1] the isMySkills flag, both boxed as
						// Object by the varargs of executeOnExecutor.
						resultBean = mSeckeyPlatformService.getSkillsInfo(ids[0], ids[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultBean;
				}
	
				@Override
				protected void onPostExecute(SkillsInfoBean result) {
					super.onPostExecute(result);
					if (dialog != null) {
						dialog.dismiss();
					}
					// Stores the bean before filling the views, since later click handlers read
					// userInfo; the scroll to the top puts a reloaded page back at its start.
					if (result != null) {
						userInfo = result;
						initSkillsInfo(userInfo);
						mScrollView.smoothScrollTo(0, 0);
					} else {
						Toast.makeText(MineSkillsInfoActivity.this, "技能详情获取失败", Toast.LENGTH_SHORT).show();
					}
				};
	
				@Override
				protected void onCancelled(SkillsInfoBean result) {
					// Dismissing here keeps the spinner from staying on screen when the task is
					// cancelled.
					super.onCancelled(result);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}.executeOnExecutor(getNetworkExecutor(), skillId, isMySkills));
		}
	


	/**
	 * Maps the bean onto the views: header, price and units, add-on services, tags, photos, owner
	 * profile, score badges, counters and the first trade comment. A null bean hides the whole
	 * scroll view instead.
	 */
	private void initSkillsInfo(SkillsInfoBean result) {
		if (result != null) {
			mSkillName = result.name;
			mSkillUrl = result.bigurl;
			mScrollView.setVisibility(View.VISIBLE);
			right_top_bt.setVisibility(View.VISIBLE);
			skills_user_name_tv.setText((result.name));
			// business_type must parse as an integer; getSkillIcon turns it into the category
			// drawable.
			skillIconIv.setImageResource(getSkillIcon(Integer
					.parseInt(result.business_type)));
			// x is read as longitude and y as latitude.
			serverLontitude = Double.valueOf(result.x);
			serverLatitude = Double.valueOf(result.y);
			if (!TextUtils.isEmpty(result.details)) {
				sil_detail.setText(result.details);
			} else {
				sil_detail.setText("");
			}

			if (!TextUtils.isEmpty(result.notes)) {
				skills_comment_prompt_tv.setText("提示: " + result.notes);
			} else {
				skills_comment_prompt_tv.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(result.refundRate)) {
				skills_comment_tuikuanlv_tv.setText(result.refundRate + "%");
			} else {
				skills_comment_tuikuanlv_tv.setText("0%");
			}

			// Only an exact empty string hides the description row; any other value is shown as it
			// is.
			if ("".equals( result.describe)) {
				findViewById(R.id.skills_comment_userinfo_rl).setVisibility(View.GONE);
			} else {
				sil_jod.setText(result.describe);
			}
			String salePrice = result.price;
			// For style "1" the price string carries the amount and the unit joined by "/", and
			// getNumbers keeps the part before it, e.g. "30/小时" shows "30".
			if(result.style.equals("1")){
				sil_price.setText(getNumbers(salePrice));
			}
			// Style "2" replaces the price with the free-exchange label and hides the unit; other
			// styles than "1" and "2" leave both fields as the layout set them.
			if (result.style.equals("2")) {
				sil_price.setText("免费交换分享");
				sil_price.setTextSize(13);
				sil_pricetype.setVisibility(View.GONE);
			} else if (result.style.equals("1")) {
				if (salePrice.contains("/小时")) {
					sil_pricetype.setText("元" + "/小时");
				} else if (salePrice.contains("/次")) {
					sil_pricetype.setText("元" + "/次");
				} else if (salePrice.contains("题")) {
					sil_pricetype.setText("元" + setType(salePrice));
				} else if(salePrice.contains("分钟")){
					sil_pricetype.setText("元"+ setType(salePrice));
				}else{
					sil_pricetype.setText("元/分");
				}
				// 添加服务项
				if (result.additonalServicesList.size() > 0) {
					serviceLayout.setVisibility(View.VISIBLE);
					addSericeLayout(result.additonalServicesList,
							sil_pricetype.getText().toString());
					serviceTitleLayout.setVisibility(View.VISIBLE);
				}
				
				// The unit is appended to the price before sil_pricetype is overwritten, e.g. "30"
				// plus "元/小时" gives a struck-through "30元/小时" followed by the free-trial label in
				// orange.
				if (result.discount_state==1) {
					sil_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					sil_price.setText(sil_price.getText().toString()+sil_pricetype.getText().toString());
					sil_price.setTextColor(getResources().getColor(
							R.color.gray));
					sil_pricetype.setTextColor(getResources().getColor(
							R.color.orange));
					sil_pricetype.setText(" 免费体验");
					priceLayout.setBackgroundColor(android.R.color.transparent);
				}
			}

			// Category 5 shows three tags from the first gamelist entry: grade, title_type and
			// right. The list must hold at least one entry here.
			if ("5".equals(result.business_type)) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(result.gamelist.get(0).grade);
				list.add(result.gamelist.get(0).title_type);
				list.add(result.gamelist.get(0).right);
				mTagView.setVisibility(View.VISIBLE);
				mTagView.initView(list);
			} else if ("6".equals(result.business_type)) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(result.gamelist.get(0).grade);
				list.add(result.gamelist.get(0).time_type);
				String[] way = result.gamelist.get(0).way.split("、");
				String[] gambit = result.gamelist.get(0).gambit.split("、");
				for (int i = 0; i < way.length; i++) {
					list.add(way[i]);
				}
				for (int i = 0; i < gambit.length; i++) {
					list.add(gambit[i]);
				}
				mTagView.setVisibility(View.VISIBLE);
				mTagView.initView(list);
			}
			if (!TextUtils.isEmpty(result.skillurl)) {
				ViewGroup.LayoutParams params = skill_user_photo
						.getLayoutParams();
				// 照片高度占用屏幕3/4
				params.height = (Constant.screenWidth * 3 / 4);
				// The height is computed in integer math, so a screen width of 1080 gives a photo
				// height of 810.
				skill_user_photo.setLayoutParams(params);
				mLoadFactoryProcess.toLoadBigUserPhoto(skill_user_photo,
						result.skillurl, Constant.screenWidth,
						R.drawable.image_down_icon);

			} else {
				sil_photo.setImageResource(R.drawable.image_down_icon);
			}
			// Any identity other than "0" shows the verification badge.
			if (!"0".equals(result.identity)) {
				sil_userinfo_iv.setVisibility(View.VISIBLE);
			}
			// With no orders the rate shows 0% and (0/0), which also keeps the division below from
			// seeing zero.
			if (result.ordernum==0) {
				skills_comment_jiedanlv_tv.setText("0%");
				skills_comment_jiedanlv_num_tv.setText("(0/0)");
			} else {
				// Accepted orders are the total minus the declined ones, and the percentage is cut
				// down to an integer. For example, 8 orders with 2 declined give 6, 6/8 = 0.75, so
				// "75%" and "(6/8)"; 2 of 3 gives 66%.
				int num=result.ordernum-result.orderdeline;
				int rate=(int) (((float)num/result.ordernum)*100);
				skills_comment_jiedanlv_tv.setText(rate+"%");
				skills_comment_jiedanlv_num_tv.setText("("+num+"/"+result.ordernum+")");
			}
			
			// The owner avatar is loaded as a round bitmap of size 120, with register_01 as the
			// placeholder and the fallback.
			if (!TextUtils.isEmpty(result.bigurl)) {
				sil_photo.setTag(result.bigurl);
				mLoadFactoryProcess.toLoadRoundBitmap(sil_photo,
						result.bigurl, 120,
						R.drawable.register_01);
			} else {
				sil_photo.setImageResource(R.drawable.register_01);
			}

			String name = result.nickname;
			sil_username.setText(name);
			// Only "M" selects the male icon and age background; any other value gets the female
			// set.
			if (result.gender.equals("M")) {
				sil_gender.setImageResource(R.drawable.boy_01);
				sil_age.setBackgroundResource(R.drawable.boy_02);
			} else {
				sil_gender.setImageResource(R.drawable.girl_pho);
				sil_age.setBackgroundResource(R.drawable.girl_age);
			}

			if (Integer.parseInt(result.age) == 0) {
				sil_age.setText("0");
			} else {
				sil_age.setText(result.age);
			}

			if (!TextUtils.isEmpty(result.uservoice)) {
				sil_vioce_iv.setVisibility(View.VISIBLE);
				sil_vioce_iv.setOnClickListener(mOnClickListener);
			} else {
				sil_vioce_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(result.intro)) {
				skill_user_hear_tv.setText(result.intro);
			} else {
				skill_user_hear_tv.setText("用户没有自我介绍");
			}
			// The reputation value is drawn by a UserLevel built with 20 and appended to the
			// points container.
			skills_comments_potint_rl.addView(new UserLevel(20).getUserLevel(result.reputation, this,
					false));
			// Each score picks a badge: below 2.0 gives ima_18, 4.0 and above gives ima_17, and
			// anything between gives skill_22. For example, 3.5 shows skill_22.
			if (result.comment_score < 2.0) {
				response_speed_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.comment_score >= 4.0) {
				response_speed_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				response_speed_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}
			if (result.serve_score < 2.0) {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.serve_score >= 4.0) {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}
			if (result.speed_score < 2.0) {
				service_match_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.speed_score >= 4.0) {
				service_match_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				service_match_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}
			// The scores are printed through string concatenation, so 4.5 shows as "4.5" and 4.0
			// as "4.0".
			Skill_match_bg_num.setText(result.serve_score + "");
			service_match_bg_num.setText(result.speed_score + "");
			response_speed_bg_num.setText(result.comment_score + "");

			// An empty count is shown as "0" in both the stat row and the header counter, which
			// must stay in sync.
			if (!TextUtils.isEmpty(result.praise)) {
				skill_zan_tv.setText(result.praise);
				skills_comment_top_zan_num.setText(result.praise);
			} else {
				skill_zan_tv.setText("0");
				skills_comment_top_zan_num.setText("0");
			}
			if (!TextUtils.isEmpty(result.leave_num)) {
				skill_pinglun_tv.setText(result.leave_num);
				skills_comment_top_pinglun_num.setText(result.leave_num);
			} else {
				skill_pinglun_tv.setText("0");
				skills_comment_top_pinglun_num.setText("0");
			}

			if (!TextUtils.isEmpty(result.friend_num)) {
				skill_liaotian_tv.setText(result.friend_num);
			} else {
				skill_liaotian_tv.setText("0");
			}
			// comment_num must parse as an integer; a positive count makes the trade-comment row
			// clickable and shows a preview of the first comment.
			if (Integer.parseInt(result.comment_num) > 0) {
				skill_trade_ll.setVisibility(View.VISIBLE);
				findViewById(R.id.skill_commentTV_line).setVisibility(View.VISIBLE);
				skill_trade_ll.setOnClickListener(mOnClickListener);
				skill_commentTV.setText("交易评论(" + result.comment_num + ")");
				// Only comment.get(0) is read, so a non-null list must hold at least one entry.
				if (result.comment!=null) {
				 String avatar=result.comment.get(0).avatar;
				 if (!TextUtils.isEmpty(avatar)) {
						mbody_icon.setTag(avatar);
						mLoadFactoryProcess.toLoadRoundBitmap(mbody_icon,
								avatar, 150,
								R.drawable.register_01);
					} else {
						mbody_icon.setImageResource(R.drawable.register_01);
					}
				// The commenter's name is masked to its first character plus "***", e.g. "abc"
				// shows "a***", so a non-empty username is needed.
				skill_body_name_tv
						.setText(result.comment.get(0).username.substring(
										0, 1)+ "***");
				if (!TextUtils.isEmpty(result.comment.get(0).score)) {
					skill_diamonds_tv
							.setText(result.comment.get(0).score+"分");
				} else {
					skill_diamonds_tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(result.comment.get(0).commentmess)) {
				skill_body_diary.setText(result.comment.get(0).commentmess);
				}else{
					skill_body_diary.setText("");
				}
			  }
			} else {
				// With no comments the preview is swapped for the empty-state text and the label
				// reads a count of 0.
				findViewById(R.id.comments_users_info_ll).setVisibility(View.GONE);
				findViewById(R.id.skills_no_comment_tv).setVisibility(View.VISIBLE);
				skill_commentTV.setText("交易评论(0)");
			}

		} else {
			// A null bean hides the content and makes the share button unclickable.
			mScrollView.setVisibility(View.GONE);
			findViewById(R.id.right_top_bt).setClickable(false);
		}
		
	}
	/**
	 * Inflates one radio row per add-on service under serviceLayout. Each row shows the name, the
	 * price and the skill's price unit, and taps on a row share the single selection held in
	 * index.
	 */
	private void  addSericeLayout(ArrayList<AdditionalServicesInfo>  list,String priceUnit){
		System.out.println("服务项---"+list.size());
		for(int i=0;i<list.size();i++){
			AdditionalServicesInfo info=list.get(i);
			System.out.println("name==="+info.name);
			View view = LayoutInflater.from(this).inflate(R.layout.radio_btn_layout, null);
			RadioButton rb=(RadioButton)view.findViewById(R.id.radio_btn);
			// The row position is stored as the tag so the click handler can compare it with
			// index.
			rb.setTag(i);
			TextView serviceNameTv=(TextView)view.findViewById(R.id.service_name_tv);
			serviceNameTv.setText(info.name);
			TextView servicePriceTv=(TextView)view.findViewById(R.id.service_privce_tv);
			servicePriceTv.setText(info.price+"");
			TextView servicePriceUnitTv=(TextView)view.findViewById(R.id.service_price_unit_tv);
			servicePriceUnitTv.setText(priceUnit);
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					RadioButton rb=(RadioButton)v.findViewById(R.id.radio_btn);
					
					// Every row is unchecked first, so at most one stays checked. Tapping the
					// selected row again clears index to -1: taps on rows 0, 2 and 2 give index 0,
					// then 2, then -1.
					reset();
					if((Integer)rb.getTag()==index){
						index=-1;
						rb.setChecked(false);
					}else{
						index=(Integer)rb.getTag();
						rb.setChecked(true);
					}
				}
			});
			serviceLayout.addView(view);
		}
		
	}
	/**
	 * Unchecks the radio button in each child of serviceLayout. Each child is cast to LinearLayout
	 * and must contain radio_btn, which holds for the rows added by addSericeLayout.
	 */
	private void reset(){
		int size=serviceLayout.getChildCount();
		for(int i=0;i<size;i++){
			LinearLayout layout=(LinearLayout)serviceLayout.getChildAt(i);
			RadioButton rb=(RadioButton)layout.findViewById(R.id.radio_btn);
			rb.setChecked(false);
		}
	}

	/**
	 * Returns the unit part from the first "/" to the end, e.g. "20/分钟" gives "/分钟"; the price
	 * must contain a "/".
	 */
	private String setType(String price) {
		return (String) price.subSequence(price.indexOf("/"), price.length());
	}

	private void ToUserInfoActivity() {
		Intent intent = new Intent(this, MemberInfoActivity.class);
		// userId is turned into a String because MemberInfoActivity receives the "id" extra as
		// text here.
		intent.putExtra("id",userInfo.userId+"");
		startActivity(intent);
	}

	private void openOcloseInput() {
		// Focus comes first so the forced soft keyboard attaches to the comment field.
		skills_comment_input_et.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(skills_comment_input_et, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Opens the praise list for the whole skill; the tapped position is ignored, and the skill id
	 * is sent as text under "obj_id".
	 */
	private OnItemClickListener mPraiselistOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			Intent skill_info_mGridView = new Intent(MineSkillsInfoActivity.this,PraiseListActivity.class);
			skill_info_mGridView.putExtra("type", "1");
			skill_info_mGridView.putExtra("obj_id", userInfo.id+"");
			startActivity(skill_info_mGridView);
		}
	};

	private OnItemClickListener mFriendlistOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
			Intent intent = new Intent(MineSkillsInfoActivity.this,MemberInfoActivity.class);
			// The grid position indexes friendlist directly, so the adapter order must match that
			// list.
			intent.putExtra("id",userInfo.friendlist.get(position).user_id);
			startActivity(intent);
		}
	};

	/**
	 * Shared listener that dispatches on the clicked view's id; views are registered in initView
	 * and initSkillsInfo.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sinfo_up1:
				ToUserInfoActivity();
				break;
			case R.id.sil_vioce_iv:
				// The voice icon toggles playback: the first tap starts the clip and a tap while
				// it plays stops it.
				if (maudplay == null) {
					maudplay = new AudPlayer(MineSkillsInfoActivity.this);
				}
				if (!maudplay.isPlaying()) {
					maudplay.setVoicePlayingView(sil_vioce_iv, false, true);
					// The cache file keeps the URL's last segment with its leading slash, e.g. a
					// URL ending in "/v1.amr" is cached as the voice cache directory plus
					// "/v1.amr".
					maudplay.initPlay(
							userInfo.uservoice,
							ZenberioPathServer.get().getVoiceCacheDir()+userInfo.uservoice.substring(
											userInfo.uservoice.lastIndexOf("/"),userInfo.uservoice.length()));
				} else {
					maudplay.stop();
				}
				break;

			// The credit area and the owner header both open the owner's profile.
			case R.id.skills_comment_credit_rl:
				ToUserInfoActivity();
				break;
			case R.id.skills_comment_zan_rl:
				// An empty praise counts as zero. With zero likes there is no list to open.
				if(TextUtils.isEmpty(userInfo.praise) || Integer.parseInt(userInfo.praise)==0){
					return;
				}
				Intent praise_intent = new Intent(MineSkillsInfoActivity.this,PraiseListActivity.class);
				praise_intent.putExtra("type","1");
				praise_intent.putExtra("obj_id",userInfo.id+"");
				startActivity(praise_intent);
				break;
			case R.id.skills_comment_dianping_rl:// 评论
				// If comments exist, the comment list opens. An empty thread sends guests, meaning
				// no account and no third-party login, to the login screen; anyone else gets the
				// input bar and the keyboard.
				if (!TextUtils.isEmpty(userInfo.leave_num) && Integer.parseInt(userInfo.leave_num)!=0) {
					Intent intent = new Intent();
					intent.putExtra("obj_id", userInfo.id);
					intent.putExtra("type", "1");
					intent.setClass(MineSkillsInfoActivity.this,MySkillsCommentActivity.class);
					startActivity(intent);
				}else{
					if (!CommonUtils.getInstance().hasAccount(MineSkillsInfoActivity.this)&&!AccessTokenKeeper.isThirdPartyLogin(MineSkillsInfoActivity.this)) {
						showLoginPrompt();
						return;
					} else {
						sinfo_comment_buttom.setVisibility(View.VISIBLE);
						openOcloseInput();
					}
				}
				break;
			case R.id.skills_comment_liaotian_rl:
				// Both branches only show a toast; the friend count decides which message.
				if(!TextUtils.isEmpty(userInfo.friend_num) && Integer.parseInt(userInfo.friend_num)!=0){
					Toast.makeText(MineSkillsInfoActivity.this, "羞羞,不要偷看人家的聊天列表哦", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MineSkillsInfoActivity.this, "羞羞,人家还没有聊天列表哦", Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Same action as skill_trade_ll. The review screen gets the id and an int type 1,
			// unlike the String "1" sent to the other lists.
			case R.id.skill_trade_rl:
				if (Integer.parseInt(userInfo.comment_num) > 0) {
					Intent traceit = new Intent(MineSkillsInfoActivity.this,
							TradingReviewActivity.class);
					traceit.putExtra("id", userInfo.id);
					traceit.putExtra("type", 1);
					startActivity(traceit);
				}
				break;
			case R.id.skill_trade_ll:
				if (Integer.parseInt(userInfo.comment_num) > 0) {
					Intent traceit = new Intent(MineSkillsInfoActivity.this,
							TradingReviewActivity.class);
					traceit.putExtra("id", userInfo.id);
					traceit.putExtra("type", 1);
					startActivity(traceit);
				}
				break;
			case R.id.skills_comment_input_et:
				// Tapping the field while the emoji grid is open closes the grid and drops its
				// adapter; showFaceLayout attaches it again next time.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					skills_comment_input_et.requestFocus();
				}
				break;
			case R.id.skills_comment_biaoqing_iv:
				// The emoji button toggles the grid; when opening, the keyboard is closed first
				// and then the grid is filled.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					closeInputMethod();
					faceGridView.setVisibility(View.VISIBLE);
					showFaceLayout();
				}
				break;
			case R.id.skills_comment_send_bt:
				// showLeaveMsgDialog checks the length and starts the request; the keyboard is
				// closed after that.
				showLeaveMsgDialog();
				closeInputMethod();
				break;
			case R.id.left_top_bt:
				finish();
				break;
			case R.id.right_top_bt:
				// Sharing waits for a loaded bean. It registers WeChat and Moments with the
				// skill's page link, removes four platforms, and sets the text to name, dash,
				// details plus the site link with bigurl as the image.
				if (userInfo!=null) {
					String appID = "YOUR_WECHAT_APP_ID";
					String contentUrl = "http://www.app.example/c/skillid/"+userInfo.id+"/product.html";
					mController.getConfig().supportWXPlatform(MineSkillsInfoActivity.this,appID, contentUrl);
					mController.getConfig().supportWXCirclePlatform(MineSkillsInfoActivity.this,appID,contentUrl);
					mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);
					mController.setShareContent(userInfo.name+"——"+userInfo.details+" http://www.app.example");
					mController.setShareMedia(new UMImage(MineSkillsInfoActivity.this, userInfo.bigurl));
					mController.openShare(MineSkillsInfoActivity.this, false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts a comment on the skill. The type and obj_id go through the task's varargs array while
	 * leaveMsg is read from the captured parameter. On success the local count is updated and an
	 * optional share follows.
	 */
	private void signupRequires(final String type, final String obj_id,final String leaveMsg) {
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MineSkillsInfoActivity.this);
				// Unlike getSkillsinfo, this spinner has the task registered as its cancel
				// listener.
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... paramas) {
				StatusBean resultBean = null;
				// Six checked and runtime types are caught and logged, and each leaves the result
				// null, which ends as the failure toast; any other runtime exception is not caught
				// here.
				try {
					createSeckeyPlatformService();
					 resultBean = mSeckeyPlatformService.skillsignupRequires(
							paramas[0], paramas[1],leaveMsg);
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
				return resultBean;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					// A status code of "1", compared ignoring case, is success; any other code
					// shows the server's message.
					if(result.statuscode.equalsIgnoreCase("1")){
						Toast.makeText(MineSkillsInfoActivity.this, "提交成功", Toast.LENGTH_SHORT)
						.show();
						// On success the comment count is bumped by one locally instead of
						// reloading. An empty leave_num counts as zero.
						int num=TextUtils.isEmpty(userInfo.leave_num)?0:Integer.parseInt(userInfo.leave_num);
						userInfo.leave_num = String.valueOf(num+1);
						skill_pinglun_tv.setText(userInfo.leave_num);
						skills_comment_input_et.setText("");
						// mShareCB is only assigned when showLeaveMsgDialog saw a third-party
						// login, so the comment is shared only then and only when the box is
						// ticked.
						if (mShareCB != null && mShareCB.isChecked()) {
							String content = "我在趣伴上面发现技能“" + mSkillName + "”我发表了评论，大家一起来顶顶！";
							doShare(content, "评论分享");
						}
						// On success the input bar is hidden after the field is cleared, so the
						// next comment starts empty.
						sinfo_comment_buttom.setVisibility(View.GONE);
					}else{
						Toast.makeText(MineSkillsInfoActivity.this, result.message, Toast.LENGTH_SHORT).show();	
					}
				} else {
					Toast.makeText(MineSkillsInfoActivity.this, "提交失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			
		}.executeOnExecutor(getNetworkExecutor(), new String[] { type, obj_id,leaveMsg }));

	}

	/**
	 * Returns the text before the first "/", e.g. "30/小时" gives "30"; content must contain a "/".
	 */
	public String getNumbers(String content) {
		String result = content.substring(0, content.indexOf("/"));
		return result;

	}

	/**
	 * Binds every view field, sets the header title and overlay colour, and registers
	 * mOnClickListener and the touch and emoji listeners. onCreate calls it before any data
	 * arrives.
	 */
	private void initView() {
		serviceTitleLayout=(LinearLayout) findViewById(R.id.service_title_layout);
		serviceLayout=(LinearLayout) findViewById(R.id.service_layout);
		priceLayout=(LinearLayout) findViewById(R.id.price_layout);
		mTagView = (TagView) findViewById(R.id.tag_view);
		skillIconIv = (ImageView) findViewById(R.id.skill_icon);
		skills_comment_jiedanlv_num_tv=(TextView) findViewById(R.id.skills_comment_jiedanlv_num_tv);
		center_top_name_tv = (TextView) findViewById(R.id.center_top_name_tv);
		center_top_name_tv.setText("技能详情");
		center_top_name_tv.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);
		layout.setBackgroundColor(getResources().getColor(R.color.black_70));
		mScrollView = (ScrollView) findViewById(R.id.skills_comment_scrollview);
		mScrollView = (ScrollView) findViewById(R.id.skills_info_scrollview);

		skill_user_photo = (ImageView) findViewById(R.id.skill_user_photo);
		sil_photo = (ImageView) findViewById(R.id.sil_photo);
		sil_gender = (ImageView) findViewById(R.id.sil_gender);
		sil_userinfo_iv = (ImageView) findViewById(R.id.sil_userinfo_iv);
		sil_vioce_iv = (ImageView) findViewById(R.id.sil_vioce_iv);
		mbody_icon = (ImageView) findViewById(R.id.mbody_icon);
		skill_trade_rl = (LinearLayout) findViewById(R.id.skill_trade_rl);
		skill_trade_rl.setOnClickListener(mOnClickListener);
		skills_comment_top_zan_num = (TextView) findViewById(R.id.skills_comment_top_zan_num);
		skills_comment_top_pinglun_num = (TextView) findViewById(R.id.skills_comment_top_pinglun_num);
		skills_comment_judanlv_tv = (TextView) findViewById(R.id.skills_comment_judanlv_tv);
		skills_comment_judanlv_num_tv = (TextView) findViewById(R.id.skills_comment_judanlv_num_tv);
		skills_comment_tuikuanlv_tv = (TextView) findViewById(R.id.skills_comment_tuikuanlv_tv);
		skills_comment_prompt_tv = (TextView) findViewById(R.id.skills_comment_prompt_tv);
		sil_detail = (TextView) findViewById(R.id.sil_detail);
		skills_top_distance_tv = (TextView) findViewById(R.id.skills_top_distance_tv);
		skills_user_name_tv = (TextView) findViewById(R.id.skills_user_name_tv);
		sil_jod = (TextView) findViewById(R.id.sil_jod);
		sil_price = (TextView) findViewById(R.id.sil_price);
		sil_pricetype = (TextView) findViewById(R.id.sil_pricetype);
		sil_username = (TextView) findViewById(R.id.sil_username);
		sil_age = (TextView) findViewById(R.id.sil_age);
		skill_user_hear_tv = (TextView) findViewById(R.id.skill_user_hear_tv);
		Skill_match_bg_tv = (TextView) findViewById(R.id.Skill_match_bg_tv);
		service_match_bg_tv = (TextView) findViewById(R.id.service_match_bg_tv);
		response_speed_bg_tv = (TextView) findViewById(R.id.response_speed_bg_tv);
		skill_zan_tv = (TextView) findViewById(R.id.skill_zan_tv);
		skill_pinglun_tv = (TextView) findViewById(R.id.skill_pinglun_tv);
		skill_liaotian_tv = (TextView) findViewById(R.id.skill_liaotian_tv);
		skills_comment_jiedanlv_tv=(TextView) findViewById(R.id.skills_comment_jiedanlv_tv);
		skill_commentTV = (TextView) findViewById(R.id.skill_commentTV);
		skill_body_name_tv = (TextView) findViewById(R.id.skill_body_name_tv);
		skills_comment_jiedanlv_num_tv = (TextView) findViewById(R.id.skills_comment_jiedanlv_num_tv);
		skills_comment_jiedanlv_tv=(TextView) findViewById(R.id.skills_comment_jiedanlv_tv);
		skill_diamonds_tv = (TextView) findViewById(R.id.skill_diamonds_tv);
		skill_body_diary = (TextView) findViewById(R.id.skill_body_diary);
		skills_comment_success_tv=(TextView) findViewById(R.id.skills_comment_success_tv);
		Skill_match_bg_num=(TextView) findViewById(R.id.Skill_match_bg_num);
		response_speed_bg_num=(TextView) findViewById(R.id.response_speed_bg_num);
		service_match_bg_num=(TextView) findViewById(R.id.service_match_bg_num);
		Skill_match_bg_tv=(TextView) findViewById(R.id.Skill_match_bg_tv);
		skills_comment_jiedanlv_tv=(TextView) findViewById(R.id.skills_comment_jiedanlv_tv);
		service_match_bg_tv=(TextView) findViewById(R.id.service_match_bg_tv);
		response_speed_bg_tv=(TextView) findViewById(R.id.response_speed_bg_tv);

		left_top_bt = (ImageView) findViewById(R.id.left_top_bt);
		right_top_bt = (ImageView) findViewById(R.id.right_top_bt);
		skill_trade_ll = (RelativeLayout) findViewById(R.id.skill_trade_ll);
		skills_comment_credit_rl = (RelativeLayout) findViewById(R.id.skills_comment_credit_rl);
		skills_comments_potint_rl = (LinearLayout) findViewById(R.id.skills_comments_potint_rl);
		skills_comment_zan_rl = (LinearLayout) findViewById(R.id.skills_comment_zan_rl);
		skills_comment_liaotian_rl = (LinearLayout) findViewById(R.id.skills_comment_liaotian_rl);
		skills_comment_dianping_rl = (LinearLayout) findViewById(R.id.skills_comment_dianping_rl);
		skill_trade_ll.setOnClickListener(mOnClickListener);
		skills_comment_credit_rl.setOnClickListener(mOnClickListener);
		skills_comment_zan_rl.setOnClickListener(mOnClickListener);
		skills_comment_liaotian_rl.setOnClickListener(mOnClickListener);
		skills_comment_dianping_rl.setOnClickListener(mOnClickListener);
		skills_info_ll = (LinearLayout) findViewById(R.id.skills_info_ll);

		sinfo_up1 = (LinearLayout) findViewById(R.id.sinfo_up1);
		sinfo_comment_buttom = (LinearLayout) findViewById(R.id.skills_info_comment_bottom);
		sinfo_up1.setOnClickListener(mOnClickListener);
		left_top_bt.setOnClickListener(mOnClickListener);
		right_top_bt.setOnClickListener(mOnClickListener);

		// Any touch on the page hides the comment bar and the keyboard; returning false lets the
		// ScrollView still handle the scroll.
		mScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sinfo_comment_buttom.isShown()) {
					sinfo_comment_buttom.setVisibility(View.GONE);
				}
				closeInputMethod();
				return false;
			}
		});

		skills_comment_biaoqing_iv = (ImageView) findViewById(R.id.skills_comment_biaoqing_iv);
		skills_comment_send_bt = (Button) findViewById(R.id.skills_comment_send_bt);
		skills_comment_input_et = (EditText) findViewById(R.id.skills_comment_input_et);
		skills_comment_input_et.setOnClickListener(mOnClickListener);
		skills_comment_biaoqing_iv.setOnClickListener(mOnClickListener);
		skills_comment_send_bt.setOnClickListener(mOnClickListener);

		faceGridView = (GridView) findViewById(R.id.face_gridview);
		// Picking an emoji goes to faceClickListener, which appends a tagged image span to the
		// input.
		faceGridView.setOnItemClickListener(faceClickListener);

	}

	@Override
	protected void onPause() {
		// Stopping here keeps the voice clip from playing after the screen leaves the foreground.
		if (maudplay != null) {
			maudplay.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// References are dropped and the emoji list cleared so a destroyed screen holds no bean,
		// loader or bitmap ids.
		maudplay = null;
		mLoadFactoryProcess = null;
		userInfo = null;
		mScrollView = null;
		releaseFaceArray();
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back while the comment bar is shown only hides the bar; super.onKeyDown is skipped and
		// false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && sinfo_comment_buttom.isShown()) {
			sinfo_comment_buttom.setVisibility(View.GONE);
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/**
	 * Clearing faces makes loadFaceArray rebuild it, and the adapter is dropped with it because it
	 * was built on that list.
	 */
	private void releaseFaceArray() {
		if (faces != null) {
			faces.clear();
			faces = null;
		}
		mFaceAdapter = null;
	}

	/**
	 * Builds the id list and the adapter once, then attaches the adapter on each show because
	 * hiding the grid sets the adapter to null.
	 */
	private void showFaceLayout() {
		loadFaceArray();
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);
	}

	/** 关闭输入法 */
	private void closeInputMethod() {
		// The keyboard is hidden only when the input method is active, using the comment field's
		// window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(skills_comment_input_et.getWindowToken(), 0);
		}

	}

	/**
	 * Maps a category number to its icon: 1 to 4 use index_03 to index_06, 5 uses index_01 and 6
	 * uses index_02; any other number also falls back to index_01.
	 */
	private int getSkillIcon(int category) {
		int resulteId = R.drawable.index_01;
		final int GAME = 1;// 游戏
		final int SINGING = 2;// 唱歌
		final int GOURMET = 3; // 美食
		final int TRAVEL_REC = 4;// 游记
		final int VIDEO_GAME = 5; // 电竞
		final int MOBIA_GAME = 6; // 端游
		switch (category) {
		case GAME:
			resulteId = R.drawable.index_03;
			break;
		case SINGING:
			resulteId = R.drawable.index_04;
			break;
		case GOURMET:
			resulteId = R.drawable.index_05;
			break;
		case TRAVEL_REC:
			resulteId = R.drawable.index_06;
			break;
		case VIDEO_GAME:
			resulteId = R.drawable.index_01;
			break;
		case MOBIA_GAME:
			resulteId = R.drawable.index_02;
			break;
		}
		return resulteId;
	}

	/**
	 * Drawable ids of smiley_0 to smiley_103 in order; null until the emoji grid first opens and
	 * after releaseFaceArray.
	 */
	private ArrayList<Integer> faces = null;
	/**
	 * Buffer that transformFaceSpn writes into; the method returns early while it is null.
	 */
	private Editable mEditable = null;
	/**
	 * Built once over faces by showFaceLayout and dropped in releaseFaceArray.
	 */
	private FaceAdapter mFaceAdapter = null;

	private OnItemClickListener faceClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The grid closes as soon as an emoji is picked, returning the space to the input.
			faceGridView.setVisibility(View.GONE);
			// 动态取出笑脸ID,装入Bitmap对象中
			Bitmap bitmap = BitmapFactory.decodeResource(MineSkillsInfoActivity.this.getResources(),faces.get(position));
			ImageSpan imageSpan = new ImageSpan(MineSkillsInfoActivity.this, bitmap);
			// 为了防止解析错乱,自定义标签放进正文字段以供后来的解析
			String text = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(imageSpan, 0, text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			skills_comment_input_et.getEditableText().append(spannableString);

		}

	};

	/**
	 * 加载表情笑脸文件
	 */
	private void loadFaceArray() {
		// Builds the list only once. Each id is read by reflection from the R.drawable field
		// smiley_i; a missing field is logged and skipped, so later ids shift down one index.
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				try {
					Class clazz = R.drawable.class;
					Field field = clazz.getDeclaredField("smiley_" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					faces.add(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 解析正文中的表情标签,并且还原图标
	 * 
	 * @param sbf
	 *            需要处理的文本
	 * @param view
	 *            程序中用于显示文本的view
	 */
	public void transformFaceSpn(StringBuffer sbf, TextView view) {
		if (mEditable != null) {
			mEditable.clear();
		}

		if(sbf == null || mEditable == null){
			return;
		}
		
		String faceStr;
		int position;
		for (int i = 0; i < sbf.length(); i++) {
			if (i + 1 < sbf.length() && String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<") 
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				// At least one character must sit between "<!" and "!>": "<!!>" or a tag with no
				// closing "!>" emits just the "<" and scanning goes on from the next character.
				int end = sbf.indexOf("!>", i + 2);
				if (end - 2 > i) {
					faceStr = sbf.substring(i + 2, end);
				} else {
					mEditable.append(sbf.substring(i, i + 1));
					continue;
				}
				try {
					position = Integer.valueOf(faceStr);
					// The number indexes faces, so it must also lie within the loaded list.
					if (position >= 0 && position < 105) {
						Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), faces.get(position));
						ImageSpan imageSpan = new ImageSpan(this, bitmap);
						SpannableString spannableString = new SpannableString("biaoqing");
						spannableString.setSpan(imageSpan, 0, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditable.append(spannableString);
						// Setting i to end + 1 and the loop's increment skip past the closing ">";
						// for "a<!3!>b", i jumps from 1 to 5 and the next read is "b" at 6.
						i = end + 1;
					} else {
						mEditable.append(sbf.substring(i, i + 1));
					}
				} catch (Exception e) {
					// A tag body that is not a number emits only the "<", and scanning resumes at
					// the "!", so the rest of the tag is copied as it stands.
					mEditable.append(sbf.substring(i, i + 1));
				}
			} else {
				mEditable.append(sbf.subSequence(i, i + 1));
			}
		}

		view.setText(mEditable);
	}

	private void showLoginPrompt() {
		// The login screen is opened without finishing this one.
		Intent intent = new Intent(this,LoginWayActivity.class);
		startActivity(intent);
	}

	/**
	 * Dialog asking for a balance top-up: the positive button opens the wallet and finishes this
	 * screen, and cancel only closes the dialog.
	 */
	private void showShieldPrompt() {
		AlertDialog.Builder builder= new Builder(MineSkillsInfoActivity.this);
		builder.setTitle("非诚勿扰");
		builder.setMessage("TA已设置“非诚勿扰”,和TA聊天,您的余额不能少于11元");
		builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(MineSkillsInfoActivity.this, MyWalletActivity.class);
				startActivity(it);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
					
	}

	/**
	 * Dialog asking for phone verification: the positive button opens MyTabActivity while this
	 * screen stays open.
	 */
	private void showVerifyPrompt() {
		Builder builder = new Builder(MineSkillsInfoActivity.this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证");
		builder.setPositiveButton("验证",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(MineSkillsInfoActivity.this, MyTabActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends a like for the given id with no spinner. Status "0" shows the server message; any
	 * other status reloads the skill through getSkillsinfo and offers the like-share dialog; a
	 * null result does nothing.
	 */
	private void getZanRequest(final String id) {
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected StatusBean doInBackground(String... paramas) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getSkillsCommentZan(paramas[0]);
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
				return data;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (result != null) {
					if("0".equals(result.statuscode)){
						Toast.makeText(getApplicationContext(), result.message,Toast.LENGTH_SHORT).show();
					}else{
						getSkillsinfo(skillsId);
						String content = "我在趣伴上面发现技能“" + mSkillName + "”很不错，我点了赞，大家一起围观！";
						showSkillDetailDialog("点赞分享", content);
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getNetworkExecutor(), new String[] {id }));
	}

	/**
	 * Shows a share dialog titled with shareType and prefilled with content. Submit shares the
	 * content argument, so edits made in the text box are not read.
	 */
	private void showSkillDetailDialog(final String shareType, final String content) {
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.skill_share_dialog, null);
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		hdialog.setContentView(view);
		hdialog.show();

		TextView title = (TextView) view.findViewById(R.id.ssdialog_title);
		title.setText(shareType);
		EditText detail = (EditText) view.findViewById(R.id.ssdialog_sharedetail);
		detail.setText(content);
		view.findViewById(R.id.ssdialog_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare(content, shareType);
				hdialog.dismiss();
			}
		});
		view.findViewById(R.id.ssdialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hdialog.dismiss();
			}
		});
	}

	/**
	 * The login type picks the channel; any other type shares nothing. The page link is built from
	 * skillsId and appended to content with no separator.
	 */
	private void doShare(String content, String shareType) {
		String type = AccessTokenKeeper.getLoginType(this);
		String click_url = "http://www.app.example/c/skillid/" + skillsId + "/product.html";
		String shareText = content + click_url;
		// Weibo login uses sharing channel 1 with the full text and the skill photo URL.
		if ("com_weibo_sdk_android".equals(type)) {
			Bundle params = new Bundle();
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, shareText);
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL, mSkillUrl);
			WeiboOrQQSharing.getInstance().init(1,this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(1,params);
		} else if ("com_qq_sdk_android".equals(type)) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareType);
			params.putString("summary", shareText);
			params.putString("targetUrl", click_url);
			ArrayList<String> imagerUrlArr = new ArrayList<String>();
			imagerUrlArr.add(mSkillUrl);
			params.putStringArrayList("imageUrl", imagerUrlArr);
			WeiboOrQQSharing.getInstance().init(2,this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(2,params);
		}
	}
	private void showLeaveMsgDialog() {
		// Third-party users get the share checkbox, and mShareCB is bound here so signupRequires
		// can read it.
		if (AccessTokenKeeper.isThirdPartyLogin(this)) {
			mShareCB = (CheckBox) findViewById(R.id.as_share_cb);
			findViewById(R.id.as_share_ll).setVisibility(View.VISIBLE);
		}
		final String msg = skills_comment_input_et.getText().toString();
		// The text from getText().toString() is used as typed. Up to 50 characters are sent, even
		// an empty one, while 51 or more shows the limit toast; duration 1 is Toast.LENGTH_LONG.
		if (msg != null && msg.length() <= 50) {
			signupRequires(type, String.valueOf(skillsId),msg);
		} else {
			Toast.makeText(MineSkillsInfoActivity.this, "评论50字内", 1).show();
		}
	}

}
