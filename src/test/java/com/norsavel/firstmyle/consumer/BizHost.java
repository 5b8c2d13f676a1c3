/*
 * Hosts the library's business screens in one activity, each shown as a fragment in a single
 * FrameLayout. The three static maps tell the library's feed, detail and form initializers which
 * class to build for each post type or form name. The activity passes itself as the listener, so
 * taps in those fragments and views come back here and open the next screen: a detail, the
 * comments, a form, the share screen or the picker. Posting a form goes through sent(), which
 * shows the feed again once the server accepts. The article field links onSharePostFragment to the
 * later onShareButtonClicked, so the two must run in that order.
 */
package com.norsavel.firstmyle.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.comments.CommentActivity;
import com.norsavel.firstmyle_lib.create_post.CreatePostInitializer;
import com.norsavel.firstmyle_lib.create_post.fragment.AnnounceFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.BizPromotionFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.InvoiceFragment;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.designUtils.ExpandableListViewFragment;
import com.norsavel.firstmyle_lib.detail.PostInitializer;
import com.norsavel.firstmyle_lib.detail.detail_views.BizAnnounceDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizArticleDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizBilltransactiondetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizCampaignDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizPlatformSuggestedPromotionDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizPromoteDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.BizReviewAlertDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.NotificationDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.PostDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.PostNoDetailView;
import com.norsavel.firstmyle_lib.detail.fragment.CommentsFragment;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.FeedInitializer;
import com.norsavel.firstmyle_lib.feed.fragment.LibFeedFragment;
import com.norsavel.firstmyle_lib.feed.fragment.ShareFragment;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.feed.views.AnnounceSummaryView;
import com.norsavel.firstmyle_lib.feed.views.Billview;
import com.norsavel.firstmyle_lib.feed.views.BizArticleView;
import com.norsavel.firstmyle_lib.feed.views.BizCampaignView;
import com.norsavel.firstmyle_lib.feed.views.BizChatView;
import com.norsavel.firstmyle_lib.feed.views.BizEventView;
import com.norsavel.firstmyle_lib.feed.views.BizInfluencerView;
import com.norsavel.firstmyle_lib.feed.views.BizPlatformCampaignView;
import com.norsavel.firstmyle_lib.feed.views.BizPlatformSuggestedPromotionView;
import com.norsavel.firstmyle_lib.feed.views.BizPromoteView;
import com.norsavel.firstmyle_lib.feed.views.BizReviewView;
import com.norsavel.firstmyle_lib.feed.views.NotificationView;
import com.norsavel.firstmyle_lib.feed.views.PostView;
import com.norsavel.firstmyle_lib.model.BizAnnounce;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.model.BusinessCustomers;
import com.norsavel.firstmyle_lib.model.CampPost;
import com.norsavel.firstmyle_lib.payment.PaymentInitializer;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.PUT;

/**
 * The business app's part, played for the example (BizRunner): the activity that hands the library
 * its business type maps and the listeners its fragments and views ask of their activity, and hands
 * what they report back to the library's own screens. It starts on the business feed.
 */
