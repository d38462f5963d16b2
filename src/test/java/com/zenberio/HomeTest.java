package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.DiscoveryActivity;
import com.zenberio.activity.DynamicSpaceActivity;
import com.zenberio.activity.KindSearchActivity;
import com.zenberio.activity.LoginActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MainLeftActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyorderActivity;
import com.zenberio.activity.RecommentSkills;
import com.zenberio.activity.RequestTabActivity;
import com.zenberio.activity.RequireInfoActivityNew;
import com.zenberio.activity.RiskActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.SkillsTabActivity;
import com.zenberio.activity.StudyLanguageActivity;
import com.zenberio.activity.TalkActivity;
import com.zenberio.activity.VicinityActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, the home page, campaign pages, the Discovery tab and push messages, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Broadcast action the app's push receiver listens on; it must match the receiver's filter or
	 * the pushes below are never delivered.
	 */
	private static final String PUSH = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	private Host host;
	private int owner;

	@Before
	public void setUp() {
		host = new Host();
		// Server data and the shared session carry over between tests, so both are cleared before
		// each one.
		host.server.reset();
		SessionServer.get().setSession(null);
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		// The owner's id is kept because the server's user record is looked up by it in several
		// tests.
		owner = host.server.addUser("13800000020", "secret", "阿花", 1);
	}

	/** Starts the app with the owner's stored account and waits until it has logged in. */
	private MainContainerActivity launch() throws InterruptedException {
		return host.startLoggedIn("13800000020", "secret");
	}

	private static SkillsTabActivity home(MainContainerActivity main) {
		// The home screen is the embedded activity under tab tag "ONE"; the cast fails if that tab
		// hosts anything else.
		return (SkillsTabActivity) main.getLocalActivityManager().getActivity("ONE");
	}

	private static String rowName(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so the name read is the current
		// data at that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.skill_name_tv)).getText().toString();
	}

	/**
	 * Drags from y=100 down to y=700 in 50 px moves, 600 px in all, with rising event times, so
	 * pull-to-refresh sees a continuous downward pull.
	 */
	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Opens the screen with a tap on the view, checks it shows, and goes back. */
	private Intent opens(View view, Class<?> screen) throws InterruptedException {
		view.performClick();
		assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
		// The intent is read before closing so callers can check its extras.
		Intent intent = host.top().getIntent();
		host.close(host.top());
		// Each call ends with the main screen back on top, so calls can be chained.
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));
		return intent;
	}

	/** What the push SDK broadcasts to the app's receiver (the push service can't be had). */
	private void push(Intent intent) throws InterruptedException {
		// Limiting the broadcast to the app's own package keeps other receivers from taking it.
		host.app.sendBroadcast(intent.setAction(PUSH).setPackage(host.app.getPackageName()));
		host.step();
	}

	private void pushPayload(String aps) throws InterruptedException {
		// Action 10001 carries the payload as bytes of an object whose "aps" field is the given
		// JSON.
		push(new Intent().putExtra("action", 10001).putExtra("payload", ("{\"aps\":" + aps + "}").getBytes()));
	}

	/**
	 * Notification ids used below follow the payload type: 0→1716, 4→1715, 2→1718, 3→1719, 1→1717.
	 */
	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void withoutAnAccountMessagesAndMineAskForALogin() throws Exception {
		MainContainerActivity main = (MainContainerActivity) host.start(new Intent(host.app, MainContainerActivity.class));
		host.step();

		opens(main.findViewById(R.id.bt_messages_layout), LoginWayActivity.class);
		opens(main.findViewById(R.id.bt_mine_layout), LoginWayActivity.class);
		// Being sent to login leaves the selected tab unchanged.
		assertEquals("ONE", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void theBadgesFollowTheCodeAndTheOnlineLabelFollowsMine() throws Exception {
		MainContainerActivity main = launch();
		View unread = main.findViewById(R.id.bt_unread_img);
		View unverified = main.findViewById(R.id.bt_unverify_img);
		// The verify badge shows right after login and hides only once a verifystate=true
		// broadcast arrives.
		assertEquals(View.VISIBLE, unverified.getVisibility());

		host.app.sendBroadcast(new Intent("com.zenberio.broadcase.newmessage").putExtra("message", 2));
		host.step();
		assertEquals(View.VISIBLE, unread.getVisibility());
		host.app.sendBroadcast(new Intent("com.zenberio.broadcase.newmessage").putExtra("message", 0));
		host.app.sendBroadcast(new Intent("com.zenberio.broadcase.verifytip").putExtra("verifystate", true));
		host.step();
		// A zero message count hides the unread dot with GONE, while the verify badge is hidden
		// with INVISIBLE.
		assertEquals(View.GONE, unread.getVisibility());
		assertEquals(View.INVISIBLE, unverified.getVisibility());
		assertTrue(CommonUtils.getInstance().getIsVerify(host.app));

		main.findViewById(R.id.bt_mine_layout).performClick();
		host.step();
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		mine.findViewById(R.id.title_layout).performClick();
		mine.findViewById(R.id.state_leave_layout).performClick();
		TextView label = (TextView) main.findViewById(R.id.online_state_tv);
		assertTrue(host.runUntil(() -> label.getVisibility() == View.VISIBLE, 5));
		assertEquals("离开", label.getText().toString());
		// Choosing "leave" is saved on the server as lineState 2.
		assertEquals(2, host.server.user(owner).get("lineState").getAsInt());
	}

	@Test
	public void theSessionIsCheckedRenewedWhenStaleAndThePositionIsSent() throws Exception {
		launch();
		// The position is sent asynchronously, so this waits for a non-zero latitude before
		// comparing. Both coordinates can be overridden by system properties.
		assertTrue(host.runUntil(() -> host.server.user(owner).get("y").getAsDouble() != 0, 5));
		assertEquals(Double.parseDouble(System.getProperty("zenberio.lng", "116.3975")), host.server.user(owner).get("x").getAsDouble(), 1e-6);
		assertEquals(Double.parseDouble(System.getProperty("zenberio.lat", "39.9087")), host.server.user(owner).get("y").getAsDouble(), 1e-6);

		Session stale = new Session(String.valueOf(owner), "阿花", "expired", "1", "0");
		SessionServer.get().setSession(stale);
		host.app.sendBroadcast(new Intent("com.zenberio.broadcase.keeplogin"));
		// This compares by reference: the keep-login check has to replace the stale session
		// object, not edit it.
		assertTrue(host.runUntil(() -> SessionServer.get().getSession() != stale, 10));
		assertNotEquals("expired", SessionServer.get().getSession().getSessionkey());
		assertEquals(owner, SessionServer.get().getSession().getUserid());
	}

	@Test
	public void backAsksBeforeLeavingCancelStaysAndConfirmLeaves() throws Exception {
		launch();
		host.loaded();

		host.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出客户端吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.step();
		assertTrue(host.top() instanceof MainContainerActivity);

		host.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming finishes the activity, so nothing is left on top.
		assertTrue(host.runUntil(() -> host.top() == null, 5));
	}

	@Test
	public void theHotListShowsThePublishedSkillsPageByPageRefreshesAndOpensOne() throws Exception {
		// With 12 skills and 10 per page, the first page shows 10 rows plus a footer row, newest
		// first.
		for (int i = 1; i <= 12; i++) {
			host.server.addSkill(owner, 1, 11, "技能" + i, "说明" + i, 1, "50");
		}
		SkillsTabActivity home = home(launch());
		ListView list = (ListView) home.findViewById(R.id.hot_list);
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 10 + 1, 10));
		assertEquals("技能12", rowName(list, 0));

		// Tapping the footer (index 10) loads the second page: 12 rows plus the footer, with the
		// oldest skill at index 11.
		list.getAdapter().getView(10, null, list).performClick();
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 12 + 1, 10));
		assertEquals("技能1", rowName(list, 11));
		TextView hint = (TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.foot_hint_tv);
		assertEquals(home.getString(R.string.netdata_over), hint.getText().toString());

		int newest = host.server.addSkill(owner, 2, 21, "新技能", "刚发布", 2, "0");
		pullDown(home.findViewById(R.id.skills_tab_scrollview));
		// A refresh reloads only the first page: 10 rows plus the footer again, now headed by the
		// skill added after launch.
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 10 + 1 && "新技能".equals(rowName(list, 0)), 10));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsInfoActivity, 5));
		// The screen is opened with the skill id from the row's data, not with the item id 0
		// passed to the click.
		assertEquals(newest, host.top().getIntent().getLongExtra("id", 0));
	}

	@Test
	public void theCategoryTilesAndTheSearchOpenTheirScreens() throws Exception {
		SkillsTabActivity home = home(launch());

		opens(home.findViewById(R.id.skills_screen_adventure), RiskActivity.class);
		opens(home.findViewById(R.id.skills_screen_chat), TalkActivity.class);
		int[] tiles = { R.id.ss_play, R.id.ss_study, R.id.ss_help, R.id.ss_business };
		for (int type = 1; type <= 4; type++) {
			// Tiles are listed so that tiles[type - 1] opens the nearby screen with that type, 1
			// to 4.
			assertEquals(type, opens(home.findViewById(tiles[type - 1]), VicinityActivity.class).getIntExtra("type", 0));
		}
		opens(home.findViewById(R.id.ss_language), StudyLanguageActivity.class);
		opens(home.findViewById(R.id.sheader_right), KindSearchActivity.class);
	}

	@Test
	public void afterAPhoneLoginUnconfirmedOrdersAreAskedAboutAndLeadToMyOrders() throws Exception {
		int buyer = host.server.addUser("13800000021", "secret", "买家", 1);
		host.server.addOrder(buyer, host.server.addSkill(owner, 3, 31, "修电脑", "上门", 1, "80"));
		// Two orders for the owner give the "2" in the prompt below.
		host.server.addOrder(buyer, host.server.addSkill(owner, 3, 32, "搬家", "周末", 1, "100"));
		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity, 5));
		host.top().findViewById(R.id.lw_phone_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 5));
		((EditText) host.top().findViewById(R.id.login_name)).setText("13800000020");
		((EditText) host.top().findViewById(R.id.login_psd)).setText("secret");
		host.top().findViewById(R.id.login_btn).performClick();

		// The prompt shows only after the main screen is up, so the test waits for both.
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您有2个定单未处理，是否立即处理？", ((TextView) dialog.findViewById(R.id.sdialog_msg)).getText().toString());
		dialog.findViewById(R.id.sdialog_getdetail).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyorderActivity, 5));
	}

	@Test
	public void aBannerOpensItsCampaignPageWhoseBridgeOpensASkillARequirementOrCloses() throws Exception {
		host.server.addBanner("3", "", "spring", "春季活动");
		SkillsTabActivity home = home(launch());
		GridView banners = (GridView) home.findViewById(R.id.main_activity_gridview);
		assertTrue(host.runUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1, 10));

		banners.getAdapter().getView(0, null, banners).findViewById(R.id.jump_iv).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainLeftActivity, 5));
		MainLeftActivity page = (MainLeftActivity) host.top();
		WebView web = (WebView) page.findViewById(R.id.order_web);
		// The page URL is built from the banner's type and extra values.
		assertEquals("http://app.transfer-host.example/jumpapp.php?type=3&extra=spring", shadowOf(web).getLastLoadedUrl());
		assertEquals("春季活动", ((TextView) page.findViewById(R.id.header_title)).getText().toString());

		// startFunction(1, id) opens a skill, (4, id) a requirement, and (5, _) closes the page.
		page.startFunction(1, 7);
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsInfoActivity, 5));
		assertEquals(7, host.top().getIntent().getLongExtra("id", 0));
		host.close(host.top());
		page.startFunction(4, 9);
		assertTrue(host.runUntil(() -> host.top() instanceof RequireInfoActivityNew, 5));
		assertEquals(9, host.top().getIntent().getLongExtra("requireid", 0));
		host.close(host.top());
		page.startFunction(5, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));
	}

	@Test
	public void discoveryOpensRequirementsAndTheDynamicSquare() throws Exception {
		MainContainerActivity main = launch();
		main.findViewById(R.id.bt_beg_layout).performClick();
		host.step();
		DiscoveryActivity discovery = (DiscoveryActivity) main.getLocalActivityManager().getActivity("TWO");

		opens(discovery.findViewById(R.id.request_lay), RequestTabActivity.class);
		opens(discovery.findViewById(R.id.dynamic_lay), DynamicSpaceActivity.class);
	}

	@Test
	public void thePushClientIdIsKeptAndSentWithAndWithoutALogin() throws Exception {
		host.start(new Intent(host.app, MainContainerActivity.class));
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-41"));
		// With no login the client id is still reported to the server as a device.
		assertTrue(host.runUntil(() -> host.server.knowsDevice("cid-41"), 5));
		launch();

		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));

		assertEquals("cid-42", Constant.PUSH_CLIENTID);
		// After login the newest client id is also saved as the user's pushToken.
		assertTrue(host.runUntil(() -> new JsonPrimitive("cid-42").equals(host.server.user(owner).get("pushToken"))
				&& host.server.knowsDevice("cid-42"), 5));
	}

	@Test
	public void pushPayloadsPostTheirNotificationsWhichOpenWhatTheySay() throws Exception {
		int skill = host.server.addSkill(owner, 4, 41, "翻译", "英日", 1, "200");
		MainContainerActivity main = launch();

		pushPayload("{\"type\":0,\"alert\":\"您有新订单\",\"title\":\"订单\"}");
		assertNotNull(notification(1716));
		assertEquals("您有新订单", CommonUtils.getInstance().getOrderText(host.app));
		// An order push also lights the unread dot on the main screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_unread_img).getVisibility());
		pushPayload("{\"type\":4,\"alert\":\"通知\",\"title\":\"嗨\"}");
		assertNotNull(notification(1715));

		pushPayload("{\"type\":2,\"alert\":\"推荐\",\"id\":" + skill + ",\"title\":\"翻译\"}");
		notification(1718).contentIntent.send();
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsInfoActivity, 5));
		assertEquals(skill, host.top().getIntent().getLongExtra("id", 0));

		pushPayload("{\"type\":3,\"alert\":\"每日推荐\",\"date\":\"2014-05-01\",\"title\":\"今日\"}");
		notification(1719).contentIntent.send();
		assertTrue(host.runUntil(() -> host.top() instanceof RecommentSkills, 5));
		// A daily-recommendation push opens the recommendation list with type 2.
		assertEquals(2, host.top().getIntent().getIntExtra("type", 0));

		// A chat push posts a notification even with an empty alert; its "f" field becomes the
		// chat's fromuserid.
		pushPayload("{\"type\":1,\"alert\":\"\",\"f\":10009,\"u\":" + owner + ",\"t\":1400000000,\"m\":77,"
				+ "\"msg\":{\"p\":0,\"x\":0,\"y\":0,\"c\":\"你好\"}}");
		notification(1717).contentIntent.send();
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		// Opening a chat from a push also switches the main screen to tab "THREE".
		assertEquals("THREE", main.getTabHost().getCurrentTabTag());
		assertEquals(10009, host.top().getIntent().getIntExtra("fromuserid", 0));
	}
}
