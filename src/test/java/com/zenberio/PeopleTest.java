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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenberio.activity.BlackListActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.CouponsActivity;
import com.zenberio.activity.DynamicListActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MemberCollectActivity;
import com.zenberio.activity.MemberFansActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MyCollectActivity;
import com.zenberio.activity.MyInfoActivity;
import com.zenberio.activity.MyRequireActivity;
import com.zenberio.activity.MySkillActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyWalletActivity;
import com.zenberio.activity.MyhelpActivity;
import com.zenberio.activity.MyorderActivity;
import com.zenberio.activity.MyselfSpaceActivity;
import com.zenberio.activity.PhotoPagerActivity;
import com.zenberio.activity.RecommentSkills;
import com.zenberio.activity.RequireInfoActivityNew;
import com.zenberio.activity.RorateImage;
import com.zenberio.activity.SettingActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.VerifyActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.bean.ImagesInfo;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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
		MainContainerActivity main = host.startLoggedIn(MOBILE, "secret");
		main.findViewById(R.id.bt_mine_layout).performClick();
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		// The wallet amount is filled from the home info, so its unit suffix marks that the info
		// has loaded.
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
		// Waiting for the exact activity below proves that a step removed the top and resumed that
		// one.
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == below, 5));
	}

	/** Mine tab → 关注 → my follows → the first row: that member's page, loaded. */
	private MemberInfoActivity memberFromMyFollows() throws InterruptedException {
		MyCollectActivity follows = open(mine().findViewById(R.id.my_attention_layout), MyCollectActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getCount() > 0, 5));
		// Clicks with no row view, which works only because the listener needs only the position.
		list.performItemClick(null, 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		MemberInfoActivity member = (MemberInfoActivity) host.top();
		// The member's page shows its scroll view only once the page has loaded.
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
		// A row made fresh by the adapter, not the one on screen; its buttons still reach their
		// listeners.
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
		// A shadow drawable not made from a resource reports -1.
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
		host.server.addDynamic(bob, 1, "周末打球", 0);
		host.server.addReview(carol, skill, 4, "准时");
		host.server.addReview(me, skill, 5, "耐心");
		host.server.addReview(carol, skill, 5, "又约了");

		MemberInfoActivity member = memberFromMyFollows();

		assertEquals(String.valueOf(bob), member.getIntent().getStringExtra("id"));
		assertEquals("老王", text(member, R.id.header_title));
		assertEquals("1", text(member, R.id.memberInfo_attention));
		assertEquals("1", text(member, R.id.memberInfo_fans));
		assertEquals("1", text(member, R.id.skills_tv));
		assertEquals("1", text(member, R.id.request_skills_tv));
		assertEquals("杭州  ", text(member, R.id.mes_tx_user));
		assertEquals("1条", text(member, R.id.dynamic_count_tv));
		// 4.7 is the mean of the reviews on the skill: (4 + 5 + 5) / 3 = 4.67, shown with one
		// decimal.
		assertEquals("4.7分", text(member, R.id.mes_creditpoin));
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

		plays(member.findViewById(R.id.minfo_uservoice));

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
		// Nothing reaches the server while the reason is empty or shorter than five characters.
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
		// The member follows only one user.
		assertEquals(1, list.getCount());
		View carolRow = row(list, 0);
		assertEquals("小红", text(carolRow, R.id.praise_username));
		// That user follows one user and has one fan, the member.
		assertEquals("1", text(carolRow, R.id.praise_attention));
		assertEquals("1", text(carolRow, R.id.praise_fans));
		carolRow.findViewById(R.id.addAttention).performClick();
		assertTrue(toasted("关注成功"));
		// Following from the row adds to my follows without removing the earlier one.
		assertEquals(Set.of(bob, carol), host.server.follows(me));
		list.performItemClick(null, 0, 0);
		// A second member page, not the one below it in the stack.
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity && host.top() != member, 5));
		assertEquals(String.valueOf(carol), host.top().getIntent().getStringExtra("id"));
		// One close per screen: the second page to the list, then the list to the member.
		back(follows);
		back(member);

		MemberFansActivity fans = open(member.findViewById(R.id.memberInfo_fans_layout), MemberFansActivity.class);
		ListView fanList = (ListView) fans.findViewById(R.id.praise_lv);
		assertTrue(host.runUntil(() -> fanList.getAdapter() != null, 5));
		// The fans appear in the order they followed the member.
		assertEquals(2, fanList.getCount());
		assertEquals("小明", text(row(fanList, 0), R.id.praise_username));
		assertEquals("小红", text(row(fanList, 1), R.id.praise_username));
	}

	@Test
	public void myFollowsListTheMembersWithTheirSkillsAndALongPressUnfollows() throws Exception {
		host.server.follow(me, bob);
		host.server.addSkill(bob, 4, 41, "翻译", "英日", 1, "200");
		host.server.addSkill(bob, 1, 11, "羽毛球", "陪练", 1, "30");
		MainContainerActivity main = host.startLoggedIn(MOBILE, "secret");
		main.findViewById(R.id.bt_mine_layout).performClick();
		MyTabActivity mine = (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
		// Tapped before the home info has loaded, the two rows open nothing.
		mine.findViewById(R.id.my_attention_layout).performClick();
		mine.findViewById(R.id.my_fans_layout).performClick();
		assertTrue(host.runUntil(() -> text(mine, R.id.my_meney).endsWith("元"), 10));
		assertEquals("1", text(mine, R.id.my_attention));
		MyCollectActivity follows = open(mine.findViewById(R.id.my_attention_layout), MyCollectActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getCount() == 1, 5));
		assertEquals("老王", text(row(list, 0), R.id.name));
		// The member's skill names, in the order they were added.
		assertEquals("翻译|  羽毛球", text(row(list, 0), R.id.skills_one));
		ChatActivity service = open(follows.findViewById(R.id.header_right_btn), ChatActivity.class);
		assertEquals(1, service.getIntent().getIntExtra("fromuserid", 0));
		assertEquals("小嗨客服", service.getIntent().getStringExtra("username"));
		back(follows);

		// Called directly with a fresh row; true means the long press was taken.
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
		// The blocked users appear in the order they were blocked.
		assertTrue(host.runUntil(() -> list.getCount() == 2, 5));
		assertEquals("老王", text(row(list, 0), R.id.user_name_tv));
		assertEquals("小红", text(row(list, 1), R.id.user_name_tv));
		ImageView head = (ImageView) row(list, 0).findViewById(R.id.user_head_portrait_iv);
		// The head picture is downloaded after the row shows, so it may come some steps later.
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
		// Removal reaches the server and the app's local blacklist alike.
		assertEquals(List.of(bob), BlackDBControl.get().queryBlackList(me));
	}

	/** Answers the camera the app asked for as a camera app does: a photo written where it asks. */
	private void takePhoto() throws Exception {
		// A step lets the app's camera intent reach the queue of intents for other apps.
		host.step();
		Intent camera = host.outside();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The output URI is used as a file URI: its path is written directly, and the result
		// carries no data, as the photo lies at that URI.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(jpeg());
		}
		host.answerOutside(Activity.RESULT_OK, null);
	}

	/** Clicks the view and waits until the media player it makes plays. */
	private void plays(View view) throws InterruptedException {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The listener is static and replaced on each call; exactly one player must be made after
		// the click and reach STARTED, which Host's zero preparation delay allows.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		view.performClick();
		assertTrue(host.runUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5));
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Drags 600 px down in 50 px moves, each 50 ms apart, to pull the home for a refresh.
		for (int y = 150; y <= 700; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myHomeShowsTheServersCountsRefreshesSetsTheOnlineStateAndOpensItsRows() throws Exception {
		String photo = host.server.upload(me, "1", jpeg());
		int mySkill = host.server.addSkill(me, 4, 41, "设计", "海报", 1, "100");
		host.server.addRequirement(me, "找人搬家", "周六上午", 31, 50, 116.4, 39.9);
		host.server.follow(me, bob);
		host.server.follow(carol, me);
		host.server.addOrder(carol, mySkill);
		host.server.addOrder(bob, mySkill);
		host.server.addReview(carol, mySkill, 3, "一般");
		host.server.addReview(bob, mySkill, 5, "很好");
		host.server.addOrder(me, host.server.addSkill(bob, 4, 41, "翻译", "英日", 1, "200"));
		MyTabActivity mine = mine();
		MainContainerActivity main = (MainContainerActivity) host.top();

		assertEquals("小明", text(mine, R.id.nick_name_tv));
		assertEquals("(共4次)", text(mine, R.id.order_count_tv));
		// 4.0 is the mean of the two reviews on my skill: (3 + 5) / 2.
		assertEquals("4.0分", text(mine, R.id.point_tv));
		assertEquals("1单", text(mine, R.id.my_order));
		assertEquals("1", text(mine, R.id.my_skills));
		assertEquals("1", text(mine, R.id.my_request_skills));
		assertEquals("1", text(mine, R.id.my_attention));
		assertEquals("1", text(mine, R.id.my_fans));
		assertEquals("0张", text(mine, R.id.my_coupons));
		assertTrue(host.runUntil(() -> showsPicture((ImageView) mine.findViewById(R.id.head_portrait_iv)), 5));
		// Added after the home loaded, so only the refresh can show 2.
		host.server.addSkill(me, 1, 11, "羽毛球", "陪练", 1, "30");
		pullDown(mine.findViewById(R.id.my_tab_scroll));
		assertTrue(host.runUntil(() -> "2".equals(text(mine, R.id.my_skills)), 5));

		mine.findViewById(R.id.title_layout).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.state_layout).getVisibility());
		mine.findViewById(R.id.state_leave_layout).performClick();
		// The online state shows on the container, not on the Mine tab.
		assertTrue(host.runUntil(() -> main.findViewById(R.id.online_state_tv).getVisibility() == View.VISIBLE, 5));
		assertEquals("离开", text(main, R.id.online_state_tv));
		assertEquals(2, host.server.user(me).get("lineState").getAsInt());
		assertEquals(R.drawable.icon_leave, shadowOf(((ImageView) mine.findViewById(R.id.online_state_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(2, CommonUtils.getInstance().getOnlineState(host.app));

		Intent space = open(mine.findViewById(R.id.myself_info_layout), MyselfSpaceActivity.class).getIntent();
		assertEquals(photo, ((List<ImagesInfo>) space.getSerializableExtra("pictureList")).get(0).imagePath);
		// The space gets the refreshed home info, which counts two skills.
		assertEquals(2, ((UserhomeBean) space.getSerializableExtra("homeInfo")).skillnum);
		// The tabs live inside the container, so the container is the screen below.
		back(main);
		assertEquals(String.valueOf(me), open(mine.findViewById(R.id.my_fans_layout), MemberFansActivity.class).getIntent().getStringExtra("id"));
		back(main);
		assertEquals(2, open(mine.findViewById(R.id.comment_lay), RecommentSkills.class).getIntent().getIntExtra("type", 0));
		back(main);
		assertEquals(me, open(mine.findViewById(R.id.my_dynamic_lay), DynamicListActivity.class).getIntent().getIntExtra("userId", 0));
		back(main);
		assertTrue(open(mine.findViewById(R.id.my_set_lay), SettingActivity.class).getIntent().hasExtra("homeInfo"));
		back(main);
		int[] rows = { R.id.my_attention_layout, R.id.my_skills_layout, R.id.request_skill_layout, R.id.my_meney_lay,
				R.id.my_order_lay, R.id.my_coupons_lay };
		Class<?>[] screens = { MyCollectActivity.class, MySkillActivity.class, MyRequireActivity.class, MyWalletActivity.class,
				MyorderActivity.class, CouponsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			open(mine.findViewById(rows[i]), screens[i].asSubclass(Activity.class));
			back(main);
		}
		mine.findViewById(R.id.mine_left).performClick();
		assertTrue(toasted("资料不完整哟！到'我的'界面完善后再发技能吧"));
	}

	@Test
	public void myProfileIsEditedWithTheGenderPickerSavedAndShownOnMyHome() throws Exception {
		MyTabActivity mine = mine();
		MainContainerActivity main = (MainContainerActivity) host.top();
		MyselfSpaceActivity space = open(mine.findViewById(R.id.myself_info_layout), MyselfSpaceActivity.class);
		MyInfoActivity info = open(space.findViewById(R.id.modify_iv), MyInfoActivity.class);
		assertTrue(host.runUntil(() -> "小明".equals(text(info, R.id.info_nick)), 5));
		assertEquals(MOBILE, text(info, R.id.info_phonenum));

		info.findViewById(R.id.info_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_nv).performClick();
		// The picker shows the chosen gender at once; it reaches the server as "F" only on save.
		assertEquals("女", text(info, R.id.info_gender));
		((EditText) info.findViewById(R.id.info_nick)).setText("明明");
		((EditText) info.findViewById(R.id.info_signature)).setText("爱运动");
		((EditText) info.findViewById(R.id.info_vocation)).setText("设计师");
		info.findViewById(R.id.header_right_btn).performClick();

		assertTrue(toasted("修改成功"));
		assertEquals("明明", host.server.user(me).get("nickname").getAsString());
		assertEquals("F", host.server.user(me).get("gender").getAsString());
		assertEquals("设计师", host.server.user(me).get("vocation").getAsString());
		back(main);
		// Returning to the container reloads the home info.
		assertTrue(host.runUntil(() -> "明明".equals(text(mine, R.id.nick_name_tv)), 5));
		space = open(mine.findViewById(R.id.myself_info_layout), MyselfSpaceActivity.class);
		assertEquals("明明", text(space, R.id.title_tv));
		assertEquals("爱运动", text(space, R.id.signature_tv));
		assertEquals("设计师", text(space, R.id.profession_tv));
	}

	@Test
	public void mySpaceAddsAPhotoFromTheCameraSetsAnAvatarDeletesAPhotoAndRecordsAVoice() throws Exception {
		String first = host.server.upload(me, "1", jpeg());
		MyTabActivity mine = mine();
		MyselfSpaceActivity space = open(mine.findViewById(R.id.myself_info_layout), MyselfSpaceActivity.class);
		AdapterView<?> album = (AdapterView<?>) space.findViewById(R.id.picture_album_gv);
		// The album shows my photos and one more cell to add a photo: one photo makes 2 cells.
		assertEquals(2, album.getCount());

		// Position 1 is the add cell.
		album.performItemClick(null, 1, 0);
		clickInDialog(R.id.mine_fb_dia_tocamera);
		takePhoto();
		assertTrue(host.runUntil(() -> host.top() instanceof RorateImage, 5));
		host.top().findViewById(R.id.commit_btn).performClick();
		assertTrue(toasted("上传成功"));
		assertEquals(3, album.getCount());
		// One second lets the new photo cell settle before it is clicked.
		host.runFor(1);
		album.performItemClick(null, 2, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel();
		List<String> photos = List.of(host.server.user(me).getAsJsonArray("photos").get(0).getAsString(),
				host.server.user(me).getAsJsonArray("photos").get(1).getAsString());
		assertEquals(first, photos.get(0));

		// The long-press dialog reuses the ids of the photo-source dialog: here toalbum sets the
		// avatar and, below, tocamera deletes the photo.
		assertTrue(album.getOnItemLongClickListener().onItemLongClick(album, null, 1, 0));
		clickInDialog(R.id.mine_fb_dia_toalbum);
		assertTrue(toasted("头像修改成功"));
		assertEquals(photos.get(1), host.server.user(me).get("headphotourl").getAsString());
		assertEquals(photos.get(1), CommonUtils.getInstance().getMyHeadPicUrl(host.app));
		album.getOnItemLongClickListener().onItemLongClick(album, null, 0, 0);
		clickInDialog(R.id.mine_fb_dia_tocamera);
		assertTrue(toasted("图片删除成功"));
		assertEquals(2, album.getCount());
		assertEquals(1, host.server.user(me).getAsJsonArray("photos").size());

		space.findViewById(R.id.add_voice_layout).performClick();
		host.runFor(1);
		clickInDialog(R.id.voice_stop);
		clickInDialog(R.id.vupload);
		assertTrue(toasted("添加成功"));
		String voice = host.server.user(me).get("uservoice").getAsString();
		assertTrue(voice.endsWith(".amr"));
		plays(space.findViewById(R.id.audition_voice_layout));

		space.findViewById(R.id.add_voice_layout).performClick();
		// 121 seconds of app time is just past two minutes, so the recording stops with a toast
		// and the stored voice stays as it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(toasted("录音时间不能超过2分钟"));
		assertEquals(voice, host.server.user(me).get("uservoice").getAsString());
	}

	@Test
	public void theAlbumTakesAPhotoFromTheGalleryUpToEightAndThenOffersNoMore() throws Exception {
		for (int i = 0; i < 7; i++) {
			host.server.upload(me, "1", jpeg());
		}
		MyselfSpaceActivity space = open(mine().findViewById(R.id.myself_info_layout), MyselfSpaceActivity.class);
		AdapterView<?> album = (AdapterView<?>) space.findViewById(R.id.picture_album_gv);
		// Seven photos and the add cell make 8; after the eighth photo the count stays 8, so no
		// add cell remains.
		assertEquals(8, album.getCount());

		album.performItemClick(null, 7, 0);
		clickInDialog(R.id.mine_fb_dia_toalbum);
		// A step queues the app's ACTION_PICK intent.
		host.step();
		assertEquals(Intent.ACTION_PICK, host.outside().getAction());
		File picked = new File(host.app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(jpeg());
		}
		// The gallery's answer carries the picked file's URI as its data.
		host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(host.runUntil(() -> host.top() instanceof RorateImage, 5));
		host.top().findViewById(R.id.commit_btn).performClick();

		assertTrue(toasted("上传成功"));
		assertEquals(8, host.server.user(me).getAsJsonArray("photos").size());
		assertEquals(8, album.getCount());
	}

	@Test
	public void verificationPhotosFromTheCameraAreUploadedAsIdCardHandHeldCardAndSkillMaterial() throws Exception {
		MyTabActivity mine = mine();
		MainContainerActivity main = (MainContainerActivity) host.top();
		VerifyActivity verify = open(mine.findViewById(R.id.mine_right), VerifyActivity.class);
		assertTrue(host.runUntil(() -> "暂无技能".equals(((Spinner) verify.findViewById(R.id.verify_skills_sp)).getSelectedItem()), 5));
		verify.findViewById(R.id.verify_mater).performClick();
		assertTrue(toasted("暂无可认证的技能"));
		back(main);

		// Added after the first visit, so the new screen's spinner lists it.
		int skill = host.server.addSkill(me, 4, 41, "设计", "海报", 1, "100");
		VerifyActivity again = open(mine.findViewById(R.id.mine_right), VerifyActivity.class);
		assertTrue(host.runUntil(() -> "设计".equals(((Spinner) again.findViewById(R.id.verify_skills_sp)).getSelectedItem()), 5));
		int[] buttons = { R.id.verify_identify, R.id.verify_handcard, R.id.verify_mater };
		for (int i = 0; i < buttons.length; i++) {
			// Each upload shows the same toast text, so without a reset toasted() would match the
			// previous upload's toast.
			ShadowToast.reset();
			again.findViewById(buttons[i]).performClick();
			clickInDialog(R.id.mine_fb_dia_tocamera);
			takePhoto();
			assertTrue(toasted("上传成功"));
		}
		// The server keeps the uploads in the order the three buttons were pressed; only the third
		// carries the skill id.
		assertEquals(List.of("5", "6", "7:" + skill), host.server.uploads(me));
	}

	@Test
	public void helpRowsOpenTheirPagesAndAPageOpensAChatThroughTheBridge() throws Exception {
		SettingActivity settings = open(mine().findViewById(R.id.my_set_lay), SettingActivity.class);
		MyhelpActivity help = open(settings.findViewById(R.id.my_help_lay), MyhelpActivity.class);
		int[] rows = { R.id.more_trans, R.id.more_safe, R.id.more_about };
		String[] titles = { "卖家流程", "买家流程", "关于我们" };
		String[] numbers = { "4", "5", "3" };
		WebViewActivity page = null;
		for (int i = 0; i < rows.length; i++) {
			// Each page after the first opens from the help screen again.
			if (page != null) {
				back(help);
			}
			page = open(help.findViewById(rows[i]), WebViewActivity.class);
			assertEquals(titles[i], text(page, R.id.title));
			assertEquals("http://app.skillmarket.example/more.php?no=" + numbers[i],
					shadowOf((WebView) page.findViewById(R.id.appweb)).getLastLoadedUrl());
		}

		// The bridge registered as "login" is the WebViewActivity itself; calling it directly
		// stands in for the page's script.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.appweb)).getJavascriptInterface("login");
		((WebViewActivity) bridge).startFunction(bob, "老王", "http://img.example/bob.jpg");

		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		assertEquals(bob, host.top().getIntent().getIntExtra("fromuserid", 0));
		assertEquals("老王", host.top().getIntent().getStringExtra("username"));
		assertEquals("http://img.example/bob.jpg", host.top().getIntent().getStringExtra("headurl"));
	}
}
