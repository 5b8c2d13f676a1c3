/*
 * Represents one mentionable entity for the Spyglass mention editor and parcels its five fields in
 * a fixed order. FmMentionData gives id, name and type back through the second constructor, which
 * leaves start and end at 0. DataLoader holds the list fetched from the server and filters it for
 * each typed query.
 */
package com.norsavel.firstmyle_lib.create_post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A business (or other entity) that can be mentioned in a text, shown there by its name. start and
 * end are the mention's place in the text it was put into.
 */
public class FmMention implements Mentionable {
    String id;
    String name;
    String type;
    int start;
    int end;

    public FmMention() {
    }

    /**
     * Only id, name and type are copied; start and end stay 0 until set.
     */
    public FmMention(FmMentionData data) {
        this.id = data.getId();
        this.name = data.getName();
        this.type = data.getType();
    }

    /**
     * Reads id, name, type, start and end in the order writeToParcel writes them; changing one
     * order means changing the other.
     */
    protected FmMention(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        // FULL and PARTIAL both show the bare name, so a mention named "Cafe" reads "Cafe" in
        // either mode; any other mode shows nothing.
        switch (mode) {
            case FULL:
            case PARTIAL:
                return name;
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        // FULL_DELETE makes the editor remove the mention as a whole rather than one character at
        // a time.
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Derived from id, so id must be set before the editor asks for it; mentions with equal
        // ids get equal suggestion ids.
        return id.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    public static final Parcelable.Creator<FmMention> CREATOR = new Parcelable.Creator<FmMention>() {
        @Override
        public FmMention createFromParcel(Parcel in) {
            return new FmMention(in);
        }

        @Override
        public FmMention[] newArray(int size) {
            return new FmMention[size];
        }
    };

    /**
     * Holds the mentions fetched from the server and picks those whose name contains the typed
     * query (case ignored).
     */
    public static class DataLoader {
        private final ArrayList<FmMention> mentions;

        public DataLoader(ArrayList<FmMention> mentions) {
            // Keeps the given list, not a copy, so later changes to it affect the suggestions.
            this.mentions = mentions;
        }

        public List<FmMention> getSuggestions(QueryToken queryToken) {
            // An empty query matches every mention that has a name, since contains("") is true;
            // mentions with a null name never match, and list order is kept.
            String keywords = queryToken.getKeywords().toLowerCase();
            List<FmMention> suggestions = new ArrayList<>();
            for (FmMention mention : mentions) {
                if (mention.getName() != null && mention.getName().toLowerCase().contains(keywords)) {
                    suggestions.add(mention);
                }
            }
            return suggestions;
        }
    }
}
