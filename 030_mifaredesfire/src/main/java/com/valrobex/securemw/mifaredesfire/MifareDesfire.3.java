package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

public class MifareDesfire {

    public static String LOG = "MifareDesfire";
    private IsoDep mIsoDep;
    MifareDesfireUtil mUtils = new MifareDesfireUtil();
    private String functionName;
    private boolean mAlreadyConnected = false;

    /**
     * Each right is a nibble copied from the file settings response, so its value lies between 0
     * and 15.
     */
    public class FileAccessRights {
        public byte changeAccessRights;
        public byte readWrite;
        public byte write;
        public byte read;
    }

    public class RecordFileSettings {
        public int recordSize;
        public int maxNumOfRecords;
        public int curNumOfRecords;
    }

    public class ValueFileSettings {
        public boolean freeGetValue;
        public boolean limitedCreditEnabled;
        public int lowerLimit;
        public int upperLimit;
        public int value;
    }

    /**
     * Only one of the three parts is filled by getFileSettings, chosen by FileSettings.fileType.
     */
    public class FileTypeSpecificSettings {
        public int dataFileSettings;
        public RecordFileSettings recordfilesettings;
        public ValueFileSettings valueFileSettings;
    }

    public class FileSettings {
        public byte fileType;
        public byte commSettings;
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;
    }

    public class MasterKeySettingsType {
        public byte changeKeyAccessRights;
        public boolean configChangeable;
        public boolean freeCreateDelete;
        public boolean freeDirList;
        public boolean masterKeyChangeable;
    }

    public class AppKeySettings {
        public byte reserved;
        public boolean isoCompliantFileIDs;
        public byte cryptoMethod;
        public byte numOfKey;
    }

    public class KeySettings {
        public MasterKeySettingsType masterkeySettings;
        public AppKeySettings appkeySettings;
    }


    /**
     * Sends GET_KEY_SETTINGS without data and splits the two returned bytes into master and
     * application key settings.
     */
    public KeySettings getKeySettings() throws MifareDesfireException {
        Log.d(LOG, "GetKeySettings() <------- ");
        int status = 0x00;
        // functionName is an instance field shared by all commands, so it names whichever command
        // set it most recently.
        functionName = "GetKeySettings()";
        byte[] tagRsponse = null;
        // Every command first checks mAlreadyConnected and fails with status 0x03 before anything
        // is sent to the tag.
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.GET_KEY_SETTINGS.code};
        byte[] tagResponse = null;
        byte[] commandTobesent = this.formCommand(tagCommand, null);
        Log.d(LOG, "GetKeySettings APDU sent" + mUtils.getHex(commandTobesent));
        try {
            // An IOException is only printed; tagResponse then stays null and the failure is
            // reported below as "Tag lost" with code "06".
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside GetKeySettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        // The first response byte is the status; only 0x00 means success, and any other value goes
        // to throwException together with the whole response.
        status = tagResponse[0] & 0xFF;
        if (status != 0x00)
            throwException(status, tagResponse, functionName);
        Log.d(LOG, "GetKeySettings() -------> ");
        // Byte 1 holds the master key settings and byte 2 the application key settings; both are
        // read only after the status check has passed.
        byte masterKey = tagResponse[1];
        byte appKey = tagResponse[2];
        KeySettings keySettings = new KeySettings();
        keySettings.appkeySettings = new AppKeySettings();
        // Only the low nibble is kept, so numOfKey is always between 0 and 15; reserved,
        // isoCompliantFileIDs and cryptoMethod are left at their defaults.
        keySettings.appkeySettings.numOfKey = (byte) (appKey & 0x0F);

        keySettings.masterkeySettings = new MasterKeySettingsType();
        // The high nibble is kept in place without a shift, so a settings byte of 0x2F gives
        // changeKeyAccessRights 0x20, not 0x02.
        keySettings.masterkeySettings.changeKeyAccessRights = (byte) (masterKey & 0xF0);

        if ((masterKey & 1) == 1) {
            keySettings.masterkeySettings.configChangeable = true;
        } else {
            keySettings.masterkeySettings.configChangeable = false;
        }


        if ((masterKey & 2) == 2) {
            keySettings.masterkeySettings.freeCreateDelete = true;
        } else {
            keySettings.masterkeySettings.freeCreateDelete = false;
        }

        if ((masterKey & 4) == 4) {
            keySettings.masterkeySettings.freeDirList = true;
        } else {
            keySettings.masterkeySettings.freeDirList = false;
        }

        if ((masterKey & 4) == 4) {
            keySettings.masterkeySettings.masterKeyChangeable = true;
        } else {
            keySettings.masterkeySettings.masterKeyChangeable = false;
        }

        return keySettings;

    }

