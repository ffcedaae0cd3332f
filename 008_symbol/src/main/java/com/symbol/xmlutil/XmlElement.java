/*
 * Models one XML element as a tree: child XmlElement objects and CharacteristicNode attributes are
 * built recursively from a DOM node through the owning XmlEditor's document helper, and the tree
 * is turned back into markup text. The constructor records four flags (description, suffix, empty,
 * self-closing) that decide which XmlDocument tag helpers open and close the element. It also
 * numbers each attribute and child from one shared sequence as they are added. Each render variant
 * walks those numbers in order, so attributes and children come out interleaved by them, and
 * recurses into children with the same arguments. Most methods catch every exception and return
 * null instead of throwing.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class that represents an element/node in an XML file
 */
public class XmlElement
{
    /**
     * index is this element's slot number within its parent. addChild assigns it, and the parent's
     * render loops compare it with their slot counter.
     */
    private int index, counter;
    private String label;
    /**
     * selfClosing comes from the node's serialized text and empty from the document helper.
     * Together with the two flags below, they choose the opening and closing tag forms in every
     * render method.
     */
    private boolean selfClosing, empty;
    private String description, defaultValue;
    private boolean hasDescription, hasSuffix;
    /**
     * Raw lists: children holds only XmlElement and attributes only CharacteristicNode, and the
     * render loops cast on that basis. Both stay null when the constructor's source is not an
     * element, so methods that walk them throw; most of those methods catch the exception and
     * return null.
     */
    private ArrayList children, attributes;
    private String type;
    final XmlEditor owner;

    /**
     * Combined count of attributes and children. It is both the next slot number handed out by
     * addChild and addAttribute and the upper bound of every slot loop.
     */
    private int slotCount()
    {
        return this.attributes.size() + this.children.size();
    }

