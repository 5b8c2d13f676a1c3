/*
 * Shows a list of locations that the user can search, switch between followed ones and ones to
 * follow, and follow or unfollow through a text button on each row. The host sets the list,
 * context and profile flag through the setters before the view is created, and onCreateView builds
 * the inner adapter over that same list object. The search box filters that list in place from the
 * adapter's backup copy, and the switch clears it and fetches again with "following" or "follow"
 * and the "Location" type. Tapping a row's button sends a one-item update; a reported success
 * drops the row, and a failure reverts the item's flags.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.model.AuthToken;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabLocationFragment extends Fragment {
    /**
     * The adapter holds this same object, so filter and the switch's clear() calls change what the
     * list shows until a fetch assigns a new list.
     */
    ArrayList<Interest> interests;
    /**
     * Needed before onCreateView: the adapter constructor asks it for the layout inflater, and the
     * unfollow dialog and its Cancel string come from it.
     */
    Context context;
    String type;
    /**
     * Read in onCreateView to hide the switch, its layout and the search box and show msgTab
     * instead.
     */
    boolean fromProfile;

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(String type) {

        this.type = type;
    }

    /**
     * This overload is the only setter for fromProfile, which takes effect only for views created
     * after the call.
     */
    public void setType(String type, boolean fromProfile) {

        this.type = type;
        this.fromProfile = fromProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_location, container, false);
        final ListView listView = (ListView) v.findViewById(R.id.listView);

        // Starts in the unchecked state, so every row's button reads Follow until the switch is
        // turned on.
        final InterestFollowTopicsAdapter adapter = new InterestFollowTopicsAdapter(context, interests, fromProfile);
        listView.setAdapter(adapter);


        final EditText interestSearch = (EditText) v.findViewById(R.id.inputSearch);

        if (interestSearch != null) {
            // Every text change reruns filter with the whole current text against the backup list.
            interestSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    adapter.filter(cs.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }


            });
        }
        if (interestSearch != null) {
            // Emptying the box on focus loss triggers onTextChanged with an empty string, which
            // restores the full backup list.
            interestSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        interestSearch.setText("");

                    }
                }
            });
        }
        // Exceptions during this setup are printed and the view is still returned; the listener
        // bodies run later and are outside this try.
        try {
            final Switch aSwitch = (Switch) v.findViewById(R.id.toggle);

            if (fromProfile) {
                aSwitch.setVisibility(View.GONE);
                v.findViewById(R.id.switchLayout).setVisibility(View.GONE);
                v.findViewById(R.id.msgTab).setVisibility(View.VISIBLE);
                interestSearch.setVisibility(View.GONE);
            }

            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);

            if (aSwitch != null) {
                aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The list is hidden and the spinner shown while the fetch runs; checked
                        // loads followed locations and makes every button read Unfollow.
                        if (isChecked) {
                            listView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // Clears the list object the adapter is showing, so the field must be
                            // non-null when the switch is toggled.
                            interests.clear();
                            RestClient.getRouteService().getInterests("following", "Location", new Callback<InterestTopic>() {

                                @Override
                                public void success(InterestTopic temp_interests, Response response) {
                                    // Locations come from getLocations on the reply; the adapter
                                    // gets this reference and builds a new backup from it.
                                    interests = temp_interests.getLocations();
                                    adapter.setInterests(interests, true);
                                    adapter.notifyDataSetChanged();

                                    listView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    System.out.println(retrofitError);
                                    ShowToast.setText("Could not load locations");
                                    // Failure hands the adapter the list emptied above, so the
                                    // list view comes back empty in this mode.
                                    adapter.setInterests(interests, true);
                                    adapter.notifyDataSetChanged();

                                    listView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            listView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            interests.clear();
                            // The unchecked branch fetches with "follow" and sets the adapter flag
                            // to false, so the buttons read Follow.
                            RestClient.getRouteService().getInterests("follow", "Location", new Callback<InterestTopic>() {
                                @Override
                                public void success(InterestTopic temp_interests, Response response) {
                                    interests = temp_interests.getLocations();
                                    adapter.setInterests(interests, false);
                                    adapter.notifyDataSetChanged();

                                    listView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    System.out.println(retrofitError);
                                    ShowToast.setText("Could not load locations");
                                    adapter.setInterests(interests, false);
                                    adapter.notifyDataSetChanged();

                                    listView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return v;
    }

    /**
     * Views of one row, created anew on each getView call and captured by that row's click
     * listener and update callbacks.
     */
    static class ViewHolder {
        TextView text;
        TextView follow;
        ProgressBar progress;

    }

    /**
     * Adapter for the location rows: shows names and a follow button, filters in place, and sends
     * update requests.
     */
    private class InterestFollowTopicsAdapter extends BaseAdapter {


        private Context context;
        private ArrayList<Interest> interests;
        /**
         * Unfiltered copy of the displayed list, rebuilt by setInterests and shrunk together with
         * it after a successful update.
         */
        private ArrayList<Interest> aux_interests;
        private LayoutInflater inflater;
        /**
         * True while the list holds followed locations, so the button asks to unfollow.
         */
        private boolean isSwitchChecked;
        private boolean fromProfile;

        public InterestFollowTopicsAdapter(Context context,
                                           ArrayList<Interest> interests, boolean fromProfile) {

            this.context = context;
            this.interests = interests;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aux_interests = new ArrayList<Interest>();
            if (interests != null)
                aux_interests.addAll(interests);
            isSwitchChecked = false;
            this.fromProfile = fromProfile;
        }

        /**
         * Replacing the backup here means later searches run over the newly fetched list, not the
         * old one.
         */
        public void setInterests(ArrayList<Interest> interests, boolean isChecked) {
            this.interests = interests;
            aux_interests = new ArrayList<Interest>();
            if (interests != null)
                aux_interests.addAll(interests);
            this.isSwitchChecked = isChecked;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the view can be shown before data arrives.
            if (interests != null)
                return interests.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return interests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The holder is not cached on the row view, so findViewById runs for every row each
            // time it is bound.
            final ViewHolder holder = new ViewHolder();
            View v;

            if (convertView == null) {
                v = inflater.inflate(R.layout.location_follow_list_item, parent, false);
            } else {
                v = convertView;
            }
            holder.text = (TextView) v.findViewById(R.id.text);
            holder.follow = (TextView) v.findViewById(R.id.follow);
            holder.progress = (ProgressBar) v.findViewById(R.id.progress);
            if (interests != null)
                holder.text.setText(interests.get(position).getName());

            // Both branches use the same color; only the label differs between Unfollow and
            // Follow.
            if (isSwitchChecked) {
                holder.follow.setTextColor(Color.parseColor("#FF9800"));
                holder.follow.setText("Unfollow");
                System.out.println("true");
            } else {
                holder.follow.setTextColor(Color.parseColor("#FF9800"));
                holder.follow.setText("Follow");
                System.out.println("false");
            }


            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception in the tap handling is printed and the tap is otherwise
                    // ignored.
                    try {
                        if (interests != null) {
                            // The selected flag flips before the dialog, so Cancel leaves it
                            // flipped.
                            interests.get(position).setSelected(!interests.get(position).isSelected());
                            if (isSwitchChecked) {
                                try {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                    dialog.setMessage("Unfollow " + interests.get(position).getName());
                                    dialog.setPositiveButton("Unfollow", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                            interests.get(position).setFollow(false);
                                            // Passes false, the opposite of the checked mode,
                                            // which the update reads as an unfollow.
                                            updateFollowRemoteCall(!isSwitchChecked, holder, position);
                                        }
                                    });
                                    dialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                                        }
                                    });
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // In the follow mode there is no dialog: the location is marked
                                // followed and the request goes out with true.
                                interests.get(position).setFollow(true);
                                updateFollowRemoteCall(!isSwitchChecked, holder, position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            return v;
        }


        /**
         * Rebuilds the displayed list from the backup by a case-insensitive substring match in the
         * default locale. Example: backup Paris, Parma, Oslo with query "par" leaves Paris and
         * Parma, and an empty query restores all three. An exception, such as a null list or a
         * null name, is printed and notifyDataSetChanged is skipped.
         */
        public void filter(String charText) {

            try {
                charText = charText.toLowerCase(Locale.getDefault());
                if (interests != null)
                    interests.clear();
                if (charText.length() == 0) {
                    interests.addAll(aux_interests);
                } else {
                    for (Interest cuisine : aux_interests) {

                        if (cuisine.getName().toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            interests.add(cuisine);
                        }
                    }
                }
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The parameter hides the field and gives the request's direction, true to follow and
         * false to unfollow; only the tapped location is sent, and the row's spinner shows until
         * the reply.
         */
        public void updateFollowRemoteCall(final boolean isSwitchChecked, final ViewHolder holder, final int position) {

            final ArrayList<Interest> temp_interests = new ArrayList<>();
            temp_interests.add(interests.get(position));
            holder.progress.setVisibility(View.VISIBLE);
            RestClient.getRouteService().updateInterest(temp_interests, new Callback<AuthToken>() {
                @Override
                public void success(AuthToken authtoken, Response response) {
                    System.out.println("Success");
                    holder.progress.setVisibility(View.GONE);
                    // If the reply reports no success, only the spinner is hidden and the flags
                    // set before the call remain.
                    if (authtoken.getSuccess()) {
                        try {
                            // The location leaves the current mode's list in both directions,
                            // since it now belongs to the other mode; remove relies on equals and
                            // does nothing if the item is already gone.
                            Interest removed = temp_interests.get(0);
                            interests.remove(removed);
                            // keep the search backup a separate list so filtering does not wipe it
                            aux_interests.remove(removed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // False means an unfollow was sent from the checked mode, and true means a
                        // follow was sent from the unchecked mode.
                        if (!isSwitchChecked)
                            ShowToast.setText("Successfully unfollowed");
                        else ShowToast.setText("Successfully followed");
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The spinner is hidden and the flags set before the call are put back.
                    holder.progress.setVisibility(View.GONE);
                    Interest failed = temp_interests.get(0);
                    // Undoes the tap: follow goes back to the opposite of the request, and the
                    // selection flip is reversed.
                    failed.setFollow(!isSwitchChecked);
                    failed.setSelected(!failed.isSelected());
                    ShowToast.setText("Could not update location");
                }
            });
        }
    }
}
