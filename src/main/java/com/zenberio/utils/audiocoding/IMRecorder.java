/*
 * Records microphone audio as AMR-NB into the given path plus ".amr" and reports a loudness level
 * from 0 to 6 while recording. runRecord starts the recorder and makes the first updateVolume
 * call. Each volume message reaches the handler, which informs the listener and posts updateVolume
 * again 500 ms later, so the loop runs until mState leaves the recording state. stopRecord and
 * cancel both stop, release and null the recorder; cancel also sets the flag isCanceled reports.
 */
package com.zenberio.utils.audiocoding;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.android.util.DLog;

import java.io.IOException;

public class IMRecorder {
	private String mPath;
	private static final int RECORDING_STATE = 1;
	private static final int RECORDING_STOP = 2;
	private int mState = 0;// 0正常，1正在录音。2停止录音
	private VMChangeListener mVMChangListener;
	private boolean isCancel = false;
 
	/**
	 * Stored by startRecord and returned by getRecordType; the recording itself does not read it.
	 */
	private String mRecorderType = "9";
	private MediaRecorder mediaRecorder;

	public void setVMChangeListener(VMChangeListener l) {
		mVMChangListener = l;
	}
 

	public interface VMChangeListener {
		public int onVMChanged(int value);
	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the IMRecorder, which
	 * needs a looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mState == RECORDING_STATE) {
				if (mVMChangListener != null)
					mVMChangListener.onVMChanged(msg.what);
				mHandler.postDelayed(mUpdateTimer, 500);
			}
		}
	};

	Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateVolume();
		}
	};

	private void updateVolume() {
		if (mState == RECORDING_STATE) {

			int Volume = 0;
			Volume = mediaRecorder.getMaxAmplitude();
			// Maps amplitude to 0..6 by integer division: 16000 gives 16001*6/32768 = 2, and 32767
			// gives exactly 6.
			int vmValue = ((Volume + 1) * 6) / 32768;
			DLog.d("mediaRecorder", "Volume " + Volume + "  value " + vmValue);
			if (vmValue > 6)
				vmValue = 6;
			Message msg = Message.obtain();
			msg.what = vmValue;
			mHandler.sendMessage(msg);
		}
	}

	public void startRecord(String path, String mRecorderType) {

		this.mPath = path;
		this.isCancel = false;
		this.mRecorderType = mRecorderType;
		runRecord();
	}

	public String getRecordType() {
		return this.mRecorderType;
	}

	/**
	 * Acts only while recording; stop() may throw, for example right after start, and finally
	 * still releases the recorder.
	 */
	public void stopRecord() {
		if (mState == RECORDING_STATE) {
			mState = RECORDING_STOP;
				if (mediaRecorder != null) {

					try {
						mediaRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						  mediaRecorder.release();
						  mediaRecorder = null;
					}
			}

		}
	}

	/**
	 * Needs a live recorder, as does releaseRecord: call only after runRecord succeeded and before
	 * stopRecord or cancel, which both null the field.
	 */
	public void resetRecord() {
		mediaRecorder.reset();
	}

	public void releaseRecord() {
		mediaRecorder.release();
	}

	/**
	 * Unlike stopRecord this acts in any state and marks the take cancelled so callers can discard
	 * the file.
	 */
	public void cancel() {
		isCancel = true;
		mState = RECORDING_STOP;
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}

	public boolean isCanceled() {
		return isCancel;
	}

	public void runRecord() {

			mediaRecorder = new MediaRecorder();

			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			mediaRecorder.setOutputFile(mPath + ".amr");

			try {

				// Setting the state before prepare lets the updateVolume call below pass its check
				// and start the polling loop; each failure path returns the state to 0.
				mState = RECORDING_STATE;
				mediaRecorder.prepare();
				mediaRecorder.start();
				updateVolume();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mState = 0;
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				mState = 0;
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (RuntimeException e) {
				// After this, mediaRecorder is released and nulled, and mState is reset.
				mState = 0;
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;

			}
	}
}
