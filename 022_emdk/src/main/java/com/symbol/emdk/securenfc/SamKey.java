package com.symbol.emdk.securenfc;

/**
 * A key stored in the SAM: its number and version.
 */
public class SamKey {
    public byte keyNum;
    public byte keyVer;
}
