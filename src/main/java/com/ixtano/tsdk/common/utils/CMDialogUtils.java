/*
 * Keeps one static reference per SDK dialog so that any caller can show, reuse or close them
 * through a shared instance. The two account-upgrade dialogs are rebuilt on every show. The
 * user-center and guest-hint dialogs are rebuilt only when the requested activity differs from the
 * dialog's owner activity; otherwise they are refreshed and shown again. Confirming the guest hint
 * chains two asynchronous steps: generating a random account, then registering it.
 * dismissAllDialog closes every tracked dialog, but the references stay set after a dismiss.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixtano.hc.c.HCRandomAccountCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.tsdk.common.callback.OAccUpgradeCallback;
import com.ixtano.tsdk.common.callback.ODialogCallBack;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.dialog.OAccUpgradeDialog;
import com.ixtano.tsdk.common.dialog.OBindHintDialog;
import com.ixtano.tsdk.common.dialog.OChangePawDialog;
import com.ixtano.tsdk.common.dialog.OForgotPawDialog;
import com.ixtano.tsdk.common.dialog.OGuestHintDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.common.dialog.OPlatformLoginDialog;
import com.ixtano.tsdk.common.dialog.OReplenishPayDialog;
import com.ixtano.tsdk.common.dialog.OUserCenterDialog;
import com.ixtano.tsdk.common.dialog.OXiPuLoginDialog;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;

public class CMDialogUtils {

    /**
     * 提示用户完成账号升级
     */
    public static OAccUpgradeDialog mOAccUpgradeDialog;

    /**
     * 提示用户是否完成
     */
    public static OAccUpgradeDialog mOutAccUpgradeDialog;
    /**
     * Set by showOutAccUpgradeDialog and read by dismissOutAccUpgradeDialog. It is not cleared on
     * dismissal, so every later dismiss with true calls the most recently registered callback.
     */
    private static OAccUpgradeCallback mOAccUpgradeCallback;

    /**
     * 游客登录提示dialog
     */
    public static OGuestHintDialog mGuestHintDialog;
    /**
     * 用户中心dialog
     */
    public static OUserCenterDialog mOUserCenterDialog;
    /**
     * oxSDK  登录面板
     */
    public static OLoginDialog mOLoginDialog;
    /**
     * 溪谱  登录面板
     */
    public static OXiPuLoginDialog mOXiPuLoginDialog;
    /**
     * 补单的dialog
     */
    public static OReplenishPayDialog mOReplenishPayDialog;
    /**
     * 修改游戏服填写密码界面
     */
    public static OChangePawDialog mOChangePawDialog;
    /**
     * 忘记密码填写游戏服密码界面
     */
    public static OForgotPawDialog mOForgotPawDialog;
    /**
     * 绑定账号提醒dialog
     */
    public static OBindHintDialog mOBindHintDialog;
    /**
     * 游戏平台登录面板
     */
    public static OPlatformLoginDialog mOPlatformLoginDialog;
    /**
     * 华创 dialog
     */
    public static HCDialog mHcDialog;

    /**
     * Only the instance is held here; all dialog state lives in the static fields, so every
     * instance would share it.
     */
    private static CMDialogUtils mInstance;

    /**
     * @return 该类单例
     */
    public static CMDialogUtils getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating one.
        if (mInstance == null) {
            synchronized (CMDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new CMDialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 游客用户升级账号界面
     */
    public void showAccUpgradeDialog(Activity activity, boolean isSelectBind, OTitleBackCallback callback) {
        // Builds a new dialog on every call; the previous one is dismissed first.
        dismissDialog(mOAccUpgradeDialog);
        mOAccUpgradeDialog = new OAccUpgradeDialog(activity, isSelectBind, callback);
        mOAccUpgradeDialog.show();
    }

    /**
     * 关闭账号升级dialog
     */
    public void dismissAccUpgradeDialog() {
        // The dialog is closed but the field keeps it, so a later showAccUpgradeDialog dismisses
        // it again before replacing it.
        if (mOAccUpgradeDialog != null) {
            mOAccUpgradeDialog.dismiss();
        }
    }

    /**
     * 游客用户升级账号界面
     */
    public void showOutAccUpgradeDialog(Activity activity, boolean isSelectBind, OAccUpgradeCallback callback) {
        // Stored before the dialog is built so the same callback is both handed to the dialog and
        // reachable from dismissOutAccUpgradeDialog.
        mOAccUpgradeCallback = callback;
        dismissDialog(mOutAccUpgradeDialog);
        mOutAccUpgradeDialog = new OAccUpgradeDialog(activity, isSelectBind, mOAccUpgradeCallback);
        mOutAccUpgradeDialog.show();
    }

    /**
     * 关闭账号升级dialog，成功时回调
     */
    public void dismissOutAccUpgradeDialog(boolean isComp) {
        // onSuccess runs before the dialog closes, and only when isComp is true and a callback was
        // registered; false just closes the dialog.
        if (null != mOAccUpgradeCallback && isComp) {
            mOAccUpgradeCallback.onSuccess();
        }
        if (mOutAccUpgradeDialog != null) {
            mOutAccUpgradeDialog.dismiss();
        }
    }

    /**
     * 用户中心面板
     */
    public void showUserCenterDialog(Activity activity) {
        // Reused while it belongs to this activity, where later calls only refresh the view; another
        // activity gets a new dialog.
        if (mOUserCenterDialog == null || mOUserCenterDialog.getOwnerActivity() != activity) {
            mOUserCenterDialog = new OUserCenterDialog(activity);
        } else {
            mOUserCenterDialog.refreshView();
        }
        mOUserCenterDialog.show();
    }

    /**
     * 游客登录提示面板
     */
    public void showGuestHintDialog(final Activity activity, final CMHandler handler) {
        // Reused while it belongs to this activity, so the confirm callback captures the activity
        // that shows it.
        if (mGuestHintDialog == null || mGuestHintDialog.getOwnerActivity() != activity) {
            // The confirm flow first asks HCNetWorkUtils for a generated username and password,
            // then registers them through NetWorkUtils with the same activity and handler.
            mGuestHintDialog = new OGuestHintDialog(activity, new ODialogCallBack() {
                @Override
                public void onConfirm(final View view) {
                    //华创创建账号
                    HCNetWorkUtils.getInstance().createRandomAccount(activity, new HCRandomAccountCallback() {
                        @Override
                        public void onSuccess(String username, String pawd) {
                            //拿到账号发起注册
                            NetWorkUtils.getInstance().doRegisterOverseaAccount(activity, username, pawd, handler, view, new ONetWorkCallBack() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure(String msg) {
                                    SOToastUtil.showShort(msg);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // If account generation fails, registration is never attempted; the
                            // error is shown as a toast and logged.
                            SOToastUtil.showShort(errorMsg);
                            SOLogUtil.d("HCSDK >>>>", "OSDK 匿名帐号生成失败: " + errorMsg);
                        }
                    });
                }

                // Cancelling does nothing here beyond whatever the dialog itself does.
                @Override
                public void onCancel() {
                }
            });
        } else {
            mGuestHintDialog.refreshView();
        }
        mGuestHintDialog.show();
    }

    /**
     * 退出所有dialog
     */
    public void dismissAllDialog() {
        // Each field goes through the null-safe helper, so dialogs that were never created are
        // skipped.
        dismissDialog(mOLoginDialog);
        dismissDialog(mGuestHintDialog);
        dismissDialog(mOXiPuLoginDialog);
        dismissDialog(mHcDialog);
        dismissDialog(mOForgotPawDialog);
        dismissDialog(mOChangePawDialog);
        dismissDialog(mOUserCenterDialog);
        dismissDialog(mOAccUpgradeDialog);
        dismissDialog(mOReplenishPayDialog);
        dismissDialog(mOBindHintDialog);
        dismissDialog(mOPlatformLoginDialog);
        dismissDialog(mOutAccUpgradeDialog);
    }

    /**
     * @param dialog 关闭dialog
     */
    private void dismissDialog(Dialog dialog) {
        // Lets callers pass fields that may still be null; dismiss is called even on dialogs
        // already closed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
