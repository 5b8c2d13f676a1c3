/*
 * Shows grouped entries in an ExpandableListView with a check state per child and hands the
 * selection to the host activity. dataHash holds each group's entries, and flagHash holds a
 * matching list of "0" or "1" flags per group. Child taps toggle one flag, and the select-all box
 * sets every flag. Done passes both maps to the host. setData must run before onActivityCreated,
 * and the host activity must implement OnDoneSelectingUsers.
 */
package com.norsavel.firstmyle_lib.designUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.Adapter.ExpandableListAdaptor;
import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListViewFragment extends Fragment{

   HashMap<String, ArrayList<String>> dataHash,flagHash;
   ArrayList<String> keys;
    ExpandableListAdaptor adaptor;
    View view;
    OnDoneSelectingUsers listener;
    ExpandableListView expandableListView;
    Context context;

    /**
     * Takes the maps by reference, so flag changes made here are visible to the caller; keys is a
     * snapshot of the group names, empty when datahash is null.
     */
    public void setData(HashMap<String, ArrayList<String>> datahash,HashMap<String, ArrayList<String>> flaghash, Context context){
        dataHash=datahash;
        this.context=context;
        flagHash=flaghash;
        if(datahash!=null)
        keys =new ArrayList<String>(datahash.keySet());
        else
        keys =new ArrayList<String>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
              System.out.println("oncreate");

                view= inflater.inflate(R.layout.expandablelistview, container,false);

               return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens here, after onCreateView has stored the inflated view.
        if(view!=null){
            System.out.println("inside if");
            expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
            try{
               // Adapter construction errors are printed and not rethrown.
               adaptor = new ExpandableListAdaptor(dataHash,flagHash,context);
            expandableListView.setAdapter(adaptor);}catch (Exception e){
                System.out.println("Error :"+e);
            }

            // access all the controls and register listeners
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    // Group positions are turned into map keys through keys, then the child's flag
                    // flips between "0" and "1" and its checkbox follows.
                    if(flagHash.get(keys.get(groupPosition)).get(childPosition).equals("0")) {
                        flagHash.get(keys.get(groupPosition)).set(childPosition,"1");
                        ((CheckBox)view.findViewById(R.id.checkBox)).setChecked(true);
                    }
                    else{
                        flagHash.get(keys.get(groupPosition)).set(childPosition,"0");
                        ((CheckBox)view.findViewById(R.id.checkBox)).setChecked(false);
                    }

                    // Returning true marks the click as handled.
                    return true;
                }
            });


            CheckBox selectAll=(CheckBox)view.findViewById(R.id.selectall);
            // Checking selects every child and unchecking clears every child.
            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked)
                        changeAllFlagHash("1");
                    else
                        changeAllFlagHash("0");
                }
            });

                TextView donebutton=(TextView)view.findViewById(R.id.donebutton);
                donebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickDone(dataHash,flagHash);
                    }
                });
        }
    }

    /**
     * Writes one flag into every child of every group in keys, then refreshes the adapter; does
     * nothing when no flag map was given.
     */
    private void changeAllFlagHash(String flag){
        if(flagHash!=null){
        for(int j=0;j<keys.size();j++){
        for(int i=0;i<flagHash.get(keys.get(j)).size();i++){
            flagHash.get(keys.get(j)).set(i,flag);
        }
    }
       adaptor.notifyDataSetChanged();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException when the activity does not implement
        // OnDoneSelectingUsers.
        listener = (OnDoneSelectingUsers) activity;
        super.onAttach(activity);
    }

    /**
     * Receives the same data and flag maps this fragment edited, with "1" marking a selected
     * child.
     */
    public interface OnDoneSelectingUsers{
        void onClickDone(HashMap<String, ArrayList<String>> data, HashMap<String, ArrayList<String>> flag);
    }
}
