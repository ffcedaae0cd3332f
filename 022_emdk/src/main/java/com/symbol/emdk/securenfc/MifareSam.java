package com.symbol.emdk.securenfc;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.mifaresam.SvcAdditionalAuthData;
import com.symbol.emdk.emdkservice.mifaresam.SvcCardVersionInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcHardwareInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcManufactureInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcMifareSamData;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamKey;
import com.symbol.emdk.emdkservice.mifaresam.SvcSoftwareInfo;

/*
 *The MifareSam class abstracts SAM for MIFARE operation on the tags.
 *This class controls all the operations related to Mifare SAM like
 *Connect, disconnect, authneticate, getting detail information of the SAM used.
 */
public class MifareSam extends SamBase {
    /*
     * The SamMode represents the Mifare Sam Mode, it supports
     * The security authentication v1 mode and security authentication v2  mode
     */
    public enum SamMode {
        /**
         * The numeric id, not the ordinal, is what getValue returns; connect() still maps the
         * service's intData back by ordinal, so reordering these constants changes which mode is
         * reported.
         */
        AV1(0xA1),
        AV2(0xA2),
        /**
         * UNDEFINED is used only as the starting value in connect() before the service replies.
         */
        UNDEFINED(0xFF),
        ;
        private final int id;
        SamMode(int id) {
            this.id = id;
        }
        int getValue() {return id;}
    }
    /*
     * The ProtectionMode defines the read and write support stated on the Mifare SAM
     * Protocol modes, these are the values applicable for security authentication v2
     */
    public enum ProtectionMode {
        PLAIN,
        MAC,
        FULL;
    }

    /*
     * Represents the additional authentication data to be send to SAM,
     * it needs to have AV1 Mode or AV2 Mode, these are generally set depending on the
     * SAM Mode supported.
     */
    public class AdditionalAuthData {
        /*
         * Represents the Additional Authentication data to be send for security
         * authentication v1 mode, it has secret key present for the crypto secret key
         * byte and the data related to Samdiverse Parameters.
         */
        public class AV1Mode {
            /**
             * These flags are meaningful only for AV1 SAMs; an AV2 SAM reads av2Mode instead.
             */
            public boolean useSecretKeyForCrypto;
            public boolean useLogicalChannelForCMacCalculation;
            /**
             * Left null when no diversification parameters are to be sent.
             */
            public SamDiverseParams samDiverseParams =
                    null;
        }
        /*
         * Represents the Additional Authentication data to be send for security
         * authentication v2 mode, it has ProtectionMode as the Authentication parameter
         * inside it.
         */
        public class AV2Mode {
            /**
             * Applies only when the SAM reports AV2 mode.
             */
            public ProtectionMode protectionMode;
        }
        /**
         * Either mode block may stay null; the caller fills the one matching the SAM mode returned
         * by connect().
         */
        public AV1Mode av1Mode = null;
        public AV2Mode av2Mode = null;
    }

    /*
     * Represents the Sam related information like Hardware information, software information
     * manufacturing information, the Global Crypto setting and the Sam mode on which it is operating.
     */
    public class SamInfo {
        /*
         * Represents information about the hardware.
         */
        public class HardwareInfo {
            /*
             * Vendor ID.
             */
            public String vendorId;
            /*
             * Type of data.
             */
            public String type;
            /*
             * Version of data.
             */
            public String version;
            /*
             * Storage size.
             */
            public int storageSize;
            /*
             * Protocols.
             */
            public String protocol;
            /**
             * A null service object leaves every field at its default, so strings stay null and
             * storageSize stays 0.
             */
            HardwareInfo(SvcHardwareInfo svcHardwareInfo) {
                if (null != svcHardwareInfo) {
                    this.vendorId = svcHardwareInfo.vendorId;
                    this.type = svcHardwareInfo.type;
                    this.version = svcHardwareInfo.version;
                    this.storageSize = svcHardwareInfo.storageSize;
                    this.protocol = svcHardwareInfo.protocol;
                }
            }
        }
        /*
         * Represents details about the software.
         */
        public class SoftwareInfo {
            public String vendorId;
            /*
             * Type of data.
             */
            public String type;
            /*
             * Version of data.
             */
            public String version;
            /*
             * Storage size.
             */
            public int storageSize;
            /*
             * Protocols.
             */
            public String protocol;

