/*
 * Drives a card payment device by turning each API call into a pipe-separated text command,
 * sending it through PD40Protocol.sendRecv and parsing the pipe-separated reply, whose first field
 * is a status. A successful open (connect, open command, session-key setup) must come before most
 * other calls, and close or release undoes it. Long-running commands return SUCCESS at once, run
 * the exchange on a new thread and deliver their outcome through the PaymentDataListener. Short
 * commands block on the caller's thread and either return the status or throw it. The flags
 * isOpened, isPreviousRequestPending, isRemoveCardPending and abortRequested are shared by caller
 * and worker threads; they keep one command in flight at a time and silence callbacks during an
 * abort.
 */
package com.symbol.emdk.pd40payment;

import android.util.Log;

import com.symbol.emdk.paymentframework.AdditionalData;
import com.symbol.emdk.paymentframework.AuthorizeCardData;
import com.symbol.emdk.paymentframework.BatteryData;
import com.symbol.emdk.paymentframework.CardData;
import com.symbol.emdk.paymentframework.EmvData;
import com.symbol.emdk.paymentframework.IPaymentFramework;
import com.symbol.emdk.paymentframework.InterfaceConfig;
import com.symbol.emdk.paymentframework.MacData;
import com.symbol.emdk.paymentframework.MenuData;
import com.symbol.emdk.paymentframework.PaymentConfig;
import com.symbol.emdk.paymentframework.PaymentData;
import com.symbol.emdk.paymentframework.PaymentException;
import com.symbol.emdk.paymentframework.PaymentResults;
import com.symbol.emdk.paymentframework.PinData;
import com.symbol.emdk.paymentframework.PromptPinMessage;
import com.symbol.emdk.paymentframework.ReadCardMessage;
import com.symbol.emdk.paymentframework.TagData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements IPaymentFramework for one device connection; each instance keeps its connection state
 * in its own fields, except pmtApplicationName, which is static and so shared by every instance.
 */
public class PD40Payment implements IPaymentFramework {


    /**
     * Field separator for both commands and replies. Replies are split with the regex \\| because
     * a bare | is regex alternation of two empty patterns and would split between every character.
     * The prompt and read-card methods reject text arguments that contain it with INVALID_VALUE,
     * so the fields the device sees stay aligned.
     */
    static final String DELIMITER = "|";
    /**
     * Holds the application name the device reports in field 7 of the open reply. It is static, so
     * all instances see the last value. close resets it to an empty string, and
     * isPaymentDeviceInUse returns it.
     */
    public static String pmtApplicationName = "";
    /**
     * Returned by getLibraryVersion and logged by the constructor.
     */
    private static final String PD40PAYMENT_LIBRARY_VERSION = "3.1.14";

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private final String  TAG = PD40Payment.class.getCanonicalName();
    /**
     * Credential appended only to the open and close commands; both methods replace it with
     * asterisks before logging the command.
     */
    private final String  SECRETCODE        = "D180EMDK";
    /**
     * Application name sent by open when the caller passes null.
     */
    private final String  APPNAME           = "EMDKPD40Payment";
    /**
     * Sent as the third field of every command issued after open, and as the payload of
     * setSessionKey.
     */
    private final String  sessionKey        = "PD40EMDK012345";

    /**
     * Name sent by the last open call. It is compared with the device-reported holder name to
     * decide whether ALREADY_ENABLED refers to this application or to another one.
     */
    private String paymentApplicationName  = null;


    /**
     * Each command overwrites this with a new value from Utils.getRandomNumber and sends it as its
     * second field. It is one field written from both caller and worker threads, so it only
     * reflects the most recently built command.
     */
    private String sequenceId = null;
    /**
     * Receives the asynchronous outcomes. open and most threaded commands refuse to start while it
     * is null, and each worker checks it again just before calling onData.
     */
    private PaymentDataListener dataListener = null;
    /**
     * abort sets this for the length of its exchange. While it is true, the workers that check it
     * skip their onData call, so the listener receives the abort result rather than the
     * interrupted command's result.
     */
    private boolean abortRequested = false;
    /**
     * Set only after open has installed the session key, or has taken over a device held under
     * another name. isOpened() additionally requires the link to be connected.
     */
    private boolean isOpened = false;
    /**
     * True while a command exchange is in progress; public methods check it and refuse with
     * PREVIOUS_COMMAND_PENDING. Threaded commands set it inside their worker thread rather than
     * before starting it, and every exchange clears it when done.
     */
    private boolean isPreviousRequestPending = false;
    /**
     * True only while a removeCard exchange runs. It is separate from isPreviousRequestPending, so
     * most commands check both flags and answer REMOVECARD_COMMAND_PENDING while this one is set.
     */
    private boolean isRemoveCardPending = false;
    /**
     * Framing and transport layer for all exchanges. release sets it to null, after which
     * isOpened() reports false.
     */
    private PD40Protocol pd40Protocol = new PD40Protocol();
    /**
     * Filled from fields 4 and 6 of a successful open reply and emptied by close.
     */
    private String applicationVersion = "";
    private String firmwareVersion    = "";
    /**
     * Local settings kept between calls. initialize creates it, setConfig updates its
     * getAllEncryptedData choice, and both getConfig and the read-card worker read it; the worker
     * uses it to decide whether to fetch encrypted fields.
     */
    private PaymentConfig paymentConfigCurrent;


    /**
     * Only logs the library version; no connection is made until initialize and open are called.
     */
    public PD40Payment() {
        Log.d(TAG,"PD40 payment library version="+getLibraryVersion());
    }

    /**
     * Passes the settings straight to the link object, with no open-state or pending check.
     */
    @Override
    public void setInterfaceConfig(InterfaceConfig _interfaceConfig)
    {
        this.pd40Protocol.bluetoothComm.setInterfaceConfig(_interfaceConfig);
    }

    /**
     * Must run before open. It prepares the link with the given settings and starts a fresh
     * PaymentConfig, which discards any getAllEncryptedData choice made by an earlier setConfig.
     */
    @Override
    public void initialize(InterfaceConfig _interfaceConfig) throws PaymentException{
        // Reinitializing is refused with ALREADY_ENABLED while isOpened() is true.
        if (isOpened()) throw new PaymentException(PaymentResults.ALREADY_ENABLED);
        this.pd40Protocol.bluetoothComm.initialize(_interfaceConfig);
        paymentConfigCurrent = new PaymentConfig();
    }

    /**
     * Closes the session if it can, then drops the protocol object. close throws when nothing is
     * open (ALREADY_CLOSED) or a command is pending; those errors are only printed, so release
     * always ends with pd40Protocol set to null.
     */
    @Override
    public void release()
    {
        if (pd40Protocol!=null)
        {
            try {
                close();
            }
            catch (PaymentException e) {
                e.printStackTrace();
            }
        }
        // Once pd40Protocol is null, isOpened() returns false, so every method that checks
        // isOpened() answers DEVICE_NOT_ENABLED.
        pd40Protocol = null;
    }

    /**
     * Can be replaced at any time. Workers read the field when they finish, so whichever listener
     * is in place at that moment receives the result.
     */
    @Override
    public void setOnDataListener(PaymentDataListener listener) {
        this.dataListener = listener;
    }

    @Override
    public String getLibraryVersion() {
        return PD40PAYMENT_LIBRARY_VERSION;
    }
    @Override
    public String getApplicationVersion() {
        return applicationVersion;
    }
    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * The local flag and the link state must both be true. A dropped connection makes this false
     * even while the isOpened field is still set, and the null check covers the state after
     * release.
     */
    @Override
    public boolean isOpened() {
        if(pd40Protocol==null)
            return false;
        else
            return pd40Protocol.bluetoothComm.isConnected() && isOpened;
    }

