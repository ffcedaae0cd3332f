/*
 * Runs a bound Android service that shows a floating scan trigger as an edge tab, which
 * touchManager can expand into a panel holding a scan button, a side-switch button and a back tab.
 * Clients bind through a Messenger. They either register and receive the current SSButtonSettings,
 * or propose new settings, which checkSettings validates and applyNewSettings applies before the
 * result is broadcast to every registered client. A rotation-vector sensor listener runs only
 * while the screen is on and the button is enabled; it watches the display rotation and moves the
 * active settings into the settings object kept for the other rotation. State shared across
 * rebuilds lives in static fields: window size, currentSettings, manager and clients. Views are
 * always recreated in the same order: tabs, then overlay, then a touchManager that receives them.
 */
package com.symbol.epi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvidor.emdk.datawedge.R;

import java.util.ArrayList;

public class MyService extends Service {
    public static final String TAG = MyService.class.getSimpleName();
    /**
     * Gates most Log.d calls. The rotation log in the sensor listener is written unconditionally.
     */
    public static boolean DEBUG = false;
    /**
     * Usable height in pixels: the display height minus the status bar height. It is set in
     * setDefaultSettings and changeRotation, and it bounds sizes and positions in checkSettings
     * and updateYOffset.
     */
    public static int windowHeight;
    /**
     * Full display width in pixels. Unlike windowHeight, it is not reduced by the status bar.
     */
    public static int windowWidth;
    /**
     * Always refers to either horizontalSettings or verticalSettings. applyNewSettings mutates it
     * in place, so its edits land in whichever rotation's object is active.
     */
    public static SSButtonSettings currentSettings;
    /**
     * Replaced every time the views are rebuilt. cleanUp is called on the old instance before it
     * is dropped.
     */
    public static touchManager manager;
    /**
     * Messengers registered through GET_SETTINGS. Access is guarded by locking the list itself.
     * Entries may be set to null inside sendToAll, which is why the send loop checks for null.
     */
    private static ArrayList<Messenger> clients = new ArrayList<Messenger>();

    /**
     * Expanded panel built by getOverlay. Its setBackgroundColor and setAlpha are redirected to
     * the scan button.
     */
    private MyFrameLayout overlay;
    /**
     * RelativeLayout inside the overlay holding the scan button, the side-switch button and one
     * back tab. updateYOffset walks its children.
     */
    private RelativeLayout multiZone;
    /**
     * Both back tabs are built in every getOverlay call, but only the one matching the orientation
     * is added to multiZone.
     */
    private View backSliderRight;
    private View backSliderLeft;
    /**
     * Collapsed tabs handed to touchManager. sliderRight is built with Gravity.START and placed at
     * x = windowWidth - width when orientation is Gravity.END; sliderLeft is built with
     * Gravity.END and placed at x 0.
     */
    private View sliderLeft;
    private View sliderRight;
    /**
     * Scan trigger whose layout height is maximizedHeight.
     */
    private ImageButton scan;
    /**
     * One settings object per rotation group. At startup, rotations 0 and 2 make verticalSettings
     * current.
     */
    private SSButtonSettings horizontalSettings, verticalSettings;
    private int defaultMinHeight = 0;
    /**
     * Last drawer state recorded through setLastState. changeRotation lets it override the
     * target's state when it is positive, and uses it to decide whether to open or close the
     * drawer.
     */
    private Integer lastState = 0;

    /**
     * Decoded once in onCreate and shared by every rebuilt view until onDestroy recycles them.
     */
    private Bitmap buttonImageSnapTo = null;
    private Bitmap buttonImageNextItem = null;
    private Bitmap buttonImagePrevItem = null;
    private Bitmap buttonImageTrigger = null;

    private boolean mRegisteredForSM = false;

