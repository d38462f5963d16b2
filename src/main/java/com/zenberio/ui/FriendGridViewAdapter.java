/*
 * Feeds up to six friend avatars into a grid. Each non-empty avatar is loaded as a round bitmap;
 * an empty one falls back to a default image. The host activity is reached through a soft
 * reference, and clear() drops the list, the image loader and that reference.
 */
package com.zenberio.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.bean.FriendlistBeen;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 好友头像网格适配器，最多显示6个
 */
public class FriendGridViewAdapter extends BaseAdapter {
	// 列表数据
	private List<FriendlistBeen> lists = null;
	// 界面引用
	private SoftReference<BaseActivity> contextRef = null;
	// 图片加载异步队列
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	/**
	 * Holds the value from the latest getCount call; it is recomputed every time.
	 */
	private int count = 0;

	public FriendGridViewAdapter(BaseActivity act, List<FriendlistBeen> lists) {
		contextRef = new SoftReference<BaseActivity>(act);
		// 图片加载任务
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.lists = lists;
	}

	/**
	 * Releases the list, the image loader and the activity reference by nulling the fields and
	 * clearing the soft reference.
	 */
	public void clear() {
		mLoadFactoryProcess = null;
		lists = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
	}

	@Override
	public int getCount() {
		// Caps the grid at six cells: 10 friends give 6, and 4 friends give 4.
		if (lists.size() > 6) {
			count = 6;
		} else {
			count = lists.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		PGViewHolder holder = null;
		if (contentView == null) {
			BaseActivity context = contextRef.get();
			// If the activity has already been reclaimed, no row view is built and null is
			// returned.
			if (context == null) {
				return null;
			}
			holder = new PGViewHolder();
			contentView = context.getLayoutInflater().inflate(
					R.layout.skill_info_user_iv, null);
			holder.user_photo = (ImageView) contentView
					.findViewById(R.id.user_photo);
			contentView.setTag(holder);

		} else {
			holder = (PGViewHolder) contentView.getTag();
		}
		String userPhoto = lists.get(position).avatar;
		// A null or empty avatar shows register_01 directly, so a recycled cell never keeps
		// another friend's photo.
		if (!TextUtils.isEmpty(userPhoto)) {
			holder.user_photo.setTag(userPhoto);
			mLoadFactoryProcess.toLoadRoundBitmap(holder.user_photo,
					userPhoto, 60,
					R.drawable.register_01);
		} else {
			holder.user_photo.setImageResource(R.drawable.register_01);
		}

		return contentView;
	}

	private final class PGViewHolder {

		// 取得的图片
		private ImageView user_photo = null;
	}
}
