package com.symbol.tool.xmlparser;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;

/**
 * Node of a parsed characteristic tree. Parameters and nested characteristics are kept in separate
 * lists, and objectIndex records each child's position in the original mixed document order so the
 * XML writers can rebuild that order.
 */
public class XmlParser$CharacteristicObject {
   private String type;
   private String recursiveValue;
   private String errorDescription;
   private String version;
   private boolean query;
   private boolean error;
   private boolean selfClosing;
   private int objectIndex;
   private int listIndex;
   private ArrayList characteristics;
   private ArrayList characteristics2; //Parms
   final XmlParser parser;
   
   public XmlParser$CharacteristicObject(XmlParser xmlParser) {
      this.parser = xmlParser;
      this.errorDescription = "";
      this.recursiveValue = "";
      this.selfClosing = false;
      this.version = "";
   }
   
   public XmlParser$CharacteristicObject(XmlParser xmlParser, Node node) {
      this.parser = xmlParser;
      this.errorDescription = "";
      this.recursiveValue = "";
      this.selfClosing = false;
      this.version = "";
      this.objectIndex = 0;
      this.listIndex = 0;
      try {
         // Nodes that are not characteristics leave type and both child lists null, so most
         // methods later fail inside their try blocks and return their default (null or false).
         if(this.parser.doc.isCharacteristic(node)) {
            this.type = this.parser.doc.getCharacteristicType(node);
            this.error = this.parser.doc.isError(node);
            if(this.error) {
               // Throws if an error node has no desc attribute; the catch below then leaves the
               // object partly filled, with the child lists never created.
               this.errorDescription = node.getAttributes().getNamedItem("desc").getNodeValue();
            }
            this.query = this.parser.doc.isQuery(node);
            this.recursiveValue = this.parser.doc.getQueryRecursiveValue(node);
            this.version = this.parser.doc.getCharVersionValue(node);
            
            String nodeXml = XmlDoc.nodeToString(node);
            // Looks at the character before the first '>' of the serialized node: "<x/>" gives
            // '/', so the element had no children when serialized.
            int indexOfClosingTag = nodeXml.indexOf(">");
            char c = nodeXml.charAt(indexOfClosingTag - 1);
            
            if(c == '/') {
               this.selfClosing = true;
            }
            else {
               this.selfClosing = false;
            }
            
            //Create lists for inner characteristics and parameters
            this.characteristics = new ArrayList();
            this.characteristics2 = new ArrayList();
            
            Node currentNode = this.parser.doc.getFirstSubNode(node);
            
            while(currentNode != null) {
               
               if(this.parser.doc.isParm(currentNode)) {
                  this.AddToParamList(new XmlParser$ParameterObject(this.parser, currentNode));
               }
               else if(this.parser.doc.isCharacteristic(currentNode)) {
                  // Recursion builds the whole subtree eagerly; each nested characteristic parses
                  // its own children before being added here.
                  this.AddToCharactersticList(new XmlParser$CharacteristicObject(this.parser, currentNode));
               }
               currentNode = this.parser.doc.getNextSubNode(currentNode);
            } 
         }
      }
      catch(Exception e) {
         e.getMessage();
      }  
   }
   
   /**
    * Next free document position among all children. Because it counts both lists, indexes run
    * 0,1,2... across parameters and characteristics together, for example parm, char, parm get 0,
    * 1, 2.
    */
   private int childCount() {
      int count = this.characteristics2.size() + 
      this.characteristics.size();
      return count;
   }
   
   public void AddToCharactersticList(XmlParser$CharacteristicObject charObject) {
      try {
         // The index must be assigned before adding, otherwise childCount would already include
         // this child and the numbering would skip a position.
         charObject.SetObjectIndex(this.childCount());
         this.characteristics.add(charObject);
      }
      catch (Exception e) {
         e.getMessage();
      }
   }
   