            /**
             * A null service object leaves all fields at their defaults rather than throwing.
             */
            SoftwareInfo(SvcSoftwareInfo svcSoftwareInfo) {
                if (null != svcSoftwareInfo) {
                    vendorId = svcSoftwareInfo.vendorId;
                    type = svcSoftwareInfo.type;
                    version = svcSoftwareInfo.version;
                    storageSize = svcSoftwareInfo.storageSize;
                    protocol = svcSoftwareInfo.protocol;
                }
            }
        }
        /*
         * Represents details about the manufacturer.
         */
        public class ManufacturerInfo {
            /*
             * Unique Identifier of the SAM.
             */
            public String uid;
            /*
             * Batch number.
             */
            public String batchNo;
            /*
             * Date of production.
             */
            public String productionDate;
            /**
             * A null service object leaves uid, batchNo and productionDate null.
             */
            ManufacturerInfo(SvcManufactureInfo svcManufactureInfo) {
                if (null != svcManufactureInfo) {
                    uid = svcManufactureInfo.uid;
                    batchNo = svcManufactureInfo.batchNo;
                    productionDate = svcManufactureInfo.productionDate;
                }
            }
        }

        public ManufacturerInfo manufacturerInfo;
        public HardwareInfo hardwareInfo;
        public SoftwareInfo softwareInfo;
        public byte globalCryptoSettings;
        public SamMode samMode;

        /**
         * A null cardVersionInfo yields a SamInfo whose nested info objects and samMode are all
         * null.
         */
        SamInfo(SvcCardVersionInfo cardVersionInfo) {
            if (null != cardVersionInfo) {
                hardwareInfo = new HardwareInfo(cardVersionInfo.hardwareInfo);
                softwareInfo = new SoftwareInfo(cardVersionInfo.softwareInfo);
                manufacturerInfo = new ManufacturerInfo(cardVersionInfo.manufacturerInfo);
                globalCryptoSettings = cardVersionInfo.globalCryptoSettings;
                // Maps by ordinal, so the service enum and SamMode must declare modes in the same
                // order; an ordinal past UNDEFINED throws ArrayIndexOutOfBoundsException.
                samMode = SamMode.values()[cardVersionInfo.samMode.ordinal()];
            }
        }
    }

    public static final String TAG = MifareSam.class.getSimpleName();
    private EMDKServiceConnection emdkServiceConnection = null;
    private Context context = null;
    /**
     * Cached from the last successful connect(); nothing else in this class reads it.
     */
    private SamMode samMode;

