/*
 * Shows a floating menu ball over an activity's content area, hides it, and brings it back when
 * the device is shaken. showSDKMenu saves the activity and location, then on the UI thread builds
 * a RelativeLayout container holding a bottom tip bar and a MenuBallImageView. The container is
 * added to android.R.id.content and reused while that root stays the same. hideSDKMenu hides the
 * ball and, when asked, arms the shared SensorEventListener, whose shake callback stops listening
 * and calls showSDKMenu again with the saved activity and location. The ball's callbacks toggle
 * the tip bar, hide the menu, and persist its position through HCUtils; nothing is hidden until
 * showSDKMenu has recorded an activity.
 */
package com.ixtano.tsdk.common.manager;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.MenuLocationModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.callback.OBallMoveCallback;
import com.ixtano.tsdk.common.listener.SensorEventListener;
import com.ixtano.tsdk.common.view.MenuBallImageView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OFloatMenuManager {

    /**
     * Position codes 100 to 105; this class passes the caller's location straight to
     * MenuBallImageView without checking it against these.
     */
    public static final int LEFT_TOP = 100;
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_BOTTOM = 102;
    public static final int RIGHT_TOP = 103;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_BOTTOM = 105;

    private static OFloatMenuManager mInstance;
    private Activity mActivity;
    private ViewGroup mBallIVRoot;
    private RelativeLayout mBallIVRl, mTipLayout;
    private MenuBallImageView mMenuView;

    //消息类型列表
    private static List<String> mCloudMessageTypeList = new ArrayList<>();

    //摇一摇监听，用于重新显示悬浮球
    private SensorEventListener mSensorEventListener;
    /**
     * Last location given to showSDKMenu, reused when a shake brings the ball back.
     */
    private int mLocation;


    public static OFloatMenuManager getInstance() {
        if (mInstance == null) {
            synchronized (OFloatMenuManager.class) {
                if (mInstance == null) {
                    mInstance = new OFloatMenuManager();
                }
            }
        }
        return mInstance;
    }


    public void hideSDKMenu() {
        // Goes through the singleton and always arms the shake listener.
        getInstance().hideSDKMenu(true);
    }

    public void hideSDKMenu(boolean isOpenSensor) {
        try {
            if (mActivity == null) {
                return;
            }
            // Only the hide is posted to the UI thread; the sensor setup below runs at once on the
            // calling thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //未隐藏时执行隐藏
                    if (mMenuView != null && mMenuView.getVisibility() != View.GONE) {
                        mMenuView.setVisibility(View.GONE);
                    }
                }
            });
            if (isOpenSensor) {
                // The shake listener is built once and then only restarted, so the saved mActivity
                // and mLocation it reads are the latest ones.
                if (mSensorEventListener == null) {
                    mSensorEventListener = SensorEventListener.getInstance(mActivity)
                            .setOnShakeListener(new SensorEventListener.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    //摇一摇时显示
                                    mSensorEventListener.stop();
                                    OFloatMenuManager.getInstance().showSDKMenu(mActivity, mLocation);
                                }
                            });
                }
                mSensorEventListener.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HCSDK >>>>", "hideSDKMenu() Exception: " + e.getMessage());
        }
    }

    public void showSDKMenu(final Activity activity, final int location) {
        if (activity == null) {
            return;
        }
        try {
            // Saved for hideSDKMenu and the shake callback, which have no activity argument of
            // their own.
            this.mActivity = activity;
            this.mLocation = location;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //找到activity的根视图
                    if (mBallIVRoot != activity.findViewById(android.R.id.content)) {
                        // The root and the views below are built once per activity and kept. Another
                        // activity takes the container off the old root and builds them anew.
                        if (mBallIVRoot != null) {
                            mBallIVRoot.removeView(mBallIVRl);
                        }
                        mBallIVRoot = activity.findViewById(android.R.id.content);
                        mBallIVRl = null;
                        mTipLayout = null;
                        mMenuView = null;
                    }

                    // Null on first use or after a root change, when the container is built anew.
                    if (mBallIVRl == null) {
                        mBallIVRl = new RelativeLayout(activity);
                    }

                    //添加提示
                    if (mTipLayout == null) {
                        // Tip bar 56 dp high, pinned to the bottom and hidden until the ball calls
                        // showTips.
                        mTipLayout = new RelativeLayout(activity);
                        //创建提示布局
                        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));
                        tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mTipLayout.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "o_bg_shadow_tip_ball")));
                        mTipLayout.setLayoutParams(tipParams);
                        //创建提示布局内容
                        TextView textView = new TextView(activity);
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        textView.setText(SOCommonUtil.getRes4LocaleStr(activity, "o_float_tip_move_ball"));
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(OFloatMenuManager.this.mActivity, 20));
                        textView.setLayoutParams(textParams);
                        mTipLayout.addView(textView);
                        mTipLayout.setVisibility(View.GONE);
                        mBallIVRl.addView(mTipLayout);
                    }
                    if (mMenuView == null) {
                        // The ball gets the root's current width and height along with the
                        // location and the callbacks below.
                        mMenuView = new MenuBallImageView(activity, location, mBallIVRoot.getWidth(), mBallIVRoot.getHeight(), new OBallMoveCallback() {
                            @Override
                            public void showTips() {
                                OFloatMenuManager.this.mTipLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hideTips() {
                                OFloatMenuManager.this.mTipLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void hideMenu() {
                                OFloatMenuManager.getInstance().hideSDKMenu(true);
                            }

                            @Override
                            public void onSaveLocation(int left, int top, int right, int bottom) {
                                // Builds the model from left, top and right and saves it through
                                // HCUtils.
                                MenuLocationModel menuLocationModel = new MenuLocationModel.Builder()
                                        .setLeft(left)
                                        .setTop(top)
                                        .setRight(right)
                                        .build();
                                HCUtils.setSpMenuLocation(menuLocationModel);
                            }
                        });
                        mMenuView.setClickable(true);
                        mBallIVRl.addView(mMenuView);
                        // The container and ball are only ever null together, so the container is
                        // added to a given root once.
                        mBallIVRoot.addView(mBallIVRl);
                    } else {
                        // An existing ball is reset rather than rebuilt.
                        mMenuView.reset();
                    }
                    // Makes a ball hidden by hideSDKMenu visible again.
                    if (mMenuView.getVisibility() != View.VISIBLE) {
                        mMenuView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HCSDK >>>>", "showSDKMenu() Exception: " + e.getMessage());
        }
    }

    public MenuBallImageView getMenuView() {
        return mMenuView;
    }

    public List<String> getMessageTypeList() {
        return mCloudMessageTypeList;
    }

}
