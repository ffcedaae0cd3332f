package com.valrobex.securemw.mifaredesfire;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

public class MifareDesfire {

    public final class BuildConfig {
        /**
         * DEBUG is a compile-time true constant, so the guarded logging in generateMac always
         * runs.
         */
        public static final boolean DEBUG = true;
    }

    public static String LOG = "MifareDesfire";

    /**
     * Constants for command codes
     *
     */
    enum CommandCode {
        GET_APPLICATION_ID(0x6A),
        SELECT_APPLICATION(0x5A),
        FORMAT_CARD(0xFC),
        DELETE_APPLICATION(0xDA),
        CREATE_APPLICAION(0xCA),
        GETCARD_VERSION(0x60),
        ADDITIONAL_FRAME(0xAF),
        GETFREE_MEMORY(0x6E),
        GET_KEY_SETTINGS(0x45),
        GET_CARD_UID(0x51),
        GET_KEY_VERSION(0x64),
        DELETE_FILE(0xDF),
        GET_DFnames(0x6D),
        CHANGE_FILE_SETTINGS(0x5F),
        GET_FILE_SETTINGS(0xF5),
        CREATE_STD_FILE(0xCD),
        CREATE_BACKUP_FILE(0xCB),
        CREATE_VALUE_FILE(0xCC),
        CREATE_LINEAR_RECORD_FILE(0xC1),
        CREATE_CYCLIC_RECORD_FILE(0xC0),
        GET_FILE_ID(0x6F),
        GET_ISO_FILE_ID(0x61),
        ABORT_TRANSACTION(0xA7),
        CLEAR_RECORD(0xEB),
        COMMIT_TRANSACTION(0xC7),
        WRITE_DATA_FILE(0x3D),
        READ_DATA_FILE(0xBD),
        /**
         * CHANGE_APP_KEY and CHANGE_MASTERKEY share code 0xC4, so the code alone cannot tell which
         * constant was used.
         */
        CHANGE_APP_KEY(0xC4),
        CHANGE_MASTERKEY(0xC4),
        CHANGE_MASTER_KEY(0x54),
        GET_VALUE(0x6C),
        CREDIT_VAL(0x0C),
        LIMITED_CREDIT(0x1C),
        DEBIT_VALUE(0xDC),
        READ_RECORD(0xBB),
        SET_CARDcongig(0x5C),
        WRITE_RECORD(0x3B);


        int code;

        CommandCode(int code)
        {
            this.code = code;
        }

    }

    /**
     * Enum for key selection type
     */
    enum KeySelectionType {
        KS_BY_KEY_ENTRY_NUM(0),
        KS_BY_DESFIRE_KEY_NUM(1);

        int code;

        KeySelectionType(int code)
        {
            this.code = code;
        }
    }

    /**
     * Enum for status code of MifareDesfire card
     */
    enum ErroCode {

        DESFIRE_NULL_EXCEPTION(0x04),
        CONDITION_NOT_SETISFIED_FOR_SAM_KEY(0x05),
        CLOSE_FAILED(0x01),
        CONNECT_FAILED(0x02),
        CONNECT_FAILED_WITH_TAG(0x03),
        /**
         * This value is a SAM status byte and lives in the same enum as card status bytes;
         * OPERATION_Ok (0x00) is the card's success value.
         */
        OPERATION_OK_BYETE_FROM_SAM(0x90), //no error

        OPERATION_Ok(0x00),
        NO_CHANGES(0x0C),
        OutOfEEPROMError(0x0E),
        IllegalCommandCode(0x1C),
        IntegrityError(0x1E),
        NoSuchKey(0x40),
        LengthError(0x7E),
        PermissionDenied(0x9D),
        ParameterError(0x9E),
        AplicationNotFound(0xA0),
        ApplicationIntegrityError(0xA1),
        AuthenticationError(0xAE),
        /**
         * AdditionalFrame (0xAF) equals the ADDITIONAL_FRAME command code and LFIT_MORE_DATA,
         * meaning more frames follow in either direction.
         */
        AdditionalFrame(0xAF),
        BoundaryError(0xBE),
        PICCIntegrityError(0xC1),
        CommandAborted(0xCA),
        PICCDisabledError(0xCD),
        CountError(0xCE),
        DuplicateError(0xDE),
        EEPROMError(0xEE),
        FileNotFound(0xF0),
        FileIntegrityError(0xF1);


        int code;

