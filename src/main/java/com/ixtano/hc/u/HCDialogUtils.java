/*
 * Singleton that builds and caches the account flow dialogs: login, register, forgot password,
 * privacy protocol, identity binding, phone binding, anti-addiction notice and exit prompt. Button
 * listeners forward user input to HCNetWorkUtils together with the caller's handler, or post fixed
 * message codes to that handler. The dialogs chain into each other: login opens register or forgot
 * password, and register, forgot password and identity binding can reopen login, all through
 * getInstance. releaseDialog dismisses the cached dialogs but keeps the instances, so later create
 * calls show the same objects again.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.EditText;

import com.ixtano.hc.c.HCDialogCallback;
import com.ixtano.hc.d.HCBindIdentityDialog;
import com.ixtano.hc.d.HCBindPhoneDialog;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCForgetDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.d.HCProtocolDialog;
import com.ixtano.hc.d.HCRegisterDialog;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Description：dialog 管理类
 */
public class HCDialogUtils {

    /**
     * Every dialog below is cached and built only once, the anti-addiction one again for each new
     * notice. mActivity is overwritten by each builder and by createForgetPwdDialog. Listeners
     * that read mActivity therefore use the latest activity, while those that use the captured
     * parameter keep the first one.
     */
    private static HCDialogUtils instance;

    private HCProtocolDialog protocolDialog;
    private HCLoginDialog hcLoginDialog;
    /**
     * Kept alongside hcLoginDialog so that later calls can pass a user name to the already built
     * dialog; it is non-null whenever hcLoginDialog is.
     */
    private HCLoginDialog.Builder hcLoginBuilder;

    /**
     * Kept so later createRegisterAccount calls can switch the type of the cached register dialog.
     */
    private HCRegisterDialog.Builder hcRegisterBuilder;
    private HCRegisterDialog hcRegisterDialog;

    private HCForgetDialog hcForgetDialog;
    private HCBindPhoneDialog hcBindPhoneDialog;
    private HCDialog antiAddictionDialog;
    /**
     * Key of the notice behind antiAddictionDialog, built as is_quit + ":" + content, e.g. quit
     * flag 1 with content "X" gives "1:X".
     */
    private String antiAddictionNotice;
    private HCBindIdentityDialog hcBindIdentityDialog;
    private HCDialog mExitDialog;
    private Activity mActivity;

    /**
     * Lazy creation; the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static HCDialogUtils getInstance() {
        if (instance == null) {
            synchronized (HCDialogUtils.class) {
                if (instance == null) {
                    instance = new HCDialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 登陆弹窗
     */
    public synchronized HCLoginDialog createLoginDialog(final Activity activity, final Handler loginHandler,String userName) {
        // The first call builds with this activity and handler. Later calls ignore both and only
        // hand userName to the builder, which is null when reached from the register or
        // forgot-password dialogs.
        if (hcLoginDialog == null) {
            hcLoginDialog = createLoginDialogBuilder(activity,loginHandler).create();
        }else {
            hcLoginBuilder.obtainLastUserInfo(userName);
        }
        return hcLoginDialog;
    }

    private HCLoginDialog.Builder createLoginDialogBuilder(final Activity activity, final Handler loginHandler) {
        mActivity = activity;
        hcLoginBuilder = new HCLoginDialog.Builder(activity);
        hcLoginBuilder.setOnLoginDialogClickListener(new HCLoginDialog.OnLoginDialogClickListener() {
            @Override
            public void login(Dialog dialog, String userName, String pwd, boolean isRememberPassword) {
                HCNetWorkUtils.getInstance().doLogin(mActivity, userName, pwd, loginHandler, isRememberPassword);
            }

            @Override
            public void register(String registerType) {
                // The isFinishing check keeps a dialog from being shown on an activity that is
                // closing.
                if (!mActivity.isFinishing()) {
                    HCDialogUtils.getInstance().createRegisterAccount(mActivity,registerType,loginHandler).show();
                }
            }

            @Override
            public void forgetPwd() {
                if (!mActivity.isFinishing()) {
                    HCDialogUtils.getInstance().createForgetPwdDialog(mActivity, loginHandler).show();
                }
            }

            @Override
            public void oneKeyRegister(Dialog dialog, EditText userName, EditText pwd) {
                // Uses the activity captured on first build rather than mActivity, and opens the
                // account-type register dialog. The EditText arguments are not read here.
                createRegisterAccount(activity,HCRegisterDialog.TYPE_ACCOUNT,loginHandler).show();
            }
        });
        return hcLoginBuilder;
    }

