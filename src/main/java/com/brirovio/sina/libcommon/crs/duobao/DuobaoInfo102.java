/*
 * Record of an int id, a long author id and a long count, each with a setter and a getter.
 * toString lists all three, so id 1, author 9 and count 2 print as DuobaoInfo_102{duobaoId_102=1,
 * authorId=9, num=2}.
 */
package com.brirovio.sina.libcommon.crs.duobao;

public class DuobaoInfo102 {

    int duobaoId;
    long authorId;
    long num;

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getNum() {
        return this.num;
    }

    @Override
    public String toString() {
        return "DuobaoInfo_102{" +
                "duobaoId_102=" + duobaoId +
                ", authorId=" + authorId +
                ", num=" + num +
                '}';
    }

    public long getAuthorId() {
        return this.authorId;
    }

    public int getDuobaoId() {
        return this.duobaoId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }
}
