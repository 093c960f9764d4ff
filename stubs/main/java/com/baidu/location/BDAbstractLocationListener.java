// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here.
// BDAbstractLocationListener is what a LocationClient calls back, on the main thread, with each
// answer.
package com.baidu.location;

/**
 * Receives the answers of a {@link LocationClient} it is registered with. Every answer arrives on
 * the main thread; a failed one carries {@link BDLocation#TypeServerError} as its locType.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
