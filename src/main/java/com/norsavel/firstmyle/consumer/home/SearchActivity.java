/*
 * Shows search results passed in as JSON in the "FEED" extra and switches between their business
 * and conversation lists with a spinner. The "QUERY" and "TYPE" extras fill the search field and
 * pick the first spinner entry. Each selection rewrites the hint and refills the shared item list,
 * then notifies the adapter.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.SearchAdapter;
import com.norsavel.firstmyle.consumer.model.SearchResult;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;

import java.util.ArrayList;

/**
 * Search Results receiver screen.
 */
public class SearchActivity extends Activity {

    private SearchAdapter sAdapter;

    private Spinner spinner;
    private String type;

    /**
     * Built once and handed to SearchAdapter, then cleared and refilled in place on each spinner
     * change.
     */
    private ArrayList<SearchResultItem> item = new ArrayList<SearchResultItem>();

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);

        setContentView(R.layout.search_layout);
        String query = getIntent().getStringExtra("QUERY");
        type = getIntent().getStringExtra("TYPE");
        String feed = getIntent().getStringExtra("FEED");

        // The parsed result is final so the spinner listener can read it each time the selection
        // changes.
        final SearchResult searchResult = new Gson().fromJson(feed,SearchResult.class);

        spinner = (Spinner)findViewById(R.id.spinner);

        final EditText search = (EditText)findViewById(R.id.search);
        ListView listView = (ListView)findViewById(R.id.listview);

        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.clearFocus();
        search.setText(query);
        search.setHint("Search " + type);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search_array,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection text replaces type. Choosing "Conversation", for example, sets the
                // hint to "Search Conversation" and fills the list from getConversation().
                type = parent.getItemAtPosition(position).toString();
                search.setHint("Search " + type);
                item.clear();
                // Any label other than "Business" loads the conversation results.
                if ("Business".equals(type)) {
                    item.addAll(searchResult.getBusiness());
                } else {
                    item.addAll(searchResult.getConversation());
                }
                // This dereferences sAdapter, which is assigned only after the switch below, so
                // the selection event has to arrive after onCreate has finished.
                sAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The "TYPE" extra must be present, because a switch on a null String throws a
        // NullPointerException. Positions 0 and 1 are used for Business and Conversation, and any
        // other value falls back to position 0.
        switch (type) {
            case "Business": spinner.setSelection(0);
                break;
            case "Conversation": spinner.setSelection(1);
                break;
            default: spinner.setSelection(0);
                break;
        }

        sAdapter = new SearchAdapter(this,item);
        listView.setAdapter(sAdapter);
    }
}
