/*
 * Runs an Android screen where a user creates or edits a chat-type skill listing: sale or change
 * type, a recommendation grade, ways of talking, topics picked from a server list, name,
 * description, notice and a price option, then sends it to the platform service. onCreate picks
 * the mode from the intent extras. When "isSend" is "updateSkills", it fetches the saved skill and
 * only then loads the price spinner and topic list and fills the form. With no extras, it loads
 * the spinner and topics at once. Picked topics travel from the picker's adapter into topicList,
 * then into select_list, and are joined into the gambit string sent with the request. initView
 * must run first because it loads topic_number, which the spinner and price lookup read.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.ui.SkillTalkAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 说技能界面
 */

public class SkillTalkActivity extends BaseActivity {

	/**
	 * 1 means sale type: the phone layout and price row are shown and the spinner price is sent. 2
	 * means change type: the other layout is shown and price is sent as "0". initView switches
	 * this to 2 before the user sees the screen.
	 */
	private int currentSkillsType = 1; // 1:talk_as_sale，2:talk_as_change

	/**
	 * Button
	 */
	private Button talk_as_sale = null;// 我可以出售技能:技能类型选项
	private Button talk_as_change = null;// 我可以修改技能:技能类型选项
	private Button talk_qingxi = null;// 轻吸 推荐指数
	private Button talk_center = null;// 中 推荐指数
	private Button talk_top = null;// 顶 推荐指数
	private Button talk_as_add_btn = null;// 说技能上架

	private Button talk_character = null; // 文字交流
	private Button talk_voice = null; // 语音交流
	private Button talk_picture = null; // 图片交流
	private Button talk_video = null; // 视频交流
	private Button talk_select_topic = null; // 选择话题

	/**
	 * Spinner
	 */
	private Spinner talk_pricestyle_sp = null;// 价格方式(有按时间/按局)

	/**
	 * EditText
	 */
	private EditText talk_as_name = null; // 编辑技能名称
	private EditText talk_as_detail = null; // 描述技能
	private EditText talk_as_note = null; // 购买须知

	/**
	 * HDialog
	 */
	private HDialog mHDialog;

	/**
	 * HDialog
	 */
	private HDialog mTalkDialog = null;

	/**
	 * ImageView
	 */
	private ImageView left_iv = null;// 标题栏左边图标

	/**
	 * TextView
	 */
	private TextView title = null;// 标题

	/**
	 * String[]
	 */
	private String[] topic_number = null;// 技能价格(局/分钟)

	/**
	 * ArrayAdapter<String>
	 */
	private ArrayAdapter<String> topicAdapter = null;// 局/分钟

	/**
	 * boolean
	 */
	private boolean IsUpdateSkills = false;// 是否更新技能 true:更新技能

	/**
	 * String
	 */
	private String categoryid = Constant.SKILL_CHAT;// 技能类型
	/**
	 * Sent unchanged as the time_type of every add and update request; nothing in this class
	 * reassigns it.
	 */
	private String time_type = "1\u5206\u949f";// 按时间/按局
	/**
	 * Set only in update mode from the "skillsID" extra. It is sent as the first update parameter
	 * and reused when the detail fetch is retried.
	 */
	private int skillsID;// 更新技能ID

	/**
	 * ArrayList
	 */
	private ArrayList<SkillTalkBean> talk_list = null;

	/**
	 * ChangGameSkillBean
	 */
	private ChangGameSkillBean skillBean = null;

