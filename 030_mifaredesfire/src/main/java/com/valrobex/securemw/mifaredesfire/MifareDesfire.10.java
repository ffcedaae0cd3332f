package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

public class MifareDesfire {

    public static String LOG = "MifareDesfire";

    MifareSam mSamMifareDesfire = new MifareSam();
    private boolean mAlreadyConnected;
    byte[] finalData = null;
    public class FileSettings {
        public byte fileType;

        /**
         * Communication settings:
         * 00b Plain Communication
         * 01b Plain Communication secured by MACing
         * 11b Enciphered Communication
         */
        public byte commSettings;

        public FileAccessRights accessRights;

        public FileTypeSpecificSettings typeSpecificSettings;
    }


    private static byte MULTIPLE_OF_EIGHT = (byte)8;
    private static byte MULTIPLE_OF_SIXTEEN = (byte)16;
    private static byte MINIMUM_LENGTH_FOR_AES = (byte)13;

    private static int FIX_EXCEPTION_NUM_ONE = 1;
    private static int FIX_EXCEPTION_NUM_THREE = 3;

    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO= 0;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE= 1;
    private static int FIX_SIZE_COMD_TO_BE_SENT_TWO= 2;
    private static int FIX_SIZE_COMD_TO_BE_SENT_THREE= 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR= 4;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE= 5;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SIX= 6;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SEVEN= 7;
    private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT= 8;

    private String functionName;

    private IsoDep mIsoDep;
    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    private int auth_type = 0;

    public enum FileCommSettingsType {
        COMM_PLAIN(0x00),
        COMM_MACED(0x01),
        COMM_ENCIPHERED(0x03);

        private int mStatusValue;

        FileCommSettingsType(int statusValue) {
            mStatusValue = statusValue;
        }

    }
    public enum LastFrameIndicatorType {

        // Last frame of plain data or data to be MACed
        LFIT_MACED_PLAIN_DATA(0x00),

        // More data is expected in the next frame
        LFIT_MORE_DATA(0xAF);

        int code;
        LastFrameIndicatorType(int code) {
            this.code = code;
        }
    }

    public enum  TransactionType {
        TRANSACTION_STANDARD_CMAC(0x00),
        TRANSACTION_MIFARE_PLUS(0x01),
        TRANSACTION_INVALID(0xFF);

        int code;


        TransactionType(int code) {
            this.code = code;
        }
    }

    /**
     * Reads data from a data file using the given communication type.
     * @param fileID file number, must be below 0x1F
     * @param commSettings communication type of the file; COMM_MACED is not supported
     * @param readOffset start position in the file for the data to be read, 0 reads from the file start
     * @param bytesToBeRead number of bytes to be read, 0 reads the remaining file content
     * @return array of bytes read from the file
     * @throws MifareDesfireException on invalid input, a lost tag, a SAM error or an error status from the tag
     */

