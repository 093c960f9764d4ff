/*
 * Reports the progress of a moment being posted: a status code, current and total progress, and an
 * image string. The fields are package-private, start at 0 or null and are set through setters. A
 * receiver that divides current by total must guard against total still being 0, its default.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 进度更新事件
 */

public class PostMomentProgressEvent {
    int momentStatus = 0;
    int currentProgress = 0;
    int totalProgress = 0;
    String momentImg;

    public int getCurrentProgress() {
        return currentProgress;
    }

    public String getMomentImg() {
        return momentImg;
    }

    public int getMomentStatus() {
        return momentStatus;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setMomentImg(String momentImg) {
        this.momentImg = momentImg;
    }

    public void setMomentStatus(int momentStatus) {
        this.momentStatus = momentStatus;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
}
