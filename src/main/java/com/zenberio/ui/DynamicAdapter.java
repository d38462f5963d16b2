/*
 * Binds a list of DynamicBean posts to timeline rows, one layout per post. Depending on the post
 * type, a row shows text with inline face images, a picture loaded through the image loader, a
 * voice length, or a video block. Rows are recycled through a Holder kept in each view's tag. The
 * host activity is held in a soft reference and is cast to DynamicListActivity whenever a row is
 * clicked or long-pressed, or its details button is tapped. Text posts go through stringToFace,
 * which clears and refills one Editable shared by every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.DynamicListActivity;
import com.zenberio.bean.DynamicBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.HTimeUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b> 动态列表适配器 <br/>
 */
public class DynamicAdapter extends BaseAdapter {
	private ArrayList<Integer> faceList = null;// 表情列表
	/**
	 * A single buffer shared by all rows: each stringToFace call clears it before building the new
	 * text, so only one row's text is ever being built in it at a time.
	 */
	private Editable mEditable = null;// 表情文本缓冲
	/**
	 * Every access to the host activity goes through get() on this reference, both while building
	 * rows and inside the click handlers.
	 */
	private SoftReference<BaseActivity> activitys;
	// 动态列表
	private List<DynamicBean> dynamicList;
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	public DynamicAdapter(BaseActivity mBaseActivity,
			List<DynamicBean> dynamicList, ArrayList<Integer> facelist) {
		this.activitys = new SoftReference<BaseActivity>(mBaseActivity);
		this.dynamicList = dynamicList;
		// 图片加载任务
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(activitys.get().getSerialExecutor());
		this.faceList = facelist;
		// The EditText is created only to obtain an Editable, which then serves as the reusable
		// buffer for face text.
		mEditable = new EditText(activitys.get()).getEditableText();
	}

	public int getCount() {
		return dynamicList.size();
	}

