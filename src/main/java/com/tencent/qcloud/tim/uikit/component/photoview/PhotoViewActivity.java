/*
 * Shows a list of picture URLs full screen in a ViewPager, one ImageView per page, starting at the
 * page given by the "position" extra. start packs the "urls" and "position" extras that onCreate
 * reads back. For each page the adapter creates an ImageView, attaches the close-on-tap listener
 * and draws the picture with PhotoViewer's loader if one is set, otherwise with Glide. A "n/total"
 * indicator follows page changes and is hidden when there is at most one picture.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.midaza.suichat.components.photoviewer.PhotoViewer;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;

import java.util.ArrayList;

import app.photo.listener.PhotoCloseListener;

/**
 * Pictures full screen, one page each, opened at the given page; a tap on a picture closes the
 * screen. Pictures are drawn by PhotoViewer's loader, else by Glide.
 */
public class PhotoViewActivity extends TXBaseActivity {

    /**
     * The extra keys here must match those read in onCreate.
     */
    public static void start(Activity activity, ArrayList<String> urls, int position) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes an empty one, so getCount returns 0 and the pager shows nothing.
        final ArrayList<String> pages = urls == null ? new ArrayList<>() : urls;
        ViewPager pager = findViewById(R.id.photo_view_pager);
        TextView indicator = findViewById(R.id.photo_view_indicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object that instantiateItem returns is the ImageView itself, so a page
                // matches its key by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new PhotoCloseListener(PhotoViewActivity.this));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The loader is looked up for every page, so one set after this screen opened is
                // used for pages created later.
                PhotoViewer.ShowImageViewInterface loader = PhotoViewer.INSTANCE.getImageLoader();
                if (loader != null) {
                    loader.show(image, pages.get(position));
                } else {
                    Glide.with(image).load(pages.get(position)).into(image);
                }
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same ImageView that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown 1-based, so page index 2 of 5 reads "3/5".
                indicator.setText((position + 1) + "/" + pages.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // If the start page is 0 the pager is already on it and onPageSelected does not fire, so
        // the indicator text is also set directly on the next line.
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + pages.size());
        // Hidden when there are zero or one pictures.
        indicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
