/*
 * Inflates the say-post layout into this view at construction and routes its clicks to an
 * OnCreatePostLocationListener. Tapping the location text hides the soft keyboard and then passes
 * the TextView to onTagLocation, while tapping either image view calls onImageSelect with both
 * image views in the same order.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.fragment.SayFragment;

public class SayView extends CreatePostView {
	private View rootView;
	public ImageView image;
	public ImageView added_image;
	
	public TextView tag_location;
	SayFragment.OnCreatePostLocationListener locationListener;
	
	public SayView(Context context,SayFragment.OnCreatePostLocationListener locationListener) {
		super(context);
		// initialize() runs before the listener is stored, which works because the click handlers
		// read locationListener only when a click happens.
		initialize();
		this.locationListener=locationListener;
	}
	
	private void initialize(){
		LayoutInflater inflater=LayoutInflater.from(getContext());
		rootView=inflater.inflate(R.layout.create_say_post1,null);
		if(rootView!=null){
			
			image=(ImageView)rootView.findViewById(R.id.say_image);
			added_image=(ImageView)rootView.findViewById(R.id.added_image);
			tag_location=(TextView) rootView.findViewById(R.id.select_location);
			
			tag_location.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception here, including one from a null listener, is printed and
						// the click is otherwise ignored.
						hideSoftKeyboard(tag_location);
						locationListener.onTagLocation(tag_location);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					locationListener.onImageSelect(added_image,image);
				}
			});
			
			added_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					locationListener.onImageSelect(added_image,image);
				}
			});
		}
		this.addView(rootView);
	}
	
	/* Hiding Keyboard */
	
	public void hideSoftKeyboard(View v){
		try {
			InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(
	    		      Context.INPUT_METHOD_SERVICE);
	    	// Uses the window token of v with flags 0; any exception is printed and not rethrown.
	    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    	
		}catch(Exception e){
			e.printStackTrace();
		}
    	
    }

}
