/*
 * Constant strings shared by the overseas SDK, including a module code, an order-info key and a
 * relative request path.
 */
package com.ixtano.tsdk.osdk.config;

/**
 * Oversea SDK Configuration
 */
public class OSDKConfig {

    public static final String SDK_MODULE_CODE = "25";

    public static final String EXCHANGERATE = "1";

    public static final String GOOGLE_ORDER_INFO = "google_order_info"; //订单相关的后台统一KEY

    public static final String SEND_PAY_SUCCESS = "third/googleNotify";
}
