/*
 * Pairs a LinearLayout and an ImageView with int ids for a layout and an image, an int whichLayout
 * and a hasWidget flag. It holds the view objects themselves, so a bean kept alive keeps its views
 * reachable too.
 */
package com.autonavi.cvc.app.da.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class WidgetBean {
    private LinearLayout linearLayout;
    private ImageView imageView;
    private int layoutId;
    private int imageId;
    private int whichLayout;
    /**
     * Separate from the view fields: setting a layout or image leaves this flag unchanged, and it
     * stays false until set.
     */
    private boolean hasWidget;
    
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
    public ImageView getImageView() {
        return imageView;
    }
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
    public int getLayoutId() {
        return layoutId;
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public int getImageId() {
        return imageId;
    }
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    public int getWhichLayout() {
        return whichLayout;
    }
    public void setWhichLayout(int whichLayout) {
        this.whichLayout = whichLayout;
    }
    public boolean isHasWidget() {
        return hasWidget;
    }
    public void setHasWidget(boolean hasWidget) {
        this.hasWidget = hasWidget;
    }
}
