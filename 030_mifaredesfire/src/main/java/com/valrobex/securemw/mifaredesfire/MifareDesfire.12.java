package com.valrobex.securemw.mifaredesfire;

import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

public class MifareDesfire {
    public static String LOG = "MifareDesfire";

    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    /**
     * The codes are sent as P1 of the encipher command, so each one has to fit in a byte once
     * cast.
     */
    public enum LastFrameIndicatorType {
        LFIT_MACED_PLAIN_DATA(0), /*!< Data is MACed, but not encrypted */
        LFIT_MORE_DATA(175);
        int code;

        private LastFrameIndicatorType(int c) {
            code = c;
        }
    }
    public enum TruncationType {
        TRUNCATION_STANDARD(0),
        TRUNCATION_MFP(1);
        int code;

        private TruncationType(int c) {
            code = c;
        }
    }
    public class SamKey {
        public byte mKeyNum; /*!< Key number */
        public byte mKeyVer; /*!< Key version */
    }

    /**
     * These constants are used both as array indices and as fixed lengths. Changing one value
     * moves every field built from it.
     */
    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
    private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
    private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SEVEN = 7;
    private static int FIX_SIZE_COMD_TO_BE_SENT_EIGHT = 8;
    private static int FIX_SIZE_COMD_TO_BE_SENT_NINE = 9;
    private static int FIX_SIZE_COMD_TO_BE_SENT_TEN = 10;

    private  class MifareSam {

