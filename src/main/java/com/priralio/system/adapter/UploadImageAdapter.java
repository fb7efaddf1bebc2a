/*
 * Shows upload-photo rows in a ListView from a list of UploadImageInfo, sorted by its natural
 * order whenever the list is set. Each row sizes its image to the screen width and reports delete
 * taps by position to a Listener. The adapter never removes items itself: the listener must change
 * the data and pass it back through setDate.
 */
package com.priralio.system.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.UploadImageInfo;
import com.priralio.system.utils.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<UploadImageInfo> imageInfoList = new ArrayList<>();
    private LayoutInflater inflater;
    private Listener listener;

    private BXDDApplication app;

    /**
     * The context must be an Activity whose application is a BXDDApplication, since the cast reads
     * the window width from it. Collections.sort reorders the caller's own list in place, so
     * UploadImageInfo must be Comparable.
     */
    public UploadImageAdapter(Context mContext, List<UploadImageInfo> list, Listener listener) {
        super();
        this.mContext = mContext;
        app = ((BXDDApplication) ((Activity) mContext).getApplication());
        this.imageInfoList = list;
        Collections.sort(imageInfoList);
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list with the caller's, sorts it in place and refreshes.
     */
    public void setDate(List<UploadImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        Collections.sort(this.imageInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return imageInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final View v;
        if (view == null) {
            v = inflater.inflate(R.layout.item_upload_image, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) v.findViewById(R.id.item_image);
            holder.delete = (ImageView) v.findViewById(R.id.upload_delete);
            holder.title = (TextView) v.findViewById(R.id.upload_title);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }

        // A new listener is attached on every bind, so a recycled row reports its current position
        // rather than the one it was created with.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (listener != null)
                    listener.delete(position);
            }
        });

        // Width is the window width minus 26dp, and the 13dp margins on both sides add those 26dp
        // back, so image and margins fill the window. For example, if 26dp is 78px on a 1080px
        // screen, the image is 1002 wide and 1002*3/4 = 751 tall after integer division.
        int windowWidth = app.windowWidth - WindowUtils.dip2px(mContext, 26);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(windowWidth, windowWidth * 3 / 4);
        int dimens13 = WindowUtils.dip2px(mContext, 13);
        layoutParams.setMargins(dimens13, dimens13, dimens13, dimens13);
        holder.imageView.setLayoutParams(layoutParams);

        UploadImageInfo info = (UploadImageInfo) getItem(position);
        if (1 == info.oneORtwo)
            holder.title.setText("保单照片");
        if (2 == info.oneORtwo)
            holder.title.setText("保单照片");
        if (info.bitmap != null)
            holder.imageView.setImageBitmap(info.bitmap);

        return v;
    }

    class ViewHolder {
        ImageView imageView, delete;
        TextView title;
    }

    /**
     * Called with the tapped row's position; the implementer decides what deleting means.
     */
    public interface Listener {
        void delete(int position);
    }

}
