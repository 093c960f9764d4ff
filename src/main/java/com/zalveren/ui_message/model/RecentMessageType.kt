package com.zalveren.ui_message.model

/**
 * Sets the MyLike bits; andMyLike is nonzero only when they are set.
 */
fun orMyLike(value: Int): Int = value or RecentMessageType.MyLike.value

fun andMyLike(value: Int): Int = value and RecentMessageType.MyLike.value

fun orLikeMe(value: Int): Int = value or RecentMessageType.LikeMe.value

fun andLikeMe(value: Int): Int = value and RecentMessageType.LikeMe.value

/**
 * The like relation of a conversation, one bit each: I like them, they like me.
 */
enum class RecentMessageType(val value: Int) {
    MyLike(1),
    LikeMe(2)
}
