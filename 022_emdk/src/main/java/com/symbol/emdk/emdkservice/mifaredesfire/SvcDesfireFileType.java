package com.symbol.emdk.emdkservice.mifaredesfire;

/**
 * DESFire file types, in the order of MifareDesfire.FileType.
 */
public enum SvcDesfireFileType {
    STANDARD, BACKUP, VALUE, LINEAR_RECORD, CYCLIC_RECORD
}
