/*
 * Loads the comments for the item whose id arrives in the intent, shows them in a list, and lets
 * the user post new ones or delete their own. onCreate starts the fetch, and the fetch callback
 * stores the result and calls drawData. drawData attaches the adapter and wires the input field
 * and send button. Posting and deleting each report back through their own Retrofit callbacks. The
 * activity and its adapter work on one shared comment list object, and one progress dialog field
 * is reused across requests.
 */
package com.norsavel.firstmyle_lib.comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the comments for the item passed as "feed_id" and lets the user post comments or delete
 * their own. Every successful change is broadcast with action "com.norsavel.firstmyle.consumer1" so
 * other screens can update.
 */
public class CommentActivity extends Activity {

    /**
     * This is set only when the fetch succeeds. The adapter and the post callback both work on
     * this same list object.
     */
    private ArrayList<Reply> commentsArray;
    private ListView commentList;
    private TextView send;
    private EditText comment;
    private CommentAdapter adapter;
    /**
     * The item id from the "feed_id" extra. It is sent with every fetch, post and delete, and goes
     * into each broadcast as "post_id".
     */
    private String feedid;
    /**
     * Kept so the anonymous callbacks and listeners can build dialogs and toasts against this
     * activity.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("CommentActivity");

        try {
            setContentView(R.layout.activity_comment);
            feedid = getIntent().getStringExtra("feed_id");
            context = this;
            // Without an id nothing is requested and drawData never runs, so the list, input and
            // send button stay unwired.
            if (feedid != null && !feedid.isEmpty()) {
                // The dialog goes into a field because the fetch callback is what dismisses it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading comments");
                progressDialog.show();

                //Make the api call
                LibRestClient.getRouteService().getComments(feedid, commentscallback);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One field serves both the loading dialog and the posting dialog. Each request replaces it
     * before showing, and the matching callback dismisses whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * This is a field initializer, so it already exists when onCreate hands it to the request.
     */
    private final Callback<ArrayList<Reply>> commentscallback = new Callback<ArrayList<Reply>>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progressDialog.dismiss();
            LibShowToast.setText("Internet Error:Comments Can't be posted");
        }

        @Override
        public void success(ArrayList<Reply> replies, Response response) {
            try {
                // The returned list becomes the shared list, and drawData hands this same object
                // to the adapter.
                commentsArray = replies;
                drawData();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // This sits outside the try, so the dialog closes even if drawing the list throws.
            progressDialog.dismiss();
        }
    };

    /**
     * Runs after comments load. It looks up the views and attaches fresh listeners each time it is
     * called.
     */
    public void drawData() {

        commentList = (ListView) findViewById(R.id.commentList);
        adapter = new CommentAdapter(this, commentsArray);
        // The adapter keeps a reference to commentsArray, not a copy. That is why the post
        // callback can add to the list and then just call notifyDataSetChanged.
        commentList.setAdapter(adapter);
        comment = (EditText)findViewById(R.id.comment);
        send = (TextView) findViewById(R.id.send);
        try {
            comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The send button appears once any text is typed; this listener only ever
                    // makes it visible.
                    if (charSequence.length() > 0) {
                        send.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {


                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty input only shows a toast. Text made only of spaces is not empty, so it
                    // is still sent.
                    if (!comment.getText().toString().equals("")) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Wait while loading...");
                        progressDialog.show();
                        Reply reply = new Reply();
                        reply.setComment(comment.getText().toString());
                        // The new reply carries the item id in its id field, not an id of its own.
                        reply.setId(feedid);
                        LibRestClient.getRouteService().createReply(reply, callback);
                    } else
                        Toast.makeText(context, "Comment can't be empty", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private final Callback<Reply> callback = new Callback<Reply>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progressDialog.dismiss();
            Toast.makeText(context, "Internet Error:Comment Can't be posted", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(Reply reply, Response response) {
            try {
                // Guards against a null list so the add cannot throw.
                if (commentsArray == null)
                    commentsArray = new ArrayList<Reply>();
                commentsArray.add(reply);
                progressDialog.dismiss();
                adapter.notifyDataSetChanged();
                Intent intent=new Intent("com.norsavel.firstmyle.consumer1");
                intent.putExtra("post_id",feedid);
                intent.putExtra("type","AddComment");
                // The reply is sent as JSON exactly as the server returned it, so receivers get
                // more than the typed text.
                intent.putExtra("reply", new Gson().toJson(reply));
                sendBroadcast(intent);
                Toast.makeText(context, "Commented Successfully", Toast.LENGTH_SHORT).show();
                // The input is cleared only here, so the typed text stays put when posting fails.
                comment.setText("");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds one row per comment. The delete control is shown only on rows whose publisher id
     * equals the id saved under "USER_ID".
     */
    private class CommentAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<Reply> commentArray;

        public CommentAdapter(Context context, ArrayList<Reply> interests) {
            this.context = context;
            commentArray = interests;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no row is requested and getView never runs on it.
            return commentArray != null ? commentArray.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder = new ViewHolder();
            View currentView;
            // A recycled row keeps working because every view is looked up again and each shown
            // field is set again below.
            if (convertView == null) {
                currentView = inflater.inflate(R.layout.comment_listitem, parent, false);
            } else {
                currentView = convertView;
            }

            viewHolder.comment = (TextView) currentView.findViewById(R.id.comment);
            viewHolder.publisher = (TextView) currentView.findViewById(R.id.username);
            viewHolder.commentDelete = (TextView) currentView.findViewById(R.id.comment_delete);
            viewHolder.profileImage = (ImageView) currentView.findViewById(R.id.profileimage);
            viewHolder.commentTime = (TextView) currentView.findViewById(R.id.commentTime);
            if (commentArray != null) {
                viewHolder.comment.setText(commentArray.get(position).getComment());
                viewHolder.publisher.setText(commentArray.get(position).getPublisher().getName());
                AppUtils.picasoView(commentArray.get(position).getPublisher().getImage(), viewHolder.profileImage, context, 250);
                viewHolder.commentTime.setText(DateUtils.getTimeDifference(commentArray.get(position).getTime()));
            }
            // With no stored id the default "NA" is compared. In that case the delete control
            // stays hidden unless a publisher id is literally "NA".
            if (LibSharedPref.getStringValue("USER_ID", "NA").
                    equals(commentArray.get(position).getPublisher().getPublisher_id())) {
                System.out.println("USER_ID" + LibSharedPref.getStringValue("USER_ID") + "comment" + commentArray.get(position).getPublisher().getPublisher_id());
                viewHolder.commentDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commentDelete.setVisibility(View.GONE);
            }
            // Each bind sets a new click listener, so a recycled row deletes the comment now at
            // its position, not its earlier one.
            if (viewHolder.commentDelete != null) {
                viewHolder.commentDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The comment text, not an id, identifies what to delete. It is kept
                            // per tap so the success callback can put it in the broadcast.
                            final Reply target = commentArray.get(position);
                            final String targetText = target.getComment();

                            // The request names the item and the comment text. No dialog is shown
                            // while it runs.
                            LibRestClient.getRouteService().CommentDelete(feedid, targetText, new Callback<AuthToken>() {
                                @Override
                                public void success(AuthToken authToken, Response response) {
                                    try {
                                        // Removes the entry that was tapped, wherever it now sits.
                                        commentArray.remove(target);
                                        CommentAdapter.this.notifyDataSetChanged();
                                        LibShowToast.setText("Comment Deleted");
                                        Intent intent = new Intent("com.norsavel.firstmyle.consumer1");
                                        intent.putExtra("post_id", feedid);
                                        intent.putExtra("type", "DeleteComment");
                                        // Receivers get the same text the delete request used.
                                        intent.putExtra("comment", targetText);
                                        sendBroadcast(intent);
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
            return currentView;
        }

    }

    /**
     * Holds one row's views while getView fills them. A new holder is made on every call.
     */
    static class ViewHolder {
        TextView comment, commentDelete, commentTime;
        TextView publisher;
        ImageView profileImage;
    }
}
