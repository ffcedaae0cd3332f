package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

/**
 * Wraps an IsoDep link to a DESFire card. Each command sends one frame and reads byte 0 of the
 * reply as the card status, with 0 meaning success. Every public operation first requires
 * mAlreadyConnected, and throws code 3 if it is not set.
 */
public class MifareDesfire {
    public static String LOG = "MifareDesfire";

    private IsoDep mIsoDep;
    private boolean mAlreadyConnected;

    /**
     * This holds the name of the operation currently running. checkResponseLength and
     * checkDFNameFrame read it for their log lines, so each operation sets it before calling them.
     */
    private String functionName;
    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    /**
     * These are byte offsets into the first GetVersion reply, where byte 0 is the status. Despite
     * its name, HW_VENDOR_ID_LENGTH is an index: it points at byte 1.
     */
    private static byte HW_VENDOR_ID_LENGTH = 1;
    private static byte HW_TYPE = 2;
    private static byte HW_SUB_TYPE = 3;
    private static byte HW_MAJOR_VERSION = 4;
    private static byte HW_MINOR_VERSON = 5;
    private static byte HW_STORAGE_SIZE = 6;
    private static byte HW_PROTOCOL = 7;

    /**
     * These are byte offsets into the second GetVersion reply. They use the same layout as the
     * hardware frame, with status at 0 and protocol at 7.
     */
    private static byte SW_VENDOR_ID = 1;
    private static byte SW_TYPE = 2;
    private static byte SW_SUB_TYPE = 3;
    private static byte SW_MAJOR_VERION = 4;
    private static byte SW_MINOR_VERSION = 5;
    private static byte SW_STORAGE_SIZE = 6;
    private static byte SW_PROTOCOL = 7;

    /**
     * <h1> DFNames</h1>
     * <p>
     * This class is used for storing DFNames
     */
    public class DFNames {
        /**
         * To represent ApplicationID
         */
        public int appID;

        /**
         * To represent ISOID
         */
        public short isoFileID;

        /**
         * To represent DFName
         */
        public byte[] isoDFName;
    }

    /**
     * <h1> CardVersionInfo</h1>
     * <p>
     * This class is used for storing card version information
     */
    public class CardVersionInfo {
        public byte hwVendorID;
        public byte hwType;
        public byte hwSubType;
        public byte hwMajorVersion;
        public byte hwMinorVersion;
        public byte hwStorageSize;
        public byte hwProtocol;

        public byte swVendorID;
        public byte swType;
        public byte swSubType;
        public byte swMajorVersion;
        public byte swMinorVersion;
        public byte swStorageSize;
        public byte swProtocol;

        /**
         * Bytes 1 to 7 of the third GetVersion frame fill the UID.
         */
        public byte[] uid = new byte[7];
        /**
         * Bytes 8 to 12 of the third GetVersion frame fill the batch number.
         */
        public byte[] batchNo = new byte[5];
        public byte weekProd;
        public byte yearProd;
    }


    /**
     * This operation provides selection of the active application.
     *
     * @param appID . of the application to be selected
     */

