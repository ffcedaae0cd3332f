package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

public class MifareDesfire {

    public static String LOG = "MifareDesfire";

    private static byte MULTIPLE_OF_EIGHT = 8;
    private static int FIX_EXCEPTION_NUM_ONE = 1;
    private static int FIX_EXCEPTION_NUM_THREE = 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
    private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
    private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SEVEN = 7;
    private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT = 8;

    private String functionName;
    private boolean mAlreadyConnected;
    private IsoDep mIsoDep;
    /**
     * SAM helper used for enciphering and for MAC verification on enciphered writes.
     */
    MifareSam mSamMifareDesfire = new MifareSam();
    MifareDesfireUtil mUtils = new MifareDesfireUtil();
    /**
     * Selects the enciphered write path: 0 enciphers the data alone in chunks, and any other value
     * sends header and data to the SAM together.
     */
    private int auth_type = 0;


    /**
     * mode of communication of the file
     */
    public enum FileCommSettingsType {

        COMM_PLAIN(0x00),       /** Communication Mode Plain	*/
        COMM_MACED(0x01),       /** Communication Mode Plain + MAC */
        COMM_ENCIPHERED(0x03);  /** Communication Mode Encrypted */

        private int mStatusValue;

        FileCommSettingsType(int aStatusValue) {
            mStatusValue = aStatusValue;
        }
    }

    /**
     * Truncation
     */
    public enum TruncationType {

        TRUNCATION_STANDARD(0x00),
        TRUNCATION_MFP(0x01);


        int code;

        TruncationType(int aCode) {
            code = aCode;
        }
    }

    /**
     * LastFrameIndicator
     */
    public enum LastFrameIndicatorType {

        LFIT_MACED_PLAIN_DATA( 0x00),       //Used to request a MAC on the plain data
        LFIT_MORE_DATA( 0xAF);            //Data frames follow


        int code;

        LastFrameIndicatorType(int aCode) {
            code = aCode;
        }
    }

    /**
     * file settings common and specific
     */
    public class FileSettings {

        public byte fileType;	//type of file: data file or record file
        public byte commSettings;   //mode of communication of the file
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;

    }


