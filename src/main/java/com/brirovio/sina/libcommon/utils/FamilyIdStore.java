/*
 * Stores the family id in ACache under one key and reads it back; when nothing is cached, it falls
 * back to the logged-in user's family id and caches that value.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

public class FamilyIdStore {
    public static final String familyIdKey = "myFamilyid";

    public static void saveFamilyId(Context context,String familyid){
        // Null, empty and "null" in any case are stored as "0", so a later load returns "0"
        // instead of falling back to the user.
        if (familyid == null || "".equals(familyid) || "null".equalsIgnoreCase(familyid))
            familyid = "0";
        getCache(context).put(familyIdKey,familyid);
    }

    public static ACache getCache(Context context) {
        return ACache.get(context);
    }

    public static String loadFamilyId(Context context){
        String familyid = getCache(context).getAsString(familyIdKey);
        AppLogger.logError("acache","familyid========"+familyid);
        if (familyid == null) {
            if (AppKernelManager.localUser.getFamilyId() != null) {
                saveFamilyId(context,AppKernelManager.localUser.getFamilyId());
                return AppKernelManager.localUser.getFamilyId();
            } else {
                return null;
            }
        }else
            return familyid;
    }
}
