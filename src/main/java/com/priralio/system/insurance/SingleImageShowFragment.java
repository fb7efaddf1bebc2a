/*
 * Shows one image full screen with zoom, either from a bitmap handed in directly or from a url or
 * path fetched through the app's image loader. The static start methods store their input in the
 * static fields mUrlOrPath or mBitmap and then open the page. When the fragment initialises,
 * onInitData calls imageLoad, which reads those fields. A single tap on the image finishes the
 * hosting activity, and setFragmentFinishListener recycles and clears the held bitmap.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.base.BaseCoreFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.view.crop.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 类描述，单独显示一张图
 */
public class SingleImageShowFragment extends BaseFragment {

    private ZoomImageView mZoomIV;

    private ImageView mFailedIV;

    private ProgressBar mLoadingProgress;

    /**
     * Static so that the static start method can hand the address to the new fragment instance. It
     * is read only when mBitmap is null.
     */
    public static String mUrlOrPath;

    /**
     * Static handoff from start(Context, Bitmap). imageLoad uses it in preference to mUrlOrPath
     * whenever it is non-null.
     */
    public static Bitmap mBitmap;

    /**
     * 启动当前类
     *
     * @param activity
     * @param urlOrPath 图片地址或本地路径
     */
    public static void start(Activity activity, String urlOrPath) {
        // An empty or null address opens nothing and leaves mUrlOrPath at its previous value.
        if (!TextUtils.isEmpty(urlOrPath)) {
            mUrlOrPath = urlOrPath;
            CoreSwitchBean bean = new CoreSwitchBean("singleImagePage", SingleImageShowFragment.class);
            bean.setAddToBackStack(true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("full_screen", true);
            bean.setIntentBundle(bundle);
            ((BaseActivity) activity).startActivity(bean);
        }
    }

    /**
     * The context is cast to BaseActivity, so it must be one. A null bitmap opens nothing.
     */
    public static void start(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            CoreSwitchBean bean = new CoreSwitchBean("singleImagePage", SingleImageShowFragment.class);
            bean.setAddToBackStack(true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("full_screen", true);
            bean.setIntentBundle(bundle);
            ((BaseActivity) context).startActivity(bean);
            // mBitmap is assigned after the page switch is requested; imageLoad reads it when the
            // fragment's data is initialised.
            mBitmap = Bitmap.createBitmap(bitmap);
        }
    }

    private void imageLoad() {
        // A held bitmap is shown directly and the loader is skipped. On this path the tap-to-close
        // gesture detector is attached at once.
        if (mBitmap != null) {
            mZoomIV.setImageBitmap(mBitmap);
            mLoadingProgress.setVisibility(View.GONE);
            mZoomIV.setGestureDetector(new MyOnClickListener());
        } else {
            ImageLoader loader = BXDDApplication.getApplication().imageLoader;
            DisplayImageOptions displayImageOptions = BXDDApplication.getApplication().defaultOption;
            loader.loadImage(mUrlOrPath, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The zoom view is hidden while loading and shown again only on success, so
                    // after a failure only the failure image is visible.
                    mZoomIV.setVisibility(View.GONE);
                    mFailedIV.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mLoadingProgress.setVisibility(View.GONE);
                    mFailedIV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mZoomIV.setImageBitmap(loadedImage);
                    mFailedIV.setVisibility(View.GONE);
                    mLoadingProgress.setVisibility(View.GONE);
                    mZoomIV.setVisibility(View.VISIBLE);
                    // A single tap closes the hosting activity. On the loader path this is attached
                    // only after the loader succeeds.
                    mZoomIV.setGestureDetector(new MyOnClickListener());
                }

                // Cancellation changes no views, so the loading state stays as it is.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void onInitViews() {
        mZoomIV = (ZoomImageView) findViewById(R.id.zoom_iv);
        mFailedIV = (ImageView) findViewById(R.id.load_failed_iv);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
    }

    @Override
    public void onInitData() {
        imageLoad();
    }

    @Override
    public void onInitListener() {

    }

    @Override
    public void setFragmentFinishListener(BaseCoreFragment.OnFragmentFinishListener l) {
        // Recycling frees the shared bitmap when the page finishes. Setting it to null lets the
        // next url-based open go through the loader.
        ImageUtils.recycleBitmap(mBitmap);
        mBitmap = null;
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_single_image, null);
    }

    private class MyOnClickListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Finishes the hosting activity rather than only popping this page.
            mActivity.finish();
            return true;
        }
    }
}
