/*
 * Pages a feed from the REST service into a list of cards. The type and query arguments choose
 * between getFeeds and getSearchFeeds. loadPage fires the request, its callback stores posts and
 * page counts in fields, and showState refreshes the list, the spinners and the empty text. The
 * posts, page counters and loading flag are fields of the fragment, so they outlive its view; a
 * recreated view reuses them and only the card cache is dropped. Only one request runs at a time,
 * because every trigger checks the loading flag first.
 */
package com.norsavel.firstmyle_lib.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.feed.views.PostView;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.CacheUtils;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A scrolling feed of post cards. It loads the feed of the type in its arguments, or the search
 * results for the query in its arguments, a page at a time: the first page when shown and on
 * pull-to-refresh, the next one when the list is scrolled to its end. Each post becomes the card
 * that the summary class mapped to its type builds; posts of unmapped types are left out. The
 * "Around" feed's first page is kept in CacheUtils and shown when it cannot be loaded. A feed
 * (not search results) has a create button that hands CREATE to the card listener.
 */
public class LibFeedFragment extends Fragment {

    /**
     * The host activity, cast in onAttach and cleared on detach, so card taps after detach are
     * ignored.
     */
    private OnFragmentInteractionListener mListener;
    private PostView.ActionClickListener listener;
    /**
     * Starts empty, so without addHashMap every post is filtered out by addPosts.
     */
    private HashMap<String, Class<? extends PostSummary>> hashMap = new HashMap<String, Class<? extends PostSummary>>();
    private String type;
    private String query;
    private Context appContext;

    private final ArrayList<FeedPost> posts = new ArrayList<FeedPost>();
    /**
     * Cards by post, filled lazily by FeedAdapter; cleared together with posts on a first-page
     * reload, and when the view is destroyed.
     */
    private final HashMap<FeedPost, View> cards = new HashMap<FeedPost, View>();
    /**
     * The last page loaded successfully. 0 means none yet, which blocks scroll paging and makes
     * onCreateView start the first load.
     */
    private int page = 0;
    private int totalPages = 0;
    /**
     * True while a request is in flight; the scroll and refresh triggers check it, so requests
     * never overlap.
     */
    private boolean loading = false;

    private SwipeRefreshLayout refresh;
    private ListView list;
    private TextView empty;
    private ProgressBar pageLoad;
    private FeedAdapter adapter;

    public LibFeedFragment() {
    }

    public void addListener(PostView.ActionClickListener listener) {
        this.listener = listener;
    }