        private byte[] chnageMsterKeySam(SamKey newsamkey, SamKey oldsamkey) throws MifareDesfireException {
            Log.d(LOG, "chnageMsterKeySam() <-----");
            functionName = "chnageMsterKeySam()";

            // Ten bytes: a 5-byte header, Lc of 4, four key bytes (old number and version, then
            // new number and version), and a trailing Le of 0x00.
            byte[] commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_TEN];
            // The class byte is the logical channel number ORed with 0x80. Every command built in
            // this class starts this way, so mLogicalChannel must be set before any call.
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0xC4;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x01;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x10;
            // The length constant doubles as Lc here, and it must match the four key bytes that
            // follow.
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) FIX_SIZE_COMD_TO_BE_SENT_FOUR;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = oldsamkey.mKeyNum;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SIX] = oldsamkey.mKeyVer;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = newsamkey.mKeyNum;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_EIGHT] = newsamkey.mKeyVer;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_NINE] = (byte) 0x00;

            Log.d(LOG, "chnageMsterKeySam(): APDU sent to SAM : " + mUtils.getHex(commandTobeSentToSam));

            byte responseFromSam[] = null;
            try{
                responseFromSam = mSam.transceive(commandTobeSentToSam, (short) 0, false);
            }catch (SmartcardException e){
                throw new MifareDesfireException("07", "Error from SAM");
            }

            // The last two response bytes are read as the status word, so the response must be at
            // least two bytes long or this throws an index error.
            byte sW1 = (byte) responseFromSam[responseFromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
            byte sW2 = (byte) responseFromSam[responseFromSam.length - FIX_SIZE_COMD_TO_BE_SENT_ONE];

            // status word 90 00 means success
            if (sW1 != (byte) 0x90 || sW2 != (byte) 0x00) {
                Log.d(LOG, "changeMasterkeySam().... an exception has occured, response From SAM: " + mUtils.getHex(responseFromSam));
                throw new MifareDesfireException("07", "Error from SAM");
            }

            Log.d(LOG, "chnageMsterKeySam() Response from SAM : =  " + mUtils.getHex(responseFromSam));
            return responseFromSam;
        }

        private byte[] verifyMac(TruncationType truncationStandard, byte[] macedData) throws MifareDesfireException {

            Log.d(LOG, "verifyMac() <-----");
            functionName = "verifyMac()";

            byte[] commandTobeSentToSam = null;
            byte[] macWithPlainData = new byte[macedData.length];

            // The header is followed by the data and no Le byte, so the array is exactly 5 plus
            // the data length. Lc is a single byte, so data longer than 255 bytes would not have
            // its length encoded correctly.
            commandTobeSentToSam = new byte[FIX_SIZE_COMD_TO_BE_SENT_FIVE + macedData.length];
            commandTobeSentToSam[0] = (byte) (mLogicalChannel | (byte) 0x80);
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x5C;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
            commandTobeSentToSam[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) macedData.length;
            System.arraycopy(macedData, 0, commandTobeSentToSam, FIX_SIZE_COMD_TO_BE_SENT_FIVE, macedData.length);

            Log.d(LOG, "verifyMac() APDU sent: " + mUtils.getHex(commandTobeSentToSam));

            byte[] verifyingMacData = null;
            try{
                verifyingMacData = mSam.transceive(commandTobeSentToSam, (short) 0, false);
            }catch (SmartcardException e){
                throw new MifareDesfireException("07", "Error from SAM");
            }

            // This check assumes at least two response bytes, like the one in chnageMsterKeySam.
            byte sW1 = (byte) verifyingMacData[verifyingMacData.length - 2];
            byte sW2 = (byte) verifyingMacData[verifyingMacData.length - 1];

            if (sW1 != (byte) 0x90 || sW2 != (byte) 0x00) {
                Log.d(LOG, " verifyMac().... an exception has occured, response From SAM: " + mUtils.getHex(verifyingMacData));
                throw new MifareDesfireException("07", "Error from SAM");
            }

            Log.d(LOG, "data verified successfully ");
            Log.d(LOG, "Response from SAM: =  " + mUtils.getHex(verifyingMacData));

            Log.d(LOG, "verifyMac() ----->");
            return verifyingMacData;
        }

        /**
         * The auth_type parameter hides the field of the same name. Only the value passed in picks
         * the branch here, while decipherData reads the field.
         */
        private byte[] encipherData(LastFrameIndicatorType lastFrameIndicator, byte[] plainData, int auth_type) throws MifareDesfireException {
            Log.d(LOG, "encipherData() <-----");

            if (lastFrameIndicator == null || plainData == null) {
                Log.e(LOG, "encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }
            byte encriptedData[] = null;
            if(auth_type == 0 )
            {
                // The layout is a 5-byte header, the plain data, and a closing Le of 0x00. For 16
                // bytes of data that is a 22-byte command with Lc 0x10.
                byte[] commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0xED;
                // P1 carries the frame indicator code, cast to a byte. LFIT_MORE_DATA's 175
                // becomes 0xAF.
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) lastFrameIndicator.code;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) plainData.length;
                System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);
                commandTobeSent[commandTobeSent.length - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;

                Log.d(LOG, "encipherData() C-APDU Sent to SAM: " + mUtils.getHex(commandTobeSent));

                try{
                    encriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    Log.d(LOG, " encipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
            }
            else
            {
                byte[] commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0xED;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) lastFrameIndicator.code;
                // In this branch P2 depends on the credit field, which is 0x02 when credit is 1
                // and 0x08 otherwise.
                if(credit == 1)
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x02;
                else
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x08;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) plainData.length;
                System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);
                commandTobeSent[commandTobeSent.length - FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0x00;

                Log.d(LOG, "encipherData() APDU sent: " + mUtils.getHex(commandTobeSent));
                try{
                    encriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    Log.d(LOG, "encipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
            }
            Log.d(LOG, "encipherData() encriptedData: " + mUtils.getHex(encriptedData));

            Log.d(LOG, "encipherData() ------>");
            return encriptedData;
        }

        /**
         * The branch is chosen by the auth_type field, not by a parameter. numberOfbytes changes
         * the layout in both branches.
         */
        private byte[] decipherData(LastFrameIndicatorType lastFrameIndicator, byte[] encipheredData, int numberOfbytes) throws MifareDesfireException {
            Log.d(LOG, " decipherData() <-----");

            if (lastFrameIndicator == null || encipheredData == null) {
                Log.e(LOG, " encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }
            byte decriptedData[] = null;
            // No status word is checked in this branch. Only a null response raises an error, so
            // the caller receives whatever the SAM returned.
            if(auth_type == 0 )
            {
                byte[] commandTobeSent = null;

                // A positive numberOfbytes adds three length bytes after the header, so the
                // command grows from 6 to 9 bytes plus the data.
                if (numberOfbytes > 0)
                    commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_NINE + encipheredData.length];
                else
                    commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + encipheredData.length];

                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0xDD;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;

                if (numberOfbytes > 0) {
                    // Lc covers the three length bytes plus the enciphered data. For 16 bytes of
                    // data and numberOfbytes 24, Lc is 19 and the array holds 25 bytes.
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (FIX_SIZE_COMD_TO_BE_SENT_THREE + encipheredData.length);
                    byte[] lengthArray = mUtils.intIntoByteArray(numberOfbytes, 3);
                    // The three length bytes are written in the reverse of the order
                    // intIntoByteArray returns them.
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = lengthArray[2];
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = lengthArray[1];
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = lengthArray[0];
                    System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, encipheredData.length);
                } else {
                    commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) encipheredData.length;
                    System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, encipheredData.length);
                }
                // The last byte is Le 0x00 whichever layout was built above.
                commandTobeSent[commandTobeSent.length - 1] = (byte) 0x00;

                Log.d(LOG, " decipherData() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
                try{
                    decriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                if (decriptedData == null) {
                    Log.d(LOG, "decipherData.... an exception has occured");
                    throw new MifareDesfireException("07", "Error from SAM");
                }
                Log.d(LOG, "Response from SAM =  " + mUtils.getHex(decriptedData));

                Log.d(LOG, " decipherData() ----->");
            }
            else {
                byte[] commandTobeSent = null;

                // This branch always reserves ten bytes plus the data, whatever numberOfbytes is.
                commandTobeSent = new byte[FIX_SIZE_COMD_TO_BE_SENT_TEN + encipheredData.length];

                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (mLogicalChannel | (byte) 0x80);
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = (byte) 0xDD;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = (byte) 0x00;

                // Lc is 3 plus the data length, which counts the numberOfbytes byte and the two
                // zero bytes after it.
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (FIX_SIZE_COMD_TO_BE_SENT_THREE + encipheredData.length);
                // Only the low byte of numberOfbytes is sent, so values above 255 wrap around.
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FIVE] = (byte) numberOfbytes;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SIX] = (byte) 0x00;
                commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_SEVEN] = (byte) 0x00;
                // The data starts at offset 8, right after the three length bytes.
                System.arraycopy(encipheredData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_EIGHT, encipheredData.length);

                commandTobeSent[commandTobeSent.length - 1] = (byte) 0x00;


                Log.d(LOG, " decipherData() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
                try{
                    decriptedData = mSam.transceive(commandTobeSent, (short) 0, false);
                }catch (SmartcardException e){
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                if (decriptedData == null) {
                    Log.d(LOG, " decipherData.... an exception has occured, response From SAM: ");
                    throw new MifareDesfireException("07", "Error from SAM");
                }

                // Unlike the other branch, this one rejects any status word other than 90 00.
                byte sW1 = (byte) decriptedData[decriptedData.length - 2];
                byte sW2 = (byte) decriptedData[decriptedData.length - 1];

                if (sW1 != (byte) 0x90 || sW2 != (byte) 0x00) {
                    Log.d(LOG, "decipherData.... an exception has occured, response From SAM: " + mUtils.getHex(decriptedData));
                    throw new MifareDesfireException("07", "Error from SAM");
                }


                Log.d(LOG, "data Deciphered successfully ");
                Log.d(LOG, "Response from SAM =  " + mUtils.getHex(decriptedData));

                Log.d(LOG, " decipherData() ----->");
            }

            return decriptedData;
        }

    }

    private Smartcard mSam;

    private String functionName;
    /**
     * The value 0 selects the first branch in decipherData. Any other value selects the second.
     */
    private int auth_type = 0;
    /**
     * This flag is read only when encipherData builds P2 in its non-zero auth_type branch.
     */
    private int credit = 0;
    byte mLogicalChannel;
}
