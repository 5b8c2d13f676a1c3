/*
 * Builds an entry form for a bill or invoice as one ListView, with the bill details as its header,
 * product rows in the middle and customer fields in its footer. Two parallel lists hold each row's
 * name and value, indexed together. Every add, edit or delete rebuilds the shown total from those
 * lists. On send, the rows and footer fields are packed into one CreateBillPost and posted through
 * LibRestClient, and the shared callback closes the progress dialog. Nothing is built until
 * initialize() runs, and the host shows the view it returns.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.adapter.CreatePostproductlistadapter;
import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.model.CreateBillPost;
import com.norsavel.firstmyle_lib.model.Product;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own call-to-action spinner listener, so the spinner selection reaches
 * selected_action through onItemSelected.
 */
public class TransactionView extends CreatePostView implements AdapterView.OnItemSelectedListener {

    private String billno;
    /**
     * Sum of every non-empty row value, recomputed from scratch on each change; as a float it
     * prints with a decimal, so 35 shows as "35.0".
     */
    float totalamount=0;
    private View list,footer,rootView;
    /**
     * Progress dialog for the request in flight; the callback dismisses whichever dialog this
     * field holds when the response arrives.
     */
    private ProgressDialog p;
    private MenuItem sendmenubuttonid;
    private TextView itemsvalue;
    /**
     * One request object for the view's lifetime; each send overwrites its fields before posting
     * it.
     */
    private CreateBillPost object=new CreateBillPost();
    private CreatePostproductlistadapter adapter;
    private EditText dialogitemname,dialogitemvalue;
    private String createposttype;
    private CreatePostFragment.OnCreatePostFragmentListener mListener;
    Context context;

    private Spinner calltoactionspinner;
    /**
     * Defaults to the first action in initialize and is sent only for the "Invoice" type.
     */
    private String selected_action;
    private ArrayList<String> actions=new ArrayList<String>();
    /**
     * Only stores its arguments; the views and listeners are created later by initialize().
     */
    public TransactionView(Context context,String  billno, CreatePostFragment.OnCreatePostFragmentListener mListener,MenuItem sendmenubuttonid,String createposttype) {
        super(context);
        this.context=context;
        this.billno=billno;
        this.mListener=mListener;
        this.sendmenubuttonid=sendmenubuttonid;
        this.createposttype=createposttype;
    }

    /**
     * Inflates the header, list and footer layouts, wires every handler, and returns the list
     * layout that contains the other two.
     */
    public View initialize(){
        LayoutInflater inflater = LayoutInflater.from(context);

        rootView= inflater.inflate(R.layout.create_bill_post, null);
        list= inflater.inflate(R.layout.createpostproductlist, null);
        footer= inflater.inflate(R.layout.createbillfooter, null);

        TextView transactionposttype=(TextView)rootView.findViewById(R.id.transactionposttype);
        AppUtils.setTextView(transactionposttype,createposttype);

        TextView calltoactiontext=(TextView)footer.findViewById(R.id.calltoactiontext);
        calltoactionspinner=(Spinner)footer.findViewById(R.id.calltoactionspinner);
        // The order here sets the spinner positions, and onItemSelected maps a position back to
        // its label through this list.
        actions.add("Call");
        actions.add("Confirm");
        selected_action=actions.get(0);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(context,R.layout.spinner_item,actions);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        calltoactionspinner.setOnItemSelectedListener(this);
        calltoactionspinner.setAdapter(arrayAdapter);

        // Both controls start hidden and are shown only when the post type is exactly "Invoice";
        // INVISIBLE keeps their space in the footer.
        calltoactionspinner.setVisibility(View.INVISIBLE);
        calltoactiontext.setVisibility(View.INVISIBLE);
        if(createposttype.equals("Invoice")) {
            calltoactionspinner.setVisibility(View.VISIBLE);
            calltoactiontext.setVisibility(View.VISIBLE);
        }

        // Row i's name is product[i] and its value is values[i]; an empty string marks a value not
        // yet entered, which the totals skip.
        final ArrayList<String> product=new ArrayList<String>();
        final ArrayList<String> values=new ArrayList<String>();

        // The form opens with one blank row, so the count starts at "01".
        product.add(0,"");
        values.add(0,"");

        final TextView noitems=(TextView)rootView.findViewById(R.id.noitems);
        itemsvalue=(TextView)rootView.findViewById(R.id.itemsvalue);
        TextView date=(TextView)rootView.findViewById(R.id.date);
        Calendar c = Calendar.getInstance();
        // Today's date, formatted as day, short month name and four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        date.setText(formattedDate);

        final TextView addproductbutton=(TextView)footer.findViewById(R.id.addproductbutton);
        final EditText cus_Name=(EditText)footer.findViewById(R.id.cus_Name);
        final EditText cus_email=(EditText)footer.findViewById(R.id.cus_email);
        final TextView billid=(TextView)rootView.findViewById(R.id.billid);
        // The send handler reads the invoice number back from this text, so "B12" is shown as
        // "(B12)" and later sent as "B12".
        billid.setText("("+billno+")");
        final TextView sendbutton=(TextView)rootView.findViewById(R.id.sendbutton);

        // Pads the count to two digits, e.g. 1 row shows "01" and 12 rows show "12".
        noitems.setText(String.format("%02d", product.size()));
        // totalamount is still 0 here, so the label starts as "0.0".
        itemsvalue.setText(""+totalamount);

        ListView productlist=(ListView)list.findViewById(R.id.productlist);
        // The header and footer go in before setAdapter and are not selectable; rows are then
        // reached at list positions 1 and up.
        productlist.addHeaderView(rootView,null, false);
        productlist.addFooterView(footer,null,false);
        productlist.setDivider(null);
        adapter=new CreatePostproductlistadapter(context,product,values);
        productlist.setAdapter(adapter);

        productlist.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, final long id) {
                System.out.println("Inside on item click");
                // Opens a dialog for the tapped row, prefilled with its current name and value,
                // with Add saving and Delete removing it.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                FrameLayout dialogframelayout = (FrameLayout)list.findViewById(R.id.dialogframelayout);
                final View dialoglayout = inflater.inflate(R.layout.billproduct_valuedialogbox, dialogframelayout,false);
                final Dialog dialog=new Dialog(context);
                Button addbutton=(Button)dialoglayout.findViewById(R.id.addbutton);
                Button deletebutton=(Button)dialoglayout.findViewById(R.id.deletebutton);
                dialogitemname=(EditText)dialoglayout.findViewById(R.id.productname);
                dialogitemvalue=(EditText)dialoglayout.findViewById(R.id.productvalue);

                // position 0 is the header view, so list items are offset by one
                if(!product.get(position-1).equals(""))
                dialogitemname.setText(product.get(position-1));
                if(!values.get(position-1).equals(""))
                dialogitemvalue.setText(values.get(position-1));

                addbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is stored before the value is checked, so a rejected value
                        // still keeps the edited name.
                        product.set(position-1,dialogitemname.getText().toString());
                        // Accepts only digits that also fit in an int: "25" passes, while "-3",
                        // "1.5", "" and "2147483648" show the toast instead.
                        if( dialogitemvalue.getText().toString().matches("\\d+") && isIntValue(dialogitemvalue.getText().toString())) {
                            values.set(position-1,dialogitemvalue.getText().toString());
                            adapter.notifyDataSetChanged();
                            // Full recount over all rows, e.g. values "10", "" and "25" give 35
                            // and show "35.0".
                            totalamount=0;
                            for (int i = 0; i < product.size(); i++) {
                                if(!values.get(i).equals(""))
                                totalamount = totalamount + Integer.parseInt(values.get(i));
                            }
                            itemsvalue.setText("" + totalamount);
                            dialog.dismiss();
                            itemsvalue.requestFocus();
                        }else{
                            Toast.makeText(context,"Item Value Should be a Numeric Value",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                deletebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing from both lists at the same index keeps names and values
                        // aligned; the count and total are then refreshed.
                        product.remove(position-1);
                        values.remove(position-1);
                        adapter.notifyDataSetChanged();
                        totalamount=0;
                        for (int i = 0; i < product.size(); i++) {
                            if(!values.get(i).equals(""))
                            totalamount = totalamount + Integer.parseInt(values.get(i));
                        }
                        itemsvalue.setText("" + totalamount);
                        noitems.setText(String.format("%02d", product.size()));
                        dialog.dismiss();
                        itemsvalue.requestFocus();
                    }
                });

