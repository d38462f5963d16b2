/*
 * Runs a skills search or a user search for the text passed in the "text" extra, lists the results
 * and opens SkillsInfoActivity for a tapped row. onCreate picks the mode from the "btn_text"
 * extra, fills fixed filter values and starts the first search; later searches start from the
 * search button. Each search runs as a background task that shows a progress indicator and hands a
 * non-null SkillsList to setData, which appends into mSkillLists, the list the adapter shows. In
 * skills mode, scrolling to the end asks for the next page through mPageManage until its total
 * page count is reached.
 */
package com.zenberio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.base.Constant;
import com.zenberio.bean.FilterControl;
import com.zenberio.bean.PageControl;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.MyListView;
import com.zenberio.ui.SubSkillsListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SearchActivity extends BaseActivity {

	private static final int SEARCH_SKILLS = 1;
	private static final int SEARCH_USER = 2;
	/**
	 * Stays SEARCH_SKILLS unless onCreate matches the user label; setData and the scroll listener
	 * both branch on it.
	 */
	private int mSearchMode = SEARCH_SKILLS;

	/**
	 * Values are fixed once by setFilterControl and read only when building skills search
	 * parameters.
	 */
	private FilterControl mTemFilter;
	private PageControl mPageManage;

	private HeaderView header = null;
	private EditText mSearchEt = null;
	private ImageView input_dele = null;
	
	private MyListView mListView = null;

	private String srcText = null;
	private String titletext = null;

	/**
	 * Index of the last visible row, written by onScroll and read when scrolling stops.
	 */
	private int mLastVisibleIndex;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<SkillsBean> mSkillLists = null;
	private SubSkillsListAdapter mSubSkillsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initView();

		Intent intent = getIntent();
		srcText = intent.getStringExtra("text");
		titletext = intent.getStringExtra("btn_text");

		// If btn_text matches neither label, the title is left unchanged and the mode stays
		// SEARCH_SKILLS.
		if ("技能".equals(titletext)) {
			header.titleTV.setText("搜索技能");
			mSearchMode = SEARCH_SKILLS;
		}
		if ("用户".equals(titletext)) {
			header.titleTV.setText("搜索用户");
			mSearchMode = SEARCH_USER;
		}

		mTemFilter = new FilterControl();
		mPageManage = new PageControl();
		setFilterControl();

		// Setting the text fires the watcher, which shows the clear icon for non-empty text;
		// input_dele is already assigned because initView ran first.
		mSearchEt.setText(srcText);

		if (mSearchMode == SEARCH_SKILLS) {
			searchSkills(srcText, 0);
		} else {
			searchUserkills(srcText);
		}
	}

	private void setFilterControl() {
		mTemFilter.setCityId(0);
		mTemFilter.setCityName("全国");
		mTemFilter.setCateBy(0);
		mTemFilter.setPlaceBy(0);
		mTemFilter.setArrayBy(1);
		mTemFilter.setWantBy(0);
	}

	private void initView() {
		header = new HeaderView(this);
		findViewById(R.id.search_btn).setOnClickListener(btnClickListener);
		header.titleImage.setVisibility(View.GONE);
		header.changeCityTV.setVisibility(View.GONE);
		header.leftBtn.setVisibility(View.VISIBLE);
		header.leftBtn.setOnClickListener(btnClickListener);
		header.rightBtn.setVisibility(View.INVISIBLE);
		findViewById(R.id.search_btn).setOnClickListener(btnClickListener);

		mSearchEt = (EditText) findViewById(R.id.skill_search);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = mSearchEt.getText().toString();
				if (!string.isEmpty()) {
					input_dele.setVisibility(View.VISIBLE);
				} else {
					input_dele.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}

		});
		input_dele = (ImageView) findViewById(R.id.search_input_delete);
		input_dele.setOnClickListener(btnClickListener);
		mListView = (MyListView) findViewById(R.id.skills_listview);
		mListView.setOnScrollListener(onScrollListener);
		mListView.setOnItemClickListener(listItemClick);
	}

	/**
	 * Builds eleven string parameters whose positions must match getSkills' argument order: the
	 * key goes at position 4, the page index at 5, and longitude and latitude from Constant at the
	 * end.
	 */
	private void searchSkills(String key, int index) {
		autoCancel(new CancelFrameworkService<String, Void, SkillsList>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(SearchActivity.this,
						R.style.indicator_dialog);
				indicator.setOnCancelListener(this);
				indicator.setCanceledOnTouchOutside(false);
				indicator.show();
			}

			@Override
			protected SkillsList doInBackground(String... params) {
				SkillsList skillsList = null;
				// Every caught failure is printed and leaves skillsList null, which onPostExecute
				// treats as a failed page.
				try {
					createSeckeyPlatformService();
					skillsList = mSeckeyPlatformService.getSkills(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8],
							params[9], params[10]);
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
				return skillsList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result != null) {
					setData(result);
				} else {
					// A null result steps the page counter back with reducePage, pairing with the
					// plusPage done before a paged request.
					mPageManage.reducePage();
				}
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}

		}.executeOnExecutor(
				getSerialExecutor(),
				new String[] { Integer.toString(mTemFilter.getCityId()),
						Integer.toString(mTemFilter.getCateBy()),
						Integer.toString(0),
						Integer.toString(mTemFilter.getPlaceBy()),
						key, 
						Integer.toString(index),
						Integer.toString(0),
						Integer.toString(0), Integer.toString(1),
						Double.toString(Constant.longitude),
						Double.toString(Constant.latitude) }));
	}

	private void searchUserkills(String content) {
		autoCancel(new CancelFrameworkService<String, Void, SkillsList>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(SearchActivity.this,
						R.style.indicator_dialog);
				indicator.setOnCancelListener(this);
				indicator.setCanceledOnTouchOutside(false);
				indicator.show();
			}

			@Override
			protected SkillsList doInBackground(String... params) {
				SkillsList skillsList = null;
				try {
					createPublicPlatformService();
					skillsList = mPublicPlatformService
							.getUserskillsList(params[0]);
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
				return skillsList;
			}

			@Override
			protected void onPostExecute(SkillsList result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result != null) {
					setData(result);
				} else {
					mPageManage.reducePage();
				}
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
				// Unlike the skills search, dialog cancel here also calls the no-argument
				// onCancelled.
				onCancelled();
			}

		}.executeOnExecutor(getSerialExecutor(), new String[] { content }));
	}

	/**
	 * Page 1 clears old rows before appending, so a new search replaces the list while later pages
	 * add to it. An empty result keeps the existing rows, leaves the total page count unchanged
	 * and shows a toast chosen by mode.
	 */
	private void setData(SkillsList result) {
		if (mSkillLists == null) {
			mSkillLists = new ArrayList<SkillsBean>(0);
		}

		if (mPageManage.getPage() == 1) {
			mSkillLists.clear();
		}
		if (result != null) {
			if (!result.skillsList.isEmpty()) {
				for (SkillsBean bean : result.skillsList) {
					mSkillLists.add(bean);
				}
				mPageManage.setTotalPage(result.countpage);
				setAdapter();
			} else if (mSearchMode == SEARCH_SKILLS) {
				Toast.makeText(this, "搜索不到相关技能", Toast.LENGTH_SHORT).show();
			} else if (mSearchMode == SEARCH_USER) {
				Toast.makeText(this, "搜索不到相关用户", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "搜索不到相关技能", Toast.LENGTH_SHORT).show();
			}
		}
		// Set for every result, empty or not.
		mListView.state = 3;
	}

	/**
	 * The adapter is created once on the shared list; later calls only notify it, since the list
	 * object is never replaced.
	 */
	private void setAdapter() {
		if (mSubSkillsAdapter == null) {
			mSubSkillsAdapter = new SubSkillsListAdapter(this, mSkillLists);
			mListView.setAdapter(mSubSkillsAdapter);
		} else {
			mSubSkillsAdapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			MobclickAgent.onEvent(SearchActivity.this,"search_skills_details_event");
			// The row comes from the adapter by position, and its id becomes the "id" extra for
			// the detail screen.
			SkillsBean bean = (SkillsBean) ((Adapter) parent.getAdapter())
					.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("id", bean.id);
			intent.setClass(SearchActivity.this, SkillsInfoActivity.class);
			startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Paging starts only when scrolling stops with a positive last index equal to the
				// adapter's item count.
				if (mLastVisibleIndex > 0
						&& mLastVisibleIndex == mSubSkillsAdapter.getCount()) {
					if (mSearchMode == SEARCH_SKILLS
							&& mPageManage.getPage() < mPageManage.getTotalPage()) {
						mPageManage.plusPage();
						if (mSearchMode == SEARCH_SKILLS) {
							searchSkills(srcText, mPageManage.getPage());
						} else {
							// User search has no page parameter, so the check above keeps it to
							// its first page of results.
							searchUserkills(srcText);
						}
					} else {
						Toast.makeText(SearchActivity.this, "当前技能已加载完",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With row 10 first and 10 rows visible, the value is 19.
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				srcText = mSearchEt.getText().toString();
				// A new search resets paging and empties the shared list, refreshing the adapter
				// so old rows vanish before results arrive; empty input only shows a toast.
				if (!TextUtils.isEmpty(srcText)) {
				MobclickAgent.onEvent(SearchActivity.this,"search_event");
					mPageManage.resetPage();
					mPageManage.resetTotalPage();
					if (mSkillLists != null) {
						mSkillLists.clear();
						setAdapter();
					}
					if (mSearchMode == SEARCH_SKILLS) {
						searchSkills(srcText, 0);
					} else {
						searchUserkills(srcText);
					}
				} else {
					Toast.makeText(SearchActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.header_left_btn:
				finish();
				overridePendingTransition(R.anim.out_alpha, R.anim.in_alpha);
				break;
			case R.id.search_input_delete:
				// Clearing the text also fires the watcher, which hides the icon too.
				mSearchEt.setText("");
				input_dele.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the fade animation, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.out_alpha, R.anim.in_alpha);
		}
		return super.onKeyDown(keyCode, event);
	}
}
