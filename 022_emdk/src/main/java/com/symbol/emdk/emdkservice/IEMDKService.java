package com.symbol.emdk.emdkservice;

import android.nfc.Tag;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.symbol.emdk.emdkservice.cradle.SvcCradleInfo;
import com.symbol.emdk.emdkservice.cradle.SvcCradleLedFlashInfo;
import com.symbol.emdk.emdkservice.cradle.SvcCradleLocation;
import com.symbol.emdk.emdkservice.diagnostic.SvcDiagnosticConfig;
import com.symbol.emdk.emdkservice.diagnostic.SvcDiagnosticData;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcMifareDesfireData;
import com.symbol.emdk.emdkservice.mifareplusl3.SvcMifarePlusSL3Data;
import com.symbol.emdk.emdkservice.mifaresam.SvcAdditionalAuthData;
import com.symbol.emdk.emdkservice.mifaresam.SvcMifareSamData;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamDiverseParams;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamKey;
import com.symbol.emdk.emdkservice.passthruapduprocessor.SvcPassThruApduData;

/**
 * The device's EMDK service as the SDK calls it. The service runs in its own process: {@link #asInterface}
 * wraps its binder in a {@link Proxy} that sends each call as transaction FIRST_CALL_TRANSACTION + the
 * method's index in this list (from 0), after the interface token. int, short and boolean arguments go
 * as an int, a Parcelable as an int 1 (0 for null) and its fields; the reply starts with the exception
 * header, and a Parcelable result is again preceded by 1 (0 for null).
 */
public interface IEMDKService {

    String DESCRIPTOR = "com.symbol.emdk.emdkservice.IEMDKService";

