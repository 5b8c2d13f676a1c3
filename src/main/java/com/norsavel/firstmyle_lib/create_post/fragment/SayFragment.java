/*
 * Fills the shared create-post screen with a SayView and sends the finished post. onAttach takes
 * the host as the place and picture listener. onActivityCreated sets the feed type, puts the
 * SayView into the detail1 scroll view, runs the superclass step, loads businesses and tags, and
 * styles the two editors. Save checks the text, builds a FeedCreateModel, and calls createFeed
 * behind a progress dialog. onQueryReceived sends each typed query's matches to both editors.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.create_post.views.SayView;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Composer for "Say" posts: text with business mentions, tags, a place and a cropped picture.
 * Picking the place and the picture is left to the host activity (OnCreatePostLocationListener),
 * which stores the chosen place id under LOCATION_ID_SAY and the picture's Base64 string under
 * IMAGE_SAY; both are read from there when the post is sent.
 */
public class SayFragment extends CreatePostFragment {
    /**
     * Passed to SayView so that taps on its place and picture controls reach the host activity.
     */
    private OnCreatePostLocationListener locationListener;
    private SayView sayView;

    public SayFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            locationListener = (OnCreatePostLocationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCreatePostLocationListener");
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        View view = getView();
        // feed_type is set here and later copied into the request by fd.setType.
        super.setFeed_type("Say");
        sayView = new SayView(getActivity().getApplicationContext(), locationListener);
        // The SayView becomes the inherited detail_view and is added to the scroll view before the
        // superclass's onActivityCreated runs.
        detail_view = sayView;
        ScrollView s = (ScrollView) view.findViewById(R.id.detail1);
        s.addView(detail_view);
        super.onActivityCreated(savedInstanceState);
        loadBusinesses();
        loadTags();
        // Each editor is styled only if it exists; the content editor takes "@" and the tags
        // editor "#" as its trigger.
        if (edit_content != null) {
            edit_content = setRichEditorStyle(edit_content, "Say Something (Mention Business like @Business)", 3, "@");
        }
        if (edit_taggable != null) {
            edit_taggable = setRichEditorStyle(edit_taggable, "Tags (Mention Business like #Business)", 2, "#");
        }
    }

    /**
     * Saving needs non-empty content; other menu items go to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        // Only exactly empty text is refused; text of spaces alone passes. Returning true consumes
        // the menu event without sending anything.
        if (edit_content.getText().toString().equals("")) {
            LibShowToast.setTextShort("Say something before posting");
            return true;
        }
        FeedCreateModel fd = new FeedCreateModel();
        // Only the first URL found is split out: it becomes web_url, and each occurrence of it is
        // cut from the content. Text "see U now", with U the first URL, sends content "see  now"
        // and web_url U; any other URLs stay in the content.
        ArrayList<String> urls = extractUrls(edit_content.getText().toString());
        if (!urls.isEmpty()) {
            fd.setWeb_url(urls.get(0));
            fd.setContent(edit_content.getText().toString().replace(fd.getWeb_url(), ""));
        } else {
            fd.setContent(edit_content.getText().toString());
        }

        // The stored picture and place are sent only while the form shows them.
        String image_say = LibSharedPref.getStringValue("IMAGE_SAY");
        if (sayView.added_image.getVisibility() == View.VISIBLE && !image_say.isEmpty()) {
            fd.setImage(image_say);
        }
        String location_id = LibSharedPref.getStringValue("LOCATION_ID_SAY");
        // As with the picture, a stored place id is sent only while the place label shows text.
        if (sayView.tag_location.getText().length() > 0 && !location_id.isEmpty()) {
            fd.setPlace_id(location_id);
        }
        fd.setType(feed_type);
        // Tags are sent only when a tags editor exists; otherwise the request has no tags.
        if (edit_taggable != null && edit_taggable.getText() != null) {
            fd.setTags(getAllTags(edit_taggable.getText().toString()));
        }

        // The dialog is dismissed in every outcome of the callback: accepted, refused by the
        // server, or failed.
        progress = new ProgressDialog(getActivity());
        progress.setTitle("Posting the Feed");
        progress.setMessage("Wait while loading...");
        progress.show();
        LibRestClient.getRouteService().createFeed(fd, new Callback<RetroResponse>() {

            @Override
            public void success(RetroResponse retroResponse, Response response) {
                // A refused post shows the server's error text, and the form stays open for
                // another try.
                if (retroResponse.isSuccess()) {
                    if (mListener != null) mListener.onCreateFeed();
                    progress.dismiss();
                } else {
                    progress.dismiss();
                    LibShowToast.setText(retroResponse.getError());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();
                LibShowToast.setText(error.getMessage());
            }
        });
        // Returns at once; createFeed runs asynchronously and the callback handles its result.
        return true;
    }

    /**
     * Business suggestions go to the content editor, tag suggestions to the tags editor.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        // Both bucket names are returned every time, even when there is no tags editor to fill.
        List<String> buckets = new ArrayList<>();
        buckets.add(BUCKET);
        buckets.add(TAG_BUCKET);
        // One query token is matched against both the business list and the tag list, and each
        // result goes only to its own editor.
        List<FmMention> suggestions1 = businesses.getSuggestions(queryToken);
        List<FmTag> suggestions2 = tags.getSuggestions(queryToken);
        edit_content.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions1), BUCKET);
        if (edit_taggable != null) {
            edit_taggable.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions2), TAG_BUCKET);
        }
        return buckets;
    }

    /**
     * onTagLocation gets the label to show the chosen place; onImageSelect gets the image views
     * that show the picture.
     */
    public interface OnCreatePostLocationListener {
        void onTagLocation(TextView textView);

        void onImageSelect(ImageView added_image, ImageView image);
    }
}
