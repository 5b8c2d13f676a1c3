/*
 * Holds one feed entry: its id, type string, timestamp, publisher, place, tags and engagement
 * data, plus one nullable slot for each kind of content payload. Nothing here ties the type string
 * to which payload slot is filled, so readers must null-check the slot they expect. The like list
 * and the share list are read through post_action rather than through the local fields. Several
 * accessor pairs are alternate names for one field, so a write through one name shows up through
 * the other.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Publisher;

import java.util.ArrayList;

public class FeedPost {

    /**
     * Each payload slot defaults to null, and no code here limits how many are set at once.
     */
    Ask ask;
    Share share;
    Promotion promotion;
    Event event;
    Poll poll;
    Recommendation recommendation;
    Article article;
    CivicProblem civic_news;
    String notification_link_type;
    GroupPost group;
    Poke poke;
    NewsLetter newsletter;
    Say say;
    Transact transaction;
    String post_id;
    Notification notification;
    BizInfluencer bizInfluencer;
    BizEvent bizevent;
    BizCampaign bizCampaign;
    BizPlatformCampaign campaign ;
    BizPlatformSuggestedPromotion platform_suggested_promotion;
    BizReview review_alert;
    BizChat bizchat;
    BizAnnouncement announce;

    /**
     * Supplies the like list for getLikes and the share list for findShares; it must be non-null
     * before findShares is called.
     */
    PostAction post_action;
    String notification_subject_class;
    String notification_subject_post_id;
    String notification_predicate_class;
    String notification_predicate_post_id;
    String relevance;
    String type;
