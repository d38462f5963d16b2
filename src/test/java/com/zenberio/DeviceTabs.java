package com.zenberio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host (robolectric.properties names these shadows). Robolectric stands in for
 * TabActivity, ActivityGroup and TabHost with fakes that host no tab screens; the first shadows
 * below implement nothing, so the framework's own code runs. The framework launches a tab's
 * activity through ActivityThread, which Robolectric can't; DeviceLocalActivityManager launches it
 * as Robolectric launches any activity and moves it with its group, as a device does.
 */
public class DeviceTabs {

	@Implements(TabActivity.class)
	public static class DeviceTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class DeviceActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class DeviceLocalActivityManager {

		/**
		 * The ordering of these values matters: moveTo compares states with < and >.
		 */
		private static final int CREATED = 1;
		private static final int STARTED = 2;
		private static final int RESUMED = 3;

		/**
		 * Insertion order lets dispatchStop and dispatchDestroy visit the children in launch
		 * order.
		 */
		final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private final Map<String, Integer> states = new HashMap<>();
		private String currentId;
		private int groupState = CREATED;

		/**
		 * Walks a child from its recorded state to the target, pausing before stopping and
		 * restarting before resuming. The id must already be in children and states, or unboxing
		 * states.get fails.
		 */
		private void moveTo(String id, int state) {
			ActivityController<? extends Activity> child = children.get(id);
			int now = states.get(id);
			if (now == CREATED && state > CREATED) {
				child.restart();
			}
			if (now == RESUMED && state < RESUMED) {
				child.pause();
			}
			if (now > CREATED && state == CREATED) {
				child.stop();
			}
			if (state == RESUMED && now < RESUMED) {
				child.resume();
			}
			states.put(id, state);
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (!children.containsKey(id)) {
				try {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class);
					// A new child is left started, not resumed. The moveTo below resumes it only
					// while the group itself is resumed.
					children.put(id, Robolectric.buildActivity(type, intent).create().start().postCreate(null));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				states.put(id, STARTED);
			}
			// The tab being left is paused before the new one resumes, in the same order a tab
			// switch uses.
			if (currentId != null && !currentId.equals(id) && states.get(currentId) == RESUMED) {
				moveTo(currentId, STARTED);
			}
			currentId = id;
			moveTo(id, groupState == RESUMED ? RESUMED : STARTED);
			return children.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			groupState = RESUMED;
			if (currentId != null) {
				moveTo(currentId, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			groupState = STARTED;
			if (currentId != null && states.get(currentId) == RESUMED) {
				moveTo(currentId, STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			groupState = CREATED;
			// Every child is stopped, not only the current one.
			for (String id : children.keySet()) {
				moveTo(id, CREATED);
			}
		}

		@Implementation
		protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
			return null;
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			ActivityController<? extends Activity> child = children.remove(id);
			if (child == null) {
				return null;
			}
			// Pause and stop run only for a child that is above CREATED. A stopped child goes
			// straight to destroy.
			if (states.remove(id) > CREATED) {
				child.pause().stop();
			}
			if (id.equals(currentId)) {
				currentId = null;
			}
			return child.destroy().get().getWindow();
		}

		@Implementation
		protected void removeAllActivities() {
			dispatchDestroy(true);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// The keys are copied first because destroyActivity removes entries from children.
			// Iterating the live key set would throw ConcurrentModificationException.
			for (String id : children.keySet().toArray(new String[0])) {
				destroyActivity(id, finishing);
			}
		}
	}
}
