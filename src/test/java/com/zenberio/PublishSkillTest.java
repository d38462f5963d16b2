package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenberio.activity.AddskillsActivity;
import com.zenberio.activity.AdventureActivity;
import com.zenberio.activity.LoginWayActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MineSkillsInfoActivity;
import com.zenberio.activity.MyInfoActivity;
import com.zenberio.activity.MySkillActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.RiskActivity;
import com.zenberio.activity.SelectskillsActivity;
import com.zenberio.activity.SkillTalkActivity;
import com.zenberio.activity.SkillsTabActivity;
import com.zenberio.activity.TalkActivity;
import com.zenberio.activity.ThirdPartyRegisterActivity;
import com.zenberio.activity.TipsActivity;
import com.zenberio.analysis.bean.MineSkillsBean;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing and managing skills: the kinds, general, truth-or-dare and chat skills, sharing, my skills. */
@RunWith(RobolectricTestRunner.class)
public class PublishSkillTest {

	private static final String MOBILE = "13800000030";
	private static final String COMPLETE = "完善资料后（个人资料100%，3张头像照片）才能发布出售技能。是否立即完善？";

	private Host host;
	private int me;

	@Before
	public void setUp() {
		host = new Host();
		// SessionServer is reached through get(), so its session outlives one test; clearing it
		// keeps an earlier test's login from carrying into this one.
		host.server.reset();
		SessionServer.get().setSession(null);
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		me = host.server.addUser(MOBILE, "secret", "小明", 1);
		host.server.verifyPhone(me);
	}

	/** Starts the app with my stored account and waits until it has logged in. */
	private MainContainerActivity launch() throws InterruptedException {
		return host.startLoggedIn(MOBILE, "secret");
	}

