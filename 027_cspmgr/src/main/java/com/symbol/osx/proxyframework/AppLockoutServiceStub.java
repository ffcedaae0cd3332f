package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Server side of IAppLockoutService: subclasses implement the methods, and onTransact unpacks each
 * call from the Parcel in a fixed argument order.
 */
public abstract class AppLockoutServiceStub extends android.os.Binder implements IAppLockoutService
{
		/**
		 * Cast an IBinder object into an com.symbol.osx.proxyframework.IAppLockoutService interface,
		 * generating a proxy if needed.
		 */
		public static IAppLockoutService asInterface(android.os.IBinder obj)
		{
			// A null binder gives a null interface instead of a proxy wrapping nothing.
			if ((obj==null)) {
				return null;
			}
			// In the same process the binder answers with the local object, so calls skip
			// parceling; otherwise the caller gets a proxy that parcels them.
			IInterface in =
				obj.queryLocalInterface(DESCRIPTOR);
			if (((in!=null)&&(in instanceof IAppLockoutService))) {
				return ((IAppLockoutService)in);
			}
			return new AppLockoutServiceProxy(obj);
		}
		
		/**
		 * Must match the token the proxy writes, or enforceInterface rejects every call.
		 */
		private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IAppLockoutService";
	
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			// Codes not handled here go to Binder.onTransact, which answers the standard framework
			// codes and returns false for unknown ones.
			switch (code)
			{
				// Lets a client ask which interface this binder implements.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}							
				case TRANSACTION_addGroup: {
					// Each case checks the interface token before reading arguments; arguments are
					// then read in the same order the proxy wrote them.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.addGroup(_arg0);
					// The exception marker has to precede the result, because the proxy reads it
					// first and only then reads the return value.
					reply.writeNoException();
					// Booleans travel as int, 1 for true and 0 for false; the proxy reads any
					// nonzero value as true.
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_deleteGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.deleteGroup(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_addUserToGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.addUserToGroup(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_deleteUserFromGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.deleteUserFromGroup(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_addApplicationToGroup: {
					data.enforceInterface(DESCRIPTOR);	
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.addApplicationToGroup(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_deleteApplicationFromGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.deleteApplicationFromGroup(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_enableApplicationLock: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.enableApplicationLock();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_disableApplicationLock: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.disableApplicationLock();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_getGroups: {
					data.enforceInterface(DESCRIPTOR);
					java.util.List _result = this.getGroups();
					reply.writeNoException();
					// A null list is written as a null marker, so the proxy may get null rather
					// than an empty list.
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_getApplicationsInGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.util.List _result = this.getApplicationsInGroup(_arg0);
					reply.writeNoException();
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_getUsersInGroup: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.util.List _result = this.getUsersInGroup(_arg0);
					reply.writeNoException();
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_getGroupsForUser: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.util.List _result = this.getGroupsForUser(_arg0);
					reply.writeNoException();
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_getPermittedApplicationsForUser: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.util.List _result = this.getPermittedApplicationsForUser(_arg0);
					reply.writeNoException();
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_isApplicationAllowed: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.isApplicationAllowed(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_enableHomeKey: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.enableHomeKey();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_disableHomeKey: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.disableHomeKey();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				// Cases are matched by code, so their order here differs from the numbering below
				// without effect.
				case TRANSACTION_isHomeKeyDisabled: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isHomeKeyDisabled();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_isAppLockEnabled: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isAppLockEnabled();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_allowPackageInstallation: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.allowPackageInstallation(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_isPackageInstallationAllowed: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.isPackageInstallationAllowed(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_addAppKey: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					android.content.pm.Signature _arg1;
					// A leading int flags whether a Signature follows: 0 means null and no further
					// data, anything else means a parcelled Signature comes next.
					if ((0!=data.readInt())) {
						_arg1 = android.content.pm.Signature.CREATOR.createFromParcel(data);
					}
					else {
						_arg1 = null;
					}
					boolean _result = this.addAppKey(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_deleteAppKeyByName: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.deleteAppKeyByName(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_deleteAppKeyByKey: {
					data.enforceInterface(DESCRIPTOR);
					android.content.pm.Signature _arg0;
					// Same null-flag convention as addAppKey: read the int first, then the
					// Signature only if it is nonzero.
					if ((0!=data.readInt())) {
						_arg0 = android.content.pm.Signature.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					boolean _result = this.deleteAppKeyByKey(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_setAppKeyMode: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					boolean _result = this.setAppKeyMode(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_getAppKeyMode: {
					data.enforceInterface(DESCRIPTOR);
					int _result = this.getAppKeyMode();
					reply.writeNoException();
					// The int is passed back unchanged; only the implementation gives meaning to
					// its values.
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getAppKeyData: {
					data.enforceInterface(DESCRIPTOR);
					java.util.Map _result = this.getAppKeyData();
					reply.writeNoException();
					reply.writeMap(_result);
					return true;
				}
				case TRANSACTION_addAppToAllowedXml: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.addAppToAllowedXml(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				// The boolean argument is sent as an int, and any nonzero value counts as true.
				case TRANSACTION_blockPackage: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _arg1;
					_arg1 = (0!=data.readInt());
					this.blockPackage(_arg0, _arg1);
					// No return value follows, but the exception marker is still written so the
					// proxy can throw remote errors.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getAllAllowedAppsXml: {
					data.enforceInterface(DESCRIPTOR);
					java.util.List _result = this.getAllAllowedAppsXml();
					reply.writeNoException();
					reply.writeStringList(_result);
					return true;
				}
				case TRANSACTION_removeAddedAppFromAllowedXml: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.removeAddedAppFromAllowedXml(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_isAppAllowedToSubmitXml: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _result = this.isAppAllowedToSubmitXml(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_removeAllAddedAppFromAllowedXml: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.removeAllAddedAppFromAllowedXml();
					reply.writeNoException();
					reply.writeInt(((_result)?(1):(0)));
					return true;
				}
				case TRANSACTION_hasValidSignature: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					int _result = this.hasValidSignature(_arg0);
					reply.writeNoException();
					// Raw int result, returned as is with no conversion to boolean.
					reply.writeInt(_result);
					return true;
				}	
			}
			// Fallback for codes this stub does not handle.
			return super.onTransact(code, data, reply, flags);
		}
	
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must match the proxy exactly;
		 * renumbering one side alone sends calls to the wrong method.
		 */
		static final int TRANSACTION_addGroup = (IBinder.FIRST_CALL_TRANSACTION+0);
		static final int TRANSACTION_deleteGroup = (IBinder.FIRST_CALL_TRANSACTION+1);
		static final int TRANSACTION_addUserToGroup = (IBinder.FIRST_CALL_TRANSACTION+2);
		static final int TRANSACTION_deleteUserFromGroup = (IBinder.FIRST_CALL_TRANSACTION+3);
		static final int TRANSACTION_addApplicationToGroup = (IBinder.FIRST_CALL_TRANSACTION+4);
		static final int TRANSACTION_deleteApplicationFromGroup = (IBinder.FIRST_CALL_TRANSACTION+5);
		static final int TRANSACTION_enableApplicationLock = (IBinder.FIRST_CALL_TRANSACTION+6);
		static final int TRANSACTION_disableApplicationLock = (IBinder.FIRST_CALL_TRANSACTION+7);
		static final int TRANSACTION_getGroups = (IBinder.FIRST_CALL_TRANSACTION+8);
		static final int TRANSACTION_getApplicationsInGroup = (IBinder.FIRST_CALL_TRANSACTION+9);
		static final int TRANSACTION_getUsersInGroup = (IBinder.FIRST_CALL_TRANSACTION+10);
		static final int TRANSACTION_getGroupsForUser = (IBinder.FIRST_CALL_TRANSACTION+11);
		static final int TRANSACTION_getPermittedApplicationsForUser = (IBinder.FIRST_CALL_TRANSACTION+12);
		static final int TRANSACTION_isApplicationAllowed = (IBinder.FIRST_CALL_TRANSACTION+13);
		static final int TRANSACTION_enableHomeKey = (IBinder.FIRST_CALL_TRANSACTION+14);
		static final int TRANSACTION_disableHomeKey = (IBinder.FIRST_CALL_TRANSACTION+15);
		static final int TRANSACTION_isAppLockEnabled = (IBinder.FIRST_CALL_TRANSACTION+16);
		static final int TRANSACTION_allowPackageInstallation = (IBinder.FIRST_CALL_TRANSACTION+17);
		static final int TRANSACTION_isPackageInstallationAllowed = (IBinder.FIRST_CALL_TRANSACTION+18);
		static final int TRANSACTION_addAppKey = (IBinder.FIRST_CALL_TRANSACTION+19);
		static final int TRANSACTION_deleteAppKeyByName = (IBinder.FIRST_CALL_TRANSACTION+20);
		static final int TRANSACTION_deleteAppKeyByKey = (IBinder.FIRST_CALL_TRANSACTION+21);
		static final int TRANSACTION_setAppKeyMode = (IBinder.FIRST_CALL_TRANSACTION+22);
		static final int TRANSACTION_getAppKeyMode = (IBinder.FIRST_CALL_TRANSACTION+23);
		static final int TRANSACTION_getAppKeyData = (IBinder.FIRST_CALL_TRANSACTION+24);
		static final int TRANSACTION_blockPackage = (IBinder.FIRST_CALL_TRANSACTION+25);
		static final int TRANSACTION_getAllAllowedAppsXml = (IBinder.FIRST_CALL_TRANSACTION+26);
		static final int TRANSACTION_addAppToAllowedXml = (IBinder.FIRST_CALL_TRANSACTION+27);
		static final int TRANSACTION_removeAddedAppFromAllowedXml = (IBinder.FIRST_CALL_TRANSACTION+28);
		static final int TRANSACTION_isAppAllowedToSubmitXml = (IBinder.FIRST_CALL_TRANSACTION+29);
		static final int TRANSACTION_removeAllAddedAppFromAllowedXml = (IBinder.FIRST_CALL_TRANSACTION+30);
		static final int TRANSACTION_hasValidSignature = (IBinder.FIRST_CALL_TRANSACTION+31);
		/**
		 * Last code, +32; new methods should take new offsets rather than reuse existing ones.
		 */
		static final int TRANSACTION_isHomeKeyDisabled = (IBinder.FIRST_CALL_TRANSACTION+32);
	
}
