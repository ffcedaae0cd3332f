/*
 * Bound service that runs one XML request against an Android intent. handleIntent first handles
 * each child characteristic (EXTRA to EXTRA4) through a recursive call that fills extras on the
 * builder's intent. It then passes the Intent's own parms to IntentBuilder.setParam through
 * executeExtras, sends the intent, and answers queries through executeParams. The shared status
 * field carries the outcome across these steps: STATUS_ERROR continues on the error-annotated
 * document, and STATUS_FAILED returns the error at once.
 */
package com.symbol.mxmf.csp.intent;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

public class MxIntentCSPService extends Service {
	private String currentData = "";
	/**
	 * Only ServiceBinder resets this, so an error from one child stays visible to every later step
	 * of the same request.
	 */
	int status = ParamHandler.STATUS_OK;

	private final MxFrameworkServiceStub binder = new ServiceBinder(this);
	private ExtraParam extraParam;
	IntentBuilder intentBuilder;

	final String handleIntent(String tagOp, String source) {
		this.currentData = source;
		XmlDocument sxml = new XmlDocument(source);
		
		if (tagOp.equalsIgnoreCase("Intent")) {
			String[] childTypes = XmlUtils.getChildNames(sxml, "Intent");
			if (childTypes != null && !childTypes.equals("")) {
				String[] childXml = XmlUtils.getChildTexts(sxml, "Intent");
				for (int i = 0; i < childTypes.length; i++) {
					this.currentData = handleIntent(childTypes[i], childXml[i]);
				
					// An error puts the child's annotated XML in place of the child and carries
					// on; a failure does the same and then stops.
					if (ParamHandler.STATUS_ERROR == status) {
						sxml = XmlUtils.replaceChild(sxml, childTypes[i],
								new XmlDocument(currentData));
						sxml.toString();
					} else if (ParamHandler.STATUS_FAILED == status) {
						sxml = XmlUtils.replaceChild(sxml, childTypes[i],
								new XmlDocument(currentData));
						return sxml.toString();
					}
				}
			}
			currentData = executeExtras(sxml, sxml.toString(), intentBuilder,
					"Intent");
			if (status == ParamHandler.STATUS_ERROR) {
				sxml = new XmlDocument(currentData);
			} else if (status == ParamHandler.STATUS_FAILED) {
				return currentData;
			}
			// The intent is sent only when every step so far succeeded. A rejected extra
			// (ExtraParam's STATUS_RETRY equals STATUS_ERROR) therefore blocks the send, while
			// queries are still answered.
			if (status == ParamHandler.STATUS_OK) {
				status = intentBuilder.send(sxml);
				if (ParamHandler.STATUS_ERROR == status) {
					currentData = intentBuilder.getError();
					sxml = new XmlDocument(currentData);
				} else if (ParamHandler.STATUS_FAILED == status) {
					currentData = intentBuilder.getError();
					return currentData;
				}
			}
			currentData = executeParams(sxml, intentBuilder, "Intent");
			if (status == ParamHandler.STATUS_FAILED) {
				currentData = intentBuilder.getError();
				return currentData;
			}
		} else if (tagOp.equalsIgnoreCase("EXTRA")
				|| tagOp.equalsIgnoreCase("EXTRA1")
				|| tagOp.equalsIgnoreCase("EXTRA2")
				|| tagOp.equalsIgnoreCase("EXTRA3")
				|| tagOp.equalsIgnoreCase("EXTRA4")) {
			// createExtraHandler builds the ExtraParam around the builder's current launchIntent,
			// so the extras land on the intent that send will use.
			extraParam = ((ExtraParam) intentBuilder
					.createExtraHandler("EXTRA"));
			// Set so that error elements from the handler carry the characteristic's own name,
			// such as EXTRA2.
			extraParam.sourceName = tagOp;
			currentData = executeExtras(sxml, source, extraParam, tagOp);
			if (status == ParamHandler.STATUS_ERROR) {
				sxml = new XmlDocument(currentData);
			} else if (status == ParamHandler.STATUS_FAILED) {
				return currentData;
			}
			currentData = executeParams(sxml, extraParam, tagOp);
			if (status == ParamHandler.STATUS_FAILED) {
				return currentData;
			}
		} else {
			status = ParamHandler.STATUS_FAILED;
			sxml = XmlUtils.addChild(sxml, tagOp,
					XmlDocument.TAG_NOT_SUPPORTED);
			currentData = XmlUtils.renderElement(sxml, "Intent", tagOp, tagOp,
					XmlDocument.TAG_NOT_SUPPORTED);
			return currentData;
		}
		return currentData;

	}

