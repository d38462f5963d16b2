/*
 * Renders a list of skill posts as rows showing the poster's avatar, name, gender icon and VIP
 * badge, the skill name and detail, the comment count and a distance text. Rows are reused through
 * a holder stored in each view's tag, and avatars load asynchronously through an image loader that
 * runs on the activity's serial executor. A separate helper turns face tags in a message into
 * inline images, using a face list set beforehand and one editable buffer shared across calls.
 * clear() drops the adapter's references once the list is done.
 */
package com.zenberio.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zenberio.analysis.bean.Hotskills;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HotskillsAdapter extends BaseAdapter {
	/**
	 * Held softly so the adapter doesn't keep the activity alive; getView returns null when it has
	 * been reclaimed and no recycled row is offered.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	
	private List<Hotskills> mChatList = null;
	
	/**
	 * Drawable resource ids indexed by face number; transformFaceSpn reads it, so setFaceArray
	 * must be called before that.
	 */
	private ArrayList<Integer> faceList = null;

	/**
	 * One buffer reused by every transformFaceSpn call and cleared at the start of each call.
	 */
	private Editable mEditable = null;
	
	public HotskillsAdapter(BaseActivity act, List<Hotskills> list) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		mChatList = list;
		// The EditText is created only to obtain its editable buffer; the view itself is never
		// attached.
		mEditable = new EditText(act).getEditableText();
	}
	
	/**
	 * Nulls the loader, activity reference, buffer and face list, so getView and transformFaceSpn
	 * can't run after this call.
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
		faceList = list;
	}
	
	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Hotskills getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotViewCache holder = null;
		BaseActivity context = contextRef.get();
		// Inflation and the findViewById lookups happen only for a new row; a recycled row gets
		// its holder back from the tag.
		if (convertView == null){
			if(context == null){
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_skills_item, null);
    		holder = new HotViewCache();
    		holder.commentCountTv = (TextView) convertView.findViewById(R.id.comment_count_tv);
    		holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
    		holder.skillDetailTv = (TextView) convertView.findViewById(R.id.skill_detail_tv);
    		holder.skillIconIv = (ImageView) convertView.findViewById(R.id.skill_icon_iv);
    		holder.skillNameTv = (TextView) convertView.findViewById(R.id.skill_name_tv);
    		holder.userGenderIv = (ImageView) convertView.findViewById(R.id.user_gender_iv);
    		holder.userHeadPortraitIv = (ImageView) convertView.findViewById(R.id.user_head_portrait_iv);
    		holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
    		holder.buyIv = (ImageView)convertView.findViewById(R.id.buy_iv);
    		holder.vipIv =(ImageView)convertView.findViewById(R.id.vip_iv);
    		convertView.setTag(holder);
		}else{
			holder = (HotViewCache) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows its previous
		// item's values.
		Hotskills tag = mChatList.get(position);
		holder.commentCountTv.setText(tag.commentCount);
		calculationDistance(holder.distanceTv, tag);
		holder.skillDetailTv.setText(tag.skillDetail);
		holder.skillNameTv.setText(tag.skillName);
		// Gender 1 or 2 selects an icon; any other value passes resource id 0.
		holder.userGenderIv.setImageResource(getGenderIcon(tag.gender));
		mLoadFactoryProcess.toLoadRoundCorner(holder.userHeadPortraitIv, 
				tag.avatar, 150, R.drawable.body_icon);
		holder.userNameTv.setText(tag.userName);
		// Both branches set visibility, so a recycled row that showed a VIP badge is hidden again
		// for a non-VIP item.
		if(tag.vip!=0){
			holder.vipIv.setVisibility(View.VISIBLE);
		}else{
			holder.vipIv.setVisibility(View.GONE);
		}
		return convertView;
	}
	private final class HotViewCache{
		TextView commentCountTv;
		TextView distanceTv;
		TextView skillDetailTv;
		ImageView skillIconIv;
		TextView skillNameTv;
		ImageView userGenderIv;
		ImageView userHeadPortraitIv;
		ImageView vipIv;
		ImageView buyIv;
		TextView userNameTv;
	}
	/**技能类型 1 玩兴 2 学识 3 帮忙 4 商务 5 冒险 6 聊天
	 *
	 * @param type
	 */
	private int getSkillIcon(int type) {
		int resoureId = 0;
		switch (type) {
		case 1:
			resoureId = R.drawable.item_icon_play;
			break;
		case 2:
			resoureId = R.drawable.item_icon_study;
			break;
		case 3:
			resoureId = R.drawable.item_icon_help;
			break;
		case 4:
			resoureId = R.drawable.item_icon_business;
			break;
		case 5:
			resoureId = R.drawable.item_icon_adventure;
			break;
		case 6: 
			resoureId = R.drawable.item_icon_chat;
			break;
		}
		return resoureId;
	}
	
	/**
	 * 获取性别ID
	 * @param gender 1男 2女
	 */
	private int getGenderIcon(int gender) {
		// Stays 0 for any gender other than 1 or 2.
		int resoureId = 0;
		switch (gender) {
		case 1:
			resoureId = R.drawable.na;
			break;
		case 2:
			resoureId = R.drawable.nv;
			break;
		}
		return resoureId;
	}
	/**
	 * 根据经纬度计算距离
	 *
	 * @param view
	 *            显示距离的控件
	 * @param hotskills
	 *            技能对象
	 */
	private void calculationDistance(TextView view, Hotskills hotskills) {
		// Distance from the global current position (Constant.longitude, Constant.latitude) to the
		// item's x and y; the result is treated as metres below.
		double distance = LocationUtils.get().getDistance(
				Constant.longitude, Constant.latitude,
				hotskills.x, hotskills.y);
		DecimalFormat df = new DecimalFormat("###.00");
		// Exactly 0 shows nothing; up to 1000 shows whole metres, e.g. 850.7 gives "850m"; below
		// 10000 shows kilometres with two decimals, e.g. 2360 gives "2.36km"; anything larger
		// shows truncated whole kilometres, e.g. 12800 gives "12km".
		if (distance == 0) {
			view.setText("");
		} else if(distance<=1000){
			view.setText(String.valueOf((int) distance) + "m");
		} else if (distance < 10000) {
			String subDistance = df.format((double) (distance / 1000.0));
			view.setText(String.valueOf(subDistance) + "km");
		} else {
			view.setText(String.valueOf((int) (distance / 1000)) + "km");
		}
	}
	 public void transformFaceSpn(StringBuffer sbf, TextView textView) {
	    	// Scans the text one character at a time, replacing each tag of the form <!n!> with
	    	// face image n and copying every other character unchanged into the shared buffer,
	    	// which is then set on textView.
	    	mEditable.clear();
	    	if(sbf ==null || mEditable == null)return;
	    	BaseActivity context = contextRef.get();
	        for (int i = 0; i < sbf.length(); i++) {
	            if (i + 1 < sbf.length()
	                    && String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
	                    && String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
	            	// Searches for the closing "!>" only after the opening "<!", so the two
	            	// markers can't overlap.
	            	int last = sbf.indexOf("!>", i+2);
	                // Covers a missing closer (last is -1) and an empty tag such as "<!!>"; only
	                // the '<' is copied, and the '!' that follows is copied on the next pass.
	                if (last - 2 <= i) {//不符合小标准的就放进去
	                	mEditable.append(sbf.substring(i, i+1));
	                    continue;
	                }
	                // For "<!12!>" at i = 0, last is 4 and faceStr is "12".
	                String faceStr = sbf.substring(i + 2, last);
	                try {
	                	int face = Integer.valueOf(faceStr);
	                	// Face numbers outside 0 to 104 are left as text: the '<' is copied and
	                	// scanning continues with the next character.
	                	if(face < 0 || face >= 105){
	                		mEditable.append(sbf.substring(i, i+1));
	                		continue;
	                	}
	                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), faceList.get(face)); // 在此加载图片
	                    ImageSpan imageSpan = new ImageSpan(context,bitmap);  
	                    SpannableString spannableString = new SpannableString("biaoqing");  
	                    // The image span covers all eight characters of the placeholder text, so
	                    // they display as a single face.
	                    spannableString.setSpan(imageSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	                    mEditable.append(spannableString);
	                    // With the loop's i++ this moves past the closing "!>", e.g. to index 6
	                    // for "<!12!>".
	                    i = last + 1;
	                } catch (Exception e) {
	                	// A non-numeric number or any failure while loading the image leaves the
	                	// tag as plain text, one character at a time.
	                	mEditable.append(sbf.substring(i, i+1));
	                }
	            }else{
	            	mEditable.append(sbf.subSequence(i, i+1));
	            }
	        }
	        textView.setText(mEditable);
	    }
}
