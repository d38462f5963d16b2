package com.zenberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenberio.activity.ApplicationEx;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.CloudFileActivity;
import com.zenberio.activity.FilterVideoActivity;
import com.zenberio.activity.GroupSentUserScreeningActivity;
import com.zenberio.activity.GroupsentMessageActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MessagesTabActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyWalletActivity;
import com.zenberio.activity.MyorderActivity;
import com.zenberio.activity.PhraseSettingActivity;
import com.zenberio.activity.RecordVideoActivity;
import com.zenberio.activity.SettingActivity;
import com.zenberio.activity.VideoScanActivity;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.netaffair.request.impl.SendMsgResquest;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.MessageSender;
import com.zenberio.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The chat's video, cloud files, gifts, games and calls; group send; quick phrases; feedback. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreTest {

	private Host host;
	/**
	 * Ids the server hands out in setUp. Only me ever logs in; bob and carol act through send() or
	 * as the other side of an order.
	 */
	private int me;
	private int bob;
	private int carol;

	@Before
	public void setUp() {
		host = new Host();
		// Each test starts from an empty server, so no user, message, game or call from an earlier
		// test is seen.
		host.server.reset();
		// A fresh app process: the statics the chat keeps as they start.
		SessionServer.get().setSession(null);
		Constant.userID = 0;
		Constant.fromUserID = 0;
		Constant.theblacklist = null;
		Constant.isJumpfornews = false;
		// The quick-phrase and call tests read these two statics. A list or call id left over
		// would change what they see, and the call test expects the id "1".
		ApplicationEx.phraseList = null;
		ApplicationEx.callId = null;
		me = host.server.addUser("13800000001", "secret", "小明", 1);
		bob = host.server.addUser("13800000002", "secret", "老王", 1);
		carol = host.server.addUser("13800000003", "secret", "小红", 1);
	}

	/** The app's sender ends its queue before the process goes. */
	@After
	public void tearDown() throws InterruptedException {
		// The wait's result is not asserted, so a sender still busy after it does not fail the
		// test.
		host.runUntil(() -> !(Boolean) ReflectionHelpers.getField(MessageSender.getInstance(), "mSendState"), 10);
	}

	/** Launches the app where I logged in before, until the session is back. */
	private MainContainerActivity launch() throws InterruptedException {
		// Saved before the start, so the launch finds me as the last user.
		CommonUtils.getInstance().saveLastedUserID(host.app, me);
		return host.startLoggedIn("13800000001", "secret");
	}

	/** Opens a chat with the intent its callers build (ChatTest drives the Messages tab's). */
	private ChatActivity openChat(int userId, String name, boolean showGift) throws InterruptedException {
		// The gift test passes true for showgift and expects the prompt; the other tests pass
		// false.
		Intent intent = new Intent(host.app, ChatActivity.class).putExtra("fromuserid", userId).putExtra("username", name)
				.putExtra("headurl", "").putExtra("showgift", showGift);
		// Kept so that a chat already on top, as after closing one and reopening it, is not taken
		// for the new one.
		Activity before = host.top();
		host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity && host.top() != before, 5));
		return (ChatActivity) host.top();
	}

	/** The settings screen, from the Mine tab. */
	private SettingActivity settings(MainContainerActivity main) throws InterruptedException {
		main.findViewById(R.id.bt_mine_layout).performClick();
		// FOUR is the Mine tab's tag in the container's activity manager.
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		// The row opens the settings only once the home has loaded (the balance shows).
		assertTrue(host.runUntil(() -> ((TextView) mine.findViewById(R.id.my_meney)).getText().toString().endsWith("元"), 10));
		mine.findViewById(R.id.my_set_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity, 5));
		return (SettingActivity) host.top();
	}

	/** Sends a message through the message server as the sender's app (or the backend) does. */
	private static void send(int from, int to, int type, String text) throws Exception {
		String content = MessageAnalysis.Message2Json(type, text, 0, 0);
		// Any return code but 1 fails the caller at once.
		assertEquals(1, new SendMsgResquest((short) 10, 100L, from, 0L, 1, 0L, to, 0, content).send().returnCode);
	}

	/** The { type, text, x } of each message the server keeps from the sender for the recipient. */
	private List<String[]> received(int from, int to) throws Exception {
		// Kept in the server's order, which callers index as send order: get(0) is the first
		// message sent.
		List<String> raw = host.server.messages(from, to);
		List<String[]> list = new ArrayList<>();
		for (String json : raw) {
			JSONObject m = new JSONObject(json).getJSONObject("message");
			list.add(new String[] { m.getString("type"), m.getString("text"), m.getString("x") });
		}
		return list;
	}

	/** Uploads a file as my app does (uploadfile.php with my session); returns its URL. */
	private String upload(String type, byte[] data) throws Exception {
		// setUp clears the session, so this works only after launch(). The session key travels as
		// a header.
		HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "uploadfile.php?type=" + type).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.setRequestProperty("sessionkey", SessionServer.get().getSession().getSessionkey());
		try (OutputStream out = c.getOutputStream()) {
			out.write(data);
		}
		// The reply is a JSON object, and only its fileurl is used.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("fileurl");
	}

	private static byte[] bytes(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return c.getInputStream().readAllBytes();
	}

	private static ListView rows(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_lv);
	}

	private static View row(ListView list, int position) {
		// A fresh view rather than a recycled one, so the row reflects its item even when it is
		// off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static MessageBean message(ListView list, int position) {
		return (MessageBean) list.getAdapter().getItem(position);
	}

	/** Opens the chat's add panel and taps the entry with this id. */
	private static void add(ChatActivity chat, int id) {
		// The panel button is tapped every time, and each caller uses it once per action.
		chat.findViewById(R.id.add_tools).performClick();
		chat.findViewById(id).performClick();
	}

	/** The view with this id in the topmost window that has one (dialogs and popups lie above their screen). */
	private static View shown(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Searches from the last window down, so a dialog or popup wins over the screen beneath
		// it. isShown skips views in hidden windows, and null means nothing with this id shows,
		// which callers use to check that a dialog is gone.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	private boolean toasted(String text) throws InterruptedException {
		// showedToast matches any toast since the last reset, so checking for a repeated text
		// needs ShadowToast.reset() first.
		return host.runUntil(() -> ShadowToast.showedToast(text), 10);
	}

	private static void chooseItem(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The position doubles as the row id.
		dialog.getListView().performItemClick(null, position, position);
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void aVideoRecordedOrPickedIsUploadedAndSentAndAVideoRowPlays() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", false);
		add(chat, R.id.add_video_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_video).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RecordVideoActivity, 5));
		// One button, tapped three times with time run after the first tap. The send is awaited
		// only after all three taps.
		View record = host.top().findViewById(R.id.video_recorder_start);
		record.performClick();
		host.runFor(1);
		record.performClick();
		record.performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 10));
		String[] recorded = received(me, bob).get(0);
		// A video, recorded or picked, goes out as type 5 with the URL of its uploaded .mp4 as the
		// text.
		assertEquals("5", recorded[0]);
		assertTrue(recorded[1].endsWith(".mp4") && bytes(recorded[1]).length > 0);

		File clip = new File(host.app.getCacheDir(), "clip.mp4");
		byte[] data = new byte[40000];
		// The one non-zero byte at the end makes the content differ from an all-zero file of the
		// same 40000 bytes.
		data[39999] = 7;
		Files.write(clip.toPath(), data);
		// Registered with the media store so the picker lists it. The grid below must hold exactly
		// this one clip.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		values.put(MediaStore.Video.Media.DATA, clip.getPath());
		values.put(MediaStore.Video.Media.SIZE, data.length);
		host.app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		add(chat, R.id.add_video_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_video).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof FilterVideoActivity, 5));
		GridView grid = (GridView) host.top().findViewById(R.id.fliter_video_gv);
		assertEquals(1, grid.getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumb_select_cb).performClick();
		host.top().findViewById(R.id.fliter_send).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 2, 10));
		String[] picked = received(me, bob).get(1);
		assertEquals("5", picked[0]);
		// The picked clip reaches the server unchanged.
		assertArrayEquals(data, bytes(picked[1]));

		String url = host.server.addFile("trip.mp4", data);
		send(bob, me, MessageAnalysis.MSG_VIDEO, url);
		ListView list = rows(chat);
		// Two sent videos plus bob's make three rows, so his is position 2.
		assertTrue(host.runUntil(() -> list.getCount() == 3, 10));
		row(list, 2).findViewById(R.id.iv_photo).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof VideoScanActivity, 10));
		// play_url is a local path: the video is fetched to a file first, and that file must hold
		// the served bytes.
		assertArrayEquals(data, Files.readAllBytes(new File(host.top().getIntent().getStringExtra("play_url")).toPath()));
	}

	@Test
	public void cloudFilesAreSentAsTheirTypesPlayedAndDeletedToAnEmptyList() throws Exception {
		launch();
		// Upload types 2, 3 and 8. The cloud list shows the files in this order, at positions 0 to
		// 2.
		String picture = upload("2", new byte[] { 1, 2, 3 });
		String voice = upload("3", new byte[] { 4, 5 });
		String video = upload("8", new byte[] { 6, 7, 8, 9 });
		ChatActivity chat = openChat(bob, "老王", false);
		add(chat, R.id.add_file_layout);
		assertTrue(host.runUntil(() -> host.top() instanceof CloudFileActivity
				&& ((ListView) host.top().findViewById(R.id.cloudfile_lv)).getCount() == 3, 10));
		ListView files = (ListView) host.top().findViewById(R.id.cloudfile_lv);
		files.getAdapter().getView(0, null, files).findViewById(R.id.cf_select_cb).performClick();
		files.getAdapter().getView(1, null, files).findViewById(R.id.cf_select_cb).performClick();
		assertEquals("发送(2)", ((TextView) host.top().findViewById(R.id.cloudfile_send)).getText().toString());
		host.top().findViewById(R.id.cloudfile_send).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 2, 10));
		List<String[]> sent = received(me, bob);
		// The picture goes out as type 1, though it was uploaded as type 2. The voice keeps type
		// 3.
		assertArrayEquals(new String[] { "1", picture }, new String[] { sent.get(0)[0], sent.get(0)[1] });
		assertArrayEquals(new String[] { "3", voice }, new String[] { sent.get(1)[0], sent.get(1)[1] });

		add(chat, R.id.add_file_layout);
		assertTrue(host.runUntil(() -> host.top() instanceof CloudFileActivity
				&& ((ListView) host.top().findViewById(R.id.cloudfile_lv)).getCount() == 3, 10));
		CloudFileActivity cloud = (CloudFileActivity) host.top();
		ListView list = (ListView) cloud.findViewById(R.id.cloudfile_lv);
		// Position 2 is the video. On this row the positive button plays the file and the neutral
		// one deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(() -> host.top() instanceof VideoScanActivity, 10));
		assertArrayEquals(bytes(video), Files.readAllBytes(new File(host.top().getIntent().getStringExtra("play_url")).toPath()));
		host.close(host.top());
		// Back on the same screen, so list still refers to the rows shown.
		assertTrue(host.runUntil(() -> host.top() == cloud, 5));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(toasted("删除成功"));
		assertTrue(host.runUntil(() -> list.getCount() == 2, 5));
		// On the picture and voice rows that remain, the positive button deletes, so the count
		// goes 2, 1, 0.
		for (int left = 1; left >= 0; left--) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			press(DialogInterface.BUTTON_POSITIVE);
			// Copied to an effectively final local for the lambda.
			int count = left;
			assertTrue(host.runUntil(() -> list.getCount() == count, 5));
		}
		// Once the list is empty, the screen says so.
		assertTrue(toasted("你暂时还没有网络缓存文件"));
	}

	@Test
	public void theGiftPromptLeadsToTheGiftsAndAGiftIsGivenWhenTheBalanceAllows() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", true);
		View prompt = shown(R.id.sdialog_check);
		assertNotNull(prompt);
		// The tick set here is what the end expects to have been saved: no prompt on the next
		// visit.
		prompt.performClick();
		shown(R.id.sdialog_getdetail).performClick();
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 5, 5));
		// Item 3 of the five costs 10.0. With no income yet, the balance cannot cover it.
		assertEquals("香水  10.0元", ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(3));
		chooseItem(3);
		assertTrue(toasted("余额不足，请先充值"));
		assertTrue(host.runUntil(() -> host.top() instanceof MyWalletActivity, 5));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == chat, 5));

		// Twenty in and one gift of 10 out leaves a balance of 10.
		host.server.addIncome(me, 20);
		add(chat, R.id.add_gift_layout);
		// isShowing tells the new list from the earlier one, which also had five items.
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 5
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5));
		chooseItem(3);
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 10));
		// A gift goes out as type 4: the text names the gift, and x holds the picture name.
		assertArrayEquals(new String[] { "4", "送给你一个香水", "gif_5.png" }, received(me, bob).get(0));
		assertEquals(10, host.server.balance(me), 1e-9);
		assertEquals(1, host.server.user(bob).get("giftnum").getAsInt());
		assertEquals(10, host.server.user(bob).get("giftprice").getAsDouble(), 1e-9);
		View row = row(rows(chat), 0);
		assertEquals("送给你一个香水", ((TextView) row.findViewById(R.id.tv_photo_text)).getText().toString());

		host.close(chat);
		openChat(bob, "老王", true);
		assertFalse(CommonUtils.getInstance().getIsShowGiftDialog(host.app));
		assertEquals(null, shown(R.id.sdialog_check));
	}

	@Test
	public void aGameSendsDiceOrMorraAndTheBackendsDiceLinkIsAnswered() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", false);
		add(chat, R.id.add_game_layout);
		shown(R.id.rank_middle).performClick();
		shown(R.id.start_game_btn).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 10));
		// Grade 2 is what rank_middle sets. playWay 5 comes with the default game, and morra below
		// gives 4.
		assertEquals("2", host.server.game(1).get("grade").getAsString());
		assertEquals("5", host.server.game(1).get("playWay").getAsString());
		assertEquals(bob, host.server.game(1).get("receiver").getAsInt());
		String[] dice = received(me, bob).get(0);
		assertEquals("7", dice[0]);
		// Two dice, each 1 to 6, joined by an underscore. Morra below uses 1 to 3.
		assertTrue(dice[1].matches("[1-6]_[1-6]"));
		ListView list = rows(chat);
		// My own game message ends up marked read.
		assertTrue(host.runUntil(() -> list.getCount() == 1 && message(list, 0).isRead == 1, 5));

		add(chat, R.id.add_game_layout);
		shown(R.id.method_mora).performClick();
		shown(R.id.start_game_btn).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 2, 10));
		String[] morra = received(me, bob).get(1);
		assertEquals("8", morra[0]);
		assertTrue(morra[1].matches("[1-3]_[1-3]"));
		assertEquals("4", host.server.game(2).get("playWay").getAsString());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_photo_1).getVisibility());

		// User 1 is the service account, as the feedback test shows. The type 11 part becomes a
		// link, and its id ties it to game 1.
		send(1, me, MessageAnalysis.MSG_PUSH_TEXT, "[{\"type\":-1,\"content\":\"轮到你了，\",\"id\":\"\"},"
				+ "{\"type\":11,\"content\":\"掷骰子\",\"id\":\"game1\"}]");
		// The game chat is closed first, so the service chat opens as a new one.
		host.close(chat);
		ChatActivity service = openChat(1, "小嗨客服", false);
		ListView system = rows(service);
		assertTrue(host.runUntil(() -> system.getCount() == 1, 10));
		TextView text = (TextView) row(system, 0).findViewById(R.id.tv_chatcontent);
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		links[0].onClick(text);
		assertTrue(host.runUntil(() -> host.server.game(1).getAsJsonObject("dice").has(String.valueOf(me)), 5));
		int points = host.server.game(1).getAsJsonObject("dice").get(String.valueOf(me)).getAsInt();
		// The toast reports the points the server recorded for me.
		assertTrue(toasted("你掷出了" + points + "点"));
		assertEquals(1, message(system, 0).isRead);
		// A second tap on a link already used shows no further toast.
		int toasts = ShadowToast.shownToastCount();
		links[0].onClick(text);
		host.runFor(1);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aCallForAnOrderIsAskedForAndItsLengthReported() throws Exception {
		int skill = host.server.addSkill(bob, 6, 61, "陪聊", "聊天", 1, "30");
		host.server.addOrder(me, skill);
		launch();
		ChatActivity chat = openChat(bob, "老王", false);
		chat.findViewById(R.id.right_top_bt).performClick();
		shown(R.id.layout1).performClick();
		assertTrue(host.runUntil(() -> shown(R.id.order_list) != null, 5));
		ListView orders = (ListView) shown(R.id.order_list);
		assertEquals(1, orders.getCount());
		shown(R.id.confirm).performClick();
		assertTrue(toasted("正在为您接通，请留意来电"));
		// The first call made gets id 1.
		assertEquals("1", ApplicationEx.callId);
		assertEquals(1, host.server.call(1)[0]);
		assertNotNull(shown(R.id.call_animation_iv));

		// After a ring for call 1, the server's record of the call fills in and the waiting
		// animation is gone.
		host.call("02000000000", 1);
		assertTrue(host.runUntil(() -> host.server.call(1)[2] >= 1, 10));
		assertTrue(host.server.call(1)[1] > 0);
		assertEquals(null, shown(R.id.call_animation_iv));

		chat.findViewById(R.id.right_top_bt).performClick();
		// The menu's second entry opens the orders.
		shown(R.id.layout2).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyorderActivity, 5));
	}

	@Test
	public void aGroupSendReachesTheChosenTradersOnceADay() throws Exception {
		// Bob and carol have both ordered my skill, so both count as traders.
		int skill = host.server.addSkill(me, 1, 11, "唱歌", "KTV", 1, "50");
		host.server.addOrder(bob, skill);
		host.server.addOrder(carol, skill);
		MainContainerActivity main = launch();
		main.findViewById(R.id.bt_messages_layout).performClick();
		host.step();
		MessagesTabActivity tab = (MessagesTabActivity) main.getLocalActivityManager().getActivity("THREE");
		ExpandableListView traces = (ExpandableListView) tab.findViewById(R.id.elv_trace);
		// Group 0 holds three entries, and the group send is its first.
		assertTrue(host.runUntil(() -> traces.getExpandableListAdapter() != null
				&& traces.getExpandableListAdapter().getChildrenCount(0) == 3, 15));
		GroupsentMessageActivity send = openGroupSend(traces);
		Spinner skills = (Spinner) send.findViewById(R.id.add_skill_spinner);
		// Two entries, of which position 1 is my skill.
		assertTrue(host.runUntil(() -> skills.getCount() == 2, 5));
		skills.setSelection(1);
		host.step();

		send.findViewById(R.id.voice_message_iv).performClick();
		send.findViewById(R.id.record_voice_layout).performClick();
		host.runFor(2);
		send.findViewById(R.id.record_voice_layout).performClick();
		shown(R.id.vcancel).performClick();
		send.findViewById(R.id.mine_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof GroupSentUserScreeningActivity, 5));
		GridView users = (GridView) host.top().findViewById(R.id.user_gridview);
		assertEquals("小红", ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.user_name)).getText().toString());
		// Tapping 小红 leaves her out: afterwards only bob receives, and carol gets nothing.
		users.getAdapter().getView(1, null, users).performClick();
		host.top().findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() == send, 5));
		send.findViewById(R.id.sent_message_btn).performClick();
		shown(R.id.sdialog_getdetail).performClick();
		assertTrue(toasted("发送完成"));

		List<String[]> got = received(me, bob);
		assertEquals(2, got.size());
		assertEquals("3", got.get(0)[0]);
		// The voice is an upload of type 3, sent as a type 3 message. The skill follows as type 6,
		// carrying its id and name.
		assertEquals("3", host.server.uploadType(got.get(0)[1]));
		assertEquals("6", got.get(1)[0]);
		assertTrue(got.get(1)[1].contains("\"id\":" + skill) && got.get(1)[1].contains("唱歌"));
		assertTrue(host.server.messages(me, carol).isEmpty());
		// The day is kept both on the server and in local preferences, in two different formats.
		assertEquals(LocalDate.now().toString(), host.server.user(me).get("groupSentDay").getAsString());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				host.app.getSharedPreferences("group_sent_message", 0).getString("isFirstTimeStartToday", ""));

		send.findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() == main, 5));
		// Reset so that the refusal toast must come from this opening.
		ShadowToast.reset();
		GroupsentMessageActivity again = openGroupSend(traces);
		assertTrue(toasted("您今天已经群发过了喔!一天只能群发一次"));
		again.findViewById(R.id.mine_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof GroupSentUserScreeningActivity, 5));
		host.top().findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof GroupsentMessageActivity, 5));
		host.top().findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() == main, 5));

		// Clears the local record, as a reinstall would. The server's day still refuses the send,
		// and the skill list keeps only its first entry.
		host.app.getSharedPreferences("group_sent_message", 0).edit().clear().commit();
		ShadowToast.reset();
		GroupsentMessageActivity reinstalled = openGroupSend(traces);
		assertTrue(toasted("您今天已经群发过了喔!一天只能群发一次"));
		assertEquals(1, ((Spinner) reinstalled.findViewById(R.id.add_skill_spinner)).getCount());
	}

	/** Group 0's first child, 群发信息, opens the group send. */
	private GroupsentMessageActivity openGroupSend(ExpandableListView traces) throws InterruptedException {
		traces.expandGroup(0);
		// With group 0 expanded, its header is flat position 0, so its first child is position 1.
		traces.performItemClick(traces.getExpandableListAdapter().getChildView(0, 0, false, null, traces), 1, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof GroupsentMessageActivity, 5));
		return (GroupsentMessageActivity) host.top();
	}

	@Test
	public void quickPhrasesAreKeptOnTheServerAndOfferedInTheChat() throws Exception {
		host.server.setVip(me, 1);
		SettingActivity settings = settings(launch());
		settings.findViewById(R.id.phrase_setting_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof PhraseSettingActivity, 5));
		assertTrue(toasted("您还没有添加过任何常用语"));
		PhraseSettingActivity phrases = (PhraseSettingActivity) host.top();
		ListView list = (ListView) phrases.findViewById(R.id.phrase_lv);

		phrases.findViewById(R.id.mine_right).performClick();
		((TextView) shown(R.id.edit_text)).setText("  ");
		shown(R.id.confirm_btn).performClick();
		assertTrue(toasted("常用语不能用空"));
		for (String phrase : new String[] { "马上到", "在忙，稍后回复" }) {
			((TextView) shown(R.id.edit_text)).setText(phrase);
			shown(R.id.confirm_btn).performClick();
			// Read right after the tap, so the list must grow only later, once the add goes
			// through.
			int count = list.getCount() + 1;
			assertTrue(host.runUntil(() -> list.getCount() == count, 5));
			// Reopens the input for the next phrase. The dialog left open after the last phrase is
			// cancelled.
			phrases.findViewById(R.id.mine_right).performClick();
		}
		shown(R.id.cancel_btn).performClick();
		// Newest first: the second phrase heads the list, so position 1 holds the first phrase,
		// which is the one deleted.
		assertEquals("在忙，稍后回复", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(() -> list.getCount() == 1, 5));
		// The server keeps the phrases, and one remains after the delete.
		assertEquals(1, host.server.user(me).getAsJsonObject("phrases").size());
		assertTrue(host.server.user(me).getAsJsonObject("phrases").toString().contains("在忙，稍后回复"));

		ChatActivity chat = openChat(bob, "老王", false);
		add(chat, R.id.phrase_btn);
		// The chosen phrase goes into the input; sending is still a separate tap.
		chooseItem(0);
		chat.findViewById(R.id.send_btn).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 5));
		assertEquals("在忙，稍后回复", received(me, bob).get(0)[1]);
	}

	@Test
	public void feedbackIsAChatWithTheServiceAccount() throws Exception {
		SettingActivity settings = settings(launch());
		settings.findViewById(R.id.my_feedback_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		ChatActivity chat = (ChatActivity) host.top();
		// Feedback opens a chat with the service account, user 1.
		assertEquals("小嗨客服", ((TextView) chat.findViewById(R.id.center_top_name_tv)).getText().toString());
		((TextView) chat.findViewById(R.id.input)).setText("找不到订单了");
		chat.findViewById(R.id.send_btn).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, 1).size() == 1, 5));
		assertEquals("找不到订单了", received(me, 1).get(0)[1]);
	}
}
