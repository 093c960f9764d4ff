/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): asked to explain a request again.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
