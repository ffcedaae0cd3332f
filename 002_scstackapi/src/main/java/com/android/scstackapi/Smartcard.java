/*
 * Wraps a system "smartcard" service and two text files so an app can check for a SAM, read its
 * type, version and card parameters, select a logical channel from 0 to 3, and exchange APDUs. The
 * file reads in checkSmartCardPresence and getSmartCardType work without a connection. Every
 * service call needs connect() first: it requires NFC to be on, fetches the service and records
 * SAM presence. The flags it leaves (mConnectFlag, mNfcEnabled, mSamPresence) gate those calls.
 * After each service call, the status from getStatus(), matched against TdaErrorCode values,
 * decides whether a SmartcardException is thrown before any returned data is used. close() clears
 * the connection so connect() can run again.
 */
package com.android.scstackapi;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.ISCService;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * Class used to transmit APDU frames and set initial configurations for T=0
 * and T=1 protocol of the smartcard.
 */
public class Smartcard {
    /**
     * Object of ISCService.
     */
    private ISCService mScService;
    public static String TAG = "Smartcard";
    /**
     * Holds the context of the application.
     */
    private Context mContext;
    /**
     * Member variable to check If device is not present
     */
    private boolean mDeviceNotFound;
    /**
     * defines the file to read sam type
     */
    private String mFileSamType = System.getProperty("sam.dir", "/sys/sam") + "/sam_type";
    /**
     * defines the file to read sam presence
     */
    private String mFileSamPresence = System.getProperty("sam.dir", "/sys/sam") + "/sam_presence";
    private int mSamPresent = 1;
    private int mSamAbsent = 0;

    /**
     * Every NFC check in this class calls isEnabled() on this adapter, so it must be non-null; it
     * is set once in the constructor.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Holds the result of the most recent getStatus() call; each service method overwrites it and
     * reads it straight away.
     */
    private int mScServiceStatus;
    /**
     * Set only by connect(); close() does not reset it, so a later connect() that throws before
     * the presence check keeps the earlier value.
     */
    private boolean mSamPresence;
    /**
     * Set by connect() and not updated when NFC is toggled later, which is why the error paths ask
     * the adapter directly instead.
     */
    private boolean mNfcEnabled;
    private File file;
    /**
     * Shared with readDataFromFile, which replaces it with the joined file text that the calling
     * method then compares.
     */
    private StringBuilder stringBuilder;
    /**
     * True from the start of connect() until close(), including after a connect() that threw.
     */
    private boolean mConnectFlag;
    /**
     * Last decoded parameters; getSmartCardParams can return this cached object on its
     * fall-through path, and close() sets it to null.
     */
    private SmartCardParams smartcardParams;
    /**
     * Cache of the channel last read from the service; getSmartCardLogicalChannel returns it.
     */
    private byte mLogigalChannel;
    private static int status_code;
    
    /**
     * Codes that getSmartCardType returns as plain ints; SC_UNKNOWN (0xFF) stands for any file
     * text that matches none of the known names.
     */
    public enum SmartCardType {
        SC_MIFARE_SAM(0x00), SC_FELICA_SAM(0x01), SC_CALYPSO_SAM(0x02), SC_UNKNOWN(0xFF);

        private int smartCardType;

        SmartCardType(int smartCardType) {
            this.smartCardType = smartCardType;
        }

        /**
         * Package-private, so code outside this package compares against the int that
         * getSmartCardType returns.
         */
        int getSmartCardType() {
            return smartCardType;
        }
    }

    public enum SmartCardProtocolType {
        SC_PROTOCOL_T0(0x00), SC_PROTOCOL_T1(0x01);

        private int protocolType;

        SmartCardProtocolType(int protocolType) {
            this.protocolType = protocolType;
        }

        int getProtocolType() {
            return protocolType;
        }
    }

    /**
     * Channel numbers 0 to 3, the same range that selectSmartCardLogicalChannel accepts as a raw
     * byte.
     */
    public enum SmartCardLogicalChannelType {
        SC_LOGICAL_CHANNEL_L0(0x00), SC_LOGICAL_CHANNEL_L1(0x01), SC_LOGICAL_CHANNEL_L2(0x02), SC_LOGICAL_CHANNEL_L3(
                0x03);

        private int logicalChannel;

        SmartCardLogicalChannelType(int logicalChannel) {
            this.logicalChannel = logicalChannel;
        }

