/*
 * Shows another member's profile. onCreate sizes the photo cells, binds the views and reads the
 * member id from the intent, then starts a background fetch. The fetched MemberInfoBean is stored
 * in info and fills the texts, rating, level badge, photo grid and rows of requirement and skill
 * tags. Tags are placed in rows by estimating each name's pixel width and starting a new row when
 * the running total reaches the screen width. The click handlers read info, so they depend on that
 * fetch having finished. They open chat, follow and fan lists, dynamics, voice playback and a
 * report popup whose text is posted on a serial executor.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.MemberInfoBean;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.analysis.bean.ReturnChangeSkillsBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.MemberGridAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.UserLevel;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 个人信息界面
 */
public class MemberInfoActivity extends BaseActivity {
	/**
	 * Becomes the only grid entry when the member has no photos, and grid clicks are then switched
	 * off.
	 */
	private static final String DEFAULT_PHOTO = "/sdcard";
	private HeaderView header;
	/**
	 * Its size marks where requirement entries end in memberList, so a memberList index below it
	 * is a requirement and any other index is a skill.
	 */
	private ArrayList<RequiresBean> mRequireList;
	private ArrayList<SkillPartBean> mSkillsList;
	HDialog mSkillsListDialog;
	private TextView memberInfo_attention, memberInfo_fans;
	private ImageView mes_sex,uservoiceIV;
	private TextView mes_age, mes_user, mes_sign, mes_yanz;
	private TextView mes_creditpoin;
	private TextView mes_ordernumber;
	private TextView skillsTv, requestSkillsTv, dynamicCountTv; // 技能标签数量，需求标签数量
	private TextView userIdTv; // 显示用户id
	private Button memberchat;

	private RatingBar mRatingBar;
	private MemberInfoBean info = null;
	private LinearLayout memberskills_ll, mUserLevel_ll = null;

	/**
	 * Thumbnail URLs given to the grid adapter. setAdapter only notifies after the first call, so
	 * items must be added to this same list object.
	 */
	private ArrayList<String> mPhotosList;
	/**
	 * Large photo URLs handed to the pager. The tapped grid position indexes into this list.
	 */
	private ArrayList<String> mPostPhotosList;
	private WrapGridView memGrid;
	private MemberGridAdapter adapter;
	/**
	 * Pixel width of one photo cell, computed by scaleImageSize before any data arrives.
	 */
	private int mImageWidth;
	private static final int IMAGESPACE = 5;
	private String mCurrentMemID;
	private PopupWindow menuWindow;
	private AudPlayer maudplay = null;
	private MyScrollView myScrollView = null;
	/**
	 * Pixel text size found by getListNum. It sets the tag height (twice this value) and the icon
	 * side, and it drives the row-width estimate.
	 */
	int textSize;

	/**
	 * Order matters here: initView must run before getExtras, which may hide the chat button.
	 * getMessageInfo runs last because it needs mCurrentMemID.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberinfo_layout1);
		mPhotosList = new ArrayList<String>();
		mSkillsList = new ArrayList<SkillPartBean>();
		scaleImageSize();
		initView();
		getExtras();
		getMessageInfo();
	}

	/**
	 * Flat list of tags with requirements first, then skills, each as an "id" and "name" string
	 * map. getListInfo rebuilds it on each call.
	 */
	List<Map<String, String>> memberList = null;

