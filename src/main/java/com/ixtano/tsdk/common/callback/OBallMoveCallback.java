package com.ixtano.tsdk.common.callback;

/**
 * Events of the dragged floating ball: the hide-zone tip, hiding, and the place it was left at.
 */
public interface OBallMoveCallback {
    void showTips();

    void hideTips();

    void hideMenu();

    void onSaveLocation(int left, int top, int right, int bottom);
}
