/*
 * Drives a MIFARE Plus tag over NfcA while a MifareSam object does the cryptography: each
 * operation validates its arguments, builds a short command and passes bytes between the SAM and
 * the tag. connect opens the SAM first and then the NfcA link, and every public instance method
 * after it needs the connected state that connect sets and close clears. Authentication runs two
 * rounds in which the tag's replies feed the SAM's part-one and part-two calls. Data, value and
 * buffer operations send commands through samEncipherMfp to the tag and pass the tag's replies
 * through samDecipherMfp. Where a tag reply is checked, a first byte other than 0x90 becomes a
 * MifarePlusSl2Exception carrying that byte as its code.
 */
package com.valrobex.securemw.mifareplusSl2;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcA;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

/**
 * One instance owns one SAM session and one NfcA link at a time. No authentication state is kept
 * in this object; the auth methods only drive the tag and the SAM, and later operations rely on
 * the state those two hold.
 */
public class MifarePlusSl2 {
    /**
     * Log tag used by every Log call here. It is public, static and not final, and it is assigned
     * in the static block, so any code can replace it.
     */
    public static String TAG;

    /**
     * Major part of the dotted string built by getLibraryVersion; the minor and patch bytes follow
     * in that order.
     */
    public static final byte LIBRARY_VERSION_MAJOR_NUM = (byte) 1;
    public static final byte LIBRARY_VERSION_MINOR_NUM = (byte) 0;
    public static final byte LIBRARY_VERSION_PATCH_NUM = (byte) 0;

    /**
     * Kept only to build a new MifareSam in connect; nothing else here reads it.
     */
    private Context mAppContext;
    /**
     * Set from NfcA.get in connect. Every tag exchange goes through it, including the timeout set
     * during followingAuthentication, and close closes it only while isConnected still reports
     * true.
     */
    private NfcA mNfcA;
    Tag mifarePlusTag;
    /**
     * Guard for the whole lifecycle: false until connect has opened both the SAM and the NfcA
     * link, then true until close finishes. connect throws ALREADY_CONNECTED while it is true, and
     * the other instance methods throw NOT_CONNECTED while it is false.
     */
    private boolean mAlreadyConnected;
    /**
     * Package-private SAM helper, replaced with a fresh MifareSam on every connect. It does the
     * enciphering and deciphering and the SAM side of both authentication exchanges.
     */
    MifareSam mSamMifarePlus;

    static {
        // Assigned in a static initializer, so TAG is already set when the static
        // getLibraryVersion logs with it before any instance exists.
        TAG = "MifarePlus-Sl2";
    }

    /**
     * Constructor of MifarePlusSl2
     *
     * @param context
     */
    public MifarePlusSl2(Context context) {
        // Only stores the context; no NFC or SAM resource is opened until connect.
        mAppContext = context;
    }

    /**
     * Return the version of the Mifare Plus Sl2 library.
     *
     * @return version
     */

    public static String getLibraryVersion() {
        // Static, so it needs no connection. The string is rebuilt from the three byte constants
        // with Byte.toString on each call, so 1, 0 and 0 give "1.0.0".
        Log.d(TAG, "getLibraryVersion() --->");
        String version = null;
        version = Byte.toString(LIBRARY_VERSION_MAJOR_NUM) + "." + Byte.toString(LIBRARY_VERSION_MINOR_NUM) + "." + Byte.toString(LIBRARY_VERSION_PATCH_NUM);
        Log.i(TAG, "getLibraryVersion(): version = " + version);
        Log.d(TAG, "getLibraryVersion() <---");
        return version;
    }

