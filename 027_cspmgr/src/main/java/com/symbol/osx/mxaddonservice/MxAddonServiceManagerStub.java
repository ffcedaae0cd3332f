/*
 * Dispatches Binder calls for a device-control service interface. asInterface turns an IBinder
 * into an IMxAddonServiceManager: it returns the object itself when the binder lives in this
 * process and exposes that interface, and otherwise wraps it in MxAddonServiceManagerProxy. On the
 * service side, onTransact receives each parceled call, checks the interface token, reads the
 * arguments in a fixed order and calls the matching abstract method that a concrete subclass
 * implements. It then writes a no-exception header followed by any result. Codes 1 to 77 and the
 * order of arguments and results within each code form a contract with whatever code builds and
 * reads these parcels.
 */
package com.symbol.osx.mxaddonservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <p>Stub class</p>
 * <p>Class to receive IBinder from AIDL service</p>
 * <p>Proxy class will call necessary method from aidl service</p>
 */
public abstract class MxAddonServiceManagerStub extends Binder implements IMxAddonServiceManager {

    /**
     * Returns the local implementation when the binder lives in this process,
     * otherwise a proxy that forwards calls to the remote service.
     */
    public static IMxAddonServiceManager asInterface(IBinder obj){
        // Starts as null so the null-binder branch below returns null. Every other path replaces
        // it with either the local object or a new proxy.
        IMxAddonServiceManager RemoteInterface = null;
        // A null binder gives a null interface, not a proxy that would fail on its first call, so
        // callers have to null-check the result.
        if (obj == null)
        {
            RemoteInterface = null;
        }
        else
        {
            // Binder.queryLocalInterface returns an object only when this binder is in the
            // caller's process and was registered under exactly this descriptor string. For a
            // remote binder it returns null, which leads to the proxy branch.
            IInterface local = obj.queryLocalInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
            // Besides the null test, the instanceof test means a local interface of some other
            // type is never cast here. Such a binder falls through to the proxy branch instead of
            // causing a ClassCastException.
            if(((local != null) && (local instanceof IMxAddonServiceManager)))
            {
                // In-process case: callers invoke the implementation directly, so arguments are
                // not parceled and onTransact below is not involved.
                RemoteInterface = (IMxAddonServiceManager)local;
            }
            else
            {
                // Cross-process case: each call on the returned object goes through the proxy,
                // which is expected to parcel arguments in the same order and with the same codes
                // that onTransact decodes.
                RemoteInterface = new MxAddonServiceManagerProxy(obj);
            }
        }
        return RemoteInterface;
    }

