/*
 * Shows the user's skills as rows added one by one to a LinearLayout, reloading them every time
 * the screen resumes. getMineSkills fetches getUserSkills on the serial executor behind a
 * cancelable Indicator and hands a non-null result to setAdapter. setAdapter rebuilds every row
 * and attaches click and long-click listeners, which read the row's MineSkillsBean from its view
 * tag. A long press leads to a confirm dialog and toDeleteSkills. When the server reports status
 * "1", reflesh clears the rows and reloads. The plus button needs both phone verification and
 * ApplicationEx.USER_INFO_INTERGRITY equal to 1. onDestroy nulls the container, and onPostExecute
 * checks for that.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.MineSkillsBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.MineFragSkillsAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MySkillActivity extends BaseActivity {

	ImageView noskill;//没有能力的时候展示照片

	private HeaderView header = null;// 头部布局对象

	private MineFragSkillsAdapter adapter;

	/**
	 * A plain LinearLayout, so every row view is created up front with no recycling.
	 */
	private LinearLayout skillsListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_skill);
		init();
	}

	/**
	 * 实例化一些控件，并定义监听
	 */
	private void init() {
		header = new HeaderView(this);
		header.titleTV.setText("我的技能");
		header.leftBtn.setOnClickListener(myskillClick);
		header.rightBtn.setImageResource(R.drawable.ima_06);

		noskill = (ImageView) findViewById(R.id.no_skill);
	
		header.rightBtn.setOnClickListener(myskillClick);
		skillsListView = (LinearLayout) findViewById(R.id.mine_skill_listview);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getMineSkills();
	}
	
	public void setAdapter(ArrayList<MineSkillsBean> result) {
		// Removing old children first keeps repeated loads from stacking rows: a result of 3 items
		// always leaves exactly 3 children, and an empty result leaves none.
		skillsListView.removeAllViews();
		if (adapter == null) {
			adapter = new MineFragSkillsAdapter(MySkillActivity.this,
			 result);
		}else{
			adapter.notifyDataSetChanged();
		}
		// A fresh adapter is built around this result each call, and the rows below are taken from
		// it.
		adapter = new MineFragSkillsAdapter(MySkillActivity.this, result);
			
			for(int i = 0; i < result.size(); i++){
				// A null convertView forces a new view for every row. Both listeners take the bean
				// from the view's tag, and a row without one is ignored.
				View currentView = adapter.getView(i, null, null);
				currentView.setOnClickListener(listItemClick);
				currentView.setOnLongClickListener(listItemlongclick);
				skillsListView.addView(currentView);
			}
	}

	private View.OnClickListener myskillClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 技能界面
			int i = v.getId();
			switch (i) {
			case R.id.header_left_btn:// 返回键
				MySkillActivity.this.finish();
				break;
			case R.id.header_right_btn:// 能力填写加号
				// 跳转到填写技能区
				boolean b = CommonUtils.getInstance().getIsVerify(MySkillActivity.this);
				if (!b) {
					Toast.makeText(MySkillActivity.this, "请先完成手机验证",
							Toast.LENGTH_SHORT).show();
				}else{
					// Only a value of exactly 1 opens the skill picker; any other value shows the
					// incomplete-profile toast.
					if (ApplicationEx.USER_INFO_INTERGRITY == 1) {
						Intent i1 = new Intent();
						i1.setClass(MySkillActivity.this,
								SelectskillsActivity.class);
						startActivity(i1);
					}
					else{
						Toast.makeText(MySkillActivity.this,"资料不完整喔！到'我的'界面完善后再发技能吧", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirming closes this screen instead of opening a verification screen.
	 */
	private void showVerifyPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MySkillActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private View.OnClickListener listItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a bean tag the click does nothing.
			MineSkillsBean bean = (MineSkillsBean) v.getTag();
			if (bean != null) {
				Intent intent = new Intent();
				intent.putExtra("id", bean.id);
				intent.setClass(MySkillActivity.this,
						MineSkillsInfoActivity.class);
				startActivity(intent);
			}
		}

	};
	
	/**
	 * 长按listitem提醒用户删除能力
	 */
	private View.OnLongClickListener listItemlongclick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
             MineSkillsBean bean = (MineSkillsBean) v.getTag();
			if (bean != null) {
				
				showDeleteDialog(bean.id);
				// consume the event so the item click does not also fire
				return true;
			}
			// Returning false leaves a long press on an untagged row to the usual click handling.
			return false;
		}

	};

	/**
	 * The id is final so the confirm button's callback can use it after the dialog is shown.
	 */
	private void showDeleteDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示");
		builder.setMessage("确定删除该技能？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				toDeleteSkills(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Clearing the rows before reloading makes the deleted skill disappear at once rather than
	 * after the request returns.
	 */
	private void reflesh() {
		if (skillsListView != null) {
			skillsListView.removeAllViews();
		}
		getMineSkills();
	}

	private void getMineSkills() {
		// The serial executor makes successive loads run one after another, so a later resume's
		// result is applied after an earlier one.
		new CancelFrameworkService<Void, Void, ArrayList<MineSkillsBean>>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MySkillActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected ArrayList<MineSkillsBean> doInBackground(Void... params) {
				ArrayList<MineSkillsBean> info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserSkills();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(ArrayList<MineSkillsBean> result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				// The activity may have been destroyed while the request ran, because onDestroy
				// sets this field to null.
				if (skillsListView == null) {
					return;
				}
				if (result != null) {
					if(!result.isEmpty()){
						noskill.setVisibility(View.GONE);
						setAdapter(result);
					}else{
						noskill.setVisibility(View.VISIBLE);
						setAdapter(result);
					}
				} else {
					Toast.makeText(MySkillActivity.this, "获取信息失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	private void toDeleteSkills(final long id) {
		// The skill id reaches doInBackground as params[0] through the varargs of
		// executeOnExecutor.
		CancelFrameworkService<Long, Void, StatusBean> request = new CancelFrameworkService<Long, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MySkillActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(Long... params) {
				// Each caught exception leaves data null, which onPostExecute reports with the
				// generic failure toast.
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					data = mSeckeyPlatformService.deleteSkills(params[0]);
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
					// A case-insensitive "1" means the delete succeeded and triggers a reload; any
					// other code shows the server's message text.
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(MySkillActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						reflesh();
					} else {
						Toast.makeText(MySkillActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MySkillActivity.this, "请求失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		// The running task is passed to the base class's autoCancel, with id as its single
		// argument.
		autoCancel(request.executeOnExecutor(getNetworkExecutor(), id));
	}
	@Override
	protected void onDestroy() {
		// Releasing the adapter and the row views here, and nulling the container, is what the
		// null check in onPostExecute depends on.
		super.onDestroy();
		if (adapter != null) { 
			adapter.clear();
			adapter = null;
		}
		if(skillsListView != null){
			skillsListView.removeAllViews();
			
			skillsListView = null;
		}
	}
}
