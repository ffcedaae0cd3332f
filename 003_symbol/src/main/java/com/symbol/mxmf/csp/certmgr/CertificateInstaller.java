/*
 * Carries out one certificate-manager XML request against the remote certificate installer
 * service. handleRequest waits briefly for CertServiceHelper to hold a connected installer, copies
 * it into a static field and runs processXmlRequest. That method checks the DSD version, fills in
 * Version, reads CertAction and the parameters of the first CertMgr child, and then initializes
 * the keystore or installs or uninstalls a certificate according to CertType. Outcome and error
 * details accumulate in instance fields and are rendered into resultXml, which handleRequest
 * returns. With CertAdjustClock set, checkCertificateDate may move the system clock to a
 * certificate's start time through the static AlarmManager.
 */
package com.symbol.mxmf.csp.certmgr;

import android.app.AlarmManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.osx.proxyframework.ICertInstallerService;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class CertificateInstaller {
    private static String TAG = "CertMgr";
    private byte[] certBytes;
    /**
     * Installer proxy used by every remote call in processXmlRequest; it is static, so all
     * instances share it, and handleRequest reassigns it before each request.
     */
    private static ICertInstallerService certInstaller;
    private String xmlRequest;
    CertServiceHelper serviceHelper;
    Context context;
    /**
     * Set by the branches of processXmlRequest; at the end it decides between echoing resDoc and
     * rendering an error.
     */
    boolean success = false;
    String pendingError = null;
    /**
     * errorDetail is rendered on every failure; errorField, errorValue and errorMessage add a
     * field-level error element only when all three are non-null.
     */
    String errorDetail = null;
    String errorField = null;
    String errorValue = null;
    String errorMessage = null;
    String resultXml = null;
    boolean adjustClock = false;
    /**
     * Static, so the most recent constructor call decides for all instances whether
     * checkCertificateDate can set the clock; when it is null, an out-of-range date just makes the
     * certificate invalid.
     */
    static AlarmManager mAlarmManager = null;

    public CertificateInstaller(CertServiceHelper certHelper, Context c, AlarmManager alarmManager) {
        serviceHelper = certHelper;
        context = c;
        mAlarmManager = alarmManager;
    }

    /**
     * Reads the CertMgr element text as the DSD version and compares it as a float: an absent
     * version counts as supported, "4.2" and "4.0" pass, "4.3" fails, and non-numeric text throws
     * NumberFormatException to the caller.
     */
    private boolean isDsdVersionSupported(XmlDocument doc) {
        boolean retVal = false;
        // get the DSD version
        String dsdVersion = XmlUtils.getElementText(doc, "CertMgr");
        if (dsdVersion == null) {
            retVal = true;
        } else if ((Float.valueOf(dsdVersion) <= Float.valueOf("4.2"))) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Accepts install ("1" or "Install"), uninstall ("2" or "Uninstall") and initialize ("4" or
     * "Initialize"), with the word forms compared ignoring case; null and every other value, such
     * as "3", are rejected.
     */
    private boolean isSupportedAction(final String action) {
        return (action != null &&
                (action.equalsIgnoreCase("1") ||
                        action.equalsIgnoreCase("Install") ||
                        action.equalsIgnoreCase("2") ||
                        action.equalsIgnoreCase("Uninstall") || action.equals("4") || action.equalsIgnoreCase("Initialize")));
    }

    /**
     * Loads the PKCS#12 file with the password, picks the certificate with the latest notBefore
     * among all aliases and checks it against the current time. Any failure, such as a wrong or
     * null password or an unreadable file, gives false.
     */
    private static boolean isP12CertificateValid(String pfxFile, String password) {

        boolean isValid = false;
        FileInputStream fis = null;

        try {
            KeyStore ks = KeyStore.getInstance("pkcs12");
            Date oldDate = null;
            X509Certificate checkCert = null;

            fis = new FileInputStream(pfxFile);
            ks.load(fis, password.toCharArray());
            Enumeration<String> aliases = ks.aliases();
            int i = 0;
            while (aliases.hasMoreElements()) {
                i++;
                String name = aliases.nextElement();
                X509Certificate cert = (X509Certificate) ks.getCertificate(name);
                // get start, end date
                Date startDate = cert.getNotBefore();
                Date endDate = cert.getNotAfter();
                if (oldDate == null) {
                    oldDate = startDate;
                    checkCert = cert;
                }

                // Only a strictly later start replaces the pick: certificates starting at times
                // 100, 300 and 200 leave the one starting at 300, and on a tie the alias seen
                // first stays.
                if ((startDate.getTime() - oldDate.getTime()) > 0) {
                    oldDate = startDate;
                    checkCert = cert;
                }
                Log.i(TAG, i + " p12 read certificate file start date: " + startDate);
                Log.i(TAG, i + " p12 read certificate file end date: " + endDate);
            }

            if (null != fis)
                fis.close();

            // With no aliases checkCert stays null, and the exception this raises inside
            // checkCertificateDate is caught there and turned into false.
            isValid = checkCertificateDate(new Date(), checkCert);
        } catch (Exception e) {
            isValid = false;
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            Log.i(TAG, "P12 exception ");
        }

        return isValid;
    }

    /**
     * Returns true when the certificate is valid at nowDate. If it is expired or not yet valid and
     * an AlarmManager is present, the system clock is set to the certificate's notBefore time and
     * the result stays true; without an AlarmManager such a date gives false. Any other exception
     * inside the try, such as a null certificate, also gives false.
     */
    private static boolean checkCertificateDate(final Date nowDate, final Certificate certificate) {
        boolean valid = true;
        Log.i(TAG, "Verify date: " + nowDate);
        X509Certificate cert = (X509Certificate) certificate;
        try {
            cert.checkValidity(nowDate);
        } catch (java.security.cert.CertificateExpiredException e) {
            Date newDate = cert.getNotBefore();
            if (mAlarmManager != null) {
                Log.i(TAG, "Expired Set to certificate date: " + newDate);
                mAlarmManager.setTime(newDate.getTime());
            } else {
                valid = false;
            }
        } catch (java.security.cert.CertificateNotYetValidException e) {
            Date newDate = cert.getNotBefore();
            if (mAlarmManager != null) {
                Log.i(TAG, "To Adjust clock Not yet Set to certificate date: " + newDate);
                mAlarmManager.setTime(newDate.getTime());
                Log.i(TAG, "Set to certificate date and time: " + newDate);
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
            Log.i(TAG, "exception " + nowDate);
        }

        return valid;
    }

    /**
     * Returns the certificate bytes and also keeps them in certBytes. For a file the array is
     * sized from the file length, and the error fields are preset before reading so that a failed
     * read leaves CertFileClient and the path as the reported field error; they are cleared only
     * after the read succeeds.
     */
    private byte[] loadCertificateBytes(String certBuffer, int method) {
        // method 2: certBuffer is a file path, otherwise it holds the certificate itself
        if (method == 2) {
            File f = new File(certBuffer);
            int size = (int) f.length();
            certBytes = new byte[size];
            errorField = "CertFileClient";
            errorValue = certBuffer;
            errorMessage = "Cannot read cert file";
            errorDetail = "Error reading certificate";
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(f));
                bis.read(certBytes, 0, certBytes.length);
                bis.close();
                for (int i = 0; i < size; i++) {
                }
                errorField = null;
                errorValue = null;
                errorMessage = null;
                errorDetail = null;
            } catch (Exception e) {
                Log.e(TAG, "Error reading certificate file: " + certBuffer);
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception ignored) {
                    }
                }
                // The IllegalStateException ends the whole request in processXmlRequest's outer
                // catch, which then renders the preset field error.
                throw new IllegalStateException("Error reading certificate file", e);
            }
            return certBytes;
        } else {
            // Any method other than 2 treats the string itself as the certificate, encoded with
            // the platform default charset.
            certBytes = certBuffer.getBytes();
            for (int i = 0; i < certBytes.length; i++) {
            }
            return certBytes;
        }
    }

    /**
     * The first two reserved names match ignoring case and the rest only exactly, so "mxmotca" is
     * reserved while "mxframeworkwifi" is not.
     */
    private boolean isReservedAlias(String alias) {
        if (alias.equalsIgnoreCase("MXMOTCA") ||
                alias.equalsIgnoreCase("MXFRAMEWORKCA") ||
                alias.equals("MxFrameworkBuildin") ||
                alias.equals("MxFrameworkWiFi") ||
                alias.equals("MxFrameworkGprs") ||
                alias.equals("MxFrameworkDataWedge") ||
                alias.equals("MxFrameworkTouch")) {
            return true;
        }
        return false;
    }

    /**
     * Runs one request and returns resultXml. The only return before the final rendering is for an
     * unsupported DSD version; other paths, including exceptions caught by the outer try, fall
     * through to the success or error rendering at the bottom.
     */
    private synchronized String processXmlRequest(String xmlRequest) {
        XmlDocument reqDoc = null;
        XmlDocument dsdDoc = null;
        XmlDocument resDoc = null;
        String action = null;
        String val = null;
        String password = null;
        int method = 0;
        String alias = null;
        String certFile = null;
        String certType = null;
        String options = null;
        XmlDocument dsdcertificate = null;
        reqDoc = new XmlDocument(xmlRequest);
        Log.i(TAG, "### processXMLRequest");
        String[] characteristicNames = null;
        String[] certRequest = null;
        boolean isRequest = true;

        try {
            try {
                // An unsupported version is answered from the request document plus the version
                // message, before any installer call.
                if (isDsdVersionSupported(reqDoc) == false) {
                    val = XmlUtils.renderChildren(reqDoc, "CertMgr", "The DSD version is higher than current supported DSD");
                    errorDetail = "DSD Version is not correct";
                    resultXml = XmlUtils.renderChildren(reqDoc, "CertMgr", errorDetail);
                    return resultXml;
                }
                // dsdDoc is the request with its CertMgr value set to 4.2, and all later parsing
                // works on it.
                dsdDoc = XmlUtils.setElementValue(reqDoc, "CertMgr", "4.2");
                Log.i(TAG, "### return");

                characteristicNames = XmlUtils.listCharacteristics(dsdDoc);
                errorDetail = "certificate error";
                action = XmlUtils.getParmValue(dsdDoc, "CertAction");
                // resDoc is dsdDoc with the Version value replaced by this app's versionName; it
                // supplies the request parameters and is the response text on success.
                resDoc = new XmlDocument(XmlUtils.replaceValues(dsdDoc, new String[]{"Version"}, new String[]{context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName}));
                // When the replacement leaves the text unchanged, isRequest becomes false, which
                // keeps the final step from turning a request without CertAction into a success.
                if (resDoc.toString().equals(dsdDoc.toString())) {
                    isRequest = false;
                }
            } catch (Exception e) {
                // a request that could not be prepared is never reported as successful
                isRequest = false;
                throw e;
            }
            if (isSupportedAction(action)) {
                if (action.equalsIgnoreCase("4") || action.equalsIgnoreCase("Initialize")) {
                    errorDetail = "Cannot Initialize Keystore";
                    // Only the first CertMgr child is read for KeystorePassword; with no child or
                    // no such parameter the literal default below is used.
                    certRequest = XmlUtils.getChildTexts(resDoc, "CertMgr");
                    String keyStorepassword = null;
                    if (certRequest != null && certRequest.length > 0) {
                        dsdcertificate = new XmlDocument(certRequest[0]);
                        Log.i(TAG, "key store password name222" + keyStorepassword);
                        keyStorepassword = XmlUtils.getParmValue(dsdcertificate, "KeystorePassword");
                        Log.i(TAG, "key store password name33");
                    }

                    if (keyStorepassword == null) {
                        keyStorepassword = "password";
                    }
                    Log.i(TAG, "key store password name");
                    success = initializeKeyStore(keyStorepassword);
                } else {
                    // Install and uninstall need the first characteristic to be CertMgr and read
                    // all parameters from its first child; otherwise the request fails with an
                    // input XML error.
                    if (characteristicNames[0].equalsIgnoreCase("CertMgr")) {
                        certRequest = XmlUtils.getChildTexts(resDoc, "CertMgr");
                        dsdcertificate = new XmlDocument(certRequest[0]);
                        alias = XmlUtils.getParmValue(dsdcertificate, "CertAlias");
                        certType = XmlUtils.getParmValue(dsdcertificate, "CertType");
                        // Each file parameter that is present overwrites the one before, so the
                        // last in this order wins: given both PfxFile and CertFileClient,
                        // CertFileClient is used.
                        if (XmlUtils.getParmValue(dsdcertificate, "PemFileCA") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "PemFileCA");
                        if (XmlUtils.getParmValue(dsdcertificate, "PemFileClient") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "PemFileClient");
                        if (XmlUtils.getParmValue(dsdcertificate, "PfxFile") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "PfxFile");
                        if (XmlUtils.getParmValue(dsdcertificate, "P12File") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "P12File");
                        if (XmlUtils.getParmValue(dsdcertificate, "Pkcs12File") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "Pkcs12File");
                        if (XmlUtils.getParmValue(dsdcertificate, "CertFileCA") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "CertFileCA");
                        if (XmlUtils.getParmValue(dsdcertificate, "CertFileClient") != null)
                            certFile = XmlUtils.getParmValue(dsdcertificate, "CertFileClient");
                        val = XmlUtils.getParmValue(dsdcertificate, "CertMethod");
                        password = XmlUtils.getParmValue(dsdcertificate, "PrivateKeyPassword");

                        options = XmlUtils.getParmValue(dsdcertificate, "CertAdjustClock");

                        // Without CertMethod, method stays 0 and the file parameter is taken as
                        // inline certificate text; a non-numeric value throws and fails the
                        // request.
                        if (val != null)
                            method = Integer.parseInt(val);
                        if (alias == null) {
                            // A missing alias becomes a random number from 1 to 9999899 as text;
                            // for example nextInt returning 41 gives "42".
                            alias = "" + (new Random().nextInt(9999899) + 1);
                        }

                        // Reserved aliases are refused for both install and uninstall before any
                        // installer call.
                        if (!isReservedAlias(alias)) {
                            if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("Install")) {
                                success = true;
                                // Integer.valueOf throws on a null or non-numeric CertType, and
                                // the outer catch then reports failure with errorDetail still
                                // "certificate error".
                                switch (Integer.valueOf(certType)) {
                                    case 5: // CA certificate
                                    {
                                        // CA certificates go into both KeyStore and TrustedStore;
                                        // the bytes are loaded again for the second import, which
                                        // is tried only after the KeyStore import succeeds.
                                        boolean installChk = certInstaller.importProtectedCertificate(alias, loadCertificateBytes(certFile, method), "KeyStore");
                                        if (installChk != true) {
                                            success = false;
                                            errorDetail = "Error install CA cerificate in keystore";
                                        } else {
                                            installChk = certInstaller.importProtectedCertificate(alias, loadCertificateBytes(certFile, method), "TrustedStore");
                                            if (installChk != true) {
                                                success = false;
                                                errorDetail = "Error install CA cerificate in trustkeystore";
                                            }
                                        }
                                        // ensure, certificate installed
                                        List<String> al = certInstaller.listCertificateAliases("KeyStore");
                                        List<String> aa = certInstaller.listCertificateAliases("TrustedStore");
                                        if (al.contains(alias) != true || aa.contains(alias) != true) {
                                            success = false;
                                            Log.e(TAG, "Installed Certificate not present in KeyStore or TrustedStore");
                                            errorDetail = "Cannot install CA cerificate in KeyStore or TrustedStore";
                                        } else {
                                            // adjust clock option.
                                            if (options != null && (options.equalsIgnoreCase("1") || options.equalsIgnoreCase("true"))) {
                                                byte[] u = certInstaller.exportCertificate(alias, "TrustedStore");
                                                ByteArrayInputStream tempFile = new ByteArrayInputStream(u);
                                                CertificateFactory certFactory;
                                                certFactory = CertificateFactory.getInstance("X.509");
                                                Certificate nCertf = certFactory.generateCertificate(tempFile);
                                                checkCertificateDate(new Date(), nCertf);
                                            }
                                        }
                                        break;
                                    }

                                    case 6: // client certificate format - PEM
                                    {
                                        // Client PEM certificates are imported without a store
                                        // name and their presence is checked in
                                        // listAllCertificates; as in the CA case, the check also
                                        // runs after a failed import.
                                        boolean installChk = certInstaller.importCertificate(alias, loadCertificateBytes(certFile, method));
                                        if (installChk != true) {
                                            success = false;
                                            Log.e(TAG, "Cannot install in Client KeyStore");
                                            errorDetail = "Error install PEM Certificate";
                                        }
                                        List<String> al = certInstaller.listAllCertificates();
                                        if (al.contains(alias) != true) {
                                            success = false;
                                            Log.e(TAG, "Installed Certificate not present in KeyStore");
                                            errorDetail = "Installed Certificate not present in KeyStore";
                                        } else {
                                            // adjust clock option.
                                            if (options != null && (options.equalsIgnoreCase("1") || options.equalsIgnoreCase("true"))) {
                                                byte[] u = certInstaller.getCertificateData(alias);
                                                ByteArrayInputStream tempFile = new ByteArrayInputStream(u);
                                                CertificateFactory certFactory;
                                                certFactory = CertificateFactory.getInstance("X.509");
                                                Certificate nCertf = certFactory.generateCertificate(tempFile);
                                                checkCertificateDate(new Date(), nCertf);
                                            }
                                        }
                                        break;
                                    }
                                    // PFX, P12 or PKCS12 certificate
                                    case 8:
                                    case 9:
                                    case 10: {
                                        int installResult = 0;
                                        Log.e(TAG, "the .P12pfx alias name  " + alias);
                                        // The PKCS#12 data is rewritten so that its single entry
                                        // carries the requested alias; null means the data,
                                        // password or alias could not be converted, and break
                                        // skips the installer calls.
                                        byte[] data = convertPkcs12ToKeyStor(loadCertificateBytes(certFile, method), alias, password);
                                        if (data == null) {
                                            errorDetail = "Install PFX/P12/PKCS12 cert fail";
                                            success = false;
                                            break;
                                        }
                                        // Installation takes two calls on the same converted data,
                                        // installCertificate and then updateCertificate, each
                                        // reporting failure as 0; the update is tried only after a
                                        // nonzero install result.
                                        installResult = certInstaller.installCertificate(data, password, "PKCS12");
                                        if (installResult == 0) {
                                            Log.e(TAG, "retsult1  " + alias);
                                            errorDetail = "Install PFX/P12/PKCS12 cert fail";
                                            success = false;
                                        } else {
                                            int updateResult = certInstaller.updateCertificate(data, password, "PKCS12");
                                            if (updateResult == 0) {
                                                Log.e(TAG, "retsult2  " + alias);
                                                errorDetail = "Install private key fail";
                                                success = false;
                                            } else {
                                                if (options != null && (options.equalsIgnoreCase("1") || options.equalsIgnoreCase("true"))) {
                                                    // For a file source the original file is read again
                                                    // and its latest-starting certificate checked; for
                                                    // inline data the converted store is loaded and the
                                                    // certificate under the requested alias is checked.
                                                    if (method == 2) {
                                                        isP12CertificateValid(certFile, password);
                                                    } else {
                                                        KeyStore p12 = KeyStore.getInstance("PKCS12");
                                                        p12.load(new ByteArrayInputStream(data), password.toCharArray());
                                                        checkCertificateDate(new Date(), p12.getCertificate(alias));
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // Only types 5, 6, 8, 9 and 10 are handled; any other number
                                    // fails with a CertType field error.
                                    default:
                                        errorField = "CertType";
                                        errorValue = certType;
                                        errorMessage = "CertType value is not supported";
                                        errorDetail = "Certificate error";
                                        success = false;
                                        break;

                                }

                            } else
                            if (action.equalsIgnoreCase("2") || action.equalsIgnoreCase("Uninstall")) {
                                // With CertType given, uninstall follows the type; without it,
                                // every removal call below is tried.
                                if (certType != null) {
                                    success = true;
                                    errorDetail = "Cannot uninstall certificate or certificate not exist";

                                    switch (Integer.valueOf(certType)) {
                                        case 5: /* CA certificate */ {
                                            // For CA certificates the KeyStore entry is renamed
                                            // first, and TrustedStore is not attempted when that
                                            // fails.
                                            if (certInstaller.renameCertificate(alias, "KeyStore") != true) {
                                                success = false;
                                                break;
                                            }
                                            if (certInstaller.renameCertificate(alias, "TrustedStore") != true) {
                                                success = false;
                                            }
                                            break;
                                        }
                                        case 6: /* client certificate */ {
                                            if (certInstaller.deleteCertificate(alias) != true) {
                                                success = false;
                                            }
                                            break;
                                        }
                                        /* PFX, P12 or PKCS12 certificate */
                                        case 8:
                                        case 9:
                                        case 10: {
                                            if (certInstaller.deleteCertificate(alias) != true) {
                                                success = false;
                                            }
                                            break;
                                        }
                                        default:
                                            errorField = "CertType";
                                            errorValue = certType;
                                            errorMessage = "CertType value is not supported";
                                            errorDetail = "Certificate error";
                                            success = false;
                                            break;
                                    }
                                } else {
                                    // All three removal calls run in turn and any one returning
                                    // true makes the request succeed; because errorValue is null
                                    // here, a failure is rendered with errorDetail alone.
                                    success = false;
                                    errorField = "CertType";
                                    errorValue = certType;
                                    errorMessage = "CertType value is not supported";
                                    errorDetail = "Cannot uninstall certificate or alias not exist";
                                    if (certInstaller.renameCertificate(alias, "KeyStore") == true) {
                                        success = true;
                                    }
                                    if (certInstaller.renameCertificate(alias, "TrustedStore") == true) {
                                        success = true;
                                    }
                                    if (certInstaller.deleteCertificate(alias) == true) {
                                        success = true;
                                    }
                                }
                            }
                        } else {
                            success = false;
                            errorDetail = "Alias name Error";
                            errorField = "CertAlias";
                            errorValue = alias;
                            errorMessage = "Alias name is not allowed";
                        }
                    } else {
                        success = false;
                        errorDetail = "Input xml error";
                    }
                }
            } else {
                // An unsupported or missing CertAction lands here; for a missing one the check
                // after the try can still turn this into success.
                success = false;
                errorField = "CertAction";
                errorValue = action;
                errorMessage = "Action value is not supported";
                errorDetail = "Certificate error";
            }

        } catch (Exception e) {
            // Any exception, such as a failing remote call or the rethrow from the preparation
            // block, marks failure; error fields set before the throw remain and shape the
            // rendering below.
            success = false;
            Log.d(TAG, "Error in Cert Service" + e.getMessage());
        }
        // A request without CertAction succeeds only when preparation completed and the Version
        // replacement changed the document; it is then answered with resDoc.
        if ((isRequest != false) && (action == null)) {
            success = true;
        }
        if (success == true) {
            resultXml = resDoc.toString();
        } else {
            // A field-level error element is added only when field, value and message are all set;
            // otherwise just errorDetail is rendered under CertMgr.
            if (errorField != null && errorValue != null && errorMessage != null) {
                resultXml = XmlUtils.renderElement(XmlUtils.addChild(resDoc, "CertMgr", errorDetail), "CertMgr", errorField, errorValue, errorMessage);
            } else {
                resultXml = XmlUtils.renderChildren(resDoc, "CertMgr", errorDetail);
            }
        }
        return resultXml;
    }


    /**
     * Delegates to the installer's enableCertificate with the password; a false result is logged
     * and returned, and a RemoteException reaches processXmlRequest's outer catch.
     */
    private boolean initializeKeyStore(String keyStorepassword)
            throws RemoteException {
        if (certInstaller.enableCertificate(keyStorepassword) != true) {
            Log.e(TAG, "Error Initializing KeyStore");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Polls for the installer up to 10 times at 100 ms, about one second in all, and answers with
     * a not-ready message if it is still missing. Otherwise it copies the installer into the
     * static field used by processXmlRequest and returns the resultXml that call leaves behind.
     */
    public synchronized String handleRequest(String xmlRequest, boolean isIlinkCertificate) {
        this.xmlRequest = xmlRequest;
        int i = 0;
        while (serviceHelper.getCertInstaller() == null) {
            if (i < 10) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed and still counts as an attempt, so the
                    // wait never exceeds ten sleeps.
                    e.printStackTrace();
                }
                i++;
            } else {
                break;
            }
        }
        if (serviceHelper.getCertInstaller() == null) {
            XmlDocument resDoc = new XmlDocument(xmlRequest);
            Log.e(TAG, "### Cert Connect service is not ready");
            return XmlUtils.renderChildren(resDoc, "CertMgr", "Connect Proxy service is not ready");
        } else {
            certInstaller = serviceHelper.getCertInstaller();
            adjustClock = isIlinkCertificate;
            processXmlRequest(this.xmlRequest);
            return resultXml;
        }
    }

    /**
     * Copies the first entry of a PKCS#12 blob into a new, empty PKCS#12 store under the given
     * alias, with the same password protecting key and store, and returns the encoded store. An
     * input whose only entry is "1", with alias "wifi", yields a store holding just "wifi".
     * Returns null when the blob has no entries, the first entry lacks a certificate or key, alias
     * is null or empty, or loading fails, for example with a wrong or null password.
     */
    public byte[] convertPkcs12ToKeyStor(byte[] p12, String alias, String password) {

        ByteArrayInputStream in = new ByteArrayInputStream(p12);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Certificate[] outcert = new Certificate[1];
        try {
            KeyStore p12Store = KeyStore.getInstance("PKCS12");
            KeyStore newVersionPKCS12 = KeyStore.getInstance("PKCS12");
            p12Store.load(in, password.toCharArray());
            // load(null, null) initializes an empty keystore so that entries can be set on it.
            newVersionPKCS12.load(null, null);
            Enumeration<String> en = p12Store.aliases();
            if (en.hasMoreElements()) {
                final String alis = en.nextElement();
                X509Certificate cert = (X509Certificate) p12Store.getCertificate(alis);
                if (cert != null) {
                    Key key = p12Store.getKey(alis, password.toCharArray());
                    if (key != null && alias != null && !alias.equals("")) {
                        // The new chain holds only this one certificate, so further certificates
                        // of the input chain are not carried over.
                        outcert[0] = cert;
                        newVersionPKCS12.setKeyEntry(alias, key, password.toCharArray(), outcert);
                        newVersionPKCS12.store(out, password.toCharArray());
                        return out.toByteArray();
                    }
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
