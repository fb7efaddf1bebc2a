/*
 * Image loading listener that writes results into a given ImageView: a failed load shows the
 * failure resource, a completed load shows the bitmap, and a null ImageView is tolerated.
 */
package com.priralio.system.control.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class OnImageLoader implements ImageLoadingListener {

    private ImageView mImageView;
    private int mOnLoadingImage;
    private int mOnFailedResId;

    public OnImageLoader(ImageView imageView, int onLoadingImage, int onFailedResId) {
        mImageView = imageView;
        this.mOnFailedResId = onFailedResId;
        this.mOnLoadingImage = onLoadingImage;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (mImageView != null) {
            mImageView.setImageResource(mOnFailedResId);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        // Color 0 is fully transparent, so any placeholder background on the loaded view is
        // cleared when the bitmap arrives.
        view.setBackgroundColor(0);

        if (mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
