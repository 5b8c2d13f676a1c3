/*
 * Builds the detail page of a transaction post from the post's transaction object. One layout is
 * inflated, its views looked up and styled, then filled: the publisher picture, name and relevance
 * come from the post; then the title, relative time, amount and total, the labelled bill or
 * invoice number, the status and mode, one view per item and the bill's thumbnail. The type string
 * chooses between the bill labels and the invoice labels. Tapping the thumbnail opens the full
 * image. When a listener was given, tapping the publisher picture reports PUBLISHER with the post.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.Adapter.BizBillDetaillistAdapter;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Transact;
import com.norsavel.firstmyle_lib.model.Product;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

import java.util.ArrayList;

/**
 * Detail page for a transaction post, a bill or an invoice from a business: title, amount, bill
 * number, status, mode (or the call to action of an invoice), one row per item, the total and the
 * bill's image.
 */
public class TransactViewDetail extends DetailView {

    private final Transact transact;
    private View rowView;
    private TextView title;
    private TextView created_at;
    private TextView publisher;
    private TextView pub_type;
    private TextView bill_amount;
    private TextView bill_no;
    private TextView status;
    private TextView mode;
    private TextView total_amount;
    private ImageView ribbon;
    private ImageView pub_img;
    private ImageView image;
    private LinearLayout items;
    private Context context;
    /**
     * Kept here for the publisher-picture tap handler; it may be null.
     */
    private ActionClickListener listener;

    public TransactViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        this.listener = listener;
        // Read once; every transaction field used below comes from this object.
        transact = sPost.getTransaction();
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_transaction_detail, null);

        title = (TextView) rowView.findViewById(R.id.title);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);
        bill_amount = (TextView) rowView.findViewById(R.id.bill_amount);
        bill_no = (TextView) rowView.findViewById(R.id.bill_no);
        status = (TextView) rowView.findViewById(R.id.status);
        mode = (TextView) rowView.findViewById(R.id.mode);
        total_amount = (TextView) rowView.findViewById(R.id.total_amount);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        image = (ImageView) rowView.findViewById(R.id.image);
        items = (LinearLayout) rowView.findViewById(R.id.items);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), status, "roboto_light");
        FontStyleHelper.setFont(getContext(), mode, "roboto_light");
        FontStyleHelper.setFont(getContext(), bill_no, "roboto_light");

        setRibbon(R.drawable.bookmark_transaction);
        // The publisher picture and name come from the post, not from the transaction.
        setPublisher_image(sPost.getPublisher().getImage());
        setPublisher(sPost.getPublisher().getName());
        setPubType();
        setTitle(transact.getTitle());
        // A time that cannot be turned into a difference is only logged, leaving the layout's text
        // in place.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("TRANSACT : failed to parse date.\n" + e.getMessage());
        }

        setBillAmount(transact.getBill_amount());
        // The total line is also filled from the bill amount; each value is appended to its own
        // view's layout text.
        setTotal(transact.getBill_amount());
        setStatus(transact.getStatus());
        // As on the bill card, an invoice shows its call to action in place of the mode.
        if ("Invoice".equals(transact.getType())) {
            // Only the exact string "Invoice" selects these labels; any other type, null included,
            // takes the bill branch because equals is called on the literal.
            setBillNo("Invoice No: ", transact.getInvoice_no());
            setMode("Action: ", transact.getCall_to_action());
        } else {
            setBillNo("Bill No: ", transact.getInvoice_no());
            setMode("Mode: ", transact.getMode());
        }
        // Items are added as child views, not shown through a list, so all of them are built now.
        setItems(transact.getItems());

        setDisplay_image(transact.getImage_urls());
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.expandImageView(context, transact.getImage_urls());
            }
        });

        // Without a listener, the publisher picture gets no tap handler at all.
        if (listener != null) {
            pub_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ActionEnums.PUBLISHER, sPost);
                }
            });
        }

        addView(rowView);
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher, txt);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        // A null or empty URL loads nothing, so pub_img keeps whatever the layout shows.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getContext()).load(imageUrl)
                    .noFade().transform(new RectangleTransform(3, 15, Color.WHITE))
                    .placeholder(R.drawable.image_placeholder)
                    .into(pub_img);
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    /**
     * pub_type shows the post's relevance, as on the other detail pages.
     */
    public void setPubType() {
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }

    /**
     * The amount follows the currency text the layout gives the view.
     */
    public void setBillAmount(String txt) {
        // Example: if the layout holds "$ " and txt is "250", the view reads "$ 250". Each call
        // appends again, so a second call would read "$ 250250", and a null txt appends "null".
        AppUtils.setTextView(bill_amount, bill_amount.getText().toString() + txt);
    }

    /**
     * Follows the same appending rule as setBillAmount, on the total view's own layout text.
     */
    public void setTotal(String txt) {
        AppUtils.setTextView(total_amount, total_amount.getText().toString() + txt);
    }

    public void setBillNo(String label, String txt) {
        setLabelled(bill_no, label, txt);
    }

    public void setStatus(String txt) {
        setLabelled(status, "Status: ", txt);
    }

    public void setMode(String label, String txt) {
        setLabelled(mode, label, txt);
    }

    /**
     * Shows "label value" with the value enlarged and tinted. A missing value hides the line.
     */
    private void setLabelled(TextView view, String label, String txt) {
        if (txt == null || txt.isEmpty()) {
            view.setVisibility(GONE);
            return;
        }
        String s = label + txt;
        SpannableString ss = new SpannableString(s);
        // Both spans cover only the value. For label "Status: " (8 chars) and txt "Paid", s is
        // "Status: Paid" and the spans run from 8 to 12, so "Paid" is enlarged by 1.2 and tinted.
        ss.setSpan(new RelativeSizeSpan(1.2f), label.length(), s.length(), 0);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0099b0")), label.length(), s.length(), 0);
        view.setText(ss);
    }

    /**
     * One row per product, built by the bill item adapter. With no items the list is hidden.
     */
    public void setItems(ArrayList<Product> products) {
        if (products == null || products.isEmpty()) {
            items.setVisibility(GONE);
            return;
        }
        // The adapter serves only as a row factory here; it is not attached to any list.
        BizBillDetaillistAdapter adapter = new BizBillDetaillistAdapter(products, context);
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is null, so each row is newly built; rows are appended after whatever
            // items already holds.
            items.addView(adapter.getView(i, null, items));
        }
    }

    public void setDisplay_image(ImageUrl urls) {
        // The image is hidden unless both the ImageUrl and its thumbnail URL are present.
        if (urls == null || urls.getThumb_url() == null)
            image.setVisibility(GONE);
        else
            AppUtils.picasoViewThumb(urls, image, getContext());
    }
}