	/**
	 * View.OnClickListener
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All buttons registered in initView share this one listener, so each id needs its own
			// case here.
			switch (v.getId()) {
			case R.id.talk_as_sale: // 我可以出售技能
				// The guard skips the layout work when the user taps the type that is already
				// active. changeSkillTypeState(true) selects the sale button and deselects the
				// change button.
				if (currentSkillsType != 1) {
					currentSkillsType = 1;
					phoneLayout.setVisibility(View.VISIBLE);
					otherGameWayLayout.setVisibility(View.GONE);
					changeSkillTypeState(true);
					// The price row is visible only for sale type, which matches addSkills sending
					// the spinner price only when the type is 1.
					findViewById(R.id.skills_talk_time_price).setVisibility(View.VISIBLE);
					findViewById(R.id.skills_talk_ll).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.talk_as_change: // 我可以修改技能
				if (currentSkillsType != 2) {
					currentSkillsType = 2;
					phoneLayout.setVisibility(View.GONE);
					otherGameWayLayout.setVisibility(View.VISIBLE);
					changeSkillTypeState(false);
					findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);
					findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);
				}
				break;

			case R.id.talk_qingxi: // 轻吸 推荐指数
				// The three grade buttons behave as a radio group: each tap selects exactly one,
				// and addSkills reads which one it is.
				changTiMuState(true, false, false);
				break;
			case R.id.talk_center: // 中 推荐指数
				changTiMuState(false, true, false);
				break;
			case R.id.talk_top: // 顶 推荐指数
				changTiMuState(false, false, true);
				break;

			case R.id.talk_character: // 文字交流
				// The way buttons toggle on their own, so any number of them can be selected at
				// once.
				changTalkStyle(talk_character);
				break;
			case R.id.talk_voice: // 语音交流
				changTalkStyle(talk_voice);
				break;
			case R.id.talk_picture: // 图片交流
				changTalkStyle(talk_picture);
				break;
			case R.id.talk_video: // 视频交流
				changTalkStyle(talk_video);
				break;

			case R.id.talk_select_topic: // 选择话题

				// This branch runs only while a picker adapter still exists, which means the
				// picker was last closed by its confirm button. The back icon and the Back key set
				// mAdapter to null. Both selection lists are emptied before the new dialog opens.
				if (mAdapter != null) {
					mAdapter.clear();
					if (select_list != null) {
						select_list.clear();
					}
					if (topicList != null) {
						topicList.clear();
					}
				}
				// If the topic list has not arrived yet, this triggers a refetch and a wait toast
				// instead of opening the dialog.
				setTalkSelectDialog(talk_list);
				break;

			case R.id.talk_as_add_btn: // 说技能上架
				// IsUpdateSkills becomes true only in onCreate for update mode, so the same submit
				// button either creates or edits.
				if (IsUpdateSkills) {
					UpdateSkills();
				} else {
					addSkills();
				}
				break;

			case R.id.left_top_bt: // 退出页面
				exitOption();
				break;

			}
		}
	};

	/**
	 * SkillTalkAdapter
	 */
	private SkillTalkAdapter mAdapter = null;

	/**
	 * ImageView
	 */
	private ImageView talk_back_btn = null; // 退出选择话题
	/**
	 * Button
	 */
	private Button skill_talk_select_bt = null; // 确定选择话题
	/**
	 * WrapGridView
	 */
	private WrapGridView skill_talk_select_gv = null;

	/**
	 * ArrayList
	 */
	private ArrayList<Boolean> topicList = null;
	private ArrayList<String> select_list = null;

