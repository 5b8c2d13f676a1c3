/*
 * Builds the shared behaviour of a feed card around one FeedPost. Subclasses inflate their row,
 * then call initHeaderAction and initFooterAction (or initCommomViews for both) and
 * setLatestCommentView, which find views by id and attach click handlers. Taps the host must
 * handle become an ActionEnums value, passed with the post to the ActionClickListener through
 * setActionOnClick. A like is instead sent to the server through LibRestClient, and its result is
 * applied to the post and the footer. The footer views found in initFooterAction are kept in
 * fields, so likePost works only after that call; setPublisher_image likewise needs
 * initHeaderAction first.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the feed cards: holds one post and the listener its taps go to, and wires the parts
 * every card row shares: the publisher header, the like/comment/share footer and the latest
 * comment.
 */
public class PostView extends FrameLayout {

    /**
     * Protected so subclasses read the same post. The like callback changes it in place, so the
     * new count and flag stay in this object.
     */
    protected FeedPost sPost;
    /**
     * May be null; then setActionOnClick and the quote-share option drop the tap.
     */
    private ActionClickListener listener;
    /**
     * Set by initHeaderAction and null until then, so setPublisher_image does nothing before that
     * call.
     */
    private ImageView pub_image;
    /**
     * like, like_load and likes_count are set by initFooterAction and read again in likePost's
     * callbacks, after the tap.
     */
    private ImageView like;
    private ProgressBar like_load;
    private TextView likes_count;

