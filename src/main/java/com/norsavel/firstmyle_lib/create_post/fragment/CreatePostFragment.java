/*
 * Builds and submits a feed post from a form whose layout may lack some views, which is why most
 * view uses are null-checked. onAttach binds the host activity's callbacks, onCreateView inflates
 * the layout and turns on the options menu, and onActivityCreated binds the views and wires their
 * listeners. The title and tag fields hand their text to the Mentions activity and get back text
 * plus mention and tag lists as JSON in onActivityResult; the image view opens a gallery/camera
 * popup whose result sets imgPath. On the save item, onOptionsItemSelected reads all of this into
 * a FeedCreateModel and posts it through LibRestClient, reporting success to the host. Rich
 * editors styled through setRichEditorStyle send their queries to onQueryReceived, which answers
 * from the businesses loader.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.norsavel.firstmyle_lib.Activity.Mentions;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.create_post.model.FmMentionData;
import com.norsavel.firstmyle_lib.create_post.model.FmTag;
import com.norsavel.firstmyle_lib.create_post.model.FmTagData;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.create_post.model.TagList;
import com.norsavel.firstmyle_lib.create_post.model.mDate;
import com.norsavel.firstmyle_lib.create_post.views.CreatePostView;
import com.norsavel.firstmyle_lib.model.BizAnnounce;
import com.norsavel.firstmyle_lib.model.BusinessCustomers;
import com.norsavel.firstmyle_lib.model.CampPost;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle_lib.model.MentionList;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the query receiver for every rich editor it styles; its View.OnClickListener method does
 * nothing.
 */
public class CreatePostFragment extends Fragment implements View.OnClickListener, QueryTokenReceiver {
    public static final int MATCH_PARENT = -1;
    public int action_send_id;
    public OnAnnounceSelectUsers announcelistener = null;
    public MenuItem sendmenubuttonid;
    protected String date_type = "from";
    protected String time_type = "from";
    protected OnCreatePostFragmentListener mListener;
    protected RichEditorView edit_content, edit_tag, edit_taggable;
    protected View view;
    protected ProgressDialog progress;
    protected LinearLayout mainLayout;
    protected ImageView user_image, image, added_image;
    protected TextView user_name, date_from, date_to, postIn;
    /**
     * Sent as the post type on save; the value "Event" also makes the save read the date range,
     * time and venue fields.
     */
    protected String feed_type = "Ask";
    protected LinearLayout edit_date;
    protected Context context;
    /**
     * Filled by SetImage after a gallery pick or camera capture, and read on save. It is encoded
     * and attached only while the image view is visible.
     */
    protected String imgPath;
    protected TextView event_time, event_ending_time, venue;
    protected int minute;
    protected int hour;
    protected int day;
    protected int month;
    protected int year;
    protected String loc_id;
    protected int format;
    protected FormEditText edit_title;
    protected String img_string;
    protected TextView tag, tag_business;
    protected EditText tagEditText;
    protected OnMyConnectionClickListener onMyConnectionClickListener;
    /**
     * Read live by TagAdapter, so a null list shows as an empty popup list.
     */
    protected ArrayList<Interest> postInConnections = null;
    /**
     * Null means the post goes to the whole network; setPostToData sets it.
     */
    protected Interest post_to = null;
    FrameLayout frame_container;
    Fragment frag;
    CreatePostView detail_view;
    ArrayList<String> mentionStringTags;
    protected boolean postInConnectionsFlag = false;
    CheckBox sponsor_checkbox;
    TextView select_location;
    /**
     * MediaStore row created just before the camera starts. onActivityResult queries it to get the
     * saved file's path, so it must outlive the trip to the camera app.
     */
    private Uri fileUri;
    /**
     * Request codes for the image picker; both differ from 111, the code used for the Mentions
     * activity.
     */
    private static int RESULT_LOAD_IMG = 1;
    private static int RESULT_CAPTURE_IMAGE = 2;
    private WordTokenizerConfig config;
    private WordTokenizer tokeniser;
    /**
     * Both loaders start empty so that onQueryReceived can answer before the network load
     * finishes; a successful load replaces the whole loader.
     */
    FmMention.DataLoader businesses = new FmMention.DataLoader(new ArrayList<FmMention>());
    FmTag.DataLoader tags = new FmTag.DataLoader(new ArrayList<FmTag>());
    /**
     * Bucket name returned from onQueryReceived and passed with each suggestion result, so the
     * editors file the suggestions under the same key.
     */
    protected static final String BUCKET = "business-network";
    protected static final String TAG_BUCKET = "taggable-network";
    /**
     * Round-tripped through the Mentions activity as JSON and replaced wholesale when it returns.
     */
    ArrayList<FmMentionData> fmMentionDatas = new ArrayList<FmMentionData>();
    ArrayList<FmTagData> fmTagDatas = new ArrayList<FmTagData>();
    protected ListPopupWindow listPopupWindow;
    protected TagAdapter tagAdapter;

