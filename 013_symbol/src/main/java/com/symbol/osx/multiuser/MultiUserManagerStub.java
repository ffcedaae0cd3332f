/*
 * Receives Binder transactions for the multi-user manager interface and turns each numbered call
 * code into a call on one of the interface methods, which a concrete subclass supplies.
 * asInterface2 is the client-side entry point: given a binder, it hands back either the object
 * living in this process or a MultiUserManagerProxy around it, so callers use the same interface
 * either way. onTransact is the server side. For each known code it checks the interface token,
 * reads the arguments from the data parcel in a fixed order, calls the method, then writes a
 * no-exception header and any result into the reply. A caller must write arguments in exactly the
 * order each case reads them, since a mismatch shifts every later read onto the wrong field.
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
 * Supplies only the transport. The interface methods that onTransact calls are left abstract here,
 * so a subclass must implement all of them before an instance can exist.
 */
public abstract class MultiUserManagerStub extends Binder implements IMultiUserManager
{
	// Returns the in-process implementation if there is one, otherwise a proxy to the remote binder.
	public static IMultiUserManager asInterface2(IBinder obj)
	{
		// Stays null only on the early return below; every other path assigns either the local
		// object or a new proxy.
		IMultiUserManager result = null;
		// A null binder gives null rather than a proxy wrapped around nothing, so callers must
		// check the result.
		if (obj == null) return null;
		
		// The descriptor must be character-for-character the same as the one onTransact enforces
		// and reports. queryLocalInterface returns non-null only when the binder lives in this
		// process and has an object attached under that descriptor.
		IInterface iface = obj.queryLocalInterface("com.symbol.osx.multiuser.IMultiUserManager");
		// Null means no same-process object is available, so each call has to be marshalled
		// through parcels by the proxy.
		if (iface == null)
		{
			result = new MultiUserManagerProxy(obj);
		}
		else if ((iface instanceof IMultiUserManager))
		{
			// The cast is guarded by the instanceof test above, so an object attached under this
			// descriptor but of another type does not throw ClassCastException here.
			result = (IMultiUserManager)iface;
		}
		else
		{
			// An attached object of the wrong type is treated like a remote binder and wrapped in
			// a proxy rather than rejected.
			result = new MultiUserManagerProxy(obj);
		}
		return result;
	}

