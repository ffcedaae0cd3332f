/*
 * Runs a side drawer whose children slide in from the start or end edge, driven by flings, drags
 * and the release position fed through a GestureDetector. The local status holds minimized, in
 * transition or maximized, and each change is also written to MyService.currentSettings.state and
 * sent out as a copied SSButtonSettings under SETTINGS_CURRENT. The open and close animations
 * finish the state change in their listeners, and a finished close asks MyService.manager to hide
 * the full view.
 */
package com.symbol.epi;

import static com.symbol.epi.SSButtonSettings.SETTINGS_CURRENT;
import static com.symbol.epi.SSButtonSettings.STATE_IN_TRANSITION;
import static com.symbol.epi.SSButtonSettings.STATE_MAXIMIZED;
import static com.symbol.epi.SSButtonSettings.STATE_MINIMIZED;

import android.animation.Animator;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {


	public static final String TAG = MyFrameLayout.class.getSimpleName();
	public static boolean DEBUG = false;
	private static final int ANIM_SPEED = 40;
	/**
	 * Compared with the fling's horizontal speed, which GestureDetector gives in pixels per
	 * second.
	 */
	private final int MIN_FLING_VELOCITY = 1500; // how fast must a fling be to close the drawer
	private GestureDetector mDetector;
	int status;
	int gravity;
	MyService myServiceInstance;


	/**
	 * The context must be a MyService, because it is cast here. Any side other than START or END
	 * falls back to END.
	 */
	public MyFrameLayout(Context context, int sideOfScreen) {
		super(context);

		myServiceInstance = (MyService)context;
		gravity = ((sideOfScreen == Gravity.START) || (sideOfScreen == Gravity.END))? sideOfScreen:Gravity.END;
		status = STATE_MINIMIZED;
		mDetector = new GestureDetector(context, gestureListener);

	}

	/**
	 * Parks every child just off screen: END pushes it right by the whole layout width, START
	 * pushes it left by its own width.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = this.getChildCount()-1; i>=0; i--)
		{
			if (gravity == Gravity.END)
				this.getChildAt(i).setTranslationX(w);
			else
				this.getChildAt(i).setTranslationX(this.getChildAt(i).getMeasuredWidth()*-1);
		}
	}
	/**
	 * Shifts each child's left margin by delta. The in-transition message goes out only on the
	 * first step of a drag, since status is set afterwards.
	 */
	public synchronized void translateBy(float delta)
	{
		if (status!=STATE_IN_TRANSITION)
		{
			MyService.currentSettings.state=STATE_IN_TRANSITION;
			MyService.sendToAll(Message.obtain(null, SETTINGS_CURRENT, new SSButtonSettings(MyService.currentSettings)));
		}
		status = STATE_IN_TRANSITION;
		for (int i = this.getChildCount()-1; i>=0; i--)
		{
			View child = this.getChildAt(i);
			LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
			lp.leftMargin += delta;

			MyFrameLayout.this.updateViewLayout(child, child.getLayoutParams());

		}
	}
	/**
	 * Unlike the constructor, this takes the side as given. The small view is swapped for the full
	 * container only while it is this layout's child.
	 */
	public synchronized void updateOrientation(int sideOfScreen, View smallView, View fullViewContainer)
	{
		this.gravity = sideOfScreen;
		if (smallView != null && this == smallView.getParent()) {
			this.removeView(smallView);
			this.addView(fullViewContainer);
		}
	}

	/**
	 * Reads the drawer edge from the first child, which must exist: its x for END, or x plus the
	 * layout width for START.
	 */
	public float getDrawerPosition() {

		return ( gravity == Gravity.END)? this.getChildAt(0).getX() : this.getChildAt(0).getX()+this.getMeasuredWidth();
	}

	public boolean isOpen() {
		return status == STATE_MAXIMIZED;
	}


	/**
	 * Returns true once the detector sees a fling or scroll, taking the gesture from the children;
	 * onDown returns false, so a plain tap still reaches them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (DEBUG) Log.d("Gesture", "down x,y:" + e.getX() + "," + e.getY());

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// With END, a leftward fling gives false ^ true and opens. A fling the other way
			// closes only above MIN_FLING_VELOCITY: 1200 opens, 1800 closes.
			if (velocityX > 0 ^ gravity==Gravity.END) {
				openDrawer();
			} else {
				final float absVelocityX = Math.abs(velocityX);
				if (absVelocityX > MIN_FLING_VELOCITY) {
					closeDrawer();
				} else {
					openDrawer();
				}
			}

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Moves only while the edge stays between 0 and the width: with width 400 and edge
			// 100, distanceX 30 gives 70 and moves; distanceX 120 gives -20 and is ignored.
			if (getDrawerPosition() - distanceX >=0 && getDrawerPosition() - distanceX <= getMeasuredWidth())
			 MyFrameLayout.this.translateBy(-distanceX);
			return true;
		}
	};

	/**
	 * Set on each child's animator, so with several children this end callback runs once per
	 * child.
	 */
	Animator.AnimatorListener openAnimation = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			status = STATE_MAXIMIZED;
			MyService.currentSettings.state=STATE_MAXIMIZED;
			MyService.sendToAll(Message.obtain(null, SETTINGS_CURRENT, new SSButtonSettings(MyService.currentSettings)));
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	};

	Animator.AnimatorListener closeAnimation = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// Status takes the service's last state, read before setLastState below overwrites it
			// with minimized.
			status = MyFrameLayout.this.myServiceInstance.getLastState();
			MyService.currentSettings.state=STATE_MINIMIZED;
			MyService.sendToAll(Message.obtain(null, SETTINGS_CURRENT, new SSButtonSettings(MyService.currentSettings)));
			MyService.manager.hideFull();
			MyFrameLayout.this.myServiceInstance.setLastState(STATE_MINIMIZED);
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	};

	/**
	 * The shared state turns maximized at once, while the local status changes only when the
	 * animation ends.
	 */
	public synchronized void openDrawer() {
		if (status != STATE_MAXIMIZED)
		{
			for (int i = this.getChildCount()-1; i>=0; i--)
			{
				View child = this.getChildAt(i);
				child.animate().setListener(openAnimation);

				if (gravity == Gravity.END)
					child.animate().x(0).setDuration(ANIM_SPEED);
				else
					child.animate().x(this.getMeasuredWidth()-child.getMeasuredWidth()).setDuration(ANIM_SPEED);

			}
			MyService.currentSettings.state=STATE_MAXIMIZED;
		}

	}

	/**
	 * Already minimized means nothing to animate, so the full view is hidden directly.
	 */
	public synchronized void closeDrawer() {
		if (status != STATE_MINIMIZED) {
			for (int i = this.getChildCount() - 1; i >= 0; i--) {
				View child = this.getChildAt(i);
				child.animate().setListener(closeAnimation);

				if (gravity == Gravity.END)
					child.animate().x(this.getMeasuredWidth()).setDuration(ANIM_SPEED);
				else
					child.animate().x(child.getMeasuredWidth()*-1).setDuration(ANIM_SPEED);

			}

		} else {
			MyService.manager.hideFull();
			MyService.currentSettings.state=STATE_MINIMIZED;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (DEBUG) Log.d("onTouchEvent", MotionEvent.actionToString(event.getAction()));

		boolean ret = true;
		if (!mDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				final float pos = getDrawerPosition();
				final int measuredWidth = getMeasuredWidth();
				final int i = measuredWidth / 2;
				// Precedence makes this ((pos > half) XOR END) AND not maximized. With END and
				// width 400, a release at edge 150 opens and one at 250 closes.
				if (pos > i ^ gravity == Gravity.END && status != STATE_MAXIMIZED) {
					openDrawer();
				} else {
					closeDrawer();
				}
				if (DEBUG) Log.d("onTouchEvent", "not fling, just a slow release");
			}
			else
				ret = false;
		}
			return ret;
		}
		}
