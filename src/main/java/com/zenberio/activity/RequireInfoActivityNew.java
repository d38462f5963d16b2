/*
 * Shows one request, fetched by the id in the intent's "requireid" extra, and lets a signed-in,
 * phone-verified user praise it, comment on it with emoticons, sign up with a short message, and
 * share it. onCreate binds every view into a RequiresView holder, then initData shows the one-time
 * guide and starts getRequiresInfo. Its onPostExecute stores the bean in mRequiresinfo and calls
 * setRequireinfo, which fills the views and works out the distance from cached or freshly fetched
 * coordinates. Praise, sign-up and comment each run a CancelFrameworkService on the network
 * executor and, on success, call getRequiresInfo again so the screen reloads from the server.
 * Emoticons travel inside text as <!n!> markers, where n indexes faces, the smiley drawables found
 * by reflection; transformFaceSpn turns those markers back into images. Several click handlers
 * read mRequiresinfo without a null check, so they rely on the first load having set it.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.ReqinfoGridAdapter;
import com.zenberio.ui.RequestPraiseGridAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.MyRelativeLayout;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.LocationUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RequireInfoActivityNew extends BaseActivity {

	/**
	 * Holds every view looked up in initView. onDestroy sets it to null, which the delayed
	 * runnable in the praise handler checks before touching it.
	 */
	private RequiresView mReqview = null;
	/**
	 * Comes from the intent and is 0 when the extra is missing. Each reload after a praise,
	 * sign-up or comment requests this same id.
	 */
	private long mRequireID = 0;
	/**
	 * Stays null until the first successful getRequiresInfo and is replaced by the new bean on
	 * each later reload.
	 */
	private RequireInfoBean mRequiresinfo = null;
	private ImageLoadFactoryProcess mLoadPhotoProcess;
	private RequestPraiseGridAdapter praiseAdapter = null;
	private ReqinfoGridAdapter mReqinfoGridAdapter = null;
	private GetLocationProcess mLocationPro = null;
	/**
	 * The request's own position, parsed from the bean's y (latitude) and x (longitude) strings.
	 * While either is 0, countDistance shows a fixed "100m" instead of computing a distance.
	 */
	private double serverLatitude = 0;
	private double serverLontitude = 0;
	private GridView faceGridView = null;
	private double mDistance;
	private Animation animation = null;
	/**
	 * Name and image URL of the loaded request, copied in setRequireinfo so the share texts and
	 * doShare can use them.
	 */
	private String mRequireName, mRequireUrl;
	/**
	 * Social-share controller keyed by this class name. The share button reconfigures its
	 * platforms and content on every tap.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(this
			.getClass().getName(), RequestType.SOCIAL);
	/**
	 * Checkboxes in the comment bar that pick where a posted comment is also shared. The Weibo box
	 * is hidden and unchecked when no Weibo token is stored.
	 */
	private CheckBox mQQShareCB,mWeiboShareCB = null;
	private SharedPreferences mSharedPreferences;
	private RelativeLayout guideLayout;
	private MyScrollView request_scroll;
	/**
	 * Name of the preferences file and the key in it. Because the key defaults to true, the guide
	 * overlay shows until the user taps it once.
	 */
	private static final String CHAT_GUIDE = "chat_guide";
	private static final String REQUEST_SKILL_GUIDE = "request_skikk_guide";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData uses guideLayout and the loaded data
		// is written into the views bound by initView.
		setContentView(R.layout.require_info_layout_new);
		initView();
		initData();
	}

	private void initView() {
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		guideLayout.setOnClickListener(reqinfoClickListener);
		mReqview = new RequiresView();
		mReqview.left_bt = (ImageView) findViewById(R.id.left_top_bt);
		mReqview.left_bt.setOnClickListener(reqinfoClickListener);
		mReqview.left_title = (TextView) findViewById(R.id.left_top_name_tv);
		
		mReqview.top_iv = (ImageView)findViewById(R.id.top_iv);
		mReqview.top_distance_tv = (TextView)findViewById(R.id.top_distance_tv);
		
		mReqview.right_btn = (ImageView) findViewById(R.id.right_top_bt);
		mReqview.right_btn.setVisibility(View.VISIBLE);
		mReqview.right_btn.setOnClickListener(reqinfoClickListener);
		request_scroll = (MyScrollView) findViewById(R.id.request_scroll);
		
		
		mReqview.request_info = (LinearLayout) findViewById(R.id.request_info);
		
		mReqview.reqPhoto = (ImageView) findViewById(R.id.request_photo);
		
		// Makes the photo a square one fifth of the screen width; for a 1080 px wide screen that
		// is 216 x 216.
		ViewGroup.LayoutParams param = mReqview.reqPhoto.getLayoutParams();
		param.height = Constant.screenWidth / 5;
		param.width = Constant.screenWidth / 5;
		mReqview.reqPhoto.setLayoutParams(param);
		mReqview.nickName = (TextView) findViewById(R.id.request_nickname);
		mReqview.reqDetail = (TextView) findViewById(R.id.request_detail);
		mReqview.reqNote = (TextView) findViewById(R.id.request_note_tv);
		mReqview.reqOverTIme = (TextView) findViewById(R.id.request_overtime);
		mReqview.reqReward = (TextView) findViewById(R.id.request_reward);
		
		mReqview.allSignup = (TextView) findViewById(R.id.request_signnum);
		mReqview.replied = (TextView) findViewById(R.id.request_replied);
		mReqview.remunerate = (TextView) findViewById(R.id.request_remunerate);
		mReqview.signupLayout = (LinearLayout) findViewById(R.id.request_sign_layout);
		mReqview.praise_num = (TextView) findViewById(R.id.request_praise_tv);
		mReqview.praiseGrid = (WrapGridView) findViewById(R.id.request_zan_gv);
		mReqview.praiseGrid.setOnItemClickListener(gv_onitem);
		mReqview.praise_no = (TextView)findViewById(R.id.request_nozan_tv);
		mReqview.comment_num = (TextView) findViewById(R.id.request_comment_tv);
		mReqview.comment_tv = (TextView) findViewById(R.id.request_message_tv);
		mReqview.praiseLayout = (MyRelativeLayout) findViewById(R.id.request_zan_layout);
		mReqview.praiseLayout.setOnClickListener(reqinfoClickListener);
		mReqview.commentLayout = (RelativeLayout) findViewById(R.id.request_comment_layout);
		mReqview.commentLayout.setOnClickListener(reqinfoClickListener);
		mReqview.dianzan_success = (TextView)findViewById(R.id.request_dianzan_success_tv);
		mReqview.dianzan = (LinearLayout) findViewById(R.id.request_dianzan);
		mReqview.dianzan.setOnClickListener(reqinfoClickListener);
		mReqview.pinglun = (LinearLayout) findViewById(R.id.request_pinglun);
		mReqview.pinglun.setOnClickListener(reqinfoClickListener);
		mReqview.signGrid = (WrapGridView) findViewById(R.id.request_grid);
		mReqview.signGrid.setOnItemClickListener(onitem);
		
		mReqview.reqPhoto.setOnClickListener(reqinfoClickListener);
		mReqview.signupLayout.setOnClickListener(reqinfoClickListener);
		
		mReqview.bottomLayout = (LinearLayout) findViewById(R.id.request_bottom);
		mReqview.pinglunLayout = (LinearLayout) findViewById(R.id.request_comment_bottom);
		mReqview.request_input_et = (EditText) findViewById(R.id.request_comment_input_et);
		mReqview.request_input_et.setOnClickListener(reqinfoClickListener);
		mReqview.request_biaoqing_iv = (ImageView) findViewById(R.id.request_comment_biaoqing_iv);
		mReqview.request_biaoqing_iv.setOnClickListener(reqinfoClickListener);
		mReqview.request_send_btn = (Button) findViewById(R.id.request_comment_send_bt);
		mReqview.request_send_btn.setOnClickListener(reqinfoClickListener);
		faceGridView = (GridView)findViewById(R.id.request_face_gridview);
		faceGridView.setOnItemClickListener(reqfaceClickListener);
		
		// Any touch on the scroll area closes an open comment bar and its keyboard and brings back
		// the action bar. Returning false lets the scroll view still scroll.
		request_scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mReqview.pinglunLayout.isShown()){
					closeInputMethod();
					mReqview.pinglunLayout.setVisibility(View.GONE);
					mReqview.bottomLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		
		
		mQQShareCB = (CheckBox) findViewById(R.id.pinglun_share_qq);
		mWeiboShareCB = (CheckBox) findViewById(R.id.pinglun_share_weibo);
		// Weibo sharing is offered only when a stored token exists and its text is non-empty.
		Oauth2AccessToken weiboToken = AccessTokenKeeper
				.readAccessToken(this,"com_weibo_sdk_android");
		if (weiboToken == null || TextUtils.isEmpty(weiboToken.getToken())) {
			mWeiboShareCB.setVisibility(View.GONE);
			mWeiboShareCB.setChecked(false);
		} 
	}
	private void initData() {
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getSharedPreferences(CHAT_GUIDE, 0);
		if (mSharedPreferences.getBoolean(REQUEST_SKILL_GUIDE, true)) {
			guideLayout.setVisibility(View.VISIBLE);
		} else {
			guideLayout.setVisibility(View.GONE);
		}
		// A missing extra gives 0, and that id is still requested from the server.
		mRequireID = getIntent().getLongExtra("requireid", 0);
		getRequiresInfo(mRequireID);

	}

	private void setRequireinfo() {
		mReqview.left_title.setText(mRequiresinfo.name);
		// x and y come as strings; a value that does not parse as a double throws here before any
		// view below is filled.
		serverLontitude = Double.valueOf(mRequiresinfo.x);
		serverLatitude = Double.valueOf(mRequiresinfo.y);
		
		// Coordinates cached in Constant by an earlier fix are reused. Only when either one is 0
		// is a new location request started, and countDistance then runs later from its callback.
		if (Constant.longitude != 0 && Constant.latitude != 0) {
			countDistance(Constant.longitude, Constant.latitude);
		} else {
			getMyLocation();
		}
		
		mRequireName = mRequiresinfo.name;
		mRequireUrl = mRequiresinfo.bigUrl;
		mReqview.nickName.setText(mRequiresinfo.nickName);
		mReqview.reqDetail.setText(mRequiresinfo.detail);
		mReqview.signGrid.setFocusableInTouchMode(false);
		// Days are appended to the valid period and yuan to the reward.
		mReqview.reqOverTIme.setText(mRequiresinfo.effective_time + "天");
		mReqview.reqReward.setText(mRequiresinfo.reward + "元");
		mReqview.praise_num.setText(mRequiresinfo.praise);
		// With no praises the grid is hidden and the "no praise" text is shown instead.
		if (!mRequiresinfo.praiselist.isEmpty()) {
			praiseAdapter = new RequestPraiseGridAdapter(
					this, mRequiresinfo.praiselist);
			mReqview.praiseGrid.setAdapter(praiseAdapter);
			mReqview.praiseGrid.setVisibility(View.VISIBLE);
		} else {
			mReqview.praiseGrid.setVisibility(View.GONE);
			mReqview.praise_no.setVisibility(View.VISIBLE);
		}
		mReqview.comment_num.setText(mRequiresinfo.leave_num);
		// Only the first entry of leave is shown, through setCommentText, so emoticon markers in
		// it appear as images.
		if (!mRequiresinfo.leave.isEmpty()) {
			setCommentText(mRequiresinfo.leave.get(0).leave_mess);
		} else {
			mReqview.comment_tv.setVisibility(View.GONE);
			findViewById(R.id.request_nopinglun_tv).setVisibility(View.VISIBLE);
		}
		mReqview.replied.setText(mRequiresinfo.reply);
		mReqview.remunerate.setText(mRequiresinfo.payment);
		mReqview.allSignup.setText(Integer.toString(mRequiresinfo.signupNum));
		// addressType 1 shows the note, but for the viewer's own request it is hidden again below.
		if (mRequiresinfo.addressType == 1) {
			mReqview.reqNote.setVisibility(View.VISIBLE);
		} else {
			mReqview.reqNote.setVisibility(View.GONE);

		}
		// The loader is created once and kept for later reloads, running on the activity's serial
		// executor; no load is started when the request has no image URL.
		if (!TextUtils.isEmpty(mRequiresinfo.bigUrl)) {
			if (mLoadPhotoProcess == null) {
				mLoadPhotoProcess = new ImageLoadFactoryProcess();
				mLoadPhotoProcess.setExecutor(getSerialExecutor());
			}
			mReqview.reqPhoto.setTag(mRequiresinfo.bigUrl);
			mLoadPhotoProcess.toLoadRoundBitmap(mReqview.reqPhoto,
					mRequiresinfo.bigUrl, 150, R.drawable.body_icon);
		}
		if (!mRequiresinfo.applications.isEmpty()) {
			mReqview.signGrid.setVisibility(View.VISIBLE);
			mReqinfoGridAdapter = new ReqinfoGridAdapter(
					this, mRequiresinfo.applications);
			mReqview.signGrid.setAdapter(mReqinfoGridAdapter);
			// The grid's height is set explicitly from scaleGridHeight, using the item image width
			// the adapter reports, so every row of applicants fits.
			mReqview.signGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scaleGridHeight(mReqinfoGridAdapter.getImageWidth())));
		} else {
			mReqview.signGrid.setVisibility(View.GONE);

		}
		// 如果是我发布的需求，不显示报名按钮
		if (mRequiresinfo.userID == Constant.userID) {
			mReqview.signupLayout.setVisibility(View.GONE);
			mReqview.reqNote.setVisibility(View.GONE);
		}

	}
	/**
	 * Height for the sign-up grid, at six items per row, counted as ceil(count / 6) rows with at
	 * least one row, each width + 10 high. For 13 items and width 60: 3 rows, 210.
	 */
	private int scaleGridHeight(int width) {
		int count = mRequiresinfo.applications.size();
		int mGridVerCount;
		if(count<6){
			mGridVerCount = 1;
		}else{
		if(count%6==0){
			mGridVerCount = 	count/6;
		}else{
		mGridVerCount = 	count/6+1;
		}}
		int mGridHeight = mGridVerCount*(width+10);
		return mGridHeight;
	}
	/**
	 * Positive button opens MyTabActivity; negative only closes the dialog.
	 */
	private void showVerifyPrompt() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(RequireInfoActivityNew.this,
						MyTabActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * One listener serves every clickable view bound in initView and picks its action from the
	 * view id.
	 */
	private View.OnClickListener reqinfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.guide_layout:
				// commit writes the flag at once, so the guide stays hidden on every later visit.
				mSharedPreferences
						.edit()
						.putBoolean(REQUEST_SKILL_GUIDE, false)
						.commit();
				guideLayout.setVisibility(View.GONE);
				break;
			case R.id.request_photo:
				// Opens the poster's member page only once the data is loaded and userID is
				// non-zero; the id is passed as a string.
				if (null != mRequiresinfo
						&& mRequiresinfo.userID != 0) {
					Intent in = new Intent();
					in.putExtra("id",
							Long.toString(mRequiresinfo.userID));
					in.setClass(RequireInfoActivityNew.this,
							MemberInfoActivity.class);
					startActivity(in);
				} 
				break;
			// Opens the full praise list only when at least one praise exists, passing type "2"
			// and the request id as a string.
			case R.id.request_zan_layout:
				if (!mRequiresinfo.praiselist.isEmpty()) {
					Intent praise_intent = new Intent(RequireInfoActivityNew.this,PraiseListActivity.class);
					//赞列表
					praise_intent.putExtra("type", "2");
					praise_intent.putExtra("obj_id", mRequiresinfo.id+"");
					startActivity(praise_intent);
				}
				break;
			// Opens the comment list only when comments exist. Unlike the praise list, obj_id goes
			// as a long extra here, so the receiving screen has to read it as a long.
			case R.id.request_comment_layout:
				if(mRequiresinfo.leave.size()>0){
					Intent intent = new Intent();
					//需求详情评论列表
					intent.putExtra("type", "2");
					intent.putExtra("obj_id", mRequiresinfo.id);
					intent.setClass(RequireInfoActivityNew.this, SkillsCommentActivity.class);
					startActivity(intent);
				}
				break;
			// Toggles the emoticon grid. Hiding it also detaches the adapter; showing it first
			// closes the keyboard so the two do not overlap.
			case R.id.request_comment_biaoqing_iv:
				if(faceGridView.isShown()){
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				}else{
				closeInputMethod();
				faceGridView.setVisibility(View.VISIBLE);
				showFaceLayout();
				}
				break;
			// showPinglunDialog checks the length and posts the comment; the keyboard is closed
			// either way.
			case R.id.request_comment_send_bt:
				showPinglunDialog();
				closeInputMethod();
				break;
			// Praise needs an account or a third-party login and then phone verification;
			// otherwise the matching prompt appears. The success animation starts at once, before
			// the server answers, and the label is hidden again 1000 ms later.
			case R.id.request_dianzan:
				if( CommonUtils.getInstance().hasAccount(RequireInfoActivityNew.this) ||  AccessTokenKeeper.isThirdPartyLogin(RequireInfoActivityNew.this)){
					if(CommonUtils.getInstance().getIsVerify(RequireInfoActivityNew.this)){
				getZanRequest(String.valueOf(mRequiresinfo.id),"2");//需求详情点赞
				mReqview.dianzan_success.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(RequireInfoActivityNew.this,R.anim.skills_comment_zan_animation);
				mReqview.dianzan_success.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mReqview != null) {
							mReqview.dianzan_success.setVisibility(View.GONE);
						}
						
					}
				}, 1000);
				
					}else{
						showVerifyPrompt();
					}
				}else{
					showLoginPrompt();
				}
				break;
			// Same gate as praise. On success the bottom bar is swapped for the comment bar and
			// the keyboard is forced open on the input field.
			case R.id.request_pinglun:
				if( CommonUtils.getInstance().hasAccount(RequireInfoActivityNew.this) ||  AccessTokenKeeper.isThirdPartyLogin(RequireInfoActivityNew.this)){
					if(CommonUtils.getInstance().getIsVerify(RequireInfoActivityNew.this)){
				mReqview.bottomLayout.setVisibility(View.GONE);
				mReqview.pinglunLayout.setVisibility(View.VISIBLE);
				openOcloseInput();
					}else{
						showVerifyPrompt();
					}
				}else{
					showLoginPrompt();
				}
				break;
			// Same gate again; on success the sign-up message dialog opens.
			case R.id.request_sign_layout:
				if( CommonUtils.getInstance().hasAccount(RequireInfoActivityNew.this) || AccessTokenKeeper.isThirdPartyLogin(RequireInfoActivityNew.this)){
					if(CommonUtils.getInstance().getIsVerify(RequireInfoActivityNew.this)){
						showLeaveMsgDialog();
					}else{
						showVerifyPrompt();
					}
				}else{
					showLoginPrompt();
				}
				break;
			// Tapping the input field closes the emoticon grid, so the grid and the keyboard are
			// not both shown.
			case R.id.request_comment_input_et:
				if(faceGridView.isShown()){
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				}
				break;
			case R.id.left_top_bt:
				finish();
				break;
			// Works only after the data is loaded. It enables WeChat and WeChat Moments with a
			// link to this request's page, drops email, SMS, Douban and Renren, sets the text to
			// the name, a dash and the detail plus the site link, attaches the request image, and
			// opens the share panel.
			case R.id.right_top_bt:
				if(mRequiresinfo!=null){
					String appID = "YOUR_WECHAT_APP_ID";
					
					String contentUrl = "http://www.share-site.example/c/requireid/"+mRequiresinfo.id+"/need.html";
					
					mController.getConfig().supportWXPlatform(RequireInfoActivityNew.this, appID, contentUrl);
					mController.getConfig().supportWXCirclePlatform(RequireInfoActivityNew.this, appID, contentUrl);
					mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);
					mController.setShareContent(mRequiresinfo.name+"——"+mRequiresinfo.detail+" http://www.share-site.example");
						mController.setShareMedia(new UMImage(RequireInfoActivityNew.this, mRequiresinfo.bigUrl));
					mController.openShare(RequireInfoActivityNew.this,false);
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * position indexes mRequiresinfo.applications, the same list given to the grid adapter, so
	 * each tile opens that applicant's member page.
	 */
	private AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(RequireInfoActivityNew.this,
					MemberInfoActivity.class);
			intent.putExtra("id",
					mRequiresinfo.applications.get(position).user_id);
			startActivity(intent);

		}
	};
	/**
	 * Any praise avatar opens the whole praise list; the tapped position is not used.
	 */
	private AdapterView.OnItemClickListener gv_onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent praise_intent = new Intent(RequireInfoActivityNew.this,PraiseListActivity.class);
			//赞列表
			praise_intent.putExtra("type", "2");
			praise_intent.putExtra("obj_id", mRequiresinfo.id+"");
			startActivity(praise_intent);

		}
	};

	/**
	 * Focuses the comment field first so SHOW_FORCED opens the keyboard for it.
	 */
	private void openOcloseInput() {
		mReqview.request_input_et.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(mReqview.request_input_et,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Sends a praise for the given object id and type. Each exception caught in doInBackground is
	 * only logged and leaves the result null, which onPostExecute then ignores without a message.
	 */
	private void getZanRequest(String id,String type) {
		CancelFrameworkService<String, Void, StatusBean> service = new CancelFrameworkService<String, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					// Starts the task
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getRequestZan(params[0],params[1]);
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
				if (result != null ) {
					// A status code of "0" means the server refused, and its message is shown. Any
					// other code counts as success: it logs an analytics event, hides the
					// empty-praise text, starts a reload and offers a share dialog.
					if("0".equals(result.statuscode)){
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
					}else{
						MobclickAgent.onEvent(RequireInfoActivityNew.this, "request_praise_event");
						mReqview.praise_no.setVisibility(View.GONE);
						getRequiresInfo(mRequireID);
						findViewById(R.id.request_dianzan_success_tv).setVisibility(View.GONE);
						// The share text uses the name from the bean still in place, since the
						// reload started above has not finished yet.
						String content = "我在乐聚圈上面发现技能“"+mRequiresinfo.name+"”很不错，我点了赞，大家一起围观！";
						showSkillDetailDialog("点赞分享", content);
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		};
		// id and type arrive in doInBackground as params[0] and params[1].
		autoCancel(service.executeOnExecutor(getNetworkExecutor(),
				new String[] { id,type }));
	}
	/**
	 * Opens a share dialog showing content in an editable field. Submit passes the original
	 * content argument to doShare, so edits made in the field are not what gets shared. The Weibo
	 * box is hidden when no token is stored.
	 */
	private void showSkillDetailDialog(final String shareType,final String content) {
		View view = getLayoutInflater().inflate(R.layout.skill_share_dialog,
				null);
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		hdialog.setContentView(view);
		hdialog.show();
		TextView title = (TextView) view.findViewById(R.id.ssdialog_title);
		title.setText(shareType);
		EditText detail = (EditText) view
				.findViewById(R.id.ssdialog_sharedetail);
		detail.setText(content);
		final CheckBox weibo_cb = (CheckBox) view
				.findViewById(R.id.ssdialog_share_weibo);
		final CheckBox qq_cb = (CheckBox) view
				.findViewById(R.id.ssdialog_share_qq);

		Oauth2AccessToken weiboToken = AccessTokenKeeper
				.readAccessToken(this,"com_weibo_sdk_android");
		if (weiboToken == null || TextUtils.isEmpty(weiboToken.getToken())) {
			weibo_cb.setVisibility(View.GONE);
			weibo_cb.setChecked(false);
		} 
		view.findViewById(R.id.ssdialog_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// At least one target must be checked; otherwise a toast asks for one and
						// the dialog stays open.
						if (weibo_cb.isChecked() == false
								&& qq_cb.isChecked() == false) {
							Toast("至少选择一个分享");
						} else {
							doShare(content,shareType,weibo_cb,qq_cb);
							hdialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.ssdialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hdialog.dismiss();

					}
				});
	}

	/**
	 * Appends the request's page link to content and sends one share per checked box, so both can
	 * go out. The Weibo bundle carries the text and picture URL; the QQ bundle carries a type,
	 * title, summary, target link and a one-item image list.
	 */
	private void doShare(String content,String shareType,CheckBox wcb,CheckBox qcb) {

		String click_url = "http://www.share-site.example/c/requireid/"+mRequiresinfo.id+"/need.html";
		String s = content + click_url;
		if (wcb.isChecked()) {
			Bundle params = new Bundle();
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, s);
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL, mRequireUrl);
			WeiboOrQQSharing.getInstance().init(1, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(1,params);
		}
		if (qcb.isChecked()) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareType);
			params.putString("summary", s);
			params.putString("targetUrl", click_url);
			ArrayList<String> imagerUrlArr = new ArrayList<String>();
			imagerUrlArr.add(mRequireUrl);
			params.putStringArrayList("imageUrl", imagerUrlArr);
			WeiboOrQQSharing.getInstance().init(2, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(2,params);
		}
		
	}
	/**
	 * Sign-up message dialog. A message of 50 or more characters is refused and the dialog stays
	 * open, so 49 is the longest accepted; an empty message is allowed and still sends the
	 * sign-up.
	 */
	private void showLeaveMsgDialog() {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.leave_message_dialog, null);
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		hdialog.setContentView(view);
		hdialog.show();

		view.findViewById(R.id.ldialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hdialog.dismiss();

					}
				});
		view.findViewById(R.id.ldialog_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText eView = (EditText) view
								.findViewById(R.id.ldialog_msg);
						String msg = eView.getText().toString();
						if (msg != null && msg.length() >= 50) {
							Toast.makeText(RequireInfoActivityNew.this,
									"留言50字内", Toast.LENGTH_LONG).show();
						} else {
							hdialog.dismiss();
							signupRequires(mRequireID, msg);
						}
					}
				});
	}

	/**
	 * Positive button opens LoginWayActivity; negative only closes the dialog.
	 */
	private void showLoginPrompt() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(RequireInfoActivityNew.this,
						LoginWayActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 请求需求详细信息
	private void getRequiresInfo(long id) {
		// The task registers itself as the indicator's cancel listener, so cancelling the
		// indicator reaches the task; onCancelled then dismisses the indicator.
		CancelFrameworkService<Long, Void, RequireInfoBean> service = new CancelFrameworkService<Long, Void, RequireInfoBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(RequireInfoActivityNew.this);
				dialog.setOnCancelListener(this);
				dialog.show();

			}

			@Override
			protected RequireInfoBean doInBackground(Long... params) {
				RequireInfoBean data = null;
				try {
					// Starts the task
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getRequireInfo(params[0]);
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
			protected void onPostExecute(RequireInfoBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				// 更新 UI
				if (result != null) {
					mReqview.request_info.setVisibility(View.VISIBLE);
					mReqview.bottomLayout.setVisibility(View.VISIBLE);
					mRequiresinfo = result;
					setRequireinfo();
				} else {
					Toast.makeText(RequireInfoActivityNew.this, "跪求详情获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(RequireInfoBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		};
		autoCancel(service.executeOnExecutor(getNetworkExecutor(),
				new Long[] { id }));
	}

	/**
	 * Signs up for the request with leaveMsg taken from the enclosing call. Status "1", compared
	 * ignoring case, shows the server message and reloads; any other code only shows the message;
	 * a null result shows a generic failure toast.
	 */
	private void signupRequires(long id, final String leaveMsg) {
		CancelFrameworkService<Long, Void, StatusBean> service = new CancelFrameworkService<Long, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(RequireInfoActivityNew.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					// Starts the task
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.signupRequires(params[0],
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
				// 更新 UI
				if (result != null) {
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(RequireInfoActivityNew.this,
								result.message, Toast.LENGTH_SHORT).show();
						getRequiresInfo(mRequireID);
					} else {
						Toast.makeText(RequireInfoActivityNew.this,
								result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RequireInfoActivityNew.this, "提交失败",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		};
		autoCancel(service.executeOnExecutor(getNetworkExecutor(),
				new Long[] { id }));
	}

	// 提交评论
	private void showPinglunDialog() {
		String msg = mReqview.request_input_et.getText().toString();
		if (msg.length() == 0) {
			Toast.makeText(this, "请输入内容后再提交", Toast.LENGTH_LONG).show();
		}
		if (msg.length()>0&&msg.length() <= 50) {
			Requestpinglun( "2",String.valueOf(mRequiresinfo.id),msg);
		}
		if (msg.length() > 50) {
			Toast.makeText(this, "评论50字内", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * type and obj_id go in as params[0] and params[1]. The message is read from the captured
	 * leaveMsg, not from params[2].
	 */
	private void Requestpinglun( String type,String obj_id, final String leaveMsg) {
		CancelFrameworkService<String, Void, StatusBean> service = new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(RequireInfoActivityNew.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					// Starts the task
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.skillsignupRequires(params[0],params[1],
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
				// 更新 UI
				if (result != null) {
					// On success the posted text is shown at once as the latest comment and a
					// reload is started. The count is also raised locally, so "7" becomes "8";
					// leave_num must hold a decimal integer for parseInt. Then the comment is
					// shared to the checked boxes, the input is cleared and the bottom bar comes
					// back.
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(RequireInfoActivityNew.this,
								"提交成功", Toast.LENGTH_SHORT).show();
						mReqview.comment_tv.setVisibility(View.VISIBLE);
						setCommentText(leaveMsg);
						getRequiresInfo(mRequireID);
						mReqview.pinglunLayout.setVisibility(View.GONE);
						// The reload above finishes later on the main thread and replaces
						// mRequiresinfo, so this local increment only covers the time until it
						// arrives.
						int num = Integer.parseInt(mRequiresinfo.leave_num);
						mRequiresinfo.leave_num = String.valueOf(num+1);
						mReqview.comment_num.setText(mRequiresinfo.leave_num);
						findViewById(R.id.request_nopinglun_tv).setVisibility(View.GONE);
						if(mRequiresinfo.leave.size()>1){
							mReqview.comment_tv.setVisibility(View.VISIBLE);
						}
						String content = "我在乐聚圈上面发现跪求“"+mRequireName+"”我发表了评论，大家一起来顶顶！";
						doShare(content,"评论分享",mWeiboShareCB,mQQShareCB);
						mReqview.request_input_et.setText("");
						mReqview.pinglunLayout.setVisibility(View.GONE);
						mReqview.bottomLayout.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(RequireInfoActivityNew.this,
								result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RequireInfoActivityNew.this, "提交失败",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		};
		autoCancel(service.executeOnExecutor(getNetworkExecutor(),
				new String[] { type,obj_id,leaveMsg }));
	}

	/**
	 * Resource ids of the emoticon drawables, filled on first use and released in onDestroy.
	 */
	private ArrayList<Integer> faces = null;
	/**
	 * Scratch buffer taken from a throwaway EditText. transformFaceSpn rebuilds it on each call
	 * and then shows it.
	 */
	private Editable mEditable = null;
	private FaceAdapter mFaceAdapter = null;

	/**
	 * Makes sure the emoticon ids and the buffer exist, then shows the text behind a "latest
	 * comment" label with its markers turned into images.
	 */
	private void setCommentText(String text) {
		loadFaceArray();
		if (mEditable == null) {
			EditText et = new EditText(this);
			mEditable = et.getEditableText();
		}
		transformFaceSpn(new StringBuffer("最新评论:  " + text), mReqview.comment_tv);
	}

	/**
	 * Looks up the fields smiley_0 to smiley_103 in R.drawable by reflection and keeps their ids
	 * in order. A missing field is logged and skipped, so faces index n matches smiley_n only
	 * while every earlier field exists.
	 */
	private void loadFaceArray() {
		if (null == faces) {
			faces = new ArrayList<Integer>(0);
			int resourceId;
			for (int i = 0; i < 104; i++) {
				Field field;
				try {
					field = R.drawable.class.getDeclaredField("smiley_" + i);
					resourceId = Integer.parseInt(field.get(null).toString());
					faces.add(Integer.valueOf(resourceId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 把文本中的 <!n!> 表情标记替换成表情图片后显示到 textView
	public void transformFaceSpn(StringBuffer sbf, TextView textView) {
		mEditable.clear();
		if (null == sbf || null == mEditable) {
			return;
		}

		// Copies the text one character at a time. At "<!" it looks for the next "!>" and needs at
		// least one character between them. For "a<!12!>b", at i=1 last is 5 and faceStr is "12",
		// so an image span is appended and i jumps to 6; the loop's i++ then reaches 'b'.
		for (int i = 0; i < sbf.length(); i++) {
			if (i + 1 < sbf.length()
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				int last = sbf.indexOf("!>", i + 2);
				// When no "!>" follows, indexOf gives -1, this test fails, and the '<' is copied
				// as plain text.
				if (last - 2 > i) {
					String faceStr = sbf.substring(i + 2, last);
					try {
						int position = Integer.valueOf(faceStr).intValue();
						// 判断匹配到的这个数在不在R.drawable.class类中
						if (position >= 0 && position < 105) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), faces.get(position));

							// The image span covers the eight-character placeholder "biaoqing", so
							// the marker's own text never appears.
							ImageSpan imageSpan = new ImageSpan(this, bitmap);

							SpannableString spannableString = new SpannableString(
									"biaoqing");
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append((CharSequence) spannableString);
							i = last + 1;
						} else {
							mEditable.append(sbf.substring(i, i + 1));
						}
					} catch (Exception e) {
						mEditable.append(sbf.substring(i, i + 1));
					}
				} else {
					mEditable.append(sbf.substring(i, i + 1));
				}
			} else {
				mEditable.append((CharSequence) sbf.subSequence(i, i + 1));
			}
		}
		textView.setText(mEditable);
	}

	/**
	 * The adapter is built once and re-attached each time, because hiding the grid sets its
	 * adapter to null.
	 */
	private void showFaceLayout() {
		loadFaceArray();
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);

	}

	/**
	 * Hides the keyboard for the comment field's window only while the input method is active.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					mReqview.request_input_et.getWindowToken(), 0);
		}
	}

	/**
	 * 表情选择点击事件
	 */
	private AdapterView.OnItemClickListener reqfaceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			faceGridView.setVisibility(View.GONE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					faces.get(position));
			ImageSpan imageSpan = new ImageSpan(RequireInfoActivityNew.this,
					bitmap);
			String faceStr = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(faceStr);
			spannableString.setSpan(imageSpan, 0, faceStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mReqview.request_input_et.getEditableText().append(
					(CharSequence) spannableString);
		}
	};

	/**
	 * Plain holder for the views bound in initView; its fields are package-private and set
	 * directly.
	 */
	public class RequiresView {
		ImageView left_bt;
		TextView left_title;
		ImageView top_iv;
		TextView top_distance_tv;
		ImageView right_btn;
		LinearLayout request_info;
		ImageView reqPhoto;
		TextView nickName;
		TextView reqDetail, reqOverTIme, reqReward, allSignup, replied,
				remunerate, reqReturn, reqNote;
		LinearLayout signupLayout;
		WrapGridView praiseGrid, signGrid;
		TextView praise_num, comment_num, comment_tv,praise_no,request_nopinglun_tv,dianzan_success;
		MyRelativeLayout praiseLayout;
		LinearLayout dianzan, pinglun;
		RelativeLayout commentLayout;
		LinearLayout bottomLayout, pinglunLayout;
		EditText request_input_et;
		ImageView request_biaoqing_iv;
		Button request_send_btn;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	/**
	 * Back while the comment bar is showing only closes the bar, restores the bottom bar and
	 * returns false. Every other key, and back without the bar, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mReqview.pinglunLayout.isShown()) {
			mReqview.pinglunLayout.setVisibility(View.GONE);
			mReqview.bottomLayout.setVisibility(View.VISIBLE);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * Releases the location request if one was made and drops the references; the delayed praise
	 * runnable checks the nulled mReqview.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationPro != null) {
			mLocationPro.releaseLocation();
		}
		mLoadPhotoProcess = null;
		mRequiresinfo = null;
		mReqview = null;
		releaseFaceArray();
		super.onDestroy();
		finish();
	}

	/**
	 * Empties each grid adapter that exists and drops it, together with its grid, from this
	 * activity and the holder.
	 */
	public void clearPraise_fv() {
		if (praiseAdapter != null) {
			praiseAdapter.clear();
			praiseAdapter = null;
			mReqview.praiseGrid = null;
		}
		if (mReqinfoGridAdapter != null) {
			mReqinfoGridAdapter.clear();
			mReqinfoGridAdapter = null;
			mReqview.signGrid = null;
		}
	}

	private void releaseFaceArray() {
		if (null != faces) {
			faces.clear();
			faces = null;
		}
		mFaceAdapter = null;
	}
	/**
	 * Needs the request's coordinates; without them the text is a fixed "100m". The distance is
	 * shown in metres: 0 hides the location icon, blanks the text and makes the comment and
	 * sign-up views unclickable. Up to 1000 it is truncated, so 532.8 shows "532m". Below 10000 it
	 * is km with two decimals, so 1500 shows "1.50km". From 10000 on it is whole km, truncated, so
	 * 12800 shows "12km".
	 */
	public void countDistance(double lontitude,double latitude){
		if(serverLontitude != 0 && serverLatitude != 0){
			mDistance = LocationUtils.get().getDistance(lontitude,latitude,serverLontitude,serverLatitude);
		mReqview.top_iv.setVisibility(View.VISIBLE);
		DecimalFormat df = new DecimalFormat("###.00");
		if(mDistance == 0){
			findViewById(R.id.skills_loction_top_iv).setVisibility(View.GONE);
			mReqview.top_distance_tv.setText("");
			mReqview.pinglun.setClickable(false);
			mReqview.signupLayout.setClickable(false);
			}else  if(mDistance<=1000){
				int distance = (int) mDistance;
				mReqview.top_distance_tv.setText(distance + "m");
			}else if(mDistance<10000){
				String subDistance = df.format(mDistance/1000);
				mReqview.top_distance_tv.setText(subDistance + "km");
				
			}else{
				mReqview.top_distance_tv.setText((int) (mDistance/1000) + "km");
			}
	}else{
			mReqview.top_distance_tv.setText("100m");
	}
	}

	private void getMyLocation(){
		// The process is kept in mLocationPro so onDestroy can release it if no fix arrives.
		mLocationPro = new GetLocationProcess(this , new GetLocationProcess.OnBaiduLocationListener() {

			@Override
			public void onReceiveLocation(double lontitude, double latitude, String addr) {
			     // A fix with either coordinate 0 is ignored, the listener is kept, and the
			     // location is not released, so only a non-zero fix, a failure or onDestroy ends the request.
			     if(lontitude != 0 && latitude !=0){
			         countDistance(lontitude,latitude);
					// The fix is cached in Constant, so later reloads of this screen skip the
					// location request.
					Constant.longitude = lontitude;
					Constant.latitude = latitude;
			         mLocationPro.releaseLocation();
			     }
			}

			@Override
			public void onLocationFailure() {
				
				// On failure the request is released and the distance text is left unchanged.
				mLocationPro.releaseLocation();
				
			}
		});
		mLocationPro.requestMyLocation("noall");
	}
}
