// Stand-in for the NetEase NIM SDK: how others join the team (the stand-in's teams are all Free) (part of the Team interface).
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
