/*
 * Shows a list of TradeCommentBean reviews, one row per review with the reviewer's name, score,
 * text, time and a rounded avatar, plus a line naming the chosen skill. The skill line comes from
 * one adapter-wide string given to setSkillsname, so every row shows the same skill. A row is
 * inflated only when no view is recycled, and at that point its avatar is sized to a sixth of the
 * screen width. Every call then rebinds the row from its bean.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.TradeCommentBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 技能评价的Adapter
 */
public class ReviewAdapter extends BaseAdapter{
	/**
	 * Needed only to inflate new rows, and it may read null once the activity is reclaimed.
	 */
	private SoftReference<BaseActivity> msoftActivity;
	private ArrayList<TradeCommentBean> listset;
	private String mSkillsname;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	public ReviewAdapter(BaseActivity activity,ArrayList<TradeCommentBean> list){
		this.msoftActivity = new SoftReference<BaseActivity>(activity);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(activity.getSerialExecutor());
		this.listset = list;
	}
	
	/**
	 * Takes effect for rows bound after the call. If it is never set, the concatenation in getView
	 * renders the text "null".
	 */
	public void setSkillsname(String skname){
		mSkillsname = skname;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list without a guard, so they
		// are meant for positions below this count.
		return listset==null ? 0 : listset.size();
	}
	
	@Override
	public TradeCommentBean getItem(int position) {
		return listset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parentview) {
		View view = null ;
		if (contentview == null) {
			BaseActivity act = msoftActivity.get();
			if(act == null){
				// With no activity and no recycled view, null is returned instead of a row.
				return view;
			}
			contentview = LayoutInflater.from(act).inflate(R.layout.tradubg_review_child, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) contentview.findViewById(R.id.mbody_icon);
			ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
			// The icon is made square with an edge of screenWidth/6, so 1080 gives 180. This is
			// applied only at inflation, and recycled rows keep the size they got then.
			param.height = Constant.screenWidth/6;
			param.width = Constant.screenWidth/6;
			holder.icon.setLayoutParams(param);
			holder.usname = (TextView) contentview.findViewById(R.id.review_people_tv);
			holder.skname = (TextView) contentview.findViewById(R.id.review_skills_tv);
			holder.score = (TextView) contentview.findViewById(R.id.review_score_tv);
			holder.content = (TextView) contentview.findViewById(R.id.review_content_tv);
			holder.datetime = (TextView) contentview.findViewById(R.id.review_time_tv);
			contentview.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)contentview.getTag();
		TradeCommentBean bean = listset.get(position);
		holder.usname.setText(bean.username);
		// A score of 4 is shown as "4分".
		holder.score.setText(bean.score + "分");
		holder.skname.setText("选择技能："+mSkillsname);
		holder.content.setText(bean.commentmess);
		holder.datetime.setText(bean.commentime);
		holder.icon.setTag(bean.avatar);
		// The avatar URL is set as the view's tag before the load is requested, and
		// R.drawable.register_01 is the drawable passed for this adapter's rounded load.
		mLoadFactoryProcess.toLoadRoundBitmap(holder.icon, bean.avatar, 150, R.drawable.register_01);
		view = contentview;
		return view;
	}

	private final class ViewHolder {
		ImageView icon ;
		TextView  usname,skname,score,content,datetime;
	}
}
