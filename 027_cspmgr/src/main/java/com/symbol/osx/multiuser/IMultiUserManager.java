/*
 * Defines a Binder interface whose calls cover user accounts, login, password rules, protected
 * processes, emergency apps, USB, camera and ADB modes, and device power actions. It also holds
 * the Stub and Proxy that carry each call between processes. A client gets an IMultiUserManager
 * from Stub.asInterface: the service object itself when it lives in the same process, otherwise a
 * Proxy. The Proxy writes the interface token and arguments into a Parcel, sends it under a fixed
 * transaction code, then reads a status header and the result. Stub.onTransact reverses each step,
 * so codes, argument order and encodings must stay identical on both sides.
 */
package com.symbol.osx.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method can throw RemoteException, because a Proxy implementation forwards it over Binder,
 * and any remote failure or dead binder surfaces there.
 */
public interface IMultiUserManager extends IInterface {
	/**
	 * Sent as transaction 59: the package name string goes out and an int comes back, read as true
	 * when nonzero.
	 */
	boolean addEmergencyApp(String packageName) throws RemoteException;

	/**
	 * Transaction 50 with no result. The filter and the activity each travel behind a 0/1 presence
	 * flag, so either may be null. The match value is an int and set is a typed array.
	 */
	void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	/**
	 * Transaction 15: one string out, an int back read as a boolean.
	 */
	boolean addProtectedProcess(String processName) throws RemoteException;

	/**
	 * Transaction 1: the user name string out, a nonzero int back means true.
	 */
	boolean addUser(String userName) throws RemoteException;

	/**
	 * Transaction 33: two strings are written in parameter order, userName then password, and an
	 * int comes back as the boolean.
	 */
	boolean cachedLogin(String userName, String password) throws RemoteException;

	/**
	 * Transaction 73: the password string out, a boolean back encoded as an int.
	 */
	boolean checkPasswordHistory(String password) throws RemoteException;

	/**
	 * Transaction 18 takes no arguments and returns nothing. Only the status header comes back,
	 * which still lets a remote exception reach the caller.
	 */
	void clearLock() throws RemoteException;

	/**
	 * Transaction 52: a package name string out, no result beyond the status header.
	 */
	void clearPackagePreferredAct(String packageName) throws RemoteException;

	/**
	 * Transaction 44, no arguments and no result.
	 */
	void closeActiveUserApplications() throws RemoteException;

	/**
	 * Transaction 2: the user name string out, a boolean back as an int.
	 */
	boolean deleteUser(String userName) throws RemoteException;

	/**
	 * Transaction 17: the user name string out, a nonzero int back means true.
	 */
	boolean deleteUserData(String userName) throws RemoteException;

	/**
	 * Transaction 10: a package name string out, a boolean back.
	 */
	boolean disableAdminPermission(String packageName) throws RemoteException;

	/**
	 * Transaction 65, no arguments, a boolean back.
	 */
	boolean disableComplexPasswdPolicy() throws RemoteException;

	/**
	 * Transaction 14, no arguments, a boolean back.
	 */
	boolean disableDataSeparation() throws RemoteException;

	/**
	 * Transaction 12, no arguments, a boolean back.
	 */
	boolean disableMultiUser() throws RemoteException;

	/**
	 * Transaction 69, no arguments, a boolean back.
	 */
	boolean disablePasswordHistory() throws RemoteException;

	/**
	 * Transaction 37, no arguments, a boolean back.
	 */
	boolean disableRemoteAuth() throws RemoteException;

	/**
	 * Transaction 6: the user name string out, a boolean back.
	 */
	boolean disableUser(String userName) throws RemoteException;

	/**
	 * Transaction 9: a package name string out, a boolean back.
	 */
	boolean enableAdminPermission(String packageName) throws RemoteException;

	/**
	 * Transaction 64, no arguments, a boolean back.
	 */
	boolean enableComplexPasswdPolicy() throws RemoteException;

	/**
	 * Transaction 13, no arguments, a boolean back.
	 */
	boolean enableDataSeparation() throws RemoteException;

	/**
	 * Transaction 11, no arguments, a boolean back.
	 */
	boolean enableMultiUser() throws RemoteException;

	/**
	 * Transaction 68, no arguments, a boolean back.
	 */
	boolean enablePasswordHistory() throws RemoteException;

	/**
	 * Transaction 36, no arguments, a boolean back.
	 */
	boolean enableRemoteAuth() throws RemoteException;

	/**
	 * Transaction 5: the user name string out, a boolean back.
	 */
	boolean enableUser(String userName) throws RemoteException;

	/**
	 * Transaction 74: a package name string out, no result beyond the status header.
	 */
	void forceStopPkg(String packageName) throws RemoteException;

	/**
	 * Transaction 21, no arguments. A string comes back; writeString and readString carry null as
	 * null, so callers may receive null.
	 */
	String getActiveUser() throws RemoteException;

	/**
	 * Transaction 58, no arguments, a boolean back.
	 */
	boolean getAdbDebugMode() throws RemoteException;

	/**
	 * Transaction 75, no arguments, a boolean back.
	 */
	boolean getBrowserAppMode() throws RemoteException;

	/**
	 * Transaction 48, no arguments, a boolean back.
	 */
	boolean getCameraStatus() throws RemoteException;

	/**
	 * Transaction 63, no arguments. The stub writes the list with writeStringList, so an
	 * implementation must return String elements only. The proxy rebuilds it as a new ArrayList,
	 * or null if null was sent.
	 */
	List getEmergencyApps() throws RemoteException;

