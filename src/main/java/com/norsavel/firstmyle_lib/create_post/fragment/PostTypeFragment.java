/*
 * Builds the post-type picker once the activity exists: the stored map is split into a list of
 * type names and a list of icons, a GridAdapter shows them, and taps go back to the host through
 * the listener cast in onAttach. AddHashMap has to be called before onActivityCreated, since the
 * map is read only there. The listener is dropped in onDetach.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.adapter.GridAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Grid of the post types a user can create, each key shown with its icon in the order of the map
 * given to AddHashMap. Tapping a type or the close button is reported to the host activity, which
 * must implement OnPostTypeListener.
 */
public class PostTypeFragment extends Fragment {
    /**
     * Starts empty, so a fragment never given a map shows an empty grid.
     */
    private LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<String, Integer>();
    private OnPostTypeListener listener;

    public PostTypeFragment() {
    }

    /**
     * Keeps the caller's map itself; a map set after the grid is built does not change it.
     */
    public void AddHashMap(LinkedHashMap<String, Integer> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host that lacks OnPostTypeListener fail at attach time with a clear
            // message.
            listener = (OnPostTypeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPostTypeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_type_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // LinkedHashMap returns keys and values in the same insertion order, so types.get(i) and
        // icons.get(i) come from one entry; {"Say"→a, "Bill"→b} gives types [Say, Bill] and icons
        // [a, b].
        final ArrayList<String> types = new ArrayList<String>(hashMap.keySet());
        ArrayList<Integer> icons = new ArrayList<Integer>(hashMap.values());

        GridView grid = (GridView) view.findViewById(R.id.post_type_grid);
        grid.setAdapter(new GridAdapter(getActivity(), types, icons));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes types directly, because the adapter was given the same
                // list.
                listener.onPostType(types.get(position));
            }
        });

        TextView close = (TextView) view.findViewById(R.id.post_type_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it has left.
        listener = null;
    }

    public interface OnPostTypeListener {
        void onPostType(String post_type);

        void onClose();
    }
}
