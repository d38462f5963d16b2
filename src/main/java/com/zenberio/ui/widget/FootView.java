package com.zenberio.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberio.R;

/**
 * The "load more" footer of a list (layout dynamic_foot_layout). A tap shows the loading state and
 * calls startLoadSuccess; taps are ignored while loading and after noResoure.
 */
public class FootView extends LinearLayout {

	/**
	 * A tap starts a load only from STATE_NORMAL.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_NO_MORE = 2;

	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;
	private LoadListener mLoadListener;

	public FootView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dynamic_foot_layout, this);
		mProgressBar = (ProgressBar) findViewById(R.id.foot_progressbar);
		mHintTextView = (TextView) findViewById(R.id.foot_hint_tv);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state turns to loading before the listener runs, so a second tap during the
				// load is ignored.
				if (mState == STATE_NORMAL) {
					setState(STATE_LOADING);
					if (mLoadListener != null) {
						// This is called as the load starts. The caller ends the load with loadEnd
						// or noResoure, or taps stay ignored.
						mLoadListener.startLoadSuccess();
					}
				}
			}
		});
	}

	public void setOnLoadListener(LoadListener listener) {
		mLoadListener = listener;
	}

	/**
	 * Back to "load more", also after noResoure.
	 */
	public void reset() {
		setState(STATE_NORMAL);
	}

	/**
	 * A load has finished: "load more" again, unless noResoure was already called.
	 */
	public void loadEnd() {
		// This acts only from loading, so a loadEnd after noResoure keeps the "no more" text.
		if (mState == STATE_LOADING) {
			setState(STATE_NORMAL);
		}
	}

	/**
	 * No more data: shows so and stops offering to load.
	 */
	public void noResoure() {
		setState(STATE_NO_MORE);
	}

	private void setState(int state) {
		mState = state;
		// The progress bar shows only while loading.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mHintTextView.setText(R.string.status_loading);
		} else if (state == STATE_NO_MORE) {
			mHintTextView.setText(R.string.netdata_over);
		} else {
			mHintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public interface LoadListener {
		void startLoadSuccess();
	}
}
