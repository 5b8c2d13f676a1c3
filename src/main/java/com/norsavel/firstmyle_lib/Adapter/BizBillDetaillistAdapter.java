/*
 * Fills a list with one row per bill product, showing the product name and its payable amount.
 * Each row is inflated fresh from the list the adapter was given, looked up by position. All text
 * goes through AppUtils.setTextView.
 */
package com.norsavel.firstmyle_lib.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.IconTextView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.model.Product;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

public class BizBillDetaillistAdapter extends BaseAdapter {
    private ArrayList<Product> items;
    private Context context;
    private LayoutInflater inflator;



    /**
     * The list is stored by reference, so later changes to it show once the adapter is told its
     * data changed.
     */
    public BizBillDetaillistAdapter(ArrayList<Product> items, Context context) {
        this.items = items;
        this.context = context;
        inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the value view always starts from the text the
        // layout gives it.
        View rowview = inflator.inflate(R.layout.biz_bill_detail_product_item, null);
        TextView item_name = (TextView) rowview.findViewById(R.id.itemname);
        IconTextView item_value = (IconTextView) rowview.findViewById(R.id.itemvalue);
        settextview(items.get(position).getProduct_name(), item_name);
        // The amount is appended after the value view's existing layout text, which acts as a
        // prefix. Because the row is new, the prefix appears once, not again on each redraw.
        settextview(item_value.getText()+items.get(position).getPayable_amount(), item_value);

        return rowview;
    }

    public void settextview(String txt, TextView view) {
        AppUtils.setTextView(view, txt);
    }
}
