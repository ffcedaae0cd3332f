package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

public class MifareDesfire {


    public static String LOG = "MifareDesfire";
    MifareSam mSamMifareDesfire = new MifareSam();
    byte[] finalData = null;
    MifareDesfireUtil mUtils = new MifareDesfireUtil();
    private String functionName;
    private boolean mAlreadyConnected;
    private IsoDep mIsoDep;
    private int auth_type = 0;
    private static byte MULTIPLE_OF_EIGHT = 8;
    private static byte MAXIMIM_BYTES_OF_VALUE = 4;
    private static int FIX_EXCEPTION_NUM_ONE = 1;
    private static int FIX_EXCEPTION_NUM_THREE = 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
    private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT = 8;




    public enum FileCommSettingsType {
        COMM_PLAIN(0x00),
        COMM_MACED(0x01),
        COMM_ENCIPHERED(0x03);

        private int mStatusValue;

        FileCommSettingsType(int sw) {
            mStatusValue = sw;
        }

    }
    public enum LastFrameIndicatorType {
        LFIT_MACED_PLAIN_DATA(0x00),
        LFIT_MORE_DATA(0xAF);

        int code;
        private LastFrameIndicatorType(int c) {
            code = c;
        }
    };

    public enum TransactionType {
        TRANSACTION_STANDARD_CMAC(0x00),
        TRANSACTION_MIFARE_PLUS(0x01),
        TRANSACTION_INVALID(0xFF);

        int code;
        private TransactionType(int c) {
            code = c;
        }
    };

    public class FileSettings{
        public byte fileType;
        public byte commSettings;
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;
    }
    /**
     * This method returns value from a value type of file
     *
     * @throws MifareDesfireException
     */
    public int getValue(byte fileID) throws MifareDesfireException {

        Log.d(LOG,"getValue() <------- ");
        functionName = "getValue()";

        int gatVal;
        byte[] tagResponse = null;
        byte[] tagCommand = null;
        byte[] commandToBeSent = null;

        // Every command requires an established connection. Without one, status 3 is raised
        // through throwException.
        if (!mAlreadyConnected) {
            int status = FIX_EXCEPTION_NUM_THREE;
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(status, tagRsponse, functionName);
        }

        // DESFire file numbers are 0 to 0x1F. Because the byte is signed, values of 0x80 and above
        // are negative and fail the lower bound.
        if((fileID < 0x00) || (fileID > 0x1f)){
            int op_code = ErroCode.ParameterError.code ;
            Log.d(LOG ," getValue.... exception occured ");
            throwException(op_code, new byte[]{(byte) ErroCode.ParameterError.code}, functionName);
        }

        FileSettings filesettings = new FileSettings();
        filesettings = getFileSettings(fileID);
        int sizeOfvaluefile = MAXIMIM_BYTES_OF_VALUE;

        // The SAM deciphers the response only when the file is enciphered and free GetValue is not
        // allowed. Every other combination reads the four value bytes from the plain response.
        if(filesettings.commSettings == (byte)FileCommSettingsType.COMM_ENCIPHERED.mStatusValue &&
                (filesettings.typeSpecificSettings.valueFileSettings.freeGetValue == false)) {
            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte) CommandCode.GET_VALUE.code;

            // auth_type 0 skips the SAM MAC step. The non-zero path first passes the same command
            // to generateMac under the standard CMAC transaction, and then sends it to the tag.
            if(auth_type == 0)     // Before Authenticating to PICC
            {
                byte[] data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                commandToBeSent = formCommand(tagCommand, data);
                Log.d(LOG, "getValue() APDU sent: " + mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, " getValue().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Data from TAG in getValue(): " + mUtils.getHex(tagResponse));

                // removing first byte from response
                byte[] withoutstatusByte = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT];
                copyTagData(tagResponse, withoutstatusByte, 0);

                Log.d(LOG, "Data to decipher in getValue(): " + mUtils.getHex(withoutstatusByte));

                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, withoutstatusByte, sizeOfvaluefile);
                Log.d(LOG, "Data after decipher:" + mUtils.getHex(decipherData));