    /**
     * Sends GET_KEY_VERSION for the given key number and returns byte 1 of the response; on a
     * non-zero status no version is returned.
     */
    public byte getKeyVersion(byte keyNum) throws MifareDesfireException {
        int status = 0x00;
        Log.d(LOG, "getKeyVersion() <-------");
        functionName = "getKeyVersion()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        if (keyNum < 0 || keyNum > 255) {
            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside getKeyVersion.... exception occured ");
            throwException(status, errorCode, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.GET_KEY_VERSION.code};
        byte[] tagResponse = null;
        byte[] data = new byte[]{keyNum};
        byte[] commandTobesent = this.formCommand(tagCommand, data);
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getKeyVersion().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, " getKeyVersion.... tagResponse.length = " + tagResponse.length);
        status = tagResponse[0] & 0xFF;
        byte version = 0;
        if (status != 0x00) {
            Log.e(LOG, "getKeyVersion().... status =" + status);
            throwException(status, tagResponse, functionName);
        } else {
            status = tagResponse[0];
            Log.e(LOG, "getKeyVersion().... status =" + status);
            version = tagResponse[1];
            Log.d(LOG, "getKeyVersion()  is  excecuted successfully");
        }
        Log.d(LOG, "getKeyVersion()-- version = " + version);
        Log.d(LOG, "getKeyVersion() ------->");
        return version;
    }


    /**
     * Sends DELETE_FILE with the single file ID as data; returns normally only when the tag
     * answers with status 0x00.
     */
    private void deleteFile(byte fileID) throws MifareDesfireException {
        Log.d(LOG, "deleteFile() <-------");
        int status = 0x00;
        functionName = "deleteFile()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[]{0x03};
            throwException(status, tagRsponse, functionName);
        }
        if (fileID < 0 || fileID > 255) {

            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside deleteFile.... exception occured ");
            throwException(status, errorCode, functionName);
        }
        byte[] tagCommand = {(byte) CommandCode.DELETE_FILE.code};
        byte[] data = new byte[1];
        data[0] = fileID;
        byte[] tagResponse = null;
        byte[] commandTobesent = this.formCommand(tagCommand, data);
        Log.d(LOG, "deleteFile APDU sent " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside deleteFile().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        status = tagResponse[0] & 0xFF;
        if (status != 0x00) {
            Log.d(LOG, "inside deleteFile.... an exception has occured");
            Log.d(LOG, "deleteFile() ------->");
            throwException(status, tagResponse, functionName);
        } else {
            Log.d(LOG, "deleteFile() File deleted duccessfully ------->");
        }
    }


    /**
     * Reads the settings of one file and decodes them by file type: 0x00 gives a size, 0x02 gives
     * limits, a value and flags, and anything else gives record counts.
     */
    public FileSettings getFileSettings(byte fileID) throws MifareDesfireException {
        Log.d(LOG, "getFileSettings() <------- ");
        int status = 0x00;
        functionName = "getFileSettings()";
        byte[] tagRsponse = null;
        if (!mAlreadyConnected) {
            status = 0x03;
            tagRsponse = new byte[1];
            tagRsponse[0] = (byte) 0x03;
            throwException(status, tagRsponse, functionName);
        }
        if (fileID < 0 || fileID > 255) {
            byte[] errorCode = new byte[]{(byte) ErroCode.ParameterError.code};
            status = ErroCode.ParameterError.code;
            Log.d(LOG, "inside getFileSettings.... exception occured ");
            throwException(status, errorCode, functionName);
        }

        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.GET_FILE_SETTINGS.code;

        byte[] data = new byte[1];
        data[0] = fileID;
        byte[] tagResponse = null;
        // The record and value holders are always created, so the branch that is not taken leaves
        // its fields at zero or false rather than null.
        FileSettings fileSet = new FileSettings();
        fileSet.accessRights = new FileAccessRights();
        fileSet.typeSpecificSettings = new FileTypeSpecificSettings();
        fileSet.typeSpecificSettings.recordfilesettings = new RecordFileSettings();
        fileSet.typeSpecificSettings.valueFileSettings = new ValueFileSettings();

        byte[] commandTobesent = this.formCommand(tagCommand, data);
        Log.d(LOG, "getFileSettings: command   " + mUtils.getHex(commandTobesent));
        try {
            tagResponse = mIsoDep.transceive(commandTobesent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tagResponse == null) {
            Log.e(LOG, "inside getFileSettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
        status = tagResponse[0] & 0xFF;
        if (status != 0x00)
            throwException(status, tagResponse, functionName);

        fileSet.fileType = tagResponse[1];
        Log.d(LOG, "getFileSettings()....fileType = " + fileSet.fileType);

        if (fileSet.fileType == 0x00) {
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            // The low nibble holds changeAccessRights and the high nibble, shifted down, holds
            // readWrite: 0x3E gives changeAccessRights 0x0E and readWrite 0x03.
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....commSettings = " + fileSet.commSettings);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            // the tag sends the file size least significant byte first
            byte[] tempSize = new byte[3];
            tempSize[2] = tagResponse[5];
            tempSize[1] = tagResponse[6];
            // After the reversal tempSize holds the most significant byte first: a size of 32
            // arrives as 20 00 00 at indexes 5 to 7 and is stored as 00 00 20.
            tempSize[0] = tagResponse[7];
            Log.d(LOG, "getFileSettings()....tagResponse[5] = " + tagResponse[5]);
            Log.d(LOG, "getFileSettings()....tagResponse[6] = " + tagResponse[6]);
            Log.d(LOG, "getFileSettings()....tagResponse[7] = " + tagResponse[7]);

            int size = mUtils.byteArrayToInt(tempSize);
            fileSet.typeSpecificSettings.dataFileSettings = size;
            Log.d(LOG, "getFileSettings()....File SIZE = " + fileSet.typeSpecificSettings.dataFileSettings);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.dataFileSettings = " + fileSet.typeSpecificSettings.dataFileSettings);
        } else if (fileSet.fileType == 0x02) {
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            byte[] lowerlimit = new byte[4];
            for (int count = 0; count < 4; count++) {
                // Unlike the data and record branches, the limit bytes are copied in the order
                // they arrive, with no reversal before byteArrayToInt.
                lowerlimit[count] = (byte) tagResponse[5 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.lowerLimit =
                    mUtils.byteArrayToInt(lowerlimit);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.lowerLimit = " + fileSet.typeSpecificSettings.valueFileSettings.lowerLimit);

            byte[] uppperlimit = new byte[4];
            for (int count = 0; count < 4; count++) {
                uppperlimit[count] = (byte) tagResponse[9 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.upperLimit =
                    mUtils.byteArrayToInt(uppperlimit);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.upperLimit = " + fileSet.typeSpecificSettings.valueFileSettings.upperLimit);


            byte[] currval = new byte[4];
            for (int count = 0; count < 4; count++) {
                currval[count] = (byte) tagResponse[13 + count];
            }
            fileSet.typeSpecificSettings.valueFileSettings.value =
                    mUtils.byteArrayToInt(currval);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.value = " + fileSet.typeSpecificSettings.valueFileSettings.value);


            // Byte 17 follows the three four-byte fields at 5 to 8, 9 to 12 and 13 to 16; bit 1
            // sets freeGetValue and bit 0 sets limitedCreditEnabled.
            byte bol = (byte) tagResponse[17];
            byte temp = (byte) (bol & 0b00000010);
            if (temp == 2) {
                fileSet.typeSpecificSettings.valueFileSettings.freeGetValue = true;
            } else {
                fileSet.typeSpecificSettings.valueFileSettings.freeGetValue = false;
            }
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.freeGetValue = " + fileSet.typeSpecificSettings.valueFileSettings.freeGetValue);

            temp = (byte) (bol & 0b00000001);
            if (temp == 1) {
                fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled = true;
            } else {
                fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled = false;
            }
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.valueFileSettings.limitedCreditEnabled = " + fileSet.typeSpecificSettings.valueFileSettings.limitedCreditEnabled);

        } else {
            fileSet.commSettings = tagResponse[2];
            byte bAccessRights = tagResponse[3];
            fileSet.accessRights.changeAccessRights = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.readWrite = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.changeAccessRights = " + fileSet.accessRights.changeAccessRights);
            Log.d(LOG, "getFileSettings()....accessRights.readWrite = " + fileSet.accessRights.readWrite);

            bAccessRights = tagResponse[4];
            fileSet.accessRights.write = (byte) (bAccessRights & 0x0F);
            fileSet.accessRights.read = (byte) ((bAccessRights & 0xF0) >> 0x04);
            Log.d(LOG, "getFileSettings()....accessRights.write = " + fileSet.accessRights.write);
            Log.d(LOG, "getFileSettings()....accessRights.read = " + fileSet.accessRights.read);

            // record values arrive least significant byte first
            byte[] recordSize = new byte[3];
            // Each of the three record fields takes three bytes, stored in reverse, so the three
            // groups occupy indexes 5 to 7, 8 to 10 and 11 to 13 of the response.
            recordSize[2] = tagResponse[5];
            recordSize[1] = tagResponse[6];
            recordSize[0] = tagResponse[7];

            byte[] maxRecordSize = new byte[3];
            maxRecordSize[2] = tagResponse[8];
            maxRecordSize[1] = tagResponse[9];
            maxRecordSize[0] = tagResponse[10];

            byte[] curNoOfRecords = new byte[3];
            curNoOfRecords[2] = tagResponse[11];
            curNoOfRecords[1] = tagResponse[12];
            curNoOfRecords[0] = tagResponse[13];

            fileSet.typeSpecificSettings.recordfilesettings.recordSize =
                    mUtils.byteArrayToInt(recordSize);
            fileSet.typeSpecificSettings.recordfilesettings.maxNumOfRecords =
                    mUtils.byteArrayToInt(maxRecordSize);
            fileSet.typeSpecificSettings.recordfilesettings.curNumOfRecords =
                    mUtils.byteArrayToInt(curNoOfRecords);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.recordSize = " + fileSet.typeSpecificSettings.recordfilesettings.recordSize);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.maxNumOfRecords = " + fileSet.typeSpecificSettings.recordfilesettings.maxNumOfRecords);
            Log.d(LOG, "getFileSettings()....typeSpecificSettings.recordfilesettings.curNoOfRecords = " + fileSet.typeSpecificSettings.recordfilesettings.curNumOfRecords);
        }
        Log.d(LOG, "getFileSettings() operation excetuted successfully");
        Log.d(LOG, "getFileSettings() -------> ");
        return fileSet;
    }


}
