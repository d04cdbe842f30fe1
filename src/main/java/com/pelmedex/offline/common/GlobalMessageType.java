/*
 * Defines integer message codes in nested groups, one group per feature area, so that one int can
 * identify a result, failure, progress or push event. Each group declares a BASE in the high bits
 * and sets every code to BASE plus a small offset. Codes from different groups therefore cannot
 * coincide: the closest bases, 0x10000000, 0x11000000 and 0x12000000, are 0x01000000 apart, and no
 * offset here exceeds 70. All fields are compile-time constants, so their values are copied into
 * each class that uses them, and a changed value only takes effect once those classes are
 * recompiled.
 */
package com.pelmedex.offline.common;

/**
 * Members of nested interfaces are implicitly public, static and final, so the explicit modifiers
 * change nothing. Refer to a code through its group, as in
 * GlobalMessageType.OrderMessageType.LOAD_LIST_END, because names such as LOAD_LABLE_END occur in
 * more than one group with different values.
 */
public interface GlobalMessageType {
    /**
     * Offsets in this group are not in declaration order: GET_ALL_REPAIRS takes BASE + 25 while
     * the line after it takes BASE + 24. A new code must be checked against every offset already
     * listed, not just the last one.
     */
    public interface CommonMessageType{
        /**
         * Example: 0x10000000 + 1 gives MSG_TIMER_START = 0x10000001, which is 268435457 in
         * decimal. Because every offset stays below 0x01000000, masking any code with 0xFF000000
         * yields its group's BASE.
         */
        public static final int BASE=0x10000000;
        public static final int MSG_TIMER_START = BASE + 1;
        public static final int MSG_TIMER_PROGRESS = BASE + 2;
        public static final int USER_NOT_LOGIN = BASE + 3;
        public static final int USER_TOKEN_EXPIRE = BASE + 4;
        public static final int SEND_CAPTCHA_END = BASE + 6;
        public static final int SEND_CAPTCHA_ERROR = BASE + 7;
        public static final int UPLOAD_FILE_END = BASE + 8;
        public static final int UPLOAD_FILE_ERROR = BASE + 9;
        public static final int UPLOAD_FILE_PROGRESS = BASE + 10;
        public static final int GET_APPVERSION_END = BASE + 11;
        public static final int GET_APPVERSION_ERROR = BASE + 12;
        public static final int FEEDBACK_END = BASE + 13;
        public static final int FEEDBACK_ERROR = BASE + 14;
        public static final int GET_WEIXINPAYINFO_END = BASE + 15;
        public static final int GET_WEIXINPAYINFO_ERROR = BASE + 16;
        public static final int GET_ADDRESS_END = BASE + 17;
        public static final int GET_ADDRESS_ERROR = BASE + 18;
        public static final int GET_AREA_END = BASE + 19;
        public static final int GET_AREA_ERROR = BASE + 20;
        public static final int GET_TIPS_COUNT_END = BASE + 21;
        public static final int GET_TIPS_COUNT_ERROR = BASE + 22;
        public static final int SHOW_DIALOG = BASE + 23;
        public static final int GET_ALL_REPAIRS = BASE + 25;
        public static final int GET_ALL_INSTALLS = BASE + 24;
        public static final int GET_ALL_RIGHTS = BASE + 26;
        public static final int COMMON_ERR = BASE + 27;
        public static final int GET_WX_VERCODE_END = BASE + 28;
        public static final int GET_PRE_PAY_END = BASE + 29;
        public static final int GET_IMAGEURL_END = BASE + 30;
        public static final int GET_IMAGEURL_ERROR = BASE + 31;
        public static final int SHOW_IMAGEWEB = BASE + 32;
        public static final int CAROUSEL_IMAGE = BASE + 33;
        public static final int UPLOAD_IMAGE_END = BASE + 34;
        public static final int UPLOAD_IMAGE_ERROR= BASE + 35;
    }

