/*
 * Screen where the user publishes a new truth-or-dare skill or edits an existing one. onCreate
 * builds the form and then loads the data it needs. In edit mode it first fetches the saved skill,
 * and that fetch then loads the topic-count list. Otherwise it loads only the list. The user's
 * choices are held in button selected flags and in the fields currentSkillsType, discount and
 * title_type. On submit, addSkills or UpdateSkills turns them into codes and sends them as one
 * positional string array to the platform service. The back key and the top-left button both ask
 * for confirmation before closing.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 真心话大冒险
 *
 */
public class AdventureActivity extends BaseActivity {
	/**
	 * Sale and transfer toggles; changeSkillTypeState keeps their selected flags opposite each
	 * other, matching currentSkillsType.
	 */
	private Button adventure_as_sale = null;
	private Button adventure_as_change = null;
	/**
	 * Three grade toggles; on submit they map to grade "1", "2" or "3", and the third is the
	 * fallback when neither of the first two is selected.
	 */
	private Button adventure_qingxi = null;
	private Button adventure_center = null;
	private Button adventure_top = null;
	private Button adventure_as_add_btn = null;
	/**
	 * Filled from the topic-count list; whichever item is chosen is copied into title_type.
	 */
	private Spinner adventure_pricestyle_sp = null;
	private EditText adventure_price = null;
	private EditText adventure_as_name = null;
	private EditText adventure_as_detail = null;
	private EditText adventure_as_note = null;
	private ImageView left_iv = null;
	private TextView title = null;

	/**
	 * Skill loaded in edit mode; setTopicNumberSpinner reads its time_type to preselect the
	 * spinner item, so it must be set before the list arrives.
	 */
	private ChangGameSkillBean gameBean = null;
	/**
	 * Item names of the topic-count list; it backs the spinner adapter, and title_type is read
	 * from it by position.
	 */
	private String[] topic_number = null;
	private ArrayAdapter<String> topicAdapter = null;
	private HDialog mHDialog;
	/**
	 * Set only in onCreate when the extras ask for updateSkills; picks UpdateSkills over addSkills
	 * on submit and allows spinner preselection.
	 */
	private boolean IsUpdateSkills = false;
	private int skillsID;
	/**
	 * Sent unchanged as the category with both add and update requests.
	 */
	private String categoryid = Constant.SKILL_ADVENTURE;
	/**
	 * Default sent if the spinner listener never fires, for example when the list failed to load.
	 */
	private String title_type = "1";

	private int currentSkillsType = 1; // 1为付费,2为转让
	
	private Button inTurn_btn; //轮流
	private Button mora_btn; //猜拳
	private Button dice_btn; //骰子
	
