package com.symbol.emdk.securenfc;

import android.content.Context;
import android.nfc.Tag;
import android.os.RemoteException;

import com.symbol.emdk.EMDKBase;
import com.symbol.emdk.EMDKServiceConnection;

/*
 *  The SecureNfcManager is the main class for secure Nfc feature.
 *  Creating it initializes the resources required for secure Nfc functionality.
 *  It provides means for application to discover the secure Nfc features/operations supported by the
 *  hardware via #getAvailableSam() API.
 *
 * <p>It also provides means to retrieve the instance of the {@link #TagTechType} for the NFC Tag via
 *  #getTagTechInstance() API.
 */
public class SecureNfcManager extends EMDKBase {
    /**
     * getTagTechType maps the service's int to this enum by ordinal, so the declaration order must
     * match the service.
     */
    public enum TagTechType{
        MIFARE_DESFIRE,
        MIFARE_PLUS_SL3,
        MIFARE_PLUS_SL2,
        FELICA,
        UNDEFINED;
    }

    /**
     * getAvailableSam maps the service's int by ordinal, so for example 1 means MIFARE.
     */
    public enum SamType{
        NONE,
        MIFARE,
        FELICA,
        UNDEFINED;
    }
    private static String TAG =  SecureNfcManager.class.getCanonicalName();

    private Context context = null;
    private EMDKServiceConnection emdkServiceConnection = null;
    private PassThruApduProcessor passThruApduProcessor;
    private MifareSam mifareSam;
    private MifarePlusSL3 mifarePlusSl3;
    private MifareDesfire mifareDesfire;

    // Constructor is not accessible to public
    SecureNfcManager(Context context, EMDKServiceConnection emdkServiceConnection) throws SecureNfcException {
        // The service is initialized once per manager; a RemoteException makes construction fail.
        if(null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            this.emdkServiceConnection = emdkServiceConnection;
            this.context = context;
            try {
                this.emdkServiceConnection.getService().svcSecureNfcInitialize();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SecureNfcException(SecureNfcResults.EMDK_NOT_OPENED);
            }
        }else{
            throw new SecureNfcException(SecureNfcResults.EMDK_NOT_OPENED);
        }
    }

    public SamType getAvailableSam() throws SecureNfcException {
        // If the remote call throws, UNDEFINED is returned instead of an exception.
        int retValue = SamType.UNDEFINED.ordinal();

        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                retValue = emdkServiceConnection.getService().snfcGetAvailableSam();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new SecureNfcException(SecureNfcResults.EMDK_NOT_OPENED);
        }
        // An out-of-range value from the service throws ArrayIndexOutOfBoundsException.
        return SamType.values()[retValue];
    }

    /**
     * Only MIFARE gives an instance, the same cached one on every call; FELICA, NONE, UNDEFINED
     * and null give null.
     */
    public SamBase getSamInstance(SamType samType) {
        SamBase samBase = null;
        if (samType != null) {
            switch (samType) {
                case MIFARE:
                    if (mifareSam == null) {
                        mifareSam = new MifareSam(context, emdkServiceConnection);
                    }
                    samBase = mifareSam;
                    break;
                case FELICA:
                default:
                    break;
            }
        }
        return samBase;

    }

    public TagTechType  getTagTechType(Tag tag) throws SecureNfcException {
        int retValue = TagTechType.UNDEFINED.ordinal();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                // If the call throws, UNDEFINED is returned.
                retValue = emdkServiceConnection.getService().snfcGetTechTagType(tag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new SecureNfcException(SecureNfcResults.EMDK_NOT_OPENED);
        }
        return TagTechType.values()[retValue];
    }

    /**
     * A null tagType throws NullPointerException; FELICA, MIFARE_PLUS_SL2 and UNDEFINED give null.
     */
    public TagTechBase getTagTechInstance(TagTechType tagType) {
        TagTechBase tagTech = null;
        switch (tagType) {
            case FELICA:
                break;
            case MIFARE_DESFIRE:
                if (mifareDesfire == null) {
                    mifareDesfire = new MifareDesfire(context, emdkServiceConnection);
                }
                tagTech = mifareDesfire;
                break;
            case MIFARE_PLUS_SL3:
                if (mifarePlusSl3 == null) {
                    mifarePlusSl3 = new MifarePlusSL3(context, emdkServiceConnection);
                }
                tagTech = mifarePlusSl3;
                break;
            default:
                break;
        }
        return tagTech;
    }

    /*
     * Retrieve the PassThruApdu instance through which Smart Card can be accessed directly by the Application in PassThru mode.
     *
     * @return Returns PassThruApdu instance.
     * @see PassThruApduProcessor
     */
    public PassThruApduProcessor getPassThruApduInstance() {
        // Created lazily and reused until release() clears it.
        if (passThruApduProcessor == null) {
            passThruApduProcessor = new PassThruApduProcessor(context, emdkServiceConnection);
        }
        return passThruApduProcessor;
    }

    // Releases the secure NFC resources and drops the cached instances; called internally
    void release() {
        // Runs only while connected; otherwise the cached instances and the connection are left
        // untouched.
        if(emdkServiceConnection != null && emdkServiceConnection.isServiceConnected()){
            try {
                emdkServiceConnection.getService().svcSecureNfcUnInitialize();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if(mifareDesfire != null){
                mifareDesfire = null;
            }

            if(mifareSam != null){
                mifareSam = null;
            }

            if(mifarePlusSl3 != null){
                mifarePlusSl3 = null;
            }

            if(passThruApduProcessor != null){
                passThruApduProcessor = null;
            }

            // After this, every getter hands out instances with a null connection, and their calls
            // throw EMDK_NOT_OPENED.
            emdkServiceConnection = null;
        }
    }
}
