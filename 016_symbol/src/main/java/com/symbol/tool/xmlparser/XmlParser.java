package com.symbol.tool.xmlparser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Reads and rebuilds characteristic documents. Every editing method rebuilds a new document as
 * text: it opens a document, appends each characteristic in source order, then closes it. Failures
 * are turned into null, false or "" results instead of being thrown.
 */
public class XmlParser {

	XmlDoc doc;
	private String directory;
	private String fileName;

	// / <summary>
	// / Class Constructor
	// / </summary>

	public XmlParser(String source, String directory) {
		try {
			this.fileName = source;
			this.directory = directory;
			// The path is plain string concatenation, so directory must end with a separator. A
			// failed load leaves doc null, and most methods then return null.
			File file1 = new File(this.directory + this.fileName);
			doc = new XmlDoc(file1);

		} catch (Exception e) {
			String message = e.getMessage();
		}
	}

	public XmlParser(XmlDoc myDoc) {
		try {
			doc = myDoc;
		} catch (Exception e) {
			String message = e.getMessage();
		}
	}

	public static String getXmlFile(Context c, String fileName) {
		String dataSourceName = null;
		try {
			// Builds <external storage>/<fileName>.xml. The Context argument is not used.
			dataSourceName = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + fileName + ".xml";
		} catch (Exception e) {
		}
		return dataSourceName;
	}

	// adds or changes the DSD versions of the listed characteristics.
	// Returns the edited XMlDoc
	public XmlDoc addOrChangeDSDVersion(String charName, String versionNumber) {
		XmlDoc editedDoc = null;

		try {
			if (doc != null) {

				StringBuilder xmlAll = new StringBuilder();

				xmlAll.append(XmlDoc.formDocOpen());

				// Passing null means the scan starts from the first characteristic of the
				// document.
				Node characteristicNode = doc.getFirstCharacteristic(null);

				while (characteristicNode != null) {

					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					String charType = doc
							.getCharacteristicType(characteristicNode);

					// Type names are compared ignoring case here and in every lookup in this
					// class.
					if (charType.equalsIgnoreCase(charName)) {
						cObj.SetVersion(versionNumber);
					}

					// Every characteristic is written out, including those that did not match, so
					// the rest of the document is kept unchanged.
					xmlAll.append(cObj.ToXML(null, null));

					characteristicNode = doc
							.getNextCharacteristic(characteristicNode);

				}
				xmlAll.append(XmlDoc.formDocClose());
				String newDocString = xmlAll.toString();
				editedDoc = new XmlDoc(newDocString);

			}

		} catch (Exception e) {
		}

		return editedDoc;
	}

	// / <summary>
	// / Appends an Xml Characteristic section's Errors section with a given
	// error
	// / message. This is used typically when a sub-characteristic in a master
	// characteristic has
	// / to contain an error message.
	// / </summary>
	// / <param name="charName">The Master Characteristic</param>
	// / <param name="keyName">The parameter error</param>
	// / <param name="errDesc">The parameter's error description</param>
	// / <returns>A string containing the modified Characteristic Xml
	// document</returns>
	public String addParmError(String charName, String keyName, String errDesc) {

		try {

			String xmlAll = XmlDoc.formDocOpen();
			// This method has no null check on doc. A missing doc throws, and the result is null.
			Node characteristicNode = doc.getFirstCharacteristic(null);
			String charType;
			CharacteristicObject cObj;
			while (characteristicNode != null) {
				charType = doc.getCharacteristicType(characteristicNode);
				cObj = new CharacteristicObject(this, characteristicNode);
				xmlAll += cObj.ToXML(null, null);
				// The section is appended first and then its closing tag is cut off. This lets the
				// error be inserted inside the characteristic that was just written.
				if (charType.equalsIgnoreCase(charName)) {
					// cut off the last </characteristic> from previous section
					int index = xmlAll.lastIndexOf("<");
					String cutXmlAll = xmlAll.substring(0, index);
					String parmError = XmlDoc.formParmError(keyName, errDesc);
					parmError += XmlDoc.formCharClose();
					xmlAll = cutXmlAll + parmError;
				}

				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}
			xmlAll += XmlDoc.formDocClose();

			return xmlAll;
		} catch (Exception e) {
			return null;
		}
	}