    /* This constructor is not used by the application. It is called internally. */
    MifareSam(Context context, EMDKServiceConnection emdkServiceConnection) {
        this.context = context;
        this.emdkServiceConnection = emdkServiceConnection;
    }
    /*
     * Used to connect with the SAM to get the sam mode
     *
     * @return SamMode SAM mode
     *
     * @throws MifareSamException when MifareSam is not able to connect.
     *
     * @see MifareSamException
     */
    public SamMode connect() throws MifareSamException {

        // Stays at the UNDEFINED id if the remote call throws, so the success check below fails
        // and a MifareSamException is raised.
        int retValue = SamMode.UNDEFINED.getValue();
        SvcMifareSamData data = new SvcMifareSamData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                data = emdkServiceConnection.getService().mifareSamConnect();
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                Log.d(TAG, "Mifare Sam remote exception occured");
                e.printStackTrace();
            }
        } else {
            // Thrown before any remote call when the service is absent or disconnected.
            throw new MifareSamException(MifareSamResults.EMDK_NOT_OPENED);
        }
        Log.d(TAG, "Mifare Sam Mode : " + retValue);
        if (MifareSamResults.SUCCESS.getValue() != retValue) {
            // data may still be the empty default object here if the remote call threw, so
            // errorMessage may be unset.
            throw new MifareSamException(MifareUtils.getResult(retValue), retValue, data.errorMessage);
        }
        // intData is treated as an ordinal into SamMode, so 0 means AV1, 1 AV2 and 2 UNDEFINED;
        // any larger value throws ArrayIndexOutOfBoundsException.
        samMode = SamMode.values()[data.intData];
        return samMode;
    }
    /*
     * Used to get the information about the SAM like Hardware, software Information,
     * Manufacturing details, Global crypto bit settings, SamMode used.
     *
     * @return SamInfo information about the sam
     *
     * @throws MifareSamException exception is thrown when there are any MiFare sam specific
     * errors occur.
     * @see MifareSamException
     */
    public SamInfo getSamInfo() throws MifareSamException {
        // Starts as FAILURE so a RemoteException ends in an exception rather than a null result.
        int retValue = MifareSamResults.FAILURE.getValue();
        SvcMifareSamData data = new SvcMifareSamData();
        SamInfo samInfo = null;
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                data = emdkServiceConnection.getService().mifareSamGetSamInfo();
                // Built before the result code is checked; it is returned only when the service
                // reports success.
                samInfo = new SamInfo(data.svcCardVersionInfo);
                retValue = data.result.getValue();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new MifareSamException(MifareSamResults.EMDK_NOT_OPENED);
        }
        if (MifareSamResults.SUCCESS.getValue() != retValue) {
            throw new MifareSamException(MifareUtils.getResult(retValue), retValue, data.errorMessage);
        }
        return samInfo;
    }
    /*
     * Performs security 1 and security 2 authentication with SAM APIs.
     *
     * @param  authKey  authentication key to be sent to the SAM.
     * @param  samKey    key to be used to authenticate with sam to operate of particular Sectors/Pages.
     * @param additionalAuthData optional depending on the SAM Type data to send to the Sam.
     *
     * @throws MifareSamException exception is thrown when there are any MiFare sam specific
     * errors occur.
     * @see MifareSamException
     */
    public void authenticateSam(byte[] authKey, SamKey samKey, AdditionalAuthData
            additionalAuthData) throws MifareSamException {
        int retValue = MifareSamResults.FAILURE.getValue();
        SvcAdditionalAuthData svcAdditionalAuthData = null;
        SvcMifareSamData data = new SvcMifareSamData();
        // samKey is required, but authKey and additionalAuthData are passed on even when null.
        if ((samKey == null)) {
            throw new MifareSamException(MifareSamResults.INVALID_VALUE);
        }
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                SvcSamKey svcSamKey = new SvcSamKey(samKey);
                // Without additional data, null is sent to the service.
                if (additionalAuthData != null)
                    svcAdditionalAuthData = new SvcAdditionalAuthData(additionalAuthData);
                data = emdkServiceConnection.getService().mifareSamAuthenticateSam(authKey, svcSamKey,
                                                                                    svcAdditionalAuthData);
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new MifareSamException(MifareSamResults.EMDK_NOT_OPENED);
        }
        if (MifareSamResults.SUCCESS.getValue() != retValue) {
            throw new MifareSamException(MifareUtils.getResult(retValue), retValue, data.errorMessage);
        }
    }
    /*
     * Used to disconnect the SAM.
     *
     * @throws MifareSamException exception is thrown when there are any MiFare sam specific
     * errors occur.
     *
     * @see MifareSamException
     */
    public void close() throws MifareSamException {
        // Starts as FAILURE so a RemoteException during close is reported as a failure.
        int retValue = MifareSamResults.FAILURE.getValue();
        SvcMifareSamData data = new SvcMifareSamData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                data = emdkServiceConnection.getService().mifareSamClose();
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new MifareSamException(MifareSamResults.EMDK_NOT_OPENED);
        }

        if (MifareSamResults.SUCCESS.getValue() != retValue) {
            throw new MifareSamException(MifareUtils.getResult(retValue), retValue, data.errorMessage);
        }
    }
}
