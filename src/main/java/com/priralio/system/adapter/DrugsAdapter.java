/*
 * Shows drug search results in a list: each row binds one DrugsInfo's name, pack size, taboo,
 * maker, price, indications, medical-insurance badge and icon. Three taps open the drug detail,
 * online price and nearby-outlet screens. setData replaces the list and addData appends to it;
 * both first run each item's null guard and then sort the incoming batch by the items' own
 * compareTo. getView reuses rows through a ViewHolder stored as the view tag, and getCount reports
 * zero until setData has supplied a list.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.DrugsInfoBean;
import com.priralio.system.tools.MedicalDrugsInfoActivity;
import com.priralio.system.tools.MedicalDrugsPriceActivity;
import com.priralio.system.tools.MedicalNetworkActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * @Desc 药品搜索结果Adapter
 */
public class DrugsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only refers to the
	 * right row during that call.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Null until setData runs; it holds the caller's list instance itself, so the in-place sort
	 * and clearData act on that same list.
	 */
	private List<DrugsInfoBean.DrugsInfo> mDrugsInfoBeans;

	public DrugsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row inflates the layout and looks up each child view once; a recycled row gets
		// those views back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drugs_detail, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mDrugsContentRl = (RelativeLayout) convertView.findViewById(R.id.item_drugs_content_rl);
			mViewHolder.mInternetPriceTv = (TextView) convertView.findViewById(R.id.item_drugs_internet_price_tv);
			mViewHolder.mCnNameTv = (TextView) convertView.findViewById(R.id.item_drugs_name_tv);
			mViewHolder.mIconImg = (ImageView) convertView.findViewById(R.id.item_drugs_icon_iv);
			mViewHolder.mIndicateFunctionTv = (TextView) convertView.findViewById(R.id.item_drugs_indicateFunction_tv);
			mViewHolder.mMIDrugsImg = (ImageView) convertView.findViewById(R.id.item_drugs_bao_iv);
			mViewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.item_drugs_price_tv);
			mViewHolder.mProduceEnterpriseTv = (TextView) convertView.findViewById(R.id.item_drugs_produceEnterprise_tv);
			mViewHolder.mTabooTv = (TextView) convertView.findViewById(R.id.item_drugs_taboo_tv);
			mViewHolder.mSpecificationsTv = (TextView) convertView.findViewById(R.id.item_drugs_specifications_tv);
			mViewHolder.mMedicalNearbyTv = (TextView) convertView.findViewById(R.id.item_drugs_medical_nearby_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final DrugsInfoBean.DrugsInfo tDrugsInfo = (DrugsInfoBean.DrugsInfo) getItem(position);
		// Runs the item's own null guard on every bind, before any of its fields reach the views
		// below.
		tDrugsInfo.avoidNullpointException();
		
		mViewHolder.mCnNameTv.setText(tDrugsInfo.cnName);
		// The specification gets a per-box suffix, e.g. "24" becomes "24粒/盒"; the price gets a
		// yuan sign the same way, "12.5" giving "￥12.5".
		mViewHolder.mSpecificationsTv.setText(String.format("%s粒/盒", tDrugsInfo.specifications));
		mViewHolder.mTabooTv.setText(tDrugsInfo.taboo);
		mViewHolder.mProduceEnterpriseTv.setText(tDrugsInfo.produceEnterprise);
		mViewHolder.mPriceTv.setText(String.format("￥%s", tDrugsInfo.price));
		mViewHolder.mIndicateFunctionTv.setText(tDrugsInfo.indicateFunction);
		
		String tIsMIDrugs = tDrugsInfo.isMIDrugs;
		// Only "0" hides and "1" shows the badge; any other value leaves whatever visibility a
		// recycled row had before.
		if("0".equals(tIsMIDrugs)){
			mViewHolder.mMIDrugsImg.setVisibility(View.GONE);
		} else if("1".equals(tIsMIDrugs)){
			mViewHolder.mMIDrugsImg.setVisibility(View.VISIBLE);
		}
		
		// Empty URIs and failed loads both fall back to the default drug icon; memory and disk
		// caching let a row scrolled back into view reuse the image.
		DisplayImageOptions.Builder options_builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.drug_item_default_icon)
				.showImageOnFail(R.drawable.drug_item_default_icon);
		ImageLoader.getInstance().displayImage(tDrugsInfo.image, mViewHolder.mIconImg, options_builder.build());
		
		// tDrugsInfo is final so the listeners can capture it; they are set again on every bind,
		// so a recycled row always opens the item it now shows, passed as the "drugInfo" extra.
		mViewHolder.mDrugsContentRl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MedicalDrugsInfoActivity.class);
				intent.putExtra("drugInfo", tDrugsInfo);
				mContext.startActivity(intent);
			}
			
		});
		
		mViewHolder.mInternetPriceTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MedicalDrugsPriceActivity.class);
				intent.putExtra("drugInfo", tDrugsInfo);
				mContext.startActivity(intent);
			}
			
		});
		
		// Unlike the other two taps, this one passes no drug data to the screen it opens.
		mViewHolder.mMedicalNearbyTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MedicalNetworkActivity.class);
				mContext.startActivity(intent);
			}
			
		});
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mDrugsContentRl;
		TextView mCnNameTv;		//中文名称
		ImageView mIconImg;		//图标
		ImageView mMIDrugsImg;	//医保药品
		TextView mPriceTv;					//价格
		TextView mSpecificationsTv;			//规格
		TextView mTabooTv;					//禁忌
		TextView mInternetPriceTv;			//网购价格
		TextView mProduceEnterpriseTv;		//生产企业
		TextView mIndicateFunctionTv;		//主治功能
		TextView mMedicalNearbyTv;			//医保网点
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mDrugsInfoBeans.get(position);
	}

	@Override
	public int getCount() {
		return (mDrugsInfoBeans == null) ? 0 : mDrugsInfoBeans.size();
	}

	/**
	 * Guards and sorts the given list in place, then shows it; a null list throws in the guard
	 * loop.
	 */
	public void setData(List<DrugsInfoBean.DrugsInfo> drugsInfoBeans) {
		avoidNullpointException(drugsInfoBeans);
		Collections.sort(drugsInfoBeans);
		mDrugsInfoBeans = drugsInfoBeans;
		notifyDataSetChanged();
	}

	/**
	 * Sorts only the new batch before appending, so the combined list is ordered within each batch
	 * rather than overall; setData must have run first, or mDrugsInfoBeans is still null.
	 */
	public void addData(List<DrugsInfoBean.DrugsInfo> drugsInfoBeans) {
		avoidNullpointException(drugsInfoBeans);
		Collections.sort(drugsInfoBeans);
		this.mDrugsInfoBeans.addAll(drugsInfoBeans);
		notifyDataSetChanged();
	}

	/**
	 * compareTo reads isMIDrugs, so each drug gets its null guard before a sort.
	 */
	private static void avoidNullpointException(List<DrugsInfoBean.DrugsInfo> drugsInfoBeans) {
		for (DrugsInfoBean.DrugsInfo drugsInfo : drugsInfoBeans) {
			drugsInfo.avoidNullpointException();
		}
	}

	/**
	 * Does nothing before setData has supplied a list; otherwise empties that list in place and
	 * redraws.
	 */
	public void clearData() {
		if (mDrugsInfoBeans != null) {
			mDrugsInfoBeans.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean isEmpty(){
		return getCount() == 0;
	}
}
