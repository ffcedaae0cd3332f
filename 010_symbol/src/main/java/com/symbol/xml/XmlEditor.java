package com.symbol.xml;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

/**
 * Each editing method rebuilds the document as a string of header, rendered root elements and
 * footer, rather than changing nodes in place.
 */
public class XmlEditor{
	XmlDocument document;
	public XmlEditor(XmlDocument document){
		try{
			this.document=document;
		}
		catch(Exception e){
			e.getMessage();
		}
	}
	/**
	 * This method will replace a root element entity by the name of rootItem
	 * with the replacement document.
	 * @param rootItem
	 * @param replacement
	 * @return the new document, or the unchanged document if replacement is null
	 */

	public XmlDocument replaceChild(String rootItem,XmlDocument replacement){
		XmlDocument returnDoc=null;
		try{
			String modifiedDoc;

			if(document!=null){
				if(replacement!=null){
					StringBuilder oldDocument=new StringBuilder();
					StringBuilder newDocument=null;
					oldDocument.append(XmlDocument.header());
					for(Node n = document.firstNode(null);n!=null; n= document.nextNode(n)){
						XmlElement doc2=new XmlElement(this,n);
						modifiedDoc=doc2.applyTransform(rootItem, replacement);
						oldDocument.append(modifiedDoc);

					}
					newDocument=oldDocument.append(XmlDocument.footer());
					returnDoc= new XmlDocument(newDocument.toString());
				}
				else returnDoc=document;}
		} catch(Exception e){
			e.printStackTrace();
		}
		return returnDoc;

	}


	/**
	 * This method will return a copy of the document in which the root element
	 * named rootItem is given the value rootItemValue.
	 * @param rootItem
	 * @param rootItemValue
	 * @return
	 */

