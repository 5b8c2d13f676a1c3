/*
 * Shows a grid of interest categories that the user can search, switch between a followed list and
 * a list to follow, and tap to follow or unfollow. The host sets the list, context and profile
 * flag through the setters before the view is created, and onCreateView then builds the inner
 * adapter over that same list. Typing filters the list in place from the adapter's backup copy.
 * Toggling the switch clears the list and fetches it again with "following" or "follow" from the
 * route service. A tap sends a one-item update request; the adapter drops the item on a reported
 * success and reverts its flags on failure.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.GridView;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.AuthToken;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabFragment extends Fragment {
    /**
     * The adapter constructor stores this same list object, not a copy, so filtering and the
     * clear() calls in the switch listener change both until a fetch replaces the reference.
     */
    ArrayList<Interest> interests;
    /**
     * Must be set before onCreateView, because the adapter constructor calls getSystemService on
     * it to get its inflater.
     */
    Context context;
    String type;
    /**
     * When true, onCreateView hides the switch, its layout and the search box and shows the msgTab
     * view; the value is also passed to the adapter.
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
     * Use this overload to set fromProfile; the fragment reads it only when the view is created,
     * so calling it afterwards does not change an existing view.
     */
    public void setType(String type, boolean fromProfile) {

        this.type = type;
        this.fromProfile = fromProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_1, container, false);
        final GridView gridView = (GridView) v.findViewById(R.id.gridView);

        // The adapter starts in the unchecked state with checkmarks hidden, and keeps its own
        // backup copy of the list for the search filter.
        final InterestFollowTopicsAdapter adapter = new InterestFollowTopicsAdapter(context, interests, fromProfile);
        gridView.setAdapter(adapter);

        final EditText interestSearch = (EditText) v.findViewById(R.id.inputSearch);

        if (interestSearch != null) {
            // Each text change reruns filter on the whole current text, not on the change alone.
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
            // Clearing the text on focus loss fires onTextChanged with an empty string, which
            // makes filter put the whole backup list back.
            interestSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        interestSearch.setText("");

                    }
                }
            });
        }
        // Any exception from the lookups and visibility changes below is printed and the view is
        // still returned; the listener bodies run later and are outside this try.
        try {
            final Switch aSwitch = (Switch) v.findViewById(R.id.toggle);

            // In profile mode the switch is hidden, so the user cannot start a new fetch from this
            // view.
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
                        // Checked shows the followed categories with checkmarks, and unchecked
                        // shows the ones still to follow; the grid stays hidden behind the
                        // progress bar until the callback answers.
                        if (isChecked) {
                            gridView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // This empties the list the adapter is showing, since it is the same
                            // object, so the field must be non-null by the time the switch is
                            // used.
                            interests.clear();
                            RestClient.getRouteService().getInterests("following", "InterestCategory", new Callback<InterestTopic>() {

                                @Override
                                public void success(InterestTopic temp_interests, Response response) {
                                    // The field now points at the fetched list, and setInterests
                                    // gives the adapter the same reference plus a fresh backup
                                    // copy and the checked flag.
                                    interests = temp_interests.getInterests();
                                    adapter.setInterests(interests, true);
                                    adapter.notifyDataSetChanged();

                                    gridView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    System.out.println(retrofitError);
                                    ShowToast.setText("Could not load interests");
                                    // On failure the adapter gets the list cleared above, so the
                                    // grid reappears empty but in the checked mode.
                                    adapter.setInterests(interests, true);
                                    adapter.notifyDataSetChanged();

                                    gridView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            gridView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            interests.clear();
                            // Same flow with "follow", and the adapter flag is set to false so
                            // checkmarks stay hidden.
                            RestClient.getRouteService().getInterests("follow", "InterestCategory", new Callback<InterestTopic>() {
                                @Override
                                public void success(InterestTopic temp_interests, Response response) {
                                    interests = temp_interests.getInterests();
                                    adapter.setInterests(interests, false);
                                    adapter.notifyDataSetChanged();

                                    gridView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    System.out.println(retrofitError);
                                    ShowToast.setText("Could not load interests");
                                    adapter.setInterests(interests, false);
                                    adapter.notifyDataSetChanged();

                                    gridView.setVisibility(View.VISIBLE);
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
     * Views of one grid cell; getView builds a new holder on each call, and only that cell's click
     * listener and update request keep it.
     */
    static class ViewHolder {
        TextView text;
        ImageView imageView;
        IconTextView checkMark;
        RelativeLayout interestLayout;
        ProgressBar progress;

    }

    /**
     * Presents the current list, filters it in place, and sends follow or unfollow requests for
     * tapped items.
     */
    private class InterestFollowTopicsAdapter extends BaseAdapter {


        private Context context;
        /**
         * The displayed list, which filter rewrites and a successful update shrinks; aux_interests
         * is the unfiltered backup.
         */
        private ArrayList<Interest> interests;
        private ArrayList<Interest> aux_interests;
        private LayoutInflater inflater;
        /**
         * Mirrors the fragment's switch: true means the list holds followed items, so a tap asks
         * to unfollow.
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
         * Called after each fetch; resetting the backup here means a later search filters the new
         * list, not the one from before the switch.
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
            // Returns 0 while the list is null, so the grid can be shown before any data is set.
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

            // A fresh holder each time rather than one stored on the recycled view, so the views
            // are looked up again on every call.
            final ViewHolder holder = new ViewHolder();
            View v;

            if (convertView == null) {
                v = inflater.inflate(R.layout.interestfollowlistitem, parent, false);
            } else {
                v = convertView;
            }
            holder.text = (TextView) v.findViewById(R.id.listitemtext);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
            holder.checkMark = (IconTextView) v.findViewById(R.id.poke);
            holder.interestLayout = (RelativeLayout) v.findViewById(R.id.interestLayout);
            holder.progress = (ProgressBar) v.findViewById(R.id.progress);
            holder.text.setText(interests.get(position).getName());

            // The checkmark is shown on every cell in checked mode and hidden on every cell in the
            // other mode.
            if (isSwitchChecked) {
                holder.checkMark.setVisibility(View.VISIBLE);
                System.out.println("true");
            } else {
                holder.checkMark.setVisibility(View.GONE);
                System.out.println("false");
            }


            holder.interestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interests != null) {
                        // The selected flag flips on every tap, before the dialog appears, so
                        // choosing Cancel leaves it flipped.
                        interests.get(position).setSelected(!interests.get(position).isSelected());
                        if (isSwitchChecked) {
                            try {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setMessage("Unfollow " + interests.get(position).getName());
                                dialog.setPositiveButton("Unfollow", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        interests.get(position).setFollow(false);
                                        // The argument is the opposite of the mode, so false here,
                                        // which updateFollowRemoteCall reads as an unfollow when
                                        // picking its toast and its rollback value.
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
                            // In the unchecked mode no confirmation is asked: the item is marked
                            // followed at once and the request is sent with true.
                            interests.get(position).setFollow(true);
                            updateFollowRemoteCall(!isSwitchChecked, holder, position);
                        }
                    }
                }
            });
            // Passes the item's image value, this cell's ImageView and the adapter's context to
            // Utils.picasoViewImage.
            Utils.picasoViewImage(interests.get(position).getImage(),holder.imageView,context);

            return v;
        }


        /**
         * Rebuilds the displayed list from the backup: the query is lowercased with the default
         * locale, and items are kept when their lowercased name contains it. Example: backup Food,
         * Seafood, Music and query "FOO" leave Food and Seafood, and an empty query restores all
         * three. Any exception, such as a null list or a null name, is printed and
         * notifyDataSetChanged is skipped.
         */
        public void filter(String charText) {

            try {
                charText = charText.toLowerCase(Locale.getDefault());
                if (interests != null)
                    interests.clear();
                // Empty text means no filter, so every backup item comes back in its original
                // order.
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
         * The isSwitchChecked parameter hides the field and gives the request's direction: true
         * for follow, false for unfollow. The item is sent alone in a one-element list, and the
         * cell's progress bar shows until the callback.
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
                    // A reply whose success flag is false only hides the spinner; the follow and
                    // selected flags set before the call stay as they are.
                    if (authtoken.getSuccess()) {
                        try {
                            // The item leaves the current mode's list in both directions: after an
                            // unfollow it no longer belongs among followed items, and after a
                            // follow it no longer belongs among those to follow. remove uses
                            // equals, so an item that is already gone is left alone.
                            Interest removed = temp_interests.get(0);
                            interests.remove(removed);
                            // keep the search backup a separate list so filtering does not wipe it
                            aux_interests.remove(removed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: in checked mode the tap passes false, giving "Successfully
                        // unfollowed"; in unchecked mode it passes true, giving "Successfully
                        // followed".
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
                    // The follow flag goes back to the opposite of the request, so true after a
                    // failed unfollow, and the tap's selection flip is undone.
                    failed.setFollow(!isSwitchChecked);
                    failed.setSelected(!failed.isSelected());
                    ShowToast.setText("Could not update interest");
                }
            });
        }
    }
}
