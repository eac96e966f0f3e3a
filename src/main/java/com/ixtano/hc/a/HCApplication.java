package com.ixtano.hc.a;

import android.app.Application;
import android.content.Context;

import com.ixtano.hc.u.SPUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * Base application: hands the app context to the helpers that are called without one.
 */
public class HCApplication extends Application {

    /**
     * The log file path is set here, before any onCreate, since OSDKApplication logs before it
     * calls super.onCreate().
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SOLogUtil.setWriteLog(true, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SOToastUtil.init(this);
        SPUtil.getInstance().init(this);
    }
}
