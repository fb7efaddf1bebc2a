/*
 * Carries a list of drug records inside a BaseBean reply. Each DrugsInfo can be parceled,
 * normalized so that empty text fields hold a placeholder, and ranked so that insured drugs and
 * drugs with images come first. Parceling writes twenty-one strings and one OnLineQuotation list
 * in a fixed order that the Parcel constructor mirrors.
 */
package com.priralio.system.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priralio.system.base.BaseBean;

import java.util.List;

public class DrugsInfoBean extends BaseBean {

    private static final long serialVersionUID = 300560992101757761L;
    public List<DrugsInfo> data;

    /**
     * Uses the raw Comparable, so compareTo casts its argument to DrugsInfo and throws
     * ClassCastException for any other type.
     */
    public static class DrugsInfo implements Parcelable, Comparable {
        public String id;//编号
        public String cnName;//药品名称
        public String produceEnterprise;//生产厂家
        public String indicateFunction;//成分
        public String taboo;//禁忌
        public String price;//市场价
        public String isMIDrugs;//是否医保
        public String image;//图片
        public String usageDosage;//用法用量
        public String specifications;//规格
        public List<OnLineQuotation> onlineQuotation;//网上报价
        public String pinYin;//拼音
        public String indication;//指征
        public String basis;//功效
        public String drugForm;//剂型
        public String untowardEffect;//不良反应
        public String notice;//注意事项
        public String drugInteractions;//药物相互作用
        public String brand;//品牌
        public String trademark;//商标
        public String licenseNumber;//批准文号
        public String enName;//英文名称

        /**
         * This is the only declared constructor. It reads the quotation list eleventh, between
         * specifications and pinYin, to match writeToParcel.
         */
        protected DrugsInfo(Parcel in) {
            id = in.readString();
            cnName = in.readString();
            produceEnterprise = in.readString();
            indicateFunction = in.readString();
            taboo = in.readString();
            price = in.readString();
            isMIDrugs = in.readString();
            image = in.readString();
            usageDosage = in.readString();
            specifications = in.readString();
            onlineQuotation = in.createTypedArrayList(OnLineQuotation.CREATOR);
            pinYin = in.readString();
            indication = in.readString();
            basis = in.readString();
            drugForm = in.readString();
            untowardEffect = in.readString();
            notice = in.readString();
            drugInteractions = in.readString();
            brand = in.readString();
            trademark = in.readString();
            licenseNumber = in.readString();
            enName = in.readString();
        }

        public static final Creator<DrugsInfo> CREATOR = new Creator<DrugsInfo>() {
            @Override
            public DrugsInfo createFromParcel(Parcel in) {
                return new DrugsInfo(in);
            }

            @Override
            public DrugsInfo[] newArray(int size) {
                return new DrugsInfo[size];
            }
        };

        /**
         * Replaces each null or empty string field with a fixed placeholder and returns this, so
         * the call can be chained. onlineQuotation is left as it is and may still be null. After
         * this call image is never empty, so every drug earns the image point in compareTo.
         */
        public DrugsInfo avoidNullpointException() {
            id = TextUtils.isEmpty(id) ? "无" : id;
            cnName = TextUtils.isEmpty(cnName) ? "无" : cnName;
            produceEnterprise = TextUtils.isEmpty(produceEnterprise) ? "无" : produceEnterprise;
            indicateFunction = TextUtils.isEmpty(indicateFunction) ? "无" : indicateFunction;
            taboo = TextUtils.isEmpty(taboo) ? "无" : taboo;
            price = TextUtils.isEmpty(price) ? "无" : price;
            isMIDrugs = TextUtils.isEmpty(isMIDrugs) ? "无" : isMIDrugs;
            image = TextUtils.isEmpty(image) ? "无" : image;
            usageDosage = TextUtils.isEmpty(usageDosage) ? "无" : usageDosage;
            specifications = TextUtils.isEmpty(specifications) ? "无" : specifications;
            pinYin = TextUtils.isEmpty(pinYin) ? "无" : pinYin;
            indication = TextUtils.isEmpty(indication) ? "无" : indication;
            basis = TextUtils.isEmpty(basis) ? "无" : basis;
            drugForm = TextUtils.isEmpty(drugForm) ? "无" : drugForm;
            untowardEffect = TextUtils.isEmpty(untowardEffect) ? "无" : untowardEffect;
            notice = TextUtils.isEmpty(notice) ? "无" : notice;
            drugInteractions = TextUtils.isEmpty(drugInteractions) ? "无" : drugInteractions;
            brand = TextUtils.isEmpty(brand) ? "无" : brand;
            trademark = TextUtils.isEmpty(trademark) ? "无" : trademark;
            licenseNumber = TextUtils.isEmpty(licenseNumber) ? "无" : licenseNumber;
            enName = TextUtils.isEmpty(enName) ? "无" : enName;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(cnName);
            dest.writeString(produceEnterprise);
            dest.writeString(indicateFunction);
            dest.writeString(taboo);
            dest.writeString(price);
            dest.writeString(isMIDrugs);
            dest.writeString(image);
            dest.writeString(usageDosage);
            dest.writeString(specifications);
            // The list is written between specifications and pinYin, and the Parcel constructor
            // reads it at the same point.
            dest.writeTypedList(onlineQuotation);
            dest.writeString(pinYin);
            dest.writeString(indication);
            dest.writeString(basis);
            dest.writeString(drugForm);
            dest.writeString(untowardEffect);
            dest.writeString(notice);
            dest.writeString(drugInteractions);
            dest.writeString(brand);
            dest.writeString(trademark);
            dest.writeString(licenseNumber);
            dest.writeString(enName);
        }

        /**
         * Ranks drugs by weight in descending order: 2 points when isMIDrugs is exactly "1" and 1
         * point when image is non-empty. If this drug is insured but has no image (weight 2) and
         * the other has only an image (weight 1), the result is 1 - 2 = -1, so this drug sorts
         * first. isMIDrugs must be non-null on both sides, which avoidNullpointException ensures.
         */
        @Override
        public int compareTo(Object another) {
            DrugsInfo nowDrug = this;
            DrugsInfo tDrug = (DrugsInfo) another;
            int nowWeight = 0;
            if (nowDrug.isMIDrugs.equals("1")) nowWeight = nowWeight + 2;
            if (!TextUtils.isEmpty(nowDrug.image)) nowWeight = nowWeight + 1;
            int tWeight = 0;
            if (tDrug.isMIDrugs.equals("1")) tWeight = tWeight + 2;
            if (!TextUtils.isEmpty(tDrug.image)) tWeight = tWeight + 1;
            return tWeight - nowWeight;
        }
    }
}