    /**
     * Create an element based on a node from an XmlEditor's document
     *
     * @param baseinfo the XmlEditor that contains this element
     * @param source The node to build from
     */
    public XmlElement(XmlEditor baseinfo, Node source)
    {
        owner = baseinfo;

        index = 0;
        counter = 0;

        //// Private member variables initialization ////
        description = "";
        defaultValue = "";
        selfClosing = false;
        label = "";
        /////////////////////////////////////////////////

        try{
            // A non-element source leaves type null and the lists unset, keeping only the defaults
            // above.
            if(baseinfo.document.isElement(source)) {
                type = baseinfo.document.getType(source);
                hasDescription = baseinfo.document.hasDescAttribute(source);
                hasSuffix = baseinfo.document.hasSuffix(source);

                // Either flag means the node's "desc" attribute is read. If a node has a suffix
                // but no "desc" attribute, the description stays empty.
                if (hasDescription || hasSuffix) {
                    NamedNodeMap map = source.getAttributes();
                    Node descNode = map.getNamedItem("desc");
                    if (descNode != null)
                        description = descNode.getNodeValue();
                }

                empty = baseinfo.document.isEmpty(source);
                // defaultValue starts as an empty string but takes whatever the helper returns.
                // The render methods treat null as no value and then use the plain emptyTag or
                // openTag forms.
                defaultValue = baseinfo.document.getDefaultValue(source);
                label = baseinfo.document.getLabel(source);

                // Only the first '>' is checked, which ends this element's own start tag. For text
                // like <item/> the character before it is '/', so selfClosing is true; <item>
                // gives false. Text with no '>' makes indexOf return -1 and charAt(-2) throw, and
                // the catch below absorbs this with the lists still unset.
                String nodeXml = XmlDocument.getNodeXml(source);

                /** If the closing character of the tag is a '/' then this tag is self-closing */
                if (nodeXml.charAt(nodeXml.indexOf(">") - 1) == '/')
                    selfClosing = true;
                else
                    selfClosing = false;

                children = new ArrayList();
                attributes = new ArrayList();

                // Direct children are visited in document order. A node that passes
                // isCharacteristic becomes an attribute, even if it is also an element; other
                // element nodes become child XmlElements built recursively; anything else is
                // skipped. An attribute, element, attribute sequence takes slots 0, 1, 2.
                for (Node childNode = baseinfo.document.getFirstChild(source); childNode != null; childNode = baseinfo.document.getNextSibling(childNode))
                {
                    if(baseinfo.document.isCharacteristic(childNode))
                        addAttribute(new CharacteristicNode(baseinfo, childNode));
                    else if(baseinfo.document.isElement(childNode))
                        addChild(new XmlElement(baseinfo, childNode));
                }
            }
        }
        catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Returns the element's type string, which is null for a non-element source.
     */
    public String getChildNames(){
        String result = null;

        try{
            result = type;
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Renders this subtree as text. An element whose type equals xpath is replaced by the text of
     * xmlEditDoc instead of being rebuilt from its own data. Returns null if anything throws.
     */
    public String render(String xpath, XmlDocument xmlEditDoc){
        String result = null;

        try{
            StringBuilder buildUpNode = new StringBuilder();

            /* Not all nodes are equivalent */
            if((hasDescription) && (!empty) && (!hasSuffix) && (!type.equals(xpath))){
                // A described, non-empty, unsuffixed element opens with the labeled description
                // tag, which carries both label and description.
                buildUpNode.append(XmlDocument.labeledDescTag(type, label, description));
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (!type.equals(xpath)) && (selfClosing)){
                // An empty, self-closing element with no description or suffix is finished here:
                // it uses the value form when a default value exists, and it writes neither
                // children nor a closing tag.
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.emptyTag(type));
                else
                    buildUpNode.append(XmlDocument.emptyValueTag(type, defaultValue));

                return (buildUpNode.toString());
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (!type.equals(xpath)) && (!selfClosing)){
                // An empty element that is not self-closing opens with the value form when it has
                // a default; the closeValueTag below closes it.
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.openTag(type));
                else
                    buildUpNode.append(XmlDocument.openValueTag(type, defaultValue));
            }
            else if((!empty) && (!hasDescription) && (hasSuffix) && (!type.equals(xpath)))
            {
                // A suffixed element without a description shows its description in the
                // description tag, or in that tag's empty form when self-closing.
                if(selfClosing)
                    buildUpNode.append(XmlDocument.emptyDescTag(type, description));
                else
                    buildUpNode.append(XmlDocument.descTag(type, description));
            }
            else if((type.equals(xpath)) || (hasSuffix)){
                // A match returns at once with xmlEditDoc's text, minus the same open and close
                // markers that renderChildren wraps around each child; its own children are never
                // rendered. A suffixed element reaching here without a match (empty or also
                // described) gets no opening tag, yet its children and, unless self-closing, a
                // closeDescTag are still written.
                if(type.equals(xpath))
                    return (buildUpNode.append(xmlEditDoc.toString().replace(XmlDocument.openMarker(), "").replace(XmlDocument.closeMarker(), "")).toString());
            }
            else
            {
                // A null label selects the unlabeled start tag. An empty string still counts as a
                // label.
                if(label == null)
                    buildUpNode.append(XmlDocument.startTag(type));
                else
                    buildUpNode.append(XmlDocument.startTagWithLabel(type, label));
            }

            // For each slot number from 0 to slotCount()-1, attributes are searched first, then
            // children, and the first item holding that number is rendered. With attributes at
            // order 0 and 2 and a child at index 1, the output is attribute, child, attribute. A
            // number that no item holds adds nothing.
            int count = 0;
            int totalCount = this.slotCount();
            while(count < totalCount){
                boolean totalFound = false;

                for(int i = 0; i < attributes.size(); i++){
                    if(((CharacteristicNode)(attributes.get(i))).order == count){
                        // Attributes for which getParmNames() or isFixed() is true use the
                        // description forms, and fixed wins with toDescOnly. All others use
                        // toText.
                        if((((CharacteristicNode)(attributes.get(i))).getParmNames()) || ((CharacteristicNode)(attributes.get(i))).isFixed()){
                            if(((CharacteristicNode)(attributes.get(i))).isFixed())
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescOnly());
                            else
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescText());
                        }
                        else
                            buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toText());

                        totalFound = true;
                        break;
                    }
                }

                if(!totalFound){
                    for(int i = 0; i < children.size(); i++){
                        if(((XmlElement)(children.get(i))).index == count){
                            // The recursion passes the same xpath and document, so a match is
                            // replaced at any depth.
                            buildUpNode.append(((XmlElement)(children.get(i))).render(xpath, xmlEditDoc));

                            totalFound = true;
                            break;
                        }
                    }
                }

                count++;
            }

