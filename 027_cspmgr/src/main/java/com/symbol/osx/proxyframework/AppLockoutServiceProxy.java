package com.symbol.osx.proxyframework;

import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Client side of IAppLockoutService: the transactions that AppLockoutServiceStub.onTransact reads.
 */
class AppLockoutServiceProxy extends ServiceProxy implements IAppLockoutService {
	AppLockoutServiceProxy(IBinder remote) {
		super(remote, "com.symbol.osx.proxyframework.IAppLockoutService");
	}

	public boolean addGroup(String name) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_addGroup, BOOLEAN, data -> data.writeString(name)); }
	public boolean deleteGroup(String name) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_deleteGroup, BOOLEAN, data -> data.writeString(name)); }
	public boolean addUserToGroup(String group, String user) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_addUserToGroup, BOOLEAN, data -> { data.writeString(group); data.writeString(user); }); }
	public boolean deleteUserFromGroup(String group, String user) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_deleteUserFromGroup, BOOLEAN, data -> { data.writeString(group); data.writeString(user); }); }
	public boolean addApplicationToGroup(String group, String app) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_addApplicationToGroup, BOOLEAN, data -> { data.writeString(group); data.writeString(app); }); }
	public boolean deleteApplicationFromGroup(String group, String app) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_deleteApplicationFromGroup, BOOLEAN, data -> { data.writeString(group); data.writeString(app); }); }
	public boolean enableApplicationLock() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_enableApplicationLock, BOOLEAN, null); }
	public boolean disableApplicationLock() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_disableApplicationLock, BOOLEAN, null); }
	public List getGroups() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getGroups, Parcel::createStringArrayList, null); }
	public List getApplicationsInGroup(String group) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getApplicationsInGroup, Parcel::createStringArrayList, data -> data.writeString(group)); }
	public List getUsersInGroup(String group) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getUsersInGroup, Parcel::createStringArrayList, data -> data.writeString(group)); }
	public List getGroupsForUser(String user) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getGroupsForUser, Parcel::createStringArrayList, data -> data.writeString(user)); }
	public List getPermittedApplicationsForUser(String user) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getPermittedApplicationsForUser, Parcel::createStringArrayList, data -> data.writeString(user)); }
	public boolean isApplicationAllowed(String app) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_isApplicationAllowed, BOOLEAN, data -> data.writeString(app)); }
	public boolean enableHomeKey() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_enableHomeKey, BOOLEAN, null); }
	public boolean disableHomeKey() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_disableHomeKey, BOOLEAN, null); }
	public boolean isAppLockEnabled() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_isAppLockEnabled, BOOLEAN, null); }
	public boolean allowPackageInstallation(String opt) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_allowPackageInstallation, BOOLEAN, data -> data.writeString(opt)); }
	public boolean isPackageInstallationAllowed(String pkg, String securErr) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_isPackageInstallationAllowed, BOOLEAN, data -> { data.writeString(pkg); data.writeString(securErr); }); }
	public boolean addAppKey(String apkFilename, Signature signature) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_addAppKey, BOOLEAN, data -> { data.writeString(apkFilename); data.writeTypedObject(signature, 0); }); }
	public boolean deleteAppKeyByName(String apkFilename) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_deleteAppKeyByName, BOOLEAN, data -> data.writeString(apkFilename)); }
	public boolean deleteAppKeyByKey(Signature signature) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_deleteAppKeyByKey, BOOLEAN, data -> data.writeTypedObject(signature, 0)); }
	public boolean setAppKeyMode(int mode) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_setAppKeyMode, BOOLEAN, data -> data.writeInt(mode)); }
	public int getAppKeyMode() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getAppKeyMode, INT, null); }
	public Map getAppKeyData() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getAppKeyData, reply -> reply.readHashMap(null), null); }
	public void blockPackage(String app, boolean block) throws RemoteException { call(AppLockoutServiceStub.TRANSACTION_blockPackage, null, data -> { data.writeString(app); data.writeInt(block ? 1 : 0); }); }
	public List getAllAllowedAppsXml() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_getAllAllowedAppsXml, Parcel::createStringArrayList, null); }
	public boolean addAppToAllowedXml(String pkg) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_addAppToAllowedXml, BOOLEAN, data -> data.writeString(pkg)); }
	public boolean removeAddedAppFromAllowedXml(String pkg) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_removeAddedAppFromAllowedXml, BOOLEAN, data -> data.writeString(pkg)); }
	public boolean isAppAllowedToSubmitXml(String pkg) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_isAppAllowedToSubmitXml, BOOLEAN, data -> data.writeString(pkg)); }
	public boolean removeAllAddedAppFromAllowedXml() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_removeAllAddedAppFromAllowedXml, BOOLEAN, null); }
	public int hasValidSignature(String apkFilename) throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_hasValidSignature, INT, data -> data.writeString(apkFilename)); }
	public boolean isHomeKeyDisabled() throws RemoteException { return call(AppLockoutServiceStub.TRANSACTION_isHomeKeyDisabled, BOOLEAN, null); }
}
