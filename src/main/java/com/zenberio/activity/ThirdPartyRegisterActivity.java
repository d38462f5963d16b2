/*
 * Collects a phone number, nickname, gender and a province and city choice, then saves them
 * through the platform service to finish a sign-up. The launching Intent may carry a sex, a
 * nickname and a head picture URL, which prefill the form. ProviceProcess callbacks feed the two
 * spinners. The province list loads in onCreate, each province selection clears the city lists and
 * requests that province's cities, and the returned cities are appended and shown. The head
 * picture is fetched on a plain thread and handed to mHandler to be drawn round. After a
 * successful save the nickname is stored in Constant and TipsActivity opens.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.thirdparty.Util;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ThirdPartyRegisterActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener{
	private HeaderView mHeaderView;
	//省份
    private ArrayList<ProvinceBean> mProvinceLists;
    /**
     * Province names shown by the spinner, in the same order as mProvinceLists, so a spinner
     * position maps straight to a ProvinceBean.
     */
    private ArrayList<String> mProvinceDatas;
    private ArrayAdapter<?> mProvinceAdapter = null;
    
    //城市
    private ArrayAdapter<?> mCityAdapter = null;
    /**
     * Cleared on each province selection and appended to by setCityData; it stays in the same
     * order as mCityDatas, which cityListener relies on.
     */
    private ArrayList<CityBean> mCityLists = null;
    private ArrayList<String> mCityDatas = null;
    
    private ProviceProcess mProviceProcess = null;
    private int currentProvinceID = 0;
    /**
     * City id sent to doSaveUserInfo. It starts at 0, is set to the first city when a city list
     * loads, and then follows the user's pick.
     */
    private int currentCityID = 0;
    private String currentCityName = "";
    
    private EditText nameEdit = null;
    private EditText nickEdit = null;
    private RadioButton mMan_rb = null;
    private RadioButton mWoman_rb = null;
    private Spinner proviceSp = null;
    private Spinner citySp = null;
    /**
     * Gender code sent on register, only ever "M" or "F"; registClickListener keeps it in step
     * with the radio buttons.
     */
    private String currentGender = "M";
    
    private ImageView mUserHeadPic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdparty_regist);
		mHeaderView = new HeaderView(this);	
		mProvinceLists = new ArrayList<ProvinceBean>();
		mProvinceDatas = new ArrayList<String>();
		mCityLists = new ArrayList<CityBean>();
		mCityDatas = new ArrayList<String>();
		mProviceProcess = new ProviceProcess(this);
		// Requests run on the shared network executor and report back through this activity's
		// On...Gain callbacks.
		mProviceProcess.setExecutor(getNetworkExecutor());
		mProviceProcess.setOnProviceGainListener(this);
		
		// intView runs first so that proviceSp and its listener are in place when the province
		// callback fills the spinner.
		intView();
		mProviceProcess.getProvinceInfo();
	}
	
	private void intView(){		
		mHeaderView.titleTV.setText("完善信息");
		mHeaderView.titleImage.setVisibility(View.GONE);
		mHeaderView.changeCityTV.setVisibility(View.GONE);
		mHeaderView.rightBtn.setVisibility(View.INVISIBLE);		
		
		mUserHeadPic = (ImageView)findViewById(R.id.tr_user_icon);
		nameEdit = (EditText)findViewById(R.id.tr_phoneNumber);
		nickEdit = (EditText)findViewById(R.id.tr_nickname);
		mHeaderView.leftBtn.setOnClickListener(registClickListener);
		
		Button regist_bt = (Button)findViewById(R.id.tr_regist_new_btn);
		regist_bt.setOnClickListener(registClickListener);
		mMan_rb = (RadioButton)findViewById(R.id.tr_man_rb);
		mMan_rb.setOnClickListener(registClickListener);
		mWoman_rb = (RadioButton)findViewById(R.id.tr_woman_rb);
		mWoman_rb.setOnClickListener(registClickListener);
		proviceSp = (Spinner)findViewById(R.id.tr_provice_sp);
		citySp = (Spinner)findViewById(R.id.tr_city_sp);
		
		// Male is the default; the Intent's sex extra may switch it below.
		mMan_rb.setChecked(true);
		proviceSp.setOnItemSelectedListener(provinceListener);
		citySp.setOnItemSelectedListener(cityListener);
		
		Intent intent = getIntent();
		String sex = intent.getStringExtra("sex");
		String nickName = intent.getStringExtra("nickname");
		String headPicUrl = intent.getStringExtra("headpic");
		// Only "f", in either case, selects female; null or any other value keeps "M".
		if("f".equalsIgnoreCase(sex))
		{
			currentGender = "F";
			mWoman_rb.setChecked(true);
		}
		nickEdit.setText(nickName);
		loadHeadPic(headPicUrl);		
	}
	
	
	/**
	 * Fetches the picture off the main thread and posts it as message 0x01; a null bitmap is still
	 * posted and is ignored by mHandler.
	 */
	private void loadHeadPic(final String picUrl){
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = Util.getbitmap(picUrl);
				Message msg = new Message();
				msg.obj = bitmap;
				msg.what = 0x01;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch mUserHeadPic.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x01) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					// The radius is half the height, so a square picture becomes a circle; e.g. a
					// picture 120 px tall gets a 60 px corner radius.
					bitmap = ImageUtils.toRoundCorner(bitmap,
							bitmap.getHeight() / 2);
					mUserHeadPic.setPadding(3, 3, 3, 3);
					mUserHeadPic.setImageBitmap(bitmap);
				}
			}
		};
	};
	/**
	 * One listener serves the back button, the register button and both gender radios, dispatching
	 * on the view id.
	 */
	private View.OnClickListener registClickListener = new View.OnClickListener() {										
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tr_man_rb:
					if (currentGender.equalsIgnoreCase("F")) {
						currentGender = "M";
					}
					break;
				case R.id.tr_woman_rb:
					if (currentGender.equalsIgnoreCase("M")) {
						currentGender = "F";
					}
					break;
				case R.id.tr_regist_new_btn:
					// Both fields must be non-empty before the request is sent; the first empty
					// one shows a toast and stops the click.
					String IdString = nameEdit.getText().toString();
					if(TextUtils.isEmpty(IdString)){
						Toast.makeText(ThirdPartyRegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					String nickname = nickEdit.getText().toString();
					if(TextUtils.isEmpty(nickname)){
						Toast.makeText(ThirdPartyRegisterActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					doRegister(IdString, nickname, currentGender);
					break;
				case R.id.header_left_btn:
					finish();
					break;
			}				
		}
	};
	
	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes mProvinceLists because the spinner's adapter is built over
			// mProvinceDatas in the same order.
			currentProvinceID = mProvinceLists.get(position).proId;
	        // Old cities are cleared before the new request because setCityData only appends;
	        // without this, cities from several provinces would pile up in one spinner.
	        mCityDatas.clear();
	        mCityLists.clear();
	        if( mCityAdapter != null ){
	        	mCityAdapter.notifyDataSetChanged();
	        }
	        citySp.setAdapter(mCityAdapter);
	        mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
    
    private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Depends on mCityLists and mCityDatas sharing the adapter's order, so one position
			// gives both the id and the name.
			currentCityID = mCityLists.get(position).cityId;
			currentCityName = mCityDatas.get(position);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	  /*------------------------------------------------------------------
	     * Province Data
	     * 
	     * ******************************************************************/
	    private void setProvinceData(ArrayList<ProvinceBean> lists){
	    	// Replaces both lists wholesale. It expects at least one entry, since get(0) is read
	    	// before the loop, and the first province's id stays current until the spinner reports
	    	// a selection.
	    	mProvinceDatas.clear();
	    	mProvinceLists.clear();
	    	if(lists.get(0)!=null){
	    		currentProvinceID=lists.get(0).proId;
	    	}
	    	for(ProvinceBean provinceBean:lists){
	    		mProvinceLists.add(provinceBean);	    		
	    		mProvinceDatas.add(provinceBean.proName);	    		
	    	}
	    	setProvinceAdapter();
	    }
	    
	    private void setProvinceAdapter(){
	    	// The adapter wraps mProvinceDatas itself, so later refills only need
	    	// notifyDataSetChanged.
	    	if(mProvinceAdapter == null){
	    		mProvinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mProvinceDatas);
	    		mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	}else{
	    		mProvinceAdapter.notifyDataSetChanged();
	    	}
	    	proviceSp.setAdapter(mProvinceAdapter);
	    }
	    
	    /*------------------------------------------------------------------
	     * City Data
	     * 
	     * ******************************************************************/
	    private void setCityData(ArrayList<CityBean>lists){
	    	// Same first-entry default as for provinces, and it likewise expects a non-empty list.
	    	if(lists.get(0)!=null){
	    		currentCityID=lists.get(0).cityId;
	    	}
	    	for(CityBean cityBean:lists){
	    		mCityLists.add(cityBean);
	    		mCityDatas.add(cityBean.cityName);
	    	}
	    	setCityAdapter();
	    }
	    
	    private void setCityAdapter(){
	    	if(mCityAdapter == null){
	    		mCityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mCityDatas);
	    		mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	}else{
	    		mCityAdapter.notifyDataSetChanged();
	    	}
	    	citySp.setAdapter(mCityAdapter);
	    }

	    /**
	     * Runs the save on the network executor behind a cancellable progress indicator; the three
	     * strings travel in as task params.
	     */
	    private void doRegister(final String usermobile, final String nickname,final String gender){
			new CancelFrameworkService<String, Void, Integer>() {
				Indicator indicator = null;
				private String erroemsg = "注册失败";
				@Override
				protected void onPreExecute() {
					indicator = new Indicator(ThirdPartyRegisterActivity.this);
					indicator.setOnCancelListener(this);
					indicator.show();
				}				
				@Override
				protected Integer doInBackground(String... params) {
					// Status codes: 1 means saved; -1 means a platform error, whose message is
					// shown; 0 means any other caught failure, shown with the default message.
					int status = 0;				
					String usermobile = String.valueOf(params[0]);
					String nickname = String.valueOf(params[1]);
					String gender = String.valueOf(params[2]);
					try {
						createPublicPlatformService();
						// currentProvinceID is only logged; only the city id goes to the server.
						DLog.d("currentProvinceID,currentCityID = ",String.valueOf(currentProvinceID)+","+currentCityID);							
						mPublicPlatformService.doSaveUserInfo(usermobile, nickname, gender,String.valueOf(currentCityID));	
						status = 1;
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (HiypPlatformException e) {				
						erroemsg = e.getMessage();
						status = -1;
					} catch (JSONException e) {
						e.printStackTrace();
					}				
					return status;
				}
				@Override
				protected void onPostExecute(Integer result) {
					if(indicator != null){
						indicator.dismiss();
					}
					// Only status 1 stores the nickname and moves on to TipsActivity; this
					// activity is not finished here.
					if (result == 1) {
						Constant.userNickName = nickname;
						toIntentTips();	
					} else {
						Toast.makeText(ThirdPartyRegisterActivity.this, erroemsg, Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(result);
				}				
				@Override
				protected void onCancelled() {
					super.onCancelled();
					if(indicator != null){
						indicator.dismiss();
					}
				}
				
			}.executeOnExecutor(getNetworkExecutor(),new String[]{usermobile, nickname, gender});
		}

		// 进入提示页面
		private void toIntentTips(){
			Intent intent = new Intent(this, TipsActivity.class);
			startActivity(intent);
		}

		@Override
		public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {
			// The first entry of the result is dropped before display, so the spinner starts at
			// the second entry returned.
			result.remove(0);
			setProvinceData(result);			
		}

		@Override
		public void onProvinceGainFailure() {
			Toast.makeText(ThirdPartyRegisterActivity.this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCityGainSuccess(ArrayList<CityBean> result) {
			// Cities are appended to lists that the province listener has already cleared.
			setCityData(result);			
		}

		@Override
		public void onCityGainFailure() {
			Toast.makeText(ThirdPartyRegisterActivity.this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
		}
	
}
