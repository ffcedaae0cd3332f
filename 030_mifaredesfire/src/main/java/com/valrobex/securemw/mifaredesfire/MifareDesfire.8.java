package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

/**
 * Client for writing records to a DESFire PICC over IsoDep, enciphering data through a SAM when
 * the file uses enciphered communication. writeRecord needs an open connection (mAlreadyConnected)
 * and uses auth_type for the SAM calls.
 */
public class MifareDesfire {

    public static String LOG = "MifareDesfire";

    private static byte MULTIPLE_OF_EIGHT = 0x08;

    private String functionName;

    private boolean mAlreadyConnected;
    private IsoDep mIsoDep;
    MifareSam mSamMifareDesfire = new MifareSam();

    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    private int auth_type = 0;

    public class FileSettings {
        public byte fileType;
        public byte commSettings;
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;
    }

    /**
     * describes the type of communication to be used
     */
    public enum FileCommSettingsType {
        COMM_PLAIN(0x00),
        /**
         * file communication settings is set to MACED (not supported)
         */
        COMM_MACED(0x01),
        COMM_ENCIPHERED(0x03);

        private int mStatusValue;

        FileCommSettingsType(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }

    public enum LastFrameIndicatorType {
        LFIT_MACED_PLAIN_DATA(0x00),
        LFIT_MORE_DATA(0xAF);

        int code;

        LastFrameIndicatorType(int code) {
            this.code = code;
        }
    }

