/*
 * Loads paged requirement lists from a network service, accumulates the pages in memory, and
 * reports through OnGetRequireResultListener. The caller sets filters (city, category, type,
 * search text, order) through setters. getLoadedRequires then returns cached rows or starts
 * getRequireList. Only one fetch runs at a time: a new call cancels the previous task and removes
 * it from the activity's auto-cancel list. Every page is stored under the single key MAP_INTEGER.
 * clear() sets the map, executor and activity to null, so later calls to the loading or cache
 * methods throw NullPointerException.
 */
package com.zenberio.processcomp;

import android.content.DialogInterface;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.ReqnearBean;
import com.zenberio.analysis.bean.RequireList;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.utils.Indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class RequirementProcess {

	private Executor mExecutor;

	private BaseActivity mContext;

	/**
	 * 获取到查询后的数据监听
	 */
	public interface OnGetRequireResultListener {
		public void onGainSuccess(ArrayList<RequiresBean> requires, int countpage);

		public void onGainFailure(int type);

		public void onGainNearSuccess(ArrayList<ReqnearBean> nearRequires,
				int countPage);

		public void onNoData();
	}

	/** 结果监听 */
	private OnGetRequireResultListener mOnRequireResultListener;

	/** 当前选择的城市id 默认为-1 **/
	private int mCurrentCityID = -1;

	/** 当前的标签 */
	private int mRequireType;

	/** 当前展示的排序规则 **/
	private int mCurrentOrder = 1;

	/** 分类 */
	private String mCategory = "0";

	/** 搜索的内容 */
	private String mSearchText = "";

	/** 用于临时存储需求列表 */
	private Map<Integer, RequireList> mTemporaryMap;

	/** 获取需求的异步任务 */
	private CancelFrameworkService<String, Void, RequireList> mTask = null;

	/** 查询的标签为1 */
	public static final int MAP_INTEGER = 1;

	/** 按当前条件未能查到数据 */
	public static final int FAILURE_NULL = 1;

	/** 由于一些原因 导致意外的失败 */
	public static final int FAILURE_ERROR = 2;

	/**
	 * Map capacity 1, since only the MAP_INTEGER key is ever read or written.
	 */
	public RequirementProcess(BaseActivity context) {
		mContext = context;
		mTemporaryMap = new HashMap<Integer, RequireList>(1);
	}

	public void setExecutor(Executor executor) {
		this.mExecutor = executor;
	}

	public void clear() {
		if (mTemporaryMap != null) {
			mTemporaryMap.clear();
			mTemporaryMap = null;
		}
		mExecutor = null;
		mContext = null;
	}

	public int getCurrentOrder() {
		return mCurrentOrder;
	}

	public void setCurrentOrder(int current_order) {
		this.mCurrentOrder = current_order;
	}

	public int getCurrentCityID() {
		return mCurrentCityID;
	}

	public void setCurrentCityID(int currentCityID) {
		this.mCurrentCityID = currentCityID;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public int getRequireType() {
		return mRequireType;
	}

	public void setRequireType(int type) {
		this.mRequireType = type;
	}

	public String getSearchText() {
		return mSearchText;
	}

	public void setSearchText(String text) {
		this.mSearchText = text;
	}

	public void setOnSkillsGainListener(OnGetRequireResultListener listener) {
		this.mOnRequireResultListener = listener;
	}

	/** 清除内存存储 **/
	public void clearMemoryList() {
		// Removes the cached entry entirely, so the next pushRequiresMap takes the new result as
		// the whole list.
		mTemporaryMap.clear();
	}

	/** 清除单一标签的内存数据 **/
	public void clearOneTabMenory() {
		// Empties the cached rows but keeps the RequireList object, so the next page is appended
		// to an empty list instead of replacing it.
		RequireList oldReqlist = mTemporaryMap.get(MAP_INTEGER);
		if (oldReqlist != null && oldReqlist.requireList != null) {
			oldReqlist.requireList.clear();
		}
	}

	/** 判断该list是否是空的 */
	public boolean isListEmpty() {
		// Returns false when nothing is cached at all. Returns true only when an entry exists and
		// its list is null or empty.
		RequireList oldReqlist = mTemporaryMap.get(MAP_INTEGER);
		if (oldReqlist != null) {
			if (oldReqlist.requireList == null
					|| oldReqlist.requireList.isEmpty()) {
				return true;
			} else
				return false;

		} else
			return false;
	}

	/** 网络加载获取需求的列表 */
	public void getRequireList(int pageIndex, double x_longitude,
			double y_latitude) {
		// Cancels any running fetch first, so results from an older query can never be appended
		// after the newer one.
		if (mTask != null) {
			mTask.cancel();
			mContext.removeAutoCancel(mTask);
			mTask = null;
		}

		mTask = new CancelFrameworkService<String, Void, RequireList>() {

			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(mContext, R.style.indicator_dialog);
				indicator.setOnCancelListener(this);
				indicator.setCanceledOnTouchOutside(false);
				indicator.show();
			}

			@Override
			protected RequireList doInBackground(String... params) {
				RequireList dataList = null;
				try {
					// Parameter order is city id, category, type, search text, page, order,
					// longitude, latitude, all as strings. Any exception yields null, which
					// pushRequiresMap reports as FAILURE_ERROR.
					createSeckeyPlatformService();
					dataList = mSeckeyPlatformService.getRequireList(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dataList;
			}

			@Override
			protected void onPostExecute(RequireList result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				// The result is merged into the cache and the listener is notified from the UI
				// thread.
				pushRequiresMap(MAP_INTEGER, result);
			}

			@Override
			protected void onCancelled(RequireList result) {
				super.onCancelled(result);
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}

		};

		// Numbers become strings by concatenation. For example, the default city -1 is sent as
		// "-1" and page 2 as "2".
		mTask.executeOnExecutor(
				mExecutor,
				mCurrentCityID + "", mCategory, mRequireType + "", mSearchText,
				pageIndex + "", mCurrentOrder + "", x_longitude
						+ "", y_latitude + "");
		// Registering with the activity lets it cancel this task. The task is removed again when
		// the next fetch replaces it.
		mContext.autoCancel(mTask);
	}

	/** 添加列表到内存 然后通知下一步的处理 通知结果 **/
	public void pushRequiresMap(int type, RequireList result) {
		// 先查看内存中是否有该列表 如果有则取出该列表 并添加到内存中的列表
		RequireList oldReqlist = mTemporaryMap.get(MAP_INTEGER);
		// 如果旧的列表不为空，新的号也不为空，说明是往列表里添加新的数据
		if (oldReqlist != null && result != null && result.requireList != null) {
			// Appends the new page to the cached rows. Example: 20 cached rows plus a page of 10
			// with countpage 5 gives 30 rows and countpage 5.
			for (RequiresBean bean : result.requireList) {
				oldReqlist.requireList.add(bean);
			}
			// 下一页页数
			oldReqlist.countpage = result.countpage;

		} else {
			// With no cached entry, or a result whose list is null, the result replaces the cache;
			// a null result leaves the existing map entry untouched.
			oldReqlist = result;

			if (result != null) {
				// 如果是空列表 下一页页数就是传来的页数
				oldReqlist.countpage = result.countpage;
			}

		}

		if (oldReqlist != null) {
			// 如果新的列表和内存中列表的合不为空，就说明数据已经处理好了 把数据存回原位置
			mTemporaryMap.put(MAP_INTEGER, oldReqlist);

			// The new result's countpage decides the outcome. Above 0, the listener gets the
			// accumulated list. At 0 or below it gets FAILURE_NULL, even though the rows were
			// stored.
			if (result.countpage > 0) {
				mOnRequireResultListener.onGainSuccess(oldReqlist.requireList,
						oldReqlist.countpage);
			} else {
				mOnRequireResultListener.onGainFailure(FAILURE_NULL);
			}
		} else {
			// Only reached when result is null, for example after an exception in the background
			// fetch.
			mOnRequireResultListener.onGainFailure(FAILURE_ERROR);
		}

	}

	/** 查看内存中是否有该标签的数据 方便直接读取 **/
	public void getLoadedRequires(int pageIndex, double x_longitude,
			double y_latitude) {
		// Cached rows are returned without a request, and pageIndex is ignored. Otherwise that
		// page is fetched with the current filters.
		RequireList cacheReqlist = mTemporaryMap.get(MAP_INTEGER);

		if (cacheReqlist != null && cacheReqlist.requireList != null
				&& !cacheReqlist.requireList.isEmpty()) {
			mOnRequireResultListener.onGainSuccess(cacheReqlist.requireList,
					cacheReqlist.countpage);

		} else {
			getRequireList(pageIndex, x_longitude, y_latitude);
		}
	}

}
