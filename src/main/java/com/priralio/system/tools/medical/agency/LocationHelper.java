package com.priralio.system.tools.medical.agency;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Asks Baidu's LocationClient for the device position and hands the result to one
 * OnGetLocationListener. Two forms are in use: new LocationHelper(context) then
 * requestLocation(listener), which starts the client itself, and the older
 * new LocationHelper(), initLocation(context), start(), requestLocation(listener).
 * The last fix is kept for getLastBdLocation and getDistance.
 */
public class LocationHelper {

	/** Failure code: GPS is switched off. */
	public static final int ERROR_GPS_DISABLED = 1;
	/** Failure code: GPS is on but no position could be found. */
	public static final int ERROR_LOCATION_FAILED = 3;

	private static final double EARTH_RADIUS = 6378137.0;
	private static BDLocation sLastLocation = new BDLocation();

	private Context mContext;
	private LocationClient mClient;
	private OnGetLocationListener mListener;

	public LocationHelper() {
	}

	public LocationHelper(Context context) {
		initLocation(context);
	}

	public void initLocation(Context context) {
		mContext = context.getApplicationContext();
		mClient = new LocationClient(mContext);
		mClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (mListener == null) {
					return;
				}
				if (location != null && hasFix(location)) {
					sLastLocation = location;
					mListener.onGetLocation(location);
				} else {
					mListener.onLocationFailed(isGpsEnabled() ? ERROR_LOCATION_FAILED : ERROR_GPS_DISABLED);
				}
			}
		});
	}

	public LocationClient getLocationClient() {
		return mClient;
	}

	public void start() {
		if (!mClient.isStarted()) {
			mClient.start();
		}
	}

	/**
	 * Sets the listener, tells it that locating starts and asks for one position (the client is
	 * started if needed).
	 */
	public void requestLocation(OnGetLocationListener listener) {
		mListener = listener;
		requestLocation();
	}

	/** Asks again for the listener given last, e.g. after a failure. */
	public void requestLocation() {
		if (mListener != null) {
			mListener.onStartLocation();
		}
		if (mClient.isStarted()) {
			mClient.requestLocation();
		} else {
			mClient.start();
		}
	}

	public void stop() {
		if (mClient != null) {
			mClient.stop();
		}
	}

	public void destory() {
		stop();
		mListener = null;
	}

	private boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private static boolean hasFix(BDLocation location) {
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
	}

	/** The last position found by any helper; a fix-less BDLocation (no city) before the first. */
	public static BDLocation getLastBdLocation() {
		return sLastLocation;
	}

	/**
	 * Distance in km ("0.00" format) from the last position found to the given point, or "" when
	 * there is no fix yet or the coordinates do not parse.
	 */
	public static String getDistance(String latitude, String longitude) {
		if (!hasFix(sLastLocation)) {
			return "";
		}
		try {
			double lat1 = Math.toRadians(sLastLocation.getLatitude());
			double lat2 = Math.toRadians(Double.parseDouble(latitude));
			double dLat = lat2 - lat1;
			double dLng = Math.toRadians(Double.parseDouble(longitude) - sLastLocation.getLongitude());
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			double meters = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
			return String.format(Locale.US, "%.2f", meters / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	/** Shows a distance in km as "850m" below 1 km and as "1.2km" from there on. */
	public static String getCorrectDiscreption(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		try {
			double km = Double.parseDouble(distance);
			if (km < 1) {
				return (int) Math.round(km * 1000) + "m";
			}
			return String.format(Locale.US, "%.1fkm", km);
		} catch (NumberFormatException e) {
			return distance;
		}
	}

	/**
	 * Turns a Baidu (BD-09) coordinate into a GPS (WGS-84) one for other map apps: BD-09 to GCJ-02,
	 * then GCJ-02 to WGS-84 by removing the offset computed at that point.
	 */
	public static LatLng convert2GpsLocation(LatLng bdLatLng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = bdLatLng.longitude - 0.0065;
		double y = bdLatLng.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		double gcjLng = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		if (gcjLng < 72.004 || gcjLng > 137.8347 || gcjLat < 0.8293 || gcjLat > 55.8271) {
			return new LatLng(gcjLat, gcjLng); // outside China there is no offset
		}
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		double dx = gcjLng - 105.0;
		double dy = gcjLat - 35.0;
		double dLat = -100.0 + 2.0 * dx + 3.0 * dy + 0.2 * dy * dy + 0.1 * dx * dy + 0.2 * Math.sqrt(Math.abs(dx))
				+ (20.0 * Math.sin(6.0 * dx * Math.PI) + 20.0 * Math.sin(2.0 * dx * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(dy * Math.PI) + 40.0 * Math.sin(dy / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(dy / 12.0 * Math.PI) + 320 * Math.sin(dy * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + dx + 2.0 * dy + 0.1 * dx * dx + 0.1 * dx * dy + 0.1 * Math.sqrt(Math.abs(dx))
				+ (20.0 * Math.sin(6.0 * dx * Math.PI) + 20.0 * Math.sin(2.0 * dx * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(dx * Math.PI) + 40.0 * Math.sin(dx / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(dx / 12.0 * Math.PI) + 300.0 * Math.sin(dx / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = gcjLat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(gcjLat - dLat, gcjLng - dLng);
	}

	/**
	 * Receives the result of requestLocation. Callers override onLocationFailed(int) (code
	 * ERROR_GPS_DISABLED or ERROR_LOCATION_FAILED) or the older onLocationFailed(boolean), which
	 * says whether GPS is off.
	 */
	public static abstract class OnGetLocationListener {

		public abstract void onStartLocation();

		public abstract void onGetLocation(BDLocation location);

		public void onLocationFailed(int errorCode) {
			onLocationFailed(errorCode == ERROR_GPS_DISABLED);
		}

		public void onLocationFailed(boolean gpsDisabled) {
		}
	}
}
