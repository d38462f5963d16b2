package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MineSkillsInfoActivity;
import com.zenberio.activity.MySkillsCommentActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyWalletActivity;
import com.zenberio.activity.PraiseListActivity;
import com.zenberio.activity.SkillsCommentActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.TradingReviewActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.service.SessionServer;

import java.io.ByteArrayOutputStream;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A skill's page from the app's start: the skill and its owner, likes, follows, comments, who
 * liked, trade reviews, ordering and chat, and one's own skill's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillPageTest {

	private static final String MOBILE = "13800000011";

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
		bob = host.server.addUser("13800000021", "secret", "老王", 1);
		carol = host.server.addUser("13800000031", "secret", "小红", 1);
		host.server.verifyPhone(me);
	}

	/** Starts the app with that stored account and waits for the login. */
	private void launch(String mobile) throws InterruptedException {
		host.startLoggedIn(mobile, "secret");
	}

	/** Starts the app with my stored account, then opens the skill's page as the skill lists do. */
	private SkillsInfoActivity page(int skill) throws InterruptedException {
		launch(MOBILE);
		return reopen(skill);
	}

	/** Opens the skill's page over the screen that shows and waits until it has loaded. */
	private SkillsInfoActivity reopen(int skill) throws InterruptedException {
		SkillsInfoActivity page = (SkillsInfoActivity) host.start(new Intent(host.app, SkillsInfoActivity.class).putExtra("id", (long) skill));
		assertTrue(host.runUntil(() -> !text(page, R.id.skills_user_name_tv).isEmpty(), 5));
		return page;
	}

	private <T extends Activity> T open(View view, Class<T> screen) throws InterruptedException {
		view.performClick();
		assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
		return screen.cast(host.top());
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

	/** Waits until the list shows that many rows. */
	private ListView rows(Activity a, int id, int count) throws InterruptedException {
		ListView list = (ListView) a.findViewById(id);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5));
		return list;
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void aSkillsPageShowsTheSkillItsOwnerCountsTheLatestCommentAndTheDistance() throws Exception {
		host.server.completeProfile(bob);
		host.server.upload(bob, "1", jpeg());
		host.server.upload(bob, "4", "#!AMR\n".getBytes());
		host.server.setPosition(bob, 116.4075, 39.9087);
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.editSkill(skill, true, false, "带球拍", "10", "场地费", "30");
		host.server.praise(carol, "1", skill);
		host.server.addLeave(carol, "1", skill, "打得很好");
		host.server.addLeave(me, "1", skill, "周日有空吗");
		host.server.addReview(carol, skill, 5, "准时耐心");
		host.server.addOrder(me, skill);

		SkillsInfoActivity page = page(skill);

		assertEquals("羽毛球陪练", text(page, R.id.skills_user_name_tv));
		assertEquals("周末下午", text(page, R.id.sil_detail));
		assertEquals("50元/小时", text(page, R.id.sil_price));
		assertEquals(" 免费体验", text(page, R.id.sil_pricetype));
		ViewGroup extras = (ViewGroup) page.findViewById(R.id.service_layout);
		assertEquals(2, extras.getChildCount());
		assertEquals("场地费", text(extras.getChildAt(1), R.id.service_name_tv));
		assertEquals("老王", text(page, R.id.sil_username));
		assertEquals(String.valueOf(Year.now().getValue() - 1995), text(page, R.id.sil_age));
		assertEquals("乐于助人", text(page, R.id.skill_user_hear_tv));
		assertEquals("教师", text(page, R.id.sil_jod));
		assertEquals(View.VISIBLE, page.findViewById(R.id.sil_vioce_iv).getVisibility());
		assertEquals("1", text(page, R.id.skill_zan_tv));
		assertEquals("2", text(page, R.id.skill_pinglun_tv));
		assertEquals("最新评论:  周日有空吗", text(page, R.id.skills_comment_pinglun_tv));
		assertEquals("交易评论(1)", text(page, R.id.skill_commentTV));
		assertEquals("准时耐心", text(page, R.id.skill_body_diary));
		assertEquals("5.0", text(page, R.id.Skill_match_bg_num));
		assertEquals("50", ReflectionHelpers.getField(ReflectionHelpers.getField(page, "userInfo"), "orderrate"));
		assertTrue(text(page, R.id.skills_top_distance_tv), text(page, R.id.skills_top_distance_tv).matches("8\\d\\dm"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.skills_info_bottom_ll).getVisibility());

		page.findViewById(R.id.right_top_bt).performClick();
		Object share = UMServiceFactory.getUMSocialService(SkillsInfoActivity.class.getName(), RequestType.SOCIAL);
		assertEquals("羽毛球陪练——周末下午 http://www.skillshare.example", ReflectionHelpers.getField(share, "mShareContent"));
		MemberInfoActivity member = open(page.findViewById(R.id.sinfo_up1), MemberInfoActivity.class);
		assertEquals(String.valueOf(bob), member.getIntent().getStringExtra("id"));
	}

	@Test
	public void aLikeCountsOnceAndOffersToShareAndACommentIsLikedOnce() throws Exception {
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.editSkill(skill, true, false, "带球拍", "10");
		long leave = host.server.addLeave(carol, "1", skill, "打得很好");
		SkillsInfoActivity page = page(skill);

		page.findViewById(R.id.skills_comment_zan_rl).performClick();
		assertTrue(host.runUntil(() -> "1".equals(text(page, R.id.skill_zan_tv)), 5));
		assertEquals(List.of(me), host.server.praisers("1", skill));
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.service_layout)).getChildCount());
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.skills_comments_potint_rl)).getChildCount());
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("点赞分享", text(share.getWindow().getDecorView(), R.id.ssdialog_title));
		share.findViewById(R.id.ssdialog_submit).performClick();
		assertTrue(toasted("至少选择一个分享"));
		((CheckBox) share.findViewById(R.id.ssdialog_share_qq)).setChecked(true);
		share.findViewById(R.id.ssdialog_submit).performClick();
		assertFalse(share.isShowing());
		page.findViewById(R.id.skills_comment_zan_rl).performClick();
		assertTrue(toasted("您已经赞过了"));
		assertEquals(List.of(me), host.server.praisers("1", skill));

		SkillsCommentActivity comments = open(page.findViewById(R.id.skills_comment_dianping_rl), SkillsCommentActivity.class);
		View zan = row(rows(comments, R.id.skills_comment_new_listview, 1), 0).findViewById(R.id.skills_comment_zan_photo);
		zan.performClick();
		assertTrue(host.runUntil(() -> host.server.leavePraisers(leave).equals(List.of(me)), 5));
		zan.performClick();
		assertTrue(toasted("不能重复赞"));
	}

	@Test
	public void withoutAVerifiedPhoneALikeAndAFollowAskForIt() throws Exception {
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.praise(me, "1", skill);
		launch("13800000031");
		SkillsInfoActivity page = reopen(skill);

		page.findViewById(R.id.skills_comment_zan_rl).performClick();
		assertEquals("请先完成手机验证", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyTabActivity, 5));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == page, 5));
		page.findViewById(R.id.skills_comment_guanzhu_iv).performClick();
		assertTrue(toasted("请先完成手机验证"));
		PraiseListActivity praisers = (PraiseListActivity) host.start(new Intent(host.app, PraiseListActivity.class)
				.putExtra("type", "1").putExtra("obj_id", skill + ""));
		row(rows(praisers, R.id.praise_lv, 1), 0).findViewById(R.id.addAttention).performClick();
		assertTrue(toasted("请到我的页面完成手机验证"));
		assertEquals(List.of(me), host.server.praisers("1", skill));
		assertTrue(host.server.follows(carol).isEmpty());
	}

	@Test
	public void theOwnerIsFollowedAndUnfollowedFromThePageAndFollowedFromWhoLiked() throws Exception {
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.praise(bob, "1", skill);
		host.server.praise(carol, "1", skill);
		SkillsInfoActivity page = page(skill);
		ImageView follow = (ImageView) page.findViewById(R.id.skills_comment_guanzhu_iv);

		follow.performClick();
		assertTrue(host.runUntil(() -> host.server.follows(me).equals(Set.of(bob)), 5));
		assertTrue(host.runUntil(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.skill_24, 5));
		follow.performClick();
		assertTrue(host.runUntil(() -> host.server.follows(me).isEmpty(), 5));
		assertTrue(host.runUntil(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.skill_23, 5));
		follow.performClick();
		assertTrue(host.runUntil(() -> host.server.follows(me).equals(Set.of(bob)), 5));
		reopen(skill).findViewById(R.id.skills_comment_guanzhu_iv).performClick();
		assertTrue(toasted("已经关注过了"));

		PraiseListActivity praisers = (PraiseListActivity) host.start(new Intent(host.app, PraiseListActivity.class)
				.putExtra("type", "1").putExtra("obj_id", skill + ""));
		ListView list = rows(praisers, R.id.praise_lv, 2);
		int shown = ShadowToast.shownToastCount();
		row(list, 1).findViewById(R.id.addAttention).performClick();
		assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() > shown, 5));
		assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());
		View recycled = list.getAdapter().getView(0, row(list, 1), list);
		assertEquals("小红", text(recycled, R.id.praise_username));
		recycled.findViewById(R.id.addAttention).performClick();
		assertTrue(toasted("关注成功"));
		assertEquals(Set.of(bob, carol), host.server.follows(me));
	}

	@Test
	public void aCommentIsSentFromTheBarAndFromTheCommentListWhereARowIsRepliedTo() throws Exception {
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		SkillsInfoActivity page = page(skill);
		page.findViewById(R.id.skills_comment_dianping_rl).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.skills_info_comment_bottom).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.skills_comment_input_et);

		input.setText("很".repeat(51));
		page.findViewById(R.id.skills_comment_send_bt).performClick();
		assertTrue(toasted("评论50字内"));
		input.setText("周日有空吗");
		page.findViewById(R.id.skills_comment_send_bt).performClick();
		assertTrue(toasted("提交成功"));
		assertEquals("1", text(page, R.id.skill_pinglun_tv));
		assertEquals("最新评论:  周日有空吗", text(page, R.id.skills_comment_pinglun_tv));
		assertEquals(List.of(me + ":周日有空吗"), host.server.leaves("1", skill));

		SkillsCommentActivity comments = open(page.findViewById(R.id.skills_comment_dianping_rl), SkillsCommentActivity.class);
		assertEquals("技能评论", text(comments, R.id.header_title));
		ListView fresh = rows(comments, R.id.skills_comment_new_listview, 1);
		assertEquals("周日有空吗", text(row(fresh, 0), R.id.skills_comment_user_info));
		EditText reply = (EditText) comments.findViewById(R.id.skills_comment_input_et);
		reply.setText("");
		comments.findViewById(R.id.skills_comment_send_bt).performClick();
		assertTrue(toasted("评论内容不能为空"));
		fresh.performItemClick(row(fresh, 0), 0, 0);
		assertEquals("回复@小明:", reply.getText().toString());
		reply.append("周日下午三点");
		comments.findViewById(R.id.skills_comment_send_bt).performClick();
		rows(comments, R.id.skills_comment_new_listview, 2);
		assertEquals("回复@小明:周日下午三点", text(row(fresh, 0), R.id.skills_comment_user_info));
		assertEquals(2, host.server.leaves("1", skill).size());

		int none = host.server.addSkill(bob, 1, 12, "桌游", "周五晚上", 1, "20");
		host.start(new Intent(host.app, SkillsCommentActivity.class).putExtra("obj_id", (long) none).putExtra("type", "1"));
		assertTrue(toasted("暂无数据"));
	}

	@Test
	public void onMyOwnSkillTheBarIsHiddenAndTheLikeOpensWhoLiked() throws Exception {
		int skill = host.server.addSkill(me, 2, 21, "吉他教学", "零基础", 1, "80");
		host.server.praise(bob, "1", skill);
		host.server.praise(carol, "1", skill);
		SkillsInfoActivity page = page(skill);
		assertEquals(View.GONE, page.findViewById(R.id.skills_info_bottom_ll).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.skills_comment_guanzhu_iv).getVisibility());

		PraiseListActivity praisers = open(page.findViewById(R.id.skills_comment_zan_rl), PraiseListActivity.class);
		ListView list = rows(praisers, R.id.praise_lv, 2);
		assertEquals("2 人点赞", text(praisers, R.id.header_title));
		assertEquals("小红", text(row(list, 0), R.id.praise_username));
		list.performItemClick(row(list, 1), 1, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(bob), host.top().getIntent().getStringExtra("id"));
		assertEquals(List.of(bob, carol), host.server.praisers("1", skill));
	}

	@Test
	public void tradeReviewsAreCountedAndListedAsAllGoodMiddleAndBad() throws Exception {
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.addReview(carol, skill, 5, "准时耐心");
		host.server.addReview(me, skill, 4, "不错");
		host.server.addReview(carol, skill, 3, "一般");
		host.server.addReview(me, skill, 1, "迟到了");
		SkillsInfoActivity page = page(skill);
		assertEquals("交易评论(4)", text(page, R.id.skill_commentTV));

		TradingReviewActivity reviews = open(page.findViewById(R.id.skill_trade_ll), TradingReviewActivity.class);
		reviews.findViewById(R.id.totle_review_tv3).performClick();
		reviews.findViewById(R.id.totle_review_tv4).performClick();
		assertTrue(host.runUntil(() -> "差评 1".equals(text(reviews, R.id.totle_review_tv4))
				&& "中评 1".equals(text(reviews, R.id.totle_review_tv3)), 5));
		assertEquals("全部 4", text(reviews, R.id.totle_review_tv1));
		assertEquals("好评 2", text(reviews, R.id.totle_review_tv2));
		ListView bad = (ListView) reviews.fragments.get(3).getView().findViewById(R.id.trading_review_listview);
		assertEquals(1, bad.getAdapter().getCount());
		assertEquals("1分", text(row(bad, 0), R.id.review_score_tv));
		host.runFor(1); // the pager settles on 差评, the far tabs' views are dropped
		reviews.findViewById(R.id.totle_review_tv1).performClick();
		assertTrue(host.runUntil(() -> reviewRows(reviews, 0) == 4 && reviewRows(reviews, 1) == 2, 5));
		assertEquals("全部 4", text(reviews, R.id.totle_review_tv1));
		assertEquals("好评 2", text(reviews, R.id.totle_review_tv2));
	}

	/** The rows the review tab's list shows, -1 while it has no adapter. */
	private static int reviewRows(TradingReviewActivity reviews, int tab) {
		ListView list = (ListView) reviews.fragments.get(tab).getView().findViewById(R.id.trading_review_listview);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void aFreeSkillOpensTheCartAndAPaidOneAsksForMoneyOrOrdersTheChosenExtra() throws Exception {
		int free = host.server.addSkill(bob, 1, 11, "陪跑", "晨跑五公里", 2, "0");
		int dear = host.server.addSkill(bob, 1, 11, "私人教练", "一对一", 1, "500");
		int paid = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		host.server.editSkill(dear, false, false);
		host.server.editSkill(paid, false, false, "带球拍", "10", "场地费", "30");
		host.server.addIncome(me, 100);
		SkillsInfoActivity page = page(free);
		String cart = "https://app.skillshare.example/cart.php?sessionkey=" + SessionServer.get().getSession().getSessionkey();

		WebViewActivity web = open(page.findViewById(R.id.buy_ll), WebViewActivity.class);
		assertEquals("约TA", web.getIntent().getStringExtra("title"));
		assertEquals(cart + "&skillid=" + free, shadowOf((WebView) web.findViewById(R.id.appweb)).getLastLoadedUrl());
		host.close(web);
		reopen(dear).findViewById(R.id.buy_ll).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您的余额不足，请充值", text(ask.getWindow().getDecorView(), R.id.sdialog_msg));
		host.close(open(ask.findViewById(R.id.sdialog_getdetail), MyWalletActivity.class));

		page = reopen(paid);
		((ViewGroup) page.findViewById(R.id.service_layout)).getChildAt(1).performClick();
		web = open(page.findViewById(R.id.buy_ll), WebViewActivity.class);
		assertEquals(cart + "&skillid=" + paid + "&id=2", web.getIntent().getStringExtra("url"));
	}

	@Test
	public void chatOpensWithTheOwnerUnlessDoNotDisturbAsksForMoney() throws Exception {
		String avatar = host.server.upload(bob, "1", jpeg());
		int skill = host.server.addSkill(bob, 1, 11, "羽毛球陪练", "周末下午", 1, "50");
		int quiet = host.server.addChatSkill(bob, "深夜陪聊", "5", "高级", "10分钟", "语音、文字", "电影、音乐");
		host.server.editSkill(quiet, true, true);
		SkillsInfoActivity page = page(skill);

		ChatActivity chat = open(page.findViewById(R.id.liaotian_ll), ChatActivity.class);
		Intent asked = chat.getIntent();
		assertEquals(bob, asked.getIntExtra("fromuserid", 0));
		assertEquals("老王", asked.getStringExtra("username"));
		assertEquals(avatar, asked.getStringExtra("headurl"));
		assertEquals("从“羽毛球陪练”技能页进入聊天", asked.getStringExtra("defalutMessage"));
		assertEquals(skill, asked.getLongExtra("skillsid", 0));
		host.close(chat);
		SkillsInfoActivity quietPage = reopen(quiet);
		ViewGroup tags = (ViewGroup) quietPage.findViewById(R.id.tag_view);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			shown.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		assertEquals(List.of("高级", "10分钟", "语音", "文字", "电影", "音乐"), shown);
		assertEquals("5元/10分钟", text(quietPage, R.id.sil_price));
		quietPage.findViewById(R.id.liaotian_ll).performClick();
		assertEquals("TA已设置“非诚勿扰”,和TA聊天,您的余额不能少于11元", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyWalletActivity && quietPage.isDestroyed(), 5));
	}

	@Test
	public void myOwnSkillsPageShowsItsLikesReviewsAndCommentsWhereAHotOneIsDeleted() throws Exception {
		int skill = host.server.addSkill(me, 2, 21, "吉他教学", "零基础", 1, "80");
		host.server.praise(bob, "1", skill);
		long hot = host.server.addLeave(bob, "1", skill, "老师很耐心");
		host.server.praiseLeave(carol, hot);
		host.server.addLeave(carol, "1", skill, "周末有课吗");
		host.server.addReview(bob, skill, 5, "学得很快");
		launch(MOBILE);
		// As My skills' item opens it (PublishSkillTest drives that list).
		MineSkillsInfoActivity mine = (MineSkillsInfoActivity) host.start(new Intent(host.app, MineSkillsInfoActivity.class).putExtra("id", (long) skill));
		assertTrue(host.runUntil(() -> "吉他教学".equals(text(mine, R.id.skills_user_name_tv)), 5));
		assertEquals("技能详情", text(mine, R.id.center_top_name_tv));
		assertEquals("1", text(mine, R.id.skill_zan_tv));
		assertEquals("2", text(mine, R.id.skill_pinglun_tv));
		assertEquals("交易评论(1)", text(mine, R.id.skill_commentTV));
		mine.findViewById(R.id.right_top_bt).performClick();
		Object share = UMServiceFactory.getUMSocialService(MineSkillsInfoActivity.class.getName(), RequestType.SOCIAL);
		assertEquals("吉他教学——零基础 http://www.app.example", ReflectionHelpers.getField(share, "mShareContent"));
		PraiseListActivity praisers = open(mine.findViewById(R.id.skills_comment_zan_rl), PraiseListActivity.class);
		assertTrue(host.runUntil(() -> "1 人点赞".equals(text(praisers, R.id.header_title)), 5));
		host.close(host.top());
		assertEquals(skill, open(mine.findViewById(R.id.skill_trade_ll), TradingReviewActivity.class).getIntent().getLongExtra("id", 0));
		host.close(host.top());

		MySkillsCommentActivity comments = open(mine.findViewById(R.id.skills_comment_dianping_rl), MySkillsCommentActivity.class);
		ListView hotList = rows(comments, R.id.skills_comment_top_listview, 1);
		ListView fresh = rows(comments, R.id.skills_comment_new_listview, 2);
		EditText reply = (EditText) comments.findViewById(R.id.skills_comment_input_et);
		hotList.performItemClick(row(hotList, 0), 0, 0);
		assertEquals("回复@老王:", reply.getText().toString());
		hotList.performItemClick(row(hotList, 0), 0, 0);
		assertEquals(null, reply.getHint());
		row(hotList, 0).findViewById(R.id.skills_comment_delete).performClick();
		assertTrue(toasted("删除成功"));
		assertEquals("热门评论(0)", text(comments, R.id.skills_comment_hot_tv));
		assertEquals("最新评论(1)", text(comments, R.id.skills_comment_new_tv));
		assertEquals(1, fresh.getAdapter().getCount());
		assertEquals("周末有课吗", text(row(fresh, 0), R.id.skills_comment_user_info));
		assertEquals(List.of(carol + ":周末有课吗"), host.server.leaves("1", skill));
	}
}
