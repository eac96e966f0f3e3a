/*
 * Forgotten password dialog that checks its three fields locally and leaves the requests to the
 * listener. Sending a code hands the listener a main-thread handler; the listener posts 15509 when
 * the code went out, which starts the countdown on the send button through HCTimer. Confirm is
 * guarded against double taps and passes the dialog so the listener can close it, while the back
 * link dismisses it and asks the listener for the login dialog. Dismissing stops the countdown and
 * clears queued messages.
 */
package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCTimer;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

/** Forgotten password dialog: phone number, SMS code and the new password. */
public class HCForgetDialog extends Dialog {

    /**
     * Countdown on the send button; it is assigned in the constructor after the handler below
     * already exists, so the handler checks it for null.
     */
    private HCTimer timer;

    /** 15509 (code sent) starts the countdown; 15510 (failed) leaves the button ready. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so a listener may post from another thread
            // and the timer still starts on the UI thread.
            if (msg.what == 15509 && timer != null) {
                timer.start();
            }
        }
    };

    /**
     * activity supplies the theme, the layout and the localized hint strings; listener must be
     * non-null, since every button calls it without a check.
     */
    public HCForgetDialog(Activity activity, final onForgetPwdDialogListener listener) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "HcUserDialog"));
        // Inflated into a throwaway parent so the root keeps the width its layout gives it.
        View view = LayoutInflater.from(activity).inflate(SOCommonUtil.getRes4Lay(activity, "hc_dialog_forget"), new FrameLayout(activity), false);

        final EditText etPhone = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_et_forget_phone"));
        final EditText etCode = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_et_forget_code"));
        final EditText etPassword = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_et_forget_password"));
        TextView tvSendCode = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_tv_forget_sendcode"));
        TextView tvConfirm = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_tv_forget_confirm"));
        TextView tvBack = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_tv_forget_back"));

        timer = new HCTimer(tvSendCode);

        // Only an empty phone stops the request, and a toast with the phone hint is shown instead.
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_hint_phone"));
                } else {
                    listener.onSendCode(phone, handler);
                }
            }
        });

        PreventDoubleClick.setOnClickListener(tvConfirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                // The fields are checked in the order phone, code, password, all trimmed first,
                // and only the first empty one gets a toast.
                if (TextUtils.isEmpty(phone)) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_hint_phone"));
                } else if (TextUtils.isEmpty(code)) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_hint_code"));
                } else if (TextUtils.isEmpty(pwd)) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_hint_password"));
                } else {
                    // The request closes this dialog when the password is changed.
                    listener.onConfirm(HCForgetDialog.this, phone, code, pwd);
                }
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onLoginDialog();
            }
        });

        // Stops the countdown and drops pending messages once the dialog is gone.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.stop();
                handler.removeCallbacksAndMessages(null);
            }
        });
        // The back key cannot dismiss it; it closes only through the back link or the listener.
        setCancelable(false);
        // Passes the inflated root's own layout params so that the width and height from the
        // layout file are kept.
        setContentView(view, view.getLayoutParams());
    }

    /**
     * Hides the system bars first; FLAG_NOT_FOCUSABLE is cleared after showing so the fields can
     * take the keyboard. Exceptions are printed and swallowed.
     */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller, which performs the SMS and password requests; the dialog only
     * validates input and forwards it.
     */
    public interface onForgetPwdDialogListener {
        /** 返回登录 */
        void onLoginDialog();

        /** 发送验证码; the handler gets 15509 when sent, 15510 when it failed */
        void onSendCode(String phone, Handler handler);

        /** 确认修改密码 */
        void onConfirm(Dialog dialog, String phone, String smsCode, String newPwd);
    }
}
