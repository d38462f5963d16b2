/*
 * Shows the signed-in user's profile and lets the user edit it and send the changes back. When the
 * screen is created, getBaseinfo fetches a UserInfoBean in the background, keeps it in mUserinfo
 * and fills the fields through setUserInfo. The header's right button switches edit mode on and
 * off, and turning it off calls commintUpdate, which reads the fields into updateUserInfo. Gender,
 * birthday and city are chosen in dialogs; the city dialog chains ProviceProcess callbacks from
 * the province list to the city list. A recorded voice clip can be played with AudPlayer, and
 * onPause stops it and reloads the stored values into the fields.
 */
package com.zenberio.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.audiocoding.AudPlayer;

import java.util.ArrayList;

/**
 * Registers itself as the ProviceProcess listener, so the province and city lists for the city
 * dialog arrive through the four callbacks at the end of the class.
 */
public class MyInfoActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener {

	private HeaderView header = null;

	private TextView genderTV = null;

	private TextView cityTV = null;

	private TextView birthdayTV = null;
	
	private TextView verifyarrTV = null;
	
	private TextView creditpointTV = null;

	private EditText nameET = null;

	private EditText signatrueET = null;

	private EditText vocationET = null;

	private EditText nicknameET = null;

	private HDialog mSex = null;

	private TextView phoneNumET = null;

	/**
	 * Starts true and is set false once verifystate shows a real-name verification. Nothing sets
	 * it back, so from then on enableEditInfo leaves nameET's enabled state alone.
	 */
	private boolean canModifyTrueName = true;
	
	/**
	 * Holds the last profile the server returned. It stays null until the first fetch succeeds and
	 * is replaced after each successful update.
	 */
	private UserInfoBean mUserinfo;
	
	private ImageView uservoiceIV; 

