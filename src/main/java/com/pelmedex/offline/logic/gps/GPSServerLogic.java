/*
 * Reports an engineer's current position to the server without telling the caller how it went.
 * realTimeGPS builds a request aimed at the real-time GPS endpoint, copies latitude, longitude and
 * speed out of the caller's map and runs it. The reply only writes a log line, so no message
 * reaches the UI.
 */
package com.pelmedex.offline.logic.gps;

import android.content.Context;
import android.util.Log;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.Map;

public class GPSServerLogic extends BaseLogic implements IGPSServerLogic{

    private static final String TAG = GPSServerLogic.class.getSimpleName();

    public GPSServerLogic(Context context) {
        super(context);
    }

    @Override
    public void realTimeGPS(Map<String, String> gpsMap) {
        Log.e(TAG,"----  工程师向服务器报告当前的GPS地址位置   ----");
        // The callback acts only on finishing events and logs either completion or a server error;
        // the result object is never read.
        DynaRequest request =  new DynaRequest(this,new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if(ResponseEvent.isFinish(event)) {
                    if(ResponseEvent.SUCCESS == event) {
                        Log.e(TAG,"向服务器报告当前的GPS地址位置：完成");
                    } else {
                        Log.e(TAG,"向服务器报告当前的GPS地址位置：服务器错误");
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.REAL_TIME_GPS_URL);
        // A null map skips exec, so nothing is sent and nothing is logged. A key missing from the
        // map makes get return null, and that null is what reaches addParam.
        if (gpsMap != null) {
            request.addParam("latitude", gpsMap.get("latitude"));
            request.addParam("longitude",gpsMap.get("longitude"));
            request.addParam("speed",gpsMap.get("speed"));
            request.exec();
        }
    }
}
