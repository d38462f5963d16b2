/*
 * Loads paged skill lists for three tabs (1 online, 2 offline, 3 search), keeping an in-memory map
 * keyed by tab plus a database copy, and reports through OnSkillsGainListener. setCurrentTab
 * serves a tab from memory or fetches it; getSkillsFromDB tries the database first, then fetches.
 * getSkillsMeaage stores the query in fields and runs a task. The task can first load the user's
 * profile to learn the city id. On completion it merges the result into the map and resets the
 * search tab's cache when the search text is empty or changed. It also saves an update time, and
 * on an unfiltered first page it replaces the database rows for that city and tab on a new thread.
 * The background and UI steps of a task communicate through these shared fields.
 */
package com.zenberio.processcomp;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.db.dao.AllSkillServerFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsManagerProcess  {

	/**
	 * 获取到查询后的数据监听
	 */
	public interface OnSkillsGainListener {
		public void onGainSuccess(ArrayList<SkillsBean> skills, int countpage);

		public void onGainFailure(int type);

		public void onNoData();
	}

	/** 在线 离线 搜索 **/
	private static final int SKILL_ONLINE = 1;
	/**
	 * Matches the tab key used in mTemporaryMap and the skillType stored in the database.
	 */
	private static final int SKILL_OFFLINE = 2;
	private static final int SEARCHTYPE = 3;

	/** 结果监听 */
	private OnSkillsGainListener mOnSkillsGainListener;

	/** 线程池 */
	private Executor mExecutor;

	/** 当前选择的城市id **/
	private int mCurrentCityID = -1;
	/** 当前的标签 1在线 2 离线 3 搜索 */
	private int mCurrentSkillType;
	/** 当前处于的页数 */
	private int mCurrentPage;
	/** 当前选中的身份 */
	private int mCurrentSelectedType;
	/** 当前获取到的性别 */
	private int mCurrentSex;
	/** 当前展示的排序规则 **/
	private int mCurrentOrder;
	/** 分类 */
	private String mCategory = "0";

	/**
	 * Set in the background step and read in onPostExecute to decide which search cache to clear
	 * and whether to save to the database.
	 */
	private String mSearch = null;

	/**上次搜索的内容*/
	private String lastSearch = "";

	/** 数据库操作工厂类 */
	private AllSkillServerFactory allSkillServerFactory;

	/** 上下文 */
	private BaseActivity mContext;

	/** 用于临时存储不同标签的数据 */
	private Map<Integer, SkillsList> mTemporaryMap;

	/** 获取失败 */
	public static final int FAILURE_NULL = 1;

	/** 用户信息有错误 */
	public static final int FAILURE_ERROR = 2;

	/**
	 * Capacity 2 for the tab keys. Up to three entries (online, offline, search) can still be
	 * stored.
	 */
	public SkillsManagerProcess(BaseActivity context) {
		this.mContext = context;
		mTemporaryMap = new HashMap<Integer, SkillsList>(2);
	}

	/**
	 * After clear(), any method that touches mTemporaryMap or mContext throws
	 * NullPointerException.
	 */
	public void clear() {
		if (mTemporaryMap != null) {
			mTemporaryMap.clear();
			mTemporaryMap = null;
		}
		allSkillServerFactory = null;
		mExecutor = null;
		mContext = null;
	}

	public void setExecutor(Executor executor) {
		this.mExecutor = executor;
	}

	public void setOnSkillsGainListener(OnSkillsGainListener listener) {
		this.mOnSkillsGainListener = listener;
	}

	/** 清除内存存储 **/
	public void clearMemoryList() {
		mTemporaryMap.clear();
	}

	/** 清除单一标签的内存数据 **/
	public void clearOneTabMenory(int currentSkillType) {
		// Removing the entry means the next result for that tab replaces the list instead of being
		// appended to it.
		mTemporaryMap.remove(currentSkillType);
	}

	/** 点击标签首先通过此方法 先看缓存中有没有数据 **/
	public void setCurrentTab(int cityid, String category, int currentSkillType,
			String search, int currentPage, int currentSelectedType, int mSex,
			int mOrder, double latitude, double longitude) {
		// The tab is recorded even when served from memory, so later results are merged under it.
		mCurrentSkillType = currentSkillType;

		// A cached, non-empty list is returned without a request. The skillsList field is assumed
		// non-null whenever an entry exists.
		SkillsList getskills = mTemporaryMap.get(mCurrentSkillType);
		if (getskills != null && !getskills.skillsList.isEmpty()) {
			mOnSkillsGainListener
					.onGainSuccess(getskills.skillsList, getskills.countpage);
		} else {// 如果没有就从网络获取数据
			getSkillsMeaage(cityid, category, currentSkillType, search,
					currentPage, currentSelectedType, mSex, mOrder, latitude,
					longitude);
		}

	}

	// 先从数据库获取数据，如果没有就从网络获取
	public void getSkillsFromDB(int cityid, String category,
			int currentSkillType, String search, int currentSelectedType,
			int currentPage) {
		// The database lookup is keyed by city, category, tab and page, each converted to a
		// string.
		SkillsList getskills = getSkills(cityid, category, currentSkillType,
				currentPage);
		DLog.i("SKillsManagerProcess", getskills + "");
		if (getskills != null && !getskills.skillsList.isEmpty()) {
			DLog.i("SKillsManagerProcess", "GetSkill From DB!");
			// A database hit is also cached in memory, so setCurrentTab can serve it next time.
			mTemporaryMap.put(currentSkillType, getskills);
			mOnSkillsGainListener.onGainSuccess(getskills.skillsList,
					getskills.countpage);
		} else {
			DLog.i("SKillsManagerProcess", "GetSkill From Internet");
			// The network fallback uses sex 0, order 1 and coordinates 0, 0.
			getSkillsMeaage(cityid, category, currentSkillType, search,
					currentPage, currentSelectedType, 0, 1, 0, 0);
		}
	}

	public void getSkillsMeaage(int cityid, String category,
			int currentSkillType, String search, int currentPage,
			int currentSelectedType, int mSex, int mOrder, double latitude,
			double longitude) {
		// Stored before the task starts because doInBackground and onPostExecute read these fields
		// rather than the arguments.
		mCurrentPage = currentPage;
		mCurrentSkillType = currentSkillType;
		mCurrentCityID = cityid;
		mCurrentSelectedType = currentSelectedType;
		mCurrentSex = mSex;
		mCurrentOrder = mOrder;

		mContext.autoCancel(new CancelFrameworkService<String, Void, SkillsList>() {

			Indicator indicator = null;

			/** 是否在本次任务中加载了用户信息 */
			boolean isloadUserInfo = false;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(mContext, R.style.indicator_dialog);
				indicator.setOnCancelListener(this);
				indicator.setCanceledOnTouchOutside(false);
				indicator.show();
			}

			@Override
			protected SkillsList doInBackground(String... params) {

				// Parameter order is category, search, latitude, longitude. Only the first two are
				// read here.
				mCategory = params[0];
				mSearch = params[1];

				SkillsList dataList = null;
				try {
					createSeckeyPlatformService();

					// With no city chosen (the default is -1) and an account present, the city
					// comes from the user's profile and is saved along with the head picture url.
					// A null profile returns null, which ends as FAILURE_ERROR. A non-numeric
					// cityid throws NumberFormatException, which is caught by the
					// IllegalArgumentException clause.
					if (mCurrentCityID < 0
							&& CommonUtils.getInstance().hasAccount(mContext)) {
						DLog.d(getClass().getSimpleName(),
								"current city id is not exites , start to get userinfo ");
						UserInfoBean userInfo = mSeckeyPlatformService
								.getUserInfo();

						if (userInfo == null) {
							return null;
						} else {
							mCurrentCityID = Integer.valueOf(userInfo.cityid);
							CommonUtils.getInstance().setCurrentCity(mContext,
									mCurrentCityID, userInfo.cityname);
							CommonUtils.getInstance().saveMyHeadPicUrl(
									mContext, userInfo.headphotourl);
							DLog.d(getClass().getSimpleName(),
									"get user current city id :"
											+ mCurrentCityID);
							isloadUserInfo = true;
						}

					}
					// Each bean is stamped with city, tab and page, the same keys getSkills
					// queries by.
					if (dataList != null) {
						for (int i = 0; i < dataList.skillsList.size(); i++) {
							dataList.skillsList.get(i).cityID = mCurrentCityID;
							dataList.skillsList.get(i).skillType = mCurrentSkillType;
							dataList.skillsList.get(i).currentPage = mCurrentPage;
						}

					}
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
				return dataList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {

				// Empty or null search text drops the search tab's cache, so a later search starts
				// fresh.
				if (TextUtils.isEmpty(mSearch)) {
					// 如果用户搜索后清空了内容，那么更新后的内容效果就应该和以前一样，所以删除所有搜索缓存数据
					// 删除标签为搜索的内存数据
					clearOneTabMenory(SEARCHTYPE);

				} else {
					// Any non-empty search forces the search tab. The search cache is reset only
					// when the text differs from lastSearch, so repeated searches append pages.
					mCurrentSkillType = 3;
					// 如果搜索框有新的内容填入，与上一次搜索的内容不一样，其实就是要重新请求数据的标志，此时就删除掉上一次的内存数据
					if (!lastSearch.equals(mSearch)) {
						// 删除标签为搜索的内存数据
						clearOneTabMenory(SEARCHTYPE);
						// 将上次搜索的内容更新成当前搜索的内容
						lastSearch = mSearch;
					}
				}

				// Merging and notifying happen before the indicator is dismissed. A null result
				// reaches the listener as FAILURE_ERROR.
				putSkillsInfoToTemporaryMap(mCurrentSkillType, result,
						isloadUserInfo);
				if (indicator != null) {
					indicator.dismiss();
				}

				if (result != null && !result.skillsList.isEmpty()) {
					// 保存时间
					if (mCurrentSkillType == SKILL_OFFLINE) {
						CommonUtils.getInstance().saveLastupdate(
								mContext,
								new Date().toLocaleString(),
								CommonUtils.OFFLASTUPDATE);
					} else if (mCurrentSkillType == SKILL_ONLINE) {
						CommonUtils.getInstance().saveLastupdate(
								mContext,
								new Date().toLocaleString(),
								CommonUtils.ONLASTUPDATE);
					}
					// Example: search "", category "0", selected type 0 and page 1 cause a
					// database refresh. A null search fails "".equals and saves nothing, although
					// TextUtils.isEmpty treated it as empty above.
					if (("".equals(mSearch))
							&& mCategory.equalsIgnoreCase("0")
							&& mCurrentSelectedType == 0 && mCurrentPage == 1) {
						// Deletion must run before insertion so the tab holds only this page. Both
						// methods read mCurrentSkillType and mCurrentCityID when the thread runs,
						// not when it started.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								deleteAllSkills(mCurrentSkillType);
								saveSkills(result.skillsList);
							}
						}).start();
					}
					
					
				}
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
				if (indicator != null) {
					indicator.dismiss();
					// Cancellation reports FAILURE_ERROR only when onPreExecute already created
					// the indicator.
					mOnSkillsGainListener
							.onGainFailure(FAILURE_ERROR);
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}

		}.executeOnExecutor(mExecutor,
				new String[] { String.valueOf(category), search,
						String.valueOf(latitude), String.valueOf(longitude) }));
	}

	/**
	 * 先删除所有技能
	 * 
	 * @param mCurrentSkillType
	 */
	private void deleteAllSkills(int mCurrentSkillType) {
		// Deletes the rows matching the current city and the given tab, both passed as strings.
		// The factory is also kept in allSkillServerFactory.
		allSkillServerFactory = AllSkillServerFactory.get();
		allSkillServerFactory.initAllSkillDAOServer(mContext);
		allSkillServerFactory.deleteAllSkill(String.valueOf(mCurrentCityID),
				String.valueOf(mCurrentSkillType));
	}

	/** 保存技能到数据库 **/
	public void saveSkills(ArrayList<SkillsBean> arrayList) {
		// Initialises the DAO before every insert, so this works without deleteAllSkills having
		// run first.
		AllSkillServerFactory.get().initAllSkillDAOServer(mContext);
		AllSkillServerFactory.get().addSkills(arrayList);

	}

	/** 查询数据中是否有数据 是否可以直接展示 **/
	public SkillsList getSkills(int cityid, String category, int currentSkill,
			int currentPage) {
		DLog.i("SkillsList getSkills", "try initAllSkillDAOServer");
		AllSkillServerFactory.get().initAllSkillDAOServer(mContext);

		DLog.i("SkillsList getSkills", "initAllSkillDAOServer ok!");
		// Returns whatever the factory finds. Callers treat null or an empty skillsList as a miss.
		return AllSkillServerFactory.get().querySkills(Integer.toString(cityid),
				category, Integer.toString(currentSkill), Integer.toString(currentPage));
	}

	/**
	 * 添加列表到内存 然后通知下一步的处理 通知结果
	 * 
	 * @param key
	 *            -标签名
	 * @param result
	 *            -加载后的数据
	 * 
	 * **/
	public void putSkillsInfoToTemporaryMap(int key, SkillsList result,
			boolean isloadUserInfo) {
		// 先查看内存中是否有该列表 如果有则取出该列表 并添加到内存中的列表
		SkillsList oldSkillsList = mTemporaryMap.get(key);
		// 如果旧的列表不为空，新的号也不为空，说明是往列表里添加新的数据
		if (oldSkillsList != null && result != null) {
			// Appends the new page to the cached list. Example: 20 cached plus 10 new gives 30,
			// and countpage becomes the new result's value.
			for (SkillsBean skillsBean : result.skillsList) {
				oldSkillsList.skillsList.add(skillsBean);
			}
			// 下一页页数
			oldSkillsList.countpage = result.countpage;

		} else {
			// With no cached entry the result becomes the entry. A null result leaves the map
			// unchanged.
			oldSkillsList = result;
		}

		if (oldSkillsList != null) {
			// 如果新的列表和内存中列表的合不为空，就说明数据已经处理好了 把数据存回原位置
			mTemporaryMap.put(key, oldSkillsList);
			DLog.d("oldSkillsList.countpage =", "" + oldSkillsList.countpage);
			// Only the new result's countpage is checked. At 0 or below the rows are still cached,
			// but FAILURE_NULL is reported.
			if (result.countpage > 0) {
				mOnSkillsGainListener.onGainSuccess(oldSkillsList.skillsList,
						oldSkillsList.countpage);
			} else {
				mOnSkillsGainListener.onGainFailure(FAILURE_NULL);
			}
		} else {
			mOnSkillsGainListener.onGainFailure(FAILURE_ERROR);
		}

		if (isloadUserInfo)
			mOnSkillsGainListener.onNoData();

	}

}