   public void AddToParamList(XmlParser$ParameterObject paramObject) {
      try {
         paramObject.SetObjectIndex(this.childCount());
         this.characteristics2.add(paramObject);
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
   
   public String GetInnerCharList() {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         // Depth first: each type is followed by its own descendants' types, one per line.
         for(int i = 0; i < this.characteristics.size(); i += 1) {
            builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(i)).GetType());
            builder.append("\n");
            builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(i)).GetInnerCharList());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String[] GetInnerCharListOneLevel() {
      String[] result = null;
      try {
         ArrayList types = new ArrayList();
         for(int i = 0; i < this.characteristics.size(); i += 1) {
            types.add(((XmlParser$CharacteristicObject)this.characteristics.get(i)).GetType());
         }
         result = (String[])types.toArray(new String[types.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String[] GetInnerCharQueries() {
      String[] result = null;
      try {
         ArrayList innerCharQueries = new ArrayList();
         for(int i = 0; i < this.characteristics.size(); i++) {
            if(((XmlParser$CharacteristicObject) characteristics.get(i)).GetQuery()) {
               innerCharQueries.add(((XmlParser$CharacteristicObject) characteristics.get(i)).GetType());
            }
         }
         result = (String []) innerCharQueries.toArray(new String[innerCharQueries.size()]);
      }
      catch (Exception e) {
         
      }
      return result;
   }
   
   public int GetListIndex() {
      int result = -1;
      try {
         result = this.listIndex;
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
   
   public String GetRecursive() {
      String result = null;
      try {
         result = this.recursiveValue;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetType() {
      String result = null;
      try {
         result = this.type;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String GetVersion() {
      String result = null;
      try {
         result = this.version;
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public void SetListIndex(int index) {
      try {
         this.listIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   public void SetObjectIndex(int index) {
      try {
         this.objectIndex = index;
      }
      catch (Exception e) {
         ;
      }
   }
   
   public void SetVersion(String version) {
      try {
         this.version = version;
      }
      catch(Exception e) {
         ;
      }
   }
   
   public String ToXML(String charMatch, String errorDesc) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         // A characteristic whose type equals charMatch is written as an error element with the
         // caller's errorDesc, overriding its own error and query flags.
         if(this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, errorDesc));
         }
         else if(this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            // A self-closing query has no body or closing tag, so it returns early and its
            // children are not written.
            result = builder.toString();
            return result;
         }
         else if(this.query && !this.error && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else {
            // Null checks only matter for values set through SetVersion; the constructors start
            // version and recursiveValue as "".
            if(this.version == null) {
              builder.append(XmlDoc.formCharOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharOpen(this.type, this.version));
            }
         }
         // Walks positions 0..count-1 and, for each, writes whichever child holds that position,
         // parameters searched first. This restores document order. It relies on objectIndex
         // values being unique and contiguous, which AddToParamList and AddToCharactersticList
         // guarantee.
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.characteristics2.size(); j += 1) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(j)).objectIndex == index) {
                  if(!((XmlParser$ParameterObject)this.characteristics2.get(j)).GetError()) {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXML());
                  }
                  else {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
               }
            } 
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((XmlParser$CharacteristicObject)this.characteristics.get(k)).objectIndex == index) { 
                  builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(k)).ToXML(charMatch, errorDesc));
                  break;
                }
            }
         }
         // The closing tag must match the branch chosen for the opening tag above, so these
         // conditions repeat that selection.
         if(this.type.equals(charMatch) || this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(this.query && !this.error && ! this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         else {
            builder.append(XmlDoc.formCharClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Each direct child characteristic is wrapped as its own complete document; the builder is
    * cleared after each one so documents do not accumulate.
    */
   public String[] ToXMLInnerChar(String charMatch, String errorDesc) {
      String[] result = null;
      try {
         StringBuilder builder = new StringBuilder();
         ArrayList docs = new ArrayList();
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            builder.append(XmlDoc.formDocOpen());
            builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(i)).ToXML(charMatch, errorDesc));
            builder.append(XmlDoc.formDocClose());
            docs.add(builder.toString());
            builder.setLength(0);
         }
         result = (String[])docs.toArray(new String[docs.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String ToXMLMergeChar(String charMatch, XmlDoc doc) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         // Writes the tree again, but the subtree whose type equals charMatch is replaced by the
         // body of doc with its document wrapper tags stripped.
         if(this.error && !this.query && !this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && !this.type.equals(charMatch) && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            result = builder.toString();
            return result;
         }
         else if(this.query && !this.error && !this.type.equals(charMatch) && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else if(!this.type.equals(charMatch)) {
            if(this.version == null) {
               builder.append(XmlDoc.formCharOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharOpen(this.type, this.version));
            }
         }
         else if(this.type.equals(charMatch)) {
            // The wrapper strings are removed wherever they occur, so the result is the inner
            // content of doc. The matched node's own children are not written.
            builder.append(doc.toString().replace(XmlDoc.formDocOpen(), "").replace(XmlDoc.formDocClose(), ""));
            result = builder.toString();
            return result;
         }
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.characteristics2.size(); j += 1) { 
               if(((XmlParser$ParameterObject)this.characteristics2.get(j)).objectIndex == index) {
                  if(!((XmlParser$ParameterObject)this.characteristics2.get(j)).GetError()) {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXML());
                  }
                  else {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
                }
            } 
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((XmlParser$CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(k)).ToXMLMergeChar(charMatch, doc));
                  break;
                }
            }
         }
         if(!this.type.equals(charMatch) && this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(!this.type.equals(charMatch) && this.query && !this.error && !this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         else if(!this.type.equals(charMatch)) {
            builder.append(XmlDoc.formCharClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   /**
    * Every parameter without its own error that is named parmMatchName is rewritten as an error
    * element with the supplied value and description, at every depth. Parameters that already have
    * an error keep their original error output.
    */
   public String ToXMLWithParmErrors(String parmMatchName, String parmMatchValue, String parmMatchError) {
      String result = null;
      try {
         StringBuilder builder = new StringBuilder();
         if(this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
         }
         else if(this.query && !this.error && this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQuery(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
            }
            result = builder.toString();
            return result;
         }
         else if(this.query && !this.error && !this.selfClosing) {
            if(this.recursiveValue == null) {
               builder.append(XmlDoc.formCharQueryOpen(this.type));
            }
            else {
               builder.append(XmlDoc.formCharQueryRecursiveOpen(this.type, this.recursiveValue));
            }
         }
         else if(this.version == null) {
            builder.append(XmlDoc.formCharOpen(this.type));
         }
         else {
            builder.append(XmlDoc.formCharOpen(this.type, this.version));
         }
         int count = this.childCount();
         for (int index = 0; index < count; index += 1) {
            boolean found = false;
            for (int j = 0; j < this.characteristics2.size(); j += 1) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(j)).objectIndex == index) {
                  if(!((XmlParser$ParameterObject)this.characteristics2.get(j)).GetError()) {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXML(parmMatchName, parmMatchValue, parmMatchError));
                  }
                  else {
                     builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXMLWithParmErrors());
                  }
                  found = true;
                  break;
                }
            }
            if(found) {
               continue;
            }
            for (int k = 0; k < this.characteristics.size(); k += 1) {
               if(((XmlParser$CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(k)).ToXMLWithParmErrors(parmMatchName, parmMatchValue, parmMatchError));
                  break;
                }
            }
         }
         // A characteristic with both error and query set gets an opening tag from the final
         // branch but no closing tag.
         if(!this.error && !this.query) {
            builder.append(XmlDoc.formCharClose());
         }      
         else if(this.error && !this.query) {
            builder.append(XmlDoc.formCharErrorClose());
         }
         else if(this.query && !this.error && !this.selfClosing) {
            builder.append(XmlDoc.formCharQueryClose());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public boolean getCharStatusError(String charName) {
      boolean result;
      try {
         if(this.type.equals(charName)) {
            result = this.error;
            return result;
         }
         result = false;
         // Every child is visited and the last child's result overwrites the earlier ones, so a
         // match found in an earlier subtree can be lost.
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            result = ((XmlParser$CharacteristicObject)this.characteristics.get(i)).getCharStatusError(charName);
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   public String getErrorDescriptionNested(String errorDesc) {
      String result;
      try {
         if(this.type.equals(errorDesc)) {
            if(this.error) {
               result = this.errorDescription;
            }
            else {
               // "OK" means the characteristic was found and has no error. An empty string means
               // nothing was found, and null means an exception occurred.
               result = "OK";
            }
            return result;
         }
         result = "";
         for (int i = 0; i < this.characteristics.size(); i += 1) {
            result = ((XmlParser$CharacteristicObject)this.characteristics.get(i)).getErrorDescriptionNested(errorDesc);
         }
      }
      catch(Exception e) {
         result = null;
      }
      return result;
   }
   
   public String[] getInnerParmNameList() {
      String[] result = null;
      try {
         ArrayList names = new ArrayList();
         for (int i = 0; i < this.characteristics2.size(); i += 1) {
            names.add(((XmlParser$ParameterObject)this.characteristics2.get(i)).name);
         }
         for(int j = 0; j < this.characteristics.size(); j ++) {
            // Names come in preorder: this node's own parameters first, then each child's. The
            // order matches getInnerParmValueList, so index i pairs a name with its value.
            names.addAll(Arrays.asList(((XmlParser$CharacteristicObject)this.characteristics.get(j)).getInnerParmNameList()));
         }
         result = (String[])names.toArray(new String[names.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }  
   
   public String[] getInnerParmValueList() {
      String[] result = null;
      try {
         ArrayList values = new ArrayList();
         for (int i = 0; i < this.characteristics2.size(); i += 1) {
            values.add(((XmlParser$ParameterObject)this.characteristics2.get(i)).value);
         }
         for(int j = 0; j < this.characteristics.size(); j += 1) {
            values.addAll(Arrays.asList(((XmlParser$CharacteristicObject)this.characteristics.get(j)).getInnerParmValueList()));
         }
         result = (String[])values.toArray(new String[values.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String getParmErrorDescription(String parmName) {
      String result = null;
      try {
         for (int i = 0; i < this.characteristics2.size(); i += 1) {
            if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetName().equals(parmName)) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetError()) {
                  return ((XmlParser$ParameterObject)this.characteristics2.get(i)).GetErrorDescription();
               }
               return "OK";
            }
         }
         // Only direct parameters are searched; nested characteristics are not.
         result = "Parm not found";
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String getParmErrorDescriptionNested(String str, String parmName) {
      String result;
      try {
         result = "";
         if(this.type.equals(str)) {
            // When several parameters share the name, the last one decides the result.
            for (int i = 0; i < this.characteristics2.size(); i += 1) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetName().equals(parmName)) {
                  if(((XmlParser$ParameterObject) this.characteristics2.get(i)).GetError()) {
                     result = ((XmlParser$ParameterObject) this.characteristics2.get(i)).GetErrorDescription();
                  }
                  else {
                     result = "OK";
                  }
               }
            }
         }
         else {
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               // As in getCharStatusError, the last child's result wins, so "" from a later child
               // overwrites an earlier match.
               result = ((XmlParser$CharacteristicObject)this.characteristics.get(j)).getParmErrorDescriptionNested(str, parmName);
            }
         }
      }
      catch (Exception e) {
         result = null;
      }
      return result;
   }
   
   public String[] getParmErrors() {
      String[] result = null;
      try {
         ArrayList parmErrors = new ArrayList();
         for (int i = 0; i < this.characteristics2.size(); i += 1) {
            if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetError()) {
               parmErrors.add(((XmlParser$ParameterObject)this.characteristics2.get(i)).name);
            }
         }
         result = (String[])parmErrors.toArray(new String[parmErrors.size()]);
      }
      catch (Exception e) {
         ;
      }
      return result;
   }
   
   public String[] getParmQueries() {
      String[] result = null;
      try {
         ArrayList parmQueries = new ArrayList();
         for(int i = 0; i < this.characteristics2.size(); i++) {
            if(((XmlParser$ParameterObject) characteristics2.get(i)).GetQuery()) {
               parmQueries.add(((XmlParser$ParameterObject) characteristics2.get(i)).name);
            }
         }
         result = (String[]) parmQueries.toArray(new String[parmQueries.size()]);
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   public boolean getParmStatusError(String str, String parmName) {
      boolean result;
      try {
         if(this.type.equals(str)) {
            result = false;
            for(int i = 0; i < this.characteristics2.size(); i += 1) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetName().equals(parmName)) {
                  result = ((XmlParser$ParameterObject)this.characteristics2.get(i)).GetError();
               }
            }
         }
         else {
            result = false;
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               result = ((XmlParser$CharacteristicObject)this.characteristics.get(j)).getParmStatusError(str, parmName);
            }
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   public boolean getParmStatusQuery(String str, String parmName) {
      boolean result;
      try {
         if(this.type.equals(str)) {
            result = false;
            for(int i = 0; i < this.characteristics2.size(); i += 1) {
               if(((XmlParser$ParameterObject)this.characteristics2.get(i)).GetName().equals(parmName)) {
                  result = ((XmlParser$ParameterObject)this.characteristics2.get(i)).GetQuery();
               }
            }
         }
         else {
            result = false;
            for(int j = 0; j < this.characteristics.size(); j += 1) {
               result = ((XmlParser$CharacteristicObject)this.characteristics.get(j)).getParmStatusQuery(str, parmName);
            }
         }
      }
      catch (Exception e) {
         result = false;
      }
      return result;
   }
   
   public String queryToXML() {
      String result = null;
      try { 
         if(this.recursiveValue == null) {
            result = XmlDoc.formCharQuery(this.type);
         }
         else {
            result = XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue);
         }
      }
      catch(Exception e) {
         
      }
      return result;
   }
   
   @Override
   public String toString() {
      String result;
      try {
         StringBuilder builder = new StringBuilder();
         String prefix = "Char: Type=" + this.type;
         result = prefix + "\n\n";
         builder.append(result);
         for(int i = 0; i < this.characteristics2.size(); i += 1) {
            builder.append(prefix + "; " + ((XmlParser$ParameterObject)this.characteristics2.get(i)).toString());
            builder.append("\n");
            builder.append("\n");
         } 
         for(int j = 0; j < this.characteristics.size(); j += 1) {
            builder.append(prefix + "; " + ((XmlParser$CharacteristicObject)this.characteristics.get(j)).toString());
         }
         result = builder.toString();
      }
      catch (Exception e) {
         result = null;
      }
      return result;
   }
   
   public String toXMLChangeParm(String parmName, String newValue) {
      StringBuilder builder = new StringBuilder();
      if(this.error && !this.query) {
         builder.append(XmlDoc.formCharErrorOpen(this.type, this.version, this.errorDescription));
      }
      else if(this.query && !this.error) {
         if(this.recursiveValue == null) {
            builder.append(XmlDoc.formCharQuery(this.type));
         }
         else {
            builder.append(XmlDoc.formCharQueryRecursive(this.type, this.recursiveValue));
         }
         String queryXml = builder.toString();
         return queryXml; 
      }
      else if(this.version == null) {
         builder.append(XmlDoc.formCharOpen(this.type));
      }
      else {
         builder.append(XmlDoc.formCharOpen(this.type, this.version));
      }
      int count = this.childCount();
      for(int index = 0; index < count; index += 1) {
         boolean found = false;
         for(int j = 0; j < this.characteristics2.size(); j += 1) {
            if(((XmlParser$ParameterObject)this.characteristics2.get(j)).objectIndex == index) {
               // Changes the stored value permanently, not just for this output, and matches names
               // ignoring case. Later writers will also show newValue.
               if(((XmlParser$ParameterObject)this.characteristics2.get(j)).name.equalsIgnoreCase(parmName)) {
                  ((XmlParser$ParameterObject)this.characteristics2.get(j)).setValue(newValue);
               }
               if(!((XmlParser$ParameterObject)this.characteristics2.get(j)).GetError()) {
                  builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXML());
               }
               else {
                  builder.append(((XmlParser$ParameterObject)this.characteristics2.get(j)).ToXMLWithParmErrors());
               }
               found = true;
               break;
            }
         }
         if(!found) {
            for(int k = 0; k < this.characteristics.size(); k += 1) {
               if(((XmlParser$CharacteristicObject)this.characteristics.get(k)).objectIndex == index) {
                  builder.append(((XmlParser$CharacteristicObject)this.characteristics.get(k)).toXMLChangeParm(parmName, newValue));
                  break;
               }
            }
         }
      }
      // Not wrapped in try, so a null type or null child list throws to the caller here instead of
      // returning null.
      if(this.error) {
         builder.append(XmlDoc.formCharErrorClose());
      }
      else {
         builder.append(XmlDoc.formCharClose());
      }
      String result = builder.toString();
      return result;
   }
   
}
