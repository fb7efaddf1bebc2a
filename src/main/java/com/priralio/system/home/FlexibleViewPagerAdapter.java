/*
 * Builds the pages of a pager from a list of FlexibleBean items, each page being one image loaded
 * asynchronously. GIFs come through the request queue as a stream and other images as bitmaps
 * through the shared image loader. A page gets its click handler only once its image arrives. A
 * tap passes a login check, notifies the registered OnPagerItemClickListener and then opens a
 * destination chosen by the bean's act code. setData and clearData rebuild every page, because
 * getItemPosition reports all pages as gone.
 */
package com.priralio.system.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.card.CardFragmentNew;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.insurance.AddInsurancePaperActivity;
import com.priralio.system.insurance.FamilyProtectionFragment;
import com.priralio.system.insurance.SupportComanyListFragment;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.medical.AddOrSearchMedicalActivity;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.model.DataManager;
import com.priralio.system.view.GIFMovieView;
import com.priralio.system.volley.tool.InputStreamRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.InputStream;
import java.util.List;

public class FlexibleViewPagerAdapter extends PagerAdapter
{
	/**
	 * Also used to start activities, and cases 0, 1 and 8 of goToOtherPage cast it to
	 * BaseActivity, so it has to be such an activity.
	 */
	private Context mContext;
	/**
	 * Held by reference, so clearData empties the very list the caller passed in; a null list
	 * makes getCount report zero pages.
	 */
	private List<FlexibleBean> mList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * May stay null; clicks then still navigate and only the callback is skipped.
	 */
	private FlexibleWindow.OnPagerItemClickListener mListener;


	public FlexibleViewPagerAdapter(Context context,
	        List<FlexibleBean> list)
	{
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = BXDDApplication.getApplication().imageLoader;
		mOptions = BXDDApplication.getApplication().defaultOption;
	}


	public void setOnItemClickListener(FlexibleWindow.OnPagerItemClickListener listener)
	{
		mListener = listener;
	}


	public void setData(List<FlexibleBean> list)
	{
		mList = list;
		notifyDataSetChanged();

	}


	public void clearData()
	{
		if(mList != null)
		{
			mList.clear();
			notifyDataSetChanged();
		}
	}


	/**
	 * Binds one bean and its page index to a click; attached only after that page's image has
	 * loaded, so taps before then do nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener
	{

		private FlexibleBean bean;
		private int position;


		public MyOnClickListener(FlexibleBean bean, int position)
		{
			super();
			this.bean = bean;
			this.position = position;
		}


		@Override
		public void onClick(View v)
		{
			// Items with act 0 open without login; any other act needs the application's login
			// flag, otherwise the user is sent to LoginActivity and neither the callback nor
			// navigation runs.
			if(bean.act == 0 || BXDDApplication.getApplication().isLogin)
			{
				if(mListener != null)
				{
					// The callback runs before navigation; FlexibleWindow uses it to dismiss
					// itself and save its version, so the popup closes as the next page opens.
					mListener.onItemClick(position, bean);
				}
				goToOtherPage(bean);
			}
			else
			{
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}

		}

	};


	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}


	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0.equals(arg1);
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}


	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes ViewPager discard and re-instantiate every page after
		// notifyDataSetChanged, which is what lets setData and clearData replace pages already on
		// screen.
		return POSITION_NONE;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mInflater.inflate(R.layout.item_flexible, null);
		final GIFMovieView imageView = (GIFMovieView)view.findViewById(R.id.item_img);

		// For a position past the end of the list the inflated layout is still added, with no
		// image and no click handler.
		if(position < mList.size())
		{
			final FlexibleBean bean = mList.get(position);
			// A value of 1 takes the stream path, since GIFMovieView.show takes the raw
			// InputStream; any other value is decoded as a still bitmap.
			if(bean.isGif == 1)   //gif图
			{
				InputStreamRequest request = RequestManager.getInputStreamRequest(bean.imageUrl, new RequestListener<InputStream>()
				{

					@Override
					public void onResponse(InputStream response)
					{
						super.onResponse(response);
						imageView.show(response);
						imageView.setOnClickListener(new MyOnClickListener(bean, position));
					}


					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A failed request leaves the page blank and unclickable.
						super.onErrorResponse(error);
					}
				});

				RequestManager.addRequest(null, request, "");
			}
			else
			{
				// loadImage hands back the bitmap instead of binding a view, so it is applied by
				// hand in onLoadingComplete; failure or cancel leaves the page blank and
				// unclickable.
				mImageLoader.loadImage(bean.imageUrl, mOptions, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}


					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}


					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
					{
						imageView.setImageBitmap(bitmap);
						imageView.setOnClickListener(new MyOnClickListener(bean, position));
					}


					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});
			}

		}
		container.addView(view, 0);
		// The inflated view itself is the page key, which is why isViewFromObject compares by
		// equality and destroyItem casts the object back to a View.
		return view;
	}


	private void goToOtherPage(FlexibleBean bean)
	{
		// Case 0 opens bean.actUrl in a web page titled actTitle. Cases 1 and 8 push fragments
		// onto the back stack. Case 2 starts MainActivity with FamilyProtectionFragment's class
		// name in its extras. Cases 3 and 4 call static start helpers, and cases 5 to 7 launch
		// activities directly. Any other code does nothing after the click callback.
		switch(bean.act)
		{
			case 0:
				CoreSwitchBean coreSwitchBean = DataManager.createWebCoreSwitchBean("GetDetailPage", bean.actUrl, bean.actTitle);
				((BaseActivity)mContext).startActivity(coreSwitchBean);
				break;
			case 1:
				CoreSwitchBean cardBean = new CoreSwitchBean("CardPage", CardFragmentNew.class);
				cardBean.setAddToBackStack(true);
				((BaseActivity)mContext).startActivity(cardBean);
				break;
			case 2:
				Bundle data = new Bundle(1);
				data.putString("bundle_params_framgment_name", FamilyProtectionFragment.class.getName());
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtras(data);
				mContext.startActivity(intent);
				break;
			case 3:
				FundationFragment.start(mContext, null);  //公积金
				break;
			case 4:
				MedicalFragment.start(mContext, null);  //医保
				break;
			case 5:
				Intent paperIntent = new Intent(mContext, AddInsurancePaperActivity.class);
				mContext.startActivity(paperIntent);
				break;
			case 6:
				Intent fundIntent = new Intent(mContext, AddOrSearchAccumulationActivity.class);
				fundIntent.putExtra("intent_webview_title", "绑定公积金");
				fundIntent.putExtra("intent_type", "fundAdd");
				mContext.startActivity(fundIntent);

				break;
			case 7:
				Intent medicalIntent = new Intent(mContext, AddOrSearchMedicalActivity.class);
				// Same two extra keys as case 6, with values for the medical screen.
				medicalIntent.putExtra("intent_webview_title", "绑定医保卡");
				medicalIntent.putExtra("intent_type", "medicalAdd");
				mContext.startActivity(medicalIntent);
				break;
			case 8:
				CoreSwitchBean companyBean = new CoreSwitchBean("SupportCompanyListPage", SupportComanyListFragment.class);
				companyBean.setAddToBackStack(true);
				((BaseActivity)mContext).startActivity(companyBean);
				break;

		}
	}

}