    public void addHashMap(HashMap<String, Class<? extends PostSummary>> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        try {
            // The host must implement OnFragmentInteractionListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read each time a view is created; FeedInitializer puts both keys.
        type = getArguments().getString("type");
        query = getArguments().getString("query");

        View rootView = inflater.inflate(R.layout.lib_feed_fragment, container, false);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.feed_refresh);
        list = (ListView) rootView.findViewById(R.id.feed_list);
        empty = (TextView) rootView.findViewById(R.id.feed_empty);
        FrameLayout footer = new FrameLayout(inflater.getContext());
        pageLoad = new ProgressBar(inflater.getContext());
        pageLoad.setVisibility(View.GONE);
        footer.addView(pageLoad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The footer holds the paging spinner. It is added as not selectable, before setAdapter is
        // called.
        list.addFooterView(footer, null, false);
        View create = rootView.findViewById(R.id.feed_create);
        create.setVisibility(query == null ? View.VISIBLE : View.GONE);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post argument is null for CREATE.
                listener.onClick(ActionEnums.CREATE, null);
            }
        });

        adapter = new FeedAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetches the next page once a page is loaded, more pages remain and the last row
                // comes into view; the footer counts in totalItemCount. Example: on page 2 of 5,
                // 10 posts plus the footer make 11 items; with rows 4 to 10 visible, 4 + 7 >= 11
                // triggers page 3.
                if (!loading && page > 0 && page < totalPages && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(page + 1);
                }
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loadPage(1);
                } else {
                    // A pull during a running request just stops the spinner; that request's
                    // callback still calls showState.
                    refresh.setRefreshing(false);
                }
            }
        });

        // A request still running from before shows the spinner, a fragment that never loaded
        // starts page 1, and one with posts just redraws them.
        if (loading) {
            refresh.setRefreshing(true);
        } else if (page == 0) {
            refresh.setRefreshing(true);
            loadPage(1);
        } else {
            showState();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cards were built for the old view, so the new view builds them again on demand.
        cards.clear();
    }

    private boolean isCached() {
        // Only the Around feed without a query is written to and read from the cache.
        return query == null && "Around".equals(type);
    }

    private void loadPage(final int p) {
        loading = true;
        // The footer spinner is for later pages; page 1 uses the pull-to-refresh spinner.
        if (p > 1) {
            pageLoad.setVisibility(View.VISIBLE);
        }
        Callback<Feed> callback = new Callback<Feed>() {
            @Override
            public void success(Feed feed, Response response) {
                loading = false;
                // A first page replaces everything, so a refresh drops the old posts and cards
                // before the new ones are added.
                if (p == 1) {
                    posts.clear();
                    cards.clear();
                }
                // page advances even when the body is null; totalPages then keeps its old value.
                page = p;
                if (feed != null) {
                    // Without meta, the loaded page is taken as the last one, which stops scroll
                    // paging.
                    totalPages = feed.getMeta() != null ? feed.getMeta().getTotal_pages() : p;
                    addPosts(feed.getFeeds());
                }
                if (p == 1 && isCached()) {
                    // The cache holds the filtered posts of the first page just loaded.
                    CacheUtils.writeDb(appContext, posts);
                }
                showState();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                System.out.println("Feed :" + retrofitError);
                loading = false;
                // Cached posts are shown only if the first page fails while nothing is on screen.
                // A failed later page sets totalPages to the last good page: with page 2 loaded
                // and page 3 failing, paging stops at 2 until a refresh.
                if (p == 1 && posts.isEmpty() && isCached()) {
                    addPosts(CacheUtils.readDb(appContext));
                } else if (p > 1) {
                    totalPages = page;
                }
                // Every failure shows the same toast, whether or not cached posts were shown.
                LibShowToast.setText("Internet Error::Please Check Your Internet Connection");
                showState();
            }
        };
        if (query != null) {
            LibRestClient.getRouteService().getSearchFeeds(query, p, callback);
        } else {
            LibRestClient.getRouteService().getFeeds(type, p, callback);
        }
    }

    private void addPosts(ArrayList<FeedPost> feeds) {
        if (feeds == null) {
            return;
        }
        for (FeedPost post : feeds) {
            // A post is kept only if it and its type are non-null and the type has a summary
            // class, so every post in posts can be handed to buildCard.
            if (post != null && post.getType() != null && hashMap.get(post.getType()) != null) {
                posts.add(post);
            }
        }
    }

    private void showState() {
        refresh.setRefreshing(false);
        pageLoad.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (posts.isEmpty()) {
            empty.setText(query != null ? "No posts found for \"" + query + "\"" : "No posts yet");
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * The card for post from the summary class mapped to its type; an empty view when the card
     * can't be built. A tap on the card outside its own controls opens the post.
     */
    private View buildCard(final FeedPost post, Context context) {
        View card = null;
        try {
            // newInstance needs a public no-argument constructor on the summary class; a failure
            // there or in getView is printed and leads to the empty view.
            PostSummary summary = hashMap.get(post.getType()).newInstance();
            // The getView variant that also takes the type map is tried first; if it returns null,
            // the three-argument getView is used.
            card = summary.getView(context, post, listener, hashMap);
            if (card == null) {
                card = summary.getView(context, post, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (card == null) {
            // An empty view keeps one row per post when a card cannot be built.
            return new View(context);
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetailClick(post);
                }
            }
        });
        return card;
    }

    /**
     * One card per post. A post's card is built once and kept, so what the user did on it (a
     * poll answer, a follow) stays when it scrolls away and back.
     */
    private class FeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public FeedPost getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedPost post = posts.get(position);
            View card = cards.get(post);
            // A kept card that still has a parent is not handed out again, because a view can have
            // only one parent; a new card is built and replaces it in the map.
            if (card == null || card.getParent() != null) {
                card = buildCard(post, parent.getContext());
                cards.put(post, card);
            }
            return card;
        }
    }

    /**
     * Of these callbacks, this fragment calls only onDetailClick.
     */
    public interface OnFragmentInteractionListener {
        public void onCommentClick(FeedPost feed);

        public void onDetailClick(FeedPost feed);

        public void onInitiatorClick(FeedPost feed);
    }
}
