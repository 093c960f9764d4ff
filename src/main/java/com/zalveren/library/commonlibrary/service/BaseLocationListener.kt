/*
 * Base class for location listeners: subclasses must handle each location result and may react
 * when location starts or stops.
 */
package com.zalveren.library.commonlibrary.service

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

abstract class BaseLocationListener : BDAbstractLocationListener() {
    abstract fun handleLocation(bdLocation: BDLocation)

    open fun onLocationStateChanged(locationStarted: Boolean) {
    }
}
