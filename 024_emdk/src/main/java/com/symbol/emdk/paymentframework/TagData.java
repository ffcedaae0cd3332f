package com.symbol.emdk.paymentframework;

/**
 * One EMV tag, built from its TLV form in hex (tag, length, value) as the device sends it. tlv holds
 * that item alone; tag and value are its parts.
 */
public class TagData {

  public final String tag;
  public final String value;
  public final String tlv;

  /**
   * Reads the first TLV item of the string: a tag of one byte, or more where its low five bits are
   * all set and then while bit 8 is set; a length of one byte below 0x80, or 0x8n and n bytes.
   * @throws IllegalArgumentException (NumberFormatException) or IndexOutOfBoundsException when it is not TLV
   */
  public TagData(String tlv) {
    int i = 2;
    if ((Integer.parseInt(tlv.substring(0, 2), 16) & 0x1F) == 0x1F) {
      do {
        i += 2;
      } while ((Integer.parseInt(tlv.substring(i - 2, i), 16) & 0x80) != 0);
    }
    tag = tlv.substring(0, i);
    int length = Integer.parseInt(tlv.substring(i, i + 2), 16);
    i += 2;
    if (length >= 0x80) {
      int end = i + 2 * (length - 0x80);
      length = Integer.parseInt(tlv.substring(i, end), 16);
      i = end;
    }
    value = tlv.substring(i, i + 2 * length);
    this.tlv = tlv.substring(0, i + 2 * length);
    if (!this.tlv.matches("[0-9A-Fa-f]*"))
      throw new NumberFormatException("not hex: " + this.tlv);
  }
}
