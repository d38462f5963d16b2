/*
 * Feeds a grid of up to eight member avatars, each loaded from a URL as a square image of the side
 * length given to the constructor. Rows are recycled through a holder kept in the view's tag, and
 * images load asynchronously on the activity's serial executor.
 */
package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MemberGridAdapter extends BaseAdapter{
	/**
	 * Upper bound on the number of cells, however many URLs the list holds.
	 */
	private static final int SHOW_NUM = 8; 
	private SoftReference<BaseActivity> mResContext;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private ArrayList<String> mLists;
	/**
	 * Side length in pixels of every avatar cell.
	 */
	private int mWidth;
	public MemberGridAdapter(BaseActivity context, ArrayList<String> lists, int size) {
		super();
		mResContext = new SoftReference<BaseActivity>(context);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(context.getSerialExecutor());
		mLists = lists;
		mWidth = size;
	}
	
	@Override
	public int getCount() {
		// At most SHOW_NUM cells, e.g. 12 URLs give 8 cells and 5 URLs give 5.
		return (mLists.size()<=SHOW_NUM)?mLists.size():SHOW_NUM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The activity is needed only to inflate a new cell; a recycled cell is rebound even if it
		// has been reclaimed.
		BaseActivity context = mResContext.get();
		ViewHolder holder = null;
        if(convertView == null)
        {
        	if(context == null){
				return null;
			}
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.mine_frag_baseinfo_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.minebinfo_item_pic);
            holder.text = (TextView)convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
            
        }
        String url = mLists.get(position);
        // Size and tag are set on every bind because a recycled cell may come from any position.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
        holder.image.setTag(url);
        mLoadFactoryProcess.toLoadRoundCorner(holder.image, url, 
				150, R.drawable.body_icon);
        return convertView;
	}
	final class ViewHolder 
    { 
        ImageView image;
        TextView text;
    }
}
