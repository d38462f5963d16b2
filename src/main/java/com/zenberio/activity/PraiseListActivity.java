/*
 * Shows who liked an item. It reads the item type and id from the launching intent, fetches the
 * first page of likers on the serial executor, and fills the list and the title from the result.
 * The fetched bean is kept in pLists so that a tap on a row can open that liker's member page. The
 * running indicator is kept in mIndicator so that onDestroy can close it.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class PraiseListActivity extends BaseActivity {
	private PraiseListsBean pLists = null;
	private ListView praise_List = null;
	private PraiseListAdapter adapter = null;
	private HeaderView header = null;
	private Indicator mIndicator = null;
	String params1 = null;
	String params2 = null;
	/**
	 * Page index sent to the server; only "1" is ever requested here.
	 */
	String params3 = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise_list);
		intView();
		getParams_2();
		getPraiseList(params1, params2, params3);

	}

	public void intView() {
		praise_List = (ListView) findViewById(R.id.praise_lv);
		praise_List.setItemsCanFocus(false);
		header = new HeaderView(this);
		header.leftBtn.setImageResource(R.drawable.header_back);
		header.leftBtn.setOnClickListener(mClickListener);
		header.rightBtn.setVisibility(View.GONE);
		praise_List.setOnItemClickListener(onitemListener);
	}

	public void getParams_2() {

		// Either extra is null if the caller left it out; both values go to the server as given.
		params1 = getIntent().getStringExtra("type");
		params2 = getIntent().getStringExtra("obj_id");

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				PraiseListActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// References are dropped on destroy. A fetch still running has its indicator dismissed
		// here and is cancelled through autoCancel.
		if (mIndicator != null) {
			mIndicator.dismiss();
			mIndicator = null;
		}
		pLists = null;
		// adapter is non-null only after a successful load, so the list reference is dropped only
		// in that case.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
			praise_List = null;
		}
		super.onDestroy();
	}

	private void getPraiseList(String type, String obj_id, String index) {
		autoCancel(new CancelFrameworkService<String, Void, PraiseListsBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(PraiseListActivity.this);
				// Stored in mIndicator so onDestroy can dismiss it if the activity ends before the
				// result arrives.
				mIndicator = dialog;
				dialog.show();
			}

			protected PraiseListsBean doInBackground(String... params) {

				PraiseListsBean pListsBean = null;
				createSeckeyPlatformService();
				try {
					pListsBean = mSeckeyPlatformService.getPraiseList(
							params[0], params[1], params[2]);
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
				if (dialog != null) {
					dialog.dismiss();
				}
				mIndicator = null;

				// On a null result the list gets no adapter and pLists stays null, so there are no
				// rows to tap.
				if (result != null) {
					pLists = result;
					header.titleTV.setTextColor(getResources().getColor(
							R.color.dan_hei));
					// The title shows the count; for example, praise_num 12 gives "12 人点赞".
					header.titleTV
							.setText(new StringBuilder().append(
									result.praise_num).append(" 人点赞")
									.toString());
					// The adapter is built from the whole result bean; the click handler assumes
					// that row positions follow the order of result.apraise.
					adapter = new PraiseListAdapter(PraiseListActivity.this,
							result);
					praise_List.setAdapter(adapter);
				}

			}
		}.executeOnExecutor(getSerialExecutor(), type, obj_id, index));
	}

	// 单击查看点赞人信息
	private AdapterView.OnItemClickListener onitemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(PraiseListActivity.this,
					MemberInfoActivity.class);
			// position indexes pLists.apraise, and the liker's user_id is passed to
			// MemberInfoActivity under the "id" key.
			intent.putExtra("id", pLists.apraise.get(position).user_id);
			startActivity(intent);
		}
	};
}
