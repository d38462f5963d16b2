/*
 * Shows one request record, loaded by the id in the launching intent, and lets the viewer praise
 * it, comment on it (with inline face icons), withdraw it, share it and contact or order from
 * applicants. onCreate calls initView to bind every widget into a RequiresView holder and wire the
 * shared click listener, then calls initData to start getRequiresInfo on the network executor.
 * When that task finishes, it stores the bean in mRequiresinfo and calls setRequireinfo to fill
 * the screen. The praise, sign-up and comment tasks report through toasts; praise and sign-up
 * reload the record with getRequiresInfo, while a comment updates the screen locally. Face markers
 * of the form <!n!> are turned into image spans using the faces list, which the face picker also
 * uses, so a picker position and a marker number point to the same drawable.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenberio.analysis.bean.MyRequireInfoBean;
import com.zenberio.analysis.bean.RequestApplications;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.service.SessionServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.MysignrequiresAdapter;
import com.zenberio.ui.ReqinfoGridAdapter;
import com.zenberio.ui.RequestPraiseGridAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.MyRelativeLayout;
import com.zenberio.ui.widget.WarpListView;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Activity for a single request; most handlers read mRequiresinfo, which stays null until the
 * first load succeeds.
 */
public class MyRequireInfoActivity extends BaseActivity {

	private WarpListView myreqListView;
	private MysignrequiresAdapter adapter;
	private MyScrollView request_scroll;

	/**
	 * Holder for all bound widgets, filled once in initView and set to null in onDestroy.
	 */
	private RequiresView mReqview = null;
	/**
	 * Request id from the intent extra "requireid"; 0 when the extra is absent.
	 */
	private long mRequireID = 0;
	/**
	 * Last bean returned by getRequiresInfo; each reload replaces it, and the comment task also
	 * changes its leave_num in place.
	 */
	private MyRequireInfoBean mRequiresinfo = null;