    /**
     * END and ERROR codes sit on adjacent offsets, but which of the two is odd varies:
     * LOGIN_REQUEST_END is BASE + 1, while USER_ENGINEER_END is BASE + 34 and its ERROR is BASE +
     * 35. One code should not be computed from the other by arithmetic.
     */
    public interface UserMessageType{
        public static final int BASE=0x40000000;
        public static final int LOGIN_REQUEST_END = BASE + 1;
        public static final int LOGIN_REQUEST_ERROR = BASE + 2;
        public static final int CHANGE_REQUEST_END = BASE + 3;
        public static final int CHANGE_REQUEST_ERROR = BASE + 4;
        public static final int CHANGE_FORGET_REQUEST_END = BASE + 5;
        public static final int CHANGE_FORGET_REQUEST_ERROR = BASE + 6;
        public static final int CHANGE_PHONE_END = BASE + 7;
        public static final int CHANGE_PHONE_ERROR = BASE + 8;
        public static final int USER_INFO_BASE_END = BASE + 9;
        public static final int USER_INFO_BASE_ERROR = BASE + 10;
        public static final int USER_INFO_DETAIL_END = BASE + 11;
        public static final int USER_INFO_DETAIL_ERROR = BASE + 12;
        public static final int USER_INCOME_LIST_END = BASE + 13;
        public static final int USER_INCOME_LIST_ERROR = BASE + 14;
        public static final int USER_INCOME_DETAIL_END = BASE + 15;
        public static final int USER_INCOME_DETAIL_ERROR = BASE + 16;
        public static final int USER_APPRAISELIST_END = BASE + 17;
        public static final int USER_APPRAISELIST_ERROR = BASE + 18;
        public static final int USER_INCOME_MONEY_END = BASE + 19;
        public static final int USER_INCOME_MONEY_ERROR = BASE + 20;
        public static final int USER_MESSAGE_END = BASE + 21;
        public static final int USER_MESSAGE_ERROR = BASE + 22;
        public static final int USER_TOTAL_INCOME_END = BASE + 23;
        public static final int USER_TOTAL_INCOME_ERROR = BASE + 24;
        public static final int USER_QRCODE_URL_END = BASE + 25;
        public static final int USER_QRCODE_URL_ERROR = BASE + 26;
        public static final int USER_REGIST_END = BASE + 27;
        public static final int USER_REGIST_ERROR = BASE + 28;
        public static final int USER_MY_ORDER_END = BASE + 29;
        public static final int USER_MY_ORDER_ERROR = BASE + 30;
        public static final int EDIT_WORKER_END = BASE + 31;
        public static final int CHECK_VERCODE_END = BASE + 32;
        public static final int RE_AUTH_END = BASE + 33;
        public static final int USER_ENGINEER_END = BASE + 34;
        public static final int USER_ENGINEER_ERROR = BASE + 35;
    }

    /**
     * Codes for pushed notifications, with offsets 1 to 6 on BASE 0x70000000. That base is still
     * below Integer.MAX_VALUE, so all six codes are positive.
     */
    public interface UmengMessageType{
        public static final int BASE=0x70000000;
        public static final int NEW_ORDER_PUSH = BASE + 1;
        public static final int MESSAGE_PUSH = BASE + 2;
        public static final int CUSTOMER_REPLY_PUSH = BASE + 3;
        public static final int RETREAT_SINGLE_PUSH = BASE + 4;
        public static final int PAY_BACK_PUSH = BASE + 5;
        public static final int NOTIFICATION_MESSAGE_PUSH = BASE + 6;

    }

