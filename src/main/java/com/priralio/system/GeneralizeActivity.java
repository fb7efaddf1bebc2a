/*
 * Shows a full-screen promotional image read from downloaded files, picking the file by screen
 * density. After a delay taken from the launching intent, it opens either the guide page or the
 * main screen and closes itself. The delayed jump runs through mHandler, and onDestroy clears
 * mHandler so the jump cannot fire after the page is gone.
 */
package com.priralio.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.main.MainActivity;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.Utils;

/**
 * 推广页页面
 */
public class GeneralizeActivity extends Activity {
	private Bitmap mBitmap;
	private ImageView mImageView;
	private boolean isShowGuide = false;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		mImageView = (ImageView) findViewById(R.id.start_image);
		
		findViewById(R.id.start_main).setBackgroundColor(getResources().getColor(R.color.white));
		BXDDApplication application = (BXDDApplication) getApplication();
		float density=application.density;
		// Density 1 or less uses hdpi.png, above 1 up to 2 uses xdpi.png, and anything higher uses
		// xxdpi.png; for example 1.5 picks xdpi and 3.0 picks xxdpi.
		if(density<=1){
			mBitmap = ImageUtils.decodeFromFile(this, FileUtils.DOWNLOAD_LOCDATA + "/generalize/hdpi.png",application.windowWidth,application.windowHeight,true);
		}else if(density>1&&density<=2){
			mBitmap = ImageUtils.decodeFromFile(this, FileUtils.DOWNLOAD_LOCDATA +  "/generalize/xdpi.png", application.windowWidth,application.windowHeight,true);
		}else{
			mBitmap = ImageUtils.decodeFromFile(this, FileUtils.DOWNLOAD_LOCDATA +  "/generalize/xxdpi.png",application.windowWidth, application.windowHeight,true);
		}
		// If decoding yields null, the layout's own image stays in place.
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
		
		Intent intent = getIntent();
		if (intent == null) {
			gogo();
		} else {
			String duration = intent.getStringExtra("duration");
			// A missing extra leaves the default of false, so the main screen is opened.
			isShowGuide = intent.getBooleanExtra("isShowGuide", false);
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					gogo();
				}
			}, Utils.String2Int(duration));
		}
	}

	private void gogo() {
		if (isShowGuide) {
			Intent intent = new Intent(GeneralizeActivity.this,
					GuidePageActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(GeneralizeActivity.this,
					MainActivity.class);
			startActivity(intent);
		}

		GeneralizeActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		// mHandler stays null when there was no intent, because gogo ran at once.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