	private MyTabActivity mine(MainContainerActivity main) throws InterruptedException {
		main.findViewById(R.id.bt_mine_layout).performClick();
		host.step();
		// "FOUR" is the id under which the Mine tab's screen is kept; the step lets the click
		// switch tabs before it is looked up.
		return (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
	}

	/** Clicks the view and waits for the screen it opens. */
	private <T extends Activity> T open(View view, Class<T> screen) throws InterruptedException {
		view.performClick();
		// Fails with the screen's name when it never comes on top.
		assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
		return screen.cast(host.top());
	}

	/** Opens the kind of skill in that row of the kinds' list. */
	private <T extends Activity> T kind(SelectskillsActivity kinds, int row, Class<T> screen) throws InterruptedException {
		ListView list = (ListView) kinds.findViewById(R.id.select_skill_listview);
		// The row index serves as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5));
		return screen.cast(host.top());
	}

	/** My skills, opened from the Mine tab, once it has loaded. */
	private MySkillActivity mySkills(MainContainerActivity main) throws InterruptedException {
		MySkillActivity skills = open(mine(main).findViewById(R.id.my_skills_layout), MySkillActivity.class);
		// Read from the server before waiting, so the list is expected to show exactly what is
		// stored.
		int count = host.server.skills(me).size();
		// A child count of 0 also holds before the list has loaded, so an empty list counts as
		// loaded only once no_skill shows.
		assertTrue(host.runUntil(() -> rows(skills).getChildCount() == count
				&& (count > 0 || skills.findViewById(R.id.no_skill).getVisibility() == View.VISIBLE), 5));
		return skills;
	}

	private static LinearLayout rows(MySkillActivity skills) {
		return (LinearLayout) skills.findViewById(R.id.mine_skill_listview);
	}

	/** Whether My skills shows again with this name in its first row (its reload has ended). */
	private boolean showsFirst(MySkillActivity skills, String name) {
		// The name is compared rather than the count, since an edit leaves the count unchanged.
		return host.top() == skills && rows(skills).getChildCount() > 0
				&& name.equals(text(rows(skills).getChildAt(0), R.id.mysk_name));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are matched with equals, so they must be the strings themselves.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				return;
			}
		}
		// Fails outright, so a missing option cannot silently leave the earlier selection in
		// place.
		throw new AssertionError(item + " not offered");
	}

	private boolean toast(String text) throws InterruptedException {
		return host.runUntil(() -> ShadowToast.showedToast(text), 5);
	}

	/** The message of the prompt that shows last (HDialogHelper's), or null. */
	private static String prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, hence the isShowing check; dialogs without
		// sdialog_msg, such as AlertDialogs, also give null.
		View msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.sdialog_msg);
		return msg == null ? null : ((TextView) msg).getText().toString();
	}

	private static void answerPrompt(int button) {
		// Assumes a prompt is showing; with no dialog at all this throws.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void theMineTabsPlusOffersTheSixKindsEachOpeningItsForm() throws Exception {
		host.server.completeProfile(me);
		SelectskillsActivity kinds = open(mine(launch()).findViewById(R.id.mine_left), SelectskillsActivity.class);
		assertEquals("技能发布", text(kinds.getWindow().getDecorView(), R.id.center_top_name_tv));

		AdventureActivity adventure = kind(kinds, 0, AdventureActivity.class);
		Spinner titles = (Spinner) adventure.findViewById(R.id.adventure_pricestyle_sp);
		// The title spinner fills after the form opens; its 3 entries show it has loaded.
		assertTrue(host.runUntil(() -> titles.getCount() == 3, 5));
		host.close(adventure);
		assertTrue(host.runUntil(() -> host.top() == kinds, 5));
		host.close(kind(kinds, 1, SkillTalkActivity.class));
		for (int row = 2; row < 6; row++) {
			// Waiting for the kinds' list to be back on top matters: otherwise the closing form of
			// the last row still satisfies the isInstance check in kind() and is returned as the
			// new one.
			assertTrue(host.runUntil(() -> host.top() == kinds, 5));
			AddskillsActivity form = kind(kinds, row, AddskillsActivity.class);
			// Rows 2 to 5 pass their row minus one as the category, so row 3 gives "2"; rows 0 and
			// 1 open their own screens instead.
			assertEquals(String.valueOf(row - 1), form.getIntent().getStringExtra("category"));
			host.close(form);
		}
	}

	@Test
	public void aSaleSkillIsPublishedWithItsOptionsAndServicesAndShowsInMySkills() throws Exception {
		host.server.completeProfile(me);
		// With 30 points the free trial can be switched off; below 30 it is required and stays on,
		// as the truth-or-dare test shows.
		host.server.setPoint(me, 30);
		MySkillActivity skills = mySkills(launch());
		SelectskillsActivity kinds = open(skills.findViewById(R.id.header_right_btn), SelectskillsActivity.class);
		AddskillsActivity form = kind(kinds, 3, AddskillsActivity.class);
		assertEquals("学", text(form.getWindow().getDecorView(), R.id.header_title));

		form.findViewById(R.id.as_sale).performClick();
		host.step();
		// With a complete profile, choosing sale raises no prompt.
		assertEquals(null, prompt());
		form.findViewById(R.id.as_online).performClick();
		form.findViewById(R.id.as_is_chat_forbid).performClick();
		type(form, R.id.as_name, "钢琴课");
		type(form, R.id.as_detail, "十年教龄，耐心细致");
		type(form, R.id.as_note, "自带琴谱");
		type(form, R.id.as_price, "80");
		select((Spinner) form.findViewById(R.id.as_pricestyle_sp), "元/次");
		select((Spinner) form.findViewById(R.id.as_return_sp), "80");
		form.findViewById(R.id.free_trial_close_btn).performClick();
		// Two service rows are added but only the first is filled, so the first submit is refused
		// for the empty second row until it is deleted.
		form.findViewById(R.id.add_btn).performClick();
		form.findViewById(R.id.add_btn).performClick();
		LinearLayout services = (LinearLayout) form.findViewById(R.id.services_layout);
		((EditText) services.getChildAt(0).findViewById(R.id.additional_services_name)).setText("乐理");
		((EditText) services.getChildAt(0).findViewById(R.id.additional_services_price)).setText("20");
		host.step();

		form.findViewById(R.id.as_add_btn).performClick();
		assertEquals("附加项目内容不能为空", ShadowToast.getTextOfLatestToast());
		services.getChildAt(1).findViewById(R.id.delete_iv).performClick();
		form.findViewById(R.id.as_add_btn).performClick();

		assertTrue(toast("操作成功"));
		// Publishing closes the form back to the kinds' list; closing that returns to My skills,
		// which reloads.
		assertTrue(host.runUntil(() -> host.top() == kinds, 5));
		host.close(kinds);
		assertTrue(host.runUntil(() -> host.top() == skills && rows(skills).getChildCount() == 1, 5));
		assertEquals("钢琴课", text(rows(skills).getChildAt(0), R.id.mysk_name));
		assertTrue(text(rows(skills).getChildAt(0), R.id.mysk_price).endsWith("80"));
		JsonObject s = host.server.skills(me).get(0).getAsJsonObject();
		// type 1 is the sale choice; businessType equals the category extra of the form, "2" for
		// row 3.
		assertEquals(1, s.get("type").getAsInt());
		assertEquals(2, s.get("businessType").getAsInt());
		assertEquals("十年教龄，耐心细致", s.get("details").getAsString());
		assertEquals("自带琴谱", s.get("notice").getAsString());
		assertEquals(1, s.get("addresstype").getAsInt());
		assertEquals("80", s.get("price").getAsString());
		assertEquals("2", s.get("pricetype").getAsString());
		assertEquals("80", s.get("refundrate").getAsString());
		// 100 because the free trial was switched off; a required free trial saves 0.
		assertEquals(100, s.get("discount").getAsInt());
		assertEquals(0, s.get("talk").getAsInt());
		// Each service is saved as an array of its name, its price and "1".
		assertEquals("[[\"乐理\",\"20\",\"1\"]]", s.get("extras").toString());
	}

	@Test
	public void aSaleSkillWithoutACompleteProfileAsksForItAndSendsNothingNewOrEdited() throws Exception {
		// The profile is left incomplete here.
		host.server.addSkill(me, 1, 0, "陪打羽毛球", "周末下午", 1, "30");
		MainContainerActivity main = launch();
		SkillsTabActivity home = (SkillsTabActivity) main.getLocalActivityManager().getActivity("ONE");
		RiskActivity risk = open(home.findViewById(R.id.skills_screen_adventure), RiskActivity.class);
		risk.findViewById(R.id.header_right_btn).performClick();
		// The header button shows a dialog whose addskill button leads to the kinds' list.
		SelectskillsActivity kinds = open(ShadowDialog.getLatestDialog().findViewById(R.id.addskill), SelectskillsActivity.class);
		AddskillsActivity form = kind(kinds, 2, AddskillsActivity.class);

		form.findViewById(R.id.as_sale).performClick();
		assertEquals(COMPLETE, prompt());
		// Cancelling keeps the sale choice, so submitting asks again.
		answerPrompt(R.id.sdialog_cancle);
		type(form, R.id.as_name, "陪练");
		form.findViewById(R.id.as_add_btn).performClick();
		assertEquals(COMPLETE, prompt());
		// The detail button opens My info; coming back without completing it leaves the form as it
		// was.
		host.close(open(ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_getdetail), MyInfoActivity.class));
		assertTrue(host.runUntil(() -> host.top() == form, 5));
		host.loaded();
		host.back();
		assertEquals("退出将不保存技能，是否退出？", prompt());
		// In this prompt the same detail button confirms leaving without saving.
		answerPrompt(R.id.sdialog_getdetail);
		assertTrue(host.runUntil(() -> host.top() == kinds, 5));
		host.close(kinds);
		host.close(risk);
		assertTrue(host.runUntil(() -> host.top() == main, 5));

		MySkillActivity skills = mySkills(main);
		AddskillsActivity edit = open(rows(skills).getChildAt(0).findViewById(R.id.skill_change), AddskillsActivity.class);
		assertTrue(host.runUntil(() -> "陪打羽毛球".equals(text(edit.getWindow().getDecorView(), R.id.as_name)), 5));
		// Loading a sale skill without a complete profile raises the prompt at once; it is
		// dismissed before editing.
		answerPrompt(R.id.sdialog_cancle);
		type(edit, R.id.as_name, "陪打网球");
		edit.findViewById(R.id.as_add_btn).performClick();
		assertEquals(COMPLETE, prompt());
		JsonArray stored = host.server.skills(me);
		assertEquals(1, stored.size());
		// The stored skill keeps its old name: the edit never reached the server.
		assertEquals("陪打羽毛球", stored.get(0).getAsJsonObject().get("skillname").getAsString());
	}

	@Test
	public void anEditedSkillLoadsItsFieldsAndSavesTheChanges() throws Exception {
		host.server.completeProfile(me);
		host.server.addSkill(me, 3, 0, "修电脑", "上门维修", 1, "50");
		MySkillActivity skills = mySkills(launch());
		AddskillsActivity edit = open(rows(skills).getChildAt(0).findViewById(R.id.skill_change), AddskillsActivity.class);
		assertTrue(host.runUntil(() -> "修电脑".equals(text(edit.getWindow().getDecorView(), R.id.as_name)), 5));
		assertEquals("50", text(edit.getWindow().getDecorView(), R.id.as_price));
		// In edit mode the submit button reads as a change.
		assertEquals("修改技能", text(edit.getWindow().getDecorView(), R.id.as_add_btn));
		type(edit, R.id.as_name, "修电脑手机");
		type(edit, R.id.as_price, "60");
		edit.findViewById(R.id.as_add_btn).performClick();

		assertTrue(toast("修改成功"));
		assertTrue(host.runUntil(() -> showsFirst(skills, "修电脑手机"), 5));
		JsonObject s = host.server.skills(me).get(0).getAsJsonObject();
		assertEquals("60", s.get("price").getAsString());
		// The kind stays as it was stored.
		assertEquals(3, s.get("businessType").getAsInt());
	}

	@Test
	public void aQqUsersExchangeSkillIsSharedToQzoneWithItsLink() throws Exception {
		host.start(host.launcher());
		assertTrue(host.runUntil(() -> host.top() instanceof LoginWayActivity, 5));
		host.top().findViewById(R.id.lw_qq_bt).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof ThirdPartyRegisterActivity, 10));
		ThirdPartyRegisterActivity profile = (ThirdPartyRegisterActivity) host.top();
		type(profile, R.id.tr_phoneNumber, "13800000031");
		Spinner cities = (Spinner) profile.findViewById(R.id.tr_city_sp);
		// Registering waits for the city list to load.
		assertTrue(host.runUntil(() -> cities.getCount() > 0, 10));
		profile.findViewById(R.id.tr_regist_new_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof TipsActivity, 10));
		open(host.top().findViewById(R.id.tips_enter_zenberio_ll), MainContainerActivity.class);
		// A new account is made through QQ login, so its id comes from the session rather than
		// from me.
		int user = SessionServer.get().getSession().getUserid();

		// SelectskillsActivity's intent for 玩 (its rows are driven above).
		AddskillsActivity form = (AddskillsActivity) host.start(new Intent(host.app, AddskillsActivity.class).putExtra("category", "1"));
		type(form, R.id.as_name, "教你打桌游");
		type(form, R.id.as_detail, "狼人杀、三国杀");
		type(form, R.id.as_wantskill, "吉他");
		type(form, R.id.as_sharewho, "学生");
		((CheckBox) form.findViewById(R.id.as_share_cb)).setChecked(true);
		form.findViewById(R.id.as_add_btn).performClick();

		assertTrue(toast("操作成功"));
		// outside() holds the intent sent to another app; the share starts only after publishing
		// succeeds.
		assertTrue(host.runUntil(() -> host.outside() != null, 5));
		JsonObject s = host.server.skills(user).get(0).getAsJsonObject();
		Intent share = host.outside();
		assertEquals("com.tencent.mobileqq", share.getPackage());
		// The shared link carries the id the server gave the new skill.
		assertEquals("http://www.playtogether.example/c/skillid/" + s.get("id").getAsInt() + "/product.html",
				share.getStringExtra("targetUrl"));
		assertTrue(share.getStringExtra("summary").contains("“教你打桌游”"));
		// Answering the share with RESULT_OK completes it.
		host.answerOutside(Activity.RESULT_OK, null);
		// Without choosing sale the skill is saved as type 2, and the wanted skill and audience go
		// to swap and share.
		assertEquals(2, s.get("type").getAsInt());
		assertEquals("吉他", s.get("swap").getAsString());
		assertEquals("学生", s.get("share").getAsString());
		assertEquals(100, s.get("discount").getAsInt());
	}

	@Test
	public void aTruthOrDareSkillIsPublishedAndEditedKeepingItsAnswerMethod() throws Exception {
		host.server.completeProfile(me);
		MainContainerActivity main = launch();
		SelectskillsActivity kinds = open(mine(main).findViewById(R.id.mine_left), SelectskillsActivity.class);
		AdventureActivity form = kind(kinds, 0, AdventureActivity.class);
		Spinner titles = (Spinner) form.findViewById(R.id.adventure_pricestyle_sp);
		assertTrue(host.runUntil(() -> titles.getCount() == 3, 5));

		form.findViewById(R.id.free_trial_close_btn).performClick();
		// No points are set here, so the free trial cannot be switched off.
		assertEquals("您的积分低于30分,此项为必选项.", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.adventure_center).performClick();
		form.findViewById(R.id.method_mora).performClick();
		// Only the last method clicked stays; the edit below finds method_in_turn selected and
		// saves "2".
		form.findViewById(R.id.method_in_turn).performClick();
		select(titles, "20题");
		type(form, R.id.adventure_as_name, "真心话");
		type(form, R.id.adventure_as_detail, "敢问敢答");
		type(form, R.id.adventure_price, "5");
		host.step();
		form.findViewById(R.id.adventure_as_add_btn).performClick();

		assertTrue(toast("发布成功"));
		// After publishing, either the kinds' list or the main screen may come back on top.
		assertTrue(host.runUntil(() -> host.top() == kinds || host.top() == main, 5));
		JsonObject s = host.server.skills(me).get(0).getAsJsonObject();
		assertEquals(5, s.get("businessType").getAsInt());
		assertEquals("2", s.get("grade").getAsString());
		assertEquals("2", s.get("right").getAsString());
		assertEquals("20题", s.get("titleType").getAsString());
		assertEquals("5", s.get("price").getAsString());
		// 0 because the free trial stayed on.
		assertEquals(0, s.get("discount").getAsInt());

		host.close(kinds);
		assertTrue(host.runUntil(() -> host.top() == main, 5));
		MySkillActivity skills = mySkills(main);
		AdventureActivity edit = open(rows(skills).getChildAt(0).findViewById(R.id.skill_change), AdventureActivity.class);
		assertTrue(host.runUntil(() -> "真心话".equals(text(edit.getWindow().getDecorView(), R.id.adventure_as_name))
				&& ((Spinner) edit.findViewById(R.id.adventure_pricestyle_sp)).getCount() == 3, 5));
		assertTrue(edit.findViewById(R.id.method_in_turn).isSelected());
		assertTrue(edit.findViewById(R.id.adventure_center).isSelected());
		assertEquals("20题", ((Spinner) edit.findViewById(R.id.adventure_pricestyle_sp)).getSelectedItem());
		type(edit, R.id.adventure_as_name, "真心话大挑战");
		host.step();
		edit.findViewById(R.id.adventure_as_add_btn).performClick();

		assertTrue(toast("修改成功"));
		assertTrue(host.runUntil(() -> showsFirst(skills, "真心话大挑战"), 5));
		s = host.server.skills(me).get(0).getAsJsonObject();
		assertEquals("2", s.get("right").getAsString());
		assertEquals("20题", s.get("titleType").getAsString());
	}

	@Test
	public void aChatSkillIsPublishedAfterATripToTheProfileAndEditedWithItsTopics() throws Exception {
		MainContainerActivity main = launch();
		SkillsTabActivity home = (SkillsTabActivity) main.getLocalActivityManager().getActivity("ONE");
		TalkActivity talks = open(home.findViewById(R.id.skills_screen_chat), TalkActivity.class);
		talks.findViewById(R.id.header_right_btn).performClick();
		SelectskillsActivity kinds = open(ShadowDialog.getLatestDialog().findViewById(R.id.addskill), SelectskillsActivity.class);
		SkillTalkActivity form = kind(kinds, 1, SkillTalkActivity.class);

		form.findViewById(R.id.talk_as_add_btn).performClick();
		assertEquals("您还没有选择话题", ShadowToast.getTextOfLatestToast());
		// The click is repeated inside the wait, as one click may not open the topic grid yet.
		assertTrue(host.runUntil(() -> {
			form.findViewById(R.id.talk_select_topic).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.skill_talk_select_gv) != null;
		}, 5));
		Dialog topics = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) topics.findViewById(R.id.skill_talk_select_gv);
		assertTrue(host.runUntil(() -> grid.getChildCount() == 6, 5));
		for (int i = 0; i < 4; i++) {
			grid.getChildAt(i).findViewById(R.id.skill_talk_gv_tv).performClick();
		}
		// The fourth topic is refused; only the first three are kept and saved joined by "、".
		assertEquals("最多只能选3个哦!", ShadowToast.getTextOfLatestToast());
		topics.findViewById(R.id.skill_talk_select_bt).performClick();
		form.findViewById(R.id.talk_picture).performClick();
		form.findViewById(R.id.talk_top).performClick();
		type(form, R.id.talk_as_name, "陪你聊天");
		type(form, R.id.talk_as_detail, "什么都能聊");

		form.findViewById(R.id.talk_as_sale).performClick();
		form.findViewById(R.id.talk_as_add_btn).performClick();
		// Chosen as a sale, the chat skill needs a complete profile on submit.
		assertEquals(COMPLETE, prompt());
		host.close(open(ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_getdetail), MyInfoActivity.class));
		assertTrue(host.runUntil(() -> host.top() == form, 5));
		// Switching to talk_as_change publishes it as type 2 with price "0", which needs no
		// complete profile.
		form.findViewById(R.id.talk_as_change).performClick();
		form.findViewById(R.id.talk_as_add_btn).performClick();

		assertTrue(toast("发布成功"));
		assertTrue(host.runUntil(() -> host.top() == kinds, 5));
		JsonObject s = host.server.skills(me).get(0).getAsJsonObject();
		assertEquals(6, s.get("businessType").getAsInt());
		assertEquals(2, s.get("type").getAsInt());
		assertEquals("0", s.get("price").getAsString());
		assertEquals("3", s.get("grade").getAsString());
		assertEquals("1、3", s.get("way").getAsString());
		assertEquals("情感、星座、电影", s.get("gambit").getAsString());

		host.close(kinds);
		host.close(talks);
		assertTrue(host.runUntil(() -> host.top() == main, 5));
		MySkillActivity skills = mySkills(main);
		SkillTalkActivity edit = open(rows(skills).getChildAt(0).findViewById(R.id.skill_change), SkillTalkActivity.class);
		assertTrue(host.runUntil(() -> "陪你聊天".equals(text(edit.getWindow().getDecorView(), R.id.talk_as_name)), 5));
		assertTrue(edit.findViewById(R.id.talk_picture).isSelected());
		type(edit, R.id.talk_as_name, "陪你聊天解闷");
		host.step();
		edit.findViewById(R.id.talk_as_add_btn).performClick();

		assertTrue(toast("修改成功"));
		assertTrue(host.runUntil(() -> showsFirst(skills, "陪你聊天解闷"), 5));
		s = host.server.skills(me).get(0).getAsJsonObject();
		assertEquals("情感、星座、电影", s.get("gambit").getAsString());
	}

	@Test
	public void mySkillsOpenAnItemDeleteOneOnLongPressAndAddFromTheHeader() throws Exception {
		host.server.completeProfile(me);
		host.server.addSkill(me, 2, 0, "教吉他", "零基础", 1, "100");
		host.server.addSkill(me, 4, 0, "平面设计", "海报名片", 2, "0");
		MySkillActivity skills = mySkills(launch());
		assertEquals(2, rows(skills).getChildCount());
		// The skill added last shows first.
		assertEquals("平面设计", text(rows(skills).getChildAt(0), R.id.mysk_name));
		// Each row keeps its MineSkillsBean as its tag.
		long newest = ((MineSkillsBean) rows(skills).getChildAt(0).getTag()).id;

		MineSkillsInfoActivity page = open(rows(skills).getChildAt(0), MineSkillsInfoActivity.class);
		// The info page opens with the skill's id in the "id" extra.
		assertEquals(newest, page.getIntent().getLongExtra("id", 0));
		host.close(page);
		assertTrue(host.runUntil(() -> host.top() == skills, 5));

		rows(skills).getChildAt(0).performLongClick();
		// The delete question is a plain AlertDialog, not the prompt that prompt() reads.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该技能？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast("删除成功"));
		assertTrue(host.runUntil(() -> rows(skills).getChildCount() == 1, 5));
		assertEquals("教吉他", text(rows(skills).getChildAt(0), R.id.mysk_name));
		assertEquals(1, host.server.skills(me).size());

		open(skills.findViewById(R.id.header_right_btn), SelectskillsActivity.class);
	}
}
