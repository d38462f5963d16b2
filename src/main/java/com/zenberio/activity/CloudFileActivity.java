/*
 * Lets the user browse their cloud files, pick some to hand back to the chat screen, delete them,
 * or fetch and play a video. onCreate builds the views, starts the list request and sets up a
 * download process whose success opens the saved file in VideoScanActivity. The list and delete
 * requests run on the network executor and report back on the UI thread. There, a non-null list
 * replaces the adapter and a successful delete reloads the list. Long clicks pick a dialog by file
 * type, and the send button hands back the adapter's selection map before finishing.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.PointDownloadProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.ui.CloudFilesListAdapter;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CloudFileActivity extends BaseActivity {
	private ListView mFileListView;
	private CloudFilesListAdapter mCloudFilesListAdapter = null;
	private Button mSendBtn;
	private HeaderView header;
	/**
	 * This is created after the list request starts but before any item exists. The list is only
	 * filled in onPostExecute, which runs after onCreate returns, so a long click always finds it
	 * set.
	 */
	private PointDownloadProcess mPointDownloadProcess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_cloud_file);
		initView();
		getCloudFile();
		// Downloads run on the serial executor, apart from the network executor used by the list
		// and delete requests.
		mPointDownloadProcess = new PointDownloadProcess(this,true);
		mPointDownloadProcess.setExecutor(getSerialExecutor());
		mPointDownloadProcess.setDownloadListener(new PointDownloadProcess.OnFileDownloadListener() {
			
			@Override
			public void onDownloadFailure() {
				Toast.makeText(CloudFileActivity.this, "视频获取失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onDowmloadSuccess(String savePath) {
				// The path reported by the download process is passed as "play_url", so
				// VideoScanActivity opens the saved file.
				Intent intent = new Intent(CloudFileActivity.this, VideoScanActivity.class);
				intent.putExtra("play_url", savePath);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		header = new HeaderView(this);
		header.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the header's left button acts, as back; the right button is hidden.
		header.rightBtn.setVisibility(View.GONE);
		header.titleTV.setText("选择文件");
		mFileListView = (ListView) findViewById(R.id.cloudfile_lv);
		// Only long clicks are handled on the list; the adapter is given the send button in
		// onPostExecute.
		mFileListView.setOnItemLongClickListener(mOnItemLongClickListener);
		mSendBtn = (Button) findViewById(R.id.cloudfile_send);
		mSendBtn.setOnClickListener(mOnClickListener);
	}

	public void getCloudFile() {
		CancelFrameworkService<Void, Void, List<CloudFileBean>> mGetCloudFileService = new CancelFrameworkService<Void, Void, List<CloudFileBean>>() {
			private Indicator indicator;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(CloudFileActivity.this);
				indicator.show();
			}
			
			@Override
			protected List<CloudFileBean> doInBackground(Void... params) {
				// This stays null when any of the listed exceptions is caught, and onPostExecute
				// reports that as a failed request rather than as an empty list.
				List<CloudFileBean> result = null;
				try {
					// createSeckeyPlatformService is called before each request so that
					// mSeckeyPlatformService is set before use.
					createSeckeyPlatformService();
					result = mSeckeyPlatformService.getCloudFile();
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
				return result;
			}

			@Override
			protected void onPostExecute(List<CloudFileBean> result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				// null means the request failed and an empty list means the user has no files;
				// any list replaces the adapter, so a list emptied by a delete shows empty.
				if (result != null) {
					if (result.isEmpty()) {
						Toast.makeText(getApplicationContext(), "你暂时还没有网络缓存文件", Toast.LENGTH_SHORT).show();
					}
					mCloudFilesListAdapter = new CloudFilesListAdapter(CloudFileActivity.this, result);
					mCloudFilesListAdapter.setSendBtn(mSendBtn);
					mFileListView.setAdapter(mCloudFilesListAdapter);
				}else {
					Toast.makeText(getApplicationContext(), "获取信息出现异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				// A cancelled task skips onPostExecute, so the indicator must be dismissed here as
				// well.
				super.onCancelled();
				if (indicator != null) {
					indicator.dismiss();
				}
			}
		};
		mGetCloudFileService.executeOnExecutor(getNetworkExecutor(), new Void[] {});
	}
	
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The bean is read from the list's current adapter at the clicked position, so it
			// matches whatever list was last set.
			CloudFileBean bean = (CloudFileBean) ((Adapter) parent.getAdapter()).getItem(position);
			// Types 1 and 3 only offer delete, while type 5 offers download or play plus delete.
			// Any other type gets no dialog, though returning true still consumes the long click.
			if(bean.fileType == 1 || bean.fileType == 3)
			{
				showDeletePrompt(bean);
			}else if (bean.fileType == 5) {
				showDownloadOrDeletePrompt(bean);
			}
			return true;
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.cloudfile_send:
				intent = new Intent(CloudFileActivity.this, ChatActivity.class);
				// The result is set before the adapter check. Pressing send before the list has
				// loaded sets RESULT_OK but leaves the screen open with no file map passed.
				setResult(RESULT_OK, intent);
				if (mCloudFilesListAdapter != null) {
					Map<Integer, CloudFileBean> cloudFile = mCloudFilesListAdapter.getFileMap();
					// The selected files are handed over through setInternalActivityParam under
					// "selectedCloudFile", not in the result intent.
					setInternalActivityParam("selectedCloudFile", cloudFile);
					CloudFileActivity.this.finish();
				}
				break;

			default:
				break;
			}
		}
	};
	private void showDeletePrompt(final CloudFileBean bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除" + bean.fileName + "?");
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletion is keyed by the file name alone.
						deleteCloudFile(bean.fileName);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
	/***
	 * 视频提示框
	 * @param bean
	 */
	private void showDownloadOrDeletePrompt(final CloudFileBean bean){
		// Builds the dialog for a type 5 file, with play or download, delete and cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("选择操作" + bean.fileName + "?");
		// The cache path is the key made from the file URL plus the file suffix. Whether that file
		// exists only decides whether the button reads 播放 or 下载. Both labels run the same toLoad
		// call with this path.
		final String fileCachePath = ImageCacheFactory.generateDatKey(bean.fileUrl) + bean.fileSuffix;
		boolean exsistence = ZenberioPathServer.get().exitesFile(fileCachePath);

		String strType = "下载";
		if(exsistence)
		{
			strType = "播放";
		}
		builder.setPositiveButton(strType,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mPointDownloadProcess.toLoad(bean.fileUrl,fileCachePath);
					}
				});
		builder.setNeutralButton("删除",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCloudFile(bean.fileName);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
	/**
	 * 删除云文件
	 * @param fileName
	 */
	public void deleteCloudFile(final String fileName) {
		 // Asks the server to delete fileName on the network executor. A result of 1 counts as
		 // success and reloads the whole list through getCloudFile. Any other value, including the
		 // 0 kept when an exception is caught, shows the failure toast.
		 CancelFrameworkService<String, Void, Integer> setDeleteFileService = new CancelFrameworkService<String, Void, Integer>() {
			private Indicator indicator;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				indicator = new Indicator(CloudFileActivity.this);
				indicator.show();
			}
			@Override
			protected Integer doInBackground(String... params) {
				int  result = 0;
				try {
					createSeckeyPlatformService();
					result = mSeckeyPlatformService.deleteCloudFile(params[0]);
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
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result == 1) {
					getCloudFile();
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), "无法找到该文件，删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (indicator != null) {
					indicator.dismiss();
				}
			}
		 };
		 setDeleteFileService.executeOnExecutor(getNetworkExecutor(), new String[]{fileName});
	}
}