    /**
     * 注册弹窗
     */
    public synchronized HCRegisterDialog createRegisterAccount(final Activity activity,String registerType, final Handler loginHandler) {
        if (hcRegisterDialog == null){
                // The first build passes false to setRegisterType inside
                // createRegisterDialogBuilder; reuse passes the new type with true.
                hcRegisterDialog = createRegisterDialogBuilder(activity,registerType,loginHandler).create();
        }else {
            hcRegisterBuilder.setRegisterType(registerType,true);
        }
        return hcRegisterDialog;
    }

    /**
     * Only called from the synchronized createRegisterAccount. Java monitors are reentrant, so
     * taking the same lock again does not block.
     */
    synchronized private HCRegisterDialog.Builder createRegisterDialogBuilder(final Activity activity, String registerType, final Handler loginHandler) {
        mActivity = activity;

        hcRegisterBuilder = new HCRegisterDialog.Builder(activity);
        hcRegisterBuilder.setRegisterType(registerType,false);
        hcRegisterBuilder.setOnRegisterDialogClickListener(new HCRegisterDialog.OnRegisterDialogClickListener() {
            @Override
            public void registerAccount(Dialog dialog, String userName, String pwd) {
                // Account registration passes the captured first activity, while phone
                // registration below passes mActivity.
                HCNetWorkUtils.getInstance().doRegisterAccount(activity, userName, pwd, loginHandler, dialog);
            }

            @Override
            public void registerPhone(Dialog dialog, String phone, String smsCode, String pwd) {
                HCNetWorkUtils.getInstance().doRegisterPhone(mActivity, phone, smsCode, pwd, loginHandler, dialog);
            }

            @Override
            public void haveAccount() {
                if (!mActivity.isFinishing()) {
                    HCDialogUtils.getInstance().createLoginDialog(mActivity,loginHandler,null).show();
                }
            }

            @Override
            public void sendCode(Dialog dialog, String phone, Handler handle) {
                // Forwards the handler supplied by the dialog, not loginHandler, so the send-code
                // result goes back to the register dialog's own handler.
                HCNetWorkUtils.getInstance().sendCode(mActivity, phone, handle);
            }

            @Override
            public void showProtocol() {
                HCNetWorkUtils.getInstance().showAgreementContent(mActivity);
            }
        });
        return hcRegisterBuilder;
    }


    /**
     * 隐私协议
     */
    public synchronized HCProtocolDialog createProtocolDialog(Activity activity, String ack_content) {
        // ack_content is only used on the first build; later calls with other text return the
        // dialog with the first text.
        if (protocolDialog == null) {
            protocolDialog = createProtocolBuilder(activity, ack_content).create();
        }
        return protocolDialog;
    }

    private HCProtocolDialog.DiaLogBuilder createProtocolBuilder(final Activity activity, String ack_content) {
        HCProtocolDialog.DiaLogBuilder builder = new HCProtocolDialog.DiaLogBuilder(activity);
        builder.setMessage(ack_content);
        builder.setCancelable(false);
        return builder;
    }

    /**
     * 忘记密码
     */
    public synchronized HCForgetDialog createForgetPwdDialog(Activity activity, final Handler loginHandler) {
        // Unlike the other creators, this updates mActivity on every call, even when the cached
        // dialog is returned.
        mActivity = activity;
        if (hcForgetDialog == null) {
            // Built once, so loginHandler from the first call is the one the listener keeps using.
            hcForgetDialog = new HCForgetDialog(activity, new HCForgetDialog.onForgetPwdDialogListener() {
                @Override
                public void onLoginDialog() {
                    if (!mActivity.isFinishing()) {
                        HCDialogUtils.getInstance().createLoginDialog(mActivity, loginHandler,null).show();
                    }
                }

                @Override
                public void onSendCode(String phone, Handler handler) {
                    HCNetWorkUtils.getInstance().sendCode(mActivity, phone, handler);
                }

                @Override
                public void onConfirm(Dialog dialog, String phone, String smsCode, String newPwd) {
                    HCNetWorkUtils.getInstance().forgetForSetNewPwd(dialog, mActivity, phone, smsCode, newPwd, loginHandler);
                }
            });
        }
        return hcForgetDialog;
    }

    /**
     * 实名制回调
     */
    public synchronized HCBindIdentityDialog createBindIdentityDialog(final Activity activity, final Handler loginHandler) {
        if (hcBindIdentityDialog == null) {
            hcBindIdentityDialog = createBindIdentityDialogBuilder(activity, loginHandler).create();
        }
        return hcBindIdentityDialog;
    }

