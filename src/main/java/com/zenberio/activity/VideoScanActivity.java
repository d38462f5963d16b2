/*
 * Plays the video named by the "play_url" extra full screen in a VideoView, with a control bar
 * holding a seek bar, a play/pause button and position and duration text. onStart binds the URI,
 * starts playback and launches a polling thread. Every 200 ms that thread posts messages to the
 * main-thread handler: the buffer percent, a progress refresh once prepared, and a request to hide
 * the controls after showtime ms without a tap. onPrepared sets IsPlayStatus, which gates the seek
 * bar, play/pause and the control toggle. Completion, the back key and the error dialog's confirm
 * button all end in finishBackPlay.
 */
package com.zenberio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenberio.R;
import com.zenberio.utils.FileUtils;

import java.util.Formatter;
import java.util.Locale;

public class VideoScanActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
	private VideoView videoView;// 视频显示控件
	private LinearLayout control_layout, pre_play_layout, pre_layout;
	/**
	 * True while the user drags the seek bar. Only then does onProgressChanged seek, so progress
	 * set by setProgress() never seeks, and the polling loop sends nothing while it is true.
	 */
	private boolean isTouch;
	/**
	 * Set by onPrepared and cleared by finishBackPlay. The polling thread sends progress and
	 * auto-hide messages only while it is true.
	 */
	private boolean IsPlayStatus = false;
	/**
	 * Loop condition of the polling thread, set by onDestroy and finishBackPlay.
	 */
	private boolean isStop = false;
    private SeekBar c_seekBar;
    private Button c_btn;
    private TextView c_start, c_end;
	
	private ProgressBar progressBar;
	private TextView pro_buffer;
	/**
	 * Tracks the last play/pause toggle. When the position stalls, a true value shows the
	 * buffering overlay and a false value hides it.
	 */
	private boolean PlayOrPause = true;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * -1 means no saved position is waiting for onResume to restore.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Playback position from the previous buffer message, compared with the current one to detect
	 * a stall.
	 */
	private int mPosition = 0;
	private String strVideoURL = ""; // 视频播放地址
	
	/**
	 * Time of the last tap or button click. The controls are hidden once showtime ms have passed
	 * since then; it starts at 0, so the bar is hidden right after preparation.
	 */
	private long currenttime = 0;
	/**
	 * Message codes telling the handler which update to run.
	 */
	private static final int ONE = 3999;
	private static final int TWO = 3998;
	private static final int THREE = 3997;
	private long showtime = 3000;
	
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isTouch = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (isTouch) {
				// Long arithmetic keeps long videos from overflowing int. With a duration of
				// 120000 ms, progress 250 and max 1000, newposition = 30000 ms.
				long newposition = (long) videoView.getDuration() * progress
						/ seekBar.getMax();
				videoView.seekTo((int) newposition);
				if (c_start != null)
					c_start.setText(stringForTime((int) newposition));
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click also restarts the auto-hide countdown.
			currenttime = System.currentTimeMillis();
			playOrPause();
		}
	};
	
	  private Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            if (msg.what == ONE) {
            	setProgress();
            } else if (msg.what == TWO) {
            	int percent = msg.arg1;
				// The buffer percent (0-100) is scaled by 10 to the per-mille scale setProgress
				// uses, so 45% becomes 450.
				c_seekBar.setSecondaryProgress(percent*10);
				if(percent != 100){
					int position = videoView.getCurrentPosition();
					// An unchanged position since the sample 200 ms earlier means playback has
					// stalled, so the buffering overlay shows if playback should be running.
					if (mPosition == position) {
						if(PlayOrPause){
							showPrePercent(percent);
						}else{
							dismissPreLayout();
						}
					} else{
						dismissPreLayout();
					}
					mPosition = position;
				}else{
					dismissPreLayout();
				}
            }else if(msg.what == THREE){
            	dismissContolView();
            }
            super.handleMessage(msg);
          }
	   };
	   
	//刷新缓冲进度条
	private void RefreshBufferPercent(){
			// Runs off the main thread and reaches the UI only through handler messages. While
			// isTouch is set, continue skips the whole cycle.
			new Thread(){
	           public void run(){
                   while (!isStop) {
	                		try {
								Thread.sleep(200);
								if(isTouch){continue;}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	                		int percent = videoView.getBufferPercentage();
	                		Message msg =  handler.obtainMessage(TWO, percent, 0);
	                		handler.sendMessage(msg);
	                		if(IsPlayStatus){
	                			handler.sendEmptyMessage(ONE);
	                			// THREE is re-sent on every cycle once showtime has passed, so a
	                			// bar shown by a tap is hidden about 3 s after that tap.
	                			if(System.currentTimeMillis() - currenttime >= showtime){
	                				handler.sendEmptyMessage(THREE);
	                			}
	                		}
	                }
	           }
	        }.start();
	}
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoonline);
		mFormatBuilder = new StringBuilder();
		// The Formatter writes into mFormatBuilder, which stringForTime empties before each use.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting Intent must carry extras; play_url is the URI string later passed to
		// setVideoURI.
		strVideoURL = bundle.getString("play_url"); // 获取视频播放地址
		String hint = bundle.getString("hint"); // 获取Intent传递过来的值  
		Log.v("VideoOnLine", "" + strVideoURL);
		init();
		if(!TextUtils.isEmpty(hint)){
			Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
		}
	}

	//进行一些初始化
	private void init() {
		videoView = (VideoView) findViewById(R.id.video_view);
		pre_play_layout = (LinearLayout) findViewById(R.id.preplay_layout);
		pre_layout = (LinearLayout) findViewById(R.id.prepare_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		pro_buffer = (TextView)findViewById(R.id.pre_buffer);
		control_layout = (LinearLayout) findViewById(R.id.control_layout);
		c_start = (TextView) findViewById(R.id.c_start_pos);
		c_end = (TextView) findViewById(R.id.c_end_pos);
		c_seekBar = (SeekBar) findViewById(R.id.c_seekBar);
		// Stays disabled until onPrepared enables it.
		c_seekBar.setEnabled(false);
		c_seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		c_btn = (Button) findViewById(R.id.c_btn_sp);
		// The loading overlay stays until a buffer message dismisses it.
		pre_layout.setVisibility(View.VISIBLE);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(mOnTouchListener);
		c_btn.setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				PlayOrPause = false;
				finishBackPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
    
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN toggles the controls. Returning false lets the VideoView handle the
			// event as well.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setControl();
			}
			return false;
		}
	};
	
	
	/**
	 * Does nothing before preparation. Otherwise it restarts the auto-hide timer and flips the
	 * control bar's visibility.
	 */
	private void setControl(){
		if (IsPlayStatus) {
			currenttime = System.currentTimeMillis();
			if(control_layout.getVisibility() == View.VISIBLE){
				control_layout.setVisibility(View.GONE);
			}else{
				control_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onStart() {
		// The URI is rebound on each start because onPause released the player. onResume runs
		// after this and seeks back to the saved position.
		videoView.setVideoURI(Uri.parse(strVideoURL)); // 将视频文件绑定
		videoView.start(); // 开始播放
		RefreshBufferPercent();
		super.onStart();
	}

	@Override
	public void onPause() {
		// The position is read before stopPlayback, which releases the player.
		mPositionWhenPaused = videoView.getCurrentPosition();
		videoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		// A non-negative value is consumed once, then reset to the -1 sentinel.
		if (mPositionWhenPaused >= 0) {
			videoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Ends the polling loop.
		isStop = true;
		super.onDestroy();
	}

	private void playOrPause() {
		if (IsPlayStatus) {
			// Toggles playback, then reads isPlaying again to choose the button icon and the
			// PlayOrPause flag.
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				videoView.start();
			}
			if (videoView.isPlaying()) {
				PlayOrPause = true;
				c_btn.setBackgroundResource(R.drawable.vedio_pause_selected);
			} else {
				PlayOrPause = false;
				c_btn.setBackgroundResource(R.drawable.vedio_play_selected);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) { 
		finishBackPlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Asks FileUtils to delete the file at the play URL, then shows the dialog. Returning true
		// marks the error as handled, so VideoView does not also call onCompletion.
		FileUtils.getInstance().deleteFile(strVideoURL);
		showDialog();
		return true;
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("视频播放失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishBackPlay();
			}
		});
		// Cancel only closes the dialog and leaves the activity open.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {        		 
		IsPlayStatus = true;		
		PlayOrPause = true;
		c_seekBar.setEnabled(true);
	}
	
	/**
	 * Before preparation it shows the loading overlay with the percent. After preparation it shows
	 * the pre-play overlay only once the position has passed 0 ms.
	 */
	private void showPrePercent(int percent){
		if(!IsPlayStatus){
			pre_layout.setVisibility(View.VISIBLE);
			pro_buffer.setText("正在缓冲..."+percent+"%");
			progressBar.setProgress(percent);	
		}else{
			if(videoView.getCurrentPosition()>=1){
				pre_play_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void dismissPreLayout(){
		pre_layout.setVisibility(View.GONE);
		pre_play_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 3725000 ms gives "1:02:05", 65000 gives "01:05", and -1 gives "--:--" (-1/1000 is 0, so
	 * hours is 0 and the -1 check is reached).
	 */
	private String stringForTime(int timeMs) {
        final int totalSeconds = timeMs / 1000;
        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours   = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeMs == -1 ?  "--:--".toString()
                        : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
	
	private int setProgress() {
	         int position = videoView.getCurrentPosition();
	         int duration = videoView.getDuration();
	         if (c_seekBar != null) {
	             if (duration > 0) {
	                 // Per-mille progress: position 30000 with duration 120000 gives 250. A
	                 // duration of 0 or less skips this division.
	                 long pos = 1000L * position / duration;
	                 c_seekBar.setProgress((int)pos);
	             }
	         }
	         if (c_start != null)
	        	 c_start.setText(stringForTime(position));
	         if (c_end != null)
	        	 c_end.setText(stringForTime(duration));
	         return position;
	
	}
	
	private void dismissContolView(){
		control_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Clears IsPlayStatus and sets isStop, stopping the polling thread's messages, then releases
	 * the player and closes the screen.
	 */
	private void finishBackPlay(){
		IsPlayStatus = false;
		isStop = true;
		videoView.stopPlayback();
		finish();
	}
}