	/**
	 * Applicant entries taken from the loaded bean and shown in myreqListView.
	 */
	private ArrayList<RequestApplications> myreqList = null;
	private RequestPraiseGridAdapter praiseAdapter = null;
	private ReqinfoGridAdapter mReqinfoGridAdapter = null;
	private ImageLoadFactoryProcess mLoadPhotoProcess;
	private GridView faceGridView = null;
	private Animation animation = null;
	/**
	 * Share-after-comment checkbox; bound only when the user is logged in through a third party,
	 * and otherwise stays null, so the comment task skips sharing.
	 */
	private CheckBox mShareCB = null;
	/**
	 * Share controller keyed by this class's name; the share button configures it and opens it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			this.getClass().getName(), RequestType.SOCIAL);

	/**
	 * initView must run before initData, because the load task's callbacks write into the widgets
	 * that initView binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_require_info_layout);
		initView();
		initData();
	}

	/**
	 * Binds widgets into mReqview and attaches listeners; reqinfoClickListener switches on the
	 * view id, so every view given that listener must have a case there.
	 */
	private void initView() {
		myreqListView = (WarpListView) findViewById(R.id.myreq_list);

		mReqview = new RequiresView();
		mReqview.left_bt = (ImageView) findViewById(R.id.left_top_bt);
		mReqview.left_bt.setOnClickListener(reqinfoClickListener);
		mReqview.left_title = (TextView) findViewById(R.id.left_top_name_tv);
		mReqview.top_iv = (ImageView) findViewById(R.id.top_iv);
		mReqview.top_distance_tv = (TextView) findViewById(R.id.top_distance_tv);
		mReqview.right_btn = (ImageView) findViewById(R.id.right_top_bt);
		mReqview.right_btn.setVisibility(View.VISIBLE);
		mReqview.right_btn.setOnClickListener(reqinfoClickListener);

		request_scroll = (MyScrollView) findViewById(R.id.request_scroll);

		mReqview.request_info = (LinearLayout) findViewById(R.id.request_info);
		mReqview.reqPhoto = (ImageView) findViewById(R.id.request_photo);

		// Makes the requester photo a square one fifth of the screen width, for example 1080 px
		// wide gives 216 x 216.
		ViewGroup.LayoutParams param = mReqview.reqPhoto.getLayoutParams();
		param.height = Constant.screenWidth / 5;
		param.width = Constant.screenWidth / 5;
		mReqview.reqPhoto.setLayoutParams(param);

		mReqview.nickName = (TextView) findViewById(R.id.request_nickname);
		mReqview.reqDetail = (TextView) findViewById(R.id.request_detail);
		mReqview.reqNote = (TextView) findViewById(R.id.request_note);

		mReqview.reqOverTIme = (TextView) findViewById(R.id.request_overtime);

		mReqview.reqReward = (TextView) findViewById(R.id.request_reward);

		mReqview.allSignup = (TextView) findViewById(R.id.request_signnum);
		mReqview.replied = (TextView) findViewById(R.id.request_replied);
		mReqview.remunerate = (TextView) findViewById(R.id.request_remunerate);
		mReqview.signupLayout = (LinearLayout) findViewById(R.id.request_sign_layout);

		mReqview.praise_num = (TextView) findViewById(R.id.request_praise_tv);
		mReqview.praiseGrid = (WrapGridView) findViewById(R.id.request_zan_gv);
		mReqview.praiseGrid.setOnItemClickListener(gv_onitem);
		mReqview.praise_no = (TextView) findViewById(R.id.request_nozan_tv);
		mReqview.comment_num = (TextView) findViewById(R.id.request_comment_tv);
		mReqview.comment_tv = (TextView) findViewById(R.id.request_message_tv);

		mReqview.praiseLayout = (MyRelativeLayout) findViewById(R.id.request_zan_layout);
		mReqview.praiseLayout.setOnClickListener(reqinfoClickListener);
		mReqview.commentLayout = (RelativeLayout) findViewById(R.id.request_comment_layout);
		mReqview.commentLayout.setOnClickListener(reqinfoClickListener);

		mReqview.dianzan_success = (TextView) findViewById(R.id.request_dianzan_success_tv);
		mReqview.dianzan = (LinearLayout) findViewById(R.id.request_dianzan);
		mReqview.dianzan.setOnClickListener(reqinfoClickListener);
		mReqview.pinglun = (LinearLayout) findViewById(R.id.request_pinglun);
		mReqview.pinglun.setOnClickListener(reqinfoClickListener);

		mReqview.reqPhoto.setOnClickListener(reqinfoClickListener);
		mReqview.signupLayout.setOnClickListener(reqinfoClickListener);

		// 评论
		mReqview.bottomLayout = (LinearLayout) findViewById(R.id.request_bottom);
		mReqview.pinglunLayout = (LinearLayout) findViewById(R.id.request_comment_bottom);
		mReqview.request_input_et = (EditText) findViewById(R.id.myrequest_comment_input_et);
		mReqview.request_input_et.setOnClickListener(reqinfoClickListener);
		mReqview.request_biaoqing_iv = (ImageView) findViewById(R.id.request_comment_biaoqing_iv);
		mReqview.request_biaoqing_iv.setOnClickListener(reqinfoClickListener);
		mReqview.request_send_btn = (Button) findViewById(R.id.request_comment_send_bt);
		mReqview.request_send_btn.setOnClickListener(reqinfoClickListener);
		faceGridView = (GridView) findViewById(R.id.request_face_gridview);
		faceGridView.setOnItemClickListener(reqfaceClickListener);

		// Any touch on the scroll area closes an open comment bar and brings back the bottom
		// action bar; returning false lets the scroll view still handle the touch.
		request_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mReqview.pinglunLayout.isShown()) {
					closeInputMethod();
					mReqview.pinglunLayout.setVisibility(View.GONE);
					mReqview.bottomLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

	}

	/**
	 * Creates the applicant adapter on the first call with the current list and price; later calls
	 * only notify it of changes. Each call also passes the request's coordinates and attaches the
	 * adapter again.
	 */
	private void setMAdapter(String price) {
		if (adapter == null) {
			adapter = new MysignrequiresAdapter(this, myreqList, price);
		} else {
			adapter.notifyDataSetChanged();
		}
		adapter.setLocation(mRequiresinfo.x, mRequiresinfo.y);
		myreqListView.setAdapter(adapter);
	}

	/**
	 * Reads the request id from the intent and starts loading; an id of 0 is still sent to the
	 * server.
	 */
	private void initData() {
		mRequireID = getIntent().getLongExtra("requireid", 0);
		getRequiresInfo(mRequireID);
	}

