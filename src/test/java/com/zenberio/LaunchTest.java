package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenberio.activity.DiscoveryActivity;
import com.zenberio.activity.InstructionActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MessagesTabActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.SkillsTabActivity;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch route from the launcher intent: introduction, login way or main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		// The server and the session are shared singletons; resetting both keeps a previous test's
		// state out.
		host.server.reset();
		SessionServer.get().setSession(null);
	}

	private static void swipeLeft(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// A DOWN at x=300 and an UP at x=100 within 50 ms, with no MOVE in between, is the only
		// gesture the pages get.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	@Test
	public void firstRunShowsTheIntroductionWhosePagesLeadToTheMainScreen() throws Exception {
		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof InstructionActivity, 5));

		// Four swipes take the introduction past its last page to the main screen.
		for (int page = 1; page <= 4; page++) {
			swipeLeft(host.top());
		}
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));
		// The finished introduction stores 33, the value that later launches skip it on.
		assertEquals(33, CommonUtils.getInstance().getVersionCode(host.app));
	}

	@Test
	public void withoutAnAccountTheLoginWayShows() throws Exception {
		CommonUtils.getInstance().setVersionCode(host.app, 33);

		host.start(host.launcher());

		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity, 5));
	}

	@Test
	public void withAStoredAccountTheMainScreenLogsInAndHostsItsFourTabs() throws Exception {
		int id = host.server.addUser("13800000010", "secret", "老王", 1);
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		CommonUtils.getInstance().setUserLoginMessage(host.app, "13800000010", "secret");

		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));
		assertTrue(host.runUntil(() -> SessionServer.get().getSession() != null, 10));
		assertEquals(id, SessionServer.get().getSession().getUserid());

		MainContainerActivity main = (MainContainerActivity) host.top();
		int[] buttons = { R.id.bt_skills_layout, R.id.bt_beg_layout, R.id.bt_messages_layout, R.id.bt_mine_layout };
		// The local activity ids of the tabs, expected in the same order as the buttons.
		String[] tags = { "ONE", "TWO", "THREE", "FOUR" };
		Class<?>[] screens = { SkillsTabActivity.class, DiscoveryActivity.class, MessagesTabActivity.class, MyTabActivity.class };
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			// One second lets the tab's screen be created before it is looked up.
			host.runFor(1);
			Activity tab = main.getLocalActivityManager().getActivity(tags[i]);
			assertNotNull(tags[i], tab);
			assertEquals(screens[i], tab.getClass());
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
		}
	}
}
