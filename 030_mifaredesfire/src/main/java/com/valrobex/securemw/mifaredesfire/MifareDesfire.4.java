package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

/**
 * This class implement methods to communicate with a Mifare DESFire card.
 */
public class MifareDesfire {

    public static String LOG = "MifareDesfire";
    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    private String functionName;
    private IsoDep mIsoDep;

    public enum FileIDType {
        FILE_ID_TYPE_NATIVE(0),
        FILE_ID_TYPE_ISO7816(1);

        private int mStatusValue;

        private FileIDType(int value) {
            mStatusValue = value;
        }
    }

    private boolean mAlreadyConnected;

    public class FileSettings {

        public byte fileType;
        public byte commSettings;
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;
    }


    /**
     * This method is used to create a file in a selected application: a standard data, backup data,
     * value, linear record or cyclic record file, depending on the file type in the settings.
     *
     * @param fileID       - Identifier of the file to be created (Required Argument)
     * @param fileSettings - Instance of the class FileSettings of the file to be created.
     * @param isoFileID    - ISO identifier of the file to be created.
     * @throws MifareDesfireException
     */

    private void createFile(byte fileID, FileSettings fileSettings, short isoFileID) throws MifareDesfireException {

        // The byte arrays built below are raw native DESFire commands sent through
        // IsoDep.transceive. The first byte of every reply is the status, where 0 means success.
        byte[] tagResponse = null;
        byte[] commandTobesent;
        byte command;

        Log.d(LOG, "createFile() <-------");
        // functionName is kept in a field so the shared error path can report which operation
        // failed.
        functionName = "createFile()";

        // Calls made before a connection is marked as established report status code 3 instead of
        // reaching the card.
        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // Access-rights nibbles and communication settings must not be negative. A negative value
        // would set the high bits when shifted and OR-ed into the packed bytes below.
        if ((fileID < 0) || (fileID > 255) || (fileSettings.accessRights.changeAccessRights < 0) || (fileSettings.accessRights.read < 0)
                || (fileSettings.accessRights.readWrite < 0) || (fileSettings.accessRights.write < 0)
                || (fileSettings.commSettings < 0)) {
            byte[] errorCode = new byte[1];
            int exceptionCode;
            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside createFile.... exception occured ");
            throwException(exceptionCode, errorCode, functionName);
        }

        // File types: 0 standard data, 1 backup data, 2 value, 3 linear record, 4 cyclic record
        if ((isoFileID != 0) && (isoFileID > 0)) {

            // A value file cannot be created with an ISO file ID
            if (fileSettings.fileType == 2) {
                byte[] errorCode = new byte[1];
                int exceptionCode;
                exceptionCode = ErroCode.ParameterError.code;
                errorCode[0] = (byte) exceptionCode;
                Log.d(LOG, "inside createFile.... exception occured ");
                throwException(exceptionCode, errorCode, functionName);
            }

            if ((fileSettings.fileType == 0) || (fileSettings.fileType == 1)) {
                if (fileSettings.fileType == 0) {
                    command = (byte) CommandCode.CREATE_STD_FILE.code;
                } else {
                    command = (byte) CommandCode.CREATE_BACKUP_FILE.code;
                }

                // The frame is 10 bytes: command, file ID, ISO ID (2), comm settings, access
                // rights (2), file size (3).
                commandTobesent = new byte[10];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;

                // The ISO file ID is sent high byte first. For example, 0x1234 goes out as 12 34.
                byte[] isoFileIDint = {(byte) (isoFileID >>> 8), (byte) isoFileID};

                commandTobesent[2] = isoFileIDint[0];
                commandTobesent[3] = isoFileIDint[1];
                commandTobesent[4] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                // The first access-rights byte packs read&write in the high nibble and
                // change-access in the low nibble. For example, readWrite 1 and change 0 give
                // 0x10. The second byte packs read high and write low.
                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[5] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[6] = byteReaWrite;

                // The size is split into three bytes and then written low byte first. For example,
                // 288 (0x000120) is sent as 20 01 00. Only the low 24 bits of the size are kept.
                byte[] size = new byte[3];
                size[0] = (byte) (fileSettings.typeSpecificSettings.dataFileSettings >>> 16);
                size[1] = (byte) (fileSettings.typeSpecificSettings.dataFileSettings >>> 8);
                size[2] = (byte) fileSettings.typeSpecificSettings.dataFileSettings;
                commandTobesent[7] = size[2];
                commandTobesent[8] = size[1];
                commandTobesent[9] = size[0];

                // An IOException is only printed here. The reply then stays null, and that null is
                // reported below as "Tag lost" with code "06".
                try {
                    Log.e(LOG, "inside createFile() APDU sent :" + mUtils.getHex(commandTobesent));
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    // The status byte is masked to 0..255 so that statuses above 0x7F are not read
                    // as negative ints.
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() ------->");
                }
            } else if ((fileSettings.fileType == 3) || (fileSettings.fileType == 4)) {

                if (fileSettings.fileType == 3) {
                    command = (byte) CommandCode.CREATE_LINEAR_RECORD_FILE.code;

                } else {
                    command = (byte) CommandCode.CREATE_CYCLIC_RECORD_FILE.code;
                }

                // The frame is 13 bytes: command, file ID, ISO ID (2), comm settings, access
                // rights (2), record size (3), maximum record count (3).
                commandTobesent = new byte[13];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;

                byte[] isoFileIDint = {(byte) (isoFileID >>> 8), (byte) isoFileID};
                commandTobesent[2] = isoFileIDint[0];
                commandTobesent[3] = isoFileIDint[1];

                commandTobesent[4] = fileSettings.commSettings;
                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[5] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[6] = byteReaWrite;
                int recordSizeint = fileSettings.typeSpecificSettings.recordfilesettings.recordSize;

                // Record size and record count are each written least significant byte first. This
                // assumes intIntoByteArray returns the most significant byte at index 0, matching
                // how size[0..2] is built for data files.
                byte[] dataSize = mUtils.intIntoByteArray(recordSizeint, 3);
                commandTobesent[7] = dataSize[2];
                commandTobesent[8] = dataSize[1];
                commandTobesent[9] = dataSize[0];
                int maxNumOfRecords = fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords;

                byte[] numofRecord = mUtils.intIntoByteArray(maxNumOfRecords, 3);
                commandTobesent[10] = numofRecord[2];
                commandTobesent[11] = numofRecord[1];
                commandTobesent[12] = numofRecord[0];

                try {
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() ------->");
                }
            }

        } else if ((fileSettings.fileType != 0) && (fileSettings.fileType != 1)) {
            if (fileSettings.fileType == 2) {

                command = (byte) CommandCode.CREATE_VALUE_FILE.code;

                // The value-file frame is 18 bytes: command, file ID, comm settings, access rights
                // (2), lower limit (4), upper limit (4), initial value (4),
                // limited-credit/free-get flag byte.
                commandTobesent = new byte[18];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;
                commandTobesent[2] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[3] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[4] = byteReaWrite;

                int loverLimit = fileSettings.typeSpecificSettings.valueFileSettings.lowerLimit;
                int uperLimitt = fileSettings.typeSpecificSettings.valueFileSettings.upperLimit;
                int initval = fileSettings.typeSpecificSettings.valueFileSettings.value;

                // The limits must satisfy lowerLimit <= value <= upperLimit. Each check runs
                // before its field is written, so a failed check never sends a partly valid frame.
                if (loverLimit > uperLimitt) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                // The four limit bytes are copied in the order intIntoByteArray returns them,
                // without the reversal used for the 3-byte sizes.
                byte[] lowrwelim = mUtils.intIntoByteArray(loverLimit, 4);
                commandTobesent[5] = lowrwelim[0];
                commandTobesent[6] = lowrwelim[1];
                commandTobesent[7] = lowrwelim[2];
                commandTobesent[8] = lowrwelim[3];

                // The upper limit also has to cover the initial value. For example, lower 0, upper
                // 100, value 150 is rejected here.
                if ((uperLimitt < loverLimit) || (uperLimitt < initval)) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                byte uperLimit[] = mUtils.intIntoByteArray(uperLimitt, 4);
                commandTobesent[9] = uperLimit[0];
                commandTobesent[10] = uperLimit[1];
                commandTobesent[11] = uperLimit[2];
                commandTobesent[12] = uperLimit[3];

                if ((initval < loverLimit) || (initval > uperLimitt)) {
                    byte[] errorCode = new byte[1];
                    int exceptionCode;
                    exceptionCode = ErroCode.ParameterError.code;
                    errorCode[0] = (byte) exceptionCode;
                    Log.d(LOG, "inside createFile.... exception occured ");
                    throwException(exceptionCode, errorCode, functionName);
                }

                byte initvalue[] = mUtils.intIntoByteArray(initval, 4);
                commandTobesent[13] = initvalue[0];
                commandTobesent[14] = initvalue[1];
                commandTobesent[15] = initvalue[2];
                commandTobesent[16] = initvalue[3];

                // In the flag byte, bit 1 is free GetValue and bit 0 is limited credit. Both true
                // gives 0x03, free GetValue only gives 0x02, and limited credit only gives 0x01.
                byte freegetval;
                if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == true && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == true) {

                    freegetval = 0x03;
                } else if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == true && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == false) {
                    freegetval = 0x02;
                } else if (fileSettings.typeSpecificSettings.valueFileSettings.freeGetValue == false && fileSettings.typeSpecificSettings.valueFileSettings.limitedCreditEnabled == false) {
                    freegetval = 0x00;
                } else {
                    freegetval = 0x01;
                }

                commandTobesent[17] = freegetval;

                try {
                    Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {

                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");

                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile()Values file created successfully");
                    Log.d(LOG, "createFile() ------->");
                }
            } else if ((fileSettings.fileType == 3) || (fileSettings.fileType == 4)) {

                if (fileSettings.fileType == 3) {
                    command = (byte) CommandCode.CREATE_LINEAR_RECORD_FILE.code;
                } else {
                    command = (byte) CommandCode.CREATE_CYCLIC_RECORD_FILE.code;
                }

                // The frame is 11 bytes: command, file ID, comm settings, access rights (2),
                // record size (3), record count (3). Each 3-byte field takes only the low byte
                // from the settings. For example, recordSize 32 becomes 20 00 00, so values above
                // 255 lose their upper bits.
                commandTobesent = new byte[11];
                commandTobesent[0] = command;
                commandTobesent[1] = fileID;
                commandTobesent[2] = fileSettings.commSettings;

                int changeaccessval;
                int reaWriteval;
                int writeval;
                int readval;

                writeval = fileSettings.accessRights.write;
                readval = fileSettings.accessRights.read;
                changeaccessval = fileSettings.accessRights.changeAccessRights;
                reaWriteval = fileSettings.accessRights.readWrite;

                byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
                commandTobesent[3] = bytereadWrite;
                byte byteReaWrite = (byte) (readval << 4 | writeval);
                commandTobesent[4] = byteReaWrite;

                commandTobesent[5] = (byte) fileSettings.typeSpecificSettings.recordfilesettings.recordSize;
                commandTobesent[6] = (byte) 0x00;
                commandTobesent[7] = (byte) 0x00;
                commandTobesent[8] = (byte) fileSettings.typeSpecificSettings.recordfilesettings.maxNumOfRecords;
                commandTobesent[9] = (byte) 0x00;
                commandTobesent[10] = (byte) 0x00;

                Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
                try {
                    tagResponse = mIsoDep.transceive(commandTobesent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {

                    Log.e(LOG, "inside createFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");

                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseStatus = (tagResponse[0]) & 0xff;
                    if (responseStatus != 0) {
                        throwException(responseStatus, tagResponse, functionName);
                    }
                    Log.d(LOG, "createFile() Linear record file created successfully");
                    Log.d(LOG, "createFile() ------->");
                }
            }

        } else {

            if (fileSettings.fileType == 0) {
                command = (byte) CommandCode.CREATE_STD_FILE.code;
            } else {
                command = (byte) CommandCode.CREATE_BACKUP_FILE.code;
            }

            // The frame is 8 bytes, with no ISO ID field. The isoFileIDarr bytes below are
            // computed but never copied into the frame.
            commandTobesent = new byte[8];
            commandTobesent[0] = command;
            commandTobesent[1] = fileID;

            byte isoFileIDarr[] = new byte[2];
            isoFileIDarr[0] = (byte) (isoFileID >>> 8);
            isoFileIDarr[1] = (byte) (isoFileID);

            commandTobesent[2] = fileSettings.commSettings;

            int changeaccessval;
            int reaWriteval;
            int writeval;
            int readval;

            writeval = fileSettings.accessRights.write;
            readval = fileSettings.accessRights.read;
            changeaccessval = fileSettings.accessRights.changeAccessRights;
            reaWriteval = fileSettings.accessRights.readWrite;

            byte bytereadWrite = (byte) (reaWriteval << 4 | changeaccessval);
            commandTobesent[3] = bytereadWrite;
            byte byteReaWrite = (byte) (readval << 4 | writeval);
            commandTobesent[4] = byteReaWrite;
            int dataSizeint = fileSettings.typeSpecificSettings.dataFileSettings;

            // The data size is sent low byte first. For example, 1024 (0x000400) becomes 00 04 00.
            byte dataSize[] = mUtils.intIntoByteArray(dataSizeint, 3);
            commandTobesent[5] = dataSize[2];
            commandTobesent[6] = dataSize[1];
            commandTobesent[7] = dataSize[0];

            Log.d(LOG, "createFile() APDU sent: " + mUtils.getHex(commandTobesent));
            try {
                tagResponse = mIsoDep.transceive(commandTobesent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside createFile().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                int responseStatus = (tagResponse[0]) & 0xff;
                if (responseStatus != 0) {
                    throwException(responseStatus, tagResponse, functionName);
                }
                Log.d(LOG, "createFile() File Created successfully");
                Log.d(LOG, "createFile() ------->");
            }
        }
    }

    /**
     * This method provides a list of all valid file IDs in a selected application.
     *
     * @param enumType - IF parameter is FILE_ID_TYPE_NATIVE then method reads the file IDs with Desfire Native command else it reads ISO file IDs.
     * @return The tag response holding the status byte followed by the file IDs.
     * @throws MifareDesfireException
     */

    public byte[] getFileIDs(FileIDType enumType) throws MifareDesfireException {
        // The returned array still holds the leading status byte, so the file IDs start at index
        // 1.
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];


        Log.d(LOG, "getFileIDs()<-------");
        functionName = "getFileIDs()";
        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // A null selector is rejected as a parameter error rather than being treated as the ISO
        // variant by the else branch.
        if (enumType == null) {
            byte[] errorCode = new byte[1];
            int exceptionCode;
            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside getFileIDs.... exception occured ");
            throwException(exceptionCode, errorCode, functionName);
        }

        if (enumType == FileIDType.FILE_ID_TYPE_NATIVE) {
            tagCommand = new byte[1];
            tagCommand[0] = (byte) CommandCode.GET_FILE_ID.code;

            // formCommand is given a null data part because this request takes no parameters
            // beyond the command byte.
            commandToBeSent = formCommand(tagCommand, null);

            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside getFileIDs().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                int responseCode = (tagResponse[0]) & 0xff;
                if (responseCode != 0) {
                    throwException(responseCode, tagResponse, functionName);
                }
            }
        } else {
            tagCommand = new byte[1];
            tagCommand[0] = (byte) CommandCode.GET_ISO_FILE_ID.code;

            commandToBeSent = formCommand(tagCommand, null);

            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tagResponse == null) {
                Log.e(LOG, "inside getFileIDs().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");

            } else {
                // The card signals more data to follow; request the next frame
                if (tagResponse[0] == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    commandToBeSent = formCommand(tagCommand, null);
                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                        Log.d(LOG, "inside getFileIDs.... ");
                    } catch (IOException e) {
                        // Here a transport failure is turned directly into "Tag lost" instead of
                        // leaving the reply null.
                        e.printStackTrace();

                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseCode = (tagResponse[0]) & 0xff;
                    if (responseCode != 0) {
                        throwException(responseCode, tagResponse, functionName);
                    }
                } else {
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    int responseCode = (tagResponse[0]) & 0xff;
                    if (responseCode != 0) {
                        throwException(responseCode, tagResponse, functionName);
                    }
                }
            }
        }

