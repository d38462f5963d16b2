/*
 * Lets the user narrow a list of ChangeBean users passed in the intent extra userList, with every
 * user selected at first, and returns the users still selected. The grid adapter keeps a list of
 * Boolean flags indexed like the user list, and tapping a cell flips its flag and redraws. Leaving
 * by the back key or the header's left button builds the result from those flags and sets
 * RESULT_OK, so the caller gets a filtered list on either path.
 */
package com.zenberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChangeBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.ui.widget.MineHeader;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupSentUserScreeningActivity extends BaseActivity implements
		View.OnClickListener {

	private MineHeader header;
	private GridView userGv;

	private UserListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_sent_user_screening_layout);
		initView();
		getuserList();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		header = new MineHeader(this);
		header.titleTV.setText("筛选用户");
		header.leftTV.setImageResource(R.drawable.header_back);
		header.leftTV.setOnClickListener(this);
		header.rightTV.setImageResource(R.drawable.icon_save);
		header.rightTV.setOnClickListener(this);
		// The save button is set up but hidden, so only the left button reaches onClick.
		header.rightTV.setVisibility(View.GONE);

		userGv = (GridView) findViewById(R.id.user_gridview);
	}

	/**
	 * 获取用户列表
	 */
	@SuppressWarnings("unchecked")
	private void getuserList() {
		// Expects a List serialised under userList; the adapter keeps this same list, and the
		// result is built from it.
		List<ChangeBean> userList = (List<ChangeBean>) getIntent().getExtras()
				.getSerializable("userList");
		adapter = new UserListAdapter(this, userList);
		userGv.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Back always returns RESULT_OK with the filtered list; with no taps the whole input list
		// comes back.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("userList", (Serializable) adapter.getUserList());
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left header button is handled; any other id falls through.
		case R.id.mine_left:
			onBackPressed();
			break;
		}
	}

	public class UserListAdapter extends BaseAdapter {
		/**
		 * Held softly; getView inflates a new cell only while the activity can still be reached
		 * through it.
		 */
		private SoftReference<BaseActivity> contextRef = null;
		private int mImageWidth = 0;
		private List<ChangeBean> mSkillLists;
		private ImageLoadFactoryProcess mLoadFactoryProcess;
		private List<Boolean> selecList;

		public UserListAdapter(BaseActivity act, List<ChangeBean> lists) {
			contextRef = new SoftReference<BaseActivity>(act);
			mLoadFactoryProcess = new ImageLoadFactoryProcess();
			mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
			mSkillLists = lists;
			// Cell side is (screenWidth - 40 + 24) / 4, i.e. (screenWidth - 16) / 4; e.g. a
			// screenWidth of 720 gives (720 - 16) / 4 = 176.
			mImageWidth = (Constant.screenWidth - 10 * 4 + 24) / 4;
			// One flag per user, all true, so everyone starts selected; flag i always belongs to
			// user i of mSkillLists.
			selecList = new ArrayList<Boolean>();
			for (int i = 0; i < mSkillLists.size(); i++) {
				selecList.add(i, true);
			}
		}

		@SuppressWarnings("unused")
		public void clear() {
			mSkillLists = null;
			mLoadFactoryProcess = null;
			if (contextRef != null) {
				contextRef.clear();
				contextRef = null;
			}
		}

		@Override
		public int getCount() {
			return mSkillLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mSkillLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated and sized to mImageWidth square only when no view is
			// recycled; a recycled view gives its holder back from its tag.
			if (convertView == null) {
				BaseActivity contextAct = contextRef.get();
				if (contextAct == null) {
					return null;
				}
				convertView = LayoutInflater.from(contextAct).inflate(
						R.layout.group_sent_user_item_layout, null);
				holder = new ViewHolder();
				holder.userHeadPortraitIv = (ImageView) convertView
						.findViewById(R.id.user_head_portrait);
				holder.userNameTv = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.user_gridview_ll);
				holder.stateIv = (ImageView)convertView.findViewById(R.id.state_iv);
				holder.linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						mImageWidth, mImageWidth));
				holder.userHeadPortraitIv.setLayoutParams(new RelativeLayout.LayoutParams(
						mImageWidth, mImageWidth));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ChangeBean skills = (ChangeBean) getItem(position);
			holder.userNameTv.setText(skills.name);

			// The image view is tagged with the avatar before toLoad is asked to load that avatar
			// into it, with body_icon as the fallback drawable.
			holder.userHeadPortraitIv.setTag(skills.avatar);
			mLoadFactoryProcess.toLoad(holder.userHeadPortraitIv, skills.avatar,
					150, R.drawable.body_icon);

			if(selecList.get(position)){
				holder.stateIv.setImageResource(R.drawable.checked);
			}else {
				holder.stateIv.setImageResource(R.drawable.uncheck);
			}
			
			// A fresh listener is set on each bind so it captures the current position; a tap
			// flips that flag, e.g. true to false, and notifyDataSetChanged redraws the check
			// mark.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selecList.set(position, !selecList.get(position));
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		final class ViewHolder {
			public WeakReference<Cancelable> mAsyncFrameworkRef;
			ImageView userHeadPortraitIv;
			TextView userNameTv;
			LinearLayout linearLayout;
			ImageView stateIv;
		}
		
		/**
		 * Walks the flags in order and keeps each user whose flag is true, so input order is kept;
		 * e.g. flags true, false, true over users A, B, C give A, C.
		 */
		private List<ChangeBean> getUserList(){
			List<ChangeBean> list = new ArrayList<ChangeBean>();
			int size = selecList.size();
			for(int i=0;i < size;i++){
				if(selecList.get(i)){
					list.add(mSkillLists.get(i));
				}
			}
			return list;
		}
	}
}
