/*
 * Shows a list of SkillInfo entries, each row holding a comment count, skill detail and name, a
 * gender icon, a rounded avatar, the user name and a VIP marker. Separately, it turns <!n!> face
 * codes in text into inline images. getView inflates a row and caches its views in HotViewCache,
 * then rebinds them each time, writing the distance from the stored device position into the skill
 * icon text view while the dedicated distance view is hidden. priceType is fixed at construction
 * and decides whether the experience flag recolours that text. transformFaceSpn reuses one
 * Editable across calls and relies on setFaceArray having supplied the face drawable ids first,
 * and clear() drops the loader, activity reference, Editable and face list.
 */
package com.zenberio.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.SkillInfo;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门技能数据加载类
 */
public class SkillListAdapter extends BaseAdapter {
	private SoftReference<BaseActivity> contextRef = null;
	private List<SkillInfo> mChatList = null;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	/**
	 * Drawable ids indexed by face number, of which transformFaceSpn reads indices 0 to 104 only.
	 */
	private ArrayList<Integer> faceList = null;
	/**
	 * A single Editable taken from a throwaway EditText, emptied at the start of every
	 * transformFaceSpn call and then filled again.
	 */
	private Editable mEditable = null;
	/**
	 * Only compared with 3, in getView.
	 */
	private int priceType;

	public SkillListAdapter(BaseActivity act, List<SkillInfo> list,int priceType) {
		this.contextRef = new SoftReference<BaseActivity>(act);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.mChatList = list;
		// Building this EditText is a second reason the constructor needs a live activity.
		this.mEditable = (new EditText(act)).getEditableText();
		this.priceType=priceType;
	}

	/**
	 * 清理核心数据
	 */
	public void clear() {
		mLoadFactoryProcess = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
		mEditable = null;
		faceList = null;
	}