	public Object getItem(int position) {
		return dynamicList.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, not any id taken from the bean.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null parent, so the root layout parameters from the XML are not
			// resolved against the list at this point.
			convertView = LayoutInflater.from(activitys.get()).inflate(
					R.layout.dynamic_list_item_layout, null);
			// 时间所在的布局
			holder.dateLayout = (LinearLayout) convertView
					.findViewById(R.id.date_layout);
			// 天
			holder.dateDayTv = (TextView) convertView
					.findViewById(R.id.day_tv);
			// 年月
			holder.dateYearAndMonthTv = (TextView) convertView
					.findViewById(R.id.year_and_month_tv);
			// 线(背景)
			holder.lineIv = (ImageView) convertView.findViewById(R.id.line_iv);
			// 文本
			holder.dynamicTextTv = (TextView) convertView
					.findViewById(R.id.dynamic_text_tv);
			// 图片
			holder.dynamicImageIv = (ImageView) convertView
					.findViewById(R.id.dynamic_image_iv);
			// 视频
			holder.dynamicVideoLayout = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_video_layout);
			holder.dynamicVideoPlayIv = (ImageView) convertView
					.findViewById(R.id.video_play_iv);
			holder.dynamicVideoImageIv = (ImageView) convertView
					.findViewById(R.id.video_iv);
			// 音频
			holder.dynamicVoiceLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_voice_layout);
			holder.voiceImageIv = (ImageView) convertView
					.findViewById(R.id.voice_iv);
			holder.voiiceLenghtTv = (TextView) convertView
					.findViewById(R.id.voice_lenght_tv);
			// 内容布局
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);
			// 点赞的数量
			holder.praiseCountTv = (TextView) convertView
					.findViewById(R.id.dynamic_praise_count_tv);
			// 评论的数量
			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.dynamic_comment_count_tv);
			// 查看详情按钮
			holder.viewDetailsLayout = (LinearLayout) convertView
					.findViewById(R.id.view_details_layout);
			// 点赞标识
			holder.praiseIv = (ImageView) convertView
					.findViewById(R.id.praise_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 获取动态数据
		final DynamicBean bean = dynamicList.get(position);
		// The bean is stored on the content layout, so the view later handed to itemClickEvent
		// carries this row's post in its tag.
		holder.contentLayout.setTag(bean);

		// Only rows flagged isShowDate show the day and year-month with the circle marker. Other
		// rows hide the date INVISIBLE rather than GONE, which keeps its space, and draw a plain
		// vertical line.
		if (bean.isShowDate) {
			holder.dateLayout.setVisibility(View.VISIBLE);
			holder.lineIv.setBackgroundResource(R.drawable.dynamic_line_circle);
			// bean.date is treated as seconds: multiplying by 1000L turns it into milliseconds in
			// long arithmetic, e.g. 86400 becomes 86400000.
			holder.dateDayTv.setText(HTimeUtils.LongToStr(bean.date * 1000L,
					"dd"));
			holder.dateYearAndMonthTv.setText(HTimeUtils.LongToStr(bean.date
					* 1000L, "yyyy-MM"));
		} else {
			holder.dateLayout.setVisibility(View.INVISIBLE);
			holder.lineIv
					.setBackgroundResource(R.drawable.dynamic_line_vertical);
		}
		// Concatenating with "" makes the counts strings, so setText(CharSequence) is called
		// instead of the int resource-id overload.
		holder.praiseCountTv.setText(bean.praiseCount + "");
		holder.commentCountTv.setText(bean.commentCount + "");
		// Each branch sets all four content views, because a recycled row may still show the
		// previous post's type. A type outside 1 to 4 leaves them exactly as the recycled row had
		// them.
		switch (bean.type) {
		case 1:// 文本
			holder.dynamicTextTv.setVisibility(View.VISIBLE);
			holder.dynamicImageIv.setVisibility(View.GONE);
			holder.dynamicVideoLayout.setVisibility(View.GONE);
			holder.dynamicVoiceLayout.setVisibility(View.GONE);
			stringToFace(new StringBuffer(bean.content), holder.dynamicTextTv);
			break;
		case 2:// 图片
			holder.dynamicTextTv.setVisibility(View.GONE);
			holder.dynamicImageIv.setVisibility(View.VISIBLE);
			holder.dynamicVideoLayout.setVisibility(View.GONE);
			holder.dynamicVoiceLayout.setVisibility(View.GONE);
			holder.dynamicImageIv.setTag(bean.smallImagerl);
			mLoadFactoryProcess
					.toLoadBigUserPhoto(holder.dynamicImageIv, bean.smallImagerl,
							300, R.drawable.body_icon);
			break;
		case 3:// 音频
			holder.dynamicTextTv.setVisibility(View.GONE);
			holder.dynamicImageIv.setVisibility(View.GONE);
			holder.dynamicVideoLayout.setVisibility(View.GONE);
			holder.dynamicVoiceLayout.setVisibility(View.VISIBLE);
			// The voice length is shown with a trailing apostrophe, e.g. 12 becomes 12'.
			holder.voiiceLenghtTv.setText(bean.voiceLenght + "'");
			break;
		case 4:// 视频
			holder.dynamicTextTv.setVisibility(View.GONE);
			holder.dynamicImageIv.setVisibility(View.GONE);
			holder.dynamicVideoLayout.setVisibility(View.VISIBLE);
			holder.dynamicVoiceLayout.setVisibility(View.GONE);

			break;
		}
		// 长按事件
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				// 弹出删除提示对话框
				((DynamicListActivity)activitys.get()).showDeleteDialog(bean.id);
				return true;
			}
		});

		// 点击事件
		final View view = holder.contentLayout;
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((DynamicListActivity)activitys.get()).itemClickEvent(view);
			}
		});
		//查看详情按钮点击事件
		holder.viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				((DynamicListActivity)activitys.get()).viewDetailsEvent(bean);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		// 日即月份所在的布局
		LinearLayout dateLayout;
		// 天
		TextView dateDayTv;
		// 年 月
		TextView dateYearAndMonthTv;
		// 日期线
		ImageView lineIv;
		// 发表动态内容 文本部分
		TextView dynamicTextTv;
		// 发表动态内容 图片部分
		ImageView dynamicImageIv;
		// 发表动态内容 视频部分
		RelativeLayout dynamicVideoLayout;
		ImageView dynamicVideoPlayIv;
		ImageView dynamicVideoImageIv;
		// 发表动态内容 语音部分
		LinearLayout dynamicVoiceLayout;
		ImageView voiceImageIv;
		TextView voiiceLenghtTv;

		// 内容布局
		RelativeLayout contentLayout;
		// 评论数量
		TextView commentCountTv;
		// 点赞数量
		TextView praiseCountTv;
		// 查看详情按钮
		LinearLayout viewDetailsLayout;
		// 点赞标识
		ImageView praiseIv;
	}

	/**
	 * 文字转表情
	 * 
	 * @param sbf
	 * @param textView
	 */
	private void stringToFace(StringBuffer sbf, TextView textView) {
		// Copies the text one character at a time into mEditable. Each <!n!> token whose n parses
		// to an integer from 0 to 104 is replaced with an ImageSpan of the bitmap decoded from
		// faceList.get(n). A malformed or out-of-range token is copied literally, one character
		// per loop pass.
		BaseActivity tempAct = activitys.get();
		mEditable.clear();
		for (int i = 0; i < sbf.length(); i++) {
			// 获取左括号和!
			if (i + 1 < sbf.length() - 1
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				// The search for the closing "!>" starts right after "<!". indexOf returns -1 when
				// no closing marker follows.
				int index = sbf.indexOf("!>", i + 2);
				// At least one character must sit between the markers. Both -1 and an empty token
				// such as <!!> fall through to copying the '<' alone.
				if (index - 2 > i) {
					String indexStr = sbf.substring(i + 2, index);
					try {
						// Non-numeric text throws; the catch below then copies the '<' literally,
						// and scanning continues from the next character.
						int faceIndex = Integer.valueOf(indexStr);
						if (faceIndex >= 0 && faceIndex < 105) {
							// 得到表情资源ID
							Bitmap bitmap = BitmapFactory.decodeResource(
									tempAct.getResources(), faceList
											.get(faceIndex));
							// 根据bitmap得到imageSpan
							ImageSpan imageSpan = new ImageSpan(tempAct, bitmap);
							// The span covers all eight placeholder characters, so the whole word
							// is drawn as one image.
							SpannableString spannableString = new SpannableString(
									"biaoqing");
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(spannableString);
							// Moves i to the '>' of "!>", and the loop's i++ resumes just after
							// the token. Example: in a<!3!>b, i is 1 and index is 4, so i becomes
							// 5 and the next character read is 'b' at 6.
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
