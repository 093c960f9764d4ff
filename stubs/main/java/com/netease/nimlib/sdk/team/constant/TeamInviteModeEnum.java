// Stand-in for the NetEase NIM SDK: who may add members (part of the Team interface).
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
