package com.priralio.system.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.priralio.system.R;

import java.io.ByteArrayOutputStream;

/**
 * Crops a picture to a square: shows the file given as extra "FilePath" in a ZoomImageView under a
 * square frame; the user moves and zooms it, and OK returns what lies inside the frame, OUTPUT_SIZE
 * px square, as JPEG bytes in extra "bitmap" with RESULT_OK. A missing or unreadable file ends it
 * with RESULT_CANCELED.
 */
public class CropActivtiy extends Activity implements View.OnClickListener {
	private static final int OUTPUT_SIZE = 300;
	/** The picture is decoded at most about this many pixels on its longer side. */
	private static final int MAX_DECODE_SIZE = 1280;

	private ZoomImageView mImageView;
	private View mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widgets_crop_activity);
		mImageView = (ZoomImageView) findViewById(R.id.crop_image);
		mFrame = findViewById(R.id.crop_frame);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		Bitmap bitmap = decode(getIntent().getStringExtra("FilePath"));
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mImageView.setImageBitmap(bitmap);
	}

	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_DECODE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok && mFrame.getWidth() > 0 && mFrame.getHeight() > 0) {
			Bitmap cropped = Bitmap.createBitmap(mFrame.getWidth(), mFrame.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);
			// Both views sit in the same parent: draw the picture shifted so the frame's area lands at 0,0.
			canvas.translate(mImageView.getLeft() - mFrame.getLeft(), mImageView.getTop() - mFrame.getTop());
			mImageView.draw(canvas);
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, OUTPUT_SIZE, OUTPUT_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent data = new Intent();
			data.putExtra("bitmap", out.toByteArray());
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
