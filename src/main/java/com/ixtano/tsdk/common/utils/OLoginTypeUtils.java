package com.ixtano.tsdk.common.utils;

/**
 * @description: 登录方式工具类
 */
public class OLoginTypeUtils {

    /**
     * 游客登录
     */
    public static final String GUEST = "guest";
    /**
     * 平台账号登录
     */
    public static final String PLATFORM = "email";
    /**
     * google 登录
     */
    public static final String GOOGLE = "google";
    /**
     * facebook
     */
    public static final String FACEBOOK = "facebook";
    /**
     * line
     */
    public static final String LINE = "line";
    /**
     * 华为登录
     */
    public static final String HUAWEI = "huawei";
    /**
     * 开发者登录
     */
    public static final String DEV = "developer";
    /**
     * 更多登录方式
     */
    public static final String MORE_LOGIN = "more_login";

}