            // Closing mirrors the opening choice. A match never gets here because it returned
            // above, and a self-closing element gets no closing tag at all.
            if((!type.equals(xpath)) && (hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeLabeledTag());
            }
            else if((!type.equals(xpath)) && (empty) && (!hasDescription) && (!selfClosing) && (!hasSuffix)){
                buildUpNode.append(XmlDocument.closeValueTag());
            }
            else if((!type.equals(xpath)) && (!hasSuffix) && (!selfClosing))
                buildUpNode.append(XmlDocument.closeTag());
            else if((!type.equals(xpath)) && (hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeDescTag());
            }

            result = buildUpNode.toString();
        }

        catch (Exception e){
            //Nothing
        }

        // Null when any step threw, including inside a nested child's render.
        return result;
    }

    /**
     * Renders the subtree like the other render, but an element whose type equals xPath keeps its
     * structure and shows val as its description. A non-empty match uses the labeled description
     * tag; an empty match uses the description tag, or its empty form when self-closing. The match
     * test comes first, so it overrides the element's own description.
     */
    public String render(String xPath, String val){
        String result = null;

        try{
            StringBuilder buildUpNode = new StringBuilder();

            /* Not all nodes are equivalent */
            if((type.equals(xPath)) && (!empty)){
                buildUpNode.append(XmlDocument.labeledDescTag(type, label, val));
            }
            else if((hasDescription) && (!empty) && (!hasSuffix)){
                // Reached only when there is no match. An element that is both described and
                // suffixed skips this branch and the next suffix branch, and falls to the plain
                // start tag.
                buildUpNode.append(XmlDocument.labeledDescTag(type, label, description));
            }
            else if((type.equals(xPath)) && (empty)){
                if(selfClosing)
                    buildUpNode.append(XmlDocument.emptyDescTag(type, val));
                else
                    buildUpNode.append(XmlDocument.descTag(type, val));
            }
            else if((!hasDescription) && (!empty) && (hasSuffix))
            {
                if(selfClosing)
                    buildUpNode.append(XmlDocument.emptyDescTag(type, description));
                else
                    buildUpNode.append(XmlDocument.descTag(type, description));
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing)){
                // An empty, self-closing, undescribed element returns early without children. An
                // empty match never gets here, because the earlier branch took it.
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.emptyTag(type));
                else
                    buildUpNode.append(XmlDocument.emptyValueTag(type, defaultValue));

                return (buildUpNode.toString());
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)) {
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.openTag(type));
                else
                    buildUpNode.append(XmlDocument.openValueTag(type, defaultValue));
            }
            else
            {
                if(label == null)
                    buildUpNode.append(XmlDocument.startTag(type));
                else
                    buildUpNode.append(XmlDocument.startTagWithLabel(type, label));
            }

            int count = 0;
            int totalCount = this.slotCount();
            while(count < totalCount){
                boolean totalFound = false;

                for(int i = 0; i < attributes.size(); i++){
                    if(((CharacteristicNode)(attributes.get(i))).order == count){
                        if((((CharacteristicNode)(attributes.get(i))).getParmNames()) || ((CharacteristicNode)(attributes.get(i))).isFixed()){
                            if(((CharacteristicNode)(attributes.get(i))).isFixed())
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescOnly());
                            else
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescText());
                        }
                        else
                            buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toText());

                        totalFound = true;
                        break;
                    }
                }

                if(!totalFound){
                    for(int i = 0; i < children.size(); i++){
                        if(((XmlElement)(children.get(i))).index == count){
                            // The same xPath and val go to every child, so each matching
                            // descendant shows val.
                            buildUpNode.append(((XmlElement)(children.get(i))).render(xPath, val));

                            totalFound = true;
                            break;
                        }
                    }
                }

                count++;
            }

            // A non-empty element that is matched, or described and unsuffixed, closes with the
            // labeled form even when self-closing, which pairs with its labeled opening. An empty
            // match without a description closes with closeDescTag unless it is self-closing.
            if(((type.equals(xPath)) || ((hasDescription) && (!hasSuffix))) && (!empty)){
                buildUpNode.append(XmlDocument.closeLabeledTag());
            }
            else if(((type.equals(xPath)) || (hasSuffix)) && (!hasDescription) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeDescTag());
            }
            else if((empty) && (!hasDescription) && (!selfClosing) && (!hasSuffix)){
                buildUpNode.append(XmlDocument.closeValueTag());
            }
            else if(!selfClosing)
                buildUpNode.append(XmlDocument.closeTag());

            result = buildUpNode.toString();
        }

        catch (Exception e){

        }

        return result;
    }

    /**
     * Renders the subtree with txt and img. Plain attributes go through renderParam(xPath, txt,
     * img) instead of toText, while param-name and fixed attributes use the same description forms
     * as render. There is no match branch here, so each element follows only its own flags.
     */
    public String formatAll(String xPath, String txt, String img){
        String result = null;

        try{
            StringBuilder buildUpNode = new StringBuilder();

            if((hasDescription) && (!empty) && (!hasSuffix)){
                buildUpNode.append(XmlDocument.labeledDescTag(type, label, description));
            }
            else if((!hasDescription) && (!empty) && (hasSuffix))
            {
                if(selfClosing)
                    buildUpNode.append(XmlDocument.emptyDescTag(type, description));
                else
                    buildUpNode.append(XmlDocument.descTag(type, description));
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (selfClosing)){
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.emptyTag(type));
                else
                    buildUpNode.append(XmlDocument.emptyValueTag(type, defaultValue));

                return (buildUpNode.toString());
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)){
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.openTag(type));
                else
                    buildUpNode.append(XmlDocument.openValueTag(type, defaultValue));
            }
            else if(!hasSuffix)
            {
                // The fallback requires !hasSuffix, so a suffixed element that is empty or
                // described gets no opening tag at all.
                if(label == null)
                    buildUpNode.append(XmlDocument.startTag(type));
                else
                    buildUpNode.append(XmlDocument.startTagWithLabel(type, label));
            }



            int count = 0;
            int totalCount = this.slotCount();
            while(count < totalCount){
                boolean totalFound = false;

                for(int i = 0; i < attributes.size(); i++){
                    if(((CharacteristicNode)(attributes.get(i))).order == count){
                        if((((CharacteristicNode)(attributes.get(i))).getParmNames()) || ((CharacteristicNode)(attributes.get(i))).isFixed()){
                            if(((CharacteristicNode)(attributes.get(i))).isFixed())
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescOnly());
                            else
                                buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescText());
                        }
                        else
                            buildUpNode.append(((CharacteristicNode)(attributes.get(i))).renderParam(xPath, txt, img));

                        totalFound = true;
                        break;
                    }
                }

                if(!totalFound){
                    for(int i = 0; i < children.size(); i++){
                        if(((XmlElement)(children.get(i))).index == count){
                            buildUpNode.append(((XmlElement)(children.get(i))).formatAll(xPath, txt, img));

                            totalFound = true;
                            break;
                        }
                    }
                }

                count++;
            }

            // Each closing form requires !selfClosing. A suffixed element that is also empty or
            // described gets no closing, in line with its missing opening.
            if((!hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeTag());
            }
            else if((hasDescription) && (!empty) && (!hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeLabeledTag());
            }
            else if((empty) && (!hasDescription) && (!hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeValueTag());
            }
            else if((!empty) && (!hasDescription) && (hasSuffix) && (!selfClosing)){
                buildUpNode.append(XmlDocument.closeDescTag());
            }

            result = buildUpNode.toString();
        }

        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Sets the slot number the parent's loops look for. Calling it after the element has been
     * added can reorder or hide it in the output.
     */
    public void setIndex(int value){
        try{
            index = value;
        }
        catch (Exception e){
            //Nothing
        }
    }

    /**
     * Add a child element to this element
     *
     * @param value The child element to add
     */
    public void addChild(XmlElement value){
        try{
            // Uses the current combined count as the slot number before the add, so the count does
            // not yet include this child and the child follows everything already added.
            value.setIndex(slotCount());
            children.add(value);
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    public void addAttribute(CharacteristicNode value){
        try{
            // Same numbering as addChild: attributes and children share one sequence, through
            // CharacteristicNode's own setIndex.
            value.setIndex(slotCount());
            attributes.add(value);
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Setting null makes the render methods fall back to the unlabeled start tag.
     */
    public void setLabel(String nm){
        try{
            label = nm;
        }
        catch (Exception e){
            //Nothing
        }
    }

    /**
     * Returns the empty flag the constructor read from the document helper.
     */
    public boolean getEmpty(){
        boolean result = false;

        try{
            result = empty;
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Returns one string per direct child: that child's render(xPath, txt) output wrapped in
     * XmlDocument's open and close markers. This element's own tags are not included. A child
     * whose render returns null still yields an entry, because appending a null String writes
     * "null".
     */
    public String[] renderChildren(String xPath, String txt){
        String[] result = null;

        try{
            StringBuilder build = new StringBuilder();
            ArrayList storedBuilds = new ArrayList();

            for(int i = 0; i < children.size(); i++){
                build.append(XmlDocument.openMarker());
                build.append(((XmlElement)(children.get(i))).render(xPath, txt));
                build.append(XmlDocument.closeMarker());

                storedBuilds.add(build.toString());

                // Clearing the builder keeps each entry limited to a single child.
                build.setLength(0);
            }

            result = (String[])storedBuilds.toArray(new String[storedBuilds.size()]);
        }
        catch (Exception e) {
            //Nothing
        }

        return result;
    }

    /**
     * Returns the element's label, which may be null.
     */
    public String childCount(){
        String result = null;

        try{
            result = label;
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Renders the subtree like render, but first calls setValue(val) on each attribute whose type
     * equals attType ignoring case, at every depth. The change stays on the attributes after the
     * call. This method has no catch, so exceptions reach the caller instead of becoming null, and
     * it ignores the suffix and self-closing flags.
     */
    public String renderReplacing(String attType, String val){
        StringBuilder buildUpNode = new StringBuilder();

        if((hasDescription) && (!empty)){
            buildUpNode.append(XmlDocument.labeledDescTag(type, label, description));
        }
        else
        {
            // Only an empty, undescribed element returns here, without children. An empty element
            // with a description gets a start tag and closeTag instead.
            if((empty) && (!hasDescription)){
                if(defaultValue == null)
                    buildUpNode.append(XmlDocument.emptyTag(type));
                else
                    buildUpNode.append(XmlDocument.emptyValueTag(type, defaultValue));

                return (buildUpNode.toString());
            }

            if(label == null)
                buildUpNode.append(XmlDocument.startTag(type));
            else
                buildUpNode.append(XmlDocument.startTagWithLabel(type, label));
        }

        int count = 0;
        int totalCount = this.slotCount();
        while(count < totalCount){
            boolean totalFound = false;

            for(int i = 0; i < attributes.size(); i++){
                if(((CharacteristicNode)(attributes.get(i))).order == count){
                    // The value is set before the attribute is rendered, so the output already
                    // shows val.
                    if(((CharacteristicNode)(attributes.get(i))).type.equalsIgnoreCase(attType)){
                        ((CharacteristicNode)(attributes.get(i))).setValue(val);
                    }

                    // Same rendering choice as in render: fixed uses toDescOnly, param names use
                    // toDescText, and all others use toText.
                    if((((CharacteristicNode)(attributes.get(i))).getParmNames())  || ((CharacteristicNode)(attributes.get(i))).isFixed()){
                        if(((CharacteristicNode)(attributes.get(i))).isFixed())
                            buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescOnly());
                        else
                            buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toDescText());
                    }
                    else
                        buildUpNode.append(((CharacteristicNode)(attributes.get(i))).toText());

                    totalFound = true;
                    break;
                }
            }

            if(!totalFound){
                for(int i = 0; i < children.size(); i++){
                    if(((XmlElement)(children.get(i))).index == count){
                        // Recursion passes attType and val down, so matching attributes of every
                        // descendant are updated too.
                        buildUpNode.append(((XmlElement)(children.get(i))).renderReplacing(attType, val));

                        totalFound = true;
                        break;
                    }
                }
            }

            count++;
        }

        // Only two closing forms are possible here: the labeled close when a description is
        // present and the element is not empty, and a plain close otherwise.
        if((hasDescription) && (!empty))
            buildUpNode.append(XmlDocument.closeLabeledTag());
        else
            buildUpNode.append(XmlDocument.closeTag());

        return buildUpNode.toString();
    }

    /**
     * Collects the type of each attribute for which childCount() is true, in list order. Returns
     * null if anything throws.
     */
    public String[] getAttributeNames(){
        String[] result = null;

        try{
            ArrayList name = new ArrayList();

            for(int i = 0; i < attributes.size(); i++){
                if(((CharacteristicNode)(attributes.get(i))).childCount())
                    name.add(((CharacteristicNode)(attributes.get(i))).type);
            }

            result = (String[])name.toArray(new String[name.size()]);
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Returns the type of every direct child in list order, one entry per child; a non-element
     * child contributes null.
     */
    public String[] childCount2(){
        String[] result = null;

        try{
            ArrayList count = new ArrayList();

            for(int i = 0; i < children.size(); i++){
                count.add(((XmlElement)(children.get(i))).getChildNames());
            }

            result = (String[])count.toArray(new String[count.size()]);
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Returns the types of the direct children whose empty flag is set, in list order.
     */
    public String[] countNodes(){
        String[] result = null;

        try{
            ArrayList count = new ArrayList();

            for(int i = 0; i < children.size(); i++){
                if(((XmlElement)(children.get(i))).getEmpty())
                    count.add(((XmlElement)(children.get(i))).getChildNames());
            }

            result = (String[])count.toArray(new String[count.size()]);
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }

    /**
     * Text for inspection: a header line with the type, then each attribute prefixed by that
     * header and followed by a blank line, then each child's own toString prefixed the same way.
     * Nested children therefore repeat their own headers recursively.
     */
    @Override
    public String toString(){
        String result = null;

        try{
            StringBuilder building = new StringBuilder();

            String base = "Char: Type=" + type;

            building.append(base + "\n\n");

            for(int i = 0; i < attributes.size(); i++){
                building.append(base + "; " +((CharacteristicNode)(attributes.get(i))).toString());
                building.append("\n");
                building.append("\n");
            }

            for(int i = 0; i < children.size(); i++)
                building.append(base + "; " + ((XmlElement)(children.get(i))).toString());

            result = building.toString();
        }
        catch (Exception e){
            //Nothing
        }

        return result;
    }
}
