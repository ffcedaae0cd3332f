/*
 * Builds one Android launch intent from parameter settings and then dispatches it. setParam
 * records the launch mode, package, class, action, MIME type, and data URI or file. Extras come
 * from ExtraParam handlers that createExtraHandler wraps around the same launchIntent. send
 * resolves the class, then starts a service, sends a broadcast or starts an activity according to
 * the mode. It then drops every setting and starts a fresh intent, so each request must set
 * everything again.
 */
package com.symbol.mxmf.csp.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.io.File;

public class IntentBuilder extends ParamHandler {
	public static int STATUS_ERROR = 1;
	public static int STATUS_FAILED3 = -1;
	public static int STATUS_OK3 = 0;
	String className;
	Intent launchIntent;
	/**
	 * 1 is broadcast, 2 is activity and 3 is service; the initial 0 and the -1 set after send both
	 * make send do nothing.
	 */
	private int launchMode;
	private String[] keyNames = { "ACTION", // 0
			"PACKAGE", // 1
			"CLASS", // 2
			"ACTIONNAME", // 3
			"TYPE", // 4
			"URI", // 5
			"FILE", // 6
			"VERSION" // 7
	};
	private Context context;
	String packageName;
	String pendingData;
	private String[] queryKeys = { "VERSION" };
	private int status;

	public IntentBuilder(Context context) {
		packageName = null;
		className = null;
		launchIntent = new Intent();
		pendingData = null;
		status = STATUS_OK3;
		addParamNames(keyNames);
		addQueryNames(queryKeys);
		this.context = context;
	}

	// A class name starting with "." is relative to the package.
	private void applyClassName(Intent launchIntent) {
		if (className != null && !className.isEmpty()) {
			// Example: package "a.b" with class ".Main" gives "a.b.Main". If no package was set,
			// packageName is null here and setClassName throws, which send answers as an error.
			launchIntent.setClassName(packageName,
					className.startsWith(".") ? packageName + className
							: className);
		}
	}

	public int send(XmlDocument xml) {
		status = STATUS_OK3;
		try {
			applyClassName(launchIntent);
			switch (launchMode) {
			case 3:
				// startService returns null when no matching service is found, so that case is
				// reported as an error instead of being thrown.
				if (context.startService(launchIntent) == null) {
					xml = XmlUtils.addChild(xml, "Intent",
							XmlDocument.TAG_WRONG_VALUE);
					resultMessage = XmlUtils
							.renderElement(xml, "Intent", "Action",
									"StartService", "Service not found");
					status = STATUS_ERROR;
				}
				break;

			case 1:
				context.sendBroadcast(launchIntent);
				break;

			case 2:
				// The context is a Service, not an Activity, and starting an activity from such a
				// context without a new task throws.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
				break;

			default:
				break;
			}
		} catch (ActivityNotFoundException ex) {
			xml = XmlUtils.addChild(xml, "Intent",
					XmlDocument.TAG_WRONG_VALUE);
			resultMessage = XmlUtils.renderElement(xml, "Intent", "Action",
					"StartActivity", "Unable to find Activity");
			status = STATUS_ERROR;
		} catch (Exception ex) {
			ex.printStackTrace();
			xml = XmlUtils.addChild(xml, "Intent",
					XmlDocument.TAG_WRONG_VALUE);
			resultMessage = (xml != null && xml.isValid()) ? xml.toString() : null;
			status = STATUS_ERROR;
		}
		// The reset runs after every outcome; an ExtraParam created before this point still holds
		// the old intent.
		launchMode = -1;
		packageName = null;
		className = null;
		launchIntent = new Intent();
		pendingData = null;
		return status;
	}

	@Override
	public int queryParam(String paramName, XmlDocument xml)
			throws PackageManager.NameNotFoundException {
		status = STATUS_OK3;

		if (!queryNames.contains(paramName.toUpperCase())) {
			xml = XmlUtils.addChild(xml, "Intent",
					XmlDocument.TAG_NOT_SUPPORTED);
			resultMessage = XmlUtils.renderElement(xml, "Intent", paramName,
					paramName, "Param query is not supported");
			status = STATUS_FAILED3;
		} else {
			int index = queryNames.indexOf(paramName.toUpperCase());
			switch (index) {
			case 0: // 'VERSION'
				// getPackageInfo can throw NameNotFoundException, which the caller catches; on
				// success resultMessage holds the plain version text, not XML.
				resultMessage = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				status = STATUS_OK3;
				break;
			default:
				xml = XmlUtils.addChild(xml, "Intent",
						XmlDocument.TAG_INVALID_VALUE);
				resultMessage = XmlUtils.renderElement(xml, "Intent",
						paramName, paramName, "Wrong value of param - query");
				status = STATUS_FAILED3;
				break;
			}
		}
		return status;
	}

