package com.zenberio.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.zenberio.activity.ThirdPartyRegisterActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 接口的回调。结果交给 doComplete；取 "get_simple_userinfo" 时，用QQ资料（昵称、性别、头像）
 * 去完善信息页面。出错或取消时提示。
 */
public class BaseUIListener implements IUiListener {

    private Activity mActivity;

    private String mScope;

    public BaseUIListener(Activity activity, String scope) {
        mActivity = activity;
        mScope = scope;
    }

    @Override
    public void onComplete(Object response) {
        // The response must be a JSONObject; the cast throws ClassCastException otherwise.
        doComplete((JSONObject) response);
    }

    protected void doComplete(JSONObject values) {
        // Other scopes are ignored here unless a subclass overrides doComplete.
        if ("get_simple_userinfo".equals(mScope)) {
            Intent intent = new Intent(mActivity, ThirdPartyRegisterActivity.class);
            // QQ 的性别是 "男"/"女"，完善信息页面认 "f" 为女
            intent.putExtra("sex", "女".equals(values.optString("gender")) ? "f" : "m");
            // optString gives an empty string for a missing field, so the page may get empty
            // extras.
            intent.putExtra("nickname", values.optString("nickname"));
            intent.putExtra("headpic", values.optString("figureurl"));
            // Set before startActivity, so it is already in place when the page opens.
            AccessTokenKeeper.LOGINTYPE_QQORWEIBO = 2;
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onError(UiError e) {
        Util.toastMessage(mActivity, "onError: " + e.errorDetail);
        Util.dismissDialog();
    }

    @Override
    public void onCancel() {
        Util.toastMessage(mActivity, "已取消授权 ");
        Util.dismissDialog();
    }
}
