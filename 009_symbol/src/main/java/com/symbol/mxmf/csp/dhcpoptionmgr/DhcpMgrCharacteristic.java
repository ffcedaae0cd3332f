/*
 * Validates DhcpOptionMgr parameters one at a time, keeps accepted values in per-option fields,
 * and later turns them into broadcast intents. handleParameter checks the name against parmNames
 * and the value against that parameter's rules, stores the value, and records the option's DHCP
 * code in opList once. commitOperationMode then walks opList in that order and broadcasts one
 * intent per code, carrying the stored state and, for host name and user class, the stored value.
 * handleQuery answers only the VERSION query. Failures write an XML error string into lastError,
 * which callers read through getLastError.
 */
package com.symbol.mxmf.csp.dhcpoptionmgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides the basic DhcpOptionMgr characteristic and parameter operations
 */
public class DhcpMgrCharacteristic {
	
    /**
     * Per-option state values. Each stays null until handleParameter accepts "1" or "2" for it,
     * and commitOperationMode treats null as missing.
     */
    private String hostNameState = null;
    private String userClassState = null;
    private String broadCastAddState =  null;
    private String ntpServerState = null;
    private String tftpSerNameState = null;
    private String bootFileState = null;
    private String domainSearchState = null;
    private String tftpSerAddrState = null;
    /**
     * Free-text values for host name and user class. They are stored as given, with no check
     * beyond being non-empty, and travel in the Value extra.
     */
    private String hostNameVal = null;
    private String userClassVal = null;

    /**
     * Used to read this package's version name and to send every commit broadcast.
     */
    private Context context = null;
    private static final String TAG = "DhcpMgrCharacteristic";
    
    /**
     * Accepted parameter names, in upper case. The switch in handleParameter depends on this
     * order: index 0 is HOSTNAMESTATE and index 9 is TFTPSERADDRSTATE. Inserting or reordering
     * entries changes which case handles which name.
     */
    private String[] parmNames =
    {
    	"HOSTNAMESTATE",
    	"HOSTNAMEVALUE",
    	"USERCLASSSTATE",
    	"USERCLASSVALUE",
    	"BROADCASTADDRSTATE",
    	"NTPSERVERSTATE",
    	"TFTPSERNAMESTATE",
    	"BOOTFILESTATE",
    	"DOMAINSEARCHSTATE",
    	"TFTPSERADDRSTATE"
    	
    };

    public List validCharList;
    
    /**
     * Characteristic type names exposed through validCharList; nothing in this class checks
     * charType against them.
     */
    private String[] validCharType = {
        "HOSTNAME",
        "USERCLASS",
        "BROADCASTADDR",
        "NTPSERVER",
        "TFTPSERNAME",
        "BOOTFILE",
        "DOMAINSEARCH",
        "TFTPSERADDR"
    };
    
    /**
     * Supported query names; the switch in handleQuery maps index 0 to VERSION.
     */
    private String[] queryNames = {
        "VERSION"
    };

    private List parmNamesList;
    private List parmQueryList;
    /**
     * DHCP option codes waiting to be committed, in the order their first parameter arrived. The
     * contains checks keep each code in the list at most once.
     */
    private List<Integer> opList;

    /**
     * Arrays.asList gives fixed-size list views over the arrays, so only indexOf and contains are
     * used on them. opList starts empty and grows with each accepted parameter.
     */
    DhcpMgrCharacteristic(Context cnt)
    {
        context = cnt;
        parmNamesList = Arrays.asList(parmNames);
        parmQueryList = Arrays.asList(queryNames);
        validCharList = Arrays.asList(validCharType);
        opList = new ArrayList<Integer>();
    }
    
    /**
     * Holds the latest error string, or the version name after a successful VERSION query.
     * handleParameter never clears it, so after a success it can still hold an older error.
     */
    private String lastError = null;
    
