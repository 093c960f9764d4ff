/*
 * Binds an audio chat message to its list item. It looks up the bubble's views, sizes the bubble
 * from the clip's duration, shows the duration and the unread dot, and keeps the play icon in step
 * with the MessageAudioControl player. The duration label's tag holds the bound message's uuid,
 * and playListener only changes the views while mIMMessage's uuid still equals that tag. A click
 * switches to the animated icon and asks the player to start after PLAY_DELAY with playListener.
 * On each rebind, syncPlayState attaches or detaches that listener depending on whether this
 * message is the one playing.
 */
package com.zalveren.ui_message.chat.holder

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.business.session.audio.MessageAudioControl
import com.netease.nim.uikit.common.audioplayer.BaseAudioControl
import com.netease.nim.uikit.common.audioplayer.Playable
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.ui_message.R

class MsgAudioHolder(view: View) : BaseMsgHolder(view) {

    private lateinit var audioPlayLayout: ConstraintLayout

    private lateinit var audioPlayView: View

    private lateinit var durationLabel: TextView

    private lateinit var unreadIndicator: ImageView

    private val audioControl: MessageAudioControl = MessageAudioControl.getInstance(view.context)

    /**
     * Every callback first checks isTagMatching, so a reused holder now showing another message
     * ignores the clip it started.
     */
    private val playListener: BaseAudioControl.AudioControlListener =
        object : BaseAudioControl.AudioControlListener {
            override fun onAudioControllerReady(playable: Playable) {
                if (mIMMessage.uuid.isTagMatching()) {
                    startPlayAnim()
                }
            }

            override fun onEndPlay(playable: Playable) {
                if (mIMMessage.uuid.isTagMatching()) {
                    setDurationText(playable.duration)
                    stopPlayAnim()
                }
            }

            override fun updatePlayingProgress(playable: Playable, curPosition: Long) {
                if (mIMMessage.uuid.isTagMatching()) {
                    // Progress beyond the clip's duration is dropped, so the label never counts
                    // past the clip length.
                    if (curPosition > playable.duration) {
                        return
                    }
                    setDurationText(curPosition)
                }
            }
        }

    override val msgViewId: Int
        get() = R.id.con_audio_play

    /**
     * The receiver, a message uuid, is compared with the tag set in convertHolder; an empty uuid
     * never matches.
     */
    private fun String.isTagMatching(): Boolean {
        val destination = durationLabel.tag.toString()
        return !TextUtils.isEmpty(this) && this == destination
    }


