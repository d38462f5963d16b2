/*
 * Shows one user's feed of posts (text, picture, voice and video) in a pull-to-refresh list with a
 * profile header. The owner of the feed can post and delete; other visitors can follow, unfollow
 * or open a chat. Data arrives through background tasks: getDynamicList fetches pages of ten,
 * intiData replaces or extends the shared dynamicList, and listTimeDivision marks which rows show
 * a timestamp before the adapter is notified. Posting media is a chain: a picker, camera or the
 * voice handler yields a local file, an upload process sends it, and its success callback builds a
 * DynamicBean and calls addDynamic. requestPageNum is shared state that the footer, pull-refresh
 * and result handler all move.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.DynamicAnalysis;
import com.zenberio.analysis.DynamicDeleteAndAddAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicListBean;
import com.zenberio.bean.ThumbBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.FileUploadProcess;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.ImageUploadProcess;
import com.zenberio.processcomp.PointDownloadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.DynamicAdapter;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.FootView;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.ui.widget.XListView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.zenberio.utils.audiocoding.IMRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The activity itself is the click, grid-item, footer-load, pull-refresh and playback-callback
 * listener, so onClick switches on view ids for many widgets; its onTouch is registered only on
 * the record button.
 */
public class DynamicListActivity extends BaseActivity implements View.OnClickListener, FootView.LoadListener, AdapterView.OnItemClickListener, View.OnTouchListener, AudPlayer.OnVoicePalyCallBack, XListView.IXListViewListener{
	
	
	/**
	 * 动态列表请求页数
	 */
	private int requestPageNum = 1;
	
	/**
	 * 头部内容
	 */
	private ImageView userHeadPortraitIv;
	private TextView userInfoTv;
	private TextView signatureTv;
	private ImageView heagBgIv;
	
	/**
	 * 列表展示
	 */
	private FootView footView;
	/**
	 * dynamicList is the one list handed to the adapter; intiData, addDynamic, deleteDynamic and
	 * praiseDynamic change it in place and then notify, so assigning a new list to this field
	 * would leave the adapter showing the old one.
	 */
	private DynamicAdapter mAdapter;
	private List<DynamicBean> dynamicList;
	private XListView dynamicListLv;
	
	/**
	 * 无资源
	 */
	private RelativeLayout noResourceLayout;
	
	/**
	 * 标题栏
	 */
	private MineHeader mMineHeader;
	
	/**
	 * 列表头部
	 */
	private View headView;
	private TextView viewCountTv;
	
	/**
	 * 加载框
	 */
	Indicator dialog;
	/**
	 * Shared by the picture chooser and the gallery confirm dialog; each assignment replaces the
	 * previous dialog, and the click callbacks dismiss whatever is stored here at that moment.
	 */
	HDialog hdialog;
	
	/**
	 * 获取传进来的参数
	 */
	private int userId;
	private String nickName;
	private String headPortrait; 
	
	/**
	 * 发布评论
	 */
	private LinearLayout toolsLayout;
	private LinearLayout pictureLayout;
	private LinearLayout videoLayout;
	private LinearLayout voiceLayout;
	private Button msgTypeChangeBtn;
	private ImageView faceIv;
	private Button toolsBtn;
	private Button recordBtn;
	private RelativeLayout inputLayout;
	private EditText inputEt;
	private GridView faceGv;
	private FaceAdapter mFaceAdapter;
	
	/**
	 * Stays null until loadFaceArray fills it; the face grid, DynamicAdapter and onItemClick all
	 * index into this same list.
	 */
	private ArrayList<Integer> faces = null;
	
	private LinearLayout addFollowerLayout;
	private TextView attentionTv;
	private LinearLayout talkLayout;
	
	/**
	 * Profile bean kept from the first page; it is passed to the details screen as "userInfo", so
	 * it is null until page 1 has loaded.
	 */
	private DynamicListBean bean;
	private int followerState;// 1表示已关注,0表示未关注
	/**
	 * Carries the picked or captured image path from onActivityResult into the confirm dialog's
	 * callback, which uploads it later.
	 */
	private String temLocalUrl = null;
	/**
	 * Overwritten by both the picture and the voice upload callbacks with the latest uploaded file
	 * URL, just before each builds its post.
	 */
	private String uploadSuccesVoiceUrl = "";
	
	private View myselfButtomView;
	private View othersButtomView;
	
