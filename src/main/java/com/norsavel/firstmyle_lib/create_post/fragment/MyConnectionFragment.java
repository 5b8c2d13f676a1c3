/*
 * Lists the places a post can go and reports the one the user picks. On the first
 * onActivityCreated it shows a progress dialog, requests the post-in connections through
 * LibRestClient and flattens the reply into postInConnections: three fixed rows, then a heading
 * row followed by the entries for each non-empty section among locations, businesses, interests
 * and groups. TagAdapter renders that list, styling heading rows apart, and the click listener
 * forwards the name, id and type of non-heading rows to the host activity through
 * MyConnectionFragmentListener. The listener is set and cleared only when the CON_APP preference
 * is true, so without it clicks do nothing.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle_lib.model.InterestTopic;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass to show my connections at the time of posting.
 * Activities that contain this fragment must implement the
 * {@link MyConnectionFragmentListener} interface
 * to handle interaction events.
 */
public class MyConnectionFragment extends Fragment {
    private View view;
    /**
     * Overwritten by every getView call, so it refers to the radio image of the most recently
     * built row.
     */
    private ImageView radioButton;
    /**
     * Stays null until a load succeeds, which makes getCount return 0, so the list is empty while
     * loading and after a failed load.
     */
    private ArrayList<Interest> postInConnections = null;
    /**
     * Set only after a successful load; while false each onActivityCreated starts a new request,
     * and once true it just refreshes the adapter from the list already held.
     */
    private boolean postInConnectionsFlag = false;
    private TagAdapter tagAdapter;
    private ListView listView;
    private MyConnectionFragmentListener mCFListnener;
    ProgressDialog progressDialog = null;
    private TextView empty;


