/*
 * Lets the user pick two groups of three contact options, each group packed into a bitmask of 1, 2
 * and 4. The masks arrive as the "send" and "order" extras and are turned into check box states.
 * They are rebuilt from the boxes when save is pressed and returned with RESULT_OK before the
 * activity finishes.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.util.DLog;
import com.zenberio.R;

public class SkillsSetting extends BaseActivity {

    /**发送按钮参数提交*/
    private CheckBox moblieNumCB = null;
    private CheckBox emailCB = null;
    private CheckBox qqCB = null;
    /**
     * Mask of the first group: mobile number 1, email 2, QQ 4.
     */
    private int sendNum = 0;
    
    /**联系方式设置*/
    private CheckBox phoneCB = null;
    private CheckBox headCB = null;
    private CheckBox truenameCB = null;
    /**
     * Mask of the second group: phone 1, head photo 2, real name 4.
     */
    private int orderNum = 0;
    
    /*(non-Javadoc)
     * @see com.zenberio.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skills_set_layout);
        // Reads the extras before restoreState uses them. restoreState itself must come after the
        // findViewById calls because it sets the check boxes.
        initData();
        moblieNumCB = (CheckBox) findViewById(R.id.check_number);//手机号
        emailCB = (CheckBox) findViewById(R.id.check_email);
        qqCB = (CheckBox) findViewById(R.id.check_qq);
        phoneCB = (CheckBox) findViewById(R.id.check_phone);//电话号码 
        headCB = (CheckBox) findViewById(R.id.check_headphoto);
        truenameCB = (CheckBox) findViewById(R.id.check_truename);
        findViewById(R.id.save_set_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reset so the value read from the intent is not added to the new selection; for
                // example, mobile and QQ checked give 1 + 4 = 5.
                sendNum = 0;
                sendNum += moblieNumCB.isChecked()?1:0;
                sendNum += emailCB.isChecked()?2:0;
                sendNum += qqCB.isChecked()?4:0;
                
                orderNum = 0;
                
                orderNum += phoneCB.isChecked()?1:0;
                orderNum += headCB.isChecked()?2:0;
                orderNum += truenameCB.isChecked()?4:0;
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("send", sendNum);
                b.putInt("order", orderNum);
                intent.putExtras(b);
                // Both masks go back under "send" and "order", the same keys initData reads.
                SkillsSetting.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        restoreState();
    }
    /**
     * 获取上一个activity传递的参数
    */
    private void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, and restoreState then leaves every box as the layout
        // defines it.
        sendNum = intent.getIntExtra("send", 0);
        orderNum = intent.getIntExtra("order", 0);
        DLog.d("skillsSetact:", "send"+sendNum+" order"+orderNum);
    }
    /**
     * 根据用户的选择 初始化按钮状态.
    */
    private void restoreState() {
        // Each case unpacks the mask into its bits, so 6 = 2 + 4 checks email and QQ. Values below
        // 1 or above 7 change no box.
        if (sendNum >0) {
            switch (sendNum) {
            case 1:
                moblieNumCB.setChecked(true);
                break;
                
            case 2:
                emailCB.setChecked(true);
                break;
            case 3:
                moblieNumCB.setChecked(true);
                emailCB.setChecked(true);
                break;
            case 4:
                qqCB.setChecked(true);
                break;
            case 5:
                moblieNumCB.setChecked(true);
                qqCB.setChecked(true);
                break;
            case 6:
                emailCB.setChecked(true);
                qqCB.setChecked(true);
                break;
            case 7:
                moblieNumCB.setChecked(true);
                emailCB.setChecked(true);
                qqCB.setChecked(true);
                break;
            default:
                break;
            }
        }
        // Same decoding for the second group: 5 = 1 + 4 checks phone and real name.
        if (orderNum > 0) {
            switch (orderNum) {
            case 1:
                phoneCB.setChecked(true);                    
                break;
            case 2:
                headCB.setChecked(true);
                break;
            case 3:
                phoneCB.setChecked(true);
                headCB.setChecked(true);
                break;
            case 4:
                truenameCB.setChecked(true);
                break;
            case 5:
                phoneCB.setChecked(true);
                truenameCB.setChecked(true);
                break;
            case 6:
                headCB.setChecked(true);
                truenameCB.setChecked(true);
                break;
            case 7:
                phoneCB.setChecked(true);
                headCB.setChecked(true);
                truenameCB.setChecked(true);
            default:
                break;
            }
        }
    }

}