    public CreatePostFragment() {

    }


    /**
     * Called only because onCreateView calls setHasOptionsMenu(true); the inflated menu holds the
     * save action handled below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        frag = this;
        inflater.inflate(R.menu.create_feed_menu, menu1);
        super.onCreateOptionsMenu(menu1, inflater);
    }

    /**
     * The match on "All my network" is exact and case-sensitive. Any other name builds a new
     * Interest from all three values. The label is updated in both cases, so postIn must already
     * be bound by onActivityCreated.
     */
    public void setPostToData(String name, String id, String type) {
        if ("All my network".equals(name)) {
            System.out.println("Name :" + name);
            post_to = null;
        } else {
            post_to = new Interest();
            post_to.setName(name);
            post_to.setId(id);
            post_to.setType(type);
        }
        postIn.setText(name);
    }


    /**
     * Posts only when the save item is chosen and the title passes its validators; any other case,
     * including save with an invalid title, goes to the superclass. It returns true once the
     * request is queued, before any response arrives.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click

        if (item.getItemId() == R.id.action_save && edit_title.testValidity()) {
            FeedCreateModel fd = new FeedCreateModel();
            fd.setTitle(edit_title.getText().toString());
            final ArrayList<String> containedUrls = extractUrls(edit_content.getText().toString());
            if (!containedUrls.isEmpty()) {
                fd.setWeb_url(containedUrls.get(0));
                fd.setContent(edit_content.getText().toString().replace(fd.getWeb_url(), ""));
            } else {
                fd.setContent(edit_content.getText().toString());
            }

            // encodeImagetoString can still return null if the file cannot be decoded, and then no
            // image is sent.
            if (imgPath != null) {
                if (image.getVisibility() == View.VISIBLE)
                    fd.setImage(encodeImagetoString(imgPath));
            }
            fd.setType(feed_type);

            // Only the first mention span in the business field is sent, as bizMention.
            if (edit_tag != null)

                if (edit_tag.getMentionSpans() != null && edit_tag.getMentionSpans().size() != 0) {
                    fd.setBizMention(edit_tag.getMentionSpans().get(0).getMention());
                }
            if (edit_content != null) {
                if (edit_content.getMentionSpans() != null) {

                }
            }
            // getAllTags returns null when the text has no '#', so tags may be set to null.
            if (edit_taggable != null)
            if (edit_taggable.getText() != null) {
                ArrayList<String> tags = getAllTags(edit_taggable.getText().toString());
                fd.setTags(tags);
            }
            if (feed_type.equals("Event")) {
                fd.setDate(new mDate(date_from.getText().toString(),
                        date_to.getText().toString()));
                // Joins the start and end times with " - " only when an end time is given. For
                // example, "10:00" and "12:00" give "10:00 - 12:00", while "10:00" and an empty
                // end give "10:00".
                String temp = event_ending_time.getText().toString();
                fd.setTime(event_time.getText().toString() + ((temp.equals("")) ? "" : " - " + temp));
                fd.setVenue(venue.getText().toString());
            }

            // A new dialog is made for each send, and the callbacks dismiss whatever dialog this
            // field holds when they run.
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Posting the Feed");
            progress.setMessage("Wait while loading...");
            progress.show();

            // The call is asynchronous; the result arrives in one of the two callbacks below.
            LibRestClient.getRouteService().createFeed(fd, new Callback<RetroResponse>() {
                @Override
                public void success(RetroResponse retroResponse, Response response) {
                    // Every callback branch dismisses the dialog. On success the listener, if still
                    // attached, is told after the dismiss.
                    if (retroResponse.isSuccess()) {
                        progress.dismiss();
                        if (mListener != null)
                            mListener.onCreateFeed();
                    } else {
                        progress.dismiss();
                        LibShowToast.setText(retroResponse.getError() );
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The toast shows the RetrofitError message, which covers network and HTTP
                    // failures.
                    progress.dismiss();
                    LibShowToast.setText(error.getMessage() );
                }
            });
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Captures the activity as context before any view work, since every later view setup and
     * image load uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("CreatePostFragment :onCreateView");
        context = getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.create_feed_layout, container, false);
    }


    /**
     * Binds all views after the layout is inflated; any id absent from the layout gives a null
     * field, which the later null checks allow for.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        System.out.println("CreatePostFragment :onActivityCreated");
        // Never null here, because onCreateView returned the inflated layout.
        view = this.getView();


        user_image = (ImageView) view.findViewById(R.id.user_image);
        user_name = (TextView) view.findViewById(R.id.user_name);
        image = (ImageView) view.findViewById(R.id.image);
        date_from = (TextView) view.findViewById(R.id.date_from);
        date_to = (TextView) view.findViewById(R.id.date_to);
        edit_title = (FormEditText) view.findViewById(R.id.edit_title);
        // A failure to apply the style is logged and the form carries on without it.
        if (edit_title != null)
        try {
            edit_title.setTextAppearance(context, R.style.customEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }


        edit_content = (RichEditorView) view.findViewById(R.id.edit_content);
        edit_tag = (RichEditorView) view.findViewById(R.id.edit_tag);
        edit_taggable = (RichEditorView) view.findViewById(R.id.edit_tags);
        tagEditText = (EditText) view.findViewById(R.id.tagEditText);

        postIn = (TextView) view.findViewById(R.id.postIn);
        edit_date = (LinearLayout) view.findViewById(R.id.edit_date);
        event_time = (TextView) view.findViewById(R.id.time);
        event_ending_time = (TextView) view.findViewById(R.id.time_to);
        venue = (TextView) view.findViewById(R.id.venue);
        sponsor_checkbox = (CheckBox) view.findViewById(R.id.request_sponsors);

        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);


        // The listener consumes every touch event, so the title never gets focus or the keyboard.
        // ACTION_DOWN instead opens Mentions with the current text and both lists as JSON, flagged
        // as not a tag edit; the answer comes back to onActivityResult under request 111.
        if (edit_title != null)
        edit_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                System.out.println("EditTitle :onTouch");
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Intent i = new Intent(context, Mentions.class);
                        i.putExtra("forwarded_content", edit_title.getText().toString());
                        i.putExtra("mentionable_list", new Gson().toJson(new MentionList(fmMentionDatas)));
                        i.putExtra("tagged_list", new Gson().toJson(new TagList(fmTagDatas)));
                        i.putExtra("tag", false);
                        startActivityForResult(i, 111);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Works like the title field, but sends only the tag list and sets tag=true, so the result
        // updates this field instead of the title.
        if (tagEditText!=null)
        tagEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                System.out.println("tagEditText :onTouch");
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Intent i = new Intent(context, Mentions.class);
                        i.putExtra("forwarded_content", tagEditText.getText().toString());
                        i.putExtra("tag", true);
                        i.putExtra("tagged_list", new Gson().toJson(new TagList(fmTagDatas)));
                        startActivityForResult(i, 111);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                return true;
            }
        });

        // Forwarded only when onAttach bound a connection listener, which happens only when the
        // CON_APP preference is true.
        if (postIn != null)
        postIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (onMyConnectionClickListener != null)
                        onMyConnectionClickListener.onMyConnectionClick();
            }
        });

        // added_image is optional; when it exists, picked images show in it and the main image
        // view stays as the trigger.
        try {
            added_image = (ImageView) view.findViewById(R.id.added_image);
            frame_container = (FrameLayout) view.findViewById(R.id.frame_container);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A tap on the image view opens the gallery/camera popup.
            if (image != null) {
                System.out.println("image not null");
                image.requestFocus();
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("CreatePostFragment :imageClick listener");
                        showFilterPopup(v);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar and the name are each set only when a stored value exists and the view is
        // present (the business forms' layout has neither).
        if (!LibSharedPref.getStringValue("IMAGE").isEmpty() && user_image != null)

            AppUtils.setImageView(LibSharedPref.getStringValue("IMAGE"), user_image, context);

        if (!LibSharedPref.getStringValue("NAME").isEmpty() && user_name != null)
            user_name.setText(LibSharedPref.getStringValue("NAME", " "));


    }

    /**
     * Sets the type sent on save; "Event" makes the save include the date, time and venue.
     */
    protected void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    /**
     * Until this call succeeds, suggestions come from the empty loader set at construction. A
     * failure keeps the old loader and shows the error string.
     */
    protected void loadBusinesses() {
        LibRestClient.getRouteService().getBusiness(new Callback<ArrayList<FmMention>>() {
            @Override
            public void success(ArrayList<FmMention> locations, Response response) {

                businesses = new FmMention.DataLoader(locations);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                LibShowToast.setText(retrofitError.toString() );
            }
        });
    }

