/*
 * Holds one connection to the EMDK service and hands out feature managers that share it, creating
 * each on first request and releasing them on demand. getEMDKManager builds the manager; the
 * constructor registers the listener and opens an EMDKServiceConnection, passing it this instance.
 * getInstance caches one object per FEATURE_TYPE. The profile and version managers also need the
 * profile service to be initialized with the XML from the app's EMDKConfig.xml asset. Releasing a
 * feature clears its cache slot and then tries to uninitialize the profile service, which only
 * succeeds once neither the profile manager nor the version manager remains.
 */
package com.symbol.emdk;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.RemoteException;

import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.BarcodeManagerHelper;
import com.symbol.emdk.payment.PaymentManager;
import com.symbol.emdk.payment.PaymentManagerHelper;
import com.symbol.emdk.personalshopper.PersonalShopper;
import com.symbol.emdk.personalshopper.PersonalShopperHelper;
import com.symbol.emdk.scanandpair.ScanAndPairManager;
import com.symbol.emdk.scanandpair.ScannerAndPairManagerHelper;
import com.symbol.emdk.securenfc.SecureNfcManager;
import com.symbol.emdk.securenfc.SecureNfcManagerHelper;
import com.symbol.emdk.simulscan.SimulScanManager;
import com.symbol.emdk.simulscan.SimulScanManagerHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class facilitates a users app to access the features of EMDK using single instance of the {@link EMDKManager}.
 * Get an instance of this object by using method call EMDKManager.getEMDKManager(Context theAppContext, EMDKListener theEMDKListener).
 * The {@link EMDKManager.FEATURE_TYPE} determines the functionality that can be accessed.
 * When requesting for any of the functionality, the user must ensure that the component ex. profile manager
 * has been obtained properly before starting on with the use of functionality.
 */
public class EMDKManager {

    ////INTERFACE

    /**
     * Callback when EMDKManager has been opened with success.
     * Callback when EMDKManager has been closed.
     */
    public interface EMDKListener {
        /**
         * Callback when EMDKManager has been opened with success.
         * @param emdkManager The opened EMDKManager.
         */
        public void onOpened(EMDKManager emdkManager);

        /**
         * Callback when EMDKManager has been closed.
         */
        public void onClosed();
    }

    ///PREDEFINED CONSTANT

    private final static String TAG = EMDKManager.class.getSimpleName();
    /**
     * Feature.
     */
    public enum FEATURE_TYPE { PROFILE, VERSION, BARCODE, PAYMENT, SCANANDPAIR, SIMULSCAN, PERSONALSHOPPER, SECURENFC};


    ///FIELD
    private final Context context;


    /**
     * The profileManager and versionManager slots decide when unInitialize may act: it only tears
     * down the profile service when both are null.
     */
    private ProfileManager   profileManager = null;
    private VersionManager   versionManager = null;
    private BarcodeManager   barcodeManager = null;
    private SimulScanManager simulScanManager = null;
    private PaymentManager   paymentManager = null;
    private ScanAndPairManager scanAndPairManager = null;
    private SecureNfcManager secureNfcManager = null;
    /**
     * Created in the constructor and passed to every feature manager and helper; release() hands
     * it back and sets it to null, so it must go only after the features have been released.
     */
    private EMDKServiceConnection emdkServiceConnection = null;
    /**
     * True only after the service accepted the profile XML in initiliaze; unInitialize sets it
     * back to false.
     */
    private boolean isInitialized = false;


    /**
     * Package-private so code in this package can reach it; it starts with the constructor's
     * listener, and release() empties it.
     */
    Vector<EMDKListener> listeners = new Vector<EMDKListener>();
    private PersonalShopper personalShopper = null;
    private NfcAdapter mNfcAdapter;
    /**
     * Asset name that readProfileXmlFile opens through the context's AssetManager.
     */
    private static String emdkConfigXml = "EMDKConfig.xml";