	/**
	 * Runs on the callee side for every incoming transaction, with code selecting the method.
	 * Returning true tells Binder that the code was handled and that the reply is complete.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
	{
		// Stays true for every numbered case below; only the default branch replaces it, with
		// whatever Binder.onTransact returns for an unknown code.
		boolean result = true;
		// Shared by all the boolean-returning cases. Each case assigns it before writing it, so a
		// value never carries over from one transaction to the next.
		boolean rval = true;
		switch (code) 
		{
			// Answers the descriptor query with no enforceInterface check and no exception header,
			// so the reply holds just the descriptor string.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("com.symbol.osx.multiuser.IMultiUserManager");
				break;
			}
			case 1:
			{
				// enforceInterface must be the first read, because the interface token comes
				// before the arguments in the parcel. It throws SecurityException if the token
				// names a different interface, and then no method is called.
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = addUser(data.readString());
				// The no-exception header goes before the result so the reader can check for an
				// exception first. A boolean result travels as an int, for example false from
				// addUser is written as 0 and true as 1.
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 2:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = deleteUser(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 3:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// The list is written as a count followed by each string; a null list is written
				// with a count of -1 rather than failing.
				List<String> names = getUsers();
				reply.writeNoException();
				reply.writeStringList(names);
				break;
			}
			case 4:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getUserEnabled(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 5:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableUser(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 6:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableUser(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 7:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Java evaluates arguments left to right, so the two strings and then the int are
				// taken from the parcel in the same order they appear in the call.
				rval = setUserPassword(data.readString(), data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 8:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setEncryptedPassword(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 9:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableAdminPermission(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 10:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableAdminPermission(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 11:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableMultiUser();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 12:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableMultiUser();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 13:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableDataSeparation();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 14:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableDataSeparation();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 15:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = addProtectedProcess(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 16:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = removeProtectedProcess(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 17:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = deleteUserData(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 18:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// A void method writes only the no-exception header, with no result value after
				// it.
				clearLock();
				reply.writeNoException();
				break;
			}
			case 19:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				saveLockPassword(data.readString());
				reply.writeNoException();
				break;
			}
			case 20:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isLockPasswordEnabled();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 21:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				String user = getActiveUser();
				reply.writeNoException();
				// writeString accepts null, so a null active user reaches the caller as null
				// rather than causing an error here.
				reply.writeString(user);
				break;
			}
			case 22:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Int results are written unchanged, unlike the boolean cases with their 1/0
				// mapping, so negative values pass through as they are.
				int rval2 = getPasswordDaysLeft();
				reply.writeNoException();
				reply.writeInt(rval2);				
				break;
			}
			case 23:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// The int threshold is passed unchanged; this stub applies no range check.
				setPasswordWarnThreshold(data.readInt());
				reply.writeNoException();
				break;
			}
			case 24:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				setPasswordExpirationThreshold(data.readInt());
				reply.writeNoException();
				break;
			}
			case 25:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				int val = getPasswordWarnThreshold();
				reply.writeNoException();
				reply.writeInt(val);
				break;
			}
			case 26:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				int val2 = getPasswordExpirationThreshold();
				reply.writeNoException();
				reply.writeInt(val2);				
				break;
			}			
			case 27:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isMultiUserEnabled();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 28:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isDataSeparationEnabled();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 29:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setPassword(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 30:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = login(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 31:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Reads two strings and then an int, matching the parameter order of remoteLogin.
				rval = remoteLogin(data.readString(), data.readString(),data.readInt());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}			
			case 32:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = logout();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 33:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = cachedLogin(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;				
			}			
			case 34:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = hasAdminPermission();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 35:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = userHasAdminPermission(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 36:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableRemoteAuth();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}			
			case 37:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableRemoteAuth();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 38:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isRemoteAuthEnabled();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 39:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Reads four values in sequence, a string, two ints, then a string. Swapping the
				// two int reads would pass each value into the other's parameter with no error
				// raised.
				rval = setServerCredentials(data.readString(), data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 40:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				String credentials = getServerCredentials();
				reply.writeNoException();				
				reply.writeString(credentials);
				break;
			}
			case 41:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Unlike getUsers in case 3, this list query takes an int argument from the parcel
				// before the call.
				List<String> names = getProtectedProcesses(data.readInt());
				reply.writeNoException();
				reply.writeStringList(names);
				break;
			}
			case 42:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setScreenUnlockAttempts(data.readInt());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;				
			}
			case 43:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				int count = getScreenUnlockAttempts();
				reply.writeNoException();
				reply.writeInt(count);
				break;
			}
			case 44:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				closeActiveUserApplications();
				reply.writeNoException();
				break;
			}
			case 45:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				suspendDevice();
				reply.writeNoException();
				break;
			}
			case 46:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				resumeDevice();
				reply.writeNoException();
				break;
			}
			case 47:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// A boolean argument arrives as an int and any nonzero value counts as true, for
				// example 2 becomes true and only 0 becomes false.
				rval = setCameraStatus(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 48:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getCameraStatus();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 49:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rebootDevice();
				reply.writeNoException();
				break;
			}
			case 50:
			{
				// Both locals are assigned on every path below, so Java's definite-assignment rule
				// holds without giving them initial values.
				IntentFilter filter;
				ComponentName target;
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Nullable objects are sent as a presence flag and then the object. A flag of 0
				// means no filter bytes follow, so the next read is already the match int.
				if (data.readInt() != 0) 
				{
					filter = IntentFilter.CREATOR.createFromParcel(data);
				} 
				else 
				{
					filter = null;
				}
				
				// The match value must be read after the optional filter and before the component
				// array, in that order.
				int match = data.readInt();
	            // createTypedArray reads a length and then that many elements; a length of -1
	            // gives a null array rather than an empty one.
	            ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);

	            // The target uses the same flag-then-object pattern as the filter, so a flag of 0
	            // leaves it null and consumes nothing more.
	            if (data.readInt() != 0) 
	            	target = ComponentName.CREATOR.createFromParcel(data);
	            else 
	            	target = null;
	            
				// No result value is written, so on success the reply carries only the
				// no-exception header.
				addPreferredAct(filter, match, set, target);
				reply.writeNoException();
				break;				
			}
			case 51:
			{
				// Has the same parcel layout as case 50; here the nullable values start as null
				// and are overwritten only when their flag is nonzero.
				IntentFilter filter2 = null;
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				if (data.readInt() != 0) 
				{
					filter2 = IntentFilter.CREATOR.createFromParcel(data);
				} 

				int match2 = data.readInt();
				ComponentName[] set2 = data.createTypedArray(ComponentName.CREATOR);
				ComponentName target2 = null;
	            if (data.readInt() != 0) 
	            {
	            	target2 = ComponentName.CREATOR.createFromParcel(data);
	            }
	            
	            replacePreferredAct(filter2, match2, set2, target2);
				reply.writeNoException();
				break;
			}
			case 52:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				clearPackagePreferredAct(data.readString());
				reply.writeNoException();
				break;
			}
			case 53:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// This is the only case that takes a long argument, so a caller must write it as a
				// 64-bit value; a 32-bit int would leave the read misaligned.
				gotoSleep(data.readLong());
				reply.writeNoException();
				break;
			}
			case 54:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isDsModeEnabled();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 55:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setUsbMassStorageMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 56:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getUsbMassStorageMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 57:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setAdbDebugMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 58:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getAdbDebugMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 59:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = addEmergencyApp(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 60:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = removeEmergencyApp(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 61:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getEmergencyMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);				
				break;
			}
			case 62:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Unlike the other setters, the int is passed through as-is instead of being
				// reduced to a boolean, so values other than 0 and 1 reach setEmergencyMode
				// unchanged.
				rval = setEmergencyMode(data.readInt());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);								
				break;
			}
			case 63:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				List<String> list = getEmergencyApps();
				reply.writeNoException();
				reply.writeStringList(list);
				break;
			}
			case 64:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enableComplexPasswdPolicy();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 65:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disableComplexPasswdPolicy();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 66:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isComplexPasswdPolicyActive();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 67:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = validateComplexPassword(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 68:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = enablePasswordHistory();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 69:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = disablePasswordHistory();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 70:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = isPasswordHistoryActive();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 71:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setPasswordHistorySize(data.readInt());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 72:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// The block scope lets this case reuse the name val from case 25 without a
				// conflict.
				int val = getPasswordHistorySize();
				reply.writeNoException();
				reply.writeInt(val);				
				break;
			}
			case 73:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = checkPasswordHistory(data.readString());
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 74:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Like the other void cases, only the no-exception header is written after
				// forceStopPkg returns.
				forceStopPkg(data.readString());
				reply.writeNoException();
				break;
			}
			case 75:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getBrowserAppMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}								
			case 76:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setBrowserAppMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 77:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				lockNow();
				reply.writeNoException();
				break;
			}
			case 78:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				// Same int-to-boolean reading as case 47: the mode is switched on by any nonzero
				// int.
				rval = setMtpPtpUmsMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
		
			case 79:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getMtpPtpUmsMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}                
		
			case 80:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setPtpMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 81:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getPtpMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 82:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setMtpMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
			case 83:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getMtpMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}                                   
			case 84:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = setExternalUSBStorageMode(data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;
			}
		
			case 85:
			{
				data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
				rval = getExternalUSBStorageMode();
				reply.writeNoException();
				reply.writeInt(rval ? 1 : 0);
				break;			
			}
		
	        case 86: 
	        {
	            data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
	            // Codes run from 1 through 87 with no gaps. A code above 87, or any other unlisted
	            // code, falls to the default branch.
	            rval = setSwitchUser(data.readInt() != 0);
	            reply.writeNoException();
	            reply.writeInt(rval ? 1 : 0);
	            break;
	        }
	
	        case 87: 
	        {
	            data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
	            rval = getSwitchUserStatus();
	            reply.writeNoException();
	            reply.writeInt(rval ? 1 : 0);
	            break;
	        }
	        	        
			default:
			{
				// Unknown codes go to Binder's own handling, and its return value becomes the
				// result, so the caller learns whether anything handled the code.
				result = super.onTransact(code, data, reply, flags);
				break;				
			}
		}
		// For every numbered case this is true, even when the method itself returned false; that
		// false travels in the reply body, not in this return value.
		return result;
	}
}
