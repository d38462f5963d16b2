package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.SkillsTabActivity;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen and the home page, from the launcher with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Host host;
	private int owner;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		SessionServer.get().setSession(null);
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		owner = host.server.addUser("13800000020", "secret", "阿花", 1);
	}

	/** Starts the app with the owner's stored account and waits until it has logged in. */
	private MainContainerActivity launch() throws InterruptedException {
		CommonUtils.getInstance().setUserLoginMessage(host.app, "13800000020", "secret");
		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity
				&& SessionServer.get().getSession() != null, 10));
		return (MainContainerActivity) host.top();
	}

	private static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.skill_name_tv)).getText().toString();
	}

	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void theHotListShowsThePublishedSkillsPageByPageRefreshesAndOpensOne() throws Exception {
		for (int i = 1; i <= 12; i++) {
			host.server.addSkill(owner, 1, 11, "技能" + i, "说明" + i, 1, "50");
		}
		MainContainerActivity main = launch();
		SkillsTabActivity home = (SkillsTabActivity) main.getLocalActivityManager().getActivity("ONE");
		ListView list = (ListView) home.findViewById(R.id.hot_list);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 10 + 1, 10));
		assertEquals("技能12", rowName(list, 0));

		list.getAdapter().getView(10, null, list).performClick();
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 12 + 1, 10));
		assertEquals("技能1", rowName(list, 11));
		TextView hint = (TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.foot_hint_tv);
		assertEquals(home.getString(R.string.netdata_over), hint.getText().toString());

		int newest = host.server.addSkill(owner, 2, 21, "新技能", "刚发布", 2, "0");
		pullDown(home.findViewById(R.id.skills_tab_scrollview));
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 10 + 1 && "新技能".equals(rowName(list, 0)), 10));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsInfoActivity, 5));
		assertEquals(newest, host.top().getIntent().getLongExtra("id", 0));
	}
}
