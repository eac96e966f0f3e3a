/*
 * Makes a four-character captcha image and remembers its text in one shared instance. createBitmap
 * picks the code from CHARS and stores it in mCode. It then draws each character in a random dark
 * colour at a jittered slot and adds three random lines. getCode returns whatever the latest
 * createBitmap call stored, so a check must use the code of the image currently on screen.
 */
package com.ixtano.tsdk.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the 4-character captcha of the forgot-password dialog and keeps the code last drawn, which
 * the dialog compares (case-insensitively) with what the user typed.
 */
public class AuthCodeView {
    /**
     * Has no 0, 1, I, O, i, l or o.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;

    private static AuthCodeView mInstance;
    private final Random mRandom = new Random();
    /**
     * Holds no code until createBitmap first runs.
     */
    private String mCode = "";

    public static AuthCodeView getInstance() {
        if (mInstance == null) {
            synchronized (AuthCodeView.class) {
                if (mInstance == null) {
                    mInstance = new AuthCodeView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Picks a new code and returns it drawn on a light background with a few noise lines.
     */
    public Bitmap createBitmap() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCode = code.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#F2F2F2"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < mCode.length(); i++) {
            paint.setColor(randomColor());
            // Each character gets a quarter of the 200 px width: for i = 2, x is 100 + 12 plus 0
            // to 9, so 112 to 121.
            float x = WIDTH / 4f * i + 12 + mRandom.nextInt(10);
            // Baseline near 49 (0.7 × 70), shifted by -5 to +4.
            float y = HEIGHT * 0.7f + mRandom.nextInt(10) - 5;
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }

    private int randomColor() {
        // Each channel stays below 160, at most (159, 159, 159), which keeps text and lines dark
        // against the #F2F2F2 background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
