/*
 * Sends a device's description to the active-code endpoint and reads back an activation name and a
 * MAC into an ActiveCodeResult. The description covers storage id, model, chip, MAC, barcode,
 * screen, board and power ids, serial number, work order and others. Every public field is sent by
 * buildParams under a key spelled exactly like the field. The caller fills the fields before the
 * request is built, and parseData takes the two result values from a doubly nested data object.
 */
package com.pelmedex.offline.api.transRegion;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.transRegion.data.ActiveCodeResult;
import com.pelmedex.offline.common.GlobalConstants;

public class ActiveCodeRequest extends BaseRequest<ActiveCodeResult> {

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
    public String sn;

    public String boardID;
    public String PModule;
    public String GlassID;
    public String newBoardID;
    public String powerID;
    public String workOrder;

    /**
     * Hands the client object and the callback to BaseRequest unchanged.
     */
    public ActiveCodeRequest(Object client, IReturnCallback<ActiveCodeResult> caller) {
        super(client, caller);
    }

    @Override
    protected ActiveCodeResult getResultObj() {
        return new ActiveCodeResult();
    }

    @Override
    protected void buildParams() {
        // Keys are literal strings that match the field names, including the capitalised PModule
        // and GlassID. Renaming a field leaves its key unchanged, but editing a string changes
        // what the server receives. Fields the caller never set are passed to addParam as null.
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
        request.addParam("sn", sn);
        request.addParam("boardID", boardID);
        request.addParam("PModule", PModule);
        request.addParam("GlassID", GlassID);
        request.addParam("newBoardID", newBoardID);
        request.addParam("powerID", powerID);
        request.addParam("workOrder", workOrder);
    }

    @Override
    protected void parseData(ActiveCodeResult entity, ResultItem item) {
        // The payload sits at data.data. If either level is missing or is not an object, the cast
        // or the getString call below fails.
        item = (ResultItem) ((ResultItem) item.get("data")).get("data");
        // The server key "activename" is stored as activeCode.
        entity.activeCode = item.getString("activename");
        entity.mac = item.getString("mac");
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.ACTIVECODE_URL;
    }


}
