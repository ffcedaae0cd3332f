/*
 * Builds an XML report of DHCP-related Android system properties for whichever network is
 * currently connected. queryDhcpSystemProp gets the active network type, fills two static maps
 * from property names to "code-Field" strings, and reads each property by reflection through
 * getProp. Each writable entry becomes an element with a State and a Value parameter. Each
 * read-only entry becomes an element with only a Value, and only when that value is non-empty. The
 * maps are filled at the start of each query and cleared at its end.
 */
package com.symbol.mxmf.csp.dhcpoptionmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.symbol.tool.xmlparser.XmlDoc;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DhcpMgrHelper
	{
	private static final String TAG = "DhcpMgrHelper";
	/**
	 * Each value splits on "-" into the DHCP option code and the XML element name, e.g.
	 * "12-HostName" gives "12" and "HostName".
	 */
	private static Map<String, String> dhcpProp = new HashMap<String, String>();    // this map contains the property name and the option code with its field name
	private static Map<String, String> dhcpROProp = new HashMap<String, String>();    // same as above, for the read-only group

	public static String queryDhcpSystemProp(Context context, XmlDoc doc)
		{
		int activeNetwork = getActiveNetwork(context);
		String outgoingStr = "";
		// Whitespace- or comma-separated option codes; only used below to decide each writable
		// element's State.
		String supportedOptions = getProp(context, "persist.service.dhcp.enabledopt");

		// getActiveNetwork returns -1 when nothing is connected, and the error branch below is
		// taken instead.
		if (activeNetwork != -1)
			{
			// add doc open tags
			outgoingStr = XmlDoc.formDocOpen();
			outgoingStr += XmlDoc.formCharOpen("DhcpOptionMgr");

			// load the data maps with the props required for this network type
			loadDhcpPropData(activeNetwork);
			// For a connected type other than Wi-Fi or Ethernet, the read-only map stays empty and
			// only the six common writable entries are reported.
			loadDhcpROProp(activeNetwork);
			// read the system props & insert into xml doc
			String theCommaValue = "";
			// HashMap iteration order is unspecified, so element order in the XML is not fixed.
			for (String key: dhcpProp.keySet())
				{
				// process the writegroup elements
				String[]valuesSet = dhcpProp.get(key).split("-");
				// need to handle the trailing elements of the domain search list differently
				if (key.equals("dhcp.wlan0.domainsearchlist") || key.equals("dhcp.eth0.domainsearchlist"))
					{
					// The search list is spread over suffixed properties 1 to 5; later non-empty
					// parts are joined with commas, e.g. part 1 "a.com", part 2 "b.com", rest
					// empty gives "a.com,b.com".
					theCommaValue = getProp(context, key+"1");
					if (getProp(context, key+"2").length() > 0){theCommaValue += ","+getProp(context, key+"2");}
					if (getProp(context, key+"3").length() > 0){theCommaValue += ","+getProp(context, key+"3");}
					if (getProp(context, key+"4").length() > 0){theCommaValue += ","+getProp(context, key+"4");}
					if (getProp(context, key+"5").length() > 0){theCommaValue += ","+getProp(context, key+"5");}
					}
				else
					theCommaValue = getProp(context, key);
				// For "119-DomainSearch" this emits a DomainSearch element holding
				// DomainSearchState and DomainSearchValue.
				outgoingStr += XmlDoc.formCharOpen(valuesSet[1]);
				// State is "1" when the option code appears as a whole number in the
				// persist.service.dhcp.enabledopt text and "2" otherwise.
				outgoingStr += XmlDoc.formParm(valuesSet[1]+"State", Pattern.compile("(^|\\D)"+valuesSet[0]+"(\\D|$)").matcher(supportedOptions).find()?"1":"2");
				outgoingStr += XmlDoc.formParm(valuesSet[1]+"Value", theCommaValue);
				outgoingStr += XmlDoc.formCharClose();
				}
			for (String key: dhcpROProp.keySet())
				{
				// Reset per key so a value from the previous entry can never leak into this one.
				theCommaValue = "";	// hold all values in the array before adding to xml
				String[]valuesSet = dhcpROProp.get(key).split("-");
				// need to handle a few elements differently
				if (key.equals("dhcp.wlan0.dns") || key.equals("dhcp.eth0.dns"))
					{
					// DNS servers come from up to four suffixed properties, joined with commas in
					// suffix order.
					theCommaValue = getProp(context, key+"1");
					Log.i(TAG,"dhcpROProp MAP inside dns");
					if (getProp(context, key+"2").length() > 0){theCommaValue += ","+getProp(context, key+"2");}
					if (getProp(context, key+"3").length() > 0){theCommaValue += ","+getProp(context, key+"3");}
					if (getProp(context, key+"4").length() > 0){theCommaValue += ","+getProp(context, key+"4");}
					}
				else if (key.equals("dhcp.wlan0.vendorInfo") || key.equals("dhcp.eth0.vendorInfo"))
					{
					// Vendor info has only two suffixed parts.
					theCommaValue = getProp(context, key+"1");
					if (getProp(context, key+"2").length() > 0){theCommaValue += ","+getProp(context, key+"2");}
					}
				else
					theCommaValue = getProp(context, key);

				// only add the prop to the xml if it has a value
				if (theCommaValue != null && theCommaValue.length()>0)
					{
					outgoingStr += XmlDoc.formCharOpen(valuesSet[1]);
					outgoingStr += XmlDoc.formParm(valuesSet[1]+"Value", theCommaValue);
					outgoingStr += XmlDoc.formCharClose();
					}
				}
			// Closes the DhcpOptionMgr element opened before the loops.
			outgoingStr += XmlDoc.formCharClose();
			outgoingStr += XmlDoc.formDocClose();
			}
		else
			{
			outgoingStr = XmlDoc.formDocOpen();
			// The error element carries the DSD version constant along with the message.
			outgoingStr += XmlDoc.formCharError("DhcpOptionMgr", DhcpMgrConstants.DSD_VERSION, "No active network to query data");
			outgoingStr += XmlDoc.formDocClose();
			}

		// Clearing lets the next call hold only the keys for its own network, so Wi-Fi keys do not
		// linger when it later runs on Ethernet.
		dhcpProp.clear();
		dhcpROProp.clear();
		return outgoingStr;
		}


	/**
	 * Loads android.os.SystemProperties through the context's class loader and invokes its static
	 * get(String) by reflection; any exception along the way yields null.
	 */
	public static String getProp(Context context, String property)
		{
        Class<?> SystemProperties = null;
		String propValue = null;
        try {
            ClassLoader cl = context.getClassLoader();
            SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[1];
            paramTypes[0]= String.class;

            Method get = SystemProperties.getMethod("get", paramTypes);
            // For a static method, the first argument to invoke is ignored.
            propValue = (String)get.invoke(SystemProperties, property);
            return propValue;
        } 
        catch (Exception x) {
            return null;
        }
		}


//*****************************************
// private functions
//*****************************************

	private static int getActiveNetwork(Context context)
		{
		// Returns a ConnectivityManager type constant for a connected network, or -1 when there is
		// no active network or it is not connected.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return netInfo.getType();
		else
			return -1;
		}

	/**
	 * The six interface-independent entries are always added; the broadcast address and domain
	 * search list are added only for Wi-Fi or Ethernet, keyed by wlan0 or eth0.
	 */
	private static void loadDhcpPropData(int activeNetwork)
		{
		// hash key is the property name, value is the option code with the field name appended
		dhcpProp.put("net.hostname",("12-HostName"));
		dhcpProp.put("dhcp.NTP.servers",("42-NTPServer"));
		dhcpProp.put("dhcp.tftpsname",("66-TFTPSerName"));
		dhcpProp.put("dhcp.bootfile_name",("67-BootFile"));
		dhcpProp.put("dhcp.userclass",("77-UserClass"));
		dhcpProp.put("dhcp.tftpserverlist",("150-TFTPSerAddr"));
		if (activeNetwork == ConnectivityManager.TYPE_WIFI)
			{
			dhcpProp.put("dhcp.wlan0.broadcastaddress",("28-BroadcastAddr"));
			dhcpProp.put("dhcp.wlan0.domainsearchlist",("119-DomainSearch"));
			}
		else if (activeNetwork == ConnectivityManager.TYPE_ETHERNET)
			{
			dhcpProp.put("dhcp.eth0.broadcastaddress",("28-BroadcastAddr"));
			dhcpProp.put("dhcp.eth0.domainsearchlist",("119-DomainSearch"));
			}
		}



	/**
	 * Adds the five read-only entries under the interface-specific prefix; any other network type
	 * adds nothing.
	 */
	private static void loadDhcpROProp(int activeNetwork)
		{
		if (activeNetwork == ConnectivityManager.TYPE_WIFI)
			{
			dhcpROProp.put("dhcp.wlan0.mask",("1-SubnetMask"));
			dhcpROProp.put("dhcp.wlan0.gateway",("3-Routers"));
			dhcpROProp.put("dhcp.wlan0.dns",("6-DomainNameServer"));
			dhcpROProp.put("dhcp.wlan0.domain",("15-DomainName"));
			dhcpROProp.put("dhcp.wlan0.leasetime",("51-DhcpLeaseTime"));
			}
		else if (activeNetwork == ConnectivityManager.TYPE_ETHERNET)
			{
			dhcpROProp.put("dhcp.eth0.mask",("1-SubnetMask"));
			dhcpROProp.put("dhcp.eth0.gateway",("3-Routers"));
			dhcpROProp.put("dhcp.eth0.dns",("6-DomainNameServer"));
			dhcpROProp.put("dhcp.eth0.domain",("15-DomainName"));
			dhcpROProp.put("dhcp.eth0.leasetime",("51-DhcpLeaseTime"));
			}
		}
	}
