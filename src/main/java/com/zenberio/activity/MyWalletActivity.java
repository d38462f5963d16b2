/*
 * Shows the signed-in user's wallet: it loads wallet data in the background and fills the balance,
 * income labels and a spinner of recharge amounts. Recharge can go through a web page that gets
 * the session key and selected amount, or through an in-app payment that fetches a signed order
 * and hands it to AlixPay. Withdrawal opens a dialog, checks the amount, account and name, saves
 * the account details and submits the request in the background. The `balance` field is written by
 * `initWalletInfo`, read by the withdrawal check and raised by the recharge callback.
 */
package com.zenberio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.AlixPay.AlixPay;
import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.PayOrderBean;
import com.zenberio.analysis.bean.WalletBean;
import com.zenberio.analysis.bean.WithdrawBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.service.SessionServer;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CheckingUtils;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyWalletActivity extends BaseActivity {
	private TextView incomeAndExpensesTv;
	public TextView accountTV = null;
	public TextView balanceTV = null;
	public Button rechargeBtn;
	private Spinner rechargeSpinner;
	public Button withDrawCashBtn;
	private EditText withCashET;
	private EditText alipayET;
	private EditText alipayTrueNameET;
	private TextView todayIncomeTv;
	private TextView weekIncomeTv;
	private TextView monthIncomeTv;
	private Button withdrawalRecordBtn;
	/**
	 * Null until the first successful wallet load; the withdrawal check treats null as not enough
	 * money.
	 */
	private Double balance;
	/**
	 * Holds the most recently built withdrawal dialog so the background result can close it.
	 */
	private HDialog cashDh = null;
	private HeaderView header = null;
	public Button dialog_button_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_wallet);
		// The preferences file is named after the current user, so saved Alipay details are kept
		// per user. It is assigned here, before any listener reads it.
		mSharedPreferences = getSharedPreferences(CommonUtils
				.getInstance().getUserName(MyWalletActivity.this),
				Context.MODE_PRIVATE);
		header = new HeaderView(this);
		header.titleTV.setText("我的钱包");
		header.leftBtn.setVisibility(View.VISIBLE);
		header.leftBtn.setOnClickListener(mywalletClick);
		header.rightBtn.setImageResource(R.drawable.ima_68_click);
		header.rightBtn.setOnClickListener(mywalletClick);
		accountTV = (TextView) findViewById(R.id.wallet_acount);
		balanceTV = (TextView) findViewById(R.id.wallet_balance);
		rechargeBtn = (Button) findViewById(R.id.recharge);
		rechargeSpinner = (Spinner) findViewById(R.id.recharge_spinner);
		withDrawCashBtn = (Button) findViewById(R.id.withdrawcash);
		withdrawalRecordBtn = (Button) findViewById(R.id.withdrawcash_record);
		todayIncomeTv = (TextView) findViewById(R.id.today_income_tv);
		weekIncomeTv = (TextView) findViewById(R.id.week_income_tv);
		monthIncomeTv = (TextView) findViewById(R.id.month_income_tv);
		incomeAndExpensesTv = (TextView) findViewById(R.id.income_and_expenses);
		incomeAndExpensesTv.setOnClickListener(mywalletClick);
		withdrawalRecordBtn.setOnClickListener(mywalletClick);
		// The spinner stays empty until this load returns. Until then both recharge paths read a
		// null selection as an empty amount.
		getWalletInfo();
		rechargeBtn.setOnClickListener(new RechargeOnClickListener());
		findViewById(R.id.mobile_web_deposit_card).setOnClickListener(
				mywalletClick);
		withDrawCashBtn.setOnClickListener(new WithDrawCashBtnListener());

	}

	/**
	 * Shared by the header buttons and the three web-page views; it acts on view id, and ids not
	 * listed do nothing.
	 */
	private View.OnClickListener mywalletClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.header_right_btn:
				getWalletInfo();
				break;
			case R.id.withdrawcash_record:
				// With no session the url extra is left out, and WebViewActivity receives only the
				// title.
				if (SessionServer.get().getSession() != null) {
					String url = "https://app.skillmarket.example/withdrawals.php?sessionkey="
							+ SessionServer.get().getSession().getSessionkey();
					intent.putExtra("url", url);
				}
				intent.putExtra("title", "提现记录");
				intent.setClass(MyWalletActivity.this, WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.income_and_expenses:
				if (SessionServer.get().getSession() != null) {
					String url = "https://app.skillmarket.example/detailed.php?sessionkey="
							+ SessionServer.get().getSession().getSessionkey();
					intent.putExtra("url", url);
				}
				intent.putExtra("title", "收支明细");
				intent.setClass(MyWalletActivity.this, WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.mobile_web_deposit_card:
				if (SessionServer.get().getSession() != null) {
					// If nothing is selected, the amount is empty and the URL ends in "money=".
					String money = rechargeSpinner.getSelectedItem() == null ? "" : rechargeSpinner.getSelectedItem().toString();
					String url = "https://www.skillmarket.example/?"
							+ "sessionkey="
							+ SessionServer.get().getSession().getSessionkey()
							+ "&c=recharge"
							+ "&money=" + money;
					intent.putExtra("url", url);
				}
				intent.putExtra("title", "充值");
				intent.setClass(MyWalletActivity.this, WebViewActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * 获取用户余额
	 */
	public void getWalletInfo() {
		// `doInBackground` catches every exception and returns null, which `onPostExecute` turns
		// into the failure toast. The indicator is dismissed before either branch, so it never
		// stays on screen.
		new CancelFrameworkService<Void, Void, WalletBean>() {
			private Indicator dialog;

			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyWalletActivity.this);
				dialog.show();
			}

			@Override
			protected WalletBean doInBackground(Void... params) {
				WalletBean info = null;
				try {
					// Called before each use of mSeckeyPlatformService in this class.
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserWallet();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			protected void onPostExecute(WalletBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					initWalletInfo(result);
				} else {
					Toast.makeText(MyWalletActivity.this, "获取钱包信息失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(getNetworkExecutor());
	}

	private void initWalletInfo(WalletBean info) {
		// The adapter is replaced on every refresh, so the spinner selection goes back to its
		// first item.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.skill_spinner_item_text, info.rechargeMoneyList);
		rechargeSpinner.setAdapter(adapter);
		accountTV.setText(info.userName);
		// Values are shown with a ￥ prefix here, but the recharge callback later writes the bare
		// number.
		balanceTV.setText("￥" + info.balance);
		todayIncomeTv.setText("￥" + info.todayIncome);
		weekIncomeTv.setText("￥" + info.weekIncome);
		monthIncomeTv.setText("￥" + info.monthIncome);
		balance = info.balance;
	}

	/** 充值手机端充值事件 */
	public class RechargeOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The selected text is parsed with Integer.valueOf below, so spinner items must be
			// whole numbers such as "50".
			String money = rechargeSpinner.getSelectedItem() == null ? "" : rechargeSpinner.getSelectedItem().toString();
			if (!TextUtils.isEmpty(money)) {
				// Runs on the serial executor with the amount as params[0], and returns null if
				// any of the listed exceptions is thrown.
				new CancelFrameworkService<Integer, Void, PayOrderBean>() {
					@Override
					protected PayOrderBean doInBackground(Integer... params) {
						PayOrderBean payOrderBean = null;
						try {
							createSeckeyPlatformService();
							payOrderBean = mSeckeyPlatformService
									.getOrderInfo(params[0]);
						} catch (CancellationException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (HiypPlatformException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return payOrderBean;
					}

					// A null order ends the recharge with no message to the user.
					protected void onPostExecute(PayOrderBean result) {
						if (result != null) {
							startAlixPay(result);
						}
					};
				}.executeOnExecutor(
						MyWalletActivity.this.getSerialExecutor(),
						Integer.valueOf(money));
			} else {
				Toast.makeText(MyWalletActivity.this, "请输入充值的数额", Toast.LENGTH_SHORT)
						.show();
			}
		}

		private void startAlixPay(PayOrderBean info) {
			String stro_order_info = info.stro_order_info;
			String sign = info.sign;
			// The amount is read again from the spinner here, so the value credited locally
			// follows the current selection.
			final String money = rechargeSpinner.getSelectedItem().toString();
			final Integer goodsPrice = Integer.valueOf(money);
			AlixPay alixPay = new AlixPay(MyWalletActivity.this,
					stro_order_info, sign, new AlixPay.RechargeListener() {

						@Override
						public void rechargeSuccess(boolean flag) {
							if (flag) {
								// Example: a balance of 120.5 and a goodsPrice of 50 give 170.5,
								// which is saved as "170.5".
								balance += goodsPrice.intValue();
								CommonUtils.getInstance().saveBalance(
										MyWalletActivity.this,
										balance + "");
							}
							// This also runs when flag is false; the label is then rewritten with
							// the unchanged balance and no ￥ prefix.
							balanceTV.setText(balance + "");
						}
					});
			alixPay.pay();

		}
	}

	/** 申请提现事件 */
	public class WithDrawCashBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Each click inflates a new layout and dialog and rebinds the three EditText fields to
			// it.
			final View layout = getLayoutInflater().inflate(R.layout.custom,
					null);
			withCashET = (EditText) layout.findViewById(R.id.withCashET);
			alipayET = (EditText) layout.findViewById(R.id.alipayET);
			alipayTrueNameET = (EditText) layout
					.findViewById(R.id.alipayTrueNameET);
			withDrawCashBtn(layout).show();
			// Fills in the account and name saved by the last submission that passed every check.
			alipayET.setText(mSharedPreferences.getString(ALIPAY_NUMBER, ""));
			alipayTrueNameET.setText(mSharedPreferences.getString(ALIPAY_NAME,
					""));
			// This button submits the withdrawal; the dialog is closed only when a server reply
			// arrives.
			dialog_button_cancel = (Button) layout
					.findViewById(R.id.dialog_button_cancel);
			dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String withCashText = withCashET.getText().toString();
					String alipyText = alipayET.getText().toString();
					String alipyTrueNameText = alipayTrueNameET.getText()
							.toString();
					boolean isEmali = CheckingUtils.init().checkEmail(alipyText);
					boolean isPhone = CheckingUtils.init().checkPhone(alipyText);
					// The checks run in this order, and each shows one toast: empty amount or
					// account, account neither email nor phone, empty name, then amount against
					// balance and the minimum.
					if (TextUtils.isEmpty(withCashText)
							|| TextUtils.isEmpty(alipyText)) {
						Toast.makeText(MyWalletActivity.this, "请输入提现金额或收款支付宝账户!", 0)
								.show();
					} else if (!isEmali && !isPhone) {
						Toast.makeText(MyWalletActivity.this, "请检查支付宝账号格式是否正确!", 0)
								.show();
					} else if (TextUtils.isEmpty(alipyTrueNameText)) {
						Toast.makeText(MyWalletActivity.this, "请输入支付宝实名!", 0).show();
					} else {
						// Example with a balance of 150.0: "200" is over the balance, "80" is
						// under the minimum of 100, and "120" goes on to submission.
						float withCash = Float.valueOf(withCashText)
								.floatValue();
						if (balance == null || withCash > balance) {
							Toast.makeText(MyWalletActivity.this,
									"提现数额大于账户存在余额,请重新输入!", 0).show();
						} else if (withCash < 100) {
							Toast.makeText(MyWalletActivity.this, "提现数额最小为100元!",
									0).show();
						} else { // 都符合,申请提交！
							// The account and name are saved before the request is sent, so they
							// persist even if it fails.
							SharedPreferences.Editor mEditor = mSharedPreferences
									.edit();
							mEditor.putString(ALIPAY_NAME, alipyTrueNameText);
							mEditor.putString(ALIPAY_NUMBER, alipyText);
							mEditor.commit();
							new CancelFrameworkService<String, Void, WithdrawBean>() {
								Indicator indicator = null;

								protected void onPreExecute() {
									indicator = new Indicator(
											MyWalletActivity.this);
									// Cancelling the indicator notifies this task as its cancel
									// listener.
									indicator.setOnCancelListener(this);
									indicator.show();
								}

								@Override
								protected WithdrawBean doInBackground(
										String... params) {
									WithdrawBean state = null;
									createSeckeyPlatformService();
									try {
										// The params come in the order passed to executeOnExecutor
										// below: amount, account, real name.
										state = mSeckeyPlatformService
												.getWithDrawSate(params[0],
														params[1], params[2]);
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
									return state;
								}

								@Override
								protected void onPostExecute(
										WithdrawBean result) {
									if (indicator != null) {
										indicator.dismiss();
									}
									if (result != null) {
										// State 1 means success: the label shows the server's
										// balance as given, and the `balance` field is left
										// unchanged. State 0 means failure, and any other number
										// means busy. Every state closes the dialog. A null result
										// only dismisses the indicator and leaves the dialog open.
										int trueBalance = Integer
												.valueOf(result.state);
										if (trueBalance == 1) {
											balanceTV.setText(result.balance);
											if (cashDh != null) {
												cashDh.cancel();
											}
											Toast.makeText(
													MyWalletActivity.this,
													"申请提现成功", 0).show();
										} else if (trueBalance == 0) {
											if (cashDh != null) {
												cashDh.cancel();
											}
											Toast.makeText(
													MyWalletActivity.this,
													"申请提现失败", 0).show();
										} else {
											if (cashDh != null) {
												cashDh.cancel();
											}
											Toast.makeText(
													MyWalletActivity.this,
													"系统繁忙!", 0).show();
										}

									}
								}
							}.executeOnExecutor(
									MyWalletActivity.this.getSerialExecutor(),
									withCashText, alipyText, alipyTrueNameText);
						}
					}
				}
			});
		}

		/**
		 * The dialog is stored in cashDh before it is returned, so the result handler can close
		 * it.
		 */
		private Dialog withDrawCashBtn(View layout) {
			cashDh = new HDialog(MyWalletActivity.this,
					R.style.theme_dialog);
			cashDh.setContentView(layout);
			return cashDh;
		}
	}

	/**
	 * Preference keys for the withdrawal account and real name, stored in the per-user file.
	 */
	private static final String ALIPAY_NUMBER = "alipayNumber";
	private static final String ALIPAY_NAME = "alipayName";
	private SharedPreferences mSharedPreferences;

}
