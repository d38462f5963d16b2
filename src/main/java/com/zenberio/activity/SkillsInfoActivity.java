/*
 * Shows one skill listing and lets the viewer act on it. onCreate builds the views, reads the
 * skill id from the launching Intent and starts a background fetch, and initSkillsInfo then fills
 * every view from the returned SkillsInfoBean. The fetched bean is kept in userInfo, and the
 * single click listener reads it to follow or unfollow, like, comment, chat, buy or share; it must
 * not act before the fetch has filled it. Each server call runs as a CancelFrameworkService on the
 * network executor, registered through autoCancel, and updates views only in onPostExecute.
 * Comments may carry emoticon markers of the form <!n!>, which are written by the face grid and
 * turned back into images for display.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.AdditionalServicesInfo;
import com.zenberio.analysis.bean.SkillsInfoBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.service.SessionServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.TagView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.LocationUtils;
import com.zenberio.utils.UserLevel;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsInfoActivity extends BaseActivity {

	private ImageView skill_user_photo = null;// 上面的背景图片
	private ImageView sil_photo = null;
	private ImageView left_top_bt = null;// 左上角返回
	private ImageView sil_gender = null;// 性别
	private ImageView sil_userinfo_iv = null;// 个人信息icon
	private ImageView sil_vioce_iv = null;// 播放声音icon
	private ImageView mbody_icon = null;// 交易评论icon
	private ImageView skills_comment_biaoqing_iv = null;// 表情icon
	private ImageView skills_comment_guanzhu_iv = null;// 关注icon
	private ImageView skills_bottom_liaotian_iv = null;// 聊天icon
	private TextView sil_detail = null;// 简介说明
	private TextView skills_top_distance_tv = null;// 距离
	private TextView skills_user_name_tv = null;// 约定名称
	private TextView sil_jod = null;// 个人介绍
	private TextView sil_price = null;// 价格
	private TextView sil_pricetype = null;// 价格类型
	private TextView sil_username = null;// 个人昵称
	private TextView sil_age = null;// 个人年龄
	private TextView skill_user_hear_tv = null;// 个人说明内容
	private TextView Skill_match_bg_tv = null;// 技能好不好
	private TextView service_match_bg_tv = null; // 服务
	private TextView skill_zan_tv = null;// 点赞数量
	private TextView skill_pinglun_tv = null;// 评论数量
	private TextView skill_liaotian_tv = null;// 聊天的数量
	private TextView skill_commentTV;// 交易评论
	private TextView skill_body_name_tv = null;// 个人昵称
	private TextView skill_diamonds_tv = null;// 评分
	private TextView skill_body_diary = null;// 交易评论内容
	private TextView skills_comment_success_tv = null;// 点赞成功动画Text
	private TextView response_speed_bg_tv = null;// 接单及时
	private TextView skills_comment_prompt_tv;
	private TextView skills_comment_tuikuanlv_tv;
	private TextView center_top_name_tv;
	private TextView skills_comment_top_zan_num;
	private TextView skills_comment_top_pinglun_num;
	private TextView skills_comment_jiedanlv_num_tv;
	private TextView skills_comment_jiedanlv_tv;
	private TextView Skill_match_bg_num;
	private TextView service_match_bg_num;
	private TextView response_speed_bg_num;
	private TextView skills_bottom_liaotian_tv;
	private RelativeLayout guideLayout = null;// 引导页
	private LinearLayout priceLayout = null;// 价格layout
	private LinearLayout serviceLayout = null;// 特殊服务layout
	private LinearLayout serviceTitleLayout = null;// 特殊服务layout
	private ImageView right_top_bt = null;// 右上分享
	private RelativeLayout skill_trade_ll = null;// 交易评论layout
	private RelativeLayout skills_comment_credit_rl; // 信用布局
	private LinearLayout liaotian_ll = null;// 聊天布局
	private LinearLayout buy_ll = null;// 购买布局
	private LinearLayout sinfo_up1 = null;// 个人信息布局
	private LinearLayout skill_trade_rl = null;// 交易评论文字说明
	private LinearLayout sinfo_buttom = null;// 下面购买布局
	private LinearLayout sinfo_comment_buttom = null;// 评论布局
	private LinearLayout skills_comment_liaotian_rl; // 聊天布局
	private LinearLayout skills_comment_dianping_rl; // 点评布局
	private LinearLayout skills_comment_zan_rl; // 点赞布局
	private LinearLayout skills_comments_potint_rl; // 等级布局
	private Button skills_comment_send_bt = null;// 评论发送按钮
	private EditText skills_comment_input_et = null;// 评论内容
	private GridView faceGridView = null;// 表情布局
	private ScrollView mScrollView = null;// ScrollView
	private LinearLayout vipLayout;

	/**
	 * Skill id taken from the Intent extra "id"; it is 0 when the extra is missing and is reused
	 * by the purchase URLs and the refresh after a like.
	 */
	private long skillsId; // 当前技能的id
	/**
	 * Latest bean from the server, null until the first fetch succeeds; the click handlers read it
	 * directly and the follow calls update its isAttention flag in place.
	 */
	private SkillsInfoBean userInfo; // 技能详情
	/**
	 * Skill coordinates parsed from the bean; countDistance treats a zero in either one as having
	 * no position.
	 */
	private double serverLatitude = 0;// 服务器返回的纬度
	private double serverLontitude = 0;// 服务器返回的经度
	private GetLocationProcess mLocationPro = null;// 获取位置
	private AudPlayer maudplay = null;// 语音播放
	private UMSocialService mController = null;// 分享
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private Animation animation = null;
	private TagView mTagView;

	/**
	 * Object type sent with a new comment; "1" is also the type the like list and comment list
	 * screens receive for skills.
	 */
	private String type = "1"; // 评论对象类型
	private CheckBox mWeiboShareCB = null;// 微博分享
	private CheckBox mQQShareCB;// QQ分享

	/**
	 * Sent as the second argument of getSkillsInfo next to the id.
	 */
	private boolean isSkillsInfo = true;

	private ArrayList<AdditionalServicesInfo> additionalServicesList = new ArrayList<AdditionalServicesInfo>();
	/**
	 * Set when the price style is "2"; buying then opens the cart page without a balance check or
	 * an extra service id.
	 */
	private boolean isFreeSkill = false;
	/**
	 * Set when discount_state is 1; this lets a purchase go ahead even when the balance is below
	 * the price.
	 */
	private boolean isExperience = false;// 是否是免费体验

	/**
	 * Position in additionalServicesList of the chosen extra service, or -1 when none is chosen;
	 * the buy handler sends id "1" when it is -1.
	 */
	private int index = -1;

	private static final String IS_FIRST_SKILL_INFO = "skill_info";
	private static final String CHAT_GUIDE = "chat_guide";
	private SharedPreferences mSharedPreferences;

	private String mSkillName;
	private String mSkillUrl;

	private double mDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData and the fetch callback use the views
		// found there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skills_info_layout2);
		// The image loader runs on the serial executor, so photo loads are queued one after
		// another and not run alongside the network requests.
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(this.getSerialExecutor());
		mController = UMServiceFactory.getUMSocialService(this.getClass().getName(),
				RequestType.SOCIAL);
		initView();
		initData();
	}

	/**
	 * init初始化数据
	 */
	private void initData() {

		// The guide flag lives in its own private preferences file; the guide click stores false
		// under IS_FIRST_SKILL_INFO.
		mSharedPreferences = getSharedPreferences(CHAT_GUIDE, Context.MODE_PRIVATE);
		boolean isFirst = mSharedPreferences.getBoolean(IS_FIRST_SKILL_INFO, true);
		if (isFirst)
			guideLayout.setVisibility(View.GONE);
		else
			guideLayout.setVisibility(View.GONE);

		// With no "id" extra the fetch is made for skill 0.
		skillsId = getIntent().getLongExtra("id", 0);

		getSkillsinfo(skillsId);
	}

	/**
	 * 获取技能详情
	 * 
	 * @param id
	 */
	private void getSkillsinfo(long id) {
		// autoCancel registers the task with the base activity; the progress indicator opens
		// before the request and closes on success, failure or cancellation.
		autoCancel(new CancelFrameworkService<Object, Void, SkillsInfoBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(SkillsInfoActivity.this);
				dialog.show();
			}

			@Override
			protected SkillsInfoBean doInBackground(Object... params) {
				// Any exception leaves info null, so onPostExecute shows the failure toast and
				// does not touch the views.
				SkillsInfoBean info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getSkillsInfo(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return info;
			}

			@Override
			protected void onPostExecute(SkillsInfoBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					userInfo = result;
					// initSkillsInfo also runs again after a successful like, so every view it
					// sets must tolerate being set a second time.
					initSkillsInfo(userInfo);
					// Scrolls back to the top, as the first fill may leave the list scrolled
					// partway down.
					mScrollView.smoothScrollTo(0, 0);
				} else {
					Toast.makeText(SkillsInfoActivity.this, "技能详情获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(SkillsInfoBean result) {
				super.onCancelled(result);
				if (dialog != null)
					dialog.dismiss();
			}
		}.executeOnExecutor(getNetworkExecutor(), id, isSkillsInfo));
	}

	/**
	 * Maps the business type to its header icon: 1 to 4 give index_03 to index_06, 5 gives
	 * index_01 and 6 gives index_02; any other value falls back to index_01, the same icon as 5.
	 */
	private int getSkillIcon(int category) {
		int resulteId = R.drawable.index_01;
		switch (category) {
		case 1:
			resulteId = R.drawable.index_03;
			break;
		case 2:
			resulteId = R.drawable.index_04;
			break;
		case 3:
			resulteId = R.drawable.index_05;
			break;
		case 4:
			resulteId = R.drawable.index_06;
			break;
		case 5:
			resulteId = R.drawable.index_01;
			break;
		case 6:
			resulteId = R.drawable.index_02;
			break;
		default:
			break;
		}
		return resulteId;
	}

	/**
	 * 将得到的数据 绑定在控件上
	 * 
	 * @param result
	 */
	private void initSkillsInfo(SkillsInfoBean result) {
		// A null result hides the content and the bottom bar and makes the share button
		// unclickable; getSkillsinfo only calls this with a non-null bean.
		if (result != null) {
			// 保存数据
			mSkillName = result.name;
			// Name and photo URL are kept for the share text and the share picture after a like or
			// a comment.
			mSkillUrl = result.bigurl;

			mScrollView.setVisibility(View.VISIBLE);
			sinfo_buttom.setVisibility(View.VISIBLE);
			right_top_bt.setVisibility(View.VISIBLE);

			// 技能类型图标
			skillIconIv.setImageResource(getSkillIcon(Integer.parseInt(result.business_type)));
			if (result.vip != 0) {
				vipLayout.setVisibility(View.VISIBLE);
			}

			skills_user_name_tv.setText(result.name);
			center_top_name_tv.setText(result.name);
			// 得到技能经纬度
			serverLontitude = Double.valueOf(result.x);
			serverLatitude = Double.valueOf(result.y);

			// 如果用户没有得到我的经纬度，则重新获取
			if (Constant.longitude != 0 && Constant.latitude != 0) {
				countDistance(Constant.longitude, Constant.latitude);
			} else {
				getMyLocation();
			}

			if (TextUtils.isEmpty(result.details) == false) {
				sil_detail.setText(result.details);
			} else {
				sil_detail.setText("");
			}

			if (result.isAttention) {
				skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_24);
			} else {
				skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_23);
			}

			// 价格判断
			salePrice = result.price;
			if (result.style.equals("1"))
				sil_price.setText(getNumbers(salePrice));

			// Style "2" is a free exchange: the unit view is hidden (8 is View.GONE) and buying
			// skips the balance check.
			if (result.style.equals("2")) {

				isFreeSkill = true;
				buy_ll.setVisibility(View.VISIBLE);
				sil_price.setText("免费交换分享");
				sil_price.setTextSize(13);
				sil_pricetype.setVisibility(8);
			} else if (result.style.equals("1")) {
				if (salePrice.contains("/小时")) {
					sil_pricetype.setText("元/小时");
				} else if (salePrice.contains("/次")) {
					sil_pricetype.setText("元/次");
				} else if (salePrice.contains("题")) {
					sil_pricetype.setText("元" + setType(salePrice));
				} else if (salePrice.contains("分钟")) {
					sil_pricetype.setText("元" + setType(salePrice));
				} else {
					sil_pricetype.setText("元/分");
				}

			}
			// 加载特殊服务列表
			if (result.additonalServicesList.size() > 0) {
				serviceLayout.setVisibility(View.VISIBLE);
				additionalServicesList = result.additonalServicesList;
				addSericeLayout(result.additonalServicesList, sil_pricetype.getText().toString());
				serviceTitleLayout.setVisibility(View.VISIBLE);
			}

			// On the viewer's own skill the buy bar, chat, follow icon and distance are hidden;
			// userId must parse as an int.
			if (Integer.parseInt(result.userId) == Constant.userID) {

				// 底部购买布局隐藏
				sinfo_buttom.setVisibility(View.GONE);
				skills_top_distance_tv.setText("");
				liaotian_ll.setVisibility(View.GONE);
				buy_ll.setVisibility(View.GONE);
				skills_comment_guanzhu_iv.setVisibility(View.GONE);
			}

			// Tags are cleared first so a refresh after a like does not add them twice.
			mTagView.removeAllViews();
			// Business type "5" shows three tags from the first game entry: grade, title type and
			// the right value.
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
					if (result.gamelist.get(0).way.length() > 0) {
						list.add(way[i]);
					} else
						break;
				}
				for (int i = 0; i < gambit.length; i++) {
					if (result.gamelist.get(0).gambit.length() > 0)
						list.add(gambit[i]);
					else
						break;
				}

				mTagView.setVisibility(View.VISIBLE);
				mTagView.initView(list);
			}

			// A free trial strikes through the full price with its unit, e.g. "50" plus "元/小时",
			// and puts the trial label in the unit view.
			if (result.discount_state == 1) {
				isExperience = true;
				sil_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				sil_price.setText(sil_price.getText().toString() + sil_pricetype.getText().toString());
				sil_price.setTextColor(getResources().getColor(R.color.gray));
				sil_pricetype.setTextColor(getResources().getColor(R.color.orange));
				sil_pricetype.setText(" 免费体验");
				priceLayout.setBackgroundColor(android.R.color.transparent);
			}

			// 提示
			if (!TextUtils.isEmpty(result.notes)) {
				skills_comment_prompt_tv.setText("提示: " + result.notes);
			} else {
				skills_comment_prompt_tv.setVisibility(View.GONE);
			}

			// 退款率
			if (!TextUtils.isEmpty(result.refundRate)) {
				skills_comment_tuikuanlv_tv.setText(result.refundRate + "%");
			} else {
				skills_comment_tuikuanlv_tv.setText("0%");
			}

			// 个人信息里的技能描叙
			if ("".equals(result.describe)) {
				// An empty describe hides the whole personal description block instead of showing
				// blank text.
				findViewById(R.id.skills_comment_userinfo_rl).setVisibility(View.GONE);
			} else {
				sil_jod.setText(result.describe);
			}

			// 上面背景图片
			if (!TextUtils.isEmpty(result.skillurl)) {
				// 动态设置skill_user_photo的高
				ViewGroup.LayoutParams params = skill_user_photo.getLayoutParams();
				// Header image is 3:4 of the screen width, e.g. 1080 px wide gives a 810 px high
				// image, and is loaded at full screen width.
				params.height = Constant.screenWidth * 3 / 4;
				skill_user_photo.setLayoutParams(params);
				mLoadFactoryProcess.toLoadBigUserPhoto(skill_user_photo, result.skillurl,
						Constant.screenWidth, R.drawable.image_down_icon);
			} else {
				skill_user_photo.setImageResource(R.drawable.image_down_icon);
			}

			// The identity icon stays hidden for "0" and shows for any other value.
			if (!"0".equals(result.identity))
				sil_userinfo_iv.setVisibility(View.VISIBLE);

			// 接单率/接单数
			if (result.ordernum == 0) {
				skills_comment_jiedanlv_tv.setText("0%");
				skills_comment_jiedanlv_num_tv.setText("(0/0)");
			} else {
				int num = result.ordernum - result.orderdeline;
				int rate = (int) ((num / (float) result.ordernum) * 100);
				skills_comment_jiedanlv_tv.setText(rate + "%");
				skills_comment_jiedanlv_num_tv.setText("(" + num + "/" + result.ordernum + ")");
			}

			// 头像
			if (!TextUtils.isEmpty(result.bigurl)) {
				// The URL is stored as the view tag before the round photo is loaded.
				sil_photo.setTag(result.bigurl);
				mLoadFactoryProcess.toLoadRoundBitmap(sil_photo, result.bigurl, 120,
						R.drawable.register_01);
			} else {
				sil_photo.setImageResource(R.drawable.register_01);
			}

			// 聊天图标是否可点击
			if (result.isTalk == 0) {
				skills_bottom_liaotian_iv.setImageResource(R.drawable.skill_13);
				skills_bottom_liaotian_tv.setTextColor(getResources().getColor(R.color.skill_home));
				liaotian_ll.setClickable(false);
			}

			String name = result.nickname;

			// 将名字存进去
			sil_username.setText(name);

			// 对性别进行判断，并设置性别和年龄的背景
			if (result.gender.equals("M")) {
				sil_gender.setImageResource(R.drawable.boy_01);
				sil_age.setBackgroundResource(R.drawable.boy_02);
			} else {
				sil_gender.setImageResource(R.drawable.girl_pho);
				sil_age.setBackgroundResource(R.drawable.girl_age);
			}

			// 年龄
			if (Integer.parseInt(result.age) == 0) {
				sil_age.setText("0");
			} else {
				sil_age.setText(result.age);
			}

			// 播放声音icon
			if (!TextUtils.isEmpty(result.uservoice)) {
				sil_vioce_iv.setVisibility(View.VISIBLE);
				// Voice playback is enabled only when a voice URL exists; the click handler builds
				// its cache path from that URL.
				sil_vioce_iv.setOnClickListener(mOnClickListener);
			} else {
				sil_vioce_iv.setVisibility(View.GONE);
			}

			// 自我介绍内容
			if (!TextUtils.isEmpty(result.intro)) {
				skill_user_hear_tv.setText(result.intro);
			} else {
				skill_user_hear_tv.setText("用户没有自我介绍");
			}

			/*********** 等级 ********************/
			int size = 0;
			// Level icons use size 15 on screens wider than 280 and narrower than 340, and 23 on
			// every other width.
			if ((280 < Constant.screenWidth) && Constant.screenWidth < 340) {
				size = 15;
			} else {
				size = 23;
			}
			// The level view is cleared before the new one is added, so a refresh keeps a single
			// level row.
			skills_comments_potint_rl.removeAllViews();
			skills_comments_potint_rl.addView(new UserLevel(size).getUserLevel(result.reputation,
					SkillsInfoActivity.this, false));

			// 接单及时
			if (result.comment_score < 2) {
				response_speed_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.comment_score >= 4) {
				response_speed_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				response_speed_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}
			// 匹配度
			if (result.serve_score < 2) {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.serve_score >= 4) {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				Skill_match_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}
			// 服务态度
			if (result.speed_score < 2) {
				service_match_bg_tv.setBackgroundResource(R.drawable.ima_18);
			} else if (result.speed_score >= 4) {
				service_match_bg_tv.setBackgroundResource(R.drawable.ima_17);
			} else {
				service_match_bg_tv.setBackgroundResource(R.drawable.skill_22);
			}

			Skill_match_bg_num.setText(result.serve_score + "");
			service_match_bg_num.setText(result.speed_score + "");
			response_speed_bg_num.setText(result.comment_score + "");

			// Like, comment and chat counts fall back to "0" when the server sends an empty value.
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

			// The newest short comment is shown with its emoticon markers turned into images.
			if (result.leave.isEmpty() == false) {
				setCommentText(result.leave.get(0).leave_mess);
			}

			// 交易评论总数,个人信息以及交易评论数据显示
			if (Integer.parseInt(result.comment_num) > 0) {
				skill_trade_ll.setVisibility(View.VISIBLE);
				findViewById(R.id.skill_commentTV_line).setVisibility(View.VISIBLE);
				skill_trade_ll.setOnClickListener(mOnClickListener);

				skill_commentTV.setText("交易评论(" + result.comment_num + ")");
				if (result.comment != null) {
					String avatar = result.comment.get(0).avatar;
					if (!TextUtils.isEmpty(avatar)) {
						mbody_icon.setTag(avatar);
						mLoadFactoryProcess.toLoadRoundBitmap(mbody_icon, avatar, 150,
								R.drawable.register_01);
					} else {
						mbody_icon.setImageResource(R.drawable.register_01);
					}

					// Only the first character of the reviewer name is shown, e.g. "ABC" becomes
					// "A***".
					skill_body_name_tv.setText(result.comment.get(0).username.subSequence(0, 1)
							+ "***");
					if (!TextUtils.isEmpty(result.comment.get(0).score))
						skill_diamonds_tv.setText(result.comment.get(0).score + "分");
					else {
						skill_diamonds_tv.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(result.comment.get(0).commentmess))
						skill_body_diary.setText(result.comment.get(0).commentmess);
					else
						skill_body_diary.setText("");
				}
			} else {
				findViewById(R.id.comments_users_info_ll).setVisibility(View.GONE);
				findViewById(R.id.skills_no_comment_tv).setVisibility(View.VISIBLE);
				skill_commentTV.setText("交易评论(0)");
			}
		} else {
			mScrollView.setVisibility(View.GONE);
			sinfo_buttom.setVisibility(View.GONE);
			findViewById(R.id.right_top_bt).setClickable(false);
		}
	}

	/**
	 * Builds one radio row per extra service; each row's RadioButton carries its list position as
	 * its tag, which is what index stores.
	 */
	private void addSericeLayout(ArrayList<AdditionalServicesInfo> list, String priceUnit) {
		// Removing the old rows first keeps the rows in step with the list on a refresh.
		serviceLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final AdditionalServicesInfo info = list.get(i);
			final View view = LayoutInflater.from(this).inflate(R.layout.radio_btn_layout, null);

			final RadioButton rb = (RadioButton) view.findViewById(R.id.radio_btn);
			rb.setTag(i);
			TextView serviceNameTv = (TextView) view.findViewById(R.id.service_name_tv);
			serviceNameTv.setText(info.name);
			TextView servicePriceTv = (TextView) view.findViewById(R.id.service_privce_tv);
			servicePriceTv.setText(info.price + "");
			TextView servicePriceUnitTv = (TextView) view.findViewById(R.id.service_price_unit_tv);
			servicePriceUnitTv.setText(priceUnit);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioButton rb = (RadioButton) v.findViewById(R.id.radio_btn);
					// All rows are unchecked first, then the tapped row is toggled: tapping the
					// chosen row again sets index back to -1, and tapping any other row selects
					// that row alone.
					reset();
					if ((Integer) rb.getTag() == index) {
						index = -1;
						rb.setChecked(false);
					} else {
						index = (Integer) rb.getTag();
						rb.setChecked(true);
					}
				}
			});

			serviceLayout.addView(view);
		}
	}

	/**
	 * Assumes every child of serviceLayout is a LinearLayout row from radio_btn_layout.
	 */
	private void reset() {
		int size = serviceLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			LinearLayout ll = (LinearLayout) serviceLayout.getChildAt(i);
			RadioButton rb = (RadioButton) ll.findViewById(R.id.radio_btn);
			rb.setChecked(false);
		}
	}

	/***
	 * 控制价格的显示
	 * 
	 * @param str
	 * @return
	 */
	private String setType(String str) {
		// Returns the price text from the first "/" to the end, e.g. "20/分钟" gives "/分钟".
		return (String) str.subSequence(str.indexOf("/"), str.length());
	}

	/**
	 * 上部点击聊天框 自动打开键盘
	 */
	private void openOcloseInput() {
		// Focus must be on the input before showSoftInput, otherwise the keyboard has no target.
		skills_comment_input_et.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.showSoftInput(skills_comment_input_et, InputMethodManager.SHOW_FORCED);// 显示输入法
	}

	/**
	 * 关注判断
	 */
	private void showLoginCondition() {
		// Following needs a local account or a third-party login, then a verified phone; the
		// request sent depends on the current isAttention value.
		if (CommonUtils.getInstance().hasAccount(SkillsInfoActivity.this)
				|| AccessTokenKeeper.isThirdPartyLogin(SkillsInfoActivity.this)) {
			if (CommonUtils.getInstance().getIsVerify(SkillsInfoActivity.this)) {
				if (userInfo.isAttention) {
					toDeleteSkills(Long.parseLong(userInfo.userId));
				} else {
					// The pressed icon shows at once while the request runs; addCollectUser sets
					// the final icon when it returns.
					skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_23_click);
					addCollectUser(Long.parseLong(userInfo.userId));
				}
			} else {
				Toast.makeText(SkillsInfoActivity.this, "请先完成手机验证", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SkillsInfoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	private void showShieldPrompt() {
		// Shown when the other user blocks chat from low-balance users; choosing recharge opens
		// the wallet and closes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("非诚勿扰");
		builder.setMessage("TA已设置“非诚勿扰”,和TA聊天,您的余额不能少于11元");
		builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				Intent it = new Intent(SkillsInfoActivity.this, MyWalletActivity.class);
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
	 * 显示验证提示对话框
	 */
	private void showVerifyPrompt() {
		// Confirming opens the tab screen so the user can verify the phone; this screen stays
		// open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// 开启我的技能页
				Intent it = new Intent(SkillsInfoActivity.this, MyTabActivity.class);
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
	 * 显示登录提示对话框
	 */
	private void showLoginPrompt() {
		// Confirming opens the login choice screen; this screen stays open behind it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(SkillsInfoActivity.this, LoginWayActivity.class));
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
	 * 发表评论
	 */
	private void showLeaveMsgDialog() {

		// Comments over 50 characters are refused; an emoticon marker such as "<!12!>" counts 6
		// characters toward the limit.
		String msg = skills_comment_input_et.getText().toString();

		if (msg == null || msg.length() > 50) {
			Toast.makeText(SkillsInfoActivity.this, "评论50字内", 1).show();
			return;
		}
		// 点击发表评论 进入leavemess
		signupRequires(type, String.valueOf(skillsId), msg);
	}

	/**
	 * Header icon for the business type, set from getSkillIcon in initSkillsInfo.
	 */
	private ImageView skillIconIv;

	/**
	 * 初始化控件
	 */
	private void initView() {
		serviceTitleLayout = (LinearLayout) findViewById(R.id.service_title_layout);
		serviceLayout = (LinearLayout) findViewById(R.id.service_layout);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		// guideLayout is hidden in both branches of initData; clicking it also hides it and stores
		// the flag.
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		guideLayout.setOnClickListener(mOnClickListener);

		center_top_name_tv = (TextView) findViewById(R.id.center_top_name_tv);
		center_top_name_tv.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);
		// Gives the top bar a dark background so the white title stays readable over the header
		// photo.
		layout.setBackgroundColor(getResources().getColor(R.color.black_70));
		mScrollView = (ScrollView) findViewById(R.id.skills_infos_scrollview);

		vipLayout = (LinearLayout) findViewById(R.id.vip_layout);
		mTagView = (TagView) findViewById(R.id.tag_view);
		skills_comment_jiedanlv_num_tv = (TextView) findViewById(R.id.skills_comment_jiedanlv_num_tv);
		Skill_match_bg_num = (TextView) findViewById(R.id.Skill_match_bg_num);
		response_speed_bg_num = (TextView) findViewById(R.id.response_speed_bg_num);
		service_match_bg_num = (TextView) findViewById(R.id.service_match_bg_num);
		Skill_match_bg_tv = (TextView) findViewById(R.id.Skill_match_bg_tv);
		skills_comment_jiedanlv_tv = (TextView) findViewById(R.id.skills_comment_jiedanlv_tv);
		skills_bottom_liaotian_tv = (TextView) findViewById(R.id.skills_bottom_liaotian_tv);
		service_match_bg_tv = (TextView) findViewById(R.id.service_match_bg_tv);
		response_speed_bg_tv = (TextView) findViewById(R.id.response_speed_bg_tv);

		skills_comment_guanzhu_iv = (ImageView) findViewById(R.id.skills_comment_guanzhu_iv);
		skill_user_photo = ((ImageView) findViewById(R.id.skill_user_photo));
		sil_photo = ((ImageView) findViewById(R.id.sil_photo));
		sil_gender = ((ImageView) findViewById(R.id.sil_gender));
		sil_userinfo_iv = (ImageView) findViewById(R.id.sil_userinfo_iv);
		sil_vioce_iv = (ImageView) findViewById(R.id.sil_vioce_iv);
		mbody_icon = (ImageView) findViewById(R.id.mbody_icon);
		skills_bottom_liaotian_iv = (ImageView) findViewById(R.id.skills_bottom_liaotian_iv);

		skill_trade_rl = (LinearLayout) findViewById(R.id.skill_trade_rl);
		skill_trade_rl.setOnClickListener(mOnClickListener);

		skills_comments_potint_rl = (LinearLayout) findViewById(R.id.skills_comments_potint_rl);
		skills_comment_top_zan_num = (TextView) findViewById(R.id.skills_comment_top_zan_num);
		skills_comment_top_pinglun_num = (TextView) findViewById(R.id.skills_comment_top_pinglun_num);
		skills_comment_tuikuanlv_tv = (TextView) findViewById(R.id.skills_comment_tuikuanlv_tv);
		skills_comment_prompt_tv = (TextView) findViewById(R.id.skills_comment_prompt_tv);

		sil_detail = (TextView) findViewById(R.id.sil_detail);
		skills_top_distance_tv = ((TextView) findViewById(R.id.skills_top_distance_tv));
		skills_user_name_tv = ((TextView) findViewById(R.id.skills_user_name_tv));
		sil_jod = ((TextView) findViewById(R.id.sil_jod));
		sil_price = (TextView) findViewById(R.id.sil_price);
		sil_pricetype = (TextView) findViewById(R.id.sil_pricetype);
		sil_username = (TextView) findViewById(R.id.sil_username);
		sil_age = (TextView) findViewById(R.id.sil_age);
		skill_user_hear_tv = (TextView) findViewById(R.id.skill_user_hear_tv);
		skill_zan_tv = (TextView) findViewById(R.id.skill_zan_tv);
		skill_pinglun_tv = (TextView) findViewById(R.id.skill_pinglun_tv);
		skill_liaotian_tv = (TextView) findViewById(R.id.skill_liaotian_tv);
		skill_commentTV = (TextView) findViewById(R.id.skill_commentTV);
		skill_body_name_tv = ((TextView) findViewById(R.id.skill_body_name_tv));
		skill_diamonds_tv = ((TextView) findViewById(R.id.skill_diamonds_tv));
		skill_body_diary = ((TextView) findViewById(R.id.skill_body_diary));
		skills_comment_success_tv = ((TextView) findViewById(R.id.skills_comment_success_tv));

		left_top_bt = ((ImageView) findViewById(R.id.left_top_bt));
		right_top_bt = (ImageView) findViewById(R.id.right_top_bt);
		skills_comment_credit_rl = ((RelativeLayout) findViewById(R.id.skills_comment_credit_rl));
		skill_trade_ll = ((RelativeLayout) findViewById(R.id.skill_trade_ll));
		skills_comment_liaotian_rl = ((LinearLayout) findViewById(R.id.skills_comment_liaotian_rl));
		skills_comment_dianping_rl = ((LinearLayout) findViewById(R.id.skills_comment_dianping_rl));
		skills_comment_zan_rl = ((LinearLayout) findViewById(R.id.skills_comment_zan_rl));

		// Both trade review views share one listener and open the same review list.
		skills_comment_credit_rl.setOnClickListener(mOnClickListener);
		skill_trade_ll.setOnClickListener(mOnClickListener);
		skills_comment_liaotian_rl.setOnClickListener(mOnClickListener);
		skills_comment_dianping_rl.setOnClickListener(mOnClickListener);
		skills_comment_zan_rl.setOnClickListener(mOnClickListener);

		liaotian_ll = ((LinearLayout) findViewById(R.id.liaotian_ll));
		buy_ll = ((LinearLayout) findViewById(R.id.buy_ll));
		sinfo_up1 = ((LinearLayout) findViewById(R.id.sinfo_up1));
		sinfo_buttom = (LinearLayout) findViewById(R.id.skills_info_bottom_ll);
		sinfo_comment_buttom = (LinearLayout) findViewById(R.id.skills_info_comment_bottom);
		skills_comment_guanzhu_iv.setOnClickListener(mOnClickListener);
		sinfo_up1.setOnClickListener(mOnClickListener);
		liaotian_ll.setOnClickListener(mOnClickListener);
		buy_ll.setOnClickListener(mOnClickListener);
		left_top_bt.setOnClickListener(mOnClickListener);
		right_top_bt.setOnClickListener(mOnClickListener);

		// Touching the list swaps the comment bar back for the buy bar and closes the keyboard;
		// returning false lets the scroll view still handle the touch.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (sinfo_comment_buttom.isShown()) {
					sinfo_comment_buttom.setVisibility(View.GONE);
					sinfo_buttom.setVisibility(View.VISIBLE);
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
		// Choosing a face appends its marker and image to the comment input.
		faceGridView.setOnItemClickListener(faceClickListener);
		// 初始化
		mQQShareCB = (CheckBox) findViewById(R.id.pinglun_share_qq);
		mWeiboShareCB = (CheckBox) findViewById(R.id.pinglun_share_weibo);
		// Without a stored Weibo token the Weibo share box is hidden and unchecked, so doShare
		// never posts to Weibo after a comment.
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(this,
				"com_weibo_sdk_android");
		if (mAccessToken == null || TextUtils.isEmpty(mAccessToken.getToken())) {
			mWeiboShareCB.setVisibility(View.GONE);
			mWeiboShareCB.setChecked(false);
		}
		skillIconIv = (ImageView) findViewById(R.id.skill_icon);
	}

	/**
	 * Raw price text from the bean, e.g. "50/小时"; the buy handler takes the number before the
	 * slash for the balance check.
	 */
	private String salePrice;

	/**
	 * 点击控件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Dispatches on view id; most cases read userInfo, which is filled only after the
			// first fetch succeeds.
			switch (view.getId()) {

			case R.id.guide_layout:
				guideLayout.setVisibility(View.GONE);
				// Stores false so this key no longer reads as a first visit.
				mSharedPreferences.edit().putBoolean(IS_FIRST_SKILL_INFO, false).commit();
				break;

			case R.id.sinfo_up1: // 查看用户个人信息
				ToUserInfoActivity();
				break;
			case R.id.sil_vioce_iv:// 播放语音的icon
				// The player is created on first use and reused; tapping while it plays stops it.
				if (maudplay == null)
					maudplay = new AudPlayer(SkillsInfoActivity.this);
				if (!maudplay.isPlaying()) {
					maudplay.setVoicePlayingView(sil_vioce_iv, false, true);
					// The cache file name is the URL's last part with its slash, e.g. a URL ending
					// "/v/123.amr" is cached as the voice directory plus "/123.amr".
					maudplay
							.initPlay(
									userInfo.uservoice,
									ZenberioPathServer.get().getVoiceCacheDir()
											+ userInfo.uservoice.substring(
													userInfo.uservoice.lastIndexOf("/"),
													userInfo.uservoice.length()));
				} else {
					maudplay.stop();
				}
				break;
			case R.id.skills_comment_credit_rl:// 查看用户信息
				ToUserInfoActivity();
				break;

			case R.id.skills_comment_zan_rl: // 点赞
				// Liking needs a login and then a verified phone; either gap shows its prompt and
				// ends the click.
				if (!CommonUtils.getInstance().hasAccount(SkillsInfoActivity.this)
						&& !AccessTokenKeeper.isThirdPartyLogin(SkillsInfoActivity.this)) {
					showLoginPrompt();
					return;
				} else if (!CommonUtils.getInstance().getIsVerify(SkillsInfoActivity.this)) {
					showVerifyPrompt();
					return;
				}
				// On the viewer's own skill a tap opens the list of users who liked it instead of
				// sending a like.
				if (Integer.parseInt(userInfo.userId) == Constant.userID) {// 自己的只能看谁为自己点赞列表，不能对自己点赞
					Intent praise_intent = new Intent(SkillsInfoActivity.this, PraiseListActivity.class);
					praise_intent.putExtra("type", "1");
					praise_intent.putExtra("obj_id", userInfo.id + "");
					startActivity(praise_intent);

				} else {
					// 点赞的点击事件 点击后对技能进行点赞
					getZanRequest(String.valueOf(userInfo.id));

					// The success text animates at once and hides after 1000 ms, whatever the
					// server answers.
					skills_comment_success_tv.setVisibility(View.VISIBLE);

					animation = AnimationUtils.loadAnimation(SkillsInfoActivity.this,
							R.anim.skills_comment_zan_animation);

					skills_comment_success_tv.startAnimation(animation);
					// 1秒后隐藏点赞成功提示
					new Handler().postDelayed(new Runnable() {
						public void run() {
							skills_comment_success_tv.setVisibility(View.GONE);
						}
					}, 1000);
				}
				break;

			case R.id.skills_comment_dianping_rl:// 点评
				// With comments present the full comment list opens; with none the comment bar and
				// keyboard open after the login and phone checks.
				if (!TextUtils.isEmpty(userInfo.leave_num) && Integer.parseInt(userInfo.leave_num) != 0) {
					Intent intent = new Intent();
					intent.putExtra("obj_id", userInfo.id);
					intent.putExtra("type", "1");
					intent.setClass(SkillsInfoActivity.this, SkillsCommentActivity.class);
					startActivity(intent);
				} else {
					if (!CommonUtils.getInstance().hasAccount(SkillsInfoActivity.this)
							&& !AccessTokenKeeper.isThirdPartyLogin(SkillsInfoActivity.this)) {
						showLoginPrompt();
						return;
					} else if (!CommonUtils.getInstance().getIsVerify(SkillsInfoActivity.this)) {
						showVerifyPrompt();
						return;
					}
					sinfo_buttom.setVisibility(View.GONE);
					sinfo_comment_buttom.setVisibility(View.VISIBLE);
					openOcloseInput();
				}
				break;

			case R.id.skills_comment_liaotian_rl:// 聊天信息
				// Only a toast is shown either way; the chat list itself is never opened.
				if (!TextUtils.isEmpty(userInfo.friend_num) && Integer.parseInt(userInfo.friend_num) != 0) {
					Toast.makeText(SkillsInfoActivity.this, "羞羞,不要偷看人家的聊天列表哦", 0).show();
				} else {
					Toast.makeText(SkillsInfoActivity.this, "羞羞,人家还没有聊天列表哦", 0).show();
				}
				break;

			case R.id.skill_trade_rl:
				if (Integer.parseInt(userInfo.comment_num) > 0) {
					Intent traceit = new Intent(SkillsInfoActivity.this, TradingReviewActivity.class);
					traceit.putExtra("id", userInfo.id);
					traceit.putExtra("type", 1);
					startActivity(traceit);
				}
				break;

			case R.id.skill_trade_ll:
				if (Integer.parseInt(userInfo.comment_num) > 0) {
					Intent traceit = new Intent(SkillsInfoActivity.this, TradingReviewActivity.class);
					traceit.putExtra("id", userInfo.id);
					traceit.putExtra("type", 1);
					startActivity(traceit);
				}
				break;

			case R.id.skills_comment_input_et:
				// Tapping the input while the face grid is open closes the grid and drops its
				// adapter, so the next open sets it again.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					skills_comment_input_et.requestFocus();
				}
				break;
			case R.id.skills_comment_biaoqing_iv:// 表情

				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					// The keyboard is closed before the grid appears so both do not cover the
					// screen together.
					closeInputMethod();
					faceGridView.setVisibility(View.VISIBLE);
					showFaceLayout();
				}
				break;
			case R.id.skills_comment_send_bt:// 发送评论
				// showLeaveMsgDialog sends the comment at once; no dialog is shown.
				showLeaveMsgDialog();
				closeInputMethod();
				break;

			case R.id.skills_comment_guanzhu_iv:// 关注icon点击
				showLoginCondition();
				break;

			case R.id.liaotian_ll:// 聊天点击事件 先判断用户是否登陆，然后判断该用户是否存在。
									// 如果用户不是自己就进入聊天界面
				if (!CommonUtils.getInstance().hasAccount(SkillsInfoActivity.this)
						&& !AccessTokenKeeper.isThirdPartyLogin(SkillsInfoActivity.this)) {
					showLoginPrompt();
					return;
				} else {
					if (userInfo != null) {
						// With "1" in shield the viewer needs a balance of at least 11; a balance
						// that does not parse stays 0 and so always shows the recharge prompt.
						if ("1".equals(userInfo.shield)) {// 判断是否启动了非诚勿扰

							float blance = 0;
							try {

								blance = Float.parseFloat(CommonUtils.getInstance().getBalance(
										SkillsInfoActivity.this));
							} catch (NumberFormatException num) {
								DLog.e("NumberFormatException",
										"at SkillInfoActivity-->NumberFormatException");
							}

							if (blance < 11) {
								showShieldPrompt();
								return;
							}
						}
						// No chat opens on the viewer's own skill; for another user the chat opens
						// with a preset first line naming this skill.
						int tochatid = Integer.valueOf(userInfo.userId);
						if (tochatid != Constant.userID) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("fromuserid", tochatid);
							bundle.putString("username", userInfo.nickname);
							bundle.putString("headurl", userInfo.bigurl);
							bundle.putString("defalutMessage", "从“" + userInfo.name + "”技能页进入聊天");
							bundle.putBoolean("showgift", true);
							bundle.putLong("skillsid", userInfo.id);
							intent.putExtras(bundle);
							intent.setClass(SkillsInfoActivity.this, ChatActivity.class);
							startActivity(intent);
							MobclickAgent.onEvent(SkillsInfoActivity.this, "skills_details_chat_even");
						}
					}
				}
				break;

			case R.id.buy_ll: // buy
				if (!CommonUtils.getInstance().hasAccount(SkillsInfoActivity.this)
						&& !AccessTokenKeeper.isThirdPartyLogin(SkillsInfoActivity.this)) {
					showLoginPrompt();
					return;
				} else if (!CommonUtils.getInstance().getIsVerify(SkillsInfoActivity.this)) {
					showVerifyPrompt();
					return;
				}
				if (userInfo != null) {
					// Free skills open the cart page without a balance check or an extra service
					// id; with no session the page opens without a url extra.
					if (isFreeSkill) {
						Intent intent = new Intent();
						if (SessionServer.get().getSession() != null) {
							String url = "https://app.skillshare.example/cart.php?sessionkey="
									+ SessionServer.get().getSession().getSessionkey() + "&skillid="
									+ skillsId;
							intent.putExtra("url", url);
							Constant.orderSkillId = skillsId;
						}
						intent.putExtra("title", "约TA");
						intent.setClass(SkillsInfoActivity.this, WebViewActivity.class);
						startActivity(intent);
					} else {
						// Both strings must parse as numbers; e.g. a balance of 30 against "50/小时"
						// gives 30 < 50 and shows the recharge dialog unless this is a free trial.
						Double balnce = Double.valueOf(CommonUtils.getInstance().getBalance(
								SkillsInfoActivity.this));
						Double skillPrice = Double.valueOf(getNumbers(salePrice));
						if (balnce < skillPrice && isExperience == false) {
							prepayDialog();
							return;
						}

						// Records the order under five MobclickAgent event ids at once.
						MobclickAgent.onEvent(SkillsInfoActivity.this, "recommended_order_event");
						MobclickAgent.onEvent(SkillsInfoActivity.this, "skills_list_order_event");
						MobclickAgent.onEvent(SkillsInfoActivity.this, "search_order_event");
						MobclickAgent.onEvent(SkillsInfoActivity.this, "guess_you_like_order_event");
						MobclickAgent.onEvent(SkillsInfoActivity.this, "attention_event");

						Intent intent = new Intent();
						if (SessionServer.get().getSession() != null) {
							String id = "1";
							// The chosen extra service id goes into the cart URL; with no choice
							// the id is "1".
							if (index != -1) {
								id = additionalServicesList.get(index).id;
							}

							String url = "https://app.skillshare.example/cart.php?sessionkey="
									+ SessionServer.get().getSession().getSessionkey() + "&skillid="
									+ skillsId + "&id=" + id;
							intent.putExtra("url", url);
							// The skill being ordered is stored in Constant while the cart page is
							// open.
							Constant.orderSkillId = skillsId;
						}
						intent.putExtra("title", "约TA");
						intent.setClass(SkillsInfoActivity.this, WebViewActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.left_top_bt:// 左上角返回icon
				finish();
				break;
			case R.id.right_top_bt:// 右上角分享icon
				if (userInfo != null) {
					String appID = "YOUR_WX_APP_ID";
					String contentUrl = "http://www.skillshare.example/c/skillid/" + userInfo.id
							+ "/product.html";

					// Registers both WeChat targets with the product page URL, removes four
					// platforms and then opens the share panel with the skill name, details and
					// photo.
					mController.getConfig().supportWXPlatform(SkillsInfoActivity.this, appID,
							contentUrl);
					mController.getConfig().supportWXCirclePlatform(SkillsInfoActivity.this, appID,
							contentUrl);

					mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
							SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN);

					mController.setShareContent(userInfo.name + "——" + userInfo.details
							+ " http://www.skillshare.example");

					mController.setShareMedia(new UMImage(SkillsInfoActivity.this, userInfo.bigurl));

					mController.openShare(SkillsInfoActivity.this, false);
				}

				break;
			default:
				break;
			}
		}
	};

	private ArrayList<Integer> faces = null; // 表情数据集合
	private Editable mEditable = null; // 编辑者
	private FaceAdapter mFaceAdapter = null; // 表情适配器

	/**
	 * 表情点击监听 然后在edittext中显示
	 */
	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() { // 表情的监听事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid closes after each pick, so one face is added per opening.
			faceGridView.setVisibility(View.GONE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(position));
			ImageSpan imageSpan = new ImageSpan(SkillsInfoActivity.this, bitmap);

			// The stored text is the marker "<!position!>", e.g. "<!7!>", with the image laid over
			// its characters; transformFaceSpn reads the same marker back.
			String faceStr = "<!" + position + "!>"; // 规定表情的存储规则
			SpannableString spannableString = new SpannableString(faceStr);
			spannableString.setSpan(imageSpan, 0, faceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			skills_comment_input_et.getEditableText().append(spannableString);
		}
	};

	private void setCommentText(String text) {
		// Faces must be loaded and mEditable created before transformFaceSpn, which clears and
		// fills mEditable.
		loadFaceArray();
		if (mEditable == null) {
			// The Editable of an unattached EditText is kept as a reusable buffer for building
			// styled text.
			mEditable = new EditText(this).getEditableText();
		}
		// The text is prefixed with the latest comment label and written into the short comment
		// view.
		transformFaceSpn(new StringBuffer("最新评论:  " + text), (TextView) findViewById(R.id.skills_comment_pinglun_tv));
	}

	/**
	 * 加载表情数组
	 */
	private void loadFaceArray() {
		// Loaded once by reflection from drawable fields smiley_0 to smiley_103 and reused until
		// releaseFaceArray clears it; a field that cannot be read is skipped.
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				try {
					int resourceId = Integer.parseInt(R.drawable.class
							.getDeclaredField("smiley_" + i).get(null).toString());
					faces.add(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 转换包含表情标记<!n!>的内容，并显示到textView上
	 * 
	 * @param sbf
	 * @param textView
	 */
	public void transformFaceSpn(StringBuffer sbf, TextView textView) {
		// Must be called after mEditable is set, as setCommentText does; the buffer is emptied
		// first so earlier text does not remain.
		mEditable.clear();

		if (sbf == null || mEditable == null)
			return;
		// Copies the text one character at a time and replaces each valid marker with an image
		// span over the 8-character word "biaoqing".
		for (int i = 0; i < sbf.length(); i++) {
			if (i + 1 < sbf.length()) {
				if ("<".equalsIgnoreCase(String.valueOf(sbf.charAt(i)))
						&& "!".equalsIgnoreCase(String.valueOf(sbf.charAt(i + 1)))) {// "<!"开头说明是标注的表情
					// Looks for the closing "!>" after the opener; "last - 2 > i" requires at
					// least one character between them.
					int last = sbf.indexOf("!>", i + 2);
					if (last - 2 > i) { // 标注中最少有一位
						String faceStr = sbf.substring(i + 2, last); // 判断是否为标注的表情
																		// <!number!>
						try {
							// A body that is not a number, or is out of range, is not an emoticon,
							// so only the "<" is copied and the scan carries on.
							int position = Integer.valueOf(faceStr);
							if (position >= 0 && position < 105) {
								Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
										faces.get(position));
								ImageSpan imageSpan = new ImageSpan(this, bitmap);
								SpannableString spannableString = new SpannableString("biaoqing");
								spannableString.setSpan(imageSpan, 0, 8,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditable.append(spannableString);
								// Jumps to the "!>" closer; the loop step then lands after it: in
								// "a<!3!>b" i goes from 1 to 5, then 6 reads "b".
								i = last + 1;
								continue;
							}
						} catch (Exception e) {
						}
					}
					mEditable.append(sbf.substring(i, i + 1));
					continue;
				}
			}
			mEditable.append(sbf.subSequence(i, i + 1));
		}
		// The shared buffer is handed to the view, so the next call to this method clears what the
		// view was given.
		textView.setText(mEditable);
	}

	public String getNumbers(String content) {
		// Returns the text before the first "/", e.g. "50/小时" gives "50".
		return content.substring(0, content.indexOf("/"));
	}

	/**
	 * 计算两者之间的距离,然后控制它的范围在多少公里之间
	 * 
	 * @param lontitude
	 * @param latitude
	 */
	public void countDistance(double lontitude, double latitude) {
		// Zero server coordinates show a fixed "100m"; a computed distance of 0 leaves the text as
		// it was.
		if (serverLontitude != 0 && serverLatitude != 0) {
			mDistance = LocationUtils.get().getDistance(lontitude, latitude, serverLontitude,
					serverLatitude);
			// Up to 1000 m shows whole meters, e.g. 500.7 gives "500m"; below 10000 m it shows km
			// with two decimals, e.g. 1500 gives "1.50km"; from 10000 m it shows whole km, e.g.
			// 12345 gives "12km".
			DecimalFormat df = new DecimalFormat("###.00");
			if (mDistance != 0) {
				if (mDistance <= 1000) {
					int distance = (int) mDistance;
					skills_top_distance_tv.setText(distance + "m");
				} else {
					if (mDistance < 10000) {
						String subDistance = df.format(mDistance / 1000);
						skills_top_distance_tv.setText(subDistance + "km");
					} else {
						skills_top_distance_tv.setText((int) (mDistance / 1000) + "km");
					}
				}
			}
		} else {
			skills_top_distance_tv.setText("100m");
		}
	}

	/**
	 * 通过百度定位获取我的经纬度坐标，并赋给Constant中静态变量
	 */
	private void getMyLocation() {
		// A fix with either coordinate 0 is ignored; a valid fix fills in the distance, is stored
		// in Constant for later use, and releases the location client.
		mLocationPro = new GetLocationProcess(this,
				new GetLocationProcess.OnBaiduLocationListener() {
					@Override
					public void onReceiveLocation(double lontitude, double latitude, String addr) {
						if (lontitude != 0 && latitude != 0) {
							countDistance(lontitude, latitude);
							Constant.longitude = lontitude;
							Constant.latitude = latitude;
							mLocationPro.releaseLocation();
						}

					}

					@Override
					public void onLocationFailure() {

					}
				});
		// Failures are ignored, so the distance view stays as it was.
		mLocationPro.requestMyLocation("noall");
	}

	/**
	 * 取消关注
	 * 
	 * @param id
	 */
	private void toDeleteSkills(final long id) {
		// Unfollow request; on "1" the flag is cleared and the unfollowed icon shown, and on any
		// other status or failure the followed icon is put back.
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.deleteCollect(params[0]);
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
					// Any status other than "1" means the server kept the follow, so the flag
					// stays true and its message is shown.
					if (result.statuscode.equalsIgnoreCase("1")) {
						userInfo.isAttention = false;
						skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_23);
					} else {
						userInfo.isAttention = true;
						skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_24);
						Toast.makeText(SkillsInfoActivity.this, result.message, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_24);
					Toast.makeText(SkillsInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getNetworkExecutor(), new Long[] { id }));

	}

	/**
	 * 加关注
	 * 
	 * @param id
	 */
	public void addCollectUser(final long id) {
		// Follow request; "1" and "0" both end in the followed state, with "0" also showing the
		// server message, while any other status or no reply restores the unfollowed icon.
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.addCollect(params[0]);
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
					if (result.statuscode.equalsIgnoreCase("1")) {
						userInfo.isAttention = true;
						skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_24);
					} else if (result.statuscode.equalsIgnoreCase("0")) {
						userInfo.isAttention = true;
						skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_24);
						Toast.makeText(SkillsInfoActivity.this, result.message, Toast.LENGTH_SHORT)
								.show();
					} else {
						skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_23);
						Toast.makeText(SkillsInfoActivity.this, result.message, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					skills_comment_guanzhu_iv.setImageResource(R.drawable.skill_23);
					Toast.makeText(SkillsInfoActivity.this, "添加关注失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getNetworkExecutor(), new Long[] { id }));

	}

	@Override
	protected void onPause() {
		// Stops voice playback when the screen leaves the foreground.
		if (maudplay != null)
			maudplay.stop();

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// References are dropped and the face list released; userInfo becomes null here, so
		// nothing that reads it may run after destroy.
		maudplay = null;
		mLoadFactoryProcess = null;
		userInfo = null;
		releaseFaceArray();
		mScrollView = null;
		this.finish();
		super.onDestroy();
	}

	/**
	 * 点击返回触发
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back while the comment bar is open swaps back to the buy bar and ends the event here, so
		// the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && sinfo_comment_buttom.isShown()) {
			sinfo_comment_buttom.setVisibility(View.GONE);
			sinfo_buttom.setVisibility(View.VISIBLE);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点赞的请求
	 * 
	 * @param id
	 */
	private void getZanRequest(final String id) {
		// Like request; status "0" shows the server message, any other status refetches the skill
		// so counts refresh and opens the like share dialog, and no reply shows nothing.
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getSkillsCommentZan(params[0]);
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
					if ("0".equals(result.statuscode)) {
						Toast(result.message);
					} else {
						MobclickAgent.onEvent(SkillsInfoActivity.this, "skills_praise_event");
						// Refetching reruns initSkillsInfo, which rebuilds tags, service rows and
						// level views from the new bean.
						getSkillsinfo(skillsId);
						String content = "我在嗨一起上面发现技能“" + mSkillName + "”很不错，我点了赞，大家一起围观！";
						showSkillDetailDialog("点赞分享", content);
					}
				}

			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getNetworkExecutor(), id));
	}

	/**
	 * Kept as a field so the recharge dialog's click listener can cancel the dialog it belongs to.
	 */
	HDialog mHDialog;

	/**
	 * Called from onDestroy; showFaceLayout and setCommentText reload the list when needed.
	 */
	private void releaseFaceArray() {
		if (faces != null) {
			faces.clear();
			faces = null;
		}
		mFaceAdapter = null;
	}

	private void showFaceLayout() {
		loadFaceArray();
		// The adapter is made once over the faces list and set on each opening, since closing the
		// grid sets the adapter to null.
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);
	}

	/** 关闭输入法 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(skills_comment_input_et.getWindowToken(), 0);
		}
	}

	/** 弹出充值对话框 */
	private void prepayDialog() {
		// The confirm button opens the wallet and the cancel button just closes the dialog.
		mHDialog = HDialogHelper.creatSimpleHDialog(this, "", "您的余额不足，请充值", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						switch (view.getId()) {
						case R.id.sdialog_getdetail:
							mHDialog.cancel();
							Intent intent = new Intent();
							intent.setClass(SkillsInfoActivity.this, MyWalletActivity.class);
							startActivity(intent);
							break;
						case R.id.sdialog_cancle:
							mHDialog.cancel();
							break;
						}
					}
				});
		mHDialog.show();
	}

	/**
	 * 进入user info页面
	 */
	private void ToUserInfoActivity() {
		// The member screen receives the owner id as a string.
		Intent intent2 = new Intent(SkillsInfoActivity.this, MemberInfoActivity.class);
		intent2.putExtra("id", userInfo.userId + "");
		startActivity(intent2);
	}

	/**
	 * 分享技能到微博/QQ空间
	 * 
	 * @param shareType
	 * @param content
	 */
	private void showSkillDetailDialog(final String shareType, final String content) {
		// The share text is shown in an editable field, but submit shares the text passed in, not
		// what was edited; the Weibo box is hidden without a stored token.
		View view = getLayoutInflater().inflate(R.layout.skill_share_dialog, null);
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		hdialog.setContentView(view);
		hdialog.show();
		TextView title = (TextView) view.findViewById(R.id.ssdialog_title);
		title.setText(shareType);
		EditText detail = (EditText) view.findViewById(R.id.ssdialog_sharedetail);
		detail.setText(content);
		final CheckBox weibo_cb = (CheckBox) view.findViewById(R.id.ssdialog_share_weibo);
		final CheckBox qq_cb = (CheckBox) view.findViewById(R.id.ssdialog_share_qq);
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(this, "com_weibo_sdk_android");
		if (token == null || TextUtils.isEmpty(token.getToken())) {
			weibo_cb.setVisibility(View.GONE);
			weibo_cb.setChecked(false);
		}

		view.findViewById(R.id.ssdialog_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one box must be checked, or a toast asks for one and the dialog stays
				// open.
				if (weibo_cb.isChecked() || qq_cb.isChecked()) {
					doShare(content, shareType, weibo_cb, qq_cb);
					hdialog.dismiss();
				} else
					Toast("至少选择一个分享");
			}
		});
		view.findViewById(R.id.ssdialog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hdialog.dismiss();
			}
		});

	}

	private void doShare(String content, String shareType, CheckBox weibo_cb, CheckBox qq_cb) {
		// The product page link is added to the text; with neither box checked nothing is shared.
		String click_url = "http://www.skillshare.example/c/skillid/" + skillsId + "/product.html";
		content = content + click_url;
		if (weibo_cb.isChecked()) {
			Bundle bundle = new Bundle();
			bundle.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, content);
			bundle.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL, mSkillUrl);
			// Each target is initialized with its type code before sharing: 1 for Weibo with the
			// skill photo URL, 2 for QQ with title, summary, link and a one-item image list.
			WeiboOrQQSharing.getInstance().init(1, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(1, bundle);
		}
		if (qq_cb.isChecked()) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareType);
			params.putString("summary", content);
			params.putString("targetUrl", click_url);
			ArrayList<String> imagerUrlArr = new ArrayList<String>();
			imagerUrlArr.add((mSkillUrl));

			params.putStringArrayList("imageUrl", imagerUrlArr);
			WeiboOrQQSharing.getInstance().init(2, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(2, params);
		}
	}

	private void signupRequires(final String type, final String obj_id, final String leaveMsg) {
		// Posts a comment; the indicator's cancel listener is this task, so cancelling the
		// indicator ends the request.
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(SkillsInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					// Object type and id come from params, while the message is the leaveMsg
					// captured by the method.
					data = mSeckeyPlatformService.skillsignupRequires(params[0], params[1],
							leaveMsg);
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
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(SkillsInfoActivity.this, "提交成功", 0).show();

						// On success the new comment becomes the shown latest comment and the
						// count goes up by one, e.g. "4" becomes "5", with an empty count taken as
						// 0.
						setCommentText(leaveMsg);
						int num = TextUtils.isEmpty(userInfo.leave_num) ? 0 : Integer.parseInt(userInfo.leave_num);
						userInfo.leave_num = (num + 1) + "";

						skill_pinglun_tv.setText(userInfo.leave_num);
						skills_comment_input_et.setText("");

						// 分享评论内容到微博/QQ空间
						String content = "我在嗨一起上面发现技能“" + mSkillName + "”我发表了评论，大家一起来顶顶！";
						// Shares through the checkboxes in the comment bar, then swaps back to the
						// buy bar.
						doShare(content, "评论分享", mWeiboShareCB, mQQShareCB);
						sinfo_comment_buttom.setVisibility(View.GONE);
						sinfo_buttom.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(SkillsInfoActivity.this, result.message, 0).show();
					}
				} else {
					Toast.makeText(SkillsInfoActivity.this, "提交失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null)
					dialog.dismiss();
			}
		}.executeOnExecutor(getNetworkExecutor(), type, obj_id, leaveMsg));
	}
}
