package com.ixtano.hc.c;

import java.util.HashMap;

/**
 * The game's callback, handed in through AppModel.setHCCallback; every SDK result reaches the game
 * here.
 */
public interface HCCallback {

    /**
     * @param map sign, openid, timestamp, is_newuser
     */
    void loginSuccess(HashMap<String, Object> map);

    void loginFailure(String msg);

    void paySuccess();

    void payFailure(String msg);

    void payCancel();

    void switchAccount();

    void exit();

    void queryH5Success(String url);

    void queryH5Failure();

    void shareSuccess(String msg);

    void shareFailure(String msg);
}
