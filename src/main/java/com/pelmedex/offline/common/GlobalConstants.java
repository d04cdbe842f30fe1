/*
 * Shared constants for the whole app: result codes, paging values, order and payment status
 * strings, request codes, relative server endpoint paths and external storage directory paths,
 * grouped into nested classes by topic. There are no methods, so other code reads these fields
 * directly. Fields marked static final and given a literal are compile-time constants, so their
 * values are copied into each caller when it is compiled. Fields without final can be reassigned
 * at run time, and every reader then sees the new value. The three lists in EXCEPTION and the
 * storage paths in AppDirConstants are the only values set when the program runs rather than
 * written as literals.
 */
package com.pelmedex.offline.common;

import android.os.Environment;

import com.pelmedex.offline.bean.order.ReasonItem;

import java.util.List;

public final class GlobalConstants {

    /**
     * A compile-time constant, so any branch guarded by it is fixed when the calling code is
     * compiled, and changing it means rebuilding every class that reads it.
     */
    public static final boolean DEBUG_MODE = true;

    /**
     * Success is given twice, as the string "0" and the int 0, so it can be compared against a
     * text result field or a numeric one without conversion.
     */
    public static final String SUCCESS_CODE = "0";
    public static final int SUCCESS_RETCODE = 0;
    public static final int DIVIDER_HEIGHT = 10;

    /**
     * The start index and the page size of 10 are meant to be used together when requesting paged
     * query results.
     */
    public static final int QUERY_DEFEAT_INDEX = 0;
    public static final int QUERY_PAGESIZE = 10;
    /**
     * An external app's package name, paired with the NOTINSTALL (0) and INSTALLED (1) flags below
     * that record whether the app is present.
     */
    public final static String WEIXIN_PACKAGENAME = "com.tencent.mm";

    public static final int NOTINSTALL = 0;
    public static final int INSTALLED = 1;

    /**
     * These match the HTTP status codes 200 (OK) and 404 (Not Found).
     */
    public static final int REQUESR_SUCCESS = 200;
    public static final int REQUESR_ERROR = 404;

    /**
     * These message keys are not final, so they can be reassigned at run time and are never
     * inlined into callers.
     */
    public static String UMENG_MSG_TYPE_KEY = "msgtype";
    public static String UMENG_MSG_EXID_KEY = "id";

    /**
     * Message kinds in a fixed order: ordinal() follows declaration order, so inserting a value in
     * the middle changes the ordinal of every value after it.
     */
    public enum WorkerMsgType {
        SYSTEM_MSG,
        ORDER_MSG,
        APPRISE_MSG,
        REWARD_MSG,
        NEW_ORDER_MSG,
        ORDER_CANCEL_MSG,
        ORDER_MCANCEL_MSG,
        ORDER_PAY_SUCCESS_MSG
    }

    public static class ORDER {
        //1,待处理 2,服务中待支付，3，历史 4 待派发
        public final static int ORDER_TYPE_ALL = 0;
        /**
         * The list types run from 0 (all) to 5, which is two more values than the comment above
         * describes.
         */
        public final static int ORDER_TYPE_PENDING = 1;
        public final static int ORDER_TYPE_PAYING = 2;
        public final static int ORDER_TYPE_HISTORY = 3;
        public final static int ORDER_TYPE_WAITING = 4;
        public final static int ORDER_TYPE_KEEP_HISTORY = 5;

        /**
         * Order and payment status values are kept as the exact uppercase strings they are matched
         * against, and they are not final.
         */
        public static String ORDER_STATUS_WHIT = "SEND";//待接单
        public static String ORDER_STATUS_FINISH = "SERVICED";//已完成
        public static String ORDER_STATUS_CANCEL = "CANCEL";//已取消
        public static String ORDER_STATUS_SERVICEING = "SERVICING";//服务中
        public static String ORDER_STATUS_UNUSUAL = "ERROR";//异常单

        public static String PAY_STATUS_NOT = "NOT";//待支付
        public static String PAY_STATUS_SUCCESS = "SUCCESS";//支付成功
        public static String PAY_STATUS_FAIL = "FAIL";//支付失败
        public static String PAY_STATUS_REFUND = "REFUND";//退款成功
        public static String PAY_STATUS_PARTREFUND = "PART_REFUND";//部分退款成功

        /**
         * Request codes: 1000 is for order detail, 2000 to 2004 cover the payment states, and 2005
         * and 2006 continue the same run.
         */
        public static int REQUESTCODE_ORDER_DETAIL = 1000;
        public static int REQUESTCODE_PAY_NOT = 2000;
        public static int REQUESTCODE_PAY_SUCCESS = 2001;
        public static int REQUESTCODE_PAY_FAIL = 2002;
        public static int REQUESTCODE_PAY_REFUND = 2003;
        public static int REQUESTCODE_PAY_PARTREFUND = 2004;

