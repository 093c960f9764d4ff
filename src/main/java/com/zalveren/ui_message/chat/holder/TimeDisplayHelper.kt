/*
 * Decides for each list position whether a chat message shows a timestamp, and remembers that
 * decision by message uuid. setMessages must run before shouldShowTime: data is lateinit, and the
 * previous message is looked up in it by position. Only the list reference is stored, not a copy.
 * Each shouldShowTime call records its answer through markTimeShown, and hasShownTime reads that
 * record back, so it reflects the latest decision for that uuid. All of this state lives in a
 * singleton object shared by every caller.
 */
package com.zalveren.ui_message.chat.holder

import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

object TimeDisplayHelper {
    private lateinit var data : List<IMMessage>
    /**
     * Holds the uuids whose latest decision was to show the time. A later decision to hide the
     * time removes the uuid.
     */
    private val timeShownUuids = HashSet<String>()

    private fun isChatRoomOrNotice(message: IMMessage): Boolean {
        return message.sessionType == SessionTypeEnum.ChatRoom ||
                message.msgType == MsgTypeEnum.notification
    }

    fun setMessages(data: MutableList<out IMMessage>) {
        this.data = data
    }

    fun shouldShowTime(message: IMMessage, position: Int): Boolean {
        if (isChatRoomOrNotice(message)) {
            markTimeShown(message, false)
            return false
        }

        // At position 0 the index is -1, so getOrNull returns null and the first item shows its
        // time.
        val prevMessage = data.getOrNull(position - 1)
        if (prevMessage == null) {
            markTimeShown(message, true)
            return true
        }

        val interval = message.time - prevMessage.time
        val displayInterval = NimUIKitImpl.getOptions().displayMsgTimeWithInterval

        return when {
            // Identical timestamps show the time, even though 0 is below any positive
            // displayInterval.
            interval == 0L -> true.also { markTimeShown(message, true) }
            // With displayInterval 300000 and messages 60000 apart, the time is hidden. A gap of
            // 300000 or more shows it.
            interval < displayInterval -> false.also { markTimeShown(message, false) }
            else -> true.also { markTimeShown(message, true) }
        }
    }

    fun hasShownTime(message: IMMessage): Boolean {
        return timeShownUuids.contains(message.uuid)
    }

    private fun markTimeShown(message: IMMessage, shown: Boolean) {
        if (shown) timeShownUuids.add(message.uuid) else timeShownUuids.remove(message.uuid)
    }
}
