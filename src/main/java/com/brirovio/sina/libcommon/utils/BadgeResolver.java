/*
 * Maps a user's identity records, management entries and in-room live data to badge drawables,
 * drawable resource ids and numeric levels for display. Methods taking a List<UserIdentityInfo>
 * first call loadIdentities, which rebuilds the shared identityByType map with the highest-level
 * record of each known type. They then read the TYPE_GUIZU record from that map, so the map must
 * be read right after a load of the same list. Methods taking a user id instead look the user up
 * in the room map reached through AppKernelManager.localUser and switch on the levels stored
 * there. Management levels come from three sources, ManageInfo, UserInfo.ManagerInfo and
 * UserLiveInRoom, all compared against the MANAGE_LEVEL constants.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import norvitec.info.UserIdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.telnovia.live.entity.UserInfo;

import java.util.HashMap;
import java.util.List;

public class BadgeResolver {
    /**
     * Context behind every getResources().getDrawable call in this class; getInstance always
     * supplies the application context, so the singleton does not hold on to an activity.
     */
    private Context context;

    /**
     * Returns the shared instance, creating it on the first call; once it exists, the context
     * argument of later calls is ignored.
     */
    public static BadgeResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (BadgeResolver.class) {
                // Wraps the application context, so the instance can outlive the caller's activity
                // without keeping that activity alive.
                instance = new BadgeResolver(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Scratch map shared by every badge method that takes a List<UserIdentityInfo>; loadIdentities
     * rewrites it on each call.
     */
    private HashMap<Integer, UserIdentityInfo> identityByType = new HashMap<>();
    /**
     * Values compared against UserIdentityInfo.getMiType().
     */
    public static final int TYPE_GUIZU = 0x09;//贵族身份
    public static final int TYPE_LIANGHAO = 0x3d;//靓号身份
    public static final int TYPE_XIAOSHOU = 0x3e;//销售身份

    /**
     * Returned by getFirstManageLevel and getUserManageLevel when no entry matches one of the
     * known management levels.
     */
    public static final int LEVEL_NONE = 0;
    /**
     * Management level values are compared against ManageInfo.getMiLevel,
     * UserInfo.ManagerInfo.getLevel and UserLiveInRoom.getMiManageLevel. Levels 90, 130, 160 and
     * 170 are recognised by the level lookups but have no icon in the icon methods.
     */
    public static final int MANAGE_LEVEL_KONG = 80;
    public static final int MANAGE_LEVEL_90 = 90;
    public static final int MANAGE_LEVEL_130 = 130;
    public static final int MANAGE_LEVEL_160 = 160;
    public static final int MANAGE_LEVEL_170 = 170;
    public static final int MANAGE_LEVEL_XUN = 220;//巡管
    public static final int MANAGE_LEVEL_CHAOJI = 240;//超管
    public static final int MANAGE_LEVEL_GUAN = 230;//普通管理员

    /**
     * Private so that instances come only from getInstance.
     */
    private BadgeResolver(Context context) {
        this.context = context;
    }

    /**
     * Picks the room background drawable for the holder's highest TYPE_GUIZU identity. An empty or
     * null list, no TYPE_GUIZU record, a negative end time, or a level outside 10..70 in steps of
     * 10 all give null.
     */
    public Drawable getDanmuRoomBg(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null || identityInfos.size() == 0) {
            return null;
        } else {
            // Rebuilds identityByType from this list; a true result means a TYPE_GUIZU record is
            // stored, so the get below cannot return null.
            if (loadIdentities(identityInfos, TYPE_GUIZU)) {
                // getIdentityEndTime reloads the same list and finds the same record, so it
                // returns -1 only if that record is missing. In practice this branch rejects only
                // a record whose etime is negative while its mvType is not 1.
                if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                    return null;
                }

                UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

                // Each level maps to the drawable with the level divided by ten, e.g. level 40
                // gives danmu_room_bg4 and level 70 gives danmu_room_bg7; a level such as 35
                // matches nothing and falls through to the final null.
                if (identityLIanghao.getMiLevel() == 70) {
                    return context.getResources().getDrawable(R.drawable.danmu_room_bg7);
                } else {
                    if (identityLIanghao.getMiLevel() == 60) {
                        return context.getResources().getDrawable(R.drawable.danmu_room_bg6);
                    } else {
                        if (identityLIanghao.getMiLevel() == 50) {
                            return context.getResources().getDrawable(R.drawable.danmu_room_bg5);
                        } else {
                            if (identityLIanghao.getMiLevel() == 40) {
                                return context.getResources().getDrawable(R.drawable.danmu_room_bg4);
                            } else {
                                if (identityLIanghao.getMiLevel() == 30) {
                                    return context.getResources().getDrawable(R.drawable.danmu_room_bg3);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 20) {
                                        return context.getResources().getDrawable(R.drawable.danmu_room_bg2);
                                    } else {
                                        if (identityLIanghao.getMiLevel() == 10) {
                                            return context.getResources().getDrawable(R.drawable.danmu_room_bg1);
                                        } else if (identityLIanghao.getMiLevel() == 0) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Scans the raw list rather than identityByType, so it neither touches the shared map nor
     * checks end time or level; any one TYPE_LIANGHAO record is enough.
     */
    public boolean hasLiangHaoIdentity(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return false;
        }

        for (UserIdentityInfo i : identityInfos) {
            if (i.getMiType() == TYPE_LIANGHAO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasLiangHaoIdentity, but also accepts a record of type 0x3f, returning true at the
     * first element of either type.
     */
    public boolean hasLiangHaoOrExperi(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return false;
        }

        for (UserIdentityInfo i : identityInfos) {
            if (i.getMiType() == TYPE_LIANGHAO) {
                return true;
            } else if (i.getMiType() == 0x3f) {
                return true;
            }
        }
        return false;
    }


    /**
     * The first element in list order whose type is TYPE_LIANGHAO or 0x3f decides the icon. If a
     * 0x3f record comes before a TYPE_LIANGHAO record, icon_liang_experi is returned even though
     * icon_liang would also apply.
     */
    public Drawable getLiangHaoBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return null;
        } else {
            for (UserIdentityInfo i : identityInfos) {
                if (i.getMiType() == TYPE_LIANGHAO) {
                    return context.getResources().getDrawable(R.mipmap.icon_liang);
                } else if (i.getMiType() == 0x3f) {
                    return context.getResources().getDrawable(R.mipmap.icon_liang_experi);
                }
            }
        }
        return null;
    }

    /**
     * Returns icon_shou as soon as any record has TYPE_XIAOSHOU; level and end time are not
     * checked.
     */
    public Drawable getShouIcon(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return null;
        } else {
            for (UserIdentityInfo i : identityInfos) {
                if (i.getMiType() == TYPE_XIAOSHOU) {
                    return context.getResources().getDrawable(R.mipmap.icon_shou);
                }
            }
        }
        return null;
    }


    /**
     * Looks only at the first ManageInfo, because every path inside the loop returns. An empty
     * list skips the loop and gives null.
     */
    public Drawable getFirstManageIcon(List<ManageInfo> manageInfos) {
        if (manageInfos == null) {
            return null;
        }
        for (ManageInfo manageInfo : manageInfos) {
            if (manageInfo.getMiLevel() == MANAGE_LEVEL_CHAOJI) {
                return context.getResources().getDrawable(R.mipmap.icon_chaoji);
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_GUAN) {
                return context.getResources().getDrawable(R.mipmap.icon_guan);
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_XUN) {
                return context.getResources().getDrawable(R.mipmap.icon_xun);
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_130) {
                // Level 130 is recognised here but deliberately mapped to no icon.
                return null;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_KONG) {
                return context.getResources().getDrawable(R.mipmap.icon_kong);
            }
            // A first entry with any other level, including 90, 160 and 170, ends the search with
            // null without looking at later entries.
            return null;
        }
        return null;
    }

    /**
     * Static counterpart of getFirstManageIcon that returns the level of the first entry instead
     * of an icon. For example, a first entry at 160 returns 160, while a first entry at 100
     * returns LEVEL_NONE even if a later entry is 240.
     */
    public static int getFirstManageLevel(List<ManageInfo> manageInfos) {
        if (manageInfos == null) {
            return 0;
        }
        for (ManageInfo manageInfo : manageInfos) {
            if (manageInfo.getMiLevel() == MANAGE_LEVEL_CHAOJI) {
                return MANAGE_LEVEL_CHAOJI;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_GUAN) {
                return MANAGE_LEVEL_GUAN;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_XUN) {
                return MANAGE_LEVEL_XUN;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_170) {
                return MANAGE_LEVEL_170;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_160) {
                return MANAGE_LEVEL_160;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_130) {
                return MANAGE_LEVEL_130;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_90) {
                return MANAGE_LEVEL_90;
            } else if (manageInfo.getMiLevel() == MANAGE_LEVEL_KONG) {
                return MANAGE_LEVEL_KONG;
            }
            return LEVEL_NONE;
        }
        return LEVEL_NONE;
    }


    /**
     * Same flow as getDanmuRoomBg, but maps TYPE_GUIZU level 10..70 to icon_gui1..icon_gui7, e.g.
     * level 20 gives icon_gui2.
     */
    public Drawable getGuiZuBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null || identityInfos.size() == 0) {
            return null;
        } else {
            if (loadIdentities(identityInfos, TYPE_GUIZU)) {
                if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                    return null;
                }

                // Non-null here because loadIdentities just reported a TYPE_GUIZU record for this
                // list.
                UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

                if (identityLIanghao.getMiLevel() == 70) {
                    return context.getResources().getDrawable(R.mipmap.icon_gui7);
                } else {
                    if (identityLIanghao.getMiLevel() == 60) {
                        return context.getResources().getDrawable(R.mipmap.icon_gui6);
                    } else {
                        if (identityLIanghao.getMiLevel() == 50) {
                            return context.getResources().getDrawable(R.mipmap.icon_gui5);
                        } else {
                            if (identityLIanghao.getMiLevel() == 40) {
                                return context.getResources().getDrawable(R.mipmap.icon_gui4);
                            } else {
                                if (identityLIanghao.getMiLevel() == 30) {
                                    return context.getResources().getDrawable(R.mipmap.icon_gui3);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 20) {
                                        return context.getResources().getDrawable(R.mipmap.icon_gui2);
                                    } else {
                                        if (identityLIanghao.getMiLevel() == 10) {
                                            return context.getResources().getDrawable(R.mipmap.icon_gui1);
                                        } else if (identityLIanghao.getMiLevel() == 0) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Same flow as getDanmuRoomBg, mapping TYPE_GUIZU level 10..70 to icon_b1_top..icon_b7_top.
     */
    public Drawable getTopBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null || identityInfos.size() == 0) {
            return null;
        } else {
            if (loadIdentities(identityInfos, TYPE_GUIZU)) {
                if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                    return null;
                }

                UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

                if (identityLIanghao.getMiLevel() == 70) {
                    return context.getResources().getDrawable(R.mipmap.icon_b7_top);
                } else {
                    if (identityLIanghao.getMiLevel() == 60) {
                        return context.getResources().getDrawable(R.mipmap.icon_b6_top);
                    } else {
                        if (identityLIanghao.getMiLevel() == 50) {
                            return context.getResources().getDrawable(R.mipmap.icon_b5_top);
                        } else {
                            if (identityLIanghao.getMiLevel() == 40) {
                                return context.getResources().getDrawable(R.mipmap.icon_b4_top);
                            } else {
                                if (identityLIanghao.getMiLevel() == 30) {
                                    return context.getResources().getDrawable(R.mipmap.icon_b3_top);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 20) {
                                        return context.getResources().getDrawable(R.mipmap.icon_b2_top);
                                    } else {
                                        if (identityLIanghao.getMiLevel() == 10) {
                                            return context.getResources().getDrawable(R.mipmap.icon_b1_top);
                                        } else if (identityLIanghao.getMiLevel() == 0) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the level from the user's entry in the current room map rather than from an identity
     * list. A user absent from the map, or at level 0, gets null.
     */
    public Drawable getBigTopIcon(long userId) {
        // The lookup chain assumes localUser and its room info are already set; getUserLiveMap is
        // keyed by user id.
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b7_top);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b6_top);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b5_top);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b4_top);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b3_top);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b2_top);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b1_top);
        }


        return null;
    }

    /**
     * Same level-to-icon_big_bN_top mapping as getBigTopIcon, for callers that already hold the
     * level; e.g. 50 gives icon_big_b5_top, and any level not in 10..70 in steps of 10 gives null.
     */
    public Drawable getBigTopIconByLevel(int level) {
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b7_top);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b6_top);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b5_top);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b4_top);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b3_top);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b2_top);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b1_top);
        }


        return null;
    }

    /**
     * Identity-list version of getBigTopIcon. It has no explicit empty-list check, but
     * loadIdentities returns false for an empty list, so the result is still null.
     */
    public Drawable getBigTopBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return null;
        }
        if (loadIdentities(identityInfos, TYPE_GUIZU)) {
            if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                return null;
            }

            UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

            if (identityLIanghao.getMiLevel() == 70) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b7_top);
            } else {
                if (identityLIanghao.getMiLevel() == 60) {
                    return context.getResources().getDrawable(R.mipmap.icon_big_b6_top);
                } else {
                    if (identityLIanghao.getMiLevel() == 50) {
                        return context.getResources().getDrawable(R.mipmap.icon_big_b5_top);
                    } else {
                        if (identityLIanghao.getMiLevel() == 40) {
                            return context.getResources().getDrawable(R.mipmap.icon_big_b4_top);
                        } else {
                            if (identityLIanghao.getMiLevel() == 30) {
                                return context.getResources().getDrawable(R.mipmap.icon_big_b3_top);
                            } else {
                                if (identityLIanghao.getMiLevel() == 20) {
                                    return context.getResources().getDrawable(R.mipmap.icon_big_b2_top);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 10) {
                                        return context.getResources().getDrawable(R.mipmap.icon_big_b1_top);
                                    } else if (identityLIanghao.getMiLevel() == 0) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Same flow as getDanmuRoomBg, mapping TYPE_GUIZU level 10..70 to
     * bg_oval_white1..bg_oval_white7.
     */
    public Drawable getOvalWhiteBadge(List<UserIdentityInfo> identityInfos) {

        if (identityInfos == null || identityInfos.size() == 0) {
            return null;
        } else {
            if (loadIdentities(identityInfos, TYPE_GUIZU)) {
                if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                    return null;
                }

                UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

                if (identityLIanghao.getMiLevel() == 70) {
                    return context.getResources().getDrawable(R.drawable.bg_oval_white7);
                } else {
                    if (identityLIanghao.getMiLevel() == 60) {
                        return context.getResources().getDrawable(R.drawable.bg_oval_white6);
                    } else {
                        if (identityLIanghao.getMiLevel() == 50) {
                            return context.getResources().getDrawable(R.drawable.bg_oval_white5);
                        } else {
                            if (identityLIanghao.getMiLevel() == 40) {
                                return context.getResources().getDrawable(R.drawable.bg_oval_white4);
                            } else {
                                if (identityLIanghao.getMiLevel() == 30) {
                                    return context.getResources().getDrawable(R.drawable.bg_oval_white3);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 20) {
                                        return context.getResources().getDrawable(R.drawable.bg_oval_white2);
                                    } else {
                                        if (identityLIanghao.getMiLevel() == 10) {
                                            return context.getResources().getDrawable(R.drawable.bg_oval_white1);
                                        } else if (identityLIanghao.getMiLevel() == 0) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns whether the list holds a record of targetType, and leaves identityByType holding the
     * highest-level record of each of the three known types. Only those three keys are ever
     * written, so any other targetType returns false.
     */
    public boolean loadIdentities(List<UserIdentityInfo> identityInfos, int targetType) {
        // Clears the three slots first, so a record kept from an earlier list cannot leak into
        // this result; this runs even when the list is null or empty.
        identityByType.put(TYPE_GUIZU, null);
        identityByType.put(TYPE_LIANGHAO, null);
        identityByType.put(TYPE_XIAOSHOU, null);

        if (identityInfos == null || identityInfos.size() == 0) {
            return false;
        } else {
            // keep the highest-level identity of each type
            for (UserIdentityInfo identityInfo : identityInfos) {

                // Records of any other type are skipped and leave no trace in the map.
                switch (identityInfo.getMiType()) {
                    case TYPE_GUIZU:
                        UserIdentityInfo identityGuizu = identityByType.get(TYPE_GUIZU);
                        if (identityGuizu == null) {
                            identityByType.put(TYPE_GUIZU, identityInfo);
                        } else {
                            // Strict comparison means that among records of equal level the first
                            // one in the list is kept, e.g. two level-30 records keep the earlier
                            // one.
                            if (identityInfo.getMiLevel() > identityGuizu.getMiLevel()) {
                                identityByType.put(TYPE_GUIZU, identityInfo);
                            }
                        }

                        break;
                    case TYPE_LIANGHAO:
                        UserIdentityInfo identityLianghao = identityByType.get(TYPE_LIANGHAO);
                        if (identityLianghao == null) {
                            identityByType.put(TYPE_LIANGHAO, identityInfo);
                        } else {
                            if (identityInfo.getMiLevel() > identityLianghao.getMiLevel()) {
                                identityByType.put(TYPE_LIANGHAO, identityInfo);
                            }
                        }
                        break;
                    case TYPE_XIAOSHOU:
                        UserIdentityInfo identityXiaoshou = identityByType.get(TYPE_XIAOSHOU);
                        if (identityXiaoshou == null) {
                            identityByType.put(TYPE_XIAOSHOU, identityInfo);
                        } else {
                            if (identityInfo.getMiLevel() > identityXiaoshou.getMiLevel()) {
                                identityByType.put(TYPE_XIAOSHOU, identityInfo);
                            }
                        }
                        break;
                }
            }

            // An unknown targetType finds no key and yields null, hence false.
            UserIdentityInfo targetIdentity = identityByType.get(targetType);

            return targetIdentity != null;
        }
    }

    /**
     * Returns 0 for a null or empty list, -1 when no record of targetType exists, 0 when the kept
     * record's mvType is 1, and otherwise that record's etime. Callers treat only negative results
     * as invalid.
     */
    public long getIdentityEndTime(List<UserIdentityInfo> identityInfos, int targetType) {
        if (identityInfos == null || identityInfos.size() == 0) {
            return 0;
        } else {
            // Reloads identityByType, overwriting whatever an earlier call stored there.
            if (loadIdentities(identityInfos, targetType)) {
                UserIdentityInfo identityLIanghao = identityByType.get(targetType);
                // An mvType of 1 short-circuits to 0 without reading etime.
                if (identityLIanghao.getMvType() == 1) {
                    return 0;
                } else {
                    return identityLIanghao.etime;
                }
            } else {
                return -1;
            }
        }
    }


    /**
     * True when the local user's manager list, scanned by getManagerLevel, contains level 240.
     */
    public boolean isChaoJiCurrentUser() {
        return getManagerLevel(AppKernelManager.localUser.getManager()) == MANAGE_LEVEL_CHAOJI;
    }

    /**
     * Unlike getFirstManageLevel, this scans every entry and returns the first one whose level is
     * 220, 230 or 240. Other levels are skipped, e.g. [160, 230] returns 230, and a null list, an
     * empty list or no match gives 0.
     */
    public static int getManagerLevel(List<UserInfo.ManagerInfo> manageInfos) {
        if (manageInfos == null) {
            return 0;
        }
        for (UserInfo.ManagerInfo manageInfo : manageInfos) {
            if (manageInfo.getLevel() == 220) {
                return 220;
            }

            if (manageInfo.getLevel() == 230) {
                return 230;
            }

            if (manageInfo.getLevel() == 240) {
                return 240;
            }

        }
        return 0;
    }

    /**
     * True only when getManagerLevel finds 220 before any 230 or 240 entry in list order.
     */
    public static boolean isXunManager(List<UserInfo.ManagerInfo> managerInfo) {
        int level = getManagerLevel(managerInfo);
        if (level == 220) {
            return true;
        }
        return false;
    }

    /**
     * True only when getManagerLevel finds 240 before any 220 or 230 entry in list order.
     */
    public static boolean isChaoJiManager(List<UserInfo.ManagerInfo> managerInfo) {
        int level = getManagerLevel(managerInfo);
        if (level == 240) {
            return true;
        }
        return false;
    }

    /** Whether the room's anchor (by id) holds a noble (guizu) level, which makes it a noble room. */
    public boolean isGuizuRoom(long anchorId) {
        // An anchor missing from the room map reports level 0, so it is not counted.
        return getGuiZuLevel(anchorId) > 0;
    }

    /**
     * Returns the level stored for this user in the current room map, or 0 when the user is not in
     * the map.
     */
    public int getGuiZuLevel(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return 0;
        }
        return userLiveInfo.getGuiZuLevel();
    }

    /**
     * Passes the user's stored management level through only when it equals one of the eight
     * MANAGE_LEVEL values; any other level, or a user not in the room map, gives 0.
     */
    public int getManageLevel(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return 0;
        }
        int level = userLiveInfo.getMiManageLevel();
        if (level == MANAGE_LEVEL_CHAOJI) {
            return MANAGE_LEVEL_CHAOJI;//超管
        } else if (level == MANAGE_LEVEL_GUAN) {
            return MANAGE_LEVEL_GUAN;//普通管理员
        } else if (level == MANAGE_LEVEL_XUN) {
            return MANAGE_LEVEL_XUN;//巡管
        } else if (level == MANAGE_LEVEL_170) {// 170
            return MANAGE_LEVEL_170;
        } else if (level == MANAGE_LEVEL_160) { // 160
            return MANAGE_LEVEL_160;
        } else if (level == MANAGE_LEVEL_130) {
            return MANAGE_LEVEL_130;
        } else if (level == MANAGE_LEVEL_90) {
            return MANAGE_LEVEL_90;
        } else if (level == MANAGE_LEVEL_KONG) {
            return MANAGE_LEVEL_KONG;
        }

        return 0;
    }

    /**
     * Looks the user up in the room map and returns icon_shou only when the entry reports
     * isXiaoShou.
     */
    public Drawable getXiaoShouIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }

        if (userLiveInfo.isXiaoShou()) {
            return context.getResources().getDrawable(R.mipmap.icon_shou);
        }
        return null;
    }

    /**
     * Room-map counterpart of getFirstManageIcon: 240, 230, 220 and 80 get icons, and 130 and
     * every other level get null.
     */
    public Drawable getManageBadge(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        if (userLiveInfo.getMiManageLevel() == MANAGE_LEVEL_CHAOJI) {
            return context.getResources().getDrawable(R.mipmap.icon_chaoji);
        } else if (userLiveInfo.getMiManageLevel() == MANAGE_LEVEL_GUAN) {
            return context.getResources().getDrawable(R.mipmap.icon_guan);
        } else if (userLiveInfo.getMiManageLevel() == MANAGE_LEVEL_XUN) {
            return context.getResources().getDrawable(R.mipmap.icon_xun);
        } else if (userLiveInfo.getMiManageLevel() == MANAGE_LEVEL_130) {
            return null;
        } else if (userLiveInfo.getMiManageLevel() == MANAGE_LEVEL_KONG) {
            return context.getResources().getDrawable(R.mipmap.icon_kong);
        }
        return null;
    }

    /**
     * Same mapping as getManageBadge, written as a switch: a zero iconRes marks a level with no
     * icon, so 130 and the other unlisted levels end at null.
     */
    public Drawable getManageIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int iconRes = 0;
        int level = userLiveInfo.getMiManageLevel();
        switch (level) {
            case MANAGE_LEVEL_CHAOJI:
                iconRes = R.mipmap.icon_chaoji;
                break;
            case MANAGE_LEVEL_GUAN:
                iconRes = R.mipmap.icon_guan;
                break;
            case MANAGE_LEVEL_XUN:
                iconRes = R.mipmap.icon_xun;
                break;
            case MANAGE_LEVEL_KONG:
                iconRes = R.mipmap.icon_kong;
                break;
        }
        // The drawable is loaded only once a real resource id has been chosen.
        if (iconRes != 0) {
            return context.getResources().getDrawable(iconRes);
        }
        return null;
    }

    /**
     * Maps the user's room-map level 10..70 to icon_gui1..icon_gui7, matching getGuiZuBadge but
     * without any end-time check.
     */
    public Drawable getGuiZuIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.icon_gui7);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.icon_gui6);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.icon_gui5);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.icon_gui4);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.icon_gui3);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.icon_gui2);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.icon_gui1);
        }
        return null;

    }

    /**
     * Returns the icon_big_bN_top resource id instead of a drawable; 0 marks a missing user or a
     * level with no icon, so callers must check for 0 before using it.
     */
    public int getGuiZuTopIconRes(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return 0;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return 0;
        } else if (level == 70) {
            return R.mipmap.icon_big_b7_top;
        } else if (level == 60) {
            return R.mipmap.icon_big_b6_top;
        } else if (level == 50) {
            return R.mipmap.icon_big_b5_top;
        } else if (level == 40) {
            return R.mipmap.icon_big_b4_top;
        } else if (level == 30) {
            return R.mipmap.icon_big_b3_top;
        } else if (level == 20) {
            return R.mipmap.icon_big_b2_top;
        } else if (level == 10) {
            return R.mipmap.icon_big_b1_top;
        }
        return 0;
    }


    /**
     * Room-map counterpart of getTopBadge, mapping level 10..70 to icon_b1_top..icon_b7_top.
     */
    public Drawable getGuiZuTopIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.icon_b7_top);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.icon_b6_top);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.icon_b5_top);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.icon_b4_top);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.icon_b3_top);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.icon_b2_top);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.icon_b1_top);
        }
        return null;
    }

    /**
     * isLiangHao is tested before isExperiLiangHao, so an entry reporting both gets icon_liang.
     */
    public Drawable getLiangHaoIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        if(userLiveInfo.isLiangHao()){
            return context.getResources().getDrawable(R.mipmap.icon_liang);
        }else if(userLiveInfo.isExperiLiangHao()){
            return context.getResources().getDrawable(R.mipmap.icon_liang_experi);
        }
        return null;
    }

    /**
     * Maps the user's room-map level 10..70 to gzjc_bg1..gzjc_bg7, the same images getGzjcBgBadge
     * picks from an identity list.
     */
    public Drawable getGzjcIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg7);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg6);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg5);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg4);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg3);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg2);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg1);
        }
        return null;
    }

    /**
     * Maps the user's room-map level 10..70 to icon_gui_vc1..icon_gui_vc7.
     */
    public Drawable getGuiZuVcIcon(long userId) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if (userLiveInfo == null) {
            return null;
        }
        int level = userLiveInfo.getGuiZuLevel();
        if (level == 0) {
            return null;
        } else if (level == 70) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc7);
        } else if (level == 60) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc6);
        } else if (level == 50) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc5);
        } else if (level == 40) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc4);
        } else if (level == 30) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc3);
        } else if (level == 20) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc2);
        } else if (level == 10) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc1);
        }
        return null;

    }

    /**
     * Same flow as getDanmuRoomBg, mapping TYPE_GUIZU level 10..70 to icon_gui_vc1..icon_gui_vc7.
     */
    public Drawable getGuiZuVcBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null || identityInfos.size() == 0) {
            return null;
        } else {
            if (loadIdentities(identityInfos, TYPE_GUIZU)) {
                if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                    return null;
                }

                UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

                if (identityLIanghao.getMiLevel() == 70) {
                    return context.getResources().getDrawable(R.mipmap.icon_gui_vc7);
                } else {
                    if (identityLIanghao.getMiLevel() == 60) {
                        return context.getResources().getDrawable(R.mipmap.icon_gui_vc6);
                    } else {
                        if (identityLIanghao.getMiLevel() == 50) {
                            return context.getResources().getDrawable(R.mipmap.icon_gui_vc5);
                        } else {
                            if (identityLIanghao.getMiLevel() == 40) {
                                return context.getResources().getDrawable(R.mipmap.icon_gui_vc4);
                            } else {
                                if (identityLIanghao.getMiLevel() == 30) {
                                    return context.getResources().getDrawable(R.mipmap.icon_gui_vc3);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 20) {
                                        return context.getResources().getDrawable(R.mipmap.icon_gui_vc2);
                                    } else {
                                        if (identityLIanghao.getMiLevel() == 10) {
                                            return context.getResources().getDrawable(R.mipmap.icon_gui_vc1);
                                        } else if (identityLIanghao.getMiLevel() == 0) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same flow as getBigTopBadge, without an explicit empty check, mapping TYPE_GUIZU level
     * 10..70 to gzjc_bg1..gzjc_bg7.
     */
    public Drawable getGzjcBgBadge(List<UserIdentityInfo> identityInfos) {
        if (identityInfos == null) {
            return null;
        }
        if (loadIdentities(identityInfos, TYPE_GUIZU)) {
            if (getIdentityEndTime(identityInfos, TYPE_GUIZU) < 0) {
                return null;
            }

            UserIdentityInfo identityLIanghao = identityByType.get(TYPE_GUIZU);

            if (identityLIanghao.getMiLevel() == 70) {
                return context.getResources().getDrawable(R.mipmap.gzjc_bg7);
            } else {
                if (identityLIanghao.getMiLevel() == 60) {
                    return context.getResources().getDrawable(R.mipmap.gzjc_bg6);
                } else {
                    if (identityLIanghao.getMiLevel() == 50) {
                        return context.getResources().getDrawable(R.mipmap.gzjc_bg5);
                    } else {
                        if (identityLIanghao.getMiLevel() == 40) {
                            return context.getResources().getDrawable(R.mipmap.gzjc_bg4);
                        } else {
                            if (identityLIanghao.getMiLevel() == 30) {
                                return context.getResources().getDrawable(R.mipmap.gzjc_bg3);
                            } else {
                                if (identityLIanghao.getMiLevel() == 20) {
                                    return context.getResources().getDrawable(R.mipmap.gzjc_bg2);
                                } else {
                                    if (identityLIanghao.getMiLevel() == 10) {
                                        return context.getResources().getDrawable(R.mipmap.gzjc_bg1);
                                    } else if (identityLIanghao.getMiLevel() == 0) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Nine icons indexed by coin level minus one, so index 0 holds level 1.
     */
    private int[] coinLevelIcons = {
            R.mipmap.coin_level_f1,
            R.mipmap.coin_level_f2,
            R.mipmap.coin_level_f3,
            R.mipmap.coin_level_f4,
            R.mipmap.coin_level_f5,
            R.mipmap.coin_level_f6,
            R.mipmap.coin_level_f7,
            R.mipmap.coin_level_f8,
            R.mipmap.coin_level_f9,
    };

    /**
     * Accepts coin levels 1 through 9 only; e.g. level 3 reads index 2, coin_level_f3, while 0,
     * negative values and 10 or more give null instead of indexing out of range.
     */
    public Drawable getCoinLevelIcon(int coinLevel) {
        if (coinLevel > 0 && coinLevel < 10) return context.getResources().getDrawable(coinLevelIcons[coinLevel - 1]);
        return null;
    }

    /**
     * Takes the answer from the entry's isGuiZu flag rather than from its level, so it can differ
     * from isGuizuRoom, which tests getGuiZuLevel > 0.
     */
    public boolean isGuiZuRoom(long uid) {
        UserLiveInRoom userLiveInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid);
        if (userLiveInfo == null) {
            return false;
        }
        return userLiveInfo.isGuiZu();
    }

    /**
     * Set once by getInstance and never cleared.
     */
    private static BadgeResolver instance;

    /**
     * Reads the manager list from a UserInfo and, like getFirstManageLevel, decides from its first
     * entry only.
     */
    public static int getUserManageLevel(UserInfo userInfo) {
        List<UserInfo.ManagerInfo> manageInfos = userInfo.getManagerinfo();
        if (manageInfos == null) {
            return 0;
        }
        for (UserInfo.ManagerInfo manageInfo : manageInfos) {
            if (manageInfo.getLevel() == MANAGE_LEVEL_CHAOJI) {
                return MANAGE_LEVEL_CHAOJI;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_GUAN) {
                return MANAGE_LEVEL_GUAN;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_XUN) {
                return MANAGE_LEVEL_XUN;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_170) {
                return MANAGE_LEVEL_170;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_160) {
                return MANAGE_LEVEL_160;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_130) {
                return MANAGE_LEVEL_130;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_90) {
                return MANAGE_LEVEL_90;
            } else if (manageInfo.getLevel() == MANAGE_LEVEL_KONG) {
                return MANAGE_LEVEL_KONG;
            }
            // A first entry whose level is not one of the eight known values returns LEVEL_NONE at
            // once, even if a later entry would match; e.g. [100, 240] gives 0.
            return LEVEL_NONE;
        }
        return LEVEL_NONE;
    }


}
