// Stand-in for the NetEase NIM SDK: which of a team's messages notify this member.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Manager, Mute
}