    /**
     * The largest group, with offsets up to BASE + 70 declared out of numeric order. Before adding
     * a code, search the whole group for its offset. Two names with equal values cannot both
     * appear as case labels in one switch, which Java rejects at compile time.
     */
    public interface OrderMessageType{
        public static final int BASE=0x30000000;
        public static final int LOAD_LIST_END = BASE + 1;
        public static final int LOAD_LIST_ERROR = BASE + 2;
        public static final int LOAD_DETAIL_END = BASE + 3;
        public static final int LOAD_DETAIL_ERROR = BASE + 4;
        /**
         * MODIFY_ORDERTIME takes BASE + 9 and 10 even though it is declared ahead of RECEIVE_ORDER
         * and REFUSE_ORDER at BASE + 5 to 8. Declaration position says nothing about value here.
         */
        public static final int MODIFY_ORDERTIME_END = BASE + 9;
        public static final int MODIFY_ORDERTIME_ERROR = BASE + 10;
        public static final int RECEIVE_ORDER_END = BASE + 5;
        public static final int RECEIVE_ORDER_ERROR = BASE + 6;
        public static final int REFUSE_ORDER_END = BASE + 7;
        public static final int REFUSE_ORDER_ERROR = BASE + 8;
        public static final int COMPLETE_ORDER_END = BASE + 13;
        public static final int COMPLETE_ORDER_ERROR = BASE + 14;
        public static final int QUERY_SERVICE_END = BASE + 15;
        public static final int QUERY_SERVICE_ERROR = BASE + 16;
        public static final int START_SERVICE_END = BASE + 11;
        public static final int START_SERVICE_ERROR = BASE + 12;
        public static final int MODIFY_SERVICE_END = BASE + 17;
        public static final int MODIFY_SERVICE_ERROR = BASE + 18;
        public static final int EXCEPTION_ORDER_END = BASE + 19;
        public static final int EXCEPTION_ORDER_ERROR = BASE + 20;
        public static final int QUERY_ORDERIMAGE_END = BASE + 21;
        public static final int QUERY_ORDERIMAGE_ERROR = BASE + 22;
        public static final int DELETE_ORDERIMAGE_END = BASE + 39;
        public static final int DELETE_ORDERIMAGE_ERROR = BASE + 40;
        public static final int ORDER_QRCODE_URL_END = BASE + 41;
        public static final int ORDER_QRCODE_URL_ERROR = BASE + 42;
        public static final int GET_ORDER_PAYINFO_END = BASE + 43;
        public static final int GET_ORDER_PAYINFO_ERR = BASE + 44;
        public static final int CHECK_PAYMENT_END = BASE + 45;
        public static final int LOAD_MY_LIST_END = BASE + 46;
        public static final int WARRANTY_FREE_END = BASE + 47;
        public static final int EDIT_MACHINE_END = BASE + 48;
        public static final int GET_ORDER_PARTS_END = BASE + 49;
        public static final int UPDATE_ORDER_PARTS_END = BASE + 50;
        public static final int DELETE_ORDER_PARTS_END = BASE + 51;
        public static final int GET_REMARK_END = BASE + 52;
        public static final int MODIFY_REMARK_END = BASE + 53;
        public static final int GET_SERVER_TYPE_END = BASE + 55;
        public static final int GET_BUSINESS_TYPE_END = BASE + 56;
        public static final int FINISH_SERVICE_END = BASE + 57;
        public static final int FINISH_SERVICE_ERR = BASE + 58;
        public static final int CREATE_ORDER_END = BASE + 59 ;
        public static final int ORDER_MODIFYPAYMENT_END = BASE + 60;
        public static final int ORDER_MODIFYPAYMENT_ERROR = BASE + 61;
        public static final int LOAD_HISTORY_END = BASE + 62;
        public static final int ORDER_TAKING_END = BASE + 63;
        public static final int ORDER_REVESED_END = BASE + 64;
        public static final int ORDER_PENDING_END = BASE + 65;
        public static final int ORDER_END_END = BASE + 66;
        /**
         * CHANGE_SERVICETIME_END fills BASE + 54, between MODIFY_REMARK_END at 53 and
         * GET_SERVER_TYPE_END at 55, both declared above it.
         */
        public static final int CHANGE_SERVICETIME_END =BASE + 54;
        public static final int LOAD_REPAIR_ITEMS_END = BASE + 67;
        public static final int LOAD_REPAIR_ITEMS_ERR = BASE + 68;
        public static final int SAVE_CHARGE_ITEMS_END = BASE + 69;
        public static final int SAVE_CHARGE_ITEMS_ERR = BASE + 70;
        /**
         * The list-loading codes from here down occupy BASE + 25 to BASE + 38. Numerically they
         * come before entries declared earlier in this group, such as DELETE_ORDERIMAGE_END at
         * BASE + 39.
         */
        public static final int LOAD_ORDER_PAYING_END = BASE + 27;
        public static final int LOAD_ORDER_PAYING_ERROR = BASE + 28;
        public static final int LOAD_ORDER_WAITING_END = BASE + 25;
        public static final int LOAD_ORDER_WAITING_ERROR = BASE + 26;
        public static final int LOAD_REFUSELIST_END = BASE + 29;
        public static final int LOAD_REFUSELIST_ERROR = BASE + 30;
        public static final int LOAD_NEED_RETREAT_END = BASE + 31;
        public static final int LOAD_NEED_RETREAT_ERROE = BASE + 32;
        public static final int LOAD_NOT_RETREAT_END = BASE + 33;
        public static final int LOAD_NOT_RETREAT_ERROR = BASE + 34;
        public static final int LOAD_ORDER_HISTORY_END = BASE + 35;
        public static final int LOAD_ORDER_HISTORY_ERROR = BASE + 36;
        public static final int ORDER_AGGREGATE_END = BASE + 37;
        public static final int ORDER_AGGREGATE_ERROR = BASE + 38;

    }

    /**
     * A small group on BASE 0x50000000, where each END code is followed by its ERROR code at the
     * next offset.
     */
    public interface  MsgMessageType{
        public static final int BASE=0x50000000;
        public static final int LOAD_MESSAGE_END = BASE + 1;
        public static final int LOAD_MESSAGE_ERROR = BASE + 2;
        public static final int FLAG_READ_END = BASE + 3;
        public static final int FLAG_READ_ERROR = BASE + 4;
    }

