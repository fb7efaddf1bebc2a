/*
 * Adapter for a photo grid built on BaseImageLoaderAdaper: it inflates photo_layout for each new
 * item and tells the base class which ImageView, the one with the photo id, receives the loaded
 * image.
 */
package com.priralio.system.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.priralio.system.R;
import com.priralio.system.base.BaseImageLoaderAdaper;
import com.priralio.system.bean.PhotoBean;

import java.util.List;

public class PhotoWallAdapter extends BaseImageLoaderAdaper {
    
    public PhotoWallAdapter(Context context, int textViewResourceId,
            List<PhotoBean> objects) {
        super(context, textViewResourceId, objects);
    }

    
    @Override
    public View createItem() {
        // Inflated with a null parent, so the item layout gets no parent layout params at inflate
        // time.
        return LayoutInflater.from(getContext()).inflate(R.layout.photo_layout,
                null);
    }


    @Override
    public ImageView getImageView(View view) {
        return (ImageView) view.findViewById(R.id.photo);
    }
    
    
}
