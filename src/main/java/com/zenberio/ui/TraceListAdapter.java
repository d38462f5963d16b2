/*
 * Feeds an expandable list in which group 0 is a fixed header for people the user has traded with,
 * and every other group is a chat summary row from the given ChatItemBean list. Only group 0 has
 * children, drawn from mChangeData, whose first element is always a synthetic group-send entry
 * added by setTracedList. The constructor loads the face drawables and the stored order-user IDs,
 * then starts a background query of the trace database. When that query returns a non-null result,
 * setTracedList replaces the children and the list is refreshed. Chat text is turned into styled
 * text through one shared Editable buffer, which swaps face codes for images and expands
 * push-message JSON into readable parts.
 */
package com.zenberio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChangeBean;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.db.dao.impl.TraceDBImpl;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.AnalysisPushMsg;
import com.zenberio.utils.AnalysisPushMsg.AppendInfoBean;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.LocationUtils;
import com.zenberio.utils.UserLevel;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TraceListAdapter extends BaseExpandableListAdapter {

	private  SoftReference<BaseActivity> contextRef = null;
	private List<ChatItemBean> mChatList = null;	
    private ArrayList<Integer> mOrderUsers = null;
    /**
     * Drawable ids indexed by face code, filled in order by loadFaceArray.
     */
    private ArrayList<Integer> faces = null;
 	private ImageLoadFactoryProcess mLoadFactoryProcess;
    /**
     * A single buffer shared by transformFaceSpn and transformPushMsg. Each call clears it and
     * rebuilds it for one row; it comes from a throwaway EditText built in the constructor.
     */
    private Editable mEditable=null;
    
    /**
     * Stays null until setTracedList runs. Once set, index 0 is always the synthetic group-send
     * entry and the real traded users follow it.
     */
    List<ChangeBean> mChangeData; 
    private LayoutInflater mInflater;
 	
 	/**
 	 * Order matters here. mOrderUsers must exist before checkOrderUser reads it, and the trace
 	 * query starts last and finishes later on the UI thread.
 	 */
 	public TraceListAdapter(BaseActivity act, List<ChatItemBean> list){
 		contextRef = new SoftReference<BaseActivity>(act);
 		mLoadFactoryProcess = new ImageLoadFactoryProcess();
 		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
 		mChatList = list;
 		loadFaceArray();
 		mEditable = new EditText(act).getEditableText();
 		mOrderUsers = new ArrayList<Integer>();
 		checkOrderUser(act);
     	mInflater = (LayoutInflater) act.getSystemService(
         Context.LAYOUT_INFLATER_SERVICE);
     	getTraceinfo(act);
 	}
 	
 	/**
 	 * Replaces the contents with the given IDs. The list must not be null, and the list view is
 	 * not refreshed here.
 	 */
 	public void setOrderUsers(ArrayList<Integer> list){
 		
 		if (mOrderUsers == null) {
			
		 mOrderUsers = new ArrayList<Integer>();
		}
		else{
			 mOrderUsers.clear();
		}
 		for (Integer i : list) {
			 mOrderUsers.add(i);
		}
 	}
 	
    public void checkOrderUser(BaseActivity context){
 		// Loads saved IDs only while the list is still empty. The stored value is comma-separated,
 		// so "12,45" yields [12, 45]. A non-numeric entry makes Integer.valueOf throw
 		// NumberFormatException.
 		if (mOrderUsers.isEmpty()) {
 			String orderIDStr;
 			orderIDStr = CommonUtils.getInstance().getOrderUsers(context,Integer.toString(Constant.userID));
 			DLog.d("msglistadpter","orderlist"+orderIDStr);
 			if (!TextUtils.isEmpty(orderIDStr)) {
				String[] data = orderIDStr.split(",");
				if (data != null) {
					mOrderUsers.clear();
					for (String i : data) {
						
						mOrderUsers.add(Integer.valueOf(i));
					}
				}
			}
		}
 	}
 	// 设置跟谁交易过
 	public void setTracedList(List<ChangeBean> data){
 		// A null argument leaves only the synthetic entry. For example, three beans produce four
 		// children, and the header then shows a count of 3.
 		if (mChangeData == null) {
			
			mChangeData = new ArrayList<ChangeBean>();
		}
 		else {
 			mChangeData.clear();
 		}
 		
 		if (data != null) {
			for (ChangeBean i : data) {
				mChangeData.add(i);
			}
		}
 		ChangeBean bean = new ChangeBean();
 		bean.name = "群发信息";
 		mChangeData.add(0,bean);
 	}
 	
 	/**
 	 * Returns the live list, synthetic first entry included, or null before any data has been set.
 	 */
 	public List<ChangeBean> getTraceList(){
 		return mChangeData;
 	}
 	
    @Override
    public ChangeBean getChild(int groupPosition, int childPosition) {
        // Any group other than 0 has no children, so null is returned for it.
        if (groupPosition == 0 && mChangeData!= null) {
        	return mChangeData.get(childPosition);
		}
         return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	
         return childPosition;
    }

 

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
         View rowView = null;
         ViewHolder holder;
        // For other groups, or when there is no data yet, rowView stays null and null is returned.
        if (groupPosition == 0 && mChangeData != null && mChangeData.size()>0) {
             if (convertView == null) {
                 holder = new ViewHolder();
                 convertView = mInflater.inflate(R.layout.trace_list_item, null);
                 holder.tv_name =  (TextView)convertView.findViewById(R.id.change_name);
                 holder.tv_dictance = (TextView)convertView.findViewById(R.id.change_distance);
                 holder.iv_icon = (ImageView)convertView.findViewById(R.id.change_icon);
                 convertView.setTag(holder);
             } else {
                 holder = (ViewHolder) convertView.getTag();
             }
            // Child 0 is the synthetic group-send entry, so it gets a fixed icon and no distance.
            if (childPosition == 0) {
				holder.iv_icon.setImageResource(R.drawable.icon_group_sent);
				holder.tv_name.setText(mChangeData.get(childPosition).name);
				holder.tv_dictance.setText("");
			}
            else{
            	holder.tv_name.setText(mChangeData.get(childPosition).name);
                // A distance is shown only when both of the user's coordinates and both device
                // coordinates are nonzero. Otherwise the text is cleared, so a recycled row does
                // not keep a stale value.
                if (mChangeData.get(childPosition).latitude != 0 && mChangeData.get(childPosition).longitude != 0
                	&& Constant.longitude!=0 && Constant.latitude!= 0) { 
					double distance = LocationUtils.get().getDistance(Constant.longitude, Constant.latitude,mChangeData.get(childPosition).longitude, mChangeData.get(childPosition).latitude);
					DLog.d("distance", "far from"+distance);
					DecimalFormat df = new DecimalFormat("###.00");
					// Same formatting as elsewhere: 850.7 gives "850m", 2500 gives "2.50km", and
					// 12345 gives "12km".
					if (distance <= 1000) {
						holder.tv_dictance.setText(new StringBuilder(String.valueOf((int) distance)).append("m").toString());
	
					} else if (distance < 10000) {
						String subDistance = df.format(distance / 1000);
						holder.tv_dictance.setText(new StringBuilder(String.valueOf(subDistance)).append("km").toString());
					} else {
						holder.tv_dictance.setText(new StringBuilder(String.valueOf((int) (distance / 1000))).append("km").toString());
					}

				} else {
					holder.tv_dictance.setText("");
				}
				holder.iv_icon.setTag(mChangeData.get(childPosition).avatar);
				mLoadFactoryProcess.toLoadRoundBitmap(holder.iv_icon, mChangeData.get(childPosition).avatar, 150,
						R.drawable.body_icon);
            }
            rowView = convertView;
         }
         
         return rowView;
    }
    
    class ViewHolder{
        TextView tv_name;
        TextView tv_dictance;
        ImageView iv_icon;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
         if(groupPosition == 0 && mChangeData!= null){
        	 return mChangeData.size();
         }
         return 0;
    }
 
    @Override
    public ChatItemBean getGroup(int groupPosition) {
    	// Index 0 returns the chat item that sits in the header slot, even though getGroupView
    	// never displays it.
    	return mChatList.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return mChatList.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }
    
    private final  class GroupViewHolder {
        ImageView msgIcon;
        TextView name;
        TextView content;
        TextView distance;
        LinearLayout pointLayout;
        TextView time;
        TextView count;
        ImageView shellIcon;
        ImageView giftIcon;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // The activity is read before the recycle check because the header branch also needs it. A
        // null value aborts only when a new row must be inflated.
        BaseActivity context = contextRef.get();
        if (convertView == null) {
    		if (context == null) {
    			return null;
    		}
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, null);
            holder = new GroupViewHolder();
            holder.msgIcon = (ImageView) convertView.findViewById(R.id.ml_icon);
            holder.name = (TextView) convertView.findViewById(R.id.ml_name);
            holder.pointLayout = (LinearLayout) convertView.findViewById(R.id.ml_point_layout);
            holder.distance = (TextView)convertView.findViewById(R.id.ml_distance);
            holder.content = (TextView) convertView.findViewById(R.id.ml_content);
            holder.time = (TextView) convertView.findViewById(R.id.ml_time);
            holder.count = (TextView) convertView.findViewById(R.id.ml_count);
            holder.shellIcon = (ImageView) convertView.findViewById(R.id.ml_shell);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.ml_giftbox);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }
  
        if (groupPosition == 0) {
        	if (mChangeData != null) {
        		// Subtracts one so the synthetic group-send entry is not counted.
        		holder.name.setText("交易过的人："+String.valueOf(mChangeData.size()-1));
        	}
        	else{
        		
        		// Before the database query finishes, the stored trade count is used instead. When
        		// that count is not positive, a refreshing label is shown: the colon sits at index
        		// 5, so the span from 6 to 10 greys the four characters after it.
        		int munber =CommonUtils.getInstance().getUserChangenum(context);
        		if (munber > 0) {
					holder.name.setText("交易过的人："+munber);
				}
        		else{
        			 SpannableString tSS = new SpannableString( "交易过的人:正在刷新" );  
                     tSS.setSpan( new ForegroundColorSpan( Color.LTGRAY ), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );   		
                     holder.name.setText(tSS);
        		}
        		
        	}
        	
        	// The header resets every view that a recycled chat row may have changed, and reuses
        	// the gift icon slot to show an arrow.
        	holder.msgIcon.setImageResource(R.drawable.trace_icon);
        	holder.content.setVisibility(View.GONE);
        	holder.time.setText("");
        	holder.distance.setText("");
        	holder.shellIcon.setVisibility(View.GONE);
        	holder.count.setVisibility(View.GONE);
        	holder.giftIcon.setVisibility(View.VISIBLE);
        	holder.pointLayout.removeAllViews();
        	holder.giftIcon.setImageResource(R.drawable.arrow);
		}else {
	        	ChatItemBean tag = mChatList.get(groupPosition);
	            if (!TextUtils.isEmpty(tag.name)) {
	                holder.name.setText(tag.name);
				}else {
					holder.name.setText("...");
				}
	            // A date of 0 shows no time.
	            if (tag.date == 0) {
	            	holder.time.setText("");
				}else {
					holder.time.setText(dealDisplayDate(tag.date));
				}
	            
	            // The gift box appears only for an unread count above zero on a type 4 message.
	            if (tag.count > 0) {
	            	holder.count.setVisibility(View.VISIBLE);
	            	holder.count.setText(String.valueOf(tag.count));
	            	if (tag.type == 4) {
	            		holder.giftIcon.setVisibility(View.VISIBLE);
	            		holder.giftIcon.setImageResource(R.drawable.gift_box);
						
					}else {
						holder.giftIcon.setVisibility(View.GONE);
					}
				} else {
					holder.count.setVisibility(View.GONE);
					holder.giftIcon.setVisibility(View.GONE);
				}
	            
	            // The layout is emptied first so that recycled rows do not pile up level views.
	            holder.pointLayout.removeAllViews();
	            holder.pointLayout.addView(new UserLevel(25).getUserLevel(tag.point,context,false));
	            if (!TextUtils.isEmpty(tag.head)) {
	            	holder.msgIcon.setTag(tag.head);
	            	mLoadFactoryProcess.toLoadRoundBitmap(holder.msgIcon, tag.head, 150,
							R.drawable.body_icon);
				}
				else {
					holder.msgIcon.setImageResource(R.drawable.body_icon);
				}
	            // 这是朋友
	            if (mOrderUsers!= null && !mOrderUsers.isEmpty()) {
					boolean isInside = false;
					for (Integer item : mOrderUsers) {
						if (item ==tag.fromUserId) {
							isInside = true;
							break;
						}
					}
					if (isInside) {

						holder.shellIcon.setVisibility(View.VISIBLE);
						
					} else {
						holder.shellIcon.setVisibility(View.GONE);
					}

				}
				else {
					holder.shellIcon.setVisibility(View.GONE);
				}
	            
                holder.content.setVisibility(View.VISIBLE);
                // Types 1, 3 and 5 show bracketed placeholder labels, and types 2 and 4 show the
                // raw text. Type 0 goes through face substitution and type 6 through push-message
                // parsing. Any other type clears the text.
                switch (tag.type) {
				case 0:
					if (!TextUtils.isEmpty(tag.text)) {
						transformFaceSpn(new StringBuffer(filterText(tag.text)),holder.content);
					}else {
						holder.content.setText("");
					}
				
					break;

				case 1:
					holder.content.setText("[图片]");
					break;
				case 2:
					holder.content.setText(tag.text);
					break;
				case 3:
					holder.content.setText("[语音]");
					break;
				case 4:
 					
					holder.content.setText(tag.text);
					break;
				case 5:
	              	holder.content.setText("[视频]");
				    break;
				case 6:    		
				    if (!TextUtils.isEmpty(tag.text)) {
				    	transformPushMsg(filterText(tag.text), holder.content);
					}
				    else{
				    	holder.content.setText("");
				    }
				
					break;
				default:
		        	holder.content.setText("");
					break;
				}
        	

		}
     
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
     	return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
     	return true;
    }
    
    private String filterText(String text){
    	
    	// Every "#-#" in the stored text becomes a line break before display.
    	return text.replaceAll("#-#", "\n");
    
    }

    public void transformFaceSpn(StringBuffer sbf, TextView textView) {
		mEditable.clear();
		if (sbf == null || mEditable == null)
			return;
		BaseActivity context = contextRef.get();
		// Scans for "<!n!>" face codes and copies every other character one at a time. For
		// example, in "a<!12!>b" the marker starts at index 1, last is 5 and faceStr is "12", so
		// an image is appended. Setting i to 6 lets the loop's increment continue at 'b'.
		for (int i = 0; i < sbf.length(); i++) {
			if (i + 1 < sbf.length()
					&& String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
					&& String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {
				int last = sbf.indexOf("!>", i + 2);
				if (last - 2 > i) {
					String faceStr = sbf.substring(i + 2, last);
					try {
						int position = Integer.valueOf(faceStr);
						// A code from 0 to 104 is looked up in faces. Any exception, such as a
						// non-numeric code, an index beyond the loaded faces or a missing
						// activity, leaves only the '<' appended, and scanning goes on from the
						// next character.
						if (position >= 0 && position <105) {
							int key = position;
							Bitmap bitmap = BitmapFactory
									.decodeResource(context.getResources(),
											faces.get(key));
							ImageSpan imageSpan = new ImageSpan(context, bitmap);
							SpannableString spannableString = new SpannableString(
									"biaoqing");
							// The image covers all 8 placeholder characters, so the text renders
							// as one face image.
							spannableString.setSpan(imageSpan, 0, 8,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditable.append(spannableString);
							i = last + 1;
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
    private void transformPushMsg(String json ,TextView textView ) {
		mEditable.clear();
		DLog.e("special msg json", "-->"+json);
		// initData must run before getmAInfoList because both act on the shared singleton. Each
		// part's content is then appended in order.
		AnalysisPushMsg.getInstance().initData(json);
		List<AppendInfoBean> aList =AnalysisPushMsg.getInstance().getmAInfoList();
		if (aList != null) {
			
			for (int i = 0; i < aList.size();i++) {
				
				if (aList.get(i).getType() > 0) {
					   AppendInfoBean bean = aList.get(i);
					   SpannableString spannableString = new SpannableString(bean.getShouwContent());
					   mEditable.append(spannableString);
				}
				else{
					mEditable.append(aList.get(i).getShouwContent());
				}
			}
		}
		
		textView.setText(mEditable);
	}
    
    private void loadFaceArray(){
		if (faces == null) {
			faces = new ArrayList<Integer>(
					0);
		}
		
		// Looks up R.drawable fields smiley_0 through smiley_103 by reflection. A missing field is
		// skipped, which shifts every later face down one index.
		for (int i = 0; i < 104; i++) {
			try {
				int resourceId = Integer
						.parseInt((R.drawable.class
								.getDeclaredField("smiley_" + i).get(null))
								.toString());
				faces.add(resourceId);

			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}
    
    public String dealDisplayDate(long date){
		
    	// A value containing the 2-character today marker loses those first two characters. One
    	// containing the yesterday marker is cut to its first 4 characters, and anything else
    	// longer than 6 characters is cut to 6.
    	String dealDate = HTimeUtils.MonthDay(date);
        int len = dealDate.length();
        if (dealDate.contains("今天") && len>2) {
			dealDate = dealDate.substring(2, dealDate.length());
		}
        else if (dealDate.contains("昨天") && len>4) {
			dealDate = dealDate.substring(0,4);
		}
        else {
			if (len >6) {
				dealDate = dealDate.substring(0,6);
			}
		}
		return dealDate;
	}
    
    private  void getTraceinfo(final BaseActivity act){
    	
    	// The DB helper is created in onPreExecute on the UI thread, and the query runs on the
    	// activity's serial executor with the current Constant.userID.
    	new CancelFrameworkService<Void, Void, List<ChangeBean>>(){
    		
    		private TraceDBImpl ipl;

    		@Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    			ipl = new TraceDBImpl();
    			ipl.initDBHelper(act);
    		}
    		
    		@Override
    		protected List<ChangeBean> doInBackground(Void... params) {
    			List<ChangeBean> data = ipl.queryTraceList(Constant.userID);
    			return data;
    		}
    		
    		@Override
    		protected void onPostExecute(List<ChangeBean> result) {
    			super.onPostExecute(result);
    			if (result != null) {
    				
    				// Runs on the UI thread, and notifyDataSetChanged lets the list show the new
    				// data at once.
    				setTracedList(result);
    				notifyDataSetChanged();
				}
 
    		}
    	}.executeOnExecutor(act.getSerialExecutor(), new Void[0]);
    }
 
}
