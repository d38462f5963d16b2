package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberio.activity.BDMapActivity;
import com.zenberio.activity.BlackListActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MessagesTabActivity;
import com.zenberio.activity.MyCollectActivity;
import com.zenberio.activity.MyorderActivity;
import com.zenberio.activity.RorateImage;
import com.zenberio.activity.SettingActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.netaffair.request.impl.SendMsgResquest;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.service.message.MessageSender;
import com.zenberio.ui.TraceListAdapter;
import com.zenberio.utils.CommonUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The message server, the background service and its notification, conversations and one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Host host;
	private int me;
	private int bob;
	private int carol;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		// A fresh app process: the statics the chat keeps as they start.
		SessionServer.get().setSession(null);
		Constant.userID = 0;
		Constant.fromUserID = 0;
		Constant.theblacklist = null;
		Constant.isJumpfornews = false;
		me = host.server.addUser("13800000001", "secret", "小明", 1);
		bob = host.server.addUser("13800000002", "secret", "老王", 1);
		carol = host.server.addUser("13800000003", "secret", "小红", 1);
	}

	/** The app's sender ends its queue (a refused message is tried three times) before the process goes. */
	@After
	public void tearDown() throws InterruptedException {
		host.runUntil(() -> !(Boolean) ReflectionHelpers.getField(MessageSender.getInstance(), "mSendState"), 10);
	}

	/** Launches the app as a device where I logged in before (account and user id stored), until the session is back. */
	private MainContainerActivity launch() throws InterruptedException {
		CommonUtils.getInstance().saveLastedUserID(host.app, me);
		return host.startLoggedIn("13800000001", "secret");
	}

	/** Sends a message through the message server as the sender's app does. */
	private static void send(int from, int to, int type, String text, double x, double y) throws Exception {
		String content = MessageAnalysis.Message2Json(type, text, x, y);
		assertEquals(1, new SendMsgResquest((short) 10, 100L, from, 0L, 1, 0L, to, 0, content).send().returnCode);
	}

	private static void send(int from, int to, String text) throws Exception {
		send(from, to, MessageAnalysis.MSG_TEXT, text, 0, 0);
	}

	/** The { type, text, x, y } of the message as the server keeps it. */
	private static String[] content(String json) throws Exception {
		JSONObject m = new JSONObject(json).getJSONObject("message");
		return new String[] { m.getString("type"), m.getString("text"), m.getString("x"), m.getString("y") };
	}

	/** The Messages tab, shown. */
	private MessagesTabActivity messagesTab(MainContainerActivity main) throws InterruptedException {
		main.findViewById(R.id.bt_messages_layout).performClick();
		host.step();
		return (MessagesTabActivity) main.getLocalActivityManager().getActivity("THREE");
	}

	private static ExpandableListView conversations(MessagesTabActivity tab) {
		return (ExpandableListView) tab.findViewById(R.id.elv_trace);
	}

	/** The group (flat position, group 0 collapsed) of the conversation with the user, or -1. */
	private static int conversation(ExpandableListView list, int userId) {
		TraceListAdapter adapter = (TraceListAdapter) list.getExpandableListAdapter();
		for (int i = 1; adapter != null && i < adapter.getGroupCount(); i++) {
			if (adapter.getGroup(i).fromUserId == userId) {
				return i;
			}
		}
		return -1;
	}

	private static View groupRow(ExpandableListView list, int group) {
		return list.getExpandableListAdapter().getGroupView(group, false, null, list);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens a chat with the intent its callers build (the member page, the skill page ...). */
	private ChatActivity openChat(int userId, String name, String defaultMessage) throws InterruptedException {
		Intent intent = new Intent(host.app, ChatActivity.class).putExtra("fromuserid", userId).putExtra("username", name)
				.putExtra("headurl", "");
		if (defaultMessage != null) {
			intent.putExtra("defalutMessage", defaultMessage);
		}
		host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		return (ChatActivity) host.top();
	}

	private static ListView rows(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_lv);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position) {
		return rowText(row(list, position), R.id.tv_chatcontent);
	}

	private static MessageBean message(ListView list, int position) {
		return (MessageBean) list.getAdapter().getItem(position);
	}

	/** The latest dialog's content view shows; clicks the view with this id in it. */
	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void messagesArriveInTheBackgroundAndTheNotificationOpensTheChat() throws Exception {
		MainContainerActivity main = launch();
		main.findViewById(R.id.bt_messages_layout).performClick();
		host.step();
		main.findViewById(R.id.bt_skills_layout).performClick();
		Activity settings = host.start(new Intent(host.app, SettingActivity.class));
		settings.findViewById(R.id.meg_shake).performClick();
		settings.findViewById(R.id.blacklist_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof BlackListActivity
				&& host.top().findViewById(R.id.no_resource_layout).getVisibility() == View.VISIBLE, 5));
		host.close(host.top());
		host.close(settings);
		host.step();

		send(bob, me, "在吗");
		send(bob, me, "有空聊聊");
		NotificationManager manager = host.app.getSystemService(NotificationManager.class);
		assertTrue(host.runUntil(() -> shadowOf(manager).getNotification(1717) != null, 10));
		Notification notification = shadowOf(manager).getNotification(1717);
		assertEquals("1人发来2条新信息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
		assertNull(notification.vibrate);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_unread_img).getVisibility());

		notification.contentIntent.send();
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		assertEquals("THREE", main.getTabHost().getCurrentTabTag());
		ListView list = rows((ChatActivity) host.top());
		assertEquals(2, list.getCount());
		assertEquals("在吗", text(list, 0));
		assertEquals("有空聊聊", text(list, 1));

		TextView name = (TextView) host.top().findViewById(R.id.center_top_name_tv);
		assertTrue(host.runUntil(() -> "老王".equals(name.getText().toString()), 5));
		send(bob, me, "我到了");
		assertTrue(host.runUntil(() -> list.getCount() == 3, 10));
		assertEquals("我到了", text(list, 2));
		assertNull(shadowOf(manager).getNotification(1717));
	}

	/** The conversations the app stored, or -1 while the message service has not yet opened its database. */
	private int storedConversations() {
		try {
			return MessageDBControl.get().queryChatMsgList(me, "date").size();
		} catch (RuntimeException notYetOpen) {
			return -1;
		}
	}

	@Test
	public void theMessagesTabListsConversationsAndATapOpensTheChatAndClearsItsUnreadCount() throws Exception {
		host.server.addOrder(me, host.server.addSkill(bob, 4, 41, "翻译", "英日", 1, "200"));
		MainContainerActivity main = launch();
		send(bob, me, "在吗");
		send(bob, me, "有空聊聊");
		send(carol, me, "你好");
		assertTrue(host.runUntil(() -> storedConversations() == 2, 10));
		host.app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(host.app.getPackageName())
				.putExtra("action", 10001).putExtra("payload",
						"{\"aps\":{\"type\":0,\"alert\":\"您有一个新订单\",\"title\":\"订单\"}}".getBytes()));
		MessagesTabActivity tab = messagesTab(main);
		ExpandableListView list = conversations(tab);
		assertTrue(host.runUntil(() -> conversation(list, bob) > 0 && conversation(list, carol) > 0
				&& "老王".equals(rowText(groupRow(list, conversation(list, bob)), R.id.ml_name)), 15));
		View bobRow = groupRow(list, conversation(list, bob));
		assertEquals("2", rowText(bobRow, R.id.ml_count));
		assertEquals("有空聊聊", rowText(bobRow, R.id.ml_content));
		assertEquals(View.VISIBLE, bobRow.findViewById(R.id.ml_shell).getVisibility());
		View carolRow = groupRow(list, conversation(list, carol));
		assertEquals("小红", rowText(carolRow, R.id.ml_name));
		assertEquals("1", rowText(carolRow, R.id.ml_count));
		assertEquals(View.GONE, carolRow.findViewById(R.id.ml_shell).getVisibility());
		assertEquals("交易过的人：1", rowText(groupRow(list, 0), R.id.ml_name));
		assertEquals(1, CommonUtils.getInstance().getUserChangenum(host.app));

		// Many messages come in while I switch tabs: the poll thread and the tab use the database at once.
		for (int i = 0; i < 100; i++) {
			send(carol, me, "第" + i + "条");
		}
		assertTrue(host.runUntil(() -> {
			for (int i = 0; i < 3; i++) {
				main.findViewById(R.id.bt_skills_layout).performClick();
				main.findViewById(R.id.bt_messages_layout).performClick();
			}
			return conversation(list, carol) > 0 && "101".equals(rowText(groupRow(list, conversation(list, carol)), R.id.ml_count));
		}, 20));

		assertEquals("您有一个新订单", ((TextView) tab.findViewById(R.id.order_text)).getText().toString());
		tab.findViewById(R.id.msg_order_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyorderActivity, 5));
		host.close(host.top());
		tab.findViewById(R.id.mine_left).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyCollectActivity, 5));
		host.close(host.top());
		tab.findViewById(R.id.mine_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyorderActivity, 5));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == main, 5));

		int group = conversation(list, bob);
		list.performItemClick(groupRow(list, group), group, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		Intent intent = host.top().getIntent();
		assertEquals(bob, intent.getIntExtra("fromuserid", 0));
		assertEquals("老王", intent.getStringExtra("username"));
		assertEquals("", intent.getStringExtra("headurl"));
		assertEquals(0, intent.getIntExtra("fpoint", -1));
		assertEquals(0, MessageDBControl.get().queryChatMessage(bob).count);
		assertEquals(101, MessageDBControl.get().queryChatMessage(carol).count);
	}

	@Test
	public void withFewerThanThreeConversationsTheTabBringsBackTheChatFriends() throws Exception {
		send(me, bob, "我们明天见");
		MainContainerActivity main = launch();
		ExpandableListView list = conversations(messagesTab(main));
		assertTrue(host.runUntil(() -> conversation(list, bob) > 0
				&& "老王".equals(rowText(groupRow(list, conversation(list, bob)), R.id.ml_name)), 15));

		// When the friend list can't be fetched (the session has expired), the conversation stays.
		host.server.expireSessions();
		main.findViewById(R.id.bt_skills_layout).performClick();
		main.findViewById(R.id.bt_messages_layout).performClick();
		host.runFor(8);
		assertTrue(conversation(list, bob) > 0);
		assertEquals(1, storedConversations());
	}

	@Test
	public void aLongPressDeletesAConversationOrBlocksItsUser() throws Exception {
		MainContainerActivity main = launch();
		send(bob, me, "在吗");
		send(carol, me, "你好");
		ExpandableListView list = conversations(messagesTab(main));
		assertTrue(host.runUntil(() -> conversation(list, bob) > 0 && conversation(list, carol) > 0, 15));
		host.runFor(7); // the tab's friend restore, 6 s after it shows, has come back
		assertTrue(host.server.friends(me).contains(bob));

		int group = conversation(list, bob);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, groupRow(list, group), group, 0));
		clickInDialog(R.id.screen_edit_delete);
		confirm();
		assertTrue(host.runUntil(() -> conversation(list, bob) < 0 && !host.server.friends(me).contains(bob), 5));
		assertTrue(MessageDBControl.get().queryMsgList(me, bob, 10).isEmpty());

		group = conversation(list, carol);
		assertEquals(1, group);
		list.getOnItemLongClickListener().onItemLongClick(list, groupRow(list, group), group, 0);
		clickInDialog(R.id.screen_edit_pullblack);
		confirm();
		assertTrue(host.runUntil(() -> "拉黑成功,您将不再收到该用户的信息".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertTrue(host.runUntil(() -> conversation(list, carol) < 0, 5));
		send(carol, me, "还在吗");
		assertEquals(1, host.server.messages(carol, me).size());

		ChatActivity chat = openChat(carol, "小红", null);
		chat.findViewById(R.id.input).performClick();
		((TextView) chat.findViewById(R.id.input)).setText("你好");
		chat.findViewById(R.id.send_btn).performClick();
		chat.findViewById(R.id.left_top_bt).performClick();
		assertTrue(host.runUntil(() -> conversation(list, carol) > 0, 5));
		group = conversation(list, carol);
		list.getOnItemLongClickListener().onItemLongClick(list, groupRow(list, group), group, 0);
		clickInDialog(R.id.screen_edit_pullblack);
		confirm();
		assertTrue(host.runUntil(() -> "该用户已经在黑名单中".equals(ShadowToast.getTextOfLatestToast()), 5));
	}

	@Test
	public void aChatSendsTextWithFacesShowsTheRepliesAndOpensThePeersPage() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", "从“唱歌”技能页进入聊天");
		TextView input = (TextView) chat.findViewById(R.id.input);
		assertEquals("老王", ((TextView) chat.findViewById(R.id.center_top_name_tv)).getText().toString());
		assertEquals("从“唱歌”技能页进入聊天", input.getText().toString());

		chat.findViewById(R.id.face_btn).performClick();
		GridView faces = (GridView) chat.findViewById(R.id.face_gridview);
		assertEquals(View.VISIBLE, faces.getVisibility());
		faces.performItemClick(null, 3, 3);
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("", input.getText().toString());
		ListView list = rows(chat);
		assertEquals(1, list.getCount());
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 5));
		assertEquals("从“唱歌”技能页进入聊天<!3!>", content(host.server.messages(me, bob).get(0))[1]);
		assertTrue(host.runUntil(() -> message(list, 0).getIsSuccess() == MessageAnalysis.SEND_SUCCESS, 5));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.send_result).getVisibility());

		send(bob, me, "收到");
		assertTrue(host.runUntil(() -> list.getCount() == 2, 10));
		assertEquals("收到", text(list, 1));
		row(list, 1).findViewById(R.id.iv_userhead).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(bob), host.top().getIntent().getStringExtra("id"));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == chat, 5));
		chat.findViewById(R.id.left_top_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));
	}

	@Test
	public void aPhotoFromTheCameraIsTurnedUploadedAndSent() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", null);
		chat.findViewById(R.id.add_tools).performClick();
		chat.findViewById(R.id.add_pic_layout).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().performItemClick(null, 0, 0);
		host.step();
		Intent camera = host.outside();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		host.answerOutside(Activity.RESULT_OK, null);
		assertTrue(host.runUntil(() -> host.top() instanceof RorateImage, 5));
		host.top().findViewById(R.id.commit_btn).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 10));

		String[] sent = content(host.server.messages(me, bob).get(0));
		assertEquals("1", sent[0]);
		HttpURLConnection file = (HttpURLConnection) new URL(sent[1]).openConnection();
		assertEquals(200, file.getResponseCode());
		assertTrue(file.getContentLength() > 0);
		ListView list = rows(chat);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.photo_layout).getVisibility());
		assertTrue(host.runUntil(() -> message(list, 0).getIsSuccess() == MessageAnalysis.SEND_SUCCESS, 5));
	}

	@Test
	public void aVoiceMessageIsRecordedSentAndPlayed() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", null);
		chat.findViewById(R.id.add_tools).performClick();
		chat.findViewById(R.id.add_vioce_layout).performClick();
		TextView time = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voice_time);
		assertTrue(host.runUntil(() -> "2秒".equals(time.getText().toString()), 5));
		clickInDialog(R.id.voice_stop);
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 10));

		String[] sent = content(host.server.messages(me, bob).get(0));
		assertEquals("3", sent[0]);
		assertEquals("2.0", sent[2]);
		ListView list = rows(chat);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.voice_part).getVisibility());
		assertEquals("2 s", rowText(row, R.id.cvoice_content));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		row.findViewById(R.id.voice_part).performClick();
		assertTrue(host.runUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5));
		assertEquals(DataSource.toDataSource(message(list, 0).getText()), players.get(0).getDataSource());
	}

	@Test
	public void aPositionIsSentAndATapOnAPositionShowsItOnTheMap() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", null);
		chat.findViewById(R.id.add_tools).performClick();
		chat.findViewById(R.id.add_locat_layout).performClick();
		assertTrue(host.runUntil(() -> host.server.messages(me, bob).size() == 1, 5));
		String[] sent = content(host.server.messages(me, bob).get(0));
		assertEquals("2", sent[0]);

		send(bob, me, MessageAnalysis.MSG_POSITION, "天安门", 116.39, 39.9);
		ListView list = rows(chat);
		assertTrue(host.runUntil(() -> list.getCount() == 2, 10));
		View row = row(list, 1);
		assertEquals("天安门", rowText(row, R.id.tv_map));
		row.findViewById(R.id.bdmap_static_image).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof BDMapActivity, 5));
		assertEquals(116.39, host.top().getIntent().getDoubleExtra("lon", 0), 1e-9);
		assertEquals(39.9, host.top().getIntent().getDoubleExtra("lan", 0), 1e-9);
	}

	@Test
	public void aMessageTheServerRefusesShowsAsFailedAndCanBeSentAgain() throws Exception {
		launch();
		ChatActivity chat = openChat(99999, "已注销", null);
		((TextView) chat.findViewById(R.id.input)).setText("你好");
		chat.findViewById(R.id.send_btn).performClick();
		ListView list = rows(chat);
		assertTrue(host.runUntil(() -> message(list, 0).getIsSuccess() == MessageAnalysis.SEND_FAIL, 5));
		View failed = row(list, 0).findViewById(R.id.send_result);
		assertEquals(View.VISIBLE, failed.getVisibility());
		failed.performClick();
		assertEquals(MessageAnalysis.SEND_SENDING, message(list, 0).getIsSuccess());
		assertTrue(host.runUntil(() -> message(list, 0).getIsSuccess() == MessageAnalysis.SEND_FAIL, 5));
	}

	@Test
	public void thePushTextOfARowLinksToTheScreensItNames() throws Exception {
		launch();
		ChatActivity chat = openChat(bob, "老王", null);
		send(bob, me, MessageAnalysis.MSG_PUSH_TEXT, "[{\"type\":-1,\"content\":\"看看\",\"id\":\"\"},"
				+ "{\"type\":1,\"content\":\"我的主页\",\"id\":\"" + bob + "\"},{\"type\":3,\"content\":\"订单\",\"id\":\"2014\"}]", 0, 0);
		ListView list = rows(chat);
		assertTrue(host.runUntil(() -> list.getCount() == 1, 10));
		TextView text = (TextView) row(list, 0).findViewById(R.id.tv_chatcontent);
		assertEquals("看看我的主页订单", text.getText().toString());
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[0].onClick(text);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(bob), host.top().getIntent().getStringExtra("id"));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == chat, 5));
		links[1].onClick(text);
		assertTrue(host.runUntil(() -> host.top() instanceof WebViewActivity, 5));
		assertEquals("https://app.service.example/order.php?sessionkey=" + SessionServer.get().getSession().getSessionkey()
				+ "&no=2014", host.top().getIntent().getStringExtra("url"));
	}
}
