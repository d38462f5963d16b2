/*
 * Runs the screen for publishing a request, or, when started with an "update" extra, for loading
 * an existing one by ID. onCreate builds the views and then takes one of two paths. Either
 * getRequiresInfo loads the request and then sets up the spinners, or the spinners are set up at
 * once and a province fetch starts. That fetch feeds a province-then-city chain through the
 * ProviceProcess callbacks. Click and selection listeners write shared fields (line, category,
 * refund rate, expiry, province and city IDs). addRequires validates the input and addBeg sends
 * those fields to the service in a background task.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.processcomp.CategoryProcess;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.ui.SkillClassAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 	发布需求界面
 *  @see BaseActivity
 */
public class AddRequireActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener{
	
	private HeaderView header;				// 头布局识别器
	private Button offlineBtn = null;		// 线下
	private Button onlineBtn;				// 线上
	private Button addrButton = null;		//发布需求
	/**
	 * Starts at 2 so it matches the offline button that initView selects. It is sent as params[6]
	 * in addBeg and also decides whether the top-placement dialog is shown.
	 */
	private int currentLine = 2;            //线上(1)/线下(2)
	private Button mSkillClassBtn;			//技能分类
	private EditText mnameET = null;		//需求名称
	private EditText mdetailET = null;      //需求详情
	private EditText mrewardET = null;		//酬金
	private Spinner sreturnSP = null;		//返款
	private Spinner soverTimeSP = null;		//有效期
	
	private Spinner proviceSp =null;        //选择省份
	private Spinner citySp =null;           //选择城市
	
	private ArrayAdapter<String> rateAdp;
	private ArrayAdapter<String> overTimeAdp;
	private String[] rates;
	/**
	 * Replaced as a whole by the list that arrives in the category callback, so it stays empty
	 * until the first fetch succeeds.
	 */
	private ArrayList<CategoryBean> mCategoryList = new ArrayList<CategoryBean>(0);
	
	/**
	 * Set only by the expiry spinner listener and null until that listener fires; sent as
	 * params[9].
	 */
	private String overTime;                 //有效期  
	private String refundRate;               //返款
	/**
	 * Holds the cId of the category picked in the chooser dialog and stays null until the user
	 * picks one; sent as params[3].
	 */
	private String category;
	private SkillClassAdapter mSkillClassAdapter;
	private String[] overTimeList; 
	/**
	 * Both IDs start at 0, take the first entry of each list that arrives, and are then
	 * overwritten on each spinner selection.
	 */
	private int currentProvinceID = 0;
	private int currentCityID=0;
	private long requiresID;		//接收过来的需求ID
	/**
	 * True only when the "update" extra equals "updateSkills". It makes the add button do nothing
	 * and turns on the category and refund preselection.
	 */
	private boolean IsUpdateRequire = false;
	/**
	 * Created only on the new-request path in onCreate; the province listener calls it to fetch
	 * cities.
	 */
	private ProviceProcess mProviceProcess = null;
	
	/**点击事件监听*/
	private View.OnClickListener asClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.ar_online:	//线上
				// The online and offline cases change state only on a real switch, so tapping the
				// button that is already selected does nothing.
				if(currentLine != 1){
					currentLine = 1; 
					changelineBtnState(true);
				}
				
				break;
			case R.id.ar_offline:	//线下
				if(currentLine != 2){
					currentLine = 2; 
					changelineBtnState(false);
				}
				break;
			case R.id.ar_add_btn:	//添加
				// In update mode the button's text changes, but this click handler ignores it.
				if(!IsUpdateRequire){
					addRequires();
				}
				
