/*
 * Shows a list of posts, each row with a title, an image, a date-and-likes text and a description,
 * and opens PostActivity with the post's id when a row is tapped. The inner adapter keeps no list
 * of its own: it reads the fragment's posts field at every call, so getNbPost must have supplied a
 * non-null list before the ListView asks for its count. The initiatorPost field is shared by all
 * rows and is overwritten on each row bind.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.InitiatorPost;

import java.util.ArrayList;

public class ConsumerPostFragment extends Fragment {
    Intent in;
    /**
     * Holds the post of the row bound most recently; each getView call overwrites it.
     */
    InitiatorPost initiatorPost;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Set only through getNbPost; getCount calls size() on it, so it must be non-null before the
     * list is laid out.
     */
    ArrayList<InitiatorPost> posts;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_post_detail, container, false);
        ListView listview = (ListView) view.findViewById(R.id.listView);
        // The adapter is built without data and reads the fragment's posts field on each call.
        NBPostAdapter nbPostAdapter = new NBPostAdapter(getActivity());
        listview.setAdapter(nbPostAdapter);
        return view;
    }

    /**
     * Stores the given list reference; the adapter then reads this same object.
     */
    public void getNbPost(ArrayList<InitiatorPost> posts) {
        this.posts = posts;
    }

    class NBPostAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;

        /**
         * A new Holder is made on each getView call and never stored on the row, so the view
         * lookups run again for every bind.
         */
        public class Holder {
            ImageView post_image;
            TextView title, date_and_like, content;
        }

        public NBPostAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the post at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            rowView = convertView;
            // A recycled row is reused as is; a new one is inflated only when the list has none to
            // offer.
            if (convertView == null)
                rowView = inflater.inflate(R.layout.nb_post, null);
            holder.date_and_like = (TextView) rowView.findViewById(R.id.date_and_like);
            holder.post_image = (ImageView) rowView.findViewById(R.id.post_image);
            holder.content = (TextView) rowView.findViewById(R.id.content);
            holder.title = (TextView) rowView.findViewById(R.id.title);

            initiatorPost = posts.get(position);
            Utils.ValidateTextView(holder.title, initiatorPost.getTitle());
            // An image load failure is printed and swallowed so the rest of the row is still
            // filled in.
            try {
                Utils.picasoViewImage(initiatorPost.getImage(), holder.post_image, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The date is split on "-" and the third part comes first. For "x-3-7" the text
                // starts with "7 " and then the first three letters of Utils.getMonth(3). If there
                // are fewer than three parts, the month is not a number, or likes is not a number,
                // the text is cleared.
                String date_split[] = initiatorPost.getDate().split("-");
                String date = date_split[2] + " " + Utils.getMonth(Integer.parseInt(date_split[1])).substring(0, 3) + " ";
                // Likes are added only when the text is present and parses to a number above zero:
                // "5" appends "5Likes" with no space, "0" appends nothing.
                if (initiatorPost.getLikes() != null && !initiatorPost.getLikes().isEmpty() && Integer.parseInt(initiatorPost.getLikes()) > 0) {
                    date = date + initiatorPost.getLikes() + "Likes";
                }
                holder.date_and_like.setText(date);
            } catch (Exception e) {
                holder.date_and_like.setText("");
                System.out.println("Neighborhood Activity : failed to parse date.\n" + e.getMessage());
            }

            String description = initiatorPost.getDescription();
            Utils.ValidateTextView(holder.content, description);

            // A new listener is set on every bind, so a recycled row always opens the post for its
            // current position.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    in = new Intent(context, PostActivity.class);
                    // Reads posts by the captured position, not the shared initiatorPost, which
                    // may already hold a different row's post.
                    in.putExtra("post_id", posts.get(position).getId());
                    startActivity(in);
                }
            });

            return rowView;
        }
    }
}
