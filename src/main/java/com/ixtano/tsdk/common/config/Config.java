/*
 * Gathers string constants: file names for stored account data and preference keys for account,
 * cloud-message, login and guest-bind state. It also holds relative request paths for user-center,
 * email, push-token, repay, device and order calls, plus one UI code. Changing a preference key
 * leaves values saved under the old key unreachable through the new one.
 */
package com.ixtano.tsdk.common.config;

public class Config {
    public static final String SDK_OVERSEA_FILE_NAME = "qq_tw_acc.info";
    public static final String SDK_TG_OVERSEA_FILE_NAME = "qq_o_acc.info";
    public static final String SDK_ONESTORE_FILE_NAME = "qq_os_acc.info";
    public static final String SP_ACCOUNT = "osdk_tw_account";
    public static final String SP_TG_ACCOUNT = "osdk_oversea_account";
    public static final String SP_LAST_TIME_ACC = "osdk_last_time_acc";
    /**
     * CMSDK writes this same key as a literal string, so the two must change together.
     */
    public static final String SP_CLOUD_MESSAGE = "osdk_cloud_message";
    public static final String SP_EMAIL_KEEP_PAW = "osdk_keep_paw";
    public static final String SP_GUEST_ACC = "osdk_guest_acc";
    public static final String SP_FIRST_LOGIN = "osdk_first_login";
    public static final String SP_GUEST_BIND_HINT_MARK = "osdk_guest_bind_hint_mask";
    public static final String CHANGE_PAW = "usercenter/modify_password_v2";
    public static final String EMAIL_BIND = "usercenter/bind_email_v2";
    public static final String EMAIL_LOGIN = "user/login/email";
    public static final String EMAIL_RESET_CHECK = "usercenter/check_reset_link";
    public static final String EMAIL_RESET_CONFIRM = "usercenter/reset_password_byemail";
    public static final String EMAIL_SEND_BIND = "usercenter/send_bind_email";
    public static final String EMAIL_SEND_RESET = "usercenter/send_reset_email";
    public static final String EMAIL_REGISTER = "user/register/email";
    public static final String EMAIL_SEND_ACTIVATE = "user/activate/email";
    public static final String UPLOAD_FIREBASE_TOKEN = "push/token";

    public static final String REPAY_CONFIG = "repay/config";
    public static final String QUERY_NEW_DEVICE = "query/google_ads_id";
    public static final String ORDER_INFO = "order_info";

    public static final String COMMON_UI_CODE = "9";
}
