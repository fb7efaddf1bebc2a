/*
 * Carries one online price offer between Android components as a Parcelable and supplies two
 * comparators that sort offers by price, ascending or descending. The four strings are written and
 * read in one fixed order, and the only constructor reads them from a Parcel.
 */
package com.priralio.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.system.utils.Utils;

import java.util.Comparator;

public class OnLineQuotation implements Parcelable {

	public String drugStoreName;
	public String price;
	public String shopUrl;
	public String whetherQualified;

	/**
	 * Reads must follow writeToParcel's order exactly (drugStoreName, price, shopUrl,
	 * whetherQualified); reordering either side swaps field values.
	 */
	protected OnLineQuotation(Parcel in) {
		drugStoreName = in.readString();
		price = in.readString();
		shopUrl = in.readString();
		whetherQualified = in.readString();
	}

	public static final Creator<OnLineQuotation> CREATOR = new Creator<OnLineQuotation>() {
		@Override
		public OnLineQuotation createFromParcel(Parcel in) {
			return new OnLineQuotation(in);
		}

		@Override
		public OnLineQuotation[] newArray(int size) {
			return new OnLineQuotation[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(drugStoreName);
		dest.writeString(price);
		dest.writeString(shopUrl);
		dest.writeString(whetherQualified);
	}

	/**
	 * 药品报价列表排序，价格正序
	 */
	public static class QuotationPositiveOrder implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Both arguments are cast to OnLineQuotation, so any other type throws
			// ClassCastException; prices go through Utils.parseFloat and compare as Float, putting
			// 8 before 12.5.
			Float lPrice = Utils.parseFloat(((OnLineQuotation) lhs).price);
			Float rPrice = Utils.parseFloat(((OnLineQuotation) rhs).price);

			return lPrice.compareTo(rPrice);
		}
	}

	/**
	 * 药品报价列表排序，价格逆序
	 */
	public static class QuotationReverseOrder implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Float lPrice = Utils.parseFloat(((OnLineQuotation) lhs).price);
			Float rPrice = Utils.parseFloat(((OnLineQuotation) rhs).price);

			// The operands are swapped relative to QuotationPositiveOrder, so 12.5 sorts before 8.
			return rPrice.compareTo(lPrice);
		}
	}
}
