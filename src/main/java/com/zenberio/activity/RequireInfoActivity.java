/*
 * Shows one requirement's details, fetched by the id passed in the launching intent, and lets the
 * user share it, open the poster's profile, or sign up with a short message. Both server calls run
 * as cancelable background tasks on the activity's network executor, each behind a progress
 * indicator. The fetched bean is kept in mRequiresinfo, which the share and profile actions read;
 * it stays null until a load succeeds. A successful signup triggers a fresh fetch, so the counts
 * and the signup grid are rebuilt from the server.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.ReqinfoGridAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.TopHeader;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 需求详细信息。
 *
 */
public class RequireInfoActivity extends BaseActivity {
	//界面顶部
	private TopHeader header = null;
	//界面组件
	private RequiresView mReqview = null;
	//需求号
	private long mRequireID = 0L;
	//数据
	private RequireInfoBean mRequiresinfo = null;
	//报名列表适配器
	private ReqinfoGridAdapter mReqinfoGridAdapter = null;
	//图片加载队列
	private ImageLoadFactoryProcess mLoadPhotoProcess;
	//社交分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService(getClass().getName(),
			RequestType.SOCIAL);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.require_info_layout);
		// Order matters here: initView must fill mReqview before initData starts the fetch,
		// because the fetch's result handler writes straight into those views.
		initView();
		initData();
	}
	//初始化
	private void initView() {
		header = new TopHeader(this);
		header.titleTV.setText("跪求详情");
		header.leftBtn.setOnClickListener(reqinfoClickListener);
		header.rightBtn.setVisibility(View.VISIBLE);
		header.rightBtn.setText("分享");
		header.rightBtn.setOnClickListener(reqinfoClickListener);
		header.rightBtn.setBackgroundResource(R.drawable.header_right_select2);
		/**初始化相关组件**/
		mReqview = new RequiresView();
		mReqview.reqPhoto = (ImageView)findViewById(R.id.reqinfo_photo);
		ViewGroup.LayoutParams param = mReqview.reqPhoto.getLayoutParams();
        // The photo is sized to a square one fifth of the screen width; for example, a
        // Constant.screenWidth of 720 gives 144 by 144 pixels.
        param.height = Constant.screenWidth / 5;
        param.width = Constant.screenWidth / 5;
        mReqview.reqPhoto.setLayoutParams(param);
		mReqview.nickName = (TextView)findViewById(R.id.reqinfo_nickname);
		mReqview.reqName = (TextView)findViewById(R.id.reqinfo_name);
		mReqview.reqDetail = (TextView)findViewById(R.id.reqinfo_detail);
		mReqview.reqNote = (TextView)findViewById(R.id.reqinfo_note);
		mReqview.reqReturn = (TextView)findViewById(R.id.reqinfo_retrun);
		mReqview.reqOverTIme = (TextView)findViewById(R.id.reqinfo_overtime);
		mReqview.reqReward = (TextView)findViewById(R.id.reqinfo_reward);
		mReqview.allSignup = (TextView)findViewById(R.id.reqinfo_signnum);
		mReqview.boygrilSignup = (TextView)findViewById(R.id.reqinfo_boygirl_sign);
		//报名
		mReqview.signupBtn = (Button)findViewById(R.id.reqinfo_sign_btn);
		mReqview.signGrid = (GridView)findViewById(R.id.reqinfo_grid);
		//监听
		mReqview.reqPhoto.setOnClickListener(reqinfoClickListener);
		mReqview.signupBtn.setOnClickListener(reqinfoClickListener);
	}
	//数据的初始化
	private void initData() {
		// A missing extra yields 0, and that 0 is still passed on to the fetch as the id.
		mRequireID = getIntent().getLongExtra("requireid", 0L);
		getRequiresInfo(mRequireID);
	}
	
	private View.OnClickListener reqinfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//关闭
			case R.id.back:
				finish();
				break;
				//分享
			case R.id.more:
				// Sharing does nothing until a load has succeeded, since the link, text and image
				// all come from mRequiresinfo.
				if (mRequiresinfo != null) {
					// 添加微信平台
					String appID = "YOUR_WECHAT_APP_ID";
					// The same link, built from the requirement id, is registered for both chat
					// share targets.
					String contentUrl = "http://www.share-site.example/c/requireid/"+mRequiresinfo.id+"/need.html";
					mController.getConfig().supportWXPlatform(RequireInfoActivity.this,appID, contentUrl);
					// 支持微信朋友圈
					mController.getConfig().supportWXCirclePlatform(RequireInfoActivity.this,appID,contentUrl);
					
					// Email, SMS and two other platforms are removed from the share panel before
					// it opens; the share text joins the requirement's name and detail.
					mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL,
							SHARE_MEDIA.SMS, SHARE_MEDIA.DOUBAN,
							SHARE_MEDIA.RENREN);
					// 设置分享内容
					mController.setShareContent(mRequiresinfo.name + "——"
							+ mRequiresinfo.detail +" http://www.share-site.example");
					// 设置分享图片, 参数2为图片的url地址
					mController.setShareMedia(new UMImage(
							RequireInfoActivity.this,
							mRequiresinfo.bigUrl));
					 mController.openShare(RequireInfoActivity.this, false);
				}
				break;
				//查看个人信息
			case R.id.reqinfo_photo:
				// A userID of 0 is treated as no poster, so the tap is ignored; otherwise the id
				// is passed as a string under the key "id".
				if (mRequiresinfo != null && mRequiresinfo.userID != 0) {
					Intent in = new Intent();
					in.putExtra("id", Long.toString(mRequiresinfo.userID));
					in.setClass(RequireInfoActivity.this, MemberInfoActivity.class);
					startActivity(in);
				}
				break;
				//报名
			case R.id.reqinfo_sign_btn:
				// Signup needs either a local account or a third-party login, and then a verified
				// phone; only then is the message dialog shown, and the request itself is sent
				// from that dialog's submit button.
				if ((CommonUtils.getInstance().hasAccount(RequireInfoActivity.this)||
				AccessTokenKeeper.isThirdPartyLogin(RequireInfoActivity.this))) {
					//验证手机验证
					if (CommonUtils.getInstance().getIsVerify(RequireInfoActivity.this)) {
						showLeaveMsgDialog();
					} else {
						Toast.makeText(RequireInfoActivity.this, "请先完成手机验证", Toast.LENGTH_SHORT).show();
					}
				}else{
					showLoginPrompt();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 显示提示登录
	 */
	private void showLoginPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// After logging in, the user must tap signup again; nothing here resumes the
				// signup.
				startActivity(new Intent(RequireInfoActivity.this,LoginWayActivity.class));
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
	 * 界面组件
	 * 
	 */
	public class RequiresView {
		/**
		 * Plain holder for the views found in initView; the fields have package access and are set
		 * and read directly by this activity and its task callbacks.
		 */
		ImageView reqPhoto;
		TextView  nickName;
		TextView  reqName;
		TextView  reqDetail;
		TextView  reqNote;
		TextView  reqReturn;
		TextView  reqOverTIme;
		TextView  reqReward;
		TextView  allSignup;
		TextView  boygrilSignup;
		Button    signupBtn;
		GridView  signGrid;
	}

	/**
	 * 获取需求信息
	 */
	private void getRequiresInfo(long id) {
		// The task is passed to autoCancel and run on the network executor, with the requirement
		// id as its only parameter.
		autoCancel(new CancelFrameworkService<Long, Void, RequireInfoBean>() {
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(RequireInfoActivity.this);
				// The task itself is the indicator's cancel listener.
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected RequireInfoBean doInBackground(Long... params) {
				RequireInfoBean data = null;
				try {
					this.createSeckeyPlatformService();
					// Each listed exception is only logged and leaves data null, which
					// onPostExecute reports as a failed load.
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
				// On failure the earlier mRequiresinfo and the views are kept rather than cleared,
				// so share and the profile still use the last good data.
				if (result != null) {
					mRequiresinfo = result;
					mReqview.nickName.setText(result.nickName);
					mReqview.reqName.setText(result.name);
					mReqview.reqDetail.setText(result.detail);
					mReqview.reqReturn.setText(result.payment);
					// Effective time and reward get day and yuan suffixes; for example, 7 and 30
					// show as 7天 and 30元.
					mReqview.reqOverTIme.setText(result.effective_time + "天");
					mReqview.reqReward.setText(result.reward + "元");
					mReqview.allSignup.setText(Integer.toString(result.signupNum));
					if (!TextUtils.isEmpty(result.bigUrl)) {
						// The image loader is created lazily on first use, with the serial
						// executor, and reused on later reloads.
						if (mLoadPhotoProcess == null) {
							mLoadPhotoProcess = new ImageLoadFactoryProcess();
							mLoadPhotoProcess.setExecutor(getSerialExecutor());
						}
						// The URL is stored as the view's tag before the load is queued.
						mReqview.reqPhoto.setTag(result.bigUrl);
						mLoadPhotoProcess.toLoadRoundBitmap(mReqview.reqPhoto, result.bigUrl, 150, R.drawable.body_icon);
					}
					// A new adapter is built on every successful load and replaces the previous
					// one in the grid.
					mReqinfoGridAdapter = new ReqinfoGridAdapter(RequireInfoActivity.this, result.applications);
					mReqview.signGrid.setAdapter(mReqinfoGridAdapter);
				}else{
					Toast.makeText(RequireInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(RequireInfoBean result) {
				super.onCancelled(result);
				// Cancellation only dismisses the indicator; the current data and views are left
				// as they are.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}.executeOnExecutor(getNetworkExecutor(), id));
	}
	/**
	 * 报名
	 */
	private void signupRequires(long id,final String leaveMsg) {
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(RequireInfoActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					this.createSeckeyPlatformService();
					// leaveMsg is captured from the enclosing call, so only the id travels as a
					// task parameter.
					data = mSeckeyPlatformService.signupRequires(params[0], leaveMsg);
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
					// A status code of "1", compared ignoring case, means success, and the details
					// are then fetched again so the new signup shows; any other code shows the
					// server's message.
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(RequireInfoActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
						getRequiresInfo(mRequireID);
					}else{
						Toast.makeText(RequireInfoActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				}else{
					// A null result, which comes from any caught exception, gets a generic failure
					// toast.
					Toast.makeText(RequireInfoActivity.this, "报名失败",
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

		}.executeOnExecutor(getNetworkExecutor(), id));
	}
	//请输入留言对话框
	private void showLeaveMsgDialog() {
		// The layout is inflated with no parent; the dialog's content is this view, and the
		// buttons are wired after show.
		final View mview =LayoutInflater.from(this).inflate(R.layout.leave_message_dialog, null);
		final HDialog hdialog = new HDialog(this,R.style.detail_dialog);
		hdialog.setContentView(mview);
		hdialog.show();
		//取消
		mview.findViewById(R.id.ldialog_cancle).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						hdialog.dismiss();
					}
				});
		mview.findViewById(R.id.ldialog_submit).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						EditText eView = (EditText)mview.findViewById(R.id.ldialog_msg);
						String msg = eView.getText().toString();
						// Messages of 50 characters or more are rejected and the dialog stays
						// open; for example, 49 characters pass. An empty message is still
						// submitted.
						if (msg != null && msg.length() >= 50) {
							Toast.makeText(RequireInfoActivity.this, "留言50字内", Toast.LENGTH_LONG).show();
						}else{
							hdialog.dismiss();
							//报名请求
							signupRequires(mRequireID, msg);
						}
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The grid adapter is cleared and released, and the view holder is dropped.
		if (mReqinfoGridAdapter != null) {
			mReqinfoGridAdapter.clear();
			mReqinfoGridAdapter = null;
		}
		mReqview = null;
	}
}
