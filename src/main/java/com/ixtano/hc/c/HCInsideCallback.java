package com.ixtano.hc.c;

import com.ixtano.hc.m.PayReportModel;

import java.util.HashMap;

/**
 * SDK-internal callback (set by OSDK) that runs before the game hears of a login or payment.
 */
public interface HCInsideCallback {

    void loginSuccess(HashMap<String, Object> map);

    void paySuccess(PayReportModel payReportModel);
}
