/*
 * Search entry screen with a back header, a search-type label, a text field with a clear icon, and
 * a grid of keywords fetched from the server in the background. Tapping the label opens a popup.
 * When the popup is dismissed, the label's current text decides the field hint and whether the
 * keyword grid is shown. Picking a keyword or pressing search starts SearchActivity with the query
 * in the "text" extra and the label text in the "btn_text" extra. The words list is filled only by
 * getKeyWork's task and is read by the grid click listener, so the grid stays empty until that
 * task returns a non-null list.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.GridviewAdapter;
import com.zenberio.ui.widget.SkillHeader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @说明 点击技能主页面搜索后进入的界面
 */
public class KindSearchActivity extends BaseActivity {

	/**
	 * 头部栏
	 */
	private SkillHeader header;
	/**
	 * 搜索类别的TextView 如技能或用户
	 */
	private TextView searchTypeTv;
	/**
	 * 控制是否显示删除EditText里面的文字
	 */
	private ImageView deleteTextIv;
	/**
	 * 点击搜索
	 */
	private ImageView SearchIv;
	/**
	 * 搜索关键字
	 */
	private EditText searchEt;
	/**
	 * 技能类别Adapter
	 */
	private GridviewAdapter wordAdapter;
	/**
	 * 关键字集合
	 */
	private List<String> words;
	/**
	 * 显示或隐藏关键字
	 */
	private GridView keyWordGv;
	/**
	 * 搜索类型弹出的pullwindow
	 */
	private PupWindow mPupWindow;

	
	/**
	 * initView must run before getData and setListener, because both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kind_search_layout);
		initView();
		getData();
		setListener();
	}

	/**
	 * @说明 初始化子控件
	 */
	private void initView() {
		header = new SkillHeader(this);
		header.leftBtn.setImageResource(R.drawable.header_back);
		header.leftBtn.setOnClickListener(onClickListener);
		header.rightBtn1.setVisibility(View.GONE);
		header.rightBtn2.setVisibility(View.GONE);
		header.rightBtn3.setVisibility(View.GONE);
		header.titleTV.setText("搜索");
		searchTypeTv = (TextView) findViewById(R.id.skillOrUser_tv);
		deleteTextIv = (ImageView) findViewById(R.id.input_delete_iv);
		SearchIv = (ImageView) findViewById(R.id.search_btn);
		keyWordGv = (GridView) findViewById(R.id.skill_kind_gv);
		searchEt = (EditText) findViewById(R.id.skill_search);
	}

	/**
	 * @说明 获取数据
	 */
	private void getData() {
		getKeyWork();
	}

	/**
	 * @说明 设置监听
	 */
	private void setListener() {
		searchTypeTv.setOnClickListener(onClickListener);
		deleteTextIv.setOnClickListener(onClickListener);
		SearchIv.setOnClickListener(onClickListener);
		keyWordGv.setOnItemClickListener(onitemClickListener);
		// Shows the clear icon exactly while the field is non-empty. It reads the field directly
		// instead of using the s argument.
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = searchEt.getText().toString();
				if (!content.isEmpty()) {
					deleteTextIv.setVisibility(View.VISIBLE);
				} else {
					deleteTextIv.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 获取关键字的一些信息
	 */
	private void getKeyWork() {
		// Runs on the base activity's serial executor. doInBackground catches each listed
		// exception and returns null, which onPostExecute treats as leaving the grid unchanged.
		new CancelFrameworkService<Void, Void, ArrayList<String>>() {
			@Override
			protected void onCancelled(ArrayList<String> result) {
				super.onCancelled(result);
			}

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> keyword = null;
				try {
					// Called on every run, before mPublicPlatformService is read.
					createPublicPlatformService();
					keyword = mPublicPlatformService.getKeyWork();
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
				return keyword;
			}

			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);
				if (result != null) {
					words = result;
					// The first non-null result creates the adapter from words and attaches it to
					// the grid. Later results only notify the existing adapter.
					if (wordAdapter == null) {
						wordAdapter = new GridviewAdapter(
								KindSearchActivity.this, words);
						keyWordGv.setAdapter(wordAdapter);
					}else{
						wordAdapter.notifyDataSetChanged();
					}
				}
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	/**
	 * @说明 关键字的Item点击事件
	 */
	private AdapterView.OnItemClickListener onitemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes into words, the same list the adapter was built from. The chosen
			// keyword is copied into the field even when it is empty.
			searchEt.setText(words.get(position));
			String btn_str = searchTypeTv.getText().toString();
			// An empty keyword fills the field but opens no search.
			if (!TextUtils.isEmpty(words.get(position))) {
				Intent intent = new Intent();
				intent.putExtra("text", words.get(position));
				intent.putExtra("btn_text", btn_str);
				intent.setClass(KindSearchActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sheader_left:
				finish();
				overridePendingTransition(R.anim.out_alpha, R.anim.in_alpha);
				break;
			case R.id.skillOrUser_tv:
				// Each tap on the label builds a new popup, anchored below the tapped view with no
				// offset.
				mPupWindow = new PupWindow(KindSearchActivity.this,
						searchTypeTv);
				mPupWindow.showAsDropDown(v, 0, 0);
				mPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// With the label equal to "技能", the hint changes and the grid toggles:
						// visible becomes gone and gone becomes visible, so repeated dismissals
						// alternate. Any other label text hides the grid.
						if ("技能".equals(searchTypeTv.getText().toString())) {
							searchEt.setHint("输入技能名或一起号");
							if (keyWordGv.getVisibility() == View.VISIBLE) {
								keyWordGv.setVisibility(View.GONE);
							} else {
								keyWordGv.setVisibility(View.VISIBLE);
							}
						} else {
							searchEt.setHint("输入用户昵称或一起号");
							keyWordGv.setVisibility(View.GONE);
						}
					}
				});

				break;
			case R.id.input_delete_iv:
				// Clearing the text also fires the watcher, which hides the icon as well.
				searchEt.setText("");
				deleteTextIv.setVisibility(View.GONE);
				break;
			case R.id.search_btn:
				String btn_str = searchTypeTv.getText().toString();
				String str = searchEt.getText().toString();
				// Only an empty string is rejected and gets a toast. Whitespace-only text passes
				// and is searched. The analytics event is sent before SearchActivity starts, and
				// both paths fade between screens.
				if (!TextUtils.isEmpty(str)) {
					// 搜索
					MobclickAgent.onEvent(KindSearchActivity.this,
							"search_event");
					Intent intent = new Intent();
					intent.putExtra("text", str);
					intent.putExtra("btn_text", btn_str);
					intent.setClass(KindSearchActivity.this, SearchActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_alpha,R.anim.out_alpha);
				} else {
					// 提示用户输入关键字
					Toast.makeText(KindSearchActivity.this,
							R.string.search_skill, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

}
