package com.ixtano.tsdk.common.callback;

/**
 * Result of an SDK request; onFailure gets a message fit to show.
 */
public interface ONetWorkCallBack {
    void onSuccess();

    void onFailure(String msg);
}
