package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenberio.activity.LoginActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.api.IPublicPlatformService;
import com.zenberio.netaffair.api.ISeckeyPlatformService;
import com.zenberio.netaffair.api.NetAffairPlatformFactory;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and phone verification against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		SessionServer.get().setSession(null);
	}

	private LoginActivity typeLogin(String name, String password) {
		LoginActivity login = (LoginActivity) host.start(new Intent(host.app, LoginActivity.class));
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_psd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginWithPhoneAndPasswordOpensTheMainScreenAsTheServersUser() throws Exception {
		int id = host.server.addUser("13800000001", "secret", "小明", 6);
		CommonUtils.getInstance().setIssendImg(host.app, 0);
		CommonUtils.getInstance().setIssendvideo(host.app, 0);

		typeLogin("13800000001", "secret");

		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 10));
		Session session = SessionServer.get().getSession();
		assertEquals(id, session.getUserid());
		assertEquals("小明", session.getUsernick());
		assertEquals(1, CommonUtils.getInstance().getIssendImg(host.app));
		assertEquals(1, CommonUtils.getInstance().getIssendVideo(host.app));
		assertEquals(6, CommonUtils.getInstance().getCurrentCity(host.app));
		assertEquals("13800000001", CommonUtils.getInstance().getUserName(host.app));
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
		host.server.addUser("13800000002", "secret", "小红", 6);

		LoginActivity login = typeLogin("13800000002", "wrong");

		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 10));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SessionServer.get().getSession());
		assertEquals(login, host.top());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeredUserVerifiesThePhoneWithTheServersCodeThenLogsIn() throws Exception {
		IPublicPlatformService pub = NetAffairPlatformFactory.get().createIPublicPlatformService();
		UserLogin registered = pub.doRegister("13800000003", "pass", "阿强", "M", "3", "4", null, null, "1");
		assertEquals("0", registered.phoneverify);
		SessionServer.get().setSession(new Session(registered.userid, registered.usernick,
				registered.sessionkey, registered.keepalive, registered.phoneverify));

		ISeckeyPlatformService sec = NetAffairPlatformFactory.get().createISeckeyPlatformService();
		assertEquals(10, sec.verify("get", "getAuthCode").statenum);
		AuthCode wrong = sec.verify("sub", "0000".equals(host.server.lastCode("13800000003")) ? "1111" : "0000");
		assertEquals(3, wrong.statenum);
		assertEquals(10, sec.verify("sub", host.server.lastCode("13800000003")).statenum);

		UserLogin login = pub.userLogin("13800000003", "pass");
		assertEquals(registered.userid, login.userid);
		assertEquals("1", login.phoneverify);
		assertEquals("4", login.cityid);
	}
}
