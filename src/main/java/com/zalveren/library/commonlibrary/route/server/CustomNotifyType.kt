package com.zalveren.library.commonlibrary.route.server

/**
 * The "type_noti" values of the custom notifications sent between accounts.
 */
object CustomNotifyType {
    /** A moment of mine was reposted. */
    const val chatCustomNotiType_dynamicZhuanFa = 2
    /** A moment of mine got a comment. */
    const val chatCustomNotiType_dynamicPingLun = 3
    /** A moment of mine got a like. */
    const val chatCustomNotiType_dynamicDianZan = 4
    /** A friend was added or deleted (P2PChatActivity handles type 5). */
    const val chatCustomNotiType_friendsChange = 5
    /** A matchmaking live invitation, handed to the live module (WutaConService: 1000). */
    const val chatCustomNotiType_marriedLive = 1000
}
