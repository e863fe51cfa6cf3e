package com.evdanix.textdown;

/**
 * A finished class download of the download engine: which course of which class, how it plays
 * (downType 20 audio with pictures, 30 audio, 99 video, else video with ppt) and where its files are.
 */
public class DownTaskEntity {
    private long courseId;
    private String classID;
    private String classTypeId;
    private String classTypeTitle;
    private long skuId;
    private int downType;
    private String extraInfo;
    private int chapterId;
    private String chapterName;
    private int lectureId;
    private String lectureName;
    private String resourceId;
    private long duration;
    private String filePath;
    private String fileName;
    /** 1 landscape, 2 portrait. */
    private int orientation;
    private String coverUrl;

    /** A video task as the course's cache picker hands it to the engine. */
    public DownTaskEntity(long courseId, String classID, String classTypeTitle, long skuId, int downType, String chapterName,
                          String lectureName) {
        this.courseId = courseId;
        this.classID = classID;
        this.classTypeTitle = classTypeTitle;
        this.skuId = skuId;
        this.downType = downType;
        this.chapterName = chapterName;
        this.lectureName = lectureName;
    }

    public long getCourseId() { return courseId; }
    public String getClassID() { return classID; }
    public String getClassTypeId() { return classTypeId; }
    public String getClassTypeTitle() { return classTypeTitle; }
    public long getSkuId() { return skuId; }
    public int getDownType() { return downType; }
    public String getExtraInfo() { return extraInfo; }
    public int getChapterId() { return chapterId; }
    public String getChapterName() { return chapterName; }
    public int getLectureId() { return lectureId; }
    public String getLectureName() { return lectureName; }
    public String getResourceId() { return resourceId; }
    public long getDuration() { return duration; }
    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public int getOrientation() { return orientation; }
    public String getCoverUrl() { return coverUrl; }
}
