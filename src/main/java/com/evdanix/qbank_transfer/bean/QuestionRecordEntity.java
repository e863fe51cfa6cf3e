package com.evdanix.qbank_transfer.bean;

/** A paper the user practised: what it is, how far they got and when (doTime "yyyy-MM-dd HH:mm"). */
public class QuestionRecordEntity {
    private long id;
    private int type;
    private int doStatus;
    private long doUserPaperId;
    private String paperName;
    private String paperTypeName;
    private String doTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getDoStatus() {
        return doStatus;
    }

    public long getDoUserPaperId() {
        return doUserPaperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getPaperTypeName() {
        return paperTypeName;
    }

    public String getDoTime() {
        return doTime;
    }
}