    /**
     * Helper method to get {@link EMDKResults} object.
     * It is called to get an instance of {@link EMDKManager}.
     * @param theAppContext
     * @param theEMDKListener
     * @return @EMDKResults object.
     */
    static public EMDKResults getEMDKManager(Context theAppContext,
                                             EMDKListener theEMDKListener) {

        // These defaults are overwritten on every path below; a success leaves exStatus NONE and
        // the message empty.
        EMDKResults.STATUS_CODE status = EMDKResults.STATUS_CODE.FAILURE;
        EMDKResults.EXTENDED_STATUS_CODE exStatus = EMDKResults.EXTENDED_STATUS_CODE.NONE;
        String message = "";

        // A null context or listener gives NULL_POINTER without constructing anything or touching
        // the service.
        if ((theAppContext == null) || (theEMDKListener == null)) {
            status = EMDKResults.STATUS_CODE.NULL_POINTER;
        } else {
            try {
                // The new object is neither stored nor returned here; its constructor passes it to
                // EMDKServiceConnection, so callers obtain it some other way, such as the onOpened
                // callback, whose parameter is an EMDKManager.
                new EMDKManager(theAppContext, theEMDKListener);
                status = EMDKResults.STATUS_CODE.SUCCESS;
            } catch (EMDKServiceConnectionException ex) {

                // A connection failure is reported as a dependency failure with an empty message,
                // unlike the general case below, which carries the exception text.
                status = EMDKResults.STATUS_CODE.FAILURE;
                exStatus = EMDKResults.EXTENDED_STATUS_CODE.DEPENDACY_COMPONENT_FAILURE;

            } catch(Exception ex) {
                status = EMDKResults.STATUS_CODE.FAILURE;
                exStatus = EMDKResults.EXTENDED_STATUS_CODE.GENERAL_EXCEPTION_OCCURED;
                message = ex.getMessage();
                // Keeps the message non-null: an exception thrown without a message is reported as
                // "Caught exception".
                if (message == null) { message = "Caught exception"; }
            }
        }
        return new  EMDKResults(status, exStatus, message);
    }

    /**
     * Get the instance of {@link EMDKBase} a subclass of all features classes
     * @param featureType {@link FEATURE_TYPE} that user wants to use. Get the is feature functionality using this parameter.
     * @return Sub class instance of {@link EMDKBase} i.e {@link BarcodeManager} or {@link ProfileManager}.
     * Cast it appropriately before calling its methods.
     */
    public EMDKBase getInstance (FEATURE_TYPE featureType) {
        // Stays null when creation fails or throws. A null featureType makes the switch throw
        // NullPointerException, which the catch below swallows, so the caller gets null.
        EMDKBase baseObj = null;
        try {

            switch (featureType) {

                case PROFILE:
                    if (profileManager == null) {
                        // If the service is not connected, the asset text is empty, or the service
                        // rejects the XML, isInitialized stays false and profileManager stays
                        // null. The caller then gets null, and the next call tries again.
                        initiliaze();
                        if (isInitialized){
                            profileManager = new ProfileManager(context, emdkServiceConnection);
                        }
                    }
                    baseObj = profileManager;
                    break;
                case VERSION:
                    if (versionManager == null) {
                        initiliaze();
                        if(isInitialized){
                            versionManager = new VersionManager(context, emdkServiceConnection);
                        }
                    }
                    baseObj = versionManager;
                    break;
                case BARCODE:
                    if (barcodeManager == null) {
                        // Managers built by helpers do not depend on the profile service being
                        // initialized; they only receive the shared context and connection.
                        barcodeManager = BarcodeManagerHelper.getInstance(context, emdkServiceConnection);
                    }
                    baseObj = barcodeManager;
                    break;
                case PAYMENT:
                    if (paymentManager == null) {
                        paymentManager = PaymentManagerHelper.getInstance(context, emdkServiceConnection);
                    }
                    baseObj = paymentManager;
                    break;
                case SCANANDPAIR:
                    if (scanAndPairManager == null) {
                        // Unlike the other helpers, the scan-and-pair helper is also given this
                        // manager.
                        scanAndPairManager = ScannerAndPairManagerHelper.getInstance(this,context, emdkServiceConnection);
                    }
                    baseObj = scanAndPairManager;
                    break;
                case SIMULSCAN:
                    if (simulScanManager == null) {
                        simulScanManager = SimulScanManagerHelper.getInstance(context, emdkServiceConnection);
                    }
                    baseObj = simulScanManager;
                    break;
                case PERSONALSHOPPER:
                    if (personalShopper == null) {
                        personalShopper = PersonalShopperHelper.getInstance(context, emdkServiceConnection);
                    }
                    baseObj = personalShopper;
                    break;
                case SECURENFC:
                    if (secureNfcManager == null) {
                        secureNfcManager = SecureNfcManagerHelper.getInstance(context, emdkServiceConnection);
                    }
                    baseObj = secureNfcManager;
                default:
                    break;
            }
        }catch (Exception e) {
            // Any exception from a helper or constructor is only printed. The cache slot keeps its
            // previous value, so the method returns that value, which is null on a first attempt.
            e.printStackTrace();
        }

        return baseObj;
    }

    /**
     * Release all the feature manager and clean up their resource.
     */
    public void release() {
        // Features are released before the connection because each release(type) ends in
        // unInitialize, which reads emdkServiceConnection. Nulling the connection first would make
        // that call fail.
        for(FEATURE_TYPE iFeatureType : FEATURE_TYPE.values()) {
            release(iFeatureType);
        }
        if (emdkServiceConnection != null) {
            emdkServiceConnection.release();
            emdkServiceConnection = null;
        }
        listeners.clear();
    }

