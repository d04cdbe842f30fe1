/*
 * Posts a goods check for one device to the goods-check endpoint and keeps only the url from the
 * reply. The request carries serial number, work order, a GPS string and a type. It also carries
 * the same device-description fields that ActiveCodeRequest sends, under the same keys.
 * buildParams reads the public fields once, so set them before the request is built.
 */
package com.pelmedex.offline.api.transRegion;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.transRegion.data.GoodsCheckResult;
import com.pelmedex.offline.common.GlobalConstants;

public class GoodsCheckRequset extends BaseRequest<GoodsCheckResult> {
    public String sn;
    public String workOrder;
    public String gps;
    public String type;

    public String cEMMCID;
    public String cModel;
    public String cChip;
    public String mAC;
    public String cBarcode;
    public String cScreenSize;
    public String resolution;
    public String cDeviceType;
    public String cDevOwn;
    public String cSystemStatus;
    public String cSoftwareID;
    public String cDevice;

    public GoodsCheckRequset(Object deliver, IReturnCallback<GoodsCheckResult> caller) {
        super(deliver, caller);
    }

    @Override
    protected void buildParams() {
        // The first four parameters describe this check, and the rest describe the device. Each
        // key matches its field name exactly.
        request.addParam("sn", sn);
        request.addParam("workOrder", workOrder);
        request.addParam("gps", gps);
        request.addParam("type", type);

        request.addParam("cEMMCID", cEMMCID);
        request.addParam("cModel", cModel);
        request.addParam("cChip", cChip);
        request.addParam("mAC", mAC);
        request.addParam("cBarcode", cBarcode);
        request.addParam("cScreenSize", cScreenSize);
        request.addParam("resolution", resolution);
        request.addParam("cDeviceType", cDeviceType);
        request.addParam("cDevOwn", cDevOwn);
        request.addParam("cSystemStatus", cSystemStatus);
        request.addParam("cSoftwareID", cSoftwareID);
        request.addParam("cDevice", cDevice);
    }

    @Override
    protected GoodsCheckResult getResultObj() {
        return new GoodsCheckResult();
    }

    @Override
    protected void parseData(GoodsCheckResult entity, ResultItem item) {
        // The two reassignments step through data and then data again, as in ActiveCodeRequest. If
        // either level is absent, the getString call fails.
        item = (ResultItem) item.get("data");
        item = (ResultItem) item.get("data");
        // Only url is read; any other values in the reply are ignored.
        entity.url = item.getString("url");
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.GOODSCHECK_URL;
    }
}