    /**
     * Establishes a connection to a MIFARE PLUS Tag. An internal NfcA
     * object is created and the NFC link is activated.
     *
     * @param tag A MIFARE PLUS Tag discovered by the Android NFC service.
     * @throws Exception              if the Tag does not support NfcA
     * @throws Exception              if the connection could not be established
     * @throws MifarePlusSl2Exception if an invalid input parameter was specified
     * @throws MifarePlusSl2Exception if already connected
     */
    public void connect(Tag tag) throws MifarePlusSl2Exception, Exception {
        // The order matters: the null and already-connected checks run before any resource is
        // opened, then the SAM is connected, then the tag. If the tag lacks NfcA or its connect
        // fails, the SAM just opened is closed before a plain Exception is thrown, and
        // mAlreadyConnected stays false, so connect can be called again.
        Log.i(TAG, "connect()<------");
        if (tag == null) {
            // A null tag is checked before the connected flag, so it is reported even on an object
            // that is already connected.
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        if (mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.ALREADY_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.ALREADY_CONNECTED.getDescription());
        }

        // A new MifareSam is made on each connect. Any exception from its connect propagates
        // before the tag is touched and leaves the object unconnected.
        mSamMifarePlus = new MifareSam(mAppContext);
        mSamMifarePlus.connect();

        // NfcA.get returns null when the tag does not list NfcA among its technologies, which is
        // handled just below.
        mNfcA = NfcA.get(tag);
        if (mNfcA == null) {
            mSamMifarePlus.close();
            throw new Exception("Tag does not support NfcA.");
        }

        try {
            // An IOException here is replaced by a plain Exception with a fixed message, so the
            // original exception is not attached as a cause.
            mNfcA.connect();
        } catch (IOException e) {
            mSamMifarePlus.close();
            throw new Exception("Could not connect to Tag.");
        }


        // Set only after both links are open, so a failure at any earlier step leaves the object
        // unconnected.
        mAlreadyConnected = true;
        Log.i(TAG, "connect()------>");

    }