	public void setFaceArray(ArrayList<Integer> list) {
		this.faceList = list;
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public SkillInfo getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Read before the recycle check because the colour branches below use the activity for
		// recycled rows as well.
		BaseActivity context = contextRef.get();
		HotViewCache holder;
		if (convertView == null) {
			if (context == null) {
				return view;
			}
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_skills_item, null);
			holder = new HotViewCache();

			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.comment_count_tv);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.skillDetailTv = (TextView) convertView
					.findViewById(R.id.skill_detail_tv);
			holder.skillIconTv = (TextView) convertView
					.findViewById(R.id.skill_icon_tv);
			holder.skillNameTv = (TextView) convertView
					.findViewById(R.id.skill_name_tv);
			holder.userGenderIv = (ImageView) convertView
					.findViewById(R.id.user_gender_iv);
			holder.userHeadPortraitIv = (ImageView) convertView
					.findViewById(R.id.user_head_portrait_iv);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.buyIv = (ImageView)convertView.findViewById(R.id.buy_iv);
			holder.vipIv = (ImageView)convertView.findViewById(R.id.vip_iv);
			convertView.setTag(holder);
		} else {
			holder = (HotViewCache) convertView.getTag();
		}
		SkillInfo tag = mChatList.get(position);
		holder.commentCountTv.setText(new StringBuilder(
				(String.valueOf(tag.commentCount))).toString());
		holder.skillDetailTv.setText(tag.skillDetails);
		// With priceType 3 the colour is left as it is. Otherwise an experienceOfSkill of 1
		// selects orange and any other value selects gray. The text set in each branch is replaced
		// by calculationDistance below, so these branches matter only for the colour.
		if (priceType==3) {
			holder.skillIconTv.setText("");
		} else if(tag.experienceOfSkill==1) {
			holder.skillIconTv.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.skillIconTv.setText("");
		} else {
			holder.skillIconTv.setTextColor(context.getResources().getColor(
					R.color.gray));
			holder.skillIconTv.setText("");
		}
		// The distance is shown in skillIconTv instead, so this view is hidden on every bind.
		holder.distanceTv.setVisibility(View.GONE);
		calculationDistance(holder.skillIconTv, tag);
		holder.skillNameTv.setText(tag.skillName);
		holder.userGenderIv.setImageResource(getGenderIcon(tag.gender));
		holder.userHeadPortraitIv.setTag(tag.headPortraitUrl);
		mLoadFactoryProcess.toLoadRoundCorner(holder.userHeadPortraitIv,
				tag.headPortraitUrl, 150, R.drawable.body_icon);
		holder.userNameTv.setText(tag.userName);
		
		// Any nonzero vip shows the marker and 0 hides it, so a recycled row never keeps the last
		// row's state.
		if(tag.vip!=0)holder.vipIv.setVisibility(View.VISIBLE);
		else holder.vipIv.setVisibility(View.GONE);
		view = convertView;
		return view;
	}

	/**
	 * @param gend
	 *            0无数据，1男数据，2女数据
	 * @return 需要设置的用户性别
	 */
	private int getGenderIcon(int gend) {
		// Code 1 maps to R.drawable.na, code 2 to R.drawable.nv, and any other code to 0, so no
		// icon is shown.
		int resoureId = 0;
		switch (gend) {
		case 1:
			resoureId = R.drawable.na;
			break;
		case 2:
			resoureId = R.drawable.nv;
			break;

		default:
			break;
		}
		return resoureId;
	}

	/**
	 * 计算距离
	 * 
	 * @param mTvPosition
	 * @param hotskills
	 */
	private void calculationDistance(TextView mTvPosition, SkillInfo hotskills) {
		// The device position comes first, then the entry's longitude and latetude. The result is
		// treated as metres.
		double fixedposition = LocationUtils.get().getDistance(
				Constant.longitude, Constant.latitude, hotskills.longitude,
				hotskills.latetude);
		DecimalFormat df = new DecimalFormat("###.00");
		// Exactly zero gives empty text. Up to 1000 gives whole metres, so 999.8 becomes "999m".
		if (fixedposition == 0.0f) {
			mTvPosition.setText("");
		} else if (fixedposition <= 1000) {
			mTvPosition.setText(((int) fixedposition) + "m");
		} else if (fixedposition < 10000) {
			String subDistance = df.format(fixedposition / 1000);
			mTvPosition.setText(subDistance + "km");
		} else {
			mTvPosition.setText(((int) (fixedposition / 1000)) + "km");
		}
	}

	/**
	 * 数据缓存
	 */
	private final class HotViewCache {
		ImageView userHeadPortraitIv;
		TextView userNameTv;
		TextView skillDetailTv;
		TextView skillIconTv;
		TextView skillNameTv;
		ImageView userGenderIv;
		TextView commentCountTv;
		TextView distanceTv;
		ImageView buyIv;
		ImageView vipIv;
	}

	/**
	 * 把文本中的 <!序号!> 替换为表情图片
	 */
	public void transformFaceSpn(StringBuffer str, TextView msgdText) {
		// Emptied first so output from an earlier call is not carried into this one.
		mEditable.clear();
		if (str == null || mEditable == null) {
			return;
		}
		BaseActivity context = contextRef.get();
		for (int i = 0; i < str.length(); i++) {
			if (i + 1 < str.length()
					&& (String.valueOf(str.charAt(i))).equalsIgnoreCase("<")
					&& (String.valueOf(str.charAt(i + 1)))
							.equalsIgnoreCase("!")) {
				// Searches for the closing "!>" only after the opening pair.
				int recent = str.indexOf("!>", i + 2);
				// Handles a missing closer (indexOf gives -1, and -3 <= i holds) and an empty code
				// "<!!>" (recent == i + 2). In both cases only the '<' is emitted and the loop
				// reads the rest as plain text.
				if (recent - 2 <= i) {
					mEditable.append(str.substring(i, i + 1));
					continue;
				}
				// For "a<!12!>b", i is 1, recent is 5 and faceStr is "12".
				String faceStr = str.substring(i + 2, recent);
				try {
					int position = Integer.valueOf(faceStr);
					// Only codes 0 to 104 become images, and any other code leaves the '<' as
					// literal text.
					if (position >= 0 && position < 105) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								context.getResources(),
								faceList.get(position));
						ImageSpan imageSpan = new ImageSpan(context, bitmap);
						SpannableString spannableString = new SpannableString(
								"biaoqing");
						// The span covers all 8 characters of the placeholder text, so the image
						// stands in for the whole of it.
						spannableString.setSpan(imageSpan, 0, 8,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditable.append(spannableString);
						// Moves i to the '>' of the closer, and the loop increment resumes after
						// it. In the "a<!12!>b" example, i becomes 6 and the next character read
						// is 'b' at 7.
						i = recent + 1;
					} else {
						mEditable.append(str.substring(i, i + 1));
					}
				} catch (Exception e) {
					mEditable.append(str.substring(i, i + 1));
				}
			} else {
				mEditable.append(str.subSequence(i, i + 1));
			}
		}
		msgdText.setText(mEditable);
	}
}
