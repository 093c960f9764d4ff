package com.zalveren.ui_moment.moment

/** What a dynamic_msg_comment request did: a comment, a sub-comment, a reply, or a deletion. */
enum class CommentEnum {
    COMMENT, SUB_COMMENT, REPLY_COMMENT, DELETE_COMMENT
}
