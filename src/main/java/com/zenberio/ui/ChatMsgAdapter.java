/*
 * Binds a list of chat messages to list rows, inflating one of two layouts by message direction
 * and switching each row between text, photo, map, voice, gift, video, push-message, dice and
 * hand-game content by the message's type code. getView does most of the work. It reads the shared
 * NowChatUser for avatars and levels, builds text in one reused Editable through the face-tag
 * parser, and starts photo downloads whose handles stay on the row holder so a recycled row can
 * cancel them. Dice rolls are animated in steps posted through the handler. Clickable spans in
 * text open a phone-call prompt or, for push messages, another screen chosen by the link's type
 * code. Avatars and levels are drawn only after setUserInfo supplies a user, face tags need the
 * list from setFaceArray, and clear ends the adapter's use.
 */
package com.zenberio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.Cancelable;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MineSkillsInfoActivity;
import com.zenberio.activity.MyRequireInfoActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.NowChatUser;
import com.zenberio.cache.image.BitmapCache;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.AnalysisPushMsg;
import com.zenberio.utils.CheckingUtils;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.PhoneBean;
import com.zenberio.utils.UserLevel;

import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Uses two row layouts, chosen by the message's isSend value; getItemViewType and getViewTypeCount
 * report the same split, so a recycled row passed back to getView always has the layout of the
 * same direction.
 */
public class ChatMsgAdapter extends BaseAdapter {

    /**
     * Implemented by the host screen. The handler calls changeReadStatus with the row position
     * once a dice roll finishes animating, so the host can mark that message read; getView
     * animates only messages whose isRead is 0.
     */
    public interface OnUpdateMsgListener {
        public void changeReadStatus(int position);
    }

    /**
     * Carries a map row's coordinates as the map layout's tag: lon receives the message's x and
     * lan its y.
     */
    public class Hlocation {
        public double lan;
        public double lon;
    }

    /**
     * Values of MessageBean.isSend; getView picks the received layout only for IMVT_COM_MSG and
     * treats every other value as sent.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0; // 收到对方的信息
        int IMVT_TO_MSG = 1; // 自己发送出去的信息
    }

    /**
     * Caches a row's child views so findViewById runs once per inflation; isCome records the
     * direction the row was inflated for.
     */
    static class chatViewHolder {
        public TextView cDate;
        public ImageView chatPhoto;
        public LinearLayout photoLayout;
        public TextView photoText;
        public ImageView cPictrue;
        public ImageView cPictrue_1;
        public TextView cContent;

        public ImageView mapImageView;
        public LinearLayout mapLinearLayout;
        public TextView mapLocal;

        public LinearLayout voiceLayout;
        public ImageView cVoiceIcon;
        public TextView cVoiceDuration;

        public ImageView resultIcon;
        public TextView progressText;

        public int isCome = 0;
        LinearLayout pointLayout;
        /**
         * Weak handle to the photo download started for this row; getView cancels it when the row
         * is recycled, so a late result is not applied to the new message.
         */
        WeakReference<Cancelable> mAsyncFrameworkRef;
    }

    /**
     * Soft handle to the activity used for inflation, resources and screen launches. clear() sets
     * it to null, after which the methods that call get() on it must not run.
     */
    private SoftReference<BaseActivity> contextRef = null;
    /**
     * Backing list shared with the caller; getView, the spans and the dice handler index into it
     * by position, so it must not shrink while those positions are still in use.
     */
    private List<MessageBean> chatList = null;
    /**
     * Drawable resource ids for faces, indexed by the number inside a <!n!> tag; only indexes 0 to
     * 104 are looked up.
     */
    private ArrayList<Integer> faceList = null;
    /**
     * Source of both avatars and levels: the f-prefixed fields serve received rows and the plain
     * fields serve sent rows. While it is null, getView leaves the avatar, its click handler and
     * the level view as they were.
     */
    private NowChatUser chatUser = null;
    /**
     * Strong reference used to start the member screen from avatar clicks.
     */
    private Activity activity;
    /**
     * One Editable shared by transformFaceSpn and transformPushMsg; each clears it before building
     * a row's text, so those calls must run on one thread and finish before the next begins.
     */
    private Editable mEditable = null;
    /**
     * Read only by push-message link type 11; when false, taps on those dice links do nothing.
     */
    private boolean canClick = true;

    /**
     * Receives changeReadStatus when a dice animation ends.
     */
    private OnUpdateMsgListener mCallBack;
    /**
     * Loads avatars and map images on the executor returned by the activity's getSerialExecutor,
     * set in the constructor.
     */
    private ImageLoadFactoryProcess mLoadFactoryProcess;

    /**
     * Takes effect on the next tap, because PushMsgSpan reads the field when clicked, not when the
     * span is built.
     */
    public void setCanClick(boolean canClick){
        this.canClick = canClick;
    }

    public void setUserInfo(NowChatUser info) {
        chatUser = info;
    }

    public void setFaceArray(ArrayList<Integer> list) {
        faceList = list;
    }

    public NowChatUser getUserInfo() {
        return chatUser;
    }

    /**
     * Drops the list, the activity handle and the Editable. After this, getCount and getView would
     * dereference null fields, so the adapter must no longer be asked for rows.
     */
    public void clear() {
        chatList = null;
        contextRef = null;
        mEditable = null;
    }

