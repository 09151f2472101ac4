/*
 * Holds one promoted app as it was given at construction: an id, an enabled flag, a store link, an
 * icon, a title, and lists of images and selling points, read back through getters.
 */
package com.fenletia.util;

import java.util.ArrayList;

/**
 * One app promoted by the promotion feed.
 */
public class APPermotionObject {

    private String permotion_id;
    private boolean app_enabled;
    private String appstoreurl;
    private String promotion_icon;
    private String promotion_title;
    /**
     * The constructor keeps the caller's list objects themselves, not copies, so later changes the
     * caller makes to them show through the getters.
     */
    private ArrayList<String> promotion_image;
    private ArrayList<String> promotion_points;

    public APPermotionObject(String permotion_id, boolean app_enabled, String appstoreurl, String promotion_icon,
                             String promotion_title, ArrayList<String> promotion_image, ArrayList<String> promotion_points) {
        this.permotion_id = permotion_id;
        this.app_enabled = app_enabled;
        this.appstoreurl = appstoreurl;
        this.promotion_icon = promotion_icon;
        this.promotion_title = promotion_title;
        this.promotion_image = promotion_image;
        this.promotion_points = promotion_points;
    }

    public String getPermotion_id() {
        return permotion_id;
    }

    public String getAppstoreurl() {
        return appstoreurl;
    }

    public String getPromotion_icon() {
        return promotion_icon;
    }

    public String getPromotion_title() {
        return promotion_title;
    }

    public ArrayList<String> getPromotion_image() {
        return promotion_image;
    }

    public ArrayList<String> getPromotion_points() {
        return promotion_points;
    }
}
