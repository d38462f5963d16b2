/*
 * Lets the user write one text, picture or voice message, optionally followed by a recommendation
 * of one of their skills, and send a copy to every chosen recipient, with a limit of one group
 * send per day. On start it compares the date saved in SharedPreferences with today's date. If
 * they differ, it fetches the skill list, and a server state of 1 unlocks the send button.
 * Recipients come from the local trace database and can be replaced by the result of the screening
 * screen. Picture and voice content is uploaded first; each message is then registered for an id,
 * queued on MessageSender, and counted off in onSendState.
 */
package com.zenberio.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.MySkillsListAnalysis;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChangeBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.db.dao.impl.TraceDBImpl;
import com.zenberio.processcomp.FileUploadProcess;
import com.zenberio.processcomp.ImageUploadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.service.message.MessageSender;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.audiocoding.AudPlayer;
import com.zenberio.utils.audiocoding.IMRecorder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发消息页面
 */
public class GroupsentMessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,MessageSender.OnSendResultListener{

	/**
	 * Output file handed to the camera as EXTRA_OUTPUT; onActivityResult reads the photo back from
	 * it for request code 3022.
	 */
	private Uri mCatchPath;

	private ImageView textMsgIv, picMsgIv, voiceMsgIv;
	private Button sentBtn;
	private RelativeLayout textMsgLayout;
	private RelativeLayout voiceMsgLayout;
	private LinearLayout pictureMsgLayout,pictureLayout;
	private LinearLayout takePicLayout, selectPicLayout;
	private ImageView pictureIv;
	private ImageView textLineIv, picLineIv, voiceLineIv;
	private EditText TextMsgEt;
	private GridView faceGridView;
	private Button faceBtn;
	/**
	 * Selected tab: 0 text, 1 picture, 3 voice. Only setMsgType writes it, and startGroupSent uses
	 * it to pick the send path.
	 */
	private int msgType = 0;
	/**
	 * Gates the send button. Only a skill fetch answered with state 1 sets it true; sendMsgSuccess
	 * or any other server state clears it.
	 */
	private boolean isFirstStart = false;
	private Time time;
	/**
	 * Holds today's date as yyyyMMdd, the same form stored under IS_FIRST_TIME.
	 */
	private StringBuffer tempDate = new StringBuffer();
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private static final String IS_FIRST_TIME = "isFirstTimeStartToday";
	private static final String SHARE_PREFERENCES_NAME = "group_sent_message";
	/**
	 * Local path of the captured or picked picture, uploaded when a picture message is sent.
	 */
	private String temLocalUrl;
	private FileUploadProcess fileUploadPro = null;
	/**
	 * Remote URL from whichever upload finished last, voice or picture; the send loops put it in
	 * the message content.
	 */
	private String uploadSuccesVoiceUrl = "";
	private MessageSender mMessageSender = null;
	private MessageDBControl messageDBControl;// 消息数据库Dao控制类
	/**
	 * Ids of queued messages that onSendState has not yet reported on; its size is the "pending"
	 * figure, and empty means the batch is done.
	 */
	private List<Long> msgIdList;
	/**
	 * Set when a send loop starts; startGroupSent refuses to start another while it is true.
	 */
	private boolean isSenting = false;
	/**
	 * Spinner position. 0 is the "无" entry; any n > 0 maps to skillsList.get(n - 1).
	 */
	private int skillIndex = 0;//记录技能添加下标 0=无技能，另有列表
	/**
	 * Spinner labels. Index 0 is always "无", followed by the skill names in skillsList order,
	 * which is why skill lookups subtract one.
	 */
	private List<String> list = new ArrayList<String>();//保存技能名称
	private ArrayAdapter<String> adapter;//技能下拉Adapter
	private TextView recodeVoiceStateTv;//录制语音状态
	private TextView skillNameTv;//已添加的技能
	private MineHeader header;//自定义标题栏
	/**
	 * Recipients of the next send. At first it is the same list object as data; a result from the
	 * screening screen replaces it.
	 */
	private List<ChangeBean> selectUserList = null;
	/**
	 * True while IMRecorder is recording, so a tap on the voice layout either starts or stops
	 * recording.
	 */
	private boolean isRecord = false;
	private IMRecorder audiocoder = null;
	private AudPlayer mAudPlayer;
    private HDialog mVioceselDialog;
    /**
     * Recording path without extension; ".amr" is appended each time it is deleted, played or
     * uploaded.
     */
    private String mVoPath;
    private ImageView mVolumnImageView;
    /**
     * Recording length in milliseconds, estimated as 500 per volume callback. sentVoiceMsg turns
     * it into whole seconds.
     */
    private int mRecordTime;
	private ImessageMutual mMessageMutual = null;
	/**
	 * Full recipient list loaded once from the trace database; the screening screen receives it as
	 * its input.
	 */
	private List<ChangeBean> data = null;
	private int count = 0;//发送成功条数
	private int failCount = 0;//发送失败条数
	private RelativeLayout sentCountLayout;//群发成功
	private TextView sentCountTv;//群发计数
	/**
	 * Request code for the screening screen; 3022 is the camera and 3023 the gallery picker.
	 */
	private static final int SCREENING_RESULTE_CODE = 4433;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_sent_message_layout);

		// Must run first: initConponent sets the face adapter on faceGridView, and the skill fetch
		// appends to the adapter built here.
		initView();

		// Registers this activity as the send result listener, so per-message outcomes reach
		// onSendState.
		initConponent();
		// Runs last because a skill fetch result fills the spinner adapter that initView created.
		isFirstStartToday();
	}

	private void initConponent(){
		msgIdList = new ArrayList<Long>();
		messageDBControl = MessageDBControl.get();
		mMessageSender = MessageSender.getInstance();
		mMessageSender.setSendResultListener(this);
		// The message service hands out ids for messages before they are queued; each send loop
		// depends on it.
		mMessageMutual = (ImessageMutual) ServiceManager.getService("message");
		audiocoder = new IMRecorder();
		showFaceLayout();
	}

	/** 初始化视图 */
	private void initView() {
		/** 设置标题栏*/
		header = new MineHeader(this);
		header.titleTV.setText("群发消息");
		header.leftTV.setImageResource(R.drawable.header_back);
		header.leftTV.setOnClickListener(this);
		header.rightTV.setImageResource(R.drawable.icon_filter);
		header.rightTV.setOnClickListener(this);

		textMsgIv = (ImageView) findViewById(R.id.text_message_iv);
		picMsgIv = (ImageView) findViewById(R.id.picture_message_iv);
		voiceMsgIv = (ImageView) findViewById(R.id.voice_message_iv);

		textMsgIv.setOnClickListener(this);
		picMsgIv.setOnClickListener(this);
		voiceMsgIv.setOnClickListener(this);

		voiceIv = (ImageView) findViewById(R.id.record_voice_iv);
		faceBtn = (Button) findViewById(R.id.text_face_btn);
		faceBtn.setOnClickListener(this);

		sentBtn = (Button) findViewById(R.id.sent_message_btn);// send btn
		sentBtn.setOnClickListener(this);
		voiceMsgLayout = (RelativeLayout) findViewById(R.id.record_voice_layout); // voice layout
		voiceMsgLayout.setOnClickListener(this);
		textMsgLayout = (RelativeLayout) findViewById(R.id.text_message_layout);// text msg layout
		pictureMsgLayout = (LinearLayout) findViewById(R.id.picture_message_layout);// choose picture layout,info layout
		pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);

		textLineIv = (ImageView) findViewById(R.id.text_message_line_iv);
		picLineIv = (ImageView) findViewById(R.id.picture_message_line_iv);
		voiceLineIv = (ImageView) findViewById(R.id.voice_message_line_iv);

		voiceMsgLayout.setVisibility(View.GONE);
		pictureMsgLayout.setVisibility(View.GONE);
		textMsgLayout.setVisibility(View.VISIBLE);// 显示文本化消息布局

		takePicLayout = (LinearLayout) findViewById(R.id.take_picture_layout);
		selectPicLayout = (LinearLayout) findViewById(R.id.select_picture_layout);
		TextMsgEt = (EditText) findViewById(R.id.text_message_et);
		pictureIv = (ImageView) findViewById(R.id.picture_iv);
		faceGridView = (GridView) findViewById(R.id.face_gridview);
		faceGridView.setVisibility(View.GONE);
		faceGridView.setOnItemClickListener(faceClickListener);
		// Touching the text field hides the emoji grid. Returning false lets the EditText still
		// handle the touch for cursor and keyboard.
		TextMsgEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (faceGridView.getVisibility() == View.VISIBLE) {
					faceGridView.setVisibility(View.GONE);
				}
				return false;
			}
		});

		addskillSpinner = (Spinner) findViewById(R.id.add_skill_spinner);
		addskillSpinner.setOnItemSelectedListener(this);

		textLineIv.setVisibility(View.VISIBLE);
		takePicLayout.setOnClickListener(this);
		selectPicLayout.setOnClickListener(this);
		recodeVoiceStateTv = (TextView) findViewById(R.id.recode_voice_state_tv);
		skillNameTv = (TextView) findViewById(R.id.skill_name_tv);
		skillNameTv.setText("已添加技能：无");
		// Placeholder at index 0 that skillIndex 0 and the position - 1 lookups rely on.
		list.add("无");

		adapter = new ArrayAdapter<String>(GroupsentMessageActivity.this, R.layout.skill_spinner_item_text, list);
		addskillSpinner.setAdapter(adapter);
		sentCountLayout = (RelativeLayout) findViewById(R.id.sent_count_layout);
		sentCountLayout.setVisibility(View.GONE);
		sentCountTv = (TextView) findViewById(R.id.sent_count_tv);
	}

	/**
	 * Switches the underline marker and the visible input area. Any type other than 0, 1 or 3 is
	 * ignored and the current type is kept.
	 */
	private void setMsgType(int type) {
		if (type == 0) {// 文本
			textLineIv.setVisibility(View.VISIBLE);
			picLineIv.setVisibility(View.INVISIBLE);
			voiceLineIv.setVisibility(View.INVISIBLE);
			msgType = 0;
			layoutShow(msgType);
		} else if (type == 1) {// 图片
			textLineIv.setVisibility(View.INVISIBLE);
			picLineIv.setVisibility(View.VISIBLE);
			voiceLineIv.setVisibility(View.INVISIBLE);
			msgType = 1;
			layoutShow(msgType);
		} else if (type == 3) {// 语音
			textLineIv.setVisibility(View.INVISIBLE);
			picLineIv.setVisibility(View.INVISIBLE);
			voiceLineIv.setVisibility(View.VISIBLE);
			msgType = 3;
			layoutShow(msgType);
		}
	}

	/**
	 * The picture type shows two layouts, the take/select area and the preview container; the
	 * other types hide both.
	 */
	private void layoutShow(int layoutNum) {
		switch (layoutNum) {
		case 0:
			voiceMsgLayout.setVisibility(View.GONE);
			textMsgLayout.setVisibility(View.VISIBLE);
			pictureMsgLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			break;
		case 1:
			voiceMsgLayout.setVisibility(View.GONE);
			textMsgLayout.setVisibility(View.GONE);
			pictureMsgLayout.setVisibility(View.VISIBLE);
			pictureLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			voiceMsgLayout.setVisibility(View.VISIBLE);
			textMsgLayout.setVisibility(View.GONE);
			pictureMsgLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_message_iv://文字群发
			closeInputMethod();
			setMsgType(0);
			break;
		case R.id.picture_message_iv://图片群发
			closeInputMethod();
			setMsgType(1);
			break;
		case R.id.voice_message_iv://语音群发
			closeInputMethod();
			setMsgType(3);
			break;
		case R.id.record_voice_layout://录音
			// Acts as a toggle: a second tap stops the recording and opens the preview dialog.
			if (isRecord) {
				voiceIv.setImageResource(R.drawable.icon_voice_4);
				recodeVoiceStateTv.setText("录音");
				recordVoiceComplete();
			} else {
				voiceIv.setImageResource(R.drawable.icon_voice_0);
				recordVoice();
			}
			break;
		case R.id.text_face_btn://表情
			closeInputMethod();
			faceGridView.setVisibility(View.VISIBLE);
			break;
		case R.id.take_picture_layout:// 拍照
			// The photo file is named by the current time in milliseconds, so each capture writes
			// a new file.
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			mCatchPath = Uri.fromFile(new File(ZenberioPathServer.get().getMineHeadPicPath()
					+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCatchPath);
			startActivityForResult(cameraIntent, 3022);
			break;
		case R.id.select_picture_layout://选择图片
			try {
				Intent selectA = new Intent(Intent.ACTION_PICK);
				selectA.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 设定图片选择器
				startActivityForResult(selectA, 3023);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(GroupsentMessageActivity.this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.sent_message_btn://发送消息
			// Checked first, so a day that is already used, or a skill fetch that has not
			// succeeded, blocks sending before any recipient check.
			if (!isFirstStart) {
				Toast.makeText(getApplication(), "您今天已经群发过了喔!一天只能群发一次", Toast.LENGTH_SHORT).show();
				return;
			}
			// Covers both a null and an empty recipient list.
			if(selectUserList == null || selectUserList != null && selectUserList.size() == 0){//没有选择用户
				Toast.makeText(getApplication(), "您还没有选择用户，请点击右上角选择群发的用户", Toast.LENGTH_SHORT).show();
				return;
			}
			confirmationSentMsg();
			break;
		case R.id.mine_left:
			finish();
			break;
		case R.id.mine_right:// 去筛选界面
			Intent screeningIntent = new Intent();
			screeningIntent.setClass(this, GroupSentUserScreeningActivity.class);
			Bundle bundle = new Bundle();
			// Always passes the full loaded list, not the current selection, as the screening
			// input.
			bundle.putSerializable("userList", (Serializable)data);// 筛选结果数据
			screeningIntent.putExtras(bundle);
			startActivityForResult(screeningIntent, SCREENING_RESULTE_CODE);
			break;
		case R.id.voice_stop:
			voiceIv.setImageResource(R.drawable.icon_voice_4);
			recodeVoiceStateTv.setText("录音");
			recordVoiceComplete();
			break;
		// Toggles preview playback. When nothing is playing it stops the player and starts the
		// recorded file, using a cache path named after its last path segment; a second tap stops
		// it.
		case R.id.listenlayout://列表试听
		{
			voiceIv.setImageResource(R.drawable.icon_voice_4);
			recodeVoiceStateTv.setText("录音");
			if(mAudPlayer == null){
				mAudPlayer = new AudPlayer(GroupsentMessageActivity.this);
			}
			String url = mVoPath+".amr";
			if(!mAudPlayer.isPlaying()){
				mAudPlayer.stop();
				mAudPlayer.setVoicePlayingView((ImageView) v.findViewById(R.id.vstate_icon), true, false);
				mAudPlayer.initPlay(url,ZenberioPathServer.get().getVoiceCacheDir() + url.substring(url.lastIndexOf("/"), url.length()));
			} else {
				mAudPlayer.stop();
			}
		}
			break;
		// Stops playback and closes the preview. The recording file and mVoPath are kept, so it
		// can still be sent.
		case R.id.vcancel:
			onStopVoice();
			voiceIv.setImageResource(R.drawable.icon_voice_4);
			recodeVoiceStateTv.setText("录音");
			if(mVioceselDialog.isShowing()){
				mVioceselDialog.dismiss();
			}
			break;

		default:
			break;
		}

	}

	//获取技能
	private void getskill(final String state) {
		new CancelFrameworkService<String, Void, MySkillsListAnalysis>() {

			private Indicator dialog;
			protected void onPreExecute() {
				super.onPreExecute();
				if(TextUtils.isEmpty(state)){
					dialog = new Indicator(GroupsentMessageActivity.this);
					dialog.show();
				}
			}

			@Override
			protected MySkillsListAnalysis doInBackground(String... params) {
				MySkillsListAnalysis info = null;
				try {
					createSeckeyPlatformService();
					// Any exception leaves info null, which the first load reports as a failure
					// toast.
					info = mSeckeyPlatformService.getMySkillList(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(MySkillsListAnalysis result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				if(TextUtils.isEmpty(state)){
					if(result == null){
						Toast.makeText(GroupsentMessageActivity.this, "获取技能失败，请重试", Toast.LENGTH_SHORT).show();
					}else {
						// State 1 means a send is allowed today; the skill names are then appended
						// after the "无" entry, so spinner positions stay one ahead of skillsList
						// indexes.
						if (result.state == 1) {
							isFirstStart = true;
							skillsList = result.skillsList;
							if (skillsList != null && skillsList.size() > 0) {
								for (int i = 0; i < skillsList.size(); i++) {
									list.add(skillsList.get(i).name);
								}
								adapter.notifyDataSetChanged();//刷新spinner
							}
						} else {
							isFirstStart = false;
							Toast.makeText(getApplication(), "您今天已经群发过了喔!一天只能群发一次", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), state);
	}

	/**
	 * 判断今天是否已经群发过，一天只能群发一次
	 */
	private void isFirstStartToday() {
		// IS_FIRST_TIME holds the date of the last group send, written by sendMsgSuccess.
		mSharedPreferences = getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String date = mSharedPreferences.getString(IS_FIRST_TIME, "");
		time = new Time();
		time.set(System.currentTimeMillis());
		// The key is the date as yyyyMMdd, e.g. "20140115".
		tempDate.append(time.format("%Y%m%d"));
		// A match means today's group send already happened; skills are then never loaded and the
		// send button stays blocked for the life of this screen. The recipients are loaded either
		// way, for the screening screen.
		if (date.equals(tempDate.toString())) {
			isFirstStart = false;
			Toast.makeText(getApplication(), "您今天已经群发过了喔!一天只能群发一次", Toast.LENGTH_SHORT).show();
		} else {
			getskill("");
		}
		getOrderUserList();
	}

	/**
	 * Does nothing unless a recording is running; it stops the recorder before opening the
	 * preview, so the file is complete.
	 */
	private void recordVoiceComplete() {
		//停止录音并弹出试听框
		if(isRecord){
			audiocoder.stopRecord();
			isRecord = false;
			openVoiceSelect();
		}
	}

	/**
	 * The preview dialog's listen and cancel views are routed to this activity's onClick. Its
	 * upload button is hidden because sending goes through the main send button.
	 */
	private void openVoiceSelect() {
		/** 获取视图*/
		View sview = getLayoutInflater().inflate(R.layout.voice_choose, null);
		/** 设置音量图标 */
		mVolumnImageView = (ImageView) sview.findViewById(R.id.vstate_icon);
		/** 设置试听按钮 */
		sview.findViewById(R.id.listenlayout).setOnClickListener(this);
		/** 不需要发送 */
		sview.findViewById(R.id.vupload).setVisibility(View.GONE);
		/** 设置取消按钮*/
		sview.findViewById(R.id.vcancel).setOnClickListener(this);

		mVioceselDialog = new HDialog(this, R.style.nobg_dialog);
		mVioceselDialog.setContentView(sview, 40);
		mVioceselDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		mVioceselDialog.show();
	}

	//开始录音
	private void recordVoice() {
		// Ignored while already recording. The previous recording file is deleted first, so only
		// the newest one is kept.
		if(!isRecord){
			if(!TextUtils.isEmpty(mVoPath)){
				FileUtils.getInstance().deleteFile(mVoPath+".amr");
			}
			isRecord = true;
			prepearVoiceWindow();
			// A new path is built from the current unix timestamp with a "v_" prefix; no extension
			// is added here.
			mVoPath = ZenberioPathServer.get().getVoiceCacheDir() + "v_" + Long.toString(HTimeUtils.getUnixTimestamp());
			mRecordTime = 0;
			audiocoder.startRecord(mVoPath, "9");
		}
	}

	/**
	 * Sets the status text and a volume listener that also enforces the one-minute limit.
	 */
	private void prepearVoiceWindow() {
		recodeVoiceStateTv.setText("录音中，单击停止");
		audiocoder.setVMChangeListener(new IMRecorder.VMChangeListener() {

			@Override
			public int onVMChanged(int voiceVM) {
				// Levels 0 to 3 each have their own icon; 4, 5 and 6 share the top icon, and other
				// values leave the icon unchanged.
				switch(voiceVM) {
				case 0:voiceIv.setImageResource(R.drawable.icon_voice_0); break;
				case 1:voiceIv.setImageResource(R.drawable.icon_voice_1); break;
				case 2:voiceIv.setImageResource(R.drawable.icon_voice_2); break;
				case 3:voiceIv.setImageResource(R.drawable.icon_voice_3); break;
				case 4:voiceIv.setImageResource(R.drawable.icon_voice_4); break;
				case 5:voiceIv.setImageResource(R.drawable.icon_voice_4); break;
				case 6:voiceIv.setImageResource(R.drawable.icon_voice_4); break;
				default:break;
				}
				mRecordTime += 500;
				// Each callback counts as 500 ms, so recording stops on the callback that brings
				// the total to 60500. This path opens no preview dialog, but mVoPath stays set for
				// sending.
				if (mRecordTime>60000) {
					audiocoder.stopRecord();
					isRecord = false;
					voiceIv.setImageResource(R.drawable.icon_voice_4);
					recodeVoiceStateTv.setText("录音");
					Toast.makeText(GroupsentMessageActivity.this, "录音时间不能超过1分钟", Toast.LENGTH_SHORT).show();
				}
				return 0;
			}
		});

	}

	private void onStopVoice() {
		if(mAudPlayer!= null)
			mAudPlayer.stop();
	}

	/**
	 * The uploader and its listener are created once and reused; the serial executor runs uploads
	 * one after another.
	 */
	private void uploadMyvoice(String path) {
		if(fileUploadPro == null){
			fileUploadPro = new FileUploadProcess(this,true);
			fileUploadPro.setExecutor(getSerialExecutor());
			fileUploadPro.setOnFileUpLoadListener(new FileUploadProcess.OnFileUpLoadResultListener() {
				@Override
				public void onUpLoadState(UploadFileBean uploadFileBean) {
					// Only "1" counts as success. The URL is stored before sentVoiceMsg runs
					// because that method reads it.
					if(uploadFileBean.uploaderror.equalsIgnoreCase("1")){
						uploadSuccesVoiceUrl = uploadFileBean.fileUrl;
						//语音缓存目录
						String copyUrl = ZenberioPathServer.get().getVoiceCacheDir()
								+ uploadSuccesVoiceUrl.substring(uploadSuccesVoiceUrl.lastIndexOf("/"), uploadSuccesVoiceUrl.length());
						try {
							// Copies the local recording into the voice cache under the uploaded
							// file's name; a copy failure is only logged, and sending goes on.
							FileUtils.getInstance().copyFileToWrite(mVoPath+".amr", copyUrl);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sentCountLayout.setVisibility(View.VISIBLE);
						sentVoiceMsg();
					}else{
						Toast.makeText(GroupsentMessageActivity.this, "群发失败，请重新发送", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onUpLoadFailure() {
					Toast.makeText(GroupsentMessageActivity.this, "群发失败，请重新发送", Toast.LENGTH_SHORT).show();
				}
			});
		}
		fileUploadPro.toUpLoad("http://upload.example/uploadfile.php","3", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3022:
				if (mCatchPath != null) {
					temLocalUrl = mCatchPath.getPath();
					// The compressed file's path replaces the camera path, so the smaller image is
					// shown and later uploaded.
					temLocalUrl = ImageUtils.compressImage(temLocalUrl).getPath();
					pictureIv.setImageBitmap(BitmapFactory.decodeFile(temLocalUrl));
				}
				break;
			case 3023:
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = null;
				try {
					// Resolves the picked content Uri to a file path through the MediaStore DATA
					// column; on any exception it falls back to the Uri's own path.
					cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					temLocalUrl = cursor.getString(columnIndex);
					pictureIv.setImageBitmap(BitmapFactory.decodeFile(temLocalUrl));
				} catch (Exception e) {
					e.printStackTrace();
					temLocalUrl = selectedImage.getPath();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case SCREENING_RESULTE_CODE:
				Bundle bundle = data.getExtras();
				// The screening result replaces the recipient list; data keeps the full original
				// list.
				selectUserList = (List<ChangeBean>) bundle.getSerializable("userList");
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private ImageUploadProcess mImageUploadProcess;
	/**
	 * Picture upload listener. Success stores the remote URL and starts the picture send loop; any
	 * other uploaderror value produces no message.
	 */
	private ImageUploadProcess.OnUpLoadResultListener mOnUpLoadResultListener = new ImageUploadProcess.OnUpLoadResultListener() {

		@Override
		public void onUpLoadState(UploadFileBean uploadFileBean) {
			if(uploadFileBean.uploaderror.equalsIgnoreCase("1")){
				uploadSuccesVoiceUrl = uploadFileBean.fileUrl;
				sentCountLayout.setVisibility(View.VISIBLE);
				sentPictureMsg();
			}
		}

		@Override
		public void onUpLoadFailure() {
			Toast.makeText(GroupsentMessageActivity.this, "群发失败，请重新发送", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Returns null when no skill is chosen. Otherwise it returns a three-element JSON array: a
	 * text segment (type -1), the skill as type 2 with its name and id, and a closing text with a
	 * random ending. For example, skillIndex 2 uses skillsList.get(1).
	 */
	private String createInstruct(){//当有技能的时候创建相应的指令
		String jsonStr = null;
		if(skillIndex != 0){
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObject2 = new JSONObject();
			JSONObject jsonObject3 = new JSONObject();
			try {
				jsonObject.put("type", -1);
				jsonObject.put("content", "推荐Ta的技能");
				jsonObject.put("id", "");
				jsonObject2.put("type", 2);
				jsonObject2.put("content", skillsList.get(skillIndex-1).name);
				jsonObject2.put("id", skillsList.get(skillIndex-1).id);
				jsonObject3.put("type", -1);
				jsonObject3.put("content", "，喜欢就下单吧，"+getRamdomConclusion());
				jsonObject3.put("id", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArray.put(jsonObject);
			jsonArray.put(jsonObject2);
			jsonArray.put(jsonObject3);
			jsonStr = jsonArray.toString();
		}
		return jsonStr;
	}

	private String getRamdomConclusion(){
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2, and each value picks one of the three endings.
		int int1 = random.nextInt(3);
		String string = null;
		if(int1==0){
			string = "亲";
		}else if(int1 == 1){
			string = "亲耐的";
		}else{
			string = "么么哒";
		}
		return string;
	}

	/**
	 * Content is encoded by MessageAnalysis.Message2Json from the type, content and the two
	 * numbers. The recipient goes in FromUserID, with their avatar and name, and the current user
	 * goes in UserID.
	 */
	private MessageBean buildMessage(ChangeBean bean, int msgType, String content, double length, double lon){
		MessageBean messageBean  = new MessageBean();
		messageBean.setType(msgType);
		messageBean.setContent(MessageAnalysis.Message2Json(msgType, content, length, lon));
		messageBean.setDateTime(HTimeUtils.getUnixTimestamp());
		messageBean.setIsSend(1);
		messageBean.setFromUserID(bean.userId);
		messageBean.setIsSuccess(1);
		messageBean.setUserID(Constant.userID);
		messageBean.setMsgID(0L);
		messageBean.setHead(bean.avatar);
		messageBean.setName(bean.name);
		return messageBean;
	}

	/**
	 * Last message registered in a send loop. When a skill message follows, that message is the
	 * one written to the chat table.
	 */
	private MessageBean mLastedMessage = null;

	/**发送图片消息*/
	private void sentPictureMsg(){
		// Null or empty recipients end the loop before isSenting or the daily record is touched.
		if(selectUserList == null || selectUserList != null && selectUserList.size() <= 0){
			return;
		}
		isSenting = true;
		// The day is recorded as used before queuing starts, so the daily limit holds even if
		// sends later fail.
		sendMsgSuccess();
		// Each recipient gets one message, plus a type 6 skill message when a skill is chosen. For
		// example, 5 recipients with a skill add 10 ids to msgIdList. Each message is registered,
		// pushed and sent as soon as it is built.
		for(int i=0,size=selectUserList.size();i<size;i++){
			MessageBean messageBean = buildMessage(selectUserList.get(i), 1, uploadSuccesVoiceUrl, 0, 0);
			mLastedMessage = mMessageMutual.addMessageforResult(messageBean);//登记消息，获取消息ID
			msgIdList.add(mLastedMessage.id);
			mMessageSender.pushQueue(mLastedMessage);
			mMessageSender.executeSend();
			if(skillIndex != 0){
				MessageBean messageBean2 = buildMessage(selectUserList.get(i), 6, createInstruct(), 0, 0);
				mLastedMessage = mMessageMutual.addMessageforResult(messageBean2);//登记消息，获取消息ID
				msgIdList.add(mLastedMessage.id);
				mMessageSender.pushQueue(mLastedMessage);
				mMessageSender.executeSend();
			}
			addChat(mLastedMessage);
		}
	}

	/** 发送语音消息*/
	private void sentVoiceMsg(){
		if(selectUserList == null || selectUserList != null && selectUserList.size() <= 0){
			return;
		}
		isSenting = true;
		sendMsgSuccess();
		for(int i=0,size=selectUserList.size();i<size;i++){
			// Integer division drops the fraction before widening to double; for example, 12500 ms
			// gives 12.0.
			double length = mRecordTime/1000;
			MessageBean messageBean = buildMessage(selectUserList.get(i), 3, uploadSuccesVoiceUrl, length, length);
			mLastedMessage = mMessageMutual.addMessageforResult(messageBean);//登记消息，获取消息ID
			// The length is also set on the registered message returned by the message service.
			mLastedMessage.setX(length);
			msgIdList.add(mLastedMessage.id);
			mMessageSender.pushQueue(mLastedMessage);
			mMessageSender.executeSend();

			if(skillIndex != 0){
				MessageBean messageBean2 = buildMessage(selectUserList.get(i), 6, createInstruct(), 0, 0);
				mLastedMessage = mMessageMutual.addMessageforResult(messageBean2);//登记消息，获取消息ID
				msgIdList.add(mLastedMessage.id);
				mMessageSender.pushQueue(mLastedMessage);
				mMessageSender.executeSend();
			}
			addChat(mLastedMessage);
		}
	}

	/**发送文字消息*/
	private void sentTextMsg(String content){
		if(selectUserList == null || selectUserList != null && selectUserList.size() <= 0){
			return;
		}
		isSenting = true;
		sendMsgSuccess();
		for(int i=0,size=selectUserList.size();i<size;i++){
			// Content is the raw field text, including any "<!n!>" emoji tags inserted from the
			// grid.
			MessageBean messageBean = buildMessage(selectUserList.get(i), 0, content, 0, 0);
			mLastedMessage = mMessageMutual.addMessageforResult(messageBean);//登记消息，获取消息ID
			msgIdList.add(mLastedMessage.id);
			mMessageSender.pushQueue(mLastedMessage);
			mMessageSender.executeSend();
			if(skillIndex != 0){
				MessageBean messageBean2 = buildMessage(selectUserList.get(i), 6, createInstruct(), 0, 0);
				mLastedMessage = mMessageMutual.addMessageforResult(messageBean2);//登记消息，获取消息ID
				msgIdList.add(mLastedMessage.id);
				mMessageSender.pushQueue(mLastedMessage);
				mMessageSender.executeSend();
			}
			addChat(mLastedMessage);
		}
	}

	/**
	 * Loads only on the first call. selectUserList then aliases the same list, so every traced
	 * user is a recipient until a screening result arrives.
	 */
	private void getOrderUserList(){//查询轨迹用户数据

		if(data == null){
			TraceDBImpl traceDBImpl = new TraceDBImpl();
			traceDBImpl.initDBHelper(GroupsentMessageActivity.this);
			data = traceDBImpl.queryTraceList(Constant.userID);
			selectUserList = data;
		}
	}

	private void sendMsgSuccess(){
		// The "affirm" call is sent for its side effect on the server; its result is not used
		// here.
		getskill("affirm");
		time = new Time();
		time.set(System.currentTimeMillis());
		// Clears the date buffer, which already holds the date from onCreate, before writing the
		// fresh date.
		tempDate.setLength(0);
		tempDate.append(time.format("%Y%m%d"));
		mEditor = mSharedPreferences.edit();
		mEditor.putString(IS_FIRST_TIME, tempDate.toString());
		// commit writes synchronously, so the date is saved before the messages are queued.
		mEditor.commit();
		isFirstStart = false;
	}

	private void addChat(MessageBean bean){
		messageDBControl.updateChatTable(bean, true, true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is "无"; any other position n names skillsList.get(n - 1), matching the order
		// labels were added in getskill.
		skillIndex = position;
		if(position == 0){
			skillNameTv.setText("已添加技能：无");
		}else{
			skillNameTv.setText("已添加技能：" + skillsList.get(position-1).name);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onSendState(long messageId, int state, int completedBytes) {
		// Long.valueOf makes this remove(Object), deleting the id itself rather than an index.
		msgIdList.remove(Long.valueOf(messageId));
		// State 0 counts as success and anything else as a failure. For example, after 10 queued
		// ids and 3 results (2 successes, 1 failure) the text reads 2 sent, 7 pending and 1
		// failed.
		if (state == 0) {
			count++;
			sentCountTv.setText("已成功发送" + count + "条，待发送" + msgIdList.size() + "条，失败条数:" + failCount);
		} else {
			failCount++;
			sentCountTv.setText("已成功发送" + count + "条，待发送" + msgIdList.size() + "条，失败条数:" + failCount);
		}
		// An empty id list means every queued message has a result, so the counter is hidden and
		// completion is announced.
		if (msgIdList.size() == 0) {
			sentCountLayout.setVisibility(View.GONE);
			Toast.makeText(getApplication(), "发送完成", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onfleshAdapter() {
	}

	private Spinner addskillSpinner;
	private ArrayList<SkillsBean> skillsList;
	HDialog mHDialog;
	/**
	 * 是否发送群发消息
	 */
	private void confirmationSentMsg() {
		// The confirm button (sdialog_getdetail) starts the send; cancel only closes the dialog.
		mHDialog = HDialogHelper.creatSimpleHDialog(GroupsentMessageActivity.this, "", "是否发送群发消息", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.sdialog_getdetail:
					mHDialog.cancel();
					startGroupSent();
					break;
				case R.id.sdialog_cancle:
					mHDialog.cancel();
					break;
				}
			}
		});
		mHDialog.show();
	}

	//开始群发流程
	private void startGroupSent() {
		// Picture and voice sends start with an upload, and the loop runs from that upload's
		// listener. Text sends run the loop directly.
		if(isSenting){
			Toast.makeText(getApplication(), "发送中...", Toast.LENGTH_SHORT).show();
		} else {
			if(1 == msgType){
				if (!TextUtils.isEmpty(temLocalUrl)) {
					upLoadPicture(temLocalUrl);
				} else {
					Toast.makeText(getApplication(), "还没有图片喔 ！", Toast.LENGTH_SHORT).show();
				}
			}else if(msgType == 0){
				final String content = TextMsgEt.getText().toString();// message content
				if(!TextUtils.isEmpty(content)){
					// Already called on the UI thread from a click, so runOnUiThread runs the
					// block at once.
					GroupsentMessageActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							sentCountLayout.setVisibility(View.VISIBLE);
							sentTextMsg(content);
						}
					});
				}else{
					Toast.makeText(getApplication(), "不能发空白内容喔！", Toast.LENGTH_SHORT).show();
				}
			}else if(3 == msgType){
				// Only checks that a recording path exists; the ".amr" file at that path is what
				// gets uploaded.
				if(!TextUtils.isEmpty(mVoPath)){
					uploadMyvoice(mVoPath+".amr");
				}else{
					Toast.makeText(getApplication(), "你还没录音喔 ！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The picture uploader is created once with the shared listener; an empty path does nothing.
	 */
	private void upLoadPicture(String path) {
		if(!TextUtils.isEmpty(path)){
			if(mImageUploadProcess == null){
				mImageUploadProcess = new ImageUploadProcess(this, true);
				mImageUploadProcess.setExecutor(getSerialExecutor());
				mImageUploadProcess.setOnUpLoadResultListener(mOnUpLoadResultListener);
			}
			mImageUploadProcess.toUpLoad("2", "", path, null);
		}
	}

	//face stuff
	private ArrayList<Integer> faces = null;
	private FaceAdapter mFaceAdapter = null;
	private AdapterView.OnItemClickListener faceClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Inserts the tag "<!position!>" with an ImageSpan, so the field shows the smiley
			// while the text keeps the tag. For example, position 7 becomes "<!7!>". The position
			// indexes faces, which skips any smiley resource that was not found.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(position));
			ImageSpan imageSpan = new ImageSpan(GroupsentMessageActivity.this, bitmap);
			String str = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(str);
			spannableString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextMsgEt.getEditableText().append(spannableString);
		}
	};
	private ImageView voiceIv;
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			// Resources smiley_0 to smiley_104 are looked up by name through reflection; missing
			// ones are skipped.
			for (int i = 0; i < 105; i++) {
				try {
					String field = "smiley_" + i;
					// Reads the static field of R.drawable by name through reflection to get its
					// resource id.
					int resId = Integer.parseInt(R.drawable.class.getDeclaredField(field).get(null).toString());
					faces.add(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Must run after faceGridView has been found in initView; the face list and adapter are built
	 * once.
	 */
	private void showFaceLayout() {
		loadFaceArray();
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);
	}
	/** 关闭软键盘 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the text field's window token before another panel is shown.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(TextMsgEt.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji grid. Skipping super here keeps the activity open; a
		// later back press goes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (faceGridView.getVisibility() == View.VISIBLE)) {
			faceGridView.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
