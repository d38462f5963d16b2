/*
 * Hosts a two-page pager of dynamic lists, with page 0 built from type 1 and page 1 from type 2,
 * and a two-button title switch kept in step with the pager. Tapping a title moves the pager and
 * restyles both titles, while a swipe reaches onPageSelected, which restyles them the same way.
 * The add button opens DynamicListActivity for the current user when an own account or a
 * third-party login exists, and otherwise shows a login dialog.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.base.Constant;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 动态空间
 */
public class DynamicSpaceActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView leftTitleTv, rightTitleTv;
	private ImageView backIv, addDynamivIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_space_layout);
		initView();
		setData();

	}

	private void initView() {
		leftTitleTv = (TextView) findViewById(R.id.left_title);
		rightTitleTv = (TextView) findViewById(R.id.right_title);
		backIv = (ImageView) findViewById(R.id.back_iv);
		addDynamivIv = (ImageView) findViewById(R.id.add_dynamic_iv);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mViewPager.setOffscreenPageLimit(0);

		setListener();
	}

	/**
	 * The activity is the one listener for all four views and the pager, so onClick dispatches on
	 * the view id and onPageSelected handles swipes.
	 */
	private void setListener() {
		leftTitleTv.setOnClickListener(this);
		rightTitleTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		addDynamivIv.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Order in the list fixes the page index: index 0 is type 1 and index 1 is type 2, which
	 * onClick and onPageSelected rely on when they map index 0 to the left title.
	 */
	private void setData() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		//全部用户
		DynamicSpaceFragment mSystemSpaceFragment = DynamicSpaceFragment.newInstance(1);
		//好友分享
		DynamicSpaceFragment mCircleSpaceFragment = DynamicSpaceFragment.newInstance(2);
		list.add(mSystemSpaceFragment);
		list.add(mCircleSpaceFragment);

		mViewPager.setAdapter(new DynamicSpaceAdapter(
				getSupportFragmentManager(), list));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		// A title tap that actually changes the page also fires onPageSelected, so setTitleState
		// runs twice with the same flag and ends in the same look.
		case R.id.left_title:
			mViewPager.setCurrentItem(0);
			setTitleState(true);
			break;
		case R.id.right_title:
			mViewPager.setCurrentItem(1);
			setTitleState(false);
			break;
		case R.id.add_dynamic_iv:
			// Either an own account or a third-party login counts as logged in; the list then
			// opens for Constant.userID with an empty nickName, whereas rows in the fragment pass
			// another user's id, name and portrait.
			if (CommonUtils.getInstance().hasAccount(DynamicSpaceActivity.this)
					|| AccessTokenKeeper
							.isThirdPartyLogin(DynamicSpaceActivity.this)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nickName", "");
				bundle.putInt("userId", Constant.userID);
				intent.putExtras(bundle);
				intent.setClass(DynamicSpaceActivity.this, DynamicListActivity.class);
				startActivity(intent);
			} else{
				showLoginPrompt();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A true flag gives the left title the selected background and white text and the right title
	 * the normal background and green text; false swaps the two.
	 */
	private void setTitleState(boolean isLeft) {
		if (isLeft) {
			leftTitleTv
					.setBackgroundResource(R.drawable.dynamic_type_left_selected_bg);
			leftTitleTv
					.setTextColor(getResources().getColor(R.color.white));
			rightTitleTv
					.setTextColor(getResources().getColor(R.color.green));
			rightTitleTv
					.setBackgroundResource(R.drawable.dynamic_type_right_normal_bg);
		} else {
			leftTitleTv
					.setBackgroundResource(R.drawable.dynamic_type_left_normal_bg);
			rightTitleTv
					.setBackgroundResource(R.drawable.dynamic_type_right_selected_bg);
			leftTitleTv
					.setTextColor(getResources().getColor(R.color.green));
			rightTitleTv
					.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Any position other than 0 is treated as the right page, which holds because the adapter is
	 * given exactly two fragments.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			setTitleState(true);
		} else {
			setTitleState(false);
		}
	}
	
	  /**
	   * The positive button dismisses and opens LoginWayActivity, and the negative one only
	   * dismisses; the add action is not resumed after login, so the user taps add again.
	   */
	  private void showLoginPrompt() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(
	                DynamicSpaceActivity.this);
	        builder.setTitle("登录提示");
	        builder.setMessage("请先登录");
	        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                startActivity(new Intent(DynamicSpaceActivity.this, LoginWayActivity.class));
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
	 * FragmentPagerAdapter calls getItem only when the FragmentManager keeps no fragment yet for
	 * that position, so each fragment in the list is normally attached once.
	 */
	private class DynamicSpaceAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public DynamicSpaceAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	};
}
