/*
 * An ArrayAdapter of PhotoBean items that shows each item's image in a square ImageView, loaded
 * through the NetworkBitmapCacheUtil instance for this context. Subclasses build the row view and
 * say which ImageView inside it holds the picture. getView reuses convertView, sizes the image
 * view to mItemHeight, shows a loading drawable and then asks the cache to load the URL that
 * mUrlType selects.
 */
package com.priralio.system.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.priralio.system.R;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.cache.NetworkBitmapCacheUtil;

import java.util.List;

public abstract class BaseImageLoaderAdaper extends ArrayAdapter<PhotoBean>{
	public static final int URL_TYPE_THUMB = 1;
	public static final int URL_TYPE_BIG = 2;
	/**
	 * getUrl returns thumbUrl only for URL_TYPE_THUMB; any other value yields bigUrl.
	 */
	public int mUrlType = URL_TYPE_THUMB;
	private NetworkBitmapCacheUtil mNetworkBitmapCache;
	/**
	 * Side length for every image view; it stays 0 until setItemHeight gives a real size.
	 */
	private int mItemHeight = 0;
	protected OnImageItemClickListener mItemClickListener;
	
	public BaseImageLoaderAdaper(Context context, int textViewResourceId,
			List<PhotoBean> objects) {
		super(context, textViewResourceId, objects);
		mNetworkBitmapCache = NetworkBitmapCacheUtil.getInstance(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = getUrl(position);
		View view = convertView;
		if(view == null){
			view = createItem();
		}
		ImageView imageview = getImageView(view);
		// Width is set to the same value so each cell is square; the params are written only when
		// a recycled or new view has a different height.
		if(imageview.getLayoutParams().height != mItemHeight){
			imageview.getLayoutParams().height = mItemHeight;
			imageview.getLayoutParams().width = mItemHeight;
		}
		// The tag and placeholder are set on every call, recycled views included, so the previous
		// row's picture is replaced before the new load starts.
		imageview.setTag(url);
		imageview.setImageResource(R.drawable.image_loading);
		loadBitmaps(imageview, url);
		if(mItemClickListener != null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only the position is reported; the bitmap argument is always null from here.
					mItemClickListener.onClick(position, null);
				}
			});
		}
		return view;
	}
	
	public void setImageClickListener(OnImageItemClickListener Listener){
		this.mItemClickListener = Listener;
	}

	public String getUrl(int position){
		return mUrlType==URL_TYPE_THUMB?getItem(position).thumbUrl:getItem(position).bigUrl;
	}
	public abstract View createItem();
	public abstract ImageView getImageView(View view);
	
	public void loadBitmaps(ImageView imageView, String imageUrl){
		mNetworkBitmapCache.loadBitmaps(imageView, imageUrl);
	}
	
	public void loadBitmaps(ImageView imageView, String imageUrl, NetworkBitmapCacheUtil.OnImageLoadListener listener){
		mNetworkBitmapCache.loadBitmaps(imageView, imageUrl, listener);
	}
	
	public void cancelAllTasks(){
		mNetworkBitmapCache.cancelAllTasks();
	}
	
	public void setItemHeight(int height){
		// Skipping an unchanged height avoids rebinding every row.
		if(height == mItemHeight)
			return;
		mItemHeight = height;
		notifyDataSetChanged();
	}
	
	public void fluchCache(){
		mNetworkBitmapCache.fluchCache();
	}
	public interface OnImageItemClickListener{
		public void onClick(int position, Bitmap bitmap);
	}
}
