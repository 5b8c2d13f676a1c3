/*
 * Lets the user write text in a rich editor with @ mentions and # tags, then hands the text and
 * the chosen spans back to the calling screen as a result. A boolean intent extra picks the mode:
 * tag mode reacts only to # tags, while the default mode handles both. drawData wires the editor
 * to this activity as its query receiver, restores any forwarded text and spans, and sets up the
 * done button. onQueryReceived answers each typed token by fetching suggestions from the REST
 * service and passing them to the editor under one bucket. The done button and the back key both
 * finish with result code 222 on the launching intent, but they write different extras.
 */
package com.norsavel.firstmyle_lib.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmMentionData;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.model.FmTagData;
import com.norsavel.firstmyle_lib.create_post.model.TagList;
import com.norsavel.firstmyle_lib.model.MentionList;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements QueryTokenReceiver so that drawData can register it with the editor, which then calls
 * onQueryReceived for each token it detects.
 */
public class Mentions extends Activity
        implements QueryTokenReceiver {

    /**
     * The single bucket name. onQueryReceived returns it to the editor and every suggestion result
     * is delivered under it, so the two uses must stay the same string.
     */
    private static final String BUCKET = "mentions-memory";
    /**
     * Mode flag read from the intent in onCreate. When true, the editor starts with a # tokenizer,
     * @ tokens get no suggestions, and the done and back paths write only tag data.
     */
    private boolean tag = false;
    private MentionsEditText mentionsEditText;
    private RichEditorView editor;

    /**
     * Suggestion sources, rebuilt from each successful REST response. mentions is left null in tag
     * mode.
     */
    private FmMention.DataLoader mentions;
    private FmTag.DataLoader tags;
    /**
     * Replaced by the lists parsed from the intent's JSON extras when forwarded text is restored.
     */
    private ArrayList<FmMentionData> alreadyMentioned = new ArrayList<>();
    private ArrayList<FmTagData> alreadyTagged = new ArrayList<>();



    /**
     * Current tokenizer and its config. Both are replaced whenever # or @ is typed, so only the
     * most recently typed trigger character starts queries.
     */
    private WordTokenizer tokeniser;
    private WordTokenizerConfig config;
    ArrayList<String> mentiontionedString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.scribble_tag);
            System.out.println("Mentions");
            tag = getIntent().getBooleanExtra("tag", false);
            if (tag) {
                tags = new FmTag.DataLoader(new ArrayList<>());
            } else {
                mentions = new FmMention.DataLoader(new ArrayList<>());
                tags = new FmTag.DataLoader(new ArrayList<>());
            }
            drawData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken queryToken) {
        List<String> buckets = null;
        try {
            System.out.println("onQueryReceived");
            buckets = Collections.singletonList(BUCKET);
            if (!tag) {
                System.out.println("Not tag");
                System.out.println("QueryToken " + queryToken.getTokenString());
                // A token containing @ is tested first, so a token that also holds # is searched
                // as a business. substring(1) drops the first character, so "@abc" sends "abc".
                if (queryToken.getTokenString().contains("@")) {
                    if (queryToken.getTokenString().length() >= 3) {
                        System.out.println("@ with 3");
                        final SuggestionsResultListener listener = this.editor;
                        // The request is posted to the main looper, so it starts on the main
                        // thread as a separate message rather than inside this call.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LibRestClient.getRouteService().getBusiness(queryToken.getTokenString().substring(1),
                                        new Callback<ArrayList<FmMention>>() {

                                            @Override
                                            public void success(ArrayList<FmMention> locations, Response response) {
                                                // The loader is rebuilt from this response alone, so
                                                // the suggestions never mix in results from earlier
                                                // queries. getSuggestions then filters them against
                                                // the same token.
                                                mentions = new FmMention.DataLoader(locations);
                                                List<FmMention> mentionList = mentions.getSuggestions(queryToken);
                                                final SuggestionsResult result = new SuggestionsResult(queryToken, mentionList);
                                                listener.onReceiveSuggestionsResult(result, BUCKET);
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                // On failure the error text is shown as a toast, and
                                                // the editor receives no result for this token.
                                                LibShowToast.setText(retrofitError.toString());
                                            }
                                        });
                            }
                        });
                    } else {
                        System.out.println("@ without 3");
                    }
                } else if (queryToken.getTokenString().contains("#")) {
                    if (queryToken.getTokenString().length() >= 3) {
                        final SuggestionsResultListener listener = this.editor;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LibRestClient.getRouteService().getTags(queryToken.getTokenString().substring(1),
                                        new Callback<ArrayList<FmTag>>() {

                                            @Override
                                            public void success(ArrayList<FmTag> locations, Response response) {
                                                tags = new FmTag.DataLoader(locations);
                                                List<FmTag> tagList = tags.getSuggestions(queryToken);
                                                final SuggestionsResult result = new SuggestionsResult(queryToken, tagList);
                                                listener.onReceiveSuggestionsResult(result, BUCKET);
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                LibShowToast.setText(retrofitError.toString());
                                            }
                                        });
                            }
                        });
                    } else {
                        System.out.println("# without 3");
                    }
                }
            }
            else{
                System.out.println("tag");
                // In tag mode, @ tokens are ignored and only # tokens of three or more characters
                // reach the tag service.
                if (queryToken.getTokenString().contains("#") && queryToken.getTokenString().length() >= 3) {
                    final SuggestionsResultListener listener = this.editor;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LibRestClient.getRouteService().getTags(queryToken.getTokenString().substring(1),
                                    new Callback<ArrayList<FmTag>>() {

                                        @Override
                                        public void success(ArrayList<FmTag> locations, Response response) {
                                            tags = new FmTag.DataLoader(locations);
                                            List<FmTag> tagList = tags.getSuggestions(queryToken);
                                            final SuggestionsResult result = new SuggestionsResult(queryToken, tagList);
                                            listener.onReceiveSuggestionsResult(result, BUCKET);
                                        }

                                        @Override
                                        public void failure(RetrofitError retrofitError) {
                                            LibShowToast.setText(retrofitError.toString());
                                        }
                                    });
                        }
                    });
                } else {
                    System.out.println("# without 3");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            buckets = null;
        }
        return buckets;
    }

    /**
     * Must run after setContentView, because it looks up the editor and the done button in the
     * inflated layout. Any exception is printed, and the steps after the failing one are skipped.
     */
    public void drawData(){

        try{
            editor = (RichEditorView) findViewById(R.id.editor);
            // Tag mode installs a # tokenizer up front, so a tag is recognised before any trigger
            // character is typed. The default mode keeps the editor's existing tokenizer until #
            // or @ is typed.
            if(tag){
                config = new WordTokenizerConfig.Builder()
                        .setThreshold(20)
                        .setExplicitChars("#")
                        .build();
                tokeniser = new WordTokenizer(config);
                editor.setTokenizer(tokeniser);
            }
            editor.setQueryTokenReceiver(this);
            editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        // Switch the tokenizer to whichever explicit character was just typed
                        if (s.length() > start && count > 0) {
                            // The guard requires an insertion (count > 0) with a character at
                            // start, and only the first inserted character is checked. Pasting
                            // "#abc" switches to #, while deleting text or typing other characters
                            // keeps the current tokenizer.
                            char x = s.charAt(start);
                            if (x == '#') {
                                config = new WordTokenizerConfig.Builder()
                                        .setThreshold(20)
                                        .setExplicitChars("#")
                                        .build();
                                tokeniser = new WordTokenizer(config);
                                editor.setTokenizer(tokeniser);
                            } else if ((s.length() > 0 && s.charAt(start) == '@')) {
                                config = new WordTokenizerConfig.Builder()
                                        .setThreshold(20)
                                        .setExplicitChars("@")
                                        .build();
                                tokeniser = new WordTokenizer(config);
                                editor.setTokenizer(tokeniser);
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The editor's first child is cast to MentionsEditText and used to insert the restored
            // spans at the cursor.
            mentionsEditText =  ((MentionsEditText)(editor.getChildAt(0)));
            String forwarded_content=getIntent().getStringExtra("forwarded_content");
            // Without forwarded_content the editor starts empty and no span lists are read.
            if (forwarded_content!=null)
            {
                editor.setText(forwarded_content);
                try{
                    if(!tag){
                        // Gson returns null for a missing extra, so a missing list fails at its
                        // getter. The exception is caught below and skips the rest of the restore,
                        // while the plain text stays in the editor.
                        MentionList mentionList=new Gson().fromJson(getIntent().getStringExtra("mentionable_list"),MentionList.class);
                        alreadyMentioned=mentionList.getFmMentionDatas();
                        System.out.println("Count: "+alreadyMentioned.size());
                        // Each saved mention is placed by moving the cursor to its name and
                        // inserting the span there. For names [Bob, Ann, Bob], the third entry
                        // counts one earlier Bob, so it goes to the second "Bob" in the text.
                        for(int index=0;index<alreadyMentioned.size();index++){
                            FmMention fm=new FmMention(alreadyMentioned.get(index));
                            // A name saved more than once is placed at its next occurrence, so each
                            // saved name must appear in the forwarded text. A missing name gives -1,
                            // and the resulting exception is caught below, which ends the whole restore.
                            int occurrence=0;
                            for(int j=0;j<index;j++){
                                if(fm.getName().equals(new FmMention(alreadyMentioned.get(j)).getName())){
                                    occurrence++;
                                }
                            }
                            int locationOfMention=indexOfOccurrence(forwarded_content, fm.getName(), occurrence);
                            editor.setSelection(locationOfMention);
                            mentionsEditText.insertMention(fm);
                        }
                        // In the default mode, tags are restored only after every mention was
                        // placed. Each tag goes to the first occurrence of its name, so two saved
                        // tags with the same name both target the same position.
                        TagList tagList=new Gson().fromJson(getIntent().getStringExtra("tagged_list"),TagList.class);
                        alreadyTagged=tagList.getFmTagDatas();
                        System.out.println("Count: "+alreadyTagged.size());
                        for(int k=0;k<alreadyTagged.size();k++){
                            FmTag f=new FmTag(alreadyTagged.get(k));
                            // A tag name not found in the text gives -1, and the exception that
                            // follows ends the restore through the catch below.
                            int locationOfTag=forwarded_content.indexOf(f.getName());
                            editor.setSelection(locationOfTag);
                            mentionsEditText.insertMention(f);
                        }
                    }else{
                        TagList tagList=new Gson().fromJson(getIntent().getStringExtra("tagged_list"),TagList.class);
                        alreadyTagged=tagList.getFmTagDatas();
                        System.out.println("Count: "+alreadyTagged.size());
                        for(int k=0;k<alreadyTagged.size();k++){
                            FmTag f=new FmTag(alreadyTagged.get(k));
                            int locationOfTag=forwarded_content.indexOf(f.getName());
                            editor.setSelection(locationOfTag);
                            mentionsEditText.insertMention(f);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs whether or not the restore finished, and puts the cursor at the forwarded
                // text's length.
                editor.setSelection(forwarded_content.length());

            }
            TextView done = (TextView)findViewById(R.id.donebutton);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null editor makes the click do nothing, and the activity stays open.
                    try {
                        ArrayList<String> mentionString = new ArrayList<>();
                        if(!tag){
                            if (editor != null) {
                                ArrayList<FmMentionData> listMention=new ArrayList<>();
                                ArrayList<FmTagData> listTag=new ArrayList<>();
                                int limit=editor.getMentionSpans().size();
                                System.out.println("MentionsSize:"+limit);
                                for(int i=0;i<limit;i++){
                                    // Spans are sorted by display text: one containing # is cast
                                    // to FmTag, and any other to FmMention. They go out as two
                                    // JSON lists together with the plain text.
                                    if(editor.getMentionSpans().get(i).getDisplayString().contains("#")){
                                        FmTag fmTag=(FmTag) editor.getMentionSpans().get(i).getMention();
                                        listTag.add(new FmTagData(fmTag));
                                    }else{
                                        FmMention fm=(FmMention)editor.getMentionSpans().get(i).getMention();
                                        listMention.add(new FmMentionData(fm));
                                    }
                                }

                                // The extras are added to the launching intent, so the extras it
                                // arrived with, such as forwarded_content, go back with the result
                                // as well.
                                getIntent().putExtra("mentionsData",new Gson().toJson(new MentionList(listMention)));
                                getIntent().putExtra("tagData",new Gson().toJson(new TagList(listTag)));
                                getIntent().putExtra("content", editor.getText().toString());
                                setResult(222, getIntent());
                                finish();
                            }
                        }else{
                            if(editor!=null){
                                ArrayList<FmTagData> listTag=new ArrayList<>();
                                int limit=editor.getMentionSpans().size();
                                System.out.println("TagSize:"+limit);
                                for(int i=0;i<limit;i++){
                                    // In tag mode every span is cast to FmTag, and only tagData
                                    // and content are written.
                                    FmTag fmTag=(FmTag) editor.getMentionSpans().get(i).getMention();
                                    listTag.add(new FmTagData(fmTag));
                                }
                                getIntent().putExtra("tagData",new Gson().toJson(new TagList(listTag)));
                                getIntent().putExtra("content", editor.getText().toString());
                                setResult(222, getIntent());
                                finish();

                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<String> mentionString = new ArrayList<>();
        if(!tag){
            if (editor != null) {
                ArrayList<Mentionable> mentions = new ArrayList<>();
                for (int i = 0; i < editor.getMentionSpans().size(); i++) {
                    System.out.println("editor:" + editor.getMentionSpans().get(i).getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL));
                    mentions.add(editor.getMentionSpans().get(i).getMention());
                    mentionString.add(editor.getMentionSpans().get(i).getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL));
                }
                getIntent().putExtra("mentionString", mentionString);
                // Only the default mode writes the span objects themselves, as one JSON array of
                // Mentionable values.
                getIntent().putExtra("mentions", new Gson().toJson(mentions));
                getIntent().putExtra("content", editor.getText().toString());
                setResult(222, getIntent());
                finish();
            }
        }else{
            if(editor!=null){
                for (int i = 0; i < editor.getMentionSpans().size(); i++) {
                    System.out.println("editor:" + editor.getMentionSpans().get(i).getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL));
                    mentionString.add(editor.getMentionSpans().get(i).getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.PARTIAL));
                }
                if(mentionString!=null){
                    getIntent().putExtra("mentionString", mentionString);
                }
                getIntent().putExtra("content", editor.getText().toString());
                // Marks the result as coming from tag mode, which the done button's result does
                // not do.
                getIntent().putExtra("tag",true);
                setResult(222, getIntent());
                finish();
            }
        }
    }

    /**
     * Returns the start of the given zero-based occurrence of name, searching past the end of each
     * earlier match, so matches never overlap. For "bob and bob" with occurrence 1, the first
     * match is at 0, the next search starts at 3 and finds 8. Once a search gives -1 the loop
     * stops and -1 is returned.
     */
    private static int indexOfOccurrence(String text, String name, int occurrence) {
        int location = text.indexOf(name);
        for (int i = 0; i < occurrence && location != -1; i++) {
            location = text.indexOf(name, location + name.length());
        }
        return location;
    }

    public void applyColorToText(String text, String pattern, Spannable mSpanRange) {
        int start = text.indexOf(pattern);
        int stop = start + pattern.length();
        // An empty pattern or one not found in the text adds no span. stop is computed before this
        // check but is used only when the span is set.
        if(pattern.length()==0||start==-1){
            return;
        }else {
            mSpanRange.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), start, stop, 0);

        }
    }


}