    public MyConnectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener under the same CON_APP condition onAttach uses to set it.
        if(LibSharedPref.getBooleanValue("CON_APP"))
            mCFListnener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("CreatePostFragment :onAttach");
        try {
            // Assumes that the host activity has implemented the callback
            // interface. If not, it throws an exception
            if(LibSharedPref.getBooleanValue("CON_APP")) {
                // Without CON_APP the listener stays null, so selecting a row is ignored unless
                // CON_APP is set.
                mCFListnener = (MyConnectionFragmentListener) activity;
            }
        } catch (ClassCastException e) {
            // Throw the exception upstream since the fragment will be useless if
            // the listener is not implemented
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener ");
        }
    }

    /**
     * Inflated without a parent, so the root's layout_ attributes in the layout file have no
     * container to apply to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_connection, null, false);
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog left showing by an unfinished load so it does not outlive the
        // fragment's view.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception during setup is printed and swallowed, leaving the screen as far as it
        // got.
        try {
            view = getView();
            listView = (ListView) view.findViewById(R.id.list);
            empty = (TextView) view.findViewById(R.id.empty);
            tagAdapter = new TagAdapter(getActivity());
            listView.setAdapter(tagAdapter);
            listView.setOnItemClickListener(listClickListener);

            if (!postInConnectionsFlag) {
                progressDialog = new ProgressDialog(
                        getActivity());
                progressDialog.setMessage("Loading ...");
                progressDialog.show();

                LibRestClient.getRouteService().getPostInConnections(
                        new Callback<InterestTopic>() {
                            @Override
                            public void success(InterestTopic interests,
                                                Response response) {
                                try {
                                    // The dialog is dismissed first so it closes even if building
                                    // the list below fails.
                                    progressDialog.dismiss();
                                    postInConnections = new ArrayList<Interest>();
                                    // The title row has type "All" like the section headings, so
                                    // getView matches it by name to draw it centred and black.
                                    Interest heading1 = new Interest();
                                    heading1.setName("Select the handle to post to");
                                    heading1.setId("All");
                                    heading1.setType("All");
                                    postInConnections.add(heading1);

                                    Interest heading2 = new Interest();
                                    heading2.setName("FirstMyle");
                                    heading2.setId("All");
                                    heading2.setType("All");
                                    postInConnections.add(heading2);

                                    // Unlike the other fixed rows its type is "All my network",
                                    // not "All", so it is drawn as a normal row and clicking it
                                    // sends name "All my network", id "All", type "All my network"
                                    // to the listener.
                                    Interest heading3 = new Interest();
                                    heading3.setName("All my network");
                                    heading3.setId("All");
                                    heading3.setType("All my network");
                                    postInConnections.add(heading3);
                                    // Each section has its own try, so a section the reply leaves
                                    // null is skipped with a printed stack trace without stopping
                                    // later ones, and an empty section adds no heading; two
                                    // locations and no businesses give the three fixed rows,
                                    // "Location", the two locations, then the later sections.
                                    try {
                                        if (interests.getLocations().size() > 0) {
                                            Interest heading = new Interest();
                                            heading.setName("Location");
                                            heading.setId("All");
                                            heading.setType("All");
                                            postInConnections.add(heading);
                                            postInConnections.addAll(interests.getLocations());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (interests.getBusinesses().size() > 0) {
                                            Interest heading = new Interest();
                                            heading.setName("Business");
                                            heading.setId("All");
                                            heading.setType("All");
                                            postInConnections.add(heading);
                                            postInConnections.addAll(interests.getBusinesses());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (interests.getInterests().size() > 0) {
                                            Interest heading = new Interest();
                                            heading.setName("Interest");
                                            heading.setId("All");
                                            heading.setType("All");
                                            postInConnections.add(heading);
                                            postInConnections.addAll(interests.getInterests());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (interests.getGroups().size() > 0) {
                                            Interest heading = new Interest();
                                            heading.setName("Groups");
                                            heading.setId("All");
                                            heading.setType("All");
                                            postInConnections.add(heading);
                                            postInConnections.addAll(interests.getGroups());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("postIn");
                                    // Marked loaded only once the list is complete, then the
                                    // adapter redraws.
                                    postInConnectionsFlag = true;
                                    tagAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                System.out.println(retrofitError);
                                // The list stays empty, the error message shows in the empty view,
                                // and the flag stays false so the next onActivityCreated retries.
                                empty.setVisibility(View.VISIBLE);
                                empty.setText(retrofitError.getMessage());
                                progressDialog.dismiss();
                            }

                        });
            } else {
                tagAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads postInConnections straight from the outer fragment, so a new list shows after
     * notifyDataSetChanged.
     */
    private class TagAdapter extends BaseAdapter {
        Context mContext;

        public TagAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return postInConnections != null ? postInConnections.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return postInConnections.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Create a View to display
            try {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh row is inflated on every call rather than reusing convertView.
                convertView = inflater.inflate(R.layout.list_item_popup, null);
                TextView tv = (TextView) convertView.findViewById(R.id.tag);
                radioButton = (ImageView) convertView.findViewById(R.id.radio);
                if (postInConnections != null) {
                    // The title is checked by name before the type test because it also has type
                    // "All"; headings of type "All" get orange text and 12dp padding, and both
                    // hide the radio image.
                    if ("Select the handle to post to".equals(postInConnections.get(position).getName())) {
                        tv.setText(postInConnections.get(position).getName());
                        tv.setTextColor(Color.parseColor("#000000"));
                        int px = AppUtils.dpToPx(12);
                        tv.setPadding(px, px, px, px);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        if (radioButton != null) {
                            radioButton.setVisibility(View.GONE);
                        }
                    } else if ("All".equals(postInConnections.get(position).getType())) {
                        tv.setText(postInConnections.get(position).getName());
                        tv.setTextColor(Color.parseColor("#FF9800"));
                        int px = AppUtils.dpToPx(12);
                        tv.setPadding(px, px, px, px);
                        if (radioButton != null) {
                            radioButton.setVisibility(View.GONE);
                        }
                    } else {
                        // Entries from the reply and "All my network" show only their name, with
                        // the row layout's own style and radio image.
                        tv.setText(postInConnections.get(position).getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When building the row fails, null is returned as the row.
                convertView = null;
            }
            return convertView;
        }
    }

    AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            // Rows of type "All", the title and the section headings, are not selectable; the
            // others are forwarded only when a listener is attached.
            if(!"All".equals(postInConnections.get(position).getType())) {
                if (mCFListnener != null)
                    mCFListnener.onConnectionListItemSelected(postInConnections.get(position).getName(), postInConnections.get(position).getId(), postInConnections.get(position).getType());
            }
            else{
                System.out.println("COnnectio click");
            }
        }
    };

    /**
     * Implemented by the host activity when CON_APP is true; receives the chosen row's name, id
     * and type.
     */
    public interface MyConnectionFragmentListener {
        void onConnectionListItemSelected(String name, String id, String type);
    }
}