	@Override
	public int setParam(String paramName, String value, XmlDocument xml) {
		status = STATUS_OK3;
		resultMessage = "ERR_SUCCESS";

		if (!paramNames.contains(paramName.toUpperCase())) {
			xml = XmlUtils.addChild(xml, "Intent",
					XmlDocument.TAG_NOT_SUPPORTED);
			resultMessage = XmlUtils.renderElement(xml, "Intent", paramName,
					value, "Param type is not supported");
			status = STATUS_FAILED3;
		} else if (value == null || value.isEmpty()) {
			xml = XmlUtils.addChild(xml, "Intent",
					XmlDocument.TAG_INVALID_VALUE);
			resultMessage = XmlUtils.renderElement(xml, "Intent", paramName,
					value, "Param value is null");
			status = STATUS_FAILED3;
		} else {
			int index = paramNames.indexOf(paramName.toUpperCase());
			switch (index) {
			// The accepted numbers differ from the internal modes: "1" gives mode 2 (activity),
			// "2" gives mode 3 (service) and "3" gives mode 1 (broadcast).
			case 0: // 'ACTION'
				if (value.equalsIgnoreCase("StartActivity")
						|| value.equals("1")) {
					launchMode = 2;
				} else if (value.equalsIgnoreCase("StartService")
						|| value.equals("2")) {
					launchMode = 3;
				} else if (value.equalsIgnoreCase("Broadcast")
						|| value.equals("3")) {
					launchMode = 1;
				} else {
					xml = XmlUtils.addChild(xml, "Intent",
							XmlDocument.TAG_NOT_SUPPORTED);
					resultMessage = XmlUtils.renderElement(xml, "Intent",
							paramName, value, XmlDocument.TAG_NOT_SUPPORTED);
					status = STATUS_FAILED3;
					break;
				}
				break;

			case 1: // 'PACKAGE'
				// packageName is also kept because applyClassName needs it at send time.
				launchIntent.setPackage(value);
				packageName = value;
				break;

			case 2: // 'CLASS'
				className = value;
				break;

			case 3: // 'ACTIONNAME'
				launchIntent.setAction(value);
				break;

			case 4: // 'TYPE'
				// Intent.setType clears any data URI, so TYPE must come before URI for the intent
				// to keep both.
				launchIntent.setType(value);
				break;

			case 5: // 'URI'
				// Passing the current type keeps it, because setting data alone would clear it.
				launchIntent.setDataAndType(Uri.parse(value),
						launchIntent.getType());
				break;

			case 6: // 'FILE'
				// Example: "/sdcard/doc.pdf" gives extension "pdf". If no MIME type is known for
				// the extension, the intent is left unchanged and the status stays OK.
				String ext = MimeTypeMap.getFileExtensionFromUrl(value);
				if (ext != null) {
					MimeTypeMap map = MimeTypeMap.getSingleton();
					if (map != null) {
						String type = map.getMimeTypeFromExtension(ext);
						if (type != null) {
							launchIntent.setDataAndType(Uri.fromFile(new File(
									value)), type);
						}
					}
				}
				break;

			// Accepted with no effect, so a VERSION parm does not count as an error.
			case 7: // 'VERSION'
				break;
			default:
				xml = XmlUtils.addChild(xml, "Intent",
						XmlDocument.TAG_FAILURE);
				resultMessage = XmlUtils.renderElement(xml, "Intent",
						paramName, value, XmlDocument.TAG_FAILURE);
				status = STATUS_FAILED3;
				break;
			}
		}
		return status;
	}

	@Override
	public ParamHandler createExtraHandler(String extraName) {
		// Matches "EXTRA" ignoring case; the service passes "EXTRA" for EXTRA1 to EXTRA4 as well.
		if (extraName.equalsIgnoreCase("EXTRA")) {
			return new ExtraParam(launchIntent);
		}
		return null;
	}

}