    /**
     * Replaces the tag loader on success; on failure the previous loader stays and a toast shows
     * the error.
     */
    protected void loadTags() {
        LibRestClient.getRouteService().getTags(new Callback<ArrayList<FmTag>>() {
            @Override
            public void success(ArrayList<FmTag> locations, Response response) {

                tags = new FmTag.DataLoader(locations);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                LibShowToast.setText(retrofitError.toString() );
            }
        });
    }


    /**
     * Shows a remote image without touching imgPath, so the save step attaches only a picked or
     * captured file. With added_image present, both views are made visible and the picture goes to
     * added_image; otherwise it loads into the main image view.
     */
    protected void setImage(String image_url) {
        if (added_image != null) {
            image.setVisibility(View.VISIBLE);
            added_image.setVisibility(View.VISIBLE);
            AppUtils.picasoView(image_url, added_image, context, 0);
        } else {
            AppUtils.picasoView(image_url, image, context, 0);
        }
    }

    /**
     * A null text is ignored and leaves the title unchanged.
     */
    protected void setContent(String shared_text) {
        if (shared_text != null) {
            edit_title.setText(shared_text);
        }
    }

    /**
     * Sets up an editor whose tokenizer treats the given characters as explicit triggers, with a
     * threshold of 20, and routes its queries to this fragment. The config and tokeniser fields
     * are overwritten on each call, but each editor keeps the tokenizer handed to it. The editor
     * and its inner field are then styled and their line count set.
     */
    protected RichEditorView setRichEditorStyle(RichEditorView editor, String hint, int no_of_lines, final String token) {
        config = new WordTokenizerConfig.Builder()
                .setThreshold(20)
                .setExplicitChars(token)
                .build();
        tokeniser = new WordTokenizer(config);
        editor.setTokenizer(tokeniser);

        editor.setQueryTokenReceiver(this);
        editor.displayTextCounter(false);

        editor.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setHint(hint);
        editor.setBackgroundResource(R.drawable.grey_line);

        // Assumes the editor's first child is its MentionsEditText; any other first child throws
        // ClassCastException.
        final MentionsEditText mentionsEditText = (MentionsEditText) editor.getChildAt(0);
        mentionsEditText.setBackgroundColor(Color.parseColor("#ffffff"));
        mentionsEditText.setTextColor(Color.parseColor("#4d4d4d"));
        mentionsEditText.setLines(no_of_lines);
        mentionsEditText.setHint(hint);
        mentionsEditText.setInputType(208);
        mentionsEditText.setHintTextColor(Color.parseColor("#efeff0"));
        mentionsEditText.setHorizontallyScrolling(false);
        mentionsEditText.setVerticalScrollBarEnabled(true);
        mentionsEditText.setVerticalScrollbarPosition(33);
        mentionsEditText.setBackgroundResource(R.drawable.background_rectangle);


        return editor;
    }

