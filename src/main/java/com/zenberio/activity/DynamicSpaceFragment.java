/*
 * Shows one page of dynamic entries, chosen by the type stored in its arguments, in a
 * pull-to-refresh list that pages in blocks of 24 entries. Every load, whether first show, pull
 * refresh, retry after failure or footer load-more, goes through getDynamicListData, which runs a
 * background request on the application's serial executor and then updates the shared list,
 * adapter, footer and status layouts. requestPageNum is the one page counter all these paths
 * change. Views and the list are built in onCreateView, which runs before onActivityCreated posts
 * the first load.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.DynamicSpaceAnalysis;
import com.zenberio.bean.DynamicUserBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.DynamicSpaceAdapter;
import com.zenberio.ui.widget.FootView;
import com.zenberio.ui.widget.XListView;
import com.zenberio.utils.HTimeUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 动态内容
 */
public class DynamicSpaceFragment extends Fragment implements
		AdapterView.OnItemClickListener, FootView.LoadListener,
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * 动态类型，0：没有，1：全部用户,2:全部好友
	 */
	private static final String TYPE = "dynamic_tyep";
	/** 当前的类型 **/
	private int type;

	private XListView mListView;

	private DynamicSpaceAdapter mAdapter;

	private RelativeLayout noResourceLayout, loadingLayout, loadFailLayout;

	private FootView footView;

	private TextView noResourceTv;

	/** 请求的页码 **/
	private int requestPageNum = 1;
	/** 是或否有尾布局 **/
	private boolean hasFootview = true;

	private List<DynamicUserBean> list;

	/**
	 * The type is kept in the arguments bundle so onCreate reads it back, also when the system
	 * recreates the fragment.
	 */
	static DynamicSpaceFragment newInstance(int type) {
		DynamicSpaceFragment newFragment = new DynamicSpaceFragment();
		Bundle b = new Bundle();
		b.putInt(TYPE, type);
		newFragment.setArguments(b);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument falls back to 0.
		type = getArguments().getInt(TYPE, 0);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load asks for page 1, since requestPageNum starts at 1; the list, adapter and
		// layouts it touches already exist from onCreateView.
		getDynamicListData(type, requestPageNum);
	}

	/** 表情数组 */
	private ArrayList<Integer> faces = null;

	/**
	 * 通过反射读取 smiley_0 到 smiley_104 的表情资源ID
	 */
	private void loadFaceArray() {
		// Fields from smiley_0 to smiley_104 that are missing are skipped. In that case faces
		// holds fewer than 105 ids and later ids move down.
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 105; i++) {
				try {
					String fields = "smiley_" + i;
					Field field = R.drawable.class.getDeclaredField(fields);
					int index = Integer.parseInt(field.get(null).toString());
					faces.add(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取动态空间的数据
	 * 
	 * @param type
	 *            动态类型
	 * @param requestPageNumber
	 *            请求的页码
	 */
	private void getDynamicListData(final int type, final int requestPageNumber) {

		// Callbacks read the field requestPageNum, not the requestPageNumber argument, so they see
		// the counter as it stands when they run.
		new CancelFrameworkService<Integer, Void, DynamicSpaceAnalysis>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The full loading layout is shown only for page 1 on an empty list; refresh and
				// load-more rely on the list's own header and footer.
				if (requestPageNum == 1 && list.size() == 0) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onPostExecute(DynamicSpaceAnalysis result) {
				super.onPostExecute(result);
				loadingLayout.setVisibility(View.GONE);

				// A null result means one of the caught exceptions occurred or the service
				// returned null. A failed later page rolls the counter back, e.g. page 3 failing
				// sets it to 2, so the next load-more asks for page 3 again.
				if (result == null) {
					if (requestPageNum != 1) {
						requestPageNum--;
					}
					loadFailLayout.setVisibility(View.VISIBLE);
				} else {
					loadFailLayout.setVisibility(View.GONE);
					// A successful page 1 replaces the content: old entries are cleared and
					// refresh is stopped before the new entries are appended below.
					if (requestPageNum == 1) {
						list.clear();
						mAdapter.notifyDataSetChanged();
						mListView.stopRefresh();
						mListView.setRefreshTime(HTimeUtils
								.dateToTimeStr(new Date()));
					}

					// State 0 removes the footer and shows the empty layout, with one text for
					// type 1 and another for any other type.
					if (result.state == 0) {
						hasFootview = false;
						mListView.removeFooterView(footView);
						noResourceLayout.setVisibility(View.VISIBLE);
						if (type == 1) {
							noResourceTv.setText("\u9644\u8fd1\u8fd8\u6ca1\u6709\u52a8\u6001\uff0c\u5173\u6ce8\u597d\u53cb\u770b\u770b\u4ed6\u4eec\u7684\u52a8\u6001\u5427\u3002");
						} else {
							noResourceTv.setText("\u597d\u53cb\u8fd8\u6ca1\u6709\u52a8\u6001\uff0c\u52a0\u522b\u7684\u597d\u53cb\u770b\u770b");
						}
					} else {
						noResourceLayout.setVisibility(View.GONE);
						int requestSum = result.mDynamicUserListBean.mUserList
								.size();
						// 一页满 24 条时还有更多数据
						if (requestSum == 24) {
							// A full page 1 adds the footer back if an earlier page-1 result
							// removed it; hasFootview keeps it from being added twice.
							if (requestPageNum == 1 && !hasFootview) {
								mListView.addFooterView(footView);
								hasFootview = true;
							}
							footView.reset();
						} else {
							// A short page ends paging: e.g. 10 entries on page 1 remove the
							// footer, while a short later page keeps it and switches it to its
							// no-more state.
							if (requestPageNum == 1) {
								hasFootview = false;
								mListView.removeFooterView(footView);
							}
							footView.noResoure();
						}

						// New entries are appended after existing ones, so later pages extend the
						// list in order.
						list.addAll(result.mDynamicUserListBean.mUserList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			protected DynamicSpaceAnalysis doInBackground(Integer... params) {
				// Stays null when any listed exception is caught, which onPostExecute treats as a
				// failed load.
				DynamicSpaceAnalysis mDynamicSpaceAnalysis = null;
				try {
					createPublicPlatformService();
					// params hold the type first and the page second, in the order passed to
					// executeOnExecutor.
					mDynamicSpaceAnalysis = mPublicPlatformService
							.getAllOfTheDynamic(params[0], params[1]);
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
				return mDynamicSpaceAnalysis;
			}
		}.executeOnExecutor(ApplicationEx.getInstance().getSerialExecutor(),
				type, requestPageNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Faces are loaded before the adapter is built because the adapter is handed the faces
		// list.
		loadFaceArray();
		View rootView = inflater.inflate(R.layout.dynamic_user_list_layout,
				null);

		noResourceLayout = (RelativeLayout) rootView
				.findViewById(R.id.noresource_layout);
		noResourceTv = (TextView) rootView.findViewById(R.id.noresource_tv);
		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.loading_layout);
		loadFailLayout = (RelativeLayout) rootView
				.findViewById(R.id.load_fail_layout);
		loadFailLayout.setOnClickListener(this);

		mListView = (XListView) rootView.findViewById(R.id.dynamic_user_list_lv);
		footView = new FootView(getActivity());
		footView.setBackgroundResource(R.color.white);
		footView.setOnLoadListener(this);
		// The footer is attached here, which matches hasFootview starting as true.
		mListView.addFooterView(footView);
		list = new ArrayList<DynamicUserBean>();
		mAdapter = new DynamicSpaceAdapter((BaseActivity) getActivity(), list,
				faces);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of list indexes: position 1 opens entry 0, position 0
		// becomes -1 and is ignored, and positions at or past list.size(), such as the footer, are
		// ignored too.
		position = position - 1;
		if (position != -1) {
			if (position < list.size()) {
				DynamicUserBean mDynamicUserBean = list.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nickName", mDynamicUserBean.nickName);
				bundle.putInt("userId", mDynamicUserBean.userId);
				bundle.putString("headPortrait",
						mDynamicUserBean.headPortrait);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), DynamicListActivity.class);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void startLoadSuccess() {
		// Footer load-more asks for the next page; if it fails, onPostExecute lowers the counter
		// again.
		requestPageNum++;
		getDynamicListData(type, requestPageNum);
	}

	@Override
	public void onXLVRefresh() {
		// Pull refresh restarts at page 1, so a successful reply replaces the list.
		requestPageNum = 1;
		getDynamicListData(type, requestPageNum);
	}

	@Override
	public void onClick(View v) {// 加载失败
		// Retry after a failure also restarts at page 1, so a successful reply drops pages already
		// shown.
		requestPageNum = 1;
		getDynamicListData(type, requestPageNum);
	}
}
