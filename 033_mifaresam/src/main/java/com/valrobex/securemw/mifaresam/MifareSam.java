/*
 * Drives a card through the Smartcard stack API: connect opens a T=1 link, selects a logical
 * channel and reads the version, whose last data byte sends later calls down the AV1 or the AV2
 * path. Each command is built by formCommand and sent through transceive, and its two trailing
 * status bytes land in the shared mSw1 and mSw2 fields. Both host authentication methods decode
 * the key entry into mKeySettings and then verify rotated random numbers; the AV2 one first swaps
 * truncated CMACs and derives an AES session key. State lives in instance fields, so calls run as
 * connect, authentication, close.
 */
package com.valrobex.securemw.mifaresam;

import android.content.Context;
import android.util.Log;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance holds one card connection; connect, getVersion, getKeyEntry and both authentication
 * flows read and overwrite the same member fields, so a second call started while another is
 * running on the same instance would overwrite the first one's values.
 */
public class MifareSam {

    /* Class constants Start */
    private static String moduleName                                = "MifareSam";
    /* Class constants End */

    /* Version information Start */
    public static final byte LIBRARY_VERSION_MAJOR_NUM              = 2;
    /**
     * Concatenated after the letter M by getLibraryVersion, so major 2, minor 0 and patch 7 give
     * the string M207.
     */
    public static final byte LIBRARY_VERSION_MINOR_NUM              = 0;
    public static final byte LIBRARY_VERSION_PATCH_NUM              = 7;
    /* Version information End */

    /* Class member variables Start */
    Context mAppContext;
    /**
     * Created in connect and set back to null by close and abortConnect; every command goes
     * through its transceive, so it is only usable between a successful connect and close.
     */
    private Smartcard mSam;
    /**
     * Starts as SAM_MODE_INVALID and is set only at the end of a successful connect, from the
     * version response; the authentication methods, the length check in getKeyEntry,
     * extractKeySettings and getErrorMessage all branch on it.
     */
    private ModeType mSamMode = ModeType.SAM_MODE_INVALID;
    /**
     * Channel number 0 to 3, ORed into the low bits of every command's class byte, so channel 2
     * gives class byte 0x82. connect stores it before calling getVersion, which already needs it;
     * close and a rejected channel set it to 0xFF.
     */
    private short mLogicalChannelNum;
    /**
     * Unsigned status bytes of the most recent response, written by extractResponseStatusWords and
     * read straight afterwards. Some failure branches overwrite them with 0xFF before throwing, so
     * after an exception they may not hold what the card sent.
     */
    private short mSw1;
    private short mSw2;
    /**
     * Private copy of the caller's host key, taken once the key entry checks pass; cleared by
     * close.
     */
    byte[] mAuthKey;
    /**
     * Length in bytes of RndA and RndB for the current key type: 8 for 2KTDES, 16 for 3KTDES and
     * both AES types. Both authentication flows set it before the part methods that depend on it,
     * because those methods check response lengths against it.
     */
    private byte mRandomNumLength;
    /**
     * Cipher block length used as IV length, 8 for the DES types and 16 for AES; the keep-IV
     * copies in the AV1 flow take this many bytes from the end of a ciphertext.
     */
    private byte mInitVectorLength;
    /**
     * True only between a successful T=1 connect and the end of connect; it lets getVersion pass
     * its guard while mSamConnected is still false.
     */
    private boolean mSamConnectInProgress;
    /* Class member variables End */

    /* Class objects Start */
    KeyEntrySettings mKeySettings;
    /**
     * Decoded extended settings byte of the last AV2 key entry; av2AuthenticateHost allocates a
     * new object before extractKeyExtendedSettings fills it.
     */
    KeyEntryExtendedSettings mKeyExtendedSettings;
    /**
     * CMAC engine built fresh for each AV2 authentication; one init serves both MAC computations
     * because the cipher restarts from the same IV on each doFinal.
     */
    private Cmac mMac;
    /* Class objects End */

    private byte[] mRandomNumA;
    /**
     * Buffers of the last authentication run: RndB as decrypted from the card, RndB rotated left,
     * the encrypted forms sent and received, and RndA' as decrypted and then rotated back for
     * comparison with mRandomNumA.
     */
    private byte[] mRandomNumB;
    private byte[] mRandomNumBDash;
    private byte[] mEncryptedRandomNumB;
    private byte[] mEncryptedRandomNumABDash;
    private byte[] mEncryptedRandomNumADash;
    private byte[] mReceivedRandomNumADash;
    private byte[] mReceivedRandomNumA;
    /**
     * IV for every encrypt, decrypt and CMAC call. Each authentication flow allocates it
     * zero-filled at the block length; in the AV1 flow with keep IV set it is overwritten with the
     * last ciphertext block after each step. Cmac.init reads it, so it has to exist before
     * mMac.init.
     */
    private byte[] mInitVector;

    /**
     * Set only when connect has run to the end; close throws while it is false, and every command
     * method except getVersion requires it.
     */
    private boolean mSamConnected = false;

    /* AV2 CRYPTO related local variables BEGIN */
    /* AV2 AUTHHENDICATE HOST related local variables BEGIN */
    private byte [] mHostAuthSessionKey = null;
    /**
     * 12-byte random numbers of the AV2 flow: mRandomNum1 is generated on the host and mRandomNum2
     * comes from the card in part 1; both feed the MAC inputs and the session vectors.
     */
    private byte [] mRandomNum1 = null;
    private byte [] mRandomNum2 = null;
    private byte [] mMacInput1 = null;
    private byte [] mMacInput2 = null;
    private byte [] mGeneratedMac2 = null;
    private byte [] mGeneratedMac1 = null;
    private byte [] mGenratedMac2Truncated = null;
    private byte [] mGenratedMac1Truncated = null;
    private byte [] mReceivedTruncatedMac = null;
    /**
     * Part 2 response of the AV2 flow: an 8-byte truncated MAC followed by mRandomNumLength bytes
     * of encrypted RndB.
     */
    private byte [] mMacSam1EncSam1 = null;
    /**
     * Host mode byte sent as the third data byte of AV2 part 1 and placed after Rnd2 in the first
     * MAC input; 0 for plain mode, 0xFF after close.
     */
    private byte mHostMode;
    /**
     * The MAC inputs are 12 random bytes, 1 host mode byte and 3 zero bytes, 16 in all, exactly
     * one AES block, so Cmac.doFinal never pads them.
     */
    private static byte AV2_HOST_MODE_SIZE                           = 1;
    private static byte AV2_ZERO_PAD_SIZE                            = 3;
    private static byte AV2_RANDOM_NUM_LENGTH                        = 12;
    /**
     * The 16-byte CMAC is cut to 8 bytes by truncateMac keeping every second byte; part 2 sends
     * and receives MACs of this length.
     */
    private static byte AV2_TRUNCATED_MAC_LENGTH                     = 8;
    /**
     * Written into the last byte of each 16-byte session vector before it is encrypted into
     * session key material.
     */
    private static short AV2_HOST_AUTH_ENCR_SV1_AES128               = 0x0091;
    private static short AV2_HOST_AUTH_ENCR_SV1A_AES192              = 0x0093;
    private static short AV2_HOST_AUTH_ENCR_SV1B_AES192              = 0x0094;
    /* AV2 AUTHHENDICATE HOST related local variables END */
    /* AV2 CRYPTO related local variables END */

    private static final byte SIZE_OF_BYTE                                             = 1;
    /**
     * BIT_n holds the mask 1 << n, not a position: BIT_3 is 8 and BIT_15 is 0x8000. isDataBitSet
     * instead takes a one-based position, so passing BIT_3 to it tests bit 7.
     */
    private static final byte BIT_0                                                    = (byte)1;
    private static final byte BIT_1                                                    = (byte)2;
    private static final byte BIT_2                                                    = (byte)4;
    private static final byte BIT_3                                                    = (byte)8;
    private static final byte BIT_4                                                    = (byte)16;
    private static final byte BIT_5                                                    = (byte)32;
    private static final byte BIT_6                                                    = (byte)64;
    /**
     * From bit 7 up the masks no longer fit a positive byte, so they are declared short, and
     * BIT_15 is an int because 0x8000 exceeds the short range.
     */
    private static final short BIT_7                                                   = (short)0x0080;
    private static final short BIT_8                                                   = (short)0x0100;
    private static final short BIT_9                                                   = (short)0x0200;
    private static final short BIT_10                                                  = (short)0x0400;
    private static final short BIT_11                                                  = (short)0x0800;
    private static final short BIT_12                                                  = (short)0x1000;
    private static final short BIT_13                                                  = (short)0x2000;
    private static final short BIT_14                                                  = (short)0x4000;
    private static final int BIT_15                                                    = 0x8000;
    /**
     * Each response ends in two status bytes; the response data is everything before them.
     */
    private static final byte STATUS_WORD_LENGTH                                       = 2;
    /**
     * Field widths inside the get-version response; together with the seven hardware and seven
     * software bytes they put the production bytes and the mode byte at fixed offsets.
     */
    private static final byte UID_LENGTH                                               = 7;
    private static final byte BATCH_NUM_LENGTH                                         = 5;
    /**
     * Key numbers are signed bytes, so any value from 0x80 up is negative and fails the 0 to 127
     * check; key versions run 0 to 255 and so travel as short.
     */
    private static final byte KEY_NUM_MIN                                              = 0;
    private static final byte KEY_NUM_MAX                                              = 127;
    private static final byte KEY_VER_MIN                                              = 0;
    private static final short KEY_VER_MAX                                             = 0xFF;
    /**
     * Key number 0 is exempt from the host-key class check in av2AuthenticateHost.
     */
    private static final byte MASTER_KEY_NUM                                           = 0;
    /**
     * Block lengths fix both the IV length and the CMAC block size; 2KTDES and 3KTDES both use the
     * 8-byte DES block.
     */
    private static final int BLOCK_LENGTH_AES                                          = 16;
    private static final byte BLOCK_LENGTH_DES                                         = 8;
    /**
     * Host key lengths accepted by isValidKeyLength; KEY_LENGTH_MAX, the largest of them, is the
     * first size bound both public authentication methods apply.
     */
    private static final byte KEY_LENGTH_2KTDES                                        = 16;
    private static final byte KEY_LENGTH_3KTDES                                        = 24;
    private static final byte KEY_LENGTH_AES128                                        = 16;
    private static final byte KEY_LENGTH_AES192                                        = 24;
    private static final byte KEY_LENGTH_MAX                                           = KEY_LENGTH_3KTDES;
    /**
     * One DES block of random data for 2KTDES but two DES blocks for 3KTDES, so 3KTDES and both
     * AES types all exchange 16-byte random numbers.
     */
    private static final byte RAND_NUM_LENGTH_2KTDES                                   = BLOCK_LENGTH_DES;
    private static final byte RAND_NUM_LENGTH_3KTDES                                   = (BLOCK_LENGTH_DES + BLOCK_LENGTH_DES);
    private static final byte RAND_NUM_LENGTH_AES                                      = BLOCK_LENGTH_AES;
    /**
     * Class byte of every command; the logical channel number is ORed into its low bits.
     */
    private static final short SAM_CMD_CLASS_BYTE                                      = 0x80;
    /**
     * Direction codes for cyclicRotateBytes; any other value makes it throw.
     */
    private static final byte CYCLIC_ROTATE_LEFT                                       = 0x0;
    private static final byte CYCLIC_ROTATE_RIGHT                                      = 0x1;
    /**
     * Mode codes matched against the data byte at offset 30 of the get-version response.
     */
    private static final short MODE_AV1                                                = 0x00A1;
    private static final short MODE_AV2                                                = 0x00A2;
    /**
     * Key entry data lengths, status word excluded, that getKeyEntry accepts in AV1 mode; the two
     * variants differ by one byte.
     */
    private static final byte KEY_ENTRY_LENGTH_WITHOUT_VC                              = 11;
    private static final byte KEY_ENTRY_LENGTH_WITH_VC                                 = 12;

    /* Instruction code Start */
    private static final byte INS_GET_VERSION                                          = 0x60;
    private static final byte INS_GET_KEY_ENTRY                                        = 0x64;
    private static final short INS_AUTHENTICATE_HOST                                   = (short)0x00A4;
    /* Instruction code End */

    /* Key Type Start: AV1 constants also part of AV2 with same values */
    private static final byte KEY_TYPE_2KTDES_DESFIRE4                                 = 0x00; /* AV1 constants also part of AV2 with same values */
    private static final byte KEY_TYPE_2KTDES_ISO_CRC16_MAC4                           = 0x01; /* AV1 constants also part of AV2 with same values */
    private static final byte KEY_TYPE_MIFARE                                          = 0x02; /* AV1 constants also part of AV2 with same values */
    private static final byte KEY_TYPE_3KTDES_ISO                                      = 0x03; /* AV1 constants also part of AV2 with same values */
    private static final byte KEY_TYPE_AES128                                          = 0x04;
    private static final byte KEY_TYPE_AES192                                          = 0x05;
    private static final byte KEY_TYPE_2KTDES_ISO_CRC32_MAC8                           = 0x06; /* AV1 constants also part of AV2 with same values */
    /* Key Type end */

    /* Key class Start */
    private static final byte KEY_CLASS_HOST_KEY                                       = 0x00;
    private static final byte KEY_CLASS_PICC_KEY                                       = 0x01;
    private static final byte KEY_CLASS_OFFLINE_CHANGE_KEY                             = 0x02;
    private static final byte KEY_CLASS_OFFLINE_CRYPTO_KEY                             = 0x04;
    /* Key class End */

    /* Key entry settings masks Start */
    private static final byte KEY_ENTRY_SETTINGS_MASK_ALLOW_DUMP_SESSION_KEY           = BIT_0;
    private static final byte KEY_ENTRY_SETTINGS_MASK_ALLOW_CRYPTO_WITH_SECRET_KEY     = BIT_1;
    private static final byte KEY_ENTRY_SETTINGS_MASK_KEEP_IV                          = BIT_2;
    private static final byte KEY_ENTRY_SETTINGS_MASK_AUTH_KEY_TYPE                    = (BIT_5 | BIT_4 | BIT_3);
    private static final int KEY_ENTRY_SETTINGS_MASK_GENERATE_MAC                      = BIT_15;
    private static final short KEY_ENTRY_SETTINGS_MASK_VERIFY_MAC                      = BIT_14;
    private static final short KEY_ENTRY_SETTINGS_MASK_DISABLE_ENCRYPTION              = BIT_13;
    private static final short KEY_ENTRY_SETTINGS_MASK_DISABLE_DECRYPTION              = BIT_12;
    private static final short KEY_ENTRY_SETTINGS_MASK_DISABLE_SAM_CHANGE_KEY_PICC     = BIT_11;
    private static final short KEY_ENTRY_SETTINGS_MASK_DISABLE_KEY                     = BIT_9;
    private static final short AV1_KEY_ENTRY_SETTINGS_MASK_ENABLE_HOST_AUTH_AFTER_RESET= BIT_10;
    private static final short AV1_KEY_ENTRY_SET_HIGHER_CMD_SECURITY_LEVEL_MASK        = BIT_8;
    /**
     * Masks over the AV2 extended settings byte, which is the last byte of an AV2 key entry.
     */
    private static final byte KEY_ENTRY_EXTENDED_SETTINGS_MASK_KEY_CLASS               = (BIT_2 | BIT_1 | BIT_0);
    private static final byte KEY_ENTRY_EXTENDED_SETTINGS_ALLOW_DUMP_SECRET_KEY        = BIT_3;
    private static final byte KEY_ENTRY_EXTENDED_SETTINGS_RESTRICT_DIVERSIFIED_USE_ONLY= BIT_4;
    /* Key entry settings masks End */

    /* AV2 key entry settings masks Start */
    /* Other key entry settings details same as AV1 */
    private static final short AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_AUTHENTICATE_HOST_CMD   = BIT_8;
    private static final short AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_LOCK_UNLOCK_CMD         = BIT_10;
    /* AV2 key entry settings masks End */

    private static final byte AV2_KEY_ENTRY_LENGTH_WITHOUT_VC                          = 12;
    private static final byte AV2_KEY_ENTRY_LENGTH_WITH_VC                             = 13;

    /**
     * Decoded form of a key entry's settings word, filled only by extractKeySettings; both callers
     * create a new object each run, so the fields that belong to the other mode stay false.
     */
    public class KeyEntrySettings {
        /* AV1 key settings details Start */
        boolean dumpSessionKeyAllowed;
        boolean cryptoWithSecretKeyAllowed;
        boolean keepIv;
        byte keyType;
        // For AV1
        boolean av1HostAuthenticationAfterResetEnabled;
        boolean av1HigherCmdSecurityLevel;
        // For AV2
        boolean av2UsageForLockUnlockCmdAllowed;
        boolean av2UsageForAuthenticateHostCmdAllowed;
        /* AV1 key settings details End */

        /* Common to AV1 and AV2 Start */
        boolean keyDisabled;
        boolean piccChangeKeyDisabled;
        boolean decryptionDisabled;
        boolean encryptionDisabled;
        boolean verifyMacDisabled;
        boolean generateMacDisabled;
        /* Common to AV1 and AV2 End */
    }

    // For AV2
    public class KeyEntryExtendedSettings {
        /**
         * keyClass holds the low three bits of the extended settings byte; the two booleans hold
         * bits 3 and 4.
         */
        byte keyClass;
        boolean dumpSecretKeyAllowed;
        boolean useDiversification;
    }

