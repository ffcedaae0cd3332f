/*
 * Bound service that answers application-management XML requests through an AppMgrRequestHandler
 * binder. Each request first binds five proxy services whose binders are kept in static fields.
 * The connection objects built with this service fill those fields, and lock coordinates waiting
 * for them. handleRequest then dispatches on the tag name. AppMgr recurses into its child
 * elements, applies each attribute through AppMgrAction, runs pending actions and queries values
 * for the reply. PackageDetails and ProtectedListDetails apply their attributes through their own
 * handlers. Unbinding from this service releases the proxy bindings.
 */
package com.symbol.mxmf.csp.appmgr;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppInstallerService;
import com.symbol.osx.proxyframework.IHomeScreenDefaultService;
import com.symbol.osx.proxyframework.ISettingsService;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class MxAppMngrCSPService extends Service {

	/**
	 * Static, so the binders are shared by every instance; waitForServices blocks until this one
	 * is non-null.
	 */
	public static ISettingsService settingsService;

	// service connection with ProxyFramework
	static IAppInstallerService appInstallerService;
	static IHomeScreenDefaultService homeScreenService;
	static IMultiUserManager multiUserService;
	static IMxAddonServiceManager addonService;

	/**
	 * Monitor for waitForServices; a waiter wakes only through a notify on this object, then
	 * rechecks settingsService.
	 */
	static Object lock = new Object();

	/**
	 * Parallel to appFlags: entry i of appFlags is the enabled state of package i, read by
	 * joinPackageNames.
	 */
	List<ApplicationInfo> appInfos = null;
	ArrayList<Integer> appFlags = null;

	static boolean hasPackageDetail = false;
	static boolean hasApkDetail = false;

	static boolean hasProtectedListDetail = false;
	static String[] paramNames = null;

	private AppMgrAction handler;
	private PackageDetailsParamHandler packageDetailsHandler;
	private ProtectedListParamHandler protectedListHandler;

	private final MxFrameworkServiceStub binder = new AppMgrRequestHandler(this);

	private ServiceConnection appInstallerConnection = new ProxyFrameworkConnection(this);
	private ServiceConnection homeScreenConnection = new ProxyHelperConnection(this);
	private ServiceConnection multiUserConnection = new MultiUserConnection(this);
	private ServiceConnection addonConnection = new AddonServiceConnection(this);
	private ServiceConnection settingsConnection = new SyncProxyConnection(this);

	/**
	 * Handles request: Returns XML with applied parameters.
	 */
	final String handleRequest(String tagName, XmlDocument doc, String inputXML) {
		String resultantXML = inputXML;

		// Binding must come first, or both waits could not end early. awaitServices polls for
		// about three seconds, then waitForServices blocks until the settings service exists.
		bindServices();
		awaitServices();
		waitForServices();
		String[] keys = { "Reason" };
		String[] values = { "Not Bind" };
		String[] errorXMLs = { "not bind with Mx service" };

		// The add-on service is not required here, so AppMgrAction may receive null for it.
		if (appInstallerService == null || homeScreenService == null || multiUserService == null
				|| settingsService == null) {
			return XmlUtils.createDocument(null, "AppMgr", "Binding Error", keys, values, errorXMLs).toXmlString(false);
		}

		// New handlers are made for each request and kept in fields, so responses read later come
		// from this request.
		handler = new AppMgrAction(this, appInstallerService, homeScreenService, multiUserService, addonService);
		packageDetailsHandler = new PackageDetailsParamHandler();
		protectedListHandler = new ProtectedListParamHandler();

		if (tagName.equalsIgnoreCase("AppMgr")) {
			// parmName holds the attribute names on AppMgr, and childTypes the child element
			// names; characterTexts below is indexed in step with childTypes.
			final String[] parmName = XmlUtils.findValue(doc, "AppMgr");
			XmlDocument namesNode = doc;
			final String[] childTypes = XmlUtils.getChildNames(doc, "AppMgr");

			String outputXml = inputXML;
			if (childTypes == null || childTypes.equals("")) {
				namesNode = XmlUtils.addChild(doc, "AppMgr", XmlDocument.PARM_ERROR);
				outputXml = XmlUtils.renderChildren(namesNode, "AppMgr", "inner char of APPMGRTLC is not available");
			} else {
				final String[] characterTexts = XmlUtils.getChildTexts(doc, "AppMgr");
				for (int i = 0; i < childTypes.length; i++) {
					final String inputStringChild = characterTexts[i];
					final String tagNameChild = childTypes[i];
					// Each child's text is handled recursively as a full request, with the child's
					// tag choosing the branch.
					final String cspChild = handleRequest(tagNameChild, new XmlDocument(inputStringChild),
							inputStringChild);
					if (0 == AppMgrAction.RESULT_OK) {
						// Puts the XML returned for the child in place of the child element, so
						// the later parameter and query steps see the child's results.
						namesNode = XmlUtils.replaceChild(namesNode, tagNameChild, new XmlDocument(cspChild));
						outputXml = namesNode.toString();
					} else if (0 == AppMgrAction.RESULT_ERROR) {
						return XmlUtils
								.replaceChild(namesNode, tagNameChild, new XmlDocument(cspChild)).toString();
					}
				}
			}

			// resultCode keeps the code of the last parameter applied, and that code decides
			// whether pending actions run.
			int resultCode = 0;
			for (int i = 0; i < parmName.length; i++) { // Loop through all parameters
				try {
					final String parmValue = XmlUtils.getAttributeValue(namesNode, "AppMgr", parmName[i]).trim();
					resultCode = handler.setParam(parmName[i].trim(), parmValue, namesNode);
					// RESULT_FAILED carries on with the handler's response as the new working
					// document; RESULT_ERROR ends the request with that response.
					if (AppMgrAction.RESULT_FAILED == resultCode) {
						outputXml = handler.getResponse();
						namesNode = new XmlDocument(outputXml);
					} else if (AppMgrAction.RESULT_ERROR == resultCode) {
						return handler.getResponse();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while applying a parameter adds an error child and returns the
					// error rendered for that parameter name.
					namesNode = XmlUtils.addChild(namesNode, "AppMgr", XmlDocument.PARM_ERROR);
					return XmlUtils.renderElement(namesNode, "AppMgr", parmName[i], parmName[i],
							XmlDocument.PARM_ERROR);
				}
			}

			if (resultCode == AppMgrAction.RESULT_OK) {
				try {
					// Actions queued during setParam run once, after all parameters are applied,
					// with the same failed and error handling.
					int result = handler.executePendingActions(namesNode);
					if (AppMgrAction.RESULT_FAILED == result) {
						outputXml = handler.getResponse();
						namesNode = new XmlDocument(outputXml);
					} else if (AppMgrAction.RESULT_ERROR == result) {
						return handler.getResponse();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// The exception message becomes the error text, rendered under the
					// commitopmode name.
					namesNode = XmlUtils.addChild(namesNode, "AppMgr", ex.getMessage());
					outputXml = XmlUtils.renderElement(namesNode, "AppMgr", "commitopmode", "commitopmode",
							ex.getMessage());
					return outputXml;
				}
			}

			final String[] childVal = XmlUtils.getValues(namesNode, "AppMgr");
			final String[] newValues = new String[childVal.length];
			// Query parameter values for the return XML
			if (childVal != null) {
				for (int j = 0; j < childVal.length; j++) {
					try {
						// Each queried value's response is stored at the same index in newValues,
						// so replaceValues can pair them with childVal.
						resultCode = handler.queryParam(childVal[j].trim(), namesNode);

						if (AppMgrAction.RESULT_ERROR == resultCode) {
							return handler.getResponse();
						}
						newValues[j] = handler.getResponse();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();

						// The error child is added to namesNode, which replaceValues below still
						// uses, and newValues[j] stays null for this entry.
						namesNode = XmlUtils.addChild(namesNode, "AppMgr", XmlDocument.PARM_ERROR);
						outputXml = XmlUtils.renderElement(namesNode, "AppMgr", childVal[j], childVal[j],
								XmlDocument.PARM_ERROR);
					}
				}

				// Apply parameter values to return XML
				if (newValues.length > 0) {
					outputXml = XmlUtils.replaceValues(namesNode, childVal, newValues);
				}
			}

			resultantXML = outputXml;
		} else if (tagName.equalsIgnoreCase("PackageDetails")) {
			// Unlike AppMgr, exceptions here are only printed and the loop moves on to the next
			// attribute; without a failure the input XML is returned unchanged.
			int resultCode = AppMgrAction.RESULT_OK;
			final String[] parmName = XmlUtils.findValue(doc, "PackageDetails");
			if (parmName != null && parmName.length > 0) {
				for (int i = 0; i < parmName.length; i++) {
					try {
						String parmValue = XmlUtils.getAttributeValue(doc, "PackageDetails", parmName[i]).trim();
						resultCode = packageDetailsHandler.setParam(parmName[i].trim(), parmValue, doc);

						if (AppMgrAction.RESULT_FAILED == resultCode) {
							resultantXML = packageDetailsHandler.getResponse();
							doc = new XmlDocument(resultantXML);
						} else if (AppMgrAction.RESULT_ERROR == resultCode) {
							return packageDetailsHandler.getResponse();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (tagName.equalsIgnoreCase("ProtectedListDetails")) {
			int resultCode = AppMgrAction.RESULT_OK;
			final String[] parmName = XmlUtils.findValue(doc, "ProtectedListDetails");
			if (parmName != null && parmName.length > 0) {
				for (int i = 0; i < parmName.length; i++) {
					try {
						String parmValue = XmlUtils.getAttributeValue(doc, "ProtectedListDetails", parmName[i]).trim();
						resultCode = protectedListHandler.setParam(parmName[i].trim(), parmValue, doc);

						if (AppMgrAction.RESULT_FAILED == resultCode) {
							resultantXML = protectedListHandler.getResponse();
							doc = new XmlDocument(resultantXML);
						} else if (AppMgrAction.RESULT_ERROR == resultCode) {
							return protectedListHandler.getResponse();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Any other tag gets an unsupported-tag error rendered under its own name.
			doc = XmlUtils.addChild(doc, "AppMgr", XmlDocument.UNSUPPORTED_ERROR);
			resultantXML = XmlUtils.renderElement(doc, "AppMgr", tagName, tagName, XmlDocument.UNSUPPORTED_ERROR);
		}

		return resultantXML;
	}

	boolean isOldVersion(XmlDocument request) {
		String ver = XmlUtils.getElementText(request, "AppMgr");

		// A missing version counts as old; otherwise the text is parsed as a float, so "4.3" gives
		// true and "5.0" false, while non-numeric text throws NumberFormatException.
		return ver == null || Float.valueOf(ver) <= Float.valueOf("4.4");
	}

	/**
	 * Waits for services.
	 */
	public static void waitForServices() {
		synchronized (lock) {
			while (settingsService == null) // wait for the service to connect
			{
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	final boolean isCallerMxmf() {
		// getCallingUid gives the remote caller only while an incoming binder call is being
		// handled; outside one it gives this process's uid.
		int callingUid = Binder.getCallingUid();
		return "com.symbol.mxmf".equals(getPackageManager().getNameForUid(callingUid));
	}

	/**
	 * Bind service.
	 */
	private boolean bindServices() {
		boolean services = true;

		// Binding is skipped only when all five binders are present. The results are combined with
		// AND, and a SecurityException stops further binds and returns the value reached so far.
		if ((appInstallerService == null) || (homeScreenService == null) || (multiUserService == null)
				|| (addonService == null) || (settingsService == null)) {
			try {
				services = bindService(new Intent(IAppInstallerService.class.getName()), appInstallerConnection,
						BIND_AUTO_CREATE);
				services &= bindService(new Intent(IHomeScreenDefaultService.class.getName()), homeScreenConnection,
						BIND_AUTO_CREATE);
				services &= bindService(new Intent("com.symbol.osx.proxyframework.IMultiUserManager"),
						multiUserConnection, BIND_AUTO_CREATE);
				services &= bindService(new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"),
						addonConnection, BIND_AUTO_CREATE);
				services &= bindService(new Intent(ISettingsService.class.getName()), settingsConnection,
						BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		return services;
	}

	private void unbindServices() {
		// Only connections whose binder is set are unbound; the static fields themselves are not
		// cleared here.
		if (appInstallerService != null) {
			unbindService(appInstallerConnection);
		}

		if (homeScreenService != null) {
			unbindService(homeScreenConnection);
		}

		if (multiUserService != null) {
			unbindService(multiUserConnection);
		}

		if (addonService != null) {
			unbindService(addonConnection);
		}

		if (settingsService != null) {
			unbindService(settingsConnection);
		}
	}

	/**
	 * Gets comma separated package names.
	 */
	String joinPackageNames(int mode) {
		StringBuilder names = new StringBuilder();

		try {
			for (int i = 0; i < appInfos.size(); i++) {
				String packageName = null;

				// Mode 1 collects packages in the default or enabled state; any other mode
				// collects packages that are disabled, or disabled by the user.
				if (mode == 1) {
					if ((appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) || (appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
						packageName = appInfos.get(i).packageName.toString();
						names.append(",");
						names.append(packageName);
					}
				} else {
					if ((appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) || (appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
						packageName = appInfos.get(i).packageName.toString();
						names.append(",");
						names.append(packageName);
					}
				}
			}

			// Drops the leading comma, so ",a,b" becomes "a,b". With no match the builder is
			// empty, this throws, and the catch leaves "" as the result; a null list also ends in
			// "".
			names.deleteCharAt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return names.toString();
	}

	public boolean awaitServices() {
		int counter = 0;
		boolean result = false;

		// check if all the service are initialized
		while (((appInstallerService == null) || (homeScreenService == null) || (multiUserService == null)
				|| (addonService == null) || (settingsService == null)) && (counter < 100)) {
			try {
				Thread.sleep(30);
				counter++;
			} catch (InterruptedException e) {
			}
		}

		// True only when all five binders are set, which is stricter than the check in
		// handleRequest.
		if ((appInstallerService != null) && (homeScreenService != null) && (multiUserService != null)
				&& (addonService != null) && (settingsService != null)) {
			result = true;
		}

		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Sticky compatibility lets the system recreate the service after it is killed, without
		// promising another onStartCommand call.
		return android.app.Service.START_STICKY_COMPATIBILITY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Proxy bindings are dropped when a client unbinds, so the next request binds them again.
		unbindServices();
		return super.onUnbind(intent);
	}
}
