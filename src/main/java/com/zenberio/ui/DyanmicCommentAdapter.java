/*
 * Shows dynamic comments, each row with an avatar, name, relative time and text. In the text, face
 * markers of the form <!n!> become inline images. getView binds each row and passes the text to
 * stringToFace. stringToFace rebuilds the text in a single Editable shared by all rows, then sets
 * it on the row's TextView. Tapping an avatar opens MemberInfoActivity for that commenter, unless
 * the commenter is the current user.
 */
package com.zenberio.ui;

import android.content.Intent;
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
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.DynamicCommentBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.HTimeUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DyanmicCommentAdapter extends BaseAdapter {
	
	private SoftReference<BaseActivity> activitys;
	private List<DynamicCommentBean> commentList;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	/**
	 * One Editable reused by every stringToFace call; it is cleared at the start of each call.
	 */
	private Editable    mEditable;
	/**
	 * Drawable resource ids indexed by face number; stringToFace looks up entries 0 to 104.
	 */
	private ArrayList<Integer> faces = null;

	public DyanmicCommentAdapter(BaseActivity activity,
			List<DynamicCommentBean> commentList,ArrayList<Integer> faces) {
		this.activitys = new SoftReference<BaseActivity>(activity);
		this.commentList = commentList;
		this.faces = faces;
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(activitys.get().getSerialExecutor());
		// The Editable is taken from an EditText built on the activity only for this purpose.
		mEditable = new EditText(activitys.get()).getEditableText();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(activitys.get()).inflate(R.layout.dynamic_comment_item_layout, null);
			holder.userHeadPortraitTv = (ImageView) convertView.findViewById(R.id.user_head_portrait_iv);
			holder.commentContentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final DynamicCommentBean bean = commentList.get(position);
		holder.userHeadPortraitTv.setTag(bean.userHeanPortraitUrl);
		mLoadFactoryProcess.toLoadRoundBitmap(holder.userHeadPortraitTv,
				bean.userHeanPortraitUrl, 150, R.drawable.body_icon);
		stringToFace(new StringBuffer(bean.commentcontent), holder.commentContentTv);
		holder.timeTv.setText(HTimeUtils.formatCommentTime(bean.createCommentTime));
		holder.userNameTv.setText(bean.userName);
		
		holder.userHeadPortraitTv.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				// Clicking the current user's own avatar does nothing.
				if(bean.userId != Constant.userID){
					Intent intent = new Intent(activitys.get(), MemberInfoActivity.class);
					intent.putExtra("id", bean.userId+"");
					activitys.get().startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	private class Holder{
		ImageView userHeadPortraitTv;//用户头像
		TextView userNameTv;//用户名
		TextView commentContentTv;//评论内容
		TextView timeTv;//评论时间
	}
	
	/**
	 * Walks the text one character at a time, copying plain characters and replacing each valid
	 * <!n!> with an 8-character placeholder that carries an ImageSpan. For "ab<!3!>c": a and b are
	 * copied; at i=2 indexOf finds "!>" at j=5; "3" parses to face 3 and its span is appended; i
	 * becomes 6, and the loop's increment lands on c.
	 */
	private void stringToFace(StringBuffer sbf,TextView textView) {
		
		mEditable.clear();

		for (int i = 0; i < sbf.length(); i++) {
			// 表情格式如 <!32!>
			if (i + 1 < sbf.length() - 1
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {

				int j = sbf.indexOf("!>", i + 2);
				// indexOf returns -1 when there is no closing "!>", so this test also catches a
				// missing closer, as well as the empty "<!!>". In both cases only the '<' is
				// copied and scanning resumes at the next character.
				if (j - 2 <= i) {// 中间没有值，所以把当前的<添加进去
					mEditable.append(sbf.substring(i, i + 1));

				} else {
					String temString = sbf.substring(i + 2, j);// 检查读取里面是否为数字，如果为数字那么说明是表情图片
					try {
						int num = Integer.valueOf(temString);
						// Only 0 to 104 count as faces. Other numbers, and non-numeric text caught
						// below, leave the '<' as plain text.
						if (num >= 0 && num < 105) {
							// 是表情标识，那么我们则直接把他转换成Bitmap
							Bitmap bitmap;
							bitmap = BitmapFactory.decodeResource(activitys
									.get().getResources(), faces.get(num));
							ImageSpan imageSpan = new ImageSpan(activitys.get(),
									bitmap);
							// The span range 0 to 8 covers the whole 8-character placeholder
							// string.
							String str = "biaoqing";
							SpannableString spannableString = new SpannableString(
									str);
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(spannableString);
							// Moves i to the '>' so the loop's increment resumes just after the
							// marker.
							i = j + 1;
						} else {
							// 不是表情标识，则不做任何处理
							mEditable.append(sbf.substring(i, i + 1));
						}
					} catch (Exception e) {
						mEditable.append(sbf.substring(i, i + 1));
					}
				}

			} else {
				mEditable.append(sbf.subSequence(i, i + 1));
			}

		}
		textView.setText(mEditable);

	}

}
