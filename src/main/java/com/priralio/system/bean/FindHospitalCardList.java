/*
 * Holds a list of places from a BaseBean reply and sorts them nearest first by their distance
 * text.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class FindHospitalCardList extends BaseBean {
    private static final long serialVersionUID = 910518724113960030L;
    public ArrayList<FindHospitalResponse> data;

    /**
     * Sorts data in place by ascending distance; data must be non-null and every distance must
     * parse as a float.
     */
    public void sort() {
        Collections.sort(data);
    }

    public class FindHospitalResponse implements Serializable, Comparable<FindHospitalResponse> {
        private static final long serialVersionUID = 2520458424944L;
        int id;
        public String placeName;
        public String latitude;
        public String city;
        public String longitude;
        public String otherInfos;
        public String address;
        public String tel;
        public String district;
        public String type;
        // 点间的距离
        public String distance;

        @Override
        public int compareTo(FindHospitalResponse another) {
            float now = Float.parseFloat(this.distance);
            float anotherF = Float.parseFloat(another.distance);
            return Float.compare(now, anotherF);
        }
    }
}
