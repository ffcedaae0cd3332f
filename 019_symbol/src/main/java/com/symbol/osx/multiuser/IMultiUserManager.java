/*
 * Declares a binder service interface, built on IInterface, for managing user accounts, password
 * policy, emergency apps, protected processes, USB and transfer modes, data separation and device
 * power state. AppAccessManager keeps one instance in a static field set by its constructor and
 * calls only two of these methods: getUsers to look up names, and deleteUser to remove them. The
 * interface has no shared state or required call order of its own; any such rules belong to its
 * implementation.
 */
package com.symbol.osx.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;

import java.util.List;

/**
 * MultiUserManager service interface for IPC (inter-process communication)
 */
public interface IMultiUserManager extends IInterface
{

	public boolean checkPasswordHistory(String userPassword);

	public boolean addUser(String userName);

	/**
	 * getUsers returns a raw List. AppAccessManager tests it with contains and casts every element
	 * to String in deleteAllUsers, so an implementation must fill it with user-name strings, or
	 * those casts throw ClassCastException.
	 */
	public List getUsers();

	public boolean cachedLogin(String userName, String pass);
	/**
	 * Verify whether the password meets the password complexity policy or not.
	 * @param passwd
	 * @return true or false
	 */
	public boolean validateComplexPassword(String passwd);
	public void saveLockPassword(String password);

	/**
	 * The component set and the chosen activity go in with the filter and match value as one call,
	 * so a caller passes the whole candidate set for each preferred activity it records.
	 */
	public void addPreferredAct(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity);

	public void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity);

	public boolean addEmergencyApp(String app);

	public List getEmergencyApps();

	public boolean getEmergencyMode();

	public boolean setEmergencyMode(int mode);

	public boolean setPasswordHistorySize(int size);

	public boolean setScreenUnlockAttempts(int attempts);

	public boolean setPassword(String passwordType, String password);

	public boolean setEncryptedPassword(String passwordType, String password);

	public boolean setServerCredentials(String serverUrl, int adminId, int userId, String passwd);

	public boolean remoteLogin(String credentials, String password, int access_key);

	public boolean removeProtectedProcess(String processName);

	public boolean setMtpPtpUmsMode(boolean enable);

	public boolean getMtpPtpUmsMode();

	public void rebootDevice();

	public boolean addProtectedProcess(String processName);
	/**
	 * This function should be used to lock the screen
	 */
	public void lockNow();

	public boolean disableUser(String username);

	public boolean isLockPasswordEnabled();
	/**
	 * Returns true if user enabled DS(Data Separation) mode.
	 */
	public  boolean isDataSeparationEnabled();

	public boolean enableAdminPermission(String packageName);

	public boolean disableAdminPermission(String packageName);

	public boolean enableUser(String username);

	public void clearPackagePreferredAct(String packageName);

	/**
	 * Marking the username parameter final in an interface declaration places no constraint on
	 * implementations, since parameter modifiers are not part of the method signature.
	 */
	public boolean login(final String username, String password);

	public boolean enablePasswordHistory();

	public void forceStopPkg(String packageName);
	/**
	 * This function returns the DS(Data Separation) mode status.
	 * true if enabled otherwise false
	 */
	public boolean isDsModeEnabled();
	/**
	 * This function will return the server credentials
	 * @return
	 */
	public String getServerCredentials();

	public boolean setPtpMode(boolean enable);

	public boolean logout();

	public boolean disableComplexPasswdPolicy();

	public boolean setMtpMode(boolean enable);

	public boolean userHasAdminPermission(String packageName);

	public boolean getExternalUSBStorageMode();

	public boolean setExternalUSBStorageMode(boolean enable);

	public boolean getUserEnabled(String username);
	/**
	 * Returns true if Admin User
	 */
	public boolean hasAdminPermission();

	public boolean setSwitchUser(boolean enable);

	public boolean getPtpMode();

	public boolean enableComplexPasswdPolicy();

	public boolean isComplexPasswdPolicyActive();

	public boolean enableDataSeparation();

	public boolean disableDataSeparation();
	/**
	 * This API retrieve the list of protected process names.
	 */
	public List getProtectedProcesses(int mode);

	public boolean getSwitchUserStatus();


	public boolean setBrowserAppMode(boolean enable);

	public boolean getBrowserAppMode();

	/**
	 * clearLock has no public modifier, but interface methods are implicitly public, so it is as
	 * visible as the rest.
	 */
	void clearLock();

	public boolean removeEmergencyApp(String app);

	public void resumeDevice();


	/**
	 * Like clearLock, closeActiveUserApplications is implicitly public despite lacking the
	 * modifier.
	 */
	void closeActiveUserApplications();

	public String getActiveUser();

	public boolean deleteUserData(String username);


	public boolean setCameraStatus(boolean enable);

	public int getPasswordExpirationThreshold();

	public boolean getAdbDebugMode();

	/**
	 * deleteAllUsers calls deleteUser once for each listed name and combines the results with a
	 * non-short-circuit &. One false result makes the overall result false, but the remaining
	 * users are still attempted. deleteUserIfPresent calls it only when getUsers lists the name,
	 * and returns true for an absent name, so deleting an unknown user counts as success.
	 */
	public boolean deleteUser(String username);

	public boolean setAdbDebugMode(boolean enable);

	public boolean getUsbMassStorageMode();

	public void gotoSleep(long time);

	public int getScreenUnlockAttempts();

	public boolean setUsbMassStorageMode(boolean enable);

	public boolean isRemoteAuthEnabled();

	public boolean enableRemoteAuth();

	public void setPasswordExpirationThreshold(int timer);
	/**
	 * This function should be used to suspend the device
	 */
	public void suspendDevice();

	public boolean getCameraStatus();


	public int getPasswordHistorySize();

	public boolean isPasswordHistoryActive();
	/**
	 * Returns true if user enabled multi user.
	 */
	public boolean isMultiUserEnabled();

	public boolean enableMultiUser();

	public boolean disableMultiUser();

	public boolean getMtpMode();

	public boolean setUserPassword(String userName, String password, int type);

	public boolean disableRemoteAuth();

	public boolean disablePasswordHistory();

	public int getPasswordDaysLeft();

	public void setPasswordWarnThreshold(int timer);

	public int getPasswordWarnThreshold();
};