	public XmlDocument setChildValue(String rootItem,String rootItemValue){
		StringBuilder oldDocument=new StringBuilder();
		StringBuilder newDocument=null;
		XmlDocument newDoc=null;
		try{
			String modifiedDoc=null;
			if(document!=null){
				oldDocument.append(XmlDocument.header());

				for(Node n = document.firstNode(null); n!=null ; n=document.nextNode(n)){
					XmlElement doc2=new XmlElement(this,n);
					// Every root element is rendered again, but the value is set only on those
					// whose name matches, ignoring case.
					if(document.nodeName(n).equalsIgnoreCase(rootItem)){
						doc2.setValue(rootItemValue);
					}
					modifiedDoc=doc2.render(null, null);
					oldDocument.append(modifiedDoc);
				}
				newDocument=oldDocument.append(XmlDocument.footer());
				newDoc=new XmlDocument(newDocument.toString());
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return newDoc;
	}

	// Return the value of the parm named attributeName below the element named rootItem
	public String findAttributeValue(XmlDocument doc,String rootItem,String attributeName){
		String value=null;
		try{
			if(doc!=null){
				for(Node n = doc.firstNode(null);n!=null;n=doc.nextNode(n)){

					if(doc.nodeName(n).equalsIgnoreCase(rootItem)){
						Node n1 = doc.firstChildOf(n);
						// Once the element is found the result is "" rather than null, so null
						// means the element is missing and "" means the parm is missing. If
						// several parms match, the last one wins.
						value="";
						while(n1!=null){
							if(doc.isElement(n1)){
								if(attributeName!=null && attributeName.equalsIgnoreCase(doc.paramName(n1))){
									value=doc.paramValue(n1);
								}
							}
							n1=doc.nextSiblingOf(n1);
						}
						// Only the first element with a matching name is searched.
						break;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	// This method will render a complete Document, rendering the element named traversedItem with the given data
	public String renderElementWith(XmlDocument doc,String traversedItem,String key,String value,String attribName){
		String modifiedDoc=null;
		try{
			modifiedDoc=XmlDocument.header();

			for(Node n = doc.firstNode(null); n!=null ; n=doc.nextNode(n)){
				XmlElement doc2;
				if(doc.nodeName(n).equalsIgnoreCase(traversedItem)){
					doc2=new XmlElement(this,n);
					modifiedDoc= modifiedDoc+doc2.renderFull(key, value, attribName);
				}
				else{
					doc2=new XmlElement(this,n);
					modifiedDoc= modifiedDoc+doc2.render(null, null);
				}
			}
			modifiedDoc=modifiedDoc+XmlDocument.footer();
			return modifiedDoc;

		} catch(Exception e){
		}
		return null;
	}

	//Replace the parms named by 'oldValues' with ones holding the values given by 'newValues'

	public String replaceAllValues(String[] oldValues, String[] newValues){
		String newDocument=null;
		try{
			if((document!=null)){
				if(oldValues.length== newValues.length){
					// Replacement works on the text of the document through regular expressions,
					// one parm name at a time, in array order; arrays of different lengths give
					// null.
					String documentToStr=document.toString();
					for (int i=0;i<oldValues.length;i++){
						documentToStr=documentToStr.replaceAll(XmlDocument.parmPattern(oldValues[i]),Matcher.quoteReplacement(XmlDocument.parmElement(oldValues[i],newValues[i])));
					}
					return documentToStr;
				}
			}
		}
		catch(Exception e){
		}
		return newDocument;
	}
	//Returns root elements of a document

	public String[] listRootChildNames(){
		String[] elementList=null;
		try{

			ArrayList attribList=new ArrayList();
			if(document==null){
				elementList=null;
			}
			else{
				Node n = document.firstNode(null);
				if(n!=null){
					while(n!=null){
						attribList.add(document.nodeName(n));
						n=document.nextNode(n);
					}
					// A document with no root elements gives null, not an empty array.
					elementList=(String[])attribList.toArray(new String[attribList.size()]);
				}
				else{
					elementList=null;
				}
			}
		}
		catch(Exception e){
		}
		return elementList;
	}

	// Return an array of sub-entities values of the given rootItem

	public String[] getChildValues(XmlDocument doc, String rootItem){
		String[] charNames=null;
		try{
			for(Node n = doc.firstNode(null); n!=null;n=doc.nextNode(n)){

				if(doc.nodeName(n).equalsIgnoreCase(rootItem)){
					XmlElement el=new XmlElement(this,n);
					return el.getChildTags();

				}

			}
		} catch(Exception e){
		}
		return charNames;

	}

	// Return the names of the children of the element named rootItem

	public String[] getCharacteristicValue(String rootItem){
		String[] charNames=null;
		try{
			if(document!=null){
				for(Node n = document.firstNode(null); n!=null;n=document.nextNode(n)){
					if(document.nodeName(n).equalsIgnoreCase(rootItem)){
						XmlElement el=new XmlElement(this,n);
						return el.getChildCharacteristicNames();
					}
				}
				return charNames;
			}
		} catch(Exception e){
		}
		return charNames;
	}

	/**Renders every root element of doc with the given value key and value.
	 * @param doc
	 * @param valueKey
	 * @param value
	 * @return
	 */

	public String buildDocument(XmlDocument doc,String valueKey,String value){
		String modifiedDoc=null;
		try{
			modifiedDoc=XmlDocument.header();
			XmlElement doc2;
			for(Node n = doc.firstNode(null);n!=null; n=doc.nextNode(n)){
				doc2=new XmlElement(this,n);
				modifiedDoc= modifiedDoc+doc2.render(valueKey,value);
			}
			modifiedDoc= modifiedDoc+XmlDocument.footer();
			return modifiedDoc;
		} catch(Exception e){
		}
		return null;
	}
	/**
	 * Returns the rendered children of the element named rootItem.
	 * @param rootItem
	 * @return
	 */
	public String[] getChildTexts(String rootItem){
		String[] childTexts=null;
		try{
			for(Node n = document.firstNode(null);n!=null;n=document.nextNode(n)){
				if(document.nodeName(n).equalsIgnoreCase(rootItem)){
					XmlElement el=new XmlElement(this,n);
					return el.renderChildren(null, null);

				}
			}
		} catch(Exception e){
		}
		return childTexts;
	}


	/**
	 * Builds a new document from buildDocument's output
	 * @param doc
	 * @param valueName
	 * @param value
	 * @return
	 */


	public XmlDocument buildDocument2(XmlDocument doc,String valueName, String value){
		XmlDocument newDoc=null;
		String docData;
		try{
			docData=buildDocument( doc,valueName, value);
			newDoc=new XmlDocument(docData);
		} catch(Exception e){
		}
		return newDoc;
	}

	public String decodeBase64(String elementName){
		String value=null;
		try{
			for(Node n = document.firstNode(null);n!=null;n=document.nextNode(n)){
				if(document.nodeName(n).equalsIgnoreCase(elementName)){
					XmlElement el=new XmlElement(this,n);
					return el.getText();

				}
			}
		} catch(Exception e){
		}
		return value;
	}
}
