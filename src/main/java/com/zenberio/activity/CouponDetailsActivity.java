/*
 * Shows the details of one coupon, passed in the launching intent's extras under "info" as written
 * by CouponsActivity.checkTheCouponDetails. onCreate reads the bean first, then finds the views,
 * then fills them from the bean. The back image closes the screen. The use button shows an expired
 * toast when the status is not 0.
 */
package com.zenberio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenberio.R;
import com.zenberio.bean.CouponBean;
import com.zenberio.utils.HTimeUtils;

public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private CouponBean couponInfo;
	
	private TextView CouponNameTv;
	private TextView peroidOfUseTv;
	private TextView couponPriceTv;
	private ImageView backIv;
	private ImageView activationIv;
	private Button useBtn;
	private TextView useConditionTv;
	private TextView directionsForUseTv;
	private RelativeLayout couponBgLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_layout);
		// This has to run before initData, which reads couponInfo; without an "info" extra the
		// field stays null.
		getParams_2();
		initView();
		initData();
	}
	
	private void getParams_2(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			couponInfo = (CouponBean) bundle.getSerializable("info");
		}
	}
	
	private void initView(){
		CouponNameTv = ((TextView) findViewById(R.id.coupon_name_tv));
		peroidOfUseTv = ((TextView) findViewById(R.id.peroid_of_use_tv));
		couponPriceTv = ((TextView) findViewById(R.id.coupon_price_tv));
		useConditionTv = ((TextView) findViewById(R.id.use_condition_tv));
		directionsForUseTv = ((TextView) findViewById(R.id.directions_fo_use_tv));
		couponBgLayout = ((RelativeLayout) findViewById(R.id.coupon_bg_layout));
		backIv = ((ImageView) findViewById(R.id.back_iv));
		activationIv = ((ImageView) findViewById(R.id.activation_iv));
		useBtn = ((Button) findViewById(R.id.use_btn));
		backIv.setOnClickListener(this);
		activationIv.setOnClickListener(this);
		useBtn.setOnClickListener(this);
	}
	
	private void initData(){
		// Status 0 picks the normal background and every other value picks the failure background.
		if (couponInfo.couponstatus == 0) {
			couponBgLayout.setBackgroundResource(R.drawable.coupon_info_bg);
		} else {
			couponBgLayout.setBackgroundResource(R.drawable.coupon_info_failure_bg);
		}
		// Start and end are scaled by 1000L, so the product is computed as a long before each is
		// formatted as yyyy.MM.dd between the dashes.
		peroidOfUseTv.setText("---- " + HTimeUtils.LongToStr(couponInfo.startTime * 1000L, "yyyy.MM.dd") + "-" + HTimeUtils.LongToStr(couponInfo.endTime * 1000L, "yyyy.MM.dd") + " ----");
		CouponNameTv.setText(couponInfo.couponName);
		useConditionTv.setText(couponInfo.useCondition);
		couponPriceTv.setText(couponInfo.couponPrice);
		// replaceAll takes a regular expression, but "#-#" has no special characters, so each
		// literal "#-#" becomes a line break; for example, "a#-#b" shows as two lines.
		directionsForUseTv.setText(couponInfo.directionsForUse.replaceAll("#-#", "\n"));
	}
	
	private void getData(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:				//返回
			finish();
			break;

		case R.id.use_btn:				//去使用
			if (couponInfo.couponstatus == 0) {
				
			} else {
				Toast.makeText(this, "已失效", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
