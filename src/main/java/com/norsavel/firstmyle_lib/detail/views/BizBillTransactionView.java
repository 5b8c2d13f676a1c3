/*
 * Builds the detail screen for a bill or invoice transaction as a ListView of its line items.
 * initialize inflates the list layout plus separate header and footer layouts. getheader fills the
 * header from the transaction, its business and the post's publisher. getfooter fills the footer
 * with the item count and the total. The header and footer are added before
 * BizBillDetaillistAdapter is set over the transaction's items. Any exception during that setup is
 * printed, and the row is still added with whatever was filled so far.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.Adapter.BizBillDetaillistAdapter;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Transact;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

public class BizBillTransactionView extends DetailView {
    private View rowview;
    private View header;
    private View footer;

    public BizBillTransactionView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        rowview = inflater.inflate(R.layout.biz_bill_transaction_detail, null);
        header = inflater.inflate(R.layout.biz_bill_transaction_detail_header,null);
        footer = inflater.inflate(R.layout.biz_bill_tranction_detail_footer,null);
        ListView listView = (ListView) rowview.findViewById(R.id.bizbilltransactionlist);
        try {
            // The header and footer are added before setAdapter, because older ListView versions
            // reject a header added after the adapter. If getheader throws, the footer and the
            // adapter are skipped as well.
            listView.addHeaderView(getheader(header));
            listView.addFooterView(getfooter(footer));
            // The adapter gets the transaction's item list and the context field inherited from
            // DetailView.
            BizBillDetaillistAdapter adapter = new BizBillDetaillistAdapter(sPost.getTransaction().getItems(), context);
            listView.setAdapter(adapter);
        }
        catch (Exception e){
            System.out.println("Error :"+e);
        }

        addView(rowview);
    }

    private View getheader(View header){
        Transact bill = sPost.getTransaction();
        TextView type = (TextView)header.findViewById(R.id.bill);
        ImageView profilepic = (ImageView)header.findViewById(R.id.profilepic);
        ImageView bizbilluserimage = (ImageView)header.findViewById(R.id.bizbilluserimage);
        TextView business = (TextView)header.findViewById(R.id.business);
        TextView time = (TextView)header.findViewById(R.id.time);
        IconTextView billamount = (IconTextView)header.findViewById(R.id.bill_amount);
        TextView  bizbillusername = (TextView)header.findViewById(R.id.bizbillusername);
        TextView billuseremail = (TextView)header.findViewById(R.id.billuseremail);
        TextView bizdetailbillno = (TextView)header.findViewById(R.id.bizdetailbillno);
        TextView bizbilldetaildate = (TextView)header.findViewById(R.id.bizbilldetaildate);


        //set the data on the view
        try {
            // "Bill" becomes "Your Bill" and "Invoice" becomes "Your Invoice". Any other type
            // leaves the layout text. A null type throws here and is caught, so the rest of the
            // header is still filled.
            if (bill.getType().equals("Bill")) {
                settextview("Your Bill", type);
            } else if (bill.getType().equals("Invoice")) {
                settextview("Your Invoice", type);
            }
        }catch (Exception e){
            System.out.println("Error :"+e);
        }
        // The amount is appended to the text the layout already gives bill_amount, not written in
        // place of it.
        billamount.setText(billamount.getText()+bill.getBill_amount());
        settextview(bill.getBusiness().getName(),business);
        // The business's name fills both the business line and the user name line, and its email
        // fills the email line.
        settextview(bill.getBusiness().getName(),bizbillusername);
        settextview(bill.getBusiness().getEmail(),billuseremail);
        // The date line shows the raw created_at string, while the time line shows it as a
        // relative difference.
        settextview(sPost.getCreated_at(),bizbilldetaildate);
        settextview(DateUtils.getTimeDifference(sPost.getCreated_at()),time);
        setthumb_image(sPost.getPublisher().getImage(),profilepic);
        if(bill.getImage_urls()!=null)
        setthumb_image(bill.getImage_urls().getThumb_url(),bizbilluserimage,250);
        settextview(bill.getInvoice_no(),bizdetailbillno);


        return header;
    }

    private View getfooter(View footer){

        TextView bizbilldetailNoitems = (TextView)footer.findViewById(R.id.bizbilldetailNoitems);
        IconTextView total_amount = (IconTextView)footer.findViewById(R.id.total_amount);
        // The count is padded to two digits: 5 items gives "05", and 12 gives "12".
        int itemcount = sPost.getTransaction().getItems().size();
        settextview((itemcount < 10 ? "0" : "")+itemcount,bizbilldetailNoitems);
        // The footer total also appends to its layout text and uses the same bill amount as the
        // header.
        settextview(total_amount.getText().toString()+sPost.getTransaction().getBill_amount(),total_amount);
        return footer;
    }
    /**
     * The text comes before the view here, the reverse of the order used by AppUtils.setTextView.
     */
    public void settextview(String txt,TextView view)
    {
        AppUtils.setTextView(view,txt);
    }

    public void setthumb_image(String urls,ImageView pub_img) {
        AppUtils.picasoView(urls, pub_img, getContext());
    }
    public void setthumb_image(String urls,ImageView pub_img,int round) {
        // Same as the two-argument version, but passes the extra int on to AppUtils.picasoView.
        AppUtils.picasoView(urls, pub_img, getContext(), round);
    }

    public void setDisplay_image(ImageUrl urls,ImageView image) {
        // A null ImageUrl hides the given view. Otherwise its thumb is loaded into it.
        if (urls==null)
            image.setVisibility(GONE);
        else
            AppUtils.picasoViewThumb(urls,image,getContext());
    }


}
