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
 * Server-side skeleton for the IMultiUserManager Binder interface: onTransact decodes each
 * transaction code into a call on the abstract methods and encodes the result. The code numbers
 * and the order of reads and writes in each case form the wire contract with the proxy, so any
 * change must be mirrored on the calling side or arguments will be read out of step.
 */
public abstract class IMultiUserManager$Stub extends Binder implements IMultiUserManager {
	/**
	 * Registering the descriptor lets queryLocalInterface find this object when caller and service
	 * share a process, so calls skip parceling.
	 */
	public IMultiUserManager$Stub() {
		this.attachInterface(this, "com.symbol.osx.multiuser.IMultiUserManager");
	}

	/**
	 * Returns null for a null binder. A same-process binder that answers the descriptor with an
	 * IMultiUserManager is returned as is; anything else is wrapped in a proxy that sends
	 * transactions.
	 */
	public static IMultiUserManager asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface iInterface = iBinder.queryLocalInterface("com.symbol.osx.multiuser.IMultiUserManager");
		// The instanceof check guards against a local interface registered under the same
		// descriptor but of another type, which would otherwise fail on the cast below.
		if (iInterface == null || !(iInterface instanceof IMultiUserManager)) {
			return new IMultiUserManager$Stub$Proxy(iBinder);
		}
		return (IMultiUserManager) iInterface;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Every handled case returns true; unknown codes go to Binder.onTransact so standard
	 * transactions such as ping and dump still work. A reply written without writeNoException
	 * first would be misread by the proxy, so that call must stay ahead of any result value.
	 */
	@Override
	public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
		boolean result = false;
		// Stays null for the whole method; it is the fallback when the optional activity component
		// is absent in codes 50 and 51.
		ComponentName componentName = null;
		// Defaults to true so that code 47 treats any nonzero int as enabled and only 0 as
		// disabled.
		boolean cameraEnabled = true;
		switch (code) {
		// Answers descriptor queries without enforceInterface, since the caller is asking which
		// interface this is.
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.symbol.osx.multiuser.IMultiUserManager");
			break;
		}
		case 1: {
			// Each case checks the interface token first, so a parcel written for another
			// interface throws before any argument is read.
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			result = this.addUser(user);
			reply.writeNoException();
			// Booleans travel as ints: 1 for true, 0 for false. The proxy side has to decode them
			// the same way.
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
			// The list is written with writeStringList, so elements are sent as strings and a null
			// list is sent as a null marker.
			List users = this.getUsers();
			reply.writeNoException();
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
			// Argument order is user, password, then type; the proxy must write them in exactly
			// this order.
			int type = parcel.readInt();
			result = this.setUserPassword(user, password, type);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			break;
		}
		case 8: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			String user = parcel.readString();
			String encryptedPassword = parcel.readString();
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
			// Void methods write only the no-exception header and no result value.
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
			reply.writeString(activeUser);
			break;
		}
		case 22: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// The int is passed through unchanged; the meaning of negative or zero values belongs
			// to the implementation.
			int daysLeft = this.getPasswordDaysLeft();
			reply.writeNoException();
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
			// Reads server, port, option, then credentials. Swapping the two ints would go
			// unnoticed at runtime and silently send the wrong values.
			int option = parcel.readInt();
			String credentials = parcel.readString();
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
			// Only 0 turns the camera off; 1, 2 or -1 all leave cameraEnabled true.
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
			// A leading int flag says whether a parcelable follows: 0 means null and nothing more
			// is read, nonzero means an IntentFilter is unparceled next. Skipping the flag would
			// shift every read after it.
			IntentFilter intentFilter = parcel.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(parcel) : null;
			int match = parcel.readInt();
			// createTypedArray reads a length followed by the elements; a length of -1 gives a
			// null array.
			ComponentName[] components = parcel
					.createTypedArray(ComponentName.CREATOR);
			// The activity uses the same presence flag; when it is 0 the null componentName is
			// passed.
			ComponentName activity = parcel.readInt() != 0
					? ComponentName.CREATOR.createFromParcel(parcel)
					: componentName;
			this.addPreferredAct(intentFilter, match, components, activity);
			reply.writeNoException();
			break;
		}
		case 51: {
			parcel.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
			// Same layout as code 50: a flagged filter, the match int, a typed array, then a
			// flagged component.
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
			// The time travels as a long, taking 8 bytes; reading it as an int would misalign the
			// parcel.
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
			// Nonzero means true here, unlike code 47, which only checks for 0. The outcome is the
			// same: 0 is false and any other value is true.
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
			// The mode is an int and is passed through unchanged, not reduced to a boolean.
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
			// The size is passed through with no range check, so 0 or negative values reach the
			// implementation.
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
		// Codes outside 1 to 87 and not INTERFACE_TRANSACTION are left to Binder, which returns
		// false for unknown codes.
		default: {
			return super.onTransact(code, parcel, reply, flags);
		}
		}
		// Reaching here means the code was handled and the reply is complete.
		return true;
	}
}
