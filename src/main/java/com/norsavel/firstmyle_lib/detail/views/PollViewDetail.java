/*
 * Shows the poll attached to a feed post, lets the user answer it once, sends the chosen options
 * to the server and then swaps the list for a results layout. initialize reads the poll and checks
 * whether the stored POLL_ID is already in answered_by. If it is, results are shown at once.
 * Otherwise the list is set up for single choice (booleanTypePoll) or multiple choice
 * (multipleTypePoll), with the choices kept in dataFlags. A submit runs answerSubmitBoolean, then
 * setListSecondviewAndSendToServer and submitAnswertoServer, and the Retrofit callback ends in
 * answerSubmitted or setListSecondview.
 */
package com.norsavel.firstmyle_lib.detail.views;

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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PollViewDetail extends DetailView {
    ImageView publisherImage;
    TextView question;
    ListView pollOptions;
    PollOptionsListAdapter adapter;
    Context context;
    View rowView;
    Poll poll;
    LinearLayout correctnessLayout;
    /**
     * Adapter id of the row now showing "Submit" in single-choice mode, or -1 before the first
     * tap. It is also used as an index into poll.getOptions(), so the adapter ids must match
     * option positions.
     */
    long item_id_for_boolean_type = -1;
    /**
     * Row view that currently shows "Submit", kept so the next tap on a different row can restore
     * it.
     */
    View previous_view_for_boolean_type = null;
    /**
     * Display width read from shared preferences. It is the slide-in distance of the correctness
     * banner (-width enters from the left, width from the right) and is also passed to the
     * adapter.
     */
    int width;
    TextView publisherName;
    /**
     * Number of users who answered, seeded from answered_by and raised by one after a successful
     * submit. Each new results adapter receives it.
     */
    int answerBy = 0;
    /**
     * One entry per option, 0 or 1, filled only when the poll is unanswered. The same list is sent
     * to the server and compared against the options' correctness.
     */
    ArrayList<Integer> dataFlags = new ArrayList<>();
    /**
     * Footer row holding the SUBMIT button. It is created only in multiple-choice mode and stays
     * null in single-choice mode, which the failure callback checks.
     */
    private View submitView;
    /**
     * Footer-removal flag saved at submit time so the asynchronous callback can pass it on to
     * setListSecondview.
     */
    private int submitViewFlag = 0;
    FeedPost sPost;
    private ProgressDialog progressDialog;
    ActionClickListener listener;
    private int MULTIPLE = 0;
    private int SINGLE = 1;
    /**
     * Set only for "In/Correct" polls, to SINGLE or MULTIPLE. Surveys leave it at -1, and success
     * uses it to choose how correctness is judged.
     */
    private int WHICH_ONE = -1;
    /**
     * Correctness of the option tapped in single-choice mode. It is read only by the success
     * callback, well after the tap.
     */
    private Boolean booleanResponse = false;
    /**
     * Guards against a second submit while one is in progress. Failure and rejected input reset
     * it; after a success it stays true, so later submits return early.
     */
    private boolean submitting = false;
    /**
     * Handles the updatePoll reply. Retrofit delivers it on the main thread, so the views can be
     * changed directly.
     */
    private Callback<RetroResponse> callback = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            submitting = false;
            // In single-choice mode (no footer) all flags are cleared so a fresh pick starts over.
            // In multiple-choice mode the user's selections are kept for a retry.
            if (submitView == null) {
                for (int i = 0; i < dataFlags.size(); i++) {
                    dataFlags.set(i, 0);
                }
            }
            correctnessLayout.setVisibility(View.GONE);
            Toast.makeText(context, "Error : Internet isn't working", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse res, Response response) {
            Toast.makeText(context, "Thankyou for your Submission", Toast.LENGTH_SHORT).show();
            // Counts this user in the totals, and the results adapter built afterwards receives
            // the new count.
            answerBy = answerBy + 1;
            try {
                // Records this user as an answerer on the in-memory poll. If answered_by is null
                // the add throws, and the error is only printed.
                poll.getAnswered_by().add(LibSharedPref.getStringValue("POLL_ID"));
            } catch (Exception e) {
                System.out.println("Error :" + e);
            }
            if (poll.getPoll_type().equals("In/Correct")) {
                if (WHICH_ONE == MULTIPLE) {
                    // Correct only if the selection matches the correct options exactly; with
                    // correctness [1,0,1], flags [1,0,1] give CORRECT and flags [1,0,0] give
                    // INCORRECT.
                    if (getCorrectnessMultipleSelect(dataFlags, poll.getOptions())) {
                        answerSubmitted(correctnessLayout, R.color.new_blue, "CORRECT", -width, 1, dataFlags);
                    } else {
                        answerSubmitted(correctnessLayout, R.color.red, "INCORRECT", width, 1, dataFlags);
                    }
                } else {
                    if (WHICH_ONE == SINGLE) {
                        if (booleanResponse) {
                            answerSubmitted(correctnessLayout, R.color.new_blue, "CORRECT", -width, 0, dataFlags);
                        } else {
                            answerSubmitted(correctnessLayout, R.color.red, "INCORRECT", width, 0, dataFlags);
                        }
                    }
                }
            } else {
                // Surveys have no right answer, so the waiting banner is hidden and the results
                // are shown at once.
                correctnessLayout.setVisibility(View.GONE);
                setListSecondview(pollOptions, submitViewFlag);
            }
        }
    };

    public PollViewDetail(Context context, FeedPost sPost, ActionClickListener activityListener) {
        super(context, sPost, activityListener);
        this.context = context;
        this.sPost = sPost;
        this.listener = activityListener;
        System.out.println("Here in poll detail view");
        width = 400;
        // Overrides the 400 default with the stored display width.
        width = LibSharedPref.getIntValue("DisplayWidth");
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; it is attached only at the end of initialize, and only if it
        // is still non-null.
        rowView = inflater.inflate(R.layout.poll_detail_layout, null);
        if (sPost != null) {
            poll = sPost.getPoll();
            if (poll != null) {
                if (poll.getAnswered_by() != null && !poll.getAnswered_by().isEmpty()) {
                    // answerBy starts from the server-side list of answerers. It stays 0 when the
                    // list is null or empty.
                    answerBy = poll.getAnswered_by().size();
                }
            }
        }
        //Header consumes clicks so they don't reach the layer below
        View header = rowView.findViewById(R.id.header);
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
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
                // The title is shown with a question mark appended.
                AppUtils.setTextView(question, poll.getTitle() + "?");
            }

            if (poll == null) {
                rowView = null;
            } else if (!isAlreadyAnswered(poll.getAnswered_by(), LibSharedPref.getStringValue("POLL_ID"))) {
                if (poll.getOptions() != null && !poll.getOptions().isEmpty()) {
                    int count = 0;
                    for (int i = 0, j = poll.getOptions().size(); i < j; i++) {
                        dataFlags.add(0);
                        if (poll.getOptions().get(i).getCorrectness() == 1) {
                            count++;
                        }
                    }
                    // count is the number of options marked correct. For "In/Correct", exactly one
                    // gives single choice, more than one gives a multiple-choice list with a
                    // submit footer, and none leaves the view empty.
                    if ("In/Correct".equals(poll.getPoll_type())) {
                        if (count == 1) {
                            booleanTypePoll();
                            WHICH_ONE = SINGLE;
                        }else if(count > 1){
                            multipleTypePoll(1);
                            WHICH_ONE = MULTIPLE;
                        } else{
                            rowView = null;
                        }
                    } else if ("Survey".equals(poll.getPoll_type())) {
                        // For a survey, "Single Select" uses single choice and "Multiple Select"
                        // uses multiple choice. Any other or missing survey type falls back to
                        // single choice.
                        if (poll != null && poll.getSurvey_type() != null && "Single Select".equals(poll.getSurvey_type())) {
                            booleanTypePoll();
                        } else {
                            if (poll != null && poll.getSurvey_type() != null && "Multiple Select".equals(poll.getSurvey_type())) {
                                multipleTypePoll(0);
                            }else{
                                if(poll != null){
                                    booleanTypePoll();
                                }
                            }

                        }
                    }else{
                        rowView = null;
                    }
                } else {
                    rowView = null;
                }

            } else {
                //Already answered
                setListSecondview(pollOptions, 0);
            }
        }


        // rowView is null when there was no poll, no options, no correct option, or an unknown poll
        // type. The view then stays empty.
        if (rowView != null) {
            addView(rowView);
        }

    }

    /**
     * Linear scan for the user's id. A null or empty list, or a null or empty id, counts as not
     * answered.
     */
    private Boolean isAlreadyAnswered(ArrayList<String> answeredBy, String id) {
        if (answeredBy != null && !answeredBy.isEmpty()) {
            if (id != null && !id.equals("")) {
                for (int i = 0; i < answeredBy.size(); i++) {
                    if (answeredBy.get(i).equals(id)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    //Survey single  and incorrect/correct with one option
    private void booleanTypePoll() {
        // Single choice needs two taps: the first turns a row into "Submit" and the second tap on
        // that same row submits it. The banner is hidden until a submit.
        correctnessLayout = (LinearLayout) rowView.findViewById(R.id.correctnesslayout);
        if (correctnessLayout != null) {
            correctnessLayout.setVisibility(View.GONE);
        }
        pollOptions = (ListView) rowView.findViewById(R.id.polloptions);
        adapter = new PollOptionsListAdapter(context, poll.getOptions(), R.layout.single_row_options, width, answerBy);
        pollOptions.setAdapter(adapter);
        // The list is sized to its content, and the banner is given the same layout params so it
        // matches the list's height.
        setListViewHeightBasedOnItems(pollOptions, correctnessLayout);
        pollOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Parent is the listview
                //single_row_options is the layout of rows
                TextView item = (TextView) view.findViewById(R.id.item);
                if (item != null) {
                    if (item_id_for_boolean_type == -1) {
                        // First tap: the tapped row becomes the pending submit.
                        previous_view_for_boolean_type = view;
                        item_id_for_boolean_type = id;
                        changeItemToSubmit(view);
                    } else if (item_id_for_boolean_type == id) {
                        //Can be a any option, so no problem!
                        if ("Single Select".equals(poll.getSurvey_type())) {
                            // For a single-select survey any option is valid, so correctness is
                            // not checked.
                            if (dataFlags != null && !dataFlags.isEmpty()) {
                                dataFlags.set(position, 1);
                                booleanResponse = false;
                                answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                            }
                        } else {
                            // The adapter id is used as the option index, so this reads the
                            // correctness of the tapped option.
                            if (poll.getOptions().get((int) id).getCorrectness() == 1) {
                                if (dataFlags != null && !dataFlags.isEmpty()) {
                                    dataFlags.set(position, 1);
                                    answerSubmitBoolean(correctnessLayout, R.color.new_blue, "WAIT", -width, 1, dataFlags);
                                    // Set after the animation starts, but it is still in time,
                                    // because the callback that reads it runs only after the
                                    // animation and the network call.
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
                        // A different row was tapped: the old row gets its option text back before
                        // item_id_for_boolean_type changes, because changeItemToNormal reads that
                        // id to find the text.
                        View child = previous_view_for_boolean_type;
                        changeItemToNormal(child);
                        previous_view_for_boolean_type = view;
                        item_id_for_boolean_type = id;
                        changeItemToSubmit(view);
                    }
                }
            }
        });
    }

    //Survey multiple select OR correct/incorrect( with more than one option correct)
    private void multipleTypePoll(int flag) {
        // Multiple choice: each tap toggles one option, and a footer SUBMIT button sends them. The
        // flag argument is not read in the body.
        correctnessLayout = (LinearLayout) rowView.findViewById(R.id.correctnesslayout);
        if (correctnessLayout != null) {
            correctnessLayout.setVisibility(View.GONE);
        }
        // The footer reuses the option row layout so the button looks like one more option.
        submitView = View.inflate(context, R.layout.single_row_options, null);
        TextView submitButton = (TextView) submitView.findViewById(R.id.item);
        if (submitButton != null) {
            submitButton.setText("SUBMIT");
            submitButton.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
            submitButton.setTextColor(context.getResources().getColor(R.color.white));
            //When the submit button click : at least one option must be selected
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting needs at least one flag set to 1.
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
        // The footer is added before setAdapter, which older ListView versions require.
        pollOptions.addFooterView(submitView);
        pollOptions.setAdapter(adapter);
        setListViewHeightBasedOnItems(pollOptions, correctnessLayout);
        pollOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView item = (TextView) view.findViewById(R.id.item);
                if (item != null) {
                    animateRotateX(item);
                }
                // Position indexes dataFlags directly, since the list has no header rows. A 0 flag
                // becomes selected (blue), otherwise it is deselected (gray).
                if (item != null && dataFlags.get(position) == 0) {
                    //Selected and not answered
                    dataFlags.set(position, 1);
                    item.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
                    item.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    if (item != null) {
                        dataFlags.set(position, 0);
                        item.setBackgroundColor(context.getResources().getColor(R.color.ui_cont_dark_gray));
                        item.setTextColor(context.getResources().getColor(R.color.option_textColor));
                    }

                }
            }
        });
    }

    /**
     * False for null, empty or mismatched lists; otherwise true only if each flag equals the
     * matching option's correctness value.
     */
    private Boolean getCorrectnessMultipleSelect(ArrayList<Integer> dataFlags, ArrayList<PollOptions> options) {
        if (dataFlags != null && !dataFlags.isEmpty() && options != null && !options.isEmpty()) {
            if (options.size() == dataFlags.size()) {
                for (int i = 0, z = dataFlags.size(); i < z; i++) {
                    if (options.get(i).getCorrectness() != dataFlags.get(i)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * True as soon as any entry is 1; null or all zeros give false.
     */
    private Boolean checkDataFlags(ArrayList<Integer> dataFlags) {
        if (dataFlags != null) {
            for (int i = 0; i < dataFlags.size(); i++) {
                if (dataFlags.get(i) == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Full 360-degree flip about the X axis over 500 ms, so the row ends facing the same way as
     * before.
     */
    private void animateRotateX(View view) {
        //Animation for submit view(clicked)
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "rotationX", 0, 360);
        animatorX.setDuration(500);
        animatorX.setInterpolator(new DecelerateInterpolator());
        animatorX.start();
    }

    /**
     * Restores the option text of the row recorded in item_id_for_boolean_type and its unselected
     * colors.
     */
    private void changeItemToNormal(View view) {
        TextView item = (TextView) view.findViewById(R.id.item);
        if (item != null) {
            AppUtils.setTextView(item, poll.getOptions().get((int) item_id_for_boolean_type).getOption());
            item.setBackgroundColor(context.getResources().getColor(R.color.ui_cont_dark_gray));
            item.setTextColor(context.getResources().getColor(R.color.option_textColor));
        }
    }

    /**
     * Assumes the row has an item TextView; the only caller checks this before calling.
     */
    private void changeItemToSubmit(View view) {
        TextView item = (TextView) view.findViewById(R.id.item);
        animateRotateX(item);
        item.setText("Submit");
        item.setBackgroundColor(context.getResources().getColor(R.color.new_blue));
        item.setTextColor(context.getResources().getColor(R.color.white));

    }

    /**
     * Slides the banner in with the given text and color, and starts the server submit only when
     * the slide ends. The submitting guard makes repeated taps during this time return early.
     */
    public void answerSubmitBoolean(LinearLayout correctnessLayout, int color, String text, int initialTransition, int flag, ArrayList<Integer> dataFlags) {
        //Animation for bottom layer(right or wrong)
        if (submitting) {
            return;
        }
        submitting = true;
        TextView correctnessText = (TextView) correctnessLayout.findViewById(R.id.correctnesstext);
        AppUtils.setTextView(correctnessText, text);
        correctnessLayout.setBackgroundColor(context.getResources().getColor(color));
        correctnessLayout.setVisibility(View.VISIBLE);
        // Six values give five equal intervals: the move from initialTransition to 0 covers the
        // first fifth of the interpolated fraction, and the zeros hold the banner still. With the
        // t² accelerate curve the move ends near 0.447 × 800 ≈ 358 ms, and the rest is a pause
        // before submission.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(correctnessLayout, "translationX", initialTransition, 0, 0, 0, 0, 0);
        animatorX.setDuration(800);
        animatorX.setInterpolator(new AccelerateInterpolator());
        animatorX.start();
        // The listener is added just after start. That still works because onAnimationEnd fires
        // later on the same thread.
        animatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setListSecondviewAndSendToServer(pollOptions, flag, dataFlags);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Every caller in this class passes a non-null list, so this goes to the server. With null it
     * would show the results directly, without a request.
     */
    public void setListSecondviewAndSendToServer(ListView pollOptions, int flag, ArrayList<Integer> dataFlags) {
        //Flag tells whether the submit footer has to be removed
        //Here the clicked data need to send to server first!
        //Update the dataflag to server!
        if (dataFlags != null) {
            // The results view is shown later by the callback, not here.
            submitAnswertoServer(sPost.getPost_id(), dataFlags, flag);
        } else {
            setListSecondview(pollOptions, flag);
        }


    }

    public void setListSecondview(ListView pollOptions, int flag) {
        // The counts are raised on the poll's own option objects, so each call adds the current
        // selections again.
        ArrayList<PollOptions> updatedOptions = poll.getOptions();
        //Update
        updatedOptions = updateOptions(updatedOptions, dataFlags);
        adapter = new PollOptionsListAdapter(context, updatedOptions, R.layout.single_row_options_submitted, width, answerBy);
        // Flag 1 removes the SUBMIT footer, so the results list shows only options.
        if (flag == 1) {
            pollOptions.removeFooterView(submitView);
        }
        // Clearing the listener stops further taps from changing flags after submission.
        pollOptions.setOnItemClickListener(null);
        pollOptions.setAdapter(adapter);
        setListViewHeight(pollOptions);
    }

    /**
     * Adds one to option_choosed for each selected option so the results include this user's vote,
     * e.g. flags [0,1,0] raise only the second option's count.
     */
    private ArrayList<PollOptions> updateOptions(ArrayList<PollOptions> updatedOptions, ArrayList<Integer> dataFlags) {

        if (dataFlags != null && !dataFlags.isEmpty()) {
            for (int i = 0; i < dataFlags.size(); i++) {
                if (dataFlags.get(i) == 1) {
                    //update the choosen  count
                    int temp = updatedOptions.get(i).getOption_choosed();
                    updatedOptions.get(i).setOption_choosed(temp + 1);

                }
            }
        }
        return updatedOptions;
    }


    /**
     * After this call the list and the banner layout share one params object, so later height
     * changes through setListViewHeight change the banner's params too.
     */
    public static void setListViewHeightBasedOnItems(ListView listView, LinearLayout screen) {

        ViewGroup.LayoutParams params = setListViewHeight(listView);
        if (params != null) {
            if (screen != null) {
                screen.setLayoutParams(params);
            }

        }
    }


    /**
     * Gives the list its full content height so it does not scroll inside the outer layout. With
     * no adapter it returns null and changes nothing.
     */
    public static ViewGroup.LayoutParams setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        ViewGroup.LayoutParams params = null;
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                // With a footer, the adapter count includes the footer row.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // There is one divider between each pair of rows; for example, 3 rows of 120 px with a
            // 2 px divider give 360 + 4 = 364 px.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }

        return params;
    }


    /**
     * Sends the flags and post id as an UpdatePoll. Empty flags or a missing post id reset
     * submitting and show a failure toast without a request.
     */
    private void submitAnswertoServer(String postId, ArrayList<Integer> dataFlags, int flag) {
        if (dataFlags != null) {
            if (!dataFlags.isEmpty()) {
                if (postId != null && !postId.equals("")) {
                    UpdatePoll updatePoll = new UpdatePoll();
                    updatePoll.setDataFlags(dataFlags);
                    updatePoll.setPostId(postId);
                    // Saved for the callback, which needs to know whether to remove the footer.
                    submitViewFlag = flag;
                    LibRestClient.getRouteService().updatePoll(updatePoll, callback);

                } else {
                    submitting = false;
                    Toast.makeText(context, "Submission Failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                submitting = false;
                Toast.makeText(context, "Submission Failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            submitting = false;
            Toast.makeText(context, "Submission Failed", Toast.LENGTH_SHORT).show();
        }
    }

    //Shows whether the answer was correct, then the submitted options
    public void answerSubmitted(LinearLayout correctnessLayout, int color, String text, int initialTransition, int flag, ArrayList<Integer> dataFlags) {

        // The banner is already visible from the WAIT step; here only its text and color change
        // before the animation.
        TextView correctnessText = (TextView) correctnessLayout.findViewById(R.id.correctnesstext);
        AppUtils.setTextView(correctnessText, text);
        correctnessLayout.setBackgroundColor(context.getResources().getColor(color));
        ObjectAnimator animatorX;
        // For CORRECT, all values are zero, so the banner holds still for 500 ms.
        if (text.equals("CORRECT")) {
            animatorX = ObjectAnimator.ofFloat(correctnessLayout, "translationX", 0, 0, 0, 0, 0, 0);
            animatorX.setDuration(500);
        } else {
            // For INCORRECT, a shake whose swing shrinks from 30 px to 0 over 800 ms.
            animatorX = ObjectAnimator.ofFloat(correctnessLayout, "translationX", -30, 30, -30, 30, -20, 20, -10, 10, 0, 0);
            animatorX.setDuration(800);
            animatorX.setInterpolator(new OvershootInterpolator());
        }

        animatorX.start();
        animatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The footer-removal choice comes from submitViewFlag saved at submit time, not
                // from this method's flag argument.
                correctnessLayout.setVisibility(View.GONE);
                setListSecondview(pollOptions, submitViewFlag);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


}