                dialog.setContentView(dialoglayout);
                dialog.setTitle("Add item");
                dialog.show();
            }
        });

        addproductbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank row at the end; the recount leaves the total unchanged because
                // the new value is empty.
                product.add(product.size(), "");
                values.add(values.size(), "");
                noitems.setText(String.format("%02d", product.size()));
                adapter.notifyDataSetChanged();
                totalamount=0;
                for(int i=0;i<product.size();i++){
                    if(!values.get(i).equals(""))
                    totalamount=totalamount+Integer.parseInt(values.get(i));
                }
                itemsvalue.setText(""+totalamount);
            }
        });

        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row becomes one Product in list order, including rows whose name or value
                // is still empty.
                ArrayList<Product> productsobject=new ArrayList<Product>();
                for (int i = 0; i < product.size(); i++) {
                    Product product1=new Product();
                    product1.setType("Product");
                    product1.setPayable_amount(values.get(i));
                    product1.setProduct_name(product.get(i));
                    productsobject.add(i,product1);
                }

                // The bill amount is the shown total text, e.g. "35.0", rather than totalamount
                // itself.
                object.setBill_amount(itemsvalue.getText().toString());
                // strip the surrounding parentheses from the bill id
                object.setInvoice_no(billid.getText().toString().substring(1,billid.getText().toString().length()-1));
                object.setTxn_type(createposttype);
                object.setMode("Cash");
                object.setTitle("Product");
                object.setStatus("New");
                object.setEmail(cus_email.getText().toString());
                object.setName(cus_Name.getText().toString());
                object.setItems(productsobject);
                if(createposttype.equals("Invoice"))
                    object.setCall_to_action(selected_action);

                // Any earlier dialog is closed before the field is replaced, so the callback
                // dismisses the dialog for this request.
                if(p!=null) p.dismiss();
                p=new ProgressDialog(context);
                p.setTitle("Loading");
                p.setMessage("Wait while loading...");
                p.show();
                // Asynchronous; the result arrives later in callback.
                LibRestClient.getRouteService().createTransaction(object,callback);
            }
        });
        return list;
    }

    /**
     * Both outcomes close the progress dialog; success ignores the response body and only tells
     * the listener to refresh its feed.
     */
    private final Callback<RetroResponse> callback = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            p.dismiss();
            Toast.makeText(context,"Internet Error: Can't Create bill",Toast.LENGTH_SHORT).show();

        }

        @Override
        public void success(RetroResponse res, Response response) {
            mListener.onCreateFeed();
            p.dismiss();
        }
    };


    /**
     * Returns true when Integer.parseInt succeeds, which also rejects digit strings beyond the int
     * range.
     */
    private static boolean isIntValue(String s){
        try{
            Integer.parseInt(s);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        selected_action=actions.get(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
