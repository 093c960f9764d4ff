package com.zalveren.ui_base.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Objects;

/** What the login tests do as the user: open the screens, type, tap, read the SMS. */
final class LoginScreens {

    private LoginScreens() {
    }

    /** Home, logged out, with a location fix at hand. */
    static FragmentActivity start() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        LoginManager.getInstance().clearLoginInfo();
        return home;
    }

    /** Opens a route from a screen, as the app's callers do. */
    static FragmentActivity open(Activity from, String path, String... extras) {
        Postcard postcard = ARouter.getInstance().build(path);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            postcard.withString(extras[i], extras[i + 1]);
        }
        postcard.navigation(from);
        return next();
    }

    /** The screen the app starts next, opened. */
    static FragmentActivity next() {
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull("no screen was opened", intent);
        return (FragmentActivity) AppDriver.open(intent).get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        AppDriver.waitFor(() -> true, 0);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The SMS code the phone receives next after `before` (null: the first one). */
    static String sms(String phone, String before) {
        AppDriver.waitFor(() -> AccountEndpoints.lastSms(phone) != null && !Objects.equals(AccountEndpoints.lastSms(phone), before), 30_000);
        String code = AccountEndpoints.lastSms(phone);
        assertNotNull("no SMS reached " + phone, code);
        return code;
    }

    /** Types a code into the four boxes of the code screen. */
    static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.verifCode1, R.id.verifCode2, R.id.verifCode3, R.id.verifCode4};
        for (int i = 0; i < 4; i++) {
            type(screen, boxes[i], code.substring(i, i + 1));
        }
    }

    /** Fills in the "perfect info" window that a new phone gets, and submits it. */
    static void fillProfile(FragmentActivity screen, String nickname) {
        AppDriver.waitFor(() -> perfectWindow(screen) != null, 30_000);
        DialogFragment window = perfectWindow(screen);
        assertNotNull("no profile window", window);
        View view = window.requireView();
        ((TextView) view.findViewById(R.id.perfectNickname)).setText(nickname);
        ((RadioButton) view.findViewById(R.id.perfectFemale)).setChecked(true);
        view.findViewById(R.id.perfectSubmit).performClick();
    }

    static DialogFragment perfectWindow(FragmentActivity screen) {
        DialogFragment window = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("perfect");
        return window != null && window.getView() != null ? window : null;
    }
}
