/*
 * A floating ball that the user drags around a RelativeLayout, positioned only through its left,
 * top and right margins. It starts at a saved location or at one of six preset spots, and after a
 * 3 s delay it tucks half off the nearest side edge and switches to the normal image. A touch
 * cancels the tuck and pulls the ball fully inside the edge. A drag moves it within the container,
 * and releasing near the centre says goodbye. A short tap opens the user-center dialog, while a
 * longer release snaps the ball to a side and saves its place. A red badge is shown when the
 * manager's message list holds an entry for the current user.
 */
package com.ixtano.tsdk.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtano.hc.m.MenuLocationModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.callback.OBallMoveCallback;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.List;

public class MenuBallImageView extends ImageView {
	/**
	 * Drawable ids looked up by name in initResID: xp_bubble_press is shown while the ball is
	 * touched or freshly reset, and xp_bubble_normal once it tucks.
	 */
	int xp_bubble_press;
	int xp_bubble_normal;

	/**
	 * Side of the square ball in pixels, from fromPxWidth of 60; all edge and centring math
	 * subtracts it or half of it.
	 */
	private int mBallSize = 0;
	/**
	 * mMarginLeft decides which half of the container the ball is on; mMarginRight is set to minus
	 * half a ball by the right-side tuck and to zero by the right-side snaps.
	 */
	private int mMarginLeft = 0;
	private int mMarginTop = 0;

	private int mMarginRight = 0;
	/**
	 * Margins captured at ACTION_DOWN before the edge snap; ACTION_MOVE adds the finger's total
	 * offset to these instead of adding up per-event steps.
	 */
	private int mLastMarginLeft = 0;

	private int mLastMarginTop = 0;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN and at the latest move or release, used
	 * for drag offsets and for the 8 px tap test.
	 */
	private int mFirstX;

	private int mFirstY;
	private int mLastX;
	private int mLastY;

	private Context mContext;
	private OBallMoveCallback mOBallMoveCallback;
	/**
	 * Badge radius from fromPxWidth of 6, and whether refreshRedDot found a message for the
	 * current user; onDraw reads both.
	 */
	private int mMenuRedDotRadius = 0;
	private boolean mShowRedDot = false;
	private Paint mDotPaint;

	/**
	 * Message 0 tucks the ball after the 3 s delays queued in reset and on release. Message 1
	 * refreshes the user-center dialog if it is showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mBallHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
				// Example with width 1080 and ball 120: a left margin of 960 is past 540, so left
				// becomes 1020 and right -60, leaving half the ball visible. On the left half,
				// left becomes -60.
				if (mMarginLeft <= mScreenWidth / 2) {
					mMarginLeft = -mBallSize / 2;
				} else {
					mMarginLeft = (mScreenWidth - mBallSize / 2);
					mMarginRight = -mBallSize / 2;
				}
				layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
				setLayoutParams(layoutParams);
				setBackgroundResource(xp_bubble_normal);
				break;
			case 1:
				if(CMDialogUtils.mOUserCenterDialog != null && CMDialogUtils.mOUserCenterDialog.isShowing()){
					CMDialogUtils.mOUserCenterDialog.refreshView();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Container size used for snapping and clamping; seeded by the constructor and replaced by the
	 * grandparent's size on each ACTION_DOWN and autoEdge.
	 */
	private int mScreenWidth, mScreenHeight, mLocation;
	/**
	 * Set by sayGoodbye during a drag so the next release skips saving the location; cleared on
	 * release or cancel.
	 */
	private boolean isSay;
	
	/**
	 * Location, width and height must be stored before initView, because its reset uses them to
	 * place the ball; the callback is assigned afterwards, so it is still null during that first
	 * reset.
	 */
	public MenuBallImageView(Context context, int location, int width, int height, OBallMoveCallback callback) {
		super(context);
		mLocation = location;
		mScreenWidth = width;
		mScreenHeight = height;
		initView(context, location);
		mOBallMoveCallback = callback;
	}

