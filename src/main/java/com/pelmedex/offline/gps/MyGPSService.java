/*
 * A bound Android service that keeps a MyGPSServiceListener subscribed to location updates from
 * creation until destruction, so that the listener can forward each fix. onCreate registers with
 * GPS if it is enabled, otherwise with the network provider, and onDestroy removes that
 * registration. A client that binds gets a GPSServiceBinder. Its getService is package-private and
 * returns this running instance.
 */
package com.pelmedex.offline.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

public class MyGPSService extends Service {

    private static final String TAG = MyGPSService.class.getSimpleName();
    private boolean threadDisable = false;
    private int count = 0;
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    private final IBinder mBinder = new GPSServiceBinder();

    public class GPSServiceBinder extends Binder {
        MyGPSService getService() {
            return MyGPSService.this;
        }
    }


    /**
     * 位置更新的最小时间间隔和最小距离
     */
    private static final long minTime = 1000*5*60; //5分钟
    /**
     * The distance is in metres. Together with the 300000 ms (5 minute) interval above, it
     * throttles how often the listener is called.
     */
    private static final float minDistance = 100;

    //启动服务，获取当前位置信息
    public void startService(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyGPSServiceListener();
        // The enabled providers are checked only once. If neither is enabled, nothing is requested
        // and the listener never fires, and a provider enabled later is not picked up.
        List<String> provider = locationManager.getProviders(true);

        if (provider.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, minTime, minDistance,
                    locationListener);
        } else if (provider.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, minTime, minDistance,
                    locationListener);
        }
    }

    //结束服务，停止获取当前位置信息
    public void endService(){
        // Both fields stay null until startService runs, so the guard avoids calling removeUpdates
        // with nothing registered.
        if(locationManager != null && locationListener != null){
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        endService();
        threadDisable = true;
    }

}
