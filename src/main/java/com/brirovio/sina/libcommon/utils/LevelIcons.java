/*
 * Maps a level number that starts at 1 to drawable or color resource ids from several tables of
 * level badges. Every getter uses the same two-step clamp. First, the level becomes index level -
 * 1, and any index below 0 or above maxLevel resets to 0, the first entry. Then an index past the
 * end of its table is cut to the last entry. So level 0 and negative levels show the first
 * resource, and a level beyond the table but within maxLevel shows the last one. Tables hold eight
 * or nine entries, so the same level can clamp differently per table.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;

/**
 * 用户等级与图标对应的表
 */
public class LevelIcons {

    /**
     * Upper index bound shared by every getter, one less than Constant.SERVER_DUANWEI; an index
     * above it falls back to 0 rather than to the last entry.
     */
    private static int maxLevel = Constant.SERVER_DUANWEI - 1;

    /**
     * Eight entries, so any index from 8 up to maxLevel reads entry 7.
     */
    private static int[] authorLevelUpIcons = {
            R.mipmap.author_levelup_icon_1,
            R.mipmap.author_levelup_icon_2,
            R.mipmap.author_levelup_icon_3,
            R.mipmap.author_levelup_icon_4,
            R.mipmap.author_levelup_icon_5,
            R.mipmap.author_levelup_icon_6,
            R.mipmap.author_levelup_icon_7,
            R.mipmap.author_levelup_icon_8
    };

    private static int[] userLevelUpIcons = {
            R.mipmap.user_levelup_icon_1,
            R.mipmap.user_levelup_icon_2,
            R.mipmap.user_levelup_icon_3,
            R.mipmap.user_levelup_icon_4,
            R.mipmap.user_levelup_icon_5,
            R.mipmap.user_levelup_icon_6,
            R.mipmap.user_levelup_icon_7,
            R.mipmap.user_levelup_icon_8
    };

    private static int[] levelUpIcons = {
            R.mipmap.levelup_1,
            R.mipmap.levelup_2,
            R.mipmap.levelup_3,
            R.mipmap.levelup_4,
            R.mipmap.levelup_5,
            R.mipmap.levelup_6,
            R.mipmap.levelup_7,
            R.mipmap.levelup_8
    };
    /**
     * Nine entries, indexes 0 to 8.
     */
    private static int[] authorChatLevelIcons = {
            R.mipmap.icon_authorlevel_chat_1,
            R.mipmap.icon_authorlevel_chat_2,
            R.mipmap.icon_authorlevel_chat_3,
            R.mipmap.icon_authorlevel_chat_4,
            R.mipmap.icon_authorlevel_chat_5,
            R.mipmap.icon_authorlevel_chat_6,
            R.mipmap.icon_authorlevel_chat_7,
            R.mipmap.icon_authorlevel_chat_8,
            R.mipmap.icon_authorlevel_chat_9

    };
    private static int[] userChatLevelIcons = {
            R.mipmap.icon_userlevel_chat_1,
            R.mipmap.icon_userlevel_chat_2,
            R.mipmap.icon_userlevel_chat_3,
            R.mipmap.icon_userlevel_chat_4,
            R.mipmap.icon_userlevel_chat_5,
            R.mipmap.icon_userlevel_chat_6,
            R.mipmap.icon_userlevel_chat_7,
            R.mipmap.icon_userlevel_chat_8,
            R.mipmap.icon_userlevel_chat_9
    };
    private static int[] levelIcons = {
            R.mipmap.icon_level_1,
            R.mipmap.icon_level_2,
            R.mipmap.icon_level_3,
            R.mipmap.icon_level_4,
            R.mipmap.icon_level_5,
            R.mipmap.icon_level_6,
            R.mipmap.icon_level_7,
            R.mipmap.icon_level_8,
            R.mipmap.icon_level_9
    };

    /**
     * Holds the same resource ids in the same order as userChatLevelIcons, so getUserLevelChatIcon
     * matches getUserChatLevelIcon for every level.
     */
    private static int[] userLevelChatIcons = {
            R.mipmap.icon_userlevel_chat_1,
            R.mipmap.icon_userlevel_chat_2,
            R.mipmap.icon_userlevel_chat_3,
            R.mipmap.icon_userlevel_chat_4,
            R.mipmap.icon_userlevel_chat_5,
            R.mipmap.icon_userlevel_chat_6,
            R.mipmap.icon_userlevel_chat_7,
            R.mipmap.icon_userlevel_chat_8,
            R.mipmap.icon_userlevel_chat_9
    };

    /**
     * Color resources, eight entries; the last one, white, is used for level 8 and every higher
     * level that stays within maxLevel.
     */
    private static int[] levelTextColors = {
            R.color.user_level_1_text,
            R.color.user_level_2_text,
            R.color.user_level_3_text,
            R.color.user_level_4_text,
            R.color.user_level_5_text,
            R.color.user_level_6_text,
            R.color.user_level_7_text,
            R.color.white
    };

