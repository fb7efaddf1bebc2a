/*
 * State of one image upload (local path, Uri or Bitmap, remote URL and progress flags), sortable
 * by oneORtwo.
 */
package com.priralio.system.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public class UploadImageInfo implements Comparable {

	public String localPath;
	public String remoteUrl;
	public boolean isUploading = false;
	public Uri uri;
	public Bitmap bitmap;
	public boolean isUploadSuccess = false;
	public int oneORtwo;

	@Override
	public int compareTo(Object o) {
		if (o instanceof UploadImageInfo) {
			UploadImageInfo info = (UploadImageInfo)o;
			// Sorts ascending by oneORtwo; arguments that are not UploadImageInfo compare as 0.
			if (this.oneORtwo < info.oneORtwo)
				return -1;
			else if (this.oneORtwo > info.oneORtwo)
				return 1;
			else
				return 0;
		} else {
			return 0;
		}

	}
}
