/*
 * Renders a transaction post as a bill or invoice card from bill_summarylayout, reading the
 * Transact from the inherited sPost. The type string decides the labels: "Invoice" and "Bill" each
 * get their own heading and mode or action row. The business name, relative time, publisher image
 * and invoice number are filled for every type. Text setters go through settextview to
 * AppUtils.setTextView.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Transact;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

public class Billview extends PostView {
    private View rowView;
    private ImageView profileimage, image;
    private TextView mode, time, mode_textview, business, billno, status, type;
    private ImageView ribbon;

    public Billview(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.bill_summarylayout, null);

        // The post must hold a transaction, because bill is dereferenced directly below.
        final Transact bill = sPost.getTransaction();

        TextView billnotext = (TextView) rowView.findViewById(R.id.billnotext);
        time = (TextView) rowView.findViewById(R.id.time);
        business = (TextView) rowView.findViewById(R.id.business);
        billno = (TextView) rowView.findViewById(R.id.billno);
        status = (TextView) rowView.findViewById(R.id.status);
        mode = (TextView) rowView.findViewById(R.id.mode);
        type = (TextView) rowView.findViewById(R.id.bill);
        mode_textview = (TextView) rowView.findViewById(R.id.mode_textview);
        ribbon = (ImageView) rowView
                .findViewById(R.id.ribbon);


        IconTextView billamount=(IconTextView)rowView.findViewById(R.id.bill_amount);

        // Appends the amount to the text the layout already put in the IconTextView, so that text
        // stays in front. For example, prefix X and amount 250 give X250.
        billamount.setText(billamount.getText()+bill.getBill_amount());

        profileimage = (ImageView) rowView.findViewById(R.id.profilepic);
        // With a null type neither label block runs, so billnotext, type, status and mode keep
        // their layout text.
        if (bill.getType() != null) {

            // Only the exact, case-sensitive "Invoice" gets "Invoice No."; every other non-null
            // type, including "Bill", is labelled "Bill No.".
            if (bill.getType().equals("Invoice")) {
                settextview("Invoice No.", billnotext);
            } else {
                settextview("Bill No.", billnotext);
            }
            // Status is shown for both kinds. For invoices the mode row is relabelled "Action" and
            // shows call_to_action instead of the mode. A type that is neither of these sets only
            // the number label.
            if (bill.getType().equals("Bill")) {
                settextview("Your Bill", type);
                settextview(bill.getStatus(), status);
                settextview(bill.getMode(), mode);
            } else if (bill.getType().equals("Invoice")) {
                settextview("Your Invoice", type);
                settextview(bill.getStatus(), status);
                settextview("Action", mode_textview);
                settextview(bill.getCall_to_action(), mode);
            }
        }
        // getBusiness() and getPublisher() are dereferenced directly, so the bill must have a
        // business and the post a publisher.
        settextview(bill.getBusiness().getName(), business);
        settextview(DateUtils.getTimeDifference(sPost.getCreated_at()), time);
        setthumb_image(sPost.getPublisher().getImage(), profileimage);
        settextview(bill.getInvoice_no(), billno);
        addView(rowView);
    }

    public void settextview(String txt, TextView view) {
        AppUtils.setTextView(view, txt);
    }

    public void setthumb_image(String urls, ImageView pub_img) {
        AppUtils.picasoView(urls, pub_img, getContext());
    }

    /**
     * Hides the given image when urls is null; otherwise it loads the thumbnail into it.
     */
    public void setDisplay_image(ImageUrl urls, ImageView image) {
        if (urls == null) {
            image.setVisibility(View.GONE);
        } else {
            AppUtils.picasoViewThumb(urls, image, getContext());
        }
    }
}