    /**
     * Must run before getSlider and getOverlay, which set these bitmaps on their buttons; onCreate
     * calls it before building any view.
     */
    private void loadBitmaps()
    {
        buttonImageSnapTo = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_snap_to);
        buttonImagePrevItem = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_action_previous_item);
        buttonImageNextItem = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_action_next_item);
        buttonImageTrigger = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_barcode_trigger);
    }

    /**
     * Called last in onDestroy, after the touchManager and tabs have been released, because views
     * still showing a recycled bitmap cannot draw it.
     */
    private void releaseBitmaps()
    {
        buttonImageSnapTo.recycle();
        buttonImagePrevItem.recycle();
        buttonImageNextItem.recycle();
        buttonImageTrigger.recycle();
    }

    /**
     * Validates first, then copies each changed field into currentSettings and adjusts the live
     * views for it. Afterwards it rebuilds tabs, overlay and touchManager from currentSettings and
     * restores the requested drawer state. It returns the checkSettings error, or null on success.
     * Being synchronized, it serialises with changeRotation on the service instance.
     */
    private synchronized SSButtonError applyNewSettings(SSButtonSettings setting)
    {
        SSButtonError error;

        // When validation fails, nothing is changed and the error goes back to the caller, which
        // replies with SETTINGS_ERROR.
        if( (error = checkSettings(setting)) == null)
        {
            //handle new values
            currentSettings.enabled = setting.enabled;
            // Visibility is applied on every successful call, even when enabled is unchanged.
            manager.setVisibility(currentSettings.enabled);

            if (setting.orientation != currentSettings.orientation) {
                currentSettings.orientation = setting.orientation;
                changeOrientation(currentSettings.orientation);
            }

            if (setting.width != currentSettings.width || setting.height != currentSettings.height) {
                currentSettings.width = setting.width;
                currentSettings.height = setting.height;
                // Only the back tab currently added to multiZone has layout params, because
                // getSlider never gives its container params before it is added. The null test
                // therefore picks the attached tab.
                if (backSliderLeft.getLayoutParams() != null) {
                    backSliderLeft.getLayoutParams().width = currentSettings.width;
                    backSliderLeft.getLayoutParams().height = currentSettings.height;
                } else {
                    backSliderRight.getLayoutParams().width = currentSettings.width;
                    backSliderRight.getLayoutParams().height = currentSettings.height;
                }
                manager.updatePartialSize(currentSettings.width, currentSettings.height);
            }

            // The tabs' overridden setBackgroundColor repaints their oval, and the overlay's
            // override recolours the scan button.
            if (setting.buttonColor != currentSettings.buttonColor) {
                currentSettings.buttonColor = setting.buttonColor;
                backSliderLeft.setBackgroundColor(currentSettings.buttonColor);
                backSliderRight.setBackgroundColor(currentSettings.buttonColor);
                sliderLeft.setBackgroundColor(currentSettings.buttonColor);
                sliderRight.setBackgroundColor(currentSettings.buttonColor);
                overlay.setBackgroundColor(currentSettings.buttonColor);
                backSliderLeft.invalidate();
                backSliderRight.invalidate();
                sliderLeft.invalidate();
                sliderRight.invalidate();
            }

            // Resizes the scan button, then re-centres the panel on the tab's current y position.
            if (setting.maximizedHeight != currentSettings.maximizedHeight) {
                currentSettings.maximizedHeight = setting.maximizedHeight;
                ViewGroup vg = (ViewGroup) scan.getParent();
                ViewGroup.LayoutParams lp = scan.getLayoutParams();
                lp.height = currentSettings.maximizedHeight;
                vg.updateViewLayout(scan,lp);

                updateYOffset(manager.getPartialViewY());
            }

            if (setting.yPos != currentSettings.yPos) {
                currentSettings.yPos = setting.yPos;
                // Moves the tab by the difference between the target and the current position. For
                // example, yPos 300 with the tab at y 200 translates it by 100.
                manager.partialTranslateY(currentSettings.yPos - manager.getPartialViewY());
                updateYOffset(manager.getPartialViewY());
            }

            //update widgets due for orientation change
            manager.cleanUp();
            manager = null;
            sliderRight = null;
            sliderLeft = null;
            overlay = null;


            sliderRight = getSlider(Gravity.START, Gravity.START, currentSettings.width, currentSettings.height);
            sliderLeft = getSlider(Gravity.END, Gravity.END, currentSettings.width, currentSettings.height);
            overlay = getOverlay();


            if (currentSettings != null)
            {
                // Gravity.END puts sliderRight at x = windowWidth - width; with a width of 720 and
                // a 40-pixel tab that is x 680. Any other orientation puts sliderLeft at x 0.
                if(currentSettings.orientation == Gravity.END)
                {
                    if (sliderRight != null) {
                        manager = new touchManager(MyService.this, sliderRight, overlay, windowWidth - currentSettings.width, currentSettings.yPos);
                    }
                }else
                {
                    if (sliderLeft != null) {
                        manager = new touchManager(MyService.this, sliderLeft, overlay, 0, currentSettings.yPos);
                    }
                }

                // manager stays null if the chosen tab could not be built, because getSlider
                // returns null when width exceeds height/2.
                if (manager != null)
                {
                    updateYOffset(manager.getPartialViewY());

                    if (currentSettings.enabled)
                    {
                        registerForScreenRotation();

                        // The state is taken from the request. STATE_IN_TRANSITION passes
                        // validation but matches neither branch, so no drawer call is made and
                        // lastState keeps its previous value.
                        currentSettings.state = setting.state;

                        if ( currentSettings.state == SSButtonSettings.STATE_MAXIMIZED) {
                            manager.hidePartial();
                            overlay.openDrawer();
                            setLastState(SSButtonSettings.STATE_MAXIMIZED);
                            if (DEBUG) Log.d(TAG ,"changed to maximized");
                        } else if (currentSettings.state == SSButtonSettings.STATE_MINIMIZED) {
                            overlay.closeDrawer();
                            setLastState(SSButtonSettings.STATE_MINIMIZED);
                            if (DEBUG) Log.d(TAG ,"changed to minimized");

                        }
                    }
                    else
                    {
                        // A disabled button stops the rotation sensor. The screen-on receiver
                        // cannot restart it, because registerForScreenRotation requires enabled.
                        unregisterForScreenRotation();
                    }

                }
            }
        }

        return error;
    }

    /**
     * Returns the first rule broken, in this order: orientation (700), state (705), height (702),
     * width (702), maximizedHeight (703), yPos (701). It returns null when all rules hold, or when
     * enabled is false, since disabled settings skip every check. Example with windowHeight 1200,
     * windowWidth 720 and height 160: width must be 1 to 80, maximizedHeight 160 to 1200, and yPos
     * 0 to 1040.
     */
    private SSButtonError checkSettings(SSButtonSettings setting)
    {
        SSButtonError error = null;

        // The larger window dimension, so in landscape maximizedHeight may be as large as
        // windowWidth.
        int maxHeight = (windowHeight>windowWidth? windowHeight : windowWidth);

        if(setting.enabled)
        {
            if(setting.orientation != Gravity.END && setting.orientation != Gravity.START)
            {
                error = new SSButtonError(700," orientation is not Gravity.END or Gravity.START");
            }
            else if(setting.state!=SSButtonSettings.STATE_MINIMIZED &&setting.state!=SSButtonSettings.STATE_MAXIMIZED&&setting.state!=SSButtonSettings.STATE_IN_TRANSITION)
            {
                error = new SSButtonError(705, " state is not STATE_MINIMIZED or STATE_MAXIMIZED");
            }
            else if(setting.height<0 || setting.height>windowHeight)
            {
                error = new SSButtonError(702, " height is not between " + 0 + " and " + windowHeight);
            }
            else if(setting.width<1 || setting.width>Math.min(setting.height/2,windowWidth))
            {
                error = new SSButtonError(702, " width is not between " + 1 + " and " + Math.min(setting.height/2,windowWidth));
            }
            else if(setting.maximizedHeight<setting.height || setting.maximizedHeight>(maxHeight =  (windowHeight>windowWidth? windowHeight : windowWidth)))
            {
                error = new SSButtonError(703, " maximizedHeight is not between " + setting.height + " and " + maxHeight);
            }
            else if(setting.yPos<0 || setting.yPos>windowHeight-setting.height)
            {
                error = new SSButtonError(701," yPos is not between " + 0 + " and " + (windowHeight-setting.height));
            }
        }

        return error;
    }

    /**
     * Sends a copy of msg to every registered client, since one Message instance cannot be queued
     * more than once. A client whose send throws RemoteException is queued for removal. The method
     * is static synchronized and also locks clients, which GET_SETTINGS and SET_SETTINGS lock as
     * well.
     */
    public static synchronized void sendToAll(Message msg)
    {
        synchronized (clients) {
            Integer i = 0;
            ArrayList<Integer> removeList = new ArrayList<Integer>();
            for (Messenger m : clients) {
                try {
                    if (m !=null)
                    {
                        m.send(Message.obtain(msg));
                    }



                } catch (RemoteException e) {
                    // set does not change the list's structure, so the for-each iterator keeps
                    // running and the indices collected so far stay valid.
                    clients.set(i,null);
                    removeList.add(i);
                }
                i+=1;
            }

            for(Integer ind : removeList)
            {
                clients.remove(ind);
            }
        }
    }

    /**
     * Binder handed to clients. The handler uses the Looper of the thread that constructs the
     * service, so messages are handled there.
     */
    final Messenger mMessenger = new Messenger(new MessageHandler());
    SensorManager sensorManager = null;
    Sensor sensor = null;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * GET_SETTINGS registers replyTo and answers with the current settings. SET_SETTINGS applies
     * msg.obj and replies with an error or broadcasts the result. Any other code goes to the base
     * Handler.
     */
    class MessageHandler extends Handler {
        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case SSButtonSettings.GET_SETTINGS:
		/*
		 * Register the replyTo messenger as a client and
		 * reply with the current settings
		 */
                    if (msg.replyTo != null) {
                        synchronized (clients) {
                            clients.add(msg.replyTo);
                            try {
                                // The reply carries a new SSButtonSettings built from
                                // currentSettings, not the live object.
                                msg.replyTo.send(Message.obtain(this, SSButtonSettings.SETTINGS_CURRENT,new SSButtonSettings(currentSettings)));
                            } catch (RemoteException e) {
                                // remove client from list
                                clients.remove(msg.replyTo);
                            }
                        }

                    }
                    break;

                case SSButtonSettings.SET_SETTINGS:
		/*
		 * Apply the settings proposed by a client, reply with an error
		 * or pass the new settings on to all clients
		 */
                    if (msg.replyTo != null) {
                        // msg.obj must be an SSButtonSettings. Requests without replyTo are
                        // ignored entirely.
                        SSButtonSettings ssButtonSettings = new SSButtonSettings((SSButtonSettings)msg.obj);
                        SSButtonError error = applyNewSettings(ssButtonSettings);
                        if(error != null)
                        {
                            try {
                                // An error reaches only the requester.
                                msg.replyTo.send(Message.obtain(this,SSButtonSettings.SETTINGS_ERROR,error));
                            } catch (RemoteException e) {
                                synchronized (clients) {
                                    clients.remove(msg.replyTo);
                                }
                            }
                        }
                        else
                        {
                            // Success is broadcast to every registered client; the requester
                            // receives it only if it registered through GET_SETTINGS.
                            sendToAll(Message.obtain(this, SSButtonSettings.SETTINGS_CURRENT, new SSButtonSettings(currentSettings)));
                        }

                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * Stops the rotation sensor while the screen is off and restarts it when the screen comes on.
     */
    private BroadcastReceiver mDeviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // getAction is called without a null check, so each intent delivered here must carry
            // an action.
            if (action.equals(Intent.ACTION_SCREEN_OFF))
            {
                unregisterForScreenRotation();
            }
            else if (action.equals(Intent.ACTION_SCREEN_ON))
            {
                registerForScreenRotation();
            }
        }
    };

    /**
     * Order matters here. setDefaultSettings fills the window size and currentSettings that
     * getSlider and getOverlay read, and the bitmaps are loaded before any view uses them. The
     * sensor listener is not registered here; that happens only on a screen-on broadcast or a
     * successful enabled SET_SETTINGS.
     */
    @Override
    public void onCreate() {
        setDefaultSettings();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Rotation-vector events only trigger a poll of the display rotation; their values are
        // never read.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        registerForDeviceEvents();

        loadBitmaps();

        sliderRight = getSlider(Gravity.START, Gravity.START, currentSettings.width, currentSettings.height);
        sliderLeft = getSlider(Gravity.END, Gravity.END, currentSettings.width, currentSettings.height);
        overlay = getOverlay();

        if (currentSettings != null)
        {
            if(currentSettings.orientation == Gravity.END)
            {
                if (sliderRight != null) {
                    manager = new touchManager(MyService.this, sliderRight, overlay, windowWidth - currentSettings.width, currentSettings.yPos);
                }
            }else
            {
                if (sliderLeft != null) {
                    manager = new touchManager(MyService.this, sliderLeft, overlay, 0, currentSettings.yPos);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Removes the service from the foreground state and drops its notification.
        stopForeground(true);

        unregisterReceiver(mDeviceEventReceiver);
        unregisterForScreenRotation();

        // Views are released before releaseBitmaps so no live view keeps a recycled bitmap.
        manager.cleanUp();
        manager = null;
        sliderRight = null;
        sliderLeft = null;

        releaseBitmaps();

        System.gc();

    }

    /**
     * A press broadcasts BUTTON_DOWN, and a release or cancel broadcasts BUTTON_UP. Returning true
     * consumes every event, so the view keeps receiving the rest of the gesture.
     */
    View.OnTouchListener scanListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // scan trigger pressed
                    sendToAll(Message.obtain(null, SSButtonSettings.BUTTON_DOWN));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // scan trigger released
                    sendToAll(Message.obtain(null, SSButtonSettings.BUTTON_UP));
                    break;
                }
            }

            return true;
        }

    };

    /**
     * Toggles between Gravity.END and Gravity.START in currentSettings, broadcasts the new
     * settings, then moves the views.
     */
    View.OnClickListener switchSide = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentSettings.orientation == Gravity.END) {
                currentSettings.orientation = Gravity.START;
            } else {
                currentSettings.orientation = Gravity.END;
            }
            sendToAll(Message.obtain(null, SSButtonSettings.SETTINGS_CURRENT, new SSButtonSettings(currentSettings)));

            changeOrientation(currentSettings.orientation);
        }
    };

    /**
     * Passes 1f with sliderRight for Gravity.END, or 0f with sliderLeft otherwise, to
     * touchManager. Then the overlay rearranges its children for the new side.
     */
    private void changeOrientation(int newOrientation)
    {
        if(newOrientation == Gravity.END)
        {
            manager.updatePartialViewPosition(sliderRight, 1f);
        }
        else
        {
            manager.updatePartialViewPosition(sliderLeft, 0f);
        }

        overlay.updateOrientation(newOrientation, null, null);
    }
    /**
     * Last display rotation seen, a Display.getRotation value from 0 to 3. The sensor listener
     * compares new readings against it.
     */
    public static int rotation = 0;
    /**
     * Recomputes the window size and copies the active settings into the other rotation's object,
     * fitting sizes and position to the new window. It then makes that object current and rebuilds
     * tabs, overlay and touchManager.
     */
    private synchronized void changeRotation(int rotation_new, int rotation_old, int newWindowWidth, int newWindowHeight)
    {
        rotation = rotation_new;

        int windowHeightOld = windowHeight;
        windowHeight = newWindowHeight - manager.getStatusBarHeight(MyService.this);
        windowWidth = newWindowWidth;

        SSButtonSettings target, source;

        // Rotations 0 and 2 move the settings from horizontalSettings into verticalSettings;
        // rotations 1 and 3 go the other way.
        if (rotation_new == 0 || rotation_new == 2) {
            source = horizontalSettings;
            target = verticalSettings;

            target.state = horizontalSettings.state;
        }
        else
        {
            source = verticalSettings;
            target = horizontalSettings;

            target.state = verticalSettings.state;
        }

        // The tab is shrunk to fit. For example, height 800 with a new windowHeight of 650 gives
        // height 650 and a width of at most min(325, windowWidth).
        if (source.height > windowHeight) {
            target.height = windowHeight;
            if (source.width > Math.min((target.height/2),windowWidth) ) {
                target.width = Math.min((target.height/2),windowWidth);
            }
            else
            {
                target.width = source.width;
            }
        }
        else
        {
            target.height = source.height;
            target.width = source.width;
        }

        // maximizedHeight is copied only if it is smaller than the new windowHeight and differs
        // from the old windowHeight. A panel that filled the old height therefore keeps the
        // target's own value.
        if (source.maximizedHeight < windowHeight) {
            if(source.maximizedHeight - windowHeightOld != 0)
            target.maximizedHeight = source.maximizedHeight;
        }

        target.buttonColor = source.buttonColor;
        target.enabled = source.enabled;
        target.orientation = source.orientation;

        // A recorded positive lastState wins over the state copied above.
        if (getLastState() > 0) {
            target.state = getLastState();
        }

        // A tab touching the old bottom edge is pinned to the new bottom. Otherwise its position
        // is scaled: old height 1200 and yPos 300 give a proportion of 4, so a new height of 650
        // gives yPos 162.
        if(currentSettings.yPos > 0) {
            if (windowHeightOld <= currentSettings.yPos + currentSettings.height) {
                target.yPos = windowHeight - currentSettings.height;
            } else {
                float yProportion = (float) windowHeightOld / (float) currentSettings.yPos;
                target.yPos = (int) ((float) windowHeight / yProportion);
            }
        }
        else
        {
            target.yPos = currentSettings.yPos;
        }

        //update widgets due for orientation change
        manager.cleanUp();
        manager = null;
        sliderRight = null;
        sliderLeft = null;
        overlay = null;

        // Switching currentSettings must happen before the views are rebuilt, since getSlider and
        // getOverlay read it.
        currentSettings = target;

        sliderRight = getSlider(Gravity.START, Gravity.START, currentSettings.width, currentSettings.height);
        sliderLeft = getSlider(Gravity.END, Gravity.END, currentSettings.width, currentSettings.height);
        overlay = getOverlay();


        if (currentSettings != null)
        {
            if(currentSettings.orientation == Gravity.END)
            {
                if (sliderRight != null) {
                    manager = new touchManager(MyService.this, sliderRight, overlay, windowWidth - currentSettings.width, currentSettings.yPos);
                }
            }else
            {
                if (sliderLeft != null) {
                    manager = new touchManager(MyService.this, sliderLeft, overlay, 0, currentSettings.yPos);
                }
            }

            if (manager != null)
            {
                updateYOffset(manager.getPartialViewY());

                if (currentSettings.enabled)
                {
                    // The drawer is restored from lastState rather than from target.state.
                    if ( getLastState() == SSButtonSettings.STATE_MAXIMIZED) {
                        manager.hidePartial();
                        overlay.openDrawer();
                        if (DEBUG) Log.d(TAG ,"changed to maximized");
                    } else if (getLastState() == SSButtonSettings.STATE_MINIMIZED) {
                        overlay.closeDrawer();
                        if (DEBUG) Log.d(TAG ,"changed to minimized");
                    }
                }
                else
                {
                    manager.setVisibility(false);
                }
            }
        }
    }

    /**
     * Builds a tab: a container holding a frame, which stacks an oval background button under an
     * arrow button. It returns null when viewGravity is neither START nor END, or when width
     * exceeds height/2.
     */
    private View getSlider(int viewGravity, int iconGravity, int width, int height)
    {
        if (viewGravity  == Gravity.START || viewGravity == Gravity.END)
        {
            if(width > height/2)
                return null;

            final ImageButton button;

            final FrameLayout.LayoutParams lpButton, lpBg, lpTotal;
            FrameLayout frame;
            // Radius of a circle whose arc bulges width pixels across a chord of height pixels:
            // w/2 + h²/(8w). Width 40 and height 80 give 20 + 6400/320 = 40, so the oval is 80 by
            // 80 and centred vertically on the edge.
            int bg_height = width/2 + height*height/(width*8);

            frame = new FrameLayout(this);

            lpTotal = new FrameLayout.LayoutParams(width, height);
            lpTotal.gravity = viewGravity;
            lpBg = new FrameLayout.LayoutParams(2*bg_height, 2*bg_height);
            lpBg.gravity = viewGravity | Gravity.CENTER_VERTICAL;
            lpButton = new FrameLayout.LayoutParams(width, width);
            lpButton.gravity = viewGravity | Gravity.CENTER_VERTICAL;

            button = new ImageButton(this);
            // iconGravity START shows the previous-item icon; any other value shows the next-item
            // icon.
            if (iconGravity==Gravity.START) {
                button.setImageBitmap(buttonImagePrevItem);
            }else
            {
                button.setImageBitmap(buttonImageNextItem);
            }
            button.setBackgroundResource(com.zalvidor.emdk.datawedge.R.drawable.translucent_background);
            final ShapeDrawable roundness;
            roundness  = new ShapeDrawable(new OvalShape());
            // setBackgroundColor is overridden below, so later colour changes repaint this oval
            // instead of the container.
            roundness.getPaint().setColor(currentSettings.buttonColor);
            roundness.getPaint().setStrokeWidth(5.0f);

            ImageButton buttonBg;

            buttonBg = new ImageButton(this);
            buttonBg.setBackground(roundness);

            frame.addView(buttonBg , lpBg);
            frame.addView(button, lpButton);

            FrameLayout container  = new FrameLayout(this) {


                @Override
                public void setBackgroundColor(int color) {
                    roundness.getPaint().setColor(color);
                }

                @Override
                public void setAlpha(float alpha) {
                    // Maps alpha from the 0 to 1 range onto the oval's 0 to 255 range.
                    roundness.setAlpha((int)(alpha*255.0f));
                }

                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    // Returning true keeps every touch away from the child buttons, so the
                    // container receives them.
                    return true;
                }

                @Override
                protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                    // Re-runs the oval formula when the tab is resized, for instance through
                    // updatePartialSize, and resizes the children to match.
                    super.onSizeChanged(w, h, oldw, oldh);

                    int bg_height = w/2 + h*h/(w*8);
                    lpBg.width = 2*bg_height;
                    lpBg.height = 2*bg_height;
                    lpButton.width = w;
                    lpButton.height = w;
                    lpTotal.width = w;
                    lpTotal.height = h;

                    frame.updateViewLayout(buttonBg,lpBg);
                    frame.updateViewLayout(button,lpButton);
                    this.updateViewLayout(frame,lpTotal);
                }
            };

            container.addView(frame, lpTotal);

            return container;
        }

        return null;
    }

    /**
     * Builds the expanded panel: a full-window multiZone holding the scan button, the side-switch
     * button and the back tab for the current side. Layout rules depend on orientation, and the
     * overlay's updateOrientation later swaps them.
     */
    private MyFrameLayout getOverlay(){
        RelativeLayout.LayoutParams lpBackSlider, lpScan, lpTop;
        FrameLayout.LayoutParams lpMultiZone;
        ImageButton topButton;
        MyFrameLayout container;

        multiZone = new RelativeLayout(this);

        lpMultiZone = new FrameLayout.LayoutParams(windowWidth, windowHeight );

        scan = new ImageButton(this);
        scan.setImageBitmap(buttonImageTrigger);
        scan.setScaleType(ImageView.ScaleType.FIT_CENTER);
        scan.setBackgroundColor(currentSettings.buttonColor);
        scan.setId(100);

        // With windowWidth 720, scanw is 480 and the scan button is 640 wide; the padding on its
        // edge side below is 160.
        int scanw = (int)(windowWidth*0.6666666f);
        lpScan = new RelativeLayout.LayoutParams((int)(scanw*1.3333334f), currentSettings.maximizedHeight);

        topButton = new ImageButton(this);
        topButton.setImageBitmap(buttonImageSnapTo);
        topButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topButton.setBackground(null);
        topButton.setId(101);
        // The side-switch button is 80 by 40 dp.
        lpTop = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));

        backSliderRight = getSlider(Gravity.START, Gravity.END, currentSettings.width, currentSettings.height);
        backSliderLeft = getSlider(Gravity.END, Gravity.START, currentSettings.width, currentSettings.height);

        lpBackSlider = new RelativeLayout.LayoutParams(currentSettings.width, currentSettings.height);

        container  = new MyFrameLayout(this, currentSettings.orientation)
        {
            @Override
            public void setBackgroundColor(int color) {
                scan.setBackgroundColor(color);
            }

            @Override
            public void setAlpha(float alpha) {
                scan.setAlpha(alpha);
            }

            // Rules for the old side are cleared with addRule(verb, 0), the back tab is swapped,
            // and the scan padding moves to the new edge before the base class updates.
            @Override
            public synchronized void updateOrientation(int newOrientation, View newSlider, View oldSlider)
            {
                if (newOrientation == Gravity.END)
                {
                    lpTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    lpScan.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                    multiZone.removeView(backSliderLeft);

                    lpBackSlider.addRule(RelativeLayout.RIGHT_OF, 0);
                    lpTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lpScan.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                    scan.setPadding(0, 0, (int)(scanw*0.33333333333f), 0);
                    lpBackSlider.addRule(RelativeLayout.LEFT_OF, scan.getId());

                    multiZone.addView(backSliderRight);
                    multiZone.updateViewLayout(backSliderRight, lpBackSlider);
                } else
                {
                    lpTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lpScan.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                    multiZone.removeView(backSliderRight);

                    lpBackSlider.addRule(RelativeLayout.LEFT_OF, 0);
                    lpTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    lpScan.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                    scan.setPadding((int)(scanw*0.33333333333f), 0, 0, 0);
                    lpBackSlider.addRule(RelativeLayout.RIGHT_OF,  scan.getId());

                    multiZone.addView(backSliderLeft);
                    multiZone.updateViewLayout(backSliderLeft, lpBackSlider);
                }

                multiZone.updateViewLayout(scan, lpScan);
                multiZone.updateViewLayout(topButton, lpTop);

                super.updateOrientation(newOrientation, newSlider, oldSlider);
            }
        };

        // The initial rules mirror updateOrientation, but there is nothing to clear because the
        // layout params are new.
        if (currentSettings.orientation == Gravity.END)
        {
            lpTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lpScan.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            scan.setPadding(0, 0, (int)(scanw*0.33333333333f), 0);
            lpBackSlider.addRule(RelativeLayout.LEFT_OF, scan.getId());
        }else
        {
            lpTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lpScan.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            scan.setPadding((int)(scanw*0.33333333333f), 0, 0, 0);
            lpBackSlider.addRule(RelativeLayout.RIGHT_OF,  scan.getId());
        }
        scan.setOnTouchListener(scanListener);

        topButton.setOnClickListener(switchSide);
        // On touch-down, realigns the panel to the tab's current y position. Returning false lets
        // the event continue to other handlers.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        updateYOffset(manager.getPartialViewY());
                        break;
                    }

                }
                return false;
            }
        });

        multiZone.addView(scan, lpScan);
        multiZone.addView(topButton, lpTop);
        if (currentSettings.orientation == Gravity.END) {
            multiZone.addView(backSliderRight, lpBackSlider);
        }else
        {
            multiZone.addView(backSliderLeft, lpBackSlider);
        }
        container.addView(multiZone, lpMultiZone);

        return container;
    }


    /**
     * Aligns the back tab's top margin with the tab position and centres the other children on the
     * tab. The value delta = position - maximizedHeight/2 + height/2 is clamped to 0 and
     * windowHeight - maximizedHeight. For example, position 500, maximizedHeight 600 and height 80
     * give a margin of 240; position 50 gives -210, clamped to 0.
     */
    private void updateYOffset(int position)
    {
        int delta = (int)(position - currentSettings.maximizedHeight/2.0f + currentSettings.height/2);
        int newMargin;

        for (int i = multiZone.getChildCount() -1 ; i >= 0; i--)
        {
            View child = multiZone.getChildAt(i);
            RelativeLayout.LayoutParams lpChild  =(RelativeLayout.LayoutParams) child.getLayoutParams();

            if (child == backSliderRight || child == backSliderLeft)
                newMargin = position;
            else {
                if (currentSettings.maximizedHeight+delta > windowHeight) {
                    newMargin = windowHeight - currentSettings.maximizedHeight;
                } else if (delta < 0) {
                    newMargin = 0;
                } else {
                    newMargin = delta;
                }
            }

            lpChild.topMargin = newMargin;
            multiZone.updateViewLayout(child, lpChild);
        }
    }

    /**
     * Fills the window size and rotation, then builds both settings objects. Each has an 80 by 40
     * dp tab, Gravity.END, enabled, STATE_MINIMIZED and a vertically centred position. The current
     * rotation uses windowHeight; the other uses windowWidth minus the status bar as its height.
     */
    private void setDefaultSettings() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels - manager.getStatusBarHeight(MyService.this);
        windowWidth = displayMetrics.widthPixels;
        rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        final int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        final int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        final int buttonColor = Color.argb(127, 255, 201, 14);

        // windowHeight/2 - buttonHeight/2 centres an 80 dp tab vertically; height_if_rotated does
        // the same for the other rotation.
        int height =  windowHeight/2 - buttonHeight/2 ;
        int height_if_rotated =  (windowWidth - manager.getStatusBarHeight(MyService.this))/2 - buttonHeight/2 ;

        if (rotation == 0 || rotation == 2) {
            verticalSettings = new SSButtonSettings(Gravity.END, height, buttonWidth, buttonHeight, true, windowHeight, buttonColor, SSButtonSettings.STATE_MINIMIZED);
            horizontalSettings = new SSButtonSettings(Gravity.END, height_if_rotated, buttonWidth, buttonHeight, true, windowWidth - manager.getStatusBarHeight(MyService.this), buttonColor, SSButtonSettings.STATE_MINIMIZED);
            currentSettings = verticalSettings;
        }
        else
        {
            horizontalSettings = new SSButtonSettings(Gravity.END, height, buttonWidth, buttonHeight, true, windowHeight, buttonColor, SSButtonSettings.STATE_MINIMIZED);
            verticalSettings = new SSButtonSettings(Gravity.END, height_if_rotated, buttonWidth, buttonHeight, true, windowWidth - manager.getStatusBarHeight(MyService.this), buttonColor, SSButtonSettings.STATE_MINIMIZED);
            currentSettings = horizontalSettings;
        }
        // Seeds lastState so changeRotation has a state to restore from the start.
        setLastState(currentSettings.state);
        if(DEBUG) Log.d(TAG, "lastState:" + getLastState());
    }

    public static int getWindowHeight() {
        return windowHeight;
    }

    public static int getWindowWidth() {
        return windowWidth;
    }

    public Integer getLastState() {
        return lastState;
    }

    public void setLastState(Integer lastState) {
        this.lastState = lastState;
    }

    public int getDefaultMinHeight() {
        return defaultMinHeight;
    }

    /**
     * The flag prevents double registration, and no listener is added while the button is
     * disabled.
     */
    public void registerForScreenRotation()
    {
        if (!mRegisteredForSM && currentSettings != null && currentSettings.enabled)
        {
            mRegisteredForSM = true;
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterForScreenRotation()
    {
        if (mRegisteredForSM)
        {
            mRegisteredForSM = false;
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so the receiver is
     * registered here.
     */
    private void registerForDeviceEvents()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mDeviceEventReceiver, intentFilter);
    }

    /**
     * On each sensor event, reads the display rotation and size. It acts only when the rotation
     * changed and the display height differs from windowHeight by more than the status bar,
     * meaning the display has actually resized. It then rebuilds and broadcasts the live
     * currentSettings object.
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            WindowManager wm =  (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int rotation_new = display.getRotation();

            Point size = new Point();
            display.getSize(size);

            if(rotation_new != rotation && Math.abs(windowHeight - size.y) > manager.getStatusBarHeight(MyService.this))
            {
                Log.d("Service", "Screen rotation " + rotation_new);
                changeRotation(rotation_new, rotation, size.x, size.y);
                sendToAll(Message.obtain(null, SSButtonSettings.SETTINGS_CURRENT, currentSettings));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
