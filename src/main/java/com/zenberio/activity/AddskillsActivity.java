/*
 * Runs the screen for publishing a new skill or editing an existing one. onCreate reads the
 * "isSend" and "category" extras. With no "isSend" it sets up an empty form. With "updateSkills"
 * it loads the skill in the background, fills the form and then builds the two spinners. One
 * shared click listener keeps integer codes (skill type, trade line, charge, ample, chat,
 * discount) in fields and mirrors them on paired buttons. The submit button goes to addSkills or
 * UpdateSkills, which turn those fields, the text inputs and the extra-service rows into one
 * positional string array for a background request; on status "1" they set the refresh flag,
 * optionally share, and finish.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.AddSkillBean;
import com.zenberio.analysis.bean.AdditionalServicesInfo;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.bean.GetChangSkillsBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.CategoryProcess;
import com.zenberio.processcomp.CategoryProcess.OnGetcategoryListener;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.SkillClassAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Form choices live in fields as the codes later sent to the server as strings; the paired buttons
 * only show them through the change…State helpers.
 */
public class AddskillsActivity extends BaseActivity {

	private Button addServiceBtn;
	/**
	 * Holds the extra-service rows inflated from additional_services_layout; addSkills and
	 * UpdateSkills read children 1 and 2 of every row as EditTexts.
	 */
	private LinearLayout servicesLayout;
	// 附加服务布局（销售技能,默认隐藏）
	private LinearLayout additionalServicesLayout;
	// 免费体验布局（销售技能,默认隐藏）
	private LinearLayout freeTrialLayout;
	// 免费体验关闭和开启按钮
	private Button freeTrialCloseBtn, freeTrialOpenBtn;
	// 免费体验说明
	private TextView freeTrialInstructionTv;
	private HeaderView header;
	/**
	 * Their selected state is set only by changeSkillTypeState.
	 */
	private Button saleBtn = null, changeBtn = null;
	private Button offlineBtn = null, onlineBtn = null;
	// 技能类型：1销售，2交换
	private int currentSkillsType = 1;
	// 交易方式,2:见面 , 1:在线交易
	private int currentLine = 2;
	private Button mIsAmple,mIsNotAmple;
	private Button mIsFree, mIsNotFree;
	private Button mAllowchat,mForbidchat;
	/**
	 * 1 means charged and 2 means free, as set by the as_isnotfree and as_isfree buttons and by
	 * the loaded astrict value; the default 1 matches changeIsFreeState(false) in initView.
	 */
	private int mIsFreeStatus = 1;
	/**
	 * 0 means not ample and 1 means ample; addSkills forces 0 for exchange skills.
	 */
	private int mIsAmpleStatus = 0;
	private int mIschatStatus = 1; //是否允许对话
	
	private Button addSkillButton;

	//标题文字（即界面上显示的是哪个技能-玩、学、帮、商）
	private String category_style;
	private EditText snameET = null, sdetailET = null, snoteET = null, spriceET = null,swantSkillsET = null,swantShareWhoET = null;
	/**
	 * priceStyle and refundRate stay null until these spinners get adapters and report a
	 * selection.
	 */
	private Spinner spricetyleSP = null, sreturnSP = null;
	private ArrayList<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();
	/**
	 * sendOptions and orderOptions are replaced by the "send" and "order" extras returned to
	 * onActivityResult for request 1111.
	 */
	private int sendOptions = 0; // 默认是本地发送消息
	private int orderOptions = 0; // 默认是大家都可接单
	/**
	 * Stays "" when there are no extras, becomes null for publishing, and is "updateSkills" for
	 * editing; the free-trial buttons check it too.
	 */
	private String isSend = ""; // activity的跳转标识
	// 是否修改技能标识，默认false，不修改，修改时值为true
	private boolean IsUpdateSkills = false;
	// 跳转修改技能界面带过来的技能id值
	private int skillsID;
	
	// 微博、QQ分享
	private CheckBox mShareCB = null;
	private HDialog mHDialog;

	/**
	 * Category id picked in the dialog or loaded from the edited skill; it only drives the class
	 * button label, while both requests send categoryid.
	 */
	private String category = null;
	

