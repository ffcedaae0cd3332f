/*
 * Builds, edits and queries XML documents made of characteristics that hold parms and inner
 * characteristics, working over the XmlDoc held in the field doc. Methods walk characteristics
 * with getFirstCharacteristic(null) and getNextCharacteristic, match types with equalsIgnoreCase,
 * and either read values or wrap each characteristic in a CharacteristicObject bound to this
 * parser. Rebuilding methods concatenate formDocOpen, each characteristic's serialized XML and
 * formDocClose, then parse the text into a new XmlDoc, leaving the field alone. Methods that take
 * an XmlDoc argument read that argument instead of the field. Each method catches Exception and
 * returns null, false or its partial default instead of throwing.
 */
package com.symbol.tool.xmlparser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

public class XmlParser
{

	/**
	 * The document most instance methods read; set by either constructor and overwritten by
	 * combineXmlDocs, so later calls see whatever it last assigned.
	 */
	XmlDoc doc = null;
	/**
	 * Set only by the (name, dir) constructor and joined with directory to locate the file.
	 */
	private String fileName;
	private String directory;

	public XmlParser( XmlDoc doc )
	{
		try
		{			
			this.doc = doc;			
		}
		catch ( Exception e )
		{
			final String a=e.getMessage();
		}
	}

	/**
	 * The file path is plain concatenation with no separator added, so dir must end with one: dir
	 * "data/" and name "a.xml" give "data/a.xml", while dir "data" would give "dataa.xml". If
	 * building the XmlDoc throws, doc stays null and the methods that check it return null.
	 */
	public XmlParser( String name, String dir )
	{
		try
		{			
			this.fileName = name;
			this.directory = dir;
			File file = new File( directory + fileName );
			doc = new XmlDoc( file );
		}
		catch ( Exception e )
		{
			final String a=e.getMessage();
		}
	}

	/**
	 * Joins the external storage path, the platform separator, fileName and ".xml", e.g. root "/x"
	 * and "cfg" give "/x/cfg.xml"; the name must not already carry the extension or it doubles.
	 * Returns null if any step throws.
	 */
	public static String getXmlFile( Context context, String fileName )
	{
		String xmlFile = null;
		try
		{
			xmlFile = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + fileName + ".xml";
		}
		catch ( Exception e )
		{
			xmlFile = null;
		}
		return xmlFile;
	}

