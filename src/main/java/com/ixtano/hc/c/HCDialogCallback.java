package com.ixtano.hc.c;

import android.content.DialogInterface;

/**
 * Confirm/cancel result of an SDK dialog such as the exit dialog.
 */
public interface HCDialogCallback {

    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
