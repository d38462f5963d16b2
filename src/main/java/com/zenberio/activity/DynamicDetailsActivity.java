/*
 * Shows one posted dynamic (text, image, voice or video) with its author's details and a paged
 * comment list, and lets a logged-in user comment, reply, praise and delete their own comments.
 * The dynamic and author come from intent extras; when the getAllData extra is true, setData waits
 * for the first comment response, which supplies both. Each server call is a
 * CancelFrameworkService run on the executor from getSerialExecutor, with the request in
 * doInBackground and list or view updates in onPostExecute. Face tokens of the form "<!n!>" are
 * inserted by the face grid and drawn as images by stringToFace, both through the faces id list.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.DynamicCommentAnalysis;
import com.zenberio.base.Constant;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicCommentBean;
import com.zenberio.bean.DynamicListBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.PointDownloadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.DyanmicCommentAdapter;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.FootView;
import com.zenberio.ui.widget.XListView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.audiocoding.AudPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The activity is its own listener for clicks, pull refresh, footer loading, voice level callbacks
 * and comment item clicks, so those callbacks all share the fields below.
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,FootView.LoadListener,AudPlayer.OnVoicePalyCallBack,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	private ImageView backIv;
	
	private ImageView userHeadPortraitIv;
	private TextView userNameTv;
	private TextView userAgeTv;
	private TextView userGenderTv;
	
	private TextView dataTv;
	private TextView distanceTv;
	private TextView praiseCountTv;
	private TextView commentCountTv;
	
	private TextView dynamicContentTv;
	private TextView voiceLenghtTv;
	
	private ImageView dynamicImageIv;
	
	private ImageView praiseIv;
	
	private ImageView dynamicVoiceIv;
	private LinearLayout dynamicVoiceLayout;
	
	private RelativeLayout dynamicVideoLayout;
	
	private XListView commentLv;
	
	private ImageView addFaceIv;
	private EditText commentEt;
	private GridView faceGv;
	
	
	private Button releaseCommentBtn;
	
	/**
	 * Both beans may come from the intent or be replaced by the first comment response; the click
	 * handlers and paging calls read their ids directly.
	 */
	private DynamicBean dynamicInfo;
	private DynamicListBean userInfo;
	
	/**
	 * When true, onCreate skips setData, and the first comment response fills dynamicInfo and
	 * userInfo before setData runs.
	 */
	private boolean getAllData = false;
	
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	
	private Indicator mIndicator;
	private FootView footView;
	
	private AudPlayer maudplay;
	
	
	
	/**
	 * Shared buffer taken from a throwaway EditText; stringToFace clears and refills it on every
	 * call.
	 */
	private Editable mEditable = null;
	/**
	 * Drawable ids indexed by face number, so the number inside "<!n!>" and a face grid position
	 * both index this list; it stays null until loadFaceArray runs.
	 */
	private ArrayList<Integer> faces = null;
	
	private DyanmicCommentAdapter mAdapter;
	private List<DynamicCommentBean> commentList;
	
	
	/**
	 * One-based page number: pull refresh resets it to 1 and each footer load adds one.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_details_layout);
		// Extras must be read before the branch below, since getAllData decides which path runs;
		// even on the getAllData path, dynamicInfo and userInfo from the bundle must be non-null,
		// because their ids build the first request.
		getParams_2();
		initView();
		if(!getAllData){
			setData();
		}else{
			getCommentList(dynamicInfo.id, userInfo.userId, currentPage);
		}
		
	}
	
	private void initView(){
		backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		userHeadPortraitIv = (ImageView) findViewById(R.id.user_head_portrait_iv);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		
		userAgeTv = (TextView) findViewById(R.id.user_age_tv);
		userGenderTv = (TextView) findViewById(R.id.user_gender_tv);
		
		dataTv = (TextView) findViewById(R.id.date_tv);
		distanceTv = (TextView) findViewById(R.id.distance_tv);
		
		praiseCountTv = (TextView) findViewById(R.id.dynamic_praise_count_tv);
		commentCountTv = (TextView) findViewById(R.id.dynamic_comment_count_tv);
		
		dynamicContentTv = (TextView) findViewById(R.id.dynamic_text_tv);
		voiceLenghtTv = (TextView) findViewById(R.id.voice_lenght_tv);
		
		
		dynamicImageIv = (ImageView) findViewById(R.id.dynamic_image_iv);
		
		praiseIv  = (ImageView) findViewById(R.id.praise_iv);
		praiseIv.setOnClickListener(this);
		dynamicImageIv.setOnClickListener(this);
		
		dynamicVoiceIv = (ImageView) findViewById(R.id.voice_iv);
		dynamicVoiceLayout = (LinearLayout) findViewById(R.id.dynamic_voice_layout);
		dynamicVoiceLayout.setOnClickListener(this);
		
		dynamicVideoLayout = (RelativeLayout) findViewById(R.id.dynamic_video_layout);
		dynamicVideoLayout.setOnClickListener(this);
		
		commentLv = (XListView) findViewById(R.id.comment_lv);
		
		addFaceIv = (ImageView) findViewById(R.id.add_face_iv);
		addFaceIv.setOnClickListener(this);
		commentEt = (EditText) findViewById(R.id.comment_et);
		faceGv = (GridView) findViewById(R.id.face_gridview);
		releaseCommentBtn = (Button) findViewById(R.id.release_comment_btn);
		releaseCommentBtn.setOnClickListener(this);
		
		commentLv.setOnItemClickListener(this);
		commentLv.setOnItemLongClickListener(this);
	}
	
	/**
	 * Returns early without creating the footer, adapter or comment list when either bean is
	 * missing, so the later paging and comment handlers rely on this having completed.
	 */
	private void setData(){
		if(dynamicInfo == null || userInfo == null){
			return;
		}
		footView = new FootView(this);
		footView.setOnLoadListener(this);
		loadFaceArray();
		// Created before setDynamicContent, because stringToFace appends into it.
		mEditable = new EditText(this).getEditableText();
		
		userNameTv.setText(userInfo.nickName);
		
		userAgeTv.setText(userInfo.age+"");
		setAgeBgAndGender(userInfo.gender);
		// The stored date is multiplied by 1000 as milliseconds, and the L suffix keeps the
		// product in long arithmetic.
		dataTv.setText(HTimeUtils.LongToStr(dynamicInfo.date*1000L, "yyyy-MM-dd"));
		
		// Must be built before setDynamicContent, which uses it for image dynamics.
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(getSerialExecutor());
		userHeadPortraitIv.setTag(userInfo.headPortraitUrl);
		mLoadFactoryProcess.toLoadRoundBitmap(userHeadPortraitIv, userInfo.headPortraitUrl, 150, R.drawable.body_icon);
		
		praiseCountTv.setText(dynamicInfo.praiseCount+"");
		
		commentCountTv.setText(dynamicInfo.commentCount+"");
		
		setDynamicContent(dynamicInfo);
		
		faceGv.setAdapter(new FaceAdapter(this, faces));
		faceGv.setOnItemClickListener(faceClickListener);
		
		
		// The adapter holds this same list, so later clear, add and remove calls followed by
		// notifyDataSetChanged show the change.
		commentList = new ArrayList<DynamicCommentBean>();
		mAdapter = new DyanmicCommentAdapter(this, commentList, faces);
		commentLv.addFooterView(footView);
		commentLv.setAdapter(mAdapter);
		commentLv.setPullRefreshEnable(true);
		commentLv.setXListViewListener(this);
		
		// On the getAllData path, this runs from inside a comment response while the flag is still
		// true, so no second request is started; that response's comments fill page 1.
		if(!getAllData){
			getCommentList(dynamicInfo.id, userInfo.userId, currentPage);
		}
	}
	
	/**
	 * 设置年龄背景和显示男女的图片资源
	 * @param gender  1:男生  2：女生
	 */
	private void setAgeBgAndGender(int gender){
		// Any gender other than 1 or 2 keeps these boy drawables, because the default case changes
		// nothing.
		int resoureId = R.drawable.boy_01;
		int ageViewBg = R.drawable.boy_02;
		switch (gender) {
		case 1:
			 resoureId = R.drawable.boy_01;
			 ageViewBg = R.drawable.boy_02;
			break;
		case 2:
			 resoureId = R.drawable.girl_01;
			 ageViewBg = R.drawable.girl_02;
			break;
		default:
			break;
		}
		userGenderTv.setBackgroundResource(resoureId);
		userAgeTv.setBackgroundResource(ageViewBg);
		
	}
	
	private void setDynamicContent(DynamicBean dynamicInfo){
		// Each known type shows exactly one content view and hides the other three; any other type
		// leaves visibility as it was.
		switch (dynamicInfo.type) {
		case 1://普通文字
			dynamicContentTv.setVisibility(View.VISIBLE);
			dynamicImageIv.setVisibility(View.GONE);
			dynamicVideoLayout.setVisibility(View.GONE);
			dynamicVoiceLayout.setVisibility(View.GONE);
			stringToFace(new StringBuffer(dynamicInfo.content), dynamicContentTv);
			
			break;
		case 2://图片
			dynamicContentTv.setVisibility(View.GONE);
			dynamicImageIv.setVisibility(View.VISIBLE);
			dynamicVideoLayout.setVisibility(View.GONE);
			dynamicVoiceLayout.setVisibility(View.GONE);
			// The small image is displayed, while a tap opens bigImageUrl in onClick.
			dynamicImageIv.setTag(dynamicInfo.smallImagerl);
			mLoadFactoryProcess.toLoadBigUserPhoto(dynamicImageIv, dynamicInfo.smallImagerl, 300, R.drawable.body_icon);
			
			dynamicImageIv.setOnClickListener(this);
			break;
		case 3://音频
			dynamicContentTv.setVisibility(View.GONE);
			dynamicImageIv.setVisibility(View.GONE);
			dynamicVideoLayout.setVisibility(View.GONE);
			dynamicVoiceLayout.setVisibility(View.VISIBLE);
			// Shows the length followed by an apostrophe, e.g. 12 becomes "12'".
			voiceLenghtTv.setText(new StringBuilder().append(dynamicInfo.voiceLenght).append("'").toString());
			
			dynamicVoiceLayout.setOnClickListener(this);
			
			break;
		case 4://视频
			dynamicContentTv.setVisibility(View.GONE);
			dynamicImageIv.setVisibility(View.GONE);
			dynamicVideoLayout.setVisibility(View.VISIBLE);
			dynamicVoiceLayout.setVisibility(View.GONE);
			dynamicVoiceLayout.setOnClickListener(this);
			break;

		default:
			break;
		}
		
	
	}
	
	
	//参数获取
	private void getParams_2(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			dynamicInfo = (DynamicBean) bundle.getSerializable("dynamicInfo");
			userInfo = (DynamicListBean) bundle.getSerializable("userInfo");
			getAllData = bundle.getBoolean("getAllData", false);
			
		}
	}
	
	//初始化表情图标
		private void loadFaceArray(){
			// Faces load only once. Ids come by reflection from smiley_0 to smiley_104, and a
			// missing field is skipped, which would move every later face down one index.
			if (faces == null) {
				faces = new ArrayList<Integer>(0);
				for (int i = 0; i < 105; i++) {
					try {
						int id = Integer.parseInt(R.drawable.class.getDeclaredField("smiley_" + i)
								.get(null).toString());
						faces.add(id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	
	//加载消息的表情
	private void stringToFace(StringBuffer sbf, TextView textView){
		// Clearing first keeps text from an earlier call out of the result.
		mEditable.clear();

		for (int i = 0; i < sbf.length(); i++) {// 判断是否是表情或者文字
			// Walks one char at a time; a "<!" start is only a candidate face, and every failed
			// check below appends just that '<' and lets the loop carry on from the next char.
			if (i + 1 < sbf.length()
					&& String.valueOf(sbf.charAt(i))
							.equalsIgnoreCase("<")
							&& String.valueOf(sbf.charAt(i + 1))
							.equalsIgnoreCase("!")) {// 表情符（如：<!12!>）
				// The search starts after "<!", so "<!!>" gives faceI == i + 2, fails the faceI -
				// 2 > i test, and stays literal; a missing "!>" returns -1, which also fails it.
				int faceI = sbf.indexOf("!>",
						i + 2);
				if (faceI - 2 > i) {
					String faceStr = sbf
							.substring(i + 2, faceI);
					try {
						// A non-numeric body throws and is caught below, leaving the '<' as text;
						// a list shorter than the face number also lands in that catch.
						int faceId = Integer
								.valueOf(faceStr);
						if (faceId >= 0 && faceId < 105) {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(faceId));
							ImageSpan span = new ImageSpan(this,
									bitmap);
							// The span covers all 8 chars of the placeholder, so the face shows in
							// place of that text.
							SpannableString spannableString = new SpannableString("biaoqing");
							spannableString.setSpan(span, 0,
									8,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(spannableString);
							// Jumps to the '>' so the loop's i++ moves past the token; for
							// "hi<!12!>" i is 2, faceI is 6, the body is "12", i becomes 7 and the
							// loop ends at 8.
							i = faceI + 1;
						}else {
							mEditable.append(sbf
									.substring(i, i + 1));
						}
					} catch (Exception e) {
						mEditable
						.append(sbf.substring(i, i + 1));
					}
				} else {
					mEditable.append(sbf.substring(i, i + 1));
				}

			} else {// 文字
				mEditable
				.append(sbf.subSequence(i, i + 1));
			}

		}
		textView.setText(mEditable);
	}
	
	/**
	 * The currentPage parameter shadows the field, so a response is handled for the page it asked
	 * for, even if the field moved on meanwhile.
	 */
	private void getCommentList(final int dynamicId,final int masterId,final int currentPage){
		
		CancelFrameworkService<Integer, Void, DynamicCommentAnalysis> mProcess = new CancelFrameworkService<Integer, Void, DynamicCommentAnalysis>(){

			// Set in doInBackground and read in onPostExecute, so the response handling knows its
			// own page.
			int currentRequestPage;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected void onPostExecute(DynamicCommentAnalysis result) {
				super.onPostExecute(result);

				// Only a page-1 request comes from a pull refresh, so only it closes the refresh
				// header.
				if(currentRequestPage == 1){
					commentLv.stopRefresh();
				}
				if(result != null){
					// State 0 and a null comment list both end paging by dropping the footer and
					// showing a short "no data" toast.
					if(result.state == 0){
						commentLv.removeFooterView(footView);
						Toast.makeText(DynamicDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}else{
						// The flag is cleared after setData so that setData's own request check
						// still sees it as true and starts no duplicate fetch.
						if(getAllData){
							dynamicInfo = result.dynamicInfo;
							userInfo = result.userInfo;
							setData();
							getAllData = false;
						}
						if(result.resulte.commentList == null){
							commentLv.removeFooterView(footView);
							Toast.makeText(DynamicDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}else{
							if(currentRequestPage == 1){
								commentLv.setRefreshTime(HTimeUtils.dateToTimeStr(new Date()));
								// Page 1 replaces the list; later pages append below it.
								commentList.clear();
							}
							// A page of fewer than 15 items counts as the last one: with 9 items
							// the footer is marked empty and removed, with 15 it resets so the
							// next page can load.
							if(result.resulte.commentList.size() < 15){
								footView.noResoure();
								commentLv.removeFooterView(footView);
							}else{
								footView.reset();
							}
							commentList.addAll(result.resulte.commentList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}else{
					Toast.makeText(DynamicDetailsActivity.this, "获取讨论列表失败", Toast.LENGTH_SHORT).show();
				}
				
				
			}

			@Override
			protected DynamicCommentAnalysis doInBackground(Integer... params) {
				DynamicCommentAnalysis mDynamicCommentAnalysis = null;
				createPublicPlatformService();
				// params carries dynamicId, masterId and page in that order, matching the
				// executeOnExecutor call below.
				currentRequestPage = params[2];
				try {
					mDynamicCommentAnalysis = mPublicPlatformService.getDynamicComments(params[0], params[1], params[2]);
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
				
				// Any caught exception leaves this null, which onPostExecute reports as a load
				// failure.
				return mDynamicCommentAnalysis;
			}
		};
		mProcess.executeOnExecutor(getSerialExecutor(), dynamicId,masterId,currentPage);
	}
	
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard tied to the comment box so it does not stay open under the face grid.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.commentEt.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv://返回
			finish();
			break;
		case R.id.add_face_iv:
			if (faceGv.getVisibility() == View.VISIBLE) {
				faceGv.setVisibility(View.GONE);
			} else {
				// The keyboard is closed before the grid is shown, so only one of them takes the
				// bottom of the screen.
				closeInputMethod();
				faceGv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.release_comment_btn:
			
			
			// Posting and praising both need either an account or a third-party login; with
			// neither, a prompt offers the login screen.
			if((!CommonUtils.getInstance().hasAccount(this)) && (!AccessTokenKeeper.isThirdPartyLogin(this))){
				showLoginPrompt();
				return;
			}
			// The bean is filled locally with the current user's details so that, on success, it
			// can be added to the list without reloading.
			DynamicCommentBean bean = new DynamicCommentBean();
			bean.commentcontent = commentEt.getText().toString();
			bean.createCommentTime = HTimeUtils.getUnixTimestamp();
			bean.userHeanPortraitUrl = Constant.userheadPortrait;
			bean.userId = Constant.userID;
			bean.userName = Constant.userNickName;
			// Content of only whitespace is rejected, though the untrimmed text is what gets sent.
			if(!TextUtils.isEmpty(bean.commentcontent.trim())){
				addComment(bean);
			}else{
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.dynamic_voice_layout://音频播放

			if (maudplay == null) {
				maudplay = new AudPlayer(this);
				maudplay.setOnVoicePlayCallBack(this);
			}

			// When idle, any earlier player state is stopped and reset before playing; a second
			// tap while playing stops instead.
			if (!maudplay.isPlaying()) {
				maudplay.stop();
				maudplay.setVoicePlayingView(null, false, false);
				// For voice dynamics, content holds the audio location, and the local cache file
				// is named after the text past its last '/', e.g. "x/y/clip.amr" caches as
				// "clip.amr".
				maudplay.initPlay(dynamicInfo.content,
						ZenberioPathServer.get().getVoiceCacheDir()
								+ dynamicInfo.content.substring(dynamicInfo.content
										.lastIndexOf("/") + 1, dynamicInfo.content.length()));
			} else {
				maudplay.stop();
			}
			
			break;
		case R.id.dynamic_image_iv:
			Intent intent = new Intent(this, PhotoSampleActivity.class);
			intent.putExtra("pic", dynamicInfo.bigImageUrl);
			startActivity(intent);
			break;
		case R.id.dynamic_video_layout:
			downVideoFile(dynamicInfo.content);
			break;
		case R.id.praise_iv:
			if((!CommonUtils.getInstance().hasAccount(this)) && (!AccessTokenKeeper.isThirdPartyLogin(this))){
				showLoginPrompt();
				return;
			}
			praiseDynamic(dynamicInfo.id);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Back first hides an open face grid and does not reach super, so the activity stays open;
		// with the grid hidden, back behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& faceGv.getVisibility() == View.VISIBLE) {
			faceGv.setVisibility(View.GONE);
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	private void addComment(DynamicCommentBean bean){
		// The mIndicator field is replaced by each task that starts, and each task dismisses
		// whatever the field holds when it finishes.
		CancelFrameworkService<Object, Void, DynamicCommentAnalysis> mProcess = new CancelFrameworkService<Object, Void, DynamicCommentAnalysis>(){
            DynamicCommentBean bean;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mIndicator = new Indicator(DynamicDetailsActivity.this);
				mIndicator.show();
			}
			@Override
			protected void onPostExecute(DynamicCommentAnalysis result) {
				super.onPostExecute(result);
				mIndicator.dismiss();
				// On success, the server's comment id is stored on the local bean, so a later
				// long-press delete can match it; the bean is appended at the end and the input
				// box cleared.
				if(result != null && result.state == 1){
					bean.commentId = result.commentId;
					commentList.add(bean);
					mAdapter.notifyDataSetChanged();
					commentEt.setText(null);
				}else{
					Toast.makeText(DynamicDetailsActivity.this, "提交评论失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected DynamicCommentAnalysis doInBackground(Object... params) {
				// The bean comes through params and is kept in this task's field, so onPostExecute
				// updates the same object.
				bean = (DynamicCommentBean) params[0];
				DynamicCommentAnalysis mDynamicCommentAnalysis = null;
				try {
					createPublicPlatformService();
					mDynamicCommentAnalysis = mPublicPlatformService.addDynamicComment(dynamicInfo.id,bean.commentcontent);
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
				
				return mDynamicCommentAnalysis;
			}
		};
		mProcess.executeOnExecutor(getSerialExecutor(), bean);
	}
	
	
	

	@Override
	public void onXLVRefresh() {
		currentPage = 1;
		// Reloads from page 1; the response clears the list before adding.
		getCommentList(dynamicInfo.id, userInfo.userId, currentPage);
	}

	@Override
	public void startLoadSuccess() {
		currentPage++;
		getCommentList(dynamicInfo.id, userInfo.userId, currentPage);
	}
	
	/**
	 * Does nothing unless the comment's author id equals the logged-in user id; otherwise it asks
	 * for confirmation before deleting.
	 */
	public void deleteMyselfComment(final int commentId,int userId){
		
		if(Constant.userID == userId){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确定删除该评论？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteDynamicComment(commentId, dynamicInfo.id);
				}
				
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

				
			});
			builder.create().show();
		}
	}
	
	private void deleteDynamicComment(int commentId,int dynamicId){
		CancelFrameworkService<Integer, Void, String> mProcess = new CancelFrameworkService<Integer, Void, String>(){
			// Shadows the method's parameter; doInBackground sets it so onPostExecute can find the
			// entry to remove.
			int commentId = 0;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mIndicator = new Indicator(DynamicDetailsActivity.this);
				mIndicator.show();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIndicator.dismiss();
				// The service's int result is turned into a string, and only "1" counts as
				// success; a caught exception leaves 0, which shows the failure toast.
				if(result!= null && result.equals("1")){
					int size = commentList.size();
					// Removes only the first entry with a matching id and stops there, so the loop
					// never reads past the shortened list.
					for(int i = 0;i< size;i++){
						if(commentList.get(i).commentId == commentId){
							commentList.remove(i);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(DynamicDetailsActivity.this, "删除评论失败", Toast.LENGTH_SHORT).show();
					
				}
			}

			@Override
			protected String doInBackground(Integer... params) {
				commentId = params[0];
				int resulte = 0;
				
				try {
					createPublicPlatformService();
					// The service takes the dynamic id first and the comment id second, the
					// reverse of the params order set below.
					resulte = mPublicPlatformService.deleteDyanmicComment(params[1], params[0]);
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
				
				return resulte+"";
			}
			
		};
		mProcess.executeOnExecutor(getSerialExecutor(), commentId,dynamicId);
	}
	
	private void praiseDynamic(final int dynamicId){
		CancelFrameworkService<Integer, Void, String> mProcess = new CancelFrameworkService<Integer, Void, String>(){
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIndicator = new Indicator(DynamicDetailsActivity.this);
			mIndicator.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mIndicator.dismiss();
			if(result!= null && result.equals("1")){
				// The display is the loaded count plus one, e.g. 7 shows 8; the praise count
				// stored in dynamicInfo stays as it was.
				praiseCountTv.setText(String.valueOf(dynamicInfo.praiseCount+1));
				Toast.makeText(DynamicDetailsActivity.this, "赞+1", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(DynamicDetailsActivity.this, "赞失败", Toast.LENGTH_SHORT).show();
				
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			int resulte = 0;
			
			try {
				createPublicPlatformService();
				resulte = mPublicPlatformService.praiseDyanmic(params[0]);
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
			
			return resulte+"";
		}
		
	};
	mProcess.executeOnExecutor(getSerialExecutor(), dynamicId);
	}
	

	@Override
	public void getVoiceGrade(int grade) {
		if (dynamicVoiceIv != null) {
			switch (grade) {
			case 0:
				dynamicVoiceIv.setImageResource(R.drawable.dynamic_voice_1);
				break;
			case 1:
				dynamicVoiceIv.setImageResource(R.drawable.dynamic_voice_2);
				break;
			case 2:
				dynamicVoiceIv.setImageResource(R.drawable.dynamic_voice_3);
				break;
			default:
				break;
			}
		}
	
	}
	@Override
	protected void onDestroy() {
		if (maudplay != null) {
			if (maudplay.isPlaying()) {
				maudplay.stop();
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Playback is stopped whenever the screen leaves the foreground, not only when it is
		// destroyed.
		if (maudplay != null) {
			if (maudplay.isPlaying()) {
				maudplay.stop();
			}
		}
		super.onPause();
	}
	
	private void downVideoFile(String url){
		// Downloads the video first and plays the saved file, so playback always comes from a
		// local path.
		PointDownloadProcess downPro = new PointDownloadProcess(this, true);
		downPro.setExecutor(getSerialExecutor());
		downPro.setDownloadListener(new PointDownloadProcess.OnFileDownloadListener(){

			@Override
			public void onDownloadFailure() {
				Toast.makeText(DynamicDetailsActivity.this, "视频获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDowmloadSuccess(String savePath) {
				Intent intent = new Intent(DynamicDetailsActivity.this,VideoScanActivity.class);
				intent.putExtra("play_url", savePath);
				startActivity(intent);
				
			}
			
		});
		// The cache key is derived from the url, so the same video maps to the same key each time.
		downPro.toLoad(url, ImageCacheFactory.generateDatKey(url));
		
	}
	
	private void showLoginPrompt(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(DynamicDetailsActivity.this,LoginWayActivity.class));
			}
			
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions here run one ahead of commentList indexes (the pull header); the footer
		// stands past the list.
		if (position < 1 || position > commentList.size()) {
			return;
		}
		// Replaces the box's text with a reply prefix naming the tapped comment's author.
		String userName = commentList.get(position-1).userName;
		commentEt.setText("回复@"+userName+"：");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so the same touch does not also fire
		// onItemClick.
		if (position < 1 || position > commentList.size()) {
			return false;
		}
		deleteMyselfComment(commentList.get(position-1).commentId, commentList.get(position-1).userId);
		return true;
	}
	

	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() {// 表情选择监听

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position serves as both the index into faces and the number inside the
			// token, so position 12 inserts "<!12!>", the form stringToFace later decodes.
			Bitmap bitmap = BitmapFactory.decodeResource(
					getResources(), faces.get(position));
			ImageSpan imageSpan = new ImageSpan(DynamicDetailsActivity.this, bitmap);
			String str = "<!"
					+ position + "!>";
			SpannableString spannableString = new SpannableString(str);
			// The image span covers the whole token, e.g. all 6 chars of "<!12!>", so the box
			// shows the face while its text keeps the token.
			spannableString.setSpan(imageSpan, 0, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentEt.getEditableText().append(spannableString);
		}
	};
}
