/*
 * Runs a photo verification screen with three kinds of upload: an identity card, a handheld
 * identity card, and a skill. On create it fetches the member's skills in the background and fills
 * the spinner with the entries whose srType is 0. Each button records a picture type in
 * mCurPicType and opens a dialog that offers only the camera. The camera result path is then
 * handed to a lazily created ImageUploadProcess. mCurPicType, mImagePath and mCatchPath carry
 * state from the button press across the camera round trip, and isNoskills, set when the spinner
 * is built, gates skill uploads.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.MemberSkillsBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.ImageUploadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.Indicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 首页个人照片认证界面
 */
public class VerifyActivity extends BaseActivity{
	public Button identifyBtn; 
	private Spinner skillsSp;
	public Button handIndentifyBtn;
	public Button materBtn;

	private HeaderView header = null;
	/**
	 * Id of the skill picked in the spinner. It stays 0 until a selection event fires, and only
	 * skill uploads (type 2) send it.
	 */
	private long mcurId = 0;
	/**
	 * 0 is the identity card, 1 the handheld card and 2 a skill. It is set in selectMater before
	 * the camera starts and read in uploadMater after the result returns.
	 */
	private int mCurPicType = 0;
	/**
	 * Request codes that onActivityResult uses to tell camera results from gallery results.
	 */
	private static final int CAMERA_CODE = 3022;
	private static final int PHOTO_PICKED = 3023;
	/**
	 * Passed to the camera as EXTRA_OUTPUT, so the full image is written to this file and its path
	 * is read back on return.
	 */
	private Uri mCatchPath; //照相图片本地路径
	