    public interface KnowledgeMessageType{
        public static final int BASE=0x60000000;
        public static final int LOAD_KNOWLEGE_END = BASE + 1;
        public static final int LOAD_KNOWLEGE_ERROR = BASE + 2;
        /**
         * These are 0x60000003 and 0x60000004, distinct from the KeepServerType codes with the
         * same names, which lie on a different base.
         */
        public static final int LOAD_LABLE_END = BASE + 3;
        public static final int LOAD_LABLE_ERROR = BASE + 4;
        public static final int SEARCH_KNOWLEGE_END = BASE + 5;
        public static final int SEARCH_KNOWLEGE_ERROR = BASE + 6;
    }

    /**
     * This BASE sits only 0x01000000 above GoodsCheckType's 0x11000000. Either group can therefore
     * take offsets up to 16777215 (0xFFFFFF) before its codes would reach the next base.
     */
    public interface MainTainCheckType{
        public static final int BASE=0x12000000;
        public static final int LOAD_ACTIVECODE_END = BASE + 1;
        public static final int LOAD_ACTIVECODE_ERROR = BASE + 2;

    }

    /**
     * Codes here run from 0x11000001 to 0x11000004.
     */
    public interface GoodsCheckType{
        public static final int BASE=0x11000000;
        public static final int LOAD_GOODS_CHECK_LIST_END = BASE + 1;
        public static final int LOAD_GOODS_CHECK_LIST_ERROR = BASE + 2;
        public static final int LOAD_GOODS_CHECK_URL_END = BASE + 3;
        public static final int LOAD_GOODS_CHECK_URL_ERROR = BASE + 4;

    }

    public interface  KeepOrderType{
        /**
         * 0x90000000 does not fit in a positive int, so Java reads the literal as its
         * two's-complement value, -1879048192. LOAD_KEEP_ORDER_LIST_END is therefore -1879048191,
         * and every code in this group is negative.
         */
        public static final int BASE=0x90000000;
        public static final int LOAD_KEEP_ORDER_LIST_END = BASE + 1;
        public static final int LOAD_KEEP_ORDER_LIST_ERROR = BASE + 2;
        public static final int LOAD_KEEP_HISTORY_LIST_END = BASE + 3;
        public static final int LOAD_KEEP_HISTORY_LIST_ERROR = BASE + 4;
    }

    public interface  KeepServerType{
        /**
         * 0x80000000 is Integer.MIN_VALUE, -2147483648, so codes here run upward from -2147483647.
         * Adding these offsets cannot overflow, and these codes compare lower than every code in
         * the groups with positive bases. Masking with 0xFF000000 still returns this BASE.
         */
        public static final int BASE=0x80000000;
        public static final int LOAD_LABLE_END = BASE + 1;
        public static final int LOAD_LABLE_ERROR = BASE + 2;
        public static final int SUBMIT_INFO_END = BASE + 3;
        public static final int SUBMIT_INFO_ERROR = BASE + 4;
        public static final int CALC_MONEY_END = BASE + 5;
        public static final int CALC_MONEY_ERROR = BASE + 6;
        public static final int KEEP_LOAD_USER_INFO_END = BASE + 11;
        public static final int KEEP_LOAD_USER_INFO_ERROR = BASE + 12;
        /**
         * PAY_CHECK and PAY_CHECK_BY_TIMER take BASE + 7 to 10, even though they are declared
         * after the KEEP_LOAD_USER_INFO pair at 11 and 12.
         */
        public static final int PAY_CHECK_END = BASE + 7;
        public static final int PAY_CHECK_ERROR = BASE + 8;
        public static final int PAY_CHECK_BY_TIMER_END = BASE + 9;
        public static final int PAY_CHECK_BY_TIMER_ERROR = BASE + 10;
        public static final int GET_PAYMENTCODE_END = BASE +13;
        public static final int GET_PAYMENTCODE_ERROR = BASE +14;
        public static final int KEEP_LOAD_INVOICE_INFO_END = BASE + 15;
        public static final int KEEP_LOAD_INVOICE_INFO_ERROR = BASE + 16;
        public static final int SUBMIT_SAVE_INVOICE_END = BASE + 17;
        public static final int SUBMIT_SABE_INVOICE_ERROR = BASE + 18;
        public static final int LOAD_WARRANTY_TYPE_END = BASE + 19;
        public static final int LOAD_WARRANTY_TYPE_ERROR = BASE + 20;
    }
}