	private void initView(Context context, int location) {
		mContext = context;
		mDotPaint = new Paint();
		mDotPaint.setAntiAlias(true);//抗锯齿
		mBallSize = SODensityUtil.fromPxWidth(context, 60);
		initResID();
		reset();
		mMenuRedDotRadius = SODensityUtil.fromPxWidth(mContext, 6);
	}
	
	/**
	 * Restores the saved or preset position with the pressed image and queues the tuck. It then
	 * merges the list stored through Utils into the manager's list, skipping entries already
	 * present, before recomputing the badge.
	 */
	public void reset(){
		initCoordinate();
		setBallDefaultLocation();
		setBackgroundResource(xp_bubble_press);
		mBallHandler.sendEmptyMessageDelayed(0, 3000L);
		List<String> list = Utils.getInstance().getOFloatMessageTypeList();
		if(list != null && list.size() > 0){
			for(String reddot : list){
				if(!OFloatMenuManager.getInstance().getMessageTypeList().contains(reddot))
					OFloatMenuManager.getInstance().getMessageTypeList().add(reddot);
			}
		}
		refreshRedDot();
	}
	
	private void initResID(){
		xp_bubble_press = SOCommonUtil.getRes4Mip(mContext, "o_icon_float_true");
		xp_bubble_normal = SOCommonUtil.getRes4Mip(mContext, "o_icon_float_false");
	}


