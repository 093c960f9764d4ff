/*
 * Finds the current process's name and answers whether it is the app's main process, or whether a
 * process named after the package is running. The name is read first from /proc/<pid>/cmdline.
 * Only if that read throws does the code fall back to polling ActivityManager's running-process
 * list every 100 ms until an entry with this pid appears. The main-process check compares the name
 * with the package name, because Android names the default process after the package.
 */
package com.zalveren.library.commonlibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;

/**
 * Process utils.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }


    public static String getProcessName(Context context) {
        String procName = readProcessNameFromCmdline();
        // procName is null only when the cmdline read threw; an empty name is returned as is.
        if (procName == null) {
            procName = waitForProcessName(context);
        }
        return procName;
    }

    /**
     * Polls the running processes until the current process name is found.
     */
    private static String waitForProcessName(Context context) {
        // Blocks the calling thread for as long as no entry with this pid is listed. Returns null
        // if the activity service is missing or if the thread is interrupted.
        final ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        String processName = null;
        while (TextUtils.isEmpty(processName)) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.pid == Process.myPid()) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers higher up can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }


    public static boolean isMainProcess(Context context) {
        if (context == null){
            return false;
        }
        // For example, with package com.example.app, the process "com.example.app" is the main
        // process, but "com.example.app:push" is not.
        String packageName = context.getApplicationContext().getPackageName();
        String processName = ProcessUtils.getProcessName(context);

        return packageName.equals(processName);
    }


    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }


    /**
     * Matches only a process named exactly after the package, so secondary processes such as
     * "pkg:remote" do not count.
     */
    public static boolean isAppProcessRunning(Context context) {
        if (context == null){
            return false;
        }

        String packageName = context.getPackageName();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null){
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null){
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses){
                    if (processInfo.processName.equals(packageName)){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Process name from cmdline string.
     */
    private static String readProcessNameFromCmdline() {
        BufferedReader reader = null;
        String processName = null;
        try {
            // cmdline holds NUL-separated arguments; ISO-8859-1 maps each byte to exactly one
            // char.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid() + "/" + "cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // Stops at the first NUL (read returns 0) or at end of stream (-1), so only the first
            // argument, the process name, is kept; an empty file yields "" rather than null.
            while ((c = reader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            processName = processNameBuilder.toString();
        } catch (Exception e) {
            processName = null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }
}
