/*
 * Receives the two outcomes of a SKU details query: the detail list or a failure message.
 */
package com.ixtano.hc.c;

import com.ixtano.hc.m.OSkuDetails;

import java.util.List;

/**
 * The game's callback for OSDK.querySkuListDetails.
 */
public interface HCOSkuDetailsCallBack {

    void onSkuDetailsResponse(List<OSkuDetails> skuDetailsList);

    void onSkuDetailsFailed(String msg);
}
