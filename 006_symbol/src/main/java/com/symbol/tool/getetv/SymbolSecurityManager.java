/*
 * Turns a hex string into an RSA private key: hex decoding, XOR with one fixed byte, then PKCS#8
 * parsing. With that key it either encrypts the current local time into a token, in hex or in
 * BaseConverter's alphabet, or decrypts incoming data. Decryption has two modes: "0" means data
 * encrypted directly with RSA, and "1" means data encrypted with AES under an RSA-wrapped key.
 * getEncryptValue builds the matching framed string for a given public key. Exceptions are
 * printed, and the methods return null or an empty string instead of throwing.
 */
package com.symbol.tool.getetv;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SymbolSecurityManager {	
	
	
	/**
	 * In xorWithKey the byte cast keeps only the low eight bits of the result. Every byte is
	 * therefore XORed with the same single byte.
	 */
	static final long XOR_KEY = Long.valueOf("FBCD8ADC", 16);

    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * fromHex indexes this array by each character's code. A character whose code lies past the
     * end of the array throws, and the callers' catch blocks absorb that.
     */
    private static int[] HEX_VALUES = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                     0,  1,  2,  3,  4,  5,  6,  7,  8,  9, -1, -1, -1, -1, -1, -1,
			                                    -1, 10, 11, 12, 13, 14, 15, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                    -1, 10, 11, 12, 13, 14, 15, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			                                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    public Key priv = null;

	/**
	 * Created in the constructor and shared by getETV and getETVCustom, which re-initialise it on
	 * every call. If creation fails it stays null, and those methods return "" after the resulting
	 * exception is caught.
	 */
	private Cipher cipher = null;

	/**
	 * Handed to BaseConverter; getETVCustom returns that converter's encoding of the cipher
	 * output.
	 */
	final char[] CUSTOM_ALPHABET = {'Y','Z','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};    
    private BaseConverter converter;

    public SymbolSecurityManager(){
    	try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			converter = new BaseConverter(CUSTOM_ALPHABET);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
   
    /**
     * Each byte becomes two upper-case hex digits, high nibble first. For example, byte 0x0A gives
     * "0A" and byte -1 (0xFF) gives "FF".
     */
    private String toHex(byte[] bytes) {   
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[b >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[b & 0xF];
        }
        return new String(chars);
    }

    /**
     * Reads two characters per byte; for example "1F" gives 1*16 + 15 = 31. An odd-length string
     * throws when it reads the missing second character.
     */
    private byte[] fromHex(String hex){
    	
    	char[] inhex = hex.toCharArray();
        int length = inhex.length;
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) ((HEX_VALUES[inhex[i]] << 4) + HEX_VALUES[inhex[i + 1]]);
        }
        return bytes;    	
    }
    
    /**
     * Changes the array in place and returns that same array. Applying it twice restores the
     * original bytes.
     */
    private byte[] xorWithKey(byte[] raw) {
        for (int i = 0; i < raw.length; i++)
            raw[i] = (byte) (raw[i] ^ XOR_KEY);
        return raw;
    }

    /**
     * Returns null if any step fails: bad hex, a bad key encoding or a missing algorithm.
     */
    public PrivateKey decodePrivateKey(String privateKeyHex) {
    	PrivateKey privatekey = null;
        try {
        	byte[] privateKeyRaw = xorWithKey (fromHex(privateKeyHex));    	
        	PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(privateKeyRaw);
        	KeyFactory keyfactory = null;
			keyfactory = KeyFactory.getInstance("RSA");
			privatekey = keyfactory.generatePrivate(pkcs8spec);
         } catch (Exception e) {
        	e.printStackTrace();
         }
        return privatekey;
    }
    
    /**
     * Type "0" means data is Base64 text that is RSA-decrypted straight into a UTF-8 string. Type
     * "1" means aesKey is Base64 text that is RSA-decrypted into raw AES key bytes, which then
     * decrypt data. Any other type returns "", and any exception returns null.
     */
    public String getDecryptValue(String type, String aesKey, String data, String privkey) {
		String decryptxt = "";
		try {
    		byte[] privateKeyRaw = xorWithKey (fromHex(privkey));    	
    		PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(privateKeyRaw);
    		KeyFactory keyfactory = null;
    		keyfactory = KeyFactory.getInstance("RSA");
    		PrivateKey privatekey = keyfactory.generatePrivate(pkcs8spec);
    		
    		Cipher cipher = Cipher.getInstance("RSA"); 
    		cipher.init(Cipher.DECRYPT_MODE, privatekey);
    		if(type.equals("0")) {
	    		byte[] decodbase64 = Base64.decode(data, Base64.DEFAULT);
	    		byte[] decryptfun = cipher.doFinal(decodbase64);
	    		
	    		decryptxt = new String(decryptfun, "UTF-8");
    		}
    		else if(type.equals("1")) {
	    		byte[] aesencodedkey = Base64.decode(aesKey, Base64.DEFAULT);
	    		byte[] encodedKey = cipher.doFinal(aesencodedkey);
	    		SecretKeySpec secretkey = new SecretKeySpec(encodedKey, "AES");

	    		cipher = Cipher.getInstance("AES");
	    		cipher.init(Cipher.DECRYPT_MODE, secretkey);
	    		byte[] decodbase64 = Base64.decode(data, Base64.DEFAULT);
	    		byte[] decryptfun = cipher.doFinal(decodbase64);
	   
	    		decryptxt = new String(decryptfun, "UTF-8");     			
    		}
         } catch (Exception e) {
        	 e.printStackTrace();
        	 decryptxt = null;
         }
		return decryptxt;		 
    }
    
    /**
     * Encrypts the current local time, formatted to the second, with the private key using PKCS#1
     * padding, and returns the result in hex. On failure it returns "".
     */
    public String getETV(String privateKeyHex) {    	
    	String encString = "";
		try {
        	byte[] privateKeyRaw = xorWithKey (fromHex(privateKeyHex));    	
        	PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(privateKeyRaw);
			KeyFactory keyfactory = null;
			keyfactory = KeyFactory.getInstance("RSA");
			PrivateKey privatekey = keyfactory.generatePrivate(pkcs8spec);

	    	cipher.init(Cipher.ENCRYPT_MODE, privatekey);
	    	Calendar c = Calendar.getInstance();
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	byte[] enc = cipher.doFinal(df.format(c.getTime()).getBytes("UTF-8"));
	    	encString = toHex(enc);
        } catch (Exception e) {
        	e.printStackTrace();     	
        }
		return encString;
    }
    
    /**
     * Same token as getETV, but encoded with the custom-alphabet converter instead of hex.
     */
    public String getETVCustom(String privateKeyHex) {   
    	String encString = "";
		try {
        	byte[] privateKeyRaw = xorWithKey (fromHex(privateKeyHex));    	
        	PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(privateKeyRaw);
			KeyFactory keyfactory = null;
			keyfactory = KeyFactory.getInstance("RSA");
			PrivateKey privatekey = keyfactory.generatePrivate(pkcs8spec);

	    	cipher.init(Cipher.ENCRYPT_MODE, privatekey);
	    	Calendar c = Calendar.getInstance();
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	byte[] enc = cipher.doFinal(df.format(c.getTime()).getBytes("UTF-8"));    	
	    	encString = converter.encoder(enc);
        } catch (Exception e) {
        	e.printStackTrace();     	
        }
    	return encString;
    }

    /**
     * Type "0" gives "&#127 0 &#127" followed by the Base64 of the RSA-encrypted input. Type "1"
     * generates a fresh 256-bit AES key on every call and encrypts the input with it. It then
     * RSA-encrypts that key and gives "&#127 1 ", the key's Base64, "&#127", then the data's
     * Base64. Other types give "", and exceptions give null.
     */
    public String getEncryptValue(String type, String input, PublicKey pubkey) {

		String randomStr = null;
		try {
			Cipher encCipher = Cipher.getInstance("RSA");

			encCipher.init(Cipher.ENCRYPT_MODE, pubkey);
			byte[] dataByte = input.getBytes("UTF-8");
			String senderString = "";
			
			if(type.equals("0")) {
	    			byte [] encData = encCipher.doFinal(dataByte);
	    			senderString = "&#127 0 &#127" + Base64.encodeToString(encData, Base64.DEFAULT);
	    		}
			else if(type.equals("1")) {
	
	    			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
	    			keyGen.init(256);
	    			SecretKey secKey = keyGen.generateKey();
	
	    			Cipher aesCipher = Cipher.getInstance("AES");
	    			aesCipher.init(Cipher.ENCRYPT_MODE, secKey);
	    			byte [] encData = aesCipher.doFinal(dataByte);
	
	    			byte[] encodedRaw = encCipher.doFinal(secKey.getEncoded());
	    			String aesRaw = Base64.encodeToString(encodedRaw, Base64.DEFAULT);

	    			senderString = "&#127 1 " + aesRaw + "&#127" + Base64.encodeToString(encData, Base64.DEFAULT);
	    		 }
			 // Base64.DEFAULT inserts line breaks, and these are removed so the framed string is a
			 // single line.
			 randomStr = senderString.replaceAll("[\r\n]+", "").replaceAll("[\n]+", "");
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return randomStr;

    }

}
