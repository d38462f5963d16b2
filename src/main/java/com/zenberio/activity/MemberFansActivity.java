/*
 * Shows the followers of a user whose id comes from the launching intent's "id" extra. onCreate
 * sets up the views, reads that id, then starts one background fetch. A successful result is kept
 * in pLists and shown through a PraiseListAdapter, and tapping a row opens MemberInfoActivity for
 * that row's user. pLists is set only when the fetch succeeds, and rows appear only after that, so
 * the click handler can read it.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.PraiseListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/*
 * 粉丝列表页面
 */
public class MemberFansActivity extends BaseActivity{
	
	private PraiseListsBean pLists = null;
	private ListView praise_List = null;
	private PraiseListAdapter adapter = null;
	private HeaderView header = null;
	/**
	 * getParams_2 replaces this default with the intent extra, which is null when the extra is
	 * absent.
	 */
	private String userid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise_list);
		// The views must exist before the fetch, because onPostExecute sets the adapter on
		// praise_List.
		intView();
		getParams_2();
		getPraiseList(userid);
	}

	public void intView(){
		praise_List = (ListView) findViewById(R.id.praise_lv);
		praise_List.setItemsCanFocus(false);
		
		header = new HeaderView(this);
		header.titleTV.setText("粉丝");
		header.leftBtn.setImageResource(R.drawable.header_back);
		header.leftBtn.setOnClickListener(mClickListener);
		header.rightBtn.setVisibility(View.GONE);
		praise_List.setOnItemClickListener(onitemListener);
	}
	public void getParams_2(){
		userid=getIntent().getStringExtra("id");
		
	}
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};
	//list点击监听事件，跳转到用户信息页面
	private AdapterView.OnItemClickListener onitemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent=new Intent(MemberFansActivity.this,MemberInfoActivity.class);
			// position indexes the same apraise list the adapter was built from, so tapping row 3
			// opens the user at apraise index 3.
			intent.putExtra("id", pLists.apraise.get(position).user_id);
			startActivity(intent);
		}
	
	};
	//获取粉丝列表
	private void getPraiseList(final String id){

		new CancelFrameworkService<String,Void,PraiseListsBean>(){
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new Indicator(MemberFansActivity.this);
				dialog.show();
			}
			@Override
			protected PraiseListsBean doInBackground(String... params) {
				// This stays null when any of the listed exceptions is caught, and onPostExecute
				// then shows the failure toast.
				PraiseListsBean pListsBean=null;
				createSeckeyPlatformService();
				try {
					pListsBean=mSeckeyPlatformService.getFancelist(params[0]);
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
				return pListsBean;
				
			}
			@Override
			protected void onPostExecute(PraiseListsBean result) {
				super.onPostExecute(result);
				if(dialog!=null){
					dialog.dismiss();
				}
				if(result!=null){
					pLists=result;
					adapter=new PraiseListAdapter(MemberFansActivity.this, result);
					praise_List.setAdapter(adapter);
				}else{
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(MemberFansActivity.this, "获取数据失败", 0).show();
				}
			}
		}.executeOnExecutor(getSerialExecutor(),new String[]{userid});
	}

	@Override
	protected void onDestroy() {
		// Releases the loaded data and the adapter; praise_List is cleared only when an adapter
		// was created.
		pLists=null;
		if(adapter!=null){
			adapter.clear();
			adapter=null;
			praise_List=null;
		}
		super.onDestroy();
	}
}
