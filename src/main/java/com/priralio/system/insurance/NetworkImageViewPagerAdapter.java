/*
 * Pages through photos in a ViewPager, loading each PhotoBean's big URL with the application's
 * shared ImageLoader and default options. instantiateItem inflates a page and starts its load, and
 * the listener swaps the loading panel for the zoomable image or shows an error. Finished bitmaps
 * are kept by position for getCurrentBitmap. destroyItem drops both the page view and its bitmap,
 * and notifyDataChanged replaces the list and forces every page to be rebuilt.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.view.crop.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class NetworkImageViewPagerAdapter extends PagerAdapter {

    private List<PhotoBean> mUrls;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * The loaded bitmap of each page by position. ViewPager also builds neighbouring pages, so
     * several are held; a page's entry is missing until its load completes.
     */
    private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

    /**
     * The activity's application must be a BXDDApplication, or the casts throw. The URL list is
     * kept by reference and is later changed in place.
     */
    public NetworkImageViewPagerAdapter(List<PhotoBean> urls, Activity context) {
        mUrls = urls;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ((BXDDApplication) context.getApplication()).imageLoader;
        mOptions = ((BXDDApplication) context.getApplication()).defaultOption;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mUrls != null ? mUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the test is whether the view
        // and the key are equal.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the bitmap here keeps the map to pages that exist, and getCurrentBitmap then
        // returns null for a destroyed position.
        mBitmaps.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and rebuild all pages after
        // notifyDataSetChanged. This is needed because a position may now hold a different photo.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = mInflater.inflate(R.layout.item_network_viewpager, null);
        final ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.clip_layout);
        final ProgressBar mLoading = (ProgressBar) view.findViewById(R.id.loading_img);
        final ImageView mLoadError = (ImageView) view.findViewById(R.id.single_image);
        final LinearLayout mLoadingLayout = (LinearLayout) view.findViewById(R.id.load_layout);
        final TextView mLoadingText = (TextView) view
                .findViewById(R.id.load_text);

        PhotoBean url = mUrls.get(position);

        // The loader gets no target view. The listener writes to this page's views through the
        // captured final variables, so each page updates only itself.
        mImageLoader.loadImage(url.bigUrl, mOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mLoading.setVisibility(View.VISIBLE);
                        mLoadError.setVisibility(View.GONE);
                        zoomImageView.setVisibility(View.GONE);
                        mLoadingText.setText("加载中...");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // On failure the loading panel stays visible, the spinner is replaced by
                        // the error image and text, and no bitmap is stored.
                        mLoading.setVisibility(View.GONE);
                        mLoadError.setVisibility(View.VISIBLE);
                        mLoadingText.setText("加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        mLoadingLayout.setVisibility(View.GONE);
                        zoomImageView.setVisibility(View.VISIBLE);
                        // Stored by page position. Until this runs, getCurrentBitmap returns null
                        // for the page.
                        mBitmaps.put(position, loadedImage);
                        zoomImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // The view is added to the container and also returned as the page key that
        // isViewFromObject compares against.
        container.addView(view, 0);
        return view;
    }


    public Bitmap getCurrentBitmap(int position) {
        return mBitmaps.get(position);
    }

    public void notifyDataChanged(List<PhotoBean> urls) {
        // The bitmaps are cleared along with the list, so an old bitmap is never served for a new
        // photo at the same position.
        mUrls.clear();
        mBitmaps.clear();
        mUrls.addAll(urls);
        notifyDataSetChanged();
    }

    public PhotoBean getCurrentUrl(int position) {
        return mUrls.get(position);
    }
}
