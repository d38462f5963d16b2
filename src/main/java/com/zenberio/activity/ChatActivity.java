package com.zenberio.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicListBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.NowChatUser;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.service.message.MessageSender;
import com.zenberio.ui.ChatMsgAdapter;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;

/**
 * 单聊页面：对方昵称、本地保存的聊天记录、文字输入栏
 */
public class ChatActivity extends BaseActivity implements ChatMsgAdapter.OnUpdateMsgListener,
		MessageSender.OnSendResultListener {

	/** 本地读取的聊天记录条数 */
	private static final int MSG_LOAD_COUNT = 50;

	private int fromUserID;// 对方ID
	private String userName;// 对方昵称
	private String headUrl;// 对方头像
	private int fpoint;// 对方积分
	private String defalutMessage;// 进入聊天时预填的内容

	private ListView mMsgListView;
	private EditText mInputEt;
	private ChatMsgAdapter mAdapter;
	private List<MessageBean> mMsgList;
	private ArrayList<Integer> faces;

	private MessageDBControl messageDBControl;
	private MessageSender mMessageSender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		getParams_2();
		messageDBControl = MessageDBControl.get();
		messageDBControl.initDB(this);
		mMessageSender = MessageSender.getInstance();
		mMessageSender.setSendResultListener(this);
		loadFaceArray();
		initView();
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

	private void initView() {
		((TextView) findViewById(R.id.center_top_name_tv)).setText(userName);
		((ImageView) findViewById(R.id.left_top_bt)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mMsgListView = (ListView) findViewById(R.id.chat_lv);
		mInputEt = (EditText) findViewById(R.id.input);
		if (!TextUtils.isEmpty(defalutMessage)) {
			mInputEt.setText(defalutMessage);
		}
		((Button) findViewById(R.id.send_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = mInputEt.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					Toast("不能发空白内容喔！");
					return;
				}
				sendTextMessage(text);
				mInputEt.setText("");
			}
		});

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
	protected void onResume() {
		super.onResume();
		// 正在聊天的对象，收到他的消息不再提示为新消息
		Constant.fromUserID = fromUserID;
		loadMessages();
	}

	@Override
	protected void onPause() {
		Constant.fromUserID = 0;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMessageSender.setSendResultListener(null);
		super.onDestroy();
	}

	/**
	 * 读取本地保存的聊天记录（最近的MSG_LOAD_COUNT条，按时间先后）
	 */
	private void loadMessages() {
		List<MessageBean> list = messageDBControl.queryMsgList(Constant.userID, fromUserID, MSG_LOAD_COUNT);
		mMsgList.clear();
		if (list != null) {
			for (MessageBean bean : list) {
				MessageAnalysis.json2Message(bean);
				mMsgList.add(bean);
			}
		}
		mAdapter.notifyDataSetChanged();
		mMsgListView.setSelection(mMsgList.size() - 1);
	}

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
	 * 发送文字消息：先登记到本地消息表获取ID，再交给MessageSender发送
	 */
	private void sendTextMessage(String text) {
		MessageBean messageBean = new MessageBean();
		messageBean.setType(MessageAnalysis.MSG_TEXT);
		messageBean.setContent(MessageAnalysis.Message2Json(MessageAnalysis.MSG_TEXT, text, 0, 0));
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
		mMsgList.add(messageBean);
		mAdapter.notifyDataSetChanged();
		mMsgListView.setSelection(mMsgList.size() - 1);
		mMessageSender.pushQueue(messageBean);
		mMessageSender.executeSend();
		messageDBControl.updateChatTable(messageBean, true, true);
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
