/*
 * Runs a search for the query passed in the fragment arguments and shows a short preview of
 * business and conversation results. onCreateView keeps the inflater and builds the
 * InflaterInitializer used to turn each result item into a view. onActivityCreated then reads
 * "QUERY", hides the scroll view and calls the REST search with the lowercased query. On success,
 * inflateView fills the two sections, each with at most two items, a result count and, when there
 * are more than two, a "More..." link that opens SearchActivity with the full result. On failure
 * only a toast is shown, and the scroll view stays hidden. SearchAdapter is a separate adapter
 * that builds fixed placeholder rows from an int array.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.home.SearchActivity;
import com.norsavel.firstmyle.consumer.model.SearchResult;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.search_inflater.InflaterInitializer;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFragment extends Fragment
{

    LayoutInflater inflater;
    /**
     * Holds the last successful response; the "More..." click serializes this field, not a copy
     * taken when the link was built.
     */
    SearchResult search;
    InflaterInitializer helper;
    String query;
    private View rowView;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.inflater = inflater;
        // Must exist before the search response arrives, because loadViewToItem builds each
        // preview row through it.
        helper = new InflaterInitializer(getActivity());
        return inflater.inflate(R.layout.search_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Reads the search text from the "QUERY" argument, so the fragment must be given an
        // arguments bundle containing it.
        query = bundle.getString("QUERY");


        rowView = getView();
        scrollView = (ScrollView) rowView.findViewById(R.id.scroll_view);
        // Hidden until a result is inflated, so a partly filled screen is never shown.
        scrollView.setVisibility(View.GONE);
        if (rowView != null)
        {
            RestClient.getRouteService().search(query.toLowerCase(), new Callback<SearchResult>()
            {
                @Override
                public void success(SearchResult searchResult, Response response)
                {
                    search = searchResult;
                    inflateView(search, rowView, 1);
                    scrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void failure(RetrofitError error)
                {
                    error.printStackTrace();
                    LibShowToast.setText("Failed to get Data");
                }
            });
        }
    }

    private void inflateView(SearchResult search, View rowView, int i)
    {
        LinearLayout biz_list, conv_list;
        biz_list = (LinearLayout) rowView.findViewById(R.id.biz_list);
        conv_list = (LinearLayout) rowView.findViewById(R.id.conv_list);
        TextView biz_tag,conv_tag;
        biz_tag = (TextView)rowView.findViewById(R.id.biz_tag);
        conv_tag = (TextView)rowView.findViewById(R.id.conv_tag);

        loadViewToItem(search.getBusiness(), biz_list, "Business");
        loadViewToItem(search.getConversation(), conv_list, "Conversation");
        // Counts come from the full lists, not the previewed rows: five business results show two
        // rows, "More..." and "5 results in Business".
        setResultCountText(search.getBusiness().size(),biz_tag, " results in Business");
        setResultCountText(search.getConversation().size(),conv_tag, " results in Conversation");
    }


    /**
     * A count of zero or below hides the label entirely instead of showing "0 results".
     */
    private void setResultCountText(int count, TextView txt, String tag)
    {
        if (count >0)
        {
            txt.setText(String.valueOf(count) + tag);
        }
        else
        {
            txt.setVisibility(View.GONE);
        }
    }

    private void loadViewToItem(ArrayList<SearchResultItem> res, LinearLayout list, String type)
    {
        if (res != null && !res.isEmpty())
        {
            // Caps the preview at two rows: a list of one shows one row, and a list of five shows
            // two.
            for (int i = 0; i < (res.size() > 2 ? 2 : res.size()); i++)
            {
                try
                {
                    // An item whose view fails to build is printed and skipped, so a section can
                    // show fewer rows than the cap.
                    list.addView(helper.FillView(res.get(i), type));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AddTextMore(res.size(), list, type);
        }
        else
        {
            // A null or empty list hides its section container.
            list.setVisibility(View.GONE);
        }
    }

    private void AddTextMore(final int siz, LinearLayout list, final String type)
    {
        // Only more than two results earn the link; exactly two show both rows and no "More...".
        if (siz > 2)
        {
            TextView txt = new TextView(getActivity());
            txt.setGravity(Gravity.END);
            txt.setPadding(0, 10, 0, 10);
            txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txt.setText("More...");
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), SearchActivity.class);
                    // Sends the whole result as Gson JSON under "FEED", along with the original
                    // query and the section type ("Business" or "Conversation"), which tells
                    // SearchActivity which list to expand.
                    in.putExtra("FEED", new Gson().toJson(search))
                    .putExtra("QUERY", query)
                    .putExtra("TYPE", type);
                    startActivity(in);
                }
            });
            list.addView(txt);
        }
    }


    /**
     * Builds one row per entry in state: 1 gives two business item views, 2 gives two conversation
     * item views, and any other value gives none. Every row ends with a "More..." label that has
     * no click handler.
     */
    public class SearchAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private Activity activity;
        private int[] state;

        public SearchAdapter(Activity activity,int[] state)
        {
            this.activity = activity;
            this.state = state;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return state.length;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the state code for the row, boxed as an Integer.
            return state[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent)
        {
            int st = state[position];

            // Inflates a new row on every call and never reuses the recycled rowView.
            View view = inflater.inflate(R.layout.search_category_item_layout, parent, false);
            LinearLayout cont = (LinearLayout) view.findViewById(R.id.search_item);

            if (st == 1)
            {
                for (int i = 0; i < 2; i++)
                {
                    View view1 = inflater.inflate(R.layout.search_item_business, null, false);
                    // Weight 1 on both children splits the row's space evenly between the two item
                    // views.
                    view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    cont.addView(view1);
                }
            }
            else if (st == 2)
            {
                for (int i = 0; i < 2; i++)
                {
                    View view1 = inflater.inflate(R.layout.search_item_conversation, null, false);
                    view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    cont.addView(view1);
                }
            }
            TextView txt = new TextView(activity);
            txt.setGravity(Gravity.END);
            txt.setPadding(0, 10, 0, 10);
            txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txt.setText("More...");
            cont.addView(txt);
            return view;
        }
    }
}