	/**
	 * LinearLayout
	 */
	private LinearLayout phoneLayout;// 手机可刷技能 主页面
	private LinearLayout otherGameWayLayout;// 其他游戏达人可修改技能 主页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_skills_layout);
		initView();

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Update mode: the form stays empty until getChangeSkillsInfo returns, and the submit
			// button text changes to reflect editing.
			if (mBundle.getString("isSend").equals("updateSkills")) { // 修改技能
				IsUpdateSkills = true;
				skillsID = mBundle.getInt("skillsID");
				getChangeSkillsInfo(skillsID);
				talk_as_add_btn.setText("修改技能");
			}
		} else { // 添加技能
			// Add mode loads the spinner and topics right away. In update mode these two calls
			// wait until skillBean is set, because both read it.
			setTopicNumberSpinner();
			getTalkDate();
		}
	}

	/**
	 * 添加新技能
	 * 
	 */
	private void addSkills() {

		// Sale-type listings require USER_INFO_INTERGRITY to be 1; otherwise a dialog offers to
		// open MyInfoActivity and nothing is sent. Change-type listings skip this check.
		if (currentSkillsType == 1 && ApplicationEx.USER_INFO_INTERGRITY != 1) {
			mHDialog = HDialogHelper.creatSimpleHDialog(SkillTalkActivity.this, "",
					"完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// sdialog_getdetail is the dialog's confirm button. Any other click
							// only closes the dialog.
							if (v.getId() == R.id.sdialog_getdetail) {
								Intent mIntent = new Intent();
								mIntent.setClass(SkillTalkActivity.this, MyInfoActivity.class);
								startActivity(mIntent);
								mHDialog.cancel();
							} else {
								mHDialog.cancel();
							}
						}
					});
			mHDialog.show();
		} else {
			String skillname = talk_as_name.getText().toString();
			String details = talk_as_detail.getText().toString();
			String notice = talk_as_note.getText().toString();
			// The price is the text of the selected spinner entry; for type 2 it is replaced by
			// "0" just below.
			String price = talk_pricestyle_sp.getSelectedItem().toString();

			String type = "1";
			if (currentSkillsType == 2) {
				type = "2";
				price = "0";
			}

			// The grade falls through to "3" whenever neither qingxi nor center is selected. Since
			// changTiMuState keeps exactly one selected, that case means top.
			String grade = "1"; // default
			if (talk_qingxi.isSelected()) {
				grade = "1";
			} else if (talk_center.isSelected()) {
				grade = "2";
			} else {
				grade = "3";
			}

			// Builds the selected way codes in fixed order, joined by "、". For example, text plus
			// picture gives "1、3", and voice alone gives "2".
			String way = ""; // default
			if (talk_character.isSelected()) {
				way += "1";
			}
			if (talk_voice.isSelected()) {
				if (!"".equals(way)) {
					way += "、2";
				} else {
					way += "2";
				}
			}
			if (talk_picture.isSelected()) {
				if (!"".equals(way)) {
					way += "、3";
				} else {
					way += "3";
				}
			}
			if (talk_video.isSelected()) {
				if (!"".equals(way)) {
					way += "、4";
				} else {
					way += "4";
				}
			}

			// For sale type the built string is discarded and way is always "2", so the way
			// buttons only affect type 2 requests.
			if (currentSkillsType != 2) {
				way = "2";
			}

			// setTalkInfo rebuilds select_list from the confirmed picker flags when there are any.
			// An empty result blocks the request and shows a toast instead.
			String gambit = setTalkInfo();
			if (TextUtils.isEmpty(gambit)) {
				Toast.makeText(SkillTalkActivity.this, "您还没有选择话题", Toast.LENGTH_SHORT).show();
			} else {
				// The indicator shows in onPreExecute, the request runs in doInBackground, and
				// onPostExecute handles the result on the UI thread.
				new CancelFrameworkService<String, Void, StatusBean>() {
					private Indicator dialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (dialog == null) {
							dialog = new Indicator(SkillTalkActivity.this);
						}
						dialog.show();
					}

					@Override
					protected StatusBean doInBackground(String... params) {

						StatusBean mBeanList = null;
						try {
							// The params indexes must match the array order given to
							// executeOnExecutor. Any exception leaves the result null, so
							// onPostExecute only dismisses the indicator and shows no message.
							createSeckeyPlatformService();
							mBeanList = mSeckeyPlatformService.doAddSkillsTalk(params[0], params[1], params[2],
									params[3], params[4], params[5], params[6], params[7], params[8], params[9]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return mBeanList;
					}

					@Override
					protected void onPostExecute(StatusBean result) {
						super.onPostExecute(result);
						dialog.dismiss();

						if (result != null) {
							// A status code of "1" means success: the server message is shown and
							// the screen closes. Any other code shows the message and keeps the
							// form for correction.
							if (result.statuscode.equalsIgnoreCase("1")) {

								Toast.makeText(SkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
								SkillTalkActivity.this.finish();
							} else {
								Toast.makeText(SkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					protected void onCancelled(StatusBean result) {
						super.onCancelled(result);
					}
				}.executeOnExecutor(getSerialExecutor(), new String[] { type, grade, way, skillname, details,
						notice, categoryid, price, time_type, gambit });

				// This log runs right after the task is scheduled, before the request has
				// finished.
				DLog.e("addSkills", "[type:" + type + ",grade:" + grade + ",way:" + way + ",skillname:" + skillname
						+ ",details:" + details + ",notice:" + notice + ",categoryid:" + categoryid + ",price:"
						+ price + ",time_type:" + time_type + ",gambit:" + gambit + "]");
			}
		}
	}

	/**
	 * 更新原有技能
	 * 
	 */
	private void UpdateSkills() {

		// The checks and field gathering repeat addSkills exactly. The differences are the update
		// call, the extra skillsID parameter and the refresh flag set on success.
		if (currentSkillsType == 1 && ApplicationEx.USER_INFO_INTERGRITY != 1) {
			mHDialog = HDialogHelper.creatSimpleHDialog(SkillTalkActivity.this, "",
					"完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.sdialog_getdetail) {
								Intent mIntent = new Intent();
								mIntent.setClass(SkillTalkActivity.this, MyInfoActivity.class);
								startActivity(mIntent);
								mHDialog.cancel();
							} else {
								mHDialog.cancel();
							}
						}
					});
			mHDialog.show();
		} else {
			String skillname = talk_as_name.getText().toString();
			String details = talk_as_detail.getText().toString();
			String notice = talk_as_note.getText().toString();
			String price = talk_pricestyle_sp.getSelectedItem().toString();

			String type = "1";
			if (currentSkillsType == 2) {
				type = "2";
				price = "0";
			}

			String grade = "1"; // default
			if (talk_qingxi.isSelected()) {
				grade = "1";
			} else if (talk_center.isSelected()) {
				grade = "2";
			} else {
				grade = "3";
			}

			String way = ""; // default
			if (talk_character.isSelected()) {
				way += "1";
			}
			if (talk_voice.isSelected()) {
				if (!"".equals(way)) {
					way += "、2";
				} else {
					way += "2";
				}
			}
			if (talk_picture.isSelected()) {
				if (!"".equals(way)) {
					way += "、3";
				} else {
					way += "3";
				}
			}
			if (talk_video.isSelected()) {
				if (!"".equals(way)) {
					way += "、4";
				} else {
					way += "4";
				}
			}

			if (currentSkillsType != 2) {
				way = "2";
			}

			String gambit = setTalkInfo();
			if (TextUtils.isEmpty(gambit)) {
				Toast.makeText(SkillTalkActivity.this, "您还没有选择话题", Toast.LENGTH_SHORT).show();
			} else {
				new CancelFrameworkService<String, Void, StatusBean>() {
					private Indicator dialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (dialog == null) {
							dialog = new Indicator(SkillTalkActivity.this);
						}
						dialog.show();
					}

					@Override
					protected StatusBean doInBackground(String... params) {

						StatusBean mBeanList = null;
						try {
							// The parameters are shifted by one compared with addSkills: params[0]
							// is skillsID and params[1] is type.
							createSeckeyPlatformService();
							mBeanList = mSeckeyPlatformService.doChangeSkillsTalk(params[0], params[1], params[2],
									params[3], params[4], params[5], params[6], params[7], params[8], params[9],
									params[10]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return mBeanList;
					}

					@Override
					protected void onPostExecute(StatusBean result) {
						super.onPostExecute(result);
						dialog.dismiss();

						if (result != null) {
							if (result.statuscode.equalsIgnoreCase("1")) {

								Toast.makeText(SkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
								// Only an update sets the shared static refreshMySkill flag before
								// finishing; addSkills leaves it alone.
								Constant.refreshMySkill = true;
								SkillTalkActivity.this.finish();
							} else {
								Toast.makeText(SkillTalkActivity.this, result.message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					protected void onCancelled(StatusBean result) {
						super.onCancelled(result);
					}
				}.executeOnExecutor(getSerialExecutor(), new String[] { skillsID + "", type, grade, way, skillname,
						details, notice, categoryid, price, time_type, gambit });

				DLog.e("addSkills", "[type:" + type + "skillsID:" + skillsID + ",grade:" + grade + ",way:" + way
						+ ",skillname:" + skillname + ",details:" + details + ",notice:" + notice + ",categoryid:"
						+ categoryid + ",price:" + price + ",time_type:" + time_type + ",gambit:" + gambit + "]");
			}
		}
	}

	/**
	 * 获取待修改技能的详情,失败时重新获取
	 * 
	 * @param skillID
	 */
	public void getChangeSkillsInfo(final int skillID) {
		// Runs on getNetworkExecutor. Each listed exception is caught and turns into a null
		// result.
		new CancelFrameworkService<Integer, Void, ChangGameSkillBean>() {
			private Indicator indicator;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (indicator == null) {
					indicator = new Indicator(SkillTalkActivity.this);
				}
				indicator.show();
			}

			@Override
			protected ChangGameSkillBean doInBackground(Integer... params) {
				ChangGameSkillBean mBeanList = null;
				try {
					createSeckeyPlatformService();
					mBeanList = mSeckeyPlatformService.getSkillsGameInfo(params[0]);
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
				return mBeanList;
			}

			@Override
			protected void onPostExecute(ChangGameSkillBean result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result != null) {

					// skillBean must be stored before the two calls below, since
					// setTopicNumberSpinner and getTalkDate's callback read it.
					skillBean = result;
					setTopicNumberSpinner();
					getTalkDate();
					setChangeSkillsInfo(result);
				} else {
					// On failure the method calls itself again with the skillsID field, with no
					// delay or limit. Each retry shows a toast and a new indicator.
					getChangeSkillsInfo(skillsID);
					Toast.makeText(getApplicationContext(), "获取信息失败,重新获取中...", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				// Dismisses the indicator when the task is cancelled, so a cancelled fetch does
				// not leave the progress indicator showing.
				super.onCancelled();
				if (indicator != null) {
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), skillID);
	}

	/**
	 * 将修改技能的数据加入控件中显示
	 * 
	 * @param result
	 */
	private void setChangeSkillsInfo(ChangGameSkillBean result) {

		// Only a type of "1" means sale; any other value, including null, is treated as change.
		if ("1".equals(result.type)) {
			currentSkillsType = 1;
			phoneLayout.setVisibility(View.VISIBLE);
			otherGameWayLayout.setVisibility(View.GONE);
			changeSkillTypeState(true);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.VISIBLE);
			findViewById(R.id.skills_talk_ll).setVisibility(View.VISIBLE);
		} else {
			phoneLayout.setVisibility(View.GONE);
			otherGameWayLayout.setVisibility(View.VISIBLE);
			currentSkillsType = 2;
			changeSkillTypeState(false);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);
			findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);
		}

		// A grade other than "1" or "2" selects top.
		if ("1".equals(result.grade)) { // 轻吸
			changTiMuState(true, false, false);
		} else if ("2".equals(result.grade)) { // 中
			changTiMuState(false, true, false);
		} else { // 顶
			changTiMuState(false, false, true);
		}

		// Each digit is tested with contains. For example, "1、3" selects the text and picture
		// buttons. Buttons are only ever set, never cleared, here.
		String way = result.way;
		if (way.contains("1")) {
			talk_character.setSelected(true);
		}
		if (way.contains("2")) {
			talk_voice.setSelected(true);
		}
		if (way.contains("3")) {
			talk_picture.setSelected(true);
		}
		if (way.contains("4")) {
			talk_video.setSelected(true);
		}

		talk_as_name.setText(result.skillname);
		talk_as_detail.setText(result.details);
		talk_as_note.setText(result.notice);
		// The saved topics stay chosen until the picker confirms another choice.
		if (setTalkGambit(result) != null) {
			// Arrays.asList gives a fixed-size list. Copying it into an ArrayList lets the topic
			// button's select_list.clear() work without throwing.
			select_list = new ArrayList<String>(Arrays.asList(setTalkGambit(result)));
		}

		// This runs after setTopicNumberSpinner's time_type match, so the price-based selection
		// replaces it.
		talk_pricestyle_sp.setSelection(getPriceIndex(result.price));
	}

	/**
	 * 根据标的位置,设置Spinner默认选项
	 * 
	 * @param price
	 * @return
	 */
	private int getPriceIndex(long price) {
		// A linear search for an entry whose text equals the price as a decimal string; price 20
		// matches an entry "20". With no match the first entry, index 0, is used.
		int mIndex = 0;
		for (int i = 0; i < topic_number.length; i++) {
			if (topic_number[i].equals(String.valueOf(price))) {
				mIndex = i;
				break;
			}
		}
		return mIndex;
	}

	/**
	 * 价格方式
	 */
	private void setTopicNumberSpinner() {
		// topic_number must already be loaded by initView; the adapter shows its entries as the
		// price options.
		topicAdapter = new ArrayAdapter<String>(SkillTalkActivity.this, R.layout.spinner_item_text, topic_number);
		topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		talk_pricestyle_sp.setAdapter(topicAdapter);

		// In update mode this selects the last entry whose text contains the saved time_type,
		// because the loop does not stop at the first match.
		if (IsUpdateSkills && skillBean != null && topic_number != null) {
			for (int i = 0; i < topic_number.length; i++) {
				if (topic_number[i].contains(skillBean.time_type)) {
					talk_pricestyle_sp.setSelection(i);
				}
			}
		}

	}

	/**
	 * 获取话题Http请求接口
	 */
	private void getTalkDate() {

		// Fetches the topic list on getSerialExecutor, the same executor the submit requests use.
		new CancelFrameworkService<Void, Void, ArrayList<SkillTalkBean>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<SkillTalkBean> doInBackground(Void... params) {

				ArrayList<SkillTalkBean> mReslut = null;
				createPublicPlatformService();
				try {
					mReslut = mPublicPlatformService.getSkillTalk();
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
				return mReslut;
			}

			@Override
			protected void onPostExecute(ArrayList<SkillTalkBean> result) {
				super.onPostExecute(result);

				// A null result leaves talk_list null, so the topic button refetches later. In
				// update mode the saved topics are marked isChoose.
				if (result != null) {
					talk_list = result;
					if (IsUpdateSkills) {
						setTalkIsChooseItem(skillBean);
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取话题失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(ArrayList<SkillTalkBean> result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getSerialExecutor());

	}

	private String[] setTalkGambit(ChangGameSkillBean result) {
		// An empty gambit gives null, so callers skip it. Otherwise it is split on "、", turning
		// "A、B" into ["A", "B"].
		return "".equals(result.gambit) ? null : result.gambit.split("、");
	}

	private void setTalkIsChooseItem(ChangGameSkillBean result) {

		String[] gamList = setTalkGambit(result);

		if (gamList != null) {
			for (int i = 0; i < talk_list.size(); i++) {
				for (int j = 0; j < gamList.length; j++) {
					// The match uses contains, so a saved piece "A" marks every topic whose name
					// contains "A".
					if (talk_list.get(i).name.contains(gamList[j])) {
						talk_list.get(i).isChoose = true;
					}
				}
			}
		}
	}

	/**
	 * 获取选择的话题
	 */
	private void getTalkInfo() {
		// This acts only after a picker confirm has set topicList. Position i in topicList is read
		// as the flag for talk_list item i.
		if (topicList != null) {
			select_list = new ArrayList<String>();
			for (int i = 0; i < topicList.size(); i++) {
				if (topicList.get(i)) {
					select_list.add(talk_list.get(i).name);
				}
			}
		}
	}

	/**
	 * Joins select_list with "、" between items: ["A", "B", "C"] becomes "A、B、C". A null or empty
	 * list yields "".
	 */
	private String setTalkInfo() {
		String gambit = "";
		getTalkInfo();
		if (select_list != null) {
			for (int i = 0; i < select_list.size(); i++) {
				if (i == (select_list.size() - 1)) {
					gambit += select_list.get(i);
				} else {
					gambit += select_list.get(i) + "、";
				}
			}
			return gambit;
		} else {
			return "";
		}
	}

	/**
	 * 选择话题 弹出框
	 * 
	 * @param list
	 */
	private void setTalkSelectDialog(ArrayList<SkillTalkBean> list) {
		// While topics are still loading, this starts another fetch instead of opening an empty
		// picker.
		if (list == null) {
			getTalkDate();
			Toast.makeText(getApplicationContext(), "话题获取中,请稍后...", Toast.LENGTH_SHORT).show();
		} else {

			View mDialog = this.getLayoutInflater().inflate(R.layout.skill_talk_select_layout, null);
			skill_talk_select_bt = (Button) mDialog.findViewById(R.id.skill_talk_select_bt); // 确定选择话题
			skill_talk_select_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming copies the adapter's flags into topicList but keeps mAdapter, so
					// the next topic tap takes the clearing branch in onClick.
					if (mAdapter != null) {
						topicList = mAdapter.getChooseTalkList();
						if (mTalkDialog != null) {
							mTalkDialog.dismiss();
							mTalkDialog = null;
						}
					}
				}
			});

			talk_back_btn = (ImageView) mDialog.findViewById(R.id.talk_back_btn); // 退出选择话题
			talk_back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The back icon drops the adapter without copying its flags, so topicList
					// keeps the last confirmed picks.
					if (mAdapter != null) {
						mAdapter.clear();
						mAdapter = null;
						skill_talk_select_gv = null;
					}
					if (mTalkDialog != null) {
						mTalkDialog.dismiss();
						mTalkDialog = null;
					}
				}
			});

			skill_talk_select_gv = (WrapGridView) mDialog.findViewById(R.id.skill_talk_select_gv);
			setDialogAdapter(skill_talk_select_gv, list);

			// A fresh dialog is built each time, so isShowing is false at this point and the
			// dialog is shown.
			mTalkDialog = new HDialog(this, R.style.detail_dialog);
			mTalkDialog.setContentView(mDialog, -1, -1, 0, 0);

			if (mTalkDialog.isShowing()) {
				mTalkDialog.dismiss();
			} else {

				mTalkDialog.show();
			}
		}

	}

	/**
	 * 选择话题WrapGridView加载Adapter项
	 * 
	 * @param mGridView
	 * @param list
	 */
	private void setDialogAdapter(WrapGridView mGridView, ArrayList<SkillTalkBean> list) {

		mAdapter = new SkillTalkAdapter(list, SkillTalkActivity.this);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * 切换交流方式按钮的选中状态
	 * 
	 * @param bt
	 */
	private void changTalkStyle(Button bt) {
		// Flips the selected state, so a second tap on the same button deselects it.
		if (bt.isSelected()) {
			bt.setSelected(false);
		} else {
			bt.setSelected(true);
		}
	}

	/**
	 * 接单类型：游戏达人可修改技能/手机可刷技能
	 * 
	 * @param selectedState
	 */
	private void changeSkillTypeState(boolean selectedState) {
		// Keeps the two type buttons mutually exclusive.
		talk_as_sale.setSelected(selectedState);
		talk_as_change.setSelected(!selectedState);
	}

	/**
	 * 
	 * 技能推荐指数
	 */
	private void changTiMuState(boolean leftState, boolean centerState, boolean rightState) {
		talk_qingxi.setSelected(leftState);
		talk_center.setSelected(centerState);
		talk_top.setSelected(rightState);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		talk_character = (Button) findViewById(R.id.talk_character);
		talk_voice = (Button) findViewById(R.id.talk_voice);
		talk_video = (Button) findViewById(R.id.talk_video);
		talk_picture = (Button) findViewById(R.id.talk_picture); // 图片交流
		talk_select_topic = (Button) findViewById(R.id.talk_select_topic); // 选择话题
		phoneLayout = (LinearLayout) findViewById(R.id.phone_ll);
		otherGameWayLayout = (LinearLayout) findViewById(R.id.other_game_way);
		phoneLayout.setVisibility(View.GONE);
		otherGameWayLayout.setVisibility(View.VISIBLE);

		left_iv = (ImageView) findViewById(R.id.left_top_bt);
		title = (TextView) findViewById(R.id.center_top_name_tv);
		title.setText("随便聊");

		talk_as_name = (EditText) findViewById(R.id.talk_as_name); // 编辑技能名称
		talk_as_detail = (EditText) findViewById(R.id.talk_as_detail); // 描述技能
		talk_as_note = (EditText) findViewById(R.id.talk_as_note); // 购买须知

		talk_as_sale = (Button) findViewById(R.id.talk_as_sale); // 我可以出售技能
		talk_as_change = (Button) findViewById(R.id.talk_as_change); // 我可以修改技能
		talk_qingxi = (Button) findViewById(R.id.talk_qingxi); // 轻吸 推荐指数
		talk_center = (Button) findViewById(R.id.talk_center); // 中 推荐指数
		talk_top = (Button) findViewById(R.id.talk_top); // 顶 推荐指数
		talk_as_add_btn = (Button) findViewById(R.id.talk_as_add_btn); // 说技能上架

		talk_pricestyle_sp = (Spinner) findViewById(R.id.talk_pricestyle_sp); // 价格方式(有按时间/按局)

		// With the default type of 1 this always runs, so the screen opens in change type with the
		// price row hidden.
		if (currentSkillsType != 2) {
			currentSkillsType = 2;
			changeSkillTypeState(false);
			findViewById(R.id.skills_talk_time_price).setVisibility(View.GONE);
			findViewById(R.id.skills_talk_ll).setVisibility(View.GONE);
		}

		// Defaults before any saved data arrives: change type, the qingxi grade, and text as the
		// only selected way.
		changeSkillTypeState(false);
		changTiMuState(true, false, false);

		changTalkStyle(talk_character);

		talk_select_topic.setOnClickListener(mOnClickListener); // 选择话题

		talk_character.setOnClickListener(mOnClickListener); // 文字交流
		talk_voice.setOnClickListener(mOnClickListener); // 声音交流
		talk_video.setOnClickListener(mOnClickListener); // 视频交流
		talk_picture.setOnClickListener(mOnClickListener); // 图片交流

		left_iv.setOnClickListener(mOnClickListener); // 退出

		talk_as_sale.setOnClickListener(mOnClickListener); // 我可以出售技能
		talk_as_change.setOnClickListener(mOnClickListener); // 我可以修改技能
		talk_qingxi.setOnClickListener(mOnClickListener); // 轻吸 推荐指数
		talk_qingxi.setOnClickListener(mOnClickListener);
		talk_center.setOnClickListener(mOnClickListener); // 中 推荐指数
		talk_top.setOnClickListener(mOnClickListener); // 顶 推荐指数
		talk_as_add_btn.setOnClickListener(mOnClickListener); // 说技能上架

		talk_as_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns when the name passes 9 characters; it neither trims the text nor
				// blocks submission.
				if (talk_as_name.getText().length() > 9) {
					Toast.makeText(getApplicationContext(), "技能名称已超出9个字长度", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Loaded at the end of initView, and read later by setTopicNumberSpinner and
		// getPriceIndex.
		topic_number = getResources().getStringArray(R.array.skill_talk_price_list); // 技能价格(局/分钟)

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the picker adapter, dialog, lists and cached data when the screen is destroyed.
		if (mAdapter != null) {
			mAdapter.clearTalkList();
			mAdapter.clear();
			mAdapter = null;
			skill_talk_select_gv = null;
		}
		if (mTalkDialog != null) {
			mTalkDialog.dismiss();
			mTalkDialog = null;
		}

		if (select_list != null) {
			select_list.clear();
			select_list = null;
		}
		if (topicList != null) {
			topicList.clear();
			topicList = null;
		}
		topic_number = null;
		if (topicAdapter != null) {
			topicAdapter = null;
		}
		talk_list = null;
		talk_pricestyle_sp = null;
		skillBean = null;
	}

	/**
	 * 退出界面
	 */
	private void exitOption() {
		// Asks before leaving, because the form is not saved; only the confirm button finishes the
		// screen.
		mHDialog = HDialogHelper.creatSimpleHDialog(SkillTalkActivity.this, "", "退出将不保存技能，是否退出？", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.sdialog_getdetail) {
					finish();
					mHDialog.cancel();
				} else {
					mHDialog.cancel();
				}
			}
		});
		mHDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open topic picker and discards its adapter; otherwise it opens the exit
		// dialog. The key is not passed to super.onKeyDown, so leaving the screen goes through
		// that dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAdapter != null) {
				mAdapter.clear();
				mAdapter = null;
				skill_talk_select_gv = null;
			}

			if (mTalkDialog != null && mTalkDialog.isShowing()) {
				mTalkDialog.dismiss();
				mTalkDialog = null;
			} else {
				exitOption();// 退出当前界面
			}

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
