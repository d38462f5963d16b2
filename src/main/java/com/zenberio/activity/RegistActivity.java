/*
 * Registration screen that loads provinces through ProviceProcess, reloads the city spinner
 * whenever a province is picked, and tracks the chosen province ID, city ID, city name and a
 * gender code. The register button checks that mobile, password and nickname are all non-empty,
 * then doRegister sends them with the tracked region IDs and a channel value on the activity's
 * network executor. A returned UserLogin becomes the session and a set of stored preferences, the
 * main container opens, and this activity finishes. A null result shows an error toast instead.
 * The spinner lists are changed in place, so their adapters only need notifyDataSetChanged.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RegistActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener 
{
    private TextView explainTv;
    /**
     * Province names, kept parallel by index to mProvinceLists, so one spinner position addresses
     * both the name and its ProvinceBean.
     */
    private ArrayList<String> mProvinceDatas;
    private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayAdapter<?> mProvinceAdapter = null;
	private ArrayAdapter<?> mCityAdapter = null;
	/**
	 * City beans and names (next field) are kept parallel by index in the same way as the province
	 * lists.
	 */
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mCityDatas = null;
	private ProviceProcess mProviceProcess = null;
	/**
	 * Stays 0 until provinces arrive or one is selected; it is sent as a string in the
	 * registration request.
	 */
	private int currentProvinceID = 0;
	private int currentCityID = 0;
	/**
	 * Set only when a city item is selected; after a successful registration it is stored with the
	 * server's city ID.
	 */
	private String currentCityName = "";
	
	private EditText nameEdit = null;
	private EditText psdEdit = null;
	private EditText nickEdit = null;
	private Button manBtn = null;
	private Button womenBtn = null;
	private Spinner proviceSp = null;
	private Spinner citySp = null;
	
	/**
	 * Holds "M" or "F" and starts as "M", which matches manBtn being preselected in intView.
	 */
	private String currentGender = "M";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout);
        
        mProvinceLists = new ArrayList<ProvinceBean>();
        mProvinceDatas = new ArrayList<String>();
        mCityLists = new ArrayList<CityBean>();
        mCityDatas = new ArrayList<String>();
        
    	// The process needs its executor and listener before getProvinceInfo is called at the end
    	// of onCreate.
    	mProviceProcess = new ProviceProcess(this);
    	mProviceProcess.setExecutor(getNetworkExecutor());
    	mProviceProcess.setOnProviceGainListener(this);

        // Views are bound before the province request, because the result callbacks call
        // setAdapter on the spinners.
        intView();
        mProviceProcess.getProvinceInfo();
    }
    
    private void intView() 
    {    			

		explainTv = (TextView) findViewById(R.id.registe_explain_iv);

        nameEdit = (EditText) findViewById(R.id.reg_name);
        psdEdit = (EditText) findViewById(R.id.reg_psd);
        nickEdit = (EditText) findViewById(R.id.reg_nickname);
        
		((TextView) findViewById(R.id.header_title)).setText("注册");
		(findViewById(R.id.header_left_btn)).setOnClickListener(registClickListener);
		(findViewById(R.id.header_right_btn)).setVisibility(View.INVISIBLE);
		//调用注册接口
		(findViewById(R.id.regist_new_btn)).setOnClickListener(registClickListener);
		manBtn = (Button) findViewById(R.id.men_btn);
		manBtn.setOnClickListener(registClickListener);
		womenBtn = (Button) findViewById(R.id.women_btn);
		womenBtn.setOnClickListener(registClickListener);
		
		proviceSp = (Spinner) findViewById(R.id.provice_sp);
		citySp = (Spinner) findViewById(R.id.city_sp);
		
		manBtn.setSelected(true);
		womenBtn.setSelected(false);
		
		proviceSp.setOnItemSelectedListener(provinceListener);
		citySp.setOnItemSelectedListener(cityListener);
		
        nameEdit.setHint("手机（号码保密）");
        
		TextClick textClick = new TextClick();
        SpannableString spannableString = new SpannableString("注册则表示同意用户协议");
        // Span 7 to 11 (end exclusive) covers the last four characters, 用户协议, so only those
        // characters are tappable; the indices must change with the text.
        spannableString.setSpan(textClick, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainTv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        explainTv.setMovementMethod(LinkMovementMethod.getInstance());
        
    }
    
    private void setProvinceData(ArrayList<ProvinceBean> lists)
    {
    	// Both lists are cleared in place because mProvinceAdapter wraps the mProvinceDatas object
    	// itself; a new list would not reach the adapter.
    	mProvinceDatas.clear();
    	mProvinceLists.clear();
    	
    	if (lists.get(0) != null)
    	{
        	// Preselects the first province's ID so a value is set before provinceListener reports
        	// any selection.
        	currentProvinceID = lists.get(0).proId;
    	}
    	
    	for(ProvinceBean p : lists)
    	{
    		mProvinceLists.add(p);
    		mProvinceDatas.add(p.proName);
    	}
    	
    	setProvinceAdapter();
    }
    
    private void setProvinceAdapter()
    {
    	// The adapter is created once around mProvinceDatas; later calls only notify it of the
    	// refilled list.
    	if (mProvinceAdapter == null)
    	{
			mProvinceAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item_text, mProvinceDatas);
			mProvinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	}
		else
		{
			mProvinceAdapter.notifyDataSetChanged();
		}
				    	
    	proviceSp.setAdapter(mProvinceAdapter);
    }
    
    /**
     * Appends without clearing; provinceListener empties both city lists before it requests
     * cities, so each province's cities replace the previous ones.
     */
    private void setCityData(ArrayList<CityBean> lists)
    {
    	// On an empty city list, currentCityID keeps its previous value.
    	if (!lists.isEmpty() && lists.get(0) != null)
    	{
        	currentCityID = lists.get(0).cityId;
    	}
    	
    	for(CityBean p : lists)
    	{
    		mCityLists.add(p);
    		mCityDatas.add(p.cityName);
    	}
    	
    	setCityAdapter();
    }
    
    private void setCityAdapter()
    {
    	if (mCityAdapter == null)
    	{
			mCityAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item_text, mCityDatas);
			mCityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	}
		else
		{
			mCityAdapter.notifyDataSetChanged();
		}
				    	
    	citySp.setAdapter(mCityAdapter);
    }
    
    /**
     * 执行注册--网络
     */
    private void doRegister(final String usermobile, final String password,final String nickname,final String gender,final String channel) 
    {			
    	// Async task taking String inputs and returning a UserLogin; it runs on the activity's
    	// network executor, and a null result means failure.
    	new CancelFrameworkService<String, Void, UserLogin>() 
    	{
    		Indicator indicator = null;
    		// Default toast text; only a HiypPlatformException replaces it with that exception's
    		// message.
    		private String erroemsg = "注册失败";
    		@Override
    		protected void onPreExecute() 
    		{
    			indicator = new Indicator(RegistActivity.this);
    			// Wires the indicator's cancel action to this task.
    			indicator.setOnCancelListener(this);
    			indicator.show();
    		}

    		@Override
    		protected UserLogin doInBackground(String... params) 
    		{
				UserLogin userLogin = null;
				// Params arrive in the order mobile, password, nickname, gender, channel, matching
				// the array passed to executeOnExecutor.
				String usermobile = String.valueOf(params[0]);
				String password = String.valueOf(params[1]);
				String nickname = String.valueOf(params[2]);
				String gender = String.valueOf(params[3]);
				String channel = String.valueOf(params[4]);
				try
				{
					// Prepares mPublicPlatformService, which the next call uses.
					createPublicPlatformService();
					DLog.d("currentProvinceID,currentCityID = ", currentProvinceID+","+currentCityID);
					// The province and city IDs are read from the fields at background time, so
					// they reflect the selection when the request runs.
					userLogin = mPublicPlatformService.doRegister(usermobile, password, nickname,gender,
							String.valueOf(currentProvinceID), String.valueOf(currentCityID), null, null,channel);
				} 
				catch (CancellationException e) 
				{
					e.printStackTrace();
				} 
				catch (ClientProtocolException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				catch (HiypPlatformException e) 
				{
					erroemsg = e.getMessage();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				// Every caught exception leaves userLogin null, so onPostExecute shows erroemsg.
				return userLogin;
    		}
    		@Override
    		protected void onPostExecute(UserLogin result) 
    		{
    			// The indicator is dismissed before either outcome is handled.
    			if(indicator != null)
    			{
    				indicator.dismiss();
    			}
    			if(result!=null)
    			{	
    				Session session = new Session(result.userid,result.usernick,result.sessionkey,result.keepalive,result.phoneverify);
    				SessionServer.get().setSession(session);
    				// The city ID comes from the server response, but the name comes from the
    				// local spinner selection.
    				CommonUtils.getInstance().setCurrentCity(RegistActivity.this, Integer.parseInt(result.cityid),currentCityName);
    				// Constant.userID must be set here because saveLastedUserID below reads it.
    				Constant.userID = session.getUserid();
    				CommonUtils.getInstance().saveBalance(RegistActivity.this, result.balance);
    				// usermobile and password are the outer method's final arguments, stored as
    				// the saved login.
    				CommonUtils.getInstance().setUserLoginMessage(RegistActivity.this, usermobile, password);
    				CommonUtils.getInstance().setVieworderman(RegistActivity.this, result.vieworderman);//得到接单人权限
    				CommonUtils.getInstance().setOpentalk(RegistActivity.this, result.opentalk);
    				CommonUtils.getInstance().setIssendImg(RegistActivity.this, result.isSendimg);
    				CommonUtils.getInstance().setIssendvideo(RegistActivity.this, result.isSendvideo);
    				CommonUtils.getInstance().saveLastedUserID(RegistActivity.this, Constant.userID);
    				CommonUtils.getInstance().saveLastLoginTime(RegistActivity.this, System.currentTimeMillis());
    				// toIntentMain also finishes this activity.
    				toIntentMain();
    			}
    			else
    			{
    				Toast.makeText(RegistActivity.this, erroemsg, Toast.LENGTH_SHORT).show();
    			}
    			super.onPostExecute(result);
    		}
    		@Override
    		protected void onCancelled() 
    		{
    			super.onCancelled();
    			// A cancelled registration only dismisses the indicator and shows no toast.
    			if(indicator != null)
    			{
    				indicator.dismiss();
    			}
    		}
    	}.executeOnExecutor(getNetworkExecutor(),new String[] {usermobile,password,nickname,gender,channel});

    }
    
    private void toIntentMain()
     {
    	 Intent intent = new Intent();
         // The first-login flag is saved before the main screen starts.
         CommonUtils.getInstance().saveFirstLoginSuccess(RegistActivity.this, true);
         intent.setClass(RegistActivity.this, MainContainerActivity.class);
         startActivity(intent);
         // Finishing removes registration from the back stack, so Back from the main screen does
         // not return here.
         finish();
    }

    //地区选择
	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			// The position indexes mProvinceLists because mProvinceDatas was filled in the same
			// order.
			currentProvinceID = mProvinceLists.get(arg2).proId;
			// Old cities are cleared and the adapter notified before the request, so the spinner
			// empties while the new province's cities load; currentCityID keeps its old value
			// until they arrive.
			mCityDatas.clear();
			mCityLists.clear();
			
			if (mCityAdapter != null)
				mCityAdapter.notifyDataSetChanged();
			
			citySp.setAdapter(mCityAdapter);
			
			mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}

	};
	
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			// arg2 indexes both parallel city lists, giving the city ID and the name for the same
			// item.
			currentCityID = mCityLists.get(arg2).cityId;
			currentCityName = mCityDatas.get(arg2);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}

	};
    
    /**
     * 点击事件
     */
    private View.OnClickListener registClickListener = new View.OnClickListener()
    {
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.header_left_btn:
				RegistActivity.this.finish();
				break;
			case R.id.regist_new_btn:
				
				// Checks run in the order mobile, password, nickname; the first empty field shows
				// its toast and registration is not started.
				String nameText = nameEdit.getText().toString();
				if(!TextUtils.isEmpty(nameText))
				{
					String psdText = psdEdit.getText().toString();
					if(!TextUtils.isEmpty(psdText))
					{
						String nickText = nickEdit.getText().toString();
						if(!TextUtils.isEmpty(nickText))
						{
							// The channel value is looked up under the key "private_channel" and
							// passed through to the server.
							String channel = CommonUtils.getMetaDate("private_channel",RegistActivity.this);
							System.out.println("channel=="+channel);
							doRegister(nameText, psdText, nickText, currentGender, channel);	
						}
						else
						{
							Toast.makeText(RegistActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(RegistActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(RegistActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
			case R.id.women_btn:
				// Switches only when the other gender is current, so repeated taps on the selected
				// button change nothing.
				if (currentGender.equalsIgnoreCase("M"))
				{
					currentGender = "F";
					manBtn.setSelected(false);
					womenBtn.setSelected(true);
				}
				break;
			case R.id.men_btn:
				if (currentGender.equalsIgnoreCase("F"))
				{
					currentGender = "M";
					manBtn.setSelected(true);
					womenBtn.setSelected(false);
				}
				break;

			default:
				break;
			}
		}
		
	};

    @Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) 
	{
		// Drops the response's first entry before display; a response of [A, B, C] shows B and C,
		// and B becomes currentProvinceID.
		result.remove(0);//去掉第一项
		setProvinceData(result);
	}

	@Override
	public void onProvinceGainFailure() 
	{
		Toast.makeText(this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) 
	{
		// Cities are appended to the lists that provinceListener cleared before requesting them.
		setCityData(result);
	}

	@Override
	public void onCityGainFailure() 
	{
		Toast.makeText(this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
	}

    //注册页面同意用户协议点击进入事件 
	class TextClick extends  ClickableSpan
	{
		/**
		 * Opens UserExplainActivity when the span text is tapped.
		 */
		@Override
		public void onClick(View wedget) 
		{
			Intent intent = new Intent();
			intent.setClass(RegistActivity.this, UserExplainActivity.class);
			startActivity(intent);
		}

	}
}
