/*
 * Feeds a RecyclerView with policy cards, optionally preceded by header views. notifyDataChanged
 * copies the incoming list into mAllPolicyData, and sort filters that copy by numeric Status into
 * mData according to mType, then refreshes the whole list. Adapter positions cover the headers
 * first and then the mData entries, so getItem and getItemViewType subtract the header count.
 * Headers get view types of 20000 and up, which onCreateViewHolder and getHeader decode back into
 * a header index. Binding fills a card's status stamp, title lines, the detail rows chosen by the
 * SpecilType code, and a row of tags with icons loaded through DiskBitmapCacheUtil.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.cache.DiskBitmapCacheUtil;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.FlowTagLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PolicyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Current status filter: -100 keeps every policy, and any other value keeps policies whose
	 * numeric Status equals it. The default 4 also admits status -3.
	 */
	private int mType = 4;
	private Context mContext;
	/**
	 * Filtered rows actually shown, rebuilt by sort from mAllPolicyData; positions here are
	 * adapter positions minus the header count.
	 */
	private List<InsuranceBean> mData;
	/**
	 * Unfiltered copy of the last list passed in, kept so that changing the filter type can
	 * re-filter without new data.
	 */
	private List<InsuranceBean> mAllPolicyData;
	private OnItemClickListener mListener;
	/**
	 * Header views in display order; index i is shown at adapter position i with view type
	 * 10000*(i+2).
	 */
	private List<View> mHeaders;

	public PolicyRecyclerAdapter(Context context){
		mContext = context;
	}

	/**
	 * Copies the list rather than keeping the caller's reference, so later changes to the caller's
	 * list don't reach the adapter until this is called again. A null list leaves no data.
	 */
	public void notifyDataChanged(List<InsuranceBean> data){
		if(mAllPolicyData == null)
			mAllPolicyData = new ArrayList<InsuranceBean>();
		if(!mAllPolicyData.isEmpty())
			mAllPolicyData.clear();
		if(data != null){
			mAllPolicyData.addAll(data);
		}
		sort();
	}
	
	/**
	 * Returns the live filtered list, not a copy; changing it without a notify call puts the
	 * adapter out of step with the RecyclerView.
	 */
	public List<InsuranceBean> getList(){
		return mData;
	}

	/**
	 * Forces the header to the application's stored window width. Adding a header sends no
	 * notification, so it only appears after the next data change or notify call.
	 */
	public void addHeaders(View view){
		view.setLayoutParams(new ViewGroup.LayoutParams(BXDDApplication.getApplication().windowWidth,ViewGroup.LayoutParams.MATCH_PARENT));
		if(mHeaders == null)
			mHeaders = new ArrayList<View>();
		mHeaders.add(view);
	}

	/**
	 * Re-filters only when the type actually changes, so passing the current type costs nothing.
	 */
	public void changType(int type){
		if(type != mType){
			mType = type;
			sort();
		}
	}
	
	/**
	 * Sets the type before delegating, so the single sort inside notifyDataChanged already uses
	 * the new filter.
	 */
	public void notifyDataChanged(List<InsuranceBean> data, int type){
		this.mType = type;
		notifyDataChanged(data);
	}

	private int getHeaderCount(){
		return mHeaders != null ? mHeaders.size() : 0;
	}
	
	/**
	 * Rebuilds mData in place from mAllPolicyData. With no source data it returns early and mData
	 * stays empty.
	 */
	private void sort(){
		if(mData == null){
			mData = new ArrayList<InsuranceBean>();
		}
		if(!mData.isEmpty())
			mData.clear();
		if(mAllPolicyData == null || mAllPolicyData.isEmpty())
			return;
		/** 全部 **/
		if(mType == -100){
			mData.addAll(mAllPolicyData);
			this.notifyDataSetChanged();
		}else{
			// Example with mType 4: statuses "4", "-3" and "2" keep the first two entries. With
			// mType 2 only the third is kept, because -3 is only folded into type 4.
			for(int i=0; i < mAllPolicyData.size(); i++){
				InsuranceBean mInsurance = mAllPolicyData.get(i);
				int status = Utils.String2Int(mInsurance.Status);
				if(status == mType || (mType == 4 && status == -3)){
					mData.add(mInsurance);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Inverse of getItemViewType's header encoding. View type 30000 gives 30000/10000 - 2 = 1, the
	 * second header. An index past the list yields null.
	 */
	private View getHeader(int viewType){
		View view = null;
		if(mHeaders != null){
			int index = (viewType/10000)-2;
			if(mHeaders.size() > index){
				view = mHeaders.get(index);
			}
		}
		return view;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
		RecyclerView.ViewHolder	holder;
		// Header types start at 20000, so the strict comparison with 10000 separates them from the
		// SpecilType codes used by policy rows.
		if(viewType > 10000)
			holder = new HeaderHolderView(getHeader(viewType));
		else{
			View view = LayoutInflater.from(mContext).inflate(R.layout.insurance_list_item, null);
			holder = new PolicyViewHolder(view,viewType);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position){
		// Header positions map to 20000, 30000 and so on, keeping each header's view type unique
		// so the RecyclerView never hands one header's holder to another.
		if(position < getHeaderCount())
			return 10000*(position+2);
		// The row type comes from the bean's SpecilType code, which loadData's switch later uses
		// to pick 0 to 5. A null bean falls back to the base adapter's type.
		InsuranceBean bean = getItem(position);
		if(bean != null)
			return Utils.String2Int(bean.SpecilType);
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
		// Header holders need no binding because each already wraps its fixed view.
		if(holder instanceof PolicyViewHolder){
			final InsuranceBean insuranceBean = getItem(position);
			loadData((PolicyViewHolder) holder, insuranceBean, getItemViewType(position));
			loadTags(insuranceBean, (PolicyViewHolder) holder);
			// The listener is replaced on every bind and captures this bind's bean and position,
			// so a recycled view always reports its current row.
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					if(mListener != null)
						mListener.OnItemClickListener(insuranceBean, position);
				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener mListener){
		this.mListener = mListener;
	}
	
	/**
	 * Converts an adapter position into an index in mData by removing the header offset; position
	 * 2 with one header reads mData.get(1).
	 */
	public InsuranceBean getItem(int position){
		return mData.get(position - getHeaderCount());
	}

	@Override
	public int getItemCount(){
		// Total rows are the filtered policies plus the headers; a null mData counts as zero.
		return (mData == null ? 0 : mData.size()) + getHeaderCount();
	}

	/**
	 * Hides both the divider and the tag layout when there are no tags. Otherwise it clears the
	 * layout first, because a recycled holder still holds the previous row's tags.
	 */
	private void loadTags(InsuranceBean insuranceBean, PolicyViewHolder mHolder){
		if(insuranceBean == null)
			return;
		String[] tags = insuranceBean.getInsuranceTags();
		if(tags == null || tags.length == 0){
			mHolder.diver.setVisibility(View.GONE);
			mHolder.flowTagLayout.setVisibility(View.GONE);
			return;
		}
		mHolder.diver.setVisibility(View.VISIBLE);
		mHolder.flowTagLayout.setVisibility(View.VISIBLE);
		mHolder.flowTagLayout.removeAllViews();
		LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in raw pixels (12 left and right, 1 top and bottom) and are not scaled by
		// screen density.
		childParam.setMargins(12, 1, 12, 1);
		for(int i = 0; i < tags.length; i ++){
			// Skips empty entries and the literal string "null", which can come from text
			// conversion of missing values.
			if(!TextUtils.isEmpty(tags[i]) && !"null".equals(tags[i])){
				TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_cell, mHolder.flowTagLayout, false);
				textView.setText(tags[i]);
				setLabelDrawable(tags[i], textView);
				mHolder.flowTagLayout.addView(textView, childParam);
			}
		}
	}
	
	/**
	 * Icon file name comes from CheckUtils.getPinYinByPinYin4J applied to the label, under the
	 * label/ folder. A fresh TextView is inflated per tag, so when no bitmap is found the tag
	 * simply has no icon.
	 */
	private void setLabelDrawable(String labelName, final TextView textView){
		String iconPath = "label/label_"+CheckUtils.getPinYinByPinYin4J(labelName)+".png";
		DiskBitmapCacheUtil.getInstance().loadBitmapSync(mContext,iconPath, new DiskBitmapCacheUtil.OnLoadListener(){
			
			@Override
			public void onLoadListener(String itemKey, Bitmap mBitmap){
				if(mBitmap!=null){
					Drawable iconDrawable = new BitmapDrawable(mBitmap);
					// Bounds are 17 times the stored density, so the icon is 17 dp square on any
					// screen.
					iconDrawable.setBounds(0, 0, (int)(17 * BXDDApplication.getApplication().density), (int)(17 * BXDDApplication.getApplication().density));
					textView.setCompoundDrawables(iconDrawable, null, null, null);
				}
			}
		});
	}

	/**
	 * Fills the fields shared by every card type and then hands the detail rows to the loader
	 * picked by viewType. Codes outside 0 to 5 leave the detail rows as the layout or an earlier
	 * bind left them.
	 */
	private void loadData(PolicyViewHolder viewHolder, final InsuranceBean insuranceBean, final int viewType){
		ImageView status = viewHolder.status;
		String mStatus = insuranceBean.Status;
		// Made visible first because a recycled holder may have been set INVISIBLE by a row whose
		// status matched no label.
		status.setVisibility(View.VISIBLE);
		boolean isBaozhangzhong = InsuranceLabelHelper.getHelper().isContainsValues("保障中",mStatus);
		Object signetTag = status.getTag();
		String tagstr = "";
		if(signetTag != null)
			tagstr = signetTag.toString();
		// The status string is tested against each label group in turn and the first match wins.
		// Each branch also tags the stamp view with a code from "0" to "4".
		if(isLabelValue("保障中",mStatus) ){
			status.setImageResource(R.drawable.signet_baozhangzhong);
			status.setTag("0");
		}else if(isLabelValue("待续保",mStatus) ){
			status.setImageResource(R.drawable.signet_daixubao);
			status.setTag("1");
		}else if(isLabelValue("待生效",mStatus) ){
			status.setImageResource(R.drawable.signet_daishengxiao);
			status.setTag("2");
		}else if(isLabelValue("已失效",mStatus) ){
			status.setImageResource(R.drawable.signet_yishixiao);
			status.setTag("3");
		}else if(isLabelValue("投保失败",mStatus) ){
			status.setImageResource(R.drawable.signet_toubaoshibai);
			status.setTag("4");
		}else{
			// INVISIBLE rather than GONE keeps the stamp's space, so the card layout does not
			// shift.
			status.setVisibility(View.INVISIBLE);
		}
		viewHolder.numberTv.setText(String.format("保单号：%s", insuranceBean.BXGSid));
		viewHolder.nameTv.setText(insuranceBean.Name);
		viewHolder.companyTv.setText(insuranceBean.Company);

		switch (viewType){
			case 0:
				loadCommonData(viewHolder, insuranceBean);
				break;
			case 1:
				loadPersonalCarData(viewHolder, insuranceBean);
				break;
			case 2:
				loadCompanyCarData(viewHolder, insuranceBean);
				break;
			case 3:
				loadOldPolicyData(viewHolder, insuranceBean);
				break;
			case 4:
				loadPersonalTranProData(viewHolder, insuranceBean);
				break;
			case 5:
				loadCompanyTranProData(viewHolder, insuranceBean);
				break;
		}
	}
	
	/**
	 * Loads a company logo from localIcons/ by the company name run through the same pinyin
	 * conversion, and falls back to the default logo drawable when no bitmap is returned.
	 */
	private void showComanyIcon(String company,final ImageView imageView){
		String iconPath = "localIcons/"+CheckUtils.getPinYinByPinYin4J(company)+".png";
		DiskBitmapCacheUtil.getInstance().loadBitmaps(mContext,iconPath,new DiskBitmapCacheUtil.OnLoadListener(){

			@Override
			public void onLoadListener(String itemKey, Bitmap itemBitmap){
				if(itemBitmap == null){
					imageView.setImageResource(R.drawable.company_logo_defoult);
					return;
				}
				imageView.setImageBitmap(itemBitmap);
			}
		});
	}
	
	/**
	 * Returns true and hides detail02Tv when the applicant is empty or equal to the insured
	 * (TextUtils.equals also treats two nulls as equal), so the same name is not shown twice.
	 */
	private boolean checkToubaoRen(PolicyViewHolder holder,InsuranceBean insuranceBean){
		boolean hideToubaoRen =false;
		boolean isEquals = TextUtils.equals(insuranceBean.Applicant, insuranceBean.BInsured);
		boolean toubaoRenIsNull = TextUtils.isEmpty(insuranceBean.Applicant);
		if(isEquals  || toubaoRenIsNull ){
			holder.detail02Tv.setVisibility(View.GONE);
			hideToubaoRen = true;
		}
		return hideToubaoRen;
	}
	
	
	/**
	 * General policy layout using four rows: total cover, applicant (when shown), insured, and
	 * period of validity. Rows 5 and 6 are hidden.
	 */
	private void loadCommonData(PolicyViewHolder holder, InsuranceBean insurance){
		toggleVisible(holder.detail05Tv, false);
		toggleVisible(holder.detail06Tv, false);
		boolean isHide = checkToubaoRen(holder,insurance);
		InsuranceBean insuranceBean = insurance;
		String totalPrice = getSecurityMoney(insuranceBean);
		// getSecurityMoney returns an empty string for a missing or non-positive amount, which
		// hides the row.
		if(TextUtils.isEmpty(totalPrice)){
			toggleVisible(holder.detail01Tv, false);
		}else{
			toggleVisible(holder.detail01Tv, true);
			coloringString(holder.detail01Tv,String.format("总保额：%s", totalPrice), 3);
		}
		// The check on isHide repeats checkToubaoRen's decision, so toggleVisible here never shows
		// a row that method hid.
		if(TextUtils.isEmpty(insuranceBean.Applicant) || "null".equals(insuranceBean.Applicant) || isHide){
			toggleVisible(holder.detail02Tv, false);
		}else{
			toggleVisible(holder.detail02Tv, true);
			coloringString(holder.detail02Tv,String.format("投保人：%s", insuranceBean.Applicant), 3);
		}
		coloringString(holder.detail03Tv,String.format("被保人：%s", insuranceBean.BInsured), 3);
		periodOfValidity(holder.detail04Tv, insurance);
	}
	
	/**
	 * Only touches visibility when it would change, so repeated binds don't trigger needless
	 * relayouts.
	 */
	private void toggleVisible(View v, boolean isShow){
		if(isShow){
			if(v.getVisibility() != View.VISIBLE)
				v.setVisibility(View.VISIBLE);
		}
		if(!isShow){
			if(v.getVisibility() != View.GONE)
				v.setVisibility(View.GONE);
		}
	}

	/**
	 * Layout for SpecilType 3, using all six rows: cover, applicant, insured, premium with pay
	 * cycle, payment period, and validity.
	 */
	private void loadOldPolicyData(PolicyViewHolder holder, InsuranceBean insurance){
		boolean isHide = checkToubaoRen(holder,insurance);
		InsuranceBean insuranceBean = insurance;
		String totalPrice = getSecurityMoney(insuranceBean);
		if(TextUtils.isEmpty(totalPrice)){
			toggleVisible(holder.detail01Tv, false);
		}else{
			toggleVisible(holder.detail01Tv, true);
			coloringString(holder.detail01Tv,String.format("总保额：%s", totalPrice), 3);
		}
		
		if(TextUtils.isEmpty(insuranceBean.Applicant) || "null".equals(insuranceBean.Applicant) || isHide){
			toggleVisible(holder.detail02Tv, false);
		}else{
			toggleVisible(holder.detail02Tv, true);
			coloringString(holder.detail02Tv, String.format("投保人：%s", insuranceBean.Applicant), 3);
		}
		coloringString(holder.detail03Tv, String.format("被保人：%s", insuranceBean.BInsured), 3);
		// The pay-cycle suffix is appended to the format pattern before formatting; for an annual
		// policy the pattern becomes "保险费：%s/年" and a CostPrice of 120 gives "保险费：120/年".
		coloringString(holder.detail04Tv, String.format("保险费：%s"+getPolicyPayCycle(insuranceBean), getSpecilInfo(insuranceBean,"paymentInformation", "CostPrice")), 3);
		// Begin index 4 because this label has four characters before the colon, unlike the
		// three-character labels elsewhere.
		coloringString(holder.detail05Tv, String.format("缴费期间：%s", getSpecilInfo(insuranceBean,"paymentInformation", "payPeriod")), 4);
		periodOfValidity(holder.detail06Tv, insurance);
	}

	/**
	 * Returns "/年" only when paymentInformation.payType in SpecilInfo is exactly "年缴"; any other
	 * or missing value gives an empty suffix.
	 */
	private String getPolicyPayCycle(InsuranceBean insuranceBean){
		JSONObject jsonObject = JsonUtil.getObject(insuranceBean.SpecilInfo, "paymentInformation");
		String payType = JsonUtil.getValue(jsonObject, "payType");
		if(!TextUtils.isEmpty(payType) && payType.equals("年缴")){
			return "/年";
		}
		return "";
	}

	/**
	 * Four-row vehicle layout for SpecilType 1: plate number, insured, premium, validity.
	 */
	private void loadPersonalCarData(PolicyViewHolder holder, InsuranceBean insurance){
		holder.detail05Tv.setVisibility(View.GONE);
		holder.detail06Tv.setVisibility(View.GONE);
		InsuranceBean i = insurance;
		coloringString(holder.detail01Tv, String.format("车牌号：%s", getSpecilInfo(i,"vehicleInformation", "carNumber")), 3);
		coloringString(holder.detail02Tv, String.format("被保人：%s", i.BInsured), 3);
		coloringString(holder.detail03Tv, String.format("保险费：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "CostPrice")), 3);
		periodOfValidity(holder.detail04Tv, insurance);
	}

	/**
	 * Five-row vehicle layout for SpecilType 4; it adds the travelTax row and moves validity to
	 * row 5.
	 */
	private void loadPersonalTranProData(PolicyViewHolder holder, InsuranceBean insurance){
		holder.detail06Tv.setVisibility(View.GONE);
		InsuranceBean i = insurance;
		coloringString(holder.detail01Tv, String.format("车牌号：%s", getSpecilInfo(i,"vehicleInformation", "carNumber")), 3);
		coloringString(holder.detail02Tv, String.format("被保人：%s", i.BInsured), 3);
		coloringString(holder.detail03Tv, String.format("保险费：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "CostPrice")), 3);
		coloringString(holder.detail04Tv, String.format("车船税：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "travelTax")), 3);
		periodOfValidity(holder.detail05Tv, insurance);
	}

	/**
	 * Reads SpecilInfo as JSON, takes the nested object objName and returns its key value as text
	 * through JsonUtil.
	 */
	private String getSpecilInfo(InsuranceBean insuranceBean, String objName, String key){
		JSONObject jsonObject = JsonUtil.getObject(insuranceBean.SpecilInfo, objName);
		return JsonUtil.getValue(jsonObject, key);
	}

	/**
	 * Same four rows as the personal vehicle layout, used for SpecilType 2.
	 */
	private void loadCompanyCarData(PolicyViewHolder holder, InsuranceBean insurance){
		holder.detail05Tv.setVisibility(View.GONE);
		holder.detail06Tv.setVisibility(View.GONE);
		InsuranceBean i = insurance;
		coloringString(holder.detail01Tv, String.format("车牌号：%s", getSpecilInfo(i,"vehicleInformation", "carNumber")), 3);
		coloringString(holder.detail02Tv, String.format("被保人：%s", i.BInsured), 3);
		coloringString(holder.detail03Tv, String.format("保险费：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "CostPrice")), 3);
		periodOfValidity(holder.detail04Tv, insurance);
	}
	
	/**
	 * Same five rows as the personal vehicle layout with travel tax, used for SpecilType 5.
	 */
	private void loadCompanyTranProData(PolicyViewHolder holder, InsuranceBean insurance){
		holder.detail06Tv.setVisibility(View.GONE);
		InsuranceBean i = insurance;
		coloringString(holder.detail01Tv, String.format("车牌号：%s", getSpecilInfo(i,"vehicleInformation", "carNumber")), 3);
		coloringString(holder.detail02Tv, String.format("被保人：%s", i.BInsured), 3);
		coloringString(holder.detail03Tv, String.format("保险费：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "CostPrice")), 3);
		coloringString(holder.detail04Tv, String.format("车船税：%s"+getPolicyPayCycle(insurance), getSpecilInfo(i,"paymentInformation", "travelTax")), 3);
		periodOfValidity(holder.detail05Tv, insurance);
	}

	/**
	 * Status -3 hides the validity row. Otherwise the row is made visible again, since a recycled
	 * holder may have hidden it.
	 */
	private void periodOfValidity(TextView textView, InsuranceBean insuranceBean){
		if(Utils.String2Int(insuranceBean.Status) != -3){
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
			return;
		}
		boolean isToubaoShiBai = false;
		// A status in the "投保失败" label group replaces the date range with fixed text.
		List<String> codeToubaoshibai = InsuranceLabelHelper.getHelper().getLabelValuesByName("投保失败");
		for(String item : codeToubaoshibai){
			if(TextUtils.equals(item, insuranceBean.Status)){
				isToubaoShiBai = true;
				break;
			}
		}
		if(isToubaoShiBai){
			textView.setText("有效期：投保失败");
			return;
		}
		boolean isToubaoZhong = false;
		// A status in the "待生效" label group shows fixed text instead of dates, checked only after
		// the previous group has not matched.
		List<String> codeToubaozhong = InsuranceLabelHelper.getHelper().getLabelValuesByName("待生效");
		for(String item : codeToubaozhong){
			if(TextUtils.equals(item, insuranceBean.Status)){
				isToubaoZhong = true;
				break;
			}
		}
		if(isToubaoZhong){
			textView.setText("有效期：以实际承保时间为准");
			return;
		}
		String startDate = timeStamp2String(insuranceBean.StartDate);
		String endDate = timeStamp2String(insuranceBean.EndDate);
		// The row is hidden only when both dates are empty; with only an end date it reads "有效期：至"
		// followed by that date.
		if(TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))
			textView.setVisibility(View.GONE);
		else
			coloringString(textView, String.format("有效期：%s至%s", startDate,endDate),3);
	}
	
	/**
	 * Amounts that parse to zero or below give an empty string. A positive amount is formatted by
	 * Utils.moneyFormat, and the currency text is added unless CurrencyType is "0".
	 */
	private String getSecurityMoney(InsuranceBean insuranceBean){
		String totalPrice = "";
		InsuranceBean i = insuranceBean;
		double priceDouble = Utils.string2Double(i.SecurityMoney);
		if(priceDouble > 0){
			totalPrice = Utils.moneyFormat(i.SecurityMoney);
			if(!TextUtils.equals(i.CurrencyType, "0"))
				totalPrice += i.CurrencyString;
		}
		return totalPrice;
	}

	/**
	 * Treats the input as Unix seconds and multiplies by 1000 for Date. Empty input, "0", negative
	 * values and non-numeric text all return an empty string; the last case is caught as
	 * NumberFormatException. The result uses the device's default time zone.
	 */
	public String timeStamp2String(String time){
		String date = "";
		if(TextUtils.isEmpty(time))
			return date;
		try{
			long timestamp = Long.parseLong(time) * 1000;
			if(timestamp <= 0) return date;
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(new Date(timestamp));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Colors from begin to the end of the string grey, leaving the label before it in the view's
	 * own color. For "被保人：AB" with begin 3, characters 3 to 6 ("：AB") turn grey. begin must not
	 * exceed the string length.
	 */
	public void coloringString(TextView textview,String srcStr,int begin){
		SpannableString sp = new SpannableString(srcStr);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), begin, srcStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(sp);
	}
	
	/**
	 * Looks up every child view of insurance_list_item once, so each bind only reads fields.
	 */
	public class PolicyViewHolder extends RecyclerView.ViewHolder{
        View diver;
        LinearLayout showDetail;
        TextView numberTv;
        TextView nameTv;
        TextView companyTv;
        TextView detail01Tv;
        TextView detail02Tv;
        TextView detail03Tv;
        TextView detail04Tv;
        TextView detail05Tv;
        TextView detail06Tv;
        FlowTagLayout flowTagLayout;
        ImageView status;
        ImageView iconIV;

        public PolicyViewHolder(View itemView){
			super(itemView);
			diver = itemView.findViewById(R.id.insurance_item_diver);
			showDetail =  (LinearLayout) itemView.findViewById(R.id.ll_show_detail);
			numberTv =  (TextView) itemView.findViewById(R.id.insurance_item_number_tv);
			companyTv =  (TextView) itemView.findViewById(R.id.insurance_item_company_tv);
			nameTv =  (TextView) itemView.findViewById(R.id.insurance_item_name_tv);
			detail01Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_01_tv);
			detail02Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_02_tv);
			detail03Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_03_tv);
			detail04Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_04_tv);
			detail05Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_05_tv);
			detail06Tv =  (TextView) itemView.findViewById(R.id.insurance_item_detail_06_tv);
			flowTagLayout = (FlowTagLayout) itemView.findViewById(R.id.insurance_item_label_container_layout);

			status =  (ImageView) itemView.findViewById(R.id.insurance_item_status);
			iconIV = (ImageView) itemView.findViewById(R.id.icon_iv);
		}

        /**
         * Delegates to the one-argument constructor; the same child views are looked up for every
         * view type.
         */
        public PolicyViewHolder(View itemView, int viewType){
			this(itemView);
		}
	}

	/**
	 * Wraps a header view as it is, with no child lookups.
	 */
	public static class HeaderHolderView extends RecyclerView.ViewHolder{
		public HeaderHolderView(View itemView){
			super(itemView);
		}
	}
	
	/**
	 * Asks InsuranceLabelHelper whether the status value belongs to the label group with this
	 * name.
	 */
	private boolean isLabelValue(String labelName,String value){
		return InsuranceLabelHelper.getHelper().isContainsValues(labelName, value);
	}
	
	/**
	 * Called with the bound bean and its adapter position, which includes the header offset.
	 */
	public interface OnItemClickListener{
		void OnItemClickListener(InsuranceBean insuranceBean, int position);
	}
}