    /**
     * writes data in a file
     *
     * @param fileID
     * 			the file's identifier
     * @param commSettings
     * 			the communication settings for this operation (see  FileCommSettingsType)
     * @param  writeOffset
     * 			Offset in the file where data is to be written
     * @param writeDataBuffer
     * 			Buffer holding the data to be written
     * @throws MifareDesfireException
     * 			exception describing this method return
     */
    public void writeDataFile(byte fileID, FileCommSettingsType commSettings ,int writeOffset,byte[] writeDataBuffer)throws MifareDesfireException
    {

        Log.d(LOG ,"writeDataFile() <-----");
        functionName = "writeDataFile()";
        FileSettings filesettings;

        // MACed mode is refused before any other check runs, so even a disconnected tag reports
        // this error first.
        if ( commSettings.equals(FileCommSettingsType.COMM_MACED))
        {
            Log.d(functionName,"Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
            throw new MifareDesfireException("fd","Unsupported parameter: FileCommSettingsType.COMM_MACED is not supported");
        }

        // When there is no open connection, status 3 is raised through throwException with a
        // one-byte response that holds 3, and the method goes no further.
        if (!mAlreadyConnected)
        {
            int status = FIX_EXCEPTION_NUM_THREE;
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(status,tagRsponse,functionName);
        }

        // fileID must lie in 0..30 and writeOffset must not be negative; an empty writeDataBuffer
        // passes this check. These checks run only after the COMM_MACED and connection checks, so
        // a null commSettings throws a NullPointerException at the equals call before it is ever
        // reached here.
        if(fileID < 0 || fileID >=31 || writeOffset < 0 || writeDataBuffer == null || commSettings == null)
        {
            Log.e(LOG, "writeDataFile().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        filesettings = new FileSettings();

        // The file's stored communication mode is read back from the card, so a caller cannot
        // choose a mode that differs from the one the file was created with.
        filesettings = getFileSettings(fileID);

        // The mode passed in must match the file's own mode byte exactly. For example, a file
        // stored as plain (0x00) rejects COMM_ENCIPHERED (0x03) with error "08" before anything is
        // written.
        if(filesettings.commSettings != (byte) commSettings.mStatusValue)
        {
            Log.e(LOG, " encipherData().... communication parameter incorrect");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];  //command code
        byte[] WriteoFset;
        byte[] tagResponse;
        byte[] commandToBeSent;
        byte[] firstDataFrame;


        int bytesToBeWritten = writeDataBuffer.length;



        if( commSettings== FileCommSettingsType.COMM_PLAIN)
        {
            tagCommand[0] = (byte)CommandCode.WRITE_DATA_FILE.code;



            // In plain mode, the first frame carries at most 52 data bytes after the 7-byte header
            // (file number, 3-byte offset, 3-byte length). Anything beyond that goes in additional
            // frames.
            if(bytesToBeWritten > 52)
            {
                firstDataFrame = new byte[52];
                int byettobewrittenAsperDataBuffer;

                // The offset and the length are each turned into 3 bytes, and then written into
                // the frame in reverse index order (element 2, then 1, then 0). The swap has to
                // match whatever byte order intIntoByteArray produces.
                WriteoFset = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);
                byettobewrittenAsperDataBuffer = writeDataBuffer.length;
                System.arraycopy(writeDataBuffer, 0, firstDataFrame, 0, 52);

                // The length sent to the card is always the full buffer length, not the 52 bytes
                // that go in this first frame.
                byte[] BytetobWritten = mUtils.intIntoByteArray(byettobewrittenAsperDataBuffer, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                tagResponse = null;


                // +1 is to add the length of FileNumber
                commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + WriteoFset.length +BytetobWritten.length + firstDataFrame.length];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                // The data begins at index 7, right after the file number and the two 3-byte
                // fields.
                System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                commandToBeSent = formCommand(tagCommand, commandToBeSent);

                Log.d(LOG,"writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }

                Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));

                // Only the first response byte is read as the status. 0x00 means success and
                // ADDITIONAL_FRAME means the card expects more data; any other value is raised as
                // an exception.
                int status = tagResponse[0] & 0xFF;

                if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                {
                    throwException(status,tagResponse,functionName);
                }


                int frirstFrameLenght = firstDataFrame.length;
                int frame = frirstFrameLenght;

                byte[] secondDataFrame;
                int offsSet = 0 ;


                // The loop keeps sending the remaining data for as long as the card answers with
                // ADDITIONAL_FRAME. Each pass moves frame forward by the number of bytes sent.
                while (status == CommandCode.ADDITIONAL_FRAME.code)
                {


                    tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;


                    // Follow-up frames carry up to 59 bytes (the 52 + 7 of the first frame). For
                    // example, a 150-byte buffer is sent as 52, then 59, then 39.
                    if(writeDataBuffer.length - frame > 59)
                    {

                        secondDataFrame = new byte[52 + FIX_SIZE_COMD_TO_BE_SENT_SEVEN];
                        int length = firstDataFrame.length;
                        System.arraycopy(writeDataBuffer, frame, secondDataFrame, offsSet ,59);
                        frame = frame + secondDataFrame.length;



                    }
                    else
                    {

                        // On the final chunk, frame is not advanced. The loop only ends because
                        // the card stops answering ADDITIONAL_FRAME.
                        int remainByte = writeDataBuffer.length - frame;
                        secondDataFrame = new byte[remainByte];
                        System.arraycopy(writeDataBuffer, frame, secondDataFrame , offsSet, remainByte);

                    }

                    commandToBeSent =  formCommand(tagCommand, secondDataFrame );

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, "inside writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }



                    Log.d(LOG,"Data written Successfully");
                    Log.d(LOG, "writeDataFile() ------>");




                }
            }

            else
            {
                //for data size <=52 bytes

                WriteoFset = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                int byettobewrittenAsperDataBuffer;
                byettobewrittenAsperDataBuffer = writeDataBuffer.length;
                byte[] BytetobWritten = mUtils.intIntoByteArray(byettobewrittenAsperDataBuffer, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                tagResponse = null;

                // +1 is to add the length of FileNumber
                commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + WriteoFset.length +BytetobWritten.length + writeDataBuffer.length] ;

                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];



                // In the small-write path the whole buffer fits in one frame, so at most 59 bytes
                // are sent in a single command.
                for(int i=0; i<writeDataBuffer.length; i++)
                {
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN + i] = writeDataBuffer[i];
                }

                commandToBeSent = formCommand(tagCommand, commandToBeSent);

                Log.d(LOG,"writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                try {
                    tagResponse = mIsoDep.transceive(commandToBeSent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tagResponse == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }




                int status = tagResponse[0] & 0xFF;

                if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                {
                    throwException(status,tagResponse,functionName);
                }

                Log.d(LOG,"Data Written successfully");
                Log.d(LOG, "writeDataFile() ------>");

            }



        }

        if( commSettings== FileCommSettingsType.COMM_ENCIPHERED)
        {
            // When auth_type is 0, the data is enciphered on its own by the SAM in chunks and then
            // sent to the card. Any other auth_type sends the command header together with the
            // data to the SAM in a single call.
            if(auth_type == 0)
            {
                byte[] writeRecEncripted;
                int encriptedLength = 0;
                // The padding always comes to between 1 and 8 bytes. It is a full 8 when the
                // length is already a multiple of 8; for example, 20 bytes gives 4 padding bytes
                // and 24 bytes gives 8.
                int reminbyte = writeDataBuffer.length%MULTIPLE_OF_EIGHT;
                int actualPaddingbytes =  MULTIPLE_OF_EIGHT - reminbyte;
                byte[] encritedData = new byte[writeDataBuffer.length + actualPaddingbytes];
                // The SAM is fed in chunks of up to 224 bytes. Every chunk except the last is
                // marked LFIT_MORE_DATA, and the last one is marked LFIT_MACED_PLAIN_DATA.
                writeRecEncripted = new byte[224];

                while (writeDataBuffer.length > encriptedLength)
                {
                    byte[] samResp;

                    Log.e(LOG ," writeDataFile().... encriptedLength = "+ encriptedLength);
                    if (writeDataBuffer.length - encriptedLength > 224)
                    {

                        System.arraycopy(writeDataBuffer, encriptedLength, writeRecEncripted, 0, 224);

                        samResp =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MORE_DATA, writeRecEncripted, auth_type);
                    }
                    else
                    {

                        int remainingBytes = writeDataBuffer.length - encriptedLength;
                        writeRecEncripted = new byte[remainingBytes];

                        System.arraycopy(writeDataBuffer, encriptedLength, writeRecEncripted, 0, remainingBytes);

                        samResp =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, writeRecEncripted, auth_type);

                    }

                    // The last two SAM response bytes are its status. A final OK pair ends the
                    // loop, and an OK followed by ADDITIONAL_FRAME means the SAM is waiting for
                    // the next chunk.
                    if( (samResp[samResp.length - 2] & 0xFF) ==  ErroCode.OPERATION_OK_BYETE_FROM_SAM.code &&  (samResp[samResp.length - 1] & 0xFF)== ErroCode.OPERATION_Ok.code )
                    {

                        // When the SAM returns more ciphertext than the estimated buffer can hold,
                        // the buffer is replaced by a larger one. Only the bytes enciphered so far
                        // are copied into it.
                        if((samResp.length - actualPaddingbytes - 2) > encritedData.length - encriptedLength)
                        {
                            //first create a temp byte array of size large enough to append my "temp" byte array ( part of enciphered data) to it


                            byte[] tempEncriptedBuf = new byte[samResp.length + encriptedLength -2];
                            //copy my older encipherd data to the temp array
                            System.arraycopy(encritedData, 0, tempEncriptedBuf, 0, encriptedLength);


                            //store the reference of this temp array in to other array for further work
                            encritedData = tempEncriptedBuf;

                        }

                        // The response is copied without its two status bytes.
                        System.arraycopy(samResp, 0, encritedData, encriptedLength, (samResp.length-2) );
                        break;

                    }
                    else if ((((samResp[samResp.length-2] & 0xff) == ErroCode.OPERATION_OK_BYETE_FROM_SAM.code) &&
                            (samResp[samResp.length-1] & 0xff) == CommandCode.ADDITIONAL_FRAME.code))
                    {
                        System.arraycopy(samResp, 0, encritedData, encriptedLength, (samResp.length-2) );
                        // The position moves forward by a whole 224-byte chunk, which matches the
                        // size used for every chunk that is not the last.
                        encriptedLength = encriptedLength + 224;
                        continue;
                    }

                }

                if (encritedData == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }




                Log.e(LOG, "writeDataFile(): Complete encritedData length: " + encritedData.length);
                Log.e(LOG, "writeDataFile(): Complete encritedData: " + mUtils.getHex(encritedData));


                // Ciphertext longer than 52 bytes is split into frames in the same way as plain
                // data, with a first frame of 52 bytes and follow-up frames of 59. The length
                // field still holds the plain data length, not the ciphertext length.
                if(encritedData.length > 52)
                {
                    tagCommand[0] = (byte) CommandCode.WRITE_DATA_FILE.code;

                    firstDataFrame = new byte[52];
                    Log.d(LOG, "writeDataFile() Encripted Data:" + mUtils.getHex(encritedData));
                    System.arraycopy(encritedData, 0, firstDataFrame, 0, 52);

                    WriteoFset = mUtils.intIntoByteArray(writeOffset, FIX_SIZE_COMD_TO_BE_SENT_THREE);

                    int byettobewrittenAsperDataBuffer;
                    byettobewrittenAsperDataBuffer = writeDataBuffer.length;
                    byte[] BytetobWritten = mUtils.intIntoByteArray(byettobewrittenAsperDataBuffer, FIX_SIZE_COMD_TO_BE_SENT_THREE);
                    tagResponse = null;

                    // +1 is to add the length of FileNumber
                    commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + WriteoFset.length + BytetobWritten.length + firstDataFrame.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.d(LOG, "writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.d(LOG,"Tag response  " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }



                    int frirstFrameLenght = firstDataFrame.length;
                    int frame = frirstFrameLenght + 0;

                    byte[] secondDataFrame;
                    int offsSet = 0 ;


                    while (status == CommandCode.ADDITIONAL_FRAME.code) {

                        tagCommand[0] = (byte) CommandCode.ADDITIONAL_FRAME.code;

                        if(encritedData.length - frame > 59)
                        {

                            secondDataFrame = new byte[59];
                            int length = firstDataFrame.length;
                            System.arraycopy(encritedData, frame, secondDataFrame, offsSet ,59);
                            frame = frame + secondDataFrame.length;



                        }
                        else
                        {

                            int remainByte = encritedData.length - frame;
                            secondDataFrame = new byte[remainByte];
                            System.arraycopy(encritedData, frame, secondDataFrame , offsSet, remainByte);

                        }



                        commandToBeSent =  formCommand(tagCommand, secondDataFrame);

                        try {
                            tagResponse = mIsoDep.transceive(commandToBeSent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (tagResponse == null)
                        {
                            Log.e(LOG, " writeDataFile().... Tag lost");
                            throw new MifareDesfireException("06", "Tag lost");
                        }



                        status = tagResponse[0] & 0xFF;

                        if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                        {
                            throwException(status,tagResponse,functionName);
                        }

                    }


                    // The success log is written only when the final card status is 0x00.
                    if ((byte) ErroCode.OPERATION_Ok.code == tagResponse[0])
                    {
                        Log.d(LOG, "Data Written successfully");
                    }

                    Log.d(LOG, "writeDataFile() ------>");

                }
                else
                {

                    tagCommand[0] =  (byte)CommandCode.WRITE_DATA_FILE.code;
                    WriteoFset = mUtils.intIntoByteArray(writeOffset, 3);

                    int byettobewrittenAsperDataBuffer;
                    byettobewrittenAsperDataBuffer = writeDataBuffer.length;
                    byte[] BytetobWritten = mUtils.intIntoByteArray(byettobewrittenAsperDataBuffer,3);

                    Log.i(LOG, "writeDataFile() APDU Sent to tag .... " + mUtils.getHex(encritedData));
                    tagResponse = null;

                    commandToBeSent = new byte[1 + WriteoFset.length +BytetobWritten.length + encritedData.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(encritedData, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, encritedData.length);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.i(LOG, "APDU Sent to writeDataFile().... " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.i(LOG, "response from TAG.... " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        Log.e(LOG, " writeDataFile.... an exception has occured");
                        throwException(status,tagResponse,functionName);
                    }
                    else
                    {
                        Log.d(LOG, "Data Written successfully");
                    }
                    Log.d(LOG, "writeData() ---->");


                }


            }
            else
            {
                WriteoFset = mUtils.intIntoByteArray(writeOffset,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                int byettobewrittenAsperDataBuffer;
                byettobewrittenAsperDataBuffer = writeDataBuffer.length;
                byte[] BytetobWritten = mUtils.intIntoByteArray(byettobewrittenAsperDataBuffer,FIX_SIZE_COMD_TO_BE_SENT_THREE);

                tagResponse = null;

                // +2 is for the command code and the file number
                byte[] hearderTobesentToSAM = new byte[FIX_SIZE_COMD_TO_BE_SENT_TWO + WriteoFset.length +BytetobWritten.length + writeDataBuffer.length] ;

                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte)CommandCode.WRITE_DATA_FILE.code;
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_ONE] = fileID;
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                hearderTobesentToSAM[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                System.arraycopy(writeDataBuffer, 0, hearderTobesentToSAM, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, writeDataBuffer.length);

                Log.d(LOG ,"writeDataFile Header and data  sent to SAM for encription: " + mUtils.getHex(hearderTobesentToSAM));

                byte[] encritedData =  mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, hearderTobesentToSAM, auth_type);

                if (encritedData == null)
                {
                    Log.e(LOG, " writeDataFile().... Tag lost");
                    throw new MifareDesfireException("06", "Tag lost");
                }

                Log.d(LOG,"writeDataFile data after  encription: " + mUtils.getHex(encritedData));

                // The last two bytes of the SAM output are its status word and are never sent to
                // the card.
                byte[] encriptDataWithOutStausByte = new byte[encritedData.length -2];


                if(encriptDataWithOutStausByte.length > 52 )
                {
                    tagCommand[0] = (byte) CommandCode.WRITE_DATA_FILE.code;

                    firstDataFrame = new byte[52];

                    System.arraycopy(encritedData, 0, encriptDataWithOutStausByte, 0, encritedData.length-2);

                    Log.d(LOG, "writeDataFile() Encripted Data:" + mUtils.getHex(encriptDataWithOutStausByte));

                    System.arraycopy(encriptDataWithOutStausByte, 0, firstDataFrame, 0, 52);


                    commandToBeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE + WriteoFset.length + BytetobWritten.length + firstDataFrame.length];

                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(firstDataFrame, 0, commandToBeSent, FIX_SIZE_COMD_TO_BE_SENT_SEVEN, 52);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.d(LOG, "writeDataFile APDU sent: " + mUtils.getHex(commandToBeSent));

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, "inside writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    Log.e(LOG,"response from TAG.... " + mUtils.getHex(tagResponse));

                    int status = tagResponse[0] & 0xFF;

                    if(status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        throwException(status,tagResponse,functionName);
                    }


                    int frirstFrameLenght  = firstDataFrame.length;
                    int frame = frirstFrameLenght + 0;
                    byte[] secondDataFrame;
                    int offsSet = 0 ;


                    while (status == CommandCode.ADDITIONAL_FRAME.code)
                    {
                        tagCommand[0] =  (byte)CommandCode.ADDITIONAL_FRAME.code;


                        if(encriptDataWithOutStausByte.length - frame > 59)
                        {
                            secondDataFrame = new byte[FIX_SIZE_COMD_TO_BE_SENT_SEVEN + 52];
                            int length = firstDataFrame.length;
                            System.arraycopy(encriptDataWithOutStausByte, frame, secondDataFrame, offsSet ,59);
                            frame = frame + secondDataFrame.length;

                        }
                        else
                        {
                            int remainByte = encriptDataWithOutStausByte.length - frame;
                            secondDataFrame = new byte[remainByte];
                            System.arraycopy(encriptDataWithOutStausByte, frame, secondDataFrame , offsSet, remainByte);

                        }

                        commandToBeSent =  formCommand(tagCommand, secondDataFrame );

                        try {
                            tagResponse = mIsoDep.transceive(commandToBeSent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (tagResponse == null)
                        {
                            Log.e(LOG, "inside writeDataFile().... Tag lost");
                            throw new MifareDesfireException("06", "Tag lost");
                        }

                        status = tagResponse[0] & 0xFF;

                        if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                        {
                            throwException(status,tagResponse,functionName);
                        }

                    }



                    Log.e(LOG, " writeDataFile() data recieved from Tag:" +    mUtils.getHex(tagResponse));
                    // Once the last frame is sent, the card's response is checked by the SAM using
                    // standard truncation. A MAC status other than OK raises an "Integrity error".
                    byte[] statusbyte = mSamMifareDesfire.verifyMac(TruncationType.TRUNCATION_STANDARD, tagResponse);
                    Log.i(LOG, "MAC verification status : "+ mUtils.getHex(statusbyte));
                    checkMacStatus(statusbyte);

                    Log.d(LOG,"Data Written successfully");
                    Log.d(LOG, "writeDataFile() ------>");

                }
                else
                {
                    tagCommand[0] =  (byte)CommandCode.WRITE_DATA_FILE.code;

                    System.arraycopy(encritedData, 0, encriptDataWithOutStausByte, 0, encritedData.length-2);

                    Log.e(LOG, "writeDataFile() APDU Sent to tag .... " + mUtils.getHex(encritedData));

                    // The data is copied in at index 7, after the file number, the 3-byte offset
                    // and the 3-byte length.
                    commandToBeSent =  new byte[WriteoFset.length + 1 +BytetobWritten.length + encriptDataWithOutStausByte.length] ;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = fileID;
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = WriteoFset[FIX_SIZE_COMD_TO_BE_SENT_ZERO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_TWO];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ONE];
                    commandToBeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = BytetobWritten[FIX_SIZE_COMD_TO_BE_SENT_ZERO];

                    System.arraycopy(encriptDataWithOutStausByte, 0, commandToBeSent, 7, encriptDataWithOutStausByte.length);

                    commandToBeSent = formCommand(tagCommand, commandToBeSent);

                    Log.i(LOG, "APDU Sent to writeDataFile().... " + mUtils.getHex(commandToBeSent) );

                    try {
                        tagResponse = mIsoDep.transceive(commandToBeSent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (tagResponse == null)
                    {
                        Log.e(LOG, " writeDataFile().... Tag lost");
                        throw new MifareDesfireException("06", "Tag lost");
                    }

                    int status = tagResponse[0] & 0xFF;

                    if (status !=0x00 && status !=CommandCode.ADDITIONAL_FRAME.code)
                    {
                        Log.d(LOG, " writeDataFile.... an exception has occured");
                        throwException(status,tagResponse,functionName);


                    }
                    else
                    {
                        Log.e(LOG, "writeDataFile() data recieved from Tag:" + mUtils.getHex(tagResponse));
                        byte[]  statusbyte = mSamMifareDesfire.verifyMac(TruncationType.TRUNCATION_STANDARD, tagResponse);
                        Log.i(LOG, "MAC verification status : "+ mUtils.getHex(statusbyte));
                        checkMacStatus(statusbyte);
                        Log.d(LOG,"Data Written successfully");
                    }

                    Log.d(LOG, "writeData() ---->");

                }

            }
        }
    }

    /**
     * Anything other than the two-byte SAM OK status at the end of statusbyte is treated as a MAC
     * failure. That includes null, and any array shorter than 2 bytes.
     */
    private void checkMacStatus(byte[] statusbyte) throws MifareDesfireException
    {
        if (statusbyte == null || statusbyte.length < 2
                || (statusbyte[statusbyte.length - 2] & 0xFF) != ErroCode.OPERATION_OK_BYETE_FROM_SAM.code
                || (statusbyte[statusbyte.length - 1] & 0xFF) != ErroCode.OPERATION_Ok.code)
        {
            Log.e(LOG, functionName + ".... MAC verification failed");
            throw new MifareDesfireException("1E", "Integrity error");
        }
    }

}
