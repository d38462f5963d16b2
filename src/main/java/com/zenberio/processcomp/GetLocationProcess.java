/*
 * Wraps a location client to get one GPS or network fix and pass its longitude, latitude and
 * address to a listener. The constructor builds the client and registers this object as its
 * callback. requestMyLocation sets the options and starts the client. The first accepted fix
 * releases the client, which sets it to null. A later request then rebuilds it from the softly
 * held context, as reset also does.
 */
package com.zenberio.processcomp;

import android.content.Context;

import com.android.util.DLog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.SoftReference;

/**
 * 类描述：到达百度 服务时候回去经纬度信息
 */
public class GetLocationProcess implements BDLocationListener {

	/**
	 * releaseLocation sets this to null; requestMyLocation and reset create a new client.
	 */
	private LocationClient mLocationClient = null;
	private OnBaiduLocationListener myLocationListener = null;
    /**
     * Held softly so this object does not keep the context alive; get() can return null once it is
     * collected, which reset checks.
     */
    private SoftReference<Context> contextRef;

	public GetLocationProcess(Context context, OnBaiduLocationListener listener) {
		contextRef = new SoftReference<Context>(context);
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);
		myLocationListener = listener;
	}

	/**
	 * 请求task
	 *
	 * @param coorType
	 */
	public void requestMyLocation(String coorType) {

		// Rebuilds the client after releaseLocation; a new client has no listener, so registration
		// has to be repeated.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(contextRef.get());
            mLocationClient.registerLocationListener(this);
		}

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        // The coordinate type is fixed here; the coorType argument is never read.
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(900);
        option.disableCache(true);// 禁止启用缓存定位
        option.setPriority(1);
        option.setPoiNumber(1); // 最多返回POI个数
        option.setPoiDistance(1000); // poi查询距离
        option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
        mLocationClient.setLocOption(option);

        // requestLocation is sent only once the client reports that it has started.
        mLocationClient.start();
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}

		} else {
			if (myLocationListener != null) {
				myLocationListener.onLocationFailure();
			}
		}

	}

    public void reset() {
        if (contextRef != null) {
            Context context=contextRef.get();
            if (context!=null) {
                mLocationClient = new LocationClient(context);
                mLocationClient.registerLocationListener(this);
            }
        }
    }

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			DLog.d("unRegisterLocationListener", "停止百度服务");
		}
	}

    /**
     * 释放
     */
    public void releaseLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient=null;
            DLog.d("unRegisterLocationListener", "释放百度服务");
        }
    }

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			 // Any other location type is dropped without a failure callback, so the listener may
			 // hear nothing for that update.
			 if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) { // GPS或网络定位结果
				 if (myLocationListener != null) {
					 myLocationListener.onReceiveLocation(location.getLongitude(), location.getLatitude(),location.getAddrStr());
                     // Releasing right after delivery stops further fixes, so the listener gets at
                     // most one. With no listener set, the client keeps running.
                     releaseLocation();
				 }
			 }
		} else {
			// A null location is the only case reported as a failure.
			if (myLocationListener != null) {
				myLocationListener.onLocationFailure();
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * 获取百度地图回调
	 *
	 *
	 */
	public interface OnBaiduLocationListener {

		/**
		 * 获得百度地图的回调
		 *
		 *
		 */
		void onReceiveLocation(double lontitude, double latitude, String address);

		/**
		 * 获得百度地图 获取失败回调
		 */
		void onLocationFailure();

	}

}
