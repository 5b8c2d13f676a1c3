/*
 * Builds a share chooser whose targets put a fixed list of common apps first, and can first wrap
 * the content in a generated Branch short link. getIntentList asks the package manager for every
 * text/plain ACTION_SEND activity and turns each one into an explicit intent. The trigger methods
 * show a loading dialog and get that list. They hand its last entry to Intent.createChooser, pass
 * the rest as extra initial intents, and start the chooser. The progressDialog and branch_url
 * fields are static and shared by all trigger calls, so each new call replaces the dialog stored
 * by the previous one.
 */
package com.norsavel.firstmyle.consumer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.Log;

import com.norsavel.firstmyle.consumer.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ShareUtils {

    /**
     * Holds the link from the latest Branch callback only while the chooser is built. Both link
     * callbacks reset it to empty afterwards.
     */
    public static String branch_url;
    /**
     * Shared by every trigger method. A callback dismisses whatever dialog this field refers to
     * when it runs, which is the one shown most recently.
     */
    private static ProgressDialog progressDialog;

    /**
     * Order here is priority: a package's index becomes its sort key in getIntentList. This app
     * ranks first when it is not excluded, and the tenth entry ranks last among common apps.
     */
    private static ArrayList<String> commonApps = new ArrayList<>();

    static {
        commonApps.add("com.norsavel.firstmyle.consumer");
        commonApps.add("com.whatsapp");
        commonApps.add("com.bsb.hike");
        commonApps.add("com.google.android.talk");
        commonApps.add("org.telegram.messenger");
        commonApps.add("com.facebook.orca");
        commonApps.add("com.twitter.android");
        commonApps.add("com.facebook.katana");
        commonApps.add("com.android.mms");
        commonApps.add("com.google.android.gm");
    }

    /**
     * These packages are skipped only when getIntentList is called with includeFirstMyle false.
     * With true, every resolved activity is kept.
     */
    private static ArrayList<String> excludedApps = new ArrayList<>();

    static {
        excludedApps.add("com.norsavel.firstmyle.consumer");  //exclude this app itself
        excludedApps.add("com.android.bluetooth");
    }

    /**
     * Returns explicit share intents ordered through a TreeMap. A common app takes its commonApps
     * index (0 to 9) as its key, and every other activity takes the next key from 10 upward, in
     * the order the package manager returned it. For example, resolving the package at index 1,
     * then an unlisted package, then the package at index 3 gives keys 1, 10 and 3, so the list is
     * index 1, index 3, then the unlisted one. An empty query result gives an empty list.
     */
    public static List<Intent> getIntentList(Context ctx, String shareText, boolean includeFirstMyle) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // This intent only serves as the query and carries no text. Each returned target gets its
        // own intent from createShareIntent.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(share, 0);
        TreeMap<Integer, Intent> cmap = new TreeMap<Integer, Intent>();
        // Starts above the highest commonApps index, 9, so unlisted apps never share a key with a
        // common app or sort before one.
        int i = 10 ;

        //list available app intents
        if (!resInfo.isEmpty()) {

            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent targetedShareIntent = ShareUtils.createShareIntent(shareText);

                if (!includeFirstMyle) {
                    if (!excludedApps.contains(resolveInfo.activityInfo.packageName)) {
                        System.out.println("PackageName:" + packageName);
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntent.setClassName(packageName, resolveInfo.activityInfo.name);
                        //place common apps always at the top of list and rest below them

                        if (commonApps.contains(resolveInfo.activityInfo.packageName)) {
                            // Two activities from the same common package map to the same key, so
                            // only the last one resolved stays in the list.
                            cmap.put(commonApps.indexOf(resolveInfo.activityInfo.packageName), targetedShareIntent);
                        } else {
                            cmap.put(i++, targetedShareIntent);
                        }
                    }
                } else {
                    System.out.println("PackageName :" + packageName);
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntent.setClassName(packageName, resolveInfo.activityInfo.name);

                    //place common apps always at the top of list and rest below them
                    if (commonApps.contains(resolveInfo.activityInfo.packageName)) {
                        cmap.put(commonApps.indexOf(resolveInfo.activityInfo.packageName), targetedShareIntent);
                    } else {
                        cmap.put(i++, targetedShareIntent);
                    }
                }
            }

            // Iterating the TreeMap entry set yields intents in ascending key order, which becomes
            // the order of the returned list.
            Set set2 = cmap.entrySet();
            Iterator iterator2 = set2.iterator();

            while (iterator2.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator2.next();
                targetedShareIntents.add((Intent) mentry.getValue());
            }

        }
        return targetedShareIntents;
    }

    /**
     * Generates a Branch short link for the shared item and opens the chooser with that link as
     * the text, leaving out the packages in excludedApps. The title falls back to a fixed app
     * title only when remindedTitle is null.
     */
    public static void triggerShareIntentWithoutFirstMyle(
            final Context context,
            String shareText,
            String thumnailUrl,
            String typeToShare,
            String shared_id,
            String remindedTitle,
            String picUrl,
            String sharer_id,
            String sharer_name,
            String sender_picUrl) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        // Joins type and id with a slash; for example, Offer and 42 give Offer/42.
        final String canonicalIdentifier = typeToShare + "/" + shared_id;
        final String title = (remindedTitle != null) ? remindedTitle : "Corner Store- Your Neighbourhood App";
        // The quoted title is appended with no space, and only when it is non-empty. With
        // sharer_name A, type Offer and title Sale, this reads A shared offer"Sale"; with an empty
        // title it reads A shared offer.
        final String contentDescription = sharer_name + " shared " + typeToShare.toLowerCase() + ((remindedTitle == null || remindedTitle.isEmpty()) ? "" : "\"" + remindedTitle + "\"");
        final String imageUrl = thumnailUrl;