    /**
     * Same tokenizer setup without explicit trigger characters, and only the colors of the inner
     * field are styled.
     */
    protected RichEditorView setRichEditorStyle(RichEditorView editor, String hint) {

        config = new WordTokenizerConfig.Builder()
                .setThreshold(20)
                .build();
        tokeniser = new WordTokenizer(config);
        editor.setTokenizer(tokeniser);

        editor.setQueryTokenReceiver(this);
        editor.displayTextCounter(false);

        editor.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setHint(hint);
        editor.setBackgroundResource(R.drawable.grey_line);

        MentionsEditText mentionsEditText = (MentionsEditText) editor.getChildAt(0);
        mentionsEditText.setBackgroundColor(Color.parseColor("#ffffff"));
        mentionsEditText.setTextColor(Color.parseColor("#4d4d4d"));
        return editor;
    }

    /**
     * Decodes the file, scales it with getResizedBitmap, compresses it as JPEG at quality 80 and
     * returns Base64 text. With Base64.DEFAULT the text contains line breaks. It returns null when
     * the path is null or the file cannot be decoded.
     */
    protected String encodeImagetoString(String imgPath) {

        if (imgPath != null) {
            Bitmap bm = BitmapFactory
                    .decodeFile(imgPath);
            // Convert to Base64 data
            Bitmap resized = getResizedBitmap(bm, 800, 600);
            if (resized != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArrayImage = baos.toByteArray();
                return Base64.encodeToString(byteArrayImage,
                        Base64.DEFAULT);
            }


        }
        return null;

    }

