/*
 * Builds the event variant of the post form: onActivityCreated sets the feed type to "Event", puts
 * an EventView into the detail ScrollView, then wires the date and time fields and fills them with
 * the current date and time. Clicking a date or time field records in date_type or time_type which
 * field is being edited and opens a picker dialog whose target fragment is this form. The picker
 * writes year, month, day or hour, minute, format back into this form's fields and calls showDate
 * or showTime, which use date_type or time_type to choose the view to update. onQueryReceived
 * feeds business and tag suggestions to the two rich editors.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.views.EventView;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventFragment extends CreatePostFragment {




    @Override
    @SuppressLint("ResourceAsColor")
    public void onActivityCreated(Bundle savedInstanceState) {
        View view = getView();
        // The feed type and detail view are set before the superclass call runs, and the date and
        // time fields are wired only when date_from is non-null after it.
        super.setFeed_type("Event");
        detail_view = new EventView(getActivity().getApplicationContext());
        ScrollView s = (ScrollView) view.findViewById(R.id.detail1);
        s.addView(detail_view);
        super.onActivityCreated(savedInstanceState);
        if (date_from != null) {
            date_from.setOnClickListener(this);
            date_to.setOnClickListener(this);
            event_time.setOnClickListener(this);
            event_ending_time.setOnClickListener(this);

            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            // month keeps Calendar's 0-based value and only the displayed value gets +1, so
            // January is stored as 0 and shown as 1.
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // hour is the 12-hour value, 1–12 (Calendar.HOUR gives 0 for 12). AM_PM is 0 for AM and
            // 1 for PM, the same encoding format uses throughout; 14:05 gives hour 2, format 1.
            hour = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
            minute = c.get(Calendar.MINUTE);
            format = c.get(Calendar.AM_PM);
            // The first call writes into whichever field the current date_type selects (date_from
            // unless it is already "to"); switching date_type to "to" then fills date_to, so both
            // start with today.
            showDate(year, month + 1, day);
            date_type = "to";
            showDate(year, month + 1, day);
            // The same two-step pattern fills event_time and then event_ending_time with the
            // current time; time_type stays "to" until a time field is clicked.
            showTime(hour, minute, format);
            time_type = "to";
            showTime(hour, minute, format);
            // The checkbox only shows a toast reflecting its new state.
            sponsor_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        LibShowToast.setText("checked");
                    } else {
                        LibShowToast.setText("UN checked");
                    }
                }
            });
        }

        loadBusinesses();
        loadTags();
        // The editors get different trigger characters, "@" for content and "#" for tags, and the
        // numbers are passed to setRichEditorStyle unchanged.
        if(edit_content!=null) {
            edit_content = setRichEditorStyle(edit_content, "Content(Tag Business like @Business)", 3, "@");
        }
        if(edit_taggable!=null) {
            edit_taggable = setRichEditorStyle(edit_taggable, "Tags(Mentions Business like #Business)",2,"#");
        }
    }

    /**
     * Each query, whichever editor raised it, is answered in both editors: businesses matching the
     * token go to edit_content under "business-network", tags go to edit_taggable under
     * "taggable-network", and the returned list names both buckets.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        buckets.add("business-network");
        buckets.add("taggable-network");
        List<FmMention> mSuggestions = businesses.getSuggestions(queryToken);
        List<FmTag> mSuggestions1 = tags.getSuggestions(queryToken);
        SuggestionsResult mResult = new SuggestionsResult(queryToken, mSuggestions);
        SuggestionsResult mResult1 = new SuggestionsResult(queryToken, mSuggestions1);
        edit_content.onReceiveSuggestionsResult(mResult, "business-network");
        edit_taggable.onReceiveSuggestionsResult(mResult1, "taggable-network");
        return buckets;
    }


    /**
     * Reads and writes the year/month/day of the form it is shown for, its target fragment.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast relies on setDate having made this form the target; the picker opens on the
            // stored date with the 0-based month DatePickerDialog expects.
            EventFragment form = (EventFragment) getTargetFragment();
            // Use the last selected date as the default date in the picker
            return new DatePickerDialog(getActivity(), this, form.year, form.month, form.day);
        }

        /**
         * The picker reports a 0-based month, stored as is; showDate gets month + 1, and
         * date_type, set by setDate before the dialog opened, decides whether date_from or date_to
         * is updated.
         */
        @Override
        public void onDateSet(DatePicker view, int changed_year, int changed_month, int changed_day) {
            EventFragment form = (EventFragment) getTargetFragment();
            // Do something with the date chosen by the user
            form.year = changed_year;
            form.month = changed_month;
            form.day = changed_day;
            form.showDate(form.year, form.month + 1, form.day);

        }


    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        /**
         * The dialog shows a 24-hour clock, opened at the form's stored 12-hour value and format.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The stored 12-hour value becomes 0–23: hour % 12 turns 12 into 0 and format adds 12
            // for PM, so 12 AM opens at 0, 12 PM at 12 and 2 PM at 14.
            EventFragment form = (EventFragment) getTargetFragment();
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, form.hour % 12 + 12 * form.format, form.minute, true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute_of_hour) {
            EventFragment form = (EventFragment) getTargetFragment();

            // Exactly one of the three branches matches, mapping the 24-hour result back to hour
            // and format: 14 gives 2 PM, 12 gives 12 PM, 0 gives 12 AM, 9 gives 9 AM.
            if (hourOfDay > 12) {
                form.hour = hourOfDay - 12;
                form.format = 1;
            }
            if (hourOfDay == 12) {
                form.hour = 12;
                form.format = 1;
            }
            if (hourOfDay < 12) {
                if (hourOfDay != 0)
                    form.hour = hourOfDay;
                else
                    form.hour = 12;
                form.format = 0;
            }


            form.minute = minute_of_hour;
            form.showTime(form.hour, form.minute, form.format);
        }



    }

    @Override
    public void onClick(View v) {
        // Only the two date fields and the two time fields are routed here; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.date_from || id == R.id.date_to) {
            setDate(v);
        } else if (id == R.id.time || id == R.id.time_to) {
            setTime(v);
        }
    }

    protected void showDate(int year, int month, int day) {
        // date_type "to" updates date_to and any other value date_from; values are joined with
        // slashes in day/month/year order without zero padding.
        if (date_type.equals("to"))
            date_to.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
        else
            date_from.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }

    protected void showTime(int hour, int minute, int format) {
        // The text handed to DateUtils.getTimeStamp is hour:minute then AM or PM, minute unpadded,
        // so hour 2, minute 5, format 1 gives "2:5 PM".
        if (time_type.equals("to"))
            event_ending_time.setText(DateUtils.getTimeStamp(hour + ":" + minute + " " + ((format == 0) ? "AM" : "PM")));
        else
            event_time.setText(DateUtils.getTimeStamp(hour + ":" + minute + " " + ((format == 0) ? "AM" : "PM")));
    }

    public void setDate(View view) {
        // date_type must be set before the dialog shows, because onDateSet reads it to pick the
        // field to update.
        if (view.getId() == R.id.date_from)
            date_type = "from";
        else
            date_type = "to";

        DialogFragment newFragment = new DatePickerFragment();
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    public void setTime(View view) {
        // R.id.time marks the start time; any other view, in practice time_to, marks the ending
        // time.
        if (view.getId() == R.id.time)
            time_type = "from";
        else
            time_type = "to";
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "timePicker");
    }


}
