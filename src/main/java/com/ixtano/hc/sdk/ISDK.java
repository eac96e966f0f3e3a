/*
 * Declares the contract each SDK variant implements. It covers setup calls (init, loadUserInfo,
 * splash, activate), account and payment actions, role reports that each take a RoleModel, and
 * forwards of the host Activity's lifecycle and result events. It also covers floating-ball menu
 * control and methods such as loginSuccess, paySuccess and payCancel that pass outcomes back.
 * Implementations expose the game's callbacks through getCallback and getInsideCallback.
 */
package com.ixtano.hc.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;

import org.json.JSONException;

import java.util.HashMap;

/**
 * What every SDK variant offers the game: init, login, pay, role reports, the lifecycle calls and
 * the results passed back to the game.
 */
public interface ISDK {

    void init(Activity activity, AppModel appModel);

    void loadUserInfo(Activity activity);

    void splash(Activity activity);

    void activate(Activity activity);

    void login(Activity activity);

    void pay(Activity activity, RoleModel roleModel, HashMap<String, String> params);

    void sendLoginUID(Activity activity, HashMap<String, String> maps, int sdkType);

    void createRole(Activity activity, RoleModel roleModel);

    void loginRole(Activity activity, RoleModel roleModel);

    void upgradeRole(Activity activity, RoleModel roleModel);

    void identity(Activity activity);

    void exit(Activity activity);

    void dismissDialog();

    void updateLanguage(String language, String country);

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onBackPressed();

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    HCCallback getCallback();

    HCInsideCallback getInsideCallback();

    /**
     * outOrderNo identifies the paid order, and isQueryOrder matches the flag of the same name
     * that RequestModel carries.
     */
    void sendPaySuccess(Activity activity, HashMap<String, String> paramsMap, String outOrderNo, boolean isQueryOrder);

    void logout();

    /**
     * @param location ball position code, 100..105
     */
    void showBallMenu(Activity activity, int location);

    void hideBallMenu();

    void loginSuccess();

    void loginFailure(String msg);

    /**
     * Declared to throw JSONException, so every caller must catch it or pass it on.
     */
    void paySuccess(PayReportModel payReportModel) throws JSONException;

    void payFailure(String msg);

    void switchAccount();

    void exit();

    void payCancel();
}
