/*
 * Lists the groups near a location and loads more from the server, 40 per page, as the user
 * scrolls to the last loaded page. The host activity fills the first page through setGroups and
 * receives row, place and create taps through LocationList. Typing in the search field and
 * pressing the button starts a filtered load from page 1, and clearing the field reloads from page
 * 1 unfiltered. Shared paging state decides when a fetch may start: serverLock allows one request
 * at a time, lastPageReached stops fetching, nextPage holds the next page number, and
 * requestGeneration drops responses from superseded loads.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.GroupsInfoAdapter;
import com.norsavel.firstmyle.consumer.model.Groups;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupLocationList extends Fragment implements AbsListView.OnScrollListener {

    GroupsInfoAdapter adapter;
    LocationList locationList;
    Context context;
    View rootView, header;

    ListView groupslist;
    TextView noListItemText, createAGroupButton;

    String lat, lon, placeName, placeId;
    /**
     * Changed in place by setGroups, appendGroups and each reload, with notifyDataSetChanged
     * called after each change.
     */
    ArrayList<GroupsInfo> groups = new ArrayList<GroupsInfo>();

    /**
     * Set once a page arrives shorter than itemsInSinglePage; cleared whenever a fresh first page
     * is loaded.
     */
    Boolean lastPageReached = false;
    /**
     * Page number of the next scroll-triggered fetch; it is 2 after setGroups because the given
     * list counts as page 1.
     */
    int nextPage = 2;
    /**
     * True while a request is outstanding; onScroll starts no fetch while it is set.
     */
    Boolean serverLock = false;
    /**
     * Incremented on each search or reload; responses tagged with an older value are dropped in
     * forGeneration.
     */
    int requestGeneration = 0;

    /**
     * Also the threshold for the last page: a response with fewer items sets lastPageReached.
     */
    int itemsInSinglePage = 40;
    String filterString  = "";
    LinearLayout searchLayout;

    public GroupLocationList() {

    }

    /**
     * Needs the adapter from onCreateView; for a non-empty list it also needs noListItemText,
     * which is found in onActivityCreated, so call it after the view is bound.
     */
    public void setGroups(ArrayList<GroupsInfo> groups) {

        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();

        if ( groups == null || groups.isEmpty() ) {

            if ( noListItemText != null ) {

                noListItemText.setText("No groups around. Either choose different location or form a new group");
                noListItemText.setVisibility(View.VISIBLE);
            }
        } else {

            noListItemText.setVisibility(View.GONE);
        }

        // The search bar appears only for more than 10 groups: 11 shows it, 10 hides it.
        if ( searchLayout != null && groups != null && groups.size() > 10 ) {

            searchLayout.setVisibility(View.VISIBLE);
        } else if ( searchLayout != null ) {

            searchLayout.setVisibility(View.GONE);
        }

        // Resets paging so the next scroll fetch asks for page 2 and is not blocked.
        lastPageReached = false;
        nextPage = 2;
        serverLock = false;
    }

    public void setNoListItemText(String text) {

        if ( noListItemText != null ) {
            noListItemText.setText(text);
        }
    }

    public void setLatLon(String lat, String lon) {

        this.lat = lat;
        this.lon = lon;
    }

    public void setPlaceNameId(String name, String id) {

        this.placeName = name;
        this.placeId = id;
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        locationList = (LocationList) getActivity();
        rootView = inflater.inflate(R.layout.group_location_list, container, false);
        // The header is added later as a non-selectable header, which shifts every group row down
        // by one list position.
        header = inflater.inflate(R.layout.nearby_groups_list_header, null, false);

        // Created here, so setGroups cannot run before onCreateView.
        adapter = new GroupsInfoAdapter(groups, context, true);
		return rootView;
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final TextView dummyEdit = (TextView) rootView.findViewById(R.id.dummy_edit);
        if ( placeName != null && !placeName.equals("") && dummyEdit != null ) {

            dummyEdit.setText(placeName);
        }

        if ( dummyEdit != null ) {
            dummyEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    locationList.editTextIsClicked(dummyEdit);
                }
            });
        }

        groupslist = (ListView) rootView.findViewById(R.id.groups_list);
        if ( header != null ) {
            noListItemText = (TextView) header.findViewById(R.id.no_list_items_text);
            groupslist.addHeaderView(header, null, false);
        }

        groupslist.setOnScrollListener(this);
        groupslist.setAdapter(adapter);

        createAGroupButton = (TextView) rootView.findViewById(R.id.create_a_group_button);
        if ( createAGroupButton != null ) {

            createAGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    locationList.createButtonClicked(lat, lon, placeName, placeId);
                }
            });
        }

        if ( groupslist != null ) {
            groupslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the header, so the first group row arrives as position 1 and
                    // maps to groups.get(0).
                    locationList.groupItemIsClicked(view, position, id, groups.get(position-1));
                }
            });
        }

        EditText searchGroup = (EditText) rootView.findViewById(R.id.search_group);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout);
        ImageView searchButton = (ImageView) rootView.findViewById(R.id.search_button);
        if (searchButton != null)
        {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // An empty filter does nothing here, since clearing the text already reloads the
                // unfiltered list.
                if( filterString.length() == 0 )
                {
                    return;
                }else{
                    groups.clear();
                    adapter.notifyDataSetChanged();
                    // Bumping the generation makes any in-flight response from earlier loads be
                    // ignored; serverLock then blocks scroll fetches until this page-1 answer
                    // arrives, and that success moves nextPage from 1 to 2.
                    requestGeneration++;
                    RestClient.getRouteService().getNearByGroups(lat,lon, 1, filterString, forGeneration(requestGeneration));
                    lastPageReached = false;
                    nextPage = 1;
                    serverLock = true;
                    }
                }
            });
        }

        if ( searchGroup != null ) {

            searchGroup.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Every keystroke updates the filter used by later scroll fetches, but only an
                    // empty field triggers a reload; non-empty text waits for the search button.
                    filterString = s.toString();
                    if( s.length() == 0)
                    {
                        groups.clear();
                        adapter.notifyDataSetChanged();
                        requestGeneration++;
                        RestClient.getRouteService().getNearByGroups(lat,lon, 1, forGeneration(requestGeneration));
                        lastPageReached = false;
                        nextPage = 1;
                        serverLock = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    // server call back
    private final Callback<Groups> NearByGroupsCallback = new Callback<Groups>() {
        @Override
        public void failure(RetrofitError error) {
            // Only unlocks; nextPage is unchanged, so the next scroll near the end retries the
            // same page.
            serverLock = false;
        }

        @Override
        public void success(Groups group, Response response) {
            // A missing body or list unlocks without changing the page or the last-page flag, so
            // scrolling can retry.
            if( group == null || group.getLocation_group() == null)
            {
                serverLock = false;
                return;
            }
            nextPage++;
            serverLock = false;

            if (!group.getLocation_group().isEmpty()) {
                appendGroups(group.getLocation_group());
            }

            // For example 40 items leave more pages to fetch, while 25 or 0 mark the end.
            if( group.getLocation_group().size() < itemsInSinglePage)
            {
                // reached last page
                lastPageReached = true;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header, hence the -1: with the header and 40 groups, total
        // 41 gives lastPage getTotalPageLoaded(40) = 1, and any first visible item from 1 to 40
        // gives currentPage 1, so a fetch starts; at item 0 currentPage is 0 and nothing is
        // fetched.
        int currentPage = getCurrentPage(firstVisibleItem);
        int lastPage = getTotalPageLoaded(totalItemCount - 1); // Important -1
        // A total above 1 means at least one group row exists beside the header.
        if (currentPage == lastPage && totalItemCount > 1) {
            if( !serverLock && !lastPageReached)
            {
                serverLock = true;
                if( filterString.length() == 0)
                {
                    // Tagged with the current generation, so a search or reload started before the
                    // answer arrives discards this page.
                    RestClient.getRouteService().getNearByGroups(lat,lon, nextPage, forGeneration(requestGeneration));
                }else{
                    RestClient.getRouteService().getNearByGroups(lat,lon, nextPage, filterString, forGeneration(requestGeneration));
                }
            }

        }
    }

    // return current page (one page might have many list items)
    int getCurrentPage(int firstVisibleItem){
        // Rounds up: item 40 gives 1 and item 41 gives 2, so with 80 groups loaded a fetch starts
        // once item 41 or later is first visible.
        int currentPage = firstVisibleItem/itemsInSinglePage;
        int remainder = firstVisibleItem%itemsInSinglePage;
        if(remainder>0){
            currentPage++;
        }
        return currentPage;
    }

    // return total loaded page
    int getTotalPageLoaded(int totalItemCount){
        int size = totalItemCount/itemsInSinglePage;
        int remainder = totalItemCount%itemsInSinglePage;
        if(remainder>0){
            size++;
        }

        return size;
    }

    // Passes a response on only if no new search or reload started after its request was sent.
    private Callback<Groups> forGeneration(final int generation) {
        // A dropped stale failure leaves serverLock set, which is harmless because the newer
        // request set it and its own response clears it.
        return new Callback<Groups>() {
            @Override
            public void failure(RetrofitError error) {
                if (generation == requestGeneration) NearByGroupsCallback.failure(error);
            }

            @Override
            public void success(Groups group, Response response) {
                if (generation == requestGeneration) NearByGroupsCallback.success(group, response);
            }
        };
    }

    private void appendGroups(ArrayList<GroupsInfo> newGroups) {

        groups.addAll(newGroups);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be implemented by the hosting activity; onCreateView casts the activity to it.
     */
    public interface LocationList {

        void editTextIsClicked(View view);
        void groupItemIsClicked(View view, int position, long id, GroupsInfo group);
        void createButtonClicked(String lat, String lon, String placeName, String placeId);
    }
}
