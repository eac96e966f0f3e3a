/*
 * Builds a title bar on demand. setWidth, setTitle and setTitleBackListener store values and
 * return this for chaining, and build clears any children and lays out a bar mWidth wide and
 * mWidth / 5 tall. A square back button sits at the left, with a black title centred over the
 * whole bar, and tapping the button calls onCancel on the listener. The setters must run before
 * build for their values to appear.
 */
package com.ixtano.tsdk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class TitleView extends RelativeLayout {
	private Context mContext;
	private int mWidth;
	private String mTitle;
	private OTitleBackCallback mOTitleBackCallback;
	
	public TitleView(Context context) {
		super(context);
		mContext = context;
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	
	public TitleView setWidth(int width){
		mWidth = width;
		return this;
	}
	
	public TitleView setTitle(String title){
		mTitle = title;
		return this;
	}
	
	public TitleView setTitleBackListener(OTitleBackCallback listener){
		mOTitleBackCallback = listener;
		return this;
	}
	
	/**
	 * Calling build again replaces the earlier children instead of stacking duplicates.
	 */
	public TitleView build(){
		removeAllViews();
		init();
		return this;
	}
	
	private void init(){
		// Example: width 600 gives a 600 x 120 bar and a 120 x 120 back area.
		setLayoutParams(new LayoutParams(mWidth, mWidth / 5));
		RelativeLayout backRelativeLayout = new RelativeLayout(mContext);
		backRelativeLayout.setLayoutParams(new LayoutParams(mWidth / 5, mWidth / 5));
		ImageView backImageView = new ImageView(mContext);
		// Which back icon is used depends on HCUtils.isARLang; both are looked up by name.
		if(HCUtils.isARLang(mContext)){
			backImageView.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "o_icon_back_alb_black"));
		} else {
			backImageView.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "o_icon_back_black"));
		}
		LayoutParams imgPL = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgPL.addRule(RelativeLayout.CENTER_IN_PARENT);
		backImageView.setLayoutParams(imgPL);
		backRelativeLayout.addView(backImageView);
		addView(backRelativeLayout);
		
		backRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing.
				if(mOTitleBackCallback!=null){
					mOTitleBackCallback.onCancel();
				}
			}
		});
		
		TextView titleTextView = new TextView(mContext);
		titleTextView.setText(mTitle);
		titleTextView.setTextColor(Color.parseColor("#000000"));
		// Size is set in raw pixels from fromPxWidth of 24, so the user's font scale does not
		// change it.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mContext, 24));
		LayoutParams tvPL = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPL.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleTextView, tvPL);
	}
}
