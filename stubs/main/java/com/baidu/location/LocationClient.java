// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here.
// LocationClient answers from Android's own android.location.LocationManager instead of Baidu's
// servers: the newest last-known location of any provider, else one fresh fix requested from the
// enabled providers; when there is none it answers BDLocation.TypeServerError. Address fields are
// looked up through android.location.Geocoder when the option asks for them. Listeners are called
// on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One-shot locating client. Each {@link #start()} gives every registered listener exactly one
 * answer (until {@link #stop()} is called, which drops any answer still pending); to locate again,
 * stop and start again.
 * <p>
 * The answer is, in this order: the newest last-known location over all providers; else the first
 * fix of a fresh request to the enabled providers (GPS only when
 * {@link LocationClientOption#isOpenGps()}); else, when no provider is enabled, the permission is
 * missing, or no fix arrives within {@link #TIMEOUT_MS}, a location with locType
 * {@link BDLocation#TypeServerError} and coordinates 0. A GPS fix has locType
 * {@link BDLocation#TypeGpsLocation}, any other {@link BDLocation#TypeNetWorkLocation}.
 */
public class LocationClient {

    /** How long a fresh request waits for a fix before answering TypeServerError. */
    public static final long TIMEOUT_MS = 10_000L;

    /** Runs the blocking Geocoder look-up on devices before API 33. */
    private static final ExecutorService GEOCODER_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LocationClient-geocoder");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private boolean started;
    /** Raised on every start and stop, so an answer of an earlier run is dropped. */
    private int session;
    private LocationManager pendingManager;
    private LocationListener pendingListener;
    private Runnable pendingTimeout;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final int current = ++session;

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliver(current, failure());
            return;
        }
        Location last = newestLastKnown(manager);
        if (last != null) {
            answer(current, last);
            return;
        }
        requestFreshFix(manager, current);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        session++;
        cancelFreshFix();
    }

    private Location newestLastKnown(LocationManager manager) {
        Location newest = null;
        List<String> providers;
        try {
            providers = manager.getAllProviders();
        } catch (RuntimeException e) {
            return null;
        }
        if (providers == null) {
            return null;
        }
        for (String provider : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /** Called with the lock held. */
    private void requestFreshFix(final LocationManager manager, final int current) {
        List<String> providers = new ArrayList<>();
        try {
            List<String> enabled = manager.getProviders(true);
            if (enabled != null) {
                for (String provider : enabled) {
                    if (option.isOpenGps() || !LocationManager.GPS_PROVIDER.equals(provider)) {
                        providers.add(provider);
                    }
                }
            }
        } catch (RuntimeException e) {
            providers.clear();
        }

        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (LocationClient.this) {
                    // Only the first fix of this run counts; cancelFreshFix clears pendingListener.
                    if (current != session || location == null || pendingListener != this) {
                        return;
                    }
                    cancelFreshFix();
                    answer(current, location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        boolean requested = false;
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                requested = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider cannot be used; try the others
            }
        }
        if (!requested) {
            try {
                manager.removeUpdates(listener);
            } catch (RuntimeException ignored) {
                // nothing was registered
            }
            deliver(current, failure());
            return;
        }

        pendingManager = manager;
        pendingListener = listener;
        pendingTimeout = () -> {
            synchronized (LocationClient.this) {
                if (current != session) {
                    return;
                }
                cancelFreshFix();
                deliver(current, failure());
            }
        };
        mainHandler.postDelayed(pendingTimeout, TIMEOUT_MS);
    }

    /** Called with the lock held. */
    private void cancelFreshFix() {
        if (pendingTimeout != null) {
            mainHandler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
        if (pendingManager != null && pendingListener != null) {
            try {
                pendingManager.removeUpdates(pendingListener);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        pendingManager = null;
        pendingListener = null;
    }

    private void answer(final int current, Location location) {
        final BDLocation result = new BDLocation();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);

        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(current, result);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        final double latitude = result.getLatitude();
        final double longitude = result.getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        fillAddress(result, addresses);
                        deliver(current, result);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        deliver(current, result);
                    }
                });
            } catch (RuntimeException e) {
                deliver(current, result);
            }
        } else {
            GEOCODER_EXECUTOR.execute(() -> {
                try {
                    fillAddress(result, geocoder.getFromLocation(latitude, longitude, 1));
                } catch (IOException | RuntimeException e) {
                    // the address stays empty
                }
                deliver(current, result);
            });
        }
    }

    private static void fillAddress(BDLocation target, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
            return;
        }
        Address address = addresses.get(0);
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        target.setProvince(address.getAdminArea());
        target.setCity(city);
        target.setDistrict(address.getSubLocality());
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            target.setAddrStr(address.getAddressLine(0));
        } else {
            StringBuilder line = new StringBuilder();
            for (String part : new String[]{address.getAdminArea(), city, address.getSubLocality(),
                    address.getThoroughfare(), address.getSubThoroughfare()}) {
                if (part != null) {
                    line.append(part);
                }
            }
            target.setAddrStr(line.toString());
        }
    }

    private static BDLocation failure() {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeServerError);
        return location;
    }

    /** Hands the answer to the listeners on the main thread, unless the run has ended since. */
    private void deliver(final int current, final BDLocation location) {
        mainHandler.post(() -> {
            synchronized (LocationClient.this) {
                if (current != session || !started) {
                    return;
                }
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
