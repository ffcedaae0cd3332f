/*
 * Stand-in for the device's secure storage service interface com.symbol.osx.securestorage.ISecureStorageService
 * (in no folder): the members that the SdCardMgr CSP (028) calls, with the AIDL-style Stub through which it
 * reads the bound service.
 */
package com.symbol.osx.securestorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISecureStorageService extends IInterface {
    boolean isSdcardMounted() throws RemoteException;

    boolean formatSdcard() throws RemoteException;

    abstract class Stub extends Binder implements ISecureStorageService {
        private static final String DESCRIPTOR = "com.symbol.osx.securestorage.ISecureStorageService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service that lives in this process; a null binder gives null. */
        public static ISecureStorageService asInterface(IBinder obj) {
            return obj == null ? null : (ISecureStorageService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
