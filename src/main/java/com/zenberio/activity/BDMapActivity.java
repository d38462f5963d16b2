/*
 * Shows one marker on a Baidu map at the coordinates passed in the "lon" and "lan" extras, centred
 * at zoom 14. initData reads the extras first. The map manager is then created and handed to
 * initMapActivity. After that the manager is stopped, started and destroyed along with the
 * activity's pause, resume and destroy.
 */
package com.zenberio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.util.DLog;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.OverlayItem;
import com.zenberio.R;

/**
 * 在地图上标记传入的经纬度位置。
 */
public class BDMapActivity extends MapActivity {

	private double lontitu = 0.0;
	private double lantitu = 0.0;

	public BMapManager mBMapMan = null;
	public final String mStrKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bdmap_layout);

		((TextView) findViewById(R.id.header_title)).setText("查看地图");
		findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.header_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initData();
		
		// The manager is created and initialised with the key only when none exists; the listener
		// only logs permission and network errors.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init(mStrKey, new MKGeneralListener() {

				@Override
				public void onGetPermissionState(int iError) {
					Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
				}

				@Override
				public void onGetNetworkState(int iError) {
					Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
				}
			});
		}

		super.initMapActivity(mBMapMan);

		MapView mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.setBuiltInZoomControls(true);
		// GeoPoint takes integer micro-degrees, so a latitude of 39.5 becomes 39500000; without
		// extras both values stay 0.0 and the marker sits at (0, 0).
		GeoPoint point = new GeoPoint((int) (lantitu * 1E6), (int) (lontitu * 1E6));
		Drawable marker = getResources().getDrawable(R.drawable.iconmark);
		// Bounds are set from the drawable's own size so the marker is drawn at its intrinsic
		// width and height.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		mapView.getOverlays().add(new OverItemT(marker, this, point));
		MapController mMapController = mapView.getController();
		mMapController.setCenter(point);
		mMapController.setZoom(14);
	}
	
	private void initData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			lontitu = bundle.getDouble("lon", 0.00);
			lantitu = bundle.getDouble("lan", 0.00);
			DLog.d("map activity", "lon:" + lontitu + "lan:" + lantitu);
		}
	}

	@Override
	protected void onPause() {
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * One-item overlay: size is fixed at 1 and createItem returns the same item for any index.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private OverlayItem GeoList = null;

		public OverItemT(Drawable marker, Context context, GeoPoint p1) {
			super(marker);
			GeoList = new OverlayItem(p1, "P1", "point1");
			// populate calls createItem, so it runs only after the item has been built.
			populate();
		}

		

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList;
		}

		@Override
		public int size() {
			return 1;
		}
		
		@Override
		protected boolean onTap(int i) {
			// Returning true marks the tap as handled without doing anything else.
			return true;
		}

	}
}