    boolean initializeProfileService(String xml) throws RemoteException;
    void unInitializeProfileService() throws RemoteException;
    int PersonalShopperInitialize() throws RemoteException;
    void PersonalShopperUnInitialize() throws RemoteException;
    int crdEnable() throws RemoteException;
    int crdDisable() throws RemoteException;
    boolean crdIsEnabled() throws RemoteException;
    SvcCradleInfo crdGetCradleInfo() throws RemoteException;
    int crdUnlock(int unlockDuration, SvcCradleLedFlashInfo ledFlashInfo) throws RemoteException;
    int crdFlashLeds(int ledFlashCount, SvcCradleLedFlashInfo ledFlashInfo) throws RemoteException;
    SvcCradleLocation crdConfigGetCradleLocation() throws RemoteException;
    int crdConfigSetLocation(SvcCradleLocation location) throws RemoteException;
    int crdConfigSetFCState(boolean fastCharging) throws RemoteException;
    boolean crdConfigGetFCState() throws RemoteException;
    SvcDiagnosticData diagGetDiagnosticData(int paramId, SvcDiagnosticConfig config) throws RemoteException;
    void svcSecureNfcInitialize() throws RemoteException;
    void svcSecureNfcUnInitialize() throws RemoteException;
    int snfcGetAvailableSam() throws RemoteException;
    int snfcGetTechTagType(Tag tag) throws RemoteException;
    SvcMifareSamData mifareSamConnect() throws RemoteException;
    SvcMifareSamData mifareSamGetSamInfo() throws RemoteException;
    SvcMifareSamData mifareSamAuthenticateSam(byte[] authKey, SvcSamKey samKey, SvcAdditionalAuthData additionalAuthData) throws RemoteException;
    SvcMifareSamData mifareSamClose() throws RemoteException;
    SvcMifareDesfireData mifareDesEnable(Tag tag) throws RemoteException;
    SvcMifareDesfireData mifareDesDisable() throws RemoteException;
    SvcMifareDesfireData mifareDesAuthenticate(int authType, int cardKeyNum, SvcSamKey samKey, SvcSamDiverseParams samDiverseParams) throws RemoteException;
    SvcMifareDesfireData mifareDesGetKeyVersion(byte keyNum) throws RemoteException;
    SvcMifareDesfireData mifareDesGetApplicationIDs() throws RemoteException;
    SvcMifareDesfireData mifareDesGetFreeMemory() throws RemoteException;
    SvcMifareDesfireData mifareDesGetDFNames() throws RemoteException;
    SvcMifareDesfireData mifareDesGetKeySettings() throws RemoteException;
    SvcMifareDesfireData mifareDesSelectApplication(int appId) throws RemoteException;
    SvcMifareDesfireData mifareDesCardInfo() throws RemoteException;
    SvcMifareDesfireData mifareDesGetFileIDs(int fileIdType) throws RemoteException;
    SvcMifareDesfireData mifareDesGetFileSettings(byte fileId) throws RemoteException;
    SvcMifareDesfireData mifareDesReadData(byte fileId, int commMode, int offset, int length) throws RemoteException;
    SvcMifareDesfireData mifareDesWriteData(byte fileId, int commMode, int offset, byte[] buffer) throws RemoteException;
    SvcMifareDesfireData mifareDesGetValue(byte fileId) throws RemoteException;
    SvcMifareDesfireData mifareDesCredit(int creditType, byte fileId, int commMode, int value) throws RemoteException;
    SvcMifareDesfireData mifareDesDebit(byte fileId, int commMode, int value) throws RemoteException;
    SvcMifareDesfireData mifareDesReadRecord(byte fileId, int commMode, int offset, int count) throws RemoteException;
    SvcMifareDesfireData mifareDesWriteRecord(byte fileId, int commMode, int offset, int size, byte[] buffer) throws RemoteException;
    SvcMifareDesfireData mifareDesResetRecord(byte fileId) throws RemoteException;
    SvcMifareDesfireData mifareDesCommitTransaction() throws RemoteException;
    SvcMifareDesfireData mifareDesAbortTransaction() throws RemoteException;
    boolean mifareDesIsEnabled() throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Enable(Tag tag) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Disable() throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3FirstAuthentication(short keyBlockNo, SvcSamKey samKey, byte[] diverseParams, byte[] pcdCap2) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3FollowingAuthentication(short keyBlockNo, SvcSamKey samKey, byte[] diverseParams) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3ResetAuthentication() throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3ReadBlock(boolean encrypted, boolean macOnCmd, boolean macOnResponse, short blockNo, short length) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3WriteBlock(boolean encrypted, boolean macOnResponse, short blockNo, byte[] buffer) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3IsValueBlock(boolean macOnResponse, short blockNo) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3ReadValue(boolean encrypted, boolean macOnCmd, boolean macOnResponse, short blockNo) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3WriteValue(boolean encrypted, boolean macOnResponse, short blockNo, int value) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Increment(boolean macOnResponse, short blockNo, int value) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Decrement(boolean macOnResponse, short blockNo, int value) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Restore(boolean macOnResponse, short blockNo) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3Transfer(boolean macOnResponse, short blockNo) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3IncrementTransfer(boolean macOnResponse, short srcBlockNo, short destBlockNo, int value) throws RemoteException;
    SvcMifarePlusSL3Data mifarePlusSl3DecrementTransfer(boolean macOnResponse, short srcBlockNo, short destBlockNo, int value) throws RemoteException;
    boolean mifarePlusSl3IsEnabled() throws RemoteException;
    SvcPassThruApduData passThruEnable(int protocolType) throws RemoteException;
    SvcPassThruApduData passThruDisable() throws RemoteException;
    SvcPassThruApduData passThruGetVersion(int versionType) throws RemoteException;
    SvcPassThruApduData passThruProcess(byte[] cmdApdu, short expectedRespLength, boolean userFormattedProtocolFrame) throws RemoteException;

