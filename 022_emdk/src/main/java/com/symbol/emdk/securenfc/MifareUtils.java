package com.symbol.emdk.securenfc;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/*
 * The class provides the utility functions to get the Mifare related Results information
 */
@SuppressLint("UseSparseArrays")
class MifareUtils {
    /*  --This is called internally.-- */
    private static Map<Integer, MifareSamResults> mifareResultsLookUp;
    static {
        // A failure here leaves the map null, and every later getResult call would then throw
        // NullPointerException.
        try {
            MifareSamResults[] values = MifareSamResults.values();
            mifareResultsLookUp = new HashMap<>(values.length);
            for (MifareSamResults result : values) {
                mifareResultsLookUp.put(result.getValue(), result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* --This is called internally.-- */
    static MifareSamResults getResult(int errCode) {
        MifareSamResults results = mifareResultsLookUp.get(errCode);
        // Codes missing from MifareSamResults come back as UNDEFINED instead of null.
        if (results == null) results = MifareSamResults.UNDEFINED;
        return results;
    }
}
