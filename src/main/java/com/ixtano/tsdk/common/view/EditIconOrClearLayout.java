/*
 * Builds a horizontal input row with an optional leading icon, a single-line EditText and an
 * optional clear button that is visible only while the field has text. The chained setters only
 * record options in fields, and nothing appears until build() runs. build() discards all children
 * and recreates them from the current options, so options changed after a build take effect only
 * on the next build, and the typed text is lost. Before the first build, getEditText returns ""
 * and setEditText does nothing. When HCUtils.isARLang reports true, the icon and clear-button
 * margins swap sides and the text is right-aligned.
 */
package com.ixtano.tsdk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 带icon或者带删除小按钮的的editText
 */
public class EditIconOrClearLayout extends LinearLayout {
    //ImageButton默认隐藏
    //默认的高度
    private int mHeight = 50;
    /**
     * Kept for creating child views and converting dp values during build.
     */
    private Context mContext;
    //EditText 的相关属性
    private String mHint;
    /**
     * -1 means no length filter is installed.
     */
    private int mMaxLength = -1;
    private boolean mIsShowClear;
    private boolean mShowPawMode;
    /**
     * A drawable resource id; -1 leaves the icon out.
     */
    private int mIcon = -1;
    /**
     * Null until build() runs; each build replaces it with a new EditText.
     */
    private EditText mEditView;
    /**
     * Created only when the clear option is set, and never removed when a later build runs without
     * it.
     */
    private ImageButton mClearView;


    public EditIconOrClearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public EditIconOrClearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditIconOrClearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * @param isShowClear 是否展示删除按钮
     */
    public EditIconOrClearLayout setIsShowClear(boolean isShowClear) {
        this.mIsShowClear = isShowClear;
        return this;
    }

    /**
     * @param height 高度随意设置，只需设置一个就好
     */
    public EditIconOrClearLayout setHeight(int height) {
        // Used only to size the icon and clear button as square views of mHeight / 3 pixels; the
        // default of 50 gives 50 / 3 = 16 after integer division.
        this.mHeight = height;
        return this;
    }

    /**
     * @param icon 设置icon的资源文件
     */
    public EditIconOrClearLayout setIcon(int icon) {
        this.mIcon = icon;
        return this;
    }

    /**
     * @param hint editText 对应的hint 提示
     */
    public EditIconOrClearLayout setHint(String hint) {
        this.mHint = hint;
        return this;
    }

    /**
     * @param maxLength 输入框的最大输入长度，不为-1时生效
     */
    public EditIconOrClearLayout setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        return this;
    }

    /**
     * @return 获取输入框的内容
     */
    public String getEditText() {
        if (mEditView == null) {
            return "";
        }
        return mEditView.getText().toString();
    }

    /**
     * @param content 设置EditText 填充的内容
     */
    public void setEditText(String content) {
        if (mEditView != null) {
            mEditView.setText(content);
        }
    }

    /**
     * @param showPawMode 是否展示密码模式
     */
    public EditIconOrClearLayout setShowPawMode(boolean showPawMode) {
        this.mShowPawMode = showPawMode;
        return this;
    }

    /**
     * 创建EditIconOrClearLayout
     */
    public void build() {
        // Clears previous children first so that calling build() again does not stack a second
        // icon, field and button.
        removeAllViews();
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 20 dp of horizontal padding on both sides, independent of the layout direction.
        setPadding(SODensityUtil.dip2px(mContext, 20), 0, SODensityUtil.dip2px(mContext, 20), 0);

        //左边添加一个icon
        if (mIcon != -1) {
            ImageView iconView = new ImageView(mContext);
            iconView.setBackgroundResource(mIcon);
            // Square icon of mHeight / 3 pixels; with a height of 90 it is 30×30.
            LinearLayout.LayoutParams params = new LayoutParams(mHeight / 3, mHeight / 3);
            if (HCUtils.isARLang(mContext)) {
                params.leftMargin = SODensityUtil.dip2px(mContext, 10);
            } else {
                params.rightMargin = SODensityUtil.dip2px(mContext, 10);
            }
            iconView.setLayoutParams(params);
            addView(iconView);
        }

        //输入框
        mEditView = new EditText(mContext);
        mEditView.setHint(mHint);
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mContext, 24));
        mEditView.setHintTextColor(Color.parseColor("#C6CCD6"));
        mEditView.setTextColor(Color.parseColor("#000000"));
        // A null background removes the EditText's default background.
        mEditView.setBackground(null);
        if (HCUtils.isARLang(mContext)) {
            mEditView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            mEditView.setGravity(Gravity.CENTER_VERTICAL);
        }
        mEditView.setLines(1);
        mEditView.setSingleLine();
        mEditView.setPadding(0, 0, 0, 0);
        // For example, setMaxLength(11) caps input at 11 characters, including pasted text.
        if (mMaxLength != -1) {
            mEditView.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(mMaxLength)});
        }
        if (mShowPawMode) {
            mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());//用*替代输入框内容
        }
        // Zero width plus a weight lets the field take all width the icon and button leave; as the
        // only weighted child, any positive weight gives the same result.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 6;
        mEditView.setLayoutParams(params);
        addView(mEditView);

        //右边添加删除按钮
        if (mIsShowClear) {
            mClearView = new ImageButton(mContext);
            mClearView.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "o_icon_close"));
            LinearLayout.LayoutParams clearParams = new LayoutParams(mHeight / 3, mHeight / 3);
            if (HCUtils.isARLang(mContext)) {
                clearParams.rightMargin = SODensityUtil.dip2px(mContext, 10);
            } else {
                clearParams.leftMargin = SODensityUtil.dip2px(mContext, 10);
            }
            mClearView.setLayoutParams(clearParams);
            // Starts hidden because the new field is empty; the text watcher below controls
            // visibility from then on.
            mClearView.setVisibility(View.GONE);
            mClearView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditView != null) {
                        // Setting empty text fires afterTextChanged, which hides this button
                        // again.
                        mEditView.setText("");
                    }
                }
            });
            addView(mClearView);

            //输入框的监听事件
            mEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //输入框有文字，则显示删除的按钮
                    if (mClearView != null) {
                        // Any non-empty text shows the button; deleting back to zero characters
                        // hides it.
                        if (s.length() <= 0) {
                            mClearView.setVisibility(View.GONE);
                        } else {
                            mClearView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
