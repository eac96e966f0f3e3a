/*
 * Builds a non-cancelable identity-binding dialog, finding its layout, views and strings by name
 * through SOCommonUtil. The nested Builder inflates the layout, fills in the title and the
 * user-service area, and, only when a listener has been set, connects the back, skip and confirm
 * controls to that listener. The dialog class itself only adjusts how the window is shown. Every
 * decision about the entered name and ID card is left to OnBindIdentityClickListener.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.u.UserServiceUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;

/** 实名自定义 dialog */
public class HCBindIdentityDialog extends Dialog {

    public HCBindIdentityDialog(Context context) {
        super(context);
    }

    public HCBindIdentityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HCBindIdentityDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Hides the system UI before the window appears, then clears FLAG_NOT_FOCUSABLE once it is
     * shown, so the window can take focus and its text fields can receive input. Any exception
     * from these steps is printed and swallowed, so a failed show gives the caller no error.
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
     * Collects the listener and builds dialogs. The title is always the hc_title_bind_identity
     * string read in the constructor, because no setter replaces it.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private OnBindIdentityClickListener mOnBindIdentityClickListener;

        /**
         * Each create call overwrites these, so they refer to the views of the most recently built
         * dialog.
         */
        private RelativeLayout hc_bind_identify_layout_service;
        private TextView hc_bind_identify_tv_service;

        public Builder(Context context) {
            this.mContext = context;
            //设置pop标题
            this.mTitle = SOCommonUtil.S(mContext, "hc_title_bind_identity");
        }

        public Builder setOnBindIdentityClickListener(OnBindIdentityClickListener listener) {
            this.mOnBindIdentityClickListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call. Without a listener, the confirm, back and skip
         * controls get no click handlers, though the layout is still shown.
         */
        public HCBindIdentityDialog create() {
            //获取组件
            HCBindIdentityDialog dialog = new HCBindIdentityDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
            View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_bind_identity"), null);

            // An empty or missing title string leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_title_name"));
                title.setText(mTitle);
            }

            hc_bind_identify_layout_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_root"));
            hc_bind_identify_tv_service = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_service_tv"));
            UserServiceUtils.setUserService(mContext,hc_bind_identify_layout_service,hc_bind_identify_tv_service);

            if (mOnBindIdentityClickListener != null) {
                TextView confirm = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_bind_identity_confirm"));
                final EditText etName = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_bind_identity_name"));
                final EditText etIDCard = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_bind_identity_card"));
                ImageView jump_iv = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_user_identity_jump"));
                ImageButton ib_login_back = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_ib_login_back_img_back"));

                //显示返回按钮
                ib_login_back.setVisibility(View.VISIBLE);
                // Going back only notifies the listener. The dialog is not dismissed here, so the
                // listener must close it if that is wanted.
                ib_login_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnBindIdentityClickListener.backToLogin();
                    }
                });
                        
                // A force-identity value of exactly "1" removes the skip icon, leaving only
                // confirm and back. Any other value, including null, shows it.
                if ("1".equals(HCUtils.getForceIdentity())) {
                    jump_iv.setVisibility(View.GONE);
                } else {
                    jump_iv.setVisibility(View.VISIBLE);
                    jump_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the listener runs, so jump is called
                            // with the dialog already closing.
                            dialog.dismiss();
                            mOnBindIdentityClickListener.jump();
                        }
                    });
                }



                // 防止频繁点击
                PreventDoubleClick.setOnClickListener(confirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and ID card are trimmed but not checked, so empty strings reach the
                        // listener. The listener also receives the dialog and decides whether to
                        // dismiss it.
                        mOnBindIdentityClickListener.confirm(dialog, etName.getText().toString().trim(), etIDCard.getText().toString().trim());
                    }
                });

            }

            // The back key cannot close the dialog. It ends only through the skip path or a
            // dismiss made by the listener.
            dialog.setCancelable(false);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(view);
            //隐藏状态栏
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }
    }


    /**
     * Receives every user action from the identity dialog. Only confirm is handed the dialog
     * instance.
     */
    public interface OnBindIdentityClickListener {
        /**
         * 确认事件
         */
        void confirm(Dialog dialog, String name, String idCard);

        /**
         * 跳过事件
         */
        void jump();

        /**
         * 返回登陆页
         */
        void backToLogin();
    }
}
