/*
 * Shows one tab of trade comments filtered by rating level and reports the shown count back to the
 * hosting activity. newInstance packs the type, id and level into arguments, which onCreate reads
 * back. onActivityCreated then starts a background fetch of the first page through the host's
 * autoCancel and network executor. The result is filtered into a reused list and shown through a
 * reused adapter. Each outcome updates a status text, and most outcomes also call setTraceCount on
 * the host, which must be a TradingReviewActivity for that cast to hold.
 */
package com.zenberio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.TradeCommentBean;
import com.zenberio.analysis.bean.TradeComment;
import com.zenberio.bean.PageControl;
import com.zenberio.ui.ReviewAdapter;

import java.util.ArrayList;

/**
 * 
 * 交易评论
 */
public class ReviewFragment extends Fragment {

	private BaseActivity mActivity;
	private View view = null;
	private String mType;
	private String mId;
	private String mSname;
	// 列表控件
	private ListView mListView = null;
	// 无数据提示
	private TextView mTitText = null;
	// 分页
	private PageControl mPageControl = null;
	// 交易评论
	private ArrayList<TradeCommentBean> mTCommentList = null;
	// 交易评价分类 0为全部 1为好评 2为中评 3为差评
	private int mCommentLevel = 0;
	// 评论适配器
	ReviewAdapter mTcommentadp = null;

	public static ReviewFragment newInstance(int commetType, long id,
			int commentLevel) {
		ReviewFragment mReviewFragment = new ReviewFragment();
		Bundle bundle = new Bundle();
		// Type and id are stored as strings because they are sent to the service as strings; level
		// stays an int and is used only for local filtering.
		bundle.putString("type", Integer.toString(commetType));
		bundle.putString("id", Long.toString(id));
		bundle.putInt("level", commentLevel);
		mReviewFragment.setArguments(bundle);
		return mReviewFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to BaseActivity here, so this fragment can only attach to such
		// activities.
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getString("type");
			mId = bundle.getString("id");
			mCommentLevel = bundle.getInt("level");
		}
		// A new PageControl supplies the page number for the first load.
		mPageControl = new PageControl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (View) getLayoutInflater(savedInstanceState).inflate(
				R.layout.review_listview, null);
		mTitText = (TextView) view.findViewById(R.id.trading_review_text);
		mListView = (ListView) view.findViewById(R.id.trading_review_listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取交易评论
		getTradeCommend(mPageControl.getPage());
	}

	/**
	 * 获取评论信息
	 * 
	 * @param page
	 */
	private void getTradeCommend(final int page) {
		// The values are copied into finals so the task sends them as they stand at call time, in
		// the order type, id, page.
		final String typeS = mType;
		final String idS = mId;
		final String pageS = Integer.toString(page);
		mActivity
				.autoCancel(new CancelFrameworkService<String, Void, TradeComment>() {

					@Override
					protected void onPreExecute() {
						onLoadingdata();
					}

					@Override
					protected TradeComment doInBackground(String... params) {
						TradeComment data = null;
						try {
							this.createPublicPlatformService();
							data = mPublicPlatformService.getTradeComment(
									params[0], params[1], params[2]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return data;
					}

					@Override
					protected void onPostExecute(TradeComment result) {
						// A result without a comment list is also treated as no data.
						if (result != null && result.commendList != null) {
							setTradeCommentInfo(result);
						} else {
							onNodataResult();
						}
					}

					@Override
					protected void onCancelled(TradeComment result) {
						super.onCancelled(result);
						// A cancelled load hides the status text and reports the current list
						// size, which is 0 before the first success.
						onHasdataResult();
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						super.onCancel(dialog);
					}

				}.executeOnExecutor(mActivity.getNetworkExecutor(), typeS, idS,
						pageS));
	}

	/**
	 * 显示信息
	 */
	private void setTradeCommentInfo(TradeComment result) {
		mSname = result.skillsname;
		int score = 0;
		// The list is created once; each load (again whenever the tab's view is remade) refills it
		// with that page's matching comments.
		if (mTCommentList == null) {
			mTCommentList = new ArrayList<TradeCommentBean>(0);
		}
		mTCommentList.clear();
		for (TradeCommentBean item : result.commendList) {
			// The score is parsed from a string for each item. Level 1 keeps 4 and up, level 2
			// keeps scores above 2 and below 4, and level 3 keeps 2 and below; for example, a 3
			// lands only in level 2. Level 0 keeps every item, and any other level keeps none.
			score = Integer.parseInt(item.score);
			switch (mCommentLevel) {
			case 0:
				mTCommentList.add(item);
				break;
			case 1:
				if (score >= 4) {
					mTCommentList.add(item);
				}
				break;
			case 2:
				if (score > 2 && score < 4) {
					mTCommentList.add(item);
				}
				break;
			case 3:
				if (score <= 2) {
					mTCommentList.add(item);
				}
				break;
			default:
				break;
			}
		}
		// An empty filtered list reports a count of 0 to the host and shows the no-data text.
		if (mTCommentList.isEmpty()) {
			onNodataResult();
		} else {
			onHasdataResult();
			setTcommentAdapter();
		}
	}

	// 设置适配器
	private void setTcommentAdapter() {
		// The adapter holds the same list instance; a remade view has a new list view that needs it.
		if (mTcommentadp == null) {
			mTcommentadp = new ReviewAdapter(mActivity, mTCommentList);
			mTcommentadp.setSkillsname(mSname);
		} else {
			// When the adapter already exists, it is notified of the refilled list before being
			// set again.
			mTcommentadp.notifyDataSetChanged();
		}
		mListView.setAdapter(mTcommentadp);
	}

	// 没有数据返回
	private void onNodataResult() {
		mTitText.setVisibility(View.VISIBLE);
		mTitText.setText(R.string.listview_no_data);
		//评论数量
		((TradingReviewActivity)mActivity).setTraceCount(mCommentLevel, 0);
	}

	// 数据加载中
	private void onLoadingdata() {
		mTitText.setVisibility(View.VISIBLE);
		mTitText.setText(R.string.listview_loading_data);
	}

	// 有数据返回
	private void onHasdataResult() {
		// The status text is hidden, and the count sent to the host is the filtered list size.
		mTitText.setVisibility(View.GONE);
		mTitText.setText(null);
		//设置评论数量
		((TradingReviewActivity)mActivity).setTraceCount(mCommentLevel, (mTCommentList == null) ? 0
				: mTCommentList.size());
	}

	/**
	 * The lifecycle overrides from here to the end only call through to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
