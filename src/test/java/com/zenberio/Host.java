package com.zenberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenberio.activity.MainContainerActivity;
import com.zenberio.service.SessionServer;
import com.zenberio.stubserver.StubServer;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Hosts the app under Robolectric as a device would: the stub server stands for the backend, each
 * activity the app starts is launched, finished ones are destroyed, and the app's own timers and
 * threads run (100 ms of app time and of wall time a step, then a frame that moves scrolls on). Each
 * activity gets a parcelled copy of its intent. An activity started for a result hands it to its
 * caller when it finishes; an intent for another app (camera, gallery) waits for the test to answer
 * it as that app would (answerOutside). A singleTask activity that shows already gets a new intent
 * (those above it finish); a tab screen that finishes finishes its tab host; a started
 * service is created once and handed each start. The device's media store answers the platform's
 * scan of a file (a camera's output file) with that file's URI and keeps the files other apps add
 * to it; the player plays every file (a second each), and a phone call can come in. A test closes a
 * screen only as a user can (close, back), so no test depends on when a fetch thread ends.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final StubServer server = StubServer.get();
	/**
	 * The activity stack, bottom first; only start and step change it.
	 */
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
	/** An activity started for a result -> { its caller, the intent it was started with }. */
	private final Map<Activity, Object[]> resultTo = new HashMap<>();
	/** Intents for other apps started for a result, oldest first: { caller, intent }. */
	private final List<Object[]> outside = new ArrayList<>();
	/** Services started (not only bound) by the app, and the last start id handed out. */
	private final Map<ComponentName, Service> services = new HashMap<>();
	/**
	 * Shared by every service, so each start gets the next id, counting from 1.
	 */
	private int startId;

	public Host() {
		// A new Host registers the provider again, so each test starts with an empty in-memory
		// store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// Every source lasts 1000 ms with no preparation delay, so a player can start without a
		// test describing each file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * The media store, as far as the platform and the app call it: the scan of a file answers the
	 * file's URI; the files other apps added (insert into a collection such as
	 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI) are found by query, in their collection or by
	 * their item URI.
	 */
	public static class MediaStoreProvider extends ContentProvider {

		private SQLiteDatabase db;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Method and extras are ignored: any call answers the file URI of the path in arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// A row is found only under the exact URI text it was inserted under.
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, collection TEXT, _display_name TEXT, _data TEXT, _size INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String where = "collection = ?";
			// An item URI is its collection plus a numeric id, as insert returns it: ".../media/7"
			// is looked up as collection ".../media" with _id = 7.
			if (uri.getLastPathSegment().matches("\\d+")) {
				where += " AND _id = " + uri.getLastPathSegment();
				uri = uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build();
			}
			// concatenateWhere joins the caller's selection with AND, and appendSelectionArgs puts
			// the collection first, so it binds to the first '?' in "collection = ?" and the
			// caller's args follow in order.
			return db.query("files", projection, DatabaseUtils.concatenateWhere(where, selection),
					DatabaseUtils.appendSelectionArgs(new String[] { uri.toString() }, args == null ? new String[0] : args), null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			values.put("collection", uri.toString());
			// The caller's values gain the collection key; the returned URI ends in the new row
			// id, which query takes as _id.
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the app from the launcher with this stored account (past the introduction); the main screen once its session is back. */
	public MainContainerActivity startLoggedIn(String mobile, String password) throws InterruptedException {
		// This is the value the introduction stores when it is done (see LaunchTest), so the
		// launch skips the introduction.
		CommonUtils.getInstance().setVersionCode(app, 33);
		CommonUtils.getInstance().setUserLoginMessage(app, mobile, password);
		start(launcher());
		if (!runUntil(() -> top() instanceof MainContainerActivity && SessionServer.get().getSession() != null, 10)) {
			throw new AssertionError("no main screen with a session");
		}
		return (MainContainerActivity) top();
	}

	/** The MAIN/LAUNCHER intent, resolved through the PackageManager from the manifest. */
	public Intent launcher() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The first match; with no launcher activity in this package, get(0) throws.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		return launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	/** Launches the activity with a parcelled copy of the intent, as a device hands it. */
	public Activity start(Intent intent) {
		// The parcel round trip gives each activity its own Intent, never the caller's object, and
		// extras that cannot be parcelled fail here as they would on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		int same = singleTask(intent);
		if (same >= 0) {
			ActivityController<? extends Activity> task = shown.get(same);
			// When it is already on top, it only pauses around the new intent and resumes.
			if (same == shown.size() - 1) {
				task.pause().newIntent(intent).resume();
				return top();
			}
			// The top is still resumed, so it pauses and stops; those between were stopped when
			// they were covered, so they are only destroyed.
			shown.remove(shown.size() - 1).pause().stop().destroy();
			while (shown.size() > same + 1) {
				shown.remove(shown.size() - 1).destroy();
			}
			// The kept activity was stopped when it was covered, so it comes back through restart,
			// start and resume after its new intent.
			task.newIntent(intent).restart().start().resume();
			return top();
		}
		if (!shown.isEmpty()) {
			shown.get(shown.size() - 1).pause().stop();
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			shown.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return top();
	}

	/** Where an activity of a singleTask launch mode already shows, its place in the stack; else -1. */
	private int singleTask(Intent intent) {
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			// With any other launch mode the loop never runs and -1 follows; a component missing
			// from the manifest fails as an IllegalStateException.
			for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < shown.size(); i++) {
				if (shown.get(i).get().getComponentName().equals(intent.getComponent())) {
					return i;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return -1;
	}

	public void step() throws InterruptedException {
		// App time and wall time both move 100 ms: the looper runs what falls due, and the sleep
		// gives the app's own threads, such as fetches from the stub server, real time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(100);
		if (top() != null) {
			frame(top().getWindow().getDecorView());
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			Activity caller = caller();
			// Activity.startActivity goes through startActivityForResult with request code -1, so
			// only a code of 0 or more means a result was asked for; the recorded intent is the
			// same object as next, hence the identity check.
			IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
			boolean forResult = asked != null && asked.intent == next && asked.requestCode >= 0;
			// An explicit component is one of this app's activities; an intent for another app is
			// kept only when it asks for a result, and dropped otherwise.
			if (next.getComponent() != null) {
				start(next);
				if (forResult) {
					// After a singleTask start, top() is the existing activity brought forward,
					// and that activity is the one that later answers the caller.
					resultTo.put(top(), new Object[] { caller, next });
				}
			} else if (forResult) {
				outside.add(new Object[] { caller, next });
			}
		}
		// A tab host with a finishing tab is finished here, so the loop below removes it in this
		// same step.
		for (ActivityController<? extends Activity> group : shown) {
			if (group.get() instanceof ActivityGroup && Shadow.<DeviceTabs.DeviceLocalActivityManager>extract(((ActivityGroup) group.get())
					.getLocalActivityManager()).children.values().stream().anyMatch(tab -> tab.get().isFinishing())) {
				group.get().finish();
			}
		}
		boolean topGone = false;
		// Walks from the top down, so removing one entry never shifts an index still to be
		// visited; after the removal, i == shown.size() means the top left, and only the top is
		// resumed, so only it pauses and stops.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> gone = shown.remove(i);
				if (i == shown.size()) {
					gone.pause().stop();
					topGone = true;
				}
				Object[] to = resultTo.remove(gone.get());
				if (to != null) {
					// The result reaches the caller before the finished activity is destroyed,
					// matched by the intent it was started with.
					shadowOf((Activity) to[0]).receiveResult((Intent) to[1], shadowOf(gone.get()).getResultCode(),
							shadowOf(gone.get()).getResultIntent());
				}
				gone.destroy();
			}
		}
		// The new top was stopped when it was covered; it comes back once, even when several
		// activities finished in this step.
		if (topGone && !shown.isEmpty()) {
			shown.get(shown.size() - 1).restart().start().resume();
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
		}
	}

	/** A frame of the screen, as a device draws one: each shown view that scrolls (computeScroll) moves on, and settles. */
	private static void frame(View view) {
		if (view.isShown()) {
			view.computeScroll();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			frame(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Hands the started service its start, creating it unless it runs already (started, or bound by bindService). */
	private void startService(Intent intent) {
		ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
		ComponentName name = new ComponentName(info.packageName, info.name);
		// A service created by bindService lives only in Robolectric's own bound-service records,
		// read here through private fields by name, so a later start reaches that instance instead
		// of building a second one.
		Object real = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
		Object record = ((Map<?, ?>) ReflectionHelpers.getField(real, "records")).get(name);
		Service service = record != null ? ReflectionHelpers.getField(record, "service") : services.get(name);
		if (service == null) {
			try {
				service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, service);
		}
		service.onStartCommand(intent, 0, ++startId);
	}

	/** The activity that starts others now: the shown tab screen of a tab host, else the top. */
	private Activity caller() {
		Activity top = top();
		if (top instanceof ActivityGroup) {
			// Null until a tab has been opened; the host itself is the caller then.
			Activity tab = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
			if (tab != null) {
				return tab;
			}
		}
		return top;
	}

	/**
	 * A call from this number rings, is answered and, after that many seconds, hung up: the phone
	 * tells the listeners of the telephony service each state, then broadcasts it.
	 */
	public void call(String number, int seconds) throws InterruptedException {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE };
		String[] names = { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE };
		for (int i = 0; i < states.length; i++) {
			shadowOf(phone).setCallState(states[i], number);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
					.putExtra(TelephonyManager.EXTRA_STATE, names[i]).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
			step();
			// The off-hook state lasts for the given seconds; ringing and idle last one step each.
			if (states[i] == TelephonyManager.CALL_STATE_OFFHOOK) {
				runFor(seconds);
			}
		}
	}

	/** The latest intent for another app (camera, gallery) that waits for its answer, or null. */
	public Intent outside() {
		// Latest, not oldest: answerOutside answers this same entry, and throws when none waits.
		return outside.isEmpty() ? null : (Intent) outside.get(outside.size() - 1)[1];
	}

	/** Answers the latest intent for another app as that app would, then lets the app run a step. */
	public void answerOutside(int resultCode, Intent data) throws InterruptedException {
		Object[] asked = outside.remove(outside.size() - 1);
		shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], resultCode, data);
		step();
	}

	/** Runs until the condition holds; false if it still fails after that many seconds. */
	public boolean runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Each pass is one step of 100 ms, so 10 seconds is 100 steps; the condition is tested
		// once more after the last step, and with 0 seconds it is tested only once.
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			step();
		}
		return condition.getAsBoolean();
	}

	public void runFor(int seconds) throws InterruptedException {
		// Always runs all seconds * 10 steps.
		runUntil(() -> false, seconds);
	}

	/** The dialog that shows on top, or null when none does. */
	private static Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The list can hold dialogs that no longer show, so the newest one still showing is taken.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Waits (up to 10 seconds) until no loading indicator shows: it is modal, so a user reaches the screen under it only then. */
	public void loaded() throws InterruptedException {
		if (!runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof Indicator && shown.isShowing()), 10)) {
			throw new AssertionError("a loading indicator still shows");
		}
	}

	/** Closes the screen as a user can: once no loading indicator shows, it finishes, as its back button finishes it. */
	public void close(Activity screen) throws InterruptedException {
		loaded();
		// finish only marks the screen; the next step removes it and resumes the one below.
		screen.finish();
	}

	/** The Back key: a dialog that shows takes it (a loading indicator is cancelled, and so is its fetch), else the screen that shows. */
	public void back() {
		Dialog dialog = dialog();
		// The dialog is picked once, so down and up both go to the same target.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(key);
			} else {
				top().dispatchKeyEvent(key);
			}
		}
	}

	/** The activity that shows, or null when none does. */
	public Activity top() {
		return shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
	}
}
