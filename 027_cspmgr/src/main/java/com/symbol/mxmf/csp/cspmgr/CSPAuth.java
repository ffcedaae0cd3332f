/*
 * Decides whether a CSP alias is authentic by decrypting a hex-encoded RSA token with a
 * certificate's public key and checking that the decrypted "yyyy-MM-dd HH:mm:ss" time lies within
 * five minutes of the device clock. verifyCspCertificate picks the route. A matching .pem in the
 * configured directory, or one of five fixed aliases, uses a local certificate, read from the
 * filesystem first and then from app assets. Any other alias goes through the certificate
 * installer service. There the chain MXMOTCA → MXFRAMEWORKCA → alias is checked, and the two CA
 * certificates are installed from assets when either is absent. Exceptions inside both verifiers
 * become false.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.ICertInstallerService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The Class CSPAuth.
 */
@SuppressLint("SimpleDateFormat")
public class CSPAuth {
    
	private static String TAG = "MxCSPManagerService";
	
    /** The m cert installer. */
    private static ICertInstallerService mCertInstaller	= null;
    
    /** The path str. */
    private String pathStr = System.getProperty("cspmgr.cert", "/etc/mx/cspmanager/cert");
    
    /** The context service. */
    Context contextService = null;
    
	/** The Constant X509. */
	public static final String X509 = "X.509";
    
	/**
	 * Instantiates a new CSP Authentication
	 *
	 * @param iCertInstaller the device AFW Cert Installer
	 * @param context the framework Context 
	 */
	protected CSPAuth(ICertInstallerService iCertInstaller,Context context) {		
		// mCertInstaller is static, so each new instance replaces the installer seen by all
		// instances.
		mCertInstaller = iCertInstaller;
        contextService = context;
	}
	
    /**
     * verify CSP Certificate
     *
     * @param cspalias the csp alias
     * @param etv encrypted TimeStamp
     * @return true, if successful
     */
    public boolean verifyCspCertificate(String cspalias,String etv){

		boolean verifyResult = true;
        Log.d(TAG, "verifyCspCertificate " + cspalias);

        // check whether the certificate file is in /etc
        try{
			// If the directory is missing or unreadable, listFiles returns null and the loop
			// throws. The empty catch swallows that, and routing falls through to the alias check
			// below.
			File dir = new File(pathStr);
			File[] children = dir.listFiles();
			for (File f : children)
			{
				// Only an exact name matches: alias "Foo" selects only a file named "Foo.pem".
				if(f.isFile() && f.getName().equals(cspalias+".pem"))
				{
					Log.d(TAG, "### File in ETC "+f.getName());
					verifyResult = verifyBuildInCertificate(cspalias,etv);
					return verifyResult;
				}
			}
		} catch(Exception e)
		{}

		// These five aliases take the local-certificate path even with no file in the directory;
		// their bytes then come from the app assets.
		if ( cspalias.equals("MxFrameworkBuildin") || cspalias.equals("MxFrameworkWiFi") || cspalias.equals("MxFrameworkGprs") || cspalias.equals("MxFrameworkDataWedge") || cspalias.equals("MxFrameworkTouch")) {
			Log.i(TAG, "Verify device buildin CSP");
			verifyResult = verifyBuildInCertificate(cspalias, etv);
		} else {
			Log.i(TAG, "Verify third part CSP");
			// Every alias not handled above must be proven through the installer's key stores.
			verifyResult = verifyThirdPartyCertificate(cspalias, etv);
		}
		return verifyResult;
	}

    
    private boolean verifyBuildInCertificate(String cspalias,String etv) {
		byte[] cacert;
		boolean result = true;
		try {
		String filename = cspalias + ".pem";
			// The copy under pathStr is preferred, and the asset of the same name is used when
			// that file can't be read. If both are null, building the ByteArrayInputStream throws
			// and the catch returns false.
			if(getCertificateBytesFromFilesystem(filename)!=null)
			{
				cacert = getCertificateBytesFromFilesystem(filename);
			}
			else
			{
				cacert = getCertificateBytesFromAsset(filename);
			}
		InputStream myInputStream = new ByteArrayInputStream(cacert);

		CertificateFactory    certificateFactory = CertificateFactory.getInstance(X509);
		Certificate certificate = certificateFactory.generateCertificate(myInputStream);
	

			PublicKey pubKey = certificate.getPublicKey();
			// etv is the hex form of an RSA ciphertext. Decrypting with the certificate's public
			// key passes the PKCS#1 padding check only for data made with the matching private
			// key; otherwise doFinal throws and the result is false.
			byte[] decodehex = hexToBytes(etv);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			byte ETVByte[] = cipher.doFinal(decodehex);
	
			  String etvString = new String(ETVByte, "UTF-8");
			  // The plaintext must begin with a time in this pattern. It is read in the device's
			  // default time zone, or parse throws.
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  Date dEtv = sdf.parse(etvString);

			  Date etvCurData = new Date(System.currentTimeMillis());
			  // 5*60*1000 = 300000 ms, and the difference is absolute, so stamps up to five
			  // minutes in the past or future pass. A stamp 4 minutes old gives 240000 and passes;
			  // one 6 minutes old gives 360000 and fails.
			  if (Math.abs(etvCurData.getTime() - dEtv.getTime()) < 5 * 60 * 1000) {
				result = true;
			  } else
			  {
				  result = false;
			  }

		} catch (Exception e) {
			Log.i(TAG, "Exception"+e.getMessage());
			result = false;
		}		
		return result;
		
	}	
	
