// Stand-in for the NetEase NIM SDK: the audio format of a voice recording.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR, AAC
}
