package com.ixtano.tsdk.common.callback;

/**
 * Choices of the bind-account hint: bind now, pick another login, or skip.
 */
public interface OBindCallBack {
    void onBind();

    void onChoose();

    void onJump();
}
