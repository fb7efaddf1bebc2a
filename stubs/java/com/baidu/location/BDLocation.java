/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves.
 * One position as LocationClient reports it: latitude, longitude, city and address, and a type that
 * says whether a fix was found (TypeGpsLocation) or not (TypeCriteriaException).
 */
package com.baidu.location;

public class BDLocation {

    /** A fix taken from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** A fix taken from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** A fix taken from offline data. */
    public static final int TypeOffLineLocation = 66;
    /** A fix taken from the cache. */
    public static final int TypeCacheLocation = 65;
    /** No position is known, so there is no fix. */
    public static final int TypeCriteriaException = 62;

    private int mLocType = TypeCriteriaException;
    private double mLatitude;
    private double mLongitude;
    private Address mAddress = new Address(null, null);

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, Address address) {
        mLocType = TypeGpsLocation;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mAddress.city;
    }

    public Address getAddress() {
        return mAddress;
    }
}
