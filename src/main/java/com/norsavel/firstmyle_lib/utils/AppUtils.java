package com.norsavel.firstmyle_lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.detail.ImageActivity;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Static helpers shared by the feed, detail and form views: text, HTML content, Picasso image
 * loading, the full-screen image viewer, the soft keyboard and dp conversion.
 */
public class AppUtils {

    /**
     * Side in px of the square that profile images are cropped to.
     */
    private static final int PROFILE_IMAGE_SIZE = 200;

    /**
     * Corner radius in px of rectangular profile images, as in the feed cards.
     */
    private static final int RECT_CORNER_RADIUS = 15;

    public static void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Shows only the first word of text, e.g. "Anna Smith" shows "Anna".
     */
    public static void setFirstWordToTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText(null);
            return;
        }
        String trimmed = text.trim();
        int end = 0;
        while (end < trimmed.length() && !Character.isWhitespace(trimmed.charAt(end))) {
            end++;
        }
        textView.setText(trimmed.substring(0, end));
    }

    /**
     * Shows html with all its images, each loaded by UrlImageGetter, and makes its links tappable.
     */
    public static void setHtmlContent(TextView textView, String html, Context context) {
        if (html == null) {
            textView.setText(null);
            return;
        }
        textView.setText(Html.fromHtml(html, new UrlImageGetter(context, textView), null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows html with at most its first image, loaded by ImageGetterAsyncTask; with showImage false
     * no image is loaded. Other images take no space.
     */
    public static void setHtmlContentOneImage(final TextView textView, String html, final Context context, final boolean showImage) {
        if (html == null) {
            textView.setText(null);
            return;
        }
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            private boolean imageLoaded = false;

            @Override
            public Drawable getDrawable(String source) {
                LevelListDrawable drawable = new LevelListDrawable();
                drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
                drawable.setBounds(0, 0, 0, 0);
                if (showImage && !imageLoaded && source != null && !source.isEmpty()) {
                    imageLoaded = true;
                    new ImageGetterAsyncTask(context, source, drawable).execute(textView);
                }
                return drawable;
            }
        };
        textView.setText(Html.fromHtml(html, imageGetter, null));
    }

    /**
     * A generated placeholder image (its size, colours and text in the spec), served by the app's
     * server rather than an outside image service.
     */
    public static String placeholderImageUrl(String spec) {
        return LibRestClient.getServerUrl() + "/images/" + spec;
    }

    public static void picasoView(String url, ImageView imageView, Context context) {
        load(context, url).into(imageView);
    }

    /**
     * Loads url with its corners rounded to the given radius in px; 0 leaves the corners square.
     */
    public static void picasoView(String url, ImageView imageView, Context context, int corner) {
        RequestCreator request = load(context, url);
        if (corner > 0) {
            request.transform(new RectangleTransform(0, corner, Color.WHITE));
        }
        request.into(imageView);
    }

    public static void picasoViewThumb(ImageUrl imageUrl, ImageView imageView, Context context) {
        load(context, imageUrl == null ? null : imageUrl.getThumb_url()).into(imageView);
    }

    /**
     * Like picasoViewThumb, but without a network it loads only from Picasso's cache.
     */
    public static void picasoViewThumbOfflineSupport(ImageUrl imageUrl, ImageView imageView, Context context) {
        RequestCreator request = load(context, imageUrl == null ? null : imageUrl.getThumb_url());
        if (!NetworkUtils.isNetworkAvailable(context)) {
            request.networkPolicy(NetworkPolicy.OFFLINE);
        }
        request.into(imageView);
    }

    /**
     * Loads the display image, or the thumbnail when there is no display image.
     */
    public static void picasoViewDisplay(ImageUrl imageUrl, ImageView imageView, Context context) {
        String url = null;
        if (imageUrl != null) {
            url = isEmpty(imageUrl.getDisplay_url()) ? imageUrl.getThumb_url() : imageUrl.getDisplay_url();
        }
        load(context, url).into(imageView);
    }

    /**
     * Shows a profile image cropped to a circle.
     */
    public static void setImageView(String url, ImageView imageView, Context context) {
        load(context, url, R.drawable.icon_profileimage)
                .resize(PROFILE_IMAGE_SIZE, PROFILE_IMAGE_SIZE)
                .centerCrop()
                .transform(new RectangleTransform(0, PROFILE_IMAGE_SIZE / 2, Color.WHITE))
                .into(imageView);
    }

    /**
     * Shows a profile image cropped to a square with rounded corners.
     */
    public static void setImageRectView(String url, ImageView imageView, Context context) {
        load(context, url, R.drawable.icon_profileimage)
                .resize(PROFILE_IMAGE_SIZE, PROFILE_IMAGE_SIZE)
                .centerCrop()
                .transform(new RectangleTransform(0, RECT_CORNER_RADIUS, Color.WHITE))
                .into(imageView);
    }

    /**
     * Opens the image full screen in ImageActivity.
     */
    public static void expandImageView(Context context, ImageUrl imageUrl) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("image", new Gson().toJson(imageUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the image at url full screen in ImageActivity.
     */
    public static void expandImageView(Context context, String url) {
        ImageUrl imageUrl = new ImageUrl();
        imageUrl.setThumb_url(url);
        imageUrl.setDisplay_url(url);
        expandImageView(context, imageUrl);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Converts dp to px with the screen's density, rounding to the nearest px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static RequestCreator load(Context context, String url) {
        return load(context, url, R.drawable.image_placeholder);
    }

    /**
     * A Picasso request for url with the given placeholder; a null or empty url shows only the
     * placeholder.
     */
    private static RequestCreator load(Context context, String url, int placeholder) {
        return Picasso.with(context)
                .load(isEmpty(url) ? null : url)
                .placeholder(placeholder);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
