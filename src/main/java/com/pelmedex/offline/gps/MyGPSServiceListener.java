/*
 * Receives location updates and turns each fix that carries an accuracy value into a map of
 * latitude, longitude and a speed flag. The map goes to the GPS server logic, which is looked up
 * from LogicFactory. Changes in provider status are only recorded in a public field.
 */
package com.pelmedex.offline.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.hysd.android.platform.base.manager.LogicFactory;
import com.pelmedex.offline.logic.gps.IGPSServerLogic;

import java.util.HashMap;
import java.util.Map;

public class MyGPSServiceListener implements LocationListener{
    private static final String TAG = MyGPSServiceListener.class.getSimpleName();
    public int GPSCurrentStatus=0;
    /**
     * Looked up once, when the listener is constructed. If the factory returns null, every fix is
     * dropped without a log entry.
     */
    public IGPSServerLogic gpslogic = LogicFactory.getLogicByClass(IGPSServerLogic.class);

    @Override
    public void onLocationChanged(Location location) {
        // A fix that has no accuracy value is logged as an error and not reported.
        if (location != null && location.hasAccuracy()) {
            String latitude = location.getLatitude()+"";//纬度
            String longitude = location.getLongitude()+"";//经度
            // Holds "true" or "false" for whether the fix has a speed, not the speed value itself.
            String speed = location.hasSpeed()+"";//是否有速度
            Map<String,String> gpsMap = new HashMap<String,String>();
            gpsMap.put("latitude",latitude);
            gpsMap.put("longitude",longitude);
            gpsMap.put("speed",speed);
            if(gpslogic != null){
                gpslogic.realTimeGPS(gpsMap);
            }
        } else {
            Log.e(TAG,"无位置：无法报告定位信息");
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        GPSCurrentStatus=status;
    }


}