    static IEMDKService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IEMDKService ? (IEMDKService) local : new Proxy(binder);
    }

    class Proxy implements IEMDKService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        private static Parcel obtain() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        private static void write(Parcel data, Parcelable value) {
            if (value == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            }
        }

        private Parcel call(int index, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RuntimeException | RemoteException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private static int readInt(Parcel reply) {
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        private static <T> T read(Parcel reply, Parcelable.Creator<T> creator) {
            try {
                return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public boolean initializeProfileService(String xml) throws RemoteException {
            Parcel data = obtain();
            data.writeString(xml);
            return readInt(call(0, data)) != 0;
        }

        @Override
        public void unInitializeProfileService() throws RemoteException {
            Parcel data = obtain();
            call(1, data).recycle();
        }

        @Override
        public int PersonalShopperInitialize() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(2, data));
        }

        @Override
        public void PersonalShopperUnInitialize() throws RemoteException {
            Parcel data = obtain();
            call(3, data).recycle();
        }

        @Override
        public int crdEnable() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(4, data));
        }

        @Override
        public int crdDisable() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(5, data));
        }

        @Override
        public boolean crdIsEnabled() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(6, data)) != 0;
        }

        @Override
        public SvcCradleInfo crdGetCradleInfo() throws RemoteException {
            Parcel data = obtain();
            return read(call(7, data), SvcCradleInfo.CREATOR);
        }

        @Override
        public int crdUnlock(int unlockDuration, SvcCradleLedFlashInfo ledFlashInfo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(unlockDuration);
            write(data, ledFlashInfo);
            return readInt(call(8, data));
        }

        @Override
        public int crdFlashLeds(int ledFlashCount, SvcCradleLedFlashInfo ledFlashInfo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(ledFlashCount);
            write(data, ledFlashInfo);
            return readInt(call(9, data));
        }

        @Override
        public SvcCradleLocation crdConfigGetCradleLocation() throws RemoteException {
            Parcel data = obtain();
            return read(call(10, data), SvcCradleLocation.CREATOR);
        }

        @Override
        public int crdConfigSetLocation(SvcCradleLocation location) throws RemoteException {
            Parcel data = obtain();
            write(data, location);
            return readInt(call(11, data));
        }

        @Override
        public int crdConfigSetFCState(boolean fastCharging) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(fastCharging ? 1 : 0);
            return readInt(call(12, data));
        }

        @Override
        public boolean crdConfigGetFCState() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(13, data)) != 0;
        }

        @Override
        public SvcDiagnosticData diagGetDiagnosticData(int paramId, SvcDiagnosticConfig config) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(paramId);
            write(data, config);
            return read(call(14, data), SvcDiagnosticData.CREATOR);
        }

        @Override
        public void svcSecureNfcInitialize() throws RemoteException {
            Parcel data = obtain();
            call(15, data).recycle();
        }

        @Override
        public void svcSecureNfcUnInitialize() throws RemoteException {
            Parcel data = obtain();
            call(16, data).recycle();
        }

        @Override
        public int snfcGetAvailableSam() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(17, data));
        }

        @Override
        public int snfcGetTechTagType(Tag tag) throws RemoteException {
            Parcel data = obtain();
            write(data, tag);
            return readInt(call(18, data));
        }

        @Override
        public SvcMifareSamData mifareSamConnect() throws RemoteException {
            Parcel data = obtain();
            return read(call(19, data), SvcMifareSamData.CREATOR);
        }

        @Override
        public SvcMifareSamData mifareSamGetSamInfo() throws RemoteException {
            Parcel data = obtain();
            return read(call(20, data), SvcMifareSamData.CREATOR);
        }

        @Override
        public SvcMifareSamData mifareSamAuthenticateSam(byte[] authKey, SvcSamKey samKey, SvcAdditionalAuthData additionalAuthData) throws RemoteException {
            Parcel data = obtain();
            data.writeByteArray(authKey);
            write(data, samKey);
            write(data, additionalAuthData);
            return read(call(21, data), SvcMifareSamData.CREATOR);
        }

        @Override
        public SvcMifareSamData mifareSamClose() throws RemoteException {
            Parcel data = obtain();
            return read(call(22, data), SvcMifareSamData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesEnable(Tag tag) throws RemoteException {
            Parcel data = obtain();
            write(data, tag);
            return read(call(23, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesDisable() throws RemoteException {
            Parcel data = obtain();
            return read(call(24, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesAuthenticate(int authType, int cardKeyNum, SvcSamKey samKey, SvcSamDiverseParams samDiverseParams) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(authType);
            data.writeInt(cardKeyNum);
            write(data, samKey);
            write(data, samDiverseParams);
            return read(call(25, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetKeyVersion(byte keyNum) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(keyNum);
            return read(call(26, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetApplicationIDs() throws RemoteException {
            Parcel data = obtain();
            return read(call(27, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetFreeMemory() throws RemoteException {
            Parcel data = obtain();
            return read(call(28, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetDFNames() throws RemoteException {
            Parcel data = obtain();
            return read(call(29, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetKeySettings() throws RemoteException {
            Parcel data = obtain();
            return read(call(30, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesSelectApplication(int appId) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(appId);
            return read(call(31, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesCardInfo() throws RemoteException {
            Parcel data = obtain();
            return read(call(32, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetFileIDs(int fileIdType) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(fileIdType);
            return read(call(33, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetFileSettings(byte fileId) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            return read(call(34, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesReadData(byte fileId, int commMode, int offset, int length) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(offset);
            data.writeInt(length);
            return read(call(35, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesWriteData(byte fileId, int commMode, int offset, byte[] buffer) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(offset);
            data.writeByteArray(buffer);
            return read(call(36, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesGetValue(byte fileId) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            return read(call(37, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesCredit(int creditType, byte fileId, int commMode, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(creditType);
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(value);
            return read(call(38, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesDebit(byte fileId, int commMode, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(value);
            return read(call(39, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesReadRecord(byte fileId, int commMode, int offset, int count) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(offset);
            data.writeInt(count);
            return read(call(40, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesWriteRecord(byte fileId, int commMode, int offset, int size, byte[] buffer) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            data.writeInt(commMode);
            data.writeInt(offset);
            data.writeInt(size);
            data.writeByteArray(buffer);
            return read(call(41, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesResetRecord(byte fileId) throws RemoteException {
            Parcel data = obtain();
            data.writeByte(fileId);
            return read(call(42, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesCommitTransaction() throws RemoteException {
            Parcel data = obtain();
            return read(call(43, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public SvcMifareDesfireData mifareDesAbortTransaction() throws RemoteException {
            Parcel data = obtain();
            return read(call(44, data), SvcMifareDesfireData.CREATOR);
        }

        @Override
        public boolean mifareDesIsEnabled() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(45, data)) != 0;
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Enable(Tag tag) throws RemoteException {
            Parcel data = obtain();
            write(data, tag);
            return read(call(46, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Disable() throws RemoteException {
            Parcel data = obtain();
            return read(call(47, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3FirstAuthentication(short keyBlockNo, SvcSamKey samKey, byte[] diverseParams, byte[] pcdCap2) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(keyBlockNo);
            write(data, samKey);
            data.writeByteArray(diverseParams);
            data.writeByteArray(pcdCap2);
            return read(call(48, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3FollowingAuthentication(short keyBlockNo, SvcSamKey samKey, byte[] diverseParams) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(keyBlockNo);
            write(data, samKey);
            data.writeByteArray(diverseParams);
            return read(call(49, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3ResetAuthentication() throws RemoteException {
            Parcel data = obtain();
            return read(call(50, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3ReadBlock(boolean encrypted, boolean macOnCmd, boolean macOnResponse, short blockNo, short length) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(encrypted ? 1 : 0);
            data.writeInt(macOnCmd ? 1 : 0);
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            data.writeInt(length);
            return read(call(51, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3WriteBlock(boolean encrypted, boolean macOnResponse, short blockNo, byte[] buffer) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(encrypted ? 1 : 0);
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            data.writeByteArray(buffer);
            return read(call(52, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3IsValueBlock(boolean macOnResponse, short blockNo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            return read(call(53, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3ReadValue(boolean encrypted, boolean macOnCmd, boolean macOnResponse, short blockNo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(encrypted ? 1 : 0);
            data.writeInt(macOnCmd ? 1 : 0);
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            return read(call(54, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3WriteValue(boolean encrypted, boolean macOnResponse, short blockNo, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(encrypted ? 1 : 0);
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            data.writeInt(value);
            return read(call(55, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Increment(boolean macOnResponse, short blockNo, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            data.writeInt(value);
            return read(call(56, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Decrement(boolean macOnResponse, short blockNo, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            data.writeInt(value);
            return read(call(57, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Restore(boolean macOnResponse, short blockNo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            return read(call(58, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3Transfer(boolean macOnResponse, short blockNo) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(blockNo);
            return read(call(59, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3IncrementTransfer(boolean macOnResponse, short srcBlockNo, short destBlockNo, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(srcBlockNo);
            data.writeInt(destBlockNo);
            data.writeInt(value);
            return read(call(60, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public SvcMifarePlusSL3Data mifarePlusSl3DecrementTransfer(boolean macOnResponse, short srcBlockNo, short destBlockNo, int value) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(macOnResponse ? 1 : 0);
            data.writeInt(srcBlockNo);
            data.writeInt(destBlockNo);
            data.writeInt(value);
            return read(call(61, data), SvcMifarePlusSL3Data.CREATOR);
        }

        @Override
        public boolean mifarePlusSl3IsEnabled() throws RemoteException {
            Parcel data = obtain();
            return readInt(call(62, data)) != 0;
        }

        @Override
        public SvcPassThruApduData passThruEnable(int protocolType) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(protocolType);
            return read(call(63, data), SvcPassThruApduData.CREATOR);
        }

        @Override
        public SvcPassThruApduData passThruDisable() throws RemoteException {
            Parcel data = obtain();
            return read(call(64, data), SvcPassThruApduData.CREATOR);
        }

        @Override
        public SvcPassThruApduData passThruGetVersion(int versionType) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(versionType);
            return read(call(65, data), SvcPassThruApduData.CREATOR);
        }

        @Override
        public SvcPassThruApduData passThruProcess(byte[] cmdApdu, short expectedRespLength, boolean userFormattedProtocolFrame) throws RemoteException {
            Parcel data = obtain();
            data.writeByteArray(cmdApdu);
            data.writeInt(expectedRespLength);
            data.writeInt(userFormattedProtocolFrame ? 1 : 0);
            return read(call(66, data), SvcPassThruApduData.CREATOR);
        }
    }
}
