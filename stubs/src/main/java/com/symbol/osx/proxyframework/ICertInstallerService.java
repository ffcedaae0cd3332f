/*
 * Stand-in for the device's certificate store interface com.symbol.osx.proxyframework.ICertInstallerService
 * (in no folder): the members that the CSP manager (027) and the CertMgr CSP (003) call, with the AIDL-style
 * Stub through which they read the bound service.
 */
package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ICertInstallerService extends IInterface {
    // CA certificates, per named store ("KeyStore", "TrustedStore")
    List<String> getCACertificateList(String store) throws RemoteException;

    byte[] getCACertificateInfo(String alias, String store) throws RemoteException;

    boolean installCACertificate(String alias, byte[] cert, String store) throws RemoteException;

    List<String> listCertificateAliases(String store) throws RemoteException;

    byte[] exportCertificate(String alias, String store) throws RemoteException;

    boolean importProtectedCertificate(String alias, byte[] cert, String store) throws RemoteException;

    boolean renameCertificate(String alias, String store) throws RemoteException;

    // client certificates, with their private keys
    List<String> getClientCertificateList() throws RemoteException;

    byte[] getClientCertificateInfo(String alias) throws RemoteException;

    boolean installClientCertificate(String alias, byte[] cert) throws RemoteException;

    boolean importCertificate(String alias, byte[] cert) throws RemoteException;

    List<String> listAllCertificates() throws RemoteException;

    byte[] getCertificateData(String alias) throws RemoteException;

    int installCertificate(byte[] data, String password, String type) throws RemoteException;

    int updateCertificate(byte[] data, String password, String type) throws RemoteException;

    boolean deleteCertificate(String alias) throws RemoteException;

    boolean enableCertificate(String password) throws RemoteException;

    abstract class Stub extends Binder implements ICertInstallerService {
        private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.ICertInstallerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The certificate store that lives in this process; a null binder gives null. */
        public static ICertInstallerService asInterface(IBinder obj) {
            return obj == null ? null : (ICertInstallerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
