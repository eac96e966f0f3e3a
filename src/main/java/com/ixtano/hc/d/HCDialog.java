/*
 * Provides a general message dialog with up to two buttons. Its title, message, button texts,
 * highlighted button, message gravity and cancelability are set on a Builder and applied once in
 * create. create inflates the layout, keeps references to the title, message and button views on
 * the new HCDialog, and hides any button whose text is null or empty. The instance setters change
 * those kept views after creation. show keeps the window non-focusable while it appears.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Button clicks are passed to DialogInterface listeners together with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing in this class dismisses the dialog on a click.
 */
public class HCDialog extends Dialog {
    /**
     * These views belong to this dialog, so the setters below change only it. Title and message
     * are kept only when the dialog was built with non-empty text; otherwise their setters do
     * nothing.
     */
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mConfirmView;
    private Button mCancelView;

    /**
     * Values for Builder.setButtonState that choose which button gets white text on the red
     * background. Any other value highlights neither button.
     */
    public final static int BTN_STATE_CONFIRM = 1;
    public final static int BTN_STATE_CANCEL = 2;

    public HCDialog(Context context) {
        super(context);
    }

    public HCDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HCDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setTitle(String title){
        if(mTitleView != null){
            mTitleView.setText(title);
        }
    }

    public void setMessage(String message){
        if(mMessageView != null){
            mMessageView.setText(message);
        }
    }

    /**
     * Button views are always kept, so this still sets the text when the cancel button was hidden
     * for empty text, but the button stays GONE.
     */
    public void setCancel(String cancel){
        if(mCancelView != null){
            mCancelView.setText(cancel);
        }
    }

    /**
     * Works the same way as setCancel: a hidden confirm button gets the new text but remains GONE.
     */
    public void setConfirm(String confirm){
        if(mConfirmView != null){
            mConfirmView.setText(confirm);
        }
    }

    /**
     * FLAG_NOT_FOCUSABLE is set before showing and never cleared here, so this window does not
     * take input focus. Exceptions are printed and swallowed.
     */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;           /* 标题 */
        private String mMessage;         /* 内容 */
        private String mConfirm;         /* 确定按钮 */
        private String mCancel;          /* 取消按钮 */
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        /**
         * By default the cancel button is the highlighted one.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        /**
         * Passed to setCancelable in create. True lets the back key cancel the dialog.
         */
        private boolean mCancelable = true;
        /**
         * Applied to the message view only when a non-empty message is set.
         */
        private int mMessageGravity = Gravity.CENTER_VERTICAL;

        /**
         * The title starts as the hc_dialog_tip string. Calling setTitle(null) or setTitle("") is
         * needed to leave the layout's own title untouched.
         */
        public Builder(Context context) {
            this.mContext = context;
            //设置pop标题
            this.mTitle = SOCommonUtil.S(context,"hc_dialog_tip");
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setButtonState(int btnState) {
            this.mBtnState = btnState;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.mMessageGravity = gravity;
            return this;
        }

        /**
         * Each call builds a fresh HCDialog from the current builder values. The click handlers
         * read the listener fields of this builder when clicked, so a later setPositiveButton or
         * setNegativeButton changes what a built dialog's buttons call.
         */
        public HCDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HCDialog hcDialog = new HCDialog(mContext, SOCommonUtil.getRes4Sty(mContext,"HcDialog"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext,"hc_layout_dialog"), null);
            RelativeLayout rootLayout = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_layout_dialog_root"));
            // When HCUtils.isARLang reports true, the root keeps a left-to-right layout instead of
            // following the locale's direction.
            if (HCUtils.isARLang(mContext) && null != rootLayout) {
                rootLayout.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
            }
            // With a null or empty title the title view is not kept, so the dialog's setTitle
            // later does nothing.
            if(null != mTitle && !"".equals(mTitle)){
                hcDialog.mTitleView = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_dialog_title"));
                hcDialog.mTitleView.setText(mTitle);
            }
            if(null != mMessage && !"".equals(mMessage)){
                hcDialog.mMessageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_dialog_content"));
                hcDialog.mMessageView.setText(mMessage);
                hcDialog.mMessageView.setGravity(mMessageGravity);
            }
            // Example: mConfirm "OK" with mCancel null gives a single visible confirm button; both
            // null leave no visible button at all.
            hcDialog.mConfirmView = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_btn_dialog_confirm"));
            if(null != mConfirm && !"".equals(mConfirm)){
                hcDialog.mConfirmView.setText(mConfirm);
            }else{
                hcDialog.mConfirmView.setVisibility(View.GONE);
            }
            hcDialog.mCancelView = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_btn_dialog_cancel"));
            if(null != mCancel && !"".equals(mCancel)){
                hcDialog.mCancelView.setText(mCancel);
            }else{
                hcDialog.mCancelView.setVisibility(View.GONE);
            }

            // Only the button chosen by mBtnState is restyled. With the default BTN_STATE_CANCEL,
            // the cancel button gets white text on hc_bg_tv_red. From Lollipop up, the drawable is
            // passed through HCUtils.setRippleDrawable first.
            int drawableId = SOCommonUtil.getRes4Dra(mContext,"hc_bg_tv_red");
            if (mBtnState == BTN_STATE_CONFIRM) {
                hcDialog.mConfirmView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hcDialog.mConfirmView.setBackground(HCUtils.setRippleDrawable(mContext, drawableId));
                } else {
                    hcDialog.mConfirmView.setBackgroundResource(drawableId);
                }
            } else if (mBtnState == BTN_STATE_CANCEL) {
                hcDialog.mCancelView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hcDialog.mCancelView.setBackground(HCUtils.setRippleDrawable(mContext, drawableId));
                } else {
                    hcDialog.mCancelView.setBackgroundResource(drawableId);
                }
            }

            // Looks the confirm button up again by id. A listener is attached even when that
            // button is GONE, in which case it cannot be tapped.
            if (mPositiveButtonClickListener != null) {
                Button confirm = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_btn_dialog_confirm"));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(hcDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (mNegativeButtonClickListener != null) {
                Button cancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_btn_dialog_cancel"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(hcDialog,DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // Cancelability comes from the builder and defaults to true.
            hcDialog.setCancelable(mCancelable);
            hcDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hcDialog.setContentView(layout);
            SystemUiUtils.getInstance().hideSystemUi(hcDialog);
            return hcDialog;
        }
    }
}
