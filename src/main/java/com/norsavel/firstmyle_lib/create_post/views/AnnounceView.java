/*
 * Builds the announcement form and forwards its events to an OnAnnounceSelectUsers listener. The
 * constructor only stores its arguments and prepares an inflater, so the caller must call
 * initialize() and place the returned view itself; that view is inflated without a parent and
 * never added to this FrameLayout. Choosing users passes the stored BusinessCustomers to the
 * listener, tapping the image passes its ImageView, and posting wraps the title and content in a
 * new BizAnnounce.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.model.BizAnnounce;
import com.norsavel.firstmyle_lib.model.BusinessCustomers;

public class AnnounceView extends CreatePostView {
	private View rootView;
	private Context context;
	private CreatePostFragment.OnAnnounceSelectUsers announcelistener;
	private LayoutInflater inflater;
	public ImageView image;
	private BusinessCustomers businessCustomers;

	public AnnounceView(Context context,
			CreatePostFragment.OnAnnounceSelectUsers announcelistener, BusinessCustomers b_custo) {
		super(context);
		this.context = context;
		this.announcelistener = announcelistener;
		this.businessCustomers = b_custo;
		inflater = LayoutInflater.from(getContext());
	}

	public View initialize() {
		rootView = inflater.inflate(R.layout.create_annouce, null);
		if (rootView != null) {
			final FormEditText title = (FormEditText) rootView
					.findViewById(R.id.edit_title);
			final FormEditText content = (FormEditText) rootView
					.findViewById(R.id.edit_content);
			TextView selectusers = (TextView) rootView
					.findViewById(R.id.selectusers);
			image = (ImageView) rootView.findViewById(R.id.announceimage);
			selectusers.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null BusinessCustomers is reported as a load failure; otherwise the
					// listener is called only if there is a groups hash or at least one customer.
					if(businessCustomers!=null){
					if (businessCustomers.getGroups_hash() != null
							|| !businessCustomers.getCustomers().isEmpty()) {
						announcelistener.onClick(businessCustomers);
					} else {
						Toast.makeText(context,
								"You don't have any Groups and Customers", Toast.LENGTH_SHORT)
								.show();
					}
					}
					else{
						Toast.makeText(context,
								"Internet Error::Couldn't load Groups and Customers", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The Post button gets its listener only under the same condition that lets user
			// selection proceed; with no groups and no customers it is left without a listener.
			if (businessCustomers != null) {

				if (businessCustomers.getGroups_hash() == null
						&& businessCustomers.getCustomers().isEmpty()) {
				} else {
					TextView Post = (TextView) rootView
							.findViewById(R.id.Postbutton);
					Post.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							BizAnnounce bannounce = new BizAnnounce();
							// Each click creates a fresh BizAnnounce from the current text, and a
							// field whose view is missing leaves that property unset.
							if (title != null)
								bannounce.setTitle(title.getText().toString());
							if (content != null)
								bannounce.setContent(content.getText()
										.toString());

							announcelistener.onPostClick(bannounce);

						}
					});
				}
			}

			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					announcelistener.onImageClick(image);
				}
			});

		}
		return rootView;
	}
}
