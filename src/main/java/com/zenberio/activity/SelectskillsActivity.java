/*
 * Shows a list of six skill categories for publishing and opens the screen for the row that is
 * tapped. Each row is built from matching entries in two string arrays and an icon array. onCreate
 * loads the string arrays from resources before initView wires the header and listeners and
 * setAdapter builds the rows, since setDate indexes those arrays. Rows 0 and 1 open their own
 * activities. Rows 2 to 5 share AddskillsActivity and differ only by a category extra. Each tap is
 * also sent as an analytics event.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.bean.SelectSkillBean;
import com.zenberio.ui.SelectSkillAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectskillsActivity extends BaseActivity {
	private String[] skill_name = null;
	private String[] skill_info = null;
	/**
	 * Its length, six, fixes the row count; setDate reads the same index from skill_name and
	 * skill_info, so both resource arrays need at least six entries.
	 */
	private int[] skill_iv = { R.drawable.index_01, R.drawable.index_02,
			R.drawable.index_03, R.drawable.index_04, R.drawable.index_05,
			R.drawable.index_06 };
	private ListView select_skill_listview = null;
	private ImageView left_iv = null;
	private TextView title = null;

	private SelectSkillAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_skill_style);
		skill_name = getResources().getStringArray(R.array.skill_name);
		skill_info = getResources().getStringArray(R.array.skill_info);
		initView();
		setAdapter();
	}

	private void initView() {
		select_skill_listview = (ListView) findViewById(R.id.select_skill_listview);
		left_iv = (ImageView) findViewById(R.id.left_top_bt);
		title = (TextView) findViewById(R.id.center_top_name_tv);
		title.setText("技能发布");
		left_iv.setOnClickListener(mOncliClickListener);
		select_skill_listview.setOnItemClickListener(mItemClickListener);
	}

	private void setAdapter() {
		// This is only called from onCreate, so on first use the adapter is built here; the else
		// branch just refreshes an existing one.
		if (mAdapter == null) {
			mAdapter = new SelectSkillAdapter(this, setDate());
		} else {
			mAdapter.notifyDataSetChanged();
		}
		select_skill_listview.setAdapter(mAdapter);
	}

	private ArrayList<SelectSkillBean> setDate() {
		SelectSkillBean bean = null;
		ArrayList<SelectSkillBean> list = new ArrayList<SelectSkillBean>();
		// Row i pairs the i-th name, icon and description; for example, row 2 gets skill_name[2],
		// index_03 and skill_info[2].
		for (int i = 0; i < skill_iv.length; i++) {
			bean = new SelectSkillBean();
			bean.skill_name = skill_name[i];
			bean.skill_iv = skill_iv[i];
			bean.skill_info = skill_info[i];
			list.add(bean);
		}

		if (list == null)
			list = null;
		return list;

	}

	@Override
	protected void onDestroy() {
		skill_name = null;
		skill_info = null;
		skill_iv = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		select_skill_listview = null;

		super.onDestroy();

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = null;
			if (position == 0) {
				intent = new Intent(SelectskillsActivity.this,
						AdventureActivity.class);

			} else if (position == 1) {
				intent = new Intent(SelectskillsActivity.this,
						SkillTalkActivity.class);

			} else if (position == 2) {
				// The category value is the list position minus one: position 2 sends "1", and so
				// on up to position 5 sending "4", all under the "category" key.
				Bundle bundle = new Bundle();
				intent = new Intent(SelectskillsActivity.this,
						AddskillsActivity.class);
				bundle.putString("category", "1");
				intent.putExtras(bundle);

			} else if (position == 3) {
				Bundle bundle = new Bundle();
				intent = new Intent(SelectskillsActivity.this,
						AddskillsActivity.class);
				bundle.putString("category", "2");
				intent.putExtras(bundle);

			} else if (position == 4) {
				Bundle bundle = new Bundle();
				intent = new Intent(SelectskillsActivity.this,
						AddskillsActivity.class);
				bundle.putString("category", "3");
				intent.putExtras(bundle);

			} else if (position == 5) {
				Bundle bundle = new Bundle();
				intent = new Intent(SelectskillsActivity.this,
						AddskillsActivity.class);
				bundle.putString("category", "4");
				intent.putExtras(bundle);
			}
			// The analytics event is sent after the next screen is started, and it records only
			// that a category was picked, not which one.
			SelectskillsActivity.this.startActivity(intent);
			// 友盟统计选中技能的分类
			MobclickAgent.onEvent(SelectskillsActivity.this,
					"choice_skills_type_event");
		}
	};

	private View.OnClickListener mOncliClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the top-left back icon is registered with this listener, so it simply closes
			// the screen.
			case R.id.left_top_bt:
				finish();
				break;
			}

		}
	};

}
