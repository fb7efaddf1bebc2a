/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), which no registry
 * serves. It hands on to Android's Geocoder (in a test Robolectric's, whose ShadowGeocoder.setFromLocation
 * sets the results): geocode looks up city + address and answers the first address's position,
 * reverseGeoCode looks up the position and answers the first address's first line; RESULT_NOT_FOUND
 * when nothing is found (or no position was given). Answers reach the listener on the main thread;
 * after destroy nothing is answered.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Geocoder mGeocoder = new Geocoder(SDKInitializer.getContext());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        mGeocoder.getFromLocationName((option.mCity == null ? "" : option.mCity) + option.mAddress, 1, new Answer() {
            @Override
            void answer(Address found) {
                final GeoCodeResult result = found == null
                        ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                        : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.mAddress,
                                new LatLng(found.getLatitude(), found.getLongitude()));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        Answer answer = new Answer() {
            @Override
            void answer(Address found) {
                final ReverseGeoCodeResult result = found == null
                        ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.mLocation)
                        : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found.getAddressLine(0), option.mLocation);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        };
        if (option.mLocation == null) {
            answer.answer(null);
        } else {
            mGeocoder.getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 1, answer);
        }
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Geocoder's answer, or its error, as the first address found or null. */
    private abstract static class Answer implements Geocoder.GeocodeListener {

        abstract void answer(Address found);

        @Override
        public void onGeocode(List<Address> addresses) {
            answer(addresses.isEmpty() ? null : addresses.get(0));
        }

        @Override
        public void onError(String message) {
            answer(null);
        }
    }
}
