package com.symbol.emdk.securenfc;

import android.content.Context;
import android.os.RemoteException;

import com.symbol.emdk.EMDKServiceConnection;
import com.symbol.emdk.emdkservice.passthruapduprocessor.SvcPassThruApduData;
import com.symbol.emdk.emdkservice.passthruapduprocessor.SvcPassThruApduResults;

/*
 * The PassThruApduProcessor will help to perform the pass through functionality of the APDU
 * commands for T=0 and T=1 Protocols, it controls enabling the protocol mode on the basis of
 * the type of protocol selected by the developer for operating with the SAM and gets access to SAM for performing APDU
 *  commands.
 */
public class PassThruApduProcessor {
    /**
     * Sent to the service by ordinal, so the constant order is part of the service contract.
     */
    public enum VersionType { SMART_CARD, SMART_CARD_STACK }
    /**
     * Sent by ordinal, so T0 is 0 and T1 is 1.
     */
    public enum ProtocolType { T0, T1;
    }
    private EMDKServiceConnection emdkServiceConnection = null;
    private Context context = null;
    PassThruApduProcessor(Context context, EMDKServiceConnection emdkServiceConnection) {
        this.context = context;
        this.emdkServiceConnection = emdkServiceConnection;
    }
    /*
     * This function enables the pass through functionality of the APDU according to the T=0
     * and T=1 protocols.
     *
     * @param protocolType the protocol Type to use for APDU operations.
     *
     * @throws PassThruApduException pass through specific functionality occurs.
     *
     * @see PassThruApduException
     */
    public void enable(ProtocolType protocolType) throws PassThruApduException {
        // Stays FAILURE if the remote call throws, which turns a RemoteException into a
        // PassThruApduException.
        int retValue = SvcPassThruApduResults.FAILURE.getValue();
        SvcPassThruApduData data = new SvcPassThruApduData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                // A null protocolType throws NullPointerException here, before the service is
                // called.
                data = emdkServiceConnection.getService().passThruEnable(protocolType.ordinal());
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new PassThruApduException(PassThruApduResults.EMDK_NOT_OPENED);
        }
        if (SvcPassThruApduResults.SUCCESS.getValue() != retValue) {
            throw new PassThruApduException(PassThruApduResults.getResult(retValue), retValue, data.errorMessage);
        }
    }
    /*
     *
     * The disable will disable the pass through functionality of the APDU and must be invoked
     * when the APDU passthru operation is not required.
     *
     * @throws PassThruApduException specific functionality occurs.
     *
     * @see PassThruApduException
     */
    public void disable() throws PassThruApduException {
        int retValue = SvcPassThruApduResults.FAILURE.getValue();
        SvcPassThruApduData data = new SvcPassThruApduData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                data = emdkServiceConnection.getService().passThruDisable();
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new PassThruApduException(PassThruApduResults.EMDK_NOT_OPENED);
        }
        if (SvcPassThruApduResults.SUCCESS.getValue() != retValue) {
            throw new PassThruApduException(PassThruApduResults.getResult(retValue), retValue, data.errorMessage);
        }
    }
    /*
     * Gets the version information for the version type passed i.e. smart card or the
     * smart card stack.
     *
     * @param versionType type to get Version of.
     *
     * @return String Version information
     *
     * @throws PassThruApduException specific functionality occurs.
     *
     * @see PassThruApduException
     */
    public String getVersion(VersionType versionType) throws PassThruApduException {
        int retValue = SvcPassThruApduResults.FAILURE.getValue();
        SvcPassThruApduData data = new SvcPassThruApduData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                // A null versionType throws NullPointerException here.
                data = emdkServiceConnection.getService().passThruGetVersion(versionType.ordinal());
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new PassThruApduException(PassThruApduResults.EMDK_NOT_OPENED);
        }
        if (SvcPassThruApduResults.SUCCESS.getValue() != retValue) {
            throw new PassThruApduException(PassThruApduResults.getResult(retValue), retValue, data.errorMessage);
        }
        // Returned only after the service reports success.
        return data.versionInfo;
    }
    /*
     * Processes the APDU command according to the expected response and length specified.
     *
     * @param cmdApdu to send command to process.
     * @param expectedRespLength specified length to check the get response.
     * @param userFormattedProtocolFrame to process with the user defined format.
     *
     * @return byte[] response data
     *
     * @throws PassThruApduException specific functionality occurs.
     *
     * @see PassThruApduException
     */
    public byte[] process(byte[] cmdApdu, short expectedRespLength,
                          boolean userFormattedProtocolFrame) throws PassThruApduException {
        int retValue = SvcPassThruApduResults.FAILURE.getValue();
        SvcPassThruApduData data = new SvcPassThruApduData();
        if (null != emdkServiceConnection && emdkServiceConnection.isServiceConnected()) {
            try {
                // The arguments go to the service unchecked; a null cmdApdu is passed through as
                // null.
                data = emdkServiceConnection.getService().passThruProcess(cmdApdu, expectedRespLength,
                        userFormattedProtocolFrame);
                retValue = data.result.getValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            throw new PassThruApduException(PassThruApduResults.EMDK_NOT_OPENED);
        }
        if (SvcPassThruApduResults.SUCCESS.getValue() != retValue) {
            throw new PassThruApduException(PassThruApduResults.getResult(retValue), retValue, data.errorMessage);
        }
        // May be whatever the service returned, including null, even on success.
        return data.byteData;
    }
}
