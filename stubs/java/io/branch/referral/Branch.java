/*
 * Stand-in for the Branch link service's Branch (io.branch.referral), written for this project
 * because the real service needs Branch's servers. Share links are made by BranchUniversalObject
 * under LINK_BASE; when the app is opened with such a link, initSession hands the link's query back
 * as the referring parameters.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link service session of the app.
 */
public class Branch {

    /**
     * Start of every share link; links are https on this host, which is not fetched.
     */
    public static final String LINK_BASE = "https://link.neighbours.local/";

    private static final String CLICKED_LINK = "+clicked_branch_link";

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;

    private Branch() {
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static Branch getAutoInstance(Context context) {
        return getInstance();
    }

    /**
     * Starts a session for an activity opened with the given data uri (null when it was not opened
     * with a link). The listener gets, on the main thread after this call returns, the link's query
     * parameters plus "+clicked_branch_link": true when the uri is a share link, and only
     * "+clicked_branch_link": false otherwise.
     *
     * @return true
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = referringParams(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(params, null);
            }
        });
        return true;
    }

    private static JSONObject referringParams(Uri data) {
        JSONObject params = new JSONObject();
        Uri base = Uri.parse(LINK_BASE);
        boolean isLink = data != null && data.isHierarchical()
                && base.getScheme().equals(data.getScheme())
                && base.getAuthority().equals(data.getAuthority());
        try {
            if (isLink) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
            params.put(CLICKED_LINK, isLink);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