	/**
	 * 获取技能、需求标签，并保存到memberList列表中
	 * 
	 * @return
	 */
	public List<Map<String, String>> getListInfo() {
		// Requirements go in before skills so that setSkillsInfo can tell the two apart by
		// comparing an index with mRequireList's size. Both info.requires and info.skills must be
		// non-null here.
		memberList = new ArrayList<Map<String, String>>();
		if (!info.requires.isEmpty()) {
			for (RequiresBean rBeen : info.requires) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",rBeen.id + "");
				map.put("name", rBeen.name);
				memberList.add(map);
			}
		}
		if (!info.skills.isEmpty()) {
			for (SkillPartBean rBeen : info.skills) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",rBeen.id + "");
				map.put("name", rBeen.name);
				memberList.add(map);
			}
		}
		return memberList;
	}

	@Override
	protected void onPause() {
		// Stops any voice signature that is playing when the screen leaves the foreground.
		if(maudplay!=null){
			maudplay.stop();
		}
		super.onPause();
	}

	private void getExtras() {
		mCurrentMemID = getIntent().getStringExtra("id");
		// The id extra must be a numeric string. On the user's own profile the chat button is
		// hidden, which overrides the opentalk setting applied in initView.
		if (Integer.parseInt(mCurrentMemID) == Constant.userID) {
			memberchat.setVisibility(View.GONE);
		}
	}

	private void initView() {
		header = new HeaderView(this);
		header.rightBtn.setVisibility(View.GONE);
		header.jubao.setVisibility(View.VISIBLE);
		header.jubao.setOnClickListener(mOnClickListener);
		myScrollView=(MyScrollView) findViewById(R.id.memberinfo_scrollview);
		memberInfo_attention = (TextView) findViewById(R.id.memberInfo_attention);
		memberInfo_fans = (TextView) findViewById(R.id.memberInfo_fans);
		skillsTv = (TextView) findViewById(R.id.skills_tv);
		requestSkillsTv = (TextView) findViewById(R.id.request_skills_tv);
		mes_age = (TextView) findViewById(R.id.mes_age);
		mes_user = (TextView) findViewById(R.id.mes_tx_user);
		mes_sign = (TextView) findViewById(R.id.mes_tx_qianming);
		mes_yanz = (TextView) findViewById(R.id.mes_tx_yiyanz);
		mes_creditpoin = (TextView) findViewById(R.id.mes_creditpoin);
		mes_ordernumber = (TextView) findViewById(R.id.mes_ordernumber);
		mes_sex = (ImageView) findViewById(R.id.mes_sex);
		mRatingBar = (RatingBar) findViewById(R.id.my_ratingbar);
		memGrid = (WrapGridView) findViewById(R.id.memberinfo_gridview);
		uservoiceIV = (ImageView) findViewById(R.id.minfo_uservoice);
		mUserLevel_ll = (LinearLayout) findViewById(R.id.mes_tx_level);
		memGrid.setOnItemClickListener(mGridClickListener);
		header.leftBtn.setOnClickListener(mOnClickListener);
		memberskills_ll = (LinearLayout) findViewById(R.id.memberskills_ll);
		memberchat = (Button) findViewById(R.id.member_chat_btn);
		// The chat button is shown only when the opentalk flag is exactly "1".
		String openTalk = CommonUtils.getInstance().getOpentalk(this);
		if("1".equals(openTalk)){
			memberchat.setVisibility(View.VISIBLE);
		}else{
			memberchat.setVisibility(View.GONE);
		}
		memberchat.setOnClickListener(mOnClickListener);

		findViewById(R.id.memberInfo_attention_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.my_dynamic_lay).setOnClickListener(mOnClickListener);
		findViewById(R.id.memberInfo_fans_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.skills_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.request_skills_layout).setOnClickListener(mOnClickListener);
		dynamicCountTv = (TextView) findViewById(R.id.dynamic_count_tv);
		userIdTv = (TextView) findViewById(R.id.user_id_tv);
	}

	/**
	 * 此处是设置界面数据
	 */
	private void setData(MemberInfoBean result) {
		memberInfo_attention.setText(result.attention);
		memberInfo_fans.setText(result.fans);
		// A null tag list shows a count of "0" rather than failing.
		skillsTv.setText(result.skills == null ? "0" : result.skills.size() + "");
		requestSkillsTv.setText(result.requires == null ? "0" : result.requires
				.size()
				+ "");
		header.titleTV.setText(result.nickname);
		dynamicCountTv.setText(result.dynamicCount+"条");
		// Any gender other than exactly "M" gets the girl icons.
		if (result.gender.equals("M")) {
			mes_sex.setImageResource(R.drawable.boy_01);
			mes_age.setBackgroundResource(R.drawable.boy_02);

		} else {
			mes_sex.setImageResource(R.drawable.girl_01);
			mes_age.setBackgroundResource(R.drawable.girl_02);
		}
		userIdTv.setText(mCurrentMemID+"");
		String age = "0";
		if (!result.age.equals("0")) {
			age = result.age;
		} else {
			age = "0";
		}
		String userText = result.cityname + "  " + result.jod;
		mes_age.setText(age);
		mes_user.setText(userText);
		if (!TextUtils.isEmpty(result.signature)) {
			mes_sign.setText(result.signature);
		} else {
			mes_sign.setText("无");
		}
		// verifystate arrives as a numeric string. dealVerifyState turns it into a label and may
		// also recolour mes_yanz.
		mes_yanz.setText(dealVerifyState(Integer.parseInt(result.verifystate)));
		// A credit point of 0 hides the rating bar and shows "无" instead of a score.
		if (result.creditPoint != 0) {
			mRatingBar.setRating(result.creditPoint);
			mes_creditpoin.setText(result.creditPoint + "分");
		} else {
			mRatingBar.setVisibility(View.GONE);
			mes_creditpoin.setText("无");
		}
		mes_ordernumber.setText("(共" + result.orderNum + "次)");
		// The level view is appended, not replaced, so each call of setData adds another badge.
		mUserLevel_ll.addView(new UserLevel().getUserLevel(result.point, this,
				true));
		// The voice icon becomes clickable only when a voice URL is present. Otherwise it just
		// gets the disabled background.
		if(TextUtils.isEmpty(result.uservoice)){
			uservoiceIV.setBackgroundResource(R.drawable.d_cancle_bg_p);
		}else{
			uservoiceIV.setBackgroundResource(R.drawable.membervoice_selector);
			uservoiceIV.setOnClickListener(mOnClickListener);
		}
		// Photos are appended to the list the adapter shares. With no photos the single
		// DEFAULT_PHOTO entry is shown and taps are disabled.
		if (result.photos != null && !result.photos.isEmpty()) {
			for (String url : result.photos) {
				mPhotosList.add(url);
			}
		} else {
			mPhotosList.add(DEFAULT_PHOTO);
			memGrid.setOnItemClickListener(null);
		}
		mPostPhotosList = result.bigPhotos;
		setAdapter();
		// Both lists must be assigned before setSkillsInfo, which relies on mRequireList's size to
		// choose the tag type.
		mRequireList = result.requires;
		mSkillsList = result.skills;
		setSkillsInfo(); // 显示标签

	}

	/**
	 * The labels follow bit flags: 1 email, 2 phone, 4 real name. For example 5 = 1 + 4 gives
	 * email and real name, and 7 gives all three. Values outside 0–7 return an empty string, and
	 * only 0 turns the text red.
	 */
	private String dealVerifyState(int state) {
		String result = "";
		switch (state) {
		case 0:
			result = "无";
			mes_yanz.setTextColor(Color.RED);
			break;
		case 1:
			result = "邮箱验证";
			break;
		case 2:
			result = "手机验证";
			break;
		case 3:
			result = "邮箱、手机验证";
			break;
		case 4:
			result = "实名验证";
			break;
		case 5:
			result = "邮箱、实名验证";
			break;
		case 6:
			result = "手机、实名验证";
			break;
		case 7:
			result = "手机、邮箱、实名验证";
			break;
		}

		return result;
	}

	/**
	 * Creates the adapter once with mPhotosList and the cell width. Later calls only tell it that
	 * the shared list changed.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new MemberGridAdapter(this, mPhotosList, mImageWidth);
			memGrid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// 显示需求、技能标签
	private void setSkillsInfo() {
		// list_Skills holds the memberList index that starts each row. Row i takes indices from
		// its start up to, but not including, the next row's start, and the last row runs to the
		// end. For example, five tags with starts [0, 3] give row 0 indices 0–2 and row 1 indices
		// 3–4.
		getListNum(getListInfo());

		for (int i = 0; i < list_Skills.size(); i++) {
			// Starts are stored as Integer objects in a List<Object> and read back through
			// toString and parseInt.
			int nowNum = Integer.parseInt(list_Skills.get(i).toString());
			LinearLayout orent_ll = new LinearLayout(getApplicationContext());
			orent_ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			for (int j = nowNum; j < memberList.size(); j++) {
				if (i < list_Skills.size() - 1) {
					if (j >= Integer.parseInt(list_Skills.get(i + 1)
							.toString())) {
						break;
					}
					String skill_name = memberList.get(j).get("name");
					String skill_id = memberList.get(j).get("id");
					// Type "1" marks a requirement tag and "2" a skill tag, based on which part of
					// memberList the index falls in.
					if (j < mRequireList.size()) {
						creatSkillView(orent_ll, skill_name, "1", skill_id);
					} else {
						creatSkillView(orent_ll, skill_name, "2", skill_id);
					}
				} else {
					String skill_name = memberList.get(j).get("name");
					String skill_id = memberList.get(j).get("id");
					if (j < mRequireList.size()) {
						creatSkillView(orent_ll, skill_name, "1", skill_id);
					} else {
						creatSkillView(orent_ll, skill_name, "2", skill_id);
					}
				}
			}
			// Each row is added even if it is empty, with 5 px margins on every side.
			memberskills_ll.addView(orent_ll, params);
		}
	}

	// 每行第一个标签在memberList中的位置
	List<Object> list_Skills = null;

	/**
	 * Converts dp to px with rounding. For example, 10 dp at density 1.5 gives 15 + 0.5 = 15.5,
	 * which truncates to 15.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取每行能装下的标签数目
	 */
	void getListNum(List<Map<String, String>> mSkills) {

		/**
		 * Constant.screenWidth作为可用的显示区域的长度
		 */
		TextView textView = new TextView(getApplication());
		// Uses the same 16 or 14 sp choice as creatSkillView, so the width estimate matches the
		// text actually drawn.
		if(Constant.screenPixels>2.0){
			textView.setTextSize(16);
		}else{
			textView.setTextSize(14);
		}
		// Reads the resulting size in pixels from the paint, so textSize is already scaled for the
		// screen.
		textSize = (int) textView.getPaint().getTextSize();
		list_Skills= new ArrayList<Object>();
		// Row 0 always starts at index 0, so list_Skills is never empty, even with no tags.
		list_Skills.add(0);
		int len = 0, str_len = 0;
		for (int i = 0; i < mSkills.size(); i++) {
			if (len >= Constant.screenWidth) {
				;
			}
			// 根据技能标签的长度建立显示区域
			str_len = mSkills.get(i).get("name").length();
			// Each tag is estimated at (2 + character count) × textSize, plus 20 px added to the
			// running total. The two extra characters allow for the icon and padding.
			str_len = (2 + str_len) * textSize;
			len += str_len + 20;

			// When adding a tag reaches or passes the screen width, that tag starts a new row and
			// the total restarts at its own width. For example, with textSize 42 and a width of
			// 1080, four-character names cost 272 each: 272, 544, 816, then 1088 ≥ 1080, so index
			// 3 opens row 2 with a total of 272.
			if (len >= Constant.screenWidth) {
				list_Skills.add(i);
				len = str_len + 20;
			}

		}

	}

	/**
	 * Builds one tappable tag: a horizontal box holding an icon and a single-line, ellipsized
	 * name. Its height is twice textSize, and weight 1 lets tags in a row share the spare width.
	 * skill_ivPath "1" shows the requirement icon and opens requirement detail. "2" shows the
	 * skill icon and opens skill detail. skill_id is parsed to an int only on tap.
	 */
	void creatSkillView(LinearLayout main_ll, final String skill_name, String skill_ivPath, final String skill_id) {

		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setClickable(true);
		ll.setBackgroundResource(R.drawable.selector_skill_bg);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		// 这个值表示标签文字跟区域边框的距离，不是区域整体的边框距离，区域外的边框距离在params_ll中
		ll.setPadding(10, 5, 10, 5);
		LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				textSize * 2, 1.0f);
		// 这个值表示区域外的边框距离
		params_ll.setMargins(10, 5,   0, 0);
		ll.setLayoutParams(params_ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("1".equals(skill_ivPath)) {
					jumpRequireDetail(Integer.parseInt(skill_id));
				}
				if ("2".equals(skill_ivPath)) {
					jumpSkillDetail(Integer.parseInt(skill_id));
				}
			}
		});
		// 前面那个图标标识
		ImageView iv = new ImageView(getApplicationContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if ("1".equals(skill_ivPath)) {
			iv.setImageResource(R.drawable.ima_09_click);
		}
		if ("2".equals(skill_ivPath)) {
			iv.setImageResource(R.drawable.ima_08_click);
		}
		// The icon is a square whose side equals the text's pixel size, so it lines up with the
		// label.
		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
				textSize, textSize);
		iv.setLayoutParams(params_iv);
		ll.addView(iv);

		TextView tv = new TextView(getApplicationContext());
		if(Constant.screenPixels>2.0){
			tv.setTextSize(16);
		}else{
			tv.setTextSize(14);
		}
		tv.setSingleLine(true);
		tv.setTextColor(getResources().getColor(R.color.dan_gray));
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER);
		if (!TextUtils.isEmpty(skill_name)) {
			tv.setText(skill_name);
		}
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		params_tv.setMargins(0, 0, 0, 0);
		tv.setLayoutParams(params_tv);
		ll.addView(tv);
		main_ll.addView(ll);
	}

	/**
	 * Fits four cells across the screen with five gaps of IMAGESPACE. For example, a width of 1080
	 * gives (1080 − 25) / 4 = 263 px after integer division.
	 */
	private void scaleImageSize() {
		mImageWidth = (Constant.screenWidth - 5 * IMAGESPACE) / 4;

	}

	/**
	 * Shown when chat is tapped by a user who has not verified. Confirming opens MyTabActivity,
	 * and cancelling only closes the dialog.
	 */
	private void showVerifyPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(MemberInfoActivity.this,
						MyTabActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Loads the profile for mCurrentMemID on the network executor with a progress indicator. Any
	 * caught exception leaves the result null. For a platform exception its message is also kept
	 * in mHiypPlatformExceptionMessage. A null result only shows a failure toast and leaves the
	 * scroll view as it was.
	 */
	private void getMessageInfo() {
		new CancelFrameworkService<Void, Void, MemberInfoBean>() {
			Indicator indicator =null;
			@Override
			protected void onPreExecute() {
				indicator = new Indicator(MemberInfoActivity.this);
				// The task itself is registered as the indicator's cancel listener. onCancelled
				// dismisses the indicator too, so it is closed on either path.
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected MemberInfoBean doInBackground(Void... params) {
				MemberInfoBean mInfoBean = null;
				try {
					createSeckeyPlatformService();
					mInfoBean = mSeckeyPlatformService
							.getMemberInfo(mCurrentMemID);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					mHiypPlatformExceptionMessage = e
							.getHiypPlatformExceptionMessage();
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return mInfoBean;
			}

			@Override
			protected void onPostExecute(MemberInfoBean result) {
				if(indicator != null){
					indicator.dismiss();
				}
				if (result != null) {
					// The scroll view is revealed only once data is present, and info is set
					// before setData so that the click handlers can use it.
					myScrollView.setVisibility(View.VISIBLE);
					info =result ;
					setData(info);
				} else {
					Toast.makeText(getApplicationContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (indicator != null) {
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor());
	}

	/**
	 * A single listener serves the header buttons, the layouts, the voice icon and the report
	 * popup's send button, dispatching on view id. Most branches read info and so expect the fetch
	 * to have finished.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.member_chat_btn: // 聊天
				// Chat is blocked until the user is verified. The id check below also prevents
				// opening a chat with oneself.
				if (!CommonUtils.getInstance().getIsVerify(
						MemberInfoActivity.this)) {
					showVerifyPrompt();
					return;
				}
				if (Integer.parseInt(mCurrentMemID) != Constant.userID) {
					Intent it = new Intent();
					Bundle bund = new Bundle();
					bund.putInt("fromuserid", Integer.parseInt(mCurrentMemID));
					bund.putString("username", info.nickname);
					bund.putString("headurl", info.avatarl);
					it.putExtras(bund);
					it.setClass(MemberInfoActivity.this, ChatActivity.class);
					startActivity(it);
				}
				break;
			case R.id.memberInfo_attention_layout: // 关注
				// attention and fans are numeric strings. Their lists open only when the count is
				// above zero.
				if (Integer.parseInt(info.attention) > 0) {
					intent = new Intent();
					Bundle bundLevel=new Bundle();
					bundLevel.putString("id", mCurrentMemID);
					intent.putExtras(bundLevel);
					intent.setClass(MemberInfoActivity.this,MemberCollectActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.memberInfo_fans_layout: // 粉丝
				if (Integer.parseInt(info.fans) > 0) {
					intent = new Intent();
					Bundle bundLevel=new Bundle();
					bundLevel.putString("id", mCurrentMemID);
					intent.putExtras(bundLevel);
					intent.setClass(MemberInfoActivity.this,MemberFansActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_dynamic_lay: // 动态
				Intent intentDynamic=new Intent();
				Bundle bundleDynamic=new Bundle();
				bundleDynamic.putString("nickName", info.nickname);
				bundleDynamic.putInt("userId", Integer.valueOf(mCurrentMemID));
				intentDynamic.putExtras(bundleDynamic);
				intentDynamic.setClass(MemberInfoActivity.this,DynamicListActivity.class);
				startActivity(intentDynamic);
				break;
			case R.id.minfo_uservoice://播放语音签名
				// The player is created on the first tap and reused afterwards. A tap while
				// playing stops playback instead.
				if(maudplay==null){
					maudplay = new AudPlayer(MemberInfoActivity.this);
				}
				if(!maudplay.isPlaying()){
					uservoiceIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
					maudplay.setVoicePlayingView(uservoiceIV, true, false);
					// The cache file name is the URL's last segment including its slash. For
					// example, ".../v/a.amr" is cached as getVoiceCacheDir() + "/a.amr".
					maudplay.initPlay(info.uservoice,ZenberioPathServer.get().getVoiceCacheDir()+info.uservoice.substring(info.uservoice.lastIndexOf("/"), info.uservoice.length()));
				}else{
					maudplay.stop();
				}
				break;
			case R.id.ima_jubao:
				// Reporting needs either a local account or a third-party login. Otherwise the
				// user is sent to the login screen.
				if (!CommonUtils.getInstance().hasAccount(MemberInfoActivity.this)&&!AccessTokenKeeper.isThirdPartyLogin(MemberInfoActivity.this)) {
					Toast.makeText(MemberInfoActivity.this, "登录后才能举报对方", Toast.LENGTH_SHORT).show();
					Intent it=new Intent(MemberInfoActivity.this, LoginWayActivity.class);
					startActivity(it);
				}else {
					popReportWindow();
				}
				break;
			case R.id.rep_send: // 举报
				// reportEdit comes from the popup opened most recently. The popup closes before
				// the request starts, and only reasons of at least five characters are sent.
				String content = reportEdit.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					if (content.length() >= 5) {
						menuWindow.dismiss();
						reportUser(mCurrentMemID, content);
					} else {
						Toast.makeText(MemberInfoActivity.this, "理由最少5个字",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MemberInfoActivity.this, "请输入您举报该用户的理由",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Logs an analytics event, then opens skill detail. The int id is widened here, so the "id"
	 * extra is a long.
	 */
	private void jumpSkillDetail(long ids) {
		MobclickAgent.onEvent(this, "attention_user_skillls_detatils_event");
		Intent intent = new Intent();
		intent.putExtra("id", ids);
		intent.setClass(this, SkillsInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes the id as a long extra named "requireid".
	 */
	private void jumpRequireDetail(long ids) {
		Intent intent = new Intent();
		intent.putExtra("requireid", ids);
		intent.setClass(this, RequireInfoActivityNew.class);
		startActivity(intent);
	}

	/**
	 * Opens the pager with the tapped position and the large photo list. That list is expected to
	 * be in the same order as the thumbnails.
	 */
	private AdapterView.OnItemClickListener mGridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(MemberInfoActivity.this,
					PhotoPagerActivity.class);
			Bundle bund = new Bundle();
			bund.putInt("position", position);
			bund.putStringArrayList("photos", 	mPostPhotosList);
			it.putExtras(bund);
			startActivity(it);
		}
	};
	/**
	 * Replaced each time the report popup is built, and read by the send branch.
	 */
	private EditText reportEdit = null;

	/**
	 * Inflates the report form and shows it full-width below the header's right button. It is
	 * focusable so the text field can take input. A background drawable is set, which PopupWindow
	 * needs before touches outside it will dismiss it.
	 */
	private void popReportWindow() {
		View view = ((LayoutInflater) getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.report_window, null);
		LinearLayout secondLayout = (LinearLayout) view
				.findViewById(R.id.rep_container);
		TextView whoTxt = (TextView) view.findViewById(R.id.rep_who);
		if (info != null) {
			whoTxt.setText(info.nickname + ":");
		}
		reportEdit = (EditText) view.findViewById(R.id.rep_content);
		View sends = view.findViewById(R.id.rep_send);
		sends.setOnClickListener(mOnClickListener);
		menuWindow = new PopupWindow(secondLayout, Constant.screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuWindow.setContentView(view);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.update();
		menuWindow.showAsDropDown(header.rightBtn);
	}

	/**
	 * 举报用户
	 */
	private void reportUser(String userid, final String content) {
		// Runs on the serial executor, with userid and content passed as params[0] and params[1]
		// in that order. Any exception yields null, and a null result shows no toast.
		new CancelFrameworkService<String, Void, ReturnChangeSkillsBean>() {
			@Override
			protected ReturnChangeSkillsBean doInBackground(String... params) {
				ReturnChangeSkillsBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.reportMenber(params[0],
							params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(ReturnChangeSkillsBean result) {
				super.onPostExecute(result);
				if (result != null) {
					// State "1" means success. Otherwise the server's error message is shown if
					// present, or a generic failure text.
					if (result.state.equals("1")) {
						Toast.makeText(MemberInfoActivity.this, "举报成功",
								Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(result.errormess)) {
							Toast.makeText(MemberInfoActivity.this, "操作失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MemberInfoActivity.this,
									result.errormess, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			};
		}.executeOnExecutor(getSerialExecutor(), userid, content);
	}
	/**
	 * Back finishes the activity and still passes the key on to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
