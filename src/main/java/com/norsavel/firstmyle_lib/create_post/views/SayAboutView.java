/*
 * Inflates the say-about-post layout once in the constructor and adds it as this FrameLayout's
 * child, with no listeners or other state, so callers need no initialize() call.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norsavel.firstmyle_lib.R;

public class SayAboutView extends CreatePostView {
	private View rootView;

	public SayAboutView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.create_say_about_post, null);
		if (rootView != null) {

		}
		this.addView(rootView);

	}

}