	/**
	 * Transaction 61, no arguments. This reads a boolean, while setEmergencyMode sends an int.
	 */
	boolean getEmergencyMode() throws RemoteException;

	/**
	 * Transaction 85, no arguments, a boolean back.
	 */
	boolean getExternalUSBStorageMode() throws RemoteException;

	/**
	 * Transaction 83, no arguments, a boolean back.
	 */
	boolean getMtpMode() throws RemoteException;

	/**
	 * Transaction 79, no arguments, a boolean back.
	 */
	boolean getMtpPtpUmsMode() throws RemoteException;

	/**
	 * Transaction 22, no arguments. The int comes back unchanged, negative values included.
	 */
	int getPasswordDaysLeft() throws RemoteException;

	/**
	 * Transaction 26, no arguments, an int back unchanged.
	 */
	int getPasswordExpirationThreshold() throws RemoteException;

	/**
	 * Transaction 72, no arguments, an int back unchanged.
	 */
	int getPasswordHistorySize() throws RemoteException;

	/**
	 * Transaction 25, no arguments, an int back unchanged.
	 */
	int getPasswordWarnThreshold() throws RemoteException;

	/**
	 * Transaction 41: the type int goes out and a string list comes back, with the same
	 * String-only rule as getEmergencyApps.
	 */
	List getProtectedProcesses(int type) throws RemoteException;

	/**
	 * Transaction 81, no arguments, a boolean back.
	 */
	boolean getPtpMode() throws RemoteException;

	/**
	 * Transaction 43, no arguments, an int back unchanged.
	 */
	int getScreenUnlockAttempts() throws RemoteException;

	/**
	 * Transaction 40, no arguments, a string back that may be null.
	 */
	String getServerCredentials() throws RemoteException;

	/**
	 * Transaction 87, no arguments, a boolean back.
	 */
	boolean getSwitchUserStatus() throws RemoteException;

	/**
	 * Transaction 56, no arguments, a boolean back.
	 */
	boolean getUsbMassStorageMode() throws RemoteException;

	/**
	 * Transaction 4: the user name string out, a boolean back.
	 */
	boolean getUserEnabled(String userName) throws RemoteException;

	/**
	 * Transaction 3, no arguments. A string list comes back, rebuilt by the proxy as a new
	 * ArrayList.
	 */
	List getUsers() throws RemoteException;

	/**
	 * Transaction 53: the time goes out as a long, read with readLong on the stub side, and no
	 * result comes back.
	 */
	void gotoSleep(long time) throws RemoteException;

	/**
	 * Transaction 34, no arguments, a boolean back.
	 */
	boolean hasAdminPermission() throws RemoteException;

	/**
	 * Transaction 66, no arguments, a boolean back.
	 */
	boolean isComplexPasswdPolicyActive() throws RemoteException;

	/**
	 * Transaction 28, no arguments, a boolean back.
	 */
	boolean isDataSeparationEnabled() throws RemoteException;

	/**
	 * Transaction 54, no arguments, a boolean back.
	 */
	boolean isDsModeEnabled() throws RemoteException;

	/**
	 * Transaction 20, no arguments, a boolean back.
	 */
	boolean isLockPasswordEnabled() throws RemoteException;

	/**
	 * Transaction 27, no arguments, a boolean back.
	 */
	boolean isMultiUserEnabled() throws RemoteException;

	/**
	 * Transaction 70, no arguments, a boolean back.
	 */
	boolean isPasswordHistoryActive() throws RemoteException;

	/**
	 * Transaction 38, no arguments, a boolean back.
	 */
	boolean isRemoteAuthEnabled() throws RemoteException;

	/**
	 * Transaction 77, no arguments and no result.
	 */
	void lockNow() throws RemoteException;

	/**
	 * Transaction 30: userName then password as strings, a boolean back.
	 */
	boolean login(String userName, String password) throws RemoteException;

	/**
	 * Transaction 32, no arguments, a boolean back.
	 */
	boolean logout() throws RemoteException;

	/**
	 * Transaction 49, no arguments and no result.
	 */
	void rebootDevice() throws RemoteException;

	/**
	 * Transaction 31: two strings, then the server id as an int, in that order, and a boolean
	 * back.
	 */
	boolean remoteLogin(String userName, String password, int authServerId) throws RemoteException;

	/**
	 * Transaction 60: a package name string out, a boolean back.
	 */
	boolean removeEmergencyApp(String packageName) throws RemoteException;

	/**
	 * Transaction 16: one string out, a boolean back.
	 */
	boolean removeProtectedProcess(String processName) throws RemoteException;

	/**
	 * Transaction 51 uses exactly the same parcel layout as addPreferredAct: flagged filter, match
	 * int, typed array, flagged activity.
	 */
	void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	/**
	 * Transaction 46, no arguments and no result.
	 */
	void resumeDevice() throws RemoteException;

	/**
	 * Transaction 19: the password string out, no result.
	 */
	void saveLockPassword(String password) throws RemoteException;

	/**
	 * Transaction 57: the boolean goes out as the int 1 or 0, and a boolean comes back.
	 */
	boolean setAdbDebugMode(boolean status) throws RemoteException;

	/**
	 * Transaction 76: the boolean goes out as 1 or 0, and a boolean comes back.
	 */
	boolean setBrowserAppMode(boolean status) throws RemoteException;

