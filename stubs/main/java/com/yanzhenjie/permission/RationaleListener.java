// Stand-in for AndPermission 1.x: told when the user should first read why a permission is asked.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