    /**
     * Returns at once; the connect, the open exchange and the session-key setup run on a worker,
     * and the outcome arrives as ENABLE PaymentData. Only NO_DATA_LISTENER,
     * PREVIOUS_COMMAND_PENDING and REMOVECARD_COMMAND_PENDING are thrown to the caller. Every
     * other result, including CONNECTION_ERROR and DEVICE_IN_USE, goes to the listener unless an
     * abort is running.
     */
    @Override
    public void open(final String _applicationName, final int _securityMode) throws PaymentException {

        if (this.dataListener == null) throw new PaymentException(PaymentResults.NO_DATA_LISTENER);
        if (this.isPreviousRequestPending) throw new PaymentException(PaymentResults.PREVIOUS_COMMAND_PENDING);

        if (isRemoveCardPending) {
            Log.d(TAG, "THROW EXCEPTION : ");
            throw new PaymentException(PaymentResults.REMOVECARD_COMMAND_PENDING);
        }


        // A null name falls back to APPNAME. The chosen value is also what the ALREADY_ENABLED
        // branch compares against the device-reported holder.
        paymentApplicationName = (_applicationName == null) ? APPNAME : _applicationName;

        sequenceId = Integer.toString(Utils.getRandomNumber());
        // Fields are name, sequence id, application name, security mode and the secret; for
        // example, name App and mode 1 give open|<id>|App|1|<secret>.
        final String commandString = "open" + DELIMITER + sequenceId + DELIMITER + paymentApplicationName + DELIMITER + _securityMode + DELIMITER + SECRETCODE;

        new Thread(new Runnable() {
            public void run() {
                PaymentResults result = PaymentResults.FAILURE;

                // Marks the command pending for the whole worker run, so any call made while
                // connecting is refused.
                isPreviousRequestPending = true;
                try {
                    // The connection timeout applies to the connect and to the wait for the open
                    // reply. It is reset after the exchange on every path.
                    pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(PaymentConfig.CONN_TIMEOUT_DEFAULT);
                    // A failed connect becomes CONNECTION_ERROR, which the catch below hands on to
                    // the listener.
                    if (!pd40Protocol.bluetoothComm.connect())
                        throw new PaymentException(PaymentResults.CONNECTION_ERROR);

                    // The secret is masked with asterisks before the command is logged.
                    Log.d(TAG, "open command : " + commandString.replace(SECRETCODE, "******"));
                    byte[] resp = new byte[256];

                    PD40ResponseCode responseCode = new PD40ResponseCode();
                    byte[] req = commandString.getBytes();
                    // Blocks until sendRecv returns. The text reply is parsed from resp only when
                    // responseCode.code is 0; any other code is treated as FAILURE.
                    pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_OPEN, req, responseCode, resp);

                    if (responseCode.code == 0) {
                        // The 256-byte buffer is zero beyond the reply text. trim removes those
                        // trailing NUL characters because they fall below the space character.
                        String responseStr = new String(resp).trim();
                        String[] responseArray = responseStr.split("\\" + DELIMITER);

                        Log.d(TAG, "open response: " + responseStr);

                        // Field 0 is the status, fields 4 and 6 hold the application and firmware
                        // versions, and field 7 holds the name of the application that has the
                        // device. Each field is read only if the reply is long enough, so a short
                        // reply leaves the earlier values in place.
                        if (responseArray.length > 0)
                            result = Utils.getResult(responseArray[0]);
                        if (responseArray.length > 4)
                            applicationVersion = responseArray[4];
                        if (responseArray.length > 6)
                            firmwareVersion = responseArray[6];

                        // Defaults to this instance's own name, so a reply without field 7 never
                        // looks as if a different application holds the device.
                        String emdkApplicationName = paymentApplicationName;
                        if (responseArray.length > 7) {
                            emdkApplicationName = responseArray[7];
                            pmtApplicationName = emdkApplicationName;
                        }
                        // A fresh open must still install the session key; the session is marked
                        // open only when that also succeeds.
                        if (result == PaymentResults.SUCCESS) {
                            result = setSessionKey();
                            if (result == PaymentResults.SUCCESS)
                                isOpened = true;
                            else {
                                // Even when key setup fails, the connection must be torn down.
                                // isOpened and the pending flag are adjusted so that close()
                                // passes its precondition checks, sends the close command and
                                // shuts the link. The listener then receives the setSessionKey
                                // failure, because close's exception is only printed.
                                isOpened = true;
                                isPreviousRequestPending = false;
                                try {
                                    close();
                                } catch (PaymentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // If the device reports ALREADY_ENABLED under this instance's own name,
                        // the status passes on unchanged and isOpened stays false. Under another
                        // application's name, the device is taken over by installing the session
                        // key only when interfaceConfig.forceEnable is set; otherwise the caller
                        // gets DEVICE_IN_USE.
                        if (result == PaymentResults.ALREADY_ENABLED) {
                            if (!paymentApplicationName.equals(emdkApplicationName)) {
                                if (pd40Protocol.bluetoothComm.interfaceConfig.forceEnable) {
                                    result = setSessionKey();
                                    if (result == PaymentResults.SUCCESS) isOpened = true;
                                } else {
                                    result = PaymentResults.DEVICE_IN_USE;
                                }
                            }
                        }
                    } else {
                        result = PaymentResults.FAILURE;
                        Log.d(TAG, "open response : " + result.getDescription() + "Response code: " + responseCode.code);
                    }

                } catch (PaymentException e) {
                    e.printStackTrace();
                    result = e.getResult();
                }

                // Runs on every path, including after an exception, so the next command starts
                // with the default receive timeout and no pending flag.
                pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                isPreviousRequestPending = false;
                // The outcome is dropped while abortRequested is true.
                if (dataListener != null && !abortRequested) {
                    dataListener.onData(new PaymentData(PaymentData.DataType.ENABLE, result));
                }
                Thread.yield();

            }
        }).start();

    }


    /**
     * Runs synchronously on the caller's thread and requires an open session with no pending
     * command. Whatever the device answers, the link is closed and the local state is cleared
     * before any exception is thrown.
     */
    @Override
    public void close() throws PaymentException
    {
        // Refuses with ALREADY_CLOSED, PREVIOUS_COMMAND_PENDING or REMOVECARD_COMMAND_PENDING
        // before contacting the device; these early throws leave the link and the state untouched.
        if(!isOpened)
            throw  new PaymentException(PaymentResults.ALREADY_CLOSED);
        if (isPreviousRequestPending)
            throw new PaymentException(PaymentResults.PREVIOUS_COMMAND_PENDING);

        if (isRemoveCardPending) {
            Log.d(TAG, "THROW EXCEPTION : ");
            throw new PaymentException(PaymentResults.REMOVECARD_COMMAND_PENDING);
        }

        // Stays FAILURE unless a reply with a status field is parsed.
        PaymentResults result = PaymentResults.FAILURE;
        try
        {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            String commandString = "close" + DELIMITER + sequenceId + DELIMITER + SECRETCODE;
            Log.d(TAG, "close command : " + commandString.replace(SECRETCODE, "******"));
            byte[] resp = new byte[256];

            PD40ResponseCode responseCode = new PD40ResponseCode();
            byte[] req = commandString.getBytes();

            // Set only for the duration of the exchange and cleared below on both the normal and
            // the exception path.
            isPreviousRequestPending=true;
            pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_CLOSE, req, responseCode, resp);
            if(responseCode.code==0)
            {
                String responseStr = new String(resp).trim();
                String[] responseArray = responseStr.split("\\" + DELIMITER);
                Log.d(TAG, "close response : " + responseStr);
                if (responseArray.length > 0)
                    result = Utils.getResult(responseArray[0]);
            }
            else
            {
                result = PaymentResults.FAILURE;
                Log.d(TAG, "close response : " + result.getDescription() + "Response code: "+responseCode.code);
            }

            // The link is closed whether or not the device accepted the close command.
            pd40Protocol.bluetoothComm.close();

        }
        catch(PaymentException e)
        {
            e.printStackTrace();
            result=e.getResult();
            // The exception path closes the link as well, so a failed exchange does not leave it
            // connected.
            pd40Protocol.bluetoothComm.close();
        }

        // An ENABLE_FAILED status is reported as DISABLE_FAILED, so the caller sees a
        // close-specific code.
        if(result==PaymentResults.ENABLE_FAILED)
            result = PaymentResults.DISABLE_FAILED;

        // State is cleared before the possible throw, so after close the object counts as closed
        // even when it reports an error.
        isOpened = false;
        isPreviousRequestPending = false;
        applicationVersion="";
        firmwareVersion="";
        pmtApplicationName="";
        // SUCCESS and CONNECTION_ERROR both count as a finished close; any other status, for
        // example DISABLE_FAILED, is thrown as a PaymentException.
        if ((result != PaymentResults.SUCCESS) && (result != PaymentResults.CONNECTION_ERROR))
            throw new PaymentException(result);

    }


    /**
     * Sends the session key and returns the device status. It has no open or pending check of its
     * own, and open's worker calls it before isOpened is set.
     */
    @Override
    public PaymentResults setSessionKey()
    {
        PaymentResults result = PaymentResults.FAILURE;
        sequenceId = Integer.toString(Utils.getRandomNumber());
        String commandString = "setSessionKey" + DELIMITER + sequenceId + DELIMITER + sessionKey;
        try
        {
            Log.d(TAG, "setSessionKey command : " + commandString);
            byte[] resp = new byte[256];

            PD40ResponseCode responseCode = new PD40ResponseCode();
            byte[] req = commandString.getBytes();

            // Any PaymentException from the exchange becomes the returned result instead of
            // propagating.
            pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_SETSESSION_KEY, req, responseCode, resp);
            if(responseCode.code==0)
            {
                String responseStr = new String(resp).trim();
                String[] responseArray = responseStr.split("\\"+DELIMITER);
                Log.d(TAG, "setSessionKey response : " + responseStr);
                if (responseArray.length > 0)
                    result = Utils.getResult(responseArray[0]);
            }
            else
            {
                result = PaymentResults.FAILURE;
                Log.d(TAG, "setSessionKey response : " + result.getDescription() + "Response code: "+responseCode.code);
            }

        }
        catch(PaymentException e)
        {
            e.printStackTrace();
            result=e.getResult();
        }
        return result;
    }

