/*
 * Validates and stores one Android intent extra from three separate setParam calls: a name, a type
 * keyword and a value, which may arrive in any order. Each call fills one slot. Once the type and
 * the value are both known, the value is parsed against the type. Once all three are present and
 * valid, the extra is written onto the intent given to the constructor and every slot is cleared
 * for the next triple. A rejected value clears all three slots, so the whole triple must be sent
 * again.
 */
package com.symbol.mxmf.csp.intent;

import android.content.Intent;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

public class ExtraParam extends ParamHandler {
	/**
	 * These codes equal ParamHandler's STATUS_OK, STATUS_ERROR and STATUS_FAILED (0, 1, -1), so
	 * the service reads a retry as an error, not a failure.
	 */
	public static int STATUS_OK2 = 0;
	public static int STATUS_RETRY = 1;
	public static int STATUS_FAILED2 = -1;
	String extraName = new String();
	String extraType = new String();
	String extraValue = new String();
	String nameSlot = new String();
	String typeSlot = new String();
	boolean hasName = false;
	boolean hasType = false;
	boolean hasValue = false;
	/**
	 * Extras are put directly on this intent; IntentBuilder.createExtraHandler passes in its
	 * current launch intent.
	 */
	Intent targetIntent;
	private int queryState = STATUS_OK2;
	private String[] extraNames = { "EXTRANAME", "EXTRA1NAME", "EXTRA2NAME",
			"EXTRA3NAME", "EXTRA4NAME", "EXTRATYPE", "EXTRA1TYPE",
			"EXTRA2TYPE", "EXTRA3TYPE", "EXTRA4TYPE", "EXTRAVALUE",
			"EXTRA1VALUE", "EXTRA2VALUE", "EXTRA3VALUE", "EXTRA4VALUE" };
	private String[] queryKeys = { "" };

	public ExtraParam(Intent intent) {
		addParamNames(extraNames);
		addQueryNames(queryKeys);
		targetIntent = intent;
	}

	/**
	 * One argument is expected to be non-null, and it picks the slot to fill; they are checked in
	 * the order name, type, value.
	 */
	private boolean setNameTypeValueData(String nameSlot, String typeSlot,
			String value) {
		boolean isRead = false;

		if (nameSlot != null) {
			extraName = nameSlot;
			hasName = true;
			isRead = true;
		} else if (typeSlot != null) {
			extraType = typeSlot;
			hasType = true;
			isRead = true;
		} else {
			extraValue = value;
			hasValue = true;
			isRead = true;
		}
		// Validation waits until the type and the value are both known. Example: type "int" then
		// value "12x" makes parseInt throw, isRead becomes false and all flags drop. With value
		// "12" the parse succeeds and isRead stays true from above.
		try {
			if (hasType && hasValue) {
				switch (getTypeIndex()) {
				case 0:
					Integer.parseInt(extraValue);
					break;
				case 1:
					if (extraValue.length() > 0) {
						isRead = true;
					} else {
						isRead = false;
					}
					break;
				case 2:
					isRead = true;
					break;
				case 3:
					Float.parseFloat(extraValue);
					break;
				case 4:
					Long.parseLong(extraValue);
					break;
				// Only "1" or "0" pass here; applyToIntent then maps "0" to false and anything
				// else to true.
				case 5:
					if (extraValue.equalsIgnoreCase("1")
							|| extraValue.equalsIgnoreCase("0")) {
						isRead = true;
					} else {
						isRead = false;
					}
					break;
				case 6:
					Short.parseShort(extraValue);
					break;
				case 7:
					Double.parseDouble(extraValue);
					break;
				case 8:
					isRead = true;
					break;
				case 9:
					Byte.parseByte(extraValue);
					break;
				default:
					isRead = false;
					break;
				}
			}
		} catch (NumberFormatException nfe) {
			isRead = false;
		}
		// Clearing all three slots forces the caller to resend the name too, even if only the
		// value was wrong.
		if (!isRead) {
			hasName = false;
			hasType = false;
			hasValue = false;
		}

		if (isComplete() && isRead) {
			applyToIntent(targetIntent);
		}
		return isRead;
	}

