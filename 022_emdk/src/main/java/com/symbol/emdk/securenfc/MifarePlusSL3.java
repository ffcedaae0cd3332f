/*
 * Exposes MIFARE Plus security-level-3 tag operations by forwarding each call to a remote service
 * reached through an EMDKServiceConnection. Every public method first checks that the connection
 * exists and is connected, then passes its arguments to the matching service method and reads the
 * integer result code from the returned SvcMifarePlusSL3Data. Any code other than SUCCESS becomes
 * a MifarePlusSL3Exception carrying the mapped result, the raw code and the service's error
 * message. The connection and context are set once in the constructor and shared by every call.
 * The class keeps no tag or session state of its own, so any ordering between enabling,
 * authentication and block operations is left to the service.
 */
package com.symbol.emdk.securenfc;

import android.content.Context;
import android.nfc.Tag;
import android.os.RemoteException;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.mifareplusl3.SvcMifarePlusSL3Data;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamKey;

public class MifarePlusSL3 extends TagTechBase {
    private static final String TAG = MifarePlusSL3.class.getSimpleName();

    private EMDKServiceConnection emdkServiceConnection = null;
    private Context context = null;

    /**
     * Package-private, so instances are created inside this package. A null connection is accepted
     * here and only rejected when a method is called, which then throws EMDK_NOT_OPENED.
     */
    MifarePlusSL3(Context context, EMDKServiceConnection emdkServiceConnection) {
        this.context = context;
        this.emdkServiceConnection = emdkServiceConnection;
    }