        ErroCode(int code) {
            this.code = code;
        }

    }

    /**
     * Constants for fixed size commands to be sent to SAM
     */
    private static int FIX_SIZE_COMD_TO_BE_SENT_ZERO = 0;
    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;
    private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;
    private static int FIX_SIZE_COMD_TO_BE_SENT_THREE = 3;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FOUR = 4;
    private static int FIX_SIZE_COMD_TO_BE_SENT_FIVE = 5;
    private static int FIX_SIZE_COMD_TO_BE_SENT_SIX = 6;

    /**
     *  Enum for transaction type
     *
     */
    public enum TransactionType {
        TRANSACTION_STANDARD_CMAC(0),
        TRANSACTION_MIFARE_PLUS(1),
        TRANSACTION_INVALID(0xFF);

        int code;

        TransactionType(int code) {
            this.code = code;
        }
    }

    /**
     *  Enum for credit transaction type
     */
    public enum CreditType {
        CREDIT_TYPE_STANDARD(0),
        CREDIT_TYPE_LIMITED(1);

        int code;

        CreditType(int code) {
            this.code = code;
        }
    }


    /**
     *  Enum for authentication type
     */
    public enum AuthenticateType {
        AUTH_NATIVE(0),
        AUTH_ISO(1),
        AUTH_AES(2);

        int code;

        AuthenticateType(int code)
        {
            this.code = code;
        }
    }

    /**
     *  Enum for card config type
     */
    public enum CardConfigType {
        CARD_CONFIG_BYTE(0),
        CARD_CONFIG_DEFAULT_KEY(1),
        CARD_CONFIG_USER_ATS(2);

    int code;

        CardConfigType(int statusValue) {
            this.code = statusValue;
        }
    }

    /**
     *  Enum for FileIDType
     */
    public enum FileIDType {
        FILE_ID_TYPE_NATIVE(0),
        FILE_ID_TYPE_ISO7816(1);

        private int mStatusValue = 0;

        FileIDType(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }

    /**
     *  Enum for cryptography method type
     */
    public enum CryptographyMethodType {
        /**
         * These values sit in the top two bits of a key-settings byte, so they can be combined
         * with a key count in the low bits by OR; AES with 3 keys gives 0x83.
         */
        CRYPTO_DES_2K3DES(0),
        CRYPTO_3K3DES(0x40),
        CRYPTO_AES(0x80);

        int code;

        CryptographyMethodType(int scode) {
            this.code = scode;
        }

    }

    /**
     *  Enum for truncation method type
     */
    public enum TruncationType {
        TRUNCATION_STANDARD(0),
        TRUNCATION_MFP(1);

        int code;

        TruncationType(int code) {
            this.code = code;
        }
    }

    /**
     *  Enum for file communication settings
     */

    public enum FileCommSettingsType {
        COMM_PLAIN(0),
        COMM_MACED(1),
        /**
         * Value 2 is left out; 3 selects enciphered communication.
         */
        COMM_ENCIPHERED(3);

        private int mStatusValue = 0;

        FileCommSettingsType(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }


    /**
     *  Enum for authentication command codes
     */
    enum authCode
    {
        AUTH_NATIVE(0x0A),
        AUTH_ISO(0x1A),
        AUTH_AES(0xAA);

        int code;

        authCode(int code) {
            this.code = code;
        }

    }

    /**
     *  Enum for last frame indicator type
     */
    public enum LastFrameIndicatorType {
        LFIT_MACED_PLAIN_DATA(0),
        LFIT_MORE_DATA(0xAF);

        int code;

        LastFrameIndicatorType(int code)
        {
            this.code = code;
        }
    }

    /**
     * Utilities class for Mifare Desfire.
     *
     */
    MifareDesfireUtil mUtils = new MifareDesfireUtil();

    /**
     * Class for SAM.
     *
     */
    private class MifareSam {