    /* Function to calculate CMAC */
    public class Cmac {
        /**
         * Inner rather than static class because init reads the outer mInitVector and uses the
         * outer key-type helpers. The Rb constants are XORed into the last byte of a doubled
         * subkey when its top bit overflows; the short value 135 narrows to byte 0x87 in the
         * compound XOR.
         */
        private static final short RB_FOR_AES_BLOCK_LENGTH = 135; /* 87 (0x87) */
        private static final byte RB_FOR_DES_BLOCK_LENGTH  = 27;  /* 1B (0x1B) */
        /**
         * Set up once by init; Cipher.doFinal returns the cipher to its freshly initialised state,
         * so each later doFinal on this instance starts again from the same IV.
         */
        Cipher mCipher = null;
        SecretKey mSecretKey = null;
        String mTransformation;
        String mAlgorithm;
        IvParameterSpec mIvParameter;
        /**
         * 8 or 16, from the key type; it sets the subkey length, the padding target and how many
         * final input bytes are mixed with a subkey.
         */
        private byte mBlockLength;
        /**
         * K1 and K2: K1 is L doubled and K2 is K1 doubled, where L is the encryption of one zero
         * block.
         */
        private byte[] mSubkey1;
        private byte[] mSubkey2;
        /**
         * Number of leading cipher output bytes returned as the MAC; it must not exceed the cipher
         * output length. The AV2 flow passes 16, the whole block.
         */
        private byte mExpectedMacLength;

        /**
         * Doubles the block as one big-endian number: each byte moves left one bit and takes the
         * top bit of the next byte as its new low bit, and if the top bit of the first byte fell
         * off, Rb for the block size is XORed into the last byte. With first bytes 0x81 0x80, byte
         * 0 becomes 0x03 and Rb is applied.
         */
        private byte[] deriveSubkey(byte[] key) {
            Log.d(moduleName, "Cmac: deriveSubkey() --->");
            byte[] subKey = new byte[key.length];

            for (int i = 0; i < key.length; i++) {
                subKey[i] = (byte) (key[i] << 1);

                // isDataBitSet with BIT_3, whose value is 8, tests bit 7 of the next byte, the bit
                // that carries across the byte boundary; the last byte has no next byte and gets
                // no carry.
                if ((i + 1 < key.length) && isDataBitSet((int) key[i + 1], BIT_3)) {
                    subKey[i] |= BIT_0;
                }
            }

            // The carry out of the whole block is the top bit of the input's first byte, so the
            // input array is tested here, not the shifted result.
            if(isDataBitSet((int) key[0], BIT_3)) {
                if (BLOCK_LENGTH_DES == mBlockLength) {
                    subKey[subKey.length-1] ^= RB_FOR_DES_BLOCK_LENGTH;
                }
                else {
                    subKey[subKey.length-1] ^= RB_FOR_AES_BLOCK_LENGTH;
                }
            }

            Log.d(moduleName, "Cmac: deriveSubkey() <---");
            return subKey;
        }

        /**
         * Must run before doFinal. Checks the key, picks a CBC no-padding transformation for the
         * key type, keys the cipher with the outer mInitVector as IV, then derives both subkeys.
         * Key checks throw 0xFF 0xFE for a bad type or 0xFF 0xF7 for a bad length, and JCA
         * failures become 0xFF 0xFF.
         */
        public void init(byte[] key, byte keyType, byte expectedMacLength) throws MifareSamException {
            Log.d(moduleName, "Cmac: init() --->");

            // Rejects KEY_TYPE_MIFARE and unknown codes before the length check, so
            // isValidKeyLength only sees types it can size.
            if (!isValidAuthKeyType(keyType)) {
                Log.e(moduleName, "Cmac.init(): Invalid key type");
                throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid key type");
            }

            if (!isValidKeyLength(keyType, key)) {
                Log.e(moduleName, "Cmac.init(): Invalid key length");
                throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key length");
            }

            // 16 for both AES types and 8 for every DES type, whatever the key length; a 24-byte
            // AES key still works on 16-byte blocks.
            this.mBlockLength = getBlockLength(keyType);

            switch (keyType)
            {
                case KEY_TYPE_2KTDES_DESFIRE4:
                case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
                case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
                case KEY_TYPE_3KTDES_ISO:
                {
                    mTransformation = "DESede/CBC/NoPadding";
                    mAlgorithm = "DESede";
                    break;
                }

                case KEY_TYPE_AES128:
                case KEY_TYPE_AES192:
                {
                    mTransformation = "AES/CBC/NoPadding";
                    mAlgorithm = "AES";
                    break;
                }

                case KEY_TYPE_MIFARE:
                {
                    Log.e(moduleName, "init(): CMAC for MIFARE key type is not supported");
                    throw new MifareSamException((short)0x00FF, (short)0x00FE, "CMAC for MIFARE key type is not supported");
                }

                default:
                {
                    Log.e(moduleName, "Cmac.init(): Invalid key type");
                    throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid key type");
                }
            } //end switch

            try {
                mCipher = Cipher.getInstance(mTransformation);
            } catch (NoSuchAlgorithmException ex) {
                Log.e(moduleName, "Cmac.init(): Cipher.getInstance() - No such algorithm");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such algorithm");
            } catch (NoSuchPaddingException ex) {
                Log.e(moduleName, "Cmac.init(): Cipher.getInstance() - No such padding");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such padding");
            }

            mSecretKey = new SecretKeySpec(key, mAlgorithm);

            // mInitVector belongs to the outer class and must already be allocated with exactly
            // mBlockLength bytes, or cipher init below rejects it as an invalid algorithm
            // parameter.
            mIvParameter = new IvParameterSpec(mInitVector);

            try {
               mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey, mIvParameter);
            } catch (InvalidKeyException ex) {
               Log.e(moduleName, "Cmac.init(): Invalid key");
               throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid key");
            } catch (InvalidAlgorithmParameterException ex) {
               Log.e(moduleName, "Cmac.init(): Invalid algorithm parameter");
               throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid algorithm parameter");
            }

            /* Generation of subkeys */
            byte[] plainData = new byte[mBlockLength];

            Log.d(moduleName, "Cmac.init(): plainData = " + byteArrayToHexString(plainData));
            byte[] key0;

            try {
                // Encrypting one zero block under CBC with the IV gives L, the starting value for
                // both subkeys.
                key0 = mCipher.doFinal(plainData);
            } catch (IllegalBlockSizeException ex) {
                Log.e(moduleName, "Cmac.init(): Illegal block size");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Illegal block size");
            } catch (BadPaddingException ex) {
                 Log.e(moduleName, "Cmac.init(): Bad padding");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Bad padding");
            }

            // K2 is derived from K1, not from L, so these two calls must stay in this order.
            mSubkey1 = deriveSubkey(key0);
            mSubkey2 = deriveSubkey(mSubkey1);
            this.mExpectedMacLength = expectedMacLength;
            Log.d(moduleName, "Cmac: init() <---");
        }

