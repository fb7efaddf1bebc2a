/*
 * Supplies banner pages: each position maps to a FlexibleBean whose image is loaded into a
 * GIFMovieView and whose tap opens a screen chosen by bean.act. With infinite looping, on by
 * default, getCount reports Integer.MAX_VALUE and getPosition folds any position back into the
 * list by a modulo on the size taken at construction. GIF banners are fetched as an InputStream
 * through RequestManager, other images through the universal image loader. A per-bind token on the
 * ViewHolder lets load callbacks tell whether their view has since been rebound to another page.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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

/**
 * @Desc Banner Adapter
 */
public class ImagePagerAdapter extends BaseAdapter {
	private List<FlexibleBean> mFlexibleBeans;
	private Context context;
	private boolean isInfiniteLoop;
	/**
	 * Item count captured once in the constructor; later changes to the list do not reach
	 * getPosition or the bounds check in getView.
	 */
	private int size;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, List<FlexibleBean> mFlexibleBeans) {
		this.context = context;
		this.mFlexibleBeans = mFlexibleBeans;
		this.size = (mFlexibleBeans != null) ? mFlexibleBeans.size() : 0;
		this.isInfiniteLoop = true;
		// Loader and display options are taken from the application object rather than built here.
		imageLoader = BXDDApplication.getApplication().imageLoader;
		options = BXDDApplication.getApplication().defaultOption;
	}

	/**
	 * 如果是无限循环，则返回一个很大的数量(Integer.MAX_VALUE)给ViewPager.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ((mFlexibleBeans != null) ? mFlexibleBeans.size() : 0);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Maps a pager position to a list index: with size 3, position 7 gives 7 % 3 = 1. An empty
		// list maps everything to 0, and without looping the position passes through unchanged.
		int realPostion = 0;
		if (size <= 0) {
			realPostion = 0;
		} else if (isInfiniteLoop) {
			realPostion = position % size;
		} else {
			realPostion = position;
		}
		return realPostion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup spinner) {
		final ViewHolder holder;
		// A new page is built in code, not inflated: a full-size GIFMovieView on a gray
		// background, stretched with FIT_XY, which is also the view returned.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.imageView = new GIFMovieView(context);
			holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.gray_message_bac));
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			holder.imageView.setLayoutParams(params);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int realP = getPosition(position);
		// An empty list gives realP 0 against size 0, so nothing is bound and the bare view is
		// returned; the check also stops a non-looping position at or past the captured size.
		if (mFlexibleBeans != null && realP < size) {
			final FlexibleBean bean = mFlexibleBeans.get(realP);
			holder.imageView.clear();
			holder.imageView.setScaleType(true);
			// A fresh token per bind: if this view is rebound before the load finishes, the holder
			// carries a newer token and the older callbacks below return without touching the
			// view.
			final Object token = new Object();
			holder.bindToken = token;
			// isGif 1 takes the stream path because GIFMovieView.show reads the raw InputStream;
			// any other value takes the bitmap loader.
			if (bean.isGif == 1) {
				InputStreamRequest isr = RequestManager.getInputStreamRequest(bean.imageUrl, new RequestListener<InputStream>() {

					@Override
					public void onResponse(InputStream response) {
						super.onResponse(response);
						if (holder.bindToken != token) {
							return;
						}
						if (response != null) {
							// A false result from show, a null stream and an error response all
							// fall back to the jiazai drawable.
							boolean ss = holder.imageView.show(response);
							if (!ss) {
								holder.imageView.setImageResource(R.drawable.jiazai);
							}
						} else {
							holder.imageView.setImageResource(R.drawable.jiazai);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						if (holder.bindToken != token) {
							return;
						}
						holder.imageView.setImageResource(R.drawable.jiazai);
					}

				});

				RequestManager.addRequest(null, isr, "");

			} else {
				// Only failure and completion update the view; start and cancel callbacks do
				// nothing, so a cancelled load leaves the view as it was.
				imageLoader.loadImage(bean.imageUrl, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (holder.bindToken != token) {
							return;
						}
						holder.imageView.setImageResource(R.drawable.jiazai);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (holder.bindToken != token) {
							return;
						}
						holder.imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
			}

			// The listener is set again on every bind, so a recycled view always navigates for the
			// bean it now shows.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToOtherPage(bean);
				}
			});

		}
		return convertView;
	}

	private void goToOtherPage(FlexibleBean bean) {
		// act picks the destination: 0 a web page from actUrl and actTitle, 1 the card page, 2
		// MainActivity hosting FamilyProtectionFragment, 3 and 4 the fund and medical fragments, 5
		// to 7 the add-insurance, bind-fund and bind-medical-card activities, 8 the
		// supported-company list; other values do nothing.
		switch (bean.act) {
		// Cases 0, 1 and 8 cast context to BaseActivity, so the adapter must be built with such an
		// activity or those taps throw ClassCastException.
		case 0:
			CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("GetDetailPage", bean.actUrl, bean.actTitle);
			((BaseActivity) context).startActivity(switchBean);
			break;
		case 1:
			switchBean = new CoreSwitchBean("CardPage", CardFragmentNew.class);
			switchBean.setAddToBackStack(true);
			((BaseActivity) context).startActivity(switchBean);
			break;
		case 2:
			Bundle data = new Bundle(1);
			// The target fragment is passed to MainActivity by class name under this key.
			data.putString("bundle_params_framgment_name", FamilyProtectionFragment.class.getName());
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtras(data);
			context.startActivity(intent);

			break;
		case 3:
			FundationFragment.start(context, null);
			break;
		case 4:
			MedicalFragment.start(context, null);
			break;
		case 5:
			intent = new Intent(context, AddInsurancePaperActivity.class);
			context.startActivity(intent);
			break;
		case 6:
			intent = new Intent(context, AddOrSearchAccumulationActivity.class);
			intent.putExtra("intent_webview_title", "绑定公积金");
			intent.putExtra("intent_type", "fundAdd");
			context.startActivity(intent);
			break;
		case 7:
			intent = new Intent(context, AddOrSearchMedicalActivity.class);
			intent.putExtra("intent_webview_title", "绑定医保卡");
			intent.putExtra("intent_type", "medicalAdd");
			context.startActivity(intent);
			break;
		case 8:
			switchBean = new CoreSwitchBean("SupportCompanyListPage", SupportComanyListFragment.class);
			switchBean.setAddToBackStack(true);
			((BaseActivity) context).startActivity(switchBean);
			break;

		default:
			break;
		}
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained after the constructor; it does not call
		// notifyDataSetChanged, so the new count only shows once the adapter is asked again.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * IV缓存类
	 */
	private static class ViewHolder {
		GIFMovieView imageView;
		Object bindToken;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not a FlexibleBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
}