    /**
     * The Editable is taken from a new EditText and then reused for every text row; the image
     * loader shares the same executor that setImageData's downloads use.
     */
    public ChatMsgAdapter(BaseActivity act, List<MessageBean> list, OnUpdateMsgListener callBack) {
        activity = act;
        contextRef = new SoftReference<>(act);
        mLoadFactoryProcess = new ImageLoadFactoryProcess();
        mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
        chatList = list;
        mEditable = new EditText(act).getEditableText();
        mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when messages are inserted before existing
     * ones.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or rebinds one row. A recycled row first cancels its pending photo download. Then the
     * date header, avatar, level, the content block for the message type and, for sent rows, the
     * send status are set in that order. Each type case hides the blocks it does not use, because
     * a recycled row may still show any earlier type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageBean msg = chatList.get(position);

        chatViewHolder holder = null;
        BaseActivity context = contextRef.get();
        int isSend = msg.getIsSend();

        if (convertView == null) {
            // A new row needs the activity for its inflater; when the soft reference is empty,
            // null is returned instead of a view.
            if (context == null) {
                return null;
            }
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Direction picks the layout. getItemViewType groups rows the same way, so later
            // convertViews for this position come with the matching layout.
            if (isSend == IMsgViewType.IMVT_COM_MSG) {
                convertView = mInflater.inflate(R.layout.chat_from_msg, null);
            } else {
                convertView = mInflater.inflate(R.layout.chat_to_msg, null);
            }

            holder = new chatViewHolder();

            holder.chatPhoto = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.pointLayout = (LinearLayout) convertView.findViewById(R.id.c_point_layout);
            holder.cDate = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.cContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.photoLayout = (LinearLayout)convertView.findViewById(R.id.photo_layout);
            holder.cPictrue = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.cPictrue_1 = (ImageView)convertView.findViewById(R.id.iv_photo_1);
            holder.photoText = (TextView)convertView.findViewById(R.id.tv_photo_text);

            holder.mapImageView = (ImageView) convertView.findViewById(R.id.iv_map);
            holder.cVoiceIcon = (ImageView) convertView.findViewById(R.id.cvoice_icon);
            holder.cVoiceDuration = (TextView) convertView.findViewById(R.id.cvoice_content);
            holder.mapLocal = (TextView) convertView.findViewById(R.id.tv_map);
            holder.resultIcon = (ImageView) convertView.findViewById(R.id.send_result);

            holder.mapLinearLayout = (LinearLayout) convertView.findViewById(R.id.bdmap_static_image);
            holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_part);
            holder.progressText = (TextView)convertView.findViewById(R.id.progress_txt);
            holder.isCome = isSend;
            convertView.setTag(holder);
        } else {
            holder = (chatViewHolder) convertView.getTag();
            // Cancels the download started for whatever message this row showed before, since that
            // result is no longer wanted here.
            if (holder.mAsyncFrameworkRef != null) {
                Cancelable aFramework = holder.mAsyncFrameworkRef.get();
                if (aFramework != null) {
                    aFramework.cancel();
                }
                holder.mAsyncFrameworkRef = null;
            }
        }
        
        // The second picture is used only by the hand-game type; it is hidden first so recycled
        // rows of other types do not show it.
        holder.cPictrue_1.setVisibility(View.GONE);
        String date;
        // The header text compares this message's time with the previous message's time; the first
        // row compares with 0. An empty result hides the header for this row.
        if (position != 0) {
            date = HTimeUtils.detailDate(chatList.get(position - 1).dateTime, msg.dateTime);
        } else {
            date = HTimeUtils.detailDate(0L, msg.dateTime);
        }
        if ("".equals(date)) {
            holder.cDate.setVisibility(View.GONE);
        } else {
            holder.cDate.setVisibility(View.VISIBLE);
            holder.cDate.setText(date);
        }

