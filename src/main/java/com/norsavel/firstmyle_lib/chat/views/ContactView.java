/*
 * Renders a chat entry announcing that a contact was added. It reads the publisher name from the
 * reply and places the inflated row inside itself. The constructor stores its arguments before
 * building the view.
 */
package com.norsavel.firstmyle_lib.chat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.chat.model.Reply;
import com.norsavel.firstmyle_lib.utils.ActionEnums;

public class ContactView extends ChatView {
    private Reply reply;
    private ChatClickListener listener;
    private LayoutInflater inflater;
    private String publisher_id;

    public ContactView(Context context, Reply reply, ChatClickListener listener, String publisher_id) {
        super(context, reply, listener, publisher_id);
        this.reply = reply;
        this.listener = listener;
        this.publisher_id = publisher_id;
        // This must come after the fields are set, because initialize reads reply.
        initialize();
    }

    public void initialize() {
        inflater = LayoutInflater.from(getContext());
        View rowView = inflater.inflate(R.layout.chat_list_item_contact, null);
        TextView name = (TextView) rowView.findViewById(R.id.name);
        // The row text is the publisher's name followed by " has been added".
        name.setText(reply.getPublisher().getName() + " has been added");
        addView(rowView);
    }

    /**
     * Passes an action together with this view's reply to the listener. It does nothing when no
     * listener was given.
     */
    private void setActionOnClick(ActionEnums actionEnum) {
        if (listener != null) {
            listener.onClick(actionEnum, reply);
        }
    }
}
