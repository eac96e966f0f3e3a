/*
 * Builds a registration dialog with two forms that share one password field: account name and
 * password, or phone, SMS code and password. Builder.create inflates the layout and keeps the
 * switchable views in fields, so setRegisterType can later flip the form through applyType. It
 * also wires each button to an OnRegisterDialogClickListener once the inputs are checked as
 * non-blank. Sending a code hands the listener a main-looper Handler, and a 15509 message on it
 * starts the HCTimer countdown on the send button. Dismissing the dialog stops that timer and
 * clears the handler, and the agreement checkbox reads and writes a separate HCUtils flag for each
 * form.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCTimer;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

/** Registration dialog, by account name or by phone number with an SMS code. */
public class HCRegisterDialog extends Dialog {

    /** Register types passed to Builder.setRegisterType. */
    public static final String TYPE_ACCOUNT = "Register_account";
    /**
     * Compared with equals, so any string with this exact text selects the phone form, not only
     * this constant.
     */
    public static final String TYPE_PHONE = "Register_phone";

    public HCRegisterDialog(Context context, int themeResId) {
        super(context, themeResId);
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
            // Cleared only after super.show() returns; if showing throws, the flag is left as it
            // was and the exception is just printed.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the register dialog. Each type has its own agreement state: ticking the box sets
     * HCUtils' account or phone protocol flag, whichever type is shown.
     */
    public static class Builder {
        private Context mContext;
        /**
         * The account form is used unless setRegisterType picks the phone form before or after
         * create().
         */
        private String mType = TYPE_ACCOUNT;
        private OnRegisterDialogClickListener mListener;

        /**
         * Set in create() and null before it, which handleMessage checks before starting the
         * countdown.
         */
        private HCTimer timer;
        /**
         * These views are found by create() and read by applyType; mTvTitle being non-null is what
         * tells applyType that create() has run.
         */
        private TextView mTvTitle;
        private EditText mEtAccount;
        private EditText mEtPhone;
        private View mCodeRow;
        private CheckBox mCbProtocol;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Any type other than TYPE_PHONE shows the account form. isReuse is true once the dialog
         * exists, and then the shown form switches at once.
         */
        public Builder setRegisterType(String type, boolean isReuse) {
            // Maps every input, null included, onto one of the two constants, so isPhone and
            // applyType only ever see those values.
            this.mType = TYPE_PHONE.equals(type) ? TYPE_PHONE : TYPE_ACCOUNT;
            // Before create() applyType would return at once anyway, and create() calls it itself,
            // so isReuse only changes anything for a dialog already built.
            if (isReuse) {
                applyType();
            }
            return this;
        }

        public Builder setOnRegisterDialogClickListener(OnRegisterDialogClickListener listener) {
            this.mListener = listener;
            return this;
        }

        private boolean isPhone() {
            return TYPE_PHONE.equals(mType);
        }

        /**
         * Shows the fields of the current type and hides the other's: the phone type hides the
         * account field and shows the phone field and the code row, the account type does the
         * reverse.
         */
        private void applyType() {
            // Returns until create() has looked up the views; create() then calls this again
            // itself so the first form matches mType.
            if (mTvTitle == null) {
                return;
            }
            boolean phone = isPhone();
            mTvTitle.setText(SOCommonUtil.S(mContext, phone ? "hc_register_title_phone" : "hc_register_title_account"));
            mEtAccount.setVisibility(phone ? View.GONE : View.VISIBLE);
            mEtPhone.setVisibility(phone ? View.VISIBLE : View.GONE);
            mCodeRow.setVisibility(phone ? View.VISIBLE : View.GONE);
            // setChecked fires the checkbox listener when the state changes, and since mType is
            // already updated, the listener writes the value back to the same flag it was just
            // read from.
            mCbProtocol.setChecked(phone ? HCUtils.getIsPhoneProtocol() : HCUtils.getIsAccountProtocol());
        }

        /**
         * Each call builds a new dialog and replaces the view fields and the timer, so a later
         * setRegisterType(type, true) acts on the most recently created dialog.
         */
        public HCRegisterDialog create() {
            final HCRegisterDialog dialog = new HCRegisterDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
            // Inflated into a throwaway parent so the root keeps the width its layout gives it.
            View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_register"), new FrameLayout(mContext), false);

            mTvTitle = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_title"));
            mEtAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_account"));
            mEtPhone = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_phone"));
            mCodeRow = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_register_code"));
            mCbProtocol = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_register_protocol"));
            final EditText etCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_code"));
            final EditText etPassword = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_password"));
            TextView tvSendCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_sendcode"));
            TextView tvProtocol = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_protocol"));
            TextView tvConfirm = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_confirm"));
            TextView tvHaveAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_have_account"));

            // The label restored after the countdown is the send-code text from the layout.
            timer = new HCTimer(tvSendCode);

            // Writes the flag of whichever form is shown at the moment of the tick, which keeps
            // the account and phone agreement states apart.
            mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isPhone()) {
                        HCUtils.setIsPhoneProtocol(isChecked);
                    } else {
                        HCUtils.setIsAccountProtocol(isChecked);
                    }
                }
            });

            // With no listener set, none of the four buttons gets a click handler; the checkbox,
            // type switching and dismiss cleanup still work.
            if (mListener != null) {
                tvSendCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the trimmed phone text is used; a blank value toasts the phone hint
                        // and no code is requested.
                        String phone = mEtPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_phone"));
                        } else {
                            // The listener later sends 15509 or 15510 to this handler; only 15509
                            // starts the countdown, so a failed send leaves the button clickable.
                            mListener.sendCode(dialog, phone, handler);
                        }
                    }
                });

                tvProtocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.showProtocol();
                    }
                });

                // The agreement and the password rules are checked by the register request.
                PreventDoubleClick.setOnClickListener(tvConfirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every field is trimmed, so input of only spaces counts as empty. The
                        // checks run in order and only the first missing field is toasted: an
                        // empty phone and code show just the phone hint.
                        String pwd = etPassword.getText().toString().trim();
                        if (isPhone()) {
                            String phone = mEtPhone.getText().toString().trim();
                            String code = etCode.getText().toString().trim();
                            if (TextUtils.isEmpty(phone)) {
                                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_phone"));
                            } else if (TextUtils.isEmpty(code)) {
                                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_code"));
                            } else if (TextUtils.isEmpty(pwd)) {
                                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_password"));
                            } else {
                                // The dialog stays open here; the listener gets it and decides
                                // when to dismiss.
                                mListener.registerPhone(dialog, phone, code, pwd);
                            }
                        } else {
                            String account = mEtAccount.getText().toString().trim();
                            if (TextUtils.isEmpty(account)) {
                                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_username"));
                            } else if (TextUtils.isEmpty(pwd)) {
                                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "hc_hint_password"));
                            } else {
                                mListener.registerAccount(dialog, account, pwd);
                            }
                        }
                    }
                });

                tvHaveAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before haveAccount is called, so the dismiss listener has
                        // already stopped the timer and cleared the handler by then.
                        dialog.dismiss();
                        mListener.haveAccount();
                    }
                });
            }

            // Stops the countdown and drops pending messages, so a late 15509 cannot start the
            // timer after the dialog is gone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    timer.stop();
                    handler.removeCallbacksAndMessages(null);
                }
            });
            // Runs after the views and the checkbox listener are in place, so the first form shown
            // follows the type set before create().
            applyType();
            // Back presses and outside taps don't close this dialog; the have-account button and
            // the listener's own dismiss calls do.
            dialog.setCancelable(false);
            // Passing the inflated root's layout params keeps the size the layout file gives it.
            dialog.setContentView(view, view.getLayoutParams());
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }

        /** 15509 (code sent) starts the countdown; 15510 (failed) leaves the button ready. */
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 15510 and any other what value are ignored; the null check covers a message
                // arriving while timer has not yet been created.
                if (msg.what == 15509 && timer != null) {
                    timer.start();
                }
            }
        };
    }

    /**
     * The register and send-code callbacks receive values that are already trimmed and non-empty,
     * and they get the dialog so they can close it themselves.
     */
    public interface OnRegisterDialogClickListener {
        /** 账号注册 */
        void registerAccount(Dialog dialog, String userName, String pwd);

        /** 手机注册 */
        void registerPhone(Dialog dialog, String phone, String smsCode, String pwd);

        /** 已有账号, 返回登录 */
        void haveAccount();

        /** 发送验证码; the handler gets 15509 when sent, 15510 when it failed */
        void sendCode(Dialog dialog, String phone, Handler handler);

        /** 显示用户协议 */
        void showProtocol();
    }
}