	/**
	 * Taken from the intent extra; index 4 of the addSkills parameters and index 5 of the
	 * UpdateSkills parameters.
	 */
	private String categoryid = null;

	
	/**
	 * Created on the first showSelectClass call and reused afterwards.
	 */
	private SkillClassAdapter mSkillClassAdapter;
	private Button mSkillClassBtn;
	// 免费体验的折扣，默认为0
	private int discount = 0;  //关闭免费体验时为100
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setCategory, which writes into the header view that initView
		// creates.
		setContentView(R.layout.add_skills_layout);
		initView();
		Bundle b = getIntent().getExtras();
		if (null != b) {
			isSend = b.getString("isSend");
			categoryid = b.getString("category");
			// Publishing path: IsUpdateSkills is still false, so both spinners start on their
			// first items.
			if (null == isSend) {
				// 发布
				setCategory(categoryid);
				setpricetypeSpinner();
				setRefundSpinner();
			} else if (isSend.equals("updateSkills")) {
				// 修改技能
				IsUpdateSkills = true;
				skillsID = b.getInt("skillsID");
				setCategory(categoryid);
				// The spinners are built in the load callback instead, once mPricetype and
				// mRefundRate are known.
				getChangeSkillsInfo(skillsID);
				addSkillButton.setText("修改技能");
			}
		}

	}

	/**
	 * Maps id "1" to "4" onto the four title characters; any other id leaves category_style as it
	 * was, which is null on first use.
	 */
	private void setCategory(String categoryid) {
		if ("1".equals(categoryid)) {
			category_style = "玩";
		} else if ("2".equals(categoryid)) {
			category_style = "学";
		} else if ("3".equals(categoryid)) {
			category_style = "帮";
		} else if ("4".equals(categoryid)) {
			category_style = "商";
		}

		
		header.titleTV.setText(category_style);
	}

	private void initView() {
		addServiceBtn = (Button) findViewById(R.id.add_btn);
		addServiceBtn.setOnClickListener(asClickListener);
		servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
		// 附加服务区域
		additionalServicesLayout = (LinearLayout) findViewById(R.id.additional_services_layout);
		// 免费体验区域
		freeTrialLayout = (LinearLayout) findViewById(R.id.free_trial_layout);
		freeTrialCloseBtn = (Button) findViewById(R.id.free_trial_close_btn);
		freeTrialCloseBtn.setOnClickListener(asClickListener);
		freeTrialOpenBtn = (Button) findViewById(R.id.free_trial_open_btn);
		freeTrialOpenBtn.setOnClickListener(asClickListener);
		//默认开启
		discount = 0;
		freeTrialOpenBtn.setSelected(true);
		freeTrialCloseBtn.setSelected(false);
		freeTrialInstructionTv = (TextView) findViewById(R.id.free_trial_instruction_tv);
		
		
		// Clicks on the header's left button reach asClickListener, whose header_left_btn case
		// asks before leaving.
		header = new HeaderView(this);
		header.leftBtn.setOnClickListener(asClickListener);
		header.rightBtn.setVisibility(View.INVISIBLE);

		saleBtn = (Button) findViewById(R.id.as_sale);
		saleBtn.setOnClickListener(asClickListener);
		changeBtn = (Button) findViewById(R.id.as_change);
		changeBtn.setOnClickListener(asClickListener);
		offlineBtn = (Button) findViewById(R.id.as_offline);
		offlineBtn.setOnClickListener(asClickListener);
		onlineBtn = (Button) findViewById(R.id.as_online);
		onlineBtn.setOnClickListener(asClickListener);
		mIsFree = (Button) findViewById(R.id.as_isfree);
		mIsFree.setOnClickListener(asClickListener);
		mIsNotFree = (Button) findViewById(R.id.as_isnotfree);
		mIsNotFree.setOnClickListener(asClickListener);
		mIsAmple = (Button) findViewById(R.id.as_is_ample);
		mIsAmple.setOnClickListener(asClickListener);
		mIsNotAmple = (Button) findViewById(R.id.as_is_notample);
		mIsNotAmple.setOnClickListener(asClickListener);
		mAllowchat = (Button) findViewById(R.id.as_is_chat_allow);
		mAllowchat.setOnClickListener(asClickListener);
		mForbidchat = (Button) findViewById(R.id.as_is_chat_forbid);
		mForbidchat.setOnClickListener(asClickListener);

		snameET = (EditText) findViewById(R.id.as_name);

		sdetailET = (EditText) findViewById(R.id.as_detail);
		snoteET = (EditText) findViewById(R.id.as_note);
		spriceET = (EditText) findViewById(R.id.as_price);
		swantSkillsET = (EditText) findViewById(R.id.as_wantskill);
		swantShareWhoET = (EditText) findViewById(R.id.as_sharewho);

		mSkillClassBtn = (Button) findViewById(R.id.as_stype_sp);
		
		// 先去掉
		findViewById(R.id.add_skills_ll).setVisibility(View.GONE);
		

		
		spricetyleSP = (Spinner) findViewById(R.id.as_pricestyle_sp);
		sreturnSP = (Spinner) findViewById(R.id.as_return_sp);

		addSkillButton = (Button) findViewById(R.id.as_add_btn);
		addSkillButton.setOnClickListener(asClickListener);
		
		mSkillClassBtn.setOnClickListener(asClickListener);
		
		// currentSkillsType starts at 1, so this branch runs: it becomes 2 and the exchange layout
		// is shown. Passing false here also keeps the profile-completeness dialog from appearing
		// at startup.
		if (currentSkillsType != 2) {
			currentSkillsType = 2;
			changeSkillTypeState(false);
		} else {
			currentSkillsType = 1;
			changeSkillTypeState(true);
		}

		// These match the field defaults: offline (currentLine 2), charged (1), not ample (0),
		// chat allowed (1).
		changelineBtnState(false);
		changeIsFreeState(false);
		changeIsAmpleState(false);
		changeIsChatState(true);

		// 第三方登录时显示分享选项
		if (AccessTokenKeeper.isThirdPartyLogin(AddskillsActivity.this)) {
			// mShareCB stays null for other logins; doShare checks for that.
			mShareCB = (CheckBox) findViewById(R.id.as_share_cb);
			findViewById(R.id.as_share_ll).setVisibility(View.VISIBLE);
		}
	}
	
	/** 选择分类对话框 */
	private void showSelectClass() {
		// Builds a fresh dialog on each call. A row click sets the class button text and category
		// from the same index of mCategoryList, then dismisses.
		final HDialog hdialog = new HDialog(AddskillsActivity.this, R.style.detail_dialog);
		View selectCalssDiolog = LayoutInflater.from(this).inflate(
				R.layout.select_skill_dialog, null);
		ListView selectClassLV = (ListView) selectCalssDiolog
				.findViewById(R.id.skillclass_lv);

		if (null == mSkillClassAdapter) {
			mSkillClassAdapter = new SkillClassAdapter(this, mCategoryList);
		} else {
			mSkillClassAdapter.notifyDataSetChanged();
		}

		selectClassLV.setAdapter(mSkillClassAdapter);

		selectClassLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				mSkillClassBtn.setText(mCategoryList.get(position).cName);
				category = mCategoryList.get(position).cId;
				hdialog.dismiss();
			}
		});
		hdialog.setContentView(selectCalssDiolog);

		hdialog.show();
	}

	/**
	 * 技能类型
	 * 
	 * @param isSale
	 */
	private void changeSkillTypeState(boolean isSale) {
		// The visibility changes swap the sale-only sections (extra services, free trial, price)
		// with the exchange-only section; the ample rows are hidden in both cases.
		saleBtn.setSelected(isSale);
		changeBtn.setSelected(!isSale);
		if (isSale) {
			additionalServicesLayout.setVisibility(View.VISIBLE);
			freeTrialLayout.setVisibility(View.VISIBLE);
			freeTrialInstructionTv.setVisibility(View.VISIBLE);
			findViewById(R.id.as_share_part).setVisibility(View.GONE);
			findViewById(R.id.as_sale_part).setVisibility(View.VISIBLE);
			
			findViewById(R.id.as_is_ample_ll).setVisibility(View.GONE);
			findViewById(R.id.as_is_ample_area).setVisibility(View.GONE);

			//判断完整度100产生弹出框提示(判断是否发布销售技能)
	         if (currentSkillsType ==1){
				 // Any value other than 1 counts as an incomplete profile, and the dialog offers
				 // to open MyInfoActivity.
				 if (ApplicationEx.USER_INFO_INTERGRITY !=1 ){
					 //完整度不是100%，则提示
					 mHDialog =  HDialogHelper.creatSimpleHDialog(AddskillsActivity.this, "", "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, new OnClickListener(){
						 @Override
						 public void onClick(View b) {
							 // sdialog_getdetail is the confirm button, which opens the profile
							 // screen; both buttons close the dialog.
							 if( b.getId() == R.id.sdialog_getdetail){
								 Intent intent = new Intent();
								 intent.setClass(AddskillsActivity.this, MyInfoActivity.class);
								 AddskillsActivity.this.startActivity(intent);
								 mHDialog.cancel();
							 }else{
								 mHDialog.cancel();
							 }
						 }
					 });
					 mHDialog.show();
				 }
			 }
		} else {
			findViewById(R.id.as_share_part).setVisibility(View.VISIBLE);
			findViewById(R.id.as_sale_part).setVisibility(View.GONE);
			
			findViewById(R.id.as_is_ample_ll).setVisibility(View.GONE);
			findViewById(R.id.as_is_ample_area).setVisibility(View.GONE);
			
			additionalServicesLayout.setVisibility(View.GONE);
			freeTrialLayout.setVisibility(View.GONE);
			freeTrialInstructionTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 线下、线上
	 * 
	 * @param isOnline
	 */
	private void changelineBtnState(boolean isOnline) {
		// Only the look of the buttons changes; currentLine is set by the callers.
		onlineBtn.setSelected(isOnline);
		offlineBtn.setSelected(!isOnline);
	}

	/**
	 * 是否收费
	 * 
	 * @param isFree
	 */
	private void changeIsFreeState(boolean isFree) {
		// Only the look changes; mIsFreeStatus is set by the callers.
		mIsFree.setSelected(isFree);
		mIsNotFree.setSelected(!isFree);
	}
	
	/**
	 * 人数是否充足
	 * 
	 * @param isAmple
	 */
	private void changeIsAmpleState(boolean isAmple) {
		// Only the look changes; mIsAmpleStatus is set by the callers.
		mIsAmple.setSelected(isAmple);
		mIsNotAmple.setSelected(!isAmple);
	}
	
	/**
	 * 是否允许聊天
	 * 
	 * @param b
	 */
	private void changeIsChatState(boolean b) {
		// Only the look changes; mIschatStatus is set by the callers.
		mAllowchat.setSelected(b);
		mForbidchat.setSelected(!b);
	}

	private ArrayAdapter<String> pricetypeAdp;
	private String[] pricetypes, rates;
	private String priceStyle, refundRate;
	/**
	 * Called once for publishing and again after a skill loads for editing; each call replaces the
	 * adapter and the listener.
	 */
	private void setpricetypeSpinner() {
		pricetypes = getResources().getStringArray(
				R.array.skill_pricetype_array);
		pricetypeAdp = new ArrayAdapter<String>(this,
				R.layout.spinner_item_text, pricetypes);
		pricetypeAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spricetyleSP.setAdapter(pricetypeAdp);

		// Saved price type "1" selects the first item (per hour); any other non-empty value
		// selects the second.
		if (IsUpdateSkills && !TextUtils.isEmpty(mPricetype)) {
			if (mPricetype.equals("1")) {   //小时
				spricetyleSP.setSelection(0);
			} else {  //次数
				spricetyleSP.setSelection(1);
			}
		}

		spricetyleSP.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The code is derived from the label text: "元/小时" gives "1", any other label gives
				// "2".
				if (pricetypes[position].equals("元/小时")) {
					priceStyle = "1";
				} else {
					priceStyle = "2";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	// 获取技能类型列表
	private void setCategorySpinner(final boolean isOnclickBtn) {
		// Fetches the category list on every click of the class button. On success it replaces
		// mCategoryList and gives each of the first four entries a description by position; the
		// dialog opens only when isOnclickBtn is true.
		CategoryProcess process = new CategoryProcess(this,
				new OnGetcategoryListener() {
					@Override
					public void onGetcategorySuccess(
							ArrayList<CategoryBean> categoryList) {
						mCategoryList = categoryList;
						for (int i = 0; i < mCategoryList.size(); i++) {
							CategoryBean bean = mCategoryList.get(i);
							switch (i) {
							case 0:
								bean.cDetail = "玩   一起玩，如：聊天、打球、游戏、唱K…";
								break;
							case 1:
								bean.cDetail = "学   我能教，如：粤语、家教、钢琴、游泳…";
								break;
							case 2:
								bean.cDetail = "帮   我能帮，如：修电脑、跑腿、代驾、家政…";
								break;
							case 3:
								bean.cDetail = "商   商业服务，如：设计、模特、律师、理财…";
								break;
							default:
								break;
							}
						}

						if (isOnclickBtn) {
							showSelectClass();
						}

						// 修改技能时  设置技能分类选中
						if (IsUpdateSkills && !TextUtils.isEmpty(category)) {
							setSkillsCateSelected(category);
						}
					}

					@Override
					public void onGetcategoryFailure() {
					}
				});
		process.getCategory(true);
	}

	

	private ArrayAdapter<String> rateAdp;
	/**
	 * Same pattern as setpricetypeSpinner, but refundRate keeps the chosen label text itself.
	 */
	private void setRefundSpinner() {
		rates = getResources().getStringArray(R.array.refund_rates_array);
		rateAdp = new ArrayAdapter<String>(this, R.layout.spinner_item_text,
				rates);
		rateAdp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sreturnSP.setAdapter(rateAdp);

		// Saved rates go up in steps of 10, and the index is rate / 10 - 2, so "20" selects 0 and
		// "50" selects 3. Values outside "20" to "100" keep the first item.
		if (IsUpdateSkills && !TextUtils.isEmpty(mRefundRate)) {
			if (mRefundRate.equals("20")) {
				sreturnSP.setSelection(0);
			} else if (mRefundRate.equals("30")) {
				sreturnSP.setSelection(1);
			} else if (mRefundRate.equals("40")) {
				sreturnSP.setSelection(2);
			} else if (mRefundRate.equals("50")) {
				sreturnSP.setSelection(3);
			} else if (mRefundRate.equals("60")) {
				sreturnSP.setSelection(4);
			} else if (mRefundRate.equals("70")) {
				sreturnSP.setSelection(5);
			} else if (mRefundRate.equals("80")) {
				sreturnSP.setSelection(6);
			} else if (mRefundRate.equals("90")) {
				sreturnSP.setSelection(7);
			} else if (mRefundRate.equals("100")) {
				sreturnSP.setSelection(8);
			}
		}

		sreturnSP.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				refundRate = rates[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Builds the publish request. It stops early when a sale skill is posted with an incomplete
	 * profile or when a service row is blank; otherwise it sends 18 positional strings on the
	 * serial executor.
	 */
	private void addSkills() {

	    // The same completeness check as changeSkillTypeState; returning here means no request is
	    // made.
	    if (currentSkillsType==1) { //销售技能，需要去验证用户资料的完整度
	        if (ApplicationEx.USER_INFO_INTERGRITY !=1 ){
               //完整度不是100%，则提示
				mHDialog =  HDialogHelper.creatSimpleHDialog(AddskillsActivity.this, "", "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, new OnClickListener(){
					@Override
					public void onClick(View b) {
						if( b.getId() == R.id.sdialog_getdetail){
							Intent intent = new Intent();
							intent.setClass(AddskillsActivity.this, MyInfoActivity.class);
							AddskillsActivity.this.startActivity(intent);
							mHDialog.cancel();
						}else{
							mHDialog.cancel();
						}
					}
				});
				mHDialog.show();
				return ;
           }
        }


		final String sName = snameET.getText().toString();
		final String sDetail = sdetailET.getText().toString(); // 技能详情
		final String sNote = snoteET.getText().toString();
		// 分享技能无卖出价格，则值为空
		final String sPrice = spriceET.getText().toString();
		String sWantSkills = "", sWantShareWho = "";
		// 附加服务项
		StringBuffer sServicesSrt = new StringBuffer();
		int size = servicesLayout.getChildCount();
		// Reset before the loop because checkText only ever sets the flag to true.
		serviceHasNull = false;
		for (int i = 0; i < size; i++) {
			// Assumes every row's root is a LinearLayout with EditTexts at child positions 1 and
			// 2, as inflated by addServicesLayout and initServicesLayout.
			LinearLayout layout = (LinearLayout) servicesLayout.getChildAt(i);
			int childLayoutSize = layout.getChildCount();

			for (int j = 0; j < childLayoutSize; j++) {
				if (j == 1) {
					EditText et = (EditText) layout.getChildAt(j);
					checkText(et.getText().toString());
					sServicesSrt.append(et.getText().toString() + ",");
				} else if (j == 2) {
					EditText et = (EditText) layout.getChildAt(j);
					checkText(et.getText().toString());
					sServicesSrt.append(et.getText().toString() + ",1" + ";");
				}
			}
		}
		
		// One blank or whitespace-only entry blocks the whole request.
		if (serviceHasNull) {
			Toast.makeText(this, "附加项目内容不能为空", Toast.LENGTH_SHORT)
					.show();
			return ;
		}
		
		System.out.println("服务项---" + sServicesSrt.toString());

		// Local copies let exchange skills override them without changing the discount and
		// priceStyle fields.
		int sDiscount = discount;
		String sPriceStyle = priceStyle;
		// 交换技能（免费）
		if (currentSkillsType == 2) {
			sDiscount = 100;
			sPriceStyle = "0";
			sWantSkills = swantSkillsET.getText().toString();
			sWantShareWho = swantShareWhoET.getText().toString();
			// 交换技能没有人数充足
			mIsAmpleStatus = 0;
		}

		System.out.println("currentSkillsType--" + currentSkillsType);
		System.out.println("discount--" + sDiscount);
		System.out.println("--------------");

		// The parameter order below must match doIssueSkills exactly; for example params[4] is
		// categoryid and params[5] is the trade line.
		new CancelFrameworkService<String, Void, AddSkillBean>() {
			private Indicator dialog;

			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(AddskillsActivity.this);
				dialog.show();
			}

			@Override
			protected AddSkillBean doInBackground(String... params) {
				AddSkillBean state = null;
				try {
					// Called before mSeckeyPlatformService is used in this background call.
					createSeckeyPlatformService();

					DLog.e("as_offline", "" + currentLine);
					DLog.e("currentLine", "" + params[4]);

					state = mSeckeyPlatformService.doIssueSkills(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8],
							params[9], params[10], params[11], params[12],
							params[13], params[14], params[15], params[16],
							params[17]);

				} catch (Exception e) {
					// Any exception leaves state null, so onPostExecute only dismisses the
					// progress dialog and shows no message.
					e.printStackTrace();
				}
				return state;
			}

			@Override
			protected void onPostExecute(AddSkillBean result) {
				super.onPostExecute(result);
				dialog.dismiss();

				if (null != result) {
					// Only status "1", in any case, counts as success; any other status shows the
					// server's message and keeps the form open.
					if (result.statuscode.equalsIgnoreCase("1")) {
						MobclickAgent.onEvent(AddskillsActivity.this,
								"choice_skills_type_event");
						Toast.makeText(AddskillsActivity.this, "操作成功",
								Toast.LENGTH_SHORT).show();

						// 设置刷新“我的技能”列表标识
						Constant.refreshMySkill = true;

						// Sharing runs before finish because it needs this activity as context and
						// the returned bean's id and photo URL.
						doShare(sName, result);
						AddskillsActivity.this.finish();
					} else {
						Toast.makeText(AddskillsActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			protected void onCancelled(AddSkillBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(getSerialExecutor(), new String[] {
				String.valueOf(currentSkillsType), sName, sDetail, sNote,
				categoryid, String.valueOf(currentLine), sPrice, sPriceStyle, refundRate,
				sWantSkills, sWantShareWho, String.valueOf(sendOptions),
				String.valueOf(orderOptions), String.valueOf(mIsFreeStatus),
				String.valueOf(mIsAmpleStatus), String.valueOf(mIschatStatus),
				String.valueOf(sDiscount),
				sServicesSrt.toString() });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1111 returns "send" and "order" ints; getInt gives 0 when an extra is missing,
		// which matches the defaults.
		if (resultCode == RESULT_OK) {
			Bundle b = null;
			switch (requestCode) {
			case 1111:
				b = data.getExtras();
				if (null != b) {
					sendOptions = b.getInt("send");
					orderOptions = b.getInt("order");
					DLog.d("Addskillsact:", "send" + sendOptions + " order"
							+ orderOptions);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Edit counterpart of addSkills. It puts skillsID first, making 19 parameters, writes
	 * priceStyle into the field for exchange skills, sends the discount field unchanged and leaves
	 * mIsAmpleStatus as the user set it.
	 */
	private void UpdateSkills() {
		//判断完整度100产生弹出框提示
		if (currentSkillsType ==1){
		    if (ApplicationEx.USER_INFO_INTERGRITY !=1 ){
				//完整度不是100%，则提示
				mHDialog =  HDialogHelper.creatSimpleHDialog(AddskillsActivity.this, "", "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？", -1, new OnClickListener(){
					@Override
					public void onClick(View b) {
						if( b.getId() == R.id.sdialog_getdetail){
							Intent intent = new Intent();
							intent.setClass(AddskillsActivity.this, MyInfoActivity.class);
							AddskillsActivity.this.startActivity(intent);
							mHDialog.cancel();
						}else{
							mHDialog.cancel();
						}
					}
				});
				mHDialog.show();
				return;
			}
		}
		final String sName = snameET.getText().toString();
		final String sDetail = sdetailET.getText().toString(); // 技能详情
		final String sNote = snoteET.getText().toString();
		// 分享技能无卖出价格，则值为空
		final String sPrice = spriceET.getText().toString();		
		String sWantSkills = ""; //想要的技能（交换）
		String sWantShareWho = "";  //想要分享的人（交换）
		StringBuffer sServicesSrt = new StringBuffer();
		int size = servicesLayout.getChildCount();
		//判断新增项目内容是否为空
		serviceHasNull= false ;
		for (int i = 0; i < size; i++) {
			LinearLayout layout = (LinearLayout) servicesLayout.getChildAt(i);
			int childLayoutSize = layout.getChildCount();
			for (int j = 0; j < childLayoutSize; j++) {
				if (j == 1) {
					EditText et = (EditText) layout.getChildAt(j);
						checkText(et.getText().toString());
						sServicesSrt.append(et.getText().toString() + ",");
				} else if (j == 2) {
					EditText et = (EditText) layout.getChildAt(j);
					checkText(et.getText().toString());	
					sServicesSrt.append(et.getText().toString() + ",1" + ";");
				}
			}
		}
		// With a blank service entry, only the toast is shown; the else block holds the whole
		// request.
		if (serviceHasNull) {
			Toast.makeText(this, "附加项目内容不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 交换技能（免费）
			if (currentSkillsType == 2) {
				priceStyle = "0";
				sWantSkills = swantSkillsET.getText().toString();
				sWantShareWho = swantShareWhoET.getText().toString();
			}

			new CancelFrameworkService<String, Void, AddSkillBean>() {
				private Indicator dialog;

				protected void onPreExecute() {
					super.onPreExecute();
					dialog = new Indicator(AddskillsActivity.this);
					dialog.show();
				}

				@Override
				protected AddSkillBean doInBackground(String... params) {
					AddSkillBean state = null;
					try {
						createSeckeyPlatformService();
						// Parameter order must match doChangeSkills: the skill id comes first,
						// then the same order that addSkills uses.
						state = mSeckeyPlatformService.doChangeSkills(
								params[0], params[1], params[2], params[3],
								params[4], params[5], params[6], params[7],
								params[8], params[9], params[10], params[11],
								params[12], params[13], params[14],
								params[15], params[16], params[17], params[18]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return state;
				}

				@Override
				protected void onPostExecute(AddSkillBean result) {
					super.onPostExecute(result);
					dialog.dismiss();

					if (null != result) {
						if (result.statuscode.equalsIgnoreCase("1")) {
							Toast.makeText(AddskillsActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();

							// 设置刷新“我的技能”列表标识
							Constant.refreshMySkill = true;

							// Shares the edited skill under its current name before closing.
							doShare(sName, result);
							AddskillsActivity.this.finish();
						} else {
							Toast.makeText(AddskillsActivity.this,
									result.message, Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				protected void onCancelled(AddSkillBean result) {
					super.onCancelled(result);
				}

			}.executeOnExecutor(getSerialExecutor(), new String[] {
					String.valueOf(skillsID),
					String.valueOf(currentSkillsType), sName, sDetail, sNote,
					categoryid, String.valueOf(currentLine), sPrice,
					priceStyle, refundRate, sWantSkills, sWantShareWho,
					String.valueOf(sendOptions),
					String.valueOf(orderOptions), String.valueOf(mIsFreeStatus),
					String.valueOf(mIsAmpleStatus),
					String.valueOf(mIschatStatus),
					String.valueOf(discount),
					sServicesSrt.toString() });

		}
	}

	/**
	 * Does nothing unless the share box exists and is checked. The stored login type picks the
	 * Weibo or QQ path, and any other type shares nothing.
	 */
	private void doShare(String skillName, AddSkillBean bean) {
		// 判断微博或QQ是否分享
		if (mShareCB != null && mShareCB.isChecked()) {
			String type = AccessTokenKeeper
					.getLoginType(AddskillsActivity.this);

			// The link is built from the id in the server response, so the response must carry it.
			String click_url = "http://www.playtogether.example/c/skillid/" + bean.id + "/product.html";

			String content = "我在趣玩APP发布了“" + skillName + "”技能，求点赞，求下单," + click_url;

			// 微博分享
			if ("com_weibo_sdk_android".equals(type)) {
				// The Weibo path sends the text and the photo URL, then calls init and share with
				// channel 1.
				Bundle b = new Bundle();
				b.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, content);
				b.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL, bean.photoUrl);
				// 微博分享
				WeiboOrQQSharing.getInstance()
						.init(1, AddskillsActivity.this);
				WeiboOrQQSharing.getInstance().shareWeiboOrQZone(1, b);
				// QQ分享
			} else if ("com_qq_sdk_android".equals(type)) {
				// The QQ path puts title, summary, target link and a single-image list under these
				// keys, then calls init and share with channel 2.
				Bundle b = new Bundle();
				b.putInt("req_type", 1);
				b.putString("title", "技能分享");
				b.putString("summary", content);
				b.putString("targetUrl", click_url);

				ArrayList<String> imagerUrlArr = new ArrayList<String>();
				imagerUrlArr.add(bean.photoUrl);
				b.putStringArrayList("imageUrl", imagerUrlArr);

				// QQ分享
				WeiboOrQQSharing.getInstance().init(2, AddskillsActivity.this);
				WeiboOrQQSharing.getInstance().shareWeiboOrQZone(2, b);
			}
		}
	}

	/*
	 * ------------------------------修改技能----------------------------------
	 */

	String mCategoryID = null;
	/**
	 * Set by setChangeSkillsInfo and read by the spinner setup methods, which is why those run
	 * only after a load.
	 */
	String mPricetype = null;
	String mRefundRate = null;

	/**
	 * Copies a loaded skill into fields and views. It first switches to sale type, which can show
	 * the completeness dialog, then sets the services, trade line, ample, chat, type-specific
	 * fields and discount.
	 */
	private void setChangeSkillsInfo(GetChangSkillsBean result) {

		String type = result.type;
		String skillname = result.skillName;
		String detail = result.details;
		String notice = result.notice;
		mCategoryID = result.categoryID;
		category = result.categoryID;
		String addressType = result.addressType;
		Long price = result.price;
		mPricetype = result.priceType;
		mRefundRate = result.refundRate;
		String swap = result.swap;
		String share = result.share;

		String shield = result.shield;

		// From here the screen is on sale type; a loaded type "2" switches it back further down.
		currentSkillsType = 1;
		changeSkillTypeState(true);

		// 技能名
		snameET.setText(skillname);
		// 细说技能
		sdetailET.setText(detail);
		// 注意事项
		snoteET.setText(notice);

		// result.list must not be null; an empty list adds no rows.
		if (result.list.size() > 0) {
			initServicesLayout(result.list);
		}

		String astrict = result.astrict;
		// 在线见面
		if (addressType.equals("1")) {
			// addressType "1" means online (currentLine 1) and "2" means offline; any other value
			// shows an error toast and keeps the current line.
			currentLine = 1;
			changelineBtnState(true);
		// 面议线下
		} else if (addressType.equals("2")){
			currentLine = 2;
			changelineBtnState(false);
		}else {
			Toast.makeText(this, "addressType返回值有错", Toast.LENGTH_SHORT)
					.show();
		}
		// shield "0" means not ample, and any other value sets status 1.
		if (result.shield.equals("0")) {
			mIsAmpleStatus =0;
			changeIsAmpleState(false);
		}else {
			mIsAmpleStatus =1;
			changeIsAmpleState(true);
		}
		// isTalk 1 allows chat, and any other value forbids it.
		if (result.isTalk==1) {
			mIschatStatus =1;
			changeIsChatState(true);
		}else {
			mIschatStatus =0;
			changeIsChatState(false);
		}
		if (shield.equals("1")) {
			mIsAmple.setSelected(true);
			mIsNotAmple.setSelected(false);
		} else {
			mIsAmple.setSelected(false);
			mIsNotAmple.setSelected(true);
		}
		// 技能类型：1，销售，2，交换
		if (type.equals("1")) {
			findViewById(R.id.as_share_part).setVisibility(View.GONE);
			findViewById(R.id.as_sale_part).setVisibility(View.VISIBLE);

			// currentSkillsType is already 1 from the switch above, so this normally does nothing.
			if (currentSkillsType != 1) {
				currentSkillsType = 1;
				changeSkillTypeState(true);
			}

			// 技能价格
			spriceET.setText("" + price);

			// 是否收费 ： 1 收费，2 免费
			if ("1".equals(astrict)) {
				// astrict "1" means charged (status 1) and "2" means free (status 2); other values
				// keep the current status.
				mIsFreeStatus = 1;
				changeIsFreeState(false);
			} else if ("2".equals(astrict)) {
				mIsFreeStatus = 2;
				changeIsFreeState(true);
			}
		} else if (type.equals("2")) {
			findViewById(R.id.as_share_part).setVisibility(View.VISIBLE);
			findViewById(R.id.as_sale_part).setVisibility(View.GONE);
			// Loading an exchange skill switches the form to exchange and fills the two "want"
			// fields.
			if (currentSkillsType != 2) {
				currentSkillsType = 2;
				changeSkillTypeState(false);
			}

			// 想要的技能
			swantSkillsET.setText(swap);
			// 想要分享的人
			swantShareWhoET.setText(share);

		} else {
			Toast.makeText(this, "技能类型返回值有错", Toast.LENGTH_SHORT).show();
		}

		// A discount of 0 selects the open button, and any other value selects the close button.
		discount = result.discount;
		if (discount==0) {
			freeTrialCloseBtn.setSelected(false);
			freeTrialOpenBtn.setSelected(true);
		}else {
			freeTrialCloseBtn.setSelected(true);
			freeTrialOpenBtn.setSelected(false);
		}
		
	}

	/**
	 * Loads the skill on the network executor with a progress indicator; the fields and spinners
	 * are filled only on the main thread in onPostExecute.
	 */
	public void getChangeSkillsInfo(int skillID) {
		new CancelFrameworkService<Integer, Void, GetChangSkillsBean>() {

			private Indicator indicator;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(AddskillsActivity.this);
				indicator.show();
			}

			@Override
			protected GetChangSkillsBean doInBackground(Integer... params) {
				GetChangSkillsBean changSkillsBean = null;
				try {
					createSeckeyPlatformService();
					changSkillsBean = mSeckeyPlatformService
							.getSkillsInfo(params[0]);
				} catch (CancellationException e) {
					// Each listed exception is logged and leaves the result null, which leads to
					// the error toast.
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
				return changSkillsBean;
			}

			@Override
			protected void onPostExecute(GetChangSkillsBean result) {
				if (indicator != null) {
					indicator.dismiss();
				}

				if (result != null) {
					// Fields are filled first so the spinner setup can preselect from mPricetype
					// and mRefundRate.
					setChangeSkillsInfo(result);
					setpricetypeSpinner();
					setRefundSpinner();
				} else {
					Toast.makeText(getApplicationContext(), "获取信息出现异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Cancelling still dismisses the indicator.
				if (indicator != null) {
					indicator.dismiss();
				}
			}

		}.executeOnExecutor(getNetworkExecutor(), skillID);
	}

	/**
	 * Linear search by id; with no match the class button keeps its current text.
	 */
	private void setSkillsCateSelected(String cid) {
		for (int i = 0; i < mCategoryList.size(); i++) {
			String id = mCategoryList.get(i).cId;
			if (cid.equals(id)) {
				mSkillClassBtn.setText(mCategoryList.get(i).cName);
				break;
			}
		}
	}

	// 返回操作
	private void exitOption() {
		// Asks before leaving. Only the confirm button finishes the activity; nothing typed is
		// saved.
		mHDialog =  HDialogHelper.creatSimpleHDialog(AddskillsActivity.this, "", "退出将不保存技能，是否退出？", -1, new OnClickListener(){
			@Override
			public void onClick(View b) {
				if( b.getId() == R.id.sdialog_getdetail){
					AddskillsActivity.this.finish();
					mHDialog.cancel();
				}else{
					mHDialog.cancel();
				}
			}
		});
		mHDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always opens the exit dialog. Because super is not called, the default back
		// handling doesn't start, and the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOption();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private OnClickListener asClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.as_sale:
				// The guard keeps repeated taps from re-running changeSkillTypeState and its
				// completeness dialog.
				if (currentSkillsType != 1) {
					currentSkillsType = 1;
					changeSkillTypeState(true);
				}
				break;

			case R.id.as_change:
				if (currentSkillsType != 2) {
					currentSkillsType = 2;
					changeSkillTypeState(false);
				}
				break;
			case R.id.as_stype_sp:
				setCategorySpinner(true);
				break;
			case R.id.as_offline:
				if (currentLine != 2) {
					currentLine = 2;
					DLog.e("as_offline", "" + currentLine);
					changelineBtnState(false);
				}
				break;
			case R.id.as_online:
				if (currentLine != 1) {
					currentLine = 1;
					DLog.e("as_online", "" + currentLine);
					changelineBtnState(true);
				}
				break;
			case R.id.free_trial_open_btn:
				// In edit mode both free-trial buttons do nothing.
				if (null != isSend && isSend.equals("updateSkills")) {
					//修改技能时不显示此提示
				}else {
					// Below 30 points only a toast is shown and the choice stays as it is; with 30
					// or more, opening sets discount 0.
					if (CommonUtils.getInstance().getUserPoint(AddskillsActivity.this)<30) {
						Toast.makeText(AddskillsActivity.this, "您的积分低于30分,此项为必选项.", Toast.LENGTH_SHORT).show();
					}else {
						
						discount = 0;
						freeTrialCloseBtn.setSelected(false);
						freeTrialOpenBtn.setSelected(true);
					}
				}
				break;
			case R.id.free_trial_close_btn:
				if (null != isSend && isSend.equals("updateSkills")) {
					//修改技能时不显示此提示
				}else {
					if (CommonUtils.getInstance().getUserPoint(AddskillsActivity.this)<30) {
						Toast.makeText(AddskillsActivity.this, "您的积分低于30分,此项为必选项.", Toast.LENGTH_SHORT).show();
					}else {
						
						// Closing the free trial sets discount 100.
						discount = 100;
						freeTrialCloseBtn.setSelected(true);
						freeTrialOpenBtn.setSelected(false);
					}
				}
				break;
			case R.id.add_btn:
				// Adds an empty row that counts as blank until both entries are filled.
				addServicesLayout();
				break;

			case R.id.as_isnotfree:
				if (mIsFreeStatus != 1) {
					mIsFreeStatus = 1;
					changeIsFreeState(false);
				}
				break;
			case R.id.as_isfree:
				if (mIsFreeStatus != 2) {
					mIsFreeStatus = 2;
					changeIsFreeState(true);
				}
				break;
			case R.id.as_is_notample:  //人数不充足
				if (mIsAmpleStatus != 0) {
					mIsAmpleStatus = 0;
					changeIsAmpleState(false);
				}
				break;
			case R.id.as_is_ample:  //人数充足
				if (mIsAmpleStatus != 1) {
					mIsAmpleStatus = 1;
					changeIsAmpleState(true);
				}
				break;
			case R.id.as_is_chat_forbid:  //禁止对话
				if (mIschatStatus != 0) {
					mIschatStatus = 0;
					changeIsChatState(false);
				}
				break;
			case R.id.as_is_chat_allow:  //允许对话
				if (mIschatStatus != 1) {
					mIschatStatus = 1;
					changeIsChatState(true);
				}
				break;	
			case R.id.as_add_btn:
				// The same button publishes or edits depending on how the screen was opened.
				if (IsUpdateSkills) {
					UpdateSkills();
				} else {
					addSkills();
				}
				break;
			case R.id.header_left_btn:
				exitOption();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each row's delete icon removes that same row, so rows can be removed in any order.
	 */
	private void addServicesLayout() {
		final View mServicesLayout = LayoutInflater.from(AddskillsActivity.this).inflate(
				R.layout.additional_services_layout, null);
		mServicesLayout.findViewById(R.id.delete_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				servicesLayout.removeView(mServicesLayout);
			}
		});
		servicesLayout.addView(mServicesLayout);
	}
	
	/**
	 * 从后台获取过来的附加项目列表初始化布局控件
	 */
	private void initServicesLayout(List<AdditionalServicesInfo> list) {
		
		// Creates one row per loaded service and fills the name and price by view id; the rows are
		// added after any existing ones.
		int size = list.size();
		for(int i = 0; i < size; i++){
			final AdditionalServicesInfo info = list.get(i);
				final View mServicesLayout = LayoutInflater.from(AddskillsActivity.this).inflate(
						R.layout.additional_services_layout, null);
				EditText nameEt = (EditText) mServicesLayout
						.findViewById(R.id.additional_services_name);
				nameEt.setText(info.name);
				EditText priceEt = (EditText) mServicesLayout
						.findViewById(R.id.additional_services_price);
				priceEt.setText(info.price);
				mServicesLayout.findViewById(R.id.delete_iv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						servicesLayout.removeView(mServicesLayout);
					}
				});
				servicesLayout.addView(mServicesLayout);
		}
		
	}

	/**
	 * Shared between checkText and the two request builders; it is only meaningful right after
	 * their loops.
	 */
	boolean serviceHasNull = false;

	private void checkText(String s) {
		// Whitespace-only text counts as empty, for example "  " trims to "" and sets the flag.
		String str = s.trim();
		if (TextUtils.isEmpty(str)) {
			serviceHasNull = true;
		}
	}
}
