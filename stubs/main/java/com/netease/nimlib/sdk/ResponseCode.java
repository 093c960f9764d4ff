// Stand-in for the NetEase NIM SDK: the result codes the stand-in answers with.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    /** Done. */
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token. */
    public static final int RES_EUIDPASS = 302;
    /** Not logged in, or not allowed. */
    public static final int RES_FORBIDDEN = 403;
    /** No such account, message or request. */
    public static final int RES_ENONEXIST = 404;
    /** The team is full. */
    public static final int RES_ETEAM_LIMIT = 801;
    /** Only the owner (or a manager) may do this in the team. */
    public static final int RES_ETEAM_NO_PERMISSION = 802;
    /** No such team. */
    public static final int RES_ETEAM_ENOTEXIST = 803;
    /** The account is not a member of the team. */
    public static final int RES_ETEAM_NOT_MEMBER = 804;
    /** The account is already a member of the team. */
    public static final int RES_ETEAM_ALREADY_IN = 809;
    /** Delivered through RequestCallbackWrapper when the request threw. */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
