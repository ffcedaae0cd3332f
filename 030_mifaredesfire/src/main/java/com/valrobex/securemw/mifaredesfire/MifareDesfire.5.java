package com.valrobex.securemw.mifaredesfire;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

/**
 * MIFARE DESFire commands: commit, file settings, master key settings and key changes.
 * APDUs are built with the help of the SAM and sent to the tag through IsoDep.
 */
public class MifareDesfire {

    public static String LOG = "MifareDesfire";

    private static int FIX_EXCEPTION_NUM_ONE = 1;

    private static int FIX_EXCEPTION_NUM_THREE = 3;

    private static int FIX_SIZE_COMD_TO_BE_SENT_ONE = 1;

    private static int FIX_SIZE_COMD_TO_BE_SENT_TWO = 2;

    private boolean mAlreadyConnected;

    private IsoDep mIsoDep;

    /**
     * This value is passed to the SAM on every encipherData call; nothing in this class changes it
     * from 0.
     */
    private int auth_type = 0;	

    MifareSam mSamMifareDesfire = new MifareSam();

    MifareDesfireUtil mUtils = new MifareDesfireUtil();	

    /**
     * This field is shared by all commands and is overwritten at the start of each, so it only
     * names the command that ran last and is not safe for concurrent calls.
     */
    private String functionName;

    public enum CryptographyMethodType {
        CRYPTO_DES_2K3DES(0x00),
        CRYPTO_3K3DES(0x40),
        CRYPTO_AES(0x80);

        int code;