String content_mentions_current_id;
    String created_at;
    Place place;
    /**
     * Boxed Booleans default to null, so unboxing one into a boolean without a check throws
     * NullPointerException.
     */
    Boolean likes_flag ;
    Boolean action_taken_flag ;

    /**
     * The counters start at 0 and change only through their setters and the add_ and remove_
     * helpers.
     */
    int likes_count ;
    int action_taken_count;
    int comments_count;
    Boolean comments_flag;
    int comment_click;
    ArrayList<String> tags ;
    ArrayList<Reply> comments ;
    /**
     * Written by setLikes, but getLikes does not read this field; the like list comes from
     * post_action instead.
     */
    ArrayList<User> likes ;
    /**
     * Also written by setCallToActions, which is a second setter for the same list.
     */
    ArrayList<User> action_taken ;
    ArrayList<Publisher> subscribers ;

    Boolean is_following_author;
    GroupStatus group_status;


    public Boolean getIs_following_author() {
        return is_following_author;
    }

    public void setIs_following_author(Boolean is_following_author) {
        this.is_following_author = is_following_author;
    }

    public GroupStatus getGroup_status() {
        return group_status;
    }

    public void setGroup_status(GroupStatus group_status) {
        this.group_status = group_status;
    }

    public GroupPost getGroup() {
        return group;
    }

    public void setGroup(GroupPost group) {
        this.group = group;
    }

    public Poke getPoke() {
        return poke;
    }

    public void setPoke(Poke poke) {
        this.poke = poke;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public NewsLetter getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(NewsLetter newsletter) {
        this.newsletter = newsletter;
    }

    public String getNotification_subject_class() {
        return notification_subject_class;
    }

    public void setNotification_subject_class(String notification_subject_class) {
        this.notification_subject_class = notification_subject_class;
    }

    public String getNotification_subject_post_id() {
        return notification_subject_post_id;
    }

    public void setNotification_subject_post_id(String notification_subject_post_id) {
        this.notification_subject_post_id = notification_subject_post_id;
    }

    public String getNotification_predicate_post_id() {
        return notification_predicate_post_id;
    }

    public void setNotification_predicate_post_id(String notification_predicate_post_id) {
        this.notification_predicate_post_id = notification_predicate_post_id;
    }

    public String getNotification_predicate_class() {
        return notification_predicate_class;
    }

    public void setNotification_predicate_class(String notification_predicate_class) {
        this.notification_predicate_class = notification_predicate_class;
    }

    public String getRelevance() {
        return relevance;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }





    public ArrayList<User> getAction_taken() {
        return action_taken;
    }

    public void setAction_taken(ArrayList<User> action_taken) {
        this.action_taken = action_taken;
    }

    public Transact getTransaction() {
        return transaction;
    }

    public void setTransaction(Transact transaction) {
        this.transaction = transaction;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public BizPlatformSuggestedPromotion getPlatform_suggested_promotion() {
        return platform_suggested_promotion;
    }

    public void setPlatform_suggested_promotion(BizPlatformSuggestedPromotion platform_suggested_promotion) {
        this.platform_suggested_promotion = platform_suggested_promotion;
    }

    public BizAnnouncement getAnnounce() {
        return announce;
    }

    public void setAnnounce(BizAnnouncement announce) {
        this.announce = announce;
    }



    public Boolean getLikes_flag() {
        return likes_flag;
    }

    public void setLikes_flag(Boolean likes_flag) {
        this.likes_flag = likes_flag;
    }

    public Boolean getAction_taken_flag() {
        return action_taken_flag;
    }

    public void setAction_taken_flag(Boolean action_taken_flag) {
        this.action_taken_flag = action_taken_flag;
    }

    /**
     * Adds one to likes_count through the getter and setter, so 4 becomes 5; the like list itself
     * is not touched.
     */
    public void add_likes() {
        setLikes_count(getLikes_count()+1);
    }

    /**
     * Increments action_taken_count, the same counter exposed by getAction_taken_count; no
     * separate share counter exists.
     */
    public void add_shares() {
        setAction_taken_count(getAction_taken_count()+1);
    }

    public void add_comment() {
        setComments_count(getComments_count()+1);
    }

    /**
     * No lower bound is applied, so calling this when the count is 0 leaves it at -1.
     */
    public void remove_comment() {
        setComments_count(getComments_count()-1);
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getAction_taken_count() {
        return action_taken_count;
    }

    public void setAction_taken_count(int action_taken_count) {
        this.action_taken_count = action_taken_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }


    public Boolean getComments_flag() {
        return comments_flag;
    }

    public void setComments_flag(Boolean comments_flag) {
        this.comments_flag = comments_flag;
    }

    /**
     * Reads created_at; setTime and setCreated_at overwrite the same value.
     */
    public String getTime() {
        return created_at;
    }

    public void setTime(String time) {
        this.created_at = time;
    }

    public int getComment_click() {
        return comment_click;
    }

    public void setComment_click(int comment_click) {
        this.comment_click = comment_click;
    }

    public String getContent_mentions_current_id() {
        return content_mentions_current_id;
    }

    public void setContent_mentions_current_id(String content_mentions_current_id) {
        this.content_mentions_current_id = content_mentions_current_id;
    }

    public ArrayList<Publisher> getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(ArrayList<Publisher> subscribers) {
        this.subscribers = subscribers;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Ask getAsk() {
        return ask;
    }

    public void setAsk(Ask ask) {
        this.ask = ask;
    }

    public Say getSay() {
        return say;
    }

    public void setSay(Say say) {
        this.say = say;
    }

    public BizInfluencer getBizInfluencer() {
        return bizInfluencer;
    }

    public void setBizInfluencer(BizInfluencer bizInfluencer) {
        this.bizInfluencer = bizInfluencer;
    }

    public BizEvent getBizevent() {
        return bizevent;
    }

    public void setBizevent(BizEvent bizevent) {
        this.bizevent = bizevent;
    }

    public BizCampaign getBizCampaign() {
        return bizCampaign;
    }

    public void setBizCampaign(BizCampaign bizCampaign) {
        this.bizCampaign = bizCampaign;
    }

    public BizPlatformCampaign getCampaign() {
        return campaign;
    }

    public void setCampaign(BizPlatformCampaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Second name for platform_suggested_promotion; it shares storage with
     * getPlatform_suggested_promotion and setPlatform_suggested_promotion.
     */
    public BizPlatformSuggestedPromotion getPsp() {
        return platform_suggested_promotion;
    }

    public void setPsp(BizPlatformSuggestedPromotion psp) {
        platform_suggested_promotion = psp;
    }

    public BizReview getReview_alert() {
        return review_alert;
    }

    public void setReview_alert(BizReview review_alert) {
        this.review_alert = review_alert;
    }

    public BizChat getBizchat() {
        return bizchat;
    }

    public void setBizchat(BizChat bizchat) {
        this.bizchat = bizchat;
    }

    public PostAction getPost_action() {
        return post_action;
    }

    public void setPost_action(PostAction post_action) {
        this.post_action = post_action;
    }

    /**
     * Scans the like list in order and returns true at the first user whose id equals user_id. A
     * null or empty list gives false. getLikes runs again on every pass, so each step re-reads
     * post_action.likes. A listed user whose getId() returns null throws NullPointerException.
     */
    public boolean findLikes(String user_id){
        if(getLikes()!=null && !getLikes().isEmpty())
        for(int i=0;i<getLikes().size();i++){
            if(getLikes().get(i).getId().equals(user_id))
                return true;
        }
        return false;
    }
    /**
     * Uses the same linear id match as findLikes over post_action's share list, but with no null
     * or empty guard. Both post_action and its share list must be non-null, or the call throws
     * NullPointerException.
     */
    public boolean findShares(String user_id){
        for(int i=0;i<post_action.getShares().size();i++){
            if(post_action.getShares().get(i).getId().equals(user_id))
                return true;
        }
        return false;
    }


    /**
     * Declared here among the methods but used like any other field; it is null until setPublisher
     * is called.
     */
    Publisher publisher;

    public Publisher getPublisher() {
        return publisher;
    }


    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Replaces action_taken, the same list that getAction_taken returns.
     */
    public void setCallToActions(ArrayList<User> callToActions) {
        action_taken = callToActions;
    }

    /**
     * Returns post_action.likes, not the likes field. If post_action is null, the
     * NullPointerException is caught, its stack trace printed and null returned, so callers must
     * handle null.
     */
    public ArrayList<User> getLikes() {
        ArrayList<User> likes = null;
        try{
            likes=post_action.likes;
        }catch (Exception e){
            e.printStackTrace();
        }
        return likes;
    }

    public void setLikes(ArrayList<User> likes) {
        this.likes = likes;
    }

    public ArrayList<Reply> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Reply> comments) {
        this.comments = comments;
    }

    /**
     * Appends to the existing list in place, so comments must already hold a non-null list.
     * comments_count is not changed here; add_comment is a separate call.
     */
    public void updateComments(Reply comments) {
        this.comments.add(comments);
    }

    /**
     * Alias for post_id; setFeed_id and setPost_id write the same field.
     */
    public String getFeed_id() {
        return post_id;
    }

    public void setFeed_id(String feed_id) {
        this.post_id = feed_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Alias for the ask slot; setBloggerScribble and setAsk overwrite each other.
     */
    public Ask getBloggerScribble() {
        return ask;
    }

    public void setBloggerScribble(Ask bloggerScribble) {
        this.ask = bloggerScribble;
    }

    public CivicProblem getCivic_news() {
        return civic_news;
    }

    public void setCivic_news(CivicProblem civic_news) {
        this.civic_news = civic_news;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public Recommendation getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(Recommendation recommendation) {
        this.recommendation = recommendation;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public String getNotification_link_type() {
        return notification_link_type;
    }

    public void setNotification_link_type(String notification_link_type) {
        this.notification_link_type = notification_link_type;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
