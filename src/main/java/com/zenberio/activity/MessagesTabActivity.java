/*
 * Shows the chat tab as an expandable list. Group 0 is a fixed header entry, and each later group
 * is one chat read from the local message database. The list is refreshed on resume and then every
 * three seconds while resumed, because a Handler keeps reposting the activity itself as its
 * Runnable. Each refresh rebuilds the rows, sums unread counts and broadcasts a changed total.
 * When rows lack data, or are new with an old head date, it fetches chat user data from the server
 * on a serial executor and stores it in the trace and chat tables. Taps open chats, a group-send
 * screen or order screens; a long press offers deleting a chat or blacklisting its user through
 * the static blacklist cached in Constant.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.bean.MessageUserList;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChangeBean;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.Session;
import com.zenberio.db.dao.impl.TraceDBImpl;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.BlackProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.ui.TraceListAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The activity is also the periodic refresh task: run() reloads the list and posts itself again,
 * and onPause removes it from the Handler.
 */
public class MessagesTabActivity extends BaseActivity implements Runnable {

    /** header. */
    private MineHeader header = null;
    /** 订单文字. */
    private TextView mOrderText = null;
    /** 最近订单更新时间. */
    private TextView mOrderTime = null;
    /** 聊天列表. */
    private ExpandableListView traceListView = null;
    /** 聊天的列表. */
    private List<ChatItemBean> mMsgList = null;

    /**
     * Created on the first setAdapter call and reused afterwards; group 0 of its data is the
     * header placeholder added by setData.
     */
    private TraceListAdapter msgListAdapter = null;
    /** 触发器. */
    private Handler _handler = null;
    /**
     * Sum of the count fields of the rows loaded by the last setData; reset on resume and at the
     * start of each setData.
     */
    private int mUnreadmsgCount = 0;
    /**
     * Last unread total that was broadcast; a new total is sent only when it differs from this
     * value, which starts at 0.
     */
    private int mLastedCount = 0;

    /**
     * Delay in milliseconds before the first periodic refresh after resume.
     */
    private static final int FLASH_TIME = 3000;

    /**
     * Threshold compared with the difference of two HTimeUtils.getUnixTimestamp values: a new row
     * whose head date is older than this gets its user data fetched again.
     */
    private static final int HEAD_CACHE_TIME = 1200;

    View view = null;

    /**
     * Dialog built on each long press on a chat row; its two buttons dismiss it before opening a
     * confirmation dialog.
     */
    private HDialog mSkillSortDialog = null;

