/*
 * Declares the firstmyle server's REST endpoints as a Retrofit 1 interface, and Retrofit builds
 * the implementation at runtime. Every method returns void and takes a Callback as its last
 * argument. Each call therefore runs asynchronously, and its outcome comes back through that
 * callback's success or failure method, with the response body converted into the callback's type
 * argument. Several paths are declared twice, where only the parameters sent or the type the reply
 * is parsed into differ.
 */
package com.norsavel.firstmyle_lib.rest.service;

import com.google.gson.JsonElement;
import com.norsavel.firstmyle_lib.chat.model.ReplyMessage;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.feed.model.Target;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.model.BusinessCustomers;
import com.norsavel.firstmyle_lib.model.CampPost;
import com.norsavel.firstmyle_lib.model.CreateBillPost;
import com.norsavel.firstmyle_lib.model.FeedIds;
import com.norsavel.firstmyle_lib.model.InterestTopic;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.model.UpdatePoll;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Webservice interface to communicate with the firstmyle server
 */
public interface LibRouteService {

    @FormUrlEncoded
    @POST("/login")
    void userLogin(@Field("email") String username, @Field("password") String password, @Field("provider") String provider, Callback<AuthToken> resetResponseCallback);
    /**
     * The message text is URL-encoded into the GET query string, so nothing is sent as a request
     * body.
     */
    @GET("/send_message.json")
    void sendMessage(@Query("feed_id") String id, @Query("message") String message, Callback<ReplyMessage> resetResponseCallback);


    @GET("/feeds/get_likes")
    void getLikes(@Query("feed_id") String post_id, Callback<ArrayList<Publisher>> viewsCallBack);

    @GET("/feeds/get_feed_by_id.json")
    void getPost(@Query("post_id") String post_id, Callback<FeedPost> viewsCallBack);

    /**
     * The FeedIds object is serialized as the JSON request body, and the reply is read as a list
     * of FeedPost.
     */
    @POST("/feeds/get_feed_array.json")
    void getPostArray(@Body FeedIds feedIds, Callback<ArrayList<FeedPost>> viewsCallBack);

    @GET("/organizations/get_business_groups_customers.json")
    void getGroupCustomerhash(@Query("id") String post_id, Callback<BusinessCustomers> viewsCallBack);

    @GET("/feeds/get_replies")
    void getComments(@Query("feed_id") String post_id, Callback<ArrayList<Reply>> viewsCallBack);

    @GET("/consumers/post_to.json")
    void getPostInConnections(Callback<InterestTopic> viewsCallBack);

    /**
     * getFeeds and getSearchFeeds call the same path; their string argument is sent as type here
     * and as query below, each with a page number.
     */
    @GET("/feeds/get_feeds.json")
    void getFeeds(@Query("type") String type, @Query("page") int page, Callback<Feed> viewsCallBack);

    @GET("/feeds/get_feeds.json")
    void getSearchFeeds(@Query("query") String type, @Query("page") int page, Callback<Feed> viewsCallBack);

    /**
     * With no argument the business-name list is requested unfiltered, and the overload below adds
     * a query filter on the same path; getTags follows the same pattern.
     */
    @GET("/organizations/get_business_names")
    void getBusiness(Callback<ArrayList<FmMention>> viewsCallBack);

    @GET("/organizations/get_business_names")
    void getBusiness(@Query("query") String query, Callback<ArrayList<FmMention>> viewsCallBack);

    @GET("/organizations/get_tags")
    void getTags(Callback<ArrayList<FmTag>> viewsCallBack);

    @GET("/organizations/get_tags")
    void getTags(@Query("query") String query, Callback<ArrayList<FmTag>> viewsCallBack);

    @GET("/organizations/get_targets.json")
    void getTargets(@Query("id") String query, Callback<ArrayList<Target>> viewsCallBack);

    @GET("/organizations/get_interests.json")
    void getInterests(@Query("id") String query, Callback<ArrayList<Target>> viewsCallBack);

    /**
     * flag is a boxed Integer, and Retrofit 1 leaves out any query parameter whose value is null,
     * so passing null sends only id.
     */
    @GET("/consumers/follow")
    void follow(@Query("flag") Integer flag, @Query("id") String id, Callback<RetroResponse> viewsCallBack);

    @GET("/organizations/follow.json")
    void followBusiness(@Query("flag") Integer flag, @Query("biz_id") String id, Callback<RetroResponse> viewsCallBack);

    /**
     * The WithFeedUpdate variants send feed_id as well as flag and the target id, each on its own
     * path.
     */
    @GET("/organizations/follow_business_with_feed_update.json")
    void followBusinessWithFeedUpdate(@Query("flag") Integer flag, @Query("biz_id") String id, @Query("feed_id") String feed_id, Callback<RetroResponse> viewsCallBack);

    @GET("/consumers/follow_user_with_feed_update")
    void followUserWithFeedUpdate(@Query("flag") Integer flag, @Query("id") String id,  @Query("feed_id") String feed_id, Callback<RetroResponse> viewsCallBack);