        return tagResponse;
    }

    /**
     * This method is used to abort the running transaction.
     */

    public void abortTransaction() throws MifareDesfireException {
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];

        Log.d(LOG, "abortTransaction() <------");

        functionName = "abortTransaction()";

        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // Abort takes no parameters and is sent as a single command byte through formCommand.
        tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.ABORT_TRANSACTION.code;

        commandToBeSent = formCommand(tagCommand, null);

        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null reply means the transceive above threw and the exception was only printed, so it
        // is reported as "Tag lost" with code "06".
        if (tagResponse == null) {
            Log.e(LOG, "inside abortTransaction().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
            int responseCode = (tagResponse[0]) & 0xff;
            if (responseCode != 0) {
                throwException(responseCode, tagResponse, functionName);
            }
            Log.d(LOG, "abortTransaction() ------>");
            Log.d(LOG, "Transaction has aborted successfully");
        }
    }


    /**
     * This method is used to clear all records in a cyclic or linear record file type.
     *
     * @param fileID - File ID of file whose records needs to be cleared.
     * @throws MifareDesfireException
     */
    public void clearRecord(byte fileID) throws MifareDesfireException {
        byte[] commandToBeSent;
        byte[] tagResponse = null;
        byte tagCommand[];
        byte data[];

        Log.d(LOG, "clearRecord() <------");

        functionName = "clearRecord()";

        if (!mAlreadyConnected) {
            int responseCode = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = (byte) responseCode;
            throwException(responseCode, tagRsponse, functionName);
        }

        // Only file numbers 0x00..0x1F are accepted. Because byte is signed, the < 0 test also
        // rejects the raw values 0x80..0xFF.
        if ((fileID < 0) || (fileID > 0x1f)) {
            byte errorCode[] = new byte[1];
            int exceptionCode;

            exceptionCode = ErroCode.ParameterError.code;
            errorCode[0] = (byte) exceptionCode;
            Log.d(LOG, "inside clearRecord.... an exception has occured");
            throwException(exceptionCode, errorCode, functionName);
        }

        tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.CLEAR_RECORD.code;

        // The single data byte is the file number whose records are cleared.
        data = new byte[1];
        data[0] = fileID;

        commandToBeSent = formCommand(tagCommand, data);

        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tagResponse == null) {
            Log.e(LOG, "inside clearRecord().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
            // Any non-zero status is passed to throwException together with the full reply. The
            // success log only runs on status 0.
            int responseCode = (tagResponse[0]) & 0xff;
            if (responseCode != 0) {
                throwException(responseCode, tagResponse, functionName);
            } else {
                Log.d(LOG, "File record deleted successfully");
                Log.d(LOG, "clearRecord() ------>");
            }
        }
    }


}
