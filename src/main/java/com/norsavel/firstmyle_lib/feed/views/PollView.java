/*
 * Renders a feed post's poll as a card with the publisher, the question and the options, lets the
 * current user answer once, and then swaps in a results list. initialize picks the answer mode
 * from the poll type, the survey type and the number of correct options: either a tap-then-confirm
 * single-answer list or a toggle list with a SUBMIT footer. Users already in answered_by go
 * straight to the results. Both modes record choices in dataFlags, one 0/1 entry per option.
 * Submission runs answerSubmitBoolean's slide-in overlay, then the server call, then (for
 * In/Correct polls) a CORRECT/INCORRECT animation, and finally setListSecondview, with
 * submitPending guarding the chain against repeated submissions.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.adapter.PollOptionsListAdapter;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Poll;
import com.norsavel.firstmyle_lib.feed.model.PollOptions;
import com.norsavel.firstmyle_lib.model.UpdatePoll;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;
import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PollView extends PostView {
    View rowView;
    LinearLayout correctnessLayout;
    TextView question;
    ListView pollOptions;
    PollOptionsListAdapter adapter;
    Context context;
    FeedPost sPost;
    ImageView publisherImage;
    TextView publisherName;
    Poll poll;
    /**
     * Row id of the option currently turned into the Submit button in single-answer mode; -1 means
     * none is selected yet. The id is used directly as an index into the poll's options.
     */
    long item_id_for_boolean_type = -1;
    /**
     * Row view of that selected option, kept so it can be restored when another option is tapped.
     */
    View previous_view_for_boolean_type = null;
    private ProgressDialog progressDialog;
    /**
     * Number of users who have answered, taken from answered_by and raised by one after a
     * successful submission; every adapter built here receives it.
     */
    int answerBy = 0;
    /**
     * One 0/1 flag per option, in the same order as poll.getOptions(); filled with zeros only for
     * a user who has not answered yet, so it stays empty on the results-only path.
     */
    ArrayList<Integer> dataFlags = new ArrayList<>();
    private View submitView;
    /**
     * Flag stored at submission time and replayed when the results list is shown; a value of 1
     * removes the SUBMIT footer.
     */
    private int submitViewFlag = 0;
    /**
     * Set when a submission starts and cleared only on failure, so after a successful answer
     * further taps cannot submit again.
     */
    private boolean submitPending = false;
    private int MULTIPLE = 0;
    private int SINGLE = 1;
    /**
     * Which In/Correct mode is active, MULTIPLE or SINGLE; stays -1 for survey polls, whose
     * success path does not read it.
     */
    private int WHICH_ONE = -1;
    /**
     * Whether the option confirmed in single-answer In/Correct mode has correctness 1; read by the
     * success callback to choose the verdict.
     */
    private Boolean booleanResponse = false;
    PostView.ActionClickListener listener;

    /**
     * Slide distance for the overlay animations; the constructor replaces it with the stored
     * display width before initialize uses it.
     */
    int width = 400;

    public PollView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        this.sPost = sPost;
        this.listener = listener;
        width = LibSharedPref.getIntValue("DisplayWidth");
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.poll_summary_layout, null);
        setLatestCommentView(rowView);
        if (sPost != null) {
            poll = sPost.getPoll();
            // With a null or empty answered_by list, answerBy stays 0.
            if (poll != null && poll.getAnswered_by() != null && !poll.getAnswered_by().isEmpty()) {
                answerBy = poll.getAnswered_by().size();
            }
        }
        View header = rowView.findViewById(R.id.header);
        if (header != null) {
            header.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

        }
        if (rowView != null) {
            publisherImage = (ImageView) rowView.findViewById(R.id.publisher_image);
            publisherName = (TextView) rowView.findViewById(R.id.publisher_name);
            question = (TextView) rowView.findViewById(R.id.question);
            pollOptions = (ListView) rowView.findViewById(R.id.polloptions);
            if (sPost != null && sPost.getPublisher() != null) {
                AppUtils.setTextView(publisherName, sPost.getPublisher().getName());
                AppUtils.picasoView(sPost.getPublisher().getImage(), publisherImage, context, 250);
            }
            if (poll != null) {
                AppUtils.setTextView(question, poll.getTitle() + "?");
            }

            // Setting rowView to null here and in the branches below keeps the card from being
            // added, so nothing is shown for a missing poll, a poll with no options, an unknown
            // poll type or an In/Correct poll with no correct option.
            if (poll == null) {
                rowView = null;
            } else if (!isAlreadyAnswered(poll.getAnswered_by(), LibSharedPref.getStringValue("POLL_ID"))) {
                if (poll.getOptions() != null && !poll.getOptions().isEmpty()) {
                    int i, size, count = 0;
                    size = poll.getOptions().size();
                    // Builds the zeroed selection flags and counts correct options in one pass;
                    // e.g. correctness [1,0,1] gives dataFlags [0,0,0] and count 2, which selects
                    // the multi-select In/Correct mode.
                    for (i = 0; i < size; i++) {
                        dataFlags.add(0);
                        if (poll.getOptions().get(i).getCorrectness() == 1) {
                            count++;
                        }
                    }
                    if ("In/Correct".equals(poll.getPoll_type())) {
                        if (count == 1) {
                            booleanTypePoll();
                            WHICH_ONE = SINGLE;
                        }else if(count > 1){
                            multipleTypePoll(1);
                            WHICH_ONE = MULTIPLE;
                        }else{
                            rowView = null;
                        }
                    } else if ("Survey".equals(poll.getPoll_type())) {
                        // Surveys with any other or a missing survey type fall back to
                        // single-answer mode.
                        if (poll != null && poll.getSurvey_type() != null && "Single Select".equals(poll.getSurvey_type())) {
                            booleanTypePoll();
                        } else if (poll != null && poll.getSurvey_type() != null && "Multiple Select".equals(poll.getSurvey_type())) {
                            multipleTypePoll(0);
                        } else if (poll != null) {
                            booleanTypePoll();
                        }
                    } else {
                        rowView = null;
                    }
                } else {
                    rowView = null;
                }
            } else {
                // Already answered: dataFlags is empty here, so updateOptions adds no votes and
                // the list just shows the stored results.
                setListSecondview(pollOptions, 0);
            }
        }
        if (rowView != null) {
            initFooterAction(rowView);
            addView(rowView);
        }
    }

    /**
     * Returns true only when id is non-empty and appears in answeredBy; a null or empty list, or a
     * null or empty id, yields false, which lets the user answer.
     */
    private Boolean isAlreadyAnswered(ArrayList<String> answeredBy, String id) {
        if (answeredBy != null && !answeredBy.isEmpty() && id != null && !id.equals("")) {
            for (int i = 0; i < answeredBy.size(); i++) {
                if (answeredBy.get(i).equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-answer mode: the first tap turns an option into a Submit button, a second tap on the
     * same option confirms it, and a tap on another option moves the Submit button there. The
     * overlay gets the list's measured layout params so it can cover the list.
     */
    private void booleanTypePoll() {
        correctnessLayout = (LinearLayout) rowView.findViewById(R.id.correctnesslayout);
        if (correctnessLayout != null) {
            correctnessLayout.setVisibility(View.GONE);
        }
        pollOptions = (ListView) rowView.findViewById(R.id.polloptions);
        adapter = new PollOptionsListAdapter(context, poll.getOptions(), R.layout.single_row_options, width, answerBy);
        pollOptions.setAdapter(adapter);
        PollView.setListViewHeightBasedOnItems(pollOptions, correctnessLayout);

        pollOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView item = (TextView) view.findViewById(R.id.item);

                if (item != null) {

                    if (item_id_for_boolean_type == -1) {
                        previous_view_for_boolean_type = view;
                        item_id_for_boolean_type = id;
                        changeItemToSubmit(view);
                    } else {
                        if (item_id_for_boolean_type == id) {
                            // Survey single-select answers have no right or wrong, so
                            // booleanResponse is cleared; for In/Correct polls the option's
                            // correctness decides it. Both paths mark only the confirmed position
                            // and pass flag 1.
                            if ("Single Select".equals(poll.getSurvey_type())) {
                                if (dataFlags != null && !dataFlags.isEmpty()) {
                                    dataFlags.set(position, 1);
                                    booleanResponse = false;
                                    answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                                }
                            } else {
                                if (poll.getOptions().get((int) id).getCorrectness() == 1) {
                                    if (dataFlags != null && !dataFlags.isEmpty()) {
                                        dataFlags.set(position, 1);
                                        answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                                        // Setting booleanResponse after the call still works,
                                        // because it is only read in the server callback, which
                                        // runs after the overlay animation and the request.
                                        booleanResponse = true;
                                    }
                                } else {
                                    if (dataFlags != null && !dataFlags.isEmpty()) {
                                        dataFlags.set(position, 1);
                                        booleanResponse = false;
                                        answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                                    }
                                }
                            }
                        } else {
                            // The old view is restored before item_id_for_boolean_type is
                            // overwritten, since changeItemToNormal reads that id to put back the
                            // option text.
                            View child = previous_view_for_boolean_type;
                            changeItemToNormal(child);
                            Collections.fill(dataFlags, 0);
                            previous_view_for_boolean_type = view;
                            item_id_for_boolean_type = id;
                            changeItemToSubmit(view);
                        }
                    }
                }
            }
        });

    }

    /**
     * Multi-answer mode: each tap toggles an option's flag and colours, and the SUBMIT footer
     * sends all flags once at least one is set, passing flag 1 so the footer is removed when
     * results are shown.
     */
    private void multipleTypePoll(int flag) {
        correctnessLayout = (LinearLayout) rowView.findViewById(R.id.correctnesslayout);
        if (correctnessLayout != null) {
            correctnessLayout.setVisibility(View.GONE);
        }
        submitView = View.inflate(context, R.layout.single_row_options, null);
        TextView submitButton = (TextView) submitView.findViewById(R.id.item);
        if (submitButton != null) {
            submitButton.setText("SUBMIT");
            submitButton.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
            submitButton.setTextColor(context.getResources().getColor(R.color.white));
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDataFlags(dataFlags)) {
                        answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                    } else {
                        Toast.makeText(context, "Choose Atleast One Option", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        pollOptions = (ListView) rowView.findViewById(R.id.polloptions);
        adapter = new PollOptionsListAdapter(context, poll.getOptions(), R.layout.single_row_options, width, answerBy);
        // The footer is added before setAdapter, which older ListView versions require; the height
        // pass below then also measures the footer through the wrapped adapter.
        pollOptions.addFooterView(submitView);
        pollOptions.setAdapter(adapter);
        PollView.setListViewHeightBasedOnItems(pollOptions, correctnessLayout);

        pollOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView item = (TextView) view.findViewById(R.id.item);

                if (item != null) {
                    animateRotateX(item);
                }
                // Toggles the flag: 0 becomes 1 with the highlight colours, and 1 goes back to 0
                // with the normal colours. position is used as the flag index, matching the option
                // order.
                if (item != null && dataFlags.get(position) == 0) {
                    dataFlags.set(position, 1);
                    item.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
                    item.setTextColor(context.getResources().getColor(R.color.white));

                } else if (item != null) {
                    dataFlags.set(position, 0);
                    item.setBackgroundColor(context.getResources().getColor(R.color.ui_cont_dark_gray));
                    item.setTextColor(context.getResources().getColor(R.color.option_textColor));
                }
            }
        });

    }

    /**
     * True only when both lists have the same non-zero length and every selection flag equals that
     * option's correctness, so the user must pick all correct options and no wrong one; e.g.
     * correctness [1,0,1] with flags [1,0,1] is correct, while [1,0,0] or [1,1,1] is not.
     */
    private Boolean getCorrectnessMultipleSelect(ArrayList<Integer> dataFlags, ArrayList<PollOptions> options) {
        if (dataFlags != null && !dataFlags.isEmpty() && options != null && !options.isEmpty() && options.size() == dataFlags.size()) {
            int i, size;
            size = dataFlags.size();
            for (i = 0; i < size; i++) {
                if (options.get(i).getCorrectness() != dataFlags.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True as soon as any option is flagged 1; null or all-zero flags give false, which blocks the
     * multi-select submit.
     */
    private Boolean checkDataFlags(ArrayList<Integer> dataFlags) {
        if (dataFlags != null) {
            for (int i = 0; i < dataFlags.size(); i++) {
                if (dataFlags.get(i) == 1) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Flips the view once around its horizontal axis over 500 ms, slowing toward the end; used as
     * tap feedback.
     */
    private void animateRotateX(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,
                "rotationX",
                new float[]{0, 360});
        animatorX.setDuration(500);
        animatorX.setInterpolator(new DecelerateInterpolator());
        animatorX.start();
    }

    /**
     * Restores the option text from the options list at item_id_for_boolean_type, so it must run
     * while that field still holds this view's id.
     */
    private void changeItemToNormal(View view) {
        TextView item = (TextView) view.findViewById(R.id.item);
        if (item != null) {
            AppUtils.setTextView(item, poll.getOptions().get((int) item_id_for_boolean_type)
                    .getOption());
            item.setBackgroundColor(context.getResources().getColor(R.color.ui_cont_dark_gray));
            item.setTextColor(context.getResources().getColor(R.color.option_textColor));
        }
    }

    /**
     * Replaces the option text with Submit; changeItemToNormal later puts the text back from the
     * options list.
     */
    private void changeItemToSubmit(View view) {
        TextView item = (TextView) view.findViewById(R.id.item);
        animateRotateX(item);
        item.setText("Submit");
        item.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
        item.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Starts a submission: shows the overlay with the given text and colour, slides it from
     * initialTransition to 0 over 800 ms, and only when the slide ends hands the flags to the
     * server path. The submitPending check drops any call made while a submission is in flight or
     * after one has succeeded.
     */
    public void answerSubmitBoolean(LinearLayout correctnessLayout, int color, String text, int initialTransition, int flag, ArrayList<Integer> dataFlags) {
        if (submitPending) {
            return;
        }
        submitPending = true;
        TextView correctnessText = (TextView) correctnessLayout.findViewById(R.id.correctnesstext);
        AppUtils.setTextView(correctnessText, text);
        correctnessLayout.setBackgroundColor(context.getResources().getColor(color));
        correctnessLayout.setVisibility(View.VISIBLE);

        ObjectAnimator animatorX;
        animatorX = ObjectAnimator.ofFloat(correctnessLayout,
                "translationX",
                new float[]{initialTransition, 0, 0, 0, 0, 0});
        animatorX.setDuration(800);
        animatorX.setInterpolator(new AccelerateInterpolator());
        animatorX.start();
        // Adding the listener after start still works, because onAnimationEnd fires on a later
        // frame.
        animatorX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setListSecondviewAndSendToServer(pollOptions, flag, dataFlags);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Non-null flags go to the server, and the results are shown from the callback; null flags
     * show the results at once.
     */
    public void setListSecondviewAndSendToServer(
            ListView pollOptions, int flag, ArrayList<Integer> dataFlags) {
        if (dataFlags != null) {
            submitAnswertoServer(sPost.getPost_id(), dataFlags, flag);
        } else {
            setListSecondview(pollOptions, flag);
        }
    }

    /**
     * Switches the card to results: votes from dataFlags are added to the option counts, a new
     * adapter with the submitted-row layout replaces the old one, clicks are disabled, and the
     * list is resized. With flag 1 the SUBMIT footer is removed first.
     */
    public void setListSecondview(ListView pollOptions, int flag) {
        ArrayList<PollOptions> updatedOptions = poll.getOptions();
        updatedOptions = updateOptions(updatedOptions, dataFlags);
        adapter = new PollOptionsListAdapter(context,
                updatedOptions, R.layout.single_row_options_submitted, width, answerBy);

        if (flag == 1) {
            pollOptions.removeFooterView(submitView);
        }
        pollOptions.setOnItemClickListener(null);
        pollOptions.setAdapter(adapter);
        PollView.setListViewHeight(pollOptions);
    }

    /**
     * Adds one vote to each flagged option, changing the poll's own option objects in place; e.g.
     * flags [0,1,0] with option_choosed 4 on the second option make it 5. Flags are indexed by
     * option, so dataFlags must not be longer than the options list.
     */
    private ArrayList<PollOptions> updateOptions(
            ArrayList<PollOptions> updatedOptions, ArrayList<Integer> dataFlags) {
        if (dataFlags != null && !dataFlags.isEmpty()) {
            int i;
            for (i = 0; i < dataFlags.size(); i++) {
                if (dataFlags.get(i) == 1) {
                    int temp = updatedOptions.get(i).getOption_choosed();
                    updatedOptions.get(i).setOption_choosed(temp + 1);
                }
            }
        }
        return updatedOptions;
    }

    /**
     * Sizes the list to its full content, then gives the overlay that same layout params object so
     * the overlay matches the list's height.
     */
    public static void setListViewHeightBasedOnItems(
            ListView listView, LinearLayout screen) {
        ViewGroup.LayoutParams params = setListViewHeight(listView);
        if (params != null && screen != null) {
            screen.setLayoutParams(params);
        }
    }

    /**
     * Measures every adapter row and sums their heights plus the dividers between them, then fixes
     * the list to that height so it does not scroll inside the feed; e.g. three 100 px rows with a
     * 2 px divider give 304 px. Returns null and changes nothing when the list has no adapter.
     */
    public static ViewGroup.LayoutParams setListViewHeight(
            ListView listView) {
        ViewGroup.LayoutParams params = null;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
        return params;
    }

    /**
     * Sends the flags and post id to the server asynchronously and stores flag for the result
     * display. With empty flags or no post id, it clears submitPending and reports failure without
     * making a request.
     */
    private void submitAnswertoServer(String postId, final ArrayList<Integer> dataFlags, int flag) {
        if (dataFlags != null && !dataFlags.isEmpty() && postId != null && !postId.equals("")) {
            UpdatePoll updatePoll = new UpdatePoll();
            updatePoll.setDataFlags(dataFlags);
            updatePoll.setPostId(postId);
            submitViewFlag = flag;
            LibRestClient.getRouteService().updatePoll(updatePoll, callback);
        } else {
            submitPending = false;
            Toast.makeText(context, "Submission Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the server reply for every submission from this card.
     */
    private Callback<RetroResponse> callback = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            // Clearing submitPending lets the user try again after a failed request.
            submitPending = false;
            correctnessLayout.setVisibility(View.GONE);
            Toast.makeText(context, "Error : Internet isn't working", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse res, Response response) {
            Toast.makeText(context, "Thankyou for your Submission", Toast.LENGTH_SHORT).show();
            answerBy = answerBy + 1;
            try{
                // If answered_by is null, the resulting exception is caught and printed, so the
                // local record of the answer is skipped but the flow continues.
                poll.getAnswered_by().add(LibSharedPref.getStringValue("POLL_ID"));
            }catch (Exception e){
                System.out.println("Error :" + e);
            }
            // In/Correct polls show a verdict first: multi-select compares all flags with the
            // correct options, and single-answer uses booleanResponse from the tap. Surveys go
            // straight to the results.
            if (poll.getPoll_type().equals("In/Correct")) {
                if (WHICH_ONE == MULTIPLE) {
                    if (getCorrectnessMultipleSelect(dataFlags, poll.getOptions())) {
                        answerSubmitted(correctnessLayout, R.color.new_blue, "CORRECT", -width, 1, dataFlags);
                    } else {
                        answerSubmitted(correctnessLayout, R.color.red, "INCORRECT", width, 1, dataFlags);
                    }
                } else if (WHICH_ONE == SINGLE) {
                    if (booleanResponse) {
                        answerSubmitted(correctnessLayout, R.color.new_blue, "CORRECT", -width, 0, dataFlags);
                    } else {
                        answerSubmitted(correctnessLayout, R.color.red, "INCORRECT", width, 0, dataFlags);
                    }
                }
            } else {
                correctnessLayout.setVisibility(View.GONE);
                setListSecondview(pollOptions, submitViewFlag);
            }
        }
    };

    /**
     * Shows CORRECT or INCORRECT on the overlay, then hides it and shows the results. CORRECT
     * holds the overlay still for 500 ms; any other text shakes it between -30 and 30 px, damping
     * to 0 over 800 ms. The results use submitViewFlag rather than the flag argument.
     */
    public void answerSubmitted(final LinearLayout correctnessLayout, int color, String text, int initialTransition, int flag, final ArrayList<Integer> dataFlags) {
        TextView correctnessText = (TextView) correctnessLayout.findViewById(R.id.correctnesstext);
        AppUtils.setTextView(correctnessText, text);
        correctnessLayout.setBackgroundColor(context.getResources().getColor(color));
        ObjectAnimator animatorX;
        if (text.equals("CORRECT")) {
            animatorX = ObjectAnimator.ofFloat(correctnessLayout,
                    "translationX",
                    new float[]{0, 0, 0, 0, 0, 0});
            animatorX.setDuration(500);
        } else {
            animatorX = ObjectAnimator.ofFloat(correctnessLayout,
                    "translationX",
                    new float[]{-30, 30, -30, 30, -20, 20, -10, 10, 0, 0});
            animatorX.setDuration(800);
            animatorX.setInterpolator(new OvershootInterpolator());
        }
        animatorX.start();
        animatorX.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                correctnessLayout.setVisibility(View.GONE);
                setListSecondview(pollOptions, submitViewFlag);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
}
