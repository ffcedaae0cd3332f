/*
 * Holds the shared names and numbers of the DhcpOptionMgr handler: result codes, characteristic
 * names, the DHCP option codes that key the pending-operation list, and the intent actions and
 * extra keys that commitOperationMode broadcasts.
 */
package com.symbol.mxmf.csp.dhcpoptionmgr;

/**
 * This class contains the DSD constants
 */
public class DhcpMgrConstants {
	
    public static final String DSD_VERSION = "4.4";
    /**
     * Result codes returned by handleParameter, handleQuery and commitOperationMode. They are not
     * final, so they are compared by value and cannot be used as switch case labels.
     */
    public static int ERROR = 0;
    public static int SUCCESS = 1;
    public static int EXCEPTION = 2;
    public static final String HOSTNAME_TLC = "HostName";
    /**
     * Passed by updateCharError as the characteristic name for errors raised at commit time.
     */
    public static final String DHCP_OPTION_MGR_TLC = "DhcpOptionMgr";
    public static final String USERCLASS_TLC = "UserClass";
    public static final String BootFile_TLC = "BootFile";
    public static final String DomainSearch_TLC = "DomainSearch";
    public static final String TFTPSerAddr_TLC = "TFTPSerAddr";
    public static final String BroadcastAddr_TLC = "BroadcastAddr";
    public static final String NTPServer_TLC = "NTPServer";
    public static final String TFTPSERNAME_TLC = "TFTPSerName";
    /**
     * DHCP option numbers from the standard option set. DhcpMgrCharacteristic queues these in
     * opList and switches on them in commitOperationMode, so each must stay distinct.
     */
    public static final int    HOST_NAME           = 12;
    public static final int    VENDOR_EN_OPTION    = 60;
    public static final int    USER_CLASS          = 77;
    public static final int    BROADCAST_ADD       = 28;
    public static final int    NTP_SERVER          = 42;
    public static final int    TFTP_SERVER_NAME    = 66;
    public static final int    BOOT_FILE_NAME      = 67;
    public static final int    DOMAIN_SEARCH       = 119;
    public static final int    TFTP_SERVER_ADD     = 150;
    public static final String OPTION          = "Option";
    /**
     * Intent actions, one per option, that commitOperationMode broadcasts.
     */
    public static final String INTENT_HOST_NAME          = "com.symbol.intent.HOSTNAME_CHANGE";
    public static final String INTENT_VEN_EN_OP          = "com.symbol.intent.VENDOR_EN_OPTION";
    public static final String INTENT_USER_CLASS         = "com.symbol.intent.DHCP_OPTION_77";
    public static final String INTENT_BROADCAST_ADD      = "com.symbol.intent.BROADCAST_ADDR";
    public static final String INTENT_NTP_SERVER         = "com.symbol.intent.NTP_SERVER";
    public static final String INTENT_TFTP_SER_NAME      = "com.symbol.intent.TFTP_SERVER_NAME";
    public static final String INTENT_BOOT_FILE          = "com.symbol.intent.BOOT_FILE_NAME";
    public static final String INTENT_DOMAIN_SEARCH      = "com.symbol.intent.DOMAIN_SEARCH";
    public static final String INTENT_TFTP_SERVER_ADD    = "com.symbol.intent.TFTP_SERVER_ADD";
    public static final String INTENT_RESTART_DHCP       = "com.symbol.intent.RESTART_DHCP";
    /**
     * Extra keys for the state and the free-text value in each commit intent.
     */
    public static final String OP_STATE          = "State";
    public static final String OP_VALUE          = "Value";
}