	/**
	 * Returns a rebuilt copy in which every characteristic whose type matches chType, ignoring
	 * case, gets chVersion; the field doc is not changed. Returns null when doc is null or parsing
	 * the rebuilt text fails.
	 */
	public XmlDoc addOrChangeDSDVersion( String chType, String chVersion )
	{
		XmlDoc newDoc = null;
		try
		{
			if ( doc != null )
			{
				StringBuilder sbStringBuilder = new StringBuilder();
				sbStringBuilder.append( XmlDoc.formDocOpen() );
				for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
						.getNextCharacteristic( chNode ) )
				{
					CharacteristicObject objChar = new CharacteristicObject(
							this, chNode );
					if ( doc.getCharacteristicType( chNode ).equalsIgnoreCase(
							chType ) )
					{
						// SetVersion runs before ToXML, so the new version is what gets serialized
						// for this characteristic.
						objChar.SetVersion( chVersion );
					}
					sbStringBuilder.append( objChar.ToXML( null, null ) );
				}
				sbStringBuilder.append( XmlDoc.formDocClose() );
				String strXml = sbStringBuilder.toString();
				newDoc = new XmlDoc( strXml );
			}

		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

	/**
	 * Returns XML text rather than an XmlDoc, and reads the field doc without a null check, so a
	 * null doc ends in the catch and null.
	 */
	public String addParmError( String data, String data2, String errorDescription )
	{
		String newDoc = null;
		try
		{
			String xmlDoc = XmlDoc.formDocOpen();
			for ( Node node = doc.getFirstCharacteristic( null ); node != null; node = doc
					.getNextCharacteristic( node ) )
			{
				String type = doc.getCharacteristicType( node );
				CharacteristicObject charObj = new CharacteristicObject(this,
						node);
				xmlDoc += charObj.ToXML( null, null );
				if ( type.equalsIgnoreCase( data ) )
				{
					// The characteristic was just appended in full; cutting at its last "<" drops
					// the final tag so the error parm can go inside before formCharClose closes it
					// again. This runs for each characteristic whose type matches data.
					xmlDoc = xmlDoc.substring( 0,
							xmlDoc.lastIndexOf( "<" ) );
					String newParm = XmlDoc.formParmError( data2,
							errorDescription );
					newParm += XmlDoc.formCharClose();
					xmlDoc += newParm;
				}
			}
			xmlDoc += XmlDoc.formDocClose();
			newDoc = xmlDoc;
		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

	/**
	 * Same rebuild as addOrChangeDSDVersion, except matching characteristics are serialized
	 * through toXMLChangeParm(parmType, parmValue) and all others through plain ToXML.
	 */
	public XmlDoc changeParmValue( String chType, String parmType,
			String parmValue )
	{
		XmlDoc newDoc = null;
		try
		{
			if ( doc != null )
			{
				StringBuilder sbStringBuilder = new StringBuilder();
				sbStringBuilder.append( XmlDoc.formDocOpen() );
				for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
						.getNextCharacteristic( chNode ) )
				{
					CharacteristicObject charObject = new CharacteristicObject(
							this, chNode );
					if ( doc.getCharacteristicType( chNode )
							.equalsIgnoreCase( chType ) )
					{
						sbStringBuilder.append( charObject.toXMLChangeParm(
								parmType, parmValue ) );
					}
					else
					{
						sbStringBuilder.append( charObject.ToXML( null, null ) );
					}
				}
				sbStringBuilder.append( XmlDoc.formDocClose() );
				String strXml = sbStringBuilder.toString();
				newDoc = new XmlDoc( strXml );
			}
		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

	/**
	 * Concatenates the characteristics of all input documents, in array order, into one document.
	 * The local doc shadows the field, so the loop writes this.doc explicitly, and after the call
	 * the field points at the last input document.
	 */
	public XmlDoc combineXmlDocs( XmlDoc[] xmlDocs )
	{
		XmlDoc doc = null;
		try
		{
			boolean isThereACharacteristic = false;
			String strXml = XmlDoc.formDocOpen();
			for ( int i = 0; i < xmlDocs.length; i++ )
			{
				this.doc = xmlDocs[i];
				for ( Node chNode = this.doc.getFirstCharacteristic( null ); chNode != null; chNode = this.doc
						.getNextCharacteristic( chNode ) )
				{
					CharacteristicObject charObject = new CharacteristicObject(
							this, chNode );
					strXml += charObject.ToXML( null, null );
					isThereACharacteristic = true;
				}
			}
			// With no characteristic found in any input, the local doc is still null and is
			// returned as is, so empty inputs give null rather than an empty document.
			if ( isThereACharacteristic == false )
			{
				return doc;
			}
			strXml += XmlDoc.formDocClose();
			doc = new XmlDoc( strXml );
		}
		catch ( Exception e )
		{
		}
		return doc;
	}

	/**
	 * Replaces the query characteristic with an opening tag of the same type filled with one parm
	 * per results entry, paired by index with charToReplaceIds, so charToReplaceIds must be at
	 * least as long as results or the catch returns null.
	 */
	public String convertCharQueryToInnerChar( String query, String[] results,
			String[] charToReplaceIds )
	{
		String newDoc = null;
		try
		{
			String serString = null;
			if ( doc != null )
			{
				serString = doc.toString();
				String charQuery = XmlDoc.formCharQuery( query );// Get the raw search string.
				String replacementChar = XmlDoc.formCharOpen( query );// get replacement characteristic
				// charQuery is used as a regular expression and the replacement is not quoted, so
				// regex symbols in charQuery and "$" or "\" in replacementChar take their regex
				// meanings. Every match gets the marker after it.
				serString = serString.replaceAll( charQuery, replacementChar
						+ "XMLPARSER-INSERTNEWCHARHERE" );
				// array[0] is the text before the first match and array[1] the text after it; with
				// no match the split yields one element, array[1] throws, and null is returned.
				// With two or more matches, text after the second marker is not kept.
				String[] array = serString.split( "XMLPARSER-INSERTNEWCHARHERE" );
				StringBuilder sbStringBuilder = new StringBuilder();
				sbStringBuilder.append( array[0] );
				for ( int i = 0; i < results.length; i++ )
				{
					sbStringBuilder.append( XmlDoc.formParm( results[i],
							charToReplaceIds[i] ) );
				}
				sbStringBuilder.append( XmlDoc.formCharClose() )
						.append( array[1] );
				newDoc = sbStringBuilder.toString();
			}
		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

	/**
	 * Parses the text from convertParmQueriesString; a null string from that call ends in the
	 * catch and returns null.
	 */
	public XmlDoc convertParmQueriesDoc( String[] parmQueries,
			String[] replacementData )
	{
		XmlDoc newDoc = null;
		try
		{
			if ( doc != null )
			{
				String newDocStr = convertParmQueriesString( parmQueries,
						replacementData );
				newDoc = new XmlDoc( newDocStr );
			}
		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

	/**
	 * For each index i, every match of the query form of parmQueries[i] becomes a parm built from
	 * parmQueries[i] and replacementData[i], applied one after another to the text of doc. Arrays
	 * of unequal length return null without any change.
	 */
	public String convertParmQueriesString( String[] parmQueries,
			String[] replacementData )
	{
		String newDoc = null;
		String doc2Convert = null;
		try
		{
			if ( doc != null )
			{
				if ( parmQueries.length == replacementData.length )
				{// Verify same length
					doc2Convert = doc.toString();
					for ( int i = 0; i < parmQueries.length; i++ )
					{
						String find = XmlDoc.formParmQuery( parmQueries[i] );
						String replace = XmlDoc.formParm( parmQueries[i],
								replacementData[i] );
						// find is a regular expression, while quoteReplacement makes "$" and "\"
						// in replace literal, so values such as "C:\dir" survive unchanged.
						doc2Convert = doc2Convert.replaceAll( find, Matcher.quoteReplacement( replace ) );
					}
					newDoc = doc2Convert;
				}
			}
		}
		catch ( Exception e )
		{

		}
		return newDoc;
	}

	/**
	 * Like convertCharQueryToInnerChar, but the parm query becomes a parm of type parmType
	 * followed by a new inner characteristic of charType holding charIDs[i]/charValues[i] pairs.
	 * charValues must be at least as long as charIDs, and a missing match makes array[1] throw so
	 * null is returned.
	 */
	public String convertParmQueryWithInnerChar( String parmQuery,
			String parmType, String charType, String[] charIDs,
			String[] charValues )
	{
		String newDoc = null;
		try
		{
			if ( doc != null )
			{
				String serString = doc.toString();
				String rawParmQuery = XmlDoc.formParmQuery( parmQuery );// Get the raw search string.
				String replacementParm = XmlDoc.formParm( parmQuery, parmType );// get replacement parm
				serString = serString.replaceAll( rawParmQuery, Matcher.quoteReplacement( replacementParm
						+ "XMLPARSER-INSERTNEWCHARHERE" ) );
				String[] array = serString.split( "XMLPARSER-INSERTNEWCHARHERE" );
				StringBuilder sbStringBuilder = new StringBuilder();
				sbStringBuilder.append( array[0] );
				sbStringBuilder.append( XmlDoc.formCharOpen( charType ) );
				for ( int i = 0; i < charIDs.length; i++ )
				{
					sbStringBuilder.append( XmlDoc.formParm( charIDs[i],
							charValues[i] ) );
				}
				sbStringBuilder.append( XmlDoc.formCharClose() )
						.append( array[1] );
				newDoc = sbStringBuilder.toString();
			}
		}
		catch ( Exception e )
		{

		}
		return newDoc;
	}

	/**
	 * Works on the newDoc argument, not the field, and returns null if the string step or parsing
	 * fails.
	 */
	public XmlDoc createCharErrorDoc( XmlDoc newDoc, String charID,
			String charDesc )
	{
		XmlDoc xmlDoc = null;
		try
		{
			String xmlString = createCharErrorString( newDoc, charID, charDesc );
			xmlDoc = new XmlDoc( xmlString );

		}
		catch ( Exception e )
		{
		}
		return xmlDoc;
	}

	/**
	 * Every characteristic is passed charID and charDesc, so which one receives the error is left
	 * to ToXML.
	 */
	public String createCharErrorString( XmlDoc newDoc, String charID,
			String charDesc )
	{
		String xmlString = null;
		try
		{
			String xmlDoc = XmlDoc.formDocOpen();

			for ( Node node = newDoc.getFirstCharacteristic( null ); node != null; node = newDoc
					.getNextCharacteristic( node ) )
			{
				CharacteristicObject charObj = new CharacteristicObject(this,
						node);
				xmlDoc += charObj.ToXML( charID, charDesc );
			}
			xmlDoc += XmlDoc.formDocClose();
			xmlString = xmlDoc;
		}
		catch ( Exception e )
		{
		}
		return xmlString;
	}
	/**
	 * Local doc here is the error text and shadows the field; a null string from
	 * createParmErrorString ends in the catch.
	 */
	public XmlDoc createParmErrorDoc( XmlDoc newDoc, String charId,
			String parmId, String parmValue, String parmErrorTxt )
	{
		XmlDoc parmDoc = null;
		try
		{
			String doc = createParmErrorString( newDoc, charId, parmId,
					parmValue, parmErrorTxt );
			parmDoc = new XmlDoc( doc );
		}
		catch ( Exception e )
		{
		}
		return parmDoc;
	}
	/**
	 * Only characteristics whose type matches charId are serialized with the parm error; the rest
	 * are copied through plain ToXML, so order and content are otherwise kept.
	 */
	public String createParmErrorString( XmlDoc newDoc, String charId,
			String parmId, String parmValue, String parmErrorTxt )
	{
		String parmDocStr = null;
		try
		{

			String xmlDoc = XmlDoc.formDocOpen();

			for ( Node node = newDoc.getFirstCharacteristic( null ); node != null; node = newDoc
					.getNextCharacteristic( node ) )
			{
				CharacteristicObject charObj;
				if ( newDoc.getCharacteristicType( node ).equalsIgnoreCase(
						charId ) )
				{
					charObj = new CharacteristicObject( this, node );
					xmlDoc += charObj.ToXMLWithParmErrors( parmId, parmValue,
							parmErrorTxt );
				}
				else
				{
					charObj = new CharacteristicObject(this,
							node);
					xmlDoc += charObj.ToXML( null, null );
				}
			}
			xmlDoc += XmlDoc.formDocClose();
			parmDocStr = xmlDoc;
		}
		catch ( Exception e )
		{
		}
		return parmDocStr;
	}

	// Use for individual Characteristic Error
	public String getCharErrorDesc( XmlDoc doc, String charID )
	{
		String returnString = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				returnString = objChar.GetErrorDescription();
				break;
			}
		}
		catch ( Exception e )
		{

		}
		return returnString;
	}

	// Use for individual Characteristic Error

	public boolean getCharStatusError( XmlDoc doc, String charID )
	{
		boolean status = false;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				status = objChar.getCharStatusError( charID );
				break;
			}
		}
		catch ( Exception e )
		{
		}

		return status;
	}

	// Use for individual Characteristic Query
	public boolean getCharStatusQuery( XmlDoc doc, String charID )
	{
		boolean status = false;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				status = objChar.GetQuery();
				break;
			}
		}
		catch ( Exception e )
		{

		}
		return status;
	}

	// Use to get a Characteristic String Print out
	public String getCharactericticContents( String type )
	{
		boolean characteristicFound = false;
		String xmlString = null;
		String returnString = "";
		try
		{
			if ( doc == null )
			{
				return xmlString;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return xmlString;
			}
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				if ( doc.getCharacteristicType( chNode ).equalsIgnoreCase(
						type ) )
				{
					characteristicFound = true;
					CharacteristicObject objChar = new CharacteristicObject(this,
							chNode);
					returnString += objChar.toString();
				}
			}
			if ( characteristicFound == true )
			{
				xmlString = returnString;
			}

		}
		catch ( Exception e )
		{

		}

		return xmlString;
	}

	// Use to return all characteristic types in doc
	public String[] getCharacteristicTypes()
	{
		String[] returnStrings = null;
		try
		{
			ArrayList<String> list = new ArrayList<String>();
			if ( doc == null )
			{
				return returnStrings;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return returnStrings;
			}
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				list.add( doc.getCharacteristicType( chNode ) );
			}
			returnStrings = list.toArray( new String[list.size()] );
		}
		catch ( Exception e )
		{

		}
		return returnStrings;
	}

