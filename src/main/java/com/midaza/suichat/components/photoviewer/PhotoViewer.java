/*
 * Collects the viewer's settings in one shared instance and hands them to PhotoViewActivity on
 * start. INSTANCE is the only instance, so every setting persists between uses until it is
 * overwritten, and each caller should set everything it relies on before start.
 */
package com.midaza.suichat.components.photoviewer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;

import java.util.ArrayList;

/**
 * Full-screen picture viewer, set up fluently: one picture (setSingleImage) or a list with the
 * page to open (setData, setCurrentPage), the loader that draws a picture into an ImageView, then
 * start. The container is the view the pictures were tapped in.
 */
public final class PhotoViewer {
    public static final PhotoViewer INSTANCE = new PhotoViewer();

    /** Draws the picture at url into the view. */
    public interface ShowImageViewInterface {
        void show(ImageView imageView, String url);
    }

    private ArrayList<String> data = new ArrayList<>();
    private int currentPage;
    private View container;
    private ShowImageViewInterface imageLoader;

    private PhotoViewer() {
    }

    public PhotoViewer setSingleImage(String url, View view) {
        // Starts a fresh list, so a list given earlier to setData is left untouched.
        data = new ArrayList<>();
        data.add(url);
        currentPage = 0;
        container = view;
        return this;
    }

    public PhotoViewer setData(ArrayList<String> data) {
        // Keeps the caller's list itself, so changes the caller makes to it before start are what
        // opens.
        this.data = data;
        // Resets the page, so setCurrentPage must come after setData: setData([a, b,
        // c]).setCurrentPage(2) opens on c.
        currentPage = 0;
        return this;
    }

    public PhotoViewer setCurrentPage(int page) {
        currentPage = page;
        return this;
    }

    public PhotoViewer setImageContainer(View container) {
        this.container = container;
        return this;
    }

    public PhotoViewer setImageLoader(ShowImageViewInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** The loader the viewer screen draws with. */
    public ShowImageViewInterface getImageLoader() {
        return imageLoader;
    }

    public void start(Activity activity) {
        // Only the picture list and the page are passed to the screen.
        PhotoViewActivity.start(activity, data, currentPage);
    }
}
