// Stand-in for the NetEase NIM SDK: who may change the team's profile (part of the Team interface).
package com.netease.nimlib.sdk.team.constant;

public enum TeamUpdateModeEnum {
    Manager, All
}