	/**
	 * Fills the screen from mRequiresinfo, which must be non-null; praiselist, leave and
	 * applications must also be non-null because isEmpty is called on each.
	 */
	private void setRequireinfo() {

		mReqview.left_title.setText(mRequiresinfo.name);
		mReqview.nickName.setText(mRequiresinfo.nickName);
		mReqview.reqDetail.setText(mRequiresinfo.detail);
		// Appends the day unit to the validity period and the yuan unit to the reward.
		mReqview.reqOverTIme.setText(mRequiresinfo.effective_time + "天");
		mReqview.reqReward.setText(mRequiresinfo.reward + "元");
		mReqview.praise_num.setText(mRequiresinfo.praise);

		// Shows the praise avatar grid when at least one praise exists; otherwise shows the "no
		// praise" label instead.
		if (!mRequiresinfo.praiselist.isEmpty()) {
			praiseAdapter = new RequestPraiseGridAdapter(this,
					mRequiresinfo.praiselist);
			mReqview.praiseGrid.setAdapter(praiseAdapter);
			mReqview.praiseGrid.setVisibility(View.VISIBLE);
			mReqview.praise_no.setVisibility(View.GONE);
		} else {
			mReqview.praiseGrid.setVisibility(View.GONE);
			mReqview.praise_no.setVisibility(View.VISIBLE);
		}

		mReqview.comment_num.setText(mRequiresinfo.leave_num);
		// Only the first entry of the leave list is shown as the latest comment; with none, the
		// comment line is hidden and the "no comment" label is shown.
		if (!mRequiresinfo.leave.isEmpty()) {
			setCommentText(mRequiresinfo.leave.get(0).leave_mess);
		} else {
			mReqview.comment_tv.setVisibility(View.GONE);
			findViewById(R.id.request_nopinglun_tv).setVisibility(View.VISIBLE);
		}

		mReqview.replied.setText(mRequiresinfo.reply);
		mReqview.remunerate.setText(mRequiresinfo.payment);
		mReqview.allSignup.setText(Integer.toString(mRequiresinfo.signupNum));

		// addressType 1 is the only value that shows the note line.
		if (mRequiresinfo.addressType == 1) {
			mReqview.reqNote.setVisibility(View.VISIBLE);
		} else {
			mReqview.reqNote.setVisibility(View.GONE);
		}

		// The photo loader is created lazily on the serial executor, so photo loads run one after
		// another.
		if (!TextUtils.isEmpty(mRequiresinfo.bigUrl)) {
			if (mLoadPhotoProcess == null) {
				mLoadPhotoProcess = new ImageLoadFactoryProcess();
				mLoadPhotoProcess.setExecutor(getSerialExecutor());
			}

			// Tags the view with the URL before loading, so the view carries the address it was
			// asked to show.
			mReqview.reqPhoto.setTag(mRequiresinfo.bigUrl);
			mLoadPhotoProcess.toLoadRoundBitmap(mReqview.reqPhoto,
					mRequiresinfo.bigUrl, 150, R.drawable.body_icon);
		}

		// With no applicants, the list view is hidden and no adapter is created.
		if (!mRequiresinfo.applications.isEmpty()) {
			myreqList = mRequiresinfo.applications;
			setMAdapter(mRequiresinfo.reward);
		} else {
			myreqListView.setVisibility(View.GONE);
		}

	}

