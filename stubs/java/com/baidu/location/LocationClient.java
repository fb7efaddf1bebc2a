/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
 * It reports what Android's own LocationManager knows: the GPS provider's last known location (set on a
 * device by the system, in a test through Robolectric's ShadowLocationManager.setLastKnownLocation).
 * The city and address come from that Location's extras "city" and "address". When no location is
 * known it reports a BDLocation of type TypeCriteriaException. Results reach the registered listeners
 * on the main thread after start() and requestLocation(), and every scanSpan ms if scanSpan >= 1000.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        schedule();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    /** Asks a started client for one more result; answers 0, or 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        schedule();
        return 0;
    }

    private void schedule() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    private BDLocation readLocation() {
        Location location = null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            return new BDLocation();
        }
        Bundle extras = location.getExtras();
        String city = extras == null ? null : extras.getString("city");
        String address = extras == null ? null : extras.getString("address");
        return new BDLocation(location.getLatitude(), location.getLongitude(), new Address(city, address));
    }
}
