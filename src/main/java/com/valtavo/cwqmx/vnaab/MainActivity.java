/*
 * A minimal host game activity that wires the SDK in. onCreate fills an AppModel with the app id,
 * SDK type, the UseFB and UseLine switches, the switch-ball settings and a callback that logs each
 * event. It then calls init, onCreate and login on the OSDK singleton in that order. Each later
 * lifecycle step, new intent, activity result and back press is forwarded to the same singleton.
 */
package com.valtavo.cwqmx.vnaab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * The shortest game: hands the SDK its AppModel, forwards the lifecycle and logs every result.
 */
public class MainActivity extends Activity {

    private static final String TAG = "GAME >>>>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModel appModel = new AppModel();
        appModel.setAppID("10001");
        appModel.setSDKType(3302);
        appModel.setUseFB(true);
        appModel.setUseLine(true);
        appModel.setSwitchBallLocation(-1);
        appModel.setSwitchBallPercent(-1f);
        appModel.setHCCallback(new HCCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> map) {
                SOLogUtil.d(TAG, "loginSuccess " + map);
            }

            @Override
            public void loginFailure(String msg) {
                SOLogUtil.d(TAG, "loginFailure " + msg);
            }

            @Override
            public void paySuccess() {
                SOLogUtil.d(TAG, "paySuccess");
            }

            @Override
            public void payFailure(String msg) {
                SOLogUtil.d(TAG, "payFailure " + msg);
            }

            @Override
            public void payCancel() {
                SOLogUtil.d(TAG, "payCancel");
            }

            @Override
            public void switchAccount() {
                SOLogUtil.d(TAG, "switchAccount");
            }

            @Override
            public void exit() {
                SOLogUtil.d(TAG, "exit");
                // exit is the only callback that acts: it finishes this activity, which then
                // forwards onDestroy to the SDK.
                finish();
            }

            @Override
            public void queryH5Success(String url) {
                SOLogUtil.d(TAG, "queryH5Success " + url);
            }

            @Override
            public void queryH5Failure() {
                SOLogUtil.d(TAG, "queryH5Failure");
            }

            @Override
            public void shareSuccess(String msg) {
                SOLogUtil.d(TAG, "shareSuccess " + msg);
            }

            @Override
            public void shareFailure(String msg) {
                SOLogUtil.d(TAG, "shareFailure " + msg);
            }
        });
        // Runs on every creation of this activity, so a recreated activity calls init and login
        // again.
        OSDK.getInstance().init(this, appModel);
        OSDK.getInstance().onCreate(this, getIntent());
        OSDK.getInstance().login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The super call comes first in each forwarded lifecycle method, so the SDK sees the
        // activity after the platform has handled the step.
        OSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the launch intent afterwards, as setIntent is not called.
        OSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its requestCode.
        OSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without super.onBackPressed the default finish does not happen here; the activity closes
        // only when something else finishes it, such as the exit callback above.
        OSDK.getInstance().onBackPressed();
    }
}