        /**
         * generateMac.
         *
         * @return the byte[]
         * @throws MifareDesfireException if the input is invalid or the SAM
         * reports an error
         */
        public byte[] generateMac(TransactionType transactionStandardCmac, byte[] plainData) throws MifareDesfireException {

            Log.d(LOG, " generateMac() <-----");

            // A null input is rejected before any APDU is built; an empty array passes and sends
            // Lc = 0.
            if (plainData == null) {
                Log.e(LOG, " encipherData().... Invalid input parameter");
                throw new MifareDesfireException("08", "Invalid input parameter");
            }

            // The APDU is 5 header bytes (CLA, INS, P1, P2, Lc), the data, then one trailing Le
            // byte, so its length is 6 plus the data length; for 8 data bytes the array is 14
            // long.
            byte commandTobeSent[] = new byte[FIX_SIZE_COMD_TO_BE_SENT_SIX + plainData.length];
            // Setting bit 0x80 marks the command class; the low bits carry the logical channel, so
            // channel 1 gives a class byte of 0x81.
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ZERO] = (byte) (0x80 | mLogicalChannel);
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_ONE] = 0x7C;
            // P1 comes from LFIT_MACED_PLAIN_DATA (0), which marks this as the last frame of data;
            // LFIT_MORE_DATA (0xAF) would mark more frames to follow.
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_TWO] = (byte) MifareDesfire.LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA.code; // send last
            // data
            // frame
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_THREE] = 0x00;
            // Lc is a single byte, so data longer than 255 bytes wraps here and no longer matches
            // the bytes copied after it.
            commandTobeSent[FIX_SIZE_COMD_TO_BE_SENT_FOUR] = (byte) (plainData.length); // send
            // plain
            // data
            // length
            System.arraycopy(plainData, 0, commandTobeSent, FIX_SIZE_COMD_TO_BE_SENT_FIVE, plainData.length);// send
            // plain
            // data
            // in
            // message

            commandTobeSent[commandTobeSent.length - 1] = 0x00; // expected
            // length
            Log.d(LOG, " generateMac() APDU sent to SAM: " + mUtils.getHex(commandTobeSent));
            byte[] generatedMac;

            // Transmit to SAM
            try {
                generatedMac = mSam.transceive(commandTobeSent, (short) 0x00, false);

            } catch (SmartcardException ex) {
                // The SmartcardException is not kept as a cause, so its detail is lost to the
                // caller.
                throw new MifareDesfireException("07", "Error from SAM");
            }
            // The last two response bytes are the status word; a response shorter than two bytes
            // would throw ArrayIndexOutOfBoundsException here rather than a
            // MifareDesfireException.
            byte sW1 = generatedMac[generatedMac.length - 2];
            byte sW2 = generatedMac[generatedMac.length - 1];
            // Only status 90 00 counts as success; any other status word is reported with the same
            // generic SAM error code as a transport failure.
            if ((sW1 != (byte) 0x90) || (sW2 != 0x00)) {
                if (BuildConfig.DEBUG)
                    Log. d(LOG,"generateMac.... an exception has occured, response From SAM: " + mUtils.getHex(generatedMac));
                throw new MifareDesfireException("07", "Error from SAM");
            }
            Log. d(LOG," generateMac successfully ");
            Log. d(LOG,"Response from SAM =  " + mUtils.getHex(generatedMac));
            Log. d(LOG," generateMac() ----->");

            // The returned array still ends with the two status bytes, so callers must strip them
            // to get the MAC itself.
            return generatedMac;
        }

    }

    /**
     * SAM instance
     */
    private Smartcard mSam;

    /**
     * Logical channel used for SAM commands
     */
    byte mLogicalChannel;

    public class AppSettings {
        public KeySettings keySettings;
    }


    public class MasterKeySettingsType {
        public byte changeKeyAccessRights;
        public boolean configChangeable;
        public boolean freeCreateDelete;
        public boolean freeDirList;
        public boolean masterKeyChangeable;
    }

    public class KeySettings {
        public AppKeySettings appkeySettings;
        public MasterKeySettingsType masterkeySettings;
    }

    public class AppKeySettings {
        public byte cryptoMethod;
        public boolean isoCompliantFileIDs;
        public byte numOfKey;
        public byte reserved;
    }

    public class FileIDs {
        public FileIDType fileIDType;
        public byte[] fileIDs;
    }

    public class MacSettings {
        public LastFrameIndicatorType lastFrameIndicator;
        public byte numOfCmacBytes;
        public TransactionType transactionType;
        public TruncationType truncationType;
    }

    public class SamKey {
        public byte mKeyNum;
        public byte mKeyVer;

    }

    public class CardConfigByte {
        public boolean formatCard;
        public boolean randomID;
    }


    public class CardConfigSettings {
        public CardConfigType ConfigType;
        public CardConfigByte cardconfigByte;
        public byte[] defaultKey;

        public byte[] userATS;

    }

}
