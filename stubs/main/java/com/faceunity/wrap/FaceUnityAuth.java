/*
 * Stand-in for the FaceUnity authentication data issued to a licensee (not in the tree): it hands
 * on the licence stand-in AuthPack, which holds no key, so the SDK's set-up is refused.
 */
package com.faceunity.wrap;

import com.brirovio.sina.libcommon.videohelper.AuthPack;

public class FaceUnityAuth {

    public static byte[] getAuthData() {
        return AuthPack.getData();
    }
}