        /**
         * This int 2005 shares its name with the string "2" in EXCEPTION, so always refer to it
         * through its nested class.
         */
        public static int ORDER_NEED_RETREAT = 2005;
        public static int ORDER_NOT_RETREAT = 2006;
        /**
         * An order's service time, in minutes.
         */
        public static int ORDER_SERVICETIME_MINUTE = 90;

        public static String SERVICE_IMGAGE_BEFORE = "PHOTO_OF_BEFORE_SERVICE";
        public static String SERVICE_IMGAGE_AFTER = "PHOTO_OF_AFTER_SERVICE";
        public static String INVOICE_IMGAGE = "PHOTO_OF_INVOICE";
        public static String WARRANTY_IMGAGE = "PHOTO_OF_WARRANTY";
    }

    public static class ORDERDETAIL {
        /**
         * Request codes here are offsets from BASE, so TAKE_PICTURE is 0x10000001 (268435457).
         * PICTURE uses BASE 0x20000000, so the two groups cannot overlap while offsets stay below
         * 0x10000000.
         */
        public static final int BASE = 0x10000000;
        public static final int TAKE_PICTURE = BASE + 0x00000001;
        public static final int CODE_IN_AND_DEREASE = BASE + 0x00000002;
        public static final int ENDSERVICE_REQUEST_CODE = BASE + 0x00000003;
        public static final int EXCEPTION_REQUEST_CODE = BASE + 0x00000004;
        public static final int SELECT_PICTURE = BASE + 0x00000005;
        public static final int WALL_PICTURE = BASE + 0x00000006;

        /**
         * Image upload states 0 to 3: not uploaded, uploaded, uploading and upload error.
         */
        public static final int IMGAGEUPLOAD_STATUS_NOTUPLOADED = 0;
        public static final int IMGAGEUPLOAD_STATUS_UPLOADED = 1;
        public static final int IMGAGEUPLOAD_STATUS_UPLOADEDING = 2;
        public static final int IMGAGEUPLOAD_STATUS_UPLOADEDERR = 3;
    }

    public static class PICTURE {
        /**
         * Keeps picture-selection results apart from the ORDERDETAIL codes; for example,
         * SELECT_PICTURE_OK is 0x20000001.
         */
        public static final int BASE = 0x20000000;
        public static final int SELECT_PICTURE_OK = BASE + 0x00000001;
        public static final int SELECT_PICTURE_CANCEL = BASE + 0x00000002;
    }

    public static class EXCEPTION {
        /**
         * Exception kinds are sent as the strings "1" to "3": decline, retreat needed and no
         * retreat.
         */
        public static final String ORDER_DECLINE = "1";
        public static final String ORDER_NEED_RETREAT = "2";
        public static final String ORDER_NOT_RETREAT = "3";


        /**
         * Shared mutable lists that start as null, so a reader must check for null before using
         * them.
         */
        public static List<ReasonItem> refuseResult;
        public static List<ReasonItem> needRetreatResult;
        public static List<ReasonItem> notRetreatResult;
    }

    public static class Common {
        /**
         * Endpoint paths are relative. Several names hold the same path (for example, the order,
         * competition and keep-order list paths), so you can change one name's path without
         * affecting the others.
         */
        public static final String ORDER_LIST_URL = "worker/orderlist.json";
        public static final String COMPETITION_LIST_URL = "worker/orderlist.json";
        public static final String HISTORY_LIST_URL = "worker/orderlist/history.json";
        public static final String KEEP_ORDER_LIST_URL = "worker/orderlist.json";

        public static final String ORDER_DETAIL_URL = "worker/order/orderInfo.json";
        public static final String KEEP_ORDER_DETAIL_URL = "worker/order/orderInfo.json";

        public static final String ORDER_PREX_RECEIVE_URL = "worker/order/receive.json";
        public static final String ORDER_PREX_STARTSERVICE_URL = "worker/order/serviceStart.json";
        public static final String ORDER_PREX_ENDSERVICE_URL = "worker/order/serviceEnd.json";
        public static final String PREX_ORDER_DETAIL_URL = "worker/order/orderInfo.json";
        public static final String ORDER_RECEIVE_URL = "worker/order/receive.json";
        public static final String ORDER_REJECT_URL = "worker/order/reject.json";
        public static final String ORDER_STARTSERVICE_URL = "worker/order/serviceStart.json";
        public static final String ORDER_ENDSERVICE_URL = "worker/order/serviceEnd.json";
        public static final String ORDER_SERVICELIST_URL = "worker/product/productList.json";
        public static final String ORDER_CHANGESERVICETIME_URL = "worker/order/changeServiceTime.json";
        public static final String ORDER_MODIFYPAYMENT_URL = "worker/order/modifyPayment.json";