    /**
     * Returns SUCCESS once the abort thread has started, or DEVICE_NOT_ENABLED. It has no
     * pending-request check, so it can be sent while another command's worker is still waiting on
     * the device. The abort reply arrives at the listener as PaymentData.
     */
    @Override
    public PaymentResults abort()
    {
        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else {
            // Set before the thread starts, so the worker of the interrupted command, if it
            // finishes first, does not deliver its result.
            abortRequested = true;
            sequenceId = Integer.toString(Utils.getRandomNumber());
            final String commandString = "abort" + DELIMITER + sequenceId + DELIMITER + sessionKey;
            // The receive timeout for the abort reply is set to 4000 on the caller's thread,
            // before the worker starts.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(4000);
            new Thread(new Runnable() {
                public void run() {
                    PaymentResults result = PaymentResults.FAILURE;
                    PaymentData resultData = new PaymentData(PaymentResults.FAILURE);
                    try {
                        // The abort worker marks itself pending, so other commands are refused
                        // until its reply is handled.
                        isPreviousRequestPending=true;

                        Log.d(TAG, "abort command : " + commandString);
                        byte[] resp = new byte[256];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        // Uses sendRecvAbort rather than sendRecv. Code 0 is parsed as a normal
                        // reply, -1 becomes CANNOT_ABORT, and any other code becomes FAILURE.
                        pd40Protocol.sendRecvAbort(PD40Cmd.CmdType.MTLA_ABORT, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "abort command : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);
                        } else if(responseCode.code==-1) {
                                // A response code of -1 from the abort send is reported as
                                // CANNOT_ABORT.
                                result = PaymentResults.CANNOT_ABORT;
                        } else {
                                result = PaymentResults.FAILURE;
                                Log.d(TAG, "abort response : " + result.getDescription() + "Response code: "+responseCode.code);

                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result=e.getResult();
                    }

                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();


                    // Cleared before the listener check, so the abort result itself is always
                    // delivered when a listener is set.
                    abortRequested = false;
                    isPreviousRequestPending = false;
                    if(dataListener!=null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();

                 }
            }).start();

            // SUCCESS here only means the abort thread has started.
            results = PaymentResults.SUCCESS;
        }

        return results;
    }


    /**
     * Shows two message lines and up to four choices. It returns SUCCESS once the worker starts,
     * and later delivers MenuData whose choice comes from field 2 of a successful reply.
     */
    @Override
    public PaymentResults promptMenu(final String messageline1, final String messageline2, final String choice1, final String choice2, final String choice3, final String choice4, final int timeout)
    {
        PaymentResults results;

        // Checks run in this order: not open, no listener, pending command, pending removeCard,
        // then a | in any text or a negative timeout. Each text is read with contains, so none of
        // them may be null.
        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else if (messageline1.contains(DELIMITER) || messageline2.contains(DELIMITER) || choice1.contains(DELIMITER) || choice2.contains(DELIMITER) || choice3.contains(DELIMITER) || choice4.contains(DELIMITER) || timeout < 0)
            results = PaymentResults.INVALID_VALUE;
        else {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // For example, lines Pay and Now, choices A to D and timeout 30000 give
            // promptMenu|<id>|<key>|Pay|Now|A|B|C|D|30000.
            final String commandString = "promptMenu" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + messageline1 + DELIMITER + messageline2 + DELIMITER + choice1 + DELIMITER + choice2 + DELIMITER + choice3 + DELIMITER + choice4 + DELIMITER + timeout;
            // The link waits 2000 longer than the device-side timeout, so 30000 becomes 32000 and
            // the link timeout expires after the device's own.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(timeout+2000);
            new Thread(new Runnable() {
                public void run() {
                    // The worker marks the request pending first. resultData starts as FAILURE and
                    // keeps that status unless a reply is parsed.
                    isPreviousRequestPending=true;
                    PaymentResults result = PaymentResults.FAILURE;
                    MenuData resultData = new MenuData(result);
                    try {
                        Log.d(TAG, "promptMenu command : " + commandString);
                        byte[] resp = new byte[128];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_MENU, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "promptMenu response : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);

                            // The choice is copied only on SUCCESS and only when field 2 exists;
                            // otherwise setChoice is never called.
                            if(result==PaymentResults.SUCCESS && responseArray.length>2)
                                resultData.setChoice(responseArray[2]);
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG,"promptMenu response : " + result.getDescription() + "Response code: "+responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result=e.getResult();
                    }

                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending=false;
                    // resultData's result is set only inside this check, immediately before
                    // delivery.
                    if(dataListener!=null && !abortRequested) {
                        resultData.setResult(result);
                        dataListener.onData(resultData);
                    }
                    Thread.yield();
                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }


    /**
     * With getUserConfirmation false, the exchange runs on the caller's thread and its status is
     * returned directly, with no listener callback. With true, it runs on a worker and delivers
     * PROMPTMESSAGE PaymentData carrying OK_KEY_PRESSED, CANCEL_KEY_PRESSED, TIMED_OUT or the
     * plain status.
     */
    @Override
    public PaymentResults promptMessage(final String messageLine1, final String messageLine2, final String messageLine3, final String messageLine4, final Boolean getUserConfirmation, final int timeout) {

        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else if (messageLine1.contains(DELIMITER) || messageLine2.contains(DELIMITER) || messageLine3.contains(DELIMITER) || messageLine4.contains(DELIMITER) || timeout < 0)
            results = PaymentResults.INVALID_VALUE;
        else {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // The Boolean is sent as TRUE or FALSE; Locale.ENGLISH keeps the upper-casing
            // independent of the default locale. Calling toString means the Boolean must not be
            // null.
            final String commandString = "promptMessage" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + messageLine1 + DELIMITER + messageLine2 + DELIMITER + messageLine3 + DELIMITER + messageLine4 + DELIMITER + getUserConfirmation.toString().toUpperCase(Locale.ENGLISH) + DELIMITER + timeout;
            final boolean userConfirmation = getUserConfirmation;
            // Unboxes the Boolean. Without confirmation the helper is given a timeout of 0, so the
            // link waits 2000.
            if (getUserConfirmation == false) {
                results = promptMessageHelper(commandString, userConfirmation, 0);
            }
            else {

                // Only the confirmation case runs on a worker; in that case the helper delivers
                // its result to the listener, and the return value is discarded.
                new Thread(new Runnable() {
                    public void run() {

                        promptMessageHelper(commandString, userConfirmation, timeout);

                        Thread.yield();
                    }
                }).start();

                results = PaymentResults.SUCCESS;
            }
        }

        return results;
    }

    /**
     * Performs one promptMessage exchange on whichever thread calls it. It sets and clears
     * isPreviousRequestPending around the exchange and returns the mapped status, calling the
     * listener only when userConfirmation is true.
     */
    private PaymentResults promptMessageHelper(String commandString, boolean userConfirmation, int timeout){
        // The receive timeout is the caller's timeout plus 2000; for example, 15000 becomes 17000.
        pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(timeout + 2000);
        isPreviousRequestPending = true;
        PaymentResults result = PaymentResults.FAILURE;

        try {
            Log.d(TAG, "promptMessage command : " + commandString);
            byte[] resp = new byte[128];

            PD40ResponseCode responseCode = new PD40ResponseCode();
            byte[] req = commandString.getBytes();

            pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_MESSAGE, req, responseCode, resp);
            if (responseCode.code == 0) {
                String responseStr = new String(resp).trim();
                String[] responseArray = responseStr.split("\\" + DELIMITER);
                Log.d(TAG, "promptMessage response : " + responseStr);

                if (responseArray.length > 0) {
                    result = Utils.getResult(responseArray[0]);

                    // On SUCCESS, field 2 names the key pressed. OK and CANCEL become
                    // OK_KEY_PRESSED and CANCEL_KEY_PRESSED, Timeout becomes TIMED_OUT, and any
                    // other text leaves the status as SUCCESS.
                    if (result == PaymentResults.SUCCESS && responseArray.length > 2) {
                        if (responseArray[2].equals("OK"))
                            result = PaymentResults.OK_KEY_PRESSED;
                        else if (responseArray[2].equals("CANCEL"))
                            result = PaymentResults.CANCEL_KEY_PRESSED;
                        else if (responseArray[2].equals("Timeout"))
                            result = PaymentResults.TIMED_OUT;
                    }
                }
            } else {
                result = PaymentResults.FAILURE;
                Log.d(TAG, "promptMessage response : " + result.getDescription() + "Response code: " + responseCode.code);
            }

        } catch (PaymentException e) {
            e.printStackTrace();
            result = e.getResult();
        }
        pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
        isPreviousRequestPending = false;
        // Without confirmation, the status is only returned to promptMessage's caller.
        if (userConfirmation) {
            if (dataListener != null && !abortRequested) {
                dataListener.onData(new PaymentData(PaymentData.DataType.PROMPTMESSAGE, result));
            }
        }
        return result;
    }


    /**
     * Validates the custom texts and timeout, then starts PIN entry through promptPINPrivate. That
     * method repeats the same checks and adds the open-state and PIN-length checks.
     */
    @Override
    public PaymentResults promptPin(final String _accountNo, final int _minPinLength, final int _maxPinLength, final boolean _isPinOptinal, final int _readTimeout, final PromptPinMessage _promptPinMessage)
    {

        PaymentResults results;

        // The texts are read with contains, so messageTitle and both screen lines must be
        // non-null.
        if (_promptPinMessage.messageTitle.contains(DELIMITER) || _promptPinMessage.screen1.message1.contains(DELIMITER) || _promptPinMessage.screen1.message2.contains(DELIMITER) || _readTimeout < 0)
            results = PaymentResults.INVALID_VALUE;
        else
        {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            results = promptPINPrivate(_accountNo, _minPinLength, _maxPinLength, _isPinOptinal, _readTimeout, _promptPinMessage, sequenceId);
        }

        return results;
    }


    /**
     * Variant without custom messages. All three texts are set to empty strings so they pass the |
     * check, while the timeout and PIN lengths are still validated in promptPINPrivate.
     */
    @Override
    public PaymentResults promptPin(final String _accountNo, final int _minPinLength, final int _maxPinLength, final boolean _isPinOptinal, final int _readTimeout)
    {
        PromptPinMessage promptPinMessage = new PromptPinMessage();
        promptPinMessage.messageTitle = "";
        promptPinMessage.screen1.message1 = "";
        promptPinMessage.screen1.message2 = "";

        sequenceId = Integer.toString(Utils.getRandomNumber());
        return promptPINPrivate(_accountNo,_minPinLength,_maxPinLength,_isPinOptinal,_readTimeout,promptPinMessage,sequenceId);
    }

    /**
     * Synchronous; sends the keypad timeout and returns the device status. When defaultTimeoutFlag
     * is true, timeOut is replaced by PaymentConfig.KEYPAD_TIMEOUT_DEFAULT regardless of the value
     * passed.
     */
    @Override
    public PaymentResults enableKeypad(int timeOut, boolean defaultTimeoutFlag) {
        PaymentResults result;

        if(!isOpened())
            result = PaymentResults.DEVICE_NOT_ENABLED;
        else if(isPreviousRequestPending)
            result = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            result = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            result = PaymentResults.FAILURE;
            if(defaultTimeoutFlag==true){
                timeOut=PaymentConfig.KEYPAD_TIMEOUT_DEFAULT;
            }
            sequenceId = Integer.toString(Utils.getRandomNumber());
            String commandString = "enableKeypad" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + timeOut;
            try
            {
                Log.d(TAG, "enableKeypad command : " + commandString);
                byte[] resp = new byte[128];

                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();

                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_ENABLE_KEY, req, responseCode, resp);
                if(responseCode.code==0)
                {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "enableKeypad response : " + commandString);
                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);
                }
                else
                {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "enableKeypad response : " + result.getDescription() + "Response code: "+responseCode.code);
                }

            }
            catch(PaymentException e)
            {
                e.printStackTrace();
                result=e.getResult();
            }
        }

        return result;
    }

