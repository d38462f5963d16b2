package com.zenberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.DynamicDetailsActivity;
import com.zenberio.activity.DynamicListActivity;
import com.zenberio.activity.DynamicSpaceActivity;
import com.zenberio.activity.FilterVideoActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MemberInfoActivity;
import com.zenberio.activity.PhotoSampleActivity;
import com.zenberio.activity.RecordVideoActivity;
import com.zenberio.activity.VideoScanActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.DynamicUserBean;
import com.zenberio.netaffair.api.NetAffairPlatformFactory;
import com.zenberio.service.SessionServer;
import com.zenberio.service.ZenberioPathServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Dynamics: the square, a user's timeline, follow and chat, posting, deleting, playing, details. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

	private Host host;
	private int me;
	private int bob;
	private int carol;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		// A fresh app process: no session, no user yet.
		SessionServer.get().setSession(null);
		// The user id is cleared as well, so nothing from an earlier test's login carries over.
		Constant.userID = 0;
		me = host.server.addUser("13800000031", "secret", "小明", 3);
		// Only my phone is verified; the other two users are only added.
		host.server.verifyPhone(me);
		bob = host.server.addUser("13800000032", "secret", "老王", 3);
		carol = host.server.addUser("13800000033", "secret", "小红", 4);
	}

	/** Launches the app as a device where I logged in before, until the session is back. */
	private MainContainerActivity launch() throws InterruptedException {
		return host.startLoggedIn("13800000031", "secret");
	}

	/** Discovery tab → 动态. */
	private DynamicSpaceActivity square(MainContainerActivity main) throws InterruptedException {
		main.findViewById(R.id.bt_beg_layout).performClick();
		host.step();
		// The tab switch needs its step to run first, or the "TWO" child isn't current yet.
		main.getLocalActivityManager().getActivity("TWO").findViewById(R.id.dynamic_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicSpaceActivity, 5));
		return (DynamicSpaceActivity) host.top();
	}

	/** The view of the square's page (0 all users, 1 friends). */
	private static View page(DynamicSpaceActivity space, int index) {
		ViewPager pager = (ViewPager) space.findViewById(R.id.viewpage);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	/** Mine tab → 我的动态. */
	private DynamicListActivity myDynamics(MainContainerActivity main) throws InterruptedException {
		main.findViewById(R.id.bt_mine_layout).performClick();
		host.step();
		main.getLocalActivityManager().getActivity("FOUR").findViewById(R.id.my_dynamic_lay).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicListActivity, 5));
		return (DynamicListActivity) host.top();
	}

	/** A user's timeline, opened with the intent a row of the square builds. */
	private DynamicListActivity timeline(int userId, String name) throws InterruptedException {
		Intent intent = new Intent(host.app, DynamicListActivity.class).putExtra("nickName", name).putExtra("userId", userId)
				.putExtra("headPortrait", "");
		host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicListActivity, 5));
		return (DynamicListActivity) host.top();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.dynamic_list_lv);
	}

	/** The rows of a list, headers and footer left out. */
	private static ListAdapter rows(ListView list) {
		// Holds only while the list has a header or footer, since ListView wraps its adapter only
		// then.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int i) {
		// A null convertView builds a fresh row from the adapter, so rows that are off screen can
		// be read too.
		return rows(list).getView(i, null, list);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private boolean toast(String text) throws InterruptedException {
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5);
	}

	/** The newest dynamic of the square as another user's app gets it. */
	private static DynamicUserBean newest() throws Exception {
		// Page 1 with a page size of 1 returns the single newest dynamic.
		return NetAffairPlatformFactory.get().createIPublicPlatformService().getAllOfTheDynamic(1, 1).mDynamicUserListBean.mUserList
				.get(0);
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	/**
	 * Drags 890 px down in 18 moves (y = 10, 60, … 860), then releases at y = 900. The lists here
	 * reload on this pull.
	 */
	private static void pullDown(View list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 900; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Keeps a file in the device's media store as the camera app does; returns its item URI. */
	private Uri addToMediaStore(Uri collection, String name, byte[] data, long size) throws Exception {
		File file = new File(host.app.getExternalFilesDir(null), name);
		Files.write(file.toPath(), data);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		// The size is stored apart from the bytes, so a test can claim a file larger than what it
		// writes, as with long.mp4.
		values.put(MediaStore.MediaColumns.SIZE, size);
		return host.app.getContentResolver().insert(collection, values);
	}

	// ---- J16 the square ----

	@Test
	public void theSquareShowsEveryonesDynamicsNewestFirstAndARowOpensThatUsersTimeline() throws Exception {
		DynamicSpaceActivity space = square(launch());
		View all = page(space, 0);
		assertTrue(host.runUntil(() -> all.findViewById(R.id.noresource_layout).isShown(), 5));
		assertEquals("附近还没有动态，关注好友看看他们的动态吧。", text(all, R.id.noresource_tv));

		host.server.addDynamic(bob, 1, "你好<!104!>", 0);
		host.server.addDynamic(carol, 2, host.server.addFile("a.jpg", jpeg(60, 40)), 0);
		ListView list = (ListView) all.findViewById(R.id.dynamic_user_list_lv);
		pullDown(list);
		// The square lists newest first: carol posted after bob, so her photo is row 0.
		assertTrue(host.runUntil(() -> rows(list).getCount() == 2, 5));
		assertFalse(all.findViewById(R.id.noresource_layout).isShown());
		assertEquals("小红", text(row(list, 0), R.id.user_name_tv));
		assertEquals("[图片]", text(row(list, 0), R.id.user_dynamic_tv));
		assertEquals("老王", text(row(list, 1), R.id.user_name_tv));
		assertEquals("你好biaoqing", text(row(list, 1), R.id.user_dynamic_tv));

		// The list position counts the header, so row 1 is position 2.
		list.performItemClick(row(list, 1), 2, 1);
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicListActivity, 5));
		assertEquals(bob, host.top().getIntent().getIntExtra("userId", 0));
		assertEquals("老王", text(host.top(), R.id.mine_title));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == space, 5));

		space.findViewById(R.id.add_dynamic_iv).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicListActivity, 5));
		assertEquals(me, host.top().getIntent().getIntExtra("userId", 0));
		assertEquals("我的动态", text(host.top(), R.id.mine_title));
	}

	@Test
	public void theFriendsPageListsOnlyTheDynamicsOfFollowedUsers() throws Exception {
		host.server.addDynamic(bob, 1, "老王的动态", 0);
		host.server.addDynamic(carol, 1, "小红的动态", 0);
		DynamicSpaceActivity space = square(launch());
		space.findViewById(R.id.right_title).performClick();
		View friends = page(space, 1);
		assertTrue(host.runUntil(() -> friends.findViewById(R.id.noresource_layout).isShown(), 5));
		assertEquals("好友还没有动态，加别的好友看看", text(friends, R.id.noresource_tv));

		host.server.follow(me, bob);
		ListView list = (ListView) friends.findViewById(R.id.dynamic_user_list_lv);
		pullDown(list);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 1, 5));
		assertEquals("老王的动态", text(row(list, 0), R.id.user_dynamic_tv));
	}

	// ---- J17 a user's timeline ----

	@Test
	public void aTimelineShowsItsOwnersHeaderAndDynamicsAndPagesOnceAFullPageCame() throws Exception {
		for (int i = 1; i <= 3; i++) {
			host.server.addDynamic(bob, 1, "第" + i + "条", 0);
		}
		launch();
		DynamicListActivity page = timeline(bob, "老王");
		ListView list = list(page);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 3, 5));
		// The view count goes from 1 to 2 after the reload below. Each load of the timeline counts
		// as one view.
		assertEquals("1", text(page, R.id.view_count_tv));
		assertEquals("男 0岁  广东 广州", text(page, R.id.user_info_tv));
		assertEquals("第3条", text(row(list, 0), R.id.dynamic_text_tv));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.date_layout).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.date_layout).getVisibility());
		// Three rows are fewer than a page, so no "more" footer is added.
		assertEquals(0, list.getFooterViewsCount());

		for (int i = 4; i <= 12; i++) {
			host.server.addDynamic(bob, 1, "第" + i + "条", 0);
		}
		pullDown(list);
		// Twelve dynamics fill a first page of 10, and the footer appears.
		assertTrue(host.runUntil(() -> rows(list).getCount() == 10, 5));
		assertEquals("2", text(page, R.id.view_count_tv));
		assertEquals(1, list.getFooterViewsCount());
		// The last adapter position is the footer. Clicking it loads the remaining 2.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 12, 5));
		// The oldest dynamic comes last, at index 11.
		assertEquals("第1条", text(row(list, 11), R.id.dynamic_text_tv));

		page.findViewById(R.id.mine_right).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MemberInfoActivity, 5));
		assertEquals(String.valueOf(bob), host.top().getIntent().getStringExtra("id"));
	}

	// ---- J18, J19 follow and chat ----

	@Test
	public void theFollowBarFollowsAndUnfollowsAndTheChatBarOpensAChat() throws Exception {
		launch();
		DynamicListActivity page = timeline(bob, "老王");
		// Waits until the header data has loaded, so the follow label comes from the server rather
		// than the layout.
		assertTrue(host.runUntil(() -> "加关注".equals(text(page, R.id.attention_tv)) && !text(page, R.id.view_count_tv).isEmpty(), 5));
		page.findViewById(R.id.dynamic_add_follower_layout).performClick();
		assertTrue(host.runUntil(() -> "已关注".equals(text(page, R.id.attention_tv)), 5));
		// Read back in a fresh request, so the follow state is the one the server keeps.
		assertEquals(1, NetAffairPlatformFactory.get().createIPublicPlatformService().getDynamicOfUser(bob, 1).mDynamicListBean.followerState);
		page.findViewById(R.id.dynamic_add_follower_layout).performClick();
		assertTrue(host.runUntil(() -> "加关注".equals(text(page, R.id.attention_tv)), 5));
		assertEquals(0, NetAffairPlatformFactory.get().createIPublicPlatformService().getDynamicOfUser(bob, 1).mDynamicListBean.followerState);

		page.findViewById(R.id.dynamic_talk_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		assertEquals(bob, host.top().getIntent().getIntExtra("fromuserid", 0));
		assertEquals("老王", host.top().getIntent().getStringExtra("username"));
	}

	// ---- J20, J20a posting on one's own page ----

	@Test
	public void textWithFacesAndAPhotoFromTheGalleryArePostedOnTop() throws Exception {
		DynamicListActivity mine = myDynamics(launch());
		ListView list = list(mine);
		assertTrue(host.runUntil(() -> mine.findViewById(R.id.no_resource_layout).isShown(), 5));

		((TextView) mine.findViewById(R.id.input)).setText("晴天");
		mine.findViewById(R.id.face_btn).performClick();
		((GridView) mine.findViewById(R.id.face_gridview)).performItemClick(null, 104, 104);
		mine.findViewById(R.id.send_btn).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 1, 5));
		assertEquals("晴天biaoqing", text(row(list, 0), R.id.dynamic_text_tv));
		assertEquals(me, newest().userId);
		assertEquals("晴天<!104!>", newest().dynamicContent);

		// With the input empty, send_btn is pressed before the attachment buttons, as in the video
		// test.
		mine.findViewById(R.id.send_btn).performClick();
		mine.findViewById(R.id.add_pic_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_video).performClick();
		host.step();
		assertEquals(Intent.ACTION_PICK, host.outside().getAction());
		Uri picked = addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "sea.jpg", jpeg(640, 480), 0);
		// Answers the gallery pick with the media store item, the way the gallery app returns its
		// result.
		host.answerOutside(Activity.RESULT_OK, new Intent().setData(picked));
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_getdetail).performClick();
		// Uploading takes longer than the other steps, hence the limit of 10.
		assertTrue(host.runUntil(() -> rows(list).getCount() == 2, 10));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dynamic_image_iv).getVisibility());
		assertEquals(2, newest().dynamicType);
		// The content of a photo dynamic is a URL, and fetching it returns the uploaded bytes.
		assertTrue(get(newest().dynamicContent).length > 0);
	}

	@Test
	public void aVoiceClipHeldToRecordIsPostedWithItsSecondsAndATooShortOneIsRefused() throws Exception {
		DynamicListActivity mine = myDynamics(launch());
		ListView list = list(mine);
		mine.findViewById(R.id.voice_btn).performClick();
		View hold = mine.findViewById(R.id.start_voice);
		assertTrue(hold.isShown());

		// Releasing right after pressing is refused with a toast, and no dynamic is posted.
		touch(hold, MotionEvent.ACTION_DOWN);
		touch(hold, MotionEvent.ACTION_UP);
		assertTrue(toast("时间太短,无法录音"));

		touch(hold, MotionEvent.ACTION_DOWN);
		// Held until the popup reads 2 seconds. DeviceRecorder writes frames for that time, and
		// the server stores 2 as longTime.
		assertTrue(host.runUntil(() -> shadowOf(host.app).getLatestPopupWindow() != null
				&& "2秒".equals(text(shadowOf(host.app).getLatestPopupWindow().getContentView(), R.id.voice_time)), 5));
		touch(hold, MotionEvent.ACTION_UP);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 1, 10));
		assertEquals("2'", text(row(list, 0), R.id.voice_lenght_tv));
		JsonObject clip = host.server.dynamic(newest().dynamicId);
		assertEquals(3, clip.get("type").getAsInt());
		assertEquals(2, clip.get("longTime").getAsInt());
		// The fetched file starts with the header DeviceRecorder writes.
		assertEquals("#!AMR\n", new String(get(newest().dynamicContent), 0, 6, "US-ASCII"));
	}

	@Test
	public void aVideoRecordedOrPickedFromTheDeviceIsPostedWithItsOwnLength() throws Exception {
		DynamicListActivity mine = myDynamics(launch());
		ListView list = list(mine);
		mine.findViewById(R.id.send_btn).performClick();
		mine.findViewById(R.id.add_video_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_video).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof RecordVideoActivity, 5));
		Activity camera = host.top();
		// The first click starts recording and the second stops it, after which the button reads
		// 使用. The third click posts the clip.
		camera.findViewById(R.id.video_recorder_start).performClick();
		camera.findViewById(R.id.video_recorder_start).performClick();
		assertEquals("使用", text(camera, R.id.video_recorder_start));
		camera.findViewById(R.id.video_recorder_start).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 1, 10));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dynamic_video_layout).getVisibility());
		JsonObject recorded = host.server.dynamic(newest().dynamicId);
		assertEquals(4, recorded.get("type").getAsInt());
		assertEquals(1, recorded.get("longTime").getAsInt());

		// Of these three items, the grid is expected to list only clip.mp4. The other two differ
		// from it only in claimed size or extension.
		byte[] clip = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", clip, clip.length);
		addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "long.mp4", clip, 20L * 1024 * 1024);
		addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.avi", clip, clip.length);
		mine.findViewById(R.id.send_btn).performClick();
		mine.findViewById(R.id.add_video_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_video).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof FilterVideoActivity, 5));
		Activity picker = host.top();
		GridView grid = (GridView) picker.findViewById(R.id.fliter_video_gv);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumb_select_cb).performClick();
		assertEquals("发送(1)", text(picker, R.id.fliter_send));
		picker.findViewById(R.id.fliter_send).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 2, 10));
		assertArrayEquals(clip, get(newest().dynamicContent));
		// The picked clip is also posted with a longTime of 1.
		assertEquals(1, host.server.dynamic(newest().dynamicId).get("longTime").getAsInt());
	}

	// ---- J21 delete ----

	@Test
	public void aLongPressOnMyDynamicDeletesItAfterAskingAndOpensNothing() throws Exception {
		int photo = host.server.addDynamic(me, 2, host.server.addFile("a.jpg", jpeg(60, 40)), 0);
		host.server.addDynamic(me, 1, "留着", 0);
		DynamicListActivity mine = myDynamics(launch());
		ListView list = list(mine);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 2, 5));
		// The photo was posted before the text, so it is the second row, one position past the
		// headers.
		int photoRow = list.getHeaderViewsCount() + 1;
		list.setSelection(photoRow);
		host.step();
		// Child views count from the first visible position, not from the top of the list.
		View row = list.getChildAt(photoRow - list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dynamic_image_iv).getVisibility());
		// The touch is held until the delete dialog shows, which makes it a long press. After
		// release, the top activity must still be this page.
		touch(row, MotionEvent.ACTION_DOWN);
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2));
		touch(row, MotionEvent.ACTION_UP);
		host.step();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该动态？", shadowOf(ask).getMessage().toString());
		assertEquals(mine, host.top());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 1, 5));
		assertEquals("留着", text(row(list, 0), R.id.dynamic_text_tv));
		// A deleted dynamic is gone from the server.
		assertNull(host.server.dynamic(photo));
	}

	// ---- J22 play ----

	@Test
	public void aPhotoOpensTheViewerAVoiceClipPlaysAndAVideoIsFetchedAndPlayed() throws Exception {
		String photo = host.server.addFile("a.jpg", jpeg(60, 40));
		host.server.addDynamic(bob, 2, photo, 0);
		byte[] amr = "#!AMR\n".getBytes("US-ASCII");
		String voice = host.server.addFile("v.amr", amr);
		host.server.addDynamic(bob, 3, voice, 3);
		byte[] mp4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		host.server.addDynamic(bob, 4, host.server.addFile("m.mp4", mp4), 5);
		launch();
		DynamicListActivity page = timeline(bob, "老王");
		ListView list = list(page);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 3, 5));

		// Row 2 is the oldest dynamic, the photo.
		row(list, 2).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof PhotoSampleActivity, 5));
		assertEquals(photo, host.top().getIntent().getStringExtra("pic"));
		host.close(host.top());
		assertTrue(host.runUntil(() -> host.top() == page, 5));

		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of each MediaPlayer created from here on, so the first one is the
		// voice player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		assertEquals("3'", text(row(list, 1), R.id.voice_lenght_tv));
		row(list, 1).performClick();
		assertTrue(host.runUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5));
		// The clip is played from the voice cache, named by the part of its URL after the last
		// '/'.
		String played = ZenberioPathServer.get().getVoiceCacheDir() + voice.substring(voice.lastIndexOf('/') + 1);
		assertEquals(DataSource.toDataSource(played), players.get(0).getDataSource());
		assertArrayEquals(amr, Files.readAllBytes(new File(played).toPath()));

		row(list, 0).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof VideoScanActivity, 10));
		// The video is downloaded first, and play_url is the local file's path.
		assertArrayEquals(mp4, Files.readAllBytes(new File(host.top().getIntent().getStringExtra("play_url")).toPath()));
	}

	// ---- J23 details ----

	@Test
	public void detailsPageCommentsRepliesDeletesMyCommentAndPraises() throws Exception {
		int id = host.server.addDynamic(bob, 1, "周末去爬山", 0);
		// Sixteen comments are one more than the first page of 15 shown below. The footer fetches
		// the 16th.
		for (int i = 1; i <= 16; i++) {
			host.server.addDynamicComment(id, carol, "评论" + i);
		}
		launch();
		DynamicListActivity page = timeline(bob, "老王");
		ListView rows = list(page);
		assertTrue(host.runUntil(() -> rows(rows).getCount() == 1, 5));
		row(rows, 0).findViewById(R.id.view_details_layout).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof DynamicDetailsActivity, 5));
		Activity details = host.top();
		assertEquals("周末去爬山", text(details, R.id.dynamic_text_tv));
		assertEquals("16", text(details, R.id.dynamic_comment_count_tv));
		ListView list = (ListView) details.findViewById(R.id.comment_lv);
		assertTrue(host.runUntil(() -> rows(list).getCount() == 15, 5));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 16, 5));
		assertEquals("评论16", text(row(list, 15), R.id.comment_content_tv));

		TextView input = (TextView) details.findViewById(R.id.comment_et);
		// Blank text is refused like empty text.
		input.setText("  ");
		details.findViewById(R.id.release_comment_btn).performClick();
		assertTrue(toast("评论内容不能为空"));
		// Position 0 is the list header. Position 1 is the first comment, written by carol.
		list.performItemClick(null, 0, 0);
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("回复@小红：", input.getText().toString());
		input.append("好啊");
		details.findViewById(R.id.release_comment_btn).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 17, 5));
		JsonObject stored = host.server.dynamic(id);
		// Index 16 is the 17th comment, the reply just sent.
		assertEquals("回复@小红：好啊", stored.getAsJsonArray("comments").get(16).getAsJsonObject().get("mess").getAsString());

		// Long-pressing carol's comment is consumed but asks nothing. Only my own comment, at
		// position 17, opens the delete dialog and clears the input.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 16), 17, 0));
		assertEquals("", input.getText().toString());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该评论？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> rows(list).getCount() == 16, 5));
		assertEquals(16, host.server.dynamic(id).getAsJsonArray("comments").size());

		details.findViewById(R.id.praise_iv).performClick();
		assertTrue(toast("赞+1"));
		assertEquals("1", text(details, R.id.dynamic_praise_count_tv));
		assertEquals(1, host.server.dynamic(id).getAsJsonArray("praisers").size());
	}
}
