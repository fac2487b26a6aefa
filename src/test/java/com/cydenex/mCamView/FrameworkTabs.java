/*
 * Replaces Robolectric's shadows of TabHost, its TabSpec, TabActivity and ActivityGroup with empty
 * ones, so the framework's own tab code runs. Local stands in for LocalActivityManager: each tab's
 * embedded activity is built by an ActivityController, kept under its tab id, and moved through
 * the lifecycle as the group dispatches resume, pause, stop and destroy. Only the current child
 * follows resume, pause and stop; destroy reaches every child. The resumed flag records whether
 * the group is running, so a child started later is resumed only then.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting (robolectric.properties): Robolectric's own TabHost and TabActivity shadows keep
 * tabs in a list, without indicator views and without starting the tabs' activities. Empty shadows
 * take their place so the framework's tab code runs, and the embedded activities a tab starts are
 * run by Robolectric's controllers as children of their group, following the group's lifecycle.
 */
public class FrameworkTabs {
	/**
	 * An empty shadow replaces Robolectric's handling with none, so the real TabHost methods run.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Local {
		/**
		 * The manager being shadowed; its mParent field supplies the group activity each child
		 * gets as parent.
		 */
		@RealObject LocalActivityManager real;
		/**
		 * Insertion order follows the order the tabs were first started, which is the order
		 * dispatchDestroy destroys them.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private String current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> child = children.get(id);
			// Moving to a different tab pauses the one that was showing, but only while the group
			// is resumed.
			if (current != null && !current.equals(id) && resumed) children.get(current).pause();
			// A tab not started yet, or whose activity is finishing, gets a fresh controller that
			// replaces any old entry under the same id.
			if (child == null || child.get().isFinishing()) {
				child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				ReflectionHelpers.setField(Activity.class, child.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
				// ShadowActivity answers getParent() from its own field
				((ShadowActivity) Shadow.extract(child.get())).setParent(ReflectionHelpers.getField(real, "mParent"));
				// The embedded id is the tab id, the key the group uses when it routes an activity
				// result to this child.
				ReflectionHelpers.setField(Activity.class, child.get(), "mEmbeddedID", id);
				// Creation stops before resume; the child is resumed just below, and only if the
				// group already is.
				child.create().start().postCreate(null);
				children.put(id, child);
			}
			current = id;
			if (resumed) child.resume();
			// The framework's tab code takes the tab's content from the child's window.
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until some tab has been started, or after dispatchDestroy clears the children.
			return current == null ? null : children.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			// Only the tab on show is resumed, so tabs in the background stay paused.
			if (current != null) children.get(current).resume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed) children.get(current).pause();
			// Cleared after the pause so a later startActivity does not resume the child it
			// builds.
			resumed = false;
		}

		@Implementation
		protected void dispatchStop() {
			if (current != null) children.get(current).stop();
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Every child is destroyed, not only the current one, and the map and current id are
			// reset.
			for (ActivityController<? extends Activity> child : children.values()) child.destroy();
			children.clear();
			current = null;
		}
	}
}
