package com.zenberio.activity;

import java.util.ArrayList;
import java.util.List;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicListBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.NowChatUser;
import com.zenberio.processcomp.GetLocationProcess;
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
 * 单聊页面：对方昵称、本地保存的聊天记录（新到的消息定时读出），发送文字（含表情）、图片、语音、位置，失败可重发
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
	/** 录音音量图标 */
	private static final int[] VOLUME_ICONS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	private int fromUserID;// 对方ID
	private String userName;// 对方昵称
	private String headUrl;// 对方头像
	private int fpoint;// 对方积分
	private String defalutMessage;// 进入聊天时预填的内容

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
		getParams_2();
		messageDBControl = MessageDBControl.get();
		messageDBControl.initDB(this);
		mMessageSender = MessageSender.getInstance();
		mMessageSender.setSendResultListener(this);
		mUploadProcess = new PointUploadProcess(this, false);
		mUploadProcess.setExecutor(getSerialExecutor());
		mUploadProcess.setMessageMutual((ImessageMutual) ServiceManager.getService(ServiceManager.SERVICE_MESSAGE));
		mRecorder = new IMRecorder();
		loadFaceArray();
		initView();
		if (TextUtils.isEmpty(userName)) {
			readPeer();
		}
	}

	/**
	 * 获取intent传过来的参数
	 */
	private void getParams_2() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromUserID = bundle.getInt("fromuserid", 0);
			userName = bundle.getString("username");
			headUrl = bundle.getString("headurl");
			fpoint = bundle.getInt("fpoint", 0);
			defalutMessage = bundle.getString("defalutMessage");
		}
	}

	/**
	 * 从消息通知进入时只带对方ID：昵称和头像取自会话列表（消息页取到对方资料后）
	 */
	private void readPeer() {
		ChatItemBean chat = messageDBControl.queryChatMessage(fromUserID);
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
			if (TextUtils.isEmpty(text.trim())) {
				Toast("不能发空白内容喔！");
				return;
			}
			sendMessage(registerMessage(MessageAnalysis.MSG_TEXT, text, 0, 0));
			mInputEt.setText("");
			mFaceGridView.setVisibility(View.GONE);
			break;
		case R.id.face_btn:
			mAddPanel.setVisibility(View.GONE);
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
		case R.id.voice_stop:// 停止录音并发送
			mRecorder.stopRecord();
			mRecordDialog.dismiss();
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
		mHandler.postDelayed(freshMessages, FLASH_TIME);
	}

	@Override
	protected void onPause() {
		Constant.fromUserID = 0;
		mHandler.removeCallbacks(freshMessages);
		if (mAudPlayer != null) {
			mAudPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMessageSender.setSendResultListener(null);
		super.onDestroy();
	}

	/**
	 * 读取本地保存的聊天记录（最近的MSG_LOAD_COUNT条，按时间先后），会话的未读数清零
	 */
	private void loadMessages() {
		List<MessageBean> list = messageDBControl.queryMsgList(Constant.userID, fromUserID, MSG_LOAD_COUNT);
		mMsgList.clear();
		if (list != null) {
			for (MessageBean bean : list) {
				MessageAnalysis.json2Message(bean);
				mMsgList.add(bean);
				mLastMsgId = Math.max(mLastMsgId, bean.id);
			}
		}
		if (!mMsgList.isEmpty()) {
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
			List<MessageBean> list = messageDBControl.queryMsgList(Constant.userID, fromUserID, mLastMsgId);
			if (list != null && !list.isEmpty()) {
				loadMessages();
			}
			if (TextUtils.isEmpty(userName)) {
				readPeer();
			}
			mHandler.postDelayed(this, FLASH_TIME);
		}
	};

	/**
	 * 初始化表情
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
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

	/**
	 * 点表情：以"<!n!>"插入输入框，显示为表情图
	 */
	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(position));
			String str = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(str);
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
		messageBean.setContent(MessageAnalysis.Message2Json(type, text, x, y));
		messageBean.setDateTime(HTimeUtils.getUnixTimestamp());
		messageBean.setIsSend(1);
		messageBean.setFromUserID(fromUserID);
		messageBean.setIsSuccess(1);
		messageBean.setUserID(Constant.userID);
		messageBean.setMsgID(0L);
		messageBean.setHead(headUrl);
		messageBean.setName(userName);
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
		upload(registerMessage(type, path, seconds, 0));
	}

	private void upload(MessageBean messageBean) {
		mUploadProcess.toUpLoad(messageBean.type == MessageAnalysis.MSG_PIC ? PointUploadProcess.UPL_TYPE_IM
				: PointUploadProcess.UPL_TYPE_VOICE, "", messageBean.getText(), messageBean);
	}

	/**
	 * 点发送失败的图标重发：未上传成功的图片、语音重新上传
	 */
	public void resend(View v) {
		MessageBean messageBean = mMsgList.get((Integer) v.getTag());
		messageBean.setIsSuccess(MessageAnalysis.SEND_SENDING);
		messageDBControl.updateSendMessage(messageBean.id, MessageAnalysis.SEND_SENDING);
		mAdapter.notifyDataSetChanged();
		boolean media = messageBean.type == MessageAnalysis.MSG_PIC || messageBean.type == MessageAnalysis.MSG_VOICE;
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
							mImagePath = ZenberioPathServer.get().getMineHeadPicPath()
									+ String.valueOf(System.currentTimeMillis()) + ".jpg";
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
	 * 录音：点"点此发送"停止并发送，返回键取消
	 */
	private void recordVoice() {
		mVoPath = ZenberioPathServer.get().getVoiceCacheDir() + "v_" + Long.toString(HTimeUtils.getUnixTimestamp());
		mRecordTime = 0;
		View view = getLayoutInflater().inflate(R.layout.pop_record_layout, null);
		final ImageView volumeView = (ImageView) view.findViewById(R.id.voice_valume);
		final TextView timeView = (TextView) view.findViewById(R.id.voice_time);
		TextView voiceStop = (TextView) view.findViewById(R.id.voice_stop);
		voiceStop.setText("点此发送");
		voiceStop.setOnClickListener(this);
		mRecorder.setVMChangeListener(new IMRecorder.VMChangeListener() {

			@Override
			public int onVMChanged(int value) {
				volumeView.setImageResource(VOLUME_ICONS[value]);
				mRecordTime += 500;
				timeView.setText(mRecordTime / 1000 + "秒");
				return 0;
			}
		});
		mRecordDialog = new HDialog(this, R.style.nobg_dialog);
		mRecordDialog.setContentView(view, Constant.screenWidth / 2);
		mRecordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mRecorder.stopRecord();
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
		if (mAudPlayer.isPlaying()) {
			mAudPlayer.stop();
			return;
		}
		String url = messageBean.getText();
		mAudPlayer.setVoicePlayingView((ImageView) v.findViewById(R.id.cvoice_icon),
				messageBean.getIsSend() == MessageAnalysis.MESSAGE_COME, false);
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
					sendMessage(registerMessage(MessageAnalysis.MSG_POSITION, address, lontitude, latitude));
				}

				@Override
				public void onLocationFailure() {
					Toast("定位失败，请稍后重试");
				}
			});
		}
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
					items[i] = result.get(i).name + "  " + result.get(i).price + "元";
				}
				new AlertDialog.Builder(ChatActivity.this).setTitle("送礼物")
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								giveGift(result.get(which).id);
							}
						}).show();
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	private void giveGift(int giftId) {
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
				} else {
					Toast(result.errormess);
				}
			}
		}.executeOnExecutor(getSerialExecutor(), giftId);
	}

	/**
	 * 查看动态详情：只带动态ID，其余内容由详情页从服务器获取
	 */
	public void gotoDynamicDetails(int dynamicId) {
		DynamicBean dynamicBean = new DynamicBean();
		dynamicBean.id = dynamicId;
		DynamicListBean userBean = new DynamicListBean();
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
