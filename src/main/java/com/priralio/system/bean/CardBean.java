/*
 * Groups coupon cards into three status lists and moves them between Android components as
 * Parcelables. Data owns the three lists and writes them in the order status0, status1, status2.
 * Each card writes its seventeen strings in a fixed order, and the Parcel constructors read them
 * back in that same order. Cards also sort themselves by ReceiveTime and report whether their
 * start date has passed.
 */
package com.priralio.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.system.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CardBean {
    public Data data;

    /**
     * Starts with an empty Data, so callers can reach its lists at once without a null check.
     */
    public CardBean() {
        data = new Data();
    }

    public static class Data implements Parcelable {
        public ArrayList<Card> status0;//未使用
        public ArrayList<Card> status1;//已使用
        public ArrayList<Card> status2;//已失效和赠送中

        /**
         * The lists start empty, not null, so adding to any status list works without checks.
         */
        public Data() {
            status0 = new ArrayList<>();
            status1 = new ArrayList<>();
            status2 = new ArrayList<>();
        }

        /**
         * Must read the lists in the order writeToParcel wrote them. A list that was written as
         * null comes back null here.
         */
        protected Data(Parcel in) {
            status0 = in.createTypedArrayList(Card.CREATOR);
            status1 = in.createTypedArrayList(Card.CREATOR);
            status2 = in.createTypedArrayList(Card.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(status0);
            dest.writeTypedList(status1);
            dest.writeTypedList(status2);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * Uses the raw Comparable, so compareTo takes an Object and casts it; passing anything other
     * than a Card throws ClassCastException.
     */
    public static class Card implements Parcelable, Comparable {
        public String tableid;//空字段
        public String Pid;//产品编号
        public String Cid;//序列号
        public String StartDate;//起始日期
        public String EndDate;//有效期至
        public String Num;//面值
        public String title;
        public String Description;//券内容详细
        public String prompt;//使用提示
        public String Status;
        public String ReceiveTime;
        public String company;
        public String share_title;
        public String share_content;
        public String detailUrl;//图文介绍url,
        public String shareUrl; //券转赠给朋友的邀请url, alpha
        public String shareImgUrl;//券详情分享后,显示给朋友的图片url,

        /**
         * Every field starts as an empty string rather than null, so a fresh card goes through a
         * Parcel and comes back with no null entries.
         */
        public Card() {
            tableid = "";//空字段
            Pid = "";//产品编号
            Cid = "";//序列号
            StartDate = "";//起始日期
            EndDate = "";//有效期至
            Num = "";//面值
            title = "";
            Description = "";//券内容详细
            prompt = "";//使用提示
            Status = "";
            ReceiveTime = "";
            company = "";
            share_title = "";
            share_content = "";
            detailUrl = "";//图文介绍url,
            shareUrl = ""; //券转赠给朋友的邀请url, alpha
            shareImgUrl = "";//券详情分享后,显示给朋友的图片url,
        }

        /**
         * Reads the strings in exactly the order writeToParcel writes them; a new field has to be
         * added at the same place in both methods.
         */
        protected Card(Parcel in) {
            tableid = in.readString();
            Pid = in.readString();
            Cid = in.readString();
            StartDate = in.readString();
            EndDate = in.readString();
            Num = in.readString();
            title = in.readString();
            Description = in.readString();
            prompt = in.readString();
            Status = in.readString();
            ReceiveTime = in.readString();
            company = in.readString();
            share_title = in.readString();
            share_content = in.readString();
            detailUrl = in.readString();
            shareUrl = in.readString();
            shareImgUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tableid);
            dest.writeString(Pid);
            dest.writeString(Cid);
            dest.writeString(StartDate);
            dest.writeString(EndDate);
            dest.writeString(Num);
            dest.writeString(title);
            dest.writeString(Description);
            dest.writeString(prompt);
            dest.writeString(Status);
            dest.writeString(ReceiveTime);
            dest.writeString(company);
            dest.writeString(share_title);
            dest.writeString(share_content);
            dest.writeString(detailUrl);
            dest.writeString(shareUrl);
            dest.writeString(shareImgUrl);
        }

        public static final Creator<Card> CREATOR = new Creator<Card>() {
            @Override
            public Card createFromParcel(Parcel in) {
                return new Card(in);
            }

            @Override
            public Card[] newArray(int size) {
                return new Card[size];
            }
        };

        @Override
        public int compareTo(Object another) {
            Card nowCard = this;
            Card anotherCard = (Card) another;
            int nowTime = Utils.parseInteger(nowCard.ReceiveTime);
            int anotherTime = Utils.parseInteger(anotherCard.ReceiveTime);
            return nowTime - anotherTime;
        }

        /**
         * Returns true when the parsed start date lies strictly before the current moment, as
         * Date.before is strict.
         */
        public boolean isAvailable() {
            Date startDate = parseDate(StartDate);
            Date now = new Date();
            boolean available = startDate.before(now);
            return available;
        }

        /**
         * Parses text in the dot-separated year.month.day form. A malformed string makes the
         * parser throw ParseException and a null one throws NullPointerException. Both cases fall
         * back to the current time instead of returning null, so isAvailable never receives a null
         * date.
         */
        private Date parseDate(String dateStr) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (date == null) {
                date = new Date();
            }
            return date;
        }
    }

}