                // The status is checked only after deciphering, so the SAM has already been called
                // on the data even when the tag reports an error.
                int status = ((int) tagResponse[0] & 0xFF);
                int statusByte = (int) (0x00);
                if (status != statusByte) {
                    throwException(status, tagResponse, functionName);
                }
                // The first four deciphered bytes are the value. Their conversion to an int
                // follows byteArrayToInt.
                byte[] value = new byte[4];
                value[0] = (byte) decipherData[0];
                value[1] = (byte) decipherData[1];
                value[2] = (byte) decipherData[2];
                value[3] = (byte) decipherData[3];

                gatVal = mUtils.byteArrayToInt(value);
                Log.d(LOG," getValue()------>   value is:" + gatVal );
            }   // if ends
            else          // After Authenticating to PICC successfully
            {
                byte[] datatoSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                //Step 1: Generate command APDU
                byte[] commandToBeSenttoSam = formCommand(tagCommand, datatoSam);
                mSamMifareDesfire.generateMac(TransactionType.TRANSACTION_STANDARD_CMAC, commandToBeSenttoSam);
                byte[] data;
                data = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;

                commandToBeSent = formCommand(tagCommand, data);
                Log.d(LOG, "getValue() second  APDU sent : " + mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null) {
                    Log.e(LOG, " getValue().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }
                Log.d(LOG, "Data from TAG in getValue(): " + mUtils.getHex(tagResponse));

                // removing first byte from response
                byte[] withoutstatusByte = new byte[Math.max(tagResponse.length - 1, 0)];

                copyTagData(tagResponse, withoutstatusByte, 0);

                Log.d(LOG, "Data to decipher in getValue(): " + mUtils.getHex(withoutstatusByte));

                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, withoutstatusByte, sizeOfvaluefile);
                Log.d(LOG, "Data after decipher:" + mUtils.getHex(decipherData));

                int status = ((int) tagResponse[0] & 0xFF);
                int statusByte = (int) (0x00);
                if (status != statusByte) {
                    throwException(status, tagResponse, functionName);
                }
                byte[] value = new byte[4];
                value[0] = (byte) decipherData[0];
                value[1] = (byte) decipherData[1];
                value[2] = (byte) decipherData[2];
                value[3] = (byte) decipherData[3];

                gatVal = mUtils.byteArrayToInt(value);
                Log.d(LOG," getValue()------>   value is:" + gatVal );

            }   // else ends

        }  // 1st 'if' ends
        else  // when free get value is enabled or the file is not in enciphered mode
        {
            commandToBeSent = null;
            byte[] command = new byte[]{(byte) CommandCode.GET_VALUE.code};
            byte[] data = new byte[]{(byte) fileID};
            commandToBeSent = formCommand(command, data);

            try {
                Log.d(LOG, "APDU sent to tag.... " + mUtils.getHex(commandToBeSent));
                tagResponse = mIsoDep.transceive(commandToBeSent);
                Log.d(LOG, "tag response .... " + mUtils.getHex(tagResponse));

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (tagResponse == null) {
                Log.e(LOG, " getValue().... Tag Lost");
                throw new MifareDesfireException("06", "Tag lost");
            }
            int status = responseStatus(tagResponse);

            if (status != 0x00)
                throwException(status, tagResponse, functionName);

            // One status byte plus a 4-byte value requires at least 5 bytes. A shorter response is
            // rejected before indexing into it.
            if (tagResponse.length < 5) {
                Log.e(LOG, "Unexpected tag response length: " + tagResponse.length);
                throw new MifareDesfireException("06", "Invalid tag response");
            }
            byte[] value = new byte[4];
            value[0] = (byte) tagResponse[1];
            value[1] = (byte) tagResponse[2];
            value[2] = (byte) tagResponse[3];
            value[3] = (byte) tagResponse[4];

            gatVal = mUtils.byteArrayToInt(value);
            Log.d(LOG," getValue()------>   value is:" + gatVal );
        } // ELSE ENDS  when free get value is enabled or the file is not in enciphered mode
        return gatVal;
    }


    public byte[] readRecord(byte fileID, FileCommSettingsType commSettings, int recordOffset, int recordsToBeRead) throws MifareDesfireException {
        Log.d(LOG, "readRecord() <------- ");
        functionName = "readRecord()";

        // The MACed communication mode is rejected before any connection or parameter checks, with
        // error code "fd".
        if(FileCommSettingsType.COMM_MACED.equals(commSettings))
        {
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported" );
            throw new MifareDesfireException("fd", "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }

        if (!mAlreadyConnected) {
            int status = 3;
            byte[] tagRsponse = new byte[1];
            tagRsponse[0] = 3;
            throwException(status, tagRsponse, functionName);
        }
        // File numbers here must be 0 to 0x1E. getValue also accepts 0x1F, and null comm settings
        // or negative counts are rejected with code "08".
        if ( fileID < 0x00 || fileID >= 0x1f || commSettings == null || recordOffset < 0x00 || recordsToBeRead < 0x00) {
            Log.e(LOG,"inside readRecord().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        FileSettings filesettings = new FileSettings();
        filesettings = getFileSettings(fileID);
        // The caller's comm mode must match the mode stored in the file settings. A mismatch is
        // rejected rather than read using the file's own mode.
        if(filesettings.commSettings == (byte) commSettings.mStatusValue) {
        } else {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        if(recordsToBeRead == 0)
            recordsToBeRead = filesettings.typeSpecificSettings.recordfilesettings.curNumOfRecords - recordOffset;

        int recSize = ((int) filesettings.typeSpecificSettings.recordfilesettings.recordSize & 0xFFFF);

        Log.d (LOG, "Record Siz is: " + recSize);
        // The byte count is masked to 16 bits, so a product of 65536 or more wraps around. For
        // example, 300 records of 256 bytes is 76800, which wraps to 11264, and the buffers become
        // too small for the data the tag sends.
        int noOfBytesToRead = ((int)(recSize * recordsToBeRead) & 0xFFFF);
        Log.d(LOG,"readRecord(): noOfBytesToRead: " + noOfBytesToRead);

        byte[] finalData = null;
        byte[] tagResponse = null, tagCommand = null, commandToBeSent = null;
        tagCommand = new byte[1];
        tagCommand[0] =(byte) CommandCode.READ_RECORD.code;

        byte[] recordOff = mUtils.intIntoByteArray(recordOffset,3);
        byte[] recordsToRead = mUtils.intIntoByteArray(recordsToBeRead,3);
        // The offset and the record count are sent as 3-byte fields. The array elements are placed
        // in index order 2, 1, 0 behind the file number, so the field byte order depends on how
        // intIntoByteArray fills its array.
        byte[] data = new byte[]{fileID, recordOff[2], recordOff[1], recordOff[0], recordsToRead[2], recordsToRead[1], recordsToRead[0]};
        commandToBeSent = formCommand(tagCommand,data);
        Log.d(LOG,"readRecord() APDU sent: " + mUtils.getHex(commandToBeSent));
        try{
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(tagResponse == null) {
            Log.e(LOG,"inside readRecord().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }

        int status = responseStatus(tagResponse);

        if (commSettings == FileCommSettingsType.COMM_PLAIN) { //no encr, no mac
            finalData = new byte[noOfBytesToRead];
            if(status != CommandCode.ADDITIONAL_FRAME.code && status != ErroCode.OPERATION_Ok.code) {
                Log.d(LOG, "inside readRecord.... exception occured ");
                throwException(status, tagResponse, functionName);
            }

            copyTagData(tagResponse, finalData, 0);
            Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));
            // A status of 0x00 on the first frame means all the data fit in one response, so no
            // continuation frames are requested.
            if(status == ErroCode.OPERATION_Ok.code) {
                return finalData;
            }
            int tagResponseIndex;       // to maintain index of tagresponse array in recordsRead array
            // A first frame of 59 bytes or more is treated as a full frame, and chained frames are
            // appended from index 59 onward. Each frame adds its length minus the status byte to
            // the running index.
            if(tagResponse.length >= 59) {     // 60 (Tgcl Buffer) - 1(status byte)
                tagResponseIndex = 59;
                // Sends the bare continuation command 0xAF until the status is no longer the
                // additional-frame code. In this branch, a non-OK status in a later frame is not
                // checked before its data is copied.
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) 0xAF;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    status = responseStatus(tagResponse);
                    copyTagData(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex += tagResponse.length - 1;
                }
            }
            else {  // If the first frame is shorter than 59 bytes
                int recordsReadIndex = tagResponse.length - 1;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "Tag response  " + mUtils.getHex(tagResponse));
                    status = responseStatus(tagResponse);
                    if (status != ErroCode.OPERATION_Ok.code && status != CommandCode.ADDITIONAL_FRAME.code) {
                        throwException(status, tagResponse, functionName);
                    }
                    copyTagData(tagResponse, finalData, recordsReadIndex);
                    recordsReadIndex += tagResponse.length - 1;
                }
            }
        }

        else if (commSettings == FileCommSettingsType.COMM_ENCIPHERED) { // ecnrypted mode
            // buffer length is padded up to a multiple of eight for deciphering
            int reminbyte = noOfBytesToRead%MULTIPLE_OF_EIGHT;
            // Pads the buffer to the next multiple of 8, and adds one more block when the
            // remainder is 7. Examples: 20 bytes gives remainder 4 and a 24-byte buffer; 23 bytes
            // gives remainder 7 and a 32-byte buffer; 16 bytes gives remainder 0 and a 24-byte
            // buffer, so an exact multiple still gains a full block.
            if(reminbyte < MULTIPLE_OF_EIGHT -1){
                finalData = new byte[noOfBytesToRead + (MULTIPLE_OF_EIGHT - reminbyte)];
                Log.d(LOG, "readRecord: finalData.length = " + finalData.length);
            } else {
                finalData = new byte[noOfBytesToRead + (MULTIPLE_OF_EIGHT - reminbyte) + MULTIPLE_OF_EIGHT];
                Log.d(LOG, "readRecord: in mod 7 - finalData.length = " + finalData.length);
            }

            Log.d(LOG,"readRecord tagResponse() received: 1 " + mUtils.getHex(tagResponse));
            if(status != CommandCode.ADDITIONAL_FRAME.code && status != ErroCode.OPERATION_Ok.code) {
                Log.d(LOG, "inside readRecord.... exception occured ");
                throwException(status, tagResponse, functionName);
            }
            copyTagData(tagResponse, finalData, 0);
            Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));
            Log.d(LOG,"readRecord tagResponse() received: 1 " + mUtils.getHex(finalData));
            Log.d(LOG,"finalData Size: 1 " + (tagResponse.length-1));
            int tagResponseIndex;

            if(tagResponse.length >= 59 && status == CommandCode.ADDITIONAL_FRAME.code) {  // FD : If-2
                tagResponseIndex = 59;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) 0xAF;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG, "readRecord tagResponse() received: 2 " + mUtils.getHex(tagResponse));
                    status = responseStatus(tagResponse);
                    copyTagData(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex += tagResponse.length - 1;
                }

            } // FD : If-2 Ends
            else if (status == CommandCode.ADDITIONAL_FRAME.code) {  // FD : Else-If 2
                // When the first frame was shorter than 59 bytes, later frames are still written
                // from offset 56. Payload bytes from the first frame past index 55 are therefore
                // overwritten by the second frame.
                tagResponseIndex = 56;
                while (status == CommandCode.ADDITIONAL_FRAME.code) {
                    tagCommand[0] = (byte) 0xAF;
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06", "Tag lost");
                    }
                    Log.d(LOG,"readRecord tagResponse() received: 3 " + mUtils.getHex(tagResponse));
                    status = responseStatus(tagResponse);
                    copyTagData(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex+= tagResponse.length - 1;
                    Log.d(LOG,"tagResponseIndex Size: 3 " + tagResponseIndex);
                }
                Log.d(LOG, "ReadRecord response length from Tag:  " + tagResponseIndex);
                Log.d(LOG,"Complete tag response:  " + mUtils.getHex(finalData));      //end of readrecords from tag and storing in finalData array

                status = ((int) tagResponse[0] & 0xFF);
                if(status != ErroCode.OPERATION_Ok.code) {
                    throwException(status, tagResponse, functionName);
                }

                final int MAX_DECRYPT_BUF_SIZE = 240;
                byte[] decipherData = new byte[noOfBytesToRead];
                int decryptDataLen = 0;
                boolean isFirstFrame = true;
                // Feeds the padded ciphertext to the SAM in chunks of at most 240 bytes. Only the
                // first chunk carries the expected plain length noOfBytesToRead; later chunks pass
                // 0. The loop stops once the SAM answers with its OK byte followed by 0x00.
                while ((finalData.length) > decryptDataLen) {
                    byte[] samResp;
                    byte[] tempDecriptBuf = new byte[MAX_DECRYPT_BUF_SIZE];
                    if((finalData.length - decryptDataLen > MAX_DECRYPT_BUF_SIZE) && (isFirstFrame)) {
                        Log.d(LOG, "Sending First data frame");
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, MAX_DECRYPT_BUF_SIZE);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, noOfBytesToRead);
                        isFirstFrame = false;
                    } else if((finalData.length - decryptDataLen > MAX_DECRYPT_BUF_SIZE) && (false == isFirstFrame)) {
                        Log.d(LOG, "Sending more data");
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, MAX_DECRYPT_BUF_SIZE);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, 0);
                    } else if(isFirstFrame) {
                        int remainingBytes = finalData.length - decryptDataLen;
                        Log.d(LOG, "Sending last remaining data" + remainingBytes);
                        tempDecriptBuf = new byte[remainingBytes];
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, remainingBytes);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, noOfBytesToRead);
                        isFirstFrame = false;
                    } else {
                        int remainingBytes = finalData.length - decryptDataLen;
                        Log.d(LOG, "Sending last remaining data" + remainingBytes);
                        tempDecriptBuf = new byte[remainingBytes];
                        System.arraycopy(finalData, decryptDataLen,
                                tempDecriptBuf, 0, remainingBytes);
                        samResp = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,
                                tempDecriptBuf, 0);
                    }
                    // A SAM response is its data followed by two status bytes. The second-to-last
                    // byte must be the SAM OK byte, and the last byte selects between "done"
                    // (0x00) and "more" (the additional-frame code). Any other pair raises error
                    // "07".
                    if ((samResp[samResp.length - 2] & 0xFF) == (ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) &&
                            (samResp[samResp.length - 1] & 0xFF) == (ErroCode.OPERATION_Ok.code)) {
                        if (samResp.length > 2) {   // if more data received from SAM other than the two status bytes
                            System.arraycopy(samResp, 0,
                                    decipherData, decryptDataLen, (samResp.length - 2));
                        }
                        decryptDataLen += (samResp.length - 2);
                        break;  // break here, as the data is complete
                    } else if ((samResp[samResp.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code &&
                            (samResp[samResp.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code) {
                        System.arraycopy(samResp, 0,
                                decipherData, decryptDataLen, (samResp.length - 2));
                        // The output offset advances by the full 240-byte chunk, not by the bytes
                        // the SAM returned. decipherData holds only noOfBytesToRead bytes, so an
                        // arraycopy past that length throws IndexOutOfBoundsException.
                        decryptDataLen += MAX_DECRYPT_BUF_SIZE;
                    } else {
                        throw new MifareDesfireException("07", "Error from SAM");
                    }
                }
                finalData = decipherData;
            } // FD : Else-If 2
            else if(status == ErroCode.OPERATION_Ok.code) {

                // A single-frame enciphered response is deciphered in one SAM call. The result is
                // then trimmed to the unpadded byte count.
                byte[] decipherData = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData, noOfBytesToRead);
                byte[]  actualData = new byte[noOfBytesToRead];
                System.arraycopy(decipherData, 0, actualData, 0, noOfBytesToRead);
                finalData = actualData;

                Log.d(LOG, "Read Successfull");
            }
        }

        Log.d(LOG," readRecord() executed  successfully");
        Log.d(LOG," readRecord()------>");
        return finalData;
    }

    /**
     * Returns the first response byte as an unsigned status. A null or empty response is reported
     * as a lost tag.
     */
    private static int responseStatus(byte[] tagResponse) throws MifareDesfireException {
        if (tagResponse == null || tagResponse.length == 0) {
            Log.e(LOG, "Empty tag response");
            throw new MifareDesfireException("06", "Tag lost");
        }
        return ((int) tagResponse[0] & 0xFF);
    }

    /**
     * Copies the response minus its leading status byte into dest at destPos. It throws instead of
     * overflowing when the payload does not fit, and an empty response also throws.
     */
    private static void copyTagData(byte[] tagResponse, byte[] dest, int destPos) throws MifareDesfireException {
        if (tagResponse.length < 1 || destPos < 0 || tagResponse.length - 1 > dest.length - destPos) {
            Log.e(LOG, "Unexpected tag response length: " + tagResponse.length);
            throw new MifareDesfireException("06", "Invalid tag response");
        }
        System.arraycopy(tagResponse, 1, dest, destPos, tagResponse.length - 1);
    }

}
