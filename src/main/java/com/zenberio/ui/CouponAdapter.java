/*
 * Shows coupons as rows. Each row gets the name, usage condition, price, and a validity range
 * formatted from start and end times. Its background and failure marker are chosen by
 * couponstatus. Tapping a row passes its bean to CouponsActivity.checkTheCouponDetails, so the
 * context given to the constructor must be a CouponsActivity.
 */
package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.CouponsActivity;
import com.zenberio.bean.CouponBean;
import com.zenberio.utils.HTimeUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**优惠券Adapter
 */
public class CouponAdapter extends BaseAdapter {

	private SoftReference<Context> contexts;
	private List<CouponBean> couponList;

	public CouponAdapter(Context context, List<CouponBean> couponList) {
		this.contexts = new SoftReference<Context>(context);
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0; getView reads coupons from
	 * couponList by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// The soft reference is read without a null check, so the context must still be
			// reachable whenever a new row is inflated.
			convertView = LayoutInflater.from(contexts.get()).inflate(
					R.layout.coupon_item_layout, null);
			holder.conditionTv = (TextView) convertView
					.findViewById(R.id.condition_tv);
			holder.couponNameTv = (TextView) convertView
					.findViewById(R.id.coupon_name_tv);
			holder.useTimeTv = (TextView) convertView
					.findViewById(R.id.period_of_use_tv);
			holder.couponPriceTv = (TextView) convertView
					.findViewById(R.id.privce_tv);
			holder.failureIv = (ImageView) convertView
					.findViewById(R.id.failure_iv);
			holder.rightLay = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CouponBean bean = couponList.get(position);
		// 优惠券是否失效
		if (bean.couponstatus == 0) {
			holder.rightLay
					.setBackgroundResource(R.drawable.coupon_item_bg);
			holder.failureIv.setVisibility(View.INVISIBLE);
		} else {
			holder.rightLay
					.setBackgroundResource(R.drawable.coupon_item_failure_bg);
			holder.failureIv.setVisibility(View.VISIBLE);
		}
		// Concatenating with "" turns the value into text, so a null name shows as the word null.
		holder.couponNameTv.setText("" + bean.couponName);
		// Each time is multiplied by the long 1000L before formatting. This makes the product a
		// long, so large values cannot overflow int arithmetic.
		holder.useTimeTv.setText("使用期限："
				+ HTimeUtils.LongToStr(bean.startTime * 1000L, "yyyy.MM.dd")
				+ "-"
				+ HTimeUtils.LongToStr(bean.endTime * 1000L, "yyyy.MM.dd"));
		holder.couponPriceTv.setText("￥" + bean.couponPrice);
		holder.conditionTv.setText("" + bean.useCondition);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CouponsActivity) contexts.get()).checkTheCouponDetails(bean);
			}
		});
		return convertView;
	}

	class Holder {
		TextView couponNameTv;// 优惠券名称
		TextView conditionTv;// 优惠券使用条件
		TextView useTimeTv;// 优惠券使用期限
		TextView couponPriceTv;// 优惠券价格
		ImageView failureIv;// 失效标识
		RelativeLayout rightLay;
	}
}
