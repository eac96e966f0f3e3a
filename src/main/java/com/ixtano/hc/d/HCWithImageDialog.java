/*
 * Builds a dialog with a Glide-loaded image over a confirm and a cancel button. The Builder
 * collects optional button texts, listeners and cancelability, and create(QuitModel) applies them
 * to a freshly inflated layout. The image is loaded only when the model has a non-empty image
 * address, and it is made clickable only when the model has a non-empty url, which it opens with
 * an ACTION_VIEW intent. Each button just forwards to its listener with the dialog and its button
 * constant, so closing is left to those listeners. show hides the system bars before showing.
 */
package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;

/** Exit dialog showing the configured quit image above its two buttons; the image opens its link. */
public class HCWithImageDialog extends Dialog {

    public HCWithImageDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /** Hides the system bars first. Exceptions are printed and swallowed. */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Activity mActivity;
        /**
         * A null text, the default, keeps the button label from the layout.
         */
        private String mConfirm;
        private String mCancel;
        /**
         * Defaults to true, so back presses and outside taps close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * The buttons call their listeners with the dialog and BUTTON_POSITIVE / BUTTON_NEGATIVE;
         * the listeners close the dialog themselves.
         */
        public HCWithImageDialog create(final QuitModel model) {
            final HCWithImageDialog dialog = new HCWithImageDialog(mActivity, SOCommonUtil.getRes4Sty(mActivity, "HcDialog"));
            // Inflated into a throwaway parent so the root keeps the width its layout gives it.
            View view = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity, "hc_dialog_with_image"), new FrameLayout(mActivity), false);
            ImageView image = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "hc_iv_with_image"));
            TextView confirm = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "hc_tv_with_image_confirm"));
            TextView cancel = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "hc_tv_with_image_cancel"));

            // A null model or an empty image address leaves the ImageView as the layout defines
            // it.
            if (model != null && !TextUtils.isEmpty(model.getImage())) {
                Glide.with(mActivity).load(model.getImage()).into(image);
            }
            if (model != null && !TextUtils.isEmpty(model.getUrl())) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url is read from the model at click time, not at create time, so a
                        // change to the model after create() is what gets opened.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
                    }
                });
            }
            // Only a null text keeps the layout's label; an empty string still replaces it and
            // leaves the button blank.
            if (mConfirm != null) {
                confirm.setText(mConfirm);
            }
            if (mCancel != null) {
                cancel.setText(mCancel);
            }
            // With no positive listener the button does nothing, not even close the dialog; the
            // cancel button below behaves the same way.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setCancelable(mCancelable);
            dialog.setContentView(view, view.getLayoutParams());
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }
    }
}
