/*
 * A question-type post form built on CreatePostFragment. onActivityCreated reads an optional
 * shared image and text, sets the feed type to "Ask", places an AskView in the detail1 scroll
 * view, and runs the base setup before loading businesses and tags and styling the editors. Saving
 * turns the editor contents into a FeedCreateModel and posts it with createFeed. onQueryReceived
 * sends business suggestions to the content and tag editors and tag suggestions to the taggable
 * editor.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.create_post.views.AskView;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AskFragment extends CreatePostFragment {

    private String shared_text;
    private Uri image_url;

    public AskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("AskFragment :onCreateView");
        // Inflation is left to the base class; the AskView is added later, in onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("AskFragment :onActivityCreated");
        // Without arguments, image_url and shared_text stay null, and the steps that prefill the
        // form are skipped.
        Bundle b = this.getArguments();
        if (b != null) {
            image_url = b.getParcelable("image_url");
            shared_text = b.getString("shared_text", null);
        }
        view = this.getView();
        // feed_type set here is the type the save action later copies into the model.
        super.setFeed_type("Ask");
        detail_view = new AskView(getActivity().getApplicationContext());
        ScrollView s = (ScrollView) getView().findViewById(com.norsavel.firstmyle_lib.R.id.detail1);
        // The AskView is added before super.onActivityCreated runs, and loading businesses and
        // tags comes after that call.
        s.addView(detail_view);
        super.onActivityCreated(savedInstanceState);
        loadBusinesses();
        loadTags();
        // Each editor is null-checked because it may not be present; content uses "@" as its
        // trigger and both tag editors use "#", each with its own hint.
        if (edit_content != null) {
            edit_content = setRichEditorStyle(edit_content, "Your Question Here(Mention Business like @Business)", 3, "@");
        }
        if (edit_taggable != null) {
            edit_taggable = setRichEditorStyle(edit_taggable, "Tags (Mention Business like #Business)", 2, "#");
        }
        if (edit_tag != null) {
            edit_tag = setRichEditorStyle(edit_tag, "Tag a Business? (Mention Business like #Business)", 1, "#");
        }
        // A shared image is shown at once, and the save path can later encode it from this Uri.
        if (image_url != null) {
            Picasso.with(getActivity()).load(image_url).into(image);
        }
        if (shared_text != null) {
            setContent(shared_text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        int id = item.getItemId();

        // Only a save with non-empty content posts; an empty save shows a toast, and it and every
        // other menu item go to the base class.
        if (id == R.id.action_save && !(edit_content.getText().toString().equals(""))) {
            FeedCreateModel fd = new FeedCreateModel();
            ArrayList<String> urls = extractUrls(edit_content.getText().toString());
            // The first URL returned by extractUrls becomes web_url, and every occurrence of that
            // exact string is removed from the content text.
            if (!urls.isEmpty()) {
                fd.setWeb_url(urls.get(0));
                fd.setContent(edit_content.getText().toString().replace(fd.getWeb_url(), ""));
            } else {
                fd.setContent(edit_content.getText().toString());
            }

            // A picked file path takes priority over the shared Uri, and either is sent only while
            // the image view is visible. If encoding the Uri fails, the error is printed and the
            // post goes without an image.
            if (imgPath != null && image.getVisibility() == View.VISIBLE) {
                Log.d("AskFragment imgPath", imgPath);
                fd.setImage(encodeImagetoString(imgPath));
            } else if (image_url != null && image.getVisibility() == View.VISIBLE) {
                Log.d("AskFragment image_url", image_url.toString());
                try {
                    fd.setImage(encodeUritoString(image_url));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fd.setType(feed_type);
            // Only the first mention span in edit_tag is sent as the business mention.
            if (edit_tag != null && edit_tag.getMentionSpans().size() != 0 && edit_tag.getMentionSpans() != null) {
                fd.setBizMention(edit_tag.getMentionSpans().get(0).getMention());

            }
            if (edit_taggable != null && edit_taggable.getText() != null) {
                ArrayList<String> tags = getAllTags(edit_taggable.getText().toString());
                fd.setTags(tags);
            }
            // The dialog is closed in both callbacks, whatever the outcome.
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Posting the Feed");
            progress.setMessage("Wait while loading...");
            progress.show();
            LibRestClient.getRouteService().createFeed(fd, new Callback<RetroResponse>() {

                @Override
                public void success(RetroResponse retroResponse, Response response) {
                    // mListener is notified only when the server reports success; otherwise the
                    // server's error text is shown as a toast.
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
            // Returning true marks the save item as handled, so the base class does not also
            // process it.
            flag=true;
        } else {
            if (id == R.id.action_save) LibShowToast.setTextShort("Question can't be empty");
            flag =super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        buckets.add("business-network");
        buckets.add("taggable-network");
        List<FmMention> suggestions1 = businesses.getSuggestions(queryToken);
        List<FmTag> suggestions2 = tags.getSuggestions(queryToken);
        SuggestionsResult result = new SuggestionsResult(queryToken, suggestions1);
        SuggestionsResult result2 = new SuggestionsResult(queryToken, suggestions2);

        edit_content.onReceiveSuggestionsResult(result, "business-network");
        edit_taggable.onReceiveSuggestionsResult(result2, "taggable-network");
        if (edit_tag != null) {
            edit_tag.onReceiveSuggestionsResult(result, "business-network");
        }
        return buckets;
    }


}
