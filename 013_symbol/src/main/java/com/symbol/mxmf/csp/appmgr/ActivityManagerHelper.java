/*
 * Removes entries from the recent-task list by calling ActivityManager's removeTask(int, int)
 * through reflection. The constructor looks up that method and the activity service once.
 * removeRecentTasks walks the recent tasks and passes the persistent id of each selected task to
 * removeTaskById.
 */
package com.symbol.mxmf.csp.appmgr;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class ActivityManagerHelper {

	private Method removeTaskMethod;
	private ActivityManager activityManager = null;
	private static String tag = "ActivityManagerHelper";

	public ActivityManagerHelper(Context context) {
		try {
			Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");

			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// If this lookup fails, the error is only logged and removeTaskMethod stays null, so
			// later invoke calls throw and removeTaskById returns false.
			removeTaskMethod = activityManagerClass.getMethod("removeTask", int.class, int.class);
			removeTaskMethod.setAccessible(true);
		} catch (ClassNotFoundException e) {
			Log.e(tag, "No Such Class Found Exception", e);
		} catch (Exception e) {
			Log.e(tag, "General Exception occurred", e);
		}
	}

	/**
	 * Remove all task from RecentTaskList for given packages
	 */
	public void removeRecentTasks(List keepApps) {

		// Get recent task list
		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		// Integer.MAX_VALUE asks for every recent task; unavailable ones are left out by the flag.
		for (int i = 0; i < recentTasks.size(); ++i) {
			// Filter for 'com.android.launcher' package from the recent task list
			ComponentName componentName = recentTasks.get(i).baseIntent.getComponent();

			// Remove tasks of only non-launcher activities
			if (componentName.getPackageName().compareToIgnoreCase("com.android.launcher") != 0) {
				// Tasks whose package exactly matches the launcher, ignoring case, are skipped.
				// With keepApps null every other task is removed; otherwise only tasks whose
				// package is absent from keepApps are removed. For example, keepApps [a] removes
				// the tasks of b but not those of a.
				if (keepApps == null) // No package name has been passed, so remove all tasks
				{
					removeTaskById(recentTasks.get(i).persistentId, 0);
				} else if (!keepApps.contains(componentName.getPackageName())) {
					removeTaskById(recentTasks.get(i).persistentId, 0);
				}
			}
		}
	}

	public boolean removeTaskById(int taskId, int flag) {
		boolean status = false;

		try {
			// The reflective result is unboxed to a boolean; any exception, including a null
			// method, is logged and false is returned.
			status = (Boolean) removeTaskMethod.invoke(activityManager, taskId, flag);
		} catch (Exception e) {
			Log.e(tag, "Task removal failed", e);
		}

		return status;
	}

}
