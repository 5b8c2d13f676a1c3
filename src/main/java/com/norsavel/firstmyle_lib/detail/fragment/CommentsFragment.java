/*
 * Shows and posts the comments of one feed post. The host must call setContext and setfeeddata
 * before onActivityCreated runs, because that method builds the adapter over the post's comment
 * list and starts a REST fetch at once. Both callbacks change the list that feed.getComments()
 * returns and then call notifyDataSetChanged: the fetch callback replaces its contents and the
 * post callback appends one reply. Each request has its own progress dialog, so each callback
 * dismisses only the dialog for its own request.
 */
package com.norsavel.firstmyle_lib.detail.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.Adapter.CampDetailCommentsAdapter;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentsFragment extends Fragment {
    FeedPost feed;
    Context context;
    TextView commenttext;
    View rootView;
    ProgressDialog progress;
    ListView commentslist;
    ProgressDialog progress1;
    CampDetailCommentsAdapter adapter;
    public void setContext(Context context)
    {
        this.context=context;
    }
    public void setfeeddata(FeedPost feed)
    {
        this.feed=feed;
    }

    public CommentsFragment()
    {

    }
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.campdetailcommentslist, container, false);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commentslist=(ListView)rootView.findViewById(R.id.commentslistview);
        // The callbacks below change the list returned by feed.getComments() and then notify this
        // adapter, so their updates appear only if the adapter reads that same list object.
        adapter=new CampDetailCommentsAdapter(feed.getComments(),context);
        commentslist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // progress1 is shown before the request starts; commentscallback dismisses it on both
        // success and failure.
        progress1=new ProgressDialog(context);
        progress1.setTitle("Loading");
        progress1.setMessage("Wait while loading...");
        progress1.show();
        // The fetch is asynchronous, so the list first shows whatever comments the feed already
        // held until commentscallback replaces them.
        LibRestClient.getRouteService().getComments(feed.getFeed_id(),commentscallback);
        commenttext=(TextView)rootView.findViewById(R.id.commenttext);
        Button commentbutton=(Button)rootView.findViewById(R.id.commentbutton);
        commentbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only exactly empty text is rejected; text made only of spaces passes this check
                // and is posted.
                if(commenttext.getText().toString().equals(""))
                {
                    Toast.makeText(context, "Empty Comment can't be Posted", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Each click creates a new dialog and stores it in progress, which the reply
                    // callback dismisses.
                    progress=new ProgressDialog(context);
                    progress.setTitle("Loading");
                    progress.setMessage("Wait while loading...");
                    progress.show();
                    Reply r=new Reply();
                    r.setComment(commenttext.getText().toString());
                    // The reply carries the feed id of the post being commented on.
                    r.setId(feed.getFeed_id());
                    LibRestClient.getRouteService().createReply(r,callback);
                }
            }
        });
    }

    /**
     * Handles the createReply result. On success the reply the server returns is appended to the
     * shared list, the input is cleared and focus moves to the list. On failure the typed text is
     * kept, so the user can send it again.
     */
    private final retrofit.Callback<Reply> callback = new retrofit.Callback<Reply>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progress.dismiss();
            Toast.makeText(context,"Internet Error: Can't publish comment", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(Reply reply, Response response) {
            ArrayList<Reply> temp=feed.getComments();
            temp.add(reply);
            adapter.notifyDataSetChanged();
            commenttext.setText("");
            commentslist.requestFocus();
            progress.dismiss();
        }
    };

    /**
     * Handles the comment fetch by replacing the list's contents in place with clear and addAll,
     * so the list object the adapter was given stays in use. For example, if the list held 2
     * cached comments and the server returns 5, the list then holds exactly those 5.
     */
    private final retrofit.Callback<ArrayList<Reply>> commentscallback = new retrofit.Callback<ArrayList<Reply>>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progress1.dismiss();
            System.out.println("comments fetch error");

        }

        @Override
        public void success(ArrayList<Reply> com, Response response) {
            System.out.println("Com count :"+com.size());
            ArrayList<Reply> temp=feed.getComments();
            temp.clear();
            temp.addAll(com);
            adapter.notifyDataSetChanged();
            progress1.dismiss();
        }
    };

    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
