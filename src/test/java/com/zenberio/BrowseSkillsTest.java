package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenberio.activity.KindSearchActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MainLeftActivity;
import com.zenberio.activity.RecommentSkills;
import com.zenberio.activity.RequireInfoActivityNew;
import com.zenberio.activity.RiskActivity;
import com.zenberio.activity.SearchActivity;
import com.zenberio.activity.SkillsInfoActivity;
import com.zenberio.activity.SkillsTabActivity;
import com.zenberio.activity.StudyLanguageActivity;
import com.zenberio.activity.TalkActivity;
import com.zenberio.activity.VicinityActivity;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The skill lists: by category, nearby, adventure, chat and language, recommended, and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSkillsTest {

	private Host host;
	private int him;
	private int her;

	@Before
	public void setUp() {
		host = new Host();
		// Clears the server's data and the session, so each test starts with no users, no skills
		// and no login.
		host.server.reset();
		SessionServer.get().setSession(null);
		CommonUtils.getInstance().setVersionCode(host.app, 33);
		// The viewer the tests log in as. The two others get genders so the gender filters have
		// something to tell apart.
		host.server.addUser("13800000030", "secret", "看客", 1);
		him = host.server.addUser("13800000031", "secret", "阿强", 1);
		host.server.setGender(him, "M");
		her = host.server.addUser("13800000032", "secret", "小红", 3);
		host.server.setGender(her, "F");
	}

	/** Starts the app with the viewer's stored account and returns the home page once logged in. */
	private SkillsTabActivity launch() throws InterruptedException {
		// The home page is the child activity kept under the id ONE.
		return (SkillsTabActivity) host.startLoggedIn("13800000030", "secret").getLocalActivityManager().getActivity("ONE");
	}

	/** The names the list's rows show in the view nameId (0: the row itself), in order, header and footer rows left out. */
	private static List<String> names(AdapterView<?> list, int nameId) {
		List<String> names = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		// Unwrapping leaves header and footer rows out, so indexes here are data indexes. The
		// clicks below use adapter positions instead, where position 1 is the first data row
		// behind one header.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list with no adapter yet yields an empty list rather than throwing, so runUntil polls
		// can start before the first load.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) (nameId == 0 ? row : row.findViewById(nameId))).getText().toString());
		}
		return names;
	}

	/** Drags the list up from its lowest row by the list's height, slowly, as a finger does; it stops idle. */
	private void dragUp(AbsListView list) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		// The press starts 5 px above the higher of two edges: the list's bottom and its last
		// child's bottom. So it lands on a row even when the rows end above the list's bottom
		// edge. With no laid-out child, getChildAt(-1) gives null and this line throws.
		int bottom = Math.min(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getBottom()) - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
		// Moves go up 20 px every 100 ms. From a start of 595 they reach 15, and then the release
		// comes at 5. Slow steps keep this a drag rather than a fling.
		for (int y = bottom; y >= 5; y -= 20) {
			now += 100;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The release comes 500 ms after the last move and at most 20 px from it, so the velocity
		// is near zero. The list settles in the idle scroll state at once instead of flinging on.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 5, 0));
		host.step();
	}

	private void scrollToEnd(AbsListView list) throws InterruptedException {
		// The loop is capped at 20 drags, so a list that never shows its last row cannot loop
		// forever. Hitting the cap does not fail, so callers check the outcome themselves.
		// getCount includes header and footer rows, so the end means the footer is visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			dragUp(list);
		}
	}

	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Each move's time offset equals its y, so the finger goes 50 px down every 50 ms, 600 px
		// in all. No step follows, so callers wait with runUntil.
		for (int y = 150; y <= 700; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static View page(ViewPager pager, int position) {
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/** Opens 全部技能's category dialog and picks the sub-category at that place of the 学 grid. */
	private ViewPager pickStudy(SkillsTabActivity home, int position) throws InterruptedException {
		home.findViewById(R.id.ss_all_skill).performClick();
		AdapterView<?> study = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.category_gv_study);
		assertEquals(Arrays.asList("全部", "乐器", "语言"), names(study, 0));
		// The grid position also names the pager page, as the check below expects: 1 is 乐器 and 2
		// is 语言.
		study.performItemClick(study.getAdapter().getView(position, null, study), position, position);
		host.step();
		assertEquals("学", ((TextView) home.findViewById(R.id.sheader_title)).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(position, pager.getCurrentItem());
		return pager;
	}

	/** Waits for the skill's page and returns the id it shows. */
	private long opened() throws InterruptedException {
		assertTrue(host.runUntil(() -> host.top() instanceof SkillsInfoActivity, 5));
		// The id comes from the intent's id extra, or 0 if that extra is absent.
		return host.top().getIntent().getLongExtra("id", 0);
	}

	@Test
	public void aSubCategoryPageListsItsSkillsRefreshesPagesAndOpensOne() throws Exception {
		for (int i = 1; i <= 25; i++) {
			host.server.addSkill(him, 2, 21, "吉他" + i, "弹唱", 1, "50");
		}
		host.server.addSkill(her, 2, 62, "英语", "口语", 1, "60");
		SkillsTabActivity home = launch();

		AbsListView list = (AbsListView) page(pickStudy(home, 1), 1).findViewById(R.id.skills_listview);
		// There are 25 skills but only 24 rows, because a page holds 24, newest first, so 吉他25
		// leads.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 24, 10));
		assertEquals("吉他25", names(list, R.id.subskill_name).get(0));

		int piano = host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		pullDown(list);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).indexOf("钢琴") == 0, 10));
		// The count is still 24 after the pull, because a refresh reloads the first page instead
		// of adding rows. 钢琴 pushes 吉他1 off that page.
		assertEquals(24, names(list, R.id.subskill_name).size());

		scrollToEnd(list);
		// 26 is the 25 吉他 skills plus 钢琴, and the second page brings the last two. The next drag
		// finds nothing more and shows a toast.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 26, 10));
		assertEquals("吉他1", names(list, R.id.subskill_name).get(25));
		scrollToEnd(list);
		assertEquals("当前技能已加载完", ShadowToast.getTextOfLatestToast());

		// Adapter position 1 is the first data row behind the header, here 钢琴.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(piano, opened());
		host.close(host.top());
		home.findViewById(R.id.sheader_left).performClick();
		AbsListView language = (AbsListView) page(pickStudy(home, 2), 2).findViewById(R.id.skills_listview);
		assertTrue(host.runUntil(() -> names(language, R.id.subskill_name).equals(Arrays.asList("英语")), 10));
	}

	@Test
	public void theFilterOfTheCategoryPagesShowsOnlyMatchingSkillsAndTheAllPagePreviewsOne() throws Exception {
		int she = host.server.addUser("13800000033", "secret", "小美", 1);
		host.server.setGender(she, "F");
		host.server.addSkill(she, 2, 21, "古筝", "入门", 1, "40");
		host.server.addSkill(him, 2, 21, "吉他", "弹唱", 1, "50");
		int piano = host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		host.server.addSkill(her, 2, 62, "英语", "口语", 1, "60");
		host.server.addSkill(him, 1, 11, "篮球", "半场", 1, "30");
		SkillsTabActivity home = launch();
		ViewPager pager = pickStudy(home, 1);
		AbsListView list = (AbsListView) page(pager, 1).findViewById(R.id.skills_listview);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 3, 10));
		TextView summary = (TextView) home.findViewById(R.id.order_text);
		assertEquals("全国-全部-距离排序", summary.getText().toString());

		assertTrue(home.findViewById(R.id.sheader_right2).isShown());
		home.findViewById(R.id.sheader_right2).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((RadioGroup) filter.findViewById(R.id.want_radiogroup)).check(R.id.radio_gril);
		((RadioGroup) filter.findViewById(R.id.order_radiogroup)).check(R.id.radio_time);
		((RadioGroup) filter.findViewById(R.id.place_radiogroup)).check(R.id.radio_city);
		filter.findViewById(R.id.now_city).performClick();
		Spinner provinces = (Spinner) filter.findViewById(R.id.provice_sp);
		Spinner cities = (Spinner) filter.findViewById(R.id.city_sp);
		// The province list loads only after now_city is tapped. Position 3 is only a place in
		// that list; the check that 广州 heads the city list is what pins the choice down.
		assertTrue(host.runUntil(() -> provinces.getCount() == 6, 10));
		provinces.setSelection(3, false);
		assertTrue(host.runUntil(() -> cities.getCount() > 0 && "广州".equals(cities.getItemAtPosition(0)), 10));
		cities.setSelection(0, false);
		// Lets the spinner's selection be handled before sure_city reads it.
		host.step();
		filter.findViewById(R.id.sure_city).performClick();
		assertEquals("广州", ((TextView) filter.findViewById(R.id.now_city)).getText().toString());
		filter.findViewById(R.id.skill_btn_ok).performClick();
		// Gender, city and order apply together and leave only 钢琴. The summary spells them out as
		// city-gender-order.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("钢琴")), 10));
		assertEquals("广州-女-时间排序", summary.getText().toString());

		home.findViewById(0).performClick();
		AdapterView<?> grid = (AdapterView<?>) page(pager, 0).findViewById(R.id.freshgridhview);
		// The 全部 page keeps the same filter, so only her two skills show. Tapping there opens a
		// preview dialog, not the skill page.
		assertTrue(host.runUntil(() -> names(grid, R.id.skills_name).equals(Arrays.asList("英语", "钢琴")), 10));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertEquals("钢琴", ((TextView) preview.findViewById(R.id.sdialog_name)).getText().toString());
		preview.findViewById(R.id.sdialog_getdetail).performClick();
		assertEquals(piano, opened());
	}

	/** Taps the row at that place of a filter list of the nearby page. */
	private void choose(View page, int listId, int position) throws InterruptedException {
		AdapterView<?> list = (AdapterView<?>) page.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.step();
	}

	@Test
	public void nearbyListsTheCategorysSkillsForSaleAndToShareNearestFirstWithItsFiltersAndPages() throws Exception {
		host.server.setPosition(him, 116.40, 39.91);
		host.server.setPosition(her, 116.50, 39.95);
		host.server.addSkill(him, 1, 11, "篮球", "半场", 1, "30");
		host.server.addSkill(her, 1, 11, "瑜伽", "晨练", 1, "60");
		for (int i = 1; i <= 23; i++) {
			host.server.addSkill(her, 1, 12, "桌游" + i, "狼人杀", 1, "20");
		}
		int chess = host.server.addSkill(her, 1, 12, "象棋", "对弈", 2, "0");
		host.server.addSkill(him, 2, 21, "吉他", "弹唱", 1, "50");
		SkillsTabActivity home = launch();

		home.findViewById(R.id.ss_play).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof VicinityActivity, 5));
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewpager);
		View sale = page(pager, 0);
		AbsListView list = (AbsListView) sale.findViewById(R.id.skill_list_lv);
		// Category 1 holds 25 skills here (篮球, 瑜伽 and 23 桌游), and the first page shows 24 of them.
		// 象棋 belongs to the share page.
		assertTrue(host.runUntil(() -> names(list, R.id.skill_name_tv).size() == 24, 10));
		assertEquals("篮球", names(list, R.id.skill_name_tv).get(0));
		assertEquals("桌游23", names(list, R.id.skill_name_tv).get(1));
		// The footer is the list's last row, and tapping it loads the next page without any
		// dragging.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(host.runUntil(() -> names(list, R.id.skill_name_tv).size() == 25, 10));
		assertEquals("瑜伽", names(list, R.id.skill_name_tv).get(24));

		// Back closes an open filter and keeps the screen, and so does a volume key.
		VicinityActivity vicinity = (VicinityActivity) host.top();
		// Opens a filter so that back has something to close. Back must close only the filter, and
		// the volume key must not act as back; isFinishing checks that both leave the screen open.
		sale.findViewById(R.id.condition_layout).performClick();
		host.back();
		vicinity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(vicinity.isFinishing());

		sale.findViewById(R.id.condition_layout).performClick();
		choose(sale, R.id.condition_selection_lv, 2);
		sale.findViewById(R.id.category_layout).performClick();
		choose(sale, R.id.master_list_lv, 1);
		// Gender and category together leave only 瑜伽.
		assertTrue(host.runUntil(() -> names(list, R.id.skill_name_tv).equals(Arrays.asList("瑜伽")), 10));
		assertEquals("女生", ((TextView) sale.findViewById(R.id.condition_title_tv)).getText().toString());
		assertEquals("运动", ((TextView) sale.findViewById(R.id.category_title_tv)).getText().toString());
		sale.findViewById(R.id.condition_layout).performClick();
		choose(sale, R.id.condition_selection_lv, 0);
		sale.findViewById(R.id.order_layout).performClick();
		// With gender back at row 0 and the order at row 4, 篮球 returns. Both choices are stored by
		// row index in the sortingParams preferences.
		choose(sale, R.id.order_selection_lv, 4);
		assertTrue(host.runUntil(() -> names(list, R.id.skill_name_tv).equals(Arrays.asList("瑜伽", "篮球")), 10));
		SharedPreferences sorting = host.app.getSharedPreferences("sortingParams", Context.MODE_PRIVATE);
		assertEquals(4, sorting.getInt("sortingParams", -1));
		assertEquals(0, sorting.getInt("genderParams", -1));

		host.top().findViewById(R.id.share_title_tv).performClick();
		AbsListView shared = (AbsListView) page(pager, 1).findViewById(R.id.skill_list_lv);
		assertTrue(host.runUntil(() -> names(shared, R.id.skill_name_tv).equals(Arrays.asList("象棋")), 10));
		// Row 1 is the first data row, and the share page shows only 象棋.
		shared.performItemClick(shared.getAdapter().getView(1, null, shared), 1, 0);
		assertEquals(chess, opened());
	}

	@Test
	public void theNearbyBannerTurnsAndOpensACampaignPageASkillOrARequirement() throws Exception {
		int errand = host.server.addSkill(him, 3, 31, "跑腿", "代买", 1, "10");
		String[] pictures = new String[3];
		for (int i = 0; i < 3; i++) {
			pictures[i] = host.server.addFile("banner" + i + ".png", new byte[] { (byte) i });
		}
		host.server.addBanner("1", pictures[0], "http://app.example/spring.php", "春季活动");
		host.server.addBanner("2", pictures[1], String.valueOf(errand), "跑腿");
		host.server.addBanner("3", pictures[2], "9", "求助");
		launch().findViewById(R.id.ss_help).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof VicinityActivity, 5));
		View banner = page((ViewPager) host.top().findViewById(R.id.viewpager), 0).findViewById(R.id.banner_iv);
		assertTrue(host.runUntil(() -> banner.isShown() && banner.getTag() != null, 10));

		List<String> seen = new ArrayList<>();
		// Each pass taps whatever banner is on show, checks the screen it opens, comes back, and
		// swipes from x 100 to x 200. The set size at the end proves each pass saw a different
		// banner.
		for (int i = 0; i < 3; i++) {
			// The tag is read as the file name of the picture on show, which tells the loop which
			// banner it tapped.
			String shown = (String) banner.getTag();
			seen.add(shown);
			banner.performClick();
			assertTrue(host.runUntil(() -> !(host.top() instanceof VicinityActivity), 5));
			Intent opened = host.top().getIntent();
			// A web link opens in MainLeftActivity with the session key appended. The two numeric
			// links open different screens, so the banner's other fields, not the link's form,
			// decide which one opens.
			if (shown.equals(pictures[0])) {
				assertTrue(host.top() instanceof MainLeftActivity);
				assertEquals("http://app.example/spring.php?sessionkey=" + SessionServer.get().getSession().getSessionkey(),
						opened.getStringExtra("url"));
				assertEquals("春季活动", opened.getStringExtra("title"));
			} else if (shown.equals(pictures[1])) {
				assertTrue(host.top() instanceof SkillsInfoActivity);
				assertEquals(errand, opened.getLongExtra("id", 0));
			} else {
				assertTrue(host.top() instanceof RequireInfoActivityNew);
				assertEquals(9, opened.getLongExtra("requireid", 0));
			}
			host.close(host.top());
			assertTrue(host.runUntil(() -> host.top() instanceof VicinityActivity, 5));
			long now = SystemClock.uptimeMillis();
			banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
			banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 50, 0));
		}
		assertEquals(3, new HashSet<>(seen).size());
	}

	/** Opens the list screen's filter dialog, picks the radio of want_radiogroup and confirms. */
	private Dialog filterBy(int radio) throws InterruptedException {
		host.top().findViewById(R.id.header_right_btn).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((RadioGroup) filter.findViewById(R.id.want_radiogroup)).check(radio);
		filter.findViewById(R.id.skill_btn_ok).performClick();
		host.step();
		return filter;
	}

	@Test
	public void theAdventureListRefreshesPagesFiltersByGenderKeepsTheChoiceAndOpensASkillOrItsCampaign() throws Exception {
		for (int i = 1; i <= 25; i++) {
			host.server.addSkill(him, 5, 0, "大冒险" + i, "三题", 1, "5");
		}
		host.server.addSkill(her, 6, 0, "夜聊", "十分钟", 1, "10");
		launch().findViewById(R.id.skills_screen_adventure).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RiskActivity, 5));
		AbsListView list = (AbsListView) host.top().findViewById(R.id.risk_list);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 24, 10));
		assertEquals("大冒险25", names(list, R.id.subskill_name).get(0));
		// On this list, the footer's content view takes the tap rather than the row.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.pulltolistview_footer_content).performClick();
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 25, 10));
		assertEquals("大冒险1", names(list, R.id.subskill_name).get(24));
		TextView summary = (TextView) host.top().findViewById(R.id.order_text);
		assertEquals("全国-全部-距离排序", summary.getText().toString());

		Dialog filter = filterBy(R.id.radio_gril);
		// All adventure rows are his, so the girl filter empties the list and a toast says so.
		assertTrue(host.runUntil(() -> "暂无大冒险数据".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(0, names(list, R.id.subskill_name).size());
		assertEquals("全国-女-距离排序", summary.getText().toString());
		host.top().findViewById(R.id.header_right_btn).performClick();
		// Reopening shows the same dialog with the last choice kept. skill_btn_not closes it
		// without applying.
		assertEquals(R.id.radio_gril, ((RadioGroup) filter.findViewById(R.id.want_radiogroup)).getCheckedRadioButtonId());
		filter.findViewById(R.id.skill_btn_not).performClick();

		host.server.addSkill(her, 5, 0, "蒙眼猜物", "猜对有奖", 2, "0");
		int truth = host.server.addSkill(her, 5, 0, "真心话", "一问", 1, "3");
		pullDown(list);
		// The girl filter is still on, and both new rows are hers, newest first.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("真心话", "蒙眼猜物")), 10));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(truth, opened());
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() instanceof RiskActivity, 5));
		host.top().findViewById(R.id.jump_iv).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MainLeftActivity, 5));
		assertEquals("http://www.risk-app.example/adventure.php?", host.top().getIntent().getStringExtra("url"));
		assertEquals("大冒险", host.top().getIntent().getStringExtra("title"));
	}

	@Test
	public void theChatListSaysWhenItIsEmptyAndTheLanguageListKeepsItsGenderFilter() throws Exception {
		host.server.addSkill(him, 2, 62, "英语", "口语", 1, "60");
		host.server.addSkill(her, 2, 62, "日语", "五十音", 1, "70");
		host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		host.server.addSkill(him, 6, 0, "夜聊", "十分钟", 1, "10");
		SkillsTabActivity home = launch();
		home.findViewById(R.id.skills_screen_chat).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof TalkActivity, 5));
		AbsListView chats = (AbsListView) host.top().findViewById(R.id.risk_list);
		assertTrue(host.runUntil(() -> names(chats, R.id.subskill_name).equals(Arrays.asList("夜聊")), 10));
		filterBy(R.id.radio_gril);
		assertTrue(host.runUntil(() -> "暂无聊天数据".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(0, names(chats, R.id.subskill_name).size());
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() instanceof MainContainerActivity, 5));

		home.findViewById(R.id.ss_language).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof StudyLanguageActivity, 5));
		AbsListView list = (AbsListView) host.top().findViewById(R.id.risk_list);
		// 钢琴 is left out of the language list, and the rows come newest first.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("日语", "英语")), 10));
		Dialog filter = filterBy(R.id.radio_boy);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("英语")), 10));
		host.top().findViewById(R.id.header_right_btn).performClick();
		assertEquals(R.id.radio_boy, ((RadioGroup) filter.findViewById(R.id.want_radiogroup)).getCheckedRadioButtonId());
		filter.findViewById(R.id.skill_btn_not).performClick();
		assertEquals("全国-男-距离排序", ((TextView) host.top().findViewById(R.id.order_text)).getText().toString());
		filterBy(R.id.radio_free);
		assertTrue(host.runUntil(() -> "暂无大冒险数据".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(0, names(list, R.id.subskill_name).size());
	}

	/** The day that many days back, as RecommentSkills asks for it. */
	private static String daysAgo(int days) {
		// days * 24L makes the product a long. In int arithmetic, 25 days would be 2,160,000,000
		// ms, which is past Integer.MAX_VALUE (2,147,483,647) and would wrap negative.
		return HTimeUtils.getLongToShortDate(System.currentTimeMillis() - days * 24L * 3600 * 1000, "yyyy-MM-dd");
	}

	/** Opens MyTab's 每日推荐 row and returns the screen it opens. */
	private RecommentSkills dailyPicks() throws InterruptedException {
		launch();
		MainContainerActivity main = (MainContainerActivity) host.top();
		main.findViewById(R.id.bt_mine_layout).performClick();
		host.step();
		// The mine tab is the child activity kept under FOUR. The step above lets the tab switch
		// finish first.
		main.getLocalActivityManager().getActivity("FOUR").findViewById(R.id.comment_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RecommentSkills, 5));
		return (RecommentSkills) host.top();
	}

	@Test
	public void theDailyPicksShowInDayGroupsNewestDayFirstAndOpenTheirSkill() throws Exception {
		int guitar = host.server.addSkill(him, 2, 21, "吉他", "弹唱", 1, "50");
		int piano = host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		int chess = host.server.addSkill(her, 1, 12, "象棋", "对弈", 2, "0");
		host.server.recommend(2, daysAgo(0), piano);
		host.server.recommend(2, daysAgo(0), guitar);
		host.server.recommend(2, daysAgo(3), chess);
		host.server.recommend(2, daysAgo(9), guitar);
		RecommentSkills picks = dailyPicks();

		ExpandableListView days = (ExpandableListView) picks.findViewById(R.id.recommend_expandable_list);
		assertTrue(host.runUntil(() -> days.getExpandableListAdapter() != null, 10));
		ExpandableListAdapter adapter = days.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		String[] day3 = daysAgo(3).split("-");
		assertEquals("今日推荐", ((TextView) adapter.getGroupView(0, true, null, days).findViewById(R.id.title_tv)).getText().toString());
		// Older days are titled as month and day, taken zero-padded from the yyyy-MM-dd text. Only
		// two groups appear because the pick from 9 days back is dropped. The next test shows that
		// 8 days back is dropped too.
		assertEquals(day3[1] + "月" + day3[2] + "日", ((TextView) adapter.getGroupView(1, true, null, days).findViewById(R.id.title_tv)).getText().toString());
		List<String> today = new ArrayList<>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			today.add(((TextView) adapter.getChildView(0, i, false, null, days).findViewById(R.id.subskill_name)).getText().toString());
		}
		// Picks from the same day keep the order in which they were recommended.
		assertEquals(Arrays.asList("钢琴", "吉他"), today);

		// Flat positions count group rows and the rows of expanded groups, so the first pick of
		// day 3 is looked up rather than computed.
		int position = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		days.performItemClick(days.getAdapter().getView(position, null, days), position, 0);
		assertEquals(chess, opened());
	}

	@Test
	public void withoutPicksTheDailyPicksSayThereAreNone() throws Exception {
		// The only pick is 8 days old, which is too old to show, so the screen reports that there
		// are none.
		host.server.recommend(2, daysAgo(8), host.server.addSkill(him, 2, 21, "吉他", "弹唱", 1, "50"));

		dailyPicks();

		assertTrue(host.runUntil(() -> "目前没有推荐技能".equals(ShadowToast.getTextOfLatestToast()), 10));
	}

	/** Types the words into SearchActivity's box and taps its search button. */
	private void search(String words) throws InterruptedException {
		((EditText) host.top().findViewById(R.id.skill_search)).setText(words);
		host.top().findViewById(R.id.search_btn).performClick();
		host.step();
	}

	@Test
	public void searchOffersKeywordsAndFindsSkillsByWordsWithASpacePageByPage() throws Exception {
		for (int i = 1; i <= 25; i++) {
			host.server.addSkill(him, 2, 62, "英语" + i, "口语陪练", 1, "60");
		}
		host.server.addSkill(him, 2, 62, "英语写作", "论文", 1, "90");
		int piano = host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		launch().findViewById(R.id.sheader_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof KindSearchActivity, 5));
		AdapterView<?> keywords = (AdapterView<?>) host.top().findViewById(R.id.skill_kind_gv);
		assertTrue(host.runUntil(() -> keywords.getAdapter() != null, 10));
		List<String> words = names(keywords, 0);
		assertEquals(12, words.size());
		// Twelve keywords, with the newest skill names first.
		assertEquals(Arrays.asList("钢琴", "英语写作", "英语25"), words.subList(0, 3));

		keywords.performItemClick(keywords.getAdapter().getView(0, null, keywords), 0, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof SearchActivity, 5));
		assertEquals("搜索技能", ((TextView) host.top().findViewById(R.id.header_title)).getText().toString());
		AbsListView list = (AbsListView) host.top().findViewById(R.id.skills_listview);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("钢琴")), 10));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(piano, opened());
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() instanceof SearchActivity, 5));

		search("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search("英语 口语");
		// Every space-separated word must match. 英语写作 has 英语 but not 口语, so 25 of the 26 英语 skills
		// match, 24 of them on the first page.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 24, 10));
		assertEquals("英语25", names(list, R.id.subskill_name).get(0));
		scrollToEnd(list);
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).size() == 25, 10));
		assertEquals("英语1", names(list, R.id.subskill_name).get(24));
		search("小提琴");
		assertTrue(host.runUntil(() -> "搜索不到相关技能".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(0, names(list, R.id.subskill_name).size());
	}

	@Test
	public void aUserSearchListsTheSkillsOfThoseSoNamedWithoutRepeatingThem() throws Exception {
		host.server.addSkill(him, 2, 62, "英语", "口语", 1, "60");
		host.server.addSkill(her, 2, 62, "日语", "五十音", 1, "70");
		host.server.addSkill(her, 2, 21, "钢琴", "考级", 1, "80");
		launch().findViewById(R.id.sheader_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof KindSearchActivity, 5));
		host.top().findViewById(R.id.skillOrUser_tv).performClick();
		// layout2 in the popup switches the search to users.
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.layout2).performClick();
		assertEquals("用户", ((TextView) host.top().findViewById(R.id.skillOrUser_tv)).getText().toString());
		((EditText) host.top().findViewById(R.id.skill_search)).setText("小红");
		host.top().findViewById(R.id.search_btn).performClick();

		assertTrue(host.runUntil(() -> host.top() instanceof SearchActivity, 5));
		assertEquals("搜索用户", ((TextView) host.top().findViewById(R.id.header_title)).getText().toString());
		AbsListView list = (AbsListView) host.top().findViewById(R.id.skills_listview);
		// Shows her two skills, newest first, each once.
		assertTrue(host.runUntil(() -> names(list, R.id.subskill_name).equals(Arrays.asList("钢琴", "日语")), 10));
		// One drag on a list this short only brings the all-loaded toast and adds no repeated
		// rows.
		dragUp(list);
		assertEquals("当前技能已加载完", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("钢琴", "日语"), names(list, R.id.subskill_name));
		search("无名氏");
		assertTrue(host.runUntil(() -> "搜索不到相关用户".equals(ShadowToast.getTextOfLatestToast()), 10));
	}
}
