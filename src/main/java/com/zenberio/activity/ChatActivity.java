package com.zenberio.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.bean.CallOrderBean;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicListBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.NowChatUser;
import com.zenberio.bean.PhraseBean;
import com.zenberio.bean.ThumbBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.PointDownloadProcess;
import com.zenberio.processcomp.PointUploadProcess;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.service.message.MessageSender;
import com.zenberio.ui.ChatMsgAdapter;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.zenberio.utils.audiocoding.IMRecorder;

import java.io.File;

/**
 * 单聊页面：对方昵称、本地保存的聊天记录（新到的消息定时读出），发送文字（含表情、常用语）、图片、视频、语音、
 * 位置、网络缓存文件、礼物，失败可重发；真心话大冒险（骰子、猜拳），按订单通话
 */
public class ChatActivity extends BaseActivity implements ChatMsgAdapter.OnUpdateMsgListener,
		MessageSender.OnSendResultListener, View.OnClickListener {

	/** 本地读取的聊天记录条数 */
	private static final int MSG_LOAD_COUNT = 50;
	/** 读取新到消息的间隔（毫秒） */
	private static final int FLASH_TIME = 3000;
	/** 拍照、相册选图、旋转确认 */
	private static final int CAMERA_CODE = 3022;
	private static final int PHOTO_PICKED_CODE = 3023;
	private static final int RORATE_CODE = 3024;
	/** 选择本地视频、录制视频、选择网络缓存文件 */
	private static final int VIDEO_PICKED_CODE = 3019;
	private static final int VIDEO_RECORD_CODE = 3020;
	private static final int CLOUD_FILE_CODE = 3025;
	/** 录音音量图标 */
	private static final int[] VOLUME_ICONS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	private int fromUserID;// 对方ID
	private String userName;// 对方昵称
	private String headUrl;// 对方头像
	private int fpoint;// 对方积分
	private String defalutMessage;// 进入聊天时预填的内容
	private boolean showGift;// 从技能页进入：提示送礼物

	private ListView mMsgListView;
	private EditText mInputEt;
	private GridView mFaceGridView;
	private View mAddPanel;
	private ChatMsgAdapter mAdapter;
	private List<MessageBean> mMsgList;
	private ArrayList<Integer> faces;
	/** 已显示的本地消息的最大ID，更大的为新到的消息 */
	private long mLastMsgId;
	private Handler mHandler = new Handler();

	private MessageDBControl messageDBControl;
	private MessageSender mMessageSender;
	private PointUploadProcess mUploadProcess;
	private GetLocationProcess mLocationProcess;
	private PointDownloadProcess mDownloadProcess;
	private IMRecorder mRecorder;
	private AudPlayer mAudPlayer;
	private HDialog mRecordDialog;
	private String mVoPath;// 录音文件（不含.amr）
	private int mRecordTime;// 录音时长(毫秒)
	private String mImagePath;// 拍照保存的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		// Must run before initView, which copies userName and headUrl into the adapter.
		getParams_2();
		messageDBControl = MessageDBControl.get();
		messageDBControl.initDB(this);
		mMessageSender = MessageSender.getInstance();
		mMessageSender.setSendResultListener(this);
		mUploadProcess = new PointUploadProcess(this, false);
		// Uploads run on the serial executor, one at a time in the order they were requested.
		mUploadProcess.setExecutor(getSerialExecutor());
		mUploadProcess.setMessageMutual((ImessageMutual) ServiceManager.getService(ServiceManager.SERVICE_MESSAGE));
		mRecorder = new IMRecorder();
		loadFaceArray();
		initView();
		// Called after initView because readPeer writes into mAdapter.
		if (TextUtils.isEmpty(userName)) {
			readPeer();
		}
		if (showGift && CommonUtils.getInstance().getIsShowGiftDialog(this)) {
			showGiftPrompt();
		}
	}

	/**
	 * 获取intent传过来的参数
	 */
	private void getParams_2() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras are missing, fromUserID stays 0 and the history is queried for user 0.
			fromUserID = bundle.getInt("fromuserid", 0);
			userName = bundle.getString("username");
			headUrl = bundle.getString("headurl");
			fpoint = bundle.getInt("fpoint", 0);
			defalutMessage = bundle.getString("defalutMessage");
			showGift = bundle.getBoolean("showgift");
		}
	}

	/**
	 * 从消息通知进入时只带对方ID：昵称和头像取自会话列表（消息页取到对方资料后）
	 */
	private void readPeer() {
		ChatItemBean chat = messageDBControl.queryChatMessage(fromUserID);
		// Only a stored name replaces the current one. Otherwise freshMessages keeps retrying
		// while userName is empty.
		if (chat != null && !TextUtils.isEmpty(chat.name)) {
			userName = chat.name;
			headUrl = chat.head;
			((TextView) findViewById(R.id.center_top_name_tv)).setText(userName);
			mAdapter.getUserInfo().fuserName = userName;
			mAdapter.getUserInfo().fheadUrl = headUrl;
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.center_top_name_tv)).setText(userName);
		findViewById(R.id.left_top_bt).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
		findViewById(R.id.face_btn).setOnClickListener(this);
		findViewById(R.id.add_tools).setOnClickListener(this);
		findViewById(R.id.add_pic_layout).setOnClickListener(this);
		findViewById(R.id.add_vioce_layout).setOnClickListener(this);
		findViewById(R.id.add_locat_layout).setOnClickListener(this);
		findViewById(R.id.add_video_layout).setOnClickListener(this);
		findViewById(R.id.add_file_layout).setOnClickListener(this);
		findViewById(R.id.add_gift_layout).setOnClickListener(this);
		findViewById(R.id.add_game_layout).setOnClickListener(this);
		findViewById(R.id.phrase_btn).setOnClickListener(this);
		findViewById(R.id.right_top_bt).setOnClickListener(this);
		mAddPanel = findViewById(R.id.add_hidden);
		mFaceGridView = (GridView) findViewById(R.id.face_gridview);
		mFaceGridView.setAdapter(new FaceAdapter(this, faces));
		mFaceGridView.setOnItemClickListener(faceClickListener);

		mMsgListView = (ListView) findViewById(R.id.chat_lv);
		mInputEt = (EditText) findViewById(R.id.input);
		if (!TextUtils.isEmpty(defalutMessage)) {
			mInputEt.setText(defalutMessage);
		}

		NowChatUser chatUser = new NowChatUser();
		chatUser.userID = Constant.userID;
		chatUser.userName = Constant.userNickName;
		chatUser.headUrl = Constant.userheadPortrait;
		chatUser.point = CommonUtils.getInstance().getUserPoint(this);
		chatUser.fuserID = fromUserID;
		chatUser.fuserName = userName;
		chatUser.fheadUrl = headUrl;
		chatUser.fpoint = fpoint;

		mMsgList = new ArrayList<MessageBean>();
		mAdapter = new ChatMsgAdapter(this, mMsgList, this);
		mAdapter.setUserInfo(chatUser);
		mAdapter.setFaceArray(faces);
		mMsgListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_bt:
			finish();
			break;
		case R.id.send_btn:
			String text = mInputEt.getText().toString();
			// Trimming is only for this check; the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(text.trim())) {
				Toast("不能发空白内容喔！");
				return;
			}
			// Text needs no upload, so it goes straight to MessageSender.
			sendMessage(registerMessage(MessageAnalysis.MSG_TEXT, text, 0, 0));
			mInputEt.setText("");
			mFaceGridView.setVisibility(View.GONE);
			break;
		case R.id.face_btn:
			mAddPanel.setVisibility(View.GONE);
			// The face grid and the add panel are mutually exclusive: opening one hides the other.
			mFaceGridView.setVisibility(mFaceGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.add_tools:
			mFaceGridView.setVisibility(View.GONE);
			mAddPanel.setVisibility(mAddPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.add_pic_layout:
			choosePicture();
			break;
		case R.id.add_vioce_layout:
			recordVoice();
			break;
		case R.id.add_locat_layout:
			sendPosition();
			break;
		case R.id.add_video_layout:
			chooseVideo();
			break;
		case R.id.add_file_layout:// 网络缓存文件
			mAddPanel.setVisibility(View.GONE);
			startActivityForResult(new Intent(this, CloudFileActivity.class), CLOUD_FILE_CODE);
			break;
		case R.id.add_gift_layout:
			mAddPanel.setVisibility(View.GONE);
			ShowGiftView();
			break;
		case R.id.add_game_layout:
			showGameDialog();
			break;
		case R.id.phrase_btn:
			choosePhrase();
			break;
		case R.id.right_top_bt:// 电话联系、我的订单
			new ChatPupWindow(this, new ChatPupWindow.PupWindowCallBack() {

				@Override
				public void selectFun(int index) {
					if (index == 1) {
						getCallOrders();
					} else {
						startActivity(new Intent(ChatActivity.this, MyorderActivity.class));
					}
				}
			}).showAsDropDown(v);
			break;
		case R.id.voice_stop:// 停止录音并发送
			mRecorder.stopRecord();
			mRecordDialog.dismiss();
			// Integer division truncates the length, e.g. 3500 ms is sent as 3 seconds and
			// anything under 1 s as 0.
			sendMediaMessage(MessageAnalysis.MSG_VOICE, mVoPath + ".amr", mRecordTime / 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 正在聊天的对象，收到他的消息不再提示为新消息
		Constant.fromUserID = fromUserID;
		loadMessages();
		// The first poll comes one FLASH_TIME after the initial load, and onPause cancels it.
		mHandler.postDelayed(freshMessages, FLASH_TIME);
	}

	@Override
	protected void onPause() {
		// Zero clears the current chat peer, so this user's messages are reported as new again.
		Constant.fromUserID = 0;
		mHandler.removeCallbacks(freshMessages);
		// Stops playback so audio does not continue once the page is paused.
		if (mAudPlayer != null) {
			mAudPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the listener set in onCreate, so results from the shared sender no longer reach
		// this destroyed activity.
		mMessageSender.setSendResultListener(null);
		super.onDestroy();
	}

	/**
	 * 读取本地保存的聊天记录（最近的MSG_LOAD_COUNT条，按时间先后），会话的未读数清零
	 */
	private void loadMessages() {
		List<MessageBean> list = messageDBControl.queryMsgList(Constant.userID, fromUserID, MSG_LOAD_COUNT);
		// Every load replaces the whole list with what is stored locally.
		mMsgList.clear();
		if (list != null) {
			for (MessageBean bean : list) {
				MessageAnalysis.json2Message(bean);
				mMsgList.add(bean);
				// mLastMsgId is never reset, so it only grows across resumes and reloads.
				mLastMsgId = Math.max(mLastMsgId, bean.id);
			}
		}
		if (!mMsgList.isEmpty()) {
			// The latest message updates the conversation row. An empty history leaves that row
			// untouched.
			messageDBControl.updateChatTable(mMsgList.get(mMsgList.size() - 1), true, true);
		}
		mAdapter.notifyDataSetChanged();
		mMsgListView.setSelection(mMsgList.size() - 1);
	}

	/**
	 * 消息服务收到的本聊天对象的消息已存入本地（不提示新消息），定时读出显示
	 */
	private Runnable freshMessages = new Runnable() {

		@Override
		public void run() {
			// Only looks for messages newer than mLastMsgId; finding any triggers a full reload of
			// the latest MSG_LOAD_COUNT.
			List<MessageBean> list = messageDBControl.queryMsgList(Constant.userID, fromUserID, mLastMsgId);
			if (list != null && !list.isEmpty()) {
				loadMessages();
			}
			if (TextUtils.isEmpty(userName)) {
				readPeer();
			}
			// The task reschedules itself until onPause removes it.
			mHandler.postDelayed(this, FLASH_TIME);
		}
	};

	/**
	 * 初始化表情
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			// Loads smiley_0 to smiley_103. A missing resource is skipped and shifts later
			// positions, so a position equals n only while every face exists.
			for (int i = 0; i < 104; i++) {
				try {
					// Looks up the R.drawable field by name through reflection.
					int id = Integer.parseInt(R.drawable.class.getDeclaredField("smiley_" + i)
							.get(null).toString());
					faces.add(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 点表情：以"<!n!>"插入输入框，显示为表情图
	 */
	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(position));
			// The tag carries the grid position, e.g. the fifth face becomes "<!4!>". The adapter
			// is given the same faces list through setFaceArray.
			String str = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(str);
			// The span covers the whole tag, so it is shown as one image while the text keeps the
			// tag.
			spannableString.setSpan(new ImageSpan(ChatActivity.this, bitmap), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mInputEt.getEditableText().append(spannableString);
		}
	};

	/**
	 * 登记消息到本地消息表（获取ID）并显示：文字、图片或语音的本地路径、位置的地址
	 */
	private MessageBean registerMessage(int type, String text, double x, double y) {
		MessageBean messageBean = new MessageBean();
		messageBean.setType(type);
		// The JSON content is built here so that it is stored. Text and coordinates are set only
		// on the returned bean.
		messageBean.setContent(MessageAnalysis.Message2Json(type, text, x, y));
		messageBean.setDateTime(HTimeUtils.getUnixTimestamp());
		messageBean.setIsSend(1);
		messageBean.setFromUserID(fromUserID);
		messageBean.setIsSuccess(1);
		messageBean.setUserID(Constant.userID);
		messageBean.setMsgID(0L);
		messageBean.setHead(headUrl);
		messageBean.setName(userName);
		// The returned bean replaces the local one. Its id is what onSendState and resend rely on.
		messageBean = messageDBControl.addMessageforResult(messageBean);// 登记消息，获取消息ID
		messageBean.setText(text);
		messageBean.setX(x);
		messageBean.setY(y);
		mMsgList.add(messageBean);
		mAdapter.notifyDataSetChanged();
		mMsgListView.setSelection(mMsgList.size() - 1);
		messageDBControl.updateChatTable(messageBean, true, true);
		return messageBean;
	}

	/** 交给MessageSender发送 */
	private void sendMessage(MessageBean messageBean) {
		mMessageSender.pushQueue(messageBean);
		mMessageSender.executeSend();
	}

	/**
	 * 图片、语音：先上传文件，上传成功后以文件地址发送
	 */
	private void sendMediaMessage(int type, String path, int seconds) {
		mAddPanel.setVisibility(View.GONE);
		// The duration in seconds travels as x; pictures and videos pass 0.
		upload(registerMessage(type, path, seconds, 0));
	}

	private void upload(MessageBean messageBean) {
		// Voice is the default, so any type other than picture or video is uploaded as voice.
		String type = PointUploadProcess.UPL_TYPE_VOICE;
		if (messageBean.type == MessageAnalysis.MSG_PIC) {
			type = PointUploadProcess.UPL_TYPE_IM;
		} else if (messageBean.type == MessageAnalysis.MSG_VIDEO) {
			type = PointUploadProcess.ITR_TYPE_VIDEO;
		}
		// getText() still holds the local file path at this point.
		mUploadProcess.toUpLoad(type, "", messageBean.getText(), messageBean);
	}

	/**
	 * 点发送失败的图标重发：未上传成功的图片、语音重新上传
	 */
	public void resend(View v) {
		// The view tag holds the message's position in mMsgList.
		MessageBean messageBean = mMsgList.get((Integer) v.getTag());
		messageBean.setIsSuccess(MessageAnalysis.SEND_SENDING);
		messageDBControl.updateSendMessage(messageBean.id, MessageAnalysis.SEND_SENDING);
		mAdapter.notifyDataSetChanged();
		boolean media = messageBean.type == MessageAnalysis.MSG_PIC || messageBean.type == MessageAnalysis.MSG_VOICE
				|| messageBean.type == MessageAnalysis.MSG_VIDEO;
		// Media content without "http" has not been uploaded yet and is uploaded again. Everything
		// else is resent as stored.
		if (media && !messageBean.getContent().contains("http")) {
			upload(messageBean);
		} else {
			sendMessage(messageBean);
		}
	}

	/**
	 * 选择图片：拍照或从相册选择
	 */
	private void choosePicture() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							// The timestamp gives each photo a distinct file name. mImagePath is
							// read back in onActivityResult.
							mImagePath = ZenberioPathServer.get().getMineHeadPicPath()
									+ String.valueOf(System.currentTimeMillis()) + ".jpg";
							// With EXTRA_OUTPUT the camera writes to this file, so CAMERA_CODE
							// ignores data and uses mImagePath.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImagePath)));
							startActivityForResult(intent, CAMERA_CODE);
						} else {
							try {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, PHOTO_PICKED_CODE);
							} catch (ActivityNotFoundException e) {
								Toast("系统没有相应的程序");
							}
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_CODE:
			intoRorateImage(mImagePath);
			break;
		case PHOTO_PICKED_CODE:// 从相册选取一张图片
			Uri selectedImage = data.getData();
			String path;
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(selectedImage, new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				cursor.moveToFirst();
				// If the DATA column cannot be read, the path falls back to the raw Uri path
				// below.
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			} catch (Exception e) {
				path = selectedImage.getPath();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			intoRorateImage(path);
			break;
		case RORATE_CODE:
			String bitmapPath = data.getExtras().getString("bitmappath");
			if (!TextUtils.isEmpty(bitmapPath)) {
				sendMediaMessage(MessageAnalysis.MSG_PIC, bitmapPath, 0);
			}
			break;
		case VIDEO_PICKED_CODE:// 选中的视频由FilterVideoActivity以"selectedVideo"传回
			// The parameter is removed as it is read, so the same selection cannot be sent twice.
			Map<Integer, ThumbBean> videos = (Map<Integer, ThumbBean>) receiveInternalActivityParam("selectedVideo");
			if (videos != null) {
				for (ThumbBean video : videos.values()) {
					// Each selected video becomes its own message, using its thumbPath as the file
					// to upload.
					sendMediaMessage(MessageAnalysis.MSG_VIDEO, video.thumbPath, 0);
				}
			}
			break;
		case VIDEO_RECORD_CODE:
			sendMediaMessage(MessageAnalysis.MSG_VIDEO, data.getStringExtra("videoPath"), 0);
			break;
		case CLOUD_FILE_CODE:// 已上传的文件直接以地址发送，文件类型1图片、3其他（语音）、5视频即消息类型
			Map<Integer, CloudFileBean> files = (Map<Integer, CloudFileBean>) receiveInternalActivityParam("selectedCloudFile");
			if (files != null) {
				for (CloudFileBean file : files.values()) {
					// These files are already remote, so they are sent without an upload.
					sendMessage(registerMessage(file.fileType, file.fileUrl, 0, 0));
				}
			}
			break;
		default:
			break;
		}
	}

	/** 旋转确认图片 */
	private void intoRorateImage(String path) {
		Intent intent = new Intent(this, RorateImage.class);
		intent.putExtra("localpath", path);
		startActivityForResult(intent, RORATE_CODE);
	}

	/**
	 * 视频：拍摄或从本地选择（10M以下的mp4）
	 */
	private void chooseVideo() {
		mAddPanel.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.dialog_select_video, null);
		final HDialog dialog = new HDialog(this, R.style.detail_dialog);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.take_video) {
					startActivityForResult(new Intent(ChatActivity.this, RecordVideoActivity.class), VIDEO_RECORD_CODE);
				} else {
					startActivityForResult(new Intent(ChatActivity.this, FilterVideoActivity.class), VIDEO_PICKED_CODE);
				}
			}
		};
		view.findViewById(R.id.take_video).setOnClickListener(listener);
		view.findViewById(R.id.select_video).setOnClickListener(listener);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 点视频消息：网络地址先下载到缓存（本地文件直接），再播放
	 */
	public void playVideo(View v) {
		// The tag is "video" followed by the address, e.g. "videoabc.mp4" gives "abc.mp4". Other
		// tags are ignored.
		if (v.getTag() == null || !v.getTag().toString().startsWith("video")) {
			return;
		}
		String url = v.getTag().toString().substring("video".length());
		// Created once and reused. The listener bound here handles every later download.
		if (mDownloadProcess == null) {
			mDownloadProcess = new PointDownloadProcess(this, true);
			mDownloadProcess.setExecutor(getSerialExecutor());
			mDownloadProcess.setDownloadListener(new PointDownloadProcess.OnFileDownloadListener() {

				@Override
				public void onDownloadFailure() {
					Toast("视频获取失败");
				}

				@Override
				public void onDowmloadSuccess(String savePath) {
					Intent intent = new Intent(ChatActivity.this, VideoScanActivity.class);
					intent.putExtra("play_url", savePath);
					startActivity(intent);
				}
			});
		}
		// The cache key is derived from the URL.
		mDownloadProcess.toLoad(url, ImageCacheFactory.generateDatKey(url));
	}

	/**
	 * 常用语（在常用语设置中添加）：选中的加到输入框
	 */
	private void choosePhrase() {
		mAddPanel.setVisibility(View.GONE);
		// This is a static app-wide list, and it is null if the phrases were never loaded.
		final List<PhraseBean> phrases = ApplicationEx.phraseList;
		if (phrases == null || phrases.isEmpty()) {
			Toast("您还没有添加过任何常用语");
			return;
		}
		String[] items = new String[phrases.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = phrases.get(i).content;
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes phrases directly because items were built in the same order.
				mInputEt.getEditableText().append(phrases.get(which).content);
			}
		}).show();
	}

	/**
	 * 真心话大冒险：选择题目等级和玩法，游戏创建后发出双方的骰子点数（1-6）或猜拳手势（1石头 2剪刀 3布），
	 * 以"我的_对方的"发送
	 */
	private void showGameDialog() {
		mAddPanel.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.chat_add_adventure_layout, null);
		final RadioGroup rank = (RadioGroup) view.findViewById(R.id.rank_radiogroup);
		final RadioButton dice = (RadioButton) view.findViewById(R.id.method_dice);
		final HDialog dialog = new HDialog(this, R.style.detail_dialog);
		view.findViewById(R.id.start_game_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Grade "3" is used unless the low or middle button is checked.
				String grade = "3";
				if (rank.getCheckedRadioButtonId() == R.id.rank_low) {
					grade = "1";
				} else if (rank.getCheckedRadioButtonId() == R.id.rank_middle) {
					grade = "2";
				}
				// Dice unchecked means morra.
				createGame(grade, dice.isChecked());
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void createGame(String grade, final boolean isDice) {
		new CancelFrameworkService<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean created = false;
				try {
					createPublicPlatformService();
					// 玩法：5骰子、4猜拳（与真心话大冒险技能相同）；每局一题
					created = mPublicPlatformService.getCreateGameReesult(String.valueOf(fromUserID), params[0],
							params[1], "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return created;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// doInBackground always returns a Boolean, so result is never null here.
				if (!result) {
					Toast("创建游戏失败，请稍后重试");
					return;
				}
				Random random = new Random();
				// Dice give values 1 to 6 and morra 1 to 3. The first value is the sender's and
				// the second the peer's, e.g. "4_2".
				int max = isDice ? 6 : 3;
				sendMessage(registerMessage(isDice ? MessageAnalysis.MSG_DICE : MessageAnalysis.MSG_MORRA,
						(random.nextInt(max) + 1) + "_" + (random.nextInt(max) + 1), 0, 0));
			}
		}.executeOnExecutor(getSerialExecutor(), grade, isDice ? "5" : "4");
	}

	/**
	 * 电话联系：选择与对方的订单，由服务器回拨双方（通话时长由SkillsTabActivity按ApplicationEx.callId上报）
	 */
	private void getCallOrders() {
		new CancelFrameworkService<String, Void, List<CallOrderBean>>() {

			@Override
			protected List<CallOrderBean> doInBackground(String... params) {
				List<CallOrderBean> orders = null;
				try {
					createPublicPlatformService();
					orders = mPublicPlatformService.getCallOrderList(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return orders;
			}

			@Override
			protected void onPostExecute(List<CallOrderBean> result) {
				super.onPostExecute(result);
				// null means the request failed, while an empty list means the two users have no
				// orders.
				if (result == null) {
					Toast("获取订单失败，请稍后重试");
				} else if (result.isEmpty()) {
					Toast("你们之间还没有订单，无法通话");
				} else {
					new CallOrderWindow(ChatActivity.this, result, new CallOrderWindow.CallBack() {

						@Override
						public void select(CallOrderBean mBean) {
							// Stored before the call is placed, so the duration is reported
							// against this order's command.
							ApplicationEx.callId = mBean.command;
							callserverinst(mBean.command, mBean.content);
							new CallWaitingPupWindow(ChatActivity.this, userName, headUrl, ChatActivity.this)
									.showAtLocation(mMsgListView, Gravity.CENTER, 0, 0);
						}
					}).showAtLocation(mMsgListView, Gravity.CENTER, 0, 0);
				}
			}
		}.executeOnExecutor(getSerialExecutor(), String.valueOf(fromUserID));
	}

	/**
	 * 录音：点"点此发送"停止并发送，返回键取消
	 */
	private void recordVoice() {
		// No extension here; the file is read back as mVoPath + ".amr" when sending or cancelling.
		mVoPath = ZenberioPathServer.get().getVoiceCacheDir() + "v_" + Long.toString(HTimeUtils.getUnixTimestamp());
		// Resets the length so each recording starts from 0.
		mRecordTime = 0;
		View view = getLayoutInflater().inflate(R.layout.pop_record_layout, null);
		final ImageView volumeView = (ImageView) view.findViewById(R.id.voice_valume);
		final TextView timeView = (TextView) view.findViewById(R.id.voice_time);
		TextView voiceStop = (TextView) view.findViewById(R.id.voice_stop);
		voiceStop.setText("点此发送");
		// This activity's onClick handles R.id.voice_stop by stopping and sending.
		voiceStop.setOnClickListener(this);
		mRecorder.setVMChangeListener(new IMRecorder.VMChangeListener() {

			@Override
			public int onVMChanged(int value) {
				// value is used directly as an index, so it must be between 0 and 6.
				volumeView.setImageResource(VOLUME_ICONS[value]);
				// Each callback counts as 500 ms, e.g. 7 callbacks give 3500 ms, shown as "3秒".
				mRecordTime += 500;
				timeView.setText(mRecordTime / 1000 + "秒");
				return 0;
			}
		});
		mRecordDialog = new HDialog(this, R.style.nobg_dialog);
		// The dialog is half the screen width.
		mRecordDialog.setContentView(view, Constant.screenWidth / 2);
		mRecordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mRecorder.stopRecord();
				// Cancelling discards the partial recording.
				new File(mVoPath + ".amr").delete();
			}
		});
		mRecordDialog.show();
		mRecorder.startRecord(mVoPath, PointUploadProcess.UPL_TYPE_VOICE);
	}

	/**
	 * 点语音消息：播放（本地文件直接播放，网络地址先下载到语音缓存），再点停止
	 */
	public void playVoice(View v) {
		MessageBean messageBean = (MessageBean) v.getTag();
		if (mAudPlayer == null) {
			mAudPlayer = new AudPlayer(this);
		}
		// While something is playing, a tap on any voice message only stops playback.
		if (mAudPlayer.isPlaying()) {
			mAudPlayer.stop();
			return;
		}
		String url = messageBean.getText();
		mAudPlayer.setVoicePlayingView((ImageView) v.findViewById(R.id.cvoice_icon),
				messageBean.getIsSend() == MessageAnalysis.MESSAGE_COME, false);
		// The cache file name is the part after the last "/", e.g. "a/b.amr" gives "b.amr". A path
		// with no "/" is used whole.
		mAudPlayer.initPlay(url, ZenberioPathServer.get().getVoiceCacheDir() + url.substring(url.lastIndexOf("/") + 1));
	}

	/**
	 * 发送当前位置：定位成功后发送地址和经纬度
	 */
	private void sendPosition() {
		mAddPanel.setVisibility(View.GONE);
		if (mLocationProcess == null) {
			mLocationProcess = new GetLocationProcess(this, new GetLocationProcess.OnBaiduLocationListener() {

				@Override
				public void onReceiveLocation(double lontitude, double latitude, String address) {
					// Longitude is stored as x and latitude as y.
					sendMessage(registerMessage(MessageAnalysis.MSG_POSITION, address, lontitude, latitude));
				}

				@Override
				public void onLocationFailure() {
					Toast("定位失败，请稍后重试");
				}
			});
		}
		// Coordinates are requested in bd09ll and are passed unchanged to the map by showMap.
		mLocationProcess.requestMyLocation("bd09ll");
	}

	/**
	 * 点位置消息：在地图上查看
	 */
	public void showMap(View v) {
		ChatMsgAdapter.Hlocation location = (ChatMsgAdapter.Hlocation) v.getTag();
		Intent intent = new Intent(this, BDMapActivity.class);
		intent.putExtra("lon", location.lon);
		intent.putExtra("lan", location.lan);
		startActivity(intent);
	}

	@Override
	public void onfleshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSendState(long messageid, int state, int progress) {
		for (MessageBean bean : mMsgList) {
			// Matches the local id from addMessageforResult. Messages no longer in the list are
			// ignored.
			if (bean.id == messageid) {
				bean.setIsSuccess(state);
				bean.progress = progress;
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 骰子动画播完后，把该消息标记为已读，不再重播
	 */
	@Override
	public void changeReadStatus(int position) {
		// Guards against a position beyond the list after a reload.
		if (position < mMsgList.size()) {
			MessageBean bean = mMsgList.get(position);
			bean.isRead = 1;
			messageDBControl.updateMessageIsRead(bean.id, 1);
		}
	}

	/**
	 * 推送消息中的服务链接：把链接ID和显示内容交给服务器处理
	 */
	public void callserverinst(String contentId, String showContent) {
		new CancelFrameworkService<String, Void, StatusBean>() {

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean state = null;
				try {
					createSeckeyPlatformService();
					state = mSeckeyPlatformService.callserverinst(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return state;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast("操作失败，请稍后重试");
				} else if (!TextUtils.isEmpty(result.message)) {
					Toast(result.message);
				}
			}
		}.executeOnExecutor(getSerialExecutor(), contentId, showContent);
	}

	/**
	 * 掷骰子：随机1-6点，把点数交给服务器，该条邀请标记为已读
	 */
	public void createDiceMessage(String contentId, int position) {
		changeReadStatus(position);
		mAdapter.notifyDataSetChanged();
		// nextInt(6) + 1 gives 1 to 6.
		int diceNumber = new Random().nextInt(6) + 1;
		callserverinst(contentId, String.valueOf(diceNumber));
	}

	/**
	 * 去充值
	 */
	public void gotoPrepayActivity() {
		Intent intent = new Intent(this, MyWalletActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入聊天时提示送礼物，勾选"不再提示"后不再出现
	 */
	private void showGiftPrompt() {
		View view = getLayoutInflater().inflate(R.layout.gift_dialog, null);
		final CheckBox noMore = (CheckBox) view.findViewById(R.id.sdialog_check);
		final HDialog dialog = new HDialog(this, R.style.detail_dialog);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (noMore.isChecked()) {
					CommonUtils.getInstance().saveIsShowGiftDialog(ChatActivity.this, false);
				}
				if (v.getId() == R.id.sdialog_getdetail) {
					ShowGiftView();
				}
			}
		};
		view.findViewById(R.id.sdialog_getdetail).setOnClickListener(listener);
		view.findViewById(R.id.sdialog_cancle).setOnClickListener(listener);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 选择礼物送给对方
	 */
	public void ShowGiftView() {
		new CancelFrameworkService<Void, Void, ArrayList<GiftBean>>() {

			@Override
			protected ArrayList<GiftBean> doInBackground(Void... params) {
				ArrayList<GiftBean> gifts = null;
				try {
					createSeckeyPlatformService();
					gifts = mSeckeyPlatformService.getUserGift();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return gifts;
			}

			@Override
			protected void onPostExecute(final ArrayList<GiftBean> result) {
				super.onPostExecute(result);
				if (result == null || result.isEmpty()) {
					Toast("获取礼物失败");
					return;
				}
				String[] items = new String[result.size()];
				for (int i = 0; i < items.length; i++) {
					// e.g. a name, two spaces, then the price followed by 元.
					items[i] = result.get(i).name + "  " + result.get(i).price + "元";
				}
				new AlertDialog.Builder(ChatActivity.this).setTitle("送礼物")
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the gift's position in the list, and it is later sent
								// as the message's x.
								giveGift(which, result.get(which));
							}
						}).show();
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	/**
	 * 赠送成功后发出礼物消息（礼物的序号对应礼物图片），余额不足时去充值
	 */
	private void giveGift(final int index, final GiftBean gift) {
		new CancelFrameworkService<Integer, Void, GivegiftBean>() {

			@Override
			protected GivegiftBean doInBackground(Integer... params) {
				GivegiftBean state = null;
				try {
					createSeckeyPlatformService();
					state = mSeckeyPlatformService.giveGiftState(fromUserID, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return state;
			}

			@Override
			protected void onPostExecute(GivegiftBean result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast("赠送失败");
				} else if ("1".equals(result.state)) {
					Toast("赠送成功");
					// The gift's index travels as x and picks the gift picture.
					sendMessage(registerMessage(MessageAnalysis.MSG_GIFT, "送给你一个" + gift.name, index, 0));
				} else {
					Toast(result.errormess);
					// The wallet opens only when the balance is below the price; other failures
					// just show the message.
					if (result.balance < gift.price) {
						gotoPrepayActivity();
					}
				}
			}
		}.executeOnExecutor(getSerialExecutor(), gift.id);
	}

	/**
	 * 查看动态详情：只带动态ID，其余内容由详情页从服务器获取
	 */
	public void gotoDynamicDetails(int dynamicId) {
		DynamicBean dynamicBean = new DynamicBean();
		dynamicBean.id = dynamicId;
		DynamicListBean userBean = new DynamicListBean();
		// userId is this user's own ID.
		userBean.userId = Constant.userID;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("getAllData", true);
		bundle.putSerializable("dynamicInfo", dynamicBean);
		bundle.putSerializable("userInfo", userBean);
		intent.putExtras(bundle);
		intent.setClass(this, DynamicDetailsActivity.class);
		startActivity(intent);
	}
}
