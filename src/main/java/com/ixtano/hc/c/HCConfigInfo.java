package com.ixtano.hc.c;

/**
 * Runtime SDK settings and the kinds of dialog queued after a login.
 */
public class HCConfigInfo {

    /**
     * H5 game base URL, set from query_channel's h5base.
     */
    public static String GAME_BASE_URL = "";

    public enum USERCALLBACK_TYPE {
        USERCALLBACK_BIND_IDENTITY,
        USERCALLBACK_BIND_PHONE,
        USERCALLBACK_ANNOUNCEMENT
    }
}
