package com.symbol.osx.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side Binder proxy for IMultiUserManager. Each call writes the interface token, then its
 * arguments in a fixed order, and sends them with a numeric transaction code. It then calls
 * readException and reads the reply. The argument order and the code together form the wire
 * contract with the service, so neither may change on this side alone.
 */
class IMultiUserManager$Stub$Proxy implements IMultiUserManager {
	/**
	 * This is the only route to the service. Every method calls transact on it, and asBinder
	 * returns it unchanged.
	 */
	private IBinder remote;

	/**
	 * The binder is stored as given. A null binder fails only when a method first calls transact.
	 */
	IMultiUserManager$Stub$Proxy(IBinder paramIBinder) {
		this.remote = paramIBinder;
	}

	@Override
	public boolean addEmergencyApp(String paramString) throws RemoteException {
		// Passed as the transact flags. A value of 0 makes the call block until the service
		// replies, so the reply parcel is filled when readException runs.
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			// The token must come first. The receiving side checks it before reading any argument,
			// and a mismatch makes the call fail there.
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			// Code 59 selects the method on the service. Reusing a code sends the call to a
			// different method.
			remote.transact(59, sendParcel, receiveParecel, noActionWaiting);
			// If the service wrote an exception into the reply, it is rethrown here, and the
			// result int is never read.
			receiveParecel.readException();
			// The service sends the boolean as an int. Any nonzero value, such as 1, becomes true.
			return receiveParecel.readInt() != 0;
		} finally {
			// Both parcels are recycled in finally, so they go back to the pool even when transact
			// or readException throws. Neither parcel may be used after this.
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	/**
	 * The arguments are written as a null marker plus filter, then the int, the typed array, and a
	 * null marker plus component. The service must read them back in this same order.
	 */
	@Override
	public void addPreferredAct(IntentFilter paramIntentFilter,
			int paramInt, ComponentName[] paramArrayOfComponentName,
			ComponentName paramComponentName) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParcel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// A nullable parcelable is written as a 1 followed by its contents, or as a single 0
			// when null. The reader checks this marker before unparceling.
			if (paramIntentFilter != null) {
				sendParcel.writeInt(1);
				paramIntentFilter.writeToParcel(sendParcel, 0);
			} else {
				sendParcel.writeInt(0);
			}

			sendParcel.writeInt(paramInt);

			// Each element is written with its own presence marker. A null array is written as a
			// length of -1.
			sendParcel.writeTypedArray(paramArrayOfComponentName, 0);
			if (paramComponentName != null) {
				sendParcel.writeInt(1);
				paramComponentName.writeToParcel(sendParcel, 0);
			} else {
				sendParcel.writeInt(0);
			}

			// Flags are the literal 0, so the call is synchronous. No result is read, but
			// readException still surfaces service-side failures.
			remote.transact(50, sendParcel, receiveParcel, 0);
			receiveParcel.readException();
		} finally {
			receiveParcel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean addProtectedProcess(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(15, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean addUser(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			// Code 1 is the addUser entry. The codes throughout this class are not in method
			// order, so each one must be looked up from its own call.
			remote.transact(1, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// A reply of 0 means false, and any other int means true.
			int result = receiveParecel.readInt();
			return result != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		// Returns the same binder passed to the constructor, with no wrapper.
		return remote;
	}

	@Override
	public boolean cachedLogin(String paramString1, String paramString2)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The two strings are sent in parameter order. Swapping them changes which value the
			// service sees as each argument.
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
			remote.transact(33, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean checkPasswordHistory(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
			// No arguments follow the token, so the service reads only the token for code 18.
			remote.transact(18, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void clearPackagePreferredAct(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
	public boolean deleteUser(String paramString) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			// Flags are given as a literal 0 here instead of the local variable, which has the
			// same blocking effect.
			remote.transact(2, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean deleteUserData(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		// Starts false and is set true only when the reply int is nonzero. The method returns this
		// flag, so a reply of 0 gives false.
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(17, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// The int is read only after readException. Reading it before would misinterpret the
			// exception header.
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
	public boolean disableAdminPermission(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
	public boolean disableUser(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(6, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean enableAdminPermission(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
	public boolean enableUser(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(5, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void forceStopPkg(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
			// readString can return null if the service wrote a null string.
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
			// Builds a new list from the reply. If the service wrote a length of -1, the result is
			// null rather than an empty list.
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
	 * Returns the same descriptor string written as the interface token in every call. The two
	 * must stay identical.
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
			// The int is returned exactly as sent, with no range check on this side.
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
	public List getProtectedProcesses(int paramInt) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The int argument is written before transact, and it is the only payload after the
			// token.
			sendParcel.writeInt(paramInt);
			remote.transact(41, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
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
	public boolean getUserEnabled(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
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
			remote.transact(3, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.createStringArrayList();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void gotoSleep(long paramlong) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// Written as a 64-bit long. The service must read a long here, not an int.
			sendParcel.writeLong(paramlong);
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
	public boolean login(String paramString1, String paramString2)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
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
	public boolean remoteLogin(String paramString1, String paramString2,
			int paramInt) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
			// The int follows the two strings. The service reads the strings first, then the int.
			sendParcel.writeInt(paramInt);
			remote.transact(31, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean removeEmergencyApp(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(60, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean removeProtectedProcess(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(16, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void replacePreferredAct(IntentFilter paramIntentFilter,
			int paramInt, ComponentName[] paramArrayOfComponentName,
			ComponentName paramComponentName) throws RemoteException {
		// Used both as transact flags and as the writeToParcel flags. Both stay 0 because this
		// method never changes the value.
		int noActionWaiting = 0;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramIntentFilter != null) {
				sendParcel.writeInt(1);
				// A flags value of 0 writes the filter normally.
				paramIntentFilter.writeToParcel(sendParcel, noActionWaiting);
			} else {
				sendParcel.writeInt(0);
			}
			sendParcel.writeInt(paramInt);
			sendParcel.writeTypedArray(paramArrayOfComponentName,
					noActionWaiting);
			if (paramComponentName != null) {
				sendParcel.writeInt(1);
				paramComponentName.writeToParcel(sendParcel, noActionWaiting);
			} else {
				sendParcel.writeInt(0);
			}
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
	public void saveLockPassword(String paramString) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(19, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setAdbDebugMode(boolean paramBoolean)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// In the boolean setters this local carries the encoded argument. It becomes 1 for
			// true and stays 0 for false. It is what gets written next.
			if (paramBoolean) {
				noActionWaiting = 1;
			}
			// The boolean is sent as an int: true becomes 1 and false becomes 0.
			sendParcel.writeInt(noActionWaiting);
			// The flags are a literal 0 and not the local above, so the call stays synchronous
			// whatever the argument is.
			remote.transact(57, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setBrowserAppMode(boolean paramBoolean)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setCameraStatus(boolean paramBoolean) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setEmergencyMode(int paramInt) throws RemoteException {
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The mode int is forwarded unchanged. Any value range is enforced only by the
			// service.
			sendParcel.writeInt(paramInt);
			remote.transact(62, sendParcel, receiveParecel, 0);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setEncryptedPassword(String paramString1,
			String paramString2) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
			remote.transact(8, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setExternalUSBStorageMode(boolean paramBoolean)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setMtpMode(boolean paramBoolean) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setMtpPtpUmsMode(boolean paramBoolean)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setPassword(String paramString1, String paramString2)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
			remote.transact(29, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public void setPasswordExpirationThreshold(int paramInt)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(paramInt);
			remote.transact(24, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setPasswordHistorySize(int paramInt) throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(paramInt);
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
	public void setPasswordWarnThreshold(int paramInt) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(paramInt);
			remote.transact(23, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setPtpMode(boolean paramBoolean) throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setScreenUnlockAttempts(int paramInt)
			throws RemoteException {
		int noActionWaiting = 0;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeInt(paramInt);
			remote.transact(42, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			return receiveParecel.readInt() != 0;
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean setServerCredentials(String paramString1, int paramInt1,
			int paramInt2, String paramString2) throws RemoteException {
		int noActionWaiting = 0;
		// Set true only for a nonzero reply int. A reply of 0 returns false.
		boolean result = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			// The order is string, int, int, string, and the service must read the values in this
			// same order.
			sendParcel.writeString(paramString1);
			sendParcel.writeInt(paramInt1);
			sendParcel.writeInt(paramInt2);
			sendParcel.writeString(paramString2);
			remote.transact(39, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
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
	public boolean setSwitchUser(boolean paramBoolean) throws RemoteException {
		int noActionWaiting = 0;
		// Returned as true when the service replies with any nonzero int, such as 1, and false for
		// 0.
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
				noActionWaiting = 1;
			}
			// The same encoded flag as the other setters: 1 for true, 0 for false.
			sendParcel.writeInt(noActionWaiting);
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
	public boolean setUsbMassStorageMode(boolean paramBoolean)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			if (paramBoolean) {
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
	public boolean setUserPassword(String paramString1, String paramString2,
			int paramInt) throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;

		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString1);
			sendParcel.writeString(paramString2);
			sendParcel.writeInt(paramInt);
			remote.transact(7, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// The returned boolean is true exactly when this int is nonzero.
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
			// The token is the only payload for code 45.
			sendParcel.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			remote.transact(45, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
		} finally {
			receiveParecel.recycle();
			sendParcel.recycle();
		}
	}

	@Override
	public boolean userHasAdminPermission(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();

		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(35, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// This read happens only after readException succeeds. Nonzero gives true, and 0 gives
			// false.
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
	public boolean validateComplexPassword(String paramString)
			throws RemoteException {
		int noActionWaiting = 0;
		boolean error = false;
		Parcel sendParcel = Parcel.obtain();
		Parcel receiveParecel = Parcel.obtain();
		try {
			sendParcel
					.writeInterfaceToken("com.symbol.osx.multiuser.IMultiUserManager");
			sendParcel.writeString(paramString);
			remote.transact(67, sendParcel, receiveParecel, noActionWaiting);
			receiveParecel.readException();
			// Nonzero means true, so a reply of 0 makes this method return false.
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
