package com.priralio.system.view;

import android.content.Context;
import android.util.AttributeSet;

import com.priralio.system.view.utils.CircularImageNormal;

/**
 * The home page's head picture: an ImageView clipped to a circle, as {@link CircularImageNormal}.
 */
public class RoundImageView extends CircularImageNormal {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
