/*
 * Getters and setters cover the contact fields, the three FmLocation fields are set-only, and the
 * three neighbourhood fields are read-only. MainActivity reads stay_nb, work_nb and other_nb to
 * cache neighbourhood names.
 */
package com.norsavel.firstmyle.consumer.model;

/**
 * The signed-in user's profile: contact details, picture, and where the user lives, works and
 * spends time.
 */
public class ProfileDetail {
    String name;
    String email;
    String phone_no;
    String gender;
    String age_group;
    String image;
    /**
     * These three can be set but have no getter, so nothing shown reads them back.
     */
    FmLocation homeLocation;
    FmLocation officeLocation;
    FmLocation customLocation;
    /**
     * stay_nb and other_nb share the NBStay type while work_nb uses NBWork; any of them may be
     * null, which MainActivity turns into an empty name.
     */
    NBStay stay_nb;
    NBWork work_nb;
    NBStay other_nb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHomeLocation(FmLocation homeLocation) {
        this.homeLocation = homeLocation;
    }

    public void setOfficeLocation(FmLocation officeLocation) {
        this.officeLocation = officeLocation;
    }

    public void setCustomLocation(FmLocation customLocation) {
        this.customLocation = customLocation;
    }

    public NBStay getStay_nb() {
        return stay_nb;
    }

    public NBWork getWork_nb() {
        return work_nb;
    }

    public NBStay getOther_nb() {
        return other_nb;
    }
}