    /**
     * Returns SUCCESS or ERROR for one parameter. Name matching ignores case: "hostNameState"
     * becomes HOSTNAMESTATE at index 0. Only state parameters are limited to "0", "1" or "2". A
     * state of "0" passes with SUCCESS but stores nothing and queues no code, so a later commit
     * sends nothing for it.
     */
    public int handleParameter(String paramName,String parmVal, XmlDoc doc, String charType) throws Exception
    {
        int resultVal = DhcpMgrConstants.SUCCESS;
        // An unknown name is reported with ERR_UNSUPPORTED. The value is not examined in that
        // case.
        if(!parmNamesList.contains(paramName.toUpperCase()))
        {
            // bad parm name
            lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc, charType,
                    XmlDoc.ERR_UNSUPPORTED), charType, paramName, parmVal, "Param type is not supported");
            resultVal = DhcpMgrConstants.ERROR;
        }
        else if (parmVal == null || parmVal.isEmpty())
        {
            // Null and empty values are rejected before the switch, so the cases below can call
            // equals on parmVal.
            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_INVALID, "Param value is null", charType);
            return DhcpMgrConstants.ERROR;
        }
        else
        {
            int parmIndx = parmNamesList.indexOf(paramName.toUpperCase());
            switch(parmIndx)
            {
                case 0:
                    // Example: "3" fails both the "1" and "2" checks and returns ERROR with
                    // ERR_UNSUPPORTED, while "0" skips this block and reaches break.
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            hostNameState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.HOST_NAME)) {
                                opList.add(DhcpMgrConstants.HOST_NAME);
                            }
                        }
                    }
                    break;
                // HOSTNAMEVALUE alone also queues HOST_NAME, so a commit can send a value with a
                // null State extra when no state was given.
                case 1:
                    hostNameVal = parmVal;
                    if(!opList.contains(DhcpMgrConstants.HOST_NAME)) {
                        opList.add(DhcpMgrConstants.HOST_NAME);
                    }
                    break;
                case 2:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            userClassState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.USER_CLASS)) {
                                opList.add(DhcpMgrConstants.USER_CLASS);
                            }
                        }
                    }
                    break;
                // Same pairing as the host name value: USERCLASSVALUE queues USER_CLASS even when
                // no USERCLASSSTATE arrives.
                case 3:
                    userClassVal = parmVal;
                    if(!opList.contains(DhcpMgrConstants.USER_CLASS)) {
                        opList.add(DhcpMgrConstants.USER_CLASS);
                    }
                    break;
                case 4:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            broadCastAddState = parmVal;
                            // The contains check keeps a single entry when BROADCASTADDRSTATE is
                            // repeated, and commit broadcasts it once with the last value.
                            if(!opList.contains(DhcpMgrConstants.BROADCAST_ADD)) {
                                opList.add(DhcpMgrConstants.BROADCAST_ADD);
                            }
                              }
                    }
                    break;
                case 5:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            ntpServerState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.NTP_SERVER)) {
                                opList.add(DhcpMgrConstants.NTP_SERVER);
                            }
                        }
                    }
                    break;
                case 6:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            tftpSerNameState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.TFTP_SERVER_NAME)) {
                                opList.add(DhcpMgrConstants.TFTP_SERVER_NAME);
                            }
                        }
                    }
                    break;
                case 7:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            bootFileState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.BOOT_FILE_NAME)) {
                                opList.add(DhcpMgrConstants.BOOT_FILE_NAME);
                            }
                        }
                    }
                    break;
                case 8:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            domainSearchState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.DOMAIN_SEARCH)) {
                                opList.add(DhcpMgrConstants.DOMAIN_SEARCH);
                            }
                        }
                    }
                    break;
                case 9:
                    if (!parmVal.equals("0"))
                    {
                        if (!parmVal.equals("1")&&!parmVal.equals("2"))
                        {
                            updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNSUPPORTED, "Param value "+ XmlDoc.ERR_UNSUPPORTED, charType);
                            return DhcpMgrConstants.ERROR;
                        } else
                        {
                            tftpSerAddrState = parmVal;
                            if(!opList.contains(DhcpMgrConstants.TFTP_SERVER_ADD)) {
                                opList.add(DhcpMgrConstants.TFTP_SERVER_ADD);
                            }
                        }
                    }
                    break;
                // Indexes 0 to 9 all have cases, so this branch runs only if parmNames grows
                // without a matching case.
                default:
                    updateParamError(paramName, parmVal, doc, XmlDoc.ERR_UNKNOWN, XmlDoc.ERR_UNKNOWN, charType);
                    break;
            }
        }
        return resultVal;
    }
    /**
     * Sets lastError to "ERR_SUCCESS" first, so a caller reading getLastError after an unsupported
     * query sees the new error and not a stale one. Name matching ignores case, so "version" maps
     * to index 0. NameNotFoundException from the package manager passes up to the caller.
     */
    public int handleQuery(String pn, XmlDoc doc, String charType) throws PackageManager.NameNotFoundException
    {
        int resultVal = DhcpMgrConstants.SUCCESS;       
        lastError = "ERR_SUCCESS";
        if (!parmQueryList.contains(pn.toUpperCase()))
        {
        
            updateParamError(pn, pn, doc, XmlDoc.ERR_UNSUPPORTED, "Param query is not supported",charType);
            resultVal = DhcpMgrConstants.ERROR;
        }
        else
        {
            int parmIndx = parmQueryList.indexOf(pn.toUpperCase());
            switch(parmIndx)
            {
                case 0:             
                    // The answer comes back through lastError: the caller reads the versionName
                    // string from getLastError, not from the return value.
                    lastError = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
                    resultVal = DhcpMgrConstants.SUCCESS;
                    break;
                default:
                    updateParamError(pn, pn, doc, XmlDoc.ERR_INVALID, "Wrong value of param - query",charType);
                    resultVal = DhcpMgrConstants.ERROR;
            }
        }
        return resultVal;
    }

    /**
     * Builds a characteristic-level error document under charType, then wraps it in a parameter
     * error string for pn and pv, and stores the result in lastError.
     */
    private void updateParamError(String pn,String pv, XmlDoc doc, String charErrorMsg, String paramErrorMsg, String charType)
    {
        lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc, charType, charErrorMsg),
                charType, pn, pv, paramErrorMsg);
    }
    
    /**
     * Errors found at commit time are reported against the top-level DHCP_OPTION_MGR_TLC
     * characteristic, since no charType is known here.
     */
    private void updateCharError(XmlDoc doc, String charErrorMsg)
    {
        lastError = XmlHelper.createCharErrorString(doc, DhcpMgrConstants.DHCP_OPTION_MGR_TLC, charErrorMsg);
    }
   
    public String getLastError()
    {
        return lastError;
    }
    private int resultVal = DhcpMgrConstants.SUCCESS;
   
    /**
     * Sends the queued intents in opList order and stops at the first code whose required data is
     * null, returning ERROR. Intents already sent for earlier codes are not undone. For example,
     * with opList [12, 42], HOSTNAME_CHANGE goes out before NTP_SERVER. Each intent carries its
     * state in the OP_STATE extra.
     */
    public int commitOperationMode(XmlDoc doc) {
        // Reset on each call so a value left from an earlier commit does not carry over.
        resultVal = DhcpMgrConstants.SUCCESS;
        for(Integer opCode : opList) {
            switch(opCode) {
                case DhcpMgrConstants.BROADCAST_ADD:
                    if (broadCastAddState != null) {
                        Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_BROADCAST_ADD);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,broadCastAddState);
                        context.sendBroadcast(opCodeIntent);
                    }
                    else
                    {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    }   
                       break;
                case DhcpMgrConstants.HOST_NAME:
                    // Host name needs at least one of value and state. Either extra may then be
                    // null in the intent.
                    if (hostNameVal == null && hostNameState == null)
                    {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    } else {
                        Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_HOST_NAME);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,hostNameState);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_VALUE,hostNameVal);
                        context.sendBroadcast(opCodeIntent);
                    }
                    break;
                case DhcpMgrConstants.USER_CLASS:
                    if (userClassVal == null && userClassState == null)
                    {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    } else {
                        Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_USER_CLASS);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,userClassState);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_VALUE,userClassVal);
                        context.sendBroadcast(opCodeIntent);
                    }
                    break;
                case DhcpMgrConstants.NTP_SERVER:
                     if(ntpServerState != null) {
                        Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_NTP_SERVER);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,ntpServerState);
                        context.sendBroadcast(opCodeIntent);
                     }
                     else {
                         updateCharError(doc, XmlDoc.ERR_MISSING);
                         return DhcpMgrConstants.ERROR;
                     }
                     break;
                case DhcpMgrConstants.TFTP_SERVER_NAME:
                    if(tftpSerNameState != null) {
                       Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_TFTP_SER_NAME);
                       opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,tftpSerNameState);
                       context.sendBroadcast(opCodeIntent);
                    }
                    else {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    }
                    break;
                case DhcpMgrConstants.BOOT_FILE_NAME:
                    if(bootFileState != null) {
                        Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_BOOT_FILE);
                        opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,bootFileState);
                        context.sendBroadcast(opCodeIntent);
                    }
                    else {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    }
                    break;
                case DhcpMgrConstants.DOMAIN_SEARCH:
                    if(domainSearchState != null) {
                       Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_DOMAIN_SEARCH);
                       opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,domainSearchState);
                       context.sendBroadcast(opCodeIntent);
                    }
                    else {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    }
                    break;
                case DhcpMgrConstants.TFTP_SERVER_ADD:
                    if(tftpSerAddrState != null) {
                       Intent opCodeIntent = new Intent(DhcpMgrConstants.INTENT_TFTP_SERVER_ADD);
                       opCodeIntent.putExtra(DhcpMgrConstants.OP_STATE,tftpSerAddrState);
                       context.sendBroadcast(opCodeIntent);
                    }
                    else {
                        updateCharError(doc, XmlDoc.ERR_MISSING);
                        return DhcpMgrConstants.ERROR;
                    }
                    break;
                // Any code not handled by a case aborts the commit with ERR_UNKNOWN.
                default:
                    updateCharError(doc, XmlDoc.ERR_UNKNOWN);
                    return DhcpMgrConstants.ERROR;
            }
            // Pauses 3 ms after each broadcast before the next one. An interruption is only
            // printed, and the loop goes on.
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
               
                e.printStackTrace();
            }
        }
        return resultVal;
    }
   
}
