package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenberio.activity.BindingActivity;
import com.zenberio.activity.BlackListActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.LoginActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyhelpActivity;
import com.zenberio.activity.PhraseSettingActivity;
import com.zenberio.activity.RegistActivity;
import com.zenberio.activity.SettingActivity;
import com.zenberio.activity.ThirdPartyRegisterActivity;
import com.zenberio.activity.TipsActivity;
import com.zenberio.activity.UserExplainActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.bean.Session;
import com.zenberio.service.SessionServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs against the stub server, from the app's start: login, registration, third-party
 * sign-in, the forgotten password page, phone verification, binding, settings and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		// Every test starts with an empty stub server and no session, so tests do not depend on
		// each other.
		host.server.reset();
		SessionServer.get().setSession(null);
	}

	private LoginActivity typeLogin(String name, String password) {
		// Starts LoginActivity directly rather than from the launcher.
		LoginActivity login = (LoginActivity) host.start(new Intent(host.app, LoginActivity.class));
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_psd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Starts the app from the launcher without an account and returns the login way screen. */
	private LoginWayActivity startWithoutAccount() throws InterruptedException {
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		host.start(host.launcher());
		// The second argument to runUntil is the limit for the wait; a false result fails the
		// assert.
		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity, 5));
		return (LoginWayActivity) host.top();
	}

	/** Starts the app from the launcher with the user's stored account; the Mine tab, once its home has loaded. */
	private MyTabActivity startOnMineTab(String mobile) throws InterruptedException {
		MainContainerActivity main = host.startLoggedIn(mobile, "secret");
		main.findViewById(R.id.bt_mine_layout).performClick();
		// The Mine tab lives in the main container's LocalActivityManager under the id "FOUR".
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		TextView balance = (TextView) mine.findViewById(R.id.my_meney);
		// The balance ending in 元 marks the tab's home as loaded.
		assertTrue(host.runUntil(() -> balance.getText().toString().endsWith("元"), 10));
		return mine;
	}

	private boolean toasted(String text) throws InterruptedException {
		return host.runUntil(() -> ShadowToast.showedToast(text), 10);
	}

	/** The view with this id in the topmost window that has one (a popup window lies above its screen). */
	private static View shown(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Walked from the last window down, so a popup's view wins over the screen below it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				// false: no animation is wanted.
				spinner.setSelection(i, false);
				return;
			}
		}
		// An item that is not offered fails with its name, not a silent wrong choice.
		throw new AssertionError(item + " not offered");
	}

	@Test
	public void loginWithPhoneAndPasswordOpensTheMainScreenAsTheServersUser() throws Exception {
		int id = host.server.addUser("13800000001", "secret", "小明", 6);
		// These flags are set to 0 first, so the asserts of 1 below show that login wrote them.
		CommonUtils.getInstance().setIssendImg(host.app, 0);
		CommonUtils.getInstance().setIssendvideo(host.app, 0);

		typeLogin("13800000001", "secret");

		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 10));
		Session session = SessionServer.get().getSession();
		assertEquals(id, session.getUserid());
		assertEquals("小明", session.getUsernick());
		assertEquals(1, CommonUtils.getInstance().getIssendImg(host.app));
		assertEquals(1, CommonUtils.getInstance().getIssendVideo(host.app));
		// 6 is the city given to addUser, so the current city comes from the server's user.
		assertEquals(6, CommonUtils.getInstance().getCurrentCity(host.app));
		assertEquals("13800000001", CommonUtils.getInstance().getUserName(host.app));
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
		host.server.addUser("13800000002", "secret", "小红", 6);

		LoginActivity login = typeLogin("13800000002", "wrong");

		// Waits for any toast, then checks its text, so a different message fails with a clear
		// diff.
		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 10));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SessionServer.get().getSession());
		assertEquals(login, host.top());
		// The login screen must stay open and unfinished after a refusal.
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerChecksTheFieldsRefusesATakenPhoneAndOpensTheMainScreenAsTheNewUser() throws Exception {
		host.server.addUser("13800000003", "secret", "先来", 1);
		startWithoutAccount().findViewById(R.id.lw_register_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RegistActivity, 5));
		RegistActivity regist = (RegistActivity) host.top();

		TextView explain = (TextView) regist.findViewById(R.id.registe_explain_iv);
		Spanned text = (Spanned) explain.getText();
		// The first clickable span of the explanation must cover exactly 用户协议.
		ClickableSpan agreement = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("用户协议", text.subSequence(text.getSpanStart(agreement), text.getSpanEnd(agreement)).toString());
		agreement.onClick(explain);
		assertTrue(host.runUntil(() -> host.top() instanceof UserExplainActivity, 5));
		// Back must return to the same registration instance, keeping its fields.
		host.top().findViewById(R.id.sheader_left).performClick();
		assertTrue(host.runUntil(() -> host.top() == regist, 5));

		View send = regist.findViewById(R.id.regist_new_btn);
		// The fields are checked in order: name, password, nickname. Each click shows the message
		// for the first empty field, so the order of the setText calls matters.
		send.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.reg_name)).setText("13800000003");
		send.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.reg_psd)).setText("pass");
		send.performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.reg_nickname)).setText("阿强");
		regist.findViewById(R.id.women_btn).performClick();
		Spinner provinces = (Spinner) regist.findViewById(R.id.provice_sp);
		Spinner cities = (Spinner) regist.findViewById(R.id.city_sp);
		// Provinces and cities load asynchronously; the city list is awaited before selecting.
		assertTrue(host.runUntil(() -> cities.getCount() > 0, 10));
		assertEquals("北京", provinces.getItemAtPosition(0));
		select(provinces, "广东");
		// Selecting 广东 reloads the cities. 广州 coming first shows the reload is done before 深圳 is
		// picked.
		assertTrue(host.runUntil(() -> cities.getCount() > 0 && "广州".equals(cities.getItemAtPosition(0)), 10));
		select(cities, "深圳");
		// Lets the spinner selection be handled before the next click.
		host.step();

		send.performClick();
		// A taken phone is refused and registration stays open, so the name can be changed and
		// sent again.
		assertTrue(toasted("该手机号码已注册"));
		assertEquals(regist, host.top());

		((EditText) regist.findViewById(R.id.reg_name)).setText("13800000004");
		send.performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 10));
		Session session = SessionServer.get().getSession();
		assertEquals("阿强", session.getUsernick());
		JsonObject user = host.server.user(session.getUserid());
		assertEquals("13800000004", user.get("mobile").getAsString());
		assertEquals("F", user.get("gender").getAsString());
		// 3 and 4 are the ids expected for 广东 and 深圳, and the city is also stored as the current
		// city.
		assertEquals(3, user.get("proviceid").getAsInt());
		assertEquals(4, user.get("cityid").getAsInt());
		assertEquals(4, CommonUtils.getInstance().getCurrentCity(host.app));
		assertEquals("13800000004", CommonUtils.getInstance().getUserName(host.app));
		assertEquals("pass", CommonUtils.getInstance().getPassWord(host.app));
		assertEquals(session.getUserid(), CommonUtils.getInstance().getLastedUserID(host.app));
	}

	@Test
	public void aNewWeiboUserCompletesTheProfileThenSignsInAgainStraightToTheMainScreen() throws Exception {
		startWithoutAccount().findViewById(R.id.lw_weibo_bt).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof ThirdPartyRegisterActivity, 10));
		// This toast is expected on the way to the profile page.
		assertTrue(ShadowToast.showedToast("授权验证失败,请重试"));
		ThirdPartyRegisterActivity profile = (ThirdPartyRegisterActivity) host.top();
		// Man is checked by default, hence "M" below. The first city is the default, hence cityid
		// 1.
		assertTrue(((RadioButton) profile.findViewById(R.id.tr_man_rb)).isChecked());
		EditText nickname = (EditText) profile.findViewById(R.id.tr_nickname);
		assertTrue(nickname.getText().toString().startsWith("微博用户"));
		nickname.setText("微博小王");
		profile.findViewById(R.id.tr_regist_new_btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) profile.findViewById(R.id.tr_phoneNumber)).setText("13800000005");
		Spinner cities = (Spinner) profile.findViewById(R.id.tr_city_sp);
		assertTrue(host.runUntil(() -> cities.getCount() > 0, 10));
		profile.findViewById(R.id.tr_regist_new_btn).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof TipsActivity, 10));
		host.top().findViewById(R.id.tips_enter_zenberio_ll).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 10));
		MainContainerActivity main = (MainContainerActivity) host.top();
		main.findViewById(R.id.bt_mine_layout).performClick();
		TextView mineNickname = (TextView) main.getLocalActivityManager().getActivity("FOUR").findViewById(R.id.nick_name_tv);
		assertTrue(host.runUntil(() -> "微博小王".equals(mineNickname.getText().toString()), 5));
		int id = SessionServer.get().getSession().getUserid();
		JsonObject user = host.server.user(id);
		assertEquals("13800000005", user.get("mobile").getAsString());
		assertEquals("微博小王", user.get("nickname").getAsString());
		assertEquals("M", user.get("gender").getAsString());
		assertEquals(1, user.get("cityid").getAsInt());
		assertFalse(user.get("weiboToken").getAsString().isEmpty());

		// Signing in with Weibo again must go straight to the main screen as the same user, with
		// no profile page.
		host.start(new Intent(host.app, LoginWayActivity.class)).findViewById(R.id.lw_weibo_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity
				&& SessionServer.get().getSession() != null, 10));
		assertEquals(id, SessionServer.get().getSession().getUserid());
		assertEquals("微博小王", SessionServer.get().getSession().getUsernick());
	}

	@Test
	public void aNewQqUserCompletesTheProfileAndSharesThroughTheQqAppOnTheWayToTheMainScreen() throws Exception {
		startWithoutAccount().findViewById(R.id.lw_qq_bt).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof ThirdPartyRegisterActivity, 10));
		ThirdPartyRegisterActivity profile = (ThirdPartyRegisterActivity) host.top();
		assertTrue(((EditText) profile.findViewById(R.id.tr_nickname)).getText().toString().startsWith("QQ用户"));
		((EditText) profile.findViewById(R.id.tr_phoneNumber)).setText("13800000006");
		Spinner cities = (Spinner) profile.findViewById(R.id.tr_city_sp);
		assertTrue(host.runUntil(() -> cities.getCount() > 0, 10));
		profile.findViewById(R.id.tr_regist_new_btn).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof TipsActivity, 10));
		TipsActivity tips = (TipsActivity) host.top();
		((CheckBox) tips.findViewById(R.id.tips_share_cb)).setChecked(true);
		tips.findViewById(R.id.tips_enter_zenberio_ll).performClick();
		// An intent for an outside app is awaited; answerOutside supplies its result so the flow
		// can continue.
		assertTrue(host.runUntil(() -> host.outside() != null, 5));
		assertEquals("com.tencent.mobileqq", host.outside().getPackage());
		host.answerOutside(Activity.RESULT_OK, null);
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 10));
		JsonObject user = host.server.user(SessionServer.get().getSession().getUserid());
		assertEquals("13800000006", user.get("mobile").getAsString());
		assertTrue(user.get("nickname").getAsString().startsWith("QQ用户"));
		assertFalse(user.get("qqToken").getAsString().isEmpty());
		// The share choice must be stored.
		assertTrue(AccessTokenKeeper.isDoShare(host.app));
	}

	@Test
	public void forgottenPasswordOpensItsPageFromTheLoginScreen() throws Exception {
		startWithoutAccount().findViewById(R.id.lw_phone_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 5));

		host.top().findViewById(R.id.find_pass).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof WebViewActivity, 5));
		assertEquals("找回密码", ((TextView) host.top().findViewById(R.id.title)).getText().toString());
		assertEquals("http://app.sample-host.example/forgetpwd.php",
				shadowOf((WebView) host.top().findViewById(R.id.appweb)).getLastLoadedUrl());
	}

	@Test
	public void theVerificationPopupSendsACodeRefusesAWrongOneAndVerifiesThePhone() throws Exception {
		int id = host.server.addUser("13800000007", "secret", "小李", 1);
		startOnMineTab("13800000007");
		// An unverified user gets the verification popup over the Mine tab.
		assertTrue(host.runUntil(() -> shown(R.id.get_code_tv) != null, 5));

		TextView getCode = (TextView) shown(R.id.get_code_tv);
		getCode.performClick();
		assertTrue(toasted("操作成功"));
		// The stub server's last sent code for this user is the right code.
		String code = host.server.lastCode(id);
		assertTrue(host.runUntil(() -> getCode.getText().toString().startsWith("有效期"), 5));
		EditText codeEt = (EditText) shown(R.id.code_et);
		assertNotNull(codeEt);
		// Advances the main looper clock 118 s so the countdown ends and offers a resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
		assertTrue(host.runUntil(() -> "重新获取".equals(getCode.getText().toString()), 5));
		getCode.performClick();
		// The resend is refused because a code was already sent within five minutes.
		assertTrue(toasted("五分钟内只能获取一次验证码"));

		// Picks a code that surely differs from the real one.
		codeEt.setText("0000".equals(code) ? "1111" : "0000");
		shown(R.id.confirm).performClick();
		assertTrue(toasted("验证码错误"));
		assertEquals("0", host.server.user(id).get("phoneverify").getAsString());

		codeEt.setText(code);
		shown(R.id.confirm).performClick();
		// Verification is stored both locally and on the server. The popup closes and a success
		// dialog opens.
		assertTrue(host.runUntil(() -> CommonUtils.getInstance().getIsVerify(host.app), 10));
		assertEquals("1", host.server.user(id).get("phoneverify").getAsString());
		assertEquals("验证成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_title)).getText().toString());
		assertNull(shown(R.id.get_code_tv));
	}

	@Test
	public void bindingWeiboFromTheSettingsLetsALaterWeiboSignInReachTheSameUser() throws Exception {
		int id = host.server.addUser("13800000008", "secret", "老张", 1);
		startOnMineTab("13800000008").findViewById(R.id.my_set_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 5));
		host.top().findViewById(R.id.third_patry).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof BindingActivity, 5));
		BindingActivity binding = (BindingActivity) host.top();
		TextView weibo = (TextView) binding.findViewById(R.id.sina_binding_btn);
		assertEquals("绑定", weibo.getText().toString());

		binding.findViewById(R.id.sina_binding_layout).performClick();

		// Binding must change only the Weibo row; the QQ row still offers 绑定.
		assertTrue(toasted("绑定成功"));
		assertTrue(host.runUntil(() -> "已绑定".equals(weibo.getText().toString()), 10));
		assertEquals("绑定", ((TextView) binding.findViewById(R.id.qq_binding_btn)).getText().toString());
		assertFalse(host.server.user(id).get("weiboToken").getAsString().isEmpty());

		binding.findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 5));
		host.top().findViewById(R.id.logout_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Log out must clear the session before the later sign-in can prove that the binding alone
		// finds the user.
		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity && SessionServer.get().getSession() == null, 5));
		host.top().findViewById(R.id.lw_weibo_bt).performClick();
		assertTrue(host.runUntil(() -> SessionServer.get().getSession() != null, 10));
		assertEquals(id, SessionServer.get().getSession().getUserid());
		assertEquals("老张", SessionServer.get().getSession().getUsernick());
	}

	@Test
	public void settingsKeepTheAlertsOpenTheirRowsAndLogOutToTheLoginWay() throws Exception {
		int id = host.server.addUser("13800000009", "secret", "阿美", 1);
		host.server.setVip(id, 1);
		startOnMineTab("13800000009").findViewById(R.id.my_set_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 5));
		SettingActivity settings = (SettingActivity) host.top();

		// Alerts start on. Turning sound off must leave shake on.
		settings.findViewById(R.id.meg_sound).performClick();
		assertFalse(CommonUtils.getInstance().getMegStatus(host.app, "meg_sound"));
		assertTrue(CommonUtils.getInstance().getMegStatus(host.app, "meg_shake"));
		settings.findViewById(R.id.meg_shake).performClick();
		assertFalse(CommonUtils.getInstance().getMegStatus(host.app, "meg_shake"));

		// rows and screens are parallel; the feedback row opens a ChatActivity.
		int[] rows = { R.id.phrase_setting_lay, R.id.blacklist_lay, R.id.my_help_lay, R.id.my_feedback_lay };
		Class<?>[] screens = { PhraseSettingActivity.class, BlackListActivity.class, MyhelpActivity.class, ChatActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Class<?> screen = screens[i];
			assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
			// Each screen is closed and settings must be on top again before the next row is
			// clicked.
			host.close(host.top());
			assertTrue(host.runUntil(() -> host.top() == settings, 5));
		}

		settings.findViewById(R.id.logout_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity, 5));
		assertNull(SessionServer.get().getSession());
		// Log out also clears the stored account, the last user id and the third-party flag.
		assertFalse(CommonUtils.getInstance().hasAccount(host.app));
		assertEquals(0, CommonUtils.getInstance().getLastedUserID(host.app));
		assertFalse(AccessTokenKeeper.isThirdPartyLogin(host.app));
		Activity loginWay = host.top();
		host.start(host.launcher());
		// A fresh launch must now land on a new login way screen, not the main screen. A phone
		// login must still work afterwards.
		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity && host.top() != loginWay, 5));
		typeLogin("13800000009", "secret");
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity && SessionServer.get().getSession() != null, 10));
	}
}