	// / <summary>
	// / Change the given parm to a new value.
	// / </summary>
	public XmlDoc changeParmValue(String charName, String parmName, String parmValue) {

		XmlDoc xmlDoc = null;
		try {
			if (doc != null) {

				StringBuilder xmlAll = new StringBuilder();
				xmlAll.append(XmlDoc.formDocOpen());

				Node characteristicNode = doc.getFirstCharacteristic(null);
				String charType;
				while (characteristicNode != null) {

					charType = doc.getCharacteristicType(characteristicNode);
					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);

					if (charType.equalsIgnoreCase(charName)) {

						// Only matching characteristics are re-serialized with the changed parm.
						// All others are copied as they are.
						xmlAll.append(cObj.toXMLChangeParm(parmName, parmValue));

					} else {
						xmlAll.append(cObj.ToXML(null, null));
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

				xmlAll.append(XmlDoc.formDocClose());

				String xmlString = xmlAll.toString();
				xmlDoc = new XmlDoc(xmlString);

			}
		} catch (Exception e) {
		}

		return xmlDoc;

	}

	// / <summary>
	// / Combines each of the characteristics in each document into one big
	// document
	// / </summary>
	public XmlDoc combineXmlDocs(XmlDoc[] docs) {

		XmlDoc comboDoc = null;
		try {
			String xmlAll = XmlDoc.formDocOpen();
			boolean foundChar = false;
			// A null docs array throws here and is turned into a null result.
			for (int i = 0; i < docs.length; i++) {
				// The loop overwrites the instance's doc field, so after this call the parser
				// refers to the last document in docs. Later calls then read that document.
				doc = docs[i];
				Node characteristicNode = doc.getFirstCharacteristic(null);
				CharacteristicObject cObj;
				while (characteristicNode != null) {
					cObj = new CharacteristicObject(this, characteristicNode);
					xmlAll += cObj.ToXML(null, null);
					foundChar = true;
					characteristicNode = doc.getNextCharacteristic(characteristicNode);

				}
			}

			// With no characteristics in any input, and also for an empty docs array, the result
			// is null rather than an empty document.
			if (foundChar == true) {
				xmlAll += XmlDoc.formDocClose();
				comboDoc = new XmlDoc(xmlAll);
			}

		}

		catch (Exception e) {
		}

		return comboDoc;
	}

	// / <summary>
	// / This will replace each of the given parm queries in the xml doc with
	// the parm having the new value.
	// / </summary>
	public XmlDoc convertParmQueriesDoc(String[] list, String[] newList) {

		XmlDoc xmlDoc = null;
		try {
			if (doc != null) {
				String xmlString = convertParmQueriesString(list, newList);
				xmlDoc = new XmlDoc(xmlString);

			}

		} catch (Exception e) {
		}
		return xmlDoc;

	}

	// / <summary>
	// / This will replace each of the given parm queries in the xml doc with
	// the parm having the new value.
	// / </summary>
	public String convertParmQueriesString(String[] list, String[] newList) {

		String xmlAll = null;
		try {
			// Arrays of different lengths are not rejected with an error. They return null, the
			// same as a missing doc.
			if (doc != null && list.length == newList.length) {

				// Works on the whole serialized text, so a query form that matches in any
				// characteristic is rewritten there.
				xmlAll = doc.toString();
				String oldExpr;
				String newExpr;
				for (int i = 0; i < list.length; i++) {
					oldExpr = XmlDoc.formParmQuery(list[i]);
					newExpr = XmlDoc.formParm(list[i], newList[i]);
					// replace treats oldExpr and newExpr as literal text, so every occurrence of
					// the query form is replaced with the new parm as written.
					xmlAll = xmlAll.replace(oldExpr, newExpr);
				}
			}
		} catch (Exception e) {
			xmlAll = null;
		}
		return xmlAll;

	}

	// / <summary>
	// / Creates a Xml doc based on the characteristics in the current doc and
	// changes their error descriptions
	// / </summary>
	// / <param name="errDesc"></param>
	public XmlDoc createCharErrorDoc(XmlDoc newDoc, String errDesc, String charType) {

		XmlDoc xmlDoc = null;
		try {

			String xmlAll = createCharErrorString(newDoc, errDesc, charType);
			xmlDoc = new XmlDoc(xmlAll);

		} catch (Exception e) {
		}

		return xmlDoc;

	}

	// / <summary>
	// / Creates a Xml doc based on the characteristics in the current doc and
	// changes their error descriptions
	// / </summary>
	// / <param name="errDesc"></param>
	public String createCharErrorString(XmlDoc newDoc, String errDesc, String charType2) {

		String xmlAll = null;

		try {

			xmlAll = XmlDoc.formDocOpen();

			Node characteristicNode = newDoc.getFirstCharacteristic(null);

			while (characteristicNode != null) {

				CharacteristicObject cObj = new CharacteristicObject(this,
						characteristicNode);
				// Every characteristic of newDoc gets the error description. charType2 goes to
				// ToXML and is not used for filtering here.
				xmlAll += cObj.ToXML(errDesc, charType2);
				characteristicNode = newDoc.getNextCharacteristic(characteristicNode);

			}

			xmlAll += XmlDoc.formDocClose();

		} catch (Exception e) {
			xmlAll = null;
		}
		return xmlAll;

	}

	// / <summary>
	// / Creates a Xml doc based on the characteristics in the current doc and
	// populates the parm list with errors
	// / </summary>
	// / <param name="errDesc"></param>
	public XmlDoc createParmErrorDoc(XmlDoc newDoc, String errDesc, String charType,
			String parm, String val) {

		XmlDoc xmlDoc = null;
		try {

			String xmlAll = createParmErrorString(newDoc, errDesc, charType, parm, val);
			xmlDoc = new XmlDoc(xmlAll);

		} catch (Exception e) {
		}

		return xmlDoc;

	}

	// / <summary>
	// / Creates a Xml doc based on the characteristics in the current doc and
	// populates the parm list with errors
	// / </summary>
	// / <param name="errDesc"></param>
	public String createParmErrorString(XmlDoc newDoc, String errDesc, String charType,
			String parm, String val) {

		String xmlAll = null;
		try {

			xmlAll = XmlDoc.formDocOpen();
			Node characteristicNode = newDoc.getFirstCharacteristic(null);

			while (characteristicNode != null) {

				String charType2 = newDoc.getCharacteristicType(characteristicNode);
				if (charType2.equalsIgnoreCase(charType)) {
					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					// Parm errors are attached only to characteristics of the given type. The rest
					// are copied unchanged.
					xmlAll += cObj.ToXMLWithParmErrors(errDesc, parm, val);
				} else {
					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					xmlAll += cObj.ToXML(null, null);
				}

				characteristicNode = newDoc.getNextCharacteristic(characteristicNode);

			}

			xmlAll += XmlDoc.formDocClose();

		} catch (Exception e) {
			xmlAll = null;
		}
		return xmlAll;

	}

	// / <summary>
	// / Return the description from a doc made up of only one characteristic
	// description and error section
	// / </summary>
	// / <param name="xDoc">The characteristic doc</param>
	// / <param name="charType">The Characteristic name</param>
	// / <returns>The string description of the first characteristic or null if
	// not found</returns>
	public String getCharErrorDesc(XmlDoc xDoc, String charType) {

		String desc = null;
		try {
			Node characteristicNode = xDoc.getFirstCharacteristic(null);

			while (characteristicNode != null) {

				String charName = xDoc.getCharacteristicType(characteristicNode);

				if (charName.equalsIgnoreCase(charType)) {
					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					// Only the first characteristic of this type is read; later ones are ignored.
					desc = cObj.GetErrorDescription();
					break;

				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return desc;
	}

	// / <summary>
	// / Given the name of a characteristic, determine whether it has an entry
	// in the
	// / errors section:
	// / Return: true if it does, else false.
	// / </summary>
	public boolean getCharStatusError(XmlDoc xDoc, String charType) {

		boolean hasError = false;

		try {

			Node characteristicNode = xDoc.getFirstCharacteristic(null);

			String charTypeCheck;
			CharacteristicObject cObj;
			while (characteristicNode != null) {

				charTypeCheck = xDoc.getCharacteristicType(characteristicNode);

				if (charTypeCheck.equalsIgnoreCase(charType)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					hasError = cObj.getCharStatusError(charType);
					break;
				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return hasError;

	}

	// / <summary>
	// / Return true if a query (regardless of order) and false from Querys
	// otherwise
	// / </summary>
	// / <param name="charType">The characteristic name</param>
	// / <returns>True if a query exists for that characteristic. False from
	// Querys otherwise.</returns>
	public boolean getCharStatusQuery(XmlDoc xDoc,String charType) {
		boolean hasQuery = false;
		try {
			Node characteristicNode = xDoc.getFirstCharacteristic(null);
			String charTypeCheck;
			CharacteristicObject cObj;

			while (characteristicNode != null) {
				charTypeCheck = xDoc.getCharacteristicType(characteristicNode);

				if (charTypeCheck.equalsIgnoreCase(charType)) {

					cObj = new CharacteristicObject(this, characteristicNode);
					hasQuery = cObj.GetQuery();
					break;

				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return hasQuery;
	}

	// / <summary>
	// / Return the string description of all characteristics of the given type
	// or return null if no such characteristic exists
	// / </summary>
	public String getCharactericticContents(String charType) {
		String desc = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);

				if (characteristicNode != null) {

					// The description starts as "" so matches can be appended. If nothing matched
					// it is reset to null, so null means no match rather than an empty
					// description.
					desc = "";
					boolean found = false;
					CharacteristicObject cObj;
					String charTypeTemp;

					while (characteristicNode != null) {

						charTypeTemp = doc.getCharacteristicType(characteristicNode);

						if (charTypeTemp.equalsIgnoreCase(charType)) {
							found = true;
							cObj = new CharacteristicObject(this, characteristicNode);
							desc += cObj.toString();
						}
						characteristicNode = doc.getNextCharacteristic(characteristicNode);
					}
					if (found == false) {
						desc = null;
					}

				}
			}

		} catch (Exception e) {
			desc = null;
		}
		return desc;

	}

	// / <summary>
	// / Gets all of the characteristic types in the current XmlDoc
	// / </summary>
	// / <returns>String array of Characteristic types</returns>
	public String[] getCharacteristicTypes() {
		String[] list = null;
		try {

			ArrayList<String> newList = new ArrayList<String>();
			if (doc == null) {
				return null;
			}
			Node characteristicNode = doc.getFirstCharacteristic(null);

			// An empty document returns null rather than an empty array.
			if (characteristicNode == null) {
				return null;
			}

			while (characteristicNode != null) {
				newList.add(doc.getCharacteristicType(characteristicNode));
				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}
			list = new String[newList.size()];
			list = newList.toArray(list);

		} catch (Exception e) {
		}
		return list;

	}

	public String getDSDVersion(String charName) {
		String version = null;

		try {
			Node characteristicNode = doc.getFirstCharacteristic(null);

			String charTypeCheck;
			CharacteristicObject cObj;
			while (characteristicNode != null) {

				charTypeCheck = doc.getCharacteristicType(characteristicNode);

				if (charTypeCheck.equalsIgnoreCase(charName)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					version = cObj.GetVersion();
					break;
				}

				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return version;
	}

	// / <summary>
	// / Return the first characteristic's type in the XmlDoc.
	// / </summary>
	public String getFirstCharacteristicType() {
		String charType = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);

				if (characteristicNode != null) {

					charType = doc.getCharacteristicType(characteristicNode);
				}
			}
		} catch (Exception e) {
		}
		return charType;
	}

	public String[] getInnerCharQueries(String charName) {
		String[] queries = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);

				while (characteristicNode != null) {
					String charTypeCheck = doc.getCharacteristicType(characteristicNode);

					if (charTypeCheck.equalsIgnoreCase(charName)) {
						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						queries = cObj.GetInnerCharQueries();
						break;
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

			}

		} catch (Exception e) {
		}
		return queries;
	}

	// / <summary>
	// / Get the names of all the inner characteristics in a master
	// characteristic in a doc
	// / </summary>
	public String[] getInnerCharTypesOneLvl(String charName) {
		String[] results = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);

				while (characteristicNode != null) {
					String charTypeCheck = doc.getCharacteristicType(characteristicNode);

					if (charTypeCheck.equalsIgnoreCase(charName)) {
						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						results = cObj.GetInnerCharListOneLevel();
						break;
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

			}

		} catch (Exception e) {
		}
		return results;
	}

	// / <summary>
	// / Get the names of all the inner characteristics in a master
	// characteristic in a doc
	// / </summary>
	public String getInnerCharacteristicTypes(String charName) {
		String results = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);
				// Starting from "" means a document without a match returns "", while a missing
				// doc returns null.
				results = "";
				while (characteristicNode != null) {
					String charTypeCheck = doc.getCharacteristicType(characteristicNode);

					if (charTypeCheck.equalsIgnoreCase(charName)) {
						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						results += cObj.GetInnerCharList();

					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

			}

		} catch (Exception e) {
			results = null;
		}
		return results;
	}

	// / <summary>
	// / This gets the parameter values for an inner characteristic string array.
	// / </summary>
	// / <returns>An array of parmeter values based on the current list order
	// of inner characteristics
	// / </returns>
	public String[] getInnerParmValueList(String charName) {

		String[] list = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);

				while (characteristicNode != null) {
					String charTypeCheck = doc.getCharacteristicType(characteristicNode);

					if (charTypeCheck.equalsIgnoreCase(charName)) {
						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						list = cObj.getInnerParmValueList();

						break;
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

			}
		} catch (Exception e) {
		}
		return list;
	}

	// / <summary>
	// / Given a characteristic name and a param contained within the given
	// characteristic, return the parmError description assigned to it.
	// / </summary>
	// / <returns>"" if not found The parm's error description</returns>
	public String getParmErrorDesc(XmlDoc xDoc, String charName, String parmName) {
		// The result is "" when no characteristic matches and null on an exception. Callers can
		// tell the two cases apart.
		String desc = "";
		try {

			Node characteristicNode = xDoc.getFirstCharacteristic(null);
			String charType;
			CharacteristicObject cObj;
			while (characteristicNode != null) {

				charType = xDoc.getCharacteristicType(characteristicNode);

				if (charType.equalsIgnoreCase(charName)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					desc = cObj.getParmErrorDescription(parmName);
					break;
				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

			// return an empty string if the character doc does not contain the
			// parm or
			// if that character doc and the ParmError list is null
			return desc;
		} catch (Exception e) {
			return null;
		}
	}

	// / <summary>
	// / Return an array of strings containing all of the parm names in the
	// ParmError section
	// / </summary>
	// / <returns>The string array of parm errors, null if none</returns>
	public String[] getParmErrors(XmlDoc xDoc, String charName) {

		try {
			Node characteristicNode = xDoc.getFirstCharacteristic(null);
			String charType;
			CharacteristicObject cObj;
			while (characteristicNode != null) {

				charType = xDoc.getCharacteristicType(characteristicNode);

				if (charType.equalsIgnoreCase(charName)) {
					cObj = new CharacteristicObject(this, characteristicNode);

					String[] parmErrors = cObj.getParmErrors();
					// An empty error list is reported as null, the same as a missing
					// characteristic.
					if (parmErrors.length > 0)
						return parmErrors;
					else
						return null;
				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

			return null;

		} catch (Exception e) {
			return null;
		}
	}

	// / <summary>
	// / Return array of strings of given parm queries in the order of the Parm
	// section
	// / </summary>
	public String[] getParmQueries(XmlDoc xdoc, String charName) {
		String[] list = null;
		try {

			Node characteristicNode = xdoc.getFirstCharacteristic(null);
			String charType;
			CharacteristicObject cObj;
			while (characteristicNode != null) {

				charType = xdoc.getCharacteristicType(characteristicNode);

				if (charType.equalsIgnoreCase(charName)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					list = cObj.getParmQueries();
					break;
				}

				characteristicNode = xdoc.getNextCharacteristic(characteristicNode);
			}
		} catch (Exception e) {
		}
		return list;
	}

	// / <summary>
	// / The specific param in a characteristic will be searched for in the
	// Error list.
	// / </summary>
	public boolean getParmStatusError(XmlDoc xDoc, String charType, String parmName) {
		try {
			Node characteristicNode = xDoc.getFirstCharacteristic(null);
			String charTypeTemp;
			CharacteristicObject cObj;

			boolean hasError = false;
			// There is no break, so every characteristic of this type is checked, and the result
			// comes from the last one only.
			while (characteristicNode != null) {

				charTypeTemp = xDoc.getCharacteristicType(characteristicNode);

				if (charTypeTemp.equalsIgnoreCase(charType)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					hasError = cObj.getParmStatusError(charType, parmName);
				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

			return hasError;
		} catch (Exception e) {
			return false;
		}
	}

	// / <summary>
	// / The specific param in a characteristic will be searched for in the
	// Queries list.
	// / </summary>
	public boolean getParmStatusQuery(XmlDoc xDoc, String charType, String parmName) {

		try {

			Node characteristicNode = xDoc.getFirstCharacteristic(null);

			boolean hasQuery = false;
			String charTypeTemp;

			CharacteristicObject cObj;
			// There is no break; as in getParmStatusError, the last characteristic of this type
			// decides the result.
			while (characteristicNode != null) {

				charTypeTemp = xDoc.getCharacteristicType(characteristicNode);

				if (charTypeTemp.equalsIgnoreCase(charType)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					hasQuery = cObj.getParmStatusQuery(charType, parmName);
				}

				characteristicNode = xDoc.getNextCharacteristic(characteristicNode);
			}

			return hasQuery;
		} catch (Exception e) {
			return false;
		}
	}

	// / <summary>
	// / The specific param in a characteristic will be retrieved
	// / </summary>
	public String getParmValue(XmlDoc xdoc, String charName, String parmName) {

		String parmValue = null;
		try {
			if (xdoc != null) {
				Node characteristicNode = xdoc.getFirstCharacteristic(null);
				String charType;
				while (characteristicNode != null) {

					charType = xdoc.getCharacteristicType(characteristicNode);

					if (charType.equalsIgnoreCase(charName)) {

						Node subNode = xdoc.getFirstSubNode(characteristicNode);
						parmValue = "";
						while (subNode != null) {
							// Every parm is scanned without stopping, so when the name repeats the
							// last match wins. The result is "" when the characteristic exists but
							// has no such parm, and null when the characteristic is not found.
							parmValue = (xdoc.isParm(subNode)) ? (xdoc.getParmName(subNode)
									.equalsIgnoreCase(parmName)) ? xdoc.getParmValue(subNode)
									: parmValue
									: parmValue;
							subNode = xdoc.getNextSubNode(subNode);
						}

						break;
					}

					characteristicNode = xdoc.getNextCharacteristic(characteristicNode);
				}
			}

		} catch (Exception e) {
			parmValue = null;
		}
		return parmValue;
	}

	// / <summary>
	// / The specific param in a characteristic will be retrieved
	// / </summary>
	public String getParmValue(String charName, String parmName) {

		String parmValue = null;
		try {
			if (doc != null) {
				Node characteristicNode = doc.getFirstCharacteristic(null);
				if (characteristicNode != null) {

					String charType;
					while (characteristicNode != null) {

						charType = doc.getCharacteristicType(characteristicNode);

						if (charType.equalsIgnoreCase(charName)) {

							Node subNode = doc.getFirstSubNode(characteristicNode);
							parmValue = "";
							while (subNode != null) {
								// Same rule as the overload above: the last matching parm wins, ""
								// means no parm matched, and null means no characteristic matched.
								parmValue = (doc.isParm(subNode)) ? (doc
										.getParmName(subNode).equalsIgnoreCase(parmName)) ? doc
										.getParmValue(subNode) : parmValue
										: parmValue;
								subNode = doc.getNextSubNode(subNode);
							}

							break;
						}

						characteristicNode = doc.getNextCharacteristic(characteristicNode);
					}
				}
			}

		} catch (Exception e) {
			parmValue = null;
		}
		return parmValue;
	}

	// / <summary>
	// / Gets all of the values for each parm of the first characteristic of
	// the given type in the current XmlDoc
	// / </summary>
	// / <returns>String array of parameter values, null if not found</returns>
	public String[] getParmValueByCharacteristic(String charType) {
		String[] list = null;
		try {

			ArrayList<String> newList = new ArrayList<String>();

			if (doc == null)
				return null;

			Node characteristicNode = doc.getFirstCharacteristic(null);

			String tempType;
			if (characteristicNode != null) {

				while (characteristicNode != null) {
					tempType = doc.getCharacteristicType(characteristicNode);
					if (tempType.equalsIgnoreCase(charType)) {

						Node child = doc.getFirstSubNode(characteristicNode);

						while (child != null) {
							if (doc.isParm(child))
								newList.add(doc.getParmValue(child));

							child = doc.getNextSubNode(child);
						}

						// Only the first characteristic of this type is used. No match leaves the
						// result null, not an empty array.
						list = new String[newList.size()];
						list = newList.toArray(list);
						break;
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);
				}

			}

		} catch (Exception e) {
		}
		return list;

	}

	// / <summary>
	// / Gets all of the values for each parm for each characteristic type in the
	// current XmlDoc
	// / </summary>
	// / <returns>Array List of parameter values</returns>
	public String[] getParmValueByCharacteristic(String[] charType) {
		String[] list = null;
		try {

			ArrayList<String> newList = new ArrayList<String>();

			if (doc == null)
				return null;

			Node characteristicNode = doc.getFirstCharacteristic(null);

			String tempType;
			if (characteristicNode != null) {

				// characteristicNode is reset for each name, so every name's scan covers the
				// whole document, and values are collected for each name in turn.
				for (int i = 0; i < charType.length; i++) {
					characteristicNode = doc.getFirstCharacteristic(null);
					while (characteristicNode != null) {
						tempType = doc.getCharacteristicType(characteristicNode);
						if (tempType.equalsIgnoreCase(charType[i])) {

							Node child = doc.getFirstSubNode(characteristicNode);

							while (child != null) {
								if (doc.isParm(child))
									newList.add(doc.getParmValue(child));

								child = doc.getNextSubNode(child);
							}
						}

						characteristicNode = doc.getNextCharacteristic(characteristicNode);
					}

				}

				// When no names match, this returns an empty array rather than null.
				list = new String[newList.size()];
				list = newList.toArray(list);
			}
		} catch (Exception e) {
		}
		return list;
	}

	// / <summary>
	// / For a characteristic type in the doc that has a query with a "recursive"
	// query command type,
	// / return the query's recursive number of times value.
	// / </summary>
	// / <returns>If the recursive command exists, the number of times it will be
	// repeated, otherwise return null.</returns>
	public String getQueryRecursiveValue(String charName) {
		String recursiveValue = null;
		try {

			Node characteristicNode = doc.getFirstCharacteristic(null);

			CharacteristicObject cObj;
			while (characteristicNode != null) {

				String charType = doc.getCharacteristicType(characteristicNode);

				// Only characteristics that are queries count. A non-query characteristic of the
				// same type is skipped, and the scan goes on to a later one.
				if (charType.equalsIgnoreCase(charName) && doc.isQuery(characteristicNode)) {
					cObj = new CharacteristicObject(this, characteristicNode);
					recursiveValue = cObj.GetRecursive();
					break;
				}

				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return recursiveValue;
	}

	// / <summary>
	// / gets the doc in array[0] and a removed charType in array[1]
	// / </summary>
	public XmlDoc[] getXmlDocAndRemoveChar(String charType) {
		XmlDoc[] list = null;
		try {
			ArrayList<XmlDoc> newList = new ArrayList<XmlDoc>();

			String[] strList = getXmlStringAndRemoveChar(charType);
			XmlDoc tempDoc;
			for (int i = 0; i < strList.length; i++) {
				tempDoc = new XmlDoc(strList[i]);
				newList.add(tempDoc);

			}

			list = new XmlDoc[newList.size()];
			list = newList.toArray(list);
		} catch (Exception e) {
		}
		return list;

	}

	// / <summary>
	// / Returns an XmlDoc containing only those characteristics in the current
	// xml
	// / doc with the given name.
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>The Xml Document contining only the given characteristics</returns>
	public XmlDoc getXmlDocForCharacteristics(String charName) {
		XmlDoc xmlDoc = null;

		try {

			String xmlString = getXmlStringForCharacteristics(charName);
			xmlDoc = new XmlDoc(xmlString);

		} catch (Exception e) {
		}

		return xmlDoc;

	}

	// / <summary>
	// / Returns an array of XmlDocs containing only those characteristics in
	// the
	// / current xml doc with the given name in each respective Xml doc
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>The array of Xml Documents contining only the given
	// characteristics</returns>

	public XmlDoc[] getXmlDocForCharacteristics(String[] charName) {
		XmlDoc[] xmlDocArray = null;

		try {
			// The array is sized from charName, but the helper returns null when any name is
			// missing. Its length then throws, and the result becomes null.
			xmlDocArray = new XmlDoc[charName.length];
			String[] xmlStringArray = getXmlStringForCharacteristics(charName);

			for (int i = 0; i < xmlStringArray.length; i++) {
				xmlDocArray[i] = new XmlDoc(xmlStringArray[i]);

			}
		} catch (Exception e) {
			xmlDocArray = null;
		}

		return xmlDocArray;

	}

	// / <summary>
	// / Returns an array of XmlDocs containing the inner characteristics in the
	// current xml
	// / doc for the outer charType entered.
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>The array of Xml Documents contining only the given
	// characteristics</returns>

	public XmlDoc[] getXmlDocForInnerCharacteristics(String charName) {
		XmlDoc[] xmlDocArray = null;

		try {
			ArrayList<XmlDoc> newList = new ArrayList<XmlDoc>();
			String[] xmlStringArray = getXmlStringForInnerCharacteristics(charName);

			for (int i = 0; i < xmlStringArray.length; i++) {
				newList.add(new XmlDoc(xmlStringArray[i]));
			}

			xmlDocArray = new XmlDoc[newList.size()];
			xmlDocArray = newList.toArray(xmlDocArray);

		} catch (Exception e) {
		}

		return xmlDocArray;

	}

	// / <summary>
	// / Get the xml doc without the characteristic in array[0] and the removed
	// characteristic in array[1]
	// / </summary>
	public String[] getXmlStringAndRemoveChar(String charName) {
		String[] list = null;

		try {
			list = new String[2];
			Node characteristicNode = doc.getFirstCharacteristic(null);
			String charType;

			String xmlFirst = XmlDoc.formDocOpen();
			String xmlSecond = null;
			CharacteristicObject cobj;
			while (characteristicNode != null) {

				charType = doc.getCharacteristicType(characteristicNode);

				if (charType.equalsIgnoreCase(charName)) {
					if (xmlSecond == null)
						xmlSecond = XmlDoc.formDocOpen();

					cobj = new CharacteristicObject(this, characteristicNode);
					xmlSecond += cobj.ToXML(null, null);
				}

				else {
					cobj = new CharacteristicObject(this, characteristicNode);
					xmlFirst += cobj.ToXML(null, null);

				}

				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}

			xmlFirst += XmlDoc.formDocClose();
			list[0] = xmlFirst;
			if (xmlSecond != null)
				list[1] = xmlSecond + XmlDoc.formDocClose();

		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	// / <summary>
	// / Returns a string containing only those characteristics in the current xml
	// / doc with the given name.
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>returns the final xml document, null otherwise</returns>
	public String getXmlStringForCharacteristics(String charName) {

		String xmlAll = null;
		try {
			xmlAll = XmlDoc.formDocOpen();
			Node characteristicNode = doc.getFirstCharacteristic(null);

			String charTypeCheck;

			boolean hasChar = false;
			while (characteristicNode != null) {
				charTypeCheck = doc.getCharacteristicType(characteristicNode);

				if (charTypeCheck.equalsIgnoreCase(charName)) {

					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					xmlAll += cObj.ToXML(null, null);
					hasChar = true;
				}
				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}

			// if no instances of Characteristics with the given name are found,
			// then
			// return null
			if (hasChar == false)
				return null;

			xmlAll += XmlDoc.formDocClose();

		} catch (Exception e) {
			xmlAll = null;
		}
		return xmlAll;
	}

	// / <summary>
	// / Returns an array of strings containing only those characteristics in the
	// / current xml doc with the given each with a respective of the given
	// characteristic names
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>returns an array of final xml documents, null otherwise</returns>

	public String[] getXmlStringForCharacteristics(String[] charName) {
		String[] xmlStringArray = null;

		try {

			xmlStringArray = new String[charName.length];
			Node characteristicNode = doc.getFirstCharacteristic(null);

			String charTypeCheck;

			int i = 0;
			// Both loops share one cursor, so each name is looked up only after the previous
			// match, in document order. Names {"A","B"} over characteristics B, A give null,
			// because the scan for "A" has already passed B.
			while (i < charName.length) {

				String xmlAll = XmlDoc.formDocOpen();
				boolean hasChar = false;
				// The inner loop stops at the first match, so each output document holds exactly
				// one characteristic even when the type repeats.
				while (characteristicNode != null && hasChar == false) {
					charTypeCheck = doc.getCharacteristicType(characteristicNode);

					if (charTypeCheck.equalsIgnoreCase(charName[i])) {

						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						xmlAll += cObj.ToXML(null, null);
						hasChar = true;
					}

					characteristicNode = doc.getNextCharacteristic(characteristicNode);

				}
				// if no instances of Characteristics with the given name are
				// found, null
				if (hasChar == false) {
					// Returns null for the whole array, not just this slot, as soon as any one
					// name is not found.
					return null;

				}

				xmlAll += XmlDoc.formDocClose();
				xmlStringArray[i] = xmlAll;

				i++;
			}

		} catch (Exception e) {
			xmlStringArray = null;
		}
		return xmlStringArray;
	}

	// / <summary>
	// / Returns an array of strings containing the inner characteristics of the
	// / first characteristic in the current xml doc with the given name
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// get</param>
	// / <returns>returns an array of final xml documents, null otherwise</returns>

	public String[] getXmlStringForInnerCharacteristics(String charName) {
		String[] xmlStringArray = null;

		try {

			Node characteristicNode = doc.getFirstCharacteristic(null);

			String charTypeCheck;

			while (characteristicNode != null) {

				charTypeCheck = doc.getCharacteristicType(characteristicNode);

				if (charTypeCheck.equalsIgnoreCase(charName)) {

					CharacteristicObject cObj = new CharacteristicObject(this,
							characteristicNode);
					// Only the first matching characteristic gives up its inner characteristics.
					xmlStringArray = cObj.ToXMLInnerChar(null, null);
					break;

				}

				characteristicNode = doc.getNextCharacteristic(characteristicNode);
			}

		} catch (Exception e) {
		}
		return xmlStringArray;
	}

	// / <summary>
	// / Builds a new doc from the characteristics of the current doc, merging
	// the given characteristic of the given doc into them
	// / </summary>
	// / <param name="charName">The name of the characteristic to
	// merge</param>
	// / <returns>The merged Xml Document, the current doc if the given doc is
	// null</returns>
	public XmlDoc mergeCharIntoDoc(String charName, XmlDoc thisDoc) {

		XmlDoc newDoc = null;

		try {
			if (doc != null) {
				if (thisDoc == null) {
					// A null merge source returns the current document object itself, not a copy.
					newDoc = doc;

				} else {

					StringBuilder xmlAll = new StringBuilder();

					xmlAll.append(XmlDoc.formDocOpen());

					Node characteristicNode = doc.getFirstCharacteristic(null);

					while (characteristicNode != null) {

						CharacteristicObject cObj = new CharacteristicObject(this,
								characteristicNode);
						// Every characteristic is passed through ToXMLMergeChar, which decides on
						// its own which ones take in the merged content.
						xmlAll.append(cObj.ToXMLMergeChar(charName, thisDoc));
						characteristicNode = doc.getNextCharacteristic(characteristicNode);

					}

					xmlAll.append(XmlDoc.formDocClose());

					String xmlString = xmlAll.toString();
					newDoc = new XmlDoc(xmlString);
				}

			}

		} catch (Exception e) {
		}

		return newDoc;

	}

}
