// Stand-in for the NetEase NIM SDK: the team fields that can be set on create and update.
package com.netease.nimlib.sdk.team.constant;

/** Values are Strings. Ext_Server is the free text the app server keeps (the app stores JSON). */
public enum TeamFieldEnum {
    Name, ICON, Introduce, Ext_Server
}