	/**
	 * 设置悬浮按钮的默认布局
	 */
	private void setBallDefaultLocation() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mBallSize, mBallSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(layoutParams);
	}


	/**
	 * 初始化坐标
	 */
	private void initCoordinate() {
		// A saved location takes priority; only without one does mLocation pick a preset, and an
		// unknown preset throws.
		MenuLocationModel menu = HCUtils.getSpMenuLocation();
		if(menu != null){
			this.mMarginLeft = menu.getLeft();
			this.mMarginTop = menu.getTop();
			this.mMarginRight = menu.getRight();
		} else {
			switch (mLocation) {
			case OFloatMenuManager.LEFT_TOP://左上
				this.mMarginLeft = 0;
				this.mMarginTop = 0;
				break;
			case OFloatMenuManager.LEFT_CENTER://左中
				this.mMarginLeft = 0;
				// Vertically centred: with height 1920 and ball 120, the top margin is 960 - 60 =
				// 900.
				this.mMarginTop = mScreenHeight / 2 - mBallSize / 2;
				break;
			case OFloatMenuManager.LEFT_BOTTOM://左下
				this.mMarginLeft = 0;
				this.mMarginTop = mScreenHeight - mBallSize;
				break;
			case OFloatMenuManager.RIGHT_TOP://右上
				this.mMarginLeft = mScreenWidth - mBallSize;
				this.mMarginTop = 0;
				this.mMarginRight = 0;
				break;
			case OFloatMenuManager.RIGHT_CENTER://右中
				this.mMarginLeft = mScreenWidth - mBallSize;
				this.mMarginTop = mScreenHeight / 2 - mBallSize / 2;
				this.mMarginRight = 0;
				break;
			case OFloatMenuManager.RIGHT_BOTTOM://右下
				this.mMarginLeft = mScreenWidth - mBallSize;
				this.mMarginTop = mScreenHeight - mBallSize;
				this.mMarginRight = 0;
				break;
			default:
				throw new RuntimeException("Params Error in position");
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			// Cancels a pending tuck so the ball does not move under the finger.
			mBallHandler.removeMessages(0);
			RelativeLayout parentLayout = (RelativeLayout) getParent();
			if (parentLayout != null) {
				// The grandparent's size is taken as the area the ball may move in.
				ViewGroup container = (ViewGroup) parentLayout.getParent();
				mScreenWidth = container.getWidth();
				mScreenHeight = container.getHeight();
			}
			setBackgroundResource(xp_bubble_press);
			this.mFirstX = (int) motionEvent.getRawX();
			this.mFirstY = (int) motionEvent.getRawY();
			// Captured before the snap below, so a drag starts from the margins the ball had when
			// touched, even a tucked -60.
			this.mLastMarginLeft = this.mMarginLeft;
			this.mLastMarginTop = this.mMarginTop;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			if (this.mMarginLeft <= (mScreenWidth / 2)) {
				this.mMarginLeft = 0;
			} else {
				this.mMarginLeft = (mScreenWidth - this.mBallSize);
				this.mMarginRight = 0;
			}
			layoutParams.setMargins(this.mMarginLeft, this.mMarginTop, this.mMarginRight, 0);
			setLayoutParams(layoutParams);
			break;
			}case MotionEvent.ACTION_MOVE:{
				// Offsets are measured from the down point, so each move sets an absolute
				// position.
				int dx = (int) motionEvent.getRawX() - this.mFirstX;
				int dy = (int) motionEvent.getRawY() - this.mFirstY;
				this.mMarginLeft = this.mLastMarginLeft + dx;
				this.mMarginTop = this.mLastMarginTop + dy;
				// Keeps left in [0, width - ball] and top in [0, height - ball].
				if (this.mMarginLeft <= 0) {
					this.mMarginLeft = 0;
				} else if ((this.mMarginLeft + this.mBallSize) >= mScreenWidth) {
					this.mMarginLeft = mScreenWidth - this.mBallSize;
				}
				
				if (this.mMarginTop <= 0) {
					this.mMarginTop = 0;
				} else if ((this.mMarginTop + this.mBallSize) >= mScreenHeight) {
					this.mMarginTop = mScreenHeight - this.mBallSize;
				}
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				layoutParams.setMargins(this.mMarginLeft, this.mMarginTop, this.mMarginRight, 0);
				setLayoutParams(layoutParams);
				
				this.mLastX = (int) motionEvent.getRawX();
				this.mLastY = (int) motionEvent.getRawY();

				// Square zone 40 dp each way around the container's centre. If that is 120 px on
				// 1080 x 1920, a finger at x 421..659 and y 841..1079 triggers sayGoodbye.
				int diff = SODensityUtil.dip2px(mContext, 40);
				
				int leftDiff = mScreenWidth / 2 - diff;
				
				int rightDiff = mScreenWidth / 2 + diff;
				
				int topDiff = mScreenHeight / 2 - diff;
				
				int bottomDiff = mScreenHeight / 2 + diff;
				
				if(mLastX > leftDiff && mLastX < rightDiff && mLastY > topDiff && mLastY < bottomDiff){
					sayGoodbye();
				}
				
				// Tips appear only once the finger has moved more than 8 px on both axes.
				if (Math.abs(this.mFirstX - this.mLastX) > 8 && Math.abs(this.mFirstY - this.mLastY) > 8) {
					if (this.mOBallMoveCallback != null) {
						this.mOBallMoveCallback.showTips();
					}
				}
				break;
			}case MotionEvent.ACTION_UP:{
				this.mLastX = (int) motionEvent.getRawX();
				this.mLastY = (int) motionEvent.getRawY();
				// A release within 8 px on both axes counts as a tap and opens the menu; any other
				// release snaps to the nearer side.
				if (Math.abs(this.mFirstX - this.mLastX) < 8 && Math.abs(this.mFirstY - this.mLastY) < 8) {
					showBallMenu();
				} else {
					autoEdge();
				}
				// Re-queues the tuck that ACTION_DOWN cancelled.
				mBallHandler.sendEmptyMessageDelayed(0, 3000L);
				if (this.mOBallMoveCallback != null) {
					this.mOBallMoveCallback.hideTips();
				}

				if (isSay) {
					isSay = false;
				} else {
					if (this.mOBallMoveCallback != null) {
						this.mOBallMoveCallback.onSaveLocation(this.mMarginLeft, this.mMarginTop, this.mMarginRight, 0);
					}
				}
				break;
			}case MotionEvent.ACTION_CANCEL:{
				// A cancelled gesture saves no place; the tuck and the tips go on as after a release.
				mBallHandler.sendEmptyMessageDelayed(0, 3000L);
				if (this.mOBallMoveCallback != null) {
					this.mOBallMoveCallback.hideTips();
				}
				isSay = false;
				break;
			}
		}
		return true;
	}

	/**
	 * Shows a localized toast, vibrates for 1000 ms with any error only printed, and asks the
	 * callback to hide the menu.
	 */
	private void sayGoodbye() {
		isSay = true;
		SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mContext, "o_float_tip_good_bye"));
		try {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mOBallMoveCallback != null) {
			mOBallMoveCallback.hideMenu();
		}
	}
	
	/**
	 * 自动吸边
	 */
	public void autoEdge() {
		// Refreshes the container size before choosing a side; unlike ACTION_DOWN, it leaves
		// mMarginRight unchanged.
		ViewGroup container = (ViewGroup) ((RelativeLayout) getParent()).getParent();
		if (container == null) {
			return;
		}
		this.mScreenWidth = container.getWidth();
		this.mScreenHeight = container.getHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (this.mMarginLeft <= (this.mScreenWidth / 2)) {
			this.mMarginLeft = 0;
		} else {
			this.mMarginLeft = (this.mScreenWidth - this.mBallSize);
		}
		layoutParams.setMargins(this.mMarginLeft, this.mMarginTop, this.mMarginRight, 0);
		setLayoutParams(layoutParams);
	}


	/**
	 * 显示用户中心菜单
	 */
	private void showBallMenu() {
		CMDialogUtils.getInstance().showUserCenterDialog(HCUtils.getActivity());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The badge sits in the top corner away from the screen edge. On the left half its centre
		// is (ball - 2r, r), e.g. (96, 12) for ball 120 and r 12; otherwise it is (2r, r). A white
		// ring of radius r - 1 is drawn first, then a red fill of radius r - 3.
		if(mShowRedDot && canvas != null){
			mDotPaint.setColor(Color.WHITE);//设置画笔颜色
			mDotPaint.setStyle(Paint.Style.STROKE);//设置画笔的风格
			mDotPaint.setStrokeWidth(2);//设置画笔的边框
			//绘制白圈
			if(mMarginLeft <= mScreenWidth / 2){
				canvas.drawCircle(mBallSize - mMenuRedDotRadius * 2, mMenuRedDotRadius, mMenuRedDotRadius - 1, mDotPaint);
				mDotPaint.setColor(Color.RED);//设置画笔颜色
				mDotPaint.setStyle(Paint.Style.FILL);//设置画笔的风格
				//绘制红点
				canvas.drawCircle(mBallSize - mMenuRedDotRadius * 2, mMenuRedDotRadius, mMenuRedDotRadius - 3, mDotPaint);
			} else {
				canvas.drawCircle(mMenuRedDotRadius * 2, mMenuRedDotRadius, mMenuRedDotRadius - 1, mDotPaint);
				mDotPaint.setColor(Color.RED);//设置画笔颜色
				mDotPaint.setStyle(Paint.Style.FILL);//设置画笔的风格
				//绘制红点
				canvas.drawCircle(mMenuRedDotRadius * 2, mMenuRedDotRadius, mMenuRedDotRadius - 3, mDotPaint);
			}
		}
	}

	/**
	 * 刷新红点状态
	 */
	public void refreshRedDot() {
		// Shows the dot when any message type starts with the current user's openid. It then
		// redraws via postInvalidate, refreshes an open dialog through message 1, and writes the
		// list back through Utils.
		mShowRedDot = false;
		for(String reddot : OFloatMenuManager.getInstance().getMessageTypeList()){
			if(reddot.startsWith(HCUtils.getUserModel().getOpenid())){
				mShowRedDot = true;
			}
		}
		postInvalidate();
		
		mBallHandler.sendEmptyMessage(1);
		
		Utils.getInstance().setOFloatMessageTypeList(OFloatMenuManager.getInstance().getMessageTypeList());
	}
	
	public boolean isShowRedDot() {
		return mShowRedDot;
	}
}
