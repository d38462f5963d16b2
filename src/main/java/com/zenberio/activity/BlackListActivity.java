/*
 * Shows the signed-in user's blacklist and lets them remove entries. On start, getData takes
 * blacklisted user IDs from the launching intent's "blackList" extra, or fetches them through
 * BlackProcess when that extra is null or empty. getChatUserData then joins the IDs into a
 * comma-separated string and loads the matching profiles on a background task into blackUserList,
 * which backs the list adapter. Removing a user (from the row's delete button or a long press,
 * both confirmed by a dialog) calls the server, then drops the ID from blackList, the profile from
 * blackUserList and the record from BlackDBControl, and sets modified. When modified is set,
 * leaving through the header back button or the back key returns the remaining IDs under "list"
 * with RESULT_OK.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.ChatUserBean;
import com.zenberio.analysis.bean.MessageUserList;
import com.zenberio.base.Constant;
import com.zenberio.db.dao.impl.TraceDBImpl;
import com.zenberio.processcomp.BlackProcess;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.ui.widget.MineHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private MineHeader header = null;
	private RelativeLayout loadingLayout;
	private RelativeLayout loadFailLayout;
	private RelativeLayout noResourceLayout;
	private ListView blackListLv;
	private BlacklistAdapter adapter;
	private BlackDBControl blackDBControl;
	/**
	 * Stays null until an intent extra or a fetch supplies it, and the retry in onClick uses that
	 * null to decide whether to fetch the IDs again. After a fetch it is the same list object as
	 * Constant.theblacklist, so later removals change that list too.
	 */
	private List<Integer> blackList=null;
	/**
	 * The adapter holds this same instance, so loads and removals change it in place and then call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<ChatUserBean> blackUserList;
	/**
	 * Set only after the server confirms a removal; only then does leaving return the updated ID
	 * list to the caller.
	 */
	private boolean modified=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_layout);
		initView();
		getData();
	}
	private void getData() {
		blackUserList=new ArrayList<ChatUserBean>();
		// The adapter is bound to an empty list before any data arrives, so later loads only need
		// to add to blackUserList.
		adapter=new BlacklistAdapter(blackUserList);
		blackListLv.setAdapter(adapter);
		// Obtained before getBlackList, which hands it to BlackProcess; deleteBlackUser also uses
		// it to drop local records.
		blackDBControl = BlackDBControl.get();
		
		Bundle mBundle= getIntent().getExtras();
		if(mBundle!=null){
			blackList= mBundle.getIntegerArrayList("blackList"); 
			// A missing extra and an empty one both fall back to fetching the IDs from the server.
			if(blackList==null||(blackList!=null&&blackList.size()==0)){
				getBlackList();
			}else{
				if(blackList.size()>0){
					getChatUserData(ListToString(blackList));
				}else{
					loadFailLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					noResourceLayout.setVisibility(View.VISIBLE);
				}
				
			}
		}else{
			// With no extras at all nothing is loaded and the empty-state view is shown.
			loadFailLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			noResourceLayout.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		
		
		header = new MineHeader(BlackListActivity.this);
		header.titleTV.setText("黑名单");
		header.leftTV.setImageResource(R.drawable.ima_16);
		header.leftTV.setOnClickListener(this);
		header.rightTV.setVisibility(View.GONE);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		noResourceLayout = (RelativeLayout) findViewById(R.id.no_resource_layout);
		
		blackListLv = ((ListView) findViewById(R.id.blacklist_lv));
		
		// Tapping the failure view retries the load (see onClick).
		loadFailLayout.setOnClickListener(this);
		blackListLv.setOnItemClickListener(this);
		blackListLv.setOnItemLongClickListener(this);
	}
	private void getBlackList() {
		
		// Fetches the blacklisted IDs for Constant.userID; on success the profiles are loaded
		// next, and on failure only a toast is shown.
		new BlackProcess(BlackListActivity.this, getNetworkExecutor(), blackDBControl, new BlackProcess.GetBlackProcessListener(){

			@Override
			public void GetBlackProcessSuccess(List<Integer> list) {
				// The shared list's contents are replaced rather than the list object, creating it
				// on first use, and blackList then points at that same list.
				if (Constant.theblacklist == null) {
					Constant.theblacklist = new ArrayList<Integer>();
				} else {
					Constant.theblacklist.clear();
				}
				Constant.theblacklist.addAll(list);
				blackList=Constant.theblacklist;
				getChatUserData(ListToString(blackList));
				
			}

			@Override
			public void GetBlackProcessFailure() {
				// The toast is posted to the UI thread.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						Toast.makeText(BlackListActivity.this, "获取黑名单失败，请重试", Toast.LENGTH_SHORT).show();
					}
					
				});
			}
			
		}).startgetblacklist(Constant.userID);
	
        
        }
	/**
	 * Loads profiles for a comma-separated ID string on the activity's serial executor;
	 * TraceDBImpl is set up in onPreExecute before the background work runs.
	 */
	private void getChatUserData(String userString){
		new CancelFrameworkService<String, Void, MessageUserList>() {
			private TraceDBImpl ipl = null;		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ipl = new TraceDBImpl();
				ipl.initDBHelper(BlackListActivity.this);
				
			}
			
			@Override
			protected MessageUserList doInBackground(String... params) {
				MessageUserList data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService
							.getChatUser(params[0]);	
					// Deleting first makes the stored trace records for this user a replacement of
					// the fetched changerLists, not an addition to them.
					ipl.deleteTraceCate(Constant.userID);					
					ipl.addTraceList(data.changerLists, Constant.userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}
			
			@Override
			protected void onPostExecute(MessageUserList result) {
				super.onPostExecute(result);
				// A non-null result hides the loading and failure views; an empty or null
				// userLists shows the empty-state view, otherwise the users are appended to the
				// adapter's list.
				if (result != null) {
					
					loadFailLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					List<ChatUserBean> list = result.userLists;
					if (list == null || list.size() < 1) {
						noResourceLayout.setVisibility(View.VISIBLE);
					} else {
						blackListLv.setVisibility(View.VISIBLE);
						blackUserList.addAll(list);
						adapter.notifyDataSetChanged();
					}

				} else {
					// A null result shows the failure view, whose tap retries through onClick.
					loadFailLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}.executeOnExecutor(getSerialExecutor(), userString);
	}
	/**
	 * Joins IDs with commas, e.g. [12, 7, 30]: the loop builds "12,7,30," and the substring drops
	 * the last comma to give "12,7,30". Null or empty returns "" before the loop, so the substring
	 * never runs on an empty string.
	 */
	private String ListToString(List<Integer> list){
		if(list==null||(list!=null&&list.size()==0)){
			return "";
		}
		StringBuffer sb=new StringBuffer();
		int size=list.size();
		for (int i = 0; i < size; i++) {
			sb.append(list.get(i));
			sb.append(",");
		}
		String resulte=sb.toString();
		return resulte.substring(0, resulte.length()-1);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Retry: shows the loading view, then refetches the IDs if none are known yet, otherwise
		// reloads profiles for the known IDs.
		case R.id.load_fail_layout:
			loadFailLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			if(blackList==null){
				getBlackList();
			}else{
				if(blackList.size()>0){
					getChatUserData(ListToString(blackList));
				}
				
			}
			break;
		// Sets a result only when something was removed; otherwise the activity finishes with no
		// result set.
		case R.id.mine_left:
			if(modified){
				Intent data = new Intent();
				 Bundle bundle = new Bundle();
				 // The cast holds for lists from getIntegerArrayList and for the ArrayList created
				 // in getBlackList.
				 bundle.putIntegerArrayList("list", (ArrayList<Integer>) blackList);
				 data.putExtras(bundle);
				 setResult(RESULT_OK, data);
			}
			finish();
			break;
		default:
			break;
		}
	
	}
	/**
	 * Only the positive button starts deleteBlackUser with the given user ID; the negative one
	 * just closes the dialog.
	 */
	private void showDeleteBlackList(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示");
		builder.setMessage("确定移除该用户？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteBlackUser(id);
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
	 * 
	 * 删除黑名单
	 * 
	 */
	private void deleteBlackUser(final int userId) {
		new CancelFrameworkService<Integer, Void, String>() {
			private TraceDBImpl ipl = null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ipl = new TraceDBImpl();
				ipl.initDBHelper(BlackListActivity.this);
			}
			
			@Override
			protected String doInBackground(Integer... params) {
				String data=null;
				try {
					createSeckeyPlatformService();
					// The server's reply string is kept as is; an exception leaves it null, which
					// the failure toast path handles.
					data = mSeckeyPlatformService.deleteBlackUser(params[0]);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 返回"1"表示移除成功
				if("1".equals(result)){
					modified=true;
					// Index i applies to blackUserList only; blackList drops the ID by value, so
					// the two lists need not share order.
					for (int i = 0; i < blackUserList.size(); i++) {
						if (blackUserList.get(i).userId == userId) {
							// Checked before removing: a size of 1 means this removal empties the
							// list, so the empty-state view is shown.
							if(blackList.size()==1){
								noResourceLayout.setVisibility(View.VISIBLE);
							}
							blackList.remove(Integer.valueOf(userId));
							blackUserList.remove(i);
							// The local record is removed only after the server has confirmed the
							// removal.
							blackDBControl.deleteblackFromId(Constant.userID, userId);
							adapter.notifyDataSetChanged();
							// Only the first matching row is removed.
							break;
						}
					}
				}else{
				
					Toast.makeText(BlackListActivity.this, "移除失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(getSerialExecutor(), userId);

	}
	class BlacklistAdapter extends BaseAdapter{
		private List<ChatUserBean> lists;
		private ImageLoadFactoryProcess mLoadFactoryProcess;

		/**
		 * Shares the activity's blackUserList instance, and avatar loads run on the activity's
		 * serial executor.
		 */
		public BlacklistAdapter(List<ChatUserBean> list) {
			lists=list;
			mLoadFactoryProcess  = new ImageLoadFactoryProcess();
			mLoadFactoryProcess.setExecutor(getSerialExecutor());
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
			
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(BlackListActivity.this)
						.inflate(R.layout.blacklist_item_layout, null);
				holder.headPortraitIv = (ImageView) convertView
						.findViewById(R.id.user_head_portrait_iv);
				holder.userNameTv = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				holder.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final  ChatUserBean bean = lists.get(position);
			// Set on every bind, not only when the row is created, so a recycled row deletes the
			// user now shown at this position.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					showDeleteBlackList(bean.userId);
				}
				
			});
			
			holder.headPortraitIv.setTag(bean.avatar);
			// If loading the avatar throws a NullPointerException, a fixed drawable is shown
			// instead.
			try {
				mLoadFactoryProcess.toLoadRoundCorner(
						holder.headPortraitIv, bean.avatar,
						150,
						R.drawable.body_icon);
			} catch (NullPointerException e) {
				holder.headPortraitIv
						.setImageResource(R.drawable.appshareimage_icon);
			}
			holder.userNameTv.setText(bean.name);
			
			return convertView;
		}

		class Holder{
			ImageView headPortraitIv;
			TextView userNameTv;
			Button deleteBtn;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1,
			int position, long arg3) {
		ChatUserBean  bean=(ChatUserBean)parent.getItemAtPosition(position);
		showDeleteBlackList(bean.userId);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatUserBean  bean=(ChatUserBean)parent.getItemAtPosition(position);
		Intent intent;
		if(bean!=null){
			// Records an analytics event before opening the profile screen.
			MobclickAgent.onEvent(BlackListActivity.this, "attention_user_info_event");

			intent = new Intent();
			intent.setClass(BlackListActivity.this,
					MemberInfoActivity.class);
			// The user ID is passed as a string under the "id" extra.
			intent.putExtra("id", Long.toString(bean.userId));
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press after removals first sets RESULT_OK with the remaining IDs under "list";
		// otherwise back is left to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&modified){
			Intent data = new Intent();
			 Bundle bundle = new Bundle();
			 bundle.putIntegerArrayList("list", (ArrayList<Integer>) blackList);
			 data.putExtras(bundle);
			 setResult(RESULT_OK, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
