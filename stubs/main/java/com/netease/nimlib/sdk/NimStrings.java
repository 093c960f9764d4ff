// Stand-in for the NetEase NIM SDK: the texts the SDK shows (in its notifications).
package com.netease.nimlib.sdk;

/** The stand-in shows no texts of its own, so this holds nothing. */
public class NimStrings {
}
