/*
 * Builds the detail screen for a business announcement post, all within the constructor.
 * initialize inflates biz_announce_detail_layout and starts comment loading through
 * prepgetcomments. It then fills the publisher image and name, the relative time, and the
 * announcement's image, title and content. Last it calls initCommomViews and adds the row as this
 * view's child. Publisher and announcement data are null-checked before use, so a missing part
 * only leaves its views unset.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

public class BizAnnounceDetail extends DetailView {

    private View rowView;
    public BizAnnounceDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        initialize();
    }
    private void initialize(){
        LayoutInflater inflater = LayoutInflater.from(getContext());

        rowView = inflater.inflate(R.layout.biz_announce_detail_layout, null);
        LinearLayout ll = (LinearLayout) rowView
                .findViewById(R.id.linearlist);
        TextView no_of_comments = (TextView) rowView.findViewById(R.id.comments);
        ProgressBar commentLoadingMsg = (ProgressBar) rowView.findViewById(R.id.commentLoading);
        // Comment loading gets the list container, the comment count text and the progress bar.
        // The announcement data is filled in only after this call.
        prepgetcomments(ll,no_of_comments,commentLoadingMsg);
        ImageView biz_image = (ImageView) rowView.findViewById(R.id.biz_image);
        if (sPost.getPublisher()!=null) {
            // With no publisher, both biz_image and biz_name keep their layout defaults.
            AppUtils.picasoView(sPost.getPublisher().getImage(),biz_image,context);
        }
        TextView time = (TextView) rowView.findViewById(R.id.time);
        // This call is not inside a try block, so any exception from getTimeDifference or
        // getCreated_at stops construction.
        AppUtils.setTextView(time,DateUtils.getTimeDifference(sPost.getCreated_at()));
        ImageView display_image = (ImageView) rowView.findViewById(R.id.display_image);
        // The image shows only when the announcement, its ImageUrl and that ImageUrl's display URL
        // all exist. The check is on the display URL, but picasoViewThumb is passed the whole
        // ImageUrl.
        if (sPost.getAnnounce()!=null&&sPost.getAnnounce().getImage_urls()!=null&&sPost.getAnnounce().getImage_urls().getDisplay_url() != null) {
          AppUtils.picasoViewThumb(sPost.getAnnounce().getImage_urls(), display_image, context);
        } else {
            display_image.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is GONE. A GONE view gets no taps, so the
        // listener runs only when the announcement's image passed the check above.
        display_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.expandImageView(context,sPost.getAnnounce().getImage_urls());
            }
        });
        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView content = (TextView) rowView.findViewById(R.id.content);
        TextView biz_name = (TextView) rowView.findViewById(R.id.biz_name);

        // With no announcement, the title and content views keep their layout text.
        if (sPost.getAnnounce()!=null) {
            AppUtils.setTextView(title,sPost.getAnnounce().getTitle());
            AppUtils.setTextView(content,sPost.getAnnounce().getContent());
    }
        if(sPost.getPublisher()!=null){
            AppUtils.setTextView(biz_name,sPost.getPublisher().getName());
        }


         initCommomViews(rowView);
        addView(rowView);
    }
    /**
     * Decodes a Base64 string with Base64.DEFAULT and turns the bytes into a Bitmap. It returns
     * null when decoding throws, or when BitmapFactory cannot read the bytes as an image.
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
