/*
 * Shows one policy image inside a pager page. onInitViews reads the "imageUrl" argument and starts
 * an asynchronous load through the application's image loader with its default options. The
 * listener switches between a loading layout (spinner or error icon plus a text) and the finished
 * image. Without the argument, or with an empty one, no load starts and the views stay as
 * inflated.
 */
package com.priralio.system.insurance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 一云保险详情单
 */
public class OneCloudFragment extends BaseFragment {

    private ImageView mImageView;

    private ProgressBar mLoading;

    private ImageView mLoadError;

    private LinearLayout mLoadingLayout;

    private TextView mLoadingText;

    @Override
    public View setContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the page's layout params come from whatever view the page
        // is later attached to.
        return inflater.inflate(R.layout.one_cloud_fragment, null);
    }

    @Override
    public void onInitViews() {
        mImageView = (ImageView)findViewById(R.id.fragment_image);
        mLoading = (ProgressBar)findViewById(R.id.loading_img);
        mLoadError = (ImageView)findViewById(R.id.single_image);
        mLoadingLayout = (LinearLayout) findViewById(R.id.load_layout);
        mLoadingText = (TextView)findViewById(R.id.load_text);
        Bundle bundle = getArguments();
        // The argument is missing when NewInsuranceDetailActivity could not read the image URL.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("imageUrl"))) {
            return;
        } else {
            String imageUrl = bundle.getString("imageUrl");
            // The bitmap is delivered to the listener rather than bound to mImageView, so each
            // callback below sets the views by hand.
            application.imageLoader.loadImage(imageUrl, application.defaultOption,
                    new ImageLoadingListener(){

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            mLoadingLayout.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.VISIBLE);
                            mLoadError.setVisibility(View.GONE);
                            mLoadingText.setText("加载中...");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The loading layout stays visible, with the spinner swapped for the
                            // error icon and the failure text.
                            mLoading.setVisibility(View.GONE);
                            mLoadError.setVisibility(View.VISIBLE);
                            mLoadingText.setText("加载失败");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //第一步首先清除页面数据
                            mLoadingLayout.setVisibility(View.GONE);
                            //第二部显示图片新数据
                            mImageView.setVisibility(View.VISIBLE);
                            // mImageView is made visible only here, so a failed load never shows
                            // it.
                            mImageView.setImageBitmap(loadedImage);
                        }

                        // A cancelled load leaves the views in their loading state.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    @Override
    public void onInitListener() {

    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onClick(View v) {

    }
}
