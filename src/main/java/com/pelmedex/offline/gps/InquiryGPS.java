/*
 * Reads a one-off position from the location the system last cached, without waiting for a new
 * fix. It also builds an Intent that opens the system location-settings screen, which a caller can
 * use when no position comes back.
 */
package com.pelmedex.offline.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 判断GPS是否获取到用户位置信息
 */
public class InquiryGPS {

	private Context context;

	public InquiryGPS(Context context) {
		super();
		this.context = context;
	}

	public Intent openGPSSettings() {
		return new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/**
	 * Uses GPS when it is among the enabled providers and otherwise falls back to the network
	 * provider. Returns "latitude,longitude", for example "39.9,116.3". Returns null when neither
	 * provider is enabled or no last location is cached.
	 */
	public String getLocation(){
		String strReturn = null;

		// The context passed to the constructor must be able to supply the location system
		// service.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> provider = locationManager.getProviders(true);

		if(provider.contains(LocationManager.GPS_PROVIDER)){
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
			criteria.setAltitudeRequired(false);//不要求海拔信息
			criteria.setBearingRequired(false);//不要求方位信息
			criteria.setCostAllowed(true);//是否允许付费
			criteria.setPowerRequirement(Criteria.POWER_LOW);//对电量的要求
			// getBestProvider may pick any enabled provider that matches these criteria, so the
			// fix may not come from GPS even inside the GPS branch.
			String provider_best = locationManager.getBestProvider(criteria, true);
			Location gpslocation = locationManager.getLastKnownLocation(provider_best);
			if (gpslocation != null) {
				double latitude = gpslocation.getLatitude();
				double longitude = gpslocation.getLongitude();
				strReturn = latitude + "," + longitude;
			}

		}else if(provider.contains(LocationManager.NETWORK_PROVIDER)){
			Location gpslocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (gpslocation != null) {
				double latitude = gpslocation.getLatitude();
				double longitude = gpslocation.getLongitude();
				strReturn = latitude + "," + longitude;
			}
		}
		return strReturn;
	}
}
