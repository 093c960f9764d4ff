/*
 * Turns chat messages into styled, clickable Android text and renders level-number badge bitmaps.
 * buildChatSpannable assembles one string in a fixed order: a prefix, one space for each badge
 * that exists, the sender nickname, an optional "to" fragment, the content, and trailing padding.
 * It then places colour, image and click spans on those offsets, so every span position comes from
 * the lengths of the pieces before it. buildContentAsync runs that build on TaskExecutor and posts
 * the result to a Handler; bindSpannableText makes the clickable spans respond to taps.
 * createNumberBitmap caches badge bitmaps in a soft-reference map and as PNG files, drawing them
 * only when neither cache has one.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.TaskExecutor;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ChatTextUtils {
    private static final int DEFAULT_LEVEL_SIZE = 30;
    private static final int AVATAR_SIZE = 32;
    /**
     * Size in dp of the manage, xiaoshou, lianghao and coin-level icons.
     */
    private static final int SMALL_ICON_SIZE = 15; // 管理图标尺寸
    /**
     * Size in dp of the guizu icon, the only badge drawn slightly larger.
     */
    private static final int MEDIUM_ICON_SIZE = 16;
    private static final int BADGE_ICON_SIZE = 16;
    /**
     * Size in dp of the square gift icon, and the width of the like icon.
     */
    private static final int GIFT_ICON_SIZE = 20;  //送礼物尺寸
    /**
     * Height in dp of the like icon, which is drawn 20 wide by 16 high.
     */
    private static final int TINY_ICON_SIZE = 16;
    /**
     * Level threshold in createNumberBitmap: levels from this value up get their text shifted 5 px
     * to the right.
     */
    private static final int MAX_LEVEL_COUNT = 10;
    /**
     * Gift bitmaps keyed by gift id. SoftReference lets the GC reclaim them under memory pressure,
     * so a lookup is a hit only when the entry and its referent both exist.
     */
    private static HashMap<Integer, SoftReference<Bitmap>> giftBitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
    /**
     * Level-badge bitmaps keyed by the same name as their PNG file. Created lazily by
     * createNumberBitmap and kept to at most 8 entries.
     */
    static Map<String, SoftReference<Bitmap>> bitmapCache;
    public static final int MSG_PREPARE = 1000;
    /**
     * The what value buildContentAsync posts once a message is ready; message.obj carries the
     * InfoMsg.
     */
    public static final int MSG_SPANNABLE_READY = 1001;

    /**
     * Returns the display text for one message. The text is null only if an exception happens
     * before it is built. The steps are: fetch badges, pick the colour and fragments by chat type,
     * build the string, then add spans. Every span offset is a sum of fragment lengths, so any
     * change to a fragment moves the spans after it.
     */
    public static SpannableString buildChatSpannable(final Context context, final InfoMsg infoMsg, final OnSpanClickListener listener) {
        SpannableString spannable = null;
        HashMap<Integer, Drawable> drawMap = new HashMap<Integer, Drawable>();
        Drawable drawableXiaoshou = null;
        Drawable drawableGuizu = null;
        Drawable drawableLianghao = null;
        Drawable drawableManage = null;
        // Badges are looked up only when the message carries room data, always by the sender id.
        // Any lookup may return null, and a null badge reserves no character below.
        UserLiveInRoom liveInRoom = infoMsg.getUserLiveInRoom();
        if (liveInRoom != null) {
            long userId = infoMsg.getAi64From();
            drawableXiaoshou = BadgeResolver.getInstance(context).getXiaoShouIcon(userId);
            drawMap.put(0, drawableXiaoshou);
            drawableGuizu = BadgeResolver.getInstance(context).getGuiZuVcIcon(userId);
            drawMap.put(1, drawableGuizu);
            drawableLianghao = BadgeResolver.getInstance(context).getLiangHaoIcon(userId);
            drawMap.put(2, drawableLianghao);
            drawableManage = BadgeResolver.getInstance(context).getManageIcon(userId);
            drawMap.put(3, drawableManage);
        }
        String fromNickName = infoMsg.getStrNickName();
        String toNickName = infoMsg.getStrNickNameTo();
        long fromId = infoMsg.getAi64From();
        long toId = infoMsg.getAi64To();
        int levelRes = infoMsg.getnLevelRes();
        String levelNum = "";
        int type = infoMsg.getLevelIconType();
        int isub = infoMsg.getLevel();
        int baseLevel = infoMsg.getBaseLevel();
        int chatType = infoMsg.getByChatType();
        // For live (1), marquee (-2) and combo-gift (-1) messages both nicknames are cleared, so
        // only the content and its decorations are shown.
        switch (chatType) {
            case 1:
                fromNickName = "";
                toNickName = "";
                break;
            case -2: // 走马灯
            case -1: // 连送
                fromNickName = "";
                toNickName = "";
                break;

            case -4: // 系统消息
                if (isub >= 0 && isub <= 9) {
                    levelNum = "" + isub;
                } else if (isub > 9) {
                    levelNum = "" + isub;
                }
                break;
            case -3: // 赞 飘心
                if (isub >= 0 && isub <= 9) {
                    levelNum = "" + isub;
                } else if (isub > 9) {
                    levelNum = "" + isub;
                }
                break;
            case 0: // 聊天消息
            case 2: // 弹幕
                if (isub >= 0 && isub <= 9) {
                    levelNum = "" + isub;
                } else if (isub > 9) {
                    levelNum = "" + isub;
                }
                break;
            default:
                break;
        }

        String content = infoMsg.getApszContent();
        int giftId = infoMsg.getGiftId();

        // An image span replaces exactly one character. Each badge that exists therefore reserves
        // a single space, and a missing one reserves nothing. The lengths of these strings are
        // later used to find each badge's index.
        String drawableXiaoshouStr = "";
        if (drawableXiaoshou != null) {
            drawableXiaoshouStr = " ";
        }
        String drawableGuizuStr = "";
        if (drawableGuizu != null) {
            drawableGuizuStr = " ";
        }
        String drawableLianghaoStr = "";
        if (drawableLianghao != null) {
            drawableLianghaoStr = " ";
        }
        //管理图标
        String drawableManageStr = "";
        if (drawableManage != null) {
            drawableManageStr = " ";
        }
        String levelIconStr = " ";
        int COLOR = 0;
        String nickName = "";
        String to = "";
        String toNickNameFormat = "";
        String blank = "  ";
        // Chooses the content colour and the text fragments around the nicknames for each chat
        // type.
        switch (chatType) {
            // System messages put a text label in front of the badges, and a "to" string between
            // the sender and the target nickname. This is the only type that keeps toNickName, and
            // the only one that gets a target-name span.
            case -4: // 系统消息
                COLOR = context.getResources().getColor(R.color.talk_green_xitongxiaoxi);
                levelIconStr = context.getString(R.string.msg_system);
                nickName = " " + fromNickName;
                to = context.getString(R.string.msg_to);
                toNickNameFormat = "";
                blank = "  ";
                break;
            // For likes, the nickname gets a trailing space and there is no target. The content is
            // followed by two spaces plus the final space, and the like icon replaces that final
            // space.
            case -3:
                COLOR = context.getResources().getColor(R.color.white);
                levelIconStr = "";
                nickName = " " + fromNickName + " ";
                to = "";
                toNickNameFormat = "";
                toNickName = "";
                blank = "  ";
                break;
            case -2: // 走马灯
            case -1: // 连送
                COLOR = context.getResources().getColor(R.color.talk_zise_xitongxiaoxi);
                levelIconStr = "";
                nickName = "";
                to = "";
                toNickNameFormat = "";
                blank = "";
                break;

            case 0: // 聊天消息
            case 2: // 弹幕

                // Enter-room notices use their own colour and no separator. Ordinary chat appends
                // a full-width colon to the nickname.
                if( infoMsg.isIfEnterRoom()){
                    COLOR = context.getResources().getColor(R.color.talk_enter_room);
                    levelIconStr = "";
                    nickName = " " + fromNickName;
                    to = "";
                    toNickNameFormat = "";
                    blank = "";
                }
                else{
                    COLOR = context.getResources().getColor(R.color.white);
                    levelIconStr = "";
                    nickName = " " + fromNickName + "：";
                    to = "";
                    toNickNameFormat = "";
                    blank = "";
                }

                // 发给自己的消息：把开头的 @昵称 替换成提示文字
                if (toId == AppKernelManager.localUser.getAiUserId()) {

                    String nickTo = "@" + AppKernelManager.localUser.getApszNickName();

                    if (content.indexOf(nickTo) == 0) {
                        content = context.getString(R.string.toyou) + content.substring(nickTo.length(), content.length());
                        COLOR = context.getResources().getColor(R.color.sendtome);
                    }
                }
                toNickName = "";

                break;
            case 1:
                COLOR = context.getResources().getColor(R.color.talk_zise_zhiboxiaoxi);
                levelIconStr = "";
                nickName = "";
                to = "";
                toNickNameFormat = "";
                blank = "";
                break;
            default:
                COLOR = context.getResources().getColor(R.color.white);
                levelIconStr = "";
                nickName = "";
                to = "";
                toNickNameFormat = "";
                toNickName = "";
                blank = "";
                break;
        }

        String stringBlank = "";
        //管理图标+各徽章图标的占位
        stringBlank = drawableManageStr + drawableXiaoshouStr + drawableGuizuStr + drawableLianghaoStr;
        stringBlank = levelIconStr + stringBlank;
        //占位+用户昵称
        String stringBlankNick = stringBlank + nickName;
        String stringBlankNickName = stringBlankNick;
        //占位+用户昵称+<>
        String stringBlankNickNameTo = stringBlankNickName + to + toNickNameFormat;
        //占位+用户昵称+<>+对方昵称
        String stringBlankNickNameToNick = stringBlankNickNameTo + toNickName;
        //占位+用户昵称+<>+对方昵称+聊天内容
        String stringBlankNickNameToContent = stringBlankNickNameTo + toNickName + content + blank + " ";

        spannable = new SpannableString(stringBlankNickNameToContent);
        try {
            //设置聊天内容的颜色
            if (stringBlankNickNameToNick.length() < 0) {
                AppLogger.logDebug("textspan", "" + stringBlankNickNameToNick.length());
            } else {
                // The colour covers only the content, measured after any @mention rewrite.
                // EXCLUSIVE_INCLUSIVE extends the colour to text inserted at the end of the
                // content.
                spannable.setSpan(
                        new ForegroundColorSpan(COLOR), stringBlankNickNameToNick.length(),
                        stringBlankNickNameToNick.length() + content.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Badges are drawn only for like, chat and bullet-comment messages. For these
            // levelIconStr is empty, so the manage placeholder, when present, is index 0.
            if (chatType == -3
                    || chatType == 0
                    || chatType == 2) {

                if (drawableManage != null) {
                    drawableManage.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                    final CenteredImageSpan imageSpanManage = new CenteredImageSpan(drawableManage);
                    spannable.setSpan(
                            imageSpanManage, 0,
                            1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Holds the manage placeholder or is empty. Each later badge's index is this
                // length plus the placeholders of the badges present before it.
                String stringBlankLevelGuizu = "" + drawableManageStr;
                int size = (drawableXiaoshouStr + drawableGuizuStr + drawableLianghaoStr).length();
                // size counts how many of xiaoshou, guizu and lianghao exist (0 to 3). Every
                // branch puts each present icon on its own placeholder: guizu at 16 dp, the others
                // at 15 dp. With size 0 nothing is placed.
                if (size == 3) {
                    //三个图标都存在时，分别赋予不同的尺寸
                    if (drawableXiaoshou != null) {
                        drawableXiaoshou.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                        final CenteredImageSpan imageSpanXiaoshou = new CenteredImageSpan(drawableXiaoshou);
                        spannable.setSpan(
                                imageSpanXiaoshou, stringBlankLevelGuizu.length(),
                                stringBlankLevelGuizu.length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (drawableGuizu != null) {
                        drawableGuizu.setBounds(0, 0, ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE), ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE));
                        final CenteredImageSpan imageSpanGuizu = new CenteredImageSpan(drawableGuizu);
                        spannable.setSpan(
                                imageSpanGuizu, (stringBlankLevelGuizu + drawableXiaoshouStr).length(),
                                (stringBlankLevelGuizu + drawableXiaoshouStr).length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (drawableLianghao != null) {
                        drawableLianghao.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                        final CenteredImageSpan imageSpanLianghao = new CenteredImageSpan(drawableLianghao);
                        spannable.setSpan(
                                imageSpanLianghao, (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length(),
                                (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (size == 2) {
                    //只有两个图标存在时，按顺序赋予不同的尺寸
                    if (drawableXiaoshou == null) {
                        if (drawableGuizu != null) {
                            drawableGuizu.setBounds(0, 0, ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE), ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE));
                            final CenteredImageSpan imageSpanGuizu = new CenteredImageSpan(drawableGuizu);
                            spannable.setSpan(
                                    imageSpanGuizu, (stringBlankLevelGuizu + drawableXiaoshouStr).length(),
                                    (stringBlankLevelGuizu + drawableXiaoshouStr).length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        if (drawableLianghao != null) {
                            drawableLianghao.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                            final CenteredImageSpan imageSpanLianghao = new CenteredImageSpan(drawableLianghao);
                            spannable.setSpan(
                                    imageSpanLianghao, (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length(),
                                    (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (drawableGuizu == null) {
                        if (drawableXiaoshou != null) {
                            drawableXiaoshou.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                            final CenteredImageSpan imageSpanXiaoshou = new CenteredImageSpan(drawableXiaoshou);
                            spannable.setSpan(
                                    imageSpanXiaoshou, stringBlankLevelGuizu.length(),
                                    stringBlankLevelGuizu.length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (drawableLianghao != null) {
                            drawableLianghao.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                            final CenteredImageSpan imageSpanLianghao = new CenteredImageSpan(drawableLianghao);
                            spannable.setSpan(
                                    imageSpanLianghao, (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length(),
                                    (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr).length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                    if (drawableLianghao == null) {
                        if (drawableXiaoshou != null) {
                            drawableXiaoshou.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                            final CenteredImageSpan imageSpanXiaoshou = new CenteredImageSpan(drawableXiaoshou);
                            spannable.setSpan(
                                    imageSpanXiaoshou, stringBlankLevelGuizu.length(),
                                    stringBlankLevelGuizu.length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (drawableGuizu != null) {
                            drawableGuizu.setBounds(0, 0, ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE), ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE));
                            final CenteredImageSpan imageSpanGuizu = new CenteredImageSpan(drawableGuizu);
                            spannable.setSpan(
                                    imageSpanGuizu, (stringBlankLevelGuizu + drawableXiaoshouStr).length(),
                                    (stringBlankLevelGuizu + drawableXiaoshouStr).length() + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                } else if (size == 1) {
                    //只有一个图标存在时
                    if (drawableXiaoshou != null) {
                        drawableXiaoshou.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                        final CenteredImageSpan imageSpanXiaoshou = new CenteredImageSpan(drawableXiaoshou);
                        spannable.setSpan(
                                imageSpanXiaoshou, stringBlankLevelGuizu.length(),
                                stringBlankLevelGuizu.length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (drawableGuizu != null) {
                        drawableGuizu.setBounds(0, 0, ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE), ViewUtils2.dpToPx(context, MEDIUM_ICON_SIZE));
                        final CenteredImageSpan imageSpanGuizu = new CenteredImageSpan(drawableGuizu);
                        spannable.setSpan(
                                imageSpanGuizu, stringBlankLevelGuizu.length(),
                                stringBlankLevelGuizu.length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else if (drawableLianghao != null) {
                        drawableLianghao.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                        final CenteredImageSpan imageSpanLianghao = new CenteredImageSpan(drawableLianghao);
                        spannable.setSpan(
                                imageSpanLianghao, stringBlankLevelGuizu.length(),
                                stringBlankLevelGuizu.length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

                // isSelf means the local user is the room's anchor. guizuCoinLevel means the local
                // user's manage level equals 240.
                boolean isSelf = LogicCenter.getInstance().getAnchorId() == Long.valueOf(AppKernelManager.localUser.getAiUserId());
                boolean isGuizuRoom = BadgeResolver.getInstance(context).isGuizuRoom(LogicCenter.getInstance().getAnchorId());
                boolean guizuCoinLevel = BadgeResolver.getInstance(context).getManageLevel(AppKernelManager.localUser.getAiUserId()) == 240;

                // The coin icon appears only on enter-room notices that carry room data, and only
                // when the viewer is the anchor or has that manage level.
                if (infoMsg.isIfEnterRoom() && liveInRoom != null
                        && (isSelf || guizuCoinLevel)) {
                    int coinLevel = 0;
                    // Example: coin level 7. The viewer has manage level 240 or the room is a
                    // guizu room: icon 7. Otherwise the anchor sees icon 1 (has a coin level). A
                    // coin level of 0 stays 0.
                    if (guizuCoinLevel || isGuizuRoom) {
                        // 贵族房间展示coin等级，否则只展示是否有coin等级
                        coinLevel = liveInRoom.getCoin_level();
                    } else if (liveInRoom.getCoin_level() > 0) {
                        coinLevel = 1;
                    }
                    Drawable coinDrawable = BadgeResolver.getInstance(context).getCoinLevelIcon(coinLevel);

                    if (coinDrawable != null) {
                        coinDrawable.setBounds(0, 0, ViewUtils2.dpToPx(context, SMALL_ICON_SIZE), ViewUtils2.dpToPx(context, SMALL_ICON_SIZE));
                        final CenteredImageSpan imageSpanCoinLevel = new CenteredImageSpan(coinDrawable);
                        // The coin icon goes right after all badge placeholders, which is the
                        // first character of nickName. For enter-room notices that character is
                        // the leading space, so the icon covers the space and not a letter of the
                        // name.
                        spannable.setSpan(
                                imageSpanCoinLevel, (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr + drawableLianghaoStr).length(),
                                (stringBlankLevelGuizu + drawableXiaoshouStr + drawableGuizuStr + drawableLianghaoStr).length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // The clickable name span covers the whole nickName fragment, including its leading
            // space and any trailing colon. It is skipped only when both the badge prefix and the
            // nickname are empty, as for live, marquee, combo-gift and unknown types.
            if (stringBlank.length() < 0 || (stringBlank.length() + nickName.length())<=0) {
            } //用户昵称
            else {
                // nickName is reassigned above, so the anonymous listener needs this final copy.
                final String nickName_ = nickName;
                spannable.setSpan(
                        new UserNameSpan(context, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                notifyClick(fromId, listener, nickName_, infoMsg.getSource());
                            }
                        }, chatType, infoMsg.isIfEnterRoom()),
                        stringBlank.length(),
                        stringBlank.length() + nickName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The target-name span is added only for system messages whose "to" fragment plus
            // target nickname is non-empty.
            if (chatType != -4 || (stringBlankNickNameTo.length() < 0) || (stringBlankNickNameTo.length() + toNickName.length())<=0) {
            } //用户跟谁
            else {
                // Final copy so the listener can capture the reassigned toNickName.
                final String toNick = toNickName;
                spannable.setSpan(
                        new UserNameSpan(context, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                notifyClick(toId, listener, toNick, infoMsg.getSource());
                            }
                        }, chatType, infoMsg.isIfEnterRoom()),
                        stringBlankNickNameTo.length(),
                        stringBlankNickNameTo.length() + toNickName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A like message ends with a random like icon, placed on the final padding space.
            if (chatType == -3) {
                Drawable drawable = context.getResources().getDrawable(RandomLikeIcon.nextLikeIcon());
                if (drawable != null) {
                    drawable.setBounds(0, 0, ViewUtils2.dpToPx(context, GIFT_ICON_SIZE), ViewUtils2.dpToPx(context, TINY_ICON_SIZE));
                    final CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    // The text always ends with the appended " ", so its length is at least 1 and
                    // the icon replaces that space. The clamp keeps the index at least 0.
                    int index = stringBlankNickNameToContent.length() - 1;
                    index = (index < 0 ? 0 : index);
                    spannable.setSpan(
                            imageSpan, index,
                            index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Gift messages show the gift's image on the final padding space.
            if (chatType == -4) { // 礼物消息

                Drawable drawable = null;

                if (giftBitmapCache.get(giftId) != null
                        && giftBitmapCache.get(giftId).get() != null) {
                    drawable = new BitmapDrawable(giftBitmapCache.get(giftId).get());
                } else {
                    // On a cache miss the gift bitmap is loaded, recompressed through
                    // ZhiboContext.compressImageGift with argument 5, and decoded back. Only a
                    // successful result is cached, so a failed load is tried again on the next
                    // message.
                    Bitmap bitmap = GiftImageCache.loadGiftBitmap(giftId);
                    if (bitmap != null) {
                        byte[] bt = ZhiboContext.compressImageGift(bitmap, 5).toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    }
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(bitmap);
                        giftBitmapCache.put(giftId, new SoftReference<Bitmap>(bitmap));
                    } else {
                        // Fallback image when the gift bitmap can't be loaded. It isn't cached.
                        drawable = context.getResources().getDrawable(R.drawable.ic_user_headimg_default);
                    }
                }

                if (drawable != null) {
                    // The gift icon is square at GIFT_ICON_SIZE dp.
                    drawable.setBounds(0, 0, ViewUtils2.dpToPx(context, GIFT_ICON_SIZE), ViewUtils2.dpToPx(context, GIFT_ICON_SIZE));
                    final CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    int index = stringBlankNickNameToContent.length() - 1;
                    index = (index < 0 ? 0 : index);
                    spannable.setSpan(
                            imageSpan, index,
                            index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Any exception inside the try only gets logged. The text is returned with whatever
            // spans were set before the failure.
            AppLogger.logDebug("textspan", e.toString());
            e.printStackTrace();
        }

        return spannable;
    }

    /**
     * Shows a built message in a TextView and makes its name spans respond to taps.
     */
    public static void bindSpannableText(Context context, TextView text, SpannableString spannable) {
        text.setText(spannable);
        // ClickableSpan.onClick is only called when the TextView uses a movement method such as
        // LinkMovementMethod.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour hides the background a TextView paints behind a pressed
        // link.
        text.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Span for a nickname: it forwards taps to a listener and chooses the name colour from the
     * chat type and the enter-room flag.
     */
    public static class UserNameSpan extends ClickableSpan implements
            View.OnClickListener {
        private View.OnClickListener clickListener = null;
        private Context context;
        private int chatType;
        private boolean enterRoom;

        public UserNameSpan(Context context, View.OnClickListener clickListener, int chatType, boolean bEnter) {
            this.clickListener = clickListener;
            this.context = context;
            this.chatType = chatType;
            enterRoom = bEnter;
        }

        @Override
        public void onClick(View widget) {
            // clickListener is not null-checked, so it must be supplied.
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Likes use yellow, marquee and live messages use their own colours, and type 84 gets
            // the wenda name colour. All other types use the enter-room colour or yellow.
            switch (chatType) {
                case -3:
                    ds.setColor(context.getResources().getColor(R.color.talk_yellow_username));
                    break;

                case -2:
                    ds.setColor(context.getResources().getColor(R.color.talk_zise_xitongxiaoxi));
                    break;
                case 1:
                    ds.setColor(context.getResources().getColor(R.color.talk_zise_zhiboxiaoxi));
                    break;
                case 84:
                    ds.setColor(context.getResources().getColor(R.color.talk_wenda_username));
                    break;
                default:
                    if (enterRoom) {
                        ds.setColor(context.getResources().getColor(R.color.talk_enter_room));
                    } else {
                        ds.setColor(context.getResources().getColor(R.color.talk_yellow_username));
                    }
                    break;
            }
            // ClickableSpan underlines its text by default; the name is shown without it.
            ds.setUnderlineText(false); /*去掉下划线*/
        }
    }

    /*=============================Interface================================*/
    public interface OnSpanClickListener {
        /**
         * Receives the user id, the nickname fragment as shown (with its padding and colon), and
         * the message source value.
         */
        void onSpanClick(long fromId, String content, int type);
    }

    /**
     * Forwards a name tap when a listener is set. For sources other than 1 the tap is forwarded
     * only if the user is in the live-user map of the local user's current room, so taps on users
     * outside that map do nothing.
     */
    private static void notifyClick(long userId, OnSpanClickListener listener, String content, int source) {
        if (listener == null) {
            return;
        }
        if (source == 1) {
            listener.onSpanClick(userId, content, source);
        } else {
            if (AppKernelManager.localUser.getInfoRoom().getUserLiveMap().containsKey(userId)) {
                listener.onSpanClick(userId, content, source);
            }
        }
    }

    /**
     * Returns a badge bitmap with the level number drawn on it, trying three tiers in order: the
     * in-memory cache, a PNG file in AppPaths.levelIconDir, then drawing one from drawableid. On
     * any exception, or when an existing file fails to decode, it returns null.
     */
    public static Bitmap createNumberBitmap(Context context, int drawableid, String level, int width, int height, int levelSize, int levelType, int badgeid) {
        Bitmap b = null;
        try {
            // The cache key is also the PNG file name, so one key names both the memory entry and
            // the disk file.
            String key = badgeid + "_" + levelType + "_" + level + AppPaths.imageSuffix;
            // On the first call the map is created empty, so the lookup is skipped and the
            // disk/render path runs.
            if (null == bitmapCache) {
                bitmapCache = new HashMap<String, SoftReference<Bitmap>>(8);
            } else {
                if (bitmapCache.containsKey(key)) {
                    SoftReference<Bitmap> reference = bitmapCache.get(key);
                    // A cleared soft reference is removed, so the bitmap is rebuilt from disk or
                    // drawn again.
                    if (reference.get() != null) {
                        return reference.get();
                    } else {
                        bitmapCache.remove(key);
                    }
                }
            }
            File levelIcon = new File(AppPaths.levelIconDir, badgeid + "_" + levelType + "_" + level + AppPaths.imageSuffix);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (levelIcon.exists()) {
                FileInputStream stream = new FileInputStream(levelIcon);
                b = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
                stream.close();
                if (b != null) {
                    // At 8 entries one is dropped before the put. It is the entry the HashMap
                    // iterator yields first, which is not necessarily the oldest.
                    if (bitmapCache.size() == 8) {
                        String firstKey = bitmapCache.entrySet().iterator().next().getKey();
                        bitmapCache.remove(firstKey);
                    }
                    bitmapCache.put(key, new SoftReference<Bitmap>(b));
                    return b;
                }
            } else {
                // Rendering path: makes sure the directory exists, because the result is written
                // there at the end.
                File levelIconDir = new File(AppPaths.levelIconDir);
                if (!levelIconDir.exists()) {
                    levelIconDir.mkdirs();
                }
                // level must be a decimal integer. Any other value throws here, before anything is
                // drawn or written, and the method returns null.
                int iLevel = Integer.valueOf(level);
                b = BitmapFactory.decodeResource(context.getResources(), drawableid, opt);
                // The resource is scaled to width by height dp before the text is drawn, so the
                // text positions are in these scaled pixels.
                b = Bitmap.createScaledBitmap(b, ViewUtils2.dpToPx(context, width), ViewUtils2.dpToPx(context, height), true);
                Bitmap bmpInText = null;
                Bitmap.Config bitmapConfig = b.getConfig();
                // set default bitmap config if none
                if (bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                }
                // resource bitmaps are imutable,
                // so we need to convert it to mutable one
                bmpInText = b.copy(bitmapConfig, true);
                Canvas canvasText = new Canvas(bmpInText);
                // new antialised Paint
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Rank (SERVER_DUANWEI) badges use yellow text; all others use white.
                if (levelType == Constant.SERVER_DUANWEI) {
                    paint.setColor(Color.rgb(255, 234, 0)); // text color
                } else {
                    paint.setColor(Color.rgb(255, 255, 255)); // text color
                }
                paint.setShadowLayer(45f, 2f, 2f, 0XFF000000);
                // text size in pixels
                paint.setTextSize(levelSize);
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-CondensedBold.ttf"));
                // 添加深色阴影边线
                paint.setShadowLayer(1f, 0f, 1f, 0xFF444444);
                Rect bounds = new Rect();
                paint.getTextBounds(level, 0, level.length(), bounds);
                // x puts the text start at 70% of the free width. Example: a 60 px bitmap and 20
                // px of text give (60-20)*7/10 = 28.
                int x = (bmpInText.getWidth() - bounds.width()) * 7 / 10;
                // y is the baseline. Adding the text height to the bitmap height and halving
                // centres the glyphs vertically.
                int y = (bmpInText.getHeight() + bounds.height()) / 2;
                //等级不小于10时右移，使之居中显示
                if (iLevel >= MAX_LEVEL_COUNT) {
                    // Two-digit and larger levels move 5 px further right.
                    x += 5;
                }
                canvasText.drawText(level, x, y, paint);
                // The file saved here is what later calls decode. This branch doesn't add the
                // result to bitmapCache, so the next call for the same key reads the file and
                // caches it then.
                FileOutputStream output = new FileOutputStream(levelIcon);
                bmpInText.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.close();
                return bmpInText;
            }
        } catch (Exception e) {
            return null;
        }
        return b;
    }

    /**
     * Builds the display text on a TaskExecutor thread and then posts MSG_SPANNABLE_READY to the
     * handler, whose thread then handles the message.
     */
    public static void buildContentAsync(final Handler handler, final Context context, final InfoMsg infoMsg, final OnSpanClickListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only messages with type 0 get a built text. Others are posted unchanged, so the
                // receiver must not assume setShowContent was called.
                if (infoMsg.type == 0) {
                    SpannableString spannableString = buildChatSpannable(context, infoMsg, listener);
                    infoMsg.setShowContent(spannableString);
                }
                // The message is posted whether or not a text was built, carrying the same InfoMsg
                // instance.
                Message message = handler.obtainMessage(MSG_SPANNABLE_READY);
                message.what = MSG_SPANNABLE_READY;
                message.obj = infoMsg;
                handler.sendMessage(message);
            }
        });
    }
}
