/*
 * Supplies a pager with one full-size, center-cropped ImageView per address, created when the
 * pager needs the page and removed when the pager lets it go; the ImageView itself is the key the
 * pager tracks.
 */
package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

/**
 * Pages of pictures, one page per image address.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> urls;

    public ViewPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The picture is requested again each time a page is rebuilt, since pages are not kept
        // after destroyItem.
        Utils.picasoViewImage(urls.get(position), imageView, context);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
