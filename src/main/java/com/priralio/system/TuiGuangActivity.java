/*
 * Splash screen on an azure background that, after a delay taken from the launching intent's
 * "duration" extra, sends first-time users to GuidePageActivity and others to MainActivity,
 * finishing itself either way.
 */
package com.priralio.system;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.priralio.system.base.BaseActivity;
import com.priralio.system.main.HomeActivity;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

/**
 * 推广页，延时后跳转到引导页或主页
 */
public class TuiGuangActivity extends BaseActivity
{
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		imageView = (ImageView) findViewById(R.id.start_image);
		imageView.setBackgroundColor(getResources().getColor(R.color.azure));

		// Defaults to true when never stored; nothing here changes it.
		final boolean isFirstIn = SharePreferenceUtils.readBoolean(context,
				"isFirstIn", true);

		Intent intent = getIntent();
		if (intent == null)
		{
			// Without an intent, HomeActivity opens at once with no delay.
			intent = new Intent(context, HomeActivity.class);
			this.startActivity(intent);
			finish();
		}

		else
		{
			String duration = intent.getStringExtra("duration");

			Handler handler = new Handler();
			// The delay is in milliseconds, parsed from the string extra by Utils.String2Int.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (isFirstIn)
					{
						goGuiad();
					}

					else
					{
						Intent intent = new Intent(context, MainActivity.class);
						TuiGuangActivity.this.startActivity(intent);
						finish();
					}
				}
			}, Utils.String2Int(duration));

		}
	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * 跳转到引导页面
	 */
	private void goGuiad()
	{
		Intent intent = new Intent(context, GuidePageActivity.class);
		this.startActivity(intent);
		finish();
	}
}
