/*
 * Shows the hot and newest comments for one object, lets the user post a comment or reply with
 * inline smiley images, and removes a comment once a delete request succeeds. onCreate reads the
 * type and object id from the intent, binds the views, then starts a background fetch whose result
 * fills the two comment lists and builds their adapters. Posting and deleting each run a network
 * task behind a progress indicator. A successful post refetches everything, while a successful
 * delete edits both lists in place. The smiley resource list is built lazily and shared by the
 * picker grid and both comment adapters, and onDestroy drops the lists, adapters and views.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.bean.SkillsCommentBeen;
import com.zenberio.bean.SkillsCommentInfo;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.FaceAdapter;
import com.zenberio.ui.MySkillsCommentAdapter;
import com.zenberio.ui.widget.WarpListView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MySkillsCommentActivity extends BaseActivity {

	private WarpListView top_ListView = null;
	private WarpListView new_ListView = null;
	private TextView skills_comment_hot_tv = null;
	private TextView skills_comment_new_tv = null;
	private TextView header_title = null;
	private ImageView hot_iv = null;
	private ImageView new_iv = null;
	private ImageView header_left_btn = null;
	private ImageView skills_comment_biaoqing_iv = null;
	private MySkillsCommentAdapter hotadapter = null;
	private MySkillsCommentAdapter newadapter = null;
	private Button skills_comment_send_bt = null;
	private EditText skills_comment_input_et = null;
	private GridView faceGridView = null;

	/**
	 * Overwritten from the intent; "1" picks the skills-comment title and any other value picks
	 * the other title, and the value is sent unchanged to the fetch and post calls.
	 */
	private String type = "1";
	/**
	 * Passed as the third argument of every comment fetch and never changed in this class.
	 */
	private String Index = "4";
	/**
	 * Stays 0 when the intent carries no "obj_id" extra, and is sent to the server as text.
	 */
	private long obj_id = 0;
	/**
	 * Both lists are the fetched info's own lists; the adapters are built on them, and a delete
	 * removes entries from them in place.
	 */
	private ArrayList<SkillsCommentBeen> newleaveBeen = null;
	private ArrayList<SkillsCommentBeen> hotleaveBeen = null;
	private SkillsCommentInfo skillInfo = null;

	/**
	 * Drawable ids of the smileys, null until loadFaceArray runs; an index here is both the picker
	 * grid position and the number written into a face placeholder.
	 */
	private ArrayList<Integer> faces = null;
	private FaceAdapter mFaceAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skills_comment_parent);
		// getIntentData must run before initView, which reads type to pick the title, and getDate
		// must run after it, because its result is written into the bound views.
		getIntentData();
		initView();
		getDate();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and then the title check below falls
		// to the second title.
		type = intent.getStringExtra("type");
		obj_id = intent.getLongExtra("obj_id", 0);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		top_ListView = (WarpListView) findViewById(R.id.skills_comment_top_listview);
		new_ListView = (WarpListView) findViewById(R.id.skills_comment_new_listview);
		hot_iv = (ImageView) findViewById(R.id.skills_comment_hot_iv);
		new_iv = (ImageView) findViewById(R.id.skills_comment_new_iv);
		header_left_btn = (ImageView) findViewById(R.id.header_left_btn);
		skills_comment_biaoqing_iv = (ImageView) findViewById(R.id.skills_comment_biaoqing_iv);
		header_left_btn.setOnClickListener(mOnClickListener);
		skills_comment_hot_tv = (TextView) findViewById(R.id.skills_comment_hot_tv);
		skills_comment_new_tv = (TextView) findViewById(R.id.skills_comment_new_tv);
		header_title = (TextView) findViewById(R.id.header_title);
		skills_comment_send_bt = (Button) findViewById(R.id.skills_comment_send_bt);
		skills_comment_input_et = (EditText) findViewById(R.id.skills_comment_input_et);
		skills_comment_input_et.setHintTextColor(getResources().getColor(R.color.light_gray));
		skills_comment_input_et.setOnClickListener(mOnClickListener);
		skills_comment_biaoqing_iv.setOnClickListener(mOnClickListener);
		skills_comment_send_bt.setOnClickListener(mOnClickListener);
		top_ListView.setOnItemClickListener(mOnHotItemClickListener);
		new_ListView.setOnItemClickListener(mOnnewItemClickListener);

		if ("1".equals(type)) {
			header_title.setText("技能评论");
		} else {
			header_title.setText("跪求评论");
		}
		findViewById(R.id.header_right_btn).setVisibility(View.GONE);

		faceGridView = (GridView) findViewById(R.id.face_gridview);
		faceGridView.setOnItemClickListener(faceClickListener);
	}

	/**
	 * Builds the list once and reuses it; after releaseFaceArray sets it to null, the next call
	 * builds it again.
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				try {
					// Looks up smiley_0 through smiley_103; a name missing from R.drawable throws,
					// is logged and skipped, so the list is shorter and every later id moves down
					// one index.
					Field field = R.drawable.class.getDeclaredField("smiley_" + i);
					// The field is a static int, so get(null) is enough, and the boxed value is
					// turned back into an int through its text.
					int resourceId = Integer.parseInt(field.get(null).toString());
					faces.add(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 释放集合, 节省内存，防止内存泄露
	 */
	private void releaseFaceArray() {
		if (faces != null) {
			faces.clear();
			faces = null;
		}

		// The adapter holds the old list, so it is dropped here and showFaceLayout builds a new
		// one.
		mFaceAdapter = null;

		if (newleaveBeen != null) {
			newleaveBeen.clear();
			newleaveBeen = null;
		}
		if (hotleaveBeen != null) {
			hotleaveBeen.clear();
			hotleaveBeen = null;
		}
	}

	private OnItemClickListener faceClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			faceGridView.setVisibility(View.GONE);
			// The grid shows faces in list order, so the clicked position indexes the same list.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), faces.get(position));
			ImageSpan imageSpan = new ImageSpan(MySkillsCommentActivity.this, bitmap);
			// Placeholder text for the face, shown as the smiley image
			String faceStr = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(faceStr);
			// The span covers the whole placeholder, so the field shows one image while its text
			// still holds, for example, "<!7!>", and that text is what gets posted.
			spannableString.setSpan(imageSpan, 0, faceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			skills_comment_input_et.getEditableText().append(spannableString);
		}
	};

	/**
	 * Called after the grid is made visible; the adapter is reused until releaseFaceArray clears
	 * it.
	 */
	private void showFaceLayout() {
		loadFaceArray();
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}

		faceGridView.setAdapter(mFaceAdapter);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method reports it is active for this window.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(skills_comment_input_et.getWindowToken(), 0);
		}
	}

	/**
	 * 跟随输入
	 */
	private void openOcloseInput(String username) {
		skills_comment_input_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		String name = "回复@" + username + ":";
		// With no hint, the reply prefix always replaces the text. With a hint, tapping the same
		// user again (text already equals the prefix) only clears the hint, and any other text is
		// replaced by the prefix.
		if (skills_comment_input_et.getHint() == null) {
			skills_comment_input_et.setText(name);
			faceGridView.setVisibility(View.GONE);
		} else {

			if (skills_comment_input_et.getText().toString().equals(name)) {
				skills_comment_input_et.setHint(null);
			} else {
				skills_comment_input_et.setText(name);
				faceGridView.setVisibility(View.GONE);
			}
		}
		// Puts the cursor after the prefix; for user "Tom" the prefix "回复@Tom:" has 3 + 3 + 1 = 7
		// characters, so the cursor lands at 7.
		skills_comment_input_et.setSelection(name.length());
	}

	/**
	 * Each call replaces the lists and rebuilds both adapters, so it also serves as the refresh
	 * after a post.
	 */
	private void getDate() {
		new CancelFrameworkService<String, Void, SkillsCommentInfo>() {
			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MySkillsCommentActivity.this);
				dialog.show();
			}

			@Override
			protected SkillsCommentInfo doInBackground(String... params) {
				SkillsCommentInfo been = null;
				try {
					createSeckeyPlatformService();
					// The arguments arrive in the order given at execute time: type, object id as
					// text, then Index.
					been = mSeckeyPlatformService.getSkillsCommentInfo(params[0], params[1], params[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return been;
			}

			@Override
			protected void onPostExecute(SkillsCommentInfo result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				// A null result covers both a caught exception and a service that returned
				// nothing.
				if (result != null) {
					skillInfo = result;
					newleaveBeen = skillInfo.newleave;
					hotleaveBeen = skillInfo.hotleave;
					initSkillsInfo();
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(MySkillsCommentActivity.this, "获取数据失败", 0).show();
				}

			}
		}.executeOnExecutor(getNetworkExecutor(), type, String.valueOf(obj_id), Index);

	}

	private void showLeaveMsgDialog() {
		String msg = skills_comment_input_et.getText().toString();
		// The raw text is checked, so face placeholders count toward the length: "<!12!>" uses 6
		// characters.
		if ("".equals(msg)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (msg.length() < 50) {
			signupRequires(type, String.valueOf(obj_id), msg);
		} else {
			Toast.makeText(this, "评论50字内", Toast.LENGTH_SHORT).show();
		}

	}

	private void signupRequires(String type, String obj_id, final String leaveMsg) {
		autoCancel(new CancelFrameworkService<String, Void, StatusBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MySkillsCommentActivity.this);
				// The task itself is the indicator's cancel listener, so backing out of the
				// indicator reaches the task, and onCancelled then dismisses the indicator.
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					// The message comes from the captured final parameter rather than from
					// params[2].
					data = mSeckeyPlatformService.skillsignupRequires(params[0], params[1], leaveMsg);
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
				return data;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					// On success the comments are fetched again so both lists show the new one,
					// and the input is cleared; on any failure the text stays so the user can
					// resend.
					if (result.statuscode.equalsIgnoreCase("1")) {
						getDate();
						Toast.makeText(MySkillsCommentActivity.this, "提交成功", 0).show();
						skills_comment_input_et.setText("");
					} else {
						Toast.makeText(MySkillsCommentActivity.this, result.message, 0).show();
					}
				} else {
					Toast.makeText(MySkillsCommentActivity.this, "提交失败", 0).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}.executeOnExecutor(getNetworkExecutor(), type, obj_id, leaveMsg));
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.skills_comment_send_bt:
				// Posting needs either an app account or a third-party login; otherwise a dialog
				// offers the login screen.
				if (CommonUtils.getInstance().hasAccount(MySkillsCommentActivity.this)
						|| AccessTokenKeeper.isThirdPartyLogin(MySkillsCommentActivity.this)) {
					showLeaveMsgDialog();
				} else {
					showLoginPrompt();
				}

				break;
			case R.id.skills_comment_biaoqing_iv:
				// The icon toggles the grid; hiding it also detaches the adapter so the grid holds
				// no face views while closed.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					// The keyboard is closed first so only the grid is shown under the input.
					closeInputMethod();
					faceGridView.setVisibility(View.VISIBLE);
					showFaceLayout();
				}
				break;
			case R.id.skills_comment_input_et:
				// Tapping the input while the grid is open only closes the grid; a second tap
				// focuses the field.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				} else {
					skills_comment_input_et.requestFocus();
				}
				break;
			default:
				break;
			}
		}
	};

	private OnItemClickListener mOnHotItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the hot list that getDate stored, and the tapped author's name
			// becomes the reply prefix.
			openOcloseInput(hotleaveBeen.get(position).user_name);
		}
	};

	private OnItemClickListener mOnnewItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openOcloseInput(newleaveBeen.get(position).user_name);
		}
	};

	/**
	 * Login leads to LoginWayActivity; cancel only closes the dialog.
	 */
	private void showLoginPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");

		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(MySkillsCommentActivity.this, LoginWayActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Both lists come from a fetched result; when both are empty only a message is shown, and the
	 * scroll view and the bottom bar keep the visibility the layout gives them.
	 */
	private void initSkillsInfo() {
		if (newleaveBeen.isEmpty() && hotleaveBeen.isEmpty()) {
			Toast.makeText(MySkillsCommentActivity.this, "暂无数据", 0).show();
		} else {
			findViewById(R.id.skills_comment_scrollview).setVisibility(View.VISIBLE);
			findViewById(R.id.skills_comment_bottom).setVisibility(View.VISIBLE);
			// Each header shows its list's count, for example "热门评论(3)" for three hot comments.
			skills_comment_hot_tv.setText("热门评论(" + hotleaveBeen.size() + ")");
			setHotcommentAdapter();
			skills_comment_new_tv.setText("最新评论(" + newleaveBeen.size() + ")");
			setNewcommentAdapter();
		}
	}

	/**
	 * The position is sent to the task as text and parsed into listPosition, but the removal below
	 * goes by the captured leave id, in both lists.
	 */
	public void deleteCommentRequest(final int position, final String type, final String leaveid, final boolean isHot) {
		new CancelFrameworkService<String, Void, StatusBean>() {
			private Indicator dialog;
			private int listPosition = -1;

			@Override
			protected void onPreExecute() {
				dialog = new Indicator(MySkillsCommentActivity.this);
				dialog.setOnCancelListener(this);
				dialog.show();
			}

			@Override
			protected StatusBean doInBackground(String... params) {
				// The position arrives as text, so 5 is sent as "5" and parsed back to 5 here, on
				// the background thread.
				listPosition = Integer.parseInt(params[0]);
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
					// The server gets the type and leave id only; params[0] carries the position.
					data = mSeckeyPlatformService.deleteComment(params[1], params[2]);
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
				return data;
			}

			@Override
			protected void onPostExecute(StatusBean result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {
					if ("1".equals(result.statuscode)) {
						// A hot comment is often among the newest too, so the comment leaves both
						// lists, found by its id.
						for (ArrayList<SkillsCommentBeen> list : Arrays.asList(hotleaveBeen, newleaveBeen)) {
							// Walks backwards so a removal never shifts an unvisited entry: for
							// ids [a, b, a] and leave id a, i = 2 removes, i = 1 keeps b, and i =
							// 0 removes, which leaves [b].
							for (int i = list.size() - 1; i >= 0; i--) {
								if (leaveid.equals(list.get(i).leave_id)) {
									list.remove(i);
								}
							}
						}
						// Both adapters are notified and both counts are rewritten, because the
						// comment may have left either list.
						hotadapter.notifyDataSetChanged();
						skills_comment_hot_tv.setText("热门评论(" + hotleaveBeen.size() + ")");
						newadapter.notifyDataSetChanged();
						skills_comment_new_tv.setText("最新评论(" + newleaveBeen.size() + ")");
						Toast.makeText(MySkillsCommentActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MySkillsCommentActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MySkillsCommentActivity.this, R.string.delete_comment_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}.executeOnExecutor(getSerialExecutor(), Integer.toString(position), type, leaveid);
	}

	/**
	 * Faces are loaded first so the adapter gets a filled list; a new adapter replaces the old one
	 * on every fetch.
	 */
	private void setHotcommentAdapter() {
		loadFaceArray();
		hotadapter = new MySkillsCommentAdapter(MySkillsCommentActivity.this, hotleaveBeen, type, true);
		hotadapter.setFaceArray(faces);
		top_ListView.setAdapter(hotadapter);
		hotadapter.notifyDataSetChanged();
	}

	private void setNewcommentAdapter() {
		loadFaceArray();
		newadapter = new MySkillsCommentAdapter(MySkillsCommentActivity.this, newleaveBeen, type, false);
		newadapter.setFaceArray(faces);
		new_ListView.setAdapter(newadapter);
		newadapter.notifyDataSetChanged();
	}

	/**
	 * Each adapter's list view is dropped together with it, since both are set up together in the
	 * setters above.
	 */
	private void releaseAdapter() {
		if (hotadapter != null) {
			hotadapter.clear();
			hotadapter = null;
			top_ListView = null;
		}

		if (newadapter != null) {
			newadapter.clear();
			newadapter = null;
			new_ListView = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Lists and faces are released before the adapters and views, and super.onDestroy runs
		// last.
		releaseFaceArray();
		releaseAdapter();
		skillInfo = null;
		faceGridView = null;

		super.onDestroy();
	}

}