    /**
     * Close the connection to a MIFARE PLUS Tag and release internal resources.
     *
     * @throws MifarePlusSl2Exception if not connected
     * @throws IOException
     */
    public void close() throws MifarePlusSl2Exception, IOException {
        // The SAM is closed first, then the NfcA link if it still reports connected. The flag is
        // cleared only when both closes return normally; a TagLostException or IOException from
        // mNfcA.close is logged and rethrown with the flag still true.
        Log.i(TAG, "close()<------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        mSamMifarePlus.close();
        if (mNfcA.isConnected()) {
            try {
                mNfcA.close();
            } catch (TagLostException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
        mAlreadyConnected = false;
        Log.i(TAG, "close------>");
    }

    /**
     * Authenticate a specified block for following MFP operations on either the
     * block or the sector it is located. The key resides on the SAM with a
     * specific version.
     *
     * @param blockNo         block to authenticate
     * @param samkey          key number and key version of the SAM
     * @param samDiverseParms The data required for diversification, must be null.
     * @throws MifarePlusSl2Exception if not connected
     * @throws MifarePlusSl2Exception if an input parameter is invalid
     * @throws MifarePlusSl2Exception if the block could not be authenticated
     * @throws IOException
     */
    public void followingAuthentication(short blockNo, SamKey samkey, byte[] samDiverseParms) throws MifarePlusSl2Exception, IOException {
        // Runs two rounds. The first tag command carries the block number, and the tag's reply
        // without its status byte goes to the SAM's part one. The SAM's answer, prefixed with
        // 0x72, goes back to the tag, and the tag's second reply without its status byte goes to
        // the SAM's part two. Success shows only as the absence of an exception.
        Log.i(TAG, "followingAuthentication()<------");
        // Non-null diversification data is refused with the literal code 0x00FA rather than an
        // ErrorCode entry, and this happens before the connection check, so it is reported even
        // when not connected.
        if (samDiverseParms != null) {
            Log.d(TAG, "Unsupported parameter: samDiverseParams should be null, other values are not supported");
            throw new MifarePlusSl2Exception(0x00FA, "Unsupported parameter: samDiverseParams should be null, other values are not supported");
        }
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        // A block that fails isValidBlock is reported as CONDITIONS_OF_USE_NOT_STATISFIED, not as
        // INVALID_INPUT_PARAMETER.
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidKey(samkey)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        // For a null samkey the message comes from retrieveErrorMsg, not from the enum description
        // that the other checks use.
        if (samkey == null) {
            int errorCode = MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode();
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }

        // The block number goes out low byte first: blockNo 0x0102 gives 0x76, 0x02, 0x01. The
        // high byte comes from an arithmetic shift of the short, so only non-negative values give
        // the plain high byte.
        byte[] TagCmdFirst = new byte[3];
        TagCmdFirst[0] = (byte) 0x76;
        TagCmdFirst[1] = (byte) (blockNo & 0xFF);
        TagCmdFirst[2] = (byte) (blockNo >> 8);
        Log.d(TAG, "followingAuthentication comand APDU sent " + MifarePlusSl2Util.getHex(TagCmdFirst));
        // Timeout within the supported range 5ms <= timeout <= 5000ms
        mNfcA.setTimeout(5000);
        // The 5000 ms timeout set just above stays on this NfcA object for later transceive calls,
        // including those made by the other methods, until it is set again.
        byte[] responseFromTag;
        Log.i(TAG, "mNfcA.getTimeout() after setting 5000: following first Auth = " + mNfcA.getTimeout());
        try {
            responseFromTag = mNfcA.transceive(TagCmdFirst);
        } catch (TagLostException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }

        // Status check: any first byte other than 0x90 becomes an exception whose code is that
        // byte masked to 0..255. For example, a first byte of 0xFF gives code 255 rather than -1.
        if ((responseFromTag[0] & 0xFF) != 0x90) {
            int errorCode = responseFromTag[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, " errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        // Strips the status byte: a reply of n bytes yields n - 1 bytes of encrypted challenge for
        // the SAM, and a reply holding only 0x90 yields an empty array.
        byte[] encryptedRandomB = new byte[responseFromTag.length - 1];
        System.arraycopy(responseFromTag, 1, encryptedRandomB, 0,
                responseFromTag.length - 1);

        Log.i(TAG, "followingAuthentication  command response from Tag: " + MifarePlusSl2Util.getHex(responseFromTag));
        byte[] response = null;
        try {
            // The SAM's part one uses the key named by samkey and returns the body of the second
            // tag command.
            response = mSamMifarePlus.authenticatePICCPart1(samkey, encryptedRandomB, MifareSam.AuthenticateType.FOLLOWING_AUTHENTICATION);
        } catch (MifarePlusSl2Exception e1) {
            e1.printStackTrace();
            throw e1;
        }
        Log.i(TAG, "followingAuthentication encryptedRandomAandB response from  SAM: " + MifarePlusSl2Util.getHex(response));
        // The second tag command is 0x72 followed by the whole SAM answer, so it is one byte
        // longer than that answer.
        byte[] TagCmdSecond = new byte[response.length + 1];
        TagCmdSecond[0] = (byte) 0x72;
        System.arraycopy(response, 0, TagCmdSecond, 1,
                response.length);
        Log.d(TAG, "followingAuthentication second APDU sent to tag: " + MifarePlusSl2Util.getHex(TagCmdSecond));
        try {
            responseFromTag = mNfcA.transceive(TagCmdSecond);
        } catch (TagLostException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        // A null reply is reported as TagLostException, the same type transceive throws when the
        // tag is lost.
        if(responseFromTag == null){
            throw new TagLostException();
        }
        if ((responseFromTag[0] & 0xFF) != 0x90) {
            int errorCode = responseFromTag[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, " errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        // The second reply without its status byte is handed to the SAM, which finishes the
        // authentication on its side. Nothing is returned from that call.
        byte[] randAwihtoutStatusbyte = new byte[responseFromTag.length - 1];
        System.arraycopy(responseFromTag, 1, randAwihtoutStatusbyte, 0,
                responseFromTag.length - 1);
        Log.d(TAG, "followingAuthentication second response from tag : " + MifarePlusSl2Util.getHex(randAwihtoutStatusbyte));
        try {
            mSamMifarePlus.authenticatePICCPart2(randAwihtoutStatusbyte, MifareSam.AuthenticateType.FOLLOWING_AUTHENTICATION);
        } catch (MifarePlusSl2Exception e1) {
            e1.printStackTrace();
            throw e1;
        }
        Log.i(TAG, "followingAuthentication() ------->");

    }

    /**
     * Authenticate a specified block with a MIFARE key A or key B. The key
     * resides on the SAM with a specific version.
     *
     * @param blockNo         block to authenticate
     * @param Type            The Key type key A or key B
     * @param samkey          Key number and key version of SAM
     * @param samDiverseParms The data required for diversification, must be null.
     * @throws MifarePlusSl2Exception if not connected
     * @throws MifarePlusSl2Exception if an input parameter is invalid
     * @throws MifarePlusSl2Exception if the block could not be authenticated (e.g. wrong key)
     * @throws IOException
     */
    public void mifareAuthentication(short blockNo, MifareSam.KeyType Type, SamKey samkey, byte[] samDiverseParms) throws MifarePlusSl2Exception, IOException {
        // Same two-round shape as followingAuthentication, with differences. The tag's first reply
        // goes to the SAM whole, status byte included, along with the tag UID, key type and block
        // number. The SAM's answer is sent to the tag unchanged, with no prefix byte. No timeout
        // is set here, so whatever timeout mNfcA last had applies.
        Log.i(TAG, "MifareAuthenication()<------");
        if (samDiverseParms != null) {
            Log.d(TAG, "Unsupported parameter: samDiverseParams should be null, other values are not supported");
            throw new MifarePlusSl2Exception(0x00FA, "Unsupported parameter: samDiverseParams should be null, other values are not supported");
        }
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        if (samkey == null) {
            int errorCode = MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode();
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        Log.e(TAG, "mNfcA.getTimeout() mifareAuthentication = " + mNfcA.getTimeout());
        byte tagCmd[] = new byte[2];
        // The key type picks the opcode: 0x60 for MFP_KEY_A and 0x61 for any other value.
        tagCmd[0] = (byte) ((Type == MifareSam.KeyType.MFP_KEY_A) ? 0x60 : 0x61);
        // Only the low byte of blockNo is sent, so 0x0104 goes out as 0x04; the full short is
        // still passed to the SAM below.
        tagCmd[1] = (byte) (blockNo);
        byte[] responseOfMFP = null;
        try {
            responseOfMFP = mNfcA.transceive(tagCmd);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if ((responseOfMFP[0] & 0xFF) != 0x90) {
            int errorCode = responseOfMFP[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        Log.i(TAG, "mifareAuthentication tagresponse " + MifarePlusSl2Util.getHex(responseOfMFP));
        // The UID comes from the Tag object behind mNfcA and is passed to the SAM together with
        // the tag's first reply.
        byte[] uid = mNfcA.getTag().getId();
        Log.i(TAG, "Tag uid " + MifarePlusSl2Util.getHex(uid));
        byte[] response = null;
        try {
            response = mSamMifarePlus.authenticateMifarePart1(samkey, uid, responseOfMFP, Type, blockNo);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        Log.i(TAG, " mifareAuthentication response from  SAM: " + MifarePlusSl2Util.getHex(response));
        //AUTHENTICATION PART 2
        try {
            // The SAM's answer is used as the complete tag command here.
            responseOfMFP = mNfcA.transceive(response);
        } catch (TagLostException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if(responseOfMFP == null){
            throw  new TagLostException();
        }
        if ((responseOfMFP[0] & 0xFF) != 0x90) {
            int errorCode = responseOfMFP[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, " errorCode = " + errorCode + " message " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        try {
            // The second tag reply, status byte included, goes to the SAM's part two.
            mSamMifarePlus.authenticateMifarePart2(responseOfMFP);
        } catch (MifarePlusSl2Exception e3) {
            e3.printStackTrace();
            throw e3;
        }
        Log.i(TAG, "MifareAuthenication() ------->");
        Log.e(TAG, "mNfcA.getTimeout() after MifareAuthenication success = " + mNfcA.getTimeout());

    }


    /**
     * Read data from block(s). Block(s) must be authenticated before.
     * <p>
     * The value of a value block, can be read using this method. But you will
     * get all four bytes containing the value plus the backup value plus the
     * address byte (backup value inverted) in that case.
     *
     * @param blockNo       addres of first block to read
     * @param blockQuantity number of block to be read. 4 is the maximum. Shall
     *                      not go out of the range.
     * @throws MifarePlusSl2Exception if not connected
     * @throws IOException
     * @return byte array with the content.
     */
    public byte[] read(short blockNo, byte blockQuantity) throws MifarePlusSl2Exception, IOException {
        // Reading goes through the SAM both ways. The 3-byte command is enciphered by
        // samEncipherMfp and sent to the tag, and the tag's full reply, status byte included, is
        // deciphered by samDecipherMfp. The returned array is exactly what samDecipherMfp gives
        // back.
        Log.i(TAG, "Read()<------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        // blockQuantity must be 1 to 4. Zero and negative bytes such as (byte) 0x80, which is
        // -128, are rejected.
        if (blockQuantity <= 0 || blockQuantity > 4) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }

        // The command is 0x38, then the low byte of blockNo, then the block count; block 5 with 2
        // blocks gives 0x38 0x05 0x02.
        byte mfpSamCmd[] = new byte[3];
        int index = 0;
        mfpSamCmd[index++] = (byte) 0x38;
        mfpSamCmd[index++] = (byte) blockNo;
        mfpSamCmd[index++] = (byte) blockQuantity;
        Log.d(TAG, "Read comand APDU sent to Sam: " + MifarePlusSl2Util.getHex(mfpSamCmd));
        byte[] mfpSamRsp;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.i(TAG, "Response from Sam: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        byte[] tagRsp = null;
        try {
            // The enciphered form from the SAM is sent as the complete tag command.
            tagRsp = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        // A null tag reply is reported as TagLostException before its status byte is read.
        if(tagRsp == null){
            throw  new TagLostException();
        }
        Log.i(TAG, "Response Recieve from Tag: " + MifarePlusSl2Util.getHex(tagRsp));
        if ((tagRsp[0] & 0xFF) != 0x90) {
            int errorCode = tagRsp[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + "message" + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        try {
            // Deciphering happens only after the status check passes, so a failing tag reply never
            // reaches the SAM.
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagRsp);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }

        // A null result from the SAM is also reported as TagLostException.
        if (mfpSamRsp == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response Recieve from MifarePlus Sam: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        Log.i(TAG, "Read()------>");

        return mfpSamRsp;
    }

    /**
     * Write data to block. Block must be authenticated before.
     * <p>
     * If user want to modify content of a value block, use this method, but
     * pass the full 16 bytes required for a value block.
     *
     * @param blockNo       address of block to write to.
     * @param blockQuantity The number of blocks to write.
     * @param blockData     the new data of the block
     * @throws MifarePlusSl2Exception if not connected
     * @throws IOException
     */
    public void write(short blockNo, byte[] blockData, byte blockQuantity) throws MifarePlusSl2Exception, IOException {
        // Writing takes two rounds, each enciphered by the SAM before sending and deciphered
        // after. The first round sends the 3-byte command, and its deciphered reply must equal
        // SAM_RET_CODE_ACK_OK. The second sends the data padded to a multiple of 16 bytes, and its
        // deciphered reply must equal the same constant. A mismatch in either round gives
        // CONDITIONS_OF_USE_NOT_STATISFIED.
        Log.d(TAG, "write() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        } else if (blockData == null || blockData.length > 48) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        // blockQuantity is range-checked to 1..4, as in read, and is sent unchanged in the
        // command.
        if (blockQuantity <= 0 || blockQuantity > 4) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }

        byte mfpSamCmd[] = new byte[3];
        int index = 0;
        // The command bytes are 0xA8, the low byte of blockNo, and the count.
        mfpSamCmd[index++] = (byte) 0xA8;
        mfpSamCmd[index++] = (byte) (blockNo);
        mfpSamCmd[index++] = (byte) blockQuantity;
        byte[] mfpSamRsp = null;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.i(TAG, "response recive from the Sam: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        byte[] tagResponse = null;
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if (tagResponse == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response receive from NfcA Transceive: " + MifarePlusSl2Util.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0x90) {
            int errorCode = tagResponse[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + " message = " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }

        try {
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        // The command round must be acknowledged before any data is enciphered, so a refused
        // command sends no data.
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }

        // pad the data to a multiple of 16 bytes
        byte paddingSize = 0;
        // Worked cases for the padding size: 5 bytes gives 11 (16 in total), 32 gives 0 (32 in
        // total), and 20 gives 16 - 4 = 12 (32 in total). An empty array takes the first branch
        // and is padded to 16 bytes.
        if (blockData.length < 16) {
            paddingSize = (byte) (16 - blockData.length);
        } else if ((byte) (blockData.length % 16) == 0) {
            paddingSize = 0;
        } else {
            paddingSize = (byte) (blockData.length % 16);
            paddingSize = (byte) (16 - paddingSize);
        }
        byte[] blockDataPadding;
        // Both branches give length blockData.length + paddingSize. New Java arrays are
        // zero-filled, so the pad bytes are 0x00.
        if (paddingSize != (byte) 0x00) {
            blockDataPadding = new byte[(blockData.length + paddingSize)];
        } else {
            blockDataPadding = new byte[blockData.length];
        }
        // The caller's array is copied into the new one and is not modified.
        System.arraycopy(blockData, 0, blockDataPadding, 0, blockData.length);

        mfpSamRsp = null;
        try {
            // Data round: the padded bytes are enciphered by the SAM and sent to the tag
            // unchanged.
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(blockDataPadding);
        } catch (MifarePlusSl2Exception e3) {
            e3.printStackTrace();
            throw e3;
        }
        tagResponse = null;
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e4) {
            e4.printStackTrace();
            throw e4;
        } catch (IOException e5) {
            e5.printStackTrace();
            throw e5;
        }
        mfpSamRsp = null;
        try {
            // The data round's reply goes straight to the SAM for deciphering, and the result is
            // compared with SAM_RET_CODE_ACK_OK just below.
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e6) {
            e6.printStackTrace();
            throw e6;
        }
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        Log.i(TAG, "write()------>");
        return;
    }

    /**
     * increments a desired mifare plus data block's value.
     * The entire value gets incremented by given value
     *
     * @param blockNo block to be incremented.
     * @param value   value to be incremented
     * @throws MifarePlusSl2Exception if not connected
     * @throws IOException
     */
    public void increment(short blockNo, int value) throws MifarePlusSl2Exception, IOException {
        // Two rounds through the SAM. The 2-byte command is enciphered and sent, and its
        // deciphered reply must equal SAM_RET_CODE_ACK_OK. Only then is the value enciphered and
        // sent as a second tag command.
        Log.d(TAG, "Increment() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        // Negative amounts are refused; zero passes.
        if (value < 0) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        //NOTE: convert integer to LSB-first byte array
        byte[] lsbFirstValue = MifarePlusSl2Util.intToLsbFirstByteArray(value);
        // The command is 0xC1 and the low byte of blockNo, so block 0x0104 goes out as 0xC1 0x04.
        byte mfpSamCmd[] = new byte[2];
        int index = 0;
        Log.i(TAG, "bitReversalValue to be incremented: " + MifarePlusSl2Util.getHex(lsbFirstValue));
        mfpSamCmd[index++] = (byte) 0xC1;
        mfpSamCmd[index++] = (byte) blockNo;
        Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusSl2Util.getHex(mfpSamCmd));
        byte[] mfpSamRsp;
        byte[] tagResponse = null;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.d(TAG, "tagCmd : command sent to NfcA Transceive: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if (tagResponse == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response receive from NfcA Transceive: " + MifarePlusSl2Util.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0x90) {
            int errorCode = tagResponse[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + " message = " + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }

        try {
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        // The acknowledgement check; a mismatch stops the method before the value is sent.
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }

        try {
            // The value bytes are enciphered only after the command round has been acknowledged.
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(lsbFirstValue);
        } catch (MifarePlusSl2Exception e3) {
            e3.printStackTrace();
            throw e3;
        }
        try {
            mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e4) {
            e4.printStackTrace();
            throw e4;
        } catch (IOException e5) {
            e5.printStackTrace();
            throw e5;
        }
        Log.i(TAG, "Increment()------>");
        return;
    }

    /**
     * decrements a desired mifare plus data block's value. The entire value gets decremented
     * by given value
     *
     * @param blockNo block to be decremented
     * @param value   value to decrease by.
     * @throws MifarePlusSl2Exception if not connected
     * @throws IOException
     */
    public void decrement(short blockNo, int value) throws MifarePlusSl2Exception, IOException {
        // Mirrors increment step for step; only the command byte differs, 0xC0 instead of 0xC1.
        Log.d(TAG, "Decrement() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        // As in increment, the amount must be non-negative. The direction comes from the command
        // byte, not from the sign.
        if (value < 0) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        //NOTE: convert integer to LSB-first byte array
        byte[] lsbFirstValue = MifarePlusSl2Util.intToLsbFirstByteArray(value);

        byte mfpSamCmd[] = new byte[2];
        int index = 0;
        Log.i(TAG, "Value to be Decrement: " + MifarePlusSl2Util.getHex(lsbFirstValue));
        mfpSamCmd[index++] = (byte) 0xC0;
        mfpSamCmd[index++] = (byte) blockNo;
        Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusSl2Util.getHex(mfpSamCmd));
        byte[] mfpSamRsp;
        byte[] tagResponse = null;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.d(TAG, "tagCmd : command sent to NfcA Transceive: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if (tagResponse == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response receive from NfcA Transceive: " + MifarePlusSl2Util.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0x90) {
            int errorCode = tagResponse[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + "message" + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        try {
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }

        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(lsbFirstValue);
        } catch (MifarePlusSl2Exception e3) {
            e3.printStackTrace();
            throw e3;
        }
        try {
            mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e4) {
            e4.printStackTrace();
            throw e4;
        } catch (IOException e5) {
            e5.printStackTrace();
            throw e5;
        }
        Log.i(TAG, "Decrement()------>");
        return;
    }

    /**
     * Restores the value of a value block into the transfer buffer.
     *
     * @param blockNo value block to restore
     * @throws MifarePlusSl2Exception if not connected or the operation failed
     * @throws IOException
     */
    public void restore(short blockNo) throws MifarePlusSl2Exception, IOException {
        // A single round: the 2-byte command, 0xC2 plus the low byte of blockNo, is enciphered,
        // sent, status-checked and deciphered. The deciphered reply must equal
        // SAM_RET_CODE_ACK_OK, and no data follows the command.
        Log.d(TAG, "Restore() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        byte mfpSamCmd[] = new byte[2];
        int index = 0;
        mfpSamCmd[index++] = (byte) 0xC2;
        mfpSamCmd[index++] = (byte) blockNo;
        Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusSl2Util.getHex(mfpSamCmd));
        byte[] mfpSamRsp;
        byte[] tagResponse = null;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.d(TAG, "tagCmd : command sent to NfcA Transceive: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if (tagResponse == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response receive from NfcA Transceive: " + MifarePlusSl2Util.getHex(tagResponse));
        if ((tagResponse[0] & 0xFF) != 0x90) {
            int errorCode = tagResponse[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + "message" + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        try {
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        Log.i(TAG, "Restore()------>");
        return;
    }

    /**
     * Transfers the transfer buffer into the given block.
     *
     * @param blockNo destination block
     * @throws MifarePlusSl2Exception if not connected or the operation failed
     * @throws IOException
     */
    public void transfer(short blockNo) throws MifarePlusSl2Exception, IOException {
        // Same single-round pattern as restore, with command 0xB0. None of increment, decrement or
        // restore calls this method, so a caller that needs the transfer issues it as a separate
        // call.
        Log.d(TAG, "transfer() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        byte mfpSamCmd[] = new byte[2];
        int index = 0;
        mfpSamCmd[index++] = (byte) 0xB0;
        mfpSamCmd[index++] = (byte) blockNo;
        Log.d(TAG, "mfpSamCmd sent to the Sam: " + MifarePlusSl2Util.getHex(mfpSamCmd));
        byte[] mfpSamRsp;
        byte[] tagResponse = null;
        try {
            mfpSamRsp = mSamMifarePlus.samEncipherMfp(mfpSamCmd);
        } catch (MifarePlusSl2Exception e) {
            e.printStackTrace();
            throw e;
        }
        Log.d(TAG, "tagCmd : command sent to NfcA Transceive: " + MifarePlusSl2Util.getHex(mfpSamRsp));
        try {
            tagResponse = mNfcA.transceive(mfpSamRsp);
        } catch (TagLostException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        if (tagResponse == null) {
            throw new TagLostException();
        }
        Log.i(TAG, "Response receive from NfcA Transceive: " + MifarePlusSl2Util.getHex(tagResponse));
        // The 0x00FF mask has the same effect as the 0xFF used elsewhere: both map the signed byte
        // to 0..255.
        if ((tagResponse[0] & 0x00FF) != 0x90) {
            int errorCode = tagResponse[0] & 0xFF;
            String message = MifarePlusSl2Int.retrieveErrorMsg(errorCode);
            Log.e(TAG, "errorCode = " + errorCode + "message" + message);
            throw new MifarePlusSl2Exception(errorCode, message);
        }
        try {
            mfpSamRsp = mSamMifarePlus.samDecipherMfp(tagResponse);
        } catch (MifarePlusSl2Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
        // Any SAM result other than the ACK pattern is reported as a usage error, not with the
        // tag's own code.
        if (Arrays.equals(mfpSamRsp, MifarePlusSl2Int.SAM_RET_CODE_ACK_OK) != true) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }

        Log.i(TAG, "transfer()------>");
        return;
    }

    /**
     * This method can be used to easily write value blocks.
     *
     * @param blockNo
     * @param value
     * @param numOfBlocks
     * @throws MifarePlusSl2Exception if not connected or an input parameter is invalid
     * @throws IOException
     */
    public void writeValue(short blockNo, int value, byte numOfBlocks) throws MifarePlusSl2Exception, IOException {
        // Builds the value-block bytes with MifarePlusSl2Util.BuildValueBlock from the value and
        // the low byte of blockNo, then hands them to write. write repeats the connection and
        // block checks and runs both SAM and tag rounds.
        Log.d(TAG, "writeValue() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        byte[] valueBlockFormat = MifarePlusSl2Util.BuildValueBlock(value, (byte) (blockNo & 0x00FF));
        // A null from BuildValueBlock is treated as invalid input, and nothing is sent to the tag.
        if (valueBlockFormat == null) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        // numOfBlocks is checked only by write's 1..4 range check and is sent unchanged in the
        // write command.
        write(blockNo, valueBlockFormat, numOfBlocks);
        Log.i(TAG, "writeValue()------>");
        return;
    }

    /**
     * This method can be used to easily read value blocks.
     *
     * @param blockNo
     * @throws MifarePlusSl2Exception if not connected or an input parameter is invalid
     * @throws IOException
     * @return If an invalid value block format is detected, an exception is thrown</p>
     * the converted value of the value block.
     */
    public int readValue(short blockNo) throws MifarePlusSl2Exception, IOException {
        // Reads exactly one block through read and rejects data that fails IsValueBlockFormat with
        // INVALID_VALUE_BLOCK. It then converts the first four bytes with byteArrayToInt followed
        // by swap.
        Log.d(TAG, "ReadValue() <-------");
        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        byte[] datablock = null;
        int returnValue = 0;
        final int bytesPerValueBlock = 4;
        byte[] returnBlockValue = new byte[bytesPerValueBlock];
        // read is called with a count of 1, and its own connection and block checks run again.
        datablock = read(blockNo, (byte) 1);
        if (datablock == null) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        if (MifarePlusSl2Util.IsValueBlockFormat(datablock) == false) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_VALUE_BLOCK.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_VALUE_BLOCK.getDescription());
        }
        // Only bytes 0 to 3 of the block feed the conversion; the other bytes are used only by the
        // format check above.
        System.arraycopy(datablock, 0, returnBlockValue, 0, bytesPerValueBlock);
        Log.d(TAG, "Retrun Value of Value Block: " + MifarePlusSl2Util.getHex(returnBlockValue));
        returnValue = MifarePlusSl2Util.byteArrayToInt(returnBlockValue);
        Log.i(TAG, "returnValue: " + MifarePlusSl2Util.swap(returnValue));
        Log.i(TAG, "ReadValue()------>");
        // The returned value is swap applied to the byteArrayToInt result, the same expression
        // logged just above.
        return MifarePlusSl2Util.swap(returnValue);
    }

    /**
     * This method check if the block have value block format.
     *
     * @param blockNo
     * @return True if block format is value block, otherwise false
     * @throws IOException
     * @throws MifarePlusSl2Exception if read data failed, or connection does not established
     */
    public boolean isValueBlock(short blockNo) throws MifarePlusSl2Exception, IOException {
        // Reads one block and returns the IsValueBlockFormat result. Unlike readValue, a block in
        // the wrong format gives false instead of an exception, but a failed read still throws.
        Log.d(TAG, "isValueBlock() <-------");

        if (!mAlreadyConnected) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getCode(),
                    MifarePlusSl2Int.ErrorCode.NOT_CONNECTED.getDescription());
        }
        if (!MifarePlusSl2Util.isValidBlock(blockNo)) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getCode(),
                    MifarePlusSl2Int.ErrorCode.CONDITIONS_OF_USE_NOT_STATISFIED.getDescription());
        }
        byte[] datablock;
        datablock = read(blockNo, (byte) 1);
        if (datablock == null) {
            throw new MifarePlusSl2Exception(MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getCode(),
                    MifarePlusSl2Int.ErrorCode.INVALID_INPUT_PARAMETER.getDescription());
        }
        Log.i(TAG, "isValueBlock() ------->");
        return MifarePlusSl2Util.IsValueBlockFormat(datablock);
    }

    /**
     * Non-static inner class holding one compile-time constant. Because DEBUG is a constant, it
     * can be read as MifarePlusSl2.BuildConfig.DEBUG without any instance.
     */
    public final class BuildConfig {
        public static final boolean DEBUG = true;
    }

    /**
     * Struct class of the key information on SAM.
     */
    public class SamKey {
        /**
         * SamKey is a non-static inner class, so callers create it through an existing instance,
         * as in sl2.new SamKey(). Both public byte fields start at 0 until set.
         */
        public byte mKeyNum;
        /**
         * Carried with mKeyNum inside the SamKey object that both authentication methods pass to
         * the SAM.
         */
        public byte mKeyVer;
    }

}
