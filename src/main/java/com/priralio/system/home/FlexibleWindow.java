/*
 * Shows a centered full-screen popup holding a ViewPager of FlexibleBean pages, with a row of dots
 * that follows the current page, and dims the host activity while it is open. init must run first.
 * It builds the popup, adapter and dots, takes the first bean's version, and sizes the pager once
 * after layout. setDataChanged and clear later swap or empty the data and rebuild the dots. A page
 * tap dismisses the popup and stores that version in preferences under the page name.
 */
package com.priralio.system.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseWI;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.animation.Animations;

import java.util.List;

public class FlexibleWindow implements View.OnClickListener, BaseWI
{
	public static final String HOME_PAGE = "homePage";

	/**
	 * Cast to Activity by show and setTransparent, so it has to be an Activity.
	 */
	private Context mContext;
	private PopupWindow mPopupWindow;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtons[];
	private ViewPager mViewPager;
	private FlexibleViewPagerAdapter mViewPagerAdapter;
	/**
	 * Mirrors the list size; setRadioButton draws dots only when it exceeds one.
	 */
	private int mCount;
	private String mPageName;
	/**
	 * Version of the first bean; stays -1 until a non-empty list arrives, and an empty list passed
	 * to setDataChanged keeps the previous value.
	 */
	private Long mVersion = -1L;
	
	public FlexibleWindow()
	{
		super();
	}

	/**
	 * Must run before show, clear or setDataChanged, which use the popup, adapter and dot group
	 * built here.
	 */
	public void init(Context context,final String pageName,List<FlexibleBean> flexibleList)
	{
		mContext = context;
		mPageName = pageName;

		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_flexible_window, null);
		final RelativeLayout mainLayout = (RelativeLayout)contentView.findViewById(R.id.content_layout);

		contentView.findViewById(R.id.window_delete).setOnClickListener(this);  //关闭按钮

		final RelativeLayout main = (RelativeLayout)contentView.findViewById(R.id.window_main);

		mRadioGroup = (RadioGroup)contentView.findViewById(R.id.window_bottom_rg);   //viewpager小圆点的父布局
		mViewPager = (ViewPager)contentView.findViewById(R.id.flexible_viewpager);    //viewpager

		mViewPagerAdapter = new FlexibleViewPagerAdapter(mContext, flexibleList);  //viewpager的adapter

		mCount = flexibleList.size();