	/**
	 * 点击点赞
	 * 
	 * @param id
	 */
	private void getZanRequest(String id) {
		// Sends the praise with the given id and the type "2", the same type code the praise list
		// screen receives. The request runs on the network executor.
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getRequestZan(params[0], "2");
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
					// Status "0" only shows the server message; any other status shows the
					// message, hides the success label, reloads the record and offers a share
					// dialog.
					if ("0".equals(result.statuscode)) {
						Toast.makeText(getApplicationContext(), result.message,
								0).show();
					} else {
						Toast.makeText(getApplicationContext(), result.message,
								0).show();
						findViewById(R.id.request_dianzan_success_tv)
								.setVisibility(View.GONE);
						getRequiresInfo(mRequireID);
						// The share text uses the name from the current bean, because the reload
						// just started is asynchronous and has not replaced it yet.
						String content = "我在嗨一起上面发现技能“"
								+ mRequiresinfo.name + "”很不错，我点了赞，大家一起围观！";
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
	 * Focuses the comment field first so the forced soft keyboard attaches to it.
	 */
	private void openOcloseInput() {
		mReqview.request_input_et.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(mReqview.request_input_et,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Opens a dialog whose title is the share type and whose text field is prefilled with the
	 * content; Submit shares and then dismisses, Cancel only dismisses.
	 */
	private void showSkillDetailDialog(final String shareType,
			final String content) {

		View view = getLayoutInflater().inflate(R.layout.skill_share_dialog,
				null);

		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		hdialog.setContentView(view);
		hdialog.show();
		TextView title = (TextView) view.findViewById(R.id.ssdialog_title);
		title.setText(shareType);

		EditText detail = (EditText) view.findViewById(R.id.ssdialog_sharedetail);
		detail.setText(content);

		view.findViewById(R.id.ssdialog_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doShare(content, shareType);
						hdialog.dismiss();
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
	 * Picks the share channel from the stored login type: the Weibo type uses channel 1 with the
	 * text and picture, and the QQ type uses channel 2 with title, summary, target link and image
	 * list. Any other login type shares nothing.
	 */
	private void doShare(String content, String shareType) {
		String type = AccessTokenKeeper.getLoginType(this);
		String click_url = "http://www.mainsite.example/c/skillid/"
				+ mRequiresinfo.id + "/product.html";
		// The share text is the content followed directly by the request's product link.
		String s = content + click_url;

		if ("com_weibo_sdk_android".equals(type)) {
			Bundle params = new Bundle();
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, s);
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL,
					mRequiresinfo.bigUrl);

			WeiboOrQQSharing.getInstance().init(1, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(1, params);

		} else if ("com_qq_sdk_android".equals(type)) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareType);
			params.putString("summary", s);
			params.putString("targetUrl", click_url);
			ArrayList<String> imagerUrlArr = new ArrayList<String>();
			imagerUrlArr.add(mRequiresinfo.bigUrl);
			params.putStringArrayList("imageUrl", imagerUrlArr);

			WeiboOrQQSharing.getInstance().init(2, this);
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(2, params);
		}

	}

	/**
	 * Asks for a message and signs up for the request; a message of 50 or more characters is
	 * rejected with a toast, so at most 49 are accepted.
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
							Toast.makeText(MyRequireInfoActivity.this, "留言50字内",
									1).show();
						} else {
							hdialog.dismiss();
							signupRequires(mRequireID, msg);
						}
					}
				});
	}

	/**
	 * Two-button prompt; the positive button opens the login-method screen, and the negative
	 * button only closes the prompt.
	 */
	private void showLoginPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(MyRequireInfoActivity.this,
						LoginWayActivity.class));
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Loads the full record by id. A loading indicator stays up until the task finishes or is
	 * cancelled, and the task registers itself as the indicator's cancel listener.
	 */
	private void getRequiresInfo(long id) {

		autoCancel(new CancelFrameworkService<Long, Void, MyRequireInfoBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyRequireInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected MyRequireInfoBean doInBackground(Long... params) {
				// Every listed exception is logged and leaves data null, so any failure reaches
				// onPostExecute as a null result.
				MyRequireInfoBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getMyRequireInfo(params[0]);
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
			protected void onPostExecute(MyRequireInfoBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				// On success, reveals the info and bottom bars, stores the bean and fills the
				// views; on null, only a failure toast is shown and the old bean is kept.
				if (result != null) {
					mReqview.request_info.setVisibility(View.VISIBLE);
					mReqview.bottomLayout.setVisibility(View.VISIBLE);
					mRequiresinfo = result;
					setRequireinfo();
				} else {
					Toast.makeText(MyRequireInfoActivity.this, "跪求详情获取失败", 0)
							.show();
				}
			}

			// Cancellation also dismisses the indicator, so it never stays on screen.
			@Override
			protected void onCancelled(MyRequireInfoBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}

	/**
	 * Withdraws the request; status "1" (compared case-insensitively) counts as success, shows a
	 * toast and closes the screen. Other statuses show the server message.
	 */
	public void quitRequires(long id) {
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyRequireInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.quitRequires(params[0]);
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
						Toast.makeText(MyRequireInfoActivity.this, "下架成功", 0)
								.show();
						MyRequireInfoActivity.this.finish();
					} else {
						Toast.makeText(MyRequireInfoActivity.this,
								result.message, 0).show();
					}
				} else {
					Toast.makeText(MyRequireInfoActivity.this, "请求失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}

	/**
	 * Signs the user up with the given message, which the background task uses directly; on status
	 * "1" the record is reloaded so the counts refresh.
	 */
	private void signupRequires(long id, final String leaveMsg) {
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyRequireInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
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
				if (result != null) {
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(MyRequireInfoActivity.this, "报名成功", 0)
								.show();
						getRequiresInfo(mRequireID);
					} else {
						Toast.makeText(MyRequireInfoActivity.this,
								result.message, 0).show();
					}
				} else {
					Toast.makeText(MyRequireInfoActivity.this, "报名失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}

	/**
	 * Single listener for all tappable views, dispatching on the view id.
	 */
	private View.OnClickListener reqinfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.request_photo:
				// Opens the requester's profile only when a record is loaded and its user id is
				// not 0; the id is passed as a string.
				if (mRequiresinfo != null && mRequiresinfo.userID != 0) {
					Intent in = new Intent();
					in.putExtra("id", Long.toString(mRequiresinfo.userID));
					in.setClass(MyRequireInfoActivity.this,
							MemberInfoActivity.class);
					startActivity(in);
				}
				break;
			case R.id.request_zan_layout:
				// Opens the praise list only when at least one praise exists.
				if (!mRequiresinfo.praiselist.isEmpty()) {
					Intent praise_intent = new Intent(
							MyRequireInfoActivity.this, PraiseListActivity.class);
					praise_intent.putExtra("type", "2");
					praise_intent.putExtra("obj_id", mRequiresinfo.id + "");
					MyRequireInfoActivity.this.startActivity(praise_intent);
				}
				break;
			case R.id.request_comment_layout:
				// leave_num is a numeric string; a count of 0 opens nothing. Here obj_id goes out
				// as a long, whereas the praise list receives it as a string.
				if (Integer.parseInt(mRequiresinfo.leave_num) != 0) {
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					intent.putExtra("obj_id", mRequiresinfo.id);
					intent.setClass(MyRequireInfoActivity.this,
							MySkillsCommentActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.myrequest_comment_input_et:
				// Tapping the input while the face grid is visible hides the grid and detaches its
				// adapter; otherwise it only makes sure the field has focus.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					mReqview.request_input_et.requestFocus();
					faceGridView.setVisibility(View.GONE);
				}
				break;
			case R.id.request_comment_biaoqing_iv:
				// Toggles the face grid: hides it and detaches the adapter, or closes the
				// keyboard, shows the grid and attaches the adapter.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					closeInputMethod();
					faceGridView.setVisibility(View.VISIBLE);
					showFaceLayout();
				}
				break;
			case R.id.request_comment_send_bt:
				// Submits the comment, then hides the keyboard.
				showPinglunDialog();
				closeInputMethod();
				break;
			case R.id.request_dianzan:
				// Praising needs a local account or a third-party login; otherwise the login
				// prompt is shown.
				if (CommonUtils.getInstance().hasAccount(
						MyRequireInfoActivity.this)
						|| AccessTokenKeeper
								.isThirdPartyLogin(MyRequireInfoActivity.this)) {
					getZanRequest(mRequiresinfo.id + "");
					// The success label plays its animation right away, before the server answers,
					// and is hidden again after 1000 ms.
					mReqview.dianzan_success.setVisibility(View.VISIBLE);
					animation = AnimationUtils.loadAnimation(
							MyRequireInfoActivity.this,
							R.anim.skills_comment_zan_animation);
					mReqview.dianzan_success.startAnimation(animation);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The delayed hide can run after onDestroy has set mReqview to null,
							// so it checks for null first.
							if (mReqview != null) {
								mReqview.dianzan_success.setVisibility(View.GONE);
							}
						}
					}, 1000);
				} else {
					showLoginPrompt();
				}
				break;
			case R.id.request_pinglun:
				if (CommonUtils.getInstance().hasAccount(
						MyRequireInfoActivity.this)
						|| AccessTokenKeeper
								.isThirdPartyLogin(MyRequireInfoActivity.this)) {
					// Swaps the bottom action bar for the comment bar, opens the keyboard and
					// closes the face grid if it is open.
					mReqview.bottomLayout.setVisibility(View.GONE);
					mReqview.pinglunLayout.setVisibility(View.VISIBLE);
					openOcloseInput();
					if (faceGridView.isShown()) {
						faceGridView.setVisibility(View.GONE);
						faceGridView.setAdapter(null);
					}
				} else {
					showLoginPrompt();
				}

				break;
			case R.id.request_sign_layout:
				// Tapping the sign-up area withdraws the request.
				quitRequires(mRequiresinfo.id);
				break;
			case R.id.left_top_bt:
				finish();
				break;
			case R.id.right_top_bt:
				// Sets up WeChat and WeChat Moments with the app id and a link built from the
				// request id, removes email, SMS, Douban and Renren, then opens the share panel
				// with the request's name, detail and photo.
				if(mRequiresinfo != null){
					String appID = "YOUR_WX_APP_ID";
					String contentUrl = "http://www.mainsite.example/c/requireid/"
							+ mRequiresinfo.id + "/need.html";
					mController.getConfig().supportWXPlatform(
							MyRequireInfoActivity.this, appID, contentUrl);
					mController.getConfig().supportWXCirclePlatform(
							MyRequireInfoActivity.this, appID, contentUrl);
					mController.getConfig().removePlatform(
							SHARE_MEDIA.EMAIL, 
							SHARE_MEDIA.SMS, 
							SHARE_MEDIA.DOUBAN,
							SHARE_MEDIA.RENREN);
					mController.setShareContent(mRequiresinfo.name + "——"
							+ mRequiresinfo.detail + " http://www.mainsite.example");
	
					mController.setShareMedia(new UMImage(
							MyRequireInfoActivity.this, mRequiresinfo.bigUrl));
	
					mController.openShare(MyRequireInfoActivity.this, false);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 点赞界面GridView_itemClick
	 */
	private AdapterView.OnItemClickListener gv_onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Whichever avatar is tapped, the full praise list opens; the position and id are not
			// used.
			Intent praise_intent = new Intent(MyRequireInfoActivity.this,
					PraiseListActivity.class);
			praise_intent.putExtra("type", "2");
			praise_intent.putExtra("obj_id", mRequiresinfo.id + "");
			MyRequireInfoActivity.this.startActivity(praise_intent);
		}
	};

	/**
	 * The view's tag must be an Integer member id; it is widened and sent as a string.
	 */
	public void menber_click(View v) {
		int id = (Integer) v.getTag();
		Intent intent = new Intent(this, MemberInfoActivity.class);
		intent.putExtra("id", Long.toString(id));
		startActivity(intent);
	}

	public void chat_click(View v) {
		// The tag holds the applicant entry; the chat screen receives the applicant's id, name and
		// avatar URL, plus a default message naming this request.
		RequestApplications bean = (RequestApplications) v.getTag();
		if (bean != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("fromuserid", bean.signupid);
			bundle.putString("username", bean.signupname);
			bundle.putString("headurl", bean.signupurl);
			bundle.putString("defalutMessage", "从“" + mRequiresinfo.name + "”跪求页进入聊天");
			intent.putExtras(bundle);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
		}
	}

	public void order_click(View v) {
		RequestApplications bean = (RequestApplications) v.getTag();
		// Orders only from applicants whose confirmstate is 0. The order URL, with the session
		// key, request id and applicant id, is built only when a session exists; without one the
		// web view opens with only a title.
		if (bean != null && bean.confirmstate == 0) {
			Intent intent2 = new Intent();
			if (SessionServer.get().getSession() != null) {
				String url = "https://app.mainsite.example/"
						+ "needcart.php?sessionkey="
						+ SessionServer.get().getSession().getSessionkey()
						+ "&skillid=" + mRequireID + "&sellid="
						+ bean.signupid;
				intent2.putExtra("url", url);
				// Records the request id globally before opening the order page.
				Constant.orderSkillId = mRequireID;
			}
			intent2.putExtra("title", "下单");
			intent2.setClass(this, WebViewActivity.class);
			startActivity(intent2);
		}

	}

	/**
	 * Shows the share checkbox row for third-party logins, then submits the comment; up to 50
	 * characters are accepted, longer text only shows a toast.
	 */
	private void showPinglunDialog() {

		if (AccessTokenKeeper.isThirdPartyLogin(MyRequireInfoActivity.this)) {
			mShareCB = (CheckBox) findViewById(R.id.as_share_cb);
			findViewById(R.id.as_share_ll).setVisibility(View.VISIBLE);
		}

		String msg = mReqview.request_input_et.getText().toString();
		if (msg != null && msg.length() <= 50) {
			Requestpinglun("2", mRequiresinfo.id + "", msg);
		} else {
			Toast.makeText(this, "评论50字内", 1).show();
		}
	}

	/**
	 * Posts a comment using the type and object id passed as task parameters; the comment text is
	 * captured directly.
	 */
	private void Requestpinglun(String type, String obj_id,
			final String leaveMsg) {
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyRequireInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.skillsignupRequires(
							params[0], params[1], leaveMsg);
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
					// On status "1", the screen is updated locally instead of reloading: the new
					// text becomes the latest comment and the count is incremented, for example
					// "3" becomes "4".
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(MyRequireInfoActivity.this, "提交成功", 0)
								.show();
						mReqview.comment_tv.setVisibility(View.VISIBLE);
						setCommentText(leaveMsg);
						int num = Integer
								.parseInt(mRequiresinfo.leave_num);
						mRequiresinfo.leave_num = String.valueOf(num + 1);
						mReqview.comment_num
								.setText(mRequiresinfo.leave_num);

						findViewById(R.id.request_nopinglun_tv)
								.setVisibility(View.GONE);

						if (mRequiresinfo.leave.size() > 1) {
							mReqview.comment_tv.setVisibility(View.VISIBLE);
						}
						
						// Shares only when the checkbox was bound and the user ticked it.
						if(mShareCB != null && mShareCB.isChecked()){
							String content = "我在嗨一起上面发现技能“"
									+ mRequiresinfo.name + "”我发表了评论，大家一起来顶顶！";
							doShare(content, "评论分享");
						}

						// Clears the input and returns to the bottom action bar after a successful
						// post.
						mReqview.request_input_et.setText("");
						mReqview.pinglunLayout.setVisibility(View.GONE);
						mReqview.bottomLayout.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(MyRequireInfoActivity.this,
								result.message, 0).show();
					}
				} else {
					Toast.makeText(MyRequireInfoActivity.this, "提交失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), type, obj_id, leaveMsg));

	}

	/**
	 * Drawable ids for the face icons, indexed by face number; built once by loadFaceArray and
	 * shared by the picker and the renderer.
	 */
	private ArrayList<Integer> faces = null;
	/**
	 * Reused buffer that transformFaceSpn fills; each call clears it.
	 */
	private Editable mEditable = null;

	/**
	 * Makes sure the face ids and the reusable buffer exist, then renders the comment with its
	 * label prefix into the comment line.
	 */
	private void setCommentText(String text) {
		loadFaceArray();

		if (mEditable == null) {
			// A throwaway EditText is created only to obtain an Editable buffer.
			EditText editText = new EditText(this);
			mEditable = editText.getEditableText();
		}

		transformFaceSpn(new StringBuffer("最新评论:  " + text),
				mReqview.comment_tv);
	}

	/**
	 * Fills faces once by reflection over the drawable fields smiley_0 to smiley_103; a missing
	 * field is logged and skipped, so later entries move down one index.
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				try {
					final int resourceId = Integer.parseInt(R.drawable.class
							.getDeclaredField("smiley_" + i).get(null)
							.toString());
					faces.add(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies sbf into mEditable one character at a time, replacing each valid <!n!> marker with an
	 * image span, then shows the result in textView.
	 */
	public void transformFaceSpn(StringBuffer sbf, TextView textView) {

		mEditable.clear();

		if (sbf == null || mEditable == null) {
			return;
		}

		// 储存表情包图片原数据，未缩放
		Bitmap bitmap = null;
		ImageSpan imageSpan = null;
		SpannableString spannableString = null;
		String faceStr = null;
		String faceCurStr = null;
		int pos = 0;

		for (int i = 0; i < sbf.length(); i++) {

			// 把 <!n!> 形式的表情标记替换为表情图片
			if (i + 1 < sbf.length()
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {

				// Needs at least one character between the markers; when no closing "!>" exists,
				// indexOf gives -1 and the "<" is copied as text.
				int last = sbf.indexOf("!>", i + 2);
				if ((last - 2 > i)) {
					faceStr = sbf.substring(i + 2, last);

					try {
						// Example: for "<!12!>" at i = 0, last is 4 and faceStr is "12"; face 12
						// is appended as an image and i becomes 5, so the loop's increment moves
						// past the marker.
						pos = Integer.valueOf(faceStr);
						if (pos >= 0 && pos < 105) {
							bitmap = BitmapFactory.decodeResource(
									this.getResources(), faces.get(pos));

							imageSpan = new ImageSpan(this, bitmap);
							// The placeholder text has exactly 8 characters, so the span from 0 to
							// 8 covers all of it.
							spannableString = new SpannableString("biaoqing");
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditable.append(spannableString);
							i = last + 1;

						} else {
							// A number out of range copies only the "<" and scanning continues
							// from the next character.
							faceCurStr = sbf.substring(i, i + 1);
							mEditable.append(faceCurStr);
						}
					} catch (Exception e) {
						// A non-numeric marker or a failed image lookup also copies only the "<",
						// so the rest of the text still shows.
						faceCurStr = sbf.substring(i, i + 1);
						mEditable.append(faceCurStr);
					}
				} else {
					faceCurStr = sbf.substring(i, i + 1);
					mEditable.append(faceCurStr);
				}
			} else {
				mEditable.append(sbf.subSequence(i, i + 1));
			}
		}

		textView.setText(mEditable);

	}

	private FaceAdapter mFaceAdapter = null;

	/**
	 * Closes the grid and inserts the text marker <!position!> into the input, covered by the face
	 * image; the sent text keeps the marker, which transformFaceSpn turns back into the image.
	 */
	private AdapterView.OnItemClickListener reqfaceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			faceGridView.setVisibility(View.GONE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					faces.get(position));
			ImageSpan imageSpan = new ImageSpan(MyRequireInfoActivity.this,
					bitmap);
			String faceStr = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(faceStr);
			spannableString.setSpan(imageSpan, 0, faceStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mReqview.request_input_et.getEditableText().append(spannableString);
		}
	};

	/**
	 * The adapter is built once, but it is attached again on each call because closing the grid
	 * sets the adapter to null.
	 */
	private void showFaceLayout() {
		loadFaceArray();

		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);
	}

	/**
	 * 关闭输入法
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mReqview.request_input_et
					.getWindowToken(), 0);// 隐藏键盘
		}
	}

	/**
	 * Back while the comment bar is showing only swaps the bars and skips the superclass, so the
	 * screen stays open; any other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		if (KeyEvent.KEYCODE_BACK == keyCode && mReqview.pinglunLayout.isShown()) {
			mReqview.pinglunLayout.setVisibility(View.GONE);
			mReqview.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Drops the view, data and adapter references, so delayed callbacks must check them for null.
	 */
	@Override
	protected void onDestroy() {
		mLoadPhotoProcess = null;
		mRequiresinfo = null;
		mRequiresinfo = null;
		mReqview = null;
		releaseAdapter();
		releaseFaceArray();
		releaseFaceArray();
		request_scroll = null;
		super.onDestroy();
		finish();

	}

	/**
	 * Clears the applicant adapter; the list view reference is dropped only when an adapter
	 * existed.
	 */
	public void releaseAdapter() {
		if (adapter != null) {
			adapter.clear();
			adapter = null;
			myreqListView = null;
		}
	}

	/**
	 * Clears the praise and grid adapters if they exist, and drops the praise grid reference along
	 * with its adapter.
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
		}
	}

	/**
	 * Empties and drops the face list and adapter; loadFaceArray and showFaceLayout rebuild them
	 * on the next use.
	 */
	private void releaseFaceArray() {
		if (faces != null) {
			faces.clear();
			faces = null;
		}
		mFaceAdapter = null;
	}

	/**
	 * Package-visible holder for the bound widgets, grouped into the body, the top bar and the
	 * bottom bars; the activity reads and writes its fields directly.
	 */
	public class RequiresView {
		/* 里面 */
		LinearLayout request_info;
		ImageView top_iv;
		TextView top_distance_tv;

		ImageView reqPhoto;
		TextView nickName;
		TextView reqDetail;
		TextView reqNote;
		TextView reqOverTIme;
		TextView reqReward;
		TextView allSignup;
		TextView replied;
		TextView remunerate;
		LinearLayout signupLayout;

		TextView praise_num;
		WrapGridView praiseGrid;
		TextView praise_no;
		TextView comment_num;
		TextView comment_tv;

		TextView reqReturn;
		MyRelativeLayout praiseLayout;
		RelativeLayout commentLayout;

		TextView dianzan_success;

		/* 上面 */
		ImageView left_bt;
		TextView left_title;
		ImageView right_btn;

		/* 下面 */
		LinearLayout bottomLayout;
		LinearLayout pinglunLayout;

		LinearLayout dianzan;
		LinearLayout pinglun;

		EditText request_input_et;
		ImageView request_biaoqing_iv;
		Button request_send_btn;
		TextView request_nopinglun_tv;

	}

}
