/*
 * Fetches a list of skills from the platform service on a background executor and hands it to an
 * OnSkillsGainListener. getSkills runs a load behind a modal progress dialog, and first cancels
 * any silent preload started by getPrestrainSkills; the two share the mPrestrain field. Both loads
 * turn their eleven query arguments into strings in one fixed order, which the background step
 * reads back by index. setExecutor and setOnSkillsGainListener must be called before either load,
 * since both are used without null checks.
 */
package com.zenberio.processcomp;

import android.content.DialogInterface;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LoadSkillsProcess {

	/**
	 * The activity that hosts the progress dialog and receives each started task through
	 * autoCancel.
	 */
	private BaseActivity mContext;
	private OnSkillsGainListener mOnSkillsGainListener;
	private Executor mExecutor;
	/** The silent preload still running, which a load with the dialog replaces. */
	private CancelFrameworkService<String, Void, SkillsList> mPrestrain;
	/**
	 * Reported when the load returns null or an empty list, which includes every case where an
	 * exception was caught and logged.
	 */
	public static final int FAILURE_NULL = 1;
	/**
	 * Reported when the dialog-backed load is cancelled.
	 */
	public static final int FAILURE_ERROR = 2;

	public LoadSkillsProcess(BaseActivity context) {
		mContext = context;
	}

	public void setExecutor(Executor executor) {
		mExecutor = executor;
	}

	public void setOnSkillsGainListener(OnSkillsGainListener GainListener) {
		mOnSkillsGainListener = GainListener;
	}

	public void getSkills(int cityid, String areakey, int catalogid2,
			int catalogid, String key, int num, int orderfield, int isNew,
			int orderby, double longitude, double latitude) {

		// The preload is cancelled first so that its success callback cannot reach the listener
		// alongside this load's result.
		if (mPrestrain != null) {
			mPrestrain.cancel();
		}
		CancelFrameworkService<String, Void, SkillsList> getSkilService = new CancelFrameworkService<String, Void, SkillsList>() {

			Indicator indicator = null;

			protected void onPreExecute() {
				indicator = new Indicator(mContext, R.style.indicator_dialog);
				// The task itself is the dialog's cancel listener, so cancelling the dialog goes
				// to onCancel below.
				indicator.setOnCancelListener(this);
				indicator.setCanceledOnTouchOutside(false);
				indicator.show();
			}

			@Override
			protected SkillsList doInBackground(String... params) {

				// Each caught exception is only logged and leaves null, which onPostExecute
				// reports as FAILURE_NULL.
				SkillsList skillsList = null;
				try {
					createSeckeyPlatformService();
					// The params are positional: index 0 is the city id and index 10 is the
					// latitude, in the order built by the executeOnExecutor call below.
					skillsList = mSeckeyPlatformService.getSkills(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8],
							params[9], params[10]);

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
				return skillsList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {
				// The null check runs first, so skillsList is read only on a non-null result; a
				// list with zero entries also counts as failure.
				if (result != null && !result.skillsList.isEmpty()) {
					mOnSkillsGainListener.onGainSuccess(result);
				} else {
					mOnSkillsGainListener.onGainFailure(FAILURE_NULL);
				}
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
				// The failure is reported only when the dialog exists, which ties FAILURE_ERROR to
				// this dialog-backed load.
				if (indicator != null) {
					indicator.dismiss();
					mOnSkillsGainListener.onGainFailure(FAILURE_ERROR);
				}
			}

			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}
		};
		// The arguments become strings in the same order that doInBackground reads them; doubles
		// use Double.toString, so 116.3 is sent as "116.3".
		mContext.autoCancel(getSkilService.executeOnExecutor(mExecutor, IntToString(cityid),
				areakey, IntToString(catalogid2), IntToString(catalogid), key,
				IntToString(num), IntToString(orderfield), IntToString(isNew),
				IntToString(orderby), Double.toString(longitude),
				Double.toString(latitude)));
	}

	private String IntToString(int _integer) {
		return Integer.toString(_integer);
	}

	/**
	 * A silent variant with no dialog and no failure callback; a null or empty result is dropped
	 * without telling the listener.
	 */
	public void getPrestrainSkills(int cityid, String areakey, int catalogid2,
			int catalogid, String key, int num, int orderfield, int isNew,
			int orderby, double longitude, double latitude) {

		CancelFrameworkService<String, Void, SkillsList> getSkilService = new CancelFrameworkService<String, Void, SkillsList>() {

			protected void onPreExecute() {
			}

			@Override
			protected SkillsList doInBackground(String... params) {

				SkillsList skillsList = null;
				try {
					createSeckeyPlatformService();
					skillsList = mSeckeyPlatformService.getSkills(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8],
							params[9], params[10]);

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
				return skillsList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {
				if (result != null && !result.skillsList.isEmpty()) {
					mOnSkillsGainListener.onGainSuccess(result);
				}
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
			}

			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}
		};
		// The task is stored before it runs so that a later getSkills can cancel it.
		mPrestrain = getSkilService;
		mContext.autoCancel(getSkilService.executeOnExecutor(mExecutor, IntToString(cityid),
				areakey, IntToString(catalogid2), IntToString(catalogid), key,
				IntToString(num), IntToString(orderfield), IntToString(isNew),
				IntToString(orderby), Double.toString(longitude),
				Double.toString(latitude)));

	}

	public interface OnSkillsGainListener {
		public void onGainSuccess(SkillsList skillsList);

		/**
		 * errorcode is FAILURE_NULL or FAILURE_ERROR.
		 */
		public void onGainFailure(int errorcode);
	}

}
