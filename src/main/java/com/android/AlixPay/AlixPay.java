package com.android.AlixPay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenberio.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AlixPay {

	private String orderInfo;

	private String strsign;

	private Activity mActivity;

	private ProgressDialog mProgress = null;

	static String TAG = "AlixPay";

	public interface RechargeListener {
		public void rechargeSuccess(boolean isSuccess);
	}

	private RechargeListener rechargeListener = null;

	public AlixPay(Activity activity, String str_order_info, String sign, RechargeListener rechargeListener) {
		mActivity = activity;
		orderInfo = str_order_info;
		strsign = sign;
		this.rechargeListener = rechargeListener;
	}

	/**
	 * Builds a fixed order string of quoted key=value pairs joined by "&". It does not read the
	 * orderInfo field set by the constructor.
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"PARTNER_ID\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller=" + "\"seller@mail.example\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"46162783838738\"";

		// 商品名称
		orderInfo += "&subject=" + "\"用户货币充值 \"";

		// 商品详情
		orderInfo += "&body=" + "\"demoapp货币充值服务\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"0.01\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"http://app.demoapp.example/notify_url.php\"";

		return orderInfo;
	}

	/**
	 * 生成订单号：当前时间(MMddHHmmss)加随机数，截取前15位
	 */
	public String getOutTradeNo() {
		// Example: time "0312153045" plus nextInt() "1804289383" gives "031215304518042", the
		// first 15 characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Setting mProgress to null makes repeated calls do nothing. Exceptions from dismiss are
	 * printed and swallowed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);

		// Nothing is sent unless the secure pay service check passes.
		if (mspHelper.detectMobile_sp()) {
			String strOrderInfo = "";
			try {
				strOrderInfo = orderInfo;

				// The sign is URL-encoded, wrapped in quotes and appended after the order fields,
				// with sign_type last.
				strOrderInfo += "&sign=" + "\"" + URLEncoder.encode(strsign) + "\"";

				strOrderInfo += "&" + getSignType();

				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(strOrderInfo, mHandler, AlixId.RQF_PAY, mActivity);
				// The progress dialog is shown only when the request was handed off. Closing any
				// earlier one first keeps a single dialog referenced.
				if (bRet) {
					// 显示“正在支付”进度条
					closeProgress();
					mProgress = BaseHelper.showProgress(mActivity, null, "正在支付", false, true);
				}
			} catch (Exception e1) {
				Toast.makeText(mActivity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	String sign(String signType, String content) {

	    return Rsa.sign(content, "");
	}

	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {

		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog is passed on to the activity as a back key press with a null
			// event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case AlixId.RQF_PAY: {
					closeProgress();

					BaseHelper.log(TAG, strRet);
					try {
						// 从返回结果中截取交易状态码
						String tradeStatus = "resultStatus={";
						// Example: "resultStatus={9000};memo=..." yields "9000". If either marker
						// is missing, the exception is caught below and no dialog is shown.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// Only "9000" counts as success. The listener is called only then, always
						// with true.
						if (tradeStatus.equals("9000")) {
							BaseHelper.showDialog(mActivity, "提示", "支付成功", R.drawable.infoicon);
							rechargeListener.rechargeSuccess(true);
						} else {
							BaseHelper.showDialog(mActivity, "提示", "支付失败", R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