        /**
         * The input is XORed with the subkey in place, so the caller's array is changed unless it
         * is shorter than a block, in which case a padded copy is used. A full block uses K1 and a
         * shorter input uses K2. Only the last mBlockLength bytes are mixed with the subkey, and
         * the input must be an exact multiple of the block length for the NoPadding cipher.
         */
        public byte[] doFinal(byte[] inputData) throws MifareSamException {
            Log.d(moduleName, "Cmac: doFinal() --->");

            // A 12-byte input with a 16-byte block becomes 16 bytes with 0x80 at index 12 and
            // zeros at 13 to 15, then takes K2; the AV2 inputs are already 16 bytes and never
            // reach the padding branch.
            byte[] subKey = mSubkey1;
            if (inputData.length < mBlockLength) {
                subKey = mSubkey2;
                /* Padding */
                int dataLength = inputData.length;
                inputData = Arrays.copyOf(inputData, mBlockLength);
                inputData[dataLength] = (byte)0x80;

                for (int i = dataLength + 1; i < mBlockLength; i++) {
                    inputData[i] = (byte)0x00;
                }
            }

            // Only the last block is XORed with the subkey. For the single-block 16-byte inputs
            // AV2 builds, that last block is also the first block.
            for (int i = 0; i < mBlockLength; i++) {
                inputData[inputData.length - mBlockLength + i] ^=  subKey[i];
            }

            byte[] encryptedData;

            try {
                // The cipher runs in CBC without padding, so the output has the input's length; an
                // input that is not a whole number of blocks ends in the IllegalBlockSizeException
                // branch.
                encryptedData = this.mCipher.doFinal(inputData);
                Log.d(moduleName, "Cmac.doFinal(): encryptedData = " + byteArrayToHexString(encryptedData));
            } catch (IllegalBlockSizeException ex) {
                Log.e(moduleName, "Cmac.doFinal(): Illegal block size");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Illegal block size");
            } catch (BadPaddingException ex) {
                Log.e(moduleName, "Cmac.doFinal(): Bad padding");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Bad padding");
            }

            Log.d(moduleName, "Cmac.doFinal(): mExpectedMacLength = " + Integer.toHexString(this.mExpectedMacLength));

            // The MAC is the first mExpectedMacLength bytes of the output; for the single-block
            // AV2 inputs that is the one CBC block, all 16 bytes of it.
            byte[] mCalculatedMac = new byte[this.mExpectedMacLength];
            System.arraycopy(encryptedData, 0, mCalculatedMac, 0, mCalculatedMac.length);
            Log.d(moduleName, "Cmac.doFinal(): mCalculatedMac = " + byteArrayToHexString(mCalculatedMac));
            Log.d(moduleName, "Cmac: doFinal() <---");
            return mCalculatedMac;
        }
    }

    /**
     * Each constant stores its mode code; getVersion chooses the constant by comparing the
     * response byte with MODE_AV1 and MODE_AV2, which hold the same values.
     */
    public enum ModeType {
        SAM_MODE_AV1 (MODE_AV1),
        SAM_MODE_AV2 (MODE_AV2),
        SAM_MODE_INVALID(0xFF);

        private int mModeType;

        private ModeType(int modeType) {
            this.mModeType = modeType;
        }
    }

    /**
     * Channel numbers 0 to 3 for connect; LOGICAL_CHANNEL_INVALID is rejected by
     * isValidLogicalChannel before any card call.
     */
    public enum LogicalChannelType {
        LOGICAL_CHANNEL_0 (0),
        LOGICAL_CHANNEL_1 (1),
        LOGICAL_CHANNEL_2 (2),
        LOGICAL_CHANNEL_3 (3),
        LOGICAL_CHANNEL_INVALID(0xFF);

        private int mLogicalChannelNum;

        private LogicalChannelType(int logicalChannelType) {
            this.mLogicalChannelNum = logicalChannelType;
        }

        public int getLogicalChannelNum() {
            return mLogicalChannelNum;
        }
    }

    //For AV2
    public enum SacProtectionModeType {
        /**
         * Only PROTECTION_MODE_PLAIN passes av2AuthenticateHost, which then sends host mode byte
         * 0.
         */
        PROTECTION_MODE_PLAIN,
        PROTECTION_MODE_MAC,
        PROTECTION_MODE_FULL;
    }

    /**
     * Filled field by field by getVersion in response order; samMode comes from the byte right
     * after globalCryptoSettings.
     */
    public class VersionInfo {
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
        public byte[] uid;
        public byte[] batchNo;
        public byte dayProd;
        public byte monthProd;
        public byte yearProd;
        public byte globalCryptoSettings;
        public ModeType samMode;
    }

    /**
     * Diversification options read only by av1AuthenticateHostPart1, to set bits of P1 and append
     * diverseInput to the command data; av1AuthenticateHost refuses any non-null instance.
     */
    public class SamDiverseParams {
        public byte[] diverseInput;
        public boolean diverseMode;
        public boolean tdeaEncRounds;
    }

    /**
     * Key number 0 to 127 and key version 0 to 255 of a key entry on the card; keyVer is a short
     * so 128 to 255 stay positive, and it is cast to a byte when sent.
     */
    public class SamKey {
        public byte keyNum;
        public short keyVer;
    }

    public final class BuildConfig {
        public final static boolean DEBUG = true;
    }

    /* SAM public APIs */
    /* Constructor Start */
    public MifareSam(Context appContext) {
        // Only keeps the context for the Smartcard object made in connect; no card access happens
        // here.
        Log.d(moduleName, "Constructor() --->");

        mAppContext = appContext;
        mSamConnectInProgress = false;
        mSamConnected = false;

        Log.d(moduleName, "Constructor() <---");
    }
    /* Constructor End */

    public static String getLibraryVersion() {
        Log.d(moduleName, "getLibraryVersion() --->");
        // Numbers are appended without separators, giving M207 for 2, 0 and 7.
        String version = "M" + Byte.toString(LIBRARY_VERSION_MAJOR_NUM) +
                Byte.toString(LIBRARY_VERSION_MINOR_NUM) +
                Byte.toString(LIBRARY_VERSION_PATCH_NUM);
        Log.i(moduleName, "getLibraryVersion(): version = " + version);
        Log.d(moduleName, "getLibraryVersion() <---");
        return version;
    }

    /**
     * bitPos is one-based: the mask is 1 << (bitPos - 1), so 1 tests bit 0 and 8 tests bit 7,
     * value 0x80. Cmac.deriveSubkey passes BIT_3, whose value 8 selects that top bit. data is an
     * int, so a negative byte widened with its sign still shows its own bit 7.
     */
    private boolean isDataBitSet(int data, byte bitPos) {
        Log.d(moduleName, "isDataBitSet() --->");

        boolean returnStatus = false;

        int bitMask = 1 << (bitPos - 1);

        if ((data & bitMask) != 0) {
            returnStatus = true;
        }

        Log.d(moduleName, "isDataBitSet(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isDataBitSet() <---");

        return returnStatus;
    }

    /**
     * Renders bytes as lowercase two-digit hex separated by single spaces, so {0x0A, 0xF1} becomes
     * 0a f1, and null becomes the word Null; used only to build log text.
     */
    private String byteArrayToHexString(byte[] bytes) {
        final StringBuffer hexString = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Values below 0x10 get a leading zero because Long.toString drops it.
                if (((int) bytes[i] & 0xff) < 0x10) {
                    hexString.append("0");
                }

                hexString.append(Long.toString((int) bytes[i] & 0xff, 16));

                if (i < (bytes.length - 1)) {
                    hexString.append(" ");
                }
            }
        } else {
            hexString.append("Null");
        }

        return hexString.toString();
    }

    // TODO: method name is not explicative enough: isValidSamLogicalChannel ??
    private boolean isValidLogicalChannel(LogicalChannelType logicalChannel) {
        // Accepts channels 0 to 3. A rejected value also sets mLogicalChannelNum to 0xFF, and a
        // null argument makes the enum switch throw NullPointerException; connect calls this
        // before selecting anything.
        Log.d(moduleName, "isValidLogicalChannel() --->");
        boolean returnStatus = false;

        switch (logicalChannel)
        {
            case LOGICAL_CHANNEL_0:
            case LOGICAL_CHANNEL_1:
            case LOGICAL_CHANNEL_2:
            case LOGICAL_CHANNEL_3:
            {
                returnStatus = true;
                break;
            }
            default:
            {
                mLogicalChannelNum = 0xFF;
                Log.e(moduleName, "isValidLogicalChannel(): Invalid logical channel");
                break;
            }
        } //end switch

        Log.d(moduleName, "isValidLogicalChannel(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isValidLogicalChannel() <---");
        return returnStatus;
    }

    /**
     * keyNum is a signed byte, so the upper bound of 127 always holds and the check in effect
     * rejects only 0x80 to 0xFF, which arrive as negative values.
     */
    private boolean isValidKeyNum(byte keyNum) {
        Log.d(moduleName, "isValidKeyNum() --->");
        boolean returnStatus = false;

        if ((keyNum >= KEY_NUM_MIN) && (keyNum <= KEY_NUM_MAX)) {
            returnStatus = true;
        }

        Log.d(moduleName, "isValidKeyNum(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isValidKeyNum() <---");
        return returnStatus;
    }

    /**
     * Accepts 0 to 255; anything outside is refused before a command is built.
     */
    private boolean isValidKeyVer(short keyVer) {
        Log.d(moduleName, "isValidKeyVer() --->");
        boolean returnStatus = false;

        if ((keyVer >= KEY_VER_MIN) && (keyVer <= KEY_VER_MAX)) {
            returnStatus = true;
        }

        Log.d(moduleName, "isValidKeyVer(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isValidKeyVer() <---");
        return returnStatus;
    }

    /**
     * True for the three 2KTDES types, 3KTDES and both AES types; false, with a log line, for
     * KEY_TYPE_MIFARE and any other code. The AV2 flow uses the narrower
     * av2IsValidAuthenticateHostKey instead.
     */
    private boolean isValidAuthKeyType(byte keyType) {
        Log.d(moduleName, "isValidAuthKeyType() --->");
        boolean returnStatus = false;

        switch (keyType)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            case KEY_TYPE_3KTDES_ISO:
            case KEY_TYPE_AES128:
            case KEY_TYPE_AES192:
            {
                returnStatus = true;
                break;
            }
            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "isValidAuthKeyType(): Host authentication with MIFARE key type is not allowed");
                break;
            }
            default:
            {
                Log.e(moduleName, "isValidAuthKeyType(): Invalid key type");
                break;
            }
        } //end switch

        Log.d(moduleName, "isValidAuthKeyType(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isValidAuthKeyType() <---");
        return returnStatus;
    }

    /**
     * Matches the key array length to its type: 16 bytes for the 2KTDES types and AES-128, 24 for
     * 3KTDES and AES-192. KEY_TYPE_MIFARE and unknown types give false; key must not be null for
     * the sized types.
     */
    private boolean isValidKeyLength(byte keyType, byte[] key) {
        Log.d(moduleName, "isValidKeyLength() --->");
        boolean returnStatus = false;

        switch (keyType)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            {
                if (KEY_LENGTH_2KTDES == key.length) {
                    returnStatus = true;
                }
                break;
            }
            case KEY_TYPE_3KTDES_ISO:
            {
                if (KEY_LENGTH_3KTDES == key.length) {
                    returnStatus = true;
                }
                break;
            }
            case KEY_TYPE_AES128:
            {
                if (KEY_LENGTH_AES128 == key.length) {
                    returnStatus = true;
                }
                break;
            }
            case KEY_TYPE_AES192:
            {
                if (KEY_LENGTH_AES192 == key.length) {
                    returnStatus = true;
                }
                break;
            }
            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "isValidKeyLength(): Host authentication with MIFARE key type is not allowed");
                break;
            }
            default:
            {
                Log.e(moduleName, "isValidAuthKeyType(): Invalid key type");
                break;
            }
        } //end switch

        Log.d(moduleName, "isValidKeyLength(): returnStatus = " + returnStatus);
        Log.d(moduleName, "isValidKeyLength() <---");
        return returnStatus;
    }

    /**
     * Builds a short command: class, instruction, P1, P2, then, if data is given, a one-byte Lc
     * and the data, then, if le is given, its first byte. getVersion's command, for example, is 80
     * 60 00 00 00 on channel 0.
     */
    private byte[] formCommand(short cla, byte ins, short p1, short p2, byte[] data, byte[] le) {
        Log.d(moduleName, "formCommand() --->");

        int commandLength = 0;

        // The size counts le.length but only le[0] is written, so callers pass a one-byte le.
        if (data != null && le != null) {
            commandLength = 5 + data.length + le.length;
        } else if (data != null && le == null) {
            commandLength = 5 + data.length;
        } else if (data == null && le != null) {
            commandLength = 4 + le.length;
        } else if (data == null && le == null) {
            commandLength = 4;
        }

        byte[] samCommand = new byte[commandLength];

        // commandIndex is a byte and Lc is one byte, so commands must stay under 128 bytes; the
        // longest built here, 32 data bytes in AV1 part 2 or AV2 part 3, gives 38.
        byte commandIndex = 0;

        samCommand[commandIndex++] = (byte)cla;
        samCommand[commandIndex++] = ins;
        samCommand[commandIndex++] = (byte)p1;
        samCommand[commandIndex++] = (byte)p2;

        if (data != null) {
            samCommand[commandIndex++] = (byte)data.length;

            for (short i = 0; i < data.length; i++) {
                samCommand[commandIndex++] = data[i];
            }
        }

        if (le != null) {
            samCommand[commandIndex] = le[0];
        }

        Log.d(moduleName, "formCommand(): samCommand = " + byteArrayToHexString(samCommand));
        Log.d(moduleName, "formCommand() <---");
        return samCommand;
    }

    // TODO: rename to appropriate response word
    private void extractResponseStatusWords(byte[] samResponse) throws MifareSamException {
        // Copies the last two response bytes into mSw1 and mSw2 as unsigned values; a null or
        // one-byte response throws 0xFF 0xFE, which every caller rethrows with its own message.
        Log.d(moduleName, "extractResponseStatusWords() --->");

        if (samResponse == null || STATUS_WORD_LENGTH > samResponse.length) {
            Log.e(moduleName, "extractResponseStatusWords(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        mSw1 = (short)(samResponse[(samResponse.length)-2] & 0xff);
        mSw2 = (short)(samResponse[(samResponse.length)-1] & 0xff);
        Log.d(moduleName, "extractResponseStatusWords(): mSw1 = " + Integer.toHexString(mSw1));
        Log.d(moduleName, "extractResponseStatusWords(): mSw2 = " + Integer.toHexString(mSw2));
        Log.d(moduleName, "extractResponseStatusWords() <---");
    }

    // TODO: method name is not explicative enough: indicatesSuccess?
    private boolean responseStatusWordsIndicateSuccess(short sw1, short sw2) {
        // Treats both 90 00 and 90 AF as success, so a response asking for a further frame still
        // passes and its data is parsed like a final one.
        Log.d(moduleName, "responseStatusWordsIndicateSuccess() --->");

        boolean returnStatus = false;

        if (((0x90 == sw1) && (0x00 == sw2)) ||
            ((0x90 == sw1) && (0xAF == sw2))) {
            returnStatus = true;
        }

        Log.d(moduleName, "responseStatusWordsIndicateSuccess(): returnStatus = " + returnStatus);
        Log.d(moduleName, "responseStatusWordsIndicateSuccess() <---");
        return returnStatus;
    }

    /**
     * Decodes a 16-bit settings word into mKeySettings, which the caller must have allocated. Bits
     * 0 to 2 are flags, bits 3 to 5 the key type, bit 9 disables the key, bits 11 to 15 each map
     * to one flag, and bits 8 and 10 are decoded by mSamMode. Example: 0x0220 gives key type 4,
     * AES-128, with keyDisabled true.
     */
    void extractKeySettings(int setConfig) {
        Log.d(moduleName, "extractKeySettings() --->");

        if (KEY_ENTRY_SETTINGS_MASK_ALLOW_DUMP_SESSION_KEY == (setConfig & KEY_ENTRY_SETTINGS_MASK_ALLOW_DUMP_SESSION_KEY)) {
            mKeySettings.dumpSessionKeyAllowed = true;
        } else {
            mKeySettings.dumpSessionKeyAllowed = false;
        }

        if (KEY_ENTRY_SETTINGS_MASK_ALLOW_CRYPTO_WITH_SECRET_KEY == (setConfig & KEY_ENTRY_SETTINGS_MASK_ALLOW_CRYPTO_WITH_SECRET_KEY)) {
            mKeySettings.cryptoWithSecretKeyAllowed = true;
        } else {
            mKeySettings.cryptoWithSecretKeyAllowed = false;
        }

        if (KEY_ENTRY_SETTINGS_MASK_KEEP_IV == (setConfig & KEY_ENTRY_SETTINGS_MASK_KEEP_IV)) {
            mKeySettings.keepIv = true;
        } else {
            mKeySettings.keepIv = false;
        }

        // Three bits shifted down give 0 to 7; 7 is not a defined key type.
        mKeySettings.keyType = (byte)((setConfig & KEY_ENTRY_SETTINGS_MASK_AUTH_KEY_TYPE) >> 3);

        // When mSamMode is invalid neither branch runs and the mode-specific fields stay false.
        if (ModeType.SAM_MODE_AV1 == mSamMode) {
            if (AV1_KEY_ENTRY_SET_HIGHER_CMD_SECURITY_LEVEL_MASK == (setConfig & AV1_KEY_ENTRY_SET_HIGHER_CMD_SECURITY_LEVEL_MASK)) {
                mKeySettings.av1HigherCmdSecurityLevel = true;
            } else {
                mKeySettings.av1HigherCmdSecurityLevel = false;
            }
        }
        else if (ModeType.SAM_MODE_AV2 == mSamMode) {
            if (AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_AUTHENTICATE_HOST_CMD == (setConfig & AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_AUTHENTICATE_HOST_CMD)) {
                mKeySettings.av2UsageForAuthenticateHostCmdAllowed = true;
            } else {
                mKeySettings.av2UsageForAuthenticateHostCmdAllowed = false;
            }
        }

        if (KEY_ENTRY_SETTINGS_MASK_DISABLE_KEY == (setConfig & KEY_ENTRY_SETTINGS_MASK_DISABLE_KEY)) {
            mKeySettings.keyDisabled = true;
        } else {
            mKeySettings.keyDisabled = false;
        }

        if (ModeType.SAM_MODE_AV1 == mSamMode) {
            if (AV1_KEY_ENTRY_SETTINGS_MASK_ENABLE_HOST_AUTH_AFTER_RESET == (setConfig & AV1_KEY_ENTRY_SETTINGS_MASK_ENABLE_HOST_AUTH_AFTER_RESET)) {
                mKeySettings.av1HostAuthenticationAfterResetEnabled = true;
            } else {
                mKeySettings.av1HostAuthenticationAfterResetEnabled = false;
            }
        }
        else if (ModeType.SAM_MODE_AV2 == mSamMode) {
            if (AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_LOCK_UNLOCK_CMD == (setConfig & AV2_KEY_ENTRY_SETTINGS_MASK_ALLOW_KEY_USAGE_FOR_LOCK_UNLOCK_CMD)) {
                mKeySettings.av2UsageForLockUnlockCmdAllowed = true;
            } else {
                mKeySettings.av2UsageForLockUnlockCmdAllowed = false;
            }
        }

        if (KEY_ENTRY_SETTINGS_MASK_DISABLE_SAM_CHANGE_KEY_PICC == (setConfig & KEY_ENTRY_SETTINGS_MASK_DISABLE_SAM_CHANGE_KEY_PICC)) {
            mKeySettings.piccChangeKeyDisabled = true;
        } else {
            mKeySettings.piccChangeKeyDisabled = false;
        }

        if (KEY_ENTRY_SETTINGS_MASK_DISABLE_DECRYPTION == (setConfig & KEY_ENTRY_SETTINGS_MASK_DISABLE_DECRYPTION)) {
            mKeySettings.decryptionDisabled = true;
        } else {
            mKeySettings.decryptionDisabled = false;
        }

        if (KEY_ENTRY_SETTINGS_MASK_DISABLE_ENCRYPTION == (setConfig & KEY_ENTRY_SETTINGS_MASK_DISABLE_ENCRYPTION)) {
            mKeySettings.encryptionDisabled = true;
        } else {
            mKeySettings.encryptionDisabled = false;
        }

        // Bit 14 sets verifyMacDisabled and bit 15 sets generateMacDisabled; bit 15 is tested with
        // an int mask, so a sign-extended settings word still matches.
        if (KEY_ENTRY_SETTINGS_MASK_VERIFY_MAC == (setConfig & KEY_ENTRY_SETTINGS_MASK_VERIFY_MAC)) {
            mKeySettings.verifyMacDisabled = true;
        } else {
            mKeySettings.verifyMacDisabled = false;
        }

        if (KEY_ENTRY_SETTINGS_MASK_GENERATE_MAC == (setConfig & KEY_ENTRY_SETTINGS_MASK_GENERATE_MAC)) {
            mKeySettings.generateMacDisabled = true;
        } else {
            mKeySettings.generateMacDisabled = false;
        }

        Log.d(moduleName, "extractKeySettings() <---");
    }

    // For AV2
    void extractKeyExtendedSettings(byte extSetConfig) {
        // Splits the AV2 extended settings byte: the low three bits become keyClass, bit 3
        // dumpSecretKeyAllowed and bit 4 useDiversification. Example: 0x08 gives class 0, the host
        // class, with dumping allowed.
        Log.d(moduleName, "extractKeyExtendedSettings() --->");

        mKeyExtendedSettings.keyClass = (byte)(extSetConfig & KEY_ENTRY_EXTENDED_SETTINGS_MASK_KEY_CLASS);

        if (KEY_ENTRY_EXTENDED_SETTINGS_ALLOW_DUMP_SECRET_KEY == (extSetConfig & KEY_ENTRY_EXTENDED_SETTINGS_ALLOW_DUMP_SECRET_KEY))
        {
            mKeyExtendedSettings.dumpSecretKeyAllowed = true;
        }
        else
        {
            mKeyExtendedSettings.dumpSecretKeyAllowed = false;
        }

        if (KEY_ENTRY_EXTENDED_SETTINGS_RESTRICT_DIVERSIFIED_USE_ONLY == (extSetConfig & KEY_ENTRY_EXTENDED_SETTINGS_RESTRICT_DIVERSIFIED_USE_ONLY))
        {
            mKeyExtendedSettings.useDiversification = true;
        }
        else
        {
            mKeyExtendedSettings.useDiversification = false;
        }

        Log.d(moduleName, "extractKeyExtendedSettings() <---");
    }

    /**
     * Length of RndA and RndB: 8 for 2KTDES, 16 for 3KTDES and both AES types, 0 for
     * KEY_TYPE_MIFARE or unknown. Callers reject those types first, since 0 would make the later
     * length checks expect empty data.
     */
    private byte getRandomNumLength(int keyType) {
        Log.d(moduleName, "getRandomNumLength() --->");

        byte randomNumLength = 0;

        switch (keyType)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            {
                randomNumLength = RAND_NUM_LENGTH_2KTDES;
                break;
            }
            case KEY_TYPE_3KTDES_ISO:
            {
                randomNumLength = RAND_NUM_LENGTH_3KTDES;
                break;
            }
            case KEY_TYPE_AES128:
            case KEY_TYPE_AES192:
            {
                randomNumLength = RAND_NUM_LENGTH_AES;
                break;
            }
            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "getRandomNumLength(): Host authentication with MIFARE key type is not allowed");
                break;
            }
            default:
            {
                Log.e(moduleName, "getRandomNumLength(): Invalid key type");
                break;
            }
        } //end switch

        Log.d(moduleName, "getRandomNumLength(): randomNumLength = " + Integer.toHexString(randomNumLength));
        Log.d(moduleName, "getRandomNumLength() <---");
        return randomNumLength;
    }

    /**
     * Cipher block length per key type, 8 for the DES types, 16 for AES and 0 for KEY_TYPE_MIFARE
     * or unknown; used as IV length and as CMAC block length.
     */
    private byte getBlockLength(byte keyType) {
        Log.d(moduleName, "getBlockLength() --->");

        byte blockLength = 0;

        switch (keyType)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            case KEY_TYPE_3KTDES_ISO:
            {
                blockLength = BLOCK_LENGTH_DES;
                break;
            }
            case KEY_TYPE_AES128:
            case KEY_TYPE_AES192:
            {
                blockLength = BLOCK_LENGTH_AES;
                break;
            }
            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "getBlockLength(): Host authentication with MIFARE key type is not allowed");
                break;
            }
            default:
            {
                Log.e(moduleName, "getBlockLength(): Invalid key type");
                break;
            }
        } //end switch

        Log.d(moduleName, "getBlockLength(): blockLength = " + Integer.toHexString(blockLength));
        Log.d(moduleName, "getBlockLength() <---");
        return blockLength;
    }

    /**
     * Rotates source by whole bytes into destination, which must be a separate array of the same
     * length, since in place it would overwrite bytes still to be read. Left by one turns
     * {1,2,3,4} into {2,3,4,1}; right by one turns it into {4,1,2,3}. A rotation equal to the
     * length copies unchanged.
     */
    private void cyclicRotateBytes(byte[] source, byte[] destination, byte direction, int bytesToBeRotated)
    throws MifareSamException {
        Log.d(moduleName, "cyclicRotateBytes() --->");

        if ((null == source) ||
           (null == destination) ||
           (source.length != destination.length) ||
           (bytesToBeRotated > source.length) ||
           ((CYCLIC_ROTATE_LEFT != direction) && (CYCLIC_ROTATE_RIGHT != direction))) {
            Log.e(moduleName, "cyclicRotateBytes(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid input parameter");
        }

        Log.d(moduleName, "cyclicRotateBytes(): source = " + byteArrayToHexString(source));

        if(CYCLIC_ROTATE_LEFT == direction) {
             /* Rotate bytes to left */
             int j = 0;

             // Bytes from position bytesToBeRotated onward move to the front; j ends at length
             // minus the rotation, where the wrapped bytes go.
             for(j = 0; j < (source.length - bytesToBeRotated); j++) {
               destination[j] = source[j + bytesToBeRotated];
             }

             for(int i = 0; i < bytesToBeRotated; i++) {
                destination[j + i] = source[i];
        }
        }
        else if (CYCLIC_ROTATE_RIGHT == direction) {
           /* Rotate bytes to right */
           int j = 0;

           // Each byte moves up by the rotation; j then points at the first of the bytes that wrap
           // around to the front.
           for(j = 0; j < (source.length - bytesToBeRotated); j++) {
               destination[j + bytesToBeRotated] = source[j];
           }

           for(int i = 0; i < bytesToBeRotated; i++) {
                destination[i] = source[j + i];
            }
        }

        Log.d(moduleName, "cyclicRotateBytes(): destination = " + byteArrayToHexString(destination));
        Log.d(moduleName, "cyclicRotateBytes() <---");
    }

    /**
     * Maps card status words to text for exceptions; 69 85 and 6A 80 read differently in AV1 and
     * AV2 mode, FF FE is this class's own invalid-input code, and any unlisted pair gives Failed.
     */
    private String getErrorMessage(short statusWord1, short statusWord2) {
        Log.d(moduleName, "getErrorMessage(): statusWord1 =  " + Integer.toHexString(statusWord1));
        Log.d(moduleName, "getErrorMessage(): statusWord2 =  " + Integer.toHexString(statusWord2));
        String errorMessage;

        if ((0x65 == statusWord1) && (0x81 == statusWord2)) {
            errorMessage = "Memory failure (KUC could not be updated)";
        }
        else if ((0x69 == statusWord1) && (0x84 == statusWord2)) {
            errorMessage = "Referenced data invalid (key entry or KUC not valid)";
        }
        else if ((0x69 == statusWord1) && (0x85 == statusWord2)) {
            if (ModeType.SAM_MODE_AV1 == mSamMode) {
                errorMessage = "Condition of use not satisfied (key entry cannot be used for authentication; MIFARE SAM AV2 needs to be unlocked with key entry 00h first; KUC limit reached)";
            }
            else {
                errorMessage = "Key entry disabled; no Host key type; startup host authentication accomplished, no lock/unlock key; startup host authentication accomplished, not key zero; startup host authentication accomlished, unlock key number and version mismatch; no AES key type; KUC limit exceeded; unknown key type";
            }
        }
        else if ((0x69 == statusWord1) && (0x86 == statusWord2)) {
            errorMessage = "Incorrect length for first call";
        }
        else if ((0x69 == statusWord1) && (0x86 == statusWord2)) {
            errorMessage = "Incorrect length for second call";
        }
        else if ((0x6A == statusWord1) && (0x80 == statusWord2)) {
            if (ModeType.SAM_MODE_AV1 == mSamMode) {
                errorMessage = "Incorrect parameters in the command data field";
            }
            else {
                errorMessage = "Invalid host modekey number outside allowed rangeIncorrect length for thrid calllength/data mismatch in diversification input";
            }
        }
        else if ((0x6A == statusWord1) && (0x82 == statusWord2)) {
            errorMessage = "Key version not found";
        }
        else if ((0x90 == statusWord1) && (0x1E == statusWord2)) {
            errorMessage = "CMAC verification failed;RndB does not match with decrypted from host";
        }
        else if ((0xFF == statusWord1) && (0xFE == statusWord2)) {
            errorMessage = "Invalid input parameter";
        }
        else {
            errorMessage = "Failed";
        }

        return errorMessage;
    }

    /**
     * Cleanup for a connect that got past the T=1 link: closes the card, logging rather than
     * throwing if close fails, and drops the reference and the in-progress flag so a later connect
     * starts fresh.
     */
    private void abortConnect() {
        try {
            mSam.close();
        } catch (SmartcardException ex) {
            Log.e(moduleName, "connect(): SAM close failed");
        }
        mSam = null;
        mSamConnectInProgress = false;
    }

    /**
     * This function connects SAM using specified logical channel.
     *
     * @param logicalChannel logical channel to be used for SAM connection.
     *
     * @return the SAM mode
     * @exception MifareSamException signals that an I/O exception of some sort has occurred
     */
    public ModeType connect(LogicalChannelType logicalChannel) throws MifareSamException {
        // Fails fast if already connected or the channel is invalid, then opens T=1, selects the
        // channel and reads the version. The mode from the version response is stored and
        // returned; it can be SAM_MODE_INVALID while the connection still counts as made.
        Log.d(moduleName, "connect() --->");
        Log.i(moduleName, "connect(): mSamConnected = " + mSamConnected);
        VersionInfo samVersionInfo;

        /* Check current connection status */
        if (mSamConnected) {
            Log.e(moduleName, "connect(): SAM already connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FC, "SAM already connected");
        }

        /* Check for valid input parameters */
        if (!isValidLogicalChannel(logicalChannel)) {
            Log.e(moduleName, "connect(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        /* Establish Smartcard connection */
        mSam =  new Smartcard(mAppContext);

        // mSamConnectInProgress lets getVersion run before mSamConnected is true. It is cleared
        // once the whole connect sequence has succeeded or failed.
        try {
            mSam.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
            mSamConnectInProgress = true;
        } catch (SmartcardException ex) {
            Log.e(moduleName, "connect(): SAM connect failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Connect failed");
        }

        /* Select SAM logical channel */
        try {
            // isValidLogicalChannel has already rejected the invalid constant, so the switch
            // yields 0 to 3 here.
            byte logicalChannelNum = (byte)0xFF;

            switch (logicalChannel)
            {
                case LOGICAL_CHANNEL_0:
                {
                    logicalChannelNum = 0;
                    break;
                }
                case LOGICAL_CHANNEL_1:
                {
                    logicalChannelNum = 1;
                    break;
                }
                case LOGICAL_CHANNEL_2:
                {
                    logicalChannelNum = 2;
                    break;
                }
                case LOGICAL_CHANNEL_3:
                {
                    logicalChannelNum = 3;
                    break;
                }
                default:
                {
                    Log.e(moduleName, "connect(): Invalid logical channel number");
                    break;
                }
            }

            mSam.selectSmartCardLogicalChannel(logicalChannelNum);
            // Stored before getVersion because getVersion ORs it into the class byte.
            mLogicalChannelNum = (short)logicalChannelNum;
        } catch (SmartcardException ex) {
            Log.e(moduleName, "connect(): Selection of logical channel failed");
            abortConnect();
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Connect failed");
        }

        try {
            // Passes getVersion's guard through mSamConnectInProgress; any failure, whether a card
            // error or a bad status, closes the link and becomes a generic Connect failed.
            samVersionInfo = getVersion();
        } catch (MifareSamException ex) {
            Log.e(moduleName, "connect(): SAM connect failed");
            abortConnect();
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Connect failed");
        }

        // These flags are set only on full success. A failure after the T=1 connect closes the
        // connection and leaves mSamConnected false.
        mSamConnected = true;
        mSamConnectInProgress = false;
        // mSamMode is written only here, after getVersion has succeeded, so no authentication path
        // sees a mode from a failed connect.
        mSamMode = samVersionInfo.samMode;
        Log.i(moduleName, "connect(): SAM connected");
        Log.d(moduleName, "connect() <---");
        return mSamMode;
    }

    /**
     * This function close SAM connection.
     *
     * @param None.
     *
     * @return None.
     * @exception MifareSamException signals that an I/O exception of some sort has occurred
     */
    public void close() throws MifareSamException {
        // Throws if not connected; if the card close fails the exception propagates and every
        // field keeps its value, so the instance still counts as connected.
        Log.d(moduleName, "close() --->");
        Log.i(moduleName, "mSamConnected = " + mSamConnected);

        if (!mSamConnected) {
            Log.e(moduleName, "close(): SAM not connected i.e. already closed");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

        try {
            mSam.close();
         } catch (SmartcardException ex) {
            Log.e(moduleName, "connect(): SAM close failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Close failed");
        }

        // Clears the channel, status words, key copy, decoded settings and all random-number, MAC
        // and session key buffers of the last authentication, so nothing from this session carries
        // into the next connect.
        mSam = null;
        mSamMode = ModeType.SAM_MODE_INVALID;
        mLogicalChannelNum = 0xFF;
        mSw1 = 0;
        mSw2 = 0;
        mAuthKey = null;
        mKeySettings = null;
        mKeyExtendedSettings = null;
        mMac = null;
        mRandomNumA = null;
        mRandomNumB = null;
        mRandomNumBDash = null;
        mEncryptedRandomNumB = null;
        mEncryptedRandomNumABDash = null;
        mEncryptedRandomNumADash = null;
        mReceivedRandomNumADash = null;
        mReceivedRandomNumA = null;
        mInitVector = null;

        mHostAuthSessionKey = null;
        mRandomNum1 = null;
        mRandomNum2 = null;
        mMacInput2 = null;
        mMacInput1 = null;
        mGeneratedMac2 = null;
        mGeneratedMac1 = null;
        mGenratedMac2Truncated = null;
        mGenratedMac1Truncated = null;
        mMacSam1EncSam1 = null;
        mReceivedTruncatedMac = null;

        // Reset to 0xFF; av2AuthenticateHost sets it again before sending.
        mHostMode = (byte)0xFF;
        mRandomNumLength = 0;
        mInitVectorLength = 0;

        mSamConnectInProgress = false;
        mSamConnected = false;

        Log.d(moduleName, "close() <---");
    }

    /**
     * This function gets SAM version information.
     *
     * @param None.
     *
     * @return VersionInfo object.
     * @exception MifareSamException signals that an I/O exception of some sort has occurred
     */
    public VersionInfo getVersion() throws MifareSamException {
        // Sends the get-version command and parses the fixed-offset response into a VersionInfo.
        // Runs during connect and afterwards; a transceive or status-byte parsing failure becomes
        // 0xFF 0xFF, while a card error keeps the card's own status words.
        Log.d(moduleName, "getVersion() --->");

        if (mSamConnectInProgress || mSamConnected) {
            short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
            byte ins = INS_GET_VERSION;
            short p1 = 0x00;
            short p2 = 0x00;
            byte [] data = null;
            byte [] le = {(byte)0x00};

            // With no data and a one-byte le this is five bytes, for example 80 60 00 00 00 on
            // channel 0.
            byte[] samCommand = formCommand(cla, ins, p1, p2, data, le);

            Log.d(moduleName, "getVersion(): samCommand = " + byteArrayToHexString(samCommand));

            byte[] samResponse;

            try {
                samResponse = mSam.transceive(samCommand, (short)0x0000, false);
                Log.i(moduleName, "getVersion(): samResponse = " + byteArrayToHexString(samResponse));
            } catch (SmartcardException ex) {
                Log.e(moduleName, "getVersion(): SAM tansceive failed");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Get version failed");
            }

            try {
                extractResponseStatusWords(samResponse);
            } catch (MifareSamException ex) {
                Log.e(moduleName, "getVersion(): Incorrect response received from SAM");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Get version failed");
            }

            if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
                String errorMessage = getErrorMessage(mSw1, mSw2);
                Log.e(moduleName, "getVersion(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }
            else {
                VersionInfo samVersionInfo = new VersionInfo();

                // Layout read here: 7 hardware bytes, 7 software bytes, a 7-byte UID, a 5-byte
                // batch number, day, month, year and global crypto settings, which puts the mode
                // byte at offset 30; the response data must hold at least 31 bytes for these reads
                // to stay in the array.
                int j = 0;
                samVersionInfo.hwVendorID = samResponse[j++];
                samVersionInfo.hwType = samResponse[j++];
                samVersionInfo.hwSubType = samResponse[j++];
                samVersionInfo.hwMajorVersion = samResponse[j++];
                samVersionInfo.hwMinorVersion = samResponse[j++];
                samVersionInfo.hwStorageSize = samResponse[j++];
                samVersionInfo.hwProtocol = samResponse[j++];

                samVersionInfo.swVendorID = samResponse[j++];
                samVersionInfo.swType = samResponse[j++];
                samVersionInfo.swSubType = samResponse[j++];
                samVersionInfo.swMajorVersion = samResponse[j++];
                samVersionInfo.swMinorVersion = samResponse[j++];
                samVersionInfo.swStorageSize = samResponse[j++];
                samVersionInfo.swProtocol = samResponse[j++];


                samVersionInfo.uid = new byte[UID_LENGTH];

                for (int i = 0; i < UID_LENGTH; i++) {
                    samVersionInfo.uid[i] = samResponse[j++];
                }

                samVersionInfo.batchNo = new byte[BATCH_NUM_LENGTH];

                for (int i = 0; i < BATCH_NUM_LENGTH; i++) {
                    samVersionInfo.batchNo[i] = samResponse[j++];
                }

                samVersionInfo.dayProd = samResponse[j++];
                samVersionInfo.monthProd = samResponse[j++];
                samVersionInfo.yearProd = samResponse[j++];
                samVersionInfo.globalCryptoSettings = samResponse[j++];

                // 0xA1 selects AV1, 0xA2 AV2 and any other value SAM_MODE_INVALID; the byte is
                // masked to unsigned before comparing.
                if (MODE_AV1 == (samResponse[j] & 0xFF)) {
                    samVersionInfo.samMode = ModeType.SAM_MODE_AV1;
                }
                else if (MODE_AV2 == (samResponse[j] & 0xFF)) {
                    samVersionInfo.samMode = ModeType.SAM_MODE_AV2;
                }
                else {
                    samVersionInfo.samMode = ModeType.SAM_MODE_INVALID;
                }

                Log.d(moduleName, "getVersion() <---");
                return samVersionInfo;
            }
        } else {
            Log.e(moduleName, "getVersion(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
      }
    }

    /**
     * This function gets key entry of specified SAM key number.
     *
     * @param keyNum SAM key number whose key entry is requested.
     *
     * @return SAM key entry
     * @exception MifareSamException signals that an I/O exception of some sort has occurred
     */
    public byte[] getKeyEntry(byte keyNum) throws MifareSamException {
        // Checks the key number and then the connection, sends instruction 0x64 with the key
        // number as P1, checks status and, in AV1 or AV2 mode, the data length, then returns the
        // data without the status word. In an invalid mode no length check is made.
        Log.d(moduleName, "getKeyEntry() --->");
        /* Check for valid input parameters */
        if (!isValidKeyNum(keyNum)) {
            Log.e(moduleName, "getKeyEntry(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        /* Check current connection status */
        if (!mSamConnected) {
            Log.e(moduleName, "getKeyEntry(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

        short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
        byte ins = INS_GET_KEY_ENTRY;
        short p1 = keyNum;
        short p2 = 0x00;
        byte[] data = null;
        byte[] le = {(byte)0x00};

        byte[] samCommand = formCommand(cla, ins, p1, p2, data, le);

        Log.d(moduleName, "getKeyEntry(): samCommand = " + byteArrayToHexString(samCommand));

        byte[] samResponse;

        try {
            samResponse = mSam.transceive(samCommand, (short)0x0000, false);
        } catch (SmartcardException ex) {
            Log.e(moduleName, "getKeyEntry(): SAM transceive failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM transceive failed");
        }

        Log.d(moduleName, "getKeyEntry(): samResponse = " + byteArrayToHexString(samResponse));

        try {
            extractResponseStatusWords(samResponse);
        }
        catch (MifareSamException ex) {
            Log.e(moduleName, "getKeyEntry(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
            String errorMessage = getErrorMessage(mSw1, mSw2);
            Log.e(moduleName, "getKeyEntry(): " + errorMessage);
            throw new MifareSamException(mSw1, mSw2, errorMessage);
        }

        /* Validate key entry received (basic validation only) i.e. check for the length*/
        if (ModeType.SAM_MODE_AV1 == mSamMode)
        {
            // AV1 entries are 11 bytes, or 12 in the longer variant; the AV1 flow reads its
            // settings from the end, so either length works.
            if ((KEY_ENTRY_LENGTH_WITHOUT_VC != (samResponse.length - STATUS_WORD_LENGTH)) &&
                (KEY_ENTRY_LENGTH_WITH_VC != (samResponse.length - STATUS_WORD_LENGTH)))
            {
                Log.e(moduleName, "getKeyEntry(): Incorrect response received from SAM");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
            }
        }
        else if (ModeType.SAM_MODE_AV2 == mSamMode)
        {
            // AV2 entries are 12 or 13 bytes; here too the fields used later sit at the end.
            if ((AV2_KEY_ENTRY_LENGTH_WITHOUT_VC != (samResponse.length - STATUS_WORD_LENGTH)) &&
                (AV2_KEY_ENTRY_LENGTH_WITH_VC != (samResponse.length - STATUS_WORD_LENGTH)))
            {
                Log.e(moduleName, "getKeyEntry(): Incorrect response received from SAM");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
            }
        }

        // Entry data is the response minus its final two status bytes.
        byte[] keyEntry = new byte[samResponse.length - STATUS_WORD_LENGTH];
        System.arraycopy(samResponse, 0, keyEntry, 0, keyEntry.length);
        Log.i(moduleName, "getKeyEntry(): keyEntry = " + byteArrayToHexString(keyEntry));
        Log.d(moduleName, "getKeyEntry() <---");
        return keyEntry;
    }

    /**
     * Encrypts under CBC without padding, using DESede for every DES key type and AES for both AES
     * types, so plainData must be a whole number of blocks and initVector exactly one block.
     * Requires a connection though it makes no card call. JCA errors become 0xFF 0xFF;
     * KEY_TYPE_MIFARE throws 0xFF 0xFE and unknown types 0xFF 0xF7.
     */
    private byte[] encrypt(int algo, byte[] plainData, byte[] key, byte[] initVector)
    throws MifareSamException {
        Log.d(moduleName, "encrypt() --->");

      // Check for NULL input pointers, key length, and mode
        if (!isValidAuthKeyType((byte)algo) &&
                (null == plainData) &&
                (null == key) && 
                (null == initVector))
            {
            Log.e(moduleName, "encrypt(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        /* Check current connection status */
        if (!mSamConnected) {
            Log.e(moduleName, "encrypt(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

        Log.d(moduleName, "encrypt(): algo = " + Integer.toHexString(algo));
        Log.d(moduleName, "encrypt(): plainData = " + byteArrayToHexString(plainData));
        Log.d(moduleName, "encrypt(): initVector = " + byteArrayToHexString(initVector));

        String transformation;
        String algorithm;
        // algo is an int compared with byte constants, so values from mKeySettings.keyType, 0 to
        // 7, select the branches directly.
        switch(algo)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            case KEY_TYPE_3KTDES_ISO:
            {
                transformation = "DESede/CBC/NoPadding";
                algorithm = "DESede";
                break;
            }

            case KEY_TYPE_AES128:
            case KEY_TYPE_AES192:
            {
                transformation = "AES/CBC/NoPadding";
                algorithm = "AES";
                break;
            }

            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "encrypt(): Host authentication with MIFARE key type is not allowed");
                throw new MifareSamException((short)0x00FF, (short)0x00FE,
                                             "Host authentication with MIFARE key type is not allowed");
            }

            default:
            {
                Log.e(moduleName, "encrypt(): Invalid key type");
                throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key type");
            }
        }

        try {
            // A new Cipher per call, so no IV or chaining state carries over between calls;
            // chaining across steps is done by the callers copying the last block into
            // mInitVector.
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKey secretKey = new SecretKeySpec(key, algorithm);
            IvParameterSpec ivParameter = new IvParameterSpec(initVector);

            try {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameter);
            } catch (InvalidKeyException ex) {
                Log.e(moduleName, "encrypt(): cipher.init() - Invalid key");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid key");
            } catch (InvalidAlgorithmParameterException ex) {
                Log.e(moduleName, "encrypt(): cipher.init() - Invalid algorithm parameter");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid algorithm parameter");
            }

            byte[] encryptedData;

            try  {
                encryptedData = cipher.doFinal(plainData);
            } catch (IllegalBlockSizeException ex) {
                Log.e(moduleName, "encrypt(): cipher.init() - Invalid algorithm parameter");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Illegal block size");
            } catch (BadPaddingException ex) {
                Log.e(moduleName, "encrypt(): cipher.init() - Invalid algorithm parameter");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Bad padding");
            }

            Log.d(moduleName, "encrypt(): encryptedData length = " + encryptedData.length);
            Log.d(moduleName, "encrypt() <---");
            return encryptedData;
        } catch (NoSuchAlgorithmException ex) {
            Log.e(moduleName, "encrypt(): Cipher.getInstance() - No such algorithm");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such algorithm");
        } catch (NoSuchPaddingException ex) {
            Log.e(moduleName, "encrypt(): Cipher.getInstance() - No such padding");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such padding");
        }
    }
    /**
     * Mirror of encrypt in decrypt mode with the same transformation choice, block-multiple input
     * and one-block IV; the plaintext has the ciphertext's length.
     */
    private byte[] decrypt(int algo, byte[] encryptedData, byte[] key, byte[] initVector)
    throws MifareSamException {
        Log.d(moduleName, "decrypt() --->");

        /* Check for NULL input pointers, key length, and mode */
        if (!isValidAuthKeyType((byte)algo) &&
            (null == encryptedData) &&
            (null == key) &&
            (null == initVector))
            {
            Log.e(moduleName, "decrypt(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        /* Check current connection status */
        if (!mSamConnected) {
            Log.e(moduleName, "decrypt(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

        Log.d(moduleName, "decrypt(): algo = " + Integer.toHexString(algo));
        Log.d(moduleName, "decrypt(): encryptedData = " + byteArrayToHexString(encryptedData));
        Log.d(moduleName, "decrypt(): initVector = " + byteArrayToHexString(initVector));

        String transformation;
        String algorithm;
        switch(algo)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            case KEY_TYPE_3KTDES_ISO:
            {
                transformation = "DESede/CBC/NoPadding";
                algorithm = "DESede";
                break;
            }

            case KEY_TYPE_AES128:
            case KEY_TYPE_AES192:
            {
                transformation = "AES/CBC/NoPadding";
                algorithm = "AES";
                break;
            }

            case KEY_TYPE_MIFARE:
            {
                Log.e(moduleName, "decrypt(): Host authentication with MIFARE key type is not allowed");
                throw new MifareSamException((short)0x00FF, (short)0x00FE,
                                             "Host authentication with MIFARE key type is not allowed");
            }

            default:
            {
                Log.e(moduleName, "decrypt(): Invalid key type");
                throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key type");
            }
        }

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKey secretKey = new SecretKeySpec(key, algorithm);
            IvParameterSpec ivParameter = new IvParameterSpec(initVector);

            try {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameter);
            } catch (InvalidKeyException ex) {
                Log.e(moduleName, "decrypt(): cipher.init() - Invalid key");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid key");
            } catch (InvalidAlgorithmParameterException ex) {
                Log.e(moduleName, "decrypt(): cipher.init() - Invalid algorithm parameter");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Invalid algorithm parameter");
            }

            byte[] plainData;

            try {
                plainData = cipher.doFinal(encryptedData);
            } catch (IllegalBlockSizeException ex) {
                Log.e(moduleName, "decrypt(): cipher.doFinal() - Illegal block size");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Illegal block size");
            } catch (BadPaddingException ex) {
                Log.e(moduleName, "decrypt(): cipher.doFinal() - Bad padding exception");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Bad padding exception");
            }

            Log.i(moduleName, "decrypt(): plainData = " + byteArrayToHexString(plainData));
            Log.d(moduleName, "decrypt() <---");
            return plainData;
        } catch (NoSuchAlgorithmException ex) {
            Log.e(moduleName, "decrypt(): Cipher.getInstance() - No such algorithm");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such algorithm");
        } catch (NoSuchPaddingException ex) {
            Log.e(moduleName, "decrypt(): Cipher.getInstance() - No such padding");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "No such padding");
        }
    }

    /**
     * First AV1 command: sends key number and version, plus diversification input if given, and
     * expects the card's encrypted RndB of mRandomNumLength bytes. It reads mKeySettings when
     * diversification is given and checks the response against mRandomNumLength, both set by
     * av1AuthenticateHost first. Card status 6A 80 is reported as 0xFF 0xFF with an
     * authentication-failed message.
     */
    private byte[] av1AuthenticateHostPart1(byte[] authKey,
                            boolean useLogicalChannelForCmacCalculation,
                            boolean useSecretKeyForCrypto,
                            SamKey samKey,
                            SamDiverseParams samDiverseParams)
    throws MifareSamException {
        Log.d(moduleName, "av1AuthenticateHostPart1() --->");

        /* Check current connection status */
        if (!mSamConnected) {
                Log.e(moduleName, "av1AuthenticateHostPart1(): SAM not connected");
                throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }


        // Check if the SAM is in AV1 mode.
        if (ModeType.SAM_MODE_AV1 != mSamMode) {
            Log.e(moduleName, "av1AuthenticateHostPart1(): SAM is not in AV1 mode");
        throw new MifareSamException((short)0x00FF, (short)0x00FA, "SAM is not in AV1 mode");
        }

        byte[] data = null;
        short authMode = 0x0000;

        // P1 is built from bits: bit 0 for diversification, plus bit 3 for the three 2KTDES types
        // and bit 4 for TDEA rounds, and bits 1 and 2 for the two boolean options. Because
        // av1AuthenticateHost refuses diversification and both options, P1 is 0 in every call it
        // makes.
        if (null != samDiverseParams) {
            authMode = KEY_ENTRY_SETTINGS_MASK_ALLOW_DUMP_SESSION_KEY;
            if ((KEY_TYPE_2KTDES_DESFIRE4 == mKeySettings.keyType) || (KEY_TYPE_2KTDES_ISO_CRC16_MAC4 == mKeySettings.keyType)
                || (KEY_TYPE_2KTDES_ISO_CRC32_MAC8 == mKeySettings.keyType)) {
                authMode = (short)(KEY_ENTRY_SETTINGS_MASK_ALLOW_DUMP_SESSION_KEY | BIT_3);
            }
            if (samDiverseParams.tdeaEncRounds) {
                authMode |= BIT_4;
            }
        }

        if (useLogicalChannelForCmacCalculation) {
                authMode |= KEY_ENTRY_SETTINGS_MASK_ALLOW_CRYPTO_WITH_SECRET_KEY;
        }

        if (useSecretKeyForCrypto) {
                authMode |= KEY_ENTRY_SETTINGS_MASK_KEEP_IV;
        }

        short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
        byte ins = (byte)INS_AUTHENTICATE_HOST;
        // Narrowed to a byte; every bit set above lies in the low byte.
        short p1 = (byte)authMode;
        short p2 = 0x0000;
        byte [] le = {(byte) 0x00};
        // Command data is key number, key version, then the diversification input from offset 2.
        if (null != samDiverseParams) {
            data = new byte [ samDiverseParams.diverseInput.length + 2 ];
            System.arraycopy(samDiverseParams.diverseInput, 0, data, 2, samDiverseParams.diverseInput.length);
        } else {
            data = new byte [2];
        }

        data[0] = samKey.keyNum;
        data[1] = (byte)samKey.keyVer;
        byte[] samCommand = formCommand(cla, ins, p1, p2, data, le);

        Log.d(moduleName, "av1AuthenticateHostPart1(): samCommand = " + byteArrayToHexString(samCommand));

        byte[] samResponse;

        try {
            samResponse = mSam.transceive(samCommand, (short)0, false);
            Log.d(moduleName, "av1AuthenticateHostPart1(): samResponse = " + byteArrayToHexString(samResponse));
        } catch (SmartcardException ex) {
            Log.e(moduleName, "av1AuthenticateHostPart1(): SAM tansceive failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM tansceive failed");
        }

        try {
            extractResponseStatusWords(samResponse);
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHostPart1(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
            Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2);
            if ((0x6A == mSw1) && (0x80 == mSw2)) {
                String errorMessage = "AV1 host authentication failed";
                mSw1 = (short)0xFF;
                mSw2 = (short)0xFF;
                Log.e(moduleName, "SW1 = " + mSw1 + " SW2 = " + mSw2 + "av1AuthenticateHostPart1(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

            String errorMessage = getErrorMessage(mSw1, mSw2);
            Log.e(moduleName, "av1AuthenticateHostPart1(): " + errorMessage);
            throw new MifareSamException(mSw1, mSw2, errorMessage);
        }
    else {
        /* Validate received data - check its length */
        if (samResponse.length - STATUS_WORD_LENGTH != mRandomNumLength) {
            Log.e(moduleName, "av1AuthenticateHostPart1(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        // On success the whole response data is returned; av1AuthenticateHost decrypts it as RndB.
        byte[] encryptedRandomNumB = new byte[mRandomNumLength];
        System.arraycopy(samResponse, 0, encryptedRandomNumB, 0, encryptedRandomNumB.length);
        Log.d(moduleName, "av1AuthenticateHostPart1(): encryptedRandomNumB = " + byteArrayToHexString(encryptedRandomNumB));
        Log.d(moduleName, "av1AuthenticateHostPart1() <---");
        return encryptedRandomNumB;
    }
    }

    /**
     * Second AV1 command: sends RndA joined with rotated RndB, encrypted, as command data with P1
     * 0 and expects mRandomNumLength bytes back, the card's encrypted RndA'. Status handling
     * matches part 1.
     */
    private byte[] av1AuthenticateHostPart2(byte[] encryptedRandomNumABDash)
    throws MifareSamException {
    Log.d(moduleName, "av1AuthenticateHostPart2() --->");

    // Check current connection status
    if (!mSamConnected) {
        Log.e(moduleName, "av1AuthenticateHostPart2(): SAM not connected");
        throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
    }

    // Check if the SAM is in AV1 mode.
    if (ModeType.SAM_MODE_AV1 != mSamMode) {
        Log.e(moduleName, "av1AuthenticateHostPart2(): SAM not in AV1 mode");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM not in AV1 mode");
    }

    short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
    byte ins = (byte)INS_AUTHENTICATE_HOST;
    short p1 = 0x0000;
    short p2 = 0x0000;
    byte [] le = {(byte) 0x00};
    // The data is twice mRandomNumLength, at most 32 bytes, giving a command of at most 38 bytes.
    byte[] samCommand = formCommand(cla, ins, p1, p2, encryptedRandomNumABDash, le);

    Log.d(moduleName, "av1AuthenticateHostPart2(): samCommand = " + byteArrayToHexString(samCommand));

    byte[] samResponse;

    try {
                samResponse = mSam.transceive(samCommand, (short)0, false);
                Log.d(moduleName, "av1AuthenticateHostPart2(): samResponse = " + byteArrayToHexString(samResponse));
    } catch (SmartcardException ex) {
        Log.e(moduleName, "av1AuthenticateHostPart2(): SAM tansceive failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM tansceive failed");
    }

    try {
        extractResponseStatusWords(samResponse);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av1AuthenticateHostPart2(): Incorrect response received from SAM");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
    }

    if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
        Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2);
        if ((0x6A == mSw1) && (0x80 == mSw2)) {
            String errorMessage = "AV1 host authentication failed";
            mSw1 = (short)0xFF;
            mSw2 = (short)0xFF;
            Log.e(moduleName, "SW1 = " + mSw1 + " SW2 = " + mSw2 + "av1AuthenticateHostPart2(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
        }

        String errorMessage = getErrorMessage(mSw1, mSw2);
        Log.e(moduleName, "av1AuthenticateHostPart2(): " + errorMessage);
        throw new MifareSamException(mSw1, mSw2, errorMessage);
    }
    else {
        /* Validate received data - check its length */
        if (samResponse.length - STATUS_WORD_LENGTH != mRandomNumLength) {
            Log.e(moduleName, "av1AuthenticateHostPart2(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        byte[] encryptedRandomNumADash = new byte[mRandomNumLength];
        System.arraycopy(samResponse, 0, encryptedRandomNumADash, 0, encryptedRandomNumADash.length);
        Log.d(moduleName, "av1AuthenticateHostPart2(): encryptedRandomNumADash = " + byteArrayToHexString(encryptedRandomNumADash));
        Log.d(moduleName, "av1AuthenticateHostPart2() <---");
        return encryptedRandomNumADash;
    }
    }

    /**
     * AV1 host authentication with the host key itself: checks inputs and AV1 mode, decodes the
     * key entry, sends part 1, decrypts RndB, returns RndA with RndB rotated left one byte,
     * decrypts the card's reply, rotates it right one byte and compares it with RndA. Every inner
     * failure is rethrown as 0xFF 0xFF with a generic message, so the card's status words are not
     * passed up.
     */
    public void av1AuthenticateHost(byte[] authKey,
                                    boolean useLogicalChannelForCmacCalculation,
                                    boolean useSecretKeyForCrypto,
                                    SamKey samKey,
                                    SamDiverseParams samDiverseParams)
    throws MifareSamException {
        Log.d(moduleName, "av1AuthenticateHost(): --->");

        /* Check for NULL input pointers, data length, and parameters */
        if ((null == authKey) ||
            (KEY_LENGTH_MAX < authKey.length) ||
            (null == samKey) ||
            (!isValidKeyNum(samKey.keyNum)) ||
            (!isValidKeyVer(samKey.keyVer))) {
            Log.e(moduleName, "av1AuthenticateHost(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
        }

        // Diversification and both boolean options are refused here, so part 1 always runs with P1
        // 0 and two bytes of data.
        if (useLogicalChannelForCmacCalculation) {
            Log.e(moduleName, "av1AuthenticateHost(): useLogicalChannelForCmacCalculation should be false, " +
                                   "value true is not supported");
            throw new MifareSamException((short)0x00FF, (short)0x00FD,
            "Unsupported parameter: useLogicalChannelForCmacCalculation should be false, " +
            "value true is not supported");
        }

        if (useSecretKeyForCrypto) {
            Log.e(moduleName, "av1AuthenticateHost(): useSecretKeyForCrypto should be false, value true is not supported");
            throw new MifareSamException((short)0x00FF, (short)0x00FD,
                        "Unsupported parameter: useSecretKeyForCrypto should be false, value true is not supported");
        }

        if (null != samDiverseParams) {
            Log.e(moduleName, "av1AuthenticateHost(): samDiverseParams should be null, other values are not supported");
            throw new MifareSamException((short)0x00FF, (short)0x00FD,
                                         "Unsupported parameter: samDiverseParams should be null," +
                                         " other values are not supported");
        }

        /* Check current connection status */
        if (!mSamConnected) {
            Log.e(moduleName, "av1AuthenticateHost(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }


        // Check if the SAM is in AV1 mode.
        if (ModeType.SAM_MODE_AV1 != mSamMode) {
            Log.e(moduleName, "av1AuthenticateHost(): SAM is not in AV1 mode");
            throw new MifareSamException((short)0x00FF, (short)0x00FA, "SAM is not in AV1 mode");
        }

        Log.i(moduleName, "av1AuthenticateHost(): SAM is in AV1 mode");
        byte[] keyEntry;

        // Get the key entry for the specified sam key number
        try {
            keyEntry = getKeyEntry(samKey.keyNum);
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): getKeyEntry() failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        Log.i(moduleName, "av1AuthenticateHostPart1(): keyEntry = " + byteArrayToHexString(keyEntry));
        // The AV1 settings word is the last two entry bytes, high byte last; the high byte may
        // sign-extend, which only sets bits above 15 that no mask reads. Example: an entry ending
        // 20 00 gives 0x0020, key type 4.
        int setConfigSettings = keyEntry[keyEntry.length - 1];
        setConfigSettings <<= 8;
        setConfigSettings |= (keyEntry[keyEntry.length - 2] & 0xFF);
        // A new settings object each run, so no flag survives from an earlier key.
        mKeySettings = new KeyEntrySettings();
        extractKeySettings(setConfigSettings);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.dumpSessionKeyAllowed = " + mKeySettings.dumpSessionKeyAllowed);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.cryptoWithSecretKeyAllowed = " + mKeySettings.cryptoWithSecretKeyAllowed);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keepIv = " + mKeySettings.keepIv);
        // Logging only; the key type is validated further down.
        switch(mKeySettings.keyType)
        {
            case KEY_TYPE_2KTDES_DESFIRE4:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) DESFire 4 compatibility mode");
                break;
            }

            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) ISO 10116 (16-bit CRC, 4-byte MAC)");
                break;
            }

            case KEY_TYPE_MIFARE:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = MIFARE");
                break;
            }

            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) ISO 10116 (32-bit CRC, 8-byte MAC)");
                break;
            }

            case KEY_TYPE_3KTDES_ISO:
            {
                 Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = 3KTDES (3TDEA) ISO 10116");
                break;
            }

            case KEY_TYPE_AES128:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = AES-128");
                break;
            }

            case KEY_TYPE_AES192:
            {
                Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyType = AES-192");
                break;
            }

            default:
            {
                Log.i(moduleName, "av1AuthenticateHost(): Invalid key type");
                break;
            }
        } //end switch

        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.keyDisabled = " + mKeySettings.keyDisabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.av1HostAuthenticationAfterResetEnabled = " +
                          mKeySettings.av1HostAuthenticationAfterResetEnabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.av1HigherCmdSecurityLevel = " +
                          mKeySettings.av1HigherCmdSecurityLevel);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.piccChangeKeyDisabled = " +
                          mKeySettings.piccChangeKeyDisabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.decryptionDisabled = " +
                          mKeySettings.decryptionDisabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.encryptionDisabled = " +
                          mKeySettings.encryptionDisabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.verifyMacDisabled = " +
                          mKeySettings.verifyMacDisabled);
        Log.i(moduleName, "av1AuthenticateHost(): mKeySettings.generateMacDisabled = " +
                          mKeySettings.generateMacDisabled);

        /* Check if the specified key is enabled for cryptographic operation or not */
        if (mKeySettings.keyDisabled) {
            Log.e(moduleName, "av1AuthenticateHost(): Specified SAM key is disabled");
            throw new MifareSamException((short)0x00FF, (short)0x00F8, "Specified SAM key is disabled");
        }

        /* Check for valid key type */
        if (!isValidAuthKeyType(mKeySettings.keyType)) {
            Log.e(moduleName, "av1AuthenticateHost(): Invalid key type");
            throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key type");
        }

        /* Check for valid key length */
        if (!isValidKeyLength(mKeySettings.keyType, authKey)) {
            Log.e(moduleName, "av1AuthenticateHost(): Invalid key length");
            throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key length");
        }

        // The caller's key is copied into mAuthKey; the cipher calls below pass authKey itself.
        mAuthKey = mRandomNumA = new byte[authKey.length];
        System.arraycopy(authKey, 0, mAuthKey, 0, authKey.length);
        // Set before part 1 because part 1 checks the response length against it.
        mRandomNumLength = getRandomNumLength(mKeySettings.keyType);
        Log.i(moduleName, "av1AuthenticateHost(): mRandomNumLength = " + Integer.toHexString(mRandomNumLength));

        /* Part 1 of host authentication */
        try {
            mEncryptedRandomNumB = av1AuthenticateHostPart1(authKey,
                                   useLogicalChannelForCmacCalculation,
                                   useSecretKeyForCrypto, samKey, samDiverseParams);
            Log.i(moduleName, "av1AuthenticateHostPart(): mEncryptedRandomNumB = " + byteArrayToHexString(mEncryptedRandomNumB));
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): Part 1 of host authentication failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        /* Decryption of received randomNumBEncryptedLength */
        mInitVectorLength = getBlockLength(mKeySettings.keyType);
        Log.i(moduleName, "av1AuthenticateHost(): mInitVectorLength = " + Integer.toHexString(mInitVectorLength));
        // A fresh array is zero-filled, so each run starts with a zero IV.
        mInitVector = new byte[mInitVectorLength];

        try {
            // Decrypting under the host key with the current IV gives RndB; the result has
            // mRandomNumLength bytes, one or two blocks.
            mRandomNumB = decrypt(mKeySettings.keyType, mEncryptedRandomNumB, authKey, mInitVector);
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): Decryption of RndB failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        Log.i(moduleName, "av1AuthenticateHost(): mRandomNumB = " + byteArrayToHexString(mRandomNumB));

        // With keep IV set, the last block of the ciphertext just handled becomes the IV of the
        // next step, chaining CBC across messages. For 3KTDES the random number is 16 bytes and
        // the IV 8, so bytes 8 to 15 are copied.
        if (mKeySettings.keepIv) {
            System.arraycopy(mEncryptedRandomNumB,
                             mRandomNumLength - mInitVectorLength,
                             mInitVector,
                             0,
                             mInitVectorLength);
            Log.i(moduleName, "av1AuthenticateHost(): mInitVector = " + byteArrayToHexString(mInitVector));
        }

        /* Generate mRandomNumA */
        mRandomNumA = new byte[mRandomNumLength];
        // RndA is drawn from SecureRandom at the random-number length, 8 or 16 bytes.
        SecureRandom random = new SecureRandom();
        random.nextBytes(mRandomNumA);

        /* Cyclic rotate left (1 byte) mRandomNumB to generate randomNumBDash */
        mRandomNumBDash = new byte[mRandomNumLength];
        Log.i(moduleName, "av1AuthenticateHost(): mRandomNumA = " + byteArrayToHexString(mRandomNumA));

        try {
            // RndB' is RndB rotated left one byte; for 16-byte numbers byte 0 moves to position
            // 15.
            cyclicRotateBytes(mRandomNumB, mRandomNumBDash, CYCLIC_ROTATE_LEFT, 1);
        } catch (MifareSamException ex)  {
            Log.e(moduleName, "av1AuthenticateHost(): Generation of RndB' failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        Log.i(moduleName, "av1AuthenticateHost(): mRandomNumBDash = " + byteArrayToHexString(mRandomNumBDash));
        // RndA followed by RndB', twice the random-number length, 16 or 32 bytes, so it is
        // block-aligned for both DES and AES.
        byte[] randomNumABDash = new byte[(2 * mRandomNumLength)];
        System.arraycopy(mRandomNumA, 0, randomNumABDash, 0, mRandomNumA.length);
        System.arraycopy(mRandomNumBDash, 0, randomNumABDash, mRandomNumA.length, mRandomNumBDash.length);
        Log.i(moduleName, "av1AuthenticateHost(): randomNumABDash = " + byteArrayToHexString(randomNumABDash));

        try {
            mEncryptedRandomNumABDash = encrypt(mKeySettings.keyType, randomNumABDash, authKey, mInitVector);
        } catch (MifareSamException ex)  {
            Log.e(moduleName, "av1AuthenticateHost(): Encryption of (RndA + RndB') failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        Log.i(moduleName, "av1AuthenticateHost(): mEncryptedRandomNumABDash = " + byteArrayToHexString(mEncryptedRandomNumABDash));

        // Same chaining, taking the last block of the 16- or 32-byte ciphertext.
        if (mKeySettings.keepIv) {
        System.arraycopy(mEncryptedRandomNumABDash,
                         mEncryptedRandomNumABDash.length - mInitVectorLength,
                         mInitVector,
                         0,
                         mInitVectorLength);
        Log.i(moduleName, "av1AuthenticateHost(): mInitVector = " + byteArrayToHexString(mInitVector));
        }

        /* Part 2 of host authentication */
        try {
            // Part 2 sends the encrypted pair and receives the card's encrypted RndA'.
            mEncryptedRandomNumADash = av1AuthenticateHostPart2(mEncryptedRandomNumABDash);
            Log.i(moduleName, "av1AuthenticateHost(): mEncryptedRandomNumADash = " +
                              byteArrayToHexString(mEncryptedRandomNumADash));
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): Part 2 of host authentication failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        /* Decryption of received RndA' */
        try {
            mReceivedRandomNumADash = decrypt(mKeySettings.keyType, mEncryptedRandomNumADash, authKey, mInitVector);
            Log.i(moduleName, "av1AuthenticateHost(): mReceivedRandomNumADash = " + byteArrayToHexString(mReceivedRandomNumADash));
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): Decryption of ekNo(RndA') failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        // Keeps mInitVector at the last block received, in line with the earlier chaining steps.
        if (mKeySettings.keepIv) {
            System.arraycopy(mEncryptedRandomNumADash,
                             mRandomNumLength - mInitVectorLength,
                             mInitVector,
                             0,
                             mInitVectorLength);
            Log.i(moduleName, "av1AuthenticateHost(): mInitVector = " + byteArrayToHexString(mInitVector));
        }

        /* Cyclic rotate right (1 byte) mReceivedRandomNumADash to generate randomNumADash */
        mReceivedRandomNumA = new byte[mRandomNumLength];

        try {
            // Rotating right one byte undoes the card's left rotation of RndA, so on success the
            // result equals the RndA sent.
            cyclicRotateBytes(mReceivedRandomNumADash, mReceivedRandomNumA, CYCLIC_ROTATE_RIGHT, 1);
        } catch (MifareSamException ex) {
            Log.e(moduleName, "av1AuthenticateHost(): Generation of RndA' failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        /* Compare with mRandomNumA */
        Log.i(moduleName, "av1AuthenticateHost(): mRandomNumA = " + byteArrayToHexString(mRandomNumA));
        Log.i(moduleName, "av1AuthenticateHost(): mReceivedRandomNumA = " + byteArrayToHexString(mReceivedRandomNumA));

        // Arrays.equals compares length and every byte; a mismatch fails the whole run with the
        // generic AV1 error.
        if (!Arrays.equals(mRandomNumA, mReceivedRandomNumA)) {
            Log.e(moduleName, "av1AuthenticateHost(): Received RndA is not equal to generated RndA. 3-Pass mutual authentication failed.");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV1 host authentication failed");
        }

        Log.i(moduleName, "av1AuthenticateHost(): 3-Pass mutual authentication is successful");
        Log.d(moduleName, "av1AuthenticateHost(): <---");
    }

    //This method checks if a certain key is allowed to be used for host authentication or not in AV2 mode
    private boolean av2IsValidAuthenticateHostKey(byte keyType) {
        // Only AES-128 and AES-192 keys qualify for AV2 host authentication; every DES type and
        // KEY_TYPE_MIFARE return false with a log line.
        Log.d(moduleName, "av2IsValidAuthenticateHostKey() --->");
        boolean returnStatus = false;

        switch (keyType)
        {
            case KEY_TYPE_AES128: {
                returnStatus = true;
                break;
            }

            case KEY_TYPE_AES192: {
                returnStatus = true;
                break;
            }

            case KEY_TYPE_2KTDES_DESFIRE4: {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): AV2 host authentication with 2KTDES_DESFIRE4 key is not allowed");
                break;
            }

            case KEY_TYPE_2KTDES_ISO_CRC16_MAC4: {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): AV2 host authentication with 2KTDES_ISO_CRC16_MAC4 key is not allowed");
                break;
            }

            case KEY_TYPE_3KTDES_ISO: {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): AV2 host authentication with 3KTDES_ISO key is not allowed");
                break;
            }

            case KEY_TYPE_MIFARE: {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): Av2 host authentication with MIFARE key type is not allowed");
                break;
            }

            case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
            {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): AV2 host authentication with 2KTDES_ISO_CRC32_MAC8 key is not allowed");
                break;
            }

            default: {
                Log.e(moduleName, "av2IsValidAuthenticateHostKey(): Invalid key type");
                break;
            }
        }

        Log.d(moduleName, "av2IsValidAuthenticateHostKey(): returnStatus = " + returnStatus);
        Log.d(moduleName, "av2IsValidAuthenticateHostKey() <---");
        return returnStatus;
    }

    /**
     * Keeps the bytes at odd indexes, so a 16-byte CMAC becomes 8 bytes taken from indexes 1, 3, 5
     * and so on up to 15.
     */
    private byte[] truncateMac(byte[] cMac) {
        Log.d(moduleName, "truncateMac(): --->");
        Log.d(moduleName, "truncateMac(): cMac = " + byteArrayToHexString(cMac));
        int j = 0;
        byte[] truncatedMAC = new byte[cMac.length / 2];
        for (int i = 1; i < cMac.length; i += 2) {
            truncatedMAC[j++] = cMac[i];
        }
        Log.d(moduleName, "truncateMac(): truncatedMAC = " + byteArrayToHexString(truncatedMAC));
        Log.d(moduleName, "truncateMac(): <---");
        return truncatedMAC;
    }
    /**
     * Dispatches to the AES-128 or AES-192 derivation by key type and rethrows any failure as 0xFF
     * 0xFF; other types are refused, in line with av2IsValidAuthenticateHostKey.
     */
    private byte[] av2GenerateHostAuthenticationSessionKey(byte keyType,
                                                           byte[] authkey,
                                                           byte[] randomNum1,
                                                           byte[] randomNum2)
    throws MifareSamException {
        Log.d(moduleName, "av2GenerateHostAuthenticationSessionKey(): --->");
        byte[] sessionKey;

        if (KEY_TYPE_AES128 == keyType) {
            try {
                sessionKey = av2GenerateHostAuthenticationSessionKeyAES128(authkey, randomNum1, randomNum2);
            }
            catch (MifareSamException ex) {
                Log.e(moduleName, "av2GenerateHostAuthenticationSessionKey(): Generation of session key for AES-128 failed");
                throw new MifareSamException((short)0x00FF, (short)0x00FF, "Generation of session key for AES-128 failed");
            }
        }
        else if (KEY_TYPE_AES192 == keyType) {
            try {
                sessionKey = av2GenerateHostAuthenticationSessionKeyAES192(authkey, randomNum1, randomNum2);
            }
        catch (MifareSamException ex) {
            Log.e(moduleName, "av2GenerateHostAuthenticationSessionKey(): Generation of session key for AES-192 failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF,  "Generation of session key for AES-192 failed");
        }
        }
        else {
            Log.e(moduleName, "av2GenerateHostAuthenticationSessionKey(): Cannot generate session key for specified key type");
            throw new MifareSamException((short)0x00FF, (short)0x00FF,  "av2GenerateHostAuthenticationSessionKey(): " +
                                 "Cannot generate session key for specified key type");
        }

        Log.d(moduleName, "av2GenerateHostAuthenticationSessionKey(): <---");
        return sessionKey;
    }

    /**
     * Builds one 16-byte session vector from the two 12-byte random numbers and encrypts it under
     * the host key with mInitVector, giving a 16-byte AES-128 session key. It uses
     * mKeySettings.keyType for both the length check and the cipher choice, so it runs only after
     * the key entry has been decoded.
     */
    private byte[] av2GenerateHostAuthenticationSessionKeyAES128(byte[] authkey,
        byte[] randomNum1,
                                                             byte[] randomNum2)
     throws MifareSamException {
         Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES128(): --->");
        byte[] sessionVector1 = new byte[BLOCK_LENGTH_AES];
        byte[] sessionKey;

         // Both random numbers must be exactly 12 bytes, so the fixed offsets up to index 11 stay
         // in range.
         if (!isValidKeyLength(mKeySettings.keyType, authkey) ||
             (AV2_RANDOM_NUM_LENGTH != randomNum1.length) ||
             (AV2_RANDOM_NUM_LENGTH != randomNum2.length)) {
             Log.e(moduleName, "av2GenerateHostAuthenticationSessionKeyAES128(): Invalid input parameter");
        throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
         }

        /* SV1 = Rnd1[7..11] | Rnd2[7..11] | (Rnd1[0..4] XOR Rnd2[0..4]) | constant */
        System.arraycopy(randomNum1, 7, sessionVector1, 0, 5);
        System.arraycopy(randomNum2, 7, sessionVector1, 5, 5);
        System.arraycopy(randomNum1, 0, sessionVector1, 10, 5);
        // XORs Rnd2 bytes 0 to 4 into positions 10 to 14, which already hold Rnd1 bytes 0 to 4.
        for (byte index = 0; index < 5; index++)  {
        sessionVector1[index + 10] ^= randomNum2[index];
    }

         // Position 15 takes the fixed constant; the short value narrows to one byte.
         sessionVector1[BLOCK_LENGTH_AES -SIZE_OF_BYTE] = (byte)AV2_HOST_AUTH_ENCR_SV1_AES128;
        Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES128(): sessionVector1 = " + byteArrayToHexString(sessionVector1));

        try {
        // A single 16-byte block under CBC, so the result is exactly 16 bytes; in the AV2 flow
        // mInitVector is still the zero-filled array here.
        sessionKey = encrypt(mKeySettings.keyType, sessionVector1, authkey, mInitVector);
        } catch (MifareSamException ex) {
        Log.e(moduleName, "av2GenerateHostAuthenticationSessionKeyAES128(): Encryption of auth key failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "Encryption of auth key failed");
        }

        Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES128(): <---");
        return sessionKey;
    }

    /**
     * Builds two session vectors, SV1a from random bytes 7 to 11 and 0 to 4 and SV1b from bytes 6
     * to 10 and 1 to 5, encrypts each under the 24-byte host key and merges the two 16-byte
     * results into a 24-byte AES-192 session key.
     */
    private byte[] av2GenerateHostAuthenticationSessionKeyAES192(byte[] authkey,
                                                                 byte[] randomNum1,
                                                                 byte[] randomNum2)
    throws MifareSamException {
        Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): --->");
        byte[] sessionVector1a = new byte[BLOCK_LENGTH_AES];
        byte[] sessionVector1b = new byte[BLOCK_LENGTH_AES];
        // 16 plus 8 bytes, the AES-192 key length.
        byte[] sessionKey = new byte[BLOCK_LENGTH_AES + BLOCK_LENGTH_DES];
        byte[] sessionKeya = null;
        byte[] sessionKeyb = null;

    if (!isValidKeyLength(mKeySettings.keyType, authkey) ||
            (AV2_RANDOM_NUM_LENGTH != randomNum1.length) ||
            (AV2_RANDOM_NUM_LENGTH != randomNum2.length))
    {
        Log.e(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): Invalid input parameter");
        throw new MifareSamException((short)0x00FF, (short)0x00FE, "Invalid input parameter");
    }

    /* SV1a = Rnd1[7..11] | Rnd2[7..11] | (Rnd1[0..4] XOR Rnd2[0..4]) | constant */
    System.arraycopy(randomNum1, 7, sessionVector1a, 0, 5);
    System.arraycopy(randomNum2, 7, sessionVector1a, 5, 5);
    System.arraycopy(randomNum1, 0, sessionVector1a, 10, 5);
    byte index;
    for (index = 0; index < 5; index++) {
            sessionVector1a[index + 10] ^= randomNum2[index];
    }
    sessionVector1a[BLOCK_LENGTH_AES - SIZE_OF_BYTE] = (byte)AV2_HOST_AUTH_ENCR_SV1A_AES192;
    Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): sessionVector1a = " + byteArrayToHexString(sessionVector1a));
    /* SV1b = Rnd1[6..10] | Rnd2[6..10] | (Rnd1[1..5] XOR Rnd2[1..5]) | constant */
    System.arraycopy(randomNum1, 6, sessionVector1b, 0, 5);
    System.arraycopy(randomNum2, 6, sessionVector1b, 5, 5);
    System.arraycopy(randomNum1, 1, sessionVector1b, 10, 5);
    // The index runs 1 to 5 and targets positions 10 to 14, so Rnd2 bytes 1 to 5 meet the Rnd1
    // bytes 1 to 5 copied there.
    for (index = 1; index <= 5; index++) {
        sessionVector1b[index + 9] ^= randomNum2[index];
    }

    sessionVector1b[BLOCK_LENGTH_AES - SIZE_OF_BYTE] = (byte)AV2_HOST_AUTH_ENCR_SV1B_AES192;
    Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): sessionVector1b = " + byteArrayToHexString(sessionVector1b));

    try {
        sessionKeya = encrypt(mKeySettings.keyType, sessionVector1a, authkey, mInitVector);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): Encryption of auth key failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "Encryption of auth key failed");
    }

    try {
        sessionKeyb = encrypt(mKeySettings.keyType, sessionVector1b, authkey, mInitVector);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): Encryption of auth key failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "Encryption of auth key failed");
    }

    // The key is Ka bytes 0 to 7, then Ka bytes 8 to 15 XOR Kb bytes 0 to 7, then Kb bytes 8 to
    // 15, where Ka and Kb are the two encrypted vectors. The full copy of Ka must come before the
    // XOR, which works on its second half.
    System.arraycopy(sessionKeya, 0, sessionKey, 0, BLOCK_LENGTH_AES);
    for (index = 0; index < BLOCK_LENGTH_DES; index++) {
        sessionKey[index + BLOCK_LENGTH_DES] ^= sessionKeyb[index];
        }
    // Fills bytes 16 to 23 from the second half of Kb.
    System.arraycopy(sessionKeyb, BLOCK_LENGTH_DES, sessionKey, BLOCK_LENGTH_AES, BLOCK_LENGTH_DES);

    Log.d(moduleName, "av2GenerateHostAuthenticationSessionKeyAES192(): <---");
    return sessionKey;
    }
    /**
     * First AV2 command: key number, key version and a host mode byte as three data bytes, P1 and
     * P2 zero; expects the card's 12-byte Rnd2. The third byte is the mHostMode field, which
     * av2AuthenticateHost sets before calling.
     */
    private byte[] av2AuthenticateHostPart1(SamKey samKey,
                                            byte hostMode)
     throws MifareSamException {
        Log.d(moduleName, "av2AuthenticateHostPart1() --->");

    /* Check for valid input parameters */
    if ((null == samKey) ||
        (!isValidKeyNum(samKey.keyNum)) ||
        (!isValidKeyVer(samKey.keyVer)))
    {
        Log.e(moduleName, "av2AuthenticateHostPart1(): Invalid input parameter");
        throw new MifareSamException((short)0x00FF,(short)0x00FE, "Invalid input parameter");
    }

    /* Check current connection status */
    if (!mSamConnected) {
        Log.e(moduleName, "av2AuthenticateHostPart1(): SAM not connected");
        throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
    }

    // Check if the SAM is in AV2 mode.
    if (ModeType.SAM_MODE_AV2 != mSamMode) {
        Log.e(moduleName, "av2AuthenticateHostPart1(): SAM is not in AV2 mode");
        throw new MifareSamException((short)0x00FF, (short)0x00F9, "SAM is not in AV2 mode");
    }

    /* Key number | key version | host mode */
    byte[] data = new byte[3];
    int index = 0;
    data[index++] = samKey.keyNum;
    data[index++] = (byte)samKey.keyVer;
    data[index++] = mHostMode;

    short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
        byte ins = (byte)INS_AUTHENTICATE_HOST;
    short p1 = 0x0000;
    short p2 = 0x0000;
        byte [] le = {(byte) 0x00};

    // Nine bytes in all, for example 80 A4 00 00 03 followed by key number, version, host mode and
    // 00 on channel 0.
    byte[] samCommand = formCommand(cla, ins, p1, p2, data, le);
    Log.d(moduleName, "av2AuthenticateHostPart1(): samCommand = " + byteArrayToHexString(samCommand));

    byte[] samResponse;

    try {
        samResponse = mSam.transceive(samCommand, (short)0, false);
        Log.d(moduleName, "av2AuthenticateHostPart1(): samResponse = " + byteArrayToHexString(samResponse));
        } catch (SmartcardException ex) {
            Log.e(moduleName, "av2AuthenticateHostPart1(): SAM tansceive failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM tansceive failed");
        }

    try {
        extractResponseStatusWords(samResponse);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHostPart1(): Part 1 of AV1 authenticate host failed");
        throw new MifareSamException((short)0x00FF,(short)0x00FF, "Part 1 of AV1 authenticate host failed");
    }

    if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
            Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2);
        // 6A 80 becomes this class's invalid-input code 0xFF 0xFE; 69 86 and 69 83 become 0xFF
        // 0xFF with an authentication-failed message; anything else keeps the card's words with
        // getErrorMessage text.
        if ((0x6A == mSw1) && (0x80 == mSw2)) {
                // Invalid input parameter
                String errorMessage = "Invalid input parameter";
                mSw1 = (short)0xFF;
                mSw2 = (short)0xFE;
                Log.e(moduleName, "SW1 = " + mSw1 + " SW2 = " + mSw2 + "av2AuthenticateHostPart1(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

        else if ((0x69 == mSw1) && ((0x86 == mSw2) || (0x83 == mSw2))) {
            String errorMessage = "AV2 host authentication failed";
            mSw1 = (short)0xFF;
            mSw2 = (short)0xFF;
            Log.e(moduleName, "SW1 = " + mSw1 + " SW2 = " + mSw2 + "av2AuthenticateHostPart1(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

        String errorMessage = getErrorMessage(mSw1, mSw2);
        Log.e(moduleName, "av2AuthenticateHostPart1(): " + errorMessage);
        throw new MifareSamException(mSw1, mSw2, errorMessage);
    }
    else {
        /* Validate received data - check its length */
        if (samResponse.length - STATUS_WORD_LENGTH != AV2_RANDOM_NUM_LENGTH) {
            Log.e(moduleName, "av2AuthenticateHostPart1(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }
        else {
            Log.d(moduleName, "av2AuthenticateHostPart1(): Received Rnd2 lenght is correct");
        }

        // Rnd2 is the whole response data, exactly 12 bytes.
        byte[] randomNum2 = new byte[AV2_RANDOM_NUM_LENGTH];
        System.arraycopy(samResponse, 0, randomNum2, 0, randomNum2.length);
        Log.d(moduleName, "av2AuthenticateHostPart1(): randomNum2 = " + byteArrayToHexString(randomNum2));
        Log.d(moduleName, "av2AuthenticateHostPart1() <---");
        return randomNum2;
    }
    }

    /**
     * Second AV2 command: sends the 8-byte truncated MAC over Rnd2 and host mode, then the host's
     * 12-byte Rnd1, and expects the card's 8-byte truncated MAC followed by RndB encrypted under
     * the session key, mRandomNumLength bytes. It needs mRandomNumLength set, which
     * av2AuthenticateHost does after part 1.
     */
    private byte[] av2AuthenticateHostPart2(byte[] macedData, byte[] randomNum1)
    throws MifareSamException {
        Log.d(moduleName, "av2AuthenticateHostPart2(): --->");

        // Check for valid input parameters
        if ((AV2_TRUNCATED_MAC_LENGTH != macedData.length) ||
             (AV2_RANDOM_NUM_LENGTH != randomNum1.length)) {
            Log.e(moduleName, "av2AuthenticateHostPart2(): Invalid input parameter");
            throw new MifareSamException((short)0x00FF,(short)0x00FE, "Invalid input parameter");
        }

        /* Check current connection status */
        if (!mSamConnected) {
            Log.e(moduleName, "av2AuthenticateHostPart2(): SAM not connected");
            throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

        // Check if the SAM is in AV2 mode.
        if (ModeType.SAM_MODE_AV2 != mSamMode) {
            Log.e(moduleName, "av2AuthenticateHostPart2(): SAM is not in AV2 mode");
        throw new MifareSamException((short)0x00FF, (short)0x00F9, "SAM is not in AV2 mode");
    }

    // 20 bytes of data, MAC first and Rnd1 after it.
    byte[] data = new byte[(AV2_TRUNCATED_MAC_LENGTH + AV2_RANDOM_NUM_LENGTH)];
    System.arraycopy(macedData, 0, data, 0, macedData.length);
    System.arraycopy(randomNum1, 0, data, macedData.length, randomNum1.length);

    short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
        byte ins = (byte)INS_AUTHENTICATE_HOST;
    short p1 = 0x0000;
    short p2 = 0x0000;
        byte[] le = {(byte)0x00};

    byte[] samCommand = formCommand(cla, ins, p1, p2, data, le);
    Log.d(moduleName, "av2AuthenticateHostPart2(): samCommand = " + byteArrayToHexString(samCommand));

    byte[] samResponse;

    try {
        samResponse = mSam.transceive(samCommand, (short)0, false);
        Log.d(moduleName, "av2AuthenticateHostPart2(): samResponse = " + byteArrayToHexString(samResponse));
        } catch (SmartcardException ex) {
            Log.e(moduleName, "av2AuthenticateHostPart2(): SAM tansceive failed");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM tansceive failed");
        }

    try {
        extractResponseStatusWords(samResponse);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHostPart2(): Part 2 of AV2 authenticate host failed");
        throw new MifareSamException((short)0x00FF,(short)0x00FF, "Part 2 of AV2 authenticate host failed");
    }

    if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
        Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2);
        // Only 6A 80 is remapped here, to 0xFF 0xFE; other failures keep the card's status words.
        if ((0x6A == mSw1) && (0x80 == mSw2)) {
            // Invalid input parameter
            String errorMessage = "Invalid input parameter";
            mSw1 = (short)0xFF;
            mSw2 = (short)0xFE;
            Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2 + "av2AuthenticateHostPart2(): " + errorMessage);
            throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

        String errorMessage = getErrorMessage(mSw1, mSw2);
        Log.e(moduleName, "av2AuthenticateHostPart2(): " + errorMessage);
        throw new MifareSamException(mSw1, mSw2, errorMessage);
    }
    else {
        /* Validate received data - check its length */
        if (samResponse.length - STATUS_WORD_LENGTH != (AV2_TRUNCATED_MAC_LENGTH + mRandomNumLength)) {
            Log.e(moduleName, "av2AuthenticateHostPart2(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        // For the AES types this is 8 plus 16, 24 bytes.
        byte[] macSam1EncSam1 = new byte[(AV2_TRUNCATED_MAC_LENGTH + mRandomNumLength)];
        System.arraycopy(samResponse, 0, macSam1EncSam1, 0, macSam1EncSam1.length);
        Log.d(moduleName, "av2AuthenticateHostPart2(): macSam1EncSam1 = " + byteArrayToHexString(macSam1EncSam1));
        Log.d(moduleName, "av2AuthenticateHostPart2() <---");
        return macSam1EncSam1;
        }
    }
    /**
     * Third AV2 command: sends RndA joined with rotated RndB, encrypted under the session key,
     * twice mRandomNumLength bytes, and expects the card's encrypted RndA', mRandomNumLength
     * bytes. Status mapping matches part 1.
     */
    private byte[] av2AuthenticateHostPart3(byte[] encHost)
     throws MifareSamException {
        Log.d(moduleName, "av2AuthenticateHostPart3(): --->");

        /* Check for valid input parameters */
    if ((null == encHost) ||
        ((mRandomNumLength * 2) != encHost.length))  {
            Log.e(moduleName, "av2AuthenticateHostPart3(): Invalid input parameters");
            throw new MifareSamException((short)0x00FF,(short)0x00FE, "Invalid input parameter");
        }

    /* Check current connection status */
    if (!mSamConnected) {
        Log.e(moduleName, "av2AuthenticateHostPart3(): SAM not connected");
        throw new MifareSamException((short)0x00FF, (short)0x00FB, "SAM not connected");
        }

    // Check if the SAM is in AV2 mode.
    if (ModeType.SAM_MODE_AV2 != mSamMode) {
        Log.e(moduleName, "av2AuthenticateHostPart3(): SAM is not in AV2 mode");
            throw new MifareSamException((short)0x00FF, (short)0x00F9, "SAM is not in AV2 mode");
        }

    short cla = (short)(SAM_CMD_CLASS_BYTE | mLogicalChannelNum);
        byte ins = (byte)INS_AUTHENTICATE_HOST;
    short p1 = 0x0000;
    short p2 = 0x0000;
        byte[] le = {(byte) 0x00};
    byte[] samCommand = formCommand(cla, ins, p1, p2, encHost, le);
    Log.d(moduleName, "av2AuthenticateHostPart3(): samCommand = " + byteArrayToHexString(samCommand));

    byte[] samResponse;

    try {
        samResponse = mSam.transceive(samCommand, (short)0, false);
        Log.d(moduleName, "av2AuthenticateHostPart3(): samResponse = " + byteArrayToHexString(samResponse));
    } catch (SmartcardException ex) {
        Log.e(moduleName, "av2AuthenticateHostPart3(): SAM tansceive failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "SAM tansceive failed");
        }

    try {
        extractResponseStatusWords(samResponse);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHostPart3(): Part 3 of AV2 authenticate host failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF,  "Part 3 of AV2 authenticate host failed");
    }

    if (!responseStatusWordsIndicateSuccess(mSw1, mSw2)) {
        Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2);
        if ((0x6A == mSw1) && (0x80 == mSw2)) {
            // Invalid input parameter
                String errorMessage = "Invalid input parameter";
                mSw1 = (short)0xFF;
                mSw2 = (short)0xFE;
                Log.e(moduleName,"SW1 = " + mSw1 + "SW2 = " + mSw2 + "av2AuthenticateHostPart3(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

        else if ((0x69 == mSw1) && ((0x86 == mSw2) || (0x83 == mSw2))) {
            String errorMessage = "AV2 host authentication failed";
            mSw1 = (short)0xFF;
            mSw2 = (short)0xFF;
            Log.e(moduleName, "SW1 = " + mSw1 + "SW2 = " + mSw2 + "av2AuthenticateHostPart3(): " + errorMessage);
                throw new MifareSamException(mSw1, mSw2, errorMessage);
            }

        String errorMessage = getErrorMessage(mSw1, mSw2);
        Log.e(moduleName, "av2AuthenticateHostPart3(): " + errorMessage);
        throw new MifareSamException(mSw1, mSw2, errorMessage);
    }
    else {
        /* Validate received data - check its length */
        if (samResponse.length - STATUS_WORD_LENGTH != mRandomNumLength) {
            Log.e(moduleName, "av2AuthenticateHostPart3(): Incorrect response received from SAM");
            throw new MifareSamException((short)0x00FF, (short)0x00FF, "Incorrect response received from SAM");
        }

        byte[] encSAM2 = new byte[mRandomNumLength];
        System.arraycopy(samResponse, 0, encSAM2, 0, encSAM2.length);
        Log.d(moduleName, "av2AuthenticateHostPart3(): encSAM2 = " + byteArrayToHexString(encSAM2));
        Log.d(moduleName, "av2AuthenticateHostPart3() <---");
        return encSAM2;
    }
    }

    /**
     * AV2 host authentication in plain host mode: checks inputs, mode and key entry, exchanges
     * truncated CMACs over Rnd2 and Rnd1 under the host key, derives a session key from both
     * random numbers, then checks RndA rotated by two bytes under that key. Every inner failure
     * becomes 0xFF 0xFF with a generic message.
     */
    public void av2AuthenticateHost(byte[] authKey,
                                    SacProtectionModeType hostMode,
                                    SamKey samKey)
    throws MifareSamException {
        Log.d(moduleName, "av2AuthenticateHost(): --->" );

    /* Check for NULL input pointers, data length, and parameters */
    if ((null == authKey) ||
        (KEY_LENGTH_MAX < authKey.length) ||
        (null == samKey) ||
        (!isValidKeyNum(samKey.keyNum)) ||
        (!isValidKeyVer(samKey.keyVer))) {
        Log.e(moduleName, "av2AuthenticateHost(): Invalid input parameter");
        throw new MifareSamException((short)0x00FF, (short)0x00FE,"Invalid input parameter");
    }

    // Only plain mode is allowed, so mHostMode is always 0 from here on and the host-mode byte in
    // the MAC inputs matches what the card receives.
    if (SacProtectionModeType.PROTECTION_MODE_PLAIN != hostMode) {
        Log.e(moduleName, "av2AuthenticateHost(): hostMode should be SacProtectionModeType.PROTECTION_MODE_PLAIN, "+
                                                  "other values are not supported");
        throw new MifareSamException((short)0x00FF, (short)0x00FD, "Unsupported parameter: hostMode should be" +
                                 " SacProtectionModeType.PROTECTION_MODE_PLAIN, other values are not supported");
    }

    /* Check current connection status */
    if (!mSamConnected) {
        Log.e(moduleName, "av2AuthenticateHost(): SAM not connected");
        throw new MifareSamException((short)0x00FF, (short)0x00FB,"SAM not connected");
    }

    if (ModeType.SAM_MODE_AV2 != mSamMode) {
        Log.e(moduleName, "av1AuthenticateHost(): SAM is not in AV2 mode");
        throw new MifareSamException((short)0x00FF, (short)0x00F9, "SAM is not in AV2 mode");
    }

    Log.i(moduleName, "av2AuthenticateHost(): SAM is in AV2 mode");
    byte[] keyEntry;

    // Get the key entry for the specified sam key number
    try {
        keyEntry = getKeyEntry(samKey.keyNum);
    } catch(MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): getKeyEntry() failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): keyEntry = " + byteArrayToHexString(keyEntry));
    mKeyExtendedSettings = new KeyEntryExtendedSettings();
    // The extended settings are the last byte of the AV2 key entry.
    extractKeyExtendedSettings(keyEntry[keyEntry.length - 1]);

    Log.i(moduleName, "av2AuthenticateHost(): mKeyExtendedSettings.keyClass = " + mKeyExtendedSettings.keyClass);
    Log.i(moduleName, "av2AuthenticateHost(): mKeyExtendedSettings.dumpSecretKeyAllowed = " + mKeyExtendedSettings.dumpSecretKeyAllowed);
    Log.i(moduleName, "av2AuthenticateHost(): mKeyExtendedSettings.useDiversification = " + mKeyExtendedSettings.useDiversification);

    // Key number 0 passes whatever its class; any other key must have class 0, the host class.
    if ((MASTER_KEY_NUM != samKey.keyNum) && (KEY_CLASS_HOST_KEY != mKeyExtendedSettings.keyClass)) {
        Log.e(moduleName, "av2AuthenticateHost(): Specified key is not a host key");
        throw new MifareSamException((short)0x00FF, (short)0x00F6, "Specified key is not a host key");
    }

    // The settings word sits just before the extended settings: low byte at length minus 3, high
    // byte at length minus 2.
    int setConfigSettings = keyEntry[keyEntry.length - 2];
    setConfigSettings <<= 8;
    setConfigSettings |= (keyEntry[keyEntry.length - 3] & 0xFF);
    Log.i(moduleName, "av2AuthenticateHost(): setConfigSettings = " + Integer.toHexString(setConfigSettings));
    mKeySettings = new KeyEntrySettings();
    extractKeySettings(setConfigSettings);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.dumpSessionKeyAllowed = " + mKeySettings.dumpSessionKeyAllowed);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.cryptoWithSecretKeyAllowed = " + mKeySettings.cryptoWithSecretKeyAllowed);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keepIv = " + mKeySettings.keepIv);

    // keepIv only produces a warning here; this flow never copies ciphertext into mInitVector.
    if (mKeySettings.keepIv) {
        Log.w(moduleName, "av2AuthenticateHost(): For SAM in AV2 mode, keep IV option is irrelevant for Host keys" +
                  " i.e. relevant only for PICC keys");
    }

    switch(mKeySettings.keyType)
    {
        case KEY_TYPE_2KTDES_DESFIRE4:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) DESFire 4 compatibility mode");
            break;
        }
        case KEY_TYPE_2KTDES_ISO_CRC16_MAC4:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) ISO 10116 (16-bit CRC, 4-byte MAC)");
            break;
        }
        case KEY_TYPE_MIFARE:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = MIFARE");
            break;
        }
        case KEY_TYPE_2KTDES_ISO_CRC32_MAC8:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = 2KTDES (TDEA) ISO 10116 (32-bit CRC, 8-byte MAC)");
            break;
        }
        case KEY_TYPE_3KTDES_ISO:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = 3KTDES (3TDEA) ISO 10116");
            break;
        }
        case KEY_TYPE_AES128:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = AES-128");
            break;
        }
        case KEY_TYPE_AES192:
        {
            Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyType = AES-192");
            break;
        }
        default:
        {
            Log.i(moduleName, "av2AuthenticateHost(): Invalid key type");
                break;
        } 
    } //end switch

    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.keyDisabled = " + mKeySettings.keyDisabled);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.av2UsageForLockUnlockCmdAllowed = " +
                      mKeySettings.av2UsageForLockUnlockCmdAllowed);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.av2UsageForAuthenticateHostCmdAllowed = " +
                      mKeySettings.av2UsageForAuthenticateHostCmdAllowed);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.piccChangeKeyDisabled = " +
                      mKeySettings.piccChangeKeyDisabled);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.decryptionDisabled = " +
                      mKeySettings.decryptionDisabled);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.encryptionDisabled = " +
                      mKeySettings.encryptionDisabled);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.verifyMacDisabled = " +
                      mKeySettings.verifyMacDisabled);
    Log.i(moduleName, "av2AuthenticateHost(): mKeySettings.generateMacDisabled = " +
                      mKeySettings.generateMacDisabled);

    /* Check if the specified key is enabled for cryptographic operation or not */
    if (mKeySettings.keyDisabled) {
        Log.e(moduleName, "av2AuthenticateHost(): Specified SAM key is disabled");
        throw new MifareSamException((short)0x00FF, (short)0x00F8, "Specified SAM key is disabled");
    }

    /* Check for valid key type */
    if (!av2IsValidAuthenticateHostKey(mKeySettings.keyType)) {
        Log.e(moduleName, "av2AuthenticateHost(): Invalid key type");
        throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key type");
    }

    /* Check for valid key length */
    if (!isValidKeyLength(mKeySettings.keyType, authKey)) {
        Log.e(moduleName, "av2AuthenticateHost(): Invalid key length");
        throw new MifareSamException((short)0x00FF, (short)0x00F7, "Invalid key length");
    }

    mAuthKey = mRandomNumA = new byte[authKey.length];
    System.arraycopy(authKey, 0, mAuthKey, 0, authKey.length);

    // Always true at this point, since other modes were refused above.
    if(SacProtectionModeType.PROTECTION_MODE_PLAIN == hostMode) {
        this.mHostMode = 0x00;
    }

    /* Part 1 of host authentication */
    try {
        // Part 1 returns Rnd2; its length is checked again below before it is used as MAC input.
        mRandomNum2 = av2AuthenticateHostPart1(samKey, mHostMode);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Part 1 of AV2 host authentication failed");
         throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    /* Validate received data - check its length */
    if (AV2_RANDOM_NUM_LENGTH != mRandomNum2.length) {
        Log.e(moduleName, "av2AuthenticateHost(): Length of received Random2 is incorrect");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    // Set after part 1 and before part 2, which checks its response against it; for the AES types
    // allowed here it is 16, as is the IV length.
    mRandomNumLength = getRandomNumLength(mKeySettings.keyType);
    Log.i(moduleName, "av2AuthenticateHost(): mRandomNumLength = " + Integer.toHexString(mRandomNumLength));
    mInitVectorLength = getBlockLength(mKeySettings.keyType);
    Log.i(moduleName, "av2AuthenticateHost(): mInitVectorLength = " + Integer.toHexString(mInitVectorLength));
    mInitVector = new byte[mInitVectorLength];

    /* Generate MAC - (Rnd2 | AV2HostMode | Zero Padding) */
    mMacInput1 = new byte[(AV2_RANDOM_NUM_LENGTH + AV2_HOST_MODE_SIZE + AV2_ZERO_PAD_SIZE)];
    // MAC input 1 is Rnd2 in bytes 0 to 11, mHostMode in byte 12 and zeros in bytes 13 to 15, one
    // full block.
    System.arraycopy(mRandomNum2, 0, mMacInput1, 0, AV2_RANDOM_NUM_LENGTH);
    mMacInput1[AV2_RANDOM_NUM_LENGTH] = mHostMode;
    Log.i(moduleName, "av2AuthenticateHost(): mMacInput1 = " + byteArrayToHexString(mMacInput1));

    /* Initialise CMAC with the authentication key */
    mMac = new Cmac();

  try {
      // The CMAC is keyed with the host key, not a session key, and returns all 16 output bytes.
      // mInitVector was allocated just above, which init needs.
      mMac.init(authKey, mKeySettings.keyType, (byte)mMacInput1.length);
  } catch (Exception ex) {
    throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
  }

  try {
      // A full block, so K1 is used and no padding is added.
      mGeneratedMac1 = mMac.doFinal(mMacInput1);
  } catch (Exception ex) {
    throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
  }

    Log.i(moduleName, "av2AuthenticateHost(): mGeneratedMac1 = " + byteArrayToHexString(mGeneratedMac1));

    /* Truncate generated MAC */
    mGenratedMac1Truncated = truncateMac(mGeneratedMac1);
    Log.i(moduleName, "av2AuthenticateHost(): mGenratedMac1Truncated = " + byteArrayToHexString(mGenratedMac1Truncated));
    mRandomNum1 = null;

    /* Generate mRandomNum1 */
    mRandomNum1 = new byte[AV2_RANDOM_NUM_LENGTH];
    // Rnd1 is 12 fresh bytes from SecureRandom, created after MAC 1 and first sent in part 2.
    SecureRandom random = new SecureRandom();
    random.nextBytes(mRandomNum1);
    Log.i(moduleName, "av2AuthenticateHost(): mRandomNum1 = " + byteArrayToHexString(mRandomNum1));

    /* Part 2 of host authentication */
    try {
        // Sends MAC 1 cut to its 8 odd-indexed bytes together with Rnd1.
        this.mMacSam1EncSam1 = av2AuthenticateHostPart2(mGenratedMac1Truncated, mRandomNum1);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Part 2 of host authentication failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mMacSam1EncSam1 = " + byteArrayToHexString(mMacSam1EncSam1));

    /* Extract MAC SAM1 and Encrypted Sam1 */
    mReceivedTruncatedMac = new byte[AV2_TRUNCATED_MAC_LENGTH];
    // The card's reply splits into its 8-byte truncated MAC and, after it, the encrypted RndB.
    System.arraycopy(mMacSam1EncSam1, 0, mReceivedTruncatedMac, 0, mReceivedTruncatedMac.length);
    Log.i(moduleName, "av2AuthenticateHost(): mReceivedTruncatedMac = " + byteArrayToHexString(mReceivedTruncatedMac));
    mEncryptedRandomNumB = new byte[mRandomNumLength];
    System.arraycopy(mMacSam1EncSam1, AV2_TRUNCATED_MAC_LENGTH, mEncryptedRandomNumB, 0, mEncryptedRandomNumB.length);
    Log.i(moduleName, "av2AuthenticateHost(): mEncryptedRandomNumB = " + byteArrayToHexString(mEncryptedRandomNumB));

    /* Generate mac - Rnd1 */
    mMacInput2 = new byte[(AV2_RANDOM_NUM_LENGTH + AV2_HOST_MODE_SIZE + AV2_ZERO_PAD_SIZE)];
    // MAC input 2 is Rnd1 in bytes 0 to 11 and zeros in bytes 12 to 15; byte 12 stays zero, which
    // equals mHostMode under plain mode.
    System.arraycopy(mRandomNum1, 0, mMacInput2, 0, AV2_RANDOM_NUM_LENGTH);
    Log.i(moduleName, "av2AuthenticateHost(): mMacInput2 = " + byteArrayToHexString(mMacInput2));
  try {
      // The same Cmac instance is reused; each doFinal starts afresh from the IV, so MAC 2 does
      // not depend on MAC 1.
      mGeneratedMac2 = mMac.doFinal(mMacInput2);
  } catch (Exception ex) {
    throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
  }
    Log.i(moduleName, "av2AuthenticateHost(): mGeneratedMac2 = " + byteArrayToHexString(mGeneratedMac2));

    /* Truncate generated MAC */
    mGenratedMac2Truncated = truncateMac(mGeneratedMac2);
    // The card's MAC must equal the host's truncated MAC over Rnd1 before any session key is
    // derived.
    Log.i(moduleName, "av2AuthenticateHost(): mGenratedMac2Truncated = " + byteArrayToHexString(mGenratedMac2Truncated));

    /* Compare with received MAC */
    if (!Arrays.equals(mGenratedMac2Truncated, mReceivedTruncatedMac)) {
        Log.e(moduleName, "av2AuthenticateHost(): Received MAC is not equal to generated MAC");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): Received MAC is correct");
    try {
        // The session key depends on both random numbers, so it is computed only once both are
        // known and the card's MAC has been accepted.
        mHostAuthSessionKey = av2GenerateHostAuthenticationSessionKey(mKeySettings.keyType, authKey, mRandomNum1, mRandomNum2);
    } catch (MifareSamException ex) {
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    /* Decryption of encrypted RndB1 */
    try {
        // RndB is decrypted under the session key with the zero IV; mRandomNumLength is 16, one
        // AES block.
        mRandomNumB = decrypt(mKeySettings.keyType, mEncryptedRandomNumB, mHostAuthSessionKey, mInitVector);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Decryption of RndB failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mRandomNumB = " + byteArrayToHexString(mRandomNumB));
    // RndA is 16 bytes here, drawn from the same SecureRandom instance as Rnd1.
    mRandomNumA = new byte[mRandomNumLength];

    /* Generate mRandomNumA */
    random.nextBytes(mRandomNumA);
    Log.i(moduleName, "av2AuthenticateHost(): mRandomNumA = " + byteArrayToHexString(mRandomNumA));

    /* Cyclic rotate left (2 byte) mRandomNumB to generate randomNumBDash2 */
    mRandomNumBDash = new byte[mRandomNumLength];

    try {
        // AV2 rotates by two bytes where AV1 rotates by one; for 16 bytes, bytes 0 and 1 move to
        // positions 14 and 15.
        cyclicRotateBytes(mRandomNumB, mRandomNumBDash, CYCLIC_ROTATE_LEFT, 2);
    } catch (MifareSamException ex)  {
        Log.e(moduleName, "av2AuthenticateHost(): Generation of RndB'' failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mRandomNumBDash = " + byteArrayToHexString(mRandomNumBDash));
    // 32 bytes, two AES blocks, encrypted under the session key with the same zero IV.
    byte[] randomNumABDash = new byte[(2 * mRandomNumLength)];
    System.arraycopy(mRandomNumA, 0, randomNumABDash, 0, mRandomNumA.length);
    System.arraycopy(mRandomNumBDash, 0, randomNumABDash, mRandomNumA.length, mRandomNumBDash.length);
    Log.i(moduleName, "av2AuthenticateHost(): randomNumABDash = " + byteArrayToHexString(randomNumABDash));

    /* Encryption of RndA2 | RndB2'' */
    try {
        mEncryptedRandomNumABDash = encrypt(mKeySettings.keyType, randomNumABDash, mHostAuthSessionKey, mInitVector);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Encryption of (RndA + RndB'') failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mEncryptedRandomNumABDash = " +
                      byteArrayToHexString(mEncryptedRandomNumABDash));

    /* Part 3 of host authentication */
    try {
        // Part 3 sends the encrypted pair and returns the card's encrypted RndA', 16 bytes.
        mEncryptedRandomNumADash = av2AuthenticateHostPart3(mEncryptedRandomNumABDash);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Generation of RndA failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mEncryptedRandomNumABDash = " +
                      byteArrayToHexString(mEncryptedRandomNumABDash));

    /* Decryption of encRandomNumA1Dash */
    try {
    mReceivedRandomNumADash = decrypt(mKeySettings.keyType, mEncryptedRandomNumADash, mHostAuthSessionKey, mInitVector);
    } catch (MifareSamException ex) {
        Log.e(moduleName, "av2AuthenticateHost(): Decryption of RndA'' failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    Log.i(moduleName, "av2AuthenticateHost(): mReceivedRandomNumADash = " +
                      byteArrayToHexString(mReceivedRandomNumADash));

    /* Cyclic rotate right (2 byte) mReceivedRandomNumADash to generate RndA1 */
    mReceivedRandomNumA = new byte[mRandomNumLength];

    try {
        // Rotating right by two undoes the card's left rotation; the result must equal RndA for
        // the run to succeed.
        cyclicRotateBytes(mReceivedRandomNumADash, mReceivedRandomNumA, CYCLIC_ROTATE_RIGHT, 2);
    } catch (MifareSamException ex)  {
        Log.e(moduleName, "av2AuthenticateHost(): Generation of RndA failed");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }

    /* Compare with mRandomNumA */
    Log.i(moduleName, "av2AuthenticateHost(): mRandomNumA = " + byteArrayToHexString(mRandomNumA));
    Log.i(moduleName, "av2AuthenticateHost(): mReceivedRandomNumA = " + byteArrayToHexString(mReceivedRandomNumA));

    // On a mismatch the run fails; on success the session key stays in mHostAuthSessionKey until
    // close clears it.
    if (!Arrays.equals(mRandomNumA, mReceivedRandomNumA)) {
        Log.e(moduleName, "av2AuthenticateHost(): Received RndA is not equal to generated RndA. 4-Pass mutual authentication failed.");
        throw new MifareSamException((short)0x00FF, (short)0x00FF, "AV2 host authentication failed");
    }
    else {
        Log.i(moduleName, "av2AuthenticateHost(): 4-Pass mutual authentication is successful");
    }

    Log.d(moduleName, "av2AuthenticateHost(): <---");
    }
}
