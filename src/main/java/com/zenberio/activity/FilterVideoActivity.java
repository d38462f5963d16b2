/*
 * Lists MP4 videos of at most 10 MB from external media in a grid and returns the adapter's
 * selection to the caller. filterVideo runs the MediaStore query once in onCreate and gives the
 * adapter only each file path, and the adapter also receives the send button. Send sets RESULT_OK,
 * hands the adapter's thumb map on under the key selectedVideo, and finishes, while the header's
 * left button finishes with the default cancelled result.
 */
package com.zenberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.zenberio.R;
import com.zenberio.bean.ThumbBean;
import com.zenberio.ui.FliterVideoAdapter;
import com.zenberio.ui.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频筛选文件
 * 
 */
public class FilterVideoActivity extends BaseActivity{

	/** 视频缩略图列表  **/
	private GridView mFliterVideo;
	/** 发送按钮   **/
	private Button mSendBtn = null;
	
	private HeaderView header;
	
	private FliterVideoAdapter mFliterVideoAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_video);
		mSendBtn = (Button)findViewById(R.id.fliter_send);
		mFliterVideo = (GridView)findViewById(R.id.fliter_video_gv);
		mFliterVideoAdapter = new FliterVideoAdapter(FilterVideoActivity.this, filterVideo());
		mFliterVideoAdapter.setSendBtn(mSendBtn);
		mFliterVideo.setAdapter(mFliterVideoAdapter);
		
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FilterVideoActivity.this, ChatActivity.class);
				// The result intent carries no extras; the selection travels through
				// setInternalActivityParam instead.
				setResult(Activity.RESULT_OK, intent);
				Map<Integer, ThumbBean> video = mFliterVideoAdapter.getThumbMap();
				setInternalActivityParam("selectedVideo", video);
				FilterVideoActivity.this.finish();
			}
		});
		
		header = new HeaderView(this);
		header.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.rightBtn.setVisibility(View.GONE);
		header.titleTV.setText("选择视频");
	}
	

	/**
	 * 获取10M以下的mp4视频
	 */
	private List<ThumbBean> filterVideo(){
		List<ThumbBean> listVideo  = new ArrayList<ThumbBean>();
		// 10 * 1024 * 1024 = 10,485,760 bytes, and SIZE is compared with <= so a file of exactly
		// that size is kept.
		long size = 10*1024*1024;//10M
		String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE
        };
		// The selection keeps rows whose DISPLAY_NAME ends in .mp4 and whose SIZE is within the
		// limit; no sort order is given, so grid order is whatever the provider returns.
		Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Video.Media.SIZE+"<="+size+" and "+MediaStore.Video.Media.DISPLAY_NAME+" like '%.mp4' ", null,
                null);
		while (cursor.moveToNext()) {
			ThumbBean thumbBean = new ThumbBean();
            // Index 2 is DATA in the projection, the file path, which becomes the bean's
            // thumbPath.
            String path = cursor.getString(2);
            thumbBean.thumbPath = path;
			listVideo.add(thumbBean);
		}
		return listVideo;
	}
}