		// Sizing waits for the first layout pass, when mainLayout has layout params; the listener
		// removes itself at the end so it runs once.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()  //给viewpager设置宽高
		{

			@Override
			public void onGlobalLayout()
			{

				LayoutParams params = (LayoutParams)mainLayout.getLayoutParams();
				// Example: a 1080-pixel-wide window gives width 864 and height 864 * 4 / 3 = 1152;
				// the outer frame gets the same width and, for a 1920-pixel-high window, 1728
				// pixels of height.
				int width = BXDDApplication.getApplication().windowWidth * 4 / 5;
				if(null == params)
				{
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}

				params.width = width;
				params.height = width * 4 / 3;   //viewpager 按照 4 : 3 进行显示
				mainLayout.setLayoutParams(params);

				LayoutParams params2 = (LayoutParams)main.getLayoutParams();
				if(null == params2)
				{
					params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				params2.width = width;
				params2.height = (int)(BXDDApplication.getApplication().windowHeight * 0.9f);  //viewpager的父布局的高是屏幕的0.9
				main.setLayoutParams(params2);
				mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// The first bean's version stands for the whole set.
		if(mCount > 0)
		{
			mVersion = flexibleList.get(0).version;
		}
		
		setRadioButton();

		mViewPager.setAdapter(mViewPagerAdapter);

		mPopupWindow.setContentView(contentView);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()    //viewpager的小圆点跟着滑动事件变动
		{
			@Override
			public void onPageSelected(int position)
			{
				// Dots follow swipes only; the buttons are not clickable, so dots never move the
				// pager.
				if(mRadioButtons[position] != null && position < mRadioButtons.length)
					mRadioButtons[position].setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		
		mViewPagerAdapter.setOnItemClickListener(new OnPagerItemClickListener()
		{
			
			@Override
			public void onItemClick(int position, Object object)
			{
				// Any tap that passes the adapter's login check closes the popup and saves the
				// current version under this page's key.
				dismiss();
				updateLocalVersion();
			}
		});
	}

	public void clear()
	{
		// Empties the list shared with the adapter and removes every dot.
		mViewPagerAdapter.clearData();
		mCount = 0;
		setRadioButton();
	}



	public void setDataChanged(List<FlexibleBean> flexibleList)
	{
		if(mViewPagerAdapter == null)
		{
			mViewPagerAdapter = new FlexibleViewPagerAdapter(mContext, flexibleList);
		}
		else
		{
			mViewPagerAdapter.setData(flexibleList);
		}
		mCount = flexibleList.size();
		if(mCount > 0)
		{
			mVersion = flexibleList.get(0).version;
		}
		setRadioButton();
	}


	public Long getVersion()
	{
		return mVersion;
	}


	private void setRadioButton()
	{

		// Old dots are removed on each call, so their count matches mCount afterwards.
		if(mRadioGroup.getChildCount() > 0)
		{
			mRadioGroup.removeAllViews();
		}

		// A single page gets no dots; with three items, ids 0 to 2 are assigned and dot 0 starts
		// checked.
		if(mCount > 1)
		{
			mRadioButtons = new RadioButton[mCount];

			for(int i = 0; i < mCount; i++)
			{
				RadioButton button = new RadioButton(mContext);
				button.setButtonDrawable(R.drawable.icon_dot_home_selector);
				// The id equals the page index, the same index onPageSelected receives.
				button.setId(i);
				button.setClickable(false);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.width = Utils.dip2px(mContext, 20);
				params.gravity = Gravity.CENTER;
				mRadioGroup.addView(button, params);

				if(i == 0)
				{
					button.setChecked(true);
				}
				mRadioButtons[i] = button;
			}

		}
	}

	@Override
	public void show(View parentView)
	{
		show(parentView, null);
	}

	public void show(View parentView,final PopupWindow.OnDismissListener dismissListener)
	{
		// Returns before init or when already visible, so repeated calls do not stack dim
		// animations.
		if(mPopupWindow == null || mPopupWindow.isShowing())
		{
			return;
		}
		((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setTransparent(true);
		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// Each showing restarts at the first page.
		mViewPager.setCurrentItem(0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			
			@Override
			public void onDismiss()
			{
				setTransparent(false);   //恢复原屏幕亮度
				if(dismissListener != null)
				{
					dismissListener.onDismiss();
				}
			}
		});
	}
	
	private void setTransparent(final boolean show)
	{
		// Showing fades the activity window from full to half opacity; dismissal runs the reverse.
		float start = show ? 1.0f : 0.5f;
		float end = show ? 0.5f : 1.0f;
		
		final WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
		ValueAnimator animator = Animations.startValueAnimation(start, end, 200);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				float rate = Utils.string2Float(valueAnimator.getAnimatedValue().toString());
				lp.alpha = rate; // 0.0-1.0
				((Activity)mContext).getWindow().setAttributes(lp);
				// FLAG_DIM_BEHIND is cleared only when the fade-out reaches exactly 1.0, its final
				// value, so the dim lasts through the animation.
				if(!show && rate == 1.0f)
				{
					((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
			}
		});
		animator.start();
	}
	

	public int getCount()
	{
		return mCount;
	}


	public void updateLocalVersion()
	{
        // With pageName HOME_PAGE the key is homePage_version; the stored value is -1 if no bean
        // was ever loaded.
        SharePreferenceUtils.keepContent(mContext, mPageName + "_version",mVersion);
	}


	public boolean isShowing()
	{
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}


	@Override
	public void dismiss()
	{
		// Needs the popup from init; the check skips a popup that is already closed.
		if(mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
	}

	@Override
	public PopupWindow getWindow()
	{
		return mPopupWindow;
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button registers this listener.
		if(v.getId() == R.id.window_delete)
		{
			dismiss();
		}

	}


	public interface OnPagerItemClickListener
	{
		public void onItemClick(int position, Object o);
	}

}
