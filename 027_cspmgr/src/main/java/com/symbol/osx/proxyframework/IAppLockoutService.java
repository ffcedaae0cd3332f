/*
 * Declares a binder interface, since it extends IInterface, for an application lockout service. It
 * covers named groups that hold users and applications, a global lock switch, the home key,
 * package installation, app signing keys and an allowed-apps XML list. Each method can throw
 * RemoteException because the call may cross a process boundary. The interface fixes only the
 * signatures and sets no order of calls.
 */
package com.symbol.osx.proxyframework;

public interface IAppLockoutService extends android.os.IInterface
{
    /**
     * Groups are identified only by their String name, which later membership calls pass as the
     * group argument.
     */
    public boolean addGroup(java.lang.String name) throws android.os.RemoteException;
    public boolean deleteGroup(java.lang.String name) throws android.os.RemoteException;
    /**
     * Users and applications each get an add and a delete call, taking the group name first and
     * the member second.
     */
    public boolean addUserToGroup(java.lang.String group, java.lang.String user) throws android.os.RemoteException;
    public boolean deleteUserFromGroup(java.lang.String group, java.lang.String user) throws android.os.RemoteException;
    public boolean addApplicationToGroup(java.lang.String group, java.lang.String app) throws android.os.RemoteException;
    public boolean deleteApplicationFromGroup(java.lang.String group, java.lang.String app) throws android.os.RemoteException;
    /**
     * The lock switch has separate enable and disable calls, and isAppLockEnabled reads its state
     * back.
     */
    public boolean enableApplicationLock() throws android.os.RemoteException;
    public boolean disableApplicationLock() throws android.os.RemoteException;
    /**
     * These List and Map results are raw types, so callers get untyped elements and must cast
     * them.
     */
    public java.util.List getGroups() throws android.os.RemoteException;
    public java.util.List getApplicationsInGroup(java.lang.String group) throws android.os.RemoteException;
    public java.util.List getUsersInGroup(java.lang.String group) throws android.os.RemoteException;
    public java.util.List getGroupsForUser(java.lang.String user) throws android.os.RemoteException;
    public java.util.List getPermittedApplicationsForUser(java.lang.String user) throws android.os.RemoteException;
    public boolean isApplicationAllowed(java.lang.String app) throws android.os.RemoteException;
    /**
     * The home key query is phrased in the opposite sense to isAppLockEnabled: it reports whether
     * the key is disabled.
     */
    public boolean enableHomeKey() throws android.os.RemoteException;
    public boolean disableHomeKey() throws android.os.RemoteException;
    public boolean isAppLockEnabled() throws android.os.RemoteException;
    public boolean allowPackageInstallation(java.lang.String opt) throws android.os.RemoteException;
    public boolean isPackageInstallationAllowed(java.lang.String pkg, java.lang.String securErr) throws android.os.RemoteException;
    /**
     * A key is added with both a file name and a Signature, and it can be removed by either one.
     */
    public boolean addAppKey(java.lang.String apkFilename, android.content.pm.Signature signature) throws android.os.RemoteException;
    public boolean deleteAppKeyByName(java.lang.String apkFilename) throws android.os.RemoteException;
    public boolean deleteAppKeyByKey(android.content.pm.Signature signature) throws android.os.RemoteException;
    /**
     * The mode is a plain int whose allowed values are not constrained by this interface.
     */
    public boolean setAppKeyMode(int mode) throws android.os.RemoteException;
    public int getAppKeyMode() throws android.os.RemoteException;
    public java.util.Map getAppKeyData() throws android.os.RemoteException;
    /**
     * This is a void call, so the caller gets no success flag back.
     */
    public void blockPackage(java.lang.String app, boolean block) throws android.os.RemoteException;
    public java.util.List getAllAllowedAppsXml() throws android.os.RemoteException;
    public boolean addAppToAllowedXml(java.lang.String pkg) throws android.os.RemoteException;
    public boolean removeAddedAppFromAllowedXml(java.lang.String pkg) throws android.os.RemoteException;
    public boolean isAppAllowedToSubmitXml(java.lang.String pkg) throws android.os.RemoteException;
    public boolean removeAllAddedAppFromAllowedXml() throws android.os.RemoteException;
    /**
     * This method returns an int rather than a boolean, unlike the other checks here.
     */
    public int hasValidSignature(java.lang.String apkFilename) throws android.os.RemoteException;
    public boolean isHomeKeyDisabled() throws android.os.RemoteException;
}
