package com.symbol.tool.xmlparser;

import org.w3c.dom.Node;

/**
 * A parsed parameter element. The name, value and objectIndex fields are package-visible so
 * CharacteristicObject reads them directly.
 */
public class XmlParser$ParameterObject {
   String name;
   String value;
   int objectIndex;
   private String errorDescription;
   private boolean error;
   private boolean query;
   final XmlParser parser;
   
   /**
    * objectIndex stays 0 until the owning characteristic assigns its document position through
    * SetObjectIndex.
    */
   public XmlParser$ParameterObject(XmlParser xmlParser, Node node) {
      this.parser = xmlParser;
      this.objectIndex = 0;
      try {
         if (this.parser.doc.isParm(node)) {
            this.name = this.parser.doc.getParmName(node);
            this.value = this.parser.doc.getParmValue(node);
            this.error = this.parser.doc.isError(node);
            if(this.error) {
               // Throws if the desc attribute is missing; the catch leaves the query flag unset
               // and keeps the fields assigned so far.
               this.errorDescription = node.getAttributes().getNamedItem("desc").getNodeValue();
            }
            this.query = this.parser.doc.isQuery(node);
         }
         else {
            // A node that is not a parameter gives an empty, error-free parameter, so the ToXML
            // methods can still run on it.
            this.name = "";
            this.value = "";
            this.error = false;
            this.errorDescription = "";
            this.query = false;
         }
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
   
   public boolean GetError() {
      boolean result = false;
      try {
         result = this.error;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetErrorDescription() {
      String result = null;
      try {
         result = this.errorDescription;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetName() {
      String result = null;
      try {
         result = this.name;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public int GetObjectIndex() {
      int result = -1;
      try {
         result = this.objectIndex;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public boolean GetQuery() {
      boolean result = false;
      try {
         result = this.query;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetValue() {
      String result = null;
      try {
         result = this.value;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public void SetObjectIndex(int index) {
      try {
         this.objectIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   public String ToXML() {
      String gString = null;
      try {
         if(this.query) {
            gString = XmlDoc.formParmQuery(this.name);
         }
         else {
            gString = XmlDoc.formParm(this.name, this.value);
         }
      }
      catch (Exception e) {
         ;
      }
      return gString;
   }
   
   //Change name and value and/or description
   public String ToXML(String parmMatchName, String parmMatchValue, String parmMatchError) {
      String result = null;
      try {
         // The name match is case-sensitive, unlike the equalsIgnoreCase match in toXMLChangeParm.
         if(this.name.equals(parmMatchName)) {
            result = XmlDoc.formParmError(parmMatchName, parmMatchValue, parmMatchError);
         }
         else if(this.query){
            result = XmlDoc.formParmQuery(this.name);
         }
         else {
            result = XmlDoc.formParm(this.name, this.value);   
         }
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String ToXMLWithParmErrors() {
      String result = null;
      try {
         result = XmlDoc.formParmError(this.name, this.value, this.errorDescription);
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   public void setValue(String newValue) {
      try {
         this.value = newValue;
      }
      catch (Exception e) {
         ;
      }
   }
   
   @Override
   public String toString() {
      String result = null;
      try {
         result = "Parm: name=" + this.name + ", value=" + this.value;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
}
