// Stand-in for RxPermissions: hands the request on to Android's runtime-permission API.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.AsyncSubject;

/**
 * Headless fragment that asks the system for permissions (Fragment.requestPermissions) and emits
 * each answer from onRequestPermissionsResult on the subject waiting for that permission.
 */
public class RxPermissionsFragment extends Fragment {
    /** Subjects of permissions asked for and not yet answered, by permission name. */
    final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();
    /** The names asked for in each request still out, by request code. */
    private final Map<Integer, String[]> batches = new HashMap<>();
    private int nextCode = 1;

    public RxPermissionsFragment() {
    }

    @SuppressWarnings("deprecation")
    void ask(String[] permissions) {
        int code = nextCode;
        nextCode = nextCode >= 0xff ? 1 : nextCode + 1;
        batches.put(code, permissions);
        requestPermissions(permissions, code);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Boolean> answers = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            answers.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        String[] asked = batches.remove(requestCode);
        if (asked == null) asked = permissions;
        for (String name : asked) {
            AsyncSubject<Permission> subject = pending.remove(name);
            if (subject == null) continue;
            // A permission missing from the answer (the prompt was cancelled) counts as denied.
            boolean granted = Boolean.TRUE.equals(answers.get(name));
            boolean rationale = !granted && isAdded() && shouldShowRequestPermissionRationale(name);
            subject.onNext(new Permission(name, granted, rationale));
            subject.onComplete();
        }
    }
}
