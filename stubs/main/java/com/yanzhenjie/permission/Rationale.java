/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): a pending request after a rationale.
 */
package com.yanzhenjie.permission;

public interface Rationale {
    void cancel();

    void resume();
}