    /**
     * Landscape images (ratio above 1) are set to maxWidth wide; all others are set to maxHeight
     * tall, keeping the aspect ratio. For example, 1600x1200 has ratio 1.33 and becomes 800x600;
     * 1000x2000 has ratio 0.5 and becomes 300x600; a 500x500 square has ratio 1 and is scaled up
     * to 600x600. Width and height are truncated by the int casts.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();

            float bitmapRatio = (float) width / (float) height;
            if (bitmapRatio > 1) {
                width = maxWidth;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxHeight;
                width = (int) (height * bitmapRatio);
            }

            return Bitmap.createScaledBitmap(image, width, height, true);
        }
        return null;
    }

    /**
     * Same pipeline as encodeImagetoString, but reads the image through the content resolver. The
     * stream is closed in finally even if decoding throws, and an IOException from opening it goes
     * to the caller.
     */
    protected String encodeUritoString(Uri imgPath) throws IOException {

        if (imgPath != null) {

            InputStream imageStream = context.getContentResolver().openInputStream(imgPath);
            Bitmap selectedImage;
            try {
                selectedImage = BitmapFactory.decodeStream(imageStream);
            } finally {
                if (imageStream != null)
                    imageStream.close();
            }

            // Convert to Base64 data

            Bitmap resized = getResizedBitmap(selectedImage, 800, 600);
            if (resized != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArrayImage = baos.toByteArray();
                return Base64.encodeToString(byteArrayImage,
                        Base64.DEFAULT);
            }


        }
        return null;

    }


