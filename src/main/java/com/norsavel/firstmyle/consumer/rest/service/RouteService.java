/*
 * Declares the app's server API as a Retrofit interface: each method is bound to one relative path
 * by its HTTP annotation, @Query arguments are appended to the URL as query parameters, and @Body
 * arguments are serialized into the request body by the adapter's converter. Every method returns
 * void and takes a Callback as its last parameter, so Retrofit runs the request asynchronously and
 * hands the parsed response, or the failure, to that callback. Several overloads share one path
 * and differ only in which query parameters they send. One path can also be parsed into different
 * response types depending on which method is called.
 */
package com.norsavel.firstmyle.consumer.rest.service;

import com.norsavel.firstmyle.consumer.model.Apartment;
import com.norsavel.firstmyle.consumer.model.BizTag;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.model.CreateGroup;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle.consumer.model.FmLocation;
import com.norsavel.firstmyle.consumer.model.GroupMembers;
import com.norsavel.firstmyle.consumer.model.GroupPosts;
import com.norsavel.firstmyle.consumer.model.Groups;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.model.InviteContactHash;
import com.norsavel.firstmyle.consumer.model.InviteContent;
import com.norsavel.firstmyle.consumer.model.NBPost;
import com.norsavel.firstmyle.consumer.model.Neighborhood;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.model.Review;
import com.norsavel.firstmyle.consumer.model.SearchResult;
import com.norsavel.firstmyle.consumer.model.SharedContent;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.FeedLib;
import com.norsavel.firstmyle_lib.model.Publisher;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface RouteService {



    /**
     * Overloaded with the int version below: a String argument selects this path with the
     * neighborhood_id key, while an int selects /consumers/apartments.json with nb_id, so the
     * argument's static type decides which endpoint is hit.
     */
    @GET("/consumers/get_apartments.json")
    void getApartments(@Query("neighborhood_id")String id,Callback<ArrayList<FmLocation>> callback);


    @GET("/consumers/get_offices.json")
    void getOffices(@Query("neighborhood_id")String id,Callback<ArrayList<FmLocation>> callback);
    /**
     * Takes the neighborhood id as an int under the nb_id key, like getStreets and the int
     * getApartments, rather than the String neighborhood_id used by the endpoints above.
     */
    @GET("/consumers/work_places.json")
    void getWorkPlaces(@Query("nb_id")int id,Callback<ArrayList<FmLocation>> callback);

    @GET("/consumers/apartments.json")
    void getApartments(@Query("nb_id")int id,Callback<ArrayList<FmLocation>> callback);
    @GET("/consumers/feed_share.json")
    void FeedShare(@Query("feed_id")String feedId,Callback<AuthToken> onComplete);
    @GET("/consumers/streets.json")
    void getStreets(@Query("nb_id")int id,Callback<ArrayList<FmLocation>> callback);

    @GET("/search/get_data.json")
    void search(@Query("query")String query,Callback<SearchResult> callback);
    @GET("/consumers/locations.json")
    void getNeighborhoods(Callback<ArrayList<FmLocation>> callback);
    /**
     * flag is a boxed Integer sent as a query value next to the id; followBusiness and follow use
     * the same flag-plus-id shape.
     */
    @GET("/consumers/follow_neighborhood.json")
    void followNeighborhood(@Query("flag")Integer flag,@Query("id")String id,Callback<RetroResponse> callback);

    @GET("/consumers/get_interests_categories.json")
    void getInterests(@Query("follow_type")String type,@Query("search_type")String search,Callback<InterestTopic> callback);
    @GET("/logout.json")
    void Logout(Callback<AuthToken> callback);

    /**
     * The whole list becomes the POST body, so the server receives one serialized array rather
     * than query parameters.
     */
    @POST("/consumers/send_invites.json")
    void sendInvites(@Body ArrayList<InviteContactHash> ownerData, Callback<RetroResponse> callback);


    @GET("/consumers/get_interests.json")
    void getInterest(Callback<ArrayList<Interest>> callback);

    @GET("/organizations/get_business_names")
    void getBusiness(Callback<ArrayList<BizTag>> callback);

    /**
     * Argument order is user_id then group id, the same as makeMemberToAdmin but the reverse of
     * removeAsAdmin.
     */
    @GET("/location_group/remove_member_by_admin.json")
    void removeMember(@Query("user_id")String id,@Query("id")String id1,Callback<RetroResponse> callback);

    @GET("/location_group/leave_group.json")
    void leaveGroup(@Query("id")String id,Callback<RetroResponse> callback);


    @GET("/location_group/requested_group.json")
    void requestedGroups(@Query("id")String id,Callback<RetroResponse> callback);

    @GET("/organizations/get_biz_type_data.json")
    void getBusinessOfType(@Query("id")String id,Callback<ArrayList<Business>> callback);

    /**
     * Same path as the no-argument overload below; this one adds a page query parameter, while the
     * other sends no page at all.
     */
    @GET("/location_group/group_im_part_of.json")
    void getOwnGroups(@Query("page")int page,Callback<Groups> callback);

    @GET("/location_group/list_of_all_member.json")
    void getmembers(@Query("id")String id,Callback<GroupMembers> callback);

    @GET("/location_group/group_im_part_of.json")
    void getOwnGroups(Callback<Groups> callback);


    /**
     * shareToOtherApps below calls the share_key path with an entity id and type, and its reply is
     * parsed into the same SharedContent type as this one.
     */
    @GET("/shareables/share_data.json")
    void getSharedData(@Query("share_key")String share_key,Callback<SharedContent> callback);


    @GET("/location_group/group_posts.json")
    void getGroupPosts(@Query("id")String id,Callback<GroupPosts> callback);


    @GET("/shareables/share_key.json")
    void shareToOtherApps(@Query("entity_id")String id,@Query("entity_type")String type,Callback<SharedContent> callback);

    @GET("/location_group/show_group_info.json")
    void showGroupInfo(@Query("id")String id,Callback<GroupsInfo> callback);

    @GET("/consumers/get_nb_info.json")
    void getNeighborhood(@Query("type")String type,@Query("id")String id, Callback<Neighborhood> callback);

    /**
     * flag is a String here, whereas followNeighborhood and followBusiness take an Integer flag.
     */
    @GET("/consumers/mute_notification.json")
    void muteNotification(@Query("flag")String flag,Callback<String> callback);


    @GET("/consumers/remove_location.json")
    void removeNeighborhood(@Query("type")String type,Callback<AuthToken> callback);


    @GET("/location_group/make_member_to_admin.json")
    void makeMemberToAdmin(@Query("user_id") String user_id,
                              @Query("id") String id,Callback<RetroResponse> callback);


    /**
     * Takes the group id first and user_id second, unlike makeMemberToAdmin above; passing them in
     * the other order would swap the two query values.
     */
    @GET("/location_group/admin_to_member.json")
    void removeAsAdmin(@Query("id") String id,@Query("user_id") String user_id,
                           Callback<RetroResponse> callback);

    @GET("/consumers/location_entity.json")
    void getLocationEntity(@Query("id")String id,@Query("type")String name,Callback<Neighborhood> callback);
    @GET("/organizations/like.json")
    public void likeBusiness(@Query("biz_id")String id, Callback<RetroResponse> callback);

    @GET("/location_group/request_to_join.json")
    void joinGroup(@Query("id")String id,@Query("description")String description,Callback<RetroResponse> callback);
    @GET("/organizations/get_apartment.json")
    public void getApartment(@Query("id")String id,Callback<Apartment> callback);

    @GET("/organizations/follow.json")
    public void followBusiness(@Query("flag")Integer flag,@Query("biz_id") String id,Callback<RetroResponse> callback);
    /**
     * The float rating is written into the query string as text, so a value of 3.5f is sent as
     * rating=3.5.
     */
    @GET("/organizations/update_rating.json")
    public void updateRating(@Query("biz_id")String business_id,@Query("rating")float rate,Callback<String> callback);

    @GET("/organizations/dummy_organization.json")
    public void getdummyOrganization(Callback<Business> callback);


    @GET("/organizations/get_organization.json")
    public void getOrganization(@Query("id")String id,Callback<Business> callback);


    @GET("/organizations/create_review.json")
    public void createReview(@Query("biz_id")String feed_id,@Query("review")String text,Callback<Review> callback);


    @GET("/consumers/get_location.json")
    void getLocation(@Query("id")String id,Callback<Neighborhood> callback);

    /**
     * Shares /feeds/create_action.json with FeedLike below, which sends the same two parameters in
     * the other order and parses the reply as AuthToken instead of String.
     */
    @GET("/feeds/create_action.json")
    void createAction(@Query("action_type")String type,@Query("feed_id")String id,Callback<String> callback);

    /**
     * Three overloads hit the same near_by_group path: lat and lon alone, lat and lon plus page,
     * or those plus a filter string. Each extra argument only adds one query parameter.
     */
    @GET("/location_group/near_by_group.json")
    void getNearByGroups(@Query("lat")String lat,@Query("lon") String lon, Callback<Groups> callback);

    @GET("/location_group/near_by_group.json")
    void getNearByGroups(@Query("lat")String lat,@Query("lon") String lon,@Query("page")int page, Callback<Groups> callback);

    @GET("/location_group/near_by_group.json")
    void getNearByGroups(@Query("lat")String lat,@Query("lon") String lon,@Query("page")int page,
                         @Query("filter")String filter, Callback<Groups> callback);

    @GET("/consumers/fetch_info.json")
    public void info(Callback<ProfileDetail> info);

    /**
     * Sent as a PUT whose body is the serialized FeedCreateModel.
     */
    @PUT("/feeds/create_feed.json")
    void createFeed(@Body FeedCreateModel data, Callback<RetroResponse> callback);

    @GET("/feeds/time_spent.json")
    void timeSpent(@Query("post_id")String post_id,@Query("time_spent")String time,Callback<String> callback);

    @GET("/feeds/create_action.json")
    void FeedLike(@Query("feed_id")String postId, @Query("action_type")String type, Callback<AuthToken> onError);


    /**
     * POSTs the full ProfileDetail as the body but parses the reply as InterestTopic; this path,
     * like update_data, follow and get_business_names, has no .json suffix.
     */
    @POST("/consumers/update_location")
    public void updateLocation(@Body ProfileDetail profileDetail,Callback<InterestTopic> callback);

    @GET("/consumers/get_profile_data.json")
    public void getProfileData(@Query("id") String id, Callback<Publisher> callback);

    @GET("/feeds/get_feeds.json")
    public void getFeeds( Callback<ArrayList<FeedLib>> callback);

    @GET("/feeds/get_post.json")
    public void getPost(@Query("id")String poId,Callback<FeedPost> callback);

    @GET("/consumers/get_details.json")
    public void getProfile(Callback<ProfileDetail> callback);

    @GET("/location_group/delete_group.json")
    public void deleteGroup(@Query("id")String id,Callback<RetroResponse> callback);

    @GET("/feeds/my_feeds.json")
    public void getMyFeeds( Callback<ArrayList<FeedLib>> callback);

    @POST("/consumers/update_interest.json")
    public void updateInterest(@Body ArrayList<Interest> owner_data, Callback<AuthToken> callback);

    @GET("/consumers/follow")
    public void follow(@Query("flag")Integer flag,@Query("id") String string, Callback<RetroResponse> onComplete);

    @GET("/consumers/get_initiator_post.json")
    public void getInitiatorPost(@Query("id") String id, @Query("type")String type,Callback<ArrayList<NBPost>> callback);

    @GET("/consumers/get_invite_content.json")
    void getInviteContent(Callback<InviteContent> callback);

    /**
     * updateProfile POSTs to update_data and expects an AuthToken back, while updateInfo below
     * PUTs the same ProfileDetail type to update_info.json and expects a ProfileDetail back.
     */
    @POST("/consumers/update_data")
    public void updateProfile(@Body ProfileDetail ownerData, Callback<AuthToken> cb);

    @PUT("/consumers/update_info.json")
    public void updateInfo(@Body ProfileDetail ownerData, Callback<ProfileDetail> cb);

    /**
     * The CreateGroup object is serialized as the POST body, and the reply is parsed as a
     * RetroResponse.
     */
    @POST("/location_group/create_new_group.json")
    public void createGroup(@Body CreateGroup date, Callback<RetroResponse> callback);
}
