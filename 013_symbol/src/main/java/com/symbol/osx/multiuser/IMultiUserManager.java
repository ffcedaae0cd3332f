package com.symbol.osx.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface to the multi-user service. Every call crosses a process boundary, so any method
 * can throw RemoteException if the remote side dies or rejects the call.
 */
public interface IMultiUserManager extends IInterface {
	boolean addEmergencyApp(String packageName) throws RemoteException;

	void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	boolean addProtectedProcess(String processName) throws RemoteException;

	boolean addUser(String userName) throws RemoteException;

	/**
	 * Takes the password as a plain String, so the caller should not keep or log it after the
	 * call.
	 */
	boolean cachedLogin(String userName, String password) throws RemoteException;

	boolean checkPasswordHistory(String password) throws RemoteException;

	void clearLock() throws RemoteException;

	void clearPackagePreferredAct(String packageName) throws RemoteException;

	void closeActiveUserApplications() throws RemoteException;

	boolean deleteUser(String userName) throws RemoteException;

	boolean deleteUserData(String userName) throws RemoteException;

	boolean disableAdminPermission(String packageName) throws RemoteException;

	boolean disableComplexPasswdPolicy() throws RemoteException;

	boolean disableDataSeparation() throws RemoteException;

	boolean disableMultiUser() throws RemoteException;

	boolean disablePasswordHistory() throws RemoteException;

	boolean disableRemoteAuth() throws RemoteException;

	boolean disableUser(String userName) throws RemoteException;

	boolean enableAdminPermission(String packageName) throws RemoteException;

	boolean enableComplexPasswdPolicy() throws RemoteException;

	boolean enableDataSeparation() throws RemoteException;

	boolean enableMultiUser() throws RemoteException;

	boolean enablePasswordHistory() throws RemoteException;

	boolean enableRemoteAuth() throws RemoteException;

	boolean enableUser(String userName) throws RemoteException;

	void forceStopPkg(String packageName) throws RemoteException;

	String getActiveUser() throws RemoteException;

	boolean getAdbDebugMode() throws RemoteException;

	boolean getBrowserAppMode() throws RemoteException;

	boolean getCameraStatus() throws RemoteException;

	/**
	 * Returns a raw List. Element types are fixed by the service side, so callers must cast with
	 * care.
	 */
	List getEmergencyApps() throws RemoteException;

	boolean getEmergencyMode() throws RemoteException;

	boolean getExternalUSBStorageMode() throws RemoteException;

	boolean getMtpMode() throws RemoteException;

	boolean getMtpPtpUmsMode() throws RemoteException;

	int getPasswordDaysLeft() throws RemoteException;

	int getPasswordExpirationThreshold() throws RemoteException;

	int getPasswordHistorySize() throws RemoteException;

	int getPasswordWarnThreshold() throws RemoteException;

	/**
	 * The meaning of type is decided by the service; this interface does not constrain its range.
	 */
	List getProtectedProcesses(int type) throws RemoteException;

	boolean getPtpMode() throws RemoteException;

	int getScreenUnlockAttempts() throws RemoteException;

	String getServerCredentials() throws RemoteException;

	boolean getSwitchUserStatus() throws RemoteException;

	boolean getUsbMassStorageMode() throws RemoteException;

	boolean getUserEnabled(String userName) throws RemoteException;

	List getUsers() throws RemoteException;

	/**
	 * The time argument is a long passed through unchanged; its unit is set by the service.
	 */
	void gotoSleep(long time) throws RemoteException;

	boolean hasAdminPermission() throws RemoteException;

	boolean isComplexPasswdPolicyActive() throws RemoteException;

	boolean isDataSeparationEnabled() throws RemoteException;

	boolean isDsModeEnabled() throws RemoteException;

	boolean isLockPasswordEnabled() throws RemoteException;

	boolean isMultiUserEnabled() throws RemoteException;

	boolean isPasswordHistoryActive() throws RemoteException;

	boolean isRemoteAuthEnabled() throws RemoteException;

	void lockNow() throws RemoteException;

	boolean login(String userName, String password) throws RemoteException;

	boolean logout() throws RemoteException;

	void rebootDevice() throws RemoteException;

	/**
	 * authServerId picks which configured authentication server checks the credentials.
	 */
	boolean remoteLogin(String userName, String password, int authServerId) throws RemoteException;

	boolean removeEmergencyApp(String packageName) throws RemoteException;

	boolean removeProtectedProcess(String processName) throws RemoteException;

	/**
	 * Has the same parameters as addPreferredAct. A caller that wants an existing preference
	 * replaced should use this method, because it is the separate operation.
	 */
	void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	void resumeDevice() throws RemoteException;

	void saveLockPassword(String password) throws RemoteException;

	boolean setAdbDebugMode(boolean status) throws RemoteException;

	boolean setBrowserAppMode(boolean status) throws RemoteException;

	boolean setCameraStatus(boolean mode) throws RemoteException;

	boolean setEmergencyMode(int mode) throws RemoteException;

	/**
	 * The argument order here is password first, then userName, as in setPassword. Swapping the
	 * two strings still compiles, so check call sites.
	 */
	boolean setEncryptedPassword(String password, String userName) throws RemoteException;

	boolean setExternalUSBStorageMode(boolean status) throws RemoteException;

	boolean setMtpMode(boolean status) throws RemoteException;

	boolean setMtpPtpUmsMode(boolean status) throws RemoteException;

	boolean setPassword(String password, String userName) throws RemoteException;

	void setPasswordExpirationThreshold(int expNum) throws RemoteException;

	boolean setPasswordHistorySize(int history) throws RemoteException;

	void setPasswordWarnThreshold(int expNum) throws RemoteException;

	boolean setPtpMode(boolean status) throws RemoteException;

	boolean setScreenUnlockAttempts(int numOfAttempts) throws RemoteException;

	/**
	 * The server IP is a String and the port is an int. The meaning of strength belongs to the
	 * service.
	 */
	boolean setServerCredentials(String serverIP, int serverPort, int strength, String serverCred)
			throws RemoteException;

	boolean setSwitchUser(boolean status) throws RemoteException;

	boolean setUsbMassStorageMode(boolean status) throws RemoteException;

	/**
	 * Unlike setPassword, the user here is given as strId plus a numeric authId, not a user name.
	 */
	boolean setUserPassword(String password, String strId, int authId) throws RemoteException;

	void suspendDevice() throws RemoteException;

	boolean userHasAdminPermission(String appPackageName) throws RemoteException;

	boolean validateComplexPassword(String password) throws RemoteException;
}