    /**
     * The dot shows only on received messages whose attachment finished transferring and whose
     * status is not read, unless the UI kit option disables it; sent messages leave the indicator
     * as it was.
     */
    private fun updateUnreadState(message: IMMessage) {
        if (isReceivedMessage) {
            val status: MsgStatusEnum = message.status
            val attStatus: AttachStatusEnum = message.attachStatus
            if (!NimUIKitImpl.getOptions().disableAudioPlayedStatusIcon && isReceivedMessage && attStatus == AttachStatusEnum.transferred && status != MsgStatusEnum.read) {
                unreadIndicator.visibility = View.VISIBLE
            } else {
                unreadIndicator.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the resting icon for the bubble's side; stopPlayAnim calls this after stopping an
     * animation.
     */
    private fun setIdlePlayIcon() {
        if (isReceivedMessage) {
            audioPlayView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3)
        } else {
            audioPlayView.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3)
        }
    }

    private fun setPlayIcon() {
        if (isReceivedMessage) {
            audioPlayView.setBackgroundResource(R.drawable.nim_audio_animation_list_left)
        } else {
            audioPlayView.setBackgroundResource(R.drawable.nim_audio_animation_list_right)
        }
    }

    /**
     * Does nothing unless the background is an AnimationDrawable, so setPlayIcon must run first.
     */
    private fun startPlayAnim() {
        val drawable: Drawable? = audioPlayView.background
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    /**
     * The idle icon is set only when an animation was present; any other background is left
     * unchanged.
     */
    private fun stopPlayAnim() {
        val drawable: Drawable? = audioPlayView.background
        if (drawable is AnimationDrawable) {
            drawable.stop()
            setIdlePlayIcon()
        }
    }

    /**
     * Views are looked up on every bind because the holder is reused. The tag is set before
     * syncPlayState so that listener checks see the new uuid. The attachment must be an
     * AudioAttachment, or the cast throws.
     */
    override fun convertHolder(helper: BaseViewHolder, msg: IMMessage) {
        val view = helper.itemView
        audioPlayLayout=view.findViewById(R.id.con_audio_play)
        audioPlayView=view.findViewById(R.id.iv_audio_play)
        durationLabel=view.findViewById(R.id.message_item_audio_duration)
        unreadIndicator=view.findViewById(R.id.message_item_unread_indicator)
        durationLabel.tag = mIMMessage.uuid
        val audioAttachment = msg.attachment as AudioAttachment
        syncPlayState(msg, audioAttachment)
        setAudioMsgWidth(audioAttachment)

        showDuration(audioAttachment)
        updateUnreadState(msg)
    }

    /**
     * Duration is in ms. For example, 15000 ms gives 15/30*0.34+0.16 = 0.33 of the parent's width,
     * and 0 ms gives 0.16. The 0.50 cap is reached at 30 s. The parent's constraints are cloned,
     * only this view's width is changed, and the result is reapplied.
     */
    private fun setAudioMsgWidth(audioAttachment: AudioAttachment) {
        //计算bubbleView的长度
        var weight: Float = ((audioAttachment.duration) / 1000f / 30f) * 0.34f + 0.16f
        if (weight > 0.50f) weight = 0.50f
        "setAudioMsgWidth: weight = $weight"
        ConstraintSet().let {
            it.clone(audioPlayLayout.parent as ConstraintLayout)
            // A width of 0 (match constraints) is required for the percent width to take effect.
            it.constrainWidth(R.id.con_audio_play, 0)
            it.constrainPercentWidth(R.id.con_audio_play, weight)
            it.applyTo(audioPlayLayout.parent as ConstraintLayout)
        }
    }

    /**
     * Hiding the dot here only changes the view; this method does not change the message status.
     */
    override fun onMsgItemClick(msg: IMMessage) {
        super.onMsgItemClick(msg)
        setPlayIcon()
        if (msg.status != MsgStatusEnum.read) {
            unreadIndicator.visibility = View.GONE
        }
        audioControl.startPlayAudioDelay(PLAY_DELAY, msg, playListener)
        audioControl.setEarPhoneModeEnable(false)
    }

    /**
     * When this message is not playing, the listener is detached only if it is this holder's own,
     * so another holder's listener stays in place, and the label resets to the full duration. When
     * it is playing, the listener is reattached so progress reaches the rebound views.
     */
    private fun syncPlayState(message: IMMessage, attachment: AudioAttachment) {
        val duration = attachment.duration
        if (!isPlayingMessage(audioControl, message)) {
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener() == playListener) {
                audioControl.changeAudioControlListener(null)
            }
            setDurationText(duration)
            stopPlayAnim()
        } else {
            audioControl.changeAudioControlListener(playListener)
            setPlayIcon()
            startPlayAnim()
        }
    }

    /**
     * Returns false when nothing is playing; otherwise compares the player's current message with
     * isTheSame.
     */
    private fun isPlayingMessage(
        audioControl: MessageAudioControl, message: IMMessage
    ): Boolean {
        val playingAudio: IMMessage? = audioControl.playingAudio
        return if (playingAudio != null) {
            val playingAudio: IMMessage? = audioControl.playingAudio
            playingAudio?.isTheSame(message) == true
        } else false
    }

    /**
     * Milliseconds are converted to seconds by TimeUtil and shown with a trailing double quote,
     * such as 12"; a negative result clears the label.
     */
    private fun setDurationText(progress: Long) {
        val duration: Long = TimeUtil.getSecondsByMilliseconds(progress)
        if (duration >= 0) {
            durationLabel.text = "$duration\""
        } else {
            durationLabel.text = ""
        }
    }

    private fun showDuration(attachment: AudioAttachment) {
        setDurationText(attachment.duration)
    }


    /**
     * PLAY_DELAY is passed to startPlayAudioDelay on every click; playDelay exposes it read-only.
     */
    companion object {
        private var PLAY_DELAY = 500

        val playDelay: Int
            get() = PLAY_DELAY
    }
}
