/*
 * Places two overlay windows, a small button and a full-screen view, and runs a touch state
 * machine on the button. Holding the button still past scanDelay sends BUTTON_DOWN and releasing
 * sends BUTTON_UP; a vertical drag moves the button and broadcasts its new y. A horizontal drag
 * shows the full view and from then on forwards every button touch to it until hideFull. The
 * status field is shared with a short-lived delay thread, so most changes to it happen under
 * statusLock.
 */
package com.symbol.epi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class touchManager {


    WindowManager wm;
    WindowManager.LayoutParams lpPartial;
    WindowManager.LayoutParams lpFull;
    View fullView;
    View partialView;
    Context context;
    /**
     * Touch states: IDLE, then WAITING_TO_SCAN after a move, SCANNING after scanDelay ms, or
     * VERTICAL_MOVEMENT / FORWARDING from scroll gestures.
     */
    public static final int IDLE = 0, VERTICAL_MOVEMENT = 1, SCANNING = 2, FORWARDING = 3, WAITING_TO_SCAN = 4;
    public static boolean DEBUG = false;

    /**
     * Written by the UI thread and by the delay thread started on a move; changes are guarded by
     * statusLock.
     */
    int status;
    Lock statusLock = new ReentrantLock();
    /**
     * Milliseconds a touch must stay unscrolled before scanning starts.
     */
    int scanDelay = 120;
    GestureDetector mDetector;
    MyService serviceInstance;

    /**
     * The context must be a MyService. Both windows are added as non-focusable translucent alerts:
     * the full one fills the screen from 0,0, the button wraps its content at the given x and y.
     */
    public touchManager(Context context, View partialView, View fullView, int partialViewX, int partialViewY)
    {

        serviceInstance = (MyService) context;
        this.partialView = partialView;
        this.fullView = fullView;
        this.context = context;
        mDetector = new GestureDetector(context, gestureListener);
        status = IDLE;

        wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        lpFull = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lpFull.gravity = Gravity.TOP | Gravity.LEFT;
        lpFull.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpFull.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpFull.x = 0;
        lpFull.y = 0;
        lpPartial = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lpPartial.gravity = Gravity.TOP | Gravity.LEFT;
        lpPartial.x=partialViewX;
        lpPartial.y=partialViewY;
        lpPartial.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpPartial.height = WindowManager.LayoutParams.WRAP_CONTENT;
        partialView.setOnTouchListener(touchesPartial);
        wm.addView(partialView,lpPartial);
        wm.addView(fullView,lpFull);
        // Leaves only the button shown with status IDLE, then hides both if the settings say
        // disabled.
        hideFull();
        this.setVisibility(MyService.currentSettings.enabled);


    }

        /**
         * Resizes the button window to the view's measured size after each layout.
         */
        View.OnLayoutChangeListener layoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            lpPartial.width=view.getMeasuredWidth();
            lpPartial.height=view.getMeasuredHeight();
            wm.updateViewLayout(view, lpPartial);
        }
    };




    /**
     * When enabled exactly one view shows: the full view while forwarding, the button otherwise.
     * Disabled makes both GONE, taking them out of layout.
     */
    public  void setVisibility(boolean value)
    {
        if (value)
        {
            if (status == FORWARDING) {
                fullView.setVisibility(View.VISIBLE);
                partialView.setVisibility(View.INVISIBLE);
            }
            else {
                fullView.setVisibility(View.INVISIBLE);
                partialView.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            partialView.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
        }
    }
    /**
     * The window is removed and added again to take the new size.
     */
    public void updatePartialSize( int partiallWidth, int partialHeight)
    {

        wm.removeView(partialView);
        lpPartial.width=partiallWidth;
        lpPartial.height=partialHeight;

        wm.addView(partialView,lpPartial);
    }
    /**
     * A new view takes over the old one's visibility and touch listener. X is a share of the
     * window width: 0.5 of 1080 gives 540; y is kept.
     */
    public void updatePartialViewPosition(View view, float Xpercent)
    {
        if (view != partialView) {
            view.setVisibility(partialView.getVisibility());
            wm.removeView(partialView);
            partialView=view;
            wm.addView(partialView,lpPartial);
            partialView.setOnTouchListener(touchesPartial);

        }
        lpPartial.x=(int)(MyService.windowWidth*Xpercent);
        wm.updateViewLayout(partialView, lpPartial);
    }
    public int getPartialViewY()
    {
        return lpPartial.y;
    }
    /**
     * Sends BUTTON_UP only from SCANNING and leaves status to the caller.
     */
    private void stopScanning() {
        if(status==SCANNING)
            MyService.sendToAll(Message.obtain(null, SSButtonSettings.BUTTON_UP));
    }

    /**
     * Clamps the button inside the screen: with height 1920, button 200 and y 1700, a delta of
     * +100 gives 1800, which overflows, so y becomes 1720.
     */
    public void partialTranslateY (int deltaY)
    {
        int newPos = getPartialViewY() +deltaY;
        if (newPos<0)
            lpPartial.y = 0;
        else  if (newPos +MyService.currentSettings.height>MyService.windowHeight)
            lpPartial.y = MyService.windowHeight-MyService.currentSettings.height;
        else
            lpPartial.y = newPos;
        wm.updateViewLayout(partialView,lpPartial);
    }
    View.OnTouchListener touchesPartial = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean ret = true;
            // Turns the event into screen coordinates less the status bar, so the same event suits
            // the full view when forwarded.
            event.setLocation(event.getRawX(), event.getRawY() - getStatusBarHeight(context));
            // While forwarding, every event goes to the full view and the detector is skipped.
            if (status == FORWARDING) {
                ret = fullView.dispatchTouchEvent(event);
            } else if (!mDetector.onTouchEvent(event))
            {
                switch(event.getAction())
                {
                    // Ends a vertical drag by saving and broadcasting the new y; otherwise
                    // releases any scan. Either way the gesture ends IDLE.
                    case MotionEvent.ACTION_UP:
                        statusLock.lock();


                        if(status==VERTICAL_MOVEMENT) {
                            MyService.currentSettings.yPos=getPartialViewY();
                            MyService.sendToAll(Message.obtain(null, SSButtonSettings.SETTINGS_CURRENT, new SSButtonSettings(MyService.currentSettings)));

                        }
                        else
                            stopScanning();
                        status = IDLE;

                        statusLock.unlock();

                        break;


                    // Moves reach here only while the detector has not taken them as a scroll.
                    // Starting only from IDLE gives one delay thread per gesture.
                    case  (MotionEvent.ACTION_MOVE):
                    {

                        if (status == IDLE) {
                            statusLock.lock();

                            status = WAITING_TO_SCAN;


                            statusLock.unlock();
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    startDelayedScanning();
                                }
                            });
                            t.start();
                        }
                        break;
                    }

                }
            }

            return ret;
        }
        // After the delay, scanning starts only if nothing changed status meanwhile: a release at
        // 80 ms sets IDLE, so at 120 ms nothing is sent.
        private  void startDelayedScanning()
        {
            try {
                Thread.sleep(scanDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            statusLock.lock();

            if (status == WAITING_TO_SCAN)
            {
                status = SCANNING;
                MyService.sendToAll(Message.obtain(null, SSButtonSettings.BUTTON_DOWN));
            }

            statusLock.unlock();
        }

    };
    /**
     * Looks up the platform's status bar dimension and gives 0 when it is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public void hideFull()
    {
        fullView.setVisibility(View.INVISIBLE);
        partialView.setVisibility(View.VISIBLE);
        partialView.invalidate();

        statusLock.lock();
        status = IDLE;
        statusLock.unlock();


    }

    /**
     * Stops the scan before setting FORWARDING, since stopScanning only sends BUTTON_UP while
     * status is still SCANNING.
     */
    public void hidePartial()
    {
        // make sure nobody hold the key down

        partialView.setVisibility(View.INVISIBLE);
        fullView.setVisibility(View.VISIBLE);
        fullView.invalidate();
        statusLock.lock();
        stopScanning();
        // start forwarding motions from button to full view
        status=FORWARDING;
        statusLock.unlock();
    }


    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

            // Horizontal switches to the full view only when not already dragging vertically, so
            // once a vertical drag starts, sideways moves keep moving the button.
            if (Math.abs(distanceX)>Math.abs(distanceY) && status!=VERTICAL_MOVEMENT)
            {
                //switch views between buttons
                hidePartial();
                stopScanning();
                // The first down event goes to the full view so its gesture starts where the
                // finger landed; stopScanning above sends nothing, status being FORWARDING now.
                fullView.dispatchTouchEvent(event1);

                serviceInstance.setLastState(SSButtonSettings.STATE_MAXIMIZED);

            }
            else
            {
                // else slide vertical the button


                statusLock.lock();
                stopScanning();
                status = VERTICAL_MOVEMENT;
                statusLock.unlock();

                // distanceY is the previous y minus the current one, so a finger moving down 10 px
                // gives -10 and moves the button by +10.
                partialTranslateY((int)-distanceY);

            }
            return true;
        }

    };

    /**
     * Each window is removed only while it is still attached.
     */
    public void cleanUp() {
        stopScanning();
        if (fullView.getParent()!=null)
            wm.removeView(fullView);
        if (partialView.getParent()!=null)
            wm.removeView(partialView);

    }

}
