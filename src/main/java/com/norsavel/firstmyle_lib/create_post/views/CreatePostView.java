/*
 * Shared FrameLayout base type for the create-post views; it adds nothing beyond passing the
 * context to FrameLayout.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.widget.FrameLayout;

public class CreatePostView extends FrameLayout {

	public CreatePostView(Context context) {
		super(context);
	}

}