    /**
     * Verify third party certificate.
     *
     * @param cspalias the csp alias
     * @param etv encrypted TimeStamp
     * @return true, if successful
     */
	private boolean verifyThirdPartyCertificate(String cspalias,String etv) {
		boolean result = true;
		boolean initresult = false;
		try {
			// Without an installer service, no third-party alias can be checked.
			if(mCertInstaller == null){
				result = false;
			}else {
			
			List<String> listofcertsMOT = mCertInstaller.getCACertificateList("TrustedStore");
			List<String> listofcertsMX =mCertInstaller.getClientCertificateList();
			// If either CA alias is missing, both CA certificates are reinstalled before
			// continuing.
			if ((!listofcertsMOT.contains("MXMOTCA")) || (!listofcertsMX.contains("MXFRAMEWORKCA") ))
			{
				//call default install cert
				initresult = installDefaultCert();
			} else
			{
				initresult = true;
			}
			
			if (initresult)
			{
				List<String> listofcerts =mCertInstaller.getClientCertificateList();
				// The CSP certificate must already be installed as a client certificate under its
				// alias.
				if (listofcerts.contains(cspalias) == false)
				{
					Log.e(TAG, "### Installed Certificate not present in KeyStore");
					result = false;
				} else
				{
					/**get MOTCA**/
					byte[] motcert = mCertInstaller.getCACertificateInfo("MXMOTCA","TrustedStore");

					InputStream myInputStream = new ByteArrayInputStream(motcert);
					CertificateFactory certificateFactory = CertificateFactory.getInstance(X509);
					Certificate certificate = certificateFactory.generateCertificate(myInputStream);

					PublicKey motPublicKey = certificate.getPublicKey();
					
					/**get MXCA**/
					byte[] mxcert = mCertInstaller.getClientCertificateInfo("MXFRAMEWORKCA");


					InputStream mxInputStream = new ByteArrayInputStream(mxcert);
					certificateFactory = CertificateFactory.getInstance(X509);
					certificate = certificateFactory.generateCertificate(mxInputStream);

					Log.i(TAG, "### check user's cert date");
					((X509Certificate)certificate).checkValidity(new Date());
					Log.i(TAG, "### cert date is OK.");

					// MXFRAMEWORKCA must be signed by the MXMOTCA key; verify throws otherwise,
					// which ends in false.
					certificate.verify(motPublicKey);
					PublicKey mxPublicKey = certificate.getPublicKey();

					List<String> mylistofcerts = mCertInstaller.getClientCertificateList();

					// This loop only logs the key store contents and does not affect the result.
					for (int k=0;k<mylistofcerts.size();k++)
					{
						Log.i(TAG, "KeyStore"+mylistofcerts.get(k));
					}
					/**get csp cert**/
					final byte[] certcsp = mCertInstaller.getClientCertificateInfo(cspalias);
					// An empty byte array counts as a missing alias.
					if (certcsp.length == 0)
					{
						Log.e(TAG, cspalias + " Alias does not exist");
						result = false;
					} else
					{
						myInputStream = new ByteArrayInputStream(certcsp);
						certificateFactory = CertificateFactory.getInstance(X509);
						certificate = certificateFactory
								.generateCertificate(myInputStream);
						// This key, not a CA key, decrypts the token, once the chain and validity
						// checks below have passed.
						PublicKey pubKey = certificate.getPublicKey();
						// The CSP certificate must be signed by MXFRAMEWORKCA; this and the
						// validity check that follows throw on failure.
						certificate.verify(mxPublicKey);
						((X509Certificate)certificate).checkValidity(new Date());

						byte[] decodehex = hexToBytes(etv);
						Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
						cipher.init(Cipher.DECRYPT_MODE, pubKey);
						byte ETVByte[] = cipher.doFinal(decodehex);

						  String etvString = new String(ETVByte, "UTF-8");
						  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						  Date dEtv = sdf.parse(etvString);

						  Date etvCurData = new Date(System.currentTimeMillis());
						  // This is the same five-minute window, either direction, as in the
						  // built-in path.
						  if (Math.abs(etvCurData.getTime() - dEtv.getTime()) < 5 * 60 * 1000) {
							result = true;
						  } else
						  {
							  result = false;
						  }
					}
				}
				
			} else
			{
				Log.e(TAG, "installDefaultCert fail");
				result = false;
			}
			}
			
		} catch (Exception e) {
			Log.i(TAG, "Exception"+e.getMessage());
			result = false;
		}		
		return result;
	}