    /**
     * Decodes one incoming call. It returns true when the code is handled here, and otherwise
     * returns whatever Binder.onTransact returns. An exception thrown by an implementation method
     * leaves the switch before writeNoException, so no result is written for that call in this
     * method.
     */
    @Override
    public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException
    {
        // Every numbered case leaves this true. Only the default branch can change it, by taking
        // the superclass's answer for codes this switch does not know.
        boolean result = true;
        switch(code)
        {
            // INTERFACE_TRANSACTION is the framework's request for the interface descriptor. It is
            // answered with the bare descriptor string and without enforceInterface, because the
            // request carries no interface token.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                break;
            }
            case 1:
            {
                // enforceInterface reads the token the sender wrote with writeInterfaceToken and
                // throws a SecurityException if it is not this descriptor. It must be the first
                // read, because the arguments follow the token in the parcel.
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Booleans travel as ints, and any nonzero value counts as true. For example, 1
                // decodes to true, 0 to false and -1 also to true, so a sender only has to write 0
                // for false.
                boolean _arg0=(data.readInt()!=0);
                boolean _result=this.blockFrontCamera(_arg0);
                // The no-exception header must come before the result, because the reading side
                // checks for an exception first and only then reads the value that follows.
                reply.writeNoException();
                // The boolean result is encoded back as exactly 1 or 0, matching the int form used
                // for the argument.
                reply.writeInt(_result?1:0);
                break;
            }
            case 2:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Status getters return an int that is written unchanged, so the meaning of each
                // value is defined by the implementing subclass, not by this dispatcher.
                int _result=this.getFrontCameraStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 3:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Same layout as code 1: one int-encoded flag in, and one 1-or-0 int out after the
                // no-exception header.
                boolean _result=this.blockBackCamera(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 4:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Mirrors code 2 with an int status. The reply holds the header and then a single
                // int.
                int _result=this.getBackCameraStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 5:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Code 5 follows the flag-in, flag-out layout of codes 1 and 3. Only the
                // implementation method differs.
                boolean _result=this.blockImager(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 6:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The reply for code 6 is the header plus one raw int status, with no boolean
                // conversion.
                int _result=this.getImagerStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 7:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Arguments are read in the order they were written: first a string, then an
                // int-encoded flag. Swapping this order on either side would misread both values.
                String _arg0=data.readString();
                boolean _arg1=(data.readInt()!=0);
                // This call takes a string and a flag and returns an int, not a boolean, so the
                // reply carries the raw int result.
                int _result=this.addToHostsFile(_arg0,_arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 8:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                String _arg0=data.readString();
                // createStringArray reads a length-prefixed array and returns null when the
                // written length is negative. The implementation can therefore receive null here
                // as well as an empty or filled array.
                String[] _arg1=data.createStringArray();
                // The array acts as an in-out parameter. The implementation may fill or change its
                // elements, and the array is sent back after the int result.
                int _result=this.getIpFromHostsFile(_arg0,_arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // The array goes after the int result, so the reading side must read the int first
                // and then the array. writeStringArray writes a length of -1 for a null array, so
                // a null input returns as null.
                reply.writeStringArray(_arg1);
                break;
            }
            case 9:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                String _arg0=data.readString();
                // One string in, one int out. Nothing follows the result in the reply.
                int _result=this.removeFromHostsFile(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 10:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The two strings are positional. The first string written becomes the first
                // argument and the second becomes the second, with no labels in the parcel to tell
                // them apart.
                String _arg0=data.readString();
                String _arg1=data.readString();
                // Like code 7, this takes two arguments and returns a raw int, but here both
                // arguments are strings.
                int _result=this.addToHostsFileWithIP(_arg0,_arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 11:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Code 11 reuses the nonzero-is-true decoding, and its result is again narrowed to
                // 1 or 0.
                boolean _result=this.blockBluetooth(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 12:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The status comes back as an int, written without change.
                int _result=this.getBluetoothStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 13:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // This getter's result is a string. writeString accepts null and writes it as a
                // length of -1, so a null result reaches the reader as null.
                String _result=this.getHomePage();
                reply.writeNoException();
                reply.writeString(_result);
                break;
            }
            case 14:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                String _arg0=data.readString();
                // The string argument may be null if the sender wrote null. It is passed to the
                // implementation as read.
                boolean _result=this.setHomePage(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 15:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Getters with no arguments read nothing after the token. Any extra data the
                // sender wrote is left unread.
                boolean _result=this.getSaveFormData();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 16:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is the counterpart of code 15's getter and uses the same 1-or-0
                // encoding in both directions.
                boolean _result=this.setSaveFormData(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 17:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getRememberPasswords();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 18:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Code 18 follows the same flag-in, flag-out layout as code 16, paired with getter
                // code 17.
                boolean _result=this.setRememberPasswords(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 19:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Enable, disable, clear and status for the clipboard (codes 19 to 22) take no
                // arguments. Each returns a boolean encoded as 1 or 0.
                boolean _result=this.enableClipboard();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 20:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // No argument is read. The method's boolean outcome is the only payload after the
                // header.
                boolean _result=this.disableClipboard();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 21:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Same no-argument, boolean-reply layout as the two codes before it.
                boolean _result=this.clearClipboard();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 22:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The status is a boolean here, unlike the int statuses of the camera, imager and
                // Bluetooth getters.
                boolean _result=this.getClipboardStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 23:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Void methods write only the no-exception header. The reading side should read no
                // result after checking for an exception.
                this.factoryReset();
                reply.writeNoException();
                break;
            }
            case 24:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Same void layout as code 23: the token is checked, the method runs, and only the
                // header is written.
                this.enterpriseReset();
                reply.writeNoException();
                break;
            }
            case 25:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Void as well. A reply that contains only the header tells the sender that the
                // call returned normally.
                this.fullDeviceWipe();
                reply.writeNoException();
                break;
            }
            case 26:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 26 to 28 follow the enable, status, disable order, and all three send back
                // a 1-or-0 int.
                boolean _result=this.enableEnterpriseResetUI();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 27:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getEnterpriseResetUIStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 28:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disableEnterpriseResetUI();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 29:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Code 29 reads one flag and replies with one flag, the same layout as code 1.
                boolean _result=this.blockAppInfo(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 30:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getAppInfoStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 31:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter takes the desired state as an int-encoded flag rather than having
                // separate enable and disable codes.
                boolean _result=this.setWiFiUIStatus(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 32:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // This reads back a boolean state as 1 or 0, paired with setter code 31.
                boolean _result=this.getWiFiUIStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 33:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.enableAutoCorrection();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 34:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disableAutoCorrection();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 35:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getAutoCorrectionStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 36:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 36 to 38 use separate enable, disable and status calls, with no arguments
                // and a boolean reply each.
                boolean _result=this.enableInstallApps();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 37:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disableInstallApps();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 38:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getInstallAppsStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 39:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // A single flag argument selects the state, and the boolean reply is written as 1
                // or 0.
                boolean _result=this.setWWANStatus(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 40:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getWWANStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 41:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 41 to 43 are another no-argument enable, disable and status triple.
                boolean _result=this.enablePowerButtonInstantlyLock();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 42:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disablePowerButtonInstantlyLock();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 43:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getPowerButtonInstantlyLockStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 44:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // No argument is read. While onTransact runs, Binder.getCallingUid reports the
                // process that sent this transaction, so identity checks made during this call see
                // the remote caller.
                boolean _result=this.isCallingPackageOSX();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 45:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.enableSDcardUsage();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 46:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The disable call in the SD-card triple (codes 45 to 47) follows the same
                // no-argument, 1-or-0 reply layout.
                boolean _result=this.disableSDcardUsage();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 47:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getSDcardUsageStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 48: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The operands are written in the other order, but the decoding is the same as
                // elsewhere: 0 gives false and any other int gives true.
                boolean _arg0 = (0 != data.readInt());
                boolean _result = this.setAirplaneMode(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 49: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Paired with code 48, this takes no argument and replies with 1 or 0.
                boolean _result = this.getAirplaneModeStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 50:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // Code 50 reads one flag and writes one 1-or-0 result, the same as the other flag
                // setters.
                boolean _result=this.setSafeMode(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 51:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getSafeModeStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 52:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 52 to 54 use the no-argument enable, disable and status layout.
                boolean _result=this.turnOnPwrBtnInstantLock();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 53:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.turnOffPwrBtnInstantLock();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 54:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getTurnOnPwrBtnInstantLockStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 55:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is paired with getter code 56 and uses the int-encoded flag both
                // ways.
                boolean _result=this.setDisplayPwrBtnMenu(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 56:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getDisplayPwrBtnMenuStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 57:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is paired with getter code 58 and has the same layout as code 55.
                boolean _result=this.setEnablePwrBtnMenu(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 58:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getEnablePwrBtnMenuStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 59:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 59 to 61 are another no-argument enable, disable and status triple with
                // boolean replies.
                boolean _result=this.enableBTPairingPopup();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 60:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disableBTPairingPopup();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 61:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getBTPairingPopupStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 62: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(0!=data.readInt());
                // Unlike the other turn-on calls, this one reads a flag argument before replying
                // with a 1-or-0 result.
                boolean _result=this.turnOnAirplaneMode(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 63: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(0!=data.readInt());
                // One flag in and one flag out, paired with getter code 64.
                boolean _result=this.setReducedSysSettings(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 64: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getReducedSysSettings();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 65:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                // Two strings in, read in order as the first and second arguments, and a void
                // result, so only the header is written.
                this.setSystemProperty(_arg0, _arg1);
                reply.writeNoException();
                break;
            }
            case 66:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // Codes 66 to 68 have no arguments. Each replies with 1 or 0, the last reporting
                // the current state.
                boolean _result=this.enableBrowserAddressBar();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 67:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.disableBrowserAddressBar();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 68:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.isBrowserAddressBarEnabled();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 69:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is paired with getter code 70, using the same one-flag-in,
                // one-flag-out layout.
                boolean _result=this.setEthernetUIStatus(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 70:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getEthernetUIStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 71: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(0!=data.readInt());
                // This setter returns a boolean, while its getter at code 72 returns an int. A
                // sender must decode the two replies differently.
                boolean _result=this.setEthernetState(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 72: {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // The raw int state is written without conversion, so values other than 0 and 1
                // pass through unchanged.
                int _result=this.getEthernetState();
                reply.writeNoException();
                reply.writeInt(_result);
                break;
            }
            case 73:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is paired with getter code 74 and follows the usual flag encoding.
                boolean _result=this.setAppSectionSettingUI(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 74:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getAppSectionSettingUIStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 75:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _arg0=(data.readInt()!=0);
                // This setter is paired with getter code 76, using the same flag-in, flag-out
                // layout.
                boolean _result=this.setNtpSyncUI(_arg0);
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 76:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                boolean _result=this.getNtpSyncUIStatus();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            case 77:
            {
                data.enforceInterface("com.symbol.osx.mxaddonservice.IMxAddonServiceManager");
                // No argument is read. The boolean outcome of the sync request is the only reply
                // data after the header.
                boolean _result=this.initiateNtpSync();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                break;
            }
            default:
            {
                // Any code not listed, such as 0 or 78 and above, goes to Binder.onTransact. That
                // handles framework codes such as dump and ping, and returns false for codes it
                // does not recognise.
                result=super.onTransact(code,data,reply,flags);
                break;
            }
        }
        // True for every numbered case and for INTERFACE_TRANSACTION. Otherwise it is the
        // superclass's answer.
        return result;
    }

}