	/**
	 * Transaction 47: the boolean goes out as 1 or 0. The stub turns only 0 into false.
	 */
	boolean setCameraStatus(boolean mode) throws RemoteException;

	/**
	 * Transaction 62: the int is sent unchanged, not reduced to 1 or 0, and a boolean comes back.
	 */
	boolean setEmergencyMode(int mode) throws RemoteException;

	/**
	 * Transaction 8: password is written first and userName second. The receiver matches them by
	 * position only, so reordering the parameters changes the meaning on the wire.
	 */
	boolean setEncryptedPassword(String password, String userName) throws RemoteException;

	/**
	 * Transaction 84: boolean out as 1 or 0, boolean back.
	 */
	boolean setExternalUSBStorageMode(boolean status) throws RemoteException;

	/**
	 * Transaction 82: boolean out as 1 or 0, boolean back.
	 */
	boolean setMtpMode(boolean status) throws RemoteException;

	/**
	 * Transaction 78: boolean out as 1 or 0, boolean back.
	 */
	boolean setMtpPtpUmsMode(boolean status) throws RemoteException;

	/**
	 * Transaction 29: password, then userName, both matched by position on the receiving side, and
	 * a boolean back.
	 */
	boolean setPassword(String password, String userName) throws RemoteException;

	/**
	 * Transaction 24: one int out, no result.
	 */
	void setPasswordExpirationThreshold(int expNum) throws RemoteException;

	/**
	 * Transaction 71: one int out, a boolean back.
	 */
	boolean setPasswordHistorySize(int history) throws RemoteException;

	/**
	 * Transaction 23: one int out, no result.
	 */
	void setPasswordWarnThreshold(int expNum) throws RemoteException;

	/**
	 * Transaction 80: boolean out as 1 or 0, boolean back.
	 */
	boolean setPtpMode(boolean status) throws RemoteException;

	/**
	 * Transaction 42: the attempt count int out, a boolean back.
	 */
	boolean setScreenUnlockAttempts(int numOfAttempts) throws RemoteException;

	/**
	 * Transaction 39: fields are written as string, int, int, string in parameter order, and the
	 * stub reads them in that same order.
	 */
	boolean setServerCredentials(String serverIP, int serverPort, int strength, String serverCred)
			throws RemoteException;

	/**
	 * Transaction 86: boolean out as 1 or 0, boolean back.
	 */
	boolean setSwitchUser(boolean status) throws RemoteException;

	/**
	 * Transaction 55: boolean out as 1 or 0, boolean back.
	 */
	boolean setUsbMassStorageMode(boolean status) throws RemoteException;

	/**
	 * Transaction 7: password, strId, then authId as an int, matched by position on the stub side,
	 * and a boolean back.
	 */
	boolean setUserPassword(String password, String strId, int authId) throws RemoteException;

	/**
	 * Transaction 45, no arguments and no result.
	 */
	void suspendDevice() throws RemoteException;

	/**
	 * Transaction 35: a package name string out, a boolean back.
	 */
	boolean userHasAdminPermission(String appPackageName) throws RemoteException;

	/**
	 * Transaction 67: the password string out, a boolean back.
	 */
	boolean validateComplexPassword(String password) throws RemoteException;

/**
 * This is the receiving end. A concrete service extends it and implements the interface methods,
 * and incoming Binder transactions arrive at onTransact, which decodes them and calls those
 * methods on this object. Because it is a Binder, an instance can be passed to other processes,
 * which then reach it through a Proxy.
 */
public abstract class Stub extends Binder implements IMultiUserManager {
	public Stub() {
		// Registers this object under the descriptor so that queryLocalInterface on this binder
		// returns it. Without this, asInterface would wrap even an in-process instance in a Proxy
		// and marshal every call.
		this.attachInterface(this, "com.symbol.osx.multiuser.IMultiUserManager");
	}

	/**
	 * Returns null for a null binder. If the binder is a local object registered under the
	 * descriptor and implements IMultiUserManager, that object is returned and calls run directly.
	 * Any other binder, remote or local, gets wrapped in a new Proxy.
	 */
	public static IMultiUserManager asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface iInterface = iBinder.queryLocalInterface("com.symbol.osx.multiuser.IMultiUserManager");
		if (iInterface == null || !(iInterface instanceof IMultiUserManager)) {
			return new Proxy(iBinder);
		}
		return (IMultiUserManager) iInterface;
	}