        /**
         * Not final, so this path segment, which ends in a slash, can be changed at run time.
         */
        public static String PREX_URL = "az/";

        public static String GET_VERIFYCODE_URL = "worker/getVerifyCode.json";
        public static String GET_GETVERSION_URL = "app/version/latestApp.json";
        public static String GET_WEIXINPAYINFO_URL = "weixin/mchinfo.json";
        public static String FEEDBACK_URL = "worker/suggestion/save.json";
        public static String UPLOAD_FILE_URL = "media/upload.json";
        public static String ORDER_MODSERVICE_URL = "worker/order/modification.json";
        public static String ORDER_AGGREGATE_URL = "worker/order/aggregate.json";
        public static String ORDER_REPORTREASON_URL = "worker/order/reportReason.json";
        public static String ORDER_QUERYORDERIMAGE_URL = "media/servicePhotos.json";
        public static String ORDER_DELETEORDERIMAGE_URL = "media/delete.json";
        public static String USER_WORKERINFO_URL = "worker/workerInfo.json";
        public static String USER_APPRAISELIST_URL = "worker/apprise/appriseList.json";
        public static String REASONLIST_URL = "worker/order/reasonList.json";

        public static String MESSAGE_LIST_URL = "worker/messageList.json";
        public static String FLAG_READ_URL = "worker/messageReaded.json";
        public static String LOGIN_URL = "login.json";
        public static String FORGET_PASSWORD_URL = "worker/forgetPassword.json";
        public static String CHANGE_PASSWORD_URL = "worker/changePassword.json";
        public static String CHANGE_MOBILE_URL = "worker/changeMobile.json";
        public static String USER_INCOMELIST_URL = "worker/incomeList.json";
        public static String USER_TOTAL_INCOMELIST_URL = "worker/incomeTotal.json";
        public static String KNOWLEDGE_LIST_URL = "worker/knowledge.json";
        public static String KNOWLEDGE_LABLE_URL = "worker/knowledgeLable.json";

        public static String GOODSCHECK_LIST_URL = "ah/orderList.json";
        public static String GOODSCHECK_URL = "falsifying/install.json";
        public static String ACTIVECODE_URL = "falsifying/repair.json";
        public static String ENGINEERLOGIN_URL = "ah/login.json";
        public static String GET_IMAGEURL_URL = "worker/banner.json";


        public static String KEEP_SERVER_LABLE_URL = "warranty/products.json";
        public static String KEEP_SERVER_SUBMIT_URL = "warranty/createOrder.json";
        public static String KEEP_SERVER_INVOICE_URL = "warranty/invoiceInfo.json";
        public static String KEEP_SERVER_SUBMIT_INVOICE_URL = "warranty/saveInvoice.json";
        public static String GET_SERVER_WARRANTY_TYPE_URL = "warranty/getWarrantyTypes.json";
        public static String KEEP_CALC_MONEY_URL = "warranty/matchPrice.json";
        public static String KEEP_PAY_CHECK_URL = "warranty/checkPayment.json";
        /**
         * Some paths begin with "/" and some have no ".json" suffix, so any code that joins them
         * to a base address must handle both forms.
         */
        public static String GET_PAYMENTCODE_URL = "/warranty/createPaymentCode";
        public static String KEEP_LOAD_USER_INFO_URL = "warranty/userInfo.json";
        public static String KEEP_HISTORY_LIST_URL = "warranty/order.json";

        /**
         * This group begins with a slash, unlike most of the paths above it.
         */
        public static String REAL_TIME_GPS_URL = "/worker/realTimeGPS.json";
        public static String WORKER_QRCODE_URL = "/worker/workerQrCode.json";
        public static String ORDER_QRCODE_URL = "/worker/order/orderQrCode.json";
        public static String GET_ADDRESS_URL = "/az/baseInfo/serviceArea.json";
        public static String GET_AREA_URL = "/az/baseInfo/serviceArea/street.json";
        public static String GET_TIPS_COUNT_URL = "/worker/orderStatics";
        public static String GET_ORDER_PAYINFO_URL = "/worker/order/createPaymentOrder";
        public static String GET_INSTALLPROCUCTS_URL = "baseInfo/installProcucts.json";
        public static String GET_REPAIRPROCUCTS_URL = "baseInfo/repairProcucts.json";
        public static String GET_PROCUCTBRANDS_URL = "baseInfo/procuctBrands.json";
        public static String GET_ORDER_PARTS_URL = "worker/order/orderPart.json";
        public static String MY_ORDER_URL = "worker/orderlist.json";
        public static String RE_AUTH_URL = "worker/techAuth.json";
        public static String REGISTER_URL = "register/regRepairWorker.json";
        public static String EDIT_WORKER_URL = "worker/editWorker.json";
        public static String CHECK_VERIFYCODE_URL = "worker/checkVerifyCode.json";
        public static String PREX_USER_TOTAL_INCOMELIST_URL = "worker/incomeTotal.json";
        public static String PREX_KEEP_PAY_CHECK_URL = "worker/order/checkPayment.json";
        public static String PREX_MY_ORDER_URL = "worker/orderlist.json";