	/**
	 * 图片加载处理Process
	 */
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_list_layout);
		// Parameters must be read before initView, because initView compares userId with the
		// logged-in user to choose the owner or visitor layout; the first request then asks for
		// page 1, the field's starting value.
		getParams_2();
		initView();
		getDynamicList(userId,requestPageNum);
	}
	
	/**
	 * 获取intent传过来的参数
	 */
	private void getParams_2() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// Missing keys fall back to 0 and empty strings; with no extras at all, userId stays 0
			// and the two strings stay null.
			userId = bundle.getInt("userId",0);
			nickName = bundle.getString("nickName","");
			headPortrait = bundle.getString("headPortrait","");
		}
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		// Faces are loaded first because both the face grid adapter and DynamicAdapter are given
		// the faces list.
		loadFaceArray();
		mMineHeader = new MineHeader(this);
		mMineHeader.leftTV.setImageResource(R.drawable.ima_16);
		mMineHeader.rightTV.setImageResource(R.drawable.icon_geto_userinfo);
		mMineHeader.leftTV.setOnClickListener(this);
		mMineHeader.rightTV.setOnClickListener(this);
		
		myselfButtomView = this.findViewById(R.id.myself_layout);
		othersButtomView = this.findViewById(R.id.others_layout);

		dynamicListLv = (XListView)findViewById(R.id.dynamic_list_lv);
		headView = LayoutInflater.from(this).inflate(R.layout.dynamic_list_head_layout, null);
		
		viewCountTv = (TextView)headView.findViewById(R.id.view_count_tv);
		userHeadPortraitIv = (ImageView)headView.findViewById(R.id.head_portrait_iv);
		userInfoTv = (TextView)headView.findViewById(R.id.user_info_tv);
		signatureTv = (TextView)headView.findViewById(R.id.signature_tv);
		heagBgIv = (ImageView)headView.findViewById(R.id.bg_iv);
		noResourceLayout = (RelativeLayout)findViewById(R.id.no_resource_layout);
		
		
		toolsLayout = (LinearLayout)findViewById(R.id.add_hidden);
		pictureLayout = (LinearLayout)findViewById(R.id.add_pic_layout);
		videoLayout = (LinearLayout)findViewById(R.id.add_video_layout);
		voiceLayout = (LinearLayout)findViewById(R.id.add_vioce_layout);
		msgTypeChangeBtn = (Button)findViewById(R.id.voice_btn);
		faceIv = (ImageView)findViewById(R.id.face_btn);
		toolsBtn = (Button)findViewById(R.id.send_btn);
		recordBtn = (Button)findViewById(R.id.start_voice);
		inputLayout = (RelativeLayout)findViewById(R.id.input_area);
		inputEt = (EditText)findViewById(R.id.input);
		faceGv = (GridView)findViewById(R.id.face_gridview);
		
		addFollowerLayout = (LinearLayout)findViewById(R.id.dynamic_add_follower_layout);
		talkLayout = (LinearLayout)findViewById(R.id.dynamic_talk_layout);
		attentionTv = (TextView)findViewById(R.id.attention_tv);
		
		// Only on the user's own feed does intContral run, so imrrecode and the face grid adapter
		// exist only there; visitors get the follow and chat bar instead.
		if(Constant.userID == userId){
			intContral();
			mMineHeader.titleTV.setText("我的动态");
			myselfButtomView.setVisibility(View.VISIBLE);
			othersButtomView.setVisibility(View.GONE);
		}else{
			mMineHeader.titleTV.setText(nickName);
			myselfButtomView.setVisibility(View.GONE);
			othersButtomView.setVisibility(View.VISIBLE);
		}
		
		footView = new FootView(this);
		footView.setBackgroundColor(this.getResources().getColor(R.color.dynamic_bg));
		footView.setOnLoadListener(this);
		// ListView header and footer views must be added before setAdapter on older Android
		// versions, so both the footer here and the header below come ahead of setAdapter.
		dynamicListLv.addFooterView(footView);
		
		dynamicList = new ArrayList<DynamicBean>();
		mAdapter = new DynamicAdapter(this,dynamicList,faces);
		dynamicListLv.addHeaderView(headView);
		dynamicListLv.setAdapter(mAdapter);
		setListener();
	}
	
	/**
	 * 初始控件
	 */
	private void intContral(){
		// 初始化语音录制对象
		imrrecode = new IMRecorder();
		// Created lazily so that repeated calls keep a single adapter.
		if(mFaceAdapter == null){
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGv.setAdapter(mFaceAdapter);
	}
	
	/**
	 * 初始化表情
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			// Faces are looked up by name from smiley_0 to smiley_104. A missing drawable is
			// skipped, so later positions shift and no longer match their index.
			for (int i = 0; i < 105; i++) {
				int resoure;
				try {
					resoure = Integer.parseInt(
							R.drawable.class.getDeclaredField("smiley_" + i)
									.get(null).toString());
					faces.add(resoure);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		// Touches on the record button go to this activity's onTouch, which drives press-and-hold
		// recording.
		recordBtn.setOnTouchListener(this);
		recordBtn.invalidate();
		dynamicListLv.setPullRefreshEnable(true);
		dynamicListLv.setXListViewListener(this);
		// Any touch on the list collapses the face grid, keyboard and tools panel; returning false
		// lets the list still scroll and receive clicks.
		dynamicListLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(faceGv.getVisibility() == View.VISIBLE){
					faceGv.setVisibility(View.GONE);
				}
				closeInputMethod();
				toolsLayout.setVisibility(View.GONE);
				return false;
			}
		});
		faceGv.setOnItemClickListener(this);
		inputEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable temp) {
				// With text present the tools button becomes a send button; when empty it returns
				// to the plus icon, and onClick then treats a press as a tools-panel toggle.
				if(temp.length() > 0){
					toolsBtn.setBackgroundResource(R.drawable.more_sel);
					toolsBtn.setText("发送");
				}else{
					toolsBtn.setBackgroundResource(R.drawable.add_hide);
					toolsBtn.setText("");
				}
			}
		});
		toolsLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		msgTypeChangeBtn.setOnClickListener(this);
		faceIv.setOnClickListener(this);
		toolsBtn.setOnClickListener(this);
		addFollowerLayout.setOnClickListener(this);
		talkLayout.setOnClickListener(this);
		// Tapping the text field hides both panels so they do not sit under the keyboard;
		// returning false lets the EditText take focus as usual.
		inputEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				toolsLayout.setVisibility(View.GONE);
				faceGv.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/**
	 * 获取动态列表数据
	 * @param userId 用户id
	 * @param requestPageNumber 请求页数
	 */
	private void getDynamicList(final int userId,final int requestPageNumber) {
		// The result handler resolves paging: a null result means a network or parse error, state
		// 0 means the server had nothing, and anything else carries a page of posts.
		new CancelFrameworkService<Integer, Void, DynamicAnalysis>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			protected void onPostExecute(DynamicAnalysis result) {
				super.onPostExecute(result);
				dynamicListLv.stopRefresh();
				if(result == null){
					// startLoadSuccess raises requestPageNum before asking, so a failed later page
					// is rolled back: if page 3 fails the counter returns to 2 and the next footer
					// load asks for 3 again. A failed page 1 is never decremented.
					if(requestPageNum != 1){
						--requestPageNum;
					}
					footView.reset();
					Toast.makeText(DynamicListActivity.this, "获取失败请稍后重试...", Toast.LENGTH_SHORT).show();
				}else{
					if(result.state == 0){
						footView.noResoure();
						Toast.makeText(DynamicListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					}else{
						if(requestPageNum == 1){
							dynamicListLv.stopRefresh();
							dynamicListLv.setRefreshTime(HTimeUtils.dateToTimeStr(new Date()));
						}
						// Ten items means a full page, so the footer stays ready for another load;
						// fewer, such as 7, means the end was reached and the footer shows that
						// there is no more data.
						if(result.mDynamicListBean.dynamicList.size() == 10){
							footView.reset();
						}else{
							footView.noResoure();
						}
						intiData(result.mDynamicListBean);
					}
				}
			};
			
			@Override
			protected DynamicAnalysis doInBackground(Integer... params) {
				// Each listed exception is only printed and leaves this null, which onPostExecute
				// reports as a failed load.
				DynamicAnalysis mDynamicAnalysis = null;
				try {
					createPublicPlatformService();
					mDynamicAnalysis = mPublicPlatformService.getDynamicOfUser(params[0], params[1]);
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
				return mDynamicAnalysis;
			}
		}.executeOnExecutor(getSerialExecutor(),userId,requestPageNumber);
	}
	
	/**
	 * 发布动态
	 * @param bean
	 */
	private void addDynamic(final DynamicBean bean){
		// The server answers with the new post's id only; the rest of the post is the locally
		// built bean, inserted once the server confirms.
		new CancelFrameworkService<Object, Void, DynamicDeleteAndAddAnalysis>() {
			
			private DynamicBean bean;
			private Indicator dialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(DynamicListActivity.this);
				dialog.show();
			}
			
			protected void onPostExecute(DynamicDeleteAndAddAnalysis result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if(result == null){
					Toast.makeText(DynamicListActivity.this, "发布动态失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					if(result.state == 0){
						Toast.makeText(DynamicListActivity.this, "发布动态失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						noResourceLayout.setVisibility(View.GONE);
						inputEt.setText("");
						// bean here is the task's own field, set from params[0] in doInBackground,
						// which is the same object the caller built; it gets the server id so that
						// later delete and praise calls can find it by id.
						bean.id = result.dynamicId;
						// Index 0 keeps the newest post first; listTimeDivision must run again
						// because the new top row becomes the anchor for timestamp grouping.
						dynamicList.add(0, bean);
						listTimeDivision(dynamicList);
					}
				}
			};
			
			@Override
			protected DynamicDeleteAndAddAnalysis doInBackground(Object... params) {
				this.bean = (DynamicBean)params[0];
				DynamicDeleteAndAddAnalysis mDynamicAnalysis = null;
				try {
					createPublicPlatformService();
					mDynamicAnalysis = mPublicPlatformService.addDynamic(this.bean.type,this.bean.content,this.bean.voiceLenght);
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
				return mDynamicAnalysis;
			}
		}.executeOnExecutor(getSerialExecutor(),bean);
	}
	
	/**
	 * 删除动态
	 * @param dynamicId
	 */
	private void deleteDynamic(final int dynamicId){
		new CancelFrameworkService<Integer, Void, DynamicDeleteAndAddAnalysis>() {
			private Indicator dialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(DynamicListActivity.this);
				dialog.show();
			}
			
			protected void onPostExecute(DynamicDeleteAndAddAnalysis result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if(result == null){
					Toast.makeText(DynamicListActivity.this, "删除动态失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					if(result.state == 0){
						Toast.makeText(DynamicListActivity.this, "删除动态失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						// size is read before removal, so a value of 1 means the only remaining
						// post is being deleted, and the empty placeholder is shown.
						int size = dynamicList.size();
						if(size == 1){
							noResourceLayout.setVisibility(View.VISIBLE);
						}
						// Removes only the first post with a matching id, then regroups timestamps
						// and refreshes through listTimeDivision; if no id matches, the list is
						// left as it was.
						for(int i = 0; i < size;i++){
							DynamicBean bean = dynamicList.get(i);
							if(bean.id == dynamicId){
								dynamicList.remove(i);
								listTimeDivision(dynamicList);
								break;
							}
						}
					}
				}
			};
			
			@Override
			protected DynamicDeleteAndAddAnalysis doInBackground(Integer... params) {
				DynamicDeleteAndAddAnalysis mDynamicAnalysis = null;
				try {
					createPublicPlatformService();
					mDynamicAnalysis = mPublicPlatformService.deleteDynamic(params[0]);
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
				return mDynamicAnalysis;
			}
		}.executeOnExecutor(getSerialExecutor(), dynamicId);
	}
	
	/**
	 * 初始数据
	 * @param bean
	 */
	private void intiData(DynamicListBean bean){
		// Reads the field requestPageNum rather than a parameter: page 1 replaces the list and
		// refreshes the header, and any later page only appends.
		if(requestPageNum == 1){
			this.bean = bean;
			// This value decides in onClick whether the follow button unfollows or follows.
			followerState = bean.followerState;
			if(followerState == 1){
				attentionTv.setText("已关注");
			}else{
				attentionTv.setText("加关注");
			}
			headPortrait = bean.headPortraitUrl;
			mLoadFactoryProcess = new ImageLoadFactoryProcess();
			mLoadFactoryProcess.setExecutor(getSerialExecutor());
			viewCountTv.setText(bean.viewCount+"");
			// Gender 2 shows as female; every other value shows as male.
			String s = bean.gender == 2 ? "女" : "男";
			userInfoTv.setText(s + " " + bean.age + "岁  " + bean.province + " " + bean.city);
			signatureTv.setText(bean.signature);
			
			userHeadPortraitIv.setTag(headPortrait);
			// The round avatar (size 150) and the blurred background (screen width) both load from
			// the same headPortrait URL, and each view is tagged with that URL first.
			mLoadFactoryProcess.toLoadRoundBitmap(userHeadPortraitIv, headPortrait, 150, R.drawable.body_icon);
			
			heagBgIv.setTag(headPortrait);
			mLoadFactoryProcess.toLoadFuzzyPhoto(heagBgIv, headPortrait, Constant.screenWidth, R.drawable.register_tp_headpic);
			
			dynamicList.clear();
			dynamicList.addAll(bean.dynamicList);
			
			// A short first page has no footer; a full one gets it back for the next page.
			if(bean.dynamicList.size() < 10){
				dynamicListLv.removeFooterView(footView);
			}else if(dynamicListLv.getFooterViewsCount() == 0){
				dynamicListLv.addFooterView(footView);
			}
			if(bean.dynamicList.size() == 0){
				noResourceLayout.setVisibility(View.VISIBLE);
			}
		}else{
			// Later pages are appended without touching the header, footer or placeholder.
			dynamicList.addAll(bean.dynamicList);
		}
		listTimeDivision(dynamicList);
	}
	
	/**
	 * 查看动态详情
	 * @param dynamicBean 点击的item的bean
	 */
	public void viewDetailsEvent(DynamicBean dynamicBean){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The details screen receives the clicked post together with the profile bean kept from
		// page 1.
		bundle.putBoolean("getAllData", false);
		bundle.putSerializable("dynamicInfo", dynamicBean);
		bundle.putSerializable("userInfo", this.bean);
		intent.putExtras(bundle);
		intent.setClass(this, DynamicDetailsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 动态内容点击事件
	 * @param v
	 */
	public void itemClickEvent(View v){
		DynamicBean bean = (DynamicBean)v.getTag();
		// The type codes match those set when posting: 2 picture, 3 voice and 4 video; type 1 text
		// and any other value do nothing here.
		switch (bean.type) {
		case 2:
			Intent intent = new Intent(this,PhotoSampleActivity.class);
			intent.putExtra("pic", bean.bigImageUrl);
			startActivity(intent);
			break;
		case 3:
			/**
			 * 播放声音
			 */
			if(maudplay == null){
				maudplay = new AudPlayer(this);
				maudplay.setOnVoicePlayCallBack(this);
			}
			// Acts as a toggle: if nothing is playing, this clip starts; if anything is playing, a
			// tap on any voice post only stops it.
			if(!maudplay.isPlaying()){
				maudplay.stop();
				// Remembered so that getVoiceGrade animates the icon of the tapped post during
				// playback.
				voiceIv = (ImageView) v.findViewById(R.id.voice_iv);
				maudplay.setVoicePlayingView(null, false, false);
				// The local cache path is the voice cache directory plus the URL's last segment;
				// for example, ".../v/a1.amr" gives the cache directory + "a1.amr".
				maudplay.initPlay(bean.content, ZenberioPathServer.get().getVoiceCacheDir() + bean.content.substring(bean.content.lastIndexOf("/") + 1,bean.content.length()));
			}else{
				maudplay.stop();
			}
			break;
		case 4:
			String path = bean.content;
			// Video content is a remote URL that is downloaded first; downVideoFile opens the
			// player only on success.
			downVideoFile(path);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Playback is stopped in both onPause and onDestroy so that audio does not go on after the
		// screen is left.
		if(maudplay!=null && maudplay.isPlaying()){
			maudplay.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(maudplay!=null && maudplay.isPlaying()){
			maudplay.stop();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.send_btn:
			// Non-empty text is posted as a type 1 bean with a timestamp in seconds; with empty
			// text the same button toggles the tools panel and hides the face grid when opening
			// it.
			if(!TextUtils.isEmpty(inputEt.getText().toString())){
				DynamicBean bean = new DynamicBean();
				bean.type = 1;
				bean.content = inputEt.getText().toString();
				bean.date = System.currentTimeMillis() / 1000;
				addDynamic(bean);
			}else{
				if(toolsLayout.getVisibility() == View.VISIBLE){
					toolsLayout.setVisibility(View.GONE);
				}else{
					faceGv.setVisibility(View.GONE);
					toolsLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.face_btn:
			// The face grid and tools panel exclude each other: showing the grid hides the tools
			// and the keyboard.
			if(faceGv.getVisibility() == View.VISIBLE){
				faceGv.setVisibility(View.GONE);
			}else{
				toolsLayout.setVisibility(View.GONE);
				closeInputMethod();
				faceGv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_pic_layout:
			selectPicDialog();
			break;
		case R.id.add_video_layout:
			selectVideoDialog();
			break;
		case R.id.mine_left:
			this.finish();
			break;
		case R.id.mine_right:
			intent.setClass(this, MemberInfoActivity.class);
			intent.putExtra("id", userId + "");
			startActivity(intent);
			break;
		case R.id.voice_btn:
			// Switches between text mode and hold-to-record mode; whether inputLayout is visible
			// tells which mode is active.
			if(inputLayout.getVisibility() == View.VISIBLE){
				faceGv.setVisibility(View.GONE);
				toolsLayout.setVisibility(View.GONE);
				msgTypeChangeBtn
						.setBackgroundResource(R.drawable.chat_keyboad);
				toolsBtn.setVisibility(View.GONE);
				inputLayout.setVisibility(View.GONE);
				recordBtn.setVisibility(View.VISIBLE);
			}else{
				msgTypeChangeBtn.setBackgroundResource(R.drawable.chat_voice);
				closeInputMethod();
				toolsBtn.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.VISIBLE);
				recordBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.dynamic_add_follower_layout:
			// Following needs an account or a third-party login, then a verified phone number;
			// followerState then picks unfollow or follow.
			if(!CommonUtils.getInstance().hasAccount(this) && !AccessTokenKeeper.isThirdPartyLogin(this)){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!CommonUtils.getInstance().getIsVerify(this)){
				Toast.makeText(this, "请先完成手机验证", Toast.LENGTH_SHORT).show();
				return;
			}
			if(followerState == 1){
				deleteFollower(userId);
			}else{
				addFollower(userId);
			}
			break;
		case R.id.dynamic_talk_layout:
			// Chat needs only a login, not phone verification; the chat screen gets this feed
			// owner's id, name and avatar URL.
			if(!CommonUtils.getInstance().hasAccount(this) && !AccessTokenKeeper.isThirdPartyLogin(this)){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("fromuserid", userId);
			bundle.putString("username", nickName);
			bundle.putString("headurl", headPortrait);
			bundle.putInt("fpoint", 0);
			intent.putExtras(bundle);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 动态列表时间分割
	 * @param list
	 */
	private void listTimeDivision(List<DynamicBean> list){
		// A row shows its date only when it lies 7200 or more away from the last row that showed
		// one, which is two hours for the second-based timestamps built here. For example, dates
		// 10000, 9000 and 2500: the first is shown, 9000 is hidden (1000 apart), and 2500 is shown
		// (7500 apart) and becomes the new anchor.
		int size = list.size();
		long date = 0;
		for(int i = 0; i < size;i++){
			DynamicBean bean = list.get(i);
			if(i == 0){
				bean.isShowDate = true;
				date = bean.date;
			}else{
				long dateTemp = bean.date;
				if(Math.abs(date - dateTemp) < 7200L){
					bean.isShowDate = false;
				}else{
					date = bean.date;
					bean.isShowDate = true;
				}
			}
		}
		// Every caller depends on this call to refresh the adapter after changing the list.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 收起输入法
	 */
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the input field's window token, and does nothing when the input
		// method manager reports it is not active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
		}
	}

	@Override
	public void startLoadSuccess() {
		// The counter moves before the request; getDynamicList rolls it back if that page fails to
		// load.
		++requestPageNum;
		getDynamicList(userId, requestPageNum);
	}
	
	private void deleteFollower(long id) {
		// Unfollows through the seckey service on the network executor, sharing the activity's
		// dialog field for progress.
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(DynamicListActivity.this);
				dialog.show();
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
				dialog.dismiss();
				if (result != null) {
					// A statuscode of "1" counts as success; only then do followerState and the
					// label change, so on failure the button stays as it was.
					if (result.statuscode.equalsIgnoreCase("1")) {
						followerState = 0;
						attentionTv.setText("加关注");
					} else {
						Toast.makeText(DynamicListActivity.this, "取消关注失败请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DynamicListActivity.this, "取消关注失败请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}
	
	public void addFollower(long id){
		// Mirrors deleteFollower but calls addCollect, and on a "1" status sets followerState to
		// 1.
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(DynamicListActivity.this);
				dialog.show();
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
				dialog.dismiss();
				if (result != null) {
					if (result.statuscode.equalsIgnoreCase("1")) {
						followerState = 1;
						attentionTv.setText("已关注");
					} else {
						Toast.makeText(DynamicListActivity.this, "关注失败请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DynamicListActivity.this, "关注失败请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes into faces, so the grid's order must match the list built by
		// loadFaceArray.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 
				faces.get(position));  
		ImageSpan imageSpan = new ImageSpan(this,bitmap);
		// The face is inserted as a text token covered by an image span; position 5 gives "<!5!>",
		// and that text is what gets posted.
		String faceStr = "<!"+position+"!>";
		SpannableString spannableString = new SpannableString(faceStr);  
		spannableString.setSpan(imageSpan, 0, faceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		inputEt.getEditableText().append(spannableString);
	}
	
	public void showDeleteDialog(final int id){
		// Only the owner of the feed gets the confirmation; for anyone else this call does
		// nothing.
		if(Constant.userID == userId){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确定删除该动态？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteDynamic(id);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog=builder.create();
			dialog.show();
		}
	}
	
	/**
	 * 选取图片
	 */
	private void selectPicDialog() {
		// Reuses the video chooser layout with its capture entry relabelled for photos; the
		// gallery entry is hidden when getIssendImg returns 0.
		View view = this.getLayoutInflater().inflate(R.layout.dialog_select_video, null);
		hdialog = new HDialog(this, R.style.detail_dialog);
		TextView takePic = (TextView) view.findViewById(R.id.take_video);
		takePic.setText("拍照");
		takePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开启系统相机
				toTakePicture();
				hdialog.dismiss();
			}
		});
		TextView selectPic = (TextView) view.findViewById(R.id.select_video);
		if (CommonUtils.getInstance().getIssendImg(this) == 0) {
			selectPic.setVisibility(View.GONE);
		} else {
			selectPic.setVisibility(View.VISIBLE);
			selectPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickPhotoformGallery();
					hdialog.dismiss();
				}
			});
		}
		hdialog.setContentView(view);
		hdialog.show();
	}
	/**
	 * 拍摄照片
	 */
	private Uri mCatchPath;

	private void toTakePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		DLog.d(this.getClass().getSimpleName(), ZenberioPathServer.get().getMineHeadPicPath() + String.valueOf(System.currentTimeMillis()) + ".jpg");
		// The file is named from the current time in milliseconds; with EXTRA_OUTPUT the camera
		// writes to that file, so the path is kept in mCatchPath for onActivityResult case 3022 to
		// read.
		mCatchPath = Uri.fromFile(new File(ZenberioPathServer.get().getMineHeadPicPath()	+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCatchPath);
		startActivityForResult(intent, 3022);
	}
	
	/**
	 * 图库取照片
	 */
	private void pickPhotoformGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 3023 routes the result to the gallery branch of onActivityResult.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker does nothing. The codes are 3019 for
		// the video picker, 3020 for the recorder, 3022 for the camera and 3023 for the gallery.
		if (resultCode == RESULT_OK) {
			String videoPath = null;
			Map<Integer, ThumbBean> video = null;
			switch (requestCode) {
			case 3019:
				video = (Map<Integer, ThumbBean>) receiveInternalActivityParam("selectedVideo");
				// Each selected video in the map is uploaded on its own, and each upload that
				// succeeds becomes its own post.
				if (video != null && !video.isEmpty()) {
					Collection<ThumbBean> values = video.values();
					Iterator<ThumbBean> it = values.iterator();
					while (it.hasNext()) {
						uploadVideoFile(it.next().thumbPath);
					}
				}
				break;
			case 3020:
				videoPath = data.getStringExtra("videoPath");
				uploadVideoFile(videoPath);
				DLog.v("ChatActivity", videoPath);
				break;
			case 3022:
				if (mCatchPath != null) {
					temLocalUrl = mCatchPath.getPath();
					DLog.d(this.getClass().getSimpleName(), "camera is result ok ："+ temLocalUrl);
					// Camera images are compressed first, and the upload uses the compressed
					// file's path.
					temLocalUrl = ImageUtils.compressImage(temLocalUrl).getPath();
					upLoadPicture(temLocalUrl);
				}
				break;
			case 3023:
				// 获得图片的uri
				Uri selectedImage = data.getData();
				// 要查询的图片路径列
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = null;
				try {
					// 查询选择图片
					cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

					// 移到第一行
					cursor.moveToFirst();
					// 获得图片索引值
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// 获得图片路径
					temLocalUrl = cursor.getString(columnIndex);
				} catch (Exception e) {
					e.printStackTrace();
					// If the query throws, the Uri's own path is used instead.
					temLocalUrl = selectedImage.getPath();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Gallery picks ask for confirmation before uploading; the path reaches the
				// callback through temLocalUrl.
				hdialog = HDialogHelper.creatSimpleHDialog(this, "提示", "确认发送？", 0, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.sdialog_getdetail:// 确定
							hdialog.dismiss();
							upLoadPicture(temLocalUrl);
							break;
						case R.id.sdialog_cancle:// 取消
							hdialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
				hdialog.show();
			}
		}
	}
	
	/**
	 * 上传图片
	 * @param picturePath
	 */
	private void upLoadPicture(String picturePath){
		if (!TextUtils.isEmpty(picturePath)) {
			// Created once and reused for every picture upload, with the shared result listener
			// attached.
			if (mImageUploadProcess == null) {
				mImageUploadProcess = new ImageUploadProcess(this, true);
				mImageUploadProcess.setExecutor(getSerialExecutor());
				mImageUploadProcess.setOnUpLoadResultListener(mOnUpLoadResultListener);
			}
			mImageUploadProcess.toUpLoad("10", "", picturePath, null);
		}
	}
	
	/**
	 * 图片上传处理
	 */
	private ImageUploadProcess mImageUploadProcess;

	private ImageUploadProcess.OnUpLoadResultListener mOnUpLoadResultListener = new ImageUploadProcess.OnUpLoadResultListener() {

		@Override
		public void onUpLoadState(com.zenberio.analysis.bean.UploadFileBean uploadState) {
			// An uploaderror of "1" is the branch taken as success; the uploaded URL becomes the
			// content and both image URLs of a type 2 post.
			if (uploadState.uploaderror.equalsIgnoreCase("1")) {
				uploadSuccesVoiceUrl = uploadState.fileUrl;
				DynamicBean bean = new DynamicBean();
				bean.type = 2;
				bean.content = uploadSuccesVoiceUrl;
				bean.bigImageUrl = uploadSuccesVoiceUrl;
				bean.smallImagerl = uploadSuccesVoiceUrl;
				bean.date = System.currentTimeMillis() / 1000;
				addDynamic(bean);
			}
		}

		@Override
		public void onUpLoadFailure() {
			Toast.makeText(DynamicListActivity.this, "上传图片失败.", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 选取视频
	 */
	private void selectVideoDialog() {
		View view = this.getLayoutInflater().inflate(R.layout.dialog_select_video, null);
		// A local dialog, separate from the hdialog field used by the picture chooser and the
		// gallery confirm dialog.
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		view.findViewById(R.id.take_video).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入录像界面
								toTakeVideo();
								hdialog.dismiss();
							}
						});
		TextView selectPic = (TextView) view.findViewById(R.id.select_video);
		// The gallery entry is hidden when getIssendVideo returns 0.
		if (CommonUtils.getInstance().getIssendVideo(this) == 0) {
			selectPic.setVisibility(View.GONE);
		} else {
			selectPic.setVisibility(View.VISIBLE);
			selectPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickVideoformGallery();
					hdialog.dismiss();
				}
			});
		}
		hdialog.setContentView(view);
		hdialog.show();
	}
	
	/**
	 * 进入拍摄视频界面
	 */
	private void toTakeVideo() {
		Intent intent = new Intent(this, RecordVideoActivity.class);
		// Request code 3020 makes onActivityResult read the "videoPath" extra from the recorder.
		startActivityForResult(intent, 3020);
	}

	/**
	 * 进入视频选择界面
	 */
	private void pickVideoformGallery() {
		try {
			Intent intent = new Intent(this, FilterVideoActivity.class);
			// Request code 3019 makes onActivityResult read the "selectedVideo" map.
			startActivityForResult(intent, 3019);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 上传声音
	 * @param url
	 */
	private FileUploadProcess fileUploadPro;
	private void uploadVoiceFile(String url) {

		// Each call builds a new upload process and replaces the field; the listener below belongs
		// to this upload only.
		fileUploadPro = new FileUploadProcess(this, true);
		fileUploadPro.setExecutor(getSerialExecutor());
		fileUploadPro.setOnFileUpLoadListener(new FileUploadProcess.OnFileUpLoadResultListener() {

			@Override
			public void onUpLoadState(UploadFileBean uploadState) {
				if (uploadState.uploaderror
						.equalsIgnoreCase("1")) {
					uploadSuccesVoiceUrl = uploadState.fileUrl;
					// Copies the recording into the voice cache under the file name taken from the
					// uploaded URL; that substring keeps the leading slash.
					String newFileName = ZenberioPathServer.get().getVoiceCacheDir() + uploadSuccesVoiceUrl.substring(uploadSuccesVoiceUrl.lastIndexOf("/"), uploadSuccesVoiceUrl.length());
					try {
						FileUtils.getInstance().copyFileToWrite(mVoPath+ ".amr", newFileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
					DynamicBean bean = new DynamicBean();
					bean.type = 3;
					// mRecordTime is in milliseconds and is cut to whole seconds, so 4500 gives 4.
					bean.voiceLenght = mRecordTime / 1000;
					bean.content = uploadSuccesVoiceUrl;
					bean.date = System.currentTimeMillis() / 1000;
					addDynamic(bean);
				} else {
					Toast.makeText(DynamicListActivity.this, "上传音频失败，请重新发送",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUpLoadFailure() {
				Toast.makeText(DynamicListActivity.this, "上传音频失败，请重新发送",Toast.LENGTH_SHORT).show();
			}
		});
		// Voice uploads pass "11", videos "12", and pictures "10" through the image process.
		fileUploadPro.toUpLoad("http://upload.example/uploadfile.php", "11", url);
	}

	/**
	 * 上传视频
	 * @param url
	 */
	private void uploadVideoFile(final String url) {

		fileUploadPro = new FileUploadProcess(this, true);
		fileUploadPro.setExecutor(getSerialExecutor());
		fileUploadPro.setOnFileUpLoadListener(new FileUploadProcess.OnFileUpLoadResultListener() {

			@Override
			public void onUpLoadState(UploadFileBean uploadState) {
				if (uploadState.uploaderror.equalsIgnoreCase("1")) {
					// The duration is read from the local file; MediaPlayer.create returns null
					// when it cannot open it, and then the length is left unset.
					MediaPlayer player = MediaPlayer.create(DynamicListActivity.this, Uri.fromFile(new File(url)));
					DynamicBean bean = new DynamicBean();
					bean.type = 4;
					if (player != null) {
						// Milliseconds are cut to whole seconds, so 12800 gives 12; the player is
						// released as soon as it has been read.
						bean.voiceLenght = player.getDuration() / 1000;
						player.release();
					}
					bean.content = uploadState.fileUrl;
					bean.date = System.currentTimeMillis() / 1000;
					addDynamic(bean);
				} else {
					Toast.makeText(DynamicListActivity.this, "上传视频失败，请重新发送",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUpLoadFailure() {
				Toast.makeText(DynamicListActivity.this, "上传视频失败，请重新发送",Toast.LENGTH_SHORT).show();
			}
		});
		fileUploadPro.toUpLoad("http://upload.example/uploadfile.php", "12", url);
	}

	/**
	 * 点播文件下载
	 * @param url 文件url
	 */
	private void downVideoFile(String url) {
		// Each tap starts a new download, keyed by a cache key generated from the URL; success
		// opens VideoScanActivity with the saved local path.
		PointDownloadProcess downPro = new PointDownloadProcess(this, true);
		downPro.setExecutor(getSerialExecutor());
		downPro.setDownloadListener(new PointDownloadProcess.OnFileDownloadListener() {

					@Override
					public void onDownloadFailure() {
						Toast.makeText(DynamicListActivity.this, "视频获取失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDowmloadSuccess(String savePath) {
						Intent intent = new Intent(DynamicListActivity.this, VideoScanActivity.class);
						intent.putExtra("play_url", savePath);
						startActivity(intent);
					}
				});
		downPro.toLoad(url, ImageCacheFactory.generateDatKey(url));
	
	}
	
	/*******************声音***********************************************************/
	private String mVoPath = null;
	/**
	 * Recorded length in milliseconds, reset at each start and raised by the volume callback.
	 */
	private int mRecordTime;
	/**
	 * True from the press until release or auto-stop; it stops a second delayed start from being
	 * queued while one is pending.
	 */
	private boolean isRecord = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// A press queues message 0 after 500 ms; a release clears isRecord and sends message 1 at
		// once. If the release comes within 500 ms, message 0 finds isRecord false and shows the
		// too-short toast.
		if (action == MotionEvent.ACTION_DOWN)// 按下事件
		{
			if (!isRecord) {
				isRecord = true;
				// 长按0.5秒认为是录音
				voiceHandler.sendEmptyMessageDelayed(0, 500);
			}
		} else if (action == MotionEvent.ACTION_UP)// 放开手指
		{
			// 如果在0.5秒内放开,不作任何操作
			isRecord = false;
			voiceHandler.sendEmptyMessage(1);
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Dragging to a negative x or y, left of or above the button, marks this recording as
			// cancelled; message 1 then deletes the file instead of uploading it.
			if (!mIsSetMovedText && (event.getX() < 0 || event.getY() < 0)) {
				mIsSetMovedText = true;
			}
		}
		// Returning false leaves the button's own touch handling in place.
		return false;
	}

	private boolean mIsSetMovedText;
	private PopupWindow mPopupWindow;
	private ImageView mVolumnImageView;

	/**
	 * Rebuilt for each recording by message 0, half the screen wide; it relies on imrrecode, which
	 * exists only when intContral ran.
	 */
	private void prepearVoiceWindow() {
		View view = this.getLayoutInflater().inflate(
				R.layout.pop_record_layout, null);

		mVolumnImageView = (ImageView) view.findViewById(R.id.voice_valume);

		mPopupWindow = new PopupWindow(view, Constant.screenWidth / 2,
				LayoutParams.WRAP_CONTENT);
		mVoiceTime = (TextView) view.findViewById(R.id.voice_time);

		mPopupWindow.setContentView(view);
		imrrecode.setVMChangeListener(new IMRecorder.VMChangeListener() {

			@Override
			public int onVMChanged(int value) {
				// Levels 0 to 6 map to seven amplitude images; any other value keeps the current
				// image.
				switch (value) {
				case 0:
					mVolumnImageView.setImageResource(R.drawable.amp1);
					break;
				case 1:
					mVolumnImageView.setImageResource(R.drawable.amp2);
					break;
				case 2:
					mVolumnImageView.setImageResource(R.drawable.amp3);
					break;
				case 3:
					mVolumnImageView.setImageResource(R.drawable.amp4);
					break;
				case 4:
					mVolumnImageView.setImageResource(R.drawable.amp5);
					break;
				case 5:
					mVolumnImageView.setImageResource(R.drawable.amp6);
					break;
				case 6:
					mVolumnImageView.setImageResource(R.drawable.amp7);
					break;
				}
				// 每次回调累加500毫秒录音时长
				mRecordTime += 500;
				// The label changes only on whole seconds: 3000 shows 3 seconds and 3500 is
				// skipped; at 60000, time 60 gives minutes 1 and second 0.
				if (mRecordTime % 1000 == 0) {
					int time = mRecordTime / 1000;
					int minutes = time / 60;
					int second;
					if (minutes > 0) {
						second = time - minutes * 60;
						mVoiceTime.setText(minutes + "分" + second + "秒");
					} else {
						mVoiceTime.setText(String.valueOf(time) + "秒");
					}
				}

				// 限制在60秒以内
				if (mRecordTime / 1000 > 59) {
					isRecord = false;
					voiceHandler.sendEmptyMessage(1);
					Toast.makeText(DynamicListActivity.this, "语音动态最多只能录制60秒", Toast.LENGTH_SHORT)
							.show();
				}
				return 0;
			}
		});

	}

	private TextView mVoiceTime;

	/**
	 * Hands the finished recording to uploadVoiceFile, whose success callback reads the length
	 * from mRecordTime.
	 */
	private void scanNewvoiceFile(String newFilepath) {
		double vSeconds = mRecordTime / 1000;
		uploadVoiceFile(newFilepath);
	}

	private IMRecorder imrrecode = null;

	/**
	 * Created along with the activity on the main thread, so both messages run there and may
	 * update views.
	 */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The button label doubles as state, with the idle label meaning not recording;
				// recording starts only if the finger is still down.
				if (isRecord
						&& recordBtn.getText().toString().equals("按下说话")) {
					recordBtn.setText("松开停止");
					mIsSetMovedText = false;
					prepearVoiceWindow();
					mPopupWindow.showAtLocation(recordBtn, Gravity.CENTER, 0, 0);
					// A base path without extension; the code later reads mVoPath + ".amr" as the
					// recorded file.
					mVoPath = ZenberioPathServer.get().getVoiceCacheDir() + "v_"
							+ Long.toString(HTimeUtils.getUnixTimestamp());
					mRecordTime = 0;
					imrrecode.startRecord(mVoPath, "3");
				} else {
					isRecord = false;
					Toast.makeText(DynamicListActivity.this, "时间太短,无法录音", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				// Acts only while the recording label is shown, so stray or repeated stop messages
				// do nothing.
				if (recordBtn.getText().toString().equals("松开停止")) {
					recordBtn.setText("按下说话");
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					imrrecode.stopRecord();

					// If the finger did not drag away the file is uploaded; otherwise it is
					// deleted.
					if (!mIsSetMovedText) {
						scanNewvoiceFile(mVoPath + ".amr");
					} else {
						FileUtils.getInstance().deleteFile(mVoPath + ".amr");
					}
					isRecord = false;
				}
				break;
			}
		}
	};

	private AudPlayer maudplay;
	private ImageView voiceIv;

	@Override
	public void getVoiceGrade(int grade) {
		// Grades 0 to 2 cycle the tapped post's voice icon; nothing changes if no voice post has
		// been tapped yet.
		if(voiceIv != null){
			switch (grade) {
			case 0:
				voiceIv.setImageResource(R.drawable.dynamic_voice_1);
				break;
			case 1:
				voiceIv.setImageResource(R.drawable.dynamic_voice_2);
				break;
			case 2:
				voiceIv.setImageResource(R.drawable.dynamic_voice_3);
				break;
			}
		}
	}

	@Override
	public void onXLVRefresh() {
		// Pull-to-refresh goes back to page 1, which makes intiData replace the list and refresh
		// the header.
		requestPageNum = 1;
		getDynamicList(userId, requestPageNum);
	}
	
	/**
	 * 赞
	 * @param dynamicId
	 */
	public void praiseDynamic(final int dynamicId){
		// The service returns an int that is turned into a string, with "1" meaning success; any
		// caught exception leaves 0, which shows the failure toast.
		new CancelFrameworkService<Integer, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mIndicator = new Indicator(DynamicListActivity.this);
				mIndicator.show();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIndicator.dismiss();
				if(result != null && result.equals("1")){
					Toast.makeText(DynamicListActivity.this, "赞+1", Toast.LENGTH_SHORT).show();
					int size = dynamicList.size();
					for(int i = 0; i < size;i++){
						if(dynamicList.get(i).id == dynamicId){
							// Only the local count of the first post with this id goes up,
							// followed by one adapter refresh.
							dynamicList.get(i).praiseCount++;
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(DynamicListActivity.this, "赞失败", Toast.LENGTH_SHORT).show();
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
		}.executeOnExecutor(getSerialExecutor(), dynamicId);
	}
	
	/**
	 * Progress indicator for praiseDynamic, separate from the dialog field that the follow tasks
	 * use.
	 */
	Indicator mIndicator;
}
