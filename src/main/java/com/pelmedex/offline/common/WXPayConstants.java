/*
 * Holds WeChat Pay settings as writable static strings shared across the program, so every reader
 * sees the last assigned value; total_fee starts as "0.0", beside one fixed endpoint constant.
 */
package com.pelmedex.offline.common;

/**
 * 微信支付的常量
 */
public final class WXPayConstants {
    public static String total_fee = "0.0";
    public static String out_trade_no;
    public static String body;
    public static String notify_url;
    public static String out_notify_url;
    public static String spbill_create_ip = "127.0.0.1";
    public static String PAY_APP_ID;
    public static String MCH_ID;
    public static String API_KEY;
    public static final String pay_unifiedorder_url = "https://api.mch.weixin.qq.com/pay/unifiedorder";

}
