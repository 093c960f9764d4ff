// Stand-in for the NetEase NIM SDK: makes the messages the app sends.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.MessageImpl;

import java.io.File;

/** The sender is the logged-in account; the time is set when the message is sent or saved. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    /** The picture's size is read from the file; displayName is not kept. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        MessageImpl message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.image);
        message.setAttachment(new ImageAttachment(file.getAbsolutePath(), Uri.fromFile(file).toString(),
                Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)));
        return message;
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        MessageImpl message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.audio);
        message.setAttachment(new AudioAttachment(file.getAbsolutePath(), Uri.fromFile(file).toString(), duration));
        return message;
    }

    /** A tip line; set its content before sending. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** Only good as a query anchor: a message at the given time that is never stored. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.text);
        message.setTime(time);
        return message;
    }
}
