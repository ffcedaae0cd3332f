package com.symbol.mxmf.csp.batterymgr;

import android.content.pm.PackageManager;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

/**
 * Base class holding the CSP result codes and the allowed parameter names; subclasses fill result
 * for the service to read through getResult.
 */
public class BaseCspCharacteristic {
    /**
     * Result codes the service checks: RETRY and DONE replace the working document with result,
     * ERROR returns result at once.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_ERROR = -1;
    public static int RESULT_RETRY = 1;
    public static int RESULT_DONE = 2;
    public static boolean debugEnabled = false; 
    /**
     * Raw lists holding the upper-case names; the position of a name in the list is the index the
     * subclasses switch on.
     */
    public ArrayList setParams = new ArrayList();
    public ArrayList queryParams = new ArrayList();
    public String result = "ERR_SUCCESS";

    /**
     * The default implementations do nothing and return RESULT_OK, which is 0.
     */
    public int handleQuery(String queryType, XmlDocument xdoc) throws PackageManager.NameNotFoundException  {
        return 0;
    }

    public int handleParameter(String paramType, String paramValue, XmlDocument xdoc) {
        return 0;
    }

    public String getResult() {
        return result;
    }
    /**
     * Method to add the set parameters
     * @param items
     */
    public void addSetParams(String [] items) {
        for (int i =0; i < items.length; i++) {
            this.setParams.add(items[i]);
        }
    }
    
    /**
     * Method to add the query parameters
     * @param items
     */
    public void addQueryParams(String [] items) {
        for (int i =0; i < items.length; i++) {
            this.queryParams.add(items[i]);
        }
    }
    
}