    /**
     * Gallery starts an ACTION_PICK on external images. Camera first inserts a MediaStore row
     * named after the current time, then passes its URI as EXTRA_OUTPUT so the camera app writes
     * the photo there; onActivityResult later reads the path back from that row.
     */
    protected void showFilterPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_gallery_camera, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;
                int id = item.getItemId();
                if (id == R.id.gallery) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
                } else if (id == R.id.camera) {
                    // The English locale keeps the timestamp digits in ASCII whatever the device
                    // language.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".png");

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fileUri = context.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(captureIntent,
                            RESULT_CAPTURE_IMAGE);
                } else {
                    // Any other item is reported as not handled.
                    result = false;
                }
                return result;
            }
        });
        popup.show();
    }

    /**
     * Image requests that come back with RESULT_OK load the picture. Every other result returns
     * early; among those, only request 111 with result code 222 from the Mentions activity is
     * used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String img_path = "";
        if (!(requestCode == RESULT_LOAD_IMG || requestCode == RESULT_CAPTURE_IMAGE)
                || resultCode != Activity.RESULT_OK) {

            // data is assumed non-null here; a null or malformed result throws, and the exception
            // is caught and logged.
            if (requestCode == 111 && resultCode == 222) {
                try {

                    // For a tag edit, the field text and tag list are replaced, and then the first
                    // occurrence of each "#name" is colored.
                    if (data.getBooleanExtra("tag", false)) {
                        tagEditText.setText(data.getStringExtra("content"));
                        TagList tagList = new Gson().fromJson(data.getStringExtra("tagData"), TagList.class);
                        fmTagDatas = tagList.getFmTagDatas();
                        // Spans are set on the field's own editable text and then assigned back,
                        // so the colored text is what the field shows.
                        Spannable mySpannable = tagEditText.getText();
                        for (FmTagData j : fmTagDatas) {
                            applyColorToText(tagEditText.getText().toString(), "#" + j.getName(), mySpannable);
                        }
                        tagEditText.setText(mySpannable);
                    } else {
                        // For a title edit, both lists are replaced, and then the first occurrence
                        // of each mention name and each "#tag" is colored.
                        edit_title.setText(data.getStringExtra("content"));
                        MentionList mentionList = new Gson().fromJson(data.getStringExtra("mentionsData"), MentionList.class);
                        fmMentionDatas = mentionList.getFmMentionDatas();
                        TagList tagList = new Gson().fromJson(data.getStringExtra("tagData"), TagList.class);
                        fmTagDatas = tagList.getFmTagDatas();
                        Spannable mySpannable = edit_title.getText();
                        for (FmMentionData j : fmMentionDatas) {
                            applyColorToText(edit_title.getText().toString(), j.getName(), mySpannable);
                        }
                        for (FmTagData j : fmTagDatas) {
                            applyColorToText(edit_title.getText().toString(), "#" + j.getName(), mySpannable);
                        }
                        edit_title.setText(mySpannable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        try {
            // When an Image is picked
            // Get the Image from data
            Uri selectedImage;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};


            // If fileUri is null, img_path stays empty and SetImage still runs with "". A null
            // cursor would throw, which is caught below and shown as the failure toast.
            if (requestCode == RESULT_CAPTURE_IMAGE) {
                if (fileUri != null) {

                    // Get the cursor
                    Cursor cursor = context.getContentResolver()
                            .query(fileUri, filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    img_path = cursor.getString(columnIndex);
                    cursor.close();
                }
            } else {
                // When the provider returns no cursor, the URI's own path is used instead of the
                // DATA column.
                if (data != null) {
                    selectedImage = data.getData();

                    // Get the cursor

                    Cursor cursor = context.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor == null) img_path = selectedImage.getPath();
                    else {
                        // Move to first row
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        img_path = cursor.getString(columnIndex);
                        cursor.close();
                    }
                }

            }

            // Runs even when no path was found, in which case imgPath becomes "".
            SetImage(img_path);
        } catch (Exception e) {
            LibShowToast.setText("Failed to load your image");
            e.printStackTrace();
        }

    }

    private void SetImage(String image_url) {
        imgPath = image_url;
        if (added_image != null) {
            added_image.setVisibility(View.VISIBLE);
            if (image != null)
                image.setVisibility(View.VISIBLE);
            AppUtils.picasoView("file://" + image_url, added_image, context, 0);
        } else {
            AppUtils.picasoView("file://" + image_url, image, context, 0);
        }

    }


    /**
     * Takes suggestions from the businesses loader for any token and pushes them to edit_content,
     * and to edit_tag if present, whichever editor asked. It returns the bucket list to show that
     * a result was delivered; if anything throws, for example when edit_content is null, it
     * returns null.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        try {
            List<String> buckets = Collections.singletonList(BUCKET);
            List<FmMention> mResults = businesses.getSuggestions(queryToken);

            SuggestionsResult result = new SuggestionsResult(queryToken, mResults);
            // Pass the suggestions to the editors for display
            edit_content.onReceiveSuggestionsResult(result, BUCKET);
            if (edit_tag != null)
                edit_tag.onReceiveSuggestionsResult(result, BUCKET);
            return buckets;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onClick(View view) {
    }

    public interface OnAnnounceSelectUsers {

        public void onClick(BusinessCustomers customers);

        public void onImageClick(ImageView view);

        public void onPostClick(BizAnnounce announce);

        public void PromoPublishClick(CampPost campPost);
    }

    /**
     * List adapter showing the names in postInConnections. It reads the outer field on every call,
     * so replacing that list changes what the adapter reports.
     */
    private class TagAdapter extends BaseAdapter {
        Context context;

        public TagAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return (postInConnections != null) ? postInConnections.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return postInConnections.get(position);
        }

        @Override
        public View getView(int position, View listItem, ViewGroup parent) {

            // Reuses the recycled row when one is given, and inflates a new row with no parent
            // otherwise.
            if (listItem == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = inflater.inflate(R.layout.list_item_popup, null);
            }


            TextView people_name = (TextView) listItem.findViewById(R.id.tag);
            if (postInConnections != null) {
                people_name.setText(postInConnections.get(position).getName());
            }
            return listItem;
        }
    }

    /**
     * The host activity must implement this; onCreateFeed is called after the server reports a
     * successful post.
     */
    public interface OnCreatePostFragmentListener {
        public void onCreateFeed();
    }

    /**
     * Required of the host only when the CON_APP preference is true.
     */
    public interface OnMyConnectionClickListener {
        public void onMyConnectionClick();
    }

    /**
     * Splits the trimmed text on single spaces and keeps every whole token that contains '#'. For
     * example, "nice day #fun at#park" gives ["#fun", "at#park"]. Extra spaces produce empty
     * tokens, which hold no '#' and are skipped. Returns null, not an empty list, when the text
     * has no '#'.
     */
    protected ArrayList<String> getAllTags(String text) {
        ArrayList<String> tags = null;
        if (text.contains("#")) {
            String[] content_array = text.trim().split(" ");
            tags = new ArrayList<>();
            for (int i = 0; i < content_array.length; i++) {
                if (content_array[i].contains("#")) {
                    // A token from the split on single spaces holds no space, so array[0] is the
                    // whole token.
                    String[] array = content_array[i].split(" +");
                    tags.add(array[0]);
                }
            }
            tags.remove("");
        }

        return tags;
    }

    public static ArrayList<String> extractUrls(String input) {
        ArrayList<String> result = new ArrayList<String>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));

        }
        return result;
    }

    /**
     * Clears the post listener; the connection listener is cleared only when CON_APP is true, the
     * same condition under which onAttach set it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (LibSharedPref.getBooleanValue("CON_APP"))
            onMyConnectionClickListener = null;
    }

    /**
     * A host that lacks either required interface makes this throw a new ClassCastException naming
     * the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        System.out.println("CreatePostFragment :onAttach");

        try {
            mListener = (OnCreatePostFragmentListener) activity;
            if (LibSharedPref.getBooleanValue("CON_APP"))
                onMyConnectionClickListener = (OnMyConnectionClickListener) activity;

        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener ");
        }

    }

    /**
     * Colors only the first occurrence of str2 within str, using a fixed color with span flags 0.
     * For example, "hi #fun #fun" with "#fun" colors indexes 3 to 7 only. An empty str2 is
     * skipped, which keeps indexOf's 0 result for an empty string from being used. str must be the
     * text behind span, or the indexes will not line up.
     */
    public void applyColorToText(String str, String str2, Spannable span) {
        System.out.println("str:" + str + " " + str2);
        int startIndexMarker = str.indexOf(str2);
        int endIndexMarker = startIndexMarker + str2.length();
        if (str2.length() != 0 && startIndexMarker != -1)
            span.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF9800")),
                    startIndexMarker,
                    endIndexMarker,
                    0
            );

    }


}
