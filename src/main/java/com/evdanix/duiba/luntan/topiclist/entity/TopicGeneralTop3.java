/*
 * A read-only record of a pinned topic: id, title, category name and type name, exposed through
 * getters with no setters.
 */
package com.evdanix.duiba.luntan.topiclist.entity;

/** A pinned forum topic. */
public class TopicGeneralTop3 {
    private long id;
    private String title;
    private String cateName;
    private String typeName;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCateName() {
        return cateName;
    }

    public String getTypeName() {
        return typeName;
    }
}
