package com.ixtano.tsdk.common.callback;

/**
 * Back or close pressed in a title bar or dialog.
 */
public interface OTitleBackCallback {
    void onCancel();
}
