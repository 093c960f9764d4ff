/*
 * Tracks the app's activities in push order so callers can look them up, finish them or count
 * them, and keeps a started-activity counter that tells whether the app is in the background.
 * Entries are weak references held in one static stack, with the oldest push at index 0 and the
 * top at the end. A collected activity leaves an entry whose get() returns null, and every lookup
 * skips such entries. The caller must pair push with remove, because the finishing methods only
 * call finish() and never take entries out of the stack.
 */
package com.zalveren.library.commonlibrary.utils;

import android.app.Activity;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class AppActivityStack {
    private static Stack<WeakReference<Activity>> activityStack = new Stack<>();
    /**
     * Changed only by increaseStartedCount and decreaseStartedCount, so the two calls must be
     * balanced for isInBackground to be correct.
     */
    private int startedCount;

    private AppActivityStack() {

    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization guarantees that happens once.
     */
    private static class AppActivityStackHolder {
        private static final AppActivityStack instance = new AppActivityStack();
    }

    public static AppActivityStack getInstance() {
        return AppActivityStackHolder.instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void push(Activity activity) {
        activityStack.add(new WeakReference<>(activity));

    }


    /**
     * 判断引用的Activity是否为指定类
     */
    private boolean isActivityOfClass(WeakReference<Activity> weakActivity, Class clazz) {
        // Compares the exact runtime class, so a subclass of clazz does not match, and a cleared
        // reference never matches.
        return weakActivity != null && weakActivity.get() != null && weakActivity.get().getClass().equals(clazz);
    }

    /**
     * Scans from index 0 and returns the earliest-pushed live instance of clazz, or null if there
     * is none; the unchecked cast throws ClassCastException at the call site if T is wrong.
     */
    public <T extends Activity> T findFirstActivity(Class clazz) {
        for (WeakReference<Activity> weakReference : activityStack) {
            if (isActivityOfClass(weakReference, clazz)) {
                return (T) weakReference.get();
            }
        }
        return null;
    }

    /**
     * Scans from the top down and returns the most recently pushed live instance.
     */
    public <T extends Activity> T findLastActivity(Class clazz) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            WeakReference<Activity> weakReference = activityStack.get(i);
            if (isActivityOfClass(weakReference, clazz)) {
                return (T) weakReference.get();
            }
        }
        return null;
    }

    private boolean isSameActivity(WeakReference<Activity> weakActivity, Activity activity) {
        // Uses identity (==), not equals.
        return weakActivity != null && weakActivity.get() != null && weakActivity.get() == activity;
    }

    /**
     * 删除指定Activity
     */
    public void remove(Activity activity) {
        for (WeakReference<Activity> weakReference : activityStack) {
            if (isSameActivity(weakReference, activity)) {
                // Only the first matching entry is removed, and the break that follows is
                // required: if the for-each iterator continued after remove, it would throw
                // ConcurrentModificationException.
                activityStack.remove(weakReference);
                break;
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOfClass(Class clazz) {
        // Finishes every live instance of clazz but leaves their entries in the stack.
        for (WeakReference<Activity> weakReference : activityStack) {
            if (isActivityOfClass(weakReference, clazz)) {
                finishActivity(weakReference.get());
            }
        }
    }

    /**
     * 关闭activity
     */
    public void finishActivity(Activity activity) {
        // Skipping an activity that is already finishing avoids calling finish() on it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    public void finishAllActivities() {
        for (WeakReference<Activity> weakReference : activityStack) {
            if (weakReference != null && weakReference.get() != null) {
                finishActivity(weakReference.get());
            }
        }
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        finishAllActivities();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * 获得当前栈顶Activity
     */
    public <T extends Activity> T getTopActivity() {
        // Looks only at the top entry, so it returns null if that activity was collected, even
        // when older live entries exist.
        if (activityStack.size() > 0 && activityStack.lastElement() != null) {
            return (T) activityStack.lastElement().get();
        }

        return null;
    }

    /**
     * 结束在第一个给定类Activity之后入栈的所有Activity
     */
    public void finishAbove(Class clazz) {
        // The scan starts at the oldest entry. For example, with a stack of [A, B, C, B],
        // finishAbove(B) matches the first B and finishes C and the second B; A and the first B
        // remain.
        boolean isAbove = false;
        for (WeakReference<Activity> current : activityStack) {
            if (isAbove) {
                if (current != null && current.get() != null) {
                    finishActivity(current.get());
                }
            } else if (isActivityOfClass(current,clazz)) {
                isAbove = true;
            }
        }
    }


    /**
     * 结束在最后一个给定类Activity之前入栈的所有Activity
     */
    public void finishBelow(Class clazz) {
        // The scan starts at the top. For example, with a stack of [A, B, C, B], finishBelow(B)
        // matches the B at the top and then finishes C, the first B and A.
        boolean isBelow = false;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            WeakReference<Activity> current = activityStack.get(i);
            if (isBelow) {
                if (current != null && current.get() != null) {
                    finishActivity(current.get());
                }
            } else if (isActivityOfClass(current,clazz)) {
                isBelow = true;
            }
        }
    }

    public void increaseStartedCount() {
        startedCount++;
    }

    public void decreaseStartedCount() {
        startedCount--;
    }

    /**
     * Also true before any activity has started; a negative count from unbalanced calls reads as
     * foreground.
     */
    public boolean isInBackground() {
        return startedCount == 0;
    }

    public boolean hasActivity(Class<?> clazz) {
        for (WeakReference<Activity> current : activityStack) {
            if (isActivityOfClass(current,clazz)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same result as findFirstActivity: the oldest live instance.
     */
    public <T extends Activity> T findActivity(Class clazz) {
        return findFirstActivity(clazz);
    }
}
