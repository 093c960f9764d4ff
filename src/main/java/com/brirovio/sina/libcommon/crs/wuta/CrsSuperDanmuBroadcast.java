/*
 * Broadcast message with code 3361 about an event between two users, held in fields starting with
 * f and t, involving a gift, counts and points. The field gcontent is a template in which '$'
 * followed by one hex digit marks a slot. toAwardString fills those slots from the fields, and
 * getTextSpan colors each filled value in that result. distype drives the four type checks and,
 * through a fixed table, getPriority. getGcontent may return a ChatCodec-decoded form, but both
 * template methods read the raw field.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.brirovio.sina.libcommon.crs.CRSBase;
import norvitec.info.UserIdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.utils.codec.ChatCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrsSuperDanmuBroadcast extends CRSBase {

    public static final int CRS_MSG = 3361;
    /**
     * These values match the literals tested by isAllMsg (1), isTransferGate (2), isRoomDanmu (3)
     * and isAward (4); distype 0 has no check method.
     */
    public static final int TYPE_XITONG_UBB = 0x00;
    public static final int TYPE_ALLMSG = 0x01;
    public static final int TYPE_TRANSFERGATE = 0x02;
    public static final int TYPE_ROOMDAMU = 0x03;
    public static final int TYPE_AWRAD = 0x04;

    /**
     * Starts at -1, and no method here changes it.
     */
    private int index = -1;
    private Object ObjUserData;

    private long fid, tid;
    private String fname, tname;
    private int fpl1, fpl2;
    private int fhl1, fhl2;
    private int fpnum;
    private int tpl1, tpl2;
    private int thl1, thl2;
    private int tpnum;
    private int gid;
    private String gname;
    private int gcount;
    private String gcontent;
    private int pcount;
    private long ppoint;
    private int scope;
    private int distype;
    private long aid;
    private String aname;
    private List<ManageInfo> manage;

    private CrsSystemNoteNotify note;

    /**
     * Priority per distype: 0→2, 1→3, 2→5, 3→1, 4→4. The array is static, so all instances share
     * it.
     */
    static int priority[] = {2, 3, 5, 1, 4};

    /**
     * place tries these substitutes in this order and uses the first one absent from gcontent.
     */
    String sTmpReplace[] = {"~", "!", "@", "#", "%", "^", "&", "*", "(", ")", "-", "+"};
    /**
     * Rewritten by every place call. It holds the chosen substitute, or stays empty when gcontent
     * has no '$' or contains all twelve candidates.
     */
    String sCanReplace = "";

    private List<UserIdentityInfo> fidentity;

    private List<UserIdentityInfo> tidentity;

    private boolean isNeadDecode = true;

    // Replaces '$' in a name with a character that gcontent does not contain
    private String place(String str){
        // Cleared first, so a call that makes no swap leaves it empty, which toAwardString treats
        // as nothing to restore.
        sCanReplace = "";
        // Needs gcontent to be non-null. A template without '$' has no slots, so names pass
        // through untouched.
        if(gcontent.contains("$")){
            for (String sTmp: sTmpReplace){
                if(!gcontent.contains(sTmp)) {
                    sCanReplace = sTmp;
                    break;
                }
            }
            // If every candidate occurs in gcontent, '$' is replaced by empty text and simply
            // dropped from the name.
            str = str.replace("$", sCanReplace);
        }
        return str;
    }

    /**
     * Names pass through place before insertion so that a '$' inside a name cannot be read as a
     * later slot marker. Example: with gcontent "$2 gave $7", fname "a$7" and gname "Rose", fname
     * becomes "a~7" and the text becomes "a~7 gave Rose". The final restore then gives "a$7 gave
     * Rose". Without the swap, the $7 inside the name would also turn into Rose.
     */
    public String toAwardString() {
        String strAward = gcontent;
        strAward = strAward.replace("$0", "" + fid);
        strAward = strAward.replace("$1", "" + tid);

        String str = place(fname);
        // Copied now because the place call for tname overwrites sCanReplace.
        String sNameOne = new String(sCanReplace);
        strAward = strAward.replace("$2", "" + str);

        str = place(tname);
        String sNameTwo = new String(sCanReplace);
        strAward = strAward.replace("$3", "" + str);

        // $4 always becomes 0, $5 and $a become empty, and $9 and $c both show ppoint. The map in
        // getTextSpan must give the same values or its offsets will not line up.
        strAward = strAward.replace("$4", "" + 0);
        strAward = strAward.replace("$5", "");
        strAward = strAward.replace("$6", "" + gid);
        strAward = strAward.replace("$7", "" + gname);
        strAward = strAward.replace("$8", "" + gcount);
        strAward = strAward.replace("$9", "" + ppoint);
        strAward = strAward.replace("$a", "");
        strAward = strAward.replace("$b", "" + pcount);
        strAward = strAward.replace("$c", "" + ppoint);

        // Turns the substitutes back into '$'. This is skipped when the substitute is empty,
        // because replace with an empty target would insert '$' before every character and at the
        // end.
        if (!sNameOne.isEmpty()) {
            strAward = strAward.replace(sNameOne, "$");
        }
        if (!sNameTwo.isEmpty()) {
            strAward = strAward.replace(sNameTwo, "$");
        }
        return strAward;
    }

    /**
     * Works in two passes. The first records each slot's key and its template position minus one
     * for every earlier marker. The second adds the length minus one of each earlier filled value,
     * so each earlier slot shifts later ones by length minus two, which is the net change from
     * replacing a two-character marker. Example: with "$2 gave $7", fname "Ann" and gname "Rose",
     * $2 sits at 0 and $7 at 8 - 1 = 7. After "Ann", hit is 2, so "Rose" is colored from 9 to 13
     * of "Ann gave Rose".
     */
    public SpannableStringBuilder getTextSpan(int index, String gname) {
        List<Integer> unIndex = new ArrayList<Integer>();
        Map<Integer, Integer> tmpIndex = new HashMap<Integer, Integer>();
        int hit = 0;
        for (int i = 0; i < gcontent.length(); i++) {
            char c = gcontent.charAt(i);
            // Every '$' must be followed by a hex digit. A trailing '$' makes charAt throw and a
            // non-hex character makes parseInt throw, both outside the try below.
            if (c == '$') {
                c = gcontent.charAt(i + 1);
                int n = Integer.parseInt(c + "", 16);
                tmpIndex.put(n, i - tmpIndex.size());
                unIndex.add(n);
                i++;
            }
        }
        // Values here must match what toAwardString inserts for each key. Keys 13 to 15 have no
        // entry.
        Map<Integer, String> mp = new HashMap<Integer, String>();

        mp.put(0, fid + "");
        mp.put(1, tid + "");
        mp.put(2, fname);
        mp.put(3, tname);
        mp.put(4, 0 + "");
        mp.put(5, "");
        mp.put(6, gid + "");
        mp.put(7, this.gname);
        mp.put(8, gcount + "");
        mp.put(9, ppoint + "");
        mp.put(10, "");
        mp.put(11, pcount + "");
        mp.put(12, ppoint + "");

        SpannableStringBuilder spanStr = new SpannableStringBuilder(toAwardString());
        // Any exception while coloring ends the loop, for example a null value for a $d to $f key
        // or a span past the text. The builder is returned with the spans placed so far.
        try {
            for (int i = 0; i < unIndex.size(); i++) {
                int iVal = unIndex.get(i);
                int postion = tmpIndex.get(iVal) + hit;
                String contentDisplay = mp.get(iVal);
                // Empty values such as $5 and $a get no span but still move hit by -1, because
                // their whole marker disappears.
                if (contentDisplay.length() > 0) {
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fff31c")), postion, postion + contentDisplay.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hit = hit + contentDisplay.length() - 1;
            }
        } catch (Exception e) {

        }
        return spanStr;
    }

    public long getAid() {
        return aid;
    }

    public String getAname() {
        return aname;
    }

    public CrsSystemNoteNotify getCrsSystemNote() {
        return note;
    }

    public int getDistype() {
        return distype;
    }

    public int getFhl1() {
        return fhl1;
    }

    public int getFhl2() {
        return fhl2;
    }

    public long getFid() {
        return fid;
    }

    public String getFname() {
        return fname ;
    }

    public int getFpl1() {
        return fpl1;
    }

    public int getFpl2() {
        return fpl2;
    }

    public int getFpnum() {
        return fpnum;
    }

    /**
     * When isNeadDecode is true, returns ChatCodec's decoding of gcontent, falling back to the raw
     * field if decoding throws. Otherwise it returns the raw field.
     */
    public String getGcontent() {
        if (isNeadDecode) {
            try {
                return new String(ChatCodec.decode(gcontent));
            } catch (Exception e) {
                return gcontent;
            }
        } else {
            return gcontent;
        }

    }

    public int getGcount() {
        return gcount;
    }

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    /**
     * Returns fidentity, the same field setIdentity writes; the other list comes from
     * getTidentity.
     */
    public List<UserIdentityInfo> getIdentity() {
        return fidentity;
    }

    public int getIndex() {
        return index;
    }

    public List<ManageInfo> getManage() {
        return manage;
    }

    public Object getObjUserData() {
        return ObjUserData;
    }

    public int getPcount() {
        return pcount;
    }

    public long getPpoint() {
        return ppoint;
    }

    /**
     * A distype outside 0 to 4 yields 0. For example, distype 2 gives priority[2] = 5, while -1 or
     * 5 give 0.
     */
    public int getPriority() {
        if (this.distype < 0 || distype >= priority.length) {
            return 0;
        }
        return priority[this.distype];
    }

    public int getScope() {
        return scope;
    }

    public int getThl1() {
        return thl1;
    }

    public int getThl2() {
        return thl2;
    }

    public long getTid() {
        return tid;
    }

    public List<UserIdentityInfo> getTidentity() {
        return tidentity;
    }

    public String getTname() {
        return tname;
    }

    public int getTpl1() {
        return tpl1;
    }

    public int getTpl2() {
        return tpl2;
    }

    public int getTpnum() {
        return tpnum;
    }

    public boolean isAllMsg() {
        return this.distype == 0x01 ? true : false;
    }

    public boolean isAward() {
        return this.distype == 0x04 ? true : false;
    }


    public boolean isNeadDecode() {
        return isNeadDecode;
    }

    public boolean isRoomDanmu() {
        return this.distype == 0x03 ? true : false;
    }


    public boolean isTransferGate() {
        return this.distype == 0x02 ? true : false;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setCrsSystemNote(CrsSystemNoteNotify note) {
        this.note = note;
    }

    public void setDistype(int distype) {
        this.distype = distype;
    }

    public void setFhl1(int fhl1) {
        this.fhl1 = fhl1;
    }

    public void setFhl2(int fhl2) {
        this.fhl2 = fhl2;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFpl1(int fpl1) {
        this.fpl1 = fpl1;
    }

    public void setFpl2(int fpl2) {
        this.fpl2 = fpl2;
    }

    public void setFpnum(int fpnum) {
        this.fpnum = fpnum;
    }

    public void setGcontent(String gcontent) {
        this.gcontent = gcontent;
    }

    public void setGcount(int gcount) {
        this.gcount = gcount;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setIdentity(List<UserIdentityInfo> fidentity) {
        this.fidentity = fidentity;
    }

    public void setManage(List<ManageInfo> manage) {
        this.manage = manage;
    }

    public void setNeadDecode(boolean isNeadDecode) {
        this.isNeadDecode = isNeadDecode;
    }

    public void setObjUserData(Object objUserData) {
        this.ObjUserData = objUserData;
    }

    public void setPcount(int pcount) {
        this.pcount = pcount;
    }

    public void setPpoint(long ppoint) {
        this.ppoint = ppoint;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setThl1(int thl1) {
        this.thl1 = thl1;
    }

    public void setThl2(int thl2) {
        this.thl2 = thl2;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setTidentity(List<UserIdentityInfo> tidentity) {
        this.tidentity = tidentity;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setTpl1(int tpl1) {
        this.tpl1 = tpl1;
    }

    public void setTpl2(int tpl2) {
        this.tpl2 = tpl2;
    }

    public void setTpnum(int tpnum) {
        this.tpnum = tpnum;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
