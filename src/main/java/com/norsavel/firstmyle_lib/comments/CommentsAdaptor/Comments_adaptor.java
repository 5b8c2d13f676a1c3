/*
 * Adapts a list of Reply objects for a list view, building each row from the comment_listitem
 * layout and filling it with the publisher's image, the publisher's name and the comment text.
 * getView and setDisplay_image share the profileimage field: getView points it at the current
 * row's image view, then setDisplay_image loads into it, so the two run in that order.
 */
package com.norsavel.firstmyle_lib.comments.CommentsAdaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

public class Comments_adaptor extends BaseAdapter{

    private Context context;
    private ArrayList<Reply> comments;
    private LayoutInflater inflator;
    private ImageView profileimage;
    private View view;


    public Comments_adaptor(Context context,ArrayList<Reply> comments){
        this.context = context;
        this.comments = comments;
        this.inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // An empty list gives 0, the same value size() would return.
        return (!comments.isEmpty())? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so each row always
        // gets its own views.
        View view = inflator.inflate(R.layout.comment_listitem,null);
        profileimage=(ImageView)view.findViewById(R.id.profileimage);
        TextView username=(TextView)view.findViewById(R.id.username);
        TextView content=(TextView)view.findViewById(R.id.comment);
        // setDisplay_image is called only after profileimage has been set to this row's image
        // view, so the picture lands in the correct row.
        setDisplay_image(comments.get(position).getPublisher().getImage());       username.setText(comments.get(position).getPublisher().getName());
        content.setText(comments.get(position).getComment());

        return view;
    }
    public void setDisplay_image(String image) {
        AppUtils.picasoView(image,profileimage,context,250);
    }
}
