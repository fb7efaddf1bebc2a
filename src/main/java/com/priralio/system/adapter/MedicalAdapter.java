/*
 * Lists the user's medical insurance cards, one row per MedicalBean showing account, holder name,
 * balance, city and last update time. The constructor sorts the given list in place and keeps that
 * instance, while setData copies new items into it in the order given. Taps are not handled here:
 * name edit, refresh and detail taps are forwarded by position to the MedicalOnclickListener
 * supplied by the caller, and getPosition finds a card's index by its Mid.
 */
package com.priralio.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.MedicalBean;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicalAdapter extends BaseAdapter {

	protected Context context;
	private MedicalOnclickListener onClick;
	/**
	 * Scratch copy of the row's ifChangeName; only read inside the getView call that set it.
	 */
	private int code = 0;
	private List<MedicalBean> mList = new ArrayList<MedicalBean>();
	private LayoutInflater inflater;

	/**
	 * list must be non-null; Collections.sort reorders it in place, so the caller's list changes
	 * order too.
	 */
	public MedicalAdapter(List<MedicalBean> list, Context context, MedicalOnclickListener onClick) {
		mList = list;
		this.context = context;
		Collections.sort(mList);
		inflater = LayoutInflater.from(context);
		this.onClick = onClick;
	}

	/**
	 * Empties and refills the held list rather than swapping it, so the instance given to the
	 * constructor stays the one shown.
	 */
	public void setData(List<MedicalBean> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Finds a card by Mid, with each bean's Mid turned into text before comparing: for "12" the
	 * first bean whose Mid prints as 12 gives its index. Null or empty input, or no match, gives
	 * -1.
	 */
	public int getPosition(String Mid) {
		if (!TextUtils.isEmpty(Mid)) {
			for (int i = 0; i < mList.size(); i++) {
				if (Mid.equals("" + mList.get(i).Mid)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_medical_card, null);
			viewHolder = new ViewHolder();
			viewHolder.refresh = (ImageView) convertView.findViewById(R.id.item_medical_refresh);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.show_detail1);
			viewHolder.cardNum = (TextView) convertView.findViewById(R.id.medical_cardnum1);
			viewHolder.medicalAmount = (TextView) convertView.findViewById(R.id.medical_amount);
			viewHolder.accountName = (TextView) convertView.findViewById(R.id.medical_accountname);
			viewHolder.medicalCity = (TextView) convertView.findViewById(R.id.medical_city);
			viewHolder.lastUpdate = (TextView) convertView.findViewById(R.id.medical_lastupdate);

			viewHolder.medicalNameLayout = (LinearLayout) convertView.findViewById(R.id.medical_accountname_layout);
			viewHolder.medicalDetail = (LinearLayout) convertView.findViewById(R.id.medical_detail);
			viewHolder.editImg = (ImageView) convertView.findViewById(R.id.img_bianji);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MedicalBean cardBean = (MedicalBean) getItem(position);

		// 超过一周未更新时显示带红点的刷新图标
		if (Utils.isLonger(Utils.getString(cardBean.UpdateTime), 7l * 24 * 60 * 60)) {
			viewHolder.refresh.setImageResource(R.drawable.shuaxin_hongdian);
		} else {
			viewHolder.refresh.setImageResource(R.drawable.shuaxin);
		}

		viewHolder.cardNum.setText(cardBean.AccountName);

		// A positive ifChangeName enables name editing: the edit icon shows and a tap on the name
		// area reports the position.
		code = cardBean.ifChangeName;
		if (code > 0) {
			viewHolder.medicalNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onClick != null) {
						onClick.changeName(position);
					}
				}
			});
			viewHolder.editImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editImg.setVisibility(View.GONE);
			viewHolder.medicalNameLayout.setClickable(false);
		}

		// A missing name falls back to a generic label, and an empty RemainSum shows 0.00 instead
		// of going through moneyFormat.
		if (!TextUtils.isEmpty(cardBean.Name)) {
			viewHolder.accountName.setText(cardBean.Name);
		} else {
			viewHolder.accountName.setText("医保用户");
		}
		if ("".equals(cardBean.RemainSum)) {
			viewHolder.medicalAmount.setText("0.00");
		} else {
			viewHolder.medicalAmount.setText(Utils.moneyFormat(cardBean.RemainSum));
		}

		String updateTimeStr = "最后更新：" + Utils.getRefreshDate(cardBean.UpdateTime);
		int updateTimeColor = Color.RED;

		// Same week test as above, 7 × 24 × 60 × 60 = 604800 seconds: cards past it keep the red
		// date, fresher ones switch to the black text color.
		if (!Utils.isLonger(Utils.getString(cardBean.UpdateTime), 7l * 24 * 60 * 60)) {
			updateTimeColor = context.getResources().getColor(R.color.text_black_color);
		}

		SpannableString ss2 = new SpannableString(updateTimeStr);
		// The span starts at 5, the length of the label "最后更新：", so only the date part takes the
		// color.
		ss2.setSpan(new ForegroundColorSpan(updateTimeColor), 5, updateTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.lastUpdate.setText(ss2);

		viewHolder.medicalCity.setText("所在地：" + cardBean.City);
		// The listeners capture the final position and are set again on every bind, so a recycled
		// row reports its current index; each checks for a null listener first.
		viewHolder.refresh.setOnClickListener(new View.OnClickListener() { // 刷新

					@Override
					public void onClick(View arg0) {
						if (onClick != null) {
							onClick.refreshItem(position);
						}
					}
				});

		viewHolder.medicalDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClick != null) {
					onClick.checkDetail(position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView detail;
		private TextView cardNum;
		private ImageView refresh;
		private TextView medicalAmount;
		private TextView accountName;
		private TextView medicalCity;
		private TextView lastUpdate;

		private LinearLayout medicalNameLayout;
		private LinearLayout medicalDetail;
		private ImageView editImg;
	}

	/**
	 * Callbacks receive adapter positions, which index into the sorted list held here.
	 */
	public interface MedicalOnclickListener {
		public void changeName(int position);

		public void refreshItem(int position);

		public void checkDetail(int position);
	}

}
