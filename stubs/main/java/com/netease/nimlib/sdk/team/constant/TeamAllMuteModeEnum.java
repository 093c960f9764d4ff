// Stand-in for the NetEase NIM SDK: whether the whole team is muted (part of the Team interface).
package com.netease.nimlib.sdk.team.constant;

public enum TeamAllMuteModeEnum {
    Cancel, MuteNormal, MuteALL
}