public class BizHost extends FragmentActivity implements LibFeedFragment.OnFragmentInteractionListener,
        PostFragment.OnFragmentInteractionListener, PostFragment.OnJoinClickListener, PostView.ActionClickListener,
        DetailView.ActionClickListener, CreatePostFragment.OnCreatePostFragmentListener,
        CreatePostFragment.OnAnnounceSelectUsers, PostFragment.OnSeeCommentsClick, PostFragment.BizPspPublishClicked,
        PostFragment.BizArticlePublishClicked, PostFragment.OnShareClick, ShareFragment.OnButtonClick,
        ExpandableListViewFragment.OnDoneSelectingUsers {

    /** Business post type to the summary of its library card. */
    static final HashMap<String, Class<? extends PostSummary>> CARDS = new HashMap<>();
    /** Business post type to its library detail view. */
    static final HashMap<String, Class<? extends PostDetailView>> DETAILS = new HashMap<>();
    /** Form name to the library's form. */
    static final HashMap<String, Class<? extends CreatePostFragment>> FORMS = new HashMap<>();

    static {
        // Keys are post types as FeedPost.getType() returns them. onSharePostFragment also reads
        // this map, so a type missing here makes CARDS.get return null and fails there with a
        // NullPointerException.
        CARDS.put("Announce", Announce.class);
        CARDS.put("Article", Article.class);
        CARDS.put("Promotion", Promote.class);
        CARDS.put("Transaction", Bill.class);
        CARDS.put("BizCampaign", Campaign.class);
        CARDS.put("BizChat", Chat.class);
        CARDS.put("BizEvent", Event.class);
        CARDS.put("BizInfluencer", Influencer.class);
        CARDS.put("Campaign", PlatformCampaign.class);
        CARDS.put("PlatformSuggestedPromotion", SuggestedPromotion.class);
        CARDS.put("ReviewAlert", Review.class);
        CARDS.put("Notification", Notification.class);
        // DETAILS gets the same twelve keys as CARDS: eight map to their own detail views, and the
        // four in the loop below map to one shared view.
        DETAILS.put("Announce", BizAnnounceDetailView.class);
        DETAILS.put("Article", BizArticleDetailView.class);
        DETAILS.put("Promotion", BizPromoteDetailView.class);
        DETAILS.put("Transaction", BizBilltransactiondetailView.class);
        DETAILS.put("BizCampaign", BizCampaignDetailView.class);
        DETAILS.put("PlatformSuggestedPromotion", BizPlatformSuggestedPromotionDetailView.class);
        DETAILS.put("ReviewAlert", BizReviewAlertDetailView.class);
        DETAILS.put("Notification", NotificationDetailView.class);
        for (String type : new String[]{"BizChat", "BizEvent", "BizInfluencer", "Campaign"}) {
            DETAILS.put(type, PostNoDetailView.class);
        }
        // Keys are form names, not post types: "Invoice" here, but "Transaction" in the maps
        // above. These three names are the only ones form can pass.
        FORMS.put("Announce", AnnounceFragment.class);
        FORMS.put("Promotion", BizPromotionFragment.class);
        FORMS.put("Invoice", InvoiceFragment.class);
    }

    /** The business app's own call for an announcement, which the library leaves to its host. */
    interface BizRoutes {
        /**
         * This is a Retrofit 1 declaration: the path is joined to the endpoint of the adapter that
         * creates the interface. The void return with a Callback makes the call asynchronous.
         */
        @PUT("/feeds/create_announce")
        void createAnnounce(@Body BizAnnounce announce, Callback<RetroResponse> callback);
    }

    /**
     * This is the container for every fragment transaction in show and over.
     */
    private FrameLayout screen;
    /** The article being shared, until the text typed in the share screen is sent with it. */
    private BizArticle article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new FrameLayout(this);
        // Fragment transactions need the container's id, and a view built in code has none until
        // one is set.
        screen.setId(View.generateViewId());
        setContentView(screen);
        PaymentInitializer.initPaymentConfig();
        onCreateFeed();
    }

    void show(Fragment fragment) {
        // replace removes every fragment in the container, including ones added by over. commit
        // runs later on the main looper, so a caller that needs the new views at once must call
        // executePendingTransactions.
        getSupportFragmentManager().beginTransaction().replace(screen.getId(), fragment).commit();
    }

    /** Shows the fragment over the screen shown, which a pop of the back stack shows again. */
    void over(Fragment fragment) {
        // add keeps the fragment underneath and its state, such as a half-filled form. The back
        // stack entry lets popBackStack remove just this fragment.
        getSupportFragmentManager().beginTransaction().add(screen.getId(), fragment).addToBackStack(null).commit();
    }

    void form(String name) {
        try {
            // The initializer may throw checked exceptions. Wrapping them lets listener methods
            // without a throws clause, such as onPublishClick, call form.
            show(new CreatePostInitializer(this).getCreatePostFragment(name, FORMS));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreateFeed() {
        // The same "Business" feed type string is given to the detail screen in onDetailClick.
        show(new FeedInitializer(this, CARDS, "Business").getFeed());
    }

    @Override
    public void onDetailClick(FeedPost feed) {
        try {
            // The activity is passed as each listener, so actions in the detail come back to the
            // methods of this class.
            PostInitializer detail = new PostInitializer(this, DETAILS, this, this);
            detail.setfeedtype("Business");
            show(detail.getPostFragment(feed));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCommentClick(FeedPost feed) {
        // The comments open as a separate activity rather than a fragment. The "feed_id" extra
        // carries the post's id to it.
        startActivity(new Intent(this, CommentActivity.class).putExtra("feed_id", feed.getFeed_id()));
    }

    @Override
    public void onInitiatorClick(FeedPost feed) {
    }

    @Override
    public void onClick(ActionEnums action, FeedPost sPost) {
        // Only these three actions are handled; any other action from a card or detail does
        // nothing.
        if (action == ActionEnums.DETAIL) {
            onDetailClick(sPost);
        } else if (action == ActionEnums.COMMENT || action == ActionEnums.SUMMARY_COMMENT_BLOCK) {
            onCommentClick(sPost);
        }
    }

    /** A promotion's "see comments": the library's comment screen for the post. */
    @Override
    public void onClick(FeedPost feed) {
        // The context and the post must be set before the fragment is shown; it replaces the
        // detail on screen.
        CommentsFragment comments = new CommentsFragment();
        comments.setContext(this);
        comments.setfeeddata(feed);
        show(comments);
    }

    /** A suggested promotion's Publish: the promotion form. */
    @Override
    public void onPublishClick() {
        form("Promotion");
    }

    @Override
    public void onArticlePublishClick() {
        onCreateFeed();
    }

    /** An article's Publish, from its card or its detail: the share screen with its card, over the screen shown. */
    @Override
    public void onSharePostFragment(FeedPost sPost, BizArticle bizArticle) {
        // The article is held until onShareButtonClicked. A second share before that one is sent
        // overwrites it.
        article = bizArticle;
        try {
            // Builds a fresh card for the same post through CARDS, the same way the feed builds
            // one. Its Publish button is hidden so the card inside the share screen offers no
            // second Publish.
            View card = CARDS.get(sPost.getType()).newInstance().getView(this, sPost, this);
            card.findViewById(R.id.publishbutton).setVisibility(View.GONE);
            ShareFragment share = new ShareFragment();
            share.setPostView(card);
            over(share);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the text typed in the share screen with the article and says how it went, as the app's Home does. */
    @Override
    public void onShareButtonClicked(String des) {
        // This needs onSharePostFragment to have run first; until then, article is null.
        article.setUserGivenDescription(des);
        LibRestClient.getRouteService().createBizArticle(article, new Callback<RetroResponse>() {
            @Override
            public void success(RetroResponse retroResponse, Response response) {
                LibShowToast.setText("Successfully Published");
            }

            @Override
            public void failure(RetrofitError error) {
                LibShowToast.setText("Internet Error::Can't be Published");
            }
        });
        // The pop runs right after the request is queued, without waiting for it. The share screen
        // closes at once, and the toast arrives later from the callback.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSharePostClick(FeedPost sPost, BizArticle bizPost) {
    }

    @Override
    public void onjoinClick(FeedPost feed) {
    }

    /**
     * The announcement's "Select groups and customers": over the form, a group for each of the business's groups
     * and one of its customers, none picked.
     */
    @Override
    public void onClick(BusinessCustomers customers) {
        // Copying into a new map means adding "Customers" leaves the map from getGroups_hash
        // unchanged; the lists inside are shared, not copied. Because "Customers" is put last, a
        // group already named "Customers" is replaced.
        HashMap<String, ArrayList<String>> names = new HashMap<>();
        if (customers.getGroups_hash() != null) {
            names.putAll(customers.getGroups_hash());
        }
        names.put("Customers", customers.getCustomers());
        HashMap<String, ArrayList<String>> flags = new HashMap<>();
        for (Map.Entry<String, ArrayList<String>> group : names.entrySet()) {
            // Gives one "0" per name in each group: groups {"Regulars": [a, b], "Customers": [c,
            // d, e]} give flags {"Regulars": ["0","0"], "Customers": ["0","0","0"]}. nCopies
            // returns a fixed list, so it is wrapped in an ArrayList the picker can change.
            flags.put(group.getKey(), new ArrayList<>(Collections.nCopies(group.getValue().size(), "0")));
        }
        ExpandableListViewFragment picker = new ExpandableListViewFragment();
        picker.setData(names, flags, this);
        over(picker);
    }

    /** The picker's Done: back to the form. */
    @Override
    public void onClickDone(HashMap<String, ArrayList<String>> data, HashMap<String, ArrayList<String>> flag) {
        // The picked names and flags are not used. The pop removes only the picker that over
        // added, which shows the form below again.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onImageClick(ImageView view) {
    }

    @Override
    public void onPostClick(BizAnnounce announce) {
        // Announcements go through BizRoutes, built on the library's rest adapter; promotions
        // below use the library's own route service. Both share sent().
        LibRestClient.getRestAdapter().create(BizRoutes.class).createAnnounce(announce, sent());
    }

    @Override
    public void PromoPublishClick(CampPost campPost) {
        LibRestClient.getRouteService().campPost(campPost, sent());
    }

    /** Back to the feed once the server holds the post, else its answer as a toast. */
    private Callback<RetroResponse> sent() {
        return new Callback<RetroResponse>() {
            @Override
            public void success(RetroResponse retroResponse, Response response) {
                // A call can reach success while the server still rejects the post. In that case
                // the form stays on screen and the server's error text is shown.
                if (retroResponse.isSuccess()) {
                    onCreateFeed();
                } else {
                    LibShowToast.setText(retroResponse.getError());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP failures show Retrofit's message, and the form stays on screen.
                LibShowToast.setText(error.getMessage());
            }
        };
    }

    /** A card of the library: the view class given, built as the library's own summaries build theirs. */
    public abstract static class Card extends PostSummary {
        /**
         * The view class must have a public constructor taking (Context, FeedPost,
         * ActionClickListener), because getConstructor finds only public constructors. Otherwise
         * the lookup fails and is rethrown as IllegalStateException.
         */
        private final Class<? extends PostView> view;

        Card(Class<? extends PostView> view) {
            this.view = view;
        }

        @Override
        public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
            try {
                // A new view is built on every call; none is reused.
                return view.getConstructor(Context.class, FeedPost.class, PostView.ActionClickListener.class)
                        .newInstance(context, sPost, listener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each card class is public with a public no-argument constructor, because onSharePostFragment
     * creates cards with Class.newInstance from CARDS.
     */
    public static class Announce extends Card {
        public Announce() {
            super(AnnounceSummaryView.class);
        }
    }

    public static class Article extends Card {
        public Article() {
            super(BizArticleView.class);
        }
    }

    public static class Promote extends Card {
        public Promote() {
            super(BizPromoteView.class);
        }
    }

    public static class Bill extends Card {
        public Bill() {
            super(Billview.class);
        }
    }

    public static class Campaign extends Card {
        public Campaign() {
            super(BizCampaignView.class);
        }
    }

    public static class Chat extends Card {
        public Chat() {
            super(BizChatView.class);
        }
    }

    public static class Event extends Card {
        public Event() {
            super(BizEventView.class);
        }
    }

    public static class Influencer extends Card {
        public Influencer() {
            super(BizInfluencerView.class);
        }
    }

    public static class PlatformCampaign extends Card {
        public PlatformCampaign() {
            super(BizPlatformCampaignView.class);
        }
    }

    public static class SuggestedPromotion extends Card {
        public SuggestedPromotion() {
            super(BizPlatformSuggestedPromotionView.class);
        }
    }

    public static class Review extends Card {
        public Review() {
            super(BizReviewView.class);
        }
    }

    public static class Notification extends Card {
        public Notification() {
            super(NotificationView.class);
        }
    }
}
