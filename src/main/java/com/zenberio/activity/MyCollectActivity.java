/*
 * Lists the users the current user follows, and lets the user remove an entry or open a chat. Each
 * onResume hides the empty-state image and reloads the list on the network executor. setData
 * copies each result into myreqList, the same list object the adapter holds, so later loads only
 * need notifyDataSetChanged. A row tap opens MemberInfoActivity for that entry. A long press asks
 * for confirmation, then toDeleteSkills asks the server to remove the entry and reloads the list
 * on success.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.CollectBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.MycollectListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyCollectActivity extends BaseActivity {
	private ListView myreqListView;
	private MycollectListAdapter adapter;
	private ImageView nocollect=null;
	private HeaderView header = null;
	/**
	 * This list is created on the first load and reused after that, because the adapter keeps a
	 * reference to this exact list.
	 */
	private ArrayList<CollectBean> myreqList = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_collect);
		initView();
	}
	private void initView(){
		header = new HeaderView(this);
		header.titleTV.setText("我的关注");
		header.leftBtn.setOnClickListener(myskillClick);
		header.rightBtn.setImageResource(R.drawable.icon_xiaohi);
		header.rightBtn.setOnClickListener(myskillClick);
		nocollect=(ImageView)findViewById(R.id.nocollect);
		myreqListView=(ListView)findViewById(R.id.myreq_list);
		
		myreqListView.setOnItemClickListener(listItemClick);
		myreqListView.setOnItemLongClickListener(listItemlongclick);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		nocollect.setVisibility(View.GONE);
		// Reloading here rather than in onCreate also refreshes the list when the user returns
		// from another screen.
		getMineCollectList();
	}
	//Click 监听事件
	private View.OnClickListener myskillClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.header_right_btn:
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				// Starts ChatActivity with a fixed sender id of 1 and a fixed display name.
				bundle.putInt("fromuserid", 1);
				bundle.putString("username", "小嗨客服");
				in.putExtras(bundle);
				in.setClass(MyCollectActivity.this, ChatActivity.class);
				startActivity(in);
				break;
			default:
				break;
			}
		}
	};
	// list 点击事件监听
	
	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position matches myreqList, because the adapter was built over that list.
			CollectBean bean = myreqList.get(position);
			if (bean != null) {
				MobclickAgent.onEvent(MyCollectActivity.this,
						"attention_user_info_event");
				Intent intent = new Intent();
				intent.setClass(MyCollectActivity.this,
						MemberInfoActivity.class);
				// The long id is sent as a string extra, so 42 becomes "42".
				intent.putExtra("id", Long.toString(bean.id));
				startActivity(intent);
			}
		}
	};
	// list长按监听事件

	private AdapterView.OnItemLongClickListener listItemlongclick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			CollectBean bean = myreqList.get(position);
			if (bean != null) {
				showDeleteDialog(bean.id);
			}
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};
	// 删除弹出dialog
	private void showDeleteDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示");
		builder.setMessage("确定删除该收藏？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The bean id is passed unchanged to deleteCollect as params[0].
				toDeleteSkills(id);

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

	private void setData(ArrayList<CollectBean> result) {
		// The list is cleared in place rather than replaced, so the adapter holding this reference
		// sees the new rows.
		if (myreqList == null) {
			myreqList = new ArrayList<CollectBean>(0);
		} else {
			myreqList.clear();
		}
		for (CollectBean item : result) {
			myreqList.add(item);
		}
	}

	private void setAdapter() {
		// The first call creates the adapter over myreqList; later calls only notify it, because
		// the data has already changed in place.
		if (adapter == null) {
			adapter = new MycollectListAdapter(this, myreqList);
		} else {
			adapter.notifyDataSetChanged();
		}
		myreqListView.setAdapter(adapter);
	}
	private void getMineCollectList() {
		new CancelFrameworkService<Void, Void, ArrayList<CollectBean>>() {
			private Indicator dialog;

			// 启动线程弹出dialog
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyCollectActivity.this);
				// Registers the task itself as the indicator's cancel listener.
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			// 开始执行网络请求获取数据
			@Override
			protected ArrayList<CollectBean> doInBackground(Void... params) {
				// Any exception leaves this null, which onPostExecute reports as a failed request.
				ArrayList<CollectBean> info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserCollectList();
				} catch (Exception e) {

					e.printStackTrace();
				}
				return info;
			}

			// 请求结果
			protected void onPostExecute(ArrayList<CollectBean> result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					if (!result.isEmpty()) {
						nocollect.setVisibility(View.GONE);
						setData(result);
						setAdapter();
					} else {
						nocollect.setVisibility(View.VISIBLE);
						setData(result);
						setAdapter();
					}
				} else {
					Toast.makeText(MyCollectActivity.this, "获取信息失败，请重试", 0).show();
				}
			}
		}.executeOnExecutor(getNetworkExecutor());
	}

	private void toDeleteSkills(final long id) {
		autoCancel(new CancelFrameworkService<Long, Void, StatusBean>() {
			private Indicator dialog;

			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyCollectActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.deleteCollect(params[0]);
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
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					// A statuscode of "1", compared case-insensitively, counts as success and
					// triggers a fresh getMineCollectList so the removed row disappears. Any other
					// code shows the server's message instead.
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(MyCollectActivity.this, "删除成功", 0).show();
						getMineCollectList();
					} else {
						Toast.makeText(MyCollectActivity.this, result.message, 0)
								.show();
					}
				} else {
					Toast.makeText(MyCollectActivity.this, "请求失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				// Dismisses the indicator on cancellation so it does not stay on screen when the
				// result is not delivered.
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), id));
	}

}
