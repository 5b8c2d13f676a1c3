/*
 * Holds the data for one business listing: identity, contact and address text, coordinates,
 * category, rating figures, reviews, products, images, and the publishers who like or follow it.
 * Apart from plain accessors, findLikes and findFollowers scan those lists for a user id, and
 * getCategory reads the name out of the stored Mention. Two accessor pairs share one field each:
 * getId and getBiz_id both read id, and getPhone_no and getMobile_no both read phone_no, so
 * setting either name of a pair changes what both getters return.
 */
package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.model.Publisher;

import java.util.ArrayList;

public class Business {
    ArrayList<Review> reviews;
    ArrayList<String> products;
    ArrayList<String> organization_images;
    ArrayList<Publisher> likes;
    ArrayList<Publisher> followers;
    /**
     * rating, avg_rating and no_of_rating are boxed types, so each stays null until set and any
     * caller that unboxes them must check first.
     */
    Float rating;
    Float avg_rating;
    Integer no_of_rating;
    ApartmentUsage apartment_usage;
    NbUsage nb_usage;
    Boolean rated;
    /**
     * id is also read and written through getBiz_id and setBiz_id.
     */
    String id;
    String name;
    String display_name;
    String description;
    String short_address;
    String address;
    String image;
    Mention category;
    /**
     * phone_no is also read and written through getMobile_no and setMobile_no.
     */
    String phone_no;
    /**
     * Coordinates are kept as strings; nothing here parses them or checks their range.
     */
    String latitude;
    String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Publisher> getLikes() {
        return likes;
    }

    public void setLikes(ArrayList<Publisher> likes) {
        this.likes = likes;
    }

    public ArrayList<Publisher> getFollowers() {
        return followers;
    }

    public void setFollowers(ArrayList<Publisher> followers) {
        this.followers = followers;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    /**
     * Returns true as soon as a publisher in likes has an id equal to user_id; a null or empty
     * list returns false without looping.
     */
    public boolean findLikes(String user_id) {
        if (getLikes()==null||getLikes().isEmpty())
            return false;
        for (int i = 0; i < getLikes().size(); i++) {
                // A failing entry is printed and skipped so the scan carries on; for ids [null,
                // "u7"] and user "u7", the null id makes equals throw, that is printed, and the
                // second entry returns true.
                try {
                    if (getLikes().get(i).getId().equals(user_id)) {
                        return true;
                    }
                }catch (Exception e)
                {
 e.printStackTrace();                }
        }
        return false;
    }

    public boolean findFollowers(String user_id) {
        if (getFollowers()==null||getFollowers().isEmpty())
            return false;
        for (int i = 0; i < getFollowers().size(); i++) {
                // Same scan as findLikes but over followers: an entry that throws is printed and
                // skipped rather than ending the search.
                try {
                    if (getFollowers().get(i).getId().equals(user_id)) {
                        return true;
                    }
                }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Alias of getPhone_no over the same field.
     */
    public String getMobile_no() {
        return phone_no;
    }

    public void setMobile_no(String mobile_no) {
        this.phone_no = mobile_no;
    }

    public ArrayList<String> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<String> products) {
        this.products = products;
    }

    public ApartmentUsage getApartment_usage() {
        return apartment_usage;
    }

    public void setApartment_usage(ApartmentUsage apartment_usage) {
        this.apartment_usage = apartment_usage;
    }

    public NbUsage getNb_usage() {
        return nb_usage;
    }

    public void setNb_usage(NbUsage nb_usage) {
        this.nb_usage = nb_usage;
    }

    /**
     * Alias of getId over the same id field.
     */
    public String getBiz_id() {
        return id;
    }

    public void setBiz_id(String biz_id) {
        this.id = biz_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShort_address() {
        return short_address;
    }

    public void setShort_address(String short_address) {
        this.short_address = short_address;
    }

    public Boolean getRated() {
        return rated;
    }

    public void setRated(Boolean rated) {
        this.rated = rated;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public Float getAvg_rating() {
        return avg_rating;
    }

    public void setAvg_rating(Float avg_rating) {
        this.avg_rating = avg_rating;
    }

    public Integer getNo_of_rating() {
        return no_of_rating;
    }

    public void setNo_of_rating(Integer no_of_rating) {
        this.no_of_rating = no_of_rating;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }

    /**
     * Returns only the category's name, not the Mention; category must be set first, because a
     * null category makes this throw NullPointerException.
     */
    public String getCategory() {
        return category.getName();
    }
    public void setCategory(Mention category) {
        this.category = category;
    }

    public ArrayList<String> getOrganization_images() {
        return organization_images;
    }

    public void setOrganization_images(ArrayList<String> organization_images) {
        this.organization_images = organization_images;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
