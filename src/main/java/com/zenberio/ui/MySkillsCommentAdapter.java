/*
 * Binds a list of skill comments into rows showing avatar, name, praise count, date, city and
 * message text, where message tokens of the form <!N!> become inline face images. The constructor
 * connects an image loader to the host activity's serial executor. getView reuses each row's
 * ViewHolder and attaches listeners that open the commenter's profile, ask the activity to delete
 * the comment, or praise it. A praise needs a logged-in account: it updates the bean and the count
 * at once, plays a rising fade animation and sends the request in the background. Without
 * setFaceArray, face tokens stay as plain text.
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
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MySkillsCommentActivity;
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

public class MySkillsCommentAdapter extends BaseAdapter {
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	/**
	 * Held softly so the adapter does not keep the activity alive; every use must allow get() to
	 * return null.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<SkillsCommentBeen> lists;
	
	/**
	 * Drawable ids indexed by the number inside a face token; null until setFaceArray is called.
	 */
	private ArrayList<Integer> faceList = null;
	/**
	 * A single Editable taken from a throwaway EditText in the constructor and cleared and
	 * refilled by every transformFaceSpn call.
	 */
	private Editable mEditable = null;
	private AnimationSet mAnimationSet = null;
	private Animation animation_translate,animation_alphe;
	/**
	 * Start and end offsets of the praise animation, overwritten by each getView call and read
	 * later when a praise click builds its TranslateAnimation.
	 */
	float fromYDelta = 0f;
	float toYDelta = 0f;
	/**
	 * Passed through unchanged to the delete request and sent as the first argument of the praise
	 * request.
	 */
	private String type = "1";
	/**
	 * Passed through unchanged to the activity's delete request.
	 */
	private boolean isHot = false;
	
	public MySkillsCommentAdapter(BaseActivity act , ArrayList<SkillsCommentBeen> list,String type,boolean isWho) {
		this.type = type;
		isHot = isWho;
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
		mEditable = new EditText(act).getEditableText();
	}
	
	/**
	 * Drops every reference the adapter holds; after this, getCount and getView would dereference
	 * the null list, so the adapter must not be used again.
	 */
	public void clear() {
		mLoadFactoryProcess=null;
		lists=null;
		if (contextRef!=null) {
			contextRef.clear();
		}
		contextRef=null;
		
		mEditable = null;
		faceList = null;
		
		animation_translate = null;
		animation_alphe = null;
		mAnimationSet = null;
	}

	/**
	 * @param list drawable resource ids of the face images
	 */
	public void setFaceArray(ArrayList<Integer> list) {
		faceList = list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		private TextView skills_comment_delete = null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view; otherwise the holder stored in
		// the view's tag is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			final BaseActivity context = contextRef.get();
			if (context == null) {
				// Returns null if the activity has already been collected, so no row can be built.
				return null;
			}
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.myskills_comment_list_item, null);
			holder = new ViewHolder();

			holder.skills_comment_user_photo = (ImageView) convertView.findViewById(R.id.skills_comment_user_photo);
			holder.skills_comment_user_name = (TextView) convertView.findViewById(R.id.skills_comment_user_name);
			holder.skills_comment_zan_num = (TextView) convertView.findViewById(R.id.skills_comment_zan_num);
			holder.skills_comment_user_info = (TextView) convertView.findViewById(R.id.skills_comment_user_info);
			holder.skills_comment_zan_time = (TextView) convertView.findViewById(R.id.skills_comment_zan_time);
			holder.skills_comment_zan_location = (TextView) convertView.findViewById(R.id.skills_comment_zan_location);
			holder.skills_comment_zan_photo = (ImageView) convertView.findViewById(R.id.skills_comment_zan_photo);
			
			holder.skills_comment_zan_num_tv = (TextView) convertView.findViewById(R.id.skills_comment_zan_num_tv);
			holder.skills_comment_delete = (TextView) convertView.findViewById(R.id.skills_comment_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SkillsCommentBeen been = lists.get(position);
		if (been == null) {
			return convertView;
		}
		// The avatar view's tag is set to this row's URL, so a recycled view carries the URL of
		// the row it now shows.
		holder.skills_comment_user_photo.setTag(been.avatar);
		mLoadFactoryProcess.toLoadRoundBitmap(holder.skills_comment_user_photo,
				been.avatar,120,R.drawable.register_01);
		
		holder.skills_comment_user_name.setText(been.user_name);
		holder.skills_comment_zan_num.setText(been.praise);
		// leave_time must hold a decimal long; Long.valueOf throws on anything else.
		holder.skills_comment_zan_time.setText(HTimeUtils.MonthDay(Long.valueOf(been.leave_time)));
		holder.skills_comment_zan_location.setText(been.city);
		
		// Before the row is laid out getBottom() returns 0, which gives offsets 0 and -150. The
		// rise is always 150 pixels above the icon's bottom.
		fromYDelta = holder.skills_comment_zan_photo.getBottom();
		toYDelta = fromYDelta -150;
		
		// A new listener per bind captures this row's bean and its two count views, so a recycled
		// row never praises the previous bean.
		holder.skills_comment_zan_photo.setOnClickListener(new mOnClickListener(holder.skills_comment_zan_num_tv,holder.skills_comment_zan_num,been));
		holder.skills_comment_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MySkillsCommentActivity)contextRef.get())
				.deleteCommentRequest(position,type,lists.get(position).leave_id,isHot);
			}
		});
		
		// The icon's background shows whether the current user has already praised this comment.
		if (been.isPraise) {
			holder.skills_comment_zan_photo.setBackgroundResource(R.drawable.skill_comment_03_click);
		}else {
			holder.skills_comment_zan_photo.setBackgroundResource(R.drawable.skill_comment_03);
		}
		holder.skills_comment_zan_photo.setTag(position);
		// An empty message clears the old text of a recycled row.
		if (!TextUtils.isEmpty(been.leave_mess)) {
			transformFaceSpn(new StringBuffer(been.leave_mess), holder.skills_comment_user_info);
		} else {
			// An empty message clears the old text of a recycled row.
			holder.skills_comment_user_info.setText("");
		}
		holder.skills_comment_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(contextRef.get(),MemberInfoActivity.class);
				intent.putExtra("id", been.user_id);
				// Opens the commenter's profile, passing user_id under the key "id".
				contextRef.get().startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Handles a praise tap for one row: tv is the floating count that animates and tv1 is the
	 * permanent count.
	 */
	class mOnClickListener implements View.OnClickListener{
		private TextView tv = null;
		private TextView tv1 = null;
		private SkillsCommentBeen been = null;
		BaseActivity context = null;
		
		public mOnClickListener(TextView tv, TextView tv1,SkillsCommentBeen been) {
			this.tv = tv;
			this.tv1 = tv1;
			this.been = been;
			// The activity is captured when getView builds the listener, not when the tap happens.
			context = contextRef.get();
		}
		@Override
		public void onClick(View v) {
			// Continues only if the user has an account or a third-party login; otherwise it shows
			// the login dialog and stops.
			if (CommonUtils.getInstance().hasAccount(context)
					|| AccessTokenKeeper.isThirdPartyLogin(context)) {
			}
			else {
				showLoginPrompt(context);
				return;
			}
			if (!been.isPraise) {
				tv.setVisibility(View.VISIBLE);
				// The bean is marked as praised before the request is sent, so a second tap gets
				// the toast even while the request is still running.
				been.isPraise = true;
				animation_translate = new TranslateAnimation(
						0,0, fromYDelta, toYDelta);
				animation_translate.setDuration(1500);
				animation_alphe = new AlphaAnimation(1f, 0f);
				animation_alphe.setDuration(1500);
				mAnimationSet = new AnimationSet(true);
				mAnimationSet.addAnimation(animation_translate);
				mAnimationSet.addAnimation(animation_alphe);
				// The translate and alpha animations run together for 1500 ms, so the floating
				// count rises 150 pixels while it fades to transparent.
				tv.startAnimation(mAnimationSet);
				
				// Hides the floating count when the 1500 ms animation ends; the Handler is bound
				// to the calling thread's looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tv.setVisibility(View.GONE);
					}
				}, 1500);
				
				// praise is kept as a decimal string and must parse as an int; "7" becomes "8" and
				// is written back into the bean.
				int num = Integer.parseInt(been.praise)+1;
				been.praise = Integer.toString(num);
				tv1.setText(been.praise);
				// Redraws the list so the new count and the pressed icon come from the bean.
				MySkillsCommentAdapter.this.notifyDataSetChanged();
				// Sends the comment's leave_id to the server, where the adapter's type goes in as
				// the first parameter.
				getZanRequest(String.valueOf(been.leave_id),context);
			}else {
				Toast.makeText(context, "不能重复赞", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener mOnClickListener_2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			animation_translate = new TranslateAnimation(
					0,0, fromYDelta, toYDelta);
			animation_translate.setDuration(1000);
			animation_alphe = new AlphaAnimation(1f, 0f);
			animation_alphe.setDuration(1000);
			mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(animation_translate);
			mAnimationSet.addAnimation(animation_alphe);
			v.startAnimation(mAnimationSet);
			
			v.setBackgroundResource(R.drawable.skill_comment_03_click);
			int position = (Integer) v.getTag();
			SkillsCommentBeen been = lists.get(position);
			int num = Integer.parseInt(been.praise)+1;
			been.praise = Integer.toString(num);
			MySkillsCommentAdapter.this.notifyDataSetChanged();
			
		}
	};
	
	/**
	 * Sends the praise on the activity's serial executor, with params[0] the adapter's type and
	 * params[1] this leave_id.
	 */
	private void getZanRequest(final String leave_id,final BaseActivity context){
		new CancelFrameworkService<String, Void, StatusBean>() {
			@Override
			protected void onPreExecute() {
				
			}
			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					// Every listed exception is only printed and leaves data null, so a failed
					// request shows nothing.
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
					// A toast with the server's message appears only when statuscode is "0"; any
					// other result is silent.
					if ("0".equals(result.statuscode)) {
						Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			protected void onCancelled(StatusBean data) {
				super.onCancelled(data);
			}
		}.executeOnExecutor(contextRef.get().getSerialExecutor(), type,leave_id);
	}
	
	/**
	 * Shows a two-button dialog: the positive button opens LoginWayActivity and the negative one
	 * only dismisses.
	 */
	private void showLoginPrompt(final BaseActivity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(context, LoginWayActivity.class));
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
	 * Rebuilds the message into the shared Editable, replacing each <!N!> with image N from
	 * faceList, and shows it in textView. For example, "a<!3!>b" yields "a", face 3 and then "b".
	 */
	public void transformFaceSpn(StringBuffer sbf, TextView textView){
		if (sbf==null || mEditable==null) {
			return;
		}
		// Clears the text left from the previous row, since the Editable is shared.
		mEditable.clear();
		final BaseActivity context = contextRef.get();
		for (int i=0;i<sbf.length();i++) {
			// The last character cannot start a token, so it is copied as is.
			if ((i+1)<sbf.length()) {
				if (String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<") && String.valueOf(sbf.charAt(i+1)).equalsIgnoreCase("!")) {
					// Looks for the closing "!>" after the opening pair. For "a<!3!>b", i=1 gives
					// pos=4.
					int pos = sbf.indexOf("!>", i+2);
					// Covers a missing closing mark (pos is -1) and an empty token such as "<!!>"
					// (pos is i+2): only '<' is copied and scanning continues with the '!'.
					if (pos-2 <= i) {
						mEditable.append(sbf.substring(i, i+1));
					}else {
						String faceStr = sbf.substring(i+2, pos);
						try {
							int position = Integer.valueOf(faceStr);
							// Only numbers 0 to 104 are accepted. A number outside that range,
							// text that is not a number, a faceList that is too short or a null
							// faceList all copy just the '<'.
							if (position<0 || position>=105) {
								mEditable.append(sbf.substring(i, i+1));
							}else {
								Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), faceList.get(position));
								ImageSpan imageSpan = new ImageSpan(context, bitmap);
								SpannableString spannableString = new SpannableString("biaoqing");
								// The image span covers all 8 characters of the placeholder text,
								// so only the image is displayed.
								spannableString.setSpan(imageSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditable.append(spannableString);
								// Skips to the closing '>'; the loop's i++ then resumes after the
								// token. In the example, i becomes 5 and the next character read
								// is 'b' at 6.
								i = pos+1;
							}
						} catch (Exception e) {
							mEditable.append(sbf.substring(i, i+1));
							continue;
						}
					}
				}else {
					mEditable.append(sbf.subSequence(i, i+1));
				}
			}else {
				mEditable.append(sbf.subSequence(i, i+1));
			}
		}
		textView.setText(mEditable);
	}
}
