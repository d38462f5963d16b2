/*
 * Builds the settings screen. It holds message sound and vibration toggles saved through
 * CommonUtils, and links to help, feedback chat, the blacklist, third-party binding and, for VIP
 * users, phrase settings. It also has a login or logout button. onCreate runs init first to bind
 * views and read stored state, then getParams_2 to update the binding icons from the profile
 * passed in the launching intent. One shared click listener handles every control by view id. A
 * confirmed logout stops messaging, clears stored tokens and global session fields, and closes
 * every other activity before opening the login chooser.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.base.Constant;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.widget.TopHeader;
import com.zenberio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    private TextView logoutTV = null;
    private ImageView mBindingQQ;
    private ImageView mBindingWeibo;
    private CheckBox meg_sound;
    private CheckBox meg_shake;
    private UserhomeBean mUserhomeBean;
    /**
     * These are the starting values of the two toggles as stored under the "meg_sound" and
     * "meg_shake" keys; the listener writes new values back under the same keys.
     */
    boolean megSound;
    boolean megShake;
    /**
     * Holds the blocked user ids for the current Constant.userID. The list is loaded once in init
     * and handed to BlackListActivity, and it is not read again while this screen lives.
     */
    private List<Integer> blacklist = null;
    private BlackDBControl blackDBControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        init();
        getParams_2();
    }

    private void init() {
        meg_sound = (CheckBox) findViewById(R.id.meg_sound);
        meg_shake = (CheckBox) findViewById(R.id.meg_shake);
        mBindingQQ = (ImageView) findViewById(R.id.qq_binding);
        mBindingWeibo = (ImageView) findViewById(R.id.sina_binding);
        megSound = CommonUtils.getInstance().getMegStatus(this, "meg_sound");
        megShake = CommonUtils.getInstance().getMegStatus(this, "meg_shake");
        meg_sound.setChecked(megSound);
        meg_shake.setChecked(megShake);
        TopHeader header = new TopHeader(this);
        header.leftBtn.setOnClickListener(settingListener);
        header.titleTV.setText("设置");
        header.rightBtn.setVisibility(View.INVISIBLE);
        meg_sound.setOnClickListener(settingListener);
        meg_shake.setOnClickListener(settingListener);
        findViewById(R.id.my_help_lay).setOnClickListener(settingListener);
        findViewById(R.id.my_feedback_lay).setOnClickListener(settingListener);
        findViewById(R.id.blacklist_lay).setOnClickListener(settingListener);
        findViewById(R.id.third_patry).setOnClickListener(settingListener);
        // The phrase settings row gets a listener only when it is visible, which is when
        // Constant.vipState is 1; any other value hides it.
        if (Constant.vipState == 1) {
            findViewById(R.id.phrase_setting_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.phrase_setting_lay).setOnClickListener(settingListener);
        } else {
            findViewById(R.id.phrase_setting_lay).setVisibility(View.GONE);
        }
        logoutTV = (TextView) findViewById(R.id.logout_text);
        findViewById(R.id.logout_btn).setOnClickListener(settingListener);
        // With neither a local account nor a third-party login, the same button acts as a login
        // button, so its label is switched. The click handler repeats this test to choose between
        // the logout dialog and the login screen.
        if (!CommonUtils.getInstance().hasAccount(this) && !AccessTokenKeeper.isThirdPartyLogin(this)) {
            logoutTV.setText("登录");
        }
        blackDBControl = BlackDBControl.get();
        blacklist = blackDBControl.queryBlackList(Constant.userID);
    }

    private void getParams_2() {
        Bundle bundle = this.getIntent().getExtras();
        // When extras exist, "homeInfo" must hold a UserhomeBean, because its fields are read
        // without a null check. With no extras, mUserhomeBean stays null and is passed as null to
        // BindingActivity.
        if (bundle != null) {
            mUserhomeBean = (UserhomeBean) bundle.getSerializable("homeInfo");
            // A non-empty QQ or Weibo token swaps the matching icon; an empty or null token keeps
            // the layout's default image.
            if (!TextUtils.isEmpty(mUserhomeBean.qq_token))
                mBindingQQ
                        .setImageResource(R.drawable.mine_qq_no_binding);
            if (!TextUtils.isEmpty(mUserhomeBean.weibo_token))
                mBindingWeibo
                        .setImageResource(R.drawable.mine_sina_no_binding);
        }
    }

    private View.OnClickListener settingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    SettingActivity.this.finish();
                    break;
                case R.id.meg_sound:
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // isChecked gives the new state, and that state is stored; setChecked repeats
                    // the same value.
                    if (meg_sound.isChecked()) {
                        meg_sound.setChecked(true);
                        CommonUtils.getInstance().setSaveStatus(SettingActivity.this, "meg_sound", true);
                    } else {
                        meg_sound.setChecked(false);
                        CommonUtils.getInstance().setSaveStatus(SettingActivity.this, "meg_sound", false);
                    }
                    break;
                case R.id.meg_shake:
                    if (meg_shake.isChecked()) {
                        meg_shake.setChecked(true);
                        CommonUtils.getInstance().setSaveStatus(SettingActivity.this, "meg_shake", true);
                    } else {
                        meg_shake.setChecked(false);
                        CommonUtils.getInstance().setSaveStatus(SettingActivity.this, "meg_shake", false);
                    }
                    break;
                case R.id.phrase_setting_lay:
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, PhraseSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.blacklist_lay:
                    Intent blackListIntent = new Intent();
                    Bundle blackListbundle = new Bundle();
                    // The cast needs queryBlackList to return an ArrayList, since
                    // putIntegerArrayList takes only that type.
                    blackListbundle.putIntegerArrayList("blackList", (ArrayList<Integer>) blacklist);
                    blackListIntent.putExtras(blackListbundle);
                    blackListIntent.setClass(SettingActivity.this, BlackListActivity.class);
                    startActivity(blackListIntent);
                    break;
                case R.id.my_help_lay:
                    Intent helpIntent = new Intent();
                    helpIntent.setClass(SettingActivity.this, MyhelpActivity.class);
                    startActivity(helpIntent);
                    break;
                case R.id.my_feedback_lay:
                    Intent chatIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // Feedback opens a chat with the fixed user id 1 and its display name rather
                    // than a separate form.
                    bundle.putInt("fromuserid", 1);
                    bundle.putString("username", "小嗨客服");
                    chatIntent.putExtras(bundle);
                    chatIntent.setClass(SettingActivity.this, ChatActivity.class);
                    startActivity(chatIntent);
                    break;
                case R.id.third_patry:
                    Intent bindingIntent = new Intent();
                    bindingIntent.putExtra("userInfo", mUserhomeBean);
                    bindingIntent.setClass(SettingActivity.this, BindingActivity.class);
                    SettingActivity.this.startActivity(bindingIntent);
                    break;
                case R.id.logout_btn:
                    // This is the same check as in init: a logged-in user gets the confirmation
                    // dialog, and anyone else is sent to the login chooser while this screen
                    // closes.
                    if (CommonUtils.getInstance().hasAccount(SettingActivity.this)
                            || AccessTokenKeeper.isThirdPartyLogin(SettingActivity.this)) {
                        showDialog();
                    } else {
                        Intent intent1 = new Intent(SettingActivity.this, LoginWayActivity.class);
                        SettingActivity.this.startActivity(intent1);
                        SettingActivity.this.finish();
                    }
                    break;
            }

        }
    };


    /**
     * Asks for confirmation before logging out; cancelling only dismisses the dialog and changes
     * nothing.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 清除第三方登录的token...等信息
                dialog.dismiss();
                // The message service is looked up by name and may not be registered, so
                // notifications are cleared and the service is stopped only when it exists.
                ImessageMutual mMessageMutual = (ImessageMutual) ServiceManager.getService("message");
                if (mMessageMutual != null) {
                    mMessageMutual.dismissNotify();
                    mMessageMutual.stopMessageService();
                }
                // Clears the saved QQ and Weibo token stores and marks the login status false
                // before the local account logout runs.
                AccessTokenKeeper.clear(SettingActivity.this,
                        "com_qq_sdk_android");
                AccessTokenKeeper.clear(SettingActivity.this,
                        "com_weibo_sdk_android");
                AccessTokenKeeper.setLoginStatus(SettingActivity.this, false);
                CommonUtils.getInstance().logout(SettingActivity.this);
                // Global session values are reset to 0, so code reading Constant after logout sees
                // no user id or location.
                Constant.userID = 0;
                Constant.longitude = 0;
                Constant.latitude = 0;
                SessionServer.get().release();
                ApplicationEx application = (ApplicationEx) getApplication();
                // Every other activity is finished while this one is kept. It can then still start
                // the login chooser and finish itself, leaving only that screen.
                application.finishAllActivityExceptOne(SettingActivity.class);
                Intent intent = new Intent(SettingActivity.this, LoginWayActivity.class);
                startActivity(intent);
                SettingActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
