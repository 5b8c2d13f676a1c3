package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

/**
 * A category of businesses in a neighbourhood, with its icon, picture and businesses.
 */
public class NBCategory {
    String name;
    String icon_image_url;
    String pic_url;
    ArrayList<Business> nbCategoryBusiness;

    public String getName() {
        return name;
    }

    public String getIcon_image_url() {
        return icon_image_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public ArrayList<Business> getNbCategoryBusiness() {
        return nbCategoryBusiness;
    }
}
