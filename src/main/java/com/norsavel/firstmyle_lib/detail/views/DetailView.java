/*
 * Builds the detail screen for one post: it fills views the host has already inflated, such as the
 * action bar (like, share, comment and overflow), the comment list, the author block and the
 * business mentions, and ties them to REST calls and to the host's ActionClickListener. The
 * constructor keeps the FeedPost and, when the network is up, starts loading the business list
 * that feeds @-mention suggestions in the comment editor. The init and prep methods look up child
 * views by id and store them in fields, and later network callbacks update those same fields. So
 * initCommomViews and prepgetcomments (or setcommentlayout and setno_of_commentslayout) must run
 * before a like, comment or delete result comes back. The comment total lives in repliescount: the
 * comment fetch sets it, and the create and delete callbacks step it up or down alongside the
 * counters kept in sPost.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.feed.model.User;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.GoogleAnalyticsTracker;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;
import com.norsavel.firstmyle_lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailView extends FrameLayout implements QueryTokenReceiver
{
    /**
     * Passed as the parent when the comment dialog layout is inflated with attachToRoot false.
     * While it is null, that layout's root gets no parent-based layout params.
     */
    public FrameLayout framelayout = null;
    public Context context;
    protected FeedPost sPost;
    /**
     * The single suggestion bucket. onQueryReceived returns this name and also passes it with the
     * suggestions result, so the editor pairs the two.
     */
    protected static final String BUCKET = "business-network";
    /**
     * makeMeasureSpec with size 0 and mode 0 gives an UNSPECIFIED spec, so calculateHeight
     * measures each row at its natural height with no limit.
     */
    private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, 0);
    private WordTokenizerConfig config;
    private WordTokenizer tokeniser;
    /**
     * Static, so all DetailView instances share one object. The share-with-quote path overwrites
     * its calling post id each time before handing it to the listener.
     */
    private static BizArticle bizArticle = new BizArticle();
    /**
     * Starts empty, so mention queries get no suggestions until loadBusinesses succeeds. A
     * successful load replaces the whole loader.
     */
    FmMention.DataLoader businesses = new FmMention.DataLoader(new ArrayList<FmMention>());
    private ActionClickListener listener;
    private ImageView overflow;
    private ImageView comment;
    private ImageView like;
    private ImageView share;
    private TextView likes_count;
    private TextView shares_count;
    private TextView comments_count;
    private ProgressBar like_load;
    private ProgressBar share_load;
    private int index;
    ListView lv;
    public PostFragment.OnJoinClickListener pListener;
    public TextView title;
    public TextView comments;
    public ArrayList<Reply> replies;
    /**
     * Stays null until commentscallback sets it. While it is null, the create and delete callbacks
     * fall back to the size of user_comments.
     */
    public Integer repliescount;
    public ProgressDialog commentfetch;
    public RichEditorView commenttext;
    private LinearLayout commentLayout;
    private LinearLayout mentionLayout;
    private ProgressDialog progress;
    /**
     * The list that getCommentsSection renders. After a non-empty fetch it is the same list object
     * as replies, so adding or removing here changes both.
     */
    private ArrayList<Reply> user_comments;
    private ImageView publisher_image;
    private TextView follow;
    private ProgressBar authorProgress;
    private ImageView author_image;

    public DetailView(Context context,FeedPost sPost,ActionClickListener l)
    {
        super(context);
        this.context= context;
        this.sPost=sPost;
        this.context=context;
        listener =l;
        // The network is checked only here, so a view built offline never loads mention
        // suggestions unless loadBusinesses is called again.
        if(NetworkUtils.isNetworkAvailable(context))
        {
            loadBusinesses();
        }

    }

    /**
     * Stores the header and container before the fetch because commentscallback writes into
     * comments and commentLayout. The progress bar is hidden in both callback branches. The catch
     * only covers errors thrown while starting the request, such as a null sPost, not a failed
     * response.
     */
    public void prepgetcomments(LinearLayout ll,TextView no_of_comments,ProgressBar pb){
        setcommentlayout(ll);
        setno_of_commentslayout(no_of_comments);
        try
        {
            commentLoading = pb;
            commentLoading.setVisibility(VISIBLE);
            getComments(sPost.getFeed_id());
        }
        catch (Exception e){
            System.out.println("Error :"+e);
        }
    }

    public void setcommentlayout(LinearLayout ll)
    {
        commentLayout = ll;
    }

    public void setno_of_commentslayout(TextView no_of_comments){
        comments = no_of_comments;
    }

    /**
     * Rebuilds the whole list on each call: it clears the container, then inflates one row per
     * reply and tags it with its position. Because tags are positions, a rebuild after an add or
     * delete keeps them in step with user_comments. For example, after index 1 of three replies is
     * removed, the former third reply is re-inflated with tag 1.
     */
    public void getCommentsSection(LinearLayout ll,ArrayList<Reply> comments){
                commentLayout=ll;
                user_comments=comments;
        // Clearing first stops rows from doubling when this runs again after a comment is created
        // or deleted.
        if(commentLayout.getChildCount()>0)
            commentLayout.removeAllViews();
                for (int i = 0; i < user_comments.size(); i++) {

                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Get rowView from inflater
                    View rowView = inflater.inflate(R.layout.comment_listitem, null);
                    rowView.setClickable(true);
                    rowView.setOnClickListener(commentClick);
                    // commentClick reads this Integer tag back to tell sPost which comment was
                    // tapped.
                    rowView.setTag(i);
                    Reply comment = user_comments.get(i);
                    // Set the data to text view
                    setCommentLayoutData(rowView,i,comment);

                    commentLayout.addView(rowView);
                }
    }

    /**
     * Fills one comment row and wires its delete label. The label is made visible only when the
     * stored USER_ID, read with an empty-string default, equals the reply publisher's
     * publisher_id. Otherwise it keeps the visibility it has in the comment_listitem layout.
     */
    public void setCommentLayoutData(View rowView,int i,Reply comment){
        final TextView username = (TextView) rowView.findViewById(R.id.username);
        ImageView profile_image = (ImageView)rowView.findViewById(R.id.profileimage);
        TextView comment1 =(TextView)rowView.findViewById(R.id.comment);
        final TextView comment_delete = (TextView)rowView.findViewById(R.id.comment_delete);
        final Reply reply = comment;
        if(LibSharedPref.getStringValue("USER_ID","").equals(reply.getPublisher().getPublisher_id())){
            if(comment_delete!=null)
                comment_delete.setVisibility(VISIBLE);
        }
        if(comment_delete!=null) {
            // The click listener is attached whether or not the label is visible.
            comment_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The server delete is keyed by the feed id and the comment's text, not by
                        // a reply id.
                        LibRestClient.getRouteService().CommentDelete(sPost.getFeed_id(),
                                reply.getComment(), new Callback<AuthToken>() {
                                    @Override
                                    public void success(AuthToken authtoken, Response response) {
                                        try {
                                            // Removes the reply object this row was built from,
                                            // then redraws the list from the shortened
                                            // user_comments.
                                            user_comments.remove(reply);
                                            sPost.remove_comment();
                                            getCommentsSection(commentLayout, user_comments);
                                            // repliescount is filled by commentscallback. If
                                            // comments were never loaded, the shortened list's
                                            // size is used instead.
                                            repliescount = repliescount != null ? repliescount - 1 : user_comments.size();
                                            // When the count drops to zero, both the header and
                                            // the action-bar counter are hidden. For example,
                                            // deleting the only comment turns repliescount from 1
                                            // to 0.
                                            if (repliescount == 0) {
                                                comments.setVisibility(GONE);
                                                comments_count.setVisibility(GONE);
                                            } else {
                                                comments.setText("Comments(" + repliescount + "):");
                                                // "%02d" pads to at least two digits, so 7 shows as
                                                // "07" and 12 as "12".
                                                comments_count.setText(String.format("%02d", repliescount));
                                            }
                                            LibShowToast.setText("Comment Deleted");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        System.out.println(error.getMessage());
                                        LibShowToast.setText("Failure");
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        FontStyleHelper.setFont(context,username,"roboto");
        FontStyleHelper.setFont(context,comment1,"roboto_light");
        setDisplay_image(reply.getPublisher().getImage(),profile_image,context);
        username.setText(reply.getPublisher().getName());
        comment1.setText(reply.getComment());
    }

    /**
     * Shared by every comment row. It stores the row's index on sPost before firing
     * COMMENT_PUBLISHER, so the host can look up which comment's publisher to open.
     */
    OnClickListener commentClick = new OnClickListener(){
        @Override
        public void onClick(View v) {
            try{
                int i = (int)v.getTag();
                Log.d("Detail View i",""+i);
                sPost.setComment_click(i);
                listener.onClick(ActionEnums.COMMENT_PUBLISHER,sPost);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    public void setplistener(PostFragment.OnJoinClickListener pListener){
        this.pListener = pListener;
    }

    /**
     * The host's entry points. onClick receives each action kind together with the post, and
     * onSharePostClick receives the share-with-quote request along with the shared bizArticle.
     */
    public interface ActionClickListener {
        void onClick(ActionEnums action, FeedPost sPost);

        void onSharePostClick(FeedPost sPost, BizArticle bizPost);
    }

    /**
     * Asynchronous. On success it swaps in a loader built from the returned list; on failure it
     * shows the error message as a toast and keeps the previous loader.
     */
    protected void loadBusinesses() {

        LibRestClient.getRouteService().getBusiness(new Callback<ArrayList<FmMention>>() {
            @Override
            public void success(ArrayList<FmMention> locations, Response response) {
                businesses = new FmMention.DataLoader(locations);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                LibShowToast.setText(retrofitError.getMessage());
            }
        });
    }
    /**
     * Called by the comment editor when its tokenizer finds a query, which starts at the "@" set
     * in setRichEditorStyle. Suggestions are filtered at once from the cached business list and
     * pushed straight into commenttext, the editor from the most recently opened comment dialog.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = Collections.singletonList(BUCKET);
        List<FmMention> suggestions = businesses.getSuggestions(queryToken);
        SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
        commenttext.onReceiveSuggestionsResult(result, BUCKET);
        return buckets;
    }

    private void setActionOnClick(ActionEnums actionEnums) {

        if (listener != null) {
            listener.onClick(actionEnums, sPost);
        }
    }


    /**
     * Hides the mention layout on every call. When mentions exist, it then turns the first
     * occurrence of each mention name in the description into an orange link.
     */
    public void initMentionViews(View view, ArrayList<Mention> mention) {
        //Setting Description
        view.findViewById(R.id.mentionLayout).setVisibility(GONE);
        if(mention==null||mention.size()==0){
            return;
        }
        TextView mentionView = (TextView)view.findViewById(R.id.description);

        // A LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mentionView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = mentionView.getText().toString();
        // Setting the text again as SPANNABLE is what makes the cast of getText to Spannable below
        // valid.
        mentionView.setText(text, TextView.BufferType.SPANNABLE);
        // Names are searched for in a lowercased copy, but the spans go onto the original text.
        // The positions line up as long as lowercasing keeps the string length unchanged.
        text = text.toLowerCase();
        Spannable mySpannable = (Spannable)mentionView.getText();
        for(Mention m:mention){
            String name = m.getName().toLowerCase();
            String id = m.getId();
            makeClickable(text,name,id, mySpannable);
        }
    }

    public String setMentionText(ArrayList<Mention> mention){
        String text = "";
        String temp = "";
        if(mention.size()>0){
            temp = "@Mentions \n ";
            text = text+temp;
            for (Mention m:mention) {
                temp = m.getName()+" ";
                text = text + temp;
            }
        }
        return text;
    }

    /**
     * Marks only the first match, found with indexOf. For the text "hi acme and acme" and the name
     * "acme", start is 3 and end is 7, so only the first "acme" becomes a link. Tapping it stores
     * the mention id on sPost and fires CONTENT_MENTIONS.
     */
    public void makeClickable(String text,String name,final String id, Spannable mySpannable){
        int start = text.indexOf(name);
        int end = start+name.length();

        // An empty name is skipped because indexOf("") returns 0 and would create a zero-length
        // span. A start of -1 means the name was not found.
        if(name.length()!=0&&start!=-1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    sPost.setContent_mentions_current_id(id);
                    listener.onClick(ActionEnums.CONTENT_MENTIONS, sPost);
                }
            };
            mySpannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), start, end, 0);
        }
    }

    /**
     * Adds one row per mention: tapping the name opens it through CONTENT_MENTIONS, and the follow
     * button follows the business. The container is cleared before the null check, so a later call
     * with no mentions leaves it empty.
     */
    public void initBusinessMentionsView(View view,ArrayList<Mention> mentions){
        LinearLayout mention_container = (LinearLayout)view.findViewById(R.id.mention_container);
        if(mention_container.getChildCount()>0)
            mention_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tmp;
        if(mentions==null||mentions.isEmpty())
            return;
        for(final Mention mention:mentions){
            tmp = inflater.inflate(R.layout.business_mention_follow_layout,null);
            TextView text = (TextView)tmp.findViewById(R.id.text);
            TextView entity_text = (TextView)tmp.findViewById(R.id.entity_text);
            TextView entity_description = (TextView)tmp.findViewById(R.id.entity_description);
            final TextView follow = (TextView)tmp.findViewById(R.id.follow);
            final ProgressBar progress = (ProgressBar)tmp.findViewById(R.id.progress);
            text.setText(mention.getName());
            // The entity text and description are hidden when they are null. An empty string is
            // still shown.
            if(mention.getEntity_text()!=null){
                entity_text.setText(mention.getEntity_text());
            }
            else{
                entity_text.setVisibility(GONE);
            }
            if(mention.getEntity_description()!=null){
                entity_description.setText(mention.getEntity_description());
            }
            else{
                entity_description.setVisibility(GONE);
            }

            try {
                follow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            System.out.println("Clicked Mentions");
                            // A mention with a null or empty id ignores the tap, and no progress
                            // indicator is shown.
                            if(mention.getId()!=null&&!mention.getId().isEmpty()){
                                progress.setVisibility(VISIBLE);
                                follow.setVisibility(GONE);
                                // This only sends follow (1); there is no unfollow path here. On
                                // success the button is restyled as "Following"; when the server
                                // reports an error, its error text is shown and the button keeps
                                // its old look.
                                LibRestClient.getRouteService().followBusiness(1,mention.getId(),new Callback<RetroResponse>() {
                                    @Override
                                    public void success(RetroResponse retroResponse, Response response) {
                                        if(retroResponse.isSuccess()){
                                            LibShowToast.setText("Successfully Followed");
                                            follow.setText("Following");
                                            follow.setTextColor(Color.parseColor("#FFFFFF"));
                                            follow.setBackgroundColor(Color.parseColor("#FF9800"));
                                        }
                                        else{
                                            LibShowToast.setText(retroResponse.getError());
                                        }
                                        // The progress bar is hidden and the button restored on
                                        // both the success and the failure path.
                                        progress.setVisibility(GONE);
                                        follow.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        System.out.println(error);
                                        LibShowToast.setText(error.getMessage());
                                        progress.setVisibility(GONE);
                                        follow.setVisibility(VISIBLE);
                                    }
                                });
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            System.out.println("Clicked Business");
                            if(mention.getId()!=null&&!mention.getId().isEmpty()){
                                sPost.setContent_mentions_current_id(mention.getId());
                                listener.onClick(ActionEnums.CONTENT_MENTIONS, sPost);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

            mention_container.addView(tmp);
        }

    }

    /**
     * Fills the author block from the post's publisher and wires clicks on the publisher image,
     * the author image and follow. The image clicks and follow check the stored isNetworkAvailable
     * flag rather than the live network. The layout must contain follow and progress, because
     * follow is used without a null check and followUser relies on authorProgress.
     */
    public void initAuthorViews(View view)
    {
        author_image = (ImageView) view.findViewById(R.id.author_image);
        TextView author = (TextView) view.findViewById(R.id.author);
        TextView author_name = (TextView) view.findViewById(R.id.author_name);
        TextView author_bio = (TextView) view.findViewById(R.id.author_bio);
        follow=(TextView) view.findViewById(R.id.follow);
        authorProgress = (ProgressBar) view.findViewById(R.id.progress);
        try {
            // The author block, the dotted line and the publisher tag are hidden when the current
            // user wrote the post. Any exception here, such as a null publisher, is caught and the
            // views are left as they are.
            if(LibSharedPref.getStringValue("USER_ID").equals(sPost.getPublisher().getId())){
                view.findViewById(R.id.authorLayout).setVisibility(GONE);
                view.findViewById(R.id.dotted_line).setVisibility(GONE);
                view.findViewById(R.id.publisherTag).setVisibility(GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        publisher_image = (ImageView)view.findViewById(R.id.pub_image);
        if (publisher_image != null && listener != null) {
            publisher_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(LibSharedPref.getBooleanValue("isNetworkAvailable"))
                        listener.onClick(ActionEnums.PUBLISHER, sPost);
                    else
                        LibShowToast.setText("Network not available");
                }
            });
        }
        if (author_image != null && listener != null) {
            author_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(LibSharedPref.getBooleanValue("isNetworkAvailable"))
                        listener.onClick(ActionEnums.PUBLISHER, sPost);
                    else
                        LibShowToast.setText("Network not available");
                }
            });
        }
        try {
            // Each line of the image and text setup may throw when the publisher is null. The
            // catch then skips the rest of the block.
            AppUtils.setImageView(sPost.getPublisher().getImage(), author_image, context);
            AppUtils.setTextView(author_name, sPost.getPublisher().getName());
            AppUtils.setTextView(author_bio, sPost.getPublisher().getDescription());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibSharedPref.getBooleanValue("isNetworkAvailable"))
                    followUser(sPost.getPublisher().getId());
                else
                    LibShowToast.setText("Network not available");
            }
        });
        try {
            // Only the following state is styled here. A null or false flag leaves the button as
            // the layout defines it.
            if(sPost.getIs_following_author()!=null && sPost.getIs_following_author()){
                follow.setTextColor(Color.parseColor("#FFFFFF"));
                follow.setBackgroundColor(Color.parseColor("#FF9800"));
                follow.setText("Following");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles the follow state. It sends 0 while following and 1 otherwise. The button and sPost
     * are changed only when the server reports success. A null flag counts as not following.
     */
    public void followUser(String id) {

        // The progress bar is shown before the request and hidden in all four callback branches.
        authorProgress.setVisibility(VISIBLE);
        if(Boolean.TRUE.equals(sPost.getIs_following_author())){
            LibRestClient.getRouteService().follow(0,id,new Callback<RetroResponse>() {
                @Override
                public void success(RetroResponse retroResponse, Response response) {
                    if(retroResponse.isSuccess()){
                        follow.setTextColor(Color.parseColor("#FF9800"));
                        // Unfollowing restores the outlined drawable background, while the
                        // following state uses a flat orange fill.
                        follow.setBackgroundResource(R.drawable.orange_container_background_white);
                        follow.setText("Follow");
                        sPost.setIs_following_author(false);
                    }
                    else{
                        LibShowToast.setText(retroResponse.getError());
                    }
                    authorProgress.setVisibility(GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    System.out.println(error);
                    LibShowToast.setText("Failed, try again later.");
                    authorProgress.setVisibility(GONE);
                }
            });
        } else {
            LibRestClient.getRouteService().follow(1,id,new Callback<RetroResponse>() {
                @Override
                public void success(RetroResponse retroResponse, Response response) {
                    if(retroResponse.isSuccess()){
                        follow.setTextColor(Color.parseColor("#FFFFFF"));
                        follow.setBackgroundColor(Color.parseColor("#FF9800"));
                        follow.setText("Following");
                        sPost.setIs_following_author(true);
                    }
                    else{
                        LibShowToast.setText(retroResponse.getError());
                    }
                    authorProgress.setVisibility(GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    System.out.println(error);
                    LibShowToast.setText("Failed, try again later.");
                    authorProgress.setVisibility(GONE);
                }
            });
        }
    }
    /**
     * Looks up the action views, shows sPost's flags and counts on them, and attaches their click
     * handlers. It must run before setOverflow, setLike and the other setters, and before any
     * comment or like callback, since they all use the fields set here. Clicks on the publisher
     * image here fire PUBLISHER without the network-flag check that initAuthorViews uses.
     */
    public void initCommomViews(View rowView)
    {
        //Action Views
        share =(ImageView) rowView.findViewById(R.id.share);
        comment = (ImageView) rowView.findViewById(R.id.comment);
        like = (ImageView) rowView.findViewById(R.id.like);
        overflow = (ImageView) rowView.findViewById(R.id.overflow);
        like_load = (ProgressBar) rowView.findViewById(R.id.like_load);
        share_load = (ProgressBar) rowView.findViewById(R.id.share_load);
        likes_count=(TextView) rowView.findViewById(R.id.likes_count);
        shares_count=(TextView) rowView.findViewById(R.id.shares_count);
        comments_count=(TextView) rowView.findViewById(R.id.comments_count);
        publisher_image = (ImageView)rowView.findViewById(R.id.pub_image);
        if (publisher_image != null && listener != null) {
            publisher_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ActionEnums.PUBLISHER, sPost);
                }
            });
        }
        //set values of common views
        try {
            // An exception anywhere in this block skips the remaining flag and count updates, but
            // the listeners below are still attached.
            if (sPost.getLikes_flag()) {
                like.setImageResource(R.drawable.ic_action_heart);
            }

            if (sPost.getAction_taken_flag()) {
                share.setImageResource(R.drawable.icon_shareactive);
            }

            if (sPost.getComments_flag()) {
                comment.setImageResource(R.drawable.ic_commentactive);
            }


            // A count of zero leaves its counter at whatever visibility the layout gives it.
            if (sPost.getLikes_count() != 0&&likes_count!=null) {
                likes_count.setVisibility(VISIBLE);
                likes_count.setText(String.format("%02d", sPost.getLikes_count()));
            }

            if (sPost.getAction_taken_count() != 0&&shares_count!=null) {
                shares_count.setVisibility(VISIBLE);
                shares_count.setText(String.format("%02d", sPost.getAction_taken_count()));
            }

            if (sPost.getComments_count() != 0&&comments_count!=null) {
                comments_count.setVisibility(VISIBLE);
                comments_count.setText(String.format("%02d", sPost.getComments_count()));
            }
        }
        catch (Exception e){
            System.out.println("Error :"+e);
        }
        //set onclick for Action

        if (like != null) {

            like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A like is sent only while the post is not yet liked, and there is no unlike
                    // path. The analytics event below is sent on every tap, including taps on an
                    // already liked post.
                    if (!sPost.getLikes_flag()) {
                        like.setVisibility(GONE);
                        like_load.setVisibility(VISIBLE);
                        LibRestClient.getRouteService().FeedLike(sPost.getFeed_id(),"Like",new Callback<AuthToken>() {
                            @Override
                            public void success(AuthToken authtoken, Response response) {
                                like.setImageResource(R.drawable.ic_action_heart);
                                like.setClickable(false);
                                User u = new User();
                                u.setId(LibSharedPref.getStringValue("USER_ID"));
                                like.setVisibility(VISIBLE);
                                like_load.setVisibility(GONE);
                                // The count is bumped on sPost first and then shown, so 9 likes
                                // become "10".
                                sPost.add_likes();
                                sPost.setLikes_flag(true);
                                likes_count.setVisibility(VISIBLE);
                                likes_count.setText(String.format("%02d",sPost.getLikes_count()));
                                LibShowToast.setText("Added to Favourite");
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                System.out.println(retrofitError);
                                like.setVisibility(VISIBLE);
                                like_load.setVisibility(GONE);
                                LibShowToast.setText("Failed to add to Favourite. Try Again Later");
                            }
                        });
                    }

                    GoogleAnalyticsTracker.tracker()
                            .send(new HitBuilders.EventBuilder("feed", "like")
                                    .setLabel("post")
                                    .build());
                }
            });
        }

        if (share != null) {
            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts of type Share or Announce go straight to SHARE. Other types get a menu
                    // with share-via and share-with-quote.
                    if(sPost.getType().equals("Share") || sPost.getType().equals("Announce")){
                        try {
                            listener.onClick(ActionEnums.SHARE,sPost);
                        } catch (Exception e) {
                            System.out.println("Error :"+e);
                        }
                    }else{
                        PopupMenu popup = new PopupMenu(context, v);

                        popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                        // Implement the click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.sharevia) {

                                    try {
                                        listener.onClick(ActionEnums.SHARE,sPost);
                                    } catch (Exception e) {
                                        System.out.println("Error :"+e);
                                    }
                                }else if(item.getItemId() == R.id.sharewithquote){
                                    // Sets the calling post id on the shared static article before
                                    // passing it to the host.
                                    bizArticle.setCallingPostId(sPost.getPost_id());
                                    listener.onSharePostClick(sPost,bizArticle);
                                }
                                return true;
                            }
                        });

                        popup.show();
                    }
                    GoogleAnalyticsTracker.tracker()
                            .send(new HitBuilders.EventBuilder("feed", "share")
                                    .setLabel("post")
                                    .build());
                }
            });
        }

        if (comment != null) {
            comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and editor are built again on each tap. The commenttext field is
                    // pointed at the new editor, which is the one onQueryReceived then feeds.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.commentsdetailview,framelayout, false);
                    final Dialog dialog= new Dialog(context);
                    Button commentbutton;
                    Button cancelbutton ;
                    commentbutton = (Button) view.findViewById(R.id.commentbutton);
                    cancelbutton = (Button) view.findViewById(R.id.cancelbutton);
                    commenttext=(RichEditorView) view.findViewById(R.id.commenttext);
                    // Styles the editor with the hint "Content", three lines and "@" as the
                    // mention trigger, and registers this view for mention queries.
                    commenttext = setRichEditorStyle(commenttext, "Content",3, "@");
                    commentbutton.setOnClickListener(new OnClickListener(){
                        public void onClick(View view)
                        {
                            // Only a fully empty text is rejected; text made only of whitespace
                            // passes.
                            if(!commenttext.getText().toString().equals("")){
                                dialog.dismiss();
                                progress = new ProgressDialog(context);
                                progress.setTitle("Loading");
                                progress.setMessage("Wait while loading...");
                                progress.show();
                                Reply r= new Reply();
                                // Collects the mention spans into Mentionables so they are sent
                                // with the reply.
                                if(commenttext!=null&&commenttext.getMentionSpans()!=null){
                                    ArrayList<Mentionable> mentionables= new ArrayList<>();
                                    for(int i=0;i<commenttext.getMentionSpans().size();i++){
                                        mentionables.add(commenttext.getMentionSpans().get(i).getMention());
                                    }
                                    r.setMentionables(mentionables);
                                }
                                r.setComment(commenttext.getText().toString());
                                // The reply's id is set to the post's feed id, which links the new
                                // reply to this post.
                                r.setId(sPost.getFeed_id());
                                // The result is handled by the callback field: the progress dialog
                                // shown above is dismissed on both success and failure.
                                LibRestClient.getRouteService().createReply(r,callback);
                            }
                            else{
                                Toast.makeText(context,"Comment can't be empty",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    cancelbutton.setOnClickListener(new OnClickListener(){
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(view);
                    dialog.setTitle("Post a Comment");
                    dialog.show();
                }
            });
        }

        if (overflow != null) {
            overflow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPopup(v);
                }
            });
        }
    }

    /**
     * Handles a newly created comment. It appends the reply, redraws the list and raises
     * repliescount and sPost's own counter by one each. The header and the action-bar counter show
     * repliescount, not sPost's counter.
     */
    private final Callback<Reply> callback = new Callback<Reply>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progress.dismiss();
            Toast.makeText(getContext(), "Internet Error:Comment Can't be posted", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(Reply reply, Response response) {
            try
            {
                // The list is still null when getCommentsSection has never run, for example when
                // the fetch returned zero comments.
                if(user_comments == null){
                    user_comments = new ArrayList<Reply>();
                }
                user_comments.add(reply);
                progress.dismiss();
                comments.setVisibility(VISIBLE);
                getCommentsSection(commentLayout, user_comments);
                // repliescount is normally set by commentscallback. When comments were never
                // loaded, the list's size is used instead.
                repliescount = repliescount != null ? repliescount + 1 : user_comments.size();
                comments.setText("Comments(" + repliescount + "):");
                sPost.add_comment();
                sPost.setComments_flag(true);
                comment.setImageResource(R.drawable.ic_commentactive);
                comments_count.setVisibility(VISIBLE);
                comments_count.setText(String.format("%02d",repliescount));
                Toast.makeText(getContext(), "Commented Successfully", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Asynchronous: the results go to commentscallback, which writes into comments, commentLayout
     * and commentLoading. Those fields must already be set, which prepgetcomments does.
     */
    public void getComments(String feedid){
        LibRestClient.getRouteService().getComments(feedid, commentscallback);
    }
    /**
     * Shown by prepgetcomments and hidden in both commentscallback paths, so it must be set before
     * getComments is called.
     */
    public ProgressBar commentLoading;
    private final Callback<ArrayList<Reply>> commentscallback = new Callback<ArrayList<Reply>>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            commentLoading.setVisibility(GONE);
            Toast.makeText(getContext(), "Internet Error:Comments Can't be posted", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(ArrayList<Reply> commentList, Response response) {
            try {
                    replies = commentList;
                    // Sets the count from the fetched list and replaces any earlier value. Later
                    // create and delete callbacks adjust it from here.
                    repliescount = replies.size();
                    sPost.setComments(replies);

                    // An empty result hides the header and leaves the comment container untouched.
                    if (repliescount != 0) {
                        comments.setText("Comments(" + repliescount + "):");
                        getCommentsSection(commentLayout, replies);
                    } else {
                        comments.setVisibility(GONE);
                    }
            }catch (Exception e){
                e.printStackTrace();
            }
            commentLoading.setVisibility(GONE);
        }
    };

    public void setDisplay_image(String image, ImageView display_image,Context context){
        AppUtils.picasoView(image, display_image,context,250);
    }

    /**
     * These icon setters use fields found in initCommomViews and need it to have run first.
     */
    public void setOverflow(int drawable)
    {
        overflow.setImageResource(drawable);
    }

    public void setComment(int drawable)
    {
        comment.setImageResource(drawable);
    }

    public void setLike(int drawable)
    {
        like.setImageResource(drawable);
    }

    public void setShare(int drawable)
    {
        share.setImageResource(drawable);
    }

    public void setPublisher_name(String txt) {
    }

    public void setNeighbourhood(String txt) {
    }

    public void setCreated_time(String txt) {
    }

    public void setPublisher_image(String imageUrl) {

    }


    /**
     * The post's owner, matched by publisher_id against the stored USER_ID, gets the menu with
     * Delete; a null publisher or any other user gets the plain menu. Items are dispatched by
     * their title text, so the menu titles must read exactly "Block", "Mute" or "Delete". Any
     * other title returns false and is left to other handlers.
     */
    private void showFilterPopup(View v)
    {
        PopupMenu popup = new PopupMenu(getContext(), v);
        if(sPost.getPublisher()!=null && sPost.getPublisher().getPublisher_id().equals(LibSharedPref.getStringValue("USER_ID",""))){
            popup.getMenuInflater().inflate(R.menu.list_item_overflow_with_delete, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.list_item_overflow, popup.getMenu());
        }

        // Implement the click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getTitle().toString()) {
                    case "Block":
                        LibRestClient.getRouteService().FeedBlock(sPost.getFeed_id(), new Callback<AuthToken>() {
                            @Override
                            public void success(AuthToken authtoken, Response response) {
                                LibShowToast.setText("Blocked.");
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                System.out.println(retrofitError);
                                LibShowToast.setText("Failed. Try Again Later");
                            }
                        });
                        break;
                    case "Mute":
                        LibRestClient.getRouteService().FeedMute(sPost.getFeed_id(), new Callback<AuthToken>() {
                            @Override
                            public void success(AuthToken authtoken, Response response) {
                                LibShowToast.setText("Muted.");
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                System.out.println(retrofitError);
                                LibShowToast.setText("Failed. Try Again Later");
                            }
                        });
                        break;
                    case "Delete":
                        try {
                            LibRestClient.getRouteService().FeedDelete(sPost.getFeed_id(), new Callback<AuthToken>() {
                                @Override
                                public void success(AuthToken authtoken, Response response) {
                                    // After a successful delete, it broadcasts the post id with
                                    // type "Delete" so that listening screens can drop the post.
                                    // It then finishes the hosting Activity when the context is
                                    // one; otherwise the ClassCastException is caught and the
                                    // screen stays open.
                                    Intent intent = new Intent("com.norsavel.firstmyle.consumer1");
                                    intent.putExtra("post_id",sPost.getFeed_id());
                                    intent.putExtra("type","Delete");
                                    getContext().sendBroadcast(intent);
                                    try{
                                        ((Activity)context).finish();
                                    }
                                    catch(ClassCastException e){
                                        e.printStackTrace();
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    System.out.println(retrofitError);
                                    LibShowToast.setText("Failed. Try Again Later");
                                }
                            });
                        }
                        catch(Exception e)
                        {   e.printStackTrace();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Adds up the natural height of every adapter row, each built fresh through getView and
     * measured without limits, plus one divider per row. With three rows of 100 px and a 2 px
     * divider, it returns 300 + 6 = 306. The list must have an adapter.
     */
    private int calculateHeight(ListView listView){
        int totalheight = 0;
        for (int i = 0; i < listView.getCount(); i++){
            View listItem = listView.getAdapter().getView(i,null,listView);
            listItem.measure(UNBOUNDED,UNBOUNDED);
            totalheight += listItem.getMeasuredHeight();
        }
        return totalheight+(listView.getDividerHeight() * (listView.getCount())) ;
    }

    /**
     * Gives the editor a word tokenizer with the given explicit character and a threshold of 20,
     * and sets this view as its query receiver so onQueryReceived supplies suggestions. The
     * styling is applied both to the wrapper and to its inner edit text. The cast assumes the
     * editor's first child is its MentionsEditText. The same RichEditorView is returned so the
     * call can be chained.
     */
    protected RichEditorView setRichEditorStyle(RichEditorView r,String hint,int no_of_lines,String token) {
        config = new WordTokenizerConfig.Builder()
                .setThreshold(20)
                .setExplicitChars(token)
                .build();
        tokeniser = new WordTokenizer(config);
        r.setTokenizer(tokeniser);
        r.setQueryTokenReceiver(this);
        r.displayTextCounter(false);
        r.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        r.setHint(hint);
        r.setBackgroundResource(R.drawable.backwithborder);
        MentionsEditText t = (MentionsEditText) r.getChildAt(0);
        t.setBackgroundColor(Color.parseColor("#ffffff"));
        t.setTextColor(Color.parseColor("#4d4d4d"));
        t.setLines(no_of_lines);
        t.setHint(hint);
        t.setHintTextColor(Color.parseColor("#e6e7e8"));
        t.setHorizontallyScrolling(false);
        t.setBackgroundResource(R.drawable.backwithborder);
        return r;
    }

}
