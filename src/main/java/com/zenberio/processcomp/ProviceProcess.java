/*
 * Loads province and city lists for a picker, reading a local database first and fetching from a
 * network service only when the database has nothing. Results reach the caller through
 * OnProviceGainListener. The constructor prepares the database factory. setExecutor and
 * setOnProviceGainListener must be called before getProvinceInfo or getCityInfo, because both
 * tasks start on mExecutor and call the listener with no null check. Each request is its own async
 * task: a cancellable progress Indicator is shown on the UI thread, lookup and network fallback
 * run in the background, and the listener is called when the task finishes.
 */
package com.zenberio.processcomp;

import android.content.Context;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.db.dao.ProviceServerFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ProviceProcess {

	
	
	/**
	 * 用于处理省份信息和市级信息获取业务的监听
	 */
	public interface OnProviceGainListener {
		/** Province loaded successfully */
		public void onProvinceGainSuccess(ArrayList<ProvinceBean> province);

		/** Failure to load the province */
		public void onProvinceGainFailure();

		/** The city loaded successfully */
		public void onCityGainSuccess(ArrayList<CityBean> city);

		/** The city load fails */
		public void onCityGainFailure();
	}

	/** 上下文 */
	private Context mContext;
	
	/**省份监听*/
	private OnProviceGainListener mProviceGainListener;
	
	/**线程池，执行异步任务*/
	private Executor mExecutor;
	
	

	/**
	 * Initialises the shared province database server with this context, so the background queries
	 * in both tasks can use it.
	 */
	public ProviceProcess(Context context) {
		this.mContext = context;
		ProviceServerFactory.get().initProviceServer(mContext);
	}

	public void setExecutor(Executor executor) {
		this.mExecutor = executor;
	}
	
	/**设置省份监听*/
	public void setOnProviceGainListener(OnProviceGainListener listener){
		this.mProviceGainListener = listener;
	}
	
	

	/**
	 * Reports exactly one of onProvinceGainSuccess or onProvinceGainFailure when the task
	 * completes normally; a cancelled task only dismisses the indicator.
	 */
	public void getProvinceInfo() {
		new CancelFrameworkService<Void, Void, ArrayList<ProvinceBean>>() {

			// Created in onPreExecute. The task registers itself as the dialog's cancel listener,
			// so cancelling the dialog is routed to the task.
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(mContext);
				indicator.setMessage("正在加载省份信息...");
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected ArrayList<ProvinceBean> doInBackground(Void... params) {
				// A non-empty database list is returned directly and no network call is made.
				ArrayList<ProvinceBean> pls = ProviceServerFactory.get().queryAllProvinces();
				if (!pls.isEmpty()) {
					// 如果数据库已有，就直接返回
					DLog.d(getClass().getSimpleName(),
							"return the province from db ...");
				} else {
					// On a fetched list, the network rows are written back so the next call is
					// served from the database. If the fetch throws, the exception is only printed
					// and pls stays the empty database list, which onPostExecute reports as
					// failure.
					try {
						createPublicPlatformService();
						// 如果没有就到网上去获取
						pls = mPublicPlatformService.getProvince();
						// 存数据
						ProviceServerFactory.get().addProvince(pls);
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (HiypPlatformException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return pls;
			}

			@Override
			protected void onPostExecute(ArrayList<ProvinceBean> result) {
				indicator.dismiss();
				// Example: 34 provinces become 35, with an extra entry at index 0 that has proId 0
				// and the name 全国. A null or empty list calls onProvinceGainFailure.
				if (result != null && result.size() > 0) {
					ProvinceBean pBean = new ProvinceBean();
					pBean.proId = 0;
					pBean.proName = "全国";
					result.add(0, pBean);
					
					mProviceGainListener.onProvinceGainSuccess(result);
				} else {
					mProviceGainListener.onProvinceGainFailure();
				}
			
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				indicator.dismiss();
			}
		}.executeOnExecutor(mExecutor);
	}

	/**
	 * proID must be a decimal integer string. Integer.valueOf runs before the try block, so a
	 * non-numeric id throws NumberFormatException out of doInBackground.
	 */
	public void getCityInfo(String proID) {
		new CancelFrameworkService<String, Void, ArrayList<CityBean>>() {

			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(mContext);
				indicator.setMessage("正在加载城市信息...");
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected ArrayList<CityBean> doInBackground(String... params) {
				// String.valueOf of a String returns the same text, so this is the id passed to
				// executeOnExecutor.
				String proID = String.valueOf(params[0]);
				ArrayList<CityBean> cb = ProviceServerFactory.get().queryByProID(
						Integer.valueOf(proID));
				if (!cb.isEmpty()) {
					// 如果数据库已有，就直接返回
					DLog.d(getClass().getSimpleName(),
							"return the city from db ...");
				} else {
					// As for provinces: fetch, store, and on a caught exception fall through with
					// the empty database list.
					try {
						createPublicPlatformService();
						// 如果没有就到网上去获取
						cb = mPublicPlatformService.getCity(proID);
						// 存数据
						ProviceServerFactory.get().addCity(cb);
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

				}
				return cb;
			}

			@Override
			protected void onPostExecute(ArrayList<CityBean> result) {
				// The indicator is null-checked here, unlike in the province task.
				if (indicator != null)
					indicator.dismiss();
				// Cities get no extra leading entry; an empty list means failure.
				if (result != null && result.size() > 0) {
					mProviceGainListener.onCityGainSuccess(result);
				} else {
					mProviceGainListener.onCityGainFailure();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (indicator != null)
					indicator.dismiss();
			}
		}.executeOnExecutor(mExecutor, proID);
	}
}
