/*
 * Represents one hashtag for the Spyglass editor, shown and suggested with a leading "#", and
 * parcels its name, start and end in a fixed order. FmTagData gives the name back through the
 * second constructor. DataLoader filters the fetched tags for each typed query.
 */
package com.norsavel.firstmyle_lib.create_post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A hashtag that can be put into a text, shown there as "#" and its name. start and end are the
 * tag's place in the text it was put into.
 */
public class FmTag implements Mentionable {
    String name;
    int start;
    int end;

    public FmTag() {
    }

    /**
     * Only the name is copied; start and end stay 0.
     */
    public FmTag(FmTagData data) {
        this.name = data.getName();
    }

    /**
     * Reads name, start and end in the order writeToParcel writes them; the two must change
     * together.
     */
    protected FmTag(Parcel in) {
        name = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        switch (mode) {
            case FULL:
            case PARTIAL:
                // The "#" is added only for display: a tag named "food" shows "#food" while name
                // stays "food".
                return "#" + name;
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Derived from name, so tags with the same name share one suggestion id, and name must be
        // set first.
        return name.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        // The suggestion list shows the same "#" form as the text, e.g. "#food".
        return "#" + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    public static final Parcelable.Creator<FmTag> CREATOR = new Parcelable.Creator<FmTag>() {
        @Override
        public FmTag createFromParcel(Parcel in) {
            return new FmTag(in);
        }

        @Override
        public FmTag[] newArray(int size) {
            return new FmTag[size];
        }
    };

    /**
     * Holds the tags fetched from the server and picks those whose name contains the typed query
     * (case ignored).
     */
    public static class DataLoader {
        private final ArrayList<FmTag> tags;

        public DataLoader(ArrayList<FmTag> tags) {
            this.tags = tags;
        }

        public List<FmTag> getSuggestions(QueryToken queryToken) {
            // Matching is against the name without "#", so the query "foo" matches "food"; an
            // empty query matches every tag with a name.
            String keywords = queryToken.getKeywords().toLowerCase();
            List<FmTag> suggestions = new ArrayList<>();
            for (FmTag tag : tags) {
                if (tag.getName() != null && tag.getName().toLowerCase().contains(keywords)) {
                    suggestions.add(tag);
                }
            }
            return suggestions;
        }
    }
}
