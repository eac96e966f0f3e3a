package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;

/** Shows the user agreement text (HTML or plain text) fetched from the server. */
public class HCProtocolDialog extends Dialog {

    public HCProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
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

    public static class DiaLogBuilder {
        private Activity mActivity;
        private String mMessage;
        private boolean mCancelable = true;

        public DiaLogBuilder(Activity activity) {
            this.mActivity = activity;
        }

        public DiaLogBuilder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public DiaLogBuilder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public HCProtocolDialog create() {
            final HCProtocolDialog dialog = new HCProtocolDialog(mActivity, SOCommonUtil.getRes4Sty(mActivity, "HcUserDialog"));
            // Inflated into a throwaway parent so the root keeps the width its layout gives it.
            View view = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity, "hc_dialog_protocol"), new FrameLayout(mActivity), false);
            WebView content = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "hc_wv_protocol_content"));
            TextView confirm = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "hc_tv_protocol_confirm"));

            // The server answers a whole page or plain text; the web view shows either.
            content.loadDataWithBaseURL(null, mMessage == null ? "" : mMessage, "text/html", "utf-8", null);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(mCancelable);
            dialog.setContentView(view, view.getLayoutParams());
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            return dialog;
        }
    }
}