				break;
			case R.id.ar_stype_sp:
				// Each tap fetches the categories again and opens the chooser only once they have
				// arrived.
				setCategorySpinner(true);
				break;

			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_require_layout);
		initView();
		// These lists must exist before any province or city callback, because setProvinceData and
		// setCityData fill them and the listeners set in initView read them.
		mProvinceLists = new ArrayList<ProvinceBean>(0);
		mProvinceDatas = new ArrayList<String>(0);
		mCityLists = new ArrayList<CityBean>(0);
		mCityDatas = new ArrayList<String>(0);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// Update path: the spinners are built later, in getRequiresInfo's onPostExecute, after
			// the existing request has loaded.
			if(bundle.getString("update").equals("updateSkills")){
				IsUpdateRequire =true;
				requiresID = bundle.getLong("requiresID");
				getRequiresInfo(requiresID);
				header.titleTV.setText("修改跪求");
				addrButton.setText("修改跪求");
			}
		}else{
			// New-request path: the categories load without opening the dialog, and
			// getProvinceInfo ends in onProvinceGainSuccess, which fills the province spinner,
			// whose selection then fetches its cities.
			setCategorySpinner(false);
			setovertimeSpinner();
			setRefundSpinner();
			mProviceProcess = new ProviceProcess(this);
			mProviceProcess.setExecutor(getNetworkExecutor());
			mProviceProcess.setOnProviceGainListener(this);
			mProviceProcess.getProvinceInfo();
		}
		
		
		
	}
	
	/**
	 *	 初始化视图 
	 */
	private void initView() {
		header  = new HeaderView(this);
		header.titleTV.setText("发布跪求");
		header.leftBtn.setOnClickListener(asClickListener);
		header.rightBtn.setVisibility(View.INVISIBLE);
		
		offlineBtn = (Button) this.findViewById(R.id.ar_offline);
		offlineBtn.setOnClickListener(asClickListener);
		onlineBtn = (Button) this.findViewById(R.id.ar_online);
		onlineBtn.setOnClickListener(asClickListener);
		
		mnameET = (EditText) this.findViewById(R.id.ar_name);
		mdetailET = (EditText) this.findViewById(R.id.ar_detail);
		mrewardET = (EditText)this.findViewById(R.id.ar_reward);
		soverTimeSP = (Spinner) this.findViewById(R.id.ar_overdate_sp);
		sreturnSP = (Spinner) this.findViewById(R.id.ar_return_sp);
		proviceSp = (Spinner) this.findViewById(R.id.provice_sp);
		citySp = (Spinner) this.findViewById(R.id.city_sp);
		proviceSp.setOnItemSelectedListener(provinceListener);
		citySp.setOnItemSelectedListener(cityListener);
		addrButton = (Button)this.findViewById(R.id.ar_add_btn);
		addrButton.setOnClickListener(asClickListener);
		
		mSkillClassBtn = (Button)this.findViewById(R.id.ar_stype_sp);
		mSkillClassBtn.setOnClickListener(asClickListener);
		// Offline is selected at start, which agrees with currentLine = 2.
		changelineBtnState(false);
	}
	
	/**
	 * 获取分类列表
	 *
	 */
	private void setCategorySpinner(final boolean isOnclickBtn){
		CategoryProcess category = new CategoryProcess(AddRequireActivity.this, new CategoryProcess.OnGetcategoryListener() {
			@Override
			public void onGetcategorySuccess(ArrayList<CategoryBean> categoryList) {
				mCategoryList = categoryList;
				// Gives the first four categories, by position, a line of sample activities; any
				// later entries keep their cDetail.
				for(int i=0;i<mCategoryList.size();i++) {
					CategoryBean bean = mCategoryList.get(i);
					switch (i) {
					case 0:
						bean.cDetail = "玩   一起玩，如：聊天、打球、游戏、唱K…";
						break;
					case 1:
						bean.cDetail = "学   我求学，如：粤语、家教、钢琴、游泳…";
						break;
					case 2:
						bean.cDetail = "帮   我求帮，如：修电脑、跑腿、代驾、家政…";
						break;
					case 3:
						bean.cDetail = "商   商业服务，如：设计、模特、律师、理财…";
						break;
					default:
						break;
					}
				}
				// Index 5 is removed before index 4 so that the second removal still hits the
				// intended element. Removing 4 first would shift the old item 5 down to index 4
				// and leave nothing at 5. The list must hold at least six entries.
				mCategoryList.remove(5);
				mCategoryList.remove(4);
				if(isOnclickBtn){
					showSelectClass();
				}
				// In update mode, labels the category button with the entry whose cId equals
				// mCategoryID.
				if(IsUpdateRequire && !TextUtils.isEmpty(mCategoryID) ){
					setCateSelected(mCategoryID);					
				}
				
			}
			
			@Override
			public void onGetcategoryFailure() {
			}
		});
		category.getCategory(true);
	}
	
	private void showSelectClass(){
		final HDialog hdialog = new HDialog(this, R.style.detail_dialog);
		View selectCalssDiolog = LayoutInflater.from(this).inflate(R.layout.select_skill_dialog, null);
		ListView selectClassLV = (ListView)selectCalssDiolog.findViewById(R.id.skillclass_lv);
		// The adapter is built on the first show over the list held at that time; later shows only
		// notify it.
		if(null == mSkillClassAdapter){
			mSkillClassAdapter = new SkillClassAdapter(AddRequireActivity.this, mCategoryList);
		}else{
			mSkillClassAdapter.notifyDataSetChanged();
		}
		selectClassLV.setAdapter(mSkillClassAdapter);
		selectClassLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mCategoryList. The button shows the name, category stores
				// the ID for addBeg, and the dialog closes.
				mSkillClassBtn.setText(mCategoryList.get(position).cName);
				category = mCategoryList.get(position).cId;
				hdialog.dismiss();
			}
		});
		hdialog.setContentView(selectCalssDiolog);
		hdialog.show();
	}
	
	/**
	 * 改变上线下线按钮的状态
	 *
	 */
	private void changelineBtnState(boolean isOnline){
		// The two buttons are always set to opposite selected states.
		onlineBtn.setSelected(isOnline);
		offlineBtn.setSelected(!isOnline);
	}
	
	
	/**
	 * 设置有效期Spinner
	 *
	 */
	private void setovertimeSpinner(){
		overTimeList =this.getResources().getStringArray(R.array.req_overdate_array);
		overTimeAdp = new ArrayAdapter<String>(this, R.layout.spinner_item_text, overTimeList);
		overTimeAdp.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		soverTimeSP.setAdapter(overTimeAdp);
		soverTimeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Stores the text of the selected entry, not its index.
				overTime =overTimeList[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The default is the seventh entry, so the resource array needs at least seven items; the
		// selection listener then records that entry in overTime.
		soverTimeSP.setSelection(6);
	}
	
	/**
	 * 设置返款
	 *
	 */
	private void setRefundSpinner(){
		rates = this.getResources().getStringArray(R.array.refund_rates_array);
		rateAdp = new ArrayAdapter<String>(this, R.layout.spinner_item_text, rates);
		rateAdp.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		sreturnSP.setAdapter(rateAdp);
		// Maps a stored rate of "20" to "100", in steps of 10, onto positions 0 to 8; for example
		// "50" gives position 3. Any other value keeps the default selection. This relies on the
		// resource array having that order.
		if(IsUpdateRequire && !TextUtils.isEmpty(mRefundRate)){
			if(mRefundRate.equals("20")){
				sreturnSP.setSelection(0);
			}else if(mRefundRate.equals("30")){
				sreturnSP.setSelection(1);
			}else if(mRefundRate.equals("40")){
				sreturnSP.setSelection(2);
			}else if(mRefundRate.equals("50")){
				sreturnSP.setSelection(3);
			}else if(mRefundRate.equals("60")){
				sreturnSP.setSelection(4);
			}else if(mRefundRate.equals("70")){
				sreturnSP.setSelection(5);
			}else if(mRefundRate.equals("80")){
				sreturnSP.setSelection(6);
			}else if(mRefundRate.equals("90")){
				sreturnSP.setSelection(7);
			}else if(mRefundRate.equals("100")){
				sreturnSP.setSelection(8);
			}
		}
		// Attached after the preselection. refundRate receives the text of the selected entry,
		// which addBeg sends as params[8].
		sreturnSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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
	 * 显示余额不足的屏蔽框
	 *
	 */
	private void showShieldPrompt(String banlce){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message shows the balance passed in. The positive button opens MyWalletActivity and
		// the negative one only closes the dialog.
		builder.setTitle("发布提示").setMessage("您的帐户余额不足，只能发布"+banlce+"元酬金的跪求")
				.setPositiveButton("充值", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent it = new Intent(AddRequireActivity.this,MyWalletActivity.class);
						startActivity(it);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 取消逻辑
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * add require
	 */
	private void addBeg(final String sName, final String sDetail, final String sReward, final String toTop){
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {
			
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A progress indicator stays up while the request runs and is closed in
				// onPostExecute.
				dialog = new Indicator(AddRequireActivity.this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {				
				StatusBean state = null;
				try {
					// The service is created before each call; any exception leaves state null, so
					// no toast appears afterwards.
					createSeckeyPlatformService();
					state = mSeckeyPlatformService.addRequires(
							params[0], params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8], params[9], params[10]);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return state;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if(null != result){
					// Status code "1" means success: an analytics event is logged, a toast is
					// shown and the screen closes. Any other code shows the server's message.
					if(result.statuscode.equalsIgnoreCase("1")){
						MobclickAgent.onEvent(AddRequireActivity.this, "successful_release_request_event");
						Toast.makeText(AddRequireActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						AddRequireActivity.this.finish();
					}else{
						Toast.makeText(AddRequireActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getSerialExecutor(), new String[]{
			"4", sName, sDetail, category, 
			Integer.toString(currentProvinceID), Integer.toString(currentCityID),
			Integer.toString(currentLine), sReward, refundRate,
			overTime, toTop}
		));
	}
	
	/**
	 * 发布需求
	 *
	 */
	@SuppressWarnings("static-access")
	private void addRequires(){	
		// Checks run in this order: reward not empty, reward within balance, name length, detail
		// length, and only then online or offline dispatch.
		final String sReward = mrewardET.getText().toString();
		if(!TextUtils.isEmpty(sReward)){
			// Both values start at 0, and one try block parses both. If the balance fails to
			// parse, the reward is never parsed, both stay 0, and the balance check passes.
			float blance = 0l;
			float rewardPrice = 0l;
			try{
				blance = Float.parseFloat(CommonUtils.getInstance().getBalance(AddRequireActivity.this));
				rewardPrice = Float.parseFloat(sReward);
			}catch(NumberFormatException e){
				DLog.e("NumberFormatException", "at SkillInfoActivity-->NumberFormatException");
			}
			// For example, a balance of 30 and a reward of 50 gives 30.0 < 50.0, so the prompt
			// reads "30.0" and nothing is sent.
			if(blance < rewardPrice){
				showShieldPrompt(Float.toString(blance));
			}else{
				final String sName = mnameET.getText().toString();
				// The name must be 1 to 9 characters long, inclusive.
				if(!(sName.length() < 1 || sName.length() > 9)){
					final String sDetail = mdetailET.getText().toString();
					// The detail must be 20 to 40 characters long.
					if(!(sDetail.length() < 20 || sDetail.length() > 40)){
						// Offline requests first go through the top-placement dialog; online ones
						// are sent at once with top flag "0".
						if(currentLine == 2){
							selectVideoDialog(sName, sDetail, sReward);
						}else{
							addBeg(sName, sDetail, sReward, "0");
						}
					}else{
						Toast.makeText(AddRequireActivity.this, "跪求详情要求20-40个字符", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AddRequireActivity.this, "跪求名称要求1-9个字符", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(AddRequireActivity.this, "酬金不能为空", Toast.LENGTH_SHORT).show();
		}
		
	
	}
	
	/**
	 * 修改跪求
	 *
	 */
	private void UpdateRequires(){
		mnameET.getText().toString();
		mdetailET.getText().toString();
		mrewardET.getText().toString();
		new CancelFrameworkService<String, Void, StatusBean>() {
			
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(AddRequireActivity.this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {				
				StatusBean state = null;
				try {
					createSeckeyPlatformService();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return state;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				// Handles the status the same way addBeg does: code "1" shows a toast and closes
				// the screen, and any other code shows the server's message.
				super.onPostExecute(result);
				dialog.dismiss();
				if(null != result){
					if(result.statuscode.equalsIgnoreCase("1")){
						Toast.makeText(AddRequireActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						AddRequireActivity.this.finish();
					}else{
						Toast.makeText(AddRequireActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	private void setUpdateRequireInfo(RequireInfoBean info){
	}
	
	/**
	 * Read in update mode by setCategorySpinner and setRefundSpinner to preselect the category and
	 * refund rate.
	 */
	String mCategoryID = null;
	String mReward = null;
	String mRefundRate = null;
	
	public void getRequiresInfo(long id) {
			// Runs on the network executor, unlike addBeg, which uses the serial executor. The
			// province fetch is not started on this path.
			new CancelFrameworkService<Long, Void, RequireInfoBean>() {

			private Indicator indicator;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(AddRequireActivity.this);
				indicator.show();
			}

			@Override
			protected RequireInfoBean doInBackground(Long... params) {
				RequireInfoBean bean = null;
				try {
					createSeckeyPlatformService();
					bean = mSeckeyPlatformService.getRequireInfo(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			protected void onPostExecute(RequireInfoBean result) {
				if(null != indicator){
					indicator.dismiss();
				}
				// Once a request has loaded, the category, expiry and refund spinners are built;
				// if nothing came back, only a failure toast is shown.
				if(null != result){
					setCategorySpinner(false);
					setovertimeSpinner();
					setRefundSpinner();
				}else{
					Toast.makeText(getApplicationContext(), "获取需求信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(RequireInfoBean result) {
				super.onCancelled();
				// A cancelled load also closes the indicator, so it does not stay on screen.
				if(null != indicator){
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor(), id);
		
	}
	
	/**
	 * 选中分类
	 *
	 */
	private void setCateSelected(String cid){

		// A linear search: the first entry whose cId matches sets the button label, and if none
		// matches the label is left as it was. cid must not be null, because equals is called on
		// it.
		for(int i = 0; i < mCategoryList.size(); i++){
			String id = mCategoryList.get(i).cId;
			if(cid.equals(id)){
				mSkillClassBtn.setText(mCategoryList.get(i).cName);
				break;
			}
		}
	}
	
	private void setOverdateSelected(String day){
		
		for(int i = 0; i < overTimeList.length; i++){
			String date = overTimeList[i];
			if(date.equals(day)){
				break;
			}
		}
	}
	
	/**
	 * The two lists run in parallel: the adapter shows the names in mProvinceDatas, and a selected
	 * index is looked up in mProvinceLists.
	 */
	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<String> mProvinceDatas;
		
	private ArrayAdapter<?> mProvinceAdapter = null;
	private ArrayAdapter<?> mCityAdapter = null;
	
	/**
	 * The same pairing of beans and names for cities. provinceListener clears both lists before
	 * each city fetch.
	 */
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mCityDatas = null;
	
    private AdapterView.OnItemSelectedListener provinceListener =  new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes the bean list. The city lists are cleared before the fetch because
			// setCityData only appends, so cities of the previous province would otherwise remain.
			currentProvinceID = mProvinceLists.get(arg2).proId;
			mCityDatas.clear();
			mCityLists.clear();
			if(null != mCityAdapter){
				mCityAdapter.notifyDataSetChanged();
			}
			citySp.setAdapter(mCityAdapter);
			mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
    private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes mCityLists, which runs in parallel with the names the city adapter
			// shows.
			currentCityID = mCityLists.get(arg2).cityId;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	
	private void setProvinceData(ArrayList<ProvinceBean> lists){
		mProvinceDatas.clear();
		mProvinceLists.clear();
		// The first entry becomes the province ID before any selection event arrives.
		if(lists.get(0) != null){
			currentProvinceID = lists.get(0).proId;
		}
		for (ProvinceBean provinceBean : lists) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}
		
		setProvinceAdapter();
	}
	
	private void setProvinceAdapter(){
		// The adapter wraps the mProvinceDatas object itself, so later refills only need
		// notifyDataSetChanged.
		if(null == mProvinceAdapter){
			mProvinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mProvinceDatas);
			mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}else{
			mProvinceAdapter.notifyDataSetChanged();
		}
		
		proviceSp.setAdapter(mProvinceAdapter);
	}
	
	private void setCityData(ArrayList<CityBean> lists){
		
		// Unlike setProvinceData, this does not clear the lists, because provinceListener has
		// already done so.
		if(lists.get(0) != null){
			currentCityID = lists.get(0).cityId;
		}
		
		for (CityBean cityBean : lists) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		
		setCityAdapter();
		
	}
	
	private void setCityAdapter(){		
		
		// Created once over mCityDatas, then only notified when the data changes.
		if(null == mCityAdapter){
			mCityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mCityDatas);
			mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}else{
			mCityAdapter.notifyDataSetChanged();
		}
		
		citySp.setAdapter(mCityAdapter);
	}

	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {
		// The first element of the received list is dropped before the rest fills the province
		// spinner.
		result.remove(0);
		setProvinceData(result);	
	}

	@Override
	public void onProvinceGainFailure() {
		Toast.makeText(AddRequireActivity.this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) {
		// The cities are appended to the lists that provinceListener has just cleared.
		setCityData(result);
	}

	@Override
	public void onCityGainFailure() {
		Toast.makeText(AddRequireActivity.this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
	}
	
	private void selectVideoDialog(final String sName, final String sDetail, final String sReward){
		View view = getLayoutInflater().inflate(R.layout.dialog_beg_totop, null);
		final HDialog hdialog = new HDialog(this, R.style.transparent_dialog);
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons map to top flags "1", "2" and "0", which addBeg sends as params[10].
				// The dialog closes after any click.
				switch (v.getId()) {
				case R.id.four_yuan_to_top:	//四元置顶
					addBeg(sName, sDetail, sReward, "1");
					break;
				case R.id.nine_yuan_to_top:	//九元置顶
					addBeg(sName, sDetail, sReward, "2");
					break;
				case R.id.without_to_top:	//不用置顶
					addBeg(sName, sDetail, sReward, "0");
					break;
				default:
					break;
				}
				hdialog.dismiss();
			}
		};
		view.findViewById(R.id.four_yuan_to_top).setOnClickListener(onClickListener);
		view.findViewById(R.id.nine_yuan_to_top).setOnClickListener(onClickListener);
		view.findViewById(R.id.without_to_top).setOnClickListener(onClickListener);

		hdialog.setContentView(view);
		hdialog.show();
	}
}
