/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: the map view. It is a
 * plain View (usable from a layout) that keeps its controller and overlays; no map is drawn.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private MapController mController = new MapController();
	private List<ItemizedOverlay<?>> mOverlays = new ArrayList<ItemizedOverlay<?>>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return mOverlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}
}
