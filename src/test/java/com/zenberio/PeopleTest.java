package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberio.activity.BlackListActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.DynamicListActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MemberCollectActivity;
import com.zenberio.activity.MemberFansActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MyCollectActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.PhotoPagerActivity;
import com.zenberio.activity.RequireInfoActivityNew;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.SettingActivity;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * People and Mine from the app's start: a member's page, follows and fans, my follows, my
 * blacklist, my home, my profile and space, verification photos, help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	private static final String MOBILE = "13800000017";

	private Host host;
	private int me;
	private int bob;
	private int carol;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		SessionServer.get().setSession(null);
		me = host.server.addUser(MOBILE, "secret", "小明", 1);
		bob = host.server.addUser("13800000027", "secret", "老王", 6);
		carol = host.server.addUser("13800000037", "secret", "小红", 3);
		host.server.verifyPhone(me);
	}

	/** Starts the app with my stored account and shows the Mine tab once its home has loaded. */
	private MyTabActivity mine() throws InterruptedException {
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		CommonUtils.getInstance().setUserLoginMessage(host.app, MOBILE, "secret");
		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity
				&& SessionServer.get().getSession() != null, 10));
		MainContainerActivity main = (MainContainerActivity) host.top();
		main.findViewById(R.id.bt_mine_layout).performClick();
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		assertTrue(host.runUntil(() -> text(mine, R.id.my_meney).endsWith("元"), 10));
		return mine;
	}

	/** Clicks the view and waits for the screen it opens. */
	private <T extends Activity> T open(View view, Class<T> screen) throws InterruptedException {
		view.performClick();
		assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
		return screen.cast(host.top());
	}

	/** Closes the screen that shows and waits for the one below. */
	private void back(Activity below) throws InterruptedException {
		host.top().finish();
		assertTrue(host.runUntil(() -> host.top() == below, 5));
	}

	/** Mine tab → 关注 → my follows → the first row: that member's page, loaded. */
	private MemberInfoActivity memberFromMyFollows() throws InterruptedException {
		MyCollectActivity follows = open(mine().findViewById(R.id.my_attention_layout), MyCollectActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getCount() > 0, 5));
		list.performItemClick(null, 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		MemberInfoActivity member = (MemberInfoActivity) host.top();
		assertTrue(host.runUntil(() -> member.findViewById(R.id.memberinfo_scrollview).getVisibility() == View.VISIBLE, 5));
		return member;
	}

	private boolean toasted(String text) throws InterruptedException {
		return host.runUntil(() -> ShadowToast.showedToast(text), 5);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The view among the group's descendants that holds a TextView with this text. */
	private static View holding(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
				return group;
			}
			if (child instanceof ViewGroup) {
				View found = holding((ViewGroup) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void confirm(String message) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The view shows a downloaded picture, not one of the app's own images. */
	private static boolean showsPicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
	}

	@Test
	public void aMembersPageShowsTheProfileAndOpensTagsPhotosDynamicsVoiceAndChat() throws Exception {
		host.server.openTalk(me);
		host.server.follow(me, bob);
		host.server.follow(bob, carol);
		int skill = host.server.addSkill(bob, 4, 41, "翻译", "英日", 1, "200");
		long need = host.server.addRequirement(bob, "找人搬家", "周六上午", 31, 50, 116.4, 39.9);
		String photo = host.server.upload(bob, "1", jpeg());
		host.server.upload(bob, "4", "#!AMR\n".getBytes());

		MemberInfoActivity member = memberFromMyFollows();

		assertEquals(String.valueOf(bob), member.getIntent().getStringExtra("id"));
		assertEquals("老王", text(member, R.id.header_title));
		assertEquals("1", text(member, R.id.memberInfo_attention));
		assertEquals("1", text(member, R.id.memberInfo_fans));
		assertEquals("1", text(member, R.id.skills_tv));
		assertEquals("1", text(member, R.id.request_skills_tv));
		assertEquals("杭州  ", text(member, R.id.mes_tx_user));
		ViewGroup tags = (ViewGroup) member.findViewById(R.id.memberskills_ll);
		assertEquals(skill, open(holding(tags, "翻译"), SkillsInfoActivity.class).getIntent().getLongExtra("id", 0));
		back(member);
		assertEquals(need, open(holding(tags, "找人搬家"), RequireInfoActivityNew.class).getIntent().getLongExtra("requireid", 0));
		back(member);

		((AdapterView<?>) member.findViewById(R.id.memberinfo_gridview)).performItemClick(null, 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof PhotoPagerActivity, 5));
		assertEquals(List.of(photo), host.top().getIntent().getStringArrayListExtra("photos"));
		back(member);
		DynamicListActivity dynamics = open(member.findViewById(R.id.my_dynamic_lay), DynamicListActivity.class);
		assertEquals(bob, dynamics.getIntent().getIntExtra("userId", 0));
		assertEquals("老王", dynamics.getIntent().getStringExtra("nickName"));
		back(member);

		List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		member.findViewById(R.id.minfo_uservoice).performClick();
		assertTrue(host.runUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5));

		ChatActivity chat = open(member.findViewById(R.id.member_chat_btn), ChatActivity.class);
		assertEquals(bob, chat.getIntent().getIntExtra("fromuserid", 0));
		assertEquals("老王", chat.getIntent().getStringExtra("username"));
		assertEquals(photo, chat.getIntent().getStringExtra("headurl"));
	}

	@Test
	public void aReportNeedsAReasonOfFiveCharactersAndIsKeptByTheServer() throws Exception {
		host.server.follow(me, bob);
		MemberInfoActivity member = memberFromMyFollows();
		member.findViewById(R.id.ima_jubao).performClick();
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		EditText reason = (EditText) popup.findViewById(R.id.rep_content);

		popup.findViewById(R.id.rep_send).performClick();
		assertTrue(toasted("请输入您举报该用户的理由"));
		reason.setText("骗子骗钱");
		popup.findViewById(R.id.rep_send).performClick();
		assertTrue(toasted("理由最少5个字"));
		assertEquals(0, host.server.user(bob).getAsJsonArray("reports").size());
		reason.setText("骗子骗了我的钱");
		popup.findViewById(R.id.rep_send).performClick();

		assertTrue(toasted("举报成功"));
		assertEquals("骗子骗了我的钱", host.server.user(bob).getAsJsonArray("reports").get(0).getAsString());
	}

	@Test
	public void aMembersFollowsAndFansListTheirUsersWhoCanBeFollowedAndOpened() throws Exception {
		host.server.follow(me, bob);
		host.server.follow(bob, carol);
		host.server.follow(carol, bob);
		MemberInfoActivity member = memberFromMyFollows();

		MemberCollectActivity follows = open(member.findViewById(R.id.memberInfo_attention_layout), MemberCollectActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.praise_lv);
		assertTrue(host.runUntil(() -> list.getAdapter() != null, 5));
		assertEquals(1, list.getCount());
		View carolRow = row(list, 0);
		assertEquals("小红", text(carolRow, R.id.praise_username));
		assertEquals("1", text(carolRow, R.id.praise_attention));
		assertEquals("1", text(carolRow, R.id.praise_fans));
		carolRow.findViewById(R.id.addAttention).performClick();
		assertTrue(toasted("关注成功"));
		assertEquals(Set.of(bob, carol), host.server.follows(me));
		list.performItemClick(null, 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity && host.top() != member, 5));
		assertEquals(String.valueOf(carol), host.top().getIntent().getStringExtra("id"));
		back(follows);
		back(member);

		MemberFansActivity fans = open(member.findViewById(R.id.memberInfo_fans_layout), MemberFansActivity.class);
		ListView fanList = (ListView) fans.findViewById(R.id.praise_lv);
		assertTrue(host.runUntil(() -> fanList.getAdapter() != null, 5));
		assertEquals(2, fanList.getCount());
		assertEquals("小明", text(row(fanList, 0), R.id.praise_username));
		assertEquals("小红", text(row(fanList, 1), R.id.praise_username));
	}

	@Test
	public void myFollowsListTheMembersWithTheirSkillsAndALongPressUnfollows() throws Exception {
		host.server.follow(me, bob);
		host.server.addSkill(bob, 4, 41, "翻译", "英日", 1, "200");
		host.server.addSkill(bob, 1, 11, "羽毛球", "陪练", 1, "30");
		MyTabActivity mine = mine();
		assertEquals("1", text(mine, R.id.my_attention));
		MyCollectActivity follows = open(mine.findViewById(R.id.my_attention_layout), MyCollectActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getCount() == 1, 5));
		assertEquals("老王", text(row(list, 0), R.id.name));
		assertEquals("翻译|  羽毛球", text(row(list, 0), R.id.skills_one));
		ChatActivity service = open(follows.findViewById(R.id.header_right_btn), ChatActivity.class);
		assertEquals(1, service.getIntent().getIntExtra("fromuserid", 0));
		assertEquals("小嗨客服", service.getIntent().getStringExtra("username"));
		back(follows);

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
		confirm("确定删除该收藏？");

		assertTrue(toasted("删除成功"));
		assertTrue(host.runUntil(() -> list.getCount() == 0, 5));
		assertEquals(View.VISIBLE, follows.findViewById(R.id.nocollect).getVisibility());
		assertTrue(host.server.follows(me).isEmpty());
	}

	@Test
	public void myBlacklistShowsTheBlockedUsersAndRemovesOneEverywhere() throws Exception {
		host.server.upload(bob, "1", jpeg());
		host.server.block(me, bob);
		host.server.block(me, carol);
		SettingActivity settings = open(mine().findViewById(R.id.my_set_lay), SettingActivity.class);
		BlackListActivity blacklist = open(settings.findViewById(R.id.blacklist_lay), BlackListActivity.class);
		ListView list = (ListView) blacklist.findViewById(R.id.blacklist_lv);
		assertTrue(host.runUntil(() -> list.getCount() == 2, 5));
		assertEquals("老王", text(row(list, 0), R.id.user_name_tv));
		assertEquals("小红", text(row(list, 1), R.id.user_name_tv));
		ImageView head = (ImageView) row(list, 0).findViewById(R.id.user_head_portrait_iv);
		assertTrue(host.runUntil(() -> showsPicture(head), 5));
		list.performItemClick(null, 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(bob), host.top().getIntent().getStringExtra("id"));
		back(blacklist);

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
		confirm("确定移除该用户？");

		assertTrue(host.runUntil(() -> list.getCount() == 1, 5));
		assertEquals("老王", text(row(list, 0), R.id.user_name_tv));
		assertEquals(Set.of(bob), host.server.blocked(me));
		assertEquals(List.of(bob), BlackDBControl.get().queryBlackList(me));
	}
}
