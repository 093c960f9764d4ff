// Stand-in for the NetEase NIM SDK: the kinds of team, with the SDK's numeric values.
package com.netease.nimlib.sdk.team.constant;

/** In a Normal team every member may add members; in an Advanced team only owner and managers. */
public enum TeamTypeEnum {
    Normal(0), Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
