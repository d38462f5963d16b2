/*
 * Shows trade reviews in four ViewPager pages, one ReviewFragment per page index 0 to 3, all built
 * from the type and id in the Intent. Four tab TextViews and the pager are kept in step both ways:
 * a tab click selects the page and highlights the tab, and a swipe highlights the tab through
 * MyPageListner. setTraceCount writes a count after a tab's label.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.ui.ReviewPagerAdapter;
import com.zenberio.ui.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class TradingReviewActivity extends BaseActivity implements View.OnClickListener{
	
	private HeaderView header = null;
	private ViewPager mViewPager = null;
	private ReviewPagerAdapter adapter = null;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	private TextView tv_one = null;
	private TextView tv_tow = null;
	private TextView tv_three = null;
	private TextView tv_four = null;
	
	private int type = 1;
	private long mId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_main);
		initData();
		initView();
	}
	
	private void initData(){
		Intent gintent = getIntent();
		// Missing extras fall back to type 1 and id 0.
		type = gintent.getIntExtra("type", 1);
		mId = gintent.getLongExtra("id", 0);
	}
	
	private void initView(){
		header = new HeaderView(this);
		header.titleTV.setText("交易评论");
		header.leftBtn.setOnClickListener(this);
		header.rightBtn.setVisibility(View.GONE);
		// The third argument is the page index, matching the tab order and the cases in
		// setTraceCount and onPageSelected.
		fragments.add(ReviewFragment.newInstance(type,mId, 0));
		fragments.add(ReviewFragment.newInstance(type,mId, 1));
		fragments.add(ReviewFragment.newInstance(type,mId, 2));
		fragments.add(ReviewFragment.newInstance(type,mId, 3));
		
		
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		setAdapter();
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyPageListner());
		
		tv_one = (TextView)findViewById(R.id.totle_review_tv1);
		tv_tow = (TextView)findViewById(R.id.totle_review_tv2);
		tv_three = (TextView)findViewById(R.id.totle_review_tv3);
		tv_four = (TextView)findViewById(R.id.totle_review_tv4);
		tv_one.setOnClickListener(this);
		tv_tow.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		setBackground(true,false,false,false);
	}
	
	private void setAdapter(){
		// Created once over the fragments list; later calls only notify it before it is set on the
		// pager again.
		if(adapter == null){
			adapter = new ReviewPagerAdapter(fragments, getSupportFragmentManager());
		}else{
			adapter.notifyDataSetChanged();
		}
		mViewPager.setAdapter(adapter);
	}
	
	/**
	 * Each caller passes exactly one true flag, so one tab shows as selected.
	 */
	public void setBackground(boolean one,boolean two,boolean three,boolean four){
		tv_one.setSelected(one);
		tv_tow.setSelected(two);
		tv_three.setSelected(three);
		tv_four.setSelected(four);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_btn:
			finish();
			break;
		case R.id.totle_review_tv1:
			setBackground(true,false,false,false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.totle_review_tv2:
			setBackground(false,true,false,false);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.totle_review_tv3:
			setBackground(false,false,true,false);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.totle_review_tv4:
			setBackground(false,false,false,true);
			mViewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}
	
	class MyPageListner implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only pages 0 to 3 exist, matching the four fragments, so each swipe lands on a
			// handled case.
			switch (arg0) {
			case 0:
				setBackground(true,false,false,false);
				break;
			case 1:
				setBackground(false,true,false,false);
				break;
			case 2:
				setBackground(false,false,true,false);
				break;
			case 3:
				setBackground(false,false,false,true);
				break;
			}
		}
		
	}
	
	/**
	 * type is the tab index from 0 to 3; e.g. (1, 5) sets the second tab to its label, a space and
	 * 5. Any other type changes nothing.
	 */
	public void setTraceCount(int type,int size){
		switch (type) {
		case 0:
			tv_one.setText(getResources().getString(R.string.all)+" "+size);
			break;
		case 1:
			tv_tow.setText(getResources().getString(R.string.commend_good)+" "+size);
			break;
		case 2:
			tv_three.setText(getResources().getString(R.string.commend_over)+" "+size);
			break;
		case 3:
			tv_four.setText(getResources().getString(R.string.commend_bad)+" "+size);
			break;

		}
	}
	
}
