package com.zalveren.library.commonlibrary.service

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.zalveren.library.commonlibrary.utils.PermissionUtils

/**
 * One-shot locating on top of the Baidu [LocationClient].
 *
 * Each call ends in exactly one callback on the main thread: [BaseLocationListener.onReceiveLocation]
 * with a real fix (locType [BDLocation.TypeGpsLocation] or [BDLocation.TypeNetWorkLocation]), or
 * else [BaseLocationListener.handleLocation] with the fallback location
 * ([DEFAULT_LONGITUDE], [DEFAULT_LATITUDE], empty address), which the rest of the app shows as
 * "maybe on Mars". Before locating, [BaseLocationListener.onLocationStateChanged] is told whether
 * the phone's location services are on.
 *
 * Requests are keyed by a tag: a new request with the tag of one still running stops the older
 * one, whose listener then hears nothing.
 */
class LocationService private constructor() {

    companion object {
        /** Fallback coordinates, the ones the app treats as an unknown ("Mars") location. */
        const val DEFAULT_LONGITUDE = 116.2317
        const val DEFAULT_LATITUDE = 39.5427

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /** Running clients by tag; only touched on the main thread. */
        private val clients = HashMap<String, LocationClient>()

        /**
         * Locates for a screen, asking the user first when needed: when the location permission is
         * missing or location services are off, the permission / settings prompts of
         * [PermissionUtils.ensureLocationEnabled] are shown, and a refusal gives the fallback
         * location. (Choosing "go to settings" in the location-services prompt ends the request
         * without a callback, as that prompt reports nothing for it.) The answer carries address
         * fields (province, city, district).
         *
         * The tag is the activity's class name, so a screen asking again replaces its own request.
         */
        fun requestLocation(activity: Activity, listener: BaseLocationListener) {
            val tag = activity.javaClass.name
            if (activity !is FragmentActivity ||
                (hasLocationPermission(activity) && PermissionUtils.isLocationEnabled(activity))
            ) {
                // Without a FragmentActivity there is no prompt to show; a missing permission makes
                // the client answer a failure, which gives the fallback location.
                startLocation(activity, listener, tag, true)
                return
            }
            PermissionUtils.ensureLocationEnabled(activity, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    startLocation(activity, listener, tag, true)
                }

                override fun onFailed() {
                    runOnMain {
                        listener.onLocationStateChanged(PermissionUtils.isLocationEnabled(activity))
                        listener.handleLocation(defaultLocation())
                    }
                }
            })
        }

        /**
         * Locates without prompting the user.
         *
         * @param tag identifies the request; a running request with the same tag is replaced.
         * @param needAddress whether the answer gets its address fields (province, city, ...).
         * @param option adjusts the client option after the defaults (GPS on, [needAddress]) are set.
         */
        fun startLocation(
            context: Context,
            listener: BaseLocationListener,
            tag: String = context.javaClass.name,
            needAddress: Boolean = false,
            option: (LocationClientOption) -> Unit = {}
        ) {
            val appContext = context.applicationContext ?: context
            runOnMain {
                listener.onLocationStateChanged(PermissionUtils.isLocationEnabled(appContext))

                clients.remove(tag)?.stop()
                val clientOption = LocationClientOption().apply {
                    setOpenGps(true)
                    setIsNeedAddress(needAddress)
                }
                option(clientOption)

                val client = LocationClient(appContext)
                client.setLocOption(clientOption)
                client.registerLocationListener(object : BDAbstractLocationListener() {
                    override fun onReceiveLocation(location: BDLocation?) {
                        client.unRegisterLocationListener(this)
                        client.stop()
                        if (clients[tag] === client) {
                            clients.remove(tag)
                        }
                        if (location != null && isFix(location)) {
                            listener.onReceiveLocation(location)
                        } else {
                            listener.handleLocation(defaultLocation())
                        }
                    }
                })
                clients[tag] = client
                client.start()
            }
        }

        /**
         * [startLocation] for a fragment, with the fragment's class name as default tag. A fragment
         * that is not attached gets no callback.
         */
        fun startLocation(
            fragment: Fragment,
            listener: BaseLocationListener,
            tag: String = fragment.javaClass.name,
            needAddress: Boolean = false,
            option: (LocationClientOption) -> Unit = {}
        ) {
            val context = fragment.context ?: return
            startLocation(context, listener, tag, needAddress, option)
        }

        private fun isFix(location: BDLocation): Boolean =
            location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation

        private fun defaultLocation(): BDLocation = BDLocation().apply {
            longitude = DEFAULT_LONGITUDE
            latitude = DEFAULT_LATITUDE
            locType = BDLocation.TypeServerError
        }

        private fun hasLocationPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        private fun runOnMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
            } else {
                mainHandler.post(block)
            }
        }
    }
}