	@Override
	public IBinder asBinder() {
		// The stub is itself the binder, so it returns itself.
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
		// Holds the boolean returned by cases that produce one. Booleans always cross the wire as
		// 1 or 0.
		boolean result = false;
		// Never assigned. Cases 50 and 51 fall back to it, so the activity is null when the
		// presence flag read is 0.
		ComponentName componentName = null;
		// Default for case 47, which clears it only when the sent int is 0. Any nonzero int, such
		// as 1 or 5, therefore enables.
		boolean cameraEnabled = true;
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			// Answers the framework's descriptor query with the interface name. There is no token
			// check and no status header for this code.
			reply.writeString("com.symbol.osx.multiuser.IMultiUserManager");
			break;
		}
		case 1: {
			// Rejects the call if the token at the head of the parcel is not this descriptor. A
			// parcel built for another interface is therefore refused before any argument is read.
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.addUser(user);
			// The header must precede the result, because the proxy calls readException before it
			// reads the int.
			reply.writeNoException();
			// Encodes true as 1 and false as 0. The proxy treats any nonzero value as true.
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 2: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.deleteUser(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 3: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			List users = this.getUsers();
			reply.writeNoException();
			// writeStringList sends the size and then each string. A null list is sent as size -1
			// and comes back as null in the proxy.
			reply.writeStringList(users);
			break;
		}
		case 4: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.getUserEnabled(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 5: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.enableUser(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 6: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.disableUser(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 7: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String password = parcel.readString();
			int type = parcel.readInt();
			// The values go to setUserPassword by position. The proxy writes its first parameter
			// first, so it lands in the first argument here regardless of what these locals are
			// called.
			result = this.setUserPassword(user, password, type);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 8: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String encryptedPassword = parcel.readString();
			// Also passed by position. The first string read is the first parameter the proxy
			// wrote, which is password.
			result = this.setEncryptedPassword(user, encryptedPassword);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 9: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.enableAdminPermission(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 10: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.disableAdminPermission(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 11: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.enableMultiUser();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 12: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.disableMultiUser();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 13: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.enableDataSeparation();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 14: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.disableDataSeparation();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 15: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String process = parcel.readString();
			result = this.addProtectedProcess(process);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 16: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String process = parcel.readString();
			result = this.removeProtectedProcess(process);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 17: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.deleteUserData(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 18: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// A void call still writes the no-exception header, which the proxy needs before it
			// returns.
			this.clearLock();
			reply.writeNoException();
			break;
		}
		case 19: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String password = parcel.readString();
			this.saveLockPassword(password);
			reply.writeNoException();
			break;
		}
		case 20: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.isLockPasswordEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 21: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String activeUser = this.getActiveUser();
			reply.writeNoException();
			// A null active user is written as null and read back as null by the proxy.
			reply.writeString(activeUser);
			break;
		}
		case 22: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int daysLeft = this.getPasswordDaysLeft();
			reply.writeNoException();
			// The int is copied through unchanged; for example, -1 from the implementation arrives
			// as -1.
			reply.writeInt(daysLeft);
			break;
		}
		case 23: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int threshold = parcel.readInt();
			this.setPasswordWarnThreshold(threshold);
			reply.writeNoException();
			break;
		}
		case 24: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int threshold = parcel.readInt();
			this.setPasswordExpirationThreshold(threshold);
			reply.writeNoException();
			break;
		}
		case 25: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int warnThreshold = this.getPasswordWarnThreshold();
			reply.writeNoException();
			reply.writeInt(warnThreshold);
			break;
		}
		case 26: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int expirationThreshold = this.getPasswordExpirationThreshold();
			reply.writeNoException();
			reply.writeInt(expirationThreshold);
			break;
		}
		case 27: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.isMultiUserEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 28: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.isDataSeparationEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 29: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String password = parcel.readString();
			// By position again: the proxy writes password first, so the first string read here
			// becomes the first argument.
			result = this.setPassword(user, password);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 30: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String password = parcel.readString();
			result = this.login(user, password);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 31: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String password = parcel.readString();
			int type = parcel.readInt();
			// The two strings and then the int must be read in the order the proxy wrote them.
			// Swapping reads would misparse the parcel.
			result = this.remoteLogin(user, password, type);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 32: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.logout();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 33: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String password = parcel.readString();
			result = this.cachedLogin(user, password);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 34: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.hasAdminPermission();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 35: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.userHasAdminPermission(user);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 36: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.enableRemoteAuth();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 37: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.disableRemoteAuth();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 38: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.isRemoteAuthEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 39: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String server = parcel.readString();
			int port = parcel.readInt();
			int option = parcel.readInt();
			String credentials = parcel.readString();
			// The read order string, int, int, string mirrors the proxy's writes exactly.
			result = this.setServerCredentials(server, port, option, credentials);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 40: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String credentials = this.getServerCredentials();
			reply.writeNoException();
			reply.writeString(credentials);
			break;
		}
		case 41: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int type = parcel.readInt();
			// The int argument is read before the call, and the list result is written after the
			// header.
			List processes = this.getProtectedProcesses(type);
			reply.writeNoException();
			reply.writeStringList(processes);
			break;
		}
		case 42: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int attempts = parcel.readInt();
			result = this.setScreenUnlockAttempts(attempts);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 43: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int attempts = this.getScreenUnlockAttempts();
			reply.writeNoException();
			reply.writeInt(attempts);
			break;
		}
		case 44: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			this.closeActiveUserApplications();
			reply.writeNoException();
			break;
		}
		case 45: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			this.suspendDevice();
			reply.writeNoException();
			break;
		}
		case 46: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			this.resumeDevice();
			reply.writeNoException();
			break;
		}
		case 47: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Only 0 gives false; 1 and 2 both leave cameraEnabled true, which matches the
			// readInt() != 0 test used elsewhere.
			if (parcel.readInt() == 0) {
				cameraEnabled = false;
			}
			boolean cameraResult = this.setCameraStatus(cameraEnabled);
			reply.writeNoException();
			reply.writeInt(cameraResult ? 1 : 0);
			break;
		}
		case 48: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			result = this.getCameraStatus();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 49: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			this.rebootDevice();
			reply.writeNoException();
			break;
		}
		case 50: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Reads the presence flag the proxy writes before an optional parcelable. With 1, the
			// filter follows and is rebuilt by its CREATOR. With 0, the filter is null and nothing
			// more is consumed for it.
			IntentFilter intentFilter = parcel.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(parcel) : null;
			int match = parcel.readInt();
			// Returns null when the proxy sent a null array; otherwise it builds an array of the
			// sent length.
			ComponentName[] components = parcel
					.createTypedArray(ComponentName.CREATOR);
			// Same presence flag scheme as the filter. With 0, componentName, which is always
			// null, is used.
			ComponentName activity = parcel.readInt() != 0
					? ComponentName.CREATOR.createFromParcel(parcel)
					: componentName;
			// The four reads above must stay in this order, because each one consumes the bytes
			// the proxy wrote in that position.
			this.addPreferredAct(intentFilter, match, components, activity);
			reply.writeNoException();
			break;
		}
		case 51: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Parcel layout identical to case 50, so both proxy methods can share one writing
			// pattern.
			IntentFilter intentFilter = parcel.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(parcel) : null;
			int match = parcel.readInt();
			ComponentName[] components = parcel
					.createTypedArray(ComponentName.CREATOR);
			ComponentName activity = parcel.readInt() != 0
					? ComponentName.CREATOR.createFromParcel(parcel)
					: componentName;
			this.replacePreferredAct(intentFilter, match, components, activity);
			reply.writeNoException();
			break;
		}
		case 52: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String packageName = parcel.readString();
			this.clearPackagePreferredAct(packageName);
			reply.writeNoException();
			break;
		}
		case 53: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Reads eight bytes with readLong, matching the proxy's writeLong. Reading an int here
			// would misalign the parcel.
			long time = parcel.readLong();
			this.gotoSleep(time);
			reply.writeNoException();
			break;
		}
		case 54: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean isDsModeEnabled = this.isDsModeEnabled();
			reply.writeNoException();
			reply.writeInt(isDsModeEnabled ? 1 : 0);
			break;
		}
		case 55: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Any nonzero int counts as true; the proxies for these setters send exactly 1 or 0.
			boolean enabled = parcel.readInt() != 0;
			boolean setUsbMassStorageMode = this.setUsbMassStorageMode(enabled);
			reply.writeNoException();
			reply.writeInt(setUsbMassStorageMode ? 1 : 0);
			break;
		}
		case 56: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean usbMassStorageMode = this.getUsbMassStorageMode();
			reply.writeNoException();
			reply.writeInt(usbMassStorageMode ? 1 : 0);
			break;
		}
		case 57: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean adbDebugMode = this.setAdbDebugMode(enabled);
			reply.writeNoException();
			reply.writeInt(adbDebugMode ? 1 : 0);
			break;
		}
		case 58: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean adbDebugMode = this.getAdbDebugMode();
			reply.writeNoException();
			reply.writeInt(adbDebugMode ? 1 : 0);
			break;
		}
		case 59: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String packageName = parcel.readString();
			boolean addEmergencyApp = this.addEmergencyApp(packageName);
			reply.writeNoException();
			reply.writeInt(addEmergencyApp ? 1 : 0);
			break;
		}
		case 60: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String packageName = parcel.readString();
			boolean removeEmergencyApp = this.removeEmergencyApp(packageName);
			reply.writeNoException();
			reply.writeInt(removeEmergencyApp ? 1 : 0);
			break;
		}
		case 61: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean emergencyMode = this.getEmergencyMode();
			reply.writeNoException();
			reply.writeInt(emergencyMode ? 1 : 0);
			break;
		}
		case 62: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// The mode int is passed through unchanged, with no boolean conversion.
			int mode = parcel.readInt();
			boolean emergencyMode = this.setEmergencyMode(mode);
			reply.writeNoException();
			reply.writeInt(emergencyMode ? 1 : 0);
			break;
		}
		case 63: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			List emergencyList = this.getEmergencyApps();
			reply.writeNoException();
			reply.writeStringList(emergencyList);
			break;
		}
		case 64: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enableComplexPasswdPolicy = this.enableComplexPasswdPolicy();
			reply.writeNoException();
			reply.writeInt(enableComplexPasswdPolicy ? 1 : 0);
			break;
		}
		case 65: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean disableComplexPasswdPolicy = this.disableComplexPasswdPolicy();
			reply.writeNoException();
			reply.writeInt(disableComplexPasswdPolicy ? 1 : 0);
			break;
		}
		case 66: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean complexPasswdPolicyActive = this.isComplexPasswdPolicyActive();
			reply.writeNoException();
			reply.writeInt(complexPasswdPolicyActive ? 1 : 0);
			break;
		}
		case 67: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String password = parcel.readString();
			boolean validateComplexPassword = this.validateComplexPassword(password);
			reply.writeNoException();
			reply.writeInt(validateComplexPassword ? 1 : 0);
			break;
		}
		case 68: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enablePasswordHistory = this.enablePasswordHistory();
			reply.writeNoException();
			reply.writeInt(enablePasswordHistory ? 1 : 0);
			break;
		}
		case 69: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean disablePasswordHistory = this.disablePasswordHistory();
			reply.writeNoException();
			reply.writeInt(disablePasswordHistory ? 1 : 0);
			break;
		}
		case 70: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean passwordHistoryActive = this.isPasswordHistoryActive();
			reply.writeNoException();
			reply.writeInt(passwordHistoryActive ? 1 : 0);
			break;
		}
		case 71: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int size = parcel.readInt();
			boolean passwordHistorySize = this.setPasswordHistorySize(size);
			reply.writeNoException();
			reply.writeInt(passwordHistorySize ? 1 : 0);
			break;
		}
		case 72: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			int passwordHistorySize = this.getPasswordHistorySize();
			reply.writeNoException();
			reply.writeInt(passwordHistorySize);
			break;
		}
		case 73: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String password = parcel.readString();
			boolean checkPasswordHistory = this.checkPasswordHistory(password);
			reply.writeNoException();
			reply.writeInt(checkPasswordHistory ? 1 : 0);
			break;
		}
		case 74: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String packageName = parcel.readString();
			this.forceStopPkg(packageName);
			reply.writeNoException();
			break;
		}
		case 75: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean browserAppMode = this.getBrowserAppMode();
			reply.writeNoException();
			reply.writeInt(browserAppMode ? 1 : 0);
			break;
		}
		case 76: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean setBrowserAppMode = this.setBrowserAppMode(enabled);
			reply.writeNoException();
			reply.writeInt(setBrowserAppMode ? 1 : 0);
			break;
		}
		case 77: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			this.lockNow();
			reply.writeNoException();
			break;
		}
		case 78: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean mtpPtpUmsMode = this.setMtpPtpUmsMode(enabled);
			reply.writeNoException();
			reply.writeInt(mtpPtpUmsMode ? 1 : 0);
			break;
		}
		case 79: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean mtpPtpUmsMode = this.getMtpPtpUmsMode();
			reply.writeNoException();
			reply.writeInt(mtpPtpUmsMode ? 1 : 0);
			break;
		}
		case 80: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean ptpMode = this.setPtpMode(enabled);
			reply.writeNoException();
			reply.writeInt(ptpMode ? 1 : 0);
			break;
		}
		case 81: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean ptpMode = this.getPtpMode();
			reply.writeNoException();
			reply.writeInt(ptpMode ? 1 : 0);
			break;
		}
		case 82: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean mtpMode = this.setMtpMode(enabled);
			reply.writeNoException();
			reply.writeInt(mtpMode ? 1 : 0);
			break;
		}
		case 83: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean mtpMode = this.getMtpMode();
			reply.writeNoException();
			reply.writeInt(mtpMode ? 1 : 0);
			break;
		}
		case 84: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean externalUSBStorageMode = this.setExternalUSBStorageMode(enabled);
			reply.writeNoException();
			reply.writeInt(externalUSBStorageMode ? 1 : 0);
			break;
		}
		case 85: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean externalUSBStorageMode = this.getExternalUSBStorageMode();
			reply.writeNoException();
			reply.writeInt(externalUSBStorageMode ? 1 : 0);
			break;
		}
		case 86: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean enabled = parcel.readInt() != 0;
			boolean switchUser = this.setSwitchUser(enabled);
			reply.writeNoException();
			reply.writeInt(switchUser ? 1 : 0);
			break;
		}
		case 87: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			boolean switchUserStatus = this.getSwitchUserStatus();
			reply.writeNoException();
			reply.writeInt(switchUserStatus ? 1 : 0);
			break;
		}
		default: {
			// Codes outside 1 to 87 go to Binder's default handling, and its return value goes
			// back to the framework instead of true.
			return super.onTransact(code, parcel, reply, flags);
		}
		}
		// Reached by every handled case, including the descriptor query, and reports the code as
		// handled.
		return true;
	}

