package com.ixtano.hc.u;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.mediaapi.MediaApiManager;

/**
 * Saves an account and its password as an image in the gallery, so the player keeps them.
 */
public class PicUtils {

    private static PicUtils instance;

    public static PicUtils getInstance() {
        if (instance == null) {
            synchronized (PicUtils.class) {
                if (instance == null) {
                    instance = new PicUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The name does not start with the app id, so the gallery scan for guest accounts skips it.
     */
    public void screenCapture(Activity activity, String account, String password) {
        float density = activity.getResources().getDisplayMetrics().density;
        int width = (int) (320 * density);
        int height = (int) (160 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(18 * density);
        String[] lines = {SOCommonUtil.S(activity, "app_name") + " game account",
                "Account: " + account, "Password: " + password};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 20 * density, (44 + 40 * i) * density, paint);
        }
        MediaApiManager.getInstance().saveImage(activity, bitmap,
                "account_" + account + "_" + System.currentTimeMillis() + ".png");
    }
}
