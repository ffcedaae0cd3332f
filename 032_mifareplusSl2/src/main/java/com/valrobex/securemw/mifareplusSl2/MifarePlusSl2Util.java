package com.valrobex.securemw.mifareplusSl2;

import com.valrobex.securemw.mifareplus.MifarePlusUtil;

/**
 * The MifarePlus library's conversions and checks, with the SAM key check.
 */
public class MifarePlusSl2Util extends MifarePlusUtil {

    /** A SAM key entry number is 0x00-0x7F. */
    public static boolean isValidKey(MifarePlusSl2.SamKey samKey) {
        return samKey != null && samKey.mKeyNum >= 0;
    }
}