        int getLogicalChannel() {
            return logicalChannel;
        }
    }

    /**
     * Codes sent as the second argument of ISCService.ioctl: getSmartCardVersion sends
     * SC_GET_VERSION (3) and getSmartCardParams sends SC_GET_CARD_PARAM (7).
     */
    enum IOCTL_CODE {
        SC_CHECK_CARD_PRESENCE(0x01), // GetCardPresence
        SC_GET_READER_STATUS(0x02), // GetReaderStatus
        SC_GET_VERSION(0x03), // GetVersion
        SC_REINT(0x04), // ReInt
        SC_SET_NAD(0x05), // SetNAD
        SC_GET_CARD_PARAM(0x07); // GetCardParams

        private int code;

        IOCTL_CODE(int code) {
            this.code = code;
        }

        int getIoctlCode() {
            return code;
        }
    }

    /**
     * Non-static inner class whose package-private fields are filled only by getSmartCardParams
     * from a 12-byte ioctl reply; callers read them through the getters.
     */
    public class SmartCardParams {
        int FD;
        int CC;
        int protocol_type;

        public int getClockRate() {
            return CC;
        }

        public int getProtocolType() {
            return protocol_type;
        }
        
        public int getFD() {
            return FD;
        }

    }

    /**
     * Only stores the context and the adapter; no service call and no file read happens until
     * connect() or one of the file-reading methods runs.
     */
    public Smartcard(Context context) {
        mContext = context;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        Log.d(TAG, "Smartcard constructor");
    }
    
    /** 
     * Function used to open connection with smartcard and 
     * check for presence of smartcard
     * @param protocolType smartcard protocol type
     * @throws SmartcardException
     *                 connection not closed, NFC disabled, SAM not present
     */
    public void connect(SmartCardProtocolType protocolType) throws SmartcardException {

        Log.i(TAG, "connect(): Entry");
        // A second connect() without close() throws TDA8029_CONNECTION_FAILED (0x0E); the message
        // has the code appended, giving "Connection not closed14".
        if (mConnectFlag) {
            throw new SmartcardException("Connection not closed" + TdaErrorCode.TDA8029_CONNECTION_FAILED, TdaErrorCode.TDA8029_CONNECTION_FAILED);

        } else {
               // The flag is set before the NFC and presence checks, so a connect() that throws
               // still counts as open, and close() must be called before connect() can succeed.
               mConnectFlag = true;
               if (!mNfcAdapter.isEnabled()) {
                   mNfcEnabled = false;
                   Log.w(TAG, "Nfc is disabled");
                   throw new SmartcardException("Nfc is disabled: ", TdaErrorCode.NFC_DISABLED);
               }
               // Failures from the presence read are caught here and not rethrown; mSamPresence
               // then keeps its earlier value (false on a new instance), which the check below
               // turns into code 192.
               try {
                   mNfcEnabled = true;
                   // A cast failure here is a ClassCastException, which the second catch swallows;
                   // mScService then stays at its previous value.
                   mScService = (ISCService) mContext.getSystemService("smartcard");
                   mSamPresence = checkSmartCardPresence();
               } catch (SmartcardException se) {
                   se.printStackTrace();
               } catch (Exception se) {
                   se.printStackTrace();
               }
               // 192 equals 0xC0, the same value as TdaErrorCode.TDA8209_CARD_ABSENT.
               if (!mSamPresence)
                   throw new SmartcardException("SAM not present: ",192);
   
               Log.i(TAG, "Smartcard connect successful");
               Log.i(TAG, "connect(): Exit");
        }
    }


    /**
     * Function used to check if smartcard is present or not.
     * 
     * @return True if card present :
     */
    public boolean checkSmartCardPresence()
    		throws SmartcardException {
        // Needs neither connect() nor the service. Any failure reading the presence file becomes
        // TDA8029_DEVICE_NOT_FOUND.
        Log.i(TAG, "checkSmartCardPresence(): Entry");
        boolean samPresenceStatus = false;
        // The path is the sam.dir system property (default /sys/sam) plus /sam_presence, fixed
        // when the instance is built.
        file = new File(mFileSamPresence);
        try {
            readDataFromFile(file);
        } catch (FileNotFoundException e1) {
            Log.e(TAG, "FileNotFoundException");
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        } catch (Exception ex) {
            Log.e(TAG, "Exception");
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        }
        // The whole joined file text must equal "01", ignoring case: a file holding "01\n" gives
        // true, while "1", "01 " or an empty file give false.
        if (stringBuilder.toString().equalsIgnoreCase("01")) {
            samPresenceStatus = true;
        }
        Log.i(TAG, "checkSmartCardPresence(): Exit");
        return samPresenceStatus;

    }