	/**
	 * Reads the field doc without a null check, so a null doc returns null through the catch, the
	 * same as no match.
	 */
	public String getDSDVersion( String charID )
	{
		String strVersion = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				strVersion = objChar.GetVersion();
				break;
			}
		}
		catch ( Exception e )
		{

		}
		return strVersion;
	}

	// Use for getting first characteristic type
	public String getFirstCharacteristicType()
	{
		String returnString = null;
		try
		{
			if ( doc == null )
			{
				return returnString;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return returnString;
			}
			returnString = doc.getCharacteristicType( chNode );
		}
		catch ( Exception e )
		{

		}
		return returnString;
	}

	/**
	 * Uses the first characteristic of charType; null when none matches.
	 */
	public String[] getInnerCharQueries( String charType )
	{
		String[] queries = null;
		try
		{
			if ( doc == null )
			{
				return queries;
			}
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String type = doc.getCharacteristicType( chNode );
				if ( !type.equalsIgnoreCase( charType ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				queries = objChar.GetInnerCharQueries();
				break;
			}
		}
		catch ( Exception e )
		{

		}

		return queries;
	}

	/**
	 * Lists inner types of the first matching characteristic only, one level down as
	 * GetInnerCharListOneLevel returns them.
	 */
	public String[] getInnerCharTypesOneLvl( String charType )
	{
		String[] innerCharList = null;
		try
		{
			if ( doc == null )
			{
				return innerCharList;
			}
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String type = doc.getCharacteristicType( chNode );
				if ( !type.equalsIgnoreCase( charType ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				innerCharList = objChar.GetInnerCharListOneLevel();
				break;
			}
		}
		catch ( Exception e )
		{
		}

		return innerCharList;
	}

	// Use to get list of inner characteristic types from a specified
	// characteristic type
	public String getInnerCharacteristicTypes( String charType )
	{
		String returnString = null;
		try
		{
			if ( doc == null )
			{
				return returnString;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			String strInnerChars = "";
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				String type = doc.getCharacteristicType( chNode );
				if ( !type.equalsIgnoreCase( charType ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				strInnerChars += objChar.GetInnerCharList();
			}
			returnString = strInnerChars;

		}
		catch ( Exception e )
		{
		}
		return returnString;
	}
	/**
	 * Reads the first matching characteristic only; null when doc is null or no type matches.
	 */
	public String[] getInnerParmValueList( String charID )
	{
		String[] newList = null;
		try
		{
			if ( doc == null )
			{
				return newList;
			}
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String type = doc.getCharacteristicType( chNode );
				if ( !type.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				newList = objChar.getInnerParmValueList();
				break;
			}
		}
		catch ( Exception e )
		{
		}
		return newList;
	}

	// Used to get error description for a parm
	public String getParmErrorDesc( XmlDoc doc, String charID, String parmID )
	{
		String errorDesc = "";
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				errorDesc = objChar.getParmErrorDescription( parmID );
				break;
			}
		}
		catch ( Exception e )
		{
			errorDesc = null;
		}
		return errorDesc;
	}

	// Used to return the parm IDs who have errors
	public String[] getParmErrors( XmlDoc doc, String charID )
	{
		String[] parmErrors = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				parmErrors = objChar.getParmErrors();
				// An empty parm-error list is turned into null, so callers test for null only.
				if ( parmErrors.length <= 0 )
				{
					parmErrors = null;
				}
				break;
			}
		}
		catch ( Exception e )
		{
			parmErrors = null;
		}
		return parmErrors;
	}

	// Used to return the parm IDs that have queries
	public String[] getParmQueries( XmlDoc doc, String charID )
	{
		String[] parmQueries = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				parmQueries = objChar.getParmQueries();
				break;
			}
		}
		catch ( Exception e )
		{
		}
		return parmQueries;
	}

	/**
	 * There is no break, so each matching characteristic overwrites status and the last one in
	 * document order decides the result.
	 */
	public boolean getParmStatusError( XmlDoc doc, String charID, String parmID )
	{
		boolean status = false;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				status = objChar.getParmStatusError( charID, parmID );
			}
		}
		catch ( Exception e )
		{

		}
		return status;
	}

	/**
	 * As with getParmStatusError, the loop keeps going and the last matching characteristic's
	 * answer is returned.
	 */
	public boolean getParmStatusQuery( XmlDoc doc, String charID, String parmID )
	{
		boolean status = false;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				CharacteristicObject objChar = new CharacteristicObject(this,
						chNode);
				status = objChar.getParmStatusQuery( charID, parmID );
			}
		}
		catch ( Exception e )
		{

		}
		return status;
	}

	/**
	 * Reads the doc argument, which shadows the field. Returns null if no characteristic matches,
	 * "" if the first match has no parm named parmID, otherwise the last such parm's value, since
	 * later parms of the same name overwrite earlier ones.
	 */
	public String getParmValue( XmlDoc doc, String charID, String parmID )
	{
		String returnString = null;
		try
		{
			if ( doc == null )
			{
				return returnString;
			}
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				// Setting "" here marks that the characteristic was found even when no parm
				// matches.
				returnString = "";
				for ( Node subNode = doc.getFirstSubNode( chNode ); subNode != null; subNode = doc
						.getNextSubNode( subNode ) )
				{
					if ( doc.isParm( subNode ) == true )
					{
						String parmType = doc.getParmName( subNode );
						if ( parmType.equalsIgnoreCase( parmID ) )
						{
							returnString = doc.getParmValue( subNode );
						}
					}
				}
				break;
			}
		}
		catch ( Exception e )
		{

		}
		return returnString;
	}

	/**
	 * Same lookup as the three-argument version but on the field doc: null for no characteristic,
	 * "" for no matching parm.
	 */
	public String getParmValue( String characteristicID, String parmID )
	{
		String returnString = null;
		try
		{
			if ( doc == null )
			{
				return returnString;
			}
			String parmType;
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return returnString;
			}
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType
						.equalsIgnoreCase( characteristicID ) )
				{
					continue;
				}
				returnString = "";
				for ( Node subNode = doc.getFirstSubNode( chNode ); subNode != null; subNode = doc
						.getNextSubNode( subNode ) )
				{
					if ( doc.isParm( subNode ) == true )
					{
						parmType = doc.getParmName( subNode );
						if ( parmType.equalsIgnoreCase( parmID ) )
						{
							returnString = doc.getParmValue( subNode );
						}
					}
				}
				break;
			}

		}
		catch ( Exception e )
		{

		}
		return returnString;
	}

	/**
	 * Collects every parm value of the first matching characteristic in order; values is only
	 * assigned on a match, so no match returns null rather than an empty array.
	 */
	public String[] getParmValueByCharacteristic( String characteristicID )
	{
		String[] values = null;
		try
		{
			ArrayList<String> list = new ArrayList<String>();
			if ( doc == null )
			{
				return values;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return values;
			}
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType
						.equalsIgnoreCase( characteristicID ) )
				{
					continue;
				}
				for ( Node subNode = doc.getFirstSubNode( chNode ); subNode != null; subNode = doc
						.getNextSubNode( subNode ) )
				{
					if ( doc.isParm( subNode ) == true )
					{
						list.add( doc.getParmValue( subNode ) );
					}
				}
				values = list.toArray( new String[list.size()] );
				break;
			}
		}
		catch ( Exception e )
		{

		}
		return values;
	}

	// Used to get the parm values of parms for a specified list of
	// characteristics
	public String[] getParmValueByCharacteristic( String characteristicIDs[] )
	{
		String[] values = null;
		try
		{
			ArrayList<String> list = new ArrayList<String>();
			if ( doc == null )
			{
				return values;
			}
			Node chNode = doc.getFirstCharacteristic( null );
			if ( chNode == null )
			{
				return values;
			}
			for ( int i = 0; i < characteristicIDs.length; i++ )
			{
				for ( chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
				{
					String charactericticType = doc
							.getCharacteristicType( chNode );
					if ( !charactericticType
							.equalsIgnoreCase( characteristicIDs[i] ) )
					{
						continue;
					}
					for ( Node subNode = doc.getFirstSubNode( chNode ); subNode != null; subNode = doc
							.getNextSubNode( subNode ) )
					{
						if ( doc.isParm( subNode ) == true )
						{
							list.add( doc.getParmValue( subNode ) );
						}
					}
				}
			}
			values = list.toArray( new String[list.size()] );
		}
		catch ( Exception e )
		{

		}
		return values;
	}

	/**
	 * Skips matching characteristics that isQuery rejects and returns GetRecursive of the first
	 * one it accepts, or null if none.
	 */
	public String getQueryRecursiveValue( String charID )
	{
		String returnString = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( !charactericticType.equalsIgnoreCase( charID ) )
				{
					continue;
				}
				if ( doc.isQuery( chNode ) )
				{
					CharacteristicObject objChar = new CharacteristicObject(this,
							chNode);
					returnString = objChar.GetRecursive();
					break;
				}
			}
		}
		catch ( Exception e )
		{

		}

		return returnString;
	}

	// Used To return coupled xmlDocs. One Doc is the new Doc with the specified
	// characteristics removed and col two is a doc of just the removed
	// characteristics
	public XmlDoc[] getXmlDocAndRemoveChar( String characteristicID )
	{
		XmlDoc[] doc = null;
		try
		{
			ArrayList<XmlDoc> list = new ArrayList<XmlDoc>();
			// 0 position new XmlDoc Without specified characteristic:
			// 1 position characteristic doc
			String xmlStrings[] = getXmlStringAndRemoveChar( characteristicID );
			for ( int i = 0; i < xmlStrings.length; i++ )
			{
				list.add( new XmlDoc( xmlStrings[i] ) );
			}
			doc = list.toArray( new XmlDoc[list.size()] );
		}
		catch ( Exception e )
		{

		}

		return doc;
	}

	/**
	 * The string is null when no characteristic matches, and that null goes to the XmlDoc
	 * constructor, whose handling decides whether null is returned.
	 */
	public XmlDoc getXmlDocForCharacteristics( String characteristicID )
	{
		XmlDoc doc = null;
		try
		{
			String xmlString = this
					.getXmlStringForCharacteristics( characteristicID );
			doc = new XmlDoc( xmlString );
		}
		catch ( Exception e )
		{

		}

		return doc;
	}

	// Pass string array location position should match characteristicID string
	// position
	public XmlDoc[] getXmlDocForCharacteristics( String characteristicIDs[] )
	{
		XmlDoc[] docs = null;
		try
		{
			docs = new XmlDoc[characteristicIDs.length];
			String[] xmlStrings = this
					.getXmlStringForCharacteristics( characteristicIDs );
			for ( int i = 0; i < xmlStrings.length; i++ )
			{
				docs[i] = new XmlDoc( xmlStrings[i] );
			}
		}
		catch ( Exception e )
		{
			docs = null;
		}
		return docs;
	}

	/**
	 * One XmlDoc per inner characteristic string of the first matching characteristic; no match
	 * leaves the strings null, the length read throws, and null is returned.
	 */
	public XmlDoc[] getXmlDocForInnerCharacteristics(
			String characteristicTypeID )
	{
		XmlDoc[] nDocs = null;
		try
		{
			ArrayList<XmlDoc> list = new ArrayList<XmlDoc>();
			String[] innerCharIds = getXmlStringForInnerCharacteristics( characteristicTypeID );
			for ( int i = 0; i < innerCharIds.length; i++ )
			{
				list.add( new XmlDoc( innerCharIds[i] ) );
			}
			nDocs = list.toArray( new XmlDoc[list.size()] );
		}
		catch ( Exception e )
		{

		}
		return nDocs;
	}

	// Used To return coupled xmlStrings. One String is the new Doc with the
	// specified characteristics removed and col two is a String of just the
	// removed characteristics
	public String[] getXmlStringAndRemoveChar( String characteristicID )
	{
		String[] strDocs;
		try
		{
			strDocs = new String[2];
			Node chNode = doc.getFirstCharacteristic( null );
			String newDoc = XmlDoc.formDocOpen();
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( charactericticType
						.equalsIgnoreCase( characteristicID ) )
				{
					String oldDoc = XmlDoc.formDocOpen();
					CharacteristicObject chObj = new CharacteristicObject(this,
							chNode);
					oldDoc += chObj.ToXML( null, null );
					oldDoc += XmlDoc.formDocClose();
					strDocs[1] = oldDoc;
				}
				else
				{
					CharacteristicObject objChar = new CharacteristicObject(this,
							chNode);
					newDoc += objChar.ToXML( null, null );
				}
			}
			newDoc += XmlDoc.formDocClose();
			strDocs[0] = newDoc;
		}
		catch ( Exception e )
		{
			strDocs = null;
		}
		return strDocs;
	}

	/**
	 * Wraps every characteristic of the given type in one document; returns null when none matches
	 * or doc is null.
	 */
	public String getXmlStringForCharacteristics( String characteristicID )
	{
		String xmlString = null;
		try
		{
			String chirStr = XmlDoc.formDocOpen();
			boolean chFound = false;
			Node chNode = doc.getFirstCharacteristic( null );
			for ( ; chNode != null; chNode = doc.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( charactericticType
						.equalsIgnoreCase( characteristicID ) )
				{
					chFound = true;
					CharacteristicObject objChar = new CharacteristicObject(this,
							chNode);
					chirStr += objChar.ToXML( null, null );
				}
			}
			if ( chFound == false )
			{
				return xmlString;
			}
			chirStr += XmlDoc.formDocClose();
			xmlString = chirStr;
		}
		catch ( Exception e )
		{

		}
		return xmlString;
	}

	/**
	 * chNode is shared across IDs and advances past each match, so IDs must come in document
	 * order. With types A, B, C, the IDs {B, C} succeed, but {C, B} reach the end while seeking B
	 * and return null.
	 */
	public String[] getXmlStringForCharacteristics( String characteristicIDs[] )
	{
		String[] xmlStrings = null;
		try
		{
			xmlStrings = new String[characteristicIDs.length];
			Node chNode = doc.getFirstCharacteristic( null );
			for ( int i = 0; i < characteristicIDs.length; i++ )
			{
				String charistericStr = XmlDoc.formDocOpen();
				boolean chFound = false;
				// When a match sets chFound, the update still moves chNode forward before the test
				// fails, so the next ID starts after the matched characteristic.
				for ( ; chNode != null && chFound == false; chNode = doc
						.getNextCharacteristic( chNode ) )
				{
					String charactericticType = doc
							.getCharacteristicType( chNode );
					if ( charactericticType
							.equalsIgnoreCase( characteristicIDs[i] ) )
					{
						chFound = true;
						CharacteristicObject objChar = new CharacteristicObject(this,
								chNode);
						charistericStr += objChar.ToXML( null, null );
					}
				}
				if ( chFound == false )
				{
					return xmlStrings = null;
				}
				charistericStr += XmlDoc.formDocClose();
				xmlStrings[i] = charistericStr;
			}
		}
		catch ( Exception e )
		{
			xmlStrings = null;
		}
		return xmlStrings;
	}

	// Used to return all inner char Strings of the first characteristic of
	// the specified type.
	public String[] getXmlStringForInnerCharacteristics(
			String characteristicTypeID )
	{
		String[] newDocs = null;
		try
		{
			for ( Node chNode = doc.getFirstCharacteristic( null ); chNode != null; chNode = doc
					.getNextCharacteristic( chNode ) )
			{
				String charactericticType = doc
						.getCharacteristicType( chNode );
				if ( charactericticType
						.equalsIgnoreCase( characteristicTypeID ) )
				{
					CharacteristicObject chr = new CharacteristicObject(this,
							chNode);
					newDocs = chr.ToXMLInnerChar( null, null );
					break;
				}
			}
		}
		catch ( Exception e )
		{
		}
		return newDocs;
	}

	/**
	 * Every characteristic goes through ToXMLMergeChar with charName, so which one takes mergeDoc
	 * is decided there.
	 */
	public XmlDoc mergeCharIntoDoc( String charName, XmlDoc mergeDoc )
	{
		XmlDoc newDoc = null;
		try
		{
			if ( doc != null )
			{
				if ( mergeDoc != null )
				{
					StringBuilder sBuilder = new StringBuilder();
					sBuilder.append( XmlDoc.formDocOpen() );
					for ( Node node = doc.getFirstCharacteristic( null ); node != null; node = doc
							.getNextCharacteristic( node ) )
					{
						CharacteristicObject charObj = new CharacteristicObject(this,
								node);
						sBuilder.append( charObj.ToXMLMergeChar( charName,
								mergeDoc ) );
					}
					sBuilder.append( XmlDoc.formDocClose() );
					String strXml = sBuilder.toString();
					newDoc = new XmlDoc( strXml );
				}
				else
				{
					// With no merge document the field object itself is returned, not a rebuilt
					// copy, so changes through the result affect this parser's doc.
					newDoc = doc;
				}
			}
		}
		catch ( Exception e )
		{
		}
		return newDoc;
	}

}
