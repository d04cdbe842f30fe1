/*
 * Contract for sending the current position to the server.
 */
package com.pelmedex.offline.logic.gps;

import com.hysd.android.platform.base.logic.ILogic;

import java.util.Map;

public interface IGPSServerLogic extends ILogic{

    public void realTimeGPS(Map<String,String> gpsMap);
}
