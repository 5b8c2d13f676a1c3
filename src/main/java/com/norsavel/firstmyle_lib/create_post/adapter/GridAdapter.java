/*
 * Supplies grid cells that pair a label from web with a drawable id from Imageid at the same
 * position, each inflated from grid_single. Five known post-type keys get a display label and
 * new_blue text. Both lists are read with one index, so Imageid must be at least as long as web,
 * whose size sets the cell count.
 */
package com.norsavel.firstmyle_lib.create_post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private final ArrayList<String> web;
    private final ArrayList<Integer> Imageid;
    private Context mContext;

    public GridAdapter(Context c, ArrayList<String> web, ArrayList<Integer> Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;

    }

    @Override
    public int getCount() {
        return web.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and 0 from getItemId, so callers can only identify a cell
        // by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;
        ImageView imageView;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid;
        if (convertView == null) {

            grid = new View(mContext);
            grid = inflater.inflate(R.layout.grid_single, null);
            textView = (TextView) grid.findViewById(R.id.grid_text);
            imageView = (ImageView) grid.findViewById(R.id.grid_image);
            // The raw key is set first, and the checks below replace it for the five known keys;
            // for example, "Transaction" shows as "Bill" and "BizPromotion" as "Promotion", both
            // in new_blue. Any other key keeps its raw text and the default color.
            textView.setText(web.get(position));

            if (web.get(position).equals("Transaction")) {
                textView.setText("Bill");
                textView.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            }
            if (web.get(position).equals("Invoice")) {
                textView.setText("Invoice");
                textView.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            }
            if (web.get(position).equals("Announce")) {
                textView.setText("Announce");
                textView.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            }
            if (web.get(position).equals("Campaign")) {
                textView.setText("Campaign");
                textView.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            }
            if (web.get(position).equals("BizPromotion")) {
                textView.setText("Promotion");
                textView.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            }

            // The drawable comes from the same index as the label, so the two lists must stay
            // aligned.
            imageView.setImageResource(Imageid.get(position));

        } else {
            grid = convertView;
        }

        return grid;
    }


}