    /**
     * Synchronous counterpart of enableKeypad that carries only the sequence id and key.
     * downloadFile(type, path) calls it before starting its transfer and ignores its result.
     */
    @Override
    public PaymentResults disableKeypad() {
        PaymentResults result;

        if(!isOpened())
            result = PaymentResults.DEVICE_NOT_ENABLED;
        else if(isPreviousRequestPending)
            result = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            result = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            result = PaymentResults.FAILURE;
            sequenceId = Integer.toString(Utils.getRandomNumber());
            String commandString = "disableKeypad" + DELIMITER + sequenceId + DELIMITER + sessionKey;
            try
            {
                Log.d(TAG, "disableKeypad command : " + commandString);
                byte[] resp = new byte[128];

                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();

                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_DISABLE_KEY, req, responseCode, resp);
                if(responseCode.code==0)
                {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "disableKeypad response : " + responseStr);
                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);
                }
                else
                {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "disableKeypad response : " + result.getDescription() + "Response code: "+responseCode.code);
                }

            }
            catch(PaymentException e)
            {
                e.printStackTrace();
                result=e.getResult();
            }
        }

        return result;
    }

    /**
     * Reads a card using a default ReadCardMessage. Unlike the other overload, it does not check
     * the message texts for |, so only readCardPrivate's state and timeout checks apply.
     */
    @Override
    public PaymentResults readCardData(double _amount, double _otherAmount, int _readMode, int _readTimeout)
    {
        // A fresh ReadCardMessage supplies the title and screen lines placed in the command.
        ReadCardMessage readCardMessage = new ReadCardMessage();

        sequenceId = Integer.toString(Utils.getRandomNumber());

        return this.readCardPrivate(_amount, _otherAmount, _readMode, readCardMessage, _readTimeout, sequenceId);
    }


    /**
     * Rejects a | in the title or either screen line, and a negative timeout, before handing over.
     * The outcome arrives later as CardData.
     */
    @Override
    public PaymentResults readCardData(double _amount, double _otherAmount, int _readMode, ReadCardMessage _readCardMessage, int _readTimeout)
    {
        PaymentResults results;

        // This is the only check of the ReadCardMessage texts, because readCardPrivate validates
        // only state and timeout. The texts must be non-null for contains to run.
        if (_readCardMessage.messageTitle.contains(DELIMITER) || _readCardMessage.screen1.message1.contains(DELIMITER) || _readCardMessage.screen1.message2.contains(DELIMITER) || _readTimeout < 0) {
            results = PaymentResults.INVALID_VALUE;
        } else {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            results = readCardPrivate(_amount, _otherAmount, _readMode, _readCardMessage, _readTimeout, sequenceId);
        }

        return results;
    }


    /**
     * Synchronous; returns BatteryData whose mvalue is field 2 of the reply parsed as an int. The
     * status field must equal exactly the text success before anything is parsed; any other status
     * leaves the result FAILURE.
     */
    @Override
    public BatteryData getBatteryLevel()
    {
        BatteryData resultData;
        if(!isOpened()) {
            resultData = new BatteryData(PaymentResults.DEVICE_NOT_ENABLED);
        }else if(isPreviousRequestPending) {
            resultData = new BatteryData(PaymentResults.PREVIOUS_COMMAND_PENDING);
        }else {
            if (isRemoveCardPending)
                resultData = new BatteryData(PaymentResults.REMOVECARD_COMMAND_PENDING);
            else {
                sequenceId = Integer.toString(Utils.getRandomNumber());
                String commandString = "getBatteryLevel" + DELIMITER + sequenceId + DELIMITER + sessionKey;
                Log.d(TAG, "getBatteryLevel command : " + commandString);

                resultData = new BatteryData(PaymentResults.FAILURE);
                PaymentResults result = PaymentResults.FAILURE;
                try {
                    byte[] resp = new byte[64];
                    PD40ResponseCode responseCode = new PD40ResponseCode();
                    byte[] req = commandString.getBytes();
                    pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETBATTERY_LEVEL, req, responseCode, resp);
                    if (responseCode.code == 0) {
                        String responseStr = new String(resp).trim();
                        String[] responseArray = responseStr.split("\\" + DELIMITER);
                        Log.d(TAG, "getBatteryLevel response : " + responseStr);
                        // For example, success|x|85 gives SUCCESS with mvalue 85, while a success
                        // reply without field 2 gives SUCCESS and leaves mvalue unset.
                        if (responseArray.length > 0 && responseArray[0].equals("success")) {
                            result = Utils.getResult(responseArray[0]);

                            if (result == PaymentResults.SUCCESS && responseArray.length > 2)
                                resultData.mvalue = Integer.parseInt(responseArray[2]);
                        }
                    } else {
                        Log.d(TAG, "close response : " + "Response code: " + responseCode.code);
                    }
                } catch (PaymentException e) {
                    e.printStackTrace();
                    result = e.getResult();
                }
                resultData.setResult(result);

            }
        }
        return resultData;
    }

    /**
     * Follows the same flow as getBatteryLevel but with the threshold command: only a status of
     * exactly success is parsed, and field 2 becomes mvalue.
     */
    @Override
    public BatteryData getLowBatteryThreshhold()
    {
        BatteryData resultData;
        if(!isOpened())
            resultData = new BatteryData(PaymentResults.DEVICE_NOT_ENABLED);
        else if(isPreviousRequestPending)
            resultData = new BatteryData(PaymentResults.PREVIOUS_COMMAND_PENDING);
        else if (isRemoveCardPending)
            resultData = new BatteryData(PaymentResults.REMOVECARD_COMMAND_PENDING);
        else {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            String commandString = "getLowBatteryTRhreshold"+ DELIMITER +sequenceId+ DELIMITER+sessionKey;
            Log.d(TAG, "getBatteryLevel command : " + commandString);

            resultData = new BatteryData(PaymentResults.FAILURE);
            PaymentResults result = PaymentResults.FAILURE;
            try {
                byte[] resp = new byte[256];
                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();
                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETBATTERY_THRESHOLD, req, responseCode, resp);
                if (responseCode.code == 0) {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "getBatteryLevel response : " + responseStr);
                    if (responseArray.length > 0 && responseArray[0].equals("success")) {
                        result = Utils.getResult(responseArray[0]);

                        if (result == PaymentResults.SUCCESS && responseArray.length > 2)
                            resultData.mvalue = Integer.parseInt(responseArray[2]);
                    }

                } else {
                    Log.d(TAG, "close response : " + "Response code: " + responseCode.code);
                }
            } catch (PaymentException e) {
                e.printStackTrace();
                result = e.getResult();
            }
            resultData.setResult(result);

        }
        return resultData;
    }

    /**
     * Synchronous; sends the threshold and the message as two trailing fields and returns the
     * device status. The message text is sent as given, without the | check that the prompt
     * methods apply.
     */
    @Override
    public PaymentResults setLowBatteryThreshold(int lowThreshold, String lowBatterMessage)
    {
        PaymentResults result;

        if(!isOpened())
            result = PaymentResults.DEVICE_NOT_ENABLED;
        else if(isPreviousRequestPending)
            result = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            result = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            result = PaymentResults.FAILURE;
            sequenceId = Integer.toString(Utils.getRandomNumber());
            String commandString = "setLowBatteryTRhreshold"+ DELIMITER +sequenceId+ DELIMITER+sessionKey+ DELIMITER+lowThreshold+ DELIMITER+lowBatterMessage;
            try
            {
                Log.d(TAG, "setLowBatteryThreshold command : " + commandString);
                byte[] resp = new byte[128];

                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();

                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_SETBATTERY_THRESHOLE, req, responseCode, resp);
                if(responseCode.code==0)
                {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "setLowBatteryThreshold response : " + responseStr);
                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);
                }
                else
                {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "setLowBatteryThreshold response : " + result.getDescription() + "Response code: "+responseCode.code);
                }

            }
            catch(PaymentException e)
            {
                e.printStackTrace();
                result=e.getResult();
            }

        }

        return result;
    }

    /**
     * Asks the cardholder for tip and cashback on a worker thread and delivers AdditionalData,
     * returning SUCCESS once the worker starts. Unlike the other prompt methods, it does not
     * range-check any argument.
     */
    @Override
    public PaymentResults promptAdditionalInfo(final double _amount, final int _language, final boolean _promptTip, final boolean _promptCashBack, final double _cashbackLimit, final int _readTimeout)
    {

        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else {
            // Amounts are written with at most six decimals, no grouping, and a period as the
            // separator regardless of the default locale. RoundingMode.DOWN truncates, so
            // 12.3456789 becomes 12.345678 and 10.0 becomes 10.
            DecimalFormat formatter = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            formatter.setRoundingMode(RoundingMode.DOWN);
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // Booleans are sent as TRUE or FALSE, and the language as its integer code.
            final String commandString = "promptAdditionalInfo" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + formatter.format(_amount) + DELIMITER + _language + DELIMITER + (_promptTip ? "TRUE" : "FALSE") + DELIMITER + (_promptCashBack ? "TRUE" : "FALSE") + DELIMITER + formatter.format(_cashbackLimit) + DELIMITER + _readTimeout;
            // The link waits the read timeout plus 2000.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(_readTimeout + 2000);
            new Thread(new Runnable() {
                public void run() {
                    isPreviousRequestPending=true;
                    AdditionalData resultData = new AdditionalData(PaymentResults.FAILURE);
                    PaymentResults result = PaymentResults.FAILURE;
                    try {
                        Log.d(TAG, "promptAdditionalInfo command : " + commandString);
                        byte[] resp = new byte[512];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_OTHERINFO, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "promptAdditionalInfo response : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);

                            // On SUCCESS, the code reads field 2 as the tip and field 3 as the
                            // cashback, both parsed as doubles; field 4 sets the surcharge flag
                            // only when it is exactly YES.
                            if (result == PaymentResults.SUCCESS) {
                                resultData.tip = Double.valueOf(responseArray[2]);
                                resultData.cashBack = Double.valueOf(responseArray[3]);
                                resultData.surchargeIndicator = (responseArray[4].equals("YES") ? true : false);
                            }
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "promptAdditionalInfo response : " + resultData.getResult().getDescription() + "Response code: " + responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }

                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending=false;
                    if(dataListener!=null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();
                }
            }).start();

            results =PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Synchronous; sends the block and returns MacData whose macBlock is field 2 of a successful
     * reply. The block is sent as given, with no | check.
     */
    @Override
    public MacData createMac(final String macBlock)
    {
        MacData resultData;

        if(!isOpened())
            resultData= new MacData(PaymentResults.DEVICE_NOT_ENABLED);
        else if(isPreviousRequestPending)
            resultData= new MacData(PaymentResults.PREVIOUS_COMMAND_PENDING);
        else if (isRemoveCardPending)
            resultData= new MacData(PaymentResults.REMOVECARD_COMMAND_PENDING);
        else {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            final String commandString = "createMAC" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + macBlock;

            resultData = new MacData(PaymentResults.FAILURE);
            PaymentResults result = PaymentResults.FAILURE;
            try {
                Log.d(TAG, "createMac command : " + commandString);
                byte[] resp = new byte[512];

                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();

                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_CREATMAC, req, responseCode, resp);
                if (responseCode.code == 0) {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\" + DELIMITER);
                    Log.d(TAG, "createMac response : " + responseStr);
                    if (responseArray.length > 0) {
                        result = Utils.getResult(responseArray[0]);

                        if (result == PaymentResults.SUCCESS)
                            resultData.macBlock = responseArray[2];
                    }
                } else {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "createMac response : " + resultData.getResult().getDescription() + "Response code: " + responseCode.code);
                }

            } catch (PaymentException e) {
                e.printStackTrace();
                result = e.getResult();
            }

            resultData.setResult(result);

        }

        return resultData;
    }

    /**
     * Requests the listed tags on a worker thread and delivers EmvData typed GETEMVTAG, returning
     * SUCCESS once the worker starts. The tag names become trailing fields; for example, 9F02 and
     * 5F2A give ...|<key>|9F02|5F2A.
     */
    @Override
    public PaymentResults getEmvTags(List<String> emvTags)
    {
        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else {
            sequenceId = Integer.toString(Utils.getRandomNumber());

            // The length check puts a separator only between tags, and an empty list leaves a
            // trailing | after the key.
            StringBuffer tlvString = new StringBuffer();
            for (String tag : emvTags) {
                if(tlvString.length()>0)
                    tlvString.append(DELIMITER);
                tlvString.append(tag);
            }

            final String commandString = "getEmvTags" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + tlvString;
            // Uses a fixed receive timeout of 4000 for the tag reply.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(4000);
            new Thread(new Runnable() {
                public void run() {

                    isPreviousRequestPending = true;
                    EmvData resultData = new EmvData(PaymentResults.FAILURE);
                    PaymentResults result = PaymentResults.FAILURE;
                    // mDataType tells the listener which request this EmvData answers.
                    resultData.mDataType = PaymentData.DataType.GETEMVTAG;
                    try {
                        Log.d(TAG, "getEmvTags command : " + commandString);
                        byte[] resp = new byte[1024];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETEMVTAG, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "getEmvTags response : " + responseArray[0] + "**************");
                            if (responseArray.length > 0) {
                                result = Utils.getResult(responseArray[0]);
                                if (result == PaymentResults.SUCCESS) {
                                    // Every field from index 2 onward is a TLV string.
                                    // TlvDataParser.parseTLVData can return several tags for one
                                    // field, and all of them are appended in reply order.
                                    for (int index = 2; index < responseArray.length; index++) {
                                        String tlvField = responseArray[index];
                                        ArrayList<TagData> emvList = TlvDataParser.parseTLVData(tlvField);
                                        for (TagData tagData : emvList)
                                            resultData.emvList.add(tagData);
                                    }
                                }
                            } else
                                result = PaymentResults.FAILURE;
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "getEmvTags response : " + resultData.getResult().getDescription() + "Response code: " + responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }

                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending = false;
                    if (dataListener != null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();

                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Synchronous; joins the TLV strings with | after the key and returns the device status. An
     * empty list sends setEmvTags|<id>|<key>| with nothing after the final separator.
     */
    @Override
    public PaymentResults setEmvTags(List<String> emvTagData)
    {
        PaymentResults result;

        if(!isOpened())
            result = PaymentResults.DEVICE_NOT_ENABLED;
        else if(isPreviousRequestPending)
            result = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            result = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else {
            result = PaymentResults.FAILURE;

            // addDelimiter plays the role of getEmvTags' length check but also separates empty
            // strings, so a list of an empty string and A gives |A instead of A.
            StringBuffer tlvString = new StringBuffer();
            boolean addDelimiter = false;
            for (String data : emvTagData) {
                if(addDelimiter)
                    tlvString.append(DELIMITER);
                tlvString.append(data);
                addDelimiter = true;
            }

            sequenceId = Integer.toString(Utils.getRandomNumber());
            final String commandString = "setEmvTags" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + tlvString;
            try {
                Log.d(TAG, "setEmvTags command: " + commandString);
                byte[] resp = new byte[128];

                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();

                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_SETEMVTAG, req, responseCode, resp);
                if (responseCode.code == 0) {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\" + DELIMITER);
                    Log.d(TAG, "setEmvTags response : " + responseStr);

                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);
                } else {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "setEmvTags response : " + result.getDescription() + "Response code: " + responseCode.code);
                }
            } catch (PaymentException e) {
                e.printStackTrace();
                result = e.getResult();
            }

        }

        return result;
    }

    /**
     * Runs the card authorization step on a worker thread, returning SUCCESS once the worker
     * starts. It later delivers AuthorizeCardData typed AUTHORIZECARD, with the PIN block, key
     * serial number and returned tags.
     */
    @Override
    public PaymentResults authorizeCard(final double _amount, final double _otherAmount, final int _merchantDecision, List<String> _hostResponse, boolean _displayResult, boolean pinTryExceeded, boolean _displayAmount, boolean _displayAppExpiredMsg, final int _readTimeout)
    {
        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else if(_readTimeout<0)
            results = PaymentResults.INVALID_VALUE;
        else
        {
            // Host response strings become trailing |-separated fields after the timeout. Because
            // the length check places separators, leading empty strings get no separator.
            StringBuffer tlvString = new StringBuffer();
            for (String data : _hostResponse) {
                if(tlvString.length()>0)
                    tlvString.append(DELIMITER);
                tlvString.append(data);
            }

            // Both amounts use the same six-decimal, truncating, locale-independent format, so 1.5
            // is sent as 1.5 and 2.0 as 2.
            DecimalFormat formatter = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            formatter.setRoundingMode(RoundingMode.DOWN);
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // Field order after the key: amount, other amount, merchant decision, four TRUE/FALSE
            // flags (display result, PIN tries exceeded, display amount, expired-application
            // message), timeout, then the host data.
            final String commandString = "authorizeCard" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + formatter.format(_amount) + DELIMITER + formatter.format(_otherAmount) + DELIMITER + _merchantDecision + DELIMITER + (_displayResult ? "TRUE" : "FALSE") + DELIMITER + (pinTryExceeded ? "TRUE" : "FALSE") + DELIMITER + (_displayAmount ? "TRUE" : "FALSE") + DELIMITER + (_displayAppExpiredMsg ? "TRUE" : "FALSE") + DELIMITER + _readTimeout + DELIMITER + tlvString;
            // The link waits the read timeout plus 2000; for example, 60000 becomes 62000.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(_readTimeout + 2000);
            new Thread(new Runnable() {
                public void run() {
                    isPreviousRequestPending=true;
                    AuthorizeCardData resultData = new AuthorizeCardData(PaymentResults.FAILURE);
                    resultData.mDataType = PaymentData.DataType.AUTHORIZECARD;
                    PaymentResults result = PaymentResults.FAILURE;
                    try {
                        Log.d(TAG, "authorizeCard command : " + commandString);
                        byte[] resp = new byte[512];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_AUTHORIZE_CARD, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "authorizeCard response : " + responseArray[0] + "**************");
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);
                            if (result == PaymentResults.SUCCESS) {
                                // On SUCCESS, field 2 is the PIN block and field 3 the key serial
                                // number, each read only if present. Fields 4 onward are TLV
                                // strings whose parsed tags are kept, skipping null entries.
                                if (responseArray.length > 2)
                                    resultData.pinBlockString = responseArray[2];
                                if (responseArray.length > 3)
                                    resultData.keySerialNumber = responseArray[3];

                                for (int index = 4; index < responseArray.length; index++) {
                                    String tlvField = responseArray[index];
                                    ArrayList<TagData> emvList = TlvDataParser.parseTLVData(tlvField);
                                    for (TagData tagData : emvList) {
                                        if (tagData != null) {
                                            resultData.tagData.add(tagData);
                                        }
                                    }

                                }
                            }
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "authorizeCard response : " + result.getDescription() + "Response code: " + responseCode.code);
                        }
                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }
                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending=false;
                    if(dataListener!=null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();
                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Asks the device to check a MAC on a worker thread, returning SUCCESS once the worker starts.
     * It later delivers PaymentData typed VALIDATEMAC that carries only the status. All seven
     * arguments are sent in order without validation.
     */
    @Override
    public PaymentResults validateMac(String macBlock, final int macFormat, final String macKey, final String expectedMac, final String ksn, final String side, String contractNum){
        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            final String commandString = "validateMAC"+DELIMITER+sequenceId+DELIMITER+sessionKey+DELIMITER+macBlock+DELIMITER+macFormat+DELIMITER+macKey+DELIMITER+expectedMac+DELIMITER+ksn+DELIMITER+side+DELIMITER+contractNum;
            // Uses a fixed receive timeout of 4000 for the validation reply.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(4000);
            new Thread(new Runnable()
            {
                public void run()
                {
                    isPreviousRequestPending=true;
                    PaymentData resultData = new PaymentData(PaymentResults.FAILURE);
                    resultData.mDataType = PaymentData.DataType.VALIDATEMAC;
                    PaymentResults result = PaymentResults.FAILURE;
                    try
                    {
                        Log.d(TAG, "validateMac command : " + commandString);
                        byte resp[] = new byte[64];
                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte req[] = commandString.getBytes();
                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_VALIDATE_MAC, req, responseCode, resp);
                        if(responseCode.code==0)
                        {
                            String responseStr = new String(resp).trim();
                            String responseArray[] = responseStr.split("\\"+DELIMITER);
                            Log.d(TAG, "validateMac response : " + responseStr);
                            if(responseArray.length>0)
                                result = Utils.getResult(responseArray[0]);
                        }else
                        {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "validateMac response : " + resultData.getResult().getDescription() + "Response code: "+responseCode.code);
                        }
                    }
                    catch(PaymentException e)
                    {
                        e.printStackTrace();
                        result=e.getResult();
                    }
                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending=false;
                    if(dataListener!=null && !abortRequested){
                        dataListener.onData(resultData);
                    }
                    Thread.yield();
                }
            }).start();

            results =PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Finishes an online EMV transaction on a worker thread and delivers EmvData typed
     * COMPLETEONLINEEMV, returning SUCCESS once the worker starts.
     */
    @Override
    public PaymentResults completeOnlineEmv(int hostDecision, boolean displayAmount, List<TagData> hostResponses)
    {
        PaymentResults results;

        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            String tlvDataString;
            try
            {
                // The host response tags are encoded before anything is sent. If the parser
                // rejects the list, INVALID_VALUE is returned at once and no thread is started.
                tlvDataString = TlvDataParser.createTLVDataString(hostResponses);
            }
            catch(PaymentException e)
            {
                return PaymentResults.INVALID_VALUE;
            }

            sequenceId = Integer.toString(Utils.getRandomNumber());
            // displayAmount is sent as TRUE or FALSE, and the encoded TLV text forms the last
            // field.
            final String commandString = "completeOnLineEMV"+DELIMITER+sequenceId+DELIMITER+sessionKey+DELIMITER+hostDecision+DELIMITER+(displayAmount==true ? "TRUE":"FALSE")+DELIMITER+tlvDataString;
            // Uses a fixed receive timeout of 4000, independent of any device-side timeout.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(4000);
            new Thread(new Runnable() {
                public void run() {
                    isPreviousRequestPending=true;
                    EmvData resultData = new EmvData(PaymentResults.FAILURE);
                    resultData.mDataType = PaymentData.DataType.COMPLETEONLINEEMV;
                    PaymentResults result = PaymentResults.FAILURE;
                    try {
                        Log.d(TAG, "completeOnlineEmv command : " + commandString);
                        byte[] resp = new byte[512];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_EMVOLINE_FINISH, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "completeOnlineEmv response : " + responseArray[0] + "**************");
                            if (responseArray.length > 0) {
                                result = Utils.getResult(responseArray[0]);

                                if (result == PaymentResults.SUCCESS) {
                                    // Fields 2 and 3 of the reply are not read here. TLV parsing
                                    // starts at index 4, and null tags are skipped.
                                    for (int index = 4; index < responseArray.length; index++) {
                                        String tlvField = responseArray[index];
                                        ArrayList<TagData> emvList = TlvDataParser.parseTLVData(tlvField);
                                        for (TagData tagData : emvList) {
                                            if (tagData != null) {
                                                resultData.emvList.add(tagData);
                                            }
                                        }

                                    }
                                }
                            }

                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "completeOnlineEmv response : " + resultData.getResult().getDescription() + "Response code: " + responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }

                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending = false;
                    if (dataListener != null && !abortRequested) {
                        dataListener.onData(resultData);
                    }
                    Thread.yield();
                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Synchronous. Throws DEVICE_NOT_ENABLED when not open and INVALID_VALUE for an empty name,
     * then throws any non-SUCCESS status. It does not check the pending flags, and name must not
     * be null because its length is read.
     */
    @Override
    public void setParameter(String name, String value) throws PaymentException  {

        if(!isOpened()) throw new PaymentException(PaymentResults.DEVICE_NOT_ENABLED);
        sequenceId = Integer.toString(Utils.getRandomNumber());

        if(name.length()==0) throw new PaymentException(PaymentResults.INVALID_VALUE);


        // Sends the name and value as two fields; for example, name A and value 1 give
        // setParameter|<id>|<key>|A|1.
        final String commandString = "setParameter"+DELIMITER+sequenceId+DELIMITER+sessionKey+DELIMITER+name+DELIMITER+value;

        PaymentResults result = PaymentResults.FAILURE;
        try
        {
            Log.d(TAG, "setParameter command: " + commandString);
            byte resp[] = new byte[128];

            PD40ResponseCode responseCode = new PD40ResponseCode();
            byte req[] = commandString.getBytes();
            pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_SETPARAMETER, req, responseCode, resp);
            if(responseCode.code==0)
            {
                String responseStr = new String(resp).trim();
                String responseArray[] = responseStr.split("\\"+DELIMITER);
                Log.d(TAG, "setParameter response : " + responseStr);
                if(responseArray.length>0)
                    result = Utils.getResult(responseArray[0]);
            }
            else
            {
                result = PaymentResults.FAILURE;
                Log.d(TAG, "setParameter response : " + result.getDescription() + "Response code: "+responseCode.code);
            }

        }
        catch(PaymentException e)
        {
            e.printStackTrace();
            result=e.getResult();
        }

        // Only SUCCESS returns normally.
        if(result!=PaymentResults.SUCCESS)
            throw new PaymentException(result);

    }

    /**
     * Synchronous. It returns field 2 of the reply whenever the reply has at least three fields,
     * without looking at the status. With fewer fields it throws any non-SUCCESS status, and
     * returns null on SUCCESS.
     */
    @Override
    public String getParameter(String name) throws PaymentException
    {
        if(!isOpened())
            throw new PaymentException(PaymentResults.DEVICE_NOT_ENABLED);
        else
        {
            PaymentResults result = PaymentResults.FAILURE;
            sequenceId = Integer.toString(Utils.getRandomNumber());
            final String commandString = "getParameter"+DELIMITER+sequenceId+DELIMITER+sessionKey+DELIMITER+name;

            try {
                Log.d(TAG, "getParameter command: " + commandString);
                byte[] resp = new byte[128];
                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();
                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETPARAMETER, req, responseCode, resp);

                if (responseCode.code == 0) {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "getParameter response : " + responseStr);
                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);
                    if(responseArray.length > 2)
                        return responseArray[2];
                } else {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "getParameter response : " + result.getDescription() + "Response code: " + responseCode.code);
                }
            } catch (PaymentException e) {
                e.printStackTrace();
                result = e.getResult();
            }

            if (result != PaymentResults.SUCCESS)
                throw new PaymentException(result);

            // Reached only on SUCCESS when the reply had fewer than three fields.
            return null;
        }

    }


    /**
     * Pushes several settings in one setParameter command and throws any non-SUCCESS status.
     * maskFirstDigits must be 0 to 6; any other value throws INVALID_VALUE before anything is
     * sent.
     */
    @Override
    public void setConfig(PaymentConfig _config) throws PaymentException
    {
        // Checks run in this order: not open, pending command, pending removeCard, then the
        // maskFirstDigits range.
        if(!isOpened())
            throw new PaymentException(PaymentResults.DEVICE_NOT_ENABLED);

        else if(isPreviousRequestPending)
            throw new PaymentException(PaymentResults.PREVIOUS_COMMAND_PENDING);
        else if (isRemoveCardPending)
            throw new PaymentException(PaymentResults.REMOVECARD_COMMAND_PENDING);
        else if(_config.maskFirstDigits > 6 || _config.maskFirstDigits < 0)
            throw new PaymentException(PaymentResults.INVALID_VALUE);
        else
        {

            sequenceId = Integer.toString(Utils.getRandomNumber());
            // The key is followed by name=value pairs, each ended by |; for example,
            // LanguageType=1|sleepModeTimeout=30|...|maskFirstDigits=6|. getAllEncryptedData is
            // not sent; it is kept locally in paymentConfigCurrent.
            final String commandString = "setParameter"+DELIMITER
                    +sequenceId+DELIMITER
                    +sessionKey+DELIMITER +
                    "LanguageType=" + _config.languageType +"|"+
                    "sleepModeTimeout=" + _config.sleepModeTimeout +"|"+
                    "idleMsg=" + _config.idleMessage +"|"+
                    "dataEncryptionType="+ _config.dataEncryptionType +"|"+
                    "dataEncryptionKeySlot="+ _config.dataEncryptionKeySlot +"|"+
                    "maskFirstDigits="+ _config.maskFirstDigits +"|";

            PaymentResults result = PaymentResults.FAILURE;
            try
            {
                Log.d(TAG, "setParameter command: " + commandString);
                byte resp[] = new byte[256];
                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte req[] = commandString.getBytes();
                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_SETPARAMETER, req, responseCode, resp);
                if(responseCode.code==0)
                {
                    String responseStr = new String(resp).trim();
                    String responseArray[] = responseStr.split("\\"+DELIMITER);
                    Log.d(TAG, "setParameter response : " + responseStr);
                    if(responseArray.length>0) {
                        result = Utils.getResult(responseArray[0]);
                        // The local copy changes whenever a reply was parsed, even if its status
                        // is not SUCCESS. readCardPrivate consults it to decide whether to fetch
                        // encrypted track, tag or account data.
                        paymentConfigCurrent.getAllEncryptedData = _config.getAllEncryptedData;
                    }
                }
                else
                {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "setParameter response : " + result.getDescription() + "Response code: "+responseCode.code);
                }

            }
            catch(PaymentException e)
            {
                e.printStackTrace();
                result=e.getResult();
            }

            if(result!=PaymentResults.SUCCESS)
                throw new PaymentException(result);

        }
    }


    /**
     * Reads the device settings with a getParameter command whose name field is empty, and returns
     * them in a PaymentConfig that carries the status. State errors come back inside the
     * PaymentConfig instead of being thrown.
     */
    @Override
    public PaymentConfig getConfig()
    {

        PaymentConfig config;
        if(!isOpened()) {
            config = new PaymentConfig(PaymentResults.DEVICE_NOT_ENABLED);
        }else if(isPreviousRequestPending) {
            config = new PaymentConfig(PaymentResults.PREVIOUS_COMMAND_PENDING);

        } else if (isRemoveCardPending) {
            config = new PaymentConfig(PaymentResults.REMOVECARD_COMMAND_PENDING);

        } else {
            config = new PaymentConfig();
            PaymentResults result = PaymentResults.FAILURE;
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // The trailing separator leaves the name field empty.
            final String commandString = "getParameter" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER;

            try {
                Log.d(TAG, "getParameter command: " + commandString);
                byte[] resp = new byte[128];
                PD40ResponseCode responseCode = new PD40ResponseCode();
                byte[] req = commandString.getBytes();
                pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETPARAMETER, req, responseCode, resp);

                if (responseCode.code == 0) {
                    String responseStr = new String(resp).trim();
                    String[] responseArray = responseStr.split("\\" + DELIMITER);
                    Log.d(TAG, "getParameter response : " + responseStr);
                    if (responseArray.length > 0)
                        result = Utils.getResult(responseArray[0]);

                    // Fields 2 to 5 hold the idle message, sleep timeout, encryption type and key
                    // slot; the three numeric fields are parsed with Integer.parseInt.
                    if (responseArray.length > 3) {
                        config.idleMessage = responseArray[2];
                        config.sleepModeTimeout = Integer.parseInt(responseArray[3]);
                        config.dataEncryptionType = Integer.parseInt(responseArray[4]);
                        config.dataEncryptionKeySlot = Integer.parseInt(responseArray[5]);
                    }
                    // The device does not report getAllEncryptedData, so the choice stored locally
                    // by setConfig is copied in.
                    config.getAllEncryptedData = paymentConfigCurrent.getAllEncryptedData;

                } else {
                    result = PaymentResults.FAILURE;
                    Log.d(TAG, "getParameter response : " + result.getDescription() + "Response code: " + responseCode.code);
                }

            } catch (PaymentException e) {
                e.printStackTrace();
                result = e.getResult();
            }
            // The status goes into the returned config, so callers check the config itself rather
            // than catching an exception.
            config.setmResult(result);
        }
        return config;

    }

    /**
     * Always returns null; the settings given to initialize or setInterfaceConfig cannot be read
     * back through this method.
     */
    @Override
    public InterfaceConfig getInterfaceConfig() throws PaymentException {
        return null;
    }

    /**
     * Asks the cardholder to remove the card on a worker thread and delivers PaymentData with the
     * status. The request is tracked by isRemoveCardPending instead of isPreviousRequestPending,
     * and the receive timeout is left unchanged.
     */
    @Override
    public PaymentResults removeCard(final String title, final String message) {
        PaymentResults results;
        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else
        {
            sequenceId = Integer.toString(Utils.getRandomNumber());
            // The title and message are sent as given, without the | check.
            final String commandString = "removeCard" + DELIMITER + sequenceId + DELIMITER + sessionKey + DELIMITER + title + DELIMITER + message;

            new Thread(new Runnable() {
                public void run() {
                    PaymentResults result = PaymentResults.FAILURE;
                    PaymentData resultData = new PaymentData(PaymentResults.FAILURE);
                    // Set inside the worker and cleared after the exchange on both the normal and
                    // the exception path; while it is set, other commands answer
                    // REMOVECARD_COMMAND_PENDING.
                    isRemoveCardPending = true;
                    try {

                        Log.d(TAG, "removeCard command : " + commandString);
                        byte[] resp = new byte[256];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        // Uses whatever receive timeout is currently configured, because
                        // removeCard does not set one.
                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_REMOVECARD, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "removeCard response : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "removeCard response : " + result.getDescription() + "Response code: " + responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }

                    resultData.setResult(result);

                    // Cleared before the listener runs, so the listener can issue a new command
                    // from onData.
                    isRemoveCardPending = false;
                    if (dataListener != null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();

                }

            }).start();

            results = PaymentResults.SUCCESS;
        }
        return results;
    }




    /**
     * Sends one chunk of a file download and returns the raw reply buffer. The response code from
     * sendRecv is not returned, so callers judge a chunk only by its reply text. mark is START
     * followed by the total length, LOADING, or END; transferlength is written as decimal text.
     */
    private  byte[] downloadFilePrivate(String sequenceId, String fileType, String mark, int transferlength, byte[] file) throws PaymentException{
        // Header example: downloadFile|<id>|<key>|APP|START5000|2048| followed by the chunk bytes.
        // The empty string literal adds nothing.
        final String commandString = "downloadFile"+DELIMITER+sequenceId + DELIMITER+""+sessionKey+DELIMITER+ fileType +DELIMITER+mark+DELIMITER+String.valueOf(transferlength) + DELIMITER;
        Log.d(TAG, "downloadFilePrivate command: "+commandString);
        byte[] resp = new byte[128];
        PD40ResponseCode responseCode = new PD40ResponseCode();
        byte[] req = commandString.getBytes();
        byte[] temp;
        // The command header is followed directly by the raw file chunk.
        if(file!=null) {
            temp = new byte[req.length + file.length];
            System.arraycopy(req, 0, temp, 0, req.length);
            System.arraycopy(file, 0, temp, req.length, file.length);
        }else{
            temp = new byte[req.length];
            System.arraycopy(req, 0, temp, 0, req.length);
        }
        // Exceptions from sendRecv propagate to the download loop, whose catch turns them into
        // FAILURE.
        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_DOWNLOAD_FILE, temp, responseCode, resp);
        // The reply buffer is 128 bytes, and the download callers read its first seven characters
        // as the status.
        return resp;
    }


    /**
     * Streams a file from disk to the device in 2048-byte chunks on a worker thread, delivers
     * PaymentData with the final status, and returns SUCCESS once the worker starts. Type 0 is
     * sent as APP, 1 as EMVPARA, and any other value as an empty type field.
     */
    @Override
    public PaymentResults downloadFile(final int type, final  String filePath) {
        PaymentResults results;
        if (!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if (dataListener == null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if (isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else {
            // The File object is created on the caller's thread, but the file is opened and read
            // on the worker, so a missing file reaches the listener as FAILURE.
            final File file = new File(filePath);
            // Runs on the caller's thread before the worker starts; its result is ignored.
            disableKeypad();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Marks the request pending on the worker for the whole transfer.
                    isPreviousRequestPending=true;

                    FileInputStream inStream = null;
                    PaymentResults result = PaymentResults.FAILURE;
                    PaymentData resultData = new PaymentData(PaymentResults.FAILURE);

                    String record = "";
                    // This local sequence id is shared by every chunk of the transfer and shadows
                    // the field.
                    String sequenceId = Integer.toString(Utils.getRandomNumber());
                    int bufferlength = 2048;
                    String fileType = "";

                    if (type == 0)
                        fileType = "APP";
                    else if (type == 1)
                        fileType = "EMVPARA";
                    try {
                        inStream = new FileInputStream(file);
                        // available() supplies the total length sent in the START mark and used to
                        // locate the final full chunk.
                        int length = inStream.available();
                        byte[] tempbytes = new byte[bufferlength];
                        int byteread = 0;
                        int byteSeek = 1;
                        // The first seven characters of each reply are compared with this
                        // seven-letter token.
                        String successToken = "success";
                        // For 5000 bytes: fullChunks 2 and remainder 904, so the reads go out as
                        // START5000 with 2048 bytes, LOADING with 2048, then END with 904. For
                        // 4096 bytes the remainder is 0, so the second full read is already sent
                        // as END. For 1000 bytes, START1000 carries all of it and a separate END
                        // with no data follows.
                        int fullChunks = length / bufferlength;
                        int remainder = length % bufferlength;
                        while ((byteread = inStream.read(tempbytes)) != -1) {

                            // byteSeek counts reads starting from 1, and the first read becomes
                            // the START chunk.
                            if (1 == byteSeek && bufferlength == byteread) {
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "START" + String.valueOf(length), bufferlength, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                record = record + new String(response);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                            } else if (1 == byteSeek) {
                                // A short first read means the whole file fit in one read. Only
                                // the bytes read are copied, and an empty END then closes the
                                // transfer.
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "START" + String.valueOf(length), byteread, Arrays.copyOf(tempbytes, byteread));
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                record = record + new String(response);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                                // This END carries no data: length 0 and a null chunk.
                                byte[] endResponse = downloadFilePrivate(sequenceId, fileType, "END", 0, null);
                                String endStatus = new String(endResponse).substring(0, 7);
                                record = record + new String(endResponse);
                                if (!endStatus.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                            } else if (byteread < bufferlength) {
                                // A later short read is the tail of the file and goes out as END
                                // with its byte count.
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "END", byteread, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                                record = record + new String(response);
                            } else if (remainder == 0 && fullChunks == byteSeek) {
                                // When the length is an exact multiple of 2048, no short read
                                // follows, so the last full chunk (read number fullChunks) is
                                // marked END.
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "END", byteread, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                                record = record + new String(response);
                            } else {
                                // Every other full read goes out as LOADING.
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "LOADING", bufferlength, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                record = record + new String(response);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                            }
                            byteSeek++;
                            // record holds every reply received so far, so field 0 after splitting
                            // is the first reply's status. A failed token check breaks out before
                            // this point with result FAILURE.
                            String responseStr = record.trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "downloadFile response : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);

                        }
                    } catch (Exception e) {
                        // Any exception, including file errors and failures in
                        // downloadFilePrivate, ends the transfer with FAILURE; the stream is
                        // closed in finally.
                        e.printStackTrace();
                        result = PaymentResults.FAILURE;
                    } finally {

                        try {
                            if (inStream != null)
                                inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    resultData.setResult(result);
                    isPreviousRequestPending = false;
                    // Unlike the other workers, this delivery does not check abortRequested.
                    if (dataListener != null)
                        dataListener.onData(resultData);
                    Thread.yield();

                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }

    /**
     * Shared body of both readCardData overloads. It checks state and timeout and builds the
     * command, then on a worker thread sends it and parses the reply into CardData for the
     * listener. Returns SUCCESS once the worker has started.
     */
    private PaymentResults readCardPrivate(final double _amount, final double _otherAmount, final int _readMode, final ReadCardMessage _readCardMessage, final int _readTimeout, final String _sequenceId)
    {
        PaymentResults results;
        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else if(_readTimeout<0)
            results = PaymentResults.INVALID_VALUE;
        else {
            DecimalFormat formatter = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            formatter.setRoundingMode(RoundingMode.DOWN);
            // Field order after the key: title, amount, other amount, read mode, timeout, two
            // screen lines, then a trailing separator. Amounts use the six-decimal truncating
            // format, so 25.999999999 is sent as 25.999999.
            final String commandString = "readCardData" + DELIMITER + _sequenceId + DELIMITER + sessionKey + DELIMITER + _readCardMessage.messageTitle + DELIMITER + formatter.format(_amount) + DELIMITER + formatter.format(_otherAmount) + DELIMITER + _readMode + DELIMITER + _readTimeout + DELIMITER + _readCardMessage.screen1.message1 + DELIMITER + _readCardMessage.screen1.message2 + DELIMITER;
            // The link waits the read timeout plus 2000.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(_readTimeout + 2000);
            new Thread(new Runnable() {
                public void run() {
                    isPreviousRequestPending = true;
                    CardData resultData = new CardData(PaymentResults.FAILURE);
                    PaymentResults result = PaymentResults.FAILURE;

                    try {
                        Log.d(TAG, "readCardData command : " + commandString);
                        // The reply buffer here is 2048 bytes, the largest in this class.
                        byte[] resp = new byte[2048];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();
                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_READ_CARDDATA, req, responseCode, resp);

                        if (responseCode.code == 0) {
                            String responseStr = new String(resp).trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            // Only the status field is logged; the rest of the reply is replaced
                            // by asterisks in the log.
                            Log.d(TAG, "readCardData response : " + responseArray[0] + "**************");
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);

                            if (result == PaymentResults.SUCCESS) {

                                // Successful reply layout: 2 read mode, 3 account number, 4
                                // expiry, 5 encode type, 6 track status, 7 to 9 track 1 to 3 data,
                                // 10 key serial number, 11 masked PAN, 12 encryption type, 13
                                // cardholder name, and TLV strings from 14 onward. Each field is
                                // read only if the reply reaches it.
                                if (responseArray.length > 2)
                                    resultData.readMode = Integer.valueOf(responseArray[2]);
                                if (responseArray.length > 3)
                                    resultData.accountNumber = responseArray[3];
                                if (responseArray.length > 4)
                                    resultData.expiryDate = responseArray[4];
                                if (responseArray.length > 5)
                                    resultData.cardEncodeType = Integer.valueOf(responseArray[5]);
                                if (responseArray.length > 6) {
                                    // Holds one character per track, and a '0' sets that track's
                                    // status to true. For example, 010 sets tracks 1 and 3 to true
                                    // and leaves track 2 false.
                                    String trackStatus = responseArray[6];
                                    if (trackStatus.length() > 0 && trackStatus.charAt(0) == '0')
                                        resultData.track1Status = true;
                                    if (trackStatus.length() > 1 && trackStatus.charAt(1) == '0')
                                        resultData.track2Status = true;
                                    if (trackStatus.length() > 2 && trackStatus.charAt(2) == '0')
                                        resultData.track3Status = true;
                                }
                                if (responseArray.length > 7)
                                    resultData.track1Data = responseArray[7];
                                if (responseArray.length > 8)
                                    resultData.track2Data = responseArray[8];
                                if (responseArray.length > 9)
                                    resultData.track3Data = responseArray[9];
                                if (responseArray.length > 10)
                                    resultData.keySerialNumber = responseArray[10];
                                if (responseArray.length > 11)
                                    resultData.maskedPAN = responseArray[11];
                                if (responseArray.length > 12)
                                    resultData.dataEncryptionType = Integer.valueOf(responseArray[12]);
                                if (responseArray.length > 13)
                                    resultData.cardHolderName = responseArray[13];

                                // Each kept field can yield several tags, and null entries are
                                // dropped.
                                for (int index = 14; index < responseArray.length; index++) {
                                    // Tag 5A holds the PAN; it is skipped when data encryption is on.
                                    if (resultData.dataEncryptionType == 0   || !responseArray[index].startsWith("5A") ) {
                                        String tlvField = responseArray[index];
                                        ArrayList<TagData> emvList = TlvDataParser.parseTLVData(tlvField);
                                        for (TagData tagData : emvList) {
                                            if (tagData != null) {
                                                resultData.tagData.add(tagData);
                                            }

                                        }
                                    }
                                }

                                // Fetch encrypted data using the getEncryptedData command

                                if (paymentConfigCurrent.getAllEncryptedData && resultData.dataEncryptionType!=0) {

                                    // Encrypted values are fetched by further exchanges on this
                                    // worker while isPreviousRequestPending is still true. Read
                                    // mode 0 replaces track 1 and track 3 data (flags 0 and 2) for
                                    // tracks whose status is true. Modes 1 and 2 add one TagData
                                    // built from flag 4, and mode 3 replaces the account number
                                    // with flag 5.
                                    try {
                                        if (resultData.readMode == 0) {//Swipe transaction
                                            if (resultData.track1Status)
                                                resultData.track1Data = getEncryptedData(0);
                                            if (resultData.track3Status)
                                                resultData.track3Data = getEncryptedData(2);
                                        }else if (resultData.readMode == 1 || resultData.readMode == 2) {

                                            resultData.tagData.add(new TagData(getEncryptedData(4)));
                                        }else if(resultData.readMode == 3){
                                            resultData.accountNumber = getEncryptedData(5);
                                        }
                                    }
                                    catch (PaymentException e) {
                                        // A failed fetch changes the result but keeps the fields
                                        // already parsed, so the listener gets CardData with
                                        // partial data and the error status.
                                        result = e.getResult();
                                    }
                                }

                            }
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "readCardData response : " + resultData.getResult().getDescription() + "Response code: " + responseCode.code);
                        }
                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result = e.getResult();
                    }

                    resultData.setResult(result);
                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending = false;
                    if (dataListener != null && !abortRequested)
                        dataListener.onData(resultData);
                    Thread.yield();

                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }



    /**
     * Shared body of both promptPin overloads. It sends the PIN request on a worker thread and
     * delivers PinData, returning SUCCESS once the worker has started.
     */
    private PaymentResults promptPINPrivate(final String _accountNo, final int _minPinLength, final int _maxPinLength, final boolean _isPinOptinal, final int _readTimeout, final PromptPinMessage _promptPinMessage, final String _sequenceId)
    {
        PaymentResults results;

        // Beyond the state and text checks, each PIN length must be 0 to 12 or INVALID_PIN_LENGTH
        // is returned; the minimum is not compared with the maximum.
        if(!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if(dataListener==null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if(isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else if (_promptPinMessage.messageTitle.contains(DELIMITER) || _promptPinMessage.screen1.message1.contains(DELIMITER) || _promptPinMessage.screen1.message2.contains(DELIMITER) || _readTimeout < 0)
            results = PaymentResults.INVALID_VALUE;
        else if((_minPinLength<0 || _minPinLength>12) || (_maxPinLength<0 || _maxPinLength>12))
            results = PaymentResults.INVALID_PIN_LENGTH;
        else
        {
            // Only the last four characters of the account number are sent, so 12345678 becomes
            // 5678; four or fewer characters are sent whole. The account number must not be null.
            String accNumber=_accountNo;
            if (_accountNo.length() > 4)
                accNumber = _accountNo.substring(_accountNo.length() - 4);
            // PIN-optional is sent as 1 or 0.
            String pinoptional = "0";
            if (_isPinOptinal == true)
                pinoptional = "1";

            final String commandString = "promptPIN"+DELIMITER+_sequenceId+DELIMITER+sessionKey+DELIMITER+accNumber+DELIMITER+pinoptional+DELIMITER+_minPinLength+DELIMITER+_maxPinLength+DELIMITER+_promptPinMessage.messageTitle+DELIMITER+_promptPinMessage.screen1.message1+DELIMITER+_promptPinMessage.screen1.message2+DELIMITER+_readTimeout;
            // The link waits the read timeout plus 2000.
            pd40Protocol.bluetoothComm.interfaceConfig.setReceiveTimeout(_readTimeout+2000);
            new Thread(new Runnable() {
                public void run() {
                    isPreviousRequestPending=true;
                    PinData pinData = new PinData(PaymentResults.FAILURE);
                    PaymentResults result = PaymentResults.FAILURE;
                    try {
                        Log.d(TAG, "promptPin command : "+commandString);
                        byte[] resp = new byte[128];

                        PD40ResponseCode responseCode = new PD40ResponseCode();
                        byte[] req = commandString.getBytes();

                        pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GETPIN, req, responseCode, resp);
                        if (responseCode.code == 0) {
                            final String responseStr = new String(resp).trim();
                            final String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "promptPin response : " + responseArray[0] + "**************");
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);
                            // The PIN counts as entered only when the status is SUCCESS and both
                            // field 2 (PIN block) and field 3 (serial number) are non-empty.
                            if (result == PaymentResults.SUCCESS  && responseArray.length>3 && responseArray[2].length()>0 && responseArray[3].length()>0)
                            {
                                pinData.setPinBlockString(responseArray[2]);
                                pinData.setSerialNumber(responseArray[3]);
                                pinData.setPinEntered(true);
                            }
                        } else {
                            result = PaymentResults.FAILURE;
                            Log.d(TAG, "promptPin response : " + pinData.getResult().getDescription()+"Response code: "+responseCode.code);
                        }

                    } catch (PaymentException e) {
                        e.printStackTrace();
                        result=e.getResult();
                    }

                    pd40Protocol.bluetoothComm.interfaceConfig.resetReceiveTimeout();
                    isPreviousRequestPending=false;
                    // The result is written into pinData only here, immediately before delivery.
                    if(dataListener!=null && !abortRequested) {
                        pinData.setResult(result);
                        dataListener.onData(pinData);
                    }
                    Thread.yield();
                }
            }).start();

            results = PaymentResults.SUCCESS;
        }

        return results;
    }

   /**
    * Synchronous helper, called only by the read-card worker. It requests one encrypted value
    * selected by dataFlag, returns field 4 of a successful reply, and throws a PaymentException
    * for any other status.
    */
   private String getEncryptedData(int dataFlag) throws PaymentException
    {
        PaymentResults result = PaymentResults.FAILURE;
        String encryptedString = "";
        sequenceId = Integer.toString(Utils.getRandomNumber());
        // dataFlag is sent as the last field; readCardPrivate passes 0, 2, 4 or 5.
        final String commandString = "getEncryptedData"+DELIMITER+sequenceId+DELIMITER+sessionKey+DELIMITER+dataFlag;
        try
        {
            Log.d(TAG, "getEncryptedData command : " + commandString);
            byte[] resp = new byte[1024];

            PD40ResponseCode responseCode = new PD40ResponseCode();
            byte[] req = commandString.getBytes();

            pd40Protocol.sendRecv(PD40Cmd.CmdType.MTLA_GET_ENCRYPTED_DATA, req, responseCode, resp);
            if(responseCode.code==0)
            {
                String responseStr = new String(resp).trim();
                String[] responseArray = responseStr.split("\\"+DELIMITER);
                Log.d(TAG, "getEncryptedData response : " + responseArray[0] + "**************");
                if (responseArray.length > 0)
                    result = Utils.getResult(responseArray[0]);
                if(result==PaymentResults.SUCCESS) {
                   // Field 4 holds the encrypted text; fields 2 and 3 are not used.
                   encryptedString = responseArray[4];
                }else {
                    // Any non-SUCCESS status is collapsed into FAILURE before it is thrown.
                    result = PaymentResults.FAILURE;
                }
            }
            else
            {
                result = PaymentResults.FAILURE;
                Log.d(TAG, "getEncryptedData response : " + result.getDescription() + "Response code: "+responseCode.code);
            }
        }
        catch(PaymentException e)
        {
            e.printStackTrace();
            result=e.getResult();
        }
        if(result!=PaymentResults.SUCCESS)
            throw new PaymentException(result);
        return encryptedString;
    }





    /**
     * Returns the holder name reported by the last open, or an empty string before any open or
     * after close.
     */
    @Override
    public String isPaymentDeviceInUse() {
        return pmtApplicationName;
    }

    /**
     * Sends an in-memory file in 2048-byte chunks on a worker thread, using the same START,
     * LOADING and END marks as the path variant, and delivers PaymentData with the result. Returns
     * SUCCESS once the worker has started; no keypad disable is sent first.
     */
    @Override
    public PaymentResults downloadFile(final int type, final byte[] file) {
        PaymentResults results;
        if (!isOpened())
            results = PaymentResults.DEVICE_NOT_ENABLED;
        else if (dataListener == null)
            results = PaymentResults.NO_DATA_LISTENER;
        else if (isPreviousRequestPending)
            results = PaymentResults.PREVIOUS_COMMAND_PENDING;
        else if (isRemoveCardPending)
            results = PaymentResults.REMOVECARD_COMMAND_PENDING;
        else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Marks the request pending on the worker for the whole transfer.
                    isPreviousRequestPending=true;

                    FileInputStream inStream = null;
                    PaymentResults result = PaymentResults.FAILURE;
                    PaymentData resultData = new PaymentData(PaymentResults.FAILURE);

                    String record = "";
                    // This local sequence id is shared by every chunk of this transfer.
                    String sequenceId = Integer.toString(Utils.getRandomNumber());
                    int bufferlength = 2048;
                    String fileType = "";

                    if (type == 0)
                        fileType = "APP";
                    else if (type == 1)
                        fileType = "EMVPARA";
                    try {
                        byte[] tempbytes = new byte[bufferlength];
                        int byteSeek = 1;
                        String successToken = "success";
                        int byteread = 0;
                        // j is the read position in the file across iterations.
                        int j = 0;
                        // Send the buffer in chunks: START, LOADING..., END
                        for(int length = file.length; length >= 0; length -=byteread){
                            // length counts the bytes not yet sent; it drops by 2048 per pass, and
                            // the loop ends once it goes below zero. For 5000 bytes: START5000
                            // carries 2048, LOADING the next 2048, END the last 904. For 4096
                            // bytes: START, LOADING, then END with 0 bytes. For 1000 bytes:
                            // START1000 carries the whole array, then an empty END.
                            byteread = bufferlength;
                            // A file shorter than one chunk goes out whole in the START chunk,
                            // followed by an END with no data.
                            if (1 == byteSeek && length < bufferlength) {
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "START" + String.valueOf(length), length, file);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                record = record + new String(response);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                }
                                byte[] endResponse = downloadFilePrivate(sequenceId, fileType, "END", 0, null);
                                String endText = new String(endResponse);
                                String endStatus = endText.substring(0, 7);
                                record = record + new String(endResponse);
                                if (!endStatus.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                }
                            }
                            else if (1 == byteSeek && length > bufferlength) {
                                // Copies the first 2048 bytes into the reused buffer for the START
                                // chunk.
                                for(int i = 0; i < bufferlength; ++i ){
                                    tempbytes[i] = file[j++];
                                }
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "START" + String.valueOf(length), bufferlength , tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);

                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                }
                                record = record + new String(response);
                            }
                            else if (length < bufferlength && byteSeek > 1) {
                                // Copies the remaining tail, fewer than 2048 bytes, for the END
                                // chunk.
                                for(int i = 0; i < length; ++i ){
                                    tempbytes[i] = file[j++];
                                }
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "END", length, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                                record = record + new String(response);
                            } else {
                                // Middle chunks copy a full 2048 bytes and go out as LOADING.
                                for(int i = 0; i < bufferlength; ++i ){
                                    tempbytes[i] = file[j++];
                                }
                                byte[] response = downloadFilePrivate(sequenceId, fileType, "LOADING", bufferlength, tempbytes);
                                String responseText = new String(response);
                                String status = responseText.substring(0, 7);
                                record = record + new String(response);
                                if (!status.equals(successToken)) {
                                    result = PaymentResults.FAILURE;
                                    break;
                                }
                            }
                            // After each pass, result is derived again from field 0 of all the
                            // replies joined so far, which is the first reply's status.
                            byteSeek++;
                            String responseStr = record.trim();
                            String[] responseArray = responseStr.split("\\" + DELIMITER);
                            Log.d(TAG, "downloadFile response : " + responseStr);
                            if (responseArray.length > 0)
                                result = Utils.getResult(responseArray[0]);

                        }
                        if (inStream != null)
                            inStream.close();
                    } catch (Exception e) {
                        // Any exception ends the transfer with FAILURE.
                        e.printStackTrace();
                        result = PaymentResults.FAILURE;
                    } finally {

                        try {
                            if (inStream != null)
                                inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    resultData.setResult(result);
                    isPreviousRequestPending = false;
                    // Delivered whether or not an abort is running.
                    if (dataListener != null) {
                        dataListener.onData(resultData);
                    }
                    Thread.yield();

                }
            }).start();
            results = PaymentResults.SUCCESS;
        }
        return results;
    }


}
