/*
 * Builds one tile of the user-center menu from an OUserCenterMenuModel: setModel stores the model,
 * and build clears the tile and lays it out again, so setModel must come first. The tile holds a
 * vertical, centred column that fills it, showing the model's icon above its name. The background
 * resource is wrapped in a ripple drawable from Utils on API 21 and later. A red dot is added at
 * the top right only when the floating ball's view reports its badge and the manager's message
 * list holds this user's openid joined to the model's event.
 */
package com.ixtano.tsdk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 用户中心单个菜单View
 */
public class UserCenterMenuView extends RelativeLayout {
	
	private Context mContext;
	private OUserCenterMenuModel mOUserCenterMenuModel;

	public UserCenterMenuView(Context context) {
		super(context);
		mContext = context;
	}

	public UserCenterMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UserCenterMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	
	public UserCenterMenuView setModel(OUserCenterMenuModel model){
		mOUserCenterMenuModel = model;
		return this;
	}
	
	public UserCenterMenuView build(){
		removeAllViews();
		init();
		return this;
	}
	
	/**
	 * Any exception while building is caught and dropped, so a failure such as a null model leaves
	 * whatever children were already added.
	 */
	private void init(){
		try {
			LinearLayout mainLinearLayout = new LinearLayout(mContext);
			LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mainLinearLayout.setGravity(Gravity.CENTER);
			addView(mainLinearLayout, mainParams);
			
			int bgRes = SOCommonUtil.getRes4Dra(mContext, "o_bg_oversea_user_center_menu");
			// The ripple wrapper needs API 21; older devices get the plain resource.
			if (Build.VERSION.SDK_INT >= 21) {
				mainLinearLayout.setBackground(Utils.getInstance().setRippleDrawable(mContext, bgRes));
			} else {
				mainLinearLayout.setBackgroundResource(bgRes);
			}
			
			ImageView iconImageView = new ImageView(mContext);
	        // Square icon of fromPxWidth 30, set 20 below the tile's top; the name follows 6 below
	        // it with 10 beneath.
	        LayoutParams iconParams = new LayoutParams(SODensityUtil.fromPxWidth(mContext, 30), SODensityUtil.fromPxWidth(mContext, 30));
	        iconParams.topMargin = SODensityUtil.fromPxWidth(mContext, 20);
	        iconImageView.setLayoutParams(iconParams);
	        
	        TextView nameTextView = new TextView(mContext);
	        iconImageView.setBackgroundResource(mOUserCenterMenuModel.getIcon());
	        nameTextView.setText(mOUserCenterMenuModel.getName());
	        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mContext, 20));
	        nameTextView.setTextColor(Color.parseColor("#646464"));
	        LayoutParams bottomTVParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        bottomTVParams.topMargin = SODensityUtil.fromPxWidth(mContext, 6);
	        bottomTVParams.bottomMargin = SODensityUtil.fromPxWidth(mContext, 10);
	        nameTextView.setLayoutParams(bottomTVParams);
	        mainLinearLayout.addView(iconImageView);
	        mainLinearLayout.addView(nameTextView);
	        // The badge needs the ball's menu view; without it, no dot is added.
	        if(OFloatMenuManager.getInstance().getMenuView() != null){
				
				// The key is the openid followed by the event, e.g. openid u1 and event msg give
				// u1msg, which also passes the ball's startsWith(openid) check.
				if(OFloatMenuManager.getInstance().getMenuView().isShowRedDot() && 
						OFloatMenuManager.getInstance().getMessageTypeList().contains(HCUtils.getUserModel().getOpenid() + mOUserCenterMenuModel.getEvent())){
					TextView redDotTextView = new TextView(mContext);
			        LayoutParams redDotParams = new LayoutParams(SODensityUtil.fromPxWidth(mContext, 15), SODensityUtil.fromPxWidth(mContext, 15));
			        // Added to the tile itself rather than the column, so it overlays the
			        // top-right corner, 10 in from each edge.
			        redDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			        redDotParams.topMargin = SODensityUtil.fromPxWidth(mContext, 10);
			        redDotParams.rightMargin = SODensityUtil.fromPxWidth(mContext, 10);
			        redDotTextView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "o_bg_menu_red_dot"));
			        addView(redDotTextView, redDotParams);
			        
				}
			}
		} catch (Exception e) {
		}
	}
}