        CryptographyMethodType(int scode) {
            code = scode;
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

    public class SamDiverseParams {
        public byte mDiverseMode;
        public byte m2K3DESEncRounds;
        public byte[] mDiverseInput;
    }

    public class SamKey {
        public byte mKeyNum;
        public byte mKeyVer;
    }

    public class MasterKeySettingsType {
        public byte changeKeyAccessRights;
        public boolean configChangeable;
        public boolean freeCreateDelete;
        public boolean freeDirList;
        public boolean masterKeyChangeable;
    }

    public class FileSettings {
        public byte fileType;
        public byte commSettings;
        public FileAccessRights accessRights;
        public FileTypeSpecificSettings typeSpecificSettings;
    }

    /**
     * The status of the response comes from its first byte: zero means success, and any other
     * value is passed to throwException together with the whole response.
     */
    public void commitTransaction() throws MifareDesfireException {
        Log.d(LOG, "commitTransaction() <------");
        functionName = "commitTransaction()";
        // Every command refuses to run before a connection exists, reporting status 3.
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }
        byte[] tagCommand = new byte[]{(byte) CommandCode.COMMIT_TRANSACTION.code};
        byte[] tagResponse = null;
        byte[] commandToBeSent;
        commandToBeSent = formCommand(tagCommand, null);
        try {
            // An IOException is only logged; it leaves tagResponse null, which the check below
            // reports as "Tag lost" (code 06).
            tagResponse = mIsoDep.transceive(commandToBeSent);
            Log.d(LOG,"inside commitTransaction.... ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(tagResponse == null) {
            Log.e(LOG,"inside commitTransaction().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG,"Tag response  "+ mUtils.getHex(tagResponse));
            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            } else {
                Log.d(LOG, "commitTransaction is executed successfully");
                Log.d(LOG, "commitTransaction------>");
            }
        }
    }

    private void changeFileSettings(byte fileID, FileSettings newFileSettings) throws MifareDesfireException {
        Log.d(LOG, "changeFileSettings() <-----");
        functionName = "changeFileSettings()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }

        // File numbers are limited to 0x00..0x1F. Since byte is signed, values from 0x80 upward
        // arrive negative and are rejected by the first test.
        if ((fileID < 0) || (fileID > 0x1F)) {
            Log.e(LOG, "inside changeFileSettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        if (newFileSettings == null) {
            Log.e(LOG, "inside changeFileSettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        byte[] tagCommand = new byte[]{(byte) CommandCode.CHANGE_FILE_SETTINGS.code};

        byte[] data = new byte[3];
        data[0] = newFileSettings.commSettings;
        // accessRights is not null-checked, so a null field throws NullPointerException here.
        data[1] = (byte)((newFileSettings.accessRights.changeAccessRights & 0xF0) | (newFileSettings.accessRights.readWrite & 0x0F));
        data[2] = (byte)((newFileSettings.accessRights.write & 0xF0) | (newFileSettings.accessRights.read & 0x0F));
        byte [] encriptedSettings;
        // The three bytes are comm settings, then the access-rights pairs packed high/low nibble:
        // changeAccessRights keeps its high nibble and readWrite its low one, write keeps its high
        // nibble and read its low one, so each field must already sit in the nibble it is masked
        // to.
        encriptedSettings = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, auth_type);
        if (encriptedSettings == null) {
            Log.e(LOG, "inside changeFileSettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        // One extra byte at the front holds the file number; unlike changeMasterKeySettings, the
        // SAM answer is copied whole, status word included.
        byte [] encriptedData = new byte[encriptedSettings.length + 1];
        // A SAM answer shorter than two bytes makes these indexes negative and throws
        // ArrayIndexOutOfBoundsException.
        byte status_byte1 = encriptedSettings[encriptedSettings.length-2];
        byte status_byte2 = encriptedSettings[encriptedSettings.length-1];
        // the SAM answer ends with status word 90 00 on success
        if(status_byte1 == (byte) 0x90 && status_byte2 == (byte) 0x00 )
        {
            encriptedData[0] = fileID;
            for (int i=0; i< encriptedSettings.length; i++) {
                encriptedData[i+1] = encriptedSettings[i];
            }

            byte[] commandTobesent;
            byte[] tagResponse = null;
            commandTobesent = formCommand(tagCommand, encriptedData);
            Log.d(LOG,"changeFileSettings APDU sent: " + mUtils.getHex(commandTobesent));
            try {
                tagResponse = mIsoDep.transceive(commandTobesent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(tagResponse == null) {
                Log.e(LOG,"inside changeFileSettings().... Tag lost");
                throw new MifareDesfireException("06", "Tag lost");
            } else {
                Log.d(LOG,"Tag response  "+ mUtils.getHex(tagResponse));
                if ((tagResponse[0] & 0xFF) != 0) {
                    throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
                } else {
                    Log.d(LOG, "file settings has changed");
                    Log.d(LOG, "changeFileSettings() ----->");

                }
            }
        }
        else{
            // A SAM status other than 90 00 is reported as status 4 through throwException, with
            // no tag exchange.
            byte[] tagResponse = new byte[1];
            tagResponse[0] = 4;
            int statusByte = MifareDesfireUtil.byteArrayToInt(tagResponse);
            throwException(statusByte, tagResponse, functionName);
        }
    }
    private void changeMasterKeySettings(MasterKeySettingsType newMasterKeySettings) throws MifareDesfireException {
        Log.d(LOG, "changeMasterKeySettings() <------");
        functionName = "changeMasterKeySettings()";
        if (!mAlreadyConnected) {
            throwException(3, new byte[]{3}, functionName);
        }
        if (newMasterKeySettings == null) {
            Log.e(LOG, "inside changeMasterKeySettings().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        // Only the low nibble of changeKeyAccessRights survives the shift and the byte cast; for
        // example 0x1E becomes 0xE0.
        byte accessKey = (byte)(newMasterKeySettings.changeKeyAccessRights << 4);
        byte confchng = 0;
        byte freecreaDel = 0;
        byte freeDirl = 0;
        byte masterKeychg = 0;
        if(newMasterKeySettings.configChangeable)
        {
            confchng = 1;
        }
        else
        {
            confchng = 0;
        }

        if(newMasterKeySettings.freeCreateDelete)
        {
            freecreaDel = 1;
        }
        else
        {
            freecreaDel = 0;
        }

        if(newMasterKeySettings.freeDirList)
        {
            freeDirl = 1;
        }
        else
        {
            freeDirl = 0;
        }

        if(newMasterKeySettings.masterKeyChangeable)
        {
            masterKeychg = 1;
        }
        else
        {
            masterKeychg = 0;
        }
        byte keySettings1 = 0;
        // Bit layout of the settings byte: bit 3 config changeable, bit 2 free create/delete, bit
        // 1 free directory list, bit 0 master key changeable. With all four true and access rights
        // 0x0, the byte is 0x0F.
        byte configBit = (byte)(confchng << 3);
        byte createDeleteBit = (byte)(freecreaDel << 2);
        byte dirListBit = (byte)(freeDirl << 1);
        byte keySet = (byte)(masterKeychg | createDeleteBit | dirListBit | configBit );
        keySettings1 = (byte)(accessKey | keySet );

        byte[] tagCommand = new byte[]{(byte) CommandCode.CHANGE_MASTER_KEY.code};

        byte [] data = new byte[1];
        data[0] = keySettings1;

        byte [] encriptedSettings;
        encriptedSettings = mSamMifareDesfire.encipherData(LastFrameIndicatorType.LFIT_MACED_PLAIN_DATA, data, auth_type);
        if (encriptedSettings == null) {
            Log.e(LOG, "inside changeMasterKeySettings().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        }
        byte status_byte1 = encriptedSettings[encriptedSettings.length-2];
        byte status_byte2 = encriptedSettings[encriptedSettings.length-1];
        byte [] encriptedData;

        byte[] tagResponse = null;
        if(status_byte1 == (byte) 0x90 && status_byte2 == (byte) 0x00 )
        {
            // This buffer is never filled or sent; the command carries the SAM answer without its
            // status word.
            encriptedData = new byte[encriptedSettings.length + 1];
            // drop the trailing status word before sending to the tag
            byte[] encriptedSettingsWithoutStatusbyte = new byte[encriptedSettings.length-2];
            for (int i=0; i< encriptedSettings.length-2; i++) {
                encriptedSettingsWithoutStatusbyte[i] = encriptedSettings[i];
            }

            byte[] commandToBeSent = formCommand(tagCommand, encriptedSettingsWithoutStatusbyte);
            Log.d(LOG, "changeMasterKeySettings() APDU sent" + mUtils.getHex(commandToBeSent));
            try {
                tagResponse = mIsoDep.transceive(commandToBeSent);
            } catch (IOException e) {
                e.printStackTrace();
                throw new MifareDesfireException("06", "Tag lost");
            }

            // If transceive returns null this line throws NullPointerException, because only
            // IOException is mapped to "Tag lost" here.
            Log.d(LOG, "Tag response  "+ mUtils.getHex(tagResponse));

            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            }
            Log.d(LOG, "MasterKeySettings has changed successfully");
            Log.d(LOG, "changeMasterKeySettings() ------>");
        }
        else{
            // A SAM status other than 90 00 is reported as status 5, which tells it apart from the
            // status 4 used by changeFileSettings.
            byte[]  tagesponse = new byte[1];
            tagesponse[0] = 5;
            int statusByte = MifareDesfireUtil.byteArrayToInt(tagesponse);
            throwException(statusByte, tagesponse, functionName);
        }

    }

    /**
     * keyDiverseParams is accepted but not read. The SAM is asked for the cryptogram from the new
     * and old key pair, and the tag gets the key type byte followed by that cryptogram.
     */
    private void changeMasterKey(CryptographyMethodType newKeyType, SamKey oldSamKey, SamKey newSamKey, SamDiverseParams keyDiverseParams) throws MifareDesfireException {
        Log.d(LOG, "changeMasterKey() <------");
        functionName = "changeMasterKey()";
        if (!mAlreadyConnected) {
            byte[] tagRsponse = new byte[FIX_EXCEPTION_NUM_ONE];
            tagRsponse[0] = (byte) FIX_EXCEPTION_NUM_THREE;
            throwException(FIX_EXCEPTION_NUM_THREE, tagRsponse, functionName);
        }

        if (newSamKey == null || newKeyType == null || oldSamKey == null) {
            Log.e(LOG, "inside changeMasterKey().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }

        byte[] tagCommand = new byte[FIX_SIZE_COMD_TO_BE_SENT_ONE];
        byte[] tagResponse = null;

        tagCommand[0] = (byte) CommandCode.CHANGE_MASTERKEY.code;
        // The SAM answer must be at least two bytes long, or the array size below goes negative
        // and throws NegativeArraySizeException.
        byte[] responsefromSam = mSamMifareDesfire.chnageMsterKeySam(newSamKey, oldSamKey);

        // SAM answer without its two status bytes
        byte[] datafromSam = new byte[responsefromSam.length - FIX_SIZE_COMD_TO_BE_SENT_TWO];
        System.arraycopy(responsefromSam, 0, datafromSam, 0, datafromSam.length);
        byte[] data = new byte[datafromSam.length + FIX_SIZE_COMD_TO_BE_SENT_ONE];
        // The first data byte is the key type code (0x00, 0x40 or 0x80). Any type other than
        // 3K3DES or AES is sent as DES/2K3DES.
        if (newKeyType == CryptographyMethodType.CRYPTO_3K3DES) {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_3K3DES.code);
        }
        else if (newKeyType == CryptographyMethodType.CRYPTO_AES) {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_AES.code);
        }
        else {
            data[0] = (byte) (CryptographyMethodType.CRYPTO_DES_2K3DES.code);
        }
        System.arraycopy(datafromSam, 0, data, FIX_SIZE_COMD_TO_BE_SENT_ONE, datafromSam.length);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "changeMasterKey() APDU sent: " + mUtils.getHex(commandToBeSent));
        try {
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ( tagResponse == null ) {
            Log.e(LOG,"changeMasterKey().... Tag lost");
            throw new MifareDesfireException("06", "Tag lost");
        } else {
            Log.d(LOG, "changeMasterKey() Response from Tag: " + mUtils.getHex(tagResponse));
            if ((tagResponse[0] & 0xFF) != 0) {
                throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
            }
            Log.d(LOG, "changeMasterKey has changed successfully");
            Log.d(LOG, "changeMasterKey() ------>");
        }
    }
    /**
     * cardKeyNum and keyDiverseParams are not read; the key number byte sent to the tag is always
     * 0x01.
     */
    private void changeAppKey(byte cardKeyNum, SamKey oldSamKey, SamKey newSamKey, SamDiverseParams keyDiverseParams) throws MifareDesfireException {
        Log.d(LOG, "changeAppKey() <------");
        functionName = "changeAppKey()";
        if (!mAlreadyConnected) {
            throwException((byte) 3, new byte[]{(byte) 3}, functionName);
        }

        if ( oldSamKey == null || newSamKey == null) {
            Log.e(LOG, "inside encipherData().... Invalid input parameter");
            throw new MifareDesfireException("08", "Invalid input parameter");
        }
        byte[] tagCommand = new byte[1];
        tagCommand[0] = (byte) CommandCode.CHANGE_APP_KEY.code;

        // This uses the same SAM call as changeMasterKey, so the cryptogram is built the same way;
        // only the command code and the leading byte differ.
        byte[] responsefromSam = mSamMifareDesfire.chnageMsterKeySam( newSamKey, oldSamKey);

        byte[] datafromSam = new byte[responsefromSam.length-2];
        System.arraycopy(responsefromSam, 0, datafromSam, 0, datafromSam.length);

        byte[] data = new byte[datafromSam.length+1];
        data[0] = (byte)(0x01);
        System.arraycopy(datafromSam, 0, data, 1, datafromSam.length);

        byte[] commandToBeSent = formCommand(tagCommand, data);
        Log.d(LOG, "changeAppKey() APDU sent: " + mUtils.getHex(commandToBeSent));
        byte[] tagResponse;
        try {
            // Any IOException is turned into "Tag lost" (code 06). A null response is not checked
            // and fails at the index below.
            tagResponse = mIsoDep.transceive(commandToBeSent);
        } catch (IOException e) {
            e.printStackTrace();
            throw new MifareDesfireException("06", "Tag lost");
        }
        Log.d(LOG, "Tag response  "+ mUtils.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0) {
            throwException((tagResponse[0] & 0xFF), tagResponse, functionName);
        }
        Log.d(LOG, " Application key  has changed successfully");
        Log.d(LOG, " changeAppKey()------>");
    }
}