	/**
	 * Only the UID whose package name is "com.symbol.mxmf" may call. getNameForUid can return
	 * null, which is refused.
	 */
	final boolean isCallerAuthorized() {
		return "com.symbol.mxmf".equals(getPackageManager()
				.getNameForUid(Binder.getCallingUid()));
	}

	/**
	 * Compares the "Intent" element text as a float against 4.3: "4.3" passes, "4.4" is refused,
	 * and a missing text passes. Text that is not a number makes Float.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	final boolean isVersionSupported(XmlDocument doc) {
		String version = XmlUtils.getElementText(doc, "Intent");
		if (version != null) {
			Float versionF = Float.valueOf(version);
			if (versionF > Float.valueOf("4.3")) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Each token is passed to queryParam, and whatever the handler then leaves in getError becomes
	 * that token's answer; replaceValues writes all answers into the document at the end. A
	 * failure returns the handler's error at once, while a thrown exception sets STATUS_ERROR and
	 * moves on to the next token.
	 */
	public String executeParams(XmlDocument sxml, ParamHandler handler,
			String characteristic) {

		String profile = sxml.toString();
		String[] tokens = XmlUtils.getValues(sxml, characteristic);

		String[] valueToOutput = (tokens.length > 0) ? new String[tokens.length]
				: null;

		if (tokens != null) {
			for (int i = 0; i < tokens.length; i++) {
				int err = ParamHandler.STATUS_OK;
				try {
					err = handler.queryParam(tokens[i].trim(), sxml);
					if (ParamHandler.STATUS_FAILED == err) {
						profile = handler.getError();
						status = ParamHandler.STATUS_FAILED;
						return profile;
					}
					valueToOutput[i] = handler.getError();

				} catch (PackageManager.NameNotFoundException ex) {
					status = ParamHandler.STATUS_ERROR;
					sxml = XmlUtils.addChild(sxml, characteristic,
							XmlDocument.TAG_FAILURE);
					profile = XmlUtils.renderElement(sxml, characteristic, tokens[i],
							tokens[i], ex.getMessage());
				} catch (Exception ex) {
					status = ParamHandler.STATUS_ERROR;
					ex.printStackTrace();
				}
			}
		}
		if (valueToOutput != null && valueToOutput.length > 0) {
			profile = XmlUtils.replaceValues(sxml, tokens, valueToOutput);
		}

		return profile;
	}

	/**
	 * Each parm name under the characteristic goes to setParam with its trimmed attribute value.
	 * When no such characteristic exists, the given profile comes back unchanged.
	 */
	public String executeExtras(XmlDocument sxml, String profile,
			ParamHandler handler, String characteristic) {

		int err = ParamHandler.STATUS_OK;
		String[] tokens = XmlUtils.findValue(sxml, characteristic);
		if (tokens != null) {

			for (int i = 0; i < tokens.length; i++) {
				try {
					err = handler.setParam(tokens[i].trim(), XmlUtils
							.getAttributeValue(sxml, characteristic, tokens[i]).trim(),
							sxml);
					// Rebuilding sxml from the error text makes later errors pile onto the already
					// annotated document.
					if (ParamHandler.STATUS_ERROR == err) {
						profile = handler.getError();
						status = ParamHandler.STATUS_ERROR;
						sxml = new XmlDocument(profile);
					} else if (ParamHandler.STATUS_FAILED == err) {
						profile = handler.getError();
						status = ParamHandler.STATUS_FAILED;
						return profile;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any exception affects only this parm; the loop goes on with the next one.
					status = ParamHandler.STATUS_ERROR;
					sxml = XmlUtils.addChild(sxml, characteristic,
							XmlDocument.TAG_FAILURE);
					profile = XmlUtils.renderElement(sxml, characteristic, tokens[i],
							tokens[i], ex.getMessage());
				}
			}

		}
		return profile;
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

	/**
	 * 0 is START_STICKY_COMPATIBILITY; beyond the superclass call, start commands do nothing, and
	 * the work arrives through the binder.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return 0;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
