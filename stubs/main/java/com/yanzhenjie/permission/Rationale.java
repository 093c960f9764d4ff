// Stand-in for AndPermission 1.x: a request waiting while the user reads why it is asked.
package com.yanzhenjie.permission;

public interface Rationale {
    /** Asks again. */
    void resume();

    /** Gives up: the request fails. */
    void cancel();
}