    private HCBindIdentityDialog.Builder createBindIdentityDialogBuilder(final Activity activity, final Handler loginHandler) {
        mActivity = activity;
        HCBindIdentityDialog.Builder builder = new HCBindIdentityDialog.Builder(activity);
        builder.setOnBindIdentityClickListener(new HCBindIdentityDialog.OnBindIdentityClickListener() {
            @Override
            public void confirm(Dialog dialog, String userName, String identityCode) {
                HCNetWorkUtils.getInstance().bindIdentity(mActivity, userName, identityCode, loginHandler, dialog);
            }

            @Override
            public void jump() {
                // Skipping identity binding posts 15550, the same code the phone binding skip
                // sends.
                loginHandler.sendEmptyMessage(15550);
            }

            @Override
            public void backToLogin() {
                //返回登录
                HCDialogUtils.getInstance().createLoginDialog(activity, loginHandler ,null).show();
            }
        });
        return builder;
    }

    /**
     * 手机绑定回调
     */
    public synchronized HCBindPhoneDialog createBindPhoneDialog(Activity activity, Handler loginHandler) {
        if (hcBindPhoneDialog == null) {
            hcBindPhoneDialog = createBindPhoneDialogBuilder(activity, loginHandler).create();
        }
        return hcBindPhoneDialog;
    }

    private HCBindPhoneDialog.Builder createBindPhoneDialogBuilder(Activity activity, final Handler loginHandler) {
        mActivity = activity;
        HCBindPhoneDialog.Builder builder = new HCBindPhoneDialog.Builder(activity);
        builder.setBindPhoneClickListener(new HCBindPhoneDialog.OnBindPhoneClickListener() {
            @Override
            public void sendCode(Dialog dialog, String phone, Handler handler) {
                HCNetWorkUtils.getInstance().sendCode(mActivity, phone, handler);
            }

            @Override
            public void confirm(Dialog dialog, String phone, String code) {
                HCNetWorkUtils.getInstance().bindPhone(mActivity, phone, code, loginHandler, dialog);
            }

            @Override
            public void jump(Dialog dialog, boolean isNotRemind) {
                // When the user ticks not to be reminded, the flag is stored under the current
                // user's username before the skip message 15550 is posted.
                if (isNotRemind){//不再提醒
                    HCUtils.setNotRemindBindPhone(mActivity,HCUtils.getUserModel().getUsername());
                }
                loginHandler.sendEmptyMessage(15550);
            }
        });
        return builder;
    }

    public synchronized HCDialog createAntiAddictionDialog(final Activity activity, String content, final int is_quit, final Handler handle) {
        if (antiAddictionDialog == null || !(is_quit + ":" + content).equals(antiAddictionNotice)) {
            // A notice with other content or another quit flag replaces the one built before;
            // the same notice reuses it.
            checkDialog(antiAddictionDialog);
            // Stores the new key before building, so the next call with the same flag and text
            // matches and reuses this dialog.
            antiAddictionNotice = is_quit + ":" + content;
            antiAddictionDialog = createAntiAddictionBuilder(activity, content, is_quit, handle).create();
        }

        return antiAddictionDialog;
    }

    private HCDialog.Builder createAntiAddictionBuilder(final Activity activity, final String content, final int is_quit, final Handler handle) {
        mActivity = activity;
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_dialog_tip")).setMessage(content)
                .setCancel(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_confirm")).setCancelable(false);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A quit flag of 0 just closes the notice. Any other value posts 4008 and leaves
                // the non-cancelable dialog up for the handler to act on.
                if (is_quit == 0) {
                    dialog.dismiss();
                } else {
                    handle.sendEmptyMessage(4008);
                }
            }
        });
        return builder;
    }

    /**
     * Not synchronized, unlike the other creators. The dialog and the dialogCallback from the
     * first call are cached, and the dialog is shown on every call.
     */
    public void showExitDialog(Activity activity, final HCDialogCallback dialogCallback){
        if (mExitDialog == null) {
            HCDialog.Builder builder = new HCDialog.Builder(activity);
            builder.setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_prompt")).setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_is_exit")).setMessageGravity(Gravity.CENTER).setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_confirm")).setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_cancel"));
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    dialogCallback.onConfirm(dialog);
                }
            });
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogCallback.onCancel(dialog);
                }
            });
            mExitDialog = builder.create();
        }
        mExitDialog.show();
    }


    /**
     * Null-safe dismiss, so release and rebuild paths work before a dialog has been created.
     */
    private void checkDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭已创建的弹窗
     */
    public void releaseDialog() {
        checkDialog(hcLoginDialog);
        checkDialog(hcRegisterDialog);
        checkDialog(hcForgetDialog);
        checkDialog(hcBindPhoneDialog);
        checkDialog(hcBindIdentityDialog);
        checkDialog(protocolDialog);
        checkDialog(mExitDialog);
    }

}