    private static int[] userDialogSendIcons = {
            R.mipmap.icon_user_dialog_send1,
            R.mipmap.icon_user_dialog_send2,
            R.mipmap.icon_user_dialog_send3,
            R.mipmap.icon_user_dialog_send4,
            R.mipmap.icon_user_dialog_send5,
            R.mipmap.icon_user_dialog_send6,
            R.mipmap.icon_user_dialog_send7,
            R.mipmap.icon_user_dialog_send8,
            R.mipmap.icon_user_dialog_send9
    };

    private static int[] anchorDialogSendIcons = {
            R.mipmap.icon_anchor_dialog_send1,
            R.mipmap.icon_anchor_dialog_send2,
            R.mipmap.icon_anchor_dialog_send3,
            R.mipmap.icon_anchor_dialog_send4,
            R.mipmap.icon_anchor_dialog_send5,
            R.mipmap.icon_anchor_dialog_send6,
            R.mipmap.icon_anchor_dialog_send7,
            R.mipmap.icon_anchor_dialog_send8,
            R.mipmap.icon_anchor_dialog_send9
    };

    public static int getAnchorDialogSendIcon(int level) {
        // Level 3 gives index 2 and the third icon; level 0 gives index -1, which resets to 0.
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        // Runs after the maxLevel check, so it only trims indexes that passed that check but run
        // past the table.
        if (index >= LevelIcons.anchorDialogSendIcons.length) {
            index = LevelIcons.anchorDialogSendIcons.length - 1;
        }

        return LevelIcons.anchorDialogSendIcons[index];
    }
    public static int getAuthorChatLevelIcon(int level) {
        // Nine entries here, so level 9 reads the last icon directly without clamping.
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.authorChatLevelIcons.length) {
            index = LevelIcons.authorChatLevelIcons.length - 1;
        }

        return LevelIcons.authorChatLevelIcons[index];
    }
    /**
     * Eight entries: level 9 gives index 8, which clamps to entry 7 if maxLevel is at least 8 and
     * resets to 0 otherwise.
     */
    public static int getAuthorLevelUpIcon(int level) {
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.authorLevelUpIcons.length) {
            index = LevelIcons.authorLevelUpIcons.length - 1;
        }

        return LevelIcons.authorLevelUpIcons[index];
    }
    /**
     * Reads the same table as getUserChatIcon, so both return the same id for a level.
     */
    public static int getUserChatLevelIcon(int level) {
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.userChatLevelIcons.length) {
            index = LevelIcons.userChatLevelIcons.length - 1;
        }

        return LevelIcons.userChatLevelIcons[index];

    }

    public static int getLevelIcon(int level) {
        // Level 1 gives index 0, the first icon.
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }

        if (index >= LevelIcons.levelIcons.length) {
            index = LevelIcons.levelIcons.length - 1;
        }

        return LevelIcons.levelIcons[index];
    }

    public static int getUserLevelChatIcon(int level) {
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }

        if (index >= LevelIcons.userLevelChatIcons.length) {
            index = LevelIcons.userLevelChatIcons.length - 1;
        }

        return LevelIcons.userLevelChatIcons[index];
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    public static int getLevelTextColor(int level) {
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }

        if (index >= LevelIcons.levelTextColors.length) {
            index = LevelIcons.levelTextColors.length - 1;
        }

        return LevelIcons.levelTextColors[index];
    }

    public static int getUserChatIcon(int level) {

        int index = level - 1;
        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.userChatLevelIcons.length) {
            index = LevelIcons.userChatLevelIcons.length - 1;
        }

        return LevelIcons.userChatLevelIcons[index];

    }

    public static int getLevelUpIcon(int level) {
        int index = level - 1;
        // Eight entries, so the end-of-table clamp applies from level 9 upward.
        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.levelUpIcons.length) {
            index = LevelIcons.levelUpIcons.length - 1;
        }
        return LevelIcons.levelUpIcons[index];
    }

    public static int getUserLevelUpIcon(int level) {
        int index = level - 1;
        if (index < 0 || index > maxLevel) {
            index = 0;
        }
        if (index >= LevelIcons.userLevelUpIcons.length) {
            index = LevelIcons.userLevelUpIcons.length - 1;
        }
        return LevelIcons.userLevelUpIcons[index];
    }

    public static int getUserDialogSendIcon(int level) {
        int index = level - 1;

        if (index < 0 || index > maxLevel) {
            index = 0;
        }

        if (index >= LevelIcons.userDialogSendIcons.length) {
            index = LevelIcons.userDialogSendIcons.length - 1;
        }

        return LevelIcons.userDialogSendIcons[index];

    }
}