    /**
     * Function used to get type of SAM available on the board.
     * 
     * @return SmartCardType :smart card type.
     * 
     * 
     */
    public int getSmartCardType() throws SmartcardException {
        Log.i(TAG, "getSmartCardType(): Entry");
        // Same read path as checkSmartCardPresence, using the sam_type file in the same directory;
        // every read failure maps to TDA8029_DEVICE_NOT_FOUND.
        file = new File(mFileSamType);
        try {
            readDataFromFile(file);
        } catch (FileNotFoundException e1) {
            Log.e(TAG, "FileNotFoundException");
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        } catch (Exception ex) {
            Log.e(TAG, "Exception");
            throw new SmartcardException("Device not found: ", TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
        }
        Log.i(TAG, "getSmartCardType(): Exit");
        // Matching is on the whole joined text, ignoring case: "FelicaSam" returns 0x01,
        // "MIFAREAV2" returns 0x00, and "FELICASAM " with a trailing space returns 0xFF.
        if (stringBuilder.toString().equalsIgnoreCase("MIFAREAV1")
                || stringBuilder.toString().equalsIgnoreCase("MIFAREAV2"))
            return SmartCardType.SC_MIFARE_SAM.getSmartCardType();
        else if (stringBuilder.toString().equalsIgnoreCase("FELICASAM")) {
            return SmartCardType.SC_FELICA_SAM.getSmartCardType();
        } else if (stringBuilder.toString().equalsIgnoreCase("CALYPSOSAM")) {
            return SmartCardType.SC_CALYPSO_SAM.getSmartCardType();
        } else {
            return SmartCardType.SC_UNKNOWN.getSmartCardType();
        }
    }

    /**
     * This function retrieves the version of the smartcard.
     * 
     * @return version bytes, or null if none were returned
     * @throws SmartcardException
     *             connection not established, device not found,
     *             length too short, NFC disabled, SAM not present
     * 
     */
    public byte[] getSmartCardVersion() throws SmartcardException {
        Log.i(TAG, "getSmartCardVersion(): Entry");
        byte[] smartcardDataBuffer;
        try {
            // All four flags must hold before the service is touched; otherwise the else branch
            // picks which exception to throw.
            if (mSamPresence && mNfcEnabled && mConnectFlag && !mDeviceNotFound) {

                // Sends no data, ioctl code 3 and a third argument of 0; getSmartCardParams passes
                // 1 there instead.
                smartcardDataBuffer = mScService.ioctl(null,
                        IOCTL_CODE.SC_GET_VERSION.getIoctlCode(), 0);
                mScServiceStatus = mScService.getStatus();
                // A non-null buffer is returned without checking the status.
                if (smartcardDataBuffer != null) {
                    Log.i(TAG, "getSmartCardVersion(): Exit");
                    return smartcardDataBuffer;
                }
                else if (mScServiceStatus == TdaErrorCode.TDA8029_DEVICE_NOT_FOUND) {
                    Log.e(TAG, "Smartcard getSmartCardVersion not successful");

                    throw new SmartcardException("Device not found: ",
                            TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
                } else if (mScServiceStatus < 0) {
                    throw new SmartcardException("Negative value error", mScServiceStatus);
                } else if (mScServiceStatus == TdaErrorCode.TDA8029_LENGTH_TOO_SHORT) {
                    throw new SmartcardException("Excepted Length Too Short: ",
                            TdaErrorCode.TDA8029_LENGTH_TOO_SHORT);
                }
            } else {
                // The live adapter state is checked first, then the flags in this order. If none
                // of them throws, the method ends by returning null.
                if (!mNfcAdapter.isEnabled()) {
                    Log.w(TAG, "Nfc is disabled");
                    throw new SmartcardException("Nfc is disabled: ", TdaErrorCode.NFC_DISABLED);
                } else if (!mConnectFlag) {
                    throw new SmartcardException("Connection not established",
                            TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
                } else if (mDeviceNotFound) {
                    throw new SmartcardException("Device not found: ",
                            TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
                } else if (!mSamPresence) {
                    throw new SmartcardException("SAM not present: ", 192);
                }
            }

        } catch (RemoteException e) {

            // A binder failure is reported as TdaErrorCode.FAIL (0xFC); the RemoteException itself
            // is only printed.
            e.printStackTrace();
            throw new SmartcardException("Service error: ", TdaErrorCode.FAIL);
        }
        Log.i(TAG, "getSmartCardVersion(): Exit");
        return null;
    }

    /**
     * This function retrieves the card parameters (FD, clock rate and
     * protocol type) of the smartcard.
     * 
     * @return smartcard parameters
     * @throws SmartcardException
     *             connection not established, card deactivated,
     *             device not found, serial LRC error, NFC disabled,
     *             SAM not present, serial time out, command frame lost
     * 
     */
    public SmartCardParams getSmartCardParams()
    		throws SmartcardException {

        Log.i(TAG, "getSmartCardParams(): Entry");
        byte[] smartcardDataBuffer;
        try {
            // Same four-flag gate as getSmartCardVersion; when it fails, control skips to the
            // checks after the switch.
            if (mSamPresence && mNfcEnabled && mConnectFlag && !mDeviceNotFound) {
                smartcardDataBuffer = mScService.ioctl(null,
                        IOCTL_CODE.SC_GET_CARD_PARAM.getIoctlCode(), 1);
                mScServiceStatus = mScService.getStatus();
                // The status is checked before the buffer, so each listed status throws even when
                // a buffer came back.
                switch (mScServiceStatus) {
                    case TdaErrorCode.TDA8029_DEVICE_NOT_FOUND:
                        throw new SmartcardException("Device not found: ",
                                TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
                    case TdaErrorCode.TDA8029_SERIAL_LRC_ERR:
                        throw new SmartcardException("Serial LRC error: ",
                                TdaErrorCode.TDA8029_SERIAL_LRC_ERR);
                    case TdaErrorCode.TDA8029_CMD_FRAME_LOST:
                        throw new SmartcardException("At least one command frame has been lost: ",
                                TdaErrorCode.TDA8029_CMD_FRAME_LOST);
                    case TdaErrorCode.TDA8029_SERIAL_TIMOUT:
                        throw new SmartcardException("Serial time out: ",
                                TdaErrorCode.TDA8029_SERIAL_TIMOUT);
                    case TdaErrorCode.TDA8029_CARD_DEACIVATED:
                        throw new SmartcardException("Card Deactivated: ",
                                TdaErrorCode.TDA8029_CARD_DEACIVATED);
                    case TdaErrorCode.TDA8209_CARD_ABSENT:
                        throw new SmartcardException("Card absent: ",
                                TdaErrorCode.TDA8209_CARD_ABSENT);
                    default:
                        // Only a non-negative status not listed above, such as TDA8029_OK (0),
                        // reaches the decode.
                        if (mScServiceStatus < 0)
                            throw new SmartcardException("Negative value error", mScServiceStatus);
                        else {
                            if (smartcardDataBuffer == null || smartcardDataBuffer.length != 12)
                                throw new SmartcardException("Invalid card parameters: ",
                                        TdaErrorCode.FAIL);
                            smartcardParams = new SmartCardParams();

                            // Only a 12-byte reply is decoded: FD in bytes 0-3, clock in 4-7,
                            // protocol in 8-11, each big-endian. A null buffer or any other
                            // length is rejected above with an exception.
                            if (smartcardDataBuffer.length == 12) {
                                byte[] fd_param = new byte[4];

                                byte[] cc_param = new byte[4];
                                byte[] pt_param = new byte[4];

                                for (int i = 0; i < 4; i++)
                                    fd_param[i] = smartcardDataBuffer[i];

                                for (int i = 4, j = 0; i < 8; i++, j++)
                                    cc_param[j] = smartcardDataBuffer[i];

                                for (int i = 8, j = 0; i < 12; i++, j++)
                                    pt_param[j] = smartcardDataBuffer[i];

                                // Example: bytes 00 00 01 74 give FD = 0x174 = 372.
                                int fd = byteArrayToInt(fd_param);

                                int cc = byteArrayToInt(cc_param);

                                int protocol = byteArrayToInt(pt_param);

                                smartcardParams.FD = fd;
                                smartcardParams.CC = cc;
                                smartcardParams.protocol_type = protocol;
                                
                                Log.i(TAG, "getSmartCardParams(): Exit");

                                return smartcardParams;
                            }
                        }
                    // Not reached at run time; every accepted reply is decoded and returned above.
                    break;
                }
            }
            // Reached only when the flag gate above failed; the order matches the other service
            // methods.
            if (!mNfcAdapter.isEnabled()) {
                Log.w(TAG, "Nfc is disabled");
                throw new SmartcardException("Nfc is disabled: ", TdaErrorCode.NFC_DISABLED);
            } else if (!mConnectFlag) {
                throw new SmartcardException("Connection not established",
                        TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
            } else if (mDeviceNotFound) {
                throw new SmartcardException("Device not found: ",
                        TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
            } else if (!mSamPresence) {
                throw new SmartcardException("SAM not present: ", 192);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SmartcardException("Service error: ", TdaErrorCode.FAIL);
        }
        Log.i(TAG, "getSmartCardParams(): Exit");
        // When no flag check above throws, this returns the object from an earlier call, or null
        // if there was none or close() cleared it.
        return smartcardParams;
    }

    /**
     * This function sets the logical channel number .
     * 
     * @param logicalChannel
     *            logical channel number, 0 to 3
     * @throws SmartcardException
     *             value not in range, connection not established,
     *             SAM not present
     * 
     */
    public void selectSmartCardLogicalChannel(byte logicalChannel) throws SmartcardException {
        
        Log.i(TAG, "selectSmartCardLogicalChannel(): Entry");
        try {
            // The byte is signed, so -128 to -1 fail the first test and 4 to 127 fail the second.
            // Unlike the other service calls, the NFC state is not checked here.
            if (logicalChannel < 0 || logicalChannel > 3)
                throw new SmartcardException("Logical channel not in Range of 0-3",
                        TdaErrorCode.FAIL);
            else {
                // Needs only a connection and SAM presence; the service stores the channel and no
                // status is read afterwards.
                if (mSamPresence && mConnectFlag) {
                    mScService.setLogicalChannel(logicalChannel);
                } else if (!mConnectFlag) {
                    throw new SmartcardException("Connection not established",
                            TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
                } else if (!mSamPresence) {
                    throw new SmartcardException("SAM not present: ", 192);
                }
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new SmartcardException("Service error: ", TdaErrorCode.FAIL);
        }
        Log.i(TAG, "selectSmartCardLogicalChannel(): Exit");
    }

    /**
     * Needs a connection and SAM presence but does not check NFC.
     */
    public byte getSmartCardLogicalChannel() throws SmartcardException {
        Log.i(TAG, "getSmartCardLogicalChannel(): Entry");
        try {
            if (mSamPresence && mConnectFlag) {
                mLogigalChannel = mScService.getLogicalChannel();
                // The service returns -1 for "no channel". A RemoteException is reported as an
                // exception.
                if (mLogigalChannel == -1)
                    throw new SmartcardException("Logical channel is not assign",
                            TdaErrorCode.FAIL);
            } else if (!mConnectFlag) {
                throw new SmartcardException("Connection not established",
                        TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
            } else if (!mSamPresence) {
                throw new SmartcardException("SAM not present: ", 192);
            }

        } catch (RemoteException re) {
            re.printStackTrace();
            throw new SmartcardException("Service error: ", TdaErrorCode.FAIL);
        }
        Log.i(TAG, "getSmartCardLogicalChannel(): Exit");
        // After a successful read this is the fresh value; it stays cached in the field until the
        // next read.
        return mLogigalChannel;
    }

    /**
     * Sends an APDU through the service and returns the reply. It needs the same four-flag gate as
     * getSmartCardVersion, and the boolean is passed as 1 or 0.
     */
    public byte[] transceive(byte cApdu[],
            short expectedResponseLength,
            boolean userFormattedProtocolFrame)
            throws SmartcardException {

        Log.i(TAG, "transceive(): Entry");

        int userFormattedFrame;
        byte[] response;

        try {
            // Argument checks come before any flag check. An expected length of 0 is accepted; a
            // null APDU or a negative length fails with FAIL.
            if (cApdu == null || expectedResponseLength < 0) {
                throw new SmartcardException("Invalid parameters:", TdaErrorCode.FAIL);
            } else {
                if (userFormattedProtocolFrame == true) {
                    userFormattedFrame = 1;
                } else {
                    userFormattedFrame = 0;
                }

                if (mSamPresence && mNfcEnabled && mConnectFlag && !mDeviceNotFound) {
                    response = mScService.transceive(cApdu, expectedResponseLength,
                            userFormattedFrame);
                    mScServiceStatus = mScService.getStatus();
                    // Each listed status throws even when a response came back.
                    // TDA8029_SERIAL_TIMOUT and NFC_DISABLED are both 0xFF, so status 0xFF lands
                    // on the serial time-out case.
                    switch (mScServiceStatus) {
                        case TdaErrorCode.TDA8029_TIME_OUT:
                            throw new SmartcardException("Time out (waiting time exceeded): ",
                                    TdaErrorCode.TDA8029_TIME_OUT);
                        case TdaErrorCode.TD8029_FRAMING_ERR:
                            throw new SmartcardException("Framing error: ",
                                    TdaErrorCode.TD8029_FRAMING_ERR);
                        case TdaErrorCode.TDA8029_PARITY_RX_ERR:
                            throw new SmartcardException("Too much parity errors in reception: ",
                                    TdaErrorCode.TDA8029_PARITY_RX_ERR);
                        case TdaErrorCode.TDA8029_PARITY_TX_ERR:
                            throw new SmartcardException("Too much parity errors in transmission: ",
                                    TdaErrorCode.TDA8029_PARITY_TX_ERR);
                        case TdaErrorCode.TDA8029_DEVICE_NOT_FOUND:
                            throw new SmartcardException("Device not found: ",
                                    TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
                        case TdaErrorCode.TDA8029_LENGTH_TOO_SHORT:
                            throw new SmartcardException("Length of the data buffer too short: ",
                                    TdaErrorCode.TDA8029_LENGTH_TOO_SHORT);
                        case TdaErrorCode.TDA8029_TOO_SHORT_APDU:
                            throw new SmartcardException("Too short APDU: " + TdaErrorCode.TDA8029_TOO_SHORT_APDU,
                                    TdaErrorCode.TDA8029_TOO_SHORT_APDU);
                        case TdaErrorCode.TDA8029_WRONG_APDU:
                            throw new SmartcardException("Wrong APDU: ",
                                    TdaErrorCode.TDA8029_WRONG_APDU);
                        case TdaErrorCode.TDA8029_CARD_MUTE_NOW:
                            throw new SmartcardException(
                                    "Card mute now (during T=1 exchange): ",
                                    TdaErrorCode.TDA8029_CARD_MUTE_NOW);
                        case TdaErrorCode.TDA8029_CHAIN_ABORTED:
                            throw new SmartcardException("Chain aborted: ",
                                    TdaErrorCode.TDA8029_CHAIN_ABORTED);
                        case TdaErrorCode.TDA8029_BAD_NAD:
                            throw new SmartcardException("BAD NAD: ", TdaErrorCode.TDA8029_BAD_NAD);
                        case TdaErrorCode.TDA8029_RESYNC:
                            throw new SmartcardException("Resynchronized: ",
                                    TdaErrorCode.TDA8029_RESYNC);
                        case TdaErrorCode.TDA8029_OVERFLOW:
                            throw new SmartcardException("Overflow from card: ",
                                    TdaErrorCode.TDA8029_OVERFLOW);
                        case TdaErrorCode.TDA8029_UART_OVERFLOW:
                            throw new SmartcardException("UART overflow: ",
                                    TdaErrorCode.TDA8029_UART_OVERFLOW);
                        case TdaErrorCode.TDA8029_VOLTAGE_DROP:
                            throw new SmartcardException("Supply voltage drop-off: ",
                                    TdaErrorCode.TDA8029_VOLTAGE_DROP);
                        case TdaErrorCode.TDA8209_TEMP_ALARM:
                            throw new SmartcardException("Temperature alarm: ",
                                    TdaErrorCode.TDA8209_TEMP_ALARM);
                        case TdaErrorCode.TDA8209_PROC_BYTE_ERR:
                            throw new SmartcardException("Procedure byte error: ",
                                    TdaErrorCode.TDA8209_PROC_BYTE_ERR);
                        case TdaErrorCode.TDA8029_CARD_DEACIVATED:
                            throw new SmartcardException("Card Deactivated: ",
                                    TdaErrorCode.TDA8029_CARD_DEACIVATED);
                        case TdaErrorCode.TDA8209_CARD_ABSENT:
                            throw new SmartcardException("Card absent: ",
                                    TdaErrorCode.TDA8209_CARD_ABSENT);
                        case TdaErrorCode.TDA8029_SERIAL_LRC_ERR:
                            throw new SmartcardException("Serial LRC error: ",
                                    TdaErrorCode.TDA8029_SERIAL_LRC_ERR);
                        case TdaErrorCode.TDA8029_CMD_FRAME_LOST:
                            throw new SmartcardException(
                                    "At least one command frame has been lost: ",
                                    TdaErrorCode.TDA8029_CMD_FRAME_LOST);
                        case TdaErrorCode.TDA8029_SERIAL_TIMOUT:
                            throw new SmartcardException("Serial time out: ",
                                    TdaErrorCode.TDA8029_SERIAL_TIMOUT);
                        default:
                            // A status of 0 with a non-null response returns it. A non-negative
                            // unlisted status with a null response leaves the switch and returns
                            // null at the end.
                            if (mScServiceStatus < 0) {
                                throw new SmartcardException("Negative value error", mScServiceStatus);
                            } else if (response != null) {
                                Log.i(TAG, "transceive(): Exit");
                                return response;
                            }

                    }
                } else {
                    // Same order as the other methods: the live NFC state first, then the
                    // connection, device and SAM flags.
                    if (!mNfcAdapter.isEnabled()) {
                        Log.w(TAG, "Nfc is disabled");
                        throw new SmartcardException("Nfc is disabled: ", TdaErrorCode.NFC_DISABLED);
                    } else if (!mConnectFlag) {
                        throw new SmartcardException("Connection not established",
                                TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
                    } else if (mDeviceNotFound) {
                        throw new SmartcardException("Device not found: ",
                                TdaErrorCode.TDA8029_DEVICE_NOT_FOUND);
                    } else if (!mSamPresence) {
                        throw new SmartcardException("SAM not present: ", 192);
                    }
                }
            }
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new SmartcardException("Service error: ", TdaErrorCode.FAIL);
        }
        Log.i(TAG, "transceive(): Exit");
        return null;
    }

    public void close() throws SmartcardException {
        Log.i(TAG, "close(): Entry");
        // A second close() throws CONNECTION_NOT_ESTABLISHED.
        if (!mConnectFlag) {
            throw new SmartcardException("Connection not established",
                    TdaErrorCode.CONNECTION_NOT_ESTABLISHED);
        } else {
            // Only these four fields are cleared. mSamPresence, mNfcEnabled and mLogigalChannel
            // keep their values until the next connect() or read refreshes them.
            mScService = null;
            stringBuilder = null;
            smartcardParams = null;
            mConnectFlag = false;
        }
        Log.i(TAG, "close(): Exit");
    }

    /**
     * A null file does nothing. Lines are appended without separators, so a file of "0\n1" reads
     * as "01". stringBuilder is replaced only after the file opens; on FileNotFoundException it
     * keeps its old text, but both callers throw in that case and never compare it.
     */
    private void readDataFromFile(File file) throws FileNotFoundException, IOException, Exception {
        if (file != null) {
            try {
                FileInputStream in = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(in);
                BufferedReader bufferedreader = new BufferedReader(inputreader);
                String line;
                stringBuilder = new StringBuilder();
                try {
                    while ((line = bufferedreader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    // Closing in finally releases the file handle even when readLine throws.
                    in.close();
                }
            } catch (FileNotFoundException e1) {
                throw e1;
            } catch (Exception ex) {
                throw ex;
            }
        }

    }

    // Big-endian conversion of a 4-byte array
    private int byteArrayToInt(byte[] b) {
        // Each byte is masked to 0..255 and shifted by 24, 16, 8 and then 0 bits. It expects the 4
        // bytes that getSmartCardParams supplies. A first byte of 0x80 or more gives a negative
        // int; for example, 80 00 00 00 gives Integer.MIN_VALUE.
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            int shift = (3 - i) * 8;
            int temp = (b[i] & 0x000000FF);
            value += temp << shift;

        }
        return value;
    }

    /**
     * The three parts are joined with no separators after "V", so major 1, minor 0 and patch 5
     * give "V105".
     */
    public static String getLibraryVersion() {
        Log.i(TAG,"getSCStackVersion(): Entry");
       	String majorVersion="1";
        String minorVersion="0";
        String patchVersion="5";
        Log.i(TAG,"getSCStackVersion(): Exit");
        return "V"+majorVersion+minorVersion+patchVersion;

    }

}