        if (chatUser != null) {
            String url = null;
            int point = 0;
            // Received rows take the partner's avatar and points from the f-prefixed fields; sent
            // rows take the user's own.
            if (isSend == IMsgViewType.IMVT_COM_MSG) {
                url = chatUser.fheadUrl;
                point = chatUser.fpoint;
            } else {
                url = chatUser.headUrl;
                point = chatUser.point;
            }

            if (!TextUtils.isEmpty(url)) {
                // Type 6 rows show the round app icon instead of a downloaded avatar, even when a
                // URL exists.
                if (msg.getType() == 6) {
                    holder.chatPhoto.setImageBitmap(ImageUtils.toRoundBitmap(BitmapCache.getInstance().getDefaultBitmap(context, R.drawable.icon)));
                    
                } else {
                    // The view is tagged with the URL that is about to load into it, and the
                    // loader is given the same string.
                    holder.chatPhoto.setTag(url);
                    mLoadFactoryProcess.toLoadRoundBitmap(holder.chatPhoto, url, 150, R.drawable.body_icon);
                }
            } else {
                holder.chatPhoto.setImageBitmap(ImageUtils.toRoundBitmap(BitmapCache.getInstance().getDefaultBitmap(context, R.drawable.body_icon)));
            }
            // Only received rows react to a click. Type 6 opens member id 1 and other types open
            // the sender's fromUserID, both passed as strings. The message is read again by
            // position at click time rather than captured.
            holder.chatPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断消息是否为收到的消息，才可以点击跳转到详情页面
                    if (chatList.get(position).isSend == IMsgViewType.IMVT_COM_MSG) {
                        if(chatList.get(position).getType() == 6){
                            Intent intent = new Intent(activity, MemberInfoActivity.class);
                            intent.putExtra("id", String.valueOf(1));
                            activity.startActivity(intent);
                        }else{
                            Intent intent = new Intent(activity, MemberInfoActivity.class);
                            intent.putExtra("id", String.valueOf(chatList.get(position).fromUserID));
                            activity.startActivity(intent);
                        }
                    }
                }
            });
            // The level view is rebuilt on every bind. Type 6 rows always pass 6001, other rows
            // pass the chosen point, and a point of 0 or less leaves the layout empty.
            if (point > 0) {
                holder.pointLayout.removeAllViews();
                if(msg.getType() == 6){
                    holder.pointLayout.addView(new UserLevel(25).getUserLevel(6001, context, false));
                }else{
                    holder.pointLayout.addView(new UserLevel(25).getUserLevel(point, context, false));
                }
                
            } else {
                holder.pointLayout.removeAllViews();
            }
        }
        Log.e("msg_type", "type-->" + msg.getType());
        Log.e("msg_id"+msg.id, "text-->" + msg.getText());
        // Type codes 0 to 8 each show their own block and hide the others; any other code shows an
        // upgrade notice in the text view.
        switch (msg.getType()) {
            case 0: {
                holder.photoLayout.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.cContent.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(msg.getText())) {
                    holder.cContent.setText("");
                } else {
                    // Text messages: '#-#' markers become line breaks, then face tags, phone links
                    // and, for received rows, a warning tip are applied.
                    transformFaceSpn(new StringBuffer(filterText(msg.getText())), holder.cContent,msg.isSend,msg.fromUserID);
                }
                break;
            }
            case 1: {
                holder.cContent.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.photoText.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                // The photo view is tagged with the message text, the same String instance that
                // setImageData passes to its download; onPostExecute compares against that tag.
                holder.cPictrue.setTag(msg.getText());
                setImageData(msg.getText(), holder);
                break;
            }

            case 2: {
                holder.photoLayout.setVisibility(View.GONE);
                holder.cContent.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.VISIBLE);

                holder.mapLocal.setText(msg.getText());
                // Map rows show the address text and keep the coordinates as the layout's tag.
                // With x = 116.4 and y = 39.9, the center and marker string is '116.4,39.9', and
                // the request asks for a 200 by 100 static image at zoom 14.
                Hlocation h = new Hlocation();
                h.lon = msg.x;
                h.lan = msg.y;
                holder.mapLinearLayout.setTag(h);

                String mLocal = new StringBuilder(String.valueOf(msg.x))
                        .append(",").append(String.valueOf(msg.y))
                        .toString();
                String IMAGE_URL = "http://api.map.baidu.com/staticimage?center="
                        + mLocal
                        + "&width=200&height=100&zoom=14&markers="
                        + mLocal;
                holder.mapImageView.setTag(IMAGE_URL);
                mLoadFactoryProcess.toLoad(holder.mapImageView, IMAGE_URL, 150, R.drawable.loading);
                break;
            }

            case 3: {
                holder.cContent.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setTag(msg);
                // The voice duration is held in x. The cast truncates, so 7.9 shows '7 s', and 0
                // shows a single space.
                int vSeconds = (int) msg.getX();
                if (vSeconds == 0) {
                    holder.cVoiceDuration.setText(" ");
                } else {
                    holder.cVoiceDuration.setText(new StringBuilder(String.valueOf(vSeconds)).append(" s").toString());
                }
                if (isSend == IMsgViewType.IMVT_COM_MSG) {
                    holder.cVoiceIcon
                            .setImageResource(R.drawable.chat_voice_l3);
                } else {
                    holder.cVoiceIcon
                            .setImageResource(R.drawable.chat_voice_r3);
                }
                break;
            }
            case 4:{
                holder.cContent.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.photoText.setVisibility(View.VISIBLE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                // Gift rows: x holds the gift index, 0 to 4. The tag is cleared so a photo URL
                // from an earlier binding is not left on the view.
                holder.cPictrue.setImageDrawable(context.getResources().getDrawable((getGiftResourceID((int)msg.x))));
                holder.cPictrue.setTag(null);
                holder.photoText.setText(msg.text);
                break;
            }
            case 5:   {
                holder.cContent.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.photoText.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                // Video rows show a fixed icon; the 'video' prefix keeps this tag distinct from a
                // plain photo URL tag.
                holder.cPictrue.setTag("video" + msg.getText());
                holder.cPictrue.setImageDrawable(context.getResources().getDrawable(R.drawable.mvideo_icon));
                break;
            }
            case 6:{
                holder.photoLayout.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.cContent.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(msg.getText())) {
                    holder.cContent.setText("");
                } else {
                    // Push-message rows: the text is JSON split into plain and clickable pieces.
                    // The position is passed along so link type 11 can check that message's read
                    // flag.
                    transformPushMsg(filterText(msg.getText()),holder.cContent,position);
                }
                break;
            }
            case 7:{
                holder.cContent.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.photoText.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(msg.getText())){
                    // Dice: text 'a_b' holds two faces. Index 1 is shown on received rows and
                    // index 0 on sent rows, so '3_5' shows 5 when received and 3 when sent.
                    int[] resourceId= getDiceNum(msg.getText());
                    if(isSend == IMsgViewType.IMVT_COM_MSG){
                        holder.cPictrue.setImageResource(getDiceResourceId(resourceId[1]));
                    }else{
                        holder.cPictrue.setImageResource(getDiceResourceId(resourceId[0]));
                    }
                   // An unread roll first shows the animation drawable and posts what=3 carrying
                   // the final face, the row position and the view; the handler then runs the
                   // animation and swaps in the face. Rolls already read keep the face set just
                   // above.
                   if(msg.isRead == 0){ 
                        holder.cPictrue.setImageResource(R.drawable.dice_anim);
                        Message message = new Message();
                        if(isSend == IMsgViewType.IMVT_COM_MSG){
                            message.arg1=resourceId[1];
                        }else{
                            message.arg1=resourceId[0];
                        }
                        message.what=3;
                        message.arg2 = position;
                        message.obj=holder.cPictrue;
                        handler.sendMessage(message);
                    } 
                }else{
                    // Empty text hides the whole picture block.
                    holder.photoLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 8:{
                holder.cContent.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.photoText.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                holder.cPictrue_1.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(msg.getText())){
                    // Hand game: text 'a_b' fills both pictures, index 0 in the first and index 1
                    // in the second, whatever the direction.
                    int[] resourceId= getMorraIcon(msg.getText());
                    holder.cPictrue.setImageResource(getMorraResourceId(resourceId[0]));
                    holder.cPictrue_1.setImageResource(getMorraResourceId(resourceId[1]));
                } else {
                    holder.photoLayout.setVisibility(View.GONE);
                    holder.cPictrue_1.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                holder.photoLayout.setVisibility(View.GONE);
                holder.mapLinearLayout.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.cContent.setVisibility(View.VISIBLE);
                holder.cContent.setText("本版本不支持该类消息，请升级版本");
                break;
            }

        }

        // Send status applies only to rows whose isSend is 1. Status 1 hides the result icon and,
        // for photo, video and voice types (1, 5, 3), shows the progress as a percentage such as
        // '40%'. Status 2 shows the result icon tagged with the row position. Any other status
        // hides both.
        if (isSend == 1) {
            if (msg.getIsSuccess() == 1) {
                holder.resultIcon.setVisibility(View.GONE);
                if(msg.getType() == 1 || msg.getType() == 5 || msg.getType() == 3){
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(new StringBuilder(String.valueOf(msg.progress)).append("%").toString());
                }
            } else if (msg.getIsSuccess() == 2) {
                holder.resultIcon.setVisibility(View.VISIBLE);
                holder.resultIcon.setTag(position);
                holder.progressText.setVisibility(View.GONE);
                holder.progressText.setText(null);
            } else {
                holder.resultIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressText.setText(null);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for received rows and 1 for any other isSend value, matching the layout choice
        // in getView; the values must stay below getViewTypeCount.
        MessageBean entity = chatList.get(position);

        return entity.getIsSend() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Splits 'a_b' on '_' into two ints, so '3_5' gives {3, 5}. Parsing stops at the first empty
     * piece and leaves the remaining slots 0, so '_3' gives {0, 0}; split drops trailing empties,
     * so '3_' gives {3, 0}. The text must hold at most two numeric pieces: the array has two slots
     * and parse errors are not caught here.
     */
    private int[] getDiceNum(String msg){
        int[] diceNum = new int[2];
        String[] strs = msg.split("_");
        for (int i = 0; i < strs.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                break;
            }
            diceNum[i] = Integer.parseInt(strs[i]);
        }
        return diceNum;
    }
    
    /**
     * Same parsing as getDiceNum, so '1_3' gives {1, 3}.
     */
    private int[] getMorraIcon(String msg){
        int[] diceNum = new int[2];
        String[] strs = msg.split("_");
        for (int i = 0; i < strs.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                break;
            }
            diceNum[i] = Integer.parseInt(strs[i]);
        }
        return diceNum;
    }
    
    /**
     * Maps faces 1 to 6 to their pictures; any other value, including the 0 left by an empty
     * piece, falls back to the animation drawable.
     */
    private int getDiceResourceId(int num){
        int id = R.drawable.dice_anim;
        switch(num){
            case 1://色子  表面个数
                id = R.drawable.dice_1;
                break;
            case 2:
                id = R.drawable.dice_2;
                break;
            case 3:
                id = R.drawable.dice_3;
                break;
            case 4:
                id = R.drawable.dice_4;
                break;
            case 5:
                id = R.drawable.dice_5;
                break;
            case 6:
                id = R.drawable.dice_6;
                break;
        }
        return id;
    }
    
    /**
     * Values 1 and 2 map to their own pictures; 3 and any other value, including 0, give jsb_b.
     */
    private int getMorraResourceId(int num){
        int id = R.drawable.jsb_b;
        switch(num){
            case 1:
                id = R.drawable.jsb_s;
                break;
            case 2:
                id = R.drawable.jsb_j;
                break;
            case 3:
                id = R.drawable.jsb_b;
                break;
        }
        return id;
    }
    
    /**
     * Indexes 0 to 4 map to gift drawables; any other index returns 0, which the caller then
     * passes to getDrawable as a resource id.
     */
    private int getGiftResourceID(int index) {
        DLog.i("chat","index:"+index);
        int rId = 0;
        switch (index) {
        case 0:
            rId = R.drawable.gif_0;
            break;
        case 1:
            rId = R.drawable.gif_1;
            break;
        case 2:
            rId = R.drawable.gif_2;
            break;
        case 3:
            rId = R.drawable.gif_3;
            break;
        case 4:
            rId = R.drawable.gif_4;
            break;

        }
        return rId;
    }

    /**
     * Shows a photo, scaled by fitBitmap to 100 by 80, from the first source that applies: the
     * cache entry for the url's key, a local file when the url lacks 'http', or else a placeholder
     * followed by a background download. The method is synchronized on the adapter.
     */
    private synchronized void setImageData(final String url, final chatViewHolder holder) {

        final String key = ImageCacheFactory.generateDatKey(url);
        Bitmap bitmap = ImageCacheFactory.get().getBitmap(key,50);
        if ( bitmap != null) {
            holder.cPictrue.setImageBitmap(ImageUtils.fitBitmap(bitmap, 100,
                    80));
            return;
        }

        // Strings without 'http' are treated as local file paths and are read on the calling
        // thread.
        if (!url.contains("http")) {
            bitmap = BitmapCache.getInstance().readBitmap(url, 50);
            holder.cPictrue.setImageBitmap(ImageUtils.fitBitmap(bitmap, 100,
                    80));
        } else {
            // The placeholder shows at once. The task handle is kept on the holder so getView can
            // cancel it if the row is reused before the download finishes.
            holder.cPictrue.setImageBitmap(ImageUtils.fitBitmap(BitmapCache.getInstance().getDefaultBitmap(contextRef.get(),R.drawable.image_down_icon), 100,
                    80));

            Cancelable task = new CancelFrameworkService<Object, Void, Bitmap>() {

                private WeakReference<ImageView> mImageViewRef;
                private String netUrl;

                @Override
                protected Bitmap doInBackground(Object... params) {
                    // Arguments arrive as view, url, key, in the order passed to
                    // executeOnExecutor.
                    mImageViewRef = new WeakReference<ImageView>(
                            (ImageView) params[0]);
                    netUrl = params[1].toString();
                    String key = params[2].toString();
                    Bitmap bit = null;

                    try {
                        // The url is resolved to a list of part URLs; a null list means there is
                        // nothing to fetch, and the method falls through to return null.
                        createSeckeyPlatformService();
                        ArrayList<String> urls = mSeckeyPlatformService
                                .getDownloadDatUrl(netUrl);
                        if (urls != null) {

                            createDownloadPlatformService();
                            // The key doubles as a file path. The old file is deleted, then every
                            // part is appended to one stream in list order, so the file holds the
                            // parts joined end to end.
                            FileUtils.getInstance().deleteFile(key);
                            FileOutputStream outputStream = new FileOutputStream(key, true);
                            try {

                            for (final String subUrl : urls) {

                                DLog.v("subUrl", subUrl);
                                mDownloadplatformService.download(subUrl, 0L,
                                        0L, outputStream,
                                        new IDownloadService.IDownloadObserver() {

                                            @Override
                                            public void onProgress(
                                                    IDownloadService services,
                                                    long completedBytes,
                                                    long tcRate) {
                                            }

                                            @Override
                                            public void onConnect(
                                                    IDownloadService services,
                                                    long contentLength) {

                                            }

                                            @Override
                                            public void onCompleted(
                                                    IDownloadService services) {
                                            }
                                        });
                            }
                            } finally {
                                // Closed in finally so a failed part still releases the file.
                                outputStream.close();
                            }
                            // The finished file is read back through the cache under the same key.
                            bit = ImageCacheFactory.get().getBitmap(key,50);
                            return bit;
                        }


                    } catch (CancellationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bit;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    ImageView imageView = null;
                    if (mImageViewRef != null) {
                        imageView = mImageViewRef.get();
                    }
                    // The result is applied only while the view still exists and its tag is the
                    // very String this task was given. A row rebound to another message carries a
                    // different tag object, so stale results are dropped.
                    if (imageView != null
                            && result != null
                            && imageView.getTag() == netUrl) {
                        imageView.setImageBitmap(ImageUtils.fitBitmap(result,
                                100, 80));
                    }
                }

                @Override
                protected void onCancelled(Bitmap result) {
                    super.onCancelled(result);
                }

            }.executeOnExecutor(contextRef.get().getSerialExecutor(),holder.cPictrue, url, key);
            holder.mAsyncFrameworkRef = new WeakReference<Cancelable>(task);
        }
    }

    /**
     * Builds a row's text in mEditable. Each '<!n!>' with n from 0 to 104 becomes an ImageSpan
     * over the 8-character placeholder 'biaoqing', and anything else is copied one character at a
     * time; for example 'hi<!3!>' becomes 'hi' followed by face 3. Phone numbers then become
     * PhoneSpans; when there are none, received rows may get a tip appended.
     */
    public void transformFaceSpn(StringBuffer sbf, TextView textView, int isSend, int userId) {
        mEditable.clear();

        if (sbf != null && textView != null) {

            BaseActivity context = contextRef.get();
            for (int i = 0; i < sbf.length(); i++) {
                if (i + 1 < sbf.length() && String.valueOf(sbf.charAt(i)).equalsIgnoreCase("<")
                        && String.valueOf(sbf.charAt(i + 1)).equalsIgnoreCase("!")) {

                    // last is where the closing '!>' starts. last - 2 > i requires at least one
                    // character between the markers, so '<!!>' and an unclosed '<!' stay literal.
                    // For '<!3!>' at i = 2, last is 5 and the number is the text from index 4 to
                    // 5.
                    int last = sbf.indexOf("!>", i + 2);
                    if (last - 2 > i) {
                        String s = sbf.substring(i + 2, last);
                        try {
                            int position = Integer.valueOf(s);
                            if (position >= 0 && position < 105) {
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                        faceList.get(position));
                                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                String str = "biaoqing";
                                SpannableString spannableString = new SpannableString(str);
                                spannableString.setSpan(imageSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mEditable.append(spannableString);
                                // Setting i to last + 1 lets the loop's i++ land just past the
                                // '>'.
                                i = last + 1;
                            } else {
                                // Out-of-range numbers, and failures caught below such as a
                                // non-numeric tag or a missing face list, copy only the '<';
                                // scanning resumes at the next character, so the tag's other
                                // characters go through as text.
                                mEditable.append(sbf.substring(i, i + 1));
                            }
                        } catch (Exception e) {
                            mEditable.append(sbf.substring(i, i + 1));
                        }
                    } else {
                        mEditable.append(sbf.substring(i, i + 1));
                    }
                } else {
                    mEditable.append(sbf.subSequence(i, i + 1));
                }
            }

            // Phone detection runs on the built text, placeholders included, so the returned
            // indexes line up with mEditable's characters.
            List<PhoneBean> phoneList = CheckingUtils.init().getPhoneNumberFromStr(mEditable.toString());
            if (phoneList != null && !phoneList.isEmpty()) {

                SpannableString spannableString = null;
                PhoneSpan span = null;
                for (PhoneBean bean : phoneList) {
                    span = new PhoneSpan(bean.phoneNumber);

                    if (spannableString == null) {
                        // Each pass wraps the previous SpannableString, whose spans carry over, so
                        // every detected number is clickable in the final text.
                        spannableString = new SpannableString(mEditable);
                    } else {
                        spannableString = new SpannableString(spannableString);
                    }
                    spannableString.setSpan(span, bean.startIndex, bean.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(spannableString);
                // LinkMovementMethod makes the TextView pass taps to the ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {

                // Reached only when no phone number was found. Received rows whose text contains
                // payment or contact keywords get the tip from filterSpecialWord appended in
                // white, except for messages from user id 1.
                if(isSend==0){
                    //过滤特殊内容
                    String sWord = filterSpecialWord(sbf.toString());
                    if(!"".equals(sWord) && userId!=1){
                        SpannableString spannableString = new SpannableString(sWord);
                        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEditable.append(spannableString);
                    }
                }
                textView.setText(mEditable);
            }

        }
    }

    /**
     * Holds one detected number; a tap opens the call prompt anchored to the tapped TextView.
     */
    private class PhoneSpan extends ClickableSpan {

        String phoneNumber = null;

        PhoneSpan(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View widget) {
            showCallPrompt(widget, phoneNumber);
        }
    }

    /**
     * Parses the JSON through the AnalysisPushMsg singleton. initData must run before
     * getmAInfoList, and the next row's call replaces the singleton's data. Pieces with a type
     * above 0 become PushMsgSpans over their display text, and other pieces go through face-tag
     * parsing. A null list leaves the text empty.
     */
    private void transformPushMsg(String json, TextView textView,int position) {
        mEditable.clear();
        DLog.e("special msg json", "-->" + json);
        AnalysisPushMsg.getInstance().initData(json);
        List<AnalysisPushMsg.AppendInfoBean> aList = AnalysisPushMsg.getInstance().getmAInfoList();
        if (aList != null) {
            for (int i = 0; i < aList.size(); i++) {
                if (aList.get(i).getType() > 0) {
                    AnalysisPushMsg.AppendInfoBean bean = aList.get(i);
                    PushMsgSpan pSpan = new PushMsgSpan(bean,position);
                    SpannableString spannableString = new SpannableString(bean.getShouwContent());
                    spannableString.setSpan(pSpan, 0, bean.getShouwContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditable.append(spannableString);
                } else {
                    String shContent = aList.get(i).getShouwContent();
                    if (shContent != null && !"".equals(shContent)) {
                        transformFaceSpanAtPushMsg(shContent);
                    }
                }
            }
        }
        textView.setText(mEditable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Appends plain push-message text to mEditable, replacing <!n!> tags with face images
    private void transformFaceSpanAtPushMsg(String content) {
        // Uses the same scan as transformFaceSpn but does not clear mEditable, because
        // transformPushMsg calls it once per plain piece and the pieces must accumulate.
        if (!TextUtils.isEmpty(content)) {
            BaseActivity context = contextRef.get();
            for (int i = 0; i < content.length(); i++) {
                if (i + 1 < content.length() && String.valueOf(content.charAt(i)).equalsIgnoreCase("<")
                        && String.valueOf(content.charAt(i + 1)).equalsIgnoreCase("!")) {

                    int last = content.indexOf("!>", i + 2);
                    if (last - 2 > i) {
                        String faceStr = content.substring(i + 2, last);
                        try {
                            int position = Integer.valueOf(faceStr);
                            if (position >= 0 && position < 105) {
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                        faceList.get(position));
                                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                SpannableString spannableString = new SpannableString("biaoqing");
                                spannableString.setSpan(imageSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mEditable.append(spannableString);
                                i = last + 1;
                            } else {
                                mEditable.append(content.substring(i, i + 1));
                            }
                        } catch (Exception e) {
                            mEditable.append(content.substring(i, i + 1));
                        }
                    } else {
                        mEditable.append(content.substring(i, i + 1));
                    }
                } else {
                    mEditable.append(content.subSequence(i, i + 1));
                }
            }
        }
    }

    /**
     * Shows a bottom popup, Constant.screenWidth wide and focusable, that asks whether to call the
     * number. Call dismisses it and starts ACTION_CALL with a tel: URI, which dials directly and
     * needs the CALL_PHONE permission; Cancel only dismisses.
     */
    private void showCallPrompt(View widget, final String phoneNumber) {

        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.pop_call, null);

        final PopupWindow pop = new PopupWindow(view, Constant.screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(widget, Gravity.BOTTOM, 0, 0);

        TextView pc_phoneNumber = (TextView) view.findViewById(R.id.pc_phoneNumber);
        pc_phoneNumber.setText("呼叫：" + phoneNumber + "?");

        view.findViewById(R.id.pc_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                contextRef.get().startActivity(it);
            }
        });

        view.findViewById(R.id.pc_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * Link for one push-message piece. The piece's type chooses the target on tap and its
     * contentId is the argument; the row position is kept for type 11.
     */
    private class PushMsgSpan extends ClickableSpan {
        AnalysisPushMsg.AppendInfoBean mABean = null;
        int position;
        public PushMsgSpan(AnalysisPushMsg.AppendInfoBean bean,int position) {
            this.mABean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
          
            DLog.e("mABean.getType()", ""+mABean.getType());
            switch (mABean.getType()) {

                // The member screen takes id as a String, as avatar clicks in getView do; types 2,
                // 5 and 6 below pass a long parsed from contentId, which must be numeric.
                case 1:
                    Intent intent = null;
                    intent = new Intent();
                    intent.putExtra("id", mABean.getContentId());
                    intent.setClass(contextRef.get(), MemberInfoActivity.class);
                    contextRef.get().startActivity(intent);
                    break;

                case 2:
                    intent = new Intent();
                    intent.putExtra("id", Long.parseLong(mABean.getContentId()));
                    intent.setClass(contextRef.get(), SkillsInfoActivity.class);
                    contextRef.get().startActivity(intent);
                    break;

                // Types 3 and 4 both open the order page in the web view, with contentId as the
                // order number. The url extra is set only when a session exists.
                case 3:
                    intent = new Intent();
                    if (SessionServer.get().getSession() != null) {
                        String url = "https://app.service.example/order.php?sessionkey=" + SessionServer.get().getSession().getSessionkey()
                                + "&no=" + mABean.getContentId();
                        intent.putExtra("url", url);
                    }
                    intent.putExtra("title", "订单详情");
                    intent.setClass(contextRef.get(), WebViewActivity.class);
                    contextRef.get().startActivity(intent);
                    break;

                case 4:
                    intent = new Intent();
                    if (SessionServer.get().getSession() != null) {
                        String url = "https://app.service.example/order.php?sessionkey=" + SessionServer.get().getSession().getSessionkey()
                                + "&no=" + mABean.getContentId();
                        intent.putExtra("url", url);
                    }
                    intent.putExtra("title", "订单详情");
                    intent.setClass(contextRef.get(), WebViewActivity.class);
                    contextRef.get().startActivity(intent);
                    break;

                case 5:
                    intent = new Intent();
                    intent.putExtra("id", Long.parseLong(mABean.getContentId()));
                    intent.setClass(contextRef.get(), MineSkillsInfoActivity.class);
                    contextRef.get().startActivity(intent);
                    break;

                case 6:
                    intent = new Intent();
                    intent.putExtra("requireid", Long.parseLong(mABean.getContentId()));
                    intent.setClass(contextRef.get(), MyRequireInfoActivity.class);
                    contextRef.get().startActivity(intent);
                    break;
                    
                // Type 12 opens contentId in the web view. A URL on the app's own service host
                // gets the session key appended after '&' if it already contains '?', otherwise
                // after '?'; for example '/a?b=1' becomes '/a?b=1&sessionkey=' followed by the
                // key. Without a session the parameter is added empty. Other URLs pass unchanged.
                case 12: {
                    intent = new Intent();
                    if (!isServiceUrl(mABean.getContentId())) {
                        intent.putExtra("url", mABean.getContentId());
                    } else if (SessionServer.get().getSession() != null) {
                        if(hasParams(mABean.getContentId())){
                            intent.putExtra("url", mABean.getContentId() + "&sessionkey=" + SessionServer.get().getSession().getSessionkey());
                        }else{
                            intent.putExtra("url", mABean.getContentId() + "?sessionkey=" + SessionServer.get().getSession().getSessionkey());
                        }
                    } else {
                        if(hasParams(mABean.getContentId())){
                            intent.putExtra("url",mABean.getContentId()+"&sessionkey=");
                        }else{
                            intent.putExtra("url",mABean.getContentId()+"?sessionkey=");
                        }
                    }
                    intent.putExtra("title", "");
                    intent.setClass(contextRef.get(), WebViewActivity.class);
                    contextRef.get().startActivity(intent);
                    break;
                }
                // Types 10, 11, 13, 14 and 15 cast the activity to ChatActivity, so they require
                // the host screen to be one.
                case 10:
                    if(mABean != null){
                        ((ChatActivity)contextRef.get()).callserverinst(mABean.getContentId(),mABean.getShouwContent());
                    }
                    break;
                case 11:
                    // Type 11 acts only while canClick is true and the row's message is still
                    // unread.
                    if(mABean != null && canClick){
                        if(chatList.get(position).isRead == 0){
                            ((ChatActivity)contextRef.get()).createDiceMessage(mABean.getContentId(), position);
                        }
                    }
                    break;
                case 13:
                    ((ChatActivity)contextRef.get()).gotoPrepayActivity();
                    break;
                case 14:
                    ((ChatActivity)contextRef.get()).ShowGiftView();
                    break;
                // Type 15 parses contentId as an int.
                case 15:
                    ((ChatActivity)contextRef.get()).gotoDynamicDetails(Integer.valueOf(mABean.getContentId()));
                    break;
                    
                // Any other type code only shows an upgrade notice.
                default:
                    Toast.makeText(contextRef.get(), "本版本不支持该链接，请升级版本再尝试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    
    /**
     * True when the string contains '?'; type 12 uses it to choose '&' or '?' before the session
     * key.
     */
    private boolean hasParams(String str){
        return str.indexOf("?")!=-1;
    }

    /**
     * True only for http or https URLs whose host matches the app's service host, compared without
     * regard to case; null and other schemes give false.
     */
    private boolean isServiceUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "app.service.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Turns each '#-#' into a newline, so 'a#-#b' shows 'a' and 'b' on two lines. replaceAll takes
     * a regex, and this pattern has no special characters outside a class.
     */
    private String filterText(String text) {
        return text.replaceAll("#-#", "\n");
    }
	
	@SuppressWarnings("deprecation")
    private void runAnimation(ImageView imageView,int num,int position){
        try{
            AnimationDrawable ad =(AnimationDrawable) imageView.getDrawable();
            ad.start();
            Message msg = new Message();
            msg.what=1;
            msg.obj = imageView;
            msg.arg1=num;
            msg.arg2=position;
            handler.sendMessageDelayed(msg, 1200);
        }catch(ClassCastException e){
           Message msg = new Message();
            msg.what=1;
            msg.obj = imageView;
            msg.arg1=num;
            msg.arg2=position;
            handler.sendMessageDelayed(msg, 0);
        }
    }
    
    /**
     * Returns a newline-prefixed tip when the text contains payment-service keywords, a different
     * tip for contact-account keywords, and a combined tip when both appear. Otherwise it returns
     * the empty string, which the caller treats as no tip.
     */
    private String filterSpecialWord(String text) {
        String tip = "";
        if (text.contains("支付宝") || text.contains("财付通") || text.contains("微信支付")) {
            tip = "\n系统提示：请勿在系统外支付，以免造成损失。";
        }
        if (text.contains("QQ") || text.contains("qq") || text.contains("微信")) {
            if("".equals(tip)){
                tip = "\n系统提示：请勿透漏个人的QQ号（微信号），以免泄露个人隐私。";
            }else{
                tip = "\n系统提示：请勿在系统外支付，以免造成损失。请勿透漏个人的QQ号（微信号），以免泄露个人隐私。";
            }
            
        }
        return tip;
    }
    
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the adapter. what=3 starts a dice roll and what=1 finishes it; arg1 is the face, arg2 the
     * row position and obj the ImageView.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what == 1){// show the final dice face
                ImageView imageView = (ImageView)msg.obj;
                int num = msg.arg1;
                int position = msg.arg2;
                // The host is told first so it can mark the message read; getView animates only
                // rows whose isRead is 0.
                mCallBack.changeReadStatus(position);
                int id =getDiceResourceId(num);
                imageView.setImageResource(id);
            }else if(msg.what == 3){// start the dice animation
                ImageView imageView = (ImageView)msg.obj;
                int num = msg.arg1;
                int position = msg.arg2;
                runAnimation(imageView, num, position);
            }
        };
    };
	
}
