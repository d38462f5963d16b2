/*
 * Shows the hot and newest comments for one object and lets the user post a new comment with
 * inline emoji. onCreate reads the type and obj_id extras and wires the views. getDate then loads
 * both comment lists on the network executor, and initSkillsInfo builds one adapter for each
 * non-empty list. Tapping a comment pre-fills a reply prefix with that commenter's name, and the
 * emoji grid inserts image spans into the input. Sending checks login and phone verification
 * before signupRequires posts the text and reloads the lists on success. The faces list of
 * drawable ids is built once and shared by the grid and both comment adapters.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.zenberio.ui.SkillsCommentAdapter;
import com.zenberio.ui.widget.WarpListView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsCommentActivity extends BaseActivity {	
	private WarpListView top_ListView = null;
	private WarpListView new_ListView = null;
	private TextView skills_comment_hot_tv = null;
	private TextView skills_comment_new_tv = null;
	private TextView header_title = null;
	private ImageView hot_iv = null;
	private ImageView new_iv = null;
	private ImageView header_left_btn = null;
	private ImageView skills_comment_biaoqing_iv = null;
	private SkillsCommentAdapter hotadapter = null;
	private SkillsCommentAdapter newadapter = null;
	private Button skills_comment_send_bt = null;
	private EditText skills_comment_input_et = null;
	private GridView faceGridView = null;
	
	/**
	 * Sent as the first request parameter and compared with "1" to pick the header title;
	 * getIntentData replaces this default with the intent extra.
	 */
	private String type = "1";
	/**
	 * Sent unchanged as the third parameter of every comment-list request.
	 */
	private String Index = "4";
	/**
	 * Object whose comments are loaded and posted; stays 0 if the intent carries no obj_id extra.
	 */
	private long obj_id = 0;
	/**
	 * Backing lists for the new and hot adapters, replaced on each successful load; item click
	 * positions index into them.
	 */
	private ArrayList<SkillsCommentBeen> newleaveBeen = null;
	private ArrayList<SkillsCommentBeen> hotleaveBeen = null;
	private SkillsCommentInfo skillInfo = null;
	/**
	 * Drawable resource ids in the order found for smiley_0 upward; null until loadFaceArray first
	 * runs and again after onDestroy.
	 */
	private ArrayList<Integer> faces = null;
	
	private FaceAdapter mFaceAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skills_comment_parent);
		// Intent data must be read before initView, which picks the title from type, and before
		// getDate, which sends type and obj_id.
		getIntentData();
		initView();
		getDate();
	}
	
	private void getIntentData(){
		  Intent intent = getIntent();
		  type=intent.getStringExtra("type");
		  obj_id=intent.getLongExtra("obj_id", 0);
	}

	/**
	 * One shared click listener serves the back button, the input, the emoji icon and the send
	 * button; type "1" selects the first title and any other value the second.
	 */
	private void initView(){
		top_ListView = (WarpListView)findViewById(R.id.skills_comment_top_listview);
		new_ListView = (WarpListView)findViewById(R.id.skills_comment_new_listview);
		hot_iv = (ImageView)findViewById(R.id.skills_comment_hot_iv);
		new_iv = (ImageView)findViewById(R.id.skills_comment_new_iv);
		header_left_btn = (ImageView)findViewById(R.id.header_left_btn);
		skills_comment_biaoqing_iv = (ImageView)findViewById(R.id.skills_comment_biaoqing_iv);
		header_left_btn.setOnClickListener(mOnClickListener);
		skills_comment_hot_tv = (TextView)findViewById(R.id.skills_comment_hot_tv);
		skills_comment_new_tv = (TextView)findViewById(R.id.skills_comment_new_tv);
		header_title = (TextView)findViewById(R.id.header_title);
		skills_comment_send_bt = (Button)findViewById(R.id.skills_comment_send_bt);
		skills_comment_input_et = (EditText)findViewById(R.id.skills_comment_input_et);
		skills_comment_input_et.setHintTextColor(getResources().getColor(R.color.light_gray));
		skills_comment_input_et.setOnClickListener(mOnClickListener);
		skills_comment_biaoqing_iv.setOnClickListener(mOnClickListener);
		skills_comment_send_bt.setOnClickListener(mOnClickListener);
		top_ListView.setOnItemClickListener(mOnHotItemClickListener);
		new_ListView.setOnItemClickListener(mOnnewItemClickListener);
		if("1".equals(type)){
			header_title.setText("技能评论");
		}else{
			header_title.setText("跪求评论");
		}
		findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		faceGridView = (GridView)findViewById(R.id.face_gridview);
		faceGridView.setOnItemClickListener(faceClickListener);
	}
	
	private AdapterView.OnItemClickListener faceClickListener=new AdapterView.OnItemClickListener(){
		// Picking a face hides the grid and appends the face to the end of the input text, not at
		// the cursor position.
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			faceGridView.setVisibility(View.GONE);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),faces.get(position));
			ImageSpan imageSpan = new ImageSpan(SkillsCommentActivity.this, bmp);
			// The field stores a marker such as "<!5!>" for position 5, drawn as that face's
			// bitmap by the span; this marker text is what getText returns and what the
			// 50-character limit counts.
			String str = "<!" + position + "!>";
			SpannableString spannableString = new SpannableString(str);
			spannableString.setSpan(imageSpan, 0, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			skills_comment_input_et.getEditableText().append(spannableString);
		}
	};
         
        //load face array
	private void loadFaceArray(){
		// Builds the list once; later calls reuse it until releaseFaceArray sets it back to null.
		if(faces==null){
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				int resId;
				try {
					// Looks up R.drawable.smiley_0 to smiley_103 by reflection and reads the
					// static int id; a missing field is logged and skipped, so the list can hold
					// fewer than 104 entries.
					resId = Integer.parseInt(R.drawable.class.getDeclaredField("smiley_" + i).get(null).toString());
					faces.add(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * release face array
	 */
	private void releaseFaceArray(){
		if(faces!=null){
			faces.clear();
			faces=null;
		}
		// Besides the faces, this also empties and drops both comment lists the adapters were
		// built on.
		mFaceAdapter=null;
		if(newleaveBeen!=null){
			newleaveBeen.clear();
			newleaveBeen=null;
		}
		if(hotleaveBeen!=null){
			hotleaveBeen.clear();
			hotleaveBeen=null;
		}
	}
	
	/**
	 * show emotion gridview
	 */
	private void showFaceLayout(){
		loadFaceArray();
		// The adapter is created once and reattached each time the grid is shown, because hiding
		// the grid sets the grid's adapter to null.
		if (mFaceAdapter == null) {
			mFaceAdapter = new FaceAdapter(this, faces);
		}
		faceGridView.setAdapter(mFaceAdapter);
	}
	
	/**
	 * Hides the keyboard from the input's window only when the input method manager reports itself
	 * active.
	 */
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开
		if (isOpen){
			imm.hideSoftInputFromWindow(skills_comment_input_et.getWindowToken(),0);
		}
	}
	
	/**
	 * Focuses the input and toggles the soft keyboard, then sets the text from the hint state.
	 * With no hint, or with text that differs from the reply prefix, the text becomes "回复@name:"
	 * and the emoji grid hides. When the text already equals that prefix, only the hint is
	 * cleared. For name "bo" the prefix is 6 characters, and in every branch the cursor goes to 6,
	 * the end of the text.
	 */
	private void openOcloseInput(String name){
		skills_comment_input_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		String answerHint="回复"+"@"+name+":";
		if(skills_comment_input_et.getHint()==null)
		{
			skills_comment_input_et.setText(answerHint);
			faceGridView.setVisibility(View.GONE);
		}else if(skills_comment_input_et.getText().toString().equals(answerHint))
		{
			skills_comment_input_et.setHint(null);
			
		}else{
			skills_comment_input_et.setText(answerHint);
			faceGridView.setVisibility(View.GONE);
		}
		Editable editableText = skills_comment_input_et.getEditableText();//设置光标的位置到文本的结尾
		int length = answerHint.length();
		Selection.setSelection(editableText, length);
	}
	
	/**
	 * Each call starts a new load task with its own Indicator; it runs from onCreate and again
	 * after a successful post.
	 */
	private void getDate(){
		CancelFrameworkService<String,Void,SkillsCommentInfo> cancelservice= new CancelFrameworkService<String,Void,SkillsCommentInfo>(){
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new Indicator(SkillsCommentActivity.this);
				dialog.show();
			}

			@Override
			protected SkillsCommentInfo doInBackground(String... params) {
				SkillsCommentInfo been =null;
				try {
					createSeckeyPlatformService();
					// Any exception is logged and leaves been null, which onPostExecute reports
					// with a failure toast.
					been=mSeckeyPlatformService.getSkillsCommentInfo(params[0], params[1], params[2]);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				return been;
			}

			@Override
			protected void onPostExecute(SkillsCommentInfo result) {
				super.onPostExecute(result);
				if (dialog!=null) {
					dialog.dismiss();
				}				
				// Only a non-null result replaces the stored info and both lists, so a failed
				// reload leaves the previously shown comments in place.
				if (result!=null) {
					skillInfo = result;
					newleaveBeen= result.newleave;
					hotleaveBeen=result.hotleave;
				    initSkillsInfo();	
				}else{
					Toast.makeText(SkillsCommentActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}	
			}
		};
		// Parameter order must match doInBackground: type, obj_id as text, then Index.
		cancelservice.executeOnExecutor(getNetworkExecutor(), new String[]{type,String.valueOf(obj_id),Index});
	}
	
	private OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.skills_comment_send_bt:
				// Posting needs either a stored account or a third-party login, and then a
				// verified phone; otherwise a toast or the login dialog appears instead.
				if (CommonUtils.getInstance().hasAccount(SkillsCommentActivity.this) || AccessTokenKeeper.isThirdPartyLogin(SkillsCommentActivity.this)) {
					if(CommonUtils.getInstance().getIsVerify(SkillsCommentActivity.this)){
						showLeaveMsgDialog();
					}else{
						Toast.makeText(SkillsCommentActivity.this, "请先完成手机验证", Toast.LENGTH_SHORT).show();
					}
				}else{
					showLoginPrompt();						
				}
				break;
			case R.id.skills_comment_biaoqing_iv:
			    if (faceGridView.isShown()) {//这个是点击表情后，在隐藏表情的
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				}else{//这个是在输入键盘上面在弹出表情
			        // 隐藏输入法，然后显示表情图片  
					closeInputMethod();
					// The grid is made visible before showFaceLayout attaches its adapter.
					faceGridView.setVisibility(View.VISIBLE);
					showFaceLayout();
				}
				break;
			case R.id.skills_comment_input_et:
				// Tapping the input while the emoji grid is open only closes the grid; otherwise
				// it just focuses the input.
				if (faceGridView.isShown()) {
					faceGridView.setVisibility(View.GONE);
					faceGridView.setAdapter(null);
				}else{
					skills_comment_input_et.requestFocus();
				}
			default:
				break;
			}			
		}
	};
	
	private AdapterView.OnItemClickListener mOnHotItemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		    // arg2 is the tapped row, which indexes hotleaveBeen because the hot adapter was built
		    // on that list.
		    openOcloseInput(hotleaveBeen.get(arg2).user_name);
		}		
	};
	
	private AdapterView.OnItemClickListener mOnnewItemClickListener=new AdapterView.OnItemClickListener(){
	
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The tapped row indexes newleaveBeen, the list the new adapter was built on.
			openOcloseInput(newleaveBeen.get(arg2).user_name);
		}		
	};
	
	/**
	 * Only text shorter than 50 characters is posted: 49 characters goes through, 50 shows the
	 * limit toast, and an empty input shows the empty-content toast.
	 */
	private void showLeaveMsgDialog(){
	 	String leaveMsg=skills_comment_input_et.getText().toString();
        if ("".equals(leaveMsg)) {
			Toast.makeText(SkillsCommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        }else if(leaveMsg.length()<50){
			signupRequires(type,String.valueOf(obj_id),leaveMsg);
		}else{
			Toast.makeText(SkillsCommentActivity.this, "评论50字内", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void signupRequires(final String type,final String obj_id,final String leaveMsg){
		autoCancel(new CancelFrameworkService<String,Void,StatusBean>(){
			private Indicator dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new Indicator(SkillsCommentActivity.this);
				// The task itself is the indicator's cancel listener; onCancelled below dismisses
				// the indicator if the task is cancelled.
				dialog.setOnCancelListener(this);
				dialog.show();
			}
			
			@Override
			protected StatusBean doInBackground(String... params) {
				StatusBean data = null;
				try {
					createSeckeyPlatformService();
	    			// Uses type and obj_id from params and the text captured from the enclosing
	    			// call; each listed exception is logged and yields a null result.
	    			data=mSeckeyPlatformService.skillsignupRequires(params[0], params[1], leaveMsg);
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
				if (dialog!=null) {
					dialog.dismiss();
				}				
				if (result!=null) {
					// A status code of "1", in any letter case, counts as success: the lists are
					// reloaded and the input is cleared; any other code shows the server's
					// message.
					if (result.statuscode.equalsIgnoreCase("1")) {
						getDate();
						Toast.makeText(SkillsCommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						skills_comment_input_et.setText("");
					}else{
						Toast.makeText(SkillsCommentActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				}else {
					 Toast.makeText(SkillsCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}			
			}
			
			@Override
			protected void onCancelled(StatusBean result) {
				super.onCancelled(result);
				if (dialog!=null) {
					dialog.dismiss();
				}			
			}
		}.executeOnExecutor(getNetworkExecutor(),new String[]{type,obj_id,leaveMsg}));
	}
	
	/**
	 * show login
	 */
	private void showLoginPrompt() {
		// The positive button opens LoginWayActivity; the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(SkillsCommentActivity.this,LoginWayActivity.class));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
		builder.create().show();
	}
	
	private void initSkillsInfo(){
		// Both lists must be non-null here, which onPostExecute ensures by assigning them just
		// before the call. The content and input areas become visible only when at least one list
		// has items, and each header shows its list's size, so 3 hot comments give "热门评论(3)".
		if(newleaveBeen.isEmpty()&&hotleaveBeen.isEmpty()){
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}else{
			findViewById(R.id.skills_comment_scrollview).setVisibility(View.VISIBLE);
			findViewById(R.id.skills_comment_bottom).setVisibility(View.VISIBLE);
			if(!hotleaveBeen.isEmpty()){
				skills_comment_hot_tv.setText("热门评论("+hotleaveBeen.size()+")");
				setHotcommentAdapter();
			}		
		    if(!newleaveBeen.isEmpty()){
		    	skills_comment_new_tv.setText("最新评论("+newleaveBeen.size()+")");
		    	setNewcommentAdapter();
		    }		    
		}
	}
	
	private void setHotcommentAdapter(){
		// faces is loaded before the adapter is built so the adapter receives the face list rather
		// than null.
		loadFaceArray();
		hotadapter = new SkillsCommentAdapter(this,hotleaveBeen,type);
		hotadapter.setFaceArray(faces);
		top_ListView.setAdapter(hotadapter);	
		hotadapter.notifyDataSetChanged();
	}
	
	private void setNewcommentAdapter(){
		loadFaceArray();
		newadapter = new SkillsCommentAdapter(this, newleaveBeen, type);
		newadapter.setFaceArray(faces);
		new_ListView.setAdapter(newadapter);
		newadapter.notifyDataSetChanged();
	}
	
	/**
	 * release adapters
	 */
	private void releaseAdapter(){
		// Each adapter is cleared and dropped together with its list view, and only if that
		// adapter was ever created.
		if(hotadapter!=null){
			hotadapter.clear();
			hotadapter=null;
			top_ListView=null;
		}
		if(newadapter!=null){
			newadapter.clear();
			newadapter=null;
			new_ListView=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Frees the faces and comment lists first, then the adapters and their list views, before
		// the base class completes destruction.
		releaseFaceArray();
		releaseAdapter();
		skillInfo = null;
		faceGridView = null;
		super.onDestroy();
	}
}
