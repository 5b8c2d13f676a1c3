/*
 * Inflates the ask-post layout once in the constructor and adds it as the only child of this
 * FrameLayout, with no listeners and no state besides rootView.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norsavel.firstmyle_lib.R;

public class AskView extends CreatePostView {
	private View rootView;

	public AskView(Context context) {
		super(context);
		initialize();

	}

	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.create_ask_post, null);
		if (rootView != null) {

		}
		this.addView(rootView);

	}

}
