/*
 * Turns Android Message codes into calls on an OHandlerCallback. Code that posts to this handler
 * names an event by its what value, and the callback runs on the thread whose Looper the handler
 * is bound to. The public int constants are the only codes it acts on; any other what value falls
 * to the default branch and is dropped.
 */
package com.ixtano.tsdk.common.handler;

import android.os.Handler;
import android.os.Message;

import com.ixtano.tsdk.common.callback.OHandlerCallback;

/**
 * Handler 回调处理
 */
public class CMHandler extends Handler {
    /**
     * 登陆成功
     */
    public static final int LOGIN_SUCCESS = 40;
    /**
     * 登出
     */
    public static final int LOGOUT = 42;
    /**
     * 升级
     */
    public static final int UPGRADE = 39;
    /**
     * 密码修改成功
     */
    public static final int CHANGE_PAW_SUCCESS = 60;

    /**
     * Google account bound
     */
    public static final int BIND_GOOGLE_ACC = 70;

    /**
     * Facebook account bound
     */
    public static final int BIND_FACEBOOK_ACC = 71;

    /**
     * Line account bound
     */
    public static final int BIND_LINE_ACC = 72;

    /**
     * Huawei account bound
     */
    public static final int BIND_OHW_ACC = 73;

    private OHandlerCallback mOHandlerCallback;

    /**
     * Implicitly calls the no-argument Handler constructor, which binds to the calling thread's
     * Looper and throws if that thread has none. The callback is stored as given, so a null
     * callback fails with a NullPointerException on the first recognised message.
     */
    public CMHandler(OHandlerCallback callback) {
        mOHandlerCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case UPGRADE:
                mOHandlerCallback.onUpgrade();
                break;
            case LOGIN_SUCCESS:
                //登陆成功
                mOHandlerCallback.onLoginSuccess();
                break;
            case LOGOUT:
                //登出
                mOHandlerCallback.onLogout();
                break;
            case CHANGE_PAW_SUCCESS:
                //密码修改成功
                mOHandlerCallback.onChangePawSuccess();
                break;
            // All four bind codes share onBindThirdAccount and differ only in the lowercase
            // platform string passed; for example, a what of 71 yields "facebook".
            case BIND_GOOGLE_ACC:
                //Google account bound
                mOHandlerCallback.onBindThirdAccount("google");
                break;
            case BIND_FACEBOOK_ACC:
                //Facebook account bound
                mOHandlerCallback.onBindThirdAccount("facebook");
                break;
            case BIND_LINE_ACC:
                //Line account bound
                mOHandlerCallback.onBindThirdAccount("line");
                break;
            case BIND_OHW_ACC:
                //HUAWEI account bound
                mOHandlerCallback.onBindThirdAccount("huawei");
                break;
            default:
                break;
        }
    }
}
