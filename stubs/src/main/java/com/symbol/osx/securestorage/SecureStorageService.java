/*
 * Stand-in for the device's secure storage service (action com.symbol.osx.securestorage.ISecureStorageService).
 * The SD card is the one Android reports (android.os.Environment: its state and external storage folder,
 * which Robolectric keeps): it is mounted when the state is MEDIA_MOUNTED, and formatting it deletes all
 * that its folder holds; an unmounted card is not formatted.
 *
 * In a test: SecureStorageService.install(); // the app's bindService by the action reaches it
 */
package com.symbol.osx.securestorage;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.symbol.host.ServiceHost;

import java.io.File;

public class SecureStorageService extends ISecureStorageService.Stub {
    public static SecureStorageService install() {
        SecureStorageService service = new SecureStorageService();
        ServiceHost.serve(service, new ComponentName("com.symbol.osx.securestorage", SecureStorageService.class.getName()),
                new Intent(ISecureStorageService.class.getName()));
        return service;
    }

    @Override
    public boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public synchronized boolean formatSdcard() {
        if (!isSdcardMounted()) {
            return false;
        }
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        boolean deleted = true;
        for (int i = 0; files != null && i < files.length; i++) {
            deleted &= delete(files[i]);
        }
        return deleted;
    }

    private static boolean delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        return file.delete();
    }
}
