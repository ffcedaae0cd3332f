package com.symbol.emdk.emdkservice.mifaredesfire;

/**
 * DESFire file communication modes, in the order of MifareDesfire.FileCommMode.
 */
public enum SvcDesfireFileCommMode {
    PLAIN, MACED, ENCIPHERED
}
