package com.ixtano.tsdk.common.callback;

import android.view.View;

/**
 * Confirm or cancel of a hint dialog; confirm hands over the tapped button.
 */
public interface ODialogCallBack {
    void onConfirm(View view);

    void onCancel();
}
