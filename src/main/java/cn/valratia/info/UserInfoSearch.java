/*
 * Wraps one search-result user with a fan count, a follow flag and a rank drawable for display,
 * plus a counter of remaining gets.
 */
package cn.valratia.info;

import android.graphics.drawable.Drawable;

import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;

public class UserInfoSearch {

    SearchInfo.UserInfo info;
    int fansCount;
    boolean isGuanzhu;
    /**
     * Starts at 2 and drops by one on each realeasGet call: after two calls it reads 0, and a
     * third call gives -1.
     */
    int nLeftGet = 2;
    /**
     * Public and also reachable through its accessors; the constructor leaves it null.
     */
    public Drawable rankDrawable;

    public UserInfoSearch(SearchInfo.UserInfo info , int fansCount , boolean bguan){
        this.info = info;
        this.fansCount = fansCount;
        this.isGuanzhu = bguan;

    }

    public SearchInfo.UserInfo getInfo() {
        return info;
    }

    public int getFansCount() {
        return fansCount;
    }

    public boolean isGuanzhu() {
        return isGuanzhu;
    }

    public void setInfo(SearchInfo.UserInfo info) {
        this.info = info;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setGuanzhu(boolean guanzhu) {
        isGuanzhu = guanzhu;
    }


    public int getnLeftGet() {
        return nLeftGet;
    }

    public void realeasGet(){
        nLeftGet --;
    }

    public Drawable getRankDrawable() {
        return rankDrawable;
    }

    public void setRankDrawable(Drawable rankDrawable) {
        this.rankDrawable = rankDrawable;
    }
}
