/*
 * Progress record pairing an int id with an int progress value. toString renders both, so id 3
 * with progress 40 prints as DuobaoInfo_101{duobaoId_101=3, progress=40}.
 */
package com.brirovio.sina.libcommon.crs.duobao;

public class DuobaoInfo101 {

    private int duobaoId;
    private int progress;

    public int getDuobaoId() {
        return this.duobaoId;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public String toString() {
        return "DuobaoInfo_101{" +
                "duobaoId_101=" + duobaoId +
                ", progress=" + progress +
                '}';
    }

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
