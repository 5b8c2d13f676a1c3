/*
 * Stand-in for the Branch link service's BranchUniversalObject (io.branch.indexing), written for
 * this project because the real service needs Branch's servers. The share link is made here from
 * the object's id, texts and metadata: Branch.LINK_BASE followed by these as an URL-encoded query.
 * No network is used, and the link is never fetched; Branch.initSession reads it back when the app
 * is opened with it.
 */
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

/**
 * A piece of content to share: its canonical id, title, description, image and metadata.
 */
public class BranchUniversalObject {

    private static final String TAG = "Branch";

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String canonicalIdentifier;
    private String title;
    private String contentDescription;
    private String contentImageUrl;
    private CONTENT_INDEX_MODE indexMode;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * Makes the share link and hands it to the listener on the main thread, after this call
     * returns. The link's query holds "$canonical_identifier", "$og_title", "$og_description",
     * "$og_image_url", "$publicly_indexable", the metadata, "~channel", "~feature" and the control
     * parameters; entries without a value are left out.
     */
    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 final Branch.BranchLinkCreateListener callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("$canonical_identifier", canonicalIdentifier);
        params.put("$og_title", title);
        params.put("$og_description", contentDescription);
        params.put("$og_image_url", contentImageUrl);
        params.put("$publicly_indexable", String.valueOf(indexMode == CONTENT_INDEX_MODE.PUBLIC));
        params.putAll(metadata);
        params.put("~channel", linkProperties.getChannel());
        params.put("~feature", linkProperties.getFeature());
        params.putAll(linkProperties.getControlParams());

        Uri.Builder link = Uri.parse(Branch.LINK_BASE).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                link.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        final String url = link.build().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLinkCreate(url, null);
            }
        });
    }

    /**
     * Notes that the content was viewed (in the log).
     */
    public void registerView() {
        Log.i(TAG, "view of " + canonicalIdentifier);
    }
}