	/**
	 * Created on the first tap on the voice icon and reused after that.
	 */
	private AudPlayer maudplay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_frag_baseinfo);

		initView();
		
		initData();
	}

	private void initData() {
		getBaseinfo();
	}

	private void initView() {
		// 标题头
		header = new HeaderView(this);
		header.titleTV.setText("我的资料");
		header.leftBtn.setOnClickListener(myinfoClickListener);
		header.rightBtn.setImageResource(R.drawable.ima_06);
		header.rightBtn.setOnClickListener(myinfoClickListener);

		nameET = (EditText) findViewById(R.id.info_name);
		nicknameET = (EditText) findViewById(R.id.info_nick);
		phoneNumET = (TextView) findViewById(R.id.info_phonenum);
		vocationET = (EditText) findViewById(R.id.info_vocation);
		signatrueET = (EditText) findViewById(R.id.info_signature);

		genderTV = (TextView) findViewById(R.id.info_gender);
		cityTV = (TextView) findViewById(R.id.info_city);
		birthdayTV = (TextView) findViewById(R.id.info_birthday);
		verifyarrTV = (TextView) findViewById(R.id.info_verifyarr);
		creditpointTV = (TextView) findViewById(R.id.info_creditpoint);

		uservoiceIV = (ImageView) findViewById(R.id.info_uservoice);
		uservoiceIV.setOnClickListener(myinfoClickListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onStopVoice();
        header.rightBtn.setImageResource(R.drawable.ima_06);
        reInitBaseinfo();
	}
	
	private void reInitBaseinfo(){
		if(mUserinfo!=null){
			setUserInfo();
		}
		if(nameET!=null)
			enableEditInfo(false);
	}
	
	private void onStopVoice() {
		if (maudplay != null) {
			maudplay.stop();
		}
	}

	// 从服务器获取基本信息后，为控件设置参数
	private void setUserInfo() {
		// setDefaultETInfo and setDefaultTVTInfo show a red "无" hint for null or empty values, so
		// missing server fields appear as placeholders rather than blank text.
		setDefaultETInfo(nameET,mUserinfo.realname);
		setDefaultETInfo(vocationET,mUserinfo.vocation);
		setDefaultETInfo(signatrueET,mUserinfo.signature);
		setDefaultETInfo(nicknameET,mUserinfo.nickname);
		setDefaultTVTInfo(genderTV,mUserinfo.gender);
		setDefaultTVTInfo(cityTV,mUserinfo.cityname);
		
		// A credit point of exactly 0 counts as none. Any other value is shown as a float string,
		// for example 3.5 gives "3.5".
		if(mUserinfo.creditpoint == 0){
			creditpointTV.setHint("无");
			creditpointTV.setHintTextColor(Color.RED);
		}else{
			creditpointTV.setText(Float.toString(mUserinfo.creditpoint));
			creditpointTV.setTextColor(Color.BLACK);
		}
		
		String verifyarr = "";
		if(!mUserinfo.verifyarr.isEmpty()){
			// Walks the list backwards and prepends each entry with a leading 、. For ["A","B"] the
			// string becomes "、B" and then "、A、B", and substring(1) shows "A、B". An empty list
			// leaves the string empty, so the field gets the hint.
			for (int i = mUserinfo.verifyarr.size() - 1; i >= 0; i--) {
				verifyarr = "、"+mUserinfo.verifyarr.get(i)+verifyarr;
			}
			setDefaultTVTInfo(verifyarrTV,verifyarr.substring(1));
		}else{
			setDefaultTVTInfo(verifyarrTV,null);
		}
		
		// 截掉最前面的顿号
		if(verifyarr.length() > 1){
			verifyarr = verifyarr.substring(1);
		}
		setDefaultTVTInfo(verifyarrTV,verifyarr);
		
		setDefaultTVTInfo(birthdayTV,mUserinfo.birthday);
		setDefaultTVTInfo(phoneNumET,mUserinfo.mobile);
		
		enableEditInfo(false);
		
		// verifystate is parsed as an int, so it must hold a number. The verify broadcast is sent
		// only while the saved flag is false, and saving the flag first means it goes out once.
		if (isPhoneVerify(Integer.parseInt(mUserinfo.verifystate))) {
			phoneNumET.setTextColor(Color.BLACK);
			if (!CommonUtils.getInstance().getIsVerify(this)) {
				CommonUtils.getInstance().saveVerify(this, true);
				Intent intent = new Intent("com.zenberio.broadcase.verifytip");
				Bundle b = new Bundle();
				b.putBoolean("verifystate", true);
				intent.putExtras(b);
				sendBroadcast(intent);
			}
		}
		
		// After a real-name verification the flag is cleared before the enableEditInfo call below,
		// so nameET keeps the disabled state set above.
		if (isTrueNameVerify(Integer.parseInt(mUserinfo.verifystate))) {
			nameET.setTextColor(Color.BLACK);
			canModifyTrueName = false;
		}
		
		if(TextUtils.isEmpty(mUserinfo.uservoice)){
			uservoiceIV.setBackgroundResource(R.drawable.d_cancle_bg_p);
		}else{
			uservoiceIV.setBackgroundResource(R.drawable.d_detail_bg);
		}
		
        header.rightBtn.setImageResource(R.drawable.icon_save);
        enableEditInfo(true);
	}
	
	private void setBirthday() {

		// The picker always opens on 1995-01-01; month 0 is January because DatePicker months are
		// zero-based.
		int currentYear = 1995;
		int currentMonth = 0;
		int currentDay = 1;
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The month is shifted back to one-based and nothing is zero-padded, so picking
				// 1995, month 0, day 5 gives "1995-1-5".
				birthdayTV.setText(year + "-"
						+ (monthOfYear + 1) + "-"
						+ dayOfMonth);
			}
		};
		// 创建一个日期对话框，并且将它显示出来
		DatePickerDialog dpd = new DatePickerDialog(this, listener, currentYear,
				currentMonth, currentDay);
		dpd.show();
	}

	private View.OnClickListener myinfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.header_right_btn:
				// The nickname field's enabled state doubles as the edit-mode flag. Saving
				// restores the edit icon, locks the fields and then submits.
				if (nicknameET.isEnabled()) {

					header.rightBtn.setImageResource(R.drawable.ima_06);

					// 返回不能编辑的状态
					enableEditInfo(false);

					// 网络请求更新信息
					commintUpdate();
				} else {
					header.rightBtn.setImageResource(R.drawable.icon_save);
					enableEditInfo(true);
				}
				break;
			case R.id.info_uservoice:
				if(mUserinfo != null && !TextUtils.isEmpty(mUserinfo.uservoice)){
					if (maudplay == null) {
						maudplay = new AudPlayer(MyInfoActivity.this);
					}
					if (!maudplay.isPlaying()) {
						uservoiceIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
						maudplay.setVoicePlayingView(uservoiceIV, true, false);
						
						// The cache file name is the part of the clip path from its last slash
						// onward, slash included. For example "a/b/c.amr" appends "/c.amr" to the
						// voice cache directory.
						maudplay.initPlay(mUserinfo.uservoice, ZenberioPathServer.get().getVoiceCacheDir() + mUserinfo.uservoice.substring(mUserinfo.uservoice.lastIndexOf("/"), mUserinfo.uservoice.length()));
					}else{
						maudplay.stop();
					}
				}
				break;
			case R.id.info_gender:
				displaySexSelect();
				break;
			case R.id.info_city:
				openCitychDialog();
				break;
			case R.id.info_birthday:
				setBirthday();
				break;
			}
		}
	};

	// 选择性别的方法
	private void displaySexSelect() {
		// A new dialog is built on each tap with background dimming turned off. The chosen Chinese
		// label goes into genderTV, and commintUpdate later maps it to M or F.
		mSex = new HDialog(this, R.style.sex_select);
		View view = View.inflate(this, R.layout.sex_select, null);
		mSex.setContentView(view);
		mSex.setTitle("请选择性别");
		mSex.getWindow().getAttributes().dimAmount = 0.0f;

		view.findViewById(R.id.sex_nan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSex.dismiss();
						genderTV.setText("男");
					}
				});
		view.findViewById(R.id.sex_nv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSex.dismiss();
						genderTV.setText("女");
					}
				});

		mSex.show();
	}

	/**
	 * The accepted values 4–7 are exactly those with the value-4 bit set. In the same way,
	 * isPhoneVerify's values 2, 3, 6 and 7 are those with the value-2 bit set, so a state of 6
	 * passes both checks.
	 */
	private boolean isTrueNameVerify(int verify) {
		return verify == 4
				|| verify == 5
				|| verify == 6
				|| verify == 7;
	}

	/**
	 * Refreshes the fields from the profile an update returned. Unlike setUserInfo, it skips the
	 * credit point, the verification list and the phone check, and it leaves editing switched off.
	 */
	private void initUpdateUserInfo(UserInfoBean info) {
		setDefaultETInfo(nameET,info.realname);
		setDefaultETInfo(vocationET,info.vocation);
		setDefaultETInfo(signatrueET,info.signature);
		setDefaultETInfo(nicknameET,info.nickname);
		setDefaultTVTInfo(genderTV,info.gender);
		setDefaultTVTInfo(cityTV,info.cityname);

		setDefaultTVTInfo(birthdayTV,info.birthday);
		setDefaultTVTInfo(phoneNumET,info.mobile);

		if (isTrueNameVerify(Integer.parseInt(info.verifystate))) {
			nameET.setTextColor(Color.BLACK);
			canModifyTrueName = false;
		}

		enableEditInfo(false);
		
		if(TextUtils.isEmpty(info.uservoice)){
			uservoiceIV.setBackgroundResource(R.drawable.d_cancle_bg_p);
		}else{
			uservoiceIV.setBackgroundResource(R.drawable.d_detail_bg);
		}
	}
	
	/**
	 * When the value is empty only the hint is changed. Any text already in the field stays, and
	 * the hint shows only if the field holds no text.
	 */
	private void setDefaultETInfo(EditText et,String info){
		if(info == null || "".equals(info)){
			et.setHint("无");
			et.setHintTextColor(Color.RED);
		}else{
			et.setText(info);
			et.setTextColor(Color.BLACK);
		}
	}
	
	private void setDefaultTVTInfo(TextView tv,String info){
		if(info == null || "".equals(info)){
			tv.setHint("无");
			tv.setHintTextColor(Color.RED);
		}else{
			tv.setText(info);
			tv.setTextColor(Color.BLACK);
		}
	}

	/**
	 * The real-name field is left as it is when canModifyTrueName is false.
	 */
	private void enableEditInfo(boolean can) {

		// The nickname, signature and vocation fields always follow the flag, while the real-name
		// field follows it only while canModifyTrueName is true.
		nicknameET.setEnabled(can);

		if (canModifyTrueName) {
			nameET.setEnabled(can);
		}

		signatrueET.setEnabled(can);
		vocationET.setEnabled(can);

		// City, birthday and gender have no editable text, so edit mode is expressed by attaching
		// or removing their click listeners. Entering edit mode also stops any voice playback.
		if (can) {
			cityTV.setOnClickListener(myinfoClickListener);
			birthdayTV.setOnClickListener(myinfoClickListener);
			genderTV.setOnClickListener(myinfoClickListener);

			if (maudplay != null) {
				maudplay.stop();
			}
		} else {
			cityTV.setOnClickListener(null);
			birthdayTV.setOnClickListener(null);
			genderTV.setOnClickListener(null);
		}
	}

	private void setTextColor(boolean isverify) {
		int color = Color.rgb(177, 233, 52);
		
		if (canModifyTrueName) {
			nameET.setTextColor(color);
		}
		
		nicknameET.setTextColor(color);
		signatrueET.setTextColor(color);
		if(isverify){
			phoneNumET.setTextColor(color);
		}
		vocationET.setTextColor(color);

		cityTV.setTextColor(color);
		birthdayTV.setTextColor(color);
	}

	private boolean isPhoneVerify(int verify) {
		return verify == 2 || verify == 3
				|| verify == 6
				|| verify == 7;
	}

	/**
	 * The request goes through autoCancel on the network executor, and a progress Indicator is
	 * shown until onPostExecute. An exception in the service call is printed and turns into a null
	 * result.
	 */
	private void getBaseinfo(){
		autoCancel(new CancelFrameworkService<Void, Void, UserInfoBean>(){
            private Indicator dialog;
            
            @Override
            protected void onPreExecute() {
            	super.onPreExecute();
            	dialog = new Indicator(MyInfoActivity.this);
                dialog.show();
            }
            
            
			@Override
			protected UserInfoBean doInBackground(Void... params) {
				UserInfoBean info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}
			
			@Override
            protected void onPostExecute(UserInfoBean result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				// A null result means the fetch failed. If the network is up, the login broadcast
				// is sent with a retry toast; otherwise only a no-network toast is shown.
				if(result != null){
					mUserinfo	=	result	;
					setUserInfo();
				}else{
					if(APNSet.isNetworkAvailable(MyInfoActivity.this)){
						sendBroadcast(new Intent("com.zenberio.broadcase.login"));
						Toast.makeText(MyInfoActivity.this, "获取信息失败,请稍候再试", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyInfoActivity.this, "无法连接到网络，获取信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		.executeOnExecutor(getNetworkExecutor()));
	}
	
	private void commintUpdate(){
		String nametxt = nameET.getText().toString();
		String nicktxt = nicknameET.getText().toString();
		String numbertxt = phoneNumET.getText().toString();
		String signtxt = signatrueET.getText().toString();
		String vocation = vocationET.getText().toString();
		String birthday = birthdayTV.getText().toString();
		String gendertxt = genderTV.getText().toString();
		// Only the two labels set by the gender dialog are mapped to M and F. Any other text,
		// including an empty field, is sent unchanged.
		if ("男".equals(gendertxt)) {
			gendertxt = "M";
		} else if ("女".equals(gendertxt)) {
			gendertxt = "F";
		}
		// Email is always sent as null. The city id is the one last confirmed in the city dialog,
		// which stays 0 until the user confirms a city.
		updateUserInfo(nicktxt, birthday, nametxt, numbertxt,
				null, signtxt, String.valueOf(mCurrentCityID), vocation,
				gendertxt);
	}
	
	private void updateUserInfo(final String nickname, final String birthday,
			final String realname, final String mobile, final String email,
			final String signature, final String cityid,
			final String vocation, final String gender) {
		
		new CancelFrameworkService<String, Void, UserInfoBean>() {
			private Indicator dialog ;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyInfoActivity.this);
                dialog.show();
			}

			@Override
			protected UserInfoBean doInBackground(String... params) {
				UserInfoBean info = null;
				try {
					createSeckeyPlatformService();
					// The params array is filled positionally from the executeOnExecutor arguments
					// below. Both orders must stay matched to the service method's parameters:
					// nickname, birthday, realname, mobile, email, signature, cityid, vocation,
					// gender.
					info = mSeckeyPlatformService.updateUserInfo(params[0],params[1], params[2],	params[3], params[4], params[5], params[6],params[7], params[8]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(UserInfoBean result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				// On success the global nickname is updated and the com.upload_userdata broadcast
				// is sent. The fields and mUserinfo are then refreshed, and the returned city is
				// saved as current, which needs result.cityid to parse as an int.
				if(result!=null){
					Constant.userNickName = result.nickname;
					Intent intent = new Intent();
					intent.setAction("com.upload_userdata");
					sendBroadcast(intent);
					
					Toast.makeText(MyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					initUpdateUserInfo(result);
					mUserinfo	=	result;
					CommonUtils.getInstance().setCurrentCity(MyInfoActivity.this,
							Integer.parseInt(result.cityid), result.cityname);
				}else{
					if(APNSet.isNetworkAvailable(MyInfoActivity.this)){
						sendBroadcast(new Intent("com.zenberio.broadcase.login"));
						Toast.makeText(MyInfoActivity.this, "修改资料信息失败,请稍候再试", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyInfoActivity.this, "无法连接到网络，修改资料信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}.executeOnExecutor(getSerialExecutor(), nickname, birthday,	realname, mobile , email, signature, cityid, vocation, gender);
	}
	
	// 切换城市部分
	private ArrayAdapter<?> mProvinceAdapter = null;
	private ArrayAdapter<?> mCityAdapter = null;

	private ArrayList<String> mProvinceDatas;
	private ArrayList<String> mCityDatas = null;

	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<CityBean> mCityLists = null;

	private ProviceProcess mProviceProcess = null;

	private int currentProvinceID = 0;

	/**
	 * Reset to true each time the city dialog opens, so setCityAdapter builds a new adapter for
	 * that dialog's new city spinner instead of only notifying the old one.
	 */
	private boolean mFirstInitCity = true;

	private Spinner proviceSp = null;
	private Spinner citySp = null;

	private String mCurrentCityName = "未知";
	/**
	 * The city confirmed by the dialog's sure button; commintUpdate reads it.
	 */
	private int mCurrentCityID = 0;

	private void openCitychDialog() {

		if (mProvinceLists == null) {
			mProvinceLists = new ArrayList<ProvinceBean>();
			mProvinceDatas = new ArrayList<String>();
			mCityLists = new ArrayList<CityBean>();
			mCityDatas = new ArrayList<String>();
		}

		// Each dialog inflates fresh spinners, so the adapters must be attached again, even though
		// the backing lists are created only once.
		mFirstInitCity = true;

		final HDialog mDialog = new HDialog(this);
		mDialog.setTitle("修改城市");
		View contentView = View.inflate(this, R.layout.switch_city_dialog, null);

		proviceSp = (Spinner) contentView.findViewById(R.id.provice_sp);
		citySp = (Spinner) contentView.findViewById(R.id.city_sp);

		proviceSp.setOnItemSelectedListener(provinceListener);
		citySp.setOnItemSelectedListener(cityListener);

		contentView.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Copies the pending spinner choice into the confirmed city. Closing the
						// dialog any other way leaves the confirmed city unchanged.
						mCurrentCityID = mCityID_tmp;
						mCurrentCityName = mCityName_tmp;

						cityTV.setText(mCurrentCityName);
						mDialog.dismiss();
					}
				});

		// The processor is created once, runs on the serial executor and reports back to this
		// activity's callbacks. Each call to getProvinceInfo starts the chain that ends in
		// onProvinceGainSuccess.
		if (mProviceProcess == null) {
			mProviceProcess = new ProviceProcess(this);
			mProviceProcess.setExecutor(getSerialExecutor());
			mProviceProcess.setOnProviceGainListener(this);
		}

		mProviceProcess.getProvinceInfo();

		mDialog.setContentView(contentView);
		mDialog.show();
	}

	private void setProvinceData(ArrayList<ProvinceBean> lists) {
		mProvinceDatas.clear();
		mProvinceLists.clear();
		for (ProvinceBean provinceBean : lists) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}

		setProvinceAdapter();
	}

	private void setProvinceAdapter() {
		mProvinceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_text, mProvinceDatas);
		mProvinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		proviceSp.setAdapter(mProvinceAdapter);
	}

	/**
	 * Appends to the shared lists without clearing them; provinceListener clears both before it
	 * requests cities.
	 */
	private void setCityData(ArrayList<CityBean> lists) {
		for (CityBean cityBean : lists) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		// The first city becomes the pending choice, so pressing sure without touching the city
		// spinner confirms the first city of the province.
		if (lists.get(0) != null) {
			mCityID_tmp = lists.get(0).cityId;
			mCityName_tmp = mCityDatas.get(0);
		}

		setCityAdapter();
	}

	private void setCityAdapter() {
		// After the first fill in a dialog, the adapter already wraps mCityDatas, so a change
		// notification is enough. Otherwise a new adapter is bound to the current citySp.
		if (!mFirstInitCity && mCityAdapter != null) {
			mCityAdapter.notifyDataSetChanged();
		} else {
			mCityAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item_text, mCityDatas);
			mCityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySp.setAdapter(mCityAdapter);
			mFirstInitCity = false;
		}
	}

	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The spinner position indexes mProvinceLists, which setProvinceData keeps in the same
			// order as the displayed names.
			currentProvinceID = mProvinceLists.get(position).proId;

			mCityDatas.clear();
			mCityLists.clear();
			if (mCityAdapter != null) {
				mCityAdapter.notifyDataSetChanged();
			}
			citySp.setAdapter(mCityAdapter);
			mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Pending city choice, set by the city spinner or by setCityData and copied into the confirmed
	 * fields only by the sure button.
	 */
	private int mCityID_tmp = 0;
	private String mCityName_tmp = null;

	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mCityID_tmp = mCityLists.get(position).cityId;

			mCityName_tmp = mCityDatas.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * The shortened list then replaces mProvinceLists and mProvinceDatas, so spinner positions
	 * line up with the remaining entries.
	 */
	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {

		// 去掉列表的第一项
		result.remove(0);

		setProvinceData(result);
	}

	@Override
	public void onProvinceGainFailure() {
	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) {

		setCityData(result);
	}

	@Override
	public void onCityGainFailure() {
		// Detaching the adapter empties the city spinner. The pending choice keeps whatever value
		// it last had.
		Toast.makeText(this, "无法连接到网络，获取城市信息失败", Toast.LENGTH_SHORT).show();
		citySp.setAdapter(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
