/*
 * Shows the signed-in user's own requests, reloading them from the platform service each time the
 * screen resumes. onResume hides the empty-state image and starts a background task. The task
 * shows a cancelable Indicator, calls getUserRequireList, and on the UI thread either shows a
 * failure toast or passes the result through setData and setAdapter. setData refills the same
 * myreqList object the adapter was first built with, so later loads only need a notify. Tapping a
 * row opens its detail screen. The header plus button opens the add screen only when the
 * verification flag is set.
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
import com.zenberio.analysis.bean.MineRequireBean;
import com.zenberio.ui.MyRequiresListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyRequireActivity extends BaseActivity {

	private MyRequiresListAdapter adapter;

	private ListView myreqListView;

	private HeaderView header = null;// 头部布局对象
	
	private ImageView norequest;
	
	/**
	 * Created on the first non-null load and then reused; the row click listener indexes it by
	 * position, so it must match what the adapter shows.
	 */
	private ArrayList<MineRequireBean> myreqList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_require);
		initView();
	}

	private void initView() {
		// 实例化头部，返回键，能力填写按钮
		header = new HeaderView(this);
		header.titleTV.setText("我的跪求");
		
		header.leftBtn.setOnClickListener(myskillClick);
		header.rightBtn.setImageResource(R.drawable.ima_06);
		header.rightBtn.setOnClickListener(myskillClick);
	
		norequest = (ImageView) findViewById(R.id.my_request_iv);
		myreqListView = (ListView) findViewById(R.id.myreq_list);
		myreqListView.setOnItemClickListener(listItemClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset before each reload so an old empty-state image does not stay up while the request
		// runs; onPostExecute shows it again only for an empty result.
		norequest.setVisibility(View.GONE);
		getMinerequireList();
	}
	
	/**
	 * 将服务端传来的数据处理
	 * @param result
	 */
	private void setData(ArrayList<MineRequireBean> result) {
		// Clears and refills the list rather than replacing it, so the list the adapter was built
		// over stays in use. For example, 3 new items after an earlier load of 5 leave exactly 3.
		// The result must be non-null, which onPostExecute checks before calling.
		if (myreqList == null) {
			myreqList = new ArrayList<MineRequireBean>(0);
		}else{ 
			myreqList.clear();
		}
		for(MineRequireBean item : result){
			myreqList.add(item);
		}
	}
	
	private void setAdapter(){
		// The first call wraps myreqList; later calls only notify, because setData has already
		// changed that list's contents.
		if(adapter == null){
			adapter = new MyRequiresListAdapter(this, myreqList);
		}else{
			adapter.notifyDataSetChanged();
		}
		myreqListView.setAdapter(adapter);
	}

	
	private View.OnClickListener myskillClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 跪求界面
			int i = v.getId();
			switch (i) {
			case R.id.header_left_btn:// 左上角箭头按钮
				MyRequireActivity.this.finish();
				break;
			case R.id.header_right_btn:// 右上角加号按钮
				// 跳转到填写跪求区
				boolean isverify = CommonUtils.getInstance().getIsVerify(MyRequireActivity.this);
				if(!isverify){
					showVerifyPrompt();
				}else{
					Intent i1 = new Intent();
					i1.setClass(MyRequireActivity.this, AddRequireActivity.class);
					startActivity(i1);
					//进入我的跪求填写界面
					MobclickAgent.onEvent(MyRequireActivity.this, "fill_in_request_event");
				}
				break;
			default:
				break;

			}
		}

	};
	
	
	/**
	 * 获取我的跪求
	 */
	private void getMinerequireList() {
		new CancelFrameworkService<Void, Void, ArrayList<MineRequireBean>>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyRequireActivity.this);
				// The task itself is registered as the indicator's cancel listener.
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected ArrayList<MineRequireBean> doInBackground(Void... params) {
				ArrayList<MineRequireBean> info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserRequireList();
				} catch (Exception e) {
					// Any failure leaves info null, which onPostExecute reports as a failure toast
					// instead of clearing the list.
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(ArrayList<MineRequireBean> result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					// An empty list is still bound, so rows from an earlier load are removed along
					// with showing the empty-state image.
					if(!result.isEmpty()){
						norequest.setVisibility(View.GONE);
						setData(result);
						setAdapter();
					}else{
						norequest.setVisibility(View.VISIBLE);
						setData(result);
						setAdapter();
					}
				} else {
					Toast.makeText(MyRequireActivity.this, "获取信息失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(getNetworkExecutor());
	}
	
	private AdapterView.OnItemClickListener listItemClick = new  AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position is used directly as the index into myreqList; a null entry does
			// nothing.
			MineRequireBean bean = myreqList.get(position);
			if (bean != null) {
				Intent intent = new Intent();
				intent.putExtra("requireid", bean.id);
				intent.setClass(MyRequireActivity.this, MyRequireInfoActivity.class);
				startActivity(intent);
			}
		}
		
	};
	
	
private void showVerifyPrompt() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		// Confirming opens MyTabActivity and leaves this screen on the back stack.
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(MyRequireActivity.this,MyTabActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
