/*
 * Keeps one TextView and one ImageView together in a single holder object.
 */
package com.priralio.system.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView textView;
	ImageView imageView;
}
