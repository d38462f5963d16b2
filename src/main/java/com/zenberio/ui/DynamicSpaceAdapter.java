/*
 * Binds DynamicUserBean items to feed rows. Each row shows a round avatar, the nickname, the post
 * time as hours and minutes, a level view built from the user's points, and a one-line summary of
 * the post. Text posts are rendered through stringToFace with inline face images, while picture,
 * voice and video posts show a fixed bracketed label. Rows are recycled through a Holder stored in
 * the view tag, and the host activity is reached through a soft reference.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.bean.DynamicUserBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.UserLevel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b> 动态广场适配器 <br/>
 */
public class DynamicSpaceAdapter extends BaseAdapter {
	// 数据列表
	private List<DynamicUserBean> list;
	private ArrayList<Integer> faceList = null;// 表情列表
	private Editable mEditable = null;// 表情文本缓冲
	private SoftReference<BaseActivity> activitys;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	
	public DynamicSpaceAdapter(BaseActivity act,List<DynamicUserBean> list,
			ArrayList<Integer> faceList) {
		this.activitys = new SoftReference<BaseActivity>(act);
		this.list = list;
		this.faceList = faceList;
		// 异步处理任务
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		// The executor comes from the activity passed in directly, not through the soft reference.
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		// 文本编辑框
		mEditable = new EditText(activitys.get()).getEditableText();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activitys.get()).inflate(
					R.layout.dynamic_space_item_layout, null);
			// 用户头像
			holder.headPortraitIv = (ImageView) convertView
					.findViewById(R.id.user_head_portrait_iv);
			// 用户昵称
			holder.nickNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			// 动态内容
			holder.dynamicTv = (TextView) convertView
					.findViewById(R.id.user_dynamic_tv);
			// 日期
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.date_tv);
			// 用户等级逻辑容器
			holder.userLevelLayout = (LinearLayout) convertView
					.findViewById(R.id.user_level_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The level container is emptied first; otherwise a recycled row would stack one extra
		// level view on every bind.
		holder.userLevelLayout.removeAllViews();
		DynamicUserBean bean = list.get(position);
		// 图片绑定
		holder.headPortraitIv.setTag(bean.headPortrait);
		// The avatar view is tagged with the same headPortrait value that is handed to the
		// round-bitmap loader.
		mLoadFactoryProcess.toLoadRoundBitmap(holder.headPortraitIv, bean.headPortrait,
				150, R.drawable.body_icon);
		//昵称
		holder.nickNameTv.setText(bean.nickName);
		//时间
		holder.dateTv.setText(HTimeUtils.LongToStr(bean.date*1000L, "HH:mm"));
		//用户等级
		UserLevel mUserLevel = new UserLevel(25);
		// A new UserLevel(25) is built on every bind, and the view it returns for bean.userPoint
		// goes into the container just emptied.
		holder.userLevelLayout.addView(mUserLevel.getUserLevel(bean.userPoint,activitys.get(),false));
		
        
		//根据不同动态类型显示内容
		switch (bean.dynamicType) {
		// Only type 1 has text to render; types 2 to 4 show a fixed label. Any other type leaves
		// whatever text the recycled row already held.
		case 1:
			//动态内容设置
			stringToFace(new StringBuffer(bean.dynamicContent), holder.dynamicTv);
			break;
		case 2:
			holder.dynamicTv.setText("[图片]");
			break;
		case 3:
			holder.dynamicTv.setText("[语音]");
			break;
		case 4:
			holder.dynamicTv.setText("[视频]");
			break;
		}
		//返回View
		return convertView;
	}

	class Holder {
		// 用户头像view
		ImageView headPortraitIv;
		// 用户昵称view
		TextView nickNameTv;
		// 用户动态view
		TextView dynamicTv;
		//时间
		TextView dateTv;
		// 用户等级逻辑容器
		LinearLayout userLevelLayout;
	}
	/**
	 * 文字转表情
	 * @param sbf 表情字符串
	 * @param textView 
	 */
	private void stringToFace(StringBuffer sbf, TextView textView) {
		// Prints the raw text to standard output each time a text row is bound.
		System.out.println("表情转变---"+sbf.toString());
		// Follows the same token rule as the timeline adapter: <!n!> with n from 0 to 104 becomes
		// an ImageSpan of faceList.get(n), and everything else is copied one character at a time.
		BaseActivity tempAct = activitys.get();
		mEditable.clear();
		for (int i = 0; i < sbf.length(); i++) {
			// 获取左括号和!
			if (i + 1 < sbf.length() - 1
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				int index = sbf.indexOf("!>", i + 2);
				// If nothing sits between "<!" and "!>", or no closing marker exists, only the '<'
				// is copied and scanning moves on.
				if (index - 2 > i) {
					String indexStr = sbf.substring(i + 2, index);
					try {
						int faceIndex = Integer.valueOf(indexStr);
						if (faceIndex >= 0 && faceIndex < 105) {
							// 得到表情资源ID
							Bitmap bitmap = BitmapFactory.decodeResource(
									tempAct.getResources(), faceList
											.get(faceIndex));
							// 根据bitmap得到imageSpan
							ImageSpan imageSpan = new ImageSpan(tempAct, bitmap);
							SpannableString spannableString = new SpannableString(
									"biaoqing");
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(spannableString);
							// Skips past the whole token; the loop's i++ lands on the character
							// after '>'.
							i = index + 1;
						} else {
							mEditable.append(sbf.substring(i, i + 1));
						}
					} catch (Exception e) {
						mEditable.append(sbf.substring(i, i + 1));
					}
				} else {
					mEditable.append(sbf.substring(i, i + 1));
				}
			} else {
				mEditable.append(sbf.subSequence(i, i + 1));
			}
		}
		textView.setText(mEditable);
	}
}