// --- create a BranchUniversalObject ---

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(canonicalIdentifier)
                .setTitle(title)
                .setContentDescription(contentDescription)
                .setContentImageUrl(imageUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("type", typeToShare)
                .addContentMetadata("shared_id", shared_id)
                .addContentMetadata("shared_image", picUrl)
                .addContentMetadata("shared_name", remindedTitle)
                .addContentMetadata("sharer_id", sharer_id)
                .addContentMetadata("sharer_name", sharer_name)
                .addContentMetadata("sharer_image", sender_picUrl);

// --- Create a LinkProperties  ---
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("")
                .setFeature("sharing")
                .addControlParameter("$desktop_url", "http://app.example")
                .addControlParameter("$ios_url", "http://app.example");

// --- Generate a short Branch link and share it ---
        branchUniversalObject.generateShortUrl(context, linkProperties,

                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {

                        // A Branch error or an empty url only dismisses the dialog, so no chooser
                        // opens without a link.
                        if (error == null) {
                            Log.i("MyApp", "got my Branch link to share: " + url);
                            branch_url = url;
                            if (!branch_url.isEmpty()) {
                                try {
                                    // The short link becomes the EXTRA_TEXT of every target, and
                                    // false drops the packages in excludedApps.
                                    List<Intent> targetedShareIntents = getIntentList(context, branch_url, false);

                                    // The last intent in the list becomes the chooser's own
                                    // target: the highest sort key, so the last unlisted app if
                                    // there is one. Removing it keeps it from also appearing among
                                    // the initial intents. An empty list makes remove(-1) throw;
                                    // the catch below then only dismisses the dialog and no
                                    // chooser opens.
                                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getResources().getText(R.string.send_to));
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                    progressDialog.dismiss();

                                    // With a single target the list is empty after removal, and the
                                    // chooser is still started with that target.
                                    context.startActivity(chooserIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                                // Cleared once the chooser has been attempted, whether or not it
                                // started.
                                branch_url = "";
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });

        // Called on the same object right after the link is requested, not from inside the
        // callback.
        branchUniversalObject.registerView();
    }

    /**
     * This is for screens where branch url is not need to generated
     */
    public static void triggerShareIntent(Context context, String shareText) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        try {
            // Uses the given text directly and still drops excluded packages. An empty result
            // throws at the removal below and is caught, which only dismisses the dialog.
            List<Intent> targetedShareIntents = getIntentList(context, shareText, false);

            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getResources().getText(R.string.send_to));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            progressDialog.dismiss();

            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }


    }

    //This is for screens where branch url is need to generated
    public static void triggerShareIntent(
            final Context context,
            String shareText,
            String thumnailUrl,
            String typeToShare,
            String shared_id,
            String remindedTitle,
            String picUrl,
            String sharer_id,
            String sharer_name,
            String sender_picUrl) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        final String canonicalIdentifier = typeToShare + "/" + shared_id;
        final String title = "Corner Store- Your Neighbourhood App";
        // Unlike triggerShareIntentWithoutFirstMyle, the title is always the fixed app title.
        // remindedTitle is appended after a space even when empty, and a null one is appended as
        // the word null.
        final String contentDescription = sharer_name + " shared " + typeToShare.toLowerCase() + " " + remindedTitle;
        final String imageUrl = thumnailUrl;

// --- create a BranchUniversalObject ---

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(canonicalIdentifier)
                .setTitle(title)
                .setContentDescription(contentDescription)
                .setContentImageUrl(imageUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("type", typeToShare)
                .addContentMetadata("shared_id", shared_id)
                .addContentMetadata("shared_image", picUrl)
                .addContentMetadata("shared_name", remindedTitle)
                .addContentMetadata("sharer_id", sharer_id)
                .addContentMetadata("sharer_name", sharer_name)
                .addContentMetadata("sharer_image", sender_picUrl);

// --- Create a LinkProperties  ---
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("")
                .setFeature("sharing")
                .addControlParameter("$desktop_url", "http://app.example")
                .addControlParameter("$ios_url", "http://app.example");

        branchUniversalObject.generateShortUrl(context, linkProperties,

                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {

                        if (error == null) {
                            Log.i("MyApp", "got my Branch link to share: " + url);
                            branch_url = url;
                            if (!branch_url.isEmpty()) {
                                try {
                                    // true keeps every resolved package, including this app
                                    // itself, which then sorts first at key 0. The rest of the
                                    // chooser flow matches the callback in
                                    // triggerShareIntentWithoutFirstMyle.
                                    List<Intent> targetedShareIntents = getIntentList(context, branch_url, true);

                                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getResources().getText(R.string.send_to));
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                    progressDialog.dismiss();

                                    context.startActivity(chooserIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                                branch_url = "";
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });

        branchUniversalObject.registerView();


    }

    /**
     * Builds one share intent with no package; getIntentList then points it at a single activity.
     * EXTRA_TEXT is added only for non-null, non-empty text, so an empty string yields an intent
     * with no text.
     */
    private static Intent createShareIntent(String shareText) {
        Intent targetedShareIntent = new Intent();
        try {
            targetedShareIntent.setAction(Intent.ACTION_SEND);
            if (shareText != null && !shareText.isEmpty()) {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            }
            targetedShareIntent.setType("text/plain");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetedShareIntent;
    }


}
