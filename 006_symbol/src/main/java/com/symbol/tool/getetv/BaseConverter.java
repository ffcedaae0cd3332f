package com.symbol.tool.getetv;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class BaseConverter {
    private int radix = 0;

    private char[] charMap;

    /**
     * Construct a generic base converter that converts bytes
     * between the specified radix.
     * <p>
     * Available radixes: 2 through 36, for example<br/>
     * Binary (2),<br/>
     * Octal (8),<br/>
     * Decimal (10),<br/>
     * Hex (16),<br/>
     * <p>
     * 0 - 9 and A - Z = Radix 36 (Full Alphanumeric)
     * <p>
     * @param radix  radix to convert to and from
     * @exception Exception
     */
    public BaseConverter(final int radix) throws Exception {

        if (radix >= 2 && radix <= 36) {
            this.radix = radix;
        } else {
            throw new Exception(
                    "Invalid Radix was specified, must an integer value between 2 and 36.");
        }
    }

    /**
     * Construct a base converter that converts bytes based on the provided
     * character map.
     * <p>
     * @param charMap  custom character mapping
     * @exception Exception
     */
    public BaseConverter(final char[] charMap) throws Exception {

        if (charMap.length >= 2 && charMap.length <= Integer.MAX_VALUE) {
            this.charMap = charMap;
        } else {
            throw new Exception(
                    "Invalid character map specified,"
                            + " must have at least two characters and be less than "
                            + Integer.MAX_VALUE + " characters.");
        }
    }

    /**
     * Get the index of the character in the mapping.
     * <p>
     * @param character  Character to search for
     * @return Index of character within map
     * @exception Exception if the character could not be found
     */
    private int charIndex(final char character) throws Exception {

        for (int i = 0; i < this.charMap.length; i++) {
            if (this.charMap[i] == character) {
                return i;
            }
        }
        throw new Exception("Invalid character: '" + character
                + "' was found, no mapping exists for this character.");
    }

    /**
     * Encode byte array data to radix encoded string.
     * <p>
     * @param data  data to encode
     * @return encoded string
     */
    private String radixEncode(final byte[] data) {
        BigInteger bigInt = new BigInteger(data);
        return bigInt.toString(this.radix);
    }



    /**
     * Decode from radix encoded string to byte array.
     * <p>
     * @param in  input string to decode
     * @return decoded byte array
     */
    private byte[] radixDecode(final String in) {
        BigInteger bigInt = new BigInteger(in, this.radix);
        return bigInt.toByteArray();
    }


    /**
     * Encode byte array data based on custom character mapping.
     * <p>
     * @param data  data to encode
     * @return encoded string
     */
    private String customEncode(final byte[] data) {
        List<Integer> byteList = new ArrayList<Integer>();
        BigInteger bigInt = new BigInteger(1, data);
        BigInteger radixVal = BigInteger.valueOf(this.charMap.length);

        while (!bigInt.equals(BigInteger.ZERO)) {
            BigInteger rem = bigInt.mod(radixVal);
            byteList.add(rem.intValue());
            bigInt = bigInt.divide(radixVal);
        }
        StringBuilder outStr = new StringBuilder();
        for (int i = byteList.size() - 1; i >= 0; i--) {
            outStr.append(this.charMap[byteList.get(i)]);
        }

        return outStr.toString();
    }

    /**
     * Decode from custom character map to byte array.
     * <p>
     * @param data  string to decode
     * @return decoded byte array
     * @exception Exception
     */
    private byte[] customDecode(final String data) throws Exception {

        BigInteger bigIntTotal = BigInteger.ZERO;

        int count = 0;
        for (int i = data.length() - 1; i >= 0; i--) {
            int index = charIndex(data.charAt(i));
            BigInteger factor =
                    (new BigInteger(Integer.toString(this.charMap.length)))
                            .pow(count);
            BigInteger charBigInt = new BigInteger(Integer.toString(index), 10);
            bigIntTotal = bigIntTotal.add(charBigInt.multiply(factor));

            count++;
        }

        return bigIntTotal.toByteArray();
    }

	public byte[] decoder(final String in) throws Exception {
        return radix != 0 ? radixDecode(in) : customDecode(in);
    }

    public String encoder(final byte[] data) {
        return radix != 0 ? radixEncode(data) : customEncode(data);
    }    
}
