// Stand-in for the NetEase NIM SDK: whether an added member must agree (part of the Team interface).
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NeedAuth, NoAuth
}
