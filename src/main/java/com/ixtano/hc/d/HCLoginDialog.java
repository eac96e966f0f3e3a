package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;

import java.util.ArrayList;
import java.util.List;

/** Account login dialog: account and password, the saved accounts, links to register and forget. */
public class HCLoginDialog extends Dialog {

    public HCLoginDialog(Context context, int themeResId) {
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
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login dialog. The fields belong to the Builder, so obtainLastUserInfo refills the
     * dialog that create() built last.
     */
    public static class Builder {
        private Context mContext;
        private OnLoginDialogClickListener mListener;
        private EditText mEtAccount;
        private EditText mEtPassword;
        private CheckBox mCbRemember;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setOnLoginDialogClickListener(OnLoginDialogClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public HCLoginDialog create() {
            final HCLoginDialog dialog = new HCLoginDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
            // Inflated into a throwaway parent so the root keeps the width its layout gives it.
            View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_login"), new FrameLayout(mContext), false);

            mEtAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_login_account"));
            mEtPassword = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_login_password"));
            mCbRemember = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_login_remember"));
            final TextView tvSaved = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_saved"));
            TextView tvLogin = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_confirm"));
            TextView tvQuickRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_quick_register"));
            TextView tvPhoneRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_phone_register"));
            TextView tvForget = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_forget"));

            // The saved accounts open in a drop-down under the account field; picking one fills
            // both fields.
            tvSaved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<String> names = new ArrayList<>();
                    for (UserModel model : HCUtils.getUserModelList()) {
                        names.add(model.getUsername());
                    }
                    if (names.isEmpty()) {
                        return;
                    }
                    final ListPopupWindow popup = new ListPopupWindow(mContext);
                    popup.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
                    popup.setAnchorView(mEtAccount);
                    popup.setModal(true);
                    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                            obtainLastUserInfo(names.get(position));
                            popup.dismiss();
                        }
                    });
                    popup.show();
                }
            });

            if (mListener != null) {
                PreventDoubleClick.setOnClickListener(tvLogin, new PreventDoubleClick.OnPreventDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty fields are checked by the login request itself.
                        mListener.login(dialog, mEtAccount.getText().toString().trim(),
                                mEtPassword.getText().toString().trim(), mCbRemember.isChecked());
                    }
                });
                // The links close this dialog before the listener opens the next one.
                tvQuickRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mListener.oneKeyRegister(dialog, mEtAccount, mEtPassword);
                    }
                });
                tvPhoneRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mListener.register(HCRegisterDialog.TYPE_PHONE);
                    }
                });
                tvForget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mListener.forgetPwd();
                    }
                });
            }

            obtainLastUserInfo(null);
            // The back key cannot close it; it closes when the login succeeds or through a link.
            dialog.setCancelable(false);
            dialog.setContentView(view, view.getLayoutParams());
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }

        /**
         * Fills the fields with the saved account of that name, or with the most recent saved
         * account when userName is null. A name with no saved account fills only the account
         * field. Does nothing before create().
         */
        public void obtainLastUserInfo(String userName) {
            if (mEtAccount == null) {
                return;
            }
            List<UserModel> list = HCUtils.getUserModelList();
            UserModel found = null;
            for (UserModel model : list) {
                if (userName == null || userName.equals(model.getUsername())) {
                    found = model;
                    break;
                }
            }
            String password = found != null ? found.getPassword() : null;
            mEtAccount.setText(found != null ? found.getUsername() : (userName == null ? "" : userName));
            mEtPassword.setText(password == null ? "" : password);
            // An account saved without its password had "remember password" unticked.
            mCbRemember.setChecked(found == null || !TextUtils.isEmpty(password));
        }
    }

    public interface OnLoginDialogClickListener {
        /** 登录 */
        void login(Dialog dialog, String userName, String pwd, boolean isRememberPassword);

        /** 打开注册页, registerType is HCRegisterDialog.TYPE_ACCOUNT or TYPE_PHONE */
        void register(String registerType);

        /** 忘记密码 */
        void forgetPwd();

        /** 快速注册 */
        void oneKeyRegister(Dialog dialog, EditText userName, EditText pwd);
    }
}
