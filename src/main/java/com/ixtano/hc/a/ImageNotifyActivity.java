/*
 * Shows one image announcement, sized from its dp width and height, with the picture loaded by
 * Glide; when a url is given, a tap opens it through an ACTION_VIEW intent. Closing by the button
 * or the back key works only when can_close is "1" and sets RESULT_OK before finishing. A missing
 * model finishes at once without setting a result.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * Image announcement from the "announcement_model" extra. The image (width and height in dp when
 * given, shrunk to fit the screen) opens the announcement's url; it closes only when can_close is
 * "1", and finishing hands control back to BSDK.onActivityResult.
 */
public class ImageNotifyActivity extends Activity {

    /**
     * True only when can_close is exactly "1"; any other value, null included, keeps the close
     * button hidden and the back key inert.
     */
    private boolean mCanClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUiUtils.getInstance().hideSystemUi(this);
        setContentView(SOCommonUtil.getRes4Lay(this, "hc_activity_image_notify"));

        final AnnouncementModel model = (AnnouncementModel) getIntent().getSerializableExtra("announcement_model");
        if (model == null) {
            finish();
            return;
        }
        mCanClose = "1".equals(model.getCan_close());
        ImageView image = findViewById(SOCommonUtil.getRes4Id(this, "hc_iv_notify_image"));
        View close = findViewById(SOCommonUtil.getRes4Id(this, "hc_tv_notify_close"));

        int width = SODensityUtil.dip2px(this, parse(String.valueOf(model.getWidth())));
        int height = SODensityUtil.dip2px(this, parse(String.valueOf(model.getHeight())));
        // Example: 400x600 dp at density 2 is 800x1200 px; on a 720x1920 px screen the scale is
        // min(1, 0.9*720/800 = 0.81, 0.9*1920/1200 = 1.44) = 0.81, giving 648x972 px. The cap at 1
        // keeps an image from growing past its given size, and a zero size leaves the layout's own
        // size.
        if (width > 0 && height > 0) {
            float scale = Math.min(1f, Math.min(0.9f * SODensityUtil.getScreenWidth(this) / width,
                    0.9f * SODensityUtil.getScreenHeight(this) / height));
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
            image.setLayoutParams(lp);
        }
        if (!TextUtils.isEmpty(model.getImage())) {
            Glide.with(this).load(model.getImage()).into(image);
        }
        if (!TextUtils.isEmpty(model.getUrl())) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
                }
            });
        }
        close.setVisibility(mCanClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Reads a number and drops any fraction; text that does not parse gives 0, which skips the
     * resize.
     */
    private static int parse(String value) {
        try {
            return (int) Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private void close() {
        // RESULT_OK goes to whoever started this activity for a result.
        setResult(RESULT_OK);
        finish();
    }

    /** The back key closes it only when the announcement may be closed. */
    @Override
    public void onBackPressed() {
        if (mCanClose) {
            close();
        }
    }
}
