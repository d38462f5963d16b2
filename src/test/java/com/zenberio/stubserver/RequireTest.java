package com.zenberio.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenberio.Host;
import com.zenberio.R;
import com.zenberio.activity.AddRequireActivity;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.MyRequireActivity;
import com.zenberio.activity.MyRequireInfoActivity;
import com.zenberio.activity.MySkillsCommentActivity;
import com.zenberio.activity.MyWalletActivity;
import com.zenberio.activity.PraiseListActivity;
import com.zenberio.activity.RequestFragment;
import com.zenberio.activity.RequestTabActivity;
import com.zenberio.activity.RequireInfoActivityNew;
import com.zenberio.activity.SkillsCommentActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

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

/**
 * Requirements (跪求): browse, view and act, publish, my requirements and their applicants. In the
 * stub server's package, to read what landed in its store.
 */
@RunWith(RobolectricTestRunner.class)
public class RequireTest {

	/** Where the location stand-in puts the device (Beijing), and a point about 1.4 km from it. */
	private static final double NEAR_X = 116.4075, NEAR_Y = 39.9187;

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		SessionServer.get().setSession(null);
	}

	/** Starts the app from the launcher as the stored account and waits for its session. */
	private MainContainerActivity start(String mobile) throws Exception {
		return host.startLoggedIn(mobile, "secret");
	}

	/** Discovery tab → 跪求. */
	private RequestTabActivity openRequests(MainContainerActivity main) throws Exception {
		main.findViewById(R.id.bt_beg_layout).performClick();
		assertTrue(host.runUntil(() -> main.getLocalActivityManager().getActivity("TWO") != null, 5));
		main.getLocalActivityManager().getActivity("TWO").findViewById(R.id.request_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RequestTabActivity, 5));
		return (RequestTabActivity) host.top();
	}

	/** The list of the page of this place type (1 全国, 2 同城, 3 附近). */
	private static ListView page(RequestTabActivity tab, int place) {
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (f instanceof RequestFragment && ((RequestFragment) f).getPlaceType() == place) {
				return (ListView) f.getView().findViewById(R.id.beg_listview);
			}
		}
		return null;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((RequiresBean) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void browseThePagesAndTheFilterThenOpenOne() throws Exception {
		int me = host.server.addUser("13800000001", "secret", "老王", 1);
		int other = host.server.addUser("13800000002", "secret", "阿强", 3);
		long near = host.server.addRequirement(me, "修电脑", "电脑开不了机，求上门帮忙看看修一下", 3, 50, NEAR_X, NEAR_Y);
		host.server.addRequirement(other, "学粤语", "想学日常粤语对话，每周两次，每次一小时", 2, 100, 113.26, 23.13);
		host.server.addRequirement(me, "打羽毛球", "周末找人一起打羽毛球，水平一般就好", 1, 30, 116.9, 40.4);
		CommonUtils.getInstance().setCurrentCity(host.app, 1, "北京"); // as registering stores it
		RequestTabActivity tab = openRequests(start("13800000001"));

		assertTrue(host.runUntil(() -> names(page(tab, 1)).size() == 3, 5));
		assertEquals(List.of("打羽毛球", "学粤语", "修电脑"), names(page(tab, 1)));
		assertEquals("全国-全部 -推荐排序", text(tab, R.id.order_text));

		// 全国, filtered: 学, by reward
		Dialog panel = filter(tab);
		assertEquals(View.GONE, panel.findViewById(R.id.change_city).getVisibility());
		panel.findViewById(R.id.radio_study).performClick();
		panel.findViewById(R.id.radio_reward).performClick();
		panel.findViewById(R.id.rs_select_ok).performClick();
		assertTrue(host.runUntil(() -> names(page(tab, 1)).equals(List.of("学粤语")), 5));
		assertEquals("全国-学-酬金排序", text(tab, R.id.order_text));

		// 同城 (北京): no 学 there; then all categories, by reward
		tab.findViewById(R.id.beg_city_btn).performClick();
		assertTrue(host.runUntil(() -> "暂无跪求".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertEquals(List.of(), names(page(tab, 2)));
		panel = filter(tab);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.change_city).getVisibility());
		panel.findViewById(R.id.rs_select_ok).performClick();
		assertTrue(host.runUntil(() -> names(page(tab, 2)).equals(List.of("修电脑", "打羽毛球")), 5));
		assertEquals("北京-全部 -酬金排序", text(tab, R.id.order_text));

		// 附近: within reach of the device only
		tab.findViewById(R.id.beg_near_btn).performClick();
		assertTrue(host.runUntil(() -> names(page(tab, 3)).equals(List.of("修电脑")), 5));
		assertEquals("附近-全部 -酬金排序", text(tab, R.id.order_text));

		ListView list = page(tab, 3);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertTrue(host.runUntil(() -> host.top() instanceof RequireInfoActivityNew, 5));
		Activity info = host.top();
		assertEquals(near, info.getIntent().getLongExtra("requireid", 0));
		assertTrue(host.runUntil(() -> text(info, R.id.request_detail).length() > 0, 5));
		assertEquals("修电脑", text(info, R.id.left_top_name_tv));
		assertEquals("1.40km", text(info, R.id.top_distance_tv));
		assertEquals(View.GONE, info.findViewById(R.id.request_sign_layout).getVisibility());
	}

	@Test
	public void viewARequirementThenSignUpLikeAndComment() throws Exception {
		int poster = host.server.addUser("13800000001", "secret", "老王", 1);
		int me = host.server.addUser("13800000002", "secret", "小李", 1);
		host.server.verifyPhone(me);
		long id = host.server.addRequirement(poster, "修电脑", "电脑开不了机，求上门帮忙看看修一下", 3, 50, NEAR_X, NEAR_Y);
		start("13800000002");
		Activity info = host.start(new Intent(host.app, RequireInfoActivityNew.class).putExtra("requireid", id));
		assertTrue(host.runUntil(() -> text(info, R.id.request_detail).length() > 0, 5));
		assertEquals("老王", text(info, R.id.request_nickname));
		assertEquals("7天", text(info, R.id.request_overtime));
		assertEquals("50元", text(info, R.id.request_reward));
		assertEquals("1.40km", text(info, R.id.top_distance_tv));

		// sign up with a message
		info.findViewById(R.id.request_sign_layout).performClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		((EditText) leave.findViewById(R.id.ldialog_msg)).setText("我".repeat(50));
		leave.findViewById(R.id.ldialog_submit).performClick();
		assertEquals("留言50字内", ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.ldialog_msg)).setText("我会修电脑");
		leave.findViewById(R.id.ldialog_submit).performClick();
		assertTrue(host.runUntil(() -> "1".equals(text(info, R.id.request_signnum)), 5));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Requirement r = host.server.store.requirements.get(id);
		assertEquals("我会修电脑", r.application(me).comment);
		assertEquals(View.VISIBLE, info.findViewById(R.id.request_grid).getVisibility());

		// like, then the share dialog
		info.findViewById(R.id.request_dianzan).performClick();
		assertTrue(host.runUntil(() -> "1".equals(text(info, R.id.request_praise_tv)), 5));
		assertEquals(Set.of(me), host.server.store.praises("2", id));
		assertTrue(info.findViewById(R.id.request_zan_gv).isShown());
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("点赞分享", ((TextView) share.findViewById(R.id.ssdialog_title)).getText().toString());
		share.findViewById(R.id.ssdialog_cancle).performClick();

		// comment: empty, too long, then sent
		info.findViewById(R.id.request_pinglun).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.request_comment_bottom).getVisibility());
		info.findViewById(R.id.request_comment_send_bt).performClick();
		assertEquals("请输入内容后再提交", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) info.findViewById(R.id.request_comment_input_et);
		input.setText("好".repeat(51));
		info.findViewById(R.id.request_comment_send_bt).performClick();
		assertEquals("评论50字内", ShadowToast.getTextOfLatestToast());
		input.setText("师傅 靠谱吗");
		info.findViewById(R.id.request_comment_send_bt).performClick();
		assertTrue(host.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertTrue(host.runUntil(() -> "最新评论:  师傅 靠谱吗".equals(text(info, R.id.request_message_tv)), 5));
		assertEquals("1", text(info, R.id.request_comment_tv));

		// the comment list, the praisers, the poster's page
		// the page opens the list only once its reload holds the comment: tap until it does
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsCommentActivity
				|| !info.findViewById(R.id.request_comment_layout).performClick(), 5));
		Activity comments = host.top();
		assertTrue(host.runUntil(() -> "最新评论(1)".equals(text(comments, R.id.skills_comment_new_tv)), 5));
		back();
		info.findViewById(R.id.request_zan_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof PraiseListActivity, 5));
		Activity praisers = host.top();
		assertTrue(host.runUntil(() -> "1 人点赞".equals(text(praisers, R.id.header_title)), 5));
		back();
		info.findViewById(R.id.request_photo).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(poster), host.top().getIntent().getStringExtra("id"));
	}

	@Test
	public void publishFromTheRequirementListWithTopPlacement() throws Exception {
		int me = host.server.addUser("13800000003", "secret", "阿强", 3);
		host.server.verifyPhone(me);
		host.server.addIncome(me, 100);
		RequestTabActivity tab = openRequests(start("13800000003"));
		tab.findViewById(R.id.sheader_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof AddRequireActivity, 5));
		Activity add = host.top();
		Spinner province = (Spinner) add.findViewById(R.id.provice_sp);
		Spinner city = (Spinner) add.findViewById(R.id.city_sp);
		assertTrue(host.runUntil(() -> "北京".equals(city.getSelectedItem()), 5));
		// As picked from the drop-down: Robolectric's setSelection(int) would report the pick twice.
		province.setSelection(2, false);
		assertTrue(host.runUntil(() -> city.getCount() == 3, 5));
		assertEquals("广州", city.getSelectedItem());

		add.findViewById(R.id.ar_stype_sp).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.skillclass_lv) != null, 5));
		ListView classes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.skillclass_lv);
		assertEquals(4, classes.getAdapter().getCount());
		classes.performItemClick(null, 2, 2);
		assertEquals("帮", ((Button) add.findViewById(R.id.ar_stype_sp)).getText().toString());
		((EditText) add.findViewById(R.id.ar_name)).setText("修电脑");
		((EditText) add.findViewById(R.id.ar_detail)).setText("电脑开不了机了，求师傅上门帮忙看看修一下");
		((EditText) add.findViewById(R.id.ar_reward)).setText("30");
		add.findViewById(R.id.ar_add_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.four_yuan_to_top).performClick();

		assertTrue(host.runUntil(() -> host.top() == tab, 5));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Requirement r = host.server.store.requirements.values().iterator().next();
		assertEquals(me, r.userid);
		assertEquals("修电脑", r.name);
		assertEquals(20, r.details.length());
		assertEquals(List.of(3, 3, 3, 2, 1, 7), List.of(r.categoryid, r.proviceid, r.cityid, r.addresstype, r.top, r.overtime));
		assertEquals(30, r.price, 0);
		assertEquals("20", r.refundrate);
		assertEquals(116.3975, r.x, 1e-6);
	}

	@Test
	public void publishChecksRewardBalanceAndDetailFromMyRequirements() throws Exception {
		int me = host.server.addUser("13800000004", "secret", "阿珍", 3);
		host.server.verifyPhone(me);
		host.server.addIncome(me, 10);
		Activity mine = openMine(start("13800000004"));
		mine.findViewById(R.id.header_right_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof AddRequireActivity, 5));
		Activity add = host.top();
		EditText reward = (EditText) add.findViewById(R.id.ar_reward);
		EditText name = (EditText) add.findViewById(R.id.ar_name);
		EditText detail = (EditText) add.findViewById(R.id.ar_detail);

		add.findViewById(R.id.ar_add_btn).performClick();
		assertEquals("酬金不能为空", ShadowToast.getTextOfLatestToast());

		reward.setText("50");
		add.findViewById(R.id.ar_add_btn).performClick();
		AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的帐户余额不足，只能发布10.0元酬金的跪求", shadowOf(low).getMessage().toString());
		low.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyWalletActivity, 5));
		back();

		reward.setText("5");
		name.setText("修电脑修电脑修电脑修");
		add.findViewById(R.id.ar_add_btn).performClick();
		assertEquals("跪求名称要求1-9个字符", ShadowToast.getTextOfLatestToast());
		name.setText("修电脑");
		detail.setText("电脑开不了机了，求师傅上门帮忙看看修下");
		add.findViewById(R.id.ar_add_btn).performClick();
		assertEquals("跪求详情要求20-40个字符", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.store.requirements.isEmpty());
	}

	@Test
	public void myRequirementsListMineNewestFirstAndOpenOne() throws Exception {
		int me = host.server.addUser("13800000001", "secret", "老王", 1);
		int other = host.server.addUser("13800000002", "secret", "小李", 1);
		long first = host.server.addRequirement(me, "修电脑", "电脑开不了机，求上门帮忙看看修一下", 3, 50, NEAR_X, NEAR_Y);
		host.server.addRequirement(other, "学粤语", "想学日常粤语对话，每周两次，每次一小时", 2, 100, NEAR_X, NEAR_Y);
		host.server.addRequirement(me, "打羽毛球", "周末找人一起打羽毛球，水平一般就好", 1, 30, NEAR_X, NEAR_Y);
		host.server.signUp(first, other, "我会修");
		Activity mine = openMine(start("13800000001"));
		ListView list = (ListView) mine.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5));
		assertEquals("打羽毛球", text(list.getChildAt(0), R.id.req_name));
		assertEquals("修电脑", text(list.getChildAt(1), R.id.req_name));
		assertEquals("1人有兴趣", text(list.getChildAt(1), R.id.myreq_sign));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.require_unread_img).getVisibility());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(host.runUntil(() -> host.top() instanceof MyRequireInfoActivity, 5));
		assertEquals(first, host.top().getIntent().getLongExtra("requireid", 0));
	}

	@Test
	public void manageMyRequirementApplicantsCommentsThenTakeItDown() throws Exception {
		int me = host.server.addUser("13800000001", "secret", "老王", 1);
		int other = host.server.addUser("13800000002", "secret", "小李", 1);
		long id = host.server.addRequirement(me, "修电脑", "电脑开不了机，求上门帮忙看看修一下", 3, 50, NEAR_X, NEAR_Y);
		host.server.signUp(id, other, "我会修");
		Activity mine = openMine(start("13800000001"));
		Activity info = host.start(new Intent(host.app, MyRequireInfoActivity.class).putExtra("requireid", id));
		ListView applicants = (ListView) info.findViewById(R.id.myreq_list);
		assertTrue(host.runUntil(() -> applicants.getChildCount() == 1, 5));
		View row = applicants.getChildAt(0);
		assertEquals("小李", text(row, R.id.req_nick));
		assertEquals("——我会修", text(row, R.id.req_leave_msg));
		assertFalse(host.server.store.requirements.get(id).unread);

		row.findViewById(R.id.myreq_chat).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		assertEquals(other, host.top().getIntent().getIntExtra("fromuserid", 0));
		assertEquals("小李", host.top().getIntent().getStringExtra("username"));
		back();
		row.findViewById(R.id.myreq_order).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof WebViewActivity, 5));
		assertEquals("https://app.mainsite.example/needcart.php?sessionkey=" + SessionServer.get().getSession().getSessionkey()
				+ "&skillid=" + id + "&sellid=" + other, host.top().getIntent().getStringExtra("url"));
		back();
		row.findViewById(R.id.req_icon_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(other), host.top().getIntent().getStringExtra("id"));
		back();

		info.findViewById(R.id.request_dianzan).performClick();
		assertTrue(host.runUntil(() -> "1".equals(text(info, R.id.request_praise_tv)), 5));
		assertEquals(Set.of(me), host.server.store.praises("2", id));
		assertTrue(info.findViewById(R.id.request_zan_gv).isShown());
		assertFalse(info.findViewById(R.id.request_nozan_tv).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.ssdialog_cancle).performClick();
		info.findViewById(R.id.request_pinglun).performClick();
		((EditText) info.findViewById(R.id.myrequest_comment_input_et)).setText("谢谢大家");
		info.findViewById(R.id.request_comment_send_bt).performClick();
		assertTrue(host.runUntil(() -> "1".equals(text(info, R.id.request_comment_tv)), 5));
		info.findViewById(R.id.request_comment_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MySkillsCommentActivity, 5));
		Activity comments = host.top();
		assertTrue(host.runUntil(() -> "最新评论(1)".equals(text(comments, R.id.skills_comment_new_tv)), 5));
		back();

		info.findViewById(R.id.request_sign_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() == mine, 5));
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.store.requirements.get(id).down);
		assertTrue(host.runUntil(() -> mine.findViewById(R.id.my_request_iv).getVisibility() == View.VISIBLE, 5));
	}

	/** Mine tab → 我的跪求. */
	private Activity openMine(MainContainerActivity main) throws Exception {
		main.findViewById(R.id.bt_mine_layout).performClick();
		assertTrue(host.runUntil(() -> main.getLocalActivityManager().getActivity("FOUR") != null, 5));
		main.getLocalActivityManager().getActivity("FOUR").findViewById(R.id.request_skill_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MyRequireActivity, 5));
		return host.top();
	}

	/** Leaves the screen on top as Back does. */
	private void back() throws Exception {
		Activity top = host.top();
		host.close(top);
		assertTrue(host.runUntil(() -> host.top() != top, 5));
	}

	/** Opens the filter panel of the requirement list. */
	private Dialog filter(RequestTabActivity tab) throws Exception {
		tab.findViewById(R.id.sheader_right2).performClick();
		host.step();
		return ShadowDialog.getLatestDialog();
	}
}
