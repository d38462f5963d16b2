package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.AlixPay.MobileSecurePayer;
import com.zenberio.activity.ChatActivity;
import com.zenberio.activity.CouponDetailsActivity;
import com.zenberio.activity.CouponsActivity;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.activity.MyTabActivity;
import com.zenberio.activity.MyWalletActivity;
import com.zenberio.activity.MyorderActivity;
import com.zenberio.activity.PhotoPagerActivity;
import com.zenberio.activity.PhotoSampleActivity;
import com.zenberio.activity.RorateImage;
import com.zenberio.activity.VideoScanActivity;
import com.zenberio.activity.WebViewActivity;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.NetAffairPlatformFactory;
import com.zenberio.service.SessionServer;
import com.zenberio.ui.widget.TcusImageView;
import com.zenberio.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Wallet, orders and coupons from the Mine tab; the photo, rotate and video viewers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

	private static final String MOBILE = "13800000018";

	private Host host;
	private int userId;

	@Before
	public void setUp() {
		host = new Host();
		host.server.reset();
		SessionServer.get().setSession(null);
	}

	@After
	public void tearDown() {
		MobileSecurePayer.PAID_FOR_TEST = false;
	}

	/** Starts the app with a stored account and shows the Mine tab. */
	private MyTabActivity mine() throws InterruptedException {
		userId = host.server.addUser(MOBILE, "secret", "钱多多", 1);
		MainContainerActivity main = host.startLoggedIn(MOBILE, "secret");
		main.findViewById(R.id.bt_mine_layout).performClick();
		host.step();
		return (MyTabActivity) main.getLocalActivityManager().getActivity("FOUR");
	}

	/** Clicks the view and waits for the screen it opens. */
	private <T extends Activity> T open(Activity from, int id, Class<T> screen) throws InterruptedException {
		from.findViewById(id).performClick();
		assertTrue(host.runUntil(() -> screen.isInstance(host.top()), 5));
		return screen.cast(host.top());
	}

	private boolean toast(String text) throws InterruptedException {
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyWalletActivity wallet(double income) throws InterruptedException {
		MyTabActivity mine = mine();
		host.server.addIncome(userId, income);
		MyWalletActivity wallet = open(mine, R.id.my_meney_lay, MyWalletActivity.class);
		assertTrue(host.runUntil(() -> !text(wallet, R.id.wallet_balance).isEmpty(), 5));
		return wallet;
	}

	// ---- my wallet ----

	@Test
	public void walletShowsTheServersBalanceIncomesAndAmountsAndRefreshes() throws Exception {
		MyWalletActivity wallet = wallet(500);

		assertEquals(MOBILE, text(wallet, R.id.wallet_acount));
		assertEquals("￥500.0", text(wallet, R.id.wallet_balance));
		assertEquals("￥500.0", text(wallet, R.id.today_income_tv));
		assertEquals("￥500.0", text(wallet, R.id.month_income_tv));
		Spinner amounts = (Spinner) wallet.findViewById(R.id.recharge_spinner);
		assertEquals(4, amounts.getCount());
		assertEquals("10", amounts.getSelectedItem());

		host.server.addIncome(userId, 20);
		wallet.findViewById(R.id.header_right_btn).performClick();
		assertTrue(host.runUntil(() -> text(wallet, R.id.wallet_balance).equals("￥520.0"), 5));
		assertEquals("￥520.0", text(wallet, R.id.week_income_tv));
	}

	@Test
	public void rechargeThroughAlipayIsUnpaidAndLeavesTheBalance() throws Exception {
		MyWalletActivity wallet = wallet(500);
		((Spinner) wallet.findViewById(R.id.recharge_spinner)).setSelection(1);

		wallet.findViewById(R.id.recharge).performClick();

		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5));
		assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("￥500.0", text(wallet, R.id.wallet_balance));
		assertEquals(500, host.server.balance(userId), 0);
	}

	@Test
	public void rechargePaidByTheTestGrowsTheBalanceOnTheServerAndInPrefs() throws Exception {
		MyWalletActivity wallet = wallet(500);
		((Spinner) wallet.findViewById(R.id.recharge_spinner)).setSelection(1);
		MobileSecurePayer.PAID_FOR_TEST = true;

		wallet.findViewById(R.id.recharge).performClick();

		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5));
		assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(550, host.server.balance(userId), 0);
		assertEquals("550.0", text(wallet, R.id.wallet_balance));
		assertEquals("550.0", CommonUtils.getInstance().getBalance(host.app));
	}

	@Test
	public void walletThatFailsToLoadSaysSoAndRechargeAsksForAnAmount() throws Exception {
		MyTabActivity mine = mine();
		host.server.expireSessions();
		MyWalletActivity wallet = open(mine, R.id.my_meney_lay, MyWalletActivity.class);
		assertTrue(toast("获取钱包信息失败，请重试"));

		wallet.findViewById(R.id.recharge).performClick();

		assertTrue(toast("请输入充值的数额"));
	}

	@Test
	public void webRechargeStatementsAndWithdrawalRecordsOpenPagesWithTheSession() throws Exception {
		MyWalletActivity wallet = wallet(500);
		String key = SessionServer.get().getSession().getSessionkey();
		int[] rows = { R.id.mobile_web_deposit_card, R.id.income_and_expenses, R.id.withdrawcash_record };
		String[] urls = { "https://www.skillmarket.example/?sessionkey=" + key + "&c=recharge&money=10",
				"https://app.skillmarket.example/detailed.php?sessionkey=" + key,
				"https://app.skillmarket.example/withdrawals.php?sessionkey=" + key };
		String[] titles = { "充值", "收支明细", "提现记录" };
		for (int i = 0; i < rows.length; i++) {
			WebViewActivity page = open(wallet, rows[i], WebViewActivity.class);
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.appweb)).getLastLoadedUrl());
			assertEquals(titles[i], text(page, R.id.title));
			page.findViewById(R.id.back).performClick();
			assertTrue(host.runUntil(() -> host.top() == wallet, 5));
		}
	}

	@Test
	public void withdrawChecksInTheCodesOrderThenDebitsAndRemembersTheAccount() throws Exception {
		MyWalletActivity wallet = wallet(500);
		wallet.findViewById(R.id.withdrawcash).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).getRootView();
		String[][] inputs = { { "", "a@b.cn", "张三", "请输入提现金额或收款支付宝账户!" },
				{ "200", "12345", "张三", "请检查支付宝账号格式是否正确!" },
				{ "200", "a@b.cn", "", "请输入支付宝实名!" },
				{ "600", "13900000000", "张三", "提现数额大于账户存在余额,请重新输入!" },
				{ "50", "a@b.cn", "张三", "提现数额最小为100元!" },
				{ "200", "a@b.cn", "张三", "申请提现成功" } };
		for (String[] in : inputs) {
			((EditText) dialog.findViewById(R.id.withCashET)).setText(in[0]);
			((EditText) dialog.findViewById(R.id.alipayET)).setText(in[1]);
			((EditText) dialog.findViewById(R.id.alipayTrueNameET)).setText(in[2]);
			dialog.findViewById(R.id.dialog_button_cancel).performClick();
			assertTrue(in[3], toast(in[3]));
		}

		assertEquals(300, host.server.balance(userId), 0);
		assertEquals("300.00", text(wallet, R.id.wallet_balance));
		SharedPreferences prefs = host.app.getSharedPreferences(MOBILE, Context.MODE_PRIVATE);
		assertEquals("a@b.cn", prefs.getString("alipayNumber", null));
		assertEquals("张三", prefs.getString("alipayName", null));
		wallet.findViewById(R.id.withdrawcash).performClick();
		assertEquals("a@b.cn", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alipayET)).getText().toString());
	}

	// ---- my orders ----

	@Test
	public void ordersPageLoadsWithTheSessionRefreshesAndItsBridgeOpensTheChat() throws Exception {
		MyTabActivity mine = mine();
		MyorderActivity orders = open(mine, R.id.my_order_lay, MyorderActivity.class);
		WebView web = (WebView) orders.findViewById(R.id.order_web);
		String url = "https://app.orders.example/user.php?sessionkey=" + SessionServer.get().getSession().getSessionkey();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("我的订单", text(orders, R.id.header_title));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.orders.example/order.php?no=1");
		orders.findViewById(R.id.header_right_btn).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		Object bridge = shadowOf(web).getJavascriptInterface("login");
		Method start = bridge.getClass().getMethod("startFunction", int.class, String.class, String.class);
		assertTrue(start.isAnnotationPresent(JavascriptInterface.class));
		start.invoke(bridge, 10077, "卖家", "http://img.example/a.jpg");

		assertTrue(host.runUntil(() -> host.top() instanceof ChatActivity, 5));
		assertEquals(10077, host.top().getIntent().getIntExtra("fromuserid", 0));
		assertEquals("卖家", host.top().getIntent().getStringExtra("username"));
		assertEquals("http://img.example/a.jpg", host.top().getIntent().getStringExtra("headurl"));
	}

	// ---- my coupons ----

	private void activate(CouponsActivity coupons, String code) {
		coupons.findViewById(R.id.activate_tv).performClick();
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.code_et)).setText(code);
		popup.findViewById(R.id.confirm).performClick();
	}

	private static void pullDown(View list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 900; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	private static String day(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(seconds * 1000L));
	}

	@Test
	public void couponCodeActivatesOnceAndPullToRefreshShowsCouponsWithTheirExpiredMark() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String code = host.server.issueCoupon("新人券", "20", "满100元可用", "仅限技能订单", now - 86400, now + 86400 * 30);
		String old = host.server.issueCoupon("旧券", "5", "无门槛", "已过期", now - 86400 * 30, now - 86400);
		CouponsActivity coupons = open(mine(), R.id.my_coupons_lay, CouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupons_list_lv);
		assertTrue(host.runUntil(() -> coupons.findViewById(R.id.no_resulte_tv).isShown(), 5));

		activate(coupons, " ");
		assertTrue(toast("激活码不能为空"));
		activate(coupons, "nosuchcode");
		assertTrue(toast("优惠卷领取失败"));
		activate(coupons, code);
		assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5));
		View row = list.getChildAt(1);
		assertEquals("新人券", text(row, R.id.coupon_name_tv));
		assertEquals("使用期限：" + day(now - 86400) + "-" + day(now + 86400 * 30), text(row, R.id.period_of_use_tv));
		assertEquals("￥20", text(row, R.id.privce_tv));
		assertEquals("满100元可用", text(row, R.id.condition_tv));
		assertFalse(row.findViewById(R.id.failure_iv).isShown());
		assertFalse(coupons.findViewById(R.id.no_resulte_tv).isShown());
		ShadowToast.reset();
		activate(coupons, code);
		assertTrue(toast("优惠卷领取失败"));

		// The same account activates the other code on another device.
		assertEquals(1, NetAffairPlatformFactory.get().createIPublicPlatformService().activationCoupon(old));
		pullDown(list);
		assertTrue(host.runUntil(() -> list.getChildCount() == 3, 5));
		assertEquals("旧券", text(list.getChildAt(2), R.id.coupon_name_tv));
		assertTrue(list.getChildAt(2).findViewById(R.id.failure_iv).isShown());
	}

	@Test
	public void couponRowOpensItsDetailsAndAnExpiredOneCannotBeUsed() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String old = host.server.issueCoupon("旧券", "5", "无门槛", "每单一张#-#不找零", now - 86400 * 30, now - 86400);
		MyTabActivity mine = mine();
		assertEquals(1, NetAffairPlatformFactory.get().createIPublicPlatformService().activationCoupon(old));
		CouponsActivity coupons = open(mine, R.id.my_coupons_lay, CouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupons_list_lv);
		assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5));

		list.getChildAt(1).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof CouponDetailsActivity, 5));
		Activity details = host.top();
		assertEquals("旧券", text(details, R.id.coupon_name_tv));
		assertEquals("5", text(details, R.id.coupon_price_tv));
		assertEquals("无门槛", text(details, R.id.use_condition_tv));
		assertEquals("---- " + day(now - 86400 * 30) + "-" + day(now - 86400) + " ----", text(details, R.id.peroid_of_use_tv));
		assertEquals("每单一张\n不找零", text(details, R.id.directions_fo_use_tv));
		details.findViewById(R.id.use_btn).performClick();
		assertTrue(toast("已失效"));
	}

	// ---- viewers ----

	/** Starts the app with a stored account, then the screen as its real caller starts it. */
	private Activity startFromApp(Intent intent) throws InterruptedException {
		mine();
		return host.start(intent);
	}

	private static byte[] picture(int width, int height, Bitmap.CompressFormat format) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(format, 90, out);
		return out.toByteArray();
	}

	private static int shownWidth(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void albumPagerShowsItsPositionAndDownloadsTheBigImagesWithProgress() throws Exception {
		ArrayList<String> photos = new ArrayList<>();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			photos.add(host.server.addFile(name, picture(60, 40, Bitmap.CompressFormat.JPEG)));
		}
		Intent intent = new Intent(host.app, PhotoPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", 1);
		bundle.putStringArrayList("photos", photos);
		intent.putExtras(bundle);

		Activity pager = startFromApp(intent);

		assertEquals("2/3", text(pager, R.id.tcus_pagesize));
		File big = new File(ImageCacheFactory.generateBigKey(photos.get(1)));
		assertTrue(host.runUntil(() -> big.length() > 0 && !ShadowDialog.getLatestDialog().isShowing(), 10));
		assertEquals("已缓冲 100%", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.indicator_message));
		ViewPager viewPager = (ViewPager) ((ViewGroup) pager.findViewById(R.id.hackyviewpager)).getChildAt(0);
		viewPager.setCurrentItem(2);
		assertEquals("3/3", text(pager, R.id.tcus_pagesize));
		assertTrue(host.runUntil(() -> new File(ImageCacheFactory.generateBigKey(photos.get(2))).length() > 0, 10));
	}

	@Test
	public void dynamicsPhotoWithDatInItsUrlComesThroughDownloaddat() throws Exception {
		String url = host.server.addFile("photo.dat", picture(60, 40, Bitmap.CompressFormat.JPEG));
		Intent intent = new Intent(host.app, PhotoSampleActivity.class);
		intent.putExtra("pic", url);

		Activity photo = startFromApp(intent);

		ImageView view = (ImageView) photo.findViewById(R.id.iv_photo);
		assertTrue(host.runUntil(() -> shownWidth(view) == 60, 10));
		assertEquals("已缓冲 100%", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.indicator_message));
	}

	@Test
	public void aLocalPictureThatDoesNotDecodeIsLeftAsItIs() throws Exception {
		mine();
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "local.jpg");
		camera.getParentFile().mkdirs();
		// The app's own folder holds "dat" ("/data/..."), as the no-SD-card root does.
		File own = new File(host.app.getFilesDir(), "local.jpg");
		for (File local : new File[] { camera, own }) {
			Files.write(local.toPath(), "not a picture yet".getBytes(StandardCharsets.UTF_8));
			Intent intent = new Intent(host.app, PhotoSampleActivity.class);
			intent.putExtra("pic", local.getPath());

			host.start(intent);

			assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5));
			assertEquals("not a picture yet", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void rotateTurnsThePhotoAndBackAsksToSaveBeforeHandingItToTheCaller() throws Exception {
		File picked = new File(host.app.getFilesDir(), "picked.png");
		Files.write(picked.toPath(), picture(60, 40, Bitmap.CompressFormat.PNG));
		Intent intent = new Intent(host.app, RorateImage.class);
		intent.putExtra("localpath", picked.getPath());
		Activity rotate = startFromApp(intent);
		TcusImageView image = (TcusImageView) rotate.findViewById(R.id.tv);

		rotate.findViewById(R.id.header_right_btn).performClick();
		assertEquals(40, shownWidth(image));

		rotate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		rotate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.step();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存修改？", shadowOf(ask).getMessage().toString());
		assertFalse(rotate.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();

		assertTrue(rotate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
		String path = shadowOf(rotate).getResultIntent().getStringExtra("bitmappath");
		assertEquals(40, BitmapFactory.decodeByteArray(Files.readAllBytes(new File(path).toPath()), 0, (int) new File(path).length()).getWidth());
	}

	private Activity video(File file) throws InterruptedException {
		Intent intent = new Intent(host.app, VideoScanActivity.class);
		intent.putExtra("play_url", file.getPath());
		return startFromApp(intent);
	}

	@Test
	public void videoPlaysWithItsBufferingTextAndPauseAndClosesWhenDone() throws Exception {
		File file = new File(host.app.getFilesDir(), "clip.mp4");
		Files.write(file.toPath(), new byte[] { 0, 0, 0, 24 });
		Activity player = video(file);
		VideoView videoView = (VideoView) player.findViewById(R.id.video_view);
		assertEquals(file.getPath(), shadowOf(videoView).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		assertTrue(host.runUntil(() -> text(player, R.id.pre_buffer).equals("正在缓冲...0%"), 5));

		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		assertTrue(player.findViewById(R.id.c_seekBar).isEnabled());
		player.findViewById(R.id.c_btn_sp).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);

		assertTrue(player.isFinishing());
	}

	@Test
	public void videoThatFailsSaysSoDropsTheFileAndBackCloses() throws Exception {
		File file = new File(host.app.getFilesDir(), "broken.mp4");
		Files.write(file.toPath(), new byte[] { 1 });
		Activity player = video(file);
		VideoView videoView = (VideoView) player.findViewById(R.id.video_view);

		shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("视频播放失败", shadowOf(failed).getMessage().toString());
		assertFalse(file.exists());
		failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.step();
		assertFalse(player.isFinishing());

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}
}
