/*
 * Builds a non-cancelable phone-binding dialog with a phone field, a code field, a send-code
 * control with a countdown, a skip control and a remind checkbox. Builder.create inflates the
 * layout and, when a listener is set, routes send-code, confirm and skip taps to
 * OnBindPhoneClickListener. Sending a code hands the listener a Handler owned by the builder. A
 * message on that handler with what 15509 starts the HCTimer bound to the send-code view.
 * Dismissing the dialog stops that timer and drops any pending messages on the handler.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCTimer;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.u.UserServiceUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

/** 绑定手机自定义 dialog */
public class HCBindPhoneDialog extends Dialog {

    public HCBindPhoneDialog(Context context) {
        super(context);
    }

    public HCBindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HCBindPhoneDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * System UI is hidden first, then FLAG_NOT_FOCUSABLE is cleared once the dialog is shown, so
     * the phone and code fields can be edited. Exceptions are only printed.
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
     * A builder's timer, send-code view, phone field and handler are fields shared by every dialog
     * it creates. Each create call replaces all of them except the handler, so callbacks act on
     * the views of the latest dialog.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private OnBindPhoneClickListener mBindPhoneClickListener;

        // 发送验证码的 计时器
        private HCTimer timer;
        private TextView mTvSendCode;
        private RelativeLayout hc_bind_phone_layout_service;
        private TextView hc_bind_phone_tv_service;

        public Builder(Context context) {
            this.mContext = context;
            //设置pop标题
            this.mTitle = SOCommonUtil.S(mContext, "hc_title_bind_phone");
        }

        public Builder setBindPhoneClickListener(OnBindPhoneClickListener listener) {
            this.mBindPhoneClickListener = listener;
            return this;
        }

        /**
         * Kept as a field rather than a local. The send-code and confirm listeners read it through
         * the builder each time they run.
         */
        private EditText etPhone;

        /**
         * Each call makes a new dialog and a new HCTimer. The remind label and the timer are set
         * up even without a listener, but send-code, confirm and skip get handlers only when one
         * is set.
         */
        public HCBindPhoneDialog create() {
            //获取组件
            HCBindPhoneDialog dialog = new HCBindPhoneDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
            View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_bind_phone"), null);

            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_title_name"));
                title.setText(mTitle);
            }

            CheckBox cbRemind = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_bind_phone_remind"));
            TextView tvRemind = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_bind_phone_remind"));

            hc_bind_phone_layout_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_root"));
            hc_bind_phone_tv_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_tv"));
            UserServiceUtils.setUserService(mContext,hc_bind_phone_layout_service,hc_bind_phone_tv_service);

            // Tapping the label flips the checkbox, so the label and the box act as one control.
            tvRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "onClick: "+cbRemind.isChecked() );
                    cbRemind.setChecked(!cbRemind.isChecked());
                }
            });

            mTvSendCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_bind_sendcode"));
            // The timer is tied to the send-code view. It is started only by the handler below and
            // stopped on dismiss.
            timer = new HCTimer(mTvSendCode);

            if (mBindPhoneClickListener != null) {
                etPhone = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_bind_phone"));
                mTvSendCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This check uses the untrimmed text, so a phone made only of spaces
                        // passes and is handed to sendCode untrimmed.
                        if(TextUtils.isEmpty(etPhone.getText().toString())){
                            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_hint_phone")));
                        }else {
                            // The listener receives the builder's handler. The countdown starts
                            // only when a message with what 15509 is delivered to that handler.
                            mBindPhoneClickListener.sendCode(dialog, etPhone.getText().toString(), handler);
                        }
                    }
                });

                TextView confirm = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_bind_phone_confirm"));
                final EditText etCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_bind_code"));

                TextView jump = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_bind_phone_jump"));
                PreventDoubleClick.setOnClickListener(confirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These checks use the trimmed text, so input made only of spaces counts
                        // as empty.
                        if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
                            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_hint_phone")));
                        }else if(TextUtils.isEmpty(etCode.getText().toString().trim())){
                            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "hc_hint_code")));
                        }else {
                            // The dialog stays open. The listener gets it along with the trimmed
                            // phone and code and decides when to dismiss it.
                            mBindPhoneClickListener.confirm(dialog, etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                        }
                    }
                });

                // 跳过事件
                PreventDoubleClick.setOnClickListener(jump, new PreventDoubleClick.OnPreventDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing fires the dismiss listener set below, which stops the timer
                        // and clears the handler. The listener is then told whether the remind box
                        // was ticked.
                        dialog.dismiss();
                        mBindPhoneClickListener.jump(dialog, cbRemind.isChecked());
                    }
                });

                RelativeLayout hc_layout_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_root"));
                TextView hc_tv_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_tv"));
                UserServiceUtils.setUserService(mContext,hc_layout_service,hc_tv_service);

            }
            // Runs on every dismissal, including the skip path, so a running countdown does not
            // outlive the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer!=null) {
                        timer.stop();
                    }
                    if (handler != null) {
                        // 防止内存泄漏，取消消息
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            });
            // The back key cannot close the dialog. Only skip, or a dismiss made by the listener,
            // ends it.
            dialog.setCancelable(false);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(view);
            //隐藏状态栏
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }

        /**
         * Built when the builder is constructed, so the no-argument Handler binds to that thread's
         * Looper. The builder must be constructed on a thread that has a Looper, or the Handler
         * constructor throws.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int code = msg.what;
                // Only what == 15509 starts the countdown; every other message is ignored.
                if (code == 15509) {
                    timer.start();
                }
            }
        };
    }

    /**
     * Callbacks for the phone dialog. Only sendCode receives the handler that drives the
     * countdown.
     */
    public interface OnBindPhoneClickListener{
        /**
         * 确认事件
         */
        void confirm(Dialog dialog, String phone, String code) ;

        /**
         * 获取验证码事件
         */
        void sendCode(Dialog dialog, String phone, Handler handler);


        /**
         * 跳过事件
         */
        void jump(Dialog dialog, boolean remind) ;

    }
}
