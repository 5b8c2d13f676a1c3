/*
 * Shows the comments of one feed post, lets the signed-in user add a comment or delete their own,
 * and shows a likes summary that opens a likes list. onCreate reads the post id and requests its
 * comments. The comments callback stores the returned list and calls drawData, which binds the
 * views, the adapters, the tag/mention popup and the click listeners. Posting and deleting change
 * the same list the CommentAdapter reads, refresh it and send a broadcast. The tag/mention popup
 * shares state across addMention, TagAdapter and onItemClick: the tag flag, the suggestion lists,
 * the atOrHashPostion/end range, the temp snapshot, and the tagHash and mentionHash records.
 */
package com.norsavel.firstmyle.consumer.comments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.fragment.LikesFragment;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;
import com.norsavel.firstmyle_lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Post id from the "feed_id" intent extra; it is sent with every comments, likes, create and
     * delete request.
     */
    private String feedid;
    private CommentAdapter adapter;
    /**
     * Comments of the post; drawData gives this same list object to CommentAdapter, so adding to
     * or removing from it changes what the list view shows once the adapter is notified.
     */
    private ArrayList<Reply> commentsArray;
    private ListView commentList;
    private EditText comment;
    private TextView send;

    /**
     * The activity itself, kept so the anonymous listeners and callbacks can build dialogs and
     * toasts.
     */
    private Context context;

    private TextView likeLayout;
    /**
     * Likes returned by the likes request, passed to LikesFragment the first time it is created.
     */
    private ArrayList<Publisher> likesArray;
    /**
     * Suggestions from the tag search, shown by TagAdapter while tag is true.
     */
    private ArrayList<FmTag> tagsList;
    private ArrayList<FmMention> mentionsList;
    /**
     * Text of the comment whose delete button was tapped last; the delete request identifies the
     * comment by this text.
     */
    private String commentToBeDeleted;

    /**
     * Same values as the Android layout constants MATCH_PARENT (-1) and WRAP_CONTENT (-2), used to
     * size the suggestion popup.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    /**
     * Popup under the comment field that lists tag or mention suggestions; onItemClick receives
     * its taps.
     */
    private ListPopupWindow listPopupWindow;
    private TagAdapter tagAdapter;
    /**
     * Created on the first non-empty likes response and reused after that, so later opens show the
     * list it was created with.
     */
    private LikesFragment likesFragment;
    /**
     * Static, so all instances share it; drawData sets it, and showLikesFragment uses it to place
     * the likes fragment in the container view.
     */
    private static FragmentManager fragManager;


    /**
     * Start index, in the comment text, of the '#' or '@' word being completed; addMention and
     * onItemClick use it with end as a half-open range.
     */
    private int atOrHashPostion;
    private int pos;
    private int start;
    /**
     * End index, exclusive, of that word, paired with atOrHashPostion.
     */
    private int end;
    /**
     * Snapshot of the comment text after the last inserted suggestion or posted comment;
     * addMention compares the current length against it to decide when to search again.
     */
    private String temp;
    /**
     * True when the popup shows tag suggestions and false when it shows mentions; TagAdapter and
     * onItemClick both branch on it.
     */
    private boolean tag;
    /**
     * Cleared after a suggestion is inserted, including when the insertion throws.
     */
    private boolean flag;

    private ImageView like;

    /**
     * Tags and mentions inserted through the popup, in insertion order; the deletion helpers read
     * their start and end offsets.
     */
    private ArrayList<FmTag> tagHash = new ArrayList<>();
    private ArrayList<FmMention> mentionHash = new ArrayList<>();
    private boolean dontTriggerOnBackspace = false;

    /**
     * Replaced by a new dialog for each comment post, so a callback dismisses whichever dialog was
     * created last.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts the comments request only when a post id is present and the network is up; otherwise
     * it only shows a toast, and drawData never runs, so the list, the send button and the likes
     * text stay unbound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Comment Activity");
        try {
            setContentView(R.layout.activity_comment);
            feedid = getIntent().getStringExtra("feed_id");
            context = this;

            if (feedid != null && !feedid.isEmpty() && NetworkUtils.isNetworkAvailable(context)) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading comments");
                progressDialog.show();
                // commentscallback continues the setup when the response arrives: it stores the
                // list, calls drawData and closes this dialog.
                LibRestClient.getRouteService().getComments(feedid, commentscallback);
            }
            else{
                ShowToast.setText("Network not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the likes container is showing, Back hides it and brings back the comment layout, so
     * the activity closes only on a second press.
     */
    @Override
    public void onBackPressed() {
       if(findViewById(R.id.container).getVisibility()==View.VISIBLE){
           findViewById(R.id.container).setVisibility(View.GONE);
           findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
       }
        else{
           super.onBackPressed();
       }
    }

    /**
     * Binds the screen after the comments arrive and needs commentsArray to be set before the
     * call. It builds the list adapter, the suggestion popup, the likes summary and the listeners
     * for typing, sending and opening likes.
     */
    public void drawData() {
        commentList = (ListView) findViewById(R.id.commentList);
        likeLayout = (TextView) findViewById(R.id.like_layout);
        adapter = new CommentAdapter(this, commentsArray);
        commentList.setAdapter(adapter);
        // Scrolls to the last comment; with an empty list there is no position to select, so the
        // call is skipped.
        if (commentsArray.size() > 0) {
            commentList.setSelection(commentsArray.size() - 1);
        }

        fragManager = getSupportFragmentManager();
        try {
            tagAdapter = new TagAdapter(this);
            listPopupWindow = new ListPopupWindow(this);
            listPopupWindow.setAdapter(tagAdapter);
            listPopupWindow.setAnchorView(findViewById(R.id.comment));
            // Fixed width of 500 pixels with a height that wraps the rows. Being modal, the popup
            // takes touches until an item is picked or it is dismissed.
            listPopupWindow.setWidth(500);
            listPopupWindow.setHeight(WRAP_CONTENT);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        comment = (EditText) findViewById(R.id.comment);
        send = (TextView) findViewById(R.id.send);
        like = (ImageView) findViewById(R.id.like);

        // Must run after like and likeLayout are found, because the zero-likes case hides both
        // views.
        setLikeLayoutData();

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the dialog created in onCreate or by the last post; likesCallback
                // dismisses it on success or failure.
                progressDialog.show();
                LibRestClient.getRouteService().getLikes(feedid, likesCallback);
            }
        });

        try {
            System.out.println("before text watcher");
            // The watcher only shows the send button once the field has text; it never hides it
            // again, even after the field is cleared.
            comment.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    System.out.println("on text changed ");
                    try {
                        if (s.length() > 0) {
                            send.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty field gives a toast and no request; text made only of spaces still
                    // passes this check.
                    if (!comment.getText().toString().equals("")) {

                        // A new dialog replaces the field so the create callback dismisses this
                        // one.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Wait while loading...");
                        progressDialog.show();

                        Reply reply = new Reply();
                        reply.setComment(comment.getText().toString());
                        // The reply carries the post id in its id field, which is how the create
                        // request knows which post it belongs to.
                        reply.setId(feedid);
                        LibRestClient.getRouteService().createReply(reply, callback);
                    } else {
                        Toast.makeText(context, "Comment can't be empty", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Success stores the server list by reference and draws the screen. The dialog is dismissed
     * after the try block, so it closes even if drawing throws.
     */
    private final Callback<ArrayList<Reply>> commentscallback = new Callback<ArrayList<Reply>>() {
        @Override
        public void success(ArrayList<Reply> comments, Response response) {
            try {
                commentsArray = comments;
                drawData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError error) {
            // Only a toast is shown, and drawData never runs for this post.
            progressDialog.dismiss();
            LibShowToast.setText("Internet Error:Comments Can't be posted");
        }
    };
    /**
     * Opens the likes list only when at least one like comes back; an empty result just closes the
     * dialog.
     */
    private final Callback<ArrayList<Publisher>> likesCallback = new Callback<ArrayList<Publisher>>() {
        @Override
        public void success(ArrayList<Publisher> likes, Response response) {
            try {
                likesArray = likes ;
                System.out.println("LikesArrary "+likesArray.size());

                if (likesArray.size() > 0)
                    showLikesFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError error) {
            progressDialog.dismiss();
            LibShowToast.setText(error.getMessage());
        }
    };

    /**
     * Handles the result of posting a comment: it appends the server's reply, refreshes and
     * scrolls the list, broadcasts the addition, and clears the input.
     */
    private final Callback<Reply> callback = new Callback<Reply>() {
        @Override
        public void success(Reply reply, Response response) {
            try {
                 // Creates a list when the comments response held none, so the add below has a
                 // target.
                 if(commentsArray == null)
                    commentsArray = new ArrayList<>();

                commentsArray.add(reply);
                  progressDialog.dismiss();
                // The adapter shares commentsArray, so notifying is enough to draw the new row; no
                // new adapter is needed.
                adapter.notifyDataSetChanged();
                commentList.setSelection(commentsArray.size() - 1);

                // Announces the new comment, with the post id and the reply as Gson JSON, to any
                // receiver registered for this action.
                Intent i = new Intent("com.norsavel.firstmyle.consumer1");
                i.putExtra("post_id", feedid);
                i.putExtra("type", "AddComment");
                i.putExtra("reply", new Gson().toJson(reply));
                sendBroadcast(i);
                Toast.makeText(context, "Commented Successfully", Toast.LENGTH_SHORT).show();
                // Clearing the field and resetting temp to "" happens both on success and in the
                // catch, so a half-finished update never leaves the old text in place.
                comment.setText("");
                temp = "";
            } catch (Exception e) {
                e.printStackTrace();
                comment.setText("");
                temp = "";
            }

        }

        @Override
        public void failure(RetrofitError error) {
            progressDialog.dismiss();
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * List adapter for comment rows. The view fields below hold the row currently being bound and
     * are overwritten by every getView call, so listeners must not rely on them later.
     */
    private class CommentAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Reply> commentArray;
        private LayoutInflater inflater;
        private TextView comment;
        private TextView publisher;
        private TextView commentDelete;
        private ImageView profileImage;
        private TextView commentTime;


        /**
         * Keeps the list reference it is given, not a copy, which is how changes made through
         * commentsArray reach the rows.
         */
        public CommentAdapter(Context context, ArrayList<Reply> interests) {
            this.context = context;
            commentArray = interests;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view can exist before any data is set.
            return commentArray != null ? commentArray.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentArray.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Reuses convertView when the list view offers one, looks up the row's child views on each
         * call, and attaches fresh listeners each time, so a recycled row always acts on its
         * current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null)
                view = inflater.inflate(R.layout.comment_listitem, parent, false);

            comment = (TextView) view.findViewById(R.id.comment);
            publisher = (TextView) view.findViewById(R.id.username);
            commentDelete = (TextView) view.findViewById(R.id.comment_delete);
            profileImage = (ImageView) view.findViewById(R.id.profileimage);
            commentTime = (TextView) view.findViewById(R.id.commentTime);

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i ;
                        // A publisher of type "User" opens the consumer detail page and any other
                        // type opens the business page; both get the publisher id as "id".
                        if ("User".equals(commentArray.get(position).getPublisher().getType())) {
                           i = new Intent(CommentActivity.this, ConsumerDetailActivity.class);
                            i.putExtra("id", commentArray.get(position).getPublisher().getId());
                        }
                        else {
                            i = new Intent(CommentActivity.this, BusinessDetailActivity.class);
                            i.putExtra("id", commentArray.get(position).getPublisher().getId());
                        }

                        startActivity(i);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            if (commentArray != null) {
                comment.setText(commentArray.get(position).getComment());
                publisher.setText(commentArray.get(position).getPublisher().getName());
                AppUtils.picasoView(commentArray.get(position).getPublisher().getImage(), profileImage, context, 250);
                commentTime.setText(DateUtils.getTimeDifference(commentArray.get(position).getTime()));
            }
            // The delete control appears only when the id stored under "USER_ID" equals the
            // comment's publisher id; with no stored id the default "" is compared.
            if (LibSharedPref.getStringValue("USER_ID", "").equals(commentArray.get(position).getPublisher().getId())) {
                System.out.println("USER_ID " + LibSharedPref.getStringValue("USER_ID") + " comment " + commentArray.get(position).getPublisher().getId());
                commentDelete.setVisibility(View.VISIBLE);
            }
            else
                commentDelete.setVisibility(View.GONE);

            if (commentDelete != null) {
                commentDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The reply and its text are captured as finals when delete is tapped,
                            // so the callback acts on this comment even if the row is rebound
                            // before the server answers.
                            final Reply replyToDelete = commentArray.get(position);
                            commentToBeDeleted = replyToDelete.getComment();
                            final String deletedText = commentToBeDeleted;
                            // The server is given the post id and the comment text, not a comment
                            // id, to find the comment to delete.
                            LibRestClient.getRouteService().CommentDelete(feedid, commentToBeDeleted, new Callback<AuthToken>() {
                                @Override
                                public void success(AuthToken authToken, Response response) {
                                    try {
                                        // commentArray is the same list object as commentsArray,
                                        // since drawData passes it in. The removal is therefore
                                        // seen by both, and it removes the reply captured when
                                        // delete was tapped.
                                        commentArray.remove(replyToDelete);
                                        // Re-selecting the last row after removal keeps the view
                                        // at the end; an empty list skips the selection.
                                        notifyDataSetChanged();
                                        if (commentsArray.size() > 0)
                                            commentList.setSelection(commentsArray.size() - 1);
                                        LibShowToast.setText("Comment Deleted");

                                        // Broadcasts the same action as posting, with type
                                        // "DeleteComment" and the removed text, so receivers can
                                        // tell the two events apart.
                                        Intent i = new Intent("com.norsavel.firstmyle.consumer1");
                                        i.putExtra("post_id", feedid);
                                        i.putExtra("type", "DeleteComment");
                                        i.putExtra("comment", deletedText);
                                        sendBroadcast(i);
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

            return view;
        }
    }

    /**
     * Feeds the suggestion popup from tagsList or mentionsList depending on the tag flag, so
     * addMention must set that flag before the popup is shown or refreshed.
     */
    private class TagAdapter extends BaseAdapter {
        Context context;

        public TagAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list for the current mode gives zero rows, for example before the first
            // search returns.
            return tag ? tagsList != null ? tagsList.size() : 0 :
                    mentionsList != null ? mentionsList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Assumes the list for the current mode is non-null, which holds whenever getCount has
            // reported rows for it.
            return tag ? tagsList.get(position) : mentionsList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row does not take layout parameters from the
                // popup's list.
                v = inflater.inflate(R.layout.list_item_popup, null);
            }

            TextView tagTextView = (TextView) v.findViewById(R.id.tag);
            ImageView icon = (ImageView) v.findViewById(R.id.radio);
            // The shared popup row layout has an icon that these suggestions do not use, so it is
            // always hidden.
            icon.setVisibility(View.GONE);
            if (tag) {
                if (tagsList != null) {
                    tagTextView.setText(tagsList.get(position).getName());
                }
            } else {
                if (mentionsList != null) {
                    tagTextView.setText(mentionsList.get(position).getName());
                }
            }
            return v;
        }

    }

    /**
     * Inserts the picked suggestion in place of the typed word and records it so the text can
     * later be matched to a tag or mention.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Works on the field's Editable and then sets it back, so the popup closes before the
            // field changes and the cursor can be put at the end.
            Editable tmp = comment.getText();
            if (tag) {
                FmTag t = new FmTag();
                System.out.println("start " + atOrHashPostion + " end " + end);
                // This local String named tag hides the boolean field inside this branch; the mode
                // was already decided by the if above.
                String tag = "#" + tagsList.get(position).getName();
                // Replaces the half-open range [atOrHashPostion, end) with "#name". For example,
                // "hi #piz" with range 3..7 and the pick "pizza" becomes "hi #pizza".
                tmp.replace(atOrHashPostion, end, tag);
                t.setName(tag);
                // Tag records keep only the inserted text, while mention records below also keep
                // the picked item's id and type.
                tagHash.add(t);

            } else {
                FmMention m = new FmMention();
                System.out.println("start " + atOrHashPostion + " end " + end);
                String tag = "@" + mentionsList.get(position).getName();
                tmp.replace(atOrHashPostion, end, tag);
                m.setName(tag);
                m.setId(mentionsList.get(position).getId());
                m.setType(mentionsList.get(position).getType());
                mentionHash.add(m);
            }
            listPopupWindow.dismiss();
            comment.setText(tmp);
            // Resetting the snapshot to the new text means addMention searches again only after at
            // least four more characters are typed.
            temp = tmp.toString();
            comment.setSelection(temp.length());
            flag = false;
            System.out.println("Flag " + flag);
        }
        catch (Exception e){
            e.printStackTrace();
            flag = false;
        }
    }

    /**
     * The first call creates the fragment with likesArray and puts it in the container. Later
     * calls only show the container again, so the fragment keeps the likes from its first load.
     */
    private void showLikesFragment(){
        try {
            if (likesFragment == null) {
                likesFragment = new LikesFragment();
                likesFragment.setLikes(likesArray);
                fragManager.beginTransaction().replace(R.id.container, likesFragment).commit();
                findViewById(R.id.mainLayout).setVisibility(View.GONE);
            }
            else{
                findViewById(R.id.container).setVisibility(View.VISIBLE);
                findViewById(R.id.mainLayout).setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the typed text is a tag ('#') or a mention ('@') and starts the matching
     * search. Results fill tagsList or mentionsList and open the popup. '#' is checked first, so
     * with no snapshot a text holding both characters is treated as a tag.
     */
    private void addMention(final CharSequence charSequence) {
        try {
            // The tag branch runs when there is no snapshot and the text holds a '#', or when the
            // text is at least four characters longer than the snapshot and the range
            // atOrHashPostion..end holds a '#'.
            if (((charSequence.toString().contains("#")) && (temp == null ) )
                    || (temp != null && charSequence.length() - temp.length() >= 4 && charSequence.toString().substring(atOrHashPostion, end).contains("#"))) {
                // Set before the search so the popup and onItemClick read tagsList.
                tag = true;

                // The search is started from a Runnable posted to the main thread, and its success
                // callback updates the popup and adapter.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                            try {
                                int index;
                                System.out.println("temp " + temp + " charsequence " + String.valueOf(charSequence));
                                // Rechecks the same trigger inside the Runnable and also requires
                                // at least three characters, so a lone "#" or "#a" never starts a
                                // search.
                                if (charSequence.length() >= 3
                                        && ((charSequence.toString().contains("#") && (temp == null))
                                        || (temp != null && charSequence.length() - temp.length() >= 4))) {
                                    // index is the first space at or after atOrHashPostion, or the
                                    // text length when there is none; it is only printed.
                                    if (charSequence.toString().substring(atOrHashPostion).indexOf(" ") < 0) {
                                        index = charSequence.length();
                                        System.out.println("index1 " + index);
                                    } else {
                                        index = charSequence.toString().substring(atOrHashPostion).indexOf(" ");
                                        index = index + atOrHashPostion;
                                        System.out.println("index2 " + index);
                                    }
                                    System.out.println("Index " + index);
                                    System.out.println( " substring "+charSequence.toString().substring(atOrHashPostion+1, end));
                                    // The query is the range after the symbol, with any extra '#'
                                    // removed. For example, "hi #piz" with range 3..7 searches for
                                    // "piz". A range past the text length throws and is caught
                                    // below.
                                    String subString = charSequence.toString().substring(atOrHashPostion+1, end).replace("#","");
                                    LibRestClient.getRouteService().getTags(subString, new Callback<ArrayList<FmTag>>() {
                                        @Override
                                        public void success(ArrayList<FmTag> locations, Response response) {
                                            try {
                                                // The new list is stored before notifying so
                                                // TagAdapter reads it. An empty result leaves the
                                                // popup unopened.
                                                tagsList = locations;
                                                if (listPopupWindow != null && locations.size() > 0)
                                                    listPopupWindow.show();
                                                if (tagsList != null && tagsList.size() > 0)
                                                    tagAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            LibShowToast.setText(error.toString());
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                });
            } else if (( (charSequence.toString().contains("@")) && (temp == null) )
                    || (temp != null && charSequence.length() - temp.length() >= 4 && charSequence.toString().substring(atOrHashPostion, end).contains("@"))) {
                // Mention mode, so the popup and onItemClick use mentionsList and the selection
                // records id and type.
                tag = false;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int index;
                            System.out.println("temp" + temp + "charsequence" + String.valueOf(charSequence));
                            if (charSequence.length() >= 3
                                    && ((charSequence.toString().contains("@") && (temp == null))
                                    || (temp != null && charSequence.length() - temp.length() >= 4))) {
                                if (charSequence.toString().substring(atOrHashPostion).indexOf(" ") < 0) {
                                    index = charSequence.length();
                                    System.out.println("index1 " + index);
                                } else {
                                    index = charSequence.toString().substring(atOrHashPostion).indexOf(" ");
                                    index = index + atOrHashPostion;
                                    System.out.println("index2 " + index);
                                }
                                System.out.println("Index " + index);
                                System.out.println("substring " + charSequence.toString().substring(atOrHashPostion+1, end));
                                // Same range rule as for tags, with '@' removed; for example "to
                                // @ab" with range 3..6 searches for "ab".
                                String subString = charSequence.toString().substring(atOrHashPostion+1, end).replace("@", "");
                                // Mention suggestions come from the business search, and each
                                // result keeps the id and type onItemClick copies into its record.
                                LibRestClient.getRouteService().getBusiness(subString, new Callback<ArrayList<FmMention>>() {
                                    @Override
                                    public void success(ArrayList<FmMention> locations, Response response) {
                                        try {
                                            mentionsList = locations;
                                            if (listPopupWindow != null && locations.size() > 0)
                                                listPopupWindow.show();
                                            if (mentionsList != null && mentionsList.size() > 0)
                                                tagAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        LibShowToast.setText(error.toString());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes at most one recorded tag or mention per call, scanning tags before mentions. It acts
     * only when the cursor is a single point, not a selection.
     */
    private void checkAndDeleteMentionedText() {
        try {
                int curPostion = comment.getSelectionEnd();
                Editable t = comment.getText();
                if (curPostion == comment.getSelectionStart()) {
                    System.out.println("CurPostion " + curPostion);
                    for (int counter = 0; counter < tagHash.size(); counter++) {
                        FmTag m = tagHash.get(counter);
                        if ((m.getStart() <= curPostion || m.getEnd() >= curPostion)) {
                            // Offsets are shifted and the record dropped before the text is cut,
                            // because the cut uses m's own start and end, which the helper leaves
                            // unchanged.
                            updateIndexAfterDeletion(counter, 0, m.getEnd() - m.getStart());
                            t = t.replace(m.getStart(), m.getEnd(), "");
                            comment.setText(t);
                            // Returns after the first removal; each further removal needs another
                            // call.
                            return;
                        }
                    }
                    for (int counter = 0; counter < mentionHash.size(); counter++) {
                        FmMention m = mentionHash.get(counter);
                        if ((m.getStart() <= curPostion || m.getEnd() >= curPostion)) {
                            updateIndexAfterDeletion(counter, 1, m.getEnd() - m.getStart());
                            t = t.replace(m.getStart(), m.getEnd(), "");
                            comment.setText(t);
                            return;
                        }
                    }
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * whichHash 0 selects tagHash and any other value selects mentionHash. It moves the start and
     * end of every record after counter back by byIndex, then drops the record at counter. For
     * example, removing a 6-character entry moves a later entry at 10..15 to 4..9. This assumes
     * later records lie later in the text.
     */
    private void updateIndexAfterDeletion(int counter, int whichHash, int byIndex) {
        if (whichHash == 0) {
            for (int count = counter + 1; count < tagHash.size(); count++) {
                FmTag m = tagHash.get(count);
                m.setStart(m.getStart() - byIndex);
                m.setEnd(m.getEnd() - byIndex);
            }
            // The removal comes after the loop so the loop's indexes still refer to the records
            // that followed counter.
            tagHash.remove(counter);
            System.out.println("tagHash size" + tagHash.size());
        } else {
            for (int count = counter + 1; count < mentionHash.size(); count++) {
                FmMention m = mentionHash.get(count);
                m.setStart(m.getStart() - byIndex);
                m.setEnd(m.getEnd() - byIndex);
            }
            mentionHash.remove(counter);
            System.out.println("mentionHash size" + mentionHash.size());
        }
    }

    /**
     * Drops any tag or mention record whose name no longer appears in the text. The match is a
     * plain substring check, so "#piz" is kept while the text holds "#pizza".
     */
    private void chechTagAndMention() {
        try {
            String text = comment.getText().toString();
            // Removal goes through the iterator, since removing from the list while iterating it
            // with for-each would throw ConcurrentModificationException.
            for (Iterator<FmTag> i = tagHash.iterator(); i.hasNext(); ) {
                FmTag tag = i.next();
                if (!text.contains(tag.getName())) {
                    i.remove();
                }
            }
            for (Iterator<FmMention> i = mentionHash.iterator(); i.hasNext(); ) {
                FmMention mention = i.next();
                if (!text.contains(mention.getName())) {
                    i.remove();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the likes summary from the "likes_count" and "likes_flag" intent extras. When
     * "likes_flag" is true the text starts with "You"; the leading part is enlarged by 1.2 and
     * colored. A count of zero or a missing count hides both the like icon and the text.
     */
    private void setLikeLayoutData(){
        if(getIntent().getIntExtra("likes_count",0) > 0) {
            int cnt = getIntent().getIntExtra("likes_count",0);
            // When this extra is true, the text names "You" and the count of others is one less
            // than likes_count.
            if (getIntent().getBooleanExtra("likes_flag",false)) {
                try {
                    if (cnt == 1) {
                        // With a count of one, only "You" (characters 0..3) is styled.
                        SpannableString ss1 = new SpannableString("You  like  this");
                        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, 3, 0); // set size
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 3, 0);
                        likeLayout.setText(ss1);
                    } else {
                        // Lowers the count by one to leave out "You". For example, likes_count 12
                        // gives "You and 11 others like  this".
                        cnt--;
                        SpannableString ss1 = new SpannableString("You and " + cnt + " others like  this");
                        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, 3, 0); // set size
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 3, 0);
                        // The number starts at index 8, right after "You and ", and the span
                        // length follows the digit count. In the example above, 11 has two digits,
                        // so the span is 8..10.
                        if (cnt >= 100) {
                            ss1.setSpan(new RelativeSizeSpan(1.2f), 8, 11, 0); // set size
                            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 8, 11, 0);
                        }
                        else if(cnt >= 10) {
                            ss1.setSpan(new RelativeSizeSpan(1.2f), 8, 10, 0); // set size
                            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 8, 10, 0);
                        }
                        else{
                            ss1.setSpan(new RelativeSizeSpan(1.2f), 8, 9, 0); // set size
                            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 8, 9, 0);
                        }
                        likeLayout.setText(ss1);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    likeLayout.setText( "You and " + getIntent().getIntExtra("likes_count",0) + " others like  this");
                }
            }
            else{
                // The text is set first as a plain string and then copied into a SpannableString
                // so the count and its noun can be styled.
                try {
                    if(getIntent().getIntExtra("likes_count",0) == 1)
                    likeLayout.setText(getIntent().getIntExtra("likes_count",0) + " person like  this");
                    else
                        likeLayout.setText(getIntent().getIntExtra("likes_count",0) + " people like  this");

                    SpannableString ss1 = new SpannableString(likeLayout.getText());
                    // The span covers the number, a space and a six-letter noun. For example, "5
                    // people" gives 0..8 and "12 people" gives 0..9; "1 person" also ends at 8.
                    if(getIntent().getIntExtra("likes_count",0) >= 100) {
                        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, 10, 0); // set size
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 10, 0);
                    }
                    else if(getIntent().getIntExtra("likes_count",0) >= 10){
                        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, 9, 0); // set size
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 9, 0);
                    }
                    else{
                        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, 8, 0); // set size
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 8, 0);
                    }
                    likeLayout.setText(ss1);
                }
                catch (Exception e){
                    e.printStackTrace();
                    likeLayout.setText(getIntent().getIntExtra("likes_count",0) + " people like  this");
                }
            }
        }
        else{
            // With no likes there is no summary to tap, so both views are hidden and the likes
            // request can't be started from here.
            like.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }
    }
}
