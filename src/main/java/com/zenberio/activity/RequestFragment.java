/*
 * Fragment that lists requirements for one place type, given by a "category" argument. It loads
 * them page by page through RequirementProcess, using the shared FilterControl's city and order
 * and the coordinates held in Constant. setFilterControl must be called before onActivityCreated,
 * because initLoadrequiresProcess reads the filter and starts the first request. onGainSuccess
 * records the total page count and replaces the adapter's backing list. Scrolling to the last row
 * requests the next page, pull-to-refresh restarts paging, and a failed later page steps the page
 * number back.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.ReqnearBean;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.FilterControl;
import com.zenberio.bean.PageControl;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.RequirementProcess;
import com.zenberio.ui.MyListView;
import com.zenberio.ui.RequiresListAdapter;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 类说明：接单列表fragment
 */
public class RequestFragment extends Fragment 
							 implements 
							 		   RequirementProcess.OnGetRequireResultListener,
							 		   GetLocationProcess.OnBaiduLocationListener
{
	/**
	 * The host activity, cast in onCreate; it supplies the network executor and the context for
	 * the process, toasts and intents.
	 */
	private BaseActivity mActivity;
	
    //listview
	private MyListView mListsView = null;	
	private PageControl mPageControl = null;
	/**
	 * Updated by onScroll and compared with the adapter's last index when scrolling stops.
	 */
	private int mLastVisibleIndex;
	private FilterControl mFilterControl = null;

	//分类接单
	private RequirementProcess mLoadrequiresPro = null;
	private RequiresListAdapter mReqAdapter = null;
	/**
	 * Replaced in onCreate by the "category" argument, or null when there are no arguments.
	 */
	private String mCategory = "0";
	
	/**
	 * The list object that mReqAdapter wraps; it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<RequiresBean> mRequireSet = null;
	
	/**
	 * 创建带分类参数的实例
	 * 
	 * @param category
	 * @return
	 */
	public static RequestFragment newInstance(String category)
	{
		RequestFragment fragment = new RequestFragment();
		Bundle bundle = new Bundle();
		bundle.putString("category", category);
		// Keeping the category in the arguments lets onCreate read it back whenever the fragment
		// is created.
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public FilterControl getFilterControl()
	{
		return mFilterControl;
	}
	
	public void setFilterControl(FilterControl filter)
	{
		// The filter is shared by the pages; its place mode follows the page shown
		// (RequestTabActivity), so a page not yet created cannot reset it.
		mFilterControl = filter;	
	}
	
	/**
	 * Resets paging, clears the process's stored items and reapplies the filter's city, category
	 * and order without fetching; isFirstLoad requests the first page afterwards.
	 */
	public void reflesh()
	{
		mPageControl.resetPage();
		mPageControl.resetTotalPage();
		
		mLoadrequiresPro.clearOneTabMenory();
		mLoadrequiresPro.setCurrentCityID(mFilterControl.getCityId());
		mLoadrequiresPro.setCategory(Integer.toString(mFilterControl.getCateBy()));
		mLoadrequiresPro.setCurrentOrder(mFilterControl.getArrayBy());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		
		mPageControl = new PageControl();
		
		// Null arguments leave mCategory null.
		mCategory = getArguments() != null ? getArguments().getString("category") : null;
		DLog.d("request Fragment create ","category"+mCategory);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The process is created after onCreateView, so mListsView exists when results arrive.
		initLoadrequiresProcess();
	}
	
	public void clearSkill()
	{
		// The process exists only after onActivityCreated, hence the null check.
		if(mLoadrequiresPro != null)
		mLoadrequiresPro.clearOneTabMenory();
	}

	public void isFirstLoad()
	{
		// Loads only when the process exists and holds no items, first reapplying the filter
		// through reflesh.
		if(mLoadrequiresPro != null && mLoadrequiresPro.isListEmpty())
		{
			reflesh();
			mLoadrequiresPro.getRequireList(mPageControl.getPage(),Constant.longitude,Constant.latitude);
		}
	}
	
	public int getPlaceType()
	{
		// The category argument also serves as the require type given to the process in
		// initLoadrequiresProcess.
		return Integer.parseInt(mCategory);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	

	@Override
	public void onDestroyView() 
	{
		DLog.d("requestFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View myview = getLayoutInflater(savedInstanceState).inflate(R.layout.request_fragment, null);
		mListsView = (MyListView) myview.findViewById(R.id.beg_listview);
		
		mListsView.setonRefreshListener(mOnRefreshListener);
		mListsView.setOnScrollListener(onScrollListener);
		mListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The item is read through the list view's own adapter, so the click position
				// matches what that adapter returns.
				long reqID = ((RequiresBean) parent.getAdapter().getItem(position)).id;
				Intent intent = new Intent();
				intent.putExtra("requireid", reqID);
				intent.setClass(mActivity, RequireInfoActivityNew.class);
				startActivity(intent);
			}
		});
		return myview;
	}
	
	private void initLoadrequiresProcess() 
	{
		mLoadrequiresPro = new RequirementProcess(mActivity);
		mLoadrequiresPro.setExecutor(mActivity.getNetworkExecutor());
		mLoadrequiresPro.setOnSkillsGainListener(this);
		// The first load uses category "0"; later reflesh calls take the category from the
		// filter's getCateBy instead.
		mLoadrequiresPro.setCategory("0");
		mLoadrequiresPro.setCurrentCityID(mFilterControl.getCityId());
		mLoadrequiresPro.setRequireType(Integer.parseInt(mCategory));
		mLoadrequiresPro.setCurrentOrder(mFilterControl.getArrayBy());
		mLoadrequiresPro.getRequireList(mPageControl.getPage(),Constant.longitude,Constant.latitude);
	}

	private void setRequiresAdapter(ArrayList<RequiresBean> list)
	{
		// The first call creates the list; later calls clear and refill it, so the adapter keeps
		// the same object and holds only the latest result.
		if (mRequireSet == null)
		{
			mRequireSet = new ArrayList<RequiresBean>(0);
		}
		else
		{
			mRequireSet.clear();
		}
		
		for (RequiresBean model : list)
		{
			mRequireSet.add(model);
		}
		
		if (mReqAdapter == null)
		{
			mReqAdapter = new RequiresListAdapter(mActivity,mRequireSet);
			mListsView.setAdapter(mReqAdapter);
		}
		else
		{
			mReqAdapter.notifyDataSetChanged();
		}
	}
	
	
	// listview滑动监听
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
			{
				// Remembers the first visible row each time scrolling stops.
				mPageControl.setSelectPosition(mListsView
						.getFirstVisiblePosition());
				// Loads more only when the last visible row is the adapter's last row: with 20
				// items, first visible 15 and 5 visible, 15+5-1=19 equals 19, so the next page is
				// requested if page < totalPage.
				if (mLastVisibleIndex > 0
						&& mLastVisibleIndex == (mListsView.getAdapter()
								.getCount() - 1))
				{
					// 判断是否可以加载更多内容,true加载更多
					if (mPageControl.getPage() < mPageControl.getTotalPage())
					{
						mPageControl.plusPage();
						
						mLoadrequiresPro.getRequireList(mPageControl.getPage(),Constant.longitude,Constant.latitude);
					}
				}
				// Pull-to-refresh is enabled only while the list is scrolled to the top.
				if (mListsView.getFirstVisiblePosition() == 0)
				{
					mListsView.isRefreshable = true;
				}
				else
				{
					mListsView.isRefreshable = false;
				}
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible row, used by onScrollStateChanged.
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	private MyListView.OnRefreshListener mOnRefreshListener = new MyListView.OnRefreshListener()
	{
		
		@Override
		public void onRefresh() 
		{
			if (!APNSet.isNetworkAvailable(mActivity))
			{
				// Offline, no request is made and the list state is set to 3, as the result
				// callbacks also do.
				mListsView.state = 3;
			}
			else
			{
				// Resets paging and clears stored items before requesting, so the refresh starts
				// over instead of appending.
				mPageControl.resetPage();
				mPageControl.resetTotalPage();
				
				mLoadrequiresPro.clearOneTabMenory();				
				
				mLoadrequiresPro.getRequireList(mPageControl.getPage(),Constant.longitude,Constant.latitude);
			}
		}
	};
	
	@Override
	public void onReceiveLocation(double longitude, double latitude, String addr) {
		// Stores the coordinates globally for every later getRequireList call.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
	}

	@Override
	public void onLocationFailure() {
		Toast.makeText(mActivity, "获取位置失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGainSuccess(ArrayList<RequiresBean> result, int countPage) {
		DLog.v("page", "page count"+countPage);
		// The total page count limits how far scroll loading goes.
		mPageControl.setTotalPage(countPage);
		setRequiresAdapter(result);
		mListsView.onRefreshComplete(CommonUtils.REQ_CITY_UPDATE);
		mListsView.state = 3;
	}

	@Override
	public void onGainNearSuccess(ArrayList<ReqnearBean> result, int countPage) {
		
	}

	@Override
	public void onGainFailure(int result) {
		mListsView.state = 3;
		// Code 1 on the first page empties the list and shows a toast that depends on network
		// availability; code 2 shows a load-failure toast.
		if (result == 1)
		{
			if (mPageControl.getPage() == 1)
				setRequiresAdapter(new ArrayList<RequiresBean>(0));
			if(APNSet.isNetworkAvailable(mActivity))
			{
				Toast.makeText(mActivity, "暂无跪求", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} 
		else if (result == 2)
			Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
		
		// Undoes the plusPage made when scrolling, so the next scroll asks for the same page
		// again; a failed page 3 drops back to 2.
		if (mPageControl.getPage() > 1)
			mPageControl.reducePage();
	}	

	@Override
	public void onNoData() {
		
	}
}