        public static String WARRANTYFREE_URL = "orderDetailServiceInfo/warrantyFree.json";
        public static String EDIT_MACHINE_URL = "orderDetailServiceInfo/editMachineInfo.json";
        public static String GET_PREX_ORDER_PARTS_URL = "worker/order/orderPart.json";
        public static String DEL_PART_URL = "worker/order/delPart.json";
        public static String UPDATE_PART_URL = "worker/order/updatePart.json";
        public static String GET_REMARK_URL = "worker/order/getRemark.json";
        public static String MODIFY_REMARK_URL = "worker/order/modifyRemark.json";
        public static String GET_PRE_PAY_URL = "weixin/zjsf/createPay.json";

        public static String CHANGE_SERVICETIME_URL = "/worker/order/changeServiceTime.json";
        public static String GET_SERVER_TYPE_URL = "/worker/order/settleItem";
        public static String LOAD_REPAIR_ITEMS_URL = "/worker/order/chargeItems";
        public static String GET_BUSINESS_TYPE_URL = "/worker/order/bizType";
        public static String FINISH_SERVICE_URL = "/worker/order/finishService";

        public static String CREATE_ORDER_URL = "/worker/order/createPaymentOrder";

        public static String GET_PREX_WEIXINPAYINFO_URL = "weixin/qxdj/mchinfo";
        public static String GET_WEIXINVCODE_URL = "native/qr/model2.json";

        public static String GET_UPLOAD_TOKEN = "media/uptoken.json";
        /**
         * Unlike the relative paths, this is a full absolute base address ending in a slash.
         */
        public static String QINIU_URL = "http://media.example/";
        public static String UPLOAD_IMAGE_URL = "media/uploadImage.json";

        public static String SAVE_CHARGE_ITEMS_URL = "/worker/order/saveChargeInfo";

    }

    public static class Message {
        /**
         * "0" marks a message as unread.
         */
        public static String MESSAGE_READSTATUS_NOTREAD = "0";
    }

    public static class InCOMELIST {
        /**
         * Income periods are sent as the strings "1" to "4": day, month, quarter and year.
         */
        public static final String TODAY_INCOME = "1";
        public static final String MONTH_INCOME = "2";
        public static final String QUARTER_INCOME = "3";
        public static final String YEAR_INCOME = "4";
    }

    public static class SMS {
        /**
         * SMS purposes are sent as the strings "200" to "202"; these are separate from the int
         * REQUESR_SUCCESS value of 200.
         */
        public static String SENDSMS_REGIST = "200";
        public static String SENDSMS_FORGET_PASSWORD = "201";
        public static String SENDSMS_MODIFY_MOBILE = "202";
    }

    public static class SELECTTYPE {
        /**
         * Each selection type exists as a string and as an int with the same numeral. For example,
         * TAKING "0" corresponds to ORDER_TAKING 0, and END "3" to ORDER_END 3.
         */
        public static String TAKING = "0";
        public static String RESEVED = "1";
        public static String PENDING = "2";
        public static String END = "3";

        public static final int ORDER_TAKING = 0;
        public static final int ORDER_RESEVER = 1;
        public static final int ORDER_PENDING = 2;
        public static final int ORDER_END = 3;
    }

    public static class REPAIRTYPE {
        /**
         * The values are uppercase even though the field names are lowercase.
         */
        public static String repair = "REPAIR";
        public static String install = "INSTALL";
    }

    public interface AppDirConstants {
        /**
         * Interface fields are implicitly public static final. Because this one calls Environment,
         * it is not a compile-time constant: it is computed once, when the interface is first
         * initialized, and later storage changes are not seen.
         */
        String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hysddemo";
        /**
         * Every path builds on ROOT; for example, LOG is ROOT followed by "/log/hysddemo.log".
         */
        String LOG = ROOT + "/log/hysddemo.log";
        String TEMP = ROOT + "/temp/";
        String CACHE = ROOT + "/cache/";
        /**
         * The image cache sits inside CACHE, so clearing the CACHE directory also removes the
         * cached images.
         */
        String IMAGE_CACHE = ROOT + "/cache/image/";
        String DOWNLOAD = ROOT + "/download/";
        String UPGRADE = ROOT + "/upgrade/";
    }
}
