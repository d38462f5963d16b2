/*
 * Manages the user's saved phrases: it lists them, adds one through a popup form and deletes one
 * after a long press and a confirmation dialog. The phrases live in the shared
 * ApplicationEx.phraseList, and the adapter reads that list directly, so each change to it is
 * followed by notifyDataSetChanged. Fetching, adding and deleting each run as a background task on
 * the network executor behind a progress indicator. Results are applied to the shared list only in
 * the task's completion callback. The fetch runs only when the shared list is null or empty.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.PhraseAnalysis;
import com.zenberio.bean.PhraseBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PhraseSettingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ListView phraseLv;
	private MineHeader mMineHeader;
	private PopupWindow addPhraseWindow;
	/**
	 * Popup form content, inflated once in initView and reused by showWindow; phraseEt and the two
	 * buttons are looked up inside it, not in the activity layout.
	 */
	private View view;
	private EditText phraseEt;
	private Button cancelBtn;
	private Button confirmBtn;
	private PhraseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phrase_setting_layout);
		// initView must find phraseLv before setData binds it, and setData creates the shared list
		// when it is null, so the screen shows the cached phrases, or an empty list, while a fetch
		// is pending.
		initView();
		getData();
		setData();

	}

	private void initView() {
		view = LayoutInflater.from(this).inflate(R.layout.add_phrase_layout,
				null);
		phraseLv = (ListView) findViewById(R.id.phrase_lv);

		mMineHeader = new MineHeader(this);
		mMineHeader.titleTV.setText("常用语设置");
		mMineHeader.leftTV.setImageResource(R.drawable.ima_16);
		mMineHeader.rightTV.setImageResource(R.drawable.ima_06);
		mMineHeader.leftTV.setOnClickListener(this);
		mMineHeader.rightTV.setOnClickListener(this);

		phraseEt = (EditText) view.findViewById(R.id.edit_text);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void getData() {
		// Fetches only when nothing is cached; a non-empty list from earlier is shown as it is and
		// is not refreshed here.
		if (ApplicationEx.phraseList == null
				|| ApplicationEx.phraseList.size() == 0) {
			new CancelFrameworkService<Void, Void, PhraseAnalysis>() {
				private Indicator dialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = new Indicator(PhraseSettingActivity.this);
					dialog.show();
				}

				protected void onPostExecute(PhraseAnalysis result) {
					super.onPostExecute(result);
					dialog.dismiss();
					if (result == null) {
						Toast.makeText(PhraseSettingActivity.this, "获取常用语失败，请重试", 0)
								.show();
					} else {
						if (result.state == 0) { // 还没有常用语
							Toast.makeText(PhraseSettingActivity.this,
									"您还没有添加过任何常用语", 0).show();
						} else { // 有常用语
							// Replaces the contents of the shared list rather than the reference,
							// then setData binds a new adapter over that same list.
							ApplicationEx.phraseList.clear();
							ApplicationEx.phraseList.addAll(result.phraseList);
							setData();
						}
					}
				}

				@Override
				protected PhraseAnalysis doInBackground(Void... params) {
					PhraseAnalysis list = null;
					// Any of the listed exceptions is logged and leaves list null, which
					// onPostExecute reports as a failed fetch.
					try {
						createPublicPlatformService();
						list = mPublicPlatformService.getPhrase();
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
					return list;
				}
			}.executeOnExecutor(getNetworkExecutor());
		}
	}

	private void setData() {
		if (ApplicationEx.phraseList == null) {
			ApplicationEx.phraseList = new ArrayList<PhraseBean>();
		}
		mAdapter = new PhraseAdapter(ApplicationEx.phraseList);
		phraseLv.setAdapter(mAdapter);
		phraseLv.setOnItemLongClickListener(this);
	}

	class PhraseAdapter extends BaseAdapter {

		/**
		 * Same list object as ApplicationEx.phraseList, not a copy, so changes made elsewhere
		 * appear after notifyDataSetChanged.
		 */
		private ArrayList<PhraseBean> phraseList;

		public PhraseAdapter(ArrayList<PhraseBean> list) {
			this.phraseList = list;
		}

		@Override
		public int getCount() {
			return phraseList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView contentTv;
			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhraseSettingActivity.this)
						.inflate(R.layout.skill_spinner_item_text, null);
				contentTv = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(contentTv);
			} else {
				contentTv = (TextView) convertView.getTag();
			}

			contentTv.setText(phraseList.get(position).content);
			return convertView;
		}
	}

	/**
	 * phraseId is the server id of the pressed phrase; on confirm it becomes its decimal string,
	 * so 42 becomes "42", which deletePhrase sends and later parses back to find the entry.
	 */
	private void deleteMsgDialog(final int phraseId) {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.screen_edit_message_delete_tiptitle_string)
				.setMessage(
						R.string.screen_edit_message_delete_tipmessage_string)
				.setPositiveButton(R.string.Ensure,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deletePhrase(new StringBuilder(String
										.valueOf(phraseId)).toString());
							}
						})
				.setNegativeButton(R.string.Cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_left:
			finish();
			break;
		case R.id.mine_right:
			showWindow();
			break;
		case R.id.cancel_btn:
			// The popup exists at this point because these buttons live in its content, which is
			// only shown after showWindow creates it.
			addPhraseWindow.dismiss();
			break;
		case R.id.confirm_btn:
			// Emptiness is checked on the trimmed text, so input of only spaces is rejected, but
			// the untrimmed text is what gets sent and stored.
			String content = phraseEt.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "常用语不能用空", 0).show();
			} else {
				addPhrase(phraseEt.getText().toString());
			}
			break;
		}
	}

	private void addPhrase(String phrase) {
		new CancelFrameworkService<String, Void, PhraseAnalysis>() {
			private Indicator dialog;
			// Set in doInBackground from the argument and read in onPostExecute to build the new
			// entry; only the id is taken from the reply.
			String content;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(PhraseSettingActivity.this);
				dialog.show();
			}

			protected void onPostExecute(PhraseAnalysis result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// The popup is closed and the field is cleared on success and on failure alike, so
				// a failed phrase must be typed again.
				addPhraseWindow.dismiss();
				phraseEt.setText("");
				if (result != null && result.state == 1) {
					PhraseBean bean = new PhraseBean();
					bean.id = result.phraseId;
					bean.content = content;
					// Inserted at index 0 so the new phrase appears at the top of the list.
					ApplicationEx.phraseList.add(0, bean);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(PhraseSettingActivity.this, "提交常用语失败，请重试",
							0).show();
				}

			}

			@Override
			protected PhraseAnalysis doInBackground(String... params) {
				PhraseAnalysis mPhraseAnalysis = null;
				try {
					content = params[0];
					createPublicPlatformService();
					mPhraseAnalysis = mPublicPlatformService
							.addPhrase(content);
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
				return mPhraseAnalysis;
			}
		}.executeOnExecutor(getNetworkExecutor(), phrase);
	}

	private void showWindow() {
		// Built on first use and reused afterwards; it is focusable so the EditText can take
		// keyboard input.
		if (addPhraseWindow == null) {
			addPhraseWindow = new PopupWindow(view,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addPhraseWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xFFFFFF);
			addPhraseWindow.setBackgroundDrawable(dw);
			addPhraseWindow.setOutsideTouchable(false);
		}
		// The list view serves as the anchor, and the popup is centred over the window.
		addPhraseWindow.showAtLocation((View) findViewById(R.id.phrase_lv),
				Gravity.CENTER, 0, 0);
	}

	private void deletePhrase(String ids) {

		new CancelFrameworkService<String, Void, Integer>() {
			private Indicator dialog;
			// Shadows the method parameter; it is filled from params[0] in doInBackground and
			// parsed back to an int in onPostExecute.
			String ids;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(PhraseSettingActivity.this);
				dialog.show();
			}

			@Override
			protected Integer doInBackground(String... params) {
				// Stays 0 when any of the listed exceptions is thrown, which onPostExecute reports
				// as a failed delete.
				int state = 0;
				try {
					ids = params[0];
					createPublicPlatformService();
					state = mPublicPlatformService.deletePhrase(ids);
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
				return state;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (result == 1) {
					int size = ApplicationEx.phraseList.size();
					// Removes only the first entry whose id equals the deleted id, then returns;
					// if none matches, the list is left as it is and no message is shown.
					for (int i = 0; i < size; i++) {
						PhraseBean bean = ApplicationEx.phraseList.get(i);
						if (bean.id == Integer.valueOf(ids)) {
							ApplicationEx.phraseList.remove(i);
							mAdapter.notifyDataSetChanged();
							return;
						}
					}
				} else {
					Toast.makeText(PhraseSettingActivity.this, "删除常用语失败，请重试",
							0).show();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), ids);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes the shared list directly, because the adapter shows that same list in
		// the same order.
		deleteMsgDialog(ApplicationEx.phraseList.get(position).id);
		return false;

	}

}