	private ArrayList<SkillPartBean> skillsList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_layout);
		header = new HeaderView(this);
		header.titleTV.setText("拍照认证");
		header.leftBtn.setOnClickListener(myVerifyClick);
		header.rightBtn.setVisibility(View.GONE);
		
		identifyBtn =(Button)findViewById(R.id.verify_identify); 
		skillsSp = (Spinner)findViewById(R.id.verify_skills_sp);
		handIndentifyBtn =(Button)findViewById(R.id.verify_handcard); 
		materBtn =(Button)findViewById(R.id.verify_mater); 

		identifyBtn.setOnClickListener(myVerifyClick);
		materBtn.setOnClickListener(myVerifyClick);
		handIndentifyBtn.setOnClickListener(myVerifyClick);

		// Until this fetch finishes, isNoskills keeps its initial false.
		getMyskillsInfo();
	}
	
	private View.OnClickListener myVerifyClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == (R.id.header_left_btn)) {
				finish();
			} else if (v.getId() == (R.id.verify_identify)) {
				// 身份证认证
 				selectMater(0, true);
			} else if (v.getId() == (R.id.verify_handcard)) {
				// 手持身份证认证
 				selectMater(1, true);
			} else if (v.getId() == (R.id.verify_mater)) {
				// 技能认证
				selectMater(2, false);
			}
			
		}
	};
	
	/**
	 * The identity types pass isneed true, so they skip the empty-skills check. Only type 2 passes
	 * false and is stopped with a toast when isNoskills is true.
	 */
	private void selectMater(final int type, boolean isneed){

		if (isNoskills && !isneed) {
			Toast.makeText(VerifyActivity.this, "暂无可认证的技能", Toast.LENGTH_LONG).show();
		} else {
			mCurPicType = type;
			final HDialog dialog = new HDialog(this);
			dialog.setTitle("选择图片");

			View view = View.inflate(this, R.layout.mine_fragbinfo_diahp_body, null);
			Button phoneBtn = (Button)view.findViewById(R.id.mine_fb_dia_tocamera);
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Launches the camera first, then closes the chooser.
					toTakePicture();
					dialog.dismiss();
				}
			});
			View albumBtn = view.findViewById(R.id.mine_fb_dia_toalbum);
			// The album entry is hidden, so the dialog offers only the camera.
			albumBtn.setVisibility(View.GONE);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	//拍照取得的图片的本地路径
	private String mImagePath = null;
	private void toTakePicture(){
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A new file name is built on each capture from the head picture directory, the
			// current time in milliseconds and ".jpg", so earlier shots are not overwritten.
			mImagePath = ZenberioPathServer.get().getMineHeadPicPath() + String.valueOf(System.currentTimeMillis()) + ".jpg";
			DLog.d("toTakePicture --mImagePath = ", mImagePath);
			mCatchPath = Uri.fromFile(new File(mImagePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCatchPath);
			startActivityForResult(intent, CAMERA_CODE);
		} catch (android.content.ActivityNotFoundException ex) {  
			Toast.makeText(VerifyActivity.this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the system picker on external images. Its result comes back under PHOTO_PICKED.
	 */
	private void pickPhotoformGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PHOTO_PICKED);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(VerifyActivity.this, "系统没有相应的程序", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or failure nothing is uploaded, and mCurPicType keeps its value for the next
		// attempt.
		if (resultCode != RESULT_OK) {
			return;
		}


		switch (requestCode) {
		case PHOTO_PICKED: // 从相册中取得图片后返回上传文件
			// Resolves the content Uri to a file path through the DATA column. If any exception
			// occurs, the Uri's own path is used instead.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

				temLocalUrl = cursor.getString(columnIndex);
			} catch (Exception e) {
				e.printStackTrace();
				temLocalUrl = selectedImage.getPath();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Placed in finally so the upload runs with either the resolved or the fallback
				// path. uploadMater ignores a null or empty path.
				uploadMater(temLocalUrl);
			}
			break;

		case CAMERA_CODE:
			// If mCatchPath is null but a path was recorded, the Uri is rebuilt from mImagePath so
			// the taken photo can still be uploaded.
			if (mCatchPath == null && mImagePath!=null) {
				mCatchPath = Uri.fromFile(new File(mImagePath));
			}
			if (mCatchPath != null) {
				temLocalUrl = mCatchPath.getPath();
				uploadMater(temLocalUrl);
			}
			break;
		}
	}
	private String temLocalUrl = null;
	
	/**
	 * The uploader is created once, on first use, with the serial executor and the shared result
	 * listener. Later calls reuse it. The code passed as the first argument depends only on
	 * mCurPicType, and only the skill branch sends mcurId, as a decimal string.
	 */
	private void uploadMater(String url){
		if (!TextUtils.isEmpty(url)) {
			if (mImageUploadProcess == null) {
				mImageUploadProcess = new ImageUploadProcess(this, true);
				mImageUploadProcess.setExecutor(getSerialExecutor());
				mImageUploadProcess.setOnUpLoadResultListener(mOnUpLoadResultListener);
			}
			if (mCurPicType == 0) {
				// 身份证认证
				mImageUploadProcess.toUpLoad("5", "", url, null);
			} else if (mCurPicType == 1) {
				// 手持身份证认证
				mImageUploadProcess.toUpLoad("6", "", url, null);
			} else {
				// 技能认证
				mImageUploadProcess.toUpLoad("7", Long.toString(mcurId), url, null);
			}
		}
	}

	private ImageUploadProcess mImageUploadProcess;
	private ImageUploadProcess.OnUpLoadResultListener mOnUpLoadResultListener = new ImageUploadProcess.OnUpLoadResultListener() {

		@Override
		public void onUpLoadState(UploadFileBean result) {
			// Success is an uploaderror value of "1", compared ignoring case. Any other value
			// shows the failure toast.
			if (result.uploaderror.equalsIgnoreCase("1")) {
				Toast.makeText(VerifyActivity.this, "上传成功", Toast.LENGTH_SHORT).show();;
			} else {
				Toast.makeText(VerifyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();;
			}
		}

		@Override
		public void onUpLoadFailure() {
			Toast.makeText(VerifyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();;
		}
	};

	/*技能*/
	public void getMyskillsInfo(){
		// The background task runs on the network executor. The indicator's cancel listener is the
		// task itself, so dismissing the indicator cancels the request.
		new CancelFrameworkService<Void, Void, MemberSkillsBean>() {

			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(VerifyActivity.this);
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected MemberSkillsBean doInBackground(Void... params) {
				MemberSkillsBean mSkillBean = null;
				try {
					// Each caught exception is printed and swallowed, which leaves mSkillBean
					// null. onPostExecute turns that null into the failure toast.
					createSeckeyPlatformService();
					mSkillBean = mSeckeyPlatformService.getMemberSkills(String.valueOf(Constant.userID));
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
				return mSkillBean;
			}

			@Override
			protected void onPostExecute(MemberSkillsBean result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result != null) {
					// result.skills may be null. setData treats that as an empty list.
					setData(result.skills);

				} else {
					Toast.makeText(VerifyActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				// After a cancel onPostExecute does not run, so the indicator must be dismissed
				// here.
				super.onCancelled();

				if (indicator != null) {
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getNetworkExecutor());

	}
	
	/**
	 * Reuses the same list object. It clears the list and keeps only the srType 0 entries, in
	 * their original order, so that spinner positions match list indices.
	 */
	private void setData(ArrayList<SkillPartBean> data) {
		if (skillsList == null) {
			skillsList = new ArrayList<SkillPartBean>(0);
		} else {
			skillsList.clear();
		}

		if (data != null) {
			for (final SkillPartBean bean : data) {
				if (bean.srType == 0) {
					skillsList.add(bean);
				}
			}
		}
		setSkillsAdapter();
	}
	
	private boolean isNoskills = false;
	
	/**
	 * 设置技能列表数据适配器
	 */
	private void setSkillsAdapter(){
		// Reset on every rebuild so that a non-empty reload lifts an earlier block.
		isNoskills = false;
		String[] skillsName = new String[skillsList.size()];
		
		if (skillsName.length > 0) {
			for (int i = 0; i < skillsList.size(); i++) {
				skillsName[i] = skillsList.get(i).name;
			}
		} else {
			// A single placeholder keeps the spinner from being empty. isNoskills then blocks
			// skill uploads and makes the selection listener ignore position 0.
			skillsName = new String[]{"暂无技能"};
			isNoskills = true;
		}
		
		
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.spinner_item_text, skillsName);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		skillsSp.setAdapter(adp);
		skillsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (isNoskills) {
				} else {
					// arg2 is the spinner position. It indexes skillsList directly because the
					// names were copied in the same order.
					mcurId = skillsList.get(arg2).id;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
