// Stand-in for the NetEase NIM SDK: read receipts of a team message (the stand-in tracks none).
package com.netease.nimlib.sdk.msg.model;

public class TeamMsgAckInfo {
}