    /**
     * Shared blacklist store; initDB in onCreate must run before pullblack writes to it.
     */
    private BlackDBControl blackdb=BlackDBControl.get();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.messages_layout);
        initView();
        _handler = new Handler();
        // The store is initialised with this activity as its context.
        blackdb.initDB(MessagesTabActivity.this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is not passed to super, so this activity's views and default key handling
        // never see it; returning false reports it to the caller as not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When opened from a message notification (each time, as the tab is created only once),
        // the saved counter value 1 means a chat still has to be opened. Both are reset first, so
        // the chat opens only once.
        if (Constant.isJumpfornews) {
            Constant.isJumpfornews = false;
            if (CommonUtils.getInstance().getNewsuserCount(
                this) == 1) {
                CommonUtils.getInstance().setNewsuserCount(
                        this, 0);
                if (Constant.userID == 0) {
                    Constant.userID = CommonUtils.getInstance()
                            .getLastedUserID(MessagesTabActivity.this);
                }
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putInt(
                        "fromuserid",
                        (int) CommonUtils.getInstance()
                                .getNewsuserId(this));
                intent.putExtras(bundle);
                intent.setClass(this, ChatActivity.class);
                startActivity(intent);
            }
        }

        // Reset so that no total left from before the pause is carried into the refresh.
        mUnreadmsgCount = 0;
        // A userID of 0 means no current user is set in Constant, so the last stored user ID is
        // used for this first load; later periodic refreshes use Constant.userID.
        if (Constant.userID == 0) {
            int nowUserID = CommonUtils.getInstance().getLastedUserID(
                    MessagesTabActivity.this);
            freshChatList(nowUserID);
        } else {
            freshChatList(Constant.userID);
        }
        
        // Starts the three-second refresh cycle that run() keeps going until onPause removes it.
        _handler.postDelayed(this, FLASH_TIME);
        dismissNotify();
        // One-shot check six seconds later that rebuilds the chat table from the server friend
        // list when the list is nearly empty.
        _handler.postDelayed(restroFriends, 6000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the periodic refresh is removed here; a friend-list check that is still pending
        // stays posted.
        _handler.removeCallbacks(this);
    }

    private void initView() {
        header = new MineHeader(this);
        // Sets the header title text to the Chinese word for "chat".
        header.titleTV.setText("聊天");

        // Both header buttons and the order banner share one listener that switches on the view
        // ID.
        header.leftTV.setOnClickListener(btnClickListener);
        header.rightTV.setVisibility(View.VISIBLE);
        header.rightTV.setOnClickListener(btnClickListener);

        findViewById(R.id.msg_order_layout).setOnClickListener(btnClickListener);
        mOrderText = (TextView) findViewById(R.id.order_text);
        mOrderTime = (TextView) findViewById(R.id.order_time);

        traceListView = (ExpandableListView)findViewById(R.id.elv_trace);
        // Group clicks open chats, long clicks show the edit dialog, and child clicks handle the
        // rows of the header group.
        traceListView.setOnGroupClickListener(listItemClick);
        traceListView.setOnItemLongClickListener(listItemLongClick);
        traceListView.setOnChildClickListener(childClick);
        
    }

    /**
     * Rebuilds mMsgList from database rows, starts a server fetch of user data when needed, then
     * broadcasts the unread total and updates the order banner.
     */
    private void setData(List<ChatItemBean> list) {

        if (mMsgList == null) {
            // Created once and afterwards only cleared and refilled, so the object handed to the
            // adapter on the first setAdapter call is the one later calls refill.
            mMsgList = new ArrayList<ChatItemBean>(0);
        }
        mMsgList.clear();
        // Placeholder for the header group at index 0; the click listeners treat group 0
        // separately and never open it as a chat.
        ChatItemBean one = new ChatItemBean();
        one.point = 0;
        mMsgList.add(one);
        boolean hasLoadPhoto = false;
        StringBuffer userIDSbf = new StringBuffer();
        long nowTime = HTimeUtils.getUnixTimestamp();
        mUnreadmsgCount = 0;
        for (ChatItemBean bean : list) {
            // Fills the bean's fields from its stored JSON before the checks below read head,
            // name, latitude and head date.
            MessageAnalysis.json2ChatMessage(bean);
            mMsgList.add(bean);
            caculateUnreadCount(bean.count);
            
            // A row missing its avatar, its name or its latitude (0) needs its user data loaded.
            // For example, rows for users 12 and 34 build "12,34," and the trailing comma is
            // removed below.
            if (TextUtils.isEmpty(bean.head)
                    || TextUtils.isEmpty(bean.name)
                    || bean.lantitude == 0)
            {
                hasLoadPhoto = true;
                userIDSbf.append(bean.fromUserId);
                userIDSbf.append(",");
            }else if(bean.isNew){
                // A new-message row is fetched again when its head date is older than
                // HEAD_CACHE_TIME; otherwise its cached data is kept.
                if(nowTime - bean.headDate > HEAD_CACHE_TIME){
                    hasLoadPhoto = true;
                    userIDSbf.append(bean.fromUserId);
                    userIDSbf.append(",");
                }
            }
        }
        // The adapter is refreshed before the network call, so the rows show at once with whatever
        // data they have.
        setAdapter();
        if (hasLoadPhoto) {
            if (userIDSbf.length() > 0) {
                userIDSbf.deleteCharAt(userIDSbf.length() - 1);
                getChatUserData(userIDSbf.toString());
            }
        } else {
            // When no row needs data but the adapter has no trace list yet, a request is still
            // made with the current user's own ID, so the trace list gets filled.
            if(msgListAdapter.getTraceList()==null){
                getChatUserData(String.valueOf(Constant.userID));                
            }
        }

        // Sent on every rebuild, but sendNewsnumberBrocast drops it when the total has not
        // changed.
        sendNewsnumberBrocast(mUnreadmsgCount);
        checkOrderState(CommonUtils.getInstance().getOrderText(
                this));
    }
    
    private void setAdapter(){
        // The first call binds the adapter to mMsgList; later calls rerun the adapter's order-user
        // check and redraw from the refilled list.
        if (msgListAdapter == null) {
            msgListAdapter = new TraceListAdapter(this, mMsgList);
            traceListView.setAdapter(msgListAdapter);
        } else {
            msgListAdapter.checkOrderUser(this);
            msgListAdapter.notifyDataSetChanged();
        }
        DLog.i("chat", "position:" + mLastVisiblePosition);      
    }

    private int mLastVisiblePosition = 0;

    /**
     * Fetches user data for the comma-separated IDs on the serial executor and saves it locally;
     * an empty string starts no task.
     */
    private void getChatUserData(String userString) {
        if (!TextUtils.isEmpty(userString))
        {
            new CancelFrameworkService<String, Void, MessageUserList>()
            {
                private TraceDBImpl ipl = null;

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    // The DB helper is created in onPreExecute, on the calling thread, before the
                    // background work uses it.
                    ipl = new TraceDBImpl();
                    ipl.initDBHelper(MessagesTabActivity.this);
                }

                @Override
                protected MessageUserList doInBackground(String... params)
                {
                    MessageUserList data = null;
                    try
                    {
                        // The current user's trace rows are deleted and replaced by the returned
                        // change list. Any exception, including one from a null reply, is caught
                        // and logged, and null then goes to onPostExecute.
                        createSeckeyPlatformService();
                        data = mSeckeyPlatformService.getChatUser(params[0]);
                        ipl.deleteTraceCate(Constant.userID);
                        ipl.addTraceList(data.changerLists, Constant.userID);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
        
                    }
                    return data;
                }

                @Override
                protected void onPostExecute(MessageUserList result)
                {
                    super.onPostExecute(result);
                    if (result != null)
                    {
                        // Point and change number from the reply are saved through CommonUtils for
                        // the current context.
                        CommonUtils.getInstance().setUserPoint(MessagesTabActivity.this, result.userPoint);
                        CommonUtils.getInstance().setUserChangenum(MessagesTabActivity.this, result.changeNum);
                        
                        if (result.userLists != null)
                        {
                            // Chat rows are updated with the returned user list, stamped with the
                            // current timestamp.
                            MessageDBControl.get().updateChatMessage(result.userLists, HTimeUtils.getUnixTimestamp());
                        }
                        if (result.orderUsers != null)
                        {
                            if (msgListAdapter != null)
                            {
                                msgListAdapter.setOrderUsers(result.orderUsers);
                            }
        	                // Joins the order user IDs with commas and drops the last comma, for
        	                // example [5, 9] becomes "5,9" and [5] becomes "5". An empty list is
        	                // saved as an empty string under the current user's ID.
        	                StringBuffer sbf = new StringBuffer();
        	                for (Integer i : result.orderUsers)
        	                {
        	                    sbf.append(Integer.toString(i) + ",");
        	                }
        	                if (sbf.length() > 1)
        	                {
        	                    sbf.deleteCharAt(sbf.length()-1);
        	                }
        	                CommonUtils.getInstance().setOrderUsers(MessagesTabActivity.this, Integer.toString(Constant.userID), sbf.toString());
                        }
                        // The returned change list becomes the adapter's trace list, which is
                        // shown as children of the header group.
                        msgListAdapter.setTracedList(result.changerLists);
                    }
                }
            }.executeOnExecutor(getSerialExecutor(), userString);
        }
    }
    
    /**
     * Opens ChatActivity for the tapped chat group and passes the user ID, name, avatar URL and
     * point as extras.
     */
    private ExpandableListView.OnGroupClickListener listItemClick = new ExpandableListView.OnGroupClickListener()
    {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id)
        {
            // Group 0 is the header placeholder and opens nothing.
            if (groupPosition != 0)
            {
                ChatItemBean bean = ((TraceListAdapter)(parent
                        .getExpandableListAdapter())).getGroup(groupPosition);
                if (bean != null)
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromuserid", bean.fromUserId);
                    bundle.putString("username", bean.name);
                    bundle.putString("headurl", bean.head);
                    bundle.putInt("fpoint", bean.point);
                    intent.putExtras(bundle);
                    intent.setClass(MessagesTabActivity.this, ChatActivity.class);
                    // Unread count and new flag are cleared and written to the chat table before
                    // the chat opens, so the next refresh no longer counts this chat.
                    if (bean.count > 0)
                    {
                        bean.count = 0;
                        bean.isNew = false;
                        MessageDBControl.get().updateChatMessage(bean.fromUserId,
                            bean);
                    }
                    startActivity(intent);
                }
            }
            // False leaves the list's default group click handling, such as expand and collapse,
            // in place.
            return false;
        }
    };
    
    /**
     * Handles rows inside the header group: child 0 opens the group-send screen, and each later
     * child is a trace entry opened as a chat.
     */
    private ExpandableListView.OnChildClickListener childClick = new ExpandableListView.OnChildClickListener() {
        
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id)
        {
            if (groupPosition == 0)
            {
                if (childPosition == 0)
                {
                    Intent groupSentMsgIntent = new Intent();
                    groupSentMsgIntent.setClass(MessagesTabActivity.this, GroupsentMessageActivity.class);
                    startActivity(groupSentMsgIntent);
                }
                else
                {
                    // Children of group 0 come from the trace list, and each opens a chat with
                    // point 0.
                    ChangeBean bean = ((TraceListAdapter)(parent
                            .getExpandableListAdapter())).getChild(0,childPosition);;
                    if (bean != null)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromuserid", bean.userId);
                        bundle.putString("username", bean.name);
                        bundle.putString("headurl", bean.avatar);
                        bundle.putInt("fpoint", 0);
                        intent.putExtras(bundle);
                        intent.setClass(MessagesTabActivity.this, ChatActivity.class);
                        startActivity(intent);
                    }
                }
            }
            return false;
        }
    };
    
    private AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long arg3)
        {
            // Acts on every flat position after the header group, when the item there is a
            // ChatItemBean.
            if (position > 0)
            {
                // 如果不是这个类
                Object obj = ((Adapter)parent
                        .getAdapter()).getItem(position);
                // Child rows and other items that are not ChatItemBean get no dialog, and the
                // event stays unconsumed.
                if (!(obj instanceof ChatItemBean))
                {
                    return false;
                }
                final ChatItemBean item = (ChatItemBean)((Adapter)parent
                        .getAdapter()).getItem(position);
                mSkillSortDialog = new HDialog(MessagesTabActivity.this, android.R.style.Theme_Dialog);
                mSkillSortDialog.setTitle(R.string.screen_edit_message_title_string);
                View editView = View.inflate(MessagesTabActivity.this, R.layout.screen_edit_message, null);
                editView.findViewById(R.id.screen_edit_delete).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0)
                    {
                        mSkillSortDialog.dismiss();
                        deleteMsgDialog(item);
                    }
                });
                editView.findViewById(R.id.screen_edit_pullblack).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0)
                    {
                        mSkillSortDialog.dismiss();
                        pullBlackDialog(item);
                    }
                });
                mSkillSortDialog.setContentView(editView);
                final WindowManager.LayoutParams params = mSkillSortDialog.getWindow().getAttributes();
                // The dialog spans the screen width minus 20 pixels and is as tall as its content.
                params.width = Constant.screenWidth - 20;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mSkillSortDialog.getWindow().setAttributes(params);
                mSkillSortDialog.show();
                // Consumed, so the tap does not open the chat as well.
                return true;
            }
            return false;
        }
    };

    /**
     * Broadcasts the unread total under an app-specific action with the int extra "message". For
     * example, last sent 3: a new total of 3 sends nothing, and 5 sends 5 and stores it.
     */
    public void sendNewsnumberBrocast(int message) {
        if (message != mLastedCount) {
            mLastedCount = message;
            Intent intent = new Intent("com.zenberio.broadcase.newmessage");
            Bundle b = new Bundle();
            b.putInt("message", message);
            intent.putExtras(b); // 这里b就是我们要发送的内容
            MessagesTabActivity.this.sendBroadcast(intent);
        }
    }
    
    /**
     * 检测是否有专属顾问订单
     * 
     * @param text
     */
    private void checkOrderState(String text) {
        // An empty or null saved order text hides the banner; otherwise it shows the text and the
        // shortened saved order time.
        if (TextUtils.isEmpty(text)) {
            findViewById(R.id.msg_order_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.msg_order_layout).setVisibility(View.VISIBLE);
            mOrderText.setText(text);
            mOrderTime.setText(dealDisplayDate(CommonUtils.getInstance()
                    .getOrderTime(this)));
        }
    }
    /**
     * Makes sure the blacklist is loaded before blacklisting a user. When the cached list is
     * non-empty it only shows it in a toast; otherwise it fetches the list through BlackProcess
     * and continues in the success callback.
     */
    private void getblacklist(final ChatItemBean item) {
        if (Constant.theblacklist!=null&&!Constant.theblacklist.isEmpty()) {
            Toast.makeText(MessagesTabActivity.this, "黑名单:"+Constant.theblacklist.toString(),Toast.LENGTH_LONG).show();
        }else {
        new BlackProcess(MessagesTabActivity.this, getSerialExecutor(),blackdb,
                new BlackProcess.GetBlackProcessListener() {
                    @Override
                    public void GetBlackProcessSuccess(List<Integer> result) {
                        DLog.i("被拉黑的人2：", result.size()+"");
                        if (result != null) {
                            // The cached static list is replaced by the server result, then the
                            // user is blacklisted only if not already in it.
                            Constant.theblacklist = new ArrayList<Integer>();
                            Constant.theblacklist.clear();
                            Constant.theblacklist.addAll(result);
                            if (!(Constant.theblacklist.contains(item.fromUserId))) {
                                pullblack(item);
                            }else {
                                Toast.makeText(MessagesTabActivity.this, "该用户已经在黑名单中", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void GetBlackProcessFailure() {
                        DLog.i("getblacklist", "被拉黑的人GetBlackProcessFailure："+"");
                        
                    }
                }).startgetblacklist(Constant.userID);
        }
    }
    
    /**
     * Asks the server to blacklist the chat's user while a progress indicator shows, then applies
     * the result on the UI thread.
     */
    public void pullblack(final ChatItemBean item) {
        new CancelFrameworkService<ChatItemBean, Void, String>() {
            private Indicator dialog;
            private ChatItemBean delItem = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Indicator(MessagesTabActivity.this);
                dialog.show();
            }

            @Override
            protected String doInBackground(ChatItemBean... params) {
                String status = null;
                delItem = params[0];
                try {
                    createSeckeyPlatformService();
                    status = mSeckeyPlatformService.pullBlack(delItem.fromUserId);
                } catch (Exception e) {

                    e.printStackTrace();

                }
                return status;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result != null) {
                    // Status "1" is success: the user goes into the local black store and the
                    // cached list, the chat row and its messages are deleted locally, and the chat
                    // friend is deleted on the server.
                    if (result.equals("1")) {
                        blackdb.addblack(Constant.userID, delItem.fromUserId);
                        Constant.theblacklist.add(delItem.fromUserId);
                        MessageDBControl.get().delChatMessage(delItem.id);
                        MessageDBControl.get().deleteMessage(Constant.userID, delItem.fromUserId);
                        deleteChatfriend(delItem.fromUserId);
                        Toast.makeText(MessagesTabActivity.this, "拉黑成功,您将不再收到该用户的信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MessagesTabActivity.this, "拉黑失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null status comes from a caught exception; a toast is shown only when no
                    // network is available.
                    boolean isOnline = APNSet.isNetworkAvailable(MessagesTabActivity.this);
                    if (!isOnline) {
                        Toast.makeText(MessagesTabActivity.this, "无法连接到网络，获取信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(getSerialExecutor(), item);
    
}
    
    
    /**
     * Confirms, then deletes the chat on the server and its row and messages locally; the list
     * shows the change on the next periodic refresh.
     */
    private void deleteMsgDialog(final ChatItemBean item)
    {
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle(R.string.screen_edit_message_delete_tiptitle_string).
                setMessage(R.string.screen_edit_message_delete_tipmessage_string).
                setPositiveButton(R.string.Ensure,
                        new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        deleteChatfriend(item.fromUserId);
                        MessageDBControl.get().delChatMessage(item.id);
                        MessageDBControl.get().deleteMessage(Constant.userID,
                                item.fromUserId);
                    }
                }).
                setNegativeButton(R.string.Cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).
                create();
        alertDialog.show();
    }
    
    /**
     * After confirming, a cached blacklist is checked directly, while a null cache is loaded first
     * through getblacklist.
     */
    private void pullBlackDialog(final ChatItemBean item)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.screen_edit_message_pullblack_tiptitle_string);
        builder.setMessage(R.string.screen_edit_message_pullblack_tipmessage_string);
        builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {   
                dialog.dismiss();
                if (Constant.theblacklist==null) {
                	getblacklist(item);
                }else {
                	if (Constant.theblacklist.contains(item.fromUserId)) {
                    	Toast.makeText(MessagesTabActivity.this, "该用户已经在黑名单中", Toast.LENGTH_SHORT).show();
    				}else {
    					pullblack(item);
    				}
				}
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
        {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
        });
        builder.create().show();
    }
    
    /**
     * 统计未读消息总数
     * 
     * @param count
     */
    private void caculateUnreadCount(int count) {
        mUnreadmsgCount += count;
    }

    public void dismissNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the app's notifications with these two IDs when the tab is shown.
        notificationManager.cancel(1717);
        notificationManager.cancel(1716);
    }

    /**
     * Loads the user's chat rows from the database, passing "date" to the query, and rebuilds the
     * list; a null result leaves the current list as shown. The method holds the activity's
     * monitor while it runs.
     */
    private synchronized void freshChatList(int currentID) {
        List<ChatItemBean> data = MessageDBControl.get().queryChatMsgList(
                currentID, "date");
        if (data != null) {
            setData(data);
        }
    }

    @Override
    public void run() {
        freshChatList(Constant.userID);
        // Reposts itself with the same 3000 ms delay as FLASH_TIME, so the refresh repeats until
        // onPause removes it.
        _handler.postDelayed(this, 3000);
    }

    /**
     * 处理日期
     * 
     * @param date
     * @return
     */
    public String dealDisplayDate(long date) {
        String dealDate = HTimeUtils.MonthDay(date);
        int len = dealDate.length();
        if (dealDate.contains("今天") && len > 2) {
            dealDate = dealDate.substring(2, dealDate.length());
        } else if (dealDate.contains("昨天") && len > 4) {
            dealDate = dealDate.substring(0, 4);
        } else if (len > 6) {
            dealDate = dealDate.substring(0, 6);
        }
        return dealDate;
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.mine_left:
                startActivity(new Intent(MessagesTabActivity.this,
                        MyCollectActivity.class));
                break;
            // Opening orders needs a session; without one a toast is shown and the return leaves
            // the listener.
            case R.id.mine_right:
                Intent intent_ = new Intent();
                Session session_ = SessionServer.get().getSession();
                if (session_ == null) {
                    Toast.makeText(MessagesTabActivity.this, "未登录状态，请先登录",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                intent_.setClass(MessagesTabActivity.this, MyorderActivity.class);
                startActivity(intent_);
                break;
            case R.id.msg_order_layout:
                Intent intent = new Intent();
                Session session = SessionServer.get().getSession();
                if (session == null) {
                    Toast.makeText(MessagesTabActivity.this, "未登录状态，请先登录",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(MessagesTabActivity.this, MyorderActivity.class);
                // The saved order text is cleared before orders open, so the next setData hides
                // the banner.
                CommonUtils.getInstance().saveOrderText(
                        MessagesTabActivity.this, null, 0);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    };

    private Runnable restroFriends = new Runnable() {
        @Override
        public void run() {
            // Fewer than 3 entries means only the header placeholder and at most one chat. The
            // current user's chat rows are then rebuilt from the server friend list.
            if (mMsgList == null || mMsgList.isEmpty() || mMsgList.size() < 3) {
                restoreChatfriends();
            }
        }
    };
    
    /**
     * Fetches the server friend list on the serial executor; only the listed exceptions are caught
     * and logged, each leaving the result null.
     */
    private void restoreChatfriends() {
        new CancelFrameworkService<Long, Void, ArrayList<MessageBean>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<MessageBean> doInBackground(Long... params) {
                ArrayList<MessageBean> state = null;
                try {
                    createSeckeyPlatformService();
                    state = mSeckeyPlatformService.getFriendList();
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
                return state;
            }
            @Override
            protected void onPostExecute(ArrayList<MessageBean> result) {
                // The current user's chat rows are cleared and each friend is written to the chat
                // table. A null or empty reply changes nothing.
                if (result != null && !result.isEmpty()) {
                    MessageDBControl chat = MessageDBControl.get();
                    // Deleting before inserting means the table ends up holding exactly the
                    // returned friends for the current user.
                    chat.deleteChatForUser(Constant.userID);
                    for (MessageBean bean : result) {
                        chat.updateChatTable(bean, false, true);
                    }
                }
            }
            @Override
            protected void onCancelled(ArrayList<MessageBean> result) {
                super.onCancelled();
            }
        }.executeOnExecutor(getSerialExecutor() );
    }

    
    /**
     * Deletes the chat friend on the server in the background; the returned status is not used,
     * and local deletion is done by the callers.
     */
    private void deleteChatfriend(long userid) {
        new CancelFrameworkService<Long, Void, StatusBean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected StatusBean doInBackground(Long... params) {
                StatusBean state = null;
                try {
                    createSeckeyPlatformService();
                    state = mSeckeyPlatformService.deleteChatfriend(params[0]);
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
                return state;
            }
            @Override
            protected void onPostExecute(StatusBean result) {
            }
            @Override
            protected void onCancelled(StatusBean result) {
                super.onCancelled();
            }
        }.executeOnExecutor(getSerialExecutor(), userid);
    }

}
