/*
 * Loads a user's blacklist of ids on an executor supplied by the caller. It prefers the server
 * copy and falls back to the local BlackDBControl store. A fresh server list replaces the stored
 * one for that user, and the result or a failure reaches the GetBlackProcessListener in
 * onPostExecute.
 */
package com.zenberio.processcomp;

import android.content.Context;
import android.text.TextUtils;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.service.message.BlackDBControl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class BlackProcess {
	private Context context;
	private Executor mMessageExecutor;
	private GetBlackProcessListener blackListener = null;
	private BlackDBControl blackdb = null;
	public BlackProcess(Context context,Executor mExecutor,BlackDBControl db,GetBlackProcessListener blackListener){
		this.context = context;
		mMessageExecutor = mExecutor;
		this.blackListener = blackListener;
		blackdb = db;
	}
	public void setBlackListener(GetBlackProcessListener blackListener) {
		this.blackListener = blackListener;
	}
	public void startgetblacklist(Integer userId){
		new CancelFrameworkService<Integer, Void, List<Integer>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				blackdb.initDB(context);
			}
			@Override
			protected List<Integer> doInBackground(Integer... params) {
				List<Integer> blacklist = new ArrayList<Integer>(0);
				// userId is unboxed before the try block, so a null id throws instead of falling
				// back to the local copy.
				int userId = params[0];
				try {
					createSeckeyPlatformService();
					String balckStr = mSeckeyPlatformService.getBlackList();
					// An empty reply is treated as a failed fetch and answered from the local
					// store. Parsing finishes before the stored list is deleted, so only a fully
					// parsed list replaces the stored one.
					if(!TextUtils.isEmpty(balckStr)){
						DLog.d("->>", balckStr);
						// The server text is comma-separated: "12,34" gives [12, 34] and "7" gives
						// [7]. A non-numeric entry throws, and control passes to the catch, which
						// reads the local copy instead.
						if(balckStr.contains(",")){
							String[] info = balckStr.split(",");
							for(int i=0;i<info.length;i++){
								blacklist.add(Integer.valueOf(info[i]));
							}
						}else{
							blacklist.add(Integer.valueOf(balckStr));
						}
						//删除已经存储的黑名单
						blackdb.deleteAllFromId(userId);
						//存储新的黑名单
						blackdb.addblacks(userId, blacklist);
					}else{
						//获取黑名单失败,如网络原因无法获取最新黑名单,从本地获取
						blacklist = blackdb.queryBlackList(userId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					//获取黑名单异常,从本地获取
					try {
						blacklist = blackdb.queryBlackList(userId);
					} catch (Exception e2) {
						e2.printStackTrace();
						// A null result makes onPostExecute call GetBlackProcessFailure. An empty
						// list still counts as success.
						blacklist = null;
					}
				}
				return blacklist;
			}



			@Override
			protected void onPostExecute(List<Integer> result) {
				super.onPostExecute(result);
				// 主UI线程处理
				
				if (result != null) {
					blackListener.GetBlackProcessSuccess(result);
					// 成功
				} else {
					// 失败
					blackListener.GetBlackProcessFailure();
				}

			}
		}.executeOnExecutor(mMessageExecutor,userId);
	}
	public interface GetBlackProcessListener{
		public void GetBlackProcessSuccess(List<Integer> blackIds);
		public void GetBlackProcessFailure();
	}
}
