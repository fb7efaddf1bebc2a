/*
 * Shows the guide as a swipeable ViewPager. Each string of home_guide_pages becomes a full-page
 * centered TextView, and its background cycles through PAGE_COLORS. The start button becomes
 * visible only when the last page is selected. Tapping it stores false under REFERENCES_FIRSTIN,
 * opens MainActivity and finishes this activity, so back does not return to the guide.
 */
package com.priralio.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.system.main.MainActivity;
import com.priralio.system.utils.SharePreferenceUtils;

/**
 * 引导页（版本 1.5.0）：左右滑动的介绍页，最后一页的按钮进入首页。
 * StartActivity 在打开这里之前已经记下 lastShowYindao_version，这里记下 isFirstIn=false。
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
	/**
	 * Colors are reused in turn: with three colors, the page at position 3 takes 3 % 3 = 0, the
	 * first color again.
	 */
	private static final int[] PAGE_COLORS = { R.color.home_guide_page_1, R.color.home_guide_page_2,
			R.color.home_guide_page_3 };

	private View mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		final String[] pages = getResources().getStringArray(R.array.home_guide_pages);
		mStartButton = findViewById(R.id.guide_start_btn);
		mStartButton.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built in code rather than inflated. The returned TextView is itself
				// the key object, which is why isViewFromObject compares view and object by
				// identity.
				TextView page = new TextView(GuidePageActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setTextColor(getResources().getColor(R.color.white));
				page.setBackgroundColor(getResources().getColor(PAGE_COLORS[position % PAGE_COLORS.length]));
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added, once the pager lets go of that
				// page.
				container.removeView((View) object);
			}
		});
		// Compares against pages.length - 1: with 3 pages the button shows only at position 2, and
		// hides again when swiping back to 0 or 1.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示“立即体验”
				mStartButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_start_btn) {
			// The flag is written before the switch to MainActivity. finish() then removes the
			// guide from the back stack.
			SharePreferenceUtils.keepContent(this, SharePreferenceUtils.REFERENCES_FIRSTIN, false);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
