package com.brirovio.sina.libcommon.videohelper;

/**
 * Stand-in for FaceUnity's licence file (the authentication package issued to a licensee, not in
 * the tree): it holds no key, so the SDK's set-up is refused.
 */
public class AuthPack {

    public static byte[] getData() {
        return new byte[0];
    }
}
