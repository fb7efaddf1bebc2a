/*
 * Holds upload photos in a RecyclerView list that the user can grow with add and shrink with
 * remove or each row's delete icon. Every add or remove refreshes the list and reports the new
 * count to OnImageFileSizeChangedListener. Rows size their image like the ListView version, and
 * tapping an image opens it full screen. A shared OnClickListener dispatches on the tapped view's
 * id.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.UploadImageInfo;
import com.priralio.system.insurance.SingleImageShowFragment;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadImageRecyclerAdapter extends RecyclerView.Adapter<UploadImageRecyclerAdapter.MyHolderView> {

    private Context mContext;
    /**
     * Created lazily by add or getData; until then it is null and getItemCount reports 0.
     */
    private List<UploadImageInfo> mImages;
    private OnImageFileSizeChangedListener mListener;

    /**
     * The listener is called on every add and remove, so it must not be null.
     */
    public UploadImageRecyclerAdapter(Context context, OnImageFileSizeChangedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void add(UploadImageInfo info) {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }

        mImages.add(info);
        notifyDataSetChanged();
        // The count is reported after the refresh, e.g. adding to an empty adapter reports 1.
        mListener.onSizeChanged(mImages.size());
    }

    public void remove(int index) {
        // An index at or past the end is ignored, so no refresh or count callback happens.
        if (mImages != null && index < mImages.size()) {
            mImages.remove(index);
            notifyDataSetChanged();
            mListener.onSizeChanged(mImages.size());
        }
    }

    /**
     * Returns the live list, so changes made through it skip both the refresh and the size
     * callback.
     */
    public List<UploadImageInfo> getData() {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        return mImages;
    }

    /**
     * Assumes the list exists and the position is in range; getItemCount keeps RecyclerView within
     * range.
     */
    public UploadImageInfo getItem(int postion) {
        return mImages.get(postion);
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_upload_image, null);
        return new MyHolderView(v);
    }

    @Override
    public void onBindViewHolder(MyHolderView holder, int position) {
        // Image width is the window width less 26dp with 13dp margins each side, filling the
        // window; height is three quarters of the width, with integer division.
        int windowWidth = BXDDApplication.getApplication().windowWidth - WindowUtils.dip2px(mContext, 26);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(windowWidth, windowWidth * 3 / 4);
        int dimens13 = WindowUtils.dip2px(mContext, 13);
        layoutParams.setMargins(dimens13, dimens13, dimens13, dimens13);
        holder.imageView.setLayoutParams(layoutParams);

        UploadImageInfo info = getItem(position);
        holder.title.setText("保单照片");
        // Only an image with a bitmap opens the viewer; clearing the listener stops a recycled row
        // from reusing an older one.
        if (info.bitmap != null) {
            holder.imageView.setImageBitmap(info.bitmap);
            holder.imageView.setOnClickListener(new OnClickListener(position));
        } else {
            holder.imageView.setOnClickListener(null);
        }

        holder.delete.setOnClickListener(new OnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    class MyHolderView extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delete;
        TextView title;
        public MyHolderView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            delete = (ImageView) itemView.findViewById(R.id.upload_delete);
            title = (TextView) itemView.findViewById(R.id.upload_title);
        }
    }

    private class OnClickListener implements View.OnClickListener {

        /**
         * Position at bind time; remove refreshes the whole list, so rows are rebound with updated
         * positions.
         */
        private int mPosition;

        public OnClickListener(int pos) {
            mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            // Taps within 300 of the previous one, as Utils.isFastDoubleClick measures it, are
            // dropped, so a double tap cannot remove two items.
            if (Utils.isFastDoubleClick(300)) {
                return;
            }

            UploadImageInfo info = getItem(mPosition);
            if (info != null) {
                // The same listener class serves both views, so the view id picks preview or
                // delete.
                if (v.getId() == R.id.item_image) {
                    SingleImageShowFragment.start(mContext, info.bitmap);
                } else if (v.getId() == R.id.upload_delete) {
                    remove(mPosition);
                }
            }
        }
    }

    /**
     * 用于监听图片数量的变化, 调用时机在add和remove的时候
     */
    public interface OnImageFileSizeChangedListener {
        void onSizeChanged(int size);
    }
}
