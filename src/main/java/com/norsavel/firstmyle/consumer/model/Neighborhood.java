/*
 * Holds one neighborhood's data: identity and description text, a resident count, and lists of
 * categories, essentials, posts, events, businesses, images, category businesses and followers,
 * each with a getter and setter. Five count fields sit alongside the lists with getters only, so
 * the class offers no way to set them and nothing ties them to the sizes of the matching lists.
 */
package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.Publisher;

import java.util.ArrayList;

public class Neighborhood {
    private String id;
    private String name;
    private String description;
    /**
     * apartments is held as a string, not a number or list; nothing here parses it.
     */
    private String apartments;
    /**
     * residents is a primitive int, so it reads 0 until set and can never be null.
     */
    private int residents;
    /**
     * Every list field starts null rather than empty, so callers must null-check a getter's result
     * before iterating.
     */
    private ArrayList<NBCategory> categories;
    /**
     * These counts default to 0 and have no setters; they are independent of the list fields, so
     * getPosts_count can differ from posts.size() unless whatever fills the object keeps them in
     * step.
     */
    private int categories_count, events_count, posts_count, businesses_count, nb_essentials_count;
    private ArrayList<NBEssential> nb_essentials ;
    private ArrayList<NBPost> posts;
    private ArrayList<NBEvent> events;
    private ArrayList<Business> businesses;
    private ArrayList<String> nb_images;
    /**
     * nbCategoryBusiness is a separate list from businesses; setting one leaves the other
     * unchanged.
     */
    private ArrayList<Business> nbCategoryBusiness;
    private ArrayList<Publisher> followers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApartments() {
        return apartments;
    }

    public void setApartments(String apartments) {
        this.apartments = apartments;
    }

    public int getResidents() {
        return residents;
    }

    public void setResidents(int residents) {
        this.residents = residents;
    }

    public ArrayList<NBCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<NBCategory> categories) {
        this.categories = categories;
    }

    public ArrayList<NBEssential> getNb_essentials() {
        return nb_essentials;
    }

    public void setNb_essentials(ArrayList<NBEssential> nb_essentials) {
        this.nb_essentials = nb_essentials;
    }

    public ArrayList<NBPost> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<NBPost> posts) {
        this.posts = posts;
    }

    public ArrayList<NBEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<NBEvent> events) {
        this.events = events;
    }

    public ArrayList<Business> getBusinesses() {
        return businesses;
    }

    public void setBusinesses(ArrayList<Business> businesses) {
        this.businesses = businesses;
    }

    public ArrayList<String> getNb_images() {
        return nb_images;
    }

    public void setNb_images(ArrayList<String> nb_images) {
        this.nb_images = nb_images;
    }

    public ArrayList<Business> getNbCategoryBusiness() {
        return nbCategoryBusiness;
    }

    public void setNbCategoryBusiness(ArrayList<Business> nbCategoryBusiness) {
        this.nbCategoryBusiness = nbCategoryBusiness;
    }

    public ArrayList<Publisher> getFollowers() {
        return followers;
    }

    public void setFollowers(ArrayList<Publisher> followers) {
        this.followers = followers;
    }

    public int getBusinesses_count() {
        return businesses_count;
    }

    public int getCategories_count() {
        return categories_count;
    }

    public int getNb_essentials_count() {
        return nb_essentials_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public int getEvents_count() {
        return events_count;
    }


}
