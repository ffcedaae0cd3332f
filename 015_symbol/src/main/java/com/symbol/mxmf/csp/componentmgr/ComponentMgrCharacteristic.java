/*
 * Answers queries and applies settings for the ComponentMgr characteristic: a version query, plus
 * reading and changing Ethernet UI usage and Ethernet state through the add-on manager service.
 * Each call resets result, checks the upper-cased name against the lists filled by the
 * constructor, then switches on that name's index in the list. The outcome is returned as
 * RESULT_NONE, RESULT_STOP or RESULT_RETRY, and the answer or error element is left in status. On
 * and off are encoded as "1" and "2" in both directions, and "0" in a set request leaves the
 * setting unchanged. Ethernet state can only be changed while Ethernet UI usage is enabled.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import java.util.Locale;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;

public class ComponentMgrCharacteristic extends ComponentCommand {

    private static String tag = "ComponentMgrCharacteristic";
    private int result = RESULT_NONE;
    private Context context;
    /**
     * Static, so the reference passed to the most recent constructor call is shared by every
     * instance; while it is null, each Ethernet query and every set request stops with a binding
     * error.
     */
    private static IMxAddonServiceManager addonService;
    /**
     * processParam switches on a name's index in names, which the constructor fills from this
     * array, so this order fixes the case numbers: ETHERNETUSAGE is 0 and ETHERNETSTATE is 1.
     */
    private String[] settableParams = {
            "ETHERNETUSAGE",
            "ETHERNETSTATE"};
    /**
     * The order fixes processQuery's cases: VERSION is 0, ETHERNETUSAGE is 1 and ETHERNETSTATE is
     * 2; index 0 is the only query allowed without the add-on service.
     */
    private String[] queryParams = {
            "VERSION",
			"ETHERNETUSAGE",
			"ETHERNETSTATE"
    };

    /**
     * Registers the supported names and values before storing the context and the add-on service;
     * the context is used only to read this package's version.
     */
    public ComponentMgrCharacteristic(Context context, IMxAddonServiceManager addonService) {
        addNames(settableParams);
        addValues(queryParams);
        this.context = context;
        this.addonService = addonService;
    }

    /**
     * Handles a query for param, matched case-insensitively by upper-casing with Locale.ROOT, so a
     * null param throws NullPointerException there. For example, an ETHERNETUSAGE query with usage
     * enabled leaves "1" in status and returns RESULT_NONE.
     */
    @Override
    public int processQuery(String param, XmlDocument doc) throws PackageManager.NameNotFoundException, RemoteException {

        if(MxComponentMgrCSPService.debugEnabled) Log.d(tag,"handleQuery method::" + param);
        // result is an instance field, so it must be reset on each call or it would keep the
        // previous call's outcome.
        result = RESULT_NONE;

        // Runs before the binding test, so an unknown name reports an invalid param even while the
        // service is unbound.
        if (!values.contains(param.toUpperCase(Locale.ROOT))) {
            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_PARAM);
            status = XmlUtil.formatElement(doc, "ComponentMgr", param, param, "Param query is not supported");
            return RESULT_STOP;
        }

        // Ethernet queries need the add-on service; without it they stop with a binding error.
        if (addonService == null && values.indexOf(param.toUpperCase(Locale.ROOT)) != 0) {
            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", "Binding Error");
            status = XmlUtil.formatElement(doc, "ComponentMgr", "Reason", "Not Bind", "Not bind with Mx service");
            return RESULT_STOP;
        }

        switch (values.indexOf(param.toUpperCase(Locale.ROOT))) {

            case 0://version
                // Reports this package's own versionName; NameNotFoundException propagates to the
                // caller.
                status = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                result = RESULT_NONE;
                break;
				
			case 1://get ethernet usage	
				// true maps to "1" and false to "2", the same encoding a set request accepts.
				if(addonService.getEthernetUIStatus()==true){
					status="1";
				}else{
					status="2";
				}
				result=RESULT_NONE;
				break;
				
			case 2://get ethernet status		
				// The state is read once; a value outside 1, 0, -2 and -1 is reported as an error
				// while getting the state.
				int ethernetState = addonService.getEthernetState();
				// State 1 (on) is reported as "1" and state 0 (off) as "2", matching the usage
				// encoding.
				if(ethernetState==1){
					status="1";
				}else if(ethernetState==0){
					status="2";
				}else if(ethernetState==-2){
					status="Error while getting the state of ethernet";
				}else if(ethernetState==-1){
					status="Ethernet feature is not supported";
				}else{
					status="Error while getting the state of ethernet";
				}
				result=RESULT_NONE;
				break;

            // Reached only for an index outside 0 to 2; it reports an invalid value and returns
            // RESULT_STOP.
            default:
                doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_VALUE);
                status = XmlUtil.formatElement(doc, "ComponentMgr", param, param, "Wrong value of param - query");
                result = RESULT_STOP;
                break;
        }
        return result;
    }

    /**
     * Applies value to the setting called name. Checks run in order (name supported, value
     * non-empty, add-on service bound), and each failure returns RESULT_STOP. Inside a setting, a
     * bad value or a change that does not take effect returns RESULT_RETRY with an error element
     * in status, while success leaves status as "ERR_SUCCESS".
     */
    @Override
    public int processParam(String name, String value, XmlDocument doc) throws RemoteException, InterruptedException {
        result = RESULT_NONE;
        status = "ERR_SUCCESS";

        if(MxComponentMgrCSPService.debugEnabled) Log.d(tag,"param Type is in handleParameter:: " + name);

        if (!names.contains(name.toUpperCase())) {
            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_PARAM);
            status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Param type is not supported");
            return RESULT_STOP;
        }
        if(MxComponentMgrCSPService.debugEnabled) Log.d(tag,"param Type is in handleParameter:: " + name + "  value is ::" + value);

        // Runs after the name check, so an unknown name with an empty value is reported as an
        // unsupported name.
        if (value == null || value.isEmpty()) {
            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_VALUE);
            status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Param value is null or empty");
            return RESULT_STOP;
        }
    
            if(addonService!=null){
                 switch (names.indexOf(name.toUpperCase())) {
                      
                     case 0://set Ethernet  Usage
                            // "0" means no change: nothing is read or written and the call
                            // succeeds.
                            if (value.equalsIgnoreCase("0")) {
                            result = RESULT_NONE;
                            } else if (value.equalsIgnoreCase("1")) {
                                // Writes only when the current status differs, so asking for "1"
                                // while usage is already on succeeds without calling
                                // setEthernetUIStatus.
                                if(addonService.getEthernetUIStatus()==false){
                                    addonService.setEthernetUIStatus(true);
                                    // Waits 50 ms after the write, then reads the status back; if
                                    // it is still off, the request returns RESULT_RETRY. An
                                    // interrupt during the wait propagates as
                                    // InterruptedException.
                                    Thread.sleep(50);
                                    if(addonService.getEthernetUIStatus()==false){
                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in enabling Ethernet UI");
                                        return RESULT_RETRY;
                                    }else {
                                    result = RESULT_NONE;
                                    }
                                }
                            } else if (value.equalsIgnoreCase("2")) {
                                // Mirror of the "1" branch: disables only if usage is currently
                                // enabled, and confirms with a second read after 50 ms.
                                if(addonService.getEthernetUIStatus()==true){
                                    addonService.setEthernetUIStatus(false);
                                    Thread.sleep(50);
                                    if(addonService.getEthernetUIStatus()==true){
                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in disabling Ethernet UI");
                                        return RESULT_RETRY;
                                    }else{
                                    	result=RESULT_NONE;
                                    }
                                }
                            } else {
                                // Any other value, for example "3", is reported as an invalid
                                // param and returns RESULT_RETRY rather than RESULT_STOP.
                                doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_PARAM);
                                status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Wrong value of parm");
                                return RESULT_RETRY;
                            }
                            break;
				
                    // Ethernet state takes the same "0", "1" and "2" encoding; turning it on or
                    // off first requires getEthernetUIStatus to report usage enabled.
                    case 1://set Ethernet State
                            if (value.equalsIgnoreCase("0")) {
                            result = RESULT_NONE;
                            } 
                            else if (value.equalsIgnoreCase("1")) {

                                if(addonService.getEthernetUIStatus()==true){

                                    // The current state decides the action: 0 calls
                                    // setEthernetState(true) and returns RESULT_RETRY if that
                                    // returns false; 1 is already on and needs nothing; -2 and -1
                                    // return RESULT_RETRY. Any other state matches no case, so
                                    // result stays RESULT_NONE and status stays "ERR_SUCCESS".
                                    switch (addonService.getEthernetState())
                                    {
                                        case 0:
                                                        if(addonService.setEthernetState(true)==true){
                                                            result = RESULT_NONE;
                                                        }else{
                                                            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                        status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in turning on Ethernet Status");
									                        return RESULT_RETRY;
                                                        }
                                                        break;
                                        case 1:
                                            				break;
                                                        
                                        case -2:
                                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in turning on Ethernet Status");
									                    return RESULT_RETRY;
														
                                        case -1://Ethernet feature is not supported
                                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Ethernet feature is not Supported");
									                    return RESULT_RETRY;
                                                        
                                    }

                                }else{
                                    // With usage disabled, the state is never read and the request
                                    // returns RESULT_RETRY.
                                    doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
							        status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Failed to Turn On. Ethernet is disabled by admin");
							        return RESULT_RETRY;	
								}
						
                            }else if(value.equalsIgnoreCase("2")){
                                if(addonService.getEthernetUIStatus()==true){

                                    // Mirrored mapping: state 1 calls setEthernetState(false), 0
                                    // is already off, -2 and -1 return RESULT_RETRY, and an
                                    // unlisted state leaves result at RESULT_NONE.
                                    switch (addonService.getEthernetState())
                                    {
                                        case 1://Ethernet feature is Enabled
                                                        if(addonService.setEthernetState(false)==true){
                                                            result = RESULT_NONE;
                                                        }else{
                                                            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                        status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in turning off Ethernet Status");
									                        return RESULT_RETRY;
                                                        }
                                                        break;
                                        case 0://Ethernet feature is Disabled
                                           				break;    
                                        case -2://Error while getting the state of ethernet
                                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Error in turning off Ethernet Status");
									                    return RESULT_RETRY;	
                                        case -1://Ethernet feature is not supported
                                                        doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
									                    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Ethernet feature is not Supported");
									                    return RESULT_RETRY;
                                                        
                                    }

                                }else{
                                    doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_OPERATION_FAILED);
							        status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Failed to Turn Off.Ethernet is disabled by admin");
							        return RESULT_RETRY;	
								}

                            } 
                            else {
                                    // As for usage, values other than "0", "1" or "2" return
                                    // RESULT_RETRY.
                                    doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_PARAM);
                                    status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Wrong value of parm");
                                    return RESULT_RETRY;
                            }
				    	break;
	
                    // Reached only if the name's index is outside 0 and 1; it reports an invalid
                    // name and returns RESULT_STOP.
                    default:
                            doc = XmlUtil.applyReplacement(doc, "ComponentMgr", XmlDocument.ERROR_INVALID_NAME);
                            status = XmlUtil.formatElement(doc, "ComponentMgr", name, value, "Wrong value of parm-name");
                            return RESULT_STOP;
                }
            }else{
                // The binding test comes after name and value validation, so a malformed request
                // reports its own error even while the service is unbound.
                doc = XmlUtil.applyReplacement(doc, "ComponentMgr", "Binding Error");
                status = XmlUtil.formatElement(doc, "ComponentMgr", "Reason", "Not Bind", "Not bind with Mx service");
                return RESULT_STOP;
            }
        // Every path that reaches here leaves result at RESULT_NONE.
        return result;
    }
}
