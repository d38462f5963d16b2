package com.zenberio.activity;

import java.io.IOException;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenberio.R;
import com.zenberio.service.ZenberioPathServer;

/**
 * 录制视频：预览、录制/停止、回放，确认后把视频路径以"videoPath"返回
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private SurfaceHolder mHolder;
	private Button mStartBtn;
	private ImageView mPlayBtn;
	private Button mCameraBtn;

	private Camera mCamera;
	private MediaRecorder mRecorder;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private boolean isRecording = false;
	private String videoPath;// 录好的视频，未录制时为null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_video);
		mHolder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		mHolder.addCallback(this);
		mStartBtn = (Button) findViewById(R.id.video_recorder_start);
		mPlayBtn = (ImageView) findViewById(R.id.video_recorder_play_btn);
		mCameraBtn = (Button) findViewById(R.id.video_camera_btn);
		mStartBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mCameraBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_recorder_start:
			// The start button has three roles: it stops a running recording, returns an already
			// recorded video, or otherwise starts a new recording.
			if (isRecording) {
				stopRecord();
			} else if (videoPath != null) {
				// 使用录好的视频
				Intent data = new Intent();
				data.putExtra("videoPath", videoPath);
				setResult(RESULT_OK, data);
				finish();
			} else {
				startRecord();
			}
			break;
		case R.id.video_recorder_play_btn:
			Intent intent = new Intent(this, VideoScanActivity.class);
			intent.putExtra("play_url", videoPath);
			startActivity(intent);
			break;
		case R.id.video_camera_btn:
			// Switching cameras is refused while recording, because the recorder holds the
			// unlocked camera. The camera is then reopened with the other id.
			if (!isRecording && Camera.getNumberOfCameras() > 1) {
				mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
						: Camera.CameraInfo.CAMERA_FACING_BACK;
				releaseCamera();
				openCamera();
			}
			break;
		default:
			break;
		}
	}

	private void openCamera() {
		try {
			mCamera = Camera.open(mCameraId);
			// This rotates only the on-screen preview. The recorded file gets its rotation
			// separately through setOrientationHint.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast("打开摄像头失败");
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startRecord() {
		if (mCamera == null) {
			openCamera();
			if (mCamera == null) {
				return;
			}
		}
		// The file name is the current time in milliseconds, so every recording goes to a new
		// file.
		String path = ZenberioPathServer.get().getVideoCacheDir() + System.currentTimeMillis() + ".mp4";
		// MediaRecorder.setCamera needs an unlocked camera. releaseRecorder locks it again, on
		// success and on failure alike.
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		// MediaRecorder requires this order: sources, then output format, then encoders and size,
		// then prepare and start. Reordering these calls throws IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setVideoSize(640, 480);
		// The hint only tags the file for playback and the frames are not rotated. The back camera
		// is tagged 90 and the front camera 270.
		mRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
		mRecorder.setOutputFile(path);
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			releaseRecorder();
			Toast("录制失败");
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
			Toast("录制失败");
			return;
		}
		// isRecording and videoPath are set only after start succeeds, so a failed start leaves
		// the button unchanged.
		isRecording = true;
		videoPath = path;
		mStartBtn.setText("停止");
		mPlayBtn.setVisibility(View.GONE);
	}

	private void stopRecord() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录制时间太短时stop会失败，文件不可用
			e.printStackTrace();
			// With the path cleared, the button goes back to recording, and the play button stays
			// hidden from startRecord.
			videoPath = null;
		}
		releaseRecorder();
		isRecording = false;
		if (videoPath != null) {
			mStartBtn.setText("使用");
			mPlayBtn.setVisibility(View.VISIBLE);
		} else {
			mStartBtn.setText("录制");
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened here because setPreviewDisplay needs a created surface. The camera
		// is also reopened each time the surface is recreated.
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording is stopped before the camera is released, because the recorder is still using
		// it.
		if (isRecording) {
			stopRecord();
		}
		releaseCamera();
	}
}
