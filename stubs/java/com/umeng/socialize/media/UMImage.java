/*
 * Stand-in for Umeng's share SDK UMImage (com.umeng.socialize.media), which no registry serves: an
 * image to share, given by its URL. The stand-in share sends nothing, so it keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
