/*
 * Binder stub for the service's remote interface. processCommand turns a command string into a
 * commander from dwCommanderFactory, gives it the data and the service, and returns its result. A
 * single client callback can register for key events, optionally filtered to a list of key codes.
 * The death recipient clears that registration when the client's process dies. onKeyDown and
 * onKeyUp forward keys through callbackFor, and the methods that read or change the callback and
 * filter synchronize on this binder.
 */
package com.zalvidor.emdk.datawedge;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class DWServiceBinder extends IDWServiceBinder.Stub {

    public IDWKeyEventCallback mDWKeyEventCallback = null;

    public List<Integer> mKeyListeners = null;

    ScanningService mService = null;

    DWServiceDeathResipient mDWServiceDeathResipient = new DWServiceDeathResipient();

    public DWServiceBinder(ScanningService service) {
        super();
        mService = service;
    }

    @Override
    public String processCommand(String command, String data) throws RemoteException {

        String returnString = null;

        dwCommand cmd = new dwCommand(command, data);
        if (cmd.validateCommand()) {

            dwCommander commander = dwCommanderFactory.createCommander(cmd.mCommandID);

            if (commander != null) {
                commander.setCommandData(data);
                commander.setContext(mService);

                returnString = commander.processCommand();
            }
        }
        return returnString;
    }

    @Override
    public synchronized boolean registerKeyEvent(IDWKeyEventCallback keyEvntCallback, List<String> keyListeners)
            throws RemoteException {

        boolean result = false;
        if (mDWKeyEventCallback == null) {
            // Linking happens before the callback is stored, so if the client is already dead and
            // linkToDeath throws, nothing is registered.
            keyEvntCallback.asBinder().linkToDeath(mDWServiceDeathResipient, 0);
            mDWKeyEventCallback = keyEvntCallback;

            if (keyListeners != null) {
                mKeyListeners = new ArrayList<Integer>();

                // Entries that do not parse as integers are skipped. Example: ["24", "x"] gives
                // [24]; if every entry is bad, the empty list forwards all keys.
                for (String item : keyListeners) {

                    try {
                        Integer key = Integer.parseInt(item);
                        mKeyListeners.add(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            result = true;
        }

        return result;
    }

    @Override
    public synchronized boolean unRegisterKeyEvent() throws RemoteException {
        boolean result = false;

        if (mDWKeyEventCallback != null) {
            // Removes the death link so a later death of the old client cannot clear a newer
            // registration.
            mDWKeyEventCallback.asBinder().unlinkToDeath(mDWServiceDeathResipient, 0);
            mDWKeyEventCallback = null;
            if (mKeyListeners != null) {
                mKeyListeners.clear();
            }
            mKeyListeners = null;

            result = true;
        }

        return result;
    }

    /**
     * Returns false when no callback is registered or the key is filtered out; otherwise it
     * returns the client's answer. The remote call is made outside the lock.
     */
    public boolean onKeyDown(int keycode, KeyEvent event) throws RemoteException {
        IDWKeyEventCallback callback = callbackFor(keycode);
        return callback != null && callback.onKeyDown(keycode, event);
    }

    public boolean onKeyUp(int keycode, KeyEvent event) throws RemoteException {
        IDWKeyEventCallback callback = callbackFor(keycode);
        return callback != null && callback.onKeyUp(keycode, event);
    }

    /**
     * The registered callback when keycode is to be forwarded, else null. A null or empty
     * listener list forwards every key; otherwise only listed key codes are forwarded.
     */
    private synchronized IDWKeyEventCallback callbackFor(int keycode) {
        // The int key code is autoboxed, and List.contains compares with equals, so matching is by
        // value.
        if (mKeyListeners != null && mKeyListeners.size() > 0 && !mKeyListeners.contains(keycode)) {
            return null;
        }
        return mDWKeyEventCallback;
    }

    private class DWServiceDeathResipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            // Clears mKeyListeners as well, so the next registration starts without a list.
            synchronized (DWServiceBinder.this) {
                mDWKeyEventCallback = null;
                mKeyListeners = null;
            }
        }

    }
}
