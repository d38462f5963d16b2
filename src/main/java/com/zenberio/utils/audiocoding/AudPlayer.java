/*
 * Plays a voice clip fetched by FileDownloadProcess. initPlay starts the download, and its success
 * callback stores the saved path and calls play unless stop came first. play runs MediaPlayer
 * synchronously and then starts an animation: a Timer posts a frame index every 500 ms to a
 * Handler. The Handler shows the frame on the ImageView from setVoicePlayingView or, with no view,
 * passes it to OnVoicePalyCallBack. The isStop flag is shared by the download callback, the
 * handler and the stop, completion and error paths, and keeps late downloads and late frames from
 * acting after playback ends.
 */
package com.zenberio.utils.audiocoding;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.processcomp.FileDownloadProcess;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * getVoiceGrade receives frame index 0, 1 or 2 when no ImageView is set; 2 is also sent when
	 * playback stops, completes or fails.
	 */
	public interface OnVoicePalyCallBack {
		public void getVoiceGrade(int grade);
	}

	private MediaPlayer mediaplayer;
	private String mIlbcFile;
	private FileDownloadProcess mdownloadPro = null;
	private boolean isStop = false;
	private ImageView mVoiceImage = null;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	/**
	 * Frame counter shared across plays; it keeps its value when a new animation starts.
	 */
	int index = 1;

	AudioAnimationHandler audioAnimationHandler = null;
	private boolean isSkills = false;
	boolean isleft = false;

	public AudPlayer(BaseActivity mBaseActivity) {
		mediaplayer = new MediaPlayer();
		mediaplayer.setOnCompletionListener(this);
		mediaplayer.setOnPreparedListener(this);
		mediaplayer.setOnErrorListener(this);
		mdownloadPro = new FileDownloadProcess(mBaseActivity);
		mdownloadPro
				.setDownloadListener(new FileDownloadProcess.OnFileDownloadListener() {

					@Override
					public void onDowmloadSuccess(String savePath) {
						DLog.i("savePath in ondownload success", savePath);
						mIlbcFile = savePath;
						if (isStop) {
							return;
						} else
							play();
					}

					@Override
					public void onDownloadFailure() {
					}
				});
	}

	/**
	 * Clearing isStop lets the download callback play the file once saved; a stop() before then
	 * leaves the file downloaded but unplayed.
	 */
	public void initPlay(String url, String name) {
		isStop = false;
		mdownloadPro.toLoad(url, name, true);
	}

	public void setVoicePlayingView(ImageView mVoiceImage, boolean isleft,
			boolean isskills) {
		this.mVoiceImage = mVoiceImage;
		this.isleft = isleft;
		isSkills = isskills;
	}

	/**
	 * prepare() blocks until the file is ready, so start() follows at once; failures are only
	 * printed and leave isStop cleared.
	 */
	public void play() {
		isStop = false;
		try {
			mediaplayer.reset();
			mediaplayer.setDataSource(mIlbcFile);
			mediaplayer.prepare();
			mediaplayer.start();
			if (mVoiceImage != null) {
				playAudioAnimation(mVoiceImage);
			} else {
				playAudioAnimation(mVoiceImage);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return mediaplayer.isPlaying();
	}

	public void stop() {
		isStop = true;
		// The timer is cancelled here only while audio still plays; otherwise its task ends it
		// after seeing playback finish.
		if (mediaplayer != null && mediaplayer.isPlaying()) {
			stopTimer();
			mediaplayer.stop();
		}

		if (mVoiceImage != null) {
			if (isSkills) {
				mVoiceImage.setImageResource(R.drawable.skill_05);
			} else
				mVoiceImage.setImageResource(isleft ? R.drawable.chat_voice_l3
						: R.drawable.chat_voice_r3);

		} else {
			if (mOnVoicePalyCallBack != null) {
				mOnVoicePalyCallBack.getVoiceGrade(2);
			}
		}
		// The view is dropped, so the next play needs setVoicePlayingView again to animate a view;
		// otherwise frames go to the callback.
		mVoiceImage = null;
	}

	public void releasePlayer() {
		stopTimer();
		if (mediaplayer != null) {
			mediaplayer.release();
		}
	}

	public void playAudioAnimation(ImageView imageView) {
		// Before a new handler replaces the old one, the old handler gets code 3; since it reads
		// the same fields, this returns the current view to its resting frame.
		stopTimer();
		mTimer = new Timer();
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		// A Handler built with no arguments runs on the looper of the thread calling this method,
		// so that thread needs a looper; the timer thread never touches the view itself.
		audioAnimationHandler = new AudioAnimationHandler();
		mTimerTask = new TimerTask() {
			public boolean hasPlayed = false;

			@Override
			public void run() {
				if (isPlaying()) {
					hasPlayed = true;
					// Starting from 1, index steps 2, 0, 1, 2 and so on, one frame per 500 ms
					// tick.
					index++;
					index = index % 3;

					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 3;
					audioAnimationHandler.sendMessage(msg);
					// Until playback has been seen once, the task keeps sending the resting code;
					// only after that does it cancel its own timer.
					if (hasPlayed) {
						stopTimer();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Codes 0, 1 and 2 pick the three animation frames, and any other code, here 3, the resting
	 * frame; once isStop is set every message is ignored.
	 */
	private class AudioAnimationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isStop) {
				switch (msg.what) {
				case 0:
					if (mVoiceImage != null) {
						if (isSkills) {
							mVoiceImage.setImageResource(R.drawable.skill_05_1);
						} else
							mVoiceImage
									.setImageResource(isleft ? R.drawable.chat_voice_l1
											: R.drawable.chat_voice_r1);
					} else {
						if (mOnVoicePalyCallBack != null) {
							mOnVoicePalyCallBack.getVoiceGrade(0);
						}
					}
					break;
				case 1:
					if (mVoiceImage != null) {
						if (isSkills) {
							mVoiceImage.setImageResource(R.drawable.skill_05_2);
						} else
							mVoiceImage
									.setImageResource(isleft ? R.drawable.chat_voice_l2
											: R.drawable.chat_voice_r2);
					} else {
						if (mOnVoicePalyCallBack != null) {
							mOnVoicePalyCallBack.getVoiceGrade(1);
						}
					}
					break;
				case 2:
					if (mVoiceImage != null) {
						if (isSkills) {
							mVoiceImage.setImageResource(R.drawable.skill_05_03);
						} else
							mVoiceImage
									.setImageResource(isleft ? R.drawable.chat_voice_l3
											: R.drawable.chat_voice_r3);
					} else {
						if (mOnVoicePalyCallBack != null) {
							mOnVoicePalyCallBack.getVoiceGrade(2);
						}
					}
					break;
				default:
					if (mVoiceImage != null) {
						if (isSkills) {
							mVoiceImage.setImageResource(R.drawable.skill_05);
						} else
							mVoiceImage.setImageResource(isleft ? R.drawable.chat_voice_l3
									: R.drawable.chat_voice_r3);
					} else {
						if (mOnVoicePalyCallBack != null) {
							mOnVoicePalyCallBack.getVoiceGrade(2);
						}
					}
					break;
				}
			}
		}

	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Marks the player stopped so queued frames are ignored, cancels the timer and shows the
	 * resting frame or reports grade 2.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		isStop = true;
		stopTimer();
		if (mVoiceImage != null) {
			if (isSkills) {
				mVoiceImage.setImageResource(R.drawable.skill_05);
			} else
				mVoiceImage.setImageResource(isleft ? R.drawable.chat_voice_l3
						: R.drawable.chat_voice_r3);

		} else {
			if (mOnVoicePalyCallBack != null) {
				mOnVoicePalyCallBack.getVoiceGrade(2);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isStop = true;
		if (mVoiceImage != null) {
			if (isSkills) {
				mVoiceImage.setImageResource(R.drawable.skill_05);
			} else
				mVoiceImage.setImageResource(isleft ? R.drawable.chat_voice_l3
						: R.drawable.chat_voice_r3);

		} else {
			if (mOnVoicePalyCallBack != null) {
				mOnVoicePalyCallBack.getVoiceGrade(2);
			}
		}
		return false;
	}

	private OnVoicePalyCallBack mOnVoicePalyCallBack;

	public void setOnVoicePlayCallBack(OnVoicePalyCallBack listener) {
		mOnVoicePalyCallBack = listener;
	}
}
