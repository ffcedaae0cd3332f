package com.valrobex.securemw.mifareplus;

/**
 * Conversions and checks used by the MifarePlus library.
 */
public class MifarePlusUtil {

	/**
	 * A block address is a data block (0x0000-0x00FF), an AES sector key
	 * (0x4000-0x404F) or a card key (0x9000-0x9003).
	 */
	public static boolean isValidBlock(short blockNo) {
		int b = blockNo & 0xFFFF;
		return b <= 0x00FF || (b >= 0x4000 && b <= 0x404F)
				|| (b >= 0x9000 && b <= 0x9003);
	}

	/** MSB at index 0, LSB at index 1. */
	public static byte[] shortIntoByteArray(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/** The value LSB first, as value operations carry it. */
	public static byte[] intToLsbFirstByteArray(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8),
				(byte) (value >> 16), (byte) (value >> 24) };
	}

	/** Four bytes read MSB first. */
	public static int byteArrayToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8
				| (b[3] & 0xFF);
	}

	/** Reverses the byte order of an int. */
	public static int swap(int value) {
		return Integer.reverseBytes(value);
	}

	/**
	 * A value block: the value, its inverse and the value again (each LSB
	 * first), then the address, its inverse, the address and its inverse.
	 */
	public static byte[] BuildValueBlock(int value, byte address) {
		byte[] v = intToLsbFirstByteArray(value);
		byte[] block = new byte[16];
		for (int i = 0; i < 4; i++) {
			block[i] = v[i];
			block[i + 4] = (byte) ~v[i];
			block[i + 8] = v[i];
		}
		block[12] = address;
		block[13] = (byte) ~address;
		block[14] = address;
		block[15] = (byte) ~address;
		return block;
	}

	/** True when the first 16 bytes have the layout BuildValueBlock gives. */
	public static boolean IsValueBlockFormat(byte[] block) {
		if (block == null || block.length < 16) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			if (block[i] != block[i + 8] || block[i] != (byte) ~block[i + 4]) {
				return false;
			}
		}
		return block[12] == block[14] && block[13] == block[15]
				&& block[12] == (byte) ~block[13];
	}

	/** Bytes as hex pairs separated by spaces. */
	public static String getHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			sb.append(String.format(i == 0 ? "%02x" : " %02x", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
