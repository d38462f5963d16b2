/*
 * Fetches the category list on the activity's serial executor and passes it to an
 * OnGetcategoryListener when the task completes. Either constructor can be used, but a listener
 * must be set before the task finishes, because onPostExecute calls it without a null check.
 */
package com.zenberio.processcomp;

import com.android.util.CancelFrameworkService;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.db.dao.impl.CategoryDBImpl;

import java.util.ArrayList;

public class CategoryProcess {
	private BaseActivity context;
	private OnGetcategoryListener categoryListener;
	private CategoryDBImpl mCategoryDbimpl = null;
	public CategoryProcess(BaseActivity act){
		this.context = act;
		mCategoryDbimpl = new CategoryDBImpl();
	}
	public CategoryProcess(BaseActivity act,OnGetcategoryListener listener){
		this.context = act;
		mCategoryDbimpl = new CategoryDBImpl();
		categoryListener = listener;
	}
	public void setOnGetcategoryListener(OnGetcategoryListener listener){
		this.categoryListener = listener;
	}
	public void getCategory(final boolean isSkills){
		new CancelFrameworkService<Void, Void, ArrayList<CategoryBean>>() {

			@Override
			protected void onPreExecute() {
				mCategoryDbimpl.initDBHelper(context);
				

			}

			@Override
			protected ArrayList<CategoryBean> doInBackground(Void... params) {

				ArrayList<CategoryBean> cList = null;
				try {
					createPublicPlatformService();
					// Any exception is printed and leaves cList null, which onPostExecute reports
					// as a failure.
					cList = mPublicPlatformService.getCategory("business");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return cList;
			}

			@Override
			protected void onPostExecute(ArrayList<CategoryBean> result) {
				// 主UI线程处理
				if (result != null && !result.isEmpty()) {
					// Both null and an empty list count as failure, so success always carries at
					// least one category.
					categoryListener.onGetcategorySuccess(result);
					// 成功
				} else {
					// 失败
					categoryListener.onGetcategoryFailure();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled(ArrayList<CategoryBean> result) {
				// A cancelled task calls neither listener method.
				super.onCancelled();
			}
		
	}.executeOnExecutor(context.getSerialExecutor());
	}
public interface OnGetcategoryListener {
	public void onGetcategorySuccess(ArrayList<CategoryBean> categories);
	public void onGetcategoryFailure();
}
}