	private Button freeTrialOpenBtn; //接受免费试答 选择按钮
	private Button freeTrialCloseBtn; //不接受免费试答 选择按钮
	private TextView freeTrialInstructionTv; //用户得分效果说明
	private LinearLayout freeTrialLayout; //接受/不使用免费试答 布局
	/**
	 * 0 means free trials are accepted and 100 means they are not; choosing transfer forces 100.
	 */
	private int discount = 0; //是否接受免费试答

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adventure_skills_layout);

		initView();

		// Any extras put the screen in edit mode only when isSend is "updateSkills"; if extras
		// exist with another value, nothing is loaded.
		Bundle getintent = getIntent().getExtras();
		if (getintent != null) {
			String isSend = getintent.getString("isSend");
			if (isSend.equals("updateSkills")) {
				IsUpdateSkills = true;
				skillsID = getintent.getInt("skillsID");
				// In edit mode the list request is not made here; getChangeSkillsInfo starts it
				// after the skill arrives, so gameBean is set when the spinner is built.
				getChangeSkillsInfo(skillsID);
				title.setText("真心话大冒险");
				adventure_as_add_btn.setText("修改技能");
			}
		} else {
			getAdventureNumList();
		}

	}

	private void addSkills() {
		// Publishing requires profile completeness of exactly 1; otherwise the dialog can open
		// MyInfoActivity and nothing is sent.
		if (ApplicationEx.USER_INFO_INTERGRITY != 1) {
			mHDialog = HDialogHelper.creatSimpleHDialog(this, "",
					"完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.sdialog_getdetail) {
								Intent intent = new Intent();
								intent.setClass(AdventureActivity.this,
										MyInfoActivity.class);
								startActivity(intent);
								mHDialog.cancel();
							} else {
								mHDialog.cancel();
							}
						}
					});
			mHDialog.show();
			return;
		}

		// Field text is read as typed, with no validation before sending.
		String skillname = adventure_as_name.getText().toString();
		String details = adventure_as_detail.getText().toString();
		String notice = adventure_as_note.getText().toString();
		String price = adventure_price.getText().toString();

		String type = "1";
		// Transfer overrides the price field with "0" and forces discount to 100; sale keeps
		// whatever discount the trial toggles set.
		if (currentSkillsType == 2) {
			type = "2";
			discount = 100;
			price="0";
		}
		String grade = null;
		if (adventure_qingxi.isSelected()) {
			grade = "1";
		} else if (adventure_center.isSelected()) {
			grade = "2";
		} else {
			grade = "3";
		}
		
		// Answer method codes: in turn "2", mora "4", and "5" as the fallback, which covers the
		// dice button.
		String method=null;
		if(inTurn_btn.isSelected()){
			method = "2";
		}else if(mora_btn.isSelected()){
			method = "4";
		}else{
			method = "5";
		}

		// Runs on the serial executor, with a progress Indicator shown from onPreExecute until
		// onPostExecute.
		new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(AdventureActivity.this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean bean = null;
				try {
					createSeckeyPlatformService();
					// Argument order must match the array built below: type, grade, name, details,
					// notice, category, price, title_type, method, discount.
					bean = mSeckeyPlatformService.doAddSkillsAdventure(params[0], params[1],
							params[2], params[3], params[4],params[5],params[6],params[7],params[8],params[9]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (result != null) {
					// Status "1", compared case-insensitively, is success: the server message is
					// shown and the screen closes. Any other status shows the message and keeps
					// the form open.
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(AdventureActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
						AdventureActivity.this.finish();
					} else {
						Toast.makeText(AdventureActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getSerialExecutor(), new String[] { type, grade,
				skillname, details, notice, categoryid, price, title_type,method,String.valueOf(discount) });
		// The log leaves out method and discount.
		DLog.e("addSkills", "[type:" + type + ",grade:" + grade + ",skillname:"
				+ skillname + ",details:" + details + ",notice:" + notice+ ",categoryid:"
				+ categoryid +",price:"
				+ price+",title_type:" + title_type + "]");
	}

	/**
	 * Same flow as addSkills, except that skillsID is prepended to the request array, which shifts
	 * every argument index up by one to eleven.
	 */
	private void UpdateSkills() {
		if (ApplicationEx.USER_INFO_INTERGRITY != 1) {
			mHDialog = HDialogHelper.creatSimpleHDialog(this, "",
					"完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.sdialog_getdetail) {
								Intent intent = new Intent();
								intent.setClass(AdventureActivity.this,
										MyInfoActivity.class);
								startActivity(intent);
								mHDialog.cancel();
							} else {
								mHDialog.cancel();
							}
						}
					});
			mHDialog.show();
			return;
		}

		String skillname = adventure_as_name.getText().toString();
		String details = adventure_as_detail.getText().toString();
		String notice = adventure_as_note.getText().toString();
		String price = adventure_price.getText().toString();

		String type = "1";
		// Unlike addSkills, discount is not changed here. It carries whatever the transfer toggle
		// or setChangeSkillsInfo last stored, and both of those set 100 for transfer.
		if (currentSkillsType == 2) {
			type = "2";
			price="0";
		}
		String grade = null;
		if (adventure_qingxi.isSelected()) {
			grade = "1";
		} else if (adventure_center.isSelected()) {
			grade = "2";
		} else {
			grade = "3";
		}
		
		// Answer method codes sent when editing: in-turn "2", mora "4", otherwise "5".
		String method=null;
		if(inTurn_btn.isSelected()){
			method = "2";
		}else if(mora_btn.isSelected()){
			method = "4";
		}else{
			method = "5";
		}

		new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(AdventureActivity.this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean bean = null;
				try {
					createSeckeyPlatformService();
					// Argument order: skillsID, type, grade, name, details, notice, category,
					// price, title_type, method, discount.
					bean = mSeckeyPlatformService.doChangeSkillsAdventure(params[0], params[1],
							params[2], params[3], params[4],params[5],params[6],params[7],params[8],params[9],params[10]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (result != null) {
					if (result.statuscode.equalsIgnoreCase("1")) {
						Toast.makeText(AdventureActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
						// The shared flag is set before finish so that it is already true when
						// this screen closes.
						Constant.refreshMySkill = true;
						AdventureActivity.this.finish();
					} else {
						Toast.makeText(AdventureActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getSerialExecutor(), new String[] { skillsID+"",type, grade,
				skillname, details, notice, categoryid, price, title_type,method,String.valueOf(discount) });
		// This log reuses the "addSkills" tag.
		DLog.e("addSkills", "[type:" + type +"skillsID:"+skillsID + ",grade:" + grade + ",skillname:"
				+ skillname + ",details:" + details + ",notice:" + notice+ ",categoryid:"
				+ categoryid +",price:"
				+ price+",title_type:" + title_type + "]");
	}

	/**
	 * 获取要修改技能的信息
	 */
	public void getChangeSkillsInfo(int skillID) {
		// Unlike the other requests, this one runs on the network executor.
		new CancelFrameworkService<Integer, Void, ChangGameSkillBean>() {
			private Indicator indicator;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(AdventureActivity.this);
				indicator.show();
			}

			@Override
			protected ChangGameSkillBean doInBackground(Integer... params) {
				ChangGameSkillBean bean = null;
				try {
					createSeckeyPlatformService();
					bean = mSeckeyPlatformService.getSkillsAdventure(params[0]);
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
				return bean;
			}

			@Override
			protected void onPostExecute(ChangGameSkillBean result) {
				if (indicator != null){
					indicator.dismiss();
				}
				if (result != null) {
					// gameBean must be stored before getAdventureNumList so that the later spinner
					// build can find time_type. The form is filled at once, while the list still
					// loads asynchronously.
					gameBean = result;
					getAdventureNumList();
					setChangeSkillsInfo(result);
				} else if (!AdventureActivity.this.isFinishing()) {
					// A null result asks the user whether to request the same skill again.
					mHDialog = HDialogHelper.creatSimpleHDialog(AdventureActivity.this, "",
							"获取信息失败，是否重新获取？", -1, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mHDialog.cancel();
									if (v.getId() == R.id.sdialog_getdetail) {
										// The retry uses the field skillsID, which onCreate set to
										// the same value that was passed in.
										getChangeSkillsInfo(skillsID);
									}
								}
							});
					mHDialog.show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (indicator != null){
					indicator.dismiss();
				}
			}

		}.executeOnExecutor(getNetworkExecutor(), new Integer[] {skillID});
	}

	/**
	 * 设置要修改的技能信息
	 */
	private void setChangeSkillsInfo(ChangGameSkillBean result) {

		// Only type "1" is treated as sale; any other value, including null, switches the form to
		// transfer with a locked price.
		if ("1".equals(result.type)) {
			currentSkillsType = 1;
			changeSkillTypeState(true);
			// The price cleared here is overwritten by result.price at the end of this method.
			adventure_price.setText("");
			adventure_price.setFocusable(true);
			freeTrialLayout.setVisibility(View.VISIBLE);
			freeTrialInstructionTv.setVisibility(View.VISIBLE);
		} else {
			currentSkillsType = 2;
			changeSkillTypeState(false);
			adventure_price.setText("0");
			adventure_price.setFocusable(false);
			freeTrialLayout.setVisibility(View.GONE);
			freeTrialInstructionTv.setVisibility(View.GONE);
		}
		
		// A discount of 0 selects the accept-trial button; any other value, such as 100, selects
		// the decline button.
		discount = result.discount;
		if(discount == 0){
			freeTrialCloseBtn.setSelected(false);
			freeTrialOpenBtn.setSelected(true);
		}else{ 
			freeTrialCloseBtn.setSelected(true);
			freeTrialOpenBtn.setSelected(false);
		}

		// Grade "1" and "2" pick the first two toggles; anything else picks the top one.
		if ("1".equals(result.grade)) {
			changTiMuState(true, false, false);
		} else if ("2".equals(result.grade)) {
			changTiMuState(false, true, false);
		} else {
			changTiMuState(false, false, true);
		}
		
		
		// result.right uses the same codes that submission sends: "2" in turn, "4" mora, and
		// anything else dice.
		if ("2".equals(result.right)) {
			changAnswerMethod(true, false, false);
		} else if ("4".equals(result.right)) {
			changAnswerMethod(false, true, false);
		} else {
			changAnswerMethod(false, false, true);
		}

		adventure_as_name.setText(result.skillname);
		adventure_as_detail.setText(result.details);
		adventure_as_note.setText(result.notice);
		adventure_price.setText(String.valueOf(result.price));
	}

	/**
	 * 获取题目数量列表
	 */
	private void getAdventureNumList() {
		// Uses the public platform service rather than the authenticated one, on the serial
		// executor.
		new CancelFrameworkService<Void, Void, ArrayList<SkillTalkBean>>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(AdventureActivity.this);
				dialog.show();
			}

			@Override
			protected ArrayList<SkillTalkBean> doInBackground(Void... params) {
				ArrayList<SkillTalkBean> list = null;
				createPublicPlatformService();
				try {
					list = mPublicPlatformService.getSkillAdventureNum();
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

			@Override
			protected void onPostExecute(ArrayList<SkillTalkBean> result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// setAdventureStyle must run first because the adapter built in
				// setTopicNumberSpinner is backed by topic_number.
				if (result != null) {
					setAdventureStyle(result);
					setTopicNumberSpinner();
				} else if (!AdventureActivity.this.isFinishing()) {
					// A null list asks the user whether to request the list again.
					mHDialog = HDialogHelper.creatSimpleHDialog(AdventureActivity.this, "",
							"获取题目失败，是否重新获取？", -1, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mHDialog.cancel();
									if (v.getId() == R.id.sdialog_getdetail) {
										getAdventureNumList();
									}
								}
							});
					mHDialog.show();
				}
			}

			@Override
			protected void onCancelled(ArrayList<SkillTalkBean> result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getSerialExecutor());
	}

	/**
	 * 初始化题目数量选项
	 */
	private void setAdventureStyle(ArrayList<SkillTalkBean> result) {
		// Keeps one name per bean in list order; an empty list gives an empty array and an empty
		// spinner.
		topic_number = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			topic_number[i] = result.get(i).name;
		}
	}

	private void initView() {

		freeTrialLayout = (LinearLayout) findViewById(R.id.free_trial_layout);
		freeTrialCloseBtn = (Button) findViewById(R.id.free_trial_close_btn);
		freeTrialCloseBtn.setOnClickListener(mOnClickListener);
		freeTrialOpenBtn = (Button) findViewById(R.id.free_trial_open_btn);
		freeTrialOpenBtn.setOnClickListener(mOnClickListener);
		freeTrialInstructionTv = (TextView) findViewById(R.id.free_trial_instruction_tv);
		
		left_iv = (ImageView) findViewById(R.id.left_top_bt);
		title = (TextView) findViewById(R.id.center_top_name_tv);
		title.setText("真心话大冒险");
		adventure_price = (EditText) findViewById(R.id.adventure_price);
		adventure_as_name = (EditText) findViewById(R.id.adventure_as_name);
		adventure_as_detail = (EditText) findViewById(R.id.adventure_as_detail);
		adventure_as_note = (EditText) findViewById(R.id.adventure_as_note);
		adventure_as_sale = (Button) findViewById(R.id.adventure_as_sale);
		adventure_as_change = (Button) findViewById(R.id.adventure_as_change);
		adventure_qingxi = (Button) findViewById(R.id.adventure_qingxi);
		adventure_center = (Button) findViewById(R.id.adventure_center);
		adventure_top = (Button) findViewById(R.id.adventure_top);
		adventure_as_add_btn = (Button) findViewById(R.id.adventure_as_add_btn);
		adventure_pricestyle_sp = (Spinner) findViewById(R.id.adventure_pricestyle_sp);
		inTurn_btn = (Button) findViewById(R.id.method_in_turn);
		mora_btn = (Button) findViewById(R.id.method_mora);
		dice_btn = (Button) findViewById(R.id.method_dice);
		
		// Defaults match currentSkillsType 1: sale selected, free trial accepted, first grade,
		// in-turn answering.
		discount=0;
		freeTrialCloseBtn.setSelected(false);
		freeTrialOpenBtn.setSelected(true);
		changeSkillTypeState(true);
		freeTrialLayout.setVisibility(View.VISIBLE);
		freeTrialInstructionTv.setVisibility(View.VISIBLE);
		changTiMuState(true, false, false);
		changAnswerMethod(true, false, false);

		left_iv.setOnClickListener(mOnClickListener);
		adventure_as_sale.setOnClickListener(mOnClickListener);
		adventure_as_change.setOnClickListener(mOnClickListener);
		adventure_qingxi.setOnClickListener(mOnClickListener);
		adventure_center.setOnClickListener(mOnClickListener);
		adventure_top.setOnClickListener(mOnClickListener);
		adventure_as_add_btn.setOnClickListener(mOnClickListener);
		
		inTurn_btn.setOnClickListener(mOnClickListener);
		mora_btn.setOnClickListener(mOnClickListener);
		dice_btn.setOnClickListener(mOnClickListener);
	}

	private void setTopicNumberSpinner() {
		// The adapter wraps topic_number directly, so each spinner position is an index into that
		// array.
		topicAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_text, topic_number);
		topicAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adventure_pricestyle_sp.setAdapter(topicAdapter);

		// Every name is checked, so when several contain time_type the last one wins. For example,
		// "10" is contained in both a name with "10" and one with "100", so the later index stays
		// selected.
		if (IsUpdateSkills&&gameBean!=null&& topic_number != null) {
			for (int i = 0; i < topic_number.length; i++) {
				if (topic_number[i].contains(gameBean.time_type)) {
					adventure_pricestyle_sp.setSelection(i);
				}
			}
		}
		// A spinner reports its current selection to this listener after layout, so title_type
		// normally takes the preselected or first name even without a touch.
		adventure_pricestyle_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The item's display name is stored, not its position.
						title_type = topic_number[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * 设置出售和转让的选择按钮状态
	 */
	private void changeSkillTypeState(boolean isOnline) {
		// true selects sale and false selects transfer; the two buttons are never selected
		// together.
		adventure_as_sale.setSelected(isOnline);
		adventure_as_change.setSelected(!isOnline);
	}

	/**
	 * 设置题目等级的按钮状态
	 */
	private void changTiMuState(boolean isLeft, boolean isCenter,
			boolean isRight) {
		// Callers pass exactly one true value, so one grade stays selected.
		adventure_qingxi.setSelected(isLeft);
		adventure_center.setSelected(isCenter);
		adventure_top.setSelected(isRight);
	}
	
	/**
	 * 设置选择回答方式的按钮状态
	 * 
	 * @param isLeft 左
	 * @param isCenter 中
	 * @param isRight 右
	 */
	private void changAnswerMethod(boolean isLeft, boolean isCenter,
			boolean isRight) {
		// Callers pass exactly one true value, so one answer method stays selected.
		inTurn_btn.setSelected(isLeft);
		mora_btn.setSelected(isCenter);
		dice_btn.setSelected(isRight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loaded list, adapter, spinner and skill references when the screen is
		// destroyed.
		topic_number = null;
		if (topicAdapter != null) {
			topicAdapter = null;
			adventure_pricestyle_sp = null;
		}
		gameBean = null;
	}

	/**
	 * 确定退出
	 */
	private void exitOption() {
		// Tapping the sdialog_getdetail button closes the screen without saving; any other button
		// only dismisses the dialog.
		mHDialog = HDialogHelper.creatSimpleHDialog(this, "", "退出将不保存技能，是否退出？",
				-1, new View.OnClickListener() {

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
		boolean result;
		// For back, super is not called and the confirmation dialog runs instead of the default
		// close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOption();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * One shared listener for every button on the form, dispatched by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.free_trial_open_btn: {
				// Both trial buttons need at least 30 points. With 29, the toast is shown and the
				// method returns before changing anything, so the current choice stays.
				int userScore = CommonUtils.getInstance().getUserPoint(AdventureActivity.this);
				if (userScore < 30) {
					Toast.makeText(AdventureActivity.this, "您的积分低于30分,此项为必选项.", Toast.LENGTH_SHORT).show();
					return; // 积分不足,返回上级
				}
				discount = 0; //接受免费试答
				freeTrialCloseBtn.setSelected(false); //改变图标状态
				freeTrialOpenBtn.setSelected(true); //改变图标状态
				
				break;
			}
			case R.id.free_trial_close_btn: {
				int userScore = CommonUtils.getInstance().getUserPoint(
						AdventureActivity.this);
				if (userScore < 30) {
					Toast.makeText(AdventureActivity.this, "您的积分低于30分,此项为必选项.", Toast.LENGTH_SHORT).show();
					return; // 积分不足,返回上级
				}
				discount = 100; //不接受免费试答
				freeTrialCloseBtn.setSelected(true); //改变图标状态
				freeTrialOpenBtn.setSelected(false); //改变图标状态
				
				break;
			}
			case R.id.adventure_as_sale: {
				// Acts only on a real switch, so tapping sale again keeps the typed price and the
				// trial choice.
				if (currentSkillsType != 1) {
					currentSkillsType = 1;
					changeSkillTypeState(true);
					// Restores the focus that the transfer branch removed, then clears the forced
					// "0".
					adventure_price.setFocusable(true);
					adventure_price.setFocusableInTouchMode(true);
					adventure_price.requestFocus();
					adventure_price.setText("");
					
					discount = 0; //接受免费试答
					
					freeTrialCloseBtn.setSelected(false); //改变图标状态
					freeTrialOpenBtn.setSelected(true); //改变图标状态
					
					freeTrialLayout.setVisibility(View.VISIBLE); //显示接受/不使用免费试答 布局
					freeTrialInstructionTv.setVisibility(View.VISIBLE); //显示用户得分效果说明
				}
				break;
			}
			case R.id.adventure_as_change: {
				if (currentSkillsType != 2) {
					currentSkillsType = 2;
					changeSkillTypeState(false);
					// Transfer locks the price at "0", declines free trials, and hides the trial
					// options.
					adventure_price.setText("0");
					adventure_price.setFocusable(false);
					
					discount = 100;
					freeTrialCloseBtn.setSelected(true);
					freeTrialOpenBtn.setSelected(false);
					
					freeTrialLayout.setVisibility(View.GONE); //不使用免费试答
					freeTrialInstructionTv.setVisibility(View.GONE);//不显示用户得分效果说明
				}
				break;
			}
			case R.id.adventure_qingxi: {
				changTiMuState(true, false, false);
				break;
			}
			case R.id.adventure_center: {
				changTiMuState(false, true, false);
				break;
			}
			case R.id.adventure_top: {
				changTiMuState(false, false, true);
				break;
			}
			case R.id.method_in_turn: {
				changAnswerMethod(true, false, false);
				break;
			}
			case R.id.method_mora: {
				changAnswerMethod(false, true, false);
				break;
			}
			case R.id.method_dice: {
				changAnswerMethod(false, false, true);
				break;
			}
			case R.id.adventure_as_add_btn: {
				// The mode chosen in onCreate decides whether the form is sent as a new skill or
				// as an update.
				if (IsUpdateSkills)
					UpdateSkills();
				else
					addSkills();
				break;
			}
			case R.id.left_top_bt: {
				exitOption();
				break;
			}
			default:
				break;
			}
		}
	};
}
