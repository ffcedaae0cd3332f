package com.symbol.mxmf.csp.powermgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

/**
 * Handles the file-details element. It accepts ZIPFILE and VERSION values, and answers VERSION
 * queries.
 */
public class FileDetailsHandler extends ParamHandler
{
    /**
     * Parameter names are upper-cased before lookup, so matching ignores case.
     */
    public static String FAILED_TEXT = "Failed";
    private final String[] typeNames;
    private final String[] queryNames;
    private int state;
    private Context context;
    private String value;

    public FileDetailsHandler(final Context context) {
        this.state = ParamHandler.CODE_OK;
        this.typeNames = new String[] { "ZIPFILE", "VERSION" };
        this.queryNames = new String[] { "VERSION" };
        this.addSupportedTypes(this.typeNames);
        this.addSupportedQueries(this.queryNames);
        this.value = "";
        this.context = context;
    }
    
    public String getValue() {
        return this.value;
    }
    
    @Override
    public int handleQuery(final String param, final XmlDocument requestDoc) throws PackageManager.NameNotFoundException {
        this.state = ParamHandler.CODE_OK;
        int retCode;
        // The index in supportedQueries selects the case, so case 0 is VERSION.
        if (!this.supportedQueries.contains(param.toUpperCase())) {
            this.result = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.UNSUPPORTED_PARAM), "file-details", param, param, "Param query is not supported");
            retCode = ParamHandler.CODE_ERROR;
        }
        else {
            switch (this.supportedQueries.indexOf(param.toUpperCase())) {
                case 0: {
                    // This reports the version of this package, not of any file named in the
                    // request.
                    final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                    this.result = packageInfo.versionName;
                    this.state = ParamHandler.CODE_OK;
                    break;
                }
                default: {
                    this.result = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.INVALID_VALUE), "file-details", param, param, "Wrong value of param - query");
                    this.state = ParamHandler.CODE_ERROR;
                    break;
                }
            }
            retCode = this.state;
        }
        return retCode;
    }
    
    @Override
    public int handleValue(final String param, final String value, final XmlDocument requestDoc) {
        this.result = "ERR_SUCCESS";
        int retCode;
        // A type check comes first, so an unsupported parameter reports that error even when its
        // value is empty.
        if (!this.supportedTypes.contains(param.toUpperCase())) {
            this.result = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.UNSUPPORTED_PARAM), "file-details", param, value, "Param type is not supported");
            retCode = ParamHandler.CODE_ERROR;
        }
        else if (value == null || value.isEmpty()) {
            this.result = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.INVALID_VALUE), "file-details", param, value, "Param value is null");
            retCode = ParamHandler.CODE_ERROR;
        }
        else {
            switch (this.supportedTypes.indexOf(param.toUpperCase())) {
                case 0: {
                    // Only ZIPFILE, at index 0, stores its value. VERSION at index 1 is accepted
                    // but has no effect, and it returns the current state.
                    this.value = value;
                    this.state = ParamHandler.CODE_OK;
                    break;
                }
                default: {
                    this.result = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.GENERAL_FAILURE), "file-details", param, value, XmlDocument.GENERAL_FAILURE);
                    return ParamHandler.CODE_ERROR;
                }
                case 1:
                    break;
            }
            retCode = this.state;
        }
        return retCode;
    }
}
