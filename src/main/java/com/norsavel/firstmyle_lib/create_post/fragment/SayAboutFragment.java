/*
 * Builds the recommendation variant of the post form: it sets feed type "Recommendation", places a
 * SayAboutView in the detail ScrollView before the superclass call, loads businesses and tags, and
 * styles up to three rich editors. onQueryReceived answers every query in all present editors:
 * business matches go to edit_content and, when present, edit_tag, both under "business-network",
 * while tag matches go to edit_taggable under "taggable-network".
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ScrollView;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.views.SayAboutView;

import java.util.ArrayList;
import java.util.List;

public class SayAboutFragment extends CreatePostFragment {
    @Override
    @SuppressLint("ResourceAsColor")
    public void onActivityCreated(Bundle savedInstanceState) {
        View view = getView();
        super.setFeed_type("Recommendation");
        detail_view = new SayAboutView(getActivity().getApplicationContext());
        ScrollView s = (ScrollView) view.findViewById(R.id.detail1);
        s.addView(detail_view);
        super.onActivityCreated(savedInstanceState);
        loadBusinesses();
        loadTags();
        if (edit_content != null) {
            edit_content = setRichEditorStyle(edit_content, "Content(Tag Business like @Business)", 3, "@");
        }
        if(edit_taggable!=null) {
            edit_taggable = setRichEditorStyle(edit_taggable, "Tags(Mention Business like #Business)",2,"#");
        }
        // edit_tag uses "#" like edit_taggable but is fed business suggestions rather than tags in
        // onQueryReceived.
        if(edit_tag!=null) {
            edit_tag = setRichEditorStyle(edit_tag, "Tag a Business? (Like #JustBooksCLC)",1,"#");
        }
    }

    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        buckets.add("business-network");
        buckets.add("taggable-network");
        List<FmMention> mSuggestions = businesses.getSuggestions(queryToken);
        List<FmTag> mSuggestions1 = tags.getSuggestions(queryToken);
        SuggestionsResult mResult = new SuggestionsResult(queryToken, mSuggestions);
        SuggestionsResult mResult1 = new SuggestionsResult(queryToken, mSuggestions1);
        edit_content.onReceiveSuggestionsResult(mResult, "business-network");
        edit_taggable.onReceiveSuggestionsResult(mResult1, "taggable-network");
        if (edit_tag != null) {
            // Reuses the business result already built for edit_content, so edit_tag offers the
            // same matches for the same token.
            edit_tag.onReceiveSuggestionsResult(mResult, "business-network");
        }
        return buckets;
    }

}
