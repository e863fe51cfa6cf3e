/*
 * Describes one forum topic as DataBean, and its author as User, reached through getUser. Both
 * nested types are read-only. The outer class holds no fields of its own.
 */
package com.evdanix.ssx.lib_common.ssx.bean;

import java.util.List;

/** A page of forum topics. */
public class TopicPageBean {

    public static class DataBean {
        private long id;
        private String title;
        private List<String> imgs;
        private int viewNum;
        private long createTime;
        /**
         * The author of the topic. It is returned as stored, so it is null until something sets
         * it.
         */
        private User user;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public int getViewNum() {
            return viewNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public User getUser() {
            return user;
        }
    }

    public static class User {
        private String username;
        private String picUrl;

        public String getUsername() {
            return username;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
