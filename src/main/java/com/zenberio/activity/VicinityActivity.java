/*
 * Shows two VicinitySkillFragment pages in a ViewPager, switched either by swiping or by two title
 * tabs whose highlight is kept in step with the current page. The "type" extra becomes the
 * category passed to both fragments and selects which skill category list is fetched on create.
 * onResume refills any of the four shared category lists in Constant that is empty. On create it
 * also asks the server for the count of unconfirmed orders and offers a dialog leading to
 * MyorderActivity. dispatchKeyEvent relies on fragment indices 0 and 1, both
 * VicinitySkillFragment, as built in setData.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.CategoryProcess;
import com.zenberio.ui.ReviewPagerAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 获得附近客户界面
 *
 */
public class VicinityActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener{

	private Indicator mIndicator;
	private ViewPager viewPager;
	private TextView saleTitleTv,shareTitleTv;
	private List<Fragment> fragmentList;
	private ImageView backIv,searchIv;
	private HDialog mHDialog;
	/**
	 * Replaced in onCreate by the "type" extra. Values 1 to 4 start a category fetch, and others
	 * skip it.
	 */
	private int category = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vicinity_tab_layout);
		// getInt returns 0 when the key is absent, and 0 matches no case below.
		category = getIntent().getExtras().getInt("type");
		initView();
		setData();
		getUnconfirmedOrderCount();
		// For 1 to 4 this is the same as getCategoryInfo(false, category).
		switch (category) {
		case 1:
			getCategoryInfo(false,1);
			break;
		case 2:
			getCategoryInfo(false,2);
			break;
		case 3:
			getCategoryInfo(false,3);
			break;
		case 4:
			getCategoryInfo(false,4);
			break;

		default:
			break;
		}
	}
	private void initView(){
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		saleTitleTv=(TextView)findViewById(R.id.sale_title_tv);
		shareTitleTv=(TextView)findViewById(R.id.share_title_tv);
		backIv=(ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		saleTitleTv.setOnClickListener(this);
		shareTitleTv.setOnClickListener(this);
		// Highlights the left tab to match the pager's initial page 0.
		titleStateChenge(true);
	}
	private void setData(){
		fragmentList=new ArrayList<Fragment>();
		// Page order matters: index 0 pairs with the left tab and index 1 with the right one in
		// onClick, onPageSelected and dispatchKeyEvent.
		fragmentList.add(VicinitySkillFragment.newInstance(1, category));
		fragmentList.add(VicinitySkillFragment.newInstance(3, category));
		viewPager.setAdapter(new ReviewPagerAdapter(fragmentList, getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * true gives the left tab the selected background and white text and leaves the right tab
	 * normal in green. false swaps the two.
	 */
	private void titleStateChenge(boolean isSaleOpen){
		if(isSaleOpen){
			saleTitleTv.setBackgroundResource(R.drawable.dynamic_type_left_selected_bg);
			saleTitleTv.setTextColor(getResources().getColor(R.color.white));
			shareTitleTv.setTextColor(getResources().getColor(R.color.green));
			shareTitleTv.setBackgroundResource(R.drawable.dynamic_type_right_normal_bg);
		}else{
			saleTitleTv.setBackgroundResource(R.drawable.dynamic_type_left_normal_bg);
			shareTitleTv.setBackgroundResource(R.drawable.dynamic_type_right_selected_bg);
			saleTitleTv.setTextColor(getResources().getColor(R.color.green));
			shareTitleTv.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tab highlight in step when the user swipes instead of tapping.
		if(arg0 == 0){
			titleStateChenge(true);
		}else{
			titleStateChenge(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.sale_title_tv:
			// The highlight is updated here as well, not only through onPageSelected.
			viewPager.setCurrentItem(0);
			titleStateChenge(true);
			break;
		case R.id.share_title_tv:
			viewPager.setCurrentItem(1);
			titleStateChenge(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// 分类列表为空时重新请求技能分类
		if(Constant.playCategoryList.size()==0){
			getCategoryInfo(false,1);
		}
		if(Constant.studyCategoryList.size() == 0){
			getCategoryInfo(false, 2);
		}
		if(Constant.helpCategoryList.size()==0){
			getCategoryInfo(false,3);
		}
		if(Constant.businessCategoryList.size() == 0){
			getCategoryInfo(false, 4);
		}
		super.onResume();

	}
	
	/**
	 * The indicator appears only when isCreatefromRegist is true. Every call in this class passes
	 * false.
	 */
	private void getCategoryInfo(boolean isCreatefromRegist,final int type) {
		if (isCreatefromRegist) {
			mIndicator = new Indicator(this);
			mIndicator.show();
		}
		new CategoryProcess(this, new CategoryProcess.OnGetcategoryListener() {

			@Override
			public void onGetcategorySuccess(ArrayList<CategoryBean> categoryList) {
				// Finds the category whose cId equals the type as a string, so type 3 matches "3".
				// If nothing matches, index 0 stays and the first category's subcategories are
				// used.
				int mCategoryIndex =0;
				for (int i = 0; i < categoryList.size(); i++) {
					if(categoryList.get(i).cId.equalsIgnoreCase(Integer.toString(type))){
						mCategoryIndex=i;
						DLog.d("skills","now index"+i);
						break;
					}
				}
				switch (type) {
				case 1:
					// clear plus addAll keeps the same shared list object, so any holder of
					// Constant.playCategoryList sees the new contents. The other cases work the
					// same way.
					Constant.playCategoryList.clear();
					Constant.playCategoryList.addAll(categoryList.get(mCategoryIndex).subCategorys);
					break;
				case 2:
					Constant.studyCategoryList.clear();
					Constant.studyCategoryList.addAll(categoryList.get(mCategoryIndex).subCategorys);
					break;
				case 3:
					Constant.helpCategoryList.clear();
					Constant.helpCategoryList.addAll(categoryList.get(mCategoryIndex).subCategorys);
					break;
				case 4:
					Constant.businessCategoryList.clear();
					Constant.businessCategoryList.addAll(categoryList.get(mCategoryIndex).subCategorys);
					break;

				default:
					break;
				}
			}

			@Override
			public void onGetcategoryFailure() {
				// The failure toast is shown only when an indicator exists.
				if (mIndicator != null) {
					mIndicator.dismiss();
					Toast.makeText(VicinityActivity.this, "获取技能分类失败", Toast.LENGTH_SHORT).show();
				}
			}
		}).getCategory(true);
	}

	private void getUnconfirmedOrderCount() {
		new CancelFrameworkService<String, Void, Integer>() {

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// doInBackground returns -1 after any caught exception, so the dialog appears only
				// for a positive server count. For example, 2 gives "您有2个定单未处理，是否立即处理？".
				if (result > 0) {
					mHDialog = HDialogHelper.creatSimpleHDialog(VicinityActivity.this, "", "您有" + result + "个定单未处理，是否立即处理？", -1, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The detail button opens MyorderActivity and then cancels the
									// dialog. Any other click only cancels it.
									if (v.getId() == R.id.sdialog_getdetail) {
										Intent intent = new Intent();
										intent.setClass(VicinityActivity.this, MyorderActivity.class);
										startActivity(intent);
										mHDialog.cancel();
									} else {
										mHDialog.cancel();
									}
								}
							});
					mHDialog.show();
				} 
			}

			@Override
			protected Integer doInBackground(String... params) {
				int resulte = -1;
				// Called outside the try, so exceptions thrown while creating the service are not
				// caught here.
				createPublicPlatformService();
				try {
					resulte = mPublicPlatformService.getUnconfirmedOrder();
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
				return resulte;
			}

		}.executeOnExecutor(getSerialExecutor(), "");

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes any open filter overlay on both pages and consumes the event. Any other key,
		// including the key-up of a back press, goes to the default handling, so back with no
		// filter open closes the activity as usual.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && (((VicinitySkillFragment)(fragmentList.get(0))).filterBgIsOpen() || (((VicinitySkillFragment)(fragmentList.get(1))).filterBgIsOpen()))){
			for(int i=0;i<fragmentList.size();i++){
				 ((VicinitySkillFragment)(fragmentList.get(i))).closeFilterBg();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
