package com.evdanix.video.bean;

/** A video watch record: where the user stopped (chapter, lecture) and when (epoch ms). */
public class UploadBean {
    private String chapterName;
    private String lectureName;
    private long updateTime;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