    public byte[] readDataFile(byte fileID, FileCommSettingsType commSettings,int readOffset,  int bytesToBeRead) throws MifareDesfireException {


        Log.d(LOG, "readDataFile() <------");
        int i;
        functionName = "readDataFile()";
        // MACed communication is refused before any tag or SAM traffic.
        if(commSettings.equals(FileCommSettingsType.COMM_MACED)){
            Log.d(functionName, "Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");

            //this should be thrown when no application is selected
        }else if(mAlreadyConnected != true){
            throwException(FIX_EXCEPTION_NUM_THREE,new byte[]{(byte) FIX_EXCEPTION_NUM_THREE}, functionName);

        }
        // If user erroniously gives some invalid input then return error message
        if (fileID < 0 || fileID >= 0x1f || readOffset < 0  || bytesToBeRead < 0|| bytesToBeRead > 0x00FFFFFF)
        {
            Log.e(LOG, " encipherData().... Invalid input parameter");
            throw new MifareDesfireException("08","Invalid input parameter");
        }


        FileSettings filesettings = new FileSettings();
        filesettings  = getFileSettings(fileID);
        // The requested communication type must match the file's own setting as read from the tag.
        // A mismatch is reported as invalid input.
        if(filesettings.commSettings != (byte) commSettings.mStatusValue){
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08","Invalid input parameter");
        }
        int file;
        file = filesettings.typeSpecificSettings.dataFileSettings;
        Log.i(LOG, "inside readDataFile().... File size is:" + (file & 0x00FFFFFF));


        byte[] tagCommand = null;
        byte[] tagResponse = null;
        byte[] actualData = null;
        byte[] finalData = null;
        byte[]datatoBesentToSam;
        byte[] commandToBeSent = null;
        byte[] data = null;
        byte[]responseFromSam;

        int status ;
        int tagResponseIndex ;
        if (commSettings == FileCommSettingsType.COMM_PLAIN){

            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte)CommandCode.READ_DATA_FILE.code;

            byte[] readOffst = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            readOffst = mUtils.intIntoByteArray(readOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            byte[] bytesToBeRd = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            bytesToBeRd = mUtils.intIntoByteArray(bytesToBeRead,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            data = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
            data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
            // Offset and length go to the tag with their 3 bytes in reversed order, taken from
            // index 2 down to 0 of intIntoByteArray's output. This is assuming that method yields
            // the most significant byte first.
            data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
            data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
            data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
            data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

            commandToBeSent = formCommand(tagCommand, data);
            Log.e(LOG, "readDataFile(): Tag C-APDU sent - " + mUtils.getHex(commandToBeSent));
            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(tagResponse == null){
                Log.e(LOG, "readDataFile().... Tag lost");
                throw new MifareDesfireException("06","Tag lost");
            }
            Log.d(LOG, "Tag Response : 1 =  " + mUtils.getHex(tagResponse));

            // The first byte of each tag response is its status, and the data follows it.
            status = (tagResponse[0] & 0xFF);
            Log.d(LOG, "tag response:=  " + mUtils.getHex(tagResponse));

            i = 0;
            if(status == ErroCode.AdditionalFrame.code){
                Log.d(LOG, "data after read =  " + (file & 0x00FFFFFF));
                finalData = new byte[(file & 0x00FFFFFF)];
            }else if(status == ErroCode.OPERATION_Ok.code){
                finalData = new byte[tagResponse.length-1];
                Log.d(LOG, "data after read inside OK =  " + (file & 0x00FFFFFF));
                System.arraycopy(tagResponse, 1, finalData, i, tagResponse.length-1);
                return finalData;
            }else{
                functionName = "readDataFile()";
                Log.d(LOG, "inside readDataFile.... exception occured ");
                throwException(status,tagResponse, functionName);
            }
            // For a plain read with status 0xAF, finalData is sized to the whole file (file &
            // 0x00FFFFFF). The first frame and every later frame are copied into that one buffer.
            copyFrame(tagResponse, finalData, i);
            status = (tagResponse[0] & 0xFF);

            tagResponseIndex = 0;
            // 59 is the frame length this method uses as the boundary between its two buffering
            // paths. In this branch later frames are written from offset 59, not from the first
            // frame's payload length of tagResponse.length - 1.
            if(tagResponse.length >= (51+8)){
                status = ((tagResponse[0]) & 0xFF);
                tagResponseIndex = 0+51+8;
                while(status == CommandCode.ADDITIONAL_FRAME.code){
                    int i1 = tagResponse.length - 1;
                    tagCommand[0] = (byte)(0xAF);

                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06","Tag lost");
                    }
                    Log.d(LOG, "Tag Response : 2 =  " + mUtils.getHex(tagResponse));
                    // Read status byte of the additional frame
                    status = (tagResponse[0] & 0xFF);
                    copyFrame(tagResponse, finalData, tagResponseIndex);
                    tagResponseIndex = tagResponseIndex + tagResponse.length - 1;
                }
                status = (tagResponse[0] & 0xFF);
                if (status == ErroCode.OPERATION_Ok.code) {
                    // Read successful
                    Log.d(LOG, "Read Successfull");
                    // The tag reads the whole requested range, and the result is trimmed to
                    // bytesToBeRead only when a partial, non-zero length shorter than the file was
                    // asked for. A request of 0 or of the full size returns the whole buffer.
                    if (bytesToBeRead < (file & 0x00FFFFFF) && bytesToBeRead != 0) {
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(finalData, 0, actualData, 0, bytesToBeRead);
                        Log.d(LOG, "data after read =  " + mUtils.getHex(actualData));
                    } else {
                        actualData = finalData;
                        Log.d(LOG, "Read Successfull");
                    }
                } else {
                    // Status 0xLL indicates failure, corresponding exception must be thrown
                    throwException(status, tagResponse, functionName);
                }
            }
            else{
                while(status == CommandCode.ADDITIONAL_FRAME.code){
                    int i1 = tagResponse.length - 1;
                    tagCommand[0] = (byte)(0xAF);
                    // Send the repeat frame command and read the response in the buffer
                    try {
                        tagResponse = mIsoDep.transceive(tagCommand);
                    } catch (IOException e) {
                        throw new MifareDesfireException("06","Tag lost");
                    }
                    Log.d(LOG, "Tag Response : 3 =  " + mUtils.getHex(tagResponse));
                    // Read status byte of the additional frame
                    status = (tagResponse[0] & 0xFF);
                    // i1 is the previous frame's payload length and does not advance. Each
                    // additional frame is therefore written at the same offset, and copyFrame
                    // rejects any frame that would pass the end of finalData.
                    copyFrame(tagResponse, finalData, i1);
                }
                status = (tagResponse[0] & 0xFF);
                Log.d(LOG, "Status in read file=  " + Integer.toHexString(status));
                if (status == ErroCode.OPERATION_Ok.code) {
                    // Read successful
                    if (bytesToBeRead < (file & 0x00FFFFFF) && bytesToBeRead != 0) {
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(finalData, 0, actualData, 0, bytesToBeRead);
                        Log.d(LOG, "Read Successfull");
                        Log.d(LOG, "data after read =  " + mUtils.getHex(actualData));
                    } else {
                        actualData = finalData;
                        Log.d(LOG, "Read Successfull");
                    }
                } else {
                    // Status 0xLL indicates failure, corresponding exception must be thrown
                    throwException(status, tagResponse, functionName);
                }
            }
        }else if (commSettings == FileCommSettingsType.COMM_ENCIPHERED){

            // bytesToBeRead 0 means reading up to the end of the file
            if (bytesToBeRead == 0 && readOffset <= file) {
                bytesToBeRead = (file - readOffset) & 0x00FFFFFF;
            }
            Log.d(LOG, "readDataFile(): bytesToBeRead =  " + bytesToBeRead);

            int index = 0;
            tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
            tagCommand[0] = (byte)CommandCode.READ_DATA_FILE.code;

            byte[] readOffst = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            readOffst = mUtils.intIntoByteArray(readOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

            byte[] bytesToBeRd = new byte[FIX_SIZE_COMD_TO_BE_SENT_THREE];
            bytesToBeRd = mUtils.intIntoByteArray(bytesToBeRead,FIX_SIZE_COMD_TO_BE_SENT_THREE);


            // auth_type 0 sends the read command in plain and deciphers the response through the
            // SAM. Any other value first MACs the command header through the SAM.
            if(auth_type == 0){

                data = new byte[7];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                commandToBeSent = formCommand(tagCommand, data);
                Log.e(LOG, "readDataFile(): Tag C-APDU sent - "+mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                    Log.e(LOG, "response from Tag  readDataFile()"+mUtils.getHex(tagResponse));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(tagResponse == null){
                    Log.e(LOG, "inside readDataFile().... Tag lost");
                    throw new MifareDesfireException("06","Tag lost");
                }
                // Read status byte and ensure there is no error
                status = (tagResponse[0] & 0xFF);
                if(!((status == 0x00) || (status == CommandCode.ADDITIONAL_FRAME.code))){
                    functionName = "readDataFile()";
                    Log.d(LOG, "inside readDataFile.... exception occured ");
                    throwException(status,tagResponse, functionName);

                }
                index = 0;

                // Only status 0x00 or 0xAF get here. The payload without the status byte is what
                // the single-frame decipher below receives.
                data = new byte[tagResponse.length - 1];
                System.arraycopy(tagResponse, 1, data, 0, tagResponse.length - 1);

                // Decrypt the received actual data and MAC from short frame

                if (status == ErroCode.OPERATION_Ok.code) {
                    responseFromSam = null;
                    // The expected plain length passed to the SAM is either the requested count or
                    // the rest of the file. Only that many bytes are copied out of the SAM
                    // response.
                    if (bytesToBeRead != 0) {

                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, bytesToBeRead);
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(responseFromSam, 0, actualData, 0, bytesToBeRead);
                    } else {
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, file - readOffset);
                        actualData = new byte[file - readOffset];
                        System.arraycopy(responseFromSam, 0, actualData, 0, file - readOffset);
                    }
                    Log.d(LOG, "Final data =  " + mUtils.getHex(actualData));

                    Log.d(LOG, "readDataFile() ------>");
                    return actualData;

                } else {

                    // Buffer for the padded enciphered data
                    finalData = null;
                    // The buffer for the enciphered multi-frame data is padded to a multiple of 8.
                    // When the remainder is 7, an extra 8 bytes are added. Example: bytesToBeRead
                    // 20 gives remainder 4 and a 24-byte buffer. bytesToBeRead 15 gives remainder
                    // 7, so 1 + 15 + 8 makes a 24-byte buffer.
                    int reminbyte = bytesToBeRead % MULTIPLE_OF_EIGHT;
                    if (reminbyte < 7) {
                        int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
                        finalData = new byte[actualPaddingbytes + bytesToBeRead];
                        Log.d(LOG, "readDataFile: finalData.length = " + finalData.length);
                    } else {
                        int actualPaddingbytes = MULTIPLE_OF_EIGHT - reminbyte;
                        finalData = new byte[actualPaddingbytes + bytesToBeRead + MULTIPLE_OF_EIGHT];
                        Log.d(LOG, "readDataFile: in mod 7 - finalData.length = " + finalData.length);
                    }
                    copyFrame(tagResponse, finalData, index);
                    status = tagResponse[0] & 0xFF;
                    Log.d(LOG, "After: Status =  " + Integer.toHexString(status));

                    // Transfer of data is not complete, read the additional frames
                    final int max = 59;
                    Log.d(LOG, "readDataFile(): iniTbyte =  " + index);
                    Log.d(LOG, "readDataFile(): Tag response Length =  " + tagResponse.length);
                    Log.d(LOG, "readDataFile(): Tag response =  " + mUtils.getHex(tagResponse));
                    // This checks the first frame only. Short first frames lead to SAM deciphering
                    // in 240-byte frames, while a first frame of 59 bytes or more returns the raw
                    // collected buffer.
                    if (tagResponse.length < max) {
                        index = tagResponse.length - 1;
                        while (status == CommandCode.ADDITIONAL_FRAME.code) {
                            // Send the repeat frame command and read the response in the buffer
                            tagCommand[0] = (byte)(0xAF);
                            try {
                                tagResponse = mIsoDep.transceive(tagCommand);
                            } catch (IOException e) {
                                throw new MifareDesfireException("06","Tag lost");
                            }
                            // Read status byte of the additional frame
                            status = (tagResponse[0] & 0xFF);
                            Log.d(LOG, "readDataFile(): Response Length =  " + tagResponse.length);
                            Log.d(LOG, "readDataFile(): Response from TAG 2 =  " + mUtils.getHex(tagResponse));
                            Log.d(LOG, "readDataFile(): iniTbyte =  " + index);
                            copyFrame(tagResponse, finalData, index);
                            index = index + tagResponse.length - 1;
                            Log.d(LOG, "readDataFile(): finalData =  " + mUtils.getHex(finalData));
                        }

                        Log.d(LOG, "readDataFile(): finalData.length =  " + finalData.length);
                        Log.d(LOG, "readDataFile(): Complete encrypted data from tag =  " + mUtils.getHex(finalData));
                        byte[] decryDataFromSam = null;
                        byte[] decriptDataBuf = null;
                        boolean isFirstFrame = true;
                        int lenOfDecriptDataFrame = 240;

                        int decryptDataLen = 0;
                        byte[] actualDataFromSam = new byte[bytesToBeRead];
                        // Decipher the data through the SAM in frames of at most 240 bytes
                        while (finalData.length > decryptDataLen)
                        {
                            decriptDataBuf = new byte[lenOfDecriptDataFrame];
                            if((finalData.length - decryptDataLen) > 240 &&  isFirstFrame == true) {
                                Log.d(LOG, "Sending First data frame");
                                System.arraycopy(finalData, decryptDataLen, decriptDataBuf, 0, lenOfDecriptDataFrame);
                                decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, bytesToBeRead);
                                isFirstFrame = false;
                            }
                            else if((finalData.length - decryptDataLen) > 240 &&  isFirstFrame == false) {
                                Log.d(LOG, "Sending more data");
                                System.arraycopy(finalData,decryptDataLen,decriptDataBuf,0,lenOfDecriptDataFrame);
                                decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, 0);
                            }
                            else if(isFirstFrame == true){
                                int lenOfDecriptDataChunck = (finalData.length - decryptDataLen);
                                Log.d(LOG, "Sending last remaining data" + lenOfDecriptDataChunck);
                                decriptDataBuf = new byte[lenOfDecriptDataChunck];
                                System.arraycopy(finalData, decryptDataLen, decriptDataBuf, 0, lenOfDecriptDataChunck);
                                decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, bytesToBeRead);
                                isFirstFrame = false;
                            }else {
                                int lenOfDecriptDataChunck = (finalData.length - decryptDataLen);
                                Log.d(LOG, "Sending last remaining data" + lenOfDecriptDataChunck);
                                decriptDataBuf = new byte[lenOfDecriptDataChunck];
                                System.arraycopy(finalData,decryptDataLen,decriptDataBuf,0,lenOfDecriptDataChunck);
                                decryDataFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, decriptDataBuf, 0);
                            }
                            // The last two bytes of each SAM response are its status. The
                            // OPERATION_OK_BYETE_FROM_SAM byte followed by OK ends the loop, and
                            // followed by 0xAF it means more frames are expected. Anything else is
                            // reported as a SAM error.
                            if(((decryDataFromSam[decryDataFromSam.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((decryDataFromSam[decryDataFromSam.length - 1] & 0xFF) == ErroCode.OPERATION_Ok.code)){

                                // When the final SAM response holds only the two status bytes,
                                // nothing is copied.
                                if (decryDataFromSam.length>2){
                                    System.arraycopy(decryDataFromSam,0,actualDataFromSam,decryptDataLen,decryDataFromSam.length-2);
                                }
                                decryptDataLen=decryptDataLen+(decryDataFromSam.length-2);
                                break;
                            }else if(((decryDataFromSam[decryDataFromSam.length - 2] & 0xFF) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) && ((decryDataFromSam[decryDataFromSam.length - 1] & 0xFF) == CommandCode.ADDITIONAL_FRAME.code)){
                                System.arraycopy(decryDataFromSam,0,actualDataFromSam,decryptDataLen,decryDataFromSam.length-2);
                                // The position advances by the fixed 240 input bytes sent, not by
                                // the number of plain bytes returned. Output and input offsets are
                                // kept in step.
                                decryptDataLen=decryptDataLen+240;
                            }
                            else {
                                throw new MifareDesfireException("07","Error from SAM");
                            }
                        }

                        actualData = actualDataFromSam;
                    } else {

                        // The frames here are written from offset 59 onward. The buffer returned
                        // is the still-enciphered, padded data, not the SAM-deciphered bytes.
                        index = 59;
                        while (status == CommandCode.ADDITIONAL_FRAME.code) {
                            // Send the repeat frame command and read the response in the buffer
                            int i1 = tagResponse.length - 1;
                            tagCommand[0] = (byte)(0xAF);
                            try {
                                tagResponse = mIsoDep.transceive(tagCommand);
                            } catch (IOException e) {
                                throw new MifareDesfireException("06","Tag lost");
                            }
                            // Read status byte of the additional frame
                            status = (tagResponse[0] & 0xFF);
                            copyFrame(tagResponse, finalData, index);
                            index = index + tagResponse.length - 1;
                            Log.d(LOG, " : Response from TAG 1 =  "+ mUtils.getHex(tagResponse));
                        }
                        Log.d(LOG, "final data from tag, when data is more then read data max length =  " + mUtils.getHex(finalData));
                        status = tagResponse[0] & 0xFF;
                        if (status == ErroCode.OPERATION_Ok.code) {

                            Log.d(LOG, "Read Successfull");
                            return finalData;
                        } else {
                            // Status 0xLL indicates failure, corresponding exception must be thrown
                            throwException(status, tagResponse, functionName);
                        }
                    }
                }

            }else{
                // MAC the command through the SAM before sending it to the tag

                datatoBesentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_EIGHT];
                // The SAM MAC input is the command byte followed by the same 7 parameter bytes as
                // the tag command: file number, then offset and length, each with its 3 bytes in
                // reversed order.
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = tagCommand[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                datatoBesentToSam[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                Log.e(LOG, "APDU sent to SAM to generate MAC  readDataFile()"+mUtils.getHex(datatoBesentToSam));

                responseFromSam = mSamMifareDesfire.generateMac(TransactionType.TRANSACTION_STANDARD_CMAC,datatoBesentToSam);

                Log.e(LOG,"Response from SAM after generating MAC  readDataFile()" + mUtils.getHex(responseFromSam));

                data = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
                data[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                data[FIX_SIZE_COMD_TO_BE_SENT_ONE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_TWO] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_THREE] = readOffst[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                data[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                data[FIX_SIZE_COMD_TO_BE_SENT_SIX] = bytesToBeRd[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                commandToBeSent = formCommand(tagCommand, data);
                Log.e(LOG, "APDU sent  readDataFile()"+mUtils.getHex(commandToBeSent));
                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                    Log.e(LOG, "response from Tag  readDataFile()"+mUtils.getHex(tagResponse));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(tagResponse == null){

                    Log.e(LOG, "inside readDataFile().... Tag lost");
                    throw new MifareDesfireException("06","Tag lost");
                }
                // With bytesToBeRead 0, the buffer is sized for the whole file padded to 16. Files
                // shorter than 13 bytes get a fixed 16-byte buffer. Example: a file of 20 bytes
                // gives remainder 4, padding 12 and a 32-byte buffer. A file of 32 bytes gets a
                // full extra 16 and a 48-byte buffer. With a non-zero length, the buffer is sized
                // to the first frame's payload only.
                if(bytesToBeRead == 0){
                    byte[] responseFromSam1 = new byte[file];
                    if (file < MINIMUM_LENGTH_FOR_AES){
                        finalData = new byte[MULTIPLE_OF_SIXTEEN];
                    }else{
                        int reminbyte = file %  MULTIPLE_OF_SIXTEEN;
                        int actualPaddingbytes =  MULTIPLE_OF_SIXTEEN - reminbyte;
                        finalData = new byte[actualPaddingbytes + file];
                    }
                } else {

                    finalData = new byte[tagResponse.length-1];
                }
                Log.e(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

                // Read status byte and ensure there is no error
                status = (tagResponse[0] & 0xFF);

                // Any status other than OK or additional frame is turned into the matching
                // exception before its payload is copied.
                if(!((status == 0x00) || (status == CommandCode.ADDITIONAL_FRAME.code))){
                    throwException(status,tagResponse, functionName);
                }
                // Copy the received data into final dataarray
                index = 0;
                copyFrame(tagResponse, finalData, index);

                status = tagResponse[0] & 0xFF;
                Log.d(LOG, "After: Status =  "+ Integer.toHexString(status));

                // Transfer of data is not complete, read the additional frames
                final int max = 59;
                index = max;
                if(tagResponse.length >= max){
                    while (status == CommandCode.ADDITIONAL_FRAME.code) {
                        int i1 = tagResponse.length - 1;
                        tagCommand[0] = (byte)(0xAF);
                        // Send the repeat frame command and read the response in the buffer
                        try {
                            tagResponse = mIsoDep.transceive(tagCommand);
                        } catch (IOException e) {
                            throw new MifareDesfireException("06","Tag lost");
                        }
                        // Read status byte of the additional frame
                        status = (tagResponse[0] & 0xFF);

                        copyFrame(tagResponse, finalData, index);
                        index = index + tagResponse.length - 1;
                    }
                    Log.d(LOG, "final data from tag, when data is more then read data max length=  "+ mUtils.getHex(finalData));
                    int statusFromTagHdLngdata = tagResponse[0] & 0xFF;
                    if (statusFromTagHdLngdata == ErroCode.OPERATION_Ok.code){
                        Log.d(LOG,"Read Successfull");
                        return finalData;
                    }else{
                        // This reports the status of the final frame, which is the same value as
                        // statusFromTagHdLngdata.
                        throwException(status,tagResponse,functionName);
                    }
                }else{
                    while (status == CommandCode.ADDITIONAL_FRAME.code){
                        int i1 = tagResponse.length - 1;
                        tagCommand[0] = (byte)(0xAF);
                        // Send the repeat frame command and read the response in the buffer
                        try {
                            tagResponse = mIsoDep.transceive(tagCommand);
                        } catch (IOException e) {
                            throw new MifareDesfireException("06","Tag lost");
                        }
                        Log.d(LOG, "final data from tag =  "+ mUtils.getHex(finalData));

                        // Read status byte of the additional frame
                        status = (tagResponse[0] & 0xFF);
                        // Join the array tagResponse for every frame received from the tag
                        copyFrame(tagResponse, finalData, i1);
                    }
                    Log.d(LOG, "final data from tag when data is less then read data max length=  "+ mUtils.getHex(finalData));
                    if (bytesToBeRead == 0){
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData,file);
                        Log.d(LOG, "decriped data when bytes to be read 0: "+ mUtils.getHex(responseFromSam));
                    } else {
                        responseFromSam = mSamMifareDesfire.decipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA,finalData,bytesToBeRead);
                    }

                    // When bytesToBeRead is at least the file size, actualData is never set here.
                    // An OK status then returns null.
                    if (bytesToBeRead < file && bytesToBeRead !=0){
                        actualData = new byte[bytesToBeRead];
                        System.arraycopy(responseFromSam, 0, actualData, 0, bytesToBeRead);
                    }else if (bytesToBeRead == 0){
                        actualData = new byte[file];
                        System.arraycopy(responseFromSam, 0, actualData, 0, file);
                        Log.d(LOG, "actual  data when bytes to be read 0: "+ mUtils.getHex(actualData));
                    }
                    // The deciphered result is returned only when the last frame's status is OK.
                    // Otherwise the error status is raised.
                    status = (tagResponse[0] & 0xFF);
                    if(status == ErroCode.OPERATION_Ok.code) {
                        Log.d(LOG,"Read Successfull");
                        return actualData;
                    }else{
                        throwException(status,tagResponse,functionName);
                    }
                }
            }
        }
        return actualData;
    }

    /**
     * Copies one tag frame into dest, dropping the leading status byte. The length check runs
     * before System.arraycopy so that a frame that would overrun the buffer raises "Invalid
     * response length" instead of an ArrayIndexOutOfBoundsException. A zero-length frame gives len
     * -1 and is rejected too, so a one-byte status-only frame copies nothing.
     */
    private void copyFrame(byte[] frame, byte[] dest, int destPos) throws MifareDesfireException {
        int len = frame.length - 1;
        // destPos > dest.length - len is the overrun test written without an addition, so destPos
        // + len cannot overflow. Example: dest.length 32 and a frame of 10 bytes (len 9) accept
        // destPos 0 to 23.
        if (len < 0 || destPos < 0 || destPos > dest.length - len) {
            Log.e(LOG, "readDataFile().... Invalid response length from tag");
            throw new MifareDesfireException("08", "Invalid response length");
        }
        System.arraycopy(frame, 1, dest, destPos, len);
    }
}
