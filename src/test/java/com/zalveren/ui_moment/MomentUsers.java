package com.zalveren.ui_moment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The accounts the moment tests use: stored on the backend stand-in, and the one signed in on the phone. */
final class MomentUsers {

    private MomentUsers() {
    }

    /**
     * Waits for the condition while the main looper's clock moves on too, so the animations and
     * delayed posts of the lists (pull-to-refresh) run.
     */
    static boolean waitWithClock(BooleanSupplier condition, long ms) {
        return AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, ms);
    }

    /** An account stored on the backend (as registration leaves it); returns its user id. */
    static String account(String phone, String nick, String gender, String birth) {
        AccountEndpoints.User user = new AccountEndpoints.User(phone, String.valueOf(300000 + AccountEndpoints.users.size()));
        user.nickName = nick;
        user.gender = gender;
        user.birth = birth;
        AccountEndpoints.users.put(phone, user);
        return user.userId;
    }

    /** The phone is signed in as the stored user (as the app's login does), with a location fix at hand. */
    static void signIn(String userId, String nick, String gender) {
        for (AccountEndpoints.User user : AccountEndpoints.users.values()) {
            if (user.userId.equals(userId)) {
                RoomSupport.signIn(user);
                break;
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }
}
