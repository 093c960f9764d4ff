/*
 * Keeps a static list of weak references to activities, so an entry never keeps its activity
 * alive, and lets callers finish them all or look one up by class name. push appends an entry.
 * finishAll finishes every activity still reachable and empties the list. resetStack empties the
 * list without finishing anything and stores the given name in currentActivityName.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	private static List<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>(
			20);
	public static String currentActivityName = null;
	/**
	 * 
	 * 作用： 把Activity引用弱引用保存堆中，
	 * 
	 */
	public static void push(Activity activity) {
		WeakReference<Activity> weakReference
		 = new WeakReference<Activity>(activity);
		activityRefs.add(weakReference);
	}
	
	public static void resetStack(String activityName){
	
		activityRefs.clear();
		currentActivityName=activityName;
		
	}
	/**
	 * 
	 * 作用： end all activities in this stack
	 * 
	 */
	public static void finishAll() {
		for (WeakReference<Activity> weakReference : activityRefs) {
			if (weakReference.get() != null) {
				weakReference.get().finish();
			}
		}
		activityRefs.clear();
	}

	/**
	 * 
	 * 作用：搜寻当前堆中有没有某个Activity
	 * 
	 */
	public static Activity findActivity(String activityClsName) {
		Activity activity = null;

		for (WeakReference<Activity> weakReference : activityRefs) {
			// If several live entries share the class name, the loop keeps overwriting the result,
			// so the most recently pushed match is returned; null if none match.
			if (weakReference.get() != null
					&& weakReference.get().getClass().getName()
							.compareTo(activityClsName) == 0) {
				activity = weakReference.get();
			}
		}

		return activity;
	}
}