    /**
     *
     * @param theAppContext
     * @param theEMDKListener
     * @throws Exception
     */
    EMDKManager(Context theAppContext, EMDKListener theEMDKListener) throws Exception{
        // Any exception thrown while creating the connection propagates to getEMDKManager, which
        // turns it into a status code.
        context = theAppContext;
        listeners.add(theEMDKListener);
        emdkServiceConnection = new EMDKServiceConnection(context, this);
    }

    /**
     * Destroy the feature Manager and cleanup the resources.
     * @param type
     */
    public void release(FEATURE_TYPE type) {
        // Each case checks for null first, so releasing a feature that was never created, or
        // releasing it twice, only reaches unInitialize.
        switch (type) {

            case PROFILE:
                if (profileManager != null) {
                    profileManager.release();
                    profileManager = null;
                }
                break;
            case VERSION:
                if (versionManager != null) {
                    versionManager.release();
                    versionManager = null;
                }
                break;
            case BARCODE:
                if (barcodeManager != null) {
                    BarcodeManagerHelper.release(barcodeManager);
                    barcodeManager = null;
                }
                break;
            case PAYMENT:
                if (paymentManager != null) {
                    PaymentManagerHelper.release(paymentManager);
                    paymentManager = null;
                }
                break;
            case SCANANDPAIR:
                if (scanAndPairManager != null) {
                    ScannerAndPairManagerHelper.release(scanAndPairManager);
                    scanAndPairManager = null;
                }
                break;
            case SIMULSCAN:
                if (simulScanManager != null) {
                    SimulScanManagerHelper.release(simulScanManager);
                    simulScanManager = null;
                }
                break;

            case PERSONALSHOPPER:
                if(personalShopper != null){
                    PersonalShopperHelper.release(personalShopper);
                    personalShopper = null;
                }
                break;

            case SECURENFC:
                if(secureNfcManager != null){
                    SecureNfcManagerHelper.release(secureNfcManager);
                    secureNfcManager = null;
                }
            default :
                break;


        }

        // Runs after every type, including the helper-based ones, but acts only when the profile
        // service is initialized and both the profile and version slots are null. For example,
        // release(PROFILE) while a version manager exists keeps the service initialized; a later
        // release(VERSION) uninitializes it.
        unInitialize();
    }

    /**
     * Does nothing once initialized. Otherwise it sends the asset XML to the service only if the
     * service is connected; a RemoteException is printed and leaves isInitialized false.
     */
    void initiliaze() {
        //Read XML from asset folder.
        if (!isInitialized) {
            String xmlString = readProfileXmlFile();
            // readProfileXmlFile never returns null and falls back to a minimal provisioning
            // document, so this check only skips an asset that exists but is empty.
            if (xmlString.length() > 0) {
                try {
                    if (emdkServiceConnection.isServiceConnected()) {
                        // The service's boolean reply alone decides whether the profile and
                        // version managers get created.
                        isInitialized = emdkServiceConnection.getService().initializeProfileService(xmlString);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    void unInitialize() {
        // Both the profile and version managers use the profile service, so it is uninitialized
        // only after both have been released.
        if ((isInitialized) && (profileManager == null) && (versionManager == null)) {

            // Reads the service field directly; when it is null the remote call is skipped but the
            // flag is still cleared.
            if (emdkServiceConnection.service != null) {
                try {
                    emdkServiceConnection.service.unInitializeProfileService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Cleared even if the remote call threw, so the next initiliaze sends the XML again.
            isInitialized = false;
        }

    }

    private String readProfileXmlFile(){
        String strResult;
        StringBuilder xmlData = new StringBuilder();
        // This document is returned when the asset cannot be opened or read. strResult is assigned
        // only after the loop finishes, so a read error partway through discards what was already
        // read.
        strResult = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<wap-provisioningdoc></wap-provisioningdoc>";
        InputStream inputStream = null;
        try{
            inputStream = context.getAssets().open(emdkConfigXml);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String sCurrentLine;
            // readLine strips line terminators and nothing is put back, so the asset's lines are
            // joined directly: "<a>" and "<b/>" on two lines become "<a><b/>".
            while ((sCurrentLine = bufferedReader.readLine()) != null) {
                xmlData.append(sCurrentLine);
            }
            strResult = xmlData.toString();

        }
        catch(IOException xmlException){
            // fall back to the empty provisioning document
        }
        finally {
            // Only the asset stream is closed; the reader wrappers hold no resource of their own,
            // and an error on close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    // nothing more to release
                }
            }
        }
        return strResult;
    }
}
