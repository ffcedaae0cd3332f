package com.valrobex.securemw.mifaredesfire;

//Utility class for Mifare DESFire.
public class MifareDesfireUtil {
	//Constants
	private static final int UTIL_CONSTANT_ZERO     			= 0;
	private static final int UTIL_CONSTANT_ONE      			= 1;
	private static final int UTIL_CONSTANT_TWO      			= 2;
	private static final int UTIL_CONSTANT_THREE    			= 3;
	private static final int UTIL_CONSTANT_FOUR     			= 4;
	private static final int UTIL_CONSTANT_FIVE     			= 5;
	private static final int UTIL_CONSTANT_SIX      			= 6;
	private static final int UTIL_CONSTANT_SEVEN    			= 7;
	private static final int UTIL_CONSTANT_EIGHT    			= 8;
	private static final int UTIL_CONSTANT_SIXTEEN  			= 16;
	private static final int UTIL_CONSTANT_TWENTY_FOUR	   	= 24;

    
    public MifareDesfireUtil() { 
    	super();
    }

    
    /**
     * Byte[] to int. Returns 1 for null; 3, 2 and 1 bytes are read big-endian,
     * 4 bytes little-endian, any other length gives 0.
     * @param origValue
     * @return int
     */
    public static int byteArrayToInt(byte[] origValue) {

        int toIntValue = 0;

        // A null array gives 1, not 0, so callers can't tell null from a single 0x01 byte.
        if (origValue == null) {
            toIntValue = 1;

        } else if (origValue.length == 3) {

            toIntValue = (origValue[0] & 0xFF) << 16
                    | (origValue[1] & 0xFF) << 8
                    | (origValue[2] & 0xFF);

        } else if (origValue.length == 2) {

            toIntValue = (origValue[0] & 0xFF) << 8
                    | (origValue[1] & 0xFF);

        } else if (origValue.length == 1) {

            toIntValue = (origValue[0] & 0xFF);
        } else if (origValue.length == 4) {

            // Unlike the 2- and 3-byte cases, four bytes are read little-endian:
            // {0x01,0x00,0x00,0x00} gives 1.
            toIntValue = (origValue[0] & 0xFF)
                    | (origValue[1] & 0xFF) << 8
                    | (origValue[2] & 0xFF) << 16
                    | (origValue[3] & 0xFF) << 24;
        }
        return toIntValue;
    }


    /**
     * Int to Byte[] (big-endian, 3 or 4 bytes; other sizes give a zeroed array).
     * @param origValue
     * @param numofByteArray
     * @return Byte[].
     */
    public byte[] intIntoByteArray(int origValue, int numofByteArray) {

        // Sizes other than 3 or 4 return this all-zero array; a negative size throws
        // NegativeArraySizeException.
        byte[] toByteArrayValue = new byte[numofByteArray];

        if (numofByteArray == 3) {

            // Only the low 24 bits are kept; 0x12345678 gives {0x34,0x56,0x78}.
            toByteArrayValue = new byte[]{(byte)(origValue >>> 0x10), (byte)(origValue >>> 0x08), (byte)origValue};
        } else if (numofByteArray == 4) {

            // Big-endian, so byteArrayToInt on this result reverses the byte order.
            toByteArrayValue = new byte[]{(byte)(origValue >>> 0x18), (byte)(origValue >>> 0x10), (byte)(origValue >>> 0x08), (byte)origValue};
        }

        return toByteArrayValue;

    }

    /**
     * Returns a String hexadecimal representation of the byte array.
     * passed in:
     * byte[] in = {0x21, 0x10, 0x00, 0x03, (byte)0xFF};
     * System.out.println(this.getHex(in));
     *
     * prints out:
     * 21 10 00 03 ff
     *
     * @param bytes a byte array.
     * @return a hex string representation of the byte array.
     */
    public String getHex(byte[] bytes) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            //convert byte to hex and unsigned (& 0xFF)
            if ((bytes[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
            // Separator only between bytes, so there's no trailing space; an empty array gives "".
            if (i < bytes.length - 1) {
                sb.append(" ");
            }
        }

        return sb.toString();

    }

}
