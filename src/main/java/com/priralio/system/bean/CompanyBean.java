/*
 * Holds a company's display details as eight strings. It can be copied through clone and passed
 * between Android components as a Parcelable whose constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.priralio.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyBean implements Cloneable, Parcelable {
    public String name;
    public String shortname;
    public String phone;
    public String icon;
    public String order;
    public String website;
    public String claim;
    public String intro;

    /**
     * Leaves every field null; clone fills them in one by one.
     */
    public CompanyBean() {

    }

    protected CompanyBean(Parcel in) {
        name = in.readString();
        shortname = in.readString();
        phone = in.readString();
        icon = in.readString();
        order = in.readString();
        website = in.readString();
        claim = in.readString();
        intro = in.readString();
    }

    public static final Creator<CompanyBean> CREATOR = new Creator<CompanyBean>() {
        @Override
        public CompanyBean createFromParcel(Parcel in) {
            return new CompanyBean(in);
        }

        @Override
        public CompanyBean[] newArray(int size) {
            return new CompanyBean[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        CompanyBean bean = new CompanyBean();
        bean.name = this.name;
        bean.shortname = this.shortname;
        bean.phone = this.phone;
        bean.icon = this.icon;
        bean.order = this.order;
        bean.website = this.website;
        bean.claim = this.claim;
        bean.intro = this.intro;
        return bean;
    }

    @Override
    public String toString() {
        return order + " " + shortname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(shortname);
        dest.writeString(phone);
        dest.writeString(icon);
        dest.writeString(order);
        dest.writeString(website);
        dest.writeString(claim);
        dest.writeString(intro);
    }
}
