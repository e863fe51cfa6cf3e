package com.evdanix.ssx.lib_common.ssx.bean;

/** The question bank's count of questions the user has done. */
public class UserQbankSubjectInfo {

    private int doTitleCount;

    public int getDoTitleCount() {
        return doTitleCount;
    }
}