/**
 * Client-side implementation used when the service is in another process. Each method packs its
 * arguments into a pooled Parcel and makes a blocking transact on the remote binder under that
 * method's code. It then unpacks the reply. The binder is its only state.
 */
static class Proxy implements IMultiUserManager {
	/**
	 * Binder of the remote Stub. Every method sends its transaction through it.
	 */
	private IBinder remote;

	Proxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public boolean addEmergencyApp(String packageName) throws RemoteException {
		// Used as the transact flags. The value 0 makes an ordinary two-way call, so transact
		// waits until the stub has written its reply.
		int noActionWaiting = 0;
		// Both parcels are taken from the pool and returned in finally, even when transact or
		// readException throws.
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			// The token must come first, because the stub's enforceInterface reads it before any
			// argument.
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			// The code 59 must equal the stub case that calls addEmergencyApp; a mismatch would
			// run a different method on the receiving side.
			remote.transact(59, sendParcel, receiveParecel, noActionWaiting);
			// Rethrows an exception the remote side recorded in place of the no-exception header.
			// Otherwise it skips that header, so the next readInt gets the result.
			receiveParecel.readException();
			// A reply int of 1 gives true and 0 gives false. Any other nonzero value also gives
			// true.
			return receiveParecel.readInt() != 0;
		} finally {
			// The reply parcel is recycled before the request parcel. The order does not affect
			// the result, but both must be released exactly once.
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void addPreferredAct(IntentFilter filter,
			int match, ComponentName[] set,
			ComponentName activity) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParcel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Writes 1 and then the filter, or just 0 for null. Case 50 reads this flag to decide
			// whether a filter follows.
			if (filter != null) {
				sendParcel.writeInt(1);
				filter.writeToParcel(sendParcel, 0);
			} else {
				sendParcel.writeInt(0);
			}

			sendParcel.writeInt(match);

			// Writes the length first, -1 for a null array, then each element behind its own
			// presence flag. Null arrays and null elements both survive the trip.
			sendParcel.writeTypedArray(set, 0);
			// Same flag-then-object scheme as the filter, so a null activity is sent as a single
			// 0.
			if (activity != null) {
				sendParcel.writeInt(1);
				activity.writeToParcel(sendParcel, 0);
			} else {
				sendParcel.writeInt(0);
			}

			// Flags are a literal 0 here, which is the same two-way call as elsewhere.
			remote.transact(50, sendParcel, receiveParcel, 0);
			receiveParcel.readException();
		} finally {
			receiveParcel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean addProtectedProcess(String processName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(processName);
			remote.transact(15, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean addUser(String userName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			remote.transact(1, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// Same test as readInt() != 0: 0 becomes false and anything else becomes true.
			int result = receiveParecel.readInt();
			return result != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		// Returns the remote binder, not this object, so passing the proxy's binder onward still
		// reaches the service.
		return remote;
	}

	@Override
	public boolean cachedLogin(String userName, String password)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			sendParcel.writeString(password);
			remote.transact(33, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean checkPasswordHistory(String password)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(password);
			remote.transact(73, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void clearLock() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(18, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void clearPackagePreferredAct(String packageName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			remote.transact(52, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void closeActiveUserApplications() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(44, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean deleteUser(String userName) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			// Uses a literal 0 for the flags instead of a local, with the same blocking two-way
			// call.
			remote.transact(2, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean deleteUserData(String userName) throws RemoteException {
		int noActionWaiting = 0;
		// Becomes true only when the reply int is nonzero, so the method returns what readInt() !=
		// 0 would.
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			remote.transact(17, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// A reply of 0 leaves the returned value false; any other value sets it to true.
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableAdminPermission(String packageName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			remote.transact(10, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableComplexPasswdPolicy() throws RemoteException {
		int noActionWaiting = 0;
		// As in deleteUserData, the value returned equals readInt() != 0 on the reply.
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(65, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableDataSeparation() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(14, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableMultiUser() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(12, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disablePasswordHistory() throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(69, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableRemoteAuth() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(37, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean disableUser(String userName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			remote.transact(6, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableAdminPermission(String packageName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			remote.transact(9, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableComplexPasswdPolicy() throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(64, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableDataSeparation() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(13, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableMultiUser() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(11, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enablePasswordHistory() throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(68, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableRemoteAuth() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(36, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableUser(String userName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			remote.transact(5, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void forceStopPkg(String packageName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			remote.transact(74, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public String getActiveUser() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(21, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// readString returns null when the stub wrote null, so callers must accept a null user
			// name.
			return receiveParecel.readString();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getAdbDebugMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(58, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getBrowserAppMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(75, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getCameraStatus() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(48, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public List getEmergencyApps() throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(63, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			// Rebuilds a new ArrayList from the sizes and strings the stub wrote. A size of -1
			// yields null rather than an empty list.
			return receiveParecel.createStringArrayList();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getEmergencyMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(61, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getExternalUSBStorageMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(85, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	/**
	 * Not declared in IMultiUserManager, so only code holding the Proxy type can call it. It
	 * returns the same descriptor the token carries.
	 */
	public String getInterfaceDescriptor() {
		return "com.symbol.osx.multiuser.IMultiUserManager";
	}

	@Override
	public boolean getMtpMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(83, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getMtpPtpUmsMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(79, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public int getPasswordDaysLeft() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(22, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public int getPasswordExpirationThreshold() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(26, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public int getPasswordHistorySize() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(72, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public int getPasswordWarnThreshold() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(25, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public List getProtectedProcesses(int type) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The type int is the only argument, and the stub reads it before calling
			// getProtectedProcesses.
			sendParcel.writeInt(type);
			remote.transact(41, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			// Like getEmergencyApps, this may return null when the service sent a null list.
			return receiveParecel.createStringArrayList();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getPtpMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(81, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public int getScreenUnlockAttempts() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(43, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public String getServerCredentials() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(40, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readString();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getSwitchUserStatus() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(87, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getUsbMassStorageMode() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(56, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean getUserEnabled(String userName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			remote.transact(4, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public List getUsers() throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// A literal 0 for flags, which is a blocking two-way call.
			remote.transact(3, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.createStringArrayList();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void gotoSleep(long time) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sent as eight bytes; case 53 reads it back with readLong.
			sendParcel.writeLong(time);
			remote.transact(53, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean hasAdminPermission() throws RemoteException {
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(34, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isComplexPasswdPolicyActive() throws RemoteException {
		int noActionWaiting = 0;
		// The returned value matches readInt() != 0 on the reply.
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(66, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isDataSeparationEnabled() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(28, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isDsModeEnabled() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(54, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isLockPasswordEnabled() throws RemoteException {
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(20, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isMultiUserEnabled() throws RemoteException {
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(27, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isPasswordHistoryActive() throws RemoteException {
		int noActionWaiting = 0;
		// The returned value matches readInt() != 0 on the reply.
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(70, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean isRemoteAuthEnabled() throws RemoteException {
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(38, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void lockNow() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(77, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean login(String userName, String password)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			sendParcel.writeString(password);
			remote.transact(30, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean logout() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(32, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void rebootDevice() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(49, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean remoteLogin(String userName, String password,
			int authServerId) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(userName);
			sendParcel.writeString(password);
			sendParcel.writeInt(authServerId);
			remote.transact(31, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean removeEmergencyApp(String packageName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(packageName);
			remote.transact(60, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean removeProtectedProcess(String processName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(processName);
			remote.transact(16, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void replacePreferredAct(IntentFilter filter,
			int match, ComponentName[] set,
			ComponentName activity) throws RemoteException {
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (filter != null) {
				sendParcel.writeInt(1);
				// noActionWaiting is still 0 here, so it serves as the flags for writing the
				// parcelables and the typed array, and for transact.
				filter.writeToParcel(sendParcel, noActionWaiting);
			} else {
				sendParcel.writeInt(0);
			}
			sendParcel.writeInt(match);
			// Same length-first encoding as addPreferredAct, with -1 for a null array.
			sendParcel.writeTypedArray(set,
					noActionWaiting);
			if (activity != null) {
				sendParcel.writeInt(1);
				activity.writeToParcel(sendParcel, noActionWaiting);
			} else {
				sendParcel.writeInt(0);
			}
			// Code 51 selects replacePreferredAct on the stub, which reads the same layout as code
			// 50.
			remote.transact(51, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void resumeDevice() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(46, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void saveLockPassword(String password) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(password);
			remote.transact(19, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setAdbDebugMode(boolean status)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Here noActionWaiting carries the boolean as the payload 1 or 0 instead of acting as
			// flags. transact below is given a literal 0 so the call stays two-way.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			// The flags must be 0, not the payload variable: with status true the local holds 1,
			// which is a different flag value.
			remote.transact(57, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setBrowserAppMode(boolean status)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Same payload reuse as setAdbDebugMode: 1 for true, 0 for false.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(76, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setCameraStatus(boolean mode) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// true is sent as 1 and false as 0; case 47 treats only 0 as false.
			if (mode) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(47, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setEmergencyMode(int mode) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The mode is written unchanged, so values other than 0 and 1 reach the service as
			// sent.
			sendParcel.writeInt(mode);
			remote.transact(62, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setEncryptedPassword(String password,
			String userName) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The password is written before the user name. The stub passes them on by position,
			// so this order defines the argument order on the receiving side.
			sendParcel.writeString(password);
			sendParcel.writeString(userName);
			remote.transact(8, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setExternalUSBStorageMode(boolean status)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(84, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setMtpMode(boolean status) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(82, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setMtpPtpUmsMode(boolean status)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(78, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setPassword(String password, String userName)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Written as password, then userName; case 29 forwards them in the same positions.
			sendParcel.writeString(password);
			sendParcel.writeString(userName);
			remote.transact(29, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void setPasswordExpirationThreshold(int expNum)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(expNum);
			remote.transact(24, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setPasswordHistorySize(int history) throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The size goes out unchanged, and the reply int becomes the boolean as readInt() !=
			// 0.
			sendParcel.writeInt(history);
			remote.transact(71, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void setPasswordWarnThreshold(int expNum) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(expNum);
			remote.transact(23, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setPtpMode(boolean status) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(80, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setScreenUnlockAttempts(int numOfAttempts)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The count goes out unchanged; no range is checked on this side.
			sendParcel.writeInt(numOfAttempts);
			remote.transact(42, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setServerCredentials(String serverIP, int serverPort,
			int strength, String serverCred) throws RemoteException {
		int noActionWaiting = 0;
		boolean result = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Written as string, int, int, string; case 39 must read them in exactly this
			// sequence.
			sendParcel.writeString(serverIP);
			sendParcel.writeInt(serverPort);
			sendParcel.writeInt(strength);
			sendParcel.writeString(serverCred);
			remote.transact(39, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// A nonzero reply sets the result to true; 0 leaves it false.
			int valueRead = receiveParecel.readInt();
			if (valueRead != 0) {
				result = true;
			}
			return result;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setSwitchUser(boolean status) throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			// Literal 0 flags keep the call two-way, because the payload variable may hold 1.
			remote.transact(86, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			int dataObtained = receiveParecel.readInt();
			if (dataObtained != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}

	}

	@Override
	public boolean setUsbMassStorageMode(boolean status)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Sends 1 or 0 as the payload, with transact flags fixed at 0.
			if (status) {
				noActionWaiting = 1;
			}
			sendParcel.writeInt(noActionWaiting);
			remote.transact(55, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			int dataObtained = receiveParecel.readInt();
			if (dataObtained != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setUserPassword(String password, String strId,
			int authId) throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The order password, strId, authId is what case 7 reads and forwards by position.
			sendParcel.writeString(password);
			sendParcel.writeString(strId);
			sendParcel.writeInt(authId);
			remote.transact(7, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// Read as the call's boolean result: 0 gives false and any other value gives true.
			int intermittentExceptionOccured = receiveParecel.readInt();
			if (intermittentExceptionOccured != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}

	}

	@Override
	public void suspendDevice() throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			// Only the token is written, because suspendDevice takes no arguments.
			sendParcel.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(45, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean userHasAdminPermission(String appPackageName)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(appPackageName);
			remote.transact(35, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// Read as the call's boolean result: nonzero becomes true.
			int intermittentExceptionOccured = receiveParecel.readInt();
			if (intermittentExceptionOccured != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean validateComplexPassword(String password)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(password);
			// Code 67 selects validateComplexPassword on the stub, and the reply int becomes the
			// boolean as readInt() != 0.
			remote.transact(67, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			int result = receiveParecel.readInt();
			if (result != 0) {
				error = true;
			}
			return error;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}
}
}
}