    /**
     * Install default cert.
     *
     * @return true, if successful
     */
    private boolean installDefaultCert()
	{
		boolean initresult = true;
		try {
            //initialize MOTCA && MXCA
			Log.i(TAG, "Installed default Certificate (MOT/MXCA) "); 
			byte[] cacert = getCertificateBytesFromAsset("mot.pem");
			// The steps run in order: MXMOTCA goes into TrustedStore first, and MXFRAMEWORKCA is
			// installed only if that step returned true.
			initresult=mCertInstaller.installCACertificate("MXMOTCA", cacert,"TrustedStore");
			if (initresult == false)
			{
				Log.e(TAG, "Error MXMOTCA TrustedStore");
				initresult = false;
			} else
			{	
				cacert = getCertificateBytesFromAsset("mxca.pem");
				initresult=mCertInstaller.installClientCertificate("MXFRAMEWORKCA", cacert); 
				if (initresult == false)
				{
					Log.e(TAG, "Error MXFRAMEWORKCA");
					initresult = false;
				} else
				{	
					initresult = true;
				}
			}
		} catch (Exception e) {
			initresult = false ;
			Log.e(TAG, "Error in Cert Service:" + e.getMessage());
		}		
		return initresult;
	}

    
    
    /**
     * Hex to bytes.
     *
     * @param str the str
     * @return the byte[]
     */
    private static byte[] hexToBytes(String str) {
		// Each pair of hex characters becomes one byte: "0aFF" has length 4 and gives {0x0A,
		// (byte)0xFF}. An odd length makes charAt(i + 1) throw on the last character, which the
		// callers turn into false.
		int len = str.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character
					.digit(str.charAt(i + 1), 16));
		}
		return data;
	}

    
    /**
     * Gets the certificate bytes from asset.
     *
     * @param certFilename the cert filename
     * @return the certificate bytes from asset
     */
    private byte[] getCertificateBytesFromAsset(final String certFilename) {
		// Convert the asset file into a byte[].
    	
    	byte[] theCertificate = null;
    	
    	try {
    		// Asset names resolve against the context's AssetManager, so contextService must be
    		// non-null here.
    		final InputStream fileStream = contextService.getAssets().open(certFilename);
    		// The buffer is sized from available() and filled by a single read call; an
    		// IOException leaves the result null.
    		theCertificate = new byte[fileStream.available()];
    		final BufferedInputStream buf = new BufferedInputStream(fileStream);
    		buf.read(theCertificate, 0, theCertificate.length);
    		buf.close();
		} catch (IOException e) {
			// Leave the theCertificate byte[] as null.
		}

        return theCertificate;
    }
    
    /**
     * Gets the certificate bytes from filesystem.
     *
     * @param certFilename the cert filename
     * @return the certificate bytes from filesystem
     */
    private byte[] getCertificateBytesFromFilesystem(final String certFilename) {
		// Convert the file in the filesystem into a byte[].
    	
    	byte[] theCertificate = null;
    	
    	try {
    		// With the default property the path becomes, for example,
    		// "/etc/mx/cspmanager/cert/Foo.pem". A missing file raises FileNotFoundException, an
    		// IOException, so null is returned.
    		final InputStream fileStream = new FileInputStream( pathStr + "/" + certFilename);
    		theCertificate = new byte[fileStream.available()];
    		final BufferedInputStream buf = new BufferedInputStream(fileStream);
    		buf.read(theCertificate, 0, theCertificate.length);
    		buf.close();
		} catch (IOException e) {
			// Leave the theCertificate byte[] as null.
		}

        return theCertificate;
    }
    
}
