/*
 * Renders a notification as text in which the subject and predicate names are coloured and
 * tappable. initialize sets the description as spannable text and calls makeClickable for each
 * name present. makeClickable also stores that target's type and id on the post, so when a span is
 * tapped the listener receives a SUBJECT or PREDICATE action with a post that says which entity
 * was meant.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Notification;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class NotificationView extends PostView {

    private TextView description;
    private TextView publisher;
    private TextView pub_type;
    private PostView.ActionClickListener listener;
    private View rowView;

    private final Notification notification;
    private Context context;

    public NotificationView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);

        notification = sPost.getNotification();
        this.listener = listener;
        this.context = context;

        initialize();

    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_notification, null);

        description = (TextView) rowView.findViewById(R.id.title);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        // Without a link movement method, taps on the clickable spans are not delivered to them.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text as SPANNABLE is what lets getText be cast to Spannable on the next
        // line, and spans added to it later show without setting the text again.
        description.setText(notification.getDescription(), TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable)description.getText();

        if(notification.getSubject()!=null && notification.getSubject().getName()!=null) {
            makeClickable(notification.getDescription(), notification.getSubject().getName(), notification.getSubject(), mySpannable, "subject");
        }

        if(notification.getPredicate()!=null && notification.getPredicate().getName()!=null) {
            makeClickable(notification.getDescription(), notification.getPredicate().getName(), notification.getPredicate(), mySpannable, "predicate");
        }

        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");

        addView(rowView);
    }

    /**
     * Replaces the description with HTML content via AppUtils; any exception is printed rather
     * than thrown.
     */
    public void setDescription(String txt) {
        try {
            AppUtils.setHtmlContent(description,
                    txt,context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first occurrence of subText in text. For "Admin liked Weekly Digest" with subject
     * "Admin" and predicate "Weekly Digest", the spans cover 0 to 5 and 12 to 25. An empty name or
     * one not found leaves the text unmarked; any other exception is printed and nothing is
     * marked.
     */
    public void makeClickable(String text, final String subText, final Publisher target, Spannable span, String type) {

        try {

            int start = text.indexOf(subText);
            int end = start + subText.length();
            if (subText.length() == 0 || start==-1) return;

            ClickableSpan myClickableSpan;

            if("subject".equals(type)) {

                // Written before the span is created, so the post already holds the subject's type
                // and id whenever the listener is called; the predicate branch does the same with
                // its own fields.
                sPost.setNotification_subject_class(target.getType());
                sPost.setNotification_subject_post_id(target.getId());

                myClickableSpan = new MyClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(ActionEnums.SUBJECT, sPost);
                    }
                };
            } else{

                sPost.setNotification_predicate_class(target.getType());
                sPost.setNotification_predicate_post_id(target.getId());

                myClickableSpan = new MyClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(ActionEnums.PREDICATE, sPost);
                    }
                };
            }

            // The clickable span and the colour span cover the same range; the exclusive flags
            // keep text inserted at either edge outside the span.
            span.setSpan(myClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), start, end, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Base for the two spans: removes the default link underline so the name is marked only by
     * colour; its own onClick does nothing and is overridden in each use.
     */
    class MyClickableSpan extends ClickableSpan {
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

}
