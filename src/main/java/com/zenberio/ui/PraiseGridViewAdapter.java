/*
 * Fills a grid with at most six round avatar images taken from a list of PraiselistBeen. When an
 * avatar path is empty, it falls back to a placeholder drawable. Cells are reused through a
 * tag-held holder. The activity is reached through a SoftReference, and once it is gone, getView
 * returns null for new cells.
 */
package com.zenberio.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.bean.PraiselistBeen;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.List;

public class PraiseGridViewAdapter extends BaseAdapter {
	private ImageLoadFactoryProcess mLoadFactoryProcess = null;
	private List<PraiselistBeen> lists = null;
	private SoftReference<BaseActivity> contextRef = null;
	private int count = 0;

	public PraiseGridViewAdapter(BaseActivity act, List<PraiselistBeen> lists) {
		this.contextRef = new SoftReference<BaseActivity>(act);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		this.mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.lists = lists;
	}
	
	public void clear() {
		this.mLoadFactoryProcess = null;
		this.lists = null;
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
	}
	
	@Override
	public int getCount() {
		// Caps the cell count at six: ten entries give 6, and four give 4. The result is also
		// stored in count.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PGViewHolder holder;
		if (convertView == null) {
			BaseActivity context = this.contextRef.get();
			if (context != null) {
				holder = new PGViewHolder();
				convertView = context.getLayoutInflater().inflate(
						R.layout.skill_info_user_iv, null);
				holder.user_photo = (ImageView) convertView
						.findViewById(R.id.user_photo);
				convertView.setTag(holder);
			}else{
				return null;
			}
		} else {
			holder = (PGViewHolder) convertView.getTag();
		}

		String path = lists.get(position).avatar;
		// With a path, the URL tag is set before loading. Without one, the placeholder is set
		// directly, replacing any image left in a recycled cell.
		if (!TextUtils.isEmpty(path)) {
			holder.user_photo.setTag(path);
			mLoadFactoryProcess.toLoadRoundBitmap(holder.user_photo,
					path,60 , R.drawable.register_01);
		}else{
			holder.user_photo.setImageResource(R.drawable.register_01);
		}
			
		
		return convertView;
	}

	/**
	 * Holds the single image view, found once per inflated cell.
	 */
	private final class PGViewHolder {
		private ImageView user_photo = null;
	}
}