    /**
     * Writes data to a record file (CyclicRecordFile/LinearRecordFile) on the PICC in plain or
     * enciphered communication mode. The first frame carries up to 52 data bytes, further data is
     * sent in additional frames when the PICC answers with 'AF'.
     * MACed communication mode is not supported.
     *
     * @param fileNo                            : Byte value in range 0-30
     * @param fileCommunicationSettingsTypeEnum : Enumeration : FileCommSettingsType, must match the file's communication settings
     * @param offset                            : 3 bytes unsigned integer represented in an Integer value.
     * @param length                            : 3 bytes unsigned integer represented in an Integer value.
     * @param data                              : Data that is to be written to the record
     * @throws MifareDesfireException on invalid parameters, tag loss or an error response from the PICC
     */
    public void writeRecord(final byte fileNo,
                            final FileCommSettingsType fileCommunicationSettingsTypeEnum,
                            final int offset,
                            final int length,
                            final byte[] data) throws MifareDesfireException {
        Log.d(LOG, "writeRecord() <------");
        functionName = "writeRecord()";
        byte[] writeRecEncripted = null;
        // The MACED check runs before the null checks. A null enum therefore throws
        // NullPointerException here instead of the "Invalid input parameter" exception.
        if (fileCommunicationSettingsTypeEnum.equals(FileCommSettingsType.COMM_MACED)) {
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd", "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }
        if (mAlreadyConnected == false) {
            /* not connected */
            throwException(3, new byte[]{3}, functionName);
        }
        //checking the input parameters.
        if (fileNo < 0 || fileNo >= 31
                || offset < 0
                || length < 0
                || data == null
                || fileCommunicationSettingsTypeEnum == null) {
            Log.e(LOG, "inside writeRecord().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        FileSettings fileSettings = new FileSettings();
        fileSettings = getFileSettings(fileNo);
        //checking for the validity or correctness of the Communication settings.
        if (fileSettings.commSettings != (byte) fileCommunicationSettingsTypeEnum.mStatusValue) {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        if (fileCommunicationSettingsTypeEnum == FileCommSettingsType.COMM_PLAIN) {
            //forming the command code
            final byte[] commandCode = new byte[]{(byte) CommandCode.WRITE_RECORD.code};
            // The first WRITE_RECORD frame holds 7 header bytes plus at most 52 data bytes. Longer
            // data is split, and the rest goes out in ADDITIONAL_FRAME commands.
            if (length > 52) {  //there is only 52 data bytes can be transferred at a time by DESFIRE
                byte[] dataFrame1 = null;

                dataFrame1 = new byte[52];
                // intIntoByteArray gives the bytes most significant first, and the command needs
                // them least significant first, so indices 2,1,0 are copied. For example, offset
                // 0x000102 goes on the wire as 02 01 00.
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                final byte[] aPDU1 = new byte[1 + recordOffset.length + recordSize.length + dataFrame1.length];
                // Only the first 52 bytes of data are taken here. Note that the split is driven by
                // length while the copies use data.length.
                System.arraycopy(data, 0, dataFrame1, 0, 52);
                int offset1 = 0;
                aPDU1[offset1++] = fileNo;
                aPDU1[offset1++] = recordOffset[2];
                aPDU1[offset1++] = recordOffset[1];
                aPDU1[offset1++] = recordOffset[0];
                aPDU1[offset1++] = recordSize[2];
                aPDU1[offset1++] = recordSize[1];
                aPDU1[offset1++] = recordSize[0];
                System.arraycopy(dataFrame1, 0, aPDU1, 7, dataFrame1.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU1);
                Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent));
                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                // The first response byte is the PICC status. 0x00 means done, ADDITIONAL_FRAME
                // means the PICC expects more data, and any other value is turned into an
                // exception.
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, tagResponse, functionName);
                }
                int offset2 = 52;
                int offset3 = 0;
                Log.d(LOG, "status = 0xAF ");

                // The loop is driven only by the PICC's answer. After the final short frame it
                // must return 0x00, or an error that throws, or the loop would send again.
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    // Follow-up frames reuse the same commandCode array with the ADDITIONAL_FRAME
                    // code in place of WRITE_RECORD.
                    commandCode[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    byte[] dataFrame2 = null;
                    // For example, 150 data bytes are sent as 52 in the first frame, 59 in the
                    // next, and the remaining 39 in the last.
                    if ((data.length - offset2) > 59) { //an additional frame carries up to 59 data bytes
                        dataFrame2 = new byte[59];
                        System.arraycopy(data, offset2, dataFrame2, offset3, dataFrame2.length);
                        offset2 = offset2 + dataFrame2.length;
                    } else {
                        // In this branch offset2 is not advanced, so another ADDITIONAL_FRAME
                        // reply would resend the same tail.
                        int remainByte = data.length - offset2;
                        dataFrame2 = new byte[remainByte];
                        System.arraycopy(data, offset2, dataFrame2, offset3, dataFrame2.length);
                    }
                    final byte[] commandToBeSent2 = formCommand(commandCode, dataFrame2);
                    Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent2));


                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tagResponse == null) {
                        Log.e(LOG, " writeRecord().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = tagResponse[0] & 0xFF;
                    if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                }
                // Success is only logged here. An error status has already thrown inside the loop.
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            } else { //for up to 52 bytes
                // For data of 52 bytes or fewer, the whole payload goes in a single frame behind
                // the 7-byte header.
                final byte[] dataFrame = new byte[data.length]; //create temp buffer dataFrame
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3); //change offset from integer into byte array
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3); //change lnegth from integer inot byte array
                //create buffer for command
                final byte[] aPDU = new byte[7 + dataFrame.length];
                System.arraycopy(data, 0, dataFrame, 0, data.length); //copy the data into temp buffer
                int offsSet = 0;
                aPDU[offsSet++] = fileNo;   // 1 byte
                aPDU[offsSet++] = recordOffset[2];
                aPDU[offsSet++] = recordOffset[1];
                aPDU[offsSet++] = recordOffset[0];  // copy the offset into aPDU (1,2,3) 3bytes
                aPDU[offsSet++] = recordSize[2];
                aPDU[offsSet++] = recordSize[1];
                aPDU[offsSet++] = recordSize[0]; // copy the length into aPDU (4,5,6) 3bytes
                System.arraycopy(dataFrame, 0, aPDU, 7, dataFrame.length); //copy the dataFrame into aPDU
                final byte[] commandToBeSent = formCommand(commandCode, aPDU);
                Log.d(LOG, "writeRecord() APDU sent: " + mUtils.getHex(commandToBeSent));

                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    throwException(status, tagResponse, functionName);
                }
            }
            Log.d(LOG, "record has  written  successfully");
            Log.d(LOG, "writeRecord() ----->");
        }

        // This check is separate from the COMM_PLAIN check above, and the two modes cannot both
        // match. By this point MACED has already been rejected.
        if (fileCommunicationSettingsTypeEnum == FileCommSettingsType.COMM_ENCIPHERED) {
            byte[] encritedData = null;
            // Padding to a multiple of eight: 20 data bytes give remainder 4 and 4 padding bytes,
            // 24 in all. An exact multiple still adds a full 8, so 16 bytes grow to 24.
            int reminbyte = data.length % MULTIPLE_OF_EIGHT;
            int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
            encritedData = new byte[data.length + actualPaddingbytes];
            int encriptedLength = 0;
            // The SAM is fed in chunks of 224 bytes. Every chunk except the last is sent with
            // LFIT_MORE_DATA, and the last one with LFIT_MACED_PLAIN_DATA.
            writeRecEncripted = new byte[224];

            while (data.length > encriptedLength) {
                Log.e(LOG, " writeRecord().... encriptedLength = " + encriptedLength);
                byte[] samResp = null;
                // Data longer than 224 bytes is cut into 224-byte chunks. Each chunk is copied
                // into the reused writeRecEncripted buffer, which is sent to the SAM with the
                // more-data indicator.
                if ((data.length - encriptedLength) > 224) {
                    System.arraycopy(data, encriptedLength, writeRecEncripted, 0, 224);
                    samResp = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MORE_DATA, writeRecEncripted, auth_type); //sending the data to SAM for enciphering the data

                } else {
                    // The last chunk goes into a buffer of its exact size, so the SAM is not given
                    // stale bytes left over from the previous chunk.
                    int reminigBytes = data.length - encriptedLength;
                    writeRecEncripted = new byte[reminigBytes];
                    System.arraycopy(data, encriptedLength, writeRecEncripted, 0, reminigBytes);             //sending the data to SAM for enciphering the data
                    samResp = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, writeRecEncripted, auth_type);
                }


                // The last two bytes of a SAM response are status bytes.
                // OPERATION_OK_BYETE_FROM_SAM followed by OPERATION_Ok ends the loop, while the
                // same first byte followed by ADDITIONAL_FRAME means the SAM is waiting for the
                // next chunk.
                if (((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((samResp[samResp.length - 1] & 0xFF) == ErroCode.OPERATION_Ok.code)) {
                    // The SAM output can be longer than the padded estimate, so the buffer is
                    // grown to hold what is already collected plus this response minus its two
                    // status bytes.
                    if (samResp.length - actualPaddingbytes - 2 > encritedData.length - encriptedLength) {
                        byte[] tempEncriptedBuf = new byte[samResp.length + encriptedLength - 2];  //exclude 9000 in the response.
                        System.arraycopy(encritedData, 0, tempEncriptedBuf, 0, encriptedLength);
                        encritedData = tempEncriptedBuf;
                    }
                    System.arraycopy(samResp, 0, encritedData, encriptedLength, samResp.length - 2);
                    break;
                } else if (((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((samResp[samResp.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code)) {
                    System.arraycopy(samResp, 0, encritedData, encriptedLength, samResp.length - 2);
                    // Advancing by a fixed 224 assumes each intermediate SAM response carries
                    // exactly 224 bytes before its status word.
                    encriptedLength = encriptedLength + 224;
                }
            }
            // encritedData is created before the loop, so it is never null at this point.
            if (encritedData == null) {
                Log.e(LOG, " writeRecord().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");
            }
            Log.e(LOG, "writeRecord(): Complete encritedData length: " + encritedData.length);
            Log.e(LOG, "writeRecord(): Complete encritedData: " + mUtils.getHex(encritedData));
            // From here on the enciphered bytes follow the same framing as the plain path: 52
            // bytes in the first frame, then up to 59 bytes per ADDITIONAL_FRAME.
            if (encritedData.length > 52) {  //there is only 52 data bytes can be transferred at a litme by DESFIRE
                byte[] commandCode = new byte[1];
                commandCode[0] = (byte) CommandCode.WRITE_RECORD.code;
                byte[] dataFrame1 = new byte[52];
                System.arraycopy(encritedData, 0, dataFrame1, 0, 52);
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                // The header is 7 bytes: fileNo, then the 3-byte offset, then the 3-byte length.
                final byte[] aPDU1 = new byte[1 + recordOffset.length + recordOffset.length + dataFrame1.length];
                int offset1 = 0;
                aPDU1[offset1++] = fileNo;
                aPDU1[offset1++] = recordOffset[2];
                aPDU1[offset1++] = recordOffset[1];
                aPDU1[offset1++] = recordOffset[0];
                aPDU1[offset1++] = recordSize[2];
                aPDU1[offset1++] = recordSize[1];
                aPDU1[offset1++] = recordSize[0];
                System.arraycopy(dataFrame1, 0, aPDU1, 7, dataFrame1.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU1);
                Log.d(LOG, "writeRecord() Tag C-APDU length: " + commandToBeSent.length);
                Log.d(LOG, "writeRecord() Tag C-APDU: " + mUtils.getHex(commandToBeSent));

                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    Log.d(LOG, " writeRecord.... an exception has occured");
                    throwException(status, tagResponse, functionName);
                }

                // offset2 tracks the next unsent byte of encritedData. offset3 is always 0 because
                // each frame is filled from its start.
                int offset2 = 52;
                int offset3 = 0;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    commandCode[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    byte[] dataFrame2 = null;
                    if (((encritedData.length) - offset2) > 59) { //an additional frame carries up to 59 data bytes
                        dataFrame2 = new byte[59];
                        System.arraycopy(encritedData, offset2, dataFrame2, offset3, dataFrame2.length);
                        offset2 = offset2 + dataFrame2.length;
                    } else {
                        int remainByte = encritedData.length - offset2;
                        dataFrame2 = new byte[remainByte];
                        System.arraycopy(encritedData, offset2, dataFrame2, offset3, dataFrame2.length);
                    }
                    final byte[] commandToBeSent2 = formCommand(commandCode, dataFrame2);
                    Log.e(LOG, "writeRecord() Tag C-APDU: " + mUtils.getHex(commandToBeSent2));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (tagResponse == null) {
                        Log.e(LOG, " writeRecord().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = tagResponse[0] & 0xFF;
                    // ErroCode.OPERATION_Ok is compared here against the unsigned status, while
                    // the plain path uses the literal 0x00.
                    if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                }
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            } else {  //for up to 52 bytes
                byte[] commandCode = new byte[1];
                commandCode[0] = (byte) CommandCode.WRITE_RECORD.code;
                final byte[] recordOffset = mUtils.intIntoByteArray(offset, 3);
                final byte[] recordSize = mUtils.intIntoByteArray(length, 3);
                // The frame size comes from the real enciphered length, so any padding or MAC the
                // SAM adds is carried in the single frame.
                final byte[] aPDU = new byte[1 + recordOffset.length + recordSize.length + encritedData.length];
                int offsSet = 0;
                aPDU[offsSet++] = fileNo;
                aPDU[offsSet++] = recordOffset[2];
                aPDU[offsSet++] = recordOffset[1];
                aPDU[offsSet++] = recordOffset[0];
                aPDU[offsSet++] = recordSize[2];
                aPDU[offsSet++] = recordSize[1];
                aPDU[offsSet++] = recordSize[0];
                System.arraycopy(encritedData, 0, aPDU, 7, encritedData.length);
                final byte[] commandToBeSent = formCommand(commandCode, aPDU);

                Log.e(LOG, "writeRecord(): Tag C-APDU: " + mUtils.getHex(commandToBeSent));
                byte[] tagResponse = null;
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tagResponse == null) {
                    Log.e(LOG, " writeRecord().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Tag response:  " + mUtils.getHex(tagResponse));
                int status = tagResponse[0] & 0xFF;
                if (status != 0x00 && status != CommandCode.ADDITIONAL_FRAME.code) {
                    Log.d(LOG, " writeRecord.... an exception has occured");
                    throwException(status, tagResponse, functionName);
                }
                if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0]) {
                    Log.d(LOG, " writeRecord.... writeRecord Successfull ");
                }
            }
        }
    }
}
