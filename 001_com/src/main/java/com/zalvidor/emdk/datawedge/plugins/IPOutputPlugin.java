/*
 * Sends each scanned string, encoded as UTF-8, to the host and port set in the profile, over TCP
 * or UDP as the profile chooses. Each scan gets its own AsyncTask. The constructor builds the
 * cipher first and then reads the profile's preference rows once. With IP wedge mode on, payloads
 * are encrypted with Triple DES in CBC mode, using a key derived from SHA-1 hashes of pPassword.
 * TCP sends one payload per connection, while UDP encrypts and sends 4088-byte slices separately.
 * Send errors are swallowed and printed only when DEBUG is set.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.datawedge.R;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends scanned data to a remote host over TCP or UDP.
 * <p>
 * When IPWedge is enabled the data is encrypted with Triple DES before sending.
 */
public class IPOutputPlugin extends DWPlugin
{
    /**
     * Passed to the base class and used as the key that selects this plugin's rows in the
     * preference database.
     */
    public final static String PLUGIN_ID = "plugin_output_ip";
    
    private final static String TAG = IPOutputPlugin.class.getSimpleName();
    /**
     * Static and mutable: while false, every error and skipped send in this class passes without
     * any output.
     */
    public static boolean DEBUG = false;
    
    // Preference DB access
    private dwPrefsDbAdapter dbHelper = null;
    
    // Plugin parameters
    String					mIPAddress = "0.0.0.0";
    /**
     * Default used when the profile has no matching row; loadParams overwrites a field only for
     * the keys it finds.
     */
    int 					mPort = 58627;
    /**
     * Compared with dwIPOutputPrefs.TCP_PROTOCOL in input; any other value selects UDP.
     */
    int         			mTransportProtocol = 0;
    /**
     * Also decides whether UDP payloads are sliced and encrypted, or sent as one plain datagram.
     */
    boolean     			mIsIPWedgeEnabled = true;
    
    // enable reflects the state of the feature
    boolean mEnable = false;
    
    Context mContext = null;
    
    private static final String ENCRYPTION_KEY_TYPE = "DESede";
	private static final String ENCRYPTION_ALGORITHM = "DESede/CBC/PKCS7Padding";
	private static final String HASHING_ALGORITHM = "SHA-1";
	/**
	 * Hashed in initializeCipher, so its contents alone determine the Triple DES key.
	 */
	final byte[] pPassword = new byte[32]; /* placeholder */
	/**
	 * Eight bytes, the Triple DES block size, used as the CBC initialization vector.
	 */
	final byte[] iv = new byte[8]; /* placeholder */
	/**
	 * Built once and shared by every send. A null value means wedge-mode sends are dropped.
	 * doFinal returns the cipher to its initialized state, so each message is encrypted starting
	 * from the same IV.
	 */
	Cipher mCipher;
	/**
	 * 4088 is a multiple of the 8-byte block, so PKCS7 adds a full block and each full slice
	 * encrypts to 4096 bytes.
	 */
	private static final int MAX_UDP_BUFFERSIZE_TO_IPWEDGE = 4088;

    /**
     * Constructor
     * @param profileID - the profile the plugin belongs to
     * @param ctx - the context
     */
    public IPOutputPlugin(Integer profileID, Context ctx)
    {
        super(profileID, PLUGIN_ID, ctx);
        
        mContext = ctx;
        // The cipher is built before the parameters are read, so it exists even when wedge mode
        // turns out to be off.
        mCipher = initializeCipher();
        loadParams();
    }
    
    @Override
    public void enable()
    {
    }
    
    @Override
    public void disable()
    {
    }
    
    @Override
    public void input(Bundle input)
    {
        // mEnable is set only by the "ip_output_enabled" row, so a profile without that row never
        // sends.
        if (mEnable)
        {
            String strData = input.getString("com.zalvidor.emdk.datawedge.data_string");
            
            // If data was null then exit, no need to process further
            if (strData == null)
            {
                if (DEBUG) Log.d(TAG, mContext.getString(R.string.ip_output_scanned_data_null));
                return;
            }
            
			byte[] byteData;
			try {
				byteData = strData.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				if (DEBUG) e.printStackTrace();
				return;
			}
			
			// An empty scan string produces no network traffic.
			if (byteData == null || (byteData.length == 0)) {
				return;
			}
			
			// A new task is created for every scan because an AsyncTask instance can execute only
			// once. Running the task keeps the socket I/O off the caller's thread.
			if (mTransportProtocol == dwIPOutputPrefs.TCP_PROTOCOL) {
				sendDataViaTCPTask task = new sendDataViaTCPTask();
				task.execute(byteData);
			} else {
				sendDataViaUDPTask task = new sendDataViaUDPTask();
				task.execute(byteData);
			}
        }
    }
    
