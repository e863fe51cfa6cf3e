/*
 * Carries one book for the half-screen notice in private fields read only through getters. No code
 * in the class assigns them, so every value comes from whatever fills the object, and an unset
 * price or title stays null.
 */
package com.evdanix.ssx.lib_common.ssx.bean;

/** A book offered in the half-screen notice; promotionType 1 is a flash sale. */
public class NotifyBookBean {

    private long id;
    private String coverUrl;
    private String title;
    private int promotionType;
    private String price;
    private String originalPrice;
    private int residueBook;

    public long getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getResidueBook() {
        return residueBook;
    }
}
