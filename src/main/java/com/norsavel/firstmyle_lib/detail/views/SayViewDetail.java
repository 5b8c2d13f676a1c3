/*
 * Builds the detail screen for a say post, and also for "Announce" posts. For an announcement, the
 * constructor builds a Say from the announcement's title, its content as the summary, and its
 * display and thumb URLs. For any other type, it uses the post's Say and its content mentions.
 * initialize fills the widgets, always titles the view "Scribbled", and builds a tags line from
 * the post's tags and place name. For announcements, mentions stays null. This skips
 * initMentionViews, but the business-mentions view is still initialised with that null list,
 * because only an empty list hides it.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizAnnouncement;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Say;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.util.ArrayList;

public class SayViewDetail extends DetailView {

    private final Say say;
    private TextView title;
    private TextView description;
    private ImageView image;
    private ImageView ribbon;
    private ImageView dottedLine;
    private TextView created_at;
    private TextView publisher;
    private TextView web_url;
    private ImageView pub_img;
    private TextView pub_type;
    private TextView tags;
    private TextView web_content;
    private View rowView;
    private BizAnnouncement announce;
    /**
     * Stays null for announcements because only the else branch of the constructor assigns it.
     */
    private ArrayList<Mention> mentions;
    private Context context;
    public SayViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // Putting the constant first means a null post type takes the ordinary say branch.
        if("Announce".equals(sPost.getType())) {
            // Announcements are shown through a Say built from the announcement's fields
            say = new Say();
            announce = sPost.getAnnounce();
            // An exception part-way is only printed. Fields copied before it stay set and the rest
            // keep the new Say's defaults.
            try {
                say.setTitle(announce.getTitle());
                // The announcement content goes into summary, which setDescription shows whenever
                // detail is null or empty.
                say.setSummary(announce.getContent());

                say.setImage_urls(new ImageUrl());

                say.getImage_urls().setDisplay_url(announce.getImage_urls().getDisplay_url());
                say.getImage_urls().setThumb_url(announce.getImage_urls().getThumb_url());
                say.setContent_mentions(null);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            say = sPost.getSay();
            mentions = say.getContent_mentions();
        }
        // Assigned before initialize, for HTML rendering and the image click handler.
        this.context =  context;
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_say_detail, null);

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        web_url = (TextView) rowView.findViewById(R.id.web_url);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        dottedLine = (ImageView) rowView.findViewById(R.id.dotted_line);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);
        tags = (TextView) rowView.findViewById(R.id.tags);
        web_content = (TextView)rowView.findViewById(R.id.web_content);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");

        setRibbon(R.drawable.bookmark_saysomething);
        setDescription(say.getDetail());
        // The heading is always the literal "Scribbled". The say's own title is not shown here.
        setTitle("Scribbled");
        // Both publisher name and image are skipped when the post has no publisher.
        if (sPost.getPublisher() != null) {
            setPublisher(sPost.getPublisher().getName());
            setPublisher_image(sPost.getPublisher().getImage());
        }
        setDisplay_image(say.getImage_urls());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.expandImageView(context,say.getImage_urls());
            }
        });
        setWebUrl(say.getWeb_url());
        try {
            // Tags are set when either tags or a place name exist. If tags are null and the place
            // is null, the place lookup throws, the exception is printed and no tags are set.
            if(sPost.getTags()!=null||sPost.getPlace().getName()!=null) {
                // Square brackets are stripped from the tags' string form, so a list printed as
                // [food, cafe] becomes "food, cafe". With no tags the text is empty and only a
                // location can fill it.
                String tagText = sPost.getTags() != null ? sPost.getTags().toString().replace("[", "").replace("]", "") : "";
                System.out.println("SayViewDetail :" + tagText);
                setTags(tagText);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        setWebContent(say.getWeb_content());
        setPubType();
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }

        initAuthorViews(rowView);
        // Only an empty, non-null list hides the section. A null list, as with announcements, goes
        // to initBusinessMentionsView.
        if (mentions != null && mentions.size() == 0) {
            dottedLine.setVisibility(GONE);
            rowView.findViewById(R.id.businessMentioned).setVisibility(GONE);
        } else {
            initBusinessMentionsView(rowView, mentions);
        }
        // Announcements have no content mentions, so the mention views are only built for ordinary
        // says.
        if(!"Announce".equals(sPost.getType())) {
            initMentionViews(rowView, mentions);
        }
        addView(rowView);
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher, txt);
    }

    public void setPubType(){
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }

    public void setTags(String txt) {
        // Tags "food" with place "Park" display as "#Tagged Under: \n food \nLocation :Park". An
        // empty result hides the view, and a null txt changes nothing.
        if(txt!=null) {
            try {
                if(sPost.getPlace()!=null&&sPost.getPlace().getName()!=null&&!sPost.getPlace().getName().isEmpty())
                    txt = txt+" \nLocation :"+sPost.getPlace().getName();
                if (!txt.isEmpty())
                    AppUtils.setTextView(tags, "#Tagged Under: \n " + txt);
                else
                    tags.setVisibility(View.GONE);
            }catch(Exception e)
            {
                // Any failure while reading the place hides the tags view rather than showing
                // partial text.
                tags.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    public void setWebContent(String txt) {
        AppUtils.setTextView(web_content,txt);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        // Null or empty URLs leave pub_img unchanged. Other URLs load with a placeholder and
        // Picasso's default sizing.
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext())
                    .load((imageUrl))
                    .noFade()
                    .placeholder(R.drawable.image_placeholder)
                    .into(pub_img);
    }

    public void setDisplay_image(ImageUrl urls) {
        // A null ImageUrl hides the main image. Otherwise it loads through the loader with offline
        // fallback.
        if(urls==null)
            image.setVisibility(View.GONE);
        else
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
    }

    public void setDescription(String txt) {
        try {
            // Non-empty detail is rendered as HTML. Otherwise the say's summary is, which is where
            // an announcement's content shows up.
            if(txt!=null&&!txt.isEmpty()) {
                System.out.println("Description"+txt);
                AppUtils.setHtmlContent(description, txt, context);
            }
            else {
                System.out.println("Description" + txt);
                AppUtils.setHtmlContent(description, say.getSummary(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWebUrl(String txt) {
        AppUtils.setTextView(web_url, txt);
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