	private void sendDataViaTCP(byte[] data) {
    	byte[] sendData = null;
    	boolean isException = false;
    	Exception sendException = null;
    	// Encryption runs before connecting. If it throws, sendData stays null.
    	if (mIsIPWedgeEnabled) {
	    	try {
	    		if (mCipher == null) {
	    			if (DEBUG) Log.d(TAG, mContext.getString(R.string.ip_output_cipher_uninitialized));
	    			return;
	    		}
	        	sendData = encrypt(mCipher, data, 0, data.length);
	    	} catch (Exception e) {
	    		isException = true;
	        	sendException = e;
	    	}
    	}
    	
    	if (isException) {
    		if (DEBUG) sendException.printStackTrace();
    		sendData = null;
    	}
    	
		Socket socket = null;
		try {
			// Opens a fresh connection for each payload; the finally block closes it.
			socket = new Socket(mIPAddress, mPort);
			
			OutputStream ostream = socket.getOutputStream();
			// In wedge mode, a null sendData means encryption failed, so the connection opens and
			// closes with nothing written.
			if (mIsIPWedgeEnabled) {
				if (sendData != null) {
					ostream.write(sendData);
				}
			} else {
				ostream.write(data);
			}
			ostream.flush();
		} catch (Exception e) {
			if (DEBUG) e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch	(Exception e) {
					if (DEBUG) e.printStackTrace();
				}
			}
		}
	}
	
	private void sendDataViaUDP(byte[] data) {
    	if (mIsIPWedgeEnabled) {
    		int srcMessageIndex = 0;
    		DatagramSocket socket = null;
    		if (mCipher == null) {
    			if (DEBUG) Log.d(TAG, mContext.getString(R.string.ip_output_cipher_uninitialized));
    			return;
    		}
    		try { 
    			socket = new DatagramSocket();
    			InetAddress serverAddr = InetAddress.getByName(mIPAddress);
    			
    			// Example: 10000 bytes gives slices at offsets 0, 4088 and 8176, of 4088, 4088 and
    			// 1824 bytes. These encrypt to 4096, 4096 and 1832 bytes. The index then reaches
    			// 12264 and the loop ends.
    			while(srcMessageIndex < data.length) {
    				if ((data.length - srcMessageIndex) > MAX_UDP_BUFFERSIZE_TO_IPWEDGE) {
    					byte[] udpData = encrypt(mCipher, data, srcMessageIndex, MAX_UDP_BUFFERSIZE_TO_IPWEDGE );
    					DatagramPacket dp = new DatagramPacket(udpData, udpData.length, serverAddr, mPort);
					 	socket.send(dp);
    				} else {
    					byte[] udpData = encrypt(mCipher, data, srcMessageIndex, data.length - srcMessageIndex);
    					DatagramPacket dp = new DatagramPacket(udpData, udpData.length, serverAddr, mPort);
					 	socket.send(dp);
    				}
    				srcMessageIndex += MAX_UDP_BUFFERSIZE_TO_IPWEDGE;
    			}
    		} catch (Exception e) {
    			// An exception stops the loop, so slices after the failing one are not sent.
    			if (DEBUG) e.printStackTrace();
    		} finally {
    			if (socket != null) {
    				try {
    					socket.close();
    				} catch	(Exception e) {
    					if (DEBUG) e.printStackTrace();
    				}
    			}
			}
    	} else {
    		DatagramSocket socket = null;
    		try { 
    			socket = new DatagramSocket();
    			InetAddress serverAddr = InetAddress.getByName(mIPAddress);
				// Without wedge mode, the whole payload goes out as a single unencrypted datagram
				// with no slicing.
				DatagramPacket dp = new DatagramPacket(data, data.length, serverAddr, mPort);
			 	socket.send(dp);
    		} catch (Exception e) {
    			if (DEBUG) e.printStackTrace();
    		} finally {
    			if (socket != null) {
    				try {
    					socket.close();
    				} catch	(Exception e) {
    					if (DEBUG) e.printStackTrace();
					}
    			}
    		}
    	}
	}

    class sendDataViaTCPTask extends AsyncTask<byte[], Integer, Void> {
        
        /**
         * Runs on a worker thread and uses only the first array passed to execute.
         */
        protected Void doInBackground(byte[]... sendBuffer) {
        	sendDataViaTCP(sendBuffer[0]);
            return null;
        }
    }
    
    class sendDataViaUDPTask extends AsyncTask<byte[], Integer, Void> {
        
        protected Void doInBackground(byte[]... sendBuffer) {
        	sendDataViaUDP(sendBuffer[0]);
            return null;
        }
    }

    /**
     * Reads every row for the profile, with column 0 as key and column 1 as value. Unknown keys
     * are ignored. A non-numeric port or protocol throws out of the loop, so values from earlier
     * rows are kept and later rows are skipped.
     */
    synchronized void loadParams()
    {
        Cursor c = null;
        
        try
        {
            dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, mContext);
            dbHelper.open();
            c = dbHelper.getAllParams(mProfileID);
            
            while ((c != null) && (c.isAfterLast() == false))
            {
                if (c.getString(0).equals("ip_output_address"))
                {
                    mIPAddress = c.getString(1);
                }
                else if (c.getString(0).equals("ip_output_port"))
                {
                    mPort = Integer.parseInt(c.getString(1));
                }
                else if (c.getString(0).equals("ip_output_protocol"))
                {
                    mTransportProtocol = Integer.parseInt(c.getString(1));
                }
                else if (c.getString(0).equals("ip_output_ip_wedge_enabled"))
                {
                    mIsIPWedgeEnabled = Boolean.parseBoolean(c.getString(1));
                }
                // Enable flag for the plugin
                else if (c.getString(0).equals("ip_output_enabled"))
                {
                    mEnable = Boolean.parseBoolean(c.getString(1));
                }
                c.moveToNext();
            } // while
        }
        catch (Exception e)
        {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            dbHelper.close();
            dbHelper = null;
        }
    }
    
	/**
	 * The 20-byte SHA-1 digest of pPassword is stretched by deriveCryptoKey to 24 bytes, the
	 * Triple DES key length. Any failure, including a missing "BC" provider, returns null.
	 */
	private Cipher initializeCipher() {
		Cipher ecipher = null;
		try {
			byte[] key = calculateSHA1Hash(pPassword);

			byte[] keyValue = deriveCryptoKey(key, 24);
			SecretKey secretKey = new SecretKeySpec(keyValue, ENCRYPTION_KEY_TYPE);

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			ecipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, "BC");
			ecipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		} catch (Exception e) {
			if (DEBUG) e.printStackTrace();
			ecipher = null;
		}
		return ecipher;
	}
	
	/**
	 * Encrypts just the given slice in one doFinal call; cipher errors propagate to the send
	 * methods, which catch them.
	 */
	private byte[] encrypt(Cipher cipher, byte[] data, int offset, int length) throws Exception {
		return cipher.doFinal(data, offset, length);
	}
	
	private byte[] calculateSHA1Hash(byte[] keyBytes) throws NoSuchAlgorithmException {
        try{
            MessageDigest messageDigest = MessageDigest.getInstance(HASHING_ALGORITHM);            
            messageDigest.update(keyBytes);
            return  messageDigest.digest();
        }
        catch(NoSuchAlgorithmException noSuchAlgorithm){
           throw new NoSuchAlgorithmException(noSuchAlgorithm);
        }
    }
	
	/**
	 * Fills two 64-byte arrays with 0x36 and 0x5C, XORs the key into the front of each, hashes
	 * both with SHA-1, then copies len bytes from the two digests joined end to end. For len 24:
	 * bytes 0-19 come from the first digest and 20-23 from the first four bytes of the second. The
	 * key must fit in 64 bytes.
	 */
	private byte[] deriveCryptoKey(byte[] key, int len){
        byte[] xorIn_33_44 = new byte[64];
        byte[] xorIn_92_115 = new byte[64];
        Arrays.fill(xorIn_33_44, (byte)(0x36 & 0xff));
        Arrays.fill(xorIn_92_115, (byte)(0x5C & 0xff));
        for(int i=0;i<key.length;i++){
            xorIn_33_44[i] ^= key[i];
            xorIn_92_115[i] ^= key[i];
        }
        try {
        	 xorIn_33_44 = calculateSHA1Hash(xorIn_33_44);
             xorIn_92_115 = calculateSHA1Hash(xorIn_92_115);
		} catch (NoSuchAlgorithmException e) {
			if (DEBUG) e.printStackTrace();
		}
        byte[] derivedKey = new byte[len];
        
        for(int i=0;i<len;i++){
            if(i<xorIn_33_44.length){
                derivedKey[i] = xorIn_33_44[i];
            }
            else {
                derivedKey[i] = xorIn_92_115[i-xorIn_33_44.length];
            }
        }
        
        return derivedKey;
    }
}
