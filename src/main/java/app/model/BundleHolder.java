/*
 * Pairs an unchecked integer mode, for which TYPE_LIVE and TYPE_REPLAY are the defined values,
 * with a Bundle of extras.
 */
package app.model;

import android.os.Bundle;

// 数据传递类
public class BundleHolder {
    public static final int TYPE_REPLAY = 2;
    public static final int TYPE_LIVE = 1;
    private int mode;
    private Bundle bundle;
    /**
     * The one-argument constructor leaves extras null until setExtras is called.
     */
    public BundleHolder(int mode) {
        this.mode = mode;
    }
    public int getType() {
        return mode;
    }
    public Bundle getExtras() {
        return bundle;
    }
    public void setExtras(Bundle extras) {
        bundle = extras;
    }
    public BundleHolder(int mode, Bundle bundle) {
        this.mode = mode;
        this.bundle = bundle;
    }
}
