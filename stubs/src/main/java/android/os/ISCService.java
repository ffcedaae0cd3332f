/*
 * Stand-in for the device's hidden system interface of the SAM reader service "smartcard" (in no
 * folder and not in the SDK): the members that com.android.scstackapi.Smartcard calls.
 * com.android.server.SCService stands in for the service itself.
 */
package android.os;

public interface ISCService {
    byte[] ioctl(byte[] data, int ioctlCode, int arg) throws RemoteException;

    int getStatus() throws RemoteException;

    void setLogicalChannel(byte logicalChannel) throws RemoteException;

    byte getLogicalChannel() throws RemoteException;

    byte[] transceive(byte[] cApdu, short expectedResponseLength, int userFormattedFrame) throws RemoteException;
}
