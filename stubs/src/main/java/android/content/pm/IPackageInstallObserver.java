/*
 * Stand-in for the device's hidden system interface android.content.pm.IPackageInstallObserver (in
 * no folder and not in the SDK that the tests run on): the install-result callback that the osx
 * AppInstallerServiceStub reads from a binder and that AppMgr's InstallObserver implements.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        private static final String DESCRIPTOR = "android.content.pm.IPackageInstallObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The observer that lives in this process; a null binder gives null. */
        public static IPackageInstallObserver asInterface(IBinder obj) {
            return obj == null ? null : (IPackageInstallObserver) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
