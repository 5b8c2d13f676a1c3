package com.norsavel.firstmyle_lib.chat.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavel.firstmyle_lib.chat.model.Reply;
import com.norsavel.firstmyle_lib.utils.ActionEnums;

/**
 * Base of the rows of a chat: each row shows one reply and reports taps on it through a
 * ChatClickListener. Subclasses build their content themselves.
 */
public class ChatView extends FrameLayout {
    protected Reply reply;
    protected ChatClickListener listener;
    protected String publisher_id;

    public ChatView(Context context, Reply reply, ChatClickListener listener, String publisher_id) {
        super(context);
        this.reply = reply;
        this.listener = listener;
        this.publisher_id = publisher_id;
    }

    public interface ChatClickListener {
        void onClick(ActionEnums action, Reply reply);
    }
}
