/*
 * Binds comment rows showing avatar, name, praise count, date, city and message text with inline
 * face images, and handles the praise button. A praise tap checks login first, then phone
 * verification, then whether the comment is already praised. On success it animates the floating
 * count label, raises the bean's praise string at once and posts the praise to the server on the
 * activity's serial executor. All rows share fromYDelta, toYDelta and the animation fields:
 * getView overwrites the deltas on each bind, and each tap rebuilds the animations.
 */
package com.zenberio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.bean.SkillsCommentBeen;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsCommentAdapter extends BaseAdapter {

	/**
	 * A soft reference, so the adapter alone does not keep the activity reachable; every user
	 * below calls get(), and after clear() the reference is gone.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<SkillsCommentBeen> lists;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private ArrayList<Integer> faceList = null;
	private Editable mEditable = null;
	private AnimationSet mAnimationSet = null;
	private Animation animation_translate, animation_alphe;
	float fromYDelta = 0.0f;
	float toYDelta = 0.0f;
	/**
	 * Sent as the first request parameter, ahead of the comment id; the constructor argument
	 * replaces the default "1".
	 */
	private String type = "1";

	public SkillsCommentAdapter(BaseActivity act, ArrayList<SkillsCommentBeen> list, String type) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
		this.type = type;
		
		// The EditText is created only to obtain an Editable, and every transformFaceSpn call
		// reuses that one buffer.
		EditText et = new EditText(act);
		mEditable = et.getEditableText();
	}

	/**
	 * Drops every reference, so the adapter must not be bound or clicked afterwards: getCount and
	 * the click path read these fields.
	 */
	public void clear() {
		mLoadFactoryProcess = null;
		lists = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
		mEditable = null;
		faceList = null;
		animation_translate = null;
		animation_alphe = null;
		mAnimationSet = null;
	}
	
	public void setFaceArray(ArrayList<Integer> list){
		faceList = list;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	private final class ViewHolder {
		private ImageView skills_comment_user_photo = null;
		private ImageView skills_comment_zan_photo = null;
		private TextView skills_comment_zan_num = null;
		private TextView skills_comment_user_name = null;
		private TextView skills_comment_user_info = null;
		private TextView skills_comment_zan_time = null;
		private TextView skills_comment_zan_location = null;
		private TextView skills_comment_zan_num_tv = null;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			final BaseActivity context = contextRef.get();
			if (context == null)
				return convertView;
			convertView = LayoutInflater.from(context).inflate(R.layout.skills_comment_list_item, null);
			holder = new ViewHolder();
			holder.skills_comment_user_photo = (ImageView) convertView.findViewById(R.id.skills_comment_user_photo);
			holder.skills_comment_user_name = (TextView) convertView.findViewById(R.id.skills_comment_user_name);
			holder.skills_comment_zan_num = (TextView) convertView.findViewById(R.id.skills_comment_zan_num);
			holder.skills_comment_user_info = (TextView) convertView.findViewById(R.id.skills_comment_user_info);
			holder.skills_comment_zan_time = (TextView) convertView.findViewById(R.id.skills_comment_zan_time);
			holder.skills_comment_zan_location = (TextView) convertView.findViewById(R.id.skills_comment_zan_location);
			holder.skills_comment_zan_photo = (ImageView) convertView.findViewById(R.id.skills_comment_zan_photo);
			holder.skills_comment_zan_num_tv = (TextView) convertView.findViewById(R.id.skills_comment_zan_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkillsCommentBeen been = lists.get(position);
		if (been != null) {
			holder.skills_comment_user_photo.setTag(been.avatar);
			mLoadFactoryProcess.toLoadRoundBitmap(holder.skills_comment_user_photo, been.avatar, 120,
					R.drawable.register_01);
			holder.skills_comment_user_name.setText(been.user_name);
			holder.skills_comment_zan_num.setText(been.praise);
			// leave_time must be a decimal number string, because Long.valueOf throws
			// NumberFormatException otherwise.
			holder.skills_comment_zan_time.setText(HTimeUtils.MonthDay(Long.valueOf(been.leave_time)));
			holder.skills_comment_zan_location.setText(been.city);
			// getBottom is the view's bottom edge within its parent and stays 0 until the view has
			// been laid out; the praise animation travels from this value to a point 150 pixels
			// above it.
			fromYDelta = holder.skills_comment_zan_photo.getBottom();
			toYDelta = fromYDelta - 150.0f;

			// A new listener on each bind ties the button to this row's floating label, count text
			// and bean, so a recycled view acts on its current item.
			holder.skills_comment_zan_photo.setOnClickListener(new mOnClickListener(holder.skills_comment_zan_num_tv, holder.skills_comment_zan_num, been));
			if (been.isPraise) {
				holder.skills_comment_zan_photo.setBackgroundResource(R.drawable.skill_comment_03_click);
			} else {
				holder.skills_comment_zan_photo.setBackgroundResource(R.drawable.skill_comment_03);
			}
			holder.skills_comment_zan_photo.setTag(position);

			// An empty message clears the text, so a recycled row does not keep the message text
			// of its previous item.
			if (!TextUtils.isEmpty(been.leave_mess)) {
				transformFaceSpn(new StringBuffer(been.leave_mess), holder.skills_comment_user_info);
			} else {
				holder.skills_comment_user_info.setText("");
			}
		}
		return convertView;
	}

	class mOnClickListener implements View.OnClickListener{
		private TextView tv = null;
		private TextView tv1 = null;
		private SkillsCommentBeen been = null;
		BaseActivity context = null;
		
		public mOnClickListener(TextView tv, TextView tv1, SkillsCommentBeen been){
			this.tv = tv;
			this.tv1 = tv1;
			this.been = been;
			// The activity is read once, when the row is bound, and every later tap on this
			// listener uses that instance.
			context = contextRef.get();
		}
		
		@Override
		public void onClick(View v) {
			String values = "";
			
			// Login by account or third-party token is checked first, then phone verification;
			// failing either shows the matching dialog instead of praising.
			if (CommonUtils.getInstance().hasAccount(context) || AccessTokenKeeper.isThirdPartyLogin(context)) {
				if (CommonUtils.getInstance().getIsVerify(context)) {				
					// Only an unpraised comment is handled here; isPraise is set before the
					// request is sent, so a second tap shows the repeat toast at once, whatever
					// the server replies.
					if (!been.isPraise) {
						tv.setVisibility(View.VISIBLE);
						been.isPraise = true;
						values = String.valueOf(been.leave_id);
						// The label moves from fromYDelta to toYDelta and fades out over the same
						// 1500 ms, because the set runs both animations together.
						animation_translate = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);

						animation_translate.setDuration(1500);

						animation_alphe = new AlphaAnimation(1.0f, 0.00f);
						animation_alphe.setDuration(1500);

						mAnimationSet = new AnimationSet(true);
						mAnimationSet.addAnimation(animation_translate);
						mAnimationSet.addAnimation(animation_alphe);

						tv.startAnimation(mAnimationSet);

						// Hides the label once the 1500 ms animation ends, since the animation by
						// itself does not change the view's visibility.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								tv.setVisibility(View.GONE);
							}
						}, 1500);

						// praise must be a decimal integer string or parseInt throws; for example
						// "7" becomes "8" and is shown at once, before the server answers.
						int count = Integer.parseInt(been.praise) + 1;
						been.praise = Integer.toString(count);
						tv1.setText(been.praise);

						// Redraws the list, so getView repaints this row with the praised
						// background.
						notifyDataSetChanged();

						getZanRequest(values, context);  
					} else {
						Toast.makeText(context, "不能重复赞", Toast.LENGTH_SHORT).show();
					}
				} else {
					showVerifyPrompt(context);
				}
			} else {
				showLoginPrompt(context);
			}
		}
	}
	
	
	
	
	/**
	 * Sends type and the comment id, in that order, on the activity's serial executor. Each listed
	 * exception is printed and yields null, which onPostExecute ignores. A toast with the server's
	 * message appears only when statuscode is "0".
	 */
	private void getZanRequest(final String leave_id, final BaseActivity context) {
		new CancelFrameworkService<String, Void, StatusBean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.getSkillsCommentPoint(params[0], params[1]);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (result != null) {
					if ("0".equals(result.statuscode)) {
						Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(contextRef.get().getSerialExecutor(), new String[] { type, leave_id });
	}
	
	

	/**
	 * Offers phone verification: the positive button opens MyTabActivity and the negative one only
	 * dismisses the dialog.
	 */
	private void showVerifyPrompt(final BaseActivity bct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(bct);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(bct, MyTabActivity.class);
				bct.startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Same pattern for login: the positive button opens LoginWayActivity.
	 */
	private void showLoginPrompt(final BaseActivity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(context, LoginWayActivity.class);
				context.startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	private View.OnClickListener mOnClickListener_2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			animation_translate = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);

			animation_translate.setDuration(1000);

			animation_alphe = new AlphaAnimation(1.0f, 0.00f);
			animation_alphe.setDuration(1000);

			mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(animation_translate);
			mAnimationSet.addAnimation(animation_alphe);

			v.startAnimation(mAnimationSet);
			v.setBackgroundResource(R.drawable.skill_comment_03_click);
			int tag = (Integer) v.getTag();
			SkillsCommentBeen been = lists.get(tag);

			int count = Integer.parseInt(been.praise) + 1;
			been.praise = Integer.toString(count);

			notifyDataSetChanged();
		}
	};	
	
	
	
	
	/**
	 * Shows the text with every "<!n!>" marker replaced by the face image at index n.
	 */
	public void transformFaceSpn(StringBuffer sbf, TextView textView) {
		mEditable.clear();
		if (sbf == null || mEditable == null)
			return;

		BaseActivity context = contextRef.get();
		// Scans one character at a time and copies it as is, unless it starts a "<!n!>" marker.
		// Example: in "hi<!3!>x", at i=2 indexOf finds "!>" at 5 and faceStr is "3". The image is
		// appended, i becomes 6, and the loop's i++ resumes at "x".
		for (int i = 0; i < sbf.length(); i++) {

			if (i + 1 < sbf.length() && String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				int isBiaoqing = sbf.indexOf("!>", i + 2);
				// Requires at least one character between "<!" and "!>"; a missing "!>" gives -1,
				// which also fails this test, so the "<" is copied literally.
				if (isBiaoqing - 2 > i) {
					String faceStr = sbf.substring(i + 2, isBiaoqing);
					try {
						int position = Integer.valueOf(faceStr);
						// Only indexes 0 to 104 are accepted. Any other number, or text that does
						// not parse, copies just the "<", and the rest of the marker is then
						// copied as plain text.
						if (position >= 0 && position < 105) {
							Bitmap b = BitmapFactory.decodeResource(context.getResources(),
									faceList.get(position).intValue());
							ImageSpan span = new ImageSpan(context, b);
							// The ImageSpan covers the eight-letter placeholder from 0 to 8, so
							// the image is drawn in place of that text.
							SpannableString ss = new SpannableString("biaoqing");
							ss.setSpan(span, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(ss);
							i = isBiaoqing + 1;
						} else {
							mEditable.append(sbf.substring(i, i + 1));
						}
					} catch (Exception e) {
						// This also catches a faceList that was never set or an index past its
						// end, and falls back to the literal "<".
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
