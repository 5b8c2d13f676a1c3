/*
 * Builds a compact announcement card. It inflates announcesummarylayout, fills the publisher image
 * and name, relative time, thumbnail, title and content from the FeedPost, and adds the row as
 * this view's child. All of this work happens once, from the constructor through initialize, which
 * reads the sPost and context fields set just before it.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

public class AnnounceSummaryView extends PostView {

    /**
     * Must be assigned before initialize runs, because initialize dereferences it straight away.
     */
    private FeedPost sPost;
    private View rowView;
    private Context context;

    public AnnounceSummaryView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.sPost = sPost;
        this.context = context;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the root's layout_* attributes are not applied and
        // addView at the end gives the row this container's default params.
        rowView = inflater.inflate(R.layout.announcesummarylayout, null);

        ImageView biz_image = (ImageView) rowView.findViewById(R.id.biz_image);
        // Loaded only when a publisher is set, like the name further down.
        if (sPost.getPublisher() != null)
            AppUtils.picasoView(sPost.getPublisher().getImage(), biz_image, context);

        TextView time = (TextView) rowView.findViewById(R.id.time);
        AppUtils.setTextView(time, DateUtils.getTimeDifference(sPost.getCreated_at()));

        ImageView display_image = (ImageView) rowView.findViewById(R.id.display_image);
        // The thumbnail loads only when announce, its image_urls and the thumb URL are all
        // non-null; any missing link collapses the ImageView with GONE so it takes no space.
        if (sPost.getAnnounce() != null && sPost.getAnnounce().getImage_urls() != null && sPost.getAnnounce().getImage_urls().getThumb_url() != null) {
            AppUtils.picasoViewThumb(sPost.getAnnounce().getImage_urls(), display_image, context);
        } else {
            display_image.setVisibility(View.GONE);
        }

        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView content = (TextView) rowView.findViewById(R.id.content);
        TextView biz_name = (TextView) rowView.findViewById(R.id.biz_name);

        // Without an announce, title and content keep whatever text the layout defines.
        if (sPost.getAnnounce() != null) {
            AppUtils.setTextView(title, sPost.getAnnounce().getTitle());
            AppUtils.setTextView(content, sPost.getAnnounce().getContent());
        }

        if (sPost.getPublisher() != null)
            AppUtils.setTextView(biz_name, sPost.getPublisher().getName());

        addView(rowView);
    }

    /**
     * Decodes a Base64 string into a Bitmap. It returns null when Base64.decode throws on
     * malformed input, and also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

        } catch (Exception e) {
            e.getMessage();

        }
        return bitmap;
    }
}