    @GET("/consumers/follow_neighborhood_with_feed_update.json")
    void followNeighborhoodWithFeedUpdate(@Query("flag") Integer flag, @Query("id") String id,  @Query("feed_id") String feed_id, Callback<RetroResponse> viewsCallBack);

    @GET("/consumers/update_interest_with_feed_update.json")
    void followInterestWithFeedUpdate(@Query("flag") Integer flag, @Query("id") String id,  @Query("feed_id") String feed_id, Callback<RetroResponse> viewsCallBack);

    /**
     * The second argument goes out under the key comment, and feed_id names the post it belongs
     * to.
     */
    @GET("/feeds/remove_comment.json")
    void CommentDelete(@Query("feed_id") String id, @Query("comment") String action, Callback<AuthToken> viewsCallBack);

    /**
     * Delete, mark-read, mute, block, share, like and promo actions are all GET requests keyed by
     * feed_id, and their replies are parsed as AuthToken.
     */
    @GET("/feeds/remove_post.json")
    void FeedDelete(@Query("feed_id") String id, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/mark_read")
    void setMarkRead(@Query("feed_id") String id, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/mute.json")
    void FeedMute(@Query("feed_id") String id, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/block.json")
    void FeedBlock(@Query("feed_id") String id, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/create_shares.json")
    void FeedShare(@Query("feed_id") String id, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/create_action.json")
    void FeedLike(@Query("feed_id") String id, @Query("action_type") String action, Callback<AuthToken> viewsCallBack);

    @GET("/feeds/action.json")
    void promoAction(@Query("feed_id") String id, @Query("action_type") String action, Callback<AuthToken> viewsCallBack);

    /**
     * createFeed and createFeed1 PUT the same body to the same path, and the only difference is
     * whether the reply is parsed as RetroResponse or as the created FeedPost.
     */
    @PUT("/feeds/create_feed.json")
    void createFeed(@Body FeedCreateModel feedModel, Callback<RetroResponse> responseCallback);

    @PUT("/feeds/create_feed.json")
    void createFeed1(@Body FeedCreateModel feedModel, Callback<FeedPost> responseCallback);


    /**
     * The argument named password is sent under the key phone_no.
     */
    @GET("/login_create")
    void userAuthenticate(@Query("phone_no") String password, Callback<AuthToken> viewsCallBack);

    /**
     * The first argument is sent as otp and the second as phone_no.
     */
    @GET("/validate_otp")
    void validateOTP(@Query("otp") String password, @Query("phone_no") String viwes, Callback<AuthToken> viewsCallBack);

    /**
     * All four values, including access_token, are sent in the query string of a GET.
     */
    @GET("/login/facebook_user_or_google_user")
    void userLoginViaFbOrGplus(@Query("email") String username, @Query("access_token") String password, @Query("provider") String provider, @Query("user_id") String viwes, Callback<AuthToken> viewsCallBack);
    /**
     * The Reply is serialized as the JSON body, and the server's answer is parsed back into a
     * Reply.
     */
    @PUT("/feeds/create_reply")
    void createReply(@Body Reply replyModel, Callback<Reply> responseCallback);
    @PUT("/feeds/create_promotion")
    void campPost(@Body CampPost promoModel, Callback<RetroResponse> promoCallback);
    @PUT("/feeds/create_transaction")
    void createTransaction(@Body CreateBillPost billCallback, Callback<RetroResponse> callback);


    /**
     * Takes no parameters, and the converter turns the response body straight into a String.
     */
    @GET("/organizations/get_billno")
    void getBillno(Callback<String> billnoCallback);

    /**
     * Approve and reject take the same three ids and differ only in path.
     */
    @GET("/location_group/approve_request.json")
    void approveRequest(@Query("id") String id, @Query("user_id") String userId, @Query("post_id") String post_id,  Callback<RetroResponse> statusCallback);


    @GET("/location_group/reject_request.json")
    void rejectRequest(@Query("id") String id, @Query("user_id") String userId, @Query("post_id") String post_id,  Callback<RetroResponse> statusCallback);

    /**
     * This POST has no body, so feed_id and amount travel as query parameters, and the reply stays
     * an untyped Gson JsonElement for the caller to inspect.
     */
    @POST("/payments/bill_generator.json")
    void getBill(@Query("feed_id") String id, @Query("amount") String amount, Callback<JsonElement> statusCallback);

    /**
     * The UpdatePoll model is sent as the JSON body of a PUT.
     */
    @PUT("/feeds/update_poll.json")
    void updatePoll(@Body UpdatePoll pollModel, Callback<RetroResponse> responseCallback);

    /**
     * The BizArticle is PUT to create_share.json, which is a different path from the
     * create_shares.json that FeedShare calls with GET.
     */
    @PUT("/feeds/create_share.json")
    void createBizArticle(@Body BizArticle bizModel, Callback<RetroResponse> responseCallback);




}