    public void selectApplication(int appID) throws MifareDesfireException {
        Log.d(LOG, "selectApplication <-------");
        functionName = "Select Application";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        // An AID must fit in 24 bits, so the valid range is 0 to 0xFFFFFF. Value 0 is accepted
        // here.
        if ((appID < 0) || (appID > 16777215)) {
            byte[] errorCode = new byte[1];
            errorCode[0] = (byte) ErroCode.ParameterError.code;
            Log.d(LOG, "inside selectApplication.... exception occured :PARAMETER ERROR");
            throwException(ErroCode.ParameterError.code, errorCode, functionName);
        }


        byte[] tagResponse = null;

        byte[] appIdinByte = mUtils.intIntoByteArray(appID, 3);

        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.SELECT_APPLICATION.code;
        byte[] data = appIdinByte;

        byte[] commandToBeSent = formCommand(tagCommand, data);

        Log.d(LOG, "APDU sent for selectApplication:" + mUtils.getHex(commandToBeSent));

        // A failed transceive is caught and leaves tagResponse null. It is then reported as "Tag
        // lost" with code "06".
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside selectApplication().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

        // The mask reads the status byte as unsigned, so a value such as 0xAF compares correctly
        // against the codes.
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0) {
            throwException(status, tagResponse, functionName);

            Log.d(LOG, "inside selectApplication  Error occured with tagResponse: " + mUtils.getHex(tagResponse));
        } else {
            Log.d(LOG, "Application selected  successfully ------->");
        }


    }

    /**
     * This operation Deletes specific application identified by Application ID
     *
     * @param appID . of the application to be deleted
     */

    private void deleteApplication(int appID) throws MifareDesfireException {
        Log.d(LOG, "deleteApplication  <------- ");
        functionName = "deleteApplication";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        if ((appID < 0) || (appID > 16777215) || (appID == 0)) {
            byte[] errorCode = new byte[1];
            errorCode[0] = (byte) ErroCode.ParameterError.code;
            Log.d(LOG, "inside deleteApplication.... exception occured ");
            throwException(ErroCode.ParameterError.code, errorCode, functionName);
        }

        byte[] appIdinByte = mUtils.intIntoByteArray(appID, 3);
        byte[] tagCommand = new byte[1];
        byte[] tagResponse = null;
        //generate Apdu command
        tagCommand[0] = (byte) CommandCode.DELETE_APPLICATION.code;
        byte[] data = appIdinByte;
        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "inside deleteApplication  APDU sent : " + mUtils.getHex(commandToBeSent));
        //Transceive Apdu over TAG
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside deleteApplication().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0) {
            throwException(status, tagResponse, functionName);

            Log.d(LOG, "inside deleteApplication  Error occured with tagResponse: " + mUtils.getHex(tagResponse));
        } else {
            Log.d(LOG, "Application deleted  successfully ------->");
        }


    }

    /**
     * This operation provides returns all the names of the DF on the Card
     */
    public DFNames[] getDFNames() throws MifareDesfireException {
        Log.d(LOG, "getDFnames() <-------");
        functionName = "GetDFnames()";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = new byte[1];
        int status = -1;
        byte[] tagResponse = null;
        //generate Apdu command
        tagCommand[0] = (byte) CommandCode.GET_DFnames.code;
        byte[] commandToBeSent = formCommand(tagCommand, null);
        //Transceive Apdu over TAG
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetDFNames().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        checkResponseLength(tagResponse, 1);
        status = tagResponse[0] & 0x000000ff;

        int totalEntries = 0;

        // Each row holds one entry: bytes 0 to 4 are the raw header, byte 5 is the name length and
        // bytes 6 onward are the name. That allows at most 28 entries and 22 bytes per row, so
        // names can be at most 16 bytes.
        byte[][] completeDFNamesData = new byte[28][22];

        Log.d(LOG, "inside GetDFNames().... TAG response for DFNames command:" + mUtils.getHex(tagResponse));

        // The card answers with the ADDITIONAL_FRAME status while more entries follow. Each such
        // frame is stored before the next one is requested.
        while (status == CommandCode.ADDITIONAL_FRAME.code) //looping for taking multiple additional frame
        {
            // Checked before copying, so a frame shorter than 6 bytes, longer than a row, or a
            // 29th entry becomes an "Invalid response length" error. Without this check, arraycopy
            // would fail.
            checkDFNameFrame(tagResponse, completeDFNamesData, totalEntries);
            //copy the recent queried data
            System.arraycopy(tagResponse, 1, completeDFNamesData[totalEntries], 0, 5);
            // Example: a 14-byte frame yields 14 - 6 = 8 name bytes, which are stored at row bytes
            // 6 to 13.
            completeDFNamesData[totalEntries][5] = (byte) (tagResponse.length - 6);//computing number of bytes of DF name
            System.arraycopy(tagResponse, 6, completeDFNamesData[totalEntries], 6, (tagResponse.length - 6));

            Log.d(LOG, ":" + mUtils.getHex(tagResponse));

            totalEntries++;
            //Sending additionl Frame command
            tagCommand[0] = (byte) 0xAF;
            try {
                tagResponse = mIsoDep.transceive(tagCommand);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null reply from a swallowed IOException ends the loop here as "Tag lost".
            checkResponseLength(tagResponse, 1);
            status = tagResponse[0] & 0x000000ff;
        }
        // The final OK frame can carry one more entry. It is stored the same way as the
        // continuation frames.
        if ((status == ErroCode.OPERATION_Ok.code) && (tagResponse.length > 1)) {

            checkDFNameFrame(tagResponse, completeDFNamesData, totalEntries);
            System.arraycopy(tagResponse, 1, completeDFNamesData[totalEntries], 0, 5);
            completeDFNamesData[totalEntries][5] = (byte) (tagResponse.length - 6);
            System.arraycopy(tagResponse, 6, completeDFNamesData[totalEntries], 6, (tagResponse.length - 6));
            totalEntries++;
            Log.d(LOG, ":" + mUtils.getHex(tagResponse));
        } else if ((status == ErroCode.OPERATION_Ok.code) && (tagResponse.length == 1)) {
            return null;
        }


        if (tagResponse == null) {
            Log.e(LOG, "inside GetDFNames().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        Log.d(LOG, "Complete DF names data :" + mUtils.getHex(completeDFNamesData[0]));


        // Any status other than OK or ADDITIONAL_FRAME that ends the loop is raised as a card
        // error here.
        if (status > ErroCode.OPERATION_Ok.code) {
            throwException(status, tagResponse, functionName);
        }


        byte[] Dfid = new byte[3];
        byte[] isoId = new byte[2];
        //ecode cumulated data
        DFNames[] dfDetails = new DFNames[totalEntries];

        for (int i = 0; i < totalEntries; i++) {
            dfDetails[i] = new DFNames();

        }
        for (int j = 0; j < totalEntries; j++) {//entry of ceah df names

            //map Application ID to 24 bit array from third byte to 1st byte
            Dfid[0] = completeDFNamesData[j][2];
            Dfid[1] = completeDFNamesData[j][1];
            Dfid[2] = completeDFNamesData[j][0];

            isoId[0] = completeDFNamesData[j][4];
            isoId[1] = completeDFNamesData[j][3];
            int isoid = mUtils.byteArrayToInt(isoId);

            // The stored length is at most 16 because of checkDFNameFrame, so it cannot be
            // negative as a signed byte.
            byte[] dfNames = new byte[completeDFNamesData[j][5]];
            System.arraycopy(completeDFNamesData[j], 6, dfNames, 0, (completeDFNamesData[j][5]));
            //map complete data for a particular DF
            dfDetails[j].appID = mUtils.byteArrayToInt(Dfid);
            dfDetails[j].isoFileID = (short) isoid;
            dfDetails[j].isoDFName = dfNames;
        }
        return dfDetails;

    }

    private void formatCard() throws MifareDesfireException {
        Log.d(LOG, " formatCard() <------- ");
        functionName = "formatCard()";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.FORMAT_CARD.code};
        byte[] tagResponse = new byte[1];

        byte[] commandTobesent = formCommand(tagCommand, null);
        Log.d(LOG, "formatCard APDU sent : " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside formatCard().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

        int status = tagResponse[0] & 0x000000ff;

        if (status != 0) {
            Log.d(LOG, "inside formatCard.... an exception has occured");
            throwException(status, tagResponse, functionName);
        } else {
            Log.d(LOG, " Card is formatted successfully ");
            Log.d(LOG, " formatCard() -------> ");
        }
    }

    /**
     * GetVersion takes three frames. The first two must end with the ADDITIONAL_FRAME status, and
     * the third must end with OK.
     */
    public CardVersionInfo getCardVersion() throws MifareDesfireException {
        Log.d(LOG, " getCardVersion() Start<-------");
        functionName = "getCardVersion()";

        CardVersionInfo info = new CardVersionInfo();

        if (mAlreadyConnected == false) {

            throwException(3, new byte[]{3}, functionName);
        }


        byte[] commandTogetHwdinfo = {(byte) CommandCode.GETCARD_VERSION.code};
        byte[] commandTogetSoftinfo = {(byte) CommandCode.ADDITIONAL_FRAME.code};
        byte[] commandTogeManuFacinfo = {(byte) CommandCode.ADDITIONAL_FRAME.code};
        Log.d(LOG, "getCardVersion() APDU sent:  " + mUtils.getHex(commandTogetHwdinfo));

        try {
            //Sending recent APDU over TAG
            byte[] hdwInfo = mIsoDep.transceive(commandTogetHwdinfo);
            if (hdwInfo == null) {
                Log.e(LOG, "inside getCardVersion().... Tag lost");
                MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
                throw exception;
            }
            // This requires bytes 0 to 7. If the reply is short and its status is neither OK nor
            // ADDITIONAL_FRAME, the card status is raised instead of a length error.
            checkResponseLength(hdwInfo, HW_PROTOCOL + 1);

            //mapping collected info
            info.hwVendorID = hdwInfo[HW_VENDOR_ID_LENGTH];
            info.hwType = hdwInfo[HW_TYPE];
            info.hwSubType = hdwInfo[HW_SUB_TYPE];
            info.hwMajorVersion = hdwInfo[HW_MAJOR_VERSION];
            info.hwMinorVersion = hdwInfo[HW_MINOR_VERSON];
            info.hwStorageSize = hdwInfo[HW_STORAGE_SIZE];
            info.hwProtocol = hdwInfo[HW_PROTOCOL];

            Log.d(LOG, "getCardVersion() hwVendorID:  " + info.hwVendorID);
            Log.d(LOG, "getCardVersion() hwType:  " + info.hwType);
            Log.d(LOG, "getCardVersion() hwSubType:  " + info.hwSubType);
            Log.d(LOG, "getCardVersion() hwMajorVersion:  " + info.hwMajorVersion);
            Log.d(LOG, "getCardVersion() hwMinorVersion:  " + info.hwMinorVersion);
            Log.d(LOG, "getCardVersion() hwStorageSize:  " + info.hwStorageSize);
            Log.d(LOG, "getCardVersion() hwProtocol:  " + info.hwProtocol);
            //response byte validation
            int status = hdwInfo[0] & 0x000000ff;
            if (status == CommandCode.ADDITIONAL_FRAME.code) {
                status = hdwInfo[0] & 0x000000ff;
            } else {
                Log.d(LOG, "inside getCardVersion.... an exception has occured");
                throwException(status, hdwInfo, functionName);
            }

            //Sending additional frame for getting soft version Details
            byte[] sofwInfo = mIsoDep.transceive(commandTogetSoftinfo);
            // A null reply from this transceive is reported by checkResponseLength as "Tag lost".
            checkResponseLength(sofwInfo, SW_PROTOCOL + 1);

            //mapping collected info
            info.swVendorID = sofwInfo[SW_VENDOR_ID];
            info.swType = sofwInfo[SW_TYPE];
            info.swSubType = sofwInfo[SW_SUB_TYPE];
            info.swMajorVersion = sofwInfo[SW_MAJOR_VERION];
            info.swMinorVersion = sofwInfo[SW_MINOR_VERSION];
            info.swStorageSize = sofwInfo[SW_STORAGE_SIZE];
            info.swProtocol = sofwInfo[SW_PROTOCOL];
            Log.d(LOG, "getCardVersion() swVendorID:  " + info.swVendorID);
            Log.d(LOG, "getCardVersion() swType:  " + info.swType);
            Log.d(LOG, "getCardVersion() swSubType:  " + info.swSubType);
            Log.d(LOG, "getCardVersion() swMajorVersion:  " + info.swMajorVersion);
            Log.d(LOG, "getCardVersion() swMinorVersion:  " + info.swMinorVersion);
            Log.d(LOG, "getCardVersion() swStorageSize:  " + info.swStorageSize);
            Log.d(LOG, "getCardVersion() swProtocol:  " + info.swProtocol);


            status = sofwInfo[0] & 0x000000ff;
            if (status == CommandCode.ADDITIONAL_FRAME.code) {
                status = sofwInfo[0] & 0x000000ff;
            } else {
                Log.d(LOG, "inside getCardVersion.... an exception has occured");
                throwException(status, sofwInfo, functionName);
            }

            byte[] manuFactinf = mIsoDep.transceive(commandTogeManuFacinfo);
            // The third frame must hold the status plus 7 UID bytes, 5 batch bytes, a week byte
            // and a year byte, for 15 bytes in total.
            checkResponseLength(manuFactinf, 15);
            Log.d(LOG, "getCardVersion() manuFactinf.length:  " + manuFactinf.length);
            Log.d(LOG, "getCardVersion() manuFactinf:  " + mUtils.getHex(manuFactinf));
            //mapping collected info

            for (int i = 1; i < 8; i++) {
                info.uid[i - 1] = manuFactinf[i];    //7 Byte of UID

            }
            for (int i = 8; i < 13; i++) {
                info.batchNo[i - 8] = manuFactinf[i];    //5 Byte of Batch number

            }
            info.weekProd = manuFactinf[13];
            info.yearProd = manuFactinf[14];

            status = manuFactinf[0] & 0x000000ff;
            Log.d(LOG, "getCardVersion() production UID:  " + mUtils.getHex(info.uid));
            Log.d(LOG, "getCardVersion() production BatchNo:  " + mUtils.getHex(info.batchNo));
            Log.d(LOG, "getCardVersion() production week:  " + info.weekProd);
            Log.d(LOG, "getCardVersion() production year:  " + info.yearProd);
            if (status != ErroCode.OPERATION_Ok.code) {
                throwException(status, manuFactinf, functionName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        Log.d(LOG, " getCardVersion() End ------->");
        return info;
    }

    /**
     * The reply is a status byte followed by the size bytes. The size is folded as a big-endian
     * int after the bytes are rearranged in place.
     */
    public int getFreeMemory() throws MifareDesfireException {
        Log.d(LOG, "getFreeMemory() <-------");
        functionName = "getFreeMemory()";

        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.GETFREE_MEMORY.code};
        byte[] tagResponse = null;

        byte[] commandTobesent = formCommand(tagCommand, null);

        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getFreeMemory().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        checkResponseLength(tagResponse, 1);
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0)
            throwException(status, tagResponse, functionName);
        // The length is checked only after the status, so a short error reply reports its card
        // status rather than a length error.
        checkResponseLength(tagResponse, 4);

        // After this rearrangement the buffer is 00 00 b2 b1, so the result is b2*256 + b1 and
        // byte 3 does not contribute. Example: reply 00 20 03 00 gives 00 00 03 20, which is 800.
        tagResponse[3] = tagResponse[1];
        tagResponse[1] = (byte) 0x00;
        tagResponse[0] = (byte) 0x00;

        int finalvalue = 0x00;

        for (int i = 0; i < 4; i++) {
            int shift = (3 - i) * 8;
            finalvalue += (tagResponse[i] & 0x000000FF) << shift;
        }
        Log.d(LOG, "getFreeMemory() ------->");
        return finalvalue;
    }

    /**
     * Returns every byte after the status byte. A status-only reply gives an empty array.
     */
    private byte[] GetCardUiD() throws MifareDesfireException {
        Log.d(LOG, "GetCardUiD() <------- ");
        functionName = "GetCardUiD()";
        if (mAlreadyConnected == false) {
            throwException(3, new byte[]{3}, functionName);
        }

        byte[] tagCommand = {(byte) CommandCode.GET_CARD_UID.code};
        byte[] tagResponse = null;

        byte[] commandTobesent = formCommand(tagCommand, null);
        Log.d(LOG, "GetCardUiD APDU sent: " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetCardUiD().... Tag lost");
            MifareDesfireException exception = new MifareDesfireException("06", "Tag lost");
            throw exception;
        }
        int status = tagResponse[0] & 0x000000ff;
        if (status != 0)
            throwException(status, tagResponse, functionName);
        if (tagResponse[0] == (byte) 0x00) {
            Log.d(LOG, "GetCardUiD operation excecuted  successfully ");
            Log.d(LOG, "GetCardUiD() -------> ");
        }
        byte[] cardUid = new byte[tagResponse.length - 1];
        for (int i = 0; i < cardUid.length; i++) {
            cardUid[i] = tagResponse[i + 1];
        }

        return cardUid;
    }

    /**
     * A null response always means "Tag lost". A short response first raises its own status as a
     * card error unless that status is OK or ADDITIONAL_FRAME; otherwise it becomes a generic
     * length error.
     */
    private void checkResponseLength(byte[] response, int minLength) throws MifareDesfireException {
        if (response == null) {
            Log.e(LOG, "inside " + functionName + ".... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        if (response.length < minLength) {
            Log.e(LOG, "inside " + functionName + ".... invalid response length: " + response.length);
            if (response.length > 0) {
                int status = response[0] & 0x000000ff;
                if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, response, functionName);
                }
            }
            throw new MifareDesfireException("06", "Invalid response length");
        }
    }

    /**
     * The frame must have a 6-byte header, fit into a row of the buffer, and leave a free row.
     * Otherwise it is rejected as a length error.
     */
    private void checkDFNameFrame(byte[] frame, byte[][] buffer, int entry) throws MifareDesfireException {
        if (entry >= buffer.length || frame.length < 6 || frame.length > buffer[entry].length) {
            Log.e(LOG, "inside " + functionName + ".... invalid DF name frame");
            throw new MifareDesfireException("06", "Invalid response length");
        }
    }

}
