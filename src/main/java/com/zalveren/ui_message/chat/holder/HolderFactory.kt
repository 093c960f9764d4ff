/*
 * Maps each chat message to an integer layout key, then inflates the matching list-item view and
 * holder class. The init block fills one shared key-to-layout table. registerHolderType installs
 * MsgTypeDelegate on a BaseQuickAdapter and registers every table entry, so each key that
 * getItemType returns needs an entry in that table. getMsgHolder uses the same key to pick both
 * the layout and the holder class. Adding a message kind therefore means adding a key constant, a
 * table entry and a when branch together.
 */
package com.zalveren.ui_message.chat.holder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.ui_message.R

/**
 * Layout keys: a received message uses its raw msgType value and a sent one adds RIGHT_TYPE, so
 * received text is 0 and sent text is 100. A custom message of either direction uses CUSTOM.
 */
object HolderFactory {
    private const val NOTICE = 5
    private const val LEFT_TEXT = 0
    private const val LEFT_IMAGE = 1
    private const val LEFT_AUDIO = 2
    private const val RIGHT_TYPE = 100
    private const val RIGHT_TEXT = LEFT_TEXT + RIGHT_TYPE
    private const val RIGHT_IMAGE = LEFT_IMAGE + RIGHT_TYPE
    private const val RIGHT_AUDIO = LEFT_AUDIO + RIGHT_TYPE
    private const val CUSTOM = 105

    /**
     * Filled once in init and only read afterwards, by registerHolderType and getMsgHolder. A key
     * missing here gets no registered layout.
     */
    private val mLayouts: SparseArray<Int> = SparseArray()

    init {
        mLayouts.put(NOTICE, R.layout.message_item_notice_message)
        mLayouts.put(CUSTOM, R.layout.message_item_custom_message)
        mLayouts.put(LEFT_TEXT, R.layout.message_item_left_text_message)
        mLayouts.put(LEFT_IMAGE, R.layout.message_item_left_image_view)
        mLayouts.put(LEFT_AUDIO, R.layout.message_item_left_audio_view)
        mLayouts.put(RIGHT_TEXT, R.layout.message_item_right_text_message)
        mLayouts.put(RIGHT_IMAGE, R.layout.message_item_right_image_view)
        mLayouts.put(RIGHT_AUDIO, R.layout.message_item_right_audio_view)
    }

    fun registerHolderType(baseQuickAdapter: BaseQuickAdapter<IMMessage, BaseMsgHolder>) {
        // The delegate has to be installed first, because the registrations below go onto the
        // instance read back from the adapter.
        baseQuickAdapter.setMultiTypeDelegate(MsgTypeDelegate())
        val multiTypeDelegate = baseQuickAdapter.multiTypeDelegate
        // SparseArray is iterated by index, which visits keys in ascending order. Each key is
        // registered with the layout stored for it.
        for (i in 0 until mLayouts.size()) {
            multiTypeDelegate.registerItemType(mLayouts.keyAt(i), mLayouts.valueAt(i))
        }
    }

    class MsgTypeDelegate : MultiTypeDelegate<IMMessage>() {
        // Sent messages use the message type value shifted by RIGHT_TYPE
        override fun getItemType(entity: IMMessage): Int {
            val typeValue = (entity.msgType)!!.value
            // This check runs before the direction shift, so a custom message maps to CUSTOM
            // whatever its direction.
            if (entity.msgType == MsgTypeEnum.custom) return CUSTOM
            // A received message with type value 2 keeps key 2 (LEFT_AUDIO). The same type sent
            // becomes 102 (RIGHT_AUDIO).
            return if (isReceivedMessage(entity)) typeValue else typeValue + RIGHT_TYPE
        }
    }

    fun isReceivedMessage(message: IMMessage): Boolean {
        // Only MsgDirectionEnum.In counts as received. Every other direction is treated as sent.
        return message.direct == MsgDirectionEnum.In
    }


    fun getMsgHolder(inflater: LayoutInflater, parent: ViewGroup, msgType: Int): BaseMsgHolder {
        // Unregistered types fall back to the custom message layout
        val layoutRes = mLayouts.get(msgType, mLayouts[CUSTOM])
        // attachToRoot is false, so parent only supplies layout params and the adapter attaches
        // the view itself.
        val itemView = inflater.inflate(layoutRes, parent, false)
        // The holder class is chosen from the key separately from the layout lookup. NOTICE,
        // CUSTOM and any unlisted key all get MsgNotice.
        return when (msgType) {
            LEFT_TEXT, RIGHT_TEXT -> MsgTextHolder(itemView)
            LEFT_IMAGE, RIGHT_IMAGE -> MsgImageHolder(itemView)
            LEFT_AUDIO, RIGHT_AUDIO -> {
                MsgAudioHolder(itemView)
            }
            else -> {
                MsgNotice(itemView)
            }
        }
    }
}
