// Stand-in for the NetEase NIM UIKit: how a chat screen sends what its input parts produce.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

public interface ModuleProxy {
    /** A finished voice recording; duration in milliseconds. */
    boolean sendMessage(File file, long duration, RecordType type);
}