	/**
	 * Matches the keyword list ignoring case and returns -1 when nothing matches. The index is the
	 * switch label used both above and in applyToIntent, so the list order and both switches must
	 * change together.
	 */
	private int getTypeIndex() {
		int index = -1;
		String[] validTypes = { "int", // 0
				"char", // 1
				"charsequence", // 2
				"float", // 3
				"long", // 4
				"boolean", // 5
				"short", // 6
				"double", // 7
				"string", // 8
				"byte" // 9
		};

		for (int i = 0; i < validTypes.length; i++) {
			if (extraType.equalsIgnoreCase(validTypes[i])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * queryNames holds only the empty string, so only an empty name reaches the switch; both paths
	 * report a failure with STATUS_FAILED2.
	 */
	@Override
	public int queryParam(String paramName, XmlDocument xml) {
		queryState = STATUS_OK2;

		if (!queryNames.contains(paramName.toUpperCase())) {
			xml = XmlUtils.addChild(xml, "EXTRA",
					XmlDocument.TAG_NOT_SUPPORTED);
			resultMessage = XmlUtils.renderElement(xml, "EXTRA", paramName,
					paramName, "Param query is not supported");
			queryState = STATUS_FAILED2;
		} else {
			int index = queryNames.indexOf(paramName.toUpperCase());
			switch (index) {
			default:
				xml = XmlUtils.addChild(xml, "EXTRA",
						XmlDocument.TAG_INVALID_VALUE);
				resultMessage = XmlUtils.renderElement(xml, "EXTRA",
						paramName, paramName, "Wrong value of param - query");
				queryState = STATUS_FAILED2;
				break;
			}
		}
		return queryState;
	}

	/**
	 * Names are upper-cased before lookup, so "extra1value" matches "EXTRA1VALUE". A null or empty
	 * value is refused before any slot changes.
	 */
	@Override
	public int setParam(String paramName, String value, XmlDocument xml) {
		boolean accepted = false;
		queryState = STATUS_OK2;
		resultMessage = "ERR_SUCCESS";

		if (!paramNames.contains(paramName.toUpperCase())) {
			xml = XmlUtils.addChild(xml, sourceName,
					XmlDocument.TAG_NOT_SUPPORTED);
			resultMessage = XmlUtils.renderElement(xml, sourceName, paramName,
					value, "Param type is not supported");
			queryState = STATUS_FAILED2;
		} else if (value == null || value.isEmpty()) {
			xml = XmlUtils.addChild(xml, sourceName,
					XmlDocument.TAG_INVALID_VALUE);
			resultMessage = XmlUtils.renderElement(xml, sourceName, paramName,
					value, "Param value is null");
			queryState = STATUS_FAILED2;
		} else {
			int index = paramNames.indexOf(paramName.toUpperCase());
			// The digit in a parameter name does not select a separate slot: EXTRANAME through
			// EXTRA4NAME all fill the same name slot.
			switch (index) {
			case 0: // EXTRANAME .. EXTRA4NAME
			case 1:
			case 2:
			case 3:
			case 4:
				accepted = setNameTypeValueData(value, null, null);
				break;
			case 5: // EXTRATYPE .. EXTRA4TYPE
			case 6:
			case 7:
			case 8:
			case 9:
				accepted = setNameTypeValueData(null, value, null);
				break;
			case 10: // EXTRAVALUE .. EXTRA4VALUE
			case 11:
			case 12:
			case 13:
			case 14:
				accepted = setNameTypeValueData(null, null, value);
				break;
			case 15:
				break;
			default:
				xml = XmlUtils.addChild(xml, sourceName,
						XmlDocument.TAG_FAILURE);
				resultMessage = XmlUtils.renderElement(xml, sourceName,
						paramName, value, XmlDocument.TAG_FAILURE);
				queryState = STATUS_FAILED2;
				break;
			}
			// Any refusal from setNameTypeValueData, including a failed parse, yields STATUS_RETRY
			// with a "Wrong extra value" element.
			if (!accepted) {
				xml = XmlUtils.addChild(xml, sourceName,
						XmlDocument.TAG_WRONG_VALUE);
				resultMessage = XmlUtils.renderElement(xml, sourceName,
						paramName, value, "Wrong extra value");
				queryState = STATUS_RETRY;
			}

		}
		return queryState;
	}

	public void applyToIntent(Intent intent) {
		switch (getTypeIndex()) {
		case 0: // int
			intent.putExtra(extraName, Integer.parseInt(extraValue));
			break;
		// Only the first character is stored, so value "abc" gives 'a'; validation has already
		// required a non-empty value.
		case 1: // char
			char[] buf = new char[extraValue.length()];
			extraValue.getChars(0, extraValue.length(), buf, 0);
			intent.putExtra(extraName, buf[0]);
			break;
		// The cast selects the CharSequence overload of putExtra, unlike the String overload used
		// for "string".
		case 2: // charSequence
			intent.putExtra(extraName, (CharSequence) extraValue);
			break;
		case 3: // float
			intent.putExtra(extraName, Float.parseFloat(extraValue));
			break;
		case 4: // long
			intent.putExtra(extraName, Long.parseLong(extraValue));
			break;
		case 5: // boolean
			if (extraValue.equalsIgnoreCase("0")) {
				intent.putExtra(extraName, false);
			} else {
				intent.putExtra(extraName, true);
			}
			break;
		case 6: // short
			intent.putExtra(extraName, Short.parseShort(extraValue));
			break;
		case 7: // double
			intent.putExtra(extraName, Double.parseDouble(extraValue));
			break;
		case 8: // string
			intent.putExtra(extraName, extraValue);
			break;
		case 9: // byte
			intent.putExtra(extraName, Byte.parseByte(extraValue));
			break;
		default:
			break;
		}
		hasName = false;
		hasType = false;
		hasValue = false;
		extraName = "";
		extraType = "";
		extraValue = "";
	}

	public boolean isComplete() {
		return hasName && hasType && hasValue;
	}
}