    public void enable(Tag tag) throws MifarePlusSL3Exception {
        // Starts at FAILURE so that if the remote call throws before a result is read, the check
        // below still raises an exception instead of reporting success.
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        // A fresh data object is assigned up front so the error path can read errorMessage even
        // when the service call never returned a value.
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        // The tag is checked before the connection, so a null tag gives INVALID_VALUE even when
        // the EMDK is not opened.
        if (tag == null) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.INVALID_VALUE);
        }
        // The null test comes first so isServiceConnected is never called on a missing connection.
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService().mifarePlusSl3Enable(tag);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Any non-zero code is raised; for example, a service result of 0x0D becomes an exception
        // with ALREADY_ENABLED and raw value 13.
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            // getResult turns an unrecognised code into UNDEFINED, so the raw integer is passed
            // separately to keep the exact value the service sent.
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Takes no tag and does no argument check; it uses the same connection check, remote call and
     * result-to-exception mapping as enable.
     */
    public void disable() throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }

        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService().mifarePlusSl3Disable();
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Returns the byte array produced by the service for the first authentication step. Both a
     * non-success code and a missing byteData cause an exception.
     */
    public byte[] firstAuthentication(short KeyBlockNo, SamKey samkey, byte[] bSamDiverseParams,
            byte[] pcdCap2) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        // Only the key is null-checked; bSamDiverseParams and pcdCap2 are forwarded as given,
        // including null.
        if (samkey == null) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.INVALID_VALUE);
        }
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            // The SamKey is wrapped in SvcSamKey inside the try, so the service call receives the
            // service-side key type.
            SvcSamKey svcSamKey = new SvcSamKey(samkey);
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3FirstAuthentication(KeyBlockNo, svcSamKey, bSamDiverseParams,
                            pcdCap2);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A SUCCESS code with null byteData still throws, and that exception carries SUCCESS as
        // its result and 0 as its raw value.
        if ((svcMifarePlusSL3Data.byteData == null)
                || (retValue != MifarePlusSL3Results.SUCCESS.getValue())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
        return svcMifarePlusSL3Data.byteData;
    }

    /**
     * Shares the key check and wrapping with firstAuthentication but returns nothing, so no
     * byteData check is made.
     */
    public void followingAuthentication(short KeyBlockNo, SamKey samkey, byte[] bSamDiverseParams)
            throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if (samkey == null) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.INVALID_VALUE);
        }
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            SvcSamKey svcSamKey = new SvcSamKey(samkey);
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3FollowingAuthentication(KeyBlockNo, svcSamKey, bSamDiverseParams);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Takes no arguments and is handled like disable: connection check, remote call, then an
     * exception for any non-SUCCESS code.
     */
    public void resetAuthentication() throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3ResetAuthentication();
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * The encryption and MAC flags, block number and length are forwarded without local range
     * checks, so invalid values are reported only by the service's result code.
     */
    public byte[] readBlock(boolean isEncrypted, boolean macOnCmd, boolean macOnResponse,
            short blockNumber, short length) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3ReadBlock(isEncrypted, macOnCmd, macOnResponse, blockNumber,
                            length);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A null array fails even on SUCCESS, while a non-null empty array is returned to the
        // caller.
        if ((svcMifarePlusSL3Data.byteData == null)
                || (retValue != MifarePlusSL3Results.SUCCESS.getValue())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
        return svcMifarePlusSL3Data.byteData;
    }

    /**
     * blockData is forwarded without a null or length check; only the service's result code
     * decides whether the write failed.
     */
    public void writeBlock(boolean isEncrypted, boolean macOnResponse, short blockNumber,
            byte[] blockData) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3WriteBlock(isEncrypted, macOnResponse, blockNumber, blockData);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * The returned flag is read only after a SUCCESS code, so false means the service answered and
     * reported that the block is not a value block; a failure always throws instead.
     */
    public boolean isValueBlock(boolean macOnResponse, short blockNumber)
            throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3IsValueBlock(macOnResponse, blockNumber);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
        // The flag comes from the same data object as the result code, so it matches this one
        // service call.
        return svcMifarePlusSL3Data.isValueBlock;
    }

    /**
     * Returns intData only after a SUCCESS code; failures never fall back to a default value.
     */
    public int readValue(boolean isEncrypted, boolean macOnCmd, boolean macOnResponse,
            short blockNumber) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3ReadValue(isEncrypted, macOnCmd, macOnResponse, blockNumber);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
        return svcMifarePlusSL3Data.intData;
    }

    /**
     * The int value is forwarded without a range check to the service's value-write call; failures
     * are raised from the result code.
     */
    public void writeValue(boolean isEncrypted, boolean macOnResponse, short blockNumber,
            int blockData) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3WriteValue(isEncrypted, macOnResponse, blockNumber, blockData);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * The amount is forwarded without a sign or range check, so any overflow is reported only
     * through the service's result code.
     */
    public void increment(boolean macOnResponse, short blockNumber, int value)
            throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3Increment(macOnResponse, blockNumber, value);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Mirrors increment, with the same argument forwarding and failure handling on the service's
     * decrement call.
     */
    public void decrement(boolean macOnResponse, short blockNumber, int value)
            throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3Decrement(macOnResponse, blockNumber, value);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Takes the MAC flag and block number only and raises any non-SUCCESS code as an exception.
     */
    public void restore(boolean macOnResponse, short blockNumber) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3Restore(macOnResponse, blockNumber);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Same call pattern as restore, forwarded to the service's transfer method.
     */
    public void transfer(boolean macOnResponse, short blockNumber) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3Transfer(macOnResponse, blockNumber);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Source and destination block numbers are forwarded separately and unchecked, so they may be
     * equal or different as the service allows.
     */
    public void incrementTransfer(boolean macOnResponse, short srcblockNumber,
            short destBlockNumber, int value) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3IncrementTransfer(macOnResponse, srcblockNumber, destBlockNumber,
                            value);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Mirrors incrementTransfer in argument order and error handling, forwarded to the service's
     * decrement-and-transfer call.
     */
    public void decrementTransfer(boolean macOnResponse, short srcblockNumber,
            short destBlockNumber, int value) throws MifarePlusSL3Exception {
        int retValue = MifarePlusSL3Results.FAILURE.getValue();
        SvcMifarePlusSL3Data svcMifarePlusSL3Data = new SvcMifarePlusSL3Data();
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            svcMifarePlusSL3Data = emdkServiceConnection.getService()
                    .mifarePlusSl3DecrementTransfer(macOnResponse, srcblockNumber, destBlockNumber,
                            value);
            retValue = svcMifarePlusSL3Data.result.getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (retValue != MifarePlusSL3Results.SUCCESS.getValue()) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.getResult(retValue), retValue,
                    svcMifarePlusSL3Data.errorMessage);
        }
    }

    /**
     * Unlike the other methods, the service returns a plain boolean with no result code, so only a
     * missing or disconnected connection throws.
     */
    public boolean isEnabled() throws MifarePlusSL3Exception {
        boolean isEnabled = false;
        if ((null == emdkServiceConnection) || (!emdkServiceConnection.isServiceConnected())) {
            throw new MifarePlusSL3Exception(MifarePlusSL3Results.EMDK_NOT_OPENED);
        }
        try {
            isEnabled = emdkServiceConnection.getService().mifarePlusSl3IsEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

}