    public PostView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context);
        this.sPost = sPost;
        this.listener = listener;
    }

    /**
     * Receives what the user asked for on a card.
     */
    public interface ActionClickListener {
        void onClick(ActionEnums action, FeedPost sPost);

        void onSharePostFragment(FeedPost sPost, BizArticle bizArticle);
    }

    /**
     * Every tap that goes to the listener passes through here, except the quote share, so a null
     * listener turns these taps into no-ops.
     */
    public void setActionOnClick(ActionEnums action) {
        if (listener != null) {
            listener.onClick(action, sPost);
        }
    }

    /**
     * Publisher image and name open the publisher; a "Location" publisher opens its neighbourhood.
     */
    public void initHeaderAction(View rowView) {
        pub_image = (ImageView) rowView.findViewById(R.id.pub_image);
        View publisher = rowView.findViewById(R.id.publisher);
        OnClickListener openPublisher = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null publisher falls through to PUBLISHER. The comparison is case-sensitive,
                // so "location" also opens the publisher.
                if (sPost.getPublisher() != null && "Location".equals(sPost.getPublisher().getType())) {
                    setActionOnClick(ActionEnums.NEIGHBOURHOOD);
                } else {
                    setActionOnClick(ActionEnums.PUBLISHER);
                }
            }
        };
        // Either view may be missing from a layout. Both share one listener, so they always do the
        // same thing.
        if (pub_image != null) {
            pub_image.setOnClickListener(openPublisher);
        }
        if (publisher != null) {
            publisher.setOnClickListener(openPublisher);
        }
    }

    /**
     * Shows the like, comment and share state of the post and handles taps on them: like is sent
     * to the server here, comment and share go to the listener.
     */
    public void initFooterAction(View rowView) {
        like = (ImageView) rowView.findViewById(R.id.like);
        like_load = (ProgressBar) rowView.findViewById(R.id.like_load);
        likes_count = (TextView) rowView.findViewById(R.id.likes_count);
        final ImageView comment = (ImageView) rowView.findViewById(R.id.comment);
        TextView comments_count = (TextView) rowView.findViewById(R.id.comments_count);
        ImageView share = (ImageView) rowView.findViewById(R.id.share);
        TextView shares_count = (TextView) rowView.findViewById(R.id.shares_count);

        // The flags are Boolean and may be null; Boolean.TRUE.equals treats null as false, so only
        // an explicit true shows the active icon.
        if (like != null && Boolean.TRUE.equals(sPost.getLikes_flag())) {
            like.setImageResource(R.drawable.ic_action_heart);
        }
        if (comment != null && Boolean.TRUE.equals(sPost.getComments_flag())) {
            comment.setImageResource(R.drawable.ic_commentactive);
        }
        if (share != null && Boolean.TRUE.equals(sPost.getAction_taken_flag())) {
            share.setImageResource(R.drawable.icon_shareactive);
        }
        setCount(likes_count, sPost.getLikes_count());
        setCount(comments_count, sPost.getComments_count());
        setCount(shares_count, sPost.getAction_taken_count());

        if (like != null) {
            like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like can be sent but not undone here. A null flag counts as not liked, so
                    // the request is still sent.
                    if (!Boolean.TRUE.equals(sPost.getLikes_flag())) {
                        likePost();
                    }
                }
            });
        }
        if (comment != null) {
            comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionOnClick(ActionEnums.COMMENT);
                }
            });
        }
        if (share != null) {
            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePost(v);
                }
            });
        }
    }

    /**
     * For cards without separate header and footer calls: wires both.
     */
    public void initCommomViews(View rowView) {
        initHeaderAction(rowView);
        initFooterAction(rowView);
    }

    /**
     * Shows the newest comment of the post in the row's latest_comment block, or hides the block
     * when there is none. A tap on the block opens the comments.
     */
    public void setLatestCommentView(View rowView) {
        // Layouts without a latest_comment block skip the whole method.
        View block = rowView.findViewById(R.id.latest_comment);
        if (block == null) {
            return;
        }
        ArrayList<Reply> comments = sPost.getComments();
        if (comments == null || comments.isEmpty()) {
            block.setVisibility(GONE);
            return;
        }
        // The last list entry is taken as the newest; e.g. with three replies, comments.get(2) is
        // shown.
        Reply latest = comments.get(comments.size() - 1);
        ImageView image = (ImageView) block.findViewById(R.id.latest_comment_image);
        TextView name = (TextView) block.findViewById(R.id.latest_comment_name);
        TextView text = (TextView) block.findViewById(R.id.latest_comment_text);
        TextView time = (TextView) block.findViewById(R.id.latest_comment_time);
        // With no publisher, name and image keep whatever they showed before.
        if (latest.getPublisher() != null) {
            AppUtils.setTextView(name, latest.getPublisher().getName());
            if (image != null) {
                AppUtils.setImageView(latest.getPublisher().getImage(), image, getContext());
            }
        }
        AppUtils.setTextView(text, latest.getComment());
        // getTimeDifference may throw on an unreadable time. The error is only printed, the time
        // text is left as it was, and the block is still shown.
        try {
            AppUtils.setTextView(time, DateUtils.getTimeDifference(latest.getTime()));
        } catch (Exception e) {
            System.out.println("LATEST COMMENT : failed to parse date.\n" + e.getMessage());
        }
        // Set explicitly because an earlier call with no comments may have left the block GONE.
        block.setVisibility(VISIBLE);
        block.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.SUMMARY_COMMENT_BLOCK);
            }
        });
    }

    /**
     * Loads the publisher's image into the pub_image found by initHeaderAction. Cards with their
     * own image handling override this.
     */
    public void setPublisher_image(String imageUrl) {
        // A null or empty url leaves the current image in place.
        if (pub_image != null && imageUrl != null && !imageUrl.isEmpty()) {
            AppUtils.picasoView(imageUrl, pub_image, getContext());
        }
    }

    private void setCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        // Non-zero counts are padded to two digits: 5 gives "05", 123 gives "123". A count of 0
        // hides the view instead of showing "00".
        if (count != 0) {
            view.setText(String.format("%02d", count));
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    private void likePost() {
        // The heart is hidden while the request runs, and a GONE view gets no clicks, so a second
        // like cannot be tapped meanwhile. like_load shows in its place if the layout has one.
        like.setVisibility(GONE);
        if (like_load != null) {
            like_load.setVisibility(VISIBLE);
        }
        // The request is keyed by the feed id, not the post id. Only success or failure matters;
        // the AuthToken body is not read.
        LibRestClient.getRouteService().FeedLike(sPost.getFeed_id(), "Like", new Callback<AuthToken>() {
            @Override
            public void success(AuthToken authToken, Response response) {
                like.setImageResource(R.drawable.ic_action_heart);
                like.setVisibility(VISIBLE);
                if (like_load != null) {
                    like_load.setVisibility(GONE);
                }
                // Count and flag change locally only after the server accepts. likes_count is then
                // redrawn from the post, so it shows the result of add_likes.
                sPost.add_likes();
                sPost.setLikes_flag(true);
                setCount(likes_count, sPost.getLikes_count());
                LibShowToast.setText("Added to Favourite");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The flag stays unset, so the heart can be tapped again to retry.
                System.out.println(retrofitError);
                like.setVisibility(VISIBLE);
                if (like_load != null) {
                    like_load.setVisibility(GONE);
                }
                LibShowToast.setText("Failed to add to Favourite. Try Again Later");
            }
        });
    }

    /**
     * Share and Announce posts are shared straight away; other posts offer sharing to other apps
     * or sharing in the app with the user's own words.
     */
    private void sharePost(View anchor) {
        // Share and Announce posts skip the menu. Any other type, including null, gets the popup.
        if ("Share".equals(sPost.getType()) || "Announce".equals(sPost.getType())) {
            setActionOnClick(ActionEnums.SHARE);
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // sharevia sends the same SHARE action as the direct path above.
                if (item.getItemId() == R.id.sharevia) {
                    setActionOnClick(ActionEnums.SHARE);
                } else if (item.getItemId() == R.id.sharewithquote && listener != null) {
                    // The new BizArticle carries only this post's id as its calling post, tying
                    // the quote to this post.
                    BizArticle bizArticle = new BizArticle();
                    bizArticle.setCallingPostId(sPost.getPost_id());
                    listener.onSharePostFragment(sPost, bizArticle);
                }
                // Returns true for any item, even an unmatched one or one with no listener, so the
                // menu treats the click as handled.
                return true;
            }
        });
        popup.show();
    }
}
