/*
 * Lists the user's coupons in a pull-to-refresh list and lets the user redeem an activation code
 * from a popup. getData fetches the list on a background task and copies it into the list shared
 * with CouponAdapter. It shows a blocking indicator only on the first load and relies on the pull
 * header afterwards. Redeeming a code closes the popup and, on success, runs getData again. The
 * activity is the click listener for both its own views and the popup's buttons, told apart by
 * view id.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.CouponListAnalysis;
import com.zenberio.bean.CouponBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.CouponAdapter;
import com.zenberio.ui.widget.XListView;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CouponsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	
	private ImageView bakcIv;
	private TextView activateTv;
	private boolean isFirstLoad = true;
	private XListView listView;
	private TextView noResulteTv;
	/**
	 * The adapter is given this list once. Refreshes change the list in place and call
	 * notifyDataSetChanged instead of replacing the adapter.
	 */
	private List <CouponBean> list;
	private CouponAdapter mAdapter;
	/**
	 * getData and sendActivationCode share this field; each task that shows an indicator stores a
	 * new instance here.
	 */
	private Indicator indicator;
	
	private PopupWindow popupWindow = null;
	private EditText codeEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_layout);
		initView();
		initData();
		getData();
	}
	
	private void initView(){
		bakcIv = (ImageView) findViewById(R.id.back_iv);
		activateTv = (TextView) findViewById(R.id.activate_tv);
		listView = (XListView) findViewById(R.id.coupons_list_lv);
		noResulteTv = (TextView) findViewById(R.id.no_resulte_tv);
		bakcIv.setOnClickListener(this);
		activateTv.setOnClickListener(this);
	}
	
	private void initData(){
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		list = new ArrayList<CouponBean>();
		mAdapter = new CouponAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	private void getData(){
		new CancelFrameworkService<Void, Void, CouponListAnalysis>() {

			@Override
			protected CouponListAnalysis doInBackground(Void... params) {
				// This stays null if any of the listed exceptions is caught, and onPostExecute
				// turns that into the retry toast.
				CouponListAnalysis couponListAnalysis = null;
				createPublicPlatformService();
				try {
					couponListAnalysis = mPublicPlatformService.getCouponList();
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
				return couponListAnalysis;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (isFirstLoad) {
					indicator = new Indicator(CouponsActivity.this);
					// The task itself is passed as the indicator's cancel listener.
					indicator.setOnCancelListener(this);
					indicator.show();
				}
			};

			@Override
			protected void onPostExecute(CouponListAnalysis result) {
				super.onPostExecute(result);
				// Only the first load created an indicator. isFirstLoad turns false after the
				// first result, even a failed one, so later refreshes neither show nor dismiss
				// one.
				if (isFirstLoad) {
					indicator.dismiss();
				}
				isFirstLoad = false;
				// stopRefresh runs on every result, so the pull header closes even after a failed
				// request.
				listView.stopRefresh();
				listView.setRefreshTime(HTimeUtils.dateToTimeStr(new Date()));
				
				if (result != null) {
					// The list is replaced only when the response holds at least one coupon. A
					// null or empty coupon list shows the no-result text but keeps any coupons
					// already loaded.
					if (result.couponList != null && result.couponList.size() > 0) {
						noResulteTv.setVisibility(View.GONE);
						list.clear();
						list.addAll(result.couponList);
						mAdapter.notifyDataSetChanged();
					} else {
						noResulteTv.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(CouponsActivity.this, "获取数据失败了,请重试", Toast.LENGTH_SHORT).show();
				}
			};

		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:						//返回键
			finish();
			break;

		case R.id.activate_tv:					//添加激活码按钮
			showActivateWindow();
			break;
			
		// The cancel and confirm ids belong to the popup's buttons, which register this activity
		// as their listener in showActivateWindow.
		case R.id.cancel:						//取消
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
			
		case R.id.confirm:						//确定
			// codeEt is set when the popup is built. Surrounding whitespace is trimmed, so a code
			// of only spaces counts as empty.
			String codeStr = codeEt.getText().toString().trim();
			if (TextUtils.isEmpty(codeStr)) {
				Toast.makeText(this, "激活码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				sendActivationCode(codeStr);
			}
			break;
		}
	}
	
	private void sendActivationCode(final String activationCode){
		new CancelFrameworkService<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				int result = 0;
				createPublicPlatformService();
				try {
					result = mPublicPlatformService.activationCoupon(activationCode);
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
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(CouponsActivity.this);
				indicator.setOnCancelListener(this);
				indicator.show();
			};

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				indicator.dismiss();
				// The popup is closed whatever the result, so a rejected code has to be typed
				// again in a new popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				// A result of 1 means the coupon was added, and the list is reloaded without the
				// indicator because isFirstLoad is already false. A result of 0 is also what a
				// caught exception leaves.
				if (result == 1) {
					getData();
				} else {
					Toast.makeText(CouponsActivity.this, "优惠卷领取失败", Toast.LENGTH_SHORT).show();
				}
			};

		}.execute(activationCode);
	}
	
	/**
	 * Passes the coupon as a Serializable extra under "info", the key CouponDetailsActivity reads.
	 */
	public void checkTheCouponDetails(CouponBean info) {
		Intent intent=new Intent();
		intent.setClass(this, CouponDetailsActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("info", info);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onXLVRefresh() {
		getData();
	}
	
	/**
	 * 展示popupWindow
	 */
	private void showActivateWindow(){
		// Calling this while the popup is showing does nothing, so at most one popup is shown at a
		// time; cancel and confirm set the field back to null.
		if (popupWindow != null && popupWindow.isShowing()) {
			
		} else {
			// 设置Popupwindow
			popupWindow = new PopupWindow(CouponsActivity.this);
			
			// 设置布局
			View view = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.activate_code_layout, null);
			codeEt = (EditText) view.findViewById(R.id.code_et);
			view.findViewById(R.id.cancel).setOnClickListener(CouponsActivity.this);
			view.findViewById(R.id.confirm).setOnClickListener(CouponsActivity.this);
			
			// 设置窗口的内容区域
			popupWindow.setContentView(view);
			// 设置窗口的宽度
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置窗口的高度
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 让PopupWindow获得焦点
			popupWindow.setFocusable(true);
			
			// 设置背景
			ColorDrawable dw = new ColorDrawable(0xFFFFFF);
			// In ARGB, 0xFFFFFF has an alpha of 0, so this background is fully transparent.
			popupWindow.setBackgroundDrawable(dw);
			
			// 点击out side窗口消失,默认是false
			popupWindow.setOutsideTouchable(false);
			// 窗口显示在窗口的位置
			popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
		}
	}

}
